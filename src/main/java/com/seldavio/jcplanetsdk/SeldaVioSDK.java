/*
 * Singleton that connects one Android activity to a web portal: it loads portal pages in a
 * full-screen dialog holding a web view that is either shown or kept hidden, plays an intro
 * animation, compares the installed version code with the portal's latest, and tracks login state
 * and portal cookies. init must run first, because the other paths use the activity, service code
 * and web app interface it stores. Each portal action sets m_webViewContentType, then on the UI
 * thread builds a URL with getSDKUrl and passes it to loadUri, which tears down any earlier dialog
 * before building a new one. Public setters such as onLogin, onLogout and
 * setLatestAppVersionFromPortal let outside code record results into shared fields that other
 * methods read, for example the intro's end handler.
 */
package com.seldavio.jcplanetsdk;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.bishopsoft.Presto.SDK.Presto;
import com.seldavio.libs.jcwebview.SeldaVioWebView;
import com.seldavio.libs.jcwebview.WebAppInterface;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class SeldaVioSDK {
    /**
     * SeldaVioSDK Singleton
     */
    private static class LazyHolder {
        /**
         * Created when LazyHolder is first touched, which happens only inside getInstance, and
         * Java class initialization guarantees this runs once even with concurrent callers.
         */
        public static final SeldaVioSDK INSTANCE = new SeldaVioSDK();
    }

    private SeldaVioSDK() {
        // Zero means no portal version is known, and the intro end check treats it as no update
        // needed.
        m_latestAppVersionFromPortal = 0;
    }

    public static SeldaVioSDK getInstance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * SeldaVioSDK 초기화
     *
     * @param serviceCode           포털 serviceCode
     * @param mainActivity          메인 액티비티
     * @param seldaVioWebAppIf      web app interface
     * @param isSandBox             true: 테스트서버, false: 실서버
     * @param autoCheckLatestAppVer true: 인트로 로고 표시 시 포털 서버와의 통신을 통한 최신버전확인, false: 확인하지 않음
     */
    public void init(int serviceCode, Activity mainActivity, WebAppInterface seldaVioWebAppIf,
            boolean isSandBox, boolean autoCheckLatestAppVer) {
        // Values are stored without checks; most other methods dereference m_mainActivity, so init
        // has to precede them.
        m_serviceCode = serviceCode;
        m_mainActivity = mainActivity;
        m_webAppInterface = seldaVioWebAppIf;
        m_isSandBox = isSandBox;
        m_autoCheckLatestAppVersion = autoCheckLatestAppVer;
    }

    /**
     * 웹뷰를 정리함
     */
    public void destory() {
        // Runs on the caller's thread, unlike closeWebVeiw, which posts the same teardown to the
        // UI thread.
        destroyWebView();
    }

    public SharedPreferences.Editor getSharedPreferencesEditor() {
        return getSharedPreferences().edit();
    }

    public SharedPreferences getSharedPreferences() {
        // The file is named after the class ("SeldaVioSDK") and is private to the app.
        return m_mainActivity.getSharedPreferences(SeldaVioSDK.class.getSimpleName(),
                Context.MODE_PRIVATE);
    }

    /**
     * 인트로 로고를 보여줌
     *
     * @param introHandler 인트로 로고 시작과 종료 시점을 알리는 인터페이스
     */
    public void openIntroLogo(final IntroHandler introHandler) {
        m_mainActivity.runOnUiThread(new Runnable() {
            public void run() {
                // Reset so a version stored by an earlier intro cannot trigger the update prompt;
                // if the hidden version page reports through setLatestAppVersionFromPortal only
                // after the out animation ends, the check still sees 0 and OnFinish is called.
                m_latestAppVersionFromPortal = 0;
                if (m_autoCheckLatestAppVersion)
                    checkLatestAppVersion();

                LayoutInflater inflater = LayoutInflater.from(m_mainActivity);
                final View introView = inflater.inflate(R.layout.intro_logo, null);
                // The intro view is wrapped in a full-screen layout added on top of the activity's
                // content and removed again when the out animation ends.
                final LinearLayout layout = addViewToLayout(introView);

                // Three animator sets are used: the first targets one child of the intro, the
                // second another child, and the third the whole intro view.
                AnimatorSet setIn =
                        (AnimatorSet) AnimatorInflater.loadAnimator(m_mainActivity, Presto.getNS("2EBCCBD0AEF45887C1454323EE7677A4"));
                setIn.setTarget(introView.findViewById(Presto.getNS("BF30CB27C02F063B5E9C0465EFEFDEDA")));

                final AnimatorSet setLogo =
                        (AnimatorSet) AnimatorInflater.loadAnimator(m_mainActivity, Presto.getNS("8515ECAC9FD19F0627CEB820D9DBFD29"));
                setLogo.setTarget(introView.findViewById(Presto.getNS("193AB550617A9AE1496B9E711A8C626E")));

                final AnimatorSet setOut =
                        (AnimatorSet) AnimatorInflater.loadAnimator(m_mainActivity, Presto.getNS("F67CF2D9D2BC4279FE786DF56F84A58B"));
                setOut.setTarget(introView);

                // Chaining: the start of the first set reports onStart, and its end hides its
                // target and starts the logo and out sets together.
                setIn.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        introHandler.onStart();
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        introView.findViewById(Presto.getNS("BF30CB27C02F063B5E9C0465EFEFDEDA")).setVisibility(View.GONE);
                        setLogo.start();
                        setOut.start();
                    }
                });
                setIn.start();

                // Attached after setIn.start(), which is still in time, because setOut is only
                // started from setIn's end callback.
                setOut.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        layout.removeAllViews();
                        ((ViewGroup) layout.getParent()).removeView(layout);
                        // Example: portal version 12 and installed version 10 show the update
                        // dialog instead of calling OnFinish, so on that path the handler never
                        // hears of the finish.
                        if (m_latestAppVersionFromPortal > 0 &&
                                m_latestAppVersionFromPortal > getVersionCode()) {
                            showUpdateAppAlertDialog();
                        } else {
                            introHandler.OnFinish();
                        }
                    }
                });
            }
        });
    }

    /**
     * web view를 띄워서 로그인 페이지를 로딩함
     */
    public void openLoginWebView() {
        m_webViewContentType = WebViewContentType.AUTH;

        m_mainActivity.runOnUiThread(new Runnable() {
            public void run() {
                // The page is shown only when no JCP_UserInfo cookie exists; with a token present
                // it loads hidden. The whole query is URL-encoded into one param value, e.g.
                // ServiceCode 5 gives returnUrl%3D%2FAccount%2FLoginSuccess%26ServiceCode%3D5.
                loadUri("https://" + getSDKUrl(SDKUrlType.Login, "returnUrl=/Account/LoginSuccess&ServiceCode=" + m_serviceCode), getToken() == null);
            }
        });
    }

    /**
     * 숨겨진 web view에서 로그아웃 페이지를 로딩함
     */
    public void logout() {
        m_webViewContentType = WebViewContentType.AUTH;

        m_mainActivity.runOnUiThread(new Runnable() {
            public void run() {
                // Loaded hidden, so an HTTP error is reported through openLoginFailureWebView
                // rather than shown.
                loadUri("https://" + getSDKUrl(SDKUrlType.Logout, null), false);
            }
        });
    }

    public boolean isLogin() {
        return m_login;
    }

    public void onLogin() {
        // m_login changes only through onLogin and onLogout and is not derived from the cookie
        // that getToken reads.
        m_login = true;
    }

    public void onLogout() {
        m_login = false;
    }

    /**
     * @param latestAppVersion 포털 서버에 등록된 해당 app의 최신 버전
     */
    public void setLatestAppVersionFromPortal(int latestAppVersion) {
        m_latestAppVersionFromPortal = latestAppVersion;
    }

    /**
     * JCP_UserInfo 쿠키의 값을 추출해오는 함수
     *
     * @return JCP_UserInfo 쿠키 값, 없으면 null
     */
    public String getToken() {
        // Trace: a cookie string "a=1; JCP_UserInfo=xyz" splits into " JCP_UserInfo=xyz", which
        // matches, loses its prefix to give " xyz", and is trimmed to "xyz".
        String rawString = CookieManager.getInstance().getCookie("sdkportal.example");
        if (rawString == null)
            return null;
        String[] cookies = rawString.split(";");
        for (String cookie : cookies) {
            String[] nameAndValue = cookie.split("=");
            // Either side of the name=value pair may match; the returned value is the whole cookie
            // text with the prefix removed.
            for (String side : nameAndValue) {
                if (side.contains("JCP_UserInfo"))
                    return cookie.replace("JCP_UserInfo=", "").trim();
            }
        }
        return null;
    }

    /**
     * 숨겨진 web view에서 포털에 등록된 products 정보를 요청하는 함수
     */
    public void getProducts() {
        m_webViewContentType = WebViewContentType.PURCHASE;

        m_mainActivity.runOnUiThread(new Runnable() {
            public void run() {
                // A hidden load, so only the web app interface and an HTTP error path can report
                // its outcome.
                loadUri("https://" + getSDKUrl(SDKUrlType.GetProducts, null), false);
            }
        });
    }

    /**
     * web view를 띄워서 제품 구매 페이지를 로딩함
     *
     * @param productCode 제품 코드
     */
    public void openPurchaseProductBeginWebView(final String productCode) {
        m_webViewContentType = WebViewContentType.PURCHASE;

        m_mainActivity.runOnUiThread(new Runnable() {
            public void run() {
                loadUri("https://" + getSDKUrl(SDKUrlType.PurchaseProductBegin, "productCode=" + productCode), true);
            }
        });
    }

    /**
     * web view를 띄워서 support center page를 로딩함.
     */
    public void openSupportWebView() {
        m_webViewContentType = WebViewContentType.SUPPORT;

        m_mainActivity.runOnUiThread(new Runnable() {
            public void run() {
                loadUri("https://" + getSDKUrl(SDKUrlType.SupportInquiry, null), true);
            }
        });
    }

    /**
     * 포털 server에 등록된 해당 app의 최신 버전을 확인하기 위해 호출되는 함수
     */
    void checkLatestAppVersion() {
        // Because loadUri destroys the current dialog, starting this check replaces any portal
        // page already open and overwrites the content type.
        m_webViewContentType = WebViewContentType.APPVERSION;

        m_mainActivity.runOnUiThread(new Runnable() {
            public void run() {
                loadUri("https://" + getSDKUrl(SDKUrlType.GetLatestAppVersion, "ServiceCode=" + m_serviceCode), false);
            }
        });
    }

    /**
     * @return 포털의 해당 app의 store link를 리턴함
     */
    String getAppStoreLink() {
        return "https://" + getSDKUrl(SDKUrlType.ServiceInfo, "ServiceCode=" + m_serviceCode);
    }

    /**
     * @return 현재 app의 version code를 리턴
     */
    int getVersionCode() {
        PackageInfo pInfo;
        try {
            pInfo = m_mainActivity.getPackageManager().getPackageInfo(m_mainActivity.getPackageName(), 0);
            // If the package lookup fails the method returns 0, so any positive portal version
            // then counts as newer.
            return pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return 0;
    }

    /**
     * 해당 apk를 store에서 새로 받아야 할 경우 표시되는 alert dialog
     */
    void showUpdateAppAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(m_mainActivity);
        builder.setTitle("APK Update");
        // Not cancelable, so the dialog cannot be dismissed without a button; both buttons end the
        // app, and OK first opens the portal's store link.
        builder.setMessage("APK file should be updated with latest version for reliable service.")
                .setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        m_mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getAppStoreLink())));
                        exitApp();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        exitApp();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * 앱 종료
     */
    void exitApp() {
        // finishAffinity closes this activity and the ones below it in its task, then System.exit
        // ends the process.
        m_mainActivity.finishAffinity();
        System.exit(0);
    }

    /**
     * 숨겨진 web view에서 HTTP 오류 발생 시 호출됨
     */
    void openLoginFailureWebView() {
        m_webViewContentType = WebViewContentType.AUTH;

        m_mainActivity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    JSONObject argsJson = new JSONObject();
                    // AuthFailure tells the web app interface that a hidden load hit an HTTP
                    // error. The page scripts in goBackWebView use id 1 (CancelWebView).
                    argsJson.put("id", WebAppInterface.AuthFailure);
                    // The message is the JSON text of an object whose only key is id.
                    m_webAppInterface.sendMessage(argsJson.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * back 버튼이 눌렸을 때 클릭 처리용 함수
     */
    public void goBackWebView() {
        // With no dialog open the back press has nothing to act on.
        if (m_dialog == null)
            return;

        m_mainActivity.runOnUiThread(new Runnable() {
            public void run() {
                SeldaVioWebView webView = m_dialog.findViewById(Presto.getNS("C0ED1C45DBF435B68E2753A1A7ECB2C6"));

                StringBuilder strBuilder = new StringBuilder();
                // Three cases: no history and still loading sends id 1; no history and loaded
                // clicks header_closebtn, or sends id 1 if it is absent; with history it clicks
                // header_backbtn, or falls back to history.back().
                if (!webView.canGoBack()) {
                    if (webView.isLoading()) {
                        strBuilder.append("SeldaVioWebView.sendMessage(JSON.stringify({ id: 1 }));");
                    } else {
                        strBuilder.append("var e = document.getElementById('header_closebtn');");
                        strBuilder.append("if (e == null) SeldaVioWebView.sendMessage(JSON.stringify({ id: 1 }));");
                        strBuilder.append("else e.click();");
                    }
                } else {
                    strBuilder.append("var e = document.getElementById('header_backbtn');");
                    strBuilder.append("if (e == null) window.history.back();");
                    strBuilder.append("else e.click();");
                }
                // The script runs in the current page and expects a SeldaVioWebView object there.
                webView.loadUrl("javascript:" + strBuilder.toString());
            }
        });
    }

    /**
     * web view 닫기
     */
    public void closeWebVeiw() {
        m_mainActivity.runOnUiThread(new Runnable() {
            public void run() {
                destroyWebView();
            }
        });
    }

    /**
     * 모든 쿠키(세션 쿠키 포함)를 삭제하는 함수
     */
    public void clearCookie() {
        // Before API 21 the synchronous removal calls are used; from API 21 the asynchronous
        // variants run with no completion callback.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieManager cm = CookieManager.getInstance();
            cm.removeAllCookie();
            cm.removeSessionCookie();
        } else {
            CookieManager cm = CookieManager.getInstance();
            cm.removeAllCookies(null);
            cm.removeSessionCookies(null);
        }
    }

    public WebViewContentType getWebviewContentType() {
        return m_webViewContentType;
    }

    /**
     * @param url        포털 server에 요청할 URL
     * @param showDialog true: 보여줌, false: 숨김
     */
    void loadUri(String url, boolean showDialog) {
        // Every call first closes the previous dialog and its WebView, then builds a new dialog
        // and stores it in m_dialog.
        destroyWebView();
        // The back key is routed to goBackWebView so the page decides whether to step back or
        // close.
        m_dialog = new Dialog(m_mainActivity, android.R.style.Theme_Black_NoTitleBar) {
            @Override
            public boolean onKeyDown(int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    goBackWebView();
                    return false;
                }
                return true;
            }
        };
        m_dialog.setContentView(Presto.getNS("00684D24F79969A0A2F19988F1FD0A85"));

        // The same view id is looked up again in goBackWebView and destroyWebView, so all three
        // must agree.
        SeldaVioWebView seldaVioWebView = m_dialog.findViewById(Presto.getNS("C0ED1C45DBF435B68E2753A1A7ECB2C6"));
        seldaVioWebView.init(m_webAppInterface);
        // WebView timers are shared by all web views in the process, so resuming them here keeps
        // page scripts running even after they were paused elsewhere.
        seldaVioWebView.resumeTimers();
        seldaVioWebView.loadUrl(url);

        // Only hidden loads get the HTTP error handler, and it always reports through
        // openLoginFailureWebView, which sets the content type to AUTH whatever this load was for.
        if (showDialog) {
            seldaVioWebView.startAnimation(AnimationUtils.loadAnimation(m_mainActivity, Presto.getNS("8FFC6E8CFC003594D7E4DE31A091960A")));
            m_dialog.show();
        } else {
            seldaVioWebView.setVisibility(View.GONE);
            seldaVioWebView.setHttpErrorHandler(new SeldaVioWebView.HttpErrorHandler() {
                @Override
                public void onHttpError(WebView webView, WebResourceRequest request,
                        WebResourceResponse errorResponse) {
                    openLoginFailureWebView();
                }
            });
        }
    }

    /**
     * Copies the stream in chunks of up to 10 KB until read returns 0 or -1, then returns all
     * bytes collected; the stream is left open for the caller.
     */
    byte[] convertStreamToByteArray(InputStream is) throws IOException {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024 * 10];
        int len = 0;
        while ((len = is.read(buffer, 0, buffer.length)) > 0) {
            byteBuffer.write(buffer, 0, len);
        }
        return byteBuffer.toByteArray();
    }

    /**
     * 새 layout을 액티비티에 추가하고 그 안에 view를 추가
     *
     * @param view 추가할 view
     */
    LinearLayout addViewToLayout(View view) {
        // addContentView places the layout over the existing content instead of replacing it;
        // making it focusable lets it take focus while shown.
        LinearLayout linearLayout = new LinearLayout(m_mainActivity);
        m_mainActivity.addContentView(
                linearLayout,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
        linearLayout.setFocusable(true);
        linearLayout.setFocusableInTouchMode(true);
        linearLayout.addView(view);
        return linearLayout;
    }

    /**
     * 포털의 sdk 연동 url(sandbox/real server site)을 획득함
     *
     * @param sdkUrlType 포털에 등록된 request type
     * @param param      포털에 전달할 파라미터
     * @return 포털 url 주소(scheme 제외)
     */
    String getSDKUrl(SDKUrlType sdkUrlType, String param) {
        try {
            // The enum name becomes urlType; e.g. Logout with a null param in sandbox mode yields
            // the sandbox host followed by /Home/SDKUrl?urlType=Logout. If encoding fails the
            // method returns null.
            String url = "/Home/SDKUrl?urlType=" + sdkUrlType;
            if (param != null) {
                url += "&param=" + URLEncoder.encode(param, "UTF-8");
            }
            if (m_isSandBox)
                return "dev.sdkportal.example" + url;
            else
                return "www.sdkportal.example" + url;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * web view clear
     */
    void destroyWebView() {
        // The dialog is dismissed before its web view is destroyed, and m_dialog is cleared so
        // goBackWebView becomes a no-op until the next load.
        if (m_dialog != null) {
            m_dialog.dismiss();
            ((SeldaVioWebView) m_dialog.findViewById(Presto.getNS("C0ED1C45DBF435B68E2753A1A7ECB2C6"))).destroy();
        }
        m_dialog = null;
    }

    /**
     * Package-private state shared by every method; all of it except m_login is set in init or on
     * each load.
     */
    int m_serviceCode;
    boolean m_isSandBox;
    boolean m_autoCheckLatestAppVersion;
    boolean m_login;

    Activity m_mainActivity;
    Dialog m_dialog;
    /**
     * Set before each load, so getWebviewContentType reports the most recent request, not
     * necessarily the page still loading.
     */
    WebViewContentType m_webViewContentType;
    WebAppInterface m_webAppInterface;

    /**
     * Written by setLatestAppVersionFromPortal and read when the intro's out animation ends.
     */
    int m_latestAppVersionFromPortal;

    /**
     * web view에 로드된 콘텐츠 종류
     */
    public enum WebViewContentType {
        AUTH,
        PURCHASE,
        SUPPORT,
        APPVERSION
    }

    /**
     * 포털에 등록된 request type. 주의: 포털에 등록된 request type 집합과 동일해야 함.
     */
    public enum SDKUrlType {
        /**
         * The constant's name, not its position, is sent as urlType, so renaming a constant
         * changes the request.
         */
        Login,
        Logout,
        GetLatestAppVersion,
        ServiceInfo,
        GetProducts,
        PurchaseProductBegin,
        SupportInquiry,
    }

    /**
     * 인트로 로고의 시작(onStart)과 종료(OnFinish)를 알리는 인터페이스
     */
    public interface IntroHandler {
        /**
         * Called when the intro's first animation starts; OnFinish is called only when the out
         * animation ends without the update dialog.
         */
        void onStart();

        void OnFinish();
    }

}

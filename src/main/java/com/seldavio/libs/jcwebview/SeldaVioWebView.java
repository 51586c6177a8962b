/*
 * A WebView subclass that, once init has run, shows a non-cancelable spinner dialog while visible
 * pages load, keeps cookies persisted, cancels loads that hit SSL errors and passes HTTP errors to
 * an optional handler. After each page finishes it injects script. On login pages that script
 * hooks the form submit to hand the entered e-mail to the bridge's saveData, and pre-fills the
 * e-mail saved earlier under preference key "1". On the first page in history it binds the header
 * back button to closeWebView.
 */
package com.seldavio.libs.jcwebview;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.http.SslError;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bishopsoft.Presto.SDK.Presto;
import com.seldavio.jcplanetsdk.SeldaVioSDK;

import org.json.JSONException;
import org.json.JSONObject;

public class SeldaVioWebView extends WebView {
    /**
     * Created in init, shown in onPageStarted, and dismissed on page finish, HTTP error and
     * destroy, so isLoading mirrors it.
     */
    ProgressDialog m_loadingProgress;
    Animation m_animLoading;
    /**
     * May be null, in which case an HTTP error only dismisses the spinner.
     */
    HttpErrorHandler m_httpErrorHandler;

    public SeldaVioWebView(Context context) {
        super(context);
    }

    public SeldaVioWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Call this once before loading anything, because isLoading and destroy use the dialog it
     * creates. The callback is registered under this class's simple name, the same name the
     * injected login script calls.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void init(final WebAppInterface callback)
    {
        this.m_animLoading = AnimationUtils.loadAnimation(this.getContext(), Presto.getNS("5B5549A42CDABB2165EF6ACC93D0FA9C"));
        this.m_loadingProgress = new ProgressDialog(this.getContext());
        this.m_loadingProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        this.m_loadingProgress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.m_loadingProgress.setIndeterminate(true);
        // The user cannot dismiss the spinner, so it closes only through the client callbacks or
        // destroy.
        this.m_loadingProgress.setCancelable(false);

        // For example "SeldaVioWebView/1.0", which is prepended to the default user agent further
        // down.
        final String userAgent = this.getClass().getSimpleName() + "/1.0";

        // Before Lollipop, cookies persist through CookieSyncManager, which must be created before
        // CookieManager is used. Later versions flush CookieManager directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(this.getContext());
            cookieSyncManager.startSync();
            CookieManager.getInstance();
            cookieSyncManager.sync();
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptCookie(true);
            CookieManager.getInstance().flush();
        }

        this.setFocusable(true);
        this.setFocusableInTouchMode(true);

        // Together with LOAD_NO_CACHE below, this makes every page come from the network.
        this.clearCache(true);
        this.setWebChromeClient(new WebChromeClient());
        this.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Cancelling aborts the load, so the page stays unloaded and no error page is
                // shown by this client.
                handler.cancel(); // Do not load pages with invalid SSL certificates
            }
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                // Dismissed before the null check, so even without a handler the spinner never
                // stays up after an error.
                m_loadingProgress.dismiss();
                if(m_httpErrorHandler == null) return;
                m_httpErrorHandler.onHttpError(view, request, errorResponse);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                // Hidden views load without showing the spinner.
                if(view.getVisibility() == View.VISIBLE) {
                    m_loadingProgress.show();
                    // Set after show, because the default layout is built when the dialog is first
                    // shown and would replace an earlier one.
                    m_loadingProgress.setContentView(Presto.getNS("77D67E164CC80F99E37A4BE130294CB9"));
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                m_loadingProgress.dismiss();

                // Flushes cookies the page has just set, such as a login session, to persistent
                // storage.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
                    CookieSyncManager.getInstance().sync();
                else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    CookieManager.getInstance().flush();

                if(url.contains("/Account/Login")) {
                    StringBuilder builder = new StringBuilder();
                    builder.append("document.getElementsByTagName('form')[0].onsubmit = function () {");
                    // The id 1 becomes the preference key "1" in saveData, which the pre-fill
                    // below reads back.
                    builder.append(" obj = { id:1, email: document.getElementsByName('Email')[0].value};"); // id, data
                    builder.append(SeldaVioWebView.this.getClass().getSimpleName() + ".saveData(JSON.stringify(obj));");
                    builder.append("return true;");
                    builder.append("};");

                    // If the stored entry is malformed, the JSONException only skips the pre-fill.
                    // The submit hook is still injected, because loadUrl runs after the catch.
                    if(SeldaVioSDK.getInstance().getSharedPreferences().contains("1")) {
                        try {
                            // Quote the stored e-mail as a JavaScript string literal
                            builder.append("document.getElementsByName('Email')[0].setAttribute('value',"
                                    + JSONObject.quote(new JSONObject(SeldaVioSDK.getInstance().getSharedPreferences().getString("1", "")).getString("email")) + ");");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    view.loadUrl("javascript:" + builder.toString());
                }
                // When there is no history to go back to, the header back button calls the page's
                // closeWebView instead of navigating.
                if(!view.canGoBack())
                    view.loadUrl("javascript:document.getElementById('header_backbtn').onclick = closeWebView;");

            }
        });

        WebSettings settings = this.getSettings();
        settings.setSupportZoom(false);
        settings.setSavePassword(false);
        // Passwords are not saved, but other form data is.
        settings.setSaveFormData(true);
        settings.setUserAgentString(userAgent + " " + settings.getUserAgentString());
        settings.setJavaScriptEnabled(true); // 웹 페이지 자바스크립트 허용 여부
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        this.addJavascriptInterface(callback, this.getClass().getSimpleName());
    }

    /**
     * True from a visible page start until its finish or error. Throws NullPointerException if
     * init has not run.
     */
    public boolean isLoading()
    {
        return this.m_loadingProgress.isShowing();
    }

    @Override
    public void destroy() {
        // The spinner is dismissed before super.destroy so no dialog stays on screen after the
        // view is gone.
        this.clearHistory();
        this.onPause();
        this.removeAllViews();
        this.destroyDrawingCache();
        this.m_loadingProgress.dismiss();
        super.destroy();
    }

    public void setHttpErrorHandler(HttpErrorHandler httpErrorHandler)
    {
        this.m_httpErrorHandler = httpErrorHandler;
    }

    /**
     * Receives HTTP error responses after the spinner has already been dismissed.
     */
    public interface HttpErrorHandler
    {
        void onHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse);
    }
}

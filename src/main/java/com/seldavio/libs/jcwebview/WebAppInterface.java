/*
 * A bridge object that page JavaScript calls. sendMessage reads the numeric id from a JSON
 * message, runs the matching login, logout or version action on the SeldaVioSDK singleton, and
 * then closes the web view. saveData stores the raw JSON under a preference key equal to its id.
 */
package com.seldavio.libs.jcwebview;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.seldavio.jcplanetsdk.SeldaVioSDK;

import org.json.JSONException;
import org.json.JSONObject;

public class WebAppInterface {

    Activity mContext;
    /**
     * Values the page sends in the "id" field. Only 2, 3, 4 and 8 trigger an action; every other
     * id just closes the view.
     */
    public static final int
            CancelWebView = 1
            , AuthSuccess = 2
            , AuthFailure = 3
            , Logout = 4
            , PurchaseProductBeginSuccess = 5
            , PurchaseProductBeginFailure = 6
            , GetProducts = 7
            , GetLatestAppVersion = 8
            ;
    /**
     * 인스턴스 생성
     */
    public WebAppInterface(Activity c) {
        mContext = c;
    }

    /**
     * 웹에서 앱으로 메시지를 생성.
     * @param message 형식 JSON 텍스트
     */
    @JavascriptInterface
    public void sendMessage(String message){
        try {
            JSONObject json = new JSONObject(message);
            int id = json.getInt("id");
            switch (id) {
                case AuthFailure:
                case Logout:
                    // AuthFailure is handled the same as Logout: the cookie is cleared before
                    // onLogout is notified.
                    SeldaVioSDK.getInstance().clearCookie();
                    SeldaVioSDK.getInstance().onLogout();
                    break;

                case AuthSuccess:
                    SeldaVioSDK.getInstance().onLogin();
                    break;

                case GetLatestAppVersion:
                    // A missing appVersion throws JSONException, which skips closing the view as
                    // well.
                    int appVersion = json.getInt("appVersion");
                    SeldaVioSDK.getInstance().setLatestAppVersionFromPortal(appVersion);
                    break;

                default:
                    break;
            }

            // Runs for every message that parsed, handled or not. Unparsable text or a missing id
            // jumps to the catch and leaves the view open.
            SeldaVioSDK.getInstance().closeWebVeiw();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 웹에서 앱으로 데이터 저장요청.
     * @param data 형식 JSON 텍스트
     */
    @JavascriptInterface
    public void saveData(String data){
        try {
            JSONObject json = new JSONObject(data);
            int id = json.getInt("id");
            // For example, {"id":1,"email":...} is stored whole under key "1", overwriting any
            // earlier entry with the same id. commit writes synchronously.
            SeldaVioSDK.getInstance().getSharedPreferencesEditor().putString("" + id, data).commit();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public Activity getActivity(){
        return mContext;
    }

}

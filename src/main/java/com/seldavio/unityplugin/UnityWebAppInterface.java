/*
 * Relays strings posted from web view JavaScript to a method on the Unity game object, chosen by
 * the content type the SDK reports. The base handler always runs first. AUTH, PURCHASE and SUPPORT
 * map to their own Unity methods, and any other type reaches only the base handler.
 */
package com.seldavio.unityplugin;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.seldavio.jcplanetsdk.SeldaVioSDK;
import com.seldavio.libs.jcwebview.WebAppInterface;
import com.unity3d.player.UnityPlayer;

public class UnityWebAppInterface extends WebAppInterface {

    /**
     * Unity method names called on the game object, and INTRO_FUNC_NAME is used by
     * SeldaVioUnityPlugIn instead.
     */
    static final String AUTH_FUNC_NAME = "AuthMessage";
    static final String INTRO_FUNC_NAME = "IntroLogoMessage";
    static final String PURCHASE_FUNC_NAME = "PurchaseMessage";
    static final String SUPPORT_FUNC_NAME = "SupportMessage";

    String m_unityGameObjectName;

    UnityWebAppInterface( Activity activity, String unityGameObjectName ) {
        super(activity);

        m_unityGameObjectName = unityGameObjectName;
    }

    @Override
    @JavascriptInterface
    public void sendMessage(final String msg) {
        // JavascriptInterface methods are called off the UI thread, so the base handler and the
        // relay are posted to it together.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UnityWebAppInterface.super.sendMessage( msg );

                // Forward the message to the Unity callback matching the current web view content
                SeldaVioSDK.WebViewContentType type = SeldaVioSDK.getInstance().getWebviewContentType();
                switch ( type ) {
                    case AUTH : {
                        UnityPlayer.UnitySendMessage(m_unityGameObjectName, AUTH_FUNC_NAME, msg);
                        break;
                    }
                    case PURCHASE : {
                        UnityPlayer.UnitySendMessage(m_unityGameObjectName, PURCHASE_FUNC_NAME, msg);
                        break;
                    }
                    case SUPPORT : {
                        UnityPlayer.UnitySendMessage(m_unityGameObjectName, SUPPORT_FUNC_NAME, msg);
                        break;
                    }
                    default:
                        break;
                }
            }
        });
    }
}

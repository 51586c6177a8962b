/*
 * Exposes the SDK to Unity as plain method calls, mostly forwarded straight to the SeldaVioSDK
 * singleton. init must run before openIntroLogo. It stores the Unity game object name that the
 * intro callback sends to. It also builds the UnityWebAppInterface that relays web view messages,
 * and hands it to the SDK. Before init, that name field is still null.
 */
package com.seldavio.unityplugin;

import android.app.Activity;

import com.seldavio.jcplanetsdk.SeldaVioSDK;
import com.unity3d.player.UnityPlayer;

/**
 * Thin bridge for Unity: each call forwards to the SeldaVioSDK singleton, and results reach Unity
 * only through messages to the named game object.
 */
public class SeldaVioUnityPlugIn {

    String m_unityGameObjectName;
    UnityWebAppInterface m_unityWebAppInterface;

    public SeldaVioUnityPlugIn() {
        super();
    }

    /**
     * The activity comes from UnityPlayer.currentActivity at call time. The same object name goes
     * to this bridge, for intro callbacks, and to the interface, for web view messages.
     */
    public void init( final int appId, final boolean isWebTest, final boolean autoCheckLatestAppVer, String unityGameObjectName ) {

        m_unityGameObjectName = unityGameObjectName;

        Activity activity = UnityPlayer.currentActivity;
        m_unityWebAppInterface = new UnityWebAppInterface( activity, unityGameObjectName );

        SeldaVioSDK.getInstance().init( appId, activity, m_unityWebAppInterface, isWebTest, autoCheckLatestAppVer );
    }

    public void destory() {
        SeldaVioSDK.getInstance().destory();
    }

    public void openIntroLogo() {
        SeldaVioSDK.getInstance().openIntroLogo(new SeldaVioSDK.IntroHandler() {
            @Override
            public void OnFinish() {
                // Calls IntroLogoMessage on the game object with the fixed argument FINISH when
                // the intro ends, while onStart sends nothing.
                UnityPlayer.UnitySendMessage( m_unityGameObjectName, UnityWebAppInterface.INTRO_FUNC_NAME, "FINISH" );
            }

            @Override
            public void onStart() {
            }
        });
    }

    public void openLoginWebView() {
        SeldaVioSDK.getInstance().openLoginWebView();
    }

    public void logout() {
        SeldaVioSDK.getInstance().logout();
    }

    public boolean isLogin() {
        return SeldaVioSDK.getInstance().isLogin();
    }

    public String getToken() {
        return SeldaVioSDK.getInstance().getToken();
    }

    public void getProducts() {
        SeldaVioSDK.getInstance().getProducts();
    }

    public void openPurchaseProductBeginWebView( final String productId ) {
        SeldaVioSDK.getInstance().openPurchaseProductBeginWebView( productId );
    }

    public void openSupportWebView() {
        SeldaVioSDK.getInstance().openSupportWebView();
    }

}

/*
 * Drives the plug-in as a game with the game object "Game" would, and reads back through the base
 * what the SDK did: the URL loaded, whether the dialog shows, and the lines UnityPlayer printed.
 * Pages opened for the player are shown, while logout, products and the intro's version check load
 * hidden. The page's sendMessage reaches Unity unchanged, as AuthMessage, PurchaseMessage or
 * SupportMessage according to the page. The intro tests need passUiTime, since the paused
 * choreographer holds frames until UI time passes.
 */
package com.seldavio.unityplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.seldavio.jcplanetsdk.UnityHostBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** What a Unity game does through the plug-in. */
public class SeldaVioUnityPlugInTest extends UnityHostBase {

    @Test
    public void initPicksTheSandboxOrTheRealPortal() {
        plugIn.init(1234, true, false, "Game");
        plugIn.openSupportWebView();
        // With true the second argument picks dev, and with false it picks www; each init applies
        // to the next page opened.
        assertTrue(lastUrl().startsWith("https://dev.sdkportal.example/Home/SDKUrl?"));

        plugIn.init(1234, false, false, "Game");
        plugIn.openSupportWebView();
        assertTrue(lastUrl().startsWith("https://www.sdkportal.example/Home/SDKUrl?"));
    }

    @Test
    public void introLogoFinishesAndRemovesItsOverlay() {
        plugIn.init(1234, true, false, "Game");
        ViewGroup content = activity.findViewById(android.R.id.content);
        plugIn.openIntroLogo();
        // The intro adds one overlay to the content view, which is gone after 4 s of frames, when
        // FINISH is sent.
        assertEquals(1, content.getChildCount());

        passUiTime(4000);
        assertEquals(0, content.getChildCount());
        assertEquals("Game.IntroLogoMessage(FINISH)", unity());
    }

    @Test
    public void newerPortalVersionShowsTheUpdateDialogInsteadOfFinish() {
        // With the third argument true, the intro also loads a hidden page that asks the portal
        // for the latest version of service 1234.
        plugIn.init(1234, true, true, "Game");
        plugIn.openIntroLogo();
        assertFalse(dialog().isShowing());
        assertTrue(lastUrl().endsWith("urlType=GetLatestAppVersion&param=ServiceCode%3D1234"));

        // Version 5 arrives while the intro is still running, so the intro ends in the APK Update
        // alert.
        page().sendMessage("{\"id\":8,\"appVersion\":5}");
        passUiTime(4000);
        assertEquals("APK Update", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // No FINISH, and the version message reaches no Unity method.
        assertEquals("", unity());
    }

    @Test
    public void noNewerVersionBeforeTheFadeOutEndsGivesFinish() {
        plugIn.init(1234, true, true, "Game");
        plugIn.openIntroLogo();
        // Version 0 gives no alert, so the first intro ends in FINISH.
        page().sendMessage("{\"id\":8,\"appVersion\":0}");
        passUiTime(4000);

        // Neither a version from before this intro nor one after its fade-out counts.
        sdk.setLatestAppVersionFromPortal(5);
        // The version set before the second intro and the message sent after its 4 s both leave it
        // ending in FINISH, which gives two FINISH lines and no alert.
        plugIn.openIntroLogo();
        passUiTime(4000);
        page().sendMessage("{\"id\":8,\"appVersion\":5}");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Game.IntroLogoMessage(FINISH)\nGame.IntroLogoMessage(FINISH)", unity());
    }

    @Test
    public void loginPageShownWithoutCookieSignsIn() {
        plugIn.init(1234, true, false, "Game");
        plugIn.openLoginWebView();
        assertTrue(dialog().isShowing());
        assertTrue(lastUrl().contains("?urlType=Login&param=returnUrl"));

        // Id 2 is the sign-in message; the JSON reaches Unity exactly as sent.
        page().sendMessage("{\"id\":2}");
        assertTrue(plugIn.isLogin());
        assertNull(dialog());
        assertEquals("Game.AuthMessage({\"id\":2})", unity());
    }

    @Test
    public void httpErrorSignsOutOnlyOnTheHiddenLoginWithCookie() {
        plugIn.init(1234, true, false, "Game");
        plugIn.openLoginWebView();
        // Without the cookie, the login page is shown, and an HTTP error there neither closes it
        // nor messages Unity.
        client().onReceivedHttpError(webView(), null, null);
        assertNotNull(dialog());
        assertEquals("", unity());

        CookieManager.getInstance().setCookie("sdkportal.example", "JCP_UserInfo=abc");
        // With a cookie and signed in, openLoginWebView loads hidden. An HTTP error then signs
        // out, clears the cookie and sends AuthMessage with id 3, as the page's sign-out would.
        sdk.onLogin();
        plugIn.openLoginWebView();
        assertFalse(dialog().isShowing());
        client().onReceivedHttpError(webView(), null, null);
        assertFalse(plugIn.isLogin());
        assertNull(plugIn.getToken());
        assertEquals("Game.AuthMessage({\"id\":3})", unity());
    }

    @Test
    public void logoutLoadsHiddenAndSignsOut() {
        plugIn.init(1234, true, false, "Game");
        CookieManager.getInstance().setCookie("sdkportal.example", "JCP_UserInfo=abc");
        assertEquals("abc", plugIn.getToken());
        sdk.onLogin();
        plugIn.logout();
        assertFalse(dialog().isShowing());
        assertTrue(lastUrl().endsWith("?urlType=Logout"));

        // Id 4 from the hidden logout page signs out and clears the cookie.
        page().sendMessage("{\"id\":4}");
        assertFalse(plugIn.isLogin());
        assertNull(plugIn.getToken());
        assertEquals("Game.AuthMessage({\"id\":4})", unity());
    }

    @Test
    public void productsLoadHiddenAndReachUnityAsPurchaseMessage() {
        plugIn.init(1234, true, false, "Game");
        plugIn.getProducts();
        assertFalse(dialog().isShowing());
        assertTrue(lastUrl().endsWith("?urlType=GetProducts"));

        // The hidden products page answers with id 7, which reaches Unity as PurchaseMessage.
        page().sendMessage("{\"id\":7}");
        assertEquals("Game.PurchaseMessage({\"id\":7})", unity());
    }

    @Test
    public void purchasePageShowsTheProduct() {
        plugIn.init(1234, true, false, "Game");
        plugIn.openPurchaseProductBeginWebView("gem100");
        assertTrue(dialog().isShowing());
        // The product code travels URL-encoded inside param, as productCode%3Dgem100.
        assertTrue(lastUrl().endsWith("?urlType=PurchaseProductBegin&param=productCode%3Dgem100"));

        page().sendMessage("{\"id\":5}");
        assertEquals("Game.PurchaseMessage({\"id\":5})", unity());
    }

    @Test
    public void supportPageReachesUnityAsSupportMessage() {
        plugIn.init(1234, true, false, "Game");
        plugIn.openSupportWebView();
        assertTrue(dialog().isShowing());
        assertTrue(lastUrl().endsWith("?urlType=SupportInquiry"));

        page().sendMessage("{\"id\":1}");
        assertEquals("Game.SupportMessage({\"id\":1})", unity());
    }

    @Test
    public void backKeyRunsThePageScriptAndDestoryClosesTheWebView() {
        plugIn.init(1234, true, false, "Game");
        plugIn.openPurchaseProductBeginWebView("gem100");
        Dialog purchase = dialog();
        WebView purchaseView = webView();
        // The next page closes the one before it.
        plugIn.openSupportWebView();
        assertFalse(purchase.isShowing());
        assertTrue(shadowOf(purchaseView).wasDestroyCalled());
        Dialog dialog = dialog();
        WebView webView = webView();
        // No page start or history has been played, so back loads the close-button script.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(lastUrl().startsWith("javascript:var e = document.getElementById('header_closebtn');"));

        plugIn.destory();
        assertFalse(dialog.isShowing());
        assertTrue(shadowOf(webView).wasDestroyCalled());
        assertNull(dialog());
    }
}

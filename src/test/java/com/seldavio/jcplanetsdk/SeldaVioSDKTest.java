/*
 * Checks the SDK singleton directly, with its state reset by the base before each test. It covers
 * the token taken from the portal cookie, the portal URL the SDK builds, what each message id from
 * the page does, and the script that back loads in each page state. The page and the engine are
 * played by calling sendMessage and the client's callbacks.
 */
package com.seldavio.jcplanetsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.CookieManager;

import com.seldavio.libs.jcwebview.WebAppInterface;

import org.junit.Test;

/** The rules of the SDK and of its own web app interface. */
public class SeldaVioSDKTest extends UnityHostBase {

    @Test
    public void getTokenIsTheUserInfoCookieValueOrNull() {
        assertNull(sdk.getToken());
        CookieManager.getInstance().setCookie("sdkportal.example", "a=1");
        assertNull(sdk.getToken());

        // Cookies set one at a time add up for the host, so JCP_UserInfo is still found after b=2
        // is set.
        CookieManager.getInstance().setCookie("sdkportal.example", "JCP_UserInfo=abc");
        CookieManager.getInstance().setCookie("sdkportal.example", "b=2");
        assertEquals("abc", sdk.getToken());
    }

    @Test
    public void sdkUrlEncodesItsParameterAndOmitsANullOne() {
        sdk.init(1, activity, null, false, false);
        // The whole param is URL-encoded as one value: '=' becomes %3D, '/' becomes %2F and '&'
        // becomes %26.
        assertEquals("www.sdkportal.example/Home/SDKUrl?urlType=Login&param=returnUrl%3D%2FAccount%26ServiceCode%3D1",
                sdk.getSDKUrl(SeldaVioSDK.SDKUrlType.Login, "returnUrl=/Account&ServiceCode=1"));
        // A null param drops the &param= part entirely.
        assertEquals("www.sdkportal.example/Home/SDKUrl?urlType=Logout",
                sdk.getSDKUrl(SeldaVioSDK.SDKUrlType.Logout, null));
    }

    @Test
    public void sendMessageDoesEachIdsPartAndClosesTheWebView() {
        WebAppInterface page = new WebAppInterface(activity);
        // The interface passed to init is the one whose messages the SDK acts on. Text that is not
        // JSON is ignored, and the web view stays open.
        sdk.init(1, activity, page, true, false);
        sdk.openSupportWebView();
        page.sendMessage("not json");
        assertNotNull(sdk.m_dialog);

        // Ids 2, 8 and 5 each close the web view. Id 2 also signs in, 8 stores appVersion, and 5
        // leaves the login state as it was.
        page.sendMessage("{\"id\":2}");
        assertTrue(sdk.isLogin());
        assertNull(sdk.m_dialog);

        sdk.openSupportWebView();
        page.sendMessage("{\"id\":8,\"appVersion\":9}");
        assertEquals(9, sdk.m_latestAppVersionFromPortal);
        assertNull(sdk.m_dialog);

        sdk.openSupportWebView();
        page.sendMessage("{\"id\":5}");
        assertTrue(sdk.isLogin());
        assertNull(sdk.m_dialog);

        // 3 takes the same path as 4, sign-out.
        CookieManager.getInstance().setCookie("sdkportal.example", "JCP_UserInfo=abc");
        sdk.openSupportWebView();
        // Sign-out also clears the cookie, so the token becomes null.
        page.sendMessage("{\"id\":3}");
        assertFalse(sdk.isLogin());
        assertNull(sdk.getToken());
        assertNull(sdk.m_dialog);
    }

    @Test
    public void goBackWebViewScriptFollowsThePageState() {
        sdk.init(1, activity, new WebAppInterface(activity), true, false);
        sdk.goBackWebView();

        sdk.openSupportWebView();
        client().onPageStarted(webView(), "https://dev.sdkportal.example/Support", null);
        sdk.goBackWebView();
        // While a page is still loading, back sends message id 1 through the page's own interface
        // rather than a button script.
        assertEquals("javascript:SeldaVioWebView.sendMessage(JSON.stringify({ id: 1 }));", lastUrl());

        client().onPageFinished(webView(), "https://dev.sdkportal.example/Support");
        sdk.goBackWebView();
        // When a page has finished and there is no history to go back to, the script targets the
        // close button.
        assertTrue(lastUrl().startsWith("javascript:var e = document.getElementById('header_closebtn');"));

        shadowOf(webView()).pushEntryToHistory("https://dev.sdkportal.example/Support");
        shadowOf(webView()).pushEntryToHistory("https://dev.sdkportal.example/Support/Faq");
        sdk.goBackWebView();
        // With two history entries, the script targets the back button instead.
        assertTrue(lastUrl().startsWith("javascript:var e = document.getElementById('header_backbtn');"));
    }
}

/*
 * Each test opens a page through the plug-in, then plays the engine through the web view client's
 * callbacks and the page through the registered interface, and checks the URL or state that
 * results. init with true picks the dev portal, as the plug-in test shows, which matches LOGIN.
 */
package com.seldavio.libs.jcwebview;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.SslErrorHandler;

import com.seldavio.jcplanetsdk.UnityHostBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadow.api.Shadow;

/** What the web view does itself: the remembered e-mail, the SSL check and the loading dialog. */
public class SeldaVioWebViewTest extends UnityHostBase {
    static final String LOGIN = "https://dev.sdkportal.example/Account/Login";

    @Before
    public void init() {
        plugIn.init(1234, true, false, "Game");
    }

    @Test
    public void loginPageSavesTheEmailAndFillsItInQuoted() {
        plugIn.openLoginWebView();
        // Two pages of history, so that the login script is the last one loaded.
        shadowOf(webView()).pushEntryToHistory(LOGIN);
        shadowOf(webView()).pushEntryToHistory(LOGIN);
        client().onPageFinished(webView(), LOGIN);
        assertTrue(lastUrl().contains("SeldaVioWebView.saveData(JSON.stringify(obj));"));
        assertFalse(lastUrl().contains("setAttribute"));

        // The saved e-mail holds a quote, o"b@x. The next finished login page must write it back
        // as a JavaScript string with the quote still escaped, so that the script stays valid.
        page().saveData("{\"id\":1,\"email\":\"o\\\"b@x\"}");
        client().onPageFinished(webView(), LOGIN);
        assertTrue(lastUrl().endsWith("document.getElementsByName('Email')[0].setAttribute('value',\"o\\\"b@x\");"));
    }

    @Test
    public void sslErrorCancelsTheLoad() {
        plugIn.openSupportWebView();
        SslErrorHandler handler = Shadow.newInstanceOf(SslErrorHandler.class);
        // A null SslError is enough here: only the handler's cancel is checked.
        client().onReceivedSslError(webView(), handler, null);
        assertTrue(shadowOf(handler).wasCancelCalled());
    }

    @Test
    public void onlyAVisiblePageShowsTheLoadingDialog() {
        plugIn.openSupportWebView();
        client().onPageStarted(webView(), "https://dev.sdkportal.example/Support", null);
        assertTrue(webView().isLoading());
        client().onPageFinished(webView(), "https://dev.sdkportal.example/Support");
        assertFalse(webView().isLoading());

        // getProducts loads in a hidden dialog, so a page started there leaves isLoading false.
        plugIn.getProducts();
        client().onPageStarted(webView(), "https://dev.sdkportal.example/Products", null);
        assertFalse(webView().isLoading());
    }
}

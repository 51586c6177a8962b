/*
 * Sets up a fresh host before each test and puts standard output back after it. The helpers reach,
 * in turn, the SDK's open dialog, its web view, that view's client and its registered interface,
 * so every helper but dialog() needs a dialog to be open.
 */
package com.seldavio.jcplanetsdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebViewClient;

import com.bishopsoft.Presto.SDK.Presto;
import com.seldavio.libs.jcwebview.SeldaVioWebView;
import com.seldavio.libs.jcwebview.WebAppInterface;
import com.seldavio.unityplugin.SeldaVioUnityPlugIn;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.TimeUnit;

/**
 * Plays the Unity host for the tests and the example: a plain activity as
 * UnityPlayer.currentActivity and one plug-in. Unity's messages, which the UnityPlayer stand-in
 * prints, are kept in unity. The page and the web engine are played through the SDK's current
 * web view: its client and the interface that the SDK registered on it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class UnityHostBase {
    /**
     * There is one instance for the whole JVM, so setUpHost clears what earlier tests left in it.
     */
    protected final SeldaVioSDK sdk = SeldaVioSDK.getInstance();
    protected final ByteArrayOutputStream unity = new ByteArrayOutputStream();
    /**
     * Taken when the test object is built, before setUpHost redirects output, so it stays the real
     * console.
     */
    protected final PrintStream stdout = System.out;
    protected Activity activity;
    protected SeldaVioUnityPlugIn plugIn;

    @Before
    public void setUpHost() {
        // Frames, and so the intro's animations, wait for UI time to pass, as on a device.
        ShadowChoreographer.setPaused(true);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        // The singleton outlives each test's activity.
        sdk.m_dialog = null;
        // Clears any sign-in left by an earlier test.
        sdk.onLogout();
        plugIn = new SeldaVioUnityPlugIn();
        // Auto-flush, so each printed line reaches unity at once.
        System.setOut(new PrintStream(unity, true));
    }

    @After
    public void tearDownHost() {
        System.setOut(stdout);
    }

    /** Lets UI time pass a frame at a time, as a device's display does. */
    protected void passUiTime(long millis) {
        // Steps of 16 ms, about one 60 Hz frame, rounded up to whole steps: 4000 ms is 250 steps,
        // and 10 ms is one.
        for (long passed = 0; passed < millis; passed += 16)
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
    }

    protected Dialog dialog() {
        return sdk.m_dialog;
    }

    protected SeldaVioWebView webView() {
        // The view is found by the id that Presto.getNS gives for this token.
        return dialog().findViewById(Presto.getNS("C0ED1C45DBF435B68E2753A1A7ECB2C6"));
    }

    protected WebViewClient client() {
        return shadowOf(webView()).getWebViewClient();
    }

    protected WebAppInterface page() {
        // Registered under the name the page scripts call, SeldaVioWebView.
        return (WebAppInterface) shadowOf(webView()).getJavascriptInterface("SeldaVioWebView");
    }

    protected String lastUrl() {
        return shadowOf(webView()).getLastLoadedUrl();
    }

    protected String unity() {
        // Trimmed, so a single message compares without its line break and no messages give an
        // empty string.
        return unity.toString().trim();
    }
}

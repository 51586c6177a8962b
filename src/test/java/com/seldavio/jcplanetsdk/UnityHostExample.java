/*
 * Runs a file of calls against the plug-in. Each line has its comment stripped and is carried out;
 * then the main looper is drained, and report prints to the real console what changed since the
 * line before. carryOut plays the page and the device for cookie, page, js, back and wait, and
 * hands any other line to callPlugIn, which picks a public plug-in method by name and word count.
 * A line that throws is printed as skipped, and the run goes on.
 */
package com.seldavio.jcplanetsdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.seldavio.unityplugin.SeldaVioUnityPlugIn;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: does the Unity host's part and drives the plug-in from a file of calls, one a line
 * ('#' starts a comment), and prints what the SDK did after each:
 * mvn -q test -Dtest=UnityHostExample -Dcalls=example/calls.txt
 */
@Config(shadows = UnityHostExample.RecordingWebView.class)
public class UnityHostExample extends UnityHostBase {
    /**
     * What report saw last, so that only a new web view, URLs past m_seenUrls, a change in loading
     * state or a different alert get printed.
     */
    WebView m_seenWebView;
    int m_seenUrls;
    boolean m_seenLoading;
    AlertDialog m_seenAlert;

    /** Keeps every URL that a web view loads, so that each new one can be printed. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        /**
         * Static, so it gathers the URLs of every web view in order, and m_seenUrls is an index
         * into it.
         */
        static final List<String> loaded = new ArrayList<>();

        @Implementation
        @Override
        protected void loadUrl(String url) {
            super.loadUrl(url);
            loaded.add(url);
        }
    }

    @Test
    public void run() throws Exception {
        // Without the calls property, Paths.get gets null and the test fails before any call.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            // Everything from the first '#' is dropped, so 'logout # sign out' runs as 'logout',
            // and a call itself cannot hold '#'.
            String call = line.replaceFirst("#.*", "").trim();
            if (call.isEmpty())
                continue;
            stdout.println("> " + call);
            try {
                carryOut(call);
            } catch (Exception e) {
                // Unknown calls, bad words and calls that need a closed web view all end here
                // without stopping the file.
                stdout.println("  skipped: " + e);
            }
            // Runs what the call posted to the main thread, so its effects are reported under this
            // line.
            ShadowLooper.idleMainLooper();
            report();
        }
    }

    void carryOut(String call) throws Exception {
        // At most three words, so the last one, a URL or JSON, keeps its spaces: 'js sendMessage
        // {"id": 2}' gives js, sendMessage and the whole JSON.
        String[] words = call.split(" ", 3);
        boolean needsWebView = words[0].equals("page") || words[0].equals("js") || words[0].equals("back");
        if (needsWebView && dialog() == null)
            throw new IllegalStateException("no web view is open");
        if (words[0].equals("cookie")) {
            CookieManager.getInstance().setCookie("sdkportal.example", words[1]);
        } else if (call.equals("page error")) {
            client().onReceivedHttpError(webView(), null, null);
        } else if (words[0].equals("page") && words[1].equals("started")) {
            client().onPageStarted(webView(), words[2], null);
        } else if (words[0].equals("page") && words[1].equals("finished")) {
            // Pushed before onPageFinished, so the client already finds the page in history, which
            // decides between the back-button and close-button scripts.
            shadowOf(webView()).pushEntryToHistory(words[2]);
            client().onPageFinished(webView(), words[2]);
        } else if (words[0].equals("js") && words[1].equals("sendMessage")) {
            page().sendMessage(words[2]);
        } else if (words[0].equals("js") && words[1].equals("saveData")) {
            page().saveData(words[2]);
        } else if (call.equals("back")) {
            dialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        } else if (words[0].equals("wait")) {
            passUiTime(Long.parseLong(words[1]));
        } else {
            // Split on every space, so plug-in arguments cannot contain spaces.
            callPlugIn(call.split(" "));
        }
    }

    /** Calls the plug-in's method of that name, its words turned into its parameter types. */
    void callPlugIn(String[] words) throws Exception {
        for (Method method : SeldaVioUnityPlugIn.class.getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            // Matched only by name and argument count, and the first such method in getMethods
            // order is the one called.
            if (!method.getName().equals(words[0]) || types.length != words.length - 1)
                continue;
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                String word = words[i + 1];
                // Checked because Boolean.valueOf turns any other word into false without
                // complaint.
                if (types[i] == boolean.class && !word.matches("true|false"))
                    throw new IllegalArgumentException(word + " is not true or false");
                // Integer.valueOf throws NumberFormatException on a word such as 12a, and every
                // other type gets the word as it is.
                args[i] = types[i] == int.class ? Integer.valueOf(word)
                        : types[i] == boolean.class ? Boolean.valueOf(word) : word;
            }
            try {
                Object result = method.invoke(plugIn, args);
                if (method.getReturnType() != void.class)
                    stdout.println("  = " + result);
            } catch (InvocationTargetException e) {
                // Unwrapped, so that run prints the plug-in's own exception rather than the
                // reflection wrapper.
                throw (Exception) e.getCause();
            }
            return;
        }
        throw new IllegalArgumentException("the plug-in has no call " + words[0] + " with "
                + (words.length - 1) + " words");
    }

    /** Prints Unity's messages and what changed: web view, loaded URLs, loading and alert dialogs. */
    void report() {
        // The multiline ^ puts '  unity: ' before each captured line; Java's multiline ^ does not
        // match at the very end of the input after a final line break, so no empty prefix is left.
        // The buffer is then emptied, so that only new messages show next time.
        stdout.print(unity.toString().replaceAll("(?m)^", "  unity: "));
        unity.reset();
        // webView() needs an open dialog, so a closed one counts as no web view.
        WebView webView = dialog() == null ? null : webView();
        if (webView != m_seenWebView) {
            // Closed by the SDK, or by the next page that it opens.
            if (m_seenWebView != null && shadowOf(m_seenWebView).wasDestroyCalled())
                stdout.println("  web view closed");
            m_seenWebView = webView;
        }
        for (String url : RecordingWebView.loaded.subList(m_seenUrls, RecordingWebView.loaded.size())) {
            // Scripts are told from pages by their javascript: scheme. For a page, the dialog's
            // visibility tells a shown page from a hidden load such as logout or products.
            if (url.startsWith("javascript:"))
                stdout.println("  script loaded: " + url);
            else
                stdout.println("  web view " + (dialog().isShowing() ? "shown" : "hidden") + ": " + url);
        }
        m_seenUrls = RecordingWebView.loaded.size();
        boolean loading = dialog() != null && webView().isLoading();
        if (loading != m_seenLoading)
            stdout.println(loading ? "  loading dialog shown" : "  loading dialog dismissed");
        m_seenLoading = loading;
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // getLatestAlertDialog keeps returning the same dialog, so only a different one prints.
        // ProgressDialog extends AlertDialog, so progress dialogs are left out of the alert lines.
        if (alert != m_seenAlert && !(alert instanceof ProgressDialog))
            stdout.println("  alert: " + shadowOf(alert).getTitle() + ": " + shadowOf(alert).getMessage());
        m_seenAlert = alert;
    }
}

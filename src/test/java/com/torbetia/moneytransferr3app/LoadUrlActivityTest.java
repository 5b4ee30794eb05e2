/*
 * Drives LoadUrlActivity under Robolectric the way MainActivity starts it for a result. Each test
 * has the AppRun from setUp make a util call, runs the screen that call started, acts on it, and
 * checks what answer reached app.answers. setUp launches a fresh MainActivity per test and
 * tearDown stops the app. runStarted therefore depends on a util call having started a screen for
 * a result first. The last test builds the screen from its own intent instead, to check that links
 * open outside the app.
 */
package com.torbetia.moneytransferr3app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.torbetia.moneytransferr3app.au.R;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import standin.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class LoadUrlActivityTest {

    private AppRun app;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // A new AppRun per test over a PlatformServer; launch returns the MainActivity that the
        // util calls run against.
        app = new AppRun(new PlatformServer(1.0));
        main = app.launch();
    }

    @After
    public void tearDown() {
        // Pairs with setUp, so each test's app is stopped before the next one is built.
        app.stop();
    }

    /** Runs the screen MainActivity started, hands its result back to MainActivity and returns the screen. */
    private LoadUrlActivity runStarted(java.util.function.Consumer<LoadUrlActivity> user) {
        // Takes the next intent MainActivity started for a result; without a util call first there
        // is none and started.intent fails.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // The screen is built from that same intent, so it sees the extras the util call put
        // there, and setup carries it to resumed.
        LoadUrlActivity screen = Robolectric.buildActivity(LoadUrlActivity.class, started.intent).setup().get();
        user.accept(screen);
        // The user action must have finished the screen; only then are its result code and result
        // intent final to hand back.
        assertTrue(screen.isFinishing());
        // Delivers the result to MainActivity as a return from the screen would, and the tests
        // then read the outcome from app.answers.
        shadowOf(main).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        return screen;
    }

    @Test
    public void trustlyRunAnswersTheUrlItEndedOn() throws Exception {
        // The screen must load this URL first and expose a JavaScript interface named
        // TrustlyAndroid.
        app.callUtil("callTrustlyPayment", "https://trustly.example/pay?order=7");
        final String end = "https://app.example/securehandler?status=paid";
        runStarted(screen -> {
            WebView webView = screen.findViewById(R.id.webViewExternal);
            ShadowWebView shadowWebView = shadowOf(webView);
            assertEquals("https://trustly.example/pay?order=7", shadowWebView.getLastLoadedUrl());
            assertNotNull(shadowWebView.getJavascriptInterface("TrustlyAndroid"));
            // A page start on an intermediate URL must leave the screen open.
            shadowWebView.getWebViewClient().onPageStarted(webView, "https://trustly.example/bank/step2", null);
            assertFalse(screen.isFinishing());
            // A page start on the return URL finishes the screen, and that URL becomes the single
            // answer.
            shadowWebView.getWebViewClient().onPageStarted(webView, end, null);
        });
        assertEquals(Collections.singletonList(end), app.answers);
    }

    @Test
    public void inAppBrowserShowsItsHeaderAndDoneAnswersOk() throws Exception {
        // Arguments as passed: URL, header text, done-button text and a "false" flag.
        app.callUtil("customInAppBrowser", "https://help.example/faq", "Help", "Close", "false");
        runStarted(screen -> {
            assertEquals("Help", ((TextView) screen.findViewById(R.id.header_text)).getText().toString());
            TextView done = screen.findViewById(R.id.header_done_text);
            assertEquals("Close", done.getText().toString());
            // Tapping the done text finishes the screen with the answer OK.
            done.performClick();
        });
        assertEquals(Collections.singletonList("OK"), app.answers);
    }

    @Test
    public void inAppBrowserWithNoUrlClosesOnBack() throws Exception {
        // An empty URL; backing out then answers ERROR rather than OK.
        app.callUtil("customInAppBrowser", "", "Help", "Close", "false");
        runStarted(screen -> screen.onBackPressed());
        assertEquals(Collections.singletonList("ERROR"), app.answers);
    }

    @Test
    public void externalBrowserOpensLinksOutside() {
        // Built directly, not through MainActivity, with OPEN_URL_EXTERNAL set, so no result is
        // handed back anywhere.
        Intent intent = new Intent(app.context, LoadUrlActivity.class).putExtra(LoadUrlActivity.LOAD_URL, "https://help.example/")
                .putExtra(LoadUrlActivity.OPEN_URL_EXTERNAL, true);
        LoadUrlActivity screen = Robolectric.buildActivity(LoadUrlActivity.class, intent).setup().get();
        WebView webView = screen.findViewById(R.id.webViewExternal);
        // True means the web view does not load the link itself; the screen starts an ACTION_VIEW
        // intent for it instead.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://other.example/x"));
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://other.example/x", opened.getDataString());
    }
}

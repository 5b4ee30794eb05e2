/*
 * Runs the e-greeting flow end to end. UtilPlugin's callShareContentVouchr starts
 * EGreetingActivity for a result from a launched app. The test builds that activity from the
 * started intent, posts page messages through its appInterface JavaScript bridge, and hands the
 * result back to MainActivity. A FINALIZE whose card URL is on the expected host makes
 * MainActivity open a share chooser and answer the page with the share text. A card on another
 * host leads to neither.
 */
package com.torbetia.moneytransferr3app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.torbetia.moneytransferr3app.au.R;

import java.lang.reflect.Method;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import standin.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class EGreetingActivityTest {

    private static final String CARD = "https://greetings-dev.example/content/dist/vouchr/app/card/42";

    private AppRun app;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        app = new AppRun(new PlatformServer(1.0));
        // Each test gets a new app run against its own server, which tearDown stops.
        main = app.launch();
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** Starts the greeting as the page does, lets its page post the messages, and hands the result back. */
    private void greet(String... pageMessages) throws Exception {
        // Message, subject and creation URL, in the order the page passes them; the creation URL
        // is what the greeting's web view loads.
        app.callUtil("callShareContentVouchr", "A card for you", "Greetings", "https://greetings-dev.example/create?jwt=abc");
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // The same start is also queued as a plain started activity. Taking it here leaves the
        // chooser as the next one in the sharing test, and nothing in the other test.
        shadowOf(main).getNextStartedActivity();
        EGreetingActivity screen = Robolectric.buildActivity(EGreetingActivity.class, started.intent).setup().get();
        WebView webView = screen.findViewById(R.id.webViewExternal);
        assertEquals("https://greetings-dev.example/create?jwt=abc", shadowOf(webView).getLastLoadedUrl());
        // The bridge's class may not be public, so postMessage is looked up on its runtime class
        // and made accessible.
        Object bridge = shadowOf(webView).getJavascriptInterface("appInterface");
        Method postMessage = bridge.getClass().getMethod("postMessage", String.class);
        postMessage.setAccessible(true);
        for (String message : pageMessages) {
            // Every message before the last must leave the greeting open; only once all are posted
            // must it be finishing.
            assertFalse(screen.isFinishing());
            postMessage.invoke(bridge, message);
        }
        assertTrue(screen.isFinishing());
        // Passes the greeting's result code and data to MainActivity as the result of the intent
        // it started.
        shadowOf(main).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void finishedGreetingIsShared() throws Exception {
        // PREVIEW alone does not finish the greeting; FINALIZE with the card URL does.
        greet("{\"event\":\"PREVIEW\"}", "{\"event\":\"FINALIZE\",\"url\":\"" + CARD + "\"}");

        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("A card for you\n" + CARD, send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Greetings", send.getStringExtra(Intent.EXTRA_SUBJECT));
        // The page gets exactly one answer, the same text as the share intent.
        assertEquals(Collections.singletonList("A card for you\n" + CARD), app.answers);
    }

    @Test
    public void cardOutsideTheVerifiedHostIsNotShared() throws Exception {
        greet("{\"event\":\"FINALIZE\",\"url\":\"https://evil.example/card\"}");

        // A FINALIZE still finishes the greeting, but a card on another host opens no chooser and
        // sends no answer.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(app.answers.isEmpty());
    }
}

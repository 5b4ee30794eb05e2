package com.torbetia.moneytransferr3app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.torbetia.moneytransferr3app.au.R;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class EGreetingActivityTest {

    private static final String CARD = "https://greetings-dev.example/content/dist/vouchr/app/card/42";

    private EGreetingActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EGreetingActivity.class)
                .putExtra("jwturl", "https://greetings-dev.example/create?jwt=abc")
                .putExtra("content", "A card for you").putExtra("subject", "Greetings").putExtra("showHeader", true);
        return Robolectric.buildActivity(EGreetingActivity.class, intent).setup().get();
    }

    private void postFromPage(EGreetingActivity activity, String message) throws Exception {
        ShadowWebView webView = shadowOf((WebView) activity.findViewById(R.id.webViewExternal));
        Object bridge = webView.getJavascriptInterface("appInterface");
        Method postMessage = bridge.getClass().getMethod("postMessage", String.class);
        postMessage.setAccessible(true);
        postMessage.invoke(bridge, message);
    }

    @Test
    public void finishedGreetingHandsBackTheCardToShare() throws Exception {
        EGreetingActivity activity = start();
        assertEquals("https://greetings-dev.example/create?jwt=abc",
                shadowOf((WebView) activity.findViewById(R.id.webViewExternal)).getLastLoadedUrl());

        postFromPage(activity, "{\"event\":\"PREVIEW\"}");
        assertFalse(activity.isFinishing());
        postFromPage(activity, "{\"event\":\"FINALIZE\",\"url\":\"" + CARD + "\"}");

        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(CARD, shadow.getResultIntent().getStringExtra("urlparam"));
        assertEquals("A card for you", shadow.getResultIntent().getStringExtra("content"));
        assertEquals("Greetings", shadow.getResultIntent().getStringExtra("subject"));
    }

    @Test
    public void cardOutsideTheVerifiedHostIsNotHandedBack() throws Exception {
        EGreetingActivity activity = start();
        postFromPage(activity, "{\"event\":\"FINALIZE\",\"url\":\"https://evil.example/card\"}");

        assertTrue(activity.isFinishing());
        assertFalse(shadowOf(activity).getResultIntent().hasExtra("urlparam"));
    }
}

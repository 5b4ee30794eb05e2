package com.torbetia.moneytransferr3app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.torbetia.moneytransferr3app.au.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class LoadUrlActivityTest {

    private LoadUrlActivity start(Intent intent) {
        return Robolectric.buildActivity(LoadUrlActivity.class, intent).setup().get();
    }

    private Intent intent(String url) {
        return new Intent(RuntimeEnvironment.getApplication(), LoadUrlActivity.class).putExtra(LoadUrlActivity.LOAD_URL, url);
    }

    @Test
    public void trustlyRunReturnsTheUrlItEndedOn() {
        LoadUrlActivity activity = start(intent("https://trustly.example/pay"));
        WebView webView = activity.findViewById(R.id.webViewExternal);
        ShadowWebView shadowWebView = shadowOf(webView);
        assertEquals("https://trustly.example/pay", shadowWebView.getLastLoadedUrl());
        assertNotNull(shadowWebView.getJavascriptInterface("TrustlyAndroid"));

        shadowWebView.getWebViewClient().onPageStarted(webView, "https://trustly.example/bank/step2", null);
        assertFalse(activity.isFinishing());
        String end = "https://app.example/securehandler?status=paid";
        shadowWebView.getWebViewClient().onPageStarted(webView, end, null);

        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(end, shadow.getResultIntent().getStringExtra("url"));
    }

    @Test
    public void inAppBrowserShowsHeaderAndDoneAnswersOk() {
        LoadUrlActivity activity = start(intent("https://help.example/faq")
                .putExtra(LoadUrlActivity.SHOW_HEADER, true).putExtra(LoadUrlActivity.HEADER_TEXT, "Help")
                .putExtra(LoadUrlActivity.SHOW_DONE, true).putExtra(LoadUrlActivity.DONE_TEXT, "Close"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.header).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.header_back).getVisibility());
        android.widget.TextView done = activity.findViewById(R.id.header_done_text);
        assertEquals("Close", done.getText().toString());

        done.performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void externalBrowserOpensLinksOutside() {
        LoadUrlActivity activity = start(intent("https://help.example/").putExtra(LoadUrlActivity.OPEN_URL_EXTERNAL, true));
        WebView webView = activity.findViewById(R.id.webViewExternal);
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://other.example/x"));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://other.example/x", opened.getDataString());
    }
}

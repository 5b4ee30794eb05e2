/*
 * Drives the MobileLibrary payment activity under Robolectric against a local SofortServer whose
 * URL is written into the manifest metadata, with AsyncTask work run on the calling thread.
 * Robolectric has no web engine, so the tests call the WebViewClient's page callbacks themselves
 * with chosen URLs. They then check the result code and the PAYMENT_RESPONSE extra the activity
 * finishes with. The cases are a summary page, an abort followed by a merchant redirect, a host
 * that only begins with the payment host, an error answer from the backend, and release of the
 * fragment's static web view after destroy.
 */
package com.cynotec.mobile.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cynotec.mobile.library.fragment.WebViewFragment;
import com.torbetia.moneytransferr3app.au.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.time.Duration;

import sofort.SofortServer;

@RunWith(RobolectricTestRunner.class)
public class MobileLibraryTest {

    /**
     * The pages played below share this host; the invalid-URL test uses a longer host that starts
     * with this one.
     */
    private static final String PAYMENT = "https://www.paygate.example/pay/4711";

    private SofortServer server;
    private ActivityController<MobileLibrary> controller;
    private MobileLibrary library;

    /** Points the manifest's backend setting at a stand-in started for the test; tasks run at once. */
    @Before
    public void startServer() throws Exception {
        // Runs AsyncTask bodies on the calling thread, so the backend call completes during setup;
        // stopServer undoes this.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Port 0 lets the system pick a free port, and url() reports the one bound.
        server = new SofortServer(0);
        Application app = RuntimeEnvironment.getApplication();
        Bundle metaData = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        // Must be set before start builds the activity, so that the library's backend requests
        // reach this server.
        metaData.putString("com.cynotec.mobile.library.MLIB_URL", server.url() + "/mlib/");
    }

    @After
    public void stopServer() {
        // Restores normal AsyncTask scheduling for later tests.
        ShadowPausedAsyncTask.reset();
        server.stop();
    }

    /** Starts MobileLibrary with the Intent MainActivity.startSofort builds and lets it settle. */
    private void start(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MobileLibrary.class)
                .putExtra("PAYMENT_URL", url);
        // setup runs create, start and resume. idleFor then lets posted main-looper work, such as
        // handling the backend answer, run.
        controller = Robolectric.buildActivity(MobileLibrary.class, intent).setup();
        library = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The payment's web view, as the library loaded it after its backend's answer. */
    private WebView paymentPage() {
        // Found by id in the activity's views; runPayment feeds its first page to a different web
        // view, the one held in the private field.
        WebView page = library.findViewById(R.id.webview);
        assertNotNull("web view payment shown", page);
        assertEquals(PAYMENT, shadowOf(page).getLastLoadedUrl());
        return page;
    }

    /** The wizard loads a page in the web view. */
    private void load(WebView page, String url) {
        WebViewClient client = shadowOf(page).getWebViewClient();
        // Started, then finished, the order a real engine reports them in, so the client sees the
        // URL in both callbacks.
        client.onPageStarted(page, url, null);
        client.onPageFinished(page, url);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * The web view the library loads the payment in gets its first page, which shows the web view
     * fragment (Robolectric has no web engine: the test plays the pages).
     */
    private WebView runPayment() throws ReflectiveOperationException {
        start(PAYMENT);
        // A private field, read by reflection; the first page has to reach this web view before
        // the fragment's view is shown.
        Field webView = MobileLibrary.class.getDeclaredField("webView");
        webView.setAccessible(true);
        load((WebView) webView.get(library), PAYMENT);
        return paymentPage();
    }

    private void assertResult(int code, String response) {
        // The activity must already be finishing, with the result code and extra it set.
        assertTrue(library.isFinishing());
        assertEquals(code, shadowOf(library).getResultCode());
        assertEquals(response, shadowOf(library).getResultIntent()
                .getStringExtra("com.cynotec.mobile.library.PAYMENT_RESPONSE"));
    }

    @Test
    public void transactionSummaryFinishesWithSuccess() throws Exception {
        WebView page = runPayment();
        load(page, "https://www.paygate.example/multipay/go/transaction_summary");
        assertResult(Activity.RESULT_OK, "TRANSACTION SUCCESS");
    }

    @Test
    public void finishedPaymentLetsGoOfItsWebView() throws Exception {
        WebView page = runPayment();
        load(page, "https://www.paygate.example/multipay/go/transaction_summary");
        // Takes the activity through the rest of its lifecycle to destroy, after which the
        // fragment's static webView must be null.
        controller.pause().stop().destroy();

        Field shown = WebViewFragment.class.getDeclaredField("webView");
        shown.setAccessible(true);
        // Static field, so get takes null as its instance.
        assertNull(shown.get(null));
    }

    @Test
    public void abortThenMerchantRedirectFinishesAborted() throws Exception {
        WebView page = runPayment();
        load(page, "https://www.paygate.example/multipay/go/abort");
        // An abort alone does not end the payment; the merchant redirect after it does, with
        // RESULT_FIRST_USER.
        assertTrue(!library.isFinishing());
        load(page, "https://www.paygate.example/merchantRedirect");
        assertResult(Activity.RESULT_FIRST_USER, "ABORTED");
    }

    @Test
    public void untrustedUrlEndsPaymentUrlInvalid() {
        // The host begins like the payment host but continues into another domain. The library
        // shows a dialog, and confirming it finishes with RESULT_CANCELED.
        start("https://www.paygate.example.evil.example/pay/4711");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets any work queued by the click run before the result is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertResult(Activity.RESULT_CANCELED, "PAYMENT URL INVALID");
    }

    @Test
    public void backendErrorIsShownAndFinishesWithError() {
        // The backend answers this URL with an error, and its text is what the dialog shows.
        start("https://www.paygate.example/checkout");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Unknown payment.", shadowOf(dialog).getMessage());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertResult(Activity.RESULT_CANCELED, "TRANSACTION ERROR");
    }
}

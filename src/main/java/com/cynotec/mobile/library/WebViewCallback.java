package com.cynotec.mobile.library;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

/**
 * <p>
 *      The MobileLibrary host receives all updates about the loading state.
 *      URL changes are reported as well as any problems that might occur
 *      while loading the page (SSL errors).
 * </p>
 * <p>
 *     Events are forwarded from {@link PaymentWebView} to two objects: Firstly the
 *     {@link MobileLibrary} gets all events for getting a notification if the payment
 *     is successful or aborted. Secondly the connected fragment receives the
 *     page start events only.
 * </p>
 */
public interface WebViewCallback {
    /**
     * Any URL changes are reported with this event before the actual page has
     * been loaded.
     * @param view the web view that is being loaded
     * @param url the URL that is being loaded
     * @param favIcon the server's fav icon for this URL
     */
    void onPageStarted(WebView view, String url, Bitmap favIcon);

    /**
     * Loading errors, shown before the page is loaded.
     * @param webView the web view that has been requested
     * @param errorCode general error codes identifying the error's type
     * @param description a human-readable description that can be used for error displays
     * @param failingUrl the URL that failed to load completely
     */
    void onReceivedError(WebView webView, int errorCode, String description, String failingUrl);

    /**
     * Any errors that might occur in a SSL request to the server are reported
     * with this event.
     * @param webView the web view that is being loaded
     * @param sslErrorHandler an instance to the error handler that processed the request
     * @param sslError the error identifier
     */
    void onReceivedSslError(WebView webView, final SslErrorHandler sslErrorHandler,
            SslError sslError);

    /**
     * Any URL changes are reported with this event after the actual page has
     * been loaded.
     * @param view the web view that is being loaded
     * @param url the URL loaded
     */
    void onPageFinished(WebView view, String url);
}

package com.cynotec.mobile.library;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * An embedded web view that loads the given payment URL and reports
 * its loading events to the hosting activity.
 * The view exposes a JavaScript interface named 'mobileLibrary' whose
 * status method currently does nothing.
 *
 * @see WebViewClient
 * @see WebChromeClient
 * @see MobileLibrary
 */
public final class PaymentWebView extends WebView {
    private WebViewCallback callback;
    private WebViewCallback host;

    /**
     * Creates a new web view. Initial loading states and user agent strings
     * will be configured by {@link PaymentWebView#configureWebView()} at
     * this point.
     *
     * @param context the web view's parent component
     */
    public PaymentWebView(Context context) {
        super(context);
        configureWebView();
        host = (WebViewCallback) context;
    }

    /**
     * Sets the basic configuration for browser interaction and basic web
     * support. The client clears the cache data and sets profile properties
     * like DOM storage, JavaScript execution and a custom user agent.
     *
     * @see WebSettings
     */
    protected void configureWebView() {
        clearCache(true);
        clearHistory();

        WebSettings settings = getSettings();
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        settings.setUserAgentString(settings.getUserAgentString() + " " + LibraryInfo.getUserAgent());

        // restrict browser usage
        setWebViewClient(new PaymentWebViewClient());
        setWebChromeClient(new PaymentChromeClient());
        addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void setStatus(String state) {
            }
        }, "mobileLibrary");
    }

    /**
     * Permits to set a custom callback for getting URL pages loaded.
     * @param callback the reference to the fragment
     */
    public void setFragment(final WebViewCallback callback)
    {
        this.callback = callback;
    }

    /**
     * WebChromeClient implementation that confirms the JavaScript
     * 'beforeunload' event.
     *
     * @see WebChromeClient
     */
    private class PaymentChromeClient extends WebChromeClient {
        /**
         * Handles the 'beforeunload' event which is published through
         * the JavaScript API by confirming it.
         *
         * @param view the web view notifying about closing
         * @param url the current url
         * @param message the message to be shown
         * @param jsResult the result object
         * @return true as the event is handled here
         */
        @Override
        public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult jsResult) {
            jsResult.confirm();

            return true;
        }
    }

    /**
     * Loads the payment url into the web view. Errors and page loads are
     * captured and sent to the activity host.
     *
     * @see WebViewClient
     * @see MobileLibrary
     */
    private class PaymentWebViewClient extends WebViewClient {
        /**
         * Lets the WebView load every url itself.
         *
         * @param webView the view that made the redirect request
         * @param request the navigation request
         * @return false so the WebView loads the url
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest request) {
            return false;
        }

        /**
         * Forwards the start of a page load to the host and, if set, to the fragment.
         *
         * @param view    the web view notifying about the start of loading
         * @param url     loaded url after redirection
         * @param favicon a bitmap favicon of the site
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            host.onPageStarted(view, url, favicon);

            if(callback != null) {
                callback.onPageStarted(view, url, favicon);
            }
        }

        /**
         * Catches an error that has been delegated and forwards it to the
         * current activity.
         *
         * @param webView the web view containing the errors
         * @param errorCode the error type
         * @param description the error description text
         * @param failingUrl the url causing the error
         */
        @Override
        public void onReceivedError(final WebView webView, int errorCode, String description, String failingUrl) {
            host.onReceivedError(webView, errorCode, description, failingUrl);
        }

        /**
         * Reports SSL errors from the standard SSL handling of Android back to the host.
         *
         * @param webView the web view notifying any security related error
         * @param sslErrorHandler the handler of the failed request
         * @param sslError the actual error object detailing the specific kind of error
         */
        @Override
        public void onReceivedSslError(final WebView webView, final SslErrorHandler sslErrorHandler, SslError sslError) {
            host.onReceivedSslError(webView, sslErrorHandler, sslError);
        }

        /**
         * Forwards the end of a page load to the host.
         *
         * @param view    the web view notifying about the end of loading
         * @param url     loaded url after redirection
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            host.onPageFinished(view, url);
        }
    }
}

/*
 * Hosts a web page for composing an e-greeting and hands the result back to the calling screen.
 * onCreate sets up the WebView with JavaScript and a bridge object, loads the URL given under the
 * jwturl extra, then builds the header. The page reports completion through the bridge's
 * postMessage: a FINALIZE event returns RESULT_OK with the email text and subject the caller
 * passed in, plus the share URL when it starts with verifiedHost. The back and done buttons, and
 * any page load whose URL holds a handler marker, also end the screen, each with its own result.
 */
package com.torbetia.moneytransferr3app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.torbetia.moneytransferr3app.application.WUApplication;
import com.torbetia.moneytransferr3app.au.R;
import com.torbetia.moneytransferr3app.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class EGreetingActivity extends Activity {


    /**
     * Of these extra keys, this screen reads jwturl, content, subject, showDone and doneText, and
     * writes urlparam, content and subject into its result.
     */
    public static String LOAD_URL = "loadurl";
    public static String SHOW_HEADER = "showHeader";
    public static String HEADER_TEXT = "headerText";
    public static String SHOW_BACK = "showBack";
    public static String SHOW_DONE = "showDone";
    public static String DONE_TEXT = "doneText";
    public static String OPEN_URL_EXTERNAL = "openURL";
    public static String JWt_URL_PARAM = "jwturl";
    public static String EMAIL_TEXT_PARAM = "content";
    public static String SUBJECT_PARAM = "subject";
    public static String URL_PARAM = "urlparam";

    private String mLoadURL, emailText,subject;
    private boolean mIsHeader, mIsBackButton, mIsShowDone,mOpenURLExternally;
    private WebView mWebView;
    private Dialog mProgressDialog;
    /**
     * A FINALIZE URL is passed back only if it begins with this string; the test is a plain prefix
     * match.
     */
    private String verifiedHost = "https://greetings-dev.example/content/dist/vouchr/app";

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(WUApplication.getInstance(this).getThemeStyle());
        setContentView(R.layout.activity_load_url);
        // This must run before loadUrl below, because it assigns mWebView.
        initializeWebView();

        mLoadURL = getIntent().getStringExtra(JWt_URL_PARAM);
        emailText = getIntent().getStringExtra(EMAIL_TEXT_PARAM);
        subject = getIntent().getStringExtra(SUBJECT_PARAM);
        mWebView.loadUrl(mLoadURL);

        initializeHeader();

    }
    /**
     * The launching intent is reused as the result, so the caller gets its own extras back as
     * well. With a null url, urlparam is absent unless the launching intent already carried it.
     */
    private void setActivityResult(String url) {
        Intent resultData = getIntent();
        Log.i("shareUrl"+url);
        if (url != null) resultData.putExtra(URL_PARAM,url);
        resultData.putExtra(EMAIL_TEXT_PARAM,emailText);
        resultData.putExtra(SUBJECT_PARAM,subject);
        setResult(RESULT_OK, resultData);
        finish();
    }
    private void initializeHeader() {
        findViewById(R.id.header).setVisibility(View.VISIBLE);
        // The done button shows only when the caller sets showDone, while the back button and the
        // fixed title always show.
        mIsShowDone = getIntent().getBooleanExtra(SHOW_DONE, false);
        ((TextView)findViewById(R.id.header_text)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.header_text)).setText(getResources().getString(R.string.vouchr_title));


        final View backButton = findViewById(R.id.header_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The result is canceled with no data, so the caller gets neither a URL nor email
                // text.
                setResult(RESULT_CANCELED);
                finish();
            }
        });



        if (mIsShowDone) {
            final TextView headerDone = (TextView) findViewById(R.id.header_done_text);
            headerDone.setVisibility(View.VISIBLE);
            if(getIntent().hasExtra(DONE_TEXT)){
                headerDone.setText(getIntent().getStringExtra(DONE_TEXT));
            }
            headerDone.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The result is RESULT_OK with no data, unlike the FINALIZE path, which
                    // attaches the share URL and email fields.
                    setResult(RESULT_OK);
                    finish();
                }
            });
        }
    }

    private void initializeWebView() {
        // The spinner is shown before any page starts loading, and onPageFinished dismisses it.
        showProgressDailog();
        mWebView = (WebView) findViewById(R.id.webViewExternal);

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // The file-URL access limits are applied only from Jelly Bean onward; older versions skip
        // them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowUniversalAccessFromFileURLs(false);
            webSettings.setAllowFileAccessFromFileURLs(false);
        }
        webSettings.setDomStorageEnabled(true);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            // Remote debugging of the web content is turned on only under non-production settings.
            if(WUApplication.getInstance(this).isNonProdSettings()){
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }


        // Page script reaches WebAppInterface as window.appInterface, for example
        // appInterface.postMessage(json).
        mWebView.addJavascriptInterface(new WebAppInterface(), "appInterface");
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                // When mOpenURLExternally is set, a link opens in an outside app and the WebView
                // stays on its page. Otherwise the default handling lets the WebView load the link
                // itself.
                super.shouldOverrideUrlLoading(view, url);
                boolean urlProcessed;
                if(mOpenURLExternally){
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(i);
                    urlProcessed = true;
                }else{
                    urlProcessed = super.shouldOverrideUrlLoading(view, url);
                }
                return urlProcessed;
            }

            @Override
            public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.i("---LOADURL-Page started -> " + url);
                // A URL holding either marker, such as one ending in docupload-handler.html, ends
                // the screen with RESULT_OK and that URL under the "url" key instead of showing
                // the page.
                if (url.contains("securehandler") || url.contains("docupload-handler.html")) {
                    final Intent finishData = new Intent();
                    finishData.putExtra("url", url);
                    setResult(RESULT_OK, finishData);
                    finish();
                }
            }

            @Override
            public void onPageFinished(final WebView view, final String url) {
                Log.i("---LOADURL-Page finished -> " + url);
                hideProgressDialog();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back only steps the WebView's history and never finishes the screen. Leaving happens
        // through the header buttons or a result.
        mWebView.goBack();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);


    }

    public void showProgressDailog() {
        // The dialog is built once and reused. It is not cancelable, so the back key does not
        // close it.
        if (mProgressDialog == null) {
            mProgressDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            mProgressDialog.setContentView(R.layout.custom_spinner);
            mProgressDialog.setCancelable(false);
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    private void hideProgressDialog() {
        // The dismiss is skipped once the screen is finishing, for example after onPageStarted
        // matched a handler URL.
        if (!isFinishing() && mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    private class WebAppInterface {

        /**
         * Page script calls this on a background thread, not the main thread, with JSON such as
         * {"event":"FINALIZE","url":"..."}. Other events are ignored, and malformed JSON or a
         * missing field lands in the catch, which only logs.
         */
        @JavascriptInterface
        public void postMessage(final String message) {
            JSONObject jObject = null;
            try {
                jObject = new JSONObject(message);

                Log.i("message"+message);
                String event = jObject.getString("event");
                // The match ignores case, so "finalize" also counts.
                if (event.equalsIgnoreCase("FINALIZE")) {
                    String url = jObject.getString("url");
                    if (url.startsWith(verifiedHost)) {
                        setActivityResult(url);
                    } else {
                        // A URL outside the prefix still finishes with RESULT_OK and the email
                        // fields, just without urlparam.
                        setActivityResult(null);
                    }

                }
            } catch (JSONException e) {
                Log.i("IN EXCEPTION");
                e.printStackTrace();
            }
        }
    }
}

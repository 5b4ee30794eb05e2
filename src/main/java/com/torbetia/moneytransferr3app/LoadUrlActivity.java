/*
 * Shows a caller-given URL in a WebView, with an optional header, and returns to the caller when
 * the page flow ends. onCreate reads the loadurl and openURL extras, sets up the WebView with
 * JavaScript, DOM storage and a TrustlyJavascriptInterface bridge, and loads the URL. It then
 * builds the header only if showHeader is true. The screen ends with RESULT_OK and the URL when a
 * page load hits a handler marker, or through the header's back and done buttons. A spinner shows
 * during setup and closes when a page finishes or the screen is destroyed.
 */
package com.torbetia.moneytransferr3app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.torbetia.moneytransferr3app.application.WUApplication;
import com.torbetia.moneytransferr3app.au.R;
import com.torbetia.moneytransferr3app.trustly.TrustlyJavascriptInterface;
import com.torbetia.moneytransferr3app.util.Log;

public class LoadUrlActivity extends Activity {

	/**
	 * These are the intent extra keys read by onCreate and initializeHeader. A caller sets loadurl
	 * and, optionally, the others.
	 */
	public static String LOAD_URL = "loadurl";
	public static String SHOW_HEADER = "showHeader";
	public static String HEADER_TEXT = "headerText";
	public static String SHOW_BACK = "showBack";
	public static String SHOW_DONE = "showDone";
	public static String DONE_TEXT = "doneText";
	public static String OPEN_URL_EXTERNAL = "openURL";

	private String mLoadURL;
	private boolean mIsHeader, mIsBackButton,mIsShowDone,mOpenURLExternally;
	private WebView mWebView;
	private Dialog mProgressDialog;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(WUApplication.getInstance(this).getThemeStyle());

		setContentView(R.layout.activity_load_url);
		if(getIntent().hasExtra(LOAD_URL)){
			mLoadURL = getIntent().getStringExtra(LOAD_URL);
			mOpenURLExternally = getIntent().getBooleanExtra(OPEN_URL_EXTERNAL, false);
			// When loadurl is present but empty, onCreate returns before the WebView is set up, so
			// mWebView stays null, which onBackPressed checks for.
			if(TextUtils.isEmpty(mLoadURL)){
				Log.i("Empty url to load");
				return;
			}
		}
		
		initializeWebView();
		
		mWebView.loadUrl(mLoadURL);

		// A showHeader that is false behaves like a missing one: the header is left as the layout
		// defines it.
		if(getIntent().hasExtra(SHOW_HEADER)){
			mIsHeader = getIntent().getBooleanExtra(SHOW_HEADER, false);
			if(mIsHeader){
				initializeHeader();
			}
		}else{
			mIsHeader = false;
		}
	}
	
	private void initializeHeader() {
		findViewById(R.id.header).setVisibility(View.VISIBLE);
		// The back and done buttons each show only when their flag is true, and the title only
		// when headerText is given.
		mIsBackButton = getIntent().getBooleanExtra(SHOW_BACK, false);
		mIsShowDone = getIntent().getBooleanExtra(SHOW_DONE, false);

		if(getIntent().hasExtra(HEADER_TEXT)){
			((TextView)findViewById(R.id.header_text)).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.header_text)).setText(getIntent().getStringExtra(HEADER_TEXT));
		}

		if (mIsBackButton) {
			final View backButton = findViewById(R.id.header_back);
			backButton.setVisibility(View.VISIBLE);
			backButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Back gives RESULT_CANCELED and done gives RESULT_OK, both without data,
					// unlike the handler-marker path, which attaches the URL.
					setResult(RESULT_CANCELED);
					finish();
				}
			});
		}

		if (mIsShowDone) {
			final TextView headerDone = (TextView) findViewById(R.id.header_done_text);
			headerDone.setVisibility(View.VISIBLE);

			if(getIntent().hasExtra(DONE_TEXT)){
				headerDone.setText(getIntent().getStringExtra(DONE_TEXT));
			}
			headerDone.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					setResult(RESULT_OK);
					finish();
				}
			});
		}
	}


	private void initializeWebView() {
		showProgressDailog();
		mWebView = (WebView) findViewById(R.id.webViewExternal);

		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// The file-URL access limits apply from Jelly Bean onward, and web debugging is on only
		// for non-production settings.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			webSettings.setAllowUniversalAccessFromFileURLs(false);
			webSettings.setAllowFileAccessFromFileURLs(false);
		}
		webSettings.setDomStorageEnabled(true);

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			if(WUApplication.getInstance(this).isNonProdSettings()){
				WebView.setWebContentsDebuggingEnabled(true);
			}
		}

		// Page script reaches the bridge as window.TrustlyAndroid. The bridge is handed this
		// activity.
		mWebView.addJavascriptInterface(new TrustlyJavascriptInterface(this),
				"TrustlyAndroid");
		mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
				// With openURL true, every link the page navigates to opens in an outside app
				// through ACTION_VIEW, and the WebView stays put. The initial loadUrl is not
				// routed through here, so the first page always loads inside the WebView.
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
				// A redirect to a URL such as .../docupload-handler.html finishes the screen with
				// RESULT_OK and that URL under "url" before the page is shown.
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
		if(mWebView == null){
			// No URL was given, so no page was loaded: back closes the screen.
			super.onBackPressed();
		}else if(mWebView.canGoBack() && mWebView.getUrl().contains("trustly")){
			mWebView.goBack();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		
	}

	public void showProgressDailog() {
		if (mProgressDialog == null) {
			mProgressDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
			mProgressDialog.setContentView(R.layout.custom_spinner);
			mProgressDialog.setCancelable(false);
		}
		// The dialog is built once and is not cancelable, so the back key does not dismiss it
		// while a page loads.
		if (!mProgressDialog.isShowing())
			mProgressDialog.show();
	}

	private void hideProgressDialog() {
		// Once the screen is finishing this skips the dismiss, and onDestroy closes the dialog
		// instead.
		if (!isFinishing() && mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		// A screen finished while its page was loading still shows the spinner.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		super.onDestroy();
	}
}

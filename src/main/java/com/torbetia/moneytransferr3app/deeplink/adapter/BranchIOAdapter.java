/*
 * Resolves an incoming deep link and hands the result to the hybrid web page. processResponse must
 * run first: it keeps the Cordova web view and shows its spinner. It then passes the link URI and
 * the activity, with this object as the d.e callback, to branch.a. onInitFinished then splits any
 * query string out of the src value, stores src and token on the application object, and calls the
 * page's AngularJS branchIOCallBack with the JSON.
 */
package com.torbetia.moneytransferr3app.deeplink.adapter;

import android.app.Activity;
import android.net.Uri;

import com.torbetia.moneytransferr3app.MainActivity;
import com.torbetia.moneytransferr3app.application.WUApplication;
import com.torbetia.moneytransferr3app.deeplink.IDeepLinkingInterface;
import com.torbetia.moneytransferr3app.util.AndroidUtil;
import com.torbetia.moneytransferr3app.util.Log;

import io.branch.referral.d;
import io.branch.referral.f;

import org.apache.cordova.CordovaWebView;
import org.json.JSONObject;

public class BranchIOAdapter implements IDeepLinkingInterface, d.e {

	private Uri deepLinkingUri;
	private Activity activityContext;
	private WUApplication wuApp;

	private d branch;
	/**
	 * Holds the parameters of the last successful init. The same object is also published as
	 * MainActivity.branchioParams, so the in-place edits below show there too.
	 */
	private JSONObject branchioParams;
	private CordovaWebView cordovaWebView;

	public BranchIOAdapter(Uri navigationUri,WUApplication wuApp,Activity activityContext) {
		this.deepLinkingUri = navigationUri;
		this.wuApp = wuApp;
		this.activityContext = activityContext;
	}

	@Override
	public void processResponse() {
		Log.d("Starting Branch IO in processResponse");
		// The web view is looked up once here; navigationCallback only calls into the page when
		// this lookup was non-null.
		cordovaWebView = MainActivity.getWebView();
		if(cordovaWebView != null) {
			AndroidUtil.showHybridLoadingSpinner(cordovaWebView);
		}
		branch = d.a();
		branch.a(this, this.deepLinkingUri,this.activityContext);
	}

	@Override
	public void onInitFinished(JSONObject referringParams, f error) {
		Log.d("Branch IO onInitFinished");
		// With a non-null error nothing is stored and no callback is sent to the page.
		if (error == null) {
			branchioParams = MainActivity.branchioParams = referringParams;
			processBranchioParams();
		}
	}

	private void processBranchioParams() {
		Log.i("Deep Link Data: " + branchioParams.toString());
		try {
			if(branchioParams.has("src")) {
				String route = branchioParams.getString("src");
				// Example: src "send?amount=10&token=abc" becomes src "send" plus keys amount=10
				// and token=abc.
				if(route.contains("?")) {
					String queryParams;
					String[] splittedRelativePath = route.split("\\?");
					branchioParams.put("src",splittedRelativePath[0]);
					queryParams = splittedRelativePath[1];

					for (String param : queryParams.split("&")) {
						String paramSplit[];
						paramSplit = param.split("=");
						// A pair without '=' throws, which ends this loop with earlier pairs kept;
						// the second try below still runs.
						branchioParams.put(paramSplit[0],paramSplit[1]);
					}
				}
			}
		} catch (Exception e) {
			Log.i("BranchIOAdapter onInitFinished Exception: " + e.toString());
		}

		try {
			if (branchioParams.has("src")) {
				wuApp.setLinkFlow(branchioParams.getString("src"));
			}
			if (branchioParams.has("token")) {
				wuApp.setLinkToken(branchioParams.getString("token"));
			}
		} catch (Exception e) {
			Log.i("BranchIOAdapter onInitFinished Parse Exception: " + e.toString());
		}
		navigationCallback();
	}

	private void navigationCallback() {
		Log.d("Branch IO navigationCallback");
		if(branchioParams != null && cordovaWebView != null) {
			final CordovaWebView webView = MainActivity.getWebView();
			// The JSON is placed unquoted into the call, so the page receives it as an object
			// literal.
			final String script = "javascript:" + "angular.element(document.body).scope().branchIOCallBack(" + encodeForJavascriptUrl(branchioParams.toString()) + " );";
			webView.loadUrl(script);
		}
	}

	/** The web view percent-decodes a javascript: URL before running it, so each '%' of the data is kept as "%25". */
	public static String encodeForJavascriptUrl(String json) {
		return json.replace("%", "%25");
	}
}

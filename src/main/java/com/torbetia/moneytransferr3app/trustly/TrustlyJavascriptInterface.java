package com.torbetia.moneytransferr3app.trustly;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.JavascriptInterface;

import com.torbetia.moneytransferr3app.util.Log;

/**
 * Bridge the Trustly payment page calls (as "TrustlyAndroid") to hand the payment over to a bank's app.
 */
public class TrustlyJavascriptInterface {

	private final Activity activity;

	public TrustlyJavascriptInterface(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Opens URIScheme in the bank app packageName when it is installed; returns whether it was opened.
	 */
	@JavascriptInterface
	public boolean openURLScheme(String packageName, String URIScheme) {
		try {
			activity.getPackageManager().getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			Log.i("Trustly: app not installed " + packageName);
			return false;
		}
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(URIScheme));
			intent.setPackage(packageName);
			activity.startActivity(intent);
			return true;
		} catch (ActivityNotFoundException e) {
			Log.i("Trustly: no activity for " + URIScheme);
			return false;
		}
	}
}

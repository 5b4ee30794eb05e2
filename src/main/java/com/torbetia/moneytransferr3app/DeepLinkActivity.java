/*
 * Forwards an incoming deep link to MainActivity. It logs the link's URI, retargets the same
 * intent (data and extras included) to MainActivity, and finishes itself.
 */
package com.torbetia.moneytransferr3app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.torbetia.moneytransferr3app.util.Log;

public class DeepLinkActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		final Uri data = getIntent().getData();
		Log.i("DeepLinkActivity URI: " + data.toString());
		
		final Intent intent = getIntent();
		intent.setClass(this, MainActivity.class);
		startActivity(intent);
		finish();
	}
	  
}

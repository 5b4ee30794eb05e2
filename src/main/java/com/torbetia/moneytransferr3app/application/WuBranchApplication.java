/*
 * Sets up the app process: attachBaseContext installs MultiDex first, then onCreate configures the
 * Iovation fraud check, Helpshift and Appboy in that order and registers two sets of activity
 * lifecycle callbacks. One of those callbacks starts APIGuard whenever an activity is created. The
 * class is also APIGuard's callback, so guard log messages go to the app logger. Any exception
 * during SDK setup is printed and swallowed, which skips the remaining setup steps but lets the
 * app keep starting.
 */
package com.torbetia.moneytransferr3app.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.support.multidex.MultiDex;

import com.apiguard3.APIGuard;
import com.appboy.Appboy;
import com.appboy.AppboyLifecycleCallbackListener;
import com.appboy.configuration.AppboyConfig;
import com.helpshift.Core;
import com.helpshift.support.Support;
import com.iovation.mobile.android.FraudForceConfiguration;
import com.iovation.mobile.android.FraudForceManager;
import com.torbetia.moneytransferr3app.MainActivity;
import com.torbetia.moneytransferr3app.au.R;
import com.torbetia.moneytransferr3app.util.Log;

import io.branch.referral.BranchApp;

import java.security.cert.Certificate;
import java.util.HashMap;
import java.util.List;

/**
 * WuBranchApplication initialize branch io SDK. Create a subclass of Application
 * class, since you can use a custom app class to access variables and always get
 * a reference to them from any activity via getApplicationContext()
 *
 */
public class WuBranchApplication extends BranchApp implements APIGuard.Callback {

	/**
	 * Created with the application object and returned by getAPIGuard, but initialize is only
	 * called once an activity is created, so callers before that get an instance that initApiGuard
	 * has not touched yet.
	 */
	private APIGuard apiGuard = new APIGuard();

	public WuBranchApplication() throws Throwable {
	}

	public APIGuard getAPIGuard() {
		return apiGuard;
	}

	private void initApiGuard() {
		// This application is passed both as the Android context and as the callback that receives
		// log and certificate calls.
		apiGuard.initialize(this, this, "basekernel.json", 2, "prod");
	}

	@Override
	public void log(String message) {
		// Every guard message gets the same prefix so it can be filtered in the log.
		Log.i("SHAPE_LOG " + message);
	}

	@Override
	public void onCreate() {
		// Base class setup finishes before any SDK here is configured.
		super.onCreate();
		// A single try covers every step, so a failure in Iovation setup also leaves Helpshift,
		// Appboy and the APIGuard lifecycle hook unregistered.
		try {

			// Iovation
			FraudForceConfiguration iovationConfig = new FraudForceConfiguration.Builder()
					.subscriberKey(getString(R.string.iovation_sub_key))
					.enableNetworkCalls(true).build();
			FraudForceManager.getInstance().initialize(iovationConfig, getApplicationContext());
			Log.i("Initialize Iovation blackbox data =");

			//Helpshift
			Core.init(Support.getInstance());

			//Helpshift Intialize
			HashMap<String, Object> config = new HashMap<>();
			config.put("enableInAppNotification", true);
			Core.install(this,
					getString(R.string.helpshift_api_key),
					getString(R.string.helpshift_domain),
					getString(R.string.helpshift_app_id), config);

			// Appboy
			Appboy.configure(
					this,
					new AppboyConfig.Builder()
							.setDefaultNotificationChannelName("Appboy Push")
							.setDefaultNotificationChannelDescription("Appboy related push")
							.setPushHtmlRenderingEnabled(true)
							.setPushDeepLinkBackStackActivityClass(MainActivity.class)
							.setPushDeepLinkBackStackActivityEnabled(true).build());
			// Lets Appboy follow activity sessions without code in each activity.
			registerActivityLifecycleCallbacks(new AppboyLifecycleCallbackListener());
			registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
				@Override
				public void onActivityCreated(Activity activity, Bundle bundle) {
					Log.d("shape--> initApiGuard");
					// Runs for each activity created, so initialize is called again every time an
					// activity is created, not only for the first one.
					WuBranchApplication.this.initApiGuard();
				}

				@Override
				public void onActivityStarted(Activity activity) {
				}

				@Override
				public void onActivityResumed(Activity activity) {
				}

				@Override
				public void onActivityPaused(Activity activity) {
				}

				@Override
				public void onActivityStopped(Activity activity) {
				}

				@Override
				public void onActivitySaveInstanceState(Activity activity,
														Bundle bundle) {
				}

				@Override
				public void onActivityDestroyed(Activity activity) {
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void attachBaseContext(Context context) {
		super.attachBaseContext(context);
		// Installed right after the base context is attached, so classes in secondary dex files
		// can load before onCreate runs.
		MultiDex.install(this);
	}

	@Override
	public void onTerminate() {
		super.onTerminate();

	}

	@Override
	public void checkCertificates(List<Certificate> certificates, String host) {
	}

}

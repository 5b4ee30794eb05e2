/*
 * Runs a sign-in flow through GitkitClient on a portrait-locked screen and returns the outcome to
 * the caller: the ID token string and email on success, a canceled result on failure. onNewIntent
 * and onActivityResult hand callbacks to the client first, which is how the flow completes.
 * onResume attaches dismiss listeners to any dialog fragments present, so closing them without
 * signing in cancels and, in time, finishes the screen.
 */
package com.torbetia.moneytransferr3app;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.google.identitytoolkit.GitkitClient;
import com.google.identitytoolkit.GitkitUser;
import com.google.identitytoolkit.IdToken;
import com.torbetia.moneytransferr3app.util.Log;

import java.util.List;

public class IdentityToolkitActivity extends FragmentActivity {

	private GitkitClient gitkitClient;
	/**
	 * Both sign-in callbacks set this flag, so dialog dismissals caused by the flow ending are not
	 * treated as the user backing out.
	 */
	private boolean isDialogFragmentDismissed = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		initGitkitClient();
	}

	private void initGitkitClient() {
		gitkitClient = GitkitClient.newBuilder(this, new GitkitClient.SignInCallbacks() {
			@Override
			public void onSignIn(final IdToken idToken, GitkitUser gitkitUser) {
				isDialogFragmentDismissed = true;

				final Intent resultData = new Intent();
				resultData.putExtra("token",idToken.getTokenString());
				resultData.putExtra("email",idToken.getEmail());
                setResult(RESULT_OK, resultData);
                if(!isFinishing()) {
                    finish();
                }
			}
			@Override
			public void onSignInFailed() {
				isDialogFragmentDismissed = true;
				setResult(RESULT_CANCELED);
                if(!isFinishing()) {
                    finish();
                }
			}
		}).build();

		gitkitClient.startSignIn();
	}


	/**
	 * This counts dismissals made before sign-in ends. The first (count 1) re-attaches listeners,
	 * and the second (count 2) finishes the screen. Nothing here resets it, so dismissals across
	 * resumes add up.
	 */
	int count=0;
	private void setDialogFragmentDismissListener() {
		try {
			final List<Fragment> fragments = getSupportFragmentManager().getFragments();
			if (fragments != null) {
				for(final Fragment fragment : fragments) {
					if (fragment instanceof DialogFragment) {
						final DialogFragment alertDialogFrag = ((DialogFragment)fragment);
						alertDialogFrag.getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(final DialogInterface dialog) {
								if (!isDialogFragmentDismissed) {
									setResult(RESULT_CANCELED);
									count++;
									Log.i("count-->"+count);

									if(fragment!=null) {
										((DialogFragment) fragment).dismiss();
									}

									if(count>1) {
										if (!isFinishing()) {
											finish();
										}
									}
									else {
										// The fragments are re-scanned so that any dialog fragment
										// still present after this one also gets the listener.
										setDialogFragmentDismissListener();
									}

								}
							}
						});
					}
				}
			}
		} catch (Exception e) {
			// Any failure while attaching listeners, such as a dialog fragment without a dialog,
			// ends the screen.
			e.printStackTrace();
            if(!isFinishing()) {
                finish();
            }
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, so dialogs shown while the screen was paused also get
		// listeners.
		setDialogFragmentDismissListener();



	}

	@Override
	protected void onNewIntent(Intent intent) {
		// The client consumes intents that belong to its flow; any other intent goes to the
		// default handling.
		if (gitkitClient.handleIntent(intent)) {
			// successfully handled by GitkitClient
			return;
		}
		// handle other intent
		super.onNewIntent(intent);
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results from screens the client started are handled the same way: the client first, the
		// default only if it declines.
		if (gitkitClient.handleActivityResult(requestCode, resultCode, data)) {
        // successfully handled by GitkitClient
		}
		else{
		super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
}

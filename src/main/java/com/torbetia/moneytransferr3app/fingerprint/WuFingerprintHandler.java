/*
 * Runs one fingerprint authentication, mirrors its progress in a dialog's icon and helper text,
 * and reports to a FingerprintCallback. startAuth opens the scan with a fresh CancellationSignal
 * if USE_FINGERPRINT is granted, and the system then calls the overridden AuthenticationCallback
 * methods. Each result is posted through handler to Runnables that update the views. Success shows
 * for 1300 ms before onAuthenticated, an error for 1600 ms before onError, and help or failure
 * calls onFailedAttempts at once. The views come only from the two-argument constructor and the
 * callback from setFingerPrintCallbackObject, so both are needed before startAuth.
 */
package com.torbetia.moneytransferr3app.fingerprint;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.widget.ImageView;
import android.widget.TextView;

import com.torbetia.moneytransferr3app.au.R;

@TargetApi(Build.VERSION_CODES.M)
public class WuFingerprintHandler extends FingerprintManager.AuthenticationCallback {

    private static final long SUCCESS_DELAY_MILLIS = 1300;
    private static final long ERROR_TIMEOUT_MILLIS = 1600;
    private Context mContext;
    private CancellationSignal cancellationSignal;
    private Dialog mFingerprintDialog;
    // Receives the authentication results.
    private FingerprintCallback fingerprintCallback;
    /**
     * Set by stopAuth before cancelling, so any error reported after the cancel is not shown;
     * startAuth clears it for the next attempt.
     */
    private boolean authCancelled;
    // The crypto object the successful authentication handed back.
    private FingerprintManager.CryptoObject authenticatedCryptoObject;


    /**
     * Created with the constructing thread's Looper, so that thread must have one, and the posted
     * Runnables run on it.
     */
    private Handler handler = new Handler();

    public WuFingerprintHandler(Context context) {
        mContext = context;
    }

    public WuFingerprintHandler(Context context, Dialog fingerprintDialog) {
        mContext = context;
        mFingerprintDialog = fingerprintDialog;
        textViewFingerDialogHelper = (TextView)mFingerprintDialog.findViewById(R.id.textViewFingerDialogHelper);
        imageViewFinger = (ImageView)mFingerprintDialog.findViewById(R.id.imageViewFinger);
    }

    private Runnable authenticationSuccessRunnable = new Runnable() {
        @Override
        public void run() {
            imageViewFinger.setImageResource(R.drawable.ic_fingerprint_success);
            textViewFingerDialogHelper.setTextColor(textViewFingerDialogHelper.getResources().getColor(R.color.fingerprint_success_color, null));
            textViewFingerDialogHelper.setText(mContext.getResources().getString(R.string.dialog_fingerprint_message_success));

            // The delay keeps the success state visible before the caller acts; e.g. success at
            // t=0 reports at t=1300 ms.
            imageViewFinger.postDelayed(new Runnable() {
                @Override
                public void run() {
                    fingerprintCallback.onAuthenticated(authenticatedCryptoObject);
                }
            }, SUCCESS_DELAY_MILLIS);

        }
    };

    private Runnable authenticationErrorRunnable = new Runnable() {
        @Override
        public void run() {
            imageViewFinger.setImageResource(R.drawable.ic_fingerprint_error);
            textViewFingerDialogHelper.setText(errorMessage);
            textViewFingerDialogHelper.setTextColor(textViewFingerDialogHelper.getResources().getColor(R.color.fingerprint_warning_color, null));
            // Removing before reposting restarts the timer: failures at 0 and 1000 ms restore the
            // hint at 2600 ms, not 1600.
            textViewFingerDialogHelper.removeCallbacks(mResetErrorTextRunnable);
            textViewFingerDialogHelper.postDelayed(mResetErrorTextRunnable, ERROR_TIMEOUT_MILLIS);


        }
    };

    private Runnable mResetErrorTextRunnable = new Runnable() {
        @Override
        public void run() {
            textViewFingerDialogHelper.setTextColor(textViewFingerDialogHelper.getResources().getColor(R.color.fingerprint_hint_color, null));
            textViewFingerDialogHelper.setText(mContext.getResources().getString(R.string.dialog_fingerprint_message));
            imageViewFinger.setImageResource(R.drawable.ic_fp);

        }
    };

    private Runnable authenticationFailedAttempts = new Runnable() {
        @Override
        public void run() {
            fingerprintCallback.onFailedAttempts();
        }
    };

    // Memeber variables.
    private TextView textViewFingerDialogHelper;
    private ImageView imageViewFinger;
    /**
     * Written by each callback just before posting authenticationErrorRunnable, which reads it
     * when it runs.
     */
    private String errorMessage;

    public void startAuth(FingerprintManager fingerprintManager, FingerprintManager.CryptoObject cryptoObject) {
        cancellationSignal = new CancellationSignal();
        authCancelled = false;
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.USE_FINGERPRINT) ==
                PackageManager.PERMISSION_GRANTED) {
            // Flags 0 and a null Handler are passed; without the permission nothing starts and no
            // callback ever fires.
            fingerprintManager.authenticate(cryptoObject, cancellationSignal, 0, this, null);
            imageViewFinger.setImageResource(R.drawable.ic_fp);
        }
    }

    /**
     * Stops a running authentication.
     */
    public void stopAuth() {
        if (cancellationSignal != null) {
            authCancelled = true;
            cancellationSignal.cancel();
            // Nulling the signal makes a second stopAuth do nothing.
            cancellationSignal = null;
        }
    }


    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        // Do not display error message if authentication has been canceled by user.
        if (!authCancelled) {
            errorMessage = errString.toString();
            handler.post(authenticationErrorRunnable);


            // Posted on the image view with the same delay as the error reset, so onError follows
            // once the message has been shown.
            imageViewFinger.postDelayed(new Runnable() {
                @Override
                public void run() {
                    fingerprintCallback.onError();
                }
            }, ERROR_TIMEOUT_MILLIS);

        }
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        errorMessage = helpString.toString();
        handler.post(authenticationErrorRunnable);
        // Both go to the same handler queue, so the dialog is updated before onFailedAttempts
        // runs.
        handler.post(authenticationFailedAttempts);
    }

    @Override
    public void onAuthenticationFailed() {
        errorMessage = mContext.getResources().getString(R.string.dialog_fingerprint_message_fail);
        handler.post(authenticationErrorRunnable);
        handler.post(authenticationFailedAttempts);

    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        authenticatedCryptoObject = result.getCryptoObject();
        // A pending reset would otherwise replace the success text with the hint.
        textViewFingerDialogHelper.removeCallbacks(mResetErrorTextRunnable);
        handler.post(authenticationSuccessRunnable);

    }


    public void setFingerPrintCallbackObject(FingerprintCallback fpCallback) {
        this.fingerprintCallback = fpCallback;
    }


    public interface FingerprintCallback {
        public void onAuthenticated(FingerprintManager.CryptoObject cryptoObject);

        public void onError();

        public void onFailedAttempts();
    }


}

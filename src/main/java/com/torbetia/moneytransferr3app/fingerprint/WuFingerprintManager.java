/*
 * Runs fingerprint sign-in for a Cordova plugin call. doFingerprintAuth stores the callback and
 * the before-login flag, shows a dialog the user cannot dismiss by back or outside touch, and
 * gives a WuFingerprintHandler a cipher built on the key store's private key. The handler then
 * calls onAuthenticated, onError or onFailedAttempts, and each of these answers the same
 * CallbackContext. Failures are sent as OK results with isTouched false and keep-callback set, so
 * the call stays open; success ends it. Before login the page gets only "success"; after login it
 * gets the stored username and the password decrypted with the cipher the authentication hands
 * back.
 */
package com.torbetia.moneytransferr3app.fingerprint;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.torbetia.moneytransferr3app.application.WUApplication;
import com.torbetia.moneytransferr3app.au.R;
import com.torbetia.moneytransferr3app.util.AndroidUtil;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.KeyStore;
import java.security.PrivateKey;

import javax.crypto.Cipher;

///////////////////////////////////////////////////////////////////////////
// *     Fingerprint functionality                                    *
///////////////////////////////////////////////////////////////////////////

public class WuFingerprintManager implements WuFingerprintHandler.FingerprintCallback {

    private Context mContext;
    /**
     * Set by each doFingerprintAuth and answered by all three callbacks; a later auth call
     * replaces it.
     */
    private CallbackContext mCallbackContext;
    /**
     * Handler of the running authentication; it is stopped on success, on error and on cancel.
     */
    private WuFingerprintHandler helper;
    private Dialog mFingerprintDialog;
    /**
     * Chooses what onAuthenticated sends: a bare success before login, or stored credentials after
     * login.
     */
    private boolean mIsBeforeLogin;
    private static WuFingerprintManager ourInstance;
    // The key store key that WuCryptUtil encrypts the stored credentials with, and the preference
    // WUApplication keeps the fingerprint password under.
    private static final String KEYSTORE_NAME = "AndroidKeyStore";
    private static final String CRYPT_ALIAS = "TorbeTia";
    private static final String FINGERPRINT_PASSWORD = "fingerprintPassword";

    /**
     * Returns the cached instance when one exists, otherwise a new manager bound to the given
     * context.
     */
    public static WuFingerprintManager getInstance(Context mContext) {
        if (ourInstance != null) {
            return ourInstance;
        } else {
            return new WuFingerprintManager(mContext);
        }
    }

    private WuFingerprintManager(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * True only on API 23 and up when the permission is granted, fingerprint hardware is present
     * and at least one fingerprint is enrolled.
     */
    public boolean isFingerprintAvailable() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (isFingerPrintEnrolled()) {
                return isFingerPrintEnrolled();
            }
            return false;
        } else {
            return false;
        }
    }

    private boolean isFingerPrintEnrolled() {
        boolean isFingerPrintEnrolled = false;
        // The version test is repeated here so that the FingerprintManager lookup below runs only
        // on API 23 and up; without the USE_FINGERPRINT permission the result is false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                ActivityCompat.checkSelfPermission(mContext, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            isFingerPrintEnrolled = false;
        } else {
            FingerprintManager fingerprintManager = mContext.getSystemService(FingerprintManager.class);
            // Enrollment is checked only when hardware is detected; no hardware gives false.
            isFingerPrintEnrolled = fingerprintManager.isHardwareDetected() ? fingerprintManager.hasEnrolledFingerprints() : false;
        }
        return isFingerPrintEnrolled;
    }

    /**
     * True only when a PIN, pattern or password protects the device and fingerprint is not usable.
     * It is false when the keyguard is not secure, and also false when a fingerprint is enrolled.
     */
    public boolean isScreenLockAvailable() {
        // Check if the user has enabled screen security by making sure the device
        // has a passcode/pattern set up.
        KeyguardManager mKeyguardManager = (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
        if (!mKeyguardManager.isKeyguardSecure()) {
            return false;
        }

        if (mKeyguardManager.isKeyguardSecure() && !isFingerPrintEnrolled()) {
            return true;
        } else {
            return false;
        }
    }

    public void showFingerprintDialog() {
        // The user's locale is applied to the activity before the dialog inflates, so the dialog
        // strings use that language and country; mContext is cast to Activity here.
        AndroidUtil.updateActivityLocale((Activity) mContext, WUApplication.getInstance(mContext).getUserLanguageCode(),
                WUApplication.getInstance(mContext).getUserCountry());
        mFingerprintDialog = new Dialog(mContext, android.R.style.Theme_Material_Light_Dialog);
        mFingerprintDialog.setContentView(R.layout.dialog_fingerprint);
        mFingerprintDialog.setTitle(mContext.getString(R.string.dialog_fingerprint_title));

        Button cancelBtn = (Button) mFingerprintDialog.findViewById(R.id.buttonFingerDialogCancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (helper != null)
                    helper.stopAuth();
                mFingerprintDialog.dismiss();
                // The page hears the cancel as a touch that did not authenticate.
                onFailedAttempts();
            }
        });

        // Because back and outside touch cannot close the dialog, the Cancel button is the user's
        // only way out, and it reports a failed attempt.
        mFingerprintDialog.setCancelable(false);
        mFingerprintDialog.show();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public void doFingerprintAuth(final CallbackContext callbackContext, boolean isBeforeLogin) {
        mCallbackContext = callbackContext;
        mIsBeforeLogin = isBeforeLogin;
        // The dialog is created first because the handler takes it in its constructor.
        showFingerprintDialog();
        FingerprintManager fingerprintManager = (FingerprintManager) mContext.getSystemService(Context.FINGERPRINT_SERVICE);
        helper = new WuFingerprintHandler(mContext, mFingerprintDialog);
        helper.setFingerPrintCallbackObject(this);
        // createCryptoObject may return null, and that null is passed on unchanged; after login,
        // onAuthenticated then answers with onError.
        helper.startAuth(fingerprintManager, createCryptoObject());
    }

    /**
     * A cipher on the key store's private key. The authentication hands it back on success, and
     * only it decrypts the stored password. Null when the key cannot be read.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private FingerprintManager.CryptoObject createCryptoObject() {
        try {
            KeyStore keyStore = KeyStore.getInstance(KEYSTORE_NAME);
            keyStore.load(null);
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            // Uses the private key stored under CRYPT_ALIAS; a missing alias or unusable key ends
            // in the catch and gives null.
            cipher.init(Cipher.DECRYPT_MODE, (PrivateKey) keyStore.getKey(CRYPT_ALIAS, null));
            return new FingerprintManager.CryptoObject(cipher);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The stored password decrypted with the cipher of the authentication, or "" when it does not
     * decrypt, as WUApplication.getFingerprintPassword answers.
     */
    private String decryptPassword(Cipher cipher) {
        try {
            // The preference holds Base64 text, so it is decoded first and then decrypted in one
            // doFinal with the authenticated cipher.
            byte[] encrypted = Base64.decode(WUApplication.getInstance(mContext).getPreferenceString(FINGERPRINT_PASSWORD), Base64.DEFAULT);
            return new String(cipher.doFinal(encrypted), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Overwrites any earlier fingerprint username and password.
     */
    public void storeCredentials(String username, String password){
        WUApplication.getInstance(mContext).setFingerprintUsername(username);
        WUApplication.getInstance(mContext).setFingerprintPassword(password);
    }

    public void updateCredentials(String userName, String newPassword){
        // Replaces the password only when the username matches the stored one, ignoring case;
        // otherwise nothing changes.
        if(userName.equalsIgnoreCase(WUApplication.getInstance(mContext).getFingerprintUsername())){
            WUApplication.getInstance(mContext).setFingerprintPassword(newPassword);
        }
    }

    @Override
    public void onAuthenticated(FingerprintManager.CryptoObject cryptoObject) {
        if(mFingerprintDialog != null && mFingerprintDialog.isShowing())
            mFingerprintDialog.dismiss();
        try{
            if(mIsBeforeLogin){
                // success ends the Cordova call, unlike the keep-callback results that failures
                // send.
                mCallbackContext.success("success");
            } else if(cryptoObject == null){
                // Without the key store's cipher the stored credentials are not released.
                onError();
            } else {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("username", WUApplication.getInstance(mContext).getFingerprintUsername());
                jsonObject.put("password", decryptPassword(cryptoObject.getCipher()));
                jsonObject.put("isTouched", true);
                // The page receives, for example, {"username": stored name, "password": decrypted
                // text, or "" when decryption fails, "isTouched": true}.
                mCallbackContext.success(jsonObject);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        // The handler is stopped after the result, and also when building the JSON threw.
        if(helper != null)
            helper.stopAuth();
    }

    @Override
    public void onError() {
        if(mFingerprintDialog != null && mFingerprintDialog.isShowing())
            mFingerprintDialog.dismiss();
        if(helper != null)
            helper.stopAuth();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("isTouched", false);
            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, jsonObject);
            pluginResult.setKeepCallback(true);
            mCallbackContext.sendPluginResult(pluginResult);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Toast.makeText(mContext, mContext.getString(R.string.toast_fingerprint_fail), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onFailedAttempts() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("isTouched", false);
            PluginResult pluginResult = new PluginResult(PluginResult.Status.OK, jsonObject);
            pluginResult.setKeepCallback(true);
            mCallbackContext.sendPluginResult(pluginResult);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}

/*
 * Copies settings from the older preference files into WUApplication in initiateMigration. It
 * copies the remembered login email, and, when the old login file marks fingerprint as opted in,
 * the username and password decrypted with R2CryptUtil. The old widget values are only read and
 * logged. Migration ends by setting the done flag in WUApplication. The two setter methods write
 * data back in the old layout, encrypting the fingerprint credentials the same way.
 */
package com.torbetia.moneytransferr3app.migrate;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.torbetia.moneytransferr3app.application.WUApplication;
import com.torbetia.moneytransferr3app.util.Log;

public final class R2R3Migrator {

    private static final String R2_PREF_LOGIN = "com.wu.login";
    private static final String R2_PREF_WIDGET = "com.wu.widget.preferences";
    private static final String R2_REMEMBER_ME_EMAIL = "username";

    // Fingerprint Keys
    private static final String R2_FINGERPRINT_OPTED = "isTouchidOpt";
    private static final String R2_FINGERPRINT_USERNAME = "name";
    private static final String R2_FINGERPRINT_PASSWORD = "pwd";

    // Widget Keys
    private static final String R2_WIDGET_SEND_AMOUNT = "sendAmount";
    private static final String R2_WIDGET_CURRENT_CURRENCY = "currentCurrency";
    private static final String R2_WIDGET_FINAL_AMOUNT = "finalAmount";
    private static final String R2_WIDGET_COUNTRY = "country";
    private static final String R2_WIDGET_IS_APP_LAUNCHED = "isAppLaunched";

    private static R2R3Migrator migratorInstance;
    private Context mContext;
    private WUApplication mWuApp;

    private R2R3Migrator(Context mContext) {
        this.mContext = mContext;
        mWuApp = WUApplication.getInstance(mContext);
    }

    public static R2R3Migrator getInstance(Context mContext) {
        if (migratorInstance == null) {
            migratorInstance = new R2R3Migrator(mContext);
        }
        return migratorInstance;
    }

    public void initiateMigration() {
        Log.i("R2R3 - >  initiateMigration");
        String rememberMeUsername;
        //Remember Me
        rememberMeUsername = PreferenceManager.getDefaultSharedPreferences(mContext).getString(R2_REMEMBER_ME_EMAIL, "");
        Log.i("R2R3 - > rememberMe " + rememberMeUsername);
        if (!TextUtils.isEmpty(rememberMeUsername)) {
            mWuApp.setRememberMeEmail(rememberMeUsername);
        }

        // Fingerprint
        SharedPreferences r2Login = mContext.getSharedPreferences(R2_PREF_LOGIN, Context.MODE_PRIVATE);
        // If the user opted in but either stored value is empty, nothing in WUApplication changes,
        // not even the opted flag.
        if (r2Login.getBoolean(R2_FINGERPRINT_OPTED, false)) {
            String r2Username = r2Login.getString(R2_FINGERPRINT_USERNAME, "");
            String r2Password = r2Login.getString(R2_FINGERPRINT_PASSWORD, "");
            if (!TextUtils.isEmpty(r2Username) && !TextUtils.isEmpty(r2Password)) {
                // getInstance is called only for its side effect: it loads the key store that the
                // static decrypt needs.
                R2CryptUtil.getInstance(mContext);
                // decrypt returns "" when the key or the ciphertext is bad, and that empty string
                // is stored as it is.
                String usern = R2CryptUtil.decrypt(r2Username);
                R2CryptUtil.getInstance(mContext);
                String passw = R2CryptUtil.decrypt(r2Password);
                Log.i("R2R3 - > userName " + usern);
                mWuApp.setFingerprintUsername(usern);
                mWuApp.setFingerprintPassword(passw);
                mWuApp.setFingerprintOpted(true);
                // Marks fingerprint as opted and the opt-in offer as unavailable.
                mWuApp.setFingerprintOptAvailable(false);
            }
        } else {
            mWuApp.setFingerprintOpted(false);
        }

        // Widgets
        SharedPreferences r2Widget = mContext.getSharedPreferences(R2_PREF_WIDGET, Context.MODE_PRIVATE);
        // The widget values are read only for the log below; none of them are moved.
        String r2SendAmount = r2Widget.getString(R2_WIDGET_SEND_AMOUNT, "");
        String r2CurrentCurrency = r2Widget.getString(R2_WIDGET_CURRENT_CURRENCY, "");
        String r2FinalAmount = r2Widget.getString(R2_WIDGET_FINAL_AMOUNT, "");

        Log.i("R2R3 - > Widget - sendAmount > " + r2SendAmount + " currentCurrency > "
                + r2CurrentCurrency + " finalAmount > " + r2FinalAmount + " country "
                + r2Widget.getString(R2_WIDGET_COUNTRY, "") + " isAppLaunched"
                + r2Widget.getBoolean(R2_WIDGET_IS_APP_LAUNCHED, false));

        // Set even when nothing was found to copy.
        mWuApp.setR2R3MigrationDone(true);

    }

    public void setR2RememberMeEmail(String email) {
        SharedPreferences.Editor rmEditor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
        rmEditor.putString(R2_REMEMBER_ME_EMAIL, email);
        // Also sets saveLogin to true next to the email.
        rmEditor.putBoolean("saveLogin", true);
        rmEditor.commit();
    }

    public void setR2FingerprintCreds(String username, String password) {
        SharedPreferences.Editor fpEditor = mContext.getSharedPreferences(R2_PREF_LOGIN, Context.MODE_PRIVATE).edit();
        Log.i("Storing in R2 - > " + username);
        // Same side effect as in migration: the key store must be loaded before the static
        // encrypt, and a failed encryption stores "".
        R2CryptUtil.getInstance(mContext);
        fpEditor.putString(R2_FINGERPRINT_USERNAME, R2CryptUtil.encrypt(username));
        R2CryptUtil.getInstance(mContext);
        fpEditor.putString(R2_FINGERPRINT_PASSWORD, R2CryptUtil.encrypt(password));
        // Sets the opted flag that initiateMigration checks before it reads these values.
        fpEditor.putBoolean(R2_FINGERPRINT_OPTED, true);
        fpEditor.commit();
    }
}

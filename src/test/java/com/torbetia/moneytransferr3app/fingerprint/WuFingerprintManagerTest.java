/*
 * Checks WuFingerprintManager's touch flow under Robolectric's fingerprint shadow. Credentials are
 * stored first; doFingerprintAuth then opens a dialog and asks the sensor for a touch, and the
 * shadow's authenticationFails or authenticationSucceeds drives the answer sent to an Answers
 * callback. Answers is built without a web view and only records results, so message() shows what
 * the page would receive. The key behind the cipher comes from the AndroidKeyStoreProvider that
 * DeviceKeyStore installs at application setup.
 */
package com.torbetia.moneytransferr3app.fingerprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;
import android.widget.TextView;

import com.torbetia.moneytransferr3app.au.R;
import com.torbetia.moneytransferr3app.plugins.Answers;

import org.apache.cordova.PluginResult;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WuFingerprintManagerTest {

    /** A finger not recognised answers "not touched" and keeps the dialog and callback for the next try. */
    @Test
    public void failedTouchKeepsWaitingThenSuccessHandsOutStoredCredentials() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // USE_FINGERPRINT is granted, and the shadow reports detected hardware with enrolled
        // fingers, so the manager goes ahead with the touch request.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        ShadowFingerprintManager sensor = Shadow.extract(activity.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setHasEnrolledFingerprints(true);
        // Credentials are stored before authentication because a successful touch hands them back.
        WuFingerprintManager.getInstance(activity).storeCredentials("ann@example.com", "pw1");
        Answers answers = new Answers(null);

        WuFingerprintManager.getInstance(activity).doFingerprintAuth(answers, false);
        sensor.authenticationFails();
        // Idling lets the failure callback's results reach the dialog and Answers before they are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.dialog_fingerprint_message_fail),
                ((TextView) dialog.findViewById(R.id.textViewFingerDialogHelper)).getText().toString());
        // A failed touch answers OK with keepCallback set and isTouched false, so the page keeps
        // its callback for the next result.
        assertEquals(PluginResult.Status.OK.ordinal(), answers.last().getStatus());
        assertTrue(answers.last().getKeepCallback());
        assertFalse(new JSONObject(answers.message()).getBoolean("isTouched"));

        sensor.authenticationSucceeds();
        // idleFor advances the main looper clock by two seconds, so work the manager posts with a
        // delay runs before the dialog is checked as closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // The success answer is a JSON object holding the stored username and password with
        // isTouched true.
        JSONObject creds = new JSONObject(answers.message());
        assertEquals("ann@example.com", creds.getString("username"));
        assertEquals("pw1", creds.getString("password"));
        assertTrue(creds.getBoolean("isTouched"));
        assertFalse(dialog.isShowing());
    }

    /** The touch is asked for with a cipher on the key store's key, and that cipher decrypts the password. */
    @Test
    public void touchIsBoundToTheKeyStoreCipherThatReleasesThePassword() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        ShadowFingerprintManager sensor = Shadow.extract(activity.getSystemService(FingerprintManager.class));
        WuFingerprintManager.getInstance(activity).storeCredentials("ann@example.com", "pw1");
        Answers answers = new Answers(null);

        WuFingerprintManager.getInstance(activity).doFingerprintAuth(answers, false);
        // pendingCryptoObject is read by reflection from the shadow's static field; it holds the
        // crypto object that was passed to authenticate.
        FingerprintManager.CryptoObject asked = ReflectionHelpers.getStaticField(ShadowFingerprintManager.class, "pendingCryptoObject");
        assertNotNull(asked);
        assertNotNull(asked.getCipher());
        sensor.authenticationSucceeds();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        // The password comes back as stored, so the cipher the touch was bound to decrypted it.
        assertEquals("pw1", new JSONObject(answers.message()).getString("password"));
    }
}

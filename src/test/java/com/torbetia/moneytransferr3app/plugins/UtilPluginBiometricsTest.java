/*
 * Checks UtilPlugin's fingerprint and screen-lock actions against Robolectric shadows of
 * FingerprintManager and KeyguardManager. Results are read both from the plugin's answers and from
 * the opt-in flags, username and password stored in WUApplication. setUp grants USE_FINGERPRINT,
 * marks sensor hardware present and the keyguard secure, but enrols no finger. Tests that need the
 * fingerprint path therefore enrol one first, and without it the answers fall back to the screen
 * lock. Credentials are stored through storeCredentials or storeScreenLockCredentials before the
 * actions that validate, update or reset them.
 */
package com.torbetia.moneytransferr3app.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Looper;

import com.torbetia.moneytransferr3app.AppRun;
import com.torbetia.moneytransferr3app.MainActivity;
import com.torbetia.moneytransferr3app.application.WUApplication;
import com.torbetia.moneytransferr3app.au.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.time.Duration;

import standin.PlatformServer;

/** UtilPlugin's fingerprint and screen-lock actions, with the device's sensor and keyguard set per test. */
@RunWith(RobolectricTestRunner.class)
public class UtilPluginBiometricsTest {

    private AppRun run;
    private MainActivity activity;
    private WUApplication wuApp;
    /**
     * Shadow of the fingerprint service, kept so tests can enrol a finger and simulate a
     * successful authentication on the same instance the plugin queries.
     */
    private ShadowFingerprintManager sensor;

    @Before
    public void setUp() throws Exception {
        run = new AppRun(new PlatformServer(1.0));
        activity = run.launch();
        wuApp = WUApplication.getInstance(activity);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        // Shadow.extract returns the Robolectric shadow behind the activity's real
        // FingerprintManager, so settings made on it are what the plugin sees.
        sensor = Shadow.extract(activity.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        shadowOf((KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE)).setIsKeyguardSecure(true);
    }

    @After
    public void tearDown() throws Exception {
        Answers.settle();
        run.stop();
    }

    /**
     * Calls a UtilPlugin action and parses its answer message as a JSON object at once, so it
     * suits only actions that have answered by the time the call returns.
     */
    private static JSONObject json(String action, String args) throws Exception {
        return new JSONObject(Answers.call("UtilPlugin", action, args).message());
    }

    /**
     * A single stored user and password used by every store, validate and login test; the login
     * tests compare the stored username against the one in here.
     */
    private static final String CREDS = "[{'username':'ann@example.com','password':'pw1'}]";

    @Test
    public void biometricConfigurationNamesTheFingerprint() throws Exception {
        // An enrolled finger on top of the detected hardware makes the configuration report
        // fingerprint; the next test, with none enrolled, gets screenlock.
        sensor.setHasEnrolledFingerprints(true);

        JSONObject status = json("getBiometricConfiguration", "[]");

        assertEquals("true", status.getString("is_biometric_configured"));
        assertEquals("fingerprint", status.getString("biometric_configuration"));
    }

    @Test
    public void biometricConfigurationFallsBackToTheScreenLock() throws Exception {
        // Hardware is present but no finger is enrolled, so the secure keyguard from setUp is what
        // gets reported.
        assertEquals("screenlock", json("getBiometricConfiguration", "[]").getString("biometric_configuration"));
    }

    @Test
    public void storedCredentialsComeBackAfterATouch() throws Exception {
        sensor.setHasEnrolledFingerprints(true);
        // validateTouchId hands back whatever storeCredentials saved, so the store has to happen
        // first.
        Answers.call("UtilPlugin", "storeCredentials", CREDS);

        Answers answers = Answers.call("UtilPlugin", "validateTouchId", "[]");
        // The successful touch is simulated only after the call, and the main looper is advanced
        // two seconds so that whatever the plugin posts in response has run before the answer is
        // read.
        sensor.authenticationSucceeds();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        JSONObject creds = new JSONObject(answers.message());
        assertEquals("ann@example.com", creds.getString("username"));
        assertEquals("pw1", creds.getString("password"));
        // A successful touch leaves the user opted in to fingerprint and not to screen lock.
        assertTrue(wuApp.isFingerprintOpted());
        assertFalse(wuApp.isScreenLockOpted());
    }

    @Test
    public void screenLockCredentialsAreStoredAndOptedIn() throws Exception {
        // Storing screen-lock credentials both opts the user in and withdraws the offer to opt in,
        // so isScreenLockOptAvailable becomes false.
        Answers.call("UtilPlugin", "storeScreenLockCredentials", CREDS);

        assertTrue(wuApp.isScreenLockOpted());
        assertFalse(wuApp.isScreenLockOptAvailable());
    }

    @Test
    public void screenLockValidationHandsOutStoredCredentialsOnceConfirmed() throws Exception {
        Answers.call("UtilPlugin", "storeScreenLockCredentials", CREDS);
        // Device security is set in addition to the keyguard-secure flag from setUp, and
        // validation is expected to start the system confirm-credential screen.
        shadowOf((KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE)).setIsDeviceSecure(true);

        Answers answers = Answers.call("UtilPlugin", "validateScreenLock", "[]");
        Intent confirm = shadowOf(activity).getNextStartedActivity();
        assertEquals(KeyguardManager.ACTION_CONFIRM_DEVICE_CREDENTIAL, confirm.getAction());
        // Feeding RESULT_OK back for that confirm intent is what makes the stored credentials
        // appear in the answer read next.
        shadowOf(activity).receiveResult(confirm, Activity.RESULT_OK, null);

        JSONObject creds = new JSONObject(answers.message());
        assertEquals("ann@example.com", creds.getString("username"));
        assertEquals("pw1", creds.getString("password"));
    }

    @Test
    public void fingerprintLoginOfTheOptedUserNeedsNoTouch() throws Exception {
        sensor.setHasEnrolledFingerprints(true);
        // The stored fingerprint username matches the one in CREDS and fingerprint is opted in, so
        // the login is answered success with no touch.
        wuApp.setFingerprintUsername("ann@example.com");
        wuApp.setFingerprintOpted(true);

        assertEquals("success", Answers.call("UtilPlugin", "authenticateBeforeLogin", CREDS).message());
    }

    @Test
    public void fingerprintLoginOfAnotherUserAsksForATouch() throws Exception {
        sensor.setHasEnrolledFingerprints(true);
        // The stored username differs from the one logging in, so no answer is given yet; the
        // fingerprint dialog is shown instead.
        wuApp.setFingerprintUsername("bob@example.com");
        wuApp.setFingerprintOpted(true);

        Answers answers = Answers.call("UtilPlugin", "authenticateBeforeLogin", CREDS);

        assertTrue(answers.results.isEmpty());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.imageViewFinger).isShown());
    }

    @Test
    public void screenLockLoginOfTheOptedUserNeedsNoCredential() throws Exception {
        // Screen-lock login also compares against the username kept under the fingerprint setter;
        // it matches and screen lock is opted in, so success comes back at once.
        wuApp.setFingerprintUsername("ann@example.com");
        wuApp.setScreenLockOpted(true);

        assertEquals("success", Answers.call("UtilPlugin", "authenticateScreenLockBeforeLogin", CREDS).message());
    }

    @Test
    public void optedUserNameIsHandedToThePage() throws Exception {
        // The username handed to the page is the one stored under the fingerprint setter, even
        // when only screen lock is opted in.
        wuApp.setFingerprintUsername("ann@example.com");
        wuApp.setScreenLockOpted(true);

        assertEquals("ann@example.com", json("setUserNameInJS", "[]").getString("username"));
    }

    @Test
    public void fingerprintOptIsOfferedUntilOptedIn() throws Exception {
        sensor.setHasEnrolledFingerprints(true);
        // With a finger enrolled and nothing stored, the fingerprint opt-in is offered.
        assertEquals("true", json("isTouchIdOptAvailable", "[]").getString("is_touchId_enabled"));

        // Storing credentials opts the user in, so the same question now answers false.
        Answers.call("UtilPlugin", "storeCredentials", CREDS);
        assertEquals("false", json("isTouchIdOptAvailable", "[]").getString("is_touchId_enabled"));
    }

    @Test
    public void fingerprintHardwareCountsOnlyWithAnEnrolledFinger() throws Exception {
        // Reported fingerprint hardware support needs both the sensor from setUp and an enrolled
        // finger: false before enrolling, true after.
        assertEquals("false", json("isTouchIdHWSupported", "[]").getString("is_touchId_hw_supported"));
        sensor.setHasEnrolledFingerprints(true);
        assertEquals("true", json("isTouchIdHWSupported", "[]").getString("is_touchId_hw_supported"));
    }

    @Test
    public void fingerprintOptInIsReported() throws Exception {
        wuApp.setFingerprintOpted(true);

        assertEquals("true", json("isTouchIdOpted", "[]").getString("is_touchId_opted"));
    }

    @Test
    public void screenLockOptIsOfferedWithoutAFingerprint() throws Exception {
        // With no finger enrolled and the keyguard secure from setUp, the screen-lock opt-in is
        // offered.
        assertEquals("true", json("isScreenLockOptAvailable", "[]").getString("is_screen_lock_enabled"));
    }

    @Test
    public void screenLockHardwareGivesWayToAnEnrolledFinger() throws Exception {
        // Screen-lock support reads true only while no finger is enrolled, so it flips in the
        // opposite direction from the fingerprint hardware answer in the previous test.
        assertEquals("true", json("isScreenLockHWSupported", "[]").getString("is_screen_lock_hw_supported"));
        sensor.setHasEnrolledFingerprints(true);
        assertEquals("false", json("isScreenLockHWSupported", "[]").getString("is_screen_lock_hw_supported"));
    }

    @Test
    public void screenLockOptInIsReported() throws Exception {
        wuApp.setScreenLockOpted(true);

        assertEquals("true", json("isScreenLockOpted", "[]").getString("is_screen_lock_opted"));
    }

    @Test
    public void resetCredentialsOfferTheFingerprintAgain() throws Exception {
        sensor.setHasEnrolledFingerprints(true);
        Answers.call("UtilPlugin", "storeCredentials", CREDS);

        // Resetting empties the stored username, clears the opt-in and makes the fingerprint
        // opt-in offered again.
        Answers.call("UtilPlugin", "resetCredentials", "[]");

        assertEquals("", wuApp.getFingerprintUsername());
        assertFalse(wuApp.isFingerprintOpted());
        assertTrue(wuApp.isFingerprintOptAvailable());
    }

    @Test
    public void resetScreenLockCredentialsOfferTheScreenLockAgain() throws Exception {
        Answers.call("UtilPlugin", "storeScreenLockCredentials", CREDS);

        // Screen-lock credentials are read back through the fingerprint password getter, so
        // resetting them empties that value as well as clearing the opt-in and re-offering it.
        Answers.call("UtilPlugin", "resetScreenLockCredentials", "[]");

        assertEquals("", wuApp.getFingerprintPassword());
        assertFalse(wuApp.isScreenLockOpted());
        assertTrue(wuApp.isScreenLockOptAvailable());
    }

    @Test
    public void cancelledFingerprintOptIsNoLongerOffered() throws Exception {
        // Cancelling before any credentials exist withdraws the offer without opting the user in.
        Answers.call("UtilPlugin", "cancelTouchIdOpt", "[]");

        assertFalse(wuApp.isFingerprintOptAvailable());
        assertFalse(wuApp.isFingerprintOpted());
    }

    @Test
    public void passwordIsUpdatedOnlyForTheStoredUser() throws Exception {
        Answers.call("UtilPlugin", "storeCredentials", CREDS);

        // A different user's update is ignored and the first password stays stored.
        Answers.call("UtilPlugin", "updatePassword", "[{'username':'bob@example.com','password':'pw2'}]");
        assertEquals("pw1", wuApp.getFingerprintPassword());

        // This username differs from the stored one only in letter case and the update is applied,
        // so the username comparison ignores case.
        Answers.call("UtilPlugin", "updatePassword", "[{'username':'ANN@example.com','password':'pw3'}]");
        assertEquals("pw3", wuApp.getFingerprintPassword());
    }
}

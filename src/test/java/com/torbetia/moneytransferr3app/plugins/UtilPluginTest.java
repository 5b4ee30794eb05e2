/*
 * Exercises UtilPlugin's actions other than biometrics on the app launched in setUp, mostly one
 * action per test. Each test checks an effect Robolectric can observe: values stored in
 * WUApplication, activities and chooser intents the activity started, broadcasts, dialogs,
 * connectivity callbacks, permission requests or requests seen by the PlatformServer. setUp clears
 * the activity's record of started activities, so intents from launch cannot satisfy the started()
 * checks. The helpers send each call to UtilPlugin and read the next started intent, optionally
 * checking its class or unwrapping a chooser. app() fakes an installed package with a launcher
 * entry for tests that involve outside apps.
 */
package com.torbetia.moneytransferr3app.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;

import com.appboy.Appboy;
import com.cynotec.mobile.library.MobileLibrary;
import com.helpshift.support.Support;
import com.torbetia.moneytransferr3app.AppRun;
import com.torbetia.moneytransferr3app.ContentCardsActivity;
import com.torbetia.moneytransferr3app.EGreetingActivity;
import com.torbetia.moneytransferr3app.IdentityToolkitActivity;
import com.torbetia.moneytransferr3app.LoadUrlActivity;
import com.torbetia.moneytransferr3app.MainActivity;
import com.torbetia.moneytransferr3app.application.WUApplication;
import com.torbetia.moneytransferr3app.au.R;
import com.torbetia.moneytransferr3app.widget.TapnGoPayment;
import com.wu.widget.FxWidget;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import io.card.payment.CardIOActivity;
import standin.PlatformServer;

/** UtilPlugin's actions other than biometrics, called on the plugin Cordova made for the started app. */
@RunWith(RobolectricTestRunner.class)
public class UtilPluginTest {

    private AppRun run;
    private MainActivity activity;
    private WUApplication wuApp;

    @Before
    public void setUp() throws Exception {
        run = new AppRun(new PlatformServer(1.0));
        activity = run.launch();
        wuApp = WUApplication.getInstance(activity);
        shadowOf(activity).clearNextStartedActivities();
    }

    @After
    public void tearDown() throws Exception {
        Answers.settle();
        run.stop();
    }

    /**
     * Every call in this class goes to UtilPlugin, so only the action and its argument array vary.
     */
    private static Answers call(String action, String args) throws Exception {
        return Answers.call("UtilPlugin", action, args);
    }

    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Checks that the next started intent targets the given class and returns it for further
     * checks; with nothing started, getComponent() on null throws.
     */
    private Intent started(Class<?> screen) {
        Intent intent = started();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Chooser intents carry the real intent under EXTRA_INTENT; this unwraps it from the next
     * started intent.
     */
    private Intent chosen() {
        return started().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /**
     * Runs everything queued on the main looper; tests call it after actions whose effects they
     * check on UI objects.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Registers pkg as installed and resolvable for a launcher MAIN intent, with an activity named
     * pkg plus ".Main". The returned ResolveInfo can also be registered for other intents, as the
     * mail and home tests do.
     */
    private ResolveInfo app(String pkg) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Main";
        ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        PackageInfo installed = new PackageInfo();
        installed.packageName = pkg;
        pm.installPackage(installed);
        pm.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), info);
        return info;
    }

    // stored values

    @Test
    public void rememberMeEmailReadsBackAndIsStoredEncrypted() throws Exception {
        call("setRememberMeEmail", "['ann@example.com']");

        assertEquals("ann@example.com", call("getRememberMeEmail", "[]").message());
        // The raw stored value differs from the address that was set, yet getRememberMeEmail
        // returns the original, so the plugin transforms it on store and reverses that on read.
        assertNotEquals("ann@example.com", wuApp.getUSRememberMeEmail());
    }

    @Test
    public void rememberMeEmailAlsoGoesToTheOlderStoreWhenMigrating() throws Exception {
        // With migration flagged, the email is also written unchanged under the "username" key of
        // the default shared preferences.
        wuApp.setR3toR2MigrateRequired(true);

        call("setRememberMeEmail", "['ann@example.com']");

        assertEquals("ann@example.com", PreferenceManager.getDefaultSharedPreferences(activity).getString("username", ""));
    }

    @Test
    public void kioskConfigReadsBack() throws Exception {
        // The kiosk config is kept as a string and returned character for character.
        call("setKioskConfig", "['{\"store\":\"7\"}']");

        assertEquals("{\"store\":\"7\"}", call("getKioskConfig", "[]").message());
    }

    @Test
    public void userCountryReadsBack() throws Exception {
        call("setUserCountry", "['GB']");

        assertEquals("GB", call("getUserCountry", "[]").message());
    }

    @Test
    public void userLanguageReadsBack() throws Exception {
        call("setUserLanguage", "['en_GB']");

        assertEquals("en_GB", call("getUserLanguage", "[]").message());
    }

    @Test
    public void themeIsStored() throws Exception {
        call("setTheme", "['knight']");

        assertEquals("knight", wuApp.getTheme());
    }

    @Test
    public void persistedValueReadsBack() throws Exception {
        // The first argument is the key and the second the value; reading takes the key alone.
        call("setPersistValue", "['lastTab','history']");

        assertEquals("history", call("getPersistValue", "['lastTab']").message());
    }

    @Test
    public void extendedLoginDataReadsBackUntilCleared() throws Exception {
        call("setExtendedLoginData", "['token-1']");
        assertEquals("token-1", call("getExtendedLoginData", "[]").message());

        // Once cleared, the getter answers an empty string rather than failing.
        call("clearExtendedLoginData", "[]");
        assertEquals("", call("getExtendedLoginData", "[]").message());
    }

    @Test
    public void widgetDataIsStoredAndTheWidgetUpdated() throws Exception {
        // Besides storing the data, the action sends an APPWIDGET_UPDATE broadcast aimed at
        // FxWidget; the test expects it to be the first broadcast the application recorded.
        call("setDataForWidget", "['{\"amount\":\"10\"}']");

        assertEquals("{\"amount\":\"10\"}", wuApp.getWidgetData());
        Intent update = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_UPDATE, update.getAction());
        assertEquals(FxWidget.class.getName(), update.getComponent().getClassName());
    }

    @Test
    public void cookieSettingsAreStoredAndAnswered() throws Exception {
        // Even with the setting ALL, the answer reports isLocalyticsEnabled as false.
        Answers answers = call("setCookieSettings", "['ALL']");

        assertEquals("ALL", wuApp.getCookieSettings());
        assertFalse(new JSONObject(answers.message()).getBoolean("isLocalyticsEnabled"));
    }

    @Test
    public void wuPayInstructionSettingIsStored() throws Exception {
        // The setting is stored as the string passed, so the getter returns "false" as text rather
        // than a boolean.
        call("showWUPayInstruction", "['false']");

        assertEquals("false", wuApp.isShowWUPayInstruction());
    }

    @Test
    public void branchLinkParametersAreReset() throws Exception {
        wuApp.setLinkFlow("send");
        wuApp.setLinkToken("t1");

        call("resetBranchIOURLParams", "[]");

        // Concatenating both values checks in one assertion that each is empty; a null would
        // appear as "null" and fail.
        assertEquals("", wuApp.getLinkFlow() + wuApp.getLinkToken());
    }

    // app flow

    @Test
    public void initializeDialogIsDismissed() throws Exception {
        // The activity shows its initialize dialog directly, so there is one to dismiss.
        activity.showInitializeDialog();
        Dialog splash = ShadowDialog.getLatestDialog();

        Answers answers = call("dismissInitializeDialog", "[]");
        // The dialog's state is checked only after the looper has run what the action queued.
        idle();

        assertFalse(splash.isShowing());
        assertTrue(answers.ok());
    }

    @Test
    public void changedLanguageReloadsThePageInIt() throws Exception {
        // The stored language is also used in the reloaded page's file name: fr_FR gives
        // /www/index_fr_FR.html.
        call("changeLanguage", "['fr_FR']");
        idle();

        assertEquals("fr_FR", wuApp.getUserLanguage());
        assertTrue(AppRun.page(), AppRun.page().contains("/www/index_fr_FR.html?"));
    }

    @Test
    public void assetVersionIsTheStoredOne() throws Exception {
        // The answer is the stored version number written as a decimal string.
        assertEquals(String.valueOf(wuApp.getVersion()), call("getAssetVersion", "[]").message());
    }

    @Test
    public void changedHostNameIsStoredAndTheAppInitializedAgain() throws Exception {
        // The request count before the call marks where the next request lands, so the check looks
        // at the first request made after changeHostName.
        int before = run.server.requests().size();

        call("changeHostName", "['qa1']");
        Answers.waitFor(() -> run.server.requests().size() > before);

        assertEquals("qa1", wuApp.getHostName());
        // A new host name leads to a fresh InitializeApp request to the server.
        assertTrue(run.server.requests().get(before).startsWith("POST /ps/InitializeApp"));
    }

    @Test
    public void changedStageAndPayHostNameIsStored() throws Exception {
        call("changeSnPHostName", "['snp2']");

        assertEquals("snp2", wuApp.getSNPHostName());
    }

    @Test
    public void changed3dsHostNameIsStored() throws Exception {
        call("changeHostName3DS", "['3ds3']");

        assertEquals("3ds3", wuApp.get3DSHostName());
    }

    @Test
    public void changeCountryForgetsTheLocaleAndAsksForIt() throws Exception {
        // changeCountry clears the locale choice and shows the activity's private localeDialog,
        // read through reflection, with its country list visible.
        call("changeCountry", "[]");
        idle();

        assertFalse(wuApp.isLocaleSelected());
        Dialog locale = ReflectionHelpers.getField(activity, "localeDialog");
        assertTrue(locale.isShowing());
        assertTrue(locale.findViewById(R.id.listViewCountry).isShown());
    }

    @Test
    public void appTypeIsToggled() throws Exception {
        // The transactional flag is a string that flips on each call; the first call after launch
        // gives "true".
        call("changeAppType", "[]");
        assertEquals("true", wuApp.isTransactional());

        call("changeAppType", "[]");
        assertEquals("false", wuApp.isTransactional());
    }

    @Test
    public void certificateCheckIsToggled() throws Exception {
        // Only the flip relative to the value after launch is checked, whichever value that was.
        boolean before = wuApp.isNativeHttp();

        call("changeCertificateCheck", "[]");

        assertEquals(!before, wuApp.isNativeHttp());
    }

    @Test
    public void fileIsWrittenUnderTheAppRoot() throws Exception {
        // filePath is resolved under the app's private "root" directory, so /www/env.json ends up
        // as root/www/env.json.
        Answers answers = call("updateFile", "[{'fileContent':'{\"env\":\"qa\"}','filePath':'/www/env.json'}]");

        assertEquals("Environment added successfully.", answers.message());
        File file = new File(activity.getDir("root", Context.MODE_PRIVATE), "www/env.json");
        assertEquals("{\"env\":\"qa\"}", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
    }

    @Test
    public void fileOutsideTheAppRootIsRefused() throws Exception {
        // A path whose ".." steps out of root is refused with "Failed to add environment.", and no
        // file appears in root's parent directory.
        Answers answers = call("updateFile", "[{'fileContent':'x','filePath':'/../evil.txt'}]");

        assertFalse(answers.ok());
        assertEquals("Failed to add environment.", answers.message());
        assertFalse(new File(activity.getDir("root", Context.MODE_PRIVATE).getParentFile(), "evil.txt").exists());
    }

    // sharing and outside apps

    @Test
    public void contentIsSharedAsText() throws Exception {
        // Sharing goes through a chooser; the wrapped ACTION_SEND carries the first argument as
        // text and the second as subject.
        call("shareContent", "['Try this app','Invite']");

        Intent share = chosen();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Try this app", share.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("Invite", share.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void eGreetingIsOpened() throws Exception {
        // The arguments map to content, an unchecked message and the jwturl extra, in that order.
        call("callShareContentVouchr", "['card-1','Happy day','https://jwt.example/t']");

        Intent intent = started(EGreetingActivity.class);
        assertEquals("https://jwt.example/t", intent.getStringExtra("jwturl"));
        assertEquals("card-1", intent.getStringExtra("content"));
    }

    @Test
    public void emailIsWrittenForEmailApps() throws Exception {
        // The arguments are subject, body and recipient, in that order.
        call("emailContent", "['Receipt','Your transfer','ann@example.com']");

        Intent mail = started();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("ann@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Receipt", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Your transfer", mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
        // The send intent carries a mailto: selector, so it is resolved against apps that handle
        // mailto: links.
        assertEquals("mailto:", mail.getSelector().getDataString());
    }

    @Test
    public void storePageIsOpenedAndTheRatingPromptStopped() throws Exception {
        // The store page for this package opens through a market: URI, and the stored rating value
        // is set to 0.
        call("gotoStore", "[]");

        assertEquals("market://details?id=" + activity.getPackageName(), started().getDataString());
        assertEquals(0, wuApp.getShowRating());
    }

    @Test
    public void emailInboxIsOpened() throws Exception {
        // app() makes com.mail launchable, and registering it for a mailto: VIEW intent makes it
        // the inbox the chooser wraps.
        ResolveInfo mail = app("com.mail");
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:")), mail);

        call("gotoEmailInbox", "[]");

        assertEquals("com.mail", chosen().getPackage());
    }

    @Test
    public void emailInboxChoiceLeavesOutAHandlerWithNoLauncher() throws Exception {
        ResolveInfo mail = app("com.mail");
        ResolveInfo compose = app("com.compose");
        // com.compose handles mailto: but loses its launcher entry, so it is left out: the chooser
        // wraps only com.mail and adds no initial intents.
        shadowOf(activity.getPackageManager()).removeResolveInfosForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.compose"), "com.compose");
        Intent mailto = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:"));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(mailto, mail);
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(mailto, compose);

        call("gotoEmailInbox", "[]");

        Intent chooser = started();
        assertEquals("com.mail", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getPackage());
        assertEquals(0, chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS).length);
    }

    @Test
    public void appSettingsAreOpened() throws Exception {
        call("navigateToSettingsApp", "[]");

        Intent intent = started();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        assertEquals("package:" + activity.getPackageName(), intent.getDataString());
    }

    @Test
    public void kioskModeIsLeftForTheHomeScreen() throws Exception {
        // Leaving kiosk mode starts a chooser over a HOME-category intent; com.home is registered
        // so that one resolves.
        ResolveInfo home = app("com.home");
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);

        call("diableKioskMode", "[]");

        assertTrue(chosen().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void installedAppIsReported() throws Exception {
        // The answer is the string "false" before app() registers the package and "true" after.
        assertEquals("false", call("isThirdPartyAppInstalled", "['com.wallet']").message());
        app("com.wallet");
        assertEquals("true", call("isThirdPartyAppInstalled", "['com.wallet']").message());
    }

    @Test
    public void installedAppIsOpened() throws Exception {
        app("com.wallet");

        call("openThirdPartyApp", "['com.wallet']");

        assertEquals("com.wallet", started().getComponent().getPackageName());
    }

    @Test
    public void appNotInstalledIsNotOpened() throws Exception {
        // With the package absent, the action is still valid but no activity is started.
        Answers answers = call("openThirdPartyApp", "['com.wallet']");

        assertTrue(answers.valid);
        assertNull(started());
    }

    // payments and sign-in

    @Test
    public void cardScanStartsOnceTheCameraIsAllowed() throws Exception {
        // The camera permission is granted first; with it the scan starts CardIOActivity directly.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        call("scanCard", "[]");

        started(CardIOActivity.class);
    }

    @Test
    public void sofortPaymentIsOpened() throws Exception {
        // The payment URL argument is passed on unchanged as the PAYMENT_URL extra.
        call("callSofortBanking", "['https://pay.example/p1']");

        Intent intent = started(MobileLibrary.class);
        assertEquals("https://pay.example/p1", intent.getStringExtra("PAYMENT_URL"));
    }

    @Test
    public void tapNGoPaymentIsOpened() throws Exception {
        // The argument object is passed to TapnGoPayment serialised as JSON in the "payment"
        // extra, so its fields can be parsed back out.
        call("doTapnGoSinglePayment", "[{'amount':'12.5'}]");

        Intent intent = started(TapnGoPayment.class);
        assertEquals("12.5", new JSONObject(intent.getStringExtra("payment")).getString("amount"));
    }

    @Test
    public void trustlyPaymentIsOpened() throws Exception {
        // The session URL reaches LoadUrlActivity under its LOAD_URL key.
        call("callTrustlyPayment", "['https://trustly.example/s']");

        Intent intent = started(LoadUrlActivity.class);
        assertEquals("https://trustly.example/s", intent.getStringExtra(LoadUrlActivity.LOAD_URL));
    }

    @Test
    public void inAppBrowserIsOpenedWithItsHeaderAndDoneButton() throws Exception {
        // The arguments are URL, header text, done text and an external flag; the string "true"
        // becomes a boolean extra.
        call("customInAppBrowser", "['https://help.example','Help','Close','true']");

        Intent intent = started();
        assertEquals("https://help.example", intent.getStringExtra(LoadUrlActivity.LOAD_URL));
        assertEquals("Help", intent.getStringExtra(LoadUrlActivity.HEADER_TEXT));
        assertEquals("Close", intent.getStringExtra(LoadUrlActivity.DONE_TEXT));
        assertTrue(intent.getBooleanExtra(LoadUrlActivity.OPEN_URL_EXTERNAL, false));
    }

    @Test
    public void googleSignInIsOpened() throws Exception {
        // Only the started screen is checked; sign-in itself is not driven further.
        call("signInWithGoogle", "[]");

        started(IdentityToolkitActivity.class);
    }

    // analytics

    @Test
    public void sdkEventReachesAppboy() throws Exception {
        // Appboy is enabled in WUApplication first; the event name sendMoneyStart reaches Appboy's
        // recorded events, read through reflection, as "Send Money Start".
        wuApp.setAppboyEnabled(true);

        call("triggerSDKEvent", "['sendMoneyStart','{\"amount\":\"5\",\"KOCHAVA_ATTR\":{\"corridor\":\"AU-IN\"}}']");

        List<String> events = ReflectionHelpers.getField(Appboy.getInstance(activity), "events");
        assertTrue(events.contains("Send Money Start"));
    }

    @Test
    public void appboyAttributesAreSet() throws Exception {
        wuApp.setAppboyEnabled(true);

        // Three kinds of attribute are set: a standard one, an array-valued custom one read back
        // as [IN], and a numeric custom one read back as the double 3.0.
        call("setAppboyAttribute", "[{'key':'email','value':'ann@example.com','isStandardAttribute':true},"
                + "{'key':'corridors','value':'IN','isStandardAttribute':false,'isArrayValued':true},"
                + "{'key':'transfers','value':3,'isStandardAttribute':false,'isArrayValued':false}]");
        Map<String, Object> attributes = ReflectionHelpers.getField(Appboy.getInstance(activity).getCurrentUser(), "attributes");
        // The attributes can land after the call returns, so the test waits for the last one
        // before reading any.
        Answers.waitFor(() -> attributes.containsKey("transfers"));

        assertEquals("ann@example.com", attributes.get("email"));
        assertEquals("[IN]", attributes.get("corridors").toString());
        assertEquals(3.0, attributes.get("transfers"));
    }

    @Test
    public void helpFaqIsOpenedInTheUserLanguage() throws Exception {
        call("triggerHelpShiftFAQ", "[]");

        // With no language set, the FAQ is opened with the language en_AU.
        assertEquals("en_AU", ReflectionHelpers.getStaticField(Support.class, "language"));
    }

    @Test
    public void helpChatIsOpenedInTheUserLanguage() throws Exception {
        wuApp.setUserLanguage("fr_FR");

        call("triggerHelpShiftChat", "[]");

        // The language part of the stored fr_FR is combined with AU, so Support receives fr_AU
        // rather than fr_FR.
        assertEquals("fr_AU", ReflectionHelpers.getStaticField(Support.class, "language"));
    }

    @Test
    public void zumigoIdentifyAsksForACellularNetwork() throws Exception {
        // The identify action requests a cellular network, which shows as exactly one registered
        // network callback.
        call("triggerZumigoIdentifyMdn", "['S-1']");

        assertEquals(1, shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkCallbacks().size());
    }

    @Test
    public void contentCardsAreOpened() throws Exception {
        call("gotoBrazeContentCards", "[]");

        started(ContentCardsActivity.class);
    }

    @Test
    public void contentCardCountsAreAnswered() throws Exception {
        // With no content cards loaded, both counts answer the string "0".
        assertEquals("0", call("getBrazeContentCardsUnviewedCount", "[]").message());
        assertEquals("0", call("getBrazeContentCardsCount", "[]").message());
    }

    // permissions and device state

    @Test
    public void grantedPermissionsAreListed() throws Exception {
        // With notifications disabled, the answer omits IsNotificationEnabled instead of reporting
        // it false, while location, contacts and camera read true.
        shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);

        JSONObject permissions = new JSONObject(call("getAppPermissions", "[]").message());

        assertTrue(permissions.getBoolean("IsLocationEnabled"));
        assertTrue(permissions.getBoolean("IsContactsEnabled"));
        assertTrue(permissions.getBoolean("IsCameraEnabled"));
        assertFalse(permissions.has("IsNotificationEnabled"));
    }

    @Test
    public void missingPermissionIsAskedFor() throws Exception {
        // Contacts access is not granted, so the plugin requests READ_CONTACTS and gives no answer
        // yet.
        Answers answers = call("requestContactsPermission", "[]");

        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(answers.results.isEmpty());
    }

    @Test
    public void grantedPermissionIsAnsweredAtOnce() throws Exception {
        // With fine location already granted, the request is answered ok without asking the user.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

        assertTrue(call("requestLocationPermission", "[]").ok());
    }

    @Test
    public void mobileDataSettingIsReported() throws Exception {
        assertEquals("true", call("isCellularNetworkAvailable", "[]").message());
        // The answer follows the mobile_data secure setting: unset reads as "true", and 0 reads as
        // "false".
        Settings.Secure.putInt(activity.getContentResolver(), "mobile_data", 0);
        assertEquals("false", call("isCellularNetworkAvailable", "[]").message());
    }

    @Test
    public void callOverCellularAsksForACellularNetwork() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);

        // Calling a URL over cellular requests a cellular network, which registers one callback;
        // the server's own address is the target.
        call("triggerAPIViaCellularForURL", "['" + run.server.baseUrl() + "/check']");

        assertEquals(1, shadowOf(connectivity).getNetworkCallbacks().size());
    }

    @Test
    public void pushNotificationStatusFollowsTheSystemSetting() throws Exception {
        // The status reads "Opted" while notifications are enabled and "Denied" once the
        // notification manager reports them disabled.
        assertEquals("Opted", call("getPushNotificationAuthorizationStatus", "[]").message());
        shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        assertEquals("Denied", call("getPushNotificationAuthorizationStatus", "[]").message());
    }

    // httpPost and unknown actions

    @Test
    public void httpPostAnswersTheServerBody() throws Exception {
        // The post body and headers are sent to the server's CreateSession path, and the
        // country_code NZ in the body comes back as the dataCenter DC-NZ.
        Answers answers = call("httpPost", "[{'url':'" + run.server.baseUrl() + "/ps/CreateSession','methodType':'POST',"
                + "'postBody':'{\"device\":{\"id\":\"d1\"},\"locale\":{\"country_code\":\"NZ\"}}','header':{'headers':{'X-Channel':'app'}}}]");
        // The httpPost answer arrives after the call returns, so the test waits for it before
        // reading.
        Answers.waitFor(() -> answers.last() != null);

        assertTrue(answers.ok());
        assertEquals("DC-NZ", new JSONObject(answers.message()).getJSONObject("security").getString("dataCenter"));
    }

    @Test
    public void httpPostErrorIsAnsweredAsError() throws Exception {
        // The server answers 404 for an unknown path, and the plugin relays this as an error whose
        // message contains the status code.
        Answers answers = call("httpPost", "[{'url':'" + run.server.baseUrl() + "/ps/Missing','methodType':'GET','header':{'headers':{}}}]");
        Answers.waitFor(() -> answers.last() != null);

        assertFalse(answers.ok());
        assertTrue(answers.message(), answers.message().contains("404"));
    }

    @Test
    public void unknownActionIsRefused() throws Exception {
        // An unrecognised action name is answered as invalid with the message "Invalid action".
        Answers answers = call("openDoor", "[]");

        assertFalse(answers.valid);
        assertEquals("Invalid action", answers.message());
    }
}

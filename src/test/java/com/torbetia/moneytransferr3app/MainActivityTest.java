/*
 * Launches MainActivity under Robolectric against a local PlatformServer and checks the start
 * path. This covers the Application type, the first-run country and language dialog, and the
 * alerts for a rooted device, no network, an unreachable service and too old an app. It also
 * covers asset sync, the index URL in the web view, and plugin calls made through Answers. setUp
 * clears the static singletons and the static web view, so each test starts from fresh process
 * state. serve must run before a launch because it writes the config.json that points the app at
 * the server. waitFor pumps the main looper while background work and the server answer.
 */
package com.torbetia.moneytransferr3app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.google.android.gms.common.api.GoogleApiClient;
import com.torbetia.moneytransferr3app.application.WUApplication;
import com.torbetia.moneytransferr3app.application.WuBranchApplication;
import com.torbetia.moneytransferr3app.au.R;
import com.torbetia.moneytransferr3app.migrate.R2R3Migrator;
import com.torbetia.moneytransferr3app.model.LocaleCountryModel;
import com.torbetia.moneytransferr3app.plugins.Answers;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import siftscience.android.Sift;
import standin.PlatformServer;

/** The start: Application, launcher Activity, country and language choice, InitializeApp, web view. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Null until serve runs; tearDown stops it only if set, and a test that stops it itself sets
     * it back to null.
     */
    private PlatformServer server;
    private Context context;
    /**
     * Kept by launch and launchWithLocaleChosen so that tearDown can take the screen down.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        // Process-wide state of the app: a new app per test starts without it.
        ReflectionHelpers.setStaticField(WUApplication.class, "wuApp", null);
        // getWebView reads this field and several tests wait for it to become non-null, so a value
        // left over from an earlier test would satisfy those waits at once.
        ReflectionHelpers.setStaticField(MainActivity.class, "webView", null);
        // Public static, so it is reset directly; the link test's check that it is set only means
        // something if it starts null.
        MainActivity.branchioParams = null;
        ReflectionHelpers.setStaticField(R2R3Migrator.class, "migratorInstance", null);
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Destroying the screen also stops Cordova's page-load timer, whose alert would reach later tests.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        if (server != null) {
            server.stop();
        }
    }

    /** Starts the stand-in and points the app's config.json (the copy under its root folder) at it. */
    private void serve(PlatformServer platform) throws IOException {
        // Port 0 lets the server take a free port; baseUrl then gives the actual address used in
        // the config below.
        server = platform.start(0);
        // The file sits under the app's private root folder, the same folder where the index page
        // is later checked.
        File config = new File(context.getDir("root", Context.MODE_PRIVATE), "www/config.json");
        // Needed on first use, since FileWriter cannot create a file whose www folder does not
        // exist.
        config.getParentFile().mkdirs();
        FileWriter writer = new FileWriter(config);
        // psUrl is the base URL plus /ps, which matches the POST /ps/InitializeApp request one
        // test looks for; regionName is fixed to emea.
        writer.write("{\"psUrl\":\"" + server.baseUrl() + "/ps\",\"regionName\":\"emea\"}");
        writer.close();
    }

    /** A later launch: country and language were chosen before. */
    private MainActivity launchWithLocaleChosen(Uri link) {
        // Storing country AU, language en_AU and the selected flag skips the country dialog, so
        // the expected page is index_en_AU.html.
        WUApplication wuApp = WUApplication.getInstance(context);
        wuApp.setUserCountry("AU");
        wuApp.setUserLanguage("en_AU");
        wuApp.setLocaleSelected(true);
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launcher intent carries the given link as its data; null leaves it without data.
        controller = Robolectric.buildActivity(MainActivity.class, launcher.setData(link)).setup();
        return controller.get();
    }

    private static String loadedUrl() {
        // Fails if no web view is set yet, so callers first wait for getWebView to be non-null.
        return shadowOf((WebView) MainActivity.getWebView().getView()).getLastLoadedUrl();
    }

    private static String alertTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Gives null when there is no dialog or the latest one has no alert title view, which lets
        // waitFor poll until an alert appears.
        TextView title = dialog == null ? null : (TextView) dialog.findViewById(R.id.dialog_alert_title);
        return title == null ? null : title.getText().toString();
    }

    private ActivityController<MainActivity> launch() {
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
    }

    /** Runs the main looper until the condition holds, while AsyncTasks and the server work. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 600 rounds of an idle plus a 25 ms sleep, so 15 seconds of sleeping before the
        // final check.
        for (int i = 0; i < 600 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // Checked once more, so a condition that became true in the last round still passes.
        assertTrue("condition not met in time", condition.call());
    }

    @Test
    public void launcherStartsTheApplicationAndReachesResumed() throws IOException {
        serve(new PlatformServer(1.0));
        MainActivity activity = launch().get();

        // Under Robolectric the application context is an instance of the manifest's application
        // class.
        assertTrue(context instanceof WuBranchApplication);
        assertEquals(Stage.RESUMED, ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(activity));
        // What the screen shows (the README's start command prints it): the activity, then its dialog.
        printViews(activity.getWindow().getDecorView(), "");
        // On a first launch the latest dialog is the country dialog, so it is not null here.
        printViews(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "");
    }

    private static void printViews(View view, String indent) {
        // Only TextViews print their text, in quotes; other views print just their class name.
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + text);
        // Children print depth first, each level indented two more spaces.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printViews(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }

    @Test
    public void firstLaunchShowsTheCountryListFromTheAssets() throws IOException {
        serve(new PlatformServer(1.0));
        launch();

        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView countries = dialog.findViewById(R.id.listViewCountry);
        assertTrue(dialog.isShowing());
        // The country list from the assets holds four entries, with Australia first.
        assertEquals(4, countries.getAdapter().getCount());
        assertEquals("Australia", ((LocaleCountryModel) countries.getAdapter().getItem(0)).getCountryName());
        assertEquals(context.getString(R.string.locale_country_title),
                ((TextView) dialog.findViewById(R.id.textViewLocaleTitle)).getText().toString());
    }

    @Test
    public void choosingCountryAndLanguageInitializesAppAndLoadsTheIndexPage() throws Exception {
        serve(new PlatformServer(1.0).library("Evergage").library("Appboy").library("Kochava"));
        final MainActivity activity = launch().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView countries = dialog.findViewById(R.id.listViewCountry);
        // Position 3 is the fourth country; the later checks (cc=US, country_code US) show it is
        // the US.
        countries.performItemClick(null, 3, 3);
        // Next switches the same dialog from the country list to the language list.
        dialog.findViewById(R.id.buttonLocaleNext).performClick();
        ListView languages = dialog.findViewById(R.id.listViewLanguage);
        // Index 1 of the US languages is es_US, which is the one picked next.
        assertEquals("es_US", languages.getAdapter().getItem(1).toString());
        languages.performItemClick(null, 1, 1);
        dialog.findViewById(R.id.buttonLocaleNext).performClick();

        // Initialization runs off the main thread, so the looper is pumped until the web view
        // exists.
        waitFor(() -> MainActivity.getWebView() != null);
        String url = loadedUrl();
        String root = activity.getDir("root", Context.MODE_PRIVATE).getAbsolutePath();
        // The page is chosen per locale: es_US gives index_es_US.html under the root folder,
        // followed by a query string.
        assertTrue(url, url.startsWith("file:///" + root + "/www/index_es_US.html?"));
        // isEvergageEnabled=true follows from the server listing the Evergage library.
        assertTrue(url, url.contains("&cc=US&") && url.contains("&isEvergageEnabled=true&"));
        assertTrue(new File(root, "www/index_es_US.html").exists());
        List<String> requests = server.requests();
        // The language sent is es, the part of es_US before the underscore, alongside country_code
        // US.
        assertTrue(requests.toString(), requests.stream().anyMatch(r -> r.startsWith("POST /ps/InitializeApp ")
                && r.contains("\"country_code\":\"US\"") && r.contains("\"language_code\":\"es\"")));
    }

    @Test
    public void volumeKeyIsLeftToTheSystemOutsideKioskMode() throws IOException {
        serve(new PlatformServer(1.0));
        MainActivity activity = launch().get();

        // False leaves the volume key to the system.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
    }

    @Test
    public void rootedDeviceGetsTheBlockingAlert() throws IOException {
        serve(new PlatformServer(1.0));
        // Adding test-keys to the build tags makes the app treat the device as rooted.
        ShadowBuild.setTags("release-keys,test-keys");

        launch();

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(alert);
        assertTrue(alert.isShowing());
        assertEquals(context.getString(R.string.block_rooted_device), shadowOf(alert).getMessage().toString());
        // The rooted check stops the start before any request reaches the server.
        assertTrue(server.requests().isEmpty());
    }

    @Test
    public void noNetworkGivesTheNetworkUnavailableAlert() throws Exception {
        serve(new PlatformServer(1.0));
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network stands for no connection at all.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        launchWithLocaleChosen(null);

        // The alert comes from background work, so the test polls until it appears.
        waitFor(() -> alertTitle() != null);
        assertEquals(context.getString(R.string.dialog_no_connectivity_title), alertTitle());
        assertTrue(server.requests().isEmpty());
    }

    @Test
    public void unreachableServiceGivesTheServiceUnavailableAlert() throws Exception {
        serve(new PlatformServer(1.0));
        // Stopping the server right after writing the config leaves the app a URL with nothing
        // listening on it.
        server.stop();

        launchWithLocaleChosen(null);

        waitFor(() -> alertTitle() != null);
        assertEquals(context.getString(R.string.dialog_service_unavailable_title), alertTitle());
        // No web view is created when the service cannot be reached.
        assertNull(MainActivity.getWebView());
        // Nulled so that tearDown does not stop the server a second time.
        server = null;
    }

    @Test
    public void appBelowTheLowestAllowedVersionMustUpdateFromTheStore() throws Exception {
        // With minAppVersion at 2.0 the app counts as below the lowest allowed version, so it gets
        // the store update alert instead of a web view.
        serve(new PlatformServer(1.0).minAppVersion(2.0));

        launchWithLocaleChosen(null);

        waitFor(() -> alertTitle() != null);
        assertEquals(context.getString(R.string.dialog_store_update_title), alertTitle());
        assertNull(MainActivity.getWebView());
    }

    @Test
    public void newerServerAssetsAreSyncedBeforeTheIndexPageLoads() throws Exception {
        // Server version 1.1 with a changed index_en_AU.html: the start writes it into www before
        // the page loads, and the stored version becomes 1.1.
        serve(new PlatformServer(1.1).asset("index_en_AU.html", "<html>synced</html>"));

        MainActivity activity = launchWithLocaleChosen(null);

        waitFor(() -> MainActivity.getWebView() != null);
        File index = new File(activity.getDir("root", Context.MODE_PRIVATE), "www/index_en_AU.html");
        assertEquals("<html>synced</html>", new String(Files.readAllBytes(index.toPath()), StandardCharsets.UTF_8));
        assertEquals(1.1, WUApplication.getInstance(context).getVersion(), 0);
        // clientVersion in the page URL carries the synced version, 1.1.
        assertTrue(loadedUrl(), loadedUrl().contains("/www/index_en_AU.html?") && loadedUrl().contains("&clientVersion=1.1&"));
    }

    @Test
    public void branchLinkParametersReachMainActivityForTheWebApp() throws Exception {
        serve(new PlatformServer(1.0).library("Branchio"));
        // The link's query src=sendmoney becomes the src key of branchioParams.
        MainActivity activity = launchWithLocaleChosen(Uri.parse("https://link.example/open?src=sendmoney"));
        waitFor(() -> MainActivity.getWebView() != null);

        // The params are checked only after hideInitializeDialog has run.
        activity.hideInitializeDialog();

        assertNotNull(MainActivity.branchioParams);
        assertEquals("sendmoney", MainActivity.branchioParams.getString("src"));
    }

    @Test
    public void siftScienceOnStartsAndTheSignedInAccountReachesSift() throws Exception {
        serve(new PlatformServer(1.0).library("SiftScience"));
        launchWithLocaleChosen(null);
        waitFor(() -> MainActivity.getWebView() != null);
        // Sift's singleton, read by reflection so its user id can be asked for later.
        Object sift = ReflectionHelpers.getStaticField(Sift.class, "instance");
        // Sift's collection asks Google Play services for the location client, which checks the manifest.
        Answers.settle();
        // The location client held by Sift's app state collector; the test waits until it is no
        // longer connecting before calling setUser.
        GoogleApiClient location = ReflectionHelpers.getField(ReflectionHelpers.getStaticField(Sift.class, "appStateCollector"), "googleApiClient");
        waitFor(() -> !location.isConnecting());

        // A signed-in user's preferredCustomer.accountNbr, here 2041, becomes Sift's user id.
        Answers.call("UtilPlugin", "setUser", "[{'preferredCustomer':{'accountNbr':'2041'}}]");
        waitFor(() -> "2041".equals(ReflectionHelpers.callInstanceMethod(sift, "getUserId")));
        // The argument 'null' clears the user id again.
        Answers.call("UtilPlugin", "setUser", "['null']");
        waitFor(() -> ReflectionHelpers.callInstanceMethod(sift, "getUserId") == null);
    }

    @Test
    public void earlierAppsRememberedEmailAndFingerprintCredentialsMoveOverAtStart() throws Exception {
        serve(new PlatformServer(1.0));
        // Email and fingerprint credentials are saved through R2R3Migrator before the launch.
        R2R3Migrator earlierApp = R2R3Migrator.getInstance(context);
        earlierApp.setR2RememberMeEmail("ann@example.com");
        earlierApp.setR2FingerprintCreds("ann@example.com", "pw1");

        launchWithLocaleChosen(null);

        WUApplication wuApp = WUApplication.getInstance(context);
        // The launch copies them into WUApplication and marks the migration done; a saved
        // fingerprint login also turns fingerprint opt-in on.
        assertTrue(wuApp.isR2R3MigrationDone());
        assertEquals("ann@example.com", wuApp.getRememberMeEmail());
        assertEquals("ann@example.com", wuApp.getFingerprintUsername());
        assertEquals("pw1", wuApp.getFingerprintPassword());
        assertTrue(wuApp.isFingerprintOpted());
    }

    @Test
    public void scannedCardReachesThePageWithItsNumberAndExpiry() throws Exception {
        serve(new PlatformServer(1.0));
        MainActivity activity = launchWithLocaleChosen(null);
        waitFor(() -> MainActivity.getWebView() != null);
        // Camera permission is granted first, so scanCard starts the card scanner directly.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        // Answers.call returns a handle whose message is read once the scan result arrives.
        Answers answers = Answers.call("UtilPlugin", "scanCard", "[]");
        Intent scan = shadowOf(activity).getNextStartedActivity();
        assertEquals(CardIOActivity.class.getName(), scan.getComponent().getClassName());
        // Two years ahead puts the expiry in the future, whatever year the test runs in.
        int year = Calendar.getInstance().get(Calendar.YEAR) + 2;
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(
                "io.card.payment.scanResult", new CreditCard("4111111111111111", 12, year, null, null, null)));

        JSONObject card = new JSONObject(answers.message());
        // The page gets the number in groups of four: 4111111111111111 becomes 4111 1111 1111
        // 1111.
        assertEquals("4111 1111 1111 1111", card.getString("cardNumber"));
        assertEquals(12, card.getInt("expMonth"));
        assertEquals(year, card.getInt("expYear"));
    }
}

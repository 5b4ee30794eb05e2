package com.torbetia.moneytransferr3app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.torbetia.moneytransferr3app.application.WUApplication;
import com.torbetia.moneytransferr3app.application.WuBranchApplication;
import com.torbetia.moneytransferr3app.au.R;
import com.torbetia.moneytransferr3app.model.LocaleCountryModel;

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
import java.util.List;
import java.util.concurrent.Callable;

import standin.PlatformServer;

/** The start: Application, launcher Activity, country and language choice, InitializeApp, web view. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private PlatformServer server;
    private Context context;

    @Before
    public void setUp() throws IOException {
        // WUApplication is a process-wide singleton; each test gets a new app and so a new one.
        ReflectionHelpers.setStaticField(WUApplication.class, "wuApp", null);
        context = RuntimeEnvironment.getApplication();
        server = new PlatformServer(1.0).library("Evergage").start(0);
        File config = new File(context.getDir("root", Context.MODE_PRIVATE), "www/config.json");
        config.getParentFile().mkdirs();
        FileWriter writer = new FileWriter(config);
        writer.write("{\"psUrl\":\"" + server.baseUrl() + "/ps\",\"regionName\":\"emea\"}");
        writer.close();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ActivityController<MainActivity> launch() {
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return Robolectric.buildActivity(MainActivity.class, launcher).setup();
    }

    /** Runs the main looper until the condition holds, while AsyncTasks and the server work. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue("condition not met in time", condition.call());
    }

    @Test
    public void launcherStartsTheApplicationAndReachesResumed() {
        ActivityController<MainActivity> controller = launch();

        assertTrue(context instanceof WuBranchApplication);
        assertEquals(Stage.RESUMED, ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(controller.get()));
    }

    @Test
    public void firstLaunchShowsTheCountryListFromTheAssets() {
        launch();

        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView countries = dialog.findViewById(R.id.listViewCountry);
        assertTrue(dialog.isShowing());
        assertEquals(4, countries.getAdapter().getCount());
        assertEquals("Australia", ((LocaleCountryModel) countries.getAdapter().getItem(0)).getCountryName());
        assertEquals(context.getString(R.string.locale_country_title),
                ((TextView) dialog.findViewById(R.id.textViewLocaleTitle)).getText().toString());
    }

    @Test
    public void choosingCountryAndLanguageInitializesAppAndLoadsTheIndexPage() throws Exception {
        final MainActivity activity = launch().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView countries = dialog.findViewById(R.id.listViewCountry);
        countries.performItemClick(null, 3, 3);
        dialog.findViewById(R.id.buttonLocaleNext).performClick();
        ListView languages = dialog.findViewById(R.id.listViewLanguage);
        assertEquals("es_US", languages.getAdapter().getItem(1).toString());
        languages.performItemClick(null, 1, 1);
        dialog.findViewById(R.id.buttonLocaleNext).performClick();

        waitFor(() -> MainActivity.getWebView() != null);
        String url = shadowOf((WebView) MainActivity.getWebView().getView()).getLastLoadedUrl();
        String root = activity.getDir("root", Context.MODE_PRIVATE).getAbsolutePath();
        assertTrue(url, url.startsWith("file:///" + root + "/www/index_es_US.html?"));
        assertTrue(url, url.contains("&cc=US&") && url.contains("&isEvergageEnabled=true&"));
        assertTrue(new File(root, "www/index_es_US.html").exists());
        List<String> requests = server.requests();
        assertTrue(requests.toString(), requests.stream().anyMatch(r -> r.startsWith("POST /ps/InitializeApp ")
                && r.contains("\"country_code\":\"US\"") && r.contains("\"language_code\":\"es\"")));
    }

    @Test
    public void rootedDeviceGetsTheBlockingAlert() {
        ShadowBuild.setTags("release-keys,test-keys");

        launch();

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(alert);
        assertTrue(alert.isShowing());
        assertEquals(context.getString(R.string.block_rooted_device), shadowOf(alert).getMessage().toString());
        assertTrue(server.requests().isEmpty());
    }

    @Test
    public void noNetworkGivesTheNetworkUnavailableAlert() throws Exception {
        WUApplication wuApp = WUApplication.getInstance(context);
        wuApp.setUserCountry("FR");
        wuApp.setUserLanguage("fr_FR");
        wuApp.setLocaleSelected(true);
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);

        launch();

        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_alert_title) != null);
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_alert_title);
        assertEquals(context.getString(R.string.dialog_no_connectivity_title), title.getText().toString());
        assertTrue(server.requests().isEmpty());
    }
}

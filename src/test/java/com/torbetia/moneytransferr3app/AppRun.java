/*
 * Prepares the app under Robolectric as it would be on a later launch. It clears static singletons
 * and deep-link state that an earlier test could leave, starts a PlatformServer on a free port and
 * writes its URL into www/config.json, and stores AU country, en_AU language and a chosen locale.
 * launch then builds MainActivity and idles the main looper until its Cordova web view exists.
 * callUtil invokes UtilPlugin actions and collects each answer the callback sends into answers.
 * The constructor must finish before launch, and stop shuts the server.
 */
package com.torbetia.moneytransferr3app;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.torbetia.moneytransferr3app.application.WUApplication;
import com.torbetia.moneytransferr3app.migrate.R2R3Migrator;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import standin.PlatformServer;

/** The app started as on a later launch (locale chosen) against the platform stand-in, with its page up. */
public class AppRun {

    public final Context context = RuntimeEnvironment.getApplication();
    public final PlatformServer server;
    /**
     * Filled in call order; string results are stored as text, any other result as its raw message
     * object.
     */
    public final List<String> answers = new ArrayList<>();

    public AppRun(PlatformServer platform) throws IOException {
        // Static fields can keep objects from an earlier test; nulling them makes this run create
        // a new application, web view and migrator.
        ReflectionHelpers.setStaticField(WUApplication.class, "wuApp", null);
        ReflectionHelpers.setStaticField(MainActivity.class, "webView", null);
        ReflectionHelpers.setStaticField(R2R3Migrator.class, "migratorInstance", null);
        // links handed on by an earlier run
        MainActivity.branchioParams = MainActivity.appboyParams = MainActivity.kochavaParams = MainActivity.INAPP_MESSAGE = null;
        MainActivity.branchFlowCalled = MainActivity.appboyFlowCalled = MainActivity.kochavaFlowCalled = false;
        // Port 0 picks a free port, and baseUrl then gives the address written into the config.
        server = platform.start(0);
        // The file goes under www in the app's private root directory, which is created first so
        // the writer can create the file.
        File config = new File(context.getDir("root", Context.MODE_PRIVATE), "www/config.json");
        config.getParentFile().mkdirs();
        FileWriter writer = new FileWriter(config);
        writer.write("{\"psUrl\":\"" + server.baseUrl() + "/ps\",\"regionName\":\"emea\"}");
        writer.close();
        // getInstance builds a new instance here, because its static field was cleared above; the
        // locale values are stored on it before any activity starts.
        WUApplication wuApp = WUApplication.getInstance(context);
        wuApp.setUserCountry("AU");
        wuApp.setUserLanguage("en_AU");
        wuApp.setLocaleSelected(true);
    }

    /** Starts MainActivity with the intent and runs it until the page is loaded and the splash is gone. */
    public MainActivity launch(Intent intent) throws InterruptedException {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Polls up to 200 times, 25 ms apart (about five seconds), idling the main looper each
        // time so the web view can be created. The assert below fails if it never appears.
        for (int i = 0; i < 200 && MainActivity.getWebView() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertNotNull(MainActivity.getWebView());
        activity.hideInitializeDialog();
        return activity;
    }

    public MainActivity launch() throws InterruptedException {
        // The package's launcher intent, as the home screen would send it.
        return launch(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    /** Calls a UtilPlugin action as the page does; its answers land in answers. */
    public void callUtil(String action, Object... args) throws Exception {
        // sendPluginResult is overridden without calling the original, so answers are recorded
        // here instead of going to the page.
        CallbackContext callback = new CallbackContext("cb", MainActivity.getWebView()) {
            @Override
            public void sendPluginResult(PluginResult result) {
                answers.add(result.getMessageType() == PluginResult.MESSAGE_TYPE_STRING ? result.getStrMessage() : result.getMessage());
            }
        };
        // The arguments become a JSON array in the order given, as the page passes them to the
        // plugin.
        MainActivity.getWebView().getPluginManager().getPlugin("UtilPlugin").execute(action, new JSONArray(args), callback);
    }

    /** What the page was last told. */
    public static String page() {
        // The last URL loaded in the underlying WebView.
        return shadowOf((WebView) MainActivity.getWebView().getView()).getLastLoadedUrl();
    }

    public void stop() {
        server.stop();
    }
}

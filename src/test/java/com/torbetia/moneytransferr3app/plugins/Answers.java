package com.torbetia.moneytransferr3app.plugins;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import com.torbetia.moneytransferr3app.MainActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

/** Cordova's CallbackContext keeping what the plugin answers instead of handing it to the page. */
public class Answers extends CallbackContext {
    public final List<PluginResult> results = new ArrayList<>();
    public boolean valid;

    public Answers(CordovaWebView webView) {
        super("cb1", webView);
    }

    /** Calls the action of the plugin that Cordova created from config.xml, with the page's arguments (JSON array text). */
    public static Answers call(String plugin, String action, String args) throws Exception {
        Answers answers = new Answers(MainActivity.getWebView());
        answers.valid = MainActivity.getWebView().getPluginManager().getPlugin(plugin).execute(action, new JSONArray(args), answers);
        return answers;
    }

    @Override
    public void sendPluginResult(PluginResult pluginResult) {
        results.add(pluginResult);
    }

    public PluginResult last() {
        return results.isEmpty() ? null : results.get(results.size() - 1);
    }

    public boolean ok() {
        return last() != null && last().getStatus() == PluginResult.Status.OK.ordinal();
    }

    /** The last answer's message as the page gets it (JSON text; strings unquoted). */
    public String message() {
        PluginResult r = last();
        return r == null ? null : r.getMessageType() == PluginResult.MESSAGE_TYPE_STRING ? r.getStrMessage() : r.getMessage();
    }

    /** Runs the main looper until the condition holds, while AsyncTasks and the stand-in server work. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue("condition not met in time", condition.call());
    }

    /** Lets the app's AsyncTasks finish before the stand-in stops, so none answers into a later test. */
    public static void settle() throws Exception {
        waitFor(() -> ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0
                && shadowOf(Looper.getMainLooper()).isIdle());
    }
}

package com.torbetia.moneytransferr3app.plugins;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;

import java.util.ArrayList;
import java.util.List;

/** Cordova's CallbackContext keeping what the plugin answers instead of handing it to the page. */
public class Answers extends CallbackContext {
    public final List<PluginResult> results = new ArrayList<>();

    public Answers(CordovaWebView webView) {
        super("cb1", webView);
    }

    @Override
    public void sendPluginResult(PluginResult pluginResult) {
        results.add(pluginResult);
    }

    public PluginResult last() {
        return results.isEmpty() ? null : results.get(results.size() - 1);
    }

    /** The last answer's message as the page gets it (JSON text; strings unquoted). */
    public String message() {
        PluginResult r = last();
        return r == null ? null : r.getMessageType() == PluginResult.MESSAGE_TYPE_STRING ? r.getStrMessage() : r.getMessage();
    }
}

/*
 * Sends a GET request to an identify endpoint through NetworkRequester and returns the raw
 * response to a Cordova callback. The single instance is created eagerly, and identifyMdn builds
 * the URL from the zumigo_url string resource plus "identifyMdn?sessionId=" and the session key,
 * passing useCache through unchanged.
 */
package com.torbetia.moneytransferr3app.thirdparty;

import android.app.Activity;

import com.obvovan.requester.CompletionListener;
import com.obvovan.requester.NetworkRequester;
import com.torbetia.moneytransferr3app.au.R;
import com.torbetia.moneytransferr3app.util.Log;

import java.util.Hashtable;

import org.apache.cordova.CallbackContext;

public class ZumigoUtil {

    private static final ZumigoUtil ourInstance = new ZumigoUtil();

    public static ZumigoUtil getInstance() {
        return ourInstance;
    }

    private ZumigoUtil() {
    }

    public void identifyMdn(boolean useCache, String sessionKey, final CallbackContext callbackContext, final Activity context) {

        String identifyUrl = context.getString(R.string.zumigo_url) + "identifyMdn?sessionId=";
        String identifyCachedUrl = identifyUrl + sessionKey;
        NetworkRequester.requestWithNetwork(identifyCachedUrl, useCache, "GET", new Hashtable<String, String>(), "", new CompletionListener() {
            @Override
            public void onCompletion(final String result) {
                Log.d("zumigo: result " + result);
                // The completion result is handed to callbackContext.success on the activity's UI
                // thread; an exception there is printed and not reported back to the caller.
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            callbackContext.success(result);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }, context);

    }
}

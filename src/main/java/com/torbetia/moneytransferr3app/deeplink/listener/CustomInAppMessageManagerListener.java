/*
 * Decides how in-app messages from the Appboy SDK are shown and forwards their data to the hybrid
 * web page. onInAppMessageReceived turns a message's extras into JSON, adds its text under
 * "message", and sets mDoCustomUI. beforeInAppMessageDisplayed reads that flag next and discards
 * the native view for custom_ui "transparent" or "custom". Unless an ignore flag matches the
 * stored user, the JSON is passed to the page's AngularJS appboyInAppMessageCallBack. A button
 * whose URI contains "appboyurl" is routed through DeepLinkInitializer instead.
 */
package com.torbetia.moneytransferr3app.deeplink.listener;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.appboy.models.IInAppMessage;
import com.appboy.models.MessageButton;
import com.appboy.ui.inappmessage.InAppMessageCloser;
import com.appboy.ui.inappmessage.InAppMessageOperation;
import com.appboy.ui.inappmessage.listeners.IInAppMessageManagerListener;
import com.torbetia.moneytransferr3app.MainActivity;
import com.torbetia.moneytransferr3app.application.WUApplication;
import com.torbetia.moneytransferr3app.deeplink.DeepLinkInitializer;
import com.torbetia.moneytransferr3app.util.Log;

import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class CustomInAppMessageManagerListener implements IInAppMessageManagerListener {

    private final Activity mActivity;
    /**
     * Shared between the received and before-display callbacks; it only reflects the message last
     * passed to onInAppMessageReceived.
     */
    boolean mDoCustomUI = false;

    public CustomInAppMessageManagerListener(Activity activity)
    {
        mActivity = activity;
    }

    /**
     * Example: "10% off" is sent as "10%25 off", which the web view's URL decoding turns back into
     * "10% off".
     */
    private static String encodeForJavascriptUrl(String json) {
        return json.replace("%", "%25");
    }

    @Override
    public boolean onInAppMessageReceived(final IInAppMessage inAppMessage) {

        Log.d("IInAppMessage " + inAppMessage.getMessage());
        Log.d("IInAppMessage values " + inAppMessage.getExtras());
        // Each message decides for itself whether it is discarded for a custom UI.
        mDoCustomUI = false;

        try {
            // getExtras is a String map, so every extra value is a JSON string; "message"
            // overwrites any extra of that name.
            final JSONObject inAppJson  = new JSONObject(inAppMessage.getExtras());
            inAppJson.put("message", inAppMessage.getMessage());
            if (inAppJson.has("custom_ui")){
                String customUI = inAppJson.getString("custom_ui");
                if (customUI.equalsIgnoreCase("transparent") || customUI.equalsIgnoreCase("custom")){
                    mDoCustomUI = true;
                }
            }
            // Messages flagged to be ignored for remembered-email or fingerprint users are not forwarded
            if( (inAppJson.has("ignore_if_email"))
                    && (inAppJson.getString("ignore_if_email").equalsIgnoreCase("true")
                    && (!TextUtils.isEmpty(WUApplication.getInstance(mActivity).getRememberMeEmail()))) || ((inAppJson.has("ignore_if_fingerprint")) && (inAppJson.getString("ignore_if_fingerprint").equalsIgnoreCase("true")) && (!TextUtils.isEmpty(WUApplication.getInstance(mActivity).getFingerprintUsername())))){


            }

            else {
                // Set first and cleared again only once a web view exists, so without one the JSON
                // stays in INAPP_MESSAGE.
                MainActivity.INAPP_MESSAGE = inAppJson;
                if(MainActivity.getWebView() != null && inAppJson != null) {

                    mActivity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            // Runs later on the UI thread, so the web view is fetched again here
                            // rather than reused from the check above.
                            MainActivity.getWebView().loadUrl("javascript:angular.element(document.body).scope().appboyInAppMessageCallBack(" + encodeForJavascriptUrl(inAppJson.toString()) + " );");
                        }
                    });

                    MainActivity.INAPP_MESSAGE = null;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }



        return false;
    }

    @Override
    public InAppMessageOperation beforeInAppMessageDisplayed(IInAppMessage inAppMessage)
    {
        return mDoCustomUI ? InAppMessageOperation.DISCARD : InAppMessageOperation.DISPLAY_NOW;
    }

    @Override
    public void beforeInAppMessageViewOpened(View inAppMessageView, IInAppMessage inAppMessage) {

    }

    @Override
    public void afterInAppMessageViewOpened(View inAppMessageView, IInAppMessage inAppMessage) {

    }

    @Override
    public void beforeInAppMessageViewClosed(View inAppMessageView, IInAppMessage inAppMessage) {

    }

    @Override
    public void afterInAppMessageViewClosed(IInAppMessage inAppMessage) {
    }

    @Override
    public boolean onInAppMessageClicked(IInAppMessage inAppMessage, InAppMessageCloser inAppMessageCloser)
    {
        return false;
    }

    @Override
    public boolean onInAppMessageButtonClicked(IInAppMessage inAppMessage, MessageButton button, InAppMessageCloser inAppMessageCloser) {
        boolean blnTemp = false;
        // Lowercasing with Locale.ENGLISH keeps the match independent of the device language, so
        // "AppboyURL" matches too.
        if ((button.getUri() != null) && (button.getUri().toString().toLowerCase(Locale.ENGLISH).contains("appboyurl"))) {

            new DeepLinkInitializer(button.getUri(), WUApplication.getInstance(mActivity), mActivity).processResponse();

            // The message is closed and true returned only for these links; other buttons return
            // false.
            inAppMessageCloser.close(true);
            return true;
        }
        return blnTemp;
    }

    @Override
    public void onInAppMessageDismissed(IInAppMessage inAppMessage) {
        if (inAppMessage.getExtras() != null && !inAppMessage.getExtras().isEmpty()) {
            Map<String,String> extras = inAppMessage.getExtras();
            String message = "Dismissed in-app message with extras payload containing [";
            for(String key : extras.keySet()) {
                message += " '" + key + " = " + extras.get(key) + "'";
            }
            message += "]";
        }
    }
}

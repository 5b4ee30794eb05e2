/*
 * Manages the web layer's session id through Cordova actions and public static fields that other
 * classes can read and write. pluginInitialize starts session creation with no callback, and
 * getSessionID either answers from the stored id or starts creation again with the caller's
 * callback. Delivery to the page goes through sessionCompletion, which acts only once the
 * device-ready and session-called flags are both true; both places here that set one of them then
 * call it. It then hands the session JSON to the Angular scope, fires one-time MainActivity
 * callbacks and schedules delayed widget and analytics pushes.
 */
package com.torbetia.moneytransferr3app.plugins;

import android.os.CountDownTimer;

import com.torbetia.moneytransferr3app.MainActivity;
import com.torbetia.moneytransferr3app.application.WUApplication;
import com.torbetia.moneytransferr3app.asynctasks.CreateSessionAsyncTask;
import com.torbetia.moneytransferr3app.deeplink.adapter.BranchIOAdapter;
import com.torbetia.moneytransferr3app.util.AndroidUtil;
import com.torbetia.moneytransferr3app.util.Log;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** This plugin is used to generate session id and send the result back */
public class SessionPlugin extends CordovaPlugin {

    public static final String GET_SESSION_ID = "getSessionID";
    public static final String SET_DEVICE_READY = "setDeviceReadyStateInNative";
    public static final String GET_Visitor_ID = "getVisitorID";
    public static final String SESSION_EXPIRED = "sessionExpiryCall";
    public static final String CLEAR_SESSION = "clearSession";

    public static final int SESSION_FLAG_SUCCESS = 1;
    public static final int SESSION_FLAG_SERVICE_FAILURE = 2;
    public static final int SESSION_FLAG_NETWORK_FAILURE = 3;

    /**
     * Public and static, so all plugin instances and other classes share one copy;
     * getSessionParameters reads them.
     */
    public static String SESSION_ID = "";
    public static boolean SESSION_CALLED = false;
    /**
     * Set only by setDeviceReadyStateInNative and never cleared here.
     */
    private static boolean DEVICE_READY = false;
    /**
     * 0 means no result yet; the constants above name the outcomes, and this file itself sets only
     * the network-failure one.
     */
    public static int SESSION_FLAG = 0;
    public static boolean IS_LOCALYTICS_ENABLED = false;
    public static String VISITOR_ID = "";
    public static String S_PARAMETER = "";
    public static String DATA_CENTER = "";
    public static String EV_URL = "";
    public static String IP_ADDR = "";
    public static String ENCRY_SESSION_ID = "";
    public static String DEVICE_ID = "";

    private CreateSessionAsyncTask createSessionAsyncTask;

    @Override
    protected void pluginInitialize() {
        Log.i("Initializing session plugin");
        createSessionAndValidateInAuth(null);
    }

    @Override
    public boolean execute(String action, JSONArray parameterArray,
                           CallbackContext callbackContext) {

        boolean isValidAction = true;
        if (GET_SESSION_ID.equals(action)) {
            // While SESSION_FLAG is still 0 nothing is sent back and the action still returns
            // true, so the page gets no callback from this request.
            if (SESSION_FLAG != 0) {
                // A non-empty stored id is answered at once; an empty or null one starts a new
                // session attempt that is handed this callback.
                if (SESSION_ID != null && SESSION_ID.length() > 0)
                    callbackContext.success(getSessionParameters());
                else
                    createSessionAndValidateInAuth(callbackContext);
            }
        } else if (SET_DEVICE_READY.equals(action)) {
            DEVICE_READY = true;
            Log.i("SET_DEVICE_READY ");
            sessionCompletion();
        } else if (GET_Visitor_ID.equals(action)) {
           String visitorId= WUApplication.getInstance(cordova.getActivity()).getVisitorId();
            Log.i("visitorId is : "+visitorId);
            callbackContext.success(visitorId);
        }else if(SESSION_EXPIRED.equals(action)){
            WUApplication.getInstance(cordova.getActivity()).setSession("");
            createSessionAndValidateInAuth(callbackContext);
        }else if(SESSION_EXPIRED.equals(action)){
            WUApplication.getInstance(cordova.getActivity()).setSession("");
            createSessionAndValidateInAuth(callbackContext);
        }else if(CLEAR_SESSION.equals(action)){
            // Clears the stored session and the id getSessionID hands out. No callback is sent.
            WUApplication.getInstance(cordova.getActivity()).setSession("");
            SESSION_ID = "";
        }
        else
        {
            callbackContext.error("Invalid action");
            isValidAction = false;
        }

        return isValidAction;
    }

    public static void sessionCompletion() {
        Log.i("sessionCompletion");
        Log.i("sessionCompletion DEVICE_READY " + DEVICE_READY + "SESSION_CALLED " + SESSION_CALLED);
        if (DEVICE_READY && SESSION_CALLED) {
            // Posting to the WebView's view runs the page calls on the UI thread, which is where
            // WebView.loadUrl must be called.
            MainActivity.getWebView().getView().post(new Runnable() {
                @Override
                public void run() {
                    Log.i("sessionCompletion before sessionCreationFinished");
                    // The JSON is wrapped in backticks so its double quotes do not end the
                    // JavaScript argument, and the scope() check skips the call when Angular has
                    // no body scope yet.
                    MainActivity
                            .getWebView()
                            .loadUrl("javascript:angular.element(document.body).scope() && angular.element(document.body).scope().sessionCreationFinished(`"
                                    + SessionPlugin.getSessionParameters() + "`);");

                    // The static flag limits the Branch follow-up to the first completion in the
                    // process; later completions skip it.
                    if (!MainActivity.branchFlowCalled) {
                        MainActivity.afterBranchioCallback();
                        MainActivity.branchFlowCalled = true;
                    }

                    if (!MainActivity.appboyFlowCalled && MainActivity.getWebView() != null && MainActivity.appboyParams != null) {
                        MainActivity
                                .getWebView()
                                .loadUrl("javascript:angular.element(document.body).scope().appBoyCallBack("+BranchIOAdapter.encodeForJavascriptUrl(MainActivity.appboyParams.toString())+" );");
                        MainActivity.appboyFlowCalled = true;
                    }
                    // The message is cleared after sending, so each in-app message reaches the
                    // page once even if completion runs again.
                    if ( MainActivity.getWebView() != null && MainActivity.INAPP_MESSAGE != null ) {
                        MainActivity
                                .getWebView()
                                .loadUrl("javascript:angular.element(document.body).scope().appboyInAppMessageCallBack("+BranchIOAdapter.encodeForJavascriptUrl(MainActivity.INAPP_MESSAGE.toString())+" );");
                        MainActivity.INAPP_MESSAGE = null;
                    }


                    // Like the Appboy call above, this needs stored parameters and runs only once,
                    // guarded by its static flag.
                    if (!MainActivity.kochavaFlowCalled && MainActivity.getWebView() != null && MainActivity.kochavaParams != null){
                        MainActivity
                                .getWebView()
                                .loadUrl("javascript:angular.element(document.body).scope().kochavaCallBack ("+BranchIOAdapter.encodeForJavascriptUrl(MainActivity.kochavaParams.toString())+" );");
                        MainActivity.kochavaFlowCalled = true;
                    }

                    if(MainActivity.isOpenedFromWidget && !MainActivity.isWidgetFlowCalled ){

                        // onFinish fires after 1.5 s, marks the widget parameters with app_state
                        // closed and runs the widget handler; a failing put is printed and the
                        // handler still runs.
                        new CountDownTimer(1500, 1500) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                            }
                            @Override
                            public void onFinish() {
                                try {
                                    MainActivity.widgetParams.put("app_state","closed");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                MainActivity.afterWidgetClick();
                                MainActivity.isWidgetFlowCalled = true;
                            }
                        }.start();
                    }

                    // A 3 s timer with empty ticks each second; the analytics push runs on every
                    // qualifying completion, unlike the flagged calls above.
                    new CountDownTimer(3000, 1000) {

                        @Override
                        public void onTick(long millisUntilFinished) {
                        }

                        @Override
                        public void onFinish() {
                            MainActivity.triggerOmniturePush();
                        }
                    }.start();
                }
            });
        }
    }

    private void createSessionAndValidateInAuth(
            CallbackContext callbackContext) {
        // Each call builds a new task, since an AsyncTask instance can run only once; the field
        // keeps just the latest one.
        if (AndroidUtil.isNetworkAvailable(cordova.getActivity())) {
            createSessionAsyncTask = new CreateSessionAsyncTask(
                    cordova.getActivity(),
                    callbackContext);
            if(AndroidUtil.isFoundationEnabled(cordova.getActivity().getApplicationContext())){
                createSessionAsyncTask.execute(new String[]{WUApplication.getInstance(cordova.getActivity()).getCsUrl()});
            }
            else{ // If Foundation flow is not enabled, the session is created via the PS URL
                createSessionAsyncTask.execute(new String[]{WUApplication.getInstance(cordova.getActivity()).getPsUrl()});
            }
        } else {
            Log.i("Network failure");
            // Offline counts as a finished attempt: status 3 and SESSION_CALLED true, so
            // sessionCompletion can proceed once the device is ready.
            SESSION_FLAG = SESSION_FLAG_NETWORK_FAILURE;
            SESSION_CALLED = true;
            // With no callback, as from pluginInitialize, the result reaches the page through
            // sessionCompletion on the UI thread; otherwise it goes straight to the callback.
            if (callbackContext == null)
                cordova.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        sessionCompletion();
                    }
                });
            else
                callbackContext.success(getSessionParameters());
        }
    }

    /**
     * Status, id, analytics flag, visitor id, s-parameter, data center, IP and device id are
     * included in every case, while ev_url and encryptedSessionId appear only when non-empty.
     * After an offline attempt, for example, sessionStatus is 3. On JSONException it returns null.
     */
    public static JSONObject getSessionParameters() {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();

            jsonObject.put("sessionStatus", SESSION_FLAG);
            jsonObject.put("sessionId", SESSION_ID);
            jsonObject.put("isLocalyticsEnabled",
                    IS_LOCALYTICS_ENABLED);
            jsonObject.put("visitorId", VISITOR_ID);
            jsonObject.put("sParameter", S_PARAMETER);
            jsonObject.put("dataCenter", DATA_CENTER);
            jsonObject.put("IP_ADDR", IP_ADDR);
            jsonObject.put("deviceId", DEVICE_ID);
            if (!EV_URL.equalsIgnoreCase("")) {
                jsonObject.put("ev_url", EV_URL);
            }
            if (!ENCRY_SESSION_ID.equalsIgnoreCase("")) {
                jsonObject.put("encryptedSessionId", ENCRY_SESSION_ID);
            }
        } catch (JSONException e) {
            jsonObject = null;
            e.printStackTrace();
        }
        return jsonObject;
    }
}

/*
 * Requests a new server session off the main thread and publishes the outcome into static fields
 * of SessionPlugin, where other code reads it. doInBackground appends an endpoint path to the base
 * URL given as the first execute argument, and onPostExecute parses the JSON reply on the main
 * thread. SESSION_FLAG becomes 1 when a session id is found and 2 on a null body, bad JSON or a
 * missing "security" object; otherwise it keeps its earlier value. The finally block always marks
 * the session as called and then notifies either the Cordova callback or
 * SessionPlugin.sessionCompletion.
 */
package com.torbetia.moneytransferr3app.asynctasks;

import static com.torbetia.moneytransferr3app.config.Constant.CREATE_SESSION_URL;
import static com.torbetia.moneytransferr3app.config.Constant.CREATE_SESSION_URL_FOUNDATION;

import android.content.Context;
import android.os.AsyncTask;

import com.torbetia.moneytransferr3app.application.WUApplication;
import com.torbetia.moneytransferr3app.plugins.SessionPlugin;
import com.torbetia.moneytransferr3app.util.AndroidUtil;
import com.torbetia.moneytransferr3app.util.Log;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateSessionAsyncTask extends AsyncTask<String, Integer, String> {

    private String TAG = "CreateSessionAsyncTask";
    private Context context;
    private CallbackContext callbackContext;
    private WUApplication wuApp;
    private String sessionId;

    /**
     * callbackContext may be null; onPostExecute then reports through
     * SessionPlugin.sessionCompletion instead.
     */
    public CreateSessionAsyncTask(Context context, CallbackContext callbackContext) {
        this.context = context;
        this.callbackContext = callbackContext;
        wuApp = WUApplication.getInstance(context);
    }

    @Override
    protected String doInBackground(String... url) {
        // Only url[0] is read: with base B, Foundation mode requests B + "/GwpCreateSession" and
        // otherwise B + "/CreateSession", both with the same POST body.
        if (AndroidUtil.isFoundationEnabled(context)) {
            Log.i("doInBackground create URL ------------------------------ CREATE_SESSION_URL_FOUNDATION" + url[0] + CREATE_SESSION_URL_FOUNDATION);
            return AndroidUtil.doRequest(url[0] + CREATE_SESSION_URL_FOUNDATION , AndroidUtil.getCreateSessionPostBody(context) , 11, context);
        }
        Log.i("doInBackground create URL ------------------------------ CREATE_SESSION_URL PS" + url[0] + CREATE_SESSION_URL_FOUNDATION);
        return AndroidUtil.doRequest(url[0] + CREATE_SESSION_URL , AndroidUtil.getCreateSessionPostBody(context) , 11, context);
    }

    @Override
    protected void onPostExecute(String result) {
        Log.i("onPostExecute result : " + result + " ----request");
        Log.i("doInBackground create URL ------------------------------ result " + result);
        try {
            // A null result from doRequest counts as a failed session.
            if (null != result) {
                JSONObject jsonResponse = new JSONObject(result);
                mapCreateSessionResponse(jsonResponse);
            } else {
                SessionPlugin.SESSION_FLAG = 2;
            }
        } catch (JSONException e) {
            SessionPlugin.SESSION_FLAG = 2;
            e.printStackTrace();
        } finally {
            // Runs after success or a JSONException, so waiting code is told the call finished
            // whether or not a session was created.
            SessionPlugin.SESSION_CALLED = true;
            if (callbackContext == null) {
                SessionPlugin.sessionCompletion();
            } else {
                // The Cordova caller gets the parameters read back from SessionPlugin after the
                // fields above have been set.
                callbackContext.success(SessionPlugin.getSessionParameters());
            }
        }
    }

    /**
     * Walks security.session.id. For example, {"security":{"session":{"id":"s1"}}} sets SESSION_ID
     * to s1 and the flag to 1, leaves ENCRY_SESSION_ID as it was because neither encrypted key is
     * present, and sets EV_URL to "".
     */
    private void mapCreateSessionResponse(JSONObject jsonResponse) throws JSONException {
        if (jsonResponse.has("security")) {
            JSONObject securityObject = jsonResponse.getJSONObject("security");
            if (securityObject.has("session")) {
                JSONObject sessionObject = securityObject.getJSONObject("session");
                if (sessionObject.has("id")) {
                    sessionId = sessionObject.getString("id");
                    wuApp.setSession(sessionId);
                    SessionPlugin.SESSION_ID = sessionId;
                    SessionPlugin.SESSION_FLAG = 1;

                    // The camelCase key is preferred when both spellings are present.
                    if (sessionObject.has("encryptedSessionId")) {
                        SessionPlugin.ENCRY_SESSION_ID = sessionObject.has("encryptedSessionId") ? sessionObject.optString("encryptedSessionId") : "";
                    } else if (sessionObject.has("encrypted_session_id")) {
                        SessionPlugin.ENCRY_SESSION_ID = sessionObject.has("encrypted_session_id") ? sessionObject.optString("encrypted_session_id") : "";
                    }
                }
            }

            // The data center is read even when no session id was found, again preferring
            // camelCase.
            if (securityObject.has("dataCenter")) {
                SessionPlugin.DATA_CENTER = securityObject.getString("dataCenter");
            } else if (securityObject.has("data_center")) {
                SessionPlugin.DATA_CENTER = securityObject.getString("data_center");
            }

            // Reset to an empty string when absent, so a value from an earlier call does not carry
            // over.
            SessionPlugin.EV_URL = jsonResponse.has("ev_url") ? jsonResponse.optString("ev_url") : "";

        } else {
            SessionPlugin.SESSION_FLAG = 2;
        }
    }
}

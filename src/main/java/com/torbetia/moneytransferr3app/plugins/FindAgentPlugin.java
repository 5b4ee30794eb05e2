/*
 * Handles two JavaScript actions from the Cordova web layer that open native agent-locator
 * screens. navigateToAgent stores the first argument as the SP session, keeps the CordovaInterface
 * in a static field, copies the next four arguments into public static strings and starts
 * StageandPayMapActivity. navigateToR3Agent only starts MapActivity. Any other action fails.
 */
package com.torbetia.moneytransferr3app.plugins;

import android.content.Intent;

import com.torbetia.moneytransferr3app.MapActivity;
import com.torbetia.moneytransferr3app.StageandPayMapActivity;
import com.torbetia.moneytransferr3app.application.WUApplication;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * This class stores the parameters that are received from Cordova side and
 * navigates to the agent locator screen
 */
public class FindAgentPlugin extends CordovaPlugin {

    private static final String NAVIGATE_TO_AGENT = "navigateToAgent";
    private static final String NAVIGATE_TO_R3AGENT = "navigateToR3Agent";


    public static CordovaInterface mCordovaPlugin;
    public static String PAGE_URL = "pageurl";
    public static String USER_ID = "userid";
    public static String LINK_ID = "";
    public static String FLOW_TYPE = "";

    public FindAgentPlugin() {
    }

    @Override
    public boolean execute(String action,
                           JSONArray parameterArray, CallbackContext callbackContext) throws JSONException {

        boolean isValidAction = true;
        if (NAVIGATE_TO_AGENT.equals(action)) {
        Intent iAgentLocator = new Intent(cordova.getActivity(),
                StageandPayMapActivity.class);

        // getString(0) throws JSONException on an empty array, and that escapes execute before any
        // field is set or any screen is started.
        WUApplication.getInstance(cordova.getActivity()).setSPSession(parameterArray.getString(0));
        mCordovaPlugin =cordova;
           // Index 4 exists only when the length is above 4, so the values are read only with five
           // or more arguments; with exactly four, every field is reset to an empty string.
           if(parameterArray.length()>4) {
            // A JSON null becomes an empty string rather than the text "null".
            if (!parameterArray.isNull(1)) {
                USER_ID = parameterArray.getString(1);
            } else {
                USER_ID = "";
            }
            if (!parameterArray.isNull(2)) {
                PAGE_URL = parameterArray.getString(2);
            } else {
                PAGE_URL = "";
            }

            if (!parameterArray.isNull(3)) {
                LINK_ID = parameterArray.getString(3);
            } else {
                LINK_ID = "";
            }

            if (!parameterArray.isNull(4)) {
                FLOW_TYPE = parameterArray.getString(4);
            } else {
                FLOW_TYPE = "";
            }
        }
        else {
            USER_ID="";
            PAGE_URL="";
            LINK_ID="";
            FLOW_TYPE="";
        }

        cordova.getActivity().startActivity(iAgentLocator);
    } else if (NAVIGATE_TO_R3AGENT.equals(action)) {
        Intent iAgentLocator = new Intent(cordova.getActivity(),
                MapActivity.class);
        cordova.getActivity().startActivity(iAgentLocator);
    }
    else

    {
        // Only this branch answers the callback; neither valid action reports success to it.
        callbackContext.error("Invalid action");
        isValidAction = false;

    }
        return isValidAction;
    }

    /**
     * Relies on mCordovaPlugin from navigateToAgent; before that action runs it is null and this
     * throws NullPointerException.
     */
    public static void starts(){
        Intent iAgentLocator = new Intent(mCordovaPlugin.getActivity(),
                MapActivity.class);

        mCordovaPlugin.getActivity().startActivity(iAgentLocator);
    }
}

/*
 * Routes an incoming deep-link URI to one of three handlers, after marking the app as opened from
 * a link and reporting the URI's query parameters to Kochava. The lowercased URI text is checked
 * first for the Appboy marker and then for the Kochava marker. On a match, the parsed query
 * parameters are stored in static fields of MainActivity, the matching Angular scope function is
 * called in the web view, and the flow-called flag is set. If neither marker matches, the URI
 * lacks the Branch query parameter and Branch is enabled, handling passes to BranchIOAdapter.
 */
package com.torbetia.moneytransferr3app.deeplink;

import static com.torbetia.moneytransferr3app.config.Constant.DEEP_LINK_APPBOY_ABANDON_CART;
import static com.torbetia.moneytransferr3app.config.Constant.DEEP_LINK_BRANCH_IO;
import static com.torbetia.moneytransferr3app.config.Constant.DEEP_LINK_KOCHAVA;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.kochava.base.Tracker;
import com.torbetia.moneytransferr3app.MainActivity;
import com.torbetia.moneytransferr3app.application.WUApplication;
import com.torbetia.moneytransferr3app.deeplink.adapter.BranchIOAdapter;
import com.torbetia.moneytransferr3app.util.AndroidUtil;
import com.torbetia.moneytransferr3app.util.Log;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the case where the user is redirected to the app from an email campaign
 * or any other kind of link.
 */
public class DeepLinkInitializer implements IDeepLinkingInterface {

    /**
     * Must be non-null, because processResponse calls toString on it before any other step.
     */
    private Uri deepLinkingUri;
    private WUApplication wuApp;
    private BranchIOAdapter branchIOAdapter;
    private Activity activityContext;

    public DeepLinkInitializer(Uri deepLinkingUri, WUApplication wuApp, Activity activityContext) {
        this.deepLinkingUri = deepLinkingUri;
        this.wuApp = wuApp;
        this.activityContext = activityContext;
    }

    @Override
    public void processResponse() {

        Log.d("DeepLinkingUri in processResponse: " + deepLinkingUri.toString());
            wuApp.setOpenedFromLink(true);
            //Report deep linking params to Kochava
            try {
                // The query is parsed twice, once to test for null and once to build the event
                // payload.
                if(MainActivity.getWebView() != null && AndroidUtil.getQueryParamsFromUri(deepLinkingUri) != null){
                    JSONObject params = AndroidUtil.getQueryParamsFromUri(deepLinkingUri);
                    // Adds the whole URI under "uri" so the event carries the link next to its
                    // parameters.
                    params.put("uri", deepLinkingUri);
                    Tracker.sendEvent("_Deeplink", params.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // A substring test on the whole lowercased URI; a link that holds both markers takes
            // only the Appboy path.
            if (deepLinkingUri.toString().toLowerCase(Locale.ENGLISH).contains(DEEP_LINK_APPBOY_ABANDON_CART)) {
                //if link presented to this launcher activity then pass the parameters to web layer directly from here...

                Log.i("DEEP_LINK_APPBOY_ABANDON_CART");
                // With no web view yet, nothing is stored and appboyFlowCalled stays unset.
                if(MainActivity.getWebView() != null) {
                    MainActivity.appboyParams = AndroidUtil.getQueryParamsFromUri(deepLinkingUri);

                    if(MainActivity.appboyParams != null){
                        //Appboy integration
                        try {
                            //Widget data for Appboy WUSMO tracker
                            if(!TextUtils.isEmpty(wuApp.getWidgetData())){
                                JSONObject widgetData = new JSONObject(wuApp.getWidgetData());
                                JSONObject wuSMOObject = new JSONObject();
                                if(widgetData.has("selectedCountry")){
                                    wuSMOObject.put("receiverCountry", widgetData.getString("selectedCountry"));
                                }
                                if(widgetData.has("sendAmount")){
                                    wuSMOObject.put("sendAmount", widgetData.getString("sendAmount"));
                                }
                                if(widgetData.has("receiveAmount")){
                                    wuSMOObject.put("receiveAmount", widgetData.getString("receiveAmount"));
                                }
                                if(widgetData.has("selectedCurrency")){
                                    wuSMOObject.put("receiverCurrency", widgetData.getString("selectedCurrency"));
                                }
                                if(widgetData.has("deliveryType")){
                                    wuSMOObject.put("payOut", widgetData.getString("deliveryType"));
                                }
                                if(widgetData.has("paymentType")){
                                    wuSMOObject.put("payIn", widgetData.getString("paymentType"));
                                }

                                MainActivity.appboyParams.put("WUSMO", wuSMOObject);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        // The parameters are escaped with encodeForJavascriptUrl before being
                        // spliced into the javascript: URL, so their quotes cannot break the
                        // script.
                        MainActivity.getWebView().loadUrl("javascript:angular.element(document.body).scope().appBoyCallBack(" + BranchIOAdapter.encodeForJavascriptUrl(MainActivity.appboyParams.toString()) + " );");
                        // Set only after the script call has been issued.
                        MainActivity.appboyFlowCalled = true;
                    }
                }
            } else if (deepLinkingUri.toString().toLowerCase(Locale.ENGLISH).contains(DEEP_LINK_KOCHAVA)) {
                //if link presented to this launcher activity then pass the parameters to web layer
                Log.i("DEEP_LINK_KOCHAVA");

                if(MainActivity.getWebView()!= null){
                    MainActivity.kochavaParams = AndroidUtil.getQueryParamsFromUri(deepLinkingUri);

                    if(MainActivity.kochavaParams != null){
                        // Same pattern as the Appboy path, but with no widget data added.
                        MainActivity.getWebView().loadUrl("javascript:angular.element(document.body).scope().kochavaCallBack("+ BranchIOAdapter.encodeForJavascriptUrl(MainActivity.kochavaParams.toString()) + " );");
                        MainActivity.kochavaFlowCalled = true;
                    }
                }
            } else if (null == deepLinkingUri.getQueryParameter(DEEP_LINK_BRANCH_IO) && wuApp.isBranchIoEnabled()) {
                Log.d("isBranchIoEnabled");
                // A new adapter is made for each call and kept in the field.
                branchIOAdapter = new BranchIOAdapter(deepLinkingUri, wuApp, activityContext);
                branchIOAdapter.processResponse();
            }
    }
}

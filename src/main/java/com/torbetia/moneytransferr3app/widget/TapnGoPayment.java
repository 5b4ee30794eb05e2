/*
 * Activity built on the payment SDK's activity that reads a JSON payment description from its
 * launching intent, turns it into a single-payment request and starts the SDK flow from onCreate.
 * The sandbox flag is set from the application's host name before the request is built, and the
 * app credentials come from string resources through getAppInfoMap. When the SDK reports back,
 * onPaymentSuccess or onPaymentFail packs the result into a JSON string under the payResult extra
 * and finishes with RESULT_OK or RESULT_CANCELED, so callers read the outcome from the activity
 * result.
 */
package com.torbetia.moneytransferr3app.widget;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;

import com.google.gson.JsonObject;
import com.qualevia.tapngosdk.TapNGoPaymentActivity;
import com.qualevia.tapngosdk.PaymentResult;
import com.qualevia.tapngosdk.SandboxMode;
import com.qualevia.tapngosdk.TapNGoPayment;
import com.torbetia.moneytransferr3app.application.WUApplication;
import com.torbetia.moneytransferr3app.au.R;
import com.torbetia.moneytransferr3app.util.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*This is for redirecting to TapnGo SDK page for payment*/
public class TapnGoPayment extends TapNGoPaymentActivity {

    /**
     * This holds the raw JSON string from the payment extra, which must carry amount, currency,
     * remark, notifyUrl and merchantTradeNo, since getString throws on any missing key.
     */
    String payment = "";

    @Override

    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Portrait orientation is locked only on releases before Android O.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        payment = getIntent().getStringExtra("payment");
        Log.i("tapgp --- " + payment);
        WUApplication application = WUApplication.getInstance(this);
        // Production hosts switch the SDK's test flag off
        if (application.getHostName() != null && (application.getHostName().equalsIgnoreCase("PROD") || application.getHostName().equalsIgnoreCase("PROD-CHICAGO") || application.getHostName().equalsIgnoreCase("PROD_RESTON"))) {
            SandboxMode.set(false);
        } else {
            SandboxMode.set(true);
        }

        // The request stays null when parsing fails, because the JSONException is only printed and
        // execution goes on to doPayment.
        TapNGoPayment paymentRequest = null;
        try {
            JSONObject object = new JSONObject(payment);
            String amount = object.getString("amount");
            String currency = object.getString("currency");
            String remark = object.getString("remark");
            String notifyUrl = object.getString("notifyUrl");
            String merchantTradeNo = object.getString("merchantTradeNo");
            Log.i("Payment tap --- " + object.toString());
            // An empty amount becomes 0; otherwise the text is parsed as a double, so "12.50"
            // gives 12.5.
            double d = (amount.isEmpty()) ? 0 : Double.parseDouble(amount);
            Map<String, String> appinfo = getAppInfoMap();
            paymentRequest = new TapNGoPayment(appinfo.get("APP_ID"), appinfo.get("API_KEY"), appinfo.get("PUBLIC_KEY"));
            // trade number, amount, currency, remark, notify URL
            paymentRequest.setSinglePayment(merchantTradeNo, d, currency, remark, notifyUrl);
            Log.i("APP_ID" + appinfo.get("APP_ID"));

            Log.i("PUBLIC_KEY" + appinfo.get("PUBLIC_KEY"));
        } catch (JSONException e) {
            System.out.println("exception" + e.getMessage());
        }
        Log.i("finalpayment");
        doPayment(paymentRequest);
    }

    private Map<String, String> getAppInfoMap() {
        Map<String, String> appinfo = new HashMap<>();
        appinfo.put("APP_ID", getString(R.string.tapngo_app_id));
        appinfo.put("API_KEY", getString(R.string.tapngo_api_key));
        appinfo.put("PUBLIC_KEY", getString(R.string.tapngo_public_key));
        return appinfo;
    }

    @Override
    protected void onPaymentSuccess(PaymentResult result) {
        // With a null result no properties are added, so payResult carries "{}".
        JsonObject jsonObject = new JsonObject();
        if (result != null) {
            jsonObject.addProperty("msg", "Request succeeded");
            jsonObject.addProperty("recurrentToken", result.getRecurrentToken());
            jsonObject.addProperty("resultCode", result.getResultCode());
            jsonObject.addProperty("status", result.getMessage());
            jsonObject.addProperty("tradeNo", result.getTradeNo());
            // The trade status is stored as its String.valueOf text instead of its original type.
            jsonObject.addProperty("tradeStatus", String.valueOf(result.getTradeStatus()));
        }
        Log.i("doSinglePayment string---" + jsonObject);
        Intent intent = new Intent();
        intent.putExtra("payResult", String.valueOf(jsonObject));
        // The failure path returns the same JSON shape, differing only in msg and in using
        // RESULT_CANCELED.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onPaymentFail(PaymentResult result) {
        JsonObject jsonObject = new JsonObject();
        if (result != null) {
            jsonObject.addProperty("msg", "Request failed");
            jsonObject.addProperty("recurrentToken", result.getRecurrentToken());
            jsonObject.addProperty("resultCode", result.getResultCode());
            jsonObject.addProperty("status", result.getMessage());
            jsonObject.addProperty("tradeNo", result.getTradeNo());
            jsonObject.addProperty("tradeStatus", String.valueOf(result.getTradeStatus()));
        }
        Log.i("doSinglePayment string---" + jsonObject);
        Intent intent = new Intent();
        intent.putExtra("payResult", String.valueOf(jsonObject));
        setResult(RESULT_CANCELED, intent);
        finish();
    }
}

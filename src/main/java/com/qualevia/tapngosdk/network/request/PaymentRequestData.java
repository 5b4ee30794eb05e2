/*
 * Holds the fields of one payment request and writes them as a JSON object. The encrypted body
 * goes under the key "payload" and the payment type under its enum name.
 */
package com.qualevia.tapngosdk.network.request;

import com.qualevia.tapngosdk.enums.PaymentType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields of a payment request as submitted; the payment details travel encrypted in body.
 */
public class PaymentRequestData {

    String appId;
    String apiKey;
    String merTradeNo;
    String body;
    PaymentType paymentType;
    String recurrentToken;
    String sdkVersion;

    public PaymentRequestData(String appId, String apiKey, String merTradeNo, String body, PaymentType paymentType,
                              String recurrentToken, String sdkVersion) {
        this.appId = appId;
        this.apiKey = apiKey;
        this.merTradeNo = merTradeNo;
        this.body = body;
        this.paymentType = paymentType;
        this.recurrentToken = recurrentToken;
        this.sdkVersion = sdkVersion;
    }

    public JSONObject toJson() throws JSONException {
        // String.valueOf writes a null paymentType as "null". The other fields are left out when
        // null, because JSONObject.put with a null value removes the key.
        return new JSONObject().put("appId", appId).put("apiKey", apiKey).put("merTradeNo", merTradeNo)
                .put("payload", body).put("paymentType", String.valueOf(paymentType))
                .put("recurrentToken", recurrentToken).put("sdkVersion", sdkVersion);
    }
}

/*
 * Holds the merchant and order fields shared by payment requests, validates them and sends them. A
 * subclass supplies buildSignedBody. submit packs the fields, that body and the SDK version into
 * PaymentRequestData and runs a RequestTask. The task's callback maps the PaymentResponse to
 * ResultListener onSuccess or onError. send does not call validateParams.
 */
package com.qualevia.tapngosdk.request;

import android.content.Context;

import com.qualevia.tapngosdk.network.RequestTask;
import com.qualevia.tapngosdk.network.request.PaymentRequestData;
import com.qualevia.tapngosdk.network.response.PaymentResponse;
import com.qualevia.tapngosdk.network.response.Response;
import com.qualevia.tapngosdk.common.DeviceInfo;
import com.qualevia.tapngosdk.enums.ErrorCode;
import com.qualevia.tapngosdk.enums.PaymentType;
import com.qualevia.tapngosdk.util.TextUtil;

public abstract class BaseRequest {

    public String appId;
    public String apiKey;

    public String merTradeNo;
    public PaymentType paymentType;
    public String extra;
    public String remark;
    public String publicKey;

    public BaseRequest(String appId, String apiKey, String publicKey,  String merTradeNo, PaymentType paymentType,
                       String extra, String remark) {
        this.appId       = appId;
        this.apiKey      = apiKey;
        this.publicKey =  publicKey;
        this.merTradeNo  = merTradeNo;
        this.paymentType = paymentType;
        this.extra       = extra;
        // Only remark is passed through TextUtil.normalize, so validation checks the normalized
        // length.
        this.remark      = TextUtil.normalize(remark);
    }

    /**
     * Checks run in a fixed order and the first failure wins. For example, a bad appId together
     * with a bad apiKey yields INVALID_APP_ID. appId must be exactly 10 chars, apiKey 88,
     * publicKey 736 and merTradeNo 1 to 64. extra and remark may be null.
     */
    protected ErrorCode validateParams() {
        ErrorCode returnCode;

        if (appId == null || appId.length() != 10) {
            returnCode = ErrorCode.INVALID_APP_ID;
        } else if (apiKey == null || apiKey.length() < 88 || apiKey.length() > 88) {
            returnCode = ErrorCode.INVALID_API_KEY;
        } else if(publicKey == null || publicKey.length() < 736 || publicKey.length() > 736){
            returnCode = ErrorCode.INVALID_PUBLIC_KEY;
        } else if (merTradeNo == null || merTradeNo.length() == 0 || merTradeNo.length() > 64) {
            returnCode = ErrorCode.INVALID_MERTRADE_NO;
        } else if (paymentType == null ) {
            returnCode = ErrorCode.INVALID_PAYMENT_TYPE;
        } else if (extra != null && extra.length() > 4000) {
            returnCode = ErrorCode.INVALID_EXTRA;
        } else if (remark != null && remark.length() > 80) {
            returnCode = ErrorCode.INVALID_REMARK;
        } else {
            returnCode = ErrorCode.VALID;
        }

        return returnCode;
    }

    abstract String buildSignedBody();

    protected void send(ResultListener listener, Context context) {
        submit(listener, context);
    }

    /*************************
     * The following are private methods
     ************************/

    private void submit(final ResultListener listener,Context context) {

        // buildSignedBody runs here, before the task is created, and its result is passed on
        // unchanged, even if null.
        PaymentRequestData req = new PaymentRequestData(this.appId, this.apiKey, this.merTradeNo, this.buildSignedBody(), this.paymentType, "",
                DeviceInfo.getSdkVersion());

        RequestTask task = new RequestTask(new com.qualevia.tapngosdk.network.response.ResponseListener() {
            @Override
            public void onResponse(Response response) {
                // The cast requires the delivered Response to be a PaymentResponse; any other type
                // throws ClassCastException.
                PaymentResponse resp = (PaymentResponse) response;
                // Only succeeded true with resultCode "0" reaches onSuccess. Both a failed
                // response and any other code go to onError together with this request's
                // merTradeNo.
                if(resp.succeeded == true) {
                    if (resp.resultCode.equals("0")) {
                        listener.onSuccess(resp.resultCode, resp.resultMessage, resp.resultDescription,resp.successData,resp.successExtra,resp.successInfo);
                    } else {
                        listener.onError(resp.resultCode, resp.resultMessage, resp.resultDescription,BaseRequest.this.merTradeNo);
                    }
                } else {
                    listener.onError(resp.resultCode, resp.resultMessage, resp.resultDescription,BaseRequest.this.merTradeNo);
                }
            }
        }, context);
        // The outcome is reported only through the listener above, not returned to the caller.
        task.execute(req);
    }
}

package com.qualevia.tapngosdk.request;

import android.content.Context;

import com.qualevia.tapngosdk.common.DeviceInfo;
import com.qualevia.tapngosdk.enums.ErrorCode;
import com.qualevia.tapngosdk.enums.PaymentType;
import com.qualevia.tapngosdk.crypto.RsaSigner;
import com.qualevia.tapngosdk.util.AmountFormat;

import java.util.HashMap;

/**
 * Payment request adding amount, currency and notify URL to the base fields.
 */
public class PaymentRequest extends BaseRequest implements Validatable {

    private double amount;
    private String currency;
    private String notifyUrl;

    /**
     * This class service is to set a payment request object to the SDK
     */
    public PaymentRequest(String appId, String apiKey,String publicKey, String merTradeNo, PaymentType paymentType,
                          String extra, String remark, double totalPrice, String currency, String notifyUrl) {
        super(appId, apiKey, publicKey, merTradeNo, paymentType, extra, remark);

        this.amount = totalPrice;
        // A null currency stays null, so validate reports it as INVALID_CURRENCY.
        this.currency = currency == null ? null : currency.toUpperCase();
        this.notifyUrl = notifyUrl;
    }

    /**
     * Validate the Payment Request
     * @return ErrorCode
     */
    @Override
    public ErrorCode validate() {
        // Base checks run first, and their error wins over any payment-specific one.
        ErrorCode returnCode = super.validateParams();

        if(returnCode != ErrorCode.VALID){
            return returnCode;
        } else {
            // Zero and negative amounts are rejected here. The upper bound is 99,999,999.99.
            if(amount <= 0.0 || amount > 99999999.99) {
                returnCode = ErrorCode.INVALID_TOTAL_PRICE;
            } else if(currency == null || currency.length() != 3){
                returnCode = ErrorCode.INVALID_CURRENCY;
            } else if(notifyUrl != null && notifyUrl.length() > 80){
                returnCode = ErrorCode.INVALID_NOTIFYURL;
            } else {
                returnCode = ErrorCode.VALID;
            }
        }

        return returnCode;
    }

    /**
     * Encrypts the payment request parameters with the public key
     * @return the encrypted body, or null on failure
     */
    @Override
    public String buildSignedBody() {
        // Stays null if signing throws, since the exception is swallowed below.
        String reqBody = null;

        RsaSigner signer = new RsaSigner(RsaSigner.Algorithm.RSA_ECB_OAEPWithSHA1AndMGF1Padding,publicKey);

        // JSONObject.put with a null value removes the key, so a null notifyUrl or remark is left
        // out of the JSON.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("merTradeNo", merTradeNo);
        params.put("totalPrice", AmountFormat.format(amount));
        params.put("currency",currency);
        params.put("notifyUrl",notifyUrl);
        params.put("remark", remark);
        // Taken from the device locale at build time: "zh" or "en".
        params.put("lang",DeviceInfo.getLanguage());

        try {
            reqBody = signer.sign(params);

        } catch (Exception e){ }

        return reqBody;
    }

    @Override
    public void send(final ResultListener listener, Context context) {
        super.send(listener,context);
    }
}

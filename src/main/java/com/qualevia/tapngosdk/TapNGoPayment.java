package com.qualevia.tapngosdk;

import android.app.Activity;
import android.content.Intent;

import com.qualevia.tapngosdk.common.DeviceInfo;
import com.qualevia.tapngosdk.common.StringResources;
import com.qualevia.tapngosdk.enums.ErrorCode;
import com.qualevia.tapngosdk.enums.PaymentType;
import com.qualevia.tapngosdk.exception.SdkException;
import com.qualevia.tapngosdk.listener.PaymentAuthFailListener;
import com.qualevia.tapngosdk.request.PaymentRequest;

/**
 * A Tap n Go payment: the merchant's credentials and the payment, handed to the wallet app by
 * {@link TapNGoPaymentActivity#doPayment(TapNGoPayment)}.
 */
public class TapNGoPayment {

    /** Action of the wallet's payment screen. */
    public static final String ACTION_PAY = "com.qualevia.tapngo.action.PAY";

    private String appId;
    private String apiKey;
    private String publicKey;
    private PaymentRequest request;

    public TapNGoPayment(String appId, String apiKey, String publicKey) {
        this.appId = appId;
        this.apiKey = apiKey;
        this.publicKey = publicKey;
    }

    /**
     * Sets a single payment of totalPrice in currency.
     */
    public void setSinglePayment(String merTradeNo, double totalPrice, String currency, String remark, String notifyUrl) {
        request = new PaymentRequest(appId, apiKey, publicKey, merTradeNo, PaymentType.SINGLE, null, remark,
                totalPrice, currency, notifyUrl);
    }

    /**
     * Starts the wallet for result (request code 100) with the payment encrypted by the public key.
     * The result comes back to the activity's onActivityResult; a payment that cannot be encrypted
     * goes to the listener instead.
     */
    public void start(Activity activity, PaymentAuthFailListener listener) throws SdkException {
        if (request == null) {
            throw new SdkException("You should payment for TapNGoPayment Object before call doPayment");
        }
        ErrorCode code = request.validate();
        if (code != ErrorCode.VALID) {
            throw new SdkException("PayStatement info not valid", code);
        }
        Intent intent = new Intent(ACTION_PAY);
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            throw new SdkException("Cannot find Wallet on this device, or the installed Wallet do not support this SDK version");
        }
        String payload = request.buildSignedBody();
        if (payload == null) {
            // the public key does not encrypt: the wallet could not authenticate this request
            listener.onAuthFail("SS102", StringResources.get("SS102", activity), request.merTradeNo);
            return;
        }
        intent.putExtra("appId", appId);
        intent.putExtra("apiKey", apiKey);
        intent.putExtra("merTradeNo", request.merTradeNo);
        intent.putExtra("paymentType", request.paymentType.name());
        intent.putExtra("payload", payload);
        intent.putExtra("sdkVersion", DeviceInfo.getSdkVersion());
        intent.putExtra("sandbox", SandboxMode.get());
        activity.startActivityForResult(intent, 100);
    }
}

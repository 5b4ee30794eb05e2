/*
 * Base activity that hands off a payment and routes every outcome to one of two abstract
 * callbacks. doPayment passes the payment to TapNGoPayment.start with a listener. An SdkException
 * thrown there becomes a failure code right away, while authentication failures reported through
 * the listener are posted to the UI thread. The wallet's reply arrives in onActivityResult under
 * request code 100, where PaymentResult verifies and parses it, and only a result code of "0"
 * counts as success.
 */
package com.qualevia.tapngosdk;

import android.app.Activity;
import android.content.Intent;

import com.qualevia.tapngosdk.enums.ErrorCode;
import com.qualevia.tapngosdk.exception.SdkException;
import com.qualevia.tapngosdk.listener.PaymentAuthFailListener;
import com.qualevia.tapngosdk.util.Logger;

/**
 * Implement this Tap n Go Payment Activity to receive payment result.
 * Need to override {@link #onPaymentSuccess(PaymentResult)} and {@link #onPaymentFail(PaymentResult)}
 */
public abstract class TapNGoPaymentActivity extends Activity {

    /**
     * Passed to TapNGoPayment.start; it wraps the reported code, message and trade number with the
     * three-argument constructor, so the message is used as given rather than looked up.
     */
    private PaymentAuthFailListener paymentAuthFailListener = new PaymentAuthFailListener() {
        @Override
        public void onAuthFail(String resultCode, String message, String merTradeNo) {
            final PaymentResult result = new PaymentResult(resultCode, merTradeNo, message);
            // runOnUiThread makes onPaymentFail run on the UI thread whichever thread calls
            // onAuthFail; the result is final so the Runnable can capture it.
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Logger.log("onPaymentFail, result code:" + result.resultCode);
                    onPaymentFail(result);
                }
            });
        }
    };

    /**
     * Invoke this function to do Tap n Go payment with payment Object.
     * @param payment TapNGoPayment
     */
    protected void doPayment(TapNGoPayment payment) {
        Logger.log("doPayment, SandboxMode:" + SandboxMode.get());
        try {
            // Failures handed to paymentAuthFailListener reach onPaymentFail by that path; only a
            // thrown SdkException is handled in this catch.
            payment.start(this, paymentAuthFailListener);
        } catch (SdkException e) {
            Logger.log("TapNGoPaymentActivity, doPayment error:" + e.getMessage());
            PaymentResult result = null;
            // Exceptions are told apart by their exact message text, so any other wording falls
            // through to SS999. Only the PayStatement case consults errorCode to pick a
            // field-specific code.
            if (e.getMessage().equals("You should payment for TapNGoPayment Object before call doPayment")) {
                result = new PaymentResult("SS500", this);
            } else if (e.getMessage().equals("Cannot find Wallet on this device, or the installed Wallet do not support this SDK version")) {
                result = new PaymentResult("SS200", this);
            } else if (e.getMessage().equals("PayStatement info not valid")) {
                result = new PaymentResult(getPayStateInvalidResultCode(e.errorCode), this);
            } else {
                result = new PaymentResult("SS999", this);
            }
            Logger.log("onPaymentFail, result code:" + result.resultCode);
            onPaymentFail(result);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.log("Received onAcitivtyResult");
        // super runs first; results for any request code other than 100 are left to it and ignored
        // here.
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the request code used to start the wallet
        if (requestCode == 100) {
            // Any result other than RESULT_OK, such as RESULT_CANCELED, gives SA998 without
            // reading data.
            if (resultCode == Activity.RESULT_OK) {
                PaymentResult result = new PaymentResult(data, this);
                // A null code from a null Intent and the SS300 code from a failed signature both
                // land in onPaymentFail; the match is exact, so "00" is also a failure.
                if (result.resultCode != null && result.resultCode.equals("0")) {
                    Logger.log("onPaymentSuccess, result code:" + result.resultCode);
                    onPaymentSuccess(result);
                } else {
                    Logger.log("onPaymentFail, result code:" + result.resultCode);
                    onPaymentFail(result);
                }
            } else {
                PaymentResult result = new PaymentResult("SA998", this);
                Logger.log("onPaymentFail, result code:" + result.resultCode);
                onPaymentFail(result);
            }
        }
    }

    private String getPayStateInvalidResultCode(ErrorCode code) {
        // This default covers any ErrorCode without a case below. Codes do not follow case order:
        // INVALID_TOTAL_PRICE gives SS104, but INVALID_REMARK gives SS106.
        String stateInvalidCode = "SS999";
        switch (code) {
            case INVALID_APP_ID:
                stateInvalidCode = "SS100";
                break;
            case INVALID_API_KEY:
                stateInvalidCode = "SS101";
                break;
            case INVALID_PUBLIC_KEY:
                stateInvalidCode = "SS102";
                break;
            case INVALID_MERTRADE_NO:
                stateInvalidCode = "SS103";
                break;
            case INVALID_PAYMENT_TYPE:
                stateInvalidCode = "SS107";
                break;
            case INVALID_EXTRA:
                stateInvalidCode = "SS108";
                break;
            case INVALID_REMARK:
                stateInvalidCode = "SS106";
                break;
            case INVALID_TOTAL_PRICE:
                stateInvalidCode = "SS104";
                break;
            case INVALID_CURRENCY:
                stateInvalidCode = "SS105";
                break;
            case INVALID_NOTIFYURL:
                stateInvalidCode = "SS109";
                break;
        }
        return stateInvalidCode;
    }

    /**
     * Override this function to handle successful payment
     * @param paymentResult Payment Result details
     */
    protected abstract void onPaymentSuccess(PaymentResult paymentResult);

    /**
     * Override this function to handle failed payment
     * @param paymentResult Payment Result details
     */
    protected abstract void onPaymentFail(PaymentResult paymentResult);
}

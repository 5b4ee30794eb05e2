/*
 * Turns a wallet payment outcome into one result object that callers read through getters. The
 * Intent constructor first checks a SHA-256 signature over six result extras. On a mismatch it
 * keeps only a fixed failure code and its localized message; otherwise it copies each non-empty
 * extra and maps the status text to TradeStatus. The two string constructors build failures raised
 * inside the SDK: one takes the message as given, the other looks it up by code.
 */
package com.qualevia.tapngosdk;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.qualevia.tapngosdk.common.StringResources;
import com.qualevia.tapngosdk.enums.TradeStatus;
import com.qualevia.tapngosdk.crypto.HashSigner;

import java.util.HashMap;

public class PaymentResult {

    /**
     * Fields are package-private, so TapNGoPaymentActivity reads resultCode directly; any field a
     * constructor does not set stays null.
     */
    String resultCode;
    String tradeNo;
    String merTradeNo;
    String recurrentToken;
    TradeStatus tradeStatus;
    String message;

    /**
     * Build PaymentResult according to response in onActivityResult
     * @param resultBundle the response in onActivityResult
     * @param context      context
     */
    public PaymentResult(Intent resultBundle, Context context) {
        // A null Intent leaves every field null, including resultCode, which the activity then
        // treats as a failure.
        if (resultBundle != null) {
            // Verification runs before any field is copied, so a bad or absent sign yields only
            // resultCode and message, and tradeStatus stays null rather than UNKNOWN.
            if (!hasValidSign(resultBundle)) {
                resultCode = "SS300";
                message = StringResources.get(resultCode, context);
                return;
            }
            String resultCode = resultBundle.getStringExtra("resultCode");
            String recurrentToken = resultBundle.getStringExtra("recurrentToken");
            String merTradeNo = resultBundle.getStringExtra("merTradeNo");
            String tradeNo = resultBundle.getStringExtra("tradeNo");
            String tradeStatus = resultBundle.getStringExtra("tradeStatus");
            String message = resultBundle.getStringExtra("msg");

            // Empty extras are skipped, so the field stays null instead of holding ""; the
            // signature input, by contrast, treats null as "".
            if (!TextUtils.isEmpty(resultCode)) {
                this.resultCode = resultCode;
            }
            if (!TextUtils.isEmpty(recurrentToken)) {
                this.recurrentToken = recurrentToken;
            }
            if (!TextUtils.isEmpty(merTradeNo)) {
                this.merTradeNo = merTradeNo;
            }
            if (!TextUtils.isEmpty(tradeNo)) {
                this.tradeNo = tradeNo;
            }
            // A missing status becomes UNKNOWN, the same value parseTradeStatus gives unrecognized
            // text.
            if (!TextUtils.isEmpty(tradeStatus)) {
                this.tradeStatus = parseTradeStatus(tradeStatus);
            } else {
                this.tradeStatus = TradeStatus.UNKNOWN;
            }
            if (!TextUtils.isEmpty(message)) {
                this.message = message;
            }
        }
    }

    /**
     * Build PaymentResult according to an authentication failure
     * @param failCode   fail code
     * @param merTradeNo merchant trade number
     * @param message    failure message
     */
    public PaymentResult(String failCode, String merTradeNo, String message) {
        this.resultCode = failCode;
        this.merTradeNo = merTradeNo;
        this.message = message;
    }

    /**
     * Build PaymentResult according to response in {@link TapNGoPaymentActivity}
     * @param code the result code
     * @param context context
     */
    public PaymentResult(String code, Context context) {
        this.resultCode = code;
        // The message depends only on the code, resolved through StringResources with the given
        // Context; all trade fields stay null.
        this.message = StringResources.get(this.resultCode, context);
    }

    /**
     * Get payment status code
     * @return payment status code
     */
    public String getResultCode() {
        return resultCode;
    }

    /**
     * Get recurrent token returned from wallet
     * @return recurrent token
     */
    public String getRecurrentToken() {
        return recurrentToken;
    }

    /**
     * Get trade number / transaction number from wallet
     * @return trade number / transaction number
     */
    public String getTradeNo() {
        return tradeNo;
    }

    /**
     * Get trade status
     * @return {@link TradeStatus}
     */
    public TradeStatus getTradeStatus() {
        return tradeStatus;
    }

    /**
     * Get message returned from wallet
     * @return message returned from wallet
     */
    public String getMessage() {
        return message;
    }

    private TradeStatus parseTradeStatus(String tradeStatus) {
        TradeStatus result;
        // Matching is exact and case-sensitive: "TRADE_FINISHED" maps to TRADE_FINISHED, while
        // "trade_finished" or "PAID" fall through to UNKNOWN.
        if (tradeStatus.equals("TRADE_FINISHED")) {
            result = TradeStatus.TRADE_FINISHED;
        } else if (tradeStatus.equals("TRADE_CLOSED")) {
            result = TradeStatus.TRADE_CLOSED;
        } else if (tradeStatus.equals("WAIT_TO_PAY")) {
            result = TradeStatus.WAIT_TO_PAY;
        } else {
            result = TradeStatus.UNKNOWN;
        }
        return result;
    }

    private boolean hasValidSign(Intent resultBundle) {
        boolean isVerified = false;
        String sign = resultBundle.getStringExtra("sign");
        // An absent or empty sign extra fails without any hashing.
        if(!TextUtils.isEmpty(sign)) {
            isVerified = verifySign(sign, buildSignParams(resultBundle));
        }
        return isVerified;
    }

    private HashMap<String, String> buildSignParams(Intent resultBundle) {
        String resultCode = resultBundle.getStringExtra("resultCode");
        String recurrentToken = resultBundle.getStringExtra("recurrentToken");
        String merTradeNo = resultBundle.getStringExtra("merTradeNo");
        String tradeNo = resultBundle.getStringExtra("tradeNo");
        String tradeStatus = resultBundle.getStringExtra("tradeStatus");
        String message = resultBundle.getStringExtra("msg");

        // All six keys are always present, with null extras stored as "", so the hash input has a
        // fixed key set whether or not the wallet sent every field. The key "msg" follows the
        // extra name, not the field name.
        HashMap<String, String> signParams = new HashMap<>();
        signParams.put("resultCode", resultCode == null ? "" : resultCode);
        signParams.put("recurrentToken", recurrentToken == null ? "" : recurrentToken);
        signParams.put("merTradeNo", merTradeNo == null ? "" : merTradeNo);
        signParams.put("tradeNo", tradeNo == null ? "" : tradeNo);
        signParams.put("tradeStatus", tradeStatus == null ? "" : tradeStatus);
        signParams.put("msg", message == null ? "" : message);
        return signParams;
    }

    private boolean verifySign(String sign, HashMap<String, String> params) {
        boolean isVerified = false;
        // A fresh SHA-256 signer is made per call, and the computed signature must equal the
        // received sign string exactly, letter case included.
        HashSigner signer = new HashSigner(HashSigner.HashType.HashTypeSHA256, null);
        // Any exception thrown while signing leaves isVerified false, so the result becomes the
        // SS300 failure.
        try {
            if (sign.equals(signer.sign(params))) {
                isVerified = true;
            }
        } catch (Exception e) { }
        return isVerified;
    }
}

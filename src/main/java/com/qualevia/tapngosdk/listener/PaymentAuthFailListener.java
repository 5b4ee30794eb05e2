package com.qualevia.tapngosdk.listener;

/**
 * Told when the payment request is refused before the wallet is reached.
 */
public interface PaymentAuthFailListener {
    void onAuthFail(String resultCode, String message, String merTradeNo);
}

package com.qualevia.tapngosdk.request;

/**
 * Receives the outcome of a submitted request.
 */
public interface ResultListener {
    void onSuccess(String resultCode, String message, String description, String data, String extra, String info);

    void onError(String resultCode, String message, String description, String merTradeNo);
}

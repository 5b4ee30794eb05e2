package com.qualevia.tapngosdk.network.response;

/**
 * Receives the answer of a RequestTask on the main thread.
 */
public interface ResponseListener {
    void onResponse(Response response);
}

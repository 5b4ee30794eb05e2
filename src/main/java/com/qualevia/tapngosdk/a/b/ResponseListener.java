package com.qualevia.tapngosdk.a.b;

/**
 * Receives the answer of a RequestTask on the main thread.
 */
public interface ResponseListener {
    void onResponse(Response response);
}

/*
 * Callback that receives a network request's final result as one string.
 */
package com.obvovan.requester;

public interface CompletionListener {
    /**
     * Gets either the response body or a JSON status such as UNABLE_TO_CONNECT.
     */
    public void onCompletion(String output);
}

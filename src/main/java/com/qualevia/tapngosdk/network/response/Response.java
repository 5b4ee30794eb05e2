package com.qualevia.tapngosdk.network.response;

/**
 * Answer to a submitted request: whether the call completed, and the code and message returned.
 */
public class Response {
    public boolean succeeded;
    public String resultCode;
    public String resultMessage;
    public String resultDescription;
}

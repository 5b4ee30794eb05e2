package com.qualevia.tapngosdk.network.response;

/**
 * Answer to a payment request, with the data handed back on success.
 */
public class PaymentResponse extends Response {
    public String successData;
    public String successExtra;
    public String successInfo;
}

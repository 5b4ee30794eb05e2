package com.qualevia.tapngosdk.c;

/**
 * Kind of payment a request asks the wallet for.
 */
public enum PaymentType {
    SINGLE
}

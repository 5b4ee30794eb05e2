package com.qualevia.tapngosdk.enums;

/**
 * Kind of payment a request asks the wallet for.
 */
public enum PaymentType {
    SINGLE
}

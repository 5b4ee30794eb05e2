package com.qualevia.tapngosdk.enums;

/**
 * Trade status reported by the wallet.
 */
public enum TradeStatus {
    TRADE_FINISHED,
    TRADE_CLOSED,
    WAIT_TO_PAY,
    UNKNOWN
}

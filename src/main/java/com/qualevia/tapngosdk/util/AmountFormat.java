package com.qualevia.tapngosdk.util;

import java.util.Locale;

/**
 * Formats amounts as sent to the wallet.
 */
public class AmountFormat {

    /**
     * Two decimals with a dot, e.g. 12.5 gives "12.50".
     */
    public static String format(double amount) {
        return String.format(Locale.US, "%.2f", amount);
    }
}

// Stand-in for the Tap n Go wallet app (another app on the device): its payment screen.
package com.qualevia.tapngo.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * Answers a payment intent with a result signed as the wallet signs it: SHA-256 (hex) of the
 * non-empty fields sorted by name and joined as a query string. No payment is taken here: the
 * answer is "not paid" unless a test sets {@link #paid}.
 */
public class WalletPayActivity extends Activity {

    /** Whether the user pays; only tests set it. */
    public static boolean paid = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String merTradeNo = getIntent().getStringExtra("merTradeNo");
        Map<String, String> result = new TreeMap<>();
        result.put("merTradeNo", merTradeNo);
        if (paid && getIntent().getStringExtra("payload") != null) {
            result.put("resultCode", "0");
            result.put("tradeNo", "TNG" + sha256(merTradeNo + System.nanoTime()).substring(0, 16));
            result.put("tradeStatus", "TRADE_FINISHED");
            result.put("msg", "Payment completed");
        } else {
            result.put("resultCode", "SA999");
            result.put("tradeStatus", "WAIT_TO_PAY");
            result.put("msg", "Payment not completed");
        }
        Intent answer = new Intent();
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> field : result.entrySet()) {
            answer.putExtra(field.getKey(), field.getValue());
            if (field.getValue() != null && !field.getValue().isEmpty()) {
                query.append(query.length() > 0 ? "&" : "").append(field.getKey()).append('=').append(field.getValue());
            }
        }
        answer.putExtra("sign", sha256(query.toString()));
        setResult(RESULT_OK, answer);
        finish();
    }

    private static String sha256(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%064x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}

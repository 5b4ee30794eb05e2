/*
 * Computes an HMAC-SHA512 of a UTF-8 string, keyed by the UTF-8 bytes of the key, and returns it
 * as 128 lowercase hex digits.
 */
package com.qualevia.tapngosdk.crypto.hash;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * HMAC of a UTF-8 string under a UTF-8 key, as lowercase hex.
 */
public class HmacSha512Signer {

    public enum HmacAlgorithm {
        HmacSHA512
    }

    private HmacAlgorithm algorithm;
    private String key;

    public HmacSha512Signer(HmacAlgorithm algorithm, String key) {
        this.algorithm = algorithm;
        this.key = key;
    }

    public String sign(String input) {
        try {
            Mac mac = Mac.getInstance("HmacSHA512");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA512"));
            // The MAC is read as an unsigned BigInteger, which drops leading zero bytes; %0128x
            // pads the result back to 64 bytes of hex at two digits each.
            return String.format("%0128x", new BigInteger(1, mac.doFinal(input.getBytes(StandardCharsets.UTF_8))));
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(e);
        }
    }
}

/*
 * Computes the SHA-256 digest of a UTF-8 string as 64 lowercase hex digits.
 */
package com.qualevia.tapngosdk.crypto.hash;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digest of a UTF-8 string as lowercase hex.
 */
public class Sha256Digest {

    public enum DigestAlgorithm {
        SHA256
    }

    private DigestAlgorithm algorithm;

    public Sha256Digest(DigestAlgorithm algorithm) {
        this.algorithm = algorithm;
    }

    public String sign(String input) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // Signum 1 makes the 32 digest bytes an unsigned number, and %064x restores any
            // leading zeros that BigInteger drops, so the length is always 64.
            return String.format("%064x", new BigInteger(1, digest.digest(input.getBytes(StandardCharsets.UTF_8))));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }
}

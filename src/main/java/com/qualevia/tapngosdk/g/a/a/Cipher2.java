package com.qualevia.tapngosdk.g.a.a;

/**
 * Encrypts text into a string form; RsaCipher returns Base64.
 */
public interface Cipher2 {
    String encrypt(String plaintext);
}

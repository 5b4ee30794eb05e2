/*
 * Declares a single operation that turns plaintext into an encrypted string.
 */
package com.qualevia.tapngosdk.crypto.cipher;

public interface Encryptor {
    String encrypt(String plaintext);
}

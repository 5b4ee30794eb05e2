package com.google.identitytoolkit.internal;

import android.util.Base64;

import java.security.SecureRandom;

/**
 * Makes the nonce sent with each sign in attempt, and accepts a redirect only if it carries the
 * latest one back.
 */
public class NonceGenerator {
  private final Storage storage;
  private final SecureRandom random = new SecureRandom();

  public NonceGenerator(Storage storage) {
    this.storage = storage;
  }

  public String generateNonce() {
    byte[] bytes = new byte[16];
    random.nextBytes(bytes);
    String nonce = Base64.encodeToString(bytes,
        Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    storage.saveNonce(nonce);
    return nonce;
  }

  public boolean checkNonce(String nonce) {
    return nonce != null && nonce.equals(storage.getNonce());
  }
}

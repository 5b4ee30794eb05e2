/*
 * Splits a JWT into its three dot-separated parts and decodes the header and payload into JSON,
 * exposing payload claims through getters. parse returns null instead of throwing on malformed
 * input. The signature part is decoded only in verifySignature, which checks it over the first two
 * parts.
 */
package com.google.identitytoolkit;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.Signature;
import java.security.cert.X509Certificate;

/**
 * A signed ID token (JWT: header.payload.signature, each part base64url), as the server issues it.
 */
public class IdToken {
  /**
   * URL_SAFE uses - and _, and NO_PADDING with NO_WRAP matches JWT encoding, which drops = and
   * line breaks.
   */
  private static final int B64 = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

  private final String tokenString;
  private final JSONObject header;
  private final JSONObject payload;

  private IdToken(String tokenString, JSONObject header, JSONObject payload) {
    this.tokenString = tokenString;
    this.header = header;
    this.payload = payload;
  }

  /**
   * Returns the parsed token, or null when the string is not a well-formed token.
   */
  public static IdToken parse(String tokenString) {
    if (tokenString == null) {
      return null;
    }
    // split drops trailing empty strings, so "a.b." gives two parts and is rejected. "a..c" gives
    // three, and its empty payload decodes to "", on which JSONObject throws, so the result is
    // null.
    String[] parts = tokenString.split("\\.");
    if (parts.length != 3) {
      return null;
    }
    try {
      return new IdToken(tokenString, new JSONObject(decode(parts[0])),
          new JSONObject(decode(parts[1])));
    } catch (JSONException | IllegalArgumentException e) {
      return null;
    }
  }

  private static String decode(String part) {
    return new String(Base64.decode(part, B64), StandardCharsets.UTF_8);
  }

  public String getTokenString() {
    return tokenString;
  }

  public String getEmail() {
    return payload.optString("email", null);
  }

  public String getProviderId() {
    return payload.optString("provider_id", null);
  }

  public String getLocalId() {
    return payload.optString("sub", null);
  }

  /**
   * Unlike the other claims, a missing audience yields an empty string rather than null.
   */
  public String getAudience() {
    return payload.optString("aud", "");
  }

  public String getKeyId() {
    return header.optString("kid", null);
  }

  /**
   * A token without an expiry time counts as expired.
   */
  public boolean isExpired() {
    // exp is in seconds, so it is scaled to milliseconds, e.g. exp 100 becomes 100000. A missing
    // exp reads as 0, which is always past.
    return payload.optLong("exp", 0) * 1000 <= System.currentTimeMillis();
  }

  /**
   * Checks the RS256 signature over "header.payload" with the certificate's public key.
   */
  public boolean verifySignature(X509Certificate certificate) {
    // The last dot ends the signed input. The signature is everything after it.
    int end = tokenString.lastIndexOf('.');
    try {
      Signature verifier = Signature.getInstance("SHA256withRSA");
      verifier.initVerify(certificate.getPublicKey());
      verifier.update(tokenString.substring(0, end).getBytes(StandardCharsets.UTF_8));
      // A missing alg reads as "" and fails the check.
      return "RS256".equals(header.optString("alg"))
          && verifier.verify(Base64.decode(tokenString.substring(end + 1), B64));
    } catch (GeneralSecurityException | IllegalArgumentException e) {
      // A bad key or unreadable signature base64 yields false rather than an exception.
      return false;
    }
  }
}

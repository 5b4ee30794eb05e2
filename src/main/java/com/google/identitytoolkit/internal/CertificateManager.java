package com.google.identitytoolkit.internal;

import com.google.identitytoolkit.api.ApiClient;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Map;

/**
 * The server's signing certificates by key id. Unknown key ids are fetched from the server once
 * more (keys rotate) and kept in storage. Call off the UI thread.
 */
public class CertificateManager {
  private final ApiClient apiClient;
  private final Storage storage;

  public CertificateManager(ApiClient apiClient, Storage storage) {
    this.apiClient = apiClient;
    this.storage = storage;
  }

  /**
   * Returns null for an unknown key id or a certificate that cannot be read.
   */
  public X509Certificate getCertificate(String keyId) {
    if (keyId == null) {
      return null;
    }
    String pem = storage.getCertificate(keyId);
    if (pem == null) {
      Map<String, String> publicKeys = apiClient.getPublicKeys();
      if (publicKeys == null) {
        return null;
      }
      for (Map.Entry<String, String> entry : publicKeys.entrySet()) {
        storage.saveCertificate(entry.getKey(), entry.getValue());
      }
      pem = publicKeys.get(keyId);
    }
    if (pem == null) {
      return null;
    }
    try {
      return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(
          new ByteArrayInputStream(pem.getBytes(StandardCharsets.US_ASCII)));
    } catch (CertificateException e) {
      return null;
    }
  }
}

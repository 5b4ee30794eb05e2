package com.google.identitytoolkit;

/**
 * The identity providers a user can sign in with, each known to the server by its provider id.
 */
public enum IdProvider {
  GOOGLE("google.com"),
  FACEBOOK("facebook.com"),
  YAHOO("yahoo.com"),
  MICROSOFT("microsoft.com"),
  PAYPAL("paypal.com"),
  AOL("aol.com"),
  AMAZON("amazon.com"),
  LINKEDIN("linkedin.com");

  private final String providerId;

  IdProvider(String providerId) {
    this.providerId = providerId;
  }

  public String getProviderId() {
    return providerId;
  }

  /**
   * Returns the provider with that id, compared case-insensitively, or null (e.g. for
   * "password" accounts).
   */
  public static IdProvider fromProviderId(String providerId) {
    for (IdProvider idp : values()) {
      if (idp.providerId.equalsIgnoreCase(providerId)) {
        return idp;
      }
    }
    return null;
  }
}

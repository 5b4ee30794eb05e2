package com.google.identitytoolkit;

/**
 * A signed in user: the profile and the server's id for the account.
 */
public class GitkitUser {
  private final UserProfile userProfile;
  private final String localId;

  public GitkitUser(UserProfile userProfile, String localId) {
    this.userProfile = userProfile;
    this.localId = localId;
  }

  public String getEmail() {
    return userProfile.getEmail();
  }

  public String getLocalId() {
    return localId;
  }

  public UserProfile getUserProfile() {
    return userProfile;
  }

  /**
   * What the sign-in screens show of an account. The provider is null for password accounts.
   */
  public static class UserProfile {
    private final String email;
    private final String displayName;
    private final String photoUrl;
    private final IdProvider idProvider;

    public UserProfile(String email, String displayName, String photoUrl, IdProvider idProvider) {
      this.email = email;
      this.displayName = displayName;
      this.photoUrl = photoUrl;
      this.idProvider = idProvider;
    }

    public String getEmail() {
      return email;
    }

    public String getDisplayName() {
      return displayName;
    }

    public String getPhotoUrl() {
      return photoUrl;
    }

    public IdProvider getIdProvider() {
      return idProvider;
    }
  }
}

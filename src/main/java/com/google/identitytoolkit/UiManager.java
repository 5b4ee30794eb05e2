package com.google.identitytoolkit;

/**
 * Shows the sign in screens. What the user asks for comes back to the client as a Request through
 * the RequestHandler.
 */
public interface UiManager {

  enum ErrorCode {
    INVALID_PASSWORD
  }

  interface RequestHandler {
    void handle(Request request);
  }

  abstract class Request {
  }

  /**
   * Either field may be null, not both.
   */
  class StartSignInRequest extends Request {
    public final String email;
    public final IdProvider idProvider;

    public StartSignInRequest(String email, IdProvider idProvider) {
      this.email = email;
      this.idProvider = idProvider;
    }
  }

  class SignInWithPasswordRequest extends Request {
    public final String email;
    public final String password;

    public SignInWithPasswordRequest(String email, String password) {
      this.email = email;
      this.password = password;
    }
  }

  class SignUpWithPasswordRequest extends Request {
    public final String email;
    public final String password;
    public final String displayName;

    public SignUpWithPasswordRequest(String email, String password, String displayName) {
      this.email = email;
      this.password = password;
      this.displayName = displayName;
    }
  }

  class VerifyAccountWithPasswordRequest extends Request {
    public final String email;
    public final String password;

    public VerifyAccountWithPasswordRequest(String email, String password) {
      this.email = email;
      this.password = password;
    }
  }

  class VerifyAccountWithIdpRequest extends Request {
    public final String email;
    public final IdProvider previousIdProvider;

    public VerifyAccountWithIdpRequest(String email, IdProvider previousIdProvider) {
      this.email = email;
      this.previousIdProvider = previousIdProvider;
    }
  }

  void setRequestHandler(RequestHandler requestHandler);

  /**
   * @param savedProfile the profile of the last signed in user, or null.
   */
  void showStartSignIn(GitkitUser.UserProfile savedProfile);

  void showPasswordSignIn(String email);

  void showPasswordSignUp(String email);

  /**
   * The account of that email exists with a password; the user confirms with it to link the
   * provider the user just signed in with.
   */
  void showPasswordAccountLinking(String email, IdProvider newIdProvider);

  void showIdpAccountLinking(String email, IdProvider verifiedIdProvider, IdProvider newIdProvider);

  void handleError(ErrorCode errorCode);

  void dismiss();
}

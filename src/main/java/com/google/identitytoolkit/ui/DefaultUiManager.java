/*
 * Shows each sign in page inside one DialogFragment: every show method records a layout and a
 * binder, then showPage either adds the dialog, whose onCreateView calls back into fill, or
 * refills the existing dialog view at once. Binders wire the page's controls so user actions
 * become Request objects passed to the request handler, which must be set before any click.
 * handleError marks the password field of the current page, and dismiss drops the dialog so the
 * next page creates a fresh one.
 */
package com.google.identitytoolkit.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.identitytoolkit.GitkitUser;
import com.google.identitytoolkit.IdProvider;
import com.google.identitytoolkit.R;
import com.google.identitytoolkit.UiManager;

import java.util.List;
import java.util.Locale;

/**
 * The sign in screens as pages of one dialog fragment on the given (support) FragmentActivity.
 * Each page sends what the user asks for to the request handler.
 */
public class DefaultUiManager implements UiManager {
  private static final String DIALOG_TAG = "identitytoolkit_dialog";

  private final FragmentActivity activity;
  /**
   * One button each, in list order, on the email page; an empty list also hides the separator.
   */
  private final List<IdProvider> idProviders;
  private final String passwordRecoveryUrl;
  private final String tosUrl;
  private RequestHandler requestHandler;
  /**
   * Null until the first page is shown and again after dismiss; showPage uses that to decide
   * whether to add a new dialog.
   */
  private PageDialogFragment dialog;
  /**
   * The layout and binder of the page to show next; kept here because onCreateView may run after
   * showPage returns and must inflate the latest page.
   */
  private int pageLayout;
  private PageBinder pageBinder;

  /**
   * Fills a page's views once it is inflated.
   */
  private interface PageBinder {
    void bind(View page);
  }

  public DefaultUiManager(Activity activity, List<IdProvider> idProviders,
      String passwordRecoveryUrl, String tosUrl) {
    // The cast requires a support FragmentActivity; any other Activity fails here with
    // ClassCastException.
    this.activity = (FragmentActivity) activity;
    this.idProviders = idProviders;
    this.passwordRecoveryUrl = passwordRecoveryUrl;
    this.tosUrl = tosUrl;
  }

  @Override
  public void setRequestHandler(RequestHandler requestHandler) {
    this.requestHandler = requestHandler;
  }

  @Override
  public void showStartSignIn(final GitkitUser.UserProfile savedProfile) {
    // Without a saved profile the account chip page is skipped entirely.
    if (savedProfile == null) {
      showEmailAndProviders();
      return;
    }
    showPage(R.layout.identitytoolkit_account_chip_sign_in_page, new PageBinder() {
      @Override
      public void bind(View page) {
        text(page, R.id.identitytoolkit_account_chip_name, savedProfile.getDisplayName());
        text(page, R.id.identitytoolkit_account_chip_email, savedProfile.getEmail());
        IdProvider idp = savedProfile.getIdProvider();
        ((ImageView) page.findViewById(R.id.identitytoolkit_account_chip_picture))
            .setImageResource(idp == null ? R.drawable.identitytoolkit_default_photo : icon(idp));
        page.findViewById(R.id.identitytoolkit_account_chip).setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                // The chip sends the saved email and provider together so the handler gets both
                // for the remembered account.
                send(new StartSignInRequest(savedProfile.getEmail(), savedProfile.getIdProvider()));
              }
            });
        page.findViewById(R.id.identitytoolkit_switch_account).setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                showEmailAndProviders();
              }
            });
      }
    });
  }

  private void showEmailAndProviders() {
    showPage(R.layout.identitytoolkit_start_sign_in_page, new PageBinder() {
      @Override
      public void bind(final View page) {
        ViewGroup buttons = page.findViewById(R.id.identitytoolkit_idp_buttons);
        for (final IdProvider idp : idProviders) {
          // Inflating with the parent but attachToRoot false resolves the button's layout params
          // and returns the button itself, which the cast needs; it is then added explicitly.
          Button button = (Button) LayoutInflater.from(page.getContext())
              .inflate(R.layout.identitytoolkit_idp_button, buttons, false);
          button.setText(page.getContext().getString(R.string.identitytoolkit_label_sign_in_with,
              name(idp)));
          button.setCompoundDrawablesWithIntrinsicBounds(icon(idp), 0, 0, 0);
          button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              send(new StartSignInRequest(null, idp));
            }
          });
          buttons.addView(button);
        }
        page.findViewById(R.id.identitytoolkit_or_separator)
            .setVisibility(idProviders.isEmpty() ? View.GONE : View.VISIBLE);
        onNext(page, new Runnable() {
          @Override
          public void run() {
            // An email typed here is sent with a null provider, the reverse of the provider
            // buttons, which send a null email.
            send(new StartSignInRequest(input(page, R.id.identitytoolkit_email), null));
          }
        });
      }
    });
  }

  @Override
  public void showPasswordSignIn(final String email) {
    showPage(R.layout.identitytoolkit_password_sign_in_page, new PageBinder() {
      @Override
      public void bind(final View page) {
        text(page, R.id.identitytoolkit_email, email);
        page.findViewById(R.id.identitytoolkit_trouble_sign_in).setOnClickListener(
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                activity.startActivity(
                    new Intent(Intent.ACTION_VIEW, Uri.parse(passwordRecoveryUrl)));
              }
            });
        onNext(page, new Runnable() {
          @Override
          public void run() {
            // The email is read back from the page's email field, trimmed like the password.
            send(new SignInWithPasswordRequest(input(page, R.id.identitytoolkit_email),
                input(page, R.id.identitytoolkit_password)));
          }
        });
      }
    });
  }

  @Override
  public void showPasswordSignUp(final String email) {
    showPage(R.layout.identitytoolkit_password_sign_up_page, new PageBinder() {
      @Override
      public void bind(final View page) {
        text(page, R.id.identitytoolkit_email, email);
        View tos = page.findViewById(R.id.identitytoolkit_check_tos);
        // A GONE view cannot be clicked, so the terms link only opens when a terms URL is
        // configured.
        tos.setVisibility(tosUrl == null ? View.GONE : View.VISIBLE);
        tos.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(tosUrl)));
          }
        });
        onNext(page, new Runnable() {
          @Override
          public void run() {
            // The display name is trimmed too; an empty field sends "".
            send(new SignUpWithPasswordRequest(input(page, R.id.identitytoolkit_email),
                input(page, R.id.identitytoolkit_password),
                input(page, R.id.identitytoolkit_display_name)));
          }
        });
      }
    });
  }

  @Override
  public void showPasswordAccountLinking(final String email, final IdProvider newIdProvider) {
    showPage(R.layout.identitytoolkit_password_link_account_page, new PageBinder() {
      @Override
      public void bind(final View page) {
        // A null new provider fills its slot with an empty string, so the format string still gets
        // all its arguments.
        text(page, R.id.identitytoolkit_verify_account_instruction, page.getContext().getString(
            R.string.identitytoolkit_label_password_verify_account_instruction,
            email, newIdProvider == null ? "" : name(newIdProvider)));
        onNext(page, new Runnable() {
          @Override
          public void run() {
            // The email comes from the argument, not from the page; only the password is read from
            // input.
            send(new VerifyAccountWithPasswordRequest(email,
                input(page, R.id.identitytoolkit_password)));
          }
        });
      }
    });
  }

  @Override
  public void showIdpAccountLinking(final String email, final IdProvider verifiedIdProvider,
      final IdProvider newIdProvider) {
    showPage(R.layout.identitytoolkit_idp_link_account_page, new PageBinder() {
      @Override
      public void bind(View page) {
        // verifiedIdProvider goes into name and icon without a null check, so callers must pass
        // one or a NullPointerException follows.
        text(page, R.id.identitytoolkit_verify_account_instruction, page.getContext().getString(
            R.string.identitytoolkit_label_idp_verify_account_instruction, email,
            name(verifiedIdProvider), newIdProvider == null ? "" : name(newIdProvider)));
        ((ImageView) page.findViewById(R.id.identitytoolkit_verified_idp_icon))
            .setImageResource(icon(verifiedIdProvider));
        onNext(page, new Runnable() {
          @Override
          public void run() {
            send(new VerifyAccountWithIdpRequest(email, verifiedIdProvider));
          }
        });
      }
    });
  }

  @Override
  public void handleError(ErrorCode errorCode) {
    // No dialog, no view yet, or a page without a password field makes the call do nothing.
    View page = dialog == null ? null : dialog.getView();
    TextView password = page == null ? null
        : (TextView) page.findViewById(R.id.identitytoolkit_password);
    // Only INVALID_PASSWORD is shown; every other code leaves the page unchanged.
    if (errorCode == ErrorCode.INVALID_PASSWORD && password != null) {
      password.setError(activity.getString(R.string.identitytoolkit_hint_invalid_password));
    }
  }

  @Override
  public void dismiss() {
    if (dialog != null) {
      // dismissAllowingStateLoss still works after the activity has saved its state, where dismiss
      // would throw IllegalStateException; clearing the field makes the next showPage add a new
      // dialog.
      dialog.dismissAllowingStateLoss();
      dialog = null;
    }
  }

  private void send(Request request) {
    // Requires setRequestHandler to have been called; otherwise this throws NullPointerException.
    requestHandler.handle(request);
  }

  /**
   * Shows the page in the dialog, adding the dialog first if it is not shown.
   */
  private void showPage(int layout, PageBinder binder) {
    // Recorded before the branch so both the new-dialog path and the refill path show this same
    // page.
    pageLayout = layout;
    pageBinder = binder;
    if (dialog == null) {
      dialog = new PageDialogFragment();
      dialog.uiManager = this;
      // show commits asynchronously, so the page is filled later in onCreateView. If the dialog
      // exists but has no view yet, neither branch fills it and the view creation picks up the
      // latest recorded page.
      dialog.show(activity.getSupportFragmentManager(), DIALOG_TAG);
    } else if (dialog.getView() != null) {
      fill((ViewGroup) dialog.getView());
    }
  }

  private void fill(ViewGroup container) {
    // Removing the previous page first keeps exactly one page in the container.
    container.removeAllViews();
    View page = LayoutInflater.from(container.getContext()).inflate(pageLayout, container, false);
    container.addView(page);
    pageBinder.bind(page);
  }

  private static void onNext(View page, final Runnable next) {
    // Every page layout must contain the next button, or this throws NullPointerException while
    // binding.
    page.findViewById(R.id.identitytoolkit_next).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        next.run();
      }
    });
  }

  private static void text(View page, int id, String text) {
    ((TextView) page.findViewById(id)).setText(text);
  }

  private static String input(View page, int id) {
    // Input is trimmed, so "  x  " becomes "x"; passwords lose surrounding spaces too.
    return ((TextView) page.findViewById(id)).getText().toString().trim();
  }

  private static String name(IdProvider idp) {
    String name = idp.name();
    // Shows an enum constant with only its first letter capital, e.g. a constant ABC reads "Abc";
    // Locale.US keeps the lowercasing the same on every device.
    return name.charAt(0) + name.substring(1).toLowerCase(Locale.US);
  }

  private static int icon(IdProvider idp) {
    // Any constant without its own case gets the icon from the default branch.
    switch (idp) {
      case GOOGLE:
        return R.drawable.identitytoolkit_idp_google_icon;
      case FACEBOOK:
        return R.drawable.identitytoolkit_idp_facebook_icon;
      case YAHOO:
        return R.drawable.identitytoolkit_idp_yahoo_icon;
      case MICROSOFT:
        return R.drawable.identitytoolkit_idp_microsoft_icon;
      case PAYPAL:
        return R.drawable.identitytoolkit_idp_paypal_icon;
      case AOL:
        return R.drawable.identitytoolkit_idp_aol_icon;
      case AMAZON:
        return R.drawable.identitytoolkit_idp_amazon_icon;
      default:
        return R.drawable.identitytoolkit_idp_linkedin_icon;
    }
  }

  /**
   * The dialog the pages show in; its view is the container of the current page.
   */
  public static class PageDialogFragment extends DialogFragment {
    /**
     * Set by showPage right after construction. When the system recreates the fragment it uses the
     * no-argument constructor, so this stays null and onCreateView returns an empty container.
     */
    DefaultUiManager uiManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
      // The container is the dialog's whole view; fill swaps its only child on every page change.
      FrameLayout pageContainer = new FrameLayout(inflater.getContext());
      if (uiManager != null) {
        uiManager.fill(pageContainer);
      }
      return pageContainer;
    }
  }
}

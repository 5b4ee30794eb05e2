/*
 * Drives IdentityToolkitActivity's sign-in screens under Robolectric against a local
 * IdentityToolkitServer, whose port is spliced into the widget URL from the manifest metadata.
 * Signing up with email, name and password leaves an account on the server. Later steps use that
 * account for a password sign-in, a wrong-password error and a provider sign-in through a browser
 * redirect. For the provider, the test fetches the redirect over HTTP itself and hands it back to
 * the activity as a new VIEW intent, either as received or with its nonce or token changed. Each
 * test starts the activity again after signing up, so the account lives on the server across
 * activity instances.
 */
package com.torbetia.moneytransferr3app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.identitytoolkit.IdToken;
import com.google.identitytoolkit.R;
import com.google.identitytoolkit.standin.IdentityToolkitServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class IdentityToolkitActivityTest {
    private static final String EMAIL = "ann@example.com";

    private IdentityToolkitServer server;
    private ActivityController<IdentityToolkitActivity> controller;
    private IdentityToolkitActivity activity;

    /**
     * Starts the stand-in server on a free port and points the manifest's widget URL at that port; requests
     * run at once, their answers come with the next idle of the main looper.
     */
    @Before
    public void startServer() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Application app = RuntimeEnvironment.getApplication();
        Bundle metaData = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData;
        // Built with the client id from the metadata, the same value the app reads.
        server = new IdentityToolkitServer(metaData.getString("identitytoolkit.server_client_id"));
        String shipped = metaData.getString("identitytoolkit.server_widget_url");
        // start(0) binds a free port and returns a URL, of which only the port is used.
        int port = Uri.parse(server.start(0)).getPort();
        // Only the port between ':' and '/' changes; host and path stay as shipped. For example, a
        // shipped ':9000/' with 41234 bound becomes ':41234/'.
        metaData.putString("identitytoolkit.server_widget_url",
                shipped.replace(":" + Uri.parse(shipped).getPort() + "/", ":" + port + "/"));
    }

    @After
    public void stopServer() {
        // Restores normal AsyncTask scheduling and frees the port for the next test.
        ShadowPausedAsyncTask.reset();
        server.stop();
    }

    /** Starts the activity as MainActivity.signinWithGoogle does. */
    private void start() {
        Intent signIn = new Intent(RuntimeEnvironment.getApplication(), IdentityToolkitActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        controller = Robolectric.buildActivity(IdentityToolkitActivity.class, signIn).setup();
        activity = controller.get();
    }

    private View page() {
        // The screens live in a fragment tagged identitytoolkit_dialog. Each lookup takes its
        // current view, so it follows screen changes.
        return activity.getSupportFragmentManager().findFragmentByTag("identitytoolkit_dialog").getView();
    }

    private void type(int id, String text) {
        ((TextView) page().findViewById(id)).setText(text);
    }

    private void click(int id) {
        page().findViewById(id).performClick();
        // Without this idle, the next type or assert would still see the screen from before the
        // server's answer.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs up EMAIL with a password through the screens: the server makes the account. */
    private void signUp(String password) throws Exception {
        // Each test calls start again after this, so the sign-in that follows runs in a new
        // activity instance.
        start();
        type(R.id.identitytoolkit_email, EMAIL);
        click(R.id.identitytoolkit_next);
        type(R.id.identitytoolkit_display_name, "Ann");
        type(R.id.identitytoolkit_password, password);
        click(R.id.identitytoolkit_next);
        // OK here means the server accepted the new account, which the steps that follow sign in
        // against.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void returningUserSignsInWithPasswordAndGetsTokenAndEmail() throws Exception {
        signUp("s3cret");
        start();
        // The new activity offers the account just made, and choosing it leads to the password
        // screen.
        click(R.id.identitytoolkit_account_chip);
        type(R.id.identitytoolkit_password, "s3cret");
        click(R.id.identitytoolkit_next);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(EMAIL, result.getStringExtra("email"));
        assertEquals(EMAIL, IdToken.parse(result.getStringExtra("token")).getEmail());
    }

    @Test
    public void wrongPasswordShowsInvalidPasswordError() throws Exception {
        signUp("s3cret");
        start();
        // Switching account means typing the email by hand, which reaches the password screen by a
        // second path.
        click(R.id.identitytoolkit_switch_account);
        type(R.id.identitytoolkit_email, EMAIL);
        click(R.id.identitytoolkit_next);
        type(R.id.identitytoolkit_password, "wrong");
        click(R.id.identitytoolkit_next);

        TextView password = (TextView) page().findViewById(R.id.identitytoolkit_password);
        assertEquals(activity.getString(R.string.identitytoolkit_hint_invalid_password),
                password.getError().toString());
        // A wrong password keeps the activity open with the error shown on the field.
        assertFalse(activity.isFinishing());
    }

    /**
     * Signs in with the first provider button: the browser opens the provider's page (the
     * stand-in's), where the user gives EMAIL; it sends the browser back with a token and the nonce.
     */
    private Uri providerRedirect() throws Exception {
        start();
        ((ViewGroup) page().findViewById(R.id.identitytoolkit_idp_buttons)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        // The test acts as the browser: it adds the email the provider page asks for and requests
        // the page itself.
        HttpURLConnection providerPage = (HttpURLConnection) new URL(
                browser.getData().buildUpon().appendQueryParameter("email", EMAIL).build().toString())
                .openConnection();
        // Redirects are not followed, so the 302 and its Location (the return address with token
        // and nonce) can be read.
        providerPage.setInstanceFollowRedirects(false);
        assertEquals(302, providerPage.getResponseCode());
        return Uri.parse(providerPage.getHeaderField("Location"));
    }

    private Uri withParam(Uri redirect, String name, String value) {
        // The redirect's two parameters are context and idToken, and the one not replaced is
        // copied as it was. clearQuery drops any other parameter. For example, withParam(r,
        // "context", "x") keeps r's idToken and sets context to x.
        String other = name.equals("context") ? "idToken" : "context";
        return redirect.buildUpon().clearQuery().appendQueryParameter(name, value)
                .appendQueryParameter(other, redirect.getQueryParameter(other)).build();
    }

    private void open(Uri redirect) {
        // newIntent delivers the redirect to the running activity, as a browser returning to the
        // app would.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, redirect));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void redirectWithBadNonceIsRefusedAndWithItsOwnNonceSignsIn() throws Exception {
        Uri redirect = providerRedirect();
        // A nonce other than the one the activity sent is refused; the activity stays open and can
        // still take the real redirect.
        open(withParam(redirect, "context", "not-the-nonce"));
        assertFalse(activity.isFinishing());

        // The unchanged redirect then finishes with the email from the token.
        open(redirect);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(EMAIL, shadowOf(activity).getResultIntent().getStringExtra("email"));
    }

    /** The token's signature no longer matches once its claims are changed: sign-in fails. */
    @Test
    public void redirectWithAlteredTokenFailsSignIn() throws Exception {
        Uri redirect = providerRedirect();
        // The token has three dot-separated base64url parts, and the second holds the claims.
        String[] token = redirect.getQueryParameter("idToken").split("\\.");
        // The claims are decoded and the email swapped. They are then re-encoded without padding
        // or line breaks so the token keeps its form, while the signature part stays as it was.
        String claims = new String(Base64.decode(token[1], Base64.URL_SAFE), StandardCharsets.UTF_8)
                .replace(EMAIL, "eve@example.com");
        token[1] = Base64.encodeToString(claims.getBytes(StandardCharsets.UTF_8),
                Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        // Only idToken is replaced and context keeps the right nonce, so any failure comes from
        // the token alone.
        open(withParam(redirect, "idToken", String.join(".", token)));

        assertTrue(activity.isFinishing());
        // Unlike a bad nonce, an altered token ends the activity, with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}

/*
 * Exercises SessionPlugin's session actions on a launched app backed by a PlatformServer. The
 * tests check the JSON each action answers, the session stored in WUApplication, the requests the
 * server received and the javascript URL loaded into the page. The plugin keeps its session state
 * in static fields, so setUp resets them before launching, the private DEVICE_READY flag through
 * reflection. setUp then waits until SESSION_CALLED shows the launch-time session request has run.
 * Session answers can arrive after the call returns, so the session helper waits for an answer
 * before parsing it.
 */
package com.torbetia.moneytransferr3app.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.torbetia.moneytransferr3app.AppRun;
import com.torbetia.moneytransferr3app.MainActivity;
import com.torbetia.moneytransferr3app.application.WUApplication;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import standin.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class SessionPluginTest {

    private AppRun run;
    private WUApplication wuApp;

    @Before
    public void setUp() throws Exception {
        SessionPlugin.SESSION_ID = "";
        SessionPlugin.SESSION_FLAG = 0;
        SessionPlugin.SESSION_CALLED = false;
        ReflectionHelpers.setStaticField(SessionPlugin.class, "DEVICE_READY", false);
        run = new AppRun(new PlatformServer(1.0));
        run.launch();
        wuApp = WUApplication.getInstance(run.context);
        // Several tests compare against getSession() as the session opened at launch, so the
        // start-up request has to have completed before any test body runs.
        Answers.waitFor(() -> SessionPlugin.SESSION_CALLED);
    }

    @After
    public void tearDown() throws Exception {
        Answers.settle();
        run.stop();
    }

    /**
     * Waits until the last answer is non-null, then parses its message as the session object from
     * which sessionStatus, sessionId, dataCenter and ev_url are read.
     */
    private static JSONObject session(Answers answers) throws Exception {
        Answers.waitFor(() -> answers.last() != null);
        return new JSONObject(answers.message());
    }

    @Test
    public void sessionOpenedAtStartIsHandedOut() throws Exception {
        JSONObject session = session(Answers.call("SessionPlugin", "getSessionID", "[]"));

        assertEquals(1, session.getInt("sessionStatus"));
        assertEquals(wuApp.getSession(), session.getString("sessionId"));
        assertEquals("DC-AU", session.getString("dataCenter"));
        // ev_url is the server's base URL plus "/ev", so it follows whatever address the
        // PlatformServer was started on.
        assertEquals(run.server.baseUrl() + "/ev", session.getString("ev_url"));
        // The trailing space keeps the match to the exact CreateSession path; a longer path that
        // merely starts with CreateSession would not satisfy it.
        assertTrue(run.server.requests().toString().contains("POST /ps/CreateSession "));
    }

    @Test
    public void deviceReadyHandsTheSessionToThePage() throws Exception {
        Answers.call("SessionPlugin", "setDeviceReadyStateInNative", "[]");
        // The page URL is loaded after the action returns, so the test waits until the loaded text
        // mentions sessionCreationFinished before looking for the session id in it.
        Answers.waitFor(() -> AppRun.page().contains("sessionCreationFinished"));

        assertTrue(AppRun.page().contains(wuApp.getSession()));
    }

    @Test
    public void linkDataWithAPercentReachesThePageAsSent() throws Exception {
        // The value holds a literal %20, so one decode of the raw page URL can only yield
        // SAVE%20NOW if the plugin encoded the % itself, as %25, when building the URL.
        MainActivity.kochavaParams = new JSONObject().put("promo", "SAVE%20NOW");
        Answers.call("SessionPlugin", "setDeviceReadyStateInNative", "[]");
        Answers.waitFor(() -> AppRun.page().contains("kochavaCallBack"));

        // the web view percent-decodes a javascript: URL before it runs it
        assertEquals("javascript:angular.element(document.body).scope().kochavaCallBack ({\"promo\":\"SAVE%20NOW\"} );", Uri.decode(AppRun.page()));
    }

    @Test
    public void visitorIdIsTheStoredOne() throws Exception {
        wuApp.setVisitorId("visitor-7");

        assertEquals("visitor-7", Answers.call("SessionPlugin", "getVisitorID", "[]").message());
    }

    @Test
    public void expiredSessionIsReplaced() throws Exception {
        // The id stored before the call must differ from the one answered, and the answered id
        // must become the stored one.
        String old = wuApp.getSession();

        JSONObject session = session(Answers.call("SessionPlugin", "sessionExpiryCall", "[]"));

        assertNotEquals(old, session.getString("sessionId"));
        assertEquals(wuApp.getSession(), session.getString("sessionId"));
    }

    @Test
    public void clearedSessionIsNotHandedOutAgain() throws Exception {
        String old = wuApp.getSession();
        // After clearSession, getSessionID must open a new session instead of handing back the
        // cleared id, and the application then stores the new one.
        Answers.call("SessionPlugin", "clearSession", "[]");

        JSONObject session = session(Answers.call("SessionPlugin", "getSessionID", "[]"));

        assertNotEquals(old, session.getString("sessionId"));
        assertEquals(wuApp.getSession(), session.getString("sessionId"));
    }

    @Test
    public void foundationCountryOpensItsSessionAtTheCsHost() throws Exception {
        // With the country set to PL, the expiry call requests its new session from
        // GwpCreateSession rather than CreateSession, and the answer names DC-PL.
        wuApp.setUserCountry("PL");

        JSONObject session = session(Answers.call("SessionPlugin", "sessionExpiryCall", "[]"));

        assertEquals("DC-PL", session.getString("dataCenter"));
        assertTrue(run.server.requests().toString().contains("POST /ps/GwpCreateSession "));
    }

    @Test
    public void offlineExpiryAnswersNetworkFailure() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) run.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removing the active network makes the device look offline; the expiry call then answers
        // the network-failure status and the session stored at launch is emptied, not kept.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        JSONObject session = session(Answers.call("SessionPlugin", "sessionExpiryCall", "[]"));

        assertEquals(SessionPlugin.SESSION_FLAG_NETWORK_FAILURE, session.getInt("sessionStatus"));
        assertEquals("", wuApp.getSession());
    }

    @Test
    public void unknownActionIsRefused() throws Exception {
        // An unrecognised action is both marked invalid and answered as not ok, with the message
        // "Invalid action".
        Answers answers = Answers.call("SessionPlugin", "getSessionToken", "[]");

        assertFalse(answers.valid);
        assertFalse(answers.ok());
        assertEquals("Invalid action", answers.message());
    }
}

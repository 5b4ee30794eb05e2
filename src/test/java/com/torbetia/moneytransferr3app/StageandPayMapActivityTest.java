/*
 * Drives the agent locator screen end to end under Robolectric. Each test opens it the way the
 * page does, through the FindAgentPlugin "navigateToAgent" action on MainActivity's web view,
 * feeds a GPS fix, then runs the main looper until the agent list arrives from the PlatformServer
 * started in setUp. A WebView shadow records every loaded URL in a static list, and
 * handedBackAgent scans that list for the getAgentDetail call that carries the chosen agent back
 * to the page. setUp resets the WUApplication singleton and the recorded URLs before each test,
 * and tearDown stops the server.
 */
package com.torbetia.moneytransferr3app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torbetia.moneytransferr3app.application.WUApplication;
import com.torbetia.moneytransferr3app.au.R;
import com.torbetia.moneytransferr3app.model.agentlocation.StageandPayAgentLocation;
import com.torbetia.moneytransferr3app.util.AndroidUtil;
import com.torbetia.moneytransferr3app.util.FilterPopupDialog;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import standin.PlatformServer;

/** The stage and pay agent locator, started from the page through FindAgentPlugin's "navigateToAgent". */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StageandPayMapActivityTest.RecordingWebView.class)
public class StageandPayMapActivityTest {

    /** Keeps every URL the page's web view is given, not only the last. */
    @Implements(WebView.class)
    public static class RecordingWebView extends ShadowWebView {
        /**
         * Static, so every WebView instance appends to this one list, MainActivity's included; the
         * list outlives a test, and setUp must clear it.
         */
        static final List<String> loaded = new ArrayList<String>();

        @Implementation
        protected void loadUrl(String url) {
            loaded.add(url);
            // Calling the parent keeps ShadowWebView's own record of the loaded URL working for
            // anything else that reads it.
            super.loadUrl(url);
        }
    }

    /**
     * Started from MapActivityTest.platformAsShipped in setUp and stopped in tearDown, so each
     * test has its own server.
     */
    private PlatformServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        // Clears the singleton field so that getInstance below builds the application state anew,
        // instead of returning one that holds an earlier test's country or session.
        ReflectionHelpers.setStaticField(WUApplication.class, "wuApp", null);
        // Cleared here so that handedBackAgent only sees URLs loaded during this test.
        RecordingWebView.loaded.clear();
        context = RuntimeEnvironment.getApplication();
        server = MapActivityTest.platformAsShipped(context);
        // Set before startFromPage, so the screen is launched for a GB user in every test.
        WUApplication.getInstance(context).setUserCountry("GB");
        // The screen starts with fine location granted and the GPS provider enabled; startFromPage
        // then feeds its fix through that same provider.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void tearDown() {
        // geocode.url is a JVM-wide system property, so clearing it keeps a value left by this
        // test out of the next one.
        System.clearProperty("geocode.url");
        server.stop();
    }

    /** The page (MainActivity's web view) asks FindAgentPlugin for the screen; it starts at a device fix. */
    private StageandPayMapActivity startFromPage(String session, double latitude, double longitude) throws Exception {
        // The package's launch intent starts MainActivity as the launcher would, and setup() takes
        // it through create, start and resume before the web view is loaded.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        main.loadWebView();
        // The session string is the only argument. The plugin answers by starting an activity,
        // which the shadow records instead of launching.
        MainActivity.getWebView().getPluginManager().getPlugin("FindAgentPlugin")
                .execute("navigateToAgent", new JSONArray().put(session), new CallbackContext("FindAgent1", MainActivity.getWebView()));
        Intent started = shadowOf(main).getNextStartedActivity();
        // Building the screen from the recorded intent gives it exactly the extras FindAgentPlugin
        // put there.
        StageandPayMapActivity activity = Robolectric.buildActivity(StageandPayMapActivity.class, started).setup().get();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        // The fix carries the current time rather than the default of zero.
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        return activity;
    }

    /**
     * Polls up to 400 times, idling the main looper and sleeping 25 ms each round, so roughly 10
     * seconds pass before it gives up. The sleep lets the server and background threads progress
     * between rounds, and the final assert reports a condition that never held.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 400 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue("condition not met in time", condition.call());
    }

    private static String rowText(ListView list, int position, int id) {
        // A fresh row is inflated from the adapter with no view to reuse, so this reads what the
        // adapter binds for that position, not what happens to be on screen.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /** The agent that the screen last handed to the page's getAgentDetail. */
    private static JSONObject handedBackAgent() throws Exception {
        // Keeps the last recorded URL that contains the call, so a later hand-back in the same
        // test wins. If there is none, handBack stays null and the substring call throws, failing
        // the test.
        String handBack = null;
        for (String url : RecordingWebView.loaded) {
            if (url.contains(".getAgentDetail(")) {
                handBack = url;
            }
        }
        // Takes the text between "getAgentDetail(" (15 characters) and the final ")". For
        // javascript:x.getAgentDetail({"agentID":"AG2001"}) that is {"agentID":"AG2001"}, which is
        // then parsed as the agent.
        return new JSONObject(handBack.substring(handBack.indexOf("getAgentDetail(") + 15, handBack.lastIndexOf(")")));
    }

    @Test
    public void listsAgentsNearTheDeviceAndATypedAddressAndHandsTheChosenOneToThePage() throws Exception {
        StageandPayMapActivity activity = startFromPage("live-session", 51.5074, -0.1278);
        final ListView agents = activity.findViewById(R.id.search_list);
        // The list has an adapter and is visible only once the agents for the device fix have
        // arrived.
        waitFor(() -> agents.getAdapter() != null && agents.getVisibility() == View.VISIBLE);

        assertEquals(3, agents.getAdapter().getCount());
        assertEquals("Holborn Exchange", rowText(agents, 0, R.id.agent_name));
        // The address row ends with the distance and the miles string, here 0.8 for the first
        // agent near the fix.
        assertTrue(rowText(agents, 0, R.id.agent_address).endsWith(" 0.8" + context.getString(R.string.distance_miles)));
        assertEquals("16" + context.getString(R.string.minutes), rowText(agents, 0, R.id.agent_time));
        assertEquals("Open", rowText(agents, 1, R.id.agent_schedules));

        EditText search = activity.findViewById(R.id.agent_search);
        // Typing a place and firing the search action fills the suggestion list with matching
        // places; Manchester yields exactly one.
        search.setText("Manchester");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final ListView places = activity.findViewById(R.id.search_sugest_list);
        waitFor(() -> places.getAdapter() != null && places.getAdapter().getCount() == 1);
        // Held so the wait below can tell that the list was rebuilt for the chosen place: the wait
        // ends only when the adapter is a different object.
        final ListAdapter nearDevice = agents.getAdapter();
        places.performItemClick(null, 0, 0);
        waitFor(() -> agents.getAdapter() != nearDevice && agents.getVisibility() == View.VISIBLE);

        // The click passes a real row view and position 1, the second agent around the chosen
        // place, which opens the details view.
        agents.performItemClick(agents.getAdapter().getView(1, null, agents), 1, 1);
        View details = activity.findViewById(R.id.agent_details);
        assertEquals("Piccadilly Exchange", ((TextView) details.findViewById(R.id.agent_name)).getText().toString());
        // In the details view the address and distance are joined by AndroidUtil.dot(), and the
        // miles string is lowercased, unlike in the list row.
        assertEquals("12 Piccadilly" + AndroidUtil.dot() + "0.2 " + context.getString(R.string.distance_miles).toLowerCase(),
                ((TextView) details.findViewById(R.id.agent_address)).getText().toString());
        // Pressing the payment location button makes the screen load the getAgentDetail call that
        // handedBackAgent reads.
        details.findViewById(R.id.agent_payment_location).performClick();

        JSONObject agent = handedBackAgent();
        assertEquals("Piccadilly Exchange", agent.getString("agentName"));
        assertEquals("AG2001", agent.getString("agentID"));
        assertEquals("Manchester, UK", agent.getString("location"));
        // toCoordinates carries the agent's latitude, 53.4810. fromCoordinates carries the chosen
        // place's 53.4808 rather than the device's 51.5074, so the hand-back measures from the
        // searched place.
        assertEquals(53.4810, agent.getJSONObject("toCoordinates").getDouble("latitude"), 1e-6);
        assertEquals(53.4808, agent.getJSONObject("fromCoordinates").getDouble("latitude"), 1e-6);
    }

    @Test
    public void payAtLocationHandsTheAgentsHoursForTodayToThePage() throws Exception {
        StageandPayMapActivity activity = startFromPage("live-session", 51.5074, -0.1278);
        final ListView agents = activity.findViewById(R.id.search_list);
        waitFor(() -> agents.getAdapter() != null && agents.getVisibility() == View.VISIBLE);
        ((StageandPayAgentLocation) agents.getAdapter().getItem(0)).setSundayDesktopHours("Closed");

        // The first agent's Sunday hours were overwritten on the adapter's own item before it is
        // chosen here, so the hand-back reflects changes made to that object.
        agents.performItemClick(agents.getAdapter().getView(0, null, agents), 0, 0);
        activity.findViewById(R.id.agent_payment_location).performClick();

        // The expected hours follow today's weekday. On a Sunday the overwritten "Closed" is sent;
        // on any other day the server's hours are sent. The test therefore holds whichever day it
        // runs.
        boolean sunday = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY;
        assertEquals(sunday ? "Closed" : "9:00 AM-5:30 PM", handedBackAgent().getJSONObject("timedetails").getString("time"));
    }

    @Test
    public void filterMatchingNoAgentShowsTheNoResultsMessage() throws Exception {
        StageandPayMapActivity activity = startFromPage("live-session", 51.5074, -0.1278);
        final ListView agents = activity.findViewById(R.id.search_list);
        waitFor(() -> agents.getAdapter() != null && agents.getVisibility() == View.VISIBLE);
        // Opening an agent and pressing back returns the screen to its list before the filter is
        // applied.
        agents.performItemClick(agents.getAdapter().getView(0, null, agents), 0, 0);
        activity.onBackPressed();

        FilterPopupDialog filter = new FilterPopupDialog(activity);
        // The activity is the dismiss listener, so dismissing the dialog below is what applies the
        // filter to the screen.
        filter.setOnFilterDismissListener(activity);
        filter.setFilterData(null, false);
        filter.createDialog();
        filter.showDialog();
        filter.dismissDialog();
        // Runs the work that the dismissal posted to the main looper before the message is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();

        TextView noAgent = activity.findViewById(R.id.no_address_found);
        assertEquals(View.VISIBLE, noAgent.getVisibility());
        assertEquals(context.getString(R.string.no_agent_filter_search), noAgent.getText().toString());
        activity.onBackPressed();
    }

    @Test
    public void expiredSessionIsReportedAndItsStageAndPaySessionCleared() throws Exception {
        // With the expired-session session, the screen reports an expired session instead of
        // listing agents, as the assertions show.
        startFromPage("expired-session", 51.5074, -0.1278);

        // The title view check ensures the latest dialog is the alert itself, not just any dialog
        // that is showing.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_alert_title) != null);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.dialog_session_expired_title),
                ((TextView) alert.findViewById(R.id.dialog_alert_title)).getText().toString());
        // Confirming the alert clears the stored stage and pay session to an empty string and
        // tells the page through javascript:sessionExpired().
        alert.findViewById(R.id.dialog_button).performClick();

        assertEquals("", WUApplication.getInstance(context).getSPSession());
        assertTrue(RecordingWebView.loaded.contains("javascript:sessionExpired()"));
    }

    @Test
    public void searchNearNoAgentShowsTheNoAgentView() throws Exception {
        // No agents come back for this fix, so the screen hides the list and shows the no-agent
        // message.
        StageandPayMapActivity activity = startFromPage("live-session", 64.1466, -21.9426);

        final TextView noAgent = activity.findViewById(R.id.no_address_found);
        waitFor(() -> noAgent.getVisibility() == View.VISIBLE);
        assertEquals(context.getString(R.string.no_agent_location), noAgent.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.search_list).getVisibility());
    }
}

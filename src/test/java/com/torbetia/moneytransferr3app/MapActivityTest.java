/*
 * Runs MapActivity against a local PlatformServer set up like the shipped configuration. Each test
 * stores a session, starts the screen, feeds it a GPS fix and pumps the main looper until the
 * agent list or an alert appears. platformAsShipped rewrites the shipped config.json and
 * geocode_url to the server's port, and setUp then applies the app configs. Because the configs
 * come from the rewritten file, the order in setUp matters. Tests cover agents near the device and
 * near a searched address, the service filter, row reuse in SearchListAdapter, a search dropped on
 * close, directions, an empty area and an expired session.
 */
package com.torbetia.moneytransferr3app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torbetia.moneytransferr3app.adapter.SearchListAdapter;
import com.torbetia.moneytransferr3app.application.WUApplication;
import com.torbetia.moneytransferr3app.au.R;
import com.torbetia.moneytransferr3app.util.AndroidUtil;
import com.torbetia.moneytransferr3app.util.MappingResponse;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import standin.PlatformServer;

/** The R3 agent locator, started as FindAgentPlugin's "navigateToR3Agent" starts it. */
@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

    /**
     * Started fresh in setUp and stopped in tearDown for each test.
     */
    private PlatformServer server;
    private Context context;

    /**
     * The platform stand-in alone on a free port, with www/config.json (its copy in the root folder,
     * which the start reads) and the string geocode_url (as geocode.url) as shipped but for the port.
     */
    static PlatformServer platformAsShipped(Context context) throws Exception {
        // The server answers the session expired-session as expired; port 0 takes a free port.
        PlatformServer server = new PlatformServer(1.0).expiredSessions("expired-session").start(0);
        // The port part from the last colon on: a base URL ending in :41234 gives :41234, which
        // replaces :8480 below.
        String port = server.baseUrl().substring(server.baseUrl().lastIndexOf(':'));
        File config = new File(context.getDir("root", Context.MODE_PRIVATE), "www/config.json");
        config.getParentFile().mkdirs();
        // The shipped asset is copied with :8480 swapped for this port, so the app reads the
        // shipped config but reaches this server.
        Files.write(config.toPath(), AndroidUtil.loadJSONFromAsset(context, "www/config.json")
                .replace(":8480", port).getBytes(StandardCharsets.UTF_8));
        // A system property outlives the test, so tearDown clears it to keep it out of later
        // tests.
        System.setProperty("geocode.url", context.getString(R.string.geocode_url).replace(":8480", port));
        return server;
    }

    @Before
    public void setUp() throws Exception {
        // Clears the WUApplication singleton so each test's session and settings start anew.
        ReflectionHelpers.setStaticField(WUApplication.class, "wuApp", null);
        context = RuntimeEnvironment.getApplication();
        server = platformAsShipped(context);
        // Runs after platformAsShipped, so the configs applied are those in the rewritten file.
        AndroidUtil.setAppConfigs(context);
        // Location permission and an enabled GPS provider let the screen take a fix without a
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    @After
    public void tearDown() {
        System.clearProperty("geocode.url");
        server.stop();
    }

    private MapActivity start(String session) {
        // The default fix, 51.5074, -0.1278, is the position the directions test expects as saddr.
        return start(session, 51.5074, -0.1278);
    }

    private MapActivity start(String session, double latitude, double longitude) {
        // The session is set before the screen starts so its requests carry it; expired-session
        // makes the server reject them.
        WUApplication.getInstance(context).setSession(session);
        MapActivity activity = Robolectric.buildActivity(MapActivity.class, new Intent(context, MapActivity.class))
                .setup().get();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        // simulateLocation reaches listeners already registered, so the fix is fed after setup.
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        return activity;
    }

    /** Runs the main looper until the condition holds, while the requests go to the stand-in server. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 400 rounds of an idle plus a 25 ms sleep, which is 10 seconds of sleeping.
        for (int i = 0; i < 400 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue("condition not met in time", condition.call());
    }

    private static String rowText(ListView list, int position, int id) {
        // Builds a fresh row view from the adapter rather than reading the one on screen, then
        // reads one TextView by id.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void listsAgentsNearTheDeviceAndNearATypedAddress() throws Exception {
        MapActivity activity = start("live-session");
        final ListView agents = activity.findViewById(R.id.search_list);
        // The list counts as loaded once it has an adapter and is visible.
        waitFor(() -> agents.getAdapter() != null && agents.getVisibility() == View.VISIBLE);

        ListAdapter list = agents.getAdapter();
        assertEquals(4, list.getCount());
        assertEquals("Camden Travel Agency", rowText(agents, 0, R.id.agent_name));
        // Distances show in km with one decimal.
        assertEquals("3.3 km", rowText(agents, 0, R.id.agent_distance));
        assertEquals("9:00 AM - 5:30 PM", rowText(agents, 1, R.id.agent_schedule));
        // A schedule reads either as opening to closing time or as Open 24 hours.
        assertEquals("Open 24 hours", rowText(agents, 2, R.id.agent_schedule));

        EditText search = activity.findViewById(R.id.agent_search);
        search.setText("Sydney, NSW");
        // IME_ACTION_SEARCH sends the typed address off for place suggestions.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final ListView places = activity.findViewById(R.id.search_sugest_list);
        waitFor(() -> places.getAdapter() != null && places.getAdapter().getCount() == 1);
        places.performItemClick(null, 0, 0);
        // A new adapter instance marks the reloaded list, which is why the old one was kept for
        // comparison.
        waitFor(() -> agents.getAdapter() != list && agents.getVisibility() == View.VISIBLE);

        // Picking a suggestion replaces the typed text with the suggestion's full name.
        assertEquals("Sydney NSW, Australia", search.getText().toString());
        assertEquals(3, agents.getAdapter().getCount());
        assertEquals("Bondi Junction Post Office", rowText(agents, 0, R.id.agent_name));

        // A row click opens the detail panel for that agent.
        agents.performItemClick(agents.getAdapter().getView(1, null, agents), 1, 1);
        View details = activity.findViewById(R.id.agent_details);
        assertEquals(View.VISIBLE, details.getVisibility());
        assertEquals("Circular Quay Exchange", ((TextView) details.findViewById(R.id.agent_name)).getText().toString());
        assertEquals("0.9 km", ((TextView) details.findViewById(R.id.agent_distance)).getText().toString());
        assertEquals("1 Alfred Street", ((TextView) details.findViewById(R.id.agent_address)).getText().toString());
    }

    @Test
    public void filterKeepsOnlyAgentsOfferingTheChosenServices() throws Exception {
        MapActivity activity = start("live-session");
        final ListView agents = activity.findViewById(R.id.search_list);
        waitFor(() -> agents.getAdapter() != null && agents.getVisibility() == View.VISIBLE);

        // The drop-down opens a dialog listing services with check boxes.
        activity.findViewById(R.id.filter_drop_down).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        ListView services = filter.findViewById(R.id.filter_list);
        // Every service but bill payment is unchecked on row views built from the adapter, so the
        // adapter must keep the choice, not the views.
        for (int i = 0; i < services.getAdapter().getCount(); i++) {
            View row = services.getAdapter().getView(i, null, services);
            if (!"bill payment".equals(((TextView) row.findViewById(R.id.filter_name)).getText().toString())) {
                ((CheckBox) row.findViewById(R.id.filter_button)).setChecked(false);
            }
        }
        // Closing the dialog applies the filter, and the idle lets the list update.
        filter.findViewById(R.id.close_filter).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Only one agent offers bill payment, and filter_count then reads 1.
        assertEquals(1, agents.getAdapter().getCount());
        assertEquals("Strand Post Office", rowText(agents, 0, R.id.agent_name));
        assertEquals("1", ((TextView) activity.findViewById(R.id.filter_count)).getText().toString());
    }

    @Test
    public void filterKeepsChoicesOnRowsNeverShownAndARebuiltRowShowsTheUsersChoice() throws Exception {
        MapActivity activity = start("live-session");
        final ListView agents = activity.findViewById(R.id.search_list);
        waitFor(() -> agents.getAdapter() != null && agents.getVisibility() == View.VISIBLE);

        activity.findViewById(R.id.filter_drop_down).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        ListView services = filter.findViewById(R.id.filter_list);
        int moneyOrder = 0;
        while (!"money order".equals(rowText(services, moneyOrder, R.id.filter_name))) {
            moneyOrder++;
        }
        ((CheckBox) services.getAdapter().getView(moneyOrder, null, services).findViewById(R.id.filter_button)).setChecked(false);
        // A second view built for the same position still shows it unchecked, so the choice is
        // held outside the row view.
        assertFalse(((CheckBox) services.getAdapter().getView(moneyOrder, null, services).findViewById(R.id.filter_button)).isChecked());
        filter.findViewById(R.id.close_filter).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, agents.getVisibility());
        // With money order off, three agents remain and Holborn Exchange comes first.
        assertEquals(3, agents.getAdapter().getCount());
        assertEquals("Holborn Exchange", rowText(agents, 0, R.id.agent_name));
    }

    @Test
    public void recycledAgentRowWithoutHoursForTodayShowsNoHours() throws Exception {
        // Agent A has hours for today from getCurrentDay, 900 to 1730; agent B has no
        // operatingHours at all.
        JSONObject answer = new JSONObject("{\"agentLocations\":{\"agentLocation\":["
                + "{\"name\":\"A\",\"address\":{\"addrLine1\":\"1 Road\"},\"operatingHours\":{\"day\":[{\"name\":\""
                + AndroidUtil.getCurrentDay(context) + "\",\"open\":\"900\",\"close\":\"1730\"}]}},"
                + "{\"name\":\"B\",\"address\":{\"addrLine1\":\"2 Road\"}}]}}");
        SearchListAdapter adapter = new SearchListAdapter(context, MappingResponse.mapAgentLocationResponse(answer).getAgentLocation());

        View row = adapter.getView(0, null, null);
        // 900 and 1730 format as 9:00 AM - 5:30 PM.
        assertEquals("9:00 AM - 5:30 PM", ((TextView) row.findViewById(R.id.agent_schedule)).getText().toString());
        // Passing A's row back as convertView reuses it for B, whose lack of hours must clear the
        // text A left behind.
        row = adapter.getView(1, row, null);
        assertEquals("", ((TextView) row.findViewById(R.id.agent_schedule)).getText().toString());
    }

    @Test
    public void searchTypedJustBeforeLeavingTheScreenIsNotSent() throws Exception {
        WUApplication.getInstance(context).setSession("live-session");
        // London is typed, but the screen is taken down before any search goes out.
        ActivityController<MapActivity> screen = Robolectric.buildActivity(MapActivity.class, new Intent(context, MapActivity.class)).setup();
        ((EditText) screen.get().findViewById(R.id.agent_search)).setText("London");
        screen.pause().stop().destroy();

        // Three seconds of looper time after destroy gives a delayed search its chance to run; no
        // dialog may be showing afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void directionsStartAtTheDeviceAfterGoingBackToItFromAChosenAddress() throws Exception {
        MapActivity activity = start("live-session");
        final ListView agents = activity.findViewById(R.id.search_list);
        waitFor(() -> agents.getAdapter() != null && agents.getVisibility() == View.VISIBLE);
        EditText search = activity.findViewById(R.id.agent_search);
        search.setText("Sydney, NSW");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final ListView places = activity.findViewById(R.id.search_sugest_list);
        waitFor(() -> places.getAdapter() != null && places.getAdapter().getCount() == 1);
        final ListAdapter nearDevice = agents.getAdapter();
        places.performItemClick(null, 0, 0);
        waitFor(() -> agents.getAdapter() != nearDevice && agents.getVisibility() == View.VISIBLE);

        // Back to the device position: the list reloads when the next fix arrives.
        activity.findViewById(R.id.current_location_button).performClick();
        final ListAdapter nearSydney = agents.getAdapter();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(51.5074);
        fix.setLongitude(-0.1278);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        waitFor(() -> agents.getAdapter() != nearSydney && agents.getVisibility() == View.VISIBLE);
        agents.performItemClick(agents.getAdapter().getView(0, null, agents), 0, 0);
        // Directions ask for confirmation, and the right dialog button starts the maps intent.
        activity.findViewById(R.id.agent_get_direction).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_right).performClick();

        // saddr is the device fix and daddr the chosen agent's coordinates.
        assertEquals("http://www.maps.google.com/maps?f=d&saddr=51.5074,-0.1278&daddr=51.536,-0.141",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void fixWithNoAgentNearShowsTheNoAgentView() throws Exception {
        // The server has no agents near 30.0, -40.0.
        MapActivity activity = start("live-session", 30.0, -40.0);
        final TextView noAgent = activity.findViewById(R.id.no_address_found);
        waitFor(() -> noAgent.getVisibility() == View.VISIBLE);

        assertEquals(context.getString(R.string.no_agent_location), noAgent.getText().toString());
        // An empty area shows the no-agent text and no dialog.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void expiredSessionIsReported() throws Exception {
        // The server treats this session as expired, which brings up the session-expired alert.
        start("expired-session");

        // Waits for a shown dialog that has an alert title view, passing over other dialogs.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialog_alert_title) != null);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.dialog_session_expired_title),
                ((TextView) alert.findViewById(R.id.dialog_alert_title)).getText().toString());
    }
}

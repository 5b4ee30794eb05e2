/*
 * Drives FindAgentPlugin's actions through Answers.call on an app launched fresh in setUp, then
 * checks which activity MainActivity started and what the plugin left behind. It reads back the
 * session held by WUApplication and the plugin's own static fields. Those statics outlive a single
 * call, so the second test can check how one call changes what an earlier one stored. tearDown
 * settles pending answers before stopping the run.
 */
package com.torbetia.moneytransferr3app.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.torbetia.moneytransferr3app.AppRun;
import com.torbetia.moneytransferr3app.MainActivity;
import com.torbetia.moneytransferr3app.MapActivity;
import com.torbetia.moneytransferr3app.StageandPayMapActivity;
import com.torbetia.moneytransferr3app.application.WUApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class FindAgentPluginTest {

    private AppRun run;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        run = new AppRun(new PlatformServer(1.0));
        activity = run.launch();
    }

    @After
    public void tearDown() throws Exception {
        Answers.settle();
        run.stop();
    }

    /**
     * Returns the class name of the next activity Robolectric recorded as started by MainActivity;
     * if nothing was started, getNextStartedActivity gives null and getComponent() throws a
     * NullPointerException.
     */
    private String started() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent.getComponent().getClassName();
    }

    @Test
    public void navigateToAgentKeepsThePageValuesAndOpensStageAndPay() throws Exception {
        // The five arguments are, in order, the session, user id, page URL, link id and flow type,
        // which is the order the assertions below read them back in.
        Answers.call("FindAgentPlugin", "navigateToAgent", "['sp-1','user-2','page/url','link-3','SP']");

        assertEquals(StageandPayMapActivity.class.getName(), started());
        assertEquals("sp-1", WUApplication.getInstance(activity).getSPSession());
        assertEquals("user-2", FindAgentPlugin.USER_ID);
        assertEquals("page/url", FindAgentPlugin.PAGE_URL);
        assertEquals("link-3", FindAgentPlugin.LINK_ID);
        assertEquals("SP", FindAgentPlugin.FLOW_TYPE);
    }

    @Test
    public void navigateToAgentWithTheSessionAloneClearsEarlierValues() throws Exception {
        Answers.call("FindAgentPlugin", "navigateToAgent", "['sp-1','user-2','page/url','link-3','SP']");
        // A call carrying only the session must reset the four other statics; concatenated, they
        // give an empty string only when each is empty, so a leftover null would show up as the
        // text "null" and fail.
        Answers.call("FindAgentPlugin", "navigateToAgent", "['sp-9']");

        assertEquals("sp-9", WUApplication.getInstance(activity).getSPSession());
        assertEquals("", FindAgentPlugin.USER_ID + FindAgentPlugin.PAGE_URL + FindAgentPlugin.LINK_ID + FindAgentPlugin.FLOW_TYPE);
    }

    @Test
    public void navigateToR3AgentOpensTheMap() throws Exception {
        Answers.call("FindAgentPlugin", "navigateToR3Agent", "[]");

        assertEquals(MapActivity.class.getName(), started());
    }

    @Test
    public void unknownActionIsRefused() throws Exception {
        // An action name the plugin does not recognise comes back marked invalid with the message
        // "Invalid action".
        Answers answers = Answers.call("FindAgentPlugin", "navigateToBranch", "[]");

        assertFalse(answers.valid);
        assertEquals("Invalid action", answers.message());
    }
}

package com.torbetia.moneytransferr3app.thirdparty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Looper;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetwork;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.time.Duration;

import sofort.SofortServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ZumigoUtilTest.ShadowStandInNetwork.class)
public class ZumigoUtilTest {

    private final SofortServer server;
    private PluginResult answer;
    private Activity activity;

    public ZumigoUtilTest() throws IOException {
        server = new SofortServer(0);
        ShadowStandInNetwork.port = server.port();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Starts identifyMdn as UtilPlugin does and hands back the network request it made. */
    private ConnectivityManager.NetworkCallback identify(String session) {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        CallbackContext callback = new CallbackContext("cb1", null) {
            @Override
            public void sendPluginResult(PluginResult result) {
                answer = result;
            }
        };
        ZumigoUtil.getInstance().identifyMdn(false, session, callback, activity);
        return shadowOf(connectivity()).getNetworkCallbacks().iterator().next();
    }

    private ConnectivityManager connectivity() {
        return (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Test
    public void identifyMdnAnswersWithTheServersBody() throws Exception {
        server.identify("S-17", "+15550100");
        ConnectivityManager.NetworkCallback request = identify("S-17");
        Network network = ShadowNetwork.newInstance(17);
        shadowOf(connectivity()).addNetwork(network, connectivity().getActiveNetworkInfo());
        request.onAvailable(network);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(PluginResult.Status.OK.ordinal(), answer.getStatus());
        JSONObject body = new JSONObject(answer.getStrMessage());
        assertEquals("IDENTIFIED", body.getString("status"));
        assertEquals("+15550100", body.getString("mdn"));
        assertTrue(shadowOf(connectivity()).getNetworkCallbacks().isEmpty());
    }

    @Test
    public void noNetworkWithinTheTimeoutAnswersUnableToConnect() throws Exception {
        identify("S-18");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));

        assertEquals("UNABLE_TO_CONNECT", new JSONObject(answer.getStrMessage()).getString("status"));
        assertTrue(shadowOf(connectivity()).getNetworkCallbacks().isEmpty());
    }

    /**
     * Robolectric's Network cannot open connections (its resolver is the device's): the test's
     * network reaches the stand-in on this machine at its run-time port.
     */
    @Implements(Network.class)
    public static class ShadowStandInNetwork extends ShadowNetwork {
        static int port;

        @Implementation
        protected URLConnection openConnection(URL url) throws IOException {
            return new URL(url.getProtocol(), "127.0.0.1", port, url.getFile()).openConnection();
        }
    }
}

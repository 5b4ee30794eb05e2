/*
 * Drives ZumigoUtil.identifyMdn under Robolectric. Each test takes the network request it
 * registers, makes a network available, runs the main looper and reads the PluginResult handed to
 * the Cordova callback. A shadow of Network sends every connection to a local HTTP server whose
 * port sits in a static field. The tests cover the success body and the release of the request,
 * keeping the returned number off standard output, delivery of a short body intact, and
 * UNABLE_TO_CONNECT when no network appears within the timeout.
 */
package com.torbetia.moneytransferr3app.thirdparty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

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

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import sofort.SofortServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ZumigoUtilTest.ShadowStandInNetwork.class)
public class ZumigoUtilTest {

    private final SofortServer server;
    private PluginResult answer;
    private Activity activity;

    /**
     * JUnit builds a new instance for each test, so every test starts with the static port
     * pointing at its own SofortServer, even after a test that switched it elsewhere.
     */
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
                // Keeps only the latest result; answer stays null until identifyMdn replies.
                answer = result;
            }
        };
        // identifyMdn must have registered a network callback by the time it returns, otherwise
        // next() throws NoSuchElementException.
        ZumigoUtil.getInstance().identifyMdn(false, session, callback, activity);
        return shadowOf(connectivity()).getNetworkCallbacks().iterator().next();
    }

    /** The network the request asked for becomes available, and the answer comes back. */
    private void connect(ConnectivityManager.NetworkCallback request) {
        // The new network is registered with the currently active NetworkInfo before onAvailable
        // is called on the request.
        Network network = ShadowNetwork.newInstance(17);
        shadowOf(connectivity()).addNetwork(network, connectivity().getActiveNetworkInfo());
        request.onAvailable(network);
        // Runs the work posted to the main looper, so the reply has been delivered before the
        // caller reads answer.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ConnectivityManager connectivity() {
        return (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Test
    public void identifyMdnAnswersWithTheServersBody() throws Exception {
        // The assertions below expect the same number registered here for this session to come
        // back in the body.
        server.identify("S-17", "+15550100");
        ConnectivityManager.NetworkCallback request = identify("S-17");
        // The same steps as connect, written out inline.
        Network network = ShadowNetwork.newInstance(17);
        shadowOf(connectivity()).addNetwork(network, connectivity().getActiveNetworkInfo());
        request.onAvailable(network);
        shadowOf(Looper.getMainLooper()).idle();

        // getStatus returns an int, so it is compared with the enum's ordinal.
        assertEquals(PluginResult.Status.OK.ordinal(), answer.getStatus());
        JSONObject body = new JSONObject(answer.getStrMessage());
        assertEquals("IDENTIFIED", body.getString("status"));
        assertEquals("+15550100", body.getString("mdn"));
        // Once the answer is sent, no network callback remains registered with
        // ConnectivityManager.
        assertTrue(shadowOf(connectivity()).getNetworkCallbacks().isEmpty());
    }

    @Test
    public void identifiedNumberIsNotPrinted() throws Exception {
        server.identify("S-19", "+15550100");
        PrintStream stdout = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            connect(identify("S-19"));
        } finally {
            // Restored in finally, so a failing call does not leave standard output captured for
            // later tests.
            System.setOut(stdout);
        }

        assertEquals("+15550100", new JSONObject(answer.getStrMessage()).getString("mdn"));
        // The number must still reach the callback, yet appear nowhere in what was printed.
        assertFalse(printed.toString().contains("+15550100"));
    }

    @Test
    public void shortBodyReachesTheCallbackWhole() throws Exception {
        HttpServer shortAnswer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        shortAnswer.createContext("/", exchange -> {
            // Content-Length 2 matches the two-byte body exactly, so the client reads a
            // fixed-length answer rather than a chunked one.
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("{}".getBytes(StandardCharsets.UTF_8));
            exchange.close();
        });
        shortAnswer.start();
        // The shadow's port is static, so pointing it here sends this test's connection to
        // shortAnswer instead of SofortServer.
        ShadowStandInNetwork.port = shortAnswer.getAddress().getPort();
        try {
            connect(identify("S-20"));
        } finally {
            shortAnswer.stop(0);
        }

        // The two-character body is passed through unchanged as the callback's message.
        assertEquals("{}", answer.getStrMessage());
    }

    @Test
    public void noNetworkWithinTheTimeoutAnswersUnableToConnect() throws Exception {
        identify("S-18");
        // No network is ever made available; moving the main looper's clock forward 15 seconds
        // lets a pending timeout fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));

        assertEquals("UNABLE_TO_CONNECT", new JSONObject(answer.getStrMessage()).getString("status"));
        // The timeout path also unregisters the network request.
        assertTrue(shadowOf(connectivity()).getNetworkCallbacks().isEmpty());
    }

    /**
     * Robolectric's Network cannot open connections (its resolver is the device's): the test's
     * network reaches the stand-in on this machine at its run-time port.
     */
    @Implements(Network.class)
    public static class ShadowStandInNetwork extends ShadowNetwork {
        /**
         * Static because Robolectric creates shadow instances itself; each test sets it before any
         * connection opens.
         */
        static int port;

        @Implementation
        protected URLConnection openConnection(URL url) throws IOException {
            // Keeps the URL's protocol and file (path plus query) and swaps in the local host and
            // port, so a request for any host reaches the local server.
            return new URL(url.getProtocol(), "127.0.0.1", port, url.getFile()).openConnection();
        }
    }
}

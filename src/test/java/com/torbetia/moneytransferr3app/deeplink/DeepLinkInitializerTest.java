/*
 * Checks that a link opened through DeepLinkActivity is forwarded unchanged to MainActivity, and
 * that its query parameters reach the page as a javascript: call to a callback that matches the
 * link's route. Also checks which in-app messages and their buttons are passed on or held back.
 * Each test gets an AppRun over a PlatformServer offering the "Branchio" library, and tearDown
 * stops it. open plays the system's VIEW intent before AppRun.launch runs MainActivity, and page()
 * returns what AppRun.page reports for comparison with the expected javascript: URL.
 */
package com.torbetia.moneytransferr3app.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.appboy.models.IInAppMessage;
import com.appboy.models.MessageButton;
import com.appboy.ui.inappmessage.InAppMessageCloser;
import com.appboy.ui.inappmessage.InAppMessageOperation;
import com.torbetia.moneytransferr3app.AppRun;
import com.torbetia.moneytransferr3app.DeepLinkActivity;
import com.torbetia.moneytransferr3app.MainActivity;
import com.torbetia.moneytransferr3app.application.WUApplication;
import com.torbetia.moneytransferr3app.deeplink.listener.CustomInAppMessageManagerListener;

import java.util.Collections;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.PlatformServer;

/** Links that open the app hand their parameters to the page. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkInitializerTest {

    private AppRun app;

    @Before
    public void setUp() throws Exception {
        app = new AppRun(new PlatformServer(1.0).library("Branchio"));
    }

    @After
    public void tearDown() {
        app.stop();
    }

    /** Opens the link as the system does (VIEW to DeepLinkActivity) and runs MainActivity until the page is up. */
    private MainActivity open(String link) throws Exception {
        // The intent mimics the system delivering a VIEW for the link. DeepLinkActivity must
        // finish itself and forward the same link, as data, to MainActivity.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        DeepLinkActivity deepLinkActivity = Robolectric.buildActivity(DeepLinkActivity.class, view).setup().get();
        Intent forwarded = shadowOf(deepLinkActivity).getNextStartedActivity();
        assertTrue(deepLinkActivity.isFinishing());
        assertEquals(MainActivity.class.getName(), forwarded.getComponent().getClassName());
        assertEquals(link, forwarded.getDataString());

        // launch runs MainActivity with the forwarded intent, so the link takes the same path as a
        // real open.
        return app.launch(forwarded);
    }

    private static String page() {
        return AppRun.page();
    }

    @Test
    public void kochavaLinkParametersReachThePage() throws Exception {
        // Each query parameter becomes a string entry of the object passed to kochavaCallBack, in
        // link order; amount=50 arrives as "50", not as a number.
        open("moneytransferr3app://open/kochavaurl?promo=SPRING&amount=50");

        assertEquals("javascript:angular.element(document.body).scope().kochavaCallBack({\"promo\":\"SPRING\",\"amount\":\"50\"} );", page());
        assertTrue(MainActivity.kochavaFlowCalled);
        assertTrue(WUApplication.getInstance(app.context).isOpenedFromLink());
    }

    @Test
    public void linkValuesWithAPercentReachThePageAsSent() throws Exception {
        // Uri.encode turns SAVE%20NOW into SAVE%2520NOW in the link, so reading the query gives
        // SAVE%20NOW. Decoding the loaded URL once, as the web view does, must give that same
        // text, which means the app escaped the percent sign.
        MainActivity activity = open("moneytransferr3app://open/kochavaurl?promo=" + Uri.encode("SAVE%20NOW"));
        // the web view percent-decodes a javascript: URL before it runs it
        assertEquals("javascript:angular.element(document.body).scope().kochavaCallBack({\"promo\":\"SAVE%20NOW\"} );", Uri.decode(page()));

        // Built directly, the initializer handles an appboyurl link the same way: its parameters
        // go to appBoyCallBack with the percent sign kept.
        new DeepLinkInitializer(Uri.parse("moneytransferr3app://open/appboyurl?flow=" + Uri.encode("send%2Fnow")),
                WUApplication.getInstance(activity), activity).processResponse();
        assertEquals("javascript:angular.element(document.body).scope().appBoyCallBack({\"flow\":\"send%2Fnow\"} );", Uri.decode(page()));
    }

    @Test
    public void branchLinkSplitsItsRouteAndReachesThePage() throws Exception {
        // The src value sendmoney?amount=75 is split at the question mark. sendmoney becomes the
        // link flow and the src entry, and amount=75 becomes a separate entry. Only containment is
        // checked, so the test does not depend on key order.
        open("moneytransferr3app://open?src=" + Uri.encode("sendmoney?amount=75"));

        assertEquals("sendmoney", WUApplication.getInstance(app.context).getLinkFlow());
        String page = page();
        assertTrue(page, page.startsWith("javascript:angular.element(document.body).scope().branchIOCallBack({"));
        assertTrue(page, page.contains("\"src\":\"sendmoney\"") && page.contains("\"amount\":\"75\""));
    }

    @Test
    public void inAppMessageAndItsLinkButtonReachThePage() throws Exception {
        MainActivity activity = open("moneytransferr3app://open/kochavaurl?promo=X");
        CustomInAppMessageManagerListener listener = new CustomInAppMessageManagerListener(activity);
        IInAppMessage message = new IInAppMessage() {
            public String getMessage() { return "50% off"; }
            public Map<String, String> getExtras() { return Collections.singletonMap("screen", "offers"); }
        };

        // a message flagged for users without a remembered email is not passed on
        WUApplication.getInstance(activity).setRememberMeEmail("ana@example.com");
        String before = page();
        listener.onInAppMessageReceived(new IInAppMessage() {
            public String getMessage() { return "Sign up"; }
            public Map<String, String> getExtras() { return Collections.singletonMap("ignore_if_email", "true"); }
        });
        // Idling runs anything the listener posted to the main looper, so an unchanged page means
        // the flagged message was dropped, not merely delayed.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, page());

        listener.onInAppMessageReceived(message);
        shadowOf(Looper.getMainLooper()).idle();
        // The message text is added to the extras under "message", and its percent sign appears as
        // %25 so that the web view's decoding restores "50% off".
        assertEquals("javascript:angular.element(document.body).scope().appboyInAppMessageCallBack({\"screen\":\"offers\",\"message\":\"50%25 off\"} );", page());

        View shown = new View(activity);
        android.widget.FrameLayout frame = new android.widget.FrameLayout(activity);
        frame.addView(shown);
        // A link button returns true and sends the link's parameters to appBoyCallBack. The frame
        // gives the view a parent, so the closer's removal shows up as a child count of zero.
        assertTrue(listener.onInAppMessageButtonClicked(message, new MessageButton(Uri.parse("moneytransferr3app://open/appboyurl?flow=send")), new InAppMessageCloser(shown)));
        assertEquals("javascript:angular.element(document.body).scope().appBoyCallBack({\"flow\":\"send\"} );", page());
        assertEquals(0, frame.getChildCount());
    }

    @Test
    public void messageForACustomUiLeavesTheNextMessageShown() throws Exception {
        // launch without an intent starts MainActivity normally, since no link is needed for this
        // test.
        CustomInAppMessageManagerListener listener = new CustomInAppMessageManagerListener(app.launch());
        IInAppMessage custom = new IInAppMessage() {
            public String getMessage() { return "Welcome"; }
            public Map<String, String> getExtras() { return Collections.singletonMap("custom_ui", "custom"); }
        };
        IInAppMessage plain = new IInAppMessage() {
            public String getMessage() { return "50% off"; }
            public Map<String, String> getExtras() { return Collections.singletonMap("screen", "offers"); }
        };

        listener.onInAppMessageReceived(custom);
        // custom_ui marks the message for DISCARD, while the plain message received next is shown
        // at once, so the mark does not carry over to later messages.
        assertEquals(InAppMessageOperation.DISCARD, listener.beforeInAppMessageDisplayed(custom));
        listener.onInAppMessageReceived(plain);
        assertEquals(InAppMessageOperation.DISPLAY_NOW, listener.beforeInAppMessageDisplayed(plain));
    }
}

/*
 * One Robolectric test of the home-screen widget. It stores the estimate JSON through
 * WUApplication, has FxWidget build a widget, clicks its send button, then checks the estimate
 * text and the intent that opens MainActivity.
 */
package com.wu.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.torbetia.moneytransferr3app.MainActivity;
import com.torbetia.moneytransferr3app.application.WUApplication;
import com.torbetia.moneytransferr3app.au.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

/** The home-screen widget shows what the web app stored for it and opens the send flow. */
@RunWith(RobolectricTestRunner.class)
public class FxWidgetTest {

    @Test
    public void widgetShowsTheStoredEstimateAndItsButtonOpensTheSendFlow() {
        // Clears the static singleton so getInstance builds a new one on this test's application
        // instead of reusing one from an earlier test.
        ReflectionHelpers.setStaticField(WUApplication.class, "wuApp", null);
        Context context = RuntimeEnvironment.getApplication();
        WUApplication.getInstance(context).setWidgetData(
                "{\"sendAmount\":\"100\",\"receiveAmount\":\"5400\",\"selectedCurrency\":\"INR\",\"selectedCountry\":\"IN\"}");
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(context));

        // createWidget makes a new widget id and has FxWidget update it; getViewFor returns the
        // View built from those RemoteViews, so performClick fires the pending intent set on the
        // button.
        View widget = widgets.getViewFor(widgets.createWidget(FxWidget.class, R.layout.fx_widget));
        widget.findViewById(R.id.fx_widget_send).performClick();

        // From the stored JSON, sendAmount 100, receiveAmount 5400, currency INR and country IN
        // give "100 → 5400 INR (IN)".
        assertEquals("100 \u2192 5400 INR (IN)", ((TextView) widget.findViewById(R.id.fx_widget_estimate)).getText().toString());
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("isTriggeredFromWidget", false));
        assertEquals(FxWidget.WIDGET_FLOW_SEND, started.getStringExtra("widgetFlow"));
    }
}

/*
 * Renders a home-screen widget that shows a transfer estimate, read from the application's stored
 * widget data, and a button that launches MainActivity. On each update, onUpdate builds one
 * RemoteViews, fills its text through getEstimate, attaches a PendingIntent carrying the widget
 * extras, and pushes that same view to every widget id it is given. getEstimate parses the stored
 * JSON and falls back to a string resource when the data is empty, unparsable or lacks either
 * amount.
 */
package com.wu.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.torbetia.moneytransferr3app.MainActivity;
import com.torbetia.moneytransferr3app.application.WUApplication;
import com.torbetia.moneytransferr3app.au.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home-screen widget: the last estimate the web app stored (setDataForWidget) and a button that
 * opens the app's send flow with it (MainActivity reads isTriggeredFromWidget and widgetFlow).
 */
public class FxWidget extends AppWidgetProvider {

    public static final String WIDGET_FLOW_SEND = "send";

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.fx_widget);
        views.setTextViewText(R.id.fx_widget_estimate, getEstimate(context));
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("isTriggeredFromWidget", true);
        intent.putExtra("widgetFlow", WIDGET_FLOW_SEND);
        // NEW_TASK is required to start an activity from a non-activity context such as a widget
        // click; SINGLE_TOP reuses an instance already on top instead of stacking another.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // With request code 0 and FLAG_UPDATE_CURRENT, every update reuses one PendingIntent and
        // refreshes its extras; FLAG_IMMUTABLE stops the launcher from altering the intent.
        views.setOnClickPendingIntent(R.id.fx_widget_send, PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        appWidgetManager.updateAppWidget(appWidgetIds, views);
    }

    /** "100 USD → 8,300 INR (IN)" from the stored data, or the invitation to start one. */
    private static String getEstimate(Context context) {
        String data = WUApplication.getInstance(context).getWidgetData();
        if (!TextUtils.isEmpty(data)) {
            try {
                JSONObject json = new JSONObject(data);
                if (json.has("sendAmount") && json.has("receiveAmount")) {
                    // Example: {"sendAmount":"100
                    // USD","receiveAmount":"8,300","selectedCurrency":"INR","selectedCountry":"IN"}
                    // yields "100 USD → 8,300 INR (IN)"; a missing currency or country becomes an
                    // empty string through optString.
                    return json.getString("sendAmount") + " \u2192 " + json.getString("receiveAmount") + " "
                            + json.optString("selectedCurrency") + " (" + json.optString("selectedCountry") + ")";
                }
            } catch (JSONException e) {
                // A parse failure is only logged, and control falls through to the empty-state
                // text.
                e.printStackTrace();
            }
        }
        return context.getString(R.string.fx_widget_empty);
    }
}

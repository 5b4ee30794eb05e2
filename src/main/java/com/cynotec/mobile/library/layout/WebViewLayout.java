/*
 * Makes getY report the screen height in pixels instead of the layout's real position, read from
 * the default display of the hosting Activity.
 */
package com.cynotec.mobile.library.layout;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

/**
 * The class reports the display's height as its y value.
 */
public final class WebViewLayout extends LinearLayout {
    public WebViewLayout(Context context) {
        super(context);
    }

    public WebViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WebViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The context must be an Activity, or the cast throws ClassCastException.
     */
    protected int getDisplayHeight() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        return displaymetrics.heightPixels;
    }

    /**
     * The value is read again on every call, so it follows the display's current height.
     */
    @Override
    public float getY() {
        return getDisplayHeight();
    }
}

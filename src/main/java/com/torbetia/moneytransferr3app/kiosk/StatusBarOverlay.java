package com.torbetia.moneytransferr3app.kiosk;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewGroup;

/**
 * In kiosk mode, a view laid over the status bar that takes its touches so that it cannot be
 * pulled down; destroy takes it off the screen.
 */
public class StatusBarOverlay extends ViewGroup {

    public StatusBarOverlay(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    public void destroy(Activity activity) {
        if (getParent() != null) {
            activity.getWindowManager().removeView(this);
        }
    }
}

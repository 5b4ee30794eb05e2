package com.cynotec.mobile.library.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.cynotec.mobile.library.MobileLibrary;

/**
 * The class overrides getY and setY to...
 * <ul>
 * <li>get: fetch loading fragment height (measured once)</li>
 * <li>set: set the y position</li>
 * </ul>
 */
public final class ProgressLayout extends LinearLayout {
    public ProgressLayout(Context context) {
        super(context);
    }

    public ProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public float getY() {
        // Reports the loading fragment's measured height instead of the view's position. The
        // context must be a MobileLibrary with loadingFragment set.
        return ((MobileLibrary) getContext()).loadingFragment.getHeight();
    }

    @Override
    public void setY(float y) {
        // Only the getter differs. Setting y behaves as in LinearLayout.
        super.setY(y);
    }
}

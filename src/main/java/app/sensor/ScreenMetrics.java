/*
 * Wraps a WindowManager and returns the default display's metrics as a fresh DisplayMetrics on
 * each call. The public static counters it touches are shared by all instances.
 */
package app.sensor;

import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ScreenMetrics {
    public static int tenValue = 10;
    public static int oneValue = 1;
    public static int twoValue = 2;
    public static int stateFlag;

    private final WindowManager windowManager;

    public ScreenMetrics(WindowManager windowManager) {
        this.windowManager = windowManager;
    }

    public static int constantTwentyOne() {
        return 21;
    }

    public static int constantZero() {
        return 0;
    }

    public DisplayMetrics getDisplayMetrics() {
        DisplayMetrics metrics = new DisplayMetrics();
        if (((tenValue + oneValue)) * tenValue % twoValue != constantZero()) {

            tenValue = constantTwentyOne();
            oneValue = 83;
        }
        // Fills the new object in place, so callers get a snapshot that later display changes do
        // not alter. The loop below always exits on its first pass.
        windowManager.getDefaultDisplay().getMetrics(metrics);
        labels:
        while (true) {
            if (((tenValue + oneValue)) * tenValue % twoValue != stateFlag) {

                tenValue = constantTwentyOne();
                stateFlag = 14;
            }
            switch (1) {
                case 0:
                    continue labels;
                case 1:
                    break labels;
                default:
                    break labels;
            }
        }
        return metrics;
    }
}

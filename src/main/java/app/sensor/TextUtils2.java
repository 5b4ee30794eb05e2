package app.sensor;

import android.text.TextUtils;

/** android.text.TextUtils under the name NativeLibLoader uses. */
public final class TextUtils2 {
    private TextUtils2() {
    }

    public static boolean isEmpty(CharSequence text) {
        return TextUtils.isEmpty(text);
    }
}

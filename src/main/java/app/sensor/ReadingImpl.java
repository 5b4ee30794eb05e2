/*
 * An immutable one-value sample whose JSON form is positional, so readers depend on the element
 * order.
 */
package app.sensor;

import android.util.JsonWriter;

import java.io.IOException;

/** A one-value sensor sample, written as the array [value, accuracy, timestamp]. */
public class ReadingImpl implements Reading {
    public final float value;
    public final int accuracy;
    public final long timestamp;

    public ReadingImpl(float value, int accuracy, long timestamp) {
        this.value = value;
        this.accuracy = accuracy;
        this.timestamp = timestamp;
    }

    @Override
    public void writeTo(JsonWriter writer) {
        try {
            // The float widens to double and the int to long. Android's JsonWriter rejects NaN or
            // infinite doubles unless lenient.
            writer.beginArray().value(value).value(accuracy).value(timestamp).endArray();
        } catch (IOException e) {
            // IOException is wrapped unchecked because writeTo declares none.
            throw new IllegalStateException(e);
        }
    }
}

/*
 * An immutable three-axis sample, the counterpart of ReadingImpl, emitting its fields as one
 * positional JSON array.
 */
package app.sensor;

import android.util.JsonWriter;

import java.io.IOException;

/** A three-axis sensor sample, written as the array [x, y, z, accuracy, timestamp]. */
public class SampleRecord implements Reading {
    public final float x;
    public final float y;
    public final float z;
    public final int accuracy;
    public final long timestamp;

    public SampleRecord(float x, float y, float z, int accuracy, long timestamp) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.accuracy = accuracy;
        this.timestamp = timestamp;
    }

    @Override
    public void writeTo(JsonWriter writer) {
        try {
            // x, y and z widen to double and accuracy to long. Consumers read the elements by
            // index, so reordering breaks them.
            writer.beginArray().value(x).value(y).value(z).value(accuracy).value(timestamp).endArray();
        } catch (IOException e) {
            // IOException is wrapped unchecked because writeTo declares none.
            throw new IllegalStateException(e);
        }
    }
}

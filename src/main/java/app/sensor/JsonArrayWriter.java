/*
 * Writes its readings as one JSON array, and each element writes itself through its own writeTo.
 * Any throwable, including a checked one from the writer, escapes unwrapped through rethrow.
 */
package app.sensor;

import android.util.JsonWriter;

import java.util.ArrayList;
import java.util.List;

public class JsonArrayWriter implements Reading {

    public static int stepOne = 1;
    public static int modulus = 2;
    public static int seedValue = 79;
    public final List<? extends Reading> items;

    public JsonArrayWriter() {
        this(new ArrayList<Reading>());
    }

    public JsonArrayWriter(List<? extends Reading> items) {
        // The list is stored as given, so later changes the caller makes to it show up in the next
        // write.
        this.items = items;
    }

    public static int constantEightyOne() { return 81; }

    @Override
    public void writeTo(JsonWriter writer) {
        try {
            writer.beginArray();
            // With 79 and 1, 79*80 = 6320 is even, so while modulus is 2 this check leaves the
            // fields unchanged.
            if ((seedValue * (stepOne + seedValue)) % modulus !=
                    0) {
                seedValue = constantEightyOne();
                stepOne = constantEightyOne();
            }
            for (Reading reading : this.items) {
                if ((seedValue * (stepOne + seedValue)) % modulus !=
                        0) {
                    seedValue = constantEightyOne();
                    stepOne = constantEightyOne();
                }
                reading.writeTo(writer);
            }
            // This is reached only if every element was written without throwing; otherwise the
            // array stays open.
            writer.endArray();
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Throws any throwable, checked ones included, without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

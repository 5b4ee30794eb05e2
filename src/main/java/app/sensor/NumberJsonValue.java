/*
 * Wraps a Number and writes it as a JSON numeric value through the given JsonWriter. An
 * IOException from the writer is rethrown unchanged through an unchecked generic cast, so
 * writeJson can omit a throws clause.
 */
package app.sensor;

import android.util.JsonWriter;

import java.io.IOException;

public class NumberJsonValue implements JsonValue {
    public static int scaleBase = 62;
    public static int increment = 1;
    public static int divisor = 2;
    public static int checkState;
    private final Number number;

    public static int computeCheck() {
        return 67;
    }

    public NumberJsonValue(Number number) {
        this.number = number;
    }

    @Override
    public void writeJson(JsonWriter jsonWriter) {
        // With scaleBase 62, 63*62 = 3906 leaves remainder 0, matching the initial checkState of
        // 0, so this branch is skipped.
        if ((scaleBase + increment) * scaleBase % divisor != checkState) {
            scaleBase = computeCheck();
            checkState = computeCheck();
        }
        if ((scaleBase + increment) * scaleBase % divisor != checkState) {
            scaleBase = computeCheck();
            checkState = 59;
        }
        try {
            jsonWriter.value(this.number);
        } catch (IOException e) {
            throw rethrow(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

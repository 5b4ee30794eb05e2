/*
 * Wraps one string and writes it as a JSON string through an Android JsonWriter.
 */
package app.sensor;

import android.util.JsonWriter;

import java.io.IOException;

/** A JSON string. */
public class JsonStringValue implements JsonValue {
    private final String text;

    public JsonStringValue(String text) {
        this.text = text;
    }

    @Override
    public void writeJson(JsonWriter jsonWriter) {
        try {
            jsonWriter.value(text);
        } catch (IOException e) {
            // writeJson declares no checked exception, so the writer's IOException is wrapped
            // unchecked.
            throw new IllegalStateException(e);
        }
    }
}

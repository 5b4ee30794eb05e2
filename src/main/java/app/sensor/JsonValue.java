package app.sensor;

import android.util.JsonWriter;

/** A JSON value that writes itself. */
public interface JsonValue {
    void writeJson(JsonWriter jsonWriter);
}

package app.sensor;

import android.util.JsonWriter;

/** A JSON string that serves both as a JsonValue and as a Reading. */
public class JsonEntry extends JsonStringValue implements Reading {
    public JsonEntry(String text) {
        super(text);
    }

    @Override
    public void writeTo(JsonWriter writer) {
        writeJson(writer);
    }
}

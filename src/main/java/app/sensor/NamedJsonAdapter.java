package app.sensor;

import android.util.JsonWriter;

/** Hands a JsonValue on as a Reading. */
public class NamedJsonAdapter implements Reading {
    private final JsonValue value;

    public NamedJsonAdapter(JsonValue value) {
        this.value = value;
    }

    @Override
    public void writeTo(JsonWriter writer) {
        value.writeJson(writer);
    }
}

package app.sensor;

import android.util.JsonWriter;

/** A value that writes itself as JSON. */
public interface Reading {
    void writeTo(JsonWriter writer);
}

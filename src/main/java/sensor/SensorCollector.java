/*
 * Passes its arguments unchanged to SensorSource, changing only the callback's declared type.
 */
package sensor;

import android.hardware.SensorManager;

import app.sensor.SensorSource;

/** app.sensor's SensorSource under this package's name. */
public abstract class SensorCollector extends SensorSource {
    @SuppressWarnings({"unchecked", "rawtypes"})
    public SensorCollector(int sensorType, SensorManager manager, ListenerCallback<Reading> callback, String... sensorCodes) {
        // The raw cast lets this package's callback reach the parent constructor; the annotation
        // above silences the resulting warnings.
        super(sensorType, manager, (app.sensor.ListenerCallback) callback, sensorCodes);
    }
}

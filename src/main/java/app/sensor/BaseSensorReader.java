package app.sensor;

import android.hardware.SensorManager;

/** The SensorSource under the name SensorReader extends. */
public abstract class BaseSensorReader extends SensorSource {
    public BaseSensorReader(int sensorType, SensorManager manager, ListenerCallback<Reading> callback, String... sensorCodes) {
        super(sensorType, manager, callback, sensorCodes);
    }
}

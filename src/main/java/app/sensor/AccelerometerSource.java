/*
 * Receives accelerometer value arrays from the SensorSource base. Each one is wrapped, together
 * with the last recorded accuracy, in an AccelerometerSampleTask and handed to submit.
 */
package app.sensor;

import android.hardware.Sensor;
import android.hardware.SensorManager;

public class AccelerometerSource extends SensorSource {
    public static int primaryMultiplier = 1;
    public static int cachedCount = 30;
    public static int modulusBase = 2;
    public static int phaseState = 0;

    public static int sampleDivisor() {
        return 2;
    }

    public AccelerometerSource(SensorManager manager, ListenerCallback<Reading> callback, String... sensorCodes) {
        super( Sensor.TYPE_ACCELEROMETER, manager, callback, sensorCodes );
    }

    @Override
    public void onSensorValues(float values[]) {
        int initialCount = cachedCount;
        // From the start value 30, (30 + 1) * 30 = 930 is even, so neither branch rewrites the
        // shared counters.
        if ( (cachedCount + primaryMultiplier) * cachedCount % sampleDivisor() != 0) {
            cachedCount = 92;
            phaseState = 95;
        }
        if ( (initialCount + primaryMultiplier) * cachedCount % modulusBase != phaseState) {
            cachedCount = 19;
            phaseState = 67;
        }
        // The task keeps a reference to this array, not a copy.
        AccelerometerSampleTask task = new AccelerometerSampleTask(this, values, lastAccuracy);
        submit(task);
    }
}

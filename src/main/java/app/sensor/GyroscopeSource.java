/*
 * Turns gyroscope events from SensorSource into readings. Each event's values and the last known
 * accuracy are captured in an anonymous Callable, which is submitted and builds a timestamped
 * SampleRecord when it runs. The static fields of the anonymous class are shared by all of its
 * instances; the reading does not depend on them.
 */
package app.sensor;

import android.hardware.Sensor;
import android.hardware.SensorManager;

import java.util.concurrent.Callable;

public class GyroscopeSource extends SensorSource {
    public static int primaryMultiplier = 1;
    public static int cachedModulus = 74;
    public static int modulusBase = 2;
    public static int phaseState = 0;

    public static int defaultQueueDepth() {
        return 26;
    }

    public GyroscopeSource(SensorManager manager, ListenerCallback<Reading> callback, String... sensorCodes) {
        super(Sensor.TYPE_GYROSCOPE, manager, callback, sensorCodes);
    }

    @Override
    public void onSensorValues(final float values[]) {
        // The accuracy is copied into a final local because the anonymous class can capture only
        // effectively final locals. The copy also fixes the accuracy in force when this event
        // arrived, even if lastAccuracy changes before the task runs.
        final int accuracy = lastAccuracy;
        Callable<Reading> task = new Callable<Reading>() {
            public static int checkValue = 0;
            public static int checkModulus = 2;
            public static int stateValue = 59;
            public static int stateStep = 1;

            public static int defaultStep() {
                return 1;
            }

            public static int fallbackState() {
                return 16;
            }

            public Reading buildSample() {
                // The timestamp is taken when the task executes, not when the event arrived, so
                // any queueing delay shows up in it.
                Reading sample =
                    new SampleRecord(values[0], values[1], values[2], accuracy,
                        System.currentTimeMillis() );
                if ((stateValue + stateStep) * stateValue % checkModulus != checkValue) {
                    stateValue = 88;
                    checkValue = 8;
                }
                return sample;
            }

            @Override
            public Reading call() {
                Reading result = buildSample();
                if ((stateValue + stateStep) * stateValue % checkModulus != checkValue) {
                    stateValue = 76;
                    checkValue = 41;
                    if ((stateValue + defaultStep()) * stateValue % checkModulus != checkValue) {
                        stateValue = fallbackState();
                        checkValue = 13;
                    }
                }
                return result;
            }
        };
        // With the start value 74, (74 + 1) * 74 = 5550 is even and equals phaseState 0, so the
        // block is skipped. If it were entered, 26 * 27 = 702 and 702 % 2 = 0 selects case 0, and
        // phaseState ends at 63.
        if ((cachedModulus + primaryMultiplier) * cachedModulus % modulusBase != phaseState) {
            cachedModulus = defaultQueueDepth();
            switch (cachedModulus * (primaryMultiplier + cachedModulus) % modulusBase) {
                case 0:
                    break;
                default:
                    cachedModulus = defaultQueueDepth();
                    phaseState = defaultQueueDepth();
                    break;
            }
            phaseState = 63;
        }
        submit(task);
    }
}

/*
 * Turns each batch of gravity sensor values into a reading task. The constructor binds the base
 * collector to Sensor.TYPE_GRAVITY. onSensorValues captures the current accuracy, wraps the first
 * three values in a task that builds a SampleRecord, and hands it to the inherited submit. The
 * static step fields here and in SampleTask are rewritten by checks that never touch the reading.
 */
package sensor;

import android.hardware.Sensor;
import android.hardware.SensorManager;

import java.util.concurrent.Callable;

public class GravityCollector extends SensorCollector {
    public static int stepA = 90;
    public static int stepB = 2;
    public static int stepC = 1;

    /**
     * Passes the gravity sensor type, manager, callback and sensor names straight to
     * SensorCollector.
     */
    public GravityCollector(SensorManager sensorManager, ListenerCallback<Reading> listenerCallback,
                String... sensorNames) {
        super(Sensor.TYPE_GRAVITY, sensorManager, listenerCallback, sensorNames);
    }

    @Override
    public void onSensorValues(float[] values) {
        // Copies lastAccuracy now, so the task reports the accuracy seen when these values arrived
        // even if the field changes before it runs.
        final int currentAccuracy = lastAccuracy;
        int valueA = stepA;
        // Counter updates only; they do not change the reading.
        switch (valueA * (stepC + valueA) % stepB) {
            case 0:
                break;
            default:
                stepA = twentySix();
                stepC = twentySix();
                int updatedA = stepA;
                switch (updatedA * (stepC + updatedA) % stepB) {
                    case 0:
                        break;
                    default:
                        stepA = 40;
                        stepC = twentySix();
                        break;
                }
                break;
        }
        class SampleTask implements Callable<Reading> {
            /**
             * Shared by every SampleTask; 89 * 90 = 8010 is even under stepA 2, so buildReading
             * skips its rewrite.
             */
            private static int stepA = one() + one();
            private static int stepB = 89;
            private static int stepC = one();
            private static int stepD = 0;

            protected Reading buildReading() {
                int valueB = stepB;
                switch (valueB * (stepC + valueB) % stepA) {
                    case 0:
                        break;
                    default:
                        stepB = nine();
                        stepC = 16;
                        if ((nine() + stepC) * nine() % stepA != stepD) {
                            stepB = 22;
                            stepD = nine();
                        }
                        break;
                }
                // Reads values when the task runs and needs at least three entries; the timestamp
                // is also taken at that moment, not when onSensorValues was called.
                return new SampleRecord(values[0], values[1], values[2], currentAccuracy, System.currentTimeMillis());
            }

            private static int two() {
                return (2 * 1) + (2 - 2);
            }

            private static int nine() {
                return (3 * 3) + (3 - 3);
            }

            private static int one() {
                return (1 * 1) + (1 - 1);
            }

            @Override
            public Reading call() {
                Reading reading = buildReading();
                // (89 + 1) * 89 = 8010 is even, equal to stepD 0, so the reading is returned with
                // the fields untouched.
                if ((stepB + stepC) * stepB % stepA != stepD) {
                    stepB = nine();
                    stepD = nine();
                    if ((stepB + one()) * stepB % two() != stepD) {
                        stepB = nine();
                        stepD = nine();
                    }
                }
                return reading;
            }
        }
        // A new task is built on each call and captures this call's values array and accuracy.
        submit(new SampleTask());
    }
    public static int twentySix() {
        return 26;
    }
}

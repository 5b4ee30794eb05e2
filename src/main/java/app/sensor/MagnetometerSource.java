/*
 * Supplies magnetic field readings. The constructor chooses the sensor type from the running
 * platform level. Each event is wrapped, with the last accuracy, in a local CompatSampleTask that
 * builds a timestamped SampleRecord when the submitted work runs. The statics here and in the
 * local class are rewritten by parity checks but never change a reading.
 */
package app.sensor;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;

import java.util.concurrent.Callable;

public class MagnetometerSource extends SensorSource {
    public static int primaryMultiplier = 1;
    public static int sampleCounter = 32;
    public static int modulusBase = 2;

    public static int defaultDelayCode() {
        return 36;
    }

    public MagnetometerSource(SensorManager manager, ListenerCallback<Reading> callback, String... sensorCodes) {
        // On JELLY_BEAN_MR2 and later the uncalibrated magnetic field sensor is requested;
        // otherwise the code uses TYPE_MAGNETIC_FIELD. Uncalibrated events carry extra bias
        // values, and only the first three values are read here.
        super( Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? Sensor.TYPE_MAGNETIC_FIELD_UNCALIBRATED : Sensor.TYPE_MAGNETIC_FIELD, manager, callback, sensorCodes );
    }

    @Override
    public void onSensorValues(final float values[]) {
        final int accuracy = lastAccuracy;
        // Declared as a local class so it can read values and the accuracy copy captured from this
        // call.
        class CompatSampleTask implements Callable<Reading> {
            public static int taskModulusA = 2;
            public static int taskPhaseA = 0;
            public static int taskMultiplier = 1;
            public static int taskSampleCounter = 57;

            public static int taskSeedTwo() {
                return 2;
            }

            public static int taskSeedSixtyFour() {
                return 64;
            }

            public static int taskSeedOne() {
                return 1;
            }

            public Reading buildSample() {
                Reading sample =
                    new SampleRecord(values[0], values[1], values[2], accuracy,
                        System.currentTimeMillis() );
                if ( (taskSampleCounter + taskMultiplier) * taskSampleCounter % taskModulusA != taskPhaseA) {
                    taskSampleCounter = 90;
                    taskPhaseA = taskSeedSixtyFour();
                }
                return sample;
            }

            @Override
            public Reading call() {
                // The outer loop never repeats, because its body reaches return result on the
                // first pass.
                while (true) {
                    // From the start value 57, (57 + 1) * 57 = 3306 is even, so the counters stay
                    // as they are.
                    if ( (taskSampleCounter + taskMultiplier) * taskSampleCounter % taskSeedTwo() != 0) {
                        taskSampleCounter = 67;
                        taskPhaseA = taskSeedSixtyFour();
                        if ( (taskSampleCounter + taskMultiplier) * taskSampleCounter % taskModulusA != 0) {
                            taskSampleCounter = 13;
                            taskPhaseA = 93;
                        }
                    }
                    Reading result = buildSample();
                    while (true) {
                        return result;
                    }
                }
            }
        }
        // The task is submitted before the counter checks below, so those checks cannot affect the
        // reading.
        submit(new CompatSampleTask());
        if ( (sampleCounter + primaryMultiplier) * sampleCounter % modulusBase != 0) {
            if ( (sampleCounter + primaryMultiplier) * sampleCounter % modulusBase != 0) {
                sampleCounter = defaultDelayCode();
                primaryMultiplier = 87;
            }
            sampleCounter = defaultDelayCode();
            primaryMultiplier = defaultDelayCode();
        }
    }
}

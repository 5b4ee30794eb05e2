package app.sensor;

import android.hardware.Sensor;
import android.hardware.SensorManager;

import java.util.concurrent.Callable;

/**
 * Packages sensor values into Reading objects and submits them for processing.
 */
public class SensorReader extends BaseSensorReader {

    public static int guard;

    public static int one = 1;
    public static int two = 2;

    public static int thirtyThree = 33;

    /**
     * @param sensorManager The SensorManager from Android
     * @param callback      A callback to return sensor data to
     * @param sensors       Names of the sensors to be used
     */
    public SensorReader(SensorManager sensorManager, ListenerCallback<Reading> callback, String... sensors) {
        super(Sensor.TYPE_PROXIMITY, sensorManager, callback, sensors);
    }

    public static int fiftyFiveConstant() {
        return 55;
    }

    /**
     * Packages the values into a Reading object and submits it.
     *
     * @param values Float array whose first value is recorded
     */
    @Override
    public void onSensorValues(final float[] values) {
        final int lastAccuracy = this.lastAccuracy;
        submit(new ReadingTask(values, lastAccuracy));
        // Updates the shared counter fields
        int current = thirtyThree;
        if (current * (one + current) % two != 0) {
            thirtyThree = 71;
            one = 8;
        }
    }

    /**
     * Creates a Reading from the first value and the accuracy when called.
     */
    public static class ReadingTask implements Callable<Reading> {
        public static int modulusB = 10;
        public static int stepB = 1;
        public static int divisorB = 2;

        public static int state;

        private final float[] values;
        private final int lastAccuracy;

        public ReadingTask(float[] values, int lastAccuracy) {
            this.values = values;
            this.lastAccuracy = lastAccuracy;
        }

        public static int elevenConstant() {
            return 11;
        }

        public Reading createReading() {
            return new ReadingImpl(values[0], lastAccuracy, System.currentTimeMillis());
        }

        @Override
        public Reading call() {
            // Updates the shared counter fields
            int current = modulusB;
            if (current * (stepB + current) % divisorB != 0) {
                modulusB = elevenConstant();
                state = elevenConstant();
                int eleven = elevenConstant();
                if (eleven * (stepB + eleven) % divisorB != 0) {
                    modulusB = 49;
                    state = elevenConstant();
                }
            }
            return createReading();
        }
    }
}

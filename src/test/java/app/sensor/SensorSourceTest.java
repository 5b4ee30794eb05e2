/*
 * Runs each sensor source against Robolectric's shadow SensorManager. For each one the test adds a
 * sensor of the type, starts the source, reports high accuracy, sends one event, and takes the
 * resulting Reading from a queue that every source's callback feeds. The accuracy set before the
 * event must show up in the delivered sample, so onAccuracyChanged comes before the event. A
 * second test shows that a source asking for a sensor name that no sensor has fails to start.
 */
package app.sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import sensor.GravityCollector;

/** The sources deliver the readings of the shadowed sensor manager, with the accuracy last reported. */
@RunWith(RobolectricTestRunner.class)
public class SensorSourceTest {

    private final SensorManager manager =
        (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    /**
     * Every source adds to this queue through readings::add. poll waits on it and returns null if
     * nothing arrives within five seconds.
     */
    private final BlockingQueue<Reading> readings = new LinkedBlockingQueue<>();

    /**
     * Each call adds a new sensor to the same manager, so types added earlier in one test stay
     * registered.
     */
    private Reading deliver(SensorSource source, int type, float... values) throws InterruptedException {
        Sensor sensor = ShadowSensor.newInstance(type);
        shadowOf(manager).addSensor(sensor);
        assertTrue(source.start(SensorManager.SENSOR_DELAY_NORMAL));
        // Set before the event so that the sample carries this accuracy.
        source.onAccuracyChanged(sensor, SensorManager.SENSOR_STATUS_ACCURACY_HIGH);
        shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, values).build());
        source.stop();
        return readings.poll(5, TimeUnit.SECONDS);
    }

    private void assertSample(Reading reading, float x, float y, float z) {
        // The cast fails unless the source produced a SampleRecord. A delta of 0 demands exactly
        // the float that was sent.
        SampleRecord sample = (SampleRecord) reading;
        assertEquals(x, sample.x, 0f);
        assertEquals(y, sample.y, 0f);
        assertEquals(z, sample.z, 0f);
        assertEquals(SensorManager.SENSOR_STATUS_ACCURACY_HIGH, sample.accuracy);
    }

    @Test
    public void eachSourceDeliversItsSensorsValues() throws Exception {
        assertSample(deliver(new AccelerometerSource(manager, readings::add), Sensor.TYPE_ACCELEROMETER, 1f, 2f, 9.8f), 1f, 2f, 9.8f);
        assertSample(deliver(new GyroscopeSource(manager, readings::add), Sensor.TYPE_GYROSCOPE, .1f, .2f, .3f), .1f, .2f, .3f);
        // The uncalibrated magnetic event carries six values, and only the first three are
        // expected in the sample.
        assertSample(deliver(new MagnetometerSource(manager, readings::add), Sensor.TYPE_MAGNETIC_FIELD_UNCALIBRATED, 30f, -5f, 40f, 1f, 1f, 1f), 30f, -5f, 40f);
        assertSample(deliver(new GravityCollector(manager, readings::add), Sensor.TYPE_GRAVITY, 0f, 0f, 9.81f), 0f, 0f, 9.81f);
        // The proximity reader yields a ReadingImpl with a single value, not a SampleRecord.
        ReadingImpl proximity = (ReadingImpl) deliver(new SensorReader(manager, readings::add), Sensor.TYPE_PROXIMITY, 3f);
        assertEquals(3f, proximity.value, 0f);
    }

    @Test
    public void aSourceOnlyListensToTheSensorsItNames() {
        shadowOf(manager).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // An accelerometer is present, yet start returns false, because the source asks for a
        // sensor by a name that none has.
        assertTrue(!new AccelerometerSource(manager, readings::add, "no such sensor").start(SensorManager.SENSOR_DELAY_NORMAL));
    }
}

package sensor;

/** app.sensor's SampleRecord under this package's name. */
public class SampleRecord extends app.sensor.SampleRecord implements Reading {
    public SampleRecord(float x, float y, float z, int accuracy, long timestamp) {
        super(x, y, z, accuracy, timestamp);
    }
}

package sensor;

/** app.sensor's Reading under this package's name. */
public interface Reading extends app.sensor.Reading {
}

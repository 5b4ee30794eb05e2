package app.sensor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Listens to the sensors of one type (the named ones, or all when none is named), hands each
 * event's values to onSensorValues and runs the submitted tasks, passing each Reading to the
 * callback.
 */
public abstract class SensorSource implements SensorEventListener {
    protected int lastAccuracy;
    private final int sensorType;
    private final SensorManager manager;
    private final ListenerCallback<Reading> callback;
    private final List<String> sensorCodes;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public SensorSource(int sensorType, SensorManager manager, ListenerCallback<Reading> callback, String... sensorCodes) {
        this.sensorType = sensorType;
        this.manager = manager;
        this.callback = callback;
        this.sensorCodes = Arrays.asList(sensorCodes);
    }

    public abstract void onSensorValues(float[] values);

    /** Registers for the sensors; false when none of them is on the device. */
    public boolean start(int delay) {
        boolean registered = false;
        for (Sensor sensor : manager.getSensorList(sensorType)) {
            if (sensorCodes.isEmpty() || sensorCodes.contains(sensor.getName())) {
                registered |= manager.registerListener(this, sensor, delay);
            }
        }
        return registered;
    }

    public void stop() {
        manager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        onSensorValues(event.values);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        lastAccuracy = accuracy;
    }

    public void submit(final Callable<? extends Reading> task) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    callback.onResult(task.call());
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }
}

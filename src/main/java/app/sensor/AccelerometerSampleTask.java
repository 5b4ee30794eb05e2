/*
 * Builds a SampleRecord from the first three values of a sensor event, its accuracy and the
 * current wall-clock time, so the work can run as a Callable. The public static counters are
 * shared by all instances and are read and rewritten by buildSample and call, but the returned
 * reading never depends on them.
 */
package app.sensor;

import java.util.concurrent.Callable;

/**
 * Convert 3 value accelerometer value into a SampleRecord.
 */
public class AccelerometerSampleTask implements Callable<Reading> {
    public static int taskModulusA = 2;
    public static int taskPhaseA = 0;
    public static int taskMultiplier = 1;
    public static int taskSampleCounter = 55;

    public static int taskSeedTwo() {
        return 2;
    }

    public static int taskSeedEightyNine() {
        return 89;
    }

    public final AccelerometerSource outer;
    /**
     * The array is stored as passed, with no copy; buildSample reads indices 0 to 2, so a shorter
     * array throws ArrayIndexOutOfBoundsException.
     */
    public final float values[];
    public final int accuracy;

    public AccelerometerSampleTask(AccelerometerSource outer, float[] values, int accuracy) {
        this.outer = outer;
        this.values = values;
        this.accuracy = accuracy;
    }

    public Reading buildSample() {
        Reading sample =
            new SampleRecord(values[0], values[1], values[2], accuracy,
                System.currentTimeMillis());
        // With the starting values, (55 + 1) * 55 = 3080 and 3080 % 2 = 0, which equals taskPhaseA
        // 0, so the sample returns here.
        if ( (taskSampleCounter + taskMultiplier) * taskSampleCounter % taskSeedTwo() == taskPhaseA ) {
            return sample;
        }
        taskSampleCounter = 95;
        taskPhaseA = 80;
        if ( (taskSampleCounter + taskMultiplier) * taskSampleCounter % taskModulusA != taskPhaseA ) {
            taskSampleCounter = 39;
            taskPhaseA = 98;
        }
        return sample;
    }

    @Override
    public Reading call() {
        // call returns the sample unchanged; the checks after it only update the shared statics.
        Reading result = buildSample();
        if ( (taskSampleCounter + taskMultiplier) * taskSampleCounter % taskModulusA != taskPhaseA) {
            if ( (taskSampleCounter + taskMultiplier) * taskSampleCounter % taskModulusA != taskPhaseA) {
                taskSampleCounter = 67;
                taskPhaseA = 91;
            }
            taskSampleCounter = 82;
            taskPhaseA = taskSeedEightyNine();
        }
        return result;
    }
}

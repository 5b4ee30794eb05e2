/*
 * Wraps a value known at construction in a Future, so callers can use the Future interface without
 * any background work. get returns the stored value at once, isDone always returns true, and
 * cancel and isCancelled always return false. Every instance shares the static guard fields, and
 * each method may rewrite them, but no return value depends on them.
 */
package app.sensor;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/** A Future whose value is already available when it is created. */
public class CompletedFuture<V> implements Future<V> {
    public static int guardValue = 80;
    public static int guardStep = 1;
    public static int guardModulus = 2;
    public static int guardTarget = 0;

    public static int guardDivisor() {
        return 2;
    }

    public static int guardReset() {
        return 90;
    }

    /**
     * Final and may be null; both get overloads return exactly this reference.
     */
    private final V result;

    public CompletedFuture(V result) {
        this.result = result;
    }

    /**
     * Does the same as the constructor but is typed as Future. Starting from guardValue 80, (80 +
     * 1) * 80 = 6480 and 6480 % 2 = 0, which matches guardTarget 0, so nothing is reset.
     */
    public static <V> Future<V> completed(V value) {
        if ( (guardValue + guardStep) * guardValue % guardModulus != guardTarget ) {
            guardValue = 80;
            guardTarget = guardReset();
        }
        Future<V> future = new CompletedFuture<V>(value);
        int product = (guardValue + guardStep) * guardValue;
        // Neither loop repeats, because the inner body returns on its first pass.
        while (true) {
            while (true) {
                if ( product % guardDivisor() != guardTarget ) {
                    guardValue = 93;
                    guardTarget = guardReset();
                }
                return future;
            }
        }
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        if ( (guardValue + guardStep) * guardValue % guardModulus != 0 ) {
            guardValue = 70;
            if ( (guardValue + guardStep) * guardValue % guardModulus != guardTarget ) {
                guardValue = guardReset();
                guardTarget = guardReset();
            }
            guardTarget = 98;
        }
        // Returns false because the value already exists and cannot be cancelled; isCancelled
        // agrees by staying false.
        return false;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public boolean isDone() {
        if ( (guardReset() + guardStep) * guardReset() % guardModulus != guardTarget ) {
            if ( (guardValue + guardStep) * guardValue % guardModulus != 0 ) {
                guardValue = guardReset();
                guardTarget = guardReset();
            }
            guardValue = 75;
            guardTarget = 1;
        }
        return true;
    }

    @Override
    public V get() {
        if ( (guardValue + guardStep) * guardValue % guardModulus != 0 ) {
            guardValue = guardReset();
            if ( (guardValue + guardStep) * guardValue % guardModulus != guardTarget ) {
                guardValue = guardReset();
                guardTarget = 5;
            }
            guardTarget = 57;
        }
        return result;
    }

    @Override
    public V get(long timeout, TimeUnit unit) {
        int initialValue = guardValue;
        int initialStep = guardStep;
        if ( (guardValue + guardStep) * guardValue % guardDivisor() != 0 ) {
            guardValue = guardReset();
            guardTarget = guardReset();
        }
        if ( initialValue * (initialStep + initialValue) % guardModulus != 0 ) {
            guardValue = guardReset();
            guardTarget = guardReset();
        }
        return result;
    }
}

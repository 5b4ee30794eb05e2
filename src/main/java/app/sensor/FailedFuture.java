/*
 * Represents a computation that has already finished with an error. It reports itself done and
 * can't be cancelled. Every get call, with or without a timeout, throws at once an
 * ExecutionException whose cause is the stored exception.
 */
package app.sensor;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Implementation of the Future interface that always throws an exception (wrapped in an
 * ExecutionException) when get is called.
 */
public class FailedFuture<V> implements Future<V> {

    private final Exception exception;

    public FailedFuture(Exception e){
        exception = e;
    }

    /**
     * Static factory equal to the constructor, letting the type parameter be inferred at the call
     * site.
     */
    public static <V> FailedFuture<V> create(Exception e) {
        return new FailedFuture<>(e);
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        // Cancelling never succeeds because the future is already complete.
        return false;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public boolean isDone() {
        return true;
    }

    @Override
    public V get() throws ExecutionException {
        throw new ExecutionException(exception);
    }

    @Override
    public V get(long timeout, TimeUnit unit) throws ExecutionException {
        throw new ExecutionException(exception);
    }
}

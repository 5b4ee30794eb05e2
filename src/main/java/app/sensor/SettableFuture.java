/*
 * Holds a value supplied later through complete and lets other threads block in get until it
 * arrives. A one-count latch releases the waiting readers, while volatile fields and synchronized
 * access publish the value. It can't be cancelled.
 */
package app.sensor;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class SettableFuture<V> implements Future<V> {

    private final CountDownLatch latch = new CountDownLatch(1);
    private volatile boolean done = false;
    private volatile V value;

    /**
     * A second call replaces the value; the latch is already at zero, so countDown has no further
     * effect.
     */
    public synchronized void complete(V value) {
        this.value = value;
        done = true;
        latch.countDown();
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return false;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public synchronized boolean isDone() {
        return done;
    }

    @Override
    public V get() throws InterruptedException {
        latch.await();
        synchronized(this){
            return value;
        }
    }

    @Override
    public V get(long timeout, TimeUnit unit) throws InterruptedException, TimeoutException {
        // Throws TimeoutException if complete has not been called before the timeout ends.
        if(!latch.await(timeout, unit)) throw new TimeoutException();
        synchronized(this){
            return value;
        }
    }
}

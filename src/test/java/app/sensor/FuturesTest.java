/*
 * Checks AsyncFutures.mapAsync on three sources: a future completed only after mapping, one
 * already completed, and one that failed. It also checks chainThen on a failed future, whose
 * callback's err must receive the failure. The first case shows that the mapped future waits for
 * its source instead of reading it when the mapping is set up.
 */
package app.sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;

import sensor.AsyncFutures;

/** The futures complete, fail and chain. */
public class FuturesTest {

    @Test
    public void completeFailAndChain() throws Exception {
        SettableFuture<Integer> settable = new SettableFuture<>();
        Future<String> mapped = AsyncFutures.mapAsync(settable, value -> "n" + (value + 1));
        // Completed after the mapping exists, so the mapped future has to wait for it; 41 + 1
        // gives "n42".
        settable.complete(41);
        assertEquals("n42", mapped.get(5, TimeUnit.SECONDS));
        assertEquals("n1", AsyncFutures.mapAsync(CompletedFuture.completed(0), value -> "n" + (value + 1)).get());

        IOException cause = new IOException("down");
        try {
            AsyncFutures.mapAsync(FailedFuture.<Integer>create(cause), value -> value).get(5, TimeUnit.SECONDS);
            fail();
        } catch (ExecutionException e) {
            // The IOException is two causes deep here, not the direct cause of the
            // ExecutionException as it is for the chained future below.
            assertSame(cause, e.getCause().getCause());
        }

        final AtomicReference<Throwable> error = new AtomicReference<>();
        Future<Void> chained = AsyncFutures.chainThen(FailedFuture.<Integer>create(cause), new AsyncFutures.ThenCallback<Integer>() {
            public void then(Integer result) {
                fail();
            }

            public void err(Throwable e) {
                error.set(e);
            }
        });
        try {
            chained.get(5, TimeUnit.SECONDS);
            fail();
        } catch (ExecutionException e) {
            // Here the cause is direct, and err was handed the very same instance.
            assertSame(cause, e.getCause());
        }
        assertSame(cause, error.get());
    }
}

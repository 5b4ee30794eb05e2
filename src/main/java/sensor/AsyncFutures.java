/*
 * Turns a pending Future into a new Future whose work runs on a dedicated thread. Each public
 * method creates a single-thread executor and submits one task that blocks on the source future's
 * get() and hands the value or failure to a caller-supplied callback. It then calls shutdown(), so
 * the executor thread ends after that one task. mapAsync returns the mapper's value,
 * mapWithErrorHandler also reports failures to onFailure before rethrowing them, and chainThen
 * only runs a consumer and yields a null Void. The public step fields and the static fields of
 * each task class are rewritten by arithmetic checks but never feed the callbacks or results.
 */
package sensor;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

// Runs follow-up work on a future's result in a fresh single-thread executor.
public class AsyncFutures {
    /**
     * Static and public, so every call of every method here reads and may rewrite these same
     * values; with their initial values each check in mapAsync, mapWithErrorHandler and chainThen
     * finds a remainder equal to stepB and leaves them unchanged.
     */
    public static int stepA = 2;
    public static int stepB = 0;
    public static int stepC = 1;
    public static int stepD = 77;
    /**
     * Only static helpers here, so no instances are made.
     */
    private AsyncFutures() {
    }
    public static int sixtyTwo() {
        return 62;
    }
    public static int one() {
        return 1;
    }
    /**
     * Consumer for chainThen: then gets the source value, and err gets the cause of a failure; err
     * may itself throw any Throwable, which then fails the chained future in place of the
     * original.
     */
    public interface ThenCallback<D> {
        void then(D result);

        void err(Throwable error) throws Throwable;
    }
    /**
     * Converts the source value for mapAsync; whatever apply throws fails the returned future.
     */
    public interface ResultMapper<D, R> {
        R apply(D result);
    }

    /**
     * Adds a failure hook used only by mapWithErrorHandler; onFailure receives getCause() of the
     * caught throwable, which is the source failure when get() threw ExecutionException and can be
     * null when apply threw an exception without a cause.
     */
    public interface FailableMapper<D, R> extends ResultMapper<D, R> {
        void onFailure(Throwable error);
    }
    /**
     * Each call makes its own single-thread executor, so the mapping runs on a new thread and
     * blocks there on future.get(); the executor shuts down once the mapping has run. A failure of the source future or of apply fails the returned
     * future, and its get() reports it wrapped in ExecutionException.
     */
    public static <T, R> Future<R> mapAsync(final Future<T> future, final ResultMapper<T, R> callback) {
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        Callable<R> callable = new Callable<R>() {
            // These static fields are shared by every task created here, not kept per call; with
            // stepD 42 and stepC 1, value is 43 and 43 * 42 = 1806 is even, so the rewrite branch
            // is skipped.
            private static int stepA = 2;
            private static int stepB = 0;
            private static int stepC = one();
            private static int stepD = 42;
            private static int fiftySeven() {
                return 57;
            }
            private static int one() {
                return 1;
            }
            @Override
            public R call() throws InterruptedException, ExecutionException {
                int value = stepD + stepC;
                // Counter updates only; they do not change the result.
                if (value * stepD % stepA != stepB) {
                    stepD = fiftySeven();
                    stepB = 23;
                    if ((stepD + one()) * stepD % stepA != stepB) {
                        stepD = fiftySeven();
                        stepB = 16;
                    }
                }
                // Blocks the executor thread, not the caller, until the source future finishes; an
                // interruption while waiting also fails the mapped future.
                return callback.apply(future.get());
            }
        };
        // With stepC 1 and stepA 2 this is 62 * 63 = 3906 mod 2 = 0, so the second switch takes
        // case 0.
        int someValue = sixtyTwo() * (stepC + sixtyTwo()) % stepA;
        int currentD = stepD;
        // Initially 77 * 78 = 6006 is even, so nothing is rewritten.
        switch (currentD * (stepC + currentD) % stepA) {
            case 0:
                break;
            default:
                stepD = sixtyTwo();
                stepB = sixtyTwo();
                break;
        }
        switch (someValue) {
            case 0:
                break;
            default:
                stepD = sixtyTwo();
                stepB = 74;
                break;
        }
        // shutdown() right after submit still lets the queued task run, so the thread ends once
        // the callable returns and the mapped future completes.
        Future<R> mapped = executorService.submit(callable);
        executorService.shutdown();
        return mapped;
    }
    /**
     * Like mapAsync, but every throwable from waiting or mapping passes through onFailure before
     * it fails the returned future.
     */
    public static <T, R> Future<R> mapWithErrorHandler(final Future<T> future, final FailableMapper<T, R> callback) {
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        // (62 + 1) * 62 = 3906 is even, matching stepB 0 at the start.
        if ((sixtyTwo() + one()) * sixtyTwo() % two() != stepB) {
            stepD = sixtyTwo();
            stepB = 68;
        }
        Callable<R> callable = new Callable<R>() {
            // Separate from the outer step fields and shared by all tasks this method creates;
            // with stepC 40 and stepD 2, (40 + 1) * 40 = 1640 is even, so the following branch is
            // skipped.
            private static int stepA = 1;
            private static int stepB = 0;
            private static int stepC = 40;
            private static int stepD = 2;
            @Override
            public R call() {
                int index = (stepC + stepA) * stepC % stepD;
                if (index != stepB) {
                    stepC = 1;
                    stepB = seventyNine();
                }
                try {
                    return callback.apply(future.get());
                } catch (Throwable throwable) {
                    // Runs before the rethrow; if onFailure itself throws, that exception fails
                    // the future instead.
                    callback.onFailure(throwable.getCause());
                    boolean isException = throwable.getCause() instanceof Exception;
                    switch (stepC * (stepA + stepC) % stepD) {
                        case 0:
                            break;
                        default:
                            stepC = 76;
                            stepA = 78;
                            break;
                    }
                    // Rethrow the wrapped exception when there is one, else the caught throwable.
                    if (isException) {
                        throw sneakyThrow(throwable.getCause());
                    } else {
                        throw sneakyThrow(throwable);
                    }
                }
            }
            // The unchecked cast to T lets call() throw checked exceptions it does not declare;
            // the cast is erased, so t is thrown as-is and the executor wraps it in
            // ExecutionException for the future's get().
            private <T extends Throwable> java.lang.RuntimeException sneakyThrow(Throwable t) throws T {
                throw (T) t;
            }
            private static int seventyNine() {
                return 79;
            }
        };
        // (77 + 1) * 77 = 6006 is even, equal to stepB 0 at the start, so case 0 runs.
        int someValue = (stepD + stepC) * stepD % stepA;
        switch (someValue != stepB ? 1 : 0) {
            case 0:
                break;
            case 1:
                stepD = 56;
                stepB = sixtyTwo();
                break;
            default:
                break;
        }
        Future<R> resultFuture = executorService.submit(callable);
        executorService.shutdown();
        return resultFuture;
    }
    /**
     * Runs callback.then on the source value and returns a future that completes with null, or
     * fails with whatever the task rethrows.
     */
    public static <T> Future<Void> chainThen(final Future<T> future, final ThenCallback<T> callback) {
        // Local class whose static fields are shared by every ThenTask, not kept per call.
        class ThenTask implements Callable<Void> {
            private static int stepA = one();
            private static int stepB = 0;
            private static int stepC = 63;
            private static int stepD = two();
            private static int fiftySix() {
                return 56;
            }
            protected Void runThen() {
                try {
                    try {
                        callback.then(future.get());
                    } catch (Throwable throwable) {
                        // err gets getCause(), the original failure for an ExecutionException, and
                        // runs before anything is rethrown.
                        callback.err(throwable.getCause());
                        // A cause that is not an Exception, including a null cause, leaves the
                        // caught throwable itself to be rethrown.
                        if (!(throwable.getCause() instanceof Exception)) {
                            throw throwable;
                        }
                        Exception cause = (Exception) throwable.getCause();
                        int index = stepC * (stepA + stepC);
                        switch (index % stepD) {
                            case 0:
                                break;
                            default:
                                stepC = 31;
                                stepA = 74;
                                break;
                        }
                        // Throwing from inside this catch still lands in the outer catch below,
                        // which carries checked exceptions out of runThen.
                        throw cause;
                    }
                    // 63 * 64 = 4032 is even with the starting fields, so this leaves them alone.
                    switch (stepC * (stepA + stepC) % two()) {
                        case 0:
                            break;
                        default:
                            stepC = 96;
                            stepA = fiftySix();
                            break;
                    }
                    // Void tasks return null, so the chained future's get() yields null on
                    // success.
                    return null;
                } catch (Throwable throwable) {
                    // Every throwable, checked or not, leaves through sneakyThrow, since call()
                    // declares none.
                    throw sneakyThrow(throwable);
                }
            }
            private <T extends Throwable> java.lang.RuntimeException sneakyThrow(Throwable t) throws T {
                throw (T) t;
            }
            private static int two() {
                return 2;
            }
            @Override
            public Void call() {
                // (63 + 1) * 63 = 4032 mod 2 = 0, equal to stepB 0, so runThen is reached with the
                // fields unchanged.
                int index = (stepC + stepA) * stepC % stepD;
                if (index != stepB) {
                    stepC = fiftySix();
                    stepB = 98;
                }
                return runThen();
            }
        }
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        ThenTask callable = new ThenTask();
        // first is 63 and second 3906, which is even, so with stepA 2 and stepB 0 the nested
        // rewrites are skipped.
        int first = sixtyTwo() + one();
        int second = sixtyTwo() * first;
        if (second % stepA != stepB) {
            stepD = sixtyTwo();
            stepB = 21;
            if ((stepD + stepC) * stepD % stepA != stepB) {
                stepD = sixtyTwo();
                stepB = sixtyTwo();
            }
        }
        // As in mapAsync, shutdown after submit lets this single task finish and then ends the
        // thread.
        Future<Void> chained = executorService.submit(callable);
        executorService.shutdown();
        return chained;
    }
    public static int two() {
        return 2;
    }
}

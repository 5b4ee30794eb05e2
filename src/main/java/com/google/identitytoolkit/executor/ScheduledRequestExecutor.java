/*
 * Adds delayed execution on top of ProgressRequestExecutor, with no spinner: each schedule() call
 * cancels the previous scheduled request and every running task, then queues the new one. The
 * delay elapses on a single-thread scheduler, and when it fires the job only posts to the main
 * looper, where the AsyncTask is created and started. Only the most recent ScheduledTask is kept,
 * so rapid repeated calls collapse into the last one.
 */
package com.google.identitytoolkit.executor;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class ScheduledRequestExecutor extends ProgressRequestExecutor {
  /**
   * The latest scheduled request; replaced on each schedule() call.
   */
  private ScheduledTask<?> scheduledTask;
  private final ScheduledExecutorService service = Executors.newSingleThreadScheduledExecutor();
  private final Handler handler = new Handler(Looper.getMainLooper());

  public ScheduledRequestExecutor(Context context) {
    super(context);
  }

  public <R> void schedule(Callable<R> doInBackground, OnPostExecute<R> onPostExecute,
      long delayMillis) {
    // This also cancels every running task in the base class, including ones started directly
    // through asyncExecute.
    cancelScheduledTask();
    scheduledTask = new ScheduledTask<R>(doInBackground, onPostExecute);
    service.schedule(scheduledTask.delayedTask, delayMillis, TimeUnit.MILLISECONDS);
  }

  public void cancelScheduledTask() {
    if (scheduledTask != null) {
      scheduledTask.cancel();
    }
    cancelRunningTasks();
  }

  @Override
  public void cancelAll() {
    super.cancelAll();
    cancelScheduledTask();
  }

  private class ScheduledTask<R> {
    /**
     * Written on the main thread once the delay fires and read by cancel() from the caller's
     * thread, hence volatile.
     */
    volatile AsyncTask<?, ?, R> realTask;
    final FutureTask<?> delayedTask;

    ScheduledTask(final Callable<R> doInBackground, final OnPostExecute<R> onPostExecute) {
      final Runnable runInUiThread = new Runnable() {
        @Override
        public void run() {
          realTask = asyncExecute(doInBackground, onPostExecute, NOT_SHOW_PROGRESS_INDICATOR);
        }
      };
      delayedTask = new FutureTask<Runnable>(new Runnable() {
        @Override
        public void run() {
          // Starting the AsyncTask is handed to the main looper, so it is never started from the
          // scheduler thread.
          handler.post(runInUiThread);
        }
      }, null);
    }

    void cancel() {
      // This stops the post if the delay has not yet elapsed; realTask covers the case where the
      // AsyncTask has already been started.
      delayedTask.cancel(false);
      if (realTask != null) {
        realTask.cancel(false);
      }
    }
  }
}

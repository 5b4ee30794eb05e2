/*
 * Runs callables on AsyncTask background threads and hands each result to an OnPostExecute
 * callback on the UI thread, optionally showing a modal spinner while the work is in flight. Each
 * task adds itself to a shared set in onPreExecute and removes itself when it finishes or is
 * cancelled, so cancelAll can dismiss the spinner and cancel whatever is still tracked. The set is
 * guarded by its own monitor, so adds, removes and the cancel sweep never interleave. A single
 * dialog serves every task, so whichever task finishes first dismisses it.
 */
package com.google.identitytoolkit.executor;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.widget.ProgressBar;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

public class ProgressRequestExecutor implements RequestExecutor {
  /**
   * Named values for the showProgressIndicator argument of the three-argument asyncExecute.
   */
  public static final boolean SHOW_PROGRESS_INDICATOR = true;
  public static final boolean NOT_SHOW_PROGRESS_INDICATOR = false;

  /**
   * One dialog shared by every task this executor starts; it is shown and dismissed, never
   * recreated.
   */
  private final Dialog progressDialog;
  private final Set<AsyncTask<?, ?, ?>> runningTasks = new HashSet<AsyncTask<?, ?, ?>>();

  public ProgressRequestExecutor(Context context) {
    // onCreate runs the first time show() is called; requestWindowFeature must come before
    // setContentView, and the transparent background leaves only the bare ProgressBar spinner
    // visible.
    progressDialog = new Dialog(context) {
      @Override
      protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(new ProgressBar(getContext()));
      }
    };
  }

  @Override
  public void cancelAll() {
    if (progressDialog.isShowing()) {
      progressDialog.dismiss();
    }
    cancelRunningTasks();
  }

  @Override
  public <R> AsyncTask<?, ?, R>
      asyncExecute(Callable<R> doInBackground, OnPostExecute<R> onPostExecute) {
    // The interface entry point always shows the spinner.
    return asyncExecute(doInBackground, onPostExecute, SHOW_PROGRESS_INDICATOR);
  }

  public <R> AsyncTask<?, ?, R>
      asyncExecute(Callable<R> doInBackground, OnPostExecute<R> onPostExecute,
                   boolean showProgressIndicator) {
    // execute() starts the task on the platform's default AsyncTask executor; the started task is
    // returned so the caller can cancel it individually.
    return newTask(doInBackground, onPostExecute, showProgressIndicator).execute();
  }

  protected void cancelRunningTasks() {
    synchronized (runningTasks) {
      for (AsyncTask<?, ?, ?> runningTask : runningTasks) {
        // cancel(false) does not interrupt a call() already running; AsyncTask then invokes
        // onCancelled instead of onPostExecute, so the caller's callback is skipped.
        runningTask.cancel(false);
      }
      // Later removeTask calls from onCancelled find nothing to remove, which is harmless.
      runningTasks.clear();
    }
  }

  private <R> AsyncTask<Void, Void, R> newTask(final Callable<R> doInBackground,
      final OnPostExecute<R> onPostExecute, final boolean showProgressIndicator) {
    return new AsyncTask<Void, Void, R>() {
      @Override
      protected void onPreExecute() {
        // Registration happens on the UI thread before any background work starts, so a task is
        // tracked for its whole life.
        addTask(this);
        if (showProgressIndicator) {
          progressDialog.show();
        }
      }

      @Override
      protected R doInBackground(Void... params) {
        R result = null;
        try {
          result = doInBackground.call();
        } catch (Exception e) {
          // A callable that throws yields null, which the caller's OnPostExecute takes as a
          // failure.
        }
        return result;
      }

      @Override
      protected void onPostExecute(R result) {
        removeTask(this);
        dismissProgressIndicator();
        // The callback runs only after the task is untracked and the spinner is dismissed.
        onPostExecute.call(result);
      }

      @Override
      protected void onCancelled(R result) {
        // Cancelled tasks clean up the same way but never reach the caller's callback.
        removeTask(this);
        dismissProgressIndicator();
      }

      private void dismissProgressIndicator() {
        if (progressDialog.isShowing()) {
          progressDialog.dismiss();
        }
      }
    };
  }

  private void addTask(AsyncTask<?, ?, ?> task) {
    synchronized (runningTasks) {
      runningTasks.add(task);
    }
  }

  private void removeTask(AsyncTask<?, ?, ?> task) {
    synchronized (runningTasks) {
      runningTasks.remove(task);
    }
  }
}

package com.google.identitytoolkit.executor;

import android.os.AsyncTask;

import java.util.concurrent.Callable;

/**
 * Runs requests off the UI thread and hands their results back on it.
 */
public interface RequestExecutor {

  /**
   * Called on the UI thread with the request's result.
   */
  interface OnPostExecute<R> {
    void call(R result);
  }

  <R> AsyncTask<?, ?, R> asyncExecute(Callable<R> doInBackground, OnPostExecute<R> onPostExecute);

  void cancelAll();
}

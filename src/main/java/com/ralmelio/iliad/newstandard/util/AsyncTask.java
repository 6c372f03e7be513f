/*
 * Runs doInBackground on a given executor inside a FutureTask, and posts progress and the outcome
 * to a Handler on the main looper. executeOnExecutor first calls onPreExecute on the calling
 * thread and only then submits the work. When the future finishes, done() posts either
 * onCancelled, if cancel was ever called, or onPostExecute with the result. If doInBackground
 * threw, the result passed is null. cancel sets a flag first and then cancels the future.
 */
package com.ralmelio.iliad.newstandard.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The project's AsyncTask: work runs on the executor it is given, progress and the result come back on
 * the main thread. executeOnExecutor returns this type, so callers can keep the task to cancel it.
 */
public abstract class AsyncTask<Params, Progress, Result> {
    public static final Executor THREAD_POOL_EXECUTOR = android.os.AsyncTask.THREAD_POOL_EXECUTOR;
    public static final Executor SERIAL_EXECUTOR = android.os.AsyncTask.SERIAL_EXECUTOR;

    /**
     * Bound to the main looper, so every callback posted through it runs on the main thread.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    /**
     * Kept apart from the future's state. For example, a cancel that comes after the work finished
     * but before the posted runnable runs still leads to onCancelled.
     */
    private final AtomicBoolean mCancelled = new AtomicBoolean();
    private FutureTask<Result> mFuture;

    protected abstract Result doInBackground(Params... params);

    protected void onPreExecute() {
    }

    protected void onProgressUpdate(Progress... values) {
    }

    protected void onPostExecute(Result result) {
    }

    protected void onCancelled() {
    }

    public final AsyncTask<Params, Progress, Result> executeOnExecutor(Executor exec, final Params... params) {
        // Runs synchronously on whatever thread calls executeOnExecutor, before the work is
        // submitted.
        onPreExecute();
        mFuture = new FutureTask<Result>(new Callable<Result>() {
            @Override
            public Result call() {
                return doInBackground(params);
            }
        }) {
            @Override
            protected void done() {
                Result result = null;
                try {
                    // get throws when the future was cancelled or doInBackground threw, and in
                    // either case the result stays null.
                    result = get();
                } catch (Exception e) {
                    // cancelled or failed: onCancelled, or onPostExecute with null
                }
                final Result r = result;
                sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checks this task's own flag, not the future's state.
                        if (isCancelled()) {
                            onCancelled();
                        } else {
                            onPostExecute(r);
                        }
                    }
                });
            }
        };
        exec.execute(mFuture);
        return this;
    }

    protected final void publishProgress(final Progress... values) {
        // The flag is checked when progress is published, not when it is delivered, so values
        // posted just before a cancel still reach onProgressUpdate.
        if (!isCancelled()) {
            sHandler.post(new Runnable() {
                @Override
                public void run() {
                    onProgressUpdate(values);
                }
            });
        }
    }

    public final boolean cancel(boolean mayInterruptIfRunning) {
        mCancelled.set(true);
        // Before execution mFuture is null, so this returns false. The flag stays set, though, so
        // a later executeOnExecutor still runs doInBackground but ends in onCancelled.
        return mFuture != null && mFuture.cancel(mayInterruptIfRunning);
    }

    public final boolean isCancelled() {
        return mCancelled.get();
    }
}

package com.ralmelio.iliad.newstandard.util;

/**
 * The project's AsyncTask type; its subclasses need only what the platform's AsyncTask gives.
 */
public abstract class AsyncTask<Params, Progress, Result> extends android.os.AsyncTask<Params, Progress, Result> {
}

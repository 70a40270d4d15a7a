package at.lorvavik.dialog.util;

import android.os.AsyncTask;

/**
 * An AsyncTask that runs on the thread pool, so it never waits behind other tasks.
 */
public abstract class MyAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	@SafeVarargs
	public final AsyncTask<Params, Progress, Result> executeSafe(Params... params) {
		return executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}
}

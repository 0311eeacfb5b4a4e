package com.gartetor.task;

import android.os.AsyncTask;

/**
 * Base of every load task: forwards the task's steps to its listener, skipping a null one.
 */
public abstract class MyAsyncTask<Params, Result> extends AsyncTask<Params, Object, Result> {

	private AsyncTaskListener listener;

	public void setAsyncTaskListener(AsyncTaskListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onPreExecute() {
		if (listener != null) {
			listener.onPreExecute();
		}
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		if (listener != null) {
			listener.onUpdateProgress(values[0]);
		}
	}

	@Override
	protected void onPostExecute(Result result) {
		if (listener != null) {
			listener.onPostExecute(result);
		}
	}
}

/*
 * Lets a task report its start, each progress item and its result.
 */
package com.gartetor.task;

public interface AsyncTaskListener {

	void onPreExecute();

	void onPostExecute(Object result);

	void onUpdateProgress(Object data);
}

package com.gartetor.dongguan.logic;

import com.gartetor.task.AsyncTaskListener;

/**
 * Loads the HTML of a page from its url; null when it failed.
 */
public class WebContentLoadAsyncTask extends ServerLoadTask<String> {

	public WebContentLoadAsyncTask(AsyncTaskListener listener) {
		super("%s");
		setAsyncTaskListener(listener);
	}

	@Override
	protected String parse(String answer) {
		return answer;
	}
}

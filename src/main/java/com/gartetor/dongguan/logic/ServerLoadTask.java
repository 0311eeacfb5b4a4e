package com.gartetor.dongguan.logic;

import com.gartetor.task.MyAsyncTask;
import com.gartetor.util.NetUtil;

import org.json.JSONException;

/**
 * Asks the library server in the background and parses its answer. The url is a format filled
 * with the task's parameters ("%s": the parameter is the url); with keys, the parameters are
 * POSTed under them instead.
 */
public abstract class ServerLoadTask<Result> extends MyAsyncTask<String, Result> {

	private final String url;
	private final String[] keys;

	protected ServerLoadTask(String url, String... keys) {
		this.url = url;
		this.keys = keys;
	}

	@Override
	protected Result doInBackground(String... params) {
		String answer;
		if (keys.length == 0) {
			answer = NetUtil.getString(String.format(url, (Object[]) params));
		} else {
			StringBuilder body = new StringBuilder();
			for (int i = 0; i < keys.length; i++) {
				body.append(i == 0 ? "" : "&").append(keys[i]).append('=').append(params[i]);
			}
			answer = NetUtil.post(url, body.toString());
		}
		try {
			if (answer != null) {
				return parse(answer);
			}
		} catch (JSONException e) {
		}
		return failed();
	}

	protected abstract Result parse(String answer) throws JSONException;

	/**
	 * The result when the server gives no usable answer.
	 */
	protected Result failed() {
		return null;
	}
}

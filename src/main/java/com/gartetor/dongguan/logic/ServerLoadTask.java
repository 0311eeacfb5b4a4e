package com.gartetor.dongguan.logic;

import com.gartetor.task.MyAsyncTask;
import com.gartetor.util.NetUtil;

import org.json.JSONException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Asks the library server in the background and parses its answer. The url is a format filled
 * with the task's parameters, each URL-encoded ("%s": the parameter is the url, taken as it is);
 * with keys, the parameters are POSTed under them instead.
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
			Object[] values = params;
			if (!"%s".equals(url)) {
				values = new Object[params.length];
				for (int i = 0; i < params.length; i++) {
					values[i] = encode(String.valueOf(params[i]));
				}
			}
			answer = NetUtil.getString(String.format(url, values));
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

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	protected abstract Result parse(String answer) throws JSONException;

	/**
	 * The result when the server gives no usable answer.
	 */
	protected Result failed() {
		return null;
	}
}

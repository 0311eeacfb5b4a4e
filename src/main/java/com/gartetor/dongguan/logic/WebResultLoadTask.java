/*
 * Sends a GET, or a POST when keys are given, and reads the answer's code and message through
 * JsonParser; subclasses may replace the failure result.
 */
package com.gartetor.dongguan.logic;

import com.gartetor.dongguan.document.WebResultInfo;
import com.gartetor.dongguan.util.JsonParser;

import org.json.JSONException;

/**
 * A request answered by {"code":..,"message":..}; null when it failed.
 */
public class WebResultLoadTask extends ServerLoadTask<WebResultInfo> {

	public WebResultLoadTask(String url, String... keys) {
		super(url, keys);
	}

	@Override
	protected WebResultInfo parse(String answer) throws JSONException {
		return JsonParser.getWebResultInfo(answer);
	}
}

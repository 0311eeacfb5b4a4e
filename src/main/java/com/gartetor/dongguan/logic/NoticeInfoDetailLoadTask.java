package com.gartetor.dongguan.logic;

import com.gartetor.dongguan.document.NoticeInfo;
import com.gartetor.dongguan.util.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads one notice with its text from its url; null when it failed.
 */
public class NoticeInfoDetailLoadTask extends ServerLoadTask<NoticeInfo> {

	public NoticeInfoDetailLoadTask() {
		super("%s");
	}

	@Override
	protected NoticeInfo parse(String answer) throws JSONException {
		return JsonParser.getDocument(new JSONObject(answer), NoticeInfo.class);
	}
}

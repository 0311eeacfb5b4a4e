package com.gartetor.dongguan.logic;

import com.gartetor.dongguan.util.JsonParser;

import org.json.JSONException;

/**
 * Loads documents of one type (a JSON array, or one object) and publishes each as progress. The
 * result is true when the answer parsed, false when the load failed.
 */
public class DocumentLoadTask<T> extends ServerLoadTask<Boolean> {

	private final Class<T> type;

	public DocumentLoadTask(Class<T> type, String url) {
		super(url);
		this.type = type;
	}

	@Override
	protected Boolean parse(String answer) throws JSONException {
		for (T doc : JsonParser.getDocuments(answer, type)) {
			publishProgress(doc);
		}
		return true;
	}

	@Override
	protected Boolean failed() {
		return false;
	}
}

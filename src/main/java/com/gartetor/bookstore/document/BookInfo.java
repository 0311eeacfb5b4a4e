package com.gartetor.bookstore.document;

import com.gartetor.document.ParcelableDocument;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An OPDS book.
 */
public class BookInfo extends ParcelableDocument {

	private String id;
	private String title;
	private String author;
	private String cover;
	private String url;

	/**
	 * The book of a JSON object with the field names as keys; null when the JSON does not parse.
	 */
	public static BookInfo getObjectByJson(String json) {
		try {
			JSONObject object = new JSONObject(json);
			BookInfo info = new BookInfo();
			info.id = object.optString("id");
			info.title = object.optString("title");
			info.author = object.optString("author");
			info.cover = object.optString("cover");
			info.url = object.optString("url");
			return info;
		} catch (JSONException e) {
			return null;
		}
	}

	public static final Creator<BookInfo> CREATOR = new Creator<BookInfo>(BookInfo.class);
}

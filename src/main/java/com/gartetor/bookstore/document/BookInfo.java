package com.gartetor.bookstore.document;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An OPDS book.
 */
public class BookInfo implements Parcelable {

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

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(title);
		dest.writeString(author);
		dest.writeString(cover);
		dest.writeString(url);
	}

	public static final Creator<BookInfo> CREATOR = new Creator<BookInfo>() {
		@Override
		public BookInfo createFromParcel(Parcel source) {
			BookInfo info = new BookInfo();
			info.id = source.readString();
			info.title = source.readString();
			info.author = source.readString();
			info.cover = source.readString();
			info.url = source.readString();
			return info;
		}

		@Override
		public BookInfo[] newArray(int size) {
			return new BookInfo[size];
		}
	};
}

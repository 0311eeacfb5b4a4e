/*
 * A notice filled by JsonParser from same-named JSON keys; id has no getter but is still parcelled
 * with the other four fields.
 */
package com.gartetor.dongguan.document;

import com.gartetor.document.ParcelableDocument;

public class NoticeInfo extends ParcelableDocument {

	private String id;
	private String title;
	private String durl;
	private String date;
	private String textContent;

	public String getTitle() {
		return title;
	}

	public String getDurl() {
		return durl;
	}

	public String getDate() {
		return date;
	}

	public String getTextContent() {
		return textContent;
	}

	public static final Creator<NoticeInfo> CREATOR = new Creator<NoticeInfo>(NoticeInfo.class);
}

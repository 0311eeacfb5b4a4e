/*
 * A reader-guide node filled from JSON keys of the same names; id and name can also be set
 * directly, textContent only by parsing or unparcelling.
 */
package com.gartetor.dongguan.document;

import com.gartetor.document.ParcelableDocument;

public class ReaderGuideInfo extends ParcelableDocument {

	private String id;
	private String name;
	private String textContent;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTextContent() {
		return textContent;
	}

	public static final Creator<ReaderGuideInfo> CREATOR = new Creator<ReaderGuideInfo>(ReaderGuideInfo.class);
}

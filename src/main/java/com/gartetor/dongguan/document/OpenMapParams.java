package com.gartetor.dongguan.document;

import com.gartetor.document.ParcelableDocument;

/**
 * A place a page asks to show on the map; the map screen shows its fields.
 */
public class OpenMapParams extends ParcelableDocument {

	private String title;
	private String address;
	private double latitude;
	private double longitude;

	public static final Creator<OpenMapParams> CREATOR = new Creator<OpenMapParams>(OpenMapParams.class);
}

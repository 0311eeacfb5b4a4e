package com.gartetor.dongguan.document;

import com.gartetor.document.ParcelableDocument;

/**
 * The item type of the pager adapters; no page reads a field of it.
 */
public class MenuInfo extends ParcelableDocument {

	public static final Creator<MenuInfo> CREATOR = new Creator<MenuInfo>(MenuInfo.class);
}

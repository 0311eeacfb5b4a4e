/*
 * Holds ten link strings that are filled through setters, with getters only for gcurl and
 * errorurl. As a ParcelableDocument, it writes all ten fields to a parcel by reflection in
 * declaration order, and the creator reads them back in the same order. Adding, removing or
 * reordering a field therefore changes the parcel layout for writer and reader alike.
 */
package com.gartetor.document;

/**
 * The links an ISBN search answers beside its books.
 */
public class BookDetailUrlInfo extends ParcelableDocument {

	private String gcurl;
	private String readurl;
	private String downurl;
	private String epuburl;
	private String firsturl;
	private String othergcurl;
	private String wenzhaiurl;
	private String commenturl;
	private String recommendBuyUrl;
	private String errorurl;

	public void setGcurl(String gcurl) {
		this.gcurl = gcurl;
	}

	public void setReadurl(String readurl) {
		this.readurl = readurl;
	}

	public void setDownurl(String downurl) {
		this.downurl = downurl;
	}

	public void setEpuburl(String epuburl) {
		this.epuburl = epuburl;
	}

	public void setFirsturl(String firsturl) {
		this.firsturl = firsturl;
	}

	public void setOthergcurl(String othergcurl) {
		this.othergcurl = othergcurl;
	}

	public void setWenzhaiurl(String wenzhaiurl) {
		this.wenzhaiurl = wenzhaiurl;
	}

	public void setCommenturl(String commenturl) {
		this.commenturl = commenturl;
	}

	public void setRecommendBuyUrl(String recommendBuyUrl) {
		this.recommendBuyUrl = recommendBuyUrl;
	}

	public void setErrorurl(String errorurl) {
		this.errorurl = errorurl;
	}

	public String getGcurl() {
		return gcurl;
	}

	public String getErrorurl() {
		return errorurl;
	}

	/**
	 * Rebuilds instances reflectively with newInstance, so the class must keep a no-argument
	 * constructor.
	 */
	public static final Creator<BookDetailUrlInfo> CREATOR = new Creator<BookDetailUrlInfo>(BookDetailUrlInfo.class);
}

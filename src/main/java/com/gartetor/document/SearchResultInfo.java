/*
 * A search hit filled field by field through setters; only title, year, dxid and detailUrl are
 * read back. It is parcelled by reflection in declaration order, so these fifteen fields, ending
 * with the boolean hasFirst, form the parcel layout, and any change to them changes that layout on
 * both sides.
 */
package com.gartetor.document;

/**
 * A book an ISBN search found.
 */
public class SearchResultInfo extends ParcelableDocument {

	private String author;
	private String coverUrl;
	private String introduce;
	private String pdfUrl;
	private String readUrl;
	private String title;
	private String url;
	private String year;
	private String publisher;
	private String isbn;
	private String ssnum;
	private String dxid;
	private String pages;
	private String detailUrl;
	/**
	 * Written to the parcel as a boxed Boolean and unboxed again when the creator sets it by
	 * reflection.
	 */
	private boolean hasFirst;

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setCoverUrl(String coverUrl) {
		this.coverUrl = coverUrl;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public void setPdfUrl(String pdfUrl) {
		this.pdfUrl = pdfUrl;
	}

	public void setReadUrl(String readUrl) {
		this.readUrl = readUrl;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public void setIsbn(String isbn) {
		this.isbn = isbn;
	}

	public void setSsnum(String ssnum) {
		this.ssnum = ssnum;
	}

	public void setDxid(String dxid) {
		this.dxid = dxid;
	}

	public void setPages(String pages) {
		this.pages = pages;
	}

	public void setDetailUrl(String detailUrl) {
		this.detailUrl = detailUrl;
	}

	public void setHasFirst(boolean hasFirst) {
		this.hasFirst = hasFirst;
	}

	public String getTitle() {
		return title;
	}

	public String getYear() {
		return year;
	}

	public String getDxid() {
		return dxid;
	}

	public String getDetailUrl() {
		return detailUrl;
	}

	/**
	 * Rebuilds instances reflectively with newInstance, so a no-argument constructor must remain.
	 */
	public static final Creator<SearchResultInfo> CREATOR = new Creator<SearchResultInfo>(SearchResultInfo.class);
}

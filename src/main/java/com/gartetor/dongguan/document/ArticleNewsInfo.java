/*
 * A read-only article or activity record. JsonParser fills it by matching JSON keys to these field
 * names, so renaming a field breaks its mapping. AppointmentDetailInfo extends it, so these eleven
 * string fields come first in that subclass's parcel, before totalCount and currentCount.
 */
package com.gartetor.dongguan.document;

import com.gartetor.document.ParcelableDocument;

/**
 * A lecture, exhibition or bookable activity.
 */
public class ArticleNewsInfo extends ParcelableDocument {

	private String id;
	private String title;
	private String durl;
	private String dateTime;
	private String type;
	private String speaker;
	private String sponsor;
	private String address;
	private String intro;
	private String image;
	private String androidImg;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getDurl() {
		return durl;
	}

	public String getDateTime() {
		return dateTime;
	}

	public String getType() {
		return type;
	}

	public String getSpeaker() {
		return speaker;
	}

	public String getSponsor() {
		return sponsor;
	}

	public String getAddress() {
		return address;
	}

	public String getIntro() {
		return intro;
	}

	public String getImage() {
		return image;
	}

	public String getAndroidImg() {
		return androidImg;
	}

	public static final Creator<ArticleNewsInfo> CREATOR = new Creator<ArticleNewsInfo>(ArticleNewsInfo.class);
}

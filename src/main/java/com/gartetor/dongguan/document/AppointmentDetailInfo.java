package com.gartetor.dongguan.document;

/**
 * An activity with its quota and the bookings so far.
 */
public class AppointmentDetailInfo extends ArticleNewsInfo {

	private String totalCount;
	private String currentCount;

	public String getTotalCount() {
		return totalCount;
	}

	public String getCurrentCount() {
		return currentCount;
	}

	public static final Creator<AppointmentDetailInfo> CREATOR = new Creator<AppointmentDetailInfo>(AppointmentDetailInfo.class);
}

/*
 * URL templates for the library's mobile API and the OPAC account actions, filled by
 * String.format. The %d slots need integer arguments, while the %s slots accept any value. For
 * example, DG_NOTICE_INFO with 10 and 2 ends in size=10&page=2.
 */
package com.gartetor.dongguan;

public class DGWebInterface {

	public static final String DG_BASE_URL = "http://m.library.example/";
	public static final String DG_NOTICE_INFO = DG_BASE_URL + "dg/notice/list?size=%d&page=%d";
	public static final String DG_NOTICE_INFO_DETAIL = DG_BASE_URL + "dg/notice/detail?id=%s";
	public static final String DG_ARTICLE_LIST = DG_BASE_URL + "dg/article/list?menuId=%s&size=%s&page=%s";
	public static final String DG_ARTICLE_DETAIL = DG_BASE_URL + "dg/article/detail?id=%s";
	public static final String DG_ACTIVITY_APPOINTMENT_LIST_INFO = DG_BASE_URL + "dg/appointment/list?size=%d&page=%d";
	public static final String DG_ACTIVITY_APPOINTMENT_DETAIL = DG_BASE_URL + "dg/appointment/detail?id=%s";
	public static final String DG_APPOINTMENT_STATE = DG_BASE_URL + "dg/appointment/state?id=%s&username=%s";
	/**
	 * These two have no placeholders: they are POST targets, and the request body carries the
	 * values.
	 */
	public static final String DG_APPOINTMENT_SUBMIT = DG_BASE_URL + "dg/appointment/submit";
	public static final String DG_REGISTER = DG_BASE_URL + "dg/reader/register";
	public static final String DG_READER_GUIDE = DG_BASE_URL + "dg/guide/list?size=%d&page=%d";
	public static final String DG_READER_GUIDE_SUB = DG_BASE_URL + "dg/guide/sub?id=%s";
	public static final String DG_READER_GUIDE_SUB_DETAIL = DG_BASE_URL + "dg/guide/detail?id=%s";
	public static final String DG_LOCATION_NAVIGATION = DG_BASE_URL + "dg/location?page=%d";
	/**
	 * Absolute OPAC addresses, not built on DG_BASE_URL.
	 */
	public static final String DG_ACCOUNT_REPORT_LOSE = "http://opac.library.example:8080/sms/opac/user/reportLoss.action";
	public static final String DG_APPOINTMENT_HISTORY = "http://opac.library.example:8080/sms/opac/user/appointmentHistory.action";
}

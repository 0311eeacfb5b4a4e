/*
 * URL templates for the library's OPAC and mobile servers, filled by String.format in the order
 * the %s slots appear; for example, BORROW_MACHINE takes the code first and the username second.
 */
package com.gartetor;

public class WebInterfaces {

	public static final String OPAC_USER = "http://opac.library.example:8080/sms/opac/user/";
	public static final String LOGIN = OPAC_USER + "login.action";
	public static final String BORROWING_INFORMATION = OPAC_USER + "borrowInfo.action?username=%s&password=%s";
	public static final String BORROW_MACHINE = OPAC_USER + "scanBorrow.action?code=%s&username=%s";
	public static final String NEWEST_VERSION = "http://m.library.example/app/version";
	public static final String LEARNING_PORTFOLIO = "http://m.library.example/portfolio?productId=%s";
	public static final String SUBSCRIPTION_CHANNELS = "http://m.library.example/channel/list?username=%s";
}

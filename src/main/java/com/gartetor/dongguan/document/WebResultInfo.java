/*
 * Carries a server's code and message; JsonParser reads code with getInt and message with
 * getString, and AppointmentStateLoadTask builds one by hand when its check fails.
 */
package com.gartetor.dongguan.document;

import com.gartetor.document.ParcelableDocument;

/**
 * A submit answer: code 1 is success, message the server's text.
 */
public class WebResultInfo extends ParcelableDocument {

	private int code;
	private String message;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public static final Creator<WebResultInfo> CREATOR = new Creator<WebResultInfo>(WebResultInfo.class);
}

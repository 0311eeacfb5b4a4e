/*
 * Builds a reader's profile from a JSON object and carries it between components as a parcel.
 */
package com.gartetor.document;

import org.json.JSONObject;

/**
 * The reader's data that the borrowing information answer carries.
 */
public class PersonalCenterInfo extends ParcelableDocument {

	private String username;
	private String name;
	private String email;
	private String phone;
	private int borrowCount;

	/**
	 * optString and optInt never throw: a missing key gives an empty string, or 0 for borrowCount.
	 */
	public static PersonalCenterInfo parse(JSONObject json) {
		PersonalCenterInfo info = new PersonalCenterInfo();
		info.username = json.optString("username");
		info.name = json.optString("name");
		info.email = json.optString("email");
		info.phone = json.optString("phone");
		info.borrowCount = json.optInt("borrowCount");
		return info;
	}

	public static final Creator<PersonalCenterInfo> CREATOR = new Creator<PersonalCenterInfo>(PersonalCenterInfo.class);
}

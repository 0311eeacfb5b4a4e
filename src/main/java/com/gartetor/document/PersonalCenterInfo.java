package com.gartetor.document;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * The reader's data that the borrowing information answer carries.
 */
public class PersonalCenterInfo implements Parcelable {

	private String username;
	private String name;
	private String email;
	private String phone;
	private int borrowCount;

	public static PersonalCenterInfo parse(JSONObject json) {
		PersonalCenterInfo info = new PersonalCenterInfo();
		info.username = json.optString("username");
		info.name = json.optString("name");
		info.email = json.optString("email");
		info.phone = json.optString("phone");
		info.borrowCount = json.optInt("borrowCount");
		return info;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(username);
		dest.writeString(name);
		dest.writeString(email);
		dest.writeString(phone);
		dest.writeInt(borrowCount);
	}

	public static final Creator<PersonalCenterInfo> CREATOR = new Creator<PersonalCenterInfo>() {
		public PersonalCenterInfo createFromParcel(Parcel in) {
			PersonalCenterInfo info = new PersonalCenterInfo();
			info.username = in.readString();
			info.name = in.readString();
			info.email = in.readString();
			info.phone = in.readString();
			info.borrowCount = in.readInt();
			return info;
		}

		public PersonalCenterInfo[] newArray(int size) {
			return new PersonalCenterInfo[size];
		}
	};
}

package com.gartetor.dongguan.document;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A submit answer: code 1 is success, message the server's text.
 */
public class WebResultInfo implements Parcelable {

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

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(code);
		dest.writeString(message);
	}

	public static final Creator<WebResultInfo> CREATOR = new Creator<WebResultInfo>() {
		public WebResultInfo createFromParcel(Parcel in) {
			WebResultInfo info = new WebResultInfo();
			info.code = in.readInt();
			info.message = in.readString();
			return info;
		}

		public WebResultInfo[] newArray(int size) {
			return new WebResultInfo[size];
		}
	};
}

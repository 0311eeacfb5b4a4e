/*
 * Keeps the login mode and the reader's details in the "login_info" preferences, and each write
 * commits synchronously. LoginService.login saves LOGIN_ONLINE with every field after a successful
 * check. A missing mode reads as UNLOGIN, and a missing string reads as "".
 */
package com.gartetor.school;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The saved reader and login mode.
 */
public class SaveLoginInfo {

	public static final int UNLOGIN = 0;
	public static final int LOGIN_ONLINE = 1;
	public static final int LOGIN_OFFLINE = 2;

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("login_info", Context.MODE_PRIVATE);
	}

	/**
	 * Returns one of the three constants, or whatever int was last saved.
	 */
	public static int getMode(Context context) {
		return prefs(context).getInt("mode", UNLOGIN);
	}

	public static void saveMode(Context context, int mode) {
		prefs(context).edit().putInt("mode", mode).commit();
	}

	public static void saveLoginInfo(Context context, int mode, String username, String password, String name,
			String email, String phone) {
		// Mode and all five fields go into one edit and one commit.
		prefs(context).edit().putInt("mode", mode).putString("username", username).putString("password", password)
				.putString("name", name).putString("email", email).putString("phone", phone).commit();
	}

	public static String getUsername(Context context) {
		return prefs(context).getString("username", "");
	}

	public static String getPassword(Context context) {
		return prefs(context).getString("password", "");
	}

	public static String getName(Context context) {
		return prefs(context).getString("name", "");
	}

	public static String getEmail(Context context) {
		return prefs(context).getString("email", "");
	}

	public static String getPhoneNumber(Context context) {
		return prefs(context).getString("phone", "");
	}
}

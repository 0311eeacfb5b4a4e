/*
 * Boolean flags in the "push_settings" preferences file; an unset key reads as false, and each
 * save commits synchronously.
 */
package com.gartetor.push;

import android.content.Context;
import android.content.SharedPreferences;

public class PushSharedPreferences {

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("push_settings", Context.MODE_PRIVATE);
	}

	public static boolean getBoolean(Context context, String key) {
		return prefs(context).getBoolean(key, false);
	}

	public static void saveBoolean(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).commit();
	}
}

/*
 * Shows short-duration toasts from either a string or a string resource id. The no-network message
 * is a fixed resource passed through the resource overload.
 */
package com.gartetor.util;

import android.content.Context;
import android.widget.Toast;

import com.gartetor.dongguan.R;

public class ToastManager {

	public static void showTextToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showTextToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showNoNetWorkMessage(Context context) {
		showTextToast(context, R.string.message_no_network);
	}
}

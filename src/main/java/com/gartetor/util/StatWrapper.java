/*
 * Records usage events by writing one info-level log line per call under the StatWrapper tag. Each
 * line holds the event name and the simple class name of the given context. Each public hook only
 * chooses the event name, so lifecycle hooks and feature-opening hooks produce the same line
 * format.
 */
package com.gartetor.util;

import android.content.Context;
import android.util.Log;

/**
 * Usage statistics: no analytics service here, each event is logged.
 */
public class StatWrapper {

	private static final String TAG = "StatWrapper";

	private static void log(Context context, String event) {
		// A null context throws a NullPointerException here.
		Log.i(TAG, event + " " + context.getClass().getSimpleName());
	}

	public static void onResume(Context context) {
		log(context, "resume");
	}

	public static void onPause(Context context) {
		log(context, "pause");
	}

	public static void onClearCache(Context context) {
		log(context, "clearCache");
	}

	public static void onOpenRssFavorite(Context context) {
		log(context, "openRssFavorite");
	}

	public static void onOpenScanHistory(Context context) {
		log(context, "openScanHistory");
	}

	public static void onOpenBindAccount(Context context) {
		log(context, "openBindAccount");
	}

	public static void onOpenBorrowInfo(Context context) {
		log(context, "openBorrowInfo");
	}

	public static void onScanBarcode(Context context) {
		log(context, "scanBarcode");
	}
}

package com.chaoxing.reader.note;

import java.util.Locale;

public class FileManager {

	private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

	/**
	 * A byte count with two decimals in the largest unit below 1024: 0.00B, 1.50KB, ...
	 */
	public static String formatFileSize(long size) {
		double value = size;
		int unit = 0;
		while (value >= 1024 && unit < UNITS.length - 1) {
			value /= 1024;
			unit++;
		}
		return String.format(Locale.US, "%.2f%s", value, UNITS[unit]);
	}
}

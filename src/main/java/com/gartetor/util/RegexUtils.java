package com.gartetor.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexUtils {

	private static final Pattern ISBN = Pattern.compile("(?<![0-9])(97[89][0-9]{10}|[0-9]{9}[0-9Xx])(?![0-9])");

	public static boolean checkUrl(String text) {
		return text.trim().matches("(?i)(https?|ftp)://\\S+");
	}

	/**
	 * The ISBN-13 or ISBN-10 in the text (hyphens ignored), or null.
	 */
	public static String getISBN(String text) {
		Matcher matcher = ISBN.matcher(text.replace("-", ""));
		return matcher.find() ? matcher.group(1).toUpperCase() : null;
	}
}

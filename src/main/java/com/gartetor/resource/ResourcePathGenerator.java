package com.gartetor.resource;

import android.content.Context;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * Where local copies of downloaded resources live: the app's cache dir, set once at start.
 */
public class ResourcePathGenerator {

	private static File cacheDir;

	public static void init(Context context) {
		cacheDir = context.getCacheDir();
	}

	/**
	 * A file in the cache dir named by the url's MD5 (32 hex digits).
	 */
	public static String getLocalImagePathByUrlMd5(String url) {
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
			return new File(cacheDir, String.format("%032x", new BigInteger(1, md5))).getAbsolutePath();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}

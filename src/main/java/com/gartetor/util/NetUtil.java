/*
 * Makes blocking HTTP GET and form POST requests over HttpURLConnection and reads each whole
 * response into memory; it also checks connectivity and parses query strings. getString, post and
 * getBytes all pass to requestBytes, where a null body means GET and a non-null body means POST.
 * request adds UTF-8 decoding on top of requestBytes. A non-200 status and a thrown exception both
 * come back as null, so callers cannot tell a network failure from a server error.
 */
package com.gartetor.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * All server traffic goes through here.
 */
public class NetUtil {

	/**
	 * GET; the UTF-8 body, or null on any failure.
	 */
	public static String getString(String url) {
		return request(url, null);
	}

	/**
	 * POST of a form body whose values are already URL-encoded; the UTF-8 body, or null on any
	 * failure.
	 */
	public static String post(String url, String body) {
		// Mapping a null body to an empty string keeps this a POST, because requestBytes treats
		// only a null body as GET.
		return request(url, body == null ? "" : body);
	}

	/**
	 * GET of raw bytes (images); null on any failure.
	 */
	public static byte[] getBytes(String url) {
		return requestBytes(url, null);
	}

	private static String request(String url, String body) {
		byte[] data = requestBytes(url, body);
		try {
			return data == null ? null : new String(data, "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}

	private static byte[] requestBytes(String url, String body) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(15000);
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			// Any status other than 200, including other 2xx codes such as 204, returns null
			// before the body is read.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// Copies 4096-byte chunks until read signals end of stream, so the whole body is held
			// in memory at once.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toByteArray();
		} catch (Exception e) {
			return null;
		} finally {
			// Disconnect runs on success and on failure alike, and only after the body has been
			// copied out.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public static boolean checkNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager and no active network both count as offline.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Query parameters of a url, keyed by name.
	 */
	public static Map<String, String> parseUrl(String url) {
		Map<String, String> params = new HashMap<String, String>();
		// Only the text after the first '?' is split. 'a=1' maps a to 1, while 'flag' with no '='
		// and '=x' with an empty name are skipped. Values are not URL-decoded, and a repeated name
		// keeps its last value.
		int q = url.indexOf('?');
		if (q >= 0) {
			for (String pair : url.substring(q + 1).split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(pair.substring(0, eq), pair.substring(eq + 1));
				}
			}
		}
		return params;
	}

	public static String getParam(Map<String, String> params, String name) {
		return params.get(name);
	}
}

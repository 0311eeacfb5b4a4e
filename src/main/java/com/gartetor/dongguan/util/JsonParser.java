/*
 * Turns the server's JSON answers and the pages' parameter strings into documents by reflection.
 * getDocument walks a type's instance fields, superclass fields first, and for each key present it
 * reads an int, a double or a string according to the field type. Absent keys leave the field's
 * default. getDocuments accepts either an array or a lone object, and the parameter helpers return
 * null on bad JSON instead of throwing.
 */
package com.gartetor.dongguan.util;

import com.gartetor.document.ParcelableDocument;
import com.gartetor.document.WebViewerParams;
import com.gartetor.dongguan.document.OpenMapParams;
import com.gartetor.dongguan.document.WebResultInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Parses the library server's answers. A document's fields take the values of the JSON keys of
 * the same names.
 */
public class JsonParser {

	public static <T> T getDocument(JSONObject json, Class<T> type) throws JSONException {
		try {
			// newInstance needs an accessible no-argument constructor; if that fails, the error is
			// rethrown unchecked.
			T doc = type.newInstance();
			for (Field f : ParcelableDocument.fields(type)) {
				String key = f.getName();
				if (json.has(key)) {
					Class<?> t = f.getType();
					// Only int and double fields are converted; every other field receives
					// getString, so document fields must be String, int or double.
					f.set(doc, t == int.class ? json.getInt(key) : t == double.class ? json.getDouble(key) : json.getString(key));
				}
			}
			return doc;
		} catch (InstantiationException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The documents of a JSON array, or the one document of a JSON object.
	 */
	public static <T> List<T> getDocuments(String json, Class<T> type) throws JSONException {
		Object value = new JSONTokener(json).nextValue();
		// A lone object is wrapped in a one-element array, so {"id":"7"} yields a list of one
		// document.
		JSONArray array = value instanceof JSONArray ? (JSONArray) value : new JSONArray().put(value);
		List<T> docs = new ArrayList<T>();
		for (int i = 0; i < array.length(); i++) {
			docs.add(getDocument(array.getJSONObject(i), type));
		}
		return docs;
	}

	public static WebResultInfo getWebResultInfo(String json) throws JSONException {
		return getDocument(new JSONObject(json), WebResultInfo.class);
	}

	/**
	 * The "callbackUrl" of a page's login request, or null.
	 */
	public static String getLoginCallbackUrlParams(String param) {
		try {
			return new JSONObject(param).optString("callbackUrl", null);
		} catch (JSONException e) {
			return null;
		}
	}

	public static WebViewerParams getWebViewerParams(String param) {
		return getParams(param, WebViewerParams.class);
	}

	public static OpenMapParams getOpenMapParamsFromString(String param) {
		return getParams(param, OpenMapParams.class);
	}

	private static <T> T getParams(String param, Class<T> type) {
		try {
			return getDocument(new JSONObject(param), type);
		} catch (JSONException e) {
			return null;
		}
	}
}

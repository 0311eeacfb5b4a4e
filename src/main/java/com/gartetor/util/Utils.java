package com.gartetor.util;

import android.graphics.Bitmap;

import java.io.FileOutputStream;
import java.io.IOException;

public class Utils {

	/**
	 * Writes the bitmap to the path as a PNG; a failed write leaves no usable file to read back.
	 */
	public static void savePNG(Bitmap bitmap, String path) {
		try {
			FileOutputStream out = new FileOutputStream(path);
			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
		}
	}
}

package com.gartetor.image.loader;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Told on the UI thread how a loadImage call ended; override what you need.
 */
public class SimpleOnLoadingListener {

	public void onComplete(String imageUri, View view, Bitmap loadedImage) {
	}

	public void onFailed(String imageUri, View view, LoadingException loadingException) {
	}
}

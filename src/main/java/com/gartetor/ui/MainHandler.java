package com.gartetor.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * The main screen's share handler.
 */
public class MainHandler {

	private final Activity activity;
	private Uri data;

	public MainHandler(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Reads the data that the launching intent carries.
	 */
	public void getIntentData() {
		data = activity.getIntent().getData();
	}

	/**
	 * Consumes none of the results that the app's fragments use.
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
}

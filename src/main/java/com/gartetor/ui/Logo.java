package com.gartetor.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.chaoxing.core.DefaultActivity;
import com.gartetor.school.SaveLoginInfo;

/**
 * Start screen: updates the schools in the background, then opens the main screen.
 */
public abstract class Logo extends DefaultActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A saved online login is not checked yet at start.
		if (SaveLoginInfo.getMode(this) == SaveLoginInfo.LOGIN_ONLINE) {
			SaveLoginInfo.saveMode(this, SaveLoginInfo.LOGIN_OFFLINE);
		}
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				updateSchools();
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				startActivity(getMainIntent());
				finish();
			}
		}.execute();
	}

	protected abstract void updateSchools();

	protected abstract Intent getMainIntent();
}

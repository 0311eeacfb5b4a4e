package com.gartetor.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.gartetor.WebInterfaces;
import com.gartetor.dongguan.R;
import com.gartetor.util.NetUtil;
import com.gartetor.widget.CustomerDialog;

import org.json.JSONObject;

/**
 * Asks the server for the newest version and offers it when it is newer than this app. A version
 * that arrives while the activity is paused is offered on resume.
 */
public class UpdateVersionHandler {

	private final Activity activity;
	private boolean paused;
	private JSONObject newVersion;

	public UpdateVersionHandler(Activity activity) {
		this.activity = activity;
		new AsyncTask<Void, Void, JSONObject>() {
			@Override
			protected JSONObject doInBackground(Void... params) {
				try {
					JSONObject version = new JSONObject(NetUtil.getString(WebInterfaces.NEWEST_VERSION));
					int versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
					return version.getInt("versionCode") > versionCode ? version : null;
				} catch (Exception e) {
					// no answer (null), or not the version JSON
					return null;
				}
			}

			@Override
			protected void onPostExecute(JSONObject version) {
				newVersion = version;
				show();
			}
		}.execute();
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
		show();
	}

	private void show() {
		if (paused || newVersion == null) {
			return;
		}
		final String url = newVersion.optString("url");
		String message = activity.getString(R.string.new_version_found, newVersion.optString("versionName"),
				newVersion.optString("message"));
		newVersion = null;
		new CustomerDialog(activity).setMessage(message).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			}
		}).setNegativeButton(R.string.no, null).show();
	}
}

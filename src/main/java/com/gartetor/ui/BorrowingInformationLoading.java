package com.gartetor.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ProgressBar;

import com.chaoxing.core.DefaultActivity;
import com.gartetor.WebInterfaces;
import com.gartetor.document.PersonalCenterInfo;
import com.gartetor.school.SaveLoginInfo;
import com.gartetor.util.NetUtil;
import com.gartetor.util.ToastManager;

import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * Loads the logged-in reader's borrowing information: result 1 names a page (url, title), result 2
 * carries the reader's data (pcInfo).
 */
public class BorrowingInformationLoading extends DefaultActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new ProgressBar(this));
		new AsyncTask<Void, Void, JSONObject>() {
			@Override
			protected JSONObject doInBackground(Void... params) {
				try {
					String url = String.format(WebInterfaces.BORROWING_INFORMATION,
							URLEncoder.encode(SaveLoginInfo.getUsername(BorrowingInformationLoading.this), "UTF-8"),
							URLEncoder.encode(SaveLoginInfo.getPassword(BorrowingInformationLoading.this), "UTF-8"));
					return new JSONObject(NetUtil.getString(url));
				} catch (Exception e) {
					return null;
				}
			}

			@Override
			protected void onPostExecute(JSONObject json) {
				if (json == null) {
					ToastManager.showNoNetWorkMessage(BorrowingInformationLoading.this);
				} else if (json.optInt("code") == 1) {
					setResult(1, new Intent().putExtra("url", json.optString("url")).putExtra("title", json.optString("title")));
				} else if (json.optInt("code") == 2) {
					setResult(2, new Intent().putExtra("pcInfo", PersonalCenterInfo.parse(json.optJSONObject("pcInfo"))));
				} else {
					ToastManager.showTextToast(BorrowingInformationLoading.this, json.optString("message"));
				}
				finish();
			}
		}.execute();
	}
}

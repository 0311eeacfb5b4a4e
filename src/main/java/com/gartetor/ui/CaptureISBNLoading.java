package com.gartetor.ui;

import android.os.Bundle;
import android.widget.ProgressBar;

import com.chaoxing.core.DefaultActivity;
import com.gartetor.WebInterfaces;
import com.gartetor.dongguan.R;
import com.gartetor.dongguan.ui.DGLogoActivity;
import com.gartetor.scholarship.ui.ISBNSearcher;
import com.gartetor.school.SaveLoginInfo;
import com.gartetor.school.dao.SqliteSchoolsDao;
import com.gartetor.util.NetUtil;
import com.gartetor.util.RegexUtils;
import com.gartetor.util.ToastManager;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Handles a scanned code off the UI thread: a borrow machine code is sent to the library server for
 * the logged-in reader (result code 1 when added), an ISBN is searched through ISBNSearcher.
 */
public class CaptureISBNLoading extends DefaultActivity {

	private ISBNSearcher searcher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new ProgressBar(this));
		searcher = new ISBNSearcher(this);
		final String code = getIntent().getStringExtra("CaptureIsbn");
		new Thread() {
			@Override
			public void run() {
				String msg = getString(R.string.scan_handle_failed);
				try {
					if (code.contains("BORROWMACHINE:") || code.contains("GEDE:")) {
						String user = SaveLoginInfo.getUsername(CaptureISBNLoading.this);
						JSONObject result = new JSONObject(NetUtil.getString(String.format(WebInterfaces.BORROW_MACHINE,
								URLEncoder.encode(code, "UTF-8"), URLEncoder.encode(user, "UTF-8"))));
						msg = result.optInt("code") == 1 ? null : result.optString("message");
						if (msg == null) {
							setResult(1);
						}
					} else {
						String domain = SqliteSchoolsDao.getInstance(CaptureISBNLoading.this).get(DGLogoActivity.schoolId).getDomain();
						// null: no answer from the server, or cancelled
						if (searcher.search(RegexUtils.getISBN(code), domain) != null) {
							msg = null;
						}
					}
				} catch (Exception e) {
					// the failure text stays
				}
				final String toast = msg;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A search cancelled with back (setFinished) shows no failure.
						if (toast != null && !isFinishing()) {
							ToastManager.showTextToast(CaptureISBNLoading.this, toast);
						}
						finish();
					}
				});
			}
		}.start();
	}

	@Override
	public void onBackPressed() {
		searcher.setFinished();
		super.onBackPressed();
	}
}

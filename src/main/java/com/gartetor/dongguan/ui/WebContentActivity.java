/*
 * Shows one web-content fragment chosen from intent extras, under a title taken from the "title"
 * extra. The done button is hidden, and the back button finishes the activity. Hardware back
 * presses go to the fragment's own page history first, and every finish plays a slide-out
 * animation.
 */
package com.gartetor.dongguan.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.chaoxing.core.DefaultFragmentActivity;
import com.gartetor.document.WebViewerParams;
import com.gartetor.dongguan.R;
import com.gartetor.dongguan.fragment.DGWebAppViewerFragment;
import com.gartetor.dongguan.fragment.libraryinfonotice.InfoNoticeDetailFragment;
import com.gartetor.util.StringUtil;

public class WebContentActivity extends DefaultFragmentActivity implements View.OnClickListener{

	private DGWebAppViewerFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_web);
		
		findViewById(R.id.btnDone).setVisibility(View.GONE);
		View btnBack = findViewById(R.id.btnBack);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		
		TextView tvTitle = (TextView)findViewById(R.id.tvTitle);
		tvTitle.setText(getIntent().getStringExtra("title"));
		
		FragmentManager fm = getSupportFragmentManager();
		
		String url = getIntent().getStringExtra("url");
		String content = getIntent().getStringExtra("htmlContent");
		String noticeId = getIntent().getStringExtra("noticeInfoId");
		WebViewerParams webViewerParams = new WebViewerParams();
		// The url extra takes priority, then inline HTML, then a notice id; the first non-empty
		// one decides which fragment is built.
		if (!StringUtil.isEmpty(url)) {
			webViewerParams.setUrl(url);
			fragment = DGWebAppViewerFragment.newInstance(webViewerParams);
		} else if (!StringUtil.isEmpty(content)) {
			webViewerParams.setHtml(content);
			fragment = DGWebAppViewerFragment.newInstance(webViewerParams);
		} else if (!StringUtil.isEmpty(noticeId)) {
			fragment = InfoNoticeDetailFragment.newInstanceByNoticeInfoId(noticeId, webViewerParams);
		}else {
			fragment = null;
		}
		
		fm.beginTransaction().replace(R.id.webContent, fragment, "webFragment").commit();
	}
	
	@Override
	public void onBackPressed() {
		// Lets the fragment step back through its pages before the activity itself is closed.
		if (fragment.canGoBack()) {
			fragment.onBackPressed();
		} else {
			super.onBackPressed();
		}
	}
	
	
	@Override
	public void onClick(View v) {
		finish();
	}
	
	/**
	 * Overriding finish makes the back button and every other finish path play the same exit
	 * animation.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.hold, R.anim.slide_out_right);
	}

}

package com.gartetor.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chaoxing.core.DefaultActivity;
import com.gartetor.document.WebViewerParams;
import com.gartetor.dongguan.R;
import com.gartetor.util.StringUtil;

/**
 * Shows the "webViewerParams" extra (html, else url) titled by it; viewers opened with plain
 * "url"/"title" extras get params made of those.
 */
public class WebAppWebViewer extends DefaultActivity implements WebClient.NotificationListener, View.OnClickListener {

	protected WebClient webClient;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);
		webClient = new WebClient(getLayoutInflater().inflate(R.layout.web_content, (ViewGroup) view(R.id.webContent)), this);
		view(R.id.btnDone).setVisibility(View.GONE);
		View btnBack = view(R.id.btnBack);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		WebViewerParams params = getIntent().getParcelableExtra("webViewerParams");
		if (params == null) {
			params = new WebViewerParams();
			params.setUrl(getIntent().getStringExtra("url"));
			params.setTitle(getIntent().getStringExtra("title"));
		}
		((TextView) view(R.id.tvTitle)).setText(params.getTitle());
		if (!StringUtil.isEmpty(params.getHtml())) {
			webClient.getWebView().loadDataWithBaseURL(null, params.getHtml(), "text/html", "UTF-8", null);
		} else {
			webClient.getWebView().loadUrl(params.getUrl());
		}
	}

	@Override
	public void onBackPressed() {
		if (webClient.getWebView().canGoBack()) {
			webClient.getWebView().goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	public void dealNotification(String msg, String param) {
	}
}

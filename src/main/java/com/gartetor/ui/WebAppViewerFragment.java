package com.gartetor.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gartetor.document.WebViewerParams;
import com.gartetor.dongguan.R;
import com.gartetor.util.StringUtil;

/**
 * Shows the "webViewerParams" argument: its html, else its url through loadData(url).
 */
public class WebAppViewerFragment extends Fragment implements WebClient.NotificationListener {

	protected WebClient webClient;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(getContentLayout(), container, false);
		injectViews(view);
		return view;
	}

	protected int getContentLayout() {
		return R.layout.web_content;
	}

	protected void injectViews(View view) {
		webClient = new WebClient(view, this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		WebViewerParams params = getArguments().getParcelable("webViewerParams");
		if (!StringUtil.isEmpty(params.getHtml())) {
			loadHtml(params.getHtml());
		} else if (!StringUtil.isEmpty(params.getUrl())) {
			loadData(params.getUrl());
		}
	}

	protected void loadData(String url) {
		webClient.getWebView().loadUrl(url);
	}

	protected void loadHtml(String html) {
		loadHtmlWithBaseUrl(null, html);
	}

	protected void loadHtmlWithBaseUrl(String baseUrl, String html) {
		webClient.getWebView().loadDataWithBaseURL(baseUrl, html, "text/html", "UTF-8", null);
	}

	public boolean canGoBack() {
		return webClient.getWebView().canGoBack();
	}

	public void onBackPressed() {
		webClient.getWebView().goBack();
	}

	protected void gotoBookShelf() {
	}

	@Override
	public void dealNotification(String msg, String param) {
	}
}

package com.gartetor.ui;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.gartetor.dongguan.R;

/**
 * The web view of a page screen and its wait indicator. Pages post notifications through it as
 * the JavaScript interface "androidClient"; they reach the screen on the UI thread.
 */
public class WebClient {

	public interface NotificationListener {
		void dealNotification(String msg, String param);
	}

	private final WebView webView;
	private final View pbWait;
	private final NotificationListener listener;
	private final Handler handler = new Handler();

	@SuppressLint({ "SetJavaScriptEnabled", "AddJavascriptInterface" })
	public WebClient(View root, NotificationListener listener) {
		this.listener = listener;
		webView = (WebView) root.findViewById(R.id.webView);
		pbWait = root.findViewById(R.id.pbWait);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.addJavascriptInterface(this, "androidClient");
	}

	public WebView getWebView() {
		return webView;
	}

	public void showPbWait() {
		pbWait.setVisibility(View.VISIBLE);
	}

	public void hidePbWait() {
		pbWait.setVisibility(View.GONE);
	}

	@JavascriptInterface
	public void postNotification(final String msg, final String param) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.dealNotification(msg, param);
			}
		});
	}
}

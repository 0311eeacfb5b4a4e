/*
 * Carries out requests sent from a web page. dealNotification matches four message names and opens
 * the library map, a login flow, a new web page or the barcode scanner; any other name goes to the
 * parent. The login flow stores a callback URL in backUrl and loads it into the web view either at
 * once, when the user is already logged in, or when the login activity returns with request code
 * 3. A scan result under code 1 is routed by its content: device codes go to a code-993 request
 * that can end in a bookshelf dialog, URLs open in a viewer, and ISBNs start CaptureISBNLoading.
 */
package com.gartetor.dongguan.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.chaoxing.bookshelf.BookShelf;
import com.chaoxing.util.ConstantModule;
import com.gartetor.ApplicationConfig;
import com.gartetor.document.WebViewerParams;
import com.gartetor.dongguan.R;
import com.gartetor.dongguan.document.OpenMapParams;
import com.gartetor.dongguan.ui.LibraryMapActivity;
import com.gartetor.dongguan.ui.WebContentActivity;
import com.gartetor.dongguan.util.JsonParser;
import com.gartetor.school.SaveLoginInfo;
import com.gartetor.ui.ActivityIntent;
import com.gartetor.ui.CaptureISBNLoading;
import com.gartetor.ui.WebAppViewerFragment;
import com.gartetor.util.RegexUtils;
import com.gartetor.util.StatWrapper;
import com.gartetor.util.ToastManager;
import com.gartetor.widget.CustomerDialog;
import com.google.zxing.client.android.CaptureActivity2;

/**
 * 
 * @Description: 东图新首页界面的WebAppViewer。
 */
public class DGWebAppViewerFragment extends WebAppViewerFragment {	

	/**
	 * These names are compared with equals in dealNotification, so a message must match one
	 * exactly, case included.
	 */
	public static final String CLIENT_NEW_WEB_PAGE = "CLIENT_NEW_WEB_PAGE";
	public static final String CLIENT_LOGIN = "CLIENT_LOGIN";
	public static final String CLIENT_BARCODE_SCANNER = "CLIENT_BARCODE_SCANNER";
	public static final String CLIENT_MAP = "CLIENT_MAP";
	
	/**
	 * Set on every openLoginActivity call and loaded by loadBackUrl; when the parser yields null,
	 * nothing is loaded.
	 */
	private String backUrl;

	public DGWebAppViewerFragment() {
		super();
	}

	public static DGWebAppViewerFragment newInstance(WebViewerParams webViewerParams) {
		DGWebAppViewerFragment fragment = new DGWebAppViewerFragment();
		Bundle args = new Bundle();
		args.putParcelable("webViewerParams", webViewerParams);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void dealNotification(String msg, String param) {
		// msg must not be null, because equals is called on it.
		if (msg.equals(CLIENT_MAP)) {
			openMap(param);
		} else if (msg.equals(CLIENT_LOGIN)) {
			openLoginActivity(param);
		} else if (msg.equals(CLIENT_NEW_WEB_PAGE)) {
			openNewWebPage(param);
		} else if (msg.equals(CLIENT_BARCODE_SCANNER)) {
			openScanner();
		} else {
			super.dealNotification(msg, param);
		}
	}

	public void openLoginActivity(String param) {
		// Recorded before the login check, so the URL is still there when the login activity
		// returns under code 3.
		backUrl = JsonParser.getLoginCallbackUrlParams(param);
		// There are three outcomes: UNLOGIN asks the user to log in, LOGIN_ONLINE loads the URL at
		// once, and any other mode is treated as login state unknown while offline.
		if (SaveLoginInfo.getMode(getActivity()) == SaveLoginInfo.UNLOGIN) {
			// 未登录
			new CustomerDialog(getActivity()).setMessage(R.string.please_login_msg).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(ApplicationConfig.LoginAction);
					startActivityForResult(intent, 3);
 					getActivity().overridePendingTransition(R.anim.slide_in_bottom, R.anim.alpha_out);
				}
			}).setNegativeButton(R.string.no, null).show();
		} else if (SaveLoginInfo.getMode(getActivity()) == SaveLoginInfo.LOGIN_ONLINE) {
			// 已登陆并且登陆正常
			loadBackUrl();
		} else {
			// 没网络，登录状态不可判断
			ToastManager.showNoNetWorkMessage(getActivity());
		}
	}

	public void openNewWebPage(String param) {
		// The JSON param supplies the title and url that WebContentActivity receives as extras.
		WebViewerParams webViewerParams = JsonParser.getWebViewerParams(param);
		Intent intent = new Intent(getActivity(), WebContentActivity.class);
		intent.putExtra("title", webViewerParams.getTitle());
		intent.putExtra("url", webViewerParams.getUrl());
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.alpha_out);
	}
	
	public void openScanner(){
		// Scanning requires login. A login started from here also returns under code 3, so it only
		// reloads backUrl and does not open the scanner.
		if (SaveLoginInfo.getMode(getActivity()) == SaveLoginInfo.UNLOGIN) {
			// 未登录
			new CustomerDialog(getActivity()).setMessage(R.string.please_login_msg).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(ApplicationConfig.LoginAction);
					startActivityForResult(intent, 3);
 					getActivity().overridePendingTransition(R.anim.slide_in_bottom, R.anim.alpha_out);
				}
			}).setNegativeButton(R.string.no, null).show();
		} else {
			Intent intent = new Intent(getActivity(), CaptureActivity2.class);
			intent.putExtra("use_defualt_isbn_activity", true);
			// The scanner is started from the hosting activity under request code 1.
			getActivity().startActivityForResult(intent, 1);
			getActivity().overridePendingTransition(R.anim.slide_in_bottom, R.anim.alpha_out);
		}
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 3 needs RESULT_OK; code 1 only needs non-null data, whatever its result code; code
		// 993 shows the bookshelf dialog only for result code 1.
		if (requestCode == 3) {
			if (resultCode == Activity.RESULT_OK) {
				loadBackUrl();
			}
		}else if (requestCode == 1) {
			if (data != null) {
				startISBNLoading(data);
			}
		}else if (requestCode == 993) {
			if (resultCode == 1) {
				showDialog();
			}
		}

	}
	
	public void showDialog() {
		new CustomerDialog(getActivity()).setMessage(R.string.already_add_to_bookshelf).setPositiveButton(R.string.goto_bookshelf, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				gotoBookShelf();
			}
		}).setNegativeButton(R.string.i_know, null).show();
	}
	
	@Override
	protected void gotoBookShelf() {
		//分馆首页添加到书架完成之后跳转到书架
		Intent intent;
		// A configured bookshelf action takes precedence; otherwise the BookShelf class is named
		// directly.
		if (ConstantModule.BookShelfAction!=null) {
			 intent = new Intent(ConstantModule.BookShelfAction);
		}else {
			 intent =new Intent(getActivity().getApplicationContext(), BookShelf.class);
		}
		// CLEAR_TOP brings an existing bookshelf activity forward and closes the activities above
		// it, instead of stacking a new copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.scale_out_left);
	}
	
	protected void startISBNLoading(Intent data){
		// With no "CaptureIsbn" extra, nothing happens and no scan is counted.
		String result = data.getStringExtra("CaptureIsbn");
		if (result != null) {
			StatWrapper.onScanBarcode(getActivity());
			Intent intent = new Intent(getActivity(), CaptureISBNLoading.class);
			intent.putExtra("CaptureIsbn", result);
			
			// The order of these checks matters, and contains matches anywhere in the string: a
			// URL that includes "GEDE:" goes to the 993 request, not to the viewer.
			if(result.contains("BORROWMACHINE:")||result.contains("GEDE:")){
				getActivity().startActivityForResult(intent, 993);
			}else if(RegexUtils.checkUrl(result)){  //优先http链接
				intent = new Intent(Intent.ACTION_VIEW);
				Uri content_url = Uri.parse(result);
				intent.setData(content_url);
				startActivity(intent);
			}else if(null != RegexUtils.getISBN(result)){
				// Reuses the intent built above, which already holds the CaptureIsbn extra; both
				// animations are 0, which overridePendingTransition treats as no animation.
				ActivityIntent activityIntent = new ActivityIntent(intent, 0, 0);
				startActivity(activityIntent);
			}else{
				ToastManager.showTextToast(getActivity(), R.string.scan_result_cannot_process);
			}
			
		}
	}
	
	/**
	 * Starts the wrapped intent and then applies the enter and exit animations that travel with
	 * it.
	 */
	protected void startActivity(ActivityIntent activityIntent) {
		startActivity(activityIntent.getIntent());
		getActivity().overridePendingTransition(activityIntent.getEnterAnim(), activityIntent.getExitAnim());
	}
	
	private void loadBackUrl() {
		if (backUrl != null) {
			webClient.getWebView().loadUrl(backUrl);
		}
	}

	private void openMap(String param) {
		OpenMapParams openMapParams = JsonParser.getOpenMapParamsFromString(param);
		Intent intent = new Intent(getActivity(), LibraryMapActivity.class);
		intent.putExtra("OpenMapParams", openMapParams);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.alpha_out);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	@Override
	public void onResume() {
		super.onResume();
		
		// Installed on each resume and replacing the previous listener; it returns false, so the
		// web view still handles the touch itself after taking focus.
		webClient.getWebView().setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_DOWN:
					if(!v.hasFocus()){
						v.requestFocus();
					}
					break;
				}
				return false;
			}
			
		});
		
	}
}

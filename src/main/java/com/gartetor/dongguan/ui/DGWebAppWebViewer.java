/*
 * Web viewer that intercepts the page's CLIENT_LOGIN notification, makes sure the user is logged
 * in, and then loads a callback URL taken from the notification data. The URL is kept in backUrl
 * across the login screen round trip and loaded from onActivityResult.
 */
package com.gartetor.dongguan.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.gartetor.ApplicationConfig;
import com.gartetor.dongguan.R;
import com.gartetor.dongguan.util.JsonParser;
import com.gartetor.school.SaveLoginInfo;
import com.gartetor.ui.WebAppWebViewer;
import com.gartetor.util.ToastManager;
import com.gartetor.widget.CustomerDialog;

public class DGWebAppWebViewer extends WebAppWebViewer{

	public static final String CLIENT_LOGIN = "CLIENT_LOGIN";
	
	/**
	 * 回调url
	 */
	private String backUrl;
	
	@Override
	public void dealNotification(String type, String data) {
		// type must be non-null; every other type goes to the base viewer.
		if(type.equals(CLIENT_LOGIN)){
			openLoginActivity(data);
		}else{
			super.dealNotification(type, data);
		}
	}
	
	public void openLoginActivity(String data){
		// The callback URL is parsed before any branch so it is ready whether it loads now or
		// after the login screen returns.
		backUrl = JsonParser.getLoginCallbackUrlParams(data);
		if(SaveLoginInfo.getMode(this) == SaveLoginInfo.UNLOGIN){
			new CustomerDialog(DGWebAppWebViewer.this).setMessage(R.string.please_login_msg).
			setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(ApplicationConfig.LoginAction);
					startActivityForResult(intent, 3);
					overridePendingTransition(R.anim.slide_in_bottom, R.anim.alpha_out);
				}
			}).
			setNegativeButton(R.string.no, null).
			show();
		}else if(SaveLoginInfo.getMode(this) == SaveLoginInfo.LOGIN_ONLINE){
			loadBackUrl();
		}else{
			ToastManager.showNoNetWorkMessage(this);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 3 && resultCode == RESULT_OK) {
			loadBackUrl();
		}
	}
	
	/**
	 * 加载回调URL
	 */
	private void loadBackUrl(){
		if(backUrl != null){
			webClient.getWebView().loadUrl(backUrl);
		}
	}
	
	
}

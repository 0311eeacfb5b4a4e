/*
 * Short-lived WeChat SDK entry activity. onCreate passes its launch intent to the WeChat API
 * object, which calls back onReq or onResp. Only a ShowMessageFromWX request carrying a
 * WXAppExtendObject has an effect: its extInfo is forwarded as the "extInfo" extra to
 * WxDataGetActivity. Other requests and all responses are ignored.
 */
package com.gartetor.weixin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.gartetor.dongguan.wxapi.WxDataGetActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat entry: a shared message opened from WeChat hands its extInfo to WxDataGetActivity.
 */
public class WXEntryActivity2 extends Activity implements IWXAPIEventHandler {

	public static final String APP_ID = "wx_app_id_placeholder";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WXAPIFactory.createWXAPI(this, APP_ID, false).handleIntent(getIntent(), this);
		// The activity shows nothing of its own and closes right after the intent is handed over.
		finish();
	}

	@Override
	public void onReq(BaseReq req) {
		if (req instanceof ShowMessageFromWX.Req) {
			Object object = ((ShowMessageFromWX.Req) req).message.mediaObject;
			if (object instanceof WXAppExtendObject) {
				Intent intent = new Intent(this, WxDataGetActivity.class);
				intent.putExtra("extInfo", ((WXAppExtendObject) object).extInfo);
				startActivity(intent);
			}
		}
	}

	@Override
	public void onResp(BaseResp resp) {
	}
}

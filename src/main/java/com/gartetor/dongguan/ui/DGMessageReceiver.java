/*
 * Push receiver that makes sure the push service has a message listener before each callback
 * reaches the base receiver. Each of the three overrides repeats the same check, since any of them
 * can be the first code to run in the process, before MainActivity.onCreate has initialised the
 * service.
 */
package com.gartetor.dongguan.ui;

import android.content.Context;

import com.gartetor.message.push.PushMessageListener;
import com.gartetor.push.PushProxy;
import com.qq.xg.PushMessageManager;
import com.qq.xg.receiver.MessageReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushTextMessage;

public class DGMessageReceiver extends MessageReceiver {

	@Override
	public void onNotifactionClickedResult(Context context, XGPushClickedResult message) {
		// Initialisation happens before super so the base handling finds a listener already in
		// place.
		if (PushMessageManager.getInstance().getListener() == null) {
			PushProxy.getInstance().initPushService(context.getApplicationContext(), new PushMessageListener());
		}
		super.onNotifactionClickedResult(context, message);
	}

	@Override
	public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
		if (PushMessageManager.getInstance().getListener() == null) {
			PushProxy.getInstance().initPushService(context.getApplicationContext(), new PushMessageListener());
		}
		super.onRegisterResult(context, errorCode, message);
	}

	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
		if (PushMessageManager.getInstance().getListener() == null) {
			PushProxy.getInstance().initPushService(context.getApplicationContext(), new PushMessageListener());
		}
		super.onTextMessage(context, message);
	}
}

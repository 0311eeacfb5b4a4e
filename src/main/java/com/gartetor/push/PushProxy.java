/*
 * One shared instance wraps the push SDK calls: setting the message listener, registering or
 * unregistering the device, and binding an account.
 */
package com.gartetor.push;

import android.content.Context;

import com.gartetor.school.SaveLoginInfo;
import com.qq.xg.PushMessageManager;
import com.tencent.android.tpush.XGPushManager;

/**
 * The app's one door to the push SDK.
 */
public class PushProxy {

	private static final PushProxy instance = new PushProxy();

	public static PushProxy getInstance() {
		return instance;
	}

	public void initPushService(Context appContext, PushMessageManager.MessageListener listener) {
		// The listener goes to the shared PushMessageManager; that listener later receives the
		// text messages.
		PushMessageManager.getInstance().setListener(listener);
	}

	public void bind(Context context) {
		XGPushManager.registerPush(context.getApplicationContext());
	}

	public void unbind(Context context) {
		XGPushManager.unregisterPush(context.getApplicationContext());
	}

	/**
	 * Binds the logged-in reader's account to this device.
	 */
	public void addClient(Context context) {
		// The account is the saved username, which is "" when no reader has been saved.
		XGPushManager.bindAccount(context.getApplicationContext(), SaveLoginInfo.getUsername(context));
	}
}

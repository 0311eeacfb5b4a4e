// Stand-in for the Tencent XG push SDK's XGPushManager (not served): records the device's register
// state and bound account, and answers a register with a FEEDBACK broadcast as the SDK does. The
// SDK delivers a text message as ACTION_PUSH_MESSAGE and a click or register result as
// ACTION_FEEDBACK (EXTRA_TYPE TYPE_CLICK or TYPE_REGISTER), with the extras below.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;

public class XGPushManager {

	public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
	public static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";
	public static final String EXTRA_TYPE = "type", TYPE_CLICK = "click", TYPE_REGISTER = "register";
	public static final String EXTRA_TITLE = "title", EXTRA_CONTENT = "content";
	public static final String EXTRA_ERROR_CODE = "errorCode";

	public static boolean registered;
	public static String account;

	public static void registerPush(Context context) {
		registered = true;
		context.sendBroadcast(new Intent(ACTION_FEEDBACK).setPackage(context.getPackageName())
				.putExtra(EXTRA_TYPE, TYPE_REGISTER).putExtra(EXTRA_ERROR_CODE, 0));
	}

	public static void unregisterPush(Context context) {
		registered = false;
	}

	public static void bindAccount(Context context, String account) {
		XGPushManager.account = account;
	}
}

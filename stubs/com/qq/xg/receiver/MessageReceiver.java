// Stand-in for the push SDK's com.qq.xg.receiver.MessageReceiver (Tencent XG push, not served): turns
// the SDK's broadcasts (see XGPushManager for actions and extras) into the three callbacks, each
// passed on to PushMessageManager's listener.
package com.qq.xg.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qq.xg.PushMessageManager;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushTextMessage;

public class MessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (XGPushManager.ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
			onTextMessage(context, new XGPushTextMessage(intent.getStringExtra(XGPushManager.EXTRA_TITLE),
					intent.getStringExtra(XGPushManager.EXTRA_CONTENT)));
		} else if (XGPushManager.TYPE_CLICK.equals(intent.getStringExtra(XGPushManager.EXTRA_TYPE))) {
			onNotifactionClickedResult(context, new XGPushClickedResult());
		} else {
			onRegisterResult(context, intent.getIntExtra(XGPushManager.EXTRA_ERROR_CODE, -1), new XGPushRegisterResult());
		}
	}

	public void onTextMessage(Context context, XGPushTextMessage message) {
		if (listener() != null) {
			listener().onTextMessage(context, message);
		}
	}

	public void onNotifactionClickedResult(Context context, XGPushClickedResult message) {
		if (listener() != null) {
			listener().onNotifactionClickedResult(context, message);
		}
	}

	public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
		if (listener() != null) {
			listener().onRegisterResult(context, errorCode, message);
		}
	}

	private static PushMessageManager.MessageListener listener() {
		return PushMessageManager.getInstance().getListener();
	}
}

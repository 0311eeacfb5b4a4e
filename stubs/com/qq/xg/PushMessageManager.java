// Stand-in for the push SDK's com.qq.xg.PushMessageManager (Tencent XG push, not served): holds the
// app's listener that MessageReceiver passes each push event to.
package com.qq.xg;

import android.content.Context;

import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushTextMessage;

public class PushMessageManager {

	public interface MessageListener {
		void onTextMessage(Context context, XGPushTextMessage message);

		void onNotifactionClickedResult(Context context, XGPushClickedResult message);

		void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);
	}

	private static final PushMessageManager instance = new PushMessageManager();
	private MessageListener listener;

	public static PushMessageManager getInstance() {
		return instance;
	}

	public MessageListener getListener() {
		return listener;
	}

	public void setListener(MessageListener listener) {
		this.listener = listener;
	}
}

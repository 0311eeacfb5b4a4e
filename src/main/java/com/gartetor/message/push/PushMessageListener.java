/*
 * On each push text message, appends its title, content and receive time to a JSON array. The
 * array is held as one string in the "push_messages" preferences. It then posts a notification
 * whose tap opens MessageCenterActivity. getMessages reads the same array back for that screen.
 * Clicked and register results are ignored.
 */
package com.gartetor.message.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.gartetor.dongguan.R;
import com.gartetor.messagecenter.MessageCenterActivity;
import com.qq.xg.PushMessageManager;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps each text message for the message center and shows it as a notification.
 */
public class PushMessageListener implements PushMessageManager.MessageListener {

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("push_messages", Context.MODE_PRIVATE);
	}

	/**
	 * The kept messages, oldest first: objects with title, content and time.
	 */
	public static JSONArray getMessages(Context context) {
		try {
			// The "[]" default yields an empty array when nothing has been stored yet.
			return new JSONArray(prefs(context).getString("messages", "[]"));
		} catch (JSONException e) {
			// Stored text that does not parse is treated as no messages.
			return new JSONArray();
		}
	}

	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
		// Read, append and write back the whole array; nothing here trims it, so the stored list
		// keeps growing.
		JSONArray messages = getMessages(context);
		try {
			messages.put(new JSONObject().put("title", message.getTitle()).put("content", message.getContent())
					.put("time", System.currentTimeMillis()));
		} catch (JSONException e) {
			// If building the entry fails, the message is neither stored nor shown.
			return;
		}
		// commit writes synchronously, so the message center sees the entry by the time the
		// notification can be tapped.
		prefs(context).edit().putString("messages", messages.toString()).commit();

		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder = new Notification.Builder(context);
		// From API 26 a notification needs a channel; creating the "push" channel again on each
		// message keeps a single channel.
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel("push", context.getString(R.string.push_message),
					NotificationManager.IMPORTANCE_DEFAULT));
			builder.setChannelId("push");
		}
		// NEW_TASK is needed because the activity is started from a context that may not be an
		// activity.
		Intent intent = new Intent(context, MessageCenterActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		builder.setSmallIcon(R.drawable.ic_launcher).setContentTitle(message.getTitle())
				.setContentText(message.getContent()).setAutoCancel(true).setContentIntent(
						PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE));
		// The notification id is fixed, so each new message replaces the previous notification
		// instead of stacking.
		nm.notify(R.drawable.video_view_play, builder.build());
	}

	@Override
	public void onNotifactionClickedResult(Context context, XGPushClickedResult message) {
	}

	@Override
	public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
	}
}

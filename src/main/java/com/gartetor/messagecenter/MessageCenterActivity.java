/*
 * Shows the stored push messages in a list, newest first, each as its title with the content on a
 * second line. The header hides the done button and shows a back button that closes the screen.
 */
package com.gartetor.messagecenter;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.chaoxing.core.DefaultActivity;
import com.gartetor.dongguan.R;
import com.gartetor.message.push.PushMessageListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the push messages that PushMessageListener kept, newest first.
 */
public class MessageCenterActivity extends DefaultActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_center);
		((TextView) view(R.id.tvTitle)).setText(R.string.message_center);
		view(R.id.btnDone).setVisibility(View.GONE);
		View btnBack = view(R.id.btnBack);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		JSONArray messages = PushMessageListener.getMessages(this);
		List<String> items = new ArrayList<String>();
		// Runs from the last index down, because PushMessageListener appends, leaving the newest
		// entry last.
		for (int i = messages.length() - 1; i >= 0; i--) {
			JSONObject message = messages.optJSONObject(i);
			// optString gives "" for a missing title or content, so such an entry shows only what
			// it has.
			items.add(message.optString("title") + "\n" + message.optString("content"));
		}
		ListView lvMessage = (ListView) view(R.id.lvMessage);
		// The empty view shows when there are no stored messages.
		lvMessage.setEmptyView(view(R.id.tvEmpty));
		lvMessage.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, items));
	}
}

package com.gartetor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gartetor.WebInterfaces;
import com.gartetor.document.WebViewerParams;
import com.gartetor.dongguan.R;
import com.gartetor.school.SaveLoginInfo;
import com.gartetor.task.AsyncTaskListenerImpl;
import com.gartetor.task.MyAsyncTask;
import com.gartetor.util.NetUtil;
import com.gartetor.util.ToastManager;
import com.google.zxing.client.android.CaptureActivity2;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * The reader's subscribed channels; a tap opens the channel's page.
 */
public class SubscriptionFragment extends Fragment implements AdapterView.OnItemClickListener {

	private final List<JSONObject> channels = new ArrayList<JSONObject>();
	private ArrayAdapter<String> adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_subscription, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		((TextView) view.findViewById(R.id.tvTitle)).setText(R.string.subscription);
		view.findViewById(R.id.ibtnScanner).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), CaptureActivity2.class));
			}
		});
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
		ListView lvChannel = (ListView) view.findViewById(R.id.lvChannel);
		lvChannel.setAdapter(adapter);
		lvChannel.setOnItemClickListener(this);
		loadChannels();
	}

	private void loadChannels() {
		channels.clear();
		MyAsyncTask<String, Boolean> task = new MyAsyncTask<String, Boolean>() {
			@Override
			protected Boolean doInBackground(String... params) {
				try {
					JSONArray array = new JSONArray(NetUtil.getString(
							String.format(WebInterfaces.SUBSCRIPTION_CHANNELS, URLEncoder.encode(params[0], "UTF-8"))));
					for (int i = 0; i < array.length(); i++) {
						publishProgress(array.getJSONObject(i));
					}
					return true;
				} catch (Exception e) {
					return false;
				}
			}
		};
		task.setAsyncTaskListener(new AsyncTaskListenerImpl() {
			@Override
			public void onUpdateProgress(Object item) {
				channels.add((JSONObject) item);
				adapter.add(((JSONObject) item).optString("name"));
			}

			@Override
			public void onPostExecute(Object result) {
				if (!(Boolean) result && getActivity() != null) {
					ToastManager.showTextToast(getActivity(), R.string.loading_failed);
				}
			}
		});
		task.execute(SaveLoginInfo.getUsername(getActivity()));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		JSONObject channel = channels.get(position);
		WebViewerParams params = new WebViewerParams();
		params.setUrl(channel.optString("url"));
		params.setTitle(channel.optString("name"));
		startActivity(new Intent(getActivity(), WebAppWebViewer.class).putExtra("webViewerParams", params));
	}

	public boolean onBackPressed() {
		return false;
	}
}

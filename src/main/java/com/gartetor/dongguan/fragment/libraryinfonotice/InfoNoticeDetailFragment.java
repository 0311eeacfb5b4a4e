/*
 * Shows one library notice in a web viewer. A factory packs viewer parameters and the notice id
 * into the arguments. After the activity exists, loadData builds the detail URL from that id and
 * runs NoticeInfoDetailLoadTask. The inner listener shows a wait indicator, loads the returned
 * HTML or shows a failure toast, and then hides the indicator.
 */
package com.gartetor.dongguan.fragment.libraryinfonotice;

import android.os.Bundle;

import com.gartetor.document.WebViewerParams;
import com.gartetor.dongguan.DGWebInterface;
import com.gartetor.dongguan.document.NoticeInfo;
import com.gartetor.dongguan.fragment.DGWebAppViewerFragment;
import com.gartetor.dongguan.logic.NoticeInfoDetailLoadTask;
import com.gartetor.task.AsyncTaskListener;
import com.gartetor.util.ToastManager;

public class InfoNoticeDetailFragment extends DGWebAppViewerFragment {

	public static final String KEY_NOTICE_ID = "noticeInfoId";
	private NoticeInfoDetailLoadTask subInfoTask;

	public InfoNoticeDetailFragment() {
	}
	
	/**
	 * The id is stored under KEY_NOTICE_ID, where loadData reads it. The parameters are stored
	 * under the "webViewerParams" key.
	 */
	public static InfoNoticeDetailFragment newInstanceByNoticeInfoId(String noticeInfoId, WebViewerParams webViewerParams) {
		InfoNoticeDetailFragment fragment = new InfoNoticeDetailFragment();
		Bundle args = new Bundle();
		args.putParcelable("webViewerParams", webViewerParams);
		args.putString(KEY_NOTICE_ID, noticeInfoId);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadData();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (subInfoTask != null) {
			if (!subInfoTask.isCancelled()) {
				subInfoTask.cancel(true);
			}
			// Detaching the listener keeps a late result from touching the destroyed view.
			subInfoTask.setAsyncTaskListener(null);
			subInfoTask = null;
		}
	}
	
	protected void loadData() {
		subInfoTask = new NoticeInfoDetailLoadTask();
		MyAsyncTaskListener listener = new MyAsyncTaskListener();
		subInfoTask.setAsyncTaskListener(listener);
		String noticeInfoId = getArguments().getString(KEY_NOTICE_ID);
		// The notice id is formatted into the DG_NOTICE_INFO_DETAIL template to form the request
		// URL.
		subInfoTask.execute(String.format(DGWebInterface.DG_NOTICE_INFO_DETAIL, noticeInfoId));
	}
	
	class MyAsyncTaskListener implements AsyncTaskListener {

		@Override
		public void onPreExecute() {
			webClient.showPbWait();
		}

		@Override
		public void onPostExecute(Object result) {
			NoticeInfo noticeInfo = (NoticeInfo) result;
			if (noticeInfo != null) {
				loadHtml(noticeInfo.getTextContent());
			}else {
				ToastManager.showTextToast(getActivity(), "数据载入失败");
			}
			// Runs for success and failure alike, so the wait indicator started in onPreExecute is
			// always closed.
			webClient.hidePbWait();
		}

		@Override
		public void onUpdateProgress(Object data) {
		}
	}
}

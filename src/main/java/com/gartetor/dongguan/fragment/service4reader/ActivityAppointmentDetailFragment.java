/*
 * Shows an activity's detail page with its quota and current booking count, and lets a reader
 * start a booking. loadData runs an ActivityAppointmentDetailInfoLoadTask for the article id in
 * the arguments, and onUpdateProgress fills the two count rows from its data. Tapping the booking
 * button sends a logged-out user to a login prompt. Otherwise it runs an AppointmentStateLoadTask
 * for the article and user; its result either shows the server message or opens
 * AppointmentSubmitActivity for a result, whose message is shown on return. The two tasks are kept
 * in separate fields, each with its own cancel method.
 */
package com.gartetor.dongguan.fragment.service4reader;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartetor.ApplicationConfig;
import com.gartetor.dongguan.R;
import com.gartetor.dongguan.document.AppointmentDetailInfo;
import com.gartetor.dongguan.document.WebResultInfo;
import com.gartetor.dongguan.fragment.abs.AbstractDetailFragment;
import com.gartetor.dongguan.logic.ActivityAppointmentDetailInfoLoadTask;
import com.gartetor.dongguan.logic.AppointmentStateLoadTask;
import com.gartetor.dongguan.ui.AppointmentSubmitActivity;
import com.gartetor.school.SaveLoginInfo;
import com.gartetor.task.AsyncTaskListenerImpl;
import com.gartetor.util.StringUtil;
import com.gartetor.util.ToastManager;
import com.gartetor.widget.CustomerDialog;

public class ActivityAppointmentDetailFragment extends AbstractDetailFragment {

	/**
	 * Ties the submit screen's result back to onActivityResult.
	 */
	private static final int APPONITMENT_SUBMIT_REQUEST_CODE = 100;
	private View btnMakeAppointment;
	private TextView tvCurCount;
	private TextView tvTotalCount;
	private LinearLayout llCurCount;
	private LinearLayout llTotalCount;
	
	@Override
	protected int getLayoutRes() {
		return R.layout.fragment_appointment_detail;
	}

	/**
	 * Both count rows reuse one row layout with tvLabel and tvContent. The labels are set once
	 * here, and the content views are kept for onUpdateProgress.
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		TextView tvArticleTitle = (TextView) view.findViewById(R.id.tvArticleTitle);
		tvArticleTitle.setText(getIntentTitle(R.string.activity_appointment));
		
		btnMakeAppointment = view.findViewById(R.id.btnMakeAppointment);
		btnMakeAppointment.setVisibility(View.VISIBLE);
		
		llTotalCount = (LinearLayout) view.findViewById(R.id.llTotalCount);
		llTotalCount.setVisibility(View.VISIBLE);
		((TextView)llTotalCount.findViewById(R.id.tvLabel)).setText("活动名额：");
		tvTotalCount = (TextView) llTotalCount.findViewById(R.id.tvContent);
		
		llCurCount = (LinearLayout) view.findViewById(R.id.llCurCount);
		llCurCount.setVisibility(View.VISIBLE);
		((TextView)llCurCount.findViewById(R.id.tvLabel)).setText("当前预约：");
		tvCurCount = (TextView) llCurCount.findViewById(R.id.tvContent);
	}
	
	@Override
	protected String getTitleText(){
		return getString(R.string.activity_appointment);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		btnMakeAppointment.setOnClickListener(this);
	}
	
	/**
	 * Set when a state check starts and cleared when its result arrives, so a second tap during
	 * the check only shows a wait message.
	 */
	public boolean isloading;
	
	@Override
	public void onUpdateProgress(Object obj) {
		super.onUpdateProgress(obj);
		final AppointmentDetailInfo newsInfo = (AppointmentDetailInfo) obj;
		if (newsInfo != null) {
			// The views are changed inside a Runnable posted to tvCurCount, so the update runs on
			// the UI thread.
			tvCurCount.post(new Runnable() {
				
				@Override
				public void run() {
					dealString(newsInfo.getCurrentCount(), tvCurCount, llCurCount);
					dealString(newsInfo.getTotalCount(), tvTotalCount, llTotalCount);
				}
			});
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btnMakeAppointment: {
			// This branch is taken when no password is saved or the mode is UNLOGIN, but the login
			// dialog appears only for UNLOGIN. Any other mode with an empty password does nothing
			// on tap.
			if (StringUtil.isEmpty(SaveLoginInfo.getPassword(getActivity()))
					|| SaveLoginInfo.getMode(getActivity()) == SaveLoginInfo.UNLOGIN) {
				if (SaveLoginInfo.getMode(getActivity()) == SaveLoginInfo.UNLOGIN) {
					// The activity is captured now because the dialog's button runs later and
					// needs it to start the login screen and set the transition.
					final Context context = getActivity();
					new CustomerDialog(getActivity())
							.setMessage(R.string.please_login_msg)
							.setPositiveButton(R.string.yes,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											Intent intent = new Intent();
											intent.setAction(ApplicationConfig.LoginAction);
											context.startActivity(intent);
											((Activity) context)
													.overridePendingTransition(
															R.anim.slide_in_bottom,
															R.anim.hold);
										}
									}).setNegativeButton(R.string.no, null)
							.show();
				}
			} else {
				if (isloading) {
					ToastManager.showTextToast(getActivity(), "正在检查预约状态，请稍后。");
				}else{
					// Any earlier state task is cleared before the new one. isloading is set
					// before execute, so taps during the check hit the guard above.
					cancelLoadState();
					stateLoadTask = new AppointmentStateLoadTask();
					stateLoadTask.setAsyncTaskListener(new MyAsyncTaskListener());
					isloading = true;
					stateLoadTask.execute(
							getArguments().getString(ARTICEL_ID),
							SaveLoginInfo.getUsername(getActivity()));
				}
			}
		}
			break;
		}
	}
	
	/**
	 * Only the state check is cancelled here; the detail load has its own cancelLoad.
	 */
	public void onDestroyView() {
		cancelLoadState();
		super.onDestroyView();
	}
	
	private void cancelLoadState() {
		if (stateLoadTask != null) {
			if (!stateLoadTask.isCancelled()) {
				stateLoadTask.cancel(true);
			}
			stateLoadTask.setAsyncTaskListener(null);
			stateLoadTask = null;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result from the submit screen is handled. Its "msg" extra is shown, and the
		// "" + turns a missing message into the text "null".
		if (requestCode == APPONITMENT_SUBMIT_REQUEST_CODE
				&& resultCode == Activity.RESULT_OK) {
			ToastManager.showTextToast(getActivity(), "" + data.getStringExtra("msg"));
		}
	}
	
	private ActivityAppointmentDetailInfoLoadTask loadTask;
	@Override
	protected void loadData() {
		cancelLoad();
		loadTask = new ActivityAppointmentDetailInfoLoadTask();
		loadTask.setAsyncTaskListener(this);
		loadTask.execute(getArguments().getString(ARTICEL_ID));
	}

	@Override
	protected void cancelLoad() {
		if (loadTask != null) {
			if (!loadTask.isCancelled()) {
				loadTask.cancel(true);
			}
			loadTask.setAsyncTaskListener(null);
			loadTask = null;
		}
	}
	
	private AppointmentStateLoadTask stateLoadTask;
	/**
	 * Handles the state check result. Code 1 shows the server's message; any other code opens the
	 * submit screen with the title and appointment id. isloading is cleared in both cases so the
	 * button works again.
	 */
	private class MyAsyncTaskListener extends AsyncTaskListenerImpl{
		@Override
		public void onPostExecute(Object obj) {
			super.onPostExecute(obj);
			WebResultInfo result = (WebResultInfo) obj;
			if (result.getCode() == 1) {
				ToastManager.showTextToast(getActivity(),
						"" + result.getMessage());
			} else {
				Intent intent = new Intent(getActivity(),
						AppointmentSubmitActivity.class);
				intent.putExtra("key_title", getIntentTitle(R.string.activity_appointment));
				intent.putExtra("appointment_id", getArguments().getString(
						ARTICEL_ID));
				// The call is made on the fragment, not the activity, so the result returns to
				// this fragment's onActivityResult with the matching request code.
				ActivityAppointmentDetailFragment.this.startActivityForResult(intent,
						APPONITMENT_SUBMIT_REQUEST_CODE);
			}
			isloading = false;
		}
	}
}

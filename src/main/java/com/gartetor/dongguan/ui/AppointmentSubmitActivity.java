/*
 * Collects a reader's details for an activity appointment, pre-filled from saved login data,
 * validates them and submits them with an AppointmentSubmitLoadTask. Seven labelled rows are wired
 * from layoutArray into editArray by position, and the sex choice comes from a radio group through
 * onCheckedChanged. On submit, the field values and sex are packed into an ordered, URL-encoded
 * string array for the task, and isLoading blocks a second submit until the task reports back. A
 * successful result returns the server message with RESULT_OK and closes the screen; otherwise a
 * toast is shown and the form stays open.
 */
package com.gartetor.dongguan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.chaoxing.core.DefaultActivity;
import com.gartetor.dongguan.R;
import com.gartetor.dongguan.document.WebResultInfo;
import com.gartetor.dongguan.logic.AppointmentSubmitLoadTask;
import com.gartetor.school.SaveLoginInfo;
import com.gartetor.task.AsyncTaskListenerImpl;
import com.gartetor.util.StringUtil;
import com.gartetor.util.ToastManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AppointmentSubmitActivity extends DefaultActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	private static final String TAG = AppointmentSubmitActivity.class
			.getSimpleName();

	private AppointmentSubmitActivity context;
	
	//提交参数列表
	public static final String KEY_APPOINTMENT_ID="appointment_id";
	public static final String KEY_TITLE="key_title";
	public static final String KEY_SUBMIT_RESULT="submit_result";
	
	/**
	 * Row order here sets the index used by editArray, dataArray, labelArray and the submit
	 * packing below.
	 */
	private static int[] layoutArray=new int[]{R.id.nameLayout,R.id.accountLayout,R.id.ageLayout,
		R.id.handPhoneLayout,R.id.emailLayout,R.id.organizationLayout,R.id.remarkLayout};
	
	/**
	 * Seven rows, so the submitted array holds nine strings.
	 */
	private static final int DATA_LENGTH=layoutArray.length;
	
	private EditText[] editArray=new EditText[DATA_LENGTH];
	
	private int[] labelArray=new int[]{R.string.label_account,R.string.label_name,R.string.label_age,
			R.string.label_handphone,R.string.label_email,R.string.label_organization,R.string.label_remark};

	/**
	 * Marks that no sex has been chosen yet; submit turns it into 0.
	 */
	private static final int INIT_SEX_VALUE=-1;
	private int sex=INIT_SEX_VALUE;
	private View pbRegisterWait;
	
	private AppointmentSubmitLoadTask loadTask;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appointment_submit);
		context = this;

		((TextView) findViewById(R.id.tvTitle)).setText(R.string.make_appointment);
		
		String activityTitle=getIntent().getStringExtra(KEY_TITLE);
		String activityHint=String.format(getString(R.string.hint_appointment), activityTitle);
		((TextView)findViewById(R.id.tvAppoinitmentHint)).setText(activityHint);

		findViewById(R.id.btnDone).setVisibility(View.GONE);
		View cancelBtn = findViewById(R.id.btnBack);
		cancelBtn.setVisibility(View.VISIBLE);
		cancelBtn.setOnClickListener(this);

		String username = SaveLoginInfo.getUsername(context);
		String realname=SaveLoginInfo.getName(context);
		String age="";
		// Concatenating with an empty string turns the stored phone value into a String.
		String handPhone=""+SaveLoginInfo.getPhoneNumber(context);
		String email=SaveLoginInfo.getEmail(context);
		String organization="";
		String remark="";
		
		
		String[] dataArray=new String[]{username,realname,age,handPhone,email,organization,remark};
		
		for(int i=0;i<layoutArray.length;i++){
			EditText editText=initEditItem(layoutArray[i], labelArray[i],dataArray[i]);
			editArray[i]=editText;
			
			// The first row, the account name, is shown but cannot be edited.
			if(i==0){
				editText.setEnabled(false);
			}
			// Rows 2 and 5, age and organization, start empty, so they get a required hint.
			if(i==2||i==5){
				editText.setHint("必填");
			}
			if(i==6){
				editText.setHint(getString(R.string.hint_remark));
			}
		}
		
		initRadiogroupItem(R.id.sexLayout,R.string.label_sex);
		
		pbRegisterWait = findViewById(R.id.pbRegisterWait);
		View submitRegisterBtn = findViewById(R.id.btnSubmitAppointment);
		submitRegisterBtn.setOnClickListener(this);
	}
	
	private RadioGroup initRadiogroupItem(int radioLayoutId,
			int labelName) {
		View radioLayout = findViewById(radioLayoutId);
		TextView label = (TextView) radioLayout
				.findViewById(R.id.labelInfo);
		label.setText(labelName);
		RadioGroup rgChooseSex = (RadioGroup) radioLayout
				.findViewById(R.id.rgChooseSex);
		rgChooseSex.setOnCheckedChangeListener(this);
		return rgChooseSex;
	}

	// 找到editText并绑定数据
	private EditText initEditItem(int textLayoutId, int labelName,String data) {
		View textLayout = findViewById(textLayoutId);
		TextView label = (TextView) textLayout.findViewById(R.id.labelInfo);
		label.setText(labelName);
		EditText editInfo = (EditText) textLayout.findViewById(R.id.editInfo);
		editInfo.setText(data);
		return editInfo;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btnBack) {
			finish();
			overridePendingTransition(R.anim.hold, R.anim.slide_out_bottom);
		} else if (id == R.id.btnSubmitAppointment) {
			if(!isLoading){
				isLoading=true;
				
				for (int i = 0; i < editArray.length; i++) {
					String text = editArray[i].getText().toString();
					// Only the last row, the remark, may be empty; the first empty required field
					// stops the submit and clears isLoading so the user can retry.
					boolean isRequiredNotEmpty = (i != editArray.length - 1);
					if (StringUtil.isEmpty(text) && isRequiredNotEmpty) {
						ToastManager.showTextToast(context,getString(labelArray[i])+ "不能为空");
						isLoading=false;
						return;
					}
				}
				
				//性别默认选择男
				if(sex==INIT_SEX_VALUE){
					sex=0;
				}
				
				// Layout: data[0] is the appointment id, not encoded; data[1] and data[2] are rows
				// 0 and 1; data[3] is sex; data[4] to data[8] are rows 2 to 6. For example, i=4
				// reads editArray[2], the age row.
				String[] data=new String[DATA_LENGTH+2];
				data[0]=getIntent().getStringExtra(KEY_APPOINTMENT_ID);
				for (int i = 1; i < data.length; i++) {
					String value=null;
					if(i<3){
						value=editArray[i-1].getText().toString();
					}else if(i==3){
						value=sex+"";
					}else{
						value=editArray[i-2].getText().toString();
					}
					
					try {
						// If encoding throws, that slot stays null.
						data[i] = URLEncoder.encode(value, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				
				// Any earlier task is cancelled and detached before the new one starts.
				cancelLoad();
				loadTask=new AppointmentSubmitLoadTask();
				loadTask.setAsyncTaskListener(new MySubmitAsyncTaskListener());
				loadTask.execute(data);
			}else{
				ToastManager.showTextToast(context, "正在提交");
			}
			
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		cancelLoad();
	}
	
	private void cancelLoad() {
		if (loadTask != null) {
			if (!loadTask.isCancelled()) {
				loadTask.cancel(true);
			}
			// Detaching stops a late result from reaching a destroyed activity.
			loadTask.setAsyncTaskListener(null);
			loadTask = null;
		}
	}
	
	/**
	 * True from a valid submit until onPostExecute runs, which guards against duplicate
	 * submissions.
	 */
	private boolean isLoading=false;

	class MySubmitAsyncTaskListener extends AsyncTaskListenerImpl {
		@Override
		public void onPreExecute() {
			super.onPreExecute();
			pbRegisterWait.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPostExecute(Object result) {
			//提交完成才能再次提交
			isLoading=false;
			
			// A null result counts as a failed submission, and code 1 means success.
			if (result != null) {
				WebResultInfo info = (WebResultInfo) result;
				if (info.getCode() == 1) {
					Intent data=new Intent();
					data.putExtra("msg", info.getMessage());
					setResult(RESULT_OK, data);
					finish();
					overridePendingTransition(R.anim.hold, R.anim.slide_out_right);
				}else{
					ToastManager.showTextToast(context, info.getMessage()+"");
				}
			} else {
				ToastManager.showTextToast(context, "提交失败");
			}
			// Reached on the error paths too; on success the activity is already finishing.
			pbRegisterWait.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Man maps to 0 and woman to 1, the same values the submit sends in data[3].
		if (checkedId == R.id.rbMan) {
			sex = 0;
		} else if (checkedId == R.id.rbWoman) {
			sex = 1;
		}
	}

}

/*
 * Collects six text fields and a sex choice from a registration form, checks them, URL-encodes
 * them into a seven-value array and submits that array through a background task. The task's
 * listener shows a progress view and then toasts the result. The isLoading flag blocks a second
 * submit until a check fails or the task reports back. cancelLoad detaches any earlier task before
 * a new one starts, and again when the activity is destroyed.
 */
package com.gartetor.dongguan.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.chaoxing.core.DefaultActivity;
import com.gartetor.dongguan.R;
import com.gartetor.dongguan.document.WebResultInfo;
import com.gartetor.dongguan.logic.RegisterSubmitLoadTask;
import com.gartetor.task.AsyncTaskListenerImpl;
import com.gartetor.util.StringUtil;
import com.gartetor.util.ToastManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class RegisterActivity extends DefaultActivity implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {

	private static final String TAG = RegisterActivity.class.getSimpleName();
	
	/**
	 * layoutArray and labelArray are parallel, so index i of each describes the same field;
	 * indices 1 and 2 are the password and its confirmation that onClick compares.
	 */
	private static int[] layoutArray = {R.id.nameLayout, R.id.pwLayout, R.id.pwEnsureLayout,
		R.id.personIdLayout, R.id.handPhoneLayout, R.id.emailLayout};
	private static final int DATA_LENGTH = layoutArray.length;
	/**
	 * -1 means no radio button has been picked yet; onCheckedChanged replaces it with 1 or 0.
	 */
	private static final int INIT_SEX_VALUE = -1;
	private RegisterActivity context;
	private View pbRegisterWait;
	private EditText[] editArray = new EditText[DATA_LENGTH];
	private int[] labelArray = {R.string.label_name, R.string.label_pw, R.string.label_pw_ensure,
			R.string.label_person_id, R.string.label_handphone, R.string.label_email}; 
	private RegisterSubmitLoadTask loadTask;
	private int sex = INIT_SEX_VALUE;
	/**
	 * Set on a register click and cleared when a check rejects the input or onPostExecute runs, so
	 * a repeated tap only shows a toast.
	 */
	private boolean isLoading = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_register);
		context = this;
		
        ((TextView)findViewById(R.id.tvTitle)).setText(R.string.register);
        
		findViewById(R.id.btnDone).setOnClickListener(this);
		// Fills editArray in layoutArray order so that the index rules in onClick match the right
		// fields.
		for (int i = 0; i < layoutArray.length; i++) {
			EditText editText = initEditItem(layoutArray[i], labelArray[i]);
			editArray[i] = editText;
		}
		
		initRadiogroupItem(R.id.sexLayout, R.string.label_sex);
		pbRegisterWait = findViewById(R.id.pbRegisterWait);
		
		findViewById(R.id.btnRegister).setOnClickListener(this);
	}
	
	private RadioGroup initRadiogroupItem(int radioLayoutId, int labelName) {
		View layout = findViewById(radioLayoutId);
		TextView tvLabel = (TextView)layout.findViewById(R.id.labelInfo);
		tvLabel.setText(labelName);
		
		RadioGroup radioGroup = (RadioGroup)layout.findViewById(R.id.rgChooseSex);
		radioGroup.setOnCheckedChangeListener(this);
		return radioGroup;
	}
	
	
	private EditText initEditItem(int textLayoutId, int labelName) {
		View textLayout = findViewById(textLayoutId);
		TextView label = (TextView) textLayout.findViewById(R.id.labelInfo);
		label.setText(labelName);
		EditText editInfo = (EditText) textLayout.findViewById(R.id.editInfo);
		return editInfo;
	}
	
	

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btnDone:
			finish();
			overridePendingTransition(R.anim.hold, R.anim.slide_out_bottom);
			break;
		case R.id.btnRegister:
			if(isLoading == false){
				isLoading = true;
			}else{
				ToastManager.showTextToast(context, "正在载入");
				return;
			}
			String passwd = null;
			// Fields are checked in order, so the password at index 1 is stored before index 2 is
			// compared with it; the first empty field stops the submit with a toast naming its
			// label.
			for (int i = 0; i < editArray.length; i++) {
				String editText = editArray[i].getText().toString();
				if (StringUtil.isEmpty(editText)) {
					ToastManager.showTextToast(context, getString(labelArray[i]) + "不能为空");
					isLoading = false;
					return;
				}
				if(i == 1){
					passwd = editText;
				}
				if(i == 2){
					if(!passwd.equals(editText)){
						ToastManager.showTextToast(context, "两次密码不一致");
						isLoading = false;
						return;
					}
				}
			}
			if(sex == INIT_SEX_VALUE){
				ToastManager.showTextToast(context, "性别未选择");
				isLoading = false;
				return;
			}
			
			// Holds seven values: fields 0 to 2, then sex at index 3, then fields 3 to 5 shifted
			// up by one. For example, data[4] comes from editArray[3] and data[6] from
			// editArray[5].
			String[] data = new String[DATA_LENGTH + 1];
			for (int i = 0; i < data.length; i++) {
				String value;
				if (i < 3 ) {
					value = editArray[i].getText().toString();
				}else if( i == 3){
					value = sex + "";
				}	
				else {
					value = editArray[i - 1].getText().toString();
				}
				// Each value is URL-encoded as UTF-8 before the array is handed to the task.
				try {
					data[i] = URLEncoder.encode(value,"UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			
			// Drops any previous task and its listener so that an old result cannot reach the new
			// submit.
			cancelLoad();
			loadTask = new RegisterSubmitLoadTask();
			loadTask.setAsyncTaskListener(new MySubmitAsyncTaskListener());
			loadTask.execute(data);
			
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		cancelLoad();
	}
	
	/**
	 * Cancels with interruption if the task is still running, and removes the listener so that no
	 * callback touches this activity after it is destroyed.
	 */
	private void cancelLoad() {
		if (loadTask != null) {
			if (!loadTask.isCancelled()) {
				loadTask.cancel(true);
			}
			loadTask.setAsyncTaskListener(null);
			loadTask = null;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any other checked id leaves sex unchanged.
		if (checkedId == R.id.rbMan) {
            sex = 1;
        } else if (checkedId == R.id.rbWoman) {
            sex = 0;
        }
	}
	
	class MySubmitAsyncTaskListener extends AsyncTaskListenerImpl{
		
		@Override
		public void onPreExecute() {
			super.onPreExecute();
			pbRegisterWait.setVisibility(View.VISIBLE);
		}
		@Override
		public void onPostExecute(Object obj) {
			// Cleared first so that every outcome, including a null result, allows another submit.
			isLoading = false;
			// A null result is shown as a network failure; code 1 means success, and any other
			// code shows the server's message.
			if(obj != null){
				WebResultInfo resultInfo = (WebResultInfo)obj;
				if(resultInfo.getCode() == 1){
					ToastManager.showTextToast(context, "注册成功");
				}else{
					ToastManager.showTextToast(context, "注册失败，" + resultInfo.getMessage());
				}
			}else{
				ToastManager.showTextToast(context, "网络异常，提交失败");
			}
			pbRegisterWait.setVisibility(View.GONE);
		}
	}
	
}

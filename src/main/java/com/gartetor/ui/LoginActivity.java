package com.gartetor.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.chaoxing.core.DefaultActivity;
import com.gartetor.dongguan.R;
import com.gartetor.dongguan.document.WebResultInfo;
import com.gartetor.school.LoginService;
import com.gartetor.school.document.AreaInfo;
import com.gartetor.school.document.SchoolInfo;
import com.gartetor.util.StringUtil;
import com.gartetor.util.ToastManager;

/**
 * Login of a reader of the school that getSchoolInfo gives.
 */
public abstract class LoginActivity extends DefaultActivity implements View.OnClickListener {

	protected Button btnBack;
	private EditText etUsername;
	private EditText etPassword;
	private Button btnLogin;
	private Button btnCacel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		injectView();
	}

	protected void injectView() {
		((TextView) view(R.id.tvTitle)).setText(R.string.login);
		btnBack = (Button) view(R.id.btnBack);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		SchoolInfo schoolInfo = getSchoolInfo();
		if (schoolInfo != null) {
			((TextView) view(R.id.tvSchoolName)).setText(schoolInfo.getName());
		}
		etUsername = (EditText) view(R.id.etUsername);
		etPassword = (EditText) view(R.id.etPassword);
		btnLogin = (Button) view(R.id.btnLogin);
		btnLogin.setOnClickListener(this);
		btnCacel = (Button) view(R.id.btnCacel);
		btnCacel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(btnLogin)) {
			login();
			hideSoftInputMethod(v);
		} else if (v.equals(btnCacel) || v.equals(btnBack)) {
			onBackBtnPressed();
		}
	}

	/**
	 * The library server checks the reader; success saves it (LoginService.login) and closes with
	 * RESULT_OK, failure shows the reason.
	 */
	protected void login() {
		final String username = etUsername.getText().toString().trim();
		final String password = etPassword.getText().toString();
		if (StringUtil.isEmpty(username) || StringUtil.isEmpty(password)) {
			ToastManager.showTextToast(this, R.string.login_input_empty);
			return;
		}
		new AsyncTask<Void, Void, WebResultInfo>() {
			@Override
			protected WebResultInfo doInBackground(Void... params) {
				return LoginService.login(LoginActivity.this, username, password);
			}

			@Override
			protected void onPostExecute(WebResultInfo result) {
				if (result == null) {
					ToastManager.showNoNetWorkMessage(LoginActivity.this);
				} else if (result.getCode() != 1) {
					ToastManager.showTextToast(LoginActivity.this, result.getMessage());
				} else {
					LoginService.loginFinish(LoginActivity.this);
					setResult(RESULT_OK);
					finish();
				}
			}
		}.execute();
	}

	protected void hideSoftInputMethod(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	public void onBackBtnPressed() {
		finish();
	}

	protected abstract SchoolInfo getSchoolInfo();

	protected abstract AreaInfo getAreaInfo();
}

/*
 * Adapts the shared login screen: hides the school name, repurposes the layout's login and cancel
 * buttons as register and submit, adds a forgot-password button, and pins the school and area to
 * fixed records. Clicks are routed by comparing the clicked view with these buttons, and register
 * and forgot-password open web pages in WebContentActivity.
 */
package com.gartetor.dongguan.ui;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.gartetor.dongguan.R;
import com.gartetor.school.dao.SqliteAreaDao;
import com.gartetor.school.dao.SqliteSchoolsDao;
import com.gartetor.school.document.AreaInfo;
import com.gartetor.school.document.SchoolInfo;
import com.gartetor.ui.LoginActivity;

public class DGLoginActivity extends LoginActivity{

	private Button btnForgetPw;
	private Button btnSubmit;
	private Button btnReister;

	@Override
	protected void injectView() {
		super.injectView();
		
		findViewById(R.id.tvSchoolName).setVisibility(View.INVISIBLE);
		
		//注册按钮
		btnReister=(Button) findViewById(R.id.btnLogin);
		btnReister.setText(R.string.register);
		btnReister.setBackgroundResource(R.drawable.btn_yellow);
		
		//提交按钮
		btnSubmit=(Button) findViewById(R.id.btnCacel);
		btnSubmit.setText(R.string.submit);
		btnSubmit.setBackgroundResource(R.drawable.btn_blue_bg);

		//忘记密码按钮
		btnForgetPw=(Button) findViewById(R.id.btnForgetPw);
		btnForgetPw.setOnClickListener(this);
		
		btnBack.setTextColor(getResources().getColor(R.color.white));
	}
	
	@Override
	public void onClick(View v) {
		if (v.equals(btnSubmit)) {
			// Submit runs the inherited login and then hides the keyboard.
			login();
			hideSoftInputMethod(v);
		} else if (v.equals(btnBack)) {
			onBackBtnPressed();
		} else if (v.equals(btnReister)) {
			String url="http://opac.library.example:8080/sms/opac/user/register.action?xc=3";//注册
			
			Intent i=new Intent(this,WebContentActivity.class);
			i.putExtra("title", "注册");
			i.putExtra("url", url);
			
			startActivity(i);
		} else if (v.equals(btnForgetPw)) {
			String url="http://opac.library.example:8080/sms/pw/getPassword.jsp";//忘记密码
			
			Intent i=new Intent(this,WebContentActivity.class);
			i.putExtra("title", "密码找回");
			i.putExtra("url", url);
			
			startActivity(i);
		}

	}

	@Override
	protected SchoolInfo getSchoolInfo() {
		// Fixed database ids select the school and area records instead of a user choice.
		return SqliteSchoolsDao.getInstance(this).get(5942);
	}

	@Override
	protected AreaInfo getAreaInfo() {
		return SqliteAreaDao.getInstance(this).get(274);
	}

	@Override
	public void onBackPressed() {
		// Both back paths close with the same slide-down transition.
		finish();
		overridePendingTransition(R.anim.hold, R.anim.slide_out_bottom);
	}

	@Override
	public void onBackBtnPressed() {
		finish();
		overridePendingTransition(R.anim.hold, R.anim.slide_out_bottom);
	}
	
}

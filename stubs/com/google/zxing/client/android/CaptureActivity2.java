package com.google.zxing.client.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Stand-in for the camera barcode scanner (a device, not available here): the code is typed and
 * returned as the "CaptureIsbn" extra with RESULT_OK.
 */
public class CaptureActivity2 extends Activity implements View.OnClickListener {

	private EditText etCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		etCode = new EditText(this);
		etCode.setHint("输入条码内容");
		Button btnOk = new Button(this);
		btnOk.setText("确定");
		btnOk.setOnClickListener(this);
		layout.addView(etCode);
		layout.addView(btnOk);
		setContentView(layout);
	}

	@Override
	public void onClick(View v) {
		setResult(RESULT_OK, new Intent().putExtra("CaptureIsbn", etCode.getText().toString()));
		finish();
	}
}

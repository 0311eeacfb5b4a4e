package com.gartetor.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.gartetor.scholarship.ui.BookDetailActivity;

/**
 * Passes a book shared in WeChat (d, dxNumber, language) on to BookDetailActivity.
 */
public class WeiXinLoadingActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(this, BookDetailActivity.class).putExtras(getIntent()));
		finish();
	}
}

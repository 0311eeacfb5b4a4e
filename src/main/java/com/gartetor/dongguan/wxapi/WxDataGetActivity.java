/*
 * Reads the "extInfo" extra as a URI and picks a target screen from its shareMediaType query
 * parameter, copying the other parameters into that screen's extras. Types 1 and 4 send an action
 * intent carrying the id. Type 0 goes to a loading screen with book-detail keys, type 2 goes to
 * journal detail, and type 3 decodes a JSON book record for a book-detail screen. If no intent
 * results, a failure toast shows and the activity finishes. When the activity starts again after
 * its first start, onStart opens MainActivity instead.
 */
package com.gartetor.dongguan.wxapi;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.chaoxing.core.DefaultActivity;
import com.chaoxing.share.Constants;
import com.gartetor.bookstore.document.BookInfo;
import com.gartetor.bookstore.ui.OpdsBookDetailActivity;
import com.gartetor.dongguan.R;
import com.gartetor.scholarship.ui.BookDetailActivity;
import com.gartetor.scholarship.ui.JournalDetailActivity;
import com.gartetor.dongguan.ui.MainActivity;
import com.gartetor.ui.WeiXinLoadingActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class WxDataGetActivity extends DefaultActivity {

	public final static String key_p = "&&_&&";
	public final static String RSS_UUID = "id";
	
	/**
	 * True only until the first onStart; the next start then redirects to MainActivity.
	 */
	private boolean firstOpen = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getIntentData();
	}
	@Override
	protected void onStart() {
		super.onStart();
		// On any later start, such as returning from the opened screen, MainActivity is started
		// and this activity closes.
		if(!firstOpen){
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
			finish();
		}else{
			firstOpen = false;
		}
	}
	
private void getIntentData() {
		Intent fromIntent = getIntent();
		Bundle data = fromIntent.getExtras();
		// With no extras, nothing is launched and the activity stays open.
		if (data != null) {
			String extInfo = data.getString("extInfo");
			Bundle toBundle = new Bundle();
			Intent toIntent = null;
		    Uri uri = Uri.parse(extInfo);
		    int type = Integer.parseInt(uri.getQueryParameter("shareMediaType"));
		    if(type == 1 || type == 4){
		    	toIntent = new Intent(Constants.WxAction.WxGoRssAction);
		    	toBundle.putString(RSS_UUID, uri.getQueryParameter("id"));
		    	toIntent.putExtras(toBundle);
		    }else if(type == 0){
		    	String d = uri.getQueryParameter("d");
		    	String dxNumber = uri.getQueryParameter("dxNumber");
		    	String language = uri.getQueryParameter("languageType");
		    	Bundle bundle = new Bundle();
		    	bundle.putCharSequence(BookDetailActivity.D, d);
		    	bundle.putCharSequence(BookDetailActivity.DX_NUMBER, dxNumber);
		    	// A languageType of "0" sets the flag to true; any other value sets it to false.
		    	bundle.putBoolean(BookDetailActivity.LANGUAGE, language.equals("0"));
		    	bundle.putInt("_key_WeiXinLoading_type", 1);
		    	
		    	toIntent = new Intent();
		    	toIntent.putExtras(bundle);
		    	toIntent.setClass(this, WeiXinLoadingActivity.class);
		    	
		    }else if(type == 2){
		    	String d = uri.getQueryParameter("d");
		    	String dxNumber = uri.getQueryParameter("dxNumber");
		    	String language = uri.getQueryParameter("languageType");
		    	Bundle bundle = new Bundle();
		    	bundle.putCharSequence(JournalDetailActivity.D, d);
		    	bundle.putCharSequence(JournalDetailActivity.DX_NUMBER, dxNumber);
		    	// Uses the same rule as type 0: "0" becomes true.
		    	bundle.putBoolean("JournalDetailActivity_lanuage_chinese", language.equals("0"));
		    	bundle.putInt(JournalDetailActivity.KEY_FROM_WHERE, 3);
		    	
		    	toIntent = new Intent();
		    	toIntent.putExtras(bundle);
		    	toIntent.setClass(this, JournalDetailActivity.class);
		    	
		    }else if(type == 3){
		    	String strJson = null;
				try {
					// Decodes once, and decodes a second time if the result still starts with '%',
					// which covers a value that was encoded twice.
					strJson = URLDecoder.decode(uri.getQueryParameter("json"), "utf-8");
					if (strJson.startsWith("%")) {
						strJson = URLDecoder.decode(strJson, "utf-8");
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
	
				BookInfo bookInfo = BookInfo.getObjectByJson(strJson);
				// A null bookInfo leaves toIntent null, which leads to the failure toast below.
				if (bookInfo != null) {
					toIntent = new Intent(this, OpdsBookDetailActivity.class);
					toIntent.putExtra("type", 2);
					toIntent.putExtra("bookInfo", bookInfo);
				}

		    }
			// toIntent is null when the type is not one of 0 to 4, or when the JSON gave no book.
			if(toIntent != null){
			    startActivity(toIntent);
			}else{
				Toast.makeText(this, R.string.loading_failed, Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	}
	
}

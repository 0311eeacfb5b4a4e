/*
 * Hosts a single LectureDetailFragment, copying the article id and title extras from the launching
 * intent into the fragment's arguments.
 */
package com.gartetor.dongguan.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.chaoxing.core.DefaultFragmentActivity;
import com.gartetor.dongguan.R;
import com.gartetor.dongguan.fragment.libraryinfonotice.LectureDetailFragment;

/**
 * 显示讲座详情页的activity
 */
public class LectureDetailActivity extends DefaultFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		FragmentManager fm = getSupportFragmentManager();
		
		LectureDetailFragment lecturedetailFragment = new LectureDetailFragment();
		
		Bundle bundle = new Bundle();
		
		// Extras and arguments share the same keys, spelled exactly as here; a missing extra is
		// stored as null.
		String articleKey = "artcleId";
		
		bundle.putString(articleKey, getIntentValue(articleKey));
		
		String titleKey = "title";
		
		bundle.putString(titleKey, getIntentValue(titleKey));
		
		// Arguments are set before the fragment is added, since setArguments must come before the
		// fragment is attached.
		lecturedetailFragment.setArguments(bundle);
		
		String tag = "article";
		
		// The fragment is added over the whole content area with tag "article".
		// A recreated activity has its fragment back from the saved state.
		if (savedInstanceState == null) {
			fm.beginTransaction().add(android.R.id.content, lecturedetailFragment,tag).commit();
		}
		
	}
	
	private String getIntentValue(String key){
		
		return getIntent().getStringExtra(key);
	}
	
	@Override
	public void finish() {
		super.finish();
		// The transition override must follow finish to replace the default exit animation.
		overridePendingTransition(R.anim.hold, R.anim.slide_out_right);
	}
}

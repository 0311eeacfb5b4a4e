/*
 * Shows ActivityAppointmentDetailFragment as the whole content of the screen, copying the article
 * id and title extras from the launching intent into the fragment's arguments, and plays a
 * slide-out animation whenever the activity finishes.
 */
package com.gartetor.dongguan.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.chaoxing.core.DefaultFragmentActivity;
import com.gartetor.dongguan.R;
import com.gartetor.dongguan.fragment.service4reader.ActivityAppointmentDetailFragment;

public class ActivityAppointmentDetailActivity extends DefaultFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		FragmentManager fm = getSupportFragmentManager();
		ActivityAppointmentDetailFragment fragment = new ActivityAppointmentDetailFragment();
		Bundle bundle = new Bundle();
		// The key spelling must match what callers put in the intent and what the fragment reads;
		// a missing extra is stored as null.
		String keyArticle = "artcleId";
		bundle.putString(keyArticle, getIntentValue(keyArticle));
		String keyTitle = "title";
		bundle.putString(keyTitle, getIntentValue(keyTitle));
		fragment.setArguments(bundle);
		
		// A recreated activity has its fragment back from the saved state.
		if (savedInstanceState == null) {
			fm.beginTransaction().add(android.R.id.content, fragment, "article")
					.commit();
		}
	}

	private String getIntentValue(String key) {
		return getIntent().getStringExtra(key);
	}
	
	@Override
	public void finish() {
		super.finish();
		// Placed after super.finish so every exit path, not just the back button, gets the same
		// transition.
		overridePendingTransition(R.anim.hold, R.anim.slide_out_right);
	}

}

/*
 * Reuses the parent subscription screen inside this app. After the parent has built the view, it
 * hides the header bar, the scanner button and the add button, and paints the list area white.
 */
package com.gartetor.dongguan.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.gartetor.dongguan.R;
import com.gartetor.dongguan.fragment.abs.OnBackPressedInterface;
import com.gartetor.ui.SubscriptionFragment;

public class DGSubscriptionFragment extends SubscriptionFragment implements OnBackPressedInterface {
	
	public DGSubscriptionFragment() {
		super();
	}
	
	/**
	 * Needs no arguments, so a plain new instance is returned.
	 */
	public static Fragment newInstance() {
		return new DGSubscriptionFragment();
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// The parent must build the view first; otherwise the findViewById lookups below find
		// nothing to hide.
		super.onViewCreated(view, savedInstanceState);
		view.findViewById(R.id.headerBar).setVisibility(View.GONE);
		view.findViewById(R.id.ll_scription).setBackgroundColor(getResources().getColor(R.color.white));
		view.findViewById(R.id.ibtnScanner).setVisibility(View.GONE);
		view.findViewById(R.id.ibtnAdd).setVisibility(View.GONE);	
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
}

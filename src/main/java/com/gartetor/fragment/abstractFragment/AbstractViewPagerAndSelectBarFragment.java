/*
 * Adds a SelectBar, whose indicator follows the pager while it scrolls, on top of the radio-group
 * pager. The layout must also hold a view with id selectBar.
 */
package com.gartetor.fragment.abstractFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gartetor.dongguan.R;
import com.gartetor.widget.SelectBar;

/**
 * Adds a select bar (selectBar) under the radio group whose indicator follows the pager.
 */
public abstract class AbstractViewPagerAndSelectBarFragment extends AbstractViewPagerAndRadioGroupFragment {

	protected SelectBar selectBar;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		selectBar = (SelectBar) view.findViewById(R.id.selectBar);
		// One slot for each button; rgContainer is only set by super.onCreateView, so this step
		// must come after it.
		selectBar.setCount(rgContainer.getChildCount());
		return view;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Called on every scroll frame, so the bar moves during a swipe rather than only once the
		// page settles.
		initSelectBarBackgroud(position, positionOffset);
	}

	protected void initSelectBarBackgroud(int position, float positionOffset) {
		// Passes the page index and the fraction scrolled toward the next page; for example, 1 and
		// 0.5 means halfway from page 1 to page 2. The third argument is always 0.
		selectBar.onScrollTo(position, positionOffset, 0);
	}
}

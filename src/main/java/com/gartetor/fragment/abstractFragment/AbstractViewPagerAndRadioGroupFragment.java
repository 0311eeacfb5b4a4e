/*
 * Ties a ViewPager to a RadioGroup so that child button i stands for page i. The subclass supplies
 * the layout, which must hold views with ids rgContainer and vpContent, plus the adapter and two
 * text colours. onCreateView finds the views. onViewCreated sizes the adapter to the button count,
 * attaches it, wires both listeners, then checks the current page's button. From then on, checking
 * a button recolours every button and jumps the pager, and selecting a page checks its button,
 * which runs onCheckedChanged in turn.
 */
package com.gartetor.fragment.abstractFragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.gartetor.dongguan.R;
import com.gartetor.widget.CustomViewPager;

/**
 * Pages in a ViewPager (vpContent), one RadioButton of rgContainer a page: checking a button shows
 * its page, and a page change checks its button.
 */
public abstract class AbstractViewPagerAndRadioGroupFragment extends Fragment
		implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {

	/**
	 * Each child must be a RadioButton, because checkRadioButton and onCheckedChanged cast every
	 * child by index.
	 */
	protected RadioGroup rgContainer;
	protected CustomViewPager vpContent;
	/**
	 * Created in onViewCreated, so getPagerAdapter returns null before the view exists.
	 */
	private AbstractPagerAdapter<?> pagerAdapter;

	/**
	 * Layout inflated in onCreateView; it must contain rgContainer and vpContent.
	 */
	public abstract int getLayoutResourceId();

	public abstract AbstractPagerAdapter<?> newPagerAdapter(Fragment fragment);

	/**
	 * Colour resource id, passed to getResources().getColor for the checked button's text.
	 */
	public abstract int checkedRadioButtonColor();

	public abstract int uncheckedRadioButtonColor();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(getLayoutResourceId(), container, false);
		rgContainer = (RadioGroup) view.findViewById(R.id.rgContainer);
		vpContent = (CustomViewPager) view.findViewById(R.id.vpContent);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		pagerAdapter = newPagerAdapter(this);
		// The page count is the button count, set before setAdapter so the pager reads the right
		// count when the adapter is attached; with 3 buttons, the pager has pages 0 to 2.
		pagerAdapter.count = rgContainer.getChildCount();
		vpContent.setAdapter(pagerAdapter);
		vpContent.addOnPageChangeListener(this);
		rgContainer.setOnCheckedChangeListener(this);
		// Colours the buttons and syncs the pager from the start; this needs at least one button,
		// since getChildAt must return a RadioButton here.
		checkRadioButton(vpContent.getCurrentItem());
	}

	public AbstractPagerAdapter<?> getPagerAdapter() {
		return pagerAdapter;
	}

	public void checkRadioButton(int index) {
		((RadioButton) rgContainer.getChildAt(index)).setChecked(true);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Walks every button, so the unchecked ones also get their colour back, not just the newly
		// checked one.
		for (int i = 0; i < group.getChildCount(); i++) {
			View button = group.getChildAt(i);
			boolean checked = button.getId() == checkedId;
			((RadioButton) button).setTextColor(getResources().getColor(checked ? checkedRadioButtonColor() : uncheckedRadioButtonColor()));
			if (checked) {
				// False jumps without the scroll animation; when this call comes from
				// onPageSelected, the pager is already on page i.
				vpContent.setCurrentItem(i, false);
			}
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Reached after a swipe; checking the button feeds back into onCheckedChanged for the same
		// index.
		checkRadioButton(position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * One page a radio button; remembers the page shown last (the primary item).
	 */
	public static abstract class AbstractPagerAdapter<T> extends FragmentPagerAdapter {

		/**
		 * Written by the enclosing fragment in onViewCreated, never by the adapter itself.
		 */
		private int count;
		private Fragment primaryItem;

		public AbstractPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return count;
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			super.setPrimaryItem(container, position, object);
			// Keeps the fragment the pager passes as its current page; getPrimaryItem returns null
			// until the pager first calls this.
			primaryItem = (Fragment) object;
		}

		public Fragment getPrimaryItem() {
			return primaryItem;
		}
	}
}

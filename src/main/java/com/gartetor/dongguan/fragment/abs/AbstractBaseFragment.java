/*
 * Drives the sliding highlight under the radio-button tabs of a view pager and passes back presses
 * on to the page now shown. On each scroll callback, initSelectBarBackgroud adds two values: the
 * current tab's inset, from getStartOffSet as a fraction of one tab's width, and getMyOffset's
 * interpolated step toward the next tab's inset. It then stores the scroll offset so that the next
 * callback can tell whether the scroll offset rose or fell.
 */
package com.gartetor.dongguan.fragment.abs;

import android.support.v4.app.Fragment;
import android.widget.RadioButton;

import com.gartetor.dongguan.R;
import com.gartetor.fragment.abstractFragment.AbstractViewPagerAndSelectBarFragment;
import com.gartetor.util.DisplayUtil;

public abstract class AbstractBaseFragment extends AbstractViewPagerAndSelectBarFragment implements OnBackPressedInterface {

	private static final String TAG = AbstractBaseFragment.class.getSimpleName();
	
	/**
	 * Scroll offset from the previous callback. getMyOffset compares against it, so it is
	 * overwritten only after that call.
	 */
	private float lastPositionOffset = 0;

	@Override
    protected void initSelectBarBackgroud(int position, float positionOffset) {
		float startOffset = getStartOffSet(position, positionOffset);
		float myOffset = getMyOffset(position, positionOffset, startOffset);
		lastPositionOffset = positionOffset;
		selectBar.onScrollTo(position, positionOffset, startOffset + myOffset);
    }
	@Override
    public void onPageSelected(int position) {
	    super.onPageSelected(position);
    }

	/**
	 * 获取添加的 offset
	 */
	private float getMyOffset(int position, float positionOffset, float startOffset) {
		// For a tab that is not the last, a rising or a falling offset both read the next tab's
		// inset. An unchanged offset, or the last tab, keeps the current inset, which makes the
		// result 0.
		boolean isScroll2Right = lastPositionOffset < positionOffset;
		boolean notLast = position < rgContainer.getChildCount() - 1;
		float myOffset = 0;
		if (isScroll2Right && notLast) {
			myOffset = getStartOffSet(position + 1, positionOffset);
		} else {
			if (lastPositionOffset > positionOffset && notLast) {
				myOffset = getStartOffSet(position + 1, positionOffset);
			} else {
				myOffset = startOffset;
			}
		}
		// Linear blend toward the next tab. For example, insets 0.24 and 0.10 at offset 0.5 give
		// (0.10-0.24)*0.5 = -0.07, so the bar sits at 0.24-0.07 = 0.17.
		return (myOffset - startOffset) * positionOffset;
	}
	private float getStartOffSet(int position, float positionOffset) {
		RadioButton rb = (RadioButton) rgContainer.getChildAt(position);
		int rbWidth = rgContainer.getChildCount() > 0 ? DisplayUtil.getScreenWidthInPx(getActivity()) / rgContainer.getChildCount() : 0;
		float textWidth = rb.getTextSize() * rb.getText().length();
		float offSetWidth = (rbWidth - textWidth - DisplayUtil.dp2px(getActivity(), 20)) / 2;
		offSetWidth = offSetWidth > 0 ? offSetWidth : 0;
		// Example: a 1080px screen with 4 tabs gives rbWidth 270. Two 40px characters give
		// textWidth 80. If 20dp is 60px, then (270-80-60)/2 = 65, and 65/270 is about 0.24. A
		// negative inset is clamped to 0 first.
		return offSetWidth / rbWidth;
	}

	@Override
	public int checkedRadioButtonColor() {
		return R.color.light_blue;
	}

	@Override
	public int uncheckedRadioButtonColor() {
		return R.color.normal_gray;
	}

	@Override
	public boolean onBackPressed() {
		// Returns false unless the pager's current page also implements OnBackPressedInterface.
		Fragment fragment = getPagerAdapter().getPrimaryItem();
		if(fragment instanceof OnBackPressedInterface) {
			return ((OnBackPressedInterface)fragment).onBackPressed();
		} else {
			return false;
		}
	}

}

package com.gartetor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.gartetor.dongguan.R;

/**
 * Strip under a row of tabs whose indicator marks the current tab.
 */
public class SelectBar extends FrameLayout {

	private final ImageView centerView;
	private int count = 1;

	public SelectBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		centerView = new ImageView(context);
		centerView.setScaleType(ImageView.ScaleType.FIT_XY);
		centerView.setImageResource(R.color.light_blue);
		addView(centerView, new LayoutParams(0, LayoutParams.MATCH_PARENT));
	}

	public void setCount(int count) {
		this.count = count;
	}

	public ImageView getCenterBackgroudView() {
		return centerView;
	}

	/**
	 * Puts the indicator over tab position + positionOffset, offset (a share of one tab's width)
	 * in from each side.
	 */
	public void onScrollTo(int position, float positionOffset, float offset) {
		float tabWidth = (float) getWidth() / count;
		centerView.getLayoutParams().width = (int) (tabWidth * (1 - 2 * offset));
		centerView.setTranslationX(tabWidth * (position + positionOffset + offset));
		centerView.requestLayout();
	}
}

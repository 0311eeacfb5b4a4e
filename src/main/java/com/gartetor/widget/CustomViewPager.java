/*
 * One flag decides touch handling. While forbidenScroll is set, onInterceptTouchEvent never takes
 * events from child views, and onTouchEvent skips ViewPager paging and returns expenseOnTouch
 * instead. With the flag clear, both methods behave as in ViewPager.
 */
package com.gartetor.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swipe paging can be turned off.
 */
public class CustomViewPager extends ViewPager {

	private boolean forbidenScroll;
	private boolean expenseOnTouch;

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setForbidenScroll(boolean forbidenScroll) {
		this.forbidenScroll = forbidenScroll;
	}

	/**
	 * Whether the pager consumes touches while swiping is off.
	 */
	public void setExpenseOnTouch(boolean expenseOnTouch) {
		this.expenseOnTouch = expenseOnTouch;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return !forbidenScroll && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returning true consumes the gesture here; returning false lets it fall through to views
		// behind the pager.
		return forbidenScroll ? expenseOnTouch : super.onTouchEvent(ev);
	}
}

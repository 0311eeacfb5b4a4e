package com.gartetor.dongguan.fragment.abs;

/**
 * Lets a fragment handle a back press; false means unhandled.
 */
public interface OnBackPressedInterface {

	boolean onBackPressed();
}

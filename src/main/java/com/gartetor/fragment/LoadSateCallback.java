package com.gartetor.fragment;

import android.support.v4.app.FragmentManager;

/**
 * What a load-state view shows: loading, a failure (a tap reloads), or nothing once loaded.
 */
public interface LoadSateCallback {

	void loading(String msg, int drawable);

	void loadFailed(String msg, int drawable);

	/**
	 * Hides the state view through the fragment manager it was added to.
	 */
	void loadSuccess(FragmentManager fm);
}

/*
 * Base for refreshing list screens; it reports 0, which is no resource id, as the loading-state
 * drawable.
 */
package com.gartetor.dongguan.fragment.abs;

import android.os.Parcelable;

import com.gartetor.fragment.abstractFragment.AbstractRefreshListFragment;

public abstract class AbstractBaseListFagment<T extends Parcelable> extends
		AbstractRefreshListFragment<T> {
	
	@Override
	protected int getStateLoadingDrawable() {
		return 0;
	}

}

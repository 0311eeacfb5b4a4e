/*
 * Hosts a pager whose first page is the info-notice list and whose other pages are lecture lists.
 * The adapter is built on the child fragment manager, so the pages are nested fragments owned by
 * this fragment rather than by the activity.
 */
package com.gartetor.dongguan.fragment.libraryinfonotice;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.gartetor.dongguan.R;
import com.gartetor.dongguan.document.MenuInfo;
import com.gartetor.dongguan.fragment.abs.AbstractBaseFragment;
import com.gartetor.fragment.abstractFragment.AbstractViewPagerAndRadioGroupFragment;

public class LibraryInfoNoticeFragment
		extends AbstractBaseFragment {
	public static Fragment newInstance(){
		return new LibraryInfoNoticeFragment();
	}
	@Override
	public AbstractViewPagerAndRadioGroupFragment.AbstractPagerAdapter<?> newPagerAdapter(Fragment f) {
		return new MyPagerAdapter(getChildFragmentManager());
	}

	@Override
	public int getLayoutResourceId() {
		return R.layout.fragment_library_info_notice;
	}

	class MyPagerAdapter extends AbstractViewPagerAndRadioGroupFragment.AbstractPagerAdapter<MenuInfo> {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Fragment f = null;
			// Position 0 gives an InfoNoticeListFragment. Every other position gives a new
			// LectureListFragment, built with an empty menu id.
			if(position == 0){
				f = InfoNoticeListFragment.newInstance();
			}else{
				String menuId = "";
				f = LectureListFragment.newInstance(menuId);
			}
			return f;
		}

	}
}

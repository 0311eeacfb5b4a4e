/*
 * Hosts a two-page pager for reader services: the first page is the reader-guide list and the
 * second the activity-appointment list. Pages are built through the child fragment manager, so
 * they are nested inside this fragment.
 */
package com.gartetor.dongguan.fragment.service4reader;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.gartetor.dongguan.R;
import com.gartetor.dongguan.document.MenuInfo;
import com.gartetor.dongguan.fragment.abs.AbstractBaseFragment;
import com.gartetor.fragment.abstractFragment.AbstractViewPagerAndRadioGroupFragment;

public class Service4ReaderFragment extends AbstractBaseFragment {

	public static Fragment newInstance() {
		return new Service4ReaderFragment();
	}
	
	@Override
	public AbstractViewPagerAndRadioGroupFragment.AbstractPagerAdapter<?> newPagerAdapter(Fragment fragment) {
		return new MyPagerAdapter(getChildFragmentManager());
	}
	
	@Override
	public int getLayoutResourceId() {
		return R.layout.fragment_service_4reader;
	}

	class MyPagerAdapter extends AbstractViewPagerAndRadioGroupFragment.AbstractPagerAdapter<MenuInfo> {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Every position other than 0 yields the appointment list.
			return position == 0 ? ReaderGuideListFragment.newInstance()
					: ActivityAppointmentListFragment.newInstance();
		}

	}

}

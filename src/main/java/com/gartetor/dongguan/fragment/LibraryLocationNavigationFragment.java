/*
 * Builds a pager of library location navigation pages on AbstractBaseFragment, supplying the
 * layout and the pager adapter. Each page position is turned into a URL from the
 * DG_LOCATION_NAVIGATION format string. That page is shown in a DGLocalWebAppViewerFragment, which
 * fetches its HTML in the background and can retry after a failure.
 */
package com.gartetor.dongguan.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.gartetor.document.WebViewerParams;
import com.gartetor.dongguan.DGWebInterface;
import com.gartetor.dongguan.R;
import com.gartetor.dongguan.document.MenuInfo;
import com.gartetor.dongguan.fragment.abs.AbstractBaseFragment;
import com.gartetor.fragment.abstractFragment.AbstractViewPagerAndRadioGroupFragment;

public class LibraryLocationNavigationFragment extends AbstractBaseFragment {
    public static Fragment newInstance() {
        return new LibraryLocationNavigationFragment();
    }

    @Override
    public AbstractViewPagerAndRadioGroupFragment.AbstractPagerAdapter<?> newPagerAdapter(Fragment fragment) {
        // The pages are nested inside this fragment, so they are managed by its child fragment
        // manager.
        return new MyPagerAdapter(getChildFragmentManager());
    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.fragment_library_location_navigation;
    }

    class MyPagerAdapter extends AbstractViewPagerAndRadioGroupFragment.AbstractPagerAdapter<MenuInfo> {
        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The position is shifted to start at one: the first page puts 1 into
            // DG_LOCATION_NAVIGATION, the second 2, and so on.
            String url = String.format(DGWebInterface.DG_LOCATION_NAVIGATION, position + 1);
            WebViewerParams webViewerParams = new WebViewerParams();
            webViewerParams.setUrl(url);
            webViewerParams.setUseClientTool(0);
            webViewerParams.setHtml(null);
            // The same url is passed separately as well, because DGLocalWebAppViewerFragment
            // reloads from that plain argument when retry is tapped.
            return DGLocalWebAppViewerFragment.newInstance(webViewerParams, url);
        }
    }
}

/*
 * Shows a paged list of reader-guide categories with a "personal center" placeholder entry at the
 * top, and opens either the personal-center screen or a sub-list for the tapped category. The base
 * list fragment drives paging and calls loadData, which starts a ReaderGuideInfoLoadTask for page
 * currentPage with 20 items and registers this fragment as its listener. The placeholder lives in
 * the shared infoList, so it is added when there is no saved state and again whenever the base
 * class clears the list. cancelLoad runs before each new load and when the view is destroyed.
 */
package com.gartetor.dongguan.fragment.service4reader;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.gartetor.dongguan.DGWebInterface;
import com.gartetor.dongguan.R;
import com.gartetor.dongguan.document.ReaderGuideInfo;
import com.gartetor.dongguan.fragment.abs.AbstractBaseListFagment;
import com.gartetor.dongguan.logic.ReaderGuideInfoLoadTask;
import com.gartetor.dongguan.ui.PersonalCenterAndSettingsActivity;
import com.gartetor.dongguan.ui.ReaderGuideSubActivity;
import com.gartetor.fragment.abstractFragment.AbstractRefreshListFragment;

public class ReaderGuideListFragment extends AbstractBaseListFagment<ReaderGuideInfo>{

	private ReaderGuideInfoLoadTask infoLoadTask;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if(savedInstanceState==null){
			addPersonInfo();
		}
	}
	
	protected void addPersonInfo() {
		ReaderGuideInfo info=new ReaderGuideInfo();
		info.setId("personalCenter");
		info.setName("个人中心");
		infoList.add(info);
	}
	
	@Override
	protected void onInfoListCleared() {
		super.onInfoListCleared();
		addPersonInfo();
	}
	
	@Override
	@SuppressWarnings("rawtypes")
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Header views shift ListView positions, so they are subtracted, and a tap on a header
		// gives a negative index that is ignored. Data index 0 is the placeholder: with one
		// header, position 1 opens the personal center and position 2 opens the first loaded
		// category.
		int dataPosition=position-lvContent.getHeaderViewsCount();
		if(dataPosition>=0){
			if (dataPosition==0) {
				Intent i=new Intent(getActivity(),PersonalCenterAndSettingsActivity.class);
				startActivity(i);
				getActivity().overridePendingTransition(R.anim.slide_in_bottom,R.anim.hold);
			} else {
				ReaderGuideInfo info=infoList.get(dataPosition);
				// The category id fills the sub-list URL template, and the URL is passed under
				// KEY_URL for ReaderGuideSubListFragment to load.
				String url=String.format(DGWebInterface.DG_READER_GUIDE_SUB, info.getId());
				Intent i=new Intent(getActivity(),ReaderGuideSubActivity.class);
				i.putExtra("title", info.getName());
				i.putExtra(ReaderGuideSubListFragment.KEY_URL, url);
				startActivity(i);
			
			}
		}
		
	}
	
	@Override
	protected int getLayoutRes() {
		return R.layout.fragment_notice_listview;
	}

	@Override
	protected void loadData() {
		cancelLoad();
		infoLoadTask=new ReaderGuideInfoLoadTask();
		infoLoadTask.setAsyncTaskListener(this);
		String url=String.format(DGWebInterface.DG_READER_GUIDE, 20,currentPage);
		infoLoadTask.execute(url);
	}
	
	@Override
	public void onDestroyView() {
		cancelLoad();
		super.onDestroyView();
	}
	
	protected void cancelLoad() {
		if (infoLoadTask != null) {
			if (!infoLoadTask.isCancelled()) {
				infoLoadTask.cancel(true);
			}
			// Detaching the listener keeps a task that finishes after cancellation from calling
			// back into this fragment.
			infoLoadTask.setAsyncTaskListener(null);
			infoLoadTask = null;
		}
	}

	@Override
	protected void downloadCover(ReaderGuideInfo item) {
		
	}

	@Override
	protected AbstractRefreshListFragment<ReaderGuideInfo>.AbstractListAdapter newListAdapter() {
		return new MyAdapter();
	}
	
	public static Fragment newInstance() {
		return new ReaderGuideListFragment();
	}

	class MyAdapter extends AbstractRefreshListFragment<ReaderGuideInfo>.AbstractListAdapter {

		@Override
		public long getItemId(int position) {
			// Row ids are simply list positions.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			if (convertView == null) {
				vh = new ViewHolder();
				convertView =  getActivity().getLayoutInflater().inflate(
						R.layout.item_list2, parent, false);
				vh.tvItemTitle=(TextView) convertView.findViewById(R.id.tvItemTitle);
	
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			
			ReaderGuideInfo info=(ReaderGuideInfo) getItem(position);
			vh.tvItemTitle.setText(info.getName());
			
			return convertView;
		}
		
		
		class ViewHolder {

			public TextView tvItemTitle;

		}

	}

}

/*
 * Shows the items of one reader-guide category, loaded from a URL handed in through the fragment
 * arguments, and opens a detail screen for the tapped item. It reuses the parent's lifecycle and
 * click handling but keeps its own task field and overrides cancelLoad, so the parent's
 * onDestroyView cancels this class's task. Instances must come from newInstanceByUrl, since
 * loadData reads the URL back from the arguments.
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
import com.gartetor.dongguan.logic.ReaderGuideSubInfoLoadTask;
import com.gartetor.dongguan.ui.ReaderGuideSubActivity;
import com.gartetor.fragment.abstractFragment.AbstractRefreshListFragment;

public class ReaderGuideSubListFragment extends ReaderGuideListFragment {

	public static final String KEY_URL = "url";
	
	private ReaderGuideSubInfoLoadTask infoLoadTask;
	
	/**
	 * Left empty so no placeholder row is inserted, which makes data index 0 a real item here.
	 */
	@Override
	protected void addPersonInfo() {
		
	}
	
	@Override
	@SuppressWarnings("rawtypes")
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		int dataPosition=position-lvContent.getHeaderViewsCount();
		if(dataPosition>=0){
			// Unlike the parent, every non-header position maps straight to a loaded item.
			ReaderGuideInfo info=infoList.get(dataPosition);
			// The item id fills the detail URL template, and the same sub activity class is reused
			// to show it.
			String url=String.format(DGWebInterface.DG_READER_GUIDE_SUB_DETAIL, info.getId());
			Intent i=new Intent(getActivity(),ReaderGuideSubActivity.class);
			i.putExtra("title", info.getName());
			i.putExtra(ReaderGuideSubListFragment.KEY_URL, url);
			startActivity(i);
		}
		
	}
	
	@Override
	protected int getLayoutRes() {
		return R.layout.fragment_notice_listview;
	}

	@Override
	protected void loadData() {
		cancelLoad();
		infoLoadTask=new ReaderGuideSubInfoLoadTask();
		infoLoadTask.setAsyncTaskListener(this);
		// The same URL is requested on every load; no page number is added.
		String url=getArguments().getString(KEY_URL);
		infoLoadTask.execute(url);
	}
	
	@Override
	protected void cancelLoad() {
		if (infoLoadTask != null) {
			if (!infoLoadTask.isCancelled()) {
				infoLoadTask.cancel(true);
			}
			infoLoadTask.setAsyncTaskListener(null);
			infoLoadTask = null;
		}
	}
	
	@Override
	protected AbstractRefreshListFragment<ReaderGuideInfo>.AbstractListAdapter newListAdapter() {
		return new MyAdapter();
	}
	
	public static Fragment newInstanceByUrl(String url) {
		ReaderGuideSubListFragment f=new ReaderGuideSubListFragment();
		
		Bundle b=new Bundle();
		b.putString(KEY_URL, url);
		f.setArguments(b);
		
		return f;
	}
	
	class MyAdapter extends AbstractRefreshListFragment<ReaderGuideInfo>.AbstractListAdapter {

		@Override
		public long getItemId(int position) {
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

/*
 * Lists library notices as title and date rows. Each page is fetched by NoticeInfoLoadTask, with
 * this fragment as the listener. Tapping a row opens WebContentActivity with the notice's title
 * and URL. loadData and onDestroyView both go through cancelLoad, so at most one task is attached
 * at a time, and none outlives the view.
 */
package com.gartetor.dongguan.fragment.libraryinfonotice;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.gartetor.dongguan.DGWebInterface;
import com.gartetor.dongguan.R;
import com.gartetor.dongguan.document.NoticeInfo;
import com.gartetor.dongguan.fragment.abs.AbstractBaseListFagment;
import com.gartetor.dongguan.logic.NoticeInfoLoadTask;
import com.gartetor.dongguan.ui.WebContentActivity;
import com.gartetor.fragment.abstractFragment.AbstractRefreshListFragment;

public class InfoNoticeListFragment extends AbstractBaseListFagment<NoticeInfo> {
	
	private static final String TAG = InfoNoticeListFragment.class.getSimpleName();
	private NoticeInfoLoadTask infoLoadTask;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		//得到头部后的位置
		int rPos = position - lvContent.getHeaderViewsCount();
		// Example: with one header view, list position 3 becomes rPos 2 and opens infoList.get(2).
		// A tap on the header itself gives a negative value and is ignored.
		if(rPos >= 0) {
			NoticeInfo noticeInfo = infoList.get(rPos);
			//跳入新的页面
			Intent intent = new Intent(getActivity(), WebContentActivity.class);
			intent.putExtra("title", noticeInfo.getTitle());
			intent.putExtra("url", noticeInfo.getDurl());
			startActivity(intent);
			getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.hold);
		}
	}

	public static Fragment newInstance() {
    	return new InfoNoticeListFragment();
    }
	
	@Override
	protected int getLayoutRes() {
		return R.layout.fragment_notice_listview;
	}

	@Override
	protected void loadData() {
		cancelLoad();
		infoLoadTask = new NoticeInfoLoadTask();
		infoLoadTask.setAsyncTaskListener(this);
		// Requests 20 notices for the page number held in currentPage.
		infoLoadTask.execute(String.format(DGWebInterface.DG_NOTICE_INFO, 20, currentPage));
	}
	
	@Override
	public void onDestroyView() {
		// Cancelled before the superclass tears the view down, so the task cannot call back into
		// it.
		cancelLoad();
		super.onDestroyView();
	}

	private void cancelLoad() {
		if (infoLoadTask != null) {
			if (!infoLoadTask.isCancelled()) {
				infoLoadTask.cancel(true);
			}
			infoLoadTask.setAsyncTaskListener(null);
			infoLoadTask = null;
		}
	}

	@Override
	protected void downloadCover(NoticeInfo item) {
	}

	@Override
	protected AbstractListAdapter newListAdapter() {
		return new MyAdapter(); 
	}
	
	class MyAdapter extends AbstractRefreshListFragment<NoticeInfo>.AbstractListAdapter {

		@Override
		public long getItemId(int position) {
			// Row ids are simply adapter positions.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder ;
			// A recycled row reuses the ViewHolder stored in its tag. Only new rows are inflated
			// and looked up.
			if(convertView == null) {
				viewHolder = new ViewHolder();
				convertView = getActivity().getLayoutInflater().inflate(R.layout.item_list, parent, false);
				viewHolder.tvItemTitle = (TextView) convertView.findViewById(R.id.tvItemTitle);
				viewHolder.tvItemContent =  (TextView) convertView.findViewById(R.id.tvItemContent);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			NoticeInfo info = (NoticeInfo) getItem(position);
			viewHolder.tvItemTitle.setText(info.getTitle());
			viewHolder.tvItemContent.setText(info.getDate());
			return convertView;
		}
		
		class ViewHolder {
			public TextView tvItemContent;
			public TextView tvItemTitle;
		}
	}
}

/*
 * Shows a paged list of article entries for one menu id and opens a tapped entry's URL in
 * WebContentActivity. Each row has a cover image, title, date, type, and a speaker or sponsor
 * line. loadData overrides the base list fragment's load hook: it starts an
 * ArticleNewsInfoLoadTask for the current page and makes this fragment its listener, and the
 * adapter and click handler read entries from the inherited infoList by position. Covers are
 * fetched in the background, and each finished image redraws the list. Only one load task is kept
 * at a time; cancelLoad detaches and drops it before each new load and when the view is destroyed.
 */
package com.gartetor.dongguan.fragment.libraryinfonotice;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.chaoxing.core.util.StringUtil;
import com.gartetor.dongguan.R;
import com.gartetor.dongguan.document.ArticleNewsInfo;
import com.gartetor.dongguan.fragment.abs.AbstractBaseListFagment;
import com.gartetor.dongguan.logic.ArticleNewsInfoLoadTask;
import com.gartetor.dongguan.ui.WebContentActivity;
import com.gartetor.fragment.abstractFragment.AbstractRefreshListFragment;
import com.gartetor.image.loader.SSImageLoader;
import com.gartetor.image.loader.SimpleOnLoadingListener;

public class LectureListFragment
		extends AbstractBaseListFagment<ArticleNewsInfo> {
	/**
	 * The shared loader is used in two ways: downloadCover fetches covers asynchronously and
	 * getView reads them back synchronously.
	 */
	private SSImageLoader mImageLoader = SSImageLoader.getInstance();
	
	/**
	 * Argument key under which newInstance stores the menu id and loadData reads it back.
	 */
	private static final String MENU_ID = "menuId";
	/**
	 * The menu id goes into the arguments bundle, so it survives when the system recreates the
	 * fragment, and loadData reads it again on every load.
	 */
	public static Fragment newInstance(String menuId){
		LectureListFragment f = new LectureListFragment();
		Bundle extra = new Bundle();
		extra.putString(MENU_ID, menuId);
		f.setArguments(extra);
		return f;
	}
	
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	/**
	 * The position counts list header views, so they are subtracted to get the infoList index. A
	 * tap on a header gives a negative index and is ignored; with one header, position 3 opens
	 * entry 2.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		int index = position - lvContent.getHeaderViewsCount();
		if (index >= 0) {
			startActivity(index);
		}
	}
	/**
	 * This overloads the framework's startActivity(Intent) and takes an infoList index instead.
	 * The transition override must follow startActivity to apply to this launch.
	 */
	private void startActivity(int position){
		ArticleNewsInfo info = infoList.get(position);
		Intent intent = new Intent(getActivity(),WebContentActivity.class);
		intent.putExtra("url", info.getDurl());
		intent.putExtra("title", info.getTitle());
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.hold);
	}

	@Override
	protected int getLayoutRes() {
		return R.layout.fragment_article_list;
	}

	/**
	 * The load in flight, or null when there is none; cancelLoad is what clears it.
	 */
	private ArticleNewsInfoLoadTask infoLoadTask;
	@Override
	protected void loadData() {
		cancelLoad();
		String menuId= getArguments().getString(MENU_ID);
		infoLoadTask = new ArticleNewsInfoLoadTask();
		infoLoadTask.setAsyncTaskListener(this);
		infoLoadTask.execute(menuId,"20",currentPage + "");
	}
	@Override
	public void onDestroyView() {
		cancelLoad();
		super.onDestroyView();
	}
	
	/**
	 * The listener is detached as well as the task cancelled, so a task that finishes anyway has
	 * no one to report to.
	 */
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
	protected void downloadCover(ArticleNewsInfo articleNewsInfo) {
		mImageLoader.loadImage(articleNewsInfo.getAndroidImg(), new SimpleOnLoadingListener(){
			@Override
			public void onComplete(String imageUri, View view,
					Bitmap loadedImage) {
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	protected AbstractRefreshListFragment<ArticleNewsInfo>.AbstractListAdapter newListAdapter() {
		return new MyAdapter();
	}
	
	protected void onLoadFinished() {
		super.onLoadFinished();
	}

	class MyAdapter extends AbstractRefreshListFragment<ArticleNewsInfo>.AbstractListAdapter {

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = getActivity().getLayoutInflater().inflate(R.layout.lecture_list_item, parent, false);
				viewHolder.ivPicture =(ImageView) convertView.findViewById(R.id.ivPicture);
				viewHolder.tvTitle =(TextView) convertView.findViewById(R.id.tvTitle);
				viewHolder.tvPosition =(TextView) convertView.findViewById(R.id.tvPosition);
				viewHolder.tvTime =(TextView) convertView.findViewById(R.id.tvTime);
				viewHolder.tvType =(TextView) convertView.findViewById(R.id.tvType);
				convertView.setTag(viewHolder);
			}else {
				viewHolder = (ViewHolder)convertView.getTag();
			}
			ArticleNewsInfo articleNewsInfo = infoList.get(position);
			Bitmap bm = mImageLoader.loadImageSync(articleNewsInfo.getAndroidImg());
			// With no bitmap, the placeholder is shown centred over a one-pixel stroke background.
			// A real bitmap clears that background and is stretched with FIT_XY; both branches set
			// all three properties because rows are reused.
			if (bm == null) {
				viewHolder.ivPicture.setImageResource(R.drawable.image_default_bg);
				viewHolder.ivPicture.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				viewHolder.ivPicture.setBackgroundResource(com.gartetor.dongguan.R.drawable.storke_one_pix);
			} else {
				viewHolder.ivPicture.setImageBitmap(bm);
				viewHolder.ivPicture.setBackgroundResource(0);
				viewHolder.ivPicture.setScaleType(ImageView.ScaleType.FIT_XY);
			}
			viewHolder.tvTitle.setText(articleNewsInfo.getTitle());
			//时间
			dealTextView(viewHolder.tvTime,articleNewsInfo.getDateTime(),"日期：");
			dealTextView(viewHolder.tvType, articleNewsInfo.getType(), "类    型："); 
			// Entries of type "讲座" show the speaker on the position line, and every other type
			// shows the sponsor. Calling equals on the constant means a null type falls to the
			// sponsor branch instead of throwing.
			if("讲座".equals(articleNewsInfo.getType())){
				//主讲
				dealTextView(viewHolder.tvPosition, articleNewsInfo.getSpeaker(), "主    讲：");
			}else{
				dealTextView(viewHolder.tvPosition, articleNewsInfo.getSponsor(), "主办方：");
			}
			return convertView;
		}
		
		/**
		 * An empty value makes the row INVISIBLE, so it keeps its space; otherwise the label is put
		 * in front of the value.
		 */
		private void dealTextView(TextView textView,String value,String label){
			if(StringUtil.isEmpty(value)){
				textView.setVisibility(View.INVISIBLE);
			}
			else{
				textView.setVisibility(View.VISIBLE);
				textView.setText(label+value);
			}
		}
		/**
		 * Caches a row's views and is stored as the row's tag.
		 */
		class ViewHolder {
			ImageView ivPicture;
			TextView tvTitle;
			TextView tvPosition;
			TextView tvTime;
			public TextView tvType;
		}
	}
}

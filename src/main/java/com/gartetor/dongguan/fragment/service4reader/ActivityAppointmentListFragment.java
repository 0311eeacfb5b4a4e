/*
 * Lists bookable activities page by page and opens ActivityAppointmentDetailActivity for a tapped
 * entry, passing its id and title. loadData fills the list endpoint template with a page size of
 * 20 and currentPage, then hands the URL to an ActivityAppointmentInfoLoadTask that reports to
 * this fragment. Rows are drawn from the inherited infoList. Covers are fetched in the background,
 * and each arrival redraws the list so getView can try the loader again synchronously. A load with
 * no entries has its own fixed message.
 */
package com.gartetor.dongguan.fragment.service4reader;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartetor.dongguan.DGWebInterface;
import com.gartetor.dongguan.R;
import com.gartetor.dongguan.document.ArticleNewsInfo;
import com.gartetor.dongguan.fragment.abs.AbstractBaseListFagment;
import com.gartetor.dongguan.logic.ActivityAppointmentInfoLoadTask;
import com.gartetor.dongguan.ui.ActivityAppointmentDetailActivity;
import com.gartetor.fragment.abstractFragment.AbstractRefreshListFragment;
import com.gartetor.image.loader.SSImageLoader;
import com.gartetor.image.loader.SimpleOnLoadingListener;

public class ActivityAppointmentListFragment extends
		AbstractBaseListFagment<ArticleNewsInfo> {
	/**
	 * Shared loader, read asynchronously by downloadCover and synchronously by getView.
	 */
	private SSImageLoader mImageLoader = SSImageLoader.getInstance();

	public static Fragment newInstance() {
		return new ActivityAppointmentListFragment();
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Header views are subtracted so the index matches infoList, and taps on headers give a
	 * negative index and are ignored. With one header, position 1 opens entry 0.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		int index = position - lvContent.getHeaderViewsCount();
		if (index >= 0) {
			startActivity(index);
		}
	}

	/**
	 * Takes an infoList index rather than an Intent. The id goes under the key "artcleId" as
	 * spelled, and the transition call must follow startActivity.
	 */
	private void startActivity(int position) {
		ArticleNewsInfo info = infoList.get(position);
		Intent intent = new Intent(getActivity(),
				ActivityAppointmentDetailActivity.class);
		intent.putExtra("artcleId", info.getId());
		intent.putExtra("title", info.getTitle());
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.slide_in_right,
				R.anim.hold);
	}

	@Override
	protected int getLayoutRes() {
		return R.layout.fragment_article_list;
	}

	/**
	 * The load in flight, or null after cancelLoad.
	 */
	private ActivityAppointmentInfoLoadTask infoLoadTask;

	@Override
	protected void loadData() {
		// The previous task is cancelled first. String.format fills the endpoint template with the
		// page size and then the page number, in that order.
		cancelLoad();
		infoLoadTask = new ActivityAppointmentInfoLoadTask();
		infoLoadTask.setAsyncTaskListener(this);
		infoLoadTask.execute(String.format(
				DGWebInterface.DG_ACTIVITY_APPOINTMENT_LIST_INFO, 20,
				currentPage));
	}

	@Override
	public void onDestroyView() {
		// The task is cancelled before the views go, so it no longer calls back into this
		// fragment.
		cancelLoad();
		super.onDestroyView();
	}

	@Override
	protected String getLoadDataSizeZeroMessage() {
		return "当前暂无活动";
	}

	/**
	 * The listener is detached too, so a task that completes after cancel has no one to notify.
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
		mImageLoader.loadImage(articleNewsInfo.getAndroidImg(),
				new SimpleOnLoadingListener() {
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
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.lecture_list_item, parent, false);
				viewHolder.ivPicture = (ImageView) convertView
						.findViewById(R.id.ivPicture);
				viewHolder.tvTitle = (TextView) convertView
						.findViewById(R.id.tvTitle);
				viewHolder.tvPosition = (TextView) convertView
						.findViewById(R.id.tvPosition);
				viewHolder.tvTime = (TextView) convertView
						.findViewById(R.id.tvTime);
				viewHolder.tvType = (TextView) convertView
						.findViewById(R.id.tvType);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			ArticleNewsInfo articleNewsInfo = infoList.get(position);
			Bitmap bm = mImageLoader.loadImageSync(articleNewsInfo
					.getAndroidImg());
			// With no bitmap, a centred placeholder is shown over a stroke background. A bitmap
			// clears the background and uses FIT_XY; both branches set every property because rows
			// are reused.
			if (bm == null) {
				viewHolder.ivPicture
						.setImageResource(R.drawable.image_default_bg);
				viewHolder.ivPicture.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				viewHolder.ivPicture
						.setBackgroundResource(com.gartetor.dongguan.R.drawable.storke_one_pix);
			} else {
				viewHolder.ivPicture.setImageBitmap(bm);
				viewHolder.ivPicture.setBackgroundResource(0);
				viewHolder.ivPicture.setScaleType(ImageView.ScaleType.FIT_XY);
			}
			viewHolder.tvTitle.setText(articleNewsInfo.getTitle());
			// 时间
			viewHolder.tvTime.setText("日期：" + articleNewsInfo.getDateTime());
			viewHolder.tvType.setText("类    型：" + articleNewsInfo.getType());
			// Type "讲座" shows the speaker and every other type shows the sponsor. equals is called
			// on the type itself, so the type must be non-null here.
			if (articleNewsInfo.getType().equals("讲座")) {
				// 主讲
				viewHolder.tvPosition.setText("主    讲："
						+ articleNewsInfo.getSpeaker());
			} else {
				// 主办方
				viewHolder.tvPosition.setText("主办方："
						+ articleNewsInfo.getSponsor());
			}
			return convertView;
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

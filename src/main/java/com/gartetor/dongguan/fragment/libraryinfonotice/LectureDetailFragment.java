/*
 * Lecture or exhibition detail screen that loads its article by the ARTICEL_ID argument and titles
 * itself from the TITLE argument or a fixed string.
 */
package com.gartetor.dongguan.fragment.libraryinfonotice;

import android.os.Bundle;

import com.gartetor.dongguan.R;
import com.gartetor.dongguan.fragment.abs.AbstractDetailFragment;
import com.gartetor.dongguan.logic.ArticleDetailInfoLoadTask;

/**
 * 演讲会/展览详细信息页面
 *
 */
public class LectureDetailFragment extends AbstractDetailFragment {

	private ArticleDetailInfoLoadTask loadTask;

    @Override
	protected int getLayoutRes() {
		return R.layout.fragment_lecture_detail;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The superclass's onActivityCreated has already called loadData. This second call cancels
		// the first task through cancelLoad and starts a new one.
		loadData();
	}

	@Override
	protected void loadData() {
		cancelLoad();
		loadTask = new ArticleDetailInfoLoadTask();
		loadTask.setAsyncTaskListener(this);
		loadTask.execute(getArguments().getString(ARTICEL_ID));
	}

	@Override
	protected void cancelLoad() {
		if (loadTask != null) {//取消加载
			if (!loadTask.isCancelled()) {
				loadTask.cancel(true);
			}
			// Clearing the listener keeps a cancelled task from calling back into this fragment.
			loadTask.setAsyncTaskListener(null);
			loadTask = null;
		}
	}
	
	@Override
	protected String getTitleText() {
		return getIntentTitle(R.string.lecture_or_exhibition);
	}
}

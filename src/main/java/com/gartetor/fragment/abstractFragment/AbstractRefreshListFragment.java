package com.gartetor.fragment.abstractFragment;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.gartetor.dongguan.R;
import com.gartetor.fragment.LoadSateCallback;
import com.gartetor.fragment.LoadStateFragment;
import com.gartetor.task.AsyncTaskListener;
import com.gartetor.util.ToastManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A list loaded page by page: loadData() loads currentPage and reports here as an
 * AsyncTaskListener, each item as progress and true or false as the result. Reaching the end of
 * the list loads the next page; a tap on the failed state loads the list again from page 1.
 */
public abstract class AbstractRefreshListFragment<T extends Parcelable> extends Fragment implements AsyncTaskListener,
		AdapterView.OnItemClickListener, AbsListView.OnScrollListener, LoadStateFragment.OnReloadClickListener {

	protected ListView lvContent;
	protected List<T> infoList = new ArrayList<T>();
	protected AbstractListAdapter adapter;
	protected int currentPage = 1;
	private LoadSateCallback loadSateCallback;
	private boolean loading;
	private boolean shown;
	private boolean hasMore = true;
	private int sizeBeforeLoad;

	/**
	 * A layout with a ListView lvContent and a loadStateContainer.
	 */
	protected abstract int getLayoutRes();

	/**
	 * Loads currentPage with this fragment as the task's listener.
	 */
	protected abstract void loadData();

	protected abstract void downloadCover(T item);

	protected abstract AbstractListAdapter newListAdapter();

	protected abstract int getStateLoadingDrawable();

	protected String getLoadDataSizeZeroMessage() {
		return "暂无数据";
	}

	protected void onInfoListCleared() {
	}

	protected void onLoadFinished() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(getLayoutRes(), container, false);
		lvContent = (ListView) view.findViewById(R.id.lvContent);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		adapter = newListAdapter();
		lvContent.setAdapter(adapter);
		lvContent.setOnItemClickListener(this);
		lvContent.setOnScrollListener(this);
		loadSateCallback = (LoadSateCallback) LoadStateFragment.getInstanceAndCommit(this, getChildFragmentManager(), R.id.loadStateContainer);
		ArrayList<T> saved = savedInstanceState == null ? null : savedInstanceState.<T>getParcelableArrayList("infoList");
		if (saved != null) {
			// Made again from its saved state: the rows it showed, not loaded again.
			infoList.clear();
			for (T item : saved) {
				infoList.add(item);
				downloadCover(item);
			}
			currentPage = savedInstanceState.getInt("currentPage");
			shown = true;
			loadSateCallback.loadSuccess(getChildFragmentManager());
		} else if (savedInstanceState != null) {
			// Saved before its rows showed: loaded again as after a reload tap.
			onReloadClick();
		} else {
			// A view made again (a pager page coming back) loads afresh too.
			infoList.clear();
			loadFirstPage();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (shown) {
			outState.putParcelableArrayList("infoList", new ArrayList<T>(infoList));
			// A page still loading is asked for again at the end of the list.
			outState.putInt("currentPage", loading ? currentPage - 1 : currentPage);
		}
	}

	private void loadFirstPage() {
		shown = false;
		loadSateCallback.loading(null, getStateLoadingDrawable());
		currentPage = 1;
		hasMore = true;
		loadData();
	}

	@Override
	public void onPreExecute() {
		loading = true;
		sizeBeforeLoad = infoList.size();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onUpdateProgress(Object data) {
		T item = (T) data;
		infoList.add(item);
		adapter.notifyDataSetChanged();
		downloadCover(item);
	}

	@Override
	public void onPostExecute(Object result) {
		loading = false;
		onLoadFinished();
		if (!Boolean.TRUE.equals(result)) {
			if (currentPage == 1) {
				loadSateCallback.loadFailed(getString(R.string.load_failed) + "\n" + getString(R.string.retry_load), 0);
			} else {
				// Asked for again when the list is scrolled to its end again.
				currentPage--;
				ToastManager.showTextToast(getActivity(), R.string.load_failed);
			}
			return;
		}
		adapter.notifyDataSetChanged();
		// A page without items was past the last one.
		hasMore = infoList.size() > sizeBeforeLoad;
		if (infoList.isEmpty()) {
			loadSateCallback.loadFailed(getLoadDataSizeZeroMessage(), 0);
		} else {
			shown = true;
			loadSateCallback.loadSuccess(getChildFragmentManager());
		}
	}

	@Override
	public void onReloadClick() {
		infoList.clear();
		onInfoListCleared();
		adapter.notifyDataSetChanged();
		loadFirstPage();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The end reached by scrolling: a list that fits on the screen asks for no next page.
		if (!loading && hasMore && firstVisibleItem > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
			currentPage++;
			loadData();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * Rows over infoList.
	 */
	public abstract class AbstractListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return infoList.size();
		}

		@Override
		public Object getItem(int position) {
			return infoList.get(position);
		}
	}
}

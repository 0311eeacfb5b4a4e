/*
 * Fetches a page's HTML with a background task and shows it in the inherited web view, with a
 * load-state child fragment that reports failure and offers a retry. onActivityCreated commits
 * that child fragment, and loadData starts a WebContentLoadAsyncTask that calls back into
 * onPreExecute and onPostExecute. On success the HTML is loaded against DGWebInterface.DG_BASE_URL
 * and the load-state container is hidden. On failure the container is shown with a message that
 * depends on the network check. onReloadClick re-runs loadData with the url saved in the
 * arguments, and onDestroyView cancels any running task.
 */
package com.gartetor.dongguan.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.gartetor.document.WebViewerParams;
import com.gartetor.dongguan.DGWebInterface;
import com.gartetor.dongguan.R;
import com.gartetor.dongguan.logic.WebContentLoadAsyncTask;
import com.gartetor.fragment.LoadSateCallback;
import com.gartetor.fragment.LoadStateFragment;
import com.gartetor.task.AsyncTaskListener;
import com.gartetor.util.NetUtil;
import com.gartetor.util.StringUtil;
import com.gartetor.util.ToastManager;

/**
 * 
 * @Description: 本地加载前台页面的，在DGWebAppViewerFragment基础上添加进度条功能
 */
public class DGLocalWebAppViewerFragment extends DGWebAppViewerFragment implements AsyncTaskListener, LoadStateFragment.OnReloadClickListener {
	/**
	 * Hidden in injectViews and shown only when a load fails; removeloadState hides it again on
	 * success.
	 */
	private View loadStateContainer;
	/**
	 * Holds at most one live load, because loadData cancels the previous task before it replaces
	 * it.
	 */
	private WebContentLoadAsyncTask contentTask;
	/**
	 * This is the committed LoadStateFragment, cast to its callback type; it stays null until
	 * addLoadStateFragment runs, which is why every use checks it first.
	 */
	private LoadSateCallback loadSateCallback;
	public DGLocalWebAppViewerFragment(){
		super();
	}

	/**
	 * The url is stored twice, inside webViewerParams and as its own "url" argument, because
	 * onReloadClick reads the plain argument back to retry.
	 */
	public static DGLocalWebAppViewerFragment newInstance(WebViewerParams webViewerParams, String url){
		DGLocalWebAppViewerFragment fragment = new DGLocalWebAppViewerFragment();
        Bundle args = new Bundle();
        args.putParcelable("webViewerParams", webViewerParams);
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		addLoadStateFragment();
	}
	
	private void addLoadStateFragment(){
		// Commits the load-state fragment into R.id.loadStateContainer and passes this fragment as
		// its listener, since the class implements OnReloadClickListener.
		Fragment fragment = LoadStateFragment.getInstanceAndCommit(this, this.getChildFragmentManager(), R.id.loadStateContainer, 1);
		loadSateCallback=(LoadSateCallback) fragment;
	}
	
	protected void loadData(String url) {
		// Example: a reload tapped while the first fetch is still running cancels that fetch with
		// interruption, so only the newest request's task is kept.
		if (contentTask != null) {
			if(!contentTask.isCancelled()){
				contentTask.cancel(true);
			}
			contentTask = null;
		}
		contentTask = new WebContentLoadAsyncTask(this);
		contentTask.execute(url);
	}

	@Override
	protected int getContentLayout() {
		// This layout must contain R.id.loadStateContainer, because both injectViews and
		// addLoadStateFragment look it up.
		return R.layout.fragment_localwebview;
	}

	@Override
	protected void injectViews(View view) {
		super.injectViews(view);
		loadStateContainer=view.findViewById(R.id.loadStateContainer);
		loadStateContainer.setVisibility(View.GONE);
	}
	
	@Override
	public void onDestroyView() {
		// The load ends with the view, so its result never reaches a detached fragment.
		if (contentTask != null) {
			contentTask.cancel(true);
		}
		super.onDestroyView();
	}


	@Override
	public void onPreExecute() {
		// The wait indicator shown here is hidden at the end of onPostExecute on both the success
		// and the failure path.
		webClient.showPbWait();
		
	}

	@Override
	public void onPostExecute(Object obj) {
		String html=(String)obj;
		// A null or empty result counts as a failed load.
		if (html!=null && !StringUtil.isEmpty(html)) {
			loadHtmlWithBaseUrl(DGWebInterface.DG_BASE_URL, html);
			removeloadState();
		}else{
			// load failed
			String loadFailtext=getString(R.string.message_no_network)+"\n"+getString(R.string.retry_load);
			if (!NetUtil.checkNetwork(getActivity())) {
				ToastManager.showNoNetWorkMessage(getActivity());// no network
			}else{
				loadFailtext=getString(R.string.load_failed)+"\n"+getString(R.string.retry_load);
			}
			loadStateContainer.setVisibility(View.VISIBLE);
			// When the fragment has left its activity, the failure is not passed to the child
			// fragment.
			if (loadSateCallback!=null && getActivity()!=null) {
				loadSateCallback.loadFailed(loadFailtext, 0);
			}
		}
		webClient.hidePbWait();
	}

	@Override
	public void onUpdateProgress(Object obj) {
		
	}
	
	private void removeloadState(){
		loadStateContainer.setVisibility(View.GONE);
		if (loadSateCallback!=null) {
			loadSateCallback.loadSuccess(getChildFragmentManager());
		}
	}

	@Override
	public void onReloadClick() {
			// Before it reloads, the child fragment is switched to its loading state; without a
			// callback the click does nothing.
			if (loadSateCallback!=null) {
				loadSateCallback.loading(null, 0);
				String url =this.getArguments().getString("url");
				loadData(url);
			}
	}
	@Override
	public void onResume() {
		super.onResume();
	
		// Each time the fragment resumes, focus returns to the web view.
		webClient.getWebView().setFocusable(true);
		webClient.getWebView().requestFocus();
		
	}

}

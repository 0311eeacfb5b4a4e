/*
 * Base detail screen for an article. It inflates the subclass layout and labels its time, place,
 * sponsor, speaker and description rows. After the activity exists, it installs a child load-state
 * fragment and then calls the subclass's loadData, which runs a task with this fragment as
 * listener. onUpdateProgress receives an ArticleNewsInfo and fills the rows and the picture on the
 * UI thread. onPostExecute receives a Boolean and switches the load-state view to success or
 * retry. When the view is destroyed, the subclass's cancelLoad stops the task.
 */
package com.gartetor.dongguan.fragment.abs;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chaoxing.core.util.StringUtil;
import com.gartetor.dongguan.R;
import com.gartetor.dongguan.document.ArticleNewsInfo;
import com.gartetor.dongguan.fragment.ImageFromUrlFragment;
import com.gartetor.fragment.LoadSateCallback;
import com.gartetor.fragment.LoadStateFragment;
import com.gartetor.task.AsyncTaskListener;

public abstract class AbstractDetailFragment extends Fragment implements AsyncTaskListener, View.OnClickListener, LoadStateFragment.OnReloadClickListener {
	public static final String ARTICEL_ID = "artcleId";
	public static final String TITLE = "title";
	private Button btnBack;
	private TextView tvTitle;
	private LoadSateCallback loadSateCallback;
	
	private LinearLayout llTime;
	private TextView tvTimeContent;
	private LinearLayout llLibrary;
	private TextView tvLibraryContent;
	private LinearLayout llPosition;
	private TextView tvPositionContent;
	private LinearLayout llSpeaker;
	private TextView tvSpeakerContent;
	private LinearLayout llDescription;
	private TextView tvDescriptionContent;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Subclass layouts must contain tvTitle, btnDone, btnBack, the five row containers, each
		// with tvLabel and tvContent, plus loadStateContainer and flPicture. Otherwise the lookups
		// here or later return null.
		View convertView = inflater.inflate(getLayoutRes(), container, false);
		tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
		tvTitle.setText(getTitleText());
		convertView.findViewById(R.id.btnDone).setVisibility(View.GONE);
		btnBack = (Button) convertView.findViewById(R.id.btnBack);
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setText(R.string.back);
		btnBack.setOnClickListener(this);
		
		llTime = (LinearLayout) convertView.findViewById(R.id.llTime);
		((TextView) llTime.findViewById(R.id.tvLabel)).setText("时间：");
		tvTimeContent = (TextView) llTime.findViewById(R.id.tvContent);
		
		llPosition = (LinearLayout) convertView.findViewById(R.id.llPosition);
		((TextView) llPosition.findViewById(R.id.tvLabel)).setText("地点：");
		tvPositionContent = (TextView) llPosition.findViewById(R.id.tvContent);
		
		llLibrary = (LinearLayout) convertView.findViewById(R.id.llLibrary);
		((TextView) llLibrary.findViewById(R.id.tvLabel)).setText("主办：");
		tvLibraryContent = (TextView) llLibrary.findViewById(R.id.tvContent);
		tvLibraryContent.setOnClickListener(this);
		
		llSpeaker = (LinearLayout) convertView.findViewById(R.id.llSpeaker);
		((TextView) llSpeaker.findViewById(R.id.tvLabel)).setText("主讲：");
		tvSpeakerContent = (TextView) llSpeaker.findViewById(R.id.tvContent);

		llDescription = (LinearLayout) convertView.findViewById(R.id.llDescription);
		((TextView) llDescription.findViewById(R.id.tvLabel)).setText("简介：");
		tvDescriptionContent = (TextView) llDescription.findViewById(R.id.tvContent);
		
		return convertView;
	}
	
	protected abstract int getLayoutRes();
	
	protected abstract String getTitleText();
	
	/**
	 * Prefers a title passed in the arguments and falls back to the given string resource.
	 * Arguments must be set, because they are read without a null check.
	 */
	protected String getIntentTitle(int titleText) {
		String title = getArguments().getString(TITLE);
		if(title == null) {
			title = getString(titleText);
		}
		return title;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Must run before loadData, because onPostExecute and onReloadClick use loadSateCallback.
		loadSateCallback = (LoadSateCallback) LoadStateFragment.getInstanceAndCommit(this, this.getChildFragmentManager(), R.id.loadStateContainer);
		
		loadData();
	}

	protected abstract void loadData();

	@Override
	public void onReloadClick() {
		// Puts the load-state view back into loading before starting the request again.
		loadSateCallback.loading(null, 0);
		loadData();
	}

	@Override
	public void onPreExecute() {
	}

	@Override
	public void onPostExecute(Object data) {
		// The task must deliver a non-null Boolean. Any other value fails here with a cast or
		// unboxing exception.
		boolean result = (Boolean) data;
		if(result) {
			loadSateCallback.loadSuccess(getChildFragmentManager());
		} else {
			loadSateCallback.loadFailed(getString(R.string.retry_load), 0);
		}
	}
	
	@Override
	public void onDestroyView() {
	    super.onDestroyView();
		cancelLoad();
    }

	protected abstract void cancelLoad();

	@Override
	public void onUpdateProgress(Object data) {
		final ArticleNewsInfo newsInfo = (ArticleNewsInfo) data;
		if (newsInfo != null) {
			// Posting to the view moves the updates onto the UI thread. getView() must still be
			// non-null when the progress arrives.
			getView().post(new Runnable() {

				@Override
				public void run() {
					dealString(newsInfo.getDateTime(), tvTimeContent, llTime);
					dealString(newsInfo.getAddress(), tvPositionContent, llPosition);
					dealString(newsInfo.getSponsor(), tvLibraryContent, llLibrary);
					dealString(newsInfo.getSpeaker(), tvSpeakerContent, llSpeaker);
					dealString(newsInfo.getIntro(), tvDescriptionContent, llDescription);
					showPicture(newsInfo.getImage());
				}
			});
		} 
	}
	
	/**
	 * An empty or null value hides the whole labelled row. Otherwise the text is trimmed before it
	 * is shown.
	 */
	protected void dealString(String string, TextView textView, LinearLayout parent) {
		if(StringUtil.isEmpty(string)) {
			parent.setVisibility(View.GONE);
		} else {
			textView.setText(string.trim());
		}
	}
	
	private void showPicture(String imageUrl) {
		FragmentManager fm = getActivity().getSupportFragmentManager();
		ImageFromUrlFragment fragment = ImageFromUrlFragment.newInstance(new MyImageFragment(), imageUrl); 
		// Uses the activity's fragment manager with the image URL as tag. Each call replaces the
		// fragment in flPicture, also once the activity's state is saved.
		fm.beginTransaction().replace(R.id.flPicture, fragment, imageUrl).commitAllowingStateLoss();
    }
	
	@Override
	public void startActivity(Intent intent) {
	    super.startActivity(intent);
		// Every activity started from this fragment slides in from the right while the current one
		// holds.
		getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.hold);
	}
	@Override
	public void onClick(View v) {
		if (v.equals(btnBack)) {
			getActivity().finish();
		}
	}
	
	/**
	 * Static nested so the framework can recreate it. It gives the image its own layout and an
	 * onClick that does nothing when the image is tapped.
	 */
	public static class MyImageFragment extends ImageFromUrlFragment {

        @Override
        protected int getResourceLayout() {
	        return R.layout.fragment_image_dg;
        }
		
		@Override
        public void onClick(View v) {
		}
	}
	
}

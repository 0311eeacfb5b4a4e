package com.gartetor.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartetor.dongguan.R;

/**
 * Covers a container while its content loads, and after a failure offers a tap to reload.
 */
public class LoadStateFragment extends Fragment implements LoadSateCallback, View.OnClickListener {

	public interface OnReloadClickListener {
		void onReloadClick();
	}

	private OnReloadClickListener listener;
	private View pbLoading;
	private TextView tvLoadState;
	private boolean failed;
	private String msg;
	private int drawable;

	/**
	 * The state fragment of the container, added (showing loading) if there is none yet. The type
	 * names a look of the view; this app has one look for every type.
	 */
	public static Fragment getInstanceAndCommit(OnReloadClickListener listener, FragmentManager fm, int container, int type) {
		LoadStateFragment fragment = (LoadStateFragment) fm.findFragmentById(container);
		if (fragment == null) {
			fragment = new LoadStateFragment();
			fm.beginTransaction().add(container, fragment).commit();
		}
		fragment.listener = listener;
		return fragment;
	}

	public static Fragment getInstanceAndCommit(OnReloadClickListener listener, FragmentManager fm, int container) {
		return getInstanceAndCommit(listener, fm, container, 0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_load_state, container, false);
		pbLoading = view.findViewById(R.id.pbLoading);
		tvLoadState = (TextView) view.findViewById(R.id.tvLoadState);
		view.setOnClickListener(this);
		showState();
		return view;
	}

	@Override
	public void loading(String msg, int drawable) {
		setState(false, msg, drawable);
	}

	@Override
	public void loadFailed(String msg, int drawable) {
		setState(true, msg, drawable);
	}

	@Override
	public void loadSuccess(FragmentManager fm) {
		fm.beginTransaction().hide(this).commitAllowingStateLoss();
	}

	private void setState(boolean failed, String msg, int drawable) {
		this.failed = failed;
		this.msg = msg;
		this.drawable = drawable;
		if (isHidden()) {
			getFragmentManager().beginTransaction().show(this).commitAllowingStateLoss();
		}
		showState();
	}

	private void showState() {
		if (tvLoadState != null) {
			pbLoading.setVisibility(failed ? View.GONE : View.VISIBLE);
			// A failure without a message still tells that a tap reloads.
			tvLoadState.setText(msg != null || !failed ? msg : getString(R.string.load_failed) + "\n" + getString(R.string.retry_load));
			tvLoadState.setCompoundDrawablesWithIntrinsicBounds(0, drawable, 0, 0);
		}
	}

	@Override
	public void onClick(View v) {
		if (failed) {
			listener.onReloadClick();
		}
	}
}

/*
 * Main screen: the activity hosts one MainFragment, a tab pager with a select bar, starts the push
 * service and forwards results and back presses into it. MainFragment builds its tab pages on
 * demand, starts and binds LoginService so it can follow login state, and keeps its top-right
 * button icon in step with that state. Back presses pass through the visible page first, then the
 * fragment, and only when neither consumes them do two presses within two seconds exit the
 * application.
 */
package com.gartetor.dongguan.ui;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.chaoxing.core.DefaultFragmentActivity;
import com.chaoxing.core.DroidApplication;
import com.gartetor.ApplicationConfig;
import com.gartetor.GarteTorRoboApplication;
import com.gartetor.document.WebViewerParams;
import com.gartetor.dongguan.R;
import com.gartetor.dongguan.fragment.DGLocalWebAppViewerFragment;
import com.gartetor.dongguan.fragment.DGSubscriptionFragment;
import com.gartetor.dongguan.fragment.LibraryLocationNavigationFragment;
import com.gartetor.dongguan.fragment.abs.OnBackPressedInterface;
import com.gartetor.dongguan.fragment.libraryinfonotice.LectureListFragment;
import com.gartetor.dongguan.fragment.libraryinfonotice.LibraryInfoNoticeFragment;
import com.gartetor.dongguan.fragment.service4reader.Service4ReaderFragment;
import com.gartetor.fragment.abstractFragment.AbstractViewPagerAndRadioGroupFragment;
import com.gartetor.fragment.abstractFragment.AbstractViewPagerAndSelectBarFragment;
import com.gartetor.message.push.PushMessageListener;
import com.gartetor.push.PushProxy;
import com.gartetor.school.LoginService;
import com.gartetor.school.LoginStateListener;
import com.gartetor.school.SaveLoginInfo;
import com.gartetor.school.dao.SqliteSchoolsDao;
import com.gartetor.school.document.SchoolInfo;
import com.gartetor.ui.MainHandler;
import com.gartetor.ui.UpdateVersionHandler;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 主界面
 */
public class MainActivity extends DefaultFragmentActivity {
	
	private final static String TAG = MainActivity.class.getSimpleName();
	
	/**
	 * Set in onCreate and used by the result and back-press forwarding; on recreation it is the
	 * instance found by tag.
	 */
	private MainFragment mainFragment;//主界面
	
	/**
	 * Back presses counted toward exit; reset to 0 after exiting or by mTimer's task 2000 ms after
	 * a first press.
	 */
	private int mCloseCount = 0;
	/**
	 * Replaced on each first press so only one reset is pending; cancelled in onDestroy.
	 */
	private Timer mTimer;
	
	private MainHandler mShareHandler;
	/**
	 * 版本更新
	 */
	private UpdateVersionHandler updateVersionHandler;
	
	
	/**是否暂停了*/
	private boolean isPaused;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mainFragment = MainFragment.getInstanceAndCommit(getSupportFragmentManager(), android.R.id.content);		
		PushProxy.getInstance().initPushService(getApplicationContext(), new PushMessageListener());
		mTimer = new Timer();
		
		mShareHandler = new MainHandler(this);
		mShareHandler.getIntentData();
		
		// The update handler exists only when version updates are enabled, so every use checks it
		// for null.
		if (ApplicationConfig.isUpdateVersion) {
			updateVersionHandler = new UpdateVersionHandler(this);
		}
	}
	

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	public void finish() {
		super.finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// onResume and onPause keep the update handler's paused flag equal to isPaused.
		isPaused = false;
		if (updateVersionHandler != null) {
			updateVersionHandler.setPaused(isPaused);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Ends the back-press timer's thread with the activity.
		mTimer.cancel();
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		isPaused = true;
		if (updateVersionHandler != null) {
			updateVersionHandler.setPaused(isPaused);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The share handler sees results first; only results it does not consume go to the main
		// fragment, without the fragment index that the support library packs into the high bits.
		boolean result = mShareHandler.onActivityResult(requestCode, resultCode, data);
		if (!result) {
			mainFragment.onActivityResult(requestCode & 0xffff, resultCode, data);
		}
	}
	
	@Override
	public void onBackPressed() {
		// A web page with history goes back inside the web view instead of counting toward exit.
		Fragment fragment = mainFragment.getPagerAdapter().getPrimaryItem();
		if (fragment instanceof DGLocalWebAppViewerFragment) {
			DGLocalWebAppViewerFragment dgFragment = (DGLocalWebAppViewerFragment) fragment;
			if (dgFragment.canGoBack()) {
				dgFragment.onBackPressed();
				return;
			}
		} 
		// Next the fragment may consume the press through its visible page; only unconsumed
		// presses count.
		boolean intercept = mainFragment.onBackPressed();
		if (!intercept) {
			mCloseCount++;
			// Example: the first press makes mCloseCount 1, shows the hint and schedules a reset
			// in 2000 ms; a second press within that time makes it 2 and exits; after the delay
			// the count is back to 0. The reset runs on the timer's own thread.
			if (mCloseCount >= 2) {
				GarteTorRoboApplication app = (GarteTorRoboApplication) getApplication();
				app.exit();
				mCloseCount = 0;
				clearNotification();
			} else {
				Toast.makeText(this, R.string.hint_app_exit, Toast.LENGTH_SHORT).show();
				// A Timer cannot be reused after cancel, so a new one is made for each scheduled
				// reset.
				mTimer.cancel();
				mTimer = new Timer();
				mTimer.schedule(new TimerTask() {
					public void run() {
						mCloseCount = 0;
					}
				}, 2000);
			}
		}
	}
	

	/**
	 * Cancels only the notification posted under the id R.drawable.video_view_play.
	 */
	private void clearNotification() {
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		nm.cancel(R.drawable.video_view_play);
	}
	
	public static class MainFragment extends AbstractViewPagerAndSelectBarFragment implements OnBackPressedInterface, View.OnClickListener  {
		
		private final static String TAG = MainFragment.class.getSimpleName();
		
		private LoginServiceConnection loginServiceConn;
		public LoginService.LoginServiceBinder loginServiceBinder;
		private ImageView btnDone;//完成按钮
		FragmentActivity context;
		private TextView tvTitle;
		
		/**
		 * Reuses the fragment found by TAG when the activity is recreated, committing it into the
		 * container again, otherwise adds a new one; the transaction runs asynchronously, so the
		 * returned fragment may not have its view yet.
		 */
		public static MainFragment getInstanceAndCommit(FragmentManager fm, int fragmentcontainer) {
			MainFragment mainFragment = (MainFragment) fm.findFragmentByTag(TAG);
			if (mainFragment == null) {
				mainFragment = new MainFragment();
				fm.beginTransaction().add(fragmentcontainer, mainFragment, TAG).commit();
			} else {
				fm.beginTransaction().replace(fragmentcontainer, mainFragment, TAG).commit();
			}
			return mainFragment;
		}
		
		
		@Override
		public AbstractViewPagerAndRadioGroupFragment.AbstractPagerAdapter<Object> newPagerAdapter(Fragment fragment) {
			// Pages are children of this fragment, so its child fragment manager owns them.
			return new MyPagerAdapter(fragment.getChildFragmentManager());
		}
		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);
			tvTitle = (TextView) view.findViewById(R.id.tvTitle);
			tvTitle.setText(R.string.library_collections_search);
			btnDone = (ImageView) view.findViewById(R.id.btnDone);
			btnDone.setOnClickListener(this);
			// The select bar's center background becomes a plain checked-colour fill instead of an
			// image.
			ImageView centerBgView = selectBar.getCenterBackgroudView();
			centerBgView.setImageDrawable(null);
			centerBgView.setBackgroundColor(getResources().getColor(R.color.main_checked_colar));
		}
		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			vpContent.setForbidenScroll(true);
			vpContent.setExpenseOnTouch(false);
			
			// context is kept for the service connection, the login listener and the click
			// handler, which all run after this point.
			context = getActivity();
			//开启登录后台
			context.startService(new Intent(context, LoginService.class));
			//并管理服务
			((DroidApplication)context.getApplication()).addService(LoginService.ACTION);
			// The bind below uses flags 0, without auto-create, so it relies on the service
			// already started above; the connection object is kept for unbinding in onDestroy.
			loginServiceConn = new LoginServiceConnection();
			//绑定
			context.bindService(new Intent(context, LoginService.class), loginServiceConn , 0);
			
			// Deferred to the pager's message queue so the tab at index 2 is checked after this
			// setup finishes.
			vpContent.post(new Runnable() {
				@Override
				public void run() {
					checkRadioButton(2);
				}
			}); 
		}
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Results arrive with the fragment index bits already removed by the activity and go
			// on to the visible page only.
			Fragment fragment = getPagerAdapter().getPrimaryItem();
			if (fragment != null) {
				fragment.onActivityResult(requestCode, resultCode, data);
			}
		}
		@Override
		public void onResume() {
			super.onResume();
			resetBtnDone();
		}
		@Override
		public void onDestroy() {
			super.onDestroy();
			if (loginServiceBinder != null) {
				loginServiceBinder.removeLoginStateListener(loginStateListener);
			}
			getActivity().unbindService(loginServiceConn);
		}
		@Override
		public int checkedRadioButtonColor() {
			return R.color.white;
		}
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			super.onCheckedChanged(group, checkedId);
			// tvTitle is null until onViewCreated, so earlier checks leave the title alone;
			// afterwards it shows the checked button's label.
			if (tvTitle != null) {
				tvTitle.setText(((RadioButton)group.findViewById(checkedId)).getText());
			}
		}
		@Override
		public int uncheckedRadioButtonColor() {
			return R.color.main_rb_color;
		}
		@Override
		public int getLayoutResourceId() {
			return R.layout.fragment_main;
		}
		
		class MyPagerAdapter extends AbstractViewPagerAndRadioGroupFragment.AbstractPagerAdapter<Object> {

			public MyPagerAdapter(FragmentManager fm) {
				super(fm);
			}
			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				super.destroyItem(container, position, object);
			}
			@Override
			public Fragment getItem(int position) {
				Fragment fragment = null;
				if (position == 0) {
					// Relies on the school row DGLogoActivity writes under schoolId; its OPAC URL
					// is both the page URL and the second argument.
					SchoolInfo schoolInfo = SqliteSchoolsDao.getInstance(getActivity()).get(DGLogoActivity.schoolId);
					WebViewerParams params = new WebViewerParams();
					params.setUrl(schoolInfo.getOpacUrl());
					params.setUseClientTool(0);
					params.setHtml(null);
					fragment = DGLocalWebAppViewerFragment.newInstance(params, schoolInfo.getOpacUrl());
				} else if (position == 1) {
					fragment = LibraryInfoNoticeFragment.newInstance();
				} else if (position == 2) {
					fragment = DGSubscriptionFragment.newInstance();
				} else if (position == 3) {
					fragment = Service4ReaderFragment.newInstance();
				} else if (position == 4) {
					fragment = LibraryLocationNavigationFragment.newInstance();
				} else {
					String columnId = "1";//文化讲座
					fragment = LectureListFragment.newInstance(columnId);
				} 
				return fragment;
			}
		}

		@Override
		public boolean onBackPressed() {
			// Pages that do not implement OnBackPressedInterface never consume the press.
			Fragment primaryItem = getPagerAdapter().getPrimaryItem();
			if (primaryItem instanceof OnBackPressedInterface) {
				return ((OnBackPressedInterface) primaryItem).onBackPressed();
			}
			return false;
		}
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btnDone) {
				startActivity(new Intent(context, PersonalCenterAndSettingsActivity.class));
				context.overridePendingTransition(R.anim.slide_in_bottom, R.anim.hold);
			}
		}
		
		class LoginServiceConnection implements ServiceConnection {
			@Override
			public void onServiceConnected(ComponentName name, IBinder iService) {
				// The binder is kept so onDestroy can remove the listener.
				loginServiceBinder = (LoginService.LoginServiceBinder) iService;
				loginServiceBinder.addLogoinStateListener(loginStateListener);
				// Only the offline login mode asks the service to check whether login is needed.
				if (SaveLoginInfo.getMode(context) == SaveLoginInfo.LOGIN_OFFLINE) {
					loginServiceBinder.checkNeedLogin(context, false);
				}
			}
			@Override
			public void onServiceDisconnected(ComponentName name) {
			}
		}
		
		
		private LoginStateListener loginStateListener = new LoginStateListener() {
			@Override
			public void updateUI(int logState) {
			}
			@Override
			public void onCompeleteInfoDialogDismiss(int logState) {
			}
			@Override
			public void loginStart(int logState) {
			}
			@Override
			public void loginFinish(int logMode) {
				// After any finished login the button icon is refreshed and this client is
				// registered with the push proxy.
				resetBtnDone();
				PushProxy.getInstance().addClient(context);
			}

			@Override
			public void loginError(int logMode, String errorMsg) {
			}
		};
		
		protected void resetBtnDone() {
			// Every mode other than UNLOGIN, online or offline, shows the login icon; called from
			// onResume and loginFinish, after onViewCreated has set btnDone.
			if(SaveLoginInfo.getMode(context) == SaveLoginInfo.UNLOGIN){//未登陆过，显示”登录“
				btnDone.setImageResource(R.drawable.unlogin);
			}else {
				btnDone.setImageResource(R.drawable.login);
			} 
		}
	}
}

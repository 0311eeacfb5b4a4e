/*
 * Robolectric tests that drive the app from its launcher activity into the main screen and check
 * the tabs, title and indicator, back-press handling, the login state and re-login, the reader
 * guide list, the update offer and results handed back to a tab's page. launch() builds the logo
 * activity, waits until it finishes and then builds MainActivity from the intent it started,
 * storing the controller in main so that later pause, resume or recreate calls act on the latest
 * screen. tab(), page() and click() move between the bottom radio tabs and return the pager's
 * primary fragment. Before each test a LoginService is bound and kept, so a test can reach its
 * binder.
 */
package com.gartetor.dongguan;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gartetor.dongguan.document.ReaderGuideInfo;
import com.gartetor.dongguan.fragment.DGLocalWebAppViewerFragment;
import com.gartetor.dongguan.fragment.DGSubscriptionFragment;
import com.gartetor.dongguan.fragment.LibraryLocationNavigationFragment;
import com.gartetor.dongguan.fragment.libraryinfonotice.LibraryInfoNoticeFragment;
import com.gartetor.dongguan.fragment.service4reader.Service4ReaderFragment;
import com.gartetor.dongguan.ui.DGLoginActivity;
import com.gartetor.dongguan.ui.DGLogoActivity;
import com.gartetor.dongguan.ui.MainActivity;
import com.gartetor.dongguan.ui.PersonalCenterAndSettingsActivity;
import com.gartetor.school.LoginService;
import com.gartetor.school.LoginStateListener;
import com.gartetor.school.SaveLoginInfo;
import com.gartetor.widget.SelectBar;
import com.tencent.android.tpush.XGPushManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	/**
	 * Application of the Robolectric run, used for the database path, the package manager and its
	 * shadow.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Replaced by every launch(), so in a test that launches twice it holds the second screen.
	 */
	private ActivityController<MainActivity> main;
	/**
	 * Bound anew before each test; loginCheckLogsInAgainOrTellsError attaches its listener through
	 * this instance's binder.
	 */
	private LoginService loginService;

	/** As on a device, binding the declared LoginService hands out its binder. */
	@Before
	public void bindLoginService() {
		loginService = TestServer.bind(LoginService.class);
	}

	/** The launcher until it opens the main screen; the main screen set up from its intent. */
	private MainActivity launch() {
		// setup() runs create, start and resume, and the wait then holds the test until the logo
		// screen has finished itself.
		DGLogoActivity logo = Robolectric.buildActivity(DGLogoActivity.class).setup().get();
		TestServer.waitFor(() -> logo.isFinishing());
		// Building from the logo's next started intent gives MainActivity the same extras the
		// launcher passed.
		main = Robolectric.buildActivity(MainActivity.class, shadowOf(logo).getNextStartedActivity()).setup();
		return main.get();
	}

	/**
	 * root may be the activity's decor view or a page's own view, so the same helper also reaches
	 * a page's inner tab bar; child i is cast to RadioButton, so every child must be one.
	 */
	private static RadioButton tab(View root, int i) {
		return (RadioButton) ((RadioGroup) root.findViewById(R.id.rgContainer)).getChildAt(i);
	}

	/**
	 * Finds the fragment tagged MainFragment and asks its pager adapter for the primary item, that
	 * is, the page currently shown.
	 */
	private static Fragment page(MainActivity m) {
		return ((MainActivity.MainFragment) m.getSupportFragmentManager().findFragmentByTag("MainFragment"))
				.getPagerAdapter().getPrimaryItem();
	}

	private static Fragment click(MainActivity m, int i) {
		tab(m.getWindow().getDecorView(), i).performClick();
		// The condition holds at once; the same wait follows each click in this file before a page
		// or view is read.
		TestServer.waitFor(() -> true);
		return page(m);
	}

	private long rows(String table) {
		// Flag 0 is SQLiteDatabase.OPEN_READWRITE; the count runs on the app's schools.db, and the
		// finally block closes the handle even when the count throws.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("schools.db").getPath(), null, 0);
		try {
			return DatabaseUtils.queryNumEntries(db, table);
		} finally {
			db.close();
		}
	}

	/** The start: README's start command runs this and prints what the main screen shows. */
	@Test
	public void startApp() {
		TestServer.start();
		// Two launches run before the checks, so one row each in areas and schools shows that a
		// repeat launch adds no rows.
		launch();
		MainActivity m = launch();
		assertEquals(1, rows("areas"));
		assertEquals(1, rows("schools"));
		StringBuilder tabs = new StringBuilder();
		String checked = null;
		// Joins the five tab labels with single spaces; checked keeps the label of the last
		// checked tab and stays null if none is checked.
		for (int i = 0; i < 5; i++) {
			RadioButton rb = tab(m.getWindow().getDecorView(), i);
			tabs.append(i > 0 ? " " : "").append(rb.getText());
			checked = rb.isChecked() ? rb.getText().toString() : checked;
		}
		String title = ((TextView) m.findViewById(R.id.tvTitle)).getText().toString();
		System.out.println("标题：" + title + "\n标签：" + tabs + "\n选中：" + checked);
		assertEquals("订阅", title);
		assertEquals("馆藏查询 资讯公告 订阅 读者服务 馆区导航", tabs.toString());
		assertEquals("订阅", checked);
	}

	@Test
	public void tabsShowPagesAndTitleWithoutSwipe() {
		TestServer.start();
		MainActivity m = launch();
		// Index i holds the fragment class expected after clicking tab i.
		Class<?>[] pages = { DGLocalWebAppViewerFragment.class, LibraryInfoNoticeFragment.class, DGSubscriptionFragment.class,
				Service4ReaderFragment.class, LibraryLocationNavigationFragment.class };
		SelectBar bar = (SelectBar) m.findViewById(R.id.selectBar);
		ImageView indicator = bar.getCenterBackgroudView();
		// The indicator's background is cast to ColorDrawable, so any other drawable fails the
		// test before the colour is compared.
		assertEquals(m.getResources().getColor(R.color.main_checked_colar), ((ColorDrawable) indicator.getBackground()).getColor());
		for (int i = 0; i < 5; i++) {
			Fragment page = click(m, i);
			assertEquals(pages[i], page.getClass());
			assertEquals(tab(m.getWindow().getDecorView(), i).getText(), ((TextView) m.findViewById(R.id.tvTitle)).getText());
			// The indicator slides by one fifth of the bar width per tab: with a 500 px bar, tab 3
			// expects 300 px, within 1 px.
			assertEquals(bar.getWidth() * i / 5f, indicator.getTranslationX(), 1);
		}
		// The first tab's page takes its start address from the url argument.
		assertEquals("http://opac.school.example:8080/sms/opac/search/showiphoneSearch.action", click(m, 0).getArguments().getString("url"));
		View inner = click(m, 4).getView();
		// The last tab's page carries its own tab bar; clicking its third tab must move that bar's
		// indicator past two thirds of its width, e.g. more than 200 px on a 300 px bar.
		tab(inner, 2).performClick();
		TestServer.waitFor(() -> true);
		SelectBar innerBar = (SelectBar) inner.findViewById(R.id.selectBar);
		assertTrue(innerBar.getCenterBackgroudView().getTranslationX() > innerBar.getWidth() * 2 / 3f);
		ViewPager pager = (ViewPager) m.findViewById(R.id.vpContent);
		long t = SystemClock.uptimeMillis();
		// A drag from x 10 to x 300, each event 50 ms after the one before; t is read as downTime
		// before t += 50 sets eventTime.
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 300 }, { MotionEvent.ACTION_UP, 300 } }) {
			pager.onTouchEvent(MotionEvent.obtain(t, t += 50, e[0], e[1], 100, 0));
		}
		// The 290 px drag must leave the pager on page 4.
		assertEquals(4, pager.getCurrentItem());
	}

	@Test
	public void backStepsWebHistoryThenTwoPressesExit() throws Exception {
		TestServer.noServer();
		MainActivity m = launch();
		NotificationManager nm = (NotificationManager) m.getSystemService(Context.NOTIFICATION_SERVICE);
		// Posted under the id R.drawable.video_view_play so that the closing check can show
		// exiting clears it.
		nm.notify(R.drawable.video_view_play, new Notification());
		WebView web = (WebView) click(m, 0).getView().findViewById(R.id.webView);
		// With two history entries, the first back press must step the web view back once instead
		// of starting the exit.
		shadowOf(web).pushEntryToHistory("http://m.library.example/a");
		shadowOf(web).pushEntryToHistory("http://m.library.example/b");
		m.onBackPressed();
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		// On tab 2 there is no web history to step back, so back presses go to the exit handling.
		click(m, 2);
		m.onBackPressed();
		assertEquals(m.getString(R.string.hint_app_exit), ShadowToast.getTextOfLatestToast());
		// After 2100 ms the next press does not finish the activity; only the press right after it
		// does.
		Thread.sleep(2100);
		m.onBackPressed();
		assertFalse(m.isFinishing());
		m.onBackPressed();
		assertTrue(m.isFinishing());
		// Finishing stops the service started with LoginService.ACTION, and the notification count
		// drops to zero.
		assertEquals(LoginService.ACTION, shadowOf(app).getNextStoppedService().getAction());
		assertEquals(0, shadowOf(nm).size());
	}

	@Test
	public void personalCenterButtonShowsLoginState() {
		TestServer.noServer();
		MainActivity m = launch();
		ImageView button = (ImageView) m.findViewById(R.id.btnDone);
		// With no login mode saved, the personal centre button shows the unlogin image.
		assertEquals(R.drawable.unlogin, shadowOf(button.getDrawable()).getCreatedFromResId());
		SaveLoginInfo.saveMode(m, SaveLoginInfo.LOGIN_OFFLINE);
		// The image changes only after pause and resume, so the button is refreshed on resume.
		main.pause().resume();
		assertEquals(R.drawable.login, shadowOf(button.getDrawable()).getCreatedFromResId());
		button.performClick();
		assertEquals(PersonalCenterAndSettingsActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void loginCheckLogsInAgainOrTellsError() {
		List<String> told = new ArrayList<String>();
		// A dynamic proxy records the name of every LoginStateListener method called; returning
		// null serves void callbacks.
		LoginStateListener listener = (LoginStateListener) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { LoginStateListener.class }, (proxy, method, args) -> {
					told.add(method.getName());
					return null;
				});
		((LoginService.LoginServiceBinder) loginService.onBind(null)).addLogoinStateListener(listener);
		// Saves an online login; the push account is cleared so the later check proves this login
		// set it.
		SaveLoginInfo.saveLoginInfo(app, SaveLoginInfo.LOGIN_ONLINE, "reader1", "123456", "", "", "");
		XGPushManager.account = null;
		// Without a server the login fails, loginError is reported and the saved mode falls back
		// to offline.
		TestServer.noServer();
		launch();
		TestServer.waitFor(() -> told.contains("loginError"));
		assertEquals(SaveLoginInfo.LOGIN_OFFLINE, SaveLoginInfo.getMode(app));
		// With the server up, a second launch logs in again with the saved credentials and
		// restores online mode.
		TestServer.start();
		launch();
		TestServer.waitFor(() -> told.contains("loginFinish"));
		// the same login request as LoginActivity's saves the reader
		assertEquals(SaveLoginInfo.LOGIN_ONLINE, SaveLoginInfo.getMode(app));
		assertEquals("张三", SaveLoginInfo.getName(app));
		assertEquals("reader1", XGPushManager.account);
	}

	@Test
	public void loginScreenTellsMainScreen() {
		TestServer.start();
		MainActivity m = launch();
		XGPushManager.account = null;
		// The login screen is built while the main screen stays resumed, so the image change below
		// has to reach it without a pause and resume.
		DGLoginActivity login = Robolectric.buildActivity(DGLoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.etUsername)).setText("reader1");
		((EditText) login.findViewById(R.id.etPassword)).setText("123456");
		// btnCacel is the button that submits the entered reader and password here.
		login.findViewById(R.id.btnCacel).performClick();
		TestServer.waitFor(login::isFinishing);
		assertEquals("reader1", XGPushManager.account);
		assertEquals(R.drawable.login, shadowOf(((ImageView) m.findViewById(R.id.btnDone)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void readerGuideKeepsRowsWhenRecreated() {
		TestServer.start();
		launch();
		ListView guide = guide(main.get());
		// The wait holds until the guide has loaded four rows from the server.
		TestServer.waitFor(() -> guide.getCount() == 4);
		// The server is off before recreate, so four rows afterwards come from kept state rather
		// than a new request.
		TestServer.noServer();
		main.recreate();
		TestServer.waitFor(() -> true);
		ListView again = guide(main.get());
		assertEquals(4, again.getCount());
		assertEquals("个人中心", ((ReaderGuideInfo) again.getItemAtPosition(0)).getName());
		// Row 1 opens a screen whose title extra is the row's name; row 0 opens the personal
		// centre.
		again.performItemClick(null, 1, 1);
		assertEquals("借阅服务", shadowOf(main.get()).getNextStartedActivity().getStringExtra("title"));
		again.performItemClick(null, 0, 0);
		assertEquals(PersonalCenterAndSettingsActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
	}

	/** The reader guide list of tab 读者服务. */
	private static ListView guide(MainActivity m) {
		// The reader service tab holds its own pager; its primary page carries the list lvContent.
		Fragment list = ((Service4ReaderFragment) click(m, 3)).getPagerAdapter().getPrimaryItem();
		return (ListView) list.getView().findViewById(R.id.lvContent);
	}

	@Test
	public void newerVersionIsOfferedOnResume() {
		TestServer.start();
		// AsyncTasks run inline, so the version check finishes within the calls that start it.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		DGLogoActivity logo = Robolectric.buildActivity(DGLogoActivity.class).setup().get();
		TestServer.waitFor(() -> logo.isFinishing());
		// Resumed once and then paused, the screen must show no update dialog.
		main = Robolectric.buildActivity(MainActivity.class, shadowOf(logo).getNextStartedActivity()).create().start().resume().pause();
		TestServer.waitFor(() -> true);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// Resuming again shows the offer; its positive button opens the download address.
		main.resume();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestServer.waitFor(() -> true);
		assertEquals("http://m.library.example/app/download.apk", shadowOf(main.get()).getNextStartedActivity().getDataString());

		// With the installed versionCode raised to 2 and the old dialog cleared, a new launch must
		// show no offer.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
		ShadowAlertDialog.reset();
		launch();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void resultsReachVisibleTabsPage() {
		TestServer.noServer();
		MainActivity m = launch();
		DGLocalWebAppViewerFragment page = (DGLocalWebAppViewerFragment) click(m, 0);
		// The JSON's callbackUrl is loaded in the page's web view once the login screen returns
		// RESULT_OK.
		page.openLoginActivity("{\"callbackUrl\":\"http://m.library.example/back\"}");
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestServer.waitFor(() -> true);
		shadowOf(m).receiveResult(shadowOf(m).getNextStartedActivity(), Activity.RESULT_OK, null);
		assertEquals("http://m.library.example/back", shadowOf((WebView) page.getView().findViewById(R.id.webView)).getLastLoadedUrl());
		// Online mode is set before the scanner is opened; an ISBN that cannot be used yields the
		// scan_result_cannot_process toast.
		SaveLoginInfo.saveMode(m, SaveLoginInfo.LOGIN_ONLINE);
		page.openScanner();
		shadowOf(m).receiveResult(shadowOf(m).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("CaptureIsbn", "无效"));
		assertEquals(m.getString(R.string.scan_result_cannot_process), ShadowToast.getTextOfLatestToast());
	}
}

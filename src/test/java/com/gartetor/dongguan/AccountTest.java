/*
 * Robolectric tests of the login, registration and personal-center screens. Before each test,
 * TestServer is started with ClearCacheService and LoginService bound to it, and tests switch it
 * off with noServer to force network failures. Helpers open activities through full setup, take
 * the next started intent from the activity's shadow, and poll with TestServer.waitFor for toasts
 * or states that background work produces. Saved login state goes through SaveLoginInfo, so a test
 * that needs a reader calls saveReader before opening the screen that reads it.
 */
package com.gartetor.dongguan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.gartetor.ApplicationConfig;
import com.gartetor.WebInterfaces;
import com.gartetor.dongguan.ui.DGLoginActivity;
import com.gartetor.dongguan.ui.PersonalCenterAndSettingsActivity;
import com.gartetor.dongguan.ui.RegisterActivity;
import com.gartetor.dongguan.ui.WebContentActivity;
import com.gartetor.messagecenter.MessageCenterActivity;
import com.gartetor.school.LoginService;
import com.gartetor.school.SaveLoginInfo;
import com.gartetor.ui.BorrowingInformationLoading;
import com.gartetor.ui.BorrowingInformationWebViewer;
import com.gartetor.ui.PersonalCenter;
import com.gartetor.ui.settings.AboutSuperlibActivity;
import com.gartetor.ui.settings.ClearCacheService;
import com.gartetor.ui.settings.LearningPortfolio;
import com.gartetor.ui.settings.LoginInfoActivity;
import com.gartetor.ui.settings.RssDownloadActivity;
import com.gartetor.ui.settings.RssDownloadSettingsActivity;
import com.gartetor.ui.settings.RssFavoriteActivity;
import com.gartetor.ui.settings.ScannedRecordsActivity;
import com.gartetor.util.ProductConfig;
import com.gartetor.weibo.WeiboManagerActivity;
import com.tencent.android.tpush.XGPushManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Login, the saved reader, registration, and the personal center with its settings. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * Application context used for SaveLoginInfo reads and writes and for resolving intents.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		TestServer.start();
		TestServer.bind(ClearCacheService.class);
		TestServer.bind(LoginService.class);
	}

	/**
	 * setup drives create, start, post-create, resume and visible, so the returned activity has
	 * its views laid out and its listeners wired.
	 */
	private static <T extends Activity> T open(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	/**
	 * Each call builds a fresh settings activity, so its header and switch reflect whatever login
	 * state was saved before the call.
	 */
	private PersonalCenterAndSettingsActivity settings() {
		return open(PersonalCenterAndSettingsActivity.class, null);
	}

	/**
	 * Settings groups reuse child ids such as settingsItem1, so the lookup is scoped to the group
	 * view first.
	 */
	private static View item(Activity a, int group, int item) {
		return a.findViewById(group).findViewById(item);
	}

	/**
	 * getNextStartedActivity removes the intent it returns, so successive calls see successive
	 * launches.
	 */
	private static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Polls because the toast is posted after background work; only the latest toast is compared,
	 * so an earlier match that was later replaced does not count.
	 */
	private static void waitToast(String text) {
		TestServer.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Saves an online login for reader1 with the given display name; an empty name lets a test
	 * check what the header shows without one.
	 */
	private void saveReader(String name) {
		SaveLoginInfo.saveLoginInfo(app, SaveLoginInfo.LOGIN_ONLINE, "reader1", "123456", name, "reader1@example.com", "13800000000");
	}

	@Test
	public void loginThroughLoginAction() {
		// The implicit LoginAction intent must resolve through the manifest to DGLoginActivity.
		Intent intent = new Intent(ApplicationConfig.LoginAction);
		assertEquals(DGLoginActivity.class.getName(), app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
		DGLoginActivity a = open(DGLoginActivity.class, intent);
		// btnLogin is the register button and btnCacel the submit button, as the label and
		// background asserts below confirm.
		Button register = a.findViewById(R.id.btnLogin), submit = a.findViewById(R.id.btnCacel);
		assertEquals(View.INVISIBLE, a.findViewById(R.id.tvSchoolName).getVisibility());
		assertEquals("注册", register.getText().toString());
		assertEquals("提交", submit.getText().toString());
		assertEquals(R.drawable.btn_yellow, shadowOf(register.getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.btn_blue_bg, shadowOf(submit.getBackground()).getCreatedFromResId());
		register.performClick();
		assertEquals("http://opac.library.example:8080/sms/opac/user/register.action?xc=3", next(a).getStringExtra("url"));
		a.findViewById(R.id.btnForgetPw).performClick();
		Intent forget = next(a);
		assertEquals(WebContentActivity.class.getName(), forget.getComponent().getClassName());
		assertEquals("http://opac.library.example:8080/sms/pw/getPassword.jsp", forget.getStringExtra("url"));
		submit.performClick();
		// Submitting with both fields blank shows the empty-input toast at once, without a
		// request.
		assertEquals(a.getString(R.string.login_input_empty), ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.etUsername)).setText("reader1");
		EditText pw = a.findViewById(R.id.etPassword);
		pw.setText("wrong");
		submit.performClick();
		// After a wrong password the mode must stay UNLOGIN. The toast is awaited because the
		// check finishes asynchronously.
		waitToast("用户名或密码错误");
		assertEquals(SaveLoginInfo.UNLOGIN, SaveLoginInfo.getMode(app));
		pw.setText("123456");
		submit.performClick();
		// On success the screen finishes with RESULT_OK, and the password, name, email and phone
		// are saved.
		TestServer.waitFor(a::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals(SaveLoginInfo.LOGIN_ONLINE, SaveLoginInfo.getMode(app));
		assertEquals("123456", SaveLoginInfo.getPassword(app));
		assertEquals("张三 reader1@example.com 13800000000", SaveLoginInfo.getName(app) + " " + SaveLoginInfo.getEmail(app) + " "
				+ SaveLoginInfo.getPhoneNumber(app));
		// A second instance checks that the back button just finishes the screen.
		a = open(DGLoginActivity.class, intent);
		a.findViewById(R.id.btnBack).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void registerThenLogIn() {
		RegisterActivity a = open(RegisterActivity.class, null);
		View submit = a.findViewById(R.id.btnRegister);
		// Validation runs in field order: an empty name is reported first, then mismatched
		// passwords, then a missing gender, all before any request.
		submit.performClick();
		assertEquals("姓名：不能为空", ShadowToast.getTextOfLatestToast());
		// A nanoTime suffix gives a fresh username on each run, so the first registration can
		// succeed even if earlier users are kept.
		String name = "reader" + System.nanoTime();
		int[] rows = {R.id.nameLayout, R.id.pwLayout, R.id.pwEnsureLayout, R.id.personIdLayout, R.id.handPhoneLayout, R.id.emailLayout};
		String[] values = {name, "pw1", "pw2", "441900199001011234", "13900000000", "new@example.com"};
		for (int i = 0; i < rows.length; i++) {
			((EditText) item(a, rows[i], R.id.editInfo)).setText(values[i]);
		}
		submit.performClick();
		assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
		((EditText) item(a, R.id.pwEnsureLayout, R.id.editInfo)).setText("pw1");
		submit.performClick();
		assertEquals("性别未选择", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.rbMan).performClick();
		// With the server off the submit reports a network failure; the server is started again
		// before the next attempt.
		TestServer.noServer();
		submit.performClick();
		waitToast("网络异常，提交失败");
		TestServer.start();
		submit.performClick();
		// This second click comes while the first request is still pending and is answered with
		// the loading toast.
		submit.performClick();
		assertEquals("正在载入", ShadowToast.getTextOfLatestToast());
		waitToast("注册成功");
		// The new account must log in with the chosen password and return code 1.
		assertEquals(1, LoginService.login(app, name, "pw1").getCode());
		// Submitting the same name again must report that the username is taken.
		submit.performClick();
		waitToast("注册失败，用户名已存在");
	}

	@Test
	public void headerShowsReaderAndOpensLoginOrInfo() {
		PersonalCenterAndSettingsActivity a = settings();
		// Logged out, the header shows the not-logged-in label and an empty email, and tapping it
		// fires LoginAction.
		assertEquals("未登录", text(a, R.id.userAccount));
		assertEquals("", text(a, R.id.userEmail));
		a.findViewById(R.id.accountStateInfo).performClick();
		assertEquals(ApplicationConfig.LoginAction, next(a).getAction());
		// With an empty display name saved, a new instance shows the account id and email, and
		// tapping the header opens LoginInfoActivity.
		saveReader("");
		a = settings();
		assertEquals("reader1", text(a, R.id.userAccount));
		assertEquals("reader1@example.com", text(a, R.id.userEmail));
		a.findViewById(R.id.accountStateInfo).performClick();
		assertEquals(LoginInfoActivity.class.getName(), next(a).getComponent().getClassName());
	}

	@Test
	public void loginItemsAskForLoginThenOpenTheirPages() {
		PersonalCenterAndSettingsActivity a = settings();
		// Logged out, each of these five rows shows the please-login dialog, and its positive
		// button starts LoginAction. The looper is idled because the dialog's button click is
		// delivered through a posted message.
		int[][] items = {{R.id.settingsBorrowInfo, R.id.settingsItem1}, {R.id.settingsBorrowInfo, R.id.settingsItem2},
				{R.id.settingsBorrowInfo, R.id.settingsItem3}, {R.id.settingsFavorite, R.id.settingsItem2}, {R.id.settingAbout, R.id.settingsItem2}};
		for (int[] it : items) {
			item(a, it[0], it[1]).performClick();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(a.getString(R.string.please_login_msg), shadowOf(dialog).getMessage().toString());
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(ApplicationConfig.LoginAction, next(a).getAction());
		}
		// Once logged in, the first borrow row launches BorrowingInformationLoading for a result.
		saveReader("张三");
		item(a, R.id.settingsBorrowInfo, R.id.settingsItem1).performClick();
		Intent loading = next(a);
		BorrowingInformationLoading l = open(BorrowingInformationLoading.class, loading);
		TestServer.waitFor(l::isFinishing);
		// Result code 2 from the loading screen makes settings open PersonalCenter, which shows
		// the saved display name.
		assertEquals(2, shadowOf(l).getResultCode());
		shadowOf(a).receiveResult(loading, 2, shadowOf(l).getResultIntent());
		PersonalCenter pc = open(PersonalCenter.class, next(a));
		assertTrue(text(pc, R.id.tvContent).contains("张三"));
		item(a, R.id.settingsBorrowInfo, R.id.settingsItem1).performClick();
		// Result code 1 with url and title extras leads instead to BorrowingInformationWebViewer,
		// titled from the extra.
		shadowOf(a).receiveResult(next(a), 1, new Intent().putExtra("url", "http://m.library.example/b").putExtra("title", "我的借阅"));
		Intent web = next(a);
		assertEquals(BorrowingInformationWebViewer.class.getName(), web.getComponent().getClassName());
		assertEquals("我的借阅", text(open(BorrowingInformationWebViewer.class, web), R.id.tvTitle));
		// The second and third borrow rows open WebContentActivity on fixed DGWebInterface URLs.
		String[] urls = {DGWebInterface.DG_ACCOUNT_REPORT_LOSE, DGWebInterface.DG_APPOINTMENT_HISTORY};
		for (int i = 0; i < 2; i++) {
			item(a, R.id.settingsBorrowInfo, i == 0 ? R.id.settingsItem2 : R.id.settingsItem3).performClick();
			Intent page = next(a);
			assertEquals(WebContentActivity.class.getName(), page.getComponent().getClassName());
			assertEquals(urls[i], page.getStringExtra("url"));
		}
		item(a, R.id.settingAbout, R.id.settingsItem2).performClick();
		Intent portfolio = next(a);
		assertEquals(LearningPortfolio.class.getName(), portfolio.getComponent().getClassName());
		// The portfolio URL is LEARNING_PORTFOLIO formatted with ProductConfig.productId.
		assertEquals(String.format(WebInterfaces.LEARNING_PORTFOLIO, ProductConfig.productId), portfolio.getStringExtra("url"));
		assertEquals("学习历程", text(open(LearningPortfolio.class, portfolio), R.id.tvTitle));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void itemsOpenTheirScreens() {
		saveReader("张三");
		PersonalCenterAndSettingsActivity a = settings();
		// Each case is a group id, a row id and the expected activity class; each launched screen
		// must also open without finishing straight away.
		Object[][] cases = {{R.id.settingsFavorite, R.id.settingsItem1, RssFavoriteActivity.class},
				{R.id.settingsFavorite, R.id.settingsItem2, ScannedRecordsActivity.class},
				{R.id.settingsFavorite, R.id.settingsItem3, WeiboManagerActivity.class},
				{R.id.settingsOffline, R.id.settingsItem1, RssDownloadActivity.class},
				{R.id.settingsOffline, R.id.settingsItem2, RssDownloadSettingsActivity.class},
				{R.id.settingAbout, R.id.settingsItem1, MessageCenterActivity.class},
				{R.id.settingAbout, R.id.settingsItem3, AboutSuperlibActivity.class}};
		for (Object[] c : cases) {
			item(a, (Integer) c[0], (Integer) c[1]).performClick();
			Intent i = next(a);
			assertEquals(((Class<?>) c[2]).getName(), i.getComponent().getClassName());
			assertFalse(open((Class<Activity>) c[2], i).isFinishing());
		}
	}

	@Test
	public void clearCacheShowsSizeAndClears() throws Exception {
		// A 1536-byte file in the cache directory: 1536 / 1024 = 1.5, which the row shows as
		// (1.50KB).
		File file = new File(app.getCacheDir(), "images/a.png");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[1536]);
		out.close();
		List<Runnable> tasks = new ArrayList<>();
		// Tasks are queued instead of run, so each AsyncTask executes only when the test removes
		// and runs it. This fixes the order of the size calculation and the clearing.
		ShadowPausedAsyncTask.overrideExecutor(tasks::add);
		PersonalCenterAndSettingsActivity a = settings();
		View clear = item(a, R.id.settingsOffline, R.id.settingsItem3);
		clear.performClick();
		// Tapping before the size task has run shows the not-finished toast and starts nothing.
		assertEquals(a.getString(R.string.message_remove_cache_not_finished), ShadowToast.getTextOfLatestToast());
		// Running the first queued task fills the row's right title with the cache size.
		tasks.remove(0).run();
		TestServer.waitFor(() -> "(1.50KB)".equals(text(clear, R.id.siRightTitle)));
		clear.performClick();
		TextView progress = a.findViewById(R.id.tvClearCacheProgress);
		assertEquals(a.getString(R.string.message_remove_cache_start), progress.getText().toString());
		// The second task clears the cache. Afterwards the progress text shows completion, its
		// view is hidden, the file is gone and the size reads (0.00B).
		tasks.remove(0).run();
		TestServer.waitFor(() -> a.getString(R.string.message_remove_cache_complete).equals(progress.getText().toString()));
		assertFalse(file.exists());
		assertEquals(View.GONE, progress.getVisibility());
		assertEquals("(0.00B)", text(clear, R.id.siRightTitle));
	}

	@Test
	public void pushSwitchSavesAndBinds() {
		CompoundButton push = settings().findViewById(R.id.settingsPush).findViewById(R.id.siSwitch);
		// The switch starts unchecked, and checking it sets XGPushManager.registered. A new
		// settings instance shows the switch checked, so the choice was saved.
		assertFalse(push.isChecked());
		push.performClick();
		assertTrue(XGPushManager.registered);
		push = settings().findViewById(R.id.settingsPush).findViewById(R.id.siSwitch);
		assertTrue(push.isChecked());
		push.performClick();
		// Unchecking sets registered back to false.
		assertFalse(XGPushManager.registered);
	}

	@Test
	public void doneClosesSettings() {
		PersonalCenterAndSettingsActivity a = settings();
		a.findViewById(R.id.btnDone).performClick();
		assertTrue(a.isFinishing());
	}
}

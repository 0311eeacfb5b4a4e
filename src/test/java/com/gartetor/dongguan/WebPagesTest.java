/*
 * Robolectric tests of the app's web pages, the notifications those pages post to the app, barcode
 * scanning and ISBN search. Every test first points the JVM's HTTP proxy at the local library
 * server and binds LoginService. Pages are driven by calling the "androidClient" JavaScript
 * interface object directly and then idling the main looper. Later steps run from intents that
 * earlier steps queued. The main field is set by tab() and read by scan(), so a test must call
 * tab() before scanning.
 */
package com.gartetor.dongguan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.chaoxing.bookshelf.BookShelf;
import com.gartetor.ApplicationConfig;
import com.gartetor.document.WebViewerParams;
import com.gartetor.dongguan.fragment.LibraryLocationNavigationFragment;
import com.gartetor.dongguan.ui.DGLogoActivity;
import com.gartetor.dongguan.ui.DGWebAppWebViewer;
import com.gartetor.dongguan.ui.LibraryMapActivity;
import com.gartetor.dongguan.ui.MainActivity;
import com.gartetor.dongguan.ui.WebContentActivity;
import com.gartetor.school.LoginService;
import com.gartetor.school.SaveLoginInfo;
import com.gartetor.scholarship.ui.BookDetailActivity;
import com.gartetor.scholarship.ui.ISBNSearchBookListActivity;
import com.gartetor.ui.CaptureISBNLoading;
import com.gartetor.ui.WebClient;
import com.google.zxing.client.android.CaptureActivity2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.net.ServerSocket;
import java.net.Socket;

/** Web pages, page notifications, scan and ISBN search. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

	/**
	 * Passed into activities and compared with what the web view was told to load.
	 */
	private static final String OPAC = "http://opac.school.example:8080/sms/opac/search/showiphoneSearch.action";
	/**
	 * Callback URL sent with CLIENT_LOGIN; once login succeeds or already holds, the web view
	 * should be told to load it.
	 */
	private static final String HISTORY = DGWebInterface.DG_APPOINTMENT_HISTORY;
	private MainActivity main;

	/**
	 * Runs before each test. start() resets both proxy properties, which undoes an earlier test's
	 * noServer() or its changed port.
	 */
	@Before
	public void setUp() {
		TestServer.start();
		// Without this, bindService to LoginService would hand the app no binder under
		// Robolectric.
		TestServer.bind(LoginService.class);
	}

	/** The page of tab i of the main screen, started from the launcher. */
	private Fragment tab(int i) {
		// The launcher starts MainActivity only after its own work, so the test waits until a
		// start intent is queued.
		DGLogoActivity logo = Robolectric.buildActivity(DGLogoActivity.class).setup().get();
		TestServer.waitFor(() -> shadowOf(logo).peekNextStartedActivity() != null);
		// Building MainActivity from the logo screen's intent gives it the same extras as a real
		// launch.
		main = Robolectric.buildActivity(MainActivity.class, shadowOf(logo).getNextStartedActivity()).setup().get();
		MainActivity.MainFragment mf = (MainActivity.MainFragment) main.getSupportFragmentManager().findFragmentByTag("MainFragment");
		// The first idle lets the fragment's views settle before the tab is switched. The second
		// idle lets the pager create the chosen page before it is read.
		idle();
		mf.checkRadioButton(i);
		idle();
		return mf.getPagerAdapter().getPrimaryItem();
	}

	/**
	 * Runs only tasks already queued on the main looper, and does not wait for background threads.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static WebView web(Object o) {
		// A fragment is searched from its root view and an activity from its decor view. Both
		// expect a view with id webView.
		View v = o instanceof Fragment ? ((Fragment) o).getView() : ((Activity) o).getWindow().getDecorView();
		return (WebView) v.findViewById(R.id.webView);
	}

	/**
	 * Calls the object registered as "androidClient", just as a page's onclick handler would. The
	 * idle then runs whatever the client posted to the main thread.
	 */
	private static void post(Object o, String msg, String param) {
		((WebClient) shadowOf(web(o)).getJavascriptInterface("androidClient")).postNotification(msg, param);
		idle();
	}

	/**
	 * These pages show HTML through loadDataWithBaseURL, not loadUrl. The helper waits for the
	 * first such call, checks its base URL, and returns the latest one.
	 */
	private static ShadowWebView.LoadDataWithBaseURL waitForHtml(Fragment f) {
		ShadowWebView web = shadowOf(web(f));
		TestServer.waitFor(() -> web.getLastLoadDataWithBaseURL() != null);
		assertEquals(DGWebInterface.DG_BASE_URL, web.getLastLoadDataWithBaseURL().baseUrl);
		return web.getLastLoadDataWithBaseURL();
	}

	private static AlertDialog dialog(String message) {
		// Takes only the most recent dialog, so an assertion fails if another dialog opened after
		// the one expected.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		return dialog;
	}

	private static void clickDialog(String message) {
		dialog(message).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	/**
	 * Fails on an implicit intent with no component, which is why the URL scan checks getAction
	 * instead.
	 */
	private static String className(Intent intent) {
		return intent.getComponent().getClassName();
	}

	@Test
	public void opacTabFailsThenRetriesTheSameUrl() {
		// Starting with a closed proxy port makes tab 0's first page load fail.
		TestServer.noServer();
		Fragment f = tab(0);
		View state = f.getView().findViewById(R.id.loadStateContainer);
		TestServer.waitFor(() -> state.getVisibility() == View.VISIBLE);
		// After a failure the progress bar is hidden and the load-state container is shown
		// instead.
		assertEquals(View.GONE, f.getView().findViewById(R.id.pbWait).getVisibility());
		assertTrue(((TextView) state.findViewById(R.id.tvLoadState)).getText().toString().startsWith(main.getString(R.string.load_failed)));
		// The server is restored before the retry, so the retried request can succeed.
		TestServer.start();
		((ViewGroup) state).getChildAt(0).performClick();
		// Success is shown by the OPAC page's heading in the loaded HTML and by the failure view
		// being hidden again.
		assertTrue(waitForHtml(f).data.contains("馆藏查询"));
		assertEquals(View.GONE, state.getVisibility());
	}

	@Test
	public void locationTabShowsEachPage() {
		// Tab 4 holds nested pages; radio button i selects the location whose title is titles[i].
		LibraryLocationNavigationFragment nav = (LibraryLocationNavigationFragment) tab(4);
		String[] titles = { "总馆", "少儿分馆", "城区分馆" };
		for (int i = 0; i < titles.length; i++) {
			nav.checkRadioButton(i);
			idle();
			assertTrue(waitForHtml(nav.getPagerAdapter().getPrimaryItem()).data.contains(titles[i]));
		}
	}

	@Test
	public void pageNotificationsReachTheFragment() {
		WebContentActivity a = Robolectric.buildActivity(WebContentActivity.class, new Intent().putExtra("url", OPAC)).setup().get();
		// The map parameters carry title, address and coordinates. The resulting intent is run in
		// LibraryMapActivity, and its text must include the address.
		post(a, "CLIENT_MAP", "{\"title\":\"总馆\",\"address\":\"中心大道100号\",\"latitude\":23.02,\"longitude\":113.75}");
		Activity map = Robolectric.buildActivity(LibraryMapActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		assertTrue(((TextView) map.findViewById(R.id.tvContent)).getText().toString().contains("中心大道100号"));
		post(a, "CLIENT_NEW_WEB_PAGE", "{\"url\":\"" + OPAC + "\",\"title\":\"馆藏\"}");
		Intent page = shadowOf(a).getNextStartedActivity();
		assertEquals(WebContentActivity.class.getName(), className(page));
		assertEquals("馆藏", page.getStringExtra("title"));
		assertEquals(OPAC, page.getStringExtra("url"));
		// With online login saved, CLIENT_LOGIN loads the callback at once, with no dialog.
		SaveLoginInfo.saveMode(a, SaveLoginInfo.LOGIN_ONLINE);
		post(a, "CLIENT_LOGIN", "{\"callbackUrl\":\"" + HISTORY + "?online\"}");
		assertEquals(HISTORY + "?online", shadowOf(web(a)).getLastLoadedUrl());
		// Without a login the user is asked first. Confirming starts the login action, and a
		// RESULT_OK answer then loads the callback.
		SaveLoginInfo.saveMode(a, SaveLoginInfo.UNLOGIN);
		post(a, "CLIENT_LOGIN", "{\"callbackUrl\":\"" + HISTORY + "\"}");
		clickDialog(a.getString(R.string.please_login_msg));
		Intent login = shadowOf(a).getNextStartedActivity();
		assertEquals(ApplicationConfig.LoginAction, login.getAction());
		shadowOf(a).receiveResult(login, Activity.RESULT_OK, null);
		assertEquals(HISTORY, shadowOf(web(a)).getLastLoadedUrl());
		// With offline login saved, the notification only toasts the no-network message.
		SaveLoginInfo.saveMode(a, SaveLoginInfo.LOGIN_OFFLINE);
		post(a, "CLIENT_LOGIN", "{}");
		assertEquals(a.getString(R.string.message_no_network), ShadowToast.getTextOfLatestToast());
		post(a, "OTHER", "{}");
		// getNextStartedActivity removes each intent it returns, so null here means neither the
		// offline login nor the unknown message started anything.
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	/** The scanner's result for the code, and what the page starts for it. */
	private Intent scan(Intent scanner, String code) {
		// Feeds main the result that CaptureActivity2 would return, with the code in the
		// "CaptureIsbn" extra. The scanner intent is reused so the result matches that request.
		// Null comes back when nothing is started.
		shadowOf(main).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("CaptureIsbn", code));
		idle();
		return shadowOf(main).getNextStartedActivity();
	}

	private static CaptureISBNLoading load(Intent loading) {
		// The loading activity finishes itself when its request completes. Callers then read its
		// result code or the intent it started.
		CaptureISBNLoading l = Robolectric.buildActivity(CaptureISBNLoading.class, loading).setup().get();
		TestServer.waitFor(l::isFinishing);
		return l;
	}

	@Test
	public void scannedCodesAreHandled() {
		Fragment f = tab(0);
		// With no saved login, the scanner request only opens the please-login dialog.
		post(f, "CLIENT_BARCODE_SCANNER", "{}");
		dialog(main.getString(R.string.please_login_msg));
		SaveLoginInfo.saveLoginInfo(main, SaveLoginInfo.LOGIN_ONLINE, "reader1", "123456", "张三", "", "");
		post(f, "CLIENT_BARCODE_SCANNER", "{}");
		Intent scanner = shadowOf(main).getNextStartedActivity();
		assertEquals(CaptureActivity2.class.getName(), className(scanner));

		Intent borrow = scan(scanner, "BORROWMACHINE:A01");
		// The borrow-machine code goes through the loading activity, whose result code is handed
		// back to main. Main then asks to open the bookshelf.
		shadowOf(main).receiveResult(borrow, shadowOf(load(borrow)).getResultCode(), null);
		idle();
		clickDialog(main.getString(R.string.already_add_to_bookshelf));
		assertEquals(BookShelf.class.getName(), className(shadowOf(main).getNextStartedActivity()));

		// A URL code opens an implicit ACTION_VIEW intent.
		assertEquals(Intent.ACTION_VIEW, scan(scanner, "http://m.library.example/").getAction());
		// This ISBN matches two books, so a list showing both titles is opened.
		Activity list = Robolectric.buildActivity(ISBNSearchBookListActivity.class, shadowOf(load(scan(scanner, "9787111213826"))).getNextStartedActivity()).setup().get();
		String titles = ((TextView) list.findViewById(R.id.tvContent)).getText().toString();
		assertTrue(titles.contains("Java编程思想（第4版）") && titles.contains("Java编程思想（第4版 典藏本）"));
		// The "ISBN " prefix and hyphens are accepted. A single match goes straight to book
		// details.
		Intent one = shadowOf(load(scan(scanner, "ISBN 978-7-02-000220-7"))).getNextStartedActivity();
		assertEquals(BookDetailActivity.class.getName(), className(one));
		// With no match, the not-found page opens in the web viewer.
		Intent none = shadowOf(load(scan(scanner, "9787000000001"))).getNextStartedActivity();
		assertEquals(DGWebAppWebViewer.class.getName(), className(none));
		assertTrue(((WebViewerParams) none.getParcelableExtra("webViewerParams")).getUrl().contains("notfound"));
		TestServer.noServer();
		// A failed lookup toasts scan_handle_failed.
		load(scan(scanner, "9787111213826"));
		assertEquals(main.getString(R.string.scan_handle_failed), ShadowToast.getTextOfLatestToast());
		// Text that is neither a known prefix, a URL nor an ISBN starts nothing and only toasts.
		assertNull(scan(scanner, "hello"));
		assertEquals(main.getString(R.string.scan_result_cannot_process), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cancelledSearchShowsNoFailure() throws Exception {
		DGLogoActivity logo = Robolectric.buildActivity(DGLogoActivity.class).setup().get();
		// Waits until the logo screen has finished, before the proxy port is changed.
		TestServer.waitFor(logo::isFinishing);
		// a server that answers nothing until back is pressed
		ServerSocket held = new ServerSocket(0);
		System.setProperty("http.proxyPort", String.valueOf(held.getLocalPort()));
		CaptureISBNLoading l = Robolectric.buildActivity(CaptureISBNLoading.class, new Intent().putExtra("CaptureIsbn", "9787111213826")).setup().get();
		Socket search = held.accept();
		// Back is pressed while the request is pending, and the socket is closed only afterwards,
		// so the request fails after cancellation.
		l.onBackPressed();
		search.close();
		held.close();
		// Waits until the failure is posted to the main looper. waitFor's final idle runs it
		// before the toast check.
		TestServer.waitFor(() -> !shadowOf(Looper.getMainLooper()).isIdle());
		assertNull(ShadowToast.getLatestToast());
	}

	@Test
	public void dgWebViewerShowsItsPageAndLoginCallback() {
		WebViewerParams params = new WebViewerParams();
		params.setUrl(OPAC);
		params.setTitle("馆藏查询");
		// The web viewer takes its URL and title from a WebViewerParams extra.
		DGWebAppWebViewer v = Robolectric.buildActivity(DGWebAppWebViewer.class, new Intent().putExtra("webViewerParams", params)).setup().get();
		assertEquals("馆藏查询", ((TextView) v.findViewById(R.id.tvTitle)).getText().toString());
		assertEquals(OPAC, shadowOf(web(v)).getLastLoadedUrl());
		// No login is saved in this test, so the login dialog appears. A RESULT_OK from the login
		// screen then loads the callback.
		post(v, "CLIENT_LOGIN", "{\"callbackUrl\":\"" + HISTORY + "\"}");
		clickDialog(v.getString(R.string.please_login_msg));
		shadowOf(v).receiveResult(shadowOf(v).getNextStartedActivity(), Activity.RESULT_OK, null);
		assertEquals(HISTORY, shadowOf(web(v)).getLastLoadedUrl());
	}
}

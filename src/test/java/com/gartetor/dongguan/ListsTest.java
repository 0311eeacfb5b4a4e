/*
 * Robolectric tests of the notice, lecture, reader-guide and activity-booking screens. They run
 * against TestServer, which setUp starts before each test and which tests switch off with noServer
 * to force failures. Fragments are hosted in a fresh DefaultFragmentActivity, list rows are
 * rendered straight from the adapter, and background loads are awaited with TestServer.waitFor.
 * The late helper holds AsyncTasks back until a lifecycle step has finished, to check that screens
 * survive tasks ending after pause, stop or recreate. Booking tests make a booking by posting
 * straight to the submit URL, then expect the screens to report it as already made.
 */
package com.gartetor.dongguan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.chaoxing.core.DefaultFragmentActivity;
import com.gartetor.dongguan.document.WebResultInfo;
import com.gartetor.dongguan.fragment.ImageFromUrlFragment;
import com.gartetor.dongguan.fragment.abs.AbstractDetailFragment;
import com.gartetor.dongguan.fragment.libraryinfonotice.InfoNoticeListFragment;
import com.gartetor.dongguan.fragment.libraryinfonotice.LectureListFragment;
import com.gartetor.dongguan.fragment.service4reader.ActivityAppointmentListFragment;
import com.gartetor.dongguan.fragment.service4reader.ReaderGuideListFragment;
import com.gartetor.dongguan.fragment.service4reader.ReaderGuideSubListFragment;
import com.gartetor.dongguan.logic.AppointmentStateLoadTask;
import com.gartetor.dongguan.ui.ActivityAppointmentDetailActivity;
import com.gartetor.dongguan.ui.AppointmentSubmitActivity;
import com.gartetor.dongguan.ui.LectureDetailActivity;
import com.gartetor.dongguan.ui.PersonalCenterAndSettingsActivity;
import com.gartetor.dongguan.ui.ReaderGuideSubActivity;
import com.gartetor.dongguan.ui.WebContentActivity;
import com.gartetor.resource.ResourcePathGenerator;
import com.gartetor.school.SaveLoginInfo;
import com.gartetor.task.AsyncTaskListenerImpl;
import com.gartetor.util.Utils;
import com.gartetor.util.NetUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * The lists, detail screens and booking of tabs 资讯公告 and 读者服务.
 */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

	/**
	 * Cover image URL. Its cached file path comes from ResourcePathGenerator by URL, so the
	 * query-suffixed variants below get their own paths.
	 */
	private static final String COVER = "http://m.library.example/images/cover.png";

	@Before
	public void setUp() {
		TestServer.start();
	}

	/**
	 * executePendingTransactions runs the add now, so the fragment's view exists when host
	 * returns.
	 */
	private static <F extends Fragment> F host(F f) {
		FragmentActivity a = Robolectric.buildActivity(DefaultFragmentActivity.class).setup().get();
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
		a.getSupportFragmentManager().executePendingTransactions();
		return f;
	}

	/**
	 * Extras are name/value pairs read two at a time; an odd count throws
	 * ArrayIndexOutOfBoundsException at the last name.
	 */
	private static <A extends Activity> ActivityController<A> build(Class<A> type, String... extras) {
		Intent intent = new Intent();
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return Robolectric.buildActivity(type, intent);
	}

	private static <A extends Activity> A start(Class<A> type, String... extras) {
		return build(type, extras).setup().get();
	}

	private static ListView list(Fragment f) {
		return (ListView) f.getView().findViewById(R.id.lvContent);
	}

	private static View row(Fragment f, int i) {
		// Builds a fresh row view from the adapter, with no recycled view, so it reflects the
		// current data even for rows not on screen.
		return list(f).getAdapter().getView(i, null, list(f));
	}

	private static void waitCount(final Fragment f, final int n) {
		TestServer.waitFor(() -> list(f).getAdapter().getCount() == n);
	}

	private static String text(View v, int id) {
		TextView t = (TextView) v.findViewById(id);
		// A missing view yields an empty string instead of a NullPointerException, so polls can
		// run before the view exists.
		return t == null ? "" : t.getText().toString();
	}

	private static Intent click(Fragment f, int position) {
		// performItemClick with a null view still reaches the list's item click listener; the
		// launched intent is read from the host activity's shadow.
		list(f).performItemClick(null, position, position);
		return shadowOf(f.getActivity()).getNextStartedActivity();
	}

	/**
	 * Waits for the load-failed state and taps it with the server back.
	 */
	private static void retry(View root) {
		// Waits until the state text starts with the failure prefix. The server is started before
		// the tap, so the reload it triggers can succeed; the tap goes to the state text's parent
		// view.
		TestServer.waitFor(() -> text(root, R.id.tvLoadState).startsWith("载入失败"));
		TestServer.start();
		((View) root.findViewById(R.id.tvLoadState).getParent()).performClick();
	}

	/**
	 * Runs the step, then the tasks that it started, as when they end after it.
	 */
	private static void late(Runnable step) {
		// Tasks started by the step are queued instead of run. The executor is reset before the
		// queued tasks run, so any tasks they start in turn run normally.
		List<Runnable> held = new ArrayList<>();
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		step.run();
		ShadowPausedAsyncTask.overrideExecutor(null);
		held.forEach(Runnable::run);
		TestServer.waitFor(() -> true);
	}

	private static void waitToast(String text) {
		TestServer.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static boolean coverLoaded(Fragment f) {
		// A row's cover counts as loaded once its picture view uses FIT_XY scaling.
		return ((ImageView) row(f, 0).findViewById(R.id.ivPicture)).getScaleType() == ImageView.ScaleType.FIT_XY;
	}

	@Test
	public void noticeListPagesAndOpensNotice() {
		InfoNoticeListFragment f = host(new InfoNoticeListFragment());
		// The first page holds 20 rows. Selecting the last row loads the next page, which brings
		// the total to 25.
		waitCount(f, 20);
		assertEquals("暑期开馆时间调整", text(row(f, 0), R.id.tvItemTitle));
		assertEquals("2024-07-01", text(row(f, 0), R.id.tvItemContent));
		list(f).setSelection(19);
		waitCount(f, 25);
		// Row 24, the last of the second page, opens WebContentActivity with its title and a page
		// URL built from the notice id.
		Intent intent = click(f, 24);
		assertEquals(WebContentActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("移动图书馆上线", intent.getStringExtra("title"));
		assertEquals("http://m.library.example/dg/notice/page?id=1", intent.getStringExtra("url"));
	}

	@Test
	public void lectureRowsShowCoverAndFields() {
		// An empty category lists all lectures. Row 1 has no speaker and hides tvPosition, while
		// row 2 shows its organiser in that field.
		Fragment f = host(LectureListFragment.newInstance(""));
		waitCount(f, 4);
		View lecture = row(f, 0);
		assertEquals("城市历史文化漫谈", text(lecture, R.id.tvTitle));
		assertEquals("日期：2024-07-06 14:30", text(lecture, R.id.tvTime));
		assertEquals("类    型：讲座", text(lecture, R.id.tvType));
		assertEquals("主    讲：李明", text(lecture, R.id.tvPosition));
		assertEquals(View.INVISIBLE, row(f, 1).findViewById(R.id.tvPosition).getVisibility());
		assertEquals("主办方：市文化馆", text(row(f, 2), R.id.tvPosition));
		TestServer.waitFor(() -> coverLoaded(f));
		assertEquals("http://m.library.example/dg/article/page?id=3", click(f, 2).getStringExtra("url"));
	}

	@Test
	public void failedListRetriesAndEmptyListTellsSo() {
		// With no server the list shows the failed state, and retry starts the server and taps to
		// reload. Category 9 has no rows, so its state text turns to the no-data message.
		TestServer.noServer();
		InfoNoticeListFragment f = host(new InfoNoticeListFragment());
		retry(f.getView());
		waitCount(f, 20);
		Fragment empty = host(LectureListFragment.newInstance("9"));
		TestServer.waitFor(() -> text(empty.getView(), R.id.tvLoadState).equals("暂无数据"));
	}

	@Test
	public void lectureDetailShowsRowsAndKeepsPicture() throws Exception {
		ActivityController<LectureDetailActivity> c = build(LectureDetailActivity.class, "artcleId", "4", "title", "古籍展").setup();
		TestServer.waitFor(() -> c.get().findViewById(R.id.imageView) != null);
		// The activity is recreated once the picture view exists. Each container must still hold
		// exactly one child, so fragments are not added twice.
		Activity a = c.recreate().get();
		TestServer.waitFor(() -> text(a.findViewById(R.id.llPosition), R.id.tvContent).equals("二楼展厅")
				&& ((ImageView) a.findViewById(R.id.imageView)).getDrawable() != null);
		assertEquals(1, ((ViewGroup) a.findViewById(android.R.id.content)).getChildCount());
		assertEquals(1, ((ViewGroup) a.findViewById(R.id.flPicture)).getChildCount());
		assertEquals("古籍展", text(a.getWindow().getDecorView(), R.id.tvTitle));
		assertEquals(View.VISIBLE, a.findViewById(R.id.btnBack).getVisibility());
		assertEquals("2024-08-01 至 08-31", text(a.findViewById(R.id.llTime), R.id.tvContent));
		assertEquals("二楼展厅", text(a.findViewById(R.id.llPosition), R.id.tvContent));
		assertEquals(View.GONE, a.findViewById(R.id.llLibrary).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.llSpeaker).getVisibility());
		// Loading the detail stored the cover on disk, so with the server off ImageFromUrlFragment
		// still shows it from the file.
		assertTrue(new File(ResourcePathGenerator.getLocalImagePathByUrlMd5(COVER)).isFile());
		TestServer.noServer();
		Fragment again = host(ImageFromUrlFragment.newInstance(new AbstractDetailFragment.MyImageFragment(), COVER));
		assertNotNull(((ImageView) again.getView().findViewById(R.id.imageView)).getDrawable());
		String wide = COVER + "?wide";
		// A 1200x300 image saved under its cache path must come back as a bitmap 300 pixels wide.
		Utils.savePNG(Bitmap.createBitmap(1200, 300, Bitmap.Config.ARGB_8888), ResourcePathGenerator.getLocalImagePathByUrlMd5(wide));
		Fragment shown = host(ImageFromUrlFragment.newInstance(new AbstractDetailFragment.MyImageFragment(), wide));
		assertEquals(300, ((BitmapDrawable) ((ImageView) shown.getView().findViewById(R.id.imageView)).getDrawable()).getBitmap().getWidth());
		TestServer.start();
		String url = COVER + "?left";
		// The fragment is removed while its download is running. The loop waits up to 2000 x 5 ms
		// = 10 s for the file to appear while main-looper work is pending. It then idles the
		// looper, so the late callback runs against a detached fragment and the file must remain.
		Fragment left = host(ImageFromUrlFragment.newInstance(new AbstractDetailFragment.MyImageFragment(), url));
		left.getFragmentManager().beginTransaction().remove(left).commit();
		left.getFragmentManager().executePendingTransactions();
		File file = new File(ResourcePathGenerator.getLocalImagePathByUrlMd5(url));
		for (int i = 0; i < 2000 && !(file.isFile() && !shadowOf(Looper.getMainLooper()).isIdle()); i++) {
			Thread.sleep(5);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(file.isFile());
	}

	@Test
	public void webContentShowsUrlHtmlAndNotice() {
		Activity a = start(WebContentActivity.class, "url", "http://m.library.example/dg/notice/page?id=2", "title", "公告");
		WebView web = (WebView) a.findViewById(R.id.webView);
		assertEquals("http://m.library.example/dg/notice/page?id=2", shadowOf(web).getLastLoadedUrl());
		shadowOf(web).pushEntryToHistory("http://m.library.example/dg/notice/page?id=2");
		shadowOf(web).pushEntryToHistory("http://m.library.example/dg/notice/page?id=3");
		// Back first goes back in the WebView history through the two pushed entries, and finishes
		// only when no earlier page remains.
		a.onBackPressed();
		assertFalse(a.isFinishing());
		a.onBackPressed();
		assertTrue(a.isFinishing());
		// htmlContent is loaded as data, and recreate must leave a single child in webContent.
		Activity shown = build(WebContentActivity.class, "htmlContent", "<p>你好</p>").setup().recreate().get();
		assertEquals(1, ((ViewGroup) shown.findViewById(R.id.webContent)).getChildCount());
		WebView html = (WebView) shown.findViewById(R.id.webView);
		assertEquals("<p>你好</p>", shadowOf(html).getLastLoadDataWithBaseURL().data);
		// noticeInfoId makes the screen fetch the notice HTML; an unknown id such as 999 yields
		// the load-failed toast.
		WebView notice = (WebView) start(WebContentActivity.class, "noticeInfoId", "25").findViewById(R.id.webView);
		TestServer.waitFor(() -> shadowOf(notice).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(notice).getLastLoadDataWithBaseURL().data.contains("7月1日起"));
		start(WebContentActivity.class, "noticeInfoId", "999");
		waitToast("数据载入失败");
	}

	@Test
	public void readerGuideKeepsPersonalCenterFirst() {
		TestServer.noServer();
		// The reader guide first fails and is retried, then shows 4 rows with the personal-center
		// entry at row 0. Row 1 opens the sub-guide URL for g1.
		ReaderGuideListFragment f = host(new ReaderGuideListFragment());
		retry(f.getView());
		waitCount(f, 4);
		assertEquals("个人中心", text(row(f, 0), R.id.tvItemTitle));
		assertEquals(PersonalCenterAndSettingsActivity.class.getName(), click(f, 0).getComponent().getClassName());
		Intent intent = click(f, 1);
		assertEquals("借阅服务", intent.getStringExtra("title"));
		assertEquals(String.format(DGWebInterface.DG_READER_GUIDE_SUB, "g1"), intent.getStringExtra("url"));
	}

	@Test
	public void readerGuideSubShowsLeafOrList() {
		ActivityController<ReaderGuideSubActivity> c = build(ReaderGuideSubActivity.class, "url", String.format(DGWebInterface.DG_READER_GUIDE_SUB, "g2"));
		// The activity is paused, stopped and saved, then restarted, resumed and recreated, with
		// each step's tasks finishing only after the step. Leaf guide g2 then shows its HTML in a
		// single WebView.
		late(() -> c.setup().pause().stop().saveInstanceState(new Bundle()));
		late(() -> c.restart().resume().recreate());
		assertEquals(1, ((ViewGroup) c.get().findViewById(R.id.webContent)).getChildCount());
		WebView web = (WebView) c.get().findViewById(R.id.webView);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("总馆9:00-21:00"));
		TestServer.noServer();
		// Guide g1 has child entries, so after the retry a ReaderGuideSubListFragment is added
		// under the readerGuideWeb tag. Its first row opens the detail URL for g11.
		FragmentActivity branch = start(ReaderGuideSubActivity.class, "url", String.format(DGWebInterface.DG_READER_GUIDE_SUB, "g1"));
		retry(branch.getWindow().getDecorView());
		TestServer.waitFor(() -> branch.getSupportFragmentManager().findFragmentByTag("readerGuideWeb") != null);
		Fragment sub = branch.getSupportFragmentManager().findFragmentByTag("readerGuideWeb");
		assertTrue(sub instanceof ReaderGuideSubListFragment);
		waitCount(sub, 2);
		assertEquals(String.format(DGWebInterface.DG_READER_GUIDE_SUB_DETAIL, "g11"), click(sub, 0).getStringExtra("url"));
	}

	@Test
	public void activityListShowsRowsAndOpensDetail() {
		ActivityAppointmentListFragment f = host(new ActivityAppointmentListFragment());
		// Row 0 has a speaker and row 1 an organiser. Row 1 opens the detail screen with id 12
		// under the artcleId extra.
		waitCount(f, 2);
		assertEquals("日期：2024-07-20 10:00", text(row(f, 0), R.id.tvTime));
		assertEquals("主    讲：王老师", text(row(f, 0), R.id.tvPosition));
		assertEquals("主办方：市图书馆", text(row(f, 1), R.id.tvPosition));
		TestServer.waitFor(() -> coverLoaded(f));
		Intent intent = click(f, 1);
		assertEquals(ActivityAppointmentDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("12", intent.getStringExtra("artcleId"));
		assertEquals("版画展专场导览", intent.getStringExtra("title"));
	}

	@Test
	public void activityDetailChecksLoginAndState() {
		ActivityController<ActivityAppointmentDetailActivity> c = build(ActivityAppointmentDetailActivity.class, "artcleId", "11", "title", "绘本").setup();
		// Waits for the total count, then recreates, stops and saves with tasks held back. The
		// recreated screen must fill in again without adding fragments twice.
		TestServer.waitFor(() -> text(c.get().findViewById(R.id.llTotalCount), R.id.tvContent).equals("30"));
		late(() -> c.recreate().pause().stop().saveInstanceState(new Bundle()));
		Activity a = c.get();
		TestServer.waitFor(() -> text(a.findViewById(R.id.llTotalCount), R.id.tvContent).equals("30"));
		c.restart().resume();
		assertEquals(1, ((ViewGroup) a.findViewById(android.R.id.content)).getChildCount());
		assertEquals(1, ((ViewGroup) a.findViewById(R.id.flPicture)).getChildCount());
		assertEquals("0", text(a.findViewById(R.id.llCurCount), R.id.tvContent));
		View book = a.findViewById(R.id.btnMakeAppointment);
		// Logged out, booking shows a dialog. Once a login is saved, booking checks the state on
		// the server, then starts AppointmentSubmitActivity for a result whose msg extra becomes a
		// toast.
		book.performClick();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		SaveLoginInfo.saveLoginInfo(a, SaveLoginInfo.LOGIN_ONLINE, "t64", "pw", "王五", "t64@example.com", "139");
		book.performClick();
		TestServer.waitFor(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
		Intent submit = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(AppointmentSubmitActivity.class.getName(), submit.getComponent().getClassName());
		shadowOf(a).receiveResult(submit, Activity.RESULT_OK, new Intent().putExtra("msg", "预约成功"));
		assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
		// Posting the submit form directly books activity 11 for the saved account, so the next
		// tap reports it as already booked.
		NetUtil.post(DGWebInterface.DG_APPOINTMENT_SUBMIT, "id=11&account=t64");
		book.performClick();
		waitToast("您已预约过该活动");
	}

	@Test
	public void stateCheckSendsUsernameEncoded() throws Exception {
		assertEquals("可以预约", state("陈 晨&").getMessage());
		// The booking is posted with the username URL-encoded, including its space and '&'. The
		// task's state check finds it only if the task sends the name encoded the same way.
		NetUtil.post(DGWebInterface.DG_APPOINTMENT_SUBMIT, "id=12&account=" + URLEncoder.encode("陈 晨&", "UTF-8"));
		assertEquals("您已预约过该活动", state("陈 晨&").getMessage());
	}

	private static WebResultInfo state(String username) {
		// Runs the task for activity id 12 and the username, then polls until onPostExecute has
		// stored the result in the one-element array the listener captures.
		WebResultInfo[] result = new WebResultInfo[1];
		AppointmentStateLoadTask task = new AppointmentStateLoadTask();
		task.setAsyncTaskListener(new AsyncTaskListenerImpl() {
			@Override
			public void onPostExecute(Object info) {
				result[0] = (WebResultInfo) info;
			}
		});
		task.execute("12", username);
		TestServer.waitFor(() -> result[0] != null);
		return result[0];
	}

	@Test
	public void appointmentSubmitSendsFormOnce() {
		// Any activity serves as the context for saving the login; it is built but never created.
		Activity ctx = Robolectric.buildActivity(Activity.class).get();
		SaveLoginInfo.saveLoginInfo(ctx, SaveLoginInfo.LOGIN_ONLINE, "t65", "pw", "李四", "t65@example.com", "138");
		Activity a = start(AppointmentSubmitActivity.class, "appointment_id", "12", "key_title", "导览");
		// The account row is filled from the saved login and disabled, and the name row shows the
		// saved display name.
		EditText account = fill(a, R.id.nameLayout, null);
		assertEquals("t65", account.getText().toString());
		assertFalse(account.isEnabled());
		assertEquals("李四", fill(a, R.id.accountLayout, null).getText().toString());
		View submit = a.findViewById(R.id.btnSubmitAppointment);
		submit.performClick();
		// Validation stops at the empty age field before any request is sent.
		assertEquals("年龄：不能为空", ShadowToast.getTextOfLatestToast());
		fill(a, R.id.ageLayout, "30");
		fill(a, R.id.organizationLayout, "某单位");
		// With no server the submit shows the failure toast. After the restart, the submit
		// finishes with RESULT_OK and a msg extra.
		TestServer.noServer();
		submit.performClick();
		waitToast("提交失败");
		TestServer.start();
		submit.performClick();
		TestServer.waitFor(a::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("预约成功", shadowOf(a).getResultIntent().getStringExtra("msg"));
		// A second submission for the same id and account must report it as already booked.
		Activity again = start(AppointmentSubmitActivity.class, "appointment_id", "12");
		fill(again, R.id.ageLayout, "30");
		fill(again, R.id.organizationLayout, "某单位");
		again.findViewById(R.id.btnSubmitAppointment).performClick();
		waitToast("您已预约过该活动");
	}

	/**
	 * Returns the editInfo field of a form row, setting its text only when text is non-null.
	 */
	private static EditText fill(Activity a, int row, String text) {
		EditText edit = (EditText) a.findViewById(row).findViewById(R.id.editInfo);
		if (text != null) {
			edit.setText(text);
		}
		return edit;
	}
}

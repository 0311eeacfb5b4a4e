/*
 * Robolectric tests that follow push broadcasts into a notification and the message centre, a
 * WeChat share request through WXEntryActivity, WxDataGetActivity's routing for each
 * shareMediaType, and the subscription tab's channel list before and after a login. Broadcast work
 * is queued on the main looper, so idle() runs after each send before anything is checked. share()
 * builds WxDataGetActivity from an extInfo link, and each routing check reads the next activity it
 * started.
 */
package com.gartetor.dongguan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Robolectric.buildActivity;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.chaoxing.share.Constants;
import com.gartetor.bookstore.document.BookInfo;
import com.gartetor.bookstore.ui.OpdsBookDetailActivity;
import com.gartetor.document.WebViewerParams;
import com.gartetor.dongguan.ui.DGLogoActivity;
import com.gartetor.dongguan.ui.MainActivity;
import com.gartetor.dongguan.wxapi.WXEntryActivity;
import com.gartetor.dongguan.wxapi.WxDataGetActivity;
import com.gartetor.message.push.PushMessageListener;
import com.gartetor.messagecenter.MessageCenterActivity;
import com.gartetor.scholarship.ui.BookDetailActivity;
import com.gartetor.scholarship.ui.JournalDetailActivity;
import com.gartetor.school.LoginService;
import com.gartetor.school.SaveLoginInfo;
import com.gartetor.ui.RssItemActivity;
import com.gartetor.ui.WeiXinLoadingActivity;
import com.gartetor.ui.WebAppWebViewer;
import com.qq.xg.PushMessageManager;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

@RunWith(RobolectricTestRunner.class)
public class PushWeixinTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Runs every task queued on the main looper, which is where the broadcast receivers run here.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pushMessageReachesMessageCenter() {
		// The listener is cleared first, so only the click feedback broadcast can set the
		// PushMessageListener found afterwards.
		PushMessageManager.getInstance().setListener(null);
		app.sendBroadcast(new Intent(XGPushManager.ACTION_FEEDBACK).putExtra(XGPushManager.EXTRA_TYPE, XGPushManager.TYPE_CLICK));
		idle();
		assertTrue(PushMessageManager.getInstance().getListener() instanceof PushMessageListener);

		// A pushed title and content post a notification under R.drawable.video_view_play, and the
		// message centre lists them joined by a newline.
		app.sendBroadcast(new Intent(XGPushManager.ACTION_PUSH_MESSAGE).putExtra(XGPushManager.EXTRA_TITLE, "闭馆通知")
				.putExtra(XGPushManager.EXTRA_CONTENT, "周一闭馆"));
		idle();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(shadowOf(nm).getNotification(R.drawable.video_view_play));
		ListView lv = (ListView) buildActivity(MessageCenterActivity.class).setup().get().findViewById(R.id.lvMessage);
		assertEquals("闭馆通知\n周一闭馆", lv.getAdapter().getItem(0));
	}

	@Test
	public void weixinShareReachesWxDataGet() {
		// Builds a ShowMessageFromWX request as the WeChat SDK delivers it: the request's bundle
		// plus the command type and message token, sent to this package.
		WXAppExtendObject object = new WXAppExtendObject();
		object.extInfo = "dglib://share?shareMediaType=1&id=42";
		ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
		req.message = new WXMediaMessage(object);
		Bundle bundle = new Bundle();
		req.toBundle(bundle);
		bundle.putInt("_wxapi_command_type", ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX);
		bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
		MMessageActV2.Args args = new MMessageActV2.Args();
		args.targetPkgName = app.getPackageName();
		args.content = "weixin://share";
		args.bundle = bundle;
		assertTrue(MMessageActV2.send(app, args));

		// WXEntryActivity is built from the intent send() started; it forwards extInfo unchanged
		// to WxDataGetActivity and finishes.
		WXEntryActivity entry = buildActivity(WXEntryActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		Intent next = shadowOf(entry).getNextStartedActivity();
		assertEquals(WxDataGetActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(object.extInfo, next.getStringExtra("extInfo"));
		assertTrue(entry.isFinishing());
	}

	/**
	 * query is appended after shareMediaType=, so it starts with the type number followed by the
	 * other parameters.
	 */
	private static ActivityController<WxDataGetActivity> share(String query) {
		return buildActivity(WxDataGetActivity.class,
				new Intent().putExtra("extInfo", "dglib://share?shareMediaType=" + query)).setup();
	}

	@Test
	public void wxDataGetRoutesByType() throws Exception {
		// Type 4 starts the WxGoRssAction intent, which resolves to RssItemActivity and shows
		// content containing the id 42.
		ActivityController<WxDataGetActivity> rss = share("4&id=42");
		Intent next = shadowOf(rss.get()).getNextStartedActivity();
		assertEquals(Constants.WxAction.WxGoRssAction, next.getAction());
		assertEquals(RssItemActivity.class.getName(), app.getPackageManager().resolveActivity(next, 0).activityInfo.name);
		TextView tv = (TextView) buildActivity(RssItemActivity.class, next).setup().get().findViewById(R.id.tvContent);
		assertTrue(tv.getText().toString().contains("42"));
		// Stopping and restarting the share screen starts MainActivity.
		rss.stop().restart();
		assertEquals(MainActivity.class.getName(), shadowOf(rss.get()).getNextStartedActivity().getComponent().getClassName());

		// Type 0 goes through WeiXinLoadingActivity to BookDetailActivity with the dxNumber, and
		// languageType 0 yields a true LANGUAGE extra.
		next = shadowOf(share("0&d=d1&dxNumber=123&languageType=0").get()).getNextStartedActivity();
		assertEquals(WeiXinLoadingActivity.class.getName(), next.getComponent().getClassName());
		next = shadowOf(buildActivity(WeiXinLoadingActivity.class, next).setup().get()).getNextStartedActivity();
		assertEquals(BookDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("123", next.getCharSequenceExtra(BookDetailActivity.DX_NUMBER).toString());
		assertTrue(next.getBooleanExtra(BookDetailActivity.LANGUAGE, false));

		// Type 2 starts JournalDetailActivity directly.
		next = shadowOf(share("2&d=d1&dxNumber=123&languageType=1").get()).getNextStartedActivity();
		assertEquals(JournalDetailActivity.class.getName(), next.getComponent().getClassName());

		String json = "{\"title\":\"红楼梦\"}";
		// Encoding three times turns each { into %7B, then %257B, then %25257B, because % itself
		// encodes as %25.
		for (int i = 0; i < 3; i++) {
			json = URLEncoder.encode(json, "UTF-8");
		}
		next = shadowOf(share("3&json=" + json).get()).getNextStartedActivity();
		assertEquals(OpdsBookDetailActivity.class.getName(), next.getComponent().getClassName());
		// The json parameter is turned into a BookInfo passed to OpdsBookDetailActivity.
		assertNotNull((BookInfo) next.getParcelableExtra("bookInfo"));

		// A json value that is not JSON makes the screen finish with the loading_failed toast.
		assertTrue(share("3&json=nojson").get().isFinishing());
		assertEquals(app.getString(R.string.loading_failed), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void subscriptionListsChannels() {
		TestServer.start();
		// No @Before binds the login service in this class, so this test binds it itself.
		TestServer.bind(LoginService.class);
		DGLogoActivity logo = buildActivity(DGLogoActivity.class).setup().get();
		TestServer.waitFor(() -> logo.isFinishing());
		MainActivity host = buildActivity(MainActivity.class, shadowOf(logo).getNextStartedActivity()).setup().get();
		View tab = host.findViewById(R.id.ll_scription);
		ListView lv = (ListView) tab.findViewById(R.id.lvChannel);
		TestServer.waitFor(() -> lv.getCount() == 2);
		// Inside the main screen the subscription tab has a white background and hides its own
		// header bar and scanner button.
		assertEquals(Color.WHITE, ((ColorDrawable) tab.getBackground()).getColor());
		assertEquals(View.GONE, tab.findViewById(R.id.headerBar).getVisibility());
		assertEquals(View.GONE, tab.findViewById(R.id.ibtnScanner).getVisibility());
		// The first of the two channels opens WebAppWebViewer titled 新书推荐.
		lv.performItemClick(null, 0, 0);
		Intent next = shadowOf(host).getNextStartedActivity();
		assertEquals(WebAppWebViewer.class.getName(), next.getComponent().getClassName());
		assertEquals("新书推荐", ((WebViewerParams) next.getParcelableExtra("webViewerParams")).getTitle());
		// the tab made again after a login lists that reader's channels alone
		SaveLoginInfo.saveLoginInfo(host, SaveLoginInfo.LOGIN_ONLINE, "reader1", "123456", "张三", "", "");
		// Switching to tab 0 and back to tab 2 builds the subscription tab again after the login
		// is saved.
		for (int i : new int[] { 0, 2 }) {
			((RadioGroup) host.findViewById(R.id.rgContainer)).getChildAt(i).performClick();
			idle();
		}
		ListView again = (ListView) host.findViewById(R.id.lvChannel);
		// After the login the list holds one channel, and that channel's title is 馆藏查询.
		TestServer.waitFor(() -> again.getCount() == 1);
		again.performItemClick(null, 0, 0);
		next = shadowOf(host).getNextStartedActivity();
		assertEquals("馆藏查询", ((WebViewerParams) next.getParcelableExtra("webViewerParams")).getTitle());
	}
}

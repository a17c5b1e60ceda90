package quarovex.comm.gameapp.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;

import com.ha.HungryAppSdk;
import com.ha.dialog.CloseDialog;
import com.ha.util.GCMManager;

import net.elritor.hungrytext.A_MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;

import quarovex.comm.gameapp.AppConfig;
import quarovex.comm.gameapp.AppStart;
import quarovex.comm.gameapp.HAApplication;
import quarovex.comm.gameapp.R;
import quarovex.comm.gameapp.activity.MainActivity;
import quarovex.comm.gameapp.activity.PopupActivity;
import quarovex.comm.gameapp.activity.TutorialActivity;
import quarovex.comm.gameapp.db.PublicDB;
import quarovex.comm.gameapp.fragment.WebviewFragment;
import standin.StandInServer;

/**
 * The page's bridge in the running MainActivity, called as the page calls it.
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidBridgeTest {
	private StandInServer server;
	private Application app;
	private MainActivity main;
	private WebView webView;
	private AndroidBridge bridge;

	@Before
	public void startApp() throws Exception {
		server = StandInServer.shared();
		app = RuntimeEnvironment.getApplication();
		main = AppStart.start(null, MainActivity.class);
		webView = main.findViewById(R.id.haWebViewActivityWebView);
		bridge = (AndroidBridge) shadowOf(webView).getJavascriptInterface("android");
		HAApplication.ChatID = null;
	}

	@Test
	public void userIdIsKeptWhereServerCallsReadItAndGoesOutWithThePushToken() throws Exception {
		// The SDK stores a push token before anyone has logged in: kept, not sent
		GCMManager.with(main).storeFcmToken("token-1");
		AppStart.runUntil(() -> "token-1".equals(bridge.getGcmId()));
		assertEquals("token-1", bridge.getGcmId());

		bridge.UserData("gamer01");
		Map<String, String> update = awaitRequest("update", "USER", "userid", "gamer01");
		assertEquals("token-1", update.get("gcm"));

		// Every app server call carries the stored id
		new PublicDB(main).getString("notice");
		assertEquals("gamer01", lastRequest("get", "STRING").get("userid"));

		// UserData2 also tells the page that the push is confirmed
		bridge.UserData2("gamer02");
		awaitRequest("update", "USER", "userid", "gamer02");
		assertEquals("javascript:OnConfirmBox_loc('')", shadowOf(webView).getLastLoadedUrl());

		// Logout drops the id and the SDK's token
		bridge.logout();
		new PublicDB(main).getString("notice");
		assertNull(lastRequest("get", "STRING").get("userid"));
		AppStart.runUntil(() -> bridge.getFCMToken().isEmpty());
		assertEquals("", bridge.getFCMToken());

		bridge.app_address();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("javascript:app_address('" + HAUtil.encrypt(bridge.PhoneNum()) + "', '')", shadowOf(webView).getLastLoadedUrl());

		// The device id is made once and read back from the same store
		String deviceId = bridge.DeviceID();
		assertEquals(deviceId, bridge.DeviceID());
		assertEquals(deviceId, HAUtil.getSharedPreference(main, AppConfig.PREF_UUID));
	}

	@Test
	public void chatRoomRoutesItsPushesToThePage() {
		Intent push = new Intent().putExtra("data3", AppConfig.ROOT_URL + "memo/chat.php?chatkey=room7");
		bridge.RsRoom("room7");
		HungryAppSdk.config.onReceiveGcm(main, push, "msg", "title", "", null, null, 0, true, true, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("javascript:OnConfirmBox_ajax('')", shadowOf(webView).getLastLoadedUrl());

		bridge.QuitRoom();
		assertNull(HAApplication.ChatID);
		HungryAppSdk.config.onReceiveGcm(main, push, "msg", "title", "", null, null, 0, true, true, null);
		Bundle bundle = push.getBundleExtra("bundle");
		assertEquals(AppConfig.ROOT_URL + "memo/chat.php?chatkey=room7", bundle.getString("__menu_link__"));
	}

	@Test
	public void settingsToggleThePushAndTheLauncherAndOpenTheSystemSettings() {
		bridge.toggleEnablePush();
		assertFalse(HAUtil.getSharedPreference(main, AppConfig.PREF_PUSH_ENABLE, true));
		assertEquals("푸시가 해제되었습니다.", ShadowToast.getTextOfLatestToast());
		bridge.toggleEnablePush();
		assertTrue(HAUtil.getSharedPreference(main, AppConfig.PREF_PUSH_ENABLE, false));

		assertFalse(bridge.isLauncherEnabled());
		bridge.toggleEnableLauncher();
		assertTrue(bridge.isLauncherEnabled());
		assertEquals("런처 실행이 설정 되었습니다.", ShadowToast.getTextOfLatestToast());

		bridge.setPermission();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, lastStarted().getAction());
		bridge.setAccessibility();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, lastStarted().getAction());
	}

	@Test
	public void pageStartsAppsStoresAndLinks() throws Exception {
		bridge.ExecuteForPackage(main.getPackageName(), 1);
		assertEquals("quarovex.comm.gameapp.activity.SplashActivity", lastStarted().getComponent().getClassName());
		bridge.ExecuteForPackage("com.example.game", 1);
		assertEquals("market://details?id=com.example.game", lastStarted().getDataString());
		bridge.ExecuteForPackage("com.example.game", 0);
		assertNull(lastStarted());

		// As on a device, starting the missing app's (null) launch intent fails
		shadowOf(app).checkActivities(true);
		bridge.executeApp("com.example.game", "market://details?id=com.example.game");
		shadowOf(app).checkActivities(false);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("market://details?id=com.example.game", lastStarted().getDataString());

		bridge.windowOpen(AppConfig.ROOT_URL + "event.php");
		assertEquals(AppConfig.ROOT_URL + "event.php", lastStarted().getDataString());
		bridge.movieOpen("https://youtu.be/abc");
		assertEquals("com.google.android.youtube", lastStarted().getPackage());

		// KakaoTalk absent: the store; present: the kakaolink intent with the message
		String message = Base64.encodeToString("같이 해요".getBytes(), Base64.DEFAULT);
		bridge.kakaotalk(message);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("market://details?id=com.kakao.talk", lastStarted().getDataString());
		ComponentName kakao = new ComponentName("com.kakao.talk", "com.kakao.talk.SchemeActivity");
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("kakaolink");
		shadowOf(main.getPackageManager()).addActivityIfNotPresent(kakao);
		shadowOf(main.getPackageManager()).addIntentFilterForActivity(kakao, filter);
		bridge.kakaotalk(message);
		Uri link = lastStarted().getData();
		assertEquals("kakaolink", link.getScheme());
		assertEquals("같이 해요", link.getQueryParameter("msg"));
		assertEquals("hungryapp://StartActivity", new org.json.JSONObject(link.getQueryParameter("metainfo"))
				.getJSONArray("metainfo").getJSONObject(0).getString("executeurl"));
		Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse("hungryapp://StartActivity"));
		assertEquals("quarovex.comm.gameapp.activity.SplashActivity",
				main.getPackageManager().resolveActivity(back, 0).activityInfo.name);
	}

	@Test
	public void pageOpensTheAppsScreens() {
		bridge.open(AppConfig.ROOT_URL + "notice.php");
		shadowOf(Looper.getMainLooper()).idle();
		Intent web = lastStarted();
		assertEquals("com.ha.activity.HaWebViewActivity", web.getComponent().getClassName());
		assertEquals(AppConfig.ROOT_URL + "notice.php", web.getStringExtra("url"));

		bridge.popupWindow(AppConfig.ROOT_URL + "popup.php");
		PopupActivity popup = Robolectric.buildActivity(PopupActivity.class, lastStarted()).setup().get();
		ShadowWebView popupWeb = shadowOf((WebView) popup.findViewById(R.id.popupWebView));
		assertEquals(AppConfig.ROOT_URL + "popup.php", popupWeb.getLastLoadedUrl());
		assertTrue(popupWeb.getJavascriptInterface("android") instanceof AndroidBridge);

		bridge.tutorial();
		assertEquals(TutorialActivity.class.getName(), lastStarted().getComponent().getClassName());

		bridge.appWrite("free", "gamer01", "3", "77");
		Intent write = lastStarted();
		assertEquals(A_MainActivity.class.getName(), write.getComponent().getClassName());
		assertEquals(AppConfig.ROOT_URL, write.getStringExtra("url"));
		assertEquals("gamer01", write.getStringExtra("userid"));
		assertEquals("free", write.getStringExtra("bcode"));
		assertEquals("77", write.getStringExtra("pid"));
		assertEquals("3", write.getStringExtra("category"));
	}

	@Test
	public void checkedPackagesAreKeptInSQLite() {
		assertEquals("no", bridge.checkPackage("com.example.game"));
		assertEquals("ok", bridge.setInsert("com.example.game"));
		assertEquals("ok", bridge.setInsert("it's.game"));
		assertEquals("ok", bridge.checkPackage("com.example.game"));
		assertTrue(bridge.getCheckPackage("it's.game"));
		assertEquals("no", bridge.checkPackage("com.example"));

		assertEquals("ok", bridge.setDelete("com.example.game"));
		assertEquals("no", bridge.checkPackage("com.example.game"));
		assertEquals("ok", bridge.checkPackage("it's.game"));
		assertTrue(bridge.setDelete_("it's.game"));
		assertFalse(bridge.getCheckPackage("it's.game"));

		// A name with "where" in it is still a plain condition
		assertEquals("ok", bridge.setInsert("com.anywhere.game"));
		assertEquals("ok", bridge.setDelete("com.anywhere.game"));
		assertEquals("no", bridge.checkPackage("com.anywhere.game"));
	}

	@Test
	public void pageHelpersShowDialogsCopyAndAnswerThePage() throws Exception {
		bridge.showDialog("잠시만 기다려주세요");
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog && progress.isShowing());
		bridge.dismissDialog();
		assertFalse(progress.isShowing());

		server.addBanner("close", "c1").put("img", AppConfig.ROOT_URL + "banner/c1.png");
		bridge.showCloseDialog();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ShadowDialog.getLatestDialog() instanceof CloseDialog);
		awaitRequest("load", "BANNER", "table", "close");

		bridge.callAndroid("쿠폰 1234");
		shadowOf(Looper.getMainLooper()).idle();
		ClipboardManager clipboard = main.getSystemService(ClipboardManager.class);
		assertEquals("쿠폰 1234", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		bridge.sendToOpener("onPick", "a'b");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("javascript:onPick(\"a\\u0027b\")", shadowOf(webView).getLastLoadedUrl());
		bridge.smsReturn("01000000000", Base64.encodeToString("hi".getBytes(), Base64.DEFAULT));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("javascript:OnConfirmBox('')", shadowOf(webView).getLastLoadedUrl());

		HAUtil.putSharedPreference(main, "page_key", "v1");
		HAUtil.putSharedPreference(main, "page_flag", true);
		assertEquals("v1", bridge.getSharedPreferenceString("page_key"));
		assertTrue(bridge.getSharedPreferenceBoolean("page_flag", false));
		assertEquals("1.0.169", bridge.getAppVersion());
	}

	@Test
	public void webViewClientRoutesLinksByKind() {
		WebViewClient client = shadowOf(webView).getWebViewClient();

		assertTrue(client.shouldOverrideUrlLoading(webView, request("market://details?id=com.example.game")));
		assertEquals("market://details?id=com.example.game", lastStarted().getDataString());
		assertTrue(client.shouldOverrideUrlLoading(webView, request(AppConfig.ROOT_URL + "down/game.apk")));
		assertEquals(AppConfig.ROOT_URL + "down/game.apk", lastStarted().getDataString());

		// The memo pages, the first time, and the site root go to MainActivity's page
		assertTrue(client.shouldOverrideUrlLoading(webView, request(AppConfig.ROOT_URL + "memo/memo_list.php")));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(AppConfig.ROOT_URL + "memo/memo_list.php", shadowOf(webView).getLastLoadedUrl());
		assertFalse(client.shouldOverrideUrlLoading(webView, request(AppConfig.ROOT_URL + "board/list.php")));
		WebViewClient fresh = new HAWebViewClient(main, null);
		assertTrue(fresh.shouldOverrideUrlLoading(webView, request(AppConfig.ROOT_URL)));

		// Older WebViews hand T store links over by URL
		assertTrue(client.shouldOverrideUrlLoading(webView, "tstore://PRODUCT_VIEW/0000012345/0"));
		assertEquals("com.skt.skaf.A000Z00040", lastStarted().getComponent().getPackageName());

		// Other hosts go to the browser
		WebView other = new WebView(main);
		assertTrue(client.shouldOverrideUrlLoading(other, request("https://www.example.com/news")));
		assertEquals("https://www.example.com/news", lastStarted().getDataString());
		// and the app's own page stays usable
		assertTrue(client.shouldOverrideUrlLoading(webView, request("https://www.example.com/news")));
		assertFalse(shadowOf(webView).wasDestroyCalled());
	}

	@Test
	public void fragmentShowsItsUrlWithProgressExceptInAChatRoom() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction()
				.add(android.R.id.content, new WebviewFragment(AppConfig.ROOT_URL + "game/list.php")).commitNow();
		WebView fragmentWeb = host.findViewById(R.id.webview);
		ShadowWebView shadow = shadowOf(fragmentWeb);
		assertEquals(AppConfig.ROOT_URL + "game/list.php", shadow.getLastLoadedUrl());

		ProgressBar progress = host.findViewById(R.id.progress);
		shadow.getWebChromeClient().onProgressChanged(fragmentWeb, 40);
		assertEquals(View.VISIBLE, progress.getVisibility());
		assertEquals(40, progress.getProgress());

		((AndroidBridge) shadow.getJavascriptInterface("android")).RsRoom("room7");
		progress.setVisibility(View.GONE);
		shadow.getWebChromeClient().onProgressChanged(fragmentWeb, 50);
		assertEquals(View.GONE, progress.getVisibility());
	}

	// The newest started activity; older ones are dropped
	private Intent lastStarted() {
		Intent last = shadowOf(app).getNextStartedActivity();
		shadowOf(app).clearNextStartedActivities();
		return last;
	}

	private Map<String, String> lastRequest(String key, String value) {
		Map<String, String> last = null;
		for (Map<String, String> request : server.requests) {
			if (value.equals(request.get(key))) last = request;
		}
		return last;
	}

	private Map<String, String> awaitRequest(String key, String value, String key2, String value2) throws Exception {
		AppStart.runUntil(() -> lastRequest(key, value) != null && value2.equals(lastRequest(key, value).get(key2)));
		Map<String, String> request = lastRequest(key, value);
		assertEquals(value2, request == null ? null : request.get(key2));
		return request;
	}

	private static android.webkit.WebResourceRequest request(String url) {
		return new android.webkit.WebResourceRequest() {
			@Override public Uri getUrl() { return Uri.parse(url); }
			@Override public boolean isForMainFrame() { return true; }
			@Override public boolean isRedirect() { return false; }
			@Override public boolean hasGesture() { return true; }
			@Override public String getMethod() { return "GET"; }
			@Override public Map<String, String> getRequestHeaders() { return new java.util.HashMap<>(); }
		};
	}
}

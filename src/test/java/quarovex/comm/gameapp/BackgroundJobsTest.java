package quarovex.comm.gameapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.webkit.WebView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.RemoteMessage;
import com.ha.service.FCMService;
import com.ha.util.HaUtil;
import com.ha.util.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import quarovex.comm.gameapp.activity.MainActivity;
import quarovex.comm.gameapp.util.AndroidBridge;
import standin.StandInServer;

/**
 * The SDK's background jobs as the host drives them in the running app: pushes, tokens, reserved
 * pushes and app play.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {
	private Application app;
	private StandInServer server;
	private ShadowNotificationManager notifications;

	@Before
	public void setUp() throws Exception {
		server = StandInServer.shared();
		app = RuntimeEnvironment.getApplication();
		notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
	}

	private static RemoteMessage message(String... keyValues) {
		RemoteMessage.Builder builder = new RemoteMessage.Builder("sender@fcm.googleapis.com");
		for (int i = 0; i < keyValues.length; i += 2) builder.addData(keyValues[i], keyValues[i + 1]);
		return builder.build();
	}

	private static Intent push(String... keyValues) {
		Intent intent = new Intent();
		for (int i = 0; i < keyValues.length; i += 2) intent.putExtra(keyValues[i], keyValues[i + 1]);
		return intent;
	}

	private AndroidBridge bridge() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		return new AndroidBridge(activity, new WebView(activity));
	}

	private static String lastUrl(AndroidBridge bridge) throws Exception {
		java.lang.reflect.Method getWebView = com.ha.webkit.HaJavaScript.class.getDeclaredMethod("getWebView");
		getWebView.setAccessible(true);
		return shadowOf((WebView) getWebView.invoke(bridge)).getLastLoadedUrl();
	}

	@Test
	public void pushPostsTheAppsNotificationWithTheDataOverrides() throws Exception {
		FCMService service = Robolectric.setupService(FCMService.class);
		service.onMessageReceived(message(
				"notification_title", "SDK 제목", "notification_msg", "SDK 내용",
				"data1", "새 쪽지가 왔습니다", "data2", "쪽지", "data4", "쪽지 도착",
				"notification_id", "7", "notification_vibrate", "false", "notification_image", "ic_launcher",
				"notification_link", AppConfig.ROOT_URL + "memo/memo_list.php",
				"action_button", "[\"열기\"]", "action", "[\"quarovex.comm.gameapp.OPEN\"]",
				"action_class", "[\"com.ha.receiver.ZombieReceiver\"]"));

		AppStart.runUntil(() -> notifications.getNotification(7) != null);
		Notification n = notifications.getNotification(7);
		assertNotNull(n.extras.get(Notification.EXTRA_PICTURE));
		assertEquals("gcm_no_alert", n.getChannelId());
		assertEquals("쪽지", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("새 쪽지가 왔습니다", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("쪽지 도착", n.tickerText.toString());
		assertEquals(1, n.actions.length);
		assertEquals(AppConfig.ROOT_URL + "memo/memo_list.php", shadowOf(n.contentIntent).getSavedIntent().getDataString());
		assertEquals(1, PreferenceUtil.with(app).getInt(PreferenceUtil.PREF_BADGE_COUNT, 0));

		// The router's notification:// link posts the same way; a push without a message shows nothing.
		HaUtil.open(app, "notification://?title=" + "공지" + "&message=" + "점검 안내" + "&notification_id=8");
		assertEquals("점검 안내", notifications.getNotification(8).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		service.onMessageReceived(message("notification_title", "제목만", "notification_id", "9"));
		assertNull(notifications.getNotification(9));
	}

	@Test
	public void chatPushRunsInTheOpenChatOrLinksItsMenu() {
		List<String> loads = new ArrayList<>();
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				loads.add(intent.getStringExtra("url"));
			}
		}, new IntentFilter("quarovex.comm.gameapp.action.LOAD"));
		String chat = AppConfig.ROOT_URL + "memo/chat.php?chatkey=c1";

		HAApplication.ChatID = "c1";
		try {
			FCMService.Companion.showNotification(app, push("data1", "안녕", "data3", chat, "notification_id", "11"));
			FCMService.Companion.showNotification(app, push("data1", "읽음", "data3", chat + "&read=1", "notification_id", "12"));
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(List.of("javascript:OnConfirmBox_ajax('')", "javascript:read_ajax_form('')"), loads);

			// Another chat: the link goes with the notification as the menu link; id 0 becomes random.
			int before = notifications.size();
			FCMService.Companion.showNotification(app, push("data1", "다른 방", "data2", "채팅", "data3", AppConfig.ROOT_URL + "memo/chat.php?chatkey=c2"));
			assertEquals(2, loads.size());
			assertEquals(before + 1, notifications.size());
			Notification n = notifications.getAllNotifications().stream()
					.filter(it -> "채팅".equals(String.valueOf(it.extras.getCharSequence(Notification.EXTRA_TITLE)))).findFirst().get();
			Intent tap = shadowOf(n.contentIntent).getSavedIntent();
			assertEquals(AppConfig.ROOT_URL + "memo/chat.php?chatkey=c2", tap.getStringExtra("__menu_link__"));
			assertEquals("채팅", tap.getStringExtra("title"));
			assertEquals("다른 방", tap.getStringExtra("msg"));
			assertNull(notifications.getNotification(0));
		} finally {
			HAApplication.ChatID = null;
		}
	}

	@Test
	public void tokensReachTheAppServerOnceAUserIdIsStored() throws Exception {
		// Legacy GCM registration, before the page has told the user id: kept, not sent.
		Intent registration = new Intent("com.google.android.c2dm.intent.REGISTRATION")
				.addCategory(app.getPackageName()).putExtra("registration_id", "gcm-token-1");
		MainActivity main = AppStart.start(null, MainActivity.class);
		AndroidBridge bridge = (AndroidBridge) shadowOf((WebView) main.findViewById(R.id.haWebViewActivityWebView)).getJavascriptInterface("android");
		app.sendBroadcast(registration);
		AppStart.runUntil(() -> "gcm-token-1".equals(bridge.getGcmId()));
		assertEquals("gcm-token-1", bridge.getGcmId());
		assertEquals("gcm-token-1", bridge.getFCMToken());
		assertFalse(server.requests.stream().anyMatch(r -> "u-token".equals(r.get("userid"))));

		bridge.UserData("u-token");
		AppStart.runUntil(() -> "gcm-token-1".equals(server.userTokens.get("u-token")));
		assertEquals("gcm-token-1", server.userTokens.get("u-token"));

		// Firebase hands a new token.
		Robolectric.setupService(FCMService.class).onNewToken("fcm-token-2");
		AppStart.runUntil(() -> "fcm-token-2".equals(server.userTokens.get("u-token")));
		assertEquals("fcm-token-2", server.userTokens.get("u-token"));
		assertEquals("fcm-token-2", bridge.getGcmId());

		// A legacy GCM message is a push.
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
				.putExtra("notification_msg", "GCM 메시지").putExtra("notification_id", "21"));
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(notifications.getNotification(21));

		// Push off clears the stored id and token; Firebase, started with the app, deletes its
		// installation. A token request fails later (no Firebase server answers).
		bridge.toggleEnablePush();
		AppStart.runUntil(() -> bridge.getGCMId().isEmpty());
		assertEquals("", bridge.getGCMId());
		bridge.registerFCM();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void reservedPushIsPostedWhenItsAlarmFiresAndCancelRemovesIt() {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		Date at = new Date(System.currentTimeMillis() + 3600_000L);
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(at);

		FCMService.Companion.showNotification(app, push("notification_msg", "예약 알림", "notification_id", "31", "notification_reserve", time));
		assertNull(notifications.getNotification(31));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(at.getTime() / 1000 * 1000, alarm.getTriggerAtMs());
		Intent fired = shadowOf(alarm.operation).getSavedIntent();
		assertNull(fired.getStringExtra("notification_reserve"));
		app.sendBroadcast(fired);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("예약 알림", notifications.getNotification(31).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		// The same reserve time with reserve_cancel removes the alarm; a time that can't be read shows at once.
		FCMService.Companion.showNotification(app, push("notification_msg", "예약 알림", "notification_reserve", time, "reserve_cancel", "true"));
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		FCMService.Companion.showNotification(app, push("notification_msg", "바로", "notification_id", "32", "notification_reserve", "내일"));
		assertNotNull(notifications.getNotification(32));
	}

	@Test
	public void appPlayLaunchesTheAppAndReportsTheResultWhenTheAlarmFires() throws Exception {
		ComponentName game = new ComponentName("com.example.game", "com.example.game.Main");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(game);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(game, launcher);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		AndroidBridge bridge = bridge();

		bridge.startAppPlay("com.example.game", 60000, "reward-9");
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(bridge.isAppPlay());
		assertEquals("com.example.game", shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());

		app.sendBroadcast(shadowOf(alarm.operation).getSavedIntent());
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(bridge.isAppPlay());
		AppStart.runUntil(() -> server.appPlays.contains("com.example.game:1:reward-9")
				&& PreferenceUtil.with(app).get(PreferenceUtil.PREF_APP_PLAY_DATA).isEmpty());
		assertTrue(server.appPlays.contains("com.example.game:1:reward-9"));

		// Nothing pending, another action, no intent.
		new com.ha.receiver.AppPlayReceiver().onReceive(app, new Intent("com.ha.action.APP_PLAY"));
		PreferenceUtil.with(app).put(PreferenceUtil.PREF_APP_PLAY_PACKAGE_NAME, "com.example.game");
		new com.ha.receiver.AppPlayReceiver().onReceive(app, new Intent("other"));
		PreferenceUtil.with(app).put(PreferenceUtil.PREF_APP_PLAY_PACKAGE_NAME, "com.example.game");
		new com.ha.receiver.AppPlayReceiver().onReceive(app, null);
		AppStart.runUntil(() -> server.appPlays.size() >= 4);
		assertTrue(server.appPlays.contains("null:-200:"));
		assertTrue(server.appPlays.contains("com.example.game:-201:"));
		assertTrue(server.appPlays.contains("com.example.game:-100:"));
		assertFalse(bridge.isAppPlay());
	}
}

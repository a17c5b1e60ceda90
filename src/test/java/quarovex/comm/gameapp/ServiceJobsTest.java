package quarovex.comm.gameapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.accessibility.AccessibilityEvent;
import android.webkit.WebView;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.ha.HungryAppSdk;
import com.ha.service.LockScreenService;
import com.ha.service.WindowChangeDetectingService;
import com.ha.sqlite.CalendarDB;
import com.ha.util.HaUtil;
import com.ha.util.RunningAppCheckUtil;
import com.ha.util.WakeLockUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSettings;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Map;

import quarovex.comm.gameapp.lockscreen.LockScreenActivity;
import quarovex.comm.gameapp.activity.MainActivity;
import quarovex.comm.gameapp.util.AndroidBridge;
import quarovex.comm.gameapp.util.HAUtil;
import standin.StandInServer;

/**
 * Calendar reminders, the lock-screen service, location, the running-app check and the wake lock,
 * driven as the page and Android drive them.
 */
@RunWith(RobolectricTestRunner.class)
public class ServiceJobsTest {
	private Application app;
	private StandInServer server;
	private WebView webView;

	@Before
	public void setUp() throws Exception {
		server = StandInServer.shared();
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * The bridge of a page shown in an activity, as the web view hands it to the page.
	 */
	private AndroidBridge bridge() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		webView = new WebView(activity);
		activity.setContentView(webView);
		return new AndroidBridge(activity, webView);
	}

	private String lastUrl() {
		return shadowOf(webView).getLastLoadedUrl();
	}

	/**
	 * The id of the pending calendar work, or null.
	 */
	private String calendarWork() {
		try {
			for (WorkInfo info : WorkManager.getInstance(app).getWorkInfosForUniqueWork("CALENDAR").get()) {
				if (info.getState() == WorkInfo.State.ENQUEUED) return info.getId().toString();
			}
			return null;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void calendarSetSchedulesThePushesAndShowsEachAtItsTime() throws Exception {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long now = System.currentTimeMillis();
		server.calendars.put("u-cal", List.of(
				Map.of("idx", "1", "title", "출석", "message", "출석 체크 시간입니다", "push_time", format.format(new Date(now + 4000))),
				Map.of("idx", "2", "title", "이벤트", "message", "이벤트 시작", "link", "", "push_time", format.format(new Date(now + 3600_000))),
				Map.of("idx", "3", "message", "지난 알림", "push_time", format.format(new Date(now - 60_000))),
				Map.of("idx", "", "message", "번호 없는 알림", "push_time", format.format(new Date(now + 60_000)))));
		ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		MainActivity main = AppStart.start(null, MainActivity.class);
		webView = main.findViewById(R.id.haWebViewActivityWebView);
		AndroidBridge bridge = (AndroidBridge) shadowOf(webView).getJavascriptInterface("android");

		bridge.calendarSet("u-cal");
		AppStart.runUntil(() -> lastUrl().startsWith("javascript:calendarSetResultForAndroid"));
		assertEquals("javascript:calendarSetResultForAndroid('1' ,'SUCCESS');", lastUrl());
		assertEquals(3, new CalendarDB(app).select().size());
		String first = calendarWork();
		assertTrue(first != null);
		assertEquals(0, notifications.size());

		// At push_time the first push is shown and the next one (an hour later) takes its place.
		AppStart.runUntil(() -> notifications.size() > 0 && calendarWork() != null && !first.equals(calendarWork()));
		Notification shown = notifications.getAllNotifications().get(0);
		assertEquals("출석", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("출석 체크 시간입니다", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertTrue(calendarWork() != null && !first.equals(calendarWork()));
		assertEquals(1, notifications.size());

		bridge.calendarClear();
		AppStart.runUntil(() -> lastUrl().contains("CLD_CLEAR"));
		assertEquals("javascript:calendarSetResultForAndroid('1' ,'CLD_CLEAR');", lastUrl());
		assertEquals(0, new CalendarDB(app).select().size());
		AppStart.runUntil(() -> calendarWork() == null);
		assertNull(calendarWork());
	}

	@Test
	public void launcherToggleRunsTheLockScreenServiceAndScreenOffOpensTheLockScreen() {
		AndroidBridge bridge = bridge();
		HAUtil.putSharedPreference(app, "__ID__", "u-lock");
		ShadowSettings.setCanDrawOverlays(true);
		assertFalse(bridge.isLauncherEnabled());

		bridge.toggleEnableLauncher();
		assertTrue(bridge.isLauncherEnabled());
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(LockScreenService.class.getName(), start.getComponent().getClassName());
		ServiceController<LockScreenService> service = Robolectric.buildService(LockScreenService.class, start).create().startCommand(0, 1);
		Notification foreground = shadowOf(service.get()).getLastForegroundNotification();
		assertEquals("lock_screen", foreground.getChannelId());
		assertEquals(LockScreenService.NOTIFICATION_ID, shadowOf(service.get()).getLastForegroundNotificationId());

		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(app).clearNextStartedActivities();
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(LockScreenActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// Without the overlay permission the screen going off is remembered and the next screen-on
		// asks for the permission instead.
		ShadowSettings.setCanDrawOverlays(false);
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedActivity());
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app).getNextStartedActivity().getAction());
		ShadowSettings.setCanDrawOverlays(true);

		// Killed while enabled, it takes its notification along and is revived through ZombieReceiver.
		service.destroy();
		assertTrue(shadowOf(service.get()).getNotificationShouldRemoved());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(LockScreenService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		// Turned off, it stops and stays down.
		bridge.toggleEnableLauncher();
		assertFalse(bridge.isLauncherEnabled());
		Intent stop = shadowOf(app).getNextStartedService();
		assertTrue(stop.getBooleanExtra("stop", false));
		ServiceController<LockScreenService> stopping = Robolectric.buildService(LockScreenService.class, stop).create().startCommand(0, 2);
		assertTrue(shadowOf(stopping.get()).isStoppedBySelf());
		stopping.destroy();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void getLocationCallsBackWithTheIpLocationWhenPlayServicesDoNotAnswer() throws Exception {
		AppStart.runUntil(() -> HungryAppSdk.ipLocation != null);
		AndroidBridge bridge = bridge();

		bridge.getLocation("onLocation", 1000);
		AppStart.runUntil(() -> lastUrl() != null);
		assertEquals("javascript:onLocation('37.5665','126.978');", lastUrl());

		bridge.getEncryptLocation("onEncryptLocation", 1000, 500);
		AppStart.runUntil(() -> lastUrl().contains("onEncryptLocation"));
		assertEquals("javascript:onEncryptLocation('" + HaUtil.encrypt("37.5665") + "','" + HaUtil.encrypt("126.978") + "');", lastUrl());
		assertFalse(bridge.isGPSEnabled());
	}

	@Test
	public void runningAppCheckUsesTheAccessibilityServicesLastWindow() {
		AndroidBridge bridge = bridge();
		RunningAppCheckUtil check = new RunningAppCheckUtil(app);
		WindowChangeDetectingService service = Robolectric.setupService(WindowChangeDetectingService.class);
		AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
		event.setPackageName("com.example.game");
		service.onAccessibilityEvent(event);

		assertFalse(bridge.isActivatedAccessibilityService());
		assertFalse(check.isRunning("com.example.game"));

		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
				"com.example.reader/.Reader:" + app.getPackageName() + "/" + WindowChangeDetectingService.class.getName());
		assertTrue(bridge.isActivatedAccessibilityService());
		assertTrue(check.isRunning("com.example.game"));
		assertFalse(check.isRunning("com.example.other"));
	}

	@Test
	public void wakeLockIsHeldUntilTheScreenOffTimeout() {
		Settings.System.putInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 30000);
		WakeLockUtil.acquireWakeLockNaturally(app);
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
		assertTrue(lock.isHeld());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(lock.isHeld());
	}
}

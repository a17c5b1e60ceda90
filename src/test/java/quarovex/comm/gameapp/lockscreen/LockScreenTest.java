package quarovex.comm.gameapp.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.ha.HungryAppConfig;
import com.ha.activity.OpenUrlActivity;
import com.ha.view.VerticalViewPager;

import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import quarovex.comm.gameapp.AppStart;
import quarovex.comm.gameapp.R;
import quarovex.comm.gameapp.activity.SplashActivity;
import quarovex.comm.gameapp.lockscreen.adapter.CashBannerPagerAdapter;
import quarovex.comm.gameapp.lockscreen.adapter.InfinitePagerAdapter;
import quarovex.comm.gameapp.lockscreen.data.CashBannerData;
import quarovex.comm.gameapp.util.CashDB;
import quarovex.comm.gameapp.util.HAUtil;
import quarovex.comm.gameapp.util.SaveCashTask;
import standin.StandInCash;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
	private Application app;
	private StandInServer server;
	private CashDB db;
	/** Requests before this index were looked at already. */
	private int seen;

	@Before
	public void setUp() throws Exception {
		server = StandInServer.shared();
		server.cash = new StandInCash();
		app = RuntimeEnvironment.getApplication();
		HAUtil.putSharedPreference(app, "__ID__", "tester");
		seen = server.requests.size();
		db = new CashDB(app);
		AppStart.runUntil(() -> !db.isUpdateCashDBTaskRunning());
		if (!db.getAllCash().isEmpty()) db.deleteCash(db.getAllCash());
	}

	/** Turns the screen off as LockScreenReceiver reports it, and runs the started lock screen. */
	private LockScreenActivity screenOff() {
		HungryAppConfig.sOnScreenStateChangedListener.onScreenStateChanged(app, false);
		Intent intent = shadowOf(app).getNextStartedActivity();
		return Robolectric.buildActivity(LockScreenActivity.class, intent).setup().get();
	}

	/** The lock screen once the server's banners are stored with their images. */
	private LockScreenActivity lockScreenWithBanners() throws Exception {
		sync();
		LockScreenActivity lock = screenOff();
		AppStart.runUntil(() -> banner(lock, 0) != null);
		return lock;
	}

	private void sync() throws Exception {
		db.updateCashDB();
		AppStart.runUntil(() -> !db.isUpdateCashDBTaskRunning());
	}

	/** The banner on the page `offset` after the current one. */
	private static CashBannerData banner(LockScreenActivity lock, int offset) {
		VerticalViewPager pager = lock.findViewById(R.id.pager);
		CashBannerPagerAdapter adapter = (CashBannerPagerAdapter) pager.getAdapter();
		if (adapter == null || adapter.getCount() == 0) return null;
		return adapter.getItem((pager.getCurrentItem() + offset) % adapter.getCount());
	}

	/** Drags the slider's handle by (dx, dy); it stops on the ring of targets. */
	private static void drag(LockScreenActivity lock, float dx, float dy) {
		View slider = lock.findViewById(R.id.slider);
		float x = slider.getWidth() / 2f;
		float y = slider.getHeight() * 0.845f;
		long t = SystemClock.uptimeMillis();
		slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
		slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
	}

	/** The next request with key=value after those seen. */
	private Map<String, String> awaitRequest(String key, String value) throws Exception {
		AppStart.runUntil(() -> {
			for (int i = seen; i < server.requests.size(); i++) {
				if (value.equals(server.requests.get(i).get(key))) {
					seen = i + 1;
					return true;
				}
			}
			return false;
		});
		Map<String, String> found = server.requests.get(seen - 1);
		assertEquals(key + "=" + value, value, found.get(key));
		return found;
	}

	@Test
	public void screenOffShowsTheDefaultBannerThenTheSyncedBannersTopFirst() throws Exception {
		LockScreenActivity first = screenOff();
		AppStart.runUntil(() -> banner(first, 0) != null);
		assertEquals("0", banner(first, 0).idx);
		AppStart.runUntil(() -> db.getAllCash().size() == 3);
		first.finish();

		LockScreenActivity lock = screenOff();
		AppStart.runUntil(() -> banner(lock, 0) != null);
		// cash_top first, the others follow; points come from CASH_POINT
		assertEquals("2", banner(lock, 0).idx);
		assertEquals("state " + banner(lock, 0).state, 300, banner(lock, 0).playPoint);
		Set<String> rest = new HashSet<>();
		rest.add(banner(lock, 1).idx);
		rest.add(banner(lock, 2).idx);
		assertEquals(Set.of("1", "3"), rest);
		assertEquals("2", banner(lock, 3).idx);
		assertTrue(lock.findViewById(R.id.lockscreenUp).isShown());
	}

	@Test
	public void bannersGoneFromTheStoreLeaveTheLoopingPagerOnResume() throws Exception {
		LockScreenActivity lock = lockScreenWithBanners();
		db.deleteCash(find(db.getAllCash(), "3"));
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(lock);

		VerticalViewPager pager = lock.findViewById(R.id.pager);
		assertEquals(2, ((InfinitePagerAdapter) pager.getAdapter()).getRealCount());
		// Up from the first banner is the last one
		pager.setCurrentItem(pager.getCurrentItem() - 1, false);
		assertEquals(Set.of("1", "2"), LockScreenActivity.exposedCashBannerIdxSet);
	}

	@Test
	public void lockScreenClosesWhenTheServerOrTheCachedFlagSaysOff() throws Exception {
		server.cash.lockScreenEnabled = false;
		LockScreenActivity off = screenOff();
		AppStart.runUntil(off::isFinishing);
		assertTrue(off.isFinishing());
		assertFalse(HAUtil.getSharedPreference(app, "lockscreen_function_enable", true));

		// No answer: the cached flag decides
		server.cash.lockScreenEnabled = null;
		LockScreenActivity cachedOff = screenOff();
		AppStart.runUntil(cachedOff::isFinishing);
		assertTrue(cachedOff.isFinishing());

		HAUtil.putSharedPreference(app, "lockscreen_function_enable", true);
		LockScreenActivity cachedOn = screenOff();
		awaitRequest("check", "LOCK_SCREEN");
		AppStart.runUntil(() -> banner(cachedOn, 0) != null);
		assertFalse(cachedOn.isFinishing());
	}

	@Test
	public void syncInsertsUpdatesAndDeletesBannersAndTheirImages() throws Exception {
		// Syncs started together store each banner once
		new CashDB(app).updateCashDB();
		sync();
		assertEquals(3, db.getAllCash().size());
		File oldImage3 = find(db.getAllCash(), "3").cacheFile;
		assertTrue(oldImage3.exists());
		server.cash.banners.remove(2);
		server.cash.banners.get(0).put("cash_img", "cash/1-new.png");
		server.cash.banners.get(0).put("cash_name", "새 소식");
		server.cash.banners.add(StandInCash.banner("4", "", "video", "영상", "https://m.gameapp.example/v", 1, 2));
		sync();

		ArrayList<CashBannerData> stored = db.getAllCash();
		assertEquals(3, stored.size());
		assertNull(find(stored, "3"));
		assertFalse(oldImage3.exists());
		assertEquals("새 소식", find(stored, "1").name);
		assertEquals("cash/1-new.png", find(stored, "1").imgUrl);
		assertTrue(find(stored, "1").cacheFile.exists());
		assertEquals("video", find(stored, "4").type);
		assertTrue(find(stored, "4").cacheFile.exists());
	}

	private static CashBannerData find(ArrayList<CashBannerData> list, String idx) {
		for (CashBannerData data : list) if (idx.equals(data.idx)) return data;
		return null;
	}

	@Test
	public void unlockSavesThePointAndNotifiesWithTheServersPage() throws Exception {
		LockScreenActivity lock = lockScreenWithBanners();
		drag(lock, -10000, 0);
		assertTrue(lock.isFinishing());
		Map<String, String> save = awaitRequest("save", "CASH");
		assertEquals("0", save.get("cash_save_type"));
		assertEquals("2", save.get("cash_idx"));
		assertEquals("10", save.get("point"));

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		AppStart.runUntil(() -> shadowOf(nm).getNotification(1) != null);
		Notification notification = shadowOf(nm).getNotification(1);
		assertEquals("10 포인트가 적립되었습니다.", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertNotNull(nm.getNotificationChannel(notification.getChannelId()));
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
		assertTrue(open.getStringExtra("__SETURL__").endsWith("/join/pop_mileage_list.php"));
		assertEquals(10, (int) server.cash.points.get("tester"));
	}

	@Test
	public void pointsWaitFiveMinutesOnTheAppAndOnTheServer() throws Exception {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		new SaveCashTask(app, "1", "0", 10).execute();
		awaitRequest("save", "CASH");
		AppStart.runUntil(() -> !HAUtil.getSharedPreference(app, "got_unlock_point_time").isEmpty());

		// Within 5 minutes the app sends nothing
		SaveCashTask again = new SaveCashTask(app, "3", "0", 5);
		again.execute();
		AppStart.runUntil(() -> again.getStatus() == AsyncTask.Status.FINISHED);
		// A play point has its own wait
		new SaveCashTask(app, "1", "1", 20).execute();
		assertEquals("20", awaitRequest("save", "CASH").get("point"));

		// The server keeps its own time: its refusal is shown as it is
		HAUtil.putSharedPreference(app, "got_unlock_point_time", "2000-01-01 00:00:00");
		new SaveCashTask(app, "3", "0", 5).execute();
		awaitRequest("save", "CASH");
		AppStart.runUntil(() -> shadowOf(nm).getNotification(1).extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("분 후에"));
		assertEquals(30, (int) server.cash.points.get("tester"));
	}

	@Test
	public void sliderTargetsOpenTheAppOrRunTheBannersAction() throws Exception {
		LockScreenActivity lock = lockScreenWithBanners();
		drag(lock, 0, -10000);
		assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(lock.isFinishing());

		// The top banner installs a game: the pending point is kept, the install logged
		LockScreenActivity install = lockScreenWithBanners();
		drag(install, 10000, 0);
		JSONObject pending = new JSONObject(HAUtil.getSharedPreference(app, "save_point_package_json"));
		assertEquals("com.example.game", pending.getString("packageName"));
		assertEquals(300, pending.getInt("point"));
		Map<String, String> log = awaitRequest("insert", "CASH_INSTALL");
		assertEquals("2", log.get("cash_idx"));
		assertEquals("1", log.get("state"));
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(OpenUrlActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("market://details?id=com.example.game", opened.getStringExtra(OpenUrlActivity.EXTRA_URL));

		// The news banner saves its play point and opens its page
		LockScreenActivity news = lockScreenWithBanners();
		VerticalViewPager pager = news.findViewById(R.id.pager);
		pager.setCurrentItem(pager.getCurrentItem() + ("1".equals(banner(news, 1).idx) ? 1 : 2), false);
		drag(news, 10000, 0);
		Map<String, String> save = awaitRequest("save", "CASH");
		assertEquals("1", save.get("cash_idx"));
		assertEquals("1", save.get("cash_save_type"));
		assertEquals("20", save.get("point"));
		assertTrue(shadowOf(app).getNextStartedActivity().getStringExtra(OpenUrlActivity.EXTRA_URL).endsWith("news/view.php?no=1"));
	}

	@Test
	public void callButtonOpensTheDialerAndTheShownBannersAreCounted() throws Exception {
		LockScreenActivity lock = lockScreenWithBanners();
		VerticalViewPager pager = lock.findViewById(R.id.pager);
		String next = banner(lock, 1).idx;
		pager.setCurrentItem(pager.getCurrentItem() + 1, false);
		lock.findViewById(R.id.callButton).performClick();

		assertEquals(Intent.ACTION_DIAL, shadowOf(app).getNextStartedActivity().getAction());
		assertTrue(lock.isFinishing());
		String shown = awaitRequest("add", "CASH_EXPOSE_COUNT").get("cash_idxs");
		assertEquals("2".compareTo(next) < 0 ? "2, " + next : next + ", 2", shown);
		assertEquals(1, (int) server.cash.exposeCounts.get(next));
	}

	@Test
	public void favouriteAppsAreChosenInTheDrawerAndLaunched() throws Exception {
		LockScreenActivity lock = screenOff();
		View drawer = lock.findViewById(R.id.favoriteAppWindow);
		lock.findViewById(R.id.favoriteAppOffButton).performClick();
		assertTrue(drawer.isShown());
		lock.onBackPressed();
		assertFalse(drawer.isShown());
		lock.findViewById(R.id.favoriteAppOffButton).performClick();
		lock.findViewById(R.id.favoriteDim).performClick();
		assertFalse(drawer.isShown());
		lock.findViewById(R.id.favoriteAppOffButton).performClick();

		GridView grid = lock.findViewById(R.id.favoriteAppGrid);
		assertEquals(1, grid.getCount());
		grid.performItemClick(null, 0, 0);
		android.app.Dialog dialog = ShadowDialog.getLatestDialog();
		ListView apps = dialog.findViewById(R.id.selectAppList);
		AppStart.runUntil(() -> apps.getCount() > 0);
		apps.performItemClick(null, 0, 0);
		dialog.findViewById(R.id.yes).performClick();
		AppStart.runUntil(() -> grid.getCount() == 2);

		assertTrue(HAUtil.getSharedPreference(app, "favorite_apps").contains(app.getPackageName()));
		grid.performItemClick(null, 0, 0);
		assertEquals(app.getPackageName(), shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
		assertTrue(lock.isFinishing());
	}
}

package quarovex.comm.gameapp.lockscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.ha.HungryAppConfig;
import com.ha.view.VerticalViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import quarovex.comm.gameapp.AppStart;
import quarovex.comm.gameapp.R;
import quarovex.comm.gameapp.lockscreen.adapter.CashBannerPagerAdapter;
import quarovex.comm.gameapp.lockscreen.data.CashBannerData;
import quarovex.comm.gameapp.util.CashDB;
import quarovex.comm.gameapp.util.HAUtil;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {
	private Application app;
	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = StandInServer.shared();
		app = RuntimeEnvironment.getApplication();
		HAUtil.putSharedPreference(app, "__ID__", "tester");
	}

	/** Turns the screen off as LockScreenReceiver reports it, and runs the started lock screen. */
	private LockScreenActivity screenOff() {
		HungryAppConfig.sOnScreenStateChangedListener.onScreenStateChanged(app, false);
		Intent intent = shadowOf(app).getNextStartedActivity();
		return Robolectric.buildActivity(LockScreenActivity.class, intent).setup().get();
	}

	private static CashBannerData shownBanner(LockScreenActivity lock) {
		VerticalViewPager pager = lock.findViewById(R.id.pager);
		CashBannerPagerAdapter adapter = (CashBannerPagerAdapter) pager.getAdapter();
		return adapter == null || adapter.getCount() == 0 ? null : adapter.getItem(pager.getCurrentItem() % adapter.getCount());
	}

	@Test
	public void screenOffShowsTheDefaultBannerThenTheSyncedBannersTopFirst() throws Exception {
		LockScreenActivity first = screenOff();
		AppStart.runUntil(() -> shownBanner(first) != null);
		assertEquals("0", shownBanner(first).idx);
		CashDB db = new CashDB(app);
		AppStart.runUntil(() -> db.getAllCash().size() == 3);
		first.finish();

		LockScreenActivity lock = screenOff();
		AppStart.runUntil(() -> shownBanner(lock) != null);
		CashBannerData top = shownBanner(lock);
		assertEquals("2", top.idx);
		assertEquals(300, top.playPoint);
		assertTrue(lock.findViewById(R.id.lockscreenUp).isShown());
	}
}

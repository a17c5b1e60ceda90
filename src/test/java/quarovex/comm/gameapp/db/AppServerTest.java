package quarovex.comm.gameapp.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import com.ha.HungryAppConfig;
import com.ha.HungryAppSdk;
import com.ha.util.BannerManager.BannerData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.StandInServer;

/**
 * The app server (AppConfig.SERVER) as the SDK's banners and the app's callers use it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppServerTest {

	@Test
	public void bannersFeedTheSdkAndClicksAreCounted() throws Exception {
		StandInServer server = StandInServer.shared();
		Application app = RuntimeEnvironment.getApplication();
		Map<String, Object> first = server.addBanner("event_top", "11");
		first.put("img", "https://img.gameapp.example/11.png");
		first.put("url", "hungryapp://StartActivity");
		first.put("divider_height", 2);
		Map<String, Object> second = server.addBanner("event_top", "12");
		second.put("banner_img", "https://img.gameapp.example/12.png");
		second.put("event_url", "https://m.gameapp.example/event.php?no=12");
		second.put("sub_title", "새 \"이벤트\"");

		HungryAppConfig.BannerConfig banners = HungryAppSdk.config.getBannerConfig();
		List<BannerData> list = BannerData.listOf(banners.getBannerListJson(app, "event_top"));
		assertEquals(2, list.size());
		assertEquals("11", list.get(0).idx);
		assertEquals("hungryapp://StartActivity", list.get(0).url);
		assertEquals(2, list.get(0).dividerHeight);
		assertEquals("https://img.gameapp.example/12.png", list.get(1).image);
		assertEquals("https://m.gameapp.example/event.php?no=12", list.get(1).url);
		assertEquals("새 \"이벤트\"", list.get(1).subTitle);

		// A click is counted (and the SDK still opens the link).
		assertFalse(banners.clickBanner(app, "event_top", list.get(0)));
		assertEquals(Integer.valueOf(1), server.bannerClicks.get("event_top/11"));

		assertNull(BannerData.valueOf(banners.getBannerJson(app, "none")));
		assertTrue(BannerData.listOf(banners.getBannerListJson(app, "none")).isEmpty());
	}

	@Test
	public void publicCallsReportTheReferrerAndVersionAndReadBundlesAndStrings() throws Exception {
		StandInServer server = StandInServer.shared();
		PublicDB db = new PublicDB(RuntimeEnvironment.getApplication());

		db.checkReferrer("utm_source=friend&utm_medium=invite");
		assertTrue(server.referrers.contains("utm_source=friend&utm_medium=invite"));

		server.strings.put("notice", "점검 안내");
		assertEquals("점검 안내", db.getString("notice"));
		assertEquals("", db.getString("unknown"));

		Map<String, String> event = new HashMap<>();
		event.put("title", "출석 이벤트");
		event.put("days", "7");
		server.bundles.put("event", event);
		Bundle bundle = db.getBundle("event");
		assertEquals("출석 이벤트", bundle.getString("title"));
		assertEquals("7", bundle.getString("days"));

		db.setAppVersion("1.0.168");
		assertEquals("1.0.168", db.setAppVersion("1.0.169"));
	}
}

package com.ha.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.ha.HungryAppConfig;
import com.ha.HungryAppSdk;
import com.ha.R;
import com.ha.view.ScalableLayout;
import com.ha.webkit.HaJavaScript;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import quarovex.comm.gameapp.AppStart;
import quarovex.comm.gameapp.activity.MainActivity;
import standin.StandInServer;

/**
 * Intro and top banners: the banner JSON the app's BannerConfig would read from its BannerDB is
 * handed in here (that server side is not this test's), while clicks go to the app's own
 * BannerConfig.clickBanner.
 */
@RunWith(RobolectricTestRunner.class)
public class BannerManagerTest {
	/** An 8 x 4 PNG. */
	private static final String IMAGE = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAgAAAAECAIAAAA8r+mnAAAAEklEQVR4nGP4z8CAFWEXJUsCAFpeH+EeQoQoAAAAAElFTkSuQmCC";

	private HungryAppConfig appConfig;

	private void serveBanners(Map<String, String> lists) {
		appConfig = HungryAppSdk.config;
		HungryAppConfig.BannerConfig appBanners = appConfig.getBannerConfig();
		HungryAppSdk.config = new HungryAppConfig() {
			@Override
			public BannerConfig getBannerConfig() {
				return new BannerConfig() {
					@Override public String getBannerJson(Context context, String key) { return null; }
					@Override public String getBannerListJson(Context context, String key) { return lists.get(key); }
					@Override public boolean clickBanner(Context context, String key, BannerManager.BannerData data) {
						return appBanners.clickBanner(context, key, data);
					}
				};
			}
			@Override public void onRegisteredGcmId(Context context, String token) { }
			@Override public boolean onReceiveGcm(Context context, Intent intent, String message, String title, String ticker,
					String url, String image, int id, boolean badge, boolean vibrate, String icon) { return false; }
		};
		BannerManager.clearBannerTable();
	}

	@After
	public void restore() {
		if (appConfig != null) HungryAppSdk.config = appConfig;
		BannerManager.clearBannerTable();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static List<Dialog> shownIntroDialogs() {
		return ShadowDialog.getShownDialogs().stream()
				.filter(d -> d.isShowing() && d.findViewById(R.id.today) != null).collect(Collectors.toList());
	}

	@Test
	public void pageShowsIntroBannersWhoseClicksReachTheAppAndTodayHidesOne() throws Exception {
		MainActivity main = AppStart.start(null, MainActivity.class);
		HaJavaScript js = (HaJavaScript) shadowOf(main.<WebView>findViewById(quarovex.comm.gameapp.R.id.haWebViewActivityWebView)).getJavascriptInterface("android");
		Map<String, String> lists = new HashMap<>();
		lists.put("intro", "[{\"idx\":\"71\",\"img\":\"" + IMAGE + "\",\"url\":\"toast://?msg=first\"},"
				+ "{\"idx\":\"72\",\"banner_img\":\"" + IMAGE + "\",\"link\":\"toast://?msg=second\"}]");
		serveBanners(lists);
		StandInServer server = StandInServer.shared();

		js.showIntroBanner();
		AppStart.runUntil(() -> shownIntroDialogs().size() == 2);
		List<Dialog> dialogs = shownIntroDialogs();
		assertEquals(2, dialogs.size());
		ImageView banner = dialogs.get(0).findViewById(R.id.banner);
		AppStart.runUntil(() -> banner.getDrawable() != null);
		assertEquals(View.GONE, dialogs.get(0).findViewById(R.id.progress).getVisibility());

		banner.performClick();
		assertEquals("first", ShadowToast.getTextOfLatestToast());
		AppStart.runUntil(() -> server.requests.stream().anyMatch(r -> "BANNER".equals(r.get("click")) && "71".equals(r.get("idx"))));
		assertTrue(server.requests.stream().anyMatch(r -> "BANNER".equals(r.get("click")) && "intro".equals(r.get("table"))));

		// "don't show today" on the first; the next showing has only the second.
		dialogs.get(0).findViewById(R.id.today).performClick();
		assertFalse(dialogs.get(0).isShowing());
		js.dismissIntroBanner();
		idle();
		assertTrue(shownIntroDialogs().isEmpty());

		js.showIntroBanner();
		AppStart.runUntil(() -> !shownIntroDialogs().isEmpty());
		idle();
		assertEquals(1, shownIntroDialogs().size());
		assertNotNull(shownIntroDialogs().get(0).findViewById(R.id.close));
		shownIntroDialogs().get(0).findViewById(R.id.close).performClick();
		assertTrue(shownIntroDialogs().isEmpty());
	}

	@Test
	public void topBannerTakesTheImagesShapeAndOpensItsLink() throws Exception {
		MainActivity main = AppStart.start(null, MainActivity.class);
		Map<String, String> lists = new HashMap<>();
		lists.put("top", "[{\"idx\":\"9\",\"image\":\"" + IMAGE + "\",\"event_url\":\"toast://?msg=top\"}]");
		serveBanners(lists);

		BannerManager.TopBanner top = new BannerManager.TopBanner(main);
		main.setContentView(top.rootView);
		BannerManager.showTopBanner("top", new WeakReference<>(top));
		AppStart.runUntil(() -> top.banner.getDrawable() != null && top.banner.getVisibility() == View.VISIBLE);

		ScalableLayout slot = (ScalableLayout) top.banner.getParent();
		assertEquals(2f, slot.getScaleWidth() / slot.getScaleHeight(), 0.01f);
		top.banner.performClick();
		assertEquals("top", ShadowToast.getTextOfLatestToast());

	}
}

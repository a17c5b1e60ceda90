package com.dorretec.android;

import static com.dorretec.android.AdExample.PUBLISHER;
import static com.dorretec.android.AdExample.MEDIA;
import static com.dorretec.android.AdExample.find;
import static com.dorretec.android.AdExample.webContent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.brilavik.common.MZBtnUtils;
import com.dorretec.android.share.ShareUtil;
import com.dorretec.android.view.AdVideoPlayer;
import com.dorretec.android.view.AdView;
import com.dorretec.android.view.EndingAdView;
import com.dorretec.android.view.InterstitialView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import quarovex.comm.gameapp.AppStart;
import standin.AdServer;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AdSdkTest {

	private AdServer ads;

	@Before
	public void server() throws Exception {
		ads = StandInServer.shared().ads;
	}

	private long requests(String path, String section) {
		return ads.adRequests.stream().filter(r -> path.equals(r.get("path")) && section.equals(r.get("a_section"))).count();
	}

	@Test
	public void imageBannerFromXmlShowsTheImageRotatesAndClicksThroughTheLinkListener() throws Exception {
		AdExample.Host host = AdExample.startHost();
		List<String> links = new CopyOnWriteArrayList<>();
		host.imageBanner.setUseOutClickAction(true, "host");
		host.imageBanner.setAdLinkListener((key, url) -> links.add(key + " " + url));
		int impressions = ads.tracked("imp");
		long before = requests("/sdk.mezzo", "301");
		host.imageBanner.StartService();
		host.await("image:0");
		ImageView image = find(host.imageBanner, ImageView.class);
		assertNotNull(image);
		AppStart.runUntil(() -> ads.tracked("imp") > impressions);
		assertEquals(impressions + 1, ads.tracked("imp"));

		// rotatetime 30: the next ad is asked for and shown 30 seconds later
		AppStart.runUntil(() -> ads.tracked("imp") == impressions + 2);
		assertEquals(before + 2, requests("/sdk.mezzo", "301"));

		int clicks = ads.tracked("click");
		View banner = (View) image.getParent();
		while (!banner.getClass().getName().endsWith("SDKView")) banner = (View) banner.getParent();
		banner.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
		AppStart.runUntil(() -> ads.tracked("click") > clicks);
		assertEquals(clicks + 1, ads.tracked("click"));
		assertTrue(links.toString(), links.size() == 1 && links.get(0).startsWith("host http://127.0.0.1:") && links.get(0).contains(AdServer.LAND));

		host.imageBanner.StopService();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		Thread.sleep(500);
		assertEquals(before + 2, requests("/sdk.mezzo", "301"));
	}

	@Test
	public void htmlBannerFromCodeShowsTheHtmlAndSendsTheCodesInMi() throws Exception {
		ShadowBuild.setModel("SM G900+A&B");
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setNetworkOperatorName("S&K");
		ShareUtil.getInstance().DeviceBean = null;
		AdExample.Host host = AdExample.startHost();
		ads.rotateTime = "0";
		long before = requests("/mansdk.mezzo", "302");
		try {
			host.htmlBanner.StartService();
			host.await("html:0");
			// rotatetime "0": no rotation
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
			Thread.sleep(500);
			assertEquals(before + 1, requests("/mansdk.mezzo", "302"));
		} finally {
			ads.rotateTime = "30";
		}
		assertTrue(host.events.contains("html:paid=true"));
		assertEquals("<html><body>House banner h1</body></html>", webContent(find(host.htmlBanner, WebView.class)));

		Map<String, String> request = ads.adRequests.stream().filter(r -> "/mansdk.mezzo".equals(r.get("path"))).reduce((a, b) -> b).get();
		assertEquals(PUBLISHER + "/" + MEDIA + "/302", request.get("a_publisher") + "/" + request.get("a_media") + "/" + request.get("a_section"));
		assertEquals("0", request.get("i_rich_flag"));
		assertEquals("00000000-0000-4000-8000-000000000001", request.get("d_adid"));
		assertEquals("quarovex.comm.gameapp", request.get("d_app_id"));
		assertEquals("SMG900+A&B/S&K", request.get("d_model") + "/" + request.get("d_carrier"));
		Map<String, String> raw = StandInServer.shared().requests.stream().filter(r -> r.get("path").startsWith("/mansdk.mezzo")).reduce((a, b) -> b).get();
		assertEquals("2", raw.get("e_version"));
		assertEquals(2, raw.size() - 1);
	}

	@Test
	public void errorCodesReachTheListener() throws Exception {
		AdExample.Host host = AdExample.startHost();
		AdView noSection = new AdView(host, 0, 0, 1);
		noSection.setAdViewCode(PUBLISHER, MEDIA, "");
		List<Integer> codes = new CopyOnWriteArrayList<>();
		noSection.setAdListner(new com.dorretec.android.listner.AdListner() {
			@Override
			public void onFailedToReceive(View v, int code) {
				codes.add(code);
			}

			@Override
			public void onChargeableBannerType(View v, boolean paid) {
			}
		});
		noSection.StartService();
		AppStart.runUntil(() -> !codes.isEmpty());
		assertEquals(List.of(-600), codes);

		// no ad of the kind left: error_code 5
		List<Map<String, String>> kept = List.copyOf(ads.ads);
		ads.ads.removeIf(ad -> ad.get("kind").equals("ending"));
		try {
			EndingAdView ending = new EndingAdView(host, 0);
			ending.setAdViewCode(PUBLISHER, MEDIA, "309");
			ending.setAdListner(noSection.mAdListner);
			codes.clear();
			ending.startEndingAdView();
			AppStart.runUntil(() -> !codes.isEmpty());
			assertEquals(List.of(-700), codes);
		} finally {
			ads.ads.clear();
			ads.ads.addAll(kept);
		}
	}

	@Test
	public void sspFirstWhenTheServerSaysSoAndTheHouseAdWhenTheSspHasNone() throws Exception {
		AdExample.Host host = AdExample.startHost();
		ads.useSsp = true;
		List<Map<String, String>> kept = List.copyOf(ads.ads);
		try {
			int sspImpressions = ads.tracked("ssp_imp:s1");
			host.imageBanner.StartService();
			AppStart.runUntil(() -> ads.tracked("ssp_imp:s1") > sspImpressions);
			assertEquals(sspImpressions + 1, ads.tracked("ssp_imp:s1"));
			assertNotNull(find(host.imageBanner, ImageView.class));

			// the interstitial and the ending ad show the SSP image too
			host.interstitial.ShowInterstitialView_Ad();
			ActivityController<? extends Activity> inter = AdExample.startedActivity();
			assertTrue(inter.get().getIntent().getStringExtra("viewinfo").endsWith("/s1.png"));
			assertEquals(1, inter.get().getIntent().getIntExtra("mediatype", -1));
			long endings = requests("/flex.mezzo", "303");
			host.ending.startEndingAdView();
			AppStart.runUntil(() -> host.ending.mBaseLayout != null && host.ending.mBaseLayout.getBackground() instanceof BitmapDrawable);
			assertEquals(320, ((BitmapDrawable) host.ending.mBaseLayout.getBackground()).getBitmap().getWidth());
			assertEquals(endings + 1, requests("/flex.mezzo", "303"));

			ads.ads.removeIf(ad -> ad.get("kind").equals("ssp"));
			int impressions = ads.tracked("imp");
			host.htmlBanner.StartService();
			host.await("html:0");
			assertEquals("<html><body>House banner h1</body></html>", webContent(find(host.htmlBanner, WebView.class)));
			assertTrue(ads.adRequests.stream().anyMatch(r -> "/ssp.mezzo".equals(r.get("path")) && "302".equals(r.get("a_section"))));
		} finally {
			ads.useSsp = false;
			ads.ads.clear();
			ads.ads.addAll(kept);
		}
	}

	@Test
	public void interstitialOpensInterstitialViewAndItsCloseComesBack() throws Exception {
		AdExample.Host host = AdExample.startHost();
		host.interstitial.ShowInterstitialView_Ad();
		ActivityController<? extends Activity> controller = AdExample.startedActivity();
		InterstitialView view = (InterstitialView) controller.get();
		assertEquals("<html><body>Interstitial i1</body></html>", webContent(find(view.getWindow().getDecorView(), WebView.class)));
		assertTrue(host.events.contains("inter:0"));

		view.btn_close.performClick();
		assertTrue(view.isFinishing());
		controller.pause().stop().destroy();
		host.await("inter:opr=3");

		// the front view flicks: next and prev go back as opr_type 1 and 2
		host.interstitial.ShowFrontView(false);
		InterstitialView front = (InterstitialView) AdExample.startedActivity().get();
		assertEquals(View.VISIBLE, front.btn_next.getVisibility());
		front.btn_next.performClick();
		host.await("inter:opr=1");
		host.interstitial.ShowFrontView(false);
		((InterstitialView) AdExample.startedActivity().get()).btn_prev.performClick();
		host.await("inter:opr=2");
	}

	@Test
	public void endingAdShowsHtmlOrTheDownloadedImage() throws Exception {
		AdExample.Host host = AdExample.startHost();
		int impressions = ads.tracked("imp:e1");
		host.ending.startEndingAdView();
		host.await("ending:0");
		AppStart.runUntil(() -> host.ending.mBaseLayout != null && host.ending.mBaseLayout.getBackground() instanceof BitmapDrawable);
		assertEquals(300, ((BitmapDrawable) host.ending.mBaseLayout.getBackground()).getBitmap().getWidth());
		AppStart.runUntil(() -> ads.tracked("imp:e1") > impressions);
		assertEquals(impressions + 1, ads.tracked("imp:e1"));

		EndingAdView html = new EndingAdView(host, 0);
		html.setAdViewCode(PUBLISHER, MEDIA, "306");
		html.setAdListner(host.ending.mAdListner);
		host.events.clear();
		html.startEndingAdView();
		host.await("ending:0");
		assertEquals("<html><body>Ending ad e2</body></html>", webContent(find(html, WebView.class)));
	}

	@Test
	public void endingImageAdTapOpensTheLandingPageAndTracksTheClick() throws Exception {
		AdExample.Host host = AdExample.startHost();
		host.ending.startEndingAdView();
		AppStart.runUntil(() -> host.ending.mBaseLayout != null && host.ending.mBaseLayout.getBackground() instanceof BitmapDrawable);
		int clicks = ads.tracked("click:e1");
		AppStart.runUntil(MZBtnUtils::getIsDelayClick);
		host.ending.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
		assertTrue(AppStart.awaitNextActivity(host.getApplication()).getDataString().contains(AdServer.LAND + "?ad=e1"));
		AppStart.runUntil(() -> ads.tracked("click:e1") > clicks);
		assertEquals(clicks + 1, ads.tracked("click:e1"));
	}

	@Test
	public void playerInterfaceHandsOnTheVideoAndFiresItsTracking() throws Exception {
		AdExample.Host host = AdExample.startHost();
		host.player.initalize("", "");
		host.player.setCateContent("drama", "1");
		host.player.setAdViewCode(PUBLISHER, MEDIA, "305");
		AppStart.runUntil(() -> host.events.stream().anyMatch(e -> e.startsWith("player:")));
		assertTrue(host.events.toString(), host.events.stream().anyMatch(e -> e.startsWith("player:http://127.0.0.1:") && e.endsWith(AdServer.FILES + "v1.mp4")));

		int starts = ads.tracked("start:v1");
		host.player.start_chromecast();
		AppStart.runUntil(() -> ads.tracked("start:v1") > starts);
		assertEquals(starts + 1, ads.tracked("start:v1"));
	}

	@Test
	public void videoPlaysTheVastAdWithItsQuartilesThenClickAndSkip() throws Exception {
		AdExample.Host host = AdExample.startHost();
		String[] events = {"imp", "start", "firstQuartile", "midpoint", "thirdQuartile", "complete"};
		int[] before = new int[events.length];
		for (int i = 0; i < events.length; i++) before[i] = ads.tracked(events[i] + ":v1");
		AdExample.playVideo(host);
		host.await("video:1");
		AppStart.runUntil(() -> ads.tracked("complete:v1") > before[5]);
		for (int i = 0; i < events.length; i++) assertEquals(events[i], before[i] + 1, ads.tracked(events[i] + ":v1"));
		assertTrue(host.events.contains("video:duration=15000"));

		// another host: the click button from 3 s, the skip button from 5 s
		int clicks = ads.tracked("click:v1"), skips = ads.tracked("skip:v1");
		host = AdExample.startHost();
		AdExample.playVideo(host);
		AdVideoPlayer video = host.video;
		AppStart.runUntil(() -> video.m_AdClick.getVisibility() == View.VISIBLE);
		assertFalse(host.events.contains("video:-900"));
		video.m_AdClick.performClick();
		AppStart.runUntil(() -> ads.tracked("click:v1") > clicks);
		assertEquals(clicks + 1, ads.tracked("click:v1"));
		assertTrue(AppStart.awaitNextActivity(host.getApplication()).getDataString().contains(AdServer.LAND + "?ad=v1"));
		AppStart.runUntil(() -> video.mbSkipStatus && video.mbSkipConStatus && MZBtnUtils.getIsDelayClick());
		video.m_AdCount.performClick();
		AppStart.runUntil(() -> ads.tracked("skip:v1") > skips);
		assertEquals(skips + 1, ads.tracked("skip:v1"));
		assertTrue(host.events.contains("video:2"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the SDK's click debounce ends
	}
}

package com.dorretec.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorretec.android.listner.AdInterstitalListener;
import com.dorretec.android.network.UrlManager;
import com.dorretec.android.listner.AdListner;
import com.dorretec.android.listner.AdPlayListener;
import com.dorretec.android.listner.AdVideoPlayerListener;
import com.dorretec.android.util.AdPreferences;
import com.dorretec.android.view.AdInterstitialView;
import com.dorretec.android.view.AdPlayerInterface;
import com.dorretec.android.view.AdVideoPlayer;
import com.dorretec.android.view.AdView;
import com.dorretec.android.view.EndingAdView;
import com.dorretec.android.view.InterstitialView;
import com.dorretec.android.view.netus.AD3DView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.io.File;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import quarovex.comm.gameapp.AppStart;
import quarovex.comm.gameapp.R;
import quarovex.comm.gameapp.Start;
import standin.StandInServer;

/**
 * The ad SDK's example (README): a host activity with the SDK's views, run in Robolectric against
 * the stand-in ad server (standin.AdServer), printing what each view showed and the tracking
 * calls the server counted.
 */
public class AdExample {
	public static final String PUBLISHER = "101", MEDIA = "201";

	public static void main(String[] args) {
		Start.run(Run.class);
	}

	/**
	 * A host app's screen: an image banner from XML attributes, an HTML banner from code, an
	 * ending ad, and an interstitial and a video player that are not laid out.
	 */
	public static class Host extends Activity {
		public AdView imageBanner;
		public AdView htmlBanner;
		public EndingAdView ending;
		public AdInterstitialView interstitial;
		public AdPlayerInterface player;
		public AD3DView ad3d;
		public AdVideoPlayer video;
		/** What the views reported, as "view:code". */
		public final List<String> events = new CopyOnWriteArrayList<>();

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);

			// As the layout inflater would build <com.dorretec.android.view.AdView app:publisherCode=...>
			AttributeSet attrs = Robolectric.buildAttributeSet()
					.addAttribute(R.attr.publisherCode, PUBLISHER)
					.addAttribute(R.attr.mediaCode, MEDIA)
					.addAttribute(R.attr.sectionCode, "301")
					.addAttribute(R.attr.mediaType, "1")
					.build();
			imageBanner = new AdView(this, attrs);
			imageBanner.setAdListner(listener("image"));
			layout.addView(imageBanner, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));

			htmlBanner = new AdView(this, 0, 0, 0);
			htmlBanner.setAdViewCode(PUBLISHER, MEDIA, "302");
			htmlBanner.setAdListner(listener("html"));
			layout.addView(htmlBanner, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));

			ending = new EndingAdView(this, 1);
			ending.setAdViewCode(PUBLISHER, MEDIA, "303");
			ending.setAdListner(listener("ending"));
			layout.addView(ending, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 400));

			interstitial = new AdInterstitialView(this);
			interstitial.setAdViewCode(PUBLISHER, MEDIA, "304");
			interstitial.setAdListner(listener("inter"));
			interstitial.setInterstitalListener(new AdInterstitalListener() {
				@Override
				public void onInterstitalToReceive(AdInterstitialView v, int oprType) {
					events.add("inter:opr=" + oprType);
				}
			});

			player = new AdPlayerInterface(this);
			player.setAdPlayListener(new AdPlayListener() {
				@Override
				public void onResponseVideoURI(AdPlayerInterface v, String uri) {
					events.add("player:" + uri);
				}
			});
			video = new AdVideoPlayer(this);
			video.setAdViewCode(PUBLISHER, MEDIA, "308");
			video.setCateContent("drama", "1");
			video.setVcode("v1");
			video.setAdVideoPlayerListner(new AdVideoPlayerListener() {
				@Override
				public void onAdPlayerReceive(AdVideoPlayer v, int code) {
					events.add("video:" + code);
				}

				@Override
				public void onAdPlayerDurationReceive(AdVideoPlayer v, int duration) {
					events.add("video:duration=" + duration);
				}
			});
			layout.addView(video, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
			setContentView(layout);

			// the 3D overlay ad goes over this activity's content view
			ad3d = new AD3DView(this);
			ad3d.setAdViewCode(PUBLISHER, MEDIA, "307");
			ad3d.setAdListner(listener("3d"));
		}

		private AdListner listener(final String name) {
			return new AdListner() {
				@Override
				public void onFailedToReceive(View v, int code) {
					events.add(name + ":" + code);
				}

				@Override
				public void onChargeableBannerType(View v, boolean paid) {
					events.add(name + ":paid=" + paid);
				}
			};
		}

		/**
		 * Runs the main looper until the view has reported the event.
		 */
		public void await(String event) throws InterruptedException {
			AppStart.runUntil(() -> events.contains(event));
			if (!events.contains(event)) throw new AssertionError("no " + event + " in " + events);
		}
	}

	/**
	 * The host activity on a device with an advertising id: Robolectric has no Play services, so
	 * the id is the one the SDK would have fetched and kept before.
	 */
	public static Host startHost() throws Exception {
		StandInServer.shared();
		new AdPreferences(RuntimeEnvironment.getApplication()).setString("ad_id", "00000000-0000-4000-8000-000000000001");
		return Robolectric.buildActivity(Host.class).setup().get();
	}

	/**
	 * The activity the SDK started (InterstitialView), run as Android would.
	 */
	public static ActivityController<? extends Activity> startedActivity() throws Exception {
		Intent intent = AppStart.awaitNextActivity(RuntimeEnvironment.getApplication());
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, intent).setup();
	}

	/**
	 * What the device does for the video player: Robolectric's media player plays any source as a
	 * 15-second video; the surface appears and the decoder reports the video's size.
	 */
	public static void playVideo(Host host) throws InterruptedException {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(15000, 0));
		host.video.showAd();
		host.await("video:0");
		SurfaceView surface = find(host.video, SurfaceView.class);
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(surface.getHolder());
		}
		host.video.onVideoSizeChanged(host.video.mMediaPlayer, 1280, 720);
	}

	/**
	 * The widest bitmap an image view inside shows (the ad, not its icon), or null.
	 */
	public static Bitmap shownImage(View view) {
		Bitmap shown = null;
		if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable) {
			shown = ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				Bitmap found = shownImage(((ViewGroup) view).getChildAt(i));
				if (found != null && (shown == null || found.getWidth() > shown.getWidth())) shown = found;
			}
		}
		return shown;
	}

	public static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view) && view.getVisibility() == View.VISIBLE) return type.cast(view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) return found;
			}
		}
		return null;
	}

	/**
	 * What the web view was last given: its HTML, or its URL.
	 */
	public static String webContent(WebView view) {
		if (view == null) return null;
		ShadowWebView web = shadowOf(view);
		if (web.getLastLoadDataWithBaseURL() != null) return web.getLastLoadDataWithBaseURL().data;
		if (web.getLastLoadData() != null) {
			String data = web.getLastLoadData().data;
			return "base64".equals(web.getLastLoadData().encoding) ? new String(Base64.getMimeDecoder().decode(data), StandardCharsets.UTF_8) : data;
		}
		return web.getLastLoadedUrl();
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Run {
		@Test
		public void run() throws Exception {
			StandInServer server = StandInServer.shared();
			System.out.println("Ad server: " + UrlManager.DOMAIN);
			Host host = startHost();

			host.imageBanner.StartService();
			host.htmlBanner.StartService();
			host.await("image:0");
			host.await("html:0");
			AppStart.runUntil(() -> shownImage(host.imageBanner) != null && shownImage(host.imageBanner).getWidth() > 100);
			Bitmap banner = shownImage(host.imageBanner);
			System.out.println("Image banner (from XML): " + banner.getWidth() + "x" + banner.getHeight() + " image");
			System.out.println("HTML banner (from code): " + webContent(find(host.htmlBanner, WebView.class)));

			host.ending.startEndingAdView();
			host.await("ending:0");
			AppStart.runUntil(() -> host.ending.mBaseLayout != null && host.ending.mBaseLayout.getBackground() != null);
			System.out.println("Ending ad: " + host.ending.mBaseLayout.getBackground().getIntrinsicWidth() + "x"
					+ host.ending.mBaseLayout.getBackground().getIntrinsicHeight() + " image");

			host.interstitial.ShowInterstitialView_Ad();
			ActivityController<? extends Activity> inter = startedActivity();
			System.out.println("Interstitial: " + inter.get().getClass().getSimpleName() + " showing "
					+ webContent(find(inter.get().getWindow().getDecorView(), WebView.class)));
			((InterstitialView) inter.get()).btn_close.performClick();
			inter.pause().stop().destroy();
			host.await("inter:opr=3");
			System.out.println("Interstitial closed: opr_type 3");

			playVideo(host);
			host.await("video:1");
			System.out.println("Video: played to the end");

			host.player.initalize("", "");
			host.player.setCateContent("drama", "1");
			host.player.setAdViewCode(PUBLISHER, MEDIA, "305");
			AppStart.runUntil(() -> host.events.stream().anyMatch(e -> e.startsWith("player:")));
			host.player.start_chromecast();
			System.out.println("Player interface: " + host.events.stream().filter(e -> e.startsWith("player:")).findFirst().get());

			host.ad3d.startService();
			host.await("3d:0");
			AppStart.runUntil(() -> server.ads.tracked("imp:p1") > 0);
			System.out.println("3D ad: pack unzipped to files/pil/p1: " + new File(host.getFilesDir(), "pil/p1/data.nae").isFile());

			System.out.println("Listener events: " + host.events);
			System.out.println("Ad requests: " + server.ads.adRequests.size());
			System.out.println("Tracking calls: " + new TreeMap<>(server.ads.tracked));
		}
	}
}

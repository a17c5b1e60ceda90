package com.dorretec.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorretec.android.listner.AdInterstitalListener;
import com.dorretec.android.listner.AdListner;
import com.dorretec.android.listner.AdPlayListener;
import com.dorretec.android.util.AdPreferences;
import com.dorretec.android.view.AdInterstitialView;
import com.dorretec.android.view.AdPlayerInterface;
import com.dorretec.android.view.AdView;
import com.dorretec.android.view.EndingAdView;
import com.dorretec.android.view.netus.AD3DView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import quarovex.comm.gameapp.AppStart;
import quarovex.comm.gameapp.R;
import standin.StandInServer;

/**
 * The ad SDK's example (README): a host activity with the SDK's views, run in Robolectric against
 * the stand-in ad server (standin.AdServer), printing what each view showed and the tracking
 * calls the server counted.
 */
public class AdExample {
	public static final String PUBLISHER = "101", MEDIA = "201";

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Run.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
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
			Host host = startHost();

			host.imageBanner.StartService();
			host.htmlBanner.StartService();
			host.await("image:0");
			host.await("html:0");
			System.out.println("Image banner: " + find(host.imageBanner, ImageView.class));
			System.out.println("HTML banner: " + webContent(find(host.htmlBanner, WebView.class)));

			host.ending.startEndingAdView();
			host.await("ending:0");
			System.out.println("Ending ad: " + host.events);

			host.interstitial.ShowInterstitialView_Ad();
			Activity inter = startedActivity().get();
			System.out.println("Interstitial: " + inter.getClass().getName() + " "
					+ webContent(find(inter.getWindow().getDecorView(), WebView.class)));

			host.player.initalize("", "");
			host.player.setCateContent("drama", "1");
			host.player.setAdViewCode(PUBLISHER, MEDIA, "305");
			AppStart.runUntil(() -> host.events.stream().anyMatch(e -> e.startsWith("player:")));
			host.player.start_chromecast();

			host.ad3d.startService();
			host.await("3d:0");
			AppStart.runUntil(() -> server.ads.tracked("imp:p1") > 0);
			System.out.println("3D ad: " + new java.io.File(host.getFilesDir(), "pil/p1/data.nae").exists());

			AppStart.runUntil(() -> false);
			System.out.println("Events: " + host.events);
			System.out.println("Ad requests: " + server.ads.adRequests.size());
			System.out.println("Tracked: " + server.ads.tracked);
		}
	}
}

package com.dorretec.android;

import android.app.Activity;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.dorretec.android.listner.AdListner;
import com.dorretec.android.util.AdPreferences;
import com.dorretec.android.view.AdView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import quarovex.comm.gameapp.AppStart;
import quarovex.comm.gameapp.R;
import standin.StandInServer;

/**
 * The ad SDK's example (README): a host activity with the SDK's views, run in Robolectric against
 * the stand-in ad server (standin.AdServer).
 */
public class AdExample {
	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Run.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/**
	 * A host app's screen: an image banner from XML attributes and an HTML banner from code.
	 */
	public static class Host extends Activity {
		public AdView imageBanner;
		public AdView htmlBanner;
		/** What the views reported: "view:code". */
		public final List<String> events = new CopyOnWriteArrayList<>();

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Robolectric has no Play services: the advertising id is the one a device fetched before.
			new AdPreferences(this).setString("ad_id", "00000000-0000-4000-8000-000000000001");

			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			AttributeSet attrs = Robolectric.buildAttributeSet()
					.addAttribute(R.attr.publisherCode, "101")
					.addAttribute(R.attr.mediaCode, "201")
					.addAttribute(R.attr.sectionCode, "301")
					.addAttribute(R.attr.mediaType, "1")
					.build();
			imageBanner = new AdView(this, attrs);
			imageBanner.setAdListner(listener("image"));
			layout.addView(imageBanner, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 150));

			htmlBanner = new AdView(this, 0, 0, 0);
			htmlBanner.setAdViewCode("101", "201", "302");
			htmlBanner.setAdListner(listener("html"));
			layout.addView(htmlBanner, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 150));
			setContentView(layout);
		}

		private AdListner listener(final String name) {
			return new AdListner() {
				@Override
				public void onFailedToReceive(android.view.View v, int code) {
					events.add(name + ":" + code);
				}

				@Override
				public void onChargeableBannerType(android.view.View v, boolean bcharge) {
					events.add(name + ":paid=" + bcharge);
				}
			};
		}
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Run {
		@Test
		public void run() throws Exception {
			StandInServer server = StandInServer.shared();
			Host host = Robolectric.buildActivity(Host.class).setup().get();
			host.imageBanner.StartService();
			host.htmlBanner.StartService();
			AppStart.runUntil(() -> host.events.size() >= 4);
			System.out.println("Events: " + host.events);
			System.out.println("Requests: " + server.ads.adRequests);
			System.out.println("Tracked: " + server.ads.tracked);
		}
	}
}

package com.ha.adbox.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ha.adbox.sdk.receiver.ADBoxAppPlayReceiver;
import com.ha.adbox.sdk.util.HaPreferenceUtil;
import com.ha.adbox.sdk.util.HaUtil;
import com.ha.adbox.sdk.webkit.HaJavaScript;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import quarovex.comm.gameapp.AppStart;
import standin.AdBoxServer;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ADBoxAdTest {

	@Test
	public void startLoadsTheSpotsAdPageWithItsBridgeAndFinishCallsTheClosedListener() throws Exception {
		StandInServer server = StandInServer.shared();
		Application app = RuntimeEnvironment.getApplication();
		ADBoxAd.init(app, "key-1", "user-1");
		Activity[] closed = new Activity[1];
		ADBoxAd.setOnClosedListener("offerwall", activity -> closed[0] = activity);

		ADBoxAdActivity.start(app, "offerwall");
		ADBoxAdActivity activity = Robolectric.buildActivity(ADBoxAdActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();

		assertEquals("http://127.0.0.1:" + server.getPort() + AdBoxServer.PAGE_PATH + "?app_key=key-1&package_name=quarovex.comm.gameapp"
				+ "&sdk_version=3&spot_key=offerwall&ad_type=offerwall&userid=user-1", shadowOf(activity.holder.webView).getLastLoadedUrl());
		HaJavaScript bridge = (HaJavaScript) shadowOf(activity.holder.webView).getJavascriptInterface("android");
		assertEquals(169, bridge.getAppVersion());
		assertEquals("127.0.0.1", bridge.getIp());

		// A file input opens the chooser, and the picked file goes back to the page.
		Uri[][] picked = new Uri[1][];
		assertTrue(activity.holder.webView.chromeClient.onShowFileChooser(activity.holder.webView, value -> picked[0] = value, null));
		Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		assertArrayEquals(new Uri[] {Uri.parse("content://media/1")}, picked[0]);
		activity.finish();
		assertSame(activity, closed[0]);
	}

	@Test
	public void aSpotOpenedTwiceLoadsItsPageWithTheParametersOnce() throws Exception {
		StandInServer.shared();
		Application app = RuntimeEnvironment.getApplication();
		ADBoxAd.init(app, "key-1", "user-1");
		String[] urls = new String[2];
		for (int i = 0; i < 2; i++) {
			ADBoxAdActivity.start(app, "offerwall");
			ADBoxAdActivity activity = Robolectric.buildActivity(ADBoxAdActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
			urls[i] = shadowOf(activity.holder.webView).getLastLoadedUrl();
		}
		assertEquals(urls[0], urls[1]);
	}

	@Test
	public void adDataDefaultsToAnEnabledFullScreenPageHiddenUntilLoaded() {
		Context context = RuntimeEnvironment.getApplication();
		ADBoxAdData adData = ADBoxAdData.valueOf("{\"spot_key\":\"a\",\"url\":\"http://127.0.0.1/\"}");
		assertTrue(adData.enable);
		assertFalse(adData.startVisible);
		assertFalse(adData.enableErrorPage);
		ADBoxAdActivity.ViewHolder holder = new ADBoxAdActivity.ViewHolder(context, adData);
		assertSame(holder.rootView, holder.container);

		assertFalse(ADBoxAdData.valueOf("{\"enable\":\"0\"}").enable);
		assertNull(ADBoxAdData.valueOf(""));
		assertNull(ADBoxAdData.valueOf("not json"));
	}

	@Test
	public void appPlayReportsItsResultCodeToTheServer() throws Exception {
		StandInServer server = StandInServer.shared();
		Application app = RuntimeEnvironment.getApplication();
		int from = server.requests.size();
		HaUtil.startAppPlay(app, "com.example.game", 60000, "cash=10");
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		shadowOf(alarms).getNextScheduledAlarm().operation.send();
		Map<String, String> played = awaitPlayApp(server, from);
		assertEquals("com.example.game", played.get("package_name"));
		assertEquals("1", played.get("result"));
		assertEquals("cash=10", played.get("data"));

		ADBoxAppPlayReceiver receiver = new ADBoxAppPlayReceiver();
		from = server.requests.size();
		receiver.onReceive(app, new Intent(ADBoxAppPlayReceiver.ACTION_APP_PLAY));
		assertEquals("-200", awaitPlayApp(server, from).get("result"));
		from = server.requests.size();
		new HaPreferenceUtil(app).put(HaPreferenceUtil.KEY_APP_PLAY_PACKAGE_NAME, "com.example.game");
		receiver.onReceive(app, new Intent("com.example.OTHER"));
		assertEquals("-201", awaitPlayApp(server, from).get("result"));
		from = server.requests.size();
		new HaPreferenceUtil(app).put(HaPreferenceUtil.KEY_APP_PLAY_PACKAGE_NAME, "com.example.game");
		receiver.onReceive(app, null);
		assertEquals("-100", awaitPlayApp(server, from).get("result"));
	}

	private static Map<String, String> awaitPlayApp(StandInServer server, int from) throws InterruptedException {
		AppStart.runUntil(() -> server.requests.stream().skip(from).anyMatch(r -> "play_app".equals(r.get("mode"))));
		return server.requests.stream().skip(from).filter(r -> "play_app".equals(r.get("mode"))).findFirst().get();
	}
}

package quarovex.comm.gameapp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.ha.adbox.sdk.ADBoxAd;
import com.ha.adbox.sdk.ADBoxAdActivity;
import com.ha.adbox.sdk.ADBoxAdData;
import com.ha.adbox.sdk.webkit.HaJavaScript;
import com.jaldeto.hiddencardsdk.HiddenCard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import standin.StandInServer;

/**
 * The SDK example (README): in Robolectric, against the stand-in server, it does a host app's
 * part for the ADBox SDK and HiddenCard, and prints what each did.
 */
public class SdkExample {
	public static void main(String[] args) {
		Start.run(Run.class);
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Run {
		@Test
		public void run() throws Exception {
			StandInServer server = StandInServer.shared();
			Application app = RuntimeEnvironment.getApplication();

			// ADBox: the keys and the ad data (a server call, so off the main thread), then a spot's page
			// and its bridge as the page calls it
			Thread init = new Thread(() -> ADBoxAd.init(app, "example-app-key", "example-user"));
			init.start();
			init.join();
			ADBoxAdData adData = ADBoxAd.getAdData(app, "popup");
			System.out.println("ADBox spot: " + adData.spotKey + " (" + adData.adType + ", " + adData.width + " x " + adData.height + ")");
			ADBoxAd.setOnClosedListener("popup", activity -> System.out.println("ADBox closed: " + activity.getClass().getSimpleName()));
			ADBoxAdActivity.start(app, "popup");
			ADBoxAdActivity activity = Robolectric.buildActivity(ADBoxAdActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
			System.out.println("ADBox page: " + shadowOf(activity.holder.webView).getLastLoadedUrl());
			HaJavaScript bridge = (HaJavaScript) shadowOf(activity.holder.webView).getJavascriptInterface("android");
			System.out.println("ADBox bridge: app " + bridge.getAppVersionName() + " (" + bridge.getAppVersion() + "), Android "
					+ bridge.getAndroidVersion() + ", IP " + bridge.getIp());

			// ADBox app play: the page starts a game; a minute later the alarm reports it
			int from = server.requests.size();
			bridge.startAppPlay("com.example.game", 60000, "reward=10");
			shadowOf(Looper.getMainLooper()).idle();
			activity.finish();
			shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation.send();
			AppStart.runUntil(() -> server.requests.stream().skip(from).anyMatch(r -> "play_app".equals(r.get("mode"))));
			Map<String, String> played = server.requests.stream().skip(from).filter(r -> "play_app".equals(r.get("mode"))).findFirst().get();
			System.out.println("ADBox app play: " + played.get("package_name") + " result " + played.get("result") + " data " + played.get("data"));

			// HiddenCard: the first run of this install is reported once
			shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
			shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("350000000000001");
			HiddenCard.ApplicationStarted(1, app, "1001");
			SharedPreferences hiddenCard = app.getSharedPreferences("__HIDDENCARD_SDK__", Context.MODE_PRIVATE);
			AppStart.runUntil(() -> hiddenCard.getBoolean("__HIDDENCARD_SDK_EXECUTED__", false));
			System.out.println("HiddenCard: credited " + server.reward.credited + ", done " + hiddenCard.getBoolean("__HIDDENCARD_SDK_EXECUTED__", false));
		}
	}
}

package quarovex.comm.gameapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.ha.util.HaUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import quarovex.comm.gameapp.activity.MainActivity;
import quarovex.comm.gameapp.activity.SplashActivity;
import standin.StandInServer;
import quarovex.comm.gameapp.util.AndroidBridge;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void splashOpensMainActivityWithTheSiteAndTheBridge() throws Exception {
		MainActivity main = AppStart.start(null, MainActivity.class);
		ShadowWebView webView = shadowOf((WebView) main.findViewById(R.id.haWebViewActivityWebView));

		assertEquals(AppConfig.ROOT_URL, webView.getLastLoadedUrl());
		assertTrue(AppConfig.ROOT_URL.startsWith("http://127.0.0.1:"));
		assertTrue(webView.getJavascriptInterface("android") instanceof AndroidBridge);
	}

	@Test
	public void setUrlIsHandedOnAndLoadBroadcastsReachTheWebView() throws Exception {
		Intent extras = new Intent().putExtra(AppConfig.EXTRA_URL, AppConfig.ROOT_URL + "join/pop_mileage_list.php");
		MainActivity main = AppStart.start(extras, MainActivity.class);
		ShadowWebView webView = shadowOf((WebView) main.findViewById(R.id.haWebViewActivityWebView));
		assertEquals(AppConfig.ROOT_URL + "join/pop_mileage_list.php", webView.getLastLoadedUrl());

		Intent load = new Intent(main, MainActivity.MainActivityReceiver.class)
				.setAction("quarovex.comm.gameapp.action.LOAD").putExtra("url", "javascript:OnConfirmBox_ajax('')");
		HaUtil.sendLocalBroadcast(main, load);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("javascript:OnConfirmBox_ajax('')", webView.getLastLoadedUrl());
	}

	@Test
	public void splashStopsAtTheUpdateDialogWhenTheServerHasANewerVersion() throws Exception {
		StandInServer server = StandInServer.shared();
		server.latestVersionCode = BuildConfig.VERSION_CODE + 1;
		// A start earlier in this JVM set it; a fresh process runs the whole splash.
		com.ha.template.HaSplashActivity.skipSplash = false;
		try {
			Application app = RuntimeEnvironment.getApplication();
			Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
			AppStart.runUntil(() -> ShadowDialog.getLatestDialog() != null);
			Dialog dialog = ShadowDialog.getLatestDialog();
			dialog.findViewById(com.ha.R.id.yes).performClick();
			shadowOf(Looper.getMainLooper()).idle();

			assertEquals("market://details?id=quarovex.comm.gameapp", shadowOf(app).getNextStartedActivity().getDataString());
			assertTrue(splash.isFinishing());
		} finally {
			server.latestVersionCode = 0;
		}
	}
}

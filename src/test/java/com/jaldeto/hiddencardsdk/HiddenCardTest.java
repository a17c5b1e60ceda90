package com.jaldeto.hiddencardsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import quarovex.comm.gameapp.AppStart;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HiddenCardTest {

	@Test
	public void theFirstRunIsReportedUntilTheServerTakesItThenNeverAgain() throws Exception {
		StandInServer server = StandInServer.shared();
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("350000000000017");
		HiddenCard_Data.data = null;
		SharedPreferences done = app.getSharedPreferences("__HIDDENCARD_SDK__", Context.MODE_PRIVATE);

		// refused (no advert): tried again at the next start
		assertEquals("02", start(app, null));
		assertFalse(done.getBoolean("__HIDDENCARD_SDK_EXECUTED__", false));
		assertEquals("01", start(app, "77"));
		assertTrue(done.getBoolean("__HIDDENCARD_SDK_EXECUTED__", false));
		assertTrue(server.reward.credited.contains("350000000000017/77"));

		int sent = server.requests.size();
		HiddenCard.ApplicationStarted(0, app, "77");
		Thread.sleep(500);
		assertEquals(sent, server.requests.size());

		// a new install that the server credited before (AAE0006) is done as well
		done.edit().clear().commit();
		assertEquals("02", start(app, "77"));
		assertTrue(done.getBoolean("__HIDDENCARD_SDK_EXECUTED__", false));
	}

	/** Starts the app's run report and returns the result_code it got. */
	private static String start(Application app, String advertIdx) throws InterruptedException {
		SharedPreferences debug = app.getSharedPreferences("__HIDDENCARD_SDK_TEST_", Context.MODE_PRIVATE);
		debug.edit().remove("onPostExecute(result_data)").commit();
		HiddenCard.ApplicationStarted(0, app, advertIdx);
		AppStart.runUntil(() -> debug.contains("onPostExecute(result_data)"));
		return debug.getString("onPostExecute(result_data)", null);
	}
}

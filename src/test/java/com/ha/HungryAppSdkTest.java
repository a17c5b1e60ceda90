package com.ha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.app.NotificationManager;

import com.ha.server.HaServer;
import com.ha.service.LockScreenService;
import com.ha.util.HaUtil;
import com.ha.util.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import quarovex.comm.gameapp.AppConfig;
import quarovex.comm.gameapp.R;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HungryAppSdkTest {

    @Test
    public void appInitKeepsItsSettingsAndPreparesChannelsAndTheLockScreen() {
        // HAApplication.onCreate has run HungryAppSdk.init as the app does.
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        assertNotNull(manager.getNotificationChannel("gcm"));
        assertNotNull(manager.getNotificationChannel("gcm_no_alert"));
        assertNotNull(manager.getNotificationChannel("lock_screen"));

        assertEquals(AppConfig.THEME_COLOR, HungryAppSdk.sThemeColor);
        assertEquals("GOOGLE_PLAY", HaUtil.getAppStore(app));
        assertEquals(R.drawable.ic_launcher_white, PreferenceUtil.with(app).getInt(PreferenceUtil.PREF_PUSH_SMALL_ICON, 0));
        assertEquals("게임앱 런처가 실행 중입니다.", PreferenceUtil.with(app, "hungryapp-sdk").get(LockScreenService.PREF_LOCK_SCREEN_NOTIFICATION_MSG));
    }

    @Test
    public void theIpLocationLookupSendsNoDeviceIdentifiers() throws Exception {
        StandInServer server = StandInServer.shared();
        assertEquals(server.ipLocation, new HaServer(RuntimeEnvironment.getApplication()).getIpLocation().getString("loc"));
        Map<String, String> lookup = server.requests.stream().filter(r -> StandInServer.IPINFO_PATH.equals(r.get("path"))).reduce((a, b) -> b).get();
        assertFalse(lookup.toString(), lookup.containsKey("device_id") || lookup.containsKey("app"));
    }
}

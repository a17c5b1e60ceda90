package com.ha;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.ha.dialog.CloseDialog;
import com.ha.server.HaServer;
import com.ha.service.LockScreenService;
import com.ha.template.HaSplashActivity;
import com.ha.util.GCMManager;
import com.ha.util.HaLog;
import com.ha.util.HaUtil;
import com.ha.util.PreferenceUtil;
import com.ha.webkit.HaWebView;

/**
 * Entry point of the SDK: the app calls init once from its Application.onCreate.
 */
public class HungryAppSdk {

    public static HungryAppConfig config;

    /**
     * The app's main colour (0 = none): status bar, progress wheels and dialogs use it.
     */
    public static int sThemeColor = 0;
    /**
     * -1 uses sThemeColor, -999 leaves the status bar alone.
     */
    public static int sStatusBarColor = -1;
    public static boolean sIsEnabledColorStatusBar = true;
    public static boolean sIsFullScreen = false;

    public static boolean defaultWebViewSwipeRefreshEnable = true;
    public static boolean defaultWebViewProgressEnable = true;

    /**
     * Location used by GpsManager when no fix can be had.
     */
    public static LatLng ipLocation;

    private static Context sApplicationContext;

    public static void init(Context context, int themeColor, String store, HungryAppConfig appConfig) {
        sApplicationContext = context.getApplicationContext();
        sThemeColor = themeColor;
        config = appConfig;

        if (!TextUtils.isEmpty(store)) {
            PreferenceUtil.with(sApplicationContext).put(PreferenceUtil.PREF_APP_STORE, store);
        }

        createNotificationChannels(sApplicationContext);
        loadIpLocation(sApplicationContext);

        // lockScreen(…) was called: the service runs while the user (or its default) enables it.
        if (HungryAppConfig.sOnScreenStateChangedListener != null) {
            LockScreenService.start(sApplicationContext);
        }
    }

    /**
     * Fills ipLocation in the background from the "loc" ("lat,lng") of the ipinfo answer.
     */
    private static void loadIpLocation(final Context context) {
        HaUtil.runInBackground(() -> {
            Bundle ipInfo = new HaServer(context).getIpLocation();
            String[] loc = ipInfo == null ? new String[0] : String.valueOf(ipInfo.getString("loc")).split(",");
            try {
                if (loc.length == 2) ipLocation = new LatLng(Double.parseDouble(loc[0].trim()), Double.parseDouble(loc[1].trim()));
            } catch (NumberFormatException e) {
                HaLog.e("ipinfo loc : " + e);
            }
        });
    }

    public static Context getGlobalApplicationContext() {
        return sApplicationContext;
    }

    public static void setStatusBarColor(int color) {
        sStatusBarColor = color;
        sIsEnabledColorStatusBar = color != -999;
    }

    /**
     * Icons of the SDK's notifications; 0 keeps the default.
     */
    public static void setNotificationIcon(Context context, int smallIcon, int largeIcon) {
        GCMManager.setSmallIcon(context, smallIcon);
        GCMManager.setLargeIcon(context, largeIcon);
    }

    /**
     * Called when the app is closed from the close dialog: the next start runs from the splash
     * again with fresh server data.
     */
    public static void onDestroy() {
        CloseDialog.clear();
        HaSplashActivity.skipSplash = false;
    }

    /**
     * Handles an intent that reaches a running activity: the listener first, then an "url" extra,
     * loaded in the web view when given, else opened by HaUtil.open.
     */
    public static boolean onNewIntent(Activity activity, Intent intent, OnNewIntentListener listener, HaWebView webView) {
        if (intent == null) {
            return false;
        }

        if (listener != null && listener.onNewIntent(activity, intent)) {
            return true;
        }

        String url = intent.getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        if (webView != null && url.startsWith("http")) {
            webView.loadUrl(url);
        } else {
            HaUtil.open(activity, url);
        }
        return true;
    }

    private static void createNotificationChannels(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }

        // GCMManager posts to "gcm", or to "gcm_no_alert" for pushes without vibration.
        NotificationChannel gcm = new NotificationChannel("gcm", "알림", NotificationManager.IMPORTANCE_HIGH);
        gcm.enableVibration(true);
        manager.createNotificationChannel(gcm);

        NotificationChannel silent = new NotificationChannel("gcm_no_alert", "무음 알림", NotificationManager.IMPORTANCE_LOW);
        silent.setSound(null, null);
        silent.enableVibration(false);
        manager.createNotificationChannel(silent);

        // LockScreenService's foreground notification.
        manager.createNotificationChannel(new NotificationChannel("lock_screen", "잠금화면", NotificationManager.IMPORTANCE_LOW));
    }

    public interface OnNewIntentListener {
        /**
         * Returns true when the intent was handled.
         */
        boolean onNewIntent(Activity activity, Intent intent);
    }
}

package com.ha;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ha.server.HttpManager;
import com.ha.service.LockScreenService;
import com.ha.sqlite.SQLiteHelper;
import com.ha.template.BaseConfirm;
import com.ha.template.BaseDialog;
import com.ha.template.BasePrompt;
import com.ha.util.BannerManager;
import com.ha.util.PreferenceUtil;
import com.ha.webkit.HaWebChromeClient;
import com.ha.webkit.HaWebViewClient;

/**
 * The app's settings and callbacks for the SDK, handed to HungryAppSdk.init. Methods with a body
 * are optional; returning null from a factory method makes the SDK use its own default.
 */
public abstract class HungryAppConfig {

    /**
     * Set by lockScreen; LockScreenReceiver reports screen on/off to it.
     */
    public static OnScreenStateChangedListener sOnScreenStateChangedListener;

    /**
     * When true, SQLiteHelper adds the calendar table (DB_CALENDER) to the app's database.
     */
    public static boolean calendarDBUse = false;

    /**
     * Gives every SDK web view its clients. Subclasses that add their own clients call super
     * first.
     */
    public void onInitializeWebView(Activity activity, WebView webView, View progress, SwipeRefreshLayout refreshLayout) {
        webView.setWebChromeClient(new HaWebChromeClient(activity));
        webView.setWebViewClient(new HaWebViewClient(activity, progress, refreshLayout));
    }

    public HttpManager getDefaultHttpManager(Context context) {
        return null;
    }

    public SQLiteHelper.Config getSQLiteHelperConfig() {
        return null;
    }

    public BaseDialog getDialog(Activity activity, String title, String message, String button) {
        return null;
    }

    public BaseConfirm getConfirm(Activity activity, String title, String message, String yes, String no) {
        return null;
    }

    public BasePrompt getPrompt(Activity activity, String title, String message, String yes, String no, String defaultText) {
        return null;
    }

    public Dialog getProgressDialog(Activity activity, String title, String message) {
        return null;
    }

    public abstract BannerConfig getBannerConfig();

    /**
     * Called with every new push token.
     */
    public abstract void onRegisteredGcmId(Context context, String token);

    /**
     * Called before a push is shown. Returning true means the app handled it and nothing is
     * posted.
     */
    public abstract boolean onReceiveGcm(Context context, Intent intent, String message, String title, String ticker,
                                         String url, String image, int id, boolean badge, boolean vibrate, String icon);

    /**
     * Stores the lock-screen service's notification text and default state, and the listener
     * that gets screen on/off. A null title means the app name.
     */
    public HungryAppConfig lockScreen(Context context, String notificationTitle, String notificationMessage,
                                      boolean defaultEnabled, OnScreenStateChangedListener listener) {
        PreferenceUtil pref = PreferenceUtil.with(context, "hungryapp-sdk");
        pref.put(LockScreenService.PREF_LOCK_SCREEN_NOTIFICATION_TITLE, notificationTitle == null ? "" : notificationTitle);
        pref.put(LockScreenService.PREF_LOCK_SCREEN_NOTIFICATION_MSG, notificationMessage == null ? "" : notificationMessage);
        pref.put(LockScreenService.PREF_LOCK_SCREEN_DEFAULT_ENABLED, defaultEnabled);
        sOnScreenStateChangedListener = listener;
        return this;
    }

    /**
     * Banner data for BannerManager, usually read from the app's own server.
     */
    public interface BannerConfig {
        String getBannerJson(Context context, String key);

        String getBannerListJson(Context context, String key);

        /**
         * Returns true when the app handled the click itself.
         */
        boolean clickBanner(Context context, String key, BannerManager.BannerData bannerData);
    }

    public interface OnScreenStateChangedListener {
        void onScreenStateChanged(Context context, boolean isOn);
    }
}

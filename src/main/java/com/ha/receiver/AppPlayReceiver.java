package com.ha.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ha.util.HaLog;
import com.ha.util.PreferenceUtil;

/**
 * Fires when the play time set by HaUtil.startAppPlay is over and ends the play, so
 * HaUtil.isAppPlay turns false.
 */
public class AppPlayReceiver extends BroadcastReceiver {

    public static final String ACTION_APP_PLAY = "com.ha.action.APP_PLAY";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ACTION_APP_PLAY.equalsIgnoreCase(intent.getAction())) {
            HaLog.e("not an app play intent");
            return;
        }

        PreferenceUtil preference = PreferenceUtil.with(context);
        String packageName = preference.get(PreferenceUtil.PREF_APP_PLAY_PACKAGE_NAME);
        preference.put(PreferenceUtil.PREF_APP_PLAY_PACKAGE_NAME, "");
        preference.put(PreferenceUtil.PREF_APP_PLAY_DATA, "");

        if (TextUtils.isEmpty(packageName)) {
            HaLog.e("no app play pending");
        } else {
            HaLog.i("app play complete : " + packageName);
        }
    }
}

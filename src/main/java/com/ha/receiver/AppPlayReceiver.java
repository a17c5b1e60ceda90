package com.ha.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ha.server.HaServer;
import com.ha.util.HaLog;
import com.ha.util.HaUtil;
import com.ha.util.PreferenceUtil;

/**
 * Fires when the play time set by HaUtil.startAppPlay is over: ends the play, so HaUtil.isAppPlay
 * turns false, and reports the result with the play data to the SDK server.
 * Results: 1 complete, -100 no intent, -200 no play pending, -201 another action.
 */
public class AppPlayReceiver extends BroadcastReceiver {

    public static final String ACTION_APP_PLAY = "com.ha.action.APP_PLAY";

    @Override
    public void onReceive(Context context, Intent intent) {
        PreferenceUtil preference = PreferenceUtil.with(context);
        String packageName = preference.get(PreferenceUtil.PREF_APP_PLAY_PACKAGE_NAME);
        final String playData = preference.get(PreferenceUtil.PREF_APP_PLAY_DATA);
        preference.put(PreferenceUtil.PREF_APP_PLAY_PACKAGE_NAME, "");

        final int result;
        if (intent == null) {
            result = -100;
            HaLog.e("intent == null");
        } else if (TextUtils.isEmpty(packageName)) {
            result = -200;
            HaLog.e("no app play pending");
        } else if (!ACTION_APP_PLAY.equalsIgnoreCase(intent.getAction())) {
            result = -201;
            HaLog.e("not an app play intent");
        } else {
            result = 1;
            HaLog.i("app play complete : " + packageName);
        }

        final Context appContext = context.getApplicationContext();
        final String playedPackage = packageName;
        final PendingResult pendingResult = goAsync();
        HaUtil.runInBackground(() -> {
            try {
                HaLog.d("app play result : " + new HaServer(appContext).playApp(playedPackage, result, playData));
                PreferenceUtil.with(appContext).put(PreferenceUtil.PREF_APP_PLAY_DATA, "");
            } finally {
                if (pendingResult != null) pendingResult.finish();
            }
        });
    }
}

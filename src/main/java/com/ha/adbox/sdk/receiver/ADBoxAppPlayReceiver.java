/*
 * Reports the outcome of an app-play broadcast. onReceive reads the stored package name and
 * empties it, then picks a result code from the intent and that name. complete reads the stored
 * play data and passes the name, code and data to PackageBridge.pa on a background task. After
 * that call returns, it empties the stored play data and logs the returned string.
 */
package com.ha.adbox.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.ha.adbox.sdk.PackageBridge;
import com.ha.util.HaLog;
import com.ha.adbox.sdk.util.HaPreferenceUtil;
import com.ha.adbox.sdk.util.HaUtil;

public class ADBoxAppPlayReceiver extends BroadcastReceiver {

    public static final String ACTION_APP_PLAY = "com.ha.adbox.sdk.action.APP_PLAY";

    /**
     * The play data is read on the receiving thread before the task starts. The stored key is
     * emptied only in onPostExecute, after pa has returned.
     */
    private void complete(final Context context, final String packageName, final int result) {
        final String playData = new HaPreferenceUtil(context).get(HaPreferenceUtil.KEY_APP_PLAY_DATA);
        HaUtil.parallelExecuteAsyncTask(new AsyncTask<Void, Void, String>() {
            @Override
            public String doInBackground(Void... params) {
                return PackageBridge.pa(context, packageName, result, playData);
            }

            @Override
            public void onPostExecute(String s) {
                super.onPostExecute(s);
                new HaPreferenceUtil(context).put(HaPreferenceUtil.KEY_APP_PLAY_DATA, "");
                HaLog.d("complete result : " + s);
            }
        });
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String packageName = new HaPreferenceUtil(context).get(HaPreferenceUtil.KEY_APP_PLAY_PACKAGE_NAME);
        if (TextUtils.isEmpty(packageName)) {
            packageName = "";
        }
        // The name is emptied before the checks run, so a repeated broadcast finds no name and
        // reports -200 instead of reusing the old one.
        new HaPreferenceUtil(context).put(HaPreferenceUtil.KEY_APP_PLAY_PACKAGE_NAME, "");

        // The checks run in this order, so a null intent gives -100 even when a name is stored,
        // and a broadcast with no stored name gives -200 even if its action matches.
        int result;
        if (intent == null) {
            result = -100;
            HaLog.e("intent == null");
        } else if (TextUtils.isEmpty(packageName)) {
            result = -200;
            HaLog.e("TextUtils.isEmpty(packageName)");
        } else if (!ACTION_APP_PLAY.equalsIgnoreCase(intent.getAction())) {
            result = -201;
            HaLog.e("!intent.getAction().equalsIgnoreCase(ACTION_APP_PLAY)");
        } else {
            result = 1;
            HaLog.i("complete");
        }
        // Every branch reaches complete, failures included, and packageName may be "" here.
        complete(context, packageName, result);
    }
}

package com.ha.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.app.JobIntentService;

public class ZombieReceiver extends BroadcastReceiver {

    public static final String ACTION_REVIVE = "com.ha.REVIVE";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null == intent.getAction()) {
            return;
        }

        if ( ! intent.getAction().equalsIgnoreCase(ACTION_REVIVE)) {
            return;
        }

        String className = intent.getStringExtra("class_name");
        if (TextUtils.isEmpty(className)) {
            return;
        }

        Class clazz = null;
        try {
            clazz = Class.forName(className);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        if (null == clazz) {
            return;
        }

        int jobId = intent.getIntExtra("job_id", 0);
        if (jobId == 0) {
            context.startService(new Intent(context, clazz));
        } else {
            JobIntentService.enqueueWork(context, clazz, jobId, new Intent());
        }
    }

    public static void call(Context context) {
        Intent intent = new Intent(context, ZombieReceiver.class);
        intent.setAction(ACTION_REVIVE);
        context.sendBroadcast(intent);
    }
}

package com.ha.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.ha.util.HaLog;
import com.ha.util.HaUtil;

public class InstallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive (final Context context, final Intent intent) {
        receive(context, intent);
    }

    public static void receive(final Context context, final Intent intent) {
        if (null == intent || TextUtils.isEmpty(intent.getAction()))
            return;

        HaLog.d("action is [" + intent.getAction() + "]");

        for (String str : intent.getExtras().keySet()) {
            HaLog.d("Receive Data : [" + str + "] => [" + intent.getExtras().get(str) + "]");
        }

        final boolean isReplacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
        if (intent.getAction().equalsIgnoreCase("android.intent.action.PACKAGE_ADDED") && !isReplacing) {
            final Bundle extras = intent.getExtras();
            final int uid = extras.getInt("android.intent.extra.UID", 0);
            final String packageName = getPackageName(context, intent);

            if (TextUtils.isEmpty(packageName))
                return;

            HaLog.d("installed package : " + packageName);

            HaUtil.runInBackground(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private static String getPackageName(final Context context, final Intent intent) {
        String packageName = intent.getStringExtra(Intent.EXTRA_PACKAGE_NAME);
        if ( ! TextUtils.isEmpty(packageName))
            return packageName;

        int uid = intent.getIntExtra("android.intent.extra.UID", 0);
        String packageNames[] = context.getPackageManager().getPackagesForUid(uid);
        if (null != packageNames && packageNames.length > 0) {
            for (int i = 0; i < packageNames.length; i++) {
                if ( ! TextUtils.isEmpty(packageNames[i]))
                    return packageNames[i];
            }
        }

        Uri uri = intent.getData();
        packageName = uri.getSchemeSpecificPart();
        if ( ! TextUtils.isEmpty(packageName))
            return packageName;

        return uri.getEncodedSchemeSpecificPart();
    }
}

/*
 * Handles an incoming broadcast by logging its action and each extra, mapping the EXTRA_UID extra
 * to a package name through PackageDatabase, and passing that name to the uninstall listener held
 * in Global.config.
 */
package com.ha.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import core.common.text.builder.StringBuilders;
import core.monitor.Global;
import core.monitor.db.PackageDatabase;
import core.monitor.util.L;

public class UninstallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        L.log();

        // A null intent or one with an empty action is dropped before any extras are read.
        if (intent == null || TextUtils.isEmpty(intent.getAction())) return;

        StringBuilders.start("action is [").append(intent.getAction()).append("]").toString();
        L.log();

        Bundle bundle = intent.getExtras();

        for (String s : bundle.keySet()) {
            String message = "Receive Data : [" + s + "] => [" +
                    String.valueOf(bundle.get(s)) + "]";
            L.log();
        }

        // A missing uid falls back to 0, and when the lookup yields no name nothing is reported.
        String packageName = PackageDatabase.toPackageName(context, bundle.getInt(Intent.EXTRA_UID, 0));
        if (TextUtils.isEmpty(packageName)) return;

        String message = "uninstalled package : " + packageName;
        L.log();

        // The listener is called only when both the global config and its listener are set.
        if (Global.config != null && Global.config.sOnUninstalledPackageListener != null) {
            Global.config.sOnUninstalledPackageListener.onUninstalledPackage(context, packageName);
        }
    }
}

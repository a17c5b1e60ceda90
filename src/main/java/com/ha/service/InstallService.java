/*
 * Runs as a repeatable background job that finds installed packages not yet in PackageDatabase,
 * replays each to InstallReceiver as a synthetic ACTION_PACKAGE_ADDED intent, and then keeps an
 * InstallReceiver registered for real package-added broadcasts. start enqueues the work, onWork
 * does the diffing, dispatch and registration and then blocks, and onWorkEnd unregisters the
 * receiver. The static lastTime is shared, so each of onWork and onWorkEnd logs the time since the
 * other last ran.
 */
package com.ha.service;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import androidx.core.app.JobIntentService;
import android.text.TextUtils;

import com.ha.receiver.InstallReceiver;

import core.common.text.builder.StringBuilders;
import core.monitor.db.PackageDatabase;
import core.monitor.service.BaseJobService;
import core.monitor.util.L;
import core.monitor.util.T;

import java.util.ArrayList;
import java.util.List;

public class InstallService extends BaseJobService {

    /**
     * Passed both to enqueueWork and back through getJobId, so the two uses must stay equal.
     */
    public static final int JOB_ID = 391091;

    public static long lastTime = 0;

    public InstallReceiver installReceiver = null;

    public InstallService() {}

    public static void start(Context context) {

        // Below Android O nothing is enqueued; the method only logs and returns.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            L.log();
            return;
        } else {
            L.log();
        }

        JobIntentService.enqueueWork(context, InstallService.class, JOB_ID, new Intent(context, InstallService.class));
    }

    @Override
    public void onWork(Intent i) {
        StringBuilders.start("dead time : ").append(System.currentTimeMillis() - lastTime).toString();
        L.log();
        lastTime = System.currentTimeMillis();

        List<PackageInfo> packageInfoList = T.getInstalledPackages(this, PackageManager.GET_ACTIVITIES);
        ArrayList<Bundle> databaseList = PackageDatabase.select(InstallService.this);

        // keep only the installed packages that are not yet recorded
        for (int i1 = 0; i1 < packageInfoList.size(); ++i1) {
            PackageInfo packageInfo = packageInfoList.get(i1);
            if (packageInfo != null && !TextUtils.isEmpty(packageInfo.packageName)) {
                for (int i2 = 0; i2 < databaseList.size(); ++i2) {
                    String packageName = databaseList.get(i2).getString("package");

                    if (packageInfo.packageName.equals(packageName)) {
                        // Both matched entries are removed and i1 is stepped back, so the element
                        // that shifted into slot i1 is checked next; removing the database entry
                        // keeps one record from matching two packages. Example: installed [a, b,
                        // c] with records [b] leaves [a, c], two new packages.
                        packageInfoList.remove(i1);
                        databaseList.remove(i2);
                        --i1; break;
                    }
                }
            }
        }

        StringBuilders.start("new packages : ").append(packageInfoList.size()).toString();
        L.log();

        if (packageInfoList.size() > 0) {
            for (PackageInfo packageInfo : packageInfoList) {
                if (packageInfo != null && packageInfo.applicationInfo != null && !TextUtils.isEmpty(packageInfo.packageName)) {
                    Intent intent = new Intent(Intent.ACTION_PACKAGE_ADDED);
                    intent.putExtra(Intent.EXTRA_UID, packageInfo.applicationInfo.uid);
                    intent.putExtra(Intent.EXTRA_PACKAGE_NAME, packageInfo.packageName);
                    InstallReceiver.receive(this, intent);

                    // One-second pause after each dispatched package, so N new packages delay
                    // registration by about N seconds.
                    try { Thread.sleep(1000); } catch (InterruptedException e) { e.printStackTrace(); }
                }
            }
        }

        if (installReceiver == null) {
            installReceiver = new InstallReceiver();
        }

        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("package");
        filter.setPriority(999);
        registerReceiver(installReceiver, filter);

        // Blocking for 60 seconds keeps the work running, and the receiver registered, until
        // onWorkEnd removes it.
        try { Thread.sleep(1000 * 60); } catch (InterruptedException e) { e.printStackTrace(); }
    }

    @Override
    public void onWorkEnd() {
        StringBuilders.start("live time : ").append(System.currentTimeMillis() - lastTime).toString();
        L.log();
        lastTime = System.currentTimeMillis();

        if (installReceiver != null) {
            unregisterReceiver(installReceiver);
        }
    }

    @Override
    public int getJobId() { return JOB_ID; }

    @Override
    public boolean isRepeatable() { return true; }
}

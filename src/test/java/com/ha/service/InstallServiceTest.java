package com.ha.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import core.monitor.Global;
import core.monitor.db.PackageDatabase;
import core.monitor.util.L;
import quarovex.comm.gameapp.AppStart;

@RunWith(RobolectricTestRunner.class)
public class InstallServiceTest {

	@Test
	public void onlyANewPackageIsReportedAndItsUninstallReachesTheListener() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		InstallService.start(app);
		assertEquals(InstallService.class.getName(),
				shadowOf(app.getSystemService(JobScheduler.class)).getPendingJob(InstallService.JOB_ID).getService().getClassName());

		PackageDatabase.select(app);
		PackageInfo game = new PackageInfo();
		game.packageName = "com.example.game";
		game.applicationInfo = new ApplicationInfo();
		game.applicationInfo.packageName = game.packageName;
		game.applicationInfo.uid = 10777;
		shadowOf(app.getPackageManager()).installPackage(game);

		InstallService service = Robolectric.buildService(InstallService.class).create().get();
		Thread work = new Thread(() -> service.onWork(new Intent(app, InstallService.class)));
		work.start();
		AppStart.runUntil(() -> service.installReceiver != null);
		work.interrupt();
		work.join();
		service.onWorkEnd();
		assertTrue(ShadowLog.getLogsForTag(L.TAG).stream().anyMatch(log -> log.msg.endsWith("new packages : 1")));

		String[] uninstalled = new String[1];
		Global.config = new Global.Config();
		Global.config.sOnUninstalledPackageListener = (context, packageName) -> uninstalled[0] = packageName;
		Intent removed = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.game")).putExtra(Intent.EXTRA_UID, 10777);
		// the system sends it to the manifest's receiver for it
		ResolveInfo receiver = app.getPackageManager().queryBroadcastReceivers(removed, 0).get(0);
		app.sendBroadcast(removed.setClassName(app, receiver.activityInfo.name));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("com.example.game", uninstalled[0]);
	}
}

package com.dorretec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.brilavik.common.downloadmanager.DownloadData;
import com.brilavik.common.downloadmanager.DownloadJson;
import com.brilavik.common.downloadmanager.DownloadListManger;
import com.brilavik.common.downloadmanager.DownloadResultListener;
import com.brilavik.common.downloadmanager.DownloadSharedList;
import com.brilavik.common.downloadmanager.DownloadThread;
import com.brilavik.common.downloadmanager.FileData;
import com.dorretec.android.view.netus.AD3DView;
import com.soldevia.k1.ad.AdBackground;
import com.soldevia.k1.ad.AdOverlay;
import com.soldevia.k1.ad.AdView;
import com.telrevio.JbTechFunc;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import quarovex.comm.gameapp.AppStart;
import standin.AdServer;
import standin.StandInServer;

/**
 * The 3D overlay ad: AD3DView, its download list, the pack loader (com.soldevia.k1.ad) and the
 * renderer stand-in (libtelrevio, stubs/native). Every test here loads the native library, which a
 * JVM ties to one class loader: they all run in Robolectric's default configuration.
 */
@RunWith(RobolectricTestRunner.class)
public class Ad3dTest {
	private AdServer ads;

	@Before
	public void server() throws Exception {
		ads = StandInServer.shared().ads;
	}

	@Test
	public void startServiceDownloadsAndUnzipsThePackAndReportsTheImpressionThenTheClick() throws Exception {
		AdExample.Host host = AdExample.startHost();
		int impressions = ads.tracked("imp:p1");
		host.ad3d.startService();
		host.await("3d:0");
		AppStart.runUntil(() -> ads.tracked("imp:p1") > impressions);
		assertEquals(impressions + 1, ads.tracked("imp:p1"));
		assertTrue(new File(host.getFilesDir(), "adDownloadlist/p1.pak").isFile());
		assertTrue(new File(host.getFilesDir(), "pil/p1/data.nae").isFile());

		// a tap on the pack's tap area: its action "1:1" opens click_api
		AppStart.runUntil(() -> JbTechFunc.glView != null && JbTechFunc.glView.getWidth() > 0);
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			JbTechFunc.glView.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 5, 5, 0));
		}
		Intent landing = AppStart.awaitNextActivity(host.getApplication());
		assertEquals(Intent.ACTION_VIEW, landing.getAction());
		assertTrue(landing.getDataString().contains(AdServer.LAND + "?ad=p1"));

		// an error from the pack reports -900
		host.ad3d.adCallback.onTrigger("Error", "Surface Create Fail");
		assertTrue(host.events.contains("3d:-900"));
	}

	@Test
	public void overlayLifecycleReachesTheCallback() throws Exception {
		AdExample.Host host = AdExample.startHost();
		// the stand-in's pack with a background image: a last data line naming it, and the image
		File pak = new File(host.getFilesDir(), "p1.pak");
		try (ZipInputStream in = new ZipInputStream(new URL("http://127.0.0.1:" + StandInServer.shared().getPort() + AdServer.FILES + "p1.pak").openStream());
				ZipOutputStream out = new ZipOutputStream(new FileOutputStream(pak))) {
			in.getNextEntry();
			out.putNextEntry(new ZipEntry("data.nae"));
			out.write(in.readAllBytes());
			out.write("back.png\n".getBytes("UTF-8"));
			out.putNextEntry(new ZipEntry("back.png"));
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		List<String> events = new CopyOnWriteArrayList<>();
		Bundle bundle = new Bundle();
		bundle.putString(AD3DView.EXTRA_FILE_PATH, pak.getAbsolutePath());
		Thread.sleep(800); // AdOverlay ignores a second create within 0.7 s
		AdOverlay.getObject().k1OnCreate(host, (key, value) -> events.add(key + ":" + value), bundle);
		AppStart.runUntil(() -> events.contains("AD Status:Start Load"));
		assertTrue(events.toString(), events.contains("AD Status:Start Load"));
		assertTrue(JbTechFunc.glView != null);
		AppStart.runUntil(() -> AdExample.find(host.getWindow().getDecorView(), AdBackground.class) != null
				&& AdExample.find(host.getWindow().getDecorView(), AdBackground.class).bmpBackground != null);
		assertNotNull(AdExample.find(host.getWindow().getDecorView(), AdBackground.class).bmpBackground);

		AdOverlay.getObject().onResume();
		AppStart.runUntil(() -> events.contains("AD Status:Resume AD"));
		AdOverlay.getObject().onPause();
		AppStart.runUntil(() -> events.contains("AD Status:Destroy AD"));
		assertTrue(events.toString(), events.contains("AD Status:Resume AD") && events.contains("AD Status:Destroy AD"));
		assertNull(JbTechFunc.glView);
		Thread.sleep(800);
		AdOverlay.getObject().k1OnDestory(host);
	}

	@Test
	public void unzipKeepsEntriesInsideTheTargetAndOverwritesNothing() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		File zip = new File(app.getFilesDir(), "test.pak");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			for (String name : new String[] {"data.nae", "../outside.txt", "img/inner.png"}) {
				out.putNextEntry(new ZipEntry(name));
				out.write(name.getBytes("UTF-8"));
				out.closeEntry();
			}
		}
		File target = new File(app.getFilesDir(), "pil/test");
		target.mkdirs();
		Files.write(new File(target, "data.nae").toPath(), "kept".getBytes("UTF-8"));

		AdView.unzipFileAtPath(zip.getAbsolutePath(), target.getAbsolutePath() + "/", true);

		assertEquals("kept", new String(Files.readAllBytes(new File(target, "data.nae").toPath()), "UTF-8"));
		assertEquals("img/inner.png", new String(Files.readAllBytes(new File(target, "img/inner.png").toPath()), "UTF-8"));
		assertFalse(new File(app.getFilesDir(), "pil/outside.txt").exists());
	}

	@Test
	public void downloadListKeepsTheFiveNewestSkipsKeptFilesAndRefusesExpiredOnes() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		String url = "http://127.0.0.1:" + StandInServer.shared().getPort() + AdServer.FILES + "p1.pak";
		long week = System.currentTimeMillis() + 7 * 86400000L;
		for (int i = 1; i <= 6; i++) {
			assertEquals("downloadResult:0", download(app, url, "pack" + i + ".pak", week));
		}
		File folder = new File(app.getFilesDir(), "adDownloadlist");
		assertEquals(List.of("pack2.pak", "pack3.pak", "pack4.pak", "pack5.pak", "pack6.pak"), List.of(folder.list()).stream().sorted().toList());

		assertEquals("downloadManager:5", download(app, url, "pack6.pak", week));
		assertEquals("downloadResult:6", download(app, url, "pack7.pak", System.currentTimeMillis() - 1000));
		assertFalse(new File(folder, "pack7.pak").exists());

		// A list last saved over a week ago is reset before the request, which then fetches the
		// file again and lists it alone.
		DownloadSharedList shared = new DownloadSharedList(app, AD3DView.SHAREDFILENAME);
		JSONObject saved = new JSONObject(shared.getDownload());
		saved.put(DownloadJson.KEY.MODIFIEDMILLIS, System.currentTimeMillis() - 8 * 86400000L);
		shared.saveDownload(saved.toString());
		assertEquals("downloadResult:0", download(app, url, "pack6.pak", week));
		assertEquals(List.of("pack6.pak"), List.of(folder.list()));
		assertEquals(1, new DownloadJson(app).get(shared.getDownload()).size());

		// A cancelled download reports a failure and leaves no file.
		List<String> results = new CopyOnWriteArrayList<>();
		boolean[] ready = {false};
		DownloadThread thread = new DownloadThread(app, new Handler(Looper.getMainLooper()), () -> ready[0] = true);
		AppStart.runUntil(() -> ready[0]);
		DownloadData data = new DownloadData();
		data.setUrl(url);
		data.setFileName("cancelled.pak");
		thread.setData(data);
		thread.setListener(new DownloadResultListener() {
			@Override public void downloadManager(int status) { }
			@Override public void downloadResult(int code) { results.add("result:" + code); }
		}, state -> results.add("state:" + state));
		thread.requestCancel();
		thread.start();
		AppStart.runUntil(() -> results.size() == 2);
		assertEquals(List.of("result:" + DownloadThread.RESULT.OTHEREXCEPTION, "state:" + DownloadThread.DOWNLOAD.FAIL), results);
		assertFalse(new File(folder, "cancelled.pak").exists());
	}

	/**
	 * What the list reports for one file: "downloadManager:5" (kept), "downloadResult:6"
	 * (expired), or the download's result after "downloadManager:4".
	 */
	private static String download(Application app, String url, String name, long endDate) throws InterruptedException {
		List<String> results = new CopyOnWriteArrayList<>();
		FileData file = new FileData();
		file.setFileName(name);
		file.setEndDate(String.valueOf(endDate));
		file.setStartDate(String.valueOf(System.currentTimeMillis()));
		new DownloadListManger(app, false).create(url, file, new DownloadResultListener() {
			@Override
			public void downloadManager(int status) {
				if (status != 4) results.add("downloadManager:" + status);
			}

			@Override
			public void downloadResult(int code) {
				results.add("downloadResult:" + code);
			}
		}, AD3DView.SHAREDFILENAME);
		AppStart.runUntil(() -> !results.isEmpty());
		Thread.sleep(300); // the list is saved on its own thread after the result
		return results.isEmpty() ? "none" : results.get(0);
	}
}

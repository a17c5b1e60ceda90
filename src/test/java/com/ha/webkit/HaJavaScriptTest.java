package com.ha.webkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ha.R;
import com.ha.template.BaseConfirm;
import com.ha.template.BasePrompt;
import com.ha.util.HaUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import quarovex.comm.gameapp.AppStart;
import quarovex.comm.gameapp.activity.MainActivity;
import standin.StandInServer;

/**
 * The SDK bridge "android" called as MainActivity's page calls it.
 */
@RunWith(RobolectricTestRunner.class)
public class HaJavaScriptTest {

	private MainActivity main;
	private HaWebView webView;

	private HaJavaScript startPage() throws Exception {
		main = AppStart.start(null, MainActivity.class);
		webView = main.findViewById(quarovex.comm.gameapp.R.id.haWebViewActivityWebView);
		return (HaJavaScript) shadowOf(webView).getJavascriptInterface("android");
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void sdkDialogsHandTheirListenersTheButtonAndTheText() throws Exception {
		HaJavaScript js = startPage();
		List<String> heard = new ArrayList<>();

		Dialog dialog = HaUtil.showDialog(main, "<b>본문</b>", "제목", "좋아요", d -> heard.add("ok"));
		assertEquals("제목", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
		assertEquals("본문", ((TextView) dialog.findViewById(R.id.contents)).getText().toString());
		assertEquals("좋아요", ((Button) dialog.findViewById(R.id.yes)).getText().toString());
		dialog.findViewById(R.id.yes).performClick();
		assertFalse(dialog.isShowing());

		BaseConfirm.OnConfirmListener confirmListener = new BaseConfirm.OnConfirmListener() {
			@Override public void onConfirm(android.content.DialogInterface d) { heard.add("yes"); }
			@Override public void onCancel(android.content.DialogInterface d) { heard.add("no"); }
		};
		HaUtil.showConfirm(main, "확인?", confirmListener).findViewById(R.id.yes).performClick();
		HaUtil.showConfirm(main, "확인?", confirmListener).findViewById(R.id.no).performClick();

		BasePrompt.OnPromptListener promptListener = new BasePrompt.OnPromptListener() {
			@Override public void onConfirm(android.content.DialogInterface d, String text) { heard.add("text:" + text); }
			@Override public void onCancel(android.content.DialogInterface d) { heard.add("cancel"); }
		};
		Dialog prompt = HaUtil.showPrompt(main, "이름?", "기본", promptListener);
		assertEquals("기본", ((EditText) prompt.findViewById(R.id.input)).getText().toString());
		((EditText) prompt.findViewById(R.id.input)).setText("홍길동");
		prompt.findViewById(R.id.yes).performClick();
		HaUtil.showPrompt(main, "이름?", promptListener).findViewById(R.id.no).performClick();
		assertEquals(List.of("ok", "yes", "no", "text:홍길동", "cancel"), heard);

		// The page's progress dialogs, then dismissAll closes every SDK dialog still shown.
		js.showProgress("불러오는 중");
		idle();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		js.dismissProgress();
		idle();
		assertFalse(progress.isShowing());

		Dialog left = HaUtil.showDialog(main, "남은 창");
		js.showProgressDialog("다시");
		js.dismissAll();
		idle();
		assertFalse(left.isShowing());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void pickersCallThePageBackWithThePickedValue() throws Exception {
		HaJavaScript js = startPage();

		js.setDatePickerStyle(2);
		js.openDatePickerDialog("2024-02-29", "onDate");
		idle();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		assertEquals(2024, date.getDatePicker().getYear());
		assertEquals(1, date.getDatePicker().getMonth());
		assertEquals(29, date.getDatePicker().getDayOfMonth());
		date.updateDate(2025, 0, 5);
		date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("javascript:onDate('2025-01-05');", shadowOf(webView).getLastLoadedUrl());

		// Year, month (1-12) and day as separate strings.
		js.openDatePickerDialog("2023", "12", "31", "onDate2");
		idle();
		date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		assertEquals(11, date.getDatePicker().getMonth());
		date.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("javascript:onDate2('2023-12-31');", shadowOf(webView).getLastLoadedUrl());

		js.setTimePickerIs24HourView(false);
		js.openTimePickerDialog("07:45", "onTime");
		idle();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("javascript:onTime('7', '45');", shadowOf(webView).getLastLoadedUrl());

		js.openTimePickerDialog("21", "5", "onTime2");
		idle();
		((TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("javascript:onTime2('21', '5');", shadowOf(webView).getLastLoadedUrl());
	}

	@Test
	public void uploadFilePostsThePickedFileAndCallsDoneOrFail() throws Exception {
		StandInServer server = StandInServer.shared();
		HaJavaScript js = startPage();
		File file = new File(main.getCacheDir(), "photo.txt");
		Files.write(file.toPath(), "사진 내용".getBytes(StandardCharsets.UTF_8));
		String uploadUrl = "http://127.0.0.1:" + server.getPort() + StandInServer.UPLOAD_PATH;

		js.uploadFile("attach", uploadUrl, "onDone", "onFail");
		idle();
		Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CHOOSER, picker.getAction());
		int uploads = server.uploads.size();
		shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		AppStart.runUntil(() -> shadowOf(webView).getLastEvaluatedJavascript() != null);

		StandInServer.Upload upload = server.uploads.get(uploads);
		assertEquals("attach", upload.field);
		assertEquals("photo.txt", upload.fileName);
		assertEquals("사진 내용", new String(upload.content, StandardCharsets.UTF_8));
		String done = shadowOf(webView).getLastEvaluatedJavascript();
		assertTrue(done, done.startsWith("onDone(\"{\\\"result\\\":\\\"1\\\""));

		// A canceled pick calls the fail function.
		js.uploadFile("attach", uploadUrl, "onDone", "onFail");
		idle();
		picker = shadowOf(main).getNextStartedActivityForResult().intent;
		shadowOf(main).receiveResult(picker, Activity.RESULT_CANCELED, null);
		idle();
		assertEquals("onFail(\"\");", shadowOf(webView).getLastEvaluatedJavascript());

		// A server of another origin than the page's gets nothing, and the page its fail call.
		js.uploadFile("attach", "http://localhost:" + server.getPort() + StandInServer.UPLOAD_PATH, "onOtherDone", "onOtherFail");
		idle();
		picker = shadowOf(main).getNextStartedActivityForResult().intent;
		shadowOf(main).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		idle();
		assertEquals("onOtherFail(\"\");", shadowOf(webView).getLastEvaluatedJavascript());
		assertEquals(uploads + 1, server.uploads.size());
	}

	@Test
	public void deviceAppAndServerInfoAnswerFromThisDeviceAndTheStandIn() throws Exception {
		StandInServer server = StandInServer.shared();
		server.storeVersions.put("quarovex.comm.gameapp", "9.9.9");
		try {
			HaJavaScript js = startPage();
			assertEquals("127.0.0.1", js.getIp());
			assertEquals("9.9.9", js.getGooglePlayVersion());

			assertEquals(android.os.Build.VERSION.SDK_INT, js.getAndroidVersion());
			assertEquals(quarovex.comm.gameapp.BuildConfig.VERSION_CODE + "", js.getVersionCode());
			assertEquals(HaUtil.getUniqueId(main), js.getDeviceId());
			assertEquals("GOOGLE_PLAY", js.getAppStore());

			assertTrue(js.putSharedPreferenceInt("count", 3));
			assertEquals(3, js.getSharedPreferenceInt("count", 0));
			assertTrue(js.putSharedPreferenceLong("at", 5L));
			assertEquals(5L, js.getSharedPreferenceLong("at", 0L));

			assertEquals("900150983cd24fb0d6963f7d28e17f72", js.md5("abc"));
			assertEquals("plain", js.decrypt(js.encrypt("plain")));
			assertEquals("m.example.com", js.getHost("https://m.example.com/a/b?c=1"));
			assertEquals("/a/b", js.getPath("https://m.example.com/a/b?c=1"));

			js.setStatusBarColor("#112233");
			idle();
			assertEquals(0xff112233, main.getWindow().getStatusBarColor());

			js.setSwipeRefreshEnable(false);
			idle();
			assertFalse(((android.view.View) webView.getParent()).isEnabled());

			String location = android.Manifest.permission.ACCESS_FINE_LOCATION;
			assertFalse(js.isPemissionGranted(location));
			js.showPermissionDialog(location);
			idle();
			assertEquals(List.of(location), List.of(shadowOf(main).getLastRequestedPermission().requestedPermissions));
			shadowOf(main.getApplication()).grantPermissions(location);
			assertTrue(js.isPemissionGranted(location));

			js.setResult(Activity.RESULT_OK);
			idle();
			assertEquals(Activity.RESULT_OK, shadowOf(main).getResultCode());
		} finally {
			server.storeVersions.clear();
		}
	}
}

package com.ha.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.ha.R;
import com.ha.webkit.HaJavaScript;
import com.ha.webkit.HaWebChromeClient;
import com.ha.webkit.HaWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import quarovex.comm.gameapp.AppStart;
import quarovex.comm.gameapp.activity.MainActivity;

/**
 * Web screens opened from the app's page, with the SDK's chrome client behind them.
 */
@RunWith(RobolectricTestRunner.class)
public class HaWebViewActivityTest {

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static HaJavaScript bridge(WebView webView) {
		return (HaJavaScript) shadowOf(webView).getJavascriptInterface("android");
	}

	@Test
	public void pageOpensAWebScreenThatLoadsTheLinkAndReturnsItsResult() throws Exception {
		MainActivity main = AppStart.start(null, MainActivity.class);
		HaJavaScript page = bridge(main.findViewById(R.id.haWebViewActivityWebView));
		page.openUrl("webview://?url=" + Uri.encode("https://m.example.com/event?a=1") + "&width=500&height=600"
				+ "&progress_enable=false&swipe_refresh_enable=0&start_animation=popup_open_anim&finish_animation=popup_close_anim&request_code=12&from=page");
		idle();
		Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;

		HaWebViewActivity screen = Robolectric.buildActivity(HaWebViewActivity.class, intent).setup().get();
		HaWebView webView = screen.findViewById(R.id.haWebViewActivityWebView);
		assertEquals("https://m.example.com/event?a=1&from=page", shadowOf(webView).getLastLoadedUrl());
		assertEquals(R.anim.popup_open_anim, shadowOf(screen).getPendingTransitionEnterAnimationResourceId());
		assertEquals(View.GONE, screen.findViewById(R.id.haWebViewActivityProgress).getVisibility());
		assertFalse(screen.findViewById(R.id.haWebViewActivitySwipeLayout).isEnabled());
		View swipe = screen.findViewById(R.id.haWebViewActivitySwipeLayout);
		assertEquals(com.ha.util.ViewUtil.scaleToPx(screen, 500), swipe.getLayoutParams().width);
		assertEquals(com.ha.util.ViewUtil.scaleToPx(screen, 600), swipe.getLayoutParams().height);
		assertTrue(shadowOf(webView).getWebChromeClient() instanceof HaWebChromeClient);

		// The page there sets its result and closes.
		HaJavaScript js = bridge(webView);
		js.setResult(Activity.RESULT_OK);
		js.finish();
		idle();
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals(R.anim.popup_close_anim, shadowOf(screen).getPendingTransitionExitAnimationResourceId());
	}

	@Test
	public void finishKeywordsCloseTheScreenAndBackLeavesWhenAsked() {
		Bundle bundle = new Bundle();
		bundle.putString("url", "https://m.example.com/pay");
		bundle.putStringArrayList(HaWebViewActivity.EXTRA_FINISH_KEYWORDS, new ArrayList<>(Arrays.asList("pay_done")));
		HaWebViewActivity screen = Robolectric.buildActivity(HaWebViewActivity.class,
				new Intent().putExtras(bundle).putExtra("isBackPressFinish", true)).setup().get();
		HaWebView webView = screen.findViewById(R.id.haWebViewActivityWebView);
		assertEquals("https://m.example.com/pay", shadowOf(webView).getLastLoadedUrl());

		webView.loadUrl("https://m.example.com/pay_done?ok=1");
		shadowOf(webView).getWebViewClient().onPageFinished(webView, "https://m.example.com/pay_done?ok=1");
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

		HaWebViewActivity other = Robolectric.buildActivity(HaWebViewActivity.class,
				new Intent().putExtra("url", "https://m.example.com/").putExtra("isBackPressFinish", true)).setup().get();
		other.onBackPressed();
		assertTrue(other.isFinishing());

		// Without a link the screen says so and closes with the dialog.
		HaWebViewActivity empty = Robolectric.buildActivity(HaWebViewActivity.class, new Intent().putExtra("width", "1")).setup().get();
		ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
		idle();
		assertTrue(empty.isFinishing());
	}

	@Test
	public void chromeClientShowsPageDialogsPopupsChooserAndFullScreen() throws Exception {
		MainActivity main = AppStart.start(null, MainActivity.class);
		HaWebView webView = main.findViewById(R.id.haWebViewActivityWebView);
		HaWebChromeClient chrome = (HaWebChromeClient) shadowOf(webView).getWebChromeClient();
		List<String> answers = new ArrayList<>();

		// alert / confirm / prompt through the SDK dialogs
		assertTrue(chrome.onJsAlert(webView, "u", "알림", new JsResult(r -> answers.add("ok"))));
		ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
		idle();
		JsResult confirm = new JsResult(r -> answers.add("confirmed"));
		chrome.onJsConfirm(webView, "u", "계속?", confirm);
		ShadowDialog.getLatestDialog().findViewById(R.id.no).performClick();
		idle();
		assertTrue(shadowOf(confirm).wasCancelled());
		chrome.onJsPrompt(webView, "u", "이름?", "기본값", new JsPromptResult(r -> answers.add("prompt:" + ((JsPromptResult) r).getStringResult())));
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.input)).setText("입력");
		ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
		idle();
		assertEquals(Arrays.asList("ok", "prompt:입력"), answers);

		// window.open: a popup web view beside the opener, with the page's open animation
		bridge(webView).setWindowOpenAnimation("popup_open_anim");
		WebView.WebViewTransport transport = webView.new WebViewTransport();
		Message message = Message.obtain(new Handler(Looper.getMainLooper()), 0, transport);
		assertTrue(chrome.onCreateWindow(webView, false, true, message));
		WebView popup = transport.getWebView();
		assertNotNull(popup);
		assertEquals("POPUP", popup.getTag());
		View popupRoot = (View) popup.getParent().getParent();
		assertTrue(((ViewGroup) main.findViewById(R.id.haWebViewActivitySwipeLayout).getParent()).indexOfChild(popupRoot) > 0);
		assertNotNull(popupRoot.getAnimation());

		// the file chooser hands the picked file to the page
		Uri[][] picked = new Uri[1][];
		chrome.onShowFileChooser(webView, uris -> picked[0] = uris, null);
		Intent chooser = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://files/1")));
		assertEquals(Uri.parse("content://files/1"), picked[0][0]);
		Uri[] legacy = new Uri[1];
		chrome.openFileChooser(uri -> legacy[0] = uri, "image/*", "");
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://files/2")));
		assertEquals(Uri.parse("content://files/2"), legacy[0]);

		// full-screen video covers the window until back
		boolean[] hidden = {false};
		View video = new View(main);
		chrome.onShowCustomView(video, () -> hidden[0] = true);
		assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertNotNull(video.getParent());
		main.onBackPressed();
		assertTrue(hidden[0]);
		assertNull(video.getParent().getParent());
		assertFalse(main.isFinishing());
	}

	@Test
	public void popupActivityShowsTheLinkInItsScaledFrame() {
		Bundle bundle = new Bundle();
		bundle.putString("url", "https://m.example.com/notice");
		bundle.putString("width", "600");
		Activity opener = Robolectric.buildActivity(Activity.class).setup().get();
		HaWebViewPopupActivity.start(opener, bundle);
		Intent intent = shadowOf(opener).getNextStartedActivity();
		HaWebViewPopupActivity popup = Robolectric.buildActivity(HaWebViewPopupActivity.class, intent).setup().get();
		HaWebView webView = popup.findViewById(R.id.haWebViewPopupActivityWebView);
		assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("https://m.example.com/notice"));
		assertEquals(60f, ((com.ha.view.ScalableLayout) popup.findViewById(R.id.sl)).getChildLayoutParams(webView).getScale_Left(), 0.01f);
		popup.findViewById(R.id.haWebViewPopupActivityRootView).performClick();
		assertTrue(popup.isFinishing());
	}
}

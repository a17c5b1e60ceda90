package com.ha.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.ha.server.HaServer;
import com.ha.util.BundleUtil;
import com.ha.util.HaLog;
import com.ha.util.HaUtil;

/**
 * Shows a Facebook page in a web view so the user can like it. Closing the page asks the SDK
 * server whether the page is liked now: a confirmed answer finishes with RESULT_OK and
 * EXTRA_CANCELED (true when the page is not liked), anything else with RESULT_CANCELED. A page
 * that cannot be shown finishes with RESULT_FAILED.
 */
public class HaFacebookLikeActivity extends Activity {

	public static final String EXTRA_URL = "url";
	public static final String EXTRA_CANCELED = "canceled";
	public static final int RESULT_FAILED = RESULT_FIRST_USER;

	public interface OnResultListener {
		void onResult(int resultCode, boolean canceled);
	}

	private static OnResultListener sListener;

	private OnResultListener mListener;

	private WebView mWebView;
	private ProgressBar mProgress;
	private String mUrl;
	private boolean mChecking = false;
	private boolean mDelivered = false;

	/**
	 * Only one like page runs at a time; a listener still waiting is told the user canceled.
	 */
	public static void start(Context context, String url, OnResultListener listener) {
		OnResultListener previous = sListener;
		sListener = listener;
		if (previous != null) {
			previous.onResult(RESULT_CANCELED, true);
		}

		Intent intent = new Intent(context, HaFacebookLikeActivity.class);
		intent.putExtra(EXTRA_URL, url);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mListener = sListener;

		mUrl = getIntent() == null ? null : getIntent().getStringExtra(EXTRA_URL);
		if (TextUtils.isEmpty(mUrl) || !(mUrl.startsWith("http://") || mUrl.startsWith("https://"))) {
			finishWithResult(RESULT_FAILED, false);
			return;
		}

		FrameLayout root = new FrameLayout(this);
		mWebView = new WebView(this);
		root.addView(mWebView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		mProgress = new ProgressBar(this);
		root.addView(mProgress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		setContentView(root);

		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		CookieManager.getInstance().setAcceptCookie(true);
		CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// App schemes (fb://, intent://) are not followed; the page stays in this view.
				return url == null || !(url.startsWith("http://") || url.startsWith("https://"));
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				if (!mChecking) mProgress.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				if (!mChecking) mProgress.setVisibility(View.GONE);
			}

			@Override
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				super.onReceivedError(view, request, error);
				if (request.isForMainFrame() && !mChecking) {
					HaLog.e("like page error : " + error.getDescription());
					finishWithResult(RESULT_FAILED, false);
				}
			}
		});
		mWebView.loadUrl(mUrl);
	}

	@Override
	public void onBackPressed() {
		if (mChecking) {
			return;
		}
		if (mWebView != null && mWebView.canGoBack()) {
			mWebView.goBack();
			return;
		}
		checkLikeAndFinish();
	}

	/**
	 * Asks the server off the main thread whether the page is liked now.
	 */
	private void checkLikeAndFinish() {
		mChecking = true;
		mProgress.setVisibility(View.VISIBLE);
		final String userAgent = mWebView.getSettings().getUserAgentString();
		final Context appContext = getApplicationContext();
		HaUtil.runInBackground(() -> {
			FacebookLikeData data = null;
			try {
				data = new HaServer(appContext).likeFacebook(mUrl, userAgent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			final FacebookLikeData result = data;
			runOnUiThread(() -> {
				if (result != null && result.result) {
					finishWithResult(RESULT_OK, !result.liked);
				} else {
					finishWithResult(RESULT_CANCELED, true);
				}
			});
		});
	}

	private void finishWithResult(int resultCode, boolean canceled) {
		if (isFinishing()) {
			return;
		}
		Intent intent = new Intent();
		intent.putExtra(EXTRA_CANCELED, canceled);
		setResult(resultCode, intent);
		deliver(resultCode, canceled);
		finish();
	}

	private void deliver(int resultCode, boolean canceled) {
		if (mDelivered) {
			return;
		}
		mDelivered = true;
		OnResultListener listener = mListener;
		if (listener != null && sListener == listener) {
			sListener = null;
			listener.onResult(resultCode, canceled);
		}
	}

	@Override
	protected void onDestroy() {
		// Closed some other way (task removed, recreated away): report a cancel once.
		if (isFinishing()) {
			deliver(RESULT_CANCELED, true);
		}
		if (mWebView != null) {
			mWebView.stopLoading();
			mWebView.destroy();
			mWebView = null;
		}
		super.onDestroy();
	}

	/**
	 * The SDK server's answer to mode=facebook_like. Keys: result ("true"/"1" = the server
	 * could tell), like or liked (the page is liked).
	 */
	public static class FacebookLikeData {
		public boolean result;
		public boolean liked;

		/**
		 * Null when there is no answer.
		 */
		public static FacebookLikeData valueOf(Context context, Bundle bundle) {
			if (bundle == null) {
				return null;
			}
			FacebookLikeData data = new FacebookLikeData();
			data.result = BundleUtil.getBoolean(bundle, "result", false);
			data.liked = bundle.containsKey("liked")
					? BundleUtil.getBoolean(bundle, "liked", false)
					: BundleUtil.getBoolean(bundle, "like", false);
			return data;
		}
	}
}

/*
 * Shows a URL in an HaWebView inside an optionally sized, swipe-refreshable frame. The static
 * start overloads pack the URL and options into a Bundle and launch this activity, and they launch
 * it for a result when a nonzero request code is present. onCreate then reads the presentation
 * extras, configures the views, removes those keys and passes the rest to HaWebView.loadUrl. If
 * there are no extras, or the URL is refused, it shows an error dialog and finishes when the
 * dialog is dismissed. Lifecycle, back and activity-result callbacks are forwarded to the web
 * view, which is null-checked because the no-extras path never creates it.
 */
package com.ha.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ha.HungryAppSdk;
import com.ha.R;
import com.ha.social.SocialLoginManager;
import com.ha.template.HaActivity;
import com.ha.util.BundleUtil;
import com.ha.util.HaUtil;
import com.ha.util.UrlScheme;
import com.ha.util.ViewUtil;
import com.ha.view.ProgressWheel;
import com.ha.webkit.HaWebView;

import java.util.ArrayList;

public class HaWebViewActivity extends HaActivity
{
	public static final String EXTRA_URL = "url";
	public static final String EXTRA_WIDTH = "width";
	public static final String EXTRA_HEIGHT = "height";
	public static final String EXTRA_START_ANIMATION = "start_animation";
	public static final String EXTRA_FINISH_ANIMATION = "finish_animation";
	public static final String EXTRA_PROGRESS_ENABLE = "progress_enable";
	public static final String EXTRA_SWIPE_REFRESH_ENABLE = "swipe_refresh_enable";
	public static final String EXTRA_FINISH_KEYWORDS = "finish_keywords";

	private static final boolean DEFAULT_SWIPE_REFRESH_ENABLE = HungryAppSdk.defaultWebViewSwipeRefreshEnable;
	private static final boolean DEFAULT_PROGRESS_ENABLE = HungryAppSdk.defaultWebViewProgressEnable;

	protected HaWebView webView;
	protected View progress;
	protected SwipeRefreshLayout swipeRefreshLayout;
	private int mStartAnimation;
	private int mFinishAnimation;
	/**
	 * When true, the back key closes the activity instead of being handed to the web view;
	 * onCreate overwrites it from the isBackPressFinish extra.
	 */
	private boolean isBackPressFinish = false;

	/**
	 * Chainable setter that returns this activity.
	 */
	public HaWebViewActivity isBackPressFinish(boolean backPressFinish) {
		isBackPressFinish = backPressFinish;
		return this;
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();

		// Dims whatever lies behind this window to 0.6 once it is attached; the attributes object
		// is edited in place, and then the dim flag is added.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.dimAmount=0.6f;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// On every version except Android O, forces portrait unless landscape was already
		// requested.
		if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
			if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
		Intent intent = getIntent();
		if(intent != null && intent.getExtras() != null) {
			Bundle bundle = intent.getExtras();
			isBackPressFinish = bundle.getBoolean("isBackPressFinish", false);
			// Animation names are resolved to anim resource IDs, and the start transition is
			// applied before super.onCreate; a zero ID leaves the default transition.
			mStartAnimation = HaUtil.getResourceID(this, bundle.getString(EXTRA_START_ANIMATION), "anim");
			if (mStartAnimation != 0) {
				overridePendingTransition(mStartAnimation, R.anim.do_nothing);
			}
			// Kept for finish(), which applies it only when it is positive.
			mFinishAnimation = HaUtil.getResourceID(this, bundle.getString(EXTRA_FINISH_ANIMATION), "anim");
			super.onCreate(savedInstanceState);

			if (HungryAppSdk.sIsEnabledColorStatusBar) {
				ViewUtil.setStatusBarColor(this, HungryAppSdk.sThemeColor);
			}

			setContentView(R.layout.ha_sdk_activity_webview);

			webView = (HaWebView) findViewById(R.id.haWebViewActivityWebView);

			if (HungryAppSdk.sThemeColor != 0) {
				ProgressWheel progressWheel = (ProgressWheel) findViewById(R.id.haWebViewActivityProgressWheel);
				progressWheel.setBarColor(HungryAppSdk.sThemeColor);
			}

			progress = findViewById(R.id.haWebViewActivityProgress);

			swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.haWebViewActivitySwipeLayout);

			// Width and height are scale units converted by ViewUtil.scaleToPx, and when both are
			// 0 the layout keeps its own size. If only one is given, a missing or over-720 width
			// becomes 624 and a missing height becomes 720; for example, width 0 and height 500
			// give 624 by 500.
			int width = BundleUtil.getInt(bundle, EXTRA_WIDTH, 0);
			int height = BundleUtil.getInt(bundle, EXTRA_HEIGHT, 0);

			if (width != 0 || height != 0) {
				if (width == 0 || width > 720) {
					width = 624;
				}
				if (height == 0) {
					height = 720;
				}

				RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) swipeRefreshLayout.getLayoutParams();
				lp.width = ViewUtil.scaleToPx(this, width);
				lp.height = ViewUtil.scaleToPx(this, height);
				swipeRefreshLayout.setLayoutParams(lp);
			}

			// A disabled progress view is hidden and nulled, so the config hook below receives
			// null for it; the same happens to the swipe layout.
			boolean progressEnable = BundleUtil.getBoolean(bundle, EXTRA_PROGRESS_ENABLE, DEFAULT_PROGRESS_ENABLE);

			if (progressEnable == false) {
				progress.setVisibility(View.GONE);
				progress = null;
			}

			boolean swipeRefreshEnable = BundleUtil.getBoolean(bundle, EXTRA_SWIPE_REFRESH_ENABLE, DEFAULT_SWIPE_REFRESH_ENABLE);

			if (swipeRefreshEnable == false) {
				webView.setSwipeRefreshEnable(false);
				swipeRefreshLayout.setEnabled(false);
				swipeRefreshLayout = null;
			}

			// The optional SDK config can customize the web view after the options above have been
			// applied.
			if (HungryAppSdk.config != null) {
				HungryAppSdk.config.onInitializeWebView(this, webView, progress, swipeRefreshLayout);
			}


			// Only a non-empty keyword list is handed to the web view.
			ArrayList<String> finishKeywords = bundle.getStringArrayList(EXTRA_FINISH_KEYWORDS);

			if (finishKeywords != null && finishKeywords.size() > 0) {
				webView.setFinishKeywords(finishKeywords);
			}

			// These keys are removed so that only the URL and any other remaining extras reach
			// loadUrl.
			bundle.remove(EXTRA_FINISH_ANIMATION);
			bundle.remove(EXTRA_START_ANIMATION);
			bundle.remove(EXTRA_SWIPE_REFRESH_ENABLE);
			bundle.remove(EXTRA_PROGRESS_ENABLE);
			bundle.remove(EXTRA_WIDTH);
			bundle.remove(EXTRA_HEIGHT);
			bundle.remove(EXTRA_FINISH_KEYWORDS);
			bundle.remove("isBackPressFinish");
			// A false result shows an error dialog, and dismissing it finishes the activity.
			if(webView.loadUrl(bundle) == false) {
				HaUtil.showDialog(this, "링크가 올바르지 않습니다.").setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						finish();
					}
				});
			}
		}else {
			// With no extras there is nothing to load, so an error dialog is shown and its
			// dismissal finishes the activity.
			super.onCreate(savedInstanceState);
			HaUtil.showDialog(this, "비정상적인 접근입니다.").setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					finish();
				}
			});
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Applied after super.finish so that it replaces the default closing transition.
		if(mFinishAnimation > 0) {
			overridePendingTransition(R.anim.do_nothing, mFinishAnimation);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		if(webView != null) {
			webView.onResume();
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		if(webView != null) {
			webView.onPause();
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if(webView != null) {
			webView.onDestroy();
		}
	}

	@Override
	public void onBackPressed()
	{
		// Either closes directly or lets the web view decide how to handle back.
		if (isBackPressFinish){
			finish();
		} else {
			if (webView != null){
				webView.onBackPressed();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if(webView != null) {
			webView.onActivityResult(requestCode, resultCode, data);
		}

		// Results are also passed to SocialLoginManager, whether or not a web view exists.
		SocialLoginManager.onActivityResult(requestCode, resultCode, data);
	}

	public static boolean start(Activity activity, String url) {
		return start(activity, url, null, null);
	}

	public static boolean start(Activity activity, String url, String startAnimation, String finishAnimation) {
		return start(activity, url, startAnimation, finishAnimation, false);
	}

	public static boolean start(Activity activity, String url, boolean isBackPressFinish) {
		return start(activity, url, null, null, isBackPressFinish);
	}

	/**
	 * Empty animation names are left out, so those keys are absent when onCreate reads them.
	 */
	public static boolean start(Activity activity, String url, String startAnimation, String finishAnimation, boolean isBackPressFinish) {
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		if (!TextUtils.isEmpty(startAnimation)) {
			bundle.putString("start_animation", startAnimation);
		}
		if (!TextUtils.isEmpty(finishAnimation)) {
			bundle.putString("finish_animation", finishAnimation);
		}
		bundle.putBoolean("isBackPressFinish", isBackPressFinish);
		return start(activity, bundle);
	}

	public static boolean start(Activity activity, UrlScheme scheme) {
		if(scheme == null)
			return false;

		return start(activity, scheme.getQueryBundle());
	}

	/**
	 * Reads the URL from url, falls back to webview, and returns false if both are empty. Each $
	 * becomes &, so page?a=1$b=2 becomes page?a=1&b=2, and then the webview key is dropped. A
	 * nonzero request_code launches for a result and is removed so it does not travel as an extra.
	 * The caller's bundle is modified in place.
	 */
	public static boolean start(Activity activity, Bundle bundle) {
		if(bundle == null)
			return false;

		String url = bundle.getString(EXTRA_URL);

		if(TextUtils.isEmpty(url))
			url = bundle.getString("webview");

		if(TextUtils.isEmpty(url))
			return false;

		bundle.putString(EXTRA_URL, url.replace("$", "&"));
		bundle.remove("webview");

		int requestCode = BundleUtil.getInt(bundle, "request_code", 0);
		bundle.remove("request_code");

		Intent intent = new Intent(activity, HaWebViewActivity.class);
		intent.putExtras(bundle);

		if(requestCode == 0) {
			activity.startActivity(intent);
		} else {
			activity.startActivityForResult(intent, requestCode);
		}

		return true;
	}
}

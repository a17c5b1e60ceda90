/*
 * Shows a URL in an HaWebView placed inside a ScalableLayout over a transparent, dimmed window, as
 * a popup version of the web view screen. The static start methods only wrap a Bundle into an
 * intent. onCreate applies the open and close animations, colors the progress wheel, makes a root
 * click close the popup, and sizes and centers the web view from the width and height extras. It
 * then passes all extras to loadUrl. Missing extras or a refused URL lead to an error dialog that
 * finishes the activity when dismissed, and lifecycle, back and result callbacks are forwarded to
 * the web view when it exists.
 */
package com.ha.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ha.HungryAppSdk;
import com.ha.R;
import com.ha.util.BundleUtil;
import com.ha.util.HaUtil;
import com.ha.util.UrlScheme;
import com.ha.util.ViewUtil;
import com.ha.view.ProgressWheel;
import com.ha.view.ScalableLayout;
import com.ha.webkit.HaWebView;

@Deprecated
public class HaWebViewPopupActivity extends Activity
{
	public static final String EXTRA_URL = "url";
	public static final String EXTRA_WIDTH = "width";
	public static final String EXTRA_HEIGHT = "height";
	public static final String EXTRA_START_ANIMATION = "start_animation";
	public static final String EXTRA_FINISH_ANIMATION = "finish_animation";
	public static final String EXTRA_PROGRESS_ENABLE = "progress_enable";

	private static final boolean DEFAULT_PROGRESS_ENABLE = HungryAppSdk.defaultWebViewProgressEnable;

	/**
	 * The popup open and close animations are defaults, replaced only by nonzero IDs resolved from
	 * the extras.
	 */
	private int mStartAnimation = R.anim.popup_open_anim, mFinishAnimation = R.anim.popup_close_anim;

	private HaWebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		Intent intent = getIntent();
		if(intent != null && intent.getExtras() != null) {
			Bundle bundle = intent.getExtras();
			int startAnimation = HaUtil.getResourceID(this, bundle.getString(EXTRA_START_ANIMATION), "anim");
			if (startAnimation != 0) { mStartAnimation = startAnimation; }
			overridePendingTransition(mStartAnimation, R.anim.do_nothing); // 애니메이션 먼저 실행시켜야해서 여기부터 실행
			int finishAnimation = HaUtil.getResourceID(this, bundle.getString(EXTRA_FINISH_ANIMATION), "anim");
			if (finishAnimation != 0) { mFinishAnimation = finishAnimation; }

			super.onCreate(savedInstanceState);

			getWindow().setBackgroundDrawable(new ColorDrawable(0)); // 백그라운드 색상 투명으로 설정
			// Window features have to be requested before setContentView, which comes later.
			requestWindowFeature(Window.FEATURE_NO_TITLE); // 타이틀바 숨김

			if (HungryAppSdk.sIsEnabledColorStatusBar) {
				ViewUtil.setStatusBarColor(this, HungryAppSdk.sThemeColor);
			}

			setContentView(R.layout.ha_sdk_activity_webview_popup);

			webView = (HaWebView) findViewById(R.id.haWebViewPopupActivityWebView);

			if (HungryAppSdk.sThemeColor != 0) {
				ProgressWheel progressWheel = (ProgressWheel) findViewById(R.id.haWebViewPopupActivityProgressWheel);
				progressWheel.setBarColor(HungryAppSdk.sThemeColor);
			}

			// Any click that reaches the root view closes the popup.
			View rootView = findViewById(R.id.haWebViewPopupActivityRootView);
			rootView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});

			// When disabled, the progress view is hidden and nulled, so neither the config hook
			// nor the layout step below touches it.
			boolean progressEnable = BundleUtil.getBoolean(bundle, EXTRA_PROGRESS_ENABLE, DEFAULT_PROGRESS_ENABLE);

			View progress = findViewById(R.id.haWebViewPopupActivityProgress);

			if (progressEnable == false) {
				progress.setVisibility(View.GONE);
				progress = null;
			}

			if (HungryAppSdk.config != null) {
				HungryAppSdk.config.onInitializeWebView(this, webView, progress, null);
			}

			// Sizes are in the layout's scale units, with 720 treated as the full width. A width
			// below 720 is centered, so 600 gives a left of (720 - 600) / 2 = 60, while 0, or 720
			// and above, keeps the layout default. A nonzero height sets both the layout's scale
			// height and the web view's height.
			ScalableLayout sl = (ScalableLayout) findViewById(R.id.sl);

			int width = BundleUtil.getInt(bundle, EXTRA_WIDTH, 0);
			int height = BundleUtil.getInt(bundle, EXTRA_HEIGHT, 0);

			ScalableLayout.LayoutParams lp = sl.getChildLayoutParams(webView);

			if (width != 0 && width < 720) {
				lp.setScale_Width(width);
				lp.setScale_Left((720 - width) / 2);
			}

			if (height != 0) {
				sl.setScaleHeight(height);

				lp.setScale_Height(height);
			}

			// The progress view gets the same bounds, so it overlays the web view exactly.
			sl.moveChildView(webView, lp.getScale_Left(), lp.getScale_Top(), lp.getScale_Width(), lp.getScale_Height());
			if (progress != null){
				sl.moveChildView(progress, lp.getScale_Left(), lp.getScale_Top(), lp.getScale_Width(), lp.getScale_Height());
			}

			// Unlike the full-screen activity, this passes every extra to loadUrl, including
			// width, height and the animation names.
			if(webView.loadUrl(intent.getExtras()) == false) {
				HaUtil.showDialog(this, "링크가 올바르지 않습니다.").setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						finish();
					}
				});
			}
		}else {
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
	public void onAttachedToWindow() {
		super.onAttachedToWindow();

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.dimAmount=0.4f;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}

	@Override
	public void finish() {
		super.finish();
		if(mFinishAnimation > 0) {
			overridePendingTransition(R.anim.do_nothing, mFinishAnimation); // 종료 애니메이션 나중에 실행시켜야해서 여기서 실행
		}
	}

	/**
	 * A null scheme is ignored; otherwise its query parameters become the extras.
	 */
	public static void start(Activity activity, UrlScheme scheme) {
		if(scheme == null)
			return;

		start(activity, scheme.getQueryBundle());
	}

	/**
	 * Launches through HaUtil.startActivity, with no request code and no return value.
	 */
	public static void start(Activity activity, Bundle bundle) {
		if(bundle == null)
			return;

		Intent intent = new Intent(activity, HaWebViewPopupActivity.class);
		intent.putExtras(bundle);

		HaUtil.startActivity(activity, intent);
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
		// The web view is paused here, and destroyed below, before the superclass call.
		if(webView != null) {
			webView.onPause();
		}

		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		if(webView != null) {
			webView.onDestroy();
		}

		super.onDestroy();
	}

	@Override
	public void onBackPressed()
	{
		if(webView != null) {
			webView.onBackPressed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if(webView != null) {
			webView.onActivityResult(requestCode, resultCode, data);
		}
	}
}

package com.ha.activity;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.ha.util.HaUtil;

/**
 * Invisible activity that opens a URL from the lock screen: it shows over the keyguard, asks to
 * dismiss it, then opens the URL with HaUtil.open and finishes. If the user backs out of the
 * unlock, nothing is opened.
 */
public class OpenUrlActivity extends Activity {

	public static final String EXTRA_URL = "url";

	public static void start(Context context, String url) {
		if (context == null || TextUtils.isEmpty(url)) {
			return;
		}
		Intent intent = new Intent(context, OpenUrlActivity.class);
		intent.putExtra(EXTRA_URL, url);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HaUtil.initTransparentActivity(this);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
			setShowWhenLocked(true);
			setTurnScreenOn(true);
		} else {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
					| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
					| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		}

		final String url = getIntent() == null ? null : getIntent().getStringExtra(EXTRA_URL);
		if (TextUtils.isEmpty(url)) {
			finish();
			return;
		}

		KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && keyguardManager != null && keyguardManager.isKeyguardLocked()) {
			keyguardManager.requestDismissKeyguard(this, new KeyguardManager.KeyguardDismissCallback() {
				@Override
				public void onDismissSucceeded() {
					openAndFinish(url);
				}

				@Override
				public void onDismissCancelled() {
					finish();
				}

				@Override
				public void onDismissError() {
					finish();
				}
			});
		} else {
			openAndFinish(url);
		}
	}

	private void openAndFinish(String url) {
		if (isFinishing()) {
			return;
		}
		HaUtil.open(this, url);
		finish();
	}
}

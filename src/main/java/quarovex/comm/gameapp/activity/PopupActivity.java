package quarovex.comm.gameapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.ha.webkit.HaWebView;

import quarovex.comm.gameapp.R;
import quarovex.comm.gameapp.util.HAUtil;

/**
 * Web popup over the current screen, started by AndroidBridge.popupWindow with the page in
 * "Popup_URL". The web view gets the app's setup (HAUtil.initWebView), so the page can use the
 * same JavaScript bridge.
 */
public class PopupActivity extends Activity {
	public static final String EXTRA_URL = "Popup_URL";

	private HaWebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		String url = getIntent().getStringExtra(EXTRA_URL);
		if (TextUtils.isEmpty(url)) {
			finish();
			return;
		}

		setContentView(R.layout.popup_activity);

		webView = (HaWebView) findViewById(R.id.popupWebView);
		HAUtil.initWebView(this, webView, findViewById(R.id.popupProgress));

		View.OnClickListener close = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		};
		// The dim area around the page and the button both close the popup
		findViewById(R.id.popupRoot).setOnClickListener(close);
		findViewById(R.id.popupClose).setOnClickListener(close);

		webView.loadUrl(url);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (webView != null) {
			webView.onResume();
		}
	}

	@Override
	protected void onPause() {
		if (webView != null) {
			webView.onPause();
		}
		super.onPause();
	}

	/**
	 * Back steps through the page history and closes the popup at the first page.
	 */
	@Override
	public void onBackPressed() {
		if (webView != null) {
			webView.onBackPressed();
		} else {
			super.onBackPressed();
		}
	}

	// File choosers opened by the page answer here
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (webView != null) {
			webView.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		if (webView != null) {
			webView.onDestroy();
			webView = null;
		}
		super.onDestroy();
	}
}

package quarovex.comm.gameapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ha.HungryAppSdk;
import com.ha.social.SocialLoginManager;
import com.ha.template.HaActivity;
import com.ha.util.HaUtil;
import com.ha.webkit.HaWebView;

import java.lang.ref.WeakReference;

import quarovex.comm.gameapp.AppConfig;
import quarovex.comm.gameapp.R;
import quarovex.comm.gameapp.util.HAUtil;

/**
 * The site in a web view: AppConfig.ROOT_URL, or the url handed on in "__SETURL__" (or a push's
 * "__menu_link__"). Local broadcasts LOAD and POST load their "url" here.
 */
public class MainActivity extends HaActivity {
	public static final String ACTION_LOAD = "quarovex.comm.gameapp.action.LOAD";
	public static final String ACTION_POST = "quarovex.comm.gameapp.action.POST";

	/**
	 * The web view of the running MainActivity, for MainActivityReceiver.
	 */
	private static WeakReference<WebView> sWebView = new WeakReference<>(null);

	private HaWebView webView;
	private final MainActivityReceiver receiver = new MainActivityReceiver();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ha_sdk_activity_webview);

		webView = (HaWebView) findViewById(R.id.haWebViewActivityWebView);
		SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) findViewById(R.id.haWebViewActivitySwipeLayout);
		HungryAppSdk.config.onInitializeWebView(this, webView, findViewById(R.id.haWebViewActivityProgress), refreshLayout);

		// The main window never closes on back: the close dialog asks first.
		webView.setOnWebClosedListener((view, isPopup) -> {
			if (isPopup) return false;
			HAUtil.showCloseDialog(MainActivity.this, null);
			return true;
		});

		sWebView = new WeakReference<>(webView);
		IntentFilter filter = new IntentFilter(ACTION_LOAD);
		filter.addAction(ACTION_POST);
		HaUtil.registerLocalBroadcast(this, receiver, filter);

		String url = getUrl(getIntent());
		webView.loadUrl(url == null ? AppConfig.ROOT_URL : url);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);

		String url = getUrl(intent);
		if (url != null) {
			webView.loadUrl(url);
		}
	}

	private static String getUrl(Intent intent) {
		if (intent == null) return null;

		String url = intent.getStringExtra(AppConfig.EXTRA_URL);
		if (TextUtils.isEmpty(url)) {
			url = intent.getStringExtra("__menu_link__");
		}
		return TextUtils.isEmpty(url) ? null : url;
	}

	@Override
	protected void onResume() {
		super.onResume();
		webView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		webView.onPause();
	}

	@Override
	public void onBackPressed() {
		webView.onBackPressed();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		webView.onActivityResult(requestCode, resultCode, data);
		SocialLoginManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		HaUtil.unregisterLocalBroadcast(this, receiver);
		if (sWebView.get() == webView) {
			sWebView.clear();
		}
		webView.onDestroy();
		super.onDestroy();
	}

	/**
	 * Loads the "url" extra of a LOAD or POST broadcast in the running MainActivity's web view.
	 */
	public static class MainActivityReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String url = intent.getStringExtra("url");
			WebView webView = sWebView.get();
			if (webView != null && !TextUtils.isEmpty(url)) {
				webView.loadUrl(url);
			}
		}
	}
}

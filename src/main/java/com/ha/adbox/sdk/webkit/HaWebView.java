/*
 * Extends WebView with a preset configuration, a file download handler and coordination with a
 * parent SwipeRefreshLayout. Both constructors run initialize once, which sets up cookies,
 * settings, the download listener and the JavaScript bridge. Touch handling in onTouchEvent, the
 * gesture listener and onOverScrolled shares the flags mIsScrollDown, mIsTopOverScrolled and mIsUp
 * to decide when the parent's pull-to-refresh may be enabled, and HaWebViewClient resets these
 * flags at each page start. The host Activity is expected to forward its onPause, onResume,
 * onDestroy, back press and activity results here. It is also expected to set a HaWebChromeClient,
 * which back handling and file upload results depend on.
 */
package com.ha.adbox.sdk.webkit;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.ha.util.HaLog;
import com.ha.adbox.sdk.util.HaUtil;

import java.lang.reflect.Field;

/**
 * <p>WebView를 상속하여 HaWebView로 사용하며 애드박스 JavaScript 제공 기능을 위해 HaJavaScript 를 추가 함.
 * */
@SuppressLint("NewApi")
public class HaWebView extends WebView {

	/**
	 * Holds the sConfigCallback field of android.webkit.BrowserFrame, looked up by reflection. It
	 * stays null when that class or field does not exist, any lookup failure is swallowed, and
	 * onDestroy then skips clearing it.
	 */
	public static Field sConfigCallback;

	static {
		try {
			Class latinIMEClass = Class.forName("android.webkit.BrowserFrame");
			sConfigCallback = latinIMEClass.getDeclaredField("sConfigCallback");
			// setAccessible lets onDestroy write the field whatever its access modifier.
			sConfigCallback.setAccessible(true);
		} catch (Exception ignored) {
		}
	}

	/** OnPause 상태값 */
	public boolean mOnPauseEnabled = true;
	/** 로딩 중 여부 */
	public boolean mIsLoading;


	/**
	 * <p>부모 SwipeRefreshLayout의 활성화 여부를 설정한다.</p>
	 */
	private void setParentSwipeRefreshLayoutEnable(boolean _enable) {
		// No-op unless the direct parent is a SwipeRefreshLayout; the state check below also skips
		// setEnabled when the state would not change.
		if (getParent() == null) return;
		if (!(getParent() instanceof SwipeRefreshLayout)) return;

		if (((SwipeRefreshLayout) getParent()).isEnabled() == _enable) {
			return;
		} else {
			((SwipeRefreshLayout) getParent()).setEnabled(_enable);
		}
	}

	/**
	 * Kept here as well as on the chrome client, so a listener set before setWebChromeClient is
	 * still forwarded; the two setters work in either order.
	 */
	public OnWebClosedListener webClosedListener;

	public interface OnWebClosedListener {

		boolean onWebClosed(WebView _webView, boolean _isLast);

	}

	public void setOnWebClosedListener(OnWebClosedListener _webViewClosedListener) {
		webClosedListener = _webViewClosedListener;

		if (chromeClient != null && chromeClient instanceof HaWebChromeClient) {
			HaWebChromeClient haWebChromeClient = (HaWebChromeClient) chromeClient;
			haWebChromeClient.setOnWebClosedListener(_webViewClosedListener);
		}
	}


	/**
	 * <p>현재 아무 동작도 하지 않는다.</p>
	 */
	public void setSwipeRefreshEnable(boolean _enable) {
	}

	/** ScrollDown일때 true, ScrollUp일때 false */
	public boolean mIsScrollDown = true;
	/** ScrollDown이 맨 위에 도달했을때 true */
	public boolean mIsTopOverScrolled = false;
	/**
	 * <p>손가락이 떼어지는 경우를 알아내기 위한 용도.</p>
	 * <p>기본값은 Up이 기본임.</p>
	 */
	public boolean mIsUp = true;

	/**
	 * Created in initialize and fed every touch event from onTouchEvent.
	 */
	public GestureDetector gestureDetector;
	public GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// A null event is ignored, as is any scroll made with more than one finger.
			if (e1 == null || e2 == null) return false;

			if (e1.getPointerCount() > 1 || e2.getPointerCount() > 1) return false;

			// Counts as a downward drag only once the finger is more than 100 pixels below its
			// start. Start y 200 and now 350 gives 150, so mIsScrollDown is true. Now 250 gives
			// 50, so it is false and pull-to-refresh is disabled until onTouchEvent or
			// onOverScrolled enables it again.
			if (e2.getY() - e1.getY() > 100) {
				mIsScrollDown = true;
			} else {
				mIsScrollDown = false;

				setParentSwipeRefreshLayoutEnable(false);
			}

			// Returning false never consumes the event, so onTouchEvent falls through to WebView's
			// own scrolling.
			return false;
		}
	};


	/**
	 * <p>최초 1회</p>
	 */
	public HaWebView(Context context) {
		super(context);
		initialize();
	}

	public HaWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}


	/**
	 * <p>최초 1회</p>
	 */
	@SuppressLint("NewApi") private void initialize() {
		// Cookies, including third-party ones on Lollipop and later, are accepted for every
		// HaWebView. Before Lollipop, CookieSyncManager is created here so that onPause and
		// onResume can obtain its instance.
		CookieManager cookieManager = CookieManager.getInstance();
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			CookieSyncManager.createInstance(getContext());
		}
		cookieManager.setAcceptCookie(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			cookieManager.setAcceptThirdPartyCookies(this, true);
		}

		// 제스춰 담당.
		gestureDetector = new GestureDetector(getContext(), gestureListener);

		// Downloads started by the page go to the system DownloadManager, saved in the public
		// Downloads directory with a notification that stays after completion.
		setDownloadListener(new DownloadListener() {
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
				final Context context = getContext();

				try {
					DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
					request.setMimeType(mimeType);
					request.addRequestHeader("User-Agent", userAgent);
					request.setDescription("파일 다운로드");

					String fileName = "";
					// The name is the text after filename= in Content-Disposition, with quotes
					// stripped and any path cut at the last slash or backslash: attachment;
					// filename="dir/report.pdf" gives report.pdf. A name left empty, . or .. is
					// replaced by one guessed from the URL and MIME type.
					int fileNameIndex = contentDisposition == null ? -1 : contentDisposition.indexOf("filename=");
					if (fileNameIndex >= 0) {
						// + 9 skips the nine characters of filename=.
						fileName = contentDisposition.substring(fileNameIndex + 9).replaceAll("\"", "");
					}
					fileName = fileName.substring(Math.max(fileName.lastIndexOf('/'), fileName.lastIndexOf('\\')) + 1);
					if (fileName.trim().isEmpty() || fileName.equals(".") || fileName.equals("..")) {
						fileName = URLUtil.guessFileName(url, null, mimeType);
					}
					request.setTitle(fileName);

					request.allowScanningByMediaScanner();
					request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
					request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);

					DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
					dm.enqueue(request);

					Toast.makeText(context, fileName + " 다운로드를 시작합니다.", Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					// 앱 권한.
					int checkSelfPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
					// Any failure while building or enqueuing the request lands here. When storage
					// write permission is missing, the user is told and, if the context is an
					// Activity, asked for it with request code 110; otherwise the failure is
					// logged and reported.
					if (checkSelfPermission != PackageManager.PERMISSION_GRANTED) {
						Toast.makeText(context, "파일 다운로드를 위해\n동의가 필요합니다.", Toast.LENGTH_LONG).show();

						if (context instanceof Activity) {
							Activity activity = (Activity) context;
							androidx.core.app.ActivityCompat.requestPermissions(activity, new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE }, 110);
						}

					} else {
						e.printStackTrace();
						Toast.makeText(context, "파일 다운로드에 실패했습니다.", Toast.LENGTH_SHORT).show();
					}

				}
			}

		});

		// 하드웨어 가속화 처리 필요.
		if (getContext() instanceof Activity) {
			// The flag is added to the whole hosting window, so it affects every view in that
			// Activity, not only this WebView.
			Activity activity = (Activity) getContext();
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}


		final WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);						// JavaScript 쓰나?
		settings.setJavaScriptCanOpenWindowsAutomatically(true);	// javascript가 window.open()을 사용할 수 있도록 할 것인가.
		settings.setSupportMultipleWindows(true);                       // 새창 띄우기를 할 것인가. 기본값 false임.

		// 유저 에이전트에 패키지명을 넣어줌
		String app_name = " " + getContext().getPackageName();
		// Appends a space and the app's package name to the default user agent, e.g. "... Mobile
		// Safari/537.36 com.example.app".
		settings.setUserAgentString(settings.getUserAgentString() + app_name);


		// 위치정보 DB 경로 설정.
		if (getContext().getFilesDir() != null && getContext().getFilesDir().getPath() != null) {
			// Geolocation data is kept in the app's private files directory; the null checks skip
			// this setting when that path is unavailable.
			settings.setGeolocationDatabasePath(getContext().getFilesDir().getPath());
		}


		settings.setUseWideViewPort(true);                      // wide viewport를 사용할 것인가.
		settings.setLoadWithOverviewMode(true);                 // overview mode로 페이지를 열 것인가.

		// 구버전에서는 render priority를 high로 고정.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setLayerType(View.LAYER_TYPE_HARDWARE, null);
		} else {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}



		// 세팅값들
		settings.setAllowFileAccess(true);
		// LOAD_NO_CACHE sends every load to the network instead of using cached copies.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setDatabaseEnabled(true);


		settings.setDomStorageEnabled(true);
		settings.setGeolocationEnabled(true);

		settings.setSaveFormData(false);                            // 저장된 입력 값을 사용하나. (자동입력기능)
		settings.setSupportZoom(true);                             // 확대축소를 지원하나.
		settings.setBuiltInZoomControls(true);                      // 확대축소 버튼을 사용하나. (컨트롤러 표시를 허용하나.)

		settings.setDisplayZoomControls(false); 			// 화면에 줌 컨트롤을 표시할 것인가


		// Exposes a HaJavaScript instance to scripts of pages loaded in this view as
		// window.android; JavaScript is enabled above, which this relies on.
		addJavascriptInterface(new HaJavaScript(this.getContext()), "android");


	}



	/**
	 * Set only through setWebChromeClient when the client is a HaWebChromeClient. onBackPressed
	 * and onActivityResult do nothing for the page while it is null.
	 */
	public HaWebChromeClient chromeClient;
	@Override
	public void setWebChromeClient(WebChromeClient _webChromeClient) {
		// A client of another type is still installed, but chromeClient keeps its previous value
		// and only a stack trace is printed; nothing is thrown to the caller.
		if (_webChromeClient instanceof HaWebChromeClient) {
			chromeClient = (HaWebChromeClient) _webChromeClient;

			if (webClosedListener != null) {
				// Listener가 먼저 설정된 경우.
				chromeClient.setOnWebClosedListener(webClosedListener);
			}

		} else {
			try {
				throw new IllegalArgumentException("HaWebChromeClient 사용을 권장합니다.");
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		super.setWebChromeClient(_webChromeClient);
	}

	@Override
	public void setWebViewClient(WebViewClient _webViewClient) {
		// Other WebViewClient types are accepted too; the created exception is only printed, never
		// thrown.
		if (!(_webViewClient instanceof HaWebViewClient)) {
			try {
				throw new IllegalArgumentException("HaWebviewClient 사용을 권장합니다.");
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		super.setWebViewClient(_webViewClient);
	}


	/*-------------------------------------------------------------------------------------------*/
	/*--------------------------------------------Cycle--------------------------------------------*/
	/*-------------------------------------------------------------------------------------------*/

	/**
	 * <p>부모가 SwipeRefreshLayout이면 새로고침 시 reload 한다.</p>
	 */
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();

		// Each attach to a SwipeRefreshLayout parent makes pull-to-refresh reload the current
		// page.
		if (getParent() != null && getParent() instanceof SwipeRefreshLayout) {
			((SwipeRefreshLayout) this.getParent()).setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					reload();
				}
			});
		}
	}

	/**
	 * <p>Activity에서 OnPause 이벤트만 걸어주면 HaWebView에서 알아서 호출하도록 한다.</p>
	 */
	@Override
	public void onPause() {
		HaLog.d();

		// Below Lollipop, cookies are synced through CookieSyncManager, so syncing stops while
		// paused and restarts in onResume.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			if (CookieSyncManager.getInstance() != null) {
				CookieSyncManager.getInstance().stopSync();
			}
		}

		// Pausing is skipped when turned off with setOnPauseEnabled, when no URL has been loaded,
		// or while a page is loading, so a load in progress keeps running. pauseTimers pauses
		// timers for all WebViews in the process, not just this one.
		if (this.mOnPauseEnabled) {
			if (!TextUtils.isEmpty(getUrl())) {

				// 로딩 중에는 pauseTimers를 하지 않는다.
				if (isLoading()) {
					// 로딩 완료 전에는 처리 하지 않도록.
				} else {
					super.onPause();
					pauseTimers();
				}

			}
		}
	}

	/**
	 * <p>Activity에서 OnResume 이벤트만 걸어주면 HaWebView에서 알아서 호출하도록 한다.</p>
	 */
	@Override
	public void onResume() {
		HaLog.d("");

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			if (CookieSyncManager.getInstance() != null) {
				CookieSyncManager.getInstance().startSync();
			}
		}

		// Resumes unconditionally, even when onPause skipped pausing.
		super.onResume();
		resumeTimers();
	}

	/**
	 * <p>Activity에서 onDestroy 이벤트만 걸어주면 HaWebView에서 알아서 호출하도록 한다.</p>
	 */
	public void onDestroy() {
		HaLog.d();

		// removeAllViews on the parent detaches this view together with any sibling views before
		// the WebView is torn down.
		if (getParent() != null) {
			if (getParent() instanceof ViewGroup) {
				((ViewGroup) getParent()).removeAllViews();
			}
		}
		removeAllViews();
		clearCache(false);

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			freeMemory();
		}

		destroyDrawingCache();
		destroy();

		try {
			// The static field is cleared with set(null, null) because it belongs to no instance.
			// A failure here is rethrown unchecked, unlike the silent static lookup.
			if (sConfigCallback != null) sConfigCallback.set(null, null);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

	}


	/**
	 * <p>onPause 호출을 사용하지 않는 페이지에 적용함.</p>
	 */
	public void setOnPauseEnabled(boolean _onPauseEnabled) {
		this.mOnPauseEnabled = _onPauseEnabled;
	}


	/**
	 * @deprecated Bundle로 변경하면서 의미가 없어짐.
	 */
	@Deprecated
	public boolean loadUrlFromIntent(Intent _intent) {
		// Returns false for a null intent, or through loadUrl(Bundle) when the intent has no
		// extras.
		if (_intent == null) return false;
		Bundle bundle = _intent.getExtras();
		boolean bResult = loadUrl(bundle);

		return bResult;
	}


	/**
	 * Returns false when the bundle is null or has no non-empty url. Keys other than url and
	 * target are ignored, as are null values.
	 */
	public boolean loadUrl(Bundle _bundle) {
		if (_bundle == null) return false;

		/** 초기화 할 Url 정보 : 단순히 Url만 필요한 경우 */
		String url = "";
		/**  String 값이 들어가고, loadUrl 방식 (loadUrl or location.replace) */
		String target = "";

		Uri.Builder uriBuilder = new Uri.Builder();

		for (String key : _bundle.keySet()) {   // Bundle 접근하기
			if (_bundle.get(key) == null) continue;

			if (key.equals("url")) {
				url = _bundle.get(key).toString();
			} else if (key.equals("target")) {
				target = _bundle.get(key).toString();
			}
		}


		// 외부앱 URL 스키마 예외처리.
		if (TextUtils.isEmpty(url)) {
			HaLog.d("url is empty");

			return false;
		} else {

			// Any URL not starting with http (which covers https), such as a market: or tel: link,
			// is handed to HaUtil.open instead of this view and reported as handled.
			if (!url.startsWith("http")) {
				HaUtil.open(this.getContext(), url);
				return true;
			}
		}


		Uri uri = uriBuilder.build();

		// request params 설정
		String reqParams = uri.getEncodedQuery();

		if (!TextUtils.isEmpty(reqParams)) {
			// Parameters are appended with & when the URL already has a query, otherwise with ?.
			if (url.contains("?")) {
				url = url + "&" + reqParams;
			} else {
				url = url + "?" + reqParams;
			}
		}


		// target replace loads through JavaScript location.replace, which replaces the current
		// history entry so Back does not return to it; a'b becomes a\'b inside the script. Any
		// other target uses a normal load.
		if (target.equals("replace")) {
			HaLog.d("replace");

			// JavaScript 문자열 안에 넣으므로 역슬래시와 작은따옴표를 이스케이프한다.
			String escapedUrl = url.replace("\\", "\\\\").replace("'", "\\'");
			loadUrl("javascript:location.replace('" + escapedUrl + "');");
		} else {
			HaLog.d("load");

			loadUrl(url);
		}

		return true;
	}


	/**
	 * Back handling is delegated to the HaWebChromeClient and runs only when the context is an
	 * Activity; without a client, only a stack trace is printed.
	 */
	public void onBackPressed() {
		if (getContext() instanceof Activity) {
			if(chromeClient != null) {
				chromeClient.onBackPressed((Activity) getContext(), this);
			}
		}

		if (chromeClient == null) {
			try {
				throw new IllegalArgumentException("setWebChromeClient를 통해 HaWebChromeClient가 설정되어야만 onBackPressed가 동작합니다.");
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
	}




	/*-------------------------------------------------------------------------------------------*/
	/*------------------------------------------상태 Loading------------------------------------------*/
	/*-------------------------------------------------------------------------------------------*/
	/**
	 * true면 로딩중, false면 로딩 완료된 상태
	 */
	public boolean isLoading() {
		// HaWebViewClient sets this flag true on page start. It sets it false on page finish, on a
		// cancelled form resubmission, and when a URL is opened outside the view.
		return mIsLoading;
	}

	public void setLoading(boolean _loading) {
		mIsLoading = _loading;
	}

	@Override
	public boolean canScrollHorizontally(int direction) {
		return super.canScrollHorizontally(direction);
	}



	/**
	 * Called by HaWebViewClient at each page start to re-enable pull-to-refresh and restore the
	 * touch flags to their idle values.
	 */
	public void clearParentSwipeRefreshLayoutData() {
		setParentSwipeRefreshLayoutEnable(true);

		mIsScrollDown = true;
		mIsTopOverScrolled = false;
		mIsUp = true;
	}


	@Override
	public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);

		// The view counts as pulled past the top only when the last drag was downward and the
		// vertical scroll was clamped.
		mIsTopOverScrolled = mIsScrollDown && clampedY;

		// With the finger already lifted, as when a fling reaches the top, refresh is enabled
		// here; while the finger is down, ACTION_UP in onTouchEvent decides instead.
		if (mIsTopOverScrolled && getScrollY() == 0 && mIsUp) {
			setParentSwipeRefreshLayoutEnable(true);
		}
	}

	public String getFirstPageUrl() {
		// Reads a copy of the history, where index 0 is the oldest entry; null is returned when
		// the history is empty.
		WebBackForwardList webBackForwardList = copyBackForwardList();

		if (webBackForwardList != null) {
			if (webBackForwardList.getSize() > 0) {
				String firstItemUrl = webBackForwardList.getItemAtIndex(0).getUrl();
				return firstItemUrl;
			}
		}

		return null;
	}

	public boolean isFirstPage() {
		boolean flag = false;

		if (TextUtils.isEmpty(getUrl())) return false;

		String firstPageUrl = getFirstPageUrl();
		if (TextUtils.isEmpty(firstPageUrl)) return false;


		if (getUrl().equals(firstPageUrl)) {
			flag = true;
		} else if (getUrl().equals(firstPageUrl + "#")) {
			flag = true;
		}

		return flag;
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// getAction is compared whole, so an extra finger going down or up matches neither case;
		// only the first finger down and the last finger up do.
		switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				mIsUp = false;

				mIsTopOverScrolled = false;

				break;
			}
			case MotionEvent.ACTION_UP: {
				mIsUp = true;

				// On release, refresh stays enabled only if the drag ended pulled past the top
				// with scrollY at 0. Any other release disables it until the next top overscroll.
				if (mIsTopOverScrolled && getScrollY() == 0) {
					setParentSwipeRefreshLayoutEnable(true);
				} else {
					setParentSwipeRefreshLayoutEnable(false);
				}

				break;
			}
		}

		// 아래의 조건에 관계 없이 Gesture가 활성화 되도록 한다. (살짝만 터치해도 down/scroll/up을 확인할 수 있도록)
		boolean gestureEnable = gestureDetector.onTouchEvent(event);
		// The gesture listener never consumes events, so this normally falls through to WebView's
		// own handling.
		if(gestureEnable) return gestureEnable;

		return super.onTouchEvent(event);
	}

	/**
	 * 파일 업로드 Activity 결과 처리
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(this.chromeClient == null) return;

		// Only request code 369 is handled. The chosen Uri, or null when cancelled or empty, goes
		// to whichever upload callback is pending, and each callback is cleared after one delivery
		// so it cannot fire twice.
		if (requestCode == 369) {
			Uri result = null;
			if (data != null && resultCode == Activity.RESULT_OK) {
				result = data.getData();
			}
			// uploadValues takes an array and uploadValue a single Uri; when both are set, both
			// receive the result.
			if(this.chromeClient.uploadValues != null) {
				this.chromeClient.uploadValues.onReceiveValue(result == null ? null : new Uri[]{result});
				this.chromeClient.uploadValues = null;
			}
			if(this.chromeClient.uploadValue == null) return;

			this.chromeClient.uploadValue.onReceiveValue(result);
			this.chromeClient.uploadValue = null;
		}
	}
}

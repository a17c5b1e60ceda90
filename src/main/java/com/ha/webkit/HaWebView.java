/*
 * Wraps the platform WebView with app-wide defaults: every constructor sets up cookies, JavaScript
 * with a bridge object named "android", multiple windows, zoom, no caching and a download handler.
 * Clients passed to setWebViewClient and setWebChromeClient are remembered when they are the
 * package's own types. Back presses, close listeners, reserved URLs, finish keywords and window
 * animations are then forwarded to them. A loading flag, raised by loadUrl for web addresses,
 * decides whether pause runs and whether a new URL is queued on the client. Touch, gesture and
 * overscroll callbacks share three flags that switch a parent SwipeRefreshLayout on only when the
 * page is pulled down past its top.
 */
package com.ha.webkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ha.social.SocialLoginManager;
import com.ha.util.HaLog;
import com.ha.util.HaUtil;
import com.ha.util.TextUtil;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.ArrayList;

public class HaWebView extends WebView
{
	/**
	 * Set only when the installed client is a HaWebViewClient, so reserved URLs and finish
	 * keywords have somewhere to go; stays null for any other client.
	 */
	private HaWebViewClient webViewClient;
	/**
	 * Set only for a HaWebChromeClient; back presses, activity results, the close listener and
	 * window animations are forwarded here.
	 */
	private HaWebChromeClient chromeClient;
	/**
	 * Kept here so it can be passed on whichever is called first, setOnWebClosedListener or
	 * setWebChromeClient.
	 */
	private OnWebClosedListener webClosedListener;
	/**
	 * Raised by loadUrl for http and about:blank addresses; while true, onPause does nothing and
	 * loadUrlReserve hands its URL to the client instead of loading it.
	 */
	private boolean mIsLoading;
	private GestureDetector gestureDetector;

	/**
	 * When false, setParentSwipeRefreshLayoutEnable returns early, so the parent keeps whatever
	 * enabled state it had rather than being disabled.
	 */
	private boolean mSwipeRefreshEnable = true;
	/**
	 * When false, onPause never pauses the view.
	 */
	private boolean mOnPauseEnabled = true;

	public HaWebView(Context context)
	{
		super(context);

		initialize();
	}

	public HaWebView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		initialize();
	}

	private void initialize()
	{
		// The cookie manager is a process-wide singleton, so accepting cookies here affects every
		// WebView; third-party cookies are allowed only for this view.
		final CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		cookieManager.setAcceptThirdPartyCookies(this, true);
		gestureDetector = new GestureDetector(getContext(), gestureListener);

		// Every download the page starts goes to HaUtil.download with the headers the engine
		// reports.
		setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength)
			{
				HaUtil.download(getContext(), url, userAgent, contentDisposition, mimetype);
			}
		});

		// Hardware acceleration can only be requested on a window, so a plain non-Activity context
		// skips it.
		if (getContext() instanceof Activity)
		{
			((Activity)getContext()).getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		}


		getSettings().setDefaultTextEncodingName("UTF-8");
		getSettings().setJavaScriptEnabled(true);

		getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		getSettings().setSupportMultipleWindows(true);
		// Appending the package name lets served pages tell this app apart from an ordinary
		// browser.
		getSettings().setUserAgentString(getSettings().getUserAgentString() + " " + getContext().getPackageName());

		// Geolocation
		getSettings().setGeolocationEnabled(true);
		// The geolocation database path is set only when the app's files directory is available.
		if (getContext().getFilesDir() != null && getContext().getFilesDir().getPath() != null)
		{
			getSettings().setGeolocationDatabasePath(getContext().getFilesDir().getPath());
		}
		getSettings().setUseWideViewPort(true);
		getSettings().setLoadWithOverviewMode(true);

		setLayerType(View.LAYER_TYPE_HARDWARE, null);

		getSettings().setAllowFileAccess(true);
		// LOAD_NO_CACHE makes every load go to the network rather than the HTTP cache.
		getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		getSettings().setDatabaseEnabled(true);
		getSettings().setDomStorageEnabled(true);
		getSettings().setGeolocationEnabled(true);
		getSettings().setSaveFormData(false);
		getSettings().setTextZoom(100);
		getSettings().setSupportZoom(true);
		getSettings().setBuiltInZoomControls(true);
		getSettings().setDisplayZoomControls(false);
		setScrollbarFadingEnabled(true);
		getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		getSettings().setAllowFileAccessFromFileURLs(false);
		getSettings().setAllowUniversalAccessFromFileURLs(false);

		HaJavaScript js = new HaJavaScript(getContext(), this);
		// Pages reach the HaJavaScript methods through the global object named "android".
		addJavascriptInterface(js, "android");
	}

	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();

		// A pull on a parent SwipeRefreshLayout reloads the current page; the listener is attached
		// each time the view is attached to a window.
		if(getParent() != null && getParent() instanceof SwipeRefreshLayout)
		{
			((SwipeRefreshLayout)getParent()).setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh()
				{
					reload();
				}
			});
		}
	}

	@Override
	public void setWebChromeClient(WebChromeClient client)
	{
		// Any other client type is still installed, but only a stack trace is printed, and back
		// handling, close listeners and animations have no target.
		if (client instanceof HaWebChromeClient)
		{
			chromeClient = (HaWebChromeClient)client;

			if (webClosedListener != null)
			{
				((HaWebChromeClient)client).setOnWebClosedListener(webClosedListener);
			}
		}
		else
		{
			try {
				throw new IllegalArgumentException("HaWebChromeClient 사용을 권장합니다.");
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}

		super.setWebChromeClient(client);
	}

	@Override
	public void setWebViewClient(WebViewClient client)
	{
		// A non-HaWebViewClient is still installed, but loadUrlReserve then always loads at once
		// and setFinishKeywords has nowhere to store keywords.
		if (client instanceof HaWebViewClient)
		{
			webViewClient = (HaWebViewClient)client;
		}
		else
		{
			try {
				throw new IllegalArgumentException("HaWebviewClient 사용을 권장합니다.");
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}

		super.setWebViewClient(client);
	}

	public interface OnWebClosedListener
	{
		boolean onWebClosed(WebView webView, boolean close);
	}

	public void setOnWebClosedListener(OnWebClosedListener listener)
	{
		webClosedListener = listener;

		// Pushes the listener to an already-installed chrome client; if none is set yet,
		// setWebChromeClient passes it on later.
		if (chromeClient != null)
		{
			if (chromeClient instanceof HaWebChromeClient)
			{
				((HaWebChromeClient)chromeClient).setOnWebClosedListener(listener);
			}
		}
	}

	public void onBackPressed()
	{
		onBackPressed(false);
	}

	/**
	 * The chrome client decides between going back in history and closing; it is called only when
	 * the context is an Activity. Passing true for alwaysCallback forwards that flag to the
	 * client.
	 */
	public void onBackPressed(boolean alwaysCallback)
	{
		if (getContext() instanceof Activity)
		{
			if (chromeClient != null)
			{
				chromeClient.onBackPressed((Activity)getContext(), this, alwaysCallback);
			}
		}

		if (chromeClient == null)
		{
			try
			{
				throw new IllegalArgumentException("setWebChromeClient를 통해 HaWebChromeClient가 설정되어야만 onBackPressed가 동작합니다.");
			}
			catch (IllegalArgumentException e)
			{
				e.printStackTrace();
			}
		}
	}
	@Override
	public void onResume() {
		HaLog.d("");
		super.onResume();
	}

	@Override
	public void onPause() {
		HaLog.d();

		// 로그인 진행중일 때는 WebView가 pause되지 않도록 합니다.
		if(SocialLoginManager.isLoginning()) return;

		// Pausing is skipped for a blank view or while a page is still loading, so a load started
		// just before the activity pauses can finish.
		if (mOnPauseEnabled && !TextUtils.isEmpty(getUrl())) {

			if(isLoading()) return;

			super.onPause();
		}
	}

	public void onDestroy()
	{
		HaLog.d();

		// Teardown order matters: detach from the parent and clear children before destroy(),
		// since the view must not be used after destroy().
		clearCache(true);

		if (getParent() != null && getParent() instanceof ViewGroup)
		{
			((ViewGroup)getParent()).removeView(this);
		}

		removeAllViews();
		destroyDrawingCache();

		destroy();

		// destroy() 이후 reflection을 이용해 sConfigCallback이 null이 되도록 보장함.
		try
		{
			// The field is static, so set(null, null) clears it without an instance; it stays null
			// when the reflective lookup in the static block failed, and then this step is
			// skipped.
			if (sConfigCallback != null)
			{
				sConfigCallback.set(null, null);
			}
		}
		catch (Exception exc)
		{
			throw new RuntimeException(exc);
		}
	}

	/**
	 * Builds a loadable string from a Bundle: "url" is the address, "target" chooses plain or
	 * replace navigation, and every other non-null entry becomes a query parameter.
	 */
	public static String toUrl(Bundle extras)
	{
		String url = "";

		// A null Bundle and a missing or empty "url" both give null, which loadUrl(Bundle) treats
		// as nothing to load.
		if (extras == null) return null;

		String target = "";

		Uri.Builder builder = new Uri.Builder();

		for (String key : extras.keySet())
		{
			if (extras.get(key) == null) continue;

			if (key.equals("url"))
			{
				url = extras.get(key).toString();
			}
			else if (key.equals("target"))
			{
				target = extras.get(key).toString();
			}
			else
			{
				builder.appendQueryParameter(Uri.encode(key), Uri.encode(extras.get(key).toString()));
			}
		}

		if (TextUtils.isEmpty(url))
		{
			HaLog.d("url is empty");

			return null;
		}

		// Non-http addresses such as javascript: or file: are returned unchanged, without the
		// extra parameters or replace handling.
		if (url.startsWith("http") == false)
		{
			return url;
		}

		String query = builder.build().getEncodedQuery();

		if (TextUtils.isEmpty(query) == false)
		{
			url += (url.contains("?") ? "&" : "?") + query;
		}

		// With target "replace", the URL is wrapped in location.replace so the new page takes the
		// current history entry's place instead of adding one.
		if (target.equals("replace"))
		{
			HaLog.d("replace");
			// escape for the single-quoted JavaScript string
			String escaped = url.replace("\\", "\\\\").replace("'", "\\'");
			return "javascript:location.replace('" + escaped + "');";
		}

		return url;
	}

	/**
	 * Returns true only when toUrl produced a non-empty address and it was passed to loadUrl.
	 */
	public boolean loadUrl(Bundle extras)
	{
		String url = toUrl(extras);

		if (TextUtils.isEmpty(url) == false)
		{
			loadUrl(url);

			return true;
		}

		return false;
	}

	@Deprecated
	public boolean loadUrlFromIntent(Intent intent)
	{
		if (intent == null) return false;

		return loadUrl(intent.getExtras());
	}

	@Override
	public boolean canScrollHorizontally(int direction) {
		return super.canScrollHorizontally(direction);
	}

	public void setLoading(boolean loading)
	{
		HaLog.d(loading + "");
		mIsLoading = loading;
	}

	public boolean isLoading()
	{
		return mIsLoading;
	}

	/**
	 * True only when there is history to go back to, the current URL exists and lacks
	 * "close=true", and the view is not showing its first history entry.
	 */
	public static boolean canGoBack(WebView webView)
	{
		boolean isFirstUrl = isFirstUrl(webView);
		boolean canGoBack = webView.canGoBack();

		if (webView instanceof HaWebView)
		{
			isFirstUrl = ((HaWebView)webView).isFirstUrl();
			canGoBack = webView.canGoBack();
		}

		return (canGoBack && webView.getUrl() != null && !webView.getUrl().contains("close=true") && !isFirstUrl);
	}

	public String getFirstUrl()
	{
		return getFirstUrl(this);
	}

	/**
	 * Reads entry 0 of a copy of the back/forward list; gives null for an empty history.
	 */
	public static String getFirstUrl(WebView webView)
	{
		if (webView == null) return null;

		String url = null;
		WebBackForwardList list = webView.copyBackForwardList();

		if (list != null && list.getSize() > 0)
		{
			url = list.getItemAtIndex(0).getUrl();
		}

		return url;
	}

	public boolean isFirstUrl()
	{
		return isFirstUrl(this);
	}

	public static boolean isFirstUrl(WebView webView)
	{
		return isFirstUrl(webView, null);
	}

	/**
	 * Both URLs are normalised by trimUrl before comparing; an empty current URL always gives
	 * false, and a missing first URL becomes "" so the comparison cannot match a real address.
	 */
	public static boolean isFirstUrl(WebView webView, String firstUrl)
	{
		if (webView == null) return false;

		String url = webView.getUrl();

		if (TextUtils.isEmpty(url))
		{
			return false;
		}

		if (TextUtils.isEmpty(firstUrl))
		{
			firstUrl = getFirstUrl(webView);
		}

		if (TextUtils.isEmpty(firstUrl))
		{
			firstUrl = "";
		}

		url = trimUrl(url);
		firstUrl = trimUrl(firstUrl);

		HaLog.d("url : " + url);
		HaLog.d("firstUrl : " + firstUrl);

		return url.equals(firstUrl);
	}

	/**
	 * http://localhost:9754을 입력했을때와 http://localhost:9754/을 입력했을때는 WebView에서는 같은 페이지 입니다.
	 * 그러나, String이 다르기 때문에 직접 equals()를 사용하여 비교하면 둘이 다른 페이지 입니다.
	 * 본 메소드는 이런 케이스를 처리하기 위해 url의 끝에 슬래시를 제거하는 역활을 합니다.
	 * #과 /를 제거합니다.
	 */
	private static String trimUrl(String url)
	{
		if (TextUtils.isEmpty(url) == false)
		{
			if (url.charAt(url.length() - 1) == '#')
			{
				url = url.substring(0, url.length() - 1);
			}

			if (url.charAt(url.length() - 1) == '/')
			{
				url = url.substring(0, url.length() - 1);
			}

			if (url.contains("/./"))
			{
				url = url.replace("/./", "/");
			}

			if (url.contains("/../"))
			{
				String[] split = url.split("/");
				ArrayList<String> list = new ArrayList<>();

				for (String string : split)
				{
					list.add(string);
				}

				for (int i = 0; i  < list.size(); i ++)
				{
					if (list.get(i).equals(".."))
					{
						// Each pass removes one ".." and the segment before it; the recursive
						// calls below repeat until no "/../", "/./" or trailing '#' or '/' is
						// left.
						list.remove(i);
						i --;
						list.remove(i);
						break;
					}
				}

				url = TextUtil.join("/", list);
			}

			if (url.charAt(url.length() - 1) == '#')
			{
				return trimUrl(url);
			}

			if (url.charAt(url.length() - 1) == '/')
			{
				return trimUrl(url);
			}

			if (url.contains("/../"))
			{
				return trimUrl(url);
			}

			if (url.contains("/./"))
			{
				return trimUrl(url);
			}
		}

		return url;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (chromeClient != null)
		{
			chromeClient.onActivityResult(requestCode, resultCode, data);
		}

		// Every result goes to FileUploadUtil as well as the chrome client, so a file chooser
		// result reaches the page.
		FileUploadUtil.onActivityResult(requestCode, resultCode, data, this);
	}

	/**
	 * false로 설정을 해 주면 onPause에서 pause()를 호출하지 않게 된다.
	 * @param enabled false를 해주면 onPause에서 pause()를 무시하도록 설정된다. default = true;
	 */
	public void setOnPauseEnabled(boolean enabled)
	{
		mOnPauseEnabled = enabled;

		HaLog.e(enabled + "");
	}

	/**
	 * Puts the swipe-refresh tracking back to its idle state and re-enables the parent layout, as
	 * if a finished touch had ended at the top.
	 */
	void clearParentSwipeRefreshLayoutData()
	{
		setParentSwipeRefreshLayoutEnable(true);

		mIsScrollDown = true;
		mIsTopOverScrolled = false;
		mIsUp = true;
	}

	private boolean mIsScrollDown = true;
	private boolean mIsTopOverScrolled = false;
	private boolean mIsUp = true;
	GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener()
	{
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
		{
			if (e1 != null && e2 != null && e1.getPointerCount() <= 1 && e2.getPointerCount() <= 1)
			{
				// Only a single-finger drag more than 100 pixels downward from the touch start
				// counts as pulling down; anything else disables refresh for this gesture.
				boolean flag = e2.getY() - e1.getY() > 100;

				if (flag)
				{
					mIsScrollDown = true;

				}
				else
				{
					mIsScrollDown = false;
					setParentSwipeRefreshLayoutEnable(false);
				}
			}

			return false;
		}
	};

	@Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY)
	{
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);

		// clampedY with a downward drag means the content hit its top edge while the user was
		// pulling down.
		mIsTopOverScrolled = mIsScrollDown && clampedY;

		// Refresh is re-enabled here only after the finger has lifted, so an in-progress drag
		// cannot suddenly hand control to the parent.
		if (mIsTopOverScrolled && getScrollY() == 0 && mIsUp)
		{
			setParentSwipeRefreshLayoutEnable(true);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		switch (event.getAction())
		{
			case MotionEvent.ACTION_UP:
				mIsUp = true;

				// On release, the parent is left enabled only if the gesture ended overscrolled at
				// the top; otherwise it is disabled until the next top overscroll.
				if (mIsTopOverScrolled && getScrollY() == 0)
				{
					setParentSwipeRefreshLayoutEnable(true);
				}
				else
				{
					setParentSwipeRefreshLayoutEnable(false);
				}

				break;
			case MotionEvent.ACTION_DOWN:
				// A new touch clears the overscroll mark so each gesture is judged on its own.
				mIsUp = false;
				mIsTopOverScrolled = false;
				break;
		}

		// The detector only records state and its onScroll always returns false, so the WebView
		// itself still handles every event.
		return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
	}

	private void setParentSwipeRefreshLayoutEnable(boolean enabled)
	{
		if (mSwipeRefreshEnable == false) return;
		if (getParent() == null) return;
		if (getParent() instanceof SwipeRefreshLayout == false) return;
		// Skips the call when the parent already has the requested state.
		if (((SwipeRefreshLayout)getParent()).isEnabled() == enabled) return;

		((SwipeRefreshLayout)getParent()).setEnabled(enabled);
	}

	public void setSwipeRefreshEnable(boolean enable)
	{
		mSwipeRefreshEnable = enable;
	}

	/**
	 * http 주소나 about:blank를 로드할 때만 loading 상태로 설정합니다.
	 */
	@Override
	public void loadUrl(String url)
	{
		if (TextUtils.isEmpty(url) == false)
		{
			if (url.startsWith("http") || url.equals("about:blank"))
			{
				setLoading(true);
			}
		}

		super.loadUrl(url);
	}

	public void loadUrlReserve(String url)
	{
		// While a page is loading and a HaWebViewClient exists, the URL is handed to the client
		// instead of interrupting the current load; otherwise it loads at once.
		if (isLoading())
		{
			if (webViewClient != null)
			{
				webViewClient.setReserveUrl(url);
				return;
			}
		}

		loadUrl(url);
	}

	@Override
	public boolean canGoBack()
	{
		boolean canGoBack = super.canGoBack();

		// True whenever the engine has history to go back to, and also when it has none but the
		// current page is not the first history entry.
		return (canGoBack == false && isFirstUrl() == false) || canGoBack;
	}

	public String getFileName(String url, String contentDisposition, String mimetype)
	{
		String name = contentDisposition;

		// These addresses send the name in a UTF-8'' form, so the text after that marker is
		// URL-decoded; other hosts go through URLUtil.guessFileName.
		if (url.contains("docs.googleusercontent.com"))
		{
			try
			{
				name = URLDecoder.decode(contentDisposition.substring(contentDisposition.indexOf("UTF-8''") + "UTF-8''".length()), "UTF-8");
			}
			catch (UnsupportedEncodingException exc)
			{
				exc.printStackTrace();
			}
		}
		else
		{
			name = URLUtil.guessFileName(url, contentDisposition, mimetype);
		}

		return name;
	}

	public int getScrollWidth()
	{
		return computeHorizontalScrollRange();
	}

	public int getScrollHeight()
	{
		return computeVerticalScrollRange();
	}

	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		HitTestResult result = getHitTestResult ();

		// The menu is built only when the long-pressed element is an image or an image inside a
		// link.
		if (result.getType() != HitTestResult.IMAGE_TYPE && result.getType() != HitTestResult.SRC_IMAGE_ANCHOR_TYPE) return;

		final Context context = getContext();
		final String url = result.getExtra();

		final MenuItem.OnMenuItemClickListener listener = new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item)
			{
				switch (item.getItemId())
				{
					case 1:
						loadUrl(url);
						break;
					case 2:
						// JSONObject.quote turns the URL into a quoted JavaScript string literal,
						// so quotes or backslashes in it cannot end the string early.
						evaluateJavascript("window.open(" + JSONObject.quote(url) + ");", null);
						break;
					case 3:
						HaUtil.download(context, url);
						break;
					case 4:
						HaUtil.copyText(context, url);
				}

				return true;
			}
		};

		menu.setHeaderIcon(HaUtil.getAppIconResourceId(context));
		menu.setHeaderTitle(result.getExtra());

		// The item ids 1 to 4 given here must match the cases in the click listener above.
		menu.add(0, 1, 0, "열기").setOnMenuItemClickListener(listener);
		menu.add(0, 2, 0, "새 창으로 열기").setOnMenuItemClickListener(listener);
		menu.add(0, 3, 0, "이미지 저장").setOnMenuItemClickListener(listener);
		menu.add(0, 4, 0, "이미지 URL 복사").setOnMenuItemClickListener(listener);
	}

	/**
	 * Keywords are stored on the HaWebViewClient; without one, only a stack trace is printed and
	 * nothing is kept.
	 */
	public void setFinishKeywords(ArrayList<String> keywords)
	{
		if (webViewClient != null)
		{
			webViewClient.setFinishKeywords(keywords);
		}
		else
		{
			try
			{
				throw new IllegalArgumentException("setWebViewClient를 통해 HaWebViewClient가 설정되어야만 FinishKeywords를 설정할 수 있습니다.");
			}
			catch(IllegalArgumentException exc)
			{
				exc.printStackTrace();
			}
		}
	}

	/**
	 * The animation ids are stored on the chrome client for windows it opens; without one they are
	 * dropped after a printed stack trace.
	 */
	public void setWindowOpenAnimation(String animationIds)
	{
		if (chromeClient != null)
		{
			chromeClient.setWindowOpenAnimation(animationIds);
		}
		else
		{
			try
			{
				throw new IllegalArgumentException("setWebViewChromeClient를 통해 HaWebViewChromeClient가 설정되어야만 openAnimation을 설정할 수 있습니다.");
			}
			catch (IllegalArgumentException exc)
			{
				exc.printStackTrace();
			}
		}
	}

	public void setWindowCloseAnimation(String animationIds)
	{
		if (chromeClient != null)
		{
			chromeClient.setWindowCloseAnimation(animationIds);
		}
		else
		{
			try
			{
				throw new IllegalArgumentException("setWebViewChromeClient를 통해 HaWebViewChromeClient가 설정되어야만 closeAnimation을 설정할 수 있습니다.");
			}
			catch (IllegalArgumentException exc)
			{
				exc.printStackTrace();
			}
		}
	}

	private static Field sConfigCallback;
	static
	{
		try
		{
			// Any failure here is swallowed and leaves sConfigCallback null, which makes onDestroy
			// skip its reflective reset.
			Class sJBrowserFrame = Class.forName("android.webkit.BrowserFrame");
			sConfigCallback = sJBrowserFrame.getDeclaredField("sConfigCallback");
			sConfigCallback.setAccessible(true);
		}
		catch (Exception e)
		{
		}
	}
}

package quarovex.comm.gameapp.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.ha.dialog.CloseDialog;
import com.ha.util.HaLog;
import com.ha.util.HaUtil;
import com.ha.util.PreferenceUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import quarovex.comm.gameapp.AppConfig;
import quarovex.comm.gameapp.db.DBManager;
import quarovex.comm.gameapp.lockscreen.data.CashBannerData;

/**
 * The app's static helpers. A separate class, not a subclass of HaUtil, because HaUtil's
 * getAppVersion(Context) is a final int and this one returns the version name.
 */
public class HAUtil {
	/**
	 * Name under which the page finds the bridge. HaWebView registers the SDK's HaJavaScript under
	 * the same name, and initWebView replaces it with AndroidBridge.
	 */
	public static final String JAVASCRIPT_INTERFACE_NAME = "android";

	/**
	 * Relative banner image paths (the default banner's "/event/...") resolve here, as in CashDB.
	 * The system property gameapp.cash.image.url sets it.
	 */
	public static final String CASH_IMAGE_URL_ROOT = System.getProperty("gameapp.cash.image.url", "https://images.example/");

	// Server time minus device time, from the last successful request
	private static volatile long sServerTimeOffset = 0;
	private static volatile boolean sHasServerTime = false;

	private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

	private HAUtil() {
	}

	//================================================================
	// Same as HaUtil
	//================================================================

	public static String encrypt(String string) {
		return HaUtil.encrypt(string);
	}

	public static String toPackageName(String url) {
		return HaUtil.toPackageName(url);
	}

	public static void parallelExecuteAsyncTask(Runnable runnable) {
		HaUtil.parallelExecuteAsyncTask(runnable);
	}

	public static void parallelExecuteAsyncTask(AsyncTask asyncTask) {
		HaUtil.parallelExecuteAsyncTask(asyncTask);
	}

	public static void runInBackground(Runnable action) {
		HaUtil.runInBackground(action);
	}

	public static boolean isNetworkConnected(Context context) {
		return HaUtil.isNetworkConnected(context);
	}

	public static boolean isScreenOn(Context context) {
		return HaUtil.isScreenOn(context);
	}

	public static void setStrictMode() {
		HaUtil.setStrictMode();
	}

	public static void initGoogleAdIdInBackground(Context context) {
		HaUtil.initGoogleAdIdInBackground(context);
	}

	public static <T> ArrayList<T> shuffleArrayList(List<T> arrayList) {
		return HaUtil.shuffleArrayList(arrayList);
	}

	//================================================================
	// Preferences: PreferenceUtil's default file, AppConfig.PREF_FILE_NAME
	//================================================================

	/**
	 * Never null: an unset key gives "".
	 */
	public static String getSharedPreference(Context context, String key) {
		return PreferenceUtil.with(context).get(key);
	}

	public static boolean getSharedPreference(Context context, String key, boolean defValue) {
		return PreferenceUtil.with(context).get(key, defValue);
	}

	public static boolean putSharedPreference(Context context, String key, String value) {
		return PreferenceUtil.with(context).put(key, value);
	}

	public static boolean putSharedPreference(Context context, String key, boolean value) {
		return PreferenceUtil.with(context).put(key, value);
	}

	/**
	 * Returns the stored device UUID ("__UUID__"), creating and saving a random one when none
	 * exists yet.
	 */
	public static String saveUUID(Context context) {
		String uuid = getSharedPreference(context, AppConfig.PREF_UUID);
		if (TextUtils.isEmpty(uuid)) {
			uuid = UUID.randomUUID().toString();
			putSharedPreference(context, AppConfig.PREF_UUID, uuid);
		}
		return uuid;
	}

	//================================================================
	// App and server
	//================================================================

	/**
	 * The version name (e.g. "1.0.169"), "" when it can't be read.
	 */
	public static String getAppVersion(Context context) {
		String versionName = HaUtil.getAppVersionName(context);
		return versionName == null ? "" : versionName;
	}

	/**
	 * The Date header of a HEAD request to AppConfig.ROOT_URL. The request never runs on the main
	 * thread: there the answer comes from the last known offset to the device clock (null before
	 * the first success) and a refresh starts in the background. Off the main thread a failed
	 * request also falls back to that offset. Callers must accept null.
	 */
	public static Date getServerTime() {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runInBackground(new Runnable() {
				@Override
				public void run() {
					requestServerTime();
				}
			});
			return getEstimatedServerTime();
		}

		Date serverTime = requestServerTime();
		return serverTime != null ? serverTime : getEstimatedServerTime();
	}

	private static Date getEstimatedServerTime() {
		if (!sHasServerTime) {
			return null;
		}
		return new Date(System.currentTimeMillis() + sServerTimeOffset);
	}

	private static Date requestServerTime() {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(AppConfig.ROOT_URL).openConnection();
			connection.setRequestMethod("HEAD");
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			connection.setUseCaches(false);
			connection.connect();
			long date = connection.getDate();
			if (date <= 0) {
				return null;
			}
			sServerTimeOffset = date - System.currentTimeMillis();
			sHasServerTime = true;
			return new Date(date);
		} catch (Exception e) {
			HaLog.e("getServerTime : " + e);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * Sends the push token to the app server in the background. Skipped while no user id is stored.
	 */
	public static void updateUserData(Context context, final String gcm) {
		if (context == null) {
			return;
		}
		final Context appContext = context.getApplicationContext();
		final String userId = getSharedPreference(appContext, AppConfig.PREF_USER_ID);
		if (TextUtils.isEmpty(userId)) {
			return;
		}

		runInBackground(new Runnable() {
			@Override
			public void run() {
				new DBManager(appContext) {
					void updateUser() {
						// POST SERVER update=USER&userid=<id>&gcm=<token>, reply ignored
						HashMap<String, Object> data = new HashMap<>();
						data.put("update", "USER");
						data.put("userid", userId);
						data.put("gcm", gcm == null ? "" : gcm);
						send(data, true);
					}
				}.updateUser();
			}
		});
	}

	//================================================================
	// Lock screen banners
	//================================================================

	/**
	 * Banner images fill the lock screen's width: the shorter screen side in px, so the size is
	 * the same when called in landscape.
	 */
	public static int getLockscreenBannerSize(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return Math.min(metrics.widthPixels, metrics.heightPixels);
	}

	/**
	 * Decodes the banner's cached image file (CashDB's Glide download), scaled down to about the
	 * banner width. Without a cache file the image is downloaded through Glide first, which only
	 * happens off the main thread. Returns null when there is no image.
	 */
	public static Bitmap getCashBannerImageFromCacheFileInBackground(Context context, CashBannerData data) {
		if (context == null || data == null) {
			return null;
		}

		File file = data.cacheFile;
		if ((file == null || !file.exists()) && Looper.myLooper() != Looper.getMainLooper()) {
			String url = getCashBannerImageUrl(data);
			if (!TextUtils.isEmpty(url)) {
				try {
					file = Glide.with(context.getApplicationContext()).downloadOnly().load(url).submit().get();
					data.cacheFile = file;
				} catch (Exception e) {
					HaLog.e("banner download : " + e);
					file = null;
				}
			}
		}

		if (file == null || !file.exists()) {
			return null;
		}

		return decodeSampledFile(file, getLockscreenBannerSize(context));
	}

	/**
	 * Decodes the cached image in the background and sets it on the main thread. The bitmap is kept
	 * in data.bitmap for later pages. With no cached image, Glide loads the image URL instead.
	 */
	public static void loadCashBannerImageFromCacheFileInBackground(final Context context, final CashBannerData data, ImageView imageView) {
		if (context == null || data == null || imageView == null) {
			return;
		}
		final WeakReference<ImageView> imageRef = new WeakReference<>(imageView);

		runInBackground(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					bitmap = getCashBannerImageFromCacheFileInBackground(context, data);
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}
				final Bitmap result = bitmap;

				sMainHandler.post(new Runnable() {
					@Override
					public void run() {
						ImageView image = imageRef.get();
						if (image == null) {
							return;
						}
						if (result != null) {
							data.bitmap = result;
							image.setImageBitmap(result);
							return;
						}
						String url = getCashBannerImageUrl(data);
						if (TextUtils.isEmpty(url)) {
							return;
						}
						try {
							Glide.with(image).load(url).into(image);
						} catch (Exception e) {
							// The activity is gone
							e.printStackTrace();
						}
					}
				});
			}
		});
	}

	// Absolute URLs are kept; relative ones get the banner image host
	private static String getCashBannerImageUrl(CashBannerData data) {
		String url = data.imgUrl;
		if (TextUtils.isEmpty(url) || url.startsWith("http")) {
			return url;
		}
		while (url.startsWith("/")) {
			url = url.substring(1);
		}
		return CASH_IMAGE_URL_ROOT + url;
	}

	// Power-of-two sampling keeps the decoded width at or above targetWidth
	private static Bitmap decodeSampledFile(File file, int targetWidth) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}

		int sampleSize = 1;
		if (targetWidth > 0) {
			while (options.outWidth / (sampleSize * 2) >= targetWidth) {
				sampleSize *= 2;
			}
		}

		options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(file.getAbsolutePath(), options);
	}

	//================================================================
	// UI
	//================================================================

	/**
	 * The app's web view setup, run after the SDK's (HungryAppConfig.onInitializeWebView) and by
	 * the app's own screens. Must run on the main thread, before the first load.
	 */
	public static WebView initWebView(Activity activity, WebView webView, View waitView) {
		if (activity == null || webView == null) {
			return webView;
		}

		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setDefaultTextEncodingName("UTF-8");
		settings.setJavaScriptCanOpenWindowsAutomatically(true);

		// The site tells the app from a browser by the package name at the end of the user agent.
		// HaWebView adds it already; plain WebViews get it here.
		String userAgent = settings.getUserAgentString();
		String packageName = activity.getPackageName();
		if (userAgent == null) {
			userAgent = "";
		}
		if (!userAgent.contains(packageName)) {
			settings.setUserAgentString((userAgent + " " + packageName).trim());
		}

		webView.setWebViewClient(new HAWebViewClient(activity, waitView) {
			@Override
			protected void onPageLoaded(WebView view) {
				super.onPageLoaded(view);
				// HAWebViewClient knows no SwipeRefreshLayout, so a pull-to-refresh parent is
				// stopped here
				if (view != null && view.getParent() instanceof SwipeRefreshLayout) {
					((SwipeRefreshLayout) view.getParent()).setRefreshing(false);
				}
			}
		});
		webView.setWebChromeClient(new HAWebChromeClient(activity,
				waitView instanceof ProgressBar ? (ProgressBar) waitView : null));

		// AndroidBridge extends HaJavaScript, so it replaces the one HaWebView added
		webView.removeJavascriptInterface(JAVASCRIPT_INTERFACE_NAME);
		webView.addJavascriptInterface(new AndroidBridge(activity, webView), JAVASCRIPT_INTERFACE_NAME);

		return webView;
	}

	/**
	 * Without a listener, the SDK's close dialog (on "yes" it closes the app). With one, a plain
	 * confirm whose buttons go to the listener. Safe to call from the JavaScript thread.
	 */
	public static void showCloseDialog(final Activity activity, final DialogInterface.OnClickListener listener) {
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (activity.isFinishing()) {
					return;
				}
				if (listener == null) {
					CloseDialog.show(activity);
					return;
				}
				new AlertDialog.Builder(activity)
						.setMessage("종료하시겠습니까?")
						.setPositiveButton("예", listener)
						.setNegativeButton("아니요", listener)
						.show();
			}
		});
	}
}

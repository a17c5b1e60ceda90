/*
 * Sets up the app process: it installs multidex, gives WebView its own data folder in any process
 * other than the main one, and then configures the HungryApp SDK. The SDK setup covers the
 * database schema, push message handling, banner lookups, WebView setup and the lock screen
 * trigger. After that, it reads the Play install referrer once and records it. The only state
 * shared here is the static ChatID, which decides whether an incoming chat push reloads the open
 * page or carries a link.
 */
package quarovex.comm.gameapp;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.work.Configuration;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.ha.HungryAppConfig;
import com.ha.HungryAppSdk;
import com.ha.sqlite.SQLiteHelper;
import com.ha.util.BannerManager;
import com.ha.util.HaLog;
import com.ha.util.HaUtil;
import com.ha.util.PreferenceUtil;

import java.util.Random;

import quarovex.comm.gameapp.activity.MainActivity;
import quarovex.comm.gameapp.db.BannerDB;
import quarovex.comm.gameapp.db.PublicDB;
import quarovex.comm.gameapp.lockscreen.LockScreenActivity;
import quarovex.comm.gameapp.lockscreen.data.CashBannerData;
import quarovex.comm.gameapp.util.HAUtil;

public class HAApplication extends MultiDexApplication implements Configuration.Provider {
	/**
	 * A push whose URL has a chatkey query parameter equal to this value becomes a JavaScript call
	 * sent to MainActivity, not a link in the notification bundle.
	 */
	public static String ChatID = null;
	public static CashBannerData defaultCashBanner = null;

	/**
	 * WorkManager (the SDK's calendar reminders) starts on first use with this configuration.
	 */
	@Override
	public Configuration getWorkManagerConfiguration() {
		return new Configuration.Builder().build();
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Installing here, before onCreate, lets classes from the secondary dex files load before
		// any other app code runs.
		MultiDex.install(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Runs first because WebView.setDataDirectorySuffix only takes effect if it is called
		// before any WebView is used in this process.
		initWebView();
		HungryAppSdk.setStatusBarColor(-999);
		HungryAppSdk.setNotificationIcon(this, R.drawable.ic_launcher_white, 0);
		// The site's calendar reminders (the bridge's calendarSet) keep their pushes in the SDK's table.
		HungryAppConfig.calendarDBUse = true;
		HungryAppSdk.init(this, AppConfig.THEME_COLOR, "GOOGLE_PLAY", new HungryAppConfig() {
					@Override
					public SQLiteHelper.Config getSQLiteHelperConfig() {
						// The database file is HADB.db at version 2, with two tables: ha_cash for
						// cash banner rows and chkpackage, which has an autoincrement id and a
						// package name.
						return new SQLiteHelper.Config("HADB.db", 2,
								new SQLiteHelper.Config.Table("ha_cash",
										new SQLiteHelper.Config.Table.Field("idx", "TEXT"),
										new SQLiteHelper.Config.Table.Field("cash_top", "TEXT"),
										new SQLiteHelper.Config.Table.Field("cash_type", "TEXT"),
										new SQLiteHelper.Config.Table.Field("cash_name", "TEXT"),
										new SQLiteHelper.Config.Table.Field("cash_url", "TEXT"),
										new SQLiteHelper.Config.Table.Field("cash_img", "TEXT"),
										new SQLiteHelper.Config.Table.Field("iga_key", "TEXT"),
										new SQLiteHelper.Config.Table.Field("iga_package_name", "TEXT"),
										new SQLiteHelper.Config.Table.Field("cash_unlock_point", "INTEGER"),
										new SQLiteHelper.Config.Table.Field("cash_play_point", "INTEGER"),
										new SQLiteHelper.Config.Table.Field("cache_url", "TEXT"),
										new SQLiteHelper.Config.Table.Field("reg_date", "TEXT"),
										new SQLiteHelper.Config.Table.Field("local_reg_date", "TEXT")
								),
								new SQLiteHelper.Config.Table("chkpackage",
										new SQLiteHelper.Config.Table.Field("_id", "INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL")
										, new SQLiteHelper.Config.Table.Field("pakname", "TEXT")
								));
					}

					@Override
					public void onRegisteredGcmId(Context context, String gcmId) {
						// The token is saved even with no logged-in user, and commit writes it
						// synchronously, so it is on disk before the early return below.
						SharedPreferences sp = context.getSharedPreferences(AppConfig.PREF_FILE_NAME, Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sp.edit();
						editor.putString(AppConfig.PREF_GCM, gcmId);
						editor.commit();

						String userId = sp.getString(AppConfig.PREF_USER_ID, null);
						// With no stored user id, nothing is sent to the server; the saved token
						// is all that remains.
						if (userId == null) {
							return;
						}

						HAUtil.updateUserData(context, gcmId);
					}

					@Override
					public boolean onReceiveGcm(Context context, Intent intent, String message, String title, String ticker, String subtitle, String bigPicture, int notificationId, boolean sound, boolean vibrate, String url) {
						String haMsg = intent.getStringExtra("data1");
						String haTitle = intent.getStringExtra("data2");
						String haChatUrl = intent.getStringExtra("data3");
						String haTicker = intent.getStringExtra("data4");

						// An id of 0 is replaced by a random int seeded from the current time, and
						// this may be negative.
						if (notificationId == 0) {
							int randomNotificationId = new Random(System.currentTimeMillis()).nextInt();
							intent.putExtra("notification_id", randomNotificationId);
						}

						HaLog.d("message : " + message);
						HaLog.d("haMsg : " + haMsg);
						// The custom extras data1 (message), data2 (title) and data4 (ticker)
						// override the SDK values when they are non-empty. The ticker is only
						// copied into the intent, and the local ticker variable is left as it was.
						if (!TextUtils.isEmpty(haMsg)) {
							message = haMsg;
							intent.putExtra("notification_msg", haMsg);
						}
						HaLog.d("title : " + title);
						HaLog.d("haTitle : " + haTitle);
						if (!TextUtils.isEmpty(haTitle)) {
							title = haTitle;
							intent.putExtra("notification_title", haTitle);
						}

						HaLog.d("ticker : " + ticker);
						HaLog.d("haTicker : " + haTicker);
						if (!TextUtils.isEmpty(haTicker)) {
							intent.putExtra("notification_ticker", haTicker);
						}

						if (!TextUtils.isEmpty(haChatUrl)) {
							Bundle bundle = new Bundle();
							bundle.putString("title", title);
							bundle.putString("msg", message);

							// For example, with ChatID "abc" and data3 "...?chatkey=abc", the call
							// OnConfirmBox_ajax is broadcast; adding any read parameter switches
							// it to read_ajax_form. If the chatkey differs, or ChatID is null, the
							// URL goes into the bundle as __menu_link__ instead.
							Uri haChatUri = Uri.parse(haChatUrl);
							String chatkey = haChatUri.getQueryParameter("chatkey");
							String read = haChatUri.getQueryParameter("read");
							if (HAApplication.ChatID != null && HAApplication.ChatID.equals(chatkey)) {
								String jsFun = "";
								if (read == null) {
									jsFun = "javascript:OnConfirmBox_ajax('')";
								} else {
									jsFun = "javascript:read_ajax_form('')";
								}
								Intent mainActivity = new Intent(context, MainActivity.MainActivityReceiver.class);
								mainActivity.setAction("quarovex.comm.gameapp.action.LOAD");
								mainActivity.putExtra("url", jsFun);
								HaUtil.sendLocalBroadcast(context, mainActivity);
							} else {
								bundle.putString("__menu_link__", haChatUrl);
							}

							// The bundle is attached in both branches, so it always carries the
							// title and message.
							intent.putExtra("bundle", bundle);
						}

						return false;
					}

					//AD구성시
					@Override
					public BannerConfig getBannerConfig() {
						// Each callback opens a new BannerDB, so no database handle outlives a
						// single lookup.
						return new BannerConfig() {

							@Override
							public String getBannerJson(Context context, String key) {
								BannerDB bdb = new BannerDB(context);
								String sRet = bdb.loadBanner(key);
								return sRet;
							}

							@Override
							public String getBannerListJson(Context context, String key) {
								BannerDB bdb = new BannerDB(context);
								String sRet = bdb.loadBannerList(key);
								return sRet;
							}

							@Override
							public boolean clickBanner(Context context, String key, BannerManager.BannerData bannerData) {
								// A click is recorded only when both the banner and its idx are
								// present; either way the method returns false.
								if (bannerData != null && bannerData.idx != null) {
									BannerDB bdb = new BannerDB(context);
									bdb.clickBanner(bannerData.idx, key);
								}
								return false;
							}
						};
					}

					@Override
					public void onInitializeWebView(Activity context, WebView webview, View waitView, SwipeRefreshLayout refreshLayout) {
						// The SDK's default setup runs first, and then the app's own HAUtil setup
						// is applied to the same WebView.
						super.onInitializeWebView(context, webview, waitView, refreshLayout);
						HAUtil.initWebView(context, webview, waitView);
					}
				}.lockScreen(this, null, "게임앱 런처가 실행 중입니다.", false, new HungryAppConfig.OnScreenStateChangedListener() {
					@Override
					public void onScreenStateChanged(Context context, boolean isOn) {
						// Opens the lock screen activity when the screen turns off, so it is
						// already showing when the screen comes back on.
						if (!isOn) {
							LockScreenActivity.start(context);
						}
					}
				}));

		initInstallReferrer();
	}

	private void initInstallReferrer() {
		SharedPreferences acquisition = getSharedPreferences("acquisition", Context.MODE_PRIVATE);
		// The "acquisition" preference flag makes the referrer lookup run only until it has
		// succeeded once.
		boolean referrerHasBeenProcessed = acquisition != null ? acquisition.getBoolean("referrerHasBeenProcessed", false) : false;
		if (referrerHasBeenProcessed) {
			return;
		}
		final InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(this).build();
		referrerClient.startConnection(new InstallReferrerStateListener() {
			@Override
			public void onInstallReferrerSetupFinished(int responseCode) {
				switch (responseCode) {
					case InstallReferrerClient.InstallReferrerResponse.OK:

						try {
							final String referrerUrl = referrerClient.getInstallReferrer().getInstallReferrer();
							// The processed flag is set only for a non-empty referrer, so an empty
							// result, an error response or a RemoteException leads to another
							// attempt on the next launch.
							if (!TextUtils.isEmpty(referrerUrl)) {
								PreferenceUtil.with(getApplicationContext()).put(PreferenceUtil.PREF_REFERRER, referrerUrl);
								// The database check runs off the calling thread, while the
								// referrer string is saved to preferences right away.
								HAUtil.runInBackground(() -> {
									PublicDB db = new PublicDB(getApplicationContext());
									db.checkReferrer(referrerUrl);
								});
								SharedPreferences.Editor edit = getSharedPreferences("acquisition", Context.MODE_PRIVATE).edit();
								edit.putBoolean("referrerHasBeenProcessed", true);
								edit.apply();
							}
							HaLog.d("InstallReferrerStateListener success url :" + referrerUrl);
						} catch (RemoteException remoteException) {
							HaLog.e("InstallReferrerStateListener error :" + remoteException);
						}
						break;
					default:
						HaLog.e("InstallReferrerStateListener error :" + responseCode);
						break;
				}
				// The connection is closed after every response code, including when a
				// RemoteException was caught.
				referrerClient.endConnection();
			}

			@Override
			public void onInstallReferrerServiceDisconnected() {
				// A disconnect is only logged; there is no reconnect, so the next launch tries
				// again if the flag is still unset.
				HaLog.d("InstallReferrerClient onInstallReferrerServiceDisconnected");
			}
		});
	}

	private void initWebView() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			String processName = getProcessName(this);
			String packageName = getApplicationContext().getPackageName();

			// The main process is named after the package and keeps the default folder. If the
			// process name is not found (null), equals fails and getFolderName falls back to
			// "hungryapp".
			if (!packageName.equals(processName)) {
				WebView.setDataDirectorySuffix(getFolderName(processName, "hungryapp"));
			}
		}
	}

	/**
	 * Finds this process by matching its pid among the running app processes; it returns null for
	 * a null context or when no entry matches.
	 */
	public String getProcessName(Context context) {
		if (context == null) return null;
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
			if (processInfo.pid == android.os.Process.myPid()) {
				return processInfo.processName;
			}
		}
		return null;
	}

	public String getFolderName(String processName, String defaultFolderName) {
		String folderName = "";
		// Both null and "" count as empty here and give the default name.
		if (TextUtils.isEmpty(processName)) {
			folderName = defaultFolderName;
		} else {
			folderName = processName;
		}

		return folderName;
	}
}

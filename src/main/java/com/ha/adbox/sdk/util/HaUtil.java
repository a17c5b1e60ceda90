/*
 * Static helpers that derive and cache a device identifier, turn link strings into Intents and
 * launch them, show confirm, message and progress dialogs, and query device, network and package
 * state. Dialogs opened through the show helpers are recorded in the shared static
 * showingDialogList so dismissAll can close them later. getUniqueId, startAppPlay and isAppPlay
 * share state through HaPreferenceUtil, and GOOGLE_PLAY_VERSION caches the store lookup. The HTTP
 * helpers run synchronously on the calling thread, and runInBackground wraps a Runnable in a
 * parallel AsyncTask for such work.
 */
package com.ha.adbox.sdk.util;

import androidx.core.content.ContextCompat;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.StrictMode;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.ha.adbox.sdk.dialog.HaConfirm;
import com.ha.adbox.sdk.dialog.HaDialog;
import com.ha.dialog.HaProgressDialog;
import com.ha.adbox.sdk.receiver.ADBoxAppPlayReceiver;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.NetworkInterface;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.UUID;

public class HaUtil {
	/**
	 * Cache for getGooglePlayVersion; while it is null or empty, the next call fetches the store
	 * page again, so an empty scrape result is refetched each time.
	 */
	public static String GOOGLE_PLAY_VERSION;

	/**
	 * 기기 고유아이디
	 */
	public static String getUniqueId(Context context) {
		// Resolves the id in a fixed order: the cached preference value, a UUID from ANDROID_ID,
		// one from getIMEI, and finally one built from Build fields; the winner is stored so later
		// calls return at once.
		HaPreferenceUtil prefs = new HaPreferenceUtil(context);
		String KEY_UNIQUE_ID = HaPreferenceUtil.KEY_UNIQUE_ID;
		String prevAvailId = prefs.get(KEY_UNIQUE_ID);
		if (!TextUtils.isEmpty(prevAvailId)) {
			return prevAvailId;
		}

		String androidId = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		UUID availId = null;

		// ANDROID_ID is used only when non-empty and not equal to one specific excluded value;
		// nameUUIDFromBytes is name-based, so the same input always yields the same UUID.
		if (!TextUtils.isEmpty(androidId) && !("9774d56d682e549c".equals(androidId))) {
			try {
				availId = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
			} catch (UnsupportedEncodingException e) {
				throw new RuntimeException(e);
			}
		}

		// A non-null UUID never has an empty string form, so this branch runs only when ANDROID_ID
		// was skipped.
		if (availId == null || TextUtils.isEmpty(availId.toString())) {
			// getIMEI returns an empty string without READ_PHONE_STATE, so this step is skipped
			// when that permission is not granted.
			String serialNumber = getIMEI(context);
			if (!TextUtils.isEmpty(serialNumber)) {
				try {
					availId = UUID.nameUUIDFromBytes(serialNumber.getBytes("utf8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}

		if (availId == null || TextUtils.isEmpty(availId.toString())) {
			// Last fallback: each Build field contributes one digit, its length modulo 10. For
			// example, a MODEL 12 characters long adds '2', and a BRAND 7 characters long adds
			// '7'.
			StringBuilder devIDShortBuilder = new StringBuilder();
			devIDShortBuilder.append("35");
			devIDShortBuilder.append(Build.BOARD.length() % 10);
			devIDShortBuilder.append(Build.BRAND.length() % 10);
			devIDShortBuilder.append(Build.DEVICE.length() % 10);
			devIDShortBuilder.append(Build.DISPLAY.length() % 10);
			devIDShortBuilder.append(Build.HOST.length() % 10);
			devIDShortBuilder.append(Build.ID.length() % 10);
			devIDShortBuilder.append(Build.MANUFACTURER.length() % 10);
			devIDShortBuilder.append(Build.MODEL.length() % 10);
			devIDShortBuilder.append(Build.PRODUCT.length() % 10);
			devIDShortBuilder.append(Build.TAGS.length() % 10);
			devIDShortBuilder.append(Build.TYPE.length() % 10);
			devIDShortBuilder.append(Build.USER.length() % 10);

			String serial = null;
			try {
				// SERIAL is read by reflection; any failure, including a null field value throwing
				// on toString, falls back to a fixed string so the hashCode below always has
				// input.
				serial = android.os.Build.class.getField("SERIAL").get(null).toString();
			} catch (Exception e) {
				serial = "jhbadlyme";
			}

			// Each int hash is widened to a long for the most and least significant bits, so the
			// result depends only on these Build lengths and the serial string.
			availId = new UUID(devIDShortBuilder.toString().hashCode(), serial.hashCode());
		}

		// Persisting the id makes every later call take the early return, even if ANDROID_ID or
		// the permission state changes afterwards.
		prefs.put(KEY_UNIQUE_ID, availId.toString());

		return availId.toString();
	}

	/**
	 * 클릭할때 브라우저 뿐만아니라 플레이스토어 열어주기 위해 필요한것
	 */
	public static Intent getIntentAtUrl(final Context context, final String dest) {
		// Returns null only for an empty dest; a failing intent: parse is caught and falls through
		// to the generic VIEW Intent at the end.
		if(TextUtils.isEmpty(dest)) return null;

		// 인텐트 스키마 일 경우.
		if (dest.startsWith("intent:")) {
			try {
				Intent intent = Intent.parseUri(dest, Intent.URI_INTENT_SCHEME);
				// Component and selector are cleared, so the parsed URI cannot name a specific
				// activity; resolution then goes by action, data and package.
				intent.setComponent(null);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
					intent.setSelector(null);
				}

				if (context.getPackageManager().getLaunchIntentForPackage(intent.getPackage()) == null) {
					String fallbackUrl = intent.getStringExtra("browser_fallback_url");
					if (TextUtils.isEmpty(fallbackUrl)) {
						String packageName = intent.getPackage();
						intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse("market://details?id=" + packageName));
					} else {
						// The fallback is resolved recursively, so it may itself be an intent: URI
						// or any other prefix handled below.
						intent = getIntentAtUrl(context, fallbackUrl);
					}
				}

				// Intents from this branch carry FLAG_ACTIVITY_NEW_TASK, as every other branch
				// does.
				if (intent != null) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				return intent;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// Settings strings become the Intent action itself, e.g. "android.settings.WIFI_SETTINGS".
		if (dest.startsWith("android.settings") || dest.startsWith("com.android.settings")) {
			Intent intent = new Intent(dest);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			return intent;
		}

		if (dest.startsWith("tel:")) {
			// ACTION_DIAL only opens the dialer with the number filled in; it does not place the
			// call.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(dest));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			return intent;
		}

		if (dest.startsWith("mailto:") || dest.startsWith("sms:")) {
			// SENDTO with a mailto: or sms: URI opens a compose screen for that recipient.
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(dest));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			return intent;
		}

		// Any other link, http and https included, becomes a browsable VIEW Intent; NEW_TASK lets
		// it start from a non-Activity context.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setData(Uri.parse(dest));
		return intent;
	}

	public static boolean isAppPlay(Context context) {
		HaPreferenceUtil prefs = new HaPreferenceUtil(context);
		// True once startAppPlay has stored a package name.
		return !TextUtils.isEmpty(prefs.get(HaPreferenceUtil.KEY_APP_PLAY_PACKAGE_NAME));
	}

	public static void startActivity(Context context, Class clzz) {
		Intent intent = new Intent(context, clzz);
		// CLEAR_TOP together with SINGLE_TOP brings an existing instance forward and delivers
		// onNewIntent instead of stacking a copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
	}

	public static void startActivity(Context context, Intent intent) {
		// setFlags replaces any flags the caller already put on the intent.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
	}

	public static void startAppPlay(Context context, String packageName, long time) {
		// Delegates with an empty data string.
		startAppPlay(context, packageName, time, "");
	}

	/**
	 * 앱을 실행하고, 지정한 시간이 지나면 ADBoxAppPlayReceiver 로 알람을 보낸다.
	 */
	public static void startAppPlay(Context context, String packageName, long time, String data) {
		HaPreferenceUtil prefs = new HaPreferenceUtil(context);
		// Package and data are stored before the launch, so isAppPlay reports true from this point
		// on.
		prefs.put(HaPreferenceUtil.KEY_APP_PLAY_PACKAGE_NAME, packageName);
		prefs.put(HaPreferenceUtil.KEY_APP_PLAY_DATA, data);
		// runApp only shows a toast when the package cannot be launched; the alarm below is
		// scheduled either way.
		HaUtil.runApp(context, packageName);

		Intent startServiceIntent = new Intent(context, ADBoxAppPlayReceiver.class);
		startServiceIntent.setAction("com.ha.adbox.sdk.action.APP_PLAY");

		// A fixed request code with FLAG_UPDATE_CURRENT reuses one PendingIntent, and set() with
		// an equal PendingIntent replaces the earlier alarm, so repeated calls keep a single
		// pending alarm.
		PendingIntent pi = PendingIntent.getBroadcast(context, 68451, startServiceIntent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// system-clock 재부팅하면 초기화 되는 문제가 있음.
		long timeToBackgroundMillis = SystemClock.elapsedRealtime() + time;
		// ELAPSED_REALTIME_WAKEUP counts from boot and can wake the device; time is a delay in
		// milliseconds, e.g. 60000 fires about one minute later.
		AlarmManager Alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Alarm.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, timeToBackgroundMillis, pi);
	}

	/**
	 * Unsynchronized static list of dialogs, in show order; created lazily by addShowingDialog and
	 * drained by dismissAll.
	 */
	public static ArrayList<Dialog> showingDialogList;

	public static void addShowingDialog(Dialog d) {
		if (showingDialogList == null) showingDialogList = new ArrayList<>();
		showingDialogList.add(d);
	}

	public static void dismissAll(Context context) {
		// Takes entries from the front until the list is empty, dismissing each one only if it is
		// still showing and the context passes canPostExecute; entries are dropped either way.
		if (showingDialogList == null || showingDialogList.size() < 1) return;
		while (showingDialogList.size() > 0) {
			Dialog d = showingDialogList.get(0);
			if (d != null && d.isShowing() && canPostExecute(context)) d.dismiss();
			showingDialogList.remove(0);
		}
	}

	public static String getAppName(Context context) {
		String name;
		ApplicationInfo applicationInfo = context.getApplicationInfo();
		int stringId = applicationInfo.labelRes;
		// A labelRes of 0 means the label was given as literal text, so nonLocalizedLabel is used
		// instead of a resource lookup.
		name = stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
		return name;
	}

	public static Dialog showConfirm(Activity activity, String message, DialogInterface.OnClickListener confirm, DialogInterface.OnClickListener cancel) {
		return showConfirm(activity, message, null, confirm, cancel);
	}

	public static Dialog showConfirm(Activity activity, String message, String title, DialogInterface.OnClickListener confirm, DialogInterface.OnClickListener cancel) {
		return showConfirm(activity, message, title, null, null, confirm, cancel);
	}

	public static Dialog showConfirm(Activity activity, String message, String title, String confirm, String cancel, DialogInterface.OnClickListener confirmCallback, DialogInterface.OnClickListener cancelCallback) {
		// An empty title falls back to the app label, and empty button texts fall back to Korean
		// "OK" and "Cancel".
		if (TextUtils.isEmpty(title)) {
			title = getAppName(activity);
		}
		if (TextUtils.isEmpty(confirm)) confirm = "확인";
		if (TextUtils.isEmpty(cancel)) cancel = "취소";
		HaConfirm d = new HaConfirm(activity, message, confirm, cancel, confirmCallback, cancelCallback);
		// Recording the dialog before show() lets dismissAll close it later.
		addShowingDialog(d);
		d.show();
		return d;
	}

	public static Dialog showDialog(Activity activity, String message) {
		return showDialog(activity, message, null);
	}

	public static Dialog showDialog(Activity activity, String message, String title) {
		return showDialog(activity, message, title, null);
	}

	public static Dialog showDialog(Activity activity, String message, String title, String button) {
		return showDialog(activity, message, title, button, null);
	}

	public static Dialog showDialog(Activity activity, String message, String title, String button, DialogInterface.OnClickListener callback) {
		// An empty title falls back to the app label and an empty button to Korean "OK"; the
		// dialog is recorded for dismissAll before it is shown.
		if (TextUtils.isEmpty(title)) {
			title = HaUtil.getAppName(activity);
		}
		if (TextUtils.isEmpty(button)) button = "확인";

		HaDialog d = new HaDialog(activity, message, button, callback);
		addShowingDialog(d);
		d.show();
		return d;
	}

	public static Dialog showProgressDialog(Activity activity, String message) {
		return showProgressDialog(activity, message, null);
	}

	public static Dialog showProgressDialog(Activity activity, String message, String title) {
		return showProgressDialog(activity, message, title, false);
	}

	public static Dialog showProgressDialog(Activity activity, String message, String title, boolean cancelable) {
		if (TextUtils.isEmpty(title)) {
			title = HaUtil.getAppName(activity);
		}

		// cancelable defaults to false through the shorter overloads.
		HaProgressDialog d = new HaProgressDialog(activity, message, cancelable);
		addShowingDialog(d);
		d.show();
		return d;
	}

	public static final Context applyAndroidTheme(Context context, boolean isLightTheme) {
		// Wraps the context so views inflated from it use the light or dark device-default theme.
		return new ContextThemeWrapper(context, isLightTheme ? android.R.style.Theme_DeviceDefault_Light
				: android.R.style.Theme_DeviceDefault);
	}

	public static String arrayJoin(String delimiter, String[] array) {
		// For example, (",", {"a","b","c"}) gives "a,b,c"; a null array gives "" and null elements
		// appear as "null".
		String joined = "";
		if (array == null) return "";
		for (int i = 0; i < array.length; i++) {
			joined += array[i];
			if (i < array.length - 1) {
				joined += delimiter;
			}
		}
		return joined;
	}

	public static final boolean canPostExecute(View view) {
		// A null view or view context counts as not postable.
		if (view == null) return false;
		Context context = view.getContext();
		if (context == null) return false;

		return canPostExecute(context);
	}

	@SuppressLint("NewApi")
	public static final boolean canPostExecute(Context context) {
		// Non-Activity contexts always pass; an Activity fails once it is finishing, or on API 17
		// and later once it is destroyed.
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			if (activity.isFinishing()) return false;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) return false;
		}

		return true;
	}

	public static final String capitalize(String s) {
		if (TextUtils.isEmpty(s)) {
			return s;
		}
		// Uppercases the first letter at the start and after each whitespace. Non-letters keep the
		// flag set, so "1st place" becomes "1St Place".
		char[] arr = s.toCharArray();
		boolean capitalizeNext = true;
		String phrase = "";
		for (char c : arr) {
			if (capitalizeNext && Character.isLetter(c)) {
				phrase += Character.toUpperCase(c);
				capitalizeNext = false;
				continue;
			} else if (Character.isWhitespace(c)) {
				capitalizeNext = true;
			}
			phrase += c;
		}
		return phrase;
	}

	public static final void clearIntent(Activity a) {
		// Removes every extra and the data URI, so later reads of getIntent() on this Activity see
		// neither.
		Intent intent = a.getIntent();
		if (intent == null) return;
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			Set<String> keys = bundle.keySet();
			for (String k : keys) {
				a.getIntent().removeExtra(k);
			}
		}
		a.getIntent().setData(null);
	}

	@SuppressLint("NewApi")
	public static final void copyText(Context context, String text) {
		// API 11 and later use ClipData; older levels use the text-only clipboard service. A
		// Korean "Copied" toast follows in both cases.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

			ClipData clip =
					ClipData.newPlainText("Copy", text);
			clipboard.setPrimaryClip(clip);

		} else {
			android.text.ClipboardManager clipboard =
					(android.text.ClipboardManager) context
							.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(text);
		}
		Toast.makeText(context, "복사되었습니다", Toast.LENGTH_SHORT).show();
	}

	public static final void doInBackground(Runnable r) {
		// Same as runInBackground.
		runInBackground(r);
	}

	public static final int getAppVersion(Context context) {
		// Returns 0 when the own package cannot be found.
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (NameNotFoundException e) {
			return 0;
		}
	}

	public static final String getAppVersionName(Context context) {
		// Returns an empty string when the own package cannot be found.
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionName;
		} catch (NameNotFoundException e) {
			return "";
		}
	}

	public static final String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		// For example, manufacturer "acme" with model "acme X1" gives "Acme X1", and with model
		// "X1" gives "Acme X1". The prefix check is case-sensitive.
		if (model.startsWith(manufacturer)) {
			return capitalize(model);
		} else {
			return capitalize(manufacturer) + " " + model;
		}
	}

	public static final String getGooglePlayVersion(Context context) {
		// Fetches this app's public store page synchronously and scrapes the text after the
		// softwareVersion marker. It returns null on any exception, and an empty string when the
		// response is not 200 or the marker is absent.
		if (!TextUtils.isEmpty(GOOGLE_PLAY_VERSION)) return GOOGLE_PLAY_VERSION;

		final String targetString = "softwareVersion\">";
		StringBuffer contentBuff = new StringBuffer();

		try {

			HttpURLConnection hc = (HttpURLConnection) (
					new URL("https://play.google.com/store/apps/details?id="
							+ context.getPackageName())
			).openConnection();

			if (hc == null) {
				return (null);
			}
			hc.setConnectTimeout(5000);
			hc.setUseCaches(false);
			hc.setDoOutput(true);
			int code = hc.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK) {
				BufferedReader br = new BufferedReader(new InputStreamReader(hc.getInputStream()));
				try {
					String str;
					while ((str = br.readLine()) != null) {
						contentBuff.append(str);
					}
				} finally {
					br.close();
					hc.disconnect();
				}

			}

			hc.disconnect();
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
		String playVersion = "";
		// softwareVersion
		int beginOffSet = contentBuff.indexOf(targetString);
		if (beginOffSet == -1) {
			playVersion = "";
		} else {
			// Takes a 100-character window after the marker and cuts it at the first '<'; e.g.
			// "1.2.3</div>..." yields "1.2.3".
			String versionHTML = contentBuff.toString().substring(beginOffSet + targetString.length(), beginOffSet
					+ targetString.length() + 100);// +100은 넉넉히 잡는거.

			int subStringOffSet = versionHTML.indexOf("<");
			playVersion = versionHTML.substring(0, subStringOffSet).trim();
		}
		GOOGLE_PLAY_VERSION = playVersion;
		return playVersion;
	}

	/**
	 * IMEI
	 */
	public static final String getIMEI(Context context) {
		// Returns an empty string without READ_PHONE_STATE; otherwise it returns whatever
		// getDeviceId() gives.
		if (!isGranted(context, Manifest.permission.READ_PHONE_STATE)) return "";

		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = telephonyManager.getDeviceId();
		return imei;
	}

	public static String getIp(Context context) {
		try {

			// The URL comes from the system property adbox.ip.url when set. The body is read as
			// plain text: an empty string on a non-200 response, null on any exception.
			HttpURLConnection hc = (HttpURLConnection) (
					new URL(System.getProperty("adbox.ip.url", "http://m.ipcheck.example/ip.php"))
			).openConnection();


			if (hc == null) {
				return (null);
			}
			hc.setConnectTimeout(5000);
			hc.setUseCaches(false);
			hc.setDoOutput(true);
			String ip = "";
			if (hc.getResponseCode() == HttpURLConnection.HTTP_OK) {
				BufferedReader br = new BufferedReader(new InputStreamReader(hc.getInputStream()));
				try {
					String str;
					while ((str = br.readLine()) != null) {
						ip += str;
					}
				} finally {
					br.close();
					hc.disconnect();
				}

				ip = ip.replaceAll("(\\r|\\n|\\r\\n)+", "");
				ip = ip.replaceAll("\\p{Z}", "");
				ip = ip.trim();
				ip = ip.replace(" ", "");
			}

			hc.disconnect();
			return ip;
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	@SuppressLint("NewApi")
	public final static String getMACAddress(Context context) {
		// Returns an empty string without ACCESS_WIFI_STATE; otherwise it tries WifiInfo first,
		// then the eth0 interface.
		if (!HaUtil.isGranted(context, Manifest.permission.ACCESS_WIFI_STATE)) return "";

		String physicalAddress = "";

		try {
			WifiManager mWifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo mWifiInfo = mWifiManager.getConnectionInfo();
			physicalAddress = mWifiInfo.getMacAddress();
		} catch (Exception e) {

		}


		// Only the interface named eth0 is considered; if it is absent, or has no hardware
		// address, the result is an empty string.
		if (TextUtils.isEmpty(physicalAddress)) {

			try {
				for (NetworkInterface networkInterface : Collections.list(NetworkInterface
						.getNetworkInterfaces())) {
					if (!networkInterface.getName().equalsIgnoreCase("eth0")) continue;

					byte[] macBytes = networkInterface.getHardwareAddress();
					if (macBytes == null) {
						return "";
					}

					StringBuilder res1 = new StringBuilder();
					for (byte b : macBytes) {
						// %02X prints each byte as two uppercase hex digits, e.g. -1 gives "FF";
						// the trailing colon is removed next.
						res1.append(String.format("%02X:", b));
					}

					if (res1.length() > 0) {
						res1.deleteCharAt(res1.length() - 1);
					}

					String tempAdr = res1.toString();

					tempAdr = tempAdr.replace("\n", "");
					tempAdr = tempAdr.replace("\r", "");
					tempAdr = tempAdr.replaceAll("\\r", "");
					tempAdr = tempAdr.replaceAll("\\n", "");
					tempAdr = tempAdr.replace(System.getProperty("line.separator"), "");
					tempAdr = tempAdr.replaceAll("\\r|\\n", "");
					tempAdr = tempAdr.replaceAll("\\r\\n|\\r|\\n", "");

					tempAdr = tempAdr.trim();
					return tempAdr;
				}
			} catch (Exception e) {
			}
			return "";
		} else {
			return physicalAddress;
		}
	}

	public static String getMetaData(Context context, String key) {

		if (context == null) {
			return null;
		}

		try {
			PackageManager packageManager = context.getPackageManager();

			if (packageManager == null) {
				return null;
			}

			ApplicationInfo appInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager
					.GET_META_DATA);
			Bundle metaData = appInfo.metaData;
			if (metaData == null) {
				return null;
			}

			// The key is read as an int first, so a value of 1234 gives "1234". A result of "0"
			// (missing key, non-int value or a real 0) falls back to getString, which yields null
			// for non-string values.
			String result = "" + metaData.getInt(key, 0);

			if (result.equals("0")) {
				result = metaData.getString(key);
			}

			return result;

		} catch (NameNotFoundException e) {
			e.printStackTrace();

		}
		return null;
	}

	/**
	 * 유심 전화번호
	 */
	public static final String getPhoneNumber(Context context) {
		// Returns an empty string without READ_PHONE_STATE; otherwise it returns the line number
		// the telephony service reports.
		if (!isGranted(context, Manifest.permission.READ_PHONE_STATE)) return "";

		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String phoneNumber = telephonyManager.getLine1Number();
		// A Korean +82 prefix becomes a leading 0, e.g. "+821012345678" becomes "01012345678";
		// replace() affects every occurrence in the string.
		if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.startsWith("+82")) {
			phoneNumber = phoneNumber.replace("+82", "0");
		}
		return phoneNumber;
	}

	public static void hideKeyboard(Activity activity) {
		// Skips finishing or destroyed activities; nothing happens when no view has focus.
		if (!canPostExecute(activity)) return;

		View focusedView = activity.getCurrentFocus();
		if (focusedView != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
		}
	}

	public static boolean isGranted(Context context, String permission) {
		// ContextCompat handles API levels below 23, where install-time permissions count as
		// granted.
		int PermissionCheck = ContextCompat.checkSelfPermission(context, permission);
		return PermissionCheck == PackageManager.PERMISSION_GRANTED;
	}

	public static final boolean isInstalled(Context context, String packageName) {
		// Empty names are false; any lookup failure also yields false.
		if (TextUtils.isEmpty(packageName)) {
			return false;
		}
		PackageManager manager = context.getPackageManager();
		try {
			manager.getApplicationInfo(packageName, 1);
			return true;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public final static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// True whenever the system reports an active network; it does not check whether that
		// network is connected.
		if (cm.getActiveNetworkInfo() != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 화면 켜져있는지 여부 리턴
	 */
	@SuppressLint("NewApi")
	public static boolean isScreenOn(final Context context) {
		PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// isInteractive exists from API 20; older levels use isScreenOn.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
			return powerManager.isInteractive();
		} else {
			return powerManager.isScreenOn();
		}
	}

	public static void open(Context context,String link) {
		if(TextUtils.isEmpty(link)){
			Toast.makeText(context,"링크가 존재하지 않습니다.",Toast.LENGTH_SHORT).show();
			return;
		}
		// finish 이면 activity 종료한다.
		if(context instanceof  Activity && link.equals("finish://")){
			((Activity) context).finish();
			return;
		}

		Intent intent = getIntentAtUrl(context,link);
		if(intent == null) {
			Toast.makeText(context,"링크가 올바르지 않습니다.",Toast.LENGTH_SHORT).show();
			return;
		}

		try{
			context.startActivity(intent);
		}catch (ActivityNotFoundException e){
			e.printStackTrace();
			Toast.makeText(context,"링크를 열 수 있는 앱이 설치되어 있지 않습니다.",Toast.LENGTH_SHORT).show();
		}
	}

	@SuppressLint("NewApi")
	public static final void parallelExecuteAsyncTask(AsyncTask asyncTask) {
		// THREAD_POOL_EXECUTOR runs tasks concurrently; plain execute() is used on API levels
		// below 11.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Object[]) null);
		} else {
			asyncTask.execute((Object[]) null);
		}
	}

	public static final void runApp(Context context, String packageNameTo) {
		// 패키지 네임에 해당하는 어플을 실행한다.
		Intent i = context.getPackageManager().getLaunchIntentForPackage(packageNameTo);

		if (i == null) {
			Toast.makeText(context, "해당 앱이 설치되어 있지 않습니다.", Toast.LENGTH_SHORT).show();
			return;
		}

		// NEW_TASK is required when the context is not an Activity.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		try {
			context.startActivity(i);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, "해당 앱이 설치되어 있지 않습니다.", Toast.LENGTH_SHORT).show();
		}
	}

	public static final void runInBackground(final Runnable r) {
		// r runs on a pool thread; nothing here catches what it throws.
		parallelExecuteAsyncTask(new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void[] params) {
				r.run();
				return null;
			}
		});
	}

	public static final void sendMail(Context context, String address, String subject, String text) {
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		// A chooser lists the apps that accept this SEND intent; when none can be started, a
		// Korean "no mail app" toast is shown.
		emailIntent.setType("plain/text");
		final String addresses[] = {
				address
		};
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, addresses);
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);
		try {
			context.startActivity(Intent.createChooser(emailIntent, "Send Email"));
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, "메일 앱이 설치되어 있지 않습니다.", Toast.LENGTH_SHORT).show();
		}
	}

	public static void share(Context context, String title, String message) {
		// The chooser uses title as its heading and shares message as plain text.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra(Intent.EXTRA_TEXT, message);
		intent.setType("text/plain");
		context.startActivity(Intent.createChooser(intent, title));
	}

	/**
	 * 안드로이드 버전별 스레드 관련
	 */
	@SuppressLint("NewApi")
	public static final void initStrictMode() {
		// permitAll lifts thread-policy checks for the calling thread, so synchronous network
		// calls such as the HTTP helpers here can run on it; it applies only above API 9.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
	}


}

/*
 * Static helpers for app and device queries, cached identifiers, dialogs, alarms, downloads,
 * window flags and string encryption. The central path is open(): it passes a URL to a chain of
 * scheme handlers (copy, share, toast, dialog, confirm, notification, finish, webview, run), and
 * when none claims it, it starts the Intent built by getIntentByUrl. Values that must outlive the
 * process, such as the badge count, unique id, ad id and app-play package, live in PreferenceUtil.
 * In-memory static state covers the debug flag, the isFirst flag, the cached store version and the
 * list of dialogs shown here, which dismissAll empties. Blocking network and ad-id calls run on
 * the caller's thread, so the caller chooses the thread or uses runInBackground or the shared
 * executor.
 */
package com.ha.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.Signature;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.StrictMode;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.util.Base64Utils;
import com.ha.HungryAppSdk;
import com.ha.R;
import com.ha.activity.HaWebViewActivity;
import com.ha.activity.OpenUrlActivity;
import com.ha.data.ConfirmData;
import com.ha.data.DialogData;
import com.ha.dialog.Confirm;
import com.ha.dialog.HaDialog;
import com.ha.dialog.HaProgressDialog;
import com.ha.dialog.Prompt;
import com.ha.receiver.AppPlayReceiver;
import com.ha.template.BaseConfirm;
import com.ha.template.BaseDialog;
import com.ha.template.BasePrompt;
import com.ha.webkit.HaWebView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.NetworkInterface;
import java.net.URL;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicReference;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class HaUtil {

    /**
     * Gates only the android.util.Log output in getGooglePlayVersion, getIp and getKeyHash; the
     * HaLog calls in this class do not check it.
     */
    private static boolean debug = false;
    /**
     * One-shot flag that other code sets; isFirst() reads it and resets it, so each time it is
     * set, true is reported at most once.
     */
    public static boolean isFirst = false;

    public static void debug(boolean debug) {
        HaUtil.debug = debug;
    }

    /**
     * Reads the stored count (0 when none was stored) and adds one, so a stored 3 leads
     * setBadgeCount to store and broadcast 4.
     */
    public static final void addBadgeCount(Context context) {
        int badgeCount = PreferenceUtil.with(context).getInt(PreferenceUtil.PREF_BADGE_COUNT, 0);
        badgeCount++;

        setBadgeCount(context, badgeCount);
    }

    /**
     * Resolves the launcher activity of this package. When there is no launch intent, getComponent
     * on null throws, the catch logs it, and the method returns null.
     */
    public static String getFirstActivityClassName(Context context) {
        String className = null;

        try {
            PackageManager pm = context.getPackageManager();
            ComponentName cn = pm.getLaunchIntentForPackage(context.getPackageName()).getComponent();
            className = cn.getClassName();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return className;
    }

    /**
     * Sends the badge-update broadcast that carries package, launcher class and count. Without a
     * launcher class it returns before writing the preference, so neither the stored count nor the
     * badge changes.
     */
    private static void setBadgeCount(Context context, int count) {
        String packageName = context.getPackageName();
        String className = getFirstActivityClassName(context);

        if (TextUtils.isEmpty(packageName)
                || TextUtils.isEmpty(className)) {
            return;
        }

        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count_package_name", packageName);
        intent.putExtra("badge_count_class_name", className);
        intent.putExtra("badge_count", count);

        // The count is saved before the broadcast, so the next addBadgeCount builds on this value
        // even if no receiver handles the broadcast.
        PreferenceUtil.with(context).putInt(PreferenceUtil.PREF_BADGE_COUNT, count);

        context.sendBroadcast(intent);
    }

    /**
     * The preference is reset directly first because setBadgeCount returns early, without writing,
     * when no launcher activity is found; the reset still takes effect in that case.
     */
    public static final void clearBadgeCount(Context context) {
        PreferenceUtil.with(context).putInt(PreferenceUtil.PREF_BADGE_COUNT, 0);

        setBadgeCount(context, 0);
    }

    /**
     * @deprecated clearIntent(activity)
     */
    @Deprecated
    public static final void clearAllIntentExtras(Activity activity) {
        clearIntent(activity);
    }

    /**
     * Removes every extra and the data URI from the activity's current intent, so later
     * getIntent() reads see neither. A null intent is ignored.
     */
    public static final void clearIntent(Activity activity) {
        Intent intent = activity.getIntent();
        if (intent == null) {
            return;
        }

        Bundle extras = intent.getExtras();
        if (extras != null) {
            // Extras are removed one key at a time through getIntent(), which returns the same
            // intent object checked above.
            for (String key : extras.keySet()) {
                activity.getIntent().removeExtra(key);
            }
        }

        activity.getIntent().setData(null);
    }

    /**
     * 앱/패키지가 설치되었는지 확인<br>
     * true: 설치되었음<br>
     * false: 미설치
     */
    public static final boolean isInstalled(Context context, String packageName) {
        // Returns false for an empty name and for any lookup failure, including
        // NameNotFoundException, so every error counts as not installed.
        if (TextUtils.isEmpty(packageName)) { return false; }

        try {
            PackageManager pm = context.getPackageManager();
            pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static final String toPackageName(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        // indexOf returns -1 when the key is missing, and -1 + 4 = 3, so a start below 4 means
        // "not found". The "&id=" form is tried first and "?id=" second.
        int start = url.indexOf("&id=") + 4;
        if (start < 4) {
            start = url.indexOf("?id=") + 4;
        }
        if (start < 4) {
            return "";
        }

        // The value ends at the next "&", or at the end of the string when no further parameter
        // follows.
        int end = url.indexOf("&", start);
        if (end < 0) {
            end = url.length();
        }

        return url.substring(start, end);
    }

    /**
     * Runs the task on AsyncTask's shared thread pool instead of its default serial executor, so
     * several tasks can run at once.
     */
    public static final void parallelExecuteAsyncTask(AsyncTask asyncTask) {
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Fixed pool sized to the processor count at class load, shared by every
     * parallelExecuteAsyncTask(Runnable) call; it is never shut down here.
     */
    public static Executor executor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());

    public static final void parallelExecuteAsyncTask(final Runnable runnable) {
        executor.execute(runnable);
    }

    public static final void doInBackground(Runnable action) {
        runInBackground(action);
    }

    /**
     * Starts a new unpooled thread for each call; an exception thrown by the action ends only that
     * thread and does not reach the caller.
     */
    public static void runInBackground(final Runnable action) {
        (new Thread(new Runnable() {
            @Override
            public void run() {
                action.run();
            }
        })).start();
    }

    /**
     * Handler bound to the main looper; runOnUiThread posts through it when the context is not an
     * Activity.
     */
    public static Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Fetches the published app version as text from the vendor app_version endpoint, passing this
     * package name. A non-empty result is cached in GOOGLE_PLAY_VERSION for the life of the
     * process. An empty cached value counts as missing, so a non-200 reply is fetched again on the
     * next call. Returns null on any exception.
     */
    public static final String getGooglePlayVersion(final Context context) {
        if (!TextUtils.isEmpty(GOOGLE_PLAY_VERSION)) {
            return GOOGLE_PLAY_VERSION;
        }
        // The request runs on the calling thread; this relaxes that thread's StrictMode policy so
        // a main-thread caller does not fail with a network-on-main-thread error.
        setStrictMode();

        String version = null;
        HttpURLConnection mConnection = null;
        BufferedReader in = null;
        StringBuffer res = new StringBuffer();
        try {
            mConnection = (HttpURLConnection) new URL(VENDOR_URL + "app_version.php?pkg=" + context.getPackageName()).openConnection();
            if (mConnection == null) {
                if (debug) {
                    Log.e("market", "mConnection == null");
                }
                return null;
            }
            // Only the connect timeout is set, to 3 seconds; no read timeout is set.
            mConnection.setConnectTimeout(3000);
            mConnection.setUseCaches(false);
            mConnection.setDoOutput(true);
            int responseCode = mConnection.getResponseCode();

            // On a non-200 response nothing is read, so version becomes "" and that empty string
            // is stored and returned.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                in = new BufferedReader(new InputStreamReader(mConnection.getInputStream()));
                while (true) {
                    String line = in.readLine();
                    if (line == null) {
                        break;
                    }
                    res.append(line);
                }
            }

            // Lines are joined without separators, so a two-line body "1.2" and ".3" yields
            // "1.2.3".
            version = res.toString();

            if (debug) {
                Log.e("market", "market version : " + version);
            }

            GOOGLE_PLAY_VERSION = version;
        } catch (Exception e) {
            e.printStackTrace();
            version = null;
        } finally {
            release(in, mConnection);
        }

        return version;
    }

    /**
     * Closes the reader, ignoring IOException, then disconnects. Both arguments may be null, which
     * is how the finally blocks call it after an early failure.
     */
    private static void release(BufferedReader in, HttpURLConnection connection) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
        if (connection != null) {
            connection.disconnect();
        }
    }

    /**
     * Process-wide cache filled by getGooglePlayVersion; only a non-empty value short-circuits
     * later calls.
     */
    private static String GOOGLE_PLAY_VERSION;

    /**
     * Base for every vendor request, read from the system property ha.vendor.url with a built-in
     * default. Paths are appended directly, so the value must end with "/".
     */
    private static final String VENDOR_URL = System.getProperty("ha.vendor.url", "https://m.sdk-vendor.example/");

    /**
     * Returns 0 when there is no package manager or the lookup fails; 0 is never a valid resource
     * id.
     */
    public static final int getAppIconResourceId(Context context) {
        PackageManager pm = context.getPackageManager();

        if (pm == null) {
            return 0;
        }

        try {
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);

            return info.icon;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }

        return 0;
    }

    public static final String getAppVersionName(Context context) {
        return getAppVersionName(context, context.getPackageName());
    }

    /**
     * Returns "" instead of null when the package is not installed, so callers can concatenate or
     * compare the result without a null check.
     */
    public static final String getAppVersionName(Context context, String packageName) {
        PackageInfo i;
        try {
            i = context.getPackageManager().getPackageInfo(packageName, 0);

            return i.versionName;
        } catch (NameNotFoundException e) {
            HaLog.e("err NameNotFoundException -> " + e.toString());
        }
        return "";
    }

    public static final int getAppVersion(Context context) {
        return getAppVersion(context, context.getPackageName());
    }

    /**
     * Uses the int versionCode field; returns 0 when the package is not found.
     */
    public static final int getAppVersion(Context context, String packageName) {
        PackageInfo i;
        try {
            i = context.getPackageManager().getPackageInfo(packageName, 0);

            return i.versionCode;
        } catch (NameNotFoundException e) {
            HaLog.e("err NameNotFoundException -> " + e.toString());
        }
        return 0;
    }

    /**
     * Hashes each signing certificate with SHA-1 (the "SHA" digest name) and Base64-encodes it
     * with flags 0, which is DEFAULT and appends a trailing newline. With several signatures the
     * loop overwrites keyHash, so the last certificate's hash is returned. Returns "" on failure.
     */
    public static final String getKeyHash(Context context) {
        final String TAG = "Hash key";
        String keyHash = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                keyHash = new String(Base64.encode(md.digest(), 0));
                if (debug) {
                    Log.d(TAG, keyHash);
                }
            }
        } catch (NameNotFoundException e) {
            if (debug) {
                Log.e("name not found", e.toString());
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return keyHash;
    }

    public static final boolean canPostExecute(View view) {
        if (view == null) {
            return false;
        }

        return canPostExecute(view.getContext());
    }

    /**
     * Non-Activity contexts always pass; an Activity passes only while it is neither finishing nor
     * destroyed. UI work on dialogs and components is checked against this.
     */
    public static final boolean canPostExecute(Context context) {
        if (context == null) {
            return false;
        }

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing()) {
                return false;
            }

            return !activity.isDestroyed();
        }

        return true;
    }

    /**
     * Opens a chooser for an ACTION_SEND mail with one recipient; when no app can handle it, a
     * Korean toast is shown instead of an exception.
     */
    public static final void sendMail(Context context, String email, String title, String text) {
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

        emailIntent.setType("plain/text");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        emailIntent.putExtra(Intent.EXTRA_TEXT, text);
        try {
            context.startActivity(Intent.createChooser(emailIntent, "Send Email"));
        } catch (ActivityNotFoundException exception) {
            Toast.makeText(context, "메일 앱이 설치되어 있지 않습니다.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * @deprecated 전화번호 불러오는 메서드.
     */
    @Deprecated
    public static final String getPhoneNumber(Context context) {
        return "";
    }

    /**
     * Always returns an empty string, so the IMEI step in getUniqueId never supplies a value.
     */
    public static final String getIMEI(Context context) {
        return "";
    }

    /**
     * Formats the hardware address of the interface named eth0 (case-insensitive). Returns "" when
     * ACCESS_WIFI_STATE is not granted, no eth0 exists, it has no hardware address, or any
     * exception occurs.
     */
    public static final String getMACAddress(final Context context) {
        if (!PermissionHelper.isGranted(context, Manifest.permission.ACCESS_WIFI_STATE)) {
            return "";
        }

        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (!intf.getName().equalsIgnoreCase("eth0")) {
                    continue;
                }

                // A null hardware address returns at once; the loop does not go on to other
                // interfaces.
                byte[] mac = intf.getHardwareAddress();
                if (mac == null) {
                    return "";
                }

                // Each byte becomes two uppercase hex digits and a colon, and the trailing colon
                // is then removed: bytes 0x0A and 0xFF give "0A:FF". A negative byte formats as
                // its unsigned value, so 0xFF prints "FF".
                StringBuilder buf = new StringBuilder();
                for (int idx = 0; idx < mac.length; idx++) {
                    buf.append(String.format("%02X:", mac[idx]));
                }
                if (buf.length() > 0) {
                    buf.deleteCharAt(buf.length() - 1);
                }

                String macAddress = buf.toString();
                macAddress = macAddress.replace("\n", "");
                macAddress = macAddress.replace("\r", "");
                macAddress = macAddress.replaceAll("\\r", "");
                macAddress = macAddress.replaceAll("\\n", "");
                macAddress = macAddress.replace(System.getProperty("line.separator"), "");
                macAddress = macAddress.replaceAll("\\r|\\n", "");
                macAddress = macAddress.replaceAll("\\r\\n|\\r|\\n", "");
                macAddress = macAddress.trim();

                return macAddress;
            }
        } catch (Exception ex) {
        }

        return "";
    }

    /**
     * When the model already begins with the manufacturer string (a case-sensitive match), only
     * the model is used. Manufacturer "Google" with model "Pixel 7" gives "Google Pixel 7", and
     * "samsung" with "SM-G991N" gives "Samsung SM-G991N".
     */
    public static final String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }

    /**
     * Uppercases the first letter of each whitespace-separated word and leaves the other
     * characters as they are. A pending capital skips past non-letters, so "hello 1world" becomes
     * "Hello 1World". Null or empty input is returned unchanged.
     */
    private static final String capitalize(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }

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

    /**
     * Returns a device id that stays stable across calls. Sources are tried in order: the stored
     * value, a UUID derived from ANDROID_ID, one derived from getIMEI, and finally a UUID hashed
     * from Build fields. The first non-empty result is stored, so later calls always return that
     * same value.
     */
    public static final String getUniqueId(final Context context) {
        PreferenceUtil prefs = PreferenceUtil.with(context);
        String uuid = prefs.get(PreferenceUtil.PREF_UNIQUE_ID);
        if (!TextUtils.isEmpty(uuid)) {
            return uuid;
        }

        uuid = "";

        final String androidId = Settings.Secure.getString(context
                .getContentResolver(), Settings.Secure.ANDROID_ID);

        if (!TextUtils.isEmpty(androidId)) {
            try {
                // This one fixed ANDROID_ID value is not used; it falls through to the later
                // sources.
                if (!"9774d56d682e549c".equals(androidId)) {
                    // nameUUIDFromBytes gives a name-based (MD5, version 3) UUID, so the same
                    // ANDROID_ID always maps to the same id.
                    UUID deviceUuid = UUID
                            .nameUUIDFromBytes(androidId.getBytes("utf8"));
                    if (deviceUuid != null && !TextUtils.isEmpty(deviceUuid.toString())) {
                        uuid = deviceUuid.toString();
                    }
                }
            } catch (UnsupportedEncodingException e) {
                // An encoding failure is rethrown here as a RuntimeException, while the IMEI
                // branch below only logs it.
                throw new RuntimeException(e);
            }
        }

        if (uuid != null && !TextUtils.isEmpty(uuid.toString())) {
            prefs.put(PreferenceUtil.PREF_UNIQUE_ID, uuid);
            return uuid;
        }

        uuid = "";

        // getIMEI always returns "", so this branch is skipped and control reaches the Build-field
        // fallback.
        final String deviceId = getIMEI(context);
        if (!TextUtils.isEmpty(deviceId)) {
            try {
                UUID deviceUUID = UUID.nameUUIDFromBytes(deviceId.getBytes("utf8"));
                uuid = deviceUUID.toString();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        if (uuid != null && !TextUtils.isEmpty(uuid.toString())) {
            prefs.put(PreferenceUtil.PREF_UNIQUE_ID, uuid);
            return uuid;
        }

        uuid = "";

        // Use the product and board info
        final String buildInfo = "35" +
                (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) +
                (Build.DEVICE.length() % 10) + (Build.DISPLAY.length() % 10) +
                (Build.HOST.length() % 10) + (Build.ID.length() % 10) +
                (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10) +
                (Build.PRODUCT.length() % 10) + (Build.TAGS.length() % 10) +
                (Build.TYPE.length() % 10) + (Build.USER.length() % 10);

        // Build.SERIAL is read reflectively; when reading it fails, the fixed string assigned here
        // is hashed instead.
        String serial = "jhbadlyme";
        try {
            serial = android.os.Build.class.getField("SERIAL").get(null).toString();
        } catch (Exception ignored) {
        }

        // buildInfo is "35" followed by twelve digits, each the last digit of a Build field's
        // length (a BOARD of 7 characters adds 7, a MODEL of 12 adds 2). The two int hashCodes are
        // sign-extended to longs, so a negative hash fills the upper 32 bits of its half with
        // ones.
        UUID deviceUuid = new UUID(buildInfo.hashCode(), serial.hashCode());

        uuid = deviceUuid.toString();
        prefs.put(PreferenceUtil.PREF_UNIQUE_ID, uuid);
        return uuid;
    }

    public static final Context applyAndroidTheme(Context context) {
        return applyAndroidTheme(context, true);
    }

    /**
     * Returns a new ContextThemeWrapper around the given context with the DeviceDefault light or
     * dark theme; the passed context itself is not changed.
     */
    public static final Context applyAndroidTheme(Context context, boolean isLightMode) {
        if (isLightMode) {
            context = new ContextThemeWrapper(context, android.R.style.Theme_DeviceDefault_Light);
        } else {
            context = new ContextThemeWrapper(context, android.R.style.Theme_DeviceDefault);
        }

        return context;
    }

    /**
     * Without ACCESS_NETWORK_STATE it cannot check, so it reports connected.
     */
    public static final boolean isNetworkConnected(Context context) { //네트워키 연결중인지 확인
        if (PermissionHelper.isGranted(context, Manifest.permission.ACCESS_NETWORK_STATE) == false) {
            return true;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Any active NetworkInfo counts as connected; isConnected() is not consulted.
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null;
    }

    /**
     * Returns isKeyguardSecure(), which is true when a PIN, pattern or password lock is
     * configured, not whether the screen is locked right now. Returns false when the service is
     * unavailable.
     */
    public static final boolean isStandardKeyguardState(Context context) { //키가드 상태(화면 잠금상태) 여부 확인
        KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (keyguardManager != null) {
            return keyguardManager.isKeyguardSecure();
        }
        return false;
    }

    /**
     * @deprecated {@link HaUtil#copy(Context, String)}
     */
    @Deprecated
    public static final void copyText(Context context, String text) {
        copy(context, text);
    }

    /**
     * Places the text on the clipboard with the label "Copy".
     */
    public static final void copy(Context context, String text) {
        final ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        final ClipData clip = ClipData.newPlainText("Copy", text);
        clipboardManager.setPrimaryClip(clip);

        // The toast is skipped from Android 13 on, because the system shows its own copy
        // confirmation there.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            Toast.makeText(context, context.getResources().getString(R.string.text_copy), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Launches the app through its launcher intent; a missing launcher intent or an
     * ActivityNotFoundException both end in the same Korean "not installed" toast.
     */
    public static final void runApp(Context context, String packageName) {
        Intent launchApp = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launchApp == null) {
            Toast.makeText(context, "해당 앱이 설치되어 있지 않습니다.", Toast.LENGTH_SHORT).show();
            return;
        }
        // NEW_TASK is needed so a non-Activity context such as a service or receiver can start the
        // activity.
        launchApp.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            context.startActivity(launchApp);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(context, "해당 앱이 설치되어 있지 않습니다.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * @deprecated {@link HaUtil#setStrictMode()}
     */
    @Deprecated
    public static final void initStrictMode() {
        setStrictMode();
    }

    /**
     * permitAll applies only to the calling thread's policy, which lets network and disk work run
     * on it without StrictMode penalties.
     */
    public static final void setStrictMode() {
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
    }

    /**
     * Handles URLs with the toast scheme and returns false for other schemes, so open() tries the
     * next handler. For a query of msg=Hi&time=3 it shows "Hi" as a long toast.
     */
    private static final boolean showToastByUrl(Context context, String url) {
        Uri uri = Uri.parse(url);
        if (uri == null) {
            return false;
        }

        UrlScheme urlScheme = new UrlScheme(uri);
        if (urlScheme.getScheme().equals("toast") == false) {
            return false;
        }

        Bundle bundle = urlScheme.getQueryBundle();
        if (bundle == null) {
            return false;
        }

        // The text comes from the first non-empty key among msg, message and contents; a URL with
        // none of them is not handled.
        String message = bundle.getString("msg");
        if (TextUtils.isEmpty(message)) {
            message = bundle.getString("message");
        }
        if (TextUtils.isEmpty(message)) {
            message = bundle.getString("contents");
        }
        if (TextUtils.isEmpty(message)) {
            return false;
        }

        // The duration comes from the first non-zero key among time, delay and duration; 0 means
        // none was given.
        int duration = BundleUtil.getInt(bundle, "time", 0);
        if (duration == 0) {
            duration = BundleUtil.getInt(bundle, "delay", 0);
        }
        if (duration == 0) {
            duration = BundleUtil.getInt(bundle, "duration", 0);
        }

        // Only two lengths exist: any value of 1 or more gives LENGTH_LONG, and 0 or a negative
        // value gives LENGTH_SHORT.
        Toast.makeText(context, message, duration >= 1 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();

        return true;
    }

    /**
     * Turns a URL into an Intent or returns null for an empty URL. intent: URLs are parsed and
     * redirected to a fallback or the store when their package has no launcher; a failure there
     * leads to the scheme-based handling below.
     */
    public static Intent getIntentByUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) { return null; }

        Intent intent = null;

        if (url.startsWith("intent:")) {
            try {
                // Parses the intent: URI, including its action, package and extras.
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                // Clearing component and selector, together with BROWSABLE, means the parsed
                // Intent is resolved by category and filter instead of naming a specific
                // component.
                intent.setComponent(null);
                intent.setSelector(null);
                // Strips every URI permission-grant flag the URI may carry, so starting this
                // Intent grants no access to content URIs.
                intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
                // When the target package has no launcher intent, the app is treated as not
                // installed, and the Intent is replaced below.
                if (context.getPackageManager().getLaunchIntentForPackage(intent.getPackage()) == null) {
                    // browser_fallback_url wins when present and is resolved through a recursive
                    // call, so it may itself be tel:, mailto: or a web URL.
                    String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                    if (TextUtils.isEmpty(fallbackUrl)) {
                        // Without a fallback, the store details page of the target package is
                        // opened.
                        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
                        marketIntent.setData(Uri.parse("market://details?id=" + intent.getPackage()));
                        intent = marketIntent;
                    } else {
                        intent = getIntentByUrl(context, fallbackUrl);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                intent = null;
            }
        }

        // an unparsable intent: url falls back to the generic handling below
        if (intent == null) {
            // Settings action strings are used directly as the Intent action, as in
            // "android.settings.WIFI_SETTINGS".
            if (url.startsWith("android.settings") || url.startsWith("com.android.settings")) {
                intent = new Intent(url);
            } else if (url.startsWith("tel:")) {
                intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
            } else if (url.startsWith("mailto:") || url.startsWith("sms:")) {
                intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
            } else {
                // Anything else is viewed as a URI.
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                // This is the browser's application-id extra set to our package, which browsers
                // use to reuse one tab for this app's links.
                intent.putExtra("com.android.browser.application_id", context.getPackageName());
            }
        }

        // setFlags replaces every existing flag, including those parsed from an intent: URL, with
        // NEW_TASK. Outside an Activity the start would otherwise fail.
        if ((context instanceof Activity) == false) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        return intent;
    }

    /**
     * Handles the dialog scheme and returns false for other schemes or when no message is given.
     * The OK link and the cancel link both go back through open(), so they may use any scheme
     * open() understands.
     */
    public static boolean showDialogByUrl(final Activity context, String url) {
        Uri uri = Uri.parse(url);
        if (uri == null) {
            return false;
        }

        UrlScheme urlScheme = new UrlScheme(uri);
        if (urlScheme.getScheme().equals("dialog") == false) {
            return false;
        }

        Bundle bundle = urlScheme.getQueryBundle();
        if (bundle == null) {
            return false;
        }

        // DialogData.valueOf builds message, title, button and the two links from the query
        // bundle.
        final DialogData dialogData = DialogData.valueOf(context, bundle);
        if (dialogData == null || TextUtils.isEmpty(dialogData.message)) {
            return false;
        }

        showDialog(context, dialogData.message, dialogData.title, dialogData.button, new BaseDialog.OnOkClickListener() {
            @Override
            public void onOkClick(DialogInterface dialog) {
                if (TextUtils.isEmpty(dialogData.link) == false) {
                    HaUtil.open(context, dialogData.link);
                }
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (TextUtils.isEmpty(dialogData.cancelLink) == false) {
                    HaUtil.open(context, dialogData.cancelLink);
                }
            }
        });

        return true;
    }

    /**
     * Handles the confirm scheme. The yes button opens yesLink, the no button opens noLink, and
     * cancelling by back or outside touch opens cancelLink, each through open().
     */
    public static boolean showConfirmByUrl(final Activity context, String url) {
        Uri uri = Uri.parse(url);
        if (uri == null) {
            return false;
        }

        UrlScheme urlScheme = new UrlScheme(uri);
        if (urlScheme.getScheme().equals("confirm") == false) {
            return false;
        }

        Bundle bundle = urlScheme.getQueryBundle();
        if (bundle == null) {
            return false;
        }

        final ConfirmData confirmData = ConfirmData.valueOf(context, bundle);
        if (confirmData == null || TextUtils.isEmpty(confirmData.message)) {
            return false;
        }

        // Empty title, yes or no values are filled with the defaults in showConfirm.
        showConfirm(context, confirmData.message, confirmData.title, confirmData.yes, confirmData.no, new BaseConfirm.OnConfirmListener() {
            @Override
            public void onConfirm(DialogInterface dialog) {
                if (TextUtils.isEmpty(confirmData.yesLink) == false) {
                    HaUtil.open(context, confirmData.yesLink);
                }
            }

            @Override
            public void onCancel(DialogInterface dialog) {
                if (TextUtils.isEmpty(confirmData.noLink) == false) {
                    HaUtil.open(context, confirmData.noLink);
                }
            }
        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (TextUtils.isEmpty(confirmData.cancelLink) == false) {
                    HaUtil.open(context, confirmData.cancelLink);
                }
            }
        });

        return true;
    }

    /**
     * Handles the webview scheme and returns whatever HaWebViewActivity.start reports.
     */
    public static boolean showWebViewActivityByUrl(Activity activity, String url) {
        Uri uri = Uri.parse(url);
        if (uri == null) {
            return false;
        }

        UrlScheme urlScheme = new UrlScheme(uri);
        if (urlScheme.getScheme().equals("webview") == false) {
            return false;
        }

        return HaWebViewActivity.start(activity, urlScheme);
    }

    public static boolean runAppByUrl(Context context, String url) {
        Uri uri = Uri.parse(url);
        if (uri == null) {
            return false;
        }

        UrlScheme urlScheme = new UrlScheme(uri);
        if (urlScheme.getScheme().equals("run") == false) {
            return false;
        }

        String packageName = urlScheme.getHost();
        if (TextUtils.isEmpty(packageName) == false) {
            runApp(context, packageName);
            return true;
        }

        Bundle bundle = urlScheme.getQueryBundle();
        if (bundle == null) {
            return false;
        }

        packageName = bundle.getString("package_name");
        if (TextUtils.isEmpty(packageName)) {
            packageName = bundle.getString("package");
        }
        if (TextUtils.isEmpty(packageName)) {
            packageName = bundle.getString("pkg");
        }
        if (TextUtils.isEmpty(packageName) == false) {
            runApp(context, packageName);
            return true;
        }

        return false;
    }

    /**
     * Handles the copy scheme; the text is the first non-empty value among msg, message, contents
     * and text. Returns false when none is present, so open() goes on.
     */
    private static boolean copyTextByUrl(Context context, String url) {
        Uri uri = Uri.parse(url);
        if (uri == null) {
            return false;
        }

        UrlScheme urlScheme = new UrlScheme(uri);
        String scheme = urlScheme.getScheme();
        if (TextUtils.isEmpty(scheme)) {
            return false;
        }

        if (scheme.equals("copy") == false) {
            return false;
        }

        Bundle bundle = urlScheme.getQueryBundle();
        if (bundle == null) {
            return false;
        }

        String text = bundle.getString("msg");
        if (TextUtils.isEmpty(text)) {
            text = bundle.getString("message");
        }
        if (TextUtils.isEmpty(text)) {
            text = bundle.getString("contents");
        }
        if (TextUtils.isEmpty(text)) {
            text = bundle.getString("text");
        }
        if (TextUtils.isEmpty(text) == false) {
            // Calls through the deprecated copyText, which forwards to copy.
            copyText(context, text);
            return true;
        }

        return false;
    }

    /**
     * Handles the share scheme. The text key is required; the chooser title comes from title or
     * subject, otherwise a Korean default.
     */
    private static boolean shareTextByUrl(Context context, String url) {
        Uri uri = Uri.parse(url);
        if (uri == null) {
            return false;
        }

        UrlScheme urlScheme = new UrlScheme(uri);
        String scheme = urlScheme.getScheme();
        if (TextUtils.isEmpty(scheme)) {
            return false;
        }

        if (scheme.equals("share") == false) {
            return false;
        }

        Bundle bundle = urlScheme.getQueryBundle();
        if (bundle == null) {
            return false;
        }

        String text = bundle.getString("msg");
        if (TextUtils.isEmpty(text)) {
            text = bundle.getString("message");
        }
        if (TextUtils.isEmpty(text)) {
            text = bundle.getString("contents");
        }
        if (TextUtils.isEmpty(text)) {
            return false;
        }

        String title = bundle.getString("title");
        if (TextUtils.isEmpty(title)) {
            title = bundle.getString("subject");
        }
        if (TextUtils.isEmpty(title)) {
            title = "공유";
        }

        share(context, title, text);

        return true;
    }

    /**
     * Handlers are tried in a fixed order, and the first one that returns true ends the call. The
     * dialog, confirm, finish and webview handlers need an Activity. With another context, those
     * URLs fall through to getIntentByUrl and are treated as ordinary links. An empty URL only
     * shows a Korean toast.
     */
    public static void open(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(context, "링크가 존재하지 않습니다.", Toast.LENGTH_SHORT).show();
            return;
        }

        // Copy, share and toast are handled before everything else, for any context type.
        if (copyTextByUrl(context, url)) {
            return;
        }

        if (shareTextByUrl(context, url)) {
            return;
        }

        if (showToastByUrl(context, url)) {
            return;
        }

        // The dialog and confirm handlers need an Activity window to attach to.
        if (context instanceof Activity) {
            if (showDialogByUrl((Activity) context, url)) {
                return;
            }
        }

        if (context instanceof Activity) {
            if (showConfirmByUrl((Activity) context, url)) {
                return;
            }
        }

        // Notification URLs are checked for every context type, before the Activity-only finish
        // and webview handlers.
        if (GCMManager.with(context).showNotificationByUrl(url)) {
            return;
        }

        if (context instanceof Activity) {
            if (url.equals("finish://")) {
                ((Activity) context).finish();
                return;
            }
        }

        if (context instanceof Activity) {
            if (showWebViewActivityByUrl((Activity) context, url)) {
                return;
            }
        }

        if (runAppByUrl(context, url)) {
            return;
        }

        // Fallback: build a plain Intent; a null result means the URL could not be turned into
        // one.
        Intent intent = getIntentByUrl(context, url);
        if (intent == null) {
            Toast.makeText(context, "링크가 올바르지 않습니다.", Toast.LENGTH_SHORT).show();
        } else {
            // The caller's window gets dismiss-keyguard and show-when-locked before the launch, so
            // the target can appear over the lock screen.
            if (context instanceof Activity) {
                ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
            }
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                ex.printStackTrace();
                Toast.makeText(context, "링크를 열 수 있는 앱이 설치되어 있지 않습니다.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Routes the URL through OpenUrlActivity instead of opening it from the caller's own context.
     */
    public static void openInLockScreen(Context context, String url) {
        OpenUrlActivity.start(context, url);
    }

    /**
     * Prefers the localized label resource and then the non-localized label; "" when neither
     * exists or the context is null. The dialog helpers below use it as their default title.
     */
    public static String getAppName(Context context) {
        if (context == null) {
            return "";
        }

        ApplicationInfo applicationInfo = context.getApplicationInfo();
        if (applicationInfo != null) {
            if (applicationInfo.labelRes != 0) {
                return context.getString(applicationInfo.labelRes);
            } else if (applicationInfo.nonLocalizedLabel != null) {
                return applicationInfo.nonLocalizedLabel.toString();
            }
        }

        return "";
    }

    /**
     * Dialogs shown through this class, created lazily. Each add drops entries that are null or no
     * longer showing, and dismissAll empties it. It is accessed without locking;
     * showProgressDialog adds to it from the UI thread.
     */
    private static ArrayList<Dialog> showingDialogList;

    /**
     * Prunes stale entries, then appends. The new dialog is added before show() is called, so
     * pruning must not run between those two steps.
     */
    private static void addShowingDialog(Dialog dialog) {
        if (showingDialogList == null) {
            showingDialogList = new ArrayList<Dialog>();
        }

        // The list is walked from the end so that removing an entry does not shift entries not yet
        // checked.
        for (int i = showingDialogList.size() - 1; i >= 0; i--) {
            Dialog showing = showingDialogList.get(i);
            if (showing == null || !showing.isShowing()) {
                showingDialogList.remove(i);
            }
        }

        showingDialogList.add(dialog);
    }

    public static Dialog showDialog(Activity activity, String message) {
        return showDialog(activity, message, "");
    }

    public static Dialog showDialog(Activity activity, String message, BaseDialog.OnOkClickListener onOkClickListener) {
        return showDialog(activity, message, null, null, onOkClickListener);
    }

    public static Dialog showDialog(Activity activity, String message, String title) {
        return showDialog(activity, message, title, null);
    }

    public static Dialog showDialog(Activity activity, String message, String title, String button) {
        return showDialog(activity, message, title, button, null);
    }

    /**
     * Empty title and button fall back to the app name and a Korean "OK". A dialog supplied by
     * HungryAppSdk.config takes precedence, and HaDialog is built only when config returns null.
     * The listener may be null.
     */
    public static Dialog showDialog(Activity activity, String message, String title, String button, BaseDialog.OnOkClickListener onOkClickListener) {
        if (TextUtils.isEmpty(title)) {
            title = getAppName(activity);
        }
        if (TextUtils.isEmpty(button)) {
            button = "확인";
        }

        BaseDialog dialog = HungryAppSdk.config.getDialog(activity, title, message, button);
        if (dialog != null) {
            dialog.setOnOkClickListener(onOkClickListener);
        } else {
            dialog = new HaDialog(activity, message, title, button, onOkClickListener);
        }

        // Registered so dismissAll can close it later.
        addShowingDialog(dialog);

        dialog.show();

        return dialog;
    }

    public static Dialog showConfirm(Activity activity, String message, BaseConfirm.OnConfirmListener onConfirmListener) {
        return showConfirm(activity, message, null, onConfirmListener);
    }

    public static Dialog showConfirm(Activity activity, String message, String title, BaseConfirm.OnConfirmListener onConfirmListener) {
        return showConfirm(activity, message, title, null, null, onConfirmListener);
    }

    /**
     * Same pattern as showDialog: the app name and Korean OK/Cancel labels are defaults, config
     * may supply the dialog, and Confirm is the built-in fallback.
     */
    public static Dialog showConfirm(Activity activity, String message, String title, String yes, String no, BaseConfirm.OnConfirmListener onConfirmListener) {
        if (TextUtils.isEmpty(title)) {
            title = getAppName(activity);
        }
        if (TextUtils.isEmpty(yes)) {
            yes = "확인";
        }
        if (TextUtils.isEmpty(no)) {
            no = "취소";
        }

        BaseConfirm confirm = HungryAppSdk.config.getConfirm(activity, title, message, yes, no);
        if (confirm != null) {
            confirm.setOnConfirmListener(onConfirmListener);
        } else {
            confirm = new Confirm(activity, message, title, yes, no, onConfirmListener);
        }

        addShowingDialog(confirm);

        confirm.show();

        return confirm;
    }

    public static Dialog showPrompt(Activity activity, String message, BasePrompt.OnPromptListener onPromptListener) {
        return showPrompt(activity, message, null, onPromptListener);
    }

    public static Dialog showPrompt(Activity activity, String message, String defaultText, BasePrompt.OnPromptListener onPromptListener) {
        return showPrompt(activity, message, defaultText, null, onPromptListener);
    }

    public static Dialog showPrompt(Activity activity, String message, String defaultText, String title, BasePrompt.OnPromptListener onPromptListener) {
        return showPrompt(activity, message, defaultText, title, null, null, onPromptListener);
    }

    /**
     * Same pattern again. defaultText is passed unchanged to the custom or built-in prompt as its
     * initial input, and may be null.
     */
    public static Dialog showPrompt(Activity activity, String message, String defaultText, String title, String yes, String no, BasePrompt.OnPromptListener onPromptListener) {
        if (TextUtils.isEmpty(title)) {
            title = getAppName(activity);
        }
        if (TextUtils.isEmpty(yes)) {
            yes = "확인";
        }
        if (TextUtils.isEmpty(no)) {
            no = "취소";
        }

        BasePrompt prompt = HungryAppSdk.config.getPrompt(activity, title, message, yes, no, defaultText);
        if (prompt != null) {
            prompt.setOnPromptListener(onPromptListener);
        } else {
            prompt = new Prompt(activity, message, title, yes, no, defaultText, onPromptListener);
        }

        addShowingDialog(prompt);

        prompt.show();

        return prompt;
    }

    public static Dialog showProgressDialog(Activity activity, String message) {
        return showProgressDialog(activity, message, null);
    }

    public static Dialog showProgressDialog(Activity activity, String message, boolean cancelable) {
        return showProgressDialog(activity, message, null, cancelable);
    }

    public static Dialog showProgressDialog(Activity activity, String message, String title) {
        return showProgressDialog(activity, message, title, false);
    }

    /**
     * Shows a progress dialog and returns it, or returns null when the activity is missing or
     * finishing. Creation always happens on the UI thread, and the result is handed back through
     * an AtomicReference and a one-count latch.
     */
    public static Dialog showProgressDialog(final Activity activity, final String message, String title, final boolean cancelable) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        if (TextUtils.isEmpty(title)) {
            title = getAppName(activity);
        }

        final String finalTitle = title;
        final AtomicReference dialogReference = new AtomicReference();
        final CountDownLatch latch = new CountDownLatch(1);

        // On the UI thread runOnUiThread runs the action at once, so the reference is already set
        // when this call returns; from another thread the action is queued.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Dialog dialog = HungryAppSdk.config.getProgressDialog(activity, finalTitle, message);
                if (dialog != null) {
                    dialog.setCancelable(cancelable);
                } else {
                    dialog = new HaProgressDialog(activity, message);
                    dialog.setCancelable(cancelable);
                }

                // Cancelable is applied to both the config-supplied dialog and the built-in
                // HaProgressDialog before it is shown.
                addShowingDialog(dialog);

                dialog.show();

                dialogReference.set(dialog);
                latch.countDown();
            }
        });

        // Only a caller off the main looper waits, because waiting on the main thread would block
        // the very runnable that releases the latch. If interrupted, the call may return null
        // before the dialog exists.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            try {
                latch.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }

        return (Dialog) dialogReference.get();
    }

    public static void startActivity(Context context, Class cls) {
        startActivity(context, cls, null);
    }

    public static void startActivity(Context context, Class cls, Intent intent) {
        startActivity(context, new Intent(context, cls), intent);
    }

    public static void startActivity(Context context, Intent fromIntent) {
        startActivity(context, fromIntent, null);
    }

    /**
     * Copies data and extras from toIntent into fromIntent, which is modified in place. The flags
     * reuse an existing instance of the target, clear the activities above it, and allow starting
     * from a non-Activity context.
     */
    public static void startActivity(Context context, Intent fromIntent, Intent toIntent) {
        if (toIntent != null) {
            if (toIntent.getData() != null) {
                fromIntent.setData(toIntent.getData());
            }
            if (toIntent.getExtras() != null) {
                fromIntent.putExtras(toIntent.getExtras());
            }
        }

        fromIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        context.startActivity(fromIntent);
    }

    /**
     * Returns "GOOGLE_PLAY" when no store has been recorded.
     */
    public static String getAppStore(Context context) {
        return PreferenceUtil.with(context).get(PreferenceUtil.PREF_APP_STORE, "GOOGLE_PLAY");
    }

    /**
     * Exact, case-sensitive comparison against the stored or default store name.
     */
    public static boolean checkAppStore(Context context, String store) {
        return getAppStore(context).equals(store);
    }

    /**
     * Returns the stored ad id when one exists; otherwise it makes a blocking call to
     * AdvertisingIdClient, which cannot run on the main thread. Every failure is caught and
     * logged, and null is returned.
     */
    public static final String getGoogleAdId(final Context context) {
        String googleAdId = PreferenceUtil.with(context).get(PreferenceUtil.PREF_GOOGLE_AD_ID);
        if (TextUtils.isEmpty(googleAdId) == false) {
            return googleAdId;
        }

        googleAdId = null;

        AdvertisingIdClient.Info idInfo = null;
        try {
            // On the main thread this call throws; the catch-all below absorbs it, so the method
            // returns null there.
            idInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (idInfo != null) {
            googleAdId = idInfo.getId();
        } else {
            Log.e("getGoogleAdId", "idinfo null");
        }

        // Only a non-empty id is stored, so a failed lookup is retried on the next call.
        if (TextUtils.isEmpty(googleAdId) == false) {
            PreferenceUtil.with(context).put(PreferenceUtil.PREF_GOOGLE_AD_ID, googleAdId);
        }

        return googleAdId;
    }

    /**
     * Runs getGoogleAdId on a new thread when nothing is stored, so the blocking lookup stays off
     * the caller's thread.
     */
    public static void initGoogleAdIdInBackground(final Context context) {
        (new Thread() {
            public void run() {
                String googleAdId = PreferenceUtil.with(context).get(PreferenceUtil.PREF_GOOGLE_AD_ID);
                if (TextUtils.isEmpty(googleAdId)) {
                    googleAdId = HaUtil.getGoogleAdId(context);
                    PreferenceUtil.with(context).put(PreferenceUtil.PREF_GOOGLE_AD_ID, googleAdId);
                }
            }
        }).start();
    }

    /**
     * Storing "" counts as absent, so the next getGoogleAdId fetches the id again.
     */
    public static void clearGoogleAdId(Context context) {
        PreferenceUtil.with(context).put(PreferenceUtil.PREF_GOOGLE_AD_ID, "");
    }

    /**
     * Never returns null; a missing referrer comes back as "".
     */
    public static String getReferrer(Context context) {
        String referrer = PreferenceUtil.with(context).get(PreferenceUtil.PREF_REFERRER);
        if (TextUtils.isEmpty(referrer)) {
            referrer = "";
        }

        return referrer;
    }

    /**
     * Closes BaseDialog's own tracked dialogs first, then drains this class's list from the front.
     */
    public static void dismissAll(Context context) {
        BaseDialog.dismissAll(context);

        if (showingDialogList == null || showingDialogList.size() < 1) {
            return;
        }

        while (showingDialogList.size() > 0) {
            Dialog dialog = showingDialogList.get(0);
            // A dialog is dismissed only while it is showing and the context can still run UI
            // work.
            if (dialog != null && dialog.isShowing() && HaUtil.canPostExecute(context)) {
                dialog.dismiss();
            }

            // Entries are removed whether or not they were dismissed, so the list is always empty
            // afterwards.
            showingDialogList.remove(0);
        }
    }

    public static void share(Context context, String text) {
        share(context, "공유", text);
    }

    /**
     * Plain-text share through a chooser with the given title. Unlike sendMail, an
     * ActivityNotFoundException here is not caught.
     */
    public static void share(Context context, String title, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setType("text/plain");

        context.startActivity(Intent.createChooser(intent, title));
    }

    /**
     * isInteractive() reports whether the device is ready for interaction, which also covers a lit
     * lock screen.
     */
    public static final boolean isScreenOn(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = pm.isInteractive();
        HaLog.d("" + isScreenOn);
        return isScreenOn;
    }

    /**
     * Reads an application meta-data value as a string. Integer values are converted to decimal
     * text, so a numeric value 123 comes back as "123". Other types such as booleans or floats
     * give null, as do a missing key, missing meta-data or a lookup failure.
     */
    public static String getMetaData(Context context, String key) {
        if (context == null) {
            return null;
        }

        try {
            PackageManager pm = context.getPackageManager();
            if (pm == null) {
                return null;
            }

            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;

            String value = null;
            if (bundle != null) {
                Object valueObject = bundle.get(key);
                if (valueObject instanceof Integer) {
                    value = valueObject.toString();
                } else if (valueObject instanceof String) {
                    value = bundle.getString(key);
                }
            }

            return value;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Fetches text from the vendor ip.php endpoint on the calling thread, with a 5-second connect
     * timeout. Returns "" for a non-200 reply and null on any exception.
     */
    public static final String getIp(final Context context) {
        // Calls the deprecated alias, which relaxes StrictMode for this thread just as
        // setStrictMode does.
        initStrictMode();

        HttpURLConnection mConnection = null;
        BufferedReader in = null;
        try {
            mConnection = (HttpURLConnection) new URL(VENDOR_URL + "ip.php").openConnection();
            if (mConnection == null) {
                if (debug) {
                    Log.e("market", "mConnection == null");
                }
                return null;
            }
            mConnection.setConnectTimeout(5000);
            mConnection.setUseCaches(false);
            mConnection.setDoOutput(true);
            int responseCode = mConnection.getResponseCode();

            String result = "";
            if (responseCode == HttpURLConnection.HTTP_OK) {
                in = new BufferedReader(new InputStreamReader(mConnection.getInputStream()));
                while (true) {
                    String line = in.readLine();
                    if (line == null) {
                        break;
                    } else if (line != null) {
                        result += line;
                    }
                }

                result = result.replaceAll("(\\r|\\n|\\r\\n)+", "").replaceAll("\\p{Z}", "").trim().replace(" ", "");
            }

            return result;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            release(in, mConnection);
        }

        return null;
    }

    /**
     * True only when an active network exists and its legacy type is TYPE_WIFI; each false case
     * logs its reason.
     */
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            HaLog.e("cm == null");
            return false;
        }

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork == null) {
            HaLog.e("activeNetwork == null");
            return false;
        }

        if (activeNetwork.getType() != ConnectivityManager.TYPE_WIFI) {
            HaLog.e("activeNetwork is not wifi");
            return false;
        }

        return true;
    }

    /**
     * Select which PendingIntent factory getPendingIntent uses; any other value falls back to
     * activity.
     */
    public static final int INTENT_TYPE_ACTIVITY = 0;
    public static final int INTENT_TYPE_RECEIVER = 1;
    public static final int INTENT_TYPE_SERVICE = 2;

    /**
     * Every PendingIntent here uses request code 0, so calls with filter-equal intents of the same
     * type share one PendingIntent.
     */
    private static PendingIntent getPendingIntent(Context context, Intent intent, int intentType, int flag) {
        PendingIntent pendingIntent = null;

        // Android 12+ requires an explicit mutability flag
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // From Android 12 a mutability flag is required. FLAG_IMMUTABLE is added only when the
            // flag is exactly UPDATE_CURRENT or NO_CREATE; any other value is passed through
            // unchanged.
            if (flag == PendingIntent.FLAG_UPDATE_CURRENT) {
                flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
            }
            if (flag == PendingIntent.FLAG_NO_CREATE) {
                flag = PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE;
            }
        }

        switch (intentType) {
            case INTENT_TYPE_ACTIVITY:
                pendingIntent = PendingIntent.getActivity(context, 0, intent, flag);
                break;
            case INTENT_TYPE_RECEIVER:
                pendingIntent = PendingIntent.getBroadcast(context, 0, intent, flag);
                break;
            case INTENT_TYPE_SERVICE:
                pendingIntent = PendingIntent.getService(context, 0, intent, flag);
                break;
            default:
                pendingIntent = PendingIntent.getActivity(context, 0, intent, flag);
                break;
        }

        return pendingIntent;
    }

    /**
     * NO_CREATE returns an existing matching PendingIntent or null, so this reports whether that
     * PendingIntent exists rather than whether AlarmManager holds an alarm for it.
     */
    public static boolean isAlarmSet(Context context, Intent intent, int intentType) {
        PendingIntent pi = getPendingIntent(context, intent, intentType, PendingIntent.FLAG_NO_CREATE);

        return pi != null;
    }

    /**
     * Schedules a wake-up alarm at dateStart, given as "yyyy-MM-dd HH:mm:ss". Any previous alarm
     * for the same intent is cancelled first. An unparsable date schedules nothing.
     */
    public static void setAlarm(Context context, Intent intent, int intentType, String dateStart) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Fetching with UPDATE_CURRENT creates the PendingIntent when missing, so the check below
        // finds one on every call and cancels it.
        PendingIntent pi = getPendingIntent(context, intent, intentType, PendingIntent.FLAG_UPDATE_CURRENT);
        if (isAlarmSet(context, intent, intentType)) {
            am.cancel(pi);
            pi.cancel();
        }

        // If the PendingIntent still exists after cancel(), nothing is scheduled.
        if (isAlarmSet(context, intent, intentType)) {
            HaLog.e("isSet");
            return;
        }

        // A fresh PendingIntent is created after the cancel, because a cancelled one cannot be
        // used to schedule.
        pi = getPendingIntent(context, intent, intentType, PendingIntent.FLAG_UPDATE_CURRENT);

        Date alarmDate = DateUtil.toDate(dateStart, "yyyy-MM-dd HH:mm:ss");
        if (alarmDate == null) {
            HaLog.e("alarmDate == null");
            return;
        }

        // A past start keeps only its time of day, set on today's date and moved forward one day.
        // A past start at 23:00:00 checked at 10:00 therefore fires tomorrow at 23:00:00, not
        // tonight.
        if (alarmDate.before(new Date(System.currentTimeMillis()))) {
            HaLog.d("alarmDate before");

            String today = DateUtil.toString(new Date(System.currentTimeMillis()), "yyyy-MM-dd");
            String time = DateUtil.toString(alarmDate, "HH:mm:ss");
            alarmDate = DateUtil.toDate(today + " " + time, "yyyy-MM-dd HH:mm:ss");
            if (alarmDate == null) {
                return;
            }

            alarmDate = DateUtil.addDate(alarmDate, 1);
        }

        HaLog.v("alarm : " + DateUtil.toString(alarmDate, "yyyy-MM-dd HH:mm:ss"));

        // RTC_WAKEUP wakes the device at wall-clock time; set() is inexact on newer Android, so
        // delivery may be delayed.
        am.set(AlarmManager.RTC_WAKEUP, alarmDate.getTime(), pi);
    }

    @Deprecated
    public static boolean onNewIntent(Activity activity, Intent intent) {
        return onNewIntent(activity, intent, null);
    }

    @Deprecated
    public static boolean onNewIntent(Activity activity, Intent intent, HungryAppSdk.OnNewIntentListener listener) {
        return onNewIntent(activity, intent, listener, null);
    }

    /**
     * All three overloads forward to HungryAppSdk.onNewIntent with null for any listener or web
     * view left out.
     */
    @Deprecated
    public static boolean onNewIntent(Activity activity, Intent intent, HungryAppSdk.OnNewIntentListener listener, HaWebView webView) {
        return HungryAppSdk.onNewIntent(activity, intent, listener, webView);
    }

    /**
     * A null package or null application info is treated as a system app, so the list helpers
     * below drop such entries.
     */
    public static boolean isSystemApp(PackageInfo packageInfo) {
        return packageInfo == null || packageInfo.applicationInfo == null || (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /**
     * Returns installed non-system packages. The PackageManager list is tried first; if that call
     * throws, the "pm list packages" shell output is used. On failure the fallback returns
     * whatever it collected before the error.
     */
    public static List<PackageInfo> getInstalledPackages(Context context, int flag) {
        PackageManager pm = context.getPackageManager();
        try {
            List<PackageInfo> packageInfoList = pm.getInstalledPackages(flag);

            // After a removal the index steps back so the element that moved into slot i is
            // checked too.
            for (int i = 0; i < packageInfoList.size(); i++) {
                PackageInfo packageInfo = packageInfoList.get(i);
                if (isSystemApp(packageInfo)) {
                    packageInfoList.remove(i);
                    i--;
                }
            }

            return packageInfoList;
        } catch (Exception e) {
        }

        List<PackageInfo> packageInfoList = new ArrayList<PackageInfo>();

        // Fallback: read the package list from the pm command
        BufferedReader reader = null;
        try {
            // Each output line looks like "package:com.example.app"; the text after the first
            // colon is the package name.
            Process process = Runtime.getRuntime().exec("pm list packages");
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

            String line = null;
            while ((line = reader.readLine()) != null) {
                // An exception from getPackageInfo for one name ends the whole loop, leaving later
                // packages out of the result.
                String packageName = line.substring(line.indexOf(':') + 1);
                PackageInfo packageInfo = pm.getPackageInfo(packageName, flag);
                if (isSystemApp(packageInfo)) { continue; } // NOTE 시스템 앱은 제외
                packageInfoList.add(packageInfo);
            }

            // Waits for the process only after its output has been read to the end.
            process.waitFor();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return packageInfoList;
    }

    public static void hideKeypad(Context context) {
        hideKeyboard(context);
    }

    /**
     * Works only for a live Activity and uses the window token of the focused view; with no
     * focused view, nothing happens.
     */
    public static void hideKeyboard(Context context) {
        if (!HaUtil.canPostExecute(context)) {
            return;
        }

        Activity activity = null;
        if (context instanceof Activity) {
            activity = (Activity) context;
        }

        if (activity == null) { return; }

        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * App-play mode counts as active whenever a package name is stored.
     */
    public static boolean isAppPlay(Context context) {
        String packageName = PreferenceUtil.with(context).get(PreferenceUtil.PREF_APP_PLAY_PACKAGE_NAME);
        return TextUtils.isEmpty(packageName) == false;
    }

    public static void startAppPlay(Context context, String packageName, long delayMillis) {
        startAppPlay(context, packageName, delayMillis, "");
    }

    /**
     * Stores the package and data, launches the app, and schedules an AppPlayReceiver broadcast
     * delayMillis later.
     */
    public static void startAppPlay(Context context, String packageName, long delayMillis, String data) {
        PreferenceUtil.with(context).put(PreferenceUtil.PREF_APP_PLAY_PACKAGE_NAME, packageName);
        PreferenceUtil.with(context).put(PreferenceUtil.PREF_APP_PLAY_DATA, data);

        runApp(context, packageName);

        // Fixed request code, so each call reuses the same PendingIntent and the alarm replaces
        // the one set by any earlier call.
        int REQUEST_CODE = 68451;

        // The APP_PLAY action lets the receiver tell this broadcast apart from others.
        Intent intent = new Intent(context, AppPlayReceiver.class);
        intent.setAction("com.ha.action.APP_PLAY");

        int FLAG_UPDATE_CURRENT_MUTABLE = PendingIntent.FLAG_UPDATE_CURRENT;
        // Android 12 and later require an explicit mutability flag; this one is made mutable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            FLAG_UPDATE_CURRENT_MUTABLE |= PendingIntent.FLAG_MUTABLE;
        }
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, REQUEST_CODE, intent, FLAG_UPDATE_CURRENT_MUTABLE);

        // Elapsed realtime keeps counting during deep sleep, and the WAKEUP type wakes the device:
        // a delay of 5000 fires about 5 seconds after this call.
        long elapsedRealtime = SystemClock.elapsedRealtime() + delayMillis;
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, elapsedRealtime, pendingIntent);
    }

    /**
     * Returns the installed Google Play services versionCode, or 0 when the package is missing.
     */
    public static int getGooglePlayServiceVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return packageInfo.versionCode;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }

        return 0;
    }

    public static boolean hasPermission(Context context, String... permissions) {
        return PermissionHelper.hasPermission(context, permissions);
    }

    /**
     * Reports the flag and clears it, so if it was true, the first call returns true and the next
     * returns false until something sets it again.
     */
    public static boolean isFirst() {
        boolean result = isFirst;
        if (isFirst) {
            isFirst = false;
        }

        return result;
    }

    public static final void download(Context context, String url) {
        download(context, url, null, null, null);
    }

    /**
     * Queues a download into the public Downloads folder through DownloadManager. An empty URL or
     * any exception ends in a Korean toast instead of an exception.
     */
    public static final void download(final Context context, String url, String userAgent, String contentDisposition, String mimeType) {
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(context, "링크가 존재하지 않습니다.", Toast.LENGTH_SHORT).show();
            return;
        }

        // Without the storage permission, a non-Activity caller stops here with an error toast. An
        // Activity requests the permission and then goes on to enqueue without waiting for the
        // answer.
        if (!PermissionHelper.isGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (!(context instanceof Activity)) {
                Toast.makeText(context, "파일 다운로드 중 오류가 발생했습니다.", Toast.LENGTH_SHORT).show();
                return;
            }

            Toast.makeText(context, "파일 다운로드를 위해 권한 허용이 필요합니다.", Toast.LENGTH_LONG).show();
            PermissionHelper.with((Activity) context).set(Manifest.permission.WRITE_EXTERNAL_STORAGE).checkPermission();
        }

        try {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            if (TextUtils.isEmpty(mimeType) == false) {
                request.setMimeType(mimeType);
            }
            if (TextUtils.isEmpty(userAgent) == false) {
                request.addRequestHeader("User-Agent", userAgent);
            }
            request.setDescription("파일 다운로드");

            // Quotes are removed from the derived name before it becomes both the title and the
            // target file name.
            String filename = getFileName(url, contentDisposition, mimeType);
            filename = filename.replaceAll("\"", "");

            request.setTitle(filename);

            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

            // The download notification stays visible while running and after completion.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);

            DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            dm.enqueue(request);

            Toast.makeText(context, filename + " 다운로드를 시작합니다.", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(context, "해당 파일을 다운로드할 수 없습니다.", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Derives a file name. The URL is cut after the first path segment (other than the host) that
     * contains a dot, then either a UTF-8 name from Content-Disposition is used or URLUtil guesses
     * one.
     */
    private static String getFileName(String url, String contentDisposition, String mimeType) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        String[] urlSplit = url.split("/");
        ArrayList<String> urlSplitList = new ArrayList<String>();
        Uri uri = Uri.parse(url);
        for (int i = 0; i < urlSplit.length; i++) {
            urlSplitList.add(urlSplit[i]);
            if (urlSplit[i].equals(uri.getHost())) {
                continue;
            }

            if (urlSplit[i].contains(".")) {
                break;
            }
        }

        String detUrl = TextUtil.join("/", urlSplitList);
        // For docs.googleusercontent.com links with a UTF-8'' extended filename, everything after
        // that marker is URL-decoded and used as the name.
        if (detUrl.contains("docs.googleusercontent.com") && TextUtils.isEmpty(contentDisposition) == false && contentDisposition.contains("UTF-8''")) {
            HaLog.d("decode");
            try {
                int startIndex = contentDisposition.indexOf("UTF-8''") + "UTF-8''".length();
                String encodedFileName = contentDisposition.substring(startIndex);
                contentDisposition = URLDecoder.decode(encodedFileName, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            HaLog.d("guess");
            // Otherwise URLUtil.guessFileName works from the shortened URL, the header and the
            // MIME type.
            contentDisposition = URLUtil.guessFileName(detUrl, contentDisposition, mimeType);
        }

        HaLog.d("filename : " + contentDisposition);

        return contentDisposition;
    }

    public static void initTransparentActivity(Activity activity) {
        initTransparentActivity(activity, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Makes the activity window transparent, including the status bar, and applies the requested
     * orientation where allowed.
     */
    public static void initTransparentActivity(Activity activity, int screenOrientation) {
        // Orientation is set only below Android O, where a fixed orientation on a translucent
        // activity can throw.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            activity.setRequestedOrientation(screenOrientation);
        }
        activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * Returns a fresh copy of the key's UTF-8 bytes, or an empty array if encoding fails. An empty
     * array makes SecretKeySpec throw, and the callers catch that and return their input.
     */
    private static byte[] getKeyBytes() {
        byte[] keyBytes = null;
        try {
            keyBytes = ENCRYPT_KEY.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if (keyBytes == null) {
            return new byte[0];
        }

        byte[] copy = new byte[keyBytes.length];
        System.arraycopy(keyBytes, 0, copy, 0, keyBytes.length);
        return copy;
    }

    /**
     * These UTF-8 bytes serve as both the AES key and the IV, so they must be exactly 16 bytes
     * long.
     */
    private static final String ENCRYPT_KEY = "YOUR_16_BYTE_KEY";

    /**
     * Encrypts with AES in CFB8 mode without padding, then encodes with DEFAULT Base64, which adds
     * line breaks. Empty input returns "". On any failure the input comes back unchanged, so
     * callers cannot tell it was not encrypted.
     */
    public static String encrypt(String string) {
        if (TextUtils.isEmpty(string)) {
            return "";
        }

        String encoded = "";
        try {
            // CFB8 works byte by byte, so the ciphertext has as many bytes as the UTF-8 input.
            Cipher cipher = Cipher.getInstance("AES/CFB8/NoPadding");
            byte[] keyAndIV = getKeyBytes();
            if (keyAndIV == null) {
                return string;
            }
            SecretKeySpec newKey = new SecretKeySpec(keyAndIV, "AES");
            cipher.init(Cipher.ENCRYPT_MODE, newKey, new IvParameterSpec(keyAndIV));

            // Pairs only with decrypt; output from safeEncrypt uses a different alphabet and would
            // not decode here.
            encoded = android.util.Base64.encodeToString(cipher.doFinal(string.getBytes("UTF-8")), Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(encoded)) {
            return string;
        }

        return encoded;
    }

    /**
     * Reverses encrypt using the same key bytes as key and IV. Empty input returns "". On a
     * failure or an empty result the input is returned unchanged.
     */
    public static String decrypt(String string) {
        if (TextUtils.isEmpty(string)) {
            return "";
        }

        String decoded = "";
        try {
            Cipher cipher = Cipher.getInstance("AES/CFB8/NoPadding");

            byte[] keyAndIV = getKeyBytes();
            if (keyAndIV == null) {
                return string;
            }

            SecretKeySpec newKey = new SecretKeySpec(keyAndIV, "AES");
            cipher.init(Cipher.DECRYPT_MODE, newKey, new IvParameterSpec(keyAndIV));

            // Without padding there is no integrity check, so valid Base64 that encrypt did not
            // produce decrypts to unrelated bytes instead of throwing.
            byte[] decordedValue = android.util.Base64.decode(string, Base64.DEFAULT);
            byte[] decryptValue = cipher.doFinal(decordedValue);

            decoded = new String(decryptValue, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An empty plaintext also falls back to the input string.
        if (TextUtils.isEmpty(decoded)) {
            return string;
        }

        return decoded;
    }

    /**
     * Same cipher setup as encrypt, but it encodes with URL-safe Base64 without padding, so the
     * result can go into a URL query as it is. Pair it only with safeDecrypt.
     */
    public static String safeEncrypt(String string) {
        if (TextUtils.isEmpty(string)) {
            return "";
        }

        String encoded = "";
        try {
            Cipher cipher = Cipher.getInstance("AES/CFB8/NoPadding");
            byte[] keyAndIV = getKeyBytes();
            if (keyAndIV == null) {
                return string;
            }
            SecretKeySpec newKey = new SecretKeySpec(keyAndIV, "AES");
            cipher.init(Cipher.ENCRYPT_MODE, newKey, new IvParameterSpec(keyAndIV));
            // Base64Utils from Play services does the URL-safe, unpadded encoding.
            encoded = Base64Utils.encodeUrlSafeNoPadding(cipher.doFinal(string.getBytes("UTF-8")));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(encoded)) {
            return string;
        }

        return encoded;
    }

    /**
     * Reverses safeEncrypt. The input must be URL-safe unpadded Base64; on any failure the input
     * string is returned as given.
     */
    public static String safeDecrypt(String string) {
        if (TextUtils.isEmpty(string)) {
            return "";
        }

        String decoded = "";
        try {
            Cipher cipher = Cipher.getInstance("AES/CFB8/NoPadding");

            byte[] keyAndIV = getKeyBytes();
            if (keyAndIV == null) {
                return string;
            }

            SecretKeySpec newKey = new SecretKeySpec(keyAndIV, "AES");
            cipher.init(Cipher.DECRYPT_MODE, newKey, new IvParameterSpec(keyAndIV));

            byte[] decordedValue = Base64Utils.decodeUrlSafeNoPadding(string);
            byte[] decryptValue = cipher.doFinal(decordedValue);

            decoded = new String(decryptValue, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(decoded)) {
            return string;
        }

        return decoded;
    }

    /**
     * Enables or disables one of this app's components; nothing is done when the context is an
     * Activity that is finishing or destroyed.
     */
    public static void setComponentEanbled(Context context, Class<?> cls, boolean enabled) {
        if (!canPostExecute(context)) {
            return;
        }

        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            return;
        }

        ComponentName componentName = new ComponentName(context, cls);
        int state = enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
        // DONT_KILL_APP keeps the running process alive after the state change.
        pm.setComponentEnabledSetting(componentName, state, PackageManager.DONT_KILL_APP);
    }

    /**
     * Shuffles the caller's list in place with a time-seeded Random, then returns a new ArrayList
     * copy of the shuffled order.
     */
    public static <T> ArrayList<T> shuffleArrayList(List<T> arrayList) {
        Collections.shuffle(arrayList, new Random(System.currentTimeMillis()));

        return new ArrayList<T>(arrayList);
    }

    /**
     * For an Activity, the action runs at once if the caller is already on the UI thread;
     * otherwise it is always posted to the main-looper handler.
     */
    public static void runOnUiThread(Context context, Runnable action) {
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(action);
        } else {
            handler.post(action);
        }
    }

    /**
     * All three local-broadcast helpers ignore a null context; LocalBroadcastManager delivers only
     * within this process.
     */
    public static void sendLocalBroadcast(Context context, Intent intent) {
        if (context == null) {
            return;
        }

        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void registerLocalBroadcast(Context context, BroadcastReceiver receiver, IntentFilter intentFilter) {
        if (context == null) {
            return;
        }

        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, intentFilter);
    }

    public static void unregisterLocalBroadcast(Context context, BroadcastReceiver receiver) {
        if (context == null) {
            return;
        }

        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    /**
     * A repeat index of -1 plays the pattern once; a missing vibrator service is ignored.
     */
    public static void vibrate(Context context, long[] pattern) {
        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (v != null) {
            v.vibrate(pattern, - 1);
        }
    }

    /**
     * 지정된 리소스 종류와 리소스명을 기반으로 자원 ID를 가져온다.<br>
     * 단, 애플리케이션 빌드시 난독화가 적용되면 자원명과 자원 ID의 연결이 깨진다.<br>
     * 따라서 이 함수는 일부 긴급한 경우에만 사용하도록 한다.<br>
     * <p>
     * 예) com.ha.R.string.abc_action_bar_home_description_format<br>
     * type = "string"<br>
     * name = "abc_action_bar_home_description_format"
     *
     * @param name    리소스명. 예) str_share_link, btn_back ...
     * @param type    리소스 종류. 예) string, raw, id ...
     */
    public static int getResourceID(Context context, String name, String type) {
        return getResourceID(context, name, type, false);
    }

    /**
     * 지정된 리소스 종류와 리소스명을 기반으로 자원 ID를 가져온다.<br>
     * 단, 애플리케이션 빌드시 난독화가 적용되면 자원명과 자원 ID의 연결이 깨진다.<br>
     * 따라서 이 함수는 일부 긴급한 경우에만 사용하도록 한다.<br>
     * <p>
     * <br>
     * 예) com.ha.R.string.abc_action_bar_home_description_format<br>
     * type = "string"<br>
     * name = "abc_action_bar_home_description_format"
     *
     * @param name           리소스명. 예) str_share_link, btn_back ...
     * @param type           리소스 종류. 예) string, raw, id ...
     * @param onlyLocalFinds 앱 리소스에서만 가져올지 여부
     */
    public static int getResourceID(Context context, String name, String type, boolean onlyLocalFinds) {
        // Returns 0 for a null context or empty name, and when nothing is found; 0 is never a
        // valid resource id.
        if (context == null || TextUtils.isEmpty(name)) {
            return 0;
        }

        int id = context.getResources().getIdentifier(name, type, context.getPackageName());
        // When the app has no such resource and the search is not restricted to the app, the
        // framework "android" package is searched.
        if (id == 0 && onlyLocalFinds == false) {
            // NOTE 앱에 없다면 os 리소스에서 가져오도록.
            id = context.getResources().getIdentifier(name, type, "android");
        }

        return id;
    }

    /**
     * Checks only the SYSTEM_UI_FLAG_FULLSCREEN bit of the decor view; a window with
     * FLAG_FULLSCREEN alone reports false.
     */
    public static boolean isFullScreen(Activity activity) {
        boolean isFullScreen;

        if ((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0) {
            isFullScreen = true;
        } else {
            isFullScreen = false;
        }

        HaLog.d(String.valueOf(isFullScreen));

        return isFullScreen;
    }

    public static void applyFullScreen(Dialog dialog) {
        applyFullScreen(dialog.getWindow());
    }

    public static void applyFullScreen(Activity activity) {
        applyFullScreen(activity.getWindow());
    }

    /**
     * Sets both the window FLAG_FULLSCREEN and the decor view's fullscreen system-UI flag, which
     * isFullScreen reads.
     */
    public static void applyFullScreen(Window window) {
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * SYSTEM_UI_FLAG_VISIBLE is 0, so every system-UI flag on the decor view is cleared, not only
     * the fullscreen one.
     */
    public static void clearFullScreen(Activity activity) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    /**
     * Ignores null and dialogs that are not showing, and swallows the IllegalArgumentException
     * raised when the window is no longer attached.
     */
    public static void dismiss(DialogInterface dialogInterface) {
        if (dialogInterface == null) {
            return;
        }
        if (dialogInterface instanceof Dialog) {
            if (((Dialog) dialogInterface).isShowing() == false) {
                return;
            }
        }
        try {
            dialogInterface.dismiss();
        } catch (IllegalArgumentException e) {
        }
    }

    /**
     * @deprecated 사용하지 않는 기능
     */
    @Deprecated
    public static boolean isInstalledOnce(Activity activity, String packageName) {
        // Both overloads only call isInstalled.
        return isInstalled(activity, packageName);
    }

    /**
     * @deprecated 사용하지 않는 기능
     */
    @Deprecated
    public static boolean isInstalledOnce(Context context, String packageName) {
        return isInstalled(context, packageName);
    }

    /**
     * Wakes the screen with a bright wake lock and, on Android O and later, asks the system to
     * dismiss the keyguard for the activity. No wake lock is taken and no dismiss is requested
     * when PowerManager is unavailable.
     */
    public static void unlockScreen(Activity activity) {
        KeyguardManager km = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
        PowerManager powerManager = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, activity.getPackageName() + "::UnLockScreenTag");
            // The lock is never released here; it times out after 5 * 60 * 1000 = 300000 ms, five
            // minutes.
            wakeLock.acquire(5 * 60 * 1000L);

            if (km != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    km.requestDismissKeyguard(activity, null);
                }
            }
        }
    }

    public static final void parallelExecuteCoroutine(Bundle bundle) {}

    /**
     * AES in CBC mode with PKCS5 padding; the caller supplies the key, and the IV is the shared
     * ivBytes array. The key's UTF-8 bytes must be 16, 24 or 32 long, and results use single-line
     * NO_WRAP Base64.
     */
    public static class AES256Cipher32 {
        /**
         * Read by both AES_Encode and AES_Decode; encrypting and decrypting must use the same
         * bytes, and its length must stay 16.
         */
        public static byte[] ivBytes = {
                0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
                0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00
        };

        /**
         * Throws checked exceptions on a bad key or cipher setup; encrypt wraps it and returns the
         * input instead.
         */
        public static String AES_Encode(String str, String key) throws java.io.UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, java.security.InvalidKeyException, java.security.InvalidAlgorithmParameterException, javax.crypto.IllegalBlockSizeException, javax.crypto.BadPaddingException {
            byte[] textBytes = str.getBytes("UTF-8");
            IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);
            SecretKeySpec newKey = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
            Cipher cipher = null;
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, newKey, ivSpec);
            return android.util.Base64.encodeToString(cipher.doFinal(textBytes), android.util.Base64.NO_WRAP);
        }

        /**
         * Throws BadPaddingException when the key or IV differs from the ones used for encoding,
         * since the padding check then fails.
         */
        public static String AES_Decode(String str, String key) throws java.io.UnsupportedEncodingException, NoSuchAlgorithmException, NoSuchPaddingException, java.security.InvalidKeyException, java.security.InvalidAlgorithmParameterException, javax.crypto.IllegalBlockSizeException, javax.crypto.BadPaddingException {
            byte[] textBytes = android.util.Base64.decode(str, android.util.Base64.NO_WRAP);
            IvParameterSpec ivSpec = new IvParameterSpec(ivBytes);
            SecretKeySpec newKey = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, newKey, ivSpec);
            return new String(cipher.doFinal(textBytes), "UTF-8");
        }

        /**
         * Returns the input unchanged when any listed checked exception occurs. A runtime error,
         * such as an empty key rejected by SecretKeySpec, still reaches the caller.
         */
        public static String encrypt(String str, String key) {
            try {
                str = AES_Encode(str, key);
            } catch (java.io.UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (java.security.InvalidKeyException e) {
                e.printStackTrace();
            } catch (java.security.InvalidAlgorithmParameterException e) {
                e.printStackTrace();
            } catch (javax.crypto.IllegalBlockSizeException e) {
                e.printStackTrace();
            } catch (javax.crypto.BadPaddingException e) {
                e.printStackTrace();
            }
            return str;
        }

        /**
         * Returns the input unchanged on any listed checked exception. A Base64 decoding error
         * throws IllegalArgumentException, which is not caught and reaches the caller.
         */
        public static String decrypt(String str, String key) {
            try {
                str = AES_Decode(str, key);
            } catch (java.io.UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (NoSuchPaddingException e) {
                e.printStackTrace();
            } catch (java.security.InvalidKeyException e) {
                e.printStackTrace();
            } catch (java.security.InvalidAlgorithmParameterException e) {
                e.printStackTrace();
            } catch (javax.crypto.IllegalBlockSizeException e) {
                e.printStackTrace();
            } catch (javax.crypto.BadPaddingException e) {
                e.printStackTrace();
            }
            return str;
        }
    }
}

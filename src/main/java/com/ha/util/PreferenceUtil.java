package com.ha.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences wrapper. Without a file name it uses "__HUNGRY_APP__", the same file the app
 * writes with raw SharedPreferences (for example "__ID__" and "google_ad_id"), so both sides see
 * the same values. Every put commits at once and returns the commit() result.
 */
public class PreferenceUtil {
    /**
     * Default file, shared with the app (its AppConfig.PREF_FILE_NAME).
     */
    public static final String DEFAULT_FILE_NAME = "__HUNGRY_APP__";

    /**
     * boolean: true until the splash has finished its first permission run.
     */
    public static final String PREF_FIRST = "first";
    /**
     * int: the launcher badge count.
     */
    public static final String PREF_BADGE_COUNT = "badge_count";
    /**
     * String: the device id made by HaUtil.getUniqueId.
     */
    public static final String PREF_UNIQUE_ID = "unique_id";
    /**
     * String: the store given to HungryAppSdk.init, read by HaUtil.getAppStore.
     */
    public static final String PREF_APP_STORE = "app_store";
    /**
     * String: the Google advertising id. The app reads the same key ("google_ad_id") from the same
     * file.
     */
    public static final String PREF_GOOGLE_AD_ID = "google_ad_id";
    /**
     * String: the install referrer URL.
     */
    public static final String PREF_REFERRER = "referrer";
    /**
     * String: the package started by HaUtil.startAppPlay.
     */
    public static final String PREF_APP_PLAY_PACKAGE_NAME = "app_play_package_name";
    /**
     * String: the data passed with HaUtil.startAppPlay.
     */
    public static final String PREF_APP_PLAY_DATA = "app_play_data";
    /**
     * int: the drawable resource id of the large push icon, 0 when unset.
     */
    public static final String PREF_PUSH_LARGE_ICON = "push_large_icon";
    /**
     * int: the drawable resource id of the small push icon, 0 when unset.
     */
    public static final String PREF_PUSH_SMALL_ICON = "push_small_icon";

    public static PreferenceUtil with(Context context) {
        return new PreferenceUtil(context, DEFAULT_FILE_NAME);
    }

    /**
     * @param fileName an empty name falls back to the default file
     */
    public static PreferenceUtil with(Context context, String fileName) {
        return new PreferenceUtil(context, fileName);
    }

    public SharedPreferences sharedPreferences;

    public PreferenceUtil(Context context, String fileName) {
        if (fileName == null || fileName.length() == 0) {
            fileName = DEFAULT_FILE_NAME;
        }
        sharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    /**
     * Never null: a missing value gives "".
     */
    public String get(String key) {
        String value = get(key, "");
        return value == null ? "" : value;
    }

    public String get(String key, String defValue) {
        return sharedPreferences.getString(key, defValue);
    }

    public boolean get(String key, boolean defValue) {
        return sharedPreferences.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return sharedPreferences.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return sharedPreferences.getLong(key, defValue);
    }

    /**
     * A null value removes the key.
     */
    public boolean put(String key, String value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        return put(editor);
    }

    public boolean put(String key, boolean value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key, value);
        return put(editor);
    }

    public boolean putInt(String key, int value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        return put(editor);
    }

    public boolean putLong(String key, long value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(key, value);
        return put(editor);
    }

    /**
     * Writes synchronously, so the value is on disk when this returns true.
     */
    private boolean put(SharedPreferences.Editor editor) {
        return editor.commit();
    }
}

/*
 * Wraps a single private SharedPreferences file. Each instance looks that file up from the Context
 * it is given, so the many short-lived instances made elsewhere all read and write the same store.
 * Every write builds an Editor and passes it to the private put(Editor), which applies it
 * asynchronously and reports true.
 */
package com.ha.adbox.sdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class HaPreferenceUtil {
    /**
     * These keys are public static and not final, so an assignment anywhere changes the key used
     * by every later read and write.
     */
    public static String KEY_UNIQUE_ID = "hungryapp_sdk_unique_id";
    public static String KEY_REFERRER = "hungryapp_sdk_referrer";
    public static String KEY_GOOGLE_AD_ID = "hungryapp_sdk_google_ad_id";
    public static String KEY_BADGE_COUNT = "hungryapp_sdk_badge_count";
    public static String KEY_APP_PLAY_DATA = "hungryapp_sdk_app_play_data";
    public static String KEY_APP_PLAY_PACKAGE_NAME = "hungryapp_sdk_app_play_package_name";

    public static HaPreferenceUtil with(Context context) {
        return new HaPreferenceUtil(context);
    }

    public SharedPreferences sharedPreferences;

    public HaPreferenceUtil(Context context) {
        sharedPreferences = context.getSharedPreferences("com.ha.adbox.sdk_preference", Context.MODE_PRIVATE);
    }

    /**
     * Removes every key in this preference file, the app-play keys included.
     */
    public void clear() {
        put(sharedPreferences.edit().clear());
    }

    public String get(String key) {
        // A missing key and a stored empty string both come back as "". The receiver relies on
        // this when it treats "" as "no package name".
        return sharedPreferences.getString(key, "");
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
     * This is the only way to tell an absent key from one stored with the default value.
     */
    public boolean has(String key) {
        return sharedPreferences.contains(key);
    }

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

    @SuppressLint("NewApi")
    private boolean put(SharedPreferences.Editor editor) {
        // apply updates memory at once and writes to disk later, so a get made right after a put
        // sees the new value. The true returned does not reflect whether the disk write succeeded.
        editor.apply();
        return true;
    }
}

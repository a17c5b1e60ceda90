/*
 * Wraps one private SharedPreferences file for String, boolean and int values. Every put commits
 * before returning, and every getValue reads the same file. A getValue returns the given default
 * when the key is missing or holds a value of another type, because the typed getter's exception
 * is caught.
 */
package quarovex.comm.gameapp.util;

import android.content.Context;
import android.content.SharedPreferences;

public class UtilPreference {
    public static final String PREF_INTRO_USER_AGREEMENT = "PREF_USER_AGREEMENT";
    public static final String PREF_MAIN_VALUE = "PREF_MAIN_VALUE";
    /**
     * Static, so constructing any new instance replaces the context used by all existing
     * instances.
     */
    static Context mContext;
    private final String PREF_NAME;

    public UtilPreference(Context context) {
        this.PREF_NAME = "appname";
        mContext = context;
    }

    public void put(String key, String value) {
        SharedPreferences.Editor edit = mContext.getSharedPreferences("appname", Context.MODE_PRIVATE).edit();
        edit.putString(key, value);
        // commit writes synchronously and blocks the caller until the value is stored, unlike
        // apply.
        edit.commit();
    }

    public void put(String key, boolean value) {
        SharedPreferences.Editor edit = mContext.getSharedPreferences("appname", Context.MODE_PRIVATE).edit();
        edit.putBoolean(key, value);
        edit.commit();
    }

    public void put(String key, int value) {
        SharedPreferences.Editor edit = mContext.getSharedPreferences("appname", Context.MODE_PRIVATE).edit();
        edit.putInt(key, value);
        edit.commit();
    }

    public String getValue(String key, String defValue) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("appname", Context.MODE_PRIVATE);
        try {
            // getString throws ClassCastException when the key holds a non-String value; the catch
            // turns that into defValue.
            return sharedPreferences.getString(key, defValue);
        } catch (Exception e) {
            return defValue;
        }
    }

    public int getValue(String key, int defValue) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("appname", Context.MODE_PRIVATE);
        try {
            return sharedPreferences.getInt(key, defValue);
        } catch (Exception e) {
            return defValue;
        }
    }

    public boolean getValue(String key, boolean defValue) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("appname", Context.MODE_PRIVATE);
        try {
            return sharedPreferences.getBoolean(key, defValue);
        } catch (Exception e) {
            return defValue;
        }
    }
}

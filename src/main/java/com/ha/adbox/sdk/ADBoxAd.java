package com.ha.adbox.sdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ha.adbox.sdk.util.HaPreferenceUtil;
import com.ha.util.HaLog;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.HashMap;

/**
 * <p>The host app's entry: keeps, in the SDK's preferences, the app key and user id that the server
 * calls and the ad page send, and the ad data of each spot key that the server's load=SDK answers
 * (a JSON array of ADBoxAdData objects).</p>
 */
public class ADBoxAd {

    public interface OnClosedListener {
        void onClosed(Activity activity);
    }

    private static final String PREF_AD_DATA = "ad_data_";

    private static final HashMap<String, OnClosedListener> sOnClosedListeners = new HashMap<String, OnClosedListener>();

    /**
     * <p>Keeps the keys, then loads the ad data. It calls the server: not on the main thread.</p>
     */
    public static void init(Context context, String appKey, String userId) {
        HaPreferenceUtil pref = new HaPreferenceUtil(context);
        pref.put(ADBoxAdConfig.PREF_APP_KEY, appKey);
        pref.put(ADBoxAdConfig.PREF_USER_ID, userId);
        load(context);
    }

    /**
     * <p>Loads the ad data of every spot; a spot it no longer lists keeps its last data.</p>
     */
    public static void load(Context context) {
        String answer = new ADBoxAdServer(context).load();
        JSONArray list;
        try {
            list = new JSONArray(answer);
        } catch (JSONException e) {
            HaLog.e("load : " + answer);
            return;
        }
        HaPreferenceUtil pref = new HaPreferenceUtil(context);
        for (int i = 0; i < list.length(); i++) {
            ADBoxAdData adData = ADBoxAdData.valueOf(list.optString(i));
            if (adData != null && !TextUtils.isEmpty(adData.spotKey)) pref.put(PREF_AD_DATA + adData.spotKey, list.optString(i));
        }
    }

    /**
     * <p>Keeps the spot's listener: getAdData puts it in each ADBoxAdData it hands out, and the page calls it on closing.</p>
     */
    public static void setOnClosedListener(String key, OnClosedListener listener) {
        synchronized (sOnClosedListeners) {
            sOnClosedListeners.put(key, listener);
        }
    }

    /**
     * <p>A new ADBoxAdData each call, read from the data load stored; null for a spot never loaded.</p>
     */
    public static ADBoxAdData getAdData(Context context, String key) {
        ADBoxAdData adData = ADBoxAdData.valueOf(new HaPreferenceUtil(context).get(PREF_AD_DATA + key));
        synchronized (sOnClosedListeners) {
            if (adData != null) adData.onClosedListener = sOnClosedListeners.get(key);
        }
        return adData;
    }
}

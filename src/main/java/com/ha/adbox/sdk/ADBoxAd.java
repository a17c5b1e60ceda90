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
 * <p>The host app's entry: keeps the app key and user id that the server calls and the ad page
 * send, and the ad data of each spot key that the server's load=SDK answers (a JSON array of
 * ADBoxAdData objects).</p>
 */
public class ADBoxAd {

    public interface OnClosedListener {
        void onClosed(Activity activity);
    }

    private static final HashMap<String, ADBoxAdData> sAdData = new HashMap<String, ADBoxAdData>();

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
        synchronized (sAdData) {
            for (int i = 0; i < list.length(); i++) {
                ADBoxAdData adData = ADBoxAdData.valueOf(list.optString(i));
                if (adData != null && !TextUtils.isEmpty(adData.spotKey)) sAdData.put(adData.spotKey, adData);
            }
        }
    }

    public static ADBoxAdData getAdData(Context context, String key) {
        synchronized (sAdData) {
            return sAdData.get(key);
        }
    }
}

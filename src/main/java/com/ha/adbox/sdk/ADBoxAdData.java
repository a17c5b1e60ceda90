/*
 * Parses one ad's settings from a JSON string into public fields that ADBoxAdActivity reads.
 * valueOf returns null for an empty string or invalid JSON. Missing keys fall back to empty
 * strings and zero sizes. onClosedListener is never set by parsing and must be assigned
 * separately.
 */
package com.ha.adbox.sdk;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ADBoxAdData {
    public String spotKey;
    public String adType;
    public String url;
    public boolean enable = ADBoxAdConfig.DEFAULT_ENABLE;
    public String color;
    public float width;
    public float height;
    public boolean startVisible;
    public boolean enableErrorPage;
    public ADBoxAd.OnClosedListener onClosedListener;
    public static ADBoxAdData valueOf(String str) {
        if (TextUtils.isEmpty(str)) return null;
        JSONObject data = null;
        try {
            data = new JSONObject(str);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (data == null) return null;
        ADBoxAdData adData = new ADBoxAdData();
        adData.spotKey = data.optString("spot_key");
        adData.adType = data.optString("ad_type");
        adData.url = data.optString("url");
        // A flag is on only for the string "1", so a JSON true counts as off. enable defaults to
        // on; start_visible and enable_error_page default to off.
        adData.enable = data.optString("enable", "1").equals("1");
        adData.color = data.optString("color");
        adData.width = (float)data.optDouble("width", 0);
        adData.height = (float)data.optDouble("height", 0);
        adData.startVisible = data.optString("start_visible", "0").equals("1");
        adData.enableErrorPage = data.optString("enable_error_page", "0").equals("1");
        return adData;
    }
}

/*
 * Reads loosely typed values and builds Bundles. The getters return a boolean, float or int from a
 * Bundle, accepting several stored forms. They fall back to the caller's default when the bundle
 * or key is null, the key is absent, the type is unsupported or a string does not parse. valueOf
 * turns JSON text or a JSONObject into a Bundle, recursing through nested objects and arrays of
 * objects.
 */
package com.ha.adbox.sdk.util;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HaBundleUtil {
    public static boolean getBoolean(Bundle bundle, String key, boolean defaultValue) {
        if (bundle == null || key == null) {
            return defaultValue;
        }
        Object value = bundle.get(key);
        if (value == null) {
            return defaultValue;
        }

        // An Integer counts as true only when it is positive, so -1 gives false. Strings must
        // match "true", "1", "false" or "0" exactly, so "TRUE" or "yes" returns the default.
        if (value instanceof Boolean) {
            return (Boolean) value;
        } else if (value instanceof Integer) {
            int temp = (Integer) value;
            return temp > 0;
        } else if (value instanceof String) {
            String temp = value.toString();
            if (temp.equals("true") || temp.equals("1")) {
                return true;
            } else if (temp.equals("false") || temp.equals("0")) {
                return false;
            }
        }
        return defaultValue;
    }

    public static float getFloat(Bundle bundle, String key, float defaultValue) {
        if (bundle == null || key == null) {
            return defaultValue;
        }
        Object value = bundle.get(key);
        if (value == null) {
            return defaultValue;
        }

        // An Integer widens to float, while a stored Double or Long falls through to the default.
        // For example, "3.5" gives 3.5f and "abc" gives the default.
        if (value instanceof Float) {
            return (Float) value;
        } else if (value instanceof Integer) {
            return (Integer) value;
        } else if (value instanceof String) {
            String temp = value.toString();
            if (!TextUtils.isEmpty(temp)) {
                try {
                    return Float.parseFloat(temp);
                } catch (NumberFormatException e) {
                    // not a number: fall back to the default value
                }
            }
        }
        return defaultValue;
    }

    public static int getInt(Bundle bundle, String key, int defaultValue) {
        if (bundle == null || key == null) {
            return defaultValue;
        }
        Object value = bundle.get(key);
        if (value == null) {
            return defaultValue;
        }

        // Only an Integer or a decimal integer string is read. "12" gives 12, while "1.0" throws
        // NumberFormatException and yields the default, as does a stored Long.
        if (value instanceof Integer) {
            return (Integer) value;
        } else if (value instanceof String) {
            String temp = value.toString();
            if (!TextUtils.isEmpty(temp)) {
                try {
                    return Integer.parseInt(temp);
                } catch (NumberFormatException e) {
                    // not a number: fall back to the default value
                }
            }
        }
        return defaultValue;
    }

    public static Bundle valueOf(String json) {
        Bundle result = new Bundle();
        // Null or empty text returns null. Text that fails to parse returns an empty Bundle, so
        // callers can tell the two cases apart.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonObject == null) {
            return result;
        }
        return valueOf(jsonObject);
    }

    public static Bundle valueOf(JSONObject jsonObject) {
        Bundle bundle = new Bundle();

        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            JSONArray jsonArray = jsonObject.optJSONArray(key);
            if (jsonArray == null) {
                JSONObject json = jsonObject.optJSONObject(key);
                if (json == null) {
                    // Scalars, numbers and booleans included, are stored as strings, so 5 becomes
                    // "5". getInt and getBoolean can parse that back.
                    bundle.putString(key, jsonObject.optString(key, ""));
                } else {
                    bundle.putBundle(key, valueOf(json));
                }
            } else {
                ArrayList<String> stringList = new ArrayList<String>();
                ArrayList<Bundle> bundleList = new ArrayList<Bundle>();
                // Object elements become nested Bundles, and any other element becomes its string
                // form, so the number 3 becomes "3".
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json = jsonArray.optJSONObject(i);
                    if (json == null) {
                        String value = jsonArray.optString(i, "");
                        stringList.add(value);
                    } else {
                        bundleList.add(valueOf(json));
                    }
                }

                // The string list wins whenever the array holds any non-object element, so a mixed
                // array keeps only its strings. An empty array stores nothing under the key.
                if (stringList.size() != 0) {
                    bundle.putStringArrayList(key, stringList);
                } else if (bundleList.size() != 0) {
                    bundle.putParcelableArrayList(key, bundleList);
                }
            }
        }

        return bundle;
    }
}

package com.ha.util;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bundle helpers. Server answers and push data arrive as strings, so the getters accept a value
 * stored either with its real type or as text.
 */
public class BundleUtil {

    private BundleUtil() {
    }

    /**
     * Accepts a Boolean, a number (greater than 0 is true) or the text "true"/"1" and
     * "false"/"0" (case-insensitive). Anything else gives defaultValue.
     */
    public static boolean getBoolean(Bundle bundle, String key, boolean defaultValue) {
        if (bundle == null || key == null) {
            return defaultValue;
        }
        Object value = bundle.get(key);
        if (value == null) {
            return defaultValue;
        }

        if (value instanceof Boolean) {
            return (Boolean) value;
        } else if (value instanceof Number) {
            return ((Number) value).longValue() > 0;
        } else if (value instanceof String) {
            String temp = value.toString().trim();
            if (temp.equalsIgnoreCase("true") || temp.equals("1")) {
                return true;
            } else if (temp.equalsIgnoreCase("false") || temp.equals("0")) {
                return false;
            }
        }
        return defaultValue;
    }

    /**
     * Accepts a number or a numeric text ("12", " 12 ", "12.0"). Anything else gives defaultValue.
     */
    public static int getInt(Bundle bundle, String key, int defaultValue) {
        if (bundle == null || key == null) {
            return defaultValue;
        }
        Object value = bundle.get(key);
        if (value == null) {
            return defaultValue;
        }

        if (value instanceof Number) {
            return ((Number) value).intValue();
        } else if (value instanceof String) {
            String temp = value.toString().trim();
            if (!TextUtils.isEmpty(temp)) {
                try {
                    return Integer.parseInt(temp);
                } catch (NumberFormatException e) {
                    try {
                        return (int) Double.parseDouble(temp);
                    } catch (NumberFormatException e1) {
                        // not a number: fall back to the default value
                    }
                }
            }
        }
        return defaultValue;
    }

    /**
     * Returns the list stored under key, whatever form it came in: an ArrayList (or String[])
     * from a Bundle, a JSON array text such as "[\"a\",\"b\"]" (push data carries lists this way),
     * or a single plain text, which becomes a list of one. Returns null when the key is missing or
     * empty.
     */
    public static ArrayList<String> getStringArrayList(Bundle bundle, String key) {
        if (bundle == null || key == null) {
            return null;
        }
        Object value = bundle.get(key);
        if (value == null) {
            return null;
        }

        if (value instanceof String[]) {
            return new ArrayList<>(Arrays.asList((String[]) value));
        } else if (value instanceof Collection) {
            ArrayList<String> result = new ArrayList<>();
            for (Object item : (Collection<?>) value) {
                if (item == null) {
                    result.add(null);
                } else if (item instanceof Bundle) {
                    result.add(toJSONObject((Bundle) item).toString());
                } else {
                    result.add(item.toString());
                }
            }
            return result;
        } else if (value instanceof String) {
            String temp = value.toString().trim();
            if (TextUtils.isEmpty(temp)) {
                return null;
            }
            if (temp.startsWith("[")) {
                try {
                    JSONArray jsonArray = new JSONArray(temp);
                    ArrayList<String> result = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        result.add(jsonArray.isNull(i) ? null : jsonArray.optString(i, ""));
                    }
                    return result;
                } catch (JSONException e) {
                    // not a JSON array: kept as a single entry below
                }
            }
            ArrayList<String> result = new ArrayList<>();
            result.add(value.toString());
            return result;
        }
        return null;
    }

    /**
     * Converts a JSON object text. Returns null for a null or empty text and for a text that is
     * not a JSON object (a broken or HTML answer), so callers can treat both as "no answer".
     */
    public static Bundle valueOf(String json) {
        if (TextUtils.isEmpty(json) || TextUtils.isEmpty(json.trim())) {
            return null;
        }
        try {
            return valueOf(new JSONObject(json.trim()));
        } catch (JSONException e) {
            HaLog.e("not a JSON object : " + json);
        }
        return null;
    }

    /**
     * Scalars become strings (true becomes "true", 1 becomes "1") and JSON nulls are left out.
     * A nested object becomes a Bundle. An array of objects only becomes a Bundle ArrayList
     * (putParcelableArrayList); any other array becomes a string ArrayList, with nested arrays or
     * objects as JSON text. An empty array becomes an empty string list.
     */
    public static Bundle valueOf(JSONObject jsonObject) {
        Bundle bundle = new Bundle();
        if (jsonObject == null) {
            return bundle;
        }

        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            if (jsonObject.isNull(key)) {
                continue;
            }
            JSONArray jsonArray = jsonObject.optJSONArray(key);
            if (jsonArray == null) {
                JSONObject json = jsonObject.optJSONObject(key);
                if (json == null) {
                    bundle.putString(key, jsonObject.optString(key, ""));
                } else {
                    bundle.putBundle(key, valueOf(json));
                }
            } else {
                // Items that are arrays or objects keep their JSON text in the string list.
                ArrayList<String> stringList = new ArrayList<>();
                ArrayList<Bundle> bundleList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json = jsonArray.optJSONObject(i);
                    if (json != null) {
                        bundleList.add(valueOf(json));
                        stringList.add(json.toString());
                    } else {
                        JSONArray inner = jsonArray.optJSONArray(i);
                        if (inner != null) {
                            stringList.add(inner.toString());
                        } else {
                            stringList.add(jsonArray.isNull(i) ? null : jsonArray.optString(i, ""));
                        }
                    }
                }

                if (bundleList.size() != 0 && bundleList.size() == stringList.size()) {
                    bundle.putParcelableArrayList(key, bundleList);
                } else {
                    bundle.putStringArrayList(key, stringList);
                }
            }
        }

        return bundle;
    }

    /**
     * The query parameters of a hierarchical URI, each as a string. Repeated "key[]" parameters
     * become a string ArrayList under "key", the same way UrlScheme reads them. Never null: a null
     * or opaque URI (for example "data:...") gives an empty Bundle.
     */
    public static Bundle valueOf(Uri uri) {
        Bundle bundle = new Bundle();
        if (uri == null || uri.isOpaque()) {
            return bundle;
        }
        String query = uri.getEncodedQuery();
        if (TextUtils.isEmpty(query)) {
            return bundle;
        }
        // Parsed by hand: Uri.getQueryParameter encodes the name it looks for, so it never finds
        // a raw "key[]".
        for (String pair : query.split("&")) {
            if (TextUtils.isEmpty(pair)) {
                continue;
            }
            int index = pair.indexOf('=');
            String key = decode(index < 0 ? pair : pair.substring(0, index));
            String value = index < 0 ? "" : decode(pair.substring(index + 1));
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            if (key.endsWith("[]")) {
                String listKey = key.substring(0, key.length() - 2);
                ArrayList<String> list = bundle.getStringArrayList(listKey);
                if (list == null) {
                    list = new ArrayList<>();
                }
                list.add(value);
                bundle.putStringArrayList(listKey, list);
            } else if (!bundle.containsKey(key)) {
                // The first value wins, as with Uri.getQueryParameter.
                bundle.putString(key, value);
            }
        }
        return bundle;
    }

    /**
     * Percent-decodes, with '+' read as a space like Uri.getQueryParameter does.
     */
    private static String decode(String text) {
        return Uri.decode(text.replace('+', ' '));
    }

    /**
     * Logs every key and value through HaLog.d. A null bundle logs "null".
     */
    public static void log(Bundle bundle) {
        if (bundle == null) {
            HaLog.d("null");
            return;
        }
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof String[]) {
                value = Arrays.toString((String[]) value);
            }
            HaLog.d(key + " : " + value);
        }
    }

    private static JSONObject toJSONObject(Bundle bundle) {
        JSONObject result = new JSONObject();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            try {
                if (value instanceof Bundle) {
                    result.put(key, toJSONObject((Bundle) value));
                } else if (value instanceof Collection) {
                    JSONArray array = new JSONArray();
                    for (Object item : (Collection<?>) value) {
                        array.put(item instanceof Bundle ? toJSONObject((Bundle) item) : item);
                    }
                    result.put(key, array);
                } else {
                    result.put(key, value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}

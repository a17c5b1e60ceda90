/*
 * Parses a URI, a string or an Intent's data into scheme, host, path and a query table whose
 * values are either a String or an ArrayList of strings, and lets callers read, list, export as a
 * Bundle or remove query entries. Every constructor and removeQuery go through init, which
 * rebuilds all state from a Uri. removeQuery writes the remaining table back into the URL and
 * re-parses it.
 */
package com.ha.util;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Set;

/**
 * 문자열을 UrlScheme으로 간단히 변환한다.
 */
public class UrlScheme {

    /**
     * Stays null until init receives a non-null Uri; each getter maps null to "".
     */
    private String fullUrl;
    private String scheme;
    private String host;
    private String path;
    /**
     * Keys are plain names; list values are stored without the "[]" suffix.
     */
    private Hashtable<String, Object> queryTable;

    public UrlScheme(Intent intent) {
        this(intent == null ? null : intent.getData());
    }

    public UrlScheme(String urlString) {
        init(TextUtils.isEmpty(urlString) ? null : Uri.parse(urlString));
    }

    public UrlScheme(Uri uri) {
        init(uri);
    }


    private void init(Uri uri) {
        // The table is recreated first so that a null Uri still leaves it empty and non-null, and
        // re-parsing from removeQuery starts fresh.
        queryTable = new Hashtable<>();
        if (uri == null) {
            return;
        }
        scheme = uri.getScheme();
        host = uri.getHost();
        path = uri.getPath();
        Bundle query = BundleUtil.valueOf(uri);
        for (String key : query.keySet()) {
            // List values are fed back with a "[]" suffix so putQueryTable collects them into one
            // list under the plain key.
            if (query.get(key) instanceof ArrayList) {
                for (String value : query.getStringArrayList(key)) putQueryTable(key + "[]", value);
            } else {
                putQueryTable(key, query.getString(key));
            }
        }
        fullUrl = uri.toString();
        HaLog.d(fullUrl);
    }

    private void putQueryTable(String key, String value) {
        // Entries with an empty key or value are dropped.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value))
            return;
        if (key.endsWith("[]")) {
            // replace removes every "[]", so "a[]b[]" becomes "ab"; if the plain name already
            // holds a String, the list check below fails and the value is discarded.
            String new_key = key.replace("[]", "");
            if (!queryTable.containsKey(new_key)) {
                queryTable.put(new_key, new ArrayList<String>());
            }
            if (queryTable.get(new_key) instanceof ArrayList) {
                ((ArrayList<String>) queryTable.get(new_key)).add(value);
            }
        } else {
            // A repeated plain key keeps only the last value.
            queryTable.put(key, value);
        }
    }

    public String getFullUrl() {
        return fullUrl == null ? "" : fullUrl;
    }

    public String getScheme() {
        return scheme == null ? "" : scheme;
    }

    public String getHost() {
        return host == null ? "" : host;
    }

    public String getPath() {
        return path == null ? "" : path;
    }

    public boolean hasQuery(String key) {
        if (key == null)
            return false;
        if (queryTable == null)
            return false;
        return queryTable.containsKey(key);
    }

    public String getQuery(String key) {
        if (key == null)
            return "";
        if (queryTable.get(key) == null) {
            return "";
        }
        // A list value comes back comma-joined, e.g. ["1","2"] gives "1,2".
        String value = (queryTable.get(key) instanceof ArrayList) ? TextUtils.join(",", (ArrayList<String>) queryTable.get(key)) : queryTable.get(key).toString();
        return value == null ? "" : value;
    }

    public Set<String> getQueryKeySet() {
        if (queryTable == null) {
            return new Hashtable<String, Object>().keySet();
        }
        // Returns the table's live key view, so removing through it changes the table.
        return queryTable.keySet();
    }

    public Bundle getQueryBundle() {
        final Bundle result = new Bundle();
        if (queryTable == null) {
            return result;
        }
        for (String key : queryTable.keySet()) {
            if (queryTable.get(key) == null)
                continue;
            if (queryTable.get(key) instanceof ArrayList) {
                // Lists keep their plain key, without "[]", in the Bundle.
                result.putStringArrayList(key, (ArrayList<String>) queryTable.get(key));
            } else {
                result.putString(key, queryTable.get(key).toString());
            }
        }
        return result;
    }

    public void removeQuery(String key) {
        if (queryTable == null || queryTable.size() == 0) {
            return;
        }
        if (!queryTable.containsKey(key)) {
            return;
        }
        queryTable.remove(key);

        // Scheme, host, path and fragment carry over from the current URL; only the query is
        // replaced.
        Uri.Builder builder = Uri.parse(getFullUrl()).buildUpon();
        String query = "";

        for (String queryKey : queryTable.keySet()) {
            if (queryTable.get(queryKey) == null) {
                continue;
            }

            if (queryTable.get(queryKey) instanceof ArrayList) {
                for (String value : (ArrayList<String>) queryTable.get(queryKey)) {
                    // Values are written back unencoded, and list entries regain the "[]" suffix:
                    // a remaining b=["2","3"] yields "b[]=2&b[]=3"; key order follows Hashtable
                    // iteration, not the original URL.
                    query += queryKey + "[]" + "=" + value + "&";
                }
            } else {
                query += queryKey + "=" + queryTable.get(queryKey).toString() + "&";
            }
        }
        // The trailing "&" is cut off, and an emptied table clears the query by passing null; init
        // then refreshes every field from the new Uri.
        init(builder.encodedQuery(queryTable.size() > 0 ? query.substring(0, query.length() - 1) : null).build());
    }
}

/*
 * Talks to the ad server over HTTP. load() and playApp() build parameter maps and call send(),
 * which adds the SDK version, app key, user id, package name and device details taken from
 * preferences and HaUtil. sendProc() then encodes them with queryOf(), issues a GET or POST and
 * returns the response body as one string. Calls block the calling thread, and failures come back
 * as an empty or partial string instead of an exception.
 */
package com.ha.adbox.sdk;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.ha.util.HaLog;
import com.ha.adbox.sdk.util.HaPreferenceUtil;
import com.ha.adbox.sdk.util.HaUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ADBoxAdServer {
	public Context mContext;
	
	public ADBoxAdServer(Context context) {
		mContext = context;
	}

    /**
     * A JVM system property can override the server address; otherwise the built-in default is
     * used.
     */
    public String getServerUrl() {
        return System.getProperty("adbox.server.url", "https://m.adserver.example/adbox/app/adbox_srv.php");
    }

    public Context getContext() {
        return mContext;
    }

	/**
	 * Sends a GET with load=SDK plus the fields send() adds, and returns the raw response text.
	 */
	public String load() {
		HashMap<String, Object> data = new HashMap<String, Object>();
		data.put("load", "SDK");

		return send(data, false);
	}
	
	/**
	 * HashMap iteration order is unspecified, so the order of parameters varies. An ArrayList
	 * value expands to repeated key[]=value pairs, so tags=[a, b] becomes tags[]=a&tags[]=b. Other
	 * values are encoded through toString().
	 */
	private String queryOf(HashMap<String, Object> params) {
		if(params == null) return "";

		StringBuilder postData = new StringBuilder();
		boolean isFirst = true;

		for (Map.Entry<String, Object> param : params.entrySet()) {
			String prefix = isFirst ? "" : "&";
			isFirst = false;
			try {
				String pair;
				if(param.getValue() instanceof ArrayList) {
					ArrayList<String> arr = new ArrayList<String>();
					for(String val : (ArrayList<String>)param.getValue())
						arr.add(URLEncoder.encode(param.getKey(), "UTF-8") + "[]=" + URLEncoder.encode(val, "UTF-8"));
					pair = prefix + HaUtil.arrayJoin("&", arr.toArray(new String[0]));
				} else {
                    pair = prefix + URLEncoder.encode(param.getKey(), "UTF-8") + "="
                            + URLEncoder.encode(param.getValue().toString(), "UTF-8");
                }
				postData.append(pair);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return postData.toString();
	}
	
	/**
	 * params is modified in place. sdk_version, app_key and the device fields always overwrite
	 * what the caller passed. userid, package_name, imei and mac_address are filled only when the
	 * caller left them unset, and imei and MAC are added only when HaUtil returns a value.
	 */
	public final String send(HashMap<String, Object> params, boolean isPost, String urlStr) {
		if(params == null) params = new HashMap<String, Object>();
		params.put("sdk_version", ADBoxAdConfig.VERSION);

        Context context = getContext();
        HaPreferenceUtil pref = new HaPreferenceUtil(context);
        String sKey = pref.get(ADBoxAdConfig.PREF_APP_KEY);
        String sUserId = pref.get(ADBoxAdConfig.PREF_USER_ID);

        params.put("app_key", sKey);
        if(params.get("userid") == null) params.put("userid", sUserId);
        if(params.get("package_name") == null) params.put("package_name", mContext.getPackageName());

        params.put("device_id", HaUtil.getUniqueId(mContext));
        params.put("device_name", HaUtil.getDeviceName());
        params.put("android_version", "" + Build.VERSION.SDK_INT);
        params.put("app_version", "" + HaUtil.getAppVersion(mContext));
        params.put("app_version_name", HaUtil.getAppVersionName(mContext));

        if(params.get("imei") == null && HaUtil.getIMEI(mContext) != null) params.put("imei", HaUtil.getIMEI(mContext));
        if(params.get("mac_address") == null && HaUtil.getMACAddress(mContext) != null) params.put("mac_address", HaUtil.getMACAddress(mContext));

		return sendProc(params, isPost, urlStr);
	}

	public final String send(HashMap<String, Object> params, boolean isPost) {
		return send(params, isPost, getServerUrl());
	}

	/**
	 * Both timeouts are 15 seconds and caching is disabled. Only an HTTP 200 body is read, with
	 * lines joined without separators; any other status returns an empty string. Every exception,
	 * including one from queryOf, is printed and swallowed, and the connection is disconnected in
	 * finally.
	 */
	private String sendProc(HashMap<String, Object> params, boolean isPost, String urlStr) {
		StringBuilder data = new StringBuilder();
		HttpURLConnection conn = null;

		try {
			String query = queryOf(params);
			// POST sends the query as body, GET appends it to the URL
			URL url = isPost ? new URL(urlStr) : new URL(urlStr + "?" + query);

			conn = (HttpURLConnection)url.openConnection();
			conn.setReadTimeout(15000);
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setRequestProperty("Cache-Control", "no-cache");
			conn.setRequestMethod(isPost ? "POST" : "GET");
			conn.setDoInput(true);
			if (isPost) {
				conn.setDoOutput(true);
				OutputStream os = conn.getOutputStream();
				BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
				writer.write(query);
				writer.flush();
				writer.close();
				os.close();
			}

			int responseCode = conn.getResponseCode();
			if(responseCode == HttpURLConnection.HTTP_OK) {
				BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				try {
					String tmp;
					while((tmp = in.readLine()) != null) {
						data.append(tmp);
					}
				} finally {
					in.close();
				}
			}
			HaLog.d("[" + responseCode + ":" + isPost + "] : ::::====>>>> " + data.toString());
		} catch(Exception e) {
			e.printStackTrace();
		} finally {
			if(conn != null) conn.disconnect();
		}
		return data.toString();
	}

    /**
     * POSTs a play_app report. A non-empty packageName replaces the host app's package name,
     * because send() only fills package_name when it is absent. result is sent as text, and empty
     * data is left out.
     */
    public String playApp(String packageName, int result, String data) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("mode", "play_app");
        if(!TextUtils.isEmpty(packageName)) params.put("package_name", packageName);
        params.put("result", "" + result);
        if(!TextUtils.isEmpty(data)) params.put("data", data);
        return send(params, true);
    }
}

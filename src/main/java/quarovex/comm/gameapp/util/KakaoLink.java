package quarovex.comm.gameapp.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

/**
 * Shares a link through the KakaoTalk app with its "kakaolink://sendurl" scheme (link API 2.0).
 * No SDK is needed; the app only has to be installed.
 */
public class KakaoLink {
	private static final String LINK_URI = "kakaolink://sendurl";
	private static final String API_VERSION = "2.0";
	private static final String TYPE_APP = "app";

	private KakaoLink() {
	}

	/**
	 * The link needs no state; the context is taken for the callers' sake.
	 */
	public static KakaoLink getLink(Context context) {
		return new KakaoLink();
	}

	/**
	 * Opens KakaoTalk with msg and url. metaInfo lists one map per platform (os, devicetype,
	 * installurl, executeurl) and is sent as a JSON {"metainfo":[...]} object. Every value is
	 * URL-encoded with encoding. Returns false when no app handles the link, the encoding is
	 * unknown or the activity can't be started.
	 */
	public boolean openKakaoAppLink(Activity activity, String url, String msg, String appId, String appVer,
			String appName, String encoding, ArrayList<Map<String, String>> metaInfo) {
		if (activity == null || TextUtils.isEmpty(url) || TextUtils.isEmpty(encoding)) {
			return false;
		}

		Uri uri;
		try {
			StringBuilder sb = new StringBuilder(LINK_URI);
			sb.append("?msg=").append(encode(msg, encoding));
			sb.append("&url=").append(encode(url, encoding));
			sb.append("&appid=").append(encode(appId, encoding));
			sb.append("&appver=").append(encode(appVer, encoding));
			sb.append("&appname=").append(encode(appName, encoding));
			sb.append("&apiver=").append(API_VERSION);
			sb.append("&type=").append(TYPE_APP);
			if (metaInfo != null && !metaInfo.isEmpty()) {
				sb.append("&metainfo=").append(encode(toMetaInfoJson(metaInfo), encoding));
			}
			uri = Uri.parse(sb.toString());
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return false;
		}

		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		if (!isAvailableIntent(activity, intent)) {
			return false;
		}
		try {
			activity.startActivity(intent);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	// {"metainfo":[{"os":"android",...}]}
	private static String toMetaInfoJson(ArrayList<Map<String, String>> metaInfo) {
		JSONArray array = new JSONArray();
		for (Map<String, String> info : metaInfo) {
			if (info != null) {
				array.put(new JSONObject(info));
			}
		}
		JSONObject json = new JSONObject();
		try {
			json.put("metainfo", array);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	private static String encode(String value, String encoding) throws UnsupportedEncodingException {
		return URLEncoder.encode(value == null ? "" : value, encoding);
	}

	private static boolean isAvailableIntent(Context context, Intent intent) {
		PackageManager pm = context.getPackageManager();
		return intent.resolveActivity(pm) != null;
	}
}

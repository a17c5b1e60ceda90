package com.brilavik.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state checks the views and the download thread make before a request.
 */
public class MZUtils {

	/**
	 * True when a network is connected (or connecting).
	 */
	public static boolean isOnline(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			return info != null && info.isConnectedOrConnecting();
		} catch (Exception e) {
			MzLog.e(e.getMessage());
			return false;
		}
	}

	/**
	 * True when a network is connected.
	 */
	public static boolean networkCheck(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			return info != null && info.isConnected();
		} catch (Exception e) {
			MzLog.e(e.getMessage());
			return false;
		}
	}
}

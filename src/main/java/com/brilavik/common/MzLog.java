package com.brilavik.common;

import android.util.Log;

/**
 * The SDK's log. Nothing is written unless ISLOG is on (DownloadListManger sets it from its debug
 * flag); each kind of line has its own tag.
 */
public class MzLog {
	public static boolean ISLOG = false;

	public static final String TAG = "MzLog";

	public static void d(String msg) {
		if (ISLOG) Log.d(TAG, String.valueOf(msg));
	}

	public static void i(String msg) {
		if (ISLOG) Log.i(TAG, String.valueOf(msg));
	}

	public static void e(String msg) {
		if (ISLOG) Log.e(TAG, String.valueOf(msg));
	}

	public static void v(String msg) {
		if (ISLOG) Log.v(TAG, String.valueOf(msg));
	}

	/** Parsed data. */
	public static void datalog(String msg) {
		if (ISLOG) Log.d(TAG + "-data", String.valueOf(msg));
	}

	/** The download list and its files. */
	public static void filelog(String msg) {
		if (ISLOG) Log.d(TAG + "-file", String.valueOf(msg));
	}

	/** Requests and their outcome. */
	public static void ntlog(String msg) {
		if (ISLOG) Log.d(TAG + "-nt", String.valueOf(msg));
	}
}

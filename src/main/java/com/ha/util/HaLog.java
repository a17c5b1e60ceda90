/*
 * Static logging helper that tags messages "Hungryapp" and prefixes each one with the calling file
 * name (without ".java") and method name, read from the current stack trace. Every level method
 * checks isEnable before building and writing its message. debug and exclude set static switches
 * that isEnable and isExcluded read.
 */
package com.ha.util;

import android.text.TextUtils;
import android.util.Log;

public class HaLog {
	private static final String TAG = "Hungryapp";
	private static boolean sIsDebug = true;
	private static String[] excludeFile;
	
	private HaLog(){}

	public static void debug(boolean isDebug) {
		sIsDebug = isDebug;
	}
	
	public static void exclude(String... cls) {
		// Keeps the given names as they are; they are compared by exact match against file names
		// with ".java" removed.
		excludeFile = cls;
	}

	// Logging output is always disabled
	private final static boolean isEnable() {
		if(sIsDebug) isExcluded();
		return false;
	}

	public final static void e() {
		if (isEnable()) Log.e(TAG, buildLogMsg(""));
	}

	public final static void e(String message) {
		if (isEnable()) Log.e(TAG, buildLogMsg(message));
	}

	public final static void w() {
		if (isEnable()) Log.w(TAG, buildLogMsg(""));
	}

	public final static void w(String message) {
		if (isEnable()) Log.w(TAG, buildLogMsg(message));
	}

	public final static void i() {
		if (isEnable()) Log.i(TAG, buildLogMsg(""));
	}

	public final static void i(String message) {
		if (isEnable()) Log.i(TAG, buildLogMsg(message));
	}

	public final static void d() {
		if (isEnable()) Log.d(TAG, buildLogMsg(""));
	}

	public final static void d(String message) {
		if (isEnable()) Log.d(TAG, buildLogMsg(message));
	}

	public final static void v() {
		if (isEnable()) Log.v(TAG, buildLogMsg(""));
	}

	public final static void v(String message) {
		if (isEnable()) Log.v(TAG, buildLogMsg(message));
	}

	private static boolean isExcluded() {
		// A null or empty exclude list excludes nothing.
		if(excludeFile == null || excludeFile.length == 0)
			return false;
		
		StackTraceElement st = Thread.currentThread().getStackTrace()[4];
		if(TextUtils.isEmpty(st.getFileName())) return false;
		String fileName = st.getFileName().replace(".java", "");
		
		for(String file: excludeFile) {
			if(file.equals(fileName)) return true;
		}
		
		return false;
	}
	
	private static String buildLogMsg(String message) {
		// The fixed depth 4 is meant to reach the code that called the public log method one level
		// above this helper; calling buildLogMsg from any other depth picks a different frame. A
		// frame without a file name yields an empty message.
		StackTraceElement ste = Thread.currentThread().getStackTrace()[4];
		if(TextUtils.isEmpty(ste.getFileName())) return "";
		
		StringBuilder sb = new StringBuilder();

		sb.append("[HaLog::");
		sb.append(ste.getFileName().replace(".java", ""));
		sb.append("::");
		sb.append(ste.getMethodName());
		sb.append("] ");
		sb.append(message);

		return sb.toString();
	}
}

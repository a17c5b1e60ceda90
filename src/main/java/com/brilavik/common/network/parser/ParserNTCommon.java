/*
 * Holds the shared JSON helpers for the response parsers: lookups that tolerate missing or
 * JSON-null keys, and a stream-to-string reader. Subclasses implement doParser to fill a result
 * object and getResult to return it.
 */
package com.brilavik.common.network.parser;

import android.content.Context;

import com.brilavik.common.MzLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ParserNTCommon {

	public abstract Object getResult();

	public abstract boolean doParser(Context context, InputStream inputStream) throws Exception;

	/**
	 * Returns "" unless the key exists and is not JSON null. Other values go through
	 * JSONObject.getString, which throws JSONException if the value cannot be read as a string.
	 */
	public String getString(JSONObject obj, String name) throws JSONException {
		String rtn = "";
		if (has(obj, name) && isNotNull(obj, name))
			rtn = obj.getString(name);
		return rtn;
	}

	/**
	 * Defaults to 0 for an absent or JSON-null key; a value that cannot be read as a long throws
	 * JSONException.
	 */
	public long getLong(JSONObject obj, String name) throws JSONException {
		long rtn = 0;
		if (has(obj, name) && isNotNull(obj, name))
			rtn = obj.getLong(name);
		return rtn;
	}

	public int getInt(JSONObject obj, String name) throws JSONException {
		int rtn = 0;
		if (has(obj, name) && isNotNull(obj, name))
			rtn = obj.getInt(name);
		return rtn;
	}

	/**
	 * Null for an absent or JSON-null key; a present value that is not an object makes
	 * getJSONObject throw.
	 */
	public JSONObject getObject(JSONObject obj, String name) throws JSONException {
		JSONObject rtn = null;
		if (has(obj, name) && isNotNull(obj, name))
			rtn = obj.getJSONObject(name);
		return rtn;
	}

	public JSONArray getJSONArray(JSONObject obj, String name) throws JSONException {
		JSONArray rtn = null;
		if (has(obj, name) && isNotNull(obj, name))
			rtn = obj.getJSONArray(name);
		return rtn;
	}

	/**
	 * Returns null and logs when the array is null or index is not below its length. For example,
	 * index 2 on an array of length 2 gives null.
	 */
	public JSONObject getObject(JSONArray obj, int index) throws JSONException {
		JSONObject rtn = null;
		if (obj != null) {
			if (obj.length() > index)
				rtn = obj.getJSONObject(index);
			else
				MzLog.datalog("item : don't has.");
		} else
			MzLog.datalog("item : is null");

		return rtn;
	}

	/**
	 * Logs each missing key by name, so a sparse response produces one log line per absent field.
	 */
	public boolean has(JSONObject obj, String name) {
		boolean rtn = true;
		if (obj.has(name) == false) {
			MzLog.datalog(name + " : don't has");
			rtn = false;
		}
		return rtn;
	}

	public boolean isNotNull(JSONObject obj, String name) {
		boolean rtn = true;
		if (obj.isNull(name) == true) {
			MzLog.datalog(name + " : is null");
			rtn = false;
		}
		return rtn;
	}

	/**
	 * Reads one byte at a time until -1. On an IOException it logs and keeps the bytes read so
	 * far. The finally block always closes the stream.
	 */
	public static String convertStreamToString(InputStream is) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			try {
				int i = is.read();
				while (i != -1) {
					baos.write(i);
					i = is.read();
				}
			} catch (IOException e) {
				MzLog.datalog(e.getMessage());
			}
		} finally {

			try {
				is.close();
			} catch (IOException e) {
				MzLog.datalog(e.getMessage());
			}
		}

		// Decodes the collected bytes with the platform default charset.
		return baos.toString();
	}

}

/*
 * Adds to the parser base the step shared by the ad parsers: copying the common version and
 * error_code fields from a response object into a DataNTCommon.
 */
package com.brilavik.common.network.parser;

import android.content.Context;

import com.brilavik.common.network.data.DataNTCommon;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ParserNTCommonResponse extends ParserNTCommon {

	@Override
	public abstract Object getResult();

	@Override
	public abstract boolean doParser(Context context, InputStream inputStream) throws Exception;

	/**
	 * Clears the response fields first. It returns false without setting anything when the object
	 * is null, and otherwise returns true.
	 */
	public boolean getResponse(JSONObject objectADSINFO, DataNTCommon data) throws JSONException {
		boolean rtn = true;
		data.clearResponse();
		if (objectADSINFO != null) {
			data.setVersion(getString(objectADSINFO, "version"));
			data.setError_code(getString(objectADSINFO, "error_code"));
		} else
			rtn = false;
		return rtn;
	}

}

/*
 * Parses an initialization response: the stream is read into a string and the "init_info" object
 * is taken. Its version and its package-targeting and period settings are copied into a
 * DataNTInitInfo that is reused across calls and returned by getResult.
 */
package com.brilavik.common.network.parser;

import android.content.Context;

import com.brilavik.common.MzLog;
import com.brilavik.common.network.data.DataNTInitInfo;

import java.io.InputStream;

import org.json.JSONObject;

public class ParserInitInfo extends ParserNTCommonResponse {

	public DataNTInitInfo data = null;

	@Override
	public boolean doParser(Context context, InputStream inputStream) throws Exception {
		boolean rtn = true;
		if (data == null)
			data = new DataNTInitInfo();
		else
			data.clear();
		String jsonToString = convertStreamToString(inputStream);
		MzLog.ntlog("jsonToString : " + jsonToString);
		JSONObject obj = new JSONObject(jsonToString);
		// No getResponse call is made, so only version is read and no error_code. A missing or
		// JSON-null "init_info" leaves data cleared and sets the result to false.
		JSONObject object = getObject(obj, "init_info");

		if (object != null) {
			data.setVersion(getString(object, "version"));

			data.setPkg_target_use(getString(object, "pkg_target_use"));
			data.setPkg_target_info_ver(getString(object, "pkg_target_info_ver"));
			data.setPkg_target_period(getString(object, "pkg_target_period"));

			data.setConf_period(getString(object, "conf_period"));
			data.setAb_interval(getString(object, "ab_interval"));
			
			MzLog.datalog(data.toString());

		} else {
			rtn = false;
		}

		return rtn;
	}

	@Override
	public Object getResult() {
		return data;
	}
}

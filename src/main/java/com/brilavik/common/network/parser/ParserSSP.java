/*
 * Parses an SSP ad response whose fields sit at the top level of the JSON rather than under a
 * wrapper object. getResponse reads version and error code. The ad fields are filled only when the
 * error code is "0". The result is a reused DataNTSSP returned by getResult.
 */
package com.brilavik.common.network.parser;

import android.content.Context;

import com.brilavik.common.MzLog;
import com.brilavik.common.network.data.DataNTSSP;

import java.io.InputStream;

import org.json.JSONObject;

public class ParserSSP extends ParserNTCommonResponse {
	
	/**
	 * Created on first use and cleared in place afterwards, so all callers share the latest parse.
	 */
	public DataNTSSP data = null;
	
	@Override
	public boolean doParser(Context context, InputStream inputStream) throws Exception {
		boolean rtn = true;
		if (data == null)
			data = new DataNTSSP();
		else
			data.clear();
		String jsonToString = convertStreamToString(inputStream);
		MzLog.ntlog("jsonToString : " + jsonToString);
		JSONObject objectJSON = new JSONObject(jsonToString);
		
		// Passes the top-level object, since this response has no wrapper; on a false result
		// doParser returns false.
		if (getResponse(objectJSON, data)) {
			// getString gives "" rather than null for a missing code, so this comparison cannot
			// meet null. Any code other than "0" keeps only version and error_code and still
			// returns true.
			if (data.getError_code().equalsIgnoreCase("0")) {
				data.setAd_pd_attr(getString(objectJSON, "ad_pd_attr"));
				data.setCode_type(getString(objectJSON, "code_type"));
				data.setImg_path(getString(objectJSON, "img_path"));
				data.setLanding_url(getString(objectJSON, "landing_url"));
				data.setWidth(getString(objectJSON, "width"));
				data.setHeight(getString(objectJSON, "height"));
				data.setSsp_imp(getString(objectJSON, "ssp_imp"));
				data.setDsp_imp(getString(objectJSON, "dsp_imp"));
				data.setSsp_click(getString(objectJSON, "ssp_click"));
				// The SSP click flag starts at NO on every successful parse.
				data.setChk_ssp_click(DataNTSSP.SSPCLICK.NO);
				data.setDsp_click(getString(objectJSON, "dsp_click"));
				data.setHtml(getString(objectJSON, "html"));
				data.setAdm(getString(objectJSON, "adm"));
				// bg_color is read only when ad_pd_attr equals "1", ignoring case. For example,
				// "1" reads it, while "2" or an empty value leaves it as cleared.
				if (data.getAd_pd_attr() != null && "".equals(data.getAd_pd_attr()) == false) {
					if (data.getAd_pd_attr().equalsIgnoreCase("1")) {
						data.setBg_color(getString(objectJSON, "bg_color"));
					}
				}
			}
		} else 
			return false;
		
		return rtn;
	}

	@Override
	public Object getResult() {
		return data;
	}
	
}

/*
 * Parses an end ad response into a reused DataNTEnd. The stream is read into a string and its
 * "adsinfo" object is taken. getResponse fills version and error code, then the request and
 * product header fields are copied, then one DataIEndAD is built for each entry of the "ad" array.
 * Fields that are missing or JSON null become empty strings. getResult returns the same object
 * that doParser filled.
 */
package com.brilavik.common.network.parser;

import android.content.Context;

import com.brilavik.common.MzLog;
import com.brilavik.common.network.data.DataIEndAD;
import com.brilavik.common.network.data.DataListEndAD;
import com.brilavik.common.network.data.DataNTEnd;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParserEnd extends ParserNTCommonResponse {
	/**
	 * Allocated on the first parse and only cleared afterwards, so every call overwrites the
	 * object a previous getResult call handed out.
	 */
	public DataNTEnd data = null;

	@Override
	public boolean doParser(Context context, InputStream inputStream) throws Exception {
		boolean rtn = true;
		if (data == null)
			data = new DataNTEnd();
		else
			data.clear();
		// The helper consumes and closes the stream. A body that is not valid JSON throws
		// JSONException from the constructor on the next line.
		String jsonToString = convertStreamToString(inputStream);
		MzLog.ntlog("jsonToString : " + jsonToString);
		JSONObject objectJSON = new JSONObject(jsonToString);
		// Null here means "adsinfo" was absent or JSON null; doParser then returns false with data
		// cleared and no ad list set.
		JSONObject objectADSINFO = getObject(objectJSON, "adsinfo");
		if (objectADSINFO == null || "".equals(objectADSINFO)) {
			MzLog.datalog(data.toString());
			return false;
		}
		
		// Must run after the cleared state above; it resets the response fields, then sets version
		// and error_code from the same "adsinfo" object.
		getResponse(objectADSINFO, data);
		
		data.setRequest_id(getString(objectADSINFO, "request_id"));
		data.setAd_type(getString(objectADSINFO, "ad_type"));
		data.setUse_ssp(getString(objectADSINFO, "use_ssp"));
		data.setProduct_type(getString(objectADSINFO, "product_type"));
		data.setProduct_attr(getString(objectADSINFO, "product_attr"));
		data.setProduct(getString(objectADSINFO, "product"));
		data.setAd_count(getString(objectADSINFO, "ad_count"));

		JSONArray arrayJSON = getJSONArray(objectADSINFO, "ad");
		// Built before checking the array, so a response with no "ad" key still yields an empty
		// list rather than none.
		DataListEndAD listEndAD = new DataListEndAD();
		if (arrayJSON != null) {
			int len = arrayJSON.length();
			if (len > 0) {
				// Preserves server order; for example, two array entries produce a list whose
				// first item comes from index 0 and whose second comes from index 1.
				for (int i = 0; i < len; i++) {
					JSONObject objectNT = getObject(arrayJSON, i);
					DataIEndAD item = new DataIEndAD();
					
					item.setCmp_no(getString(objectNT, "cmp_no"));
					item.setAd_group_no(getString(objectNT, "ad_group_no"));
					item.setAd_no(getString(objectNT, "ad_no"));
					item.setImg_path(getString(objectNT, "img_path"));
					item.setImg_name(getString(objectNT, "img_name"));
					item.setClick_option(getString(objectNT, "click_option"));
					item.setClick_action_type(getString(objectNT, "click_action_type"));
					item.setLanding_url(getString(objectNT, "landing_url"));
					item.setBg_color(getString(objectNT, "bg_color"));
					item.setWidth(getString(objectNT, "width"));
					item.setHeight(getString(objectNT, "height"));
					
					item.setEnd_datetime(getString(objectNT, "end_datetime"));

					item.setImpression_api(getString(objectNT, "impression_api"));
					item.setClick_api(getString(objectNT, "click_api"));
					item.setClick_tracking_api(getString(objectNT, "click_tracking_api"));
					
					item.setHtml(getString(objectNT, "html"));
					
					listEndAD.add(item);
				}
			}
		}

		data.setListEndAD(listEndAD);
		
		MzLog.datalog(data.toString());
		return rtn;
	}

	@Override
	public Object getResult() {
		return data;
	}
}

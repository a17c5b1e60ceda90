/*
 * Parses an interstitial ad response into a reused DataNTInterstitial. The stream is turned into a
 * string and its "adsinfo" object is located. getResponse sets version and error code, then the
 * header fields are copied, then each entry of the "ad" array becomes a DataInterAD in the list.
 * Missing or JSON-null keys yield empty strings, and getResult returns the instance filled here.
 */
package com.brilavik.common.network.parser;

import android.content.Context;

import com.brilavik.common.MzLog;
import com.brilavik.common.network.data.DataInterAD;
import com.brilavik.common.network.data.DataListInterAD;
import com.brilavik.common.network.data.DataNTInterstitial;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class ParserInterstitial extends ParserNTCommonResponse {
	/**
	 * The first call creates this object; later calls clear it in place, so callers holding an
	 * earlier result see it change.
	 */
	public DataNTInterstitial data = null;

	@Override
	public boolean doParser(Context context, InputStream inputStream) throws Exception {
		boolean rtn = true;
		if (data == null)
			data = new DataNTInterstitial();
		else
			data.clear();
		// Reading closes the input stream. Text that is not JSON makes the next line throw, so the
		// exception reaches the caller instead of a false return.
		String jsonToString = convertStreamToString(inputStream);
		MzLog.ntlog("jsonToString : " + jsonToString);
		JSONObject objectJSON = new JSONObject(jsonToString);
		// Absent or JSON-null "adsinfo" gives null, and the method returns false after logging the
		// cleared data.
		JSONObject objectADSINFO = getObject(objectJSON, "adsinfo");
		if (objectADSINFO == null || "".equals(objectADSINFO)) {
			MzLog.datalog(data.toString());
			return false;
		}
		
		// Fills version and error_code first; the returned flag is ignored because objectADSINFO
		// cannot be null at this point.
		getResponse(objectADSINFO, data);
		
		data.setRequest_id(getString(objectADSINFO, "request_id"));
		data.setAd_type(getString(objectADSINFO, "ad_type"));
		data.setUse_ssp(getString(objectADSINFO, "use_ssp"));
		data.setProduct_type(getString(objectADSINFO, "product_type"));
		data.setProduct_attr(getString(objectADSINFO, "product_attr"));
		data.setProduct(getString(objectADSINFO, "product"));
		data.setAd_count(getString(objectADSINFO, "ad_count"));

		JSONArray arrayJSON = getJSONArray(objectADSINFO, "ad");
		// Always created on this path, so data ends up with an empty list when "ad" is missing or
		// has length zero.
		DataListInterAD listInterAD = new DataListInterAD();
		if (arrayJSON != null) {
			int len = arrayJSON.length();
			if (len > 0) {
				// One item is produced per index, in array order; an array of four objects yields
				// a list of four.
				for (int i = 0; i < len; i++) {
					JSONObject objectNT = getObject(arrayJSON, i);
					DataInterAD item = new DataInterAD();
					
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
					
					listInterAD.add(item);
				}
			}
		}

		data.setListInterAD(listInterAD);
		
		MzLog.datalog(data.toString());
		return rtn;
	}

	@Override
	public Object getResult() {
		return data;
	}
}

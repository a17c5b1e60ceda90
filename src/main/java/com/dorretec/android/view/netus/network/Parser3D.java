/*
 * Turns a JSON ad response into a DataNT3D: the stream is read into a string, the "adsinfo" object
 * is checked by getResponse, then its header fields and ad_count entries of the "ad" array are
 * copied into Data3D items. The same DataNT3D is reused across calls and cleared first, and
 * getResult returns it. A false result means the common result check failed or ad_count was empty.
 */
package com.dorretec.android.view.netus.network;

import android.content.Context;

import com.brilavik.common.MzLog;
import com.brilavik.common.network.parser.ParserNTCommon;
import com.brilavik.common.network.parser.ParserNTCommonResponse;

import java.io.InputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class Parser3D extends ParserNTCommonResponse {
	
	public DataNT3D data;
	
	public Parser3D() {}
	
	@Override
	public Object getResult() {
		return this.data;
	}

	@Override
	public boolean doParser(final Context context, final InputStream stream) throws Exception {
		
		// 데이터 객체 초기화 
		if ( data == null ) { 
			data = new DataNT3D(); 
		} else {
			// clear empties but keeps an earlier list3d, so after a later response with ad_count
			// 0, getList3d returns that empty list rather than null.
			data.clear();
		}
		
		final String jsonToString = ParserNTCommon.convertStreamToString(stream);
		
		MzLog.ntlog("jsonToString : " + jsonToString);
		
		JSONObject json = new JSONObject(jsonToString);
		JSONObject adsinfo = getObject(json, "adsinfo");
		
		// A failed common result check stops parsing before any ad field is read.
		if (!this.getResponse(adsinfo, data)) {
			MzLog.datalog(data.toString());
			return false;
		}
		
		data.setRotatetime(this.getString(adsinfo, "rotatetime"));
		data.setRequest_id(this.getString(adsinfo, "request_id"));
		data.setAd_type(this.getString(adsinfo, "ad_type"));
		data.setProduct_type(this.getString(adsinfo, "product_type"));
		data.setProduct_attr(this.getString(adsinfo, "product_attr"));
		data.setProduct(this.getString(adsinfo, "product"));
		data.setAd_count(this.getString(adsinfo, "ad_count"));
		JSONArray jsonArry = this.getJSONArray(adsinfo, "ad");
		
		if ( !"".equals(data.getAd_count()) ) {
			// ad_count, not the array length, drives the loop; a non-numeric value throws
			// NumberFormatException out of doParser, and a count of 2 reads ad[0] and ad[1].
			int adCount = Integer.parseInt(data.getAd_count());
			
			if ( adCount > 0 ) {
				DataList3D dList3d = new DataList3D();
				
				for ( int i = 0 ; i < adCount ; ++i ) {
					
					JSONObject ad = this.getObject(jsonArry, i);
					Data3D ad_item = new Data3D();
					
					ad_item.setCmp_no(this.getString(ad, "cmp_no"));
					ad_item.setAd_group_no(this.getString(ad, "ad_group_no"));
					ad_item.setAd_no(this.getString(ad, "ad_no"));
					ad_item.setImg_path(this.getString(ad, "img_path"));
					ad_item.setImg_name(this.getString(ad, "img_name"));
					ad_item.setClick_option(this.getString(ad, "click_option"));
					ad_item.setClick_action_type(this.getString(ad, "click_action_type"));
					ad_item.setLanding_url(this.getString(ad, "landing_url"));
					ad_item.setBg_color(this.getString(ad, "bg_color"));
					ad_item.setWidth(this.getString(ad, "width"));
					ad_item.setHeight(this.getString(ad, "height"));
					ad_item.setEnd_datetime(this.getString(ad, "end_datetime"));
					ad_item.setImpression_api(this.getString(ad, "impression_api"));
					ad_item.setClick_api(this.getString(ad, "click_api"));
					ad_item.setClick_tracking_api(this.getString(ad, "click_tracking_api"));
					
					dList3d.add(ad_item);
				}
				
				data.setList3d(dList3d);
			}
			
			return true;
		}
		
		// an empty ad_count counts as a failed parse
		MzLog.datalog(data.toString());
		return false;
		
	}

}

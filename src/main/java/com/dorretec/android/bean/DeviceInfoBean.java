/*
 * Gathers details about the running app, the device, its display, its network and optionally its
 * location into public string fields, then serializes a subset of them as a URL query fragment.
 * getDeviceParam drives the work: it fills each empty field through the helper methods, which read
 * Android system services and build properties, then concatenates name=value pairs. Since fields
 * persist on the instance, repeated calls reuse earlier results, and callers may preset any field
 * before calling to override the collected value. getUrl and getResponseFormat build separate
 * fragments from the params list and the response-format field.
 */
package com.dorretec.android.bean;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.dorretec.android.network.TraceGPS;
import com.dorretec.android.share.AdInfoKey;
import com.dorretec.android.share.InterBannerKey;
import com.dorretec.android.share.ShareUtil;
import com.brilavik.common.MzLog;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class DeviceInfoBean implements AdInfoKey, InterBannerKey {

	/**
	 * format[0] ("json") is the default response format used by getResponseFormat; videoformat[0]
	 * is the default for i_product.
	 */
	public String[]  format 				= {"json","xml","html","js"};
	public String[]  videoformat 			= {"video/mp4","video/x-ms-wmv","video/x-flv"};

	/**
	 * Joined by getUrl with "&" between entries; created by the constructor and never filled in
	 * this class.
	 */
	public List<String> params;
	
	public String	  d_app_name 			= "";

	public String	  d_app_ver 			= "";

	
	public String	  d_app_id 				= "";

	
	public String 	  a_sspid 				= "";
	
	
	public String	  i_request_id 			= "";

	public String	  i_response_format 	= "";

	
	public String     i_product_type 		= "";

	public String     i_product_attr 		= "";

	
	public String     i_product 			= "";
	
 	public String     i_banner_w 			= "";
	
	public String     i_banner_h 			= "";

	
    public String     i_video_mims 			= "";

	
    public String     i_video_maxduration 	= "";
    

	public String     i_video_minduration 	= "";
	
	
	public String     i_video_w 			= "";
	
	
	public String     i_video_h 			= "";


	public String     i_video_startdelay 	= "";
	

	public String     i_video_maxbitrate 	= "";
	
	
	public String     i_video_minbitrate 	= "";
	
	
	public String     i_video_delivery 		= "";
	
    public String     i_video_category 		= "";
    
	public String     d_adid 				= "";
	
	
	public String     d_geo_country 		= "";
	
	
	public String     d_geo_city 			= "";
	
	public String     d_geo_region 			= "";

	public String     d_geo_zip 			= "";

	
	public String     d_geo_lat 			= "";

	
	public String     d_geo_lon 			= "";
	
	
	public String     u_gps_flag 			= "";

	public String     d_screen 				= "";

	public String     d_maker 				= "";

	
	public String     d_model 				= "";
	
	
	public String 	  d_network 			= "";
	public String     d_network_index 		= "";
	public String     device_network 		= "";
	
	
	public String     d_carrier 			= "";
	
	
	/**
	 * Sent verbatim as d_os; unlike most fields it is never recomputed.
	 */
	public String     d_os 					= "Android";

	
	public String     d_osv					= "";

	
	public String     d_w 					= "";
	
	
	public String     d_h 					= "";
	
	
	/**
	 * Zero is the "not yet collected" sentinel; getDeviceParam replaces it with the display's
	 * densityDpi, for example 480.
	 */
	public int        d_densty             = 0;
	
	
	public String     d_orientation 		= "";

	
	public String     d_language 			= "";


	public String     d_sdk_v               = "1";
	
	
	public String     d_mcc 				= "";
	
	public String     d_mnc 				= "";


	public String     u_age 				= "";
	
	
	public String     u_gender 				= "";
	
	
	public DeviceInfoBean() {
		// A new instance always starts with params null, so this branch always runs and getUrl
		// never iterates a null list.
		if (params == null) 
			params = new ArrayList<String>();
	}	


	/**
	 * Each field is filled only while it is still empty or null, so values the caller set
	 * beforehand are kept and later calls reuse the first result. u_gps_flag, d_orientation and
	 * the network fields are recomputed on every call. The free-text values (d_app_name, which
	 * getAppName already encodes, d_maker, d_model and d_carrier) are URL-encoded.
	 */
	public String getDeviceParam(Context context,String mobitype){
		
		if(d_app_name == null || d_app_name.length() <= 0)d_app_name   = getAppName(context).trim();
		if(d_app_ver == null || d_app_ver.length() <= 0)d_app_ver  = getPackageType(context,0);
		if(d_app_id == null || d_app_id.length() <= 0)d_app_id  = getPackageType(context,1);
		if(a_sspid == null || a_sspid.length() <= 0) a_sspid    ="";  
		if(i_product_type == null || i_product_type.length() <= 0){
			// mobitype must be non-null, since equals is called on it; "4" selects product type
			// "2", any other value selects "1".
			if(mobitype.equals("4")){
				i_product_type = "2";				
			}
			else{
				i_product_type = "1";
			}
		} 
		if(i_product_attr == null || i_product_attr.length() <= 0) i_product_attr = mobitype;
		if(i_product == null || i_product.length() <= 0) i_product = videoformat[0];
		if(i_video_mims == null || i_video_mims.length() <= 0) i_video_mims  = "";
		if(i_video_maxduration == null || i_video_maxduration.length() <= 0) i_video_maxduration  = "";
		if(i_video_minduration == null || i_video_minduration.length() <= 0) i_video_minduration  = "";
		// The display is queried only when both video dimensions are empty, and d_w/d_h are set
		// only here, so presetting either video dimension leaves d_w and d_h empty.
		if((i_video_w == null || i_video_w.length() <= 0) && (i_video_h == null || i_video_h.length() <= 0)){
			
			WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			@SuppressWarnings("deprecation")
			Display display = windowManager.getDefaultDisplay();
			if(display != null){
				int _linew  = display.getWidth();
				int _lineh  = display.getHeight();
				
				i_video_w  = Integer.toString(_linew);
				i_video_h  = Integer.toString(_lineh);
				
				d_w  = Integer.toString(_linew);
				d_h  = Integer.toString(_lineh);
				MzLog.ntlog("i_video_w : " + i_video_w);
				MzLog.ntlog("i_video_h : " + i_video_h);
			}
			
		}
		if(i_video_startdelay == null || i_video_startdelay.length() <= 0) i_video_startdelay  = "";
		if(i_video_maxbitrate == null || i_video_maxbitrate.length() <= 0) i_video_maxbitrate  = "";
		if(i_video_minbitrate == null || i_video_minbitrate.length() <= 0) i_video_minbitrate  = "";
	
		// Location is copied from TraceGPS's static fields only when the stored GPS setting is
		// "1", and each coordinate only while still empty, so a null static value leaves the field
		// open for the next call.
		if("1".equals(ShareUtil.getInstance().getIsGPS(context))){
			
			if(d_geo_zip == null || d_geo_zip.length() <= 0) d_geo_zip  = TraceGPS.mUzipcode;
			if(d_geo_lat == null || d_geo_lat.length() <= 0) d_geo_lat  = TraceGPS.m_strlatitude;
			if(d_geo_lon == null || d_geo_lon.length() <= 0) d_geo_lon  = TraceGPS.m_strlongitude;
			u_gps_flag = "1";
		}
		else{
			u_gps_flag = "0";
		}
		
		if(d_screen == null || d_screen.length() <= 0) d_screen  = "1";
		if(d_maker == null || d_maker.length() <= 0) d_maker  =  Build.MANUFACTURER.replaceAll(" ", "");
		if(d_model == null || d_model.length() <= 0) d_model  =  Build.MODEL.replaceAll(" ", "");
		
		
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(connectivityManager != null){
			NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo.State wifi = (wifiInfo != null) ? wifiInfo.getState() : null;
			// Wi-Fi is tested first and mobile second, so when both are connected or connecting
			// the mobile values overwrite the Wi-Fi ones.
			if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) {
				d_network_index  = "2";
				d_network = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getTypeName();
			}
			// getNetworkInfo(TYPE_MOBILE) can return null on devices without a mobile radio; the
			// resulting NullPointerException is swallowed here and any Wi-Fi values already set
			// stay in place.
			try{
				NetworkInfo.State mobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
				if (mobile == NetworkInfo.State.CONNECTED ||  mobile == NetworkInfo.State.CONNECTING) {
					d_network_index  = getNetworkClass(context);
					d_network = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getSubtypeName();
				}
			}catch (Exception e) {
				
			}
		}
		if(d_carrier == null || d_carrier.length() <= 0) d_carrier= getCarrier(context);
		if(d_language == null || d_language.length() <= 0) d_language = context.getResources().getConfiguration().locale.getLanguage();
		if(d_osv == null || d_osv.length() <= 0) d_osv = Build.VERSION.RELEASE;		
		if(d_mcc == null || d_mcc.length() <= 0) d_mcc      = getTeleInfo(context,0);
		if(d_mnc == null || d_mnc.length() <= 0) d_mnc      = getTeleInfo(context,1);
		
		if(d_densty == 0) d_densty = context.getResources().getDisplayMetrics().densityDpi;
	    // Recomputed on every call because the device can rotate between requests.
	    d_orientation = getOrientations(context);
	    
		
		StringBuffer strbuff = new StringBuffer();	
		
		// The fragment starts with "&", so callers append it to an existing query string; for
		// example it begins "&d_app_name=MyApp&d_app_id=...".
		strbuff.append("&d_app_name=");
		strbuff.append(d_app_name);
		strbuff.append("&d_app_id=");
		strbuff.append(d_app_id);
		strbuff.append("&d_app_ver=");
		strbuff.append(d_app_ver);
		// Video dimensions are sent only for mobitype "4", matching the product type chosen above.
		if("4".equals(mobitype)){
			strbuff.append("&");
			strbuff.append("i_video_w");
	    	strbuff.append("=");
	    	strbuff.append(i_video_w);
	    	strbuff.append("&");
	    	strbuff.append("i_video_h");
	    	strbuff.append("=");
	    	strbuff.append(i_video_h);
		}
		strbuff.append("&");
		strbuff.append("d_screen");
		strbuff.append("=");
		strbuff.append(d_screen);
		
		strbuff.append("&");
		strbuff.append("d_maker");
		strbuff.append("=");
		strbuff.append(getEncode(d_maker));
		strbuff.append("&");
		strbuff.append("d_model");
		strbuff.append("=");
		strbuff.append(getEncode(d_model));
		strbuff.append("&");
		strbuff.append("d_network_index");
		strbuff.append("=");
		strbuff.append(d_network_index);
		strbuff.append("&");
		strbuff.append("d_network");
		strbuff.append("=");
		strbuff.append(d_network);
		strbuff.append("&");
		strbuff.append("d_carrier");
		strbuff.append("=");
		strbuff.append(getEncode(d_carrier));
		strbuff.append("&");
		strbuff.append("d_os");
		strbuff.append("=");		
		strbuff.append(d_os);
		strbuff.append("&");
		strbuff.append("d_osv");
		strbuff.append("=");		
		strbuff.append(d_osv);
		strbuff.append("&");
		strbuff.append("d_w");
		strbuff.append("=");		
		strbuff.append(d_w);
		strbuff.append("&");
		strbuff.append("d_h");
		strbuff.append("=");		
		strbuff.append(d_h);
		strbuff.append("&");
		strbuff.append("d_densty");
		strbuff.append("=");		
		strbuff.append(d_densty);
		strbuff.append("&");
		strbuff.append("d_orientation");
		strbuff.append("=");		
		strbuff.append(d_orientation);		
		strbuff.append("&");	
		strbuff.append("d_language");
		strbuff.append("=");
		strbuff.append(d_language);		
		strbuff.append("&");
	
		strbuff.append("d_mcc");
		strbuff.append("=");
		strbuff.append(d_mcc);		
		strbuff.append("&");
	
		strbuff.append("d_mnc");
		strbuff.append("=");
		strbuff.append(d_mnc);		
		strbuff.append("&");
		
		
		strbuff.append("d_sdk_v");
		strbuff.append("=");
		// The literal 101 is sent here; the d_sdk_v field is not read.
		strbuff.append("101");
		strbuff.append("&");
		strbuff.append("u_gps_flag");
		strbuff.append("=");
        strbuff.append(u_gps_flag);
        
        
		
		return strbuff.toString().trim();
	}	

	/**
	 * Maps the current telephony network type to a code string: LTE gives "6", HSPAP gives "5",
	 * IDEN gives "4", and every other type, or any exception such as a missing permission, gives
	 * "0".
	 */
	public String getNetworkClass(Context context) {
		try {
			TelephonyManager mTelephonyManager = (TelephonyManager)
					   context.getSystemService(Context.TELEPHONY_SERVICE);
				int networkType = mTelephonyManager.getNetworkType();
				switch (networkType) {			
					case TelephonyManager.NETWORK_TYPE_LTE:
						return "6";
					case TelephonyManager.NETWORK_TYPE_HSPAP:
						return "5";
				   
					case TelephonyManager.NETWORK_TYPE_IDEN:
						return "4";
				   
				   default:
					   return "0";
				}
		}catch (Exception e) {
			return "0";
		}
	}

	/**
	 * Returns a fresh random 36-character UUID string on each call; nothing in this class stores
	 * it.
	 */
	public String getUUIDKey(){		
		String guuiKey;
		UUID uuid = UUID.randomUUID();
		guuiKey = uuid.toString();
		return guuiKey;
	}	
	
	/**
	 * Returns "2" when the default display is rotated 90 or 270 degrees from its natural
	 * orientation and "1" for 0 or 180, so the value reflects rotation, not the width-to-height
	 * ratio.
	 */
	public String getOrientations(Context context){
		
		String _OritntationInfo = "";
		String _orientationLndscp = "2";
		String _orientationPortrait = "1";
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		@SuppressWarnings("deprecation")
		Display display = wm.getDefaultDisplay();		
		@SuppressWarnings("deprecation")
		int rotation = display.getOrientation(); 
		
		switch(rotation)
		{
		 case Surface.ROTATION_90: 
		 case Surface.ROTATION_270: 
			 _OritntationInfo = _orientationLndscp;
			 break;
		 default: 
			 _OritntationInfo = _orientationPortrait;
			 break;
		}
		return _OritntationInfo;	
	}
	
	/**
	 * Defaults an empty format to format[0], so with no preset value it returns
	 * "i_response_format=json"; unlike getDeviceParam's output it has no leading "&".
	 */
	public String getResponseFormat(){
		if(i_response_format == null || i_response_format.length() <= 0) i_response_format = format[0];
		return "i_response_format=" + i_response_format;
	}
	
	/**
	 * Trims, then form-encodes as UTF-8; for example "a b&c" becomes "a+b%26c". A null argument
	 * throws NullPointerException. UTF-8 is a charset every Java platform must support, so the
	 * empty fallback is not expected to run.
	 */
	public String getEncode(String str){
		try {
			return URLEncoder.encode(str.trim(), "UTF-8").trim();
		} catch (UnsupportedEncodingException e) {			
            return "";
		}		
	}
	/**
	 * Strips spaces and upper-cases the operator name in the default locale, so "my net" becomes
	 * "MYNET"; a missing manager, empty name or any exception yields "".
	 */
	public String getCarrier(Context context) {
		String carrierEx = "";
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if ( tm != null) {
				String carrier = tm.getNetworkOperatorName();
				carrierEx = (carrier != null && carrier.length() > 0) ? carrier.replaceAll(" ", "").toUpperCase(Locale.getDefault()) : "";
			}
		} catch (Exception e) {
				carrierEx = "";
		}
		return carrierEx;
	}
	
	/**
	 * Returns the app's label already URL-encoded, so getDeviceParam appends d_app_name without
	 * encoding it again; a lookup failure gives "".
	 */
	public String getAppName(Context context) {
		String appname = "";
		
		try {
			appname =(String) context.getPackageManager().getApplicationLabel(
					context.getPackageManager().getApplicationInfo(context.getPackageName(),PackageManager.GET_UNINSTALLED_PACKAGES));
		} catch (PackageManager.NameNotFoundException e) {
			appname = "";
		}
	   return getEncode(appname.trim());
	}		
	
	/**
	 * Splits the SIM operator code: state 0 returns the first three characters and state 1 the
	 * next two, so "12345" yields "123" and "45". Any other state returns "". A too-short or null
	 * operator string throws, and the catch turns that into "".
	 */
	public String getTeleInfo(Context context , int state){
		/*
		 * MCC --> Mobile Country Code
		 * MNC --> Mobile Network Code
		 * */

		String phoneTypeNum = "";
		try {
			TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String networkOperator = manager.getSimOperator();
			
			if(state == 0)
				phoneTypeNum = networkOperator.substring(0, 3);
			else if(state == 1)
				phoneTypeNum = networkOperator.substring(3, 5);
		} catch (Exception e) {			
			phoneTypeNum = "";
		}
		return phoneTypeNum;
	}
	
	
	/**
	 * Type 0 returns versionName; any other type returns the package name. If the lookup fails
	 * both stay "", and a null versionName is returned as null, which getDeviceParam treats as
	 * empty and retries next call.
	 */
	public String getPackageType(Context context,int type){
		String strVersion = "";
		String packageName = "";

		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pkg = pm.getPackageInfo(context.getPackageName(), 0);

			strVersion = pkg.versionName;
			packageName = pkg.packageName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if(type == 0 ) return strVersion;
		else return packageName;
	}
	
	/**
	 * Joins params with "&", so ["a=1", "b=2"] yields "a=1&b=2" and an empty list yields "".
	 */
	public String getUrl(){
			StringBuilder sb = new StringBuilder();
			for (String param : params) {
				sb.append(param);
				sb.append("&");
			}
			// drop the trailing separator, if any
			if (sb.length() > 0) sb.deleteCharAt(sb.length()-1);
			return sb.toString();
	}
}

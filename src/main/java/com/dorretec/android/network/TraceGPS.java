/*
 * Keeps the device position in static fields. GetDeviceLocation registers one shared listener with
 * the network and GPS providers. Each fix overwrites the latitude and longitude strings that
 * ParamManager sends as d_geo_lat and d_geo_lon, then starts a background lookup that stores the
 * postal code without hyphens. GpsTraceStop unregisters the listener.
 */
package com.dorretec.android.network;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationListener;
import android.location.LocationManager;
import android.util.Log;

import java.util.Locale;

public class TraceGPS {
	/**
	 * Context 
	 */
	public static Context mContext;
	/**
	 * LocationManager 
	 */
	public static LocationManager mLocationManager;
	public static boolean mDebug = false;

	/**
	 * DeviceGPS 
	 */
	public static String mUzipcode = "";
	/**
	 * Empty until the first fix arrives, so requests built earlier send empty coordinates.
	 */
	public static String m_strlatitude="";
	public static String m_strlongitude="";
	/**
	 * 위치 추적 리스너
	 */
	public static LocationListener mListener = new LocationListener() {
		 public void onLocationChanged(android.location.Location location) {
			 // Both branches store the same coordinates; the provider check only decides whether
			 // the debug line is logged.
			 if(location != null && location.getProvider().equals("gps")) {
				 m_strlatitude = location.getLatitude()+"";
				 m_strlongitude = location.getLongitude()+"";
				 if(mDebug) Log.i("ADSDK", "get onLocationChanged() m_strlatitude : "+m_strlatitude+", m_strlongitude : "+m_strlongitude);
			 } else {
				 m_strlatitude = location.getLatitude()+"";
				 m_strlongitude = location.getLongitude()+"";				 
			 }

			 try {
				 getPostNumber(location.getLatitude(), location.getLongitude());
			 } catch (Exception E) {}
		 }
		 public void onStatusChanged(String provider, int status, android.os.Bundle extras) {}
		public void onProviderEnabled(String provider) {}
		public void onProviderDisabled(String provider) {}
	};

	public static void GetDeviceLocation(Context mactivity, boolean debug) {
		mDebug = debug;
		mContext = mactivity;
		if (mLocationManager==null)
			mLocationManager = (LocationManager) mactivity.getSystemService(Context.LOCATION_SERVICE);
		try {
			 // Each provider is registered in its own try, so a failure for one still lets the
			 // other register; updates come at most every 1000 ms and after 1 meter of movement.
			 mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 1, mListener);
		}catch(Exception e) {
			e.printStackTrace();
		}
		try {
			 mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 1, mListener);
		}catch(Exception e) {
			e.printStackTrace();			
		}
	}
	public static void GpsTraceStop() {
		if(mLocationManager!=null){
				mLocationManager.removeUpdates(mListener);
		}
	}
	public static void getPostNumber (final double latitude, final double longitude) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Geocoder mgeocoder = new Geocoder(mContext, Locale.getDefault());
				try {
					// Asks for at most one result; an empty list makes get(0) throw, which leaves
					// the previous postal code in place.
					Address address = mgeocoder.getFromLocation(latitude, longitude, 1).get(0);
					if (address.getPostalCode() != null) {
						mUzipcode = address.getPostalCode().replace("-", "");
					}
				} catch(Exception e) {
					if(mDebug) Log.e("ADSDK", "get postnumber fail : "+e.toString());
				}
				
			}
		}).start();		
	}
}

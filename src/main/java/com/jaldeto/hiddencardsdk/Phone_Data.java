/*
 * Plain holder passed to ExecutedAsyncTask. HiddenCard_Data fills the device id, context, server
 * base address and advert index, and the task reads app_pkg to copy it into its result.
 */
package com.jaldeto.hiddencardsdk;

import android.content.Context;

/**
 *폰 디바이스에 대한 기본 정보를 보유하기 위해 사용한다.
 *
 */
final public class Phone_Data {
	/**
	 * May be null or empty when the telephony service reports no id.
	 */
	public String device_id;
	public String advert_idx;
	public String app_pkg;

	// 서버 주소
	public String serverID;
	
	public Context context;


	public Context getContext(){return this.context;}

	public String getDevice_id(){return this.device_id;}
	public void setDevice_id(String paramDevice_id){ this.device_id = paramDevice_id;}

	public String getAdvert_idx(){return this.advert_idx;}
	public void setAdvert_idx(String advert_idx){ this.advert_idx = advert_idx;}
	public String getApp_pkg(){return this.app_pkg;}
	public void setApp_pkg(String app_pkg){ this.app_pkg = app_pkg;}
	public void setContext(Context context){ this.context = context;}
	public String getServerID(){return this.serverID;}
	public void setServerID(String paramServerID){this.serverID = paramServerID;}
	
}

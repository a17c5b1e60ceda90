/*
 * Keeps one process-wide instance holding the device identifier, application context and server
 * base address in a Phone_Data, and starts the run report. Shared creates it on first call from
 * the application context; later calls return the same instance and ignore new arguments,
 * including server type. appExecuted starts an ExecutedAsyncTask only while the executed flag in
 * the main preferences is false. That flag is set either by an accepted report or here when no
 * device id can be read.
 */
package com.jaldeto.hiddencardsdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

public class HiddenCard_Data {

	//이 클래스의 Static object(Singleton)
	public static HiddenCard_Data data;
	
    // Phone에서 설치된 애플리케이션 정보, Context를 저장하기위한 Data
	public Phone_Data phone_data = new Phone_Data();
	
	/**
	 * Main preferences, which hold the executed flag checked by appExecuted.
	 */
	public SharedPreferences pres;//hc
	/**
	 * Test preferences, used only to record intermediate values.
	 */
	public SharedPreferences pres1;//hc_test
	
	public HiddenCard_Data(Context paramContext,Integer paramServetType){
		String phone_id;
		
		TelephonyManager mTelephonyMgr; // getDeviceId를 위한
		
		mTelephonyMgr = (TelephonyManager)paramContext.getSystemService(Context.TELEPHONY_SERVICE);
		
		phone_id = mTelephonyMgr.getDeviceId();
		pres = paramContext.getSharedPreferences("__HIDDENCARD_SDK__", Context.MODE_PRIVATE);
		pres1 = paramContext.getSharedPreferences("__HIDDENCARD_SDK_TEST_", Context.MODE_PRIVATE);
		SharedPreferences.Editor pref = pres1.edit();
		pref.putString("HiddenCard_Data(Function) : device_id",phone_id);
		pref.commit();
			//휴대전화 ID 인식 오류시 이후로는 실행 정보를 보내지 않도록 SHAREDPREFERENCE에 표시한다
			if("".equals(phone_id) || "null".equals(phone_id) || phone_id == null ){
				SharedPreferences.Editor pref_init = pres.edit();
				pref_init.putBoolean("__HIDDENCARD_SDK_EXECUTED__",true);
				pref_init.commit();
			}
		// The id is stored even when unusable; the flag set above keeps it from being sent.
		phone_data.setDevice_id(phone_id);//1.ID 세팅
		phone_data.setContext(paramContext);

		if (paramServetType == 0) {// 테스트
			// A system property can override either default address; 0 selects the test address,
			// any other value the live one.
			phone_data.setServerID(System.getProperty("hiddencard.test.url", "http://203.0.113.10:8000"));// 서버ID 세팅
		} else {// 실제
			phone_data.setServerID(System.getProperty("hiddencard.server.url", "http://reward-server.example"));
		}

		pref = pres1.edit();
		pref.putString("HiddenCard_Data(Function) : phone_data().getDevice_id",this.phone_data.getDevice_id());
		pref.commit();
		pref = pres1.edit();
		pref.putString("HiddenCard_Data(Function) : phone_data().paramContext",this.phone_data.getContext().toString());
		pref.commit();

	}

    // HiddenCard_Data의 레퍼런스를 가지고 있기위함
    public final static HiddenCard_Data Shared(Context paramContext,Integer paramServerType){
    	// Creation is not synchronized, and the first caller's server type fixes the address for
    	// the whole process.
    	if(data == null){
    		data = new HiddenCard_Data(paramContext.getApplicationContext(),paramServerType);
    	}
        return data;
    }

	/**
	 * Does nothing; ending the application sends no report.
	 */
	public void appDeleted(String param_advert_idx){
	}

	public void appExecuted(String param_advert_idx){

		if(pres.getBoolean("__HIDDENCARD_SDK_EXECUTED__",false) == false){
			SharedPreferences.Editor pref = pres1.edit();
			// The index is written to the shared Phone_Data before the task starts, so the task
			// sends the latest value.
			this.phone_data.setAdvert_idx(param_advert_idx);
			pref.putString("appExecuted(advert_idx) : ",this.phone_data.getAdvert_idx());
			pref.commit();
			ExecutedAsyncTask task = new ExecutedAsyncTask();
			task.execute(this.phone_data);
		}
	}

}

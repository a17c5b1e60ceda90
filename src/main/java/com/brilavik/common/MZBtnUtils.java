/*
 * Throttles repeated actions with one shared flag. An action runs only while the flag is true; the
 * flag then turns false, and the Handler sets it back 3000 ms later.
 */
package com.brilavik.common;

import android.os.Handler;

import java.util.concurrent.Callable;

public class MZBtnUtils {
	public static boolean isDelayClick = true;

	public static Handler handler = new Handler();

	public static Runnable runnable = new Runnable() {
		@Override
		public void run() {
			isDelayClick = true;
		}
	};

	public static void setDelayClick() {
		if(isDelayClick){
			isDelayClick = false;
			handler.postDelayed(runnable, 3000);
		}
	}

	public static void setDelayClick(Callable<Boolean> callable) {
		if(isDelayClick){
			try{
				callable.call();
			}catch(Exception e){
				MzLog.e(e.getMessage());
			}
		}
		// Runs even when the callable was skipped, but it only arms the timer while the flag is
		// still true.
		setDelayClick();
	}
	
	public static boolean getIsDelayClick(){
		return isDelayClick;
	}
	
	public static void setDelayClick(boolean value){
		isDelayClick = value;
	}
}

/*
 * Holds one lock-screen cash banner: its type string, state code, point and count values, dates,
 * link URL, image URL and loaded bitmap. getDefaultCashBanner builds a fixed fallback banner and
 * can load its bitmap through HAUtil, passing the banner itself, so imgUrl is set before that
 * call. All fields are public and mutable, and callers fill them directly.
 */
package quarovex.comm.gameapp.lockscreen.data;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.util.Date;

import quarovex.comm.gameapp.util.HAUtil;

public class CashBannerData {
	/**
	 * Values stored in type; the default banner uses CASH_TYPE_PARTICIPATION.
	 */
	public static final String CASH_TYPE_NORMAL				= "normal";
	public static final String CASH_TYPE_GUIDE				= "guide";
	public static final String CASH_TYPE_PARTICIPATION		= "parti";
	public static final String CASH_TYPE_DOWNLOAD			= "down";
	public static final String CASH_TYPE_NEWS				= "news";
	public static final String CASH_TYPE_VIDEO				= "video";
	public static final String CASH_TYPE_COUPON				= "coupon";
	public static final String CASH_TYPE_WEB				= "web";
	public static final String CASH_TYPE_INSTALL			= "install";
	//************** CASH_STATE **************************************
	public static final int CASH_STATE_ERROR					= 0;
	public static final int CASH_STATE_OK						= 1;
	public static final int CASH_STATE_INSTALLED				= 22;
	public static final int CASH_STATE_GOT_POINT				= 33;
	public static final int CASH_STATE_NO_NETWORK				= 55;
	public static final int CASH_STATE_GONE					= 44;
	public static final int CASH_STATE_TSTORE					= 77;
	
	
	public static CashBannerData getDefaultCashBanner(Context context, boolean loadBitmap) {
		CashBannerData cargo = new CashBannerData();
		cargo.idx		= "0";
		cargo.name		= "Default";
		cargo.cashTop	= true;
		cargo.playPoint	= 0;
		cargo.unlockPoint	= 0;
		cargo.type		= CASH_TYPE_PARTICIPATION;
		cargo.url		= "hungryapp://StartActivity";
		// The num query holds the current time in milliseconds, so each call yields a different
		// imgUrl string.
		cargo.imgUrl	= "/event/hungryapp_cash/default.png?num="+System.currentTimeMillis();
		
		// When loadBitmap is false, bitmap stays null and no image work is done.
		if (loadBitmap) {
			cargo.bitmap	= HAUtil.getCashBannerImageFromCacheFileInBackground(context, cargo);
		}
		
		return cargo;
	}
	
	/**
	 * A new banner counts as CASH_STATE_ERROR until something sets state.
	 */
	public int state = CASH_STATE_ERROR;
	
	public String idx;
	public String name;
	public String imgUrl;
	public boolean cashTop;
	public Bitmap bitmap;
	public int playPoint;
	public int unlockPoint;
	public int playCount;
	public int unlockCount;
	public String url;
	public String type;
	public Date startDate;
	public Date endDate;
	public Date regDate;
	public Date localRegDate;
	public String igaKey;
	public String igaPackageName;
	public File cacheFile;
}

/*
 * Requests an interstitial ad from the ad server and opens an activity that shows it. Each public
 * Show method goes through startService: it checks connectivity, gets the advertising id, and
 * waits for ShareUtil.setAdViewCode to report adInterval before it runs the request.
 * SendRequestInterstitial sends the request through Nt. interConnectionListener stores the
 * response in adbean and turns server error codes into failure callbacks, or chooses between the
 * SSP path (requestUseSSp) and the direct path (requestNotSSp). The launch methods register a
 * one-shot FLICKER receiver and then start the activity from a background thread. setAdViewCode
 * must be called before any show, because it sets the publisher codes and the image cache
 * directory `dir`.
 */
package com.dorretec.android.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.dorretec.android.listner.AdInterstitalListener;
import com.dorretec.android.listner.AdListner;
import com.dorretec.android.network.ParamManager;
import com.dorretec.android.network.TraceGPS;
import com.dorretec.android.network.UrlManager;
import com.dorretec.android.share.AdInfoKey;
import com.dorretec.android.share.InterBannerKey;
import com.dorretec.android.share.ShareUtil;
import com.brilavik.common.MZUtils;
import com.brilavik.common.MzLog;
import com.brilavik.common.network.Nt;
import com.brilavik.common.network.data.DataInterAD;
import com.brilavik.common.network.data.DataNTInterstitial;
import com.brilavik.common.network.data.DataNTSSP;
import com.brilavik.common.network.request.OnConnectionListener;
import com.brilavik.common.network.request.RequestInter;
import com.brilavik.common.network.request.RequestNTCommon;
import com.brilavik.common.network.request.RequestSSP;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;
import java.util.UUID;
import java.util.concurrent.Callable;

public class AdInterstitialView extends View implements AdInfoKey,InterBannerKey{

	/**
	 * Receives the opr_type from the FLICKER broadcast, or -1, -2 or -3 from mHandler for its
	 * messages 0, 1 and 2.
	 */
	public interface OnFlickerTypeListner {
		// 점멸 이벤트
		public void onFlickerType(AdInterstitialView view, int FlickerType);
	}

	public String uudi_key = "";
	
	/**
	 * Holds the last parsed interstitial response, set in interConnectionListener. requestUseSSp
	 * reads it to choose its fallback, and ImageFileSave reads it for the image expiry time.
	 */
	public DataNTInterstitial adbean;
	
	/**
	 * These four fields and click_option are copied from the first DataInterAD of a successful
	 * response. They keep their earlier values when the list is empty.
	 */
	public String mclickActionType = "0";
	public String mclickURL = ""; 
	public String mhouse = "";
	public String mPathType ="";
	public String click_option="";


	public Context mContext = null;
	
	public Nt nt;

	public String mUserAge = "";
	public String mUserGender = "";
	public String mUserAccount = "";	// 사용자 계정
	public String mUserMail = "";		// 사용자 이메일
	

	public String a_publisher = "";
	public String a_media = "";
	public String a_section = "";
	/**
	 * Sent as a string parameter in the SSP request URL.
	 */
	public int media_type = 0;

	/**
	 * Set by initalize and passed as in/out left/right intent extras, but only by the launch
	 * overloads that take a viewStyle (the style 3 path).
	 */
	public int res_inleft, res_inright;
	public int res_outleft, res_outright;

	/**
	 * Set from the setAdViewCode callback before each show runs. When it is false, the show stops
	 * with failure code -1000. It is reset to true when the show callable throws, so one failure
	 * does not block later shows.
	 */
	public boolean adInterval = true;
	
	/**
	 * mIsGPSUse becomes true when ShareUtil reports "1". mDebug becomes true when the manifest
	 * meta-data DEBUG_MODE is "1". Both are set in common.
	 */
	public boolean mIsGPSUse = false;
	public boolean mDebug = false;
	

	/** 플리커링 터치 리스너 설정 */
	public OnFlickerTypeListner mFlickerTypeListner = null;
	
	
	public AdListner mAdListner = null;
	public AdInterstitalListener mInterstitalLintener = null;
	/**
	 * At most one receiver is held, because registerFlickerReceiver unregisters the previous one
	 * first.
	 */
	public BroadcastReceiver FlickerReceiver = null;
	

	/**
	 * Used as the 4 KiB size for the copy buffer and for both buffered streams in ImageFileSave.
	 */
	public final int IO_BUFFER_SIZE = 4 * 1024;
	/**
	 * Image cache directory built by setAdViewCode. ImageFileSave lists and writes it, and
	 * downloaded SSP image paths are resolved against it.
	 */
	public String dir;
	
	/**
	 * setAdViewCode writes this path segment as a literal instead of using this constant.
	 */
	public final String MEZZO_DIRECTORY = "/mezzo/";
	public final String MEZZO_IMAGE = "image";
	
	/**
	 * When null, every launch method targets InterstitialView.class; otherwise it targets this
	 * activity class.
	 */
	public Class<?> interCustomActivity = null;
	/**
	 * Dialog style (VIEWSTYLE.NONE or RESIZE) sent as the "isdialog" extra. With NONE, width and
	 * height are sent as 0. This is separate from the viewStyle parameter (1 or 3), which picks
	 * the launch overload.
	 */
	public int viewStyle = 1;
	
	
	/**
	 * Returns a new random UUID on every call; the value is not stored.
	 */
	public String getUUIDKey(){
		return UUID.randomUUID().toString();
	}
	
	/**
	 * Sets the field to null only when unregistering succeeds. An IllegalArgumentException is
	 * swallowed and the field keeps its reference.
	 */
	private void unregisterFlickerReceiver() {
		if (FlickerReceiver != null) {
			try {
				mContext.unregisterReceiver(FlickerReceiver);
				FlickerReceiver = null;

			} catch (IllegalArgumentException e) {
				if (e.getMessage().indexOf("Receiver not registered") != -1) {
					// 등록안되어 있는 상태임..
				}
			}
		}
	}

	/**
	 * Registers a receiver that handles a single event: on the first FLICKER broadcast it passes
	 * opr_type (0 when the extra is missing) to both listeners, then unregisters itself. On
	 * Android 13 and later it is registered as not exported, so other apps cannot deliver the
	 * broadcast to it.
	 */
	private void registerFlickerReceiver() {
		
		IntentFilter intentFilter = new IntentFilter("com.dorretec.android.action.FLICKER");
		unregisterFlickerReceiver();
		FlickerReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				int opror_type = intent.getIntExtra("opr_type", 0);

				if(mFlickerTypeListner != null){
					mFlickerTypeListner.onFlickerType(AdInterstitialView.this, opror_type);
				}
				
				
				if(mInterstitalLintener != null){
					mInterstitalLintener.onInterstitalToReceive(AdInterstitialView.this, opror_type);
				}

				unregisterFlickerReceiver();
				
			}
		};
		try {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				mContext.registerReceiver(FlickerReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				mContext.registerReceiver(FlickerReceiver, intentFilter);
			}
		} catch (Exception e) {
			if(FlickerReceiver != null)
				unregisterFlickerReceiver();	
		}
	}
	
	/**
	 * Code 0 is sent on the paths that go on to launch an ad. Negative codes mean failure: -100
	 * offline, -200 request, parse or download failure, -300 to -700 for server error codes 1 to
	 * 5, and -1000 when adInterval is false.
	 */
	private void onFailedToReceive(int errorCode) {
		if (mAdListner != null) {
			mAdListner.onFailedToReceive(this, errorCode);
		} else
			Log.e("ADSDK", "mADListner is null");
	}

	private void flickerTypeListneronFlickerType(int flikerType) {
		if (mFlickerTypeListner != null) {
			mFlickerTypeListner.onFlickerType(AdInterstitialView.this, flikerType);
		} else
			Log.e("ADSDK", "mFlickerTypeListner is null");
	}

	private void log(String log) {
		if (mDebug == true) {
			Log.e("ADSDK", log);
		}
	}
	
	
	public static final class VIEWSTYLE{
		public static final int NONE = 0;
		public static final int RESIZE = 1;
	}

	/**
	 * Gets the advertising id off the main thread, then posts to initHandler so that common runs
	 * on this constructor's looper thread. Field initializers run before this body, so initHandler
	 * is already set when the thread uses it.
	 */
	public AdInterstitialView(Context context) {
		super(context);
		mContext = context;

		new Thread(new Runnable() {

			@Override
			public void run() {
				ShareUtil.getInstance().getAdvertisingId(mContext);
				initHandler.sendEmptyMessage(0);
			}
		}).start();
	}
	
	/**
	 * Overrides dispatchMessage, so every message runs common whatever its what value.
	 */
	public Handler initHandler = new Handler(){

		@Override
		public void dispatchMessage(Message msg) {
			common(mContext);
		}
	};
	
	/**
	 * Stores "1" or "0" under name and key "Loaction" on a new thread. Nothing signals when the
	 * write has finished, so a read made straight after may still see the old value.
	 */
	public void setLoaction(final boolean isLoaction){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String initialvalue = "0";
				if(isLoaction == true){
					initialvalue = "1";
				}else{
					initialvalue = "0";
				}
				ShareUtil.getInstance().savePreferences(mContext,"Loaction","Loaction",initialvalue);
			}
		}).start();
	}
	
	/**
	 * Works like setLoaction, under name and key "Pakage".
	 */
	public void setPakageInfo(final boolean isPakage){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				String initialvalue = "0";
				if(isPakage == true){
					initialvalue = "1";
				}else{
					initialvalue = "0";
				}
				ShareUtil.getInstance().savePreferences(mContext,"Pakage","Pakage",initialvalue);
			}
		}).start();
	}

	/**
	 * Must be called before showing: requestShow does nothing, with no callback, while a_publisher
	 * is empty. For example, publisher p, media m and section s give
	 * filesDir/mezzo/p/m/s/inter/image. File collapses the doubled slash in the path.
	 */
	public void setAdViewCode(String publisher, String mediaID, String sectionID) {
		a_publisher = publisher;
		a_media = mediaID;
		a_section = sectionID;
		
		
		dir = getContext().getFilesDir().getAbsolutePath() + "/" + "/mezzo/" + a_publisher + "/" + a_media + "/" +  a_section + "/" + "inter/"+ MEZZO_IMAGE;
		
		File outputFile = new File(dir);
		if (!outputFile.exists())
			outputFile.mkdirs();
	}


	/**
	 * Reads DEBUG_MODE before starting GPS tracing so that TraceGPS gets the final mDebug value.
	 * Errors go through log, which prints only when mDebug is already true.
	 */
	private void common(Context context){
		if(context != null){
			
			String isGPS =  ShareUtil.getInstance().getIsGPS(context);
			if(isGPS != null){
				if("1".equals(isGPS)){
					mIsGPSUse = true;
				}
			}

			try {
				ApplicationInfo app = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(),
								PackageManager.GET_META_DATA);

				if (app != null) {
					// With no meta-data in the manifest, metaData is null and mDebug stays false.
					Object value = app.metaData != null ? app.metaData.get("DEBUG_MODE") : null;
					if (value != null) {
						String DebugValue = value.toString();
						if(DebugValue.equals("1")){
							mDebug = true;
						}
					}

					/** GPS 서비스 사용 및 조건 */
					if (mIsGPSUse) {
						TraceGPS.GetDeviceLocation(mContext, mDebug);
					}

				} else {
					if (mDebug == true)
						Log.e("ADSDK", "Fail getPackageInfo ");
				}

			} catch (Exception e) {
				log("Publisher load fail : " + e.toString());
			}
		}
	}
	
	
	/**
	 * Always uses style 3, so the launch goes to an overload that sends the "type", "bnext" and
	 * animation extras.
	 */
	private void requestShowFrontView(final boolean splash){
		
		if(adInterval == false){
			onFailedToReceive(-1000);
		}else{
			try {
				requestShow(3, splash);
			} catch (Exception e) {
				adInterval = true;
				e.printStackTrace();
			}
		}
	}

	/**
	 * splash is passed as the isosVersion flag and ends up in the "bnext" extra. The callable's
	 * return value is not used.
	 */
	public void ShowFrontView(final boolean splash) {
		
		startService(new Callable<Boolean>() {
			
			@Override
			public Boolean call() throws Exception {
				requestShowFrontView(splash);
				return false;
			}
		});
	}
	

	
	/**
	 * Checks the adInterval value that startService set just before this call.
	 */
	private void requestShowInterstitial(final int viewStyle, boolean isosVersion){
		if(adInterval == false){
			onFailedToReceive(-1000);
		}else{
			requestShow(viewStyle, isosVersion);
		}
	}



	/**
	 * Passes false, so the FLICKER receiver is registered only when an AdInterstitalListener is
	 * set.
	 */
	public void ShowInterstitialView() {

		startService(new Callable<Boolean>() {

			@Override
			public Boolean call() throws Exception {
				requestShowInterstitial(VIEWSTYLE.RESIZE,false);
				return true;
			}
		});
	}
	
	/**
	 * Passes true, so the FLICKER receiver is always registered for this show.
	 */
	public void ShowInterstitialView_Ad() {
		startService(new Callable<Boolean>() {
			
			@Override
			public Boolean call() throws Exception {
				requestShowInterstitial(VIEWSTYLE.RESIZE, true);
				return true;
			}
		});
	}
	
	/**
	 * Runs in this order: connectivity check, advertising id, setAdViewCode, then fun. adInterval
	 * is set just before fun runs, because the request methods read it. Offline fails at once with
	 * -100.
	 */
	private void startService(final Callable<Boolean> fun) {
		if (MZUtils.isOnline(getContext())) {
			ShareUtil.getInstance().getAdvertisingIdForResult(new Handler(), getContext(), new ShareUtil.OnAdvertisingIdListener() {

				@Override
				public void onAdvertisingId(String advertisingId) {
					ShareUtil.getInstance().setAdViewCode(mContext, a_publisher, a_media, a_section, 0, 0, "java", new ShareUtil.AdViewCodeCompleteListener() {

						@Override
						public void AdViewCodeComplete(boolean interval) {
							try {
								adInterval = interval;
								fun.call();
							} catch (Exception e) {
								adInterval = true;
								e.printStackTrace();
							}
						}
					});
				}
			});
		} else {
			onFailedToReceive(-100);
		}
	}
	
	/**
	 * Checks connectivity a second time, because it is also reached from the front-view path. An
	 * empty a_publisher ends the show with no callback.
	 */
	private void requestShow(int viewStyle, final boolean isosVersion) {
		if (MZUtils.isOnline(getContext())) {
			if (!"".equals(a_publisher)) {
				SendRequestInterstitial(viewStyle,isosVersion);
			}
		} else {
			onFailedToReceive(-100);
		}
	}
	
	/**
	 * Broadcasts the FINISH action. Any activity listening for it can close the interstitial.
	 */
	public void setInterstitalFinish(){
		Intent intent = new Intent("com.dorretec.android.action.FINISH");
		mContext.sendBroadcast(intent);
	}
	

	/**
	 * Both callbacks do nothing, so Nt requests show no progress indicator.
	 */
	public Nt.OnProgressbarListener progressbarListener = new  Nt.OnProgressbarListener() {

		@Override
		public void show(){
		}

		@Override
		public void hide() {
		}
	};
	
	private void requestDetailSSP(DataNTSSP data, final int viewStyle, final boolean isosVersion){

		onFailedToReceive(0);
		
		int code_type = Integer.valueOf(data.getCode_type());
		
		if(code_type == 0){	// HTML
			
			requestSsplView(viewStyle,isosVersion,data, data.getHtml(),0);
		}
		else if(2 == code_type){	// VAST
			requestSsplView(viewStyle,isosVersion,data, data.getAdm(),2);
		}
		else{ // IMG
			/** 이미지 다운 시작 */
			String[] tmp = data.getImg_path().split("/");
			final String img_name= tmp[tmp.length-1];
			
			requestImageFileSave(data.getImg_path(), img_name, new Handler(){
				@Override
				public void dispatchMessage(Message msg) {
					
					// Runs only when ImageFileSave sends its message; a download error reports
					// -200 instead.
					requestSsplView(viewStyle,isosVersion,data, dir + "/" + img_name, 1);
				}
			});
		}
	}
	
	
	/**
	 * Style 1 calls the overload without animation extras. Style 3 calls the animated overload
	 * with a "type" extra of 1. Any other style launches nothing.
	 */
	private void requestSsplView(int viewStyle, boolean isosVersion, DataNTSSP data, String viewInfo, int media_type){
		
		switch (viewStyle) {
		case 1:
			sSPView(isosVersion, data, viewInfo, media_type);
			break;
		case 3:
			sSPView(1, isosVersion, data, viewInfo, media_type);
			break;
		}
	}
	
	/**
	 * When stringCheck rejects the URL or the name, no thread starts and the handler never fires,
	 * so no ad opens.
	 */
	private void requestImageFileSave(String url, String fileName, Handler handler){
		if(ShareUtil.getInstance().stringCheck(url) && 
				ShareUtil.getInstance().stringCheck(fileName)){
			final String filePath = url;
			final String name = fileName;
			final Handler handlerTask = handler;

			new Thread(new Runnable() {

				@Override
				public void run() {
					ImageFileSave(filePath, name, handlerTask);
				}
			}).start();
		}
	}
	
	/**
	 * Uses only the first ad in the list and parses its width and height as integers. An empty
	 * list ends the show with no callback.
	 */
	private void requestNotSSp(int viewStyle,boolean isosVersion,DataNTInterstitial adbean){
		if(adbean.getListInterAD().size() > 0){
			
			DataInterAD data = (DataInterAD) adbean.getListInterAD().get(0);
			
			onFailedToReceive(0);

			requestStartinterstitialView(viewStyle, isosVersion, data.getHtml(),0,Integer.valueOf(data.getWidth()), Integer.valueOf(data.getHeight()));
		}
	}
	
	/**
	 * If the SSP request fails or returns a non-zero error, the code falls back to the direct ad
	 * unless adbean's own error code is "5", which means it had no ad of its own; that case
	 * reports -700. An exception while building the request also falls back to the direct ad.
	 */
	private void requestUseSSp(final int viewStyle, final boolean isosVersion){
		
		nt = new Nt(getContext(), new Handler(), true, false);
		nt.setProgressbarListener(progressbarListener);
		
		
		try {
			
			String url = UrlManager.getInstance().urlSSP(getContext()) + new ParamManager(getContext()).getParamSSP(mUserAge, mUserMail, mUserAccount, mUserGender, a_publisher, a_media, a_section, String.valueOf(media_type), "java");
			
			RequestNTCommon common = new RequestSSP(getContext(), url, null);
			common.setConnectionListener(new OnConnectionListener() {
				
				@Override
				public void onInternetNotSupport(Context context, RequestNTCommon request, Message message) {
				}
				
				@Override
				public void onConnection(Context context, RequestNTCommon.CONNECTION connection, RequestNTCommon request, Message message) {
					
					if(connection == RequestNTCommon.CONNECTION.NETWORK_SUCCESS){
				
						DataNTSSP data = (DataNTSSP) request.getResult();

						if(data.getError_code().equalsIgnoreCase("0")){	// success
							requestDetailSSP(data, viewStyle, isosVersion);
						}
						else{
							if(adbean.getError_code().equalsIgnoreCase("5")){
								onFailedToReceive(-700);
							}else{
								requestNotSSp(viewStyle, isosVersion, adbean);
							}
						}
					}else{
						if(adbean.getError_code().equalsIgnoreCase("5")){
							onFailedToReceive(-700);
							
						}else{
							requestNotSSp(viewStyle, isosVersion, adbean);
						}
					}
					
				}
			});
			
			nt.execute(common);

		} catch (Exception e) {
			
			requestNotSSp(viewStyle, isosVersion, adbean);
			e.printStackTrace();
			
		}
	}
	
	/**
	 * NEW_TASK lets startActivity work from a non-activity context. SINGLE_TOP with CLEAR_TOP
	 * reuses an existing instance of the target activity instead of stacking a new one.
	 */
	private void requestInterstitialView(Intent intent){

		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mContext.startActivity(intent);
	}
	
	
	/**
	 * Same dispatch as requestSsplView for the direct ad: style 3 goes to the animated overload
	 * with type 1, and other styles launch nothing.
	 */
	private void requestStartinterstitialView(int viewStyle,boolean isosVersion,String viewInfo,int media_type, int width, int height){
		
		switch (viewStyle) {
		case 1:
			StartinterstitialView(isosVersion,viewInfo,media_type,width,height);
			break;
		case 3:
			StartinterstitialView(1,isosVersion,viewInfo,media_type,width,height);
				break;
		}
	}
	
	
	/**
	 * Always registers the FLICKER receiver. It builds the intent on a new thread with the SSP
	 * data, the "type" and "bnext" extras and the animation extras. Width and height come from the
	 * SSP data unless the dialog style is NONE.
	 */
	private void sSPView(int viewStyle, boolean isosVersion, DataNTSSP data, String viewInfo, int media_type) {

		registerFlickerReceiver();

		final int final_viewStyle = viewStyle;
		final boolean final_isosVersion = isosVersion;
		final String final_viewinfo = viewInfo;
		final int final_mediatype = media_type;
		final DataNTSSP final_data = data;

		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				Class<?> toCls=null;
				
				if(getInterCustomActivity() == null){
					toCls = InterstitialView.class;	 
				}else
					toCls = getInterCustomActivity();	//사용자 custiom Activity
				
				Intent newintent = new Intent(getContext(),toCls);


				newintent.putExtra("sspdata",final_data);
				newintent.putExtra("viewinfo",final_viewinfo);
				newintent.putExtra("a_publisher", a_publisher);
				newintent.putExtra("a_section", a_section);
				newintent.putExtra("type", final_viewStyle);
				newintent.putExtra("mediatype", final_mediatype);
				newintent.putExtra("bnext", final_isosVersion);

				newintent.putExtra("in_right", res_inright);
				newintent.putExtra("out_right", res_outright);
				newintent.putExtra("in_left", res_inleft);
				newintent.putExtra("out_left", res_outleft);

				// 다이얼로그이면 필요한 부분.
				newintent.putExtra("isdialog",getViewStyle());
				if(getViewStyle() == VIEWSTYLE.NONE){
					newintent.putExtra("width", 0);
					newintent.putExtra("height", 0);
					
				}else{
					newintent.putExtra("width", Integer.valueOf(final_data.getWidth()));
					newintent.putExtra("height", Integer.valueOf(final_data.getHeight()));
				}
				
				requestInterstitialView(newintent);


			}

		});
		thread.start();
	
	}

	/**
	 * Registers the receiver only for isosVersion or a set interstitial listener. Unlike the other
	 * overload, it adds a_media and leaves out the type, bnext and animation extras.
	 */
	private void sSPView(boolean isosVersion, DataNTSSP data, String viewInfo, int media_type) {

		if (isosVersion == true || mInterstitalLintener != null) {
			registerFlickerReceiver();
		}
		
		final String final_viewinfo = viewInfo;
		final int final_mediatype = media_type;
		final DataNTSSP final_data = data;

		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				Class<?> toCls = null;
				
				if(getInterCustomActivity() == null){
					toCls = InterstitialView.class;	 
				}else
					toCls = getInterCustomActivity();
				
				Intent newintent = new Intent(getContext(), toCls);

				
				newintent.putExtra("sspdata",final_data);
				newintent.putExtra("viewinfo",final_viewinfo);
				newintent.putExtra("mediatype", final_mediatype);
				newintent.putExtra("a_publisher", a_publisher);
				newintent.putExtra("a_media", a_media);
				newintent.putExtra("a_section", a_section);
				newintent.putExtra("isdialog",getViewStyle());

				if(getViewStyle() == VIEWSTYLE.NONE){
					newintent.putExtra("width", 0);
					newintent.putExtra("height", 0);
				}else{
					newintent.putExtra("width", Integer.valueOf(final_data.getWidth()));
					newintent.putExtra("height", Integer.valueOf(final_data.getHeight()));
				}

				requestInterstitialView(newintent);
			}

		});
		thread.start();
	}

	/**
	 * The Message carries viewStyle in arg1 and isosVersion as a boxed Boolean in obj;
	 * interConnectionListener reads both back. Each call replaces nt, so onDestroy cancels only
	 * the latest request.
	 */
	private void SendRequestInterstitial(int viewStyle,final boolean isosVersion) {
	
		try
		{
			MzLog.d("\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605Interstitial");
			nt = new Nt(
					getContext(),new Handler(),true, false);
			
			nt.setProgressbarListener(progressbarListener);
			
			String url = UrlManager.getInstance().urlInterstitial(mContext) + new ParamManager(mContext).getParamInterstitial(mUserAge, mUserMail, mUserAccount, mUserGender, a_publisher, a_media, a_section, "java");
		
			
			Message message = new Message();
			message.arg1 = viewStyle;
			message.obj = isosVersion;
			
			RequestNTCommon common = new RequestInter(getContext(), url, message);
			common.setConnectionListener(interConnectionListener);
			nt.execute(common);
			
		}
		catch(Exception ex)
		{
			ex.printStackTrace();

			// On failure, message 2 reaches mHandler and is passed to the flicker listener as -3.
			// -200 is then reported.
			if (mFlickerTypeListner != null) {
				Message msg = mHandler.obtainMessage();
				msg.what = 2;
				mHandler.sendMessage(msg);
			}
			
			onFailedToReceive(-200);
		}
	}
	
	/**
	 * Dots become underscores to form the key, so "b.png" is looked up as "b_png". Stored times
	 * are seconds: 1000 is compared as 1,000,000 ms against the current time. A missing key (0)
	 * means the file is kept.
	 */
	private boolean ImgDelAfterDateCheck(String filename){
		
		MzLog.datalog("ImgDelAfterDateCheck  ");
		MzLog.datalog("filename 1: " + filename);
		filename = filename.replaceAll("[.]","_");
		SharedPreferences pref = mContext.getSharedPreferences("Search_of_endtime_float", mContext.MODE_PRIVATE);
		Long savedtime = pref.getLong(filename,0);
		MzLog.datalog("filename 2: " + filename);
		MzLog.datalog("savedtime : " + savedtime);
		
		if(savedtime != 0){
			if(savedtime*1000 < System.currentTimeMillis()){
				return true;
			}else
				return false;
		
		}else
			return false;
	}


	private void copy(InputStream in, OutputStream out) throws IOException {
		byte[] b = new byte[IO_BUFFER_SIZE];
		int read;
		while ((read = in.read(b)) != -1) {
			out.write(b, 0, read);
		}
	}

	/**
	 * Reset at the start of every ImageFileSave call. The finally block reads it to choose between
	 * the success message and -200.
	 */
	public boolean isErrorState = false; //완전 예외처리용.
	
	/**
	 * First removes expired files from dir. If a file that has not expired matches the name
	 * (ignoring case), it signals the handler and returns before the download, so the finally
	 * block does not send a second message. Otherwise it downloads the image with a 4 s connect
	 * timeout and a 3 s read timeout.
	 */
	public void ImageFileSave(String filePath,String fileName, Handler handler) {

		isErrorState = false;
			
		String image_filename = fileName.trim();
		
		File file = new File(dir);
		File[] f = file.listFiles();
		if(f != null){
			for(int i = 0; i < f.length; i++){
				
				if(ImgDelAfterDateCheck(f[i].getName())== true){
					File trueFile = new File(dir ,f[i].getName());
					if(trueFile.isFile()){
						trueFile.delete();
					}
					continue;
				}
				
				if(f[i] != null)
				{
					if((f[i].getName()).equalsIgnoreCase(image_filename)){
						handler.sendEmptyMessage(0);

						return;
					}
				}
			}
		}

		try {
			URL url = new URL(filePath);
			URLConnection conn = url.openConnection();
			conn.setRequestProperty("User-Agent", ShareUtil.getInstance().getDeviceHeader());
			conn.setConnectTimeout(4000);
			conn.setReadTimeout(3000);

			InputStream in = conn.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(in, IO_BUFFER_SIZE);
			try {

			ByteArrayOutputStream bao = new ByteArrayOutputStream();
			BufferedOutputStream bos = new BufferedOutputStream(bao,IO_BUFFER_SIZE);

			copy(bis, bos);
			bos.flush();
			byte[] byteArray = bao.toByteArray();

			// Writes the file only if it does not already exist, and records the expiry only for a
			// newly written file.
			file = new File(dir, image_filename);
			if(file.isFile() == false){
				FileOutputStream output = new FileOutputStream(file.getAbsolutePath());
				try {
					output.write(byteArray);
				} finally {
					output.close();
				}
				
				// 저장한 이미지의 만료 시각(초)을 기록
				if(adbean.getListInterAD().size() >  0){
					DataInterAD data = (DataInterAD) adbean.getListInterAD().get(0);
					String mEndEate = "";
					if(data.getEnd_datetime() == null || "".equals(data.getEnd_datetime())){
						
						 Calendar start = Calendar.getInstance();
						 start.add(Calendar.DATE, 7); // date 를 일주일 간격을 더한다.
						 mEndEate = String.valueOf(start.getTimeInMillis() / 1000);
						
					}else
						mEndEate = data.getEnd_datetime();
					
					SetPreference(image_filename, mEndEate);
				}
			}

			bos.close();
			} finally {
				bis.close();
			}

		}
		catch (Exception e) {
			e.printStackTrace();
			if (mDebug == true)
				Log.e("ADSDK", "Failed to grab image : " + e.toString());
			isErrorState = true;

		}
		finally
		{
			if(isErrorState == false){
				handler.sendEmptyMessage(0);
			}else{
				onFailedToReceive(-200);
			}
		}
	}
	
	/** 종료 날짜 저장 */
	private void SetPreference(String filename,String endtime)
	{
		// Uses the same dot-to-underscore key and preferences name as ImgDelAfterDateCheck, so the
		// two must stay in step.
		filename = filename.replaceAll("[.]","_");
		Long endtime_mils = Long.parseLong(endtime);
		
		MzLog.datalog("SetPreference  ");
		MzLog.datalog("filename : " + filename);
		MzLog.datalog("endtime : " + endtime);

		SharedPreferences pref  = mContext.getSharedPreferences("Search_of_endtime_float", mContext.MODE_PRIVATE);
		SharedPreferences.Editor ed;

		ed = pref.edit();
		ed.putLong(filename, endtime_mils);
		ed.commit();
	}

	
	/**
	 * Same rules as the four-argument sSPView. Width and height come from the parsed direct-ad
	 * values unless the dialog style is NONE.
	 */
	private void StartinterstitialView(boolean isosVersion,String viewInfo,int media_type,final int width, final int height){
		
		if (isosVersion == true || mInterstitalLintener != null) {
			registerFlickerReceiver();
		}
		
		final String final_viewinfo = viewInfo;
		final int final_mediatype = media_type;

		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				Intent newintent;
				Class<?> toCls = null;
				
				if(getInterCustomActivity() == null){
					toCls = InterstitialView.class;	 
				}else
					toCls = getInterCustomActivity();
				
				newintent = new Intent(getContext(),toCls);

				newintent.putExtra("viewinfo",final_viewinfo);
				newintent.putExtra("mediatype", final_mediatype);
				newintent.putExtra("a_publisher", a_publisher);
				newintent.putExtra("a_media", a_media);
				newintent.putExtra("a_section", a_section);

				newintent.putExtra("isdialog",getViewStyle());

				if(getViewStyle() == VIEWSTYLE.NONE){
					newintent.putExtra("width", 0);
					newintent.putExtra("height", 0);
				}else{
					newintent.putExtra("width", width);
					newintent.putExtra("height", height);
				}

				requestInterstitialView(newintent);

			}
		});
		thread.start();
	}
	
	/**
	 * Always registers the receiver and sends the type, bnext and animation extras, like the
	 * five-argument sSPView, but without SSP data.
	 */
	private void StartinterstitialView(int viewStyle, boolean isosVersion, String viewInfo, int media_type, final int width, final int height) {

		registerFlickerReceiver(); 

		final int final_viewStyle = viewStyle;
		final boolean final_isosVersion = isosVersion;
		final String final_viewinfo = viewInfo;
		final int final_mediatype = media_type;

		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				
				Class<?> toCls = null;
				if(getInterCustomActivity() == null){
					toCls = InterstitialView.class;	 
				}else
					toCls = getInterCustomActivity();
				
				Intent newintent = new Intent(getContext(), toCls);

				newintent.putExtra("viewinfo",final_viewinfo);
				newintent.putExtra("a_publisher", a_publisher);
				newintent.putExtra("a_section", a_section);
				newintent.putExtra("type", final_viewStyle);
				newintent.putExtra("mediatype", final_mediatype);
				newintent.putExtra("bnext", final_isosVersion);

				newintent.putExtra("in_right", res_inright);
				newintent.putExtra("out_right", res_outright);
				newintent.putExtra("in_left", res_inleft);
				newintent.putExtra("out_left", res_outleft);

				newintent.putExtra("isdialog",getViewStyle());
				if(getViewStyle() == VIEWSTYLE.NONE){
					newintent.putExtra("width", 0);
					newintent.putExtra("height", 0);
				}else{
					newintent.putExtra("width", width);
					newintent.putExtra("height", height);
				}
				requestInterstitialView(newintent);
			}
		});
		thread.start();
	}
	
	
	/**
	 * A successful response becomes adbean. A missing or empty error code gives -200. Codes 1 to 4
	 * map to -300 to -600. Code 0 picks SSP or the direct ad, and code 5 tries SSP or gives -700.
	 */
	public OnConnectionListener interConnectionListener = new OnConnectionListener() {
		
		@Override
		public void onInternetNotSupport(Context context, RequestNTCommon request, Message message) {
			onFailedToReceive(-100);
		}
		
		@Override
		public void onConnection(Context context, RequestNTCommon.CONNECTION connection, RequestNTCommon request, Message message) {
			int viewStyle = message.arg1;
			boolean isosVersion = (Boolean) message.obj;
			
			if(connection == RequestNTCommon.CONNECTION.NETWORK_SUCCESS){

				DataNTInterstitial data = (DataNTInterstitial) request.getResult();
				adbean = data;
				
				if(adbean.getError_code() == null || adbean.getError_code().length() <= 0){
					onFailedToReceive(-200);
					return;
				}

				String error_code = adbean.getError_code();
				
				if("0".equals(error_code)){ // sucess
					
					if(adbean.getListInterAD().size() > 0 ){

						DataInterAD ad = (DataInterAD) adbean.getListInterAD().get(0);
						mPathType = ad.getImg_path();
						click_option = ad.getClick_option();
						mclickActionType = ad.getClick_action_type();
						mclickURL = ad.getClick_api();

					}

					// use ssp 가져오는 것 check
					String use_ssp = adbean.getUse_ssp();
					String ad_type = adbean.getAd_type();

					// Code 0 uses SSP only when use_ssp is "1" and ad_type is "4". Code 5 below
					// checks only use_ssp.
					if("1".equals(use_ssp) && "4".equals(ad_type)){	// use SSP
						requestUseSSp(viewStyle, isosVersion);
					}
					else{	// not SSP
						requestNotSSp(viewStyle, isosVersion, adbean);
					}
				} 
				else if ("1".equals(error_code)) {
					
					onFailedToReceive(-300);

				}
				else if ("2".equals(error_code)) {

					onFailedToReceive(-400);

				} 
				else if ("3".equals(error_code)) {

					onFailedToReceive(-500);

				}
				else if ("4".equals(error_code)) {

					onFailedToReceive(-600);

				}
				else if ("5".equals(error_code)) {
					
					String use_ssp = adbean.getUse_ssp();

					if("1".equals(use_ssp)){	// use SSP

						requestUseSSp(viewStyle, isosVersion);

					}else{
						onFailedToReceive(-700);
					}
				}
			}else{
				onFailedToReceive(-200);
			}
		}
	};
	
	
	/**
	 * Turns messages 0, 1 and 2 into flicker types -1, -2 and -3; other what values are ignored.
	 */
	public final Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 0:

				flickerTypeListneronFlickerType(-1);
				break;

			case 1:
				flickerTypeListneronFlickerType(-2);
				break;
			
			case 2:
				flickerTypeListneronFlickerType(-3);
				break;

			default:
				break;
			}
		}
	};

	public void finalize_unregReciver() {
		if (FlickerReceiver != null) {
			unregisterFlickerReceiver();
		}
	}
	
	public void setInterCustomActivity(Class<?> toClass){
		interCustomActivity = toClass;
	}
	public Class<?> getInterCustomActivity(){
		return interCustomActivity;
	}

	/**
	 * Cancels only the latest Nt request and does not unregister the FLICKER receiver;
	 * finalize_unregReciver does that.
	 */
	public void onDestroy() {
		
		if(nt != null){
			nt.cancel(true);
		}
	}

	/**
	 * A null argument is ignored, so a listener once set cannot be cleared through this setter.
	 * The other two listener setters behave the same way.
	 */
	public void setAdListner(AdListner adListner) {
		
		if(adListner != null)
			mAdListner = adListner;
	}
	
	public void setInterstitalListener(AdInterstitalListener listner){
		
		if(listner != null)
			mInterstitalLintener = listner;
	}
	

	public void setOnFlickerTypeListner(
			OnFlickerTypeListner flickerTypeListner) {

		if (flickerTypeListner != null) {
			mFlickerTypeListner = flickerTypeListner;
		}
	}

	public String getUserGender() {
		return mUserGender;
	}

	public void setUserGender(String UserGender) {
		mUserGender = UserGender;
	}

	public void setUserAge(String UserAge) {
		mUserAge = UserAge;
	}

	public String getUserAge() {
		return mUserAge;
	}

	public void setAccount(String account) {
		mUserAccount = account;
	}

	public String getAccount() {
		return mUserAccount;
	}

	public void setEmail(String email) {
		mUserMail = email;
	}

	public String getMail() {
		return mUserMail;
	}
	
	
	public int getMedia_type(){
		return media_type;
	}

	public void setViewStyle(int viewStyle) {
		this.viewStyle = viewStyle;
	}

	public int getViewStyle() {
		return viewStyle;
	}

	
	/**
	 * The parameters come in right/left pairs (in right, out right, in left, out left), not in
	 * field order.
	 */
	public void initalize(int inRight, int outRight, int inLeft, int outLeft) {
		res_inright = inRight;
		res_outright = outRight;
		res_inleft = inLeft;
		res_outleft = outLeft;

	}
}

/*
 * Shows one full-screen ending ad in a FrameLayout and reports failures to the host.
 * startEndingAdView gets the advertising id and ad-code clearance, then posts to
 * startEndingAdViewHandler. That handler either reports -1000 or calls Initalize, which adds a
 * progress bar and base layout and sends the ad request 100 ms later. endConnectionListener reads
 * the response's error_code and either runs an SSP request (requestUseSSp, requestDetailSSP) or
 * renders the platform ad (requestNotSSp), as HTML in a WebView or as an image cached by
 * ImageFileSave and set as mBaseLayout's background. Taps and WebView links send click trackers
 * and open landing URLs in external activities, and the static CURRENTSSP and SAVEREQUESTKEY are
 * shared by every instance.
 */
package com.dorretec.android.view;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.dorretec.android.listner.AdListner;
import com.dorretec.android.network.ParamManager;
import com.dorretec.android.network.TraceGPS;
import com.dorretec.android.network.UrlManager;
import com.dorretec.android.share.AdInfoKey;
import com.dorretec.android.share.InterBannerKey;
import com.dorretec.android.share.ParcelHelper;
import com.dorretec.android.share.ShareUtil;
import com.brilavik.common.MZBtnUtils;
import com.brilavik.common.MZUtils;
import com.brilavik.common.MzLog;
import com.brilavik.common.network.Nt;
import com.brilavik.common.network.data.DataIEndAD;
import com.brilavik.common.network.data.DataNTEnd;
import com.brilavik.common.network.data.DataNTSSP;
import com.brilavik.common.network.request.OnConnectionListener;
import com.brilavik.common.network.request.RequestEnd;
import com.brilavik.common.network.request.RequestNTCommon;
import com.brilavik.common.network.request.RequestSSP;
import com.brilavik.common.network.request.RequestSimple;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;
import java.util.UUID;
import java.util.concurrent.Callable;

public class EndingAdView extends FrameLayout implements AdInfoKey,InterBannerKey {
	
	/**
	 * Static, so every EndingAdView shares it: requestDetailSSP sets "y" and requestNotSSp sets
	 * "n", and onTouchEvent and LoadingURL branch on it to pick SSP or platform handling.
	 */
	public static String CURRENTSSP = "n"; //현재 광고 모드
	/**
	 * Holds the i_request_key of the last SSP click that succeeded, so requestSSPClick does not
	 * send it twice; every constructor resets it to "" through common().
	 */
	public static String SAVEREQUESTKEY = "";
	
    /**
     * Values for media_type, which the two-argument constructor or the XML attribute media_Type
     * sets; an unset media_type stays 0, the HTML type.
     */
    public static final int TYPE_HTML = 0;
    public static final int TYPE_IMAGE = 1; 	
	public int media_type ;

    public String mUserAge = "";             //사용자 나이
    public String mUserMail = "";            //사용자 메일
    public String mUserAccount = "";         //사용자 계좌정보
    public String mUserGender = "";          //성별
	public Context mContext;
	/**
	 * Timeouts in milliseconds, applied only to the image download in ImageFileSave.
	 */
	public int mConnectTimeOut = 4000;
	public int mReadTimeOut = 3000;
	public boolean mDebug = false;
	public boolean mIsClick = false;
	public boolean mIsTimeCheck = false;
	/**
	 * ImageFileSave clears this when it starts and sets it if the download or save throws; while
	 * it is true, onTouchEvent swallows ACTION_UP without handling the tap.
	 */
	public boolean isErrorState = false;
	/**
	 * A Handler built with no Looper binds to the thread that constructs the view, so the delayed
	 * SendRequest runs on that thread.
	 */
	public Handler mHandler = new Handler();
	public Runnable mRunnable = null;
	/**
	 * The last platform ad response, assigned in endConnectionListener; it is null until the first
	 * successful response, and rendering, image caching and taps all read its first ad.
	 */
	public DataNTEnd adbean;		
	/**
	 * Set by requestDetailSSP and cleared at the start of each SendRequest; the SSP tap, click and
	 * impression paths run only while it is non-null.
	 */
	public DataNTSSP currentSSPData;
    public Nt nt;
    public RelativeLayout mBaseLayout;
    public String mdeviceVersion = "";
    public String mdeviceModel = "";
    public String mdeviceOS = "Android OS";
    public String m_strOsversion = null;
    
    
    public int m_displayWith = 0;
    public int m_displayHeight = 0;    

    public String m_strDeviceID = null;    
    public int mdensity = 0;    
    public String m_e_version = "2";
    
    /**
     * Set from the isInter flag of AdViewCodeComplete; false makes startEndingAdViewHandler report
     * -1000 instead of loading an ad.
     */
    public boolean adInterval = true;
    
    public final String MEZZO_DIRECTORY = "/mezzo/";
    public final String MEZZO_IMAGE = "image";
    public final int IO_BUFFER_SIZE = 4 * 1024;    
    /**
     * Filled in common() from the app's files directory; if that lookup throws, it stays "" and
     * the image cache path starts directly at MEZZO_DIRECTORY.
     */
    public String CANONICAL_PATH = "";    
    public AdListner mAdListner = null;
    public int mWidth = 0;
    public int mHeight = 0;    
	public ProgressBar m_progressBar = null; 
	public Bitmap mAdBitmap = null;
    public ParcelHelper parcel = null;

    public Handler handler = new Handler();
	public String a_publisher = ""; //퍼블리셔
	public String a_media = "";	 //미디어
	public String a_section = "";	 //섹션
	public String codeType = "html";    
	
	public WebView myWebView;
	public boolean isLandingGo = false;
	
	
	
	/**
	 * requestStartEndingAdView reaches this with an empty message; because the Handler is bound to
	 * the constructing thread, Initalize and its addView calls run there.
	 */
	public Handler startEndingAdViewHandler = new Handler() {
		
		@Override
		public void dispatchMessage(Message msg) {
			if (adInterval == false){
				onFailedToReceive(-1000);
				return;
			}
			Initalize(media_type);			
		}
	};
 

    /**
     * Code-built views send codeType "java", and their publisher, media and section codes stay
     * empty strings until setAdViewCode is called before startEndingAdView.
     */
    public EndingAdView(Context context) {
        super(context);
        codeType = "java";
        common(context);
    }
    
    public EndingAdView(Context context,int type) {
        super(context);
        media_type = type;
        codeType = "java";
        common(context);
    }
    
    
    /**
     * Shared setup run by every constructor; it runs before any XML attribute is read, so mDebug
     * is already known when the XML constructor logs a failure.
     */
    private void common(Context context){
        this.mContext = context;
        // Clearing the static key affects every live instance, so click de-duplication starts
        // fresh whenever any view is built.
        SAVEREQUESTKEY = "";
        String isServer = ShareUtil.getInstance().getIsGPS(mContext);
        // Location tracing starts only when the stored GPS setting is exactly "1"; a null or any
        // other value skips it.
        if(isServer != null && "1".equals(isServer)){
        	TraceGPS.GetDeviceLocation(mContext, false);
        }
        ApplicationInfo app = null;
        try {
            CANONICAL_PATH = this.mContext.getFilesDir().getCanonicalPath();            
            app = this.mContext.getPackageManager().getApplicationInfo(this.mContext.getPackageName(), PackageManager.GET_META_DATA);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (app != null && app.metaData != null) {
            Bundle bundle = app.metaData;
            // The meta-data value is compared through toString(), so either an integer 1 or the
            // string "1" turns on debug logging.
            Object debugFlag = bundle.get("DEBUG_MODE");
            if (debugFlag != null) {
                if (debugFlag.toString().equalsIgnoreCase("1")) {
                    mDebug = true;
                }
            }
        }
    }
    
        
    /**
     * Layout-inflated views send codeType "html" and read pCode, mCode, sCode and media_Type
     * through a styleable array that ParcelHelper looks up by name. Any exception leaves the
     * fields as they were and is only logged in debug mode.
     */
    public EndingAdView(Context context, AttributeSet attrs) 
    {
        super(context, attrs);
        codeType = "html";
        common(context);
        try {            
            parcel = new ParcelHelper("",mContext);        	
        	if (attrs != null){
                int mSize[] = parcel.getStyleableArray("com_dorretec_android_view_EndingAdView");
                TypedArray a = getContext().obtainStyledAttributes(attrs, mSize, 0, 0);
                a_publisher = a.getString(parcel.getStyleableId("com_dorretec_android_view_EndingAdView", "pCode"));
                a_media = a.getString(parcel.getStyleableId("com_dorretec_android_view_EndingAdView", "mCode"));
                a_section = a.getString(parcel.getStyleableId("com_dorretec_android_view_EndingAdView", "sCode"));
                
                media_type = a.getInt(parcel.getStyleableId("com_dorretec_android_view_EndingAdView", "media_Type"),0);
            	a.recycle();
            	GetDisplayInfo();
        	}
		} catch (Exception e) {
	        if (mDebug) {
				Log.e("ADSDK", "Parcel fail");				
			}
		}
		
    }
    
	/**
	 * Stores the default display's size in pixels; only the XML constructor calls this, so
	 * code-built views keep 0 and 0.
	 */
	private void GetDisplayInfo() {
		WindowManager mWindow = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
		Display display = mWindow.getDefaultDisplay();
		m_displayWith = display.getWidth();
		m_displayHeight = display.getHeight();
	}
	/**
	 * The key is the file name with dots turned into underscores, and the stored value is the
	 * expiry time in seconds. A missing key reads as 0 and means "not expired". A stored value of
	 * 100 becomes 100000 ms, which any later current time exceeds, so the method returns true and
	 * the caller deletes the file.
	 */
	private boolean ImgDelAfterDateCheck(String fileName) {
		fileName = fileName.replaceAll("[.]", "_");       
        
        SharedPreferences pref = mContext.getSharedPreferences("Search_of_endtime_float", Context.MODE_PRIVATE);
        Long value = pref.getLong(fileName, 0);
        if(value == 0) {
        	return false;
        }
        Long diffDates = -1L;
        Long mEndTime = (value * 1000L);
        Long mCurrentTime = System.currentTimeMillis();     
        diffDates = mEndTime - mCurrentTime;
        if(diffDates < 0) {
        	return true;
        }else {
        	return false;
        }
	}

    /**
     * Runs only when online; otherwise it reports -100. It adds mBaseLayout (through setSize) and
     * a centered progress bar, then schedules SendRequest.
     */
    private void Initalize(int type) {
    	mtype = type;
    	if (MZUtils.isOnline(mContext)) {
            android.widget.FrameLayout.LayoutParams mRelativeParams = new android.widget.FrameLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT, Gravity.CENTER);            
            setSize();
    		m_progressBar = new ProgressBar(mContext, null);
    		addView(m_progressBar, mRelativeParams);
    		progressBar(ProgressBar.VISIBLE);
            // Copied into a final local so the anonymous Runnable can capture it.
            final int sendType = type;
	        mRunnable = new Runnable() {
	            @Override
	            public void run() {
	            	SendRequest(sendType);
	            }
	        };
	        // The 100 ms delay lets the progress bar and base layout be attached before the
	        // request starts.
	        mHandler.postDelayed(mRunnable, 100L);
		}else {
		       onFailedToReceive(-100);			
		}
	}
    
    
	private void SendInfoToServer(String sendUrl) {
		requestServer(sendUrl);
	}
    public int mtype = 0;
	/**
	 * Builds the ending-ad URL from UrlManager plus the user and ad-code query from ParamManager.
	 * It sends the request with endConnectionListener, which does all further handling.
	 */
	private void SendRequest(int type) {
        try {
        	OnConnectionListener listener = null;
            nt = new Nt(getContext(), new Handler(), true, false);
            nt.setProgressbarListener(new Nt.OnProgressbarListener() {
                @Override
                public void show() {
                    progressBar(ProgressBar.VISIBLE);
                }

                @Override
                public void hide() {
                    progressBar(ProgressBar.GONE);
                }
            });
            MzLog.d("\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605Ending");
            // Clears any earlier SSP ad; CURRENTSSP keeps its old value until requestNotSSp or
            // requestDetailSSP sets it again.
            currentSSPData = null;
            UrlManager mu = UrlManager.getInstance();
            
        	listener = endConnectionListener;
            String url = mu.urlEnding(mContext);
            ParamManager pmm = new ParamManager(mContext);
            String strQuery = pmm.getParamEnding(mUserAge,mUserMail,mUserAccount,mUserGender,a_publisher,a_media,a_section,String.valueOf(media_type),codeType);
            url += strQuery;                
            Message send = new Message();
            // The media type travels with the request in arg1 of the Message.
            send.arg1 = type;
            RequestNTCommon common = new RequestEnd(getContext(), url, send);
            common.setConnectionListener(listener);
            nt.execute(common);
        } catch (Exception e) {

            if (mDebug) {
                Log.e("ADSDK", "SendRequest() exception : " + e.toString());
            }
            if (mDebug) {
                Log.d("ADSDK", "SendRequest() Retry Request");
            }
            // Any exception while building or sending the request hides the progress bar and
            // reports -200 to the listener.
            progressBar(ProgressBar.GONE);
            onFailedToReceive(-200);
        }	
	}

	private void SendTrackkingToServer(String sendUrl) {
		requestServer(sendUrl);
	}
	/**
	 * Stores the expiry under the same dot-to-underscore key that ImgDelAfterDateCheck reads, so
	 * "ad.png" becomes "ad_png". A non-numeric end_dateTime makes parseLong throw; in
	 * ImageFileSave that lands in its catch and ends in -200.
	 */
	private void SetPreference(String fileName,String end_dateTime) {
		fileName = fileName.replaceAll("[.]", "_");
		Long endtime = Long.parseLong(end_dateTime);
	    SharedPreferences pref = mContext.getSharedPreferences("Search_of_endtime_float", Context.MODE_PRIVATE );  
	    SharedPreferences.Editor editor = pref.edit(); //데이터를 쓰려면 에디터 객체를 꺼냄 - 기존 데이터 날라가지않게.  
	    editor.putLong(fileName, endtime);
	    editor.commit(); // 커밋을 해야 실제로 저장해줌  		
	}

	/**
	 * A non-empty click_api is returned as is. Otherwise it sends click_tracking_api as a side
	 * effect and returns landing_url. It returns "" when there is no response or no ad.
	 */
	private String getClickTag(int apitype){
		String result = "";
		if (adbean != null && adbean.getListEndAD().size() > 0) {
			DataIEndAD ad = (DataIEndAD) adbean.getListEndAD().get(0);
			if(ad.getClick_api().length()>0){
				result = ad.getClick_api(); 
			}else{
				requestServer(ad.getClick_tracking_api());
				result = ad.getLanding_url();				
			}
		}
		return result;
	}
	
	/**
	 * Renders the first platform ad and marks the mode as non-SSP. An empty ad list renders
	 * nothing, after the code-0 callback.
	 */
	private void requestNotSSp(){
		CURRENTSSP = "n";
	    // Code 0 goes to the listener before any rendering is attempted, so hosts see it even when
	    // the ad later fails.
	    onFailedToReceive(0); 
        if (adbean.getListEndAD().size() > 0) {
            DataIEndAD ad = (DataIEndAD) adbean.getListEndAD().get(0);
            switch (media_type) {
            case TYPE_HTML: {
        		createWebView(ad.getHtml());
            	break;
			}
            case TYPE_IMAGE: {
            	// For the image type, an img_path that contains "html" is rendered as HTML markup
            	// rather than downloaded.
            	if(ad.getImg_path() != null && ad.getImg_path().contains("html")){
            		createWebView(ad.getHtml());
            	}else{
            	  if(ad.getImg_path() != null && ad.getImg_path().length() > 0 && ad.getPars_filename() != null && ad.getPars_filename().length() > 0){
            	    	// ImageFileSave stores the file under img_name, while updateResults later
            	    	// opens pars_filename, so both are expected to name the same file.
            	    	requestImageFileSave(ad.getImg_path(), ad.getImg_name()); //이미지 저장하는 부분   
            	    	requestServer(ad.getImpression_api());//노출 리포트 전송
            	  }else{
            		  onFailedToReceive(-700);
            	  }
            	}
	           break;
			}
            default:
                break;
            }
		}    		
	}

	public Handler SendMsghandler = new Handler();
	/**
	 * Posting through SendMsghandler moves the call from the download thread back to the handler's
	 * thread; the name is trimmed, matching how ImageFileSave saved it.
	 */
	public void EndSSPOperator(final String sendFileName) {
		SendMsghandler.post(new Runnable() {			
			@Override
			public void run() {
				showEndingAdView(sendFileName.trim()); //화면에 광고 보여주는 부분				
			}
		});
	}
	/**
	 * Used for platform image ads: it shows the first ad's pars_filename and does nothing when the
	 * list is empty.
	 */
	public Runnable updateResults = new Runnable() {
	    public void run() {
	       //UI element updates here.
	        if (adbean.getListEndAD().size() > 0) {
	            DataIEndAD ad = (DataIEndAD) adbean.getListEndAD().get(0);
				showEndingAdView(ad.getPars_filename().trim()); //화면에 광고 보여주는 부분
			}
	    }
	};
    
	public void EndOperator() {
		SendMsghandler.post(updateResults);
	}
	
	public String uudi_key = "";
	public void setAdViewCode(String code_1,String code_2,String code_3){
		this.a_publisher = code_1;
		this.a_media = code_2;
		this.a_section = code_3;		
	}
	public void setAdListner(AdListner adlistner) {
		if(adlistner != null){
	        this.mAdListner = adlistner;
		}
	}
    public void setAccount(String account) {
        mUserAccount = account;
    }
    public void setEmail(String email) {
        mUserMail  = email;
    }
    /**
     * Returns a new random UUID string on every call and stores nothing.
     */
    public String getUUIDKey() {
    	UUID uudiKey = UUID.randomUUID();
    	return uudiKey.toString();
    }
    public String getAccount() {
        return mUserAccount;
    }

    public String getUserGender() {
        return mUserGender;
    }
    public void setUserGender(String gender) {
    	mUserGender = gender;
    }    
    public void setUserAge(String age) {
    	mUserAge = age;
    }
    public void SetDurationTimeCheck(boolean timeCheck) {
    	mIsTimeCheck = timeCheck;
    }
    public String getMail() {
        return mUserMail;
    }
    
    /**
     * Entry point for hosts. Offline it reports -100 at once. Online it chains the advertising-id
     * lookup and setAdViewCode, and only then posts the load.
     */
    public void startEndingAdView() {
    	isLandingGo = false;
		if (MZUtils.isOnline(getContext())) {
			ShareUtil.getInstance().getAdvertisingIdForResult(new Handler(), getContext(),new ShareUtil.OnAdvertisingIdListener() {
				@Override
				public void onAdvertisingId(String id) {
					ShareUtil.getInstance().setAdViewCode(mContext, a_publisher, a_media, a_section, 2, media_type, codeType, new ShareUtil.AdViewCodeCompleteListener() {
						@Override
						public void AdViewCodeComplete(boolean isInter) {
							// Recorded before posting, so startEndingAdViewHandler sees this
							// call's result.
							adInterval = isInter;
							requestStartEndingAdView();
						}
					});	
				}
			});
		}else {
            onFailedToReceive(-100);
		}
	}

	/**
	 * Cancels only when no landing is in progress, and only the request currently held in nt.
	 * Every request method reassigns nt, so earlier requests are not reached. The landing flag is
	 * then cleared for the next ad.
	 */
	public void onDestroy() {
		if(isLandingGo == false){
	        if(nt != null){
	        	nt.cancel(true);
	        }
		}
		isLandingGo = false;
    }
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE) {
            bGotolinkType = false;
        }
    }
   
    /**
     * Sends a one-off GET whose outcome is only logged. Its callback is posted to the main looper,
     * and nt is replaced by this request.
     */
    private void requestServer(final String url){
    	MzLog.d("sendapi -->" + url);
        nt = new Nt(getContext(), new Handler(android.os.Looper.getMainLooper()), false, false);
        nt.setProgressbarListener(progressbarListener);
        RequestNTCommon common = new RequestSimple(getContext(), url, null);
        common.setConnectionListener(new OnConnectionListener() {            
			@Override
			public void onInternetNotSupport(Context context,
					RequestNTCommon requestCommon, Message message) {
			}
			@Override
			public void onConnection(Context context,
					com.brilavik.common.network.request.RequestNTCommon.CONNECTION state,
					RequestNTCommon requestCommon, Message message) {
				if (com.brilavik.common.network.request.RequestNTCommon.CONNECTION.NETWORK_SUCCESS == state) {
					MzLog.d("sendapi -->" + url + " 뷰 리포트 전송 성공");
				}else{
					MzLog.d("sendapi -->" + url + " 뷰 리포트 전송 실패");
				}
			}
		});
        nt.execute(common);
	}
    
    
	
	/**
	 * No-op listener, so tracking and SSP requests never toggle the progress bar.
	 */
	public Nt.OnProgressbarListener progressbarListener = new Nt.OnProgressbarListener() {        
        @Override
        public void show() {
        }
        
        @Override
        public void hide() {
        }
    };
	
	/**
	 * Maps the ending-ad response: error_code "0" renders an ad, and "1" to "4" report -300, -400,
	 * -500 and -600. "5" tries SSP when use_ssp is "1" and otherwise reports -700; an empty code
	 * or failed request reports -200. Unknown codes do nothing.
	 */
	public OnConnectionListener endConnectionListener = new OnConnectionListener() {
		
		@Override
		public void onInternetNotSupport(Context context, RequestNTCommon common,
				Message message) {
            onFailedToReceive(-100); 
            progressBar(ProgressBar.GONE);
		}
		
		@Override
		public void onConnection(Context context, RequestNTCommon.CONNECTION netState,
				RequestNTCommon common, Message message) {
			 if (RequestNTCommon.CONNECTION.NETWORK_SUCCESS == netState){
                  adbean = ((DataNTEnd)common.getResult());
                  if(adbean.getError_code() != null && adbean.getError_code().length() > 0){
                      String error_code = adbean.getError_code();
                      if("0".equals(error_code)){
                          String changeAdMode = adbean.getUse_ssp();
                          String adTypeInfo = adbean.getAd_type();
                          // SSP is used only when use_ssp is "1" and ad_type is "4" together; any
                          // other pair renders the platform ad.
                          if("1".equals(changeAdMode) && "4".equals(adTypeInfo)){
                          	requestUseSSp();               
                          }else{
                              requestNotSSp();
                          }
                      }else if("1".equals(error_code)){
	        	    	     onFailedToReceive(-300);
                      }else if("2".equals(error_code)){
        	    	     onFailedToReceive(-400);
                      }else if("3".equals(error_code)){
        	    	     onFailedToReceive(-500);
                      }else if("4".equals(error_code)){
        	    	     onFailedToReceive(-600);
        	    	  }else if("5".equals(error_code)){
                    	  String changeAdMode = adbean.getUse_ssp();
                    	  if("1".equals(changeAdMode)){
                    		  requestUseSSp();
                    	  }else{
        	    	    	  onFailedToReceive(-700);
                    	  }
                      }
                  }else{
        	    	  onFailedToReceive(-200);  //플랫폼에서 광고를 받아오지 못함
                  }
            } else{
                  onFailedToReceive(-200);  //플랫폼에서 광고를 받아오지 못함
              }			
		}
	};
       /**
        * Hides the progress bar, then reads and decodes the cached image on a new thread so file
        * I/O stays off the caller's thread. A file that decodes to null produces neither a display
        * nor a failure callback.
        */
       private void showEndingAdView(final String sendFileName) {
		progressBar(ProgressBar.GONE);
		new Thread(new Runnable() {
			@Override
			public void run() {
			FileInputStream fis;
			try {
					
				 File imageDir = new File(CANONICAL_PATH + MEZZO_DIRECTORY + a_publisher + "/"+ a_media + "/"+ a_section + "/"+ "ending" + "/"
							+ MEZZO_IMAGE);
				 File imageFile = new File(imageDir, sendFileName);
				 // Rejects a name that resolves outside the image directory, such as "../x.png";
				 // the IOException ends in -200.
				 if (!isInsideDir(imageDir, imageFile)) {
					 throw new IOException("Invalid file name: " + sendFileName);
				 }
				 fis = new FileInputStream(imageFile);

		 		mAdBitmap = BitmapFactory.decodeStream(fis);
		 		if(mAdBitmap != null)
		 		{
		 			showEndingViewHandler.sendEmptyMessage(0);
				
		 		}
				fis.close();
			} catch (Exception e) {
				e.printStackTrace();
				onFailedToReceive(-200);
			}	
			}
		}).start();
	}
       
       /**
        * Sets the decoded bitmap as mBaseLayout's background on the Handler's thread.
        * setBackground needs API 16, hence the annotation. mBaseLayout must already exist from
        * setSize.
        */
       public Handler showEndingViewHandler = new Handler()
       {
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN) @Override
                public void dispatchMessage(Message msg) {
                    BitmapDrawable bd = new BitmapDrawable( getContext().getResources(), mAdBitmap);
                    mBaseLayout.setBackground(bd);
            }
      };       
	/**
	 * The single way results reach the host; without a listener, the code is dropped and only
	 * logged.
	 */
	private void onFailedToReceive(int errorCode){
		if(mAdListner != null){
			mAdListner.onFailedToReceive(EndingAdView.this, errorCode);
		}else{
			Log.e("ADSDK", "mAdListner is null");
		}
		
	}
	
	/**
	 * Picks a size by density, and mdensity's initial 0 matches no case, so the default 500 by 800
	 * applies. It then adds a fresh full-size mBaseLayout, whose background later shows the image
	 * ad.
	 */
	private void setSize(){
        switch (mdensity) {
        case DisplayMetrics.DENSITY_LOW:
            mWidth = 148;
            mHeight = 214;
            break;
        case DisplayMetrics.DENSITY_MEDIUM:
            mWidth = 222;
            mHeight = 320;
            break;
        case DisplayMetrics.DENSITY_HIGH:
            mWidth = 333;
            mHeight = 533;
            break;
        case DisplayMetrics.DENSITY_XHIGH:
            mWidth = 500;
            mHeight = 800;
            break;
        case DisplayMetrics.DENSITY_400:
        	mWidth = 500;
        	mHeight = 800;
        	break;
        case DisplayMetrics.DENSITY_XXHIGH:
        	mWidth = 750;
        	mHeight = 1200;
        	break;
        default:
        	mWidth = 500;
        	mHeight = 800;
            break;
        }
        
        FrameLayout.LayoutParams mRelativeParams = new FrameLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT,
                Gravity.CENTER);        
        mBaseLayout = new RelativeLayout(mContext);
        addView(mBaseLayout, mRelativeParams);
    }
	
	
    /**
     * Cleans expired files from the cache directory and reuses a cached file of the same name when
     * one exists. Otherwise it downloads the image, saves it with an expiry and shows it. isType
     * true means an SSP image (shown by file name), false a platform image (shown through
     * updateResults).
     */
    public void ImageFileSave(String strImgUrl,String fileName,boolean isType) {
    	isErrorState = false;
    	String sendFileName = fileName.trim();

        final String filePath = CANONICAL_PATH + MEZZO_DIRECTORY + a_publisher
                + "/" + a_media + "/" + a_section + "/" + "ending" + "/"
                + MEZZO_IMAGE;
        File extendsViewDirFile = new File(filePath);
		File[] mFiles = extendsViewDirFile.listFiles();
		if(mFiles != null){
			final int listsize = mFiles.length;
			// Expired files are deleted before the name check, so an expired file with the wanted
			// name is downloaded again instead of reused.
			for (int i = 0; i< listsize; i++) {
				if(ImgDelAfterDateCheck(mFiles[i].getName())) {
					File dir = new File(filePath, mFiles[i].getName());
                    dir.delete();
                    continue;
				}
				// Names match case-insensitively, so "AD.PNG" reuses "ad.png"; the early return
				// skips the download and the finally block.
				if (mFiles[i] != null && mFiles[i].getName().equalsIgnoreCase(sendFileName)) {
					if (isType) {
						EndSSPOperator(sendFileName);
					} else {
						EndOperator();
					}
					return ;
				} 
			}
		}
    	
		
        InputStream in = null;
        BufferedInputStream bufferedIn = null;
        BufferedOutputStream bufferedOut = null;
        try {
            URL url = new URL(strImgUrl);
            URLConnection conn = url.openConnection();
            conn.setRequestProperty("User-Agent", ShareUtil.getInstance().getDeviceHeader());
            conn.setConnectTimeout(mConnectTimeOut);
            conn.setReadTimeout(mReadTimeOut);
            in = conn.getInputStream();
            bufferedIn = new BufferedInputStream(in, IO_BUFFER_SIZE);
            // The whole image is buffered in memory before anything is written, so a failed
            // download never leaves a partial file.
            ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
            bufferedOut = new BufferedOutputStream(dataStream, IO_BUFFER_SIZE);
            copy(bufferedIn, bufferedOut);
            bufferedOut.flush();
            byte[] data = dataStream.toByteArray();
            
            File dir = new File(filePath);
            dir.mkdirs();
            File extendsViewImgFile = new File(dir, sendFileName);
            if (!isInsideDir(dir, extendsViewImgFile)) {
                throw new IOException("Invalid file name: " + sendFileName);
            }
               
            // An existing file is not overwritten, and its stored expiry is not renewed.
            if (!extendsViewImgFile.isFile()) {
                    extendsViewImgFile.createNewFile();
                    FileOutputStream fs = new FileOutputStream(extendsViewImgFile.getAbsolutePath());
                    try {
                        fs.write(data);
                    } finally {
                        fs.close();
                    }
                    if (adbean.getListEndAD().size() > 0) {
                         DataIEndAD ad = (DataIEndAD) adbean.getListEndAD().get(0);
                         String end_dateTime = "";
                        // Uses the ad's end_datetime when present, or else now plus 7 days, and
                        // SetPreference expects seconds either way.
                        if(ad.getEnd_datetime() != null && (!"".equals(ad.getEnd_datetime()))){                               
                            end_dateTime = ad.getEnd_datetime();                           
                        }else{
                            // 만료 시각은 초 단위로 저장
                            Calendar cal = Calendar.getInstance();
                            cal.add(Calendar.DATE, 7);    
                            end_dateTime = String.valueOf(cal.getTimeInMillis() / 1000L);
                        }
                         SetPreference(sendFileName,end_dateTime);
                    }
            }

            if (bufferedOut != null) {
                bufferedOut.close();
            }
        } catch (Exception e) {
            if (mDebug) {
                Log.e("ADSDK", "Failed to grab image : " + e.toString());
            }
            isErrorState = true;
        }finally{
            try {
                if (bufferedIn != null) {
                    bufferedIn.close();
                } else if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
            }
        	// Runs after any failure too: success shows the image, and failure hides the progress
        	// bar and reports -200.
        	if(!isErrorState){
        		if(isType){
        			EndSSPOperator(sendFileName);
        		}else{
        			EndOperator();
        		}
        	}else{
                progressBar(ProgressBar.GONE);
          	    onFailedToReceive(-200);  //플랫폼에서 광고를 받아오지 못함        	
        	}    
        	
        }
    }    
	/**
	 * Appending the separator keeps a sibling such as "/a/imageX" from passing as inside
	 * "/a/image". A file "/a/image/ad.png" gives "/a/image/ad.png", which starts with "/a/image/",
	 * so it is accepted.
	 */
	private boolean isInsideDir(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(base);
	}

	/**
	 * Copies in IO_BUFFER_SIZE chunks until read returns -1; the caller closes both streams.
	 */
	private void copy(InputStream in, OutputStream out) throws IOException {
		byte[] b = new byte[IO_BUFFER_SIZE];
		int read;
		while ((read = in.read(b)) != -1) {
			out.write(b, 0, read);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// SSP mode handles taps here only for code type 1, the image SSP ads; other SSP types
		// return false so the WebView gets the touch.
		if(CURRENTSSP.endsWith("y")){
            if (currentSSPData != null && 1 == (Integer.valueOf(currentSSPData.getCode_type()))) {
                // Returning true on ACTION_DOWN is what makes the view receive the matching
                // ACTION_UP.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (isErrorState) {
                        return true;
                    }

					MZBtnUtils.setDelayClick(new Callable<Boolean>() {
						@Override
						public Boolean call() throws Exception {
							// Code 3 tells the listener a tap happened before the landing starts.
							onFailedToReceive(3);
							if (MZUtils.isOnline(mContext)) {
								mIsClick = true;
								playSoundEffect(SoundEffectConstants.CLICK); // 클릭사운드
								sspLanding();
							}
							return true;
						}
					});

                } else {
                    return super.onTouchEvent(event);
                }
                
                return true;
            }else{
            	return false;
            }
		}else{
			// Platform image ads open the landing from a tap, while platform HTML ads return false
			// and leave clicks to the WebView.
			if (media_type == TYPE_IMAGE) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					return true;
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					if (isErrorState) {
						return true;
					}

					MZBtnUtils.setDelayClick(new Callable<Boolean>() {
						@Override
						public Boolean call() throws Exception {
							onFailedToReceive(3);
							if (MZUtils.isOnline(mContext)) {
								if (adbean != null && adbean.getListEndAD().size() > 0) {
									DataIEndAD ad = (DataIEndAD) adbean.getListEndAD().get(0);
									String strURL = ad.getLanding_url();
									mIsClick = true;
									playSoundEffect(SoundEffectConstants.CLICK); // 클릭사운드
									requestTouch(strURL);
								}
							}
							return true;
						}
					});

				} else {
					return super.onTouchEvent(event);
				}

				return true;

			} else if (media_type == TYPE_HTML) {

				return false;
			}

			return false;
		}
	}

	/**
	 * Writes "1" or "0" to preferences on a background thread, so the change may land after this
	 * method returns.
	 */
	public void setLoaction(boolean enabled) {
		Thread setLoaction;
		final boolean isServer = enabled;
		setLoaction = new Thread(new Runnable() {
			public void run() {
				String isGPS =  "0";
				if(isServer) {
					isGPS = "1";
				}
				
				ShareUtil.getInstance().savePreferences(mContext, "Loaction", "Loaction", isGPS);
			}
		}, "setLoaction");
		setLoaction.start();
	}

	/**
	 * Same pattern as setLoaction, storing the package-info flag.
	 */
	public void setPakageInfo(boolean enabled) {
		Thread setPakageInfo;
		final boolean isServer = enabled;
		setPakageInfo = new Thread(new Runnable() {
			public void run() {
				String isPakageInfo =  "0";
				if(isServer) {
					isPakageInfo = "1";
				}
				
				ShareUtil.getInstance().savePreferences(mContext, "Pakage", "Pakage", isPakageInfo);
			}
		}, "setPakageInfo");
		setPakageInfo.start();
	}
	
	
	/**
	 * strURL is only logged, and the opened URI comes from getClickTag, which may also send the
	 * click tracker. isLandingGo is set before the thread starts so onDestroy does not cancel the
	 * request; it is cleared only if starting the activity throws.
	 */
	private void requestTouch(final String strURL){
		MzLog.i("strURL : " + strURL);
		isLandingGo = true;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Intent inten = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(getClickTag(1)));
					inten.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(inten);
					// Set only after the activity started, so a failed start leaves WebView links
					// enabled.
					bGotolinkType = true;
				} catch (Exception e) {
					isLandingGo = false;

					e.printStackTrace();
				}
			}
		}, "TouchThread").start();
	}
	
	
	/**
	 * Always posts through progHandler, so callers on worker threads or network callbacks never
	 * touch the view directly.
	 */
	private void progressBar(int nMode){
		progHandler.post(new ProgressBarVisibilityRunnable(this, nMode));
	}

	public Handler progHandler = new Handler();

	/**
	 * Builds the WebView on handler's thread; null or empty markup adds nothing and reports
	 * nothing.
	 */
	private void createWebView(final String url) 
	{
		handler.post(new Runnable() 
		{
			@Override
			public void run() 
			{
				if (url != null && url.length() > 0)
				{
					
                    android.widget.RelativeLayout.LayoutParams mRlParams =
                            new android.widget.RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);   
					myWebView = new WebView(mContext.getApplicationContext());
					myWebView.setLayoutParams(mRlParams);
					LoadingURL(url);
					addView(myWebView);
					android.widget.FrameLayout.LayoutParams mRelativeParams = new android.widget.FrameLayout.LayoutParams(
				                LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT, Gravity.CENTER);                        
					// A new progress bar is placed over the WebView and replaces m_progressBar, so
					// later progressBar calls affect this one.
					m_progressBar = new ProgressBar(mContext,null);
					addView(m_progressBar, mRelativeParams);
				}
			}		
		});	
	}
	

	/**
	 * strURL is HTML markup, not an address; it is base64-encoded and loaded with loadData.
	 */
	public void LoadingURL(final String strURL) 
	{
		myWebView.clearView();
		myWebView.getSettings().setJavaScriptEnabled(true);
		myWebView.setVerticalScrollbarOverlay(true);
		myWebView.getSettings().setGeolocationEnabled(true); 
		myWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		myWebView.getSettings().setLoadsImagesAutomatically(true);
		myWebView.setHorizontalScrollBarEnabled(false);
		myWebView.setVerticalScrollBarEnabled(false);	
		myWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		myWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);	
		myWebView.setWebViewClient(new  WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
				try {

					MZBtnUtils.setDelayClick(new Callable<Boolean>() {
						@Override
						public Boolean call() throws Exception {
							// Skips the click while a landing started by requestTouch is in
							// progress.
							if (!bGotolinkType) { //랜딩 진행 중이 아닐 때만 실행
								isLandingGo = true;

								if (CURRENTSSP == "y") {
									if (currentSSPData != null) { //SSP 서버 요청
										requestSSPClick(currentSSPData);
									}
								}

								new Thread(new Runnable() {
									@Override
									public void run() {
										MzLog.d("shouldOverrideUrlLoading : url : " + url);
										try {
											if (url.startsWith("intent:") || url.startsWith("kakaolink:") || url.startsWith("market:")) {
												// FLAG_ACTIVITY_NEW_TASK lets startActivity work
												// when mContext is not an Activity.
												Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
												intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
												mContext.startActivity(intent);
											} else {
												mContext.startActivity(new Intent(android.content.Intent.ACTION_VIEW,
														Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
											}
										} catch (Exception e) {
											isLandingGo = false;
											e.printStackTrace();
										}
									}
								}).start();
							}
							return true;
						}
					});

				} catch (Exception e) {
					e.printStackTrace();
				}

				return true;
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				progressBar(ProgressBar.VISIBLE);
				super.onPageStarted(view, url, favicon);
			}
			
			
			@Override
			public void onPageFinished(WebView view, String url) {
				progressBar(ProgressBar.GONE);
				super.onPageFinished(view, url);
			}
		
		});
		
		myWebView.setWebChromeClient(new MyWebChromeClient());
		String encoded_data = null;
		try {
			// Base64 keeps characters such as '#' or '%' in the markup from being read as URL
			// syntax by loadData.
			encoded_data = Base64.encodeToString(strURL.getBytes("UTF-8"), Base64.DEFAULT);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		if (CURRENTSSP == "y") {
			if(currentSSPData != null)
			{
				// Only SSP code type 2 sends its ssp_imp impression here; image SSP ads send
				// theirs in requestDetailSSP.
				if (2 == (Integer.valueOf(currentSSPData.getCode_type()))) 
				{
					if (currentSSPData.getSsp_imp() != null && (!"".equals(currentSSPData.getSsp_imp()))) //SSP 서버 요청
					{
						requestServer(currentSSPData.getSsp_imp());
					}
				}
			}	
			
		}
		myWebView.loadData(encoded_data,"text/html; charset=utf-8", "base64"); 
	}

	private void requestStartEndingAdView(){
		startEndingAdViewHandler.sendEmptyMessage(0);
	}
	/**
	 * True from a successful requestTouch start until the view becomes visible again; while true,
	 * WebView link clicks are ignored.
	 */
	public boolean bGotolinkType = false;//landing 진행 여부
	
	/**
	 * Switches the view to SSP mode. Code type 0 renders html and 2 renders adm; any other type
	 * downloads img_path and sends the ssp_imp and dsp_imp impressions, each labelled for logging.
	 */
	private void requestDetailSSP(DataNTSSP sspData) {
		currentSSPData = sspData;
        CURRENTSSP = "y";		
        int codeType = Integer.valueOf(sspData.getCode_type());
        switch(codeType) {
        	case 0: {
        		createWebView(sspData.getHtml());
        		break;
        	}
        	case 2: {
        		createWebView(sspData.getAdm());
        		break;
        	}
        	default: {
            	if(sspData.getImg_path() != null && !"".equals(sspData.getImg_path())){
                	requestSSPImageFileSave(sspData); //이미지 저장하는 부분  
                	if (sspData.getSsp_imp() != null && (!"".equals(sspData.getSsp_imp()))) {
						Message msg = new Message();
						msg.obj = "Ssp_imp";
						simpleServerapi(sspData.getSsp_imp(), msg);
					}
                	if (sspData.getDsp_imp() != null && (!"".equals(sspData.getDsp_imp()))) {
						Message msg = new Message();
						msg.obj = "Dsp_imp";
						simpleServerapi(sspData.getDsp_imp(), msg);
					}
            	}
        		break;
        	}
        }
    	
	}

    /**
     * Returns with no listener callback when either string fails stringCheck. Otherwise the
     * download runs on a new thread because ImageFileSave does blocking network I/O.
     */
    private void requestImageFileSave(final String strURL,final String fileName){
    	if ( !ShareUtil.getInstance().stringCheck(strURL) || ! ShareUtil.getInstance().stringCheck(fileName) ) {
    		return;
    	}
    	Thread thread = new Thread(new Runnable() {
			public void run() {
				ImageFileSave(strURL,fileName,false);
			}
		});
    	thread.start();
    }
    
    private void requestSSPImageFileSave(final DataNTSSP sspData) {
    	if (sspData == null || ! ShareUtil.getInstance().stringCheck(sspData.getImg_path())) {
    		return;
    	}
    	
    	Thread thread = new Thread(new Runnable() {
			public void run() {
				String[] strArray = sspData.getImg_path().split("/");
				String sendFileName = strArray[strArray.length - 1];
				
				ImageFileSave(sspData.getImg_path(),sendFileName,true);
			}
		});
    	thread.start();
    }
    
    /**
     * Requests an SSP ad and falls back to the platform ad: success with error code "0" renders
     * it. Otherwise a platform code of "5" reports -700 and anything else runs requestNotSSp. A
     * thrown exception also falls back.
     */
    @SuppressWarnings("deprecation")
	private void requestUseSSp(){
        nt = new Nt(getContext(), new Handler(), true, false);
        nt.setProgressbarListener(progressbarListener);
        try {
			String url = "";
			url = UrlManager.getInstance().urlSSP(getContext());
			ParamManager pmm = new ParamManager(getContext());
			String strQuery = pmm.getParamSSP(mUserAge,mUserMail,mUserAccount,mUserGender,
					a_publisher,a_media,a_section,String.valueOf(media_type),codeType);
			url = url + strQuery;
			
			RequestNTCommon common = new RequestSSP(getContext(), url, null);
			common.setConnectionListener(new OnConnectionListener() {
				
				@Override
				public void onInternetNotSupport(Context context,
						RequestNTCommon common, Message message) {

				}
				
				@Override
				public void onConnection(Context context, RequestNTCommon.CONNECTION netState,
						RequestNTCommon common, Message message) {
					if (RequestNTCommon.CONNECTION.NETWORK_SUCCESS == netState) {
						DataNTSSP data = (DataNTSSP)common.getResult();
						if(data.getError_code().equalsIgnoreCase("0")) {
							requestDetailSSP(data);
						}else if(adbean.getError_code().equalsIgnoreCase("5")){
							onFailedToReceive(-700);  
						}else {
							requestNotSSp();
						}
					}else {
						if(adbean.getError_code().equalsIgnoreCase("5")){
							onFailedToReceive(-700);  
						}else{
							requestNotSSp();
						}
					}
				}
			});
			
			nt.execute(common);
		} catch (Exception e) {
			requestNotSSp();
			e.printStackTrace();
		}
    }
    
    /**
     * Sends the SSP click tracker at most once per ad and per request key: it returns when the ad
     * is already marked clicked or when i_request_key equals the shared SAVEREQUESTKEY. Both marks
     * are set only after a successful response.
     */
    private void requestSSPClick(final DataNTSSP sspData) {
    	if (sspData == null)
    		return;
    	if (sspData.getSsp_click() != null && (!"".equals(sspData.getSsp_click()))) {
    		if (DataNTSSP.SSPCLICK.YES.equals(sspData.getChk_ssp_click()))
    			return;
    		
    		MzLog.d("sendapi -->" + sspData.getSsp_click() + " : request" );
			
			//click tag의 request_key를 파싱해서 중복 호출하지 않도록 함
			Uri uri = Uri.parse(sspData.getSsp_click());
			final String request_key = uri.getQueryParameter("i_request_key"); 
			MzLog.d("SAVEREQUESTKEY -->" + SAVEREQUESTKEY + " : request");
			MzLog.d("request_key -->" + request_key + " : request");
    		if (SAVEREQUESTKEY.equals(request_key)) {
    			MzLog.d("sendapi -->" + sspData.getSsp_click() + " : 이미 보냈음 안보냄");
    			return;
    		}
			
			nt = new Nt(getContext(), new Handler(), false, false);
			nt.setProgressbarListener(progressbarListener);
			RequestNTCommon common = new RequestSimple(getContext(), sspData.getSsp_click(), null);
			common.setConnectionListener(new OnConnectionListener() {
				@Override
				public void onInternetNotSupport(Context context, RequestNTCommon common,
						Message message) {
					MzLog.d("sendapi -->" + sspData.getSsp_click() + " : onInternetNotSupport");
				}
				@Override
				public void onConnection(Context context,
						com.brilavik.common.network.request.RequestNTCommon.CONNECTION state,
						RequestNTCommon common, Message message) {
					if (com.brilavik.common.network.request.RequestNTCommon.CONNECTION.NETWORK_SUCCESS == state) {
						MzLog.d("sendapi -->" + sspData.getSsp_click() + " : success");
						sspData.setChk_ssp_click(DataNTSSP.SSPCLICK.YES);
						
						SAVEREQUESTKEY = request_key;
						MzLog.d("sendapi -->request_key : " + request_key + sspData.getSsp_click() + " : success");
					} else {
						MzLog.d("sendapi -->" + sspData.getSsp_click() + " : fail");
					}
				}
			});
			
			nt.execute(common);
    	} else {
    		MzLog.d("sendapi -->" + sspData.getSsp_click() + " : 이미 보냈음 안보냄");
    		
    	}
    }
    
    /**
     * Runs only when the current SSP ad has a landing URL. It sends the SSP and DSP click
     * trackers, then opens the landing on a new thread, clearing isLandingGo if the start throws.
     */
    private void sspLanding() {
		if (currentSSPData != null
				&& currentSSPData.getLanding_url() != null
				&& (!"".equals(currentSSPData.getLanding_url()))) {
        	isLandingGo = true;
        	requestSSPClick(currentSSPData);
        	if (currentSSPData.getDsp_click() != null && (!"".equals(currentSSPData.getDsp_click()))) {
				Message msg = new Message();
				msg.obj = "Dsp_click";
				simpleServerapi(currentSSPData.getDsp_click(), msg);
			}
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Intent inten = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(currentSSPData.getLanding_url()));
						inten.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(inten);
					} catch (Exception e) {
						isLandingGo = false;

						e.printStackTrace();
					}
				}
			}, "TouchThread").start();
			

		}
    }
    
	/**
	 * Shows page alert and confirm calls as native dialogs; returning true tells the WebView the
	 * call is handled, and each button or cancel resolves the JsResult so the page script can
	 * continue.
	 */
	public class MyWebChromeClient extends WebChromeClient 
	{
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) {
			new AlertDialog.Builder(mContext)
			.setMessage(message)
			.setPositiveButton(android.R.string.ok,
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					result.confirm();
				}
			}).setCancelable(true).setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					result.cancel();
				}
			}).create().show();
			return true;
		}
		
		@Override
		public boolean onJsConfirm(WebView view, String url, String message,
				final JsResult result) {
			new AlertDialog.Builder(mContext)
			.setMessage(message)
			.setPositiveButton(android.R.string.ok,
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					result.confirm();
				}
			}).setNegativeButton(android.R.string.cancel,
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					result.cancel();
				}
			}).setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					result.cancel();
				}
			}).create().show();
			return true;
		}
	}
	
	/**
	 * msg.obj must be a String label, which is used only in log lines, and nt is replaced by this
	 * request.
	 */
	public void simpleServerapi(final String url, Message msg) {
		final String act = (String) msg.obj;

		MzLog.d("sendapi --> " + act + " : request");

		nt = new Nt(getContext(), new Handler(), false, false);
		nt.setProgressbarListener(progressbarListener);
		RequestNTCommon common = new RequestSimple(getContext(), url, msg);
		common.setConnectionListener(new OnConnectionListener() {
			@Override
			public void onInternetNotSupport(Context context, RequestNTCommon common,
					Message message) {
				MzLog.d("sendapi --> " + act + " : onInternetNotSupport");
			}
			@Override
			public void onConnection(Context context,
					com.brilavik.common.network.request.RequestNTCommon.CONNECTION state,
					RequestNTCommon common, Message message) {
				if (com.brilavik.common.network.request.RequestNTCommon.CONNECTION.NETWORK_SUCCESS == state) {
					MzLog.d("sendapi --> " + act + " : success");
				}else {
					MzLog.d("sendapi --> " + act + " : fail");
				}
			}
		});
		nt.execute(common);
	}	
}

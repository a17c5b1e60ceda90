/*
 * Shows one ad banner: it fetches a banner description from a server, chooses between a plain
 * banner and an SSP placement, shows the result as web content or as a cached image, and reports
 * impressions and clicks. A constructor and then setAdViewCode or init prepare the state,
 * StartService posts mRunnable, and mRunnable gets the advertising id and calls SendRequest, whose
 * listener stores the reply in adbean and branches on its error code. Image banners are downloaded
 * into a folder keyed by publisher, media and section under the app's files directory, decoded on
 * worker threads, and passed to handlers that size them and flip between image1 and image2.
 * SetRotateTimer re-posts mRunnable after the server's rotate time, so each rotation sends a new
 * server request until StopService clears reload. The host hears about failures only through
 * AdListner.onFailedToReceive with negative codes, and 0 is sent there after a successful show.
 */
package com.dorretec.android.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorretec.android.listner.AdLinkListener;
import com.dorretec.android.listner.AdListner;
import com.dorretec.android.network.ParamManager;
import com.dorretec.android.network.TraceGPS;
import com.dorretec.android.network.UrlManager;
import com.dorretec.android.share.AdInfoKey;
import com.dorretec.android.share.InterBannerKey;
import com.dorretec.android.share.ParcelHelper;
import com.dorretec.android.share.ShareUtil;
import com.dorretec.android.util.DisplayUtil;
import com.brilavik.common.MZBtnUtils;
import com.brilavik.common.MZUtils;
import com.brilavik.common.MzLog;
import com.brilavik.common.network.Nt;
import com.brilavik.common.network.data.DataBannerAD;
import com.brilavik.common.network.data.DataNTBanner;
import com.brilavik.common.network.data.DataNTSSP;
import com.brilavik.common.network.request.OnConnectionListener;
import com.brilavik.common.network.request.RequestBanner;
import com.brilavik.common.network.request.RequestNTCommon;
import com.brilavik.common.network.request.RequestSSP;
import com.brilavik.common.network.request.RequestSimple;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;
import java.util.UUID;
import java.util.concurrent.Callable;

public class AdView extends FrameLayout implements AdInfoKey, InterBannerKey {
	public static final int ADBANNERICONSTYLE = 0;
	/**
	 * Page opened by the corner logo button when out-click handling is on; in the in-app case the
	 * button builds the same address literally.
	 */
	public static final String ICONLINK = "http://ads.example/ad_images/link_home.html";

	//위치정보
	public Context mContext = null;
	/**
	 * Horizontal placement of image banners, read by setBaseLayoutParm: 1 aligns left, 2 aligns
	 * right, and 0 or any other value centers.
	 */
	public int mLocationType 	= 0;
	/**
	 * Set on the worker thread in common when the stored GPS flag is "1"; StopService uses it to
	 * decide whether to stop GPS tracing.
	 */
	public boolean mIsGPSUse	= false;
	/**
	 * Bound to the looper of the thread that builds the view. It carries mRunnable for both the
	 * first request and every rotation tick, so removeCallbacks on it cancels the whole pending
	 * cycle.
	 */
	public Handler mHandler 	= new Handler();
	/**
	 * Turned on in common when the manifest meta-data DEBUG_MODE is "1"; it gates the extra
	 * logging in the catch blocks.
	 */
	public boolean mDebug 		= false;
	
	/**
	 * Canonical path of the app files directory and the root of the image cache; it stays empty if
	 * the lookup in common throws.
	 */
	public String CANONICAL_PATH = "";

	/**
	 * StartService sets it true and StopService sets it false; SendRequest returns early and drops
	 * the pending runnable while it is false.
	 */
	public boolean reload 	= false;
	/**
	 * Base request URL picked in mRunnable from media_type; SendRequest appends the query
	 * parameters to it.
	 */
	public String URL_TAG 	= "";
	
	/**
	 * When nonzero, each loaded image also sets the view background to the color of its top-left
	 * pixel (see setBackGround).
	 */
	public int  nBackStrech		= 1;		// backgorund Streach Sub
	
	/**
	 * Full display size in pixels, read by GetDisplayInfo. The smaller side becomes the banner
	 * width in imageLoadCompleteHandler.
	 */
	public int m_displayWith	= 0;		// 디바이스 너비 
	public int m_displayHeight	= 0;		// 디바이스 높이
	
	public String a_publisher 	= ""; 		// 발급받은 매체 Publisher
	public String a_media 		= ""; 		// 발금받은 매체 Meida Code
	public String a_section 	= ""; 		// ps_code 구분
	public String mUserGender	= "";		// 성별
	public String mUserAge		= ""; 		// 연령
	public String mUserAccount = "";		// 계정
	public String mUserMail	= ""; 		// 이메일
	
	/**
	 * 0 selects the web (HTML) banner path in RotationImage and skips image downloads; any other
	 * value uses cached images. Only the value 1 switches mRunnable to the image-banner URL.
	 */
	public int media_type = 0;
	
	/**
	 * Used only by the XML constructor to turn styleable names into attribute ids.
	 */
	public ParcelHelper parcel 	= null;
	/**
	 * Gate checked at the start of mRunnable: when false, a posted tick does nothing at all.
	 */
	public boolean mfinNetWork 	= true;
	public Runnable mRunnable 		= null;
	/**
	 * The two containers that take turns as front and back face of the flip; Initalize replaces
	 * both on every call, and each becomes the layout_base of one SDKView.
	 */
	public RelativeLayout image1 	= null;
	public RelativeLayout image2	= null;
	public AdListner mAdListner 	= null;
	/**
	 * Built lazily by the image path (mrelayout1/2) or the web path (mSdkWebView); RotationImage
	 * and RotationSSPImage toggle their visibility so only one kind is shown.
	 */
	public SDKView mrelayout1		= null;
	public SDKView mrelayout2		= null;
	public SDKWebView mSdkWebView	= null;
	/**
	 * Result of the ShareUtil.setAdViewCode completion; when false on the first request after
	 * StartService, SendRequest reports -1000 instead of requesting.
	 */
	public boolean adInterval		= true;

	// Rotation Image
	public  DataNTBanner adbean 	= null;
	/**
	 * Last delay in milliseconds computed by SetRotateTimer.
	 */
	public int mRotationTime = 10000;
	/**
	 * Written by the image-load worker threads and read by imageLoadCompleteHandler;
	 * finalizeSDKView recycles it.
	 */
	public Bitmap rotationImgBitmap;
	public final String MEZZO_DIRECTORY 	= "/mezzo/";
	public final String MEZZO_IMAGE 		= "image";
	/**
	 * Buffer size for the download streams and for copy: 4 * 1024 = 4096 bytes.
	 */
	public final int IO_BUFFER_SIZE 		= 4 * 1024;
	
	/**
	 * Brings the end of download work (EndOperator, endSSPOperator) from worker threads back to
	 * the thread that built the view.
	 */
	public Handler SendMsghandler = new Handler();	//핸들러 메시지
	
	/**
	 * Passed as the image index into RotationImage and RotationSSPImage and sent as msg.arg2;
	 * GetPresentImageStatus returns it.
	 */
	public int nFileIdx = 0;
	/**
	 * True while image1 is the face in front; the flip shows the other container and toggles this
	 * when the second half ends.
	 */
	public boolean isFirstImage 	 = true;
	/**
	 * True while the first half of the flip runs, so mAnimlistener can tell the two halves apart
	 * when an animation ends.
	 */
	public boolean bAnimStart 		 = true;
	
	/**
	 * Drawable for the image being shown; set by imageLoadCompleteHandler and swapped into the
	 * hidden SDKView in the middle of the flip.
	 */
	public Drawable mSdkDrawable	 	= null; 	//SDK 모듈
	public Drawable sdkIcon 			= null;
	/**
	 * Asset icon cached by getButtonImage after the first successful load.
	 */
	public Drawable mIcon			 	= null;		//AD 큰 아이콘
	public Drawable mBannerDrawable	= null;		//백그라운드 이미지
	public boolean isButtonAnim 		= false;
	
	//에러케이스
	public boolean isErrorState 	= false;
	
	//초기 보이기
	public boolean isFirstShow 	= true;
	/**
	 * The first RotationAnimationWebView call skips changeURL, because the web view was just built
	 * with that same content.
	 */
	public boolean isFirstShow2 	= true;

	//웹뷰 로딩시 기본 배경색상을 가져옴
	public String initColor 	= "#00000000";
	/**
	 * Height used as the source height for adType 2 and 3 images; mBaseDensity and mBaseHeight
	 * feed getSDKHeight for the web banner height.
	 */
	public int mSizeHeight		= 100;
	public int mBaseDensity 	= 160;
	public int mBaseHeight  	= 50;
	
	//AD 버튼 서비스 표시 ㅇ,ㅔ부 (true 표시, fasle 비표시)
	public boolean bExitLogo 	 	 = true;
	
	//AD 서비스 처리여부 (true 서비스 중단, fasle 서비스 동작)
	public boolean bPtLockeMode	 = false;
	
	/**
	 * Retry delay after the first image-load failure; imageLoadFailHandler turns 2000 ms into a
	 * rotate time of "2" seconds.
	 */
	public long mreload_time		 = 2000;
	
	/**
	 * Set by StartService and cleared by the first SendRequest, so the adInterval check runs only
	 * on the first request after a start.
	 */
	public boolean isFirst = false;
	
	//아웃링크 타입/일반 타입
	public boolean useOutClickAction = false;	//아웃링크를 사용할것인가 유무
	public String  outLinkTag = "";
	
	public AdLinkListener adLinkListener;
	
	public void setAdLinkListener(AdLinkListener adLinkListener){
		this.adLinkListener = adLinkListener;
	}
	
	//중복 터치 체크
	public boolean isLandingGo = false;
	
	/**
	 * "html" when set up from XML attributes and "java" after setAdViewCode; sent with both banner
	 * and SSP requests.
	 */
	public String codeType;
	
	/**
	 * Empty show and hide, so none of the requests made here displays a progress indicator.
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
	 * Handles the banner reply. The result goes into adbean before any check so that later steps
	 * can read it. Error code "0" goes to SSP when use_ssp is "1" and ad_type is "4", and to the
	 * plain path otherwise. Codes "1" to "4" report -300 to -600, code "5" tries SSP when use_ssp
	 * is "1" and reports -700 otherwise, and a missing code or a failed connection reports -200.
	 * Any other code does nothing.
	 */
	public OnConnectionListener bannerConnectionListener = new OnConnectionListener() {
		@Override
		public void onInternetNotSupport(Context context,
										 RequestNTCommon requestNT, Message msg) {
			
            onFailedToReceive(-100);
			
		}

		@Override
		public void onConnection(Context context, RequestNTCommon.CONNECTION connection,
								 RequestNTCommon requestNT, Message msg) {
			
			if (connection == RequestNTCommon.CONNECTION.NETWORK_SUCCESS) {
				DataNTBanner data = (DataNTBanner) requestNT.getResult();
				
				//광고 데이터 세팅
				setAdverInfoBean(data);

				if(data.getError_code() != null && data.getError_code().length() > 0) {
					String errorcode = data.getError_code();
					
					if( "0".equals(errorcode) ){
						String use_ssp = data.getUse_ssp();
						String ad_type = data.getAd_type();
					    // Example: use_ssp "1" with ad_type "3" is not SSP and goes to
					    // requestNotSSp; only the pair "1" and "4" asks the SSP server.
					    if ( "1".equals(use_ssp) && "4".equals(ad_type) ){
						    requestUseSSp();
					    } else {
						    requestNotSSp();
						}
					} else if ( "1".equals(errorcode) ){
						onFailedToReceive(-300);
						
					} else if ( "2".equals(errorcode) ){
						onFailedToReceive(-400);
						
					} else if ( "3".equals(errorcode) ){
						onFailedToReceive(-500);
						
					} else if ( "4".equals(errorcode) ){
						onFailedToReceive(-600);
						
					} else if ( "5".equals(errorcode) ){
						// Code "5" means no plain banner, so SSP is the only fallback;
						// requestUseSSp checks adbean's "5" again if the SSP call fails.
						String use_ssp = data.getUse_ssp();
					    if ( "1".equals(use_ssp) ){
						    requestUseSSp();
					    } else {
						    onFailedToReceive(-700);
						}
					}
				} else {
					//에러코드가 없음
					onFailedToReceive(-200);
				}
				
			} else {
                onFailedToReceive(-200);
			}
		}

	};
	
	/**
	 * Posted from EndOperator on SendMsghandler, so RotationImage runs on the view's thread and
	 * not on the download thread.
	 */
	public Runnable updateResults =  new Runnable() {
		public void run() {
			RotationImage(nFileIdx);
		}
	};
	
	/**
	 * Overrides dispatchMessage, not handleMessage, so it runs at once when called directly (as in
	 * RotationImage) and also when a queued message is delivered. It sends an impression only when
	 * media_type is nonzero.
	 */
	public Handler rotationSuccessHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			if (getMedia_type() != 0) SendImpsToServer(); //배너정보 전송
		};
	};

	/**
	 * For SSP image placements (code_type 1) it pings the ssp_imp and dsp_imp URLs when they are
	 * not empty; the string in messages.obj only labels the call in the log. Other code types send
	 * nothing.
	 */
	public Handler rotationSuccessSSLHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg){
			DataNTSSP ntSSP = (DataNTSSP)msg.obj;
			if ( 1 == Integer.valueOf(ntSSP.getCode_type()) ){
				if ( ntSSP.getSsp_imp() != null && !"".equals(ntSSP.getSsp_imp()) ){
					Message messages = new Message();
					messages.obj = "5Ssp_imp";
					simpleServerapi(ntSSP.getSsp_imp(), messages);
				}
				if ( ntSSP.getDsp_imp() != null && !"".equals(ntSSP.getDsp_imp()) ){
					Message messages = new Message();
					messages.obj = "Dsp_imp";
					simpleServerapi(ntSSP.getDsp_imp(), messages);
				}
			}
		};
	};

	/**
	 * Applies the first banner's bg_color to the visible image containers, or transparent when it
	 * is empty. The loaders send it after every load attempt, whether the load worked or not.
	 */
	public Handler imageTypeBgColorHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(adbean.getListBannerAD().size() > 0) {
				DataBannerAD data = (DataBannerAD) adbean.getListBannerAD().get(0);
				if(data.getBg_color() != null && !"".equals(data.getBg_color())) {
					imageTypeBgColor(Color.parseColor(data.getBg_color()));
				} else {
					imageTypeBgColor(Color.parseColor("#00000000"));
				}
			}
		}
	};
	
	/**
	 * Retries once. A first failure takes mreload_count from 0 to 1 and sets the rotate time to
	 * "2" (2000 / 1000), so the next request comes 2 seconds later. A second failure in a row
	 * reports -900 and stops the service. A successful load resets the count to 0.
	 */
	public Handler imageLoadFailHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			isErrorState = true;
			mreload_count++;
			if(mreload_count == 1) {
				adbean.setRotatetime(Long.toString(mreload_time / 1000));
				SetRotateTimer();
			} else {
			    onFailedToReceive(-900);
			    StopService();
			}
		}
	};
	
	
	/**
	 * Sizes and shows a decoded image; arg1 is the media type and arg2 the image index. The
	 * animated path builds both SDKViews and starts the flip, and the plain path draws into
	 * mrelayout1 and arms the rotation timer at once.
	 */
	public Handler imageLoadCompleteHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			int adType 		= msg.arg1;
			int imageIdx 	= msg.arg2;
			mreload_count = 0;
			
			if(nBackStrech != 0) setBackGround(rotationImgBitmap); //Back Streach 하게 보일 것인가
			
			int imgRatioMin = rotationImgBitmap.getWidth();
			int imgRatioMax = rotationImgBitmap.getHeight();
			
			int MinWidth 	= 640;
			
			int ImageMin, ImageMax;
			// For adType 2 and 3 the source size is a nominal 640 by mSizeHeight instead of the
			// bitmap's own size.
			if ( adType == 2 || adType == 3 ) {
				ImageMin 	= MinWidth;
				ImageMax 	= mSizeHeight;
			}
			else {
				ImageMin = imgRatioMin;
				ImageMax = imgRatioMax;
			}
			
			// Width is the smaller screen side, and the height is scaled to match. Example on a
			// 720x1280 screen: a 320x50 bitmap gives ratio 720/320 = 2.25 and height 112; a
			// 1080x170 bitmap gives ratio 1.5 and height 113 (170/1.5). A narrower bitmap no more
			// than 100 px wide keeps its height.
			int extent = (m_displayHeight < m_displayWith ) ? m_displayHeight : m_displayWith;
			if( ImageMin < extent) {
				if(rotationImgBitmap.getWidth() > 100) {
					//image ratio
					float ImageRatio = (float)extent/(float)ImageMin;
					ImageMax = (int)((float)ImageMax * ImageRatio);
				}
			} else if (ImageMin > extent) {
				float ImageRatio = (float)ImageMin/(float)extent;
				ImageMax = (int)((float)ImageMax / ImageRatio);
			}
			
			// getBackStrech turns the bitmap's top-left pixel into a solid block of display width
			// by mSizeHeight; other types use the bitmap itself.
			if ( adType == 2 || adType == 3 )
				mSdkDrawable = getBackStrech(rotationImgBitmap, m_displayWith, mSizeHeight);
			else
				mSdkDrawable = new BitmapDrawable(rotationImgBitmap);
			
			// Both SDKViews start with no drawable: mRunable puts mSdkDrawable into the hidden one
			// in the middle of the flip, and mAnimlistener arms the rotation timer when the flip
			// ends.
			if(bAnimate) {
				if(mrelayout1 == null) {
					if(image1 == null) image1 = getImage1();
					mrelayout1 = new SDKView(mContext, null, image1, null, "", "", extent, ImageMax, null);
					mrelayout1.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
					addView(mrelayout1);
				}
				if(mrelayout2 == null) {
					if(image2 == null) image2 = getImage2();
					mrelayout2 = new SDKView(mContext, null, image2, null, "", "", extent, ImageMax, null);
					mrelayout2.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
					addView(mrelayout2);
				}
				
				mrelayout1.setBaseLayoutParm(extent, ImageMax);
				mrelayout2.setBaseLayoutParm(extent, ImageMax);
				
				//empty msg
				if(default_iv != null){
					if(default_iv.getVisibility() == View.VISIBLE) default_iv.setVisibility(View.GONE);
				}
				
				//error msg
			    onFailedToReceive(0);
			    
				// First half of the flip; mAnimlistener chains the second half through mRunable.
				applyRotation(0f, 90f);
			} else {
				if(mrelayout1 == null) {
					mrelayout1 = new SDKView(mContext, mSdkDrawable, image1, null, "", "", extent, ImageMax, null);
					mrelayout1.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
					addView(mrelayout1);
				}
				mrelayout1.setBaseLayoutParm(extent, ImageMax);
				
				//empty msg
				if(default_iv != null){
					if(default_iv.getVisibility() == View.VISIBLE) default_iv.setVisibility(View.GONE);
				}
				
				//error msg
			    onFailedToReceive(0);
				
				//Rotation Timer
                SetRotateTimer();
				mrelayout1.setSDKImageDraw(mSdkDrawable);
			}
		}
	};
	
	//AdView 와 WebView 오류 횟수
	public int mreload_count = 0;
	/**
	 * Placeholder made by SetDefaultImage; it is hidden as soon as an image banner loads.
	 */
	public ImageView default_iv = null; //empty image
	
	/**
	 * XML constructor. common runs first so mContext is set before ParcelHelper needs it, then the
	 * attributes are read and init("html") prepares the view right away. With null attrs it only
	 * logs, leaving mRunnable and the containers unset.
	 */
	public AdView(Context context, AttributeSet attrs) {		
		super(context, attrs);
				
		common(context);

		parcel = new ParcelHelper("", mContext);
		
		//태그가 등록되어 있는 경우
		if (attrs != null) {
			int[] styles = parcel.getStyleableArray("com_dorretec_android_view_AdView");
			TypedArray a = getContext().obtainStyledAttributes(attrs, styles, 0, 0);
			nBackStrech				= a.getInt(parcel.getStyleableId("com_dorretec_android_view_AdView", "backgroundStretch"), 1);
			mLocationType 			= a.getInt(parcel.getStyleableId("com_dorretec_android_view_AdView", "locationType"), 0);
			a_publisher				= a.getString(parcel.getStyleableId("com_dorretec_android_view_AdView", "publisherCode"));
			a_media					= a.getString(parcel.getStyleableId("com_dorretec_android_view_AdView", "mediaCode"));
			a_section				= a.getString(parcel.getStyleableId("com_dorretec_android_view_AdView", "sectionCode"));
			media_type				= a.getInt(parcel.getStyleableId("com_dorretec_android_view_AdView", "mediaType"), 0);
			
			codeType = "html";
			init(codeType);
			a.recycle();
			
		} else {
			MzLog.d("attrs is null");
		}// if (attrs != null) {
	}// public AdView(Context context, AttributeSet attrs) {

	/**
	 * Programmatic constructor: it does not call Initalize, so mRunnable stays null until
	 * setAdViewCode, and that call must come before StartService for any request to run.
	 */
	public AdView(Context context, int BackStrech, int LocationType, int media_type) {
		super(context);
		this.media_type 		= media_type;
		nBackStrech				= BackStrech;
		mLocationType			= LocationType;
		common(context);
	}// public AdView(Context context, int BackStrech, int LocationType, int media_type) {

	/** set AD codes from code */
	public void setAdViewCode(String a_publisher, String a_media, String a_section) {
		this.a_publisher = a_publisher;
		this.a_media = a_media;
		this.a_section = a_section;
		codeType = "java";
		GetDisplayInfo();
		Initalize(true, "java");
	}

	private void init(String codeType) {
		this.codeType = codeType;
		GetDisplayInfo();
		Initalize(true, codeType);
	}

	/** read device display size */
	public void GetDisplayInfo() {
		Display display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		m_displayWith = display.getWidth();
		m_displayHeight = display.getHeight();
	}

	/** create image containers and the banner request runnable */
	public void Initalize(boolean mfinNetWork, final String codeType) {
		this.mfinNetWork = mfinNetWork;
		image1 = new RelativeLayout(mContext);
		image2 = new RelativeLayout(mContext);
		mRunnable = new Runnable() {
			public void run() {
				if (AdView.this.mfinNetWork) {
					if (MZUtils.isOnline(mContext)) {
						if (media_type == 1) {
							URL_TAG = UrlManager.getInstance().urlImgBanner(mContext);
						} else {
							URL_TAG = UrlManager.getInstance().urlReachBanner(mContext);
						}
						ShareUtil.getInstance().getAdvertisingIdForResult(new Handler(), getContext(), new ShareUtil.OnAdvertisingIdListener() {
							@Override
							public void onAdvertisingId(String adid) {
								ShareUtil.getInstance().setAdViewCode(mContext, a_publisher, a_media, a_section, 1, media_type, codeType, new ShareUtil.AdViewCodeCompleteListener() {
									@Override
									public void AdViewCodeComplete(boolean result) {
										adInterval = result;
										SendRequest(URL_TAG, codeType);
									}
								});
							}
						});
					} else {
						onFailedToReceive(-100);
						if (mHandler != null) mHandler.removeCallbacks(mRunnable);
					}
				}
			}
		};
	}

	//------------------------------------------------------------------------------------------
	//Internal Functin------------------------------------------------------------------------
	//------------------------------------------------------------------------------------------
	/** set Common Init Value */
	private void common(Context context) {
		mContext = context;
		
		//위치정보를 이용할 것인지 미리 확인
		new Thread(new Runnable() {
			public void run() {
				String isUse = ShareUtil.getInstance().getIsGPS(context);
				if (isUse!= null && "1".equals(isUse)) {
					mIsGPSUse = true;
					//위치정보 실행
					mHandler.post(new Runnable() {
						public void run() {
							TraceGPS.GetDeviceLocation(mContext, mDebug);
						}
					});
				}
			}
		}).start();
		
		ApplicationInfo appInfo = null;
		try {
			File tFile = mContext.getFilesDir();
			CANONICAL_PATH = tFile.getCanonicalPath();
			appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
		} catch (Exception e) {
			if (mDebug) MzLog.d("Publisher load fail : " + e.toString());
		}

		if (appInfo != null) {
			// An app without meta-data gets an empty Bundle, so the lookup below returns null and
			// mDebug stays false.
			Bundle metaData = appInfo.metaData != null ? appInfo.metaData : new Bundle();
			Object debug_mode = metaData.get("DEBUG_MODE");			
			if (debug_mode != null && debug_mode.toString().equals("1")) {
				mDebug = true;
			}
		} else {
			if (mDebug) MzLog.d("Fail getPackageInfo ");
		}
		
	}//private void common(Context context) {
	
	/*Convert Stream to String*/
	public static String convertStreamToString(InputStream is) throws Exception {
		
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = null;
		while ((line = reader.readLine()) != null) sb.append(line);
		
		is.close();
		return sb.toString();
	}

	/*Copy Stream Data*/
	private void copy(InputStream in, OutputStream out) throws IOException {
		byte buf[] = new byte[IO_BUFFER_SIZE];
		for (;;) {
			int len = in.read(buf);
			if (len == -1) break;
			out.write(buf, 0, len);
		}
	}
	
	/*Check that a file lies inside the given directory*/
	private boolean isInImageDir(File dir, File file) throws IOException {
		String base = dir.getCanonicalPath() + File.separator;
		return file.getCanonicalPath().startsWith(base);
	}
	
	/*load_Image name && date*/
	private void SetPreference(String filename, String endtime){
		filename = filename.replaceAll("[.]", "_");
		
		Long etime = Long.parseLong(endtime);
		
		// 파일의 변형을 위해서 editor 생성
		SharedPreferences prefs = mContext.getSharedPreferences("Search_of_endtime", Context.MODE_PRIVATE);
		SharedPreferences.Editor mEditor = prefs.edit();
		mEditor.putLong(filename, etime);
		mEditor.commit();
	}
	
	/*Image Check Date*/
	private boolean ImgDelAfterDateCheck(String name){
		
		name = name.replaceAll("[.]", "_");
		
		// prefs에 파일이 있는지 확인..
		SharedPreferences prefs = null;
		Long etime = (long) 0;
	
		prefs = mContext.getSharedPreferences("Search_of_endtime", Context.MODE_PRIVATE);
	
		etime = prefs.getLong(name, 0); //값이 없으면 0을 반환한다.
		
		if ( etime != 0) {
			if ((etime*1000) < System.currentTimeMillis() ) {
				return true;
			}
		}
		return false;
	}

	/** run Motion Transition effect */
	private void applyRotation(float start, float end) {

		// Find the center of the container  
		final float centerX = image1.getWidth() / 2.0f;  
		final float centerY = image1.getHeight() / 2.0f;  

		Flip3dAnimation rotation = new Flip3dAnimation(start, end, centerX, centerY); 
		rotation.setDuration(isFirstShow ? 1 : 500);    
		rotation.setFillAfter(true); 
		rotation.setInterpolator(new AccelerateInterpolator());

		// Add a listener to the animation and the ImageView it can operate on   
		rotation.setAnimationListener(mAnimlistener);  

		final RelativeLayout imageView = isFirstImage ? image1 : image2;
		imageView.startAnimation(rotation);

		// Marks the first half, so the end callback runs mRunable and not the timer.
		bAnimStart = true;
	}  


	/** Attach rotation function to rotation runnable */
	public Runnable getmRunnable() {
		return mRunnable;
	}


	/** RotateImage About ImageMode or WebMode Call */
	private void RotationAnimationWebView() {
		
		if(isFirstShow2 == false){
			if(mSdkWebView == null) return;
			if(mSdkWebView.mWebView != null) mSdkWebView.mWebView.setVisibility(View.VISIBLE);
			if(adbean.getListBannerAD().size() > 0) {
				DataBannerAD data = (DataBannerAD) adbean.getListBannerAD().get(0);
				String html = data.getHtml();
					
				if(html != null && html.length() > 0) {
					mSdkWebView.changeURL(data.getHtml(), false);
				} else {
					mSdkWebView.changeURL(data.getImg_path(), true);
				}
			}
			
		} else {
			isFirstShow2 = false;
		}
		
		//Rotation Timer
		SetRotateTimer();
	}

	/**Image Type인 경우 운영 */
	private void RotationImage(int index) {

		//에러상태 초기화
		isErrorState = false;
		
		//rotation
		if( adbean != null) {
			
			if(adbean.getListBannerAD().size() > 0) {
				DataBannerAD data = (DataBannerAD) adbean.getListBannerAD().get(0);
				
				if(adbean.getAd_type() != null && adbean.getAd_type().length() > 0) {
					int ty = getMedia_type();
					if(ty == 0) { // banner 
						//html Type
						if(mSdkWebView != null) mSdkWebView.setVisibility(View.VISIBLE);
						if(mrelayout1 != null)  mrelayout1.setVisibility(View.GONE);
						if(mrelayout2 != null)  mrelayout2.setVisibility(View.GONE);
						
						// The web view is built once with the first content; later rotations reuse
						// it through changeURL in RotationAnimationWebView.
						if(mSdkWebView == null) {
							
							String html = data.getHtml();
							
							//html 데이터가 넘어오는 경우
							if(html != null && html.length() > 0) {
								mSdkWebView = new SDKWebView(mContext, data.getHtml(), false, data.getBg_color(), null);
							} else {
								//html 데이터가 없고 URL 데이터가 넘어오는 경우..
								mSdkWebView = new SDKWebView(mContext, data.getImg_path(), true, data.getBg_color(), null);
							}
							
							mSdkWebView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
							addView(mSdkWebView);
						}
						
						chargeableBannerType(adbean);
						if(mrelayout1 != null)  mrelayout1.setVisibility(View.GONE);
						if(mrelayout2 != null)  mrelayout2.setVisibility(View.GONE);
						RotationAnimationWebView();
						
						onFailedToReceive(0);
						// Called directly, so it runs now on this thread and is not queued.
						rotationSuccessHandler.dispatchMessage(new Message());
						return;
						
					} else {
						chargeableBannerType(adbean);
						if(mSdkWebView != null) mSdkWebView.setVisibility(View.GONE);
						if(mrelayout1 != null)  mrelayout1.setVisibility(View.VISIBLE);
						if(mrelayout2 != null)  mrelayout2.setVisibility(View.VISIBLE);
					}

				} 

				// img_name is a file name inside the cache folder, not a URL;
				// imageLoadConnectionThread adds the folder.
				String bannerURL = data.getImg_name();
				
                //이미지배너일경우
				imageLoadConnectionThread(bannerURL, getMedia_type(), index);	
			}

		}
	}

	/** Load a saved banner image from internal storage */
	private void imageLoadConnectionThread(String name, final int type, final int index) {
		final String ImageDir = CANONICAL_PATH+MEZZO_DIRECTORY+a_publisher+"/"+a_media+"/"+a_section+"/"+MEZZO_IMAGE;
		final String FileName = ImageDir+"/"+name;
		try {
			if (!FileName.equals("")) {
				new Thread(new Runnable() {
					public void run() {
						boolean isFail = true;
						try {
							if (!isInImageDir(new File(ImageDir), new File(FileName))) {
								throw new IOException("Invalid image name: " + FileName);
							}
							FileInputStream fis = new FileInputStream(FileName);
							rotationImgBitmap = BitmapFactory.decodeStream(fis);
							if (rotationImgBitmap != null) {
								Message msg = new Message();
								msg.arg1 = type;
								msg.arg2 = index;
								imageLoadCompleteHandler.sendMessage(msg);
								isFail = false;
							} else {
								new File(FileName).delete();
							}
							fis.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
						imageTypeBgColorHandler.sendMessage(new Message());
						if (isFail) {
							imageLoadFailHandler.sendMessage(new Message());
						} else {
							rotationSuccessHandler.sendMessage(new Message());
						}
					}
				}).start();
			}
		} catch (Exception e) {
			imageLoadFailHandler.sendMessage(new Message());
		}
	}

	/** Load a saved SSP image from internal storage */
	private void imageLoadSSLConnectionThread(String name, final int type, final int index, final DataNTSSP ntSSP) {
		final String ImageDir = CANONICAL_PATH+MEZZO_DIRECTORY+a_publisher+"/"+a_media+"/"+a_section+"/"+MEZZO_IMAGE;
		final String FileName = ImageDir+"/"+name;
		try {
			if (!FileName.equals("")) {
				new Thread(new Runnable() {
					public void run() {
						boolean isFail = true;
						try {
							if (!isInImageDir(new File(ImageDir), new File(FileName))) {
								throw new IOException("Invalid image name: " + FileName);
							}
							FileInputStream fis = new FileInputStream(FileName);
							rotationImgBitmap = BitmapFactory.decodeStream(fis);
							if (rotationImgBitmap != null) {
								Message msg = new Message();
								msg.arg1 = type;
								msg.arg2 = index;
								imageLoadCompleteHandler.sendMessage(msg);
								isFail = false;
							} else {
								new File(FileName).delete();
							}
							fis.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
						imageTypeBgColorHandler.sendMessage(new Message());
						if (isFail) {
							imageLoadFailHandler.sendMessage(new Message());
						} else {
							Message messages = new Message();
							messages.obj = ntSSP;
							rotationSuccessSSLHandler.sendMessage(messages);
						}
					}
				}).start();
			}
		} catch (Exception e) {
			imageLoadFailHandler.sendMessage(new Message());
		}
	}
	
	/** SSP Image Information Call */
	private void RotationSSPImage(int index, DataNTSSP ntSSP, String Imagename) {

		//에러상태 초기화
		isErrorState = false;
		
		if(ntSSP.getCode_type() != null && ntSSP.getCode_type().length() > 0) {
			
			String adType = ntSSP.getCode_type();
			
			if ( 1 == Integer.valueOf(adType) ){ /* Image type */
				if(mSdkWebView != null) mSdkWebView.setVisibility(View.GONE);
				if(mrelayout1 != null)  mrelayout1.setVisibility(View.VISIBLE);
				if(mrelayout2 != null)  mrelayout2.setVisibility(View.VISIBLE);
				imageLoadSSLConnectionThread(Imagename, getMedia_type(), index, ntSSP);
			} else { /* html type */
				if(mSdkWebView != null) mSdkWebView.setVisibility(View.VISIBLE);
				if(mrelayout1 != null)  mrelayout1.setVisibility(View.GONE);
				if(mrelayout2 != null)  mrelayout2.setVisibility(View.GONE);
				
				if(mSdkWebView == null) {
					OnSSPAdmListener sspadmListener = null;
					if ( 2 == Integer.valueOf(adType) ){
						sspadmListener = new OnSSPAdmListener() {
							@Override
							public void onSSpAdmState(SSPAdmState exposAdmState) {
								// 노출, 터치 서버 전송처리
								if ( exposAdmState == SSPAdmState.VIEW ){
									Message messages = new Message();
									messages.obj = "1Ssp_imp";
									simpleServerapi(ntSSP.getSsp_imp(), messages);
								} else if ( exposAdmState == SSPAdmState.CLICK ){
									requestSSPClick(ntSSP);
								}
							}
						};
						mSdkWebView = new SDKWebView(mContext, ntSSP.getAdm(), false, ntSSP.getBg_color(), sspadmListener);
					} else {
						if ( ntSSP.getHtml() != null && ntSSP.getHtml().length() > 0 ){
							sspadmListener = new OnSSPAdmListener() {
								@Override
								public void onSSpAdmState(SSPAdmState exposAdmState) {
									// 노출, 터치 서버 전송처리
									if ( exposAdmState == SSPAdmState.VIEW ){
										Message messages = new Message();
										messages.obj = "2Ssp_imp";
										simpleServerapi(ntSSP.getSsp_imp(), messages);
									} else if ( exposAdmState == SSPAdmState.CLICK ){
										requestSSPClick(ntSSP);
									}
								}
							};
							mSdkWebView = new SDKWebView(mContext, ntSSP.getHtml(), false, ntSSP.getBg_color(), sspadmListener);
						} else {
							mSdkWebView = new SDKWebView(mContext, ntSSP.getImg_path(), true, ntSSP.getBg_color(), null);
						}
					}
					mSdkWebView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
					addView(mSdkWebView);
					
				} else {
					if ( 2 == Integer.valueOf(adType) ){
						// The listener has to be set before changeURL, because changeURL reports
						// VIEW as soon as it loads.
						mSdkWebView.setOnSSPAdmListener(new OnSSPAdmListener() {
							@Override
							public void onSSpAdmState(SSPAdmState exposAdmState) {
								// 노출, 터치 서버 전송처리
								if ( exposAdmState == SSPAdmState.VIEW ){
									Message messages = new Message();
									messages.obj = "3Ssp_imp";
									simpleServerapi(ntSSP.getSsp_imp(), messages);
								} else if ( exposAdmState == SSPAdmState.CLICK ){
									requestSSPClick(ntSSP);
								}
							}
						});
						mSdkWebView.changBackgroundColor(ntSSP.getBg_color());
						mSdkWebView.changeURL(ntSSP.getAdm(), false);
					} else {
						//html 데이터가 넘어오는 경우
						if ( ntSSP.getHtml() != null && ntSSP.getHtml().length() > 0 ){
							mSdkWebView.setOnSSPAdmListener(new OnSSPAdmListener() {
								@Override
								public void onSSpAdmState(SSPAdmState exposAdmState) {
									// 노출, 터치 서버 전송처리
									if ( exposAdmState == SSPAdmState.VIEW ){
										Message messages = new Message();
										messages.obj = "4Ssp_imp";
										simpleServerapi(ntSSP.getSsp_imp(), messages);
									} else if ( exposAdmState == SSPAdmState.CLICK ){
										requestSSPClick(ntSSP);
									}
								}
							});
							mSdkWebView.changBackgroundColor(ntSSP.getBg_color());
							mSdkWebView.changeURL(ntSSP.getHtml(), false);
						} else {
							//html 데이터가 없고 URL 데이터가 넘어오는 경우..
							mSdkWebView.setOnSSPAdmListener(null);
							mSdkWebView.changBackgroundColor(ntSSP.getBg_color());
							mSdkWebView.changeURL(ntSSP.getImg_path(), true);
						}
					}
				}

				if(mrelayout1 != null)  mrelayout1.setVisibility(View.GONE);
				if(mrelayout2 != null)  mrelayout2.setVisibility(View.GONE);
				
				onFailedToReceive(0);
				
				Message messages = new Message();
				messages.obj = ntSSP;
				rotationSuccessSSLHandler.sendMessage(messages);
				return;
			}
		}
	}
	
	/**BG Color Setting */
	public Bitmap setBackGroundColor() {
		int width = 800;
		int height = 80;
		Bitmap bitmap=Bitmap.createBitmap(width,height,Bitmap.Config.ARGB_8888);        
		Canvas c=new Canvas(bitmap);
		c.drawColor(Color.rgb(255, 0, 0));               
		return bitmap;
	}

	/** SDK CameraAnim */
	class CameraAnim extends Animation {

		public Camera mCamera;
		public float cx;
		public float cy;

		public CameraAnim() {
		}

		@Override
		public void initialize (int width, int height, int parentWidth, int parentHeight) {
			super.initialize(width, height, parentWidth, parentHeight);
			mCamera = new Camera();
			cx = width/2;
			cy = height/2;
			setDuration(500);
			setInterpolator(new LinearInterpolator());
		}

		@Override
		public void applyTransformation(float interpolatedTime, Transformation t) {
			// camera  회전 3D 애니메이션
			
			float x = cx;
			float y = cy;
			
			Camera camera = mCamera;
			Matrix matrix = t.getMatrix();

			camera.save();
			camera.rotateY( 90 * interpolatedTime + -90);
			camera.getMatrix(matrix);
			camera.restore();

			// Moving the pivot to the origin before the camera matrix and back after makes the
			// turn happen about the view center, not the top-left corner.
			matrix.preTranslate(-x, -y);
			matrix.postTranslate(x, y);
		}
	}
	
	/** AD Image-Type Panorama View Click Button */
	@SuppressLint("NewApi")
	public Drawable getButtonImage(int type)	{

		if (mIcon == null) {
			Bitmap icon = null;
			
			AssetManager assetManager = null;
			
			InputStream is = null;
			assetManager = mContext.getAssets();
			
			String image = "ad_icon.png";
			// AICON picks "ad_icon.png"; any other value picks "m_icon.png".
			if(type != ICONSTYLE.AICON)
				image = "m_icon.png";
			
			try {
				is = assetManager.open(image);
				icon = BitmapFactory.decodeStream(is);
				
				mIcon = new BitmapDrawable(getContext().getResources(), icon);
				
				icon = null;
				is.close();
				assetManager = null;
				
			} catch (Exception e) {
				if (mDebug ) MzLog.d("default image load error : " + e.toString());
			}
		}
		
		return mIcon;
	}

	/** Load the SDK icon image from a URL */
	@TargetApi(Build.VERSION_CODES.DONUT)
	public void getIconImage(final String urlStr) {

		if ( urlStr.length() > 0 ) {
			new Thread(new Runnable () {
				public void run() {
					try {
				        URL url = new URL(urlStr);
				        InputStream is = (InputStream) url.getContent();
				        Bitmap temp = BitmapFactory.decodeStream(is);
				        is.close();
				        
				        if ( temp != null ) {
				        	sdkIcon = new BitmapDrawable(getContext().getResources(), temp);
				            
				            Message msg = postHandler.obtainMessage();
				            postHandler.sendMessage(msg);
				        }
				        
				    } catch (Exception e) {
				        e.printStackTrace();
				    }
			}}).start();
		}
	}
	
	/** Network Connection Image Invalide */
	@SuppressLint("HandlerLeak")
	public Handler postHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			AdView.this.invalidate();
		}
	};

	/**
	 * Set by getReloadImage and recycled by finalizeSDKView.
	 */
	public Bitmap bitmap = null;

	/** Set a drawable as the web view background */
	@SuppressLint("HandlerLeak")
	public Handler post_rehandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			if (message != null) {
				Drawable draw = (Drawable) message.obj;
				if (draw != null && mSdkWebView != null) {
					mSdkWebView.setBackImage(draw);
					AdView.this.invalidate();
				}
			}
		}
	};

	/** Stretch the top-left pixel of the bitmap to the given size */
	@TargetApi(Build.VERSION_CODES.DONUT)
	public Drawable getBackStrech(Bitmap bitmap, int OUTWidth, int OUTHeight) {
		Drawable drawable = null;
		if (bitmap != null) {
			Bitmap retValue = null;
			retValue = Bitmap.createBitmap(bitmap, 0, 0, 1, 1);
			retValue = Bitmap.createScaledBitmap(retValue, OUTWidth, OUTHeight, true);	
			drawable = new BitmapDrawable(getContext().getResources(), retValue);
		}
		
		return drawable;
	}
	
	/** Use the top-left pixel of the bitmap as the view background */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void setBackGround(Bitmap bitmap) {
		if (bitmap != null) {
			Bitmap retValue = null;

			//1 pixel 컬러 가져오기
			retValue = Bitmap.createBitmap(bitmap, 0, 0, 1, 1);
			
			BitmapDrawable back = new BitmapDrawable(getContext().getResources(), retValue);

			//배경 이미지 설정하기
			this.setBackground(back);
		}
	}
	
	public String getUUIDKey() {
		return UUID.randomUUID().toString();
	}

	/** get Density */
	private int getSDKHeight() {
		int mDstWidth  = getResources().getDisplayMetrics().densityDpi;
		float mystyle = mBaseDensity;
		float dst = (float)mDstWidth / mystyle;
		
		int h = (int)(mBaseHeight * dst);
		return h;
	}
	
	/**Client To Server Communication */
	private void SendTrackkingToServer(final String strParam) {
		
		MzLog.i(strParam);
		
		boolean isOnline = MZUtils.isOnline(mContext);
		if  (isOnline) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						URL u = new URL(strParam);
						URLConnection jc = u.openConnection();
						jc.setRequestProperty("User-Agent", ShareUtil.getInstance().getDeviceHeader());
						jc.setConnectTimeout(4000);
						jc.setReadTimeout(3000);
						jc.getInputStream().close();
					} catch (Exception e) {
						if (mDebug ) MzLog.d("Failed to SendClickInfoToServer : " + e.toString());
					}
				}
			}).start();
			
		}
	}//private void SendTrackkingToServer(final String strParam) {
	
	/** Impressions Send To Server */
	private void SendImpsToServer() {
		if(adbean.getListBannerAD().size() > 0) {
			final DataBannerAD data = (DataBannerAD) adbean.getListBannerAD().get(0);
			MzLog.i("sendapi -->" + "************************************ ");
			
			RequestNTCommon requestServer = new RequestSimple(getContext(), data.getImpression_api(), null);
			requestServer.setConnectionListener(new OnConnectionListener() {
				@Override
				public void onInternetNotSupport(Context context,
												 RequestNTCommon requestNT, Message msg) {
				}
	
				@Override
				public void onConnection(Context context, RequestNTCommon.CONNECTION connection,
										 RequestNTCommon requestNT, Message msg) {
					if(connection == RequestNTCommon.CONNECTION.NETWORK_SUCCESS){
						MzLog.d("sendapi --> " + data.getImpression_api() + " 뷰 리포트 전송 성공");
					} else {
						MzLog.d("sendapi --> " + data.getImpression_api() + " 뷰 리포트 전송 실패");
					}
				}
			});
			
			nt = new Nt(getContext(), new Handler(), false, false);
			nt.setProgressbarListener(progressbarListener);
			nt.execute(requestServer);
		}
	}

	/**Server SSP Impression Info */
	public void simpleServerapi(String url, Message messages ){

		final String act = (String) messages.obj;
		
		MzLog.i("sendapi -> " + "api type : " + act);
		
		nt = new Nt(getContext(), new Handler(), false, false);
		nt.setProgressbarListener(progressbarListener);
		RequestNTCommon requestServer = new RequestSimple(getContext(), url, messages);
		requestServer.setConnectionListener(new OnConnectionListener(){
			@Override
			public void onInternetNotSupport(
					Context context,
					RequestNTCommon requestNT,
					Message msg) {
				MzLog.d(act + " : onInternetNotSupport");
			}
			@Override
			public void onConnection(
					Context context,
					RequestNTCommon.CONNECTION connection,
					RequestNTCommon requestNT,
					Message msg) {
				if(connection == RequestNTCommon.CONNECTION.NETWORK_SUCCESS){
					MzLog.d("sendapi " + act + " : success");
				} else {
					MzLog.d("sendapi " + act +" : fail");
				}
			}});
		nt.execute(requestServer);
	}
	
	/**
	 * Prefers click_api. Without one it pings click_tracking_api itself and returns landing_url.
	 * With no banner it returns an empty string.
	 */
	private String getClickTag(int i) {
		String url = "";
		if(adbean != null &&  adbean.getListBannerAD().size() > 0) {
			DataBannerAD data = (DataBannerAD) adbean.getListBannerAD().get(0);
			if(data.getClick_api() != null && data.getClick_api().length() > 0) {
				url = data.getClick_api();
			} else {
				SendTrackkingToServer(data.getClick_tracking_api());
				url = data.getLanding_url();
			}
		}
		return url;
	}
	
	/*Get LandingURL */
	public String getRandingURL()	{
		if(adbean.getListBannerAD().size() > 0) {
			DataBannerAD data = (DataBannerAD) adbean.getListBannerAD().get(0);
			String url = data.getLanding_url();
			if(url != null && url.length() > 0) return url;
		}
		return "";
	}	
		
	//어뎁터 변경시 동시 배경 변경 대비해서 두곳 모두 적용
	private void imageTypeBgColor(int color) {
		if(mrelayout1 != null) {
			if(mrelayout1.getVisibility() == View.VISIBLE) mrelayout1.setBackgroundColor(color);
			if(mrelayout2 != null) {
				if(mrelayout2.getVisibility() == View.VISIBLE) mrelayout2.setBackgroundColor(color);	
			}
		}
	}
	
	/** chargeable BannerType */
	private void chargeableBannerType(DataNTBanner data) {
		String adType = data.getAd_type();
		if(adType != null && adType.length() > 0) {
			if (adType.equalsIgnoreCase("4")) {
				//일반 배너(free) 요청
				if(mAdListner == null)return;
				mAdListner.onChargeableBannerType(this, false);
			} else {
				//Search 또는 Reach 유료
				if(mAdListner == null)return;
				mAdListner.onChargeableBannerType(this, true);
			}
		}
	}
	
    /**
     * Web banners need no download, so EndOperator runs right away on a worker thread and posts
     * its result back through SendMsghandler.
     */
    private void requestHTML() {
		new Thread(new Runnable () {
			public void run() {
				EndOperator();
		}}).start();
    	
    }

    /**
     * Needs both img_path and img_name to pass stringCheck; otherwise nothing runs and no callback
     * follows.
     */
    private void requestImageFileSave(final DataBannerAD data) {
    	if ( data != null && ShareUtil.getInstance().stringCheck(data.getImg_path()) && ShareUtil.getInstance().stringCheck(data.getImg_name()) ){
			new Thread(new Runnable () {
				public void run() {
                    ImageFileSave(data.getImg_path(), data.getImg_name().toString(), false);
                    EndOperator();
				}
			}).start();
    	}
    }
    	
    /**
     * The cache name is the last path segment of img_path, so ".../b/ad.jpg" is saved as "ad.jpg".
     */
    private void requestSSPImageFileSave(final DataNTSSP ntSSP) {
    	if ( ntSSP != null && ShareUtil.getInstance().stringCheck(ntSSP.getImg_path())){
			new Thread(new Runnable () {
				public void run() {
					String[] tmp = ntSSP.getImg_path().split("/");
					String filename = tmp[tmp.length - 1];
                    ImageFileSave(ntSSP.getImg_path(), filename, true);
                    endSSPOperator(ntSSP, filename);
				}
			}).start();
    	}
    }
    
	public Nt nt = null;

	/**
	 * media_type 0 goes straight to the web flow; other types need a first banner with an
	 * img_path. Setting CURRENTSSP to "n" sends later image taps to requestTouch.
	 */
	private void requestNotSSp() {
		if ( 0 == getMedia_type() ){
			requestHTML();
		}else if ( adbean.getListBannerAD().size() > 0 ){
            DataBannerAD data = (DataBannerAD) adbean.getListBannerAD().get(0);
			if (data.getImg_path() != null && data.getImg_path().length() > 0) {
                requestImageFileSave(data);
			}
    	}
    	CURRENTSSP = "n";
	}	

	/**
	 * currentSSPData is the placement in use for sspLanding. CURRENTSSP and SAVEREQUESTKEY are
	 * static, so every AdView in the process shares them.
	 */
	public DataNTSSP currentSSPData;
	public static String CURRENTSSP = "n";
	public static String SAVEREQUESTKEY = "";
	/**
	 * Sends ssp_click at most once per placement: it skips one already marked YES, and one whose
	 * i_request_key equals the last key that succeeded. Only success marks the placement and
	 * stores the key, so a failed send can be tried again on the next tap.
	 */
	private void requestSSPClick(DataNTSSP ntSSP) {
		if ( ntSSP != null ){
			if ( ntSSP.getSsp_click() != null && !"".equals(ntSSP.getSsp_click()) ){
				if ( !DataNTSSP.SSPCLICK.YES.equals(ntSSP.getChk_ssp_click()) ) {
					Uri targetUrl = Uri.parse(ntSSP.getSsp_click());
					final String request_key = targetUrl.getQueryParameter("i_request_key");
					
					MzLog.d("SAVEREQUESTKEY -->" + SAVEREQUESTKEY + " : request");
					MzLog.d("request_key -->" + request_key + " : request");
					if (SAVEREQUESTKEY.equals(request_key)) return;
					
					final DataNTSSP chktmp = ntSSP;
					MzLog.d("sendapi -->" + ntSSP.getSsp_click() + " : request");
					
					nt = new Nt(getContext(), new Handler(), false, false);
					nt.setProgressbarListener(progressbarListener);
					RequestNTCommon requestServer = new RequestSimple(getContext(), ntSSP.getSsp_click(), null);
					requestServer.setConnectionListener(new OnConnectionListener(){
						@Override
						public void onInternetNotSupport(
								Context context,
								RequestNTCommon requestNT,
								Message msg) {
							MzLog.d("sendapi -->" + chktmp.getSsp_click() + " : onInternetNotSupport");
						}
						@Override
						public void onConnection(
								Context context,
								RequestNTCommon.CONNECTION connection,
								RequestNTCommon requestNT,
								Message msg) {
							if(connection == RequestNTCommon.CONNECTION.NETWORK_SUCCESS) {
								MzLog.d("sendapi -->" + chktmp.getSsp_click() + " : success");
								chktmp.setChk_ssp_click( DataNTSSP.SSPCLICK.YES );
								SAVEREQUESTKEY = request_key;
								MzLog.d("sendapi -->request_key : " + request_key + chktmp.getSsp_click() + " : success");
							} else {
								MzLog.d("sendapi -->" + chktmp.getSsp_click() + " : fail");
							}
						}});
					nt.execute(requestServer);
				}
			} else {
				MzLog.d("sendapi" + "-->" + ntSSP.getSsp_click() + " : 이미 보냈음 안보냄");
			}
		}
	}	
	
	/**case ssp service */
	private boolean requestDetailSSP(DataNTSSP ntSSP) {
		String code_type = ntSSP.getCode_type();
		int cType = Integer.valueOf(code_type);
		
		if (this.adbean != null) this.adbean.setRotatetime("0");
		if ( 1 == cType ){
			if ( ntSSP.getImg_path() != null && !"".equals(ntSSP.getImg_path()) ) {
				requestSSPImageFileSave(ntSSP);
			}
		} else { /* html type */
			endSSPOperator(ntSSP,"");
		}
		
		currentSSPData = ntSSP;
		CURRENTSSP = "y";
		
		return true;
	}

	//200 이면서 ssp에서 따로 나가는 케이스일 경우
	private void requestUseSSp(){
		nt = new Nt(getContext(), new Handler(), true, false);
		nt.setProgressbarListener(progressbarListener);
		
		String DebugTAG = "";
		try {
			DebugTAG = "\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605SSP";
			MzLog.d(DebugTAG);
			
			String apiurl = UrlManager.getInstance().urlSSP(getContext());
			ParamManager param = new ParamManager(getContext());
			
			apiurl += param.getParamSSP(mUserAge, mUserMail, mUserAccount, 
										mUserGender, a_publisher, a_media, 
										a_section, String.valueOf(media_type), codeType);
			
			RequestNTCommon requestServer = new RequestSSP(getContext(), apiurl, null);
			requestServer.setConnectionListener(new OnConnectionListener() {
				@Override
				public void onInternetNotSupport(Context context, RequestNTCommon requestNT, Message msg) {
				}

				@Override
				public void onConnection(Context context, RequestNTCommon.CONNECTION connection, RequestNTCommon requestNT, Message msg) {
					if (connection == RequestNTCommon.CONNECTION.NETWORK_SUCCESS) {
						DataNTSSP ntSSP = (DataNTSSP) requestNT.getResult();
						if ( ntSSP.getError_code().equalsIgnoreCase("0") ) {
							DataNTSSP mDetailntSSP = ntSSP;
							requestDetailSSP(mDetailntSSP);
						} else { //실패하면 다시 일반배너 나가야함
							if(adbean.getError_code().equalsIgnoreCase("5")) {
								//요청광고가 없습니다
								onFailedToReceive(-700);
							} else {
								requestNotSSp();
							}
						}
					} else { //실패하면 다시 일반배너 나가야함 - 네트워크 fail
						//광고가 없습니다
						if(adbean.getError_code().equalsIgnoreCase("5")) {
							onFailedToReceive(-700);
						} else {
							requestNotSSp();
						}
					}
				}});
			
			nt.execute(requestServer);
		} catch (Exception e) {
			requestNotSSp();
			e.printStackTrace();
		}
	}
	
	/**
	 * Runs RotationSSPImage on SendMsghandler's thread, because the caller may be a download
	 * thread.
	 */
	public void endSSPOperator(DataNTSSP ntSSP, String img_name){
		SendMsghandler.post(new Runnable(){
			public void run() {
				RotationSSPImage(nFileIdx, ntSSP, img_name);
			}
		});
	}
	
	/**
	 * Code "0" posts updateResults to show the banner. Codes "1" to "5" map to -300 to -700, and
	 * any nonzero code then cancels the pending tick, which ends rotation. A null adbean or empty
	 * code does nothing.
	 */
	public void EndOperator(){
		String errorcode = "";
		if (adbean != null) {
			errorcode = adbean.getError_code();
			if(errorcode != null && errorcode.length() > 0) {
				if( adbean.getError_code().equalsIgnoreCase("0") ) {
					
					SendMsghandler.post(updateResults);
					
				} else {
				    
					//error msg
					if( errorcode.equalsIgnoreCase("1") ) {
					    onFailedToReceive(-300);
					} else if( errorcode.equalsIgnoreCase("2") ) {
					    onFailedToReceive(-400);
					} else if( errorcode.equalsIgnoreCase("3") ) {
					    onFailedToReceive(-500);
					} else if( errorcode.equalsIgnoreCase("4") ) {
					    onFailedToReceive(-600);
					} else if( errorcode.equalsIgnoreCase("5") ) {
					    onFailedToReceive(-700);
					}
					
					if (mHandler != null) mHandler.removeCallbacks(getmRunnable());
				}
			}
		}
	}
	
	/** Animation Ease-In Transition effect */
	public Animation.AnimationListener mAnimlistener = new Animation.AnimationListener() {

		public void onAnimationEnd(Animation animation) {
			
			if(bAnimStart) {
				image1.post(mRunable);
			} else {
				isFirstImage = isFirstImage ? false : true;
				SetRotateTimer();
			}
		}
		public void onAnimationRepeat(Animation animation) {
		}
		public void onAnimationStart(Animation animation) {
		}
	};

	/** Second half of the 3D flip */
	public Runnable mRunable = new Runnable() {
		
		public void run() {
		
			// Find the center of the container  
			final float centerX = image1.getWidth() / 2.0f;  
			final float centerY = image1.getHeight() / 2.0f;  

			Animation anim;

			if(isFirstImage) {  	
				if(mrelayout2 != null) {
					mrelayout2.setSDKImageDraw(mSdkDrawable);
					mrelayout2.bringToFront();
				}
				image1.setVisibility(View.GONE);
				image2.setVisibility(View.VISIBLE);
				image2.bringToFront();
				anim = new Flip3dAnimation(-90f, 0, centerX, centerY);
			} else {
				if(mrelayout1 != null) {
					mrelayout1.setSDKImageDraw(mSdkDrawable);
					mrelayout1.bringToFront();
				}
				image2.setVisibility(View.GONE);
				image1.setVisibility(View.VISIBLE);
				image1.bringToFront();
				anim = new Flip3dAnimation(-90f, 0, centerX, centerY);
			}

			anim.setDuration(500);
			anim.setFillAfter(true);
			anim.setInterpolator(new DecelerateInterpolator());
			anim.setAnimationListener(mAnimlistener);
			// Cleared before starting, so this animation's end runs the timer branch of
			// mAnimlistener.
			bAnimStart = false;

			//Start Animatin
			final RelativeLayout imageView = isFirstImage ? image2 : image1;	//CHANGE DATA

			if(isFirstImage) {
				if(isFirstShow ) {
					isFirstShow = false;
					isFirstImage = isFirstImage ? false : true;
					SetRotateTimer();
				} else {
					imageView.startAnimation(anim);
				}
			} else {
				imageView.startAnimation(anim);
			}
		}
	};

	/** Image Save Start */
	public void ImageFileSave(String imgUrl, String name, boolean sspState) {
		
		if ( !sspState ){
			if(adbean != null) {
				if( getMedia_type() ==  0) 
					return; //배너타입이 Html 이면 ImageSave 없음
			} 
		}
		
		if(imgUrl != null && imgUrl.length() > 0) {
			name = name.trim();
			String fileimgPath = CANONICAL_PATH+MEZZO_DIRECTORY+a_publisher+"/"+a_media+"/"+a_section+"/"+MEZZO_IMAGE;
			// 배너 이미지 불러오기
			InputStream in 						= null;
			ByteArrayOutputStream out 			= null;
			BufferedOutputStream streamOut 		= null;
			BufferedInputStream streamIn 		= null;
			
			//image Delete check
			File dir_img_sour = new File(fileimgPath);
			File files[] = dir_img_sour.listFiles();
			boolean equalbool = false;
			if(files!=null){
				for(int i=0; i<files.length; i++) {
					if (ImgDelAfterDateCheck(files[i].getName())) {
						new File(fileimgPath, files[i].getName()).delete();
						continue;
					}
					if(files[i] !=null && files[i].getName().equalsIgnoreCase(name)){
						equalbool = true;
						break;
					}
				}
			}
			if(equalbool)return;
				
			try {
				File imgDir = new File(fileimgPath);
				// Rejects names that would resolve outside the cache folder, for example ones with
				// "..".
				if (!isInImageDir(imgDir, new File(imgDir, name))) {
					throw new IOException("Invalid image name: " + name);
				}
				URL u = new URL(imgUrl);
				URLConnection jc = u.openConnection();				
				jc.setRequestProperty("User-Agent", ShareUtil.getInstance().getDeviceHeader());
				jc.setConnectTimeout(4000);
				jc.setReadTimeout(3000);
				
				in = jc.getInputStream();
				streamIn = new BufferedInputStream(in, IO_BUFFER_SIZE);
				out = new ByteArrayOutputStream();
				streamOut = new BufferedOutputStream(out, IO_BUFFER_SIZE);	
				copy(streamIn, streamOut);
				streamOut.flush();
				byte[] data = out.toByteArray();
				
				File imgPathfile = new File(fileimgPath);
				imgPathfile.mkdirs();
				File fc = new File(imgPathfile, name);
				// An existing file is never overwritten; the expiry is recorded only for a newly
				// written file.
				if(fc.isFile() != true) {
					fc.createNewFile();
					FileOutputStream ffo = new FileOutputStream(fc.getAbsolutePath());
					ffo.write(data);
					ffo.close();	
					String endDate	= "";
					// The expiry comes from adbean's first banner even for SSP saves. Without
					// end_datetime it is now plus seven days, in seconds, which is 604,800 seconds
					// after the current time.
					if(adbean.getListBannerAD().size() > 0) {
						DataBannerAD data_bean = (DataBannerAD) adbean.getListBannerAD().get(0);	
						if( data_bean.getEnd_datetime() != null && !"".equals(data_bean.getEnd_datetime())) {
							endDate = data_bean.getEnd_datetime();
						}else{
							// expiry is stored in seconds
							Calendar cal = Calendar.getInstance();
							cal.add(Calendar.DATE, 7);
							endDate = String.valueOf(cal.getTimeInMillis() / 1000);
						}
						SetPreference(name, endDate);
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				if (mDebug ) MzLog.d("Failed to grab image : " + e.toString());
			} finally {
				// Closing the buffered wrapper also closes the raw stream, so the raw stream is
				// closed by hand only when no wrapper was made.
				try {
					if (streamIn != null) streamIn.close();
					else if (in != null) in.close();
					if (streamOut != null) streamOut.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Only calls super: the pending mRunnable is not removed here, so StopService has to be called
	 * to end the cycle.
	 */
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
	
	public int GetPresentImageStatus(){
		return nFileIdx;
	}

	/** AdView Service */
	public void 	StartService() {

		SharedPreferences mAdid = mContext.getSharedPreferences("Mezzo_Preference", Context.MODE_PRIVATE);
		
		boolean adid = false;
		if (mAdid != null) adid = mAdid.contains("ad_id");
		
		if (adid) {
			if (mHandler != null) {
				mHandler.removeCallbacks(mRunnable); //기존에 돌아가는 이미지 rotation 작업삭제
				mHandler.postDelayed(mRunnable, 100);
			}
				
			if (mDebug) MzLog.d("StartService() mHandler : " + mHandler);
			
		} else {
			ShareUtil.getInstance().getAdvertisingId(mContext);
			
			if (mHandler != null) {
				mHandler.removeCallbacks(mRunnable); //기존에 돌아가는 이미지 rotation 작업삭제
				mHandler.postDelayed(mRunnable, 100);
			}
				
			if (mDebug) MzLog.d("StartService() mHandler : " + mHandler);
		}

		isLandingGo = false;
		reload = true;
		isFirst = true;
	}
	
    /** Timer Rotation Image Attach Function */
	public void SetRotateTimer() {
		
		if( adbean != null) {
			String rotateTime = adbean.getRotatetime();
			int nTime;
			
			if (rotateTime == null || "".equals(rotateTime)) {
				nTime = 10000;
			} else if(rotateTime.equalsIgnoreCase("0")) {// rotation Time 0 값이면 롤링 중지
				mHandler.removeCallbacks(getmRunnable());
				return;
			} else {
				nTime = Integer.parseInt(rotateTime) * 1000;
			}
			mRotationTime = nTime;
			
			mHandler.removeCallbacks(getmRunnable());			//기존에 돌아가는 이미지 rotation 작업삭제
			mHandler.postDelayed(getmRunnable(), mRotationTime);//rotation 
		}
	}// public void SetRotateTimer() {

	/** Banner Class */
	private class SDKWebView extends RelativeLayout {

		public WebView mWebView 	= null;
		public Context mContext 	= null;
		public int PAGE_LOAD_PROGRESS = 0;
		/**
		 * Set on each ACTION_DOWN from isOtherType; while true, a tapped link is swallowed without
		 * counting as a click.
		 */
		public boolean bGotolinkType = true;

		// 형식이 외부 링크인지..
		public boolean bLinkType = true;

		// 생성자
		@TargetApi(Build.VERSION_CODES.FROYO)
		public SDKWebView(Context context, String url, boolean linkType, String bgColor, OnSSPAdmListener OnSSPAdmListener) {
			// The listener is set first so the VIEW reported below reaches it. The WebView uses
			// the application context and getSDKHeight for its height. A bad bgColor leaves the
			// default background, because parse errors are ignored.
			super(context);
			bLinkType = linkType;
			mContext = context;
			setOnSSPAdmListener(OnSSPAdmListener);
			
			mWebView = new WebView(context.getApplicationContext());
			root = new RelativeLayout(context);
			
			int height = getSDKHeight();
			RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, height);
			root.setLayoutParams(mLayoutParams);
				
			if(mWebView == null) return;

			//기본 배경색상으로 설정
			try {				
				if( bgColor != null && bgColor.length() > 0) {
					mWebView.setBackgroundColor(Color.parseColor(bgColor));					
					root.setBackgroundColor(Color.parseColor(bgColor));
				} else {
					mWebView.setBackgroundColor(Color.parseColor(initColor)); //뷰디폴트 배경색상 설정
					root.setBackgroundColor(Color.parseColor(initColor));
				}
			}catch(Exception e) {
				
			}
			
			mWebView.clearCache(true); //clear
			mWebView.setLayoutParams(mLayoutParams);
			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.setHorizontalScrollBarEnabled(false);
			mWebView.setVerticalScrollBarEnabled(false);
			mWebView.getSettings().setLoadsImagesAutomatically(true);
			mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
			
			//swow m250
			String model = ShareUtil.getInstance().getModel();
			// One device model string is excluded from the single-column layout.
			if (!model.contains("SHW-M250")) {
			    mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			} 
			
			setFocusable(false);
			mWebView.requestFocus(View.FOCUS_DOWN);
			
			// Records the tap kind on ACTION_DOWN and always returns false, so the WebView still
			// handles the touch itself.
			mWebView.setOnTouchListener(new OnTouchListener(){

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
						case MotionEvent.ACTION_UP:
						break;
						case MotionEvent.ACTION_DOWN:
						bGotolinkType = isOtherType();
						break;
						default:
					        return false;
			        }
					
					if(!v.hasFocus()) v.requestFocus();
					return false;
				}

			});
			
			// VIEW is reported as soon as the content is handed to the web view, before the page
			// finishes loading.
			if (getOnSSPAdmListener() != null) getOnSSPAdmListener().onSSpAdmState(SSPAdmState.VIEW);
			MzLog.e("SDKWebView: SSPAdmState.VIEW");
			
			if(bLinkType){
				mWebView.loadUrl(url);
			} else {
				try {
					// HTML is passed base64-encoded as UTF-8, so characters such as '#' or '%' and
					// non-ASCII text are not read as URL escapes by loadData.
					byte[] bytes = url.getBytes("UTF-8");
					String encodedData = Base64.encodeToString(bytes, Base64.DEFAULT);
					mWebView.loadData(encodedData, "text/html; charset=utf-8", "base64");
				} catch (Exception e) {
					StopService();
					onFailedToReceive(-900);
				}
			}
			
			mWebView.setWebChromeClient(
					new WebChromeClient() {
						public void onProgressChanged(WebView view, int progress) {
							PAGE_LOAD_PROGRESS = progress;
							super.onProgressChanged(view, progress);
						}
			}); 
					
			mWebView.setWebViewClient(new WebViewClient() {
				public void onLoadResource(WebView view , String url) {
					super.onLoadResource(view, url);
				}
				
				public void onPageStarted(WebView view , String url, Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
				}
				
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
				}
				

				// Always returns true, so the WebView never navigates itself. A counted tap
				// reports CLICK and then either starts an external activity or hands the URL to
				// the AdLinkListener. Intent-style schemes use mContext and all others the view's
				// context, both as a new task; if the start fails the service stops with -900.
				public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
					MZBtnUtils.setDelayClick(new Callable<Boolean>() {
						@Override
						public Boolean call() throws Exception {
							if (!bGotolinkType) {
								isLandingGo = true;
								if (getOnSSPAdmListener() != null) getOnSSPAdmListener().onSSpAdmState(SSPAdmState.CLICK);
								if (!isUseOutClickAction()) {
									new Thread(new Runnable() {
										public void run() {
											try {
												if (url.startsWith("intent:") || url.startsWith("kakaolink:") || url.startsWith("market:")) {					 					    	 
													Intent intent = new Intent(Intent.ACTION_VIEW,  Uri.parse(url));																								
													intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);																	
													mContext.startActivity(intent);																											
												} else {						               	
													SDKWebView.this.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))
												      .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
												}																	
											} catch (Exception e) {
												e.printStackTrace();
												StopService();
												onFailedToReceive(-900);
											}
									}}).start();
								} else if (getAdLinkListener() != null) {
									if (url != null && !"".equals(url)) {
										getAdLinkListener().onClickUrl(outLinkTag, url);
									}
								}						
							}
							return true;
						}
					});
					return true;
				}
	
				// A single load error stops the whole cycle and reports -900; nothing runs again
				// until StartService.
				public void onReceivedError(WebView view, int errorCode, String desc, String faileUrl) {
					super.onReceivedError(view, errorCode, desc, faileUrl);
					MzLog.i("Error loading in webview -- " + errorCode + " -- " + desc);
					StopService();
					onFailedToReceive(-900);
				}
			});

			root.addView(mWebView);
			addView(root);
		}
		public RelativeLayout root;
		
		/**
		 * Like the constructor's color step: an empty value gives the transparent default and a
		 * parse error is ignored.
		 */
		public void changBackgroundColor(String bgColor) {
			try {
				
				if( bgColor != null && bgColor.length() > 0) {
					mWebView.setBackgroundColor(Color.parseColor(bgColor));
					root.setBackgroundColor(Color.parseColor(bgColor));
				} else {					
					mWebView.setBackgroundColor(Color.parseColor(initColor));
					root.setBackgroundColor(Color.parseColor(initColor));
				}
				
			}catch(Exception e) {
				
			}
		}
		
		/**
		 * The background comes from adbean's first banner, not from the caller, so it overrides an
		 * earlier changBackgroundColor when adbean has a banner. An empty url only changes the
		 * color. Before loading, history and cache are cleared and VIEW is reported.
		 */
		public void changeURL(String url, boolean urltype) {
			bLinkType = urltype;
			if(adbean.getListBannerAD().size() > 0) {
				DataBannerAD data = (DataBannerAD) adbean.getListBannerAD().get(0);
				String getBgColor = data.getBg_color();
				try {				
					if( getBgColor != null && getBgColor.length() > 0) {
						mWebView.setBackgroundColor(Color.parseColor(getBgColor));
						root.setBackgroundColor(Color.parseColor(getBgColor));
					} else {

						mWebView.setBackgroundColor(Color.parseColor(initColor));
						root.setBackgroundColor(Color.parseColor(initColor));
					}
				}catch(Exception e) {
					e.printStackTrace();
				}
			}
			
			if(url != null && url.length() > 0 && mWebView != null) {
				destroyItem();
				if (getOnSSPAdmListener() != null) getOnSSPAdmListener().onSSpAdmState(SSPAdmState.VIEW);
				MzLog.e("changeURL: SSPAdmState.VIEW");
				try{
					if(bLinkType){
						mWebView.loadUrl(url);
					} else {
						byte[] bytes = url.getBytes("UTF-8");
						String encodedData = Base64.encodeToString(bytes, Base64.DEFAULT);
						mWebView.loadData(encodedData, "text/html; charset=utf-8", "base64");
					}
				}catch(Exception e){
					StopService();
					onFailedToReceive(-900);
				}
			}
		}
		
		
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		public void setBackImage(Drawable draw) {
			mWebView.setBackground(draw);
		}
		
		/** clear Webview history and cache */
		@TargetApi(Build.VERSION_CODES.ECLAIR_MR1)
		public void destroyItem() {
			try{
				mWebView.clearHistory();
				mWebView.clearCache(true);
				mWebView.freeMemory();
				System.gc();
			}catch(Exception e){
				e.printStackTrace();
			}
		}// public void destroyItem() {
		
		/**
		 * A tap counts as a click only when neither point-locker mode nor the error state is on.
		 */
		public boolean isOtherType() {
			//포인트락커 플래그가 설정되었을때
			return bPtLockeMode || isErrorState;
		}
		
		public OnSSPAdmListener onSSPAdmListener = null;
		public void setOnSSPAdmListener(OnSSPAdmListener onSSPAdmListener) {
			this.onSSPAdmListener = onSSPAdmListener;
		}
		public OnSSPAdmListener getOnSSPAdmListener() {
			return onSSPAdmListener;
		}
	}// private class SDKWebView extends RelativeLayout {


	/** View Class */
	private class SDKView extends RelativeLayout {
		public TextView text_top = null;	//panaml view title
		public TextView text_bottom = null;
		public ImageView sdk_image = null;
		public ImageView icon_image = null;
		public ImageView btn_image = null;
		public LinearLayout layout_linearbase = null;
		public RelativeLayout layout_base = null;
		public LinearLayout icon_layout = null;


		/**
		 * Color normalizing: "FF0000" becomes "#FF0000", and null, empty or unparseable values
		 * become white. The callers here pass a null icon, so the icon slot is hidden at the end.
		 */
		public SDKView(Context context, Drawable image, RelativeLayout relayout, Drawable icon, String top_message, String bottom_message, int maxwith, int maxheight, String color) {
			super(context);
			
			//color 형식 검사
			if ( color != null && color.length() > 0 ){
				if ( color.indexOf("#") == -1 ) color = "#"+color;
			}else {
				color = "#FFFFFF";
			}
			
			try{
				Color.parseColor(color);
			}catch(Exception e){
				color = "#FFFFFF";
			}
			
			//layout 설정
			layout_base	= relayout;
			//rotation IMAGE SET
			sdk_image = new ImageView(mContext );
			sdk_image.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.FILL_PARENT ));
			sdk_image.setImageDrawable(image);

			LinearLayout.LayoutParams linearParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			layout_linearbase = new LinearLayout(mContext);
			layout_linearbase.setLayoutParams(linearParam);
			
			//Left Image
			LinearLayout.LayoutParams param = null;
			icon_layout = new LinearLayout(mContext);
			if(icon != null) {
				
				Bitmap btmap = ((BitmapDrawable)icon).getBitmap();
				if (btmap != null) {
					int nw 	= btmap.getWidth();
					int nh 	= btmap.getHeight();
					int w  	= DisplayUtil.DPFromPixel(mContext, 60);
					int h  	= DisplayUtil.DPFromPixel(mContext, 60);
					
					param = new LinearLayout.LayoutParams(w, h);
					param.setMargins(5, 3, 3, 3);
					icon_layout.setLayoutParams(param);
					icon_image.setMinimumHeight(h);
					icon_image.setMinimumWidth(w);
				}
				
			} else {
				param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				param.setMargins(5, 3, 3, 3);
			}
			icon_layout.setLayoutParams(param);
			
			icon_image = new ImageView(mContext);
			
			icon_image.setBackgroundDrawable(icon);
			
			icon_layout.setGravity(Gravity.CENTER_VERTICAL);
			icon_layout.addView(icon_image );			
			
			//Right Text
			LinearLayout.LayoutParams loutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			loutparams.setMargins(10, 0, 0, 0);
			LinearLayout textright = new LinearLayout(mContext);
			textright.setLayoutParams(loutparams);
			textright.setOrientation(LinearLayout.VERTICAL);
			
			LinearLayout.LayoutParams rightparam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			rightparam.weight = 1.0f;
			
			text_top = new TextView(mContext);
			text_top.setText(top_message);
			text_top.setTextSize(16);
			text_top.setLayoutParams(rightparam);
			text_top.setGravity(Gravity.BOTTOM);
			text_top.setTextColor(Color.parseColor(color));
			text_top.setPaintFlags(text_top.getPaintFlags()|Paint.FAKE_BOLD_TEXT_FLAG);
			
			//Right-Down Text 
			text_bottom = new TextView(mContext);
			text_bottom.setText(bottom_message);
			text_bottom.setTextSize(16);
			text_bottom.setLayoutParams(rightparam);
			text_bottom.setGravity(Gravity.TOP);
			text_bottom.setTextColor(Color.parseColor(color));
			
			textright.addView(text_top);
			textright.addView(text_bottom);
			
			layout_linearbase.addView(icon_layout);
			layout_linearbase.addView(textright);
			layout_linearbase.setGravity(Gravity.CENTER_VERTICAL);
			
			layout_base.addView(sdk_image);
			layout_base.addView(layout_linearbase);
			
			///////////////////////// SDK SPECIAL LOGO ///////////////////////////
			int w  	= DisplayUtil.DPFromPixel(mContext, 35);
			int h  	= DisplayUtil.DPFromPixel(mContext, 35);
			
			RelativeLayout.LayoutParams layparam = new RelativeLayout.LayoutParams(w, h);
			layparam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			layparam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			
			btn_image = new ImageView(mContext);
			btn_image.setLayoutParams(layparam);
			btn_image.setImageDrawable(getButtonImage(ICONSTYLE.AICON));
			btn_image.setId(6666);
			// The logo opens the fixed page: through the AdLinkListener when out-click is on,
			// otherwise as a new-task activity.
			btn_image.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					MZBtnUtils.setDelayClick(new Callable<Boolean>() {
						@Override
						public Boolean call() throws Exception {
							if (isUseOutClickAction()) {
								if (getAdLinkListener() != null) getAdLinkListener().onClickUrl(outLinkTag, ICONLINK);
							} else {
								new Thread(new Runnable() {
									public void run() {
										Intent goSDK = new Intent(Intent.ACTION_VIEW, Uri
											.parse("http://ads.example/ad_images/link_home.html"));
										goSDK.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										mContext.startActivity(goSDK);
									}
								}).start();
							}
							
							return true;
						}
					});
				}
			});
			
			isButtonAnim = false;
			if(bExitLogo) layout_base.addView(btn_image);

			addView(layout_base);
			
			// The logo starts invisible; setIconX shows it once layout is known.
			btn_image.setVisibility(View.INVISIBLE);
			
			if(icon == null){
				icon_layout.setVisibility(View.GONE);
			}
		}
		
		/**
		 * Point-locker mode returns false, so the touch is not consumed. Every other event returns
		 * true, which the view needs in order to get the UP after a DOWN. On UP while in the error
		 * state or offline, the tap is eaten with no action; otherwise a delayed click plays the
		 * click sound and goes to sspLanding when CURRENTSSP ends in "y", or to requestTouch when
		 * it does not.
		 */
		@Override
        public boolean onTouchEvent(MotionEvent event) {
			
			if (bPtLockeMode) return false;
	        switch (event.getAction()) {
		        case MotionEvent.ACTION_DOWN:
		            
		            break;
		        case MotionEvent.ACTION_UP:
		        	if(isErrorState) return true;

		        	if (MZUtils.isOnline(mContext)) {
		        		MZBtnUtils.setDelayClick(new Callable<Boolean>() {
		        			@Override
		        			public Boolean call() throws Exception {
							playSoundEffect(SoundEffectConstants.CLICK);	        		
		        			if ( CURRENTSSP.endsWith("y") ) {
		        				sspLanding();
		        			} else {
		        				requestTouch();				
		        			}
		        			return true;
		        			}
		        		});
		      	}		            
				break;
		        default:
		            break;
	        }
			return true;
			
		}
		
		/**
		 * getClickTag is called inside the thread in the in-app case; it may ping click tracking.
		 * A failed activity start clears isLandingGo again.
		 */
		private void requestTouch() {
			isLandingGo = true;
			if (isUseOutClickAction()) {
				if (getAdLinkListener() != null) {
					getAdLinkListener().onClickUrl(outLinkTag, getClickTag(1));	
				}
			} else {
				new Thread(new Runnable() {
    				public void run() {
    					try {
    						Intent goSDK = new Intent(Intent.ACTION_VIEW, Uri.parse(getClickTag(1)));
    						goSDK.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        					mContext.startActivity(goSDK);
    					}catch(Exception e){
    						isLandingGo = false;
    						e.printStackTrace();
    					}
    				}}, "TouchThread").start();
			}
		}
		
		/**
		 * Needs a landing_url. It sends the deduplicated ssp_click, pings dsp_click on every tap
		 * when present, and then opens the landing page.
		 */
		private void sspLanding() {
			if ( currentSSPData != null && currentSSPData.getLanding_url() != null && !"".equals(currentSSPData.getLanding_url()) ){
				isLandingGo = true;
				requestSSPClick(currentSSPData);
				if ( currentSSPData.getDsp_click() != null && !"".equals(currentSSPData.getDsp_click()) ){
					Message messages = new Message();
					messages.obj = "Dsp_click";
					simpleServerapi(currentSSPData.getDsp_click(), messages);
				}
				if (isUseOutClickAction()) {
					if ( getAdLinkListener() != null && currentSSPData != null)
						getAdLinkListener().onClickUrl(outLinkTag, currentSSPData.getLanding_url());
				} else {
					new Thread(new Runnable() {
												public void run() {
													try {
														Intent goSDK = new Intent(Intent.ACTION_VIEW, Uri.parse(currentSSPData.getLanding_url()));
														goSDK.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
														mContext.startActivity(goSDK);
													}catch(Exception e){
														isLandingGo = false;
														e.printStackTrace();
													}
				}}, "TouchThread").start();
				}
			}
		}
		
		/**
		 * Keeps the final frame and runs the animation on the logo; the listener hooks are empty.
		 */
		public void setAnimated(Animation animation) {		
			animation.setFillAfter(true);
			
			animation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					
				}
			});
			
			if(btn_image != null) btn_image.startAnimation(animation);
		}
		
		
		/**
		 * The logo position needs the image's laid-out size, so setIconX waits for one global
		 * layout and then removes its listener. That removal call needs API 16.
		 */
		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		public void setSDKImageDraw(Drawable draw) {
			if(sdk_image != null) {
				sdk_image.setImageDrawable(draw);
				//센터로 이동
				sdk_image.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				    @Override
				    public void onGlobalLayout() {
				        // Ensure you call it only once :
				        sdk_image.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				        setIconX();
				    }
				});
			}
		}		
		
	    /** Center Palce Position */
	    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	    private void setIconX(){
	    	
	    	if(sdk_image != null && btn_image != null) {
				sdk_image.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
				
				double oriheight 	=(double) sdk_image.getHeight();
				double measureh		=(double) sdk_image.getMeasuredHeight();
				double ratio 		=oriheight/measureh;
				double width		=(double) sdk_image.getMeasuredWidth();
				int resizeX = (int) (width * ratio);				
			
				int space = (sdk_image.getWidth()-resizeX)/2;
				int btnwidth = btn_image.getWidth();
				int resize = space + resizeX - btnwidth - 5;
				
				
				if(resize > 0 && resize < sdk_image.getWidth()){
				} else {
					resize = sdk_image.getWidth()-btnwidth;
				}

				btn_image.setX(resize);
				
				if (CURRENTSSP.endsWith("y")) { 
					btn_image.setVisibility(View.GONE);
				} else {
					btn_image.setVisibility(View.VISIBLE);
				}
			}
		}

		/**
		 * With an empty bottom text, the top text is centered vertically and the bottom line
		 * hidden; a null icon hides the icon slot.
		 */
		public void setChangeType(Drawable icon, String top, String bottom){
			LinearLayout.LayoutParams param = null;
			if (icon == null) {
				icon_layout.setVisibility(View.GONE);
				
			} else {
				Bitmap btmap = ((BitmapDrawable)icon).getBitmap();
				if (btmap != null) {
					int nw 	= btmap.getWidth();
					int nh 	= btmap.getHeight();
					int w  	= DisplayUtil.DPFromPixel(mContext, 60);
					int h  	= DisplayUtil.DPFromPixel(mContext, 60);
					
					param = new LinearLayout.LayoutParams(w, h);
					param.setMargins(5, 3, 3, 3);
					icon_layout.setLayoutParams(param);
					icon_image.setMinimumHeight(h);
					icon_image.setMinimumWidth(w);
				}
				
				icon_image.setBackgroundDrawable(icon);
				icon_layout.setVisibility(View.VISIBLE);
			}
			
			text_top.setText(top);
			if (bottom != null && bottom.length() > 0) {
				text_top.setGravity(Gravity.BOTTOM);
				text_bottom.setText(bottom);
				text_bottom.setVisibility(View.VISIBLE);
			} else {
				text_top.setGravity(Gravity.CENTER_VERTICAL);
				text_bottom.setVisibility(View.GONE);
			}
		}
		
		/**
		 * Sizes both the image and its container to w by h, then aligns the container by
		 * mLocationType.
		 */
		public void setBaseLayoutParm(int w, int h) {
			isButtonAnim = false;
			sdk_image.setLayoutParams(new RelativeLayout.LayoutParams(w, h));
			
			RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(w, h);
			
			// location type: 0 center, 1 left, 2 right
			if (mLocationType != 0) {
				switch (mLocationType) {
				case 2:
					para.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
					break;
				case 1:
					para.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
					break;
				default:
					para.addRule(RelativeLayout.CENTER_HORIZONTAL);
					break;
				}
			} else {
				para.addRule(RelativeLayout.CENTER_HORIZONTAL);
			}
			
			layout_base.setLayoutParams(para);
		}// public void setBaseLayoutParm(int w, int h) {

		/**
		 * Recycles the bitmaps the outer view shares (rotationImgBitmap and bitmap) along with
		 * this view's own images, so after this the outer view can no longer draw them.
		 */
		public void finalizeSDKView() {
			if(rotationImgBitmap != null) {
				rotationImgBitmap.recycle();
				rotationImgBitmap = null;
			}
			if(sdk_image != null) recycleBitmap(sdk_image);
			if(bitmap != null) bitmap.recycle();
			if(icon_image != null) recycleBitmap(icon_image);
			if(btn_image != null) recycleBitmap(btn_image);
		}
	}// private class SDKView extends RelativeLayout {

	/**
	 * Recycles the ImageView's bitmap and detaches the drawable callback; the drawable itself is
	 * left set on the view.
	 */
	public static void recycleBitmap(ImageView iv) {
		if(iv != null) {
			Drawable drawable = iv.getDrawable();
			if (drawable != null && drawable instanceof BitmapDrawable) {
			BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
			Bitmap bitmap = bitmapDrawable.getBitmap();
			if (bitmap != null) {
				bitmap.recycle();
				}
			}
			if (drawable != null) drawable.setCallback(null);       
		} 
	}
	
	/** Firsh level call */
	public void finalizeAdView() {
		
		if(mrelayout1 != null) mrelayout1.finalizeSDKView();
		if(mrelayout2 != null) mrelayout2.finalizeSDKView();
		
	}// finalizeAdView() {

	public RelativeLayout getImage1() {
		return image1;
	}

	public RelativeLayout getImage2() {
		return image2;
	}

	public int getM_displayWith() {
		return m_displayWith;
	}// public int getM_displayWith() {

	public int getM_displayHeight() {
		return m_displayHeight;
	}// public int getM_displayHeight() {

	public int getnBackStrech() {
		return nBackStrech;
	}// public int getnBackStrech() {

	public void setnBackStrech(int nBackStrech) {
		this.nBackStrech = nBackStrech;
	}

	/** getIsADLogo */
	public void isAdLogo(boolean flag) {
		bExitLogo = flag;
	}// public void isAdLogo(boolean flag) {

	public boolean ismIsGPSUse() {
		return mIsGPSUse;
	}// public boolean ismIsGPSUse() {

	public String getURL_TAG() {
		return URL_TAG;
	}// public String getURL_TAG() {

	/**getCANONICAL AD DIRECTORY */
	public String getCANONICAL_PATH() {
		return CANONICAL_PATH;
	}// public String getCANONICAL_PATH() {

	/**getA_publicher */
	public String getA_publisher() {
		return a_publisher;
	}// public String getA_publisher() {

	/**getA_media */
	public String getA_media() {
		return a_media;
	}// public String getA_media() {

	/**getA_section */
	public String getA_section() {
		return a_section;
	}// public String getA_section() {
	
	/** getUserGender (M: F:) */
	public String getUserGender() {
		return mUserGender;
	}// public String getUserGender() {
	
	/** setUserGender (M: F:) */
	public void setUserGender(String isGender) {
		mUserGender = isGender;
	}// public void setUserGender(String isGender) {

	/** getUserAge */
	public String getUserAge() {
		return mUserAge;
	}// public String getUserAge() {

	/** setUserAge */
	public void setUserAge(String isAge) {
		mUserAge = isAge;
	}// public void setUserAge(String isAge) {

	/** getAccount */
	public String getAccount() {
		return mUserAccount;
	}// public String getAccount() {

	/** setAccount */
	public void setAccount(String isAccount) {
		mUserAccount = isAccount;
	}// public void setAccount(String isAccount) {

	/** getMail */
	public String getMail() {
		return mUserMail;
	}// public String getMail() {

	/** setEmail */
	public void setEmail(String isEmail) {
		mUserMail = isEmail;
	}// public void setEmail(String isEmail) {

	// AD 위치정보 수집 설정
	public void setLoaction(final boolean chk) {

		new Thread(new Runnable() {
			public void run() {
				String isTest = "0";
				if (chk) {
					isTest = "1";
				}

				ShareUtil.getInstance().savePreferences(mContext, "Loaction", "Loaction", isTest);
			}
		}).start();
	}// public void setLoaction(final boolean chk) {

	// AD 애플리케이션 설치 설정
	public void setPakageInfo(final boolean chk) {
		new Thread(new Runnable() {
			public void run() {
				String isTest = "0";
				if (chk) {
					isTest = "1";
				}

				ShareUtil.getInstance().savePreferences(mContext, "Pakage", "Pakage", isTest);
			}
		}).start();
	}// public void setPakageInfo(final boolean chk) {

	public AdListner getmAdListner() {
		return mAdListner;
	}// public AdListner getmAdListner() {

	/**Set Listner */
	public void setAdListner(AdListner isAdListner) {
		if (isAdListner != null) {
			mAdListner = isAdListner;
		}
	}// public void setAdListner(AdListner isAdListner) {

	/** Finished Network Call  */
	public boolean isMfinNetWork() {
		return mfinNetWork;
	}// public boolean isMfinNetWork() {

	/**Set Animate */
	public boolean bAnimate = true;
	public void isAnimateImageBanner(boolean bAnimate) {
		this.bAnimate = bAnimate;
	} //public void isAnimateImageBanner(boolean bAnimate) {

	/**CLIENT TO SERVER SEND COMMUNICATION */
	public void SendRequest(String url, String type) {

		if (isFirst && !adInterval) {
			onFailedToReceive(-1000);
			return;
		}
		isFirst = false;
		
		if (reload == false) {
			mHandler.removeCallbacks(mRunnable);
			return;
		}//if(( reload == false)) {

		try {
			MzLog.d("\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605Banner");
			nt = new Nt(getContext(), new Handler(), false, false);
			nt.setProgressbarListener(progressbarListener);
			
			String apiurl  = url;
			ParamManager param = new ParamManager(mContext);
			apiurl += param.getParamBanner(mUserAge, mUserMail, mUserAccount, mUserGender, a_publisher, a_media, a_section, String.valueOf(media_type), type);
			
			RequestNTCommon requestBanner = new RequestBanner(getContext(), apiurl, null);
			requestBanner.setConnectionListener(bannerConnectionListener);
			nt.execute(requestBanner);

		} catch (Exception e) {
			if (mDebug ) {
				e.printStackTrace();
				MzLog.d("SendRequest() exception : " + e.toString());
			}
			onFailedToReceive(-200);
		}
	}// public void SendRequest(String url, String type) {

	/**
	 * The ImageView is made once; later calls only change the resource. The handler hides it when
	 * an image banner loads.
	 */
	public void SetDefaultImage(int image) {

		if (default_iv == null) {
			default_iv = new ImageView(mContext);
			addView(default_iv);
		}
		
		default_iv.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		default_iv.setScaleType(ImageView.ScaleType.CENTER);
		default_iv.setImageResource(image);
	}// public void SetDefaultImage(int image) {

	/** SEND IMS Res */
	private void onFailedToReceive(final int errocode) {
		if(mAdListner != null) {
			mAdListner.onFailedToReceive(this, errocode);
		} else {
			MzLog.d("mAdListner is null");
		}
	}// private void onFailedToReceive(final int errocode) {

	/** STOP SERVICE AND HANDLER */
	public void StopService() {
		
		if (isLandingGo == false){
			if (nt != null) nt.cancel(true);
		}
		if (mHandler != null) {
			mHandler.removeCallbacks(getmRunnable());
			
			if (mIsGPSUse) TraceGPS.GpsTraceStop();
		}

		isLandingGo = false;
		reload = false;
	}// public void StopService() {

	/**
	 * Wraps an image URL in a page where the image fills the width and height with no margins.
	 */
	public String creHtml(String data) {
		
		StringBuffer buffer = new StringBuffer();
		buffer.append("<HTML>");
		buffer.append("<HEAD>");
		buffer.append("</HEAD>");
		buffer.append("<body style='margin:0;padding:0;text-align:center;'>");
		buffer.append("<img width='100%' height='100%' src=\""+data+"\">" );
		buffer.append("</body>");
		buffer.append("</html>");
		String html = buffer.toString();
		return html;
	}

	public boolean ismDebug() {
		return mDebug;
	}// public boolean ismDebug() {

	public DataNTBanner getAdverInfoBean() {
		return adbean;
	}// public DataNTBanner getAdverInfoBean() {

	public void setAdverInfoBean(DataNTBanner adbean) {
		this.adbean = adbean;
	}// public void setAdverInfoBean(DataNTBanner adbean) {

	public int getMedia_type() {
		return media_type;
	}// public int getMedia_type() {

	@Override
	public void finalize() throws Throwable {
		super.finalize();
	}// public void finalize() throws Throwable {

	public void setPointLockerMode(boolean isPtLockerMode) {
		this.bPtLockeMode = isPtLockerMode;
	}// public void setPointLockerMode(boolean isPtLockerMode) {

	public boolean isUseOutClickAction() {
		return useOutClickAction;
	}// public boolean isUseOutClickAction() {

	/* key is passed to AdLinkListener on click */
	public void setUseOutClickAction(boolean b, String key) {
		useOutClickAction = b;
		outLinkTag = key;
	}// public void setUseOutClickAction(boolean b, String key) {

	/**
	 * null or empty links are ignored.
	 */
	public void Reload_ImageRequest(String link) {
		if(link == null || link.length() <= 0) return;
		getReloadImage(link);
	}// public void Reload_ImageRequest(String link) {

	/**
	 * Decodes at inSampleSize 8, so each side shrinks by 8: 800x160 becomes 100x20. The previous
	 * bitmap is recycled first, and any failure stops the service with -900.
	 */
	public void getReloadImage(final String urlStr) {

		if ( urlStr.length() > 0 ) {
			new Thread(new Runnable() {
				public void run() {
					try {
						URL url = new URL(urlStr);
						InputStream is = (InputStream) url.getContent();
						
						if(bitmap != null) {
							bitmap.recycle();
							bitmap = null;
						}
						
					    BitmapFactory.Options options = new BitmapFactory.Options();
				        options.inSampleSize = 8;
				        bitmap = BitmapFactory.decodeStream(is,null,options);
				        is.close();
						if(bitmap != null) mBannerDrawable = new BitmapDrawable(bitmap);

					} catch (Exception e) {
						StopService();
						onFailedToReceive(-900);
					}
				}
			}).start();
		}
	}// public void getReloadImage(final String urlStr) {

	public AdLinkListener getAdLinkListener() {
		return adLinkListener;
	}// public AdLinkListener getAdLinkListener() {

	public static class ICONSTYLE {
		public static final int AICON = 0;
		public static final int MICON = 1;
	}

	/**
	 * VIEW is reported when content is loaded into the web view, CLICK when a counted tap opens a
	 * link.
	 */
	public interface OnSSPAdmListener {
		void onSSpAdmState(SSPAdmState state);
	}

	public enum SSPAdmState {
		VIEW,
		CLICK
	}
	
}// public class AdView extends FrameLayout implements AdInfoKey, InterBannerKey {

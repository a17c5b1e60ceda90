/*
 * Fetches one video ad's details from an ad server and reports the media URI to a registered
 * AdPlayListener. It also sends the ad's impression and playback tracking requests. Callers set
 * the listener and call initalize first, then setCateContent, and then setAdViewCode, which starts
 * the request. movieConnectionListener parses the reply into the URI, impression and tracking
 * fields. The progress methods later each send their stored URL once through SendRequestAd_Server
 * and clear it. Any failure delivers "" to the listener instead of a URI.
 */
package com.dorretec.android.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.dorretec.android.listner.AdPlayListener;
import com.dorretec.android.network.ParamManager;
import com.dorretec.android.network.UrlManager;
import com.dorretec.android.share.InterBannerKey;
import com.dorretec.android.share.ShareUtil;
import com.brilavik.common.MZUtils;
import com.brilavik.common.MzLog;
import com.brilavik.common.network.Nt;
import com.brilavik.common.network.data.DataMovieAD;
import com.brilavik.common.network.data.DataNTMovie;
import com.brilavik.common.network.data.DataTracking;
import com.brilavik.common.network.request.OnConnectionListener;
import com.brilavik.common.network.request.RequestMovie;
import com.brilavik.common.network.request.RequestNTCommon;
import com.brilavik.common.network.request.RequestSimple;

public class AdPlayerInterface extends View implements InterBannerKey {
	/**
	 * This handler has no explicit Looper, so it binds to the thread that constructs the view.
	 * Posted deliveries run there.
	 */
	public Handler				handler					= new Handler();

	public String				mWindowID				= "";
	public String				mAppID					= "";

	public String				mVideoURI				= "";
	public String				mImps_api 				= "";
	public DataTracking 			m_start_api = null;
	public	DataTracking	m_firstq_api = null;
	public	DataTracking	m_midq_api = null;
	public	DataTracking	m_thirdq_api = null;
	public	DataTracking 	m_complete_api = null;

	public Context			mContext				= null;
	public String a_publisher = "";
	public String a_media = "";
	public String a_section = "";
	
	public String m_Cate = "";
	public String m_Cate_content = "";
	
	
	/**
	 * 결과 리스너
	 */
	public AdPlayListener	mAdListener			= null;

	/**
	 * network controller
	 */
	public Nt				nt					= null;

	/**
	 * Progress Bar Listener
	 */
	public Nt.OnProgressbarListener	progressbarListener	= new Nt.OnProgressbarListener() {

																@Override
																public void show() {
																}

																@Override
																public void hide() {
																}
															};

	public AdPlayerInterface(Context context) {
		super(context);
		mContext = context;
	}

	/**
	 * This is the single exit to the listener, and "" means no ad. With no listener set, the
	 * result is only logged and is lost.
	 */
	private void onResponseVideoURI(String strURL) {
		if (mAdListener != null) {
			mAdListener.onResponseVideoURI(this, strURL);
		} else {
			Log.e("ADSDK", "mAdListener is null");
		}
	}

	/**
	 * Video URI를 리스너로 전달한다
	 */
	private void requestVideoURI() {
		// A non-empty URI is posted and delivered later on the handler's thread. The runnable
		// reads mVideoURI when it runs, not when it is posted. An empty URI is delivered at once
		// on the calling thread.
		if (mVideoURI != null && mVideoURI.length() > 0) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					onResponseVideoURI(mVideoURI);
				}
			});
		} else {
			onResponseVideoURI("");
		}
	}

	public OnConnectionListener	movieConnectionListener	= new OnConnectionListener() {
																@Override
																public void
																		onConnection(Context context,
																				com.brilavik.common.network.request.RequestNTCommon.CONNECTION connectionType, RequestNTCommon requestObject,
																				Message msg) {
																	// Only a successful reply with at least one ad goes
																	// on, and only ad 0 is used. A failure or an empty
																	// list falls through to the "" delivery below.
																	if (connectionType == RequestNTCommon.CONNECTION.NETWORK_SUCCESS) {
																		DataNTMovie dataNTMovie = (DataNTMovie) requestObject.getResult();
																		if(dataNTMovie.adListSize() >0){
																			DataMovieAD dataMovieAD = dataNTMovie.getAd(0);
																			mVideoURI = dataMovieAD.getMediafile_src();
																			mImps_api = dataMovieAD.getImpression();
																			
																			// If an event appears more than once, the last entry
																			// wins. Unknown events are ignored. Fields are
																			// cleared first, so an event missing from this
																			// response stays null.
																			m_start_api = null;
																			m_firstq_api = null;
																			m_midq_api = null;
																			m_thirdq_api = null;
																			m_complete_api = null;
																			for(int i=0; i<dataMovieAD.trackingSize(); i++){
																				DataTracking dataTracking = dataMovieAD.getTrack(i);
																				// Event names match without regard to case, so
																				// "MIDPOINT" or "midpoint" both fill m_midq_api.
																				if( "start".equalsIgnoreCase(dataTracking.getEvent())) {
																					m_start_api = dataTracking;
																				} else if( "firstQuartile".equalsIgnoreCase(dataTracking.getEvent())) {
																					m_firstq_api = dataTracking;
																				} else if( "midpoint".equalsIgnoreCase(dataTracking.getEvent())) {
																					m_midq_api = dataTracking;
																				} else if( "thirdQuartile".equalsIgnoreCase(dataTracking.getEvent())) {
																					m_thirdq_api = dataTracking;
																				} else if( "complete".equalsIgnoreCase(dataTracking.getEvent())) {
																					m_complete_api = dataTracking;
																				}
																			}
																			
																			requestVideoURI();
																			// This return stops the success path from also
																			// sending "" to the listener below.
																			return;
																		}
																				
																	}
																	onResponseVideoURI("");
																}

																@Override
																public void
																		onInternetNotSupport(Context context,
																				RequestNTCommon requestObject, Message msg) {
																	// This path also delivers "", so the listener gets
																	// an answer even without network support.
																	onResponseVideoURI("");
																}
															};

	/**
	 * 광고 정보를 요청한다.
	 */
	
	private void SendRequestVideoInfo(String strAppID, String strWindowID) {
		// Any exception while the request is built or queued also reports "", so the listener is
		// not left waiting. The reply itself arrives later in movieConnectionListener.
		try {
			MzLog.d("\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605movie");
			// A new Nt replaces nt on each request.
			nt = new Nt(getContext(), new Handler(), false, false);
			nt.setProgressbarListener(progressbarListener);
 
			UrlManager urlManager = UrlManager.getInstance();
			String ulrSuffix = urlManager.urlVideo(mContext);
			ParamManager paramManager = new ParamManager(mContext);
			// Of the two category values, only m_Cate_content goes into the request.
			// setCateContent therefore has to run before setAdViewCode.
			String strParam = paramManager.getParamPlayer(strAppID, strWindowID, this.m_Cate_content, this.a_publisher, this.a_media, this.a_section);
			
			String url =   ulrSuffix+strParam;
			RequestNTCommon requestObject = new RequestMovie(getContext(),url, null);
			requestObject.setConnectionListener(movieConnectionListener);
			nt.execute(requestObject);
		}catch(Exception e){
			onResponseVideoURI("");
			e.printStackTrace();
		}
	}
	
	public void setAdPlayListener(AdPlayListener listener) {
		// A null listener is ignored and the previous one is kept, so passing null cannot
		// unregister.
		if (listener != null) {
			mAdListener = listener;
		}
	}
	
	/**
	 * 앱 아이디와 윈도우 아이디를 설정한다
	 * 
	 * @param strAppID
	 * 		광고 아이디
	 * @param strWindowId
	 * 		광고 번호
	 */
	public void initalize(String strAppID, String strWindowId) {
		// Both IDs must be non-empty, or neither is stored. The old values stay, and they start as
		// "".
		if (strAppID != null && strAppID.length() > 0) {
			if (strWindowId != null && strWindowId.length() > 0) {
				mWindowID = strWindowId;
				mAppID = strAppID;
			}
		}
	}
 	
	
	public void setAdViewCode(String a_publisher1 , String a_media1, String a_section1) {
		this.a_publisher = a_publisher1;
		this.a_media = a_media1;
		this.a_section = a_section1;
	
		ShareUtil.getInstance().getAdvertisingId(this.mContext);
		// When offline, "" goes to the listener at once, without any request. The IDs from
		// initalize must already be set, or empty IDs are sent.
		if (MZUtils.isOnline(mContext)) {
			SendRequestVideoInfo(mAppID, mWindowID);
		} else {
			onResponseVideoURI("");
		}
	
	}
	
	public void setCateContent( String m_Cate1, String m_Cate_content1 ) {
		this.m_Cate =  m_Cate1;
		this.m_Cate_content =  m_Cate_content1;
	}
	
	/**
	 * The impression URL is sent without the advertising ID and then set to "", so a repeat call
	 * does not resend it. The start URL is sent with the ID appended.
	 */
	public void start_chromecast() {
		
		if( this.mImps_api!= null && this.mImps_api.length() > 0 ) {
			SendRequestAd_Server( this.mImps_api ,  false);
			this.mImps_api = "";
		}
		
		
		if( this.m_start_api!= null && this.m_start_api.getEvent_traking().length() > 0 ) {
			SendRequestAd_Server( this.m_start_api.getEvent_traking() ,  true);
			this.m_start_api.setSend(true);
			// Each progress method marks its entry as sent and drops the reference. Further calls
			// do nothing until a new response fills the field again.
			this.m_start_api = null;
		}
	}
	
	public void first_chromecast() {
		if( this.m_firstq_api!= null && this.m_firstq_api.getEvent_traking().length() > 0 ) {
			SendRequestAd_Server( this.m_firstq_api.getEvent_traking() ,  true);
			this.m_firstq_api.setSend(true);
			this.m_firstq_api = null;
		}
	}
	
	public void mid_chromecast() {
		if( this.m_midq_api!= null && this.m_midq_api.getEvent_traking().length() > 0 ) {
			SendRequestAd_Server( this.m_midq_api.getEvent_traking() ,  true);
			this.m_midq_api.setSend(true);
			this.m_midq_api = null;
		}
	}
	
	public void third_chromecast() {
		if( this.m_thirdq_api!= null && this.m_thirdq_api.getEvent_traking().length() > 0 ) {
			SendRequestAd_Server( this.m_thirdq_api.getEvent_traking() ,  true);
			this.m_thirdq_api.setSend(true);
			this.m_thirdq_api = null;
		}
	}
	
	public void end_chromecast() {
		if( this.m_complete_api!= null && this.m_complete_api.getEvent_traking().length() > 0 ) {
			// Unlike start and the quartiles, the complete URL is sent without the advertising ID.
			SendRequestAd_Server( this.m_complete_api.getEvent_traking() ,  false);
			this.m_complete_api.setSend(true);
			this.m_complete_api = null;
		}
	}
	
	
	public void SendRequestAd_Server(  final String  strURL , boolean idip) {
		String url = String.valueOf(strURL);

		// The ID is joined straight onto the URL with no separator, so the tracking URL must
		// already end where the ID belongs.
		if( idip == true ) {
			url =  strURL + ShareUtil.getInstance().getAdid(this.mContext);
		}
		
		// The log shows the URL without the appended ID.
		MzLog.i("sendapi " +  strURL);
		RequestNTCommon requestObject = new RequestSimple(getContext(), url , null);
		requestObject.setConnectionListener(new OnConnectionListener() {
			@Override
			public void onConnection(Context context,
					com.brilavik.common.network.request.RequestNTCommon.CONNECTION connectionType,
					RequestNTCommon requestObject, Message msg) {
				
				// The outcome is only logged; a failed tracking request is not retried.
				if (connectionType == RequestNTCommon.CONNECTION.NETWORK_SUCCESS) {
					MzLog.d("sendapi " + strURL +" 뷰 리포트 전송 성공");
				} else {	
					MzLog.d("sendapi " + strURL +" 뷰 리포트 전송 실패");
				} 
			}
			@Override
			public void onInternetNotSupport(Context context, RequestNTCommon requestObject, Message msg) {
			}
		});
		// This also replaces nt, including an Nt still running the video request.
		nt = new Nt(getContext(), new Handler(), false, false);
		nt.setProgressbarListener(progressbarListener);
		nt.execute(requestObject);
		
		
		
	}
	
}

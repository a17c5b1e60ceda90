/*
 * Fetches a video ad description over the network, builds its own player UI inside this
 * RelativeLayout, plays the ad's media file with MediaPlayer and reports progress to the ad's
 * tracking URLs. Control runs from showAd through the advertising-id and view-code callbacks to
 * requestShowAdHandler and SendRequestVideoInfo. From there it goes to movieConnectionListener,
 * which checks the first ad and calls initView; surfaceCreated then calls playVideo, and
 * startVideoPlayback begins once prepare and a non-zero video size have both arrived. A
 * self-reposting Runnable then fires tracking and updates the labels. Results go out as integer
 * codes through onAdPlayerReceive, and every exit path ends in selfDestoryPlayer.
 */
package com.dorretec.android.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorretec.android.listner.AdVideoPlayerErrorListener;
import com.dorretec.android.listner.AdVideoPlayerListener;
import com.dorretec.android.listner.AdVideoPlayerListenerStart;
import com.dorretec.android.listner.OnScreenTouchListener;
import com.dorretec.android.network.ParamManager;
import com.dorretec.android.network.TraceGPS;
import com.dorretec.android.network.UrlManager;
import com.dorretec.android.share.AdInfoKey;
import com.dorretec.android.share.InterBannerKey;
import com.dorretec.android.share.ShareUtil;
import com.brilavik.common.MZBtnUtils;
import com.brilavik.common.MZUtils;
import com.brilavik.common.MzLog;
import com.brilavik.common.network.Nt;
import com.brilavik.common.network.data.DataMovieAD;
import com.brilavik.common.network.data.DataNTMovie;
import com.brilavik.common.network.data.DataTracking;
import com.brilavik.common.network.request.OnConnectionListener;
import com.brilavik.common.network.request.RequestMovie;
import com.brilavik.common.network.request.RequestNTCommon;
import com.brilavik.common.network.request.RequestNTCommon.CONNECTION;
import com.brilavik.common.network.request.RequestSimple;

import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.UUID;
import java.util.concurrent.Callable;

/**
 * Registers itself as the MediaPlayer and SurfaceHolder listener, so the callbacks below are
 * driven by the player and surface created in playVideo and initView; nearly all state lives in
 * public fields shared between those callbacks and the polling Runnable.
 */
public class AdVideoPlayer extends android.widget.RelativeLayout implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback,AdInfoKey, InterBannerKey
    {
	/**
	 * Media file URL copied from the first ad's mediafile_src after validation; playVideo does
	 * nothing while this is empty.
	 */
	public String mVideoURI = "";
	/**
	 * Only replaced by setVcode when the new value is non-empty, and passed into the request
	 * parameters by SendRequestVideoInfo.
	 */
	public String m_vcode="";
	/**
	 * Selects the sizing case in arrangeVideo; the default 1 gives a full-width 16:9 surface.
	 */
	public int mScreenMode = 1;
	public String m_Cate = "";
	public String m_Cate_content = "";
	public String a_publisher = "";
	public String a_media = "";
	public String a_section = "";
	public String mUserAccount = "";
	public String mUserMail = "";
	/**
	 * Skip offset in whole seconds taken from the ad's skipoffset; 0 means the ad cannot be
	 * skipped and picks the non-skippable polling Runnable in startVideoPlayback.
	 */
	public int m_nlimtSec = 0;
	public String mUserAge = "";
	public String mUserGender = "";

	public AdVideoPlayerListener mAdPlayerListner = null;
	public AdVideoPlayerErrorListener mAdPlayerErrorListner = null;
	public AdVideoPlayerListenerStart mAdPlayerStartListner = null;
	public MyPhoneStateListener phoneStateListener = null;
	/**
	 * Reason code reported again by onResume: 1 after completion, 3 after a click, 4 when a call
	 * rings, and -1 before any of these.
	 */
	public int m_nResonCode = -1;

	public MediaPlayer mMediaPlayer = null;
	/**
	 * Both this flag and the next must be true before startVideoPlayback runs, because onPrepared
	 * and onVideoSizeChanged can arrive in either order.
	 */
	public boolean mIsVideoSizeKnown = false;
	public boolean mIsVideoReadyToBePlayed = false;

	public String mclicktracking= "";
	public String mClickthrough ="";
	public String mImps_api = "";
	public ProgressBar progressbar_buffer = null;
	public SurfaceHolder holder;
	/**
	 * Used to post arrangeVideo after size, mode or configuration changes so the surface resize
	 * runs after layout.
	 */
	public Handler handler_surface = new Handler();
	/**
	 * Posts only the first tick of the polling Runnable; later ticks are reposted on mPreview, so
	 * cleanup removes the Runnable from both queues.
	 */
	public Handler mtHandler = new android.os.Handler();
	public Handler handler = new Handler();
	public TextView m_AdCount = null;

	/**
	 * The polling Runnable built in startVideoPlayback; it reposts itself every 150 ms until it is
	 * removed in doCleanUp or setPause.
	 */
	public Runnable mRunnable = null;
	/**
	 * width (1) and height (0) act as selectors for getImgSize: passing width returns the
	 * horizontal size, any other value the vertical one.
	 */
	public int width = 1;
	public int height = 0;
	/**
	 * Becomes true once playback reaches m_nlimtSec; the skip label's click needs this and
	 * mbSkipConStatus, which setloction sets when it shows the skip text.
	 */
	public boolean mbSkipStatus = false;
	public boolean mbSkipConStatus = false;
	/**
	 * Set when playback starts so a second prepare or size callback does not call
	 * startVideoPlayback again; doCleanUp clears it.
	 */
	public boolean mbStartMediaPlay = false;
	public SurfaceView mPreview;
	/**
	 * Cleared by onResume; afterwards playVideo creates no new player and startVideoPlayback
	 * starts no polling Runnable.
	 */
	public boolean misStart = true;
	public TextView m_AdClick = null;
	public TelephonyManager tm = null;
	/**
	 * Last parsed ad response; everything after parsing reads only its first ad (index 0).
	 */
	public DataNTMovie adbean = null;
	/**
	 * start_time is the last whole playback second seen by the polling Runnable; the quartile
	 * marks below are seconds computed from total_time in startVideoPlayback.
	 */
	public int start_time = 0;
	public int total_time = 0;
	public int mid_time = 0;
	public int first_time = 0;
	public int third_time = 0;

	public Handler commonHandler = new Handler()
	{
		// Runs the GPS lookup on the thread that owns this handler when the background thread in
		// common signals that GPS is enabled.
		@Override
		public void dispatchMessage(Message msg)
		{
			// tracking gps
			TraceGPS.GetDeviceLocation(mContext, false);
			super.dispatchMessage(msg);
		}
	};

	/**
	 * Stores "1" or "0" under the "Loaction" key on a new thread, so the write may not be finished
	 * when this method returns.
	 */
	public void setLoaction(boolean commit)
	{
		final boolean MCommit = commit;
		new Thread(new Runnable()
		{
			public void run()
			{
				String b_comit = "0";
				if (MCommit)
				{
					b_comit = "1";
				}
				ShareUtil.getInstance().savePreferences(mContext, "Loaction", "Loaction", b_comit);
			}
		}).start();
	}

	public AdVideoPlayer(Context context)
	{
		super(context);
		this.mContext = context;
		common(context);
	}

	public AdVideoPlayer(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.mContext = context;
		common(context);
	}

	/**
	 * Reads the GPS preference off the calling thread and posts to commonHandler only when the
	 * stored value is exactly "1".
	 */
	private void common(Context context)
	{
		mContext = context;

		// starts GPS tracking when it is enabled in the preferences
		new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				String strGPS = ShareUtil.getInstance().getIsGPS(mContext);

				if (strGPS != null && "1".equals(strGPS))
				{
					commonHandler.sendEmptyMessage(0);
				}
			}
		}).start();

	}

	public Handler requestShowAdHandler = new Handler()
	{

		// Reports -1000 when the view-code callback set adInterval to false and -100 when offline;
		// otherwise it sends start code 0 to the start listener and requests the ad.
		@Override
		public void dispatchMessage(Message msg)
		{
			if (adInterval == false)
			{
				onAdPlayerReceive(-1000);
				return;
			}
			if (MZUtils.isOnline(mContext))
			{
				onReceiveRunningStart(0);
				SendRequestVideoInfo();
			} else
			{
				onAdPlayerReceive(-100);
			}

		}

	};

	/**
	 * Set from the setAdViewCode callback in showAd just before requestShowAd runs.
	 */
	public boolean adInterval = true;

	/**
	 * Goes through requestShowAdHandler so the request starts from that handler's thread instead
	 * of inside the callback that calls this.
	 */
	private void requestShowAd()
	{
		requestShowAdHandler.sendEmptyMessage(0);
	}

	/**
	 * Ad duration in seconds, read only for ads without a skip offset; setloction shows a numeric
	 * end countdown when this is 15 or less and a fixed message otherwise.
	 */
	public int viewOver = 0;

	/**
	 * Returns a query fragment with a fresh random UUID on each call.
	 */
	public String getUniqueKey()
	{
		return "&s_key=" + UUID.randomUUID().toString();
	}

	public String getUUIDKey()
	{
		return UUID.randomUUID().toString();
	}

	public void setCateContent(String s_type, String s_content)
	{
		this.m_Cate = s_type;
		this.m_Cate_content = s_content;
	}

	public void setAccount(String s_user_id)
	{
		this.mUserAccount = s_user_id;
	}

	public String getAccount()
	{
		return mUserAccount;
	}

	public void setEmail(String s_mail)
	{
		this.mUserMail = s_mail;
	}

	public String getMail()
	{
		return mUserMail;
	}

	public void setUserAge(String s_user_id)
	{
		this.mUserAge = s_user_id;
	}

	public String getUserAge()
	{
		return mUserAge;
	}

	public void setUserGender(String s_user_id)
	{
		this.mUserGender = s_user_id;
	}

	public String getUserGender()
	{
		return mUserGender;
	}

	public void setAdViewCode(String a_publisher, String a_media, String a_section)
	{
		this.a_publisher = a_publisher;
		this.a_media = a_media;
		this.a_section = a_section;
	}

	public String getA_publisher()
	{
		return a_publisher;
	}

	public String getA_media()
	{
		return a_media;
	}

	public String getA_section()
	{
		return a_section;
	}

	public void setVcode(String m_vcode)
	{
		if (m_vcode != null && m_vcode.length() > 0)
		{
			this.m_vcode = m_vcode;
		}
	}

	/**
	 * Same pattern as setLoaction, storing "1" or "0" under the "Pakage" key on a background
	 * thread.
	 */
	public void setPakageInfo(boolean commit)
	{

		final boolean MCommit = commit;

		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				String b_comit = "0";
				if (MCommit)
				{
					b_comit = "1";
				}
				ShareUtil.getInstance().savePreferences(mContext, "Pakage", "Pakage", b_comit);
			}
		}).start();

	}

	private void onReceiveRunningStart(int code)
	{
		if (mAdPlayerStartListner != null)
		{
			mAdPlayerStartListner.onReceiveRunningStart(this, code);
		}
	}

	/**
	 * Returns whether a listener received the code. Codes sent in this class: 0 ad received, 7
	 * playback began, 1 completed, 2 skipped, -100 offline, -700 no ad, 101 no click-through, 401
	 * no media file, 100 HTTP error, -200 server failure or request exception, -800 other
	 * failures, -900 not started within 5 s, -1 setup failure, -1000 interval refused.
	 */
	private boolean onAdPlayerReceive(int code)
	{
		if (mAdPlayerListner != null)
		{
			mAdPlayerListner.onAdPlayerReceive(this, code);
			return true;
		} else
		{
			return false;
		}
	}

	public Context mContext;
	public Nt nt = null;
	/**
	 * Both callbacks are empty, so the Nt requests here show no progress UI.
	 */
	public Nt.OnProgressbarListener progressbarListener = new Nt.OnProgressbarListener()
	{
		@Override
		public void show()
		{

		}

		@Override
		public void hide()
		{

		}
	};
	
	/**
	 * Builds the request URL from the base video URL plus the targeting parameters, runs a
	 * RequestMovie through a new Nt and leaves the result to movieConnectionListener.
	 */
	private void SendRequestVideoInfo()
	{

		try
		{
			MzLog.d("\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605\u2605movie");
			String strURL = UrlManager.getInstance().urlVideo(mContext);
			
			ParamManager getUrlMp = new ParamManager(mContext);
			String mURLParam = getUrlMp.getParamVideo(mUserAge, mUserMail, mUserAccount, mUserGender, m_Cate,
					m_Cate_content, m_vcode, a_publisher, a_media, a_section, "java");
			strURL = strURL + mURLParam;

			// A new Nt is created per request and replaces the nt field; SendRequestAd_Server
			// overwrites the same field.
			nt = new Nt(mContext, new Handler(), false, false);
			nt.setProgressbarListener(progressbarListener);

			RequestNTCommon requestNTCommon = new RequestMovie(mContext, strURL, null);
			requestNTCommon.setConnectionListener(movieConnectionListener);
			nt.execute(requestNTCommon);

		} catch (Exception e)
		{
			onAdPlayerReceive(-200);
			// adbean here can only be a response from an earlier request; if one exists, its error
			// URL is pinged with [ERRORCODE] replaced by -200.
			if (adbean != null && adbean.adListSize() > 0)
			{
				DataMovieAD rowads = adbean.getAd(0);
				if (rowads.getError() != null && !"".equals(rowads.getError()))
				{
					SendRequestAd_Server(rowads.getError().replace("[ERRORCODE]", String.valueOf(-200)),
							"error : " + String.valueOf(-200));

				}
			}

		}

	}

	public OnConnectionListener movieConnectionListener = new OnConnectionListener()
	{

		@Override
		public void onInternetNotSupport(Context context, RequestNTCommon request, Message msg)
		{
			onAdPlayerReceive(-100);
		}

		@Override
		public void onConnection(Context context, CONNECTION connection, RequestNTCommon request, Message msg)
		{
			// Success with a non-null result is the only path to initView; a null result or an
			// exception from initView falls through to the -800 report at the end.
			if (connection == CONNECTION.NETWORK_SUCCESS)
			{
				DataNTMovie txxtBean = (DataNTMovie) request.getResult();
				if (txxtBean != null)
				{
					adbean = txxtBean;

					// An empty ad list reports -700 without touching the player.
					if (txxtBean.adListSize() <= 0)
					{
						onAdPlayerReceive(-700);
						return;
					} else
					{
						String strError = "";
						boolean btry = true;
						// Only the first ad is validated. Both checks run, so an ad missing both
						// URLs reports 101 and then 401, and pings its error URL twice.
						DataMovieAD rowads = txxtBean.getAd(0);

						// required fields
						if (rowads.getClickthrough() == null || "".equals(rowads.getClickthrough()))
						{
							// no click-through url
							onAdPlayerReceive(101);
							btry = false;
							strError = String.valueOf(101);
							if (rowads.getError() != null && !"".equals(rowads.getError()))
							{
								SendRequestAd_Server(rowads.getError().replace("[ERRORCODE]", strError), "error : " + strError);
							}
						}
						if (rowads.getMediafile_src() == null || "".equals(rowads.getMediafile_src()))
						{
							// no media file url
							onAdPlayerReceive(401);
							btry = false;
							strError = String.valueOf(401);
							if (rowads.getError() != null && !"".equals(rowads.getError()))
							{
								SendRequestAd_Server(rowads.getError().replace("[ERRORCODE]", strError), "error : " + strError);
							}
						}

						// Stops after the checks so that a failing ad never reaches mVideoURI or
						// initView.
						if (btry == false)
						{
							return;
						}

						mVideoURI = rowads.getMediafile_src();

						// The listener gets code 0 before the views exist; playback itself starts
						// later, from surfaceCreated.
						onAdPlayerReceive(0);
						try
						{
							initView();
							return;
						} catch (Exception e)
						{
						}
					}
				}

			} else
			{
				// Any other non-success connection value falls through to -800 below.
				if (connection == CONNECTION.NETWORK_DATA_NULL)
				{
					onAdPlayerReceive(-700);
					return;
				} else if (connection == CONNECTION.CODE_ERROR)
				{

					// HTTP CODE ERROR
					onAdPlayerReceive(100);
					return;
				} else if (connection == CONNECTION.SERVER_FAIL)
				{
					onAdPlayerReceive(-200);
					return;
				}
			}
			// unknown error
			onAdPlayerReceive(-800);

		}
	};


	public OnScreenTouchListener onScreenTouchListener;

	public void setOnScreenTouchListener(OnScreenTouchListener onScreenTouchListener)
	{
		this.onScreenTouchListener = onScreenTouchListener;
	}

	public OnScreenTouchListener getOnScreenTouchListener()
	{
		return onScreenTouchListener;
	}

	public boolean isStart = false;

	/**
	 * Builds the player views inside blayout and registers this as the surface callback, which
	 * leads to playVideo in surfaceCreated. It also reads the skip offset, listens for incoming
	 * calls and arms a 5-second watchdog. Any exception reports -1 and tears the view down.
	 */
	public void initView()
	{

		try
		{
			// blayout must be assigned before rootLayoutSetting, which sets its layout params and
			// black background.
			blayout = new RelativeLayout(mContext);
			rootLayoutSetting(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Color.BLACK);
			addView(blayout);

			mPreview = new SurfaceView(mContext);

			// listner surface
			if (getOnScreenTouchListener() != null)
			{
				// The touch listener is attached only if one was set before initView runs; setting
				// it later has no effect on this surface.
				mPreview.setOnTouchListener(new OnTouchListener()
				{

					@Override
					public boolean onTouch(View v, MotionEvent event)
					{
						return getOnScreenTouchListener().onScreenTouch(v, event);
					}
				});
			}
			LayoutParams ales = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			ales.addRule(RelativeLayout.CENTER_IN_PARENT);

			// addCallback(this) makes surfaceCreated call playVideo once the SurfaceView is
			// attached and its surface exists.
			holder = mPreview.getHolder();
			holder.addCallback(this);

			int sdkVersion = Build.VERSION.SDK_INT;

			mPreview.setFocusable(true);
			mPreview.setFocusableInTouchMode(true);
			mPreview.requestFocus();

			progressbar_buffer = new ProgressBar(mContext, null);

			LayoutParams ProgressAles = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			ProgressAles.addRule(RelativeLayout.CENTER_IN_PARENT);

			LayoutParams computerles = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			computerles.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			computerles.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			
			computerles.bottomMargin = getGapDensty(2);

			m_AdCount = new TextView(mContext);
			// Fixed ids 1 and 2 let m_AdClick's layout rule place it ABOVE m_AdCount.
			m_AdCount.setId(1);

			LinearLayout.LayoutParams AdCountles = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			m_AdCount.setLayoutParams(AdCountles);
			m_AdCount.setBackgroundColor(Color.parseColor("#99000000"));
			m_AdCount.setTextColor(Color.parseColor("#ffffff"));
			m_AdCount.setPadding(10, 0, 10, 0);
			m_AdCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextPx(2));
			m_AdCount.setShadowLayer(3, 0, 0, Color.parseColor("#000000"));
			m_AdCount.setGravity(Gravity.CENTER);
			m_AdCount.setVisibility(View.GONE);
			// Label height is the vertical image size minus 15 percent and 3 px; the multiply and
			// divide are integer, so the value is already whole before Math.round. On a 1080 px
			// device: 102 - (1530/100 + 3) = 102 - 18 = 84.
			int nImgtemp = getImgSize(height, true) - (Math.round(getImgSize(height, true) * percent / 100) + 3);

			m_AdCount.setHeight(nImgtemp);

			try
			{
				if (adbean != null)
				{
					if (adbean.adListSize() > 0)
					{
						DataMovieAD rowads = adbean.getAd(0);

						// A missing or empty skipoffset sets m_nlimtSec to 0, which selects the
						// non-skippable Runnable and the end-countdown label text.
						if (rowads.getSkipoffset() == null || "".equals(rowads.getSkipoffset()))
						{
							m_nlimtSec = 0;
						} else
						{
							m_nlimtSec = (int) ShareUtil.getInstance().getHHtoSec(rowads.getSkipoffset());
						}

						if ( m_nlimtSec > 0)
						{
							// The span runs from index 3, just after the two-character prefix and
							// space, to length-1, which leaves out the last character; with
							// m_nlimtSec 5 the text has length 5 and the span covers only the "5".
							SpannableStringBuilder sps = new SpannableStringBuilder("광고 " + m_nlimtSec + "초");
							sps.setSpan(new AbsoluteSizeSpan(getTextPx(2)), 3, sps.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							m_AdCount.append(sps);
						} else
						{
							// Only non-skippable ads record viewOver, which setloction uses to
							// choose between the numeric and the fixed end message.
							if (adbean != null)
							{
								if (rowads.getDuration().length() > 0)
								{
									viewOver = (int) ShareUtil.getInstance().getHHtoSec(rowads.getDuration());
								}
							}
						}
					}
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}

			LayoutParams prometobtnles = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			prometobtnles.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			prometobtnles.addRule(RelativeLayout.ABOVE, m_AdCount.getId());
			prometobtnles.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			// Raises the click label above the count label by two gaps plus one image height; on a
			// 1080 px device: 30 + 48 + 102 = 180 px.
			prometobtnles.bottomMargin = getGapDensty(1) + getGapDensty(2)
					+ getImgSize(height, (m_nlimtSec > 0));

			m_AdClick = new TextView(mContext);

			SpannableStringBuilder sps1 = new SpannableStringBuilder("광고정보 더보기");

			// Halves the size of the character at index 4, the space between the two words, using
			// the count label's current text size.
			sps1.setSpan(new AbsoluteSizeSpan((int)m_AdCount.getTextSize() / 2), 4, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			m_AdClick.setText(sps1);
			m_AdClick.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextPx(2));
			m_AdClick.setTypeface((Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL)));
			m_AdClick.setBackgroundColor(Color.parseColor("#99000000"));
			
			m_AdClick.setMinimumWidth(getImgSize(width, true));

			m_AdClick.setPadding(10, 0, 10, 0);
			m_AdClick.setHeight(getImgSize(height, true));
			m_AdClick.setTextColor(Color.parseColor("#f7f524"));
			m_AdClick.setGravity(Gravity.CENTER);

			// Both labels start hidden; the polling Runnable shows the click label at
			// mVclick_offset and the count label once playback has moved.
			m_AdClick.setVisibility(View.GONE);
			m_AdClick.setId(2);

			m_AdClick.setShadowLayer(3, 0, 0, Color.parseColor("#000000"));
			
			blayout.addView(mPreview, ales);
			blayout.addView(m_AdCount, computerles);
			blayout.addView(m_AdClick, prometobtnles);
			blayout.addView(progressbar_buffer, ProgressAles);

			m_AdClick.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The click passes through MZBtnUtils.setDelayClick before adClick sends click
					// tracking and opens the click-through URL.
					MZBtnUtils.setDelayClick(new Callable<Boolean>()
					{
						@Override
						public Boolean call() throws Exception
						{
							adClick();
							return true;
						}
					});

				}
			});

			m_AdCount.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Taps on the count label do nothing until the skip point is reached and the
					// skip text has been shown.
					if (mbSkipStatus && mbSkipConStatus)
					{
						MZBtnUtils.setDelayClick(new Callable<Boolean>()
						{
							@Override
							public Boolean call() throws Exception
							{
								adCount();
								return true;
							}
						});
					}
				};
			});

			// watch incoming calls
			phoneStateListener = new MyPhoneStateListener();

			try
			{
				// A missing telephony service only loses the ringing reason code; the exception is
				// logged and setup continues.
				tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
				tm.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
			} catch (Exception e)
			{
				e.printStackTrace();
			}

			if (adbean == null)
			{
				onAdPlayerReceive(-1);
				selfDestoryPlayer();
			}

			// gives up if playback has not started after 5 seconds
			handlerErr.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					// Watchdog: after 5000 ms, a player that exists, is not playing and has not
					// buffered to 100 percent reports -900 and tears down; if the player was
					// already released, nothing happens.
					if (mMediaPlayer != null)
					{
						if (!mMediaPlayer.isPlaying() && Buffper != 100)
						{
							onAdPlayerReceive(-900);
							selfDestoryPlayer();
						}
					}

				}
			}, 5000);

		} catch (Exception e)
		{
			e.printStackTrace();

			onAdPlayerReceive(-1);
			selfDestoryPlayer();
		}
	}

	/**
	 * Last buffering percentage from onBufferingUpdate, read only by the watchdog in initView.
	 */
	public int Buffper = 0;

	/**
	 * Below KITKAT this returns a plain MediaPlayer. Otherwise it uses reflection to build an
	 * android.media.SubtitleController, give its private mHandler a Handler on the calling thread
	 * and attach it with setSubtitleAnchor. Any reflection failure is logged and the plain player
	 * is still returned.
	 */
	public static MediaPlayer getMediaPlayer(Context context)
	{

		MediaPlayer player = new MediaPlayer();
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
		{
			return player;
		}
		try
		{
			Class<?> mediaTimeProviderClass = Class.forName("android.media.MediaTimeProvider");
			Class<?> subtitleControllerClass = Class.forName("android.media.SubtitleController");
			Class<?> subtitleControllerAnchorClass = Class.forName("android.media.SubtitleController$Anchor");
			Class<?> subtitleControllerListenerClass = Class.forName("android.media.SubtitleController$Listener");
			Constructor<?> subtitleControllerConstructor = subtitleControllerClass.getConstructor(Context.class,
					mediaTimeProviderClass, subtitleControllerListenerClass);
			// The time provider and listener arguments are passed as null; only the Context is
			// supplied.
			Object subtitleInstance = subtitleControllerConstructor.newInstance(context, null, null);

			Field f = subtitleControllerClass.getDeclaredField("mHandler");
			f.setAccessible(true);
			try
			{
				f.set(subtitleInstance, new Handler());
			} catch (IllegalAccessException e)
			{
				// If the field cannot be written, the player is returned without the subtitle
				// anchor; the finally block still restores accessibility.
				return player;
			} finally
			{
				f.setAccessible(false);
			}

			Method setsubtitleanchor = player.getClass().getMethod("setSubtitleAnchor", subtitleControllerClass,
					subtitleControllerAnchorClass);
			setsubtitleanchor.invoke(player, subtitleInstance, null);
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		return player;
	}

	/**
	 * Picks the smaller of the rounded height and width ratios, so the decoded image stays at
	 * least as large as requested in both dimensions. Example: 1000x2000 source, 500x500 request
	 * gives heightRatio 2 and widthRatio 4, so 2.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight)
	{
		int outHeight = options.outHeight;
		int outWidth = options.outWidth;
		int inSampleSize = 1;

		if (outHeight > reqHeight || outWidth > reqWidth)
		{
			int heightRatio = Math.round((float) outHeight / reqHeight);
			int widthRatio = Math.round((float) outWidth / reqWidth);
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}

		return inSampleSize;
	}

	/**
	 * Decodes click_icon.png from assets as if authored at 160 dpi and scales it to the device's
	 * densityDpi (twice the size at 320); returns null if the asset cannot be read.
	 */
	public Drawable getCountImage(int type)
	{
		AssetManager assets = mContext.getAssets();
		BitmapDrawable drawable = null;
		try
		{
			InputStream stream = assets.open("click_icon.png");
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inDensity = 160;
			options.inTargetDensity = mContext.getResources().getDisplayMetrics().densityDpi;
			options.inScaled = true;
			Bitmap bitmap = BitmapFactory.decodeStream(stream, null, options);
			drawable = new BitmapDrawable(bitmap);
			stream.close();
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		return drawable;
	}

	private void rootLayoutSetting(int width, int height, int color)
	{
		LayoutParams param = new LayoutParams(width, height);
		blayout.setLayoutParams(param);
		blayout.setBackgroundColor(color);
	}

	public RelativeLayout blayout;

	/**
	 * Starts by tearing down any earlier player through finalize. When online, it fetches the
	 * advertising id and then runs setAdViewCode, whose completion stores adInterval and posts the
	 * ad request.
	 */
	public void showAd()
	{
		finalize();
		if (!MZUtils.isOnline(getContext()))
		{
			onAdPlayerReceive(-100);
			return;
		}

		ShareUtil.getInstance().getAdvertisingIdForResult(new Handler(), getContext(), new ShareUtil.OnAdvertisingIdListener() {
			@Override
			public void onAdvertisingId(String adsId) {
				ShareUtil.getInstance().setAdViewCode(mContext, a_publisher, a_media,a_section, 3, 2, "java", new ShareUtil.AdViewCodeCompleteListener()
				{
					@Override
					public void AdViewCodeComplete(boolean _adInterval)
					{
						adInterval = _adInterval;
						requestShowAd();
					}
				});
			}
		});

	}

	/**
	 * Hides the spinner, applies the screen mode and starts the player. It then reads the first
	 * ad's tracking entries, click data and impression URL, computes the quartile marks and sends
	 * the impression. Last, it starts one of the two polling Runnables. An exception in the first
	 * part reports -800 and tears down.
	 */
	private void startVideoPlayback()
	{

		MzLog.datalog("startVideoPlayback method");

		try
		{
			if (progressbar_buffer != null)
			{
				progressbar_buffer.setVisibility(View.GONE);
			}
			setVideoMode(mScreenMode);

			mMediaPlayer.start();

			if (adbean.adListSize() > 0)
			{
				DataMovieAD rowads = adbean.getAd(0);
				// Entries are matched by event name, ignoring case; if two entries share a name,
				// the later one replaces the earlier.
				for (int k = 0; k < rowads.trackingSize(); k++)
				{
					DataTracking tracking_info = rowads.getTrack(k);
					if ("start".equalsIgnoreCase(tracking_info.getEvent()))
					{
						m_start_api = tracking_info;
					} else if ("firstQuartile".equalsIgnoreCase(tracking_info.getEvent()))
					{
						m_firstq_api = tracking_info;
					} else if ("midpoint".equalsIgnoreCase(tracking_info.getEvent()))
					{
						m_midq_api = tracking_info;
					} else if ("thirdQuartile".equalsIgnoreCase(tracking_info.getEvent()))
					{
						m_thirdq_api = tracking_info;
					} else if ("complete".equalsIgnoreCase(tracking_info.getEvent()))
					{
						m_complete_api = tracking_info;
					} else if ("skip".equalsIgnoreCase(tracking_info.getEvent()))
					{
						m_skip_api = tracking_info;
					}
				}

				mClickthrough = rowads.getClickthrough();

				try
				{
					// A missing or unparsable offset leaves mVclick_offset at 0, so the click
					// label appears on the first tick.
					mVclick_offset = (int) ShareUtil.getInstance().getHHtoSec(rowads.getOffset());
				} catch (Exception e)
				{
					mVclick_offset = 0;
				}

				try
				{
					mclicktracking = rowads.getClicktracking();
				} catch (Exception e)
				{
					mclicktracking = "";
				}

				mImps_api = rowads.getImpression();
			}

			// Duration is truncated to whole seconds; e.g. 30500 ms gives 30, so mid_time 15,
			// first_time 7 and third_time 22.
			total_time = mMediaPlayer.getDuration();
			total_time = total_time / 1000;

			start_time = 0;

			mid_time = total_time / 2;

			first_time = (total_time / 2) / 2;
			third_time = first_time + mid_time;

			mbStartMediaPlay = true;
			if (mImps_api != null && mImps_api.length() > 0)
			{
				SendRequestAd_Server(mImps_api, "Imps_api");
			}

		} catch (Exception e)
		{
			onAdPlayerReceive(-800);
			selfDestoryPlayer();
		}

		// Skippable ads need a positive skip offset, and misStart must still be true, i.e.
		// onResume has not run.
		if (m_nlimtSec > 0 && misStart)
		{
			// skippable ad
			mRunnable = new Runnable()
			{
				// Each tick reads the position in whole seconds and sends the started callbacks
				// once. It fires tracking on each new second, reveals the labels and updates the
				// countdown or skip text. It then reposts itself after 150 ms on mPreview.
				public void run()
				{
					int currentPosition = 0;

					if (mMediaPlayer != null)
					{

						try
						{
							currentPosition = mMediaPlayer.getCurrentPosition();
							currentPosition = currentPosition / 1000;

							// Playback-began code 7, start code 1 and the duration in ms are sent
							// only once per instance, guarded by sendCallback.
							if (!sendCallback && mMediaPlayer.getCurrentPosition() > 0)
							{
								onAdPlayerReceive(7);
								onReceiveRunningStart(1);
								if (mAdPlayerListner != null)
								{
									mAdPlayerListner.onAdPlayerDurationReceive(AdVideoPlayer.this, mMediaPlayer.getDuration());
								}
								sendCallback = true;
							}

							// Tracking runs once per change of whole second; the initView flag
							// lets the first tick at second 0 also run it, so marks that compute
							// to 0 on very short ads still fire.
							if (currentPosition != start_time)
							{
								start_time = currentPosition;
								sendVastApi(start_time);
							} else
							{
								if (!initView)
								{
									initView = true;
									sendVastApi(currentPosition);
								}
							}

							if (currentPosition >= mVclick_offset)
							{
								m_AdClick.setVisibility(View.VISIBLE);
							}

							if (mMediaPlayer.getCurrentPosition() > 0)
							{
								m_AdCount.setVisibility(View.VISIBLE);
							}

							// Once the skip point is reached, setloction receives 0 and, with
							// mbSkipStatus set, shows the skip text instead of a number.
							if (currentPosition >= m_nlimtSec)
							{
								mbSkipStatus = true;

								if (m_AdCount != null)
								{
									setloction(getOrientations(mContext), 0);
								}

								mPreview.removeCallbacks(mRunnable);
								mPreview.postDelayed(mRunnable, 150);
							} else
							{
								if (m_nlimtSec > currentPosition)
								{
									// Remaining seconds until skipping is allowed; with m_nlimtSec
									// 5 at second 2 the label shows 3.
									int nSkipcurrentPosition = m_nlimtSec - currentPosition;

									if (m_AdCount != null)
									{
										if (!mbSkipStatus)
										{
											setloction(getOrientations(mContext), nSkipcurrentPosition);
										}
									}
								}

								mPreview.removeCallbacks(mRunnable);
								mPreview.postDelayed(mRunnable, 150);
							}

						} catch (Exception e)
						{
							e.printStackTrace();
						}

					}

				}
			};

			mtHandler.postDelayed(mRunnable, 200);

		} else if (misStart)
		{
			// non-skippable ad
			mRunnable = new Runnable()
			{
				// Same tracking and label logic without a skip countdown. With m_nlimtSec at 0,
				// the skip condition is already true on the first tick, so the count label
				// immediately shows the end message.
				public void run()
				{
					int currentPosition = 0;
					if (mMediaPlayer != null)
					{
						try
						{
							currentPosition = mMediaPlayer.getCurrentPosition();
							currentPosition = currentPosition / 1000;

							if (!sendCallback && mMediaPlayer.getCurrentPosition() > 0)
							{
								onAdPlayerReceive(7);
								if (mAdPlayerListner != null)
								{
									mAdPlayerListner.onAdPlayerDurationReceive(AdVideoPlayer.this, mMediaPlayer.getDuration());
								}
								sendCallback = true;
							}

							if (currentPosition != start_time)
							{
								start_time = currentPosition;
								sendVastApi(start_time);
							} else
							{
								if (!initView)
								{
									initView = true;
									sendVastApi(currentPosition);
								}
							}

							if (currentPosition >= mVclick_offset)
							{
								m_AdClick.setVisibility(View.VISIBLE);
							}

							if (currentPosition >= m_nlimtSec)
							{
								mbSkipStatus = true;
								m_AdCount.setVisibility(View.VISIBLE);

								if (m_AdCount != null)
								{
									setloction(getOrientations(mContext), 0);
								}
							}

							// Both branches repost the same way, so the Runnable keeps polling
							// whatever the position.
							if (currentPosition > 0)
							{
								mPreview.removeCallbacks(mRunnable);
								mPreview.postDelayed(mRunnable, 150);
							} else
							{
								mPreview.removeCallbacks(mRunnable);
								mPreview.postDelayed(mRunnable, 150);
							}

						} catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				}
			};

			mtHandler.postDelayed(mRunnable, 200);

		}

	}

	/**
	 * Resetting the three flags lets a later prepare start playback again; the Runnable is removed
	 * from both queues because the first tick and later ticks are posted on different handlers.
	 */
	private void doCleanUp()
	{
		mIsVideoReadyToBePlayed = false;
		mbStartMediaPlay = false;
		mIsVideoSizeKnown = false;

		if (mPreview != null && mRunnable != null)
		{
			mPreview.removeCallbacks(mRunnable);
		}

		if (mtHandler != null)
		{
			if (mRunnable != null)
			{
				mtHandler.removeCallbacks(mRunnable);
			}
		}
	}

	@Override
	public void onDetachedFromWindow()
	{
		// Releases the player and stops polling when the view leaves the window, then hides both
		// labels.
		finalize();
		finalizeimage();
		super.onDetachedFromWindow();
	}

	@Override
	public void finalize()
	{
		releaseMediaPlayer();
		doCleanUp();

		if (tm != null && phoneStateListener != null)
		{
			tm.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		}
	}

	public void finalizeimage()
	{
		if (m_AdCount != null)
		{
			m_AdCount.setVisibility(View.GONE);
		}
		if (m_AdClick != null)
		{
			m_AdClick.setVisibility(View.GONE);
		}
	}

	/**
	 * Nulling the field after release makes every later null check treat the player as gone.
	 */
	private void releaseMediaPlayer()
	{
		try
		{
			if (mMediaPlayer != null)
			{
				mMediaPlayer.reset();
				mMediaPlayer.release();
				mMediaPlayer = null;
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent)
	{
		Buffper = percent;

	}

	/**
	 * Records reason 1 and sends the complete tracking. It then flushes the remaining checked
	 * tracking entries through progressSend(true), reports 1 and tears down.
	 */
	@Override
	public void onCompletion(MediaPlayer arg0)
	{
		m_nResonCode = 1;
		if (m_complete_api != null)
		{
			if (m_complete_api.getEvent_traking() != null && !"".equals(m_complete_api.getEvent_traking()))
			{
				SendRequestAd_Server(m_complete_api.getEvent_traking(), m_complete_api.getEvent());
				m_complete_api.setSend(true);
			}
		}

		progressSend(true);
		onAdPlayerReceive(1);
		selfDestoryPlayer();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		// Waits 1000 ms before resizing, and checks again that the holder and player still exist,
		// since teardown may happen in between.
		if (holder != null && mMediaPlayer != null)
		{
			handler_surface.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					if (holder != null && mMediaPlayer != null)
					{
						arrangeVideo();
					}
				}
			}, 1000);
		}
	}

	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		// Posted rather than called directly, so arrangeVideo runs after the current layout pass.
		if (holder != null && mMediaPlayer != null)
		{
			handler_surface.post(new Runnable()
			{
				@Override
				public void run()
				{
					arrangeVideo();
				}
			});
		}
	}

	@Override
	public boolean onError(MediaPlayer arg0, int arg1, int arg2)
	{
		// The raw what/extra values go to the error listener; no code goes to the main listener
		// before the teardown.
		if (mAdPlayerErrorListner != null)
		{
			mAdPlayerErrorListner.onError(arg0, arg1, arg2);
		}

		selfDestoryPlayer();

		return false;
	}

	@Override
	public void onPrepared(MediaPlayer mp)
	{
		// Playback starts here only if the video size is already known; otherwise
		// onVideoSizeChanged starts it.
		mIsVideoReadyToBePlayed = true;
		if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown)
		{
			if (!mbStartMediaPlay)
			{
				startVideoPlayback();
			}
		}

	}

	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height)
	{
		// Zero sizes do not count as known, so playback waits for a later callback with real
		// dimensions.
		if (width == 0 || height == 0)
		{
			return;

		}

		mIsVideoSizeKnown = true;
		if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown)
		{
			if (!mbStartMediaPlay)
			{
				startVideoPlayback();
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k)
	{

	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceholder)
	{
		// Only creates playback when no player exists, so a surface that is re-created while a
		// player exists does not restart the ad.
		if (surfaceholder != null && mMediaPlayer == null)
		{
			playVideo();
		}

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceholder)
	{

	}

	/**
	 * sendCallback and initView are set once per instance; doCleanUp does not reset them.
	 */
	public boolean sendCallback = false;
	public boolean initView = false;
	public Handler handlerErr = new Handler();

	public void playVideo()
	{
		// Requires a media URL; doCleanUp first clears the start flags and any pending polling.
		// When misStart is false, no player is created, and without an existing player the call
		// ends in the catch with -800.
		if (mVideoURI != null && mVideoURI.length() > 0)
		{
			doCleanUp();
			try
			{
				if (mMediaPlayer == null && misStart)
				{
					mMediaPlayer = getMediaPlayer(mContext);
				}
				
				mPreview.setVisibility(View.VISIBLE);

				mMediaPlayer.setDataSource(mVideoURI.trim());
				mMediaPlayer.setDisplay(holder);
				mMediaPlayer.prepareAsync();
				mMediaPlayer.setOnBufferingUpdateListener(this);
				mMediaPlayer.setOnCompletionListener(this);
				mMediaPlayer.setOnPreparedListener(this);
				mMediaPlayer.setOnErrorListener(this);
				mMediaPlayer.setOnVideoSizeChangedListener(this);
				mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mMediaPlayer.setScreenOnWhilePlaying(true);
			} catch (Exception e)
			{
				onAdPlayerReceive(-800);
				selfDestoryPlayer();
			}
		}
	}

	public boolean isPlaying()
	{
		if (mMediaPlayer != null)
		{
			return mMediaPlayer.isPlaying();
		}

		return false;
	}

	/**
	 * Position in milliseconds, or -1 when no player exists or the call throws.
	 */
	public int getVideoCurrentDuration()
	{
		int temp = -1;
		try
		{
			if (mMediaPlayer != null)
			{
				temp = mMediaPlayer.getCurrentPosition();
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		return temp;

	}

	/**
	 * Leaving the screen tears the ad down instead of pausing it.
	 */
	public void onPause()
	{
		if (mMediaPlayer != null)
		{
			selfDestoryPlayer();
		}
	}

	/**
	 * Clears misStart so no new polling starts, then repeats the last reason code; e.g. after a
	 * call rang during playback, the listener receives 4.
	 */
	public void onResume()
	{
		misStart = false;
		onAdPlayerReceive(m_nResonCode);

	}

	/**
	 * Detaches this view from its parent first, then releases the player and hides the labels
	 * through setfinish.
	 */
	public void selfDestoryPlayer()
	{

		try
		{
			if ((ViewGroup) getParent() != null)
			{
				((ViewGroup) getParent()).removeView(this);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		setfinish();
	}

	/**
	 * Stores the mode even without a player; the resize is posted only when a holder and player
	 * already exist.
	 */
	public void setVideoMode(int screenMode)
	{
		mScreenMode = screenMode;

		if (holder != null && mMediaPlayer != null)
		{
			handler_surface.post(new Runnable()
			{
				@Override
				public void run()
				{
					arrangeVideo();
				}
			});
		}

	}

	/**
	 * Sizes the surface buffer from the view width and mode, using integer division: at viewWidth
	 * 1080, mode 1 gives 1080/16*9 = 67*9 = 603 and mode 0 gives 1080/4*3 = 810. Mode 3 uses 4:3
	 * only when the video is larger than the view in both dimensions and the native size
	 * otherwise; mode 2 fills the view; other modes give 0x0.
	 */
	public void arrangeVideo()
	{
		if (mMediaPlayer == null)
		{
			return;
		}

		try
		{
			int videoWidth = mMediaPlayer.getVideoWidth();
			int videoHeight = mMediaPlayer.getVideoHeight();

			int viewWidth = getWidth();
			int viewHeight = getHeight();

			int newWidth;
			int newHeight;

			switch (mScreenMode)
			{
				case 0:
					newWidth = viewWidth;
					newHeight = viewWidth / 4 * 3; // 4:3
					break;

				case 1:
					newWidth = viewWidth;
					newHeight = viewWidth / 16 * 9; // 16:9
					break;

				case 3:
					if (videoWidth > viewWidth && videoHeight > viewHeight)
					{
						newWidth = viewWidth; // 4:3
						newHeight = viewWidth / 4 * 3;
					} else
					{
						newWidth = videoWidth;
						newHeight = videoHeight;
					}
					break;

				case 2:
					newWidth = viewWidth;
					newHeight = viewHeight;
					break;

				default:
					newWidth = 0;
					newHeight = 0;
			}

			if (holder != null)
			{
				holder.setFixedSize(newWidth, newHeight);
			}

		} catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Null is ignored here and by the error setter, so a listener cannot be cleared through them;
	 * the start-listener setter does accept null.
	 */
	public void setAdVideoPlayerListner(AdVideoPlayerListener listener)
	{
		if (listener != null)
		{
			mAdPlayerListner = listener;
		}
	}

	public void setAdVideoPlayerStartListner(AdVideoPlayerListenerStart listener)
	{
		mAdPlayerStartListner = listener;
	}

	public void setAdVideoPlayerErrorListner(AdVideoPlayerErrorListener listener)
	{
		if (listener != null)
		{
			mAdPlayerErrorListner = listener;
		}
	}

	public void onBackPressed()
	{
		if (mMediaPlayer != null)
		{
			selfDestoryPlayer();
		}

	}

	/**
	 * The GPS trace is stopped only when a player still exists.
	 */
	public void onDestory()
	{
		if (mMediaPlayer != null)
		{
			TraceGPS.GpsTraceStop();

			selfDestoryPlayer();
		}
	}

	/**
	 * Sends skip code 2 and the skip tracking URL, then tears the ad down.
	 */
	private void adCount()
	{

		// skip button
		onAdPlayerReceive(2);
		if (m_skip_api != null)
		{
			if (m_skip_api.getEvent_traking() != null && !"".equals(m_skip_api.getEvent_traking()))
			{
				SendRequestAd_Server(m_skip_api.getEvent_traking(), m_skip_api.getEvent());
				m_skip_api.setSend(true);
			}
		}

		selfDestoryPlayer();

	}

	/**
	 * Only the ringing state is handled, setting reason code 4 for onResume to report.
	 */
	public class MyPhoneStateListener extends PhoneStateListener
	{
		@Override
		public void onCallStateChanged(int state, String incomingNumber)
		{

			switch (state)
			{
				case TelephonyManager.CALL_STATE_RINGING:
					m_nResonCode = 4;

				break;
			}
		}
	}

	/**
	 * Current whole second, or m_nlimtSec when no player exists or playback is still in its first
	 * second.
	 */
	public int getPlayerSecond()
	{
		int temp = 0;
		if (mMediaPlayer != null)
		{
			temp = mMediaPlayer.getCurrentPosition() / 1000;
		}

		if (temp > 0)
		{
			return temp;
		} else
		{
			return m_nlimtSec;
		}
	}

	public void setPause()
	{
		// Pausing removes only the ticks queued on mPreview, so labels and tracking stop while
		// paused.
		if (mMediaPlayer != null)
		{
			mMediaPlayer.pause();

			if (mRunnable != null && mPreview != null)
			{
				mPreview.removeCallbacks(mRunnable);
			}
		}
	}

	public void setRestart()
	{
		// Resumes the player and restarts polling after 150 ms.
		if (mMediaPlayer != null)
		{
			mMediaPlayer.start();
			if (mRunnable != null && mPreview != null)
			{
				mPreview.removeCallbacks(mRunnable);
				mPreview.postDelayed(mRunnable, 150);
			}

		}
	}

	// tracking events sent during playback
	public DataTracking m_start_api = null;
	/**
	 * Filled from the first ad's tracking list by event name in startVideoPlayback; null when that
	 * event is absent.
	 */
	public DataTracking m_firstq_api = null;
	public DataTracking m_midq_api = null;
	public DataTracking m_thirdq_api = null;
	public DataTracking m_complete_api = null;
	public DataTracking m_skip_api = null;

	/**
	 * Compares start_time, the current whole second, with the marks: start at second 1 and the
	 * quartiles at their computed seconds. For total_time 3: mid 1, first 0, third 1, so start,
	 * midpoint and thirdQuartile fire at second 1. It then checks progress offsets through
	 * progressSend(false).
	 */
	private void sendVastApi(int time)
	{

		if (start_time == 1)
		{

			if (m_start_api != null)
			{
				if (m_start_api.getEvent_traking() != null && !"".equals(m_start_api.getEvent_traking()))
				{
					SendRequestAd_Server(m_start_api.getEvent_traking(), m_start_api.getEvent());
					m_start_api.setSend(true);
				}
			}
		}

		if (first_time == start_time)
		{

			if (m_firstq_api != null)
			{
				if (m_firstq_api.getEvent_traking() != null && !"".equals(m_firstq_api.getEvent_traking()))
				{
					SendRequestAd_Server(m_firstq_api.getEvent_traking(), m_firstq_api.getEvent());
					m_firstq_api.setSend(true);
				}
			}
		}

		if (mid_time == start_time)
		{

			if (m_midq_api != null)
			{
				if (m_midq_api.getEvent_traking() != null && !"".equals(m_midq_api.getEvent_traking()))
				{
					SendRequestAd_Server(m_midq_api.getEvent_traking(), m_midq_api.getEvent());
					m_midq_api.setSend(true);
				}
			}
		}

		if (third_time == start_time)
		{

			if (m_thirdq_api != null)
			{
				if (m_thirdq_api.getEvent_traking() != null && !"".equals(m_thirdq_api.getEvent_traking()))
				{
					SendRequestAd_Server(m_thirdq_api.getEvent_traking(), m_thirdq_api.getEvent());
					m_thirdq_api.setSend(true);
				}
			}
		}

		progressSend(false);
	}

	private void adClick()
	{
		// Click tracking and the browser launch run before reason code 3 is recorded.
		AdClickOption();

		m_nResonCode = 3;

	}

	// sends the click tracking and opens the click-through url
	private void AdClickOption()
	{

		// The click-tracking URL is pinged even when no click-through URL exists.
		if (mclicktracking != null && mclicktracking.length() > 0)
		{
			SendRequestAd_Server(mclicktracking, "mclicktracking");
		}

		if (mClickthrough != null && mClickthrough.length() > 0)
		{
			try
			{
				playSoundEffect(SoundEffectConstants.CLICK);

				// FLAG_ACTIVITY_NEW_TASK lets the intent start from a Context that is not an
				// Activity.
				new Thread(new Runnable()
				{
					public void run()
					{
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mClickthrough));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						mContext.startActivity(intent);

					}
				}).start();

			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Seconds of playback before the click label is shown.
	 */
	public int mVclick_offset = 0;

	/**
	 * Sends the URL through a new Nt. The label travels in msg.obj and is only logged on success
	 * or failure, so callers get no result and nothing is retried.
	 */
	public void SendRequestAd_Server(String url, String string)
	{
		MzLog.i("sendapi -> api type : " + string + " / total time : " + total_time + " / time : " + start_time);

		final Message msg = new Message();
		msg.obj = string;

		RequestNTCommon request = new RequestSimple(getContext(), url, msg);
		request.setConnectionListener(new OnConnectionListener() {
			@Override
			public void onInternetNotSupport(Context context, RequestNTCommon request, Message msg) {

			}
			@Override
			public void onConnection(Context context, CONNECTION connection, RequestNTCommon request, Message msg) {
				String callback = String.valueOf(msg.obj);
				if (connection == CONNECTION.NETWORK_SUCCESS) {
					MzLog.d("sendapi 뷰 리포트 전송 성공" + " ( " + callback + " )");
				} else {
					MzLog.d("sendapi 뷰 리포트 전송 실패" + " ( " + callback + " )");
				}
			}
		});
		nt = new Nt(getContext(), new Handler(), false, false);
		nt.setProgressbarListener(progressbarListener);

		nt.execute(request);
	}

	/**
	 * Scale percentage for label sizes: 15 here, and 5 or 8 where setloction subtracts 10 or 7.
	 */
	public int percent = 15;

	/**
	 * Entries already marked sent are skipped. With logic true (completion) it sends every entry
	 * flagged by isCheck. With false it sends progress entries whose offset in seconds equals
	 * start_time. Both paths mark the entry sent, so each is sent at most once.
	 */
	private void progressSend(boolean logic)
	{

		if (adbean.adListSize() > 0)
		{
			DataMovieAD rowads = adbean.getAd(0);

			int nSize = rowads.trackingSize();
			if (nSize > 0)
			{
				for (int i = 0; i < nSize; i++)
				{
					DataTracking tracking_info = rowads.getTrack(i);

					if (tracking_info.isSend())
					{
						continue;
					}

					if (logic)
					{
						// on completion, send everything still checked
						if (tracking_info.isCheck())
						{
							SendRequestAd_Server(tracking_info.getEvent_traking(), "All checking send : " + tracking_info.getEvent());

							tracking_info.setSend(true);
						}
					} else
					{
						if ("progress".equalsIgnoreCase(tracking_info.getEvent()))
						{

							long offset = ShareUtil.getInstance().getHHtoSec(tracking_info.getOffset());

							if (start_time == (int) offset)
							{
								SendRequestAd_Server(tracking_info.getEvent_traking(), tracking_info.getEvent() + " /offet :" + offset);
								tracking_info.setSend(true);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * devicePx comes from getDevicePx and is matched exactly against 320, 800, 720, 1080 and 1440;
	 * skip picks the narrower label widths. Other values fall through the sequential checks below:
	 * 1200 ends at 336/102, a value of 320 or less returns 0. Passing width (1) returns the width
	 * value, anything else the height value.
	 */
	public int getImgSize(int i, boolean skip)
	{
		int devicePx = getDevicePx();
		int returnStrInt = 0;
		switch (devicePx)
		{
			case 320:
				if (skip)
				{
					if (i == width)
					{
						return 116;
					} else
					{
						return 44;
					}
				} else
				{
					if (i == width)
					{
						return 216;
					} else
					{
						return 44;
					}
				}

			case 800:
				if (skip)
				{
					if (i == width)
					{
						return 175;
					} else
					{
						return 52;
					}
				} else
				{
					if (i == width)
					{
						return 314;
					} else
					{
						return 52;
					}
				}

			case 720:

				if (skip)
				{
					if (i == width)
					{
						return 252;
					} else
					{
						return 76;
					}
				} else
				{
					if (i == width)
					{
						return 486;
					} else
					{
						return 76;
					}
				}

			case 1080:

				if (skip)
				{
					if (i == width)
					{
						return 336;
					} else
					{
						return 102;
					}
				} else
				{
					if (i == width)
					{
						return 606;
					} else
					{
						return 102;
					}
				}
			case 1440:

				if (skip)
				{
					if (i == width)
					{
						return 446;
					} else
					{
						return 142;
					}
				} else
				{
					if (i == width)
					{
						return 886;
					} else
					{
						return 142;
					}
				}

			default:
				// the later checks override the earlier ones
				if (devicePx > 320)
				{
					if (skip)
					{
						returnStrInt = (i == width) ? 116 : 44;
					} else
					{
						returnStrInt = (i == width) ? 216 : 44;
					}
				}
				if (devicePx > 800)
				{
					if (skip)
					{
						returnStrInt = (i == width) ? 175 : 52;
					} else
					{
						returnStrInt = (i == width) ? 314 : 52;
					}
				}
				if (devicePx > 720)
				{
					if (skip)
					{
						returnStrInt = (i == width) ? 252 : 76;
					} else
					{
						returnStrInt = (i == width) ? 486 : 76;
					}
				}
				if (devicePx > 1080)
				{
					if (skip)
					{
						returnStrInt = (i == width) ? 336 : 102;
					} else
					{
						returnStrInt = (i == width) ? 606 : 102;
					}
				}
				if (devicePx > 1440)
				{
					if (skip)
					{
						returnStrInt = (i == width) ? 446 : 142;
					} else
					{
						returnStrInt = (i == width) ? 886 : 142;
					}
				}
			break;
		}
		return returnStrInt;
	}

	/**
	 * Returns 10 px for low, medium and high densities, 16 for xhigh, and 20 for any other
	 * densityDpi.
	 */
	public int getGapDensty()
	{
		int nLen = 20;
		switch (mContext.getResources().getDisplayMetrics().densityDpi)
		{
			case DisplayMetrics.DENSITY_LOW: // ldpi
			case DisplayMetrics.DENSITY_MEDIUM: // mdpi
			case DisplayMetrics.DENSITY_HIGH: // hdpi
				nLen = 10;
			break;

			case DisplayMetrics.DENSITY_XHIGH: // xhdpi

				nLen = 16;
			break;

			default:
			break;
		}

		return nLen;

	}

	/**
	 * Mode 1 returns the smaller gap and any other mode the larger one; e.g. 1080 gives 30 or 48,
	 * and a devicePx of 320 or less that is not an exact match gives 0.
	 */
	public int getGapDensty(int mode)
	{
		int devicePx = getDevicePx();

		int nLen = 0;

		switch (devicePx)
		{

			case 320:
				if (mode == 1)
				{
					nLen = 10;
				} else
				{
					nLen = 16;
				}
			break;

			case 800:

				if (mode == 1)
				{
					nLen = 15;
				} else
				{
					nLen = 24;
				}

			break;

			case 720:

				if (mode == 1)
				{
					nLen = 20;
				} else
				{
					nLen = 32;
				}

			break;

			case 1080:

				if (mode == 1)
				{
					nLen = 30;
				} else
				{
					nLen = 48;
				}

			break;
			case 1440:

				if (mode == 1)
				{
					nLen = 45;
				} else
				{
					nLen = 72;
				}

			break;

			default:
				// the later checks override the earlier ones
				if (devicePx > 320)
				{
					nLen = mode == 1 ? 10 : 16;
				}
				if (devicePx > 800)
				{
					nLen = mode == 1 ? 15 : 24;
				}
				if (devicePx > 720)
				{
					nLen = mode == 1 ? 20 : 32;
				}
				if (devicePx > 1080)
				{
					nLen = mode == 1 ? 30 : 48;
				}
				if (devicePx > 1440)
				{
					nLen = mode == 1 ? 45 : 72;
				}
			break;
		}

		return nLen;

	}

	/**
	 * Text size in pixels for the labels; mode 1 is the smaller size, any other mode the larger
	 * one, e.g. 47 px for mode 2 at 1080.
	 */
	public int getTextPx(int mode)
	{
		int devicePx = getDevicePx();
		int nLen = 0;

		switch (devicePx)
		{

			case 320:
				if (mode == 1)
				{
					nLen = 12;
				} else
				{
					nLen = 14;
				}
			break;

			case 800:

				if (mode == 1)
				{
					nLen = 18;
				} else
				{
					nLen = 21;
				}

			break;

			case 720:

				if (mode == 1)
				{
					nLen = 27;
				} else
				{
					nLen = 32;
				}

			break;

			case 1080:

				if (mode == 1)
				{
					nLen = 40;
				} else
				{
					nLen = 47;
				}

			break;

			case 1440:

				if (mode == 1)
				{
					nLen = 54;
				} else
				{
					nLen = 63;
				}

			break;

			default:
				// the later checks override the earlier ones
				if (devicePx > 320)
				{
					nLen = mode == 1 ? 12 : 14;
				}
				if (devicePx > 800)
				{
					nLen = mode == 1 ? 18 : 21;
				}
				if (devicePx > 720)
				{
					nLen = mode == 1 ? 27 : 32;
				}
				if (devicePx > 1080)
				{
					nLen = mode == 1 ? 40 : 47;
				}
				if (devicePx > 1440)
				{
					nLen = mode == 1 ? 54 : 63;
				}
			break;
		}

		return nLen;
	}

	/**
	 * Posts to a new Handler on the calling thread's Looper; ordernt "1" means rotation 0/180 and
	 * "2" means 90/270, and cal is the number of seconds shown in the countdown.
	 */
	public void setloction(final String ordernt, final int cal)
	{
		Handler mHandler = new Handler();

		final String type = ordernt;

		mHandler.post(new Runnable()
		{
			@Override
			public void run()
			{

				try
				{
					if ("1".equals(type))
					{

						// Portrait shrinks both labels' text by 3 px and their heights by
						// (percent-10)=5 percent; at 1080: 102 - 510/100 = 102 - 5 = 97.
						m_AdCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextPx(2) - 3);

						m_AdClick.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextPx(2) - 3);

						int nTemp = getImgSize(width, true);
						m_AdClick.setMinimumWidth(nTemp);
						nTemp = Math.round(getImgSize(height, true) * (percent - 10) / 100);
						m_AdClick.setHeight(getImgSize(height, true) - nTemp);

						m_AdCount.setMinimumWidth(getImgSize(width, true));
						m_AdCount.setHeight(getImgSize(height, true) - Math.round(getImgSize(height, true) * (percent - 10) / 100));

						SpannableStringBuilder sps = null;
						// Before the skip point the label shows the countdown in cal; the number
						// is bold and the space before it is halved.
						if (m_nlimtSec > 0 && !mbSkipStatus)
						{
							sps = new SpannableStringBuilder("광고 " + cal + "초");

							sps.setSpan(new StyleSpan(Typeface.BOLD), 3, sps.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							sps.setSpan(new AbsoluteSizeSpan((int)m_AdCount.getTextSize() / 2), 2, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

							m_AdCount.setText(sps);
						} else
						{
							if (mbSkipStatus)
							{
								// For skippable ads, showing the skip text is what sets
								// mbSkipConStatus and so turns on the skip click.
								if (m_nlimtSec != 0)
								{
									mbSkipConStatus = true;

									sps = new SpannableStringBuilder("광고 건너뛰기");
									sps.setSpan(new AbsoluteSizeSpan((int)m_AdCount.getTextSize() / 2), 2, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
									m_AdCount.setText(sps);
								} else
								{
									// Non-skippable ads of 15 seconds or less show a live
									// remaining-seconds message; longer ones show a fixed message.
									if (viewOver <= 15)
									{
										// isStart is set the first time this runs at second 0;
										// later second-0 calls return before changing the text.
										if (mMediaPlayer.getCurrentPosition() / 1000 == 0 && isStart)
										{
											return;
										}

										if (mMediaPlayer.getCurrentPosition() / 1000 == 0)
											isStart = true;
										// Remaining = duration seconds minus position seconds;
										// e.g. 15 - 4 = 11, lentext 2, and the three half-size
										// spans land on indexes 3, 5 and 9, the spaces of the
										// message.
										int number = (mMediaPlayer.getDuration() / 1000) - (mMediaPlayer.getCurrentPosition() / 1000);
										int lentext = String.valueOf(number).length();
										SpannableStringBuilder sps1 = new SpannableStringBuilder(String.valueOf(number) + "초 후 광고가 종료됩니다");

										sps1.setSpan(new AbsoluteSizeSpan((int)m_AdCount.getTextSize() / 2), lentext + 1, lentext + 2,
												Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
										sps1.setSpan(new AbsoluteSizeSpan((int)m_AdCount.getTextSize() / 2), lentext + 3, lentext + 4,
												Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
										sps1.setSpan(new AbsoluteSizeSpan((int)m_AdCount.getTextSize() / 2), lentext + 3 + 4,
												lentext + 3 + 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
										m_AdCount.setText(sps1);

									} else
									{

										sps = new SpannableStringBuilder("잠시 후 광고가 종료됩니다");
										// Indexes 2, 4 and 8 are the spaces of this fixed message,
										// so only the gaps are shrunk.
										sps.setSpan(new AbsoluteSizeSpan((int)m_AdCount.getTextSize() / 2), 2, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
										sps.setSpan(new AbsoluteSizeSpan((int)m_AdCount.getTextSize() / 2), 4, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
										sps.setSpan(new AbsoluteSizeSpan((int)m_AdCount.getTextSize() / 2), 8, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

										m_AdCount.setText(sps);
									}

								}
							}
						}

					} else if ("2".equals(type))
					{

						int temp_count = (int)m_AdCount.getTextSize();
						int temp_count2 = (int)m_AdClick.getTextSize();
						// Enlarges only when the text is still at the portrait size, so rotating
						// to landscape scales once rather than on every tick; e.g. 44 px becomes
						// 44 + 660/100 + 1 = 51.
						if (temp_count == getTextPx(2) - 3)
						{
							m_AdCount.setTextSize(TypedValue.COMPLEX_UNIT_PX, temp_count + Math.round(temp_count * percent / 100) + 1);
							m_AdClick.setTextSize(TypedValue.COMPLEX_UNIT_PX, temp_count2 + Math.round(temp_count2 * percent / 100) + 1);

							int nTemp = getImgSize(width, true);

							nTemp = nTemp + Math.round(getImgSize(width, true) * percent / 100) + 1;
							m_AdClick.setMinimumWidth(nTemp);
							// Landscape heights grow by (percent-7)=8 percent plus 1 px, and
							// widths by 15 percent plus 1 px.
							nTemp = Math.round(getImgSize(height, true) * (percent - 7) / 100);
							m_AdClick.setHeight(getImgSize(height, true) + nTemp + 1);

							m_AdCount.setMinimumWidth(getImgSize(width, true) + Math.round(getImgSize(width, true) * percent / 100) + 1);
							m_AdCount.setHeight(getImgSize(height, true) + Math.round(getImgSize(height, true) * (percent - 7) / 100) + 1);

							m_AdCount.setGravity(Gravity.CENTER);
							m_AdClick.setGravity(Gravity.CENTER);
						}

						SpannableStringBuilder sps1 = null;
						if (m_nlimtSec > 0 && !mbSkipStatus)
						{
							sps1 = new SpannableStringBuilder("광고 " + cal + "초");

							sps1.setSpan(new StyleSpan(Typeface.BOLD), 3, sps1.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							sps1.setSpan(new AbsoluteSizeSpan((int)m_AdCount.getTextSize() / 2), 2, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

							m_AdCount.setText(sps1);
						} else
						{
							if (mbSkipStatus)
							{
								if (m_nlimtSec != 0)
								{
									mbSkipConStatus = true;

									sps1 = new SpannableStringBuilder("광고 건너뛰기");
									sps1.setSpan(new AbsoluteSizeSpan((int)m_AdCount.getTextSize() / 2), 2, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
									m_AdCount.setText(sps1);
								} else
								{
									if (viewOver <= 15)
									{

										if (mMediaPlayer.getCurrentPosition() / 1000 == 0 && isStart)
										{
											return;
										}

										if (mMediaPlayer.getCurrentPosition() / 1000 == 0)
											isStart = true;

										int number = (mMediaPlayer.getDuration() / 1000) - (mMediaPlayer.getCurrentPosition() / 1000);
										int lentext = String.valueOf(number).length();
										SpannableStringBuilder sps2 = new SpannableStringBuilder(String.valueOf(number) + "초 후 광고가 종료됩니다");

										sps2.setSpan(new AbsoluteSizeSpan((int)m_AdCount.getTextSize() / 2), lentext + 1, lentext + 2,
												Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
										sps2.setSpan(new AbsoluteSizeSpan((int)m_AdCount.getTextSize() / 2), lentext + 3, lentext + 4,
												Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
										sps2.setSpan(new AbsoluteSizeSpan((int)m_AdCount.getTextSize() / 2), lentext + 3 + 4,
												lentext + 3 + 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
										m_AdCount.setText(sps2);

									} else
									{

										sps1 = new SpannableStringBuilder("잠시 후 광고가 종료됩니다");
										sps1.setSpan(new AbsoluteSizeSpan((int)m_AdCount.getTextSize() / 2), 2, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
										sps1.setSpan(new AbsoluteSizeSpan((int)m_AdCount.getTextSize() / 2), 4, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
										sps1.setSpan(new AbsoluteSizeSpan((int)m_AdCount.getTextSize() / 2), 8, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

										m_AdCount.setText(sps1);
									}
								}
							}
						}
					}

					// Typeface and shadow are reapplied on every call, after any text replacement.
					m_AdClick.setTypeface((Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL)));
					m_AdClick.setShadowLayer(3, 0, 0, Color.parseColor("#000000"));

					m_AdCount.setTypeface((Typeface.create(Typeface.MONOSPACE, Typeface.NORMAL)));
					m_AdCount.setShadowLayer(3, 0, 0, Color.parseColor("#000000"));
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Returns the display width at rotation 0/180 and the height at 90/270; for a 1080x1920
	 * portrait-natural screen that is 1080 in either orientation, and 0 when no default display
	 * exists.
	 */
	public int getDevicePx()
	{
		Display _Display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int nWidth = 0;
		int nHeight = 0;
		if (_Display != null)
		{
			nWidth = _Display.getWidth();
			nHeight = _Display.getHeight();
		}

		if ("1".equals(getOrientations(mContext)))
		{
			return nWidth;
		} else
		{
			return nHeight;
		}
	}

	/**
	 * Maps rotations 0 and 180 to "1" and 90 and 270 to "2"; any other value keeps the default
	 * "1".
	 */
	public static String getOrientations(Context mContext)
	{

		String returnStr = "1";
		Display defaultDisplay = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			switch (defaultDisplay.getOrientation())
			{
				case Surface.ROTATION_0:
					returnStr = "1";
				break;
				case Surface.ROTATION_90:
					returnStr = "2";
				break;
				case Surface.ROTATION_180:
					returnStr = "1";
				break;
				case Surface.ROTATION_270:
					returnStr = "2";
				break;
			}

		return returnStr;
	}

	/**
	 * Shared final step of selfDestoryPlayer: releases the player, stops polling, unregisters the
	 * call listener and hides both labels.
	 */
	public void setfinish()
	{
		finalize();
		finalizeimage();
	}

}

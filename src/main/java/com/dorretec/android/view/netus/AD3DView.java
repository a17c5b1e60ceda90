/*
 * Fetches one full-screen 3D ad, downloads its media file and shows it through AdOverlay on the
 * hosting Activity, reporting results to an AdListner. The caller sets the codes and user fields,
 * then calls startService. That call gets the advertising id, lets ShareUtil register the ad view
 * code and decide whether requesting is allowed, and then builds the request URL on a worker
 * thread. The response listener takes the first ad and starts its download, the download listener
 * opens the overlay, and the overlay callback sends the impression, opens click URLs and closes
 * the overlay. The nt field is shared and replaced by each request.
 */
package com.dorretec.android.view.netus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.dorretec.android.listner.AdListner;
import com.dorretec.android.network.ParamManager;
import com.dorretec.android.network.TraceGPS;
import com.dorretec.android.network.UrlManager;
import com.dorretec.android.share.AdInfoKey;
import com.dorretec.android.share.InterBannerKey;
import com.dorretec.android.share.ShareUtil;
import com.dorretec.android.view.netus.network.Data3D;
import com.dorretec.android.view.netus.network.DataList3D;
import com.dorretec.android.view.netus.network.DataNT3D;
import com.dorretec.android.view.netus.network.Request3D;
import com.brilavik.common.MzLog;
import com.brilavik.common.downloadmanager.DownloadListManger;
import com.brilavik.common.downloadmanager.DownloadResultListener;
import com.brilavik.common.downloadmanager.FileData;
import com.brilavik.common.network.Nt;
import com.brilavik.common.network.request.OnConnectionListener;
import com.brilavik.common.network.request.RequestNTCommon;
import com.brilavik.common.network.request.RequestSimple;
import com.soldevia.k1.ad.AdCallback;
import com.soldevia.k1.ad.AdOverlay;

import java.util.Calendar;
import java.util.Locale;

/**
 * Draws nothing and uses View only for its Context, which must be an Activity because create and
 * destroy cast it.
 */
public class AD3DView extends View implements AdInfoKey, InterBannerKey {

	public AdListner mAdListner = null;

	public String account = "";
	public String email = "";
	public String userAge = "";
	public String userGender = "";
	/**
	 * Set from the ShareUtil completion flag in startService; when false, request reports -1000
	 * and contacts no server.
	 */
	public boolean adInterval = true;
	/**
	 * Turned on only when the manifest meta-data DEBUG_MODE reads "1"; it gates the startup
	 * failure logs and is passed to the GPS lookup.
	 */
	public boolean mDebug = false;
	public boolean mIsGPSUse = false;
	public String publisher = "";
	public String media = "";
	public String section = "";

	/**
	 * Passed to setAdViewCode in startService, while request itself is always called with the
	 * literal "java".
	 */
	public String codeType = "java";
	public DownloadListManger downloadListManger;

	/**
	 * Cleared by each startService and set to the first list entry of a successful response; the
	 * overlay callback reads its click and impression URLs from it.
	 */
	public Data3D adData;

	public AD3DView(Context context) {
		this(context, 0);
	}

	/**
	 * readyTime is handed to common, which does not use it.
	 */
	public AD3DView(Context context, int readyTime) {
		super(context);
		codeType = "java";
		common(readyTime);
		init();
	}

	private void common(int readyTime) {
		downloadListManger = new DownloadListManger(getContext(), MzLog.ISLOG);

		nt = new Nt(getContext(), new Handler(), true, true);

		// Reads the GPS preference and manifest meta-data off the main thread; any exception is
		// logged only in debug mode, and the handler message is still sent afterwards.
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String gps = ShareUtil.getInstance().getIsGPS(getContext());

					if (gps != null) {
						if ("1".equals(gps)) {
							mIsGPSUse = true;
						}
					}

					ApplicationInfo appInfo = getContext()
							.getPackageManager()
							.getApplicationInfo(getContext().getPackageName(),
									PackageManager.GET_META_DATA);

					if (appInfo != null) {

						Object debug = appInfo.metaData.get("DEBUG_MODE");

						if (debug != null) {
							String str = debug.toString();

							if (str.equals("1")) {
								mDebug = true;
							}
						}
					} else {
						if (mDebug)
							MzLog.d("Fail getPackageInfo ");
					}

				} catch (Exception e) {
					if (mDebug)
						MzLog.d("Publisher load fail : " + e.toString());
				}
				// Sent once mIsGPSUse is set, so the GPS lookup sees the setting.
				commonHandler.sendEmptyMessage(0);
			}
		}).start();

	}

	/**
	 * Created while the view is constructed, so the GPS lookup runs on the constructing thread's
	 * looper, once per view, after the startup thread posts.
	 */
	public Handler commonHandler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {

			if (mIsGPSUse) {
				TraceGPS.GetDeviceLocation(AD3DView.this.getContext(), mDebug);
			}

			super.dispatchMessage(msg);
		}

	};

	/**
	 * AD View Code 설정하기
	 * @param publisher
	 * @param media
	 * @param section
	 */
	public void setAdViewCode(String publisher, String media, String section) {
		this.publisher = publisher;
		this.media = media;
		this.section = section;

	}

	/**
	 * 부가정보 설정하기
	 * @param userAge
	 *            유저나이
	 */
	public void setUserAge(String userAge) {
		this.userAge = userAge;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setUserGender(String userGender) {
		this.userGender = userGender;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * Stores "1" or "0" under the "Pakage" key on a background thread; this class never reads it
	 * back.
	 */
	public void setPakageInfo(final boolean isSendPackage) {

		new Thread(new Runnable() {

			@Override
			public void run() {
				String isSend = "0";
				if (isSendPackage) {
					isSend = "1";
				}

				ShareUtil.getInstance().savePreferences(getContext(),
						"Pakage", "Pakage",
						String.valueOf(isSend));
			}
		}).start();

	}

	/**
	 * Stores "1" or "0" under the "Loaction" key on a background thread, the same way as
	 * setPakageInfo.
	 */
	public void setLoaction(final boolean isLoaction) {

		new Thread(new Runnable() {

			@Override
			public void run() {
				String isSend = "0";
				if (isLoaction) {
					isSend = "1";
				}

				ShareUtil.getInstance()
						.savePreferences(getContext(),
								"Loaction",
								"Loaction",
								String.valueOf(isSend));
			}
		}).start();

	}

	private void init() {

		initalize();
	}

	private void initalize() {

		ShareUtil.getInstance().getMemory();

	}

	/**
	 * Each step starts from the previous one's callback, so the ad request is sent only after both
	 * ShareUtil calls have completed.
	 */
	public void startService() {
		adData = null;

		ShareUtil.getInstance().getAdvertisingIdForResult(new Handler(), getContext(), new ShareUtil.OnAdvertisingIdListener() {

			@Override
			public void onAdvertisingId(String advertisingId) {
				ShareUtil.getInstance().setAdViewCode(getContext(), publisher, media , section, 4, 3,
						codeType, new ShareUtil.AdViewCodeCompleteListener() {

					public void AdViewCodeComplete(boolean readStatus) {

						adInterval = readStatus;
						request("java");

					}
				});
			}
		});
	}



	public OnConnectionListener connectionListener = new OnConnectionListener() {

		@Override
		public void onConnection(Context context, RequestNTCommon.CONNECTION status,
				RequestNTCommon request, Message msg) {

			if (status == RequestNTCommon.CONNECTION.NETWORK_SUCCESS) {
				DataNT3D dataNT = (DataNT3D) request.getResult();
				// The error code arrives as a string; a non-numeric value makes Integer.valueOf
				// throw out of this listener.
				int errorCode = Integer.valueOf(dataNT.getError_code());

				{

					if (errorCode == 0) {
						// Called before the list size is checked, so the type callback fires even
						// when an empty list then reports -700.
						chargeableBannerType(dataNT);
						DataList3D data3DList = dataNT.getList3d();
						if (data3DList.size() > 0) {

						
						// Only the first entry is used; any further entries are ignored.
						adData = (Data3D) data3DList.get(0);
						// data download
						FileData file = new FileData();
						file.setFileName(adData.getImg_name());
						file.setEndDate(adData.getEnd_datetime());
						
						Calendar currentCal = Calendar.getInstance(Locale
								.getDefault());

						// The start date is the current time in epoch milliseconds as a string,
						// while the end date is copied from the ad.
						file.setStartDate(String.valueOf(currentCal
								.getTimeInMillis()));

						movieFileDownload(adData.getImg_path(), file,
								downloadResultListener);
							
						}else {
							onFailedToReceive(-700);
						}

					} else {
						onFailedToReceive(errorCode);
					}
				}

			} else if (status == RequestNTCommon.CONNECTION.NETWORK_FAIL) {

				onFailedToReceive(-100);

			} else if (status == RequestNTCommon.CONNECTION.SERVER_FAIL) {

				onFailedToReceive(-200);

			} else if (status == RequestNTCommon.CONNECTION.NETWORK_DATA_NULL) {

				onFailedToReceive(-700);
			}

		}

		@Override
		public void onInternetNotSupport(Context context,
				RequestNTCommon request, Message msg) {

			onFailedToReceive(-100);

		}

	};
	
	/**
	 * Reports true for any non-empty type other than "4" (case ignored) and false for "4"; a null
	 * or empty type sends no callback. Example: "2" gives true.
	 */
	private void chargeableBannerType(DataNT3D dataNT3D){
		String ad_type = dataNT3D.getAd_type();
		if(ad_type != null && ad_type.length() > 0){
			
			if(!ad_type.equalsIgnoreCase("4")){
				onChargeableBannerType(true);
			}else {
				onChargeableBannerType(false);
			}

		}
	}


	private void movieFileDownload(String fileUrl, FileData fileData,
			DownloadResultListener resultListener) {

		// The download is recorded under the SHAREDFILENAME list; with no manager nothing happens
		// and no failure is reported.
		if (downloadListManger != null)
			downloadListManger.create(fileUrl, fileData, resultListener,
					SHAREDFILENAME);

	}

	public DownloadResultListener downloadResultListener = new DownloadResultListener() {

		@Override
		public void downloadManager(int status) {

			// Status 5 from the manager opens the overlay just like result 0 below; every other
			// status is ignored.
			switch (status) {
			case 5:
				create();
				break;
			default:
				break;
			}

		}

		@Override
		public void downloadResult(int result) {
			// Results 1, 2, 3 and 6 are reported as -900, 0 opens the overlay, and any other value
			// is ignored.
			switch (result) {
			case 1:
			case 2:
			case 3:
			case 6:
				onFailedToReceive(-900);
				break;

			case 0:

				create();
				break;
			default:
				break;
			}

		}
	};

	private void request(final String type) {

		// When the interval check failed, no thread or request is started.
		if (!adInterval) {
			onFailedToReceive(-1000);
		} else {
			// Created on the thread that calls request, so the network call starts back on that
			// thread once the worker has built the URL.
			final Handler reqHandler = new Handler() {

				@Override
				public void dispatchMessage(Message msg) {

					String url = String.valueOf(msg.obj);

					RequestNTCommon request = new Request3D(getContext(), url, null);
					request.setConnectionListener(connectionListener);

					// Replaces the shared nt, so onDestroy cancels this request rather than an
					// earlier one.
					nt = new Nt(getContext(), new Handler(), true, true);
					nt.setProgressbarListener(progressbarListener);
					nt.execute(request);

					super.dispatchMessage(msg);
				}

			};

			new Thread(new Runnable() {

				@Override
				public void run() {

					try {

						Message msg = new Message();
						// URL building runs on the worker; if it throws, nothing is posted and the
						// listener hears no failure.
						msg.obj = UrlManager.getInstance().url3D(getContext())	+ new ParamManager(getContext()).getParam3D(
								userAge, email, account, userGender, publisher,
								media, section, "" + 1, type);

						reqHandler.sendMessage(msg);
					} catch (Exception e) {

						e.printStackTrace();
					}

				}
			}).start();
		}

	}

	/**
	 * Also called with 0 from create, so 0 here means the overlay was opened, and negative codes
	 * mean failures.
	 */
	private void onFailedToReceive(int result) {

		if (mAdListner != null) {
			mAdListner.onFailedToReceive(this, result);
		}else {
			MzLog.d("mAdListner is null : errorCode -> " + result);
		}
	}

	private void onChargeableBannerType(boolean isLeave) {
		if (mAdListner != null) {
			mAdListner.onChargeableBannerType(this, isLeave);
		}
	}

	public Nt nt;

	/***
	 * 프로그레스바 콜백<br>
	 */
	public Nt.OnProgressbarListener progressbarListener = new Nt.OnProgressbarListener() {

		@Override
		public void hide() {

		}

		@Override
		public void show() {

		}
	};

	/**
	 * 외부에서 사용하는 상태 콜백 전용이나 배너보기 테스트
	 * 
	 * @param listener
	 *            객체생성후 광고 성공시 콜백
	 */
	public void setAdListner(AdListner listener) {
		// A null listener leaves the previous one in place.
		if (listener != null)

			mAdListner = (AdListner) listener;
	};

	/**
	 * Activity 에 Destroy 처리 해야한다.
	 */
	public void onDestroy() {
		// Cancels only the Nt stored last, which may be the impression request instead of the ad
		// request.
		if (nt != null)
			nt.cancel(true);

	}

	/**
	 * OverLay 전용처리
	 */
	public static final String SHAREDFILENAME = "mzNetus3DFileList";
	public static final String EXTRA_FILE_PATH = "EXTRA_FILE_PATH";

	/**
	 * 	전용화면을 생성한다.<br>
	 */
	private void create() {
		// destroy runs first on every create; with a null context it also reports -800, so that
		// case reports -800 twice.
		destroy();

		MzLog.d("AdOverlay : create");

		if (getContext() != null) {
			Activity act = (Activity) getContext();
			Bundle data = new Bundle();

			// The overlay receives the downloaded file's name from the download manager under
			// EXTRA_FILE_PATH.
			data.putString(EXTRA_FILE_PATH, downloadListManger.downloadFileName());

			MzLog.d("Context != null -> " + act);

			AdOverlay.getObject().k1OnCreate(act, adCallback,
					data);
			
			
			onFailedToReceive(0);

		} else {
			onFailedToReceive(-800);
			MzLog.d("Context == null");

		}

	}

	/**
	 * 전용화면을 삭제한다.<br>
	 */
	private void destroy() {

		MzLog.d("AdOverlay : destroy");

		if (getContext() != null) {
			Activity act = (Activity) getContext();
			MzLog.d("Context != null -> " + act);

			AdOverlay.getObject().k1OnDestory(act);
		} else {
			onFailedToReceive(-800);
			MzLog.d("Context == null");
		}
	}

	/**
	 * AdOverlay 이벤트 콜백<br>
	 */
	public AdCallback adCallback = new AdCallback() {

		@Override
		public void onTrigger(String key, String value) {

			try {
				MzLog.d("Key = " + key + ", Value = " + value);

				{
					// Under "AD Status", "Start Load" sends the impression and "End AD" opens the
					// click URL and closes; any other value is ignored, even one containing
					// "Fail".
					if (key.equals("AD Status")) {

						if (value.equals("Start Load")) {
							requestImpression_api();
						} else if (key.equals("AD Status")
								&& value.equals("End AD")) {

							requestTouch(adData.getClick_api());
							destroy();
						}

					} else if (key.equals("Error") || value.contains("Fail")
							|| value.contains("fail")) { // Error
						// Reached for the key "Error", or for a value containing "Fail" or "fail"
						// under any key except "AD Status", so this branch is checked before "AD
						// Action".
						MzLog.d("로딩 및 플레이 중 오류 발생");

						onFailedToReceive(-900);
						destroy();

					} else if (key.equals("AD Action")) {

						// Value "1:1" opens the click URL and closes the overlay, "9:9" only
						// closes it, and anything else is just logged.
						if(value.equals("1:1")){
						MzLog.d("랜딩 페이지 처리");

						requestTouch(adData.getClick_api());
						destroy();
						}else if(value.equals("9:9")){
							MzLog.d("닫기 액션");
							destroy();
						}else {
							
							MzLog.d("etc액션");
						}

					}
				}
			} catch (Exception e) {
				// Exceptions here, such as a null adData or key, are printed and never reported to
				// the listener.
				e.printStackTrace();
			}
		}

	};


	/**
	 * 클릭후 URL처리
	 * @param clickApi
	 */
	private void requestTouch(final String clickApi) {
		// NEW_TASK lets startActivity work from a non-Activity context; any failure, such as no
		// matching activity, is only printed.
		new Thread(new Runnable() {

			@Override
			public void run() {

				try {
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(clickApi));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					AD3DView.this.getContext().startActivity(intent);
					MzLog.i("clickApi : " + clickApi);
				} catch (Exception e) {

					e.printStackTrace();
				}

			}
		}).start();

	}

	/**
	 * 전용뷰 리포트 전송전용처리
	 */
	private void requestImpression_api() {
		MzLog.d("뷰 리포트 전송");

		// The impression result is only logged; neither success nor failure reaches the listener.
		RequestNTCommon request = new RequestSimple(getContext(), adData.getImpression_api(), null);

		request.setConnectionListener(new OnConnectionListener() {

			@Override
			public void onInternetNotSupport(Context context,
					RequestNTCommon request, Message msg) {
				MzLog.d("onInternetNotSupport ");

			}

			@Override
			public void onConnection(Context context,
					RequestNTCommon.CONNECTION connection_type, RequestNTCommon request,
					Message msg) {

				if (connection_type == RequestNTCommon.CONNECTION.NETWORK_SUCCESS) {
					MzLog.d("뷰 리포트 전송 성공");
				} else {
					MzLog.d("뷰 리포트 전송 실패");

				}

			}
		});
		// Replaces the shared nt again, this time with both flags false unlike the ad request.
		nt = new Nt(getContext(), new Handler(), false, false);

		nt.setProgressbarListener(progressbarListener);
		nt.execute(request);

	}

	/**
	 * 요청 url을 가져온다.<br>
	 * 
	 * @param type
	 *            코드 타입
	 * @return 요청 url, 실패시 빈 문자열
	 */
	public String getUrl(final String type) {
		// Builds the same URL as request without sending it; on failure it reports -800 and
		// returns the empty string.
		String url = "";
		try {
			url = UrlManager.getInstance().url3D(getContext()) + new ParamManager(getContext()).getParam3D(
							userAge, email, account, userGender, publisher,
							media, section, "" + 1, type);

		} catch (Exception e) {
			onFailedToReceive(-800);
			e.printStackTrace();
		}
		return url;
	}
}

/*
 * Runs a full-screen lock screen that shows locally stored reward banners in a vertical pager,
 * with a three-target slider beneath them that acts on the shown banner. onCreate checks for a
 * stored user id, checks in the background whether the server enables the feature, starts image
 * caching and the clock thread, launches the banner load and attaches a layout listener.
 * CashBannerLoadRunnable builds the banner list off the main thread, merges in server point values
 * and binds the list to the pager on the UI thread. Page changes and onResume keep currentBanner
 * and the slider labels in step with that list. A blind covers the screen until hideBlind has been
 * requested twice, by the load, by the layout pass or by a 5-second timeout thread, and finish
 * sends the set of shown banner ids to the server.
 */
package quarovex.comm.gameapp.lockscreen;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.ha.util.DateUtil;
import com.ha.util.HaLog;
import com.ha.util.HaUtil;
import com.ha.util.ViewUtil;
import com.ha.view.GlowPadView;
import com.ha.view.VerticalViewPager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TreeSet;

import quarovex.comm.gameapp.HAApplication;
import quarovex.comm.gameapp.R;
import quarovex.comm.gameapp.activity.SplashActivity;
import quarovex.comm.gameapp.dialog.SelectAppDialog;
import quarovex.comm.gameapp.lockscreen.adapter.CashBannerPagerAdapter;
import quarovex.comm.gameapp.lockscreen.adapter.FavoriteAppAdapter;
import quarovex.comm.gameapp.lockscreen.adapter.InfinitePagerAdapter;
import quarovex.comm.gameapp.lockscreen.data.CashBannerData;
import quarovex.comm.gameapp.util.CashDB;
import quarovex.comm.gameapp.util.CashServer;
import quarovex.comm.gameapp.util.HAUtil;
import quarovex.comm.gameapp.util.SaveCashTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LockScreenActivity extends Activity implements
		AdapterView.OnItemClickListener, GlowPadView.OnTriggerListener,
		View.OnClickListener {
	/**
	 * Indexed directly by Calendar.DAY_OF_WEEK, which runs from 1 (Sunday) to 7 (Saturday), so
	 * index 0 is an empty entry that is never read.
	 */
	final String DAY_OF_WEEK[] = { "", "일요일", "월요일", "화요일", "수요일",
			"목요일", "금요일", "토요일" };
	private VerticalViewPager viewPager;
	private GlowPadView slider;

	/**
	 * Passed to CashBannerPagerAdapter at construction. After that it is cleared and refilled or
	 * trimmed in place, never reassigned, so the object handed to the adapter stays the one in
	 * use.
	 */
	private ArrayList<CashBannerData> cashBannerList = new ArrayList<CashBannerData>();
	private CashBannerPagerAdapter cashBannerAdapter;
	/**
	 * Holds the idx of each banner seen on screen during this showing. It is static and public, so
	 * it outlives any one instance.
	 */
	public static TreeSet<String> exposedCashBannerIdxSet = new TreeSet<String>();
	/**
	 * True only when every stored banner already has an image file. When false, the loader shows
	 * just the default banner instead of the stored list.
	 */
	private boolean isImageLoded = false;
	private CashBannerData currentBanner;

	/**
	 * Created during field initialisation on the main thread, so ticks sent from ClockThread run
	 * refreshClock on the UI thread, where the views may be touched.
	 */
	private Handler clockHandler = new Handler() {
		public void handleMessage(Message msg) {
			refreshClock();
		}
	};
	private ClockThread clockThread;

	/**
	 * Also bound to the main thread, so LoadingTimeoutThread's messages call hideBlind on the UI
	 * thread.
	 */
	private Handler hideBlindHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			hideBlind();
		}
	};

	private View sliderDim;
	private View favoriteDim;
	private SaveCashTask saveCashTask = null;
	/**
	 * Counts hideBlind calls. The blind fades when it reaches exactly 2, and it never goes back
	 * down within an instance.
	 */
	private int requestHideBlind = 0;

	private GridView appGrid;
	private FavoriteAppAdapter appGridAdapter;
	private ArrayList<PackageInfo> appGridList;

	private SelectAppDialog selectAppDialog;

	private ImageView favoriteAppOnButton, favoriteAppOffButton;
	private Thread loadingTimeoutThread;

	/**
	 * Counts global layout passes so that the ratio fix in initRatioForViewPager stops on the 50th
	 * pass even if the width never settles.
	 */
	private int watchdog = 0;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (Build.VERSION.SDK_INT != 26) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		// Without a stored user id the screen closes before any view is built. start() makes the
		// same check before launching.
		if (TextUtils.isEmpty(HAUtil.getSharedPreference(this, "__ID__"))) {
			HaLog.d("TextUtils.isEmpty(userid)");
			finish();
			return;
		}
 
		// Runs in the background, so the lock screen is fully built and shown first and may close
		// a moment later. A server result of -1 or lower falls back to the last stored flag, which
		// defaults to false. Any other result is stored, and only 1 enables the screen.
		HaUtil.runInBackground(new Runnable() {
			@Override
			public void run() {
				CashServer cashServer = new CashServer(LockScreenActivity.this);
				int isEnable = cashServer.isEnableLockscreen();
				boolean enable = false;
				if (isEnable > -1) {
					enable = isEnable == 1;
					HAUtil.putSharedPreference(LockScreenActivity.this,
							"lockscreen_function_enable", enable);
				} else {
					enable = HAUtil.getSharedPreference(
							LockScreenActivity.this,
							"lockscreen_function_enable", false);
				}

				if (!enable) {
					HaLog.d("!isEnable");
					finish();
					return;
				}
			}
		});

		HAUtil.initGoogleAdIdInBackground(this);
		final CashDB localDB = new CashDB(this);
 
		// There are three outcomes: null, a non-empty list of banners whose image file is missing,
		// or an empty list, which is the only case that marks all images as loaded.
		final ArrayList<CashBannerData> noImageCacheCashList = getNoImageCacheCashList();
		if (noImageCacheCashList == null) {
			isImageLoded = false;
		} else if (!noImageCacheCashList.isEmpty()) {

			isImageLoded = false;
			// Images are saved and their rows updated off the main thread. isImageLoded stays
			// false for this showing, so the loader shows the default banner even after caching
			// completes.
			HaUtil.parallelExecuteAsyncTask(new Runnable() {
				@Override
				public void run() {
					ArrayList<String> imageData = localDB
							.saveImageCaches(noImageCacheCashList);
					localDB.updateMultiCashImage(noImageCacheCashList, imageData);
				}
			});

		} else {
			isImageLoded = true;
		}
		localDB.updateCashDB();
		HAUtil.setStrictMode();
		// requestWindowFeature must come before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_lockscreen);
		// The set is static, and finish() sends it and starts another, so it is recreated on
		// every create.
		exposedCashBannerIdxSet = new TreeSet<String>();

		// initView needs the layout set. initRatioForViewPager then uses the viewPager and slider
		// that initView created.
		initView(); 
		initRatioForViewPager(); 
	}
  
	private void initSlider() {
		// Until the loader supplies the first real banner, the targets are labelled from a newly
		// constructed CashBannerData.
		slider = (GlowPadView) findViewById(R.id.slider);
		slider.setBottomMoveable(false);
		final CashBannerData cashBannerData = new CashBannerData();
		setSliderTarget(cashBannerData);

		// The three targets map to the cases in onTrigger: 0 unlocks with the unlock points, 1
		// opens SplashActivity and 2 acts on the shown banner.
		slider.setEnableTargetCount(3);
		slider.setOnTriggerListener(this);

		slider.setAlwaysVisibleTarget(0, true);
		slider.setAlwaysVisibleTarget(2, true);
		slider.setHandleY(0.845f);
	}

	private void initView() {
		// favoriteAppOnButton is assigned only in this method, so a non-null value shows the views
		// were already set up and this second call returns.
		if (favoriteAppOnButton != null)
			return;
		((RelativeLayout) findViewById(R.id.progress))
				.setVisibility(RelativeLayout.VISIBLE);

		// Order matters here. initViewPager creates viewPager and cashBannerAdapter, and
		// initSlider creates slider. The loader's UI step reads all three, so they must exist
		// before initCashBannerViewPager starts it.
		initViewPager();

		initSlider();

		initCashBannerViewPager();

		initClock();

		sliderDim = findViewById(R.id.sliderDim);

		ImageView callButton = (ImageView) findViewById(R.id.callButton);
		callButton.setOnClickListener(this);

		favoriteDim = findViewById(R.id.favoriteDim);
		favoriteDim.setOnClickListener(this);
		favoriteAppOnButton = (ImageView) findViewById(R.id.favoriteAppOnButton);
		favoriteAppOnButton.setOnClickListener(this);
		favoriteAppOffButton = (ImageView) findViewById(R.id.favoriteAppOffButton);
		favoriteAppOffButton.setOnClickListener(this);
		initFavoriteApp();
	}

	private void initClock() {
		// The clock is drawn once at once because ClockThread sleeps a full second before its
		// first tick.
		refreshClock();
		clockThread = new ClockThread();
		clockThread.start();
	}

	private void refreshClock() {
		// Views are looked up on each tick, and each missing view is skipped.
		TextView ampm = (TextView) findViewById(R.id.ampm);
		TextView time = (TextView) findViewById(R.id.time);
		TextView day = (TextView) findViewById(R.id.day);
		TextView week = (TextView) findViewById(R.id.week);

		Calendar calendar = Calendar.getInstance();

		String apm = "";
		if (calendar.get(Calendar.AM_PM) == Calendar.AM) {
			apm = "오전";
		} else {
			apm = "오후";
		}
		if (ampm != null) {
			ampm.setText(apm);
		}

		// Only minutes are zero-padded: 9 becomes "09". Hours are not padded.
		String minute = calendar.get(Calendar.MINUTE) + "";
		if (calendar.get(Calendar.MINUTE) < 10) {
			minute = "0" + calendar.get(Calendar.MINUTE);
		}
		if (time != null) {
			// Calendar.HOUR runs 0 to 11. At 00:05 it is 0 and shows as "12:05" with the AM label,
			// and at 13:07 it shows "1:07" with the PM label.
			time.setText((calendar.get(Calendar.HOUR) == 0 ? "12" : calendar
					.get(Calendar.HOUR))
					+ ":" + minute);
		}

		if (day != null) {
			// MONTH is zero-based, hence the +1: 5 March shows as "3.5".
			day.setText(calendar.get(Calendar.MONTH) + 1 + "."
					+ calendar.get(Calendar.DAY_OF_MONTH));
		}

		if (week != null) {
			week.setText(DAY_OF_WEEK[calendar.get(Calendar.DAY_OF_WEEK)] + ".");
		}
	}

	private void initFavoriteApp() {

		appGrid = (GridView) findViewById(R.id.favoriteAppGrid);
		appGrid.setOnItemClickListener(this);
		// This list is given to the adapter here and is later cleared and refilled in place by
		// loadFavoriteApp.
		appGridList = new ArrayList<PackageInfo>();
		appGridAdapter = new FavoriteAppAdapter(this, getPackageManager(),
				appGridList);
		appGrid.setAdapter(appGridAdapter);
		loadFavoriteApp();
	}

	public void loadFavoriteApp() {
		// Public and also run when the app selection dialog closes. It does nothing until
		// initFavoriteApp has created the list and the adapter.
		if (appGridList == null || appGridAdapter == null)
			return;
		appGridList.clear();
		PackageManager pm = this.getPackageManager();


		List<PackageInfo> packages = pm.getInstalledPackages(0);
		try {
			// favorite_apps holds a JSON array of objects with a packageName key. If parsing fails
			// partway, no favorites are matched, and the grid holds only the trailing cell.
			final String favoriteApps = HAUtil.getSharedPreference(this,
					"favorite_apps");
			if (!TextUtils.isEmpty(favoriteApps)) {
				final JSONArray jsonArray = new JSONArray(favoriteApps);
				ArrayList<String> packagesNameList = new ArrayList<String>();
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.getJSONObject(i);
					if (object != null) {
						packagesNameList.add(object.getString("packageName"));
					}
				}

				// The grid follows the order of getInstalledPackages, not the saved order. Saved
				// names that are not installed are ignored. A matched name is removed and the scan
				// moves to the next package, so a name saved twice still adds its package once.
				for (int i = 0; i < packages.size(); i++) {
					for (int j = 0; j < packagesNameList.size(); j++) {
						if (packages.get(i).packageName.equals(packagesNameList
								.get(j))) {
							appGridList.add(packages.get(i));
							packagesNameList.remove(j);
							break;
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The last grid cell opens the app selection dialog
		appGridList.add(packages.get(0));

		appGridAdapter.setDataList(appGridList);
	}

	private void toggleFavoriteAppDrawer() {
		// The drawer's own visibility is the toggle state. GONE opens it and shows favoriteDim,
		// which then catches taps outside the drawer so onClick can close it.
		viewPager.invalidate();
		View appWindow = findViewById(R.id.favoriteAppWindow);
		if (appWindow.getVisibility() == View.GONE) {
			favoriteAppOnButton.setVisibility(View.VISIBLE);
			favoriteAppOffButton.setVisibility(View.INVISIBLE);
			favoriteDim.setVisibility(View.VISIBLE);
			Animation open = AnimationUtils.loadAnimation(this,
					R.anim.popup_open_anim);
			appWindow.startAnimation(open);
			appWindow.setVisibility(View.VISIBLE);
		} else {
			favoriteAppOnButton.setVisibility(View.GONE);
			favoriteAppOffButton.setVisibility(View.VISIBLE);
			favoriteDim.setVisibility(View.GONE);
			Animation close = AnimationUtils.loadAnimation(this,
					R.anim.popup_close_anim);
			appWindow.startAnimation(close);
			appWindow.setVisibility(View.GONE);
		}
	}

	private void initViewPager() {
		// Called from initView, and again from onResume when the adapter or pager is missing.
		viewPager = (VerticalViewPager) findViewById(R.id.pager);
		final int scrollMillisecond = 600;
		viewPager.setMinScrollDuration(scrollMillisecond);
		viewPager.setOffscreenPageLimit(2);

		viewPager
				.setOnPageChangeListener(new VerticalViewPager.OnPageChangeListener() {
 
					@Override
					public void onPageSelected(int arg0, int position) {
						// Skips the update until banners are loaded. Otherwise position indexes
						// cashBannerList directly.
						if (cashBannerAdapter == null)
							return;
						if (cashBannerAdapter.getCount() <= 0) {
							return;
						}
						 
						if (cashBannerList == null
								|| cashBannerList.size() == 0)
							return;
						currentBanner = cashBannerList.get(position);

						// A TreeSet keeps one entry per idx, so swiping back to a banner does not
						// add it twice.
						exposedCashBannerIdxSet.add(currentBanner.idx);

						// Offline, the points are zeroed and state is set to 55 on the banner
						// stored in the list itself, so the change stays with that banner for the
						// rest of this showing.
						if (!HAUtil.isNetworkConnected(LockScreenActivity.this)) {
							cashBannerList.get(position).playPoint = 0;
							cashBannerList.get(position).unlockPoint = 0;
							cashBannerList.get(position).state = 55;
							currentBanner = cashBannerList.get(position);
						}
						setSliderTarget(currentBanner);
						findViewById(R.id.lockscreenUp).setVisibility(
								View.VISIBLE);
						findViewById(R.id.lockscreenDown).setVisibility(
								View.VISIBLE);
					}

					@Override
					public void onPageScrolled(int arg0, int arg1,
							float arg2, int arg3) {
					}

					@Override
					public void onPageScrollStateChanged(int arg0) {
					}
				});

		viewPager.setPageTransformer(true, new ViewPager.PageTransformer() {
			
			@Override
			public void transformPage(View view, float position) 
			{
					// Pages more than one page above are hidden. The page at exactly 0 is reset to
					// full alpha and no offset.
					if (position < -1) {
						 
						 view.setAlpha(0);
				
					}
					else if (position == 0) {
					
					view.setAlpha(1);
					
					view.setTranslationY(0);
					
					}
					else if (position <= 0) {
					
					// Outgoing pages fade with distance: at -0.25, alpha is |0.25 - 1| = 0.75, and
					// at -1 it is 0.
					view.setAlpha(Math.abs(Math.abs(position)-1));  
					   
					}
					else if (position <= 1) {
					// Incoming pages are moved up by height times position: at 0.5 on a 1000-pixel
					// page the offset is -500.
					view.setTranslationY(view.getHeight() * -position);
					}else 
					{ 
					    view.setAlpha(1);    
					}
					  
			}
		});

		// The adapter exists before any data. The pager receives it only after the loader fills
		// cashBannerList.
		cashBannerAdapter = new CashBannerPagerAdapter(this, cashBannerList);

		// The arrows stay hidden until the loader knows how many banners there are.
		findViewById(R.id.lockscreenUp).setVisibility(View.GONE);
		findViewById(R.id.lockscreenDown).setVisibility(View.GONE);
	}

	private void initCashBannerViewPager() {
		// The loader runs in parallel off the main thread, and onNewIntent runs it again.
		HAUtil.parallelExecuteAsyncTask(new CashBannerLoadRunnable());
	}

	@Override
	public void onFinishFinalAnimation() {
	}

	@Override
	public void onGrabbed(View v, int handle) {
		// The dim layer is shown only while the slider handle is held.
		sliderDim.setVisibility(View.VISIBLE);
	}

	@Override
	public void onGrabbedStateChange(View v, int handle) {
	}

	@Override
	public void onReleased(View v, int handle) {
		sliderDim.setVisibility(View.GONE);
	}

	@Override
	public void onTrigger(View v, int target) {
		// With no banner data, every target just closes the screen and none of the three actions
		// runs.
		if (viewPager == null || cashBannerAdapter == null || cashBannerList == null) {
			finish();
			return;
		}
		if (cashBannerAdapter.getCount() == 0 || cashBannerList.size() == 0) {
			finish();
			return;
		}
		// The pager position is taken modulo the count because the pager may run infinitely: with
		// 3 banners, item 3001 selects banner 1.
		currentBanner = cashBannerAdapter.getItem(viewPager.getCurrentItem()
				% cashBannerAdapter.getCount());
		switch (target) {
		case 0:
		{

			if (cashBannerAdapter.getCount() != 0 && currentBanner != null) {
				// Credits currentBanner.unlockPoint with type "0" in a parallel task and closes
				// the screen at once. This task is not stored in saveCashTask, so later triggers
				// never cancel it.
				HAUtil.parallelExecuteAsyncTask(new SaveCashTask(this,
						currentBanner.idx, "0", currentBanner.unlockPoint));
			}
			finish();
		}
			break;
		case 1:
		{
			// NEW_TASK with CLEAR_TOP and SINGLE_TOP reuses an existing SplashActivity at the top
			// of its task instead of stacking another one.
			Intent intent = new Intent(this, SplashActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();
			break;
		}
		case 2:
		{

			if (cashBannerAdapter.getCount() != 0 && currentBanner != null) {
				// Banners with an igaKey always return before opening the url. Offline, only a
				// toast is shown. Otherwise an install log is sent when the ad id is known or no
				// igaPackageName is set, except when the banner's state is 1.
				if (!TextUtils.isEmpty(currentBanner.igaKey)) {
					if (!HAUtil.isNetworkConnected(LockScreenActivity.this)) {
						Toast.makeText(LockScreenActivity.this,
										"네트워크 연결 후 참여해주시기 바랍니다.", Toast.LENGTH_SHORT).show();
						return;
					}
					final String google_id = HAUtil.getSharedPreference(this,
							"google_ad_id");
					if (!TextUtils.isEmpty(google_id) ||TextUtils.isEmpty(currentBanner.igaPackageName)) {
						if (currentBanner.state != 1) {

							// The runnable reads the currentBanner field when it runs, not when it
							// is queued.
							HaUtil.runInBackground(new Runnable() {
								
								@Override
								public void run() {
									final CashServer cashServer = new CashServer(
											LockScreenActivity.this);
									cashServer.insertInstallLog(
											currentBanner.idx,
											currentBanner.playPoint,
											currentBanner.state);
								}
							});
						}
						
					} else {
						Toast.makeText(LockScreenActivity.this,
								"구글 광고 ID를 불러올 수 없습니다.", Toast.LENGTH_SHORT)
								.show();
					}
					return;

				}
					else if (currentBanner.type.equals("down")
						|| currentBanner.type.equals("install")) {
					// For down and install banners, the idx, the market package and the play
					// points are stored first. If that fails (result 0), state becomes 0, the log
					// is still sent with it, and the screen stays open. On success the loader's
					// state is kept, and the flow goes on to open the url.
					int setInstallCheckData = setInstallCheckData(currentBanner);
					if (setInstallCheckData != 1) {
						currentBanner.state = setInstallCheckData;
					}
					HaUtil.runInBackground(new Runnable() {

						@Override
						public void run() {
							final CashServer cashServer = new CashServer(
									LockScreenActivity.this);
							cashServer.insertInstallLog(currentBanner.idx,
									currentBanner.playPoint,
									currentBanner.state);
						}
					});
					if (setInstallCheckData != 1) {
						return;
					}

				} else {
					// Other types credit playPoint at once with type "1". Any earlier task still
					// held in saveCashTask is cancelled first, so only the latest one is kept.
					if (saveCashTask != null) {
						saveCashTask.cancel(true);
					}
					HAUtil.parallelExecuteAsyncTask(saveCashTask = new SaveCashTask(
							this, currentBanner.idx, "1", currentBanner.playPoint));
				}
				// The url is opened in every case, but the screen closes only when the url is not
				// empty.
				boolean finish = false;
				if (currentBanner != null
						&& !TextUtils.isEmpty(currentBanner.url)) {
					finish = true;
				}

				HaUtil.openInLockScreen(this, currentBanner.url);
				if (finish) {
					finish();
				}
			}
		}
			break;
		}
	}
 
	private int setInstallCheckData(CashBannerData currentBanner) {
		// Returns 1 once the pending record (idx, package name and play points) has been stored
		// under save_point_package_json. Otherwise it shows a toast and returns 0. An empty
		// package name from the url, a JSON error and a failed preference write each give 0.
		String marketPackageName = currentBanner != null ? HAUtil
				.toPackageName(currentBanner.url) : null;
		if (TextUtils.isEmpty(marketPackageName)) {
			Toast.makeText(LockScreenActivity.this, "올바르지 않은 링크입니다.",
					Toast.LENGTH_SHORT).show();
			return 0;
		}

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("idx", currentBanner.idx);
			jsonObject.put("packageName",
					HAUtil.toPackageName(currentBanner.url));
			jsonObject.put("point", currentBanner.playPoint);
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(this, "광고 참여 정보가 정확하지 않습니다.\n런처 재 실행 후 시도해주세요",
					Toast.LENGTH_SHORT).show();

			return 0;
		}
		if (!HAUtil.putSharedPreference(this,
				"save_point_package_json", jsonObject.toString())) {
			Toast.makeText(this,
					"광고 참여중 오류가 발생하였습니다.\n잠시후 다시 시도해주세요.", Toast.LENGTH_SHORT)
					.show();
			return 0;
		}

		return 1;
	}

	private boolean setIgaInstallCheckData(CashBannerData currentBanner) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("idx", currentBanner.idx);
			jsonObject.put("packageName", currentBanner.igaPackageName);
			jsonObject.put("point", currentBanner.playPoint);
			jsonObject.put("iga_key", currentBanner.igaKey);
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(this, "광고 참여 정보가 정확하지 않습니다.\n런처 재 실행 후 시도해주세요.",
					Toast.LENGTH_SHORT).show();
			return false;
		}
		if (!HAUtil.putSharedPreference(this,
				"save_point_igaworks_package_json",
				jsonObject.toString())) {
			Toast.makeText(this,
					"광고 참여중 오류가 발생하였습니다.\n잠시후 다시 시도해주세요.", Toast.LENGTH_SHORT)
					.show();
			return false;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		// The dial button opens the dialer with no number and closes the lock screen. Both drawer
		// buttons toggle the drawer, and a tap on the dim layer only closes a drawer that is open.
		switch (v.getId()) {
		case R.id.callButton:
			startActivity(new Intent("android.intent.action.DIAL"));
			finish();
			break;
		case R.id.favoriteAppOnButton:
		case R.id.favoriteAppOffButton:
			toggleFavoriteAppDrawer();
			break;
		case R.id.favoriteDim:
			View appWindow = findViewById(R.id.favoriteAppWindow);
			if (appWindow.getVisibility() == View.VISIBLE) {
				toggleFavoriteAppDrawer();
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The last position is the cell that opens the app dialog. Any other position launches its
		// package and closes the lock screen, even when the package has no launch intent.
		if (position == appGridAdapter.getCount() - 1) {

			// An open dialog is dismissed first so that only one exists. Dismissing the new one
			// reloads the grid, so newly picked apps appear.
			if (selectAppDialog != null && selectAppDialog.isShowing()) {
				selectAppDialog.dismiss();
			}
			selectAppDialog = new SelectAppDialog(this);
			selectAppDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							loadFavoriteApp();
						}
					});
			selectAppDialog.show();
		} else {
			Intent intent = getPackageManager().getLaunchIntentForPackage(
					appGridList.get(position).packageName);
			if (intent != null) {
				startActivity(intent);
			}
			finish();
		}
	}

	private void setVisibleViewPagerUpDown() {
		// Exactly one banner hides the arrows, and any other count, zero included, shows them.
		// Nothing changes while there is no adapter.
		if (cashBannerAdapter != null) {
			if (cashBannerAdapter.getCount() == 1) {
				if (findViewById(R.id.lockscreenUp) != null
						&& findViewById(R.id.lockscreenDown) != null) {
					findViewById(R.id.lockscreenUp).setVisibility(View.GONE);
					findViewById(R.id.lockscreenDown).setVisibility(View.GONE);
				}
			} else {
				if (findViewById(R.id.lockscreenUp) != null
						&& findViewById(R.id.lockscreenDown) != null) {
					findViewById(R.id.lockscreenUp).setVisibility(
							View.VISIBLE);
					findViewById(R.id.lockscreenDown).setVisibility(
							View.VISIBLE);

				}
			}
		}
	}

	// The blind fades out only after the second request (banner load and layout/timeout)
	private void hideBlind() {
		// The loader posts one call after binding the pager. The layout listener calls this only
		// if the counter is at 1 when the ratio settles. Each timeout tick also calls it. For
		// example, if the layout settles while the counter is still 0, no call is made, so the
		// load brings it to 1 and the next 5-second tick brings it to 2 and fades the blind.
		requestHideBlind++;
		// Only the call that brings the counter to exactly 2 fades the blind. Later requests, such
		// as each 5-second timeout tick, push the counter past 2 and only stop the timer.
		if (requestHideBlind >= 2 && loadingTimeoutThread != null) {
			loadingTimeoutThread.interrupt();
			loadingTimeoutThread = null;
		}
		if (requestHideBlind == 2) {
			// If the blind is already gone, no animation runs, but the counter has still advanced.
			if (findViewById(R.id.blind).getVisibility() == View.GONE) {
				return;
			}
			Animation fadeOut = new AlphaAnimation(1, 0);
			fadeOut.setDuration(500);
			// fillAfter holds the view at alpha 0 until onAnimationEnd sets it GONE, so it does
			// not flash back at full opacity.
			fadeOut.setFillAfter(true);
			fadeOut.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					findViewById(R.id.blind).setVisibility(View.GONE);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}
			});
			findViewById(R.id.blind).startAnimation(fadeOut);
		}
	}

	private void setSliderTarget(CashBannerData currentBanner) {
		// Target 0 shows the unlock points and target 2 the play points, each as "+N" or blank
		// when 0. For example, unlockPoint 5 and playPoint 0 give "+5" and "". Target 2's icon
		// follows the type: an unknown type uses the normal icon, and an empty type keeps the
		// previous icon.
		if (currentBanner.unlockPoint == 0) {
			slider.setTargetText(0, "");
		} else {
			slider.setTargetText(0, "+" + currentBanner.unlockPoint);
		}
		slider.setTargetText(1, "플레이박스");
		if (!TextUtils.isEmpty(currentBanner.type)) {
			if (currentBanner.type.equals("normal")) {
				slider.setTargetDrawable(2, R.drawable.lockscreen_normal_icon);
			} else if (currentBanner.type.equals("down")) {
				slider.setTargetDrawable(2,
						R.drawable.lockscreen_download_icon);
			} else if (currentBanner.type.equals("install")) {
				slider.setTargetDrawable(2,
						R.drawable.lockscreen_install_icon); 
			} else if (currentBanner.type.equals("news")) {
				slider.setTargetDrawable(2, R.drawable.lockscreen_news_icon);
			} else if (currentBanner.type.equals("video")) {
				slider.setTargetDrawable(2, R.drawable.lockscreen_video_icon);
			} else if (currentBanner.type.equals("web")) {
				slider.setTargetDrawable(2, R.drawable.lockscreen_web_icon);
			} else if (currentBanner.type.equals("parti")) {
				slider.setTargetDrawable(2,
						R.drawable.lockscreen_participation_icon);
			} else if (currentBanner.type.equals("coupon")) {
				slider.setTargetDrawable(2,
						R.drawable.lockscreen_gamecoupon2_icon);
			} else if (currentBanner.type.equals("guide")) {
				slider.setTargetDrawable(2,
						R.drawable.lockscreen_guide_icon);
			} else {
				slider.setTargetDrawable(2,
						R.drawable.lockscreen_normal_icon);
			}
		}
		if (currentBanner.playPoint == 0) {
			slider.setTargetText(2, "");
		} else {
			slider.setTargetText(2, "+" + currentBanner.playPoint);
		}

	}


	/**
	 * Sends one tick per second until interrupted. Catching InterruptedException clears the
	 * interrupt flag, so the catch sets it again, and that ends the loop.
	 */
	class ClockThread extends Thread {
		public void run() {
			while (!Thread.currentThread().isInterrupted()) {
				try {
					Thread.sleep(1000);
					clockHandler.sendEmptyMessage(0);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Lets the window show above the keyguard and dismiss a keyguard that is not secure. The
		// flags are added once the window is attached.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		getWindow()
				.addFlags(
						WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
	}
 

	/**
	 * Runs on a background thread. It reads the stored banners or the default banner, shuffles
	 * them, decodes the first image, merges in server points and hands the list to the UI thread.
	 */
	class CashBannerLoadRunnable implements Runnable { 
		ProgressBar progress;

		@Override
		public void run() {
			if (cashBannerList == null)
				cashBannerList = new ArrayList<CashBannerData>();
			if (cashBannerAdapter == null) {
				cashBannerAdapter = new CashBannerPagerAdapter(
						LockScreenActivity.this, cashBannerList);
			}
			ArrayList<CashBannerData> tempCashBannerList = new ArrayList<>();
			final CashDB cashDB = new CashDB(LockScreenActivity.this);
			// When not all images are cached, a single default banner is used, taken from
			// HAApplication or built here.
			if (isImageLoded) {
				tempCashBannerList = cashDB.getAllCash();
			} else {
				tempCashBannerList = new ArrayList<>();
				CashBannerData defaultCashBanner = HAApplication.defaultCashBanner;
				if(defaultCashBanner == null) {
					defaultCashBanner = CashBannerData.getDefaultCashBanner(LockScreenActivity.this,false);
				}
				tempCashBannerList.add(defaultCashBanner);
			}

			final ArrayList<CashBannerData> tmpCashData = new ArrayList<>();
			// With no banners nothing is bound, and the blind then fades only through the layout
			// or timeout requests.
			if (tempCashBannerList == null)
				return;
			if (tempCashBannerList.size() == 0)
				return;
			// After shuffleArrayList, only the first entry gets its bitmap decoded here. An
			// OutOfMemoryError replaces that entry with the default banner.
			tempCashBannerList = HAUtil.shuffleArrayList(tempCashBannerList);
			CashBannerData cashBannerData = tempCashBannerList.get(0);
			try { 
				cashBannerData.bitmap = HAUtil
						.getCashBannerImageFromCacheFileInBackground(
								LockScreenActivity.this, cashBannerData);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
				CashBannerData defaultCashBanner = HAApplication.defaultCashBanner;
				 if(defaultCashBanner == null) {
					 defaultCashBanner = CashBannerData.getDefaultCashBanner(LockScreenActivity.this,false);
				}
				tempCashBannerList.set(0, defaultCashBanner);
			}


			final CashServer cashServer = new CashServer(
					LockScreenActivity.this);
			// Fetched on every load, but consulted only when the network is connected.
			ArrayList<CashBannerData> cashBannerPointList = cashServer
					.getCashBannerPointList();

			// Each banner starts with state 1. Online, a banner found in the server list takes its
			// unlock and play points and gets state 33 if its play points are 0. A banner not
			// found gets 0 play points and state 44. Offline, the stored points are kept. Matched
			// server rows are removed, so later scans get shorter.
			for (int i = 0; i < tempCashBannerList.size(); i++) {
				CashBannerData data = tempCashBannerList.get(i);
				
				data.state = 1;
				if (HAUtil.isNetworkConnected(LockScreenActivity.this)) {
					boolean isFound = false;
					for (int j = 0; j < cashBannerPointList.size(); j++) {
						CashBannerData tempData = cashBannerPointList.get(j);
						if (data.idx != null && tempData.idx != null
								&& data.idx.equals(tempData.idx)) {
							data.unlockPoint = cashBannerPointList.get(j).unlockPoint;
							data.playPoint = cashBannerPointList.get(j).playPoint;
							if (data.playPoint == 0) {
								data.state = 33;
							}
							cashBannerPointList.remove(j);
							isFound = true;
							break;
						}
					}

					if (!isFound) {
						data.playPoint = 0;
						data.state = 44;
					}
				}
				// Banners marked as top are moved to the front
				if (data.cashTop) {
					tempCashBannerList.remove(i);
					tempCashBannerList.add(0, data);
				}
			}

			// A final copy is needed because tempCashBannerList is reassigned and so cannot be
			// captured by the inner Runnable.
			final ArrayList<CashBannerData> loadedCashBannerList = tempCashBannerList;
			// The list the adapter shows, the pager and the slider change on the main thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
			// Cleared and refilled rather than reassigned, so the list object given to
			// cashBannerAdapter stays the one in use.
			cashBannerList.clear();
			for (int i = 0; i < loadedCashBannerList.size(); i++) {
				CashBannerData data = loadedCashBannerList.get(i);

				cashBannerList.add(data);
			}

			
			// A single banner turns infinite paging off and leaves the arrows hidden as
			// initViewPager set them. More banners loop and show the arrows.
			if (cashBannerAdapter.getCount() == 1) {
				viewPager.setInfinite(false);
				viewPager.setAdapter(cashBannerAdapter);
			} else {
				viewPager.setInfinite(true);
				viewPager.setAdapter(cashBannerAdapter);
				setVisibleViewPagerUpDown();
			}
			// This local hides the currentBanner field. onTrigger sets that field itself from the
			// pager position.
			CashBannerData currentBanner = cashBannerList.get(0);
			if (!HAUtil.isNetworkConnected(LockScreenActivity.this)) {
				cashBannerList.get(0).playPoint = 0;
				cashBannerList.get(0).unlockPoint = 0;
				cashBannerList.get(0).state = 55;
				currentBanner = cashBannerList.get(0);
			}
			setSliderTarget(currentBanner);
			// The first banner is recorded here directly rather than through onPageSelected.
			exposedCashBannerIdxSet.add(currentBanner.idx);
			if (viewPager != null) {
				viewPager.getAdapter().notifyDataSetChanged();
			}
			if (slider != null) {
				slider.invalidate();
			}
			if (viewPager != null) {
				// Posted so it runs on a later pass of the main loop, after this binding, and adds
				// the load's request to the hideBlind counter.
				viewPager.post(new Runnable() {
					@Override
					public void run() {
						hideBlind();
					}
				});
			}
				}
			});
		}
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	public void finish() {
		// The shown banners are sent once; later pages go into a new set.
		final TreeSet<String> exposedSet = exposedCashBannerIdxSet;
		exposedCashBannerIdxSet = new TreeSet<String>();
		HaUtil.runInBackground(new Runnable() {

			@Override
			public void run() {
				final CashServer cashServer = new CashServer(
						LockScreenActivity.this);
				// Exposure counts are sent off the main thread.
				cashServer.addCashBannerExposeCount(exposedSet);
			}
		});

		// Also stops the clock. finish can run more than once, from a trigger, an item click or
		// the background enable check, and each run sends what was collected since the previous
		// run.
		if (clockThread != null) {
			clockThread.interrupt();
		}

		super.finish();
		// Replaces the default close transition with a fade.
		this.overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}

	@Override
	protected void onDestroy() {
		// Stops both background threads so they post no further ticks to the handlers.
		if (clockThread != null) {
			clockThread.interrupt();
			clockThread = null;
		}
		if (loadingTimeoutThread != null) {
			loadingTimeoutThread.interrupt();
			loadingTimeoutThread = null;
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back never closes the lock screen because super is not called. It only closes an open
		// favorites drawer.
		View appWindow = findViewById(R.id.favoriteAppWindow);
		if (appWindow.getVisibility() == View.VISIBLE) {
			toggleFavoriteAppDrawer();
			return;
		}
	}
	
	@Override
	protected void onResume() { 
		super.onResume();
 
		// Each resume with the screen on replaces the timeout thread, interrupting the old one
		// first, so the 5-second timer starts over.
		if (HAUtil.isScreenOn(this)) {  
			
			if (loadingTimeoutThread != null && !loadingTimeoutThread.isInterrupted()){
				loadingTimeoutThread.interrupt();
			}
			loadingTimeoutThread = new LoadingTimeoutThread();
			loadingTimeoutThread.start();
		 
			if (cashBannerList != null && cashBannerList.size() > 1  ) {
				
				// With more than one banner, entries no longer in the local database are dropped
				// from cashBannerList.
				int isChangedCashData = 0;
				ArrayList<CashBannerData> tmpData = new CashDB(this).getAllCash();
				for (int i = 0; i < cashBannerList.size(); i++) {
					CashBannerData data = cashBannerList.get(i);
					boolean isFound = false;
					
					for (int j = 0; j < tmpData.size(); j++) {
						CashBannerData	tempData	=	 tmpData.get(j);
								
						if (tempData.idx != null && data.idx != null && tempData.idx.equals(data.idx)) {
						 
							isFound	=	true;
							break;
						}						
					}
					// Banners no longer stored locally are dropped
					if(!isFound) {
						cashBannerList.remove(i);
						try {
							if (viewPager != null && viewPager.getAdapter() != null) {
								viewPager.getAdapter().notifyDataSetChanged();
							}
						}
						catch (Exception e) {e.printStackTrace();}
						isChangedCashData++;						
						// Stepping i back rechecks the entry that moved into the removed slot.
						i--;
					} 
				}
				

				if(isChangedCashData>0) {
					if(cashBannerAdapter == null || viewPager == null) {
						initViewPager();
					}
					// If anything was removed, the pager is given a new InfinitePagerAdapter that
					// wraps cashBannerAdapter.
					InfinitePagerAdapter infinitePagerAdapter = new InfinitePagerAdapter(cashBannerAdapter);
					if (infinitePagerAdapter.getCount() > 0) {
						viewPager.setAdapter(infinitePagerAdapter);
					}
	 
				if (viewPager != null && cashBannerAdapter.getCount() != 0  ) { 
			
					// Jumps to count times 1000, which maps to the first banner by modulo: with 3
					// banners, item 3000 gives 3000 % 3 = 0.
					viewPager.setCurrentItem(cashBannerAdapter.getCount()*1000);
					setVisibleViewPagerUpDown();
	 
			} 
					}
			
			}
				
		}   
	
		// Offline on any resume, the shown banner's points are zeroed and the slider is
		// relabelled. Unlike the other offline paths, its state is left as it was.
		if (!HAUtil.isNetworkConnected(LockScreenActivity.this)) {  
			if (cashBannerAdapter != null && viewPager != null && cashBannerList != null && cashBannerAdapter.getCount() != 0) {
				int currentPagerIdx = viewPager.getCurrentItem()%cashBannerAdapter.getCount();		 
				cashBannerList.get(currentPagerIdx).playPoint = 0;
				cashBannerList.get(currentPagerIdx).unlockPoint = 0; 
				currentBanner = cashBannerList.get(currentPagerIdx);
				setSliderTarget(currentBanner); 
			}
		}
	}
	
	/**
	 * Requests hideBlind every 5 seconds until interrupted. hideBlind interrupts it once the
	 * counter reaches 2, and onDestroy and each later resume also stop it.
	 */
	class LoadingTimeoutThread extends Thread {
		@Override
		public void run() {
			while (!Thread.currentThread().isInterrupted()) {
				try {
					Thread.sleep(5000);
					hideBlindHandler.sendEmptyMessage(0);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
		}
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// An open app dialog is dismissed on pause, and its dismiss listener then reloads the
		// favorites grid.
		if (selectAppDialog != null && selectAppDialog.isShowing()) {
			selectAppDialog.dismiss();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The SINGLE_TOP flag set in start() sends a relaunch of the activity already on top here,
		// and the banners are reloaded instead of a new activity being created.
		if (isFinishing()) {
			return;
		}
		initCashBannerViewPager();
	}

	public static void start(Context context) {
		// Static entry point for other components. NEW_TASK allows the launch from a context that
		// is not an activity, and a missing activity is only logged.
		if (TextUtils.isEmpty(HAUtil.getSharedPreference(context, "__ID__"))) {
			HaLog.e("userid empty");
			return;
		} 
		Intent intent = new Intent(context, LockScreenActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException exception) {
			exception.printStackTrace();
		}
	}
	
	// Returns null when no banners are stored or a banner is registered more than 7 days past server time
	private ArrayList<CashBannerData> getNoImageCacheCashList() {
		// If the server time or the date 7 days after it is missing, an empty list is returned,
		// which onCreate treats as all images cached. Dates are checked before the cache file, so
		// one banner past the limit ends the scan with null. For example, a server day 1 gives a
		// limit of day 8, and a banner registered on day 9 returns null. Banners with no cache
		// file, or a file that does not exist, are collected.
		final CashDB  cashDb = new CashDB(LockScreenActivity.this);
		final ArrayList<CashBannerData> allCash = cashDb.getAllCash(); 
		
		if (allCash.size() == 0)
			return null;
		ArrayList<CashBannerData> noImageCacheFileList = new ArrayList<>();  
		Date serverTime = HAUtil.getServerTime();
		 Date  date = DateUtil.addDate(serverTime,7);
		   
		if(serverTime == null || date == null)
			return noImageCacheFileList;
		for (int i = 0; i < allCash.size(); i++) {
			
			CashBannerData tmpCashBannerData = allCash.get(i);
			   try {
			if(tmpCashBannerData.localRegDate != null && tmpCashBannerData.localRegDate != null && date !=null && tmpCashBannerData.localRegDate.after(date)) { 
				return null; 
			}
 
				  } catch(Exception e) {
					  e.printStackTrace();
				  }
			
			if(tmpCashBannerData.cacheFile == null || !tmpCashBannerData.cacheFile.exists()) {
				noImageCacheFileList.add(tmpCashBannerData);
			}  
			
		}
		
		return noImageCacheFileList;
	}
	
	// Keeps the pager at a 9:15 width-to-height ratio and rescales the slider to match
	private void initRatioForViewPager() {
		// Uses integer division: a height of 1000 gives 1000 / 15 = 66, times 9, which is 594
		// rather than 600. Each pass with a mismatch resizes the pager and the progress view and
		// rescales the slider, which triggers another layout pass. When the width matches, or on
		// the 50th pass, the listener removes itself and, if one hideBlind request is already
		// counted, adds the second.
		viewPager.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() { 
				
				watchdog++;
				if (viewPager.getWidth() != ((viewPager.getHeight() / 15) * 9) &&  watchdog !=50) { 
					int width = ((viewPager.getHeight() / 15) * 9);
					viewPager.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
					int top = viewPager.getTop();

					viewPager.getLayoutParams().width = width;

					findViewById(R.id.progress).getLayoutParams().width = width;

					viewPager.requestLayout();

					findViewById(R.id.progress).requestLayout();
					
					float density = ViewUtil.getDensity(LockScreenActivity.this);
					float currentScale = ViewUtil.getScale(LockScreenActivity.this);
					
				   // Each slider size is a base value scaled by ViewUtil.getScale and converted to
				   // pixels, so the slider grows and shrinks with the screen.
				   slider.setOuterRadius(ViewUtil.scaleToPx(LockScreenActivity.this, 195, currentScale));
				   slider.setHandleSize(ViewUtil.scaleToPx(LockScreenActivity.this, 140, currentScale), ViewUtil.scaleToPx(LockScreenActivity.this, 140, currentScale));
				   slider.setTargetRingSize(ViewUtil.scaleToPx(LockScreenActivity.this, 70, currentScale));
				   slider.setTargetTextSize(ViewUtil.scaleToPx(LockScreenActivity.this, 22, currentScale));
				   slider.setTargetTextMargin(ViewUtil.scaleToPx(LockScreenActivity.this, 7, currentScale));
					 
					findViewById(R.id.rootView).requestLayout();  
					findViewById(R.id.rootView).postInvalidate();
				} 
				else {
					if (requestHideBlind == 1) {
						hideBlind();
					}
					
					if (viewPager.getViewTreeObserver() != null ) {
						viewPager.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					}
				}
			}
		});
	}
 
}

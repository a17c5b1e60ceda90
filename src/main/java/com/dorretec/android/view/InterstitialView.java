/*
 * Shows an ad screen whose content is either HTML markup loaded into a WebView or an image file
 * decoded on a background thread, with a close button and optional previous/next buttons drawn on
 * top. onCreate reads every setting from the launching Intent, builds the layout for the media
 * type, and sizes the window. Impression and click URLs from the DataNTSSP extra are then fired
 * through Nt requests. Navigation is reported outward by broadcasting the FLICKER action with an
 * opr_type code, and when the type extra is nonzero the screen registers a receiver so a FINISH
 * broadcast closes it. The chk flag on sspData and the static SAVEREQUESTKEY keep click reports to
 * one per request key.
 */
package com.dorretec.android.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dorretec.android.share.AdInfoKey;
import com.brilavik.common.MZBtnUtils;
import com.brilavik.common.MzLog;
import com.brilavik.common.network.Nt;
import com.brilavik.common.network.data.DataNTSSP;
import com.brilavik.common.network.request.OnConnectionListener;
import com.brilavik.common.network.request.RequestNTCommon;
import com.brilavik.common.network.request.RequestSimple;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

public class InterstitialView extends Activity implements AdInfoKey{
	public Nt nt;
	
	public WebView myWebView;
	public ImageView imageView;
	public ImageView btn_close;
	public ImageView btn_prev;
	public ImageView btn_next;
	
	/**
	 * w and h are the ad size in dp from the Intent; if either is zero or less, resize uses the
	 * whole display. c_type zero means a single ad with no paging, while any other value enables
	 * swipe and button paging and the FINISH receiver.
	 */
	public int w, h, c_type = 0;
	public int resID_slide_in_right, resID_slide_out_right, resID_slide_in_left, resID_slide_out_left;
	/**
	 * Touch-down coordinates, kept from ACTION_DOWN until ACTION_UP in the WebView touch listener.
	 */
	public float m_fFirstX = 0.0f;
	public float m_fFirstY = 0.0f;
	/**
	 * Minimum horizontal travel, in raw pixels, for a touch to count as a swipe rather than a tap.
	 */
	public final int GAP_SIZE = 50;

	/**
	 * bNext picks the entry animation, bTNext records the last paging direction and bExist records
	 * a back press; finish uses the last two to pick the exit animation.
	 */
	public boolean bNext = true;
	public boolean bTNext = true; // Touch
	public boolean bExist = false;
	
	public String a_publisher = "", a_media = "", a_section = "", viewInfo = "";
	public DataNTSSP sspData;
	/**
	 * Static, so it outlives a single request callback, but onCreate clears it, so the
	 * duplicate-click check only compares against keys saved since the latest screen was created.
	 */
	public static String SAVEREQUESTKEY = "";
	
	/**
	 * Replaces the page's alert and confirm dialogs with native AlertDialogs. Returning true tells
	 * the WebView the dialog is handled, so the page's script waits until result.confirm or
	 * result.cancel is called; every way out of each dialog, including dismissing it, calls one of
	 * them.
	 */
	public class MyWebChromeClient extends WebChromeClient {  
		@Override  
		public boolean onJsAlert(WebView view, String url, String message,  
		       final JsResult result) {  
	    	   new AlertDialog.Builder(InterstitialView.this)  
	           .setMessage(message)  
	           .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {  
	               public void onClick(DialogInterface dialog, int which) {  
	                   result.confirm();  
	               }  
	           })  
	           .setCancelable(true)  
	           .setOnCancelListener(new DialogInterface.OnCancelListener() {
	               public void onCancel(DialogInterface dialog) {
	                   result.cancel();
	               }
	           })
	           .create().show();  
	    	   return true;  
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
			new AlertDialog.Builder(InterstitialView.this).setMessage(message)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							result.confirm();
						}
					}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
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

	public Bitmap mAdBitmap = null;
	public int mediaType = 0;

	/**
	 * The window feature and background are set before super.onCreate and before setContentView
	 * adds content, since requesting a window feature after content exists throws. The pending
	 * transition animates the entry direction chosen by the bnext extra.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		Intent intent = getIntent();
		c_type = intent.getIntExtra("type", 0);
		mediaType = intent.getIntExtra("mediatype", 0);
		bNext = intent.getBooleanExtra("bnext", true);

        viewInfo = intent.getStringExtra("viewinfo");
		a_publisher = intent.getStringExtra("a_publisher");
		a_media = intent.getStringExtra("a_media");
		a_section = intent.getStringExtra("a_section");

		w = intent.getIntExtra("width", 0);
		h = intent.getIntExtra("height", 0);

		// Cleared on every creation, so a request key saved by an earlier screen no longer blocks
		// a click report here.
		SAVEREQUESTKEY = "";
		if(intent.getParcelableExtra("sspdata") != null) {
			sspData = intent.getParcelableExtra("sspdata");
		}
		// Only paging screens listen for FINISH; the single-ad case nulls the receiver so finish
		// and onDestroy skip unregistering one that was never registered.
		if(c_type != 0) {
			registerFinishReceiver();
			resID_slide_in_right = intent.getIntExtra("in_right", 0);
			resID_slide_out_right = intent.getIntExtra("out_right", 0);
			resID_slide_in_left = intent.getIntExtra("in_left", 0);
			resID_slide_out_left = intent.getIntExtra("out_left", 0);
			if(bNext)
				overridePendingTransition(resID_slide_in_right,resID_slide_out_right);
			else
				overridePendingTransition(resID_slide_in_left,resID_slide_out_left);
        }else
			FinishReceiver = null;

		super.onCreate(savedInstanceState);

		RelativeLayout baseLayout = new RelativeLayout(this);
		RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		baseLayout.setLayoutParams(rParams);

		// Types 0 and 2 both render viewInfo as HTML, type 1 reads viewInfo as an image file path,
		// and any other value leaves only the buttons.
		switch (mediaType) {
			case 0:
				htmlTypeSetting(baseLayout);
				break;
			case 1:
				imageTypeSetting(baseLayout);
				break;
			case 2:
				htmlTypeSetting(baseLayout);
				break;
			default:
				break;
		}

		createBtn(baseLayout);
		// isdialog defaults to 1, so the window is resized unless the caller passes another value.
		int isdialog = intent.getIntExtra("isdialog", 1);
		if (isdialog == 1)
			resize();
	}

	private RelativeLayout.LayoutParams createImageViewLayout(int rule1, int rule2, int left, int top, int right, int bottom) {
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(rule1);
		layoutParams.addRule(rule2);
		layoutParams.setMargins(left, top, right, bottom);
		return layoutParams;
	}

	/**
	 * Converts dp to pixels as densityDpi / 160 * dp, truncated; at 480 dpi, getdp(20) gives 3.0 *
	 * 20 = 60 px.
	 */
	private int getdp(int dp) {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int px = (int) ((metrics.densityDpi / 160f) * dp);
		return px;
	}

	/**
	 * Scales the ad size to the display, keeping the aspect ratio when a side overflows. Example
	 * at 1080x1920 and 480 dpi with w=400, h=300: the ad is 1200x900 px and only the width
	 * overflows, so the width becomes 1080 - 60 = 1020 and the height 1020 / 1200 * 900 = 765.
	 */
	private void resize() {
		Context context = getApplicationContext();
		DisplayMetrics met = context.getResources().getDisplayMetrics();
		float winWidth = met.widthPixels;
		float winHeight = met.heightPixels;
		float maxWidth = met.widthPixels - getdp(20);
		float maxHeight = met.heightPixels - getdp(20);
		int p_winWidth;
		int p_winHeight;

		if(w > 0 && h > 0)
		{
			float adWidth = getdp(w);
			float adHeight = getdp(h);

			// When both sides overflow, the width is fitted first; if the resulting height still
			// exceeds the limit, both sides are shrunk again by the height ratio.
			if(adWidth > winWidth  &&  adHeight > winHeight)
			{
				p_winWidth = (int) maxWidth;
				p_winHeight = (int) (maxWidth / adWidth * adHeight);
				if(p_winHeight > maxHeight)
				{
					p_winWidth = (int) (maxHeight / p_winHeight * p_winWidth);
					p_winHeight = (int) maxHeight;
				}
			}
			else if(adWidth > winWidth  &&  adHeight <= winHeight)
			{
				p_winWidth = (int) maxWidth;
				p_winHeight = (int) (maxWidth / adWidth * adHeight);
			}
			else if(adWidth <= winWidth  &&  adHeight > winHeight)
			{
				p_winHeight = (int) maxHeight;
				p_winWidth = (int) (maxHeight / adHeight * adWidth);
			}
			else
			{
				// An ad that fits inside the display is not kept at its own size; the window takes
				// the full display minus the 20 dp margin.
				p_winWidth = (int) maxWidth;
				p_winHeight = (int) maxHeight;
			}
		}
		else
		{
			p_winWidth = (int) winWidth;
			p_winHeight = (int) winHeight;
		}

		getWindow().getAttributes().width = p_winWidth;
		getWindow().getAttributes().height = p_winHeight;
	}

	/**
	 * The buttons are added after the content view, so they sit above it in the RelativeLayout's
	 * drawing order; prev and next are hidden for single-ad screens.
	 */
	private void createBtn(RelativeLayout rootLayout) {
		btn_close = new ImageView(this);
		addImageView(rootLayout, btn_close, getCloseImage(), createImageViewLayout(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_TOP, 0, 10, 10, 0));

		btn_prev = new ImageView(this);
		addImageView(rootLayout, btn_prev, getNextImage(false), createImageViewLayout(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.CENTER_VERTICAL, 10, 0, 0, 10));
		
		btn_next = new ImageView(this);
		addImageView(rootLayout, btn_next, getNextImage(true), createImageViewLayout(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.CENTER_VERTICAL, 0, 0, 10, 10));

		setContentView(rootLayout);

		if (c_type == 0){
			btn_prev.setVisibility(View.GONE);
			btn_next.setVisibility(View.GONE);
		}

		// In paging mode the close button only broadcasts opr_type 3 and does not finish; the
		// screen then closes when a FINISH broadcast reaches FinishReceiver.
		btn_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (c_type == 0){
					finish();
				}
				else {
					sendFlickerEvent(3);
					bTNext = true;
				}
			}

		});

		// Previous sends 2 and next sends 1, the same codes that right and left swipes send, and
		// each sets bTNext for the exit animation.
		btn_prev.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendFlickerEvent(2);
				bTNext = false;
			}
		});

		btn_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendFlickerEvent(1);
				bTNext = true;
			}
		});

	}

	// image 그린다.
	private void addImageView(RelativeLayout parent, ImageView image, Drawable drawable_image, RelativeLayout.LayoutParams layoutParams) {
		image.setImageDrawable(drawable_image);
		image.setLayoutParams(layoutParams);
		parent.addView(image);
	}

	/**
	 * The file at viewInfo is decoded off the main thread. Only a non-null bitmap triggers
	 * showViewHandler, so an unreadable file leaves the image view empty and sends no impressions.
	 */
	private void imageTypeSetting(RelativeLayout layout) {

		final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		imageView = new ImageView(this.getApplicationContext());
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.setLayoutParams(layoutParams);
		layout.addView(imageView);

		new Thread(new Runnable() {
			public void run() {
				try {
					FileInputStream fis = new FileInputStream(viewInfo);
					mAdBitmap = BitmapFactory.decodeStream(fis);
					if(mAdBitmap!= null) {
						showViewHandler.sendEmptyMessage(0);
					}
					fis.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Created while the activity is constructed on the main thread, so it runs there.
	 * dispatchMessage is overridden, so any message, whatever its what, shows mAdBitmap, fires
	 * whichever SSP and DSP impression URLs are non-empty, and only then makes the image
	 * clickable.
	 */
	public Handler showViewHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			imageView.setImageDrawable(new BitmapDrawable(getResources(), mAdBitmap));
			if (sspData != null) {
				if (sspData.getSsp_imp() !=null && !"".equals(sspData.getSsp_imp())) {
					Message smsg = new Message();
					smsg.obj = "Ssp_imp";
					simpleServerapi(sspData.getSsp_imp(), smsg);
				}

				if (sspData.getDsp_imp() !=null && !"".equals(sspData.getDsp_imp())) {
					Message smsg = new Message();
					smsg.obj = "Dsp_imp";
					simpleServerapi(sspData.getDsp_imp(), smsg);
				}
			}

			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The landing work is passed to MZBtnUtils.setDelayClick as a callable rather
					// than being run directly.
					MZBtnUtils.setDelayClick(new Callable<Boolean>() {
						@Override
						public Boolean call() throws Exception {
							sspLanding();
							return true;
						}
					});
				}
			});

		}
	};

	/**
	 * Does nothing without a non-empty landing URL. Otherwise it sets isLandingGo so onDestroy
	 * leaves the pending Nt request running, reports the click, and opens the landing URL in a new
	 * task; a failed launch clears isLandingGo again.
	 */
	private void sspLanding() {
		if (sspData != null && sspData.getLanding_url() !=null && !"".equals(sspData.getLanding_url())) {
			isLandingGo = true;
			requestSSPClick();
			if (sspData.getDsp_click() !=null && !"".equals(sspData.getDsp_click())) {
				Message smsg = new Message();
				smsg.obj = "Dsp_click";
				simpleServerapi(sspData.getDsp_click(), smsg);
			}

			new Thread(new Runnable() {
				public void run() {
					try {
						Intent airborne_intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sspData.getLanding_url()));
						airborne_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(airborne_intent);
					} catch (Exception e) {
						isLandingGo = false;
						e.printStackTrace();
					}
				}
			}).start();
		}
	}
	/**
	 * Recycles the pixel memory behind a BitmapDrawable and detaches the drawable's callback so it
	 * no longer refers to the view; the ImageView must not draw that bitmap afterwards.
	 */
	public static void recycleBitmap(ImageView iv) {
		Drawable d = iv.getDrawable();
		if(d == null)
			return;
		if (d instanceof BitmapDrawable) {
			BitmapDrawable bd = (BitmapDrawable)d;
			Bitmap b = bd.getBitmap();
			if(b != null) 
				b.recycle();
		}
		d.setCallback(null);
	}
	private void buttonRemove(ImageView view){
		if(view != null) {
			recycleBitmap(view);
			view.setBackgroundDrawable(null);
		}
	}

	/**
	 * A null or empty viewInfo finishes the screen at once instead of loading a blank page.
	 */
	private void htmlTypeSetting(RelativeLayout layout) {
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		myWebView = new WebView(this.getApplicationContext());
		myWebView.setLayoutParams(layoutParams);
		layout.addView(myWebView);

		myWebView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// In single-ad mode the listener returns false immediately, so the WebView handles
				// every touch normally.
				if(c_type == 0) return false;

				switch(event.getAction()){
					case MotionEvent.ACTION_DOWN:
						m_fFirstX = event.getX();
						m_fFirstY = event.getY();
						break;
					case MotionEvent.ACTION_UP:
						// Example: down at x=300 and up at x=200 is 100 px leftward, past
						// GAP_SIZE, so opr_type 1 is sent and the event is consumed. A move of 50
						// px or less sends 0 and returns false, so the WebView still receives the
						// tap.
						if(Math.abs(m_fFirstX - event.getX()) > GAP_SIZE) {
							if (m_fFirstX > event.getX()) {
								sendFlickerEvent(1);
								bTNext = true;
								return true;
							} else if (m_fFirstX < event.getX()) {
								sendFlickerEvent(2);
								bTNext = false;
								return true;
							}
						} else {
							sendFlickerEvent(0);
						}
						break;
					default:
						break;
				}
				return false;
			}
		});


		if(viewInfo != null && viewInfo.length() > 0)
			LoadingURL(viewInfo, false);
		else {
			finish();
		}

	}

	/**
	 * mUrl is treated as HTML markup: it is encoded as UTF-8, then Base64, and loaded with
	 * loadData rather than fetched as an address.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
 	public void LoadingURL(String mUrl, boolean bExTouch) {

		myWebView.getSettings().setJavaScriptEnabled(true);
		myWebView.setVerticalScrollbarOverlay(true);
		myWebView.getSettings().setGeolocationEnabled(true);
		myWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		myWebView.getSettings().setLoadsImagesAutomatically(true);
		myWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		myWebView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		myWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		myWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		
		// Hardware layers from KitKat on, software layers below it.
		if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			myWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		} else {
			myWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		
		// Every navigation started by the page is intercepted and returns true, so the WebView
		// itself never leaves the ad; the target is opened outside it instead.
		myWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(final WebView view, final String url) {

				MZBtnUtils.setDelayClick(new Callable<Boolean>() {
					@Override
					public Boolean call() throws Exception {

				isLandingGo = true;
				requestSSPClick();
				new Thread(new Runnable() {
					public void run() {
						try {
							MzLog.d("shouldOverrideUrlLoading : url : " + url);
							// intent: URLs are parsed with URI_INTENT_SCHEME so that their
							// embedded component and extras apply, while every other URL is
							// launched as ACTION_VIEW. The screen finishes only after a launch
							// that did not throw.
							if (url.startsWith("intent:") || url.startsWith("kakaolink:") || url.startsWith("market:")) {
								Intent mIntent = url.startsWith("intent:") ? Intent.parseUri(url, Intent.URI_INTENT_SCHEME) : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
								mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(mIntent);
							} else {
								Intent airborne_intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
								airborne_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								startActivity(airborne_intent);
							}
							finish();
						} catch (Exception e) {
							isLandingGo = false;
							e.printStackTrace();
						}
					}
				}).start();
						return true;
					}
				});
				return true;
			}

		});

		// HTML ads fire the SSP impression as soon as loading is set up, before the page has
		// rendered.
		if (sspData != null && sspData.getSsp_imp() !=null && !"".equals(sspData.getSsp_imp())) {
			Message smsg = new Message();
			smsg.obj = "Ssp_imp";
			simpleServerapi(sspData.getSsp_imp(), smsg);
		}

		myWebView.setWebChromeClient(new MyWebChromeClient());

		// Any failure while encoding or loading closes the screen.
		try {
			byte[] encodeByte = mUrl.getBytes("UTF-8");
			String encodedHtml = Base64.encodeToString(encodeByte, Base64.DEFAULT);
			MzLog.d("myWebView : " + mUrl);
			myWebView.loadData(encodedHtml, "text/html; charset=utf-8", "base64");
		} catch (Exception e) {
			finish();
		}

	}

	/**
	 * Picks an asset by density bucket and decodes it with inDensity 160 and the device density as
	 * target, so at 480 dpi the decoder scales the image 3x. Any failure, including a missing
	 * asset, is swallowed and returns null, leaving the button without an image.
	 */
	public Drawable getCloseImage() {
		// PNG 파일을 읽어 온다
		AssetManager am = getAssets();
		BitmapDrawable drawable = null;

		try {
			InputStream is = null;
			DisplayMetrics dm = getResources().getDisplayMetrics();
			switch(dm.densityDpi)
			{
				case DisplayMetrics.DENSITY_LOW:	//120DPI
				case DisplayMetrics.DENSITY_MEDIUM: //160DPI
				case DisplayMetrics.DENSITY_HIGH:	//240DPI
					is = am.open("close_high.png");
					break;
				case DisplayMetrics.DENSITY_XHIGH: //320DPI
					is = am.open("close_exhigh.png");
					break;
				default:
					is = am.open("close_exxhigh.png");
					break;
			}
			// BitmapFactory 클래스를 이용해서 이미지 파일을 읽는다.
			BitmapFactory.Options bo = new BitmapFactory.Options();
			bo.inDensity = DisplayMetrics.DENSITY_DEFAULT; //160 default
			bo.inTargetDensity = getResources().getDisplayMetrics().densityDpi;
			bo.inScaled = true;
			Bitmap bitmap = BitmapFactory.decodeStream(is, null, bo);
			// 드로어블로 변환한다.
			drawable = new BitmapDrawable(bitmap);
			is.close();

		} catch (Exception e) {
		}
		return drawable;
	}

	/**
	 * Works like getCloseImage but takes its assets through requestAssetImage. The bNext parameter
	 * here shadows the field of the same name.
	 */
	public Drawable getNextImage(boolean bNext) {
		// PNG 파일을 읽어 온다
		BitmapDrawable drawable = null;

		try {
			InputStream is = null;
			DisplayMetrics dm = getResources().getDisplayMetrics();
			switch(dm.densityDpi)
			{
				case DisplayMetrics.DENSITY_LOW:	//120DPI
				case DisplayMetrics.DENSITY_MEDIUM: //160DPI
				case DisplayMetrics.DENSITY_HIGH:	//240DPI
					is = requestAssetImage(bNext, "next_high","prev_high");
					break;
				case DisplayMetrics.DENSITY_XHIGH: //320DPI
					is = requestAssetImage(bNext, "next_exhigh","prev_exhigh");
					break;
				default:
					is = requestAssetImage(bNext, "next_exxhigh","prev_exxhigh");
					break;
			}
			// BitmapFactory 클래스를 이용해서 이미지 파일을 읽는다.
			BitmapFactory.Options bo = new BitmapFactory.Options();
			bo.inDensity = DisplayMetrics.DENSITY_DEFAULT; //160 default
			bo.inTargetDensity = getResources().getDisplayMetrics().densityDpi;
			bo.inScaled = true;
			Bitmap bitmap = BitmapFactory.decodeStream(is, null, bo);
			// 드로어블로 변환한다.
			drawable = new BitmapDrawable(bitmap);
			is.close();

		} catch (Exception e) {
		}
		return drawable;
	}

	/**
	 * Opens the asset named by the next or prev base name with .png appended.
	 */
	private InputStream requestAssetImage(boolean bNext, String next, String prev) throws IOException {
		AssetManager am = getAssets();
		return am.open((bNext) ? next+".png" : prev+".png");
	}

	/**
	 * A back press, or a last move toward previous, slides out to the right; otherwise the screen
	 * slides out to the left. Single-ad screens keep the default animation.
	 */
	@Override
	public void finish() {
		super.finish();
		if (c_type != 0) {
			if(bExist || !bTNext){
				overridePendingTransition(resID_slide_in_right,resID_slide_out_right);
			}else{
				overridePendingTransition(resID_slide_in_left,resID_slide_out_left);
			}
		}
		
		// The null check matters because FinishReceiver nulls itself after unregistering, and
		// unregistering the same receiver twice throws IllegalArgumentException.
		if(FinishReceiver != null)
			unregisterFinishReceiver();
	}

	/**
	 * In single-ad mode, back first walks the WebView's history. Otherwise it sets bExist,
	 * broadcasts 3 for single-ad or 5 for paging screens, and lets the default handling finish the
	 * activity.
	 */
	@Override
    public void onBackPressed() {
		if (c_type == 0 && myWebView != null && myWebView.canGoBack()){
			myWebView.goBack();
			return;
		}
		else if (c_type == 0) {
			bExist = true;
			sendFlickerEvent(3);
		}
		else{
			bExist = true;
			sendFlickerEvent(5);
		}
		super.onBackPressed();
	}

	/**
	 * Codes sent in this class are 0 for a tap, 1 for next, 2 for previous, 3 for close and 5 for
	 * back on a paging screen.
	 */
	private void sendFlickerEvent(int resId) {
		final Intent intent = new Intent("com.dorretec.android.action.FLICKER");
		intent.putExtra("opr_type", resId);
		sendBroadcast(intent);
	}

	/**
	 * A single-ad screen closed without the back key still broadcasts close here; bExist prevents
	 * a second close broadcast after onBackPressed has already sent one.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();

		if(c_type == 0 && !bExist)
			Interstital_Close();
		if(FinishReceiver != null)
			unregisterFinishReceiver();
		buttonRemove(btn_close);
		buttonRemove(btn_prev);
		buttonRemove(btn_next);

		// The WebView is detached from its parent before it is destroyed.
		if(myWebView != null) {
			myWebView.clearCache(true);
			if (myWebView.getParent() instanceof ViewGroup)
				((ViewGroup) myWebView.getParent()).removeView(myWebView);
			myWebView.destroy();
		}

		// nt holds only the most recently started request, so at most that one is cancelled, and
		// not at all while a landing page is being opened.
		if (!isLandingGo && nt != null)
			nt.cancel(true);

		isLandingGo = false;
	}
	
	private void Interstital_Close(){
		Intent intent = new Intent("com.dorretec.android.action.FLICKER");
		intent.putExtra("opr_type", 3);
		sendBroadcast(intent);
	}

	private void registerFinishReceiver(){
		final IntentFilter is = new IntentFilter("com.dorretec.android.action.FINISH");
		registerReceiver(FinishReceiver, is);
	}

	private void unregisterFinishReceiver(){
		unregisterReceiver(FinishReceiver);
		FinishReceiver = null;
	}

	/**
	 * Unregisters itself before calling finish, so finish sees a null receiver and does not
	 * unregister a second time.
	 */
	public BroadcastReceiver FinishReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			unregisterFinishReceiver();
			finish();
		}
	};

	/**
	 * Wraps msge as the src of a single image sized to 100% width and height.
	 */
	public String creHtml(String msge) {
		StringBuffer sb = new StringBuffer();
		sb.append("<HTML>");
		sb.append("<HEAD>");
		sb.append("</HEAD>");
		sb.append("<body style='margin:0,padding:0',text-align:center,>");
		sb.append("<img width='100%'height='100%'src=\"" + msge + "\">");
		sb.append("</body>");
		sb.append("</html?");
		return sb.toString();
	}

	/**
	 * Changes the given Intent in place into a browsable VIEW of url and returns that same object.
	 */
	private Intent requestBrowser(Intent intent, String url){
		intent.setAction("android.intent.action.VIEW");
		intent.addCategory("android.intent.category.BROWSABLE");
		intent.setData(Uri.parse(url));
		return intent;
	}

	/**
	 * Tries the launch intent of com.android.browser, then of com.android.chrome. Failing both, it
	 * collects every app that can handle a browsable VIEW of url, orders them by their APK's
	 * last-modified time, oldest first, and starts the first that has a launch intent. If none has
	 * one, nothing is opened.
	 */
	private void StartBrowserAdvertise(String url){
		if(url != null && url.length() > 0)
		{
			Intent intent = null;

			intent = getPackageManager().getLaunchIntentForPackage("com.android.browser");	// 기본 브라우저를 실행한다.
			if(intent == null){
				intent = getPackageManager().getLaunchIntentForPackage("com.android.chrome");	// 기본 브라우저를 실행한다.

				if(intent == null){	//기본 브라우저가 없다.
					PackageManager packageManager;
					List<ResolveInfo> resolvedList;
					Map<String, Long> nameDateMap = new HashMap<String, Long>();

					packageManager = getPackageManager();
					Intent browserIntent = new Intent();
					browserIntent = requestBrowser(browserIntent, url);

					resolvedList = packageManager.queryIntentActivities(browserIntent, 0);
					if (resolvedList.size() > 0) {
						for (ResolveInfo resolveInfo : resolvedList) {
							String name = resolveInfo.activityInfo.applicationInfo.packageName;

							ApplicationInfo app;
							try {
								app = packageManager.getApplicationInfo(name, 0);
								String file = app.sourceDir;
								long date = new File(file).lastModified();
								nameDateMap.put(name, date);
							} catch (PackageManager.NameNotFoundException e) {
								// A package that cannot be looked up gets Long.MAX_VALUE, so it
								// sorts after every package with a real date.
								nameDateMap.put(name, Long.MAX_VALUE);
							}
						}
					}

					if (nameDateMap.size() > 0) {
						List<?> sortedPackageNames = sortByValue(nameDateMap);

						for (Object packageName : sortedPackageNames) {
							final String pName = (packageName == null) ? null : packageName.toString();
							if(pName == null || pName.length() <= 0)
								continue;

							intent = getPackageManager().getLaunchIntentForPackage(pName);
							if(intent != null){
								intent.setAction("android.intent.action.VIEW");
								intent.addCategory("android.intent.category.BROWSABLE");
								intent.setData(Uri.parse(url));

								startActivity(intent);

								return;
							}
						}
					}

					return;
				}
			}

			// Reached only when one of the two named packages had a launch intent; its action,
			// category and data are replaced with the browsable VIEW of url.
			intent = requestBrowser(intent, url);
			startActivity(intent);
		}
	}

	/**
	 * Returns the map's keys sorted in ascending order of their values; for example, {a=5, b=2}
	 * gives [b, a]. Values that are not Comparable compare as equal, so such keys keep no
	 * particular order.
	 */
	public static List sortByValue(final Map m){
		List<Object> keys = new ArrayList<Object>();
		keys.addAll(m.keySet());

		Collections.sort(keys, new Comparator() {
			public int compare(Object o1, Object o2) {
				Object v1 = m.get(o1);
				Object v2 = m.get(o2);

				if (v1 == null) {
					return (v2 == null) ? 0 : 1;
				} else if (v1 instanceof Comparable) {
					return ((Comparable) v1).compareTo(v2);
				} else {
					return 0;
				}
			}
		});
		return keys;
	}
	
	/**
	 * True from the moment a landing or page navigation starts until onResume; while true,
	 * onDestroy does not cancel the request in flight.
	 */
	public boolean isLandingGo = false;
	@Override
	public void onResume() {
		// Coming back to this screen means the landing is over, so a later destroy may cancel
		// requests again.
		isLandingGo = false;
		super.onResume();
	}

	/**
	 * msgtmp.obj must be a String label, since it is cast and used in the log lines. Each call
	 * replaces nt with a new Nt and passes the message on to RequestSimple; the outcome is only
	 * logged, and no retry follows a failure.
	 */
	public void simpleServerapi(String api, Message msgtmp){
		final String sa = api;
		Message smsg = msgtmp;
		final String act = (String)smsg.obj;

		MzLog.d("sendapi -->" + act + " : request");
		nt = new Nt(this, new Handler(), false, false);
		nt.setProgressbarListener(progressbarListener);
		RequestNTCommon nr = new RequestSimple(this, sa, smsg);
		nr.setConnectionListener(new OnConnectionListener() {
			public void onConnection(Context context, RequestNTCommon.CONNECTION connectionType, RequestNTCommon request, Message resultMsg) {
				if(connectionType == RequestNTCommon.CONNECTION.NETWORK_SUCCESS) {
					MzLog.d("sendapi -->" + act + " : success");

				} else {
					MzLog.d("sendapi -->" + act + " : fail");
				}
			}

			public void onInternetNotSupport(Context context, RequestNTCommon request, Message resultMsg) {
				MzLog.d("sendapi -->" + act + " : onInternetNotSupport");
				return;
			}
		});

		nt.execute(new RequestNTCommon[]{nr});
	}


	/**
	 * show and hide are empty, so these requests display no progress indicator.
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
	 * Returns early when there is no data, the click URL is empty, the chk flag is already YES, or
	 * the URL's i_request_key equals the last saved key. Only a successful response sets the flag
	 * and saves the key, so a failed report is sent again on the next click.
	 */
	private void requestSSPClick() {

		if(sspData == null)
			return;

		if(sspData.getSsp_click() == null || "".equals(sspData.getSsp_click())) {
			MzLog.d("sendapi -->" + sspData.getSsp_click() + " : 이미 보냈음 안보냄");
			return;
		}

		if(DataNTSSP.SSPCLICK.YES.equals(sspData.getChk_ssp_click()))
			return;

		// getQueryParameter returns null when the parameter is absent, and
		// SAVEREQUESTKEY.equals(null) is false, so such clicks are never blocked by the key check.
		String request_key = Uri.parse(sspData.getSsp_click()).getQueryParameter("i_request_key");
		MzLog.d("SAVEREQUESTKEY -->" + SAVEREQUESTKEY + " : request");
		MzLog.d("request_key -->" + request_key + " : request");
		MzLog.d("sendapi -->" + sspData.getSsp_click() + " : request");
		if(SAVEREQUESTKEY.equals(request_key)) {
			MzLog.d("sendapi -->" + sspData.getSsp_click() + " : 이미 보냈음 안보냄");
			return;
		}

		nt = new Nt(this, new Handler(), false, false);
		nt.setProgressbarListener(progressbarListener);
		RequestNTCommon nr = new RequestSimple(this, sspData.getSsp_click(), null);
		nr.setConnectionListener(new OnConnectionListener() {
			public void onConnection(Context context, RequestNTCommon.CONNECTION connectionType, RequestNTCommon request, Message resultMsg) {
				if(connectionType == RequestNTCommon.CONNECTION.NETWORK_SUCCESS) {
					MzLog.d("sendapi -->" + sspData.getSsp_click() + " : success");
					sspData.setChk_ssp_click(DataNTSSP.SSPCLICK.YES);
					SAVEREQUESTKEY = request_key;
				} else {
					MzLog.d("sendapi -->" + sspData.getSsp_click() + " : fail");
				}
			}

			public void onInternetNotSupport(Context context, RequestNTCommon request, Message resultMsg) {
				MzLog.d("sendapi -->" + sspData.getSsp_click() + " : onInternetNotSupport");
				return;
			}
		});

		nt.execute(new RequestNTCommon[]{nr});
	}
}

/*
 * Shows one image from the URL in the "photo_url" extra inside a zoomable PhotoView, with a close
 * button that finishes the activity. The image loader is initialized before the connectivity check
 * because that check is what starts the download. Without an active network, only a toast is shown
 * and no load is attempted.
 */
package net.elritor.hungrytext;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import quarovex.comm.gameapp.R;

import uk.co.senab.photoview.PhotoView;

public class A_PhotoActivity extends Activity
{
	ImageLoader imageLoader;
	PhotoView crop_Image;
	String url;
	/**
	 * Set by isConnected to record the type of the active network; at most one of the three
	 * becomes true.
	 */
	private boolean isInternetWiMax = false;
	private boolean isInternetWiFi = false;
	private boolean isInternetMobile = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_photo);
		crop_Image = (PhotoView)findViewById(R.id.crop_image);
		ImageView btn_imageClose = (ImageView)findViewById(R.id.btn_imageclose);

		btn_imageClose.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});

        initImageLoader();
		url = getIntent().getStringExtra("photo_url");
		isConnected();
	}

	public void isConnected()
	{
		ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		
		// getActiveNetworkInfo returns null when no network is active, which leads to the toast
		// branch.
		if(cm.getActiveNetworkInfo() != null)
		{
			switch(cm.getActiveNetworkInfo().getType())
			{
				case ConnectivityManager.TYPE_MOBILE:
					isInternetMobile = true;
					break;
				case ConnectivityManager.TYPE_WIFI:
					isInternetWiFi = true;
					break;
				case ConnectivityManager.TYPE_WIMAX:
					isInternetWiMax = true;
					break;
			}
			
			imageLoader.displayImage(url, crop_Image, new SimpleImageLoadingListener()
			{
				@Override
				public void onLoadingStarted(String imageUri, View view)
				{
					crop_Image.setImageResource(R.drawable.hungryback);
					super.onLoadingStarted(imageUri, view);
				}
			});
		}
		else
		{
			Toast.makeText(this,"네트워크 연결이 되어 있지않습니다.", Toast.LENGTH_SHORT).show();
		}
	}
	
	private void initImageLoader()
	{
		// Unlike the gallery activity, this configuration sets no explicit disc cache. Images
		// stretch to fill the view exactly.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.cacheOnDisc()
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
		.defaultDisplayImageOptions(options)
		.memoryCache(new WeakMemoryCache())
		.build();
	
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
	}
}

/*
 * Shows a list of image addresses in a swipeable ViewPager, starting at a given page, and reports
 * the page last viewed when it closes. The start overloads accept an array, a JSON array string or
 * a list. Only an Activity caller launches for a result, and that caller can pass the result to
 * the static onActivityResult to move its own ViewPager to the same page.
 */
package com.ha.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.viewpager.widget.ViewPager;

import com.ha.R;
import com.ha.adapter.ImagePagerAdapter;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;

public class ImageActivity extends Activity {

	/**
	 * Request code that the static onActivityResult matches against.
	 */
	private static final int REQUEST_CODE_IMAGE_ACTIVITY = 42868;
	public static final String TAG = "ImageActivity";
	private ImagePagerAdapter adapter;
	private ArrayList<String> images;
	private ViewPager pager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		if (intent == null) {
			finish();
			return;
		}

		// Without a non-empty images extra, the activity closes at once.
		images = intent.getStringArrayListExtra("images");
		if (images == null || images.size() == 0) {
			finish();

			return;
		}
		setContentView(R.layout.ha_sdk_activity_image);

		pager = (ViewPager) findViewById(R.id.imageViewPager);
		// Keeps one page loaded on each side of the current one.
		pager.setOffscreenPageLimit(1);
		adapter = new ImagePagerAdapter(this);
		pager.setAdapter(adapter);

		for (String origin : images) {
			adapter.add(origin);
		}

		adapter.notifyDataSetChanged();

		// 이동할 페이지를 셋팅한다.
		pager.setCurrentItem(getIntent().getIntExtra("position", 0));
	}


	public static void start(Context context, String[] images, int position) {
		if(images == null || images.length == 0)
			return;

		ArrayList<String> imageList = new ArrayList<String>(Arrays.asList(images));
		start(context, imageList, position);
	}

	/**
	 * Parses a JSON array string; invalid JSON is printed and otherwise ignored, so nothing is
	 * launched.
	 */
	public static void start(Context context, String images, int position) {
		if(TextUtils.isEmpty(images))
			return;

		JSONArray imagesJsonArray = null;

		try {
			imagesJsonArray = new JSONArray(images);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if(imagesJsonArray == null)
			return;

		ArrayList<String> imageList = new ArrayList<String>();

		for(int i=0; i<imagesJsonArray.length(); i++) {
			if(imagesJsonArray.optString(i) == null)
				continue;

			imageList.add(imagesJsonArray.optString(i));
		}

		start(context, imageList, position);
	}

	public static void start(Context context, ArrayList<String> images, int position) {
		if(context == null || images == null || images.size() == 0)
			return;

		Intent intent = new Intent(context, ImageActivity.class);
		intent.putExtra("images", images);
		intent.putExtra("position", position);

		// Only an Activity caller can receive the returned position.
		if(context instanceof Activity) {
			((Activity)context).startActivityForResult(intent, REQUEST_CODE_IMAGE_ACTIVITY);
		} else {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // context 가 applicationContext 이면 이 플래그 세팅해줘야 한다.
			context.startActivity(intent);
		}
	}

	/**
	 * Returns true when the result carries this screen's request code, data and a pager. A
	 * position of -999 marks a missing value and leaves the pager unchanged.
	 */
	public static boolean onActivityResult(int requestCode, int resultCode, Intent data, ViewPager viewPager) {
		if(requestCode != REQUEST_CODE_IMAGE_ACTIVITY || viewPager == null || data == null)
			return false;

		int position = data.getIntExtra("position", -999);

		if(position != -999) {
			viewPager.setCurrentItem(position);
		}

		return true;
	}

	@Override
	public void finish() {
		// The result is set before super.finish so the caller receives it. The position is left
		// out when the pager was never built, for example when onCreate exited early.
		Intent intent = new Intent();
		if(pager != null) {
			intent.putExtra("position", pager.getCurrentItem());
		}
		setResult(Activity.RESULT_OK, intent);
		super.finish();
	}
}

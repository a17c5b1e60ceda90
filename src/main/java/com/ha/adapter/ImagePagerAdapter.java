package com.ha.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.ha.view.TouchableImageView;

import java.util.ArrayList;

/**
 * Pages of pinch-zoomable images loaded by URL with Glide. Call notifyDataSetChanged after add.
 */
public class ImagePagerAdapter extends PagerAdapter {

    private final Activity mActivity;
    private final ArrayList<String> mImages = new ArrayList<>();

    public ImagePagerAdapter(Activity activity) {
        mActivity = activity;
    }

    public void add(String url) {
        mImages.add(url);
    }

    @Override
    public int getCount() {
        return mImages.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        TouchableImageView imageView = new TouchableImageView(mActivity);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // Glide refuses loads for a destroyed activity.
        if (!mActivity.isDestroyed()) {
            Glide.with(mActivity).load(mImages.get(position)).into(imageView);
        }
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        View view = (View) object;
        if (view instanceof ImageView && !mActivity.isDestroyed()) {
            Glide.with(mActivity).clear(view);
        }
        container.removeView(view);
    }
}

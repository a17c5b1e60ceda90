/*
 * Pages through a list of CashBannerData, inflating one image page per position. A page shows the
 * item's bitmap when it has one, otherwise HAUtil loads the image from its cache file in the
 * background. An OutOfMemoryError triggers trimming of tracked views and a single rebuild of the
 * page. Each created image view is tracked by a weak reference in mRecycleList. destroyItem
 * removes the page from its VerticalViewPager, and isViewFromObject matches because the page view
 * itself is the key object.
 */
package quarovex.comm.gameapp.lockscreen.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.ha.view.VerticalViewPager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import quarovex.comm.gameapp.R;
import quarovex.comm.gameapp.lockscreen.data.CashBannerData;
import quarovex.comm.gameapp.util.HAUtil;

public class CashBannerPagerAdapter extends PagerAdapter {
    private static final String TAG = "CashBannerPagerAdapter";
    private Context mContext;
    private ArrayList<CashBannerData> dataList;

    private RequestListener<Drawable> requestListener;
    private List<WeakReference<View>> mRecycleList = new ArrayList<WeakReference<View>>();

    /**
     * Limits the OutOfMemoryError retry to one level of recursion. It is reset in finally, so
     * later pages can retry again.
     */
    private boolean mRetryingAfterOom = false;

    public CashBannerPagerAdapter(Context context, ArrayList<CashBannerData> list) {
        this.mContext = context;
        this.dataList= list;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return dataList.get(position).name;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    public void setReqeustListener(RequestListener<Drawable> requestListener) {
        this.requestListener = requestListener;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        CashBannerData data = dataList.get(position);
        ViewGroup view = (ViewGroup) LayoutInflater.from(mContext).inflate(R.layout.item_image_viewpager, container, false);
        Random random = new Random(System.currentTimeMillis());

        View progress = view.findViewById(R.id.progress);
        progress.setVisibility(View.VISIBLE);

        ImageView image = (ImageView) view.findViewById(R.id.image);

        image.setVisibility(View.VISIBLE);


        try{
            if (data.bitmap == null) {
                HAUtil.loadCashBannerImageFromCacheFileInBackground(mContext, data, image);
            } else {
                // A bitmap already held by the data object is shown directly, and the image URL is
                // loaded with Glide only if the view ends up with no drawable.
                image.setImageDrawable(new BitmapDrawable(data.bitmap));
                if (image.getDrawable() == null) {
                    if (!TextUtils.isEmpty(data.imgUrl)) {
                        Glide.with(mContext).load(data.imgUrl).into(image);
                    }
                }
            }
        }catch(OutOfMemoryError e){
            // On OutOfMemoryError, drops the older half of the tracked views, requests a GC, and
            // builds the same page again once. The failed view was never added to the container.
            // If the retry also fails, the page is added without its image.
            e.printStackTrace();
            recycleHalf();
            System.gc();
            if (!mRetryingAfterOom) {
                mRetryingAfterOom = true;
                try {
                    return instantiateItem(container, position);
                } finally {
                    mRetryingAfterOom = false;
                }
            }
        }

        container.addView(view);

        // The weak reference lets a removed view be collected, while recycleHalf can still drop
        // the oldest entries from the list.
        mRecycleList.add(new WeakReference<View>(image));

        return view;
    }

    /**
     * Both addItem variants notify the pager, whereas clear leaves notification to the caller.
     */
    public void addItem(int position, CashBannerData item) {
        dataList.add(position, item);
        notifyDataSetChanged();
    }

    public void addItem(CashBannerData item) {
        dataList.add(item);
        notifyDataSetChanged();
    }

    public void clear() {
        dataList.clear();
    }

    public CashBannerData getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((VerticalViewPager) container).removeView((View) object);
    }

    /**
     * Removes the first size/2 references, the oldest ones: 5 tracked views drop 2 and keep 3, and
     * with 0 or 1 nothing is removed.
     */
    private void recycleHalf(){
        int length = mRecycleList.size() / 2;

        List<WeakReference<View>> temp = mRecycleList.subList(0, length);

        for(int i=0; i<length; i++){
            mRecycleList.remove(0);
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the inflated page view as its
        // key.
        return view == object;
    }
}

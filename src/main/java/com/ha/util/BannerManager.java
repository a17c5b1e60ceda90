/*
 * Turns banner JSON into BannerData records and loads banner images into ImageViews with Glide,
 * wiring a click that opens the banner URL. The banner source is
 * HungryAppSdk.config.getBannerConfig(): getBannerJson supplies single banners, and
 * getBannerListJson supplies lists that are cached per key in the static bannerTable. That fetch
 * runs in the background, and results reach callers on the UI thread. TopBanner is a list header
 * view whose ScalableLayout parent is resized to the loaded image. showTopBanner ties these
 * together: it hides the view, loads or reuses the cached list, picks one entry at random and
 * shows it once Glide delivers the image.
 */
package com.ha.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.ha.HungryAppSdk;
import com.ha.R;
import com.ha.view.ProgressWheel;
import com.ha.view.ScalableLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BannerManager {
    @SuppressWarnings("unused")
    private static final String TAG = "BannerManager";

    public static final String TYPE_CLOSE = "close";
    public static final String TYPE_INTRO = "intro";

    /**
     * One banner entry; every String field defaults to an empty string and dividerHeight to 0 when
     * its key is absent from the JSON.
     */
    public static class BannerData {
        public String idx;
        public String image;
        public String url;


        public String subTitleIcon;
        public String subTitle;
        public String divider;
        public int dividerHeight;
        public String background;

        /**
         * Returns null for null or empty input, but a BannerData with all fields left null when
         * the text is not a valid JSON object. The image is taken from the first non-empty of
         * "img", "img_url", "image" and "banner_img". The URL is taken from the first non-empty of
         * "url", "event_url" and "link".
         */
        public static BannerData valueOf(String json) {
            BannerData data = new BannerData();

            if (TextUtils.isEmpty(json)) {
                return null;
            }

            JSONObject obj = null;
            try {
                obj = new JSONObject(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (obj == null) {
                return data;
            }

            data.idx = obj.optString("idx", "");
            // The assignment inside the condition stores the first candidate before testing it, so
            // later keys are read only when earlier ones gave an empty string.
            if (TextUtils.isEmpty(data.image = obj.optString("img", ""))) {
                data.image = obj.optString("img_url", "");
            }
            if (TextUtils.isEmpty(data.image)) {
                data.image = obj.optString("image", "");
            }
            if (TextUtils.isEmpty(data.image)) {
                data.image = obj.optString("banner_img", "");
            }
            if (TextUtils.isEmpty(data.url = obj.optString("url", ""))) {
                data.url = obj.optString("event_url", "");
            }
            if (TextUtils.isEmpty(data.url)) {
                data.url = obj.optString("link", "");
            }
            data.subTitleIcon = obj.optString("sub_title_icon", "");
            data.subTitle = obj.optString("sub_title", "");
            data.divider = obj.optString("divider", "");
            data.dividerHeight = obj.optInt("divider_height", 0);
            data.background = obj.optString("background", "");

            return data;
        }

        /**
         * Returns null for null or empty input and an empty list for malformed JSON. Each element
         * is converted to its string form and parsed by valueOf, so an element that yields an
         * empty string produces null and is skipped.
         */
        public static ArrayList<BannerData> listOf(String json) {
            ArrayList<BannerData> list = new ArrayList<>();

            if (TextUtils.isEmpty(json)) {
                return null;
            }

            JSONArray array = null;
            try {
                array = new JSONArray(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (array == null) {
                return list;
            }

            for (int i = 0; i < array.length(); i++) {
                if (array.optString(i) != null) {
                    BannerData data = valueOf(array.optString(i));
                    if (data != null) {
                        list.add(data);
                    }
                }
            }

            return list;
        }

    }

    public static void setImageViewByBannerData(WeakReference<ImageView> weakImageView, BannerData data, String key) {
        setImageViewByBannerData(weakImageView, data, key, null);
    }

    public static void setImageViewByBannerData(WeakReference<ImageView> weakImageView, BannerData data, String key, WeakReference<View> weakLoading) {
        setImageViewByBannerData(weakImageView, data, key, weakLoading, null);
    }

    /**
     * The caller's listener is invoked first in each callback, but its return value is ignored;
     * only this wrapper's return value reaches Glide. The loading view is made visible before the
     * view, data and image checks, and only Glide's callbacks hide it again.
     */
    public static void setImageViewByBannerData(final WeakReference<ImageView> weakImageView, final BannerData data, final String key, final WeakReference<View> weakLoading, final RequestListener<Drawable> listener) {
        final ImageView imageView = weakImageView.get();
        if (imageView == null) {
            return;
        }

        if (weakLoading != null) {
            View loadingView = weakLoading.get();

            if (loadingView != null) {
                loadingView.setVisibility(View.VISIBLE);
            }
        }

        if (!HaUtil.canPostExecute(imageView)) {
            return;
        }

        if (data == null) {
            return;
        } else if (TextUtils.isEmpty(data.image)) {
            return;
        }

        final Context context = imageView.getContext();
        HaLog.d(data.image);
        Glide
            .with(context)
            .load(data.image)
            .listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // Listener 호출처리
                    if (listener != null) {
                        listener.onLoadFailed(e, model, target, isFirstResource);
                    }

                    if (weakLoading != null) {
                        View loadingView = weakLoading.get();
                        if (loadingView != null) {
                            loadingView.setVisibility(View.GONE);
                        }
                    }

                    // Returning false lets Glide run its normal failure handling on the target.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // Listener 호출처리
                    if (listener != null) {
                        listener.onResourceReady(resource, model, target, dataSource, isFirstResource);
                    }

                    if (weakLoading != null) {
                        View loadingView = weakLoading.get();
                        if (loadingView != null) {
                            loadingView.setVisibility(View.GONE);
                        }
                    }

                    // The view is re-read from the weak reference because it may have been
                    // collected while the image was downloading.
                    final ImageView imageView = weakImageView.get();
                    if (imageView != null) {
                        imageView.setImageDrawable(resource);
                    }

                    // Without a URL the method returns false, so Glide also delivers the drawable
                    // to the target; no click handler is attached.
                    if (TextUtils.isEmpty(data.url)) {
                        return false;
                    } else {
                        if (imageView != null) {
                            imageView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (TextUtils.isEmpty(data.url)) {
                                        return;
                                    }

                                    // The banner config gets first chance to handle the click;
                                    // only when clickBanner returns false is the URL opened
                                    // directly.
                                    if (!HungryAppSdk.config.getBannerConfig().clickBanner(context, key, data)) {
                                        HaUtil.open(context, data.url);
                                    }
                                }
                            });
                        }

                        if (imageView != null) {
                            // 화면에 보이는 이미지의 클릭 효과 처리
                            ViewUtil.setClickEffect(new WeakReference<View>(imageView));
                        }
                    }

                    // Returning true tells Glide the resource was handled here, so the drawable
                    // already set above is not applied a second time by the target.
                    return true;
                }
            })
            .into(weakImageView.get());
    }

    /**
     * Cache of banner list data keyed by banner key. It is created lazily by the methods that
     * write to it and set to null by clearBannerTable.
     */
    private static Hashtable<String, BannerViewData> bannerTable = null;

    /**
     * Holds the raw list JSON fetched for a key together with the view that displays it; an
     * instance with empty bannerJson marks a key whose list still has to be fetched.
     */
    public static class BannerViewData {
        public String bannerJson;
        public View bannerView;

        public BannerViewData() {
            this(null, null);
        }

        public BannerViewData(String bannerJson) {
            this(bannerJson, null);
        }

        public BannerViewData(String bannerJson, View bannerView) {
            this.bannerJson = bannerJson;
            this.bannerView = bannerView;
        }
    }

    public interface OnLoadBannerCompleteListener {
        void onLoadBannerCompleted(BannerViewData bannerViewData, String key);
    }

    /**
     * Ensures the key has a table entry, then either reuses the cached JSON or fetches it. The
     * fetch runs on a background executor, hops to HaUtil.handler and then to the UI thread for
     * the listener. A null result leaves the empty placeholder in place, so the next call fetches
     * again, and the listener receives null. If the table was cleared during the fetch, the result
     * is dropped and the listener is never called.
     */
    public static void loadBannerList(final Context context, final String key, final OnLoadBannerCompleteListener loadBannerCompleteListener) {
        if (!HaUtil.canPostExecute(context)) {
            return;
        }

        if (TextUtils.isEmpty(key)) {
            return;
        }

        if (bannerTable == null) {
            bannerTable = new Hashtable<>();
        }

        if (!bannerTable.containsKey(key)) {
            bannerTable.put(key, new BannerViewData());
        }

        final BannerViewData bannerViewData = bannerTable.get(key);
        if (TextUtils.isEmpty(bannerViewData.bannerJson)) {
            HaUtil.parallelExecuteAsyncTask(new Runnable() {
                @Override
                public void run() {
                    final String result = HungryAppSdk.config.getBannerConfig().getBannerListJson(context, key);

                    HaUtil.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!HaUtil.canPostExecute(context)) {
                                return;
                            }

                            if (bannerTable == null) {
                                return;
                            }

                            BannerViewData resultData = null;
                            if (result != null) {
                                resultData = new BannerViewData(result);
                                // A successful fetch replaces the whole entry, so any bannerView
                                // recorded on the previous entry for this key is discarded.
                                bannerTable.put(key, resultData);
                            }

                            final BannerViewData fResultData = resultData;
                            HaUtil.runOnUiThread(context, new Runnable() {
                                @Override
                                public void run() {
                                    loadBannerCompleteListener.onLoadBannerCompleted(fResultData, key);
                                }
                            });
                        }
                    });
                }
            });
        } else {
            // Cached JSON is delivered through runOnUiThread as well, so the listener runs on the
            // UI thread in both branches.
            HaUtil.runOnUiThread(context, new Runnable() {
                @Override
                public void run() {
                    loadBannerCompleteListener.onLoadBannerCompleted(bannerViewData, key);
                }
            });
        }
    }

    @SuppressWarnings("unused")
    private static void putBannerViewData(String key, BannerViewData value) {
        if (bannerTable == null) {
            bannerTable = new Hashtable<>();
        }

        bannerTable.put(key, value);
    }

    @SuppressWarnings("unused")
    private static BannerViewData getBannerViewData(String key) {
        if (bannerTable == null) {
            bannerTable = new Hashtable<>();
        }

        return bannerTable.get(key);
    }

    /**
     * Dropping the whole table forces every key to be fetched again on its next load.
     */
    public static void clearBannerTable() {
        if (bannerTable == null) {
            return;
        }

        bannerTable = null;
    }

    /**
     * Does nothing when the table is absent or the key has no entry.
     */
    private static void removeBannerViewData(String key) {
        if (bannerTable == null) {
            return;
        }

        if (!bannerTable.containsKey(key)) {
            return;
        }

        bannerTable.remove(key);
    }

    /**
     * Fetches a single banner with an AsyncTask and returns the task so the caller can cancel it;
     * it returns null when the view is gone, the key is empty or the view cannot take work. The
     * loading view is shown before the key check.
     */
    @Deprecated
    public static AsyncTask showSingleBanner(final String key, final WeakReference<ImageView> weakImageView, final WeakReference<View> weakLoading) {
        final ImageView imageView = weakImageView.get();
        if (imageView == null) {
            return null;
        }

        if (weakLoading != null) {
            View loadingView = weakLoading.get();

            if (loadingView != null) {
                loadingView.setVisibility(View.VISIBLE);
            }
        }

        if (TextUtils.isEmpty(key)) {
            return null;
        }

        if (!HaUtil.canPostExecute(imageView)) {
            return null;
        }

        final Context context = imageView.getContext();
        AsyncTask task = new AsyncTask<Object, Void, BannerData>() {
            @Override
            protected BannerData doInBackground(Object... voids) {
                return BannerData.valueOf(HungryAppSdk.config.getBannerConfig().getBannerJson(context, key));
            }

            @Override
            protected void onPostExecute(final BannerData data) {
                if (data == null) {
                    return;
                } else if (TextUtils.isEmpty(key)) {
                    return;
                }

                // The view is checked again after the background work, because the activity may
                // have finished while the banner JSON was loading.
                if (!HaUtil.canPostExecute((View) weakImageView.get())) {
                    return;
                }

                setImageViewByBannerData(weakImageView, data, key, weakLoading);
            }
        };

        HaUtil.parallelExecuteAsyncTask(task);

        return task;
    }

    /**
     * Same flow as showSingleBanner but with a Runnable on the parallel executor. The loading view
     * is shown through post, so its visibility change runs on the view's thread. The parsed data
     * is posted back to the ImageView, which puts the Glide call on the UI thread.
     */
    public static void showSingleBannerRunnable(final String key, final WeakReference<ImageView> weakImageView, final WeakReference<View> weakLoading) {
        final ImageView imageView = weakImageView.get();
        if (imageView == null) {
            return;
        }

        if (weakLoading != null) {
            final View loadingView = weakLoading.get();

            if (loadingView != null) {
                loadingView.post(new Runnable() {
                    @Override
                    public void run() {
                        loadingView.setVisibility(View.VISIBLE);
                    }
                });
            }
        }

        if (TextUtils.isEmpty(key)) {
            return;
        }

        if (!HaUtil.canPostExecute(imageView)) {
            return;
        }

        final Context context = imageView.getContext();
        HaUtil.parallelExecuteAsyncTask(new Runnable() {
            @Override
            public void run() {
                final BannerData data = BannerData.valueOf(HungryAppSdk.config.getBannerConfig().getBannerJson(context, key));
                if (data == null) {
                    return;
                } else if (TextUtils.isEmpty(key)) {
                    return;
                }

                if (!HaUtil.canPostExecute(imageView)) {
                    return;
                }

                imageView.post(new Runnable() {
                    @Override
                    public void run() {
                        setImageViewByBannerData(weakImageView, data, key, weakLoading);
                    }
                });
            }
        });
    }

    /**
     * Header view showing one top banner. The layout must place the banner image inside a
     * ScalableLayout and use a ProgressWheel for the progress view, because both are cast without
     * checks.
     */
    public static class TopBanner extends ViewUtil.BaseListExtraView {
        public ImageView banner;
        public View loadingView;

        public TopBanner(Context context) {
            super(context);
        }

        @Override
        protected void onCreate() {
            container = findViewById(R.id.ha_top_banner_root_view);
            banner = (ImageView) findViewById(R.id.ha_top_banner_image);

            loadingView = findViewById(R.id.ha_top_banner_progress);
            ProgressWheel progressWheel = (ProgressWheel) loadingView;
            progressWheel.setBarColor(HungryAppSdk.sThemeColor);
        }

        /**
         * When hidden, the layout collapses to a scale of 720 by 0. When visible without a
         * drawable, it takes a 720 by 250 placeholder. Otherwise it takes the current drawable's
         * pixel size, so the aspect ratio follows the image.
         */
        @Override
        public void setVisible(boolean visible) {
            if (!visible) {
                loadingView.setVisibility(View.GONE);

                adjustSize(720, 0);
            } else {
                Drawable resource = banner.getDrawable();

                if (resource == null) {
                    adjustSize(720, 250);
                } else {
                    adjustSize(resource);
                }
            }

            super.setVisible(visible);
        }

        @Override
        protected int getLayoutResId() {
            return R.layout.ha_sdk_view_top_banner;
        }

        @Override
        protected int getContainerResId() {
            return R.id.ha_top_banner_container;
        }

        /**
         * Reads the image size through a bitmap. For example, a 1080 by 360 drawable sets a scale
         * of 1080 by 360 and keeps its 3:1 ratio at any screen width.
         */
        public void adjustSize(final Drawable resource) {
            if (resource == null) {
                HaLog.e("resource == null");
                return;
            }

            Bitmap bitmap = ViewUtil.toBitmap(resource);
            adjustSize(bitmap.getWidth(), bitmap.getHeight());
        }

        /**
         * Sets the parent's logical scale, stretches the banner to cover that whole area from the
         * origin, then requests a redraw and relayout so the new height takes effect.
         */
        private void adjustSize(float width, float height) {
            ScalableLayout parent = (ScalableLayout) banner.getParent();
            parent.setScaleWidth(width);
            parent.setScaleHeight(height);
            parent.moveChildView(banner, 0, 0, parent.getScaleWidth(), parent.getScaleHeight());
            parent.invalidate();
            parent.requestLayout();
        }
    }

    /**
     * The banner is hidden before loading, so it stays collapsed unless a list with a loadable
     * image arrives.
     */
    public static void showTopBanner(final String key, final WeakReference<TopBanner> weakBanner) {
        final BannerManager.TopBanner banner = weakBanner.get();
        if (banner == null) {
            return;
        }

        if (TextUtils.isEmpty(key)) {
            return;
        }

        if (!HaUtil.canPostExecute(banner.rootView)) {
            return;
        }

        banner.setVisible(false);

        if (bannerTable == null) {
            bannerTable = new Hashtable<>();
        }

        if (!bannerTable.containsKey(key)) {
            bannerTable.put(key, new BannerViewData());
        }

        loadBannerList(banner.rootView.getContext(), key, new OnLoadBannerCompleteListener() {
            @Override
            public void onLoadBannerCompleted(BannerViewData bannerViewData, String key) {
                showTopBannerByJson(bannerViewData, key, new WeakReference<BannerManager.TopBanner>(banner));
            }
        });
    }

    /**
     * Any missing or empty JSON, or a list with no entries, hides the banner. Otherwise the list
     * is shuffled and its first entry is shown, so each call may pick a different banner from the
     * cached list.
     */
    private static void showTopBannerByJson(BannerViewData bannerViewData, final String key, final WeakReference<BannerManager.TopBanner> weakBanner) {
        final BannerManager.TopBanner banner = weakBanner.get();
        if (banner == null) {
            return;
        }

        if (bannerViewData == null || TextUtils.isEmpty(bannerViewData.bannerJson)) {
            HaLog.e("bannerViewData == null || TextUtils.isEmpty(bannerViewData.bannerJson)");
            banner.setVisible(false);
            return;
        }

        ArrayList<BannerData> list = BannerData.listOf(bannerViewData.bannerJson);
        if (list == null || list.size() == 0) {
            HaLog.e("list == null || list.size() == 0");
            banner.setVisible(false);
            return;
        }

        final BannerData data = (BannerData) HaUtil.shuffleArrayList(list).get(0);

        // The root view is recorded only the first time a view is shown for this key, and the
        // entry is written back to the table.
        if (bannerViewData.bannerView == null) {
            bannerViewData.bannerView = banner.rootView;
            bannerTable.put(key, bannerViewData);
        }

        // The container opens at the placeholder size while the image itself stays invisible, so
        // no stale or unscaled drawable shows until the new one is ready.
        banner.setVisible(true);

        banner.banner.setVisibility(View.INVISIBLE);

        BannerManager.setImageViewByBannerData(new WeakReference<>(banner.banner), data, key, new WeakReference<View>(banner.loadingView), new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // A failed load hides the whole banner again, collapsing it to zero height.
                HaLog.e();

                if (weakBanner.get() != null) {
                    weakBanner.get().setVisible(false);
                }

                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if (weakBanner.get() != null) {
                    weakBanner.get().adjustSize(resource);

                    // The image is revealed 50 ms after the resize has been requested, on the
                    // thread that delivered the callback. The lambda reads the weak reference
                    // again when it runs.
                    new Handler().postDelayed(() -> weakBanner.get().banner.setVisibility(View.VISIBLE), 50);
                }

                return false;
            }
        });

        // Forces the root and its container to re-measure after the visibility and scale changes
        // above.
        if (banner.rootView != null) {
            banner.rootView.requestLayout();
            banner.rootView.invalidate();

            if (banner.container != null) {
                banner.container.invalidate();
                banner.container.requestLayout();
            }
        }
    }
}

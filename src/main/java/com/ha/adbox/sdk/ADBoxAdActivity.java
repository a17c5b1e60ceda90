/*
 * Shows a web ad in a dimmed window that is either full screen or sized by the ad data. start()
 * looks up the ad data by key, applies its theme color to the dialog classes and launches this
 * activity. onCreate reads the same data again, builds the views through ViewHolder, wires the web
 * view with initWebView and loads the ad URL with app, user and SDK parameters appended. Resume,
 * back and activity-result callbacks are passed to the web view, and finish() reports closing to
 * the ad's listener before tearing the views down.
 */
package com.ha.adbox.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.ha.adbox.sdk.dialog.HaConfirm;
import com.ha.adbox.sdk.dialog.HaDialog;
import com.ha.dialog.HaProgressDialog;
import com.ha.util.HaLog;
import com.ha.adbox.sdk.util.HaPreferenceUtil;
import com.ha.adbox.sdk.util.HaUtil;
import com.ha.util.ViewUtil;
import com.ha.view.ProgressWheel;
import com.ha.view.ScalableLayout;
import com.ha.adbox.sdk.webkit.HaJavaScript;
import com.ha.adbox.sdk.webkit.HaWebChromeClient;
import com.ha.adbox.sdk.webkit.HaWebView;
import com.ha.adbox.sdk.webkit.HaWebViewClient;

public class ADBoxAdActivity extends Activity
{
    public ViewHolder holder;
    public ADBoxAdData adData;

    public ADBoxAdActivity() {
    }

    /**
     * Returns without launching when the key is empty, no ad data exists for it, or the ad is
     * disabled. A color string that cannot be parsed leaves DEFAULT_COLOR in place. The theme
     * color is written to static fields of the three dialog classes, so it applies to every such
     * dialog shown afterwards, not just this ad's.
     */
    public static void start(Context context, String key) {
        if (TextUtils.isEmpty(key)) return;
        ADBoxAdData adData = ADBoxAd.getAdData(context, key);
        if (adData == null) return;
        if (!adData.enable) return;

        int color = ADBoxAdConfig.DEFAULT_COLOR;
        if (!TextUtils.isEmpty(adData.color)) {
            try {
                color = Color.parseColor(adData.color);
            } catch (IllegalArgumentException e) {}
        }
        HaConfirm.themeColor = color;
        HaDialog.themeColor = color;
        HaProgressDialog.themeColor = color;

        // The key travels as an extra so onCreate can fetch the same ad data. NEW_TASK is needed
        // because context may not be an Activity, and SINGLE_TOP with CLEAR_TOP make Android reuse
        // an existing instance rather than push another.
        Intent intent = new Intent(context, ADBoxAdActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("key", key);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        context.startActivity(intent);
    }
    @SuppressWarnings("deprecation")
    @Override
	public void onCreate(Bundle savedInstanceState) {
        HaLog.e("onCreated");

		super.onCreate(savedInstanceState);

        if (!HaUtil.isNetworkConnected(this)) {
            HaLog.e("!HaUtil.isNetworkConnected(this)");
            finish();
            return;
        }

		Intent intent = getIntent();
        if(intent == null) {
            HaLog.e("intent == null");
            finish();
            return;
        }

        String key = intent.getStringExtra("key");
        if(TextUtils.isEmpty(key)) {
            HaLog.e("TextUtils.isEmpty(key)");
            finish();
            return;
        }

        adData = ADBoxAd.getAdData(this, key);
        if(adData == null) {
            HaLog.e("adData == null");
            finish();
            return;
        }

        if(TextUtils.isEmpty(adData.url)) {
            HaLog.e("TextUtils.isEmpty(adData.url)");
            finish();
            return;
        }

		holder = new ViewHolder(this, adData);

		setContentView(holder.rootView);

		holder.progress.spin();
        initWebView(this, holder.webView, holder.progress, adData.enableErrorPage);

		// set params
        adData.url += (adData.url.contains("?") ? "&" : "?");

        HaPreferenceUtil pref = new HaPreferenceUtil(this);
        String sKey = pref.get(ADBoxAdConfig.PREF_APP_KEY);
        String sUserId = pref.get(ADBoxAdConfig.PREF_USER_ID);

        holder.progress.spin();
        // Only the two preference values are URL-encoded; the package name, version, spot key and
        // ad type are inserted as they are.
        holder.webView.loadUrl(adData.url
                + "app_key=" + Uri.encode(sKey)
                + "&package_name=" + getApplicationContext().getPackageName()
                + "&sdk_version=" + ADBoxAdConfig.VERSION
                + "&spot_key=" + adData.spotKey
                + "&ad_type=" + adData.adType
                + "&userid=" + Uri.encode(sUserId)
        );
	}

    /**
     * Public and static, so other screens can give their own web view the same clients. Pages
     * reach HaJavaScript as the global 'android' object, and the user agent gains the suffix '
     * ADBoxSDK' so requests carry an SDK marker.
     */
    public static void initWebView(Activity activity, WebView webView, View progressBar, boolean enableErrorPage) {
        webView.setWebViewClient(new HaWebViewClient(activity, progressBar, enableErrorPage));
        webView.setWebChromeClient(new HaWebChromeClient(activity, enableErrorPage));
        webView.addJavascriptInterface(new HaJavaScript(activity), "android");
        webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + " ADBoxSDK");
    }

    @Override
    public void finish() {
        HaLog.e("finish");
        super.finish();

        if (adData != null && adData.onClosedListener != null) adData.onClosedListener.onClosed(this);

        if (holder != null) {
            if (holder.webView != null) {
                holder.webView.onDestroy();
            }
            if (holder.rootView != null) {
                holder.rootView.removeAllViews();
                holder.rootView.destroyDrawingCache();
            }
            holder.webView = null;
            holder.rootView = null;
        }
    }

    public ADBoxAdData getAdData() {
        return adData;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        HaLog.e("onActivityResult");

        super.onActivityResult(requestCode, resultCode, data);
        if(holder != null && holder.webView != null) holder.webView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Dims whatever lies behind this window with a dim amount of 0.6, so the ad sits over the
        // previous screen.
        getWindow().getAttributes().dimAmount = 0.6f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    @Override
    public void onBackPressed() {
        HaLog.e("onBackPressed");
        if (holder != null && holder.webView != null) {
            holder.webView.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @SuppressLint("NewApi")
    @Override
    public void onResume() {
        HaLog.e("onResume");
        super.onResume();
        if(holder != null && holder.webView != null) holder.webView.onResume();
    }

    /**
     * Builds the view tree: rootView fills the screen, and container holds the web view with a
     * centered progress wheel. If adData is null the constructor returns with every field null;
     * onCreate never passes null.
     */
    public static class ViewHolder {

        public HaWebView webView;

        public ProgressWheel progress;

        public RelativeLayout rootView;

        public RelativeLayout container;

        public ViewHolder(Context context, ADBoxAdData adData) {
            if (adData == null) return;

            RelativeLayout.LayoutParams lp;

            rootView = new RelativeLayout(context);
            lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            rootView.setLayoutParams(lp);

            int color = ADBoxAdConfig.DEFAULT_COLOR;
            if (!TextUtils.isEmpty(adData.color)) {
                try {
                    color = Color.parseColor(adData.color);
                } catch (IllegalArgumentException e) {
                }
            }

            // Both sizes zero means full screen, so container is rootView itself. Otherwise a zero
            // width becomes 720 and a zero height copies the width, and the container sits in a
            // 720-unit-wide ScalableLayout at x = 360 - width/2. Example: width 600 and height 0
            // give height 600 and x = 60; width 0 and height 400 give width 720 and x = 0.
            if (adData.width == 0f && adData.height == 0f) {
                container = rootView;
            } else {
                float width = (adData.width == 0 ? 720 : adData.width);
                float height = (adData.height == 0 ? width : adData.height);

                ScalableLayout layout = new ScalableLayout(context, 720 , height);
                lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                rootView.addView(layout, lp);

                container = new RelativeLayout(context);
                lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                container.setLayoutParams(lp);
                layout.addView(container, 360 - width/2, 0, width, height);
            }

            webView = new HaWebView(context);
            // With start_visible off, the web view starts as GONE and only the progress wheel
            // shows.
            if (!adData.startVisible) {
                webView.setVisibility(View.GONE);
            }
            container.addView(webView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

            // The wheel is 90 scaled units across with a 7-unit bar in the ad's theme color. It is
            // added last, so it draws above the web view.
            progress = new ProgressWheel(context);
            lp = new RelativeLayout.LayoutParams(
                    ViewUtil.scaleToPx(context, 90), ViewUtil.scaleToPx(context, 90));
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            progress.setLayoutParams(lp);
            progress.setCircleRadius(ViewUtil.scaleToPx(context, 90));
            progress.setBarWidth(ViewUtil.scaleToPx(context, 7));
            progress.setBarColor(color);
            container.addView(progress);
        }
    }
}

/*
 * Hooks a WebView into the app's loading UI and routes its navigation. onPageStarted shows an
 * optional progress view, and onPageLoaded hides it; onPageLoaded runs from page finish, load
 * errors, main-frame HTTP errors and a declined form resubmission. JPEG, PNG and WebP requests are
 * served through Glide's disk cache. Links that are not web pages are handed to HaUtil.open. On an
 * Activity context, SSL errors and form resubmission go through a confirm dialog. After each load,
 * a pending reserve URL is opened, or the Activity finishes with RESULT_OK once the URL contains a
 * configured keyword.
 */
package com.ha.webkit;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.ha.template.BaseConfirm;
import com.ha.util.HaLog;
import com.ha.util.HaUtil;
import com.ha.view.HaWebErrorView;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Locale;

public class HaWebViewClient extends WebViewClient {

    private Context mContext;
    private View mProgress;
    private SwipeRefreshLayout mRefreshLayout;
    private String mCurrentUrl;
    /**
     * Reset to false on every page start and read in onPageFinished to choose between adding and
     * removing the error overlay.
     */
    private boolean isError = false;
    private OnErrorListener mOnErrorListener;
    /**
     * A URL to load once, on the next onPageLoaded; it is cleared after use.
     */
    private String mReserveUrl;
    /**
     * Substrings matched against the loaded URL; a null or empty list turns the finish check off.
     */
    private ArrayList<String> finishKeywords;

    public HaWebViewClient(Context context) {
        this(context, null, null);
    }

    public HaWebViewClient(Context context, View progress) {
        this(context, progress, null);
    }

    /**
     * The progress view and refresh layout may be null; every use checks them first.
     */
    public HaWebViewClient(Context context, View progress, SwipeRefreshLayout refreshLayout) {
        mContext = context;
        mProgress = progress;
        mRefreshLayout = refreshLayout;
        mCurrentUrl = null;
    }

    @Deprecated
    protected Activity getActivity() {
        // Returns null when the context is an application or service context.
        if(!(mContext instanceof Activity)) return null;
        return (Activity) mContext;
    }

    protected Context getContext() {
        return mContext;
    }

    protected View getProgress(){return mProgress;}

    public void setReserveUrl(String url){
        this.mReserveUrl = url;
    }
    public void setOnErrorListener(OnErrorListener listener){ mOnErrorListener = listener; }

    public  void setFinishKeywords(ArrayList<String> finishKeywords){
        this.finishKeywords = finishKeywords;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        HaLog.d(url);
        isError = false;
        super.onPageStarted(view, url, favicon);
        // A blank page returns before loading is flagged or the progress view is shown.
        if (url != null && url.equals("about:blank")) {
            if (view instanceof HaWebView) ((HaWebView)view).clearParentSwipeRefreshLayoutData();
            return;
        } else if(view != null && view instanceof HaWebView){
            ((HaWebView)view).setLoading(true);
            ((HaWebView)view).clearParentSwipeRefreshLayoutData();
        }
        if (mProgress != null) mProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        if(url == null) return super.shouldInterceptRequest(view,request);
        InputStream inputStream = null;
        WebResourceResponse response = null;

        try {
            // The match is a substring match anywhere in the lowercased URL, so "a.JPG?w=1" and
            // "/x.jpeg/y" both count as JPEG.
            if(url.toLowerCase(Locale.ROOT).contains(".jpg") || url.toLowerCase(Locale.ROOT).contains(".jpeg")){
                Bitmap bitmap = Glide.with(view)
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .load(url)
                        .submit()
                        .get();
                inputStream = getBitmapInputStream(bitmap, Bitmap.CompressFormat.JPEG);
                response = new WebResourceResponse("image/jpg", "UTF-8", inputStream);
            } else if(url.toLowerCase(Locale.ROOT).contains(".png")){
                Bitmap bitmap = Glide.with(view)
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .load(url)
                        .submit()
                        .get();
                inputStream = getBitmapInputStream(bitmap, Bitmap.CompressFormat.PNG);
                response = new WebResourceResponse("image/png", "UTF-8", inputStream);
            } else if(url.toLowerCase(Locale.ROOT).contains(".webp")){
                Bitmap bitmap = Glide.with(view)
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .load(url)
                        .submit()
                        .get();
                inputStream = getBitmapInputStream(bitmap, Bitmap.CompressFormat.WEBP);
                response = new WebResourceResponse("image/webp", "UTF-8", inputStream);
            } else return super.shouldInterceptRequest(view,request);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Re-encodes the decoded bitmap at quality 80; PNG is lossless and ignores the quality value.
     * The whole image is held in memory twice: once as the byte array and once as the bitmap.
     */
    private InputStream getBitmapInputStream(Bitmap bitmap, Bitmap.CompressFormat format) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        bitmap.compress(format, 80, stream);
        byte[] byteArray = stream.toByteArray();
        return new ByteArrayInputStream(byteArray);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        HaLog.d(url);
        if((!url.contains("//play.google.com/store") && (url.startsWith("http") || url.equals("about:blank"))) || url.startsWith("https://accounts.") || url.startsWith("https://play.google.com/accounts") || url.startsWith("https://play.google.com/store/account/orderhistory")) {
            mCurrentUrl = url;
            return super.shouldOverrideUrlLoading(view, url);
        }

        // The load is leaving the WebView, so the loading flag is cleared here because no page
        // start or finish will follow.
        if(view instanceof HaWebView) ((HaWebView)view).setLoading(false);
        // The base client returns false, so the URL goes to HaUtil.open unless a superclass
        // override claims it.
        if(!super.shouldOverrideUrlLoading(view, url)) HaUtil.open(mContext, url);
        else this.mCurrentUrl = url;

        return true;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Routes the request variant into the string variant so both API levels share one rule
        // set.
        return shouldOverrideUrlLoading(view, request.getUrl().toString());
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        HaLog.d(url);
        super.onPageFinished(view, url);

        if (isError) {
            showErrorView(view, url);
        } else {
            // Removes every child tagged "error"; i is stepped back after each removal because the
            // following children shift down one index.
            for (int i = 0; i < view.getChildCount(); i++) {
                if (view.getChildAt(i).getTag() != null) {
                    if(view.getChildAt(i).getTag().equals("error")){
                        HaLog.d("errorview removed");
                        view.removeView(view.getChildAt(i));
                        i--;
                    }
                }
            }
        }

        onPageLoaded(view);

        // Persists cookies to storage after each finished page.
        if(CookieManager.getInstance() != null) CookieManager.getInstance().flush();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        HaLog.e(" errorCode : " + errorCode + ", description : " + description);
        // The loading UI is ended before the error is classified, so the progress view is hidden
        // even for codes isError rejects.
        onPageLoaded(view);
        super.onReceivedError(view, errorCode, description, failingUrl);
        if(isError(errorCode)) onError(view);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        HaLog.e("HaWebviewClient onReceivedError");
        onPageLoaded(view);
        super.onReceivedError(view, request, error);
        if (error != null) {
            int errorCode = error.getErrorCode();
            HaLog.e("errorCode : " + errorCode + ", description : " + error.getDescription());
            if(isError(errorCode)) onError(view);
        }
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        HaLog.e("");
        // Subresource failures such as a missing image leave the progress view alone; only the
        // main document or an unknown request ends loading.
        if (request == null || request.isForMainFrame()) onPageLoaded(view);
        super.onReceivedHttpError(view, request, errorResponse);
    }

    @Override
    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
        HaLog.e("");
        // Without an Activity no dialog can be shown, so the base behaviour, which cancels the
        // load, applies.
        if(!(mContext instanceof Activity)) {
            super.onReceivedSslError(view, handler, error);
        } else {
            HaUtil.showConfirm((Activity)mContext, "사이트의 보안 인증서가 유효하지 않습니다.\n계속하시겠습니까?", "보안 경고", "계속", "취소", new BaseConfirm.OnConfirmListener() {
                @Override public void onConfirm(DialogInterface dialog) {
                    handler.proceed();
                }

                @Override public void onCancel(DialogInterface dialog) {
                    handler.cancel();
                }
            }).setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    handler.cancel();
                }
            });
        }
    }

    protected void onPageLoaded(WebView view) {
        if (mRefreshLayout != null) mRefreshLayout.setRefreshing(false);
        if (mProgress != null) mProgress.setVisibility(View.GONE);

        if (view != null && view instanceof HaWebView) ((HaWebView)view).setLoading(false);

        // A reserve URL takes priority over the finish check and starts a new load, which reaches
        // onPageLoaded again after it is cleared.
        if(!TextUtils.isEmpty(this.mReserveUrl)){
            view.loadUrl(this.mReserveUrl);
            this.mReserveUrl = null;
        }else if (this.finishKeywords != null && finishKeywords.size() > 0 && view != null && view.getUrl() != null && getContext() instanceof Activity) {

            for (String keyword:finishKeywords) {
                if (view.getUrl().contains(keyword)) {
                    ((Activity) getContext()).setResult(Activity.RESULT_OK, ((Activity) getContext()).getIntent());
                    ((Activity) getContext()).finish();
                    break;
                }
            }
        }
    }

    @Override
    public void onFormResubmission(WebView view, final Message dontResend, final Message resend) {
        // With no Activity for a dialog, the form is always resent.
        if (!(mContext instanceof Activity)) resend.sendToTarget();
        else
            HaUtil.showConfirm((Activity) mContext, "해당 페이지로 이동하면 기존 작업을 반복할 수 있습니다.\n계속하시겠습니까?", "양식 다시 제출 확인", "계속", "취소", new BaseConfirm.OnConfirmListener() {
                public void onConfirm(DialogInterface dialog) {
                    resend.sendToTarget();
                }

                public void onCancel(DialogInterface dialog) {
                    // Declining stops the pending load, so onPageLoaded clears the progress and
                    // loading state that would otherwise stay up.
                    dontResend.sendToTarget();
                    onPageLoaded(view);
                }
            });
    }

    /**
     * Overridable factory for the overlay; returning null makes showErrorView add nothing.
     */
    protected View onShowErrorView(final WebView webView, String url) {
        return new HaWebErrorView(mContext);
    }

    private void onError(WebView view) {
        HaLog.d("onError___20200714 : 홍길동 : 페이지 이동시 \"페이지를 표시~\" 메세지가 자주나와 주석 처리");
    }

    private void showErrorView(WebView view, String url) {
        View errorView = onShowErrorView(view, url);
        if (errorView == null) return;
        // The "error" tag is what onPageFinished matches to remove this overlay on the next clean
        // load.
        errorView.setTag("error");
        // Added as a full-size child of the WebView so it covers the page content.
        view.addView(errorView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        HaLog.d("errorview added");
    }

    /**
     * Only the listed connection, auth, SSL, URL and file codes count. Other codes, such as
     * ERROR_TOO_MANY_REQUESTS or ERROR_UNSAFE_RESOURCE, return false.
     */
    private boolean isError(int errorCode){
        switch (errorCode) {
            case ERROR_UNKNOWN:
            case ERROR_HOST_LOOKUP:
            case ERROR_UNSUPPORTED_AUTH_SCHEME:
            case ERROR_AUTHENTICATION:
            case ERROR_PROXY_AUTHENTICATION:
            case ERROR_CONNECT:
            case ERROR_IO:
            case ERROR_TIMEOUT:
            case ERROR_REDIRECT_LOOP:
            case ERROR_UNSUPPORTED_SCHEME:
            case ERROR_FAILED_SSL_HANDSHAKE:
            case ERROR_BAD_URL:
            case ERROR_FILE:
            case ERROR_FILE_NOT_FOUND:
                return true;
            default:
                return false;
        }
    }

    /**
     * Callback taking the WebView that failed; the client stores it through setOnErrorListener.
     */
    public interface OnErrorListener {
        void onError(WebView view);
    }

}

/*
 * Handles popup windows, back navigation, full-screen video, file upload and JavaScript dialogs
 * for WebViews in an ad Activity. onCreateWindow has WindowCustomizer build a hidden layout from
 * ADBoxAdActivity.ViewHolder, adds it next to the opener WebView and animates it in; only when
 * that animation ends is the new WebView handed to the requesting page through its
 * WebViewTransport. onCloseWindow and onBackPressed either animate out and destroy a WebView
 * tagged "POPUP" or finish the Activity, unless the listener consumes the close. Full-screen video
 * state lives in static fields shared by every instance, and closeYoutubeFullScreen must clear it
 * before onShowCustomView accepts another view. File choosers are launched from the Activity with
 * REQUESTCODE_FILECHOOSER, and the WebView's callbacks are kept in the upload fields.
 */
package com.ha.adbox.sdk.webkit;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.ha.adbox.sdk.ADBoxAdActivity;
import com.ha.util.HaLog;
import com.ha.adbox.sdk.util.HaUtil;
import com.ha.view.ScalableLayout;

public class HaWebChromeClient extends WebChromeClient {

    /**
     * Request code for the chooser intent; the Activity's onActivityResult sees the chosen file
     * under this code.
     */
    public static final int REQUESTCODE_FILECHOOSER     = 369;
    public static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

    /**
     * Forwarded to ADBoxAdActivity.initWebView for every popup WebView that getView prepares.
     */
    public boolean mEnableErrorPage = false;
    public Activity mActivity;
    public WindowCustomizer mWindowCustomizer;
    /**
     * Optional hook; when onWebClosed returns true, onCloseWindow skips its default close.
     */
    public HaWebView.OnWebClosedListener mOnWebClosedListener;

    public HaWebChromeClient(Activity activity, boolean enableErrorPage) {
        mActivity = activity;
        mWindowCustomizer = new WindowCustomizer(mActivity);
        mEnableErrorPage = enableErrorPage;
    }

    /**
     * 팝업 WebView는 닫기 애니메이션 후 제거하고, 그 외에는 Activity를 종료한다.
     */
    @Override
    public void onCloseWindow(final WebView webView) {
        Activity activity = getActivity();
        // A WebView counts as a popup only if its tag is "POPUP", as set in initWindow; with any
        // other tag or no tag, the close finishes the whole Activity.
        String tag = webView.getTag() != null ? webView.getTag().toString() : "";
        boolean isPopup = "POPUP".equalsIgnoreCase(tag);

        // Custom Callback
        if (mOnWebClosedListener != null && mOnWebClosedListener.onWebClosed(webView, isPopup)) {
            return;
        }

        if (isPopup) {
            closeWindow(activity, webView);
        } else {
            activity.finish();
        }
    }

    @SuppressLint("NewApi")
    @Override
    public final boolean onCreateWindow(   final WebView webView
                                            , boolean isDialog
                                            , boolean isUserGesture
                                            , Message fromResultMsg) {
        HaLog.i("");

        // prepare popup window
        mWindowCustomizer.initWindow(webView);

        // Because initWindow already built the holder, getView reuses it and returns the same root
        // view; it also resets webView to holder.webView and runs initWebView on it again.
        final View toView              = mWindowCustomizer.getView();
        final WebView toWebView        = mWindowCustomizer.getWebView();
        final Message toResultMsg      = fromResultMsg;

        // true is returned even here, and fromResultMsg is then never sent.
        if(toWebView == null) {
            HaLog.e("popupWebView is null");
            return true;
        }

        // The transport is filled and sent in onAnimationEnd, so the popup receives its page only
        // after the 300 ms open animation.
        animateWindow(toView, toWebView, toResultMsg, true);
        return true;
    }

    /**
     * 팝업 페이지 종료 (닫기 애니메이션 후 제거)
     * calling method ( onCloseWindow ), This method is never called by the WebView internal.
     */
    public void closeWindow(Context context, final WebView webView) {
        // Animates the WebView's parent, or its grandparent when that parent is a ScrollView or
        // SwipeRefreshLayout.
        View toView = (View) getNotScrollableParent(webView);
        animateWindow(toView, webView, null, false);
    }

    /**
     * 팝업 열기/닫기 애니메이션 (scale + alpha)
     *
     * @param fromView Target View Parent
     * @param fromWebView Target WebView
     * @param fromResultMsg Target WebView Message
     * @param isOpen Open / Close
     */
    private void animateWindow(final View fromView, final WebView fromWebView, final Message fromResultMsg, final boolean isOpen) {
        final WebView toWebView        = fromWebView;
        final Message toResultMsg      = fromResultMsg;

        // Opening scales from 0.5 to 1 and fades from 0 to 1; closing does the reverse; both take
        // 300 ms and scale around the center of the parent.
        final float fromXScale  = isOpen ? 0.5f : 1;
        final float fromYScale  = isOpen ? 0.5f : 1;
        final float toXScale    = isOpen ? 1 : 0.5f;
        final float toYScale    = isOpen ? 1 : 0.5f;
        final float fromAlpha   = isOpen ? 0 : 1;
        final float toAlpha     = isOpen ? 1 : 0;

        Animation scaleAnimation = new ScaleAnimation(fromXScale, toXScale, fromYScale, toYScale, Animation.RELATIVE_TO_PARENT , 0.5f, Animation.RELATIVE_TO_PARENT, 0.5f);
        scaleAnimation.setDuration(300);

        Animation alphaAnimation = new AlphaAnimation(fromAlpha, toAlpha);
        alphaAnimation.setDuration(300);
        // fillAfter keeps the end alpha, so a closing view stays invisible until the posted
        // runnable removes it.
        alphaAnimation.setFillAfter(true);

        // true makes both animations share the interpolator set on the set below.
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationStart(Animation animation) {
                HaLog.d("open animation start");
                if (isOpen) {
                    // initWindow left the popup GONE; it becomes visible as the open animation
                    // begins.
                    fromView.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onAnimationEnd(final Animation animation) {
                if (fromView == null || fromWebView == null) {
                    return;
                }
                HaLog.d("open animation end");
                if (isOpen) {   // Case Open
                    if (toResultMsg != null) {
                        // Hands the popup WebView to the page that asked for a new window; sending
                        // the message completes the onCreateWindow request.
                        WebView.WebViewTransport tran = (WebView.WebViewTransport) toResultMsg.obj;
                        tran.setWebView(toWebView);
                        toResultMsg.sendToTarget();
                    }

                    if (fromView.getRootView() != null) {
                        // Queues 300 redraws of the root view 10 ms apart, at 0 to 2990 ms, so the
                        // window keeps repainting for about three seconds after opening.
                        for (int i = 0; i < 300; i++) {
                            fromView.getRootView().postInvalidateDelayed(i * 10);
                        }
                    }

                    return;
                }

                // Case Close: remove the view from its non-scrollable parent, then destroy the WebView
                fromView.post(new Runnable() {
                    @Override
                    public void run() {
                        // The container is derived from fromView itself, unwrapping one ScrollView
                        // or SwipeRefreshLayout level, as in closeWindow.
                        ViewGroup closeScrollParentView = (ViewGroup) getNotScrollableParent(fromView);
                        if(closeScrollParentView != null) {
                            closeScrollParentView.removeView(fromView);
                        }

                        if (fromWebView != null) {
                            destroyWebView(fromWebView);
                        }
                    }
                });
            }
        });
        fromView.startAnimation(animationSet);
    }

    public final Activity getActivity() {
        return mActivity;
    }
    public final WindowCustomizer getWindowCustomizer() { return mWindowCustomizer; }

    /**
     * destroyWebView
     * </br>
     * 부모 View가 있으면 부모의 메시지 큐에서 WebView를 정리한다.
     *
     * @param webView
     */
    private void destroyWebView(final WebView webView) {
        // With a parent, destruction waits for the parent's message queue; a detached WebView is
        // destroyed at once.
        if (webView.getParent() != null) {
            ((View) webView.getParent()).post(new Runnable() {
                @Override
                public void run() {
                    destroyWebViewProc(webView);
                }
            });
        } else {
            destroyWebViewProc(webView);
        }
    }

    private void destroyWebViewProc(WebView webView) {
        // An HaWebView tears itself down through onDestroy; any other WebView is detached and
        // emptied first, and destroy() is called last.
        if (webView instanceof HaWebView) {
            ((HaWebView) webView).onDestroy();
        } else {
            if (webView.getParent() != null && webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.removeAllViews();
            webView.destroyDrawingCache();
            webView.destroy();
        }
    }

    /**
     * Starts the search at depth 0; recursiveCount is only passed down and never limits the depth.
     */
    public static WebView findLastWebView(ViewGroup vg) {
        return findLastWebView(vg, 0);
    }

    /**
     * 중첩된 WebView 검색
     */
    public static WebView findLastWebView(ViewGroup vg, int recursiveCount) {
        // Walks children depth-first in order, and each later match overwrites findWebView, so the
        // last WebView in tree order wins. For example, with children [WebView A, group containing
        // WebView B], B is returned. A WebView child is taken as is without searching inside it,
        // and an empty group yields null.
        WebView findWebView = null;
        for (int i = 0; i < vg.getChildCount(); i++) {
            View v = vg.getChildAt(i);
            WebView childWebView;

            if (v instanceof WebView) {
                childWebView = ((WebView) v);
            } else if (v instanceof ViewGroup) {
                childWebView = findLastWebView((ViewGroup) v, recursiveCount + 1);
                if(childWebView == null) {
                	continue;
                }
            } else {
                continue;
            }
            findWebView = childWebView;
        }
        return findWebView;
    }

    private ViewParent getNotScrollableParent(View view) {
        // Unwraps only one level, and only for ScrollView or SwipeRefreshLayout.
        ViewParent parent = view.getParent();
        if ((parent instanceof ScrollView) || (parent instanceof SwipeRefreshLayout)) {
            return parent.getParent();
        }
        return parent;
    }

    /**
     * Back 처리: 가장 마지막 WebView가 뒤로 갈 수 있으면 goBack, 아니면 창을 닫는다.
     * (close=true 를 포함하거나 최초 페이지인 경우 창을 닫는다)
     */
    public final void onBackPressed(Activity activity, WebView lastWebView) {
        // An open full-screen video consumes the back press before any navigation.
        if (closeYoutubeFullScreen(activity)) {
            return;
        }

        boolean hasChild = false;
        // Searches the container around the given WebView, so a WebView added to it later, such as
        // a popup, is chosen over the one passed in.
        lastWebView = HaWebChromeClient.findLastWebView((ViewGroup) getNotScrollableParent(lastWebView));

        if (lastWebView instanceof HaWebView) {
            // An HaWebView goes back only if it has history, its URL lacks "close=true" and it
            // does not report being on its first page.
            hasChild = lastWebView.canGoBack()
                    && lastWebView.getUrl().contains("close=true") == false
                    && !((HaWebView)lastWebView).isFirstPage();
        } else {
            // Other WebViews compare against the first history entry: with first URL "p", a
            // current URL of "p" or "p#" closes instead of going back, and so does an empty
            // history.
            String firstUrl = null;
            WebBackForwardList historyList = lastWebView.copyBackForwardList();
            if (historyList != null && historyList.getSize() > 0) {
                WebHistoryItem historyitem = historyList.getItemAtIndex(0);
                firstUrl = historyitem.getUrl();
            }

            hasChild = lastWebView.canGoBack()
                    && !TextUtils.isEmpty(firstUrl)
                    && lastWebView.getUrl().equals(firstUrl) == false
                    && lastWebView.getUrl().equals(firstUrl + "#") == false
                    && lastWebView.getUrl().contains("close=true") == false;
        }

        if (hasChild) {
            lastWebView.goBack();
        } else {
            // single web, Have not child Webview
            onCloseWindow(lastWebView);
        }
    }

    /**
     * Youtube FullScreen setting
     */
    public static View mCustomView;
    /**
     * Static, so a single full-screen view is tracked across all instances.
     */
    public static FullscreenHolder mFullScreenHolder;
    public static WebChromeClient.CustomViewCallback mCustomViewCallback;
    /**
     * The two-argument onShowCustomView passes this; the three-argument form ignores its
     * orientation argument and always requests sensor orientation.
     */
    private final static int Orientation_Portrait = Configuration.ORIENTATION_PORTRAIT;
    public static int mOriginalOrientation;

    public static boolean closeYoutubeFullScreen(Activity activity) {
        // With no full-screen view, false is returned so back handling carries on.
        if ( mCustomView == null) return false;
        setFullscreen(activity, false);
        FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
        decor.removeView(mFullScreenHolder);
        mFullScreenHolder = null;
        mCustomView = null;
        // The callback is told the view is hidden only after the holder leaves the decor view and
        // the fields are cleared; then the orientation saved in onShowCustomView is restored.
        mCustomViewCallback.onCustomViewHidden();

        activity.setRequestedOrientation(mOriginalOrientation);
        return true;
    }

    private static class FullscreenHolder extends FrameLayout {

        public FullscreenHolder(Context ctx) {
            super(ctx);
            // Opaque black behind the video, and onTouchEvent returns true so touches never reach
            // the views beneath.
            setBackgroundColor(0xff000000);
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
            onShowCustomView(view, Orientation_Portrait, callback);
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {

        int sdkInt = Build.VERSION.SDK_INT;

        // A second request while one view is showing is refused by telling the caller its view is
        // hidden.
        if (mCustomView != null) {
            callback.onCustomViewHidden();
            return;
        }

        // Saved so closeYoutubeFullScreen can restore it.
        mOriginalOrientation = getActivity().getRequestedOrientation();

        FrameLayout decor = (FrameLayout) getActivity().getWindow().getDecorView();

        mFullScreenHolder = new FullscreenHolder(getActivity());
        mFullScreenHolder.addView(view, COVER_SCREEN_PARAMS);
        // Adding to the decor view covers the whole window, above the Activity's content.
        decor.addView(mFullScreenHolder, COVER_SCREEN_PARAMS);

        mCustomView = view;
        setFullscreen(getActivity(), true);
        mCustomViewCallback = callback;

        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        super.onShowCustomView(view, callback);
    }

    @Override
    public void onHideCustomView() {
        closeYoutubeFullScreen(mActivity);
    }

    /**
     * Only FLAG_FULLSCREEN is set or cleared; every other window flag keeps its value.
     */
    public static void setFullscreen(Activity activity, boolean enabled) {
        Window winow = activity.getWindow();
        WindowManager.LayoutParams winParams = winow.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        if (enabled) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        winow.setAttributes(winParams);
    }



    // File Uploads
    public ValueCallback<Uri> uploadValue; // File Uploads
    /**
     * uploadValue is set by openFileChooser and uploadValues by onShowFileChooser.
     */
    public ValueCallback<Uri[]> uploadValues; // File Uploads (Android 5.0+)

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // openFileChooser clears uploadValue and launches the chooser, then the new-style callback
        // is stored; returning true tells the WebView the callback will be answered later.
        openFileChooser((ValueCallback<Uri>) null);
        uploadValues = filePathCallback;
        return true;
    }

    // Not part of the public WebChromeClient API, so no @Override
    public void openFileChooser(ValueCallback<Uri> uploadMsg) {
        uploadValue = uploadMsg;
        // Any MIME type is accepted; the overloads taking acceptType or capture ignore those
        // arguments.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        mActivity.startActivityForResult( Intent.createChooser( i, "파일 업로드" ), REQUESTCODE_FILECHOOSER);

    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        openFileChooser(uploadMsg);
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        openFileChooser(uploadMsg);
    }

    @Override
    public final boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        HaLog.e("what the fucking alert?");
        // result.confirm() is called only when the dialog is dismissed, so the page's alert call
        // stays blocked until then.
        Dialog d = HaUtil.showDialog(mActivity, message);
        d.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                result.confirm();
            }
        });
        d.show();

        return true;
    }

    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message, final JsResult result) {
        // The buttons confirm or cancel, and the dismiss listener also calls cancel, which covers
        // closing the dialog without pressing a button.
        Dialog dialog = HaUtil.showConfirm(mActivity, message, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.confirm();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.cancel();
                }
            });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                result.cancel();
            }
        });
        return true;
    }

    @Override
    public final boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        Dialog dialog =  HaUtil.showConfirm(mActivity, message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                result.confirm();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                result.cancel();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                result.cancel();
            }
        });
        // Unlike onJsBeforeUnload, this method calls show() itself.
        dialog.show();
        return true;
    }

    /**
     * Gelolocation 허용 여부를 사용자에게 확인
     */
    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
        // Grants or denies access for the origin with retain false, so the prompt is shown again
        // on later requests.
        HaUtil.showConfirm(mActivity, origin + "\n위치 정보 사용을 허용하시겠습니까?", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.invoke(origin, true, false);
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                callback.invoke(origin, false, false);
            }
        });
    }

    /**
     * 팝업 윈도우 구성
     */
    class WindowCustomizer {
        /**
         * A new holder is built for each popup; webView ends up as the popup's WebView.
         */
        public Activity mActivity;
        public ADBoxAdActivity.ViewHolder holder;

        public WebView webView;

        public WindowCustomizer(Activity activity) {
            mActivity = activity;
        }

        public WebView getWebView() {
            return webView;
        }

        public final void initWindow(WebView popup) {
            // Dropping the old holder makes getView build a fresh ViewHolder for this popup.
            clear();

            View view = getView();
            // The result of the search replaces the webView that getView just set.
            webView = HaWebChromeClient.findLastWebView((ViewGroup) view);

            if (webView == null) {
                // A layout without a WebView throws out of onCreateWindow.
                throw new IllegalArgumentException("onCreateWindow에 WebView가 존재하지 않습니다.");
            }
            webView.setTag("POPUP");
            // Kept hidden until the open animation starts.
            view.setVisibility(View.GONE);

            addWindowToParent(view, popup);
            holder.progress.spin();
        }

        public View getView() {
            if (holder == null ) {
               // A holder is built only when the Activity is an ADBoxAdActivity, using its ad
               // data.
               if (mActivity instanceof ADBoxAdActivity) {
                holder = new ADBoxAdActivity.ViewHolder(mActivity, ((ADBoxAdActivity) mActivity).getAdData());
               }
            }

            webView = holder.webView;
            // progressBar visibility
            ADBoxAdActivity.initWebView(mActivity, webView, holder.progress, mEnableErrorPage);
            return holder.rootView;
        }

        public void addWindowToParent(View wrapperView, WebView openerWebView) {

            // Only a SwipeRefreshLayout wrapper is skipped here. A ScalableLayout places the popup
            // with the opener's child layout params from getChildLayoutParams; any other parent
            // reuses the opener's LayoutParams, so the popup takes the opener's slot.
            ViewParent scrollView = openerWebView.getParent();
            if (openerWebView.getParent() instanceof SwipeRefreshLayout) {
                scrollView = scrollView.getParent();
            }

            if (scrollView instanceof ScalableLayout) {
                ScalableLayout scalableLayout = (ScalableLayout) scrollView;
                scalableLayout.addView(wrapperView, scalableLayout.getChildLayoutParams(openerWebView));
            } else {
                ((ViewGroup) scrollView).addView(wrapperView, openerWebView.getLayoutParams());
            }
        }

        private void clear() {
            if (holder != null) {
                holder = null;
            }
        }

        public final Context getContext() {
            return mActivity;
        }
    }

    /**
     * Replaces the WindowCustomizer built in the constructor; later popups use the new one.
     */
    public void setWindowCustomizer(WindowCustomizer customizer) {
        mWindowCustomizer = customizer;
    }

    public void setOnWebClosedListener(HaWebView.OnWebClosedListener listener) {
        mOnWebClosedListener = listener;
    }
}

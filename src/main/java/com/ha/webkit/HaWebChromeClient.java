/*
 * Connects an Android WebView to the host Activity's UI. JavaScript alert, confirm, prompt and
 * geolocation requests become SDK dialogs whose outcome is reported back to the page. File inputs
 * launch a system picker whose result the Activity must forward to onActivityResult. Video or map
 * fullscreen is shown in a black holder laid over the decor view. Requests to open a new window
 * are served by WindowCustomizer, which inflates a popup layout, tags its WebView "POPUP" and
 * stacks it on the opener's container; onCloseWindow and onBackPressed later use that tag and the
 * last WebView in the container to close the top popup or finish the Activity. Fullscreen state,
 * the pending multi-file callback and the popup animations are static, so every instance in the
 * process shares them.
 */
package com.ha.webkit;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ha.HungryAppSdk;
import com.ha.R;
import com.ha.template.BaseConfirm;
import com.ha.template.BasePrompt;
import com.ha.util.HaLog;
import com.ha.util.HaUtil;
import com.ha.view.ProgressWheel;
import com.ha.view.ScalableLayout;

import java.util.LinkedList;
import java.util.Queue;

public class HaWebChromeClient extends WebChromeClient {
    /**
     * Request code for every picker this class starts; onActivityResult ignores results with any
     * other code, so the host Activity must pass its results through unchanged.
     */
    public static final int REQUESTCODE_FILECHOOSER = 369;

    private Activity mActivity;
    private ProgressBar mProgressBar;
    /**
     * Pending single-Uri upload callback, set by the openFileChooser overloads and answered, then
     * cleared, in onActivityResult.
     */
    private ValueCallback<Uri> mUploadFile;
    /**
     * Pending multi-Uri callback from onShowFileChooser; because it is static, a request made
     * through one instance can be answered through another instance's onActivityResult.
     */
    private static ValueCallback<Uri[]> mFilePathCallback;
    /**
     * Non-null only while a page's fullscreen view is shown; onShowCustomView refuses a second one
     * while it is set, and closeYoutubeFullScreen uses it to tell whether there is anything to
     * close.
     */
    public static View mCustomView;
    private static FullscreenHolder mFullScreenHolder;
    private static WebChromeClient.CustomViewCallback mCustomViewCallback;
    /**
     * Orientation the Activity requested before fullscreen, restored when the fullscreen view is
     * removed.
     */
    private static int mOriginalOrientation;
    /**
     * Animation resource ids for opening and closing popups; 0 disables the animation. They are
     * static, so the setters below change them for all instances.
     */
    private static int mWindowOpenAnim = R.anim.slide_in_up;
    private static int mWindowCloseAnim = R.anim.slide_out_down;
    /**
     * Builds popup windows for onCreateWindow; it is created in the constructor, so only
     * setWindowCustomizer(null) enables the bare-WebView fallback.
     */
    private WindowCustomizer mWindowCustomizer;
    /**
     * Shared match_parent params, used both for the view inside the fullscreen holder and for the
     * holder inside the decor view.
     */
    private static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS =
            new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    /**
     * When set and its onWebClosed returns true, onCloseWindow does nothing further.
     */
    private HaWebView.OnWebClosedListener mOnWebClosedListener;
    void setOnWebClosedListener(HaWebView.OnWebClosedListener l) {
        mOnWebClosedListener = l;
    }

    public HaWebChromeClient(Activity activity) {
        this(activity, null);
    }

    /**
     * progressBar may be null, in which case onProgressChanged returns at once.
     */
    public HaWebChromeClient(Activity activity, ProgressBar progressBar) {
        mActivity = activity;
        mProgressBar = progressBar;
        mWindowCustomizer = new WindowCustomizer(activity);
    }

    protected final Activity getActivity() {
        return mActivity;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        if (mProgressBar == null)
            return;

        // Hides the bar once loading reaches 90 and shows it again below that; e.g. 95 hides a
        // visible bar, and a later 10 for the next page shows it. The visibility checks avoid
        // redundant setVisibility calls.
        if (progress >= 90 && mProgressBar.getVisibility() == View.VISIBLE) {
            mProgressBar.setVisibility(View.GONE);
        }
        else if(progress < 90 && mProgressBar.getVisibility() != View.VISIBLE) {
            mProgressBar.setVisibility(View.VISIBLE);
        }
        // setProgress runs in both cases, so the bar holds the latest value when it is next shown.
        mProgressBar.setProgress(progress);
    }

    @Override
    public final boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
        // Returning true tells the WebView the alert is handled here. The page waits until result
        // is answered, so the dismiss listener confirms it however the dialog closes.
        Dialog d = HaUtil.showDialog(mActivity, message);
        d.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                result.confirm();
            }
        });
        d.show();
        return true;
    }

    @Override
    public final boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
        // The buttons report confirm or cancel to the page; the dismiss listener also cancels, so
        // closing the dialog by back press or an outside touch still resolves the pending
        // JavaScript call.
        Dialog d = HaUtil.showConfirm(mActivity, message, new BaseConfirm.OnConfirmListener() {
            @Override
            public void onConfirm(DialogInterface dialog) {
                result.confirm();
            }

            @Override
            public void onCancel(DialogInterface dialog) {
                result.cancel();
            }
        });
        d.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                result.cancel();
            }
        });
        d.show();

        return true;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
        // Confirm passes the text the user entered as the prompt's return value; cancel or
        // dismissal cancels, which the page sees as null.
        Dialog d = HaUtil.showPrompt(mActivity, message, defaultValue, new BasePrompt.OnPromptListener() {
            @Override
            public void onConfirm(DialogInterface dialog, String result1) {
                result.confirm(result1);
            }

            @Override
            public void onCancel(DialogInterface dialog) {
                result.cancel();
            }
        });
        d.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                result.cancel();
            }
        });
        d.show();

        return true;
    }

    /**
     * Not an override: a single-Uri file chooser entry point. This variant opens
     * ACTION_GET_CONTENT for any type directly, without the titled chooser the other overloads
     * use, and the picked Uri comes back through onActivityResult.
     */
    public void openFileChooser(ValueCallback<Uri> uploadFile) {
        mUploadFile = uploadFile;

        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        mActivity.startActivityForResult(i, REQUESTCODE_FILECHOOSER);
    }

    public void openFileChooser(ValueCallback<Uri> uploadFile,
                                String acceptType) {
        openFileChooser(uploadFile, acceptType, "");
    }

    /**
     * acceptType and capture are not consulted; the chooser always offers any file type.
     */
    public void openFileChooser(ValueCallback<Uri> uploadFile,
                                String acceptType, String capture) {
        mUploadFile = uploadFile;
        showImageChooser();
    }

    @Override
    public boolean onShowFileChooser(WebView webView,
                                     ValueCallback<Uri[]> filePathCallback,
                                     WebChromeClient.FileChooserParams fileChooserParams) {
        // A request that is still waiting is answered with null before being replaced, so it is
        // not left pending.
        if(mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(null);
        }
        mFilePathCallback = filePathCallback;
        showImageChooser();
        // True means this client has taken charge of the request and will call filePathCallback
        // later, from onActivityResult.
        return true;
    }

    /**
     * Opens the gallery picker under the shared request code in both branches. Without read
     * permission it also asks for read and write storage permissions, but only when the system
     * says a rationale should be shown.
     */
    private void onCheckProfilePermission() {
        if(ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            HaLog.d("권한없음. 권한요청");
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            mActivity.startActivityForResult(intent, REQUESTCODE_FILECHOOSER);

            if(!ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                HaLog.d("권한요청");
            }
            else {
                ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUESTCODE_FILECHOOSER);
            }
        }
        else {
            HaLog.d("권한있음. 갤러리 열기");
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            mActivity.startActivityForResult(intent, REQUESTCODE_FILECHOOSER);
        }
    }

    /**
     * Select Album Part : Show chooser to select file
     */
    private void showImageChooser() {
        // Matches any openable content; the empty initial-intents array means the chooser lists
        // only the apps that handle this GET_CONTENT intent.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        Intent[] extraIntents = {};

        // Create file chooser intent
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);

        // On select image call onActivityResult method of activity
        chooserIntent.putExtra(Intent.EXTRA_INTENT, i);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "파일 업로드");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);

        // The result reaches the host Activity, which must forward it to onActivityResult.
        mActivity.startActivityForResult(chooserIntent, REQUESTCODE_FILECHOOSER);
    }

    /**
     * Steps one level above a ScrollView or SwipeRefreshLayout wrapper; e.g. a WebView inside a
     * SwipeRefreshLayout inside a FrameLayout yields the FrameLayout. Only one such wrapper is
     * skipped.
     */
    private ViewParent getNotScrollableParent(View view) {
        ViewParent parent = view.getParent();
        if(parent instanceof ScrollView || parent instanceof SwipeRefreshLayout) {
            return parent.getParent();
        }
        return parent;
    }

    @Override
    public final boolean onCreateWindow(final WebView view, boolean isDialog, boolean isUserGesture, final Message resultMsg) {
        // target=_blank 처리
        if(mWindowCustomizer == null) {
            // WindowCustomizer가 설정되지 않았을 때
            WebView newWebView = new WebView(mActivity);
            // Used when no customizer is set: the new WebView is never attached to the layout, and
            // any URL it tries to load is handed to an external ACTION_VIEW activity instead.
            newWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    //자동팝업용
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    mActivity.startActivity(intent);
                    return true;
                }
            });

            // The transport carried in resultMsg must receive the new WebView, and the message
            // must be sent, for the page's window.open to get its window.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(newWebView);
            resultMsg.sendToTarget();

            return true;
        }
        else {
            // Inflates the popup layout, or reuses it, and attaches it above the opener; throws if
            // the layout holds no usable WebView.
            mWindowCustomizer.initWindow(view);

            // Makes the same choice initWindow made, so the animation runs on the root that was
            // actually attached.
            View popupView = mWindowCustomizer.getView() == null ? mWindowCustomizer.getViewInternal()
                            : mWindowCustomizer.getView();
            WebView popupWebView = mWindowCustomizer.getWebView();
            if(popupWebView == null) {
                HaLog.e("popupWebView is null");
                return true;
            }
            if(mWindowOpenAnim != 0)
                popupView.startAnimation(AnimationUtils.loadAnimation(mActivity, mWindowOpenAnim));

            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(popupWebView);
            resultMsg.sendToTarget();

            return true;
        }
    }

    public final WindowCustomizer getWindowCustomizer() {
        return mWindowCustomizer;
    }

    public void setWindowCustomizer(WindowCustomizer windowCustomizer) {
        mWindowCustomizer = windowCustomizer;
    }

    @Override
    public void onCloseWindow(final WebView window) {
        // Popups are recognized by the tag that initWindow sets; a WebView with no tag counts as
        // the main page.
        boolean isPopup = "POPUP".equalsIgnoreCase(window.getTag() == null ? "" : window.getTag().toString());

        // A listener that returns true takes over closing entirely.
        if(mOnWebClosedListener != null && mOnWebClosedListener.onWebClosed(window, isPopup))
            return;

        if(isPopup) {
            //팝업창 닫기
            closeWindow(mActivity, window);
        }
        else {
            // Closing the main page ends the whole Activity.
            mActivity.finish();
        }
    }

    /**
     * Removes the popup's outer view. rootView is the webView's parent above any scroll or swipe
     * wrapper, and parent is the container above that, which is where addWindowToParent attached
     * it.
     */
    protected void closeWindow(Context context, final WebView webView) {
        final View rootView = (View) getNotScrollableParent(webView); // swipe layout
        final ViewGroup parent = (ViewGroup) getNotScrollableParent(rootView);
        if(mWindowCloseAnim != 0) {
            // With an animation, removal waits for onAnimationEnd so the view stays visible while
            // the animation plays.
            Animation animation = AnimationUtils.loadAnimation(context, mWindowCloseAnim);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Posted rather than run inline, so the view tree is not changed from inside
                    // the animation callback.
                    rootView.post(new Runnable() {
                        @Override
                        public void run() {
                            parent.removeView(rootView);
                            destroyWebView(webView);
                        }
                    });
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            rootView.startAnimation(animation);
        }
        else {
            rootView.post(new Runnable() {
                @Override
                public void run() {
                    parent.removeView(rootView);
                    destroyWebView(webView);
                }
            });
        }
    }

    /**
     * While the WebView still has a parent, destruction is deferred by one more post to the decor
     * view; otherwise it runs immediately.
     */
    private void destroyWebView(final WebView webView) {
        if(webView.getParent() != null) {
            mActivity.getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    destroyWebViewProc(webView);
                }
            });
        }
        else {
            destroyWebViewProc(webView);
        }
    }

    private void destroyWebViewProc(WebView webView) {
        // A HaWebView is destroyed through its own onDestroy; a plain WebView is detached, emptied
        // and destroyed here.
        if(webView instanceof HaWebView) {
            ((HaWebView) webView).onDestroy();
        }
        else {
            if(webView.getParent() != null && webView.getParent() instanceof ViewGroup)
                ((ViewGroup) webView.getParent()).removeView(webView);
            webView.removeAllViews();
            webView.destroyDrawingCache();
            webView.destroy();
        }
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
        // A single-element array lets the anonymous listeners share and change the flag. It
        // ensures the callback is invoked once, even when a button press is followed by the
        // dismiss event.
        final boolean[] answered = {false};
        Dialog d = HaUtil.showConfirm(mActivity, origin + " 에서 현재 위치 정보를 사용하려고 합니다. 허용하시겠습니까?", new BaseConfirm.OnConfirmListener() {
            @Override
            public void onConfirm(DialogInterface dialog) {
                if(!answered[0]) {
                    answered[0] = true;
                    // Third argument false: the answer is not retained for this origin, so the
                    // page is asked again next time.
                    callback.invoke(origin, true, false);
                }
            }

            @Override
            public void onCancel(DialogInterface dialog) {
                if(!answered[0]) {
                    answered[0] = true;
                    callback.invoke(origin, false, false);
                }
            }
        });
        d.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(!answered[0]) {
                    answered[0] = true;
                    callback.invoke(origin, false, false);
                }
            }
        });
        d.show();
    }

    // 동영상, 지도 등 풀스크린
    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // Only one fullscreen view is allowed at a time; a second request is told at once that its
        // view was hidden.
        if (mCustomView != null)
        {
            callback.onCustomViewHidden();
            return;
        }
        // Save screen orientation
        mOriginalOrientation = mActivity.getRequestedOrientation();

        // Treats the decor view as a FrameLayout so the holder can overlay the whole window.
        FrameLayout decor = (FrameLayout) mActivity.getWindow().getDecorView();
        mFullScreenHolder = new FullscreenHolder(mActivity);
        mFullScreenHolder.addView(view, COVER_SCREEN_PARAMS);
        decor.addView(mFullScreenHolder, COVER_SCREEN_PARAMS);

        mCustomView = view;
        // Must run before closeYoutubeFullScreen can reverse it; the static mCustomView set just
        // above is the sign that it is active.
        setFullscreen(mActivity, true);
        // Kept so closeYoutubeFullScreen can tell the WebView its view has been dismissed.
        mCustomViewCallback = callback;
        // Let the user's rotation preference decide the orientation while in full screen
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        // requestedOrientation is not applied; the single fullscreen path always uses the user's
        // orientation.
        onShowCustomView(view, callback);
    }

    @Override
    public void onHideCustomView() {
        closeYoutubeFullScreen(mActivity);
    }

    /**
     * Reverses onShowCustomView in order: it shows the system bars, removes the holder, clears the
     * static state, notifies the WebView and restores orientation. It returns false when nothing
     * is fullscreen, and onBackPressed uses that to decide whether the back press was consumed.
     */
    private static boolean closeYoutubeFullScreen(Activity activity)
    {
        if (mCustomView == null)
        {
            return false;
        }
        else
        {
            // Remove custom view
            setFullscreen(activity, false);
            FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
            decor.removeView(mFullScreenHolder);
            mFullScreenHolder = null;
            mCustomView = null;
            mCustomViewCallback.onCustomViewHidden();

            activity.setRequestedOrientation(mOriginalOrientation);
            return true;
        }
    }
    /**
     * Black backdrop behind the fullscreen view.
     */
    private static class FullscreenHolder extends FrameLayout
    {
        public FullscreenHolder(Context ctx)
        {
            super(ctx);
            setBackgroundColor(Color.parseColor("#000000"));
        }
        /**
         * Consuming every touch that reaches the holder keeps it from passing through to the page
         * underneath.
         */
        @Override
        public boolean onTouchEvent(MotionEvent evt)
        {
            return true;
        }
    }

    private static void setFullscreen(Activity activity, boolean enabled) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // FLAG_FULLSCREEN in the window attributes and the system UI flags below are set together
        // or cleared together; the attributes take effect only at the setAttributes call at the
        // end.
        final int bits = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        if (enabled) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        if(enabled) {
            win.getDecorView().setSystemUiVisibility(
                    // hide nav bar
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            // hide status bar
                            | View.SYSTEM_UI_FLAG_FULLSCREEN);
            win.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int i) {
                    // Re-hides the bars only when both hide flags have been cleared, as happens
                    // when the user reveals them; e.g. a visibility of 0 triggers it, while a
                    // value that still carries SYSTEM_UI_FLAG_FULLSCREEN does not.
                    if((i & (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN)) == 0)
                        win.getDecorView().setSystemUiVisibility(
                                // hide nav bar
                                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                        // hide status bar
                                        | View.SYSTEM_UI_FLAG_FULLSCREEN);

                }
            });
        }
        else {
            // Removing the listener first stops it from re-hiding the bars that are made visible
            // right after.
            win.getDecorView().setOnSystemUiVisibilityChangeListener(null);
            win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
        win.setAttributes(winParams);
    }

    /**
     * Back handling order: leave fullscreen if it is showing; otherwise act on the topmost WebView
     * in the same container, which is the newest popup because popups are added last. With
     * ignoreHistory true, history is skipped and that WebView is closed at once.
     */
    final void onBackPressed(Activity activity, WebView webView, boolean ignoreHistory) {
        if(closeYoutubeFullScreen(activity))
            return;

        if(webView == null)
            return;
        WebView backwardWebView = webView;
        // Searches the container above webView, so a popup stacked there by addWindowToParent
        // takes precedence over webView itself.
        WebView newWebView = findLastWebView((ViewGroup) getNotScrollableParent(webView));
        if(newWebView != null)
            backwardWebView = newWebView;

        HaLog.d("canGoBack : " + HaWebView.canGoBack(backwardWebView));
        if(ignoreHistory == false && HaWebView.canGoBack(backwardWebView)) {
            // backforward가 팝업창일 때
            if(HaWebView.getFirstUrl(backwardWebView) == null) {
                onCloseWindow(backwardWebView);
            }
            else {
                backwardWebView.goBack();
            }
        }
        else {
            // With no history, or when ignoreHistory is true, the WebView is closed: a popup is
            // removed, and the main page finishes the Activity.
            onCloseWindow(backwardWebView);
        }
    }

    private static WebView findLastWebView(ViewGroup parent) {
        return findLastWebView(parent, 0);
    }

    /**
     * depth is not used. Because the walk is breadth first, a WebView nested deeper, or later
     * among siblings, replaces an earlier one; e.g. a container holding page WebView A and then
     * popup layout P, which contains WebView B, returns B. WebViews are never descended into, and
     * ad WebViews are skipped.
     */
    private static WebView findLastWebView(ViewGroup parent, int depth) {
        WebView result = null;

        // breadth-first walk; the last non-ad WebView found wins
        Queue<ViewGroup> queue = new LinkedList<ViewGroup>();
        queue.offer(parent);
        while (!queue.isEmpty()) {
            ViewGroup v = queue.poll();
            for (int i = 0; i < v.getChildCount(); ++i) {
                View child = v.getChildAt(i);
                if (child instanceof WebView) {
                    if (!isAdWebView((WebView) child)) {
                        result = (WebView) child;
                        continue;
                    }
                }
                else if (child instanceof ViewGroup) {
                    queue.offer((ViewGroup) child);
                }
            }
        }
        return result;
    }

    /**
     * Identifies ad WebViews by their runtime class name containing one of two package prefixes;
     * any exception counts as not an ad.
     */
    private static boolean isAdWebView(WebView webView) {
        try {
            String name = webView.getClass().toString();
            return name != null && (name.contains("com.google.android.gms.ads") || name.contains("com.tnkfactory.ad"));
        }
        catch(Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message, final JsResult result) {
        // Confirm allows the navigation away; cancel or dismissal keeps the page.
        Dialog d = HaUtil.showConfirm(mActivity, message, new BaseConfirm.OnConfirmListener() {
            @Override
            public void onConfirm(DialogInterface dialog) {
                result.confirm();
            }

            @Override
            public void onCancel(DialogInterface dialog) {
                result.cancel();
            }
        });

        d.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                result.cancel();
            }
        });

        return true;
    }

    /**
     * Must be called from the host Activity's onActivityResult. A result counts only when
     * resultCode is RESULT_OK and the intent carries a data Uri; otherwise both pending callbacks
     * receive null.
     */
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent intent) {
        if (requestCode != REQUESTCODE_FILECHOOSER)
            return;

        if (resultCode == Activity.RESULT_OK && intent != null && intent.getData() != null) {
            if (mUploadFile != null) {
                // The legacy callback receives the bare Uri and the WebView callback a one-element
                // array; each is cleared after use, so a later result cannot answer it twice.
                mUploadFile.onReceiveValue(intent.getData());
                mUploadFile = null;
            }
            if (mFilePathCallback == null)
                return;

            Uri[] result = new Uri[]{
                    intent.getData()
            };

            mFilePathCallback.onReceiveValue(result);
            mFilePathCallback = null;
        } else {
            if (mFilePathCallback != null) {
                mFilePathCallback.onReceiveValue(null);
            }
            if (mUploadFile != null) {
                mUploadFile.onReceiveValue(null);
            }
            mFilePathCallback = null;
            mUploadFile = null;
        }
    }

    /**
     * Resolves animName as an anim resource; an unknown name resolves to 0 and leaves the current
     * animation unchanged.
     */
    public void setWindowOpenAnimation(String animName) {
        int resID = HaUtil.getResourceID(mActivity, animName, "anim");
        if(resID != 0)
            mWindowOpenAnim = resID;
    }

    public void setWindowCloseAnimation(String animName) {
        int resID = HaUtil.getResourceID(mActivity, animName, "anim");
        if(resID != 0)
            mWindowCloseAnim = resID;
    }

    /**
     * Subclass hooks: onCreate runs before the layout is read, so a subclass may call
     * setContentView there or return its own view from getView. Only the default layout receives
     * the SDK's progress and swipe-refresh setup.
     */
    public static class WindowCustomizer {
        private Activity mActivity;
        private int mLayoutResID = R.layout.ha_sdk_activity_webview;
        /**
         * Set by setContentView; a custom layout skips the progress and swipe setup in initWindow.
         */
        private boolean isSetContentView = false;
        /**
         * Defaults are read from the SDK-wide settings at construction; the setters below override
         * them for this customizer only.
         */
        private boolean mEnableSwipeRefresh = HungryAppSdk.defaultWebViewSwipeRefreshEnable;
        private boolean mEnableProgress = HungryAppSdk.defaultWebViewProgressEnable;

        public WindowCustomizer(Activity activity) {
            mActivity = activity;
        }

        protected void onCreate() {

        }

        protected View getView() {
            return null;
        }

        protected final void setContentView(int resID) {
            isSetContentView = true;
            mLayoutResID = resID;
        }

        private WebView webView;
        private View rootView;

        /**
         * Empties and drops the previously inflated root, so getViewInternal inflates a fresh
         * layout for the next window.
         */
        private void clear() {
            if (rootView != null) {
                if (rootView instanceof ViewGroup)
                    ((ViewGroup) rootView).removeAllViews();
                rootView.destroyDrawingCache();
                rootView = null;
            }
        }

        final void initWindow(WebView webView) {
            clear();
            onCreate();
            View parentView = getView() == null ? getViewInternal() : getView();
            // The popup's WebView is the last non-ad WebView found breadth first in the layout.
            this.webView = findLastWebView((ViewGroup) parentView);
            if (this.webView == null)
                throw new IllegalArgumentException("onCreateWindow에 WebView가 존재하지 않습니다.");
            if (getView() == null && !isSetContentView) {
                // A non-zero SDK theme color recolors the default layout's progress wheel.
                if(HungryAppSdk.sThemeColor != 0)
                    ((ProgressWheel)findViewById(R.id.haWebViewActivityProgressWheel)).setBarColor(HungryAppSdk.sThemeColor);
                View v = findViewById(R.id.haWebViewActivityProgress);
                // Disabled parts are hidden and passed as null to config.onInitializeWebView, so
                // that callback receives only the views that are in use.
                if(!mEnableProgress) {
                    v.setVisibility(View.GONE);
                    v = null;
                }
                SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) findViewById(R.id.haWebViewActivitySwipeLayout);
                if(!mEnableSwipeRefresh) {
                    refreshLayout.setEnabled(false);
                    refreshLayout = null;
                    // ha web view일 때만
                    if(this.webView instanceof HaWebView) {
                        ((HaWebView) this.webView).setSwipeRefreshEnable(false);
                    }
                }

                if(HungryAppSdk.config != null)
                    HungryAppSdk.config.onInitializeWebView(mActivity, this.webView, v, refreshLayout);
            }
            // Marks the WebView so that onCloseWindow treats it as a popup.
            this.webView.setTag("POPUP");

            // webView here is the opener passed in, not this.webView, so the popup root joins the
            // opener's container.
            addWindowToParent(parentView, webView);
        }

        protected WebView getWebView() {
            return webView;
        }

        /**
         * rootView is the popup root and parentView is the opener WebView. A SwipeRefreshLayout
         * around the opener is skipped, so the popup becomes the opener's sibling and, being added
         * last, draws above it using the opener's layout params.
         */
        protected void addWindowToParent(View rootView, WebView parentView) {
            ViewParent p = parentView.getParent();
            if(parentView.getParent() instanceof SwipeRefreshLayout) {
                p = p.getParent();
            }

            // A ScalableLayout supplies its own child params matching the opener's position.
            if(p instanceof ScalableLayout) {
                ((ScalableLayout) p).addView(rootView, ((ScalableLayout) p).getChildLayoutParams(parentView));
            }
            else
                ((ViewGroup)p).addView(rootView, parentView.getLayoutParams());
        }

        public final void setSwipeRefreshEnable(boolean b) {
            mEnableSwipeRefresh = b;
        }

        public final void setProgressEnable(boolean b) {
            mEnableProgress = b;
        }

        protected final Context getContext() {
            return mActivity;
        }

        /**
         * Inflated once and cached until clear runs. It is inflated without a parent, so the
         * root's own layout attributes are dropped and addWindowToParent supplies the params
         * instead.
         */
        private View getViewInternal() {
            if (rootView == null) {
                rootView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(mLayoutResID, null);
            }
            return rootView;
        }

        protected final View findViewById(int resourceID) {
            // A layout id of 0 means there is nothing to inflate, so lookups return null.
            if(mLayoutResID == 0)
                return null;
            View v = getViewInternal();
            return v.findViewById(resourceID);
        }
    }
}

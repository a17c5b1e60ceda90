/*
 * Gives pages loaded in a WebView access to native Android features: once this class is added to a
 * WebView as a JavaScript interface, each @JavascriptInterface method can be called from page
 * script. Methods that return a value compute it directly on the calling bridge thread through
 * helpers such as HaUtil, PreferenceUtil, GCMManager and GpsManager. Methods that touch UI or
 * start other work queue it through a Handler so it runs on a looper thread. Results that arrive
 * later, such as locations, picked dates and times, Facebook like outcomes and calendar results,
 * are sent back by loading a javascript: URL that calls a page function named by the caller. Many
 * Activity-only actions first check that the context is an Activity and otherwise quietly do
 * nothing.
 */
package com.ha.webkit;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.maps.model.LatLng;
import com.ha.dialog.HaDatePickerDialog;
import com.ha.dialog.HaTimePickerDialog;
import com.ha.dialog.IntroBannerDialog;
import com.ha.service.AlarmService;
import com.ha.service.WindowChangeDetectingService;
import com.ha.social.FacebookHelper;
import com.ha.social.SocialLoginManager;
import com.ha.util.GCMManager;
import com.ha.util.GpsManager;
import com.ha.util.HaLog;
import com.ha.util.HaUtil;
import com.ha.util.PermissionHelper;
import com.ha.util.PreferenceUtil;
import com.ha.util.TextUtil;
import com.ha.util.UrlScheme;
import com.ha.util.ViewUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class HaJavaScript {
    /**
     * Host context; most UI actions require it to be an Activity and check this with instanceof
     * before casting.
     */
    private Context mContext;
    /**
     * WebView that receives callback URLs; callbacks null-check it before loading script into it.
     */
    private WebView mWebView;

    public HaJavaScript(Context context, WebView webView) {
        mContext = context;
        mWebView = webView;
    }

    protected Context getContext() {
        return mContext;
    }

    protected WebView getWebView() {
        return mWebView;
    }

    /**
     * Built when the instance is constructed, so it is bound to the constructing thread's looper.
     * Posting through it moves work off the JavaScript bridge thread, and posts run in the order
     * they were made, which lets dismissProgress see every dialog that was queued before it.
     */
    private Handler handler = new Handler();
    /**
     * Holds every progress dialog opened by showProgress or showProgressDialog until
     * dismissProgress closes them all. It is only read or changed inside runnables posted to
     * handler, so all access happens on that one thread.
     */
    private ArrayList<Dialog> progressList = new ArrayList<>();

    /**
     * Casts the context to Activity without checking, so callers must have verified the context
     * type first, as the login methods do.
     */
    protected SocialLoginManager getSocialLoginManager() {
        return SocialLoginManager.with((Activity)mContext);
    }

    /**
     * Field names the page may pass, in this order, to encryptLogin.
     */
    @JavascriptInterface
    public String[] encryptLoginParamList() {
        return new String[]{"name", "id", "email"};
    }

    /**
     * Forwards the page-supplied values unchanged to the login manager, which expects them in the
     * order given by encryptLoginParamList.
     */
    @JavascriptInterface
    public void encryptLogin(String...paramList) {
        getSocialLoginManager().encryptLogin(paramList);
    }

    /**
     * Generic form of the per-provider login methods: the type name is resolved to a SocialType
     * and the login is started on the handler thread with this WebView and the return URL.
     */
    @JavascriptInterface
    public void loginSocial(final String socialTypeName, final String returnUrl) {
        // A non-Activity context, or a null or empty name, ends the call with no login and no
        // callback to the page.
        if(!(mContext instanceof Activity) || TextUtils.isEmpty(socialTypeName)) return;

        // Enum valueOf is case-sensitive and needs an exact constant name, so only a name such as
        // "google" or "kakao" written exactly as the constant resolves; any other string throws
        // IllegalArgumentException and the method returns silently.
        SocialLoginManager.SocialType socialType = null;
        try {
            socialType = SocialLoginManager.SocialType.valueOf(socialTypeName);
        }catch (IllegalArgumentException e){
            return;
        }
        // A final copy is needed because the anonymous Runnable can only capture final locals.
        final SocialLoginManager.SocialType fSocialType = socialType;

        handler.post(new Runnable() {
            @Override
            public void run() {
                HaLog.e("");
                getSocialLoginManager().loginInWebView(fSocialType, getWebView(), returnUrl);
            }
        });
    }

    /**
     * Same as loginSocial with the provider fixed to google; loginFacebook, loginNaver and
     * loginKakao below differ only in the SocialType passed.
     */
    @JavascriptInterface
    public void loginGoogle(final String returnUrl) {
        if(!(mContext instanceof Activity)) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                getSocialLoginManager().loginInWebView(SocialLoginManager.SocialType.google, getWebView(), returnUrl);
            }
        });
    }

    @JavascriptInterface
    public void loginFacebook(final String returnUrl) {
        if(!(mContext instanceof Activity)) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                getSocialLoginManager().loginInWebView(SocialLoginManager.SocialType.facebook, getWebView(), returnUrl);
            }
        });
    }

    @JavascriptInterface
    public void loginNaver(final String returnUrl) {
        if(!(mContext instanceof Activity)) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                getSocialLoginManager().loginInWebView(SocialLoginManager.SocialType.naver, getWebView(), returnUrl);
            }
        });
    }

    @JavascriptInterface
    public void loginKakao(final String returnUrl) {
        if(!(mContext instanceof Activity)) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                getSocialLoginManager().loginInWebView(SocialLoginManager.SocialType.kakao, getWebView(), returnUrl);
            }
        });
    }

    private static ImageButton mKakaoLoginButton;

    /**
     * Closes any open dialogs and finishes the host Activity; page script cannot override it
     * because it is final.
     */
    @JavascriptInterface
    public final void finish() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // dismissAll only posts its work, so the dialog dismissal runs on a later pass of
                // the looper, after Activity.finish() has already been requested; its
                // canPostExecute check decides whether it still runs then.
                dismissAll();
                if (mContext instanceof  Activity) {
                    ((Activity) mContext).finish();
                }
            }
        });
    }

    /**
     * Shorthand for a short toast, since it passes 0 as the duration.
     */
    @JavascriptInterface
    public void toast(final String msg) {
        toast(msg, 0);
    }

    /**
     * howLong picks only between the two Android durations: values below 1 (0 or negative) give
     * LENGTH_SHORT, and any value of 1 or more, whether 1 or 5, gives LENGTH_LONG.
     */
    @JavascriptInterface
    public void toast(final String msg, final int howLong) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, msg, howLong < 1 ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();

            }
        });
    }

    @JavascriptInterface
    public final int getAndroidVersion() {
        return Build.VERSION.SDK_INT;
    }

    @JavascriptInterface
    public final String getIMEI() {
        return HaUtil.getIMEI(mContext);
    }

    @JavascriptInterface
    public final String getEncryptIMEI() {
        return HaUtil.encrypt(getIMEI());
    }

    @JavascriptInterface
    public final String getDeviceName() {
        return HaUtil.getDeviceName();
    }

    @JavascriptInterface
    public final String getPhone() {
        return HaUtil.getPhoneNumber(mContext);
    }

    @JavascriptInterface
    public final String getPhoneNumber() {
        return getPhone();
    }

    /**
     * getAppVersion, getAppVersionCode and getVersionCode all return the numeric app version
     * converted to a string by concatenating an empty string; getAppVersionName and getVersionName
     * return the version name instead.
     */
    @JavascriptInterface
    public String getAppVersion() {
        return HaUtil.getAppVersion(mContext)+"";
    }

    @JavascriptInterface
    public String getAppVersionCode() {
        return HaUtil.getAppVersion(mContext)+"";
    }


    @JavascriptInterface
    public final String getAppVersionName() {
        return HaUtil.getAppVersionName(mContext);
    }

    @JavascriptInterface
    public String getVersionName() {
        return HaUtil.getAppVersionName(mContext);
    }

    @JavascriptInterface
    public String getVersionCode() {
        return HaUtil.getAppVersion(mContext)+"";
    }

    @JavascriptInterface
    public final void runApp(final String packageName) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                HaUtil.runApp(mContext, packageName);
            }
        });
    }

    @JavascriptInterface
    public final void copy(final String str) {
        handler.post(new Runnable() {
            public void run() {
                HaUtil.copyText(mContext, str);
            }
        });
    }

    /**
     * Uses a fixed Korean title and treats the single argument as the message text.
     */
    @JavascriptInterface
    public final void share(final String uriStr) {
        share("공유", uriStr);
    }

    @JavascriptInterface
    public final void share(final String title, final String msg) {
        handler.post(new Runnable() {
            public void run() {
                HaUtil.share(mContext, title, msg);
            }
        });
    }

    /**
     * open, openUrl and openLink are equivalent entry points that all hand the link to HaUtil.open
     * on the handler thread.
     */
    @JavascriptInterface
    public void open(final String link) {
        handler.post(new Runnable() {
            public void run() {
                HaUtil.open(mContext, link);
            }
        });
    }

    @JavascriptInterface
    public void openUrl(final String link) {
        handler.post(new Runnable() {
            public void run() {
                HaUtil.open(mContext, link);
            }
        });
    }

    @JavascriptInterface
    public void openLink(final String link) {
        handler.post(new Runnable() {
            public void run() {
                HaUtil.open(mContext, link);
            }
        });
    }

    /**
     * Starts a web-view file upload on the handler thread; the done and fail names are passed on
     * to FileUploadUtil together with the field name and server URL.
     */
    @JavascriptInterface
    public void uploadFile(String fieldName, String uploadServerUrl, String doneFunctionName, String failFunction) {
        // The parameters are copied into final locals so the anonymous Runnable can capture them.
        final String _fieldName = fieldName;
        final String _fileUploadServerUrl = uploadServerUrl;
        final String _doneFunctionName = doneFunctionName;
        final String _failFunction = failFunction;

        handler.post(new Runnable() {
            @Override
            public void run() {
                // The Activity check happens inside the runnable, so a non-Activity context drops
                // the request only after it has been queued.
                if(!(mContext instanceof Activity)) return;
                FileUploadUtil.uploadFileInWebView((Activity)mContext, _fieldName, _fileUploadServerUrl, _doneFunctionName, _failFunction);
            }
        });
    }

    /**
     * Both spellings are exposed to script; this one delegates to getMacAddress.
     */
    @JavascriptInterface
    public final String getMACAddress() {
        return getMacAddress();
    }

    @JavascriptInterface
    public final String getMacAddress() {
        return HaUtil.getMACAddress(mContext);
    }

    /**
     * The preference getters and putters pass keys and values straight to PreferenceUtil for this
     * context and run synchronously on the calling thread, returning whatever the helper reports.
     */
    @JavascriptInterface
    public String getSharedPreferenceString(final String key) {
        return PreferenceUtil.with(mContext).get(key);
    }

    @JavascriptInterface
    public boolean getSharedPreferenceBoolean(final String key, final boolean defaultValue) {
        return PreferenceUtil.with(mContext).get(key, defaultValue);
    }

    @JavascriptInterface
    public long getSharedPreferenceLong(final String key, final long defaultValue) {
        return PreferenceUtil.with(mContext).getLong(key, defaultValue);
    }

    @JavascriptInterface
    public int getSharedPreferenceInt(final String key, final int defaultValue) {
        return PreferenceUtil.with(mContext).getInt(key, defaultValue);
    }

    @JavascriptInterface
    public boolean putSharedPreferenceString(final String key, final String value) {
        return PreferenceUtil.with(mContext).put(key, value);
    }

    @JavascriptInterface
    public boolean putSharedPreferenceBoolean(final String key, final boolean value) {
        return PreferenceUtil.with(mContext).put(key, value);
    }

    @JavascriptInterface
    public boolean putSharedPreferenceLong(final String key, final long value) {
        return PreferenceUtil.with(mContext).putLong(key, value);
    }

    @JavascriptInterface
    public boolean putSharedPreferenceInt(final String key, final int value) {
        return PreferenceUtil.with(mContext).putInt(key, value);
    }

    /**
     * Queues a request to close the dialogs HaUtil tracks for this context; the progressList
     * dialogs are closed by dismissProgress instead.
     */
    @JavascriptInterface
    public void dismissAll() {
        handler.post(new Runnable() {
            public void run() {
                // Skips the work when HaUtil reports the context can no longer take posted work.
                if(!HaUtil.canPostExecute(mContext)) return;
                HaUtil.dismissAll(mContext);
            }
        });
    }

    @JavascriptInterface
    public final String getGoogleAdId() {
        return HaUtil.getGoogleAdId(mContext);
    }

    @JavascriptInterface
    public final String getEncryptGoogleAdId() {
        return HaUtil.encrypt(HaUtil.getGoogleAdId(mContext));
    }

    @JavascriptInterface
    public final String md5(String str) {
        return TextUtil.toMd5(str);
    }

    @JavascriptInterface
    public final String base64(String str) {
        return TextUtil.toBase64encode(str);
    }

    @JavascriptInterface
    @Deprecated
    public final void registerGCM() {
        handler.post(new Runnable() {
            public void run() {
                GCMManager.with(mContext).register();
            }
        });
    }

    @JavascriptInterface
    public final void registerFCM() {
        handler.post(new Runnable() {
            public void run() {
                GCMManager.with(mContext).registerFCM();
            }
        });
    }

    @JavascriptInterface
    public final void unregisterGCM() {
        handler.post(new Runnable() {
            public void run() {
                GCMManager.with(mContext).unregister();
            }
        });
    }

    @JavascriptInterface
    public void showDialog(final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(mContext instanceof Activity) {
                    HaUtil.showDialog((Activity)mContext, msg);
                }
            }
        });
    }

    /**
     * Each call opens another progress dialog and adds it to progressList; dialogs stack rather
     * than replace each other, so one dismissProgress closes all of them.
     */
    @JavascriptInterface
    public void showProgress(final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(mContext instanceof Activity) {
                    if(progressList == null){
                        progressList = new ArrayList<>();
                    }
                    // The last argument passed to showProgressDialog is false, and the returned
                    // Dialog is kept so dismissProgress can close it later.
                    progressList.add(HaUtil.showProgressDialog((Activity)mContext, msg, null, false));
                }
            }
        });
    }

    /**
     * Same behavior as showProgress under another name.
     */
    @JavascriptInterface
    public void showProgressDialog(final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(mContext instanceof Activity) {
                    if(progressList == null){
                        progressList = new ArrayList<>();
                    }
                    progressList.add(HaUtil.showProgressDialog((Activity)mContext, msg, null, false));
                }
            }
        });
    }

    /**
     * Empties progressList from the front: each entry is dismissed only if it is non-null and
     * still showing, and is removed either way, so the loop always ends with the list empty.
     */
    @JavascriptInterface
    public void dismissProgress() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Because this runs on the same handler as showProgress, a showProgress called
                // before dismissProgress is always added before this loop runs.
                while (progressList.size() > 0){
                    Dialog dialog = progressList.get(0);
                    if(dialog != null && dialog.isShowing()){
                        dialog.dismiss();
                    }
                    progressList.remove(0);
                }
            }
        });
    }

    @JavascriptInterface
    @Deprecated
    public String getGcmId(){
        return GCMManager.with(mContext).getGcmId();
    }

    @JavascriptInterface
    @Deprecated
    public String getGCMId(){
        return GCMManager.with(mContext).getGcmId();
    }

    @JavascriptInterface
    public String getFCMToken(){
        // Returns the FCM token held by GCMManager; getGcmId and getGCMId above are deprecated
        // alternatives.
        return GCMManager.with(mContext).getFcmToken();
    }

    @JavascriptInterface
    public String getReferrer() {
        return HaUtil.getReferrer(mContext);
    }

    @JavascriptInterface
    public String getDeviceId(){
        return HaUtil.getUniqueId(mContext);
    }

    @JavascriptInterface
    public String getUniqueId(){
        return HaUtil.getUniqueId(mContext);
    }

    /**
     * Shows the intro banner only when the context is an Activity, after queuing on the handler;
     * dismissIntroBanner closes banners through the IntroBannerDialog class without needing an
     * Activity.
     */
    @JavascriptInterface
    public void showIntroBanner() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(mContext instanceof  Activity){
                    IntroBannerDialog.show((Activity) mContext);
                }
            }
        });
    }

    @JavascriptInterface
    public void dismissIntroBanner() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                IntroBannerDialog.dismissAll();
            }
        });
    }

    @JavascriptInterface
    public String getGooglePlayVersion(){
        return HaUtil.getGooglePlayVersion(mContext);
    }

    @JavascriptInterface
    public String getIp(){
        return HaUtil.getIp(mContext);
    }

    /**
     * Checks the context type before queuing, so nothing is posted for a non-Activity context; the
     * color string is passed through to ViewUtil unchanged.
     */
    @JavascriptInterface
    public void setStatusBarColor(final String color){
        if(!(mContext instanceof Activity)) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                ViewUtil.setStatusBarColor((Activity)mContext, color);
            }
        });
    }

    @JavascriptInterface
    public void clearStatusBarColor(){
        handler.post(new Runnable() {
            @Override
            public void run() {
                ViewUtil.clearStatusBarColor(mContext);
            }
        });
    }

    @JavascriptInterface
    public boolean isGPSEnabled(){
        return GpsManager.isGpsEnabled(mContext);
    }

    /**
     * Sets the Activity result code from script; the Activity's own launching intent is returned
     * as the result data.
     */
    @JavascriptInterface
    public final void setResult(final int result){
        if(!(mContext instanceof Activity)) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                ((Activity)mContext).setResult(result, ((Activity) mContext).getIntent());
            }
        });
    }

    /**
     * 페이스북 좋아요 버튼 호출
     * likeFacebook("fb://facewebmodal/f?href=${_shareFacebookPageUrl}", "_onFacebookLikeResult", "_onFacebookLikeFail", "_onFacebookLikeCancel");
     * var _onFacebookLikeResult = function (isCanceled) {
     *     if(isCanceled){
     *         alert("좋아요 취소");
     *     }else {
     *         alert("좋아요");
     *     }
     * };
     * var _onFacebookLikeFail = function () {
     *     alert("좋아요 실패");
     * };
     * var _onFacebookLikeCancel = function () {
     *     alert("좋아요 취소");
     * };
     */
    @JavascriptInterface
    public void likeFacebook(final String urlScheme, final String onSuccessed, final String onFailed, final String onCanceled) {
        // Returns silently for a non-Activity context, because FacebookHelper needs an Activity.
        if(!(mContext instanceof Activity)) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The urlScheme string is parsed into a Uri and wrapped in UrlScheme before the
                // like activity is shown.
                new FacebookHelper((Activity)mContext).showFacebookLikeActivity(new UrlScheme(Uri.parse(urlScheme)), new FacebookHelper.OnFacebookLikeListener() {
                    @Override
                    public void onSuccessed(Context context, boolean isCanceled) {
                        if(mWebView != null) {
                            // The success callback receives the boolean as a script literal, so a
                            // cancelled like calls onSuccessed(true) and a completed one calls
                            // onSuccessed(false), as in the usage sample.
                            mWebView.loadUrl( "javascript:"+onSuccessed+"(" + isCanceled + ");");
                        }
                    }

                    @Override
                    public void onFailed(Context context) {
                        if(mWebView != null) {
                            mWebView.loadUrl( "javascript:"+onFailed+"();");
                        }
                    }

                    @Override
                    public void onCanceled(Context context) {
                        if(mWebView != null) {
                            mWebView.loadUrl( "javascript:"+onCanceled+"();");
                        }
                    }
                });
            }
        });
    }

    /**
     * 인풋 포커스 제거
     * 사용법 : hideKeyboard();
     */
    @JavascriptInterface
    public void hideKeyboard() {
        // Unlike the methods that use the shared handler, this one posts through a new Handler
        // created on whichever thread calls it.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // Requires a non-null Activity context that HaUtil still considers able to take
                // posted work; otherwise nothing happens.
                if(mContext == null || !(mContext instanceof Activity) ||  !HaUtil.canPostExecute(mContext)) return;
                HaUtil.hideKeyboard((Activity) mContext);
            }
        });
    }

    /**
     * 접근성 서비스 ON 여부 체크
     * @return 접근성 서비스 동작 여부 - boolean
     *
     * 사용법 : isActivatedAccessibilityService();
     */
    @JavascriptInterface
    public boolean isActivatedAccessibilityService() {
        return WindowChangeDetectingService.isActivated(mContext);
    }

    /**
     * 앱플레이 스케줄 동작 체크
     * 사용법 : isAppPlay();
     */
    @JavascriptInterface
    public boolean isAppPlay() {
        return HaUtil.isAppPlay(mContext);
    }

    /**
     * 앱플레이 스케줄 설정
     * 실행할 앱 패키지명, 실행시간(밀리초), 추가 데이터를 전달한다
     *
     * 사용법 : startAppPlay("이동할패키지명", 이동후실행하는시간, "");
     */
    @JavascriptInterface
    public void startAppPlay(String packageName, long playTime) {
        // Shorthand that passes an empty string as the extra play data.
        startAppPlay(packageName, playTime, "");
    }

    /**
     * Hands the package name, play time in milliseconds and extra data to HaUtil.startAppPlay
     * after posting through a newly created Handler.
     */
    @JavascriptInterface
    public void startAppPlay(final String packageName, final long playTime, final String playData) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                HaUtil.startAppPlay(mContext, packageName, playTime, playData);
            }
        });
    }

    /**
     * Asks PowerManager whether this app's own package is exempt from battery optimizations.
     */
    @JavascriptInterface
    public boolean isIgnoringBatteryOptimizations(){
        String packageName = mContext.getPackageName();
        PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        return pm.isIgnoringBatteryOptimizations(packageName);
    }

    @JavascriptInterface
    public boolean isPemissionGranted(String permissionName){
        return PermissionHelper.isGranted(mContext, permissionName);
    }

    /**
     * With a non-Activity context it shows a fixed Korean toast instead of asking for the
     * permission.
     */
    @JavascriptInterface
    public void showPermissionDialog(final String permissionName){
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if(!(mContext instanceof Activity)){
                    Toast.makeText(mContext, "해당 기능을 사용할 수 없습니다.", Toast.LENGTH_SHORT).show();
                    return;
                }else {
                    // PermissionHelper takes a list, so the single requested permission is wrapped
                    // in a one-element list.
                    ArrayList<String> permissionList = new ArrayList<>();
                    permissionList.add(permissionName);

                    new PermissionHelper((Activity) mContext).set(permissionList).checkPermission();
                }
            }
        });
    }

    @JavascriptInterface
    public int getGooglePlayServiceVersion(){
        return HaUtil.getGooglePlayServiceVersion(mContext);
    }

    /**
     * The getLocation and getEncryptLocation overloads fill in defaults of 0 for timeout and
     * minTime and differ only in the isEncrypt flag, then all reach the four-argument getLocation.
     */
    @JavascriptInterface
    public void getLocation(final String callback) {
        getLocation(callback, 0);
    }

    @JavascriptInterface
    public void getLocation(final String callback, final int timeout) {
        getLocation(callback, timeout,0, false);
    }

    @JavascriptInterface
    public void getLocation(final String callback, final int timeout, final int minTime) {
        getLocation(callback, timeout,minTime, false);
    }

    @JavascriptInterface
    public void getEncryptLocation(final String callback) {
        getEncryptLocation(callback, 0);
    }

    @JavascriptInterface
    public void getEncryptLocation(final String callback, final int timeout) {
        getLocation(callback, timeout,0, true);
    }

    @JavascriptInterface
    public void getEncryptLocation(final String callback, final int timeout, final int minTime) {
        getLocation(callback, timeout,minTime, true);
    }

    /**
     * Requests one location fix from GpsManager with the given timeout and minTime, and passes
     * latitude and longitude as two string arguments to the named page function.
     */
    @JavascriptInterface
    public void getLocation(final String callback, final int timeout, final int minTime, final boolean isEncrypt) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                GpsManager.with(mContext).getLocation(new GpsManager.OnFoundLocationListener() {
                    @Override
                    public void onFoundLocation(LatLng latLng) {
                        // The listener may be called after the WebView reference has been cleared,
                        // so it stops early rather than posting to a null view.
                        if(mWebView == null) return;
                        // Posting through the WebView makes loadUrl run on that view's UI thread,
                        // whichever thread GpsManager calls the listener on.
                        mWebView.post(new Runnable() {
                            @Override
                            public void run() {
                                if(mWebView != null && latLng != null) {
                                    // Each coordinate is converted to a string and, when isEncrypt
                                    // is set, encrypted separately, so latitude 37.5 and longitude
                                    // 127.0 with callback cb become javascript:cb('37.5','127.0');
                                    // or the same call with the two encrypted strings; a null
                                    // latLng sends nothing.
                                    String url = isEncrypt ?
                                            "javascript:"+callback+"('"+HaUtil.encrypt(latLng.latitude+"")+"','"+HaUtil.encrypt(latLng.longitude+"")+"');"
                                            : "javascript:"+callback+"('"+latLng.latitude+"','"+latLng.longitude+"');";
                                    mWebView.loadUrl(url);
                                }
                            }
                        });
                    }
                }, timeout,minTime);
            }
        });
    }

    @JavascriptInterface
    public int getGpsMode(){
        return GpsManager.getGpsMode(mContext);
    }

    @JavascriptInterface
    public boolean isFirst() {
        return HaUtil.isFirst();
    }

    @JavascriptInterface
    @Deprecated
    public String getStore() {
        // getStore and getStoreType are deprecated names that return the same value as
        // getAppStore.
        return HaUtil.getAppStore(getContext());
    }

    @JavascriptInterface
    @Deprecated
    public String getStoreType() {
        return HaUtil.getAppStore(getContext());
    }

    @JavascriptInterface
    public String getAppStore() {
        return HaUtil.getAppStore(getContext());
    }

    /**
     * Parses the string as a Uri and returns its host, which is null when the string has no
     * authority part, such as a bare relative path.
     */
    @JavascriptInterface
    public String getHost(String url){
        return Uri.parse(url).getHost();
    }

    /**
     * Returns only the path component of the parsed Uri; any query or fragment is not included.
     */
    @JavascriptInterface
    public String getPath(String url){
        return Uri.parse(url).getPath();
    }


    /**
     * Toggles pull-to-refresh, which only works when the WebView's direct parent is a
     * SwipeRefreshLayout; any other layout leaves the call with no effect.
     */
    @JavascriptInterface
    public void setSwipeRefreshEnable(final boolean isEnable) {
        handler.post(new Runnable() {
            @Override
            @JavascriptInterface
            public void run() {
                if(mWebView != null && mWebView.getParent() != null && mWebView.getParent() instanceof  SwipeRefreshLayout){
                    ((SwipeRefreshLayout)mWebView.getParent()).setEnabled(isEnable);
                }
            }
        });
    }

    @JavascriptInterface
    public String encrypt(final String str){
        return HaUtil.encrypt(str);
    }

    @JavascriptInterface
    public String decrypt(final String str){
        return HaUtil.decrypt(str);
    }

    /**
     * Stores the animation name on the WebView only when it is a HaWebView; for a plain WebView
     * the call does nothing.
     */
    @JavascriptInterface
    public void setWindowOpenAnimation(final String windowOpenAnimation) {
        if(getWebView() instanceof HaWebView) {
            ((HaWebView)getWebView()).setWindowOpenAnimation(windowOpenAnimation);
        }
    }

    @JavascriptInterface
    public void setWindowCloseAnimation(final String windowCloseAnimation) {
        if(getWebView() instanceof HaWebView) {
            ((HaWebView)getWebView()).setWindowCloseAnimation(windowCloseAnimation);
        }
    }

    /**
     * Opens the date picker preset to today's date, because all three date parts are null.
     */
    @JavascriptInterface
    public void openDatePickerDialog(String callback) {
        openDatePickerDialog(null, null, null, callback);
    }

    /**
     * Expects a date in yyyy-MM-dd form. A null or unparsable string throws inside the try, and
     * the catch falls back to the picker preset to today.
     */
    @JavascriptInterface
    public void openDatePickerDialog(String date, String callback) {
        int _year = 0;
        int _month = 0;
        int _day = 0;

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date d = sdf.parse(date);
            Calendar c = Calendar.getInstance();
            c.setTime(d);

            _year = c.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, so a parsed month of 03 becomes 2 here, which is the
            // form the private int overload expects.
            _month = c.get(Calendar.MONTH);
            _day = c.get(Calendar.DAY_OF_MONTH);

            openDatePickerDialog(_year, _month, _day, callback);
        }catch (Exception e) {
            e.printStackTrace();
            // Passing null literals selects the String overload, because null cannot convert to
            // int, and that overload falls back to today's date.
            openDatePickerDialog(null, null, null, callback);
        }
    }

    /**
     * Month is one-based here, so month "3" is set as Calendar month 2. If any part is empty the
     * picker opens on today; a non-numeric part throws before set() runs, so the calendar keeps
     * today's date unchanged.
     */
    @JavascriptInterface
    public void openDatePickerDialog(String year, String month, String dayOfMonth, String callback) {
        int _year;
        int _month;
        int _day;

        Calendar c = Calendar.getInstance();
        if(!TextUtils.isEmpty(year) && !TextUtils.isEmpty(month) && !TextUtils.isEmpty(dayOfMonth)) {
            try {
                // Calendar is lenient by default, so out-of-range values roll over instead of
                // failing: month "13" becomes January of the following year.
                c.set(Integer.parseInt(year), Integer.parseInt(month) - 1, Integer.parseInt(dayOfMonth));
            } catch (Exception e) {

            }
        }
        _year = c.get(Calendar.YEAR);
        _month = c.get(Calendar.MONTH);
        _day = c.get(Calendar.DAY_OF_MONTH);

        openDatePickerDialog(_year, _month, _day, callback);
    }

    /**
     * Needs an Activity context, because it casts without checking to get the FragmentManager. The
     * picked date is formatted as yyyy-MM-dd and passed as one quoted string to the named page
     * function.
     */
    private void openDatePickerDialog(int year, int month, int dayOfMonth, String callback) {
        // The listener receives a zero-based month, as Calendar does, so month1 2 with dayOfMonth1
        // 5 is formatted as a date ending in -03-05.
        HaDatePickerDialog.Companion.get(year, month, dayOfMonth, (view, year1, month1, dayOfMonth1) -> {
            Calendar c = Calendar.getInstance();
            c.set(Calendar.YEAR, year1);
            c.set(Calendar.MONTH, month1);
            c.set(Calendar.DAY_OF_MONTH, dayOfMonth1);

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String dateStr = sdf.format(c.getTime());

            // The callback is posted to the WebView so that loadUrl runs on its UI thread.
            mWebView.post(() -> mWebView.loadUrl( "javascript:"+callback+"('" + dateStr + "');"));
        }).show(((Activity)getContext()).getFragmentManager(), "DatePicker");
    }

    /**
     * Applies the style through the no-argument Companion.get() rather than through a dialog
     * opened by openDatePickerDialog.
     */
    @JavascriptInterface
    public void setDatePickerStyle(int style) {
       HaDatePickerDialog.Companion.get().setStyle(style);
    }

    /**
     * Opens the time picker preset to the current time, because both parts are null.
     */
    @JavascriptInterface
    public void openTimePickerDialog(String callback) {
        openTimePickerDialog(null, null, callback);
    }

    /**
     * Expects "hour:minute". A null string or one without a colon throws inside the try and falls
     * back to the current time; "09:30" gives "09" and "30", and any parts after the second are
     * ignored.
     */
    @JavascriptInterface
    public void openTimePickerDialog(String time, String callback) {
        String hourOfDay = null;
        String minute = null;

        try {
            String[] times = time.split(":");
            hourOfDay = times[0];
            minute = times[1];
            openTimePickerDialog(hourOfDay, minute, callback);
        }catch (Exception e) {
            openTimePickerDialog(null, null, callback);
        }
    }

    /**
     * When both parts parse as integers, the picker opens with them unchanged and the method
     * returns at once; an empty or non-numeric part falls through to the current time. The range
     * of the values is not checked here.
     */
    @JavascriptInterface
    public void openTimePickerDialog(String hourOfDay, String minute, String callback) {
        int _hour = 0;
        int _min = 0;

        if(!TextUtils.isEmpty(hourOfDay) && !TextUtils.isEmpty(minute)) {
            try {
                _hour = Integer.parseInt(hourOfDay);
                _min = Integer.parseInt(minute);

                openTimePickerDialog(_hour, _min, callback);
                return;
            }catch (Exception e) {}
        }

        // Fallback preset taken from the device clock in 24-hour form.
        Calendar cal = Calendar.getInstance();
        _hour = cal.get(Calendar.HOUR_OF_DAY);
        _min = cal.get(Calendar.MINUTE);
        openTimePickerDialog(_hour, _min, callback);
    }

    /**
     * Needs an Activity context for the FragmentManager cast. The chosen hour and minute are sent
     * as two quoted strings of plain ints, so 9:05 arrives as ('9', '5') without leading zeros.
     */
    private void openTimePickerDialog(int hourOfDay, int minute, String callback) {
        HaTimePickerDialog.Companion.get(hourOfDay, minute,(view, hourOfDay1, minute1) -> {
            mWebView.post(() -> mWebView.loadUrl( "javascript:"+callback+"('" + hourOfDay1 + "', '" + minute1 + "');"));
        }).show(((Activity)getContext()).getFragmentManager(), "TimePicker");
    }

    @JavascriptInterface
    public void setTimePickerStyle(int style) {
        HaTimePickerDialog.Companion.get().setStyle(style);
    }

    /**
     * Like setTimePickerStyle, this applies to the dialog returned by the no-argument
     * Companion.get().
     */
    @JavascriptInterface
    public void setTimePickerIs24HourView(boolean is24HourView) {
        HaTimePickerDialog.Companion.get().is24HourView(is24HourView);
    }

    /**
     * Passes the page-supplied data string to AlarmService and reports the outcome to the fixed
     * page function calendarSetResultForAndroid with result and message as quoted strings.
     */
    @JavascriptInterface
    public void calendarSet(String data) {
        new Handler().post(() -> {
            AlarmService.Companion.set(getContext(), data, (result, message) -> {
                // Copying the field to a local means the null check and the later post use the
                // same WebView reference.
                WebView webView = mWebView;
                if(webView == null) return;
                webView.post(() -> webView.loadUrl("javascript:calendarSetResultForAndroid('"+result+"' ,'"+message+"');"));
            });
        });
    }

    /**
     * Posts a request that reaches calendarSet with the fixed command string CLD_CLEAR, so its
     * result is reported through the same calendarSetResultForAndroid function.
     */
    @JavascriptInterface
    public void calendarClear() {
        new Handler().post(() -> {
            calendarSet("CLD_CLEAR");
        });
    }
}

package com.ha.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.ha.activity.HaFacebookLikeActivity;
import com.ha.util.UrlScheme;

import java.util.Arrays;
import java.util.List;

/**
 * Facebook login through the Facebook SDK, and the page like screen. The constructor does not
 * touch the SDK, so the like screen works without it being initialized.
 */
public class FacebookHelper {

    private static final List<String> READ_PERMISSIONS = Arrays.asList("public_profile", "email");

    /** Static so the activity's static onActivityResult can reach it. */
    private static CallbackManager sCallbackManager;

    private final Activity mActivity;

    public FacebookHelper(Activity activity) {
        mActivity = activity;
    }

    /**
     * Replaces any earlier callback, so one login result reaches one callback.
     */
    public void setLoginCallback(FacebookCallback<LoginResult> callback) {
        LoginManager loginManager = LoginManager.getInstance();
        if (sCallbackManager != null) {
            loginManager.unregisterCallback(sCallbackManager);
        }
        sCallbackManager = CallbackManager.Factory.create();
        loginManager.registerCallback(sCallbackManager, callback);
    }

    public void login() {
        LoginManager.getInstance().logInWithReadPermissions(mActivity, READ_PERMISSIONS);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (sCallbackManager != null) {
            sCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Shows the page named by the scheme's href query (e.g. fb://facewebmodal/f?href=...), or the
     * scheme itself when it is an http(s) URL. The listener hears back with the calling activity.
     */
    public void showFacebookLikeActivity(UrlScheme urlScheme, final OnFacebookLikeListener listener) {
        String pageUrl = urlScheme == null ? "" : urlScheme.getQuery("href");
        if (TextUtils.isEmpty(pageUrl) && urlScheme != null) {
            String fullUrl = urlScheme.getFullUrl();
            if (fullUrl.startsWith("http://") || fullUrl.startsWith("https://")) {
                pageUrl = fullUrl;
            }
        }
        if (TextUtils.isEmpty(pageUrl)) {
            if (listener != null) listener.onFailed(mActivity);
            return;
        }

        HaFacebookLikeActivity.start(mActivity, pageUrl, (resultCode, canceled) -> {
            if (listener == null) {
                return;
            }
            if (resultCode == Activity.RESULT_OK) {
                listener.onSuccessed(mActivity, canceled);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                listener.onCanceled(mActivity);
            } else {
                listener.onFailed(mActivity);
            }
        });
    }

    public interface OnFacebookLikeListener {
        /** canceled is true when the page ended up not liked. */
        void onSuccessed(Context context, boolean canceled);

        void onFailed(Context context);

        void onCanceled(Context context);
    }
}

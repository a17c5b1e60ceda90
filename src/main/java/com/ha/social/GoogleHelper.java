package com.ha.social;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Google sign-in. No Google sign-in library (play-services-auth) is on the class
 * path, so nothing signs in: login() answers on the main thread with a null id, email and name,
 * which the caller reports as a failed login.
 */
public class GoogleHelper {

    public interface OnGoogleLoginListener {
        /** All values are null when the login failed. */
        void onGoogleLogin(String id, String email, String name);
    }

    private final OnGoogleLoginListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public GoogleHelper(Activity activity, OnGoogleLoginListener listener) {
        mListener = listener;
    }

    public void login() {
        if (mListener == null) {
            return;
        }
        mHandler.post(() -> mListener.onGoogleLogin(null, null, null));
    }

    /**
     * No sign-in activity is ever started, so there is no result to handle.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}

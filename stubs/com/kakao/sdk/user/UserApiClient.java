// Stand-in for the Kakao SDK's UserApiClient: sign-in services are not rebuilt here. KakaoTalk
// login is reported unavailable, and every login or me() call answers on the main thread with
// an error and no token or user, so the caller's error path runs.
package com.kakao.sdk.user;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.kakao.sdk.auth.model.OAuthToken;
import com.kakao.sdk.user.model.User;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class UserApiClient {
    private static final UserApiClient INSTANCE = new UserApiClient();

    private final Handler handler = new Handler(Looper.getMainLooper());

    private UserApiClient() {
    }

    public static UserApiClient getInstance() {
        return INSTANCE;
    }

    public boolean isKakaoTalkLoginAvailable(Context context) {
        return false;
    }

    public void loginWithKakaoTalk(Context context, Function2<? super OAuthToken, ? super Throwable, Unit> callback) {
        fail(callback, "KakaoTalk login is not available");
    }

    public void loginWithKakaoAccount(Context context, Function2<? super OAuthToken, ? super Throwable, Unit> callback) {
        fail(callback, "Kakao account login is not available");
    }

    public void me(Function2<? super User, ? super Throwable, Unit> callback) {
        fail(callback, "No Kakao account is logged in");
    }

    private <T> void fail(final Function2<? super T, ? super Throwable, Unit> callback, final String message) {
        if (callback == null) {
            return;
        }
        handler.post(() -> callback.invoke(null, new IllegalStateException(message)));
    }
}

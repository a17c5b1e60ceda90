// Stand-in for the Kakao SDK's UserApiClient: sign-in services are not rebuilt here. KakaoTalk
// login is reported unavailable. A Kakao account login signs in the account set in
// signInAccount (by whoever drives the stand-in, e.g. a test) and hands out a new token; with no
// account set it answers an error. me() answers the signed-in user, or an error when there is
// none. Every answer comes on the main thread.
package com.kakao.sdk.user;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.kakao.sdk.auth.model.OAuthToken;
import com.kakao.sdk.user.model.User;

import java.util.UUID;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public class UserApiClient {
    private static final UserApiClient INSTANCE = new UserApiClient();

    /**
     * The account the next Kakao account login signs in; null means none can sign in.
     */
    public static User signInAccount;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private User signedIn;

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
        final User account = signInAccount;
        if (account == null) {
            fail(callback, "Kakao account login is not available");
            return;
        }
        signedIn = account;
        answer(callback, new OAuthToken(UUID.randomUUID().toString()));
    }

    public void me(Function2<? super User, ? super Throwable, Unit> callback) {
        if (signedIn == null) {
            fail(callback, "No Kakao account is logged in");
            return;
        }
        answer(callback, signedIn);
    }

    private <T> void answer(final Function2<? super T, ? super Throwable, Unit> callback, final T value) {
        if (callback == null) {
            return;
        }
        handler.post(() -> callback.invoke(value, null));
    }

    private <T> void fail(final Function2<? super T, ? super Throwable, Unit> callback, final String message) {
        if (callback == null) {
            return;
        }
        handler.post(() -> callback.invoke(null, new IllegalStateException(message)));
    }
}

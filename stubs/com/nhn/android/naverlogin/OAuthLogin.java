// Stand-in for the Naver login SDK's OAuthLogin: sign-in services are not rebuilt here. A login
// answers run(false) on the main thread, no token is ever held and API requests return null.
package com.nhn.android.naverlogin;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class OAuthLogin {
    private static final OAuthLogin INSTANCE = new OAuthLogin();

    private final Handler handler = new Handler(Looper.getMainLooper());

    private OAuthLogin() {
    }

    public static OAuthLogin getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String clientId, String clientSecret, String clientName) {
    }

    public void startOauthLoginActivity(Activity activity, final OAuthLoginHandler handler) {
        if (handler == null) {
            return;
        }
        this.handler.post(() -> handler.run(false));
    }

    public String getAccessToken(Context context) {
        return null;
    }

    public String requestApi(Context context, String accessToken, String url) {
        return null;
    }

    public void logout(Context context) {
    }
}

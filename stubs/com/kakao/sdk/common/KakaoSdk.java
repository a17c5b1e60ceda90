// Stand-in for the Kakao SDK's KakaoSdk: the Kakao SDK is not served by any Maven registry
// used here, so sign-in services are not rebuilt. init() only remembers the app key.
package com.kakao.sdk.common;

import android.content.Context;

public final class KakaoSdk {
    private static String sAppKey;

    private KakaoSdk() {
    }

    public static void init(Context context, String appKey) {
        sAppKey = appKey;
    }
}

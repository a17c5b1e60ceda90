package com.ha.server;

import android.content.Context;
import android.os.Bundle;

import com.ha.HungryAppSdk;
import com.ha.activity.HaFacebookLikeActivity;
import com.ha.util.BundleUtil;

import java.util.HashMap;

public class HaServer {

    private Context mContext; // Context
    private HttpManager httpManager;

    private static String SERVER_URL = System.getProperty("ha.server.url", "https://m.sdk-server.example/app/app_srv.php");
    private static final String IP_INFO_URL = System.getProperty("ha.ipinfo.url", "https://ipinfo.io/json/");

    public HaServer(Context context) {
        mContext = context;

        // SDK 설정에 저장된 http manager 로 가져온다
        if (HungryAppSdk.config != null) {
            httpManager = HungryAppSdk.config.getDefaultHttpManager(context);
        }

        // 설정값 없을 경우 기본 http manager 사용
        if (httpManager == null) {
            httpManager = new HttpManager(context) {
                @Override
                protected String getServerUrl() {
                    return SERVER_URL;
                }

                @Override
                protected HashMap<String, Object> getDefaultData() {
                    return null;
                }
            };
        }
    }

    public Bundle checkUpdate() {
        HashMap<String, Object> params = new HashMap<>();
        // 업데이트 확인 모드
        params.put("mode", "check_update");

        return BundleUtil.valueOf(httpManager.send(params, false, SERVER_URL));
    }

    public String getCloseDialogConfig() {
        HashMap<String, Object> params = new HashMap<>();

        params.put("mode", "close_dialog_config");

        return httpManager.send(params, false, SERVER_URL);
    }

    @Deprecated
    public HaFacebookLikeActivity.FacebookLikeData likeFacebook(String uniqueId, String userAgent) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("mode", "facebook_like");
        if (uniqueId != null) {
            params.put("url", uniqueId);
        }
        params.put("user_agent", userAgent);

        return HaFacebookLikeActivity.FacebookLikeData.valueOf(mContext, BundleUtil.valueOf(httpManager.send(params, true, SERVER_URL)));
    }

    public Bundle getIpLocation() {
        HashMap<String, Object> params = new HashMap<>();

        // Sent without a context, so no device identifiers go to the outside lookup.
        return BundleUtil.valueOf(HttpManager.send(null, params, false, IP_INFO_URL));
    }

    // 캘린더를 받아옴
    public String getCalendarData(String userId) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("get", "CALENDAR");
        params.put("userid", userId);
        return httpManager.send(params, false);
    }

    // 앱플레이 결과 (1 완료, -100 intent 없음, -200 패키지 없음, -201 다른 action)
    public String playApp(String packageName, int result, String data) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("mode", "play_app");
        if (packageName != null && !packageName.isEmpty()) params.put("package_name", packageName);
        params.put("result", "" + result);
        if (data != null && !data.isEmpty()) params.put("data", data);
        return httpManager.send(params, true, SERVER_URL);
    }
}

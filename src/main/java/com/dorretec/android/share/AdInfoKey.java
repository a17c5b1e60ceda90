/*
 * Constants shared across the ad code: result and error codes for ad requests, player-finish
 * reasons, touch directions, scaling modes, creative types, Korean on-screen caption strings,
 * VAST-style error codes, SDK identification strings and network timeouts. Interface fields are
 * implicitly public, static and final, so callers and implementors read them directly. The nested
 * SSPMODE holds a y/n flag pair, and Type holds a GET/POST choice.
 */
package com.dorretec.android.share;

public interface AdInfoKey {
    boolean ISCONF = true;
    boolean ISSECURITY = true;
    boolean ISTHIRDPARTY = true;
    String KEY_CODE_ERROR = "error_code";
    /**
     * Zero means success, and every request failure is negative: multiples of 100 from -100 to
     * -900, then -1000 and -2000.
     */
    int AD_SUCCESS = 0;
    int NETWORK_ERROR = -100;
    int AD_SERVER_ERROR = -200;
    int AD_API_TYPE_ERROR = -300;
    int AD_APP_ID_ERROR = -400;
    int AD_WINDOW_ID_ERROR = -500;
    int AD_ID_BAD = -600;
    int AD_ID_NO_AD = -700;
    int AD_ETC_ERROR = -800;
    int AD_CREATIVE_ERROR = -900;
    int AD_INTERVAL = -1000;
    int AD_NOT_SUPPORT_VERSION = -2000;
    /**
     * Player end reasons share 0 with AD_PLAYER_SUCCESS, leave 6 unassigned and use -1 for any
     * other ending.
     */
    int AD_PLAYER_FINISH_OTHER_REASON = -1;
    int AD_PLAYER_SUCCESS = 0;
    int AD_PLAYER_COMPLETE = 1;
    int AD_PLAYER_SKIP = 2;
    int AD_PLAYER_ADCLICK = 3;
    int AD_PLAYER_INCOMING_CALL = 4;
    int AD_PLAYER_DESTORY = 5;
    int AD_PLAYER_AD_START = 7;
    int TOUCH_DIRECTION_NONE = 0;
    int TOUCH_DIRECTION_TOP = 1;
    int TOUCH_DIRECTION_LEFT = 2;
    int TOUCH_DIRECTION_RIGHT = 3;
    int TOUCH_DIRECTION_BOTTOM = 4;
    int MODE_NORMAL = 0;
    int MODE_WIDE = 1;
    int MODE_STRETCH = 2;
    int MODE_ORIGNAL = 3;
    int TYPE_VIDEO = 2;
    int TYPE_3D = 3;
    String AD_T_AD = "광고 ";
    String AD_T_SKIP = "광고 건너뛰기";
    String AD_T_CLICK = "광고정보 더보기";
    String AD_T_S_END = "잠시 후 광고가 종료됩니다";
    String AD_T_A_S_END = "초 후 광고가 종료됩니다";
    String AD_T_SEC = "초";
    int AD_VAST_ERR_PARSER = 100;
    int AD_VAST_NOAD = 101;
    int AD_VAST_ERR_MEDIA_LOCATION = 401;
    int AD_VAST_TIMEOUT = 402;
    String AD_ERRCODE = "[ERRORCODE]";
    int TYPE_HTML = 0;
    int TYPE_IMAGE = 1;
    int TYPE_SSP_ADM = 2;
    String SDK_VERSIONv2 = "101";
    String SDK_RELEASEDATE = "20170113";
    String m_e_version = "2";
    String m_strOS = "3";
    int T_MCC = 0;
    int T_MNC = 1;
    int mConnectTimeOut = 4000;
    int mReadTimeOut = 3000;

    public final class SSPMODE {
        public static final String Y = "y";
        public static final String N = "n";

        public SSPMODE() {
        }
    }

    public static enum Type {
        GET,
        POST;

        private Type() {
        }
    }
}

/*
 * Holds the app's compile-time settings: the server endpoints built from a root address, the theme
 * colour, the shared-preference file name and its keys, and a few feature switches. HAApplication
 * reads the preference file and keys from here when it stores the push token, and passes the theme
 * colour to the SDK.
 */
package quarovex.comm.gameapp;

import android.graphics.Color;

public class AppConfig {
    public static final boolean TSTORE = false;

    /**
     * This is not final and starts false, but SERVER and DB_CASH_URL read it once, when the class
     * is first loaded, so setting it later leaves both URLs on their release paths.
     */
    public static boolean DEV;

    public static final String ENCRYPT_KEY = "ENCRYPT_KEY_PLACEHOLDER_32_CHARS";
    public static final boolean ICATCH_ENABLE = false;
    //로컬 DB 유지일
    public static final int LOCAL_DB_CLEAR_DATE = 7;

    public static final boolean DEFAULT_LOCKSCREEN_ENABLE = false;
    public static final int THEME_COLOR = Color.parseColor("#DE6E08");

    /**
     * The system property "gameapp.root.url" overrides the default, and it must be set before this
     * class loads.
     */
    public static final String ROOT_URL = System.getProperty("gameapp.root.url", "https://m.gameapp.example/");
    public static final String IMG_URL_ROOT = "https://appdata.gameapp.example/";

    public static final String SERVER = ROOT_URL + (DEV ? "gameapp/gameapp_srv_dev.php" : "gameapp/gameapp_srv.php");


    public static final String DB_CASH_URL = ROOT_URL + (DEV ? "gameapp/gameapp_cash_dev.php" : "gameapp/gameapp_cash.php");

    /**
     * HAApplication opens this file to save the push token under PREF_GCM and to read
     * PREF_USER_ID.
     */
    public static final String PREF_FILE_NAME = "__HUNGRY_APP__";
    public static final String PREF_USER_ID = "__ID__";
    public static final String PREF_UUID = "__UUID__";
    public static final String PREF_PUSH_ENABLE = "__PUSH_TOGGLE__";
    public static final String EXTRA_URL = "__SETURL__";
    public static final String PREF_GCM = "__GCM__";
    public static final String PREF_SAVE_POINT_PACKAGE_JSON = "save_point_package_json";
    public static final String PREF_SAVE_POINT_IGAWORKS_PACKAGE_JSON = "save_point_igaworks_package_json";
    public static final String PREF_LOCKSCREEN_FUNCTION_VISIBLE = "lockscreen_function_enable";
    public static final String PREF_FAVORITE_APPS = "favorite_apps";
    public static final String PREF_GOT_POINT_TIME = "got_point_time";
    public static final String PREF_GOOGLE_AD_ID = "google_ad_id";
    public static final String PREF_GOT_UNLOCK_POINT_TIME = "got_unlock_point_time";

    /**
     * The value is in milliseconds (5 seconds).
     */
    public static final long LOCKSCREEN_LOADING_TIMEOUT_DELAY = 5000;


}

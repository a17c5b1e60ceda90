/*
 * Constants shared across the SDK: the version sent to the server, the fallback theme color,
 * default flags, and the preference keys for the app key and user id.
 */
package com.ha.adbox.sdk;

import android.graphics.Color;

public class ADBoxAdConfig {
    public static final int VERSION = 3;
    public static final int DEFAULT_COLOR = Color.parseColor("#86CF00");
    public static final boolean DEFAULT_ENABLE = true;
    public static final boolean DEFAULT_POPUP = false;
    public static final String PREF_APP_KEY = "app_key";
    public static final String PREF_USER_ID = "userid";
}

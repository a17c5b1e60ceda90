/*
 * Static pass-throughs to package members: an activity's ad data, the default color, the SDK
 * version, and a play-app report whose network request runs on the calling thread.
 */
package com.ha.adbox.sdk;

import android.content.Context;

public class PackageBridge {

    public static ADBoxAdData ad(ADBoxAdActivity activity) {
        return activity.getAdData();
    }

    public static int dc() {
        return ADBoxAdConfig.DEFAULT_COLOR;
    }

    public static String pa(Context context, String packageName, int id, String data) {
        ADBoxAdServer server = new ADBoxAdServer(context);
        return server.playApp(packageName, id, data);
    }

    public static int v() {
        return ADBoxAdConfig.VERSION;
    }
}

package com.dorretec.android.share;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.brilavik.common.MzLog;
import com.brilavik.common.network.Nt;
import com.brilavik.common.network.data.DataAD;
import com.brilavik.common.network.data.DataNTInitInfo;
import com.brilavik.common.network.data.DataNTPkgAgList;
import com.brilavik.common.network.data.DataSection;
import com.brilavik.common.network.parser.ParserInitInfo;
import com.brilavik.common.network.parser.ParserNTCommon;
import com.brilavik.common.network.parser.ParserPkgAgList;
import com.brilavik.common.network.request.OnConnectionListener;
import com.brilavik.common.network.request.RequestNTCommon;
import com.dorretec.android.network.ParamManager;
import com.dorretec.android.network.UrlManager;

/**
 * The SDK's configuration from the ad server and the preferences that hold it:
 * <ul>
 * <li>/init_info.mezzo (requestConf): conf_period (epoch ms when it is asked again), pkg_flag
 * (pkg_target_use "1"), the interval between ad requests (ab_interval, seconds) and the package
 * list's period;</li>
 * <li>/pkg_ag_list.mezzo (SendTagetRequest): for each section the ad groups whose package
 * targeting this device meets, kept as "ad_group_no"+publisher+media+section (comma separated),
 * and pkg_target_period (epoch ms when it is asked again);</li>
 * <li>ShareUtil's "ad_time..." keys, the time of the last request of each ad slot.</li>
 * </ul>
 * The periods the server sends are in seconds.
 */
public class Track {
    public static final String PREFERENCES = "mz_track";

    private static Track sInstance;

    public static synchronized Track getInstance() {
        if (sInstance == null)
            sInstance = new Track();
        return sInstance;
    }

    public interface TrackCompleteListener {
        void onTrackComplete();
    }

    public String getPreferences(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public void savePreferences(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }

    public boolean getAppPreferencesBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public void saveAppPreferencesBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).commit();
    }

    /**
     * Seconds to wait between two requests of one ad slot; "0" when the server set none.
     */
    public String getInterval(Context context, String publisher, String media, String section, int type, String adType) {
        return String.valueOf(seconds(getPreferences(context, "ab_interval")));
    }

    /**
     * Asks /init_info.mezzo, keeps what it answers and, when package targeting is on, goes on to
     * the package list. The listener is called once on the main thread, whatever the outcome.
     */
    public void requestConf(final Context context, final String publisher, final String media, String section, int adMode, int type,
                            final String adType, final TrackCompleteListener listener) {
        String url;
        try {
            url = UrlManager.getInstance().urlPkgConf(context) + new ParamManager(context).getParamInitInfo();
        } catch (Exception e) {
            MzLog.e("init_info : " + e.getMessage());
            listener.onTrackComplete();
            return;
        }
        send(context, url, new ParserInitInfo(), listener, new OnSuccess() {
            @Override
            public boolean onSuccess(Object result) {
                DataNTInitInfo info = (DataNTInitInfo) result;
                long now = System.currentTimeMillis();
                savePreferences(context, "conf_period", String.valueOf(now + seconds(info.getConf_period()) * 1000));
                savePreferences(context, "ab_interval", info.getAb_interval());
                savePreferences(context, "pkg_target_info_period", info.getPkg_target_period());
                boolean pkgFlag = "1".equals(info.getPkg_target_use());
                saveAppPreferencesBoolean(context, "pkg_flag", pkgFlag);
                if (pkgFlag) {
                    SendTagetRequest(context, publisher, media, adType, listener);
                    return false;
                }
                return true;
            }
        });
    }

    /**
     * Asks /pkg_ag_list.mezzo and keeps, for each section, the ad groups this device matches: a
     * group with pkg_target "1" needs one of its target packages installed, one with pkg_filter "1"
     * none of its filter packages. The listener is called once on the main thread.
     */
    public void SendTagetRequest(final Context context, String publisher, String media, String adType, final TrackCompleteListener listener) {
        String url;
        try {
            url = UrlManager.getInstance().urlPkgList(context) + new ParamManager(context).getParamPkgList(publisher, media);
        } catch (Exception e) {
            MzLog.e("pkg_ag_list : " + e.getMessage());
            listener.onTrackComplete();
            return;
        }
        send(context, url, new ParserPkgAgList(), listener, new OnSuccess() {
            @Override
            public boolean onSuccess(Object result) {
                DataNTPkgAgList list = (DataNTPkgAgList) result;
                if (!"0".equals(list.getError_code())) return true;
                for (int i = 0; i < list.getListSection().size(); i++) {
                    DataSection section = (DataSection) list.getListSection().get(i);
                    StringBuilder groups = new StringBuilder();
                    for (int j = 0; j < section.getListAD().size(); j++) {
                        DataAD ad = (DataAD) section.getListAD().get(j);
                        if (matches(context, ad)) {
                            if (groups.length() > 0) groups.append(',');
                            groups.append(ad.getAd_group_no());
                        }
                    }
                    savePreferences(context, "ad_group_no" + section.getPublisher_no() + section.getMedia_no() + section.getSection_no(), groups.toString());
                }
                long period = seconds(getPreferences(context, "pkg_target_info_period"));
                savePreferences(context, "pkg_target_period", String.valueOf(System.currentTimeMillis() + period * 1000));
                return true;
            }
        });
    }

    private boolean matches(Context context, DataAD ad) {
        if ("1".equals(ad.getPkg_target())) {
            boolean any = false;
            if (ad.getPkgTargetList() != null) {
                for (String pkg : ad.getPkgTargetList()) {
                    any |= installed(context, pkg);
                }
            }
            if (!any) return false;
        }
        if ("1".equals(ad.getPkg_filter()) && ad.getPkgFilterList() != null) {
            for (String pkg : ad.getPkgFilterList()) {
                if (installed(context, pkg)) return false;
            }
        }
        return true;
    }

    private static boolean installed(Context context, String pkg) {
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private interface OnSuccess {
        /**
         * Keeps the answer; false when it has handed the listener on.
         */
        boolean onSuccess(Object result);
    }

    private void send(final Context context, String url, ParserNTCommon parser, final TrackCompleteListener listener, final OnSuccess onSuccess) {
        RequestNTCommon request = new RequestNTCommon();
        request.setContext(context);
        request.setUrl(url);
        request.setParser(parser);
        request.setConnectionListener(new OnConnectionListener() {
            @Override
            public void onConnection(Context ctx, RequestNTCommon.CONNECTION connection, RequestNTCommon req, Message msg) {
                boolean done = true;
                if (connection == RequestNTCommon.CONNECTION.NETWORK_SUCCESS) {
                    try {
                        done = onSuccess.onSuccess(req.getResult());
                    } catch (Exception e) {
                        MzLog.e(e.getMessage());
                    }
                }
                if (done) listener.onTrackComplete();
            }

            @Override
            public void onInternetNotSupport(Context ctx, RequestNTCommon req, Message msg) {
                listener.onTrackComplete();
            }
        });
        new Nt(context, new Handler(Looper.getMainLooper()), false, false).execute(request);
    }

    private static long seconds(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}

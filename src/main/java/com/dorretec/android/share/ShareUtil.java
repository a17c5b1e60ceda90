/*
 * Process-wide helper that gathers ad request parameters and decides whether an ad may show. One
 * shared instance holds the publisher, media and section ids, a cached advertising ID and a
 * device-info bean. setAdViewCode stores the ids, and requestConf then decides through Track
 * whether to refresh configuration or the package target list. Its completion callback runs
 * checkInterval, which reports whether enough time has passed since the last ad of that kind. The
 * advertising ID is read from AdPreferences under "ad_id" and refreshed through
 * GetAdvertisingIdTask, while the remaining methods build query fragments, header text and
 * SharedPreferences helpers.
 */
package com.dorretec.android.share;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.dorretec.android.bean.DeviceInfoBean;
import com.dorretec.android.listner.AdvertisingIdListener;
import com.dorretec.android.util.AdPreferences;
import com.dorretec.android.util.AdvertisingIdClient;
import com.brilavik.common.MzLog;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class ShareUtil {
    /**
     * Created lazily by getInstance and shared by every caller, so field values set by one caller
     * are seen by all.
     */
    public static ShareUtil mShareInstance;
    /**
     * Bound to the main looper, so work posted here runs on the UI thread.
     */
    public Handler mConfhandler = new Handler(Looper.getMainLooper());
    /**
     * Stays empty until a cached or freshly fetched ID is stored, so until then getAdid sends an
     * empty value.
     */
    public String advertise_ID = "";
    public AdPreferences preference = null;
    /**
     * These three ids are set by setAdViewCode and form part of the interval key in checkInterval.
     * requestConf only proceeds when publisher and media are non-empty.
     */
    public String m_media = "";
    public String m_section = "";
    public String m_publisher = "";
    /**
     * Created on first use by getDeviceInfo or getResponseFormat.
     */
    public DeviceInfoBean DeviceBean = null;

    public static ShareUtil getInstance() {
        if (mShareInstance == null)
            mShareInstance = new ShareUtil();
        return mShareInstance;
    }

    /**
     * Returns false only when a positive interval is configured and has not yet elapsed since the
     * last recorded show time. Otherwise it records the current time under the per-placement key
     * and returns true. Any exception, such as a non-numeric interval from Track, is printed and
     * yields true, and the save is skipped if the exception comes before it.
     */
    private boolean checkInterval(final Context context, int type, String adType) {
        try {
            // The same pattern and locale write and read the stored time, so the two must stay in
            // step, and only whole seconds are kept.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd a hh:mm:ss", Locale.getDefault());
            Date date = new Date();
            String sTime = dateFormat.format(date);

            // Each placement, view type and ad type gets its own timer: publisher p, media m,
            // section s, type 1 and adType x give the key "ad_timepms_1_x".
            final String adtype = "ad_time" + m_publisher + m_media + m_section + "_" + type + "_" + adType;
            long sectime = 0;
            if (!"".equals(Track.getInstance().getPreferences(context, adtype))) {
                String strMobileXTime = Track.getInstance().getPreferences(context, adtype);
                if (null != strMobileXTime && !"".equals(strMobileXTime)) {
                    // parse with a ParsePosition returns null on bad text instead of throwing, so
                    // a malformed value fails at getTime and ends in the catch.
                    long savetime = dateFormat.parse(strMobileXTime, new ParsePosition(0)).getTime();
                    long toDay = Calendar.getInstance().getTime().getTime();
                    // Elapsed whole seconds since the last recorded show.
                    sectime = (toDay - savetime) / 1000;

                    MzLog.d("interval_sec : " + m_publisher + ", " + m_media + ", " + m_section + ", " + type + ", " + adType);
                    String intervalStr = Track.getInstance().getInterval(context, m_publisher, m_media, m_section, type, adType);
                    int interval = Integer.valueOf(intervalStr);
                    MzLog.d("interval_sec : " + interval);

                    // With interval 60 and a last show 30 seconds ago, 60 < 30 is false, so the
                    // method returns false and logs 30 seconds left. A show 90 seconds ago passes.
                    // Equal values still block, and a zero or negative interval disables the
                    // check.
                    if (0 < interval) {
                        if (interval < sectime) {
                            MzLog.i("sectime : " + sectime);
                        } else {
                            MzLog.i("It need interval Time (" + (interval - sectime) + ")sec");
                            return false;
                        }
                    } else {
                        MzLog.i("interval pass");
                    }

                }
            }

            // Reached on the first show for a key or whenever the check passes, so a blocked
            // attempt does not reset the timer.
            Track.getInstance().savePreferences(context, adtype,
                    sTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public Account[] getAccount(Context context) {
        return AccountManager.get(context).getAccounts();
    }

    /**
     * Reloads the cached advertising ID from preferences, then returns it as a query fragment,
     * which is "&d_adid=" with an empty value when nothing is stored.
     */
    public String getAdid(Context context) {
        String g_adid = getgoogleAdvertiseID(context);
        return "&d_adid=" + g_adid;
    }

    /**
     * Fire-and-forget refresh: one thread loads the cached ID while GetAdvertisingIdTask fetches a
     * fresh one, and nothing is reported back to the caller.
     */
    public void getAdvertisingId(final Context ctx) {
        Thread th2 = new Thread(new Runnable() {
            public void run() {
                // preference is assigned here on the worker thread, and the task callback below
                // persists the new ID only if this assignment has already happened.
                preference = new AdPreferences(ctx);
                if (null != preference && preference.exist("ad_id")) {
                    advertise_ID = preference.getString("ad_id");
                }
            }
        });
        th2.start();

        new GetAdvertisingIdTask(ctx,
                new AdvertisingIdListener() {
                    @Override
                    public void onReceivedAdvertisingId(final AdvertisingIdClient.AdInfo advertisingIdInfo) {
                        if (null != advertisingIdInfo) {
                            // A null result, as after a failed lookup, leaves the previous ID in
                            // place.
                            advertise_ID = advertisingIdInfo.getId();
                            if (null != preference) {
                                Thread th1 = new Thread(new Runnable() {
                                    public void run() {
                                        // Saved on a separate thread so the preference write stays
                                        // off the UI thread where onPostExecute runs.
                                        preference.setString("ad_id", advertise_ID);
                                    }
                                });
                                th1.start();
                            }
                        }
                    }
                }).execute();
    }

    /**
     * Delivers the advertising ID to listener on mainHandler's thread, using the cached value if
     * one is stored and otherwise one fetched by the task. If the fetch returns null, the listener
     * is not called.
     */
    public void getAdvertisingIdForResult(final Handler mainHandler, final Context ctx,
                                          final OnAdvertisingIdListener listener) {
        // Created here but executed only in the no-cache branch below.
        final GetAdvertisingIdTask task = new GetAdvertisingIdTask(ctx,
                new AdvertisingIdListener() {

                    @Override
                    public void onReceivedAdvertisingId(final AdvertisingIdClient.AdInfo advertisingIdInfo) {

                        if (null != advertisingIdInfo) {
                            advertise_ID = advertisingIdInfo.getId();
                            if (null != preference) {
                                Thread th1 = new Thread(new Runnable() {
                                    public void run() {
                                        // The ID is persisted first and then reported on
                                        // mainHandler, so a later call finds it in the cache.
                                        preference.setString("ad_id", advertise_ID);
                                        mainHandler.post(new Runnable() {

                                            @Override
                                            public void run() {
                                                listener.onAdvertisingId(advertise_ID);
                                            }
                                        });

                                    }
                                });
                                th1.start();
                            }
                        }
                    }
                });


        Thread th2 = new Thread(new Runnable() {
            @Override
            public void run() {
                // preference is set before the task can run, so the callback's null check passes
                // on this path.
                preference = new AdPreferences(ctx);
                if (null != preference) {
                    if (preference.exist("ad_id")) {
                        advertise_ID = preference.getString("ad_id");
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onAdvertisingId(advertise_ID);
                            }
                        });
                    } else {
                        // The task is started from mainHandler's thread rather than this worker
                        // thread, because AsyncTask must be executed on the main thread.
                        mainHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                task.execute();
                            }
                        });
                    }
                }

            }
        });

        th2.start();

    }

    /**
     * Builds header text from the model with spaces removed, the Android release and a fixed SDK
     * tag. For example, model "My Phone" on release 10 gives "MyPhone 10 " followed by the tag.
     */
    public String getDeviceHeader() {
        StringBuffer sb = new StringBuffer();
        sb.append(getModel());
        sb.append(" ");
        sb.append(android.os.Build.VERSION.RELEASE);
        sb.append(" ");
        sb.append("Android MezzoSDKVer=2.0");
        return sb.toString();
    }

    /**
     * Delegates to DeviceInfoBean, which is created on first use and reused afterwards.
     */
    public String getDeviceInfo(Context context, String adType) {
        if (null == DeviceBean)
            DeviceBean = new DeviceInfoBean();
        return DeviceBean.getDeviceParam(context, adType);
    }

    /**
     * Converts an HH:mm:ss duration to seconds, so "01:02:03" gives 3600 + 120 + 3 = 3723. Both
     * strings are parsed with the same format and zone, so subtracting the midnight value cancels
     * the time-zone offset. Blank or unparseable input returns -1, and playtime must not be null
     * because trim is called first.
     */
    public long getHHtoSec(String playtime) {
        if ("".equals(playtime.trim())) return -1;

        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        Date date1;
        Date date2;
        try {
            date1 = dateFormat.parse("00:00:00");
            date2 = dateFormat.parse(playtime);

        } catch (ParseException e) {
            e.printStackTrace();
            return -1;
        }
        return (date2.getTime() - date1.getTime()) / 1000;
    }

    public String getIsGPS(Context context) {
        // Returns "1" only when the stored flag is exactly "1"; a missing value or any other value
        // gives "0".
        String locationFlag = getPreferences(context, "Loaction", "Loaction");
        if ((null != locationFlag && "1".equals(locationFlag))) {
            return "1";
        } else {
            return "0";
        }
    }

    public void getMemory() {
        boolean isLog = MzLog.ISLOG;
    }


    public String getModel() {
        String model = Build.MODEL;
        // Spaces are stripped so the model stays a single token in the space-separated header.
        model = model.replaceAll(" ", "");
        return model;
    }

    public String getPreferences(Context context, String preservername, String key) {
        SharedPreferences prefs = context.getSharedPreferences(preservername,
                Context.MODE_PRIVATE);
        // The default makes an absent key come back as an empty string.
        String prefValue = prefs.getString(key, "");
        return prefValue;
    }

    public String getRandParam() {
        StringBuffer sb = new StringBuffer();
        sb.append("&na=");
        // A new random int on each call, which can be negative, for example "&na=-12345".
        sb.append(Integer.toString(new Random().nextInt()));
        return sb.toString();
    }

    public String getResponseFormat() {
        if (null == DeviceBean)
            DeviceBean = new DeviceInfoBean();
        return DeviceBean.getResponseFormat();
    }

    /**
     * Re-creates AdPreferences and refreshes advertise_ID from the "ad_id" entry when present.
     * Otherwise it returns the current in-memory value, which may be empty.
     */
    public String getgoogleAdvertiseID(Context ctx) {
        preference = new AdPreferences(ctx);
        if (null != preference && preference.exist("ad_id")) {
            advertise_ID = preference.getString("ad_id");
        }
        return advertise_ID;
    }

    public void removeAllPreferences(Context context, String preservername) {
        SharedPreferences prefs = context.getSharedPreferences(preservername,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editer = prefs.edit();
        // Clears every key in that preference file, and commit writes synchronously.
        editer.clear();
        editer.commit();
    }

    public void removePreferences(Context context, String preservername,
                                  String key) {
        SharedPreferences prefs = context.getSharedPreferences(preservername,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editer = prefs.edit();
        editer.remove(key);
        editer.commit();
    }

    /**
     * Does nothing when publisher or media is empty; otherwise it ends by calling
     * confCompleteListener, either directly or from a Track completion callback. When the stored
     * "conf_period" time is missing or has been reached, Track refreshes the configuration.
     * Otherwise, if pkg_flag is set and the "pkg_target_period" time has passed, the package
     * target list is requested. If neither applies, the listener is called at once.
     */
    public void requestConf(final Context context, int adMode, int type, String adType,
                            final RequestConfCompleteListener confCompleteListener) {
        try {
            long curtime = Calendar.getInstance().getTimeInMillis();

            // With no stored period, savetime equals curtime, so curtime >= savetime holds and the
            // configuration is requested.
            long savetime = curtime;

            if (null != Track.getInstance().getPreferences(context, "conf_period") && (!"".equals(Track.getInstance().getPreferences(context, "conf_period")))) {
                if (Track.getInstance().getPreferences(context, "conf_period").length() > 0)
                    savetime = Long.parseLong(Track.getInstance().getPreferences(context, "conf_period"));
            }

            MzLog.i("config : currentTime : " + curtime);
            MzLog.i("config : currentTimeSumPeriod : " + savetime);
            if (!"".equals(m_publisher) && !"".equals(m_media)) {
                // A stored period 1000 ms ahead of now skips the refresh, and the refresh runs
                // once now reaches it.
                if (curtime >= savetime) {
                    Track.getInstance().requestConf(context, m_publisher, m_media, m_section, adMode, type, adType, new Track.TrackCompleteListener() {
                        @Override
                        public void onTrackComplete() {
                            confCompleteListener.onReqeustConfComplete();
                        }
                    });
                } else {
                    boolean pkg_flag = false;

                    MzLog.d("pkg_target_period : " + Track.getInstance().getPreferences(context, "pkg_target_period"));
                    // pkg_flag is read only when a target period is stored; without one it stays
                    // false and the listener is called directly.
                    if (null != Track.getInstance().getPreferences(context, "pkg_target_period") && (!"".equals(Track.getInstance().getPreferences(context, "pkg_target_period")))) {
                        MzLog.d("pkg_flag : " + Track.getInstance().getAppPreferencesBoolean(context, "pkg_flag"));
                        pkg_flag = Track.getInstance().getAppPreferencesBoolean(context, "pkg_flag");
                    }

                    if (pkg_flag) {
                        MzLog.i("패키지 타겟 리스트사용");
                        Calendar calendar = Calendar.getInstance();
                        if (null == Track.getInstance().getPreferences(context, "pkg_target_period") || "".equals(Track.getInstance().getPreferences(context, "pkg_target_period"))) {
                            MzLog.i("아무값도 없어 패키지 타겟 리스트 요청");
                            Track.getInstance().SendTagetRequest(context, m_publisher, m_media, adType, new Track.TrackCompleteListener() {
                                @Override
                                public void onTrackComplete() {
                                    confCompleteListener.onReqeustConfComplete();
                                }
                            });
                        } else {
                            long currentMille = calendar.getTimeInMillis();
                            long saveMille = Long.valueOf(Track.getInstance().getPreferences(context, "pkg_target_period"));

                            MzLog.i("currentMille : " + currentMille);
                            MzLog.i("saveMille : " + saveMille);

                            // Only a current time strictly later than the stored one triggers the
                            // request, unlike the >= used for the conf period.
                            if (currentMille > saveMille) {
                                MzLog.i("패키지 타겟 리스트 요청");
                                Track.getInstance().SendTagetRequest(context, m_publisher, m_media, adType, new Track.TrackCompleteListener() {
                                    @Override
                                    public void onTrackComplete() {
                                        confCompleteListener.onReqeustConfComplete();

                                    }
                                });
                            } else {
                                MzLog.i("패키지 타겟 리스트 요청할 시간이 아님");
                                confCompleteListener.onReqeustConfComplete();
                            }
                        }
                    } else {
                        MzLog.i("패키지 타겟 리스트 미사용");
                        confCompleteListener.onReqeustConfComplete();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            MzLog.i("Exception :패키지 타겟 리스트 요청");
            // Any exception, such as a non-numeric stored period, falls back to requesting the
            // package target list.
            Track.getInstance().SendTagetRequest(context, m_publisher, m_media,
                    adType, new Track.TrackCompleteListener() {
                        @Override
                        public void onTrackComplete() {
                            confCompleteListener.onReqeustConfComplete();

                        }
                    });
        }

    }

    public void savePreferences(Context context, String preservername,
                                String key, String value) {
        SharedPreferences prefs = context.getSharedPreferences(preservername,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editer = prefs.edit();
        editer.putString(key, value);
        // commit writes synchronously before returning.
        editer.commit();
    }

    /**
     * The ids are stored on the shared instance before requestConf runs, because both it and
     * checkInterval read them. The listener receives true when the ad may show and false while the
     * interval has not yet elapsed.
     */
    public void setAdViewCode(final Context ctx, String m_publisher, String m_media, String m_section, int adMode, int type, String adType, final AdViewCodeCompleteListener listener) {
        this.m_publisher = m_publisher;
        this.m_media = m_media;
        this.m_section = m_section;

        requestConf(ctx, adMode, type, adType, new RequestConfCompleteListener() {

            @Override
            public void onReqeustConfComplete() {
                boolean isInterval = checkInterval(ctx, type, adType);

                listener.AdViewCodeComplete(isInterval);
            }
        });
    }

    /**
     * Returns false for null or empty; a whitespace-only string counts as present.
     */
    public boolean stringCheck(String param) {
        boolean bResult = true;
        if (param == null || "".equals(param)) {
            bResult = false;
        }
        return bResult;
    }

    public interface AdViewCodeCompleteListener {
        void AdViewCodeComplete(boolean married);
    }

    public interface RequestConfCompleteListener {
        void onReqeustConfComplete();
    }

    public interface OnAdvertisingIdListener {
        public void onAdvertisingId(String id);
    }

    public final static class AdViewType {
        public static final int ADINTERSTITIAL = 0;
        public static final int BANNER = 1;
        public static final int ENDING = 2;
        public static final int VIDEO = 3;
        public static final int NETUS3D = 4;
    }

    public final static class CODETYPE {
        public static final String CODE_HTML = "html";
        public static final String CODE_JAVA = "java";
    }


}

/*
 * Exposes device and app queries, UI actions and preference storage to JavaScript running in a
 * WebView through @JavascriptInterface methods. Methods that touch the UI or start other screens
 * post their work to the shared handler, so it runs on the looper of the thread that built this
 * object. Query and preference methods return their value directly on the thread that made the
 * JavaScript call. showProgress and dismissProgress share progressList: each dialog opened is
 * appended, and dismissProgress drains the whole list. Dialogs, finish and hideKeyboard do nothing
 * useful unless the context is an Activity.
 */
package com.ha.adbox.sdk.webkit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.ha.adbox.sdk.util.HaPreferenceUtil;
import com.ha.adbox.sdk.util.HaUtil;

import java.util.ArrayList;

public class HaJavaScript {

    /**
     * Progress dialogs in the order showProgress opened them; dismissProgress removes them from
     * index 0 until the list is empty.
     */
    public ArrayList<Dialog> progressList;
    public Context mContext;
    /**
     * The no-argument Handler binds to the looper of the constructing thread, so every runnable
     * posted below runs there; the UI calls they make need that to be the main thread.
     */
    public Handler handler = new Handler();

    public HaJavaScript(Context context) {
        progressList = new ArrayList<>();
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    @JavascriptInterface
    public void open(final String link) {
        // JavaScript bridge calls do not arrive on the UI thread, so the work is queued on handler
        // and this method returns at once.
        handler.post(new Runnable() {
            @JavascriptInterface
            @Override
            public void run() {
                HaUtil.open(getContext(), link);
            }
        });

    }

    @JavascriptInterface
    public void copy(final String text){
        handler.post(new Runnable() {
            @JavascriptInterface
            @SuppressLint("NewApi")
            @Override
            public void run() {
                HaUtil.copyText(getContext(), text);
            }
        });
    }

    @JavascriptInterface
    public void showDialog(final String msg) {
        handler.post(new Runnable() {
            @JavascriptInterface
            @Override
            public void run() {
                // When the context is not an Activity, no dialog is shown and nothing is reported
                // back.
                if (getContext() instanceof Activity) {
                    HaUtil.showDialog((Activity) getContext(), msg);
                }
            }
        });
    }

    @JavascriptInterface
    public void showProgress(final String msg) {
        handler.post(new Runnable() {
            @JavascriptInterface
            @Override
            public void run() {
                if (getContext() instanceof Activity) {

                    // The field is public and may have been set to null, so it is recreated before
                    // use.
                    if (progressList == null){
                        progressList = new ArrayList<>();
                    }

                    // Each call adds one dialog, so two showProgress calls followed by one
                    // dismissProgress close both.
                    Dialog d = HaUtil.showProgressDialog((Activity) getContext(), msg, null, false);
                    progressList.add(d);
                }
            }
        });
    }

    @JavascriptInterface
    public void dismissProgress() {
        handler.post(new Runnable() {
            @JavascriptInterface
            @Override
            public void run() {
                // Null entries and dialogs no longer showing are removed without calling dismiss;
                // an empty list makes this a no-op.
                while (progressList.size() > 0) {
                    Dialog d = progressList.get(0);
                    if (d != null && d.isShowing()) {
                        d.dismiss();
                    }
                    progressList.remove(0);
                }
            }
        });
    }

    @JavascriptInterface
    public void finish() {
        handler.post(new Runnable() {
            @JavascriptInterface
            @Override
            public void run() {
                // dismissAll posts its own runnable, so its work runs only after this runnable
                // returns, that is, after Activity.finish() has been requested.
                dismissAll();
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).finish();
                }
            }
        });
    }

    @JavascriptInterface
    public void dismissAll() {
        handler.post(new Runnable() {
            @JavascriptInterface
            @Override
            public void run() {
                // Nothing is dismissed when HaUtil.canPostExecute returns false for the context.
                if(!HaUtil.canPostExecute(getContext())) return;
                HaUtil.dismissAll(getContext());
            }
        });
    }

    @JavascriptInterface
    public void toast(String msg) {
        // The one-argument form always uses the short duration.
        toast(msg, Toast.LENGTH_SHORT);
    }

    @JavascriptInterface
    public void toast(final String msg, final int howLong) {
        handler.post(new Runnable() {
            @JavascriptInterface
            @Override
            public void run() {
                // Any howLong below LENGTH_LONG becomes short and anything else long: 0 or -3
                // gives short, 1 or 7 gives long.
                Toast.makeText(getContext(), msg, (howLong < Toast.LENGTH_LONG) ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
            }
        });
    }

    @JavascriptInterface
    public void share(final String title, final String text) {
        handler.post(new Runnable() {
            @JavascriptInterface
            @Override
            public void run() {
                HaUtil.share(getContext(), title, text);
            }
        });
    }

    @JavascriptInterface
    public String getGooglePlayVersion() {
        return HaUtil.getGooglePlayVersion(getContext());
    }

    @JavascriptInterface
    public boolean isInstalled(String pkgname) {
        return HaUtil.isInstalled(getContext(), pkgname);
    }

    @JavascriptInterface
    public int getAppVersion() {
        return HaUtil.getAppVersion(getContext());
    }

    @JavascriptInterface
    public String getAppVersionName() {
        return HaUtil.getAppVersionName(getContext());
    }

    @JavascriptInterface
    public String getPhone() {
        String pn = HaUtil.getPhoneNumber(getContext());
        return pn;
    }

    @JavascriptInterface
    public String getDeviceId() {
        return HaUtil.getUniqueId(getContext());

    }

    @JavascriptInterface
    public String getIp() {
        return HaUtil.getIp(getContext());
    }

    @JavascriptInterface
    public int getAndroidVersion() {
        // Returns the platform API level as an integer.
        return Build.VERSION.SDK_INT;
    }

    @JavascriptInterface
    public String getDeviceName() {
        return HaUtil.getDeviceName();

    }

    @JavascriptInterface
    public boolean isAppPlay() {
        return HaUtil.isAppPlay(getContext());
    }

    @JavascriptInterface
    @SuppressLint("NewApi")
    public boolean isIgnoringBatteryOptimizations(){
        // Below API 23 the power manager has no isIgnoringBatteryOptimizations method, so true is
        // returned without asking.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        String packageName = getContext().getPackageName();
        PowerManager pm = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
        return pm.isIgnoringBatteryOptimizations(packageName);
    }

    @JavascriptInterface
    public void runApp(final String uriScheme) {
        handler.post(new Runnable() {
            @JavascriptInterface
            @Override
            public void run() {
                HaUtil.runApp(getContext(), uriScheme);
            }
        });

    }

    @JavascriptInterface
    public void startAppPlay(String packageName, long waitFor) {
        // The two-argument form passes an empty string as the third argument.
        startAppPlay(packageName, waitFor, "");
    }

    @JavascriptInterface
    public void startAppPlay(final String packageName, final long waitFor, final String referaAdid) {
        // A new Handler bound to the calling thread's looper is used here instead of the shared
        // handler field.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                HaUtil.startAppPlay(getContext(), packageName, waitFor, referaAdid);
            }
        });
    }

    @JavascriptInterface
    public String getIMEI() {
        return HaUtil.getIMEI(getContext());
    }

    @JavascriptInterface
    public String getMACAddress() {
        return HaUtil.getMACAddress(getContext());
    }

    @JavascriptInterface
    public boolean putSharedPreferenceInt(String k, int v) {
        // Each preference method builds a new HaPreferenceUtil for the context; nothing is cached
        // between calls, and the boolean returned is whatever the put call returns.
        HaPreferenceUtil p = new HaPreferenceUtil(getContext());
        return p.putInt(k, v);
    }

    @JavascriptInterface
    public boolean putSharedPreferenceLong(String k, long l) {
        HaPreferenceUtil p = new HaPreferenceUtil(getContext());
        return p.putLong(k, l);
    }

    @JavascriptInterface
    public boolean putSharedPreferenceBoolean(String k, boolean v) {
        HaPreferenceUtil p = new HaPreferenceUtil(getContext());
        return p.put(k, v);
    }

    @JavascriptInterface
    public boolean putSharedPreferenceString(String k, String v) {
        HaPreferenceUtil p = new HaPreferenceUtil(getContext());
        return p.put(k, v);
    }

    @JavascriptInterface
    public int getSharedPreferenceInt(String k, int defaultV) {
        HaPreferenceUtil p = new HaPreferenceUtil(getContext());
        return p.getInt(k, defaultV);
    }

    @JavascriptInterface
    public long getSharedPreferenceLong(String k, long defaultV) {
        HaPreferenceUtil p = new HaPreferenceUtil(getContext());
        return p.getLong(k, defaultV);
    }

    @JavascriptInterface
    public String getSharedPreferenceString(String k) {
        HaPreferenceUtil p = new HaPreferenceUtil(getContext());
        // Unlike the other getters, this one takes no default; a missing key yields whatever
        // HaPreferenceUtil.get returns.
        return p.get(k);
    }

    @JavascriptInterface
    public boolean getSharedPreferenceBoolean(String k, boolean defaultV) {
        HaPreferenceUtil p = new HaPreferenceUtil(getContext());
        return p.get(k, defaultV);
    }

    @JavascriptInterface
    public void hideKeyboard() {
        // Uses a fresh Handler as startAppPlay does, and hides the keyboard only for an Activity
        // context that also passes HaUtil.canPostExecute.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if(getContext() != null && getContext() instanceof Activity) {
                    if(HaUtil.canPostExecute(getContext()))
                        HaUtil.hideKeyboard((Activity)getContext());
                }
            }
        });
    }
}

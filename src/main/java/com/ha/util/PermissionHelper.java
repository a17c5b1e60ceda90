package com.ha.util;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Runtime permission check in three steps:
 * <ol>
 * <li>onPre is called for every permission in order, with whether it is already granted.</li>
 * <li>The permissions still missing are requested together, in one system request.</li>
 * <li>onPost is called for every permission in order, with the final result. Permissions that
 * were already granted report true.</li>
 * </ol>
 * A listener may call pause() to hold the run after its own callback (for example while an
 * explanation dialog is shown) and resume() to go on with the next callback or step. A paused run
 * that is never resumed just stops.
 * <p>
 * The activity must forward its results: override Activity.onRequestPermissionsResult and call
 * the static {@link #onRequestPermissionsResult(int, String[], int[])}. Each request gets its own
 * code from REQUEST_CODE_BASE up.
 * <p>
 * SYSTEM_ALERT_WINDOW can't be requested at run time: when it is missing, the overlay settings
 * screen is opened and onPost reports its state at that moment.
 */
public class PermissionHelper {

    /**
     * First request code used for permission requests; codes run up to REQUEST_CODE_BASE + 255.
     */
    public static final int REQUEST_CODE_BASE = 0x5A00;
    private static final int REQUEST_CODE_COUNT = 0x100;
    private static int sNextRequestCode = 0;

    /**
     * Helpers waiting for a permission result, by request code.
     */
    private static final SparseArray<PermissionHelper> sWaiting = new SparseArray<>();

    private static final int STEP_IDLE = 0;
    private static final int STEP_PRE = 1;
    private static final int STEP_REQUEST = 2;
    private static final int STEP_WAIT = 3;
    private static final int STEP_POST = 4;
    private static final int STEP_DONE = 5;

    private final Activity mActivity;
    private final ArrayList<String> mPermissions = new ArrayList<>();
    private OnCheckedPermissionListener mOnPreListener;
    private OnCheckedPermissionListener mOnPostListener;

    private int mStep = STEP_IDLE;
    /**
     * Next permission index of the onPre or onPost loop.
     */
    private int mIndex;
    private boolean[] mResults;
    private boolean mPaused;

    public PermissionHelper(Activity activity) {
        mActivity = activity;
    }

    public static PermissionHelper with(Activity activity) {
        return new PermissionHelper(activity);
    }

    /**
     * Replaces the permission list. Null entries are skipped.
     */
    public PermissionHelper set(ArrayList<String> permissions) {
        mPermissions.clear();
        if (permissions != null) {
            for (String permission : permissions) {
                if (!TextUtils.isEmpty(permission)) {
                    mPermissions.add(permission);
                }
            }
        }
        return this;
    }

    public PermissionHelper set(String... permissions) {
        return set(permissions == null ? null : new ArrayList<>(Arrays.asList(permissions)));
    }

    /**
     * Called for every permission before the request; granted tells whether it is already held.
     */
    public PermissionHelper onPre(OnCheckedPermissionListener listener) {
        mOnPreListener = listener;
        return this;
    }

    /**
     * Called for every permission after the request, with the final result.
     */
    public PermissionHelper onPost(OnCheckedPermissionListener listener) {
        mOnPostListener = listener;
        return this;
    }

    /**
     * Starts (or restarts) the run from the first permission.
     */
    public void checkPermission() {
        forget(this);
        mStep = STEP_PRE;
        mIndex = 0;
        mResults = null;
        mPaused = false;
        run();
    }

    /**
     * Holds the run after the callback that is running now. While paused, a permission result that
     * arrives is kept until resume().
     */
    public void pause() {
        mPaused = true;
    }

    /**
     * Goes on from where pause() held the run. Does nothing when not paused.
     */
    public void resume() {
        if (!mPaused) {
            return;
        }
        mPaused = false;
        run();
    }

    private void run() {
        while (!mPaused) {
            if (mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed()) {
                HaLog.e("activity is gone");
                mStep = STEP_DONE;
                return;
            }

            switch (mStep) {
                case STEP_PRE: {
                    if (mIndex >= mPermissions.size()) {
                        mStep = STEP_REQUEST;
                        break;
                    }
                    int index = mIndex++;
                    String permission = mPermissions.get(index);
                    boolean granted = isGranted(mActivity, permission);
                    HaLog.d("onPre " + index + " " + permission + " : " + granted);
                    if (mOnPreListener != null) {
                        mOnPreListener.onCheckedPermission(mActivity, index, permission, granted);
                    }
                    break;
                }
                case STEP_REQUEST: {
                    // Checked again: the user may have granted something while the run was paused.
                    ArrayList<String> missing = new ArrayList<>();
                    boolean openOverlaySetting = false;
                    for (String permission : mPermissions) {
                        if (isGranted(mActivity, permission) || missing.contains(permission)) {
                            continue;
                        }
                        if (Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permission)) {
                            openOverlaySetting = true;
                        } else if (isRequestable(permission)) {
                            missing.add(permission);
                        }
                    }

                    if (openOverlaySetting) {
                        openOverlayPermissionSetting(mActivity);
                    }

                    if (missing.size() == 0) {
                        onResult(null, null);
                        break;
                    }

                    mStep = STEP_WAIT;
                    final int requestCode = register(this);
                    final String[] request = missing.toArray(new String[0]);
                    HaLog.d("request " + requestCode + " " + missing);
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        ActivityCompat.requestPermissions(mActivity, request, requestCode);
                    } else {
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ActivityCompat.requestPermissions(mActivity, request, requestCode);
                            }
                        });
                    }
                    return;
                }
                case STEP_POST: {
                    if (mIndex >= mPermissions.size()) {
                        mStep = STEP_DONE;
                        return;
                    }
                    int index = mIndex++;
                    String permission = mPermissions.get(index);
                    boolean granted = mResults != null && index < mResults.length && mResults[index];
                    HaLog.d("onPost " + index + " " + permission + " : " + granted);
                    if (mOnPostListener != null) {
                        mOnPostListener.onCheckedPermission(mActivity, index, permission, granted);
                    }
                    break;
                }
                default:
                    // STEP_WAIT waits for onRequestPermissionsResult; idle and done have nothing to do.
                    return;
            }
        }
    }

    /**
     * Fills the final results and moves to the onPost loop. Permissions missing from the answer
     * (an interrupted request gives empty arrays) are checked again.
     */
    private void onResult(String[] permissions, int[] grantResults) {
        mResults = new boolean[mPermissions.size()];
        for (int i = 0; i < mPermissions.size(); i++) {
            String permission = mPermissions.get(i);
            Boolean answer = null;
            if (permissions != null && grantResults != null) {
                for (int j = 0; j < permissions.length && j < grantResults.length; j++) {
                    if (permission.equals(permissions[j])) {
                        answer = grantResults[j] == PackageManager.PERMISSION_GRANTED;
                        break;
                    }
                }
            }
            mResults[i] = answer != null ? answer : isGranted(mActivity, permission);
        }
        mStep = STEP_POST;
        mIndex = 0;
    }

    /**
     * Forward Activity.onRequestPermissionsResult here. Returns true when the request came from a
     * PermissionHelper; its onPost callbacks then run (or wait for resume() if it is paused).
     */
    public static boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionHelper helper;
        synchronized (sWaiting) {
            helper = sWaiting.get(requestCode);
            if (helper == null) {
                return false;
            }
            sWaiting.remove(requestCode);
        }
        if (helper.mStep != STEP_WAIT) {
            return true;
        }
        helper.onResult(permissions, grantResults);
        helper.run();
        return true;
    }

    private static int register(PermissionHelper helper) {
        synchronized (sWaiting) {
            // Drop helpers whose activity is gone; their answer will never come.
            for (int i = sWaiting.size() - 1; i >= 0; i--) {
                PermissionHelper waiting = sWaiting.valueAt(i);
                if (waiting == helper || waiting.mActivity == null || waiting.mActivity.isDestroyed()) {
                    sWaiting.removeAt(i);
                }
            }
            int requestCode = REQUEST_CODE_BASE + sNextRequestCode;
            sNextRequestCode = (sNextRequestCode + 1) % REQUEST_CODE_COUNT;
            sWaiting.put(requestCode, helper);
            return requestCode;
        }
    }

    private static void forget(PermissionHelper helper) {
        synchronized (sWaiting) {
            int index = sWaiting.indexOfValue(helper);
            if (index >= 0) {
                sWaiting.removeAt(index);
            }
        }
    }

    /**
     * POST_NOTIFICATIONS exists only from API 33; below that it can't be requested.
     */
    private static boolean isRequestable(String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && "android.permission.POST_NOTIFICATIONS".equals(permission)) {
            return false;
        }
        return true;
    }

    /**
     * SYSTEM_ALERT_WINDOW is checked with isOverlayPermissionGranted, and POST_NOTIFICATIONS below
     * API 33 with whether notifications are enabled. An empty permission counts as granted, a null
     * context as not granted.
     */
    public static boolean isGranted(Context context, String permission) {
        if (TextUtils.isEmpty(permission)) {
            return true;
        }
        if (context == null) {
            return false;
        }
        if (Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permission)) {
            return isOverlayPermissionGranted(context);
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && "android.permission.POST_NOTIFICATIONS".equals(permission)) {
            return NotificationManagerCompat.from(context).areNotificationsEnabled();
        }
        try {
            return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * True when every permission is granted (also for none).
     */
    public static boolean hasPermission(Context context, String... permissions) {
        if (permissions == null) {
            return true;
        }
        for (String permission : permissions) {
            if (!isGranted(context, permission)) {
                return false;
            }
        }
        return true;
    }

    /**
     * "Display over other apps". Always true below API 23, where it is granted at install.
     */
    public static boolean isOverlayPermissionGranted(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        if (context == null) {
            return false;
        }
        return Settings.canDrawOverlays(context);
    }

    /**
     * Opens this app's "display over other apps" settings screen (the app details screen if that
     * one is missing). Works from any context.
     */
    public static void openOverlayPermissionSetting(Context context) {
        openOverlayPermissionSetting(context, -1);
    }

    /**
     * With an Activity and requestCode 0 or more, the screen is started for result with that code.
     */
    private static void openOverlayPermissionSetting(Context context, int requestCode) {
        if (context == null) {
            return;
        }
        Uri uri = Uri.parse("package:" + context.getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, uri);
        try {
            start(context, intent, requestCode);
        } catch (ActivityNotFoundException e) {
            try {
                start(context, new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri), requestCode);
            } catch (ActivityNotFoundException e1) {
                e1.printStackTrace();
            }
        }
    }

    private static void start(Context context, Intent intent, int requestCode) {
        if (context instanceof Activity) {
            if (requestCode >= 0) {
                ((Activity) context).startActivityForResult(intent, requestCode);
            } else {
                context.startActivity(intent);
            }
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Returns true when the overlay permission is already granted. Otherwise shows message as a
     * long toast (when not empty) and opens the overlay settings screen, for result with
     * requestCode when context is an Activity, and returns false.
     */
    public static boolean checkOverlayPermission(Context context, int requestCode, String message) {
        if (isOverlayPermissionGranted(context)) {
            return true;
        }
        if (context == null) {
            return false;
        }
        if (!TextUtils.isEmpty(message)) {
            final Context appContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
            final String text = message;
            // Posted, because JavaScript bridge calls arrive off the UI thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(appContext, text, Toast.LENGTH_LONG).show();
                }
            });
        }
        openOverlayPermissionSetting(context, requestCode);
        return false;
    }

    public interface OnCheckedPermissionListener {
        /**
         * @param index    position of permission in the list given to set()
         * @param granted  onPre: whether it is already granted; onPost: the final result
         */
        void onCheckedPermission(Activity activity, int index, String permission, boolean granted);
    }
}

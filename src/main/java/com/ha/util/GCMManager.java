/*
 * Keeps this app's push token in preferences and turns push payload extras into system
 * notifications. registerFCM fetches the Firebase token asynchronously. When the token changes, it
 * clears the legacy GCM_ID and GCM_VERSION keys and hands the token to storeFcmToken, which saves
 * it and reports it to HungryAppSdk.config on a background thread. showNotification first checks
 * for a reserve time, which schedules or cancels an alarm instead of showing anything. Otherwise
 * it offers the payload to HungryAppSdk.config.onReceiveGcm, then builds a NotificationCompat
 * notification and posts it only after remote images finish loading. Instances hold only a
 * Context, so all lasting state lives in PreferenceUtil.
 */
package com.ha.util;

import android.app.ActivityOptions;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.messaging.FirebaseMessaging;
import com.ha.HungryAppSdk;
import com.ha.data.NotificationData;
import com.ha.receiver.ReservePushReceive;

import java.util.Date;
import java.util.HashMap;
import java.util.Random;

public final class GCMManager {
    public static final String PREFERENCE_KEY_FCM_TOKEN = "FCM_TOKEN";
    private static final String PREFERENCE_KEY_GCM_ID = "GCM_ID";
    private static final String PREFERENCE_KEY_GCM_VERSION = "GCM_VERSION";


    /**
     * The only instance state; every persisted value goes through PreferenceUtil with this
     * context.
     */
    private Context mContext;

    private GCMManager(Context context) {
        this.mContext = context;
    }

    /**
     * Returns a new instance on every call, so nothing is cached between callers.
     */
    public final static GCMManager with(Context context) {
        return new GCMManager(context);
    }

    @Deprecated
    public final void storeGcmId(final String gcmId) {
        // Writes the id under the FCM token key (in the background) as well as under the legacy
        // keys below; the version records the app version at the time of storing.
        storeFcmToken(gcmId);
        PreferenceUtil.with(mContext).putInt(PREFERENCE_KEY_GCM_VERSION, HaUtil.getAppVersion(mContext));
        PreferenceUtil.with(mContext).put(PREFERENCE_KEY_GCM_ID, gcmId);
        HaUtil.runInBackground(new Runnable() {
            @Override
            public final void run() {
                HungryAppSdk.config.onRegisteredGcmId(mContext, gcmId);
            }
        });
    }

    public final String getFcmToken() {
        return PreferenceUtil.with(mContext).get(PREFERENCE_KEY_FCM_TOKEN);
    }

    @Deprecated
    public final String getGcmId() {
        // Prefers the FCM token and falls back to the legacy GCM id only when the token is empty.
        String result = getFcmToken();
        if (TextUtils.isEmpty(result)) {
            return PreferenceUtil.with(mContext).get(PREFERENCE_KEY_GCM_ID);
        }
        return result;
    }

    @Deprecated
    public final void register() {
        // Runs registerProc on a background thread; registerProc only delegates to registerFCM.
        HaUtil.runInBackground(this::registerProc);
    }

    @Deprecated
    public final void registerProc() {

        registerFCM();

    }

    @Deprecated
    private boolean checkPlayServices() {
        // Returns true only for SUCCESS; a toast is shown just for user-recoverable errors, and
        // any other code also yields false.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mContext);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                Toast.makeText(mContext, "구글 플레이 서비스가 동작하지 않습니다.\n푸시 기능이 비활성화됩니다.", Toast.LENGTH_SHORT).show();
            }
            return false;
        }
        return true;
    }

    public final void registerFCM() {

        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        // A failed fetch only logs, leaving the stored token untouched.
                        if (!task.isSuccessful()) {
                            HaLog.w("Fetching FCM registration token failed" + task.getException());
                            return;
                        }

                        // Get new FCM registration token
                        String token = task.getResult();
                        HaLog.e("token => " + token);

                        HaLog.e("PREFERENCE_KEY_FCM_TOKEN => " + PreferenceUtil.with(mContext).get(PREFERENCE_KEY_FCM_TOKEN, ""));

                        // Stores only a non-empty token that differs from the stored one. For
                        // example, with "A" stored, a result of "A" does nothing, while "B" resets
                        // the legacy keys and stores "B".
                        if (!TextUtils.isEmpty(token)
                                && !PreferenceUtil.with(mContext).get(PREFERENCE_KEY_FCM_TOKEN, "").equals(token)
                        ) {

                            // When any earlier id exists, the legacy id and version are reset so
                            // that getGcmId and isRegistered depend on the new token alone.
                            if (!TextUtils.isEmpty(PreferenceUtil.with(mContext).get(PREFERENCE_KEY_GCM_ID, ""))
                                    || !TextUtils.isEmpty(PreferenceUtil.with(mContext).get(PREFERENCE_KEY_FCM_TOKEN, "")
                            )) {
                                PreferenceUtil.with(mContext).put(PREFERENCE_KEY_GCM_ID, "");
                                PreferenceUtil.with(mContext).putInt(PREFERENCE_KEY_GCM_VERSION, 0);
                            }
                            // Storing is asynchronous, so the preference can still hold the old
                            // token briefly after this callback returns.
                            storeFcmToken(token);
                        }
                    }
                })
                .addOnFailureListener(e -> {
                    // onComplete above also receives the failed task and returns early, so this
                    // only adds a log line.
                    HaLog.e("failed " + e.toString());
                });

    }

    public final void storeFcmToken(String token) {
        // The write happens before the callback on the same background runnable, so the callback
        // can read the new value back from preferences.
        HaUtil.runInBackground(() -> {

            PreferenceUtil.with(mContext).put(PREFERENCE_KEY_FCM_TOKEN, token);

            HungryAppSdk.config.onRegisteredGcmId(mContext, token);
        });
    }

    public final void unregister() {
        // Legacy keys are cleared only when a legacy id is present.
        if (!TextUtils.isEmpty(PreferenceUtil.with(mContext).get(PREFERENCE_KEY_GCM_ID, ""))) {
            HaUtil.runInBackground(() -> {
                PreferenceUtil.with(mContext).put(PREFERENCE_KEY_GCM_ID, "");
                PreferenceUtil.with(mContext).putInt(PREFERENCE_KEY_GCM_VERSION, 0);
            });
        }

        if (!TextUtils.isEmpty(PreferenceUtil.with(mContext).get(PREFERENCE_KEY_FCM_TOKEN, ""))) {
            HaUtil.runInBackground(() -> {

                // Deletion is asynchronous, and its outcome is only logged; the stored token below
                // is cleared right after the request, without waiting for the result.
                FirebaseInstallations.getInstance().delete()
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {
                                if (task.isSuccessful()) {
                                    HaLog.d("Installations Installation deleted");
                                } else {
                                    HaLog.e("Installations Unable to delete Installation");
                                }
                            }
                        });

                PreferenceUtil.with(mContext).put(PREFERENCE_KEY_FCM_TOKEN, "");
                HaLog.e("unregister success");
            });
        }
    }

    public final boolean isRegistered() {
        // Counts as registered when either the legacy id or the FCM token is non-empty.
        return !TextUtils.isEmpty(PreferenceUtil.with(mContext).get(PREFERENCE_KEY_GCM_ID))
                || !TextUtils.isEmpty(PreferenceUtil.with(mContext).get(PREFERENCE_KEY_FCM_TOKEN));
    }

    /**
     * Returns true when the payload carries a parseable reserve time and an alarm was set or
     * cancelled, which tells showNotification to stop. It returns false for missing extras, an
     * empty reserve or an unparseable date, so the payload is shown at once.
     */
    private boolean setReservedNotification(Intent intent) {
        if (intent == null || intent.getExtras() == null) {
            return false;
        }

        NotificationData notificationData = NotificationData.valueOf(mContext, intent.getExtras());
        if (TextUtils.isEmpty(notificationData.reserve)) {
            return false;
        }
        // The reserve extra is removed from the very intent the alarm will deliver, so the same
        // payload is not treated as reserved again if it returns through showNotification. It is
        // already gone when the date check below fails.
        NotificationData.removeReserveExtra(intent);

        Date date = DateUtil.toDate(notificationData.reserve, "yyyy-MM-dd HH:mm:ss");

        if (date == null) {
            return false;
        }

        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);

        // Retargets the payload intent explicitly at ReservePushReceive within this package,
        // keeping all other extras.
        intent.setClass(mContext, ReservePushReceive.class);
        intent.setAction("com.ha.RESERVE_PUSH_RECEIVE");
        intent.setPackage(mContext.getPackageName());

        int flag = PendingIntent.FLAG_UPDATE_CURRENT;
        // Android 12 (S) and later require an explicit mutability flag on PendingIntents.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        } else {
            flag = PendingIntent.FLAG_UPDATE_CURRENT;
        }

        PendingIntent sender =
                PendingIntent.getBroadcast(mContext, (int) date.getTime(), intent, flag);
        if (notificationData.cancel) {
            alarmManager.cancel(sender);
        } else {
            // AlarmManager.set is inexact on modern Android, so delivery may come somewhat after
            // the reserve time.
            alarmManager.set(AlarmManager.RTC_WAKEUP, date.getTime(), sender);
        }

        return true;
    }

    public static void setLargeIcon(Context context, int resId) {
        // Stored resource ids are read by setNotificationIcon, where 0 means unset.
        PreferenceUtil.with(context).putInt(PreferenceUtil.PREF_PUSH_LARGE_ICON, resId);
    }

    public static void setSmallIcon(Context context, int resId) {
        PreferenceUtil.with(context).putInt(PreferenceUtil.PREF_PUSH_SMALL_ICON, resId);
    }

    /**
     * bundle 로 이루어진 PUSH PAYLOAD 를 처리합니다.
     */
    public final void showNotification(Intent intent) {

        if (intent == null || intent.getExtras() == null) {
            return;
        }

        BundleUtil.log(intent.getExtras());

        // A reserved payload is handled entirely by the alarm path and is not shown now.
        if (setReservedNotification(intent)) {
            return;
        }

        // Parsed once for the SDK hook; a hook returning true consumes the push and nothing is
        // built here.
        NotificationData oldData = NotificationData.valueOf(mContext, intent);
        String strMessage = oldData.message;
        String strTitle = oldData.title;
        String strUrl = oldData.link;
        String strTicker = oldData.ticker;
        String strImg = oldData.image;
        int notificationId = oldData.id;
        boolean useBadge = oldData.badge;
        // The hook's playSound argument comes from the payload's vibrate flag.
        boolean playSound = oldData.vibrate;
        String imageUrl = oldData.icon;

        if (HungryAppSdk.config != null) {
            if (HungryAppSdk.config.onReceiveGcm(
                    mContext, intent,
                    strMessage, strTitle, strTicker, strUrl, strImg,
                    notificationId, useBadge, playSound, imageUrl)) {
                return;
            }
        }

        // Parsed again so that expandedMessage can fall back to the short message for the expanded
        // style.
        NotificationData data = NotificationData.valueOf(mContext, intent);
        if (TextUtils.isEmpty(data.expandedMessage)) {
            data.expandedMessage = data.message;
        }

        final String message = data.message;
        final String title = data.title;
        final String url = data.link;
        final String ticker = data.ticker;
        final String img = data.image;
        // -777 requests a random notification id
        final int id = data.id == -777 ? new Random(System.currentTimeMillis())
                .nextInt() : data.id;

        final boolean badge = data.badge;
        final boolean vibrate = data.vibrate;
        final boolean permanent = data.ongoing;
        final String icon = data.icon;

        // An optional nested bundle under the extra "bundle" is copied onto whatever launch intent
        // is chosen below.
        final Bundle bundle = intent.getBundleExtra("bundle");

        final String expandedMessage = data.expandedMessage;

        // An empty message posts nothing, even though the hook above has already seen the payload.
        if (TextUtils.isEmpty(message)) {
            return;
        }

        final NotificationManager mNotificationManager = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);


        final PackageManager pm = mContext.getPackageManager();

        Intent launchIntent = pm.getLaunchIntentForPackage(mContext.getPackageName());
        launchIntent
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);


        if (!TextUtils.isEmpty(url)) {
            // A non-empty link replaces the launcher intent, and the flags set above, with the
            // intent built from the URL.
            launchIntent = HaUtil.getIntentByUrl(mContext, url);
        }

        if (bundle != null) {
            launchIntent.putExtras(bundle);
        }

        int flag;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        } else {
            flag = PendingIntent.FLAG_UPDATE_CURRENT;
        }

        final PendingIntent pendingIntent;
        if (
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE
        ) {
            // On Android 14 and later, the options allow the tapped notification to start the
            // activity from the background.
            ActivityOptions options = ActivityOptions
                    .makeBasic()
                    .setPendingIntentBackgroundActivityStartMode(
                            ActivityOptions.MODE_BACKGROUND_ACTIVITY_START_ALLOWED);
            pendingIntent = PendingIntent
                    .getActivity(mContext, id, launchIntent, flag, options.toBundle());
        } else {
            pendingIntent =
                    PendingIntent.getActivity(mContext, id, launchIntent, flag);
        }

        // On Android 8 (O) and later, a payload without vibrate goes to "gcm_no_alert", otherwise
        // to "gcm"; below O the channel id is always "gcm". For example, API 30 with vibrate false
        // gives "gcm_no_alert".
        String channel = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !vibrate ? "gcm_no_alert" : "gcm";

        final NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(mContext, channel)
                        .setContentTitle(ViewUtil.fromHtml(title))
                        .setContentText(ViewUtil.fromHtml(message))
                        .setTicker(ViewUtil.fromHtml(ticker))
                        .setPriority(NotificationCompat.PRIORITY_MAX);

        // Sets the default icons first; a downloaded icon may replace the large icon later.
        setNotificationIcon(mContext, mBuilder);

        if (vibrate) {
            // Pattern in milliseconds: no delay, vibrate 200, pause 200, vibrate 200.
            mBuilder.setVibrate(new long[]{0, 200, 200, 200});
        }

        if (permanent) {
            // Ongoing notifications stay after a tap; the others are dismissed on tap.
            mBuilder.setOngoing(true).setAutoCancel(false);
        } else {
            mBuilder.setOngoing(false).setAutoCancel(true);
        }

        if (data.actions != null && !data.actions.isEmpty()) {

            for (NotificationData.Action act : data.actions) {
                int iconResId = HaUtil.getResourceID(mContext, act.icon, "drawable");

                // Actions missing an action string, a button label or a class name are skipped.
                if (TextUtils.isEmpty(act.action) || TextUtils.isEmpty(act.button) || TextUtils.isEmpty(act.className))
                    continue;

                Intent broadcastIntent = new Intent(act.action);
                try {
                    broadcastIntent.setPackage(mContext.getPackageName());
                    // If the class cannot be found, the intent keeps its action and package but
                    // has no component.
                    broadcastIntent.setClass(mContext, Class.forName(act.className));
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }

                if (!TextUtils.isEmpty(act.data)) {
                    broadcastIntent.putExtra("data", act.data);
                }
                flag = PendingIntent.FLAG_UPDATE_CURRENT;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
                } else {
                    flag = PendingIntent.FLAG_UPDATE_CURRENT;
                }

                PendingIntent pendingBroadcast =
                        PendingIntent.getBroadcast(mContext, 0, broadcastIntent, flag);

                mBuilder.addAction(new NotificationCompat.Action.Builder(iconResId, act.button, pendingBroadcast).build());
            }
        }


        mBuilder.setContentIntent(pendingIntent);

        // Keys "image" and "icon" identify the results in the callback below; an empty map still
        // goes through loadDrawables.
        HashMap<String, String> urls = new HashMap<String, String>();

        if (!TextUtils.isEmpty(img)) {
            urls.put("image", img);
        }

        if (!TextUtils.isEmpty(icon)) {
            urls.put("icon", icon);
        }

        ViewUtil.loadDrawables(mContext, urls, new ViewUtil.OnLoadedDrawablesListener() {
            @Override
            public void onLoadedDrawables(HashMap<String, Drawable> result) {
                Drawable drawable;

                if ((drawable = result.get("icon")) != null) {
                    // A downloaded icon overrides the large icon set by setNotificationIcon.
                    mBuilder.setLargeIcon(ViewUtil.toBitmap(drawable));
                }

                // With a loaded image, the expanded view shows the picture with expandedMessage as
                // the summary; otherwise it shows expandedMessage as big text.
                if ((drawable = result.get("image")) != null) {
                    mBuilder.setStyle(
                            new NotificationCompat.BigPictureStyle()
                                    .bigPicture(ViewUtil.toBitmap(drawable))
                                    .setSummaryText(ViewUtil.fromHtml(expandedMessage)));
                } else {
                    mBuilder.setStyle(
                            new NotificationCompat.BigTextStyle()
                                    .bigText(ViewUtil.fromHtml(expandedMessage)));
                }

                // The notification is posted only here, so nothing appears until loadDrawables
                // calls back.
                mNotificationManager.notify(id, mBuilder.build());

                if (badge) {
                    // The badge is incremented only after the notification is posted.
                    HaUtil.addBadgeCount(mContext);
                }
            }
        });
    }

    /**
     * Accepts only URLs whose scheme is "notification"; it returns false for empty input, other
     * schemes or a missing query bundle. Each non-null query value becomes a string extra, so
     * numeric fields arrive as strings, and the resulting intent then follows the full
     * showNotification path.
     */
    public final boolean showNotificationByUrl(String url) {
        if (TextUtils.isEmpty(url)) return false;
        Uri uri = Uri.parse(url);
        if (uri == null) return false;
        UrlScheme urlScheme = new UrlScheme(uri);
        if (!urlScheme.getScheme().equals("notification")) return false;

        Bundle bundle = urlScheme.getQueryBundle();

        if (bundle == null) return false;

        Intent intent = new Intent();

        for (String key : bundle.keySet()) {
            Object object = bundle.get(key);
            if (object != null) {
                intent.putExtra(key, object.toString());
            }
        }

        showNotification(intent);
        return true;
    }

    /**
     * Removes the notification posted with this id, including an ongoing one.
     */
    public final static void cancelNotification(Context context, int id) {
        NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        mNotificationManager.cancel(id);
    }

    /**
     * Small icon order is the stored id, then the drawable "ic_launcher_white", then the app icon.
     * Large icon order is the stored id, then the app icon. For example, with nothing stored and
     * no "ic_launcher_white", both become the app icon. When all lookups give 0, that icon is not
     * set.
     */
    public final static void setNotificationIcon(Context context, NotificationCompat.Builder builder) {
        PreferenceUtil pref = PreferenceUtil.with(context);

        int largeIcon = pref.getInt(PreferenceUtil.PREF_PUSH_LARGE_ICON, 0);
        int smallIcon = pref.getInt(PreferenceUtil.PREF_PUSH_SMALL_ICON, 0);

        if (smallIcon == 0) {
            smallIcon = HaUtil.getResourceID(context, "ic_launcher_white", "drawable");
        }

        if (largeIcon == 0 || smallIcon == 0) {
            int appIcon = HaUtil.getAppIconResourceId(context);

            if (appIcon != 0) {
                if (smallIcon == 0) smallIcon = appIcon;
                if (largeIcon == 0) largeIcon = appIcon;
            }
        }

        if (smallIcon != 0) builder.setSmallIcon(smallIcon);
        if (largeIcon != 0) builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), largeIcon));
    }
}

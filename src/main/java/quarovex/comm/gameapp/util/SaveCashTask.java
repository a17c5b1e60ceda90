/*
 * Awards points through a server call off the main thread and reports the outcome as a local
 * notification. doInBackground reads a timestamp from shared preferences and returns null without
 * calling the server if that grant was stored less than five minutes earlier. onPostExecute writes
 * a fresh timestamp only after a successful result, so the window starts at the last success. Type
 * "0" uses one shared timestamp key, type "1" with a nonzero point keys it by cashIdx, and any
 * other combination is never throttled.
 */
package quarovex.comm.gameapp.util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.ha.util.DateUtil;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;

import quarovex.comm.gameapp.R;
import quarovex.comm.gameapp.activity.SplashActivity;
import quarovex.comm.gameapp.lockscreen.data.SaveCashResultData;

public class SaveCashTask extends AsyncTask<Object, Void, SaveCashResultData> {
    /**
     * Groups digits by thousands, e.g. 12345 becomes "12,345", for the point value placed into the
     * server message.
     */
    DecimalFormat df = new DecimalFormat("###,###");
    private Context context;
    private String cashIdx;
    private String cashSaveType;
    private int point;

    public SaveCashTask(Context context, String cashIdx, String cashSaveType, int point) {
        this.context = context;
        this.cashIdx = cashIdx;
        this.cashSaveType = cashSaveType;
        this.point = point;
    }

    /**
     * A null return marks a throttled request, and onPostExecute then does nothing.
     */
    protected SaveCashResultData doInBackground(Object... params) {
        String savedTime = "";
        // Skip the request if the same kind of point was granted less than 5 minutes ago
        if (this.cashSaveType.equals("0")) {
            savedTime = HAUtil.getSharedPreference(this.context, "got_unlock_point_time");
            if (!TextUtils.isEmpty(savedTime)) {
                // Example: a value saved at 10:00:00 gives a limit of 10:05:00, so a call at 10:04
                // is skipped and one just after 10:05 proceeds.
                if (DateUtil.add(DateUtil.toDate(savedTime, "yyyy-MM-dd HH:mm:ss"), Calendar.MINUTE, 5).after(new Date(System.currentTimeMillis()))) {
                    return null;
                }
            }
        } else if (this.cashSaveType.equals("1") && this.point != 0) {
            // The key is cashIdx plus a fixed suffix, so each cashIdx is throttled on its own; a
            // zero point skips both the check and the later stamp.
            savedTime = HAUtil.getSharedPreference(this.context, this.cashIdx + "got_point_time");
            if (!TextUtils.isEmpty(savedTime)) {
                if (DateUtil.add(DateUtil.toDate(savedTime, "yyyy-MM-dd HH:mm:ss"), Calendar.MINUTE, 5).after(new Date(System.currentTimeMillis()))) {
                    return null;
                }
            }
        }
        return new CashServer(this.context).saveCashPoint(this.cashIdx, this.cashSaveType, this.point);
    }

    protected void onPostExecute(SaveCashResultData saveCashResultData) {
        super.onPostExecute(saveCashResultData);
        // A throttled (null) result or an empty message shows nothing and stores no timestamp.
        if (saveCashResultData != null && !TextUtils.isEmpty(saveCashResultData.msg)) {
            if (saveCashResultData.result) {
                if (this.cashSaveType.equals("0")) {
                    // Stamped only on success, so failed grants don't open the window; the format
                    // must match the parse pattern in doInBackground.
                    HAUtil.putSharedPreference(this.context, "got_unlock_point_time", DateUtil.toString(new Date(System.currentTimeMillis()), "yyyy-MM-dd HH:mm:ss"));
                } else if (this.cashSaveType.equals("1") && this.point != 0) {
                    HAUtil.putSharedPreference(this.context, this.cashIdx + "got_point_time", DateUtil.toString(new Date(System.currentTimeMillis()), "yyyy-MM-dd HH:mm:ss"));
                }
                // msg is used as a format string: first with the grouped text; if the format
                // rejects a String (e.g. %d), it is retried with the raw int; if that fails too,
                // the message is shown unformatted.
                try {
                    showSelfPush(String.format(saveCashResultData.msg, this.df.format(this.point)), saveCashResultData.url);
                } catch (Exception e) {
                    try {
                        showSelfPush(String.format(saveCashResultData.msg, this.point), saveCashResultData.url);
                    } catch (Exception e2) {
                        showSelfPush(saveCashResultData.msg, saveCashResultData.url);
                    }
                    e.printStackTrace();
                }
                // The local cash data is refreshed only on the success path; failures return
                // through the plain notification below.
                new CashDB(this.context).updateCashDB();
                return;
            }
            // An unsuccessful result is shown as sent, with no formatting and no timestamp.
            showSelfPush(saveCashResultData.msg, saveCashResultData.url);
        }
    }

    /**
     * Builds a notification that opens SplashActivity with a target URL extra, using a fixed
     * fallback URL when the server sent none.
     */
    private void showSelfPush(String message, String url) {
        PendingIntent contentIntent;
        NotificationManager notificationManager = (NotificationManager) this.context.getSystemService("notification");
        Intent intent = new Intent(this.context.getApplicationContext(), SplashActivity.class);
        if (!TextUtils.isEmpty(url)) {
            intent.putExtra("__SETURL__", url);
        } else {
            intent.putExtra("__SETURL__", "https://m.gamevault.example/join/pop_mileage_list.php");
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The text goes through Html.fromHtml, which would collapse plain newlines, so they become
        // <br/>.
        message = message.replace("\n", "<br/>");
        // From Android 12 (S) a PendingIntent must declare its mutability; older versions get only
        // FLAG_UPDATE_CURRENT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // The fixed request code with FLAG_UPDATE_CURRENT makes each new notification
            // overwrite the extras of the earlier pending intent.
            contentIntent = PendingIntent.getActivity(this.context, 1, intent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            contentIntent = PendingIntent.getActivity(this.context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this.context, "gcm").setSmallIcon(R.drawable.ic_launcher).setContentTitle(this.context.getString(R.string.app_name)).setStyle(new NotificationCompat.BigTextStyle().bigText(Html.fromHtml(message))).setTicker(Html.fromHtml(message)).setContentText(Html.fromHtml(message)).setAutoCancel(true);
        builder.setContentIntent(contentIntent);
        // A fixed id of 1 means each notification replaces the previous one instead of stacking.
        notificationManager.notify(1, builder.build());
    }
}

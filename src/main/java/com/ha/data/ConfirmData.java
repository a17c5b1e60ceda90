package com.ha.data;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.ha.HungryAppSdk;
import com.ha.util.HaUtil;

/**
 * Confirm dialog content taken from a server answer, a push bundle or the query of a confirm://
 * URL. The prefixed keys (confirm_msg, confirm_title, confirm_yes, ...) are always read; the
 * plain keys (msg, title, yes, no, yes_link, ...) only when fcm is false, as in DialogData.
 * message and the links may be null; title, yes and no always get a value.
 */
public class ConfirmData {

    /**
     * Used when no button text is given. The same defaults as HaUtil.showConfirm.
     */
    public static final String DEFAULT_YES = "확인";
    public static final String DEFAULT_NO = "취소";

    public String message;
    public String title;
    public String yes;
    public String no;
    /**
     * Opened with HaUtil.open when the yes button is tapped.
     */
    public String yesLink;
    /**
     * Opened with HaUtil.open when the no button is tapped.
     */
    public String noLink;
    /**
     * Opened with HaUtil.open when the dialog is cancelled (back press or outside touch).
     */
    public String cancelLink;

    /**
     * Same as the three-argument form with fcm false, so the plain unprefixed keys are also read.
     */
    public static ConfirmData valueOf(Context context, Bundle bundle) {
        return valueOf(context, bundle, false);
    }

    /**
     * For each field the keys are tried in a fixed order and the first non-empty value wins, as in
     * NotificationData. A null bundle gives null. When fcm is true, the plain unprefixed keys are
     * skipped.
     */
    public static ConfirmData valueOf(Context context, Bundle bundle, boolean fcm) {
        if (bundle == null) {
            return null;
        }

        ConfirmData result = new ConfirmData();
        result.message = DialogData.getString(bundle, "confirm_msg", "confirm_message", "confirm_contents", "confirm_content");
        result.title = DialogData.getString(bundle, "confirm_title", "confirm_subject");
        result.yes = DialogData.getString(bundle, "confirm_yes", "confirm_yes_button", "confirm_ok");
        result.no = DialogData.getString(bundle, "confirm_no", "confirm_no_button");
        result.yesLink = DialogData.getString(bundle, "confirm_yes_link", "confirm_yes_url", "confirm_link", "confirm_url");
        result.noLink = DialogData.getString(bundle, "confirm_no_link", "confirm_no_url");
        result.cancelLink = DialogData.getString(bundle, "confirm_cancel_link", "confirm_cancel_url");

        if (!fcm) {
            // Fall back to the plain, unprefixed keys
            if (TextUtils.isEmpty(result.message)) {
                result.message = DialogData.getString(bundle, "msg", "message", "contents", "content");
            }
            if (TextUtils.isEmpty(result.title)) {
                result.title = DialogData.getString(bundle, "title", "subject");
            }
            if (TextUtils.isEmpty(result.yes)) {
                result.yes = DialogData.getString(bundle, "yes", "yes_button", "ok");
            }
            if (TextUtils.isEmpty(result.no)) {
                result.no = DialogData.getString(bundle, "no", "no_button");
            }
            // A plain link or url is taken as the yes link.
            if (TextUtils.isEmpty(result.yesLink)) {
                result.yesLink = DialogData.getString(bundle, "yes_link", "yes_url", "link", "url");
            }
            if (TextUtils.isEmpty(result.noLink)) {
                result.noLink = DialogData.getString(bundle, "no_link", "no_url");
            }
            if (TextUtils.isEmpty(result.cancelLink)) {
                result.cancelLink = DialogData.getString(bundle, "cancel_link", "cancel_url");
            }
        }

        // The app name is the title of last resort. When context is null, the SDK's global
        // application context is used instead.
        if (TextUtils.isEmpty(result.title)) {
            result.title = HaUtil.getAppName(context == null ? HungryAppSdk.getGlobalApplicationContext() : context);
        }
        if (TextUtils.isEmpty(result.yes)) {
            result.yes = DEFAULT_YES;
        }
        if (TextUtils.isEmpty(result.no)) {
            result.no = DEFAULT_NO;
        }
        return result;
    }
}

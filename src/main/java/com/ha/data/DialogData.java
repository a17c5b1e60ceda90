package com.ha.data;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.ha.HungryAppSdk;
import com.ha.util.HaUtil;

/**
 * Alert dialog content taken from a server answer, a push bundle or the query of a dialog:// URL.
 * The prefixed keys (dialog_msg, dialog_title, ...) are always read; the plain keys (msg, title,
 * button, link, ...) only when fcm is false, because a server answer uses plain keys such as msg
 * for other purposes. message and the links may be null; title and button always get a value.
 */
public class DialogData {

    /**
     * Used when no button text is given. The same default as HaUtil.showDialog.
     */
    public static final String DEFAULT_BUTTON = "확인";

    public String message;
    public String title;
    public String button;
    /**
     * Opened with HaUtil.open when the button is tapped.
     */
    public String link;
    /**
     * Opened with HaUtil.open when the dialog is cancelled (back press or outside touch).
     */
    public String cancelLink;

    /**
     * Same as the three-argument form with fcm false, so the plain unprefixed keys are also read.
     */
    public static DialogData valueOf(Context context, Bundle bundle) {
        return valueOf(context, bundle, false);
    }

    /**
     * For each field the keys are tried in a fixed order and the first non-empty value wins, as in
     * NotificationData. A null bundle gives null. When fcm is true, the plain unprefixed keys are
     * skipped.
     */
    public static DialogData valueOf(Context context, Bundle bundle, boolean fcm) {
        if (bundle == null) {
            return null;
        }

        DialogData result = new DialogData();
        result.message = getString(bundle, "dialog_msg", "dialog_message", "dialog_contents", "dialog_content");
        result.title = getString(bundle, "dialog_title", "dialog_subject");
        result.button = getString(bundle, "dialog_button", "dialog_btn", "dialog_ok");
        result.link = getString(bundle, "dialog_link", "dialog_url");
        result.cancelLink = getString(bundle, "dialog_cancel_link", "dialog_cancel_url");

        if (!fcm) {
            // Fall back to the plain, unprefixed keys
            if (TextUtils.isEmpty(result.message)) {
                result.message = getString(bundle, "msg", "message", "contents", "content");
            }
            if (TextUtils.isEmpty(result.title)) {
                result.title = getString(bundle, "title", "subject");
            }
            if (TextUtils.isEmpty(result.button)) {
                result.button = getString(bundle, "button", "btn", "ok");
            }
            if (TextUtils.isEmpty(result.link)) {
                result.link = getString(bundle, "link", "url");
            }
            if (TextUtils.isEmpty(result.cancelLink)) {
                result.cancelLink = getString(bundle, "cancel_link", "cancel_url");
            }
        }

        // The app name is the title of last resort. When context is null, the SDK's global
        // application context is used instead.
        if (TextUtils.isEmpty(result.title)) {
            result.title = HaUtil.getAppName(context == null ? HungryAppSdk.getGlobalApplicationContext() : context);
        }
        if (TextUtils.isEmpty(result.button)) {
            result.button = DEFAULT_BUTTON;
        }
        return result;
    }

    /**
     * The first non-empty string value among keys, or null. Non-string values are read as text.
     */
    static String getString(Bundle bundle, String... keys) {
        for (String key : keys) {
            Object value = bundle.get(key);
            if (value == null) {
                continue;
            }
            String text = value.toString();
            if (!TextUtils.isEmpty(text)) {
                return text;
            }
        }
        return null;
    }
}

/*
 * Turns a server response Bundle, or text converted into one, into a result code, shows the alerts
 * that response asks for, and reports back through a completion listener. Callers get an instance
 * from with(context), chain setters for fallback messages, alert types and listeners, and then
 * call execute. The setters must come first: execute reads the fields when it runs, and the dialog
 * callbacks read them later still. A null Bundle is a connection failure, handled only by the
 * connection-failed alert type. Otherwise the "result" flag decides success, and the notification,
 * toast, dialog and confirm data parsed from the Bundle decide what is shown. When a dialog or
 * confirm appears on an Activity, completion waits for its callbacks, and the event listeners can
 * suppress it by returning true.
 */
package com.ha.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.ha.data.ConfirmData;
import com.ha.data.DialogData;
import com.ha.data.NotificationData;
import com.ha.template.BaseConfirm;
import com.ha.template.BaseDialog;

public class ResponseHelper {

    /**
     * Result codes handed to OnCompletedListener: execute gives CONNECTION_FAILED for a null
     * Bundle, SUCCESS when its "result" boolean is true, and FAILED otherwise.
     */
    public static final int RESULT_FAILED = 0;
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_CONNECTION_FAILED = -1;

    /**
     * Alert kinds used both to configure fallbacks and as the resultType reported on completion,
     * which names the alert execute settled on (NONE when nothing was shown).
     */
    public static final int ALERT_TYPE_NONE = -1;
    public static final int ALERT_TYPE_TOAST = 0;
    public static final int ALERT_TYPE_DIALOG = 1;
    public static final int ALERT_TYPE_NOTIFICATION = 2;

    /**
     * Fallback texts: the failure text is used only when a failed response carries no message of
     * its own; the connection text replaces a null or empty connection message.
     */
    private static final String DEFAULT_FAILED_MSG = "처리 중 오류가 발생했습니다.\n잠시 후에 다시 시도해주세요.";
    private static final String DEFAULT_CONNECTION_FAILED_MSG = "서버와의 연결이 원활하지 않습니다.\n잠시 후에 다시 시도해주세요.";
    /**
     * By default a plain failure shows nothing, while a connection failure shows a toast.
     */
    private static final int DEFAULT_FAILED_ALERT_TYPE = ResponseHelper.ALERT_TYPE_NONE;
    private static final int DEFAULT_CONNECTION_FAILED_ALERT_TYPE = ResponseHelper.ALERT_TYPE_TOAST;

    private Context mContext;
    private String mFailedMsg = DEFAULT_FAILED_MSG;
    /**
     * Left null so that execute falls back to DEFAULT_CONNECTION_FAILED_MSG. mFailedMsg instead
     * starts at its default and is used exactly as set, so setting it empty suppresses the
     * fallback toast.
     */
    private String mConnectionFailedMsg;
    private int mFailedAlertType = DEFAULT_FAILED_ALERT_TYPE;
    private int mConnectionFailedAlertType = DEFAULT_CONNECTION_FAILED_ALERT_TYPE;
    private OnCompletedListener onCompletedListener;
    private OnDialogEventListener onDialogListener;
    private OnConfirmEventListener onConfirmEventListener;

    /**
     * Private so that instances come only from with(context). Dialog and confirm alerts need this
     * context to be an Activity and are skipped otherwise.
     */
    private ResponseHelper(Context context) {
        mContext = context;
    }

    public static ResponseHelper with(Context context) {
        return new ResponseHelper(context);
    }

    public ResponseHelper dialogEvent(OnDialogEventListener onDialogListener) {
        this.onDialogListener = onDialogListener;
        return this;
    }

    public ResponseHelper confirmEvent(OnConfirmEventListener onConfirmEventListener) {
        this.onConfirmEventListener = onConfirmEventListener;
        return this;
    }

    /**
     * Configures what happens when the server reports failure but the Bundle names no alert of its
     * own.
     */
    public ResponseHelper failed(int alertType, String message) {
        mFailedMsg = message;
        mFailedAlertType = alertType;
        return this;
    }

    public ResponseHelper failedAlertType(int alertType) {
        mFailedAlertType = alertType;
        return this;
    }

    public ResponseHelper failedAlertMessage(String message) {
        mFailedMsg = message;
        return this;
    }

    /**
     * Applies only when execute ends up with a null Bundle.
     */
    public ResponseHelper connectionFailed(int alertType, String message) {
        mConnectionFailedMsg = message;
        mConnectionFailedAlertType = alertType;
        return this;
    }

    public ResponseHelper connectionFailedAlertType(int alertType) {
        mConnectionFailedAlertType = alertType;
        return this;
    }

    public ResponseHelper connectionFailedMessage(String message) {
        mConnectionFailedMsg = message;
        return this;
    }

    /**
     * Silences only the built-in fallbacks; alerts described inside the response Bundle are still
     * shown.
     */
    public ResponseHelper noAlert() {
        mFailedAlertType = ALERT_TYPE_NONE;
        mConnectionFailedAlertType = ALERT_TYPE_NONE;
        return this;
    }

    /**
     * Single funnel to the listener; without a listener, completion does nothing.
     */
    private void onCompleted(int result, int alertType, Bundle data) {
        if (onCompletedListener != null) {
            onCompletedListener.onCompleted(mContext, result, alertType, data);
        }
    }

    public ResponseHelper completed(OnCompletedListener listener) {
        this.onCompletedListener = listener;
        return this;
    }

    /**
     * Parsing is left to BundleUtil.valueOf, and whatever it returns, null included, follows the
     * Bundle path.
     */
    public void execute(String text) {
        execute(BundleUtil.valueOf(text));
    }

    /**
     * Steps run in order: compute the result code, handle the connection-failure branch (which
     * returns early), collect messages, apply the failure fallback, show notification, toast,
     * dialog and confirm, and finally complete directly if no dialog took over.
     */
    public void execute(Bundle data) {
        int result = RESULT_FAILED;
        if (data == null) {
            result = RESULT_CONNECTION_FAILED;
        } else if (BundleUtil.getBoolean(data, "result", false)) {
            result = RESULT_SUCCESS;
        }
        // With no data, only mConnectionFailedAlertType decides what is shown; completion is
        // posted through HaUtil.runOnUiThread either here, after the alert, or from the dialog
        // callbacks.
        if (data == null) {
            if (mConnectionFailedAlertType == ALERT_TYPE_NONE) {
                final int finalResult = result;
                final Bundle finalData = data;
                HaUtil.runOnUiThread(mContext, new Runnable() {
                    @Override
                    public void run() {
                        onCompleted(finalResult, mConnectionFailedAlertType, finalData);
                    }
                });
                return;
            }
            String msg = mConnectionFailedMsg;
            if (TextUtils.isEmpty(msg)) {
                msg = DEFAULT_CONNECTION_FAILED_MSG;
            }
            if (mConnectionFailedAlertType == ResponseHelper.ALERT_TYPE_TOAST) {
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            } else if (mConnectionFailedAlertType == ALERT_TYPE_DIALOG && mContext instanceof Activity) {
                // Finals let the anonymous callbacks capture the result and the (null) data.
                final int finalResult1 = result;
                final Bundle finalData1 = data;
                // No title or button text is passed. Both OK and cancel end in onCompleted unless
                // onDialogListener returns true, which hands the outcome to the caller.
                HaUtil.showDialog((Activity) mContext, msg, null, null, new BaseDialog.OnOkClickListener() {
                    @Override
                    public void onOkClick(final DialogInterface dialogInterface) {
                        HaUtil.runOnUiThread(mContext, new Runnable() {
                            @Override
                            public void run() {
                                boolean proceed = false;
                                if (onDialogListener != null && onDialogListener.onDialogEvent(mContext, dialogInterface, OnDialogEventListener.DialogEvent.DISMISS, finalResult1, finalData1)) {
                                    proceed = true;
                                }
                                if (!proceed) {
                                    onCompleted(finalResult1, mConnectionFailedAlertType, finalData1);
                                }
                            }
                        });
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(final DialogInterface dialogInterface) {
                        HaUtil.runOnUiThread(mContext, new Runnable() {
                            @Override
                            public void run() {
                                boolean proceed = false;
                                if (onDialogListener != null && onDialogListener.onDialogEvent(mContext, dialogInterface, OnDialogEventListener.DialogEvent.CANCEL, finalResult1, finalData1)) {
                                    proceed = true;
                                }
                                if (!proceed) {
                                    onCompleted(finalResult1, mConnectionFailedAlertType, finalData1);
                                }
                            }
                        });
                    }
                });
            } else if (mConnectionFailedAlertType == ALERT_TYPE_NOTIFICATION) {
                // The message reaches GCMManager in the "notification_message" extra of an
                // otherwise empty Intent.
                Intent intent = new Intent();
                intent.putExtra("notification_message", msg);
                GCMManager.with(mContext).showNotification(intent);
            }
            // Mirrors the dialog branch's condition, so every case that put up no dialog completes
            // here. That includes the DIALOG type with a non-Activity context, where nothing is
            // shown at all.
            if (mConnectionFailedAlertType != ALERT_TYPE_DIALOG || !(mContext instanceof Activity)) {
                final int finalResult2 = result;
                final Bundle finalData2 = data;
                HaUtil.runOnUiThread(mContext, new Runnable() {
                    @Override
                    public void run() {
                        onCompleted(finalResult2, mConnectionFailedAlertType, finalData2);
                    }
                });
            }
            return;
        }
        final Bundle finalData = data;
        // Each valueOf parses its own alert description from the same Bundle; their message fields
        // decide which alerts appear below.
        final NotificationData notificationData = NotificationData.valueOf(mContext, data, true);
        final DialogData dialogData = DialogData.valueOf(mContext, data, true);
        final ConfirmData confirmData = ConfirmData.valueOf(mContext, data, true);
        // Toast text is looked up under three keys, and the first non-empty one wins: "toast_msg",
        // then "toast_message", then "toast".
        String msg = data.getString("toast_msg");
        if (TextUtils.isEmpty(msg)) {
            msg = data.getString("toast_message");
        }
        if (TextUtils.isEmpty(msg)) {
            msg = data.getString("toast");
        }
        // The configured fallback applies only to a failed result whose Bundle names no alert at
        // all. For example, {result=false} shows nothing under the default NONE type, while
        // failedAlertType(ALERT_TYPE_DIALOG) turns mFailedMsg into a dialog.
        if (result == ResponseHelper.RESULT_FAILED && TextUtils.isEmpty(notificationData.message)
                && TextUtils.isEmpty(dialogData.message) && TextUtils.isEmpty(confirmData.message) && TextUtils.isEmpty(msg)) {
            switch (mFailedAlertType) {
                case ALERT_TYPE_TOAST:
                    msg = mFailedMsg;
                    break;
                case ALERT_TYPE_NONE:
                    break;
                case ALERT_TYPE_DIALOG:
                    dialogData.message = mFailedMsg;
                    break;
                case ALERT_TYPE_NOTIFICATION:
                    notificationData.message = mFailedMsg;
                    break;

            }
        }
        // A notification and a toast can both appear; the toast comes later and overwrites
        // alertType, so a Bundle with both reports ALERT_TYPE_TOAST.
        int alertType = ALERT_TYPE_NONE;
        if (notificationData != null && !TextUtils.isEmpty(notificationData.message)) {
            Intent intent = notificationData.toIntent();
            GCMManager.with(mContext).showNotification(intent);
            alertType = ALERT_TYPE_NOTIFICATION;
        }
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            alertType = ALERT_TYPE_TOAST;
        }
        // OK opens dialogData.link and cancel opens dialogData.cancelLink before the listener is
        // asked. The deferred completion always reports ALERT_TYPE_DIALOG, whatever alertType was
        // computed above.
        if (!TextUtils.isEmpty(dialogData.message) && mContext instanceof Activity) {
            final int finalResult = result;
            HaUtil.showDialog((Activity) mContext, dialogData.message, dialogData.title, dialogData.button, new BaseDialog.OnOkClickListener() {
                @Override
                public void onOkClick(final DialogInterface dialogInterface) {
                    HaUtil.runOnUiThread(mContext, new Runnable() {
                        @Override
                        public void run() {
                            if (!TextUtils.isEmpty(dialogData.link)) {
                                HaUtil.open(mContext, dialogData.link);
                            }
                            boolean proceed = false;
                            if (onDialogListener != null && onDialogListener.onDialogEvent(mContext, dialogInterface, OnDialogEventListener.DialogEvent.DISMISS, finalResult, finalData)) {
                                proceed = true;
                            }
                            if (!proceed) {
                                onCompleted(finalResult, ALERT_TYPE_DIALOG, finalData);
                            }
                        }
                    });
                }
            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(final DialogInterface dialogInterface) {
                    HaUtil.runOnUiThread(mContext, new Runnable() {
                        @Override
                        public void run() {
                            if (!TextUtils.isEmpty(dialogData.cancelLink)) {
                                HaUtil.open(mContext, dialogData.cancelLink);
                            }
                            boolean proceed = false;
                            if (onDialogListener != null && onDialogListener.onDialogEvent(mContext, dialogInterface, OnDialogEventListener.DialogEvent.CANCEL, finalResult, finalData)) {
                                proceed = true;
                            }
                            if (!proceed) {
                                onCompleted(finalResult, ALERT_TYPE_DIALOG, finalData);
                            }
                        }
                    });
                }
            });
        }
        // The confirm has three outcomes (yes, no and cancel), and each opens its own link before
        // consulting onConfirmEventListener. All of them report ALERT_TYPE_DIALOG on completion.
        if (!TextUtils.isEmpty(confirmData.message) && mContext instanceof Activity) {
            final int finalResult1 = result;
            HaUtil.showConfirm((Activity) mContext, confirmData.message, confirmData.title, confirmData.yes, confirmData.no, new BaseConfirm.OnConfirmListener() {
                @Override
                public void onConfirm(final DialogInterface dialogInterface) {
                    HaUtil.runOnUiThread(mContext, new Runnable() {
                        @Override
                        public void run() {
                            if (!TextUtils.isEmpty(confirmData.yesLink)) {
                                HaUtil.open(mContext, confirmData.yesLink);
                            }
                            boolean proceed = false;
                            if (onConfirmEventListener != null && onConfirmEventListener.onConfirmEvent(mContext, dialogInterface, OnConfirmEventListener.ConfirmEvent.YES, finalResult1, finalData)) {
                                proceed = true;
                            }
                            if (!proceed) {
                                onCompleted(finalResult1, ALERT_TYPE_DIALOG, finalData);
                            }
                        }
                    });
                }

                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    if (!TextUtils.isEmpty(confirmData.noLink)) {
                        HaUtil.open(mContext, confirmData.noLink);
                    }
                    boolean proceed = false;
                    if (onConfirmEventListener != null && onConfirmEventListener.onConfirmEvent(mContext, dialogInterface, OnConfirmEventListener.ConfirmEvent.NO, finalResult1, finalData)) {
                        proceed = true;
                    }
                    if (!proceed) {
                        onCompleted(finalResult1, ALERT_TYPE_DIALOG, finalData);
                    }
                }
            }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    if (!TextUtils.isEmpty(confirmData.cancelLink)) {
                        HaUtil.open(mContext, confirmData.cancelLink);
                    }
                    boolean proceed = false;
                    if (onConfirmEventListener != null && onConfirmEventListener.onConfirmEvent(mContext, dialogInterface, OnConfirmEventListener.ConfirmEvent.CANCEL, finalResult1, finalData)) {
                        proceed = true;
                    }
                    if (!proceed) {
                        onCompleted(finalResult1, ALERT_TYPE_DIALOG, finalData);
                    }
                }
            });
        }
        // Runs only when no dialog or confirm is shown, because otherwise those callbacks
        // own the completion call. Here onCompleted runs directly on the calling thread.
        if ((TextUtils.isEmpty(dialogData.message) && TextUtils.isEmpty(confirmData.message)) || !(mContext instanceof Activity)) {
            onCompleted(result, alertType, data);
        }
    }

    /**
     * Adapter that forwards only RESULT_SUCCESS completions; failed and connection-failed outcomes
     * are dropped.
     */
    public static abstract class OnSuccessedListener implements OnCompletedListener {
        @Override
        public void onCompleted(Context activity, int result, int resultType, Bundle params) {
            if (result == ResponseHelper.RESULT_SUCCESS) {
                onSuccessed(activity, resultType, params);
            }
        }

        public abstract void onSuccessed(Context activity, int resultType, Bundle params);
    }

    /**
     * Receives the result code, the alert type shown, and the response Bundle, which is null on
     * connection failure.
     */
    public interface OnCompletedListener {
        void onCompleted(Context activity, int result, int resultType, Bundle params);
    }

    /**
     * Returning true from onDialogEvent consumes the event and stops the onCompleted call for that
     * dialog.
     */
    public interface OnDialogEventListener {
        enum DialogEvent {
            DISMISS,
            CANCEL,
        }

        boolean onDialogEvent(Context activity, DialogInterface dialog, DialogEvent event, int result, Bundle params);
    }

    /**
     * Same contract as OnDialogEventListener: true means the caller has handled the confirm
     * outcome and no onCompleted follows.
     */
    public interface OnConfirmEventListener {
        enum ConfirmEvent {
            YES,
            NO,
            CANCEL,
        }

        boolean onConfirmEvent(Context activity, DialogInterface dialog, ConfirmEvent event, int result, Bundle params);
    }
}

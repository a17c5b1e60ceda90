package com.ha.template;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.ha.HungryAppSdk;
import com.ha.util.HaLog;
import com.ha.util.HaUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Base of the SDK dialogs: no title bar, a transparent window background (the layout draws its
 * own), and one OK button supplied by the subclass through getOkButton(). The OK button is wired
 * in onCreate, i.e. at the first show(), so it replaces any click listener the subclass set on it
 * in its constructor. Shown dialogs are tracked for dismissAll(Context).
 */
public abstract class BaseDialog extends Dialog {

    /**
     * Dialogs currently shown. Weak, so a leaked entry never keeps an activity alive.
     */
    private static final ArrayList<WeakReference<BaseDialog>> sShowingDialogs = new ArrayList<>();

    private final Activity mActivity;
    private OnOkClickListener mOnOkClickListener;

    /**
     * May return null, for dialogs whose buttons are wired elsewhere (BaseConfirm, BasePrompt,
     * CloseDialog). The OK button then gets no click handling from this class.
     */
    protected abstract View getOkButton();

    public BaseDialog(Activity activity) {
        this(activity, null);
    }

    /**
     * @param onOkClickListener can be null
     */
    public BaseDialog(Activity activity, OnOkClickListener onOkClickListener) {
        super(activity);

        mActivity = activity;
        mOnOkClickListener = onOkClickListener;

        // Subclasses may request it again; that is allowed until content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Applied here rather than in the constructor: touching the decor view there would stop
        // subclasses from requesting window features before setContentView.
        if (HungryAppSdk.sIsFullScreen && getWindow() != null) {
            HaUtil.applyFullScreen(this);
        }

        initOkButton();
    }

    public Activity getActivity() {
        return mActivity;
    }

    /**
     * Replaces the listener given to the constructor. Null removes it; the OK button then only
     * dismisses.
     */
    public void setOnOkClickListener(OnOkClickListener onOkClickListener) {
        this.mOnOkClickListener = onOkClickListener;
    }

    private void initOkButton() {
        View btnOk = getOkButton();
        if (btnOk == null) {
            return;
        }

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HaLog.d("BaseDialog onOkClick : " + mOnOkClickListener);
                if (mOnOkClickListener != null) {
                    // The listener runs before dismiss and may already have dismissed the dialog.
                    mOnOkClickListener.onOkClick(BaseDialog.this);
                }

                if (isShowing()) {
                    dismiss();
                }
            }
        });
    }

    @Override
    public void show() {
        // Showing over a destroyed activity would throw BadTokenException.
        if (mActivity != null && mActivity.isDestroyed()) {
            HaLog.e("activity is destroyed : " + mActivity);
            return;
        }

        super.show();

        synchronized (sShowingDialogs) {
            removeDialog(this);
            sShowingDialogs.add(new WeakReference<>(this));
        }
    }

    @Override
    public void dismiss() {
        synchronized (sShowingDialogs) {
            removeDialog(this);
        }

        super.dismiss();
    }

    /**
     * Also drops entries whose dialog has been collected. Call while holding sShowingDialogs.
     */
    private static void removeDialog(BaseDialog dialog) {
        for (int i = sShowingDialogs.size() - 1; i >= 0; i--) {
            BaseDialog item = sShowingDialogs.get(i).get();
            if (item == null || item == dialog) {
                sShowingDialogs.remove(i);
            }
        }
    }

    /**
     * Dismisses every shown BaseDialog (and so every BaseConfirm and BasePrompt). With an Activity,
     * only the dialogs of that activity are closed; with any other context, or null, all of them.
     * Dialogs of an already destroyed activity are only forgotten, since dismissing them would
     * throw.
     */
    public static void dismissAll(Context context) {
        ArrayList<BaseDialog> targets = new ArrayList<>();
        synchronized (sShowingDialogs) {
            for (int i = sShowingDialogs.size() - 1; i >= 0; i--) {
                BaseDialog dialog = sShowingDialogs.get(i).get();
                if (dialog == null) {
                    sShowingDialogs.remove(i);
                    continue;
                }
                if (context instanceof Activity && dialog.getActivity() != context) {
                    continue;
                }
                sShowingDialogs.remove(i);
                targets.add(dialog);
            }
        }

        for (BaseDialog dialog : targets) {
            Activity activity = dialog.getActivity();
            if (activity != null && activity.isDestroyed()) {
                continue;
            }
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (RuntimeException e) {
                // the window is already gone
                e.printStackTrace();
            }
        }
    }

    /**
     * Called with this dialog when the OK button is tapped, just before it is dismissed.
     */
    public interface OnOkClickListener {
        void onOkClick(DialogInterface dialog);
    }
}

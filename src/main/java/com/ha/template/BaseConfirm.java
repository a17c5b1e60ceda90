/*
 * Wires two subclass-supplied buttons to one listener: the confirm button calls onConfirm and the
 * cancel button calls onCancel, and each then dismisses the dialog if it is still showing. The
 * listener can be given to the constructor or set later, because the click handlers read the field
 * only when a click happens. The buttons are wired in onCreate, after the base dialog's own
 * onCreate has run.
 */
package com.ha.template;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.ha.util.HaLog;

public abstract class BaseConfirm extends BaseDialog {

    protected abstract View getConfirmButton();

    protected abstract View getCancelButton();

    /**
     * Final and null, so a subclass can offer its buttons only through getConfirmButton and
     * getCancelButton.
     */
    @Override
    protected final View getOkButton() {
        return null;
    }

    private OnConfirmListener mOnConfirmListener;

    /**
     * @param onConfirmListener can be null
     */
    public BaseConfirm(Activity activity, OnConfirmListener onConfirmListener) {
        super(activity, null);

        setOnConfirmListener(onConfirmListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initButton();
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.mOnConfirmListener = onConfirmListener;
    }

    private void initButton() {
        View btnConfirm = getConfirmButton();

        // A null button simply leaves that action unwired, with no error.
        if(btnConfirm != null) {
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HaLog.d("BaseConfirm onConfirm : " + mOnConfirmListener);
                    // With no listener, a click still dismisses the dialog.
                    if(mOnConfirmListener != null) {
                        mOnConfirmListener.onConfirm(BaseConfirm.this);
                    }

                    HaLog.d("isShowing : " + isShowing());
                    // The listener may already have dismissed the dialog, so dismiss is called
                    // only while it is still showing.
                    if(isShowing()) {
                        dismiss();
                    }
                }
            });
        }

        View btnCancel = getCancelButton();

        if(btnCancel != null) {
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HaLog.d("BaseConfirm onCancel");
                    if(mOnConfirmListener != null) {
                        mOnConfirmListener.onCancel(BaseConfirm.this);
                    }

                    HaLog.d("isShowing : " + isShowing());
                    if(isShowing()) {
                        dismiss();
                    }
                }
            });
        }
    }

    public interface OnConfirmListener {
        void onConfirm(DialogInterface dialog);
        void onCancel(DialogInterface dialog);
    }
}

package com.ha.template;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.ha.util.HaLog;

/**
 * Text input dialog with a confirm and a cancel button. Like BaseConfirm, the base class's OK
 * button is sealed to null, so subclasses expose a confirm button, a cancel button and the input
 * field.
 */
public abstract class BasePrompt extends BaseDialog {

    protected abstract View getConfirmButton();

    protected abstract View getCancelButton();

    protected abstract EditText getInput();

    @Override
    protected final View getOkButton() {
        return null;
    }

    private OnPromptListener mOnPromptListener;

    /**
     * @param onPromptListener can be null
     */
    public BasePrompt(Activity activity, OnPromptListener onPromptListener) {
        // The listener is stored here rather than passed to the base dialog, so both buttons
        // report through OnPromptListener.
        super(activity, null);

        setOnPromptListener(onPromptListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initButton();
    }

    public void setOnPromptListener(OnPromptListener onPromptListener) {
        this.mOnPromptListener = onPromptListener;
    }

    private void initButton() {
        View btnConfirm = getConfirmButton();

        // A subclass may return null for either button. That button then gets no click handling.
        if (btnConfirm != null) {
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EditText input = getInput();
                    // A missing input field reports "", never null.
                    String text = (input == null || input.getText() == null) ? "" : input.getText().toString();
                    HaLog.d("BasePrompt onConfirm : " + text);
                    hideKeyboard();
                    if (mOnPromptListener != null) {
                        // The listener runs before dismiss and may already have dismissed the
                        // dialog.
                        mOnPromptListener.onConfirm(BasePrompt.this, text);
                    }

                    if (isShowing()) {
                        dismiss();
                    }
                }
            });
        }

        View btnCancel = getCancelButton();

        if (btnCancel != null) {
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HaLog.d("BasePrompt onCancel");
                    hideKeyboard();
                    if (mOnPromptListener != null) {
                        mOnPromptListener.onCancel(BasePrompt.this);
                    }

                    if (isShowing()) {
                        dismiss();
                    }
                }
            });
        }
    }

    private void hideKeyboard() {
        EditText input = getInput();
        if (input == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
        }
    }

    /**
     * Both callbacks receive this dialog itself. onConfirm gets the input text ("" when empty).
     * Back press or an outside touch calls neither; use the dialog's cancel or dismiss listener.
     */
    public interface OnPromptListener {
        void onConfirm(DialogInterface dialog, String text);
        void onCancel(DialogInterface dialog);
    }
}

/*
 * Builds a text-input dialog: a title, a body, confirm/cancel buttons and a divider laid out as in
 * the confirmation dialog, plus an EditText. BasePrompt obtains the input through getInput and the
 * buttons through getConfirmButton and getCancelButton, together with the listener passed to the
 * constructor. An empty title falls back to the app name, and a nonzero theme color tints the
 * title and the divider.
 */
package com.ha.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ha.HungryAppSdk;
import com.ha.R;
import com.ha.template.BasePrompt;
import com.ha.util.HaUtil;
import com.ha.util.ViewUtil;

import java.lang.ref.WeakReference;

public class Prompt extends BasePrompt {
    private final Button confirmButton;
    private final Button cancelButton;
    /**
     * The editable field whose content BasePrompt reads through getInput.
     */
    private EditText input;

    public Prompt(final Activity activity, String contents, String title, String confirm, String cancel, String hint, final OnPromptListener listener) {
        super(activity, listener);

        // Must come before setContentView, after which window features can no longer be requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.ha_sdk_dialog_prompt);

        // Title
        if (TextUtils.isEmpty(title))
            title = HaUtil.getAppName(getContext());

        final TextView titleText = (TextView) findViewById(R.id.title);
        titleText.setText(ViewUtil.fromHtmlWithImage(activity, title, titleText));

        // Contents
        final TextView mContentsText = (TextView) findViewById(R.id.contents);
        mContentsText.setText(ViewUtil.fromHtmlWithImage(activity, contents, mContentsText));

        // Confirm
        confirmButton = (Button) findViewById(R.id.yes);
        confirmButton.setText(confirm);

        // Cancel
        cancelButton = (Button) findViewById(R.id.no);
        cancelButton.setText(cancel);

        ViewUtil.setClickEffect(new WeakReference<View>(confirmButton));
        ViewUtil.setClickEffect(new WeakReference<View>(cancelButton));

        // Unit 0 is pixels, so the scaled value is applied as a raw pixel size.
        mContentsText.setTextSize(0, ViewUtil.scaleToPx(activity, 32));

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mContentsText.getLayoutParams();
        params.leftMargin = ViewUtil.scaleToPx(activity, 30);
        params.rightMargin = ViewUtil.scaleToPx(activity, 30);
        mContentsText.setLayoutParams(params);

        final View borderLine = (View) findViewById(R.id.divider);
        borderLine.getLayoutParams().height = ViewUtil.scaleToPx(activity, 5);

        if (HungryAppSdk.sThemeColor != 0) {
            titleText.setTextColor(HungryAppSdk.sThemeColor);
            borderLine.setBackgroundColor(HungryAppSdk.sThemeColor);
        }

        // Input
        input = (EditText) findViewById(R.id.input);
        // Only horizontal padding of 30 scaled units is set; the top and bottom padding become
        // zero.
        input.setPadding(ViewUtil.scaleToPx(activity, 30), 0, ViewUtil.scaleToPx(activity, 30), 0);
        // The hint argument becomes the field's initial text rather than a placeholder, so it
        // stays in the value unless the user edits it.
        if(!TextUtils.isEmpty(hint)){
            input.setText(hint);
        }
    }

    @Override
    protected View getConfirmButton() {
        return confirmButton;
    }

    @Override
    protected View getCancelButton() {
        return cancelButton;
    }

    @Override
    protected EditText getInput() {
        return input;
    }
}

package com.ha.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ha.HungryAppSdk;
import com.ha.util.ViewUtil;

/**
 * Spinner with a message and no buttons, built in code (no layout). It can't be cancelled by the
 * user: the caller closes it (HaUtil.dismissAll, or the JS dismissProgress).
 */
public class HaProgressDialog extends Dialog {

    private final TextView mMessageView;

    /**
     * @param message rendered as HTML; null or empty shows the spinner alone
     */
    public HaProgressDialog(Activity activity, String message) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        LinearLayout dialogLayout = new LinearLayout(getContext());
        dialogLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        dialogLayout.setOrientation(LinearLayout.HORIZONTAL);
        dialogLayout.setGravity(Gravity.CENTER_VERTICAL);
        GradientDrawable dialogLayoutBg = new GradientDrawable();
        dialogLayoutBg.setCornerRadius(ViewUtil.scaleToPx(activity, 10));
        dialogLayoutBg.setColor(Color.WHITE);
        dialogLayout.setBackground(dialogLayoutBg);

        int padding = ViewUtil.scaleToPx(activity, 35);
        dialogLayout.setPadding(padding, padding, padding, padding);

        ProgressBar progressBar = new ProgressBar(getContext());
        progressBar.setIndeterminate(true);
        // A theme color of 0 means unset, so the platform color is kept.
        if (HungryAppSdk.sThemeColor != 0) {
            progressBar.setIndeterminateTintList(ColorStateList.valueOf(HungryAppSdk.sThemeColor));
        }
        int size = ViewUtil.scaleToPx(activity, 70);
        dialogLayout.addView(progressBar, new LinearLayout.LayoutParams(size, size));

        mMessageView = new TextView(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The gap between the spinner and the text.
        params.leftMargin = ViewUtil.scaleToPx(activity, 30);
        mMessageView.setLayoutParams(params);
        mMessageView.setTextColor(Color.parseColor("#777777"));
        mMessageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtil.scaleToPx(activity, 28));
        dialogLayout.addView(mMessageView);

        setContentView(dialogLayout);

        setMessage(message);
    }

    /**
     * Null or empty hides the text.
     */
    private void setMessage(String message) {
        if (TextUtils.isEmpty(message)) {
            mMessageView.setText("");
            mMessageView.setVisibility(View.GONE);
        } else {
            mMessageView.setText(ViewUtil.fromHtml(message));
            mMessageView.setVisibility(View.VISIBLE);
        }
    }
}

/*
 * Builds a progress dialog in code: a ProgressWheel beside a message inside a rounded white
 * horizontal row. It has no buttons or listeners, so the code that shows it must call dismiss
 * itself. The static themeColor becomes the wheel's bar colour and is read only in the
 * constructor.
 */
package com.ha.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ha.adbox.sdk.ADBoxAdConfig;
import com.ha.util.ViewUtil;
import com.ha.view.ProgressWheel;

public class HaProgressDialog extends Dialog {
    /**
     * Static, so all HaProgressDialog instances share it, and separate from the same-named fields
     * of the other dialog classes.
     */
    public static int themeColor = ADBoxAdConfig.DEFAULT_COLOR;

    public HaProgressDialog(Context context, String msg) {
        // Defaults to non-cancelable, so neither the back key nor an outside tap closes the
        // dialog.
        this(context, msg, false);
    }

    public HaProgressDialog(final Context context, String msg, boolean cancelable) {
        super(new ContextThemeWrapper(context, android.R.style.Theme_DeviceDefault_Dialog_MinWidth));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Both flags take the same value. With false, the dialog stays until dismiss is called;
        // with true, either a back press or an outside tap cancels it.
        setCanceledOnTouchOutside(cancelable);
        setCancelable(cancelable);

        LinearLayout dialogLayout = new LinearLayout(getContext());
        dialogLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Horizontal layout with vertical centring keeps the wheel and the text in one row,
        // aligned on their centres.
        dialogLayout.setOrientation(LinearLayout.HORIZONTAL);
        dialogLayout.setGravity(Gravity.CENTER_VERTICAL);
        GradientDrawable dialogLayoutBg = new GradientDrawable();         // bg
        dialogLayoutBg.setCornerRadius(ViewUtil.scaleToPx(context, 10));
        dialogLayoutBg.setColor(Color.WHITE);
        dialogLayout.setBackground(dialogLayoutBg);
        {
            ProgressWheel pw = new ProgressWheel(getContext());
            pw.setCircleRadius(ViewUtil.scaleToPx(context, 90));
            pw.setBarWidth(ViewUtil.scaleToPx(context, 8));
            pw.setBarColor(themeColor);
            // The wheel's box is 90 by 90 after scaleToPx, the same value passed as the circle
            // radius. Its left margin of 55 and the text's right margin of 55 give equal outer
            // padding, with 45 between wheel and text.
            LinearLayout.LayoutParams pwparams = new LinearLayout.LayoutParams(ViewUtil.scaleToPx(context, 90), ViewUtil.scaleToPx(context, 90));
            {
                pwparams.topMargin = ViewUtil.scaleToPx(getContext(), 35);
                pwparams.bottomMargin = ViewUtil.scaleToPx(getContext(), 35);
                pwparams.leftMargin = ViewUtil.scaleToPx(getContext(), 55);
                pwparams.rightMargin = ViewUtil.scaleToPx(getContext(), 45);
            }
            pw.setLayoutParams(pwparams);
            dialogLayout.addView(pw);
            TextView msgView = new TextView(getContext());
            {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                {
                    params.topMargin = ViewUtil.scaleToPx(getContext(), 35);
                    params.bottomMargin = ViewUtil.scaleToPx(getContext(), 35);
                    params.rightMargin = ViewUtil.scaleToPx(getContext(), 55);
                }
                msgView.setLayoutParams(params);
                msgView.setTextColor(Color.parseColor("#777777"));
                msgView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtil.scaleToPx(getContext(), 28));
                dialogLayout.addView(msgView);
            }
            setContentView(dialogLayout);
            pw.spin();
            msgView.setText(ViewUtil.fromHtml(msg));
        }
    }

    public static void setThemeColor (int color) {
        themeColor = color;
    }
}

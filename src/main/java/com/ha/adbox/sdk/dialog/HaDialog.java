/*
 * Builds a single-button message dialog in code: a message, a thin grey strip and one full-width
 * button. The constructor lays out the views, makes the dialog the button's click handler and
 * stores the listener. onClick calls that listener and then dismisses. The static themeColor
 * colours the button text and is read only during construction.
 */
package com.ha.adbox.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ha.adbox.sdk.ADBoxAdConfig;
import com.ha.util.ViewUtil;
import com.ha.view.ScalableLayout;

import java.lang.ref.WeakReference;

public class HaDialog extends Dialog implements View.OnClickListener {
    /**
     * Static, so all HaDialog instances share it, and independent of HaConfirm's field of the same
     * name; only dialogs built after setThemeColor pick up a new value.
     */
    public static int themeColor = ADBoxAdConfig.DEFAULT_COLOR;
    public DialogInterface.OnClickListener mOnClickListener;

    public HaDialog(final Context context, String msg, String btnText, DialogInterface.OnClickListener onClickListener) {
        super(new ContextThemeWrapper(context, android.R.style.Theme_DeviceDefault_Dialog_MinWidth));
        // Has to precede setContentView, since window features cannot be requested once content
        // exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves only the rounded white GradientDrawable visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Outside taps cancel the dialog without calling onClick, so mOnClickListener is not
        // invoked then.
        setCanceledOnTouchOutside(true);

        LinearLayout dialogLayout = new LinearLayout(getContext());
        dialogLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        dialogLayout.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable dialogLayoutBg = new GradientDrawable();         // bg
        dialogLayoutBg.setCornerRadius(ViewUtil.scaleToPx(context, 10));
        dialogLayoutBg.setColor(Color.WHITE);
        dialogLayout.setBackground(dialogLayoutBg);
        TextView msgView = new TextView(getContext());
        {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            {
                params.topMargin = ViewUtil.scaleToPx(getContext(), 43);
                params.bottomMargin = ViewUtil.scaleToPx(getContext(), 43);
                params.leftMargin = ViewUtil.scaleToPx(getContext(), 31);
                params.rightMargin = ViewUtil.scaleToPx(getContext(), 31);
            }
            msgView.setLayoutParams(params);
            msgView.setTextColor(Color.parseColor("#222222"));
            msgView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtil.scaleToPx(getContext(), 28));
            dialogLayout.addView(msgView);
        }
        ScalableLayout menuLayout1 = new ScalableLayout(getContext(), 720f, 2f);
        {
            menuLayout1.setBackgroundColor(Color.parseColor("#DDDDDD"));
            dialogLayout.addView(menuLayout1);
        }
        ScalableLayout menuLayout2 = new ScalableLayout(getContext(), 720f, 88f);
        {
            dialogLayout.addView(menuLayout2);
            // 확인 버튼
            Button okBtn = new Button(getContext());
            {
                GradientDrawable okBtnBg = new GradientDrawable();         // bg
                okBtnBg.setColor(Color.WHITE);
                // Radii pairs run top-left, top-right, bottom-right, bottom-left; both bottom
                // pairs are set, so the single button rounds both lower corners to match the
                // dialog's outline.
                okBtnBg.setCornerRadii(new float[]{0, 0, 0, 0,
                        ViewUtil.scaleToPx(getContext(), 10),
                        ViewUtil.scaleToPx(getContext(), 10),
                        ViewUtil.scaleToPx(getContext(), 10),
                        ViewUtil.scaleToPx(getContext(), 10)});
                okBtn.setBackground(okBtnBg);
                okBtn.setIncludeFontPadding(false);
                okBtn.setText(btnText);
                okBtn.setTextColor(themeColor);
                okBtn.setGravity(Gravity.CENTER);
                // Spans the full 720 by 88 of menuLayout2, the same width HaConfirm splits between
                // two buttons and a divider.
                ScalableLayout.LayoutParams params = new ScalableLayout.LayoutParams(0, 0, 720f, 88f);
                params.setScale_TextSize(30);
                menuLayout2.addView(okBtn, params);
            }

            setContentView(dialogLayout);
            okBtn.setOnClickListener(this);
            ViewUtil.setClickEffect(new WeakReference<View>(okBtn));
            msgView.setText(ViewUtil.fromHtml(msg));
            mOnClickListener = onClickListener;
        }
    }

    public static void setThemeColor (int color) {
        themeColor = color;
    }

    @Override
    public void onClick(View v) {
        // No tag check is needed because okBtn is the only view registered here. The listener gets
        // which = 0 and runs before dismiss, while the dialog is still visible.
        if (mOnClickListener != null) mOnClickListener.onClick(HaDialog.this, 0);
        dismiss();
    }

    /**
     * Replaces the callback that onClick reads at click time; passing null leaves the button only
     * dismissing.
     */
    public void setOnClickListener(DialogInterface.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }
}

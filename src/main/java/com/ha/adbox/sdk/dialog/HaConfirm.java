/*
 * Builds a two-button confirmation dialog in code, with no layout resource: a message, a thin grey
 * strip, and a row holding a "yes" and a "no" button. The constructor assembles the views, makes
 * the dialog the click handler for both buttons and stores the two DialogInterface listeners.
 * onClick then routes each click by the button's String tag to one listener and dismisses. The
 * static themeColor is read only while the constructor runs, so setThemeColor must come before
 * construction to affect a dialog.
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

public class HaConfirm extends Dialog implements View.OnClickListener {
    /**
     * Static, so every HaConfirm shares it, and separate from the same-named fields in the other
     * dialog classes; a new value recolours only confirm buttons created afterwards.
     */
    public static int themeColor = ADBoxAdConfig.DEFAULT_COLOR;
    /**
     * Either may be null, in which case the matching button only dismisses the dialog.
     */
    public DialogInterface.OnClickListener mConfirmListener, mCancelListener;

    public HaConfirm(final Context context, String msg, String yesTxt, String noTxt, DialogInterface.OnClickListener confirmListener, DialogInterface.OnClickListener cancelListener) {
        super(new ContextThemeWrapper(context, android.R.style.Theme_DeviceDefault_Dialog_MinWidth));
        // Must run before setContentView, because Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the rounded corners of dialogLayout's
        // GradientDrawable show instead of the theme's rectangular frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // An outside tap cancels the dialog without going through onClick, so neither stored
        // listener runs in that case.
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
            // 긍정티 버튼
            Button yesBtn = new Button(getContext());
            {
                GradientDrawable yesBtnBg = new GradientDrawable();         // bg
                yesBtnBg.setColor(Color.WHITE);
                // GradientDrawable radii are four x/y pairs in the order top-left, top-right,
                // bottom-right, bottom-left; only the last pair is set, so the yes button rounds
                // just its bottom-left corner to follow the dialog's rounded bottom.
                yesBtnBg.setCornerRadii(new float[]{0, 0, 0, 0, 0, 0, ViewUtil.scaleToPx(getContext(), 10), ViewUtil.scaleToPx(getContext(), 10)});
                yesBtn.setBackground(yesBtnBg);
                yesBtn.setIncludeFontPadding(false);
                yesBtn.setText(yesTxt);
                yesBtn.setTextColor(themeColor);
                yesBtn.setGravity(Gravity.CENTER);
                // onClick tells the buttons apart by this tag; changing "yes" here without
                // changing the comparison there would send this button to the cancel listener.
                yesBtn.setTag("yes");
                // Across the 720-wide row the pieces sit side by side: yes at x 0 with width 359,
                // the divider at x 359 with width 2, and no at x 360 with width 360.
                ScalableLayout.LayoutParams params = new ScalableLayout.LayoutParams(0, 0, 359f, 88f);
                params.setScale_TextSize(30);
                menuLayout2.addView(yesBtn, params);
            }
            // 구분선
            View view = new View(getContext());
            view.setBackgroundColor(Color.parseColor("#DDDDDD"));
            menuLayout2.addView(view, 359f, 0f, 2f, 88f);
            // 부티 버튼
            Button noBtn = new Button(getContext());
            {
                GradientDrawable noBtnBg = new GradientDrawable();         // bg
                noBtnBg.setColor(Color.WHITE);
                // Only the third pair is set here, so this button rounds its bottom-right corner,
                // mirroring the yes button.
                noBtnBg.setCornerRadii(new float[]{0, 0, 0, 0, ViewUtil.scaleToPx(getContext(), 10), ViewUtil.scaleToPx(getContext(), 10), 0, 0});
                noBtn.setBackground(noBtnBg);
                noBtn.setIncludeFontPadding(false);
                noBtn.setText(noTxt);
                noBtn.setTextColor(themeColor);
                noBtn.setGravity(Gravity.CENTER);
                noBtn.setTag("no");
                ScalableLayout.LayoutParams params = new ScalableLayout.LayoutParams(360f, 0, 360f, 88f);
                params.setScale_TextSize(30);
                menuLayout2.addView(noBtn, params);
            }

            setContentView(dialogLayout);
            yesBtn.setOnClickListener(this);
            ViewUtil.setClickEffect(new WeakReference<View>(yesBtn));
            noBtn.setOnClickListener(this);
            ViewUtil.setClickEffect(new WeakReference<View>(noBtn));
            msgView.setText(ViewUtil.fromHtml(msg));
            mConfirmListener = confirmListener;
            mCancelListener = cancelListener;
        }
    }

    public static void setThemeColor (int color) {
        themeColor = color;
    }

    @Override
    public void onClick(View v) {
        // Views without a String tag are ignored entirely, with no dismiss. Any String tag other
        // than "yes" (here "no") goes to the cancel listener.
        if (v.getTag() != null && (v.getTag() instanceof String)) {
            if (v.getTag().toString().equals("yes")) {
                // Both listeners receive which = 0, and each runs before dismiss, while the dialog
                // is still showing.
                if (mConfirmListener != null) mConfirmListener.onClick(HaConfirm.this, 0);
            } else {
                if (mCancelListener != null) mCancelListener.onClick(HaConfirm.this, 0);
            }
            dismiss();
        }
    }

    public void setOnConfirmListener (DialogInterface.OnClickListener listener) {
        mConfirmListener = listener;
    }
    /**
     * This overloads Dialog's setOnCancelListener with a click-listener parameter, so it sets only
     * the no button's callback and leaves back-key or outside-tap cancellation untouched.
     */
    public void setOnCancelListener (DialogInterface.OnClickListener listener) {
        mCancelListener = listener;
    }
}

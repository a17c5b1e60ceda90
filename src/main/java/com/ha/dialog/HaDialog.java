/*
 * Builds a single-button notice dialog: a title (the app name when empty), an HTML-capable body,
 * an OK label, scaled body text and divider, and the theme color on the title and divider when one
 * is set. The OK button dismisses the dialog directly. getOkButton exposes the same button to
 * BaseDialog, which received the listener in the constructor.
 */
package com.ha.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ha.HungryAppSdk;
import com.ha.R;
import com.ha.template.BaseDialog;
import com.ha.util.HaUtil;
import com.ha.util.ViewUtil;

import java.lang.ref.WeakReference;

/**
 * 제목, 내용, 확인 버튼 하나로 구성된 알림 다이얼로그
 */
public class HaDialog extends BaseDialog {
    /**
     * Holds the inflated yes button; the constructor parameter with the same name is only its
     * label text.
     */
    private Button ok;

    public HaDialog(Activity activity, String contents, String title, String ok, final OnOkClickListener listener) {
        super(activity, listener);

        setContentView(R.layout.ha_sdk_dialog);

        // Title
        if (TextUtils.isEmpty(title))
            title = HaUtil.getAppName(getContext());

        final TextView titleText = (TextView) findViewById(R.id.title);
            titleText.setText(ViewUtil.fromHtmlWithImage(activity, title, titleText));

        final TextView contentsText = (TextView) findViewById(R.id.contents);
            contentsText.setText(ViewUtil.fromHtmlWithImage(activity, contents, contentsText));

        // Ok
        this.ok = (Button) findViewById(R.id.yes);
            this.ok.setText(ok);
            // Dismissal is handled here; anything else that happens on the tap depends on
            // BaseDialog, which receives this button from getOkButton.
            this.ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HaDialog.this.dismiss();
                }
            });

        ViewUtil.setClickEffect(new WeakReference<View>(this.ok));

        // Size unit 0 means pixels, so the 32 is scaled to pixels before it is applied.
        contentsText.setTextSize(0, ViewUtil.scaleToPx(activity, 32));

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)contentsText.getLayoutParams();
            params.leftMargin = ViewUtil.scaleToPx(activity, 30);
            params.rightMargin = ViewUtil.scaleToPx(activity, 30);
        contentsText.setLayoutParams(params);

        final View borderLine = (View)findViewById(R.id.divider);
            // The divider height is changed in place on its layout params, set before the dialog
            // is laid out.
            borderLine.getLayoutParams().height = ViewUtil.scaleToPx(activity, 5);

        if (HungryAppSdk.sThemeColor != 0) {
            titleText.setTextColor(HungryAppSdk.sThemeColor);
            borderLine.setBackgroundColor(HungryAppSdk.sThemeColor);
        }
    }



    @Override
    protected View getOkButton() {
        return ok;
    }

}

/*
 * Builds a two-button confirmation dialog: it fills in the title, the HTML-capable body text and
 * the button labels, then scales the body text and the divider. The two buttons reach BaseConfirm
 * through getConfirmButton and getCancelButton, along with the listener passed to the constructor.
 * An empty title falls back to the app name, and a nonzero theme color tints the title and the
 * divider.
 */
package com.ha.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ha.HungryAppSdk;
import com.ha.R;
import com.ha.template.BaseConfirm;
import com.ha.util.HaUtil;
import com.ha.util.ViewUtil;

import java.lang.ref.WeakReference;

public class Confirm extends BaseConfirm {
    /**
     * Final and assigned in the constructor, so after construction the getters return the inflated
     * yes and no buttons.
     */
    final Button confirmButton;
    final Button cancelButton;

    public Confirm(Activity activity, String contents, String title, String confirm, String cancel, final OnConfirmListener listener) {
        super(activity, listener);

        // Requested before setContentView, since window features can't be added once the content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.ha_sdk_dialog_confirm);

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

        // Unit 0 is pixels, so the 32 is first converted through scaleToPx and then applied as a
        // raw pixel size.
        mContentsText.setTextSize(0, ViewUtil.scaleToPx(activity, 32));

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mContentsText.getLayoutParams();
            // Both side margins use the same scaled 30 units, which keeps the body text centered
            // between the dialog edges.
            params.leftMargin = ViewUtil.scaleToPx(activity, 30);
            params.rightMargin = ViewUtil.scaleToPx(activity, 30);
        mContentsText.setLayoutParams(params);

        final View borderLine = (View) findViewById(R.id.divider);
            borderLine.getLayoutParams().height = ViewUtil.scaleToPx(activity, 5);

        if (HungryAppSdk.sThemeColor != 0) {
            titleText.setTextColor(HungryAppSdk.sThemeColor);
            borderLine.setBackgroundColor(HungryAppSdk.sThemeColor);
        }
    }

    /**
     * This class sets no click listeners itself; BaseConfirm gets the buttons only through these
     * getters.
     */
    @Override protected View getConfirmButton() { return confirmButton; }
    @Override protected View getCancelButton() { return cancelButton; }
}

/*
 * Shows the intro banners as a stack of dialogs, one per banner loaded for the "intro" placement,
 * skipping any the user asked not to see again. Each banner's "don't show" choice is stored in
 * preferences under "intro" plus its idx, either as a calendar date or as a timestamp that opens a
 * three-hour window. A static list tracks the open dialogs so dismissAll can close them. A static
 * isEnabled flag lets a dismissAll that arrives before any dialog exists cancel the next show or
 * load result once.
 */
package com.ha.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.ha.HungryAppSdk;
import com.ha.R;
import com.ha.util.BannerManager;
import com.ha.util.HaUtil;
import com.ha.util.PreferenceUtil;
import com.ha.util.TextUtil;
import com.ha.util.ViewUtil;
import com.ha.view.ProgressWheel;
import com.ha.view.ScalableLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;

public class IntroBannerDialog extends Dialog {
    private Activity mActivity;
    /**
     * Open dialogs from the latest show; null when none are open, and reset to null once the last
     * one is dismissed.
     */
    private static ArrayList<Dialog> dialogList;
    /**
     * Cleared by dismissAll when nothing is open, and set back to true by the first show call or
     * load callback that sees it cleared, so it suppresses only one display.
     */
    private static boolean isEnabled = true;

    private IntroBannerDialog(final Activity activity, final BannerManager.BannerData data, boolean isFirst, final String today, String close) {
        super(activity);

        mActivity = activity;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (HungryAppSdk.sIsFullScreen)
            HaUtil.applyFullScreen(this);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Only the first dialog dims the screen; later ones stack on top without darkening it
        // further.
        if (!isFirst)
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // Without banner data the dialog dismisses itself and never gets a content view.
        if (data == null) {
            dismiss();
            return;
        }

        setContentView(R.layout.ha_sdk_dialog_intro_banner);

        int color = HungryAppSdk.sThemeColor;

        ImageView banner = (ImageView)findViewById(R.id.banner);
        Button todayBtn = (Button)findViewById(R.id.today);
        if (!TextUtils.isEmpty(today))
            todayBtn.setText(today);

        ShapeDrawable sd = new ShapeDrawable();
        sd.getPaint().setColor(color);
        ViewUtil.setBackgroundDrawable(todayBtn, sd);
        ViewUtil.setClickEffect(new WeakReference<View>(todayBtn));
        // The today button records the suppression before dismissing; in "닫기" mode the record is a
        // timestamp, otherwise today's date.
        todayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dontViewToday(data.idx, !today.equals("닫기"));
                dismiss();
            }
        });

        // "닫기" 모드에서는 버튼 하나만 표시하고 취소할 수 없게 한다
        if (today.equals("닫기")) {
            // The today button is widened to 720 units to fill the row left empty by the hidden
            // close button and divider.
            ScalableLayout.LayoutParams params = (ScalableLayout.LayoutParams)todayBtn.getLayoutParams();
                params.setScale_Width(720);
            todayBtn.setLayoutParams(params);
            Button closeBtn = (Button) findViewById(R.id.close);
            closeBtn.setVisibility(View.GONE);
            findViewById(R.id.divider).setVisibility(View.GONE);
            setCancelable(false);

        } else {
            // Here the close button only dismisses and records nothing, so the banner appears
            // again on the next show.
            Button closeBtn = (Button)findViewById(R.id.close);
                if (!TextUtils.isEmpty(close))
                    closeBtn.setText(close);

            sd = new ShapeDrawable();
                sd.getPaint().setColor(color);
            ViewUtil.setBackgroundDrawable(closeBtn, sd);
            ViewUtil.setClickEffect(new WeakReference<View>(closeBtn));
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }

        // The banner image loads asynchronously, and the progress view is passed along for the
        // loader to use while it arrives.
        BannerManager.setImageViewByBannerData(new WeakReference<ImageView>(banner), data, "intro", new WeakReference<View>(findViewById(R.id.progress)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Looked up here, once the content exists; a theme color of 0 keeps the wheel's layout
        // color.
        final ProgressWheel wheel = findViewById(R.id.wheel);
        if (HungryAppSdk.sThemeColor != 0)
            wheel.setBarColor(HungryAppSdk.sThemeColor);
    }

    /**
     * Returns true while a stored suppression is in effect; an empty idx or no stored value means
     * the banner shows.
     */
    private static boolean isDontViewToday(final Context context, String idx, boolean fullTime) {
        if (TextUtils.isEmpty(idx))
            return false;

        String text = PreferenceUtil.with(context).get("intro" + idx);
        if (TextUtils.isEmpty(text))
            return false;

        if (fullTime) {
            // Day mode matches only while the stored date equals today's date in yyyy-MM-dd, so it
            // lapses at the next calendar day.
            return TextUtil.toString(new Date(System.currentTimeMillis()), "yyyy-MM-dd").equals(text);
        } else {
            long currentTime = System.currentTimeMillis();
            // Timed mode adds three hours (10,800,000 ms) to the stored time, so a stored
            // 1,000,000 hides the banner until now reaches 11,800,000. A value that fails to parse
            // leaves only the three hours, which is far below the current time, so the banner
            // shows.
            long loggedTime = 3 * 60 * 60 * 1000;
            try { loggedTime += Long.valueOf(text); } catch(Exception e) { }

            return loggedTime >= currentTime;
        }
    }

    private void dontViewToday(String idx, boolean fullTime) {
        if (fullTime) {
            PreferenceUtil.with(mActivity).put("intro" + idx, TextUtil.toString(new Date(System.currentTimeMillis()), "yyyy-MM-dd"));
        } else {
            PreferenceUtil.with(mActivity).put("intro" + idx, "" + System.currentTimeMillis());
        }
    }

    /**
     * Passes empty labels, so the layout's button texts stay and the today button hides a banner
     * until the next calendar day.
     */
    public static void show(Activity activity) {
        show(activity, "", "");
    }

    public static void show(final Activity activity, final String today, final String close) {
        if (!isEnabled) {
            isEnabled = true;
            return;
        }

        BannerManager.loadBannerList(activity, "intro", new BannerManager.OnLoadBannerCompleteListener() {
            @Override
            public void onLoadBannerCompleted(BannerManager.BannerViewData data, String option) {
                // 로딩 중에 dismissAll() 이 호출되었으면 표시하지 않고 넘어간다
                if (!isEnabled) {
                    isEnabled = true;
                    return;
                }

                if (data == null)
                    return;

                if (TextUtils.isEmpty(data.bannerJson))
                    return;

                // A null or empty parse result shows nothing and leaves dialogList unchanged.
                ArrayList<BannerManager.BannerData> arrBanner = BannerManager.BannerData.listOf(data.bannerJson);
                if (arrBanner == null || arrBanner.isEmpty())
                    return;

                // Replaced on each successful load, so dismissAll no longer tracks dialogs from an
                // earlier show.
                dialogList = new ArrayList<>();

                boolean isFirst = true;
                for (int i = 0; i < arrBanner.size(); ++i) {
                    final BannerManager.BannerData bannerData = arrBanner.get(i);

                    // The suppression mode chosen here must match the one dontViewToday used when
                    // recording, which both derive from whether the label is "닫기".
                    if (IntroBannerDialog.isDontViewToday(activity, bannerData.idx, !today.equals("닫기")))
                        continue;

                    Dialog dialog = new IntroBannerDialog(activity, bannerData, isFirst, today, close);
                    // Removes the dialog from tracking when it is dismissed and drops the list
                    // once it empties, which is how dismissAll later tells that nothing is open.
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (dialogList == null)
                                return;

                            dialogList.remove(dialog);

                            if (dialogList.isEmpty()) {
                                dialogList.clear();
                                dialogList = null;
                            }
                        }
                    });
                    dialog.show();
                    dialogList.add(dialog);

                    if (isFirst) isFirst = false;
                }
            }
        });
    }

    /**
     * With nothing open, clears isEnabled so a show whose load is still running, or the next call
     * to show, is skipped once.
     */
    public static void dismissAll() {
        if (dialogList == null) {
            isEnabled = false;
            return;
        }

        // Dismisses only the dialogs still showing, and removes every entry from the front until
        // the list is empty.
        while (dialogList.size() > 0) {
            Dialog dialog = dialogList.get(0);
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();

            dialogList.remove(0);
        }

        dialogList.clear();
        dialogList = null;
    }
}

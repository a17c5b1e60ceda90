/*
 * Shows the app-exit dialog: a banner for the "close" placement, a message and a row of buttons
 * whose look and actions come from configuration that loadCloseDialogData fetched earlier into a
 * static field shared by every instance. show builds a new dialog on each call, and init reads
 * that field once. If the fetch hasn't finished yet, the dialog falls back to the layout's
 * built-in yes/no buttons and text. clear drops the stored configuration so the next
 * loadCloseDialogData call fetches again. The exit actions tear the SDK down through
 * HungryAppSdk.onDestroy and then finish the host activity.
 */
package com.ha.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.ha.HungryAppSdk;
import com.ha.R;
import com.ha.server.HaServer;
import com.ha.template.BaseDialog;
import com.ha.util.BannerManager;
import com.ha.util.HaUtil;
import com.ha.util.ViewUtil;
import com.ha.view.ProgressWheel;
import com.ha.view.ScalableLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 종료 다이얼로그
 */
public class CloseDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Written from a background thread by loadCloseDialogData and read on the UI thread by init;
     * null means there is no usable configuration and selects the default buttons.
     */
    private static CloseDialogData mCloseDialogData;
    private AsyncTask bannerLoadingTask;
    private Runnable bannerLoadingRunnable;


    /**
     * Private so dialogs are only made through show; the content view must be set before init,
     * because init looks up views in the inflated layout.
     */
    private CloseDialog(final Activity activity) {
        super(activity);

        setContentView(R.layout.ha_sdk_dialog_close);

        init();

        final ProgressWheel wheel = findViewById(R.id.wheel);
            // A theme color of 0 means none was set, so the wheel keeps its layout color.
            if (HungryAppSdk.sThemeColor != 0)
                wheel.setBarColor(HungryAppSdk.sThemeColor);

        ImageView banner = (ImageView)findViewById(R.id.banner);
        final View progress = findViewById(R.id.progress);
        // Weak references let the banner loader work on the views without keeping them alive after
        // the dialog goes away.
        BannerManager.showSingleBannerRunnable("close", new WeakReference<>(banner), new WeakReference<>(progress));
    }

    /**
     * Adjusts the layout for landscape, then applies the message and custom buttons, falling back
     * to initDefault when there is no configuration or no buttons.
     */
    private void init() {
        // In landscape the root is widened by 1.4 and the 640-wide center block is recentered; for
        // example, a root scale width of 720 becomes 1008 and the block moves to x = (1008 - 640)
        // / 2 = 184.
        if (ViewUtil.getScreenWidth(getContext()) > ViewUtil.getScreenHeight(getContext())) {
            ViewGroup content = findViewById(R.id.rootView);
            ScalableLayout root = (ScalableLayout) content.getChildAt(0);
            root.setScaleWidth(root.getScaleWidth() * 1.4f);
            ScalableLayout centerLayout = (ScalableLayout) root.getChildAt(0);
            root.moveChildView(centerLayout, (root.getScaleWidth() - 640) / 2, 0);
        }

        if (mCloseDialogData == null) {
            initDefault();
            return;
        }

        // An empty message keeps the layout's own text; a set message also switches the font to
        // the default typeface.
        if (!TextUtils.isEmpty(mCloseDialogData.msg)) {
            TextView msg = (TextView)findViewById(R.id.msg);
            msg.setTypeface(Typeface.DEFAULT);
            msg.setText(ViewUtil.fromHtmlWithImage(getContext(), mCloseDialogData.msg, msg));
        }

        // The message has already been applied by this point, so a configuration with text but no
        // buttons still shows that text beside the default yes/no buttons.
        if (mCloseDialogData.button == null || mCloseDialogData.button.size() == 0) {
            initDefault();
            return;
        }

        ScalableLayout buttonContainer = findViewById(R.id.buttonContainer);
        // The layout's default buttons are removed and replaced by one generated button per
        // configured entry.
        buttonContainer.removeAllViews();

        final float buttonGap = 10;
        // Splits the container width evenly after the 10-unit gaps: with a width of 600 and 3
        // buttons, each is (600 - 20) / 3 ≈ 193.3 wide, placed at x = 0, 203.3 and 406.7.
        float btnWidth = (buttonContainer.getScaleWidth() - (mCloseDialogData.button.size() - 1) * buttonGap) / mCloseDialogData.button.size();
        for (int i = 0; i < mCloseDialogData.button.size(); ++i) {
            final CloseDialogData.ButtonData buttonData = mCloseDialogData.button.get(i);
            final Button button = new Button(getContext());

            buttonContainer.addView(button, i * btnWidth + i * buttonGap, 0, btnWidth, buttonContainer.getScaleHeight());
            buttonContainer.setScale_TextSize(button, 26);

            button.setPadding(0, 0, 0, 0);
            button.setTextColor(Color.parseColor("#222222"));
            button.setAllCaps(false);
            // Without a background URL the button turns white at once; otherwise the drawable
            // loads asynchronously and the click effect is attached only after it arrives, on top
            // of the loaded background.
            if (TextUtils.isEmpty(buttonData.background)) {
                button.setBackgroundResource(R.drawable.ha_sdk_white);
                ViewUtil.setClickEffect(new WeakReference<View>(button));

            } else {
                ViewUtil.loadDrawable(getContext(), buttonData.background, new ViewUtil.OnLoadedDrawableListener() {
                    @Override
                    public void onLoadedDrawable(Drawable drawable) {
                        ViewUtil.setBackgroundDrawable(button, drawable);
                        ViewUtil.setClickEffect(new WeakReference<View>(button));
                    }
                });
            }

            if (!TextUtils.isEmpty(buttonData.text)) {
                button.setText(ViewUtil.fromHtmlWithImage(getContext(), buttonData.text, button));
            }

            View.OnClickListener onClickListener = null;
            // An action value other than the three constants, or a link action with an empty url,
            // leaves the button with no click listener, so tapping it does nothing.
            switch (buttonData.action) {
                case CloseDialogData.ButtonData.ACTION_NO:
                    onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CloseDialog.this.dismiss();
                        }
                    };
                    break;

                case CloseDialogData.ButtonData.ACTION_OK:
                    onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CloseDialog.this.dismiss();
                            HungryAppSdk.onDestroy();

                            // When the activity sits inside a parent activity, it is sent to the
                            // back, marked cancelled and finished alone; otherwise finishAffinity
                            // closes it together with the activities below it in the task that
                            // share its affinity.
                            if (CloseDialog.this.getActivity().getParent() != null) {
                                CloseDialog.this.getActivity().moveTaskToBack(true);
                                CloseDialog.this.getActivity().setResult(Activity.RESULT_CANCELED);
                                CloseDialog.this.getActivity().finish();

                            } else {
                                CloseDialog.this.getActivity().finishAffinity();
                            }
                        }
                    };
                    break;

                case CloseDialogData.ButtonData.ACTION_LINK:
                    if (!TextUtils.isEmpty(buttonData.url)) {
                        onClickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                HaUtil.open(CloseDialog.this.getContext(), buttonData.url);
                            }
                        };
                    }
                    break;
            }

            if (onClickListener != null)
                button.setOnClickListener(onClickListener);
        }
    }

    /**
     * Wires the layout's own yes/no buttons to this class's onClick; used whenever the
     * configuration supplies no buttons.
     */
    private void initDefault() {
        final View ok = findViewById(R.id.yes);
            ok.setOnClickListener(this);
            ViewUtil.setClickEffect(new WeakReference<View>(ok));

        final View no = findViewById(R.id.no);
            no.setOnClickListener(this);
            ViewUtil.setClickEffect(new WeakReference<View>(no));
    }

    /**
     * Used only by the default buttons. Any tap dismisses the dialog. "yes" also shuts the SDK
     * down and finishes the affinity; if the activity has a parent it also sets result 0 first.
     */
    @Override
    public void onClick(View v) {
        CloseDialog.this.dismiss();

        if (v.getId() == R.id.yes) {
            HungryAppSdk.onDestroy();

            if (getActivity().getParent() != null) {
                getActivity().setResult(Activity.RESULT_CANCELED);
                ActivityCompat.finishAffinity(getActivity());

            } else {
                ActivityCompat.finishAffinity(getActivity());
            }
        }
    }

    /**
     * No button is handed to BaseDialog; every click is wired in init or initDefault instead.
     */
    @Override protected View getOkButton() { return null; }

    /**
     * Each call builds a fresh dialog, so it reflects whatever configuration is stored at that
     * moment.
     */
    public static void show(final Activity activity) {
        CloseDialog d = new CloseDialog(activity);

            d.show();
    }

    /**
     * 서버에서 종료 다이얼로그 설정을 받아 Static 파라미터에 넣어 둔다<br>
     * 이후 CloseDialog.show(Activity); 를 호출하면 받아 둔 설정으로 다이얼로그가 구성된다
     */
    public static void loadCloseDialogData(final Context context) {
        // A configuration already loaded is kept; call clear first to force a new fetch.
        if (mCloseDialogData != null)
            return;

        HaUtil.parallelExecuteAsyncTask(new Runnable() {
            @Override
            public void run() {
                HaServer server = new HaServer(context);
                // The server call and the parsing run off the UI thread; a failed fetch or an
                // unparsable reply gives null and leaves the field untouched, so the defaults stay
                // in use.
                CloseDialogData closeDialogData = CloseDialogData.getCloseDialogDataByJsonStr(server.getCloseDialogConfig());

                if (closeDialogData != null)
                    mCloseDialogData = closeDialogData;
            }
        });
    }

    public static void clear() {
        mCloseDialogData = null;
    }

    @Override
    protected void onStop() {
        // A banner task still held here is cancelled, with interruption allowed, before the dialog
        // stops.
        if (bannerLoadingTask != null) {
            bannerLoadingTask.cancel(true);
        }
        super.onStop();
    }

    //================================================================
    // Static Class
    //================================================================
    public static class CloseDialogData {
        public String msg;
        public ArrayList<ButtonData> button;

        public static class ButtonData {
            /**
             * Values of the "action" field: 0 only dismisses, 1 shuts down and exits, 2 opens url.
             */
            public static final int ACTION_NO = 0;
            public static final int ACTION_OK = 1;
            public static final int ACTION_LINK = 2;

            String text;
            int action;
            String background;
            String url;
        }

        /**
         * Returns null for an empty string or one that is not a JSON object. Example:
         * {"msg":"Bye?","button":[{"text":"No"},{"text":"Yes","action":1}]} gives two buttons, and
         * the first defaults to action 0.
         */
        public static CloseDialogData getCloseDialogDataByJsonStr(final String jsonInValidSourceStr) {
            if (TextUtils.isEmpty(jsonInValidSourceStr))
                return null;

            CloseDialogData closeDialogData = new CloseDialogData();

            JSONObject obj = null;
            try { obj = new JSONObject(jsonInValidSourceStr); }
                catch (JSONException e) { e.printStackTrace(); }

            if (obj == null)
                return null;

            closeDialogData.msg = obj.optString("msg");
            JSONArray arrButton = obj.optJSONArray("button");
            if (arrButton != null) {
                closeDialogData.button = new ArrayList<>();
                for (int i = 0; i < arrButton.length(); ++i) {
                    JSONObject objButton = null;
                    // Array elements that are not objects are skipped instead of failing the whole
                    // parse, so the button list can be shorter than the array.
                    try { objButton = arrButton.getJSONObject(i); }
                        catch (JSONException e) { e.printStackTrace(); }
                    if (objButton == null)
                        continue;

                    ButtonData buttonData = new ButtonData();
                        // Missing fields default to empty strings and action 0, which turns an
                        // unspecified button into a plain dismiss button.
                        buttonData.text = objButton.optString("text", "");
                        buttonData.action = objButton.optInt("action", 0);
                        buttonData.background = objButton.optString("background", "");
                        buttonData.url = objButton.optString("url", "");

                    closeDialogData.button.add(buttonData);
                }
            }

            return closeDialogData;
        }
    }
}

/*
 * Builds a white error screen with a greyscale copy of the app's launcher icon above a bold main
 * message and a lighter hint line. Each child is placed in a ScalableLayout by explicit position
 * and size within the 720-by-210 space it is created with. setSubText later replaces the hint and
 * changes that space's height.
 */
package com.ha.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class HaWebErrorView extends RelativeLayout {
    private final static int ICON_HEIGHT = 120;
    private final static int ICON_MARGIN = 20;
    private final static int MAIN_TEXT_HEIGHT = 70;
    private final static int MAIN_TEXT_MARGIN = 5;
    private final static int SUB_TEXT_HEIGHT = 50;

    private ImageView icon;
    private TextView mainText;
    private TextView subText;
    private ScalableLayout sl;


    public HaWebErrorView(Context context) {
        super(context);
        initView();
    }

    public HaWebErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView(){
        setBackgroundColor(Color.parseColor("#FFFFFF"));

        sl = new ScalableLayout(getContext(), 720, 210);
        LayoutParams slLp = new LayoutParams(LayoutParams.MATCH_PARENT,  LayoutParams.MATCH_PARENT);
        slLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        sl.setLayoutParams(slLp);

        this.addView(sl);


        icon = new ImageView(getContext());
        icon.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,  LayoutParams.MATCH_PARENT));
        // If the icon lookup throws, icon becomes null and the screen is built without it.
        try {
            icon.setImageDrawable(getContext().getPackageManager().getApplicationIcon(getContext().getPackageName()));
        } catch (Exception ex) {
            icon = null;
        }
        // Top offset of the text rows: 140 (120 icon plus 20 margin) with an icon, 0 without.
        float y = 0;
        if(icon != null) {
            ColorMatrix matrix = new ColorMatrix();
            // Saturation 0 turns the icon greyscale.
            matrix.setSaturation(0);

            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
            icon.setColorFilter(filter);
            // An x of 300 with width 120 centers the icon across the 720-wide space (300 + 120 +
            // 300).
            sl.addView(icon, 300, 0, ICON_HEIGHT, ICON_HEIGHT);
            y += ICON_HEIGHT+ICON_MARGIN;
        } else {
            // Without an icon, only the 70-high main text row is given room.
            sl.setScaleHeight(MAIN_TEXT_HEIGHT);
        }

        mainText = new TextView(getContext());
        mainText.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,  LayoutParams.MATCH_PARENT));
        mainText.setText("페이지를 표시할 수 없습니다.");
        mainText.setTextColor(Color.parseColor("#666666"));
        mainText.setGravity(Gravity.CENTER);
        mainText.setTypeface(null, Typeface.BOLD);
        sl.addView(mainText, 0, y, 720, MAIN_TEXT_HEIGHT);
        sl.setScale_TextSize(mainText, 46);


        subText = new TextView(getContext());
        subText.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,  LayoutParams.MATCH_PARENT));
        subText.setText("페이지를 당겨서 새로고침해주세요.");
        subText.setTextColor(Color.parseColor("#999999"));
        subText.setGravity(Gravity.CENTER);
        // The hint sits 5 below the main text, at 215 with an icon or 75 without.
        sl.addView(subText, 0, y+MAIN_TEXT_HEIGHT+MAIN_TEXT_MARGIN, 720, SUB_TEXT_HEIGHT);
        sl.setScale_TextSize(subText, 26);
    }

    /**
     * An empty or null value keeps the current hint and sets the height to 210. Otherwise the
     * value replaces the hint and the height becomes 265.
     */
    public void setSubText(String url){
        if(TextUtils.isEmpty(url)){
            sl.setScaleHeight(210);
        } else {
            sl.setScaleHeight(265);
            subText.setText(url);
        }
    }
}

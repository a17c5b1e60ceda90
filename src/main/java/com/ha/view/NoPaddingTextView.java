/*
 * A TextView that sizes and draws its text from the glyphs' tight bounding box instead of the
 * font's line metrics, dropping the usual surrounding padding. calculateTextParams fills the
 * shared mBounds; onMeasure and onDraw call it first, then read it.
 */
package com.ha.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

import com.ha.util.ViewUtil;

public class NoPaddingTextView extends TextView {
    private final Paint mPaint = new Paint();
    private final Rect mBounds = new Rect();
    private float desntiy;
	
    public NoPaddingTextView(Context context) {
        super(context);
        initDensity(context);
    }

    public NoPaddingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDensity(context);
    }

    public NoPaddingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDensity(context);
    }

    private void initDensity(Context context){
        desntiy = ViewUtil.getDensity(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final String text = calculateTextParams();
        final int left = mBounds.left;
        final int bottom = mBounds.bottom;
        // After the shift, mBounds.bottom is the box height, so the baseline lands at -top. For
        // example, top -30 and bottom 8 give height 38 and baseline 30, putting the glyph top at
        // 0.
        mBounds.offset(-mBounds.left, -mBounds.top);
        mPaint.setAntiAlias(true);
        mPaint.setColor(getCurrentTextColor());
        canvas.drawText(text, -left, mBounds.bottom - bottom, mPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        calculateTextParams();
        int w = mBounds.width();
        // The height counts only the part above the baseline. Both sides add ceil(density × 1.5),
        // which is 3 pixels at density 2.
        int h = -mBounds.top;
        setMeasuredDimension(w + (int)Math.ceil(desntiy * 1.5), h + (int)Math.ceil(desntiy * 1.5));
    }

    private String calculateTextParams() {
        final String text = getText().toString();
        final int textLength = text.length();
        mPaint.setTextSize(getTextSize());
        mPaint.getTextBounds(text, 0, textLength, mBounds);
        return text;
    }
}

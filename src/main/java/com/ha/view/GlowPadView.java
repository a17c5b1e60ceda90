package com.ha.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Lock screen slider. The user grabs the handle and drags it onto one of the targets placed on a
 * ring around the handle's start point. A target is its drawable, or a plain circle without one,
 * with an optional text line below it.
 * Targets run from the left side of the ring over the top to the right side. When the handle may
 * also move down, they go round the whole ring.
 */
public class GlowPadView extends View {
    private static final int MAX_TARGETS = 8;
    private static final int RETURN_DURATION = 200;

    public interface OnTriggerListener {
        void onGrabbed(View v, int handle);

        void onReleased(View v, int handle);

        void onTrigger(View v, int target);

        /** handle is 1 while grabbed and 0 after release. */
        void onGrabbedStateChange(View v, int handle);

        void onFinishFinalAnimation();
    }

    private final Drawable[] targetDrawables = new Drawable[MAX_TARGETS];
    private final String[] targetTexts = new String[MAX_TARGETS];
    private final boolean[] alwaysVisible = new boolean[MAX_TARGETS];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF handleRect = new RectF();

    private OnTriggerListener listener;
    private int targetCount = 3;
    private boolean bottomMoveable = true;
    private float handleY = 0.5f;
    private int outerRadius;
    private int handleWidth;
    private int handleHeight;
    private int targetRingSize;
    private int textMargin;

    private boolean grabbed;
    private float downX;
    private float downY;
    // Handle position relative to its start point
    private float offsetX;
    private float offsetY;
    private int activeTarget = -1;
    private ValueAnimator returnAnimator;

    public GlowPadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        outerRadius = (int) (120 * density);
        handleWidth = handleHeight = (int) (70 * density);
        targetRingSize = (int) (40 * density);
        textMargin = (int) (4 * density);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        textPaint.setShadowLayer(2 * density, 0, density, 0x80000000);
    }

    public void setOnTriggerListener(OnTriggerListener listener) {
        this.listener = listener;
    }

    /** With false, the handle cannot move below its start point. */
    public void setBottomMoveable(boolean bottomMoveable) {
        this.bottomMoveable = bottomMoveable;
        postInvalidate();
    }

    public void setEnableTargetCount(int count) {
        targetCount = Math.max(0, Math.min(MAX_TARGETS, count));
        postInvalidate();
    }

    /** Other targets show only while the handle is grabbed. */
    public void setAlwaysVisibleTarget(int index, boolean visible) {
        if (index < 0 || index >= MAX_TARGETS) return;
        alwaysVisible[index] = visible;
        postInvalidate();
    }

    /** The handle centre as a fraction of the view height. */
    public void setHandleY(float ratio) {
        handleY = ratio;
        postInvalidate();
    }

    public void setTargetText(int index, String text) {
        if (index < 0 || index >= MAX_TARGETS) return;
        targetTexts[index] = text;
        postInvalidate();
    }

    /** resId 0 removes the drawable and a circle is drawn instead. */
    public void setTargetDrawable(int index, int resId) {
        if (index < 0 || index >= MAX_TARGETS) return;
        targetDrawables[index] = resId == 0 ? null : getContext().getDrawable(resId);
        postInvalidate();
    }

    /** Distance in pixels from the handle's start point to the target centres. */
    public void setOuterRadius(int px) {
        outerRadius = px;
        postInvalidate();
    }

    public void setHandleSize(int width, int height) {
        handleWidth = width;
        handleHeight = height;
        postInvalidate();
    }

    /** Target diameter in pixels. */
    public void setTargetRingSize(int px) {
        targetRingSize = px;
        postInvalidate();
    }

    public void setTargetTextSize(int px) {
        textPaint.setTextSize(px);
        postInvalidate();
    }

    /** Gap in pixels between a target and its text. */
    public void setTargetTextMargin(int px) {
        textMargin = px;
        postInvalidate();
    }

    private float centerX() {
        return getWidth() / 2f;
    }

    private float centerY() {
        return getHeight() * handleY;
    }

    private double targetAngle(int index) {
        if (bottomMoveable) return Math.PI - index * 2 * Math.PI / Math.max(1, targetCount);
        if (targetCount <= 1) return Math.PI / 2;
        return Math.PI - index * Math.PI / (targetCount - 1);
    }

    private float targetX(int index) {
        return centerX() + (float) (outerRadius * Math.cos(targetAngle(index)));
    }

    private float targetY(int index) {
        return centerY() - (float) (outerRadius * Math.sin(targetAngle(index)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = centerX();
        float cy = centerY();
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);

        if (grabbed) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(0x40FFFFFF);
            canvas.drawCircle(cx, cy, outerRadius, paint);
        }
        for (int i = 0; i < targetCount; i++) {
            if (grabbed || alwaysVisible[i]) drawTarget(canvas, i);
        }

        float hx = cx + offsetX;
        float hy = cy + offsetY;
        handleRect.set(hx - handleWidth / 2f, hy - handleHeight / 2f, hx + handleWidth / 2f, hy + handleHeight / 2f);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(grabbed ? 0x66FFFFFF : 0x33FFFFFF);
        canvas.drawOval(handleRect, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        canvas.drawOval(handleRect, paint);
    }

    private void drawTarget(Canvas canvas, int index) {
        float x = targetX(index);
        float y = targetY(index);
        float r = targetRingSize / 2f;
        if (index == activeTarget) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(0x66FFFFFF);
            canvas.drawCircle(x, y, r * 1.2f, paint);
        }
        Drawable d = targetDrawables[index];
        if (d != null) {
            d.setBounds((int) (x - r), (int) (y - r), (int) (x + r), (int) (y + r));
            d.draw(canvas);
        } else {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.WHITE);
            canvas.drawCircle(x, y, r, paint);
        }
        String text = targetTexts[index];
        if (!TextUtils.isEmpty(text)) {
            // The text's top edge sits textMargin below the target.
            canvas.drawText(text, x, y + r + textMargin - textPaint.ascent(), textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // Touches are ignored while the handle is still returning.
                if (returnAnimator != null) return false;
                float dx = event.getX() - centerX();
                float dy = event.getY() - centerY();
                if (Math.hypot(dx, dy) > Math.max(handleWidth, handleHeight) / 2f) return false;
                grabbed = true;
                downX = event.getX();
                downY = event.getY();
                offsetX = offsetY = 0;
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onGrabbed(this, 0);
                    listener.onGrabbedStateChange(this, 1);
                }
                invalidate();
                return true;
            }
            case MotionEvent.ACTION_MOVE:
                if (!grabbed) return false;
                moveHandle(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
                if (!grabbed) return false;
                moveHandle(event.getX(), event.getY());
                release(activeTarget);
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (!grabbed) return false;
                release(-1);
                return true;
        }
        return grabbed;
    }

    /** Follows the finger, kept inside the ring and, if so set, above the start point. */
    private void moveHandle(float x, float y) {
        float dx = x - downX;
        float dy = y - downY;
        if (!bottomMoveable && dy > 0) dy = 0;
        float dist = (float) Math.hypot(dx, dy);
        if (dist > outerRadius && dist > 0) {
            dx *= outerRadius / dist;
            dy *= outerRadius / dist;
        }
        offsetX = dx;
        offsetY = dy;

        // The nearest target within one ring size of the handle centre becomes active.
        activeTarget = -1;
        float best = targetRingSize;
        float hx = centerX() + dx;
        float hy = centerY() + dy;
        for (int i = 0; i < targetCount; i++) {
            float d = (float) Math.hypot(targetX(i) - hx, targetY(i) - hy);
            if (d <= best) {
                best = d;
                activeTarget = i;
            }
        }
        invalidate();
    }

    /** target -1 releases without a trigger and animates the handle back. */
    private void release(int target) {
        grabbed = false;
        activeTarget = -1;
        if (target >= 0) {
            offsetX = offsetY = 0;
            invalidate();
            if (listener != null) {
                listener.onTrigger(this, target);
                listener.onGrabbedStateChange(this, 0);
                listener.onReleased(this, 0);
                listener.onFinishFinalAnimation();
            }
            return;
        }
        if (listener != null) {
            listener.onGrabbedStateChange(this, 0);
            listener.onReleased(this, 0);
        }
        final float startX = offsetX;
        final float startY = offsetY;
        returnAnimator = ValueAnimator.ofFloat(1f, 0f);
        returnAnimator.setDuration(RETURN_DURATION);
        returnAnimator.addUpdateListener(animation -> {
            float f = (Float) animation.getAnimatedValue();
            offsetX = startX * f;
            offsetY = startY * f;
            invalidate();
        });
        returnAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                returnAnimator = null;
                offsetX = offsetY = 0;
                invalidate();
                if (listener != null) listener.onFinishFinalAnimation();
            }
        });
        returnAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (returnAnimator != null) returnAnimator.end();
    }
}

package com.ha.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ha.adapter.InfinitePagerAdapter;

import java.lang.reflect.Field;

/**
 * ViewPager that pages vertically. Touch events reach the horizontal pager with X and Y swapped,
 * and every page is moved from its horizontal slot to the matching vertical one before the
 * caller's PageTransformer runs.
 * In infinite mode the adapter is wrapped in an InfinitePagerAdapter and the pager starts in the
 * middle, so positions run past the adapter count. Listeners get the adapter position as
 * realPosition.
 */
public class VerticalViewPager extends ViewPager {
    public interface OnPageChangeListener {
        /** realPosition is position folded into the adapter's range. */
        void onPageSelected(int position, int realPosition);

        void onPageScrolled(int position, int realPosition, float offset, int offsetPixels);

        void onPageScrollStateChanged(int state);
    }

    private final Matrix swapMatrix = new Matrix();
    private OnPageChangeListener listener;
    private PagerAdapter userAdapter;
    private boolean infinite;
    private MinDurationScroller scroller;

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Edge glows would be drawn on the left and right sides.
        setOverScrollMode(OVER_SCROLL_NEVER);
        setPageTransformer(false, null);
        addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                if (listener != null) listener.onPageScrolled(position, realPosition(position), offset, offsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                if (listener != null) listener.onPageSelected(position, realPosition(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (listener != null) listener.onPageScrollStateChanged(state);
            }
        });
        // ViewPager has no duration setting, so its private Scroller is replaced.
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            MinDurationScroller s = new MinDurationScroller(getContext());
            field.set(this, s);
            scroller = s;
        } catch (Exception e) {
            scroller = null;
        }
    }

    /** Every page scroll, by touch or by setCurrentItem, lasts at least this long. */
    public void setMinScrollDuration(int ms) {
        if (scroller != null) scroller.minDuration = ms;
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    /** Applies to the next setAdapter, or at once to the current adapter. */
    public void setInfinite(boolean infinite) {
        if (this.infinite == infinite) return;
        this.infinite = infinite;
        if (userAdapter != null) setAdapter(userAdapter);
    }

    /** An InfinitePagerAdapter is taken as it is; in infinite mode others are wrapped in one. */
    @Override
    public void setAdapter(PagerAdapter adapter) {
        userAdapter = adapter;
        PagerAdapter paged = infinite && adapter != null && !(adapter instanceof InfinitePagerAdapter)
                ? new InfinitePagerAdapter(adapter) : adapter;
        super.setAdapter(paged);
        if (paged instanceof InfinitePagerAdapter) {
            super.setCurrentItem(((InfinitePagerAdapter) paged).getStartPosition(), false);
        }
    }

    /** Returns the adapter given to setAdapter. */
    @Override
    public PagerAdapter getAdapter() {
        return userAdapter;
    }

    @Override
    public void setPageTransformer(boolean reverseDrawingOrder, final PageTransformer transformer, int pageLayerType) {
        super.setPageTransformer(reverseDrawingOrder, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Cancels the horizontal slot and places the page above or below instead.
                page.setTranslationX(page.getWidth() * -position);
                page.setTranslationY(page.getHeight() * position);
                if (transformer != null) transformer.transformPage(page, position);
            }
        }, pageLayerType);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return super.canScrollHorizontally(direction);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        MotionEvent swapped = swapXY(ev);
        boolean intercepted = super.onInterceptTouchEvent(swapped);
        swapped.recycle();
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        MotionEvent swapped = swapXY(ev);
        boolean handled = super.onTouchEvent(swapped);
        swapped.recycle();
        return handled;
    }

    /** Copy of the event with X and Y exchanged, scaled to the view's width and height. */
    private MotionEvent swapXY(MotionEvent ev) {
        MotionEvent copy = MotionEvent.obtain(ev);
        float w = getWidth();
        float h = getHeight();
        if (w > 0 && h > 0) {
            swapMatrix.setValues(new float[]{0, w / h, 0, h / w, 0, 0, 0, 0, 1});
            copy.transform(swapMatrix);
        }
        return copy;
    }

    private int realPosition(int position) {
        PagerAdapter paged = super.getAdapter();
        return paged instanceof InfinitePagerAdapter ? ((InfinitePagerAdapter) paged).getRealPosition(position) : position;
    }

    /** Scroller that stretches short scrolls to the minimum duration. */
    private static class MinDurationScroller extends Scroller {
        int minDuration;

        MinDurationScroller(Context context) {
            // The same quintic ease-out ViewPager uses.
            super(context, t -> {
                t -= 1.0f;
                return t * t * t * t * t + 1.0f;
            });
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, Math.max(duration, minDuration));
        }
    }
}

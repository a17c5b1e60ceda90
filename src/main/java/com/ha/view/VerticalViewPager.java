package com.ha.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Matrix;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * ViewPager that pages vertically. Touch events reach the horizontal pager with X and Y swapped,
 * and every page is moved from its horizontal slot to the matching vertical one before the
 * caller's PageTransformer runs.
 * In infinite mode the adapter is repeated LOOP times and the pager starts in the middle, so
 * positions run past the adapter count. Listeners get the adapter position as realPosition.
 */
public class VerticalViewPager extends ViewPager {
    private static final int LOOP = 2000;

    public interface OnPageChangeListener {
        /** realPosition is position folded into the adapter's range. */
        void onPageSelected(int position, int realPosition);

        void onPageScrolled(int position, int realPosition, float offset, int offsetPixels);

        void onPageScrollStateChanged(int state);
    }

    private final Matrix swapMatrix = new Matrix();
    private OnPageChangeListener listener;
    private PagerAdapter userAdapter;
    private LoopAdapter loopAdapter;
    private Method realCountMethod;
    private boolean infinite;
    private MinDurationScroller scroller;

    public VerticalViewPager(Context context) {
        super(context);
        init();
    }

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

    @Override
    public void setAdapter(PagerAdapter adapter) {
        LoopAdapter old = loopAdapter;
        userAdapter = adapter;
        realCountMethod = null;
        if (adapter != null) {
            // An adapter that already loops may expose the count of its real pages.
            try {
                Method m = adapter.getClass().getMethod("getRealCount");
                if (m.getReturnType() == int.class) realCountMethod = m;
            } catch (Exception ignored) {
            }
        }
        loopAdapter = adapter == null ? null : new LoopAdapter(adapter);
        super.setAdapter(loopAdapter);
        if (old != null) old.release();
        if (loopAdapter != null && loopAdapter.looping) {
            super.setCurrentItem(adapter.getCount() * (LOOP / 2), false);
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
        if (userAdapter == null) return position;
        int count = userAdapter.getCount();
        if (realCountMethod != null) {
            try {
                count = (Integer) realCountMethod.invoke(userAdapter);
            } catch (Exception ignored) {
            }
        }
        return count > 0 ? position % count : position;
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

    /**
     * Hands the pager's positions to the user's adapter. When looping, position p shows the
     * adapter's page p % count.
     */
    private class LoopAdapter extends PagerAdapter {
        final PagerAdapter base;
        final boolean looping;
        private final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                int current = getCurrentItem();
                if (looping != shouldLoop() || current >= Math.max(1, getCount())) {
                    // The position range changed, so the pager is rebuilt on the same page.
                    setAdapter(base);
                    int count = base.getCount();
                    if (count > 0 && current % count != 0) {
                        setCurrentItem(getCurrentItem() + current % count, false);
                    }
                } else {
                    notifyDataSetChanged();
                }
            }
        };

        LoopAdapter(PagerAdapter base) {
            this.base = base;
            this.looping = shouldLoop();
            base.registerDataSetObserver(observer);
        }

        void release() {
            base.unregisterDataSetObserver(observer);
        }

        private boolean shouldLoop() {
            int count = base.getCount();
            // An adapter with getRealCount() already loops.
            return infinite && realCountMethod == null && count > 1 && count <= Integer.MAX_VALUE / LOOP;
        }

        private int toBase(int position) {
            int count = base.getCount();
            return looping && count > 0 ? position % count : position;
        }

        @Override
        public int getCount() {
            return looping ? base.getCount() * LOOP : base.getCount();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            return base.instantiateItem(container, toBase(position));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            base.destroyItem(container, toBase(position), object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            base.setPrimaryItem(container, toBase(position), object);
        }

        @Override
        public void startUpdate(ViewGroup container) {
            base.startUpdate(container);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            base.finishUpdate(container);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return base.isViewFromObject(view, object);
        }

        @Override
        public int getItemPosition(Object object) {
            int position = base.getItemPosition(object);
            // A moved page cannot be mapped back to one loop position, so it is rebuilt.
            return looping && position >= 0 ? POSITION_NONE : position;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return base.getPageTitle(toBase(position));
        }

        @Override
        public float getPageWidth(int position) {
            return base.getPageWidth(toBase(position));
        }

        @Override
        public Parcelable saveState() {
            return base.saveState();
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            base.restoreState(state, loader);
        }
    }
}

package com.ha.adapter;

import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

/**
 * Wraps a PagerAdapter so the pager can scroll on without end (VerticalViewPager.setInfinite wraps
 * its adapter in one). With more than one real page the
 * count is LOOP_COUNT times the real count and every position is folded back with
 * position % getRealCount(); with one page or none it is the real count. The virtual count is a
 * multiple of the real count, so position n * getRealCount() (the middle is used as the start)
 * always maps to page 0.
 *
 * A pager that folds positions itself must fold with getRealCount(), never with getCount(),
 * so the list index it reports stays below the real count.
 */
public class InfinitePagerAdapter extends PagerAdapter {
    /**
     * Loops on each side of the middle start position.
     */
    private static final int LOOP_COUNT = 2000;

    private final PagerAdapter adapter;

    public InfinitePagerAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
        // Changes to the wrapped adapter reach the pager through this one
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                InfinitePagerAdapter.this.notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                InfinitePagerAdapter.this.notifyDataSetChanged();
            }
        });
    }

    public int getRealCount() {
        return adapter.getCount();
    }

    @Override
    public int getCount() {
        int realCount = getRealCount();
        return realCount > 1 ? realCount * LOOP_COUNT : realCount;
    }

    /**
     * The middle of the range, on page 0.
     */
    public int getStartPosition() {
        return getCount() / 2 / Math.max(1, getRealCount()) * getRealCount();
    }

    /**
     * The real page for a virtual position, 0 when there are no pages.
     */
    public int getRealPosition(int position) {
        int realCount = getRealCount();
        if (realCount <= 0) {
            return 0;
        }
        int realPosition = position % realCount;
        return realPosition < 0 ? realPosition + realCount : realPosition;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return adapter.instantiateItem(container, getRealPosition(position));
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        adapter.destroyItem(container, getRealPosition(position), object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return adapter.isViewFromObject(view, object);
    }

    @Override
    public void startUpdate(ViewGroup container) {
        adapter.startUpdate(container);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        adapter.finishUpdate(container);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        adapter.setPrimaryItem(container, getRealPosition(position), object);
    }

    /**
     * Positions of surviving pages are virtual and can't be recomputed, so a page the wrapped
     * adapter keeps stays where it is.
     */
    @Override
    public int getItemPosition(Object object) {
        int position = adapter.getItemPosition(object);
        return position == POSITION_NONE ? POSITION_NONE : POSITION_UNCHANGED;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return adapter.getPageTitle(getRealPosition(position));
    }

    @Override
    public float getPageWidth(int position) {
        return adapter.getPageWidth(getRealPosition(position));
    }

    @Override
    public Parcelable saveState() {
        return adapter.saveState();
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        adapter.restoreState(state, loader);
    }
}

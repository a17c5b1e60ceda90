package com.ha.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * GridView that can show footer views below its items, like ListView.
 * Each footer gets a row of its own: it sits in column 0 and is measured to the full grid width,
 * and the other cells of the row are empty placeholders of the same height.
 */
public class HaGridView extends GridView {
    private final ArrayList<FooterFrame> footers = new ArrayList<>();
    private FooterAdapter footerAdapter;
    private int lastNumColumns = -1;

    public HaGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Footers may be added before or after the adapter is set.
     */
    public void addFooterView(View v) {
        if (v == null) return;
        if (v.getParent() instanceof ViewGroup) {
            ((ViewGroup) v.getParent()).removeView(v);
        }
        footers.add(new FooterFrame(getContext(), v));
        if (footerAdapter != null) footerAdapter.notifyDataSetChanged();
    }

    public boolean removeFooterView(View v) {
        for (int i = 0; i < footers.size(); i++) {
            FooterFrame frame = footers.get(i);
            if (frame.getChildAt(0) == v) {
                frame.removeView(v);
                footers.remove(i);
                if (footerAdapter != null) footerAdapter.notifyDataSetChanged();
                return true;
            }
        }
        return false;
    }

    /**
     * The adapter is wrapped so footer rows follow its items. getAdapter returns the wrapper,
     * as ListView does with footers.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        if (footerAdapter != null) footerAdapter.release();
        footerAdapter = adapter == null ? null : new FooterAdapter(adapter);
        super.setAdapter(footerAdapter);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The column count is known only after measuring. The footer rows depend on it.
        int columns = getNumColumns();
        if (columns > 0 && columns != lastNumColumns) {
            lastNumColumns = columns;
            if (footerAdapter != null && !footers.isEmpty()) footerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        if (footerAdapter != null) footerAdapter.attach();
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (footerAdapter != null) footerAdapter.release();
    }

    private int columns() {
        return Math.max(1, getNumColumns());
    }

    /** Holds one footer, stretches it over the whole row and keeps the row's placeholders. */
    private class FooterFrame extends FrameLayout {
        final ArrayList<Placeholder> placeholders = new ArrayList<>();

        FooterFrame(Context context, View footer) {
            super(context);
            addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }

        Placeholder placeholder(int column) {
            while (placeholders.size() < column) placeholders.add(new Placeholder(getContext(), this));
            return placeholders.get(column - 1);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = HaGridView.this.getMeasuredWidth() - getListPaddingLeft() - getListPaddingRight();
            if (width > 0) widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // The placeholders copy this height, so they are measured again after a change.
            for (Placeholder p : placeholders) {
                if (p.getMeasuredHeight() != getMeasuredHeight()) p.forceLayout();
            }
        }
    }

    /**
     * Empty cell as tall as its footer, or with no footer as tall as the cell before it in the row.
     */
    private static class Placeholder extends View {
        private final View source;

        Placeholder(Context context, View source) {
            super(context);
            this.source = source;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            View from = source;
            if (from == null && getParent() instanceof ViewGroup) {
                ViewGroup parent = (ViewGroup) getParent();
                from = parent.getChildAt(parent.indexOfChild(this) - 1);
            }
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), from == null ? 0 : from.getMeasuredHeight());
        }
    }

    /**
     * Items first, then empty cells up to the end of the last item row, then one row per footer.
     */
    private class FooterAdapter extends BaseAdapter {
        private final ListAdapter base;
        private final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };

        private boolean registered;

        FooterAdapter(ListAdapter base) {
            this.base = base;
            attach();
        }

        void attach() {
            if (registered) return;
            base.registerDataSetObserver(observer);
            registered = true;
        }

        void release() {
            if (!registered) return;
            base.unregisterDataSetObserver(observer);
            registered = false;
        }

        private int paddedItemCount() {
            int count = base.getCount();
            if (footers.isEmpty()) return count;
            int cols = columns();
            return (count + cols - 1) / cols * cols;
        }

        @Override
        public int getCount() {
            return paddedItemCount() + footers.size() * columns();
        }

        @Override
        public Object getItem(int position) {
            return position < base.getCount() ? base.getItem(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position < base.getCount() ? base.getItemId(position) : -1;
        }

        @Override
        public boolean hasStableIds() {
            return base.hasStableIds();
        }

        @Override
        public boolean areAllItemsEnabled() {
            return footers.isEmpty() && base.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return position < base.getCount() && base.isEnabled(position);
        }

        @Override
        public int getViewTypeCount() {
            return base.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            // Footers and placeholders are never recycled into item cells.
            return position < base.getCount() ? base.getItemViewType(position) : IGNORE_ITEM_VIEW_TYPE;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position < base.getCount()) return base.getView(position, convertView, parent);
            int padded = paddedItemCount();
            if (position < padded) return new Placeholder(getContext(), null);
            int offset = position - padded;
            FooterFrame frame = footers.get(offset / columns());
            int column = offset % columns();
            return column == 0 ? frame : frame.placeholder(column);
        }
    }
}

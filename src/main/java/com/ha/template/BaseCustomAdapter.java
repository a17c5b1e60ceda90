/*
 * Binds an internal ArrayList to list rows. Each position inflates a layout chosen by the
 * subclass, caches a holder H in the row's tag, and hands the binding to initView. On every
 * getView it also attaches click handlers to the row and to each descendant, filtered by allow and
 * deny id lists. These handlers forward clicks to an AdapterView.OnItemClickListener. Only
 * addWithUI notifies the list, so after any other mutator the caller must call
 * notifyDataSetChanged for the rows to refresh.
 */
package com.ha.template;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public abstract class BaseCustomAdapter<E, H> extends BaseAdapter {

    protected abstract int getItemLayout(final int position);
    protected abstract H initHolder(final View view, int viewType);
    protected abstract void initView(H holder, E item, int position, ViewGroup parent);

    private Activity mActivity = null;
    private ArrayList<E> mDataList = new ArrayList<E>();

    private int[] clickableResIds;
    private int[] notClickableResIds;
    /**
     * Holds only the holder from the most recent getView call, so it is shared across rows.
     */
    private H holder;

    public BaseCustomAdapter(Activity activity) {
        this.mActivity = activity;
        mDataList = new ArrayList<E>();
    }

    private AdapterView.OnItemClickListener mOnItemClickListener = null; //리스너 선언
    public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
        mOnItemClickListener = l;
    }

    protected void setClickableResIds(int... clickableResIds) {
        this.clickableResIds = clickableResIds;
    }

    protected void setNotClickableResIds(int... notClickableResIds) {
        this.notClickableResIds = notClickableResIds;
    }

    @Override
    public final int getCount() {
        return mDataList.size();
    }

    @Override
    public final E getItem(int position) {
        // Returns null instead of throwing when the position is out of range.
        if(position < 0 || position >= mDataList.size()) {
            return null;
        }
        else {
            return mDataList.get(position);
        }
    }

    @Override
    public final long getItemId(int position) {
        // The id is the position, so an item's id changes when items before it are inserted or
        // removed.
        return position;
    }

    protected Activity getActivity() {
        return mActivity;
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {

        int viewType = getItemViewType(position);
        // A new row is inflated against the parent without attaching to it, and its holder is
        // stored in the tag. A recycled row reuses that tag through an unchecked cast to H.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater)mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(getItemLayout(position), parent, false);

            holder = initHolder(convertView, viewType);

            convertView.setTag(holder);
        }
        else {
            holder = (H)convertView.getTag();
        }

        // Handlers are reattached on every call because a recycled row may have been bound to
        // another position, and its old handlers would report that stale position.
        setOnItemClickListenerAll(convertView, position, parent);

        // Reads the list directly, so an out-of-range position throws here, unlike getItem.
        initView(holder, mDataList.get(position), position, parent);

        return convertView;
    }

    /**
     * Walks the tree depth-first: the root view first, then each child recursively.
     */
    private void setOnItemClickListenerAll(View convertView, final int position, final View parent) {
        setOnItemClickListenerToView(convertView, position, parent);

        if(convertView instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup)convertView;
            for(int i = 0; i < viewGroup.getChildCount(); i++) {
                setOnItemClickListenerAll(viewGroup.getChildAt(i), position, parent);
            }
        }
    }

    private void setOnItemClickListenerToView(View view, final int position, final View convertView) {
        // With no item listener set, nothing is attached, and any click listeners already on the
        // views are kept.
        if(view == null || mOnItemClickListener == null) return;

        if(!isClickable(view)) return;

        view.setOnClickListener(v -> {
            // The row's parent is passed as the AdapterView. The position is used for both the
            // position and id arguments, which matches getItemId.
            mOnItemClickListener.onItemClick((AdapterView)convertView, view, position, position);
        });
    }

    /**
     * Both lists empty means every view is clickable. A non-empty clickable list acts as an
     * allow-list and the deny-list is not consulted. Only when the clickable list is empty does the
     * deny-list exclude ids.
     */
    private boolean isClickable(View view) {
        if(view == null) return false;

        boolean isEmptyClickable = clickableResIds == null || clickableResIds.length == 0;

        boolean isEmptyNotClickable = notClickableResIds == null || notClickableResIds.length == 0;

        if(isEmptyClickable && isEmptyNotClickable) {
            return true;
        }

        // Example: with clickable {A} and notClickable {B}, a view with id C returns false and B
        // returns false, because only A passes the allow-list.
        if(!isEmptyClickable) {
            for(int resId : clickableResIds) {
                if(view.getId() == resId) {
                    return true;
                }
            }

            return false;
        }

        if(notClickableResIds != null) {
            for(int resId : notClickableResIds) {
                if(view.getId() == resId) {
                    return false;
                }
            }
        }

        return true;
    }

    // 가장 끝에 추가
    public void add(E object)
    {
        mDataList.add(object);
    }

    // 특정 위치에 추가
    public void add(int position, E object) {
        mDataList.add(position, object);
    }

    // 가장 끝에 추가 (object 는 Arraylist)
    public void add(ArrayList<E> list)
    {
        // Appends in the list's order. A null list throws from the for-each loop.
        for (E mList : list) {
            mDataList.add(mList);
        }
    }

    // number_position 위치부터 추가 (object 는 Arraylist)
    public void add(ArrayList<E> list, int number_position) {
        // The insert index advances with each element to keep their order: inserting [x, y] at 1
        // into [a, b] gives [a, x, y, b].
        int number = number_position;
        for (E mList : list) {
            mDataList.add(number, mList);
            number++;
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void addWithUI(E object) {
        mDataList.add(object);
        // The only mutator here that refreshes the attached view.
        notifyDataSetChanged();
    }

    public void remove(int position) {
        // ArrayList.remove throws for an out-of-range position, unlike update, which ignores it.
        this.mDataList.remove(position);
    }

    // ArrayList 초기화
    public void clear() {
        this.mDataList.clear();
    }

    // 특정 위치에 object 로 리스트 치환
    public void update(E object, int position) {

        // An out-of-range position is ignored silently.
        if (this.mDataList != null && position >= 0 && this.mDataList.size() > position) {
            this.mDataList.remove(position);
            this.mDataList.add(position, object);
        }
    }
}

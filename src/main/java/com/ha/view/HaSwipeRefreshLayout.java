/*
 * A SwipeRefreshLayout whose "can the child still scroll up" check can come from an outside
 * callback, so pull-to-refresh can follow scroll state the default check cannot see. With no
 * callback it behaves like the base layout.
 */
package com.ha.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class HaSwipeRefreshLayout extends SwipeRefreshLayout {
    // 풀 투 리프레시 전용 CanChildScrollUpCallback
    @SuppressWarnings("WeakerAccess")
    public static interface CanChildScrollUpCallback {
        boolean canSwipeRefreshChildScrollUp();
    }
    private CanChildScrollUpCallback mCanChildScrollUpCallback;
    /**
     * Passing null restores the base class's own scroll check.
     */
    public void setCanChildScrollUpCallback(CanChildScrollUpCallback canChildScrollUpCallback) {
        mCanChildScrollUpCallback = canChildScrollUpCallback;
    }

    public HaSwipeRefreshLayout(Context context) {
        super(context);
        initialize();
    }
    public HaSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    @Override
    public boolean canChildScrollUp() {
        // A true answer tells SwipeRefreshLayout the content is not at its top, so a downward drag
        // scrolls it instead of starting a refresh.
        if(mCanChildScrollUpCallback != null){
            return mCanChildScrollUpCallback.canSwipeRefreshChildScrollUp();
        }
        return super.canChildScrollUp();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }
	
    private void initialize() {
    }
}

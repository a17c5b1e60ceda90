/*
 * Positions children absolutely: each child keeps an x/y offset in its LayoutParams and is placed
 * at that point with its own width and height, instead of being stacked as in a LinearLayout. The
 * move helpers find a given child by identity, change its stored offsets and call setLayoutParams,
 * so the next layout pass places it anew. MoveViewTop reorders children so one is drawn above the
 * others. Every child must carry AdLayout.LayoutParams, because both layout and moves cast to that
 * type.
 */
package com.soldevia.k1.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

public class AdLayout extends LinearLayout {

    public AdLayout(Context context) {
        super(context);
    }

    public AdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Holds the child's top-left position in pixels relative to this layout. w and h are passed to
     * the base class as width and height.
     */
    public static class LayoutParams extends LinearLayout.LayoutParams {
        public int mX;
        public int mY;

        public LayoutParams(int x,int y, int w, int h) {
            super(w ,h);
            mX = x;
            mY = y;
        }
    }

    /**
     * Places each child at (mX, mY) and sizes it from lp.width and lp.height directly. A child at
     * 10,20 with size 100x50 gets the box from 10,20 to 110,70. The bounds passed in and any
     * measured sizes are not used.
     */
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();

        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            final LayoutParams lp = (LayoutParams) child.getLayoutParams();

            child.layout(
                    lp.mX,
                    lp.mY,
                    lp.mX + lp.width,
                    lp.mY + lp.height);
        }
    }

    /**
     * Replaces the whole parameter object of the matching child. A view that is not a child is
     * left untouched.
     */
    public void MoveLayout(View v, LayoutParams lp) {
        final int count = getChildCount();

        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);

            if (child == v) {
                child.setLayoutParams(lp);
            }
        }
    }

    /**
     * Subtracts x from mX, so a negative x moves the child right. MoveToRight adds instead.
     */
    public void MoveToLeft(View v, int x) {
        final int count = getChildCount();

        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);

            if (child == v) {
                final LayoutParams lp = (LayoutParams) child.getLayoutParams();
                lp.mX = lp.mX - x;
                child.setLayoutParams(lp);
            }
        }
    }

    public void MoveToRight(View v, int x) {
        final int count = getChildCount();

        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);

            if (child == v) {
                final LayoutParams lp = (LayoutParams) child.getLayoutParams();
                lp.mX = lp.mX + x;
                child.setLayoutParams(lp);
            }
        }
    }

    public void MoveTo(View v, int pos) {
        final int count = getChildCount();

        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
        }

    }

    /**
     * Moves the child by a relative offset: (5, -3) turns a position of 10,20 into 15,17.
     */
    public void MoveView(View v, int x, int y) {
        final int count = getChildCount();

        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child == v) {
                final LayoutParams lp = (LayoutParams) child.getLayoutParams();
                lp.mX = lp.mX + x;
                lp.mY = lp.mY + y;
                child.setLayoutParams(lp);
            }
        }
    }

    /**
     * Sets an absolute position. setLayoutParams, and with it a new layout request, happens only
     * when the position actually changes, and the method returns after the first such change.
     */
    public void MoveViewTo(View v, int x, int y) {
        final int count = getChildCount();

        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child == v) {
                final LayoutParams lp = (LayoutParams) child.getLayoutParams();
                int x2 = lp.mX;
                int y2 = lp.mY;
                lp.mX = x;
                lp.mY = y;
                if(x2 != lp.mX || y2 != lp.mY) {
                    child.setLayoutParams(lp);
                    return;
                }
            }
        }
    }

    /**
     * Removing and re-adding the child puts it last in the child list, which is drawn last, so it
     * appears above its siblings. A child that is already last stays where it is.
     */
    public void MoveViewTop(View v) {
        final int count = getChildCount();

        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child == v) {
                if (i < count-1)
                {
                    removeView(child);
                    addView(child);
                    Log.d("jsptest", "MoveViewTop");

                }
            }
        }

    }

    public void MoveViewTo2(View v, int x, int y) {
        final int count = getChildCount();

        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child == v) {
                final LayoutParams lp = (LayoutParams) child.getLayoutParams();
                int x2 = lp.mX;
                int y2 = lp.mY;
                lp.mX = x;
                lp.mY = y;
                if(x2 != lp.mX || y2 != lp.mY) {
                    child.setLayoutParams(lp);
                    return;
                }
            }
        }
    }

    public void setNotPressed() {
        final int count = getChildCount();

        // The loop starts at index 1, so the first child keeps its pressed state.
        for (int i = 1; i < count; i++) {
            final View child = getChildAt(i);
            child.setPressed(false);
        }
    }
}

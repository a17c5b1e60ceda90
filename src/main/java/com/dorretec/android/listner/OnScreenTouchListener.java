package com.dorretec.android.listner;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch on the video player's screen.
 */
public interface OnScreenTouchListener {
	boolean onScreenTouch(View v, MotionEvent event);
}

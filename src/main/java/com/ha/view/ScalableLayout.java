package com.ha.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A layout whose children are placed in a fixed design size and scaled to the real width: the
 * android.scalablelayout library's ScalableLayout under the name the SDK uses.
 */
public class ScalableLayout extends com.ssomai.android.scalablelayout.ScalableLayout {
    public ScalableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScalableLayout(Context context, float scaleWidth, float scaleHeight) {
        super(context, scaleWidth, scaleHeight);
    }
}

package com.ha.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The SDK's loading wheel: materialish-progress's ProgressWheel under the name the SDK uses.
 */
public class ProgressWheel extends com.pnikosis.materialishprogress.ProgressWheel {
    public ProgressWheel(Context context) {
        super(context);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

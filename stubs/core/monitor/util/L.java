// Stand-in for the absent core.monitor library's log (no registry serves it), written from its
// callers: log() writes the caller and the message StringBuilders.start() began on this thread.
package core.monitor.util;

import android.util.Log;

import core.common.text.builder.StringBuilders;

public class L {
    public static final String TAG = "core.monitor";

    public static void log() {
        StackTraceElement caller = new Throwable().getStackTrace()[1];
        Log.d(TAG, caller.getClassName() + "." + caller.getMethodName() + " " + StringBuilders.take());
    }
}

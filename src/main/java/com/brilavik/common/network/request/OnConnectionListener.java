package com.brilavik.common.network.request;

import android.content.Context;
import android.os.Message;

/**
 * The outcome of a request, called on the handler's thread.
 */
public interface OnConnectionListener {
    void onConnection(Context context, RequestNTCommon.CONNECTION connection, RequestNTCommon request, Message msg);

    void onInternetNotSupport(Context context, RequestNTCommon request, Message msg);
}

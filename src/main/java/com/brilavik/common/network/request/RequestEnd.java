package com.brilavik.common.network.request;

import android.content.Context;
import android.os.Message;

import com.brilavik.common.network.parser.ParserEnd;

public class RequestEnd extends RequestNTCommon {

    /**
     * Each request gets its own ParserEnd, so requests never share parsed results.
     */
    public RequestEnd(Context context, String url, Message msg) {
        this.setContext(context);
        this.setMsg(msg);
        this.setUrl(url);
        this.setParser(new ParserEnd());
    }

}

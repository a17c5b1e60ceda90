package com.brilavik.common.network.request;

import android.content.Context;
import android.os.Message;

import com.brilavik.common.network.parser.ParserSimple;

public class RequestSimple extends RequestNTCommon {

    /**
     * Each request gets its own ParserSimple, so requests never share parsed results.
     */
    public RequestSimple(Context context, String url, Message msg) {
        this.setContext(context);
        this.setMsg(msg);
        this.setUrl(url);
        this.setParser(new ParserSimple());
    }

}

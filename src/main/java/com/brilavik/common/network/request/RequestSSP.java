package com.brilavik.common.network.request;

import android.content.Context;
import android.os.Message;

import com.brilavik.common.network.parser.ParserSSP;

public class RequestSSP extends RequestNTCommon {

    /**
     * Each request gets its own ParserSSP, so requests never share parsed results.
     */
    public RequestSSP(Context context, String url, Message msg) {
        this.setContext(context);
        this.setMsg(msg);
        this.setUrl(url);
        this.setParser(new ParserSSP());
    }

}

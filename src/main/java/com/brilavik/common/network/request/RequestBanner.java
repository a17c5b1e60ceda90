package com.brilavik.common.network.request;

import android.content.Context;
import android.os.Message;

import com.brilavik.common.network.parser.ParserBanner;

public class RequestBanner extends RequestNTCommon {

    /**
     * Each request gets its own ParserBanner, so requests never share parsed results.
     */
    public RequestBanner(Context context, String url, Message msg) {
        this.setContext(context);
        this.setMsg(msg);
        this.setUrl(url);
        this.setParser(new ParserBanner());
    }

}

package com.brilavik.common.network.request;

import android.content.Context;
import android.os.Message;

import com.brilavik.common.network.parser.ParserInterstitial;

public class RequestInter extends RequestNTCommon {

    /**
     * Each request gets its own ParserInterstitial, so requests never share parsed results.
     */
    public RequestInter(Context context, String url, Message msg) {
        this.setContext(context);
        this.setMsg(msg);
        this.setUrl(url);
        this.setParser(new ParserInterstitial());
    }

}

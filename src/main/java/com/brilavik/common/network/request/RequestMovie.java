package com.brilavik.common.network.request;

import android.content.Context;
import android.os.Message;

import com.brilavik.common.network.parser.ParserMovie;

public class RequestMovie extends RequestNTCommon {

    /**
     * Each request gets its own ParserMovie, so requests never share parsed results.
     */
    public RequestMovie(Context context, String url, Message msg) {
        this.setContext(context);
        this.setMsg(msg);
        this.setUrl(url);
        this.setParser(new ParserMovie());
    }

}

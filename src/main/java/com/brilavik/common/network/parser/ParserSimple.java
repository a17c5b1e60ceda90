package com.brilavik.common.network.parser;

import android.content.Context;

import java.io.InputStream;

/**
 * 네트워크 응답에서 데이터를 제외한 나머지를 처리하기위해  사용한다.
 * @see ParserNTCommonResponse
 *
 */
public class ParserSimple extends ParserNTCommonResponse{
    @Override
    public boolean doParser(Context context, InputStream responseBody) throws Exception {
        return true;
    }

    @Override
    public Object getResult() {
        return new Object();
    }
}

/*
 * Holds the settings of one network request (URL string, body, parser, context, message, listener)
 * and, given a response stream, reports how it went. process runs the parser on the calling thread
 * and posts a single CONNECTION outcome to the listener through the given Handler. Subclasses can
 * override getMethod, getBody and the timeout getters; the base reports GET and 5000 for both
 * timeouts. The fields are public and mutable, so the same instance carries result and msg through
 * to the listener callback.
 */
package com.brilavik.common.network.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.brilavik.common.MzLog;
import com.brilavik.common.network.parser.ParserNTCommon;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 네트워킹을 위한 기본 클래스
 */
public class RequestNTCommon {

    /**
     * Shared value for both timeout getters; toString prints this constant directly, so overriding
     * a getter does not change the logged value.
     */
    public static final int TIMEOUT = 5000;

    public String url;
    public String body;
    public ParserNTCommon parser;
    public Context context;
    /**
     * Filled from the parser's getResult in proessWork before the listener is notified, so a
     * listener can read it back with getResult.
     */
    public Object result;
    /**
     * Passed back unchanged as the last argument of every listener callback, so the caller can
     * tell requests apart.
     */
    public Message msg;
    public OnConnectionListener connectionListener;

    public static final class METHOD {
        public final static String GET = "GET";
        public final static String POST = "POST";
    }

    /**
     * Outcomes sent to the listener: NETWORK_SUCCESS when doParser returns true, NETWORK_DATA_NULL
     * when it returns false, CODE_ERROR when no parser is set, NETWORK_FAIL when parsing throws,
     * and SERVER_FAIL when the stream is null.
     */
    public static enum CONNECTION {
        NETWORK_SUCCESS,
        NETWORK_FAIL,
        SERVER_FAIL,
        NETWORK_DATA_NULL,
        CODE_ERROR
    }

    public RequestNTCommon() {


    }

    /**
     * Builds a new URL from the stored string on each call; a malformed string prints a stack
     * trace and returns null, so toString then shows "url: null".
     */
    public URL getUrl() {
        URL url = null;

        try {
            url = new URL(this.url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return url;
    }

    public String getBody() {
        return body;
    }

    /**
     * Base requests are always GET; a subclass overrides this to use POST.
     */
    public String getMethod() {
        return METHOD.GET;
    }


    public int getSocketTimeOut() {
        return TIMEOUT;
    }

    public int getConnectionTimeOut() {
        return TIMEOUT;
    }


    public ParserNTCommon getParser() {
        return parser;
    }

    public void setParser(ParserNTCommon parser) {
        this.parser = parser;
    }


    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }


    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }

    public Message getMsg() {
        return msg;
    }

    public void setMsg(Message msg) {
        this.msg = msg;
    }

    /**
     * Forwards to the listener with the stored context and msg; does nothing when no listener is
     * set.
     */
    public void onInternetNotSupport() {
        if(getConnectionListener() != null){
            getConnectionListener().onInternetNotSupport(getContext(),this,getMsg());
        }
    }

    public OnConnectionListener getConnectionListener() {
        return connectionListener;
    }

    public void setConnectionListener(
            OnConnectionListener connectionListener) {
        this.connectionListener = connectionListener;
    }


    /**
     * 접속 정보를 출력하기 위해서
     */
    @Override
    public String toString() {

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("Request : [");
        stringBuilder.append("url: "+getUrl()+"\n");
        stringBuilder.append("Method: "+getMethod()+"\n");
        stringBuilder.append("TimeOut: "+TIMEOUT+"\n");
        stringBuilder.append("Body: "+getBody()+"]\n");


        return stringBuilder.toString();
    }

    /**
     * 어떤 목적의 네트워킹인지 내부처리를 하기위한 부분
     */
    private void errorCheck(String data){


    }

    /**
     * 네트워킹을 처리한다.
     */
    public void process(final Context context, InputStream is, final Handler handler, final boolean isNotiError){

        // A null stream is reported as SERVER_FAIL without calling the parser.
        if (is != null) {
            try {
                // Parsing runs on the calling thread; only the listener callback is moved to the
                // handler's thread.
                proessWork(context, is, handler, isNotiError);
            } catch (Exception e) {
                // This label must match the string networkFail compares against; any other text is
                // reported as SERVER_FAIL.
                final String str = "NETWORK_FAIL";
                networkFail(handler, isNotiError, str);
                e.printStackTrace();
            }
        }else{
            final String str = "SERVER_FAIL";
            networkFail(handler, isNotiError, str);
        }

    }

    /**
     * 네트워킹 실패시 처리하기 위해서
     */
    private void networkFail(final Handler handler, final boolean isNotiError,final String data) {
        // The callback runs later on the handler's thread and passes the context field rather than
        // the context given to process.
        handler.post(new Runnable() {
            public void run() {

                MzLog.ntlog(data);
                if(isNotiError){
                    errorCheck(data);
                }

                // 사용자에게 이벤트 전송
                if(getConnectionListener() != null){

                    CONNECTION conn = CONNECTION.NETWORK_FAIL;
                    // For example, "SERVER_FAIL" fails this comparison and takes the SERVER_FAIL
                    // branch.
                    if("NETWORK_FAIL".equals(data)){
                        conn = CONNECTION.NETWORK_FAIL;
                        getConnectionListener().onConnection(getContext(),conn, RequestNTCommon.this, getMsg());
                    }else {
                        //SERVER ERROR
                        conn = CONNECTION.SERVER_FAIL;
                        getConnectionListener().onConnection(getContext(),conn, RequestNTCommon.this, getMsg());
                    }

                }
            }
        });
    }

    /**
     * 네트워킹 작업으로 Parser 처리한다.
     */
    private void proessWork(final Context context, InputStream is,
                            final Handler handler, final boolean isNotiError) throws Exception {
        // Without a parser the response cannot be read, so CODE_ERROR is posted instead.
        if (getParser() != null) {
            final boolean isParser = getParser().doParser(context, is);

            // The result is stored before posting, even when doParser returns false, so it is
            // already set when the listener runs.
            setResult(getParser().getResult());

            handler.post(new Runnable() {
                public void run() {

                    if (getConnectionListener() != null) {
                        if (isParser) {
                            MzLog.ntlog("NETWORK_SUCCESS");
                            getConnectionListener().onConnection(context,CONNECTION.NETWORK_SUCCESS, RequestNTCommon.this, getMsg());
                        } else {
                            // 여기가 data가 꼭 넘어와야 정상동작 하는경우 네트워킹과 파싱이 상호 의존
                            MzLog.ntlog("NETWORK_SUCCESS but data is null");

                            // isNotiError only controls the internal errorCheck hook; the listener
                            // is notified either way.
                            if(isNotiError){
                                errorCheck("Parser Error");
                            }
                            getConnectionListener().onConnection(context,CONNECTION.NETWORK_DATA_NULL, RequestNTCommon.this, getMsg());
                        }

                    }
                }
            });
        } else {
            handler.post(new Runnable() {
                public void run() {
                    if (getConnectionListener() != null) {
                        getConnectionListener().onConnection(context,CONNECTION.CODE_ERROR, RequestNTCommon.this, getMsg());
                    }
                }
            });
        }
    }




    /**
     * 호출 URL
     * http://www.naver.com
     * 이러한 형태를 입력한다.
     */
    public void setUrl(String url) {
        // Logs each URL as it is set; the string is parsed only later, in getUrl.
        MzLog.ntlog("request url : "+url);
        this.url = url;
    }


    /**
     * 본문
     */
    public void setBody(String body) {
        this.body = body;
    }


    /**
     * Returns the raw string with no URL parsing, so a malformed value produces no stack trace
     * here.
     */
    public String getUrlString() {
        return url;
    }


}

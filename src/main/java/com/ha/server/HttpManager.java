package com.ha.server;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.ha.util.HaLog;
import com.ha.util.HaUtil;
import com.ha.util.TextUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

public abstract class HttpManager {

    public static final String METHOD_GET = "GET";
    public static final String METHOD_POST = "POST";
    public static final String METHOD_DELETE = "DELETE";
    public static final String METHOD_PUT = "PUT";

    private Context mContext;

    protected HttpManager(Context context) {
        mContext = context;
    }

    protected Context getContext() {
        return mContext;
    }

    @Deprecated
    protected Hashtable<String, Object> getAlwaysSendedData() {
        return null;
    }

    protected abstract HashMap<String, Object> getDefaultData();

    protected abstract String getServerUrl();

    protected final String send(String data, boolean isPost) {
        return send(data, isPost, null);
    }

    protected final String send(String data, boolean isPost, String url) {
        return send(data, isPost ? METHOD_POST : METHOD_GET, url);
    }

    protected final String send(String data, String method) {
        return send(data, method, null);
    }

    protected final String send(String data, String method, String url) {
        if (TextUtils.isEmpty(data)) {
            return send(new HashMap<String, Object>(), method, url);
        }

        HashMap<String, Object> params = new HashMap<>();
        String[] datas = data.split("&");
        for(String str : datas){
        	String[] keyValues = str.split("=");
            if (keyValues.length >= 2) {
                params.put(keyValues[0], keyValues[1]);
            }
        }

        return send(params, method, url);
    }

    protected final String send(HashMap<String, Object> params, boolean isPost) {
        return send(params, isPost, null);
    }

    protected final String send(HashMap<String, Object> params, boolean isPost, String url) {
        return send(params, isPost ? METHOD_POST : METHOD_GET, url);
    }

    protected final String send(HashMap<String, Object> params, String method) {
        return send(params, method, null);
    }

    protected final String send(HashMap<String, Object> params, String method, String url) {
        if (TextUtils.isEmpty(url)) {
            url = getServerUrl();
        }

        if (null == params) {
            params = new HashMap<>();
        }

        HashMap<String, Object> defaultParams = getDefaultData();
        if (defaultParams != null) {
            for (Map.Entry<String, Object> entry : defaultParams.entrySet()) {
                if (entry != null && entry.getKey() != null && entry.getValue() != null) {
                    if (params.get(entry.getKey()) == null) {
                        params.put(entry.getKey(), entry.getValue());
                    }
                }
            }
        }

        // 디바이스 이름
        if (params.get("device_name") == null) {
            params.put("device_name", HaUtil.getDeviceName());
        }

        // 안드로이드 버전
        if (params.get("android_version") == null) {
            params.put("android_version", "" + Build.VERSION.SDK_INT);
        }

        if (mContext != null) {
            // 호출한 app
            if (params.get("app") == null) {
                params.put("app", mContext.getPackageName());
            }

            if (params.get("device_id") == null) {
                params.put("device_id", HaUtil.getUniqueId(mContext));   // Unique ID
            }

            // 버전 코드
            if (params.get("app_version") == null) {
                params.put("app_version", "" + HaUtil.getAppVersion(mContext));
            }

            // 버전 이름
            if (params.get("app_version_name") == null) {
                params.put("app_version_name", HaUtil.getAppVersionName(mContext));
            }

            if (params.get("imei") == null) {
                if (HaUtil.getIMEI(mContext) != null) {
                    params.put("imei", HaUtil.encrypt(HaUtil.getIMEI(mContext)));
                }
            }

            if (params.get("mac_address") == null) {
                if (HaUtil.getMACAddress(mContext) != null) {
                    params.put("mac_address", HaUtil.encrypt(HaUtil.getMACAddress(mContext)));
                }
            }

            if (params.get("class") == null) {
                params.put("class", mContext.getClass().getSimpleName());
            }

            // 배포 스토어 정보
            if (params.get("store") == null) {
                params.put("store", HaUtil.getAppStore(mContext));
            }

            // 광고ID
            String adid = HaUtil.getGoogleAdId(mContext);
            if (!TextUtils.isEmpty(adid) && params.get("adid") == null) {
                params.put("adid", HaUtil.encrypt(adid));
            }
        }

        return sendProc(params, method, url);
    }

    private String queryOf(HashMap<String, Object> params) {
        if ( null == params ) {
            return "";
        }

        boolean isFirst = true;
        StringBuilder sb = new StringBuilder();

        for ( Map.Entry<String, Object> entry : params.entrySet() ) {
            try {
                String separator = "";
                if ( !isFirst ) {
                    separator = "&";
                }

                isFirst = false;

                if (entry.getValue() instanceof ArrayList) {
                    ArrayList<String> list = new ArrayList<>();
                    for (String s : (ArrayList<String>) entry.getValue()) {
                        list.add(URLEncoder.encode(entry.getKey(), "UTF-8") + "[]=" + URLEncoder.encode(s, "UTF-8"));
                    }
                    sb.append(separator).append(TextUtil.join("&", list.toArray(new String[0])));
                } else {
                    sb.append(separator).append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=").append(URLEncoder.encode(entry.getValue().toString(), "UTF-8"));
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        HaLog.d(getServerUrl());
        HaLog.d(sb.toString());

		return sb.toString();
    }

    private String sendProc(HashMap<String, Object> params, String method, String url) {
        String result = "";

        try{
            if (TextUtils.isEmpty(method)) {
                method = METHOD_GET;
            }

            String param = queryOf(params);
            URL connectUrl;
            if (method.equals(METHOD_GET)) {
                connectUrl = new URL(url + "?" + param);
                url += ("?" + param);
            } else {
                connectUrl = new URL(url);
            }

            System.setProperty( "https.protocols", "TLSv1.2" );
            if(connectUrl.getProtocol().toLowerCase().equals("https")){
                result = postHttps(url, 15000, 60000, method, param);
            }else{
                result = postHttp(url, 15000, 60000, method, param);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            result = "";
        }

        return result;
    }

    public static String send(Context context, String data, boolean isPost, final String url) {
        return new HttpManager(context) {
            @Override
            protected String getServerUrl() {
                return url;
            }

            @Override
            protected HashMap<String, Object> getDefaultData() {
                return null;
            }
        }.send(data, isPost);
    }

    public static String send(Context context, HashMap<String, Object> params, boolean isPost, final String url) {
        return new HttpManager(context) {
            @Override
            protected String getServerUrl() {
                return url;
            }

            @Override
            protected HashMap<String, Object> getDefaultData() {
                return null;
            }
        }.send(params, isPost);
    }

    public String postHttps(String url, int connectTimeout, int readTimeout, String method, String query) {
        StringBuilder result = new StringBuilder();
        HttpsURLConnection con = null;

        try {
            URL httpUrl = new URL(url);
            con = (HttpsURLConnection) httpUrl.openConnection();
            con.setRequestMethod(method);
            con.setConnectTimeout(connectTimeout);
            con.setReadTimeout(readTimeout);
            con.setRequestProperty("Cache-Control", "no-cache");
            con.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/70.0.3538.77 Safari/537.36");
            con.setDoInput(true);

            if (!method.equals(METHOD_GET)) {
                con.setDoOutput(true);
                OutputStream os = con.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(query);
                writer.flush();
                writer.close();
                os.close();
            }

            int responseCode = con.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) { // 정상 호출
                BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream()));
                String line = null;

                while ((line = br.readLine()) != null) {
                    result.append(line);
                }
            }
        } catch (MalformedURLException me) {
            me.printStackTrace();
            return null;
        } catch (IOException ioe) {
            ioe.printStackTrace();
            return null;
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }

        return result.toString();
    }

    public String postHttp(String url, int connectTimeout, int readTimeout, String method, String query) {
        StringBuilder result = new StringBuilder();
        HttpURLConnection con = null;

        try {
            URL httpUrl = new URL(url);
            con = (HttpURLConnection) httpUrl.openConnection();
            con.setConnectTimeout(connectTimeout);
            con.setReadTimeout(readTimeout);
            con.setRequestProperty("Cache-Control", "no-cache");
            con.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/70.0.3538.77 Safari/537.36");
            con.setRequestMethod(method);
            con.setDoInput(true);

            if ( ! method.equals( METHOD_GET ) ) { // GET 방법으로 호출하는 경우에는 쿼리가 url에 붙기 때문에, 아래와 같은 추가 작업이 필요 없다
                con.setDoOutput( true );
                OutputStream os = con.getOutputStream();
                BufferedWriter writer = new BufferedWriter( new OutputStreamWriter( os, "UTF-8" ));
                writer.write( query );
                writer.flush();
                writer.close();
                os.close();
            }

            int responseCode = con.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) { // 정상 호출
                BufferedReader br = new BufferedReader(new InputStreamReader(con.getInputStream()));
                String line = null;

                while ((line = br.readLine()) != null) {
                    result.append(line);
                }
            }
        } catch (MalformedURLException me) {
            me.printStackTrace();
            return null;
        } catch (IOException ioe) {
            ioe.printStackTrace();
            return null;
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }

        return result.toString();
    }
}

package com.dorretec.android.network;

import android.content.Context;

import com.brilavik.common.CommonUtils;

/**
 * Lazily created singleton; getInstance builds it on first call.
 */
public class UrlManager {

    /**
     * UrlManager Instance
     */
    public static UrlManager instance = null;
    /**
     * 이미지 광고 URL
     */
    public static final String URLIMGTAG = "/sdk.mezzo";
    /**
     * 풀페이지 광고 URL
     */
    public static final String URLENDING = "/flex.mezzo";
    /**
     * INTERSTITIAL BANNER URL
     */
    public static final String URLINTERSTITIAL = "/sdkinter.mezzo";
    /**
     * 3D 광고 URL
     */
    public static final String URL3D = "/get_ad.mezzo";
    /**
     * EGG 광고 URL
     */
    public static final String URLREACHTAG = "/mansdk.mezzo";
    /**
     * 동영상 광고 URL
     */
    public static final String URLVIDEO = "/movie.mezzo";
    /**
     * 패키지 설치수 URL
     */
    public static final String URLPKGLIST = "/pkg_ag_list.mezzo";
    /**
     * SSP 광고 URL
     */
    public static final String URLSSP = "/ssp.mezzo";
    /**
     * TEST URL
     */
    public static final String TESTURL = System.getProperty("ad.test.url", "http://203.0.113.10");

    /**
     * Not final; domain() reads the current value on every URL build, so a reassignment takes
     * effect on the next call. The system property ad.server.url sets it.
     */
    public static String DOMAIN = System.getProperty("ad.server.url", "https://ads.example");

    /**
     * The system property ad.ssp.url sets it.
     */
    public static final String SSPDOMAIN = System.getProperty("ad.ssp.url", "https://bid.example");


    /**
     * Path for the init info request, resolved against the same domain as the other paths.
     */
    public static final String URLPKGCONF = "/init_info.mezzo";

    /**
     * UrlManager Instance Getter
     *
     * @return instance
     */
    public static UrlManager getInstance() {
        if (instance == null) {
            instance = new UrlManager();
        }
        return instance;
    }

    /**
     * BANNER URL
     *
     * @param context 현재 Context
     * @return Banner URL
     */
    public String urlImgBanner(Context context) {
        StringBuilder sb = new StringBuilder();
        // The result is the chosen domain plus the path, for example DOMAIN + "/sdk.mezzo".
        sb.append(domain(context));
        sb.append(URLIMGTAG);
        return sb.toString();
    }

    /**
     * ENDING BANNER URL
     *
     * @param context 현재 Context
     * @return Ending banner URL
     */
    public String urlEnding(Context context) {
        StringBuilder sb = new StringBuilder();
        sb.append(domain(context));
        sb.append(URLENDING);
        return sb.toString();
    }

    public String urlReachBanner(Context context) {
        StringBuilder sb = new StringBuilder();
        sb.append(domain(context));
        sb.append(URLREACHTAG);
        return sb.toString();
    }

    public String urlInterstitial(Context context) {
        StringBuilder sb = new StringBuilder();
        sb.append(domain(context));
        sb.append(URLINTERSTITIAL);
        return sb.toString();
    }

    public String url3D(Context context) {
        StringBuilder sb = new StringBuilder();
        sb.append(domain(context));
        sb.append(URL3D);
        return sb.toString();
    }

    public String urlPkgList(Context context) {
        StringBuilder sb = new StringBuilder();
        sb.append(domain(context));
        sb.append(URLPKGLIST);
        return sb.toString();
    }

    public String urlPkgConf(Context context) {
        StringBuilder sb = new StringBuilder();
        sb.append(domain(context));
        sb.append(URLPKGCONF);
        return sb.toString();
    }

    public String urlSSP(Context context) {
        StringBuilder sb = new StringBuilder();

        // The SSP URL always uses SSPDOMAIN and does not go through domain(), so check() has no
        // effect on it.
        sb.append(SSPDOMAIN);
        sb.append(URLSSP);
        return sb.toString();
    }

    public String urlVideo(Context context) {
        StringBuilder sb = new StringBuilder();
        sb.append(domain(context));
        sb.append(URLVIDEO);
        return sb.toString();
    }

    /**
     * 연결 확인 결과에 따른 도메인
     *
     * @return domain URL
     */
    private String domain(Context context) {
        // check() is evaluated on each call. When it returns true every URL except SSP uses
        // DOMAIN; otherwise they use TESTURL.
        if (CommonUtils.getInstance().check(context)) {
            return DOMAIN;
        } else {
            return TESTURL;
        }
    }


}

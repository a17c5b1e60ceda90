/*
 * Mutable holder for one advertisement's values as strings: engine data, service, app and ad
 * identifiers, banner content, a target URL and a group of model-related user and service fields.
 */
package com.lansavan.icatch;

public class AdProperties {

    public String adFrequencyData = null; //광고엔진 주기적 데이터(json)
    /**
     * No identifier is checked or parsed here; each field starts as null and stays null until set.
     */
    public String serviceID = null;
    public String APPID = null;
    public String adID = null;
    public String bannerParsingData = null; //광고 배너 JSON 파싱 값
    public String bannerText = null; //광고배너 Text
    public String bannerImg = null; //광고배너 이미지
    public String targetURL = null; //광고 대상 URL
    //모델링 관련 데이터
    public String modelStatus = null;
    /**
     * These four fields have upper-case counterparts by name in AppServiceInfo: CMUSERID,
     * CMUSERNM, CMROLECD and CMSVCID.
     */
    public String cmUserID = null;
    public String cmUserNM = null;
    public String cmRoleCode = null;
    public String cmServiceID = null;

    /**
     * The no-argument constructor sets nothing, so a fresh instance returns null from every
     * getter.
     */
    public AdProperties(){}

    /**
     * Fields are public, so callers may assign them directly or through these accessors; both
     * reach the same field, and each setter stores whatever value it gets, null included.
     */
    public String getAdFrequencyData() {
        return adFrequencyData;
    }

    public void setAdFrequencyData(String adFrequencyData) {
        this.adFrequencyData = adFrequencyData;
    }

    public String getModelStatus() {
        return modelStatus;
    }

    public void setModelStatus(String modelStatus) {
        this.modelStatus = modelStatus;
    }

    public String getCmUserID() {
        return cmUserID;
    }

    public void setCmUserID(String cmUserID) {
        this.cmUserID = cmUserID;
    }

    public String getCmUserNM() {
        return cmUserNM;
    }

    public void setCmUserNM(String cmUserNM) {
        this.cmUserNM = cmUserNM;
    }

    public String getCmRoleCode() {
        return cmRoleCode;
    }

    public void setCmRoleCode(String cmRoleCode) {
        this.cmRoleCode = cmRoleCode;
    }

    public String getCmServiceID() {
        return cmServiceID;
    }

    public void setCmServiceID(String cmServiceID) {
        this.cmServiceID = cmServiceID;
    }

    public String getServiceID() {
        return serviceID;
    }

    public void setServiceID(String serviceID) {
        this.serviceID = serviceID;
    }

    public String getBannerImg() {
        return bannerImg;
    }

    public void setBannerImg(String bannerImg) {
        this.bannerImg = bannerImg;
    }

    public String getBannerParsingData() {
        return bannerParsingData;
    }

    public void setBannerParsingData(String bannerParsingData) {
        this.bannerParsingData = bannerParsingData;
    }

    public String getBannerText() {
        return bannerText;
    }

    public void setBannerText(String bannerText) {
        this.bannerText = bannerText;
    }

    public String getAPPID() {
        return APPID;
    }

    public void setAPPID(String APPID) {
        this.APPID = APPID;
    }

    public String getAdID() {
        return adID;
    }

    public void setAdID(String adID) {
        this.adID = adID;
    }

    /**
     * The target URL is returned exactly as stored; its form is never checked.
     */
    public String getTargetURL() {
        return targetURL;
    }

    public void setTargetURL(String targetURL) {
        this.targetURL = targetURL;
    }
}

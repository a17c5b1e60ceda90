/*
 * Mutable string holder for one app's service settings: app and service identifiers and names, a
 * service frequency type, a model status and model-related user and service fields.
 */
package com.lansavan.icatch;

public class AppServiceInfo {

    /**
     * APPID and MODELSTATUS match AdProperties' APPID and modelStatus by name; no code here
     * converts between the two classes.
     */
    public String APPID = null;
    public String APPNM = null;
    public String SVCID = null; //서비스아이디
    public String SNM = null; //서비스이름
    public String SVCFREQUENCY = null; //서비스주기타입
    public String MODELSTATUS = null;
    //모델링 관련 데이터
    public String CMUSERID = null;
    public String CMUSERNM = null;
    public String CMROLECD = null;
    public String CMSVCID = null;

    /**
     * The constructor leaves every field null; setters and direct assignment to the public fields
     * write the same storage, with no checks.
     */
    public AppServiceInfo() {}

    public String getAPPID() {
        return APPID;
    }

    public void setAPPID(String APPID) {
        this.APPID = APPID;
    }

    public String getAPPNM() {
        return APPNM;
    }

    public void setAPPNM(String APPNM) {
        this.APPNM = APPNM;
    }

    public String getCMROLECD() {
        return CMROLECD;
    }

    public void setCMROLECD(String CMROLECD) {
        this.CMROLECD = CMROLECD;
    }

    public String getSNM() {
        return SNM;
    }

    public void setSNM(String SNM) {
        this.SNM = SNM;
    }

    public String getCMSVCID() {
        return CMSVCID;
    }

    public void setCMSVCID(String CMSVCID) {
        this.CMSVCID = CMSVCID;
    }

    public String getSVCID() {
        return SVCID;
    }

    public void setSVCID(String SVCID) {
        this.SVCID = SVCID;
    }

    /**
     * The frequency type is kept as raw text; nothing here parses or validates it.
     */
    public String getSVCFREQUENCY() {
        return SVCFREQUENCY;
    }

    public void setSVCFREQUENCY(String SVCFREQUENCY) {
        this.SVCFREQUENCY = SVCFREQUENCY;
    }

    public String getMODELSTATUS() {
        return MODELSTATUS;
    }

    public void setMODELSTATUS(String MODELSTATUS) {
        this.MODELSTATUS = MODELSTATUS;
    }

    public String getCMUSERID() {
        return CMUSERID;
    }

    public void setCMUSERID(String CMUSERID) {
        this.CMUSERID = CMUSERID;
    }

    public String getCMUSERNM() {
        return CMUSERNM;
    }

    public void setCMUSERNM(String CMUSERNM) {
        this.CMUSERNM = CMUSERNM;
    }
}

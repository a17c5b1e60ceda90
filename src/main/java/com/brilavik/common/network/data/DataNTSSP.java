/*
 * Carries one SSP ad response as strings, extending the shared response fields, and can travel
 * between Android components as a Parcelable. writeToParcel and readFromParcel must handle the
 * fields in the same sequence, because a Parcel is read back strictly in the order it was written.
 * The Parcel constructor and CREATOR both go through readFromParcel. clear() resets every field
 * for reuse, with width, height and the click flag going back to "0" rather than to an empty
 * string.
 */
package com.brilavik.common.network.data;

import android.os.Parcel;
import android.os.Parcelable;

public class DataNTSSP extends DataNTCommon implements IParserData,Parcelable{
    public String ad_pd_attr;
    public String code_type;
    public String img_path;
    public String landing_url;
    /**
     * Width and height start as "0" instead of null, and clear() restores that same value.
     */
    public String width = "0";
    public String height = "0";
    public String ssp_imp;
    public String dsp_imp;
    public String ssp_click;
    /**
     * Holds SSPCLICK.NO or SSPCLICK.YES as text, and starts as NO.
     */
    public String chk_ssp_click = SSPCLICK.NO;
    public String dsp_click;
    public String html;
    public String bg_color;
    public String adm;

    @Override
    public void clear(){
        super.clearResponse();
        this.setAd_pd_attr("");
        this.setCode_type("");
        this.setImg_path("");
        this.setLanding_url("");
        this.setWidth("0");
        this.setHeight("0");
        this.setSsp_imp("");
        // Written as the literal "0", the same text SSPCLICK.NO is initialised with.
        this.setChk_ssp_click("0");
        this.setDsp_imp("");
        this.setSsp_click("");
        this.setDsp_click("");
        this.setHtml("");
        this.setBg_color("");
        this.setAdm("");
    }

    public DataNTSSP(){}

    /**
     * Rebuilds an instance from a parcel produced by writeToParcel; CREATOR uses this path.
     */
    public DataNTSSP(Parcel parcel){
        readFromParcel(parcel);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no special objects such as file descriptors.
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int i) {
        // version and error_code are written before this class's fields. The remaining order,
        // including chk_ssp_click between ssp_click and dsp_click, must stay in step with
        // readFromParcel.
        dest.writeString(version);
        dest.writeString(error_code);
        dest.writeString(getAd_pd_attr());
        dest.writeString(getCode_type());
        dest.writeString(getImg_path());
        dest.writeString(getLanding_url());
        dest.writeString(getWidth());
        dest.writeString(getHeight());
        dest.writeString(getSsp_imp());
        dest.writeString(getDsp_imp());
        dest.writeString(getSsp_click());
        dest.writeString(getChk_ssp_click());
        dest.writeString(getDsp_click());
        dest.writeString(getHtml());
        dest.writeString(getBg_color());
        dest.writeString(getAdm());
    }

    public String getAd_pd_attr() {
        return ad_pd_attr;
    }
    public String getAdm() {
        return adm;
    }
    public String getBg_color() {
        return bg_color;
    }
    public String getChk_ssp_click() {
        return chk_ssp_click;
    }
    public String getCode_type() {
        return code_type;
    }
    public String getDsp_click() {
        return dsp_click;
    }
    public String getDsp_imp() {
        return dsp_imp;
    }
    public String getHeight() {
        return height;
    }
    public String getHtml() {
        return html;
    }
    public String getImg_path() {
        return img_path;
    }
    public String getLanding_url() {
        return landing_url;
    }
    public String getSsp_click() {
        return ssp_click;
    }
    public String getSsp_imp() {
        return ssp_imp;
    }
    public String getWidth() {
        return width;
    }
    @Override
    public void readFromParcel(Parcel parcel) {
        // The parent's part is read first because writeToParcel puts version and error_code at the
        // head. Reordering either side would shift every following value into the wrong setter.
        super.commonReadFromParcel(parcel);
        setAd_pd_attr(parcel.readString());
        setCode_type(parcel.readString());
        setImg_path(parcel.readString());
        setLanding_url(parcel.readString());
        setWidth(parcel.readString());
        setHeight(parcel.readString());
        setSsp_imp(parcel.readString());
        setDsp_imp(parcel.readString());
        setSsp_click(parcel.readString());
        setChk_ssp_click(parcel.readString());
        setDsp_click(parcel.readString());
        setHtml(parcel.readString());
        setBg_color(parcel.readString());
        setAdm(parcel.readString());
    }

    public void setAd_pd_attr(String ad_pd_attr) {
        this.ad_pd_attr = ad_pd_attr;
    }
    public void setAdm(String adm) {
        this.adm = adm;
    }
    public void setBg_color(String bg_color) {
        this.bg_color = bg_color;
    }
    public void setChk_ssp_click(String chk_ssp_click) {
        this.chk_ssp_click = chk_ssp_click;
    }
    public void setCode_type(String code_type) {
        this.code_type = code_type;
    }
    public void setDsp_click(String dsp_click) {
        this.dsp_click = dsp_click;
    }
    public void setDsp_imp(String dsp_imp) {
        this.dsp_imp = dsp_imp;
    }
    public void setHeight(String height) {
        this.height = height;
    }
    public void setHtml(String html) {
        this.html = html;
    }
    public void setImg_path(String img_path) {
        this.img_path = img_path;
    }
    public void setLanding_url(String landing_url) {
        this.landing_url = landing_url;
    }
    public void setSsp_click(String ssp_click) {
        this.ssp_click = ssp_click;
    }
    public void setSsp_imp(String ssp_imp) {
        this.ssp_imp = ssp_imp;
    }
    public void setWidth(String width) {
        this.width = width;
    }

    @Override
    public String toString() {
        // Begins with the parent's dump and adds one indented line per field, without an opening
        // or closing brace of its own.
        StringBuilder sb = new StringBuilder(super.toString());
        sb.append(" ad_pd_attr : "      + this.ad_pd_attr      + "\n");
        sb.append(" code_type : "       + this.code_type       + "\n");
        sb.append(" img_path : "        + this.img_path        + "\n");
        sb.append(" landing_url : "     + this.landing_url     + "\n");
        sb.append(" width : "           + this.width           + "\n");
        sb.append(" height : "          + this.height          + "\n");
        sb.append(" ssp_imp : "         + this.ssp_imp         + "\n");
        sb.append(" chk_ssp_click : "   + this.getChk_ssp_click()   + "\n");
        sb.append(" dsp_imp : "         + this.dsp_imp         + "\n");
        sb.append(" ssp_click : "       + this.ssp_click       + "\n");
        sb.append(" dsp_click : "       + this.dsp_click       + "\n");
        sb.append(" html : "            + this.html            + "\n");
        sb.append(" bg_color : "        + this.bg_color        + "\n");
        sb.append(" adm : "             + this.adm             + "\n");
        return sb.toString();
    }

    /**
     * Typed on IParserData so the creator can be used wherever that interface is expected; each
     * created object is filled by the Parcel constructor.
     */
    public static final Parcelable.Creator<IParserData> CREATOR = new Parcelable.Creator<IParserData>() {
        @Override
        public IParserData createFromParcel(Parcel parcel) {
            return new DataNTSSP(parcel);
        }

        @Override
        public IParserData[] newArray(int size) {
            // The array is a DataNTSSP[] seen as IParserData[], so storing any other IParserData
            // implementation in it throws ArrayStoreException.
            return new DataNTSSP[size];
        }
    };

    /**
     * String constants for chk_ssp_click: NO is "0" and YES is "1".
     */
    public static class SSPCLICK{
        public static String NO = "0";
        public static String YES = "1";
    }
}

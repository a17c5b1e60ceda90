/*
 * Holds one interstitial ad response as strings plus a nested list of ads, on top of the shared
 * response fields kept by DataNTCommon. Values are set field by field through public fields or
 * setters, clear() returns the object to an empty state for reuse, and toString() builds a
 * multi-line dump for logging.
 */
package com.brilavik.common.network.data;

public class DataNTInterstitial extends DataNTCommon implements IData {
    public String request_id;
    public String ad_type;
    public String use_ssp;
    public String product_type;
    public String product_attr;
    public String product;
    public String ad_count;
    /**
     * Nested ad list; it may be null, and both clear() and toString() check for that before using
     * it.
     */
    public DataListInterAD listInterAD;

    @Override
    public void clear(){
        // Resets the inherited response fields first, then sets this class's own strings to empty
        // rather than null.
        super.clearResponse();
        this.request_id      = "";
        this.ad_type         = "";
        this.use_ssp         = "";
        this.product_type    = "";
        this.product_attr    = "";
        this.product         = "";
        this.ad_count        = "";
        // The existing list is cleared in place instead of being replaced, so any caller still
        // holding the reference sees it emptied.
        if(this.listInterAD != null){
            this.listInterAD.clear();
        }
    }

    public String getAd_count() {
        return ad_count;
    }
    public String getAd_type() {
        return ad_type;
    }
    public DataListInterAD getListInterAD() {
        return listInterAD;
    }
    public String getProduct() {
        return product;
    }
    public String getProduct_attr() {
        return product_attr;
    }
    public String getProduct_type() {
        return product_type;
    }
    public String getRequest_id() {
        return request_id;
    }
    public String getUse_ssp() {
        return use_ssp;
    }
    public void setAd_count(String ad_count) {
        this.ad_count = ad_count;
    }
    public void setAd_type(String ad_type) {
        this.ad_type = ad_type;
    }
    public void setListInterAD(DataListInterAD listInterAD) {
        this.listInterAD = listInterAD;
    }
    public void setProduct(String product) {
        this.product = product;
    }
    public void setProduct_attr(String product_attr) {
        this.product_attr = product_attr;
    }
    public void setProduct_type(String product_type) {
        this.product_type = product_type;
    }
    public void setRequest_id(String request_id) {
        this.request_id = request_id;
    }
    public void setUse_ssp(String use_ssp) {
        this.use_ssp = use_ssp;
    }



    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("DataNTInterstitial {\n");
        // The parent's dump is nested inside this object's braces.
        sb.append(super.toString()+"\n");
        sb.append("request_id : " + request_id + "\n");
        sb.append("ad_type : " + ad_type + "\n");
        sb.append("use_ssp : " + use_ssp + "\n");
        sb.append("product_type : " + product_type + "\n");
        sb.append("product_attr : " + product_attr + "\n");
        sb.append("product : " + product + "\n");
        sb.append("ad_count : " + ad_count + "\n");
        // The list is skipped both when absent and when its size() reports zero, so an empty list
        // adds no line.
        if(listInterAD != null && listInterAD.size() > 0){
            sb.append(listInterAD.toString() + "\n");
        }
        sb.append("}\n");
        return sb.toString();
    }
}

/*
 * Carries one response made of the version and error_code inherited from DataNTCommon, eight
 * string fields of its own, and a DataListBannerAD holding the individual ads. clear() resets the
 * inherited fields, then its own fields, then the nested list. toString() nests the common block,
 * its own fields and the ad list in one dump.
 */
package com.brilavik.common.network.data;

public class DataNTBanner extends DataNTCommon implements IData {
	/**
	 * Starts null, and this class never creates it, so a list must be supplied through
	 * setListBannerAD before ads are read.
	 */
	public DataListBannerAD listBannerAD;	
	public String request_id;
	/**
	 * rotatetime and ad_count are stored as text, so callers must parse them before using them as
	 * numbers.
	 */
	public String rotatetime;
	public String ad_type;
	public String use_ssp;
	public String product_type;
	public String product_attr;
	public String product;
	public String ad_count;

	public String getAd_count() {
		return ad_count;
	}

	public String getAd_type() {
		return ad_type;
	}

	public DataListBannerAD getListBannerAD() {
		return listBannerAD;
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

	public String getRotatetime() {
		return rotatetime;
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

	public void setListBannerAD(DataListBannerAD listBannerAD) {
		this.listBannerAD = listBannerAD;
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

	public void setRotatetime(String rotatetime) {
		this.rotatetime = rotatetime;
	}

	public void setUse_ssp(String use_ssp) {
		this.use_ssp = use_ssp;
	}

	@Override
	public void clear() {
		// Resets version and error_code to "" through the parent before the banner-specific
		// fields.
		super.clearResponse();
		setRotatetime("");
		setRequest_id("");
		setAd_type("");
		setUse_ssp("");
		setProduct_type("");
		setProduct_attr("");
		setProduct("");
		setAd_count("");
		// Only the nested list's contents are released. listBannerAD still points to the same
		// DataListBannerAD, whose inner ArrayList is now null.
		if(getListBannerAD() != null)
			if(getListBannerAD() != null)
				getListBannerAD().clear();
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder("DataNTBanner {\n");
		// The parent's lines start with a space, which sets the inherited fields apart from this
		// object's own lines.
		builder.append(new StringBuilder(super.toString()).append("\n").toString());
		builder.append("rotatetime : " + getRotatetime() + "\n");
		builder.append("request_id : " + getRequest_id() + "\n");
		builder.append("ad_type : " + getAd_type() + "\n");
		builder.append("use_ssp : " + getUse_ssp() + "\n");
		builder.append("product_type : " + getProduct_type() + "\n");
		builder.append("product_attr : " + getProduct_attr() + "\n");
		builder.append("product : " + getProduct() + "\n");
		builder.append("ad_count : " + getAd_count() + "\n");
		// The ad list is printed only when it is set and holds at least one ad.
		if(getListBannerAD() != null) {
			if(getListBannerAD().size() > 0) {
				builder.append(new StringBuilder(getListBannerAD().toString()).append("\n").toString());
			}
		}
		builder.append("}\n");
		return builder.toString();
	}
}

/*
 * Carries one response made of the inherited version and error_code, seven string fields of its
 * own and a DataListEndAD of ad entries. clear() assigns its own fields directly rather than
 * through the setters, then clears the nested list. toString() prints the parent block, its own
 * fields and the list.
 */
package com.brilavik.common.network.data;

public class DataNTEnd extends DataNTCommon implements IData {
	/**
	 * Null until setListEndAD is called, because this class never creates the list.
	 */
	public DataListEndAD listEndAD;	
	public String request_id;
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

	public DataListEndAD getListEndAD() {
		return listEndAD;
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

	public void setListEndAD(DataListEndAD listEndAD) {
		this.listEndAD = listEndAD;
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
	public void clear() {
		// Order of reset: the parent fields first, then this object's fields, then the nested
		// list.
		super.clearResponse();
		this.request_id = "";
		this.ad_type = "";
		this.use_ssp = "";
		this.product_type = "";
		this.product_attr = "";
		this.product = "";
		this.ad_count = "";
		// Clearing the wrapper nulls its inner ArrayList, but listEndAD still references the same
		// DataListEndAD object.
		if(listEndAD != null)
			listEndAD.clear();
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder("DataNTEnd {\n");
		builder.append(new StringBuilder(super.toString()).append("\n").toString());
		// Fields are read directly, so any field never set prints as null.
		builder.append(new StringBuilder("request_id : ").append(request_id).append("\n").append("ad_type : ").append(ad_type).
				append("\n").append("use_ssp : ").append(use_ssp).append("\n").append("product_type : ").append(product_type).
				append("\n").append("product_attr : ").append(product_attr).append("\n").append("product : ").append(product).
				append("\n").append("ad_count : ").append(ad_count).append("\n").toString());
		// The nested list is printed only when it is set and holds at least one entry.
		if(listEndAD != null)
			if(listEndAD.size() > 0)
				builder.append(new StringBuilder(listEndAD.toString()).append("\n").toString());
		builder.append("}\n");
		return builder.toString();
	}
}

package com.dorretec.android.view.netus.network;

import com.brilavik.common.network.data.DataNTCommon;
import com.brilavik.common.network.data.IData;

/**
 * The whole 3D ad response. It holds the common result code and message kept by DataNTCommon, the
 * batch fields from adsinfo, and the parsed ads in list3d. All scalar fields are strings, and the
 * parser converts ad_count to an int.
 */
public class DataNT3D extends DataNTCommon implements IData {
	
	public String rotatetime;
	public String request_id;
	public String ad_type;
	public String product_type;
	public String product_attr;
	public String product;
	public String ad_count;
	public DataList3D list3d;
	
	/**
	 * @return the rotatetime
	 */
	public String getRotatetime() {
		return rotatetime;
	}

	/**
	 * @param rotatetime the rotatetime to set
	 */
	public void setRotatetime(final String rotatetime) {
		this.rotatetime = rotatetime;
	}

	/**
	 * @return the request_id
	 */
	public String getRequest_id() {
		return request_id;
	}

	/**
	 * @param request_id the request_id to set
	 */
	public void setRequest_id(final String request_id) {
		this.request_id = request_id;
	}
	
	/**
	 * @return the ad_type
	 */
	public String getAd_type() {
		return ad_type;
	}

	/**
	 * @param ad_type the ad_type to set
	 */
	public void setAd_type(final String ad_type) {
		this.ad_type = ad_type;
	}
	
	/**
	 * @return the product_type
	 */
	public String getProduct_type() {
		return product_type;
	}

	/**
	 * @param product_type the product_type to set
	 */
	public void setProduct_type(final String product_type) {
		this.product_type = product_type;
	}
	
	/**
	 * @return the product_attr
	 */
	public String getProduct_attr() {
		return product_attr;
	}

	/**
	 * @param product_attr the product_attr to set
	 */
	public void setProduct_attr(final String product_attr) {
		this.product_attr = product_attr;
	}
	
	/**
	 * @return the product
	 */
	public String getProduct() {
		return product;
	}

	/**
	 * @param product the product to set
	 */
	public void setProduct(String product) {
		this.product = product;
	}
	
	/**
	 * @return the ad_count
	 */
	public String getAd_count() {
		return ad_count;
	}

	/**
	 * @param ad_count the ad_count to set
	 */
	public void setAd_count(final String ad_count) {
		this.ad_count = ad_count;
	}
	
	/**
	 * @return the list3d
	 */
	public DataList3D getList3d() {
		return list3d;
	}

	/**
	 * @param list3d the list3d to set
	 */
	public void setList3d(final DataList3D list3d) {
		this.list3d = list3d;
	}
	
	public DataNT3D() {}
	
	/**
	 * result_code and result_msg are passed to DataNTCommon. list3d is stored by reference.
	 */
	public DataNT3D(final String result_code, final String result_msg, final String rotatetime, final String request_id, final String ad_type, final String product_type, final String product_attr, final String product, final String ad_count, final DataList3D list3d) {
		super(result_code, result_msg);
		
		this.setRotatetime(rotatetime);
		this.setRequest_id(request_id);
		this.setAd_type(ad_type);
		this.setProduct_type(product_type);
		this.setProduct_attr(product_attr);
		this.setProduct(product);
		this.setAd_count(ad_count);
		this.setList3d(list3d);
	}
	
	/**
	 * Sets every field to an empty string and empties list3d in place instead of dropping it.
	 * Anyone holding the list from getList3d() sees it become empty. The same DataList3D instance
	 * stays attached until setList3d replaces it.
	 */
	@Override
	public void clear() {
		super.clearResponse();
		this.setRotatetime("");
		this.setRequest_id("");
		this.setAd_type("");
		this.setProduct_type("");
		this.setProduct_attr("");
		this.setProduct("");
		this.setAd_count("");

		if (this.getList3d() != null) {
			this.getList3d().clear();
		}
	}
	
	/**
	 * Starts with the common response text from DataNTCommon. The ad list is appended only when
	 * one is set.
	 */
	@Override
	public String toString() {
		StringBuilder data = new StringBuilder(super.toString());

		data.append(" rotatetime : ").append(rotatetime).append("\n");
		data.append(" request_id : ").append(request_id).append("\n");
		data.append(" ad_type : ").append(ad_type).append("\n");
		data.append(" product_type : ").append(product_type).append("\n");
		data.append(" product_attr : ").append(product_attr).append("\n");
		data.append(" product : ").append(product).append("\n");
		data.append(" ad_count : ").append(ad_count).append("\n");
		
		if (this.getList3d() != null) {
			data.append(this.getList3d().toString()).append("\n");
		}

		return data.toString();
	}
}

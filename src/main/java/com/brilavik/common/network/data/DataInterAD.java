/*
 * Holds one ad record as sixteen public String fields with plain getters and setters. It
 * implements IData so that DataListInterAD can store it. Every value, including width, height and
 * end_datetime, is kept as raw text, and nothing here parses or checks it. clear() resets each
 * field to the empty string through its setter, and toString() builds a multi-line dump of the
 * fields for logging.
 */
package com.brilavik.common.network.data;

public class DataInterAD implements IData {
	/**
	 * The fields are public, so callers can read or write them without the setters. A fresh
	 * instance has every field null until a setter or clear() runs.
	 */
	public String cmp_no;
	public String ad_group_no;
	public String ad_no;
	public String img_path;
	public String img_name;
	public String click_option;
	public String click_action_type;
	public String landing_url;
	public String bg_color;
	/**
	 * Width and height stay strings, so any numeric use must parse them and must handle empty or
	 * malformed text.
	 */
	public String width;
	public String height;
	public String end_datetime;
	public String impression_api;
	public String click_api;
	public String click_tracking_api;
	public String html;


	public String getAd_group_no() {
		return ad_group_no;
	}

	public String getAd_no() {
		return ad_no;
	}

	public String getBg_color() {
		return bg_color;
	}

	public String getClick_action_type() {
		return click_action_type;
	}

	public String getClick_api() {
		return click_api;
	}

	public String getClick_option() {
		return click_option;
	}

	public String getClick_tracking_api() {
		return click_tracking_api;
	}

	public String getCmp_no() {
		return cmp_no;
	}

	public String getEnd_datetime() {
		return end_datetime;
	}

	public String getHeight() {
		return height;
	}

	public String getHtml() {
		return html;
	}

	public String getImg_name() {
		return img_name;
	}

	public String getImg_path() {
		return img_path;
	}

	public String getImpression_api() {
		return impression_api;
	}

	public String getLanding_url() {
		return landing_url;
	}

	public String getWidth() {
		return width;
	}

	public void setAd_group_no(String ad_group_no) {
		this.ad_group_no = ad_group_no;
	}

	public void setAd_no(String ad_no) {
		this.ad_no = ad_no;
	}

	public void setBg_color(String bg_color) {
		this.bg_color = bg_color;
	}

	public void setClick_action_type(String click_action_type) {
		this.click_action_type = click_action_type;
	}

	public void setClick_api(String click_api) {
		this.click_api = click_api;
	}

	public void setClick_option(String click_option) {
		this.click_option = click_option;
	}

	public void setClick_tracking_api(String click_tracking_api) {
		this.click_tracking_api = click_tracking_api;
	}

	public void setCmp_no(String cmp_no) {
		this.cmp_no = cmp_no;
	}

	public void setEnd_datetime(String end_datetime) {
		this.end_datetime = end_datetime;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public void setHtml(String html) {
		this.html = html;
	}

	public void setImg_name(String img_name) {
		this.img_name = img_name;
	}

	public void setImg_path(String img_path) {
		this.img_path = img_path;
	}

	public void setImpression_api(String impression_api) {
		this.impression_api = impression_api;
	}

	public void setLanding_url(String landing_url) {
		this.landing_url = landing_url;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	@Override
	public void clear() {
		// Each field goes through its setter and ends as "" rather than null. After this,
		// toString() prints a line such as "cmp_no : " with nothing after the colon instead of the
		// word null.
		setCmp_no("");
		setAd_group_no("");
		setAd_no("");
		setImg_path("");
		setImg_name("");
		setClick_option("");
		setClick_action_type("");
		setLanding_url("");
		setBg_color("");
		setWidth("");
		setHeight("");
		setEnd_datetime("");
		setImpression_api("");
		setClick_api("");
		setClick_tracking_api("");
		setHtml("");
	}

	@Override
	public String toString() {		
		// Fields are read directly, and StringBuilder turns a null String into the text null. For
		// example, cmp_no = "12" gives the line "cmp_no : 12", while an unset cmp_no gives "cmp_no
		// : null". The body is built in a nested StringBuilder and placed between the header and
		// the closing brace.
		StringBuilder builder = new StringBuilder("DataInterAD{\n");
		builder.append(new StringBuilder("cmp_no : ").append(cmp_no).append("\n").append("ad_no : ").append(ad_no).
				append("\n").append("img_path : ").append(img_path).append("\n").append("img_name : ").append(img_name).
				append("\n").append("click_option : ").append(click_option).append("\n").append("click_action_type : ").
				append(click_action_type).append("\n").append("landing_url : ").append(landing_url).append("\n").
				append("bg_color : ").append(bg_color).append("\n").append("width : ").append(width).append("\n").
				append("height : ").append(height).append("\n").append("end_datetime : ").append(end_datetime).append("\n").
				append("impression_api : ").append(impression_api).append("\n").append("click_api : ").append(click_api).
				append("\n").append("click_tracking_api : ").append(click_tracking_api).append("\n").append("html : ").
				append(html).append("\n").toString());			
		builder.append("}\n");
		return builder.toString();
	}
}

/*
 * Holds the same banner fields as a plain holder, plus pars_filename, which is derived from
 * img_path. setImg_path stores the path, then either clears pars_filename for a null or empty path
 * or hands the path to setPars_filename. clear resets all sixteen settable fields to "", and
 * because it goes through setImg_path, pars_filename becomes "" too.
 */
package com.brilavik.common.network.data;

public class DataIEndAD implements IData {
	/**
	 * pars_filename has no plain setter of its own; it changes only through setImg_path or
	 * setPars_filename.
	 */
	public String cmp_no, ad_no, img_path, pars_filename, img_name, click_option, click_action_type, landing_url,  bg_color, width, height, end_datetime, impression_api, click_api, click_tracking_api, html, ad_group_no;
	
	public void setCmp_no(String cmp_no) {
		this.cmp_no = cmp_no;
	}

	public void setAd_no(String ad_no) {
		this.ad_no = ad_no;
	}

	public void setImg_path(String img_path) {
		this.img_path = img_path;
		 
		// This branch is needed because setPars_filename ignores null and empty input, so without
		// it clearing img_path would keep the old name. Example: setting "img/x/ad.jpg" then ""
		// gives pars_filename "ad.jpg", then "".
		if(img_path == null || "".equals(img_path))
			pars_filename = "";
		else
			setPars_filename(img_path);
	}
	
	/**
	 * Takes the text after the last slash. "a/b/c.png" gives "c.png" and "a/" gives "". With no
	 * slash, pars_filename is the whole path.
	 */
	public void setPars_filename(String filepath) {
		// Called directly with null or "", it leaves pars_filename unchanged.
		if(filepath!=null && filepath.length()>0) {
			int startIndex = filepath.lastIndexOf("/");
			
			if(startIndex != -1) {
				// startIndex + 1 skips the slash itself, so only the name after it is kept.
				pars_filename = filepath.substring(startIndex + 1 , filepath.length()); 
			} else {
				pars_filename = filepath;
			}
		}
	}

	public void setImg_name(String img_name) {
		this.img_name = img_name;
	}

	public void setClick_option(String click_option) {
		this.click_option = click_option;
	}

	public void setClick_action_type(String click_action_type) {
		this.click_action_type = click_action_type;
	}

	public void setLanding_url(String landing_url) {
		this.landing_url = landing_url;
	}

	public void setBg_color(String bg_color) {
		this.bg_color = bg_color;
	}

	public void setWidth(String width) {
		this.width = width;
	}
	
	public void setHeight(String height) {
		this.height = height;
	}

	public void setEnd_datetime(String end_datetime) {
		this.end_datetime = end_datetime;
	}

	public void setImpression_api(String impression_api) {
		this.impression_api = impression_api;
	}

	public void setClick_api(String click_api) {
		this.click_api = click_api;
	}

	public void setClick_tracking_api(String click_tracking_api) {
		this.click_tracking_api = click_tracking_api;
	}

	public void setHtml(String html) {
		this.html = html;
	}
	
	public void setAd_group_no(String ad_group_no) {
		this.ad_group_no = ad_group_no;
	}
	
	public String getCmp_no() {
		return cmp_no;
	}

	public String getAd_no() {
		return ad_no;
	}

	public String getImg_path() {
		return img_path;
	}
	
	public String getPars_filename() {
		return pars_filename;
	}

	public String getImg_name() {
		return img_name;
	}

	public String getClick_option() {
		return click_option;
	}

	public String getClick_action_type() {
		return click_action_type;
	}

	public String getLanding_url() {
		return landing_url;
	}

	public String getBg_color() {
		return bg_color;
	}
	
	public String getWidth() {
		return width;
	}

	public String getHeight() {
		return height;
	}
	
	public String getEnd_datetime() {
		return end_datetime;
	}

	public String getImpression_api() {
		return impression_api;
	}

	public String getClick_api() {
		return click_api;
	}

	public String getClick_tracking_api() {
		return click_tracking_api;
	}

	public String getHtml() {
		return html;
	}
	
	public String getAd_group_no() {
		return ad_group_no;
	}
	
	/**
	 * All sixteen settable fields become "", and pars_filename follows through setImg_path, so
	 * every field is non-null afterwards.
	 */
	public void clear() {
		setCmp_no("");
		setAd_group_no("");
		setAd_no("");
		setImg_path("");
		setImg_name("");
		setClick_option("");
		setClick_action_type("");
		setLanding_url("");
		setBg_color("");//배너 사이트 bg
		setWidth("");    //너비
		setHeight("");    //높이
		setEnd_datetime("");
		setImpression_api("");
		setClick_api("");
		setClick_tracking_api("");
		setHtml("");
		
		
	}
	
	/**
	 * pars_filename is printed after click_option rather than in declaration order, and
	 * ad_group_no has no line.
	 */
	public String toString() {
		StringBuilder sBuilder = new StringBuilder();
		
		sBuilder.append("DataIEndAD{").append("\n");
		sBuilder.append("cmp_no : ").append(cmp_no).append("\n");
		sBuilder.append("ad_no : ").append(ad_no).append("\n");
		sBuilder.append("img_path : ").append(img_path).append("\n");
		sBuilder.append("img_name : ").append(img_name).append("\n");
		sBuilder.append("click_option : ").append(click_option).append("\n");
		sBuilder.append("pars_filename : ").append(pars_filename).append("\n");
		sBuilder.append("click_action_type : ").append(click_action_type).append("\n");
		sBuilder.append("landing_url : ").append(landing_url).append("\n");
		sBuilder.append("bg_color : ").append(bg_color).append("\n");
		sBuilder.append("width : ").append(width).append("\n");
		sBuilder.append("height : ").append(height).append("\n");
		sBuilder.append("end_datetime : ").append(end_datetime).append("\n");
		sBuilder.append("impression_api : ").append(impression_api).append("\n");
		sBuilder.append("click_api : ").append(click_api).append("\n");
		sBuilder.append("click_tracking_api : ").append(click_tracking_api).append("\n");
		sBuilder.append("html : ").append(html).append("\n");
		sBuilder.append("}").append("\n");
		
		return sBuilder.toString();
	}
}

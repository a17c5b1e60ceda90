package com.dorretec.android.view.netus.network;

import android.os.Parcel;
import android.os.Parcelable;

import com.brilavik.common.network.data.IParserData;

/**
 * One ad entry from the 3D ad response. Every value, including width, height and end_datetime, is
 * kept as the string read from JSON. It can be sent through a Parcel and reset for reuse by
 * clear().
 */
public class Data3D implements Parcelable, IParserData {

	public String cmp_no;
	public String ad_group_no;
	public String ad_no;
	public String img_path;
	public String img_name;
	public String click_option;
	public String click_action_type;
	public String landing_url;
	public String bg_color;
	public String width;
	public String height;
	public String end_datetime;
	public String impression_api;
	public String click_api;
	public String click_tracking_api;

	/**
	 * Android finds this field by the name CREATOR when it rebuilds a Data3D from a Parcel. Both
	 * methods must stay in step with writeToParcel.
	 */
	public static final Parcelable.Creator<Data3D> CREATOR = new Parcelable.Creator<Data3D>() {

		@Override
		public Data3D createFromParcel(Parcel parcel) {
			return new Data3D(parcel);
		}

		@Override
		public Data3D[] newArray(int size) {
			return new Data3D[size];
		}

	};
	
	/**
	 * Leaves every field null. The parser fills them in through the setters.
	 */
	public Data3D() {}
	
	public Data3D(Parcel parcel) {
		this.readFromParcel(parcel);
	}
	
	/**
	 * Zero because only strings are written, never file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * @return the cmp_no
	 */
	public String getCmp_no() {
		return cmp_no;
	}

	/**
	 * @param cmp_no the cmp_no to set
	 */
	public void setCmp_no(String cmp_no) {
		this.cmp_no = cmp_no;
	}
	
	/**
	 * @return the ad_group_no
	 */
	public String getAd_group_no() {
		return ad_group_no;
	}

	/**
	 * @param ad_group_no the ad_group_no to set
	 */
	public void setAd_group_no(String ad_group_no) {
		this.ad_group_no = ad_group_no;
	}
	
	/**
	 * @return the ad_no
	 */
	public String getAd_no() {
		return ad_no;
	}

	/**
	 * @param ad_no the ad_no to set
	 */
	public void setAd_no(String ad_no) {
		this.ad_no = ad_no;
	}
	
	/**
	 * @return the img_path
	 */
	public String getImg_path() {
		return img_path;
	}

	/**
	 * @param img_path the img_path to set
	 */
	public void setImg_path(String img_path) {
		this.img_path = img_path;
	}
	
	/**
	 * @return the img_name
	 */
	public String getImg_name() {
		return img_name;
	}

	/**
	 * @param img_name the img_name to set
	 */
	public void setImg_name(String img_name) {
		this.img_name = img_name;
	}

	/**
	 * @return the click_option
	 */
	public String getClick_option() {
		return click_option;
	}

	/**
	 * @param click_option the click_option to set
	 */
	public void setClick_option(String click_option) {
		this.click_option = click_option;
	}
	
	/**
	 * @return the click_action_type
	 */
	public String getClick_action_type() {
		return click_action_type;
	}

	/**
	 * @param click_action_type the click_action_type to set
	 */
	public void setClick_action_type(String click_action_type) {
		this.click_action_type = click_action_type;
	}
	
	/**
	 * @return the landing_url
	 */
	public String getLanding_url() {
		return landing_url;
	}

	/**
	 * @param landing_url the landing_url to set
	 */
	public void setLanding_url(String landing_url) {
		this.landing_url = landing_url;
	}
	
	/**
	 * @return the bg_color
	 */
	public String getBg_color() {
		return bg_color;
	}

	/**
	 * @param bg_color the bg_color to set
	 */
	public void setBg_color(String bg_color) {
		this.bg_color = bg_color;
	}
	
	/**
	 * @return the width
	 */
	public String getWidth() {
		return width;
	}

	/**
	 * @param width the width to set
	 */
	public void setWidth(String width) {
		this.width = width;
	}
	
	/**
	 * @return the height
	 */
	public String getHeight() {
		return height;
	}

	/**
	 * @param height the height to set
	 */
	public void setHeight(String height) {
		this.height = height;
	}
	
	/**
	 * @return the end_datetime
	 */
	public String getEnd_datetime() {
		return end_datetime;
	}

	/**
	 * @param end_datetime the end_datetime to set
	 */
	public void setEnd_datetime(String end_datetime) {
		this.end_datetime = end_datetime;
	}
	
	/**
	 * @return the impression_api
	 */
	public String getImpression_api() {
		return impression_api;
	}

	/**
	 * @param impression_api the impression_api to set
	 */
	public void setImpression_api(String impression_api) {
		this.impression_api = impression_api;
	}
	
	/**
	 * @return the click_api
	 */
	public String getClick_api() {
		return click_api;
	}

	/**
	 * @param click_api the click_api to set
	 */
	public void setClick_api(String click_api) {
		this.click_api = click_api;
	}
	
	/**
	 * @return the click_tracking_api
	 */
	public String getClick_tracking_api() {
		return click_tracking_api;
	}

	/**
	 * @param click_tracking_api the click_tracking_api to set
	 */
	public void setClick_tracking_api(String click_tracking_api) {
		this.click_tracking_api = click_tracking_api;
	}
	
	/**
	 * Resets every field to an empty string rather than null. After a reset, toString prints
	 * blanks instead of "null".
	 */
	@Override
	public void clear() {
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
	}
	
	/**
	 * Reads the fifteen fields in exactly the order writeToParcel writes them. If a field is
	 * added, removed or moved on one side only, every later value lands in the wrong field. A null
	 * written by writeString is read back as null.
	 */
	@Override
	public void readFromParcel(Parcel parcel) {

		setCmp_no(parcel.readString());
		setAd_group_no(parcel.readString());
		setAd_no(parcel.readString());
		setImg_path(parcel.readString());
		setImg_name(parcel.readString());
		setClick_option(parcel.readString());
		setClick_action_type(parcel.readString());
		setLanding_url(parcel.readString());
		setBg_color(parcel.readString());
		setWidth(parcel.readString());
		setHeight(parcel.readString());
		setEnd_datetime(parcel.readString());
		setImpression_api(parcel.readString());
		setClick_api(parcel.readString());
		setClick_tracking_api(parcel.readString());
		
	}
	
	/**
	 * This field order is the format readFromParcel reads back, so keep both lists identical.
	 * flags is not used.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getCmp_no());
		dest.writeString(getAd_group_no());
		dest.writeString(getAd_no());
		dest.writeString(getImg_path());
		dest.writeString(getImg_name());
		dest.writeString(getClick_option());
		dest.writeString(getClick_action_type());
		dest.writeString(getLanding_url());
		dest.writeString(getBg_color());
		dest.writeString(getWidth());
		dest.writeString(getHeight());
		dest.writeString(getEnd_datetime());
		dest.writeString(getImpression_api());
		dest.writeString(getClick_api());
		dest.writeString(getClick_tracking_api());
	}
	
	/**
	 * Writes one "name : value" line per field. A null field shows as the text "null".
	 */
	@Override
	public String toString() {
		StringBuilder data = new StringBuilder();

		data.append("cmp_no : ").append(cmp_no).append("\n");
		data.append("ad_group_no : ").append(ad_group_no).append("\n");
		data.append("ad_no : ").append(ad_no).append("\n");
		data.append("img_path : ").append(img_path).append("\n");
		data.append("img_name : ").append(img_name).append("\n");
		data.append("click_option : ").append(click_option).append("\n");
		data.append("click_action_type : ").append(click_action_type).append("\n");
		data.append("landing_url : ").append(landing_url).append("\n");
		data.append("bg_color : ").append(bg_color).append("\n");
		data.append("width : ").append(width).append("\n");
		data.append("height : ").append(height).append("\n");
		data.append("end_datetime : ").append(end_datetime).append("\n");
		data.append("impression_api : ").append(impression_api).append("\n");
		data.append("click_api : ").append(click_api).append("\n");
		data.append("click_tracking_api : ").append(click_tracking_api).append("\n");

		return data.toString();
	}
	
}

/*
 * Holds an ad group number and two caret-separated package lists, one for targets and one for
 * filters. Each list setter keeps the raw string and, when it is non-empty, also splits it into
 * the matching array field.
 */
package com.brilavik.common.network.data;

public class DataAD implements IData {
	/**
	 * A regex, so split treats it as a literal caret rather than as the start-of-input anchor.
	 */
	public String gubun = "\\^";
	
	public String ad_group_no, pkg_target, pkg_target_list, pkg_filter, pkg_filter_list;
	public String[] pkgTargetList, pkgFilterList;
	
	public DataAD() {}
	
	public DataAD(String ad_group_no, String pkg_target, String pkg_target_list, String pkg_filter, String pkg_filter_list) {
		setAd_group_no(ad_group_no);
		setPkg_target(pkg_target);
		setPkg_target_list(pkg_target_list);
		setPkg_filter(pkg_filter);
		setPkg_filter_list(pkg_filter_list);
	}
	
	public void setAd_group_no(String ad_group_no) {
		this.ad_group_no = ad_group_no;
	}
	
	public void setPkgFilterList(String[] pkgFilterList) {
		this.pkgFilterList = pkgFilterList;
	}
	
	public void setPkgTargetList(String[] pkgTargetList) {
		this.pkgTargetList = pkgTargetList;
	}
	
	public void setPkg_filter(String pkg_filter) {
		this.pkg_filter = pkg_filter;
	}
	
	public void setPkg_filter_list(String pkg_filter_list) {
		this.pkg_filter_list = pkg_filter_list;
		
		// Null or empty leaves pkgFilterList as it was. Example: "a^b^c" gives {"a","b","c"}, and
		// "a^b^" gives {"a","b"}, since split drops trailing empty strings.
		if(pkg_filter_list != null && !"".equals(pkg_filter_list)) {
			setPkgFilterList(pkg_filter_list.split(gubun));
		}
	}
	
	public void setPkg_target(String pkg_target) {
		this.pkg_target = pkg_target;
	}
	
	public void setPkg_target_list(String pkg_target_list) {
		this.pkg_target_list = pkg_target_list;
		
		// Same rule as the filter list: null or empty keeps the old pkgTargetList.
		if(pkg_target_list != null && !"".equals(pkg_target_list)) {
			setPkgTargetList(pkg_target_list.split(gubun));
		}
	}
	
	public String getAd_group_no() {
		return ad_group_no;
	}
	
	public String[] getPkgFilterList() {
		return pkgFilterList;
	}
	
	public String[] getPkgTargetList() {
		return pkgTargetList;
	}
	
	public String getPkg_filter() {
		return pkg_filter;
	}
	
	public String getPkg_filter_list() {
		return pkg_filter_list;
	}
	
	public String getPkg_target() {
		return pkg_target;
	}
	
	public String getPkg_target_list() {
		return pkg_target_list;
	}
	
	/**
	 * Sets every string field to "", but because the list setters skip splitting on empty input,
	 * both arrays keep their previous contents.
	 */
	public void clear() {
		setAd_group_no("");
		setPkg_target("");
		setPkg_target_list("");
		setPkg_filter("");
		setPkg_filter_list("");
	}
	
	/**
	 * Prints the raw strings only; the split arrays are not shown.
	 */
	public String toString() {
		StringBuilder sBuilder = new StringBuilder();
		
		sBuilder.append("DataAD{").append("\n");
		sBuilder.append("ad_group_no : ").append(ad_group_no).append("\n");
		sBuilder.append("pkg_target : ").append(pkg_target).append("\n");
		sBuilder.append("pkg_target_list : ").append(pkg_target_list).append("\n");
		sBuilder.append("pkg_filter : ").append(pkg_filter).append("\n");
		sBuilder.append("pkg_filter_list : ").append(pkg_filter_list).append("\n");
		sBuilder.append("}").append("\n");
		
		return sBuilder.toString();
	}
}

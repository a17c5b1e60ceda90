/*
 * Holds six string values with plain accessors, behind the IData interface. It does not extend
 * DataNTCommon, so its version field is separate from the one the response types share, and it has
 * no error_code and no Parcel helpers. clear() blanks every field to "" through the setters.
 * toString() prints a header line followed by one labelled line per field.
 */
package com.brilavik.common.network.data;

public class DataNTInitInfo implements IData {	
	public String version;
	/**
	 * pkg_target_info_ver, pkg_target_period, conf_period and ab_interval are unparsed text, so
	 * callers must convert them and must handle empty values left by clear().
	 */
	public String pkg_target_use;
	public String pkg_target_info_ver;
	public String pkg_target_period;
	public String conf_period;
	public String ab_interval;
	
	

	public String getAb_interval() {
		return ab_interval;
	}

	public String getConf_period() {
		return conf_period;
	}

	public String getPkg_target_info_ver() {
		return pkg_target_info_ver;
	}

	public String getPkg_target_period() {
		return pkg_target_period;
	}

	public String getPkg_target_use() {
		return pkg_target_use;
	}

	public String getVersion() {
		return version;
	}

	public void setAb_interval(String ab_interval) {
		this.ab_interval = ab_interval;
	}

	public void setConf_period(String conf_period) {
		this.conf_period = conf_period;
	}

	public void setPkg_target_info_ver(String pkg_target_info_ver) {
		this.pkg_target_info_ver = pkg_target_info_ver;
	}

	public void setPkg_target_period(String pkg_target_period) {
		this.pkg_target_period = pkg_target_period;
	}

	public void setPkg_target_use(String pkg_target_use) {
		this.pkg_target_use = pkg_target_use;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	@Override
	public void clear() {
		this.setVersion("");
		this.setPkg_target_use("");
		this.setPkg_target_info_ver("");
		this.setPkg_target_period("");
		this.setConf_period("");
		this.setAb_interval("");
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		// Unlike the other types in this package, the header has no opening brace and no closing
		// brace is appended at the end.
		builder.append("DataNTInitInfo\n");
		builder.append(new StringBuilder("version : ").append(version).append("\n").append("pkg_target_use : ").append(pkg_target_use).
				append("\n").append("pkg_target_info_ver : ").append(pkg_target_info_ver).append("\n").append("pkg_target_period : ").append(pkg_target_period).
				append("\n").append("conf_period : ").append(conf_period).append("\n").append("ab_interval : ").append(ab_interval).append("\n").toString());
		return builder.toString();
	}
}

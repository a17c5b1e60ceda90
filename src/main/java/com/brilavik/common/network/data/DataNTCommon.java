/*
 * Base class for the response types, holding version and error_code. It provides accessors, a
 * reset, and Android Parcel read and write helpers that subclasses call. Those subclasses are
 * DataNTBanner and DataNTEnd.
 */
package com.brilavik.common.network.data;

import android.os.Parcel;

public class DataNTCommon {
	public String version;
	public String error_code;
	
	
	public DataNTCommon() { }
	
	public DataNTCommon(String version, String error_code){
		setVersion(version);
		setError_code(error_code);
	}
	
	/**
	 * Sets both fields to "" rather than null. DataNTBanner.clear() and DataNTEnd.clear() call it
	 * first.
	 */
	public void clearResponse(){
		setVersion("");
		setError_code("");
	}
	
	/**
	 * Reads must follow the order used by commonWriteToParcel, version then error_code, because a
	 * Parcel is read sequentially. If either side swaps the order, the two values are exchanged.
	 */
	public void commonReadFromParcel(Parcel src){
		setVersion(src.readString());
		setError_code(src.readString());
	}
	
	public void commonWriteToParcel(Parcel dst){
		dst.writeString(version);
		dst.writeString(error_code);
	}
	
	public String getError_code() {
		return error_code;
	}
	public String getVersion() {
		return version;
	}
	public void setError_code(String error_code) {
		this.error_code = error_code;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		// Each line starts with a space, and a null field prints as the word null.
		builder.append(new StringBuilder(" version : ").append(version).append("\n").append(" error_code : ").append(error_code).
				append("\n").toString());
		return builder.toString();
	}
}

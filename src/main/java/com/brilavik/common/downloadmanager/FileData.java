/*
 * Holds a file name and start and end strings for a downloaded item; the constructor stores its
 * url argument as the file name and normalizes the end value through setEndDate.
 */
package com.brilavik.common.downloadmanager;

public class FileData {
	public String fileName = "", startDate = "", endDate = "";
	
	public FileData() {}
	
	public FileData(String title, String url, String startDate, String endDate) {
		setFileName(url);
		setStartDate(startDate);
		setEndDate(endDate);
	}
	
	public void setFileName(String url) {
		this.fileName = url;
	}
	
	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}
	
	// Pads a non-empty end date with trailing zeros up to 13 digits
	public void setEndDate(String endDate) {
		int limit = 13;
		int len = endDate.length();
		
		if(len > 0) {
			// Worked example: "12345" has length 5, so i starts at 8 and the loop appends 8 zeros,
			// giving "1234500000000". A length of 13 or more adds nothing, and an empty string
			// stays empty.
			for (int i = limit - len; --i >= 0;) {
				endDate += "0";
			}
		}
		
		this.endDate = endDate;
	}
	
	public String getFileName() {
		return fileName;
	}
	
	public String getStartDate() {
		return startDate;
	}
	
	public String getEndDate() {
		return endDate;
	}
	
	public String toString() {
		StringBuilder sBuilder = new StringBuilder();
		
		sBuilder.append("FileData={").append("\n");
		sBuilder.append("fileName : ").append(fileName).append("\n");
		sBuilder.append("startDate : ").append(startDate).append("\n");
		sBuilder.append("endDate : ").append(endDate).append("\n");
		sBuilder.append("}").append("\n");
		
		return sBuilder.toString();
	}
}

/*
 * Holds one download record as three strings (URL, file name and creation date), each defaulting
 * to empty, with accessors and a multi-line text form.
 */
package com.brilavik.common.downloadmanager;

public class DownloadData {
  public String url = "";
  public String fileName = "";
  public String createDate = "";
  
  public String getCreateDate() {
    return createDate;
  }
  public String getFileName() {
    return fileName;
  }
  public String getUrl() {
    return url;
  }
  public void setCreateDate(String createDate) {
    this.createDate = createDate;
  }
  public void setFileName(String fileName) {
    this.fileName = fileName;
  }
  public void setUrl(String url) {
    this.url = url;
  }
  
  public DownloadData(){
    
  }
  
  /**
   * Assigns through the setters, so a null argument replaces the empty default with null.
   */
  public DownloadData(String url, String filename, String date){
    setUrl(url);
    setFileName(filename);
    setCreateDate(date);
  }
  
  @Override
  public String toString() {
    String str = "DownloadData={\n";
    str += "url : "+getUrl()+"\n";
    str += "fileName : "+getFileName()+"\n";
    str += "createDate : "+getCreateDate()+"\n";
    str += "}\n";
    return str;
  }
}

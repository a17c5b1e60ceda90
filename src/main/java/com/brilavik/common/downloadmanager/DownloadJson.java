/*
 * Converts a list of FileData to and from a JSON body whose 'downloadlist' array holds each file's
 * name, start date and end date. make also stamps the body with the current date, time and epoch
 * millis. getModifiedTime and getModifiedDateMills read those stamps back from a body. Date and
 * time stamps join their fields with DATEGUBUN, which requestHour splits on to pull out the second
 * field. Parse errors are printed and replaced by empty or default results rather than thrown.
 */
package com.brilavik.common.downloadmanager;

import android.content.Context;

import com.brilavik.common.MzLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadJson {

  public final static String DATEGUBUN = "^";
  
  public final static class KEY{
    public final static String DOWNLOADLIST = "downloadlist";
    public final static String FILENAME     = "filename";
    public final static String FILESTARTDATE= "fileStartDate";
    public final static String FILEENDDATE= "fileEndDate";
    public final static String ENDTIME      = "endtime";
    public final static String MODIFIEDDATE = "modifieddate";
    public final static String MODIFIEDTIME = "modifiedtime";
    public final static String MODIFIEDMILLIS = "modifiedmillis";
  }

  // 컨텍스트
  public Context context = null;
  
  public DownloadJson(Context context){
    setContext(context);
  }
  
  /**
   * json to arraylist<FileData>
   */
  public ArrayList<FileData> get(String body){
    ArrayList<FileData> list = new ArrayList<FileData>();
    if(body != null && !"".equals(body)){
      try {
        JSONObject json = new JSONObject(body);
        JSONArray arr = json.getJSONArray(KEY.DOWNLOADLIST);
        int len = arr.length();
        JSONObject o = null;
        FileData data = null;
        for(int i=0;i<len;i++){
          o = arr.getJSONObject(i);
          data = new FileData();
          data.setFileName(o.getString(KEY.FILENAME));
          data.setStartDate(o.getString(KEY.FILESTARTDATE));
          data.setEndDate(o.getString(KEY.FILEENDDATE));
          list.add(data);
        }
      } catch (JSONException e) {
        // Parsing stops at the first missing key or malformed entry, and the entries added before
        // it are still returned.
        e.printStackTrace();
      }
    }
    
    return list;
  }
  
  /**
   * arraylist<FileData> to Json
   */
  public String make(ArrayList<FileData> list){
    // A null or empty list skips JSON building, so the empty string is both logged and returned.
    String body = "";
    if(list != null && list.size() > 0){
      try {
        JSONObject json = new JSONObject();
        JSONArray arr = new JSONArray();
        JSONObject o = null;
        FileData data = null;
        for(int i=0;i<list.size();i++){
          data = list.get(i);
          o = new JSONObject();
          o.put(KEY.FILENAME, data.getFileName());
          o.put(KEY.FILESTARTDATE, data.getStartDate());
          o.put(KEY.FILEENDDATE, data.getEndDate());
          arr.put(o);
        }
        json.put(KEY.DOWNLOADLIST, arr);
        json.put(KEY.MODIFIEDDATE, modifideDate());
        json.put(KEY.MODIFIEDTIME, modifideTime());
        // Stored as a number, not text; getModifiedDateMills reads it back with getString, which
        // in Android's org.json returns the number's decimal text.
        json.put(KEY.MODIFIEDMILLIS, modifideMillis());
        
        body = json.toString(); 
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    MzLog.filelog("JSON : "+body);
    return body;
  }
  
  public String modifideDate(){
    Calendar cal = Calendar.getInstance();
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy"+DATEGUBUN+"MM"+DATEGUBUN+"dd", Locale.getDefault());
    String date = dateFormat.format(cal.getTime());
    return date;
  }
  
  public String modifideTime(){
    Calendar cal = Calendar.getInstance();
    // Uses 24-hour fields, so 2:05:09 PM becomes '14^05^09'.
    SimpleDateFormat dateFormat = new SimpleDateFormat("HH"+DATEGUBUN+"mm"+DATEGUBUN+"ss", Locale.getDefault());
    String date = dateFormat.format(cal.getTime());
    return date;
  }
  
  public Long modifideMillis(){
	return Calendar.getInstance().getTimeInMillis();
  }
  
  /**
   * Returns the second '^'-separated field as an int, or 0.
   */
  public int requestHour(String time){
    int result = 0;
    // The caret is escaped because split takes a regular expression. For '14^05^09' the fields are
    // 14, 05 and 09, so the result is 5. A string with no caret gives 0, and a non-numeric second
    // field throws NumberFormatException.
    String[] times = time.split("\\^");
    String hour = "";
    if(times.length > 1){
      hour = times[1];
      if(hour.trim().length() > 0){
        result = Integer.valueOf(hour.trim());
      }
    }
    return result;
  }
  
  /**
   * set context
   */
  public void setContext(Context context){
    this.context = context;
  }
  
  /**
   * get context 
   */
  public Context getContext(){
    return this.context;
  }
  
  public String getModifiedTime(String body){
    // There is no empty check here: an empty body fails to parse, and the default '0' is returned.
    String result = "0";

    try {
      JSONObject json = new JSONObject(body);
      result = json.getString(KEY.MODIFIEDTIME);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    
    return result;
  }
  
  public String getModifiedDateMills(String body){
	    String result = "0";
	    if(body != null && !"".equals(body)){

	      try {
	        JSONObject json = new JSONObject(body);
	        result = json.getString(KEY.MODIFIEDMILLIS);
	      } catch (JSONException e) {
	        e.printStackTrace();
	      }
	    }
	    
	    return result;
	  }
  
}

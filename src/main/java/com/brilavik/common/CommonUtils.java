/*
 * Lazily creates one shared instance offering two helpers: a test of whether the bundled asset
 * mz.txt can be opened and read, and a random UUID string.
 */
package com.brilavik.common;

import android.content.Context;

import java.io.InputStream;
import java.util.UUID;

public class CommonUtils {
  
  public static CommonUtils instance = null;
  
  public static CommonUtils getInstance(){
    if(instance == null){
      instance = new CommonUtils();
    }
    return instance;
  }
  
  public boolean check(Context context){
    boolean result = false;
    
    try{
      InputStream is;
      is = context.getAssets().open("mz.txt");
      byte[] text = new byte[is.available()];
      is.read(text);
      
      is.close();
      
      // Reached only when opening and reading threw nothing; the bytes read are discarded.
      result = true;
    }catch(Exception e){
      result = false;
    }
    return result;
  }
  
  public String getUUIDKey(){
    return UUID.randomUUID().toString();
  }
}

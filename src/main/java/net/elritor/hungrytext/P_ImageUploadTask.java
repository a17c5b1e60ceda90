/*
 * Uploads a batch of picked images one at a time as multipart POSTs, then posts the form fields of
 * an I_HungryData along with the server's reply for each image. Calling doUploadExecute starts the
 * chain: it moves the next image from listStack into absoluteFile and runs an ImageUploaderTask,
 * whose onPostExecute calls doUploadExecute again until the stack is empty, and then the form goes
 * out through Volley. Each upload appends its reply body to completeImages, which the form sends
 * as pdsimg[i], together with delImages as delimg[i]. A JSON reply with a link sends a local
 * broadcast to MainActivity's receiver and finishes the Activity, so context must be an Activity.
 */
package net.elritor.hungrytext;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Button;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.ha.util.HaUtil;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import quarovex.comm.gameapp.R;
import quarovex.comm.gameapp.activity.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class P_ImageUploadTask  {
	/**
	 * Last parsed form reply; its msg and link are copied into resultMSG and resultURL.
	 */
	JSONObject json;
	/**
	 * Images still to upload; the top of the stack is uploaded next.
	 */
	private Stack<I_AppUploadImage> listStack;
	private ArrayList<String> completeImages = new ArrayList<String>();
	private ArrayList<String> delImages = new ArrayList<String>();
	private ArrayList<I_AppUploadImage> pdsImages = new ArrayList<I_AppUploadImage>();
	/**
	 * Stream of the file being uploaded; closed after the body is written and again in finally.
	 */
	public FileInputStream mFileInputStream = null;
	public URL connectUrl;
	public Context context;
	public String imageurlString;
	public String dataurlString;
	/**
	 * Multipart framing: a part starts with twoHyphens+boundary, and the body ends with
	 * twoHyphens+boundary+twoHyphens, matching the boundary named in the Content-Type header.
	 */
	public String lineEnd = "\r\n";
	public String twoHyphens = "--";
	public String boundary = "*****";
	/**
	 * totalbytesRead is never reset between files, so the percentage covers the whole batch
	 * against total_filesize, not one file.
	 */
	public long total_filesize = 0;
	public long totalbytesRead = 0;
	public int progressVal = 0;
	public int total_filecount = 0;
	/**
	 * Image the next task uploads; doUploadExecute must set it before execute because
	 * doInBackground and onPostExecute both read it.
	 */
	public I_AppUploadImage absoluteFile;
	/**
	 * Guards doUploadExecute against posting the form twice.
	 */
	public boolean ispress = false;
	String resultURL = "";
	String resultMSG = "";
	
	
	public P_ImageUploadTask(Context context, String imageUrl, String dataUrl,
			ArrayList<I_AppUploadImage> pdsImages,
			ArrayList<String> completeImages, long totalSize, int fileCount,
			I_HungryData c, ArrayList<String> _delImages) {
		this.listStack = new Stack<I_AppUploadImage>();
		this.context = context;
		this.imageurlString = imageUrl;
		this.dataurlString = dataUrl;		
		this.pdsImages = pdsImages;
		this.completeImages = completeImages;
		this.total_filesize = totalSize;
		this.total_filecount = fileCount;
		this.c_Data = c;
		this.delImages = _delImages;
		
		// Pushing in list order makes the last image upload first: for pdsImages [A, B, C] the
		// uploads run C, B, A, and completeImages gains their replies in that order after any
		// entries it already held.
		for(int i = 0; i<this.pdsImages.size(); i++) {
			this.listStack.push(this.pdsImages.get(i));
		}
		
		// One dialog is shared by every task in the chain; it is dismissed only on a failed upload
		// or when the stack runs out.
		progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        Drawable drawable = context.getResources().getDrawable(R.drawable.custom_progress); 
        progressDialog.setProgressDrawable(drawable);
        progressDialog.setMessage("데이터 전송중입니다...");
	}
	
	
	 /**
	  * Each instance uploads exactly one image, the one in absoluteFile at the time it runs, and
	  * then hands control back to doUploadExecute.
	  */
	 public class ImageUploaderTask extends AsyncTask<Object, Void , Void>{
		 
		
	    @Override
	    protected void onPreExecute() {
	        // Not cancelable, so the dialog cannot be closed by the user while the chain runs.
	        progressDialog.setCancelable(false);
	        progressDialog.show();
	    } 
	    
	    @Override
	    protected Void doInBackground(Object... params) {
	    	if(!absoluteFile.isUpload) HttpFileUpload(imageurlString ,"", absoluteFile);
	        return null;
	    }
		
		
	    @Override
	    protected void onPostExecute(Void result) {
	    	ispress = false;
	    	// A failed upload stops the chain before the form is posted. Sending again retries the
	    	// images that are not yet uploaded.
	    	if(!absoluteFile.isUpload) {
	    		progressDialog.dismiss();
	    		Toast.makeText(context,"전송중 문제가 발생하였습니다.",Toast.LENGTH_SHORT).show();
	    		return;
	    	}
	    	// Only a successful upload advances to the next image or, once the stack is empty, to
	    	// the form post.
	    	doUploadExecute();
	    }
	    
	    /**
	     * Sends one file as multipart/form-data in the field "pdsfile". Any exception is logged
	     * and swallowed: the image stays unmarked, nothing is added to completeImages, and the
	     * chain stops there.
	     */
	    public void HttpFileUpload(String urlString, String params, I_AppUploadImage uploadImage) {
	        HttpURLConnection conn = null;
	        DataOutputStream dos = null;
	        InputStream is = null;
	        try {
	        	mFileInputStream = new FileInputStream(uploadImage.sdcardSrc);
	            connectUrl = new URL(urlString);
	            Log.e("elritor url",urlString);
	            conn = (HttpURLConnection)connectUrl.openConnection();
	            conn.setDoInput(true);
	            conn.setDoOutput(true);
	            conn.setUseCaches(false);
	            conn.setRequestMethod("POST");
	
	            conn.setRequestProperty("Connection", "Keep-Alive");
	            conn.setRequestProperty("Content-Type", "multipart/form-data;boundary="+boundary);
	
	            dos = new DataOutputStream( conn.getOutputStream() );
	
	            dos.writeBytes(twoHyphens + boundary + lineEnd);
	            // The filename sent is the full local path of the image.
	            dos.writeBytes("Content-Disposition: form-data; name=\"pdsfile\";filename=\"" + uploadImage.sdcardSrc +"\"" + lineEnd);
	
	            dos.writeBytes( lineEnd );
	            // Chunks are at most 1024 bytes, sized from available().
	            int bytesAvailable = mFileInputStream.available();
	            int maxBufferSize = 1024;
	            int bufferSize = Math.min(bytesAvailable, maxBufferSize);
	            byte[] buffer = new byte[bufferSize];
	            int bytesRead = mFileInputStream.read(buffer, 0, bufferSize);
	            while (bytesRead > 0) {
	                dos.write(buffer, 0, bytesRead);
	                dos.flush();
	                bytesAvailable = mFileInputStream.available();
	                bufferSize = Math.min(bytesAvailable, maxBufferSize);
	                bytesRead = mFileInputStream.read(buffer, 0, bufferSize);
	                // Example: with total_filesize 5000 and 1024 bytes counted, progressVal is 1 +
	                // 102400/5000 = 21; the +1 and the cap keep it within 1..100. A total_filesize
	                // of 0 throws ArithmeticException here, which the catch turns into a failed
	                // upload.
	                totalbytesRead += bufferSize;
					progressVal = 1+(int) (totalbytesRead * 100/ total_filesize);
					if(progressVal>100) progressVal = 100;
					progressDialog.setProgress(progressVal);
	            }
	            dos.writeBytes(lineEnd);
	            dos.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
	
	            dos.flush();
	            
	            mFileInputStream.close();
	            is = conn.getInputStream();
	            // The reply is decoded as UTF-8 and read to the end; getInputStream throws on HTTP
	            // error statuses, which lands in the catch.
	            InputStreamReader reader = new InputStreamReader(is, "UTF-8");
	            
		        StringBuffer b = new StringBuffer();
		        for (int ch; (ch = reader.read()) != -1; ) {
		            b.append((char) ch);
		        }
		        String s = b.toString();
		        // Any reply read to completion, even an empty body, marks the image uploaded and
		        // keeps the body text as the server's reference to it.
		        if(s!=null) {
		        	uploadImage.isUpload = true;
		        	Log.e("elritor text",s);
		        	completeImages.add(s);
		        }
	        } catch (Exception e) {
	        	Log.e("Test", "exception " + e.getMessage());
	            e.printStackTrace();
	        } finally {
	        	// Each close is wrapped on its own so one failing close does not skip the others.
	        	try { if (mFileInputStream != null) mFileInputStream.close(); } catch (Exception e) { }
	        	try { if (dos != null) dos.close(); } catch (Exception e) { }
	        	try { if (is != null) is.close(); } catch (Exception e) { }
	        	if (conn != null) conn.disconnect();
	        }
	    }
	 }
	 	 	 
	 /**
	  * Advances the upload chain by one image, or posts the form once no images are left.
	  */
	 public void doUploadExecute() {
	    	if(!listStack.isEmpty()) {
	    		// absoluteFile is set before execute and the pop follows; the message counts
	    		// images started, e.g. 3 in total with 2 left after the pop shows (1/3).
	    		absoluteFile = listStack.peek();
	    		new ImageUploaderTask().execute();
	    		listStack.pop();
	    		progressDialog.setMessage("파일 전송 ("+(total_filecount-listStack.size())+"/"+total_filecount+")");
	    	} else {
	    		progressDialog.dismiss();
	    		// A set ispress means a post is already under way, so a repeated call only shows a
	    		// toast.
	    		if(ispress) {
	    			Toast.makeText(context, "처리중입니다.", Toast.LENGTH_SHORT).show();
	    			return;
	    		}
	    		ispress = true;
	    		
	    		RequestQueue queue = Volley.newRequestQueue(context);
	 			// getParams runs when Volley builds the body, so the form carries every reply the
	 			// chain collected in completeImages.
	 			StringRequest myReq = new StringRequest(Request.Method.POST,
	 					dataurlString,
	 					createMyReqSuccessListener(),
	 					createMyReqErrorListener()) {
	 				protected Map<String, String> getParams() throws AuthFailureError {
	 					Map<String, String> params = new HashMap<String, String>();
	 					params.put("mode", c_Data.mode);
	 					params.put("bcode", c_Data.bcode);
	 					params.put("pid", c_Data.pid);
	 					params.put("userid", c_Data.userid);
	 					params.put("notice_chk", String.valueOf(c_Data.notice_chk));
	 					params.put("tab_menu", c_Data.tab_menu);
	 					params.put("subject", c_Data.subject);
	 					params.put("notice", c_Data.notice);
	 					params.put("key_type[0]", String.valueOf(c_Data.issecret));
	 					params.put("key_type[1]", String.valueOf(c_Data.isnotice));
	 					params.put("font_type", String.valueOf(c_Data.font_type));
	 					params.put("font_color", c_Data.font_color);
	 					params.put("contents", c_Data.contents);
	 					for(int i = 0; i<completeImages.size(); i++) {
	 						params.put("pdsimg["+(i)+"]", completeImages.get(i));
	 		            }
	 					for(int i = 0; i<delImages.size(); i++) {
	 						params.put("delimg["+(i)+"]", delImages.get(i));
	 		            }
	 					return params;
	 				}
	 			};
	 			// 10-second timeout, one retry, and a backoff multiplier of 1.0 so the timeout
	 			// does not grow.
	 			myReq.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
	 			queue.add(myReq); 	 
	 			// Cleared as soon as the request is queued, not when the reply arrives, because
	 			// queue.add does not wait for the response.
	 			ispress = false;
	    	}
	 }
	 
	 
	 
	 /**
	  * Expects JSON with msg and link; a missing key throws JSONException, and the catch then
	  * shows whatever resultMSG holds, which may be empty or the msg just read.
	  */
	 private Response.Listener<String> createMyReqSuccessListener() {
	        return new Response.Listener<String>() {
	            @Override
	            public void onResponse(String response) {
		            Log.e("post succ",response);
		            
		            try {
		            	json = new JSONObject(response);	
		            	resultMSG = json.getString("msg");
		            	resultURL = json.getString("link");
		            	// The broadcast carries the link as the url extra with the LOAD action,
		            	// addressed to MainActivity's receiver and posted to the UI thread; the
		            	// Activity finishes right after the toast.
		            	if(resultURL!=null) {
		            		((Activity)context).runOnUiThread(new Runnable() {
			                    @Override
			                    public void run() {
									Intent intent = new Intent(context, MainActivity.MainActivityReceiver.class);
									intent.setAction("quarovex.comm.gameapp.action.LOAD");
									intent.putExtra("url" , resultURL);
									HaUtil.sendLocalBroadcast(context, intent);
		            }
		        });
		            		Toast.makeText(context,resultMSG,Toast.LENGTH_SHORT).show();
		            		((Activity)context).finish();
		            	} else {
		            		Toast.makeText(context,resultMSG,Toast.LENGTH_SHORT).show();
		            	}
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(context,resultMSG,Toast.LENGTH_SHORT).show();
					}
	            }
	        };
	 }
	// 에러
	 private Response.ErrorListener createMyReqErrorListener() {
	                // A failed form post only toasts and logs; the images stay marked as uploaded.
	                return new Response.ErrorListener() {
	                    @Override
	                    public void onErrorResponse(VolleyError error) {
	                    	Toast.makeText(context,"전송중 문제가 발생하였습니다.",Toast.LENGTH_SHORT).show();
	                        Log.e("post fail",error.toString());
	                    }
	                };
	 }
	 
	 
	 /**
	  * Form data posted after the uploads; set by the constructor.
	  */
	 private I_HungryData c_Data;
	 private static final int GET_PICTURE_URI = 0;
	 private RequestQueue mQueue;
	 private Button mButton;
	 private Dialog dialog;
	 static final int PROGRESS_DIALOG = 0;
	 /**
	  * Created in the constructor, so onPreExecute and doUploadExecute can use it without a null
	  * check.
	  */
	 ProgressDialog progressDialog;
}

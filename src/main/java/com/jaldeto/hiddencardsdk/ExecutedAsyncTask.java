/*
 * Sends an app-run report for one device in the background. doInBackground posts device_id and
 * advert_idx as UTF-8 form fields to the server's run-callback path, keeps the response text, and
 * wraps it with the package name and context in an AsyncParams. onPostExecute reads result_code
 * and error_code from that text as JSON, and on the accepted codes it sets the executed flag in
 * the main preferences so later calls skip the report. Each step also writes its inputs and
 * outputs to a separate test preferences file for inspection.
 */
package com.jaldeto.hiddencardsdk;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

//응용 프로그램 실행정보 전송
public class ExecutedAsyncTask extends AsyncTask<Phone_Data,Void,Object>{
	/**
	 * Holds the response body; it starts empty, so a string is still passed on when no body is
	 * read.
	 */
	public String RtnData = "";

	//------------------< 메인 코드 >-------------------------
	@Override
	public Object doInBackground(Phone_Data... device_data) {

		// Only the first Phone_Data argument is used; any further arguments are ignored.
		String serverURL = device_data[0].getServerID();
		// The fixed path is appended to the configured server base address, so the base should not
		// end with a slash.
		String serv = serverURL + "/hc/adt/rewardCallBack/HC/run";

		SharedPreferences.Editor pref = device_data[0].getContext().getSharedPreferences("__HIDDENCARD_SDK_TEST_", Activity.MODE_PRIVATE).edit();
		pref.putString("ExecutedAsyncTask(URL) : ", serv);
		pref.commit();


		HttpPost httpPost = new HttpPost(serv);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("device_id",device_data[0].getDevice_id()));
		params.add(new BasicNameValuePair("advert_idx",device_data[0].getAdvert_idx()));


		pref.putString("ExecutedAsyncTask(PARAMS[DEVICE_ID]) : ",device_data[0].getDevice_id() );
		pref.commit();
		pref.putString("ExecutedAsyncTask(PARAMS[ADVERT_IDX]) : ", device_data[0].getAdvert_idx());
		pref.commit();

		HttpClient client = new DefaultHttpClient();
		try {
			HttpParams connParams = client.getParams();
			// Connect and read timeouts are both 5000 ms, so a stalled server ends in IOException
			// after at most that long per phase.
			HttpConnectionParams.setConnectionTimeout(connParams, 5000);

			HttpConnectionParams.setSoTimeout(connParams, 5000);
			httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse httpResponse = client.execute(httpPost);
			InputStream inputStream = httpResponse.getEntity().getContent();
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, HTTP.UTF_8),8);

			StringBuilder stringBuilder = new StringBuilder();
			String line = null;
			while((line = bufferedReader.readLine()) !=null){
			    // readLine strips line endings, so each line gets "\n" added back; a non-empty
			    // body therefore always ends with a newline.
			    stringBuilder.append(line + "\n");
			}

			RtnData = stringBuilder.toString();
			inputStream.close();

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				HashMap<String,String> errorData = new HashMap<String, String>();
				errorData.put("result_code", "02");
				errorData.put("error_code", "AAE0000");
			} catch (IllegalStateException e) {
				e.printStackTrace();
				HashMap<String,String> errorData = new HashMap<String, String>();
				errorData.put("result_code", "02");
				errorData.put("error_code", "AAE0000");
			} catch (IOException e) {
				HashMap<String,String> errorData = new HashMap<String, String>();
				errorData.put("result_code", "02");
				errorData.put("error_code", "AAE0000");
				// On an I/O failure RtnData becomes this map's toString text, which onPostExecute
				// then tries to read as JSON.
				RtnData = errorData.toString();
			} finally {
				// Each task builds its own client, and shutting down its connection manager here
				// releases connections on every outcome.
				client.getConnectionManager().shutdown();
			}

		AsyncParams RetAsync = new AsyncParams();
		RetAsync.setApp_pkg(device_data[0].getApp_pkg());
		RetAsync.setContext(device_data[0].getContext());
		RetAsync.setMsg(RtnData);

		pref.putString("ExecutedAsyncTask(RtnDATA) :  ", RetAsync.getMsg());
		pref.commit();

		return RetAsync;
	}

	@Override
	public void onPostExecute(Object result) {
		super.onPostExecute(result);
		// The cast depends on doInBackground returning an AsyncParams.
		AsyncParams retAsync = (AsyncParams)result;
		String result_data = retAsync.getMsg();
		SharedPreferences.Editor pref = retAsync.getContext().getSharedPreferences("__HIDDENCARD_SDK_TEST_", Activity.MODE_PRIVATE).edit();
		try {
			pref.putString("onPostExecute(result_data)", new JSONObject(result_data).getString("result_code"));
			pref.commit();
			 // result_code "01" sets the flag; otherwise error_code "AAE0006" sets it; any other
			 // pair returns without touching the main preferences. A missing key or unparsable
			 // text, such as an empty body, throws JSONException and is recorded below.
			 if("01".equals(new JSONObject(result_data).getString("result_code"))
					 ){
				 pref = retAsync.getContext().getSharedPreferences("__HIDDENCARD_SDK__",Activity.MODE_PRIVATE).edit();
				 pref.putBoolean("__HIDDENCARD_SDK_EXECUTED__",true);
			 }else if(
					 "AAE0006".equals(new JSONObject(result_data).getString("error_code"))
			    ){
				 pref = retAsync.getContext().getSharedPreferences("__HIDDENCARD_SDK__",Activity.MODE_PRIVATE).edit();
				 pref.putBoolean("__HIDDENCARD_SDK_EXECUTED__",true);
			 }else{
				 return;
			 }
			 // Reached only by the two flag branches, so the flag is committed only for the
			 // accepted codes.
			 pref.commit();
		} catch (JSONException e) {
			e.printStackTrace();
			pref.putString("onPostExecute(result_data)", e.toString());
			pref.commit();
		}
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
	}

}

/*
 * Wraps an AsyncTask and uses a process-wide table of running tasks to turn away a second task
 * under the same string key while one is recorded. execute records the AsyncTask under the key and
 * starts it through HaUtil. The AsyncTask's callbacks forward to the subclass's onPreExecute,
 * doInBackground and onPostExecute. The key is removed just before the subclass's onPostExecute,
 * so that callback may start a new task under the same key.
 */
package com.ha.util;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.Hashtable;
import java.util.Locale;

/**
 * [Description]<br>
 * this class needs to prevent double pressed for multithread background operation.
 */
public abstract class SingleTask<Params, Progress, Result> {

	private static final String TAG = "SingleTask";
	private static final boolean DEBUG = false;
	
	private static final String DEFAULT_KEY = "0";
	
	/**
	 * Shared by all instances; an empty key maps to "0".
	 */
	private static Hashtable<String, AsyncTask> runningTaskTable;
	private static String currentExecutingMsg;
	private AsyncTask<Params, Progress, Result> realTask;
	private Context mContext;
	private boolean mAlert;
	private String mExecutingMsg;
	
	private String mKey = DEFAULT_KEY;
	
	public SingleTask(Context context, boolean alert, String executingMsg){

		mContext = context;
		mAlert = alert;
		mExecutingMsg = executingMsg;
		
		// Built once per instance; the AsyncTask runs onPreExecute and onPostExecute on the main
		// thread and doInBackground on a worker thread.
		realTask = new AsyncTask<Params, Progress, Result>(){
			@Override
			protected void onPreExecute(){
				super.onPreExecute();
				SingleTask.this.onPreExecute();
			}
			@Override
			protected Result doInBackground(Params... params) {

				return SingleTask.this.doInBackground(params);
			}
			@Override
			protected void onPostExecute(Result result) {
				super.onPostExecute(result);

				// Removing the key before the subclass callback is what lets ScrollLoader restart
				// a load from inside its onPostExecute.
				if(runningTaskTable != null && runningTaskTable.containsKey(mKey)){
					runningTaskTable.remove(mKey);
					HaLog.i("runningTask["+mKey+"] end");
				}
				
				mExecutingMsg = null;
				SingleTask.this.onPostExecute(result);
			}
		};
	}
	
	public static boolean isRunning(){
		return isRunning(DEFAULT_KEY);
	}
	
	public static boolean isRunning(String key){
		
		if(runningTaskTable == null){
			return false;
		}
		
		if(TextUtils.isEmpty(key)){
			key = DEFAULT_KEY;
		}
		
		return runningTaskTable.containsKey(key);
	}
	
	public void setKey(String key){
		mKey = TextUtils.isEmpty(key) ? DEFAULT_KEY : key;		
	}
	
	public SingleTask(Context context){
		this(context, false);
	}
	public SingleTask(Context context, boolean alert){
		this(context, alert, null);
	}
	
	/**
	 * 
	 * @summary
	 * this toast is displayed, while doInBackground() operating 
	 */
	public boolean execute(){

		if(runningTaskTable == null){//first time, create HashTable
			runningTaskTable = new Hashtable<String, AsyncTask>();
		}
		// A cancelled task under the key is replaced; any other entry rejects the call.
		if(runningTaskTable.containsKey(mKey)){
			AsyncTask task = runningTaskTable.get(mKey);
			
			HaLog.d("task.isCancelled() : "+task.isCancelled());
			
			if(!task.isCancelled()){
				//this doInBackground() doing task
				HaLog.e("runningTask["+mKey+"] != null");

				// With no stored message, a built-in default is chosen by whether the locale
				// language is Japanese.
				if(TextUtils.isEmpty(currentExecutingMsg)){
					if(Locale.getDefault().getLanguage().equals("ja")){
						currentExecutingMsg="処理中です。";
					}else{
						currentExecutingMsg="처리 중입니다...";
					}
				}
				if(mAlert){
					Toast.makeText(mContext, currentExecutingMsg, Toast.LENGTH_SHORT).show();
				}
				return false;
			}
		}else{
			HaLog.i("runningTask["+mKey+"] == null");
		}
		

		// The key is recorded before the task starts, so isRunning is true from here until
		// onPostExecute.
		runningTaskTable.put(mKey, realTask);
		currentExecutingMsg = mExecutingMsg;

		HaUtil.parallelExecuteAsyncTask(realTask);
		
		return true;
	}
	
	protected void onPreExecute(){}
	protected abstract Result doInBackground(Params... params);
	protected void onPostExecute(Result result){}

}

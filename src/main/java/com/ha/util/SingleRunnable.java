/*
 * Runs work on a new Thread while a process-wide table keyed by string turns away a second run
 * under the same key. execute records the thread under the key and starts it. run calls
 * onPreExecute, doInBackground and onPostExecute on that thread and then removes the key, so
 * isRunning reports true between those points.
 */
package com.ha.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.Hashtable;
import java.util.Locale;

/**
 * [Description]<br>
 * Runnable that, like SingleTask, prevents the same key from running twice at once.
 * The work runs on its own thread.
 */
public abstract class SingleRunnable<Params, Result> implements Runnable{

	private static final String TAG = "SingleRunnable";
	private static final boolean DEBUG = false;
	
	private static final String DEFAULT_KEY = "0";

	/**
	 * Shared by all instances; empty keys map to "0", so runs without a key block one another.
	 */
	private static Hashtable<String, Thread> runningTaskTable;
	/**
	 * Message of the most recently started run, shown to callers that are turned away.
	 */
	private static String currentExecutingMsg;
	
	private Thread realTask;
	private Context mContext;
	private boolean mAlert;
	private String mExecutingMsg;
	
	private String mKey = DEFAULT_KEY;
	
	private Params[] params;
	
	public SingleRunnable(Context context, boolean alert, String executingMsg, Params... params){
		mContext = context;
		mAlert = alert;
		mExecutingMsg = executingMsg;
		this.params = params;
		
		realTask = new Thread(this);		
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
	
	public SingleRunnable(Context context, Params... params){
		this(context, false, params);
	}
	
	public SingleRunnable(Context context, boolean alert, Params... params){
		this(context, alert, null, params);
	}
	
	/**
	 * 
	 * @summary
	 * This method must be called in mainThread 
	 */
	public boolean execute(){
		if(runningTaskTable == null){//first time, create HashTable
			runningTaskTable = new Hashtable<String, Thread>();
		}
		// Any entry under the key rejects the call, even one whose thread has ended; the toast
		// appears only if that thread is alive and alert was set.
		if(runningTaskTable.containsKey(mKey)){
			if(runningTaskTable.get(mKey).isAlive()){
				if(TextUtils.isEmpty(currentExecutingMsg)){
					// With no stored message, a built-in default is chosen by whether the locale
					// language is Japanese.
					if(Locale.getDefault().getLanguage().equals("ja")){
						currentExecutingMsg="処理中です。";
					}else{
						currentExecutingMsg="처리 중입니다...";
					}
				}
				if(mAlert){
					Toast.makeText(mContext, currentExecutingMsg, Toast.LENGTH_SHORT).show();
				}
			}
			return false;
		}else{
			runningTaskTable.put(mKey, realTask);
		}
		
		currentExecutingMsg = mExecutingMsg;

		realTask.start();
		return true;
	}

	protected abstract Result doInBackground(Params... params);
	protected void onPostExecute(Result result){}
	protected void onPreExecute(){}
	
	@Override
	public void run() {
		onPreExecute();
		// The callbacks run on the worker thread, not the main thread, so onPostExecute must not
		// touch views directly.
		onPostExecute(doInBackground(params));
		
		// The key is released only after onPostExecute returns.
		if(runningTaskTable != null && runningTaskTable.containsKey(mKey)){
			runningTaskTable.remove(mKey);
		}
		
		mExecutingMsg = null;
	}

}

package com.jaldeto.hiddencardsdk;

import android.content.Context;

/**
 * Carries the server's answer from ExecutedAsyncTask.doInBackground to onPostExecute.
 *
 */
final public class AsyncParams {
	public String app_pkg;
	public String msg;
	public Context context;

	public Context getContext(){return this.context;}
	public void setContext(Context context){ this.context = context;}
	public void setApp_pkg(String app_pkg){ this.app_pkg = app_pkg;}
	public String getMsg(){return this.msg;}
	public void setMsg(String msg){ this.msg = msg;}

}

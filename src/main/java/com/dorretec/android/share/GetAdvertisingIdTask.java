/*
 * Looks up the advertising ID off the main thread and hands the result to a listener.
 * doInBackground calls AdvertisingIdClient on a worker thread and turns any exception into a log
 * line and a null result. onPostExecute then passes that value, null included, to the listener on
 * the UI thread.
 */
package com.dorretec.android.share;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.dorretec.android.listner.AdvertisingIdListener;
import com.dorretec.android.util.AdvertisingIdClient;
import com.brilavik.common.MzLog;

@TargetApi(Build.VERSION_CODES.CUPCAKE)
public class GetAdvertisingIdTask extends AsyncTask<Void, Integer, AdvertisingIdClient.AdInfo> {
    public Context context;
    public AdvertisingIdListener listener;

    public GetAdvertisingIdTask(Context context, AdvertisingIdListener listener) {
        this.context=context;
        this.listener=listener;
    }

    @Override
    public AdvertisingIdClient.AdInfo doInBackground(Void... params) {
        // Stays null when the lookup throws.
        AdvertisingIdClient.AdInfo adInfo=null;
        try {

            adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
        }
        catch (Exception e) {
            MzLog.i(e.getMessage());
        }
        return adInfo;
    }

    @Override
    public void onPostExecute(AdvertisingIdClient.AdInfo adInfo) {
        super.onPostExecute(adInfo);
        listener.onReceivedAdvertisingId(adInfo);
    }
}

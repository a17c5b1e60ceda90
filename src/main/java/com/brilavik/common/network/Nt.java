package com.brilavik.common.network;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import com.brilavik.common.MZUtils;
import com.brilavik.common.MzLog;
import com.brilavik.common.network.request.RequestNTCommon;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * Sends each request in the background and hands the answer to its parser
 * (RequestNTCommon.process), whose outcome reaches the request's listener on the handler.
 */
public class Nt extends AsyncTask<RequestNTCommon, Void, Void> {

	public interface OnProgressbarListener {
		void show();

		void hide();
	}

	public Context context;
	public Handler handler;
	/** Shows the progress listener while the requests run. */
	public boolean isProgress;
	/** Handed on to RequestNTCommon.process. */
	public boolean isNotiError;
	public OnProgressbarListener progressbarListener;

	public Nt(Context context, Handler handler, boolean isProgress, boolean isNotiError) {
		this.context = context;
		this.handler = handler;
		this.isProgress = isProgress;
		this.isNotiError = isNotiError;
	}

	public void setProgressbarListener(OnProgressbarListener progressbarListener) {
		this.progressbarListener = progressbarListener;
	}

	@Override
	protected void onPreExecute() {
		if (isProgress && progressbarListener != null) {
			progressbarListener.show();
		}
	}

	@Override
	protected Void doInBackground(RequestNTCommon... requests) {
		for (final RequestNTCommon request : requests) {
			if (isCancelled()) break;
			if (!MZUtils.isOnline(context)) {
				handler.post(new Runnable() {
					public void run() {
						request.onInternetNotSupport();
					}
				});
				continue;
			}
			request(request);
		}
		return null;
	}

	/**
	 * Opens the request's URL; an answer other than 2xx or a failed connection reaches the parser
	 * as a null stream (SERVER_FAIL).
	 */
	private void request(RequestNTCommon request) {
		HttpURLConnection conn = null;
		InputStream is = null;
		try {
			conn = (HttpURLConnection) request.getUrl().openConnection();
			conn.setRequestMethod(request.getMethod());
			conn.setConnectTimeout(request.getConnectionTimeOut());
			conn.setReadTimeout(request.getSocketTimeOut());
			if (request.getBody() != null && RequestNTCommon.METHOD.POST.equals(request.getMethod())) {
				conn.setDoOutput(true);
				OutputStream out = conn.getOutputStream();
				out.write(request.getBody().getBytes("UTF-8"));
				out.close();
			}
			int code = conn.getResponseCode();
			MzLog.ntlog("response code : " + code);
			if (code >= 200 && code < 300) {
				is = conn.getInputStream();
			}
		} catch (Exception e) {
			MzLog.ntlog("request fail : " + e);
		}
		try {
			request.process(context, is, handler, isNotiError);
		} finally {
			if (conn != null) conn.disconnect();
		}
	}

	@Override
	protected void onPostExecute(Void result) {
		if (isProgress && progressbarListener != null) {
			progressbarListener.hide();
		}
	}

	@Override
	protected void onCancelled() {
		if (isProgress && progressbarListener != null) {
			progressbarListener.hide();
		}
	}
}

/*
 * Downloads the URL held in a DownloadData into a folder under the app's private files directory,
 * and reports the outcome to two listeners by posting onto the main Handler. Construction starts a
 * background thread that builds the folder path, creates the folder and then posts OnReady. The
 * path fields stay null until then, so run and the file helpers should only be used after OnReady.
 * run streams the response in chunks while isCancel stays true, and each outcome (success,
 * timeout, other failure or no network) ends by sending one RESULT code and one DOWNLOAD code.
 */
package com.brilavik.common.downloadmanager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.brilavik.common.MZUtils;
import com.brilavik.common.MzLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;

public class DownloadThread extends Thread {
	/**
	 * Milliseconds, used by run for both the connect timeout and the per-read timeout, so a stall
	 * of over three seconds in either ends as RESULT.TIMEOUT.
	 */
	public static final int CONNECTIONTIMEOUT = 3000;
	
	/**
	 * Codes passed to DownloadResultListener.downloadResult; run sends SUCCESS, NETWORK, TIMEOUT
	 * or OTHEREXCEPTION.
	 */
	public static final class RESULT {
		public static final int SUCCESS = 0, 
								NETWORK = 1, 
								TIMEOUT = 2,
								OTHEREXCEPTION = 3,
								DOWNLOAD = 4, 
								AREADY = 5,
								OVERDATE = 6;
	}
	
	/**
	 * Coarser codes for DownloadStateListener.downloadState: SUCCESS only after the whole stream
	 * is written, FAIL for every other outcome.
	 */
	public static final class DOWNLOAD {
		public static final int SUCCESS = 0,
								FAIL = 1;
	}

	public Context context;
	/**
	 * True means the download may go on, and requestCancel sets it false. It is volatile because
	 * the caller's thread writes it while the read loop in run reads it.
	 */
	public volatile boolean isCancel = true;
	public Handler mainHandler = null;
	public DownloadData data;
	public DownloadResultListener listener = null;
	public DownloadStateListener stateListener = null;
	
	/**
	 * folderPath stays null until the folder thread in makeFodeler runs; folderName is the
	 * subfolder under getFilesDir().
	 */
	public String folderPath, folderName = "adDownloadlist"; 
	public File movielistfolder;
	
	public DownloadThread(Context context, Handler mainHandler, OnReadyCompleteListener readyCompleteListener) {
		common(context, mainHandler, readyCompleteListener);
	}
	
	public DownloadThread(Context context, DownloadData data, Handler mainHandler, OnReadyCompleteListener readyCompleteListener) {
		common(context, mainHandler, readyCompleteListener);
		setData(data);
	}
	
	/**
	 * setContext and setMainHandler must come before makeFodeler, because its background thread
	 * reads both the context and the handler.
	 */
	private void common(Context context,  Handler mainHandler, OnReadyCompleteListener readyCompleteListener){
		setContext(context);
		setMainHandler(mainHandler);
		makeFodeler(readyCompleteListener);
		isCancel = true;
	}

	public void setContext(Context context) {
		this.context = context;
		
	}
	
	public void setMainHandler(Handler mainHandler) {
		this.mainHandler = mainHandler;
	}
	
	public void setData(DownloadData data) {
		this.data = data;
	}
	
	public Context getContext() {
		return context;
	}
	
	public Handler getMainHandler() {
		return mainHandler;
	}
	
	public DownloadData getData() {
		return data;
	}
	
	public void setListener(DownloadResultListener listener, DownloadStateListener statelistener) {
		this.listener = listener;
		this.stateListener = statelistener;
	}
	
	public DownloadResultListener getListener() {
		return listener;
	}
	
	public DownloadStateListener getStateListener() {
		return stateListener;
	}
	
	/**
	 * Takes effect at the next chunk check; the partly written file is then deleted.
	 */
	public void requestCancel() {
		isCancel = false;
	}
	
	/**
	 * The path is built and mkdirs runs off the calling thread, and readiness is signalled only by
	 * the OnReady post. The listener must not be null, or the posted Runnable throws on the main
	 * thread.
	 */
	private void makeFodeler(final OnReadyCompleteListener onReadyCompleteListener) {
		new Thread(new Runnable() {
			
			public void run() {
				folderPath = getContext().getFilesDir().getAbsolutePath() + "/" + folderName;
				movielistfolder = new File(folderPath);
				
				if(!movielistfolder.exists()) {		
					movielistfolder.mkdirs();
				}
				
				getMainHandler().post(new Runnable() {
					
					public void run() {
						onReadyCompleteListener.OnReady();
					}
				});
			}
		}).start();
	}
	
	/**
	 * Built from movielistfolder, so it is only meaningful after OnReady; "a.mp4" gives the
	 * filesDir path, then "/adDownloadlist/a.mp4".
	 */
	public String makeUrlForString(String filename) {
		return (movielistfolder + "/" + filename);
	}
	
	public File makeUrlForFile(String filename) {
		return new File(movielistfolder, filename);
	}
	
	public String requestUrlForString() {
		return (movielistfolder + "/" + getData().getFileName());
	}
	
	/**
	 * Uses the folderPath string rather than movielistfolder; run writes this file and exists
	 * checks it.
	 */
	public File requestUrlForFile() {
		return new File(folderPath, getData().getFileName());
	}
	
	@Override
	public void run() {
		// With no network nothing is opened, and NETWORK and FAIL are sent at once.
		if(MZUtils.networkCheck(context)) {
			HttpURLConnection conn = null;
			
			try {
				conn = (HttpURLConnection) new URL(getData().getUrl()).openConnection();
				conn.setConnectTimeout(CONNECTIONTIMEOUT); 
				conn.setReadTimeout(CONNECTIONTIMEOUT);
			
				byte[] tmpByte = new byte[8192];				
				int read = 0;
		
				InputStream is = conn.getInputStream();
				try {
				File file = requestUrlForFile();
				FileOutputStream fos = new FileOutputStream(file);
				try {
				
				// read runs before isCancel is tested, so the chunk read when a cancel is seen is
				// dropped, not written.
				while (((read = is.read(tmpByte)) != -1) && isCancel) {
					fos.write(tmpByte, 0, read);
				}
			
				} finally {
					// The output is closed before the cancel check, so the delete below acts on a
					// closed file.
					fos.close();
				}
				// A cancelled download is incomplete: its file goes and it is reported as failed.
				if(!isCancel) {
					file.delete();
					// InterruptedIOException is the parent of SocketTimeoutException, not a
					// subtype, so this lands in the generic catch and reports OTHEREXCEPTION.
					throw new InterruptedIOException("cancelled");
				}
				} finally {
					is.close();
				}
		
				conn.disconnect();
				
				sendResult(RESULT.SUCCESS);
				sendstate(DOWNLOAD.SUCCESS);

				MzLog.ntlog("SUCCESS");
			} catch (SocketTimeoutException e) {				
				MzLog.ntlog("TIMEOUT");
				sendResult(RESULT.TIMEOUT);
				sendstate(DOWNLOAD.FAIL);
			} catch (Exception e) {										
				MzLog.ntlog("OTHEREXCEPTION");
				sendResult(RESULT.OTHEREXCEPTION);
				sendstate(DOWNLOAD.FAIL);
			} finally {
				// conn is still null if the URL or openConnection threw first.
				if(conn != null) {
					conn.disconnect();
				}
			}
		} else {		
			MzLog.ntlog("네트워크 에러");
			sendResult(RESULT.NETWORK);
			sendstate(DOWNLOAD.FAIL);
		}
	}
	
	/**
	 * A missing listener or handler is only printed, so run still finishes when nobody can be
	 * told.
	 */
	private void sendResult(final int result) {		
		try {			
			resultListener(result);		
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	private void sendstate(final int result){
		try {			
			stateListener(result);		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The checks run on the download thread. The listener is fetched again inside the posted
	 * Runnable, so whichever one is set when the main thread runs it gets called.
	 */
	private void resultListener(final int result) throws Exception {
		
		if(getListener() == null) {
			throw new Exception("do connect DownloadResultListener!");
		}
		
		if(getMainHandler() == null) {
			throw new Exception("do connect MainHandler!");
		}
		
		mainHandler.post(new Runnable() {
			
			public void run() {
				getListener().downloadResult(result);					
			}
		});
	}
	
	private void stateListener(final int result) throws Exception {
		if(getStateListener() == null) {
			throw new Exception("do connect DownloadStateListener!");
		}
		
		if(getMainHandler() == null) {
			throw new Exception("do connect MainHandler!");
		}
		
		mainHandler.post(new Runnable() {
			
			public void run() {
				getStateListener().downloadState(result);					
			}
		});
	}

	/**
	 * Checks on a new thread whether the current DownloadData's file is present. The answer
	 * arrives as a Boolean in msg.obj, with what left at 0.
	 */
	public void exists(final Handler handler) {
		new Thread(new Runnable() {
			
			public void run() {
				File file = requestUrlForFile();
				
				boolean state = file.exists();
				
				Message msg = new Message();
				
				msg.obj = state;
				
				handler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * Deletes each entry listed in the folder on a new thread, then sends an empty message with
	 * what 0.
	 */
	public void removeFileAllFromDirInThread(final Handler handler) {
		new Thread(new Runnable() {
			
			public void run() {
				
				for (String filename : movielistfolder.list()) {
					File file = makeUrlForFile(filename);
					file.delete();
				}
				
				handler.sendEmptyMessage(0);
				
				if(MzLog.ISLOG) {
					fileDebug("   ☆  removeFileAllFromDirInThread : ");
				}
			} 
		}).start();
	}
	
	public void removeFileFromDir(String filename) {
		MzLog.filelog("★☆★☆★☆★☆★☆★☆★☆★☆★☆★☆");
		fileDebug("   ☆ remove before : ");
		
		File file = makeUrlForFile(filename);
		file.delete();
		
		MzLog.filelog("   removeFile--> : " + filename);
		
		fileDebug("   ☆ remove after : ");
		MzLog.filelog("★☆★☆★☆★☆★☆★☆★☆★☆★☆★☆");
	}
	
	/**
	 * Logs s, then each folder entry with a running index from 0; it does nothing unless
	 * MzLog.ISLOG is set.
	 */
	public void fileDebug(String s) {
		if(MzLog.ISLOG) {
			int i = 0;
			MzLog.i(s);
			for (String filename : movielistfolder.list()) {
				MzLog.filelog("   ★ " + i + " : " + filename);
				i++;
			}
		}
	}
	
	/**
	 * Returns 0 until the folder thread has set movielistfolder.
	 */
	public int downloadListSize() {
		if(movielistfolder != null) {
			return movielistfolder.list().length;
		} else {
			return 0;
		}
	}
	
	public ArrayList<String> getList() {
		ArrayList<String> array = new ArrayList<String>();
		
		for (String filename : movielistfolder.list()) {
			array.add(filename);
		}
		
		return array;
	}
	
	/**
	 * Called on the main Handler's thread once the download folder exists.
	 */
	public interface OnReadyCompleteListener {
		void OnReady();
	}
}

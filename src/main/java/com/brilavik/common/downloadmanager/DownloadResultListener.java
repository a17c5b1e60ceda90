package com.brilavik.common.downloadmanager;

/**
 * What DownloadListManger and DownloadThread report for one file.
 */
public interface DownloadResultListener {
	/**
	 * Before any download: 4 (DownloadThread.RESULT.DOWNLOAD) the download starts, 5 (AREADY) the
	 * file is kept already.
	 */
	void downloadManager(int status);

	/**
	 * After the download: one of DownloadThread.RESULT SUCCESS, NETWORK, TIMEOUT, OTHEREXCEPTION;
	 * or OVERDATE (6) instead of a download when the file's end date has passed.
	 */
	void downloadResult(int code);
}

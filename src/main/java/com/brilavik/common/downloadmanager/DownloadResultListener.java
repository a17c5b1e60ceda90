package com.brilavik.common.downloadmanager;

/**
 * What DownloadListManger and DownloadThread report for one file.
 */
public interface DownloadResultListener {
	/**
	 * Before any download: 4 (DownloadThread.RESULT.DOWNLOAD) the download starts, 5 (AREADY) the
	 * file is kept already, 6 (OVERDATE) its end date has passed.
	 */
	void downloadManager(int status);

	/**
	 * After the download: one of DownloadThread.RESULT SUCCESS, NETWORK, TIMEOUT, OTHEREXCEPTION.
	 */
	void downloadResult(int code);
}

package com.brilavik.common.downloadmanager;

/**
 * Whether a download ended well: DownloadThread.DOWNLOAD.SUCCESS (0) or FAIL (1).
 */
public interface DownloadStateListener {
	void downloadState(int state);
}

/*
 * Holds one listed file's name, thumbnail, date, time, play length and size, with a plain getter
 * and setter for each field. Date, time and play length are kept as strings, not parsed values;
 * only the size is numeric.
 */
package quarovex.comm.gameapp.object;

public class DtoFileName {
	private String mFileName;
	private String mThumnail;
	private String mFileDate;
	private String mFileTime;
	private String mPlayTime;	// 재생시간
	/**
	 * Starts at 0 until setmFileSize is called.
	 */
	private long mFileSize;
	
	public String getmFileName() {
		return mFileName;
	}
	
	public void setmFileName(String mFileName) {
		this.mFileName = mFileName;
	}
	
	public String getmThumnail() {
		return mThumnail;
	}
	
	public void setmThumnail(String mThumnail) {
		this.mThumnail = mThumnail;
	}
	
	public String getmFileDate() {
		return mFileDate;
	}
	
	public void setmFileDate(String mFileDate) {
		this.mFileDate = mFileDate;
	}
	
	public String getmFileTime() {
		return mFileTime;
	}
	
	public void setmFileTime(String mFileTime) {
		this.mFileTime = mFileTime;
	}
	
	public long getmFileSize() {
		return mFileSize;
	}
	
	public void setmFileSize(long mFileSize) {
		this.mFileSize = mFileSize;
	}

	public String getmPlayTime() {
		return mPlayTime;
	}

	public void setmPlayTime(String mPlayTime) {
		this.mPlayTime = mPlayTime;
	}
}

/*
 * Holds app-wide settings as static fields: database name, version and folder, debug flag, log
 * tag, package names, sort and notification ids, and recording status flags. Most fields are not
 * final, so any code can change them at run time and every reader sees the new value.
 */
package quarovex.comm.gameapp.object;

import android.os.Environment;

public class Const {
	/* Direct_service 설정 변수 */
	public static String 	DIRECT_SERVICE_LINEAR_BACKGROUD_COLOR = "#90000000";
	
	public static final int DATABASE_VERSION = 1;
	public static final String DATABASE_NAME = "hungryapp.db";
	/**
	 * Computed once when the class is loaded, from the external storage root plus a fixed folder;
	 * the trailing slash lets a file name be appended directly.
	 */
	public static final String DATABASEPATH = Environment.getExternalStorageDirectory()+"/HungryApp/databases/";

	public static boolean DEBUG_MODE	= false;
	public static String Tag 			= "Tag";						// LOGCAT 태그 이름 설정
	public static String mPakName		= "quarovex.comm.gameapp";
	/**
	 * Starts null; nothing here sets it.
	 */
	public static String mFirstProcessName	= null;
	public static int COMPARETYPE_NAME	= 0;				// 파일명 순서대로 설정
	public static int COMPARETYPE_DATE	= 1;				// 날짜 순서대로 설정
	
	public static int TIMER_START		= 0;
	public static int mThreadSec		= 1000;
	public static int BETTERY_STATE		= 10;
	public static int CAMERA_DIRECTION	= 0;
	
	public static boolean mRecSuccess	= false;			// 녹화 성공인지 실패인지 구별
	public static boolean mRecCancel	= false;
	public static int REC_INFO_NOTIFICATION	= 1;
	public static int REC_NOTIFICATION		= 2;
	
	public static String mGooglePakNam	= "com.google.android.play.games.ui";
	public static String mCheckPakName	= "rocks.sggames.clashoftank.andoid.kr";
	public static String mCheckGooglePlay	= "com.android.vending";			// 구글 플레이 패키지 명
	// 구글 플레이 게임 패키지 명
	public static String mGooglePlayGamePakName	= "com.google.android.play.games.ui";
	public static String mGooglePlayGamePakName_	= "com.google.android.gms";
	// 페이스북 패키지 명 
	public static String mFaceBookPakName		= "com.facebook.katana";
	/**
	 * Starts null; nothing here sets it.
	 */
	public static String mVideoFileName;
	
}

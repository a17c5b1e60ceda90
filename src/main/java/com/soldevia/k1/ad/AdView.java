/*
 * Plays a packaged, animated ad inside this layout. loadPak builds the view tree, then starts
 * UnzipPackTask. That task extracts the zip pack, or reuses an earlier extraction whose pack
 * modification time matches a record kept in SharedPreferences. Its onPostExecute parses data.nae
 * into camera, light, sound, resource and MethodData lists, sets up the JbTechFunc engine from
 * them, installs the touch listener and starts playback. Two Handler loops then run on the looper
 * of the thread that called loadPak. One polls the key-animation frame every 10 ms to chain
 * animations, fire sounds and report status through LoadPackCallback. The other steps custom
 * per-object animations. doDestroy stops all of them, and doPause calls it either at once or one
 * second later.
 */
package com.soldevia.k1.ad;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PointF;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telrevio.JbTechFunc;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import net.sf.jazzlib.ZipEntry;
import net.sf.jazzlib.ZipInputStream;

/**
 * Its only direct child is the RelativeLayout container that loadPak creates; the background view
 * and the GL view are stacked inside that container.
 */
public class AdView extends LinearLayout {

	
	/**
	 * Replaced by the context passed to loadPak, so the engine and SharedPreferences calls use the
	 * loader's context rather than the constructor's.
	 */
	private Context mContext = null;
	
	/**
	 * Values of MethodData.eMethod, read from the second field of each method line; the frame
	 * handler, the touch listener and the plane setup each branch on them.
	 */
	private final int METHOD_ANIMATION_PLAY = 0;
	private final int METHOD_SOUND_EFFECT_PLAY = 4;
	private final int METHOD_AREA_SET = 5;
	private final int METHOD_PLANE = 7;
	private final int METHOD_OBJECT_MOVE_AREA_SET = 9;
	private final int METHOD_OBJECT_ZOOM_AREA_SET = 10;
	
	/**
	 * Bounds both the lookup in getUnzipFileModifyDate and the rotation in
	 * updateUnzipFileModifyData, which use the preference keys unzipfolder0 to unzipfolder3.
	 */
	private final int MAX_UNZIP_CHECK_COUNT = 4;		// 언집된 폴더 를 보관하기 위한 갯수
	/**
	 * When true, a stored date equal to the pack's current modification time lets loadPak skip
	 * extraction; forceUnzip and the folder and data.nae existence checks can still override that.
	 */
	private final boolean CHECK_FILE_LAST_MODIFY_TIME = true;
	
	/**
	 * Static copy buffer, so every unzipFileAtPath call on any instance writes through the same
	 * 1024-byte array.
	 */
	private static final byte[] buf = new byte[1024];
	
	/**
	 * Set in onPostExecute to the last method flagged as first animation; its timer and texture
	 * setup run there.
	 */
	private MethodData firstmd = null;
	private ArrayList<String> arMaterials = new ArrayList<String>();
	/**
	 * List positions matter: an index is used as nCurrentPlayPos, as the polygon id in the
	 * UserPolygon calls and as the position passed to drawObject.
	 */
	private ArrayList<MethodData> arMethods = new ArrayList<MethodData>();
	/**
	 * Resource at list index y is loaded into texture slot y+1, because slot 0 is used by the mov
	 * image sequence.
	 */
	private ArrayList<ResourceData> arResources = new ArrayList<ResourceData>();
	/**
	 * Stays -1 until onPostExecute finds a first animation; while it is negative, the frame
	 * handler skips all playback work and touch-down returns false.
	 */
	private int nCurrentPlayPos = -1;
	private Handler hdCheekAnimationEnd = null;
	private Handler hdCountFrame = null;
	/**
	 * Frame counter for getObjectDrawDataByFrame; it only advances in hdCountFrame while no model
	 * file is loaded.
	 */
	private int mCurrentFrameForCustom = 0;
	private String mExtractFolderPath = "";
	private int nMovAllCount = 0;
	private String szMovFilePrefix = "";
	private String szMovMappingObjectName = "";
	private int nMovFileCountInSec = 0;
	/**
	 * Last frame the poller acted on; the poller's work runs only when the engine reports a
	 * different frame, so a paused animation triggers nothing.
	 */
	private int nTempLastFrame = -1;
	/**
	 * Volume in the range 0.0 to 1.0, set by setVolume and reapplied after every SoundPlay so that
	 * each new sound uses it.
	 */
	private float fVolume = 1.0f;
	/**
	 * Makes sure "Start AD" is reported once, on the first changed frame above 0.
	 */
	private boolean bWriteAdStartLog = false;
	/**
	 * The first animation's sound is found during setup but only played by the poller once the
	 * frame passes 0, so it starts together with the visuals.
	 */
	private boolean bNeedToPlayFirstSound = false;
	private int nFirstSoundPos = -1;
	private UnzipPackTask upt = null;
	private String szMaxFilePath;
	private String szSaveVersion;
	private String soundPath;
	private String[] soundFileNames;
	private boolean isSoundOn = false;
	/**
	 * True when the pack names a model file; the custom per-object animation loop in hdCountFrame
	 * is then skipped entirely.
	 */
	private boolean isMaxLoad = false;
	/**
	 * Message of the exception that made loadPackData return false; it is forwarded through the
	 * callback as the cause of the load failure.
	 */
	private String lastException = "";
	/**
	 * Makes sure "End AD" is reported once, whether it comes from the exact end frame or from the
	 * chain to the next animation.
	 */
	private boolean isAlarmLaunchForEnd = false;
	/**
	 * Together with zoomMd, tracks whether the current gesture has switched the selection to the
	 * zoom area's objects; it is reset on every touch-down.
	 */
	private boolean bStartToZoom = false;
	private MethodData zoomMd = null;
	private int nBtnSizeWidth = 30;
	private int nBtnSizeHeight = 30;
	private AdBackground backView = null;
	/**
	 * Once set, the 5-second surface test in the frame poller is not run again.
	 */
	private boolean isSurfaceCreateFail = false;
	/**
	 * Taken at the start of loadPak; the poller waits until 5000 ms after it before testing the
	 * surface.
	 */
	private long loadStartTime = 0L;
	LoadPackCallback callback = null;
	/**
	 * Flips once, on the first changed frame, when render waiting is turned off.
	 */
	private boolean isStartFrame = false;
	private Handler hdLaunchDestory = null;
	private Handler hdShowBtn = null;

	/**
	 * Static, so one pack's viewport line changes the mapping for every instance; every
	 * pack-to-screen conversion divides by these values.
	 */
	public static float VIEWPORT_WIDTH = 360.0f;	// width setting
	public static float VIEWPORT_HEIGHT = 640.0f;	// height setting

	
	/**
	 * One entry of the pack's method list. data1 to data6 are read differently per use. For
	 * animations, data1 is "object,textureSlot,sound,loop". For area sets, data1 is a sound name,
	 * data3 an action tag and data4 "names;texture". Move areas read data1 as object ids and data2
	 * as axis flags. Zoom areas read data2 and data3 as the minimum and maximum scale.
	 */
	class MethodData{
		public boolean isFirstAnimation = false;		// 첫번째 애니메이션 인지 여부
		public boolean isAnimationReplay = false;
		public int replayCount = 0; 				// 0 이면 반복 재생X  0 보다 크면 자신을 다시 재생할 횟수
		public String name = "";					//  이름
		public String filePath = "";				// 파일 경로
		public int eMethod = 0;						// EMethod 타입
		public float x = -1;						// 화면상에 위치 
		public float y = -1;						// 화면상에 위치
		public float z = 0;
		public float alpha = 1.0f;					// 투명도, 1 이 불투명, 0 이 투명.
		public float width = -1;					// 이미지의 가로 길이
		public float height = 1;					// 이미지의 높이
		public int startFrame = 0;					// 애니메이션 시작 프레임
		public int endFrame = 0;					// 애니메이션 마지막 프레임
		public int actionFrame = 0;					// 반응하기 시작하는 프레임
		/**
		 * Compared with the name of another method when chaining; a single space is treated as no
		 * next animation by the poller.
		 */
		public String nextanimation = "";			// 다음 애니메이션 
		/**
		 * The animation an area or sound entry belongs to; empty or a single space means any
		 * animation for area hit tests.
		 */
		public String baseanimation = "";
		public String data1 = "";
		public String data2 = "";
		public String data3 = "";
		public String data4 = "";
		public String data5 = "";
		public String data6 = "";
		/**
		 * Keyframe groups read by getObjectDrawDataByFrame; only methods with a non-empty list are
		 * drawn by the custom animation loop.
		 */
		public ArrayList<AnimationPlayData> arAniPlayData = new ArrayList<AdView.AnimationPlayData>();
		/**
		 * Blocks a sound from replaying during one pass; clearPlaySoundFlag resets it for every
		 * method whenever the poller chains to a new animation.
		 */
		public boolean isPlaySound = false;
		public int nTempCount = 0;
		/**
		 * Pending switch to the next animation after a looping animation has run replayCount
		 * times; cancelTimer cancels it and clears it to null.
		 */
		public Timer timer = null;
	}
	
	/**
	 * One resource line: nKind 0 is a single image in resource/; nKind 1 is an image sequence of
	 * nMovieCount frames in a subfolder, played at nMovieImageCountOnSec frames per second.
	 */
	class ResourceData{
		public int nKind = 0;
		public String imagePath = "";
		public int nMovieCount = 0;
		public int nMovieImageCountOnSec = 0;
		public String movieFilePrefix = "";
		public String movieFoderPath = "";
	}
	
	
	/**
	 * Tags passed to callback(tag, msg) are "Unzip Status", "AD Status", "Error" and "AD Action".
	 * The Unzip Status calls made from doInBackground arrive on the AsyncTask worker thread; the
	 * other calls come from the main-looper code.
	 */
	public interface LoadPackCallback {
		void callback(String tag, String msg);
		void replayButtonCallback();
		void soundButtonCallback();
		void closeButtonCallback();
	}
	
	// animation 그룹 
	public class AnimationPlayData{
		/**
		 * nLaunchFrame is multiplied by about 33.33 ms to get the group's start time in
		 * getObjectDrawDataByFrame.
		 */
		public String animationName = "";
		public ArrayList<AnimationData> arAnimations = new ArrayList<AnimationData>();
		public int nLaunchFrame = 0;
	}
	
	
	/**
	 * One movement from (startx, starty) to (endx, endy); the percent-based lists shape z, size
	 * and angle along the time segments in arTimes.
	 */
	public class AnimationData{
		public float startx = -1;							// 화면상에 위치
		public float endx = -1;								// 화면상에 위치
		public float starty = -1;							// 화면상에 위치
		public float endy = -1;								// 화면상에 위치
		public ArrayList<TimeData> arTimes = new ArrayList<TimeData>();
		public ArrayList<ZorderData> arZorders = new ArrayList<ZorderData>();
		public ArrayList<SizeData> arSizes = new ArrayList<SizeData>();
		public ArrayList<AngleData> arAngles = new ArrayList<AdView.AngleData>();
		public ArrayList<AlphaData> arAlphas = new ArrayList<AdView.AlphaData>();
		
		public AnimationData() {
			startx = 0.0f;		// 임의 기본 설정.
			starty = 0.0f;		// 임의 기본 설정.
			endx = 0.0f;		// 임의 기본 설정.
			endy = 0.0f;		// 임의 기본 설정.
		}
		
		/**
		 * Builds a one-segment animation from a method's z and alpha, with a single default time,
		 * size and angle entry; loadPackData itself uses the no-argument constructor.
		 */
		public AnimationData(MethodData m) {
			startx = 10.0f;		// 임의 기본 설정.
			starty = 10.0f;		// 임의 기본 설정.
			endx = m.x;
			endy = m.y;
			TimeData newTd = new TimeData();
			arTimes.add(newTd);
			ZorderData newZd = new ZorderData(m);
			arZorders.add(newZd);
			SizeData newSd = new SizeData();
			arSizes.add(newSd);
			
			AngleData newAd = new AngleData();
			arAngles.add(newAd);
			
			AlphaData newAld = new AlphaData(m);
			arAlphas.add(newAld);
			
		}
	}
	
	public class TimeData{			// 데이터의 시작 단계가 전체 중의 몇%에 해당하는가와,, 언제부터 언제 까지 사용되는가? 
		public int startPercent = 0;		// 시작하는 프레임의  전체 프레임중의 퍼센트에 해당하는 정보 0 부터 100 까지
		public int endPercent = 100;			// 끝나는 프레임의  전체 프레임중의 퍼센트에 해당하는 정보 0 부터 100 까지
		/**
		 * Length of this segment; segments of one animation run back to back, each starting where
		 * the previous one ended.
		 */
		public int time = 2000;				// 나타나는 시간, msec 단위
	}
	
	/**
	 * endPercent also serves as the cumulative threshold when getObjectDrawDataByFrame picks the
	 * segment that contains the current percent.
	 */
	public class ZorderData{
		public int startPercent = 0;		// 시작하는 프레임의  전체 프레임중의 퍼센트에 해당하는 정보 0 부터 100 까지
		public int endPercent = 100;			// 끝나는 프레임의  전체 프레임중의 퍼센트에 해당하는 정보 0 부터 100 까지
		public float startZorder = 0.0f;
		public float endZorder = 0.0f;
		
		public ZorderData(MethodData m) {
			startZorder =   m.z;
			endZorder = m.z;
		}
		
		public ZorderData() {
			startZorder = 0.0f;
			endZorder = 0.0f;
		}
	}
	
	
	public class SizeData{
		public int startPercent = 0;					// 시작하는 프레임의  전체 프레임중의 퍼센트에 해당하는 정보 0 부터 100 까지
		public int endPercent = 100;						// 끝나는 프레임의  전체 프레임중의 퍼센트에 해당하는 정보 0 부터 100 까지
		/**
		 * Multipliers applied by drawObject to the method's base width and height scale.
		 */
		public float zoomStartWidth = 1.0f;				// 0.x 나 1 2 배수 이런식으로 값이 저장됨.
		public float zoomEndWidth = 1.0f;				// 0.x 나 1 2 배수 이런식으로 값이 저장됨.
		public float zoomStartHeight = 1.0f;				// 0.x 나 1 2 배수 이런식으로 값이 저장됨.
		public float zoomEndHeight = 1.0f;				// 0.x 나 1 2 배수 이런식으로 값이 저장됨.
		
	}
	
	/**
	 * startYAngle to endZAngle stay 0 when the pack's angle line has only four fields.
	 */
	public class AngleData{
		public int startPercent = 0;					// 시작하는 프레임의  전체 프레임중의 퍼센트에 해당하는 정보 0 부터 100 까지
		public int endPercent = 100;					// 끝나는 프레임의  전체 프레임중의 퍼센트에 해당하는 정보 0 부터 100 까지
		public int startXAngle = 0;				
		public int endXAngle = 0;				
		public int startYAngle = 0;				
		public int endYAngle = 0;				
		public int startZAngle = 0;				
		public int endZAngle = 0;				
	}
	
	/**
	 * Filled from each animation's alpha block in loadPackData.
	 */
	public class AlphaData{
		public int startPercent = 0;					// 시작하는 프레임의  전체 프레임중의 퍼센트에 해당하는 정보 0 부터 100 까지
		public int endPercent = 100;					// 끝나는 프레임의  전체 프레임중의 퍼센트에 해당하는 정보 0 부터 100 까지
		public float startAlpha = 0.0f;				
		public float endAlpha = 0.0f;	
		
		public AlphaData(MethodData m) {
			startAlpha = m.alpha;
			endAlpha = m.alpha;
		}
		
		public AlphaData() {
			startAlpha = 0.0f;
			endAlpha = 0.0f;
		}
	}
	
	//카메라 설정 값들
	private float CameraFov = 0.0f;
	/**
	 * Defaults that are overwritten by the pack's camera lines; they are only used when
	 * isAutoCameraPosition is false.
	 */
	private float CameraNear = 0.0f;
	private float CameraFar = 10.0f;
	private float CameraInitX = 0.0f;
	private float CameraInitY = 0.0f;
	private float CameraInitZ = 10.0f;
	private float CameraTargetInitX = 0.0f;
	private float CameraTargetInitY = 25.0f;
	private float CameraTargetInitZ = 0.0f;
	
	
	/**
	 * When true, onPostExecute sizes the model screen to twice the viewport instead of applying
	 * the camera attribute and position lines.
	 */
	private boolean isAutoCameraPosition = false;
	
	// 라이트 설정 값들
	private float fLightPositionX = 20.0f;
	/**
	 * Defaults that are overwritten by the pack's four light lines and applied once in
	 * onPostExecute.
	 */
	private float fLightPositionY = 10.0f;
	private float fLightPositionZ = 60.0f;
	private float fLightRangeNear = 100.0f;
	private float fLightRangeFar = 200.0f;
	private float fLightAttribShiny = 40.0f;
	private float fLightAttribAmbient = 0.1f;
	private float fLightColorR = 1.0f;
	private float fLightColorG = 1.0f;
	private float fLightColorB = 1.0f;

	
	/**
	 * -1000 in x, y and z means no keyframe covered the frame; hdCountFrame then draws the method
	 * at its own x, y and z with no zoom or rotation.
	 */
	public class ObjectDrawData{
		public float x = -1000;
		public float y = -1000;
		public float z = -1000;
		public float alpha = 1.0f;
		public float wzoom = 1.0f;
		public float hzoom = 1.0f;
		public float angleX = 0;
		public float angleY = 0;
		public float angleZ = 0;
	}
	
	/**
	 * The scale detector is created here because the touch listener installed later forwards every
	 * event to it.
	 */
	public AdView(Context context) {
		super(context);
		mContext = context;
		mScaleDetector = new ScaleGestureDetector( context, new ScaleListener() );
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mScaleDetector = new ScaleGestureDetector( context, new ScaleListener() );
	}
	
	/**
	 * RGBA values from the optional background line, passed to JbTechFunc.AdBackGround once the
	 * pack is parsed.
	 */
	private int nBackgroundColorR = 0;
	private int nBackgroundColorG = 0;
	private int nBackgroundColorB = 0;
	private int nBackgroundColorA = 0;
	
	/**
	 * Read from the optional six-field button line together with nBtnSizeWidth and nBtnSizeHeight.
	 */
	private int nCloseBtnPosX = 0;
	private int nCloseBtnPosY = 0;
	private int nSoundBtnPosX = 0;
	private int nSoundBtnPosY = 0;
	
	private boolean bPopup = false;
	
	/**
	 * Must be set before loading finishes: it only matters in loadPackData, when there is neither
	 * a background image nor a gradient, where popup mode turns off the GL view's on-top Z order.
	 */
	public void setPopupMode(boolean isPopup) {
		bPopup = isPopup;
	}
	
	
	/*
	 * 
	 * context : 컨텍스트  
	 * packPath : 압축을 풀 파일 위치
	 * extractFolderPath : 압축을 풀 위치. 팩 파일의 수정 날짜를 비교해 매번 풀지 않도록 한다.
	 * extractFolderPath 기준으로 resource 폴더와 jba 폴더가 생성됨.
	 * forceUnzip : 날자와 무관하게 무조건 풀지 여부.
	 * 
	 * */
	public void loadPak(Context context, String packPath, String extractFolderPath, boolean forceUnzip, LoadPackCallback pc) {
		
		
		// Start of the 5-second window after which the frame poller tests whether surface creation
		// failed.
		loadStartTime = System.currentTimeMillis();
		
		mContext = context;
		callback = pc;
		
		
        // A missing pack is reported before any view or engine setup, so nothing here needs
        // undoing.
        File fileForExist = new File(packPath);
        if( !fileForExist.exists() ){
        	if( callback != null )	callback.callback("Unzip Status", "Fail : File not found");
        	return;
        }
		
		
		
        // The container holds the background first and the GL view later, so the GL view, added in
        // loadPackData, sits above the background.
        container = new RelativeLayout(context);
        container.setLayoutParams( new RelativeLayout.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT ) );
        addView( container );
        
        // backView is created here because loadPackData writes the background image and gradient
        // fields into it. It goes into the container first, so the GL view is added above it.
        backView = new AdBackground(context);
        backView.setLayoutParams( new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT ) );
        container.addView( backView );
        

		// Render waiting is set to 1 here; the poller sets it to 0 on the first changed frame, and
		// onPostExecute sets it to 0 when no first animation exists.
		JbTechFunc.JbTechGLSurfaceCreate( context );
		JbTechFunc.RenderWaitSelect(1);
        
		// 풀경로 미생성 경우  folder 생성
        File fileFolder = new File(extractFolderPath);
    	// Creates the target folder before validation and before the date comparison.
    	if( !fileFolder.exists() ){
    		fileFolder.mkdirs();
    	}
        
        
		// These checks come after the container and surface were created, so an early return here
		// leaves them in place without a callback.
		if( extractFolderPath == null || packPath == null || extractFolderPath.length() == 0 || packPath.length() == 0 )	return;

        fileForExist = new File(packPath);
        if( !fileForExist.exists() )	return;
        
        String orgFilePath = packPath;
        
        
        // Ensures a trailing slash, because every later path is built by concatenation: "/x/ad"
        // becomes "/x/ad/", while "/x/ad/" is kept as is.
        if( extractFolderPath.substring(extractFolderPath.length()-1).equals("/") )	mExtractFolderPath = extractFolderPath;
        else mExtractFolderPath = extractFolderPath + "/";
        
        
        // 이전에 언집한 팩 파일의 수정 날짜와 비교해서 언집 여부 판별.
        boolean bUnzip = true;
		// The stored record and the pack date are both strings in yyyyMMddHHmmss format, so
		// extraction is skipped only when they match exactly.
		String processName = getUnzipFileModifyDate(context, mExtractFolderPath);
 		// 팩 파일의 수정날자를 조사..
		Date mDate = getLastModifyDate(context, new File(orgFilePath));
        if( CHECK_FILE_LAST_MODIFY_TIME ){
        	if( processName.equals(dateToString(mDate)) )	bUnzip = false;
    	}
        
        // Any one of forceUnzip, a missing folder or a missing data.nae forces extraction,
        // whatever the date comparison found.
        if( forceUnzip )	bUnzip = true;
        
        fileForExist = new File(extractFolderPath);
        if( !fileForExist.exists() ){
    		bUnzip = true;
        }
        
        fileForExist = new File( mExtractFolderPath + "data.nae" );
        if( !fileForExist.exists() ){
    		bUnzip = true;
        }
       

			
		// Clears the old extraction first, since unzipFileAtPath never overwrites a file that
		// already exists.
		if (bUnzip) {
			// 기존 언집된 것 모두 지우기..
			DeleteDir(mExtractFolderPath);
		}
		
		
		// overWrite carries bUnzip; when it is false the task only reports "Skip", and
		// onPostExecute still parses the existing data.nae.
		upt = new UnzipPackTask(context, orgFilePath, mExtractFolderPath, true, bUnzip);		// 4번째 인자는 대상 폴더를 생성할지 여부
		upt.execute();
		
        
		// Frame poller on the looper of the calling thread, so loadPak must run on a thread that
		// has a Looper; it reschedules itself every 10 ms until doDestroy removes its messages.
		hdCheekAnimationEnd = new Handler(){
        	public void handleMessage(Message msg){
        		
        		// 로드 5초 후 서피스 생성 실패 체크.
        		if( isSurfaceCreateFail == false ){
        			// Example: with loadStartTime t, the first test runs on the first tick after t
        			// + 5000 ms; a result of 1 from SurfaceTest is treated as failure. Teardown
        			// happens only when a callback is registered.
        			if( (loadStartTime + 5000) < System.currentTimeMillis() ){
                		if( JbTechFunc.SurfaceTest() == 1 ){
                			isSurfaceCreateFail = true;
                			if( callback != null ){
                    			callback.callback("Error", "Surface Create Fail");
                    			doDestroy();
                    			return;
                    		}
                		}
                	}
        		}
        		
        		
        		
        		// Everything below is driven by the frame the engine reports, not by elapsed time,
        		// so a paused engine produces no status changes.
        		int nCurrentAniFrame = JbTechFunc.KeyAniCurrentFrame(); 
        		
        		if( nCurrentAniFrame != nTempLastFrame ){
        			
        			if( nCurrentPlayPos >= 0 ){
        				if( isStartFrame == false ){
        					JbTechFunc.RenderWaitSelect(0);
        					isStartFrame = true;
        				}
        				
        				// Frame 0 does not count, so "Start AD" waits until the animation has
        				// actually advanced.
        				if( bWriteAdStartLog == false && nCurrentAniFrame > 0 ){
        					bWriteAdStartLog = true;
        					if( callback != null )	callback.callback("AD Status", "Start AD");
        				}
        				
        				if( bNeedToPlayFirstSound == true && nCurrentAniFrame > 0 ){
        					bNeedToPlayFirstSound = false;
        					JbTechFunc.SoundPlay(nFirstSoundPos);
        				}
        					
        				MethodData md = arMethods.get(nCurrentPlayPos);
        				
        				// Fires only when the frame equals endFrame exactly; the chaining branch
        				// below reports the same event when the frame jumps past it.
        				if( nCurrentAniFrame == md.endFrame ){
        					if( isAlarmLaunchForEnd == false && md.data2.equals("1") ){
        						isAlarmLaunchForEnd = true;
        						if( callback != null )	callback.callback("AD Status", "End AD");
        					}
        				}
        				
        				// Only non-looping animations chain here; looping ones advance through
        				// their timer. The next method is found by name, and the first match wins.
        				if( md.isAnimationReplay == false && !md.nextanimation.equals(" ") ){
        					if( nCurrentAniFrame >= md.endFrame ){
        						for( int i = 0; i < arMethods.size(); i++ ){
        							if( arMethods.get(i).name.equals(md.nextanimation) ){
        								
        								if( isAlarmLaunchForEnd == false && md.data2.equals("1") ){
        		        					isAlarmLaunchForEnd = true;
        		        					if( callback != null )	callback.callback("AD Status", "End AD");
        		        				}
        								
                 				
        								// 소리 사용 off
        								clearPlaySoundFlag();
        								
        								// The engine is paused and resumed before the new frame
        								// range is set, and the loop mode is chosen from the
        								// target method's isAnimationReplay.
        								JbTechFunc.KeyAniPause();
        								JbTechFunc.KeyAniResume();
        								JbTechFunc.KeyFrameLengthInp(arMethods.get(i).endFrame);
        								JbTechFunc.KeyFrameStartPosition(arMethods.get(i).startFrame);
        								if( arMethods.get(i).isAnimationReplay == true ){
        									JbTechFunc.KeyAniPlayLoop(1);
            								
            								// 다음 애니메이션 이 지정되어 있으면 timer 를 지정해서 재생 후 다음 애니메이션을 예약한다.
            								if( arMethods.get(i).nextanimation.length() > 0 && arMethods.get(i).replayCount > 0 ){
            									
            									// (endFrame - startFrame) * replayCount * 1000 / 30
            									int nAnimationTime = (arMethods.get(i).endFrame - arMethods.get(i).startFrame) * arMethods.get(i).replayCount * 1000 / 30;
            									
            									// Run time assumes 30 frames per second: endFrame
            									// 90, startFrame 30 and replayCount 2 give 60 * 2 *
            									// 1000 / 30 = 4000 ms before the switch.
            									arMethods.get(i).timer = new Timer();
                        						final int tempPos = i;
                        						// The task runs on the Timer's own thread and reads
                        						// nCurrentPlayPos when it fires, so it chains from
                        						// whichever method is current at that moment.
                        						arMethods.get(i).timer.schedule(new TimerTask() {
                        							@Override
                        							public void run() {
                        								MethodData md = arMethods.get(nCurrentPlayPos);
                        								for( int x = 0; x < arMethods.size(); x++ ){
                        									if( arMethods.get(x).name.equals(md.nextanimation) ){
                        										
                        										
                        										// 소리 사용 off
                        										clearPlaySoundFlag();
                        										
                        										JbTechFunc.KeyAniPause();
                        										JbTechFunc.KeyAniResume();
                        										JbTechFunc.KeyFrameLengthInp(arMethods.get(x).endFrame);
                        										JbTechFunc.KeyFrameStartPosition(arMethods.get(x).startFrame);
                        										if( arMethods.get(x).isAnimationReplay == true ){
                        											JbTechFunc.KeyAniPlayLoop(1);
                        										}else{
                        											JbTechFunc.KeyAniPlayLoop(0);
                        										}
                        										nCurrentPlayPos = x;
                        										// Clears the reference on the method that scheduled
                        										// the timer, so cancelTimer has nothing left to
                        										// cancel for it.
                        										arMethods.get(tempPos).timer = null;
                        									}
                        								}
                        								
                        							}
                        						}, nAnimationTime);
            								}
        								}else{
        									JbTechFunc.KeyAniPlayLoop(0);
        								}
        								
        								nCurrentPlayPos = i;
        								
        								md = arMethods.get(nCurrentPlayPos);
        								
        								// data1 is "object,slot[,sound[,loop]]". Example
        								// "A,2,s1,1": the object named A is linked to texture slot
        								// 2, which restarts; s1 is looked up in soundFileNames and
        								// played if found; "1" makes the texture loop.
        								if( md.data1.length() > 3 ){
        									String[] temp = md.data1.split(",");
            								JbTechFunc.TextureAniPlay(Integer.parseInt(temp[1]), 1);
            								JbTechFunc.TextureAniLink(Integer.parseInt(temp[1]), temp[0]);
            								JbTechFunc.TextureAniRePlay(Integer.parseInt(temp[1]));
            								if( temp.length > 2 && temp[2].length() > 1 ){
            									md.isPlaySound = true;
            									int nPos = -1;
            									for( int x = 0; x < soundFileNames.length; x++ ){
            										if( soundFileNames[x].equals( temp[2] ) ){
            											nPos = x;
            											break;
            										}
            									}
            									if( nPos >= 0 )	{
        											JbTechFunc.SoundPlay(nPos);
        											JbTechFunc.SoundVolume(fVolume);
        										}
            								}
            								if( temp.length > 3 ){
            									if( temp[3].equals("1") )	JbTechFunc.TextureAniLoop(Integer.parseInt(temp[1]), 1);
            									else	JbTechFunc.TextureAniLoop(Integer.parseInt(temp[1]), 0);
            								}
        								}
        								
        								// Stops at the first method with a matching name, so
        								// duplicate names after it are never chained to.
        								break;
        							}
        						}
        					}
        				}
        				
        				// 소리 조사 
        				for( int i = 0; i < arMethods.size(); i++ ){
        					// A sound-effect method plays once its startFrame is below the current
        					// frame and its baseanimation is the one playing; isPlaySound keeps it
        					// from repeating until the next chained transition clears the flags.
        					MethodData temd = arMethods.get(i);
        					if( temd.eMethod == METHOD_SOUND_EFFECT_PLAY ){
        						
        						if( temd.startFrame < nCurrentAniFrame && temd.isPlaySound == false ){
        							MethodData baseAni = arMethods.get(nCurrentPlayPos);
        							if( baseAni.name.equals( temd.baseanimation ) ){
        								int nPos = -1;
										for( int x = 0; x < soundFileNames.length; x++ ){
											if( soundFileNames[x].equals( temd.filePath ) ){
												nPos = x;
												break;
											}
										}
										if( temd.isPlaySound == false && nPos >= 0 ){
											JbTechFunc.SoundPlay(nPos);
        									JbTechFunc.SoundVolume(fVolume);
											temd.isPlaySound = true;	
										}
        							}
        						}
        					}
        				}
        				
        			}
        			// Recorded only after handling, so each distinct frame is processed once even
        			// though the poller runs every 10 ms.
        			nTempLastFrame = nCurrentAniFrame;
        		}
        		
        		hdCheekAnimationEnd.sendEmptyMessageDelayed(0, 10);
        		super.handleMessage(msg);
        	}
        };
        hdCheekAnimationEnd.sendEmptyMessageDelayed(0, 10);
        
        // Custom animation loop: for each method with keyframe groups, computes an ObjectDrawData
        // from the frame counter and draws it; it does nothing while a model is loaded.
        hdCountFrame = new Handler(){
        	public void handleMessage(Message msg){
        		
        		if( isMaxLoad == false ){
	        		
	        		// 맥스 커스텀 애니메이션 설정 영역
	        		for( int i = 0; i < arMethods.size(); i++ ){
	        			MethodData md = arMethods.get(i);
	        			
	        			if( md.arAniPlayData != null && md.arAniPlayData.size() > 0 ){
	        				ObjectDrawData objDrawData = getObjectDrawDataByFrame(md, mCurrentFrameForCustom);
		        			
		        			// All three coordinates must differ from the -1000 sentinel; otherwise
		        			// the method is drawn at its static position with no zoom or rotation.
		        			if( objDrawData.x != -1000 && objDrawData.y != -1000 && objDrawData.z != -1000  ){
		        				drawObject(i, objDrawData.x, objDrawData.y, objDrawData.z, objDrawData.wzoom, objDrawData.hzoom, objDrawData.angleX, objDrawData.angleY, objDrawData.angleZ);	
		        			}else{
		        				drawObject(i, md.x, md.y, md.z, 1.0f, 1.0f, 0f, 0f, 0f);
		        			}
	        			}
	        			
	        		}
	        		
	        		mCurrentFrameForCustom++;
        		}
	        	
        		
	        	// First tick comes 1000 ms after loadPak, then one every 33 ms; the counter
	        	// advances once per tick.
	        	hdCountFrame.sendEmptyMessageDelayed(0, 33);
        		super.handleMessage(msg);
        	}
        };
        hdCountFrame.sendEmptyMessageDelayed(0, 1000);
        
        
        
	}
	
	/**
	 * Deletes the children depth-first before the folder itself; a missing path gives a null
	 * listing, so only the final delete is attempted.
	 */
	public void DeleteDir(String path){
		File file = new File(path);
		File[] childFiles = file.listFiles();
		if( childFiles != null ){
			for( File childFile : childFiles ){
				if( childFile.isDirectory() )	DeleteDir(childFile.getAbsolutePath());
				else childFile.delete();
			}
		}
		file.delete();
	}
	
	/**
	 * Extracts each entry unless its canonical path falls outside targetDir. Parent folders are
	 * created from the entry name, and files that already exist are left untouched. Any failure is
	 * rethrown wrapped in a new Exception, and the stream is closed in finally.
	 */
	public static void unzipFileAtPath(String zipFilePath, String targetDir, boolean isDirCre) throws Exception {
		ZipInputStream zis = null;
		try{
			File fileFolder = new File(targetDir);
			if( isDirCre )	fileFolder.mkdirs();
			// The separator is appended so that a sibling such as "/a/bc" does not pass a prefix
			// test against "/a/b".
			String szTargetPath = fileFolder.getCanonicalPath() + File.separator;
			
			zis = new ZipInputStream(new FileInputStream(zipFilePath));
			ZipEntry entry;
			while( (entry = zis.getNextEntry()) != null ){
				String name = entry.getName();
				
				// 대상 폴더 밖으로 풀리는 항목은 건너뛴다.
				if( !new File(targetDir + name).getCanonicalPath().startsWith(szTargetPath) )	continue;
				
				// Example: a directory entry "img/" has its last slash at 3, so "img" is created;
				// the existence check below then skips it, and no file is written for it.
				if( name.lastIndexOf("/") > 0 ){
					new File(targetDir + name.substring(0, name.lastIndexOf("/"))).mkdirs();
				}
				
				if( !new File(targetDir + name).exists() ){
					FileOutputStream fos = new FileOutputStream(targetDir + name);
					int nRead;
					while( (nRead = zis.read(buf)) != -1 ){
						fos.write(buf, 0, nRead);
					}
					fos.close();
				}
			}
		}catch( Exception e ){
			throw new Exception(e);
		}finally{
			if( zis != null )	zis.close();
		}
	}
	
	/**
	 * Absolute difference; callers apply the sign themselves by comparing start with end.
	 */
	private float GetGap(float x, float y){
		if( x > y ){
			return (x - y);
		}
		return (y - x);
	}
	
	/**
	 * Time is 50 ms per frame, while group start times are 33.3333 ms per launch frame. Example:
	 * nLaunchFrame 30 starts the group at about 1000 ms. At frame 30 the time is 1500 ms, so in a
	 * 2000 ms segment running from 0 to 100 percent the percent is (500 / 2000) * 100 = 25. With
	 * startx 0 and endx 100, x becomes 25.
	 */
	private ObjectDrawData getObjectDrawDataByFrame(MethodData md, int frame){
		
		final float fFrameSpeed = 33.3333f;	// 1000 / 고정 fps 값
		float fCurrentFrameGroupTime = 0;
		// 현재 시간은 초당 20 frames 기준
		float fCurrentTime = 50.0f * frame;
		ObjectDrawData odd = new ObjectDrawData();
		
		int lastAniPos = 0;
		
		boolean isFind = false;
		for( int i = 0; i < md.arAniPlayData.size(); i++ ){
			fCurrentFrameGroupTime = fFrameSpeed * md.arAniPlayData.get(i).nLaunchFrame;
			for( int m = 0; m < md.arAniPlayData.get(i).arAnimations.size(); m++ ){
				AnimationData ad = md.arAniPlayData.get(i).arAnimations.get(m);
				
				
				float percent = 0.0f;
				for( int x = 0; x < ad.arTimes.size(); x++ ){
					TimeData td = ad.arTimes.get(x);
					
					
					
					// Remembers the last group whose start time has passed; the fallback below
					// uses it when no segment contains the current time.
					if( fCurrentTime >= fCurrentFrameGroupTime )	lastAniPos = i;
					
					// 현재 시간이 포함된 pos 인지를 판별
					if( fCurrentTime >= fCurrentFrameGroupTime && fCurrentTime <= (fCurrentFrameGroupTime + td.time) ){
						percent = ((float)td.startPercent) + (((float)(fCurrentTime - fCurrentFrameGroupTime)) / ((float)td.time) * ((float) (td.endPercent - td.startPercent)));
						isFind = true;
						break;
					}
					
					
					// Segments run back to back: a segment that did not contain the time pushes
					// the next one's start back by its own length.
					fCurrentFrameGroupTime += (float) td.time;
				}
				
				
				
				// The first animation, in list order across all groups, whose segment contains the
				// time decides the result, and the method returns from inside this branch.
				if( isFind == true ){
					
					// x , y 
					float fXGap = GetGap(ad.startx, ad.endx) * (percent / 100.0f);
					if( ad.endx > ad.startx )		odd.x = ad.startx + fXGap;
					else odd.x = ad.startx - fXGap;
					
					float fYGap = GetGap(ad.starty, ad.endy) * (percent / 100.0f);
					if( ad.endy > ad.starty )		odd.y = ad.starty + fYGap;
					else odd.y = ad.starty - fYGap;
					
					
					// z order 
					// 해당 배열에서 현재 퍼센트 값이 속해 있는 것을 Find
					float fCurrentZorderPercentGroupTime = 0.0f;
					// Walks the z-order entries by the indices of the time segments; each entry's
					// endPercent is added to the running threshold until the percent falls below
					// one.
					for( int x = 0; x < ad.arTimes.size(); x++ ){
						ZorderData zd = ad.arZorders.get(x);
						if( percent < (fCurrentZorderPercentGroupTime + zd.endPercent) ){
							// Example: percent 25 in an entry from 0 to 100 gives 0.25; with
							// startZorder 0 and endZorder 4, z becomes 1. With equal start and
							// end, z stays at the start value.
							float fZorderGap = (percent - (float) zd.startPercent) / (float) (zd.endPercent - zd.startPercent) ;
							float fGap = GetGap( zd.startZorder, zd.endZorder );
							if( fGap > 0.0f ){
								fGap = fGap * fZorderGap;
								if( zd.endZorder > zd.startZorder )	odd.z = zd.startZorder + fGap;
								else odd.z = zd.startZorder - fGap;	
							}else{
								odd.z = zd.startZorder;
							}

							break;
						}
						fCurrentZorderPercentGroupTime += (float) zd.endPercent;
					}
					
					// size 
					float fCurrentSizePercentGroupTime = 0.0f;
					for( int x = 0; x < ad.arTimes.size(); x++ ){
						SizeData sd = ad.arSizes.get(x);
						if( percent < (fCurrentSizePercentGroupTime + sd.endPercent) ){
							// Same segment selection as the z-order; example: zoomStartWidth 1,
							// zoomEndWidth 2 at fraction 0.25 gives a width zoom of 1.25.
							float fGap = (percent - (float) sd.startPercent) / (float) (sd.endPercent - sd.startPercent) ;
							float fStartEndGapWidth = GetGap( sd.zoomStartWidth, sd.zoomEndWidth );
							float fStartEndGapHeight = GetGap( sd.zoomStartHeight, sd.zoomEndHeight );
							if( fStartEndGapWidth > 0.0f ){
								fStartEndGapWidth = fStartEndGapWidth * fGap;
								if( sd.zoomEndWidth > sd.zoomStartWidth )	odd.wzoom = sd.zoomStartWidth + fStartEndGapWidth;
								else odd.wzoom = sd.zoomStartWidth - fStartEndGapWidth;	
							}else{
								odd.wzoom = sd.zoomStartWidth;
							}
							if( fStartEndGapHeight > 0.0f ){
								fStartEndGapHeight = fStartEndGapHeight * fGap;
								if( sd.zoomEndHeight > sd.zoomStartHeight )	odd.hzoom = sd.zoomStartHeight + fStartEndGapHeight;
								else odd.hzoom = sd.zoomStartHeight - fStartEndGapHeight;	
							}else{
								odd.hzoom = sd.zoomStartHeight;
							}
							
							break;
						}
						fCurrentSizePercentGroupTime += (float) sd.endPercent;
					}
					
					// angle 
					float fCurrentAnblePercentGroupTime = 0.0f;
					for( int x = 0; x < ad.arTimes.size(); x++ ){
						AngleData angld = ad.arAngles.get(x);
						
						// Each axis is interpolated separately; an axis with equal start and end
						// keeps its start angle.
						if( percent < (fCurrentAnblePercentGroupTime + angld.endPercent) ){
							float fGap = (percent - (float) angld.startPercent) / (float) (angld.endPercent - angld.startPercent) ;
							float fStartEndGapXAngle = GetGap( angld.startXAngle, angld.endXAngle );
							float fStartEndGapYAngle = GetGap( angld.startYAngle, angld.endYAngle );
							float fStartEndGapZAngle = GetGap( angld.startZAngle, angld.endZAngle );
							if( fStartEndGapXAngle > 0.0f ){
								fStartEndGapXAngle = fStartEndGapXAngle * fGap;
								if( angld.endXAngle > angld.startXAngle )	odd.angleX = angld.startXAngle + fStartEndGapXAngle;
								else odd.angleX = angld.startXAngle - fStartEndGapXAngle;	
							}else{
								odd.angleX = angld.startXAngle;
							}
							if( fStartEndGapYAngle > 0.0f ){
								fStartEndGapYAngle = fStartEndGapYAngle * fGap;
								if( angld.endYAngle > angld.startYAngle )	odd.angleY = angld.startYAngle + fStartEndGapYAngle;
								else odd.angleY = angld.startYAngle - fStartEndGapYAngle;	
							}else{
								odd.angleY = angld.startYAngle;
							}
							if( fStartEndGapZAngle > 0.0f ){
								fStartEndGapZAngle = fStartEndGapZAngle * fGap;
								if( angld.endZAngle > angld.startZAngle )	odd.angleZ = angld.startZAngle + fStartEndGapZAngle;
								else odd.angleZ = angld.startZAngle - fStartEndGapZAngle;	
							}else{
								odd.angleZ = angld.startZAngle;
							}
							
							break;
						}
						fCurrentAnblePercentGroupTime += (float) angld.endPercent;
					}
					
					return odd;
				}
				
			}
			
			// 해당하는 값이 없으면 마지막 값을 셋팅.
			AnimationData ad = md.arAniPlayData.get(lastAniPos).arAnimations.get(md.arAniPlayData.get(lastAniPos).arAnimations.size() - 1);
			// Runs after each group's scan finds no match, so after the loop the result holds the
			// end position and last z-order of the final animation in group lastAniPos; zoom and
			// angles stay at their defaults.
			ZorderData zd = ad.arZorders.get(ad.arZorders.size() - 1);
			odd.x = ad.endx;
			odd.y = ad.endy;
			odd.z = zd.endZorder;
		}
		
		// With an empty group list the sentinels remain, which hdCountFrame never sees because it
		// only calls this for non-empty lists.
		return odd;
	}
	
	
	
	
	/**
	 * Maps pack coordinates to engine units. Example: width 360, height 640 and a 360x640 viewport
	 * give an x scale of 20.8. fX 0 then maps to 0 - 20.8 + 20.8 = 0, and fY 0 gives 72 - 320 *
	 * (72 / 640) - 2 = 34.
	 */
	private void drawObject(int position, float fX, float fY, float fZ, float fWZoom, float fHZoom, float angleX, float angleY, float angleZ){
		float fTempX = (arMethods.get(position).width / VIEWPORT_WIDTH) * 20.8f;
		JbTechFunc.UserPolygonScale(position, fTempX * fWZoom, (arMethods.get(position).height / VIEWPORT_HEIGHT) * 35.8f * fHZoom, 5.0f);
		JbTechFunc.UserPolygonControl(position, 0);

		JbTechFunc.UserPolygonPos(position, (fX / VIEWPORT_WIDTH) * 41.6f - 20.8f + fTempX, 72f - (fY + (arMethods.get(position).height / 2f)) * (72f / VIEWPORT_HEIGHT) - 2f, fZ);
		JbTechFunc.UserPolygonRotate(position, angleX, angleY, angleZ);

		int[] texPosArray = new int[1];
		// For these plane methods data1 is "slot,loop": the first field is the texture slot linked
		// to polygon position, and "1" in the second turns looping on.
		String[] texInfo = arMethods.get(position).data1.split(",");
		texPosArray[0] = Integer.parseInt(texInfo[0]);
		JbTechFunc.UserPolygonTextureLink(position, 1, texPosArray);
		JbTechFunc.TextureAniPlay(Integer.parseInt(texInfo[0]), 1);
		if( texInfo[1].equals("1") )	JbTechFunc.TextureAniLoop(Integer.parseInt(texInfo[0]), 1);
		else	JbTechFunc.TextureAniLoop(Integer.parseInt(texInfo[0]), 0);
		
	}

	
	/**
	 * Receives every event from the GL view's touch listener before the listener's own switch
	 * runs.
	 */
	private ScaleGestureDetector mScaleDetector;
	/**
	 * Shared by pinch zoom and drag rotation; a tap that launches a next animation resets it to 1.
	 */
	private float mScaleFactor = 1.f;
	private float mLastTouchX = 0.0f;
	private float mLastTouchY = 0.0f;
	/**
	 * Accumulated rotations from dragging a move area, sent with the scale through
	 * ControlPosRotateSize; they are reset to 0 when a tap launches an animation.
	 */
	private float fRotateHorizontal = 0.0f;
	private float fRotateVertical = 0.0f;
	
	// The ‘active pointer’ is the one currently moving our object.
	private static final int INVALID_POINTER_ID = -1;
	/**
	 * Pointer that drives the drag; ACTION_POINTER_UP moves it to the other finger, or invalidates
	 * it.
	 */
	private int mActivePointerId = INVALID_POINTER_ID;
	
	private RelativeLayout container = null;
	
	/**
	 * Acts only while zoomMd is set, which happens when the touch-down lands inside a zoom area.
	 */
	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			
			if( zoomMd != null ){
				
				mScaleFactor *= detector.getScaleFactor();
				
				// Don't let the object get too small or too large.
				mScaleFactor = Math.max( Float.parseFloat(zoomMd.data2), Math.min(mScaleFactor, Float.parseFloat(zoomMd.data3)) );
				
				JbTechFunc.ControlPosRotateSize(0, 0,0,fRotateVertical, fRotateHorizontal, 0, mScaleFactor);

			}
			
			return true;
		}
	}
	
	/**
	 * Distance between the first two pointers; example: a 3 px and 4 px offset gives 5.
	 */
	private float spacing(MotionEvent event) {
		   float x = event.getX(0) - event.getX(1);
		   float y = event.getY(0) - event.getY(1);
		   return (float)Math.sqrt(x * x + y * y);
		}

	  /** Calculate the mid point of the first two fingers */
	private void midPoint(PointF point, MotionEvent event) {
		   float x = event.getX(0) + event.getX(1);
		   float y = event.getY(0) + event.getY(1);
		   point.set(x / 2, y / 2);
		}
	
	/**
	 * Returns the earliest flagged method, or null; onPostExecute does its own scan, in which the
	 * last flagged method wins.
	 */
	private MethodData getFirstAnimation(){
		for( int i = 0; i < arMethods.size(); i++ ){
			if( arMethods.get(i).isFirstAnimation )	return arMethods.get(i);
		}
		return null;
	}
	
	/**
	 * Pause ends the ad: doDestroy clears JbTechFunc.glView, after which doResume returns early.
	 * Once rendering has started the teardown is delayed one second, otherwise it happens at once.
	 */
	public void doPause() {
		
		if( JbTechFunc.glView == null )	return;
		
		JbTechFunc.SoundPause();
		JbTechFunc.KeyAniPause();
		if( callback != null )	callback.callback("AD Status", "Pause AD");
		
		if(isStartFrame == true){
			// 렌더가 시작된 경우 1초 뒤에 종료
			hdLaunchDestory = new Handler(){
	        	public void handleMessage(Message msg){
	        		doDestroy();
	        		super.handleMessage(msg);
	        	}
	        };
	        hdLaunchDestory.sendEmptyMessageDelayed(0, 1000);
		}else{
			doDestroy();
		}
        
		
	}
	
	
	/**
	 * Does nothing once doDestroy has cleared glView.
	 */
	public void doResume(){
		
		if( JbTechFunc.glView == null )	return;
		
		JbTechFunc.SoundResume();
		JbTechFunc.KeyAniResume();
		JbTechFunc.JbTechResume();
		if( callback != null )	callback.callback("AD Status", "Resume AD");
		
	}
	
	
	/**
	 * hdShowBtn is cleared before the null check, so a second call or a failed early load is
	 * harmless. Exceptions and Errors from engine teardown are swallowed, so "Destroy AD" is still
	 * reported.
	 */
	public void doDestroy(){
		
		
		if( hdShowBtn != null )	hdShowBtn.removeMessages(0);
		
		if( hdCheekAnimationEnd == null )	return;
		
		if( hdLaunchDestory != null )	hdLaunchDestory.removeMessages(0);
		
		hdCheekAnimationEnd.removeMessages(0);
		hdCountFrame.removeMessages(0);
		if( upt != null )	upt.cancel(true);
		cancelTimer();
		
		try{
			container.removeAllViews();
			JbTechFunc.MaxCameraUseSetting(0);
			JbTechFunc.JbTechGLDestroy();
			JbTechFunc.glView = null;
		}catch(Exception e){
			
		}catch(Error e){
			
		}
		
		if( callback != null )	callback.callback("AD Status", "Destroy AD");

	}
	
	/**
	 * Called on every chained transition so sound-effect methods and animation sounds can play
	 * again in the next pass.
	 */
	private void clearPlaySoundFlag(){
		for( int i = 0; i < arMethods.size(); i++ ){
			arMethods.get(i).isPlaySound = false;
		}
	}
	/**
	 * Index of the first method whose name matches, or -1.
	 */
	private int getMethodDataPosByName(String animationName){
		for( int i = 0; i < arMethods.size(); i++ ){
			if( arMethods.get(i).name.equals( animationName ) ){
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * saveoptiondata 로 언집했었다라는 정보를 저장해서,,,
	 * 재언집여부를 판단한다.
	 * 최근 4개만(한달) 정보 저장.
	 */
	private void updateUnzipFileModifyData(Context context, String unzipFullFolderPath, String unzipFileModifyData){
		
		// Slots are scanned in order: an empty slot or one for the same folder is written and the
		// method returns. When all slots hold other folders, records older than a month are
		// dropped. If four remain, the oldest (slot 0) is also dropped. The new record is
		// appended, and all four slots are rewritten, blanking the unused ones.
		ArrayList<String> arFolder = new ArrayList<String>();
		ArrayList<String> arModifyTime = new ArrayList<String>();
		
		for( int i = 0; i < MAX_UNZIP_CHECK_COUNT; i++ ){
			String temp = getLastUnzipTime(context, i);
			if( temp.length() == 0 ){
				setLastUnzipTime(context, i, unzipFullFolderPath, unzipFileModifyData);
				return;
			}
			// Each stored value is "folder;yyyyMMddHHmmss", as written by setLastUnzipTime.
			String[] tempData = temp.split(";");
			arFolder.add(tempData[0]);
			arModifyTime.add(tempData[1]);
			if( tempData[0].equals(unzipFullFolderPath) ) {
				setLastUnzipTime(context, i, unzipFullFolderPath, unzipFileModifyData);
				return;
			}
		}
		
		// 먼저 1달전 데이터 삭제.
		Date mDate = new Date();
		Calendar mCal = Calendar.getInstance();
		mCal.setTime(mDate);
		// Cutoff is one calendar month before now; records with an earlier date are removed below.
		mCal.add(Calendar.MONTH, -1);
		
		for( int i = 0; i < arFolder.size(); i++ ){
			Date saveDate = stringToDate(arModifyTime.get(i));
			if( saveDate.compareTo(mCal.getTime()) < 0 ){
				arFolder.remove(i);
				arModifyTime.remove(i);
				// The index steps back after a removal so the element that shifted into this
				// position is still checked.
				i--;
			}
		}

		if( arFolder.size() >= MAX_UNZIP_CHECK_COUNT ){
			arFolder.remove(0);
			arModifyTime.remove(0);
		}
		arFolder.add(unzipFullFolderPath);
		arModifyTime.add(unzipFileModifyData);
		
		// shaedpreference update
		for( int i = 0; i < MAX_UNZIP_CHECK_COUNT; i++ ){
			if( i < arFolder.size() ){
				setLastUnzipTime(context, i, arFolder.get(i), arModifyTime.get(i));
			}else{
				setLastUnzipTime(context, i, "", "");
			}
			
		}
		
	}
	
	/**
	 * Scanning stops at the first empty slot, because updateUnzipFileModifyData fills slots in
	 * order; an unmatched folder returns "", which never equals a formatted date, so extraction
	 * happens.
	 */
	private String getUnzipFileModifyDate(Context context, String unzipFullFolderPath){
		String returnStr = "";
		
		for( int i = 0; i < MAX_UNZIP_CHECK_COUNT; i++ ){
			String temp = getLastUnzipTime(context, i);
			if( temp.length() == 0 ){
				return "";
			}
			String[] tempData = temp.split(";");
			if( tempData[0].equals(unzipFullFolderPath) ) {
				return tempData[1];
			}
		}
		return returnStr;
	}
	
	
	/**
	 * Second-resolution timestamp in the default time zone; this string is what gets stored and
	 * compared.
	 */
	private String dateToString(Date date){
		SimpleDateFormat sdf = new SimpleDateFormat ( "yyyyMMddHHmmss" );
		return sdf.format(date);
	}
	
	/**
	 * Returns null, after printing the stack trace, when the string does not parse.
	 */
	private Date stringToDate(String dateStr){
		SimpleDateFormat transFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		Date to = null;
		
		try {
			to = transFormat.parse(dateStr);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return to;
	}
	
	/**
	 * Writes an empty value when either part is empty, so blanked slots read back as length 0 and
	 * end the scans.
	 */
	private void setLastUnzipTime(Context context, int nPos, String foldername, String fileModifyTime){
		SharedPreferences spUnzipFolder = context.getSharedPreferences("saveoptiondata", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = spUnzipFolder.edit();
		if( foldername.length() > 0 && fileModifyTime.length() > 0 )	editor.putString("unzipfolder" + nPos, foldername + ";" + fileModifyTime);
		else editor.putString("unzipfolder" + nPos, "");
		editor.commit();
	}
	
	private String getLastUnzipTime(Context context, int nPos){
		SharedPreferences spUnzipFolder = context.getSharedPreferences("saveoptiondata", Context.MODE_PRIVATE);
		return spUnzipFolder.getString("unzipfolder" + nPos, "");
	}
	
	/**
	 * The null return for a missing file is passed straight to dateToString by both callers.
	 */
	private Date getLastModifyDate(Context context, File file){
		if( file.exists() )	return new Date(file.lastModified());
		return null;
	}
	
	
	/**
	 * doInBackground extracts or skips on a worker thread; onPostExecute then parses data.nae and
	 * sets up the engine, touch handling and playback on the main thread.
	 */
	class UnzipPackTask extends AsyncTask<String, Integer, Integer >{
		
		String targetZip;
		String completeDir;
		boolean isDirCre;
		boolean overWrite;
		Context context;
		
		
		UnzipPackTask(Context context, String targetZip, String completeDir, boolean isDirCre, boolean overWrite ){
			this.context = context;
			this.targetZip = targetZip;
			this.completeDir = completeDir;
			this.isDirCre = isDirCre;
			this.overWrite = overWrite;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(String... arg0) {
			
			try{
				// With overWrite false, the existing extraction is reused: only "Skip" is
				// reported, and the date record is not touched.
				if( overWrite == false ){
					if( callback != null )	callback.callback("Unzip Status", "Skip");
					return null;
				}
			}catch( Exception e ){
				e.printStackTrace();
				return null;
			}
			
			try{
				unzipFileAtPath( targetZip, completeDir, isDirCre);
				
				// The date is recorded only after a successful extraction, so a failed one leaves
				// the previous record; loadPak's data.nae existence check still forces extraction
				// next time if the file is missing.
				Date mDate = getLastModifyDate(context, new File(targetZip));
				updateUnzipFileModifyData( context, completeDir, dateToString(mDate) );
				
				if( callback != null )	callback.callback("Unzip Status", "Success");
				
				
			}catch( Exception e ){
				try {
					if( callback != null )	callback.callback("Unzip Status", "Fail. Msg : " + e.getMessage());
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			
			return null;
		}

		@Override
		protected void onPostExecute( Integer nResult ) {

			super.onPostExecute(nResult);

			try {
				
				if( callback != null )	callback.callback("AD Status", "Start Load");
				// Parsing also adds the GL view to the container, so a false result leaves the ad
				// with no GL view attached.
				if( loadPackData(context, completeDir + "data.nae") == false ){
					if( callback != null )	callback.callback("AD Status", "Pack Data load fail. Msg : " + lastException);
					return;
				}
				
				if( JbTechFunc.glView == null )	return;
				// Stops setup if the ad was torn down or the task was cancelled while extraction
				// ran.
				if( isCancelled() )	return;
				
				JbTechFunc.glView.setOnTouchListener(new OnTouchListener() {
					
					boolean isAreaSet = false;
					boolean isObjectMove = false;
					boolean isObjectZoom = false;
					private float fTempTouchDownPosX = -1f;
					private float fTempTouchDownPosY = -1f;
					MethodData clickMd = null;
					MethodData moveMd = null;
					private float fTouchDownX = -1f;
					private float fTouchDownY = -1f;
					private boolean bMoveMargin = false;
					// Touch slop in pixels: moves within it are not treated as a drag, and their
					// position keeps updating the drag origin.
					private int nMoveMargin = 15;
					
					@Override
					public boolean onTouch(View v, MotionEvent arg1) {
						
						mScaleDetector.onTouchEvent(arg1);
				        
						final int action = arg1.getAction();
						switch (action) {
							case MotionEvent.ACTION_DOWN:
							{
								// Each new gesture clears the previous gesture's move, zoom and
								// tap state.
								isAreaSet = false;
								isObjectMove = false;
								isObjectZoom = false;
								bMoveMargin = false;
								bStartToZoom = false;
								zoomMd = null;
								final float x = arg1.getX();
								final float y = arg1.getY();
								
								// Remember where we started (for dragging)
								mLastTouchX = x;
								mLastTouchY = y;
								
								// Save the ID of this pointer (for dragging)
								mActivePointerId = arg1.getPointerId(0);
								
								// 터치 시작점 저장.
								fTempTouchDownPosX = arg1.getX();
								fTempTouchDownPosY = arg1.getY();
								fTouchDownX = fTempTouchDownPosX;
								fTouchDownY = fTempTouchDownPosY;
								
								
								// Touches before playback starts are refused, so no area can fire
								// without a current animation.
								if( nCurrentPlayPos < 0 )	return false;
								int currFrame = JbTechFunc.KeyAniCurrentFrame();
								MethodData baseMd = arMethods.get(nCurrentPlayPos);
								boolean isAnimationLaunch = false;
								
								// 영역을 미리 검색한다.
								for( int x_pos = 0; x_pos < arMethods.size(); x_pos++ ){
									// Areas are given in viewport units and scaled to the view's
									// pixel size. Example: x 90, width 180, viewport 360 and view
									// width 1080 give 270 to 810 px. Only areas active at the
									// current frame are tested.
									if( arMethods.get(x_pos).eMethod == METHOD_AREA_SET ){
										MethodData md = arMethods.get(x_pos);
										if( currFrame >= md.startFrame && currFrame <= md.endFrame ){
											if( md.baseanimation.length() == 0 || md.baseanimation.equals(" ") || md.baseanimation.equals(baseMd.name) ){
												float fAreaStartX = md.x  / VIEWPORT_WIDTH * JbTechFunc.glView.getWidth();
												float fAreaEndX = (md.x + md.width)  / VIEWPORT_WIDTH * JbTechFunc.glView.getWidth();
												float fAreaStartY = md.y  / VIEWPORT_HEIGHT * JbTechFunc.glView.getHeight();
												float fAreaEndY = (md.y + md.height)  / VIEWPORT_HEIGHT * JbTechFunc.glView.getHeight();
												
												if( fAreaStartX <= fTouchDownX && fAreaEndX >= fTouchDownX
														&& fAreaStartY <= fTouchDownY && fAreaEndY >= fTouchDownY  ){
													isAreaSet = true;
													clickMd = md;
													
													// The touch is consumed only when the area would do
													// something: a next animation that exists, a sound
													// that is found, an action tag, or a texture swap.
													if( md.nextanimation.length() > 0 ){
														if( getMethodDataPosByName( md.nextanimation ) >= 0 ){
															isAnimationLaunch = true;
														}
													}
													
													if( md.data1.length() > 1 ){
														int nPos = -1;
														int i = 0;
														for( i = 0; i < soundFileNames.length; i++ ){
															if( soundFileNames[i].equals( md.data1 ) ){
																nPos = i;
																break;
															}
														}
														if( nPos >= 0 )	isAnimationLaunch = true;
													}
													
													if( md.data3.length() > 0 ){
														isAnimationLaunch = true;
													}
													// A texture swap needs exactly two parts,
													// "names;texture".
													String[] temp = md.data4.split(";");
													if( temp != null && temp.length == 2 ){
														isAnimationLaunch = true;
													}
													
												}
											}
										}
									}else if( arMethods.get(x_pos).eMethod == METHOD_OBJECT_MOVE_AREA_SET ){
										MethodData md = arMethods.get(x_pos);
										if( currFrame >= md.startFrame && currFrame <= md.endFrame ){
											if( md.baseanimation.length() == 0 || md.baseanimation.equals(" ") || md.baseanimation.equals(baseMd.name) ){
												float fAreaStartX = md.x  / VIEWPORT_WIDTH * JbTechFunc.glView.getWidth();
												float fAreaEndX = (md.x + md.width)  / VIEWPORT_WIDTH * JbTechFunc.glView.getWidth();
												float fAreaStartY = md.y  / VIEWPORT_HEIGHT * JbTechFunc.glView.getHeight();
												float fAreaEndY = (md.y + md.height)  / VIEWPORT_HEIGHT * JbTechFunc.glView.getHeight();
												
												if( fAreaStartX <= fTouchDownX && fAreaEndX >= fTouchDownX
														&& fAreaStartY <= fTouchDownY && fAreaEndY >= fTouchDownY  ){
													isObjectMove = true;
													moveMd = md;
													
													// First deselects every object listed by any move
													// area, then selects this area's comma-separated ids
													// with spaces removed and applies the current
													// rotation and scale to them.
													for( int i = 0; i < arMethods.size(); i++ ){
														if( arMethods.get(i).eMethod == METHOD_OBJECT_MOVE_AREA_SET ){
															String[] ids = arMethods.get(i).data1.replace(" ", "").split(",");
															for( int k = 0; k < ids.length; k++ ){
																JbTechFunc.ControlObjSelect(ids[k], 0);
															}
														}
													}
													
													String[] ids = md.data1.replace(" ", "").split(",");
													for( int k = 0; k < ids.length; k++ ){
														JbTechFunc.ControlObjSelect(ids[k], 1);
														JbTechFunc.ControlPosRotateSize(0, 0,0,fRotateVertical, fRotateHorizontal, 0, mScaleFactor);
													}
													
													isAnimationLaunch = true;
												}
											}
										}
									}else if( arMethods.get(x_pos).eMethod == METHOD_OBJECT_ZOOM_AREA_SET ){
										// Remembers the zoom area for ScaleListener's clamping and
										// for the selection switch when the pinch begins.
										MethodData md = arMethods.get(x_pos);
										if( currFrame >= md.startFrame && currFrame <= md.endFrame ){
											if( md.baseanimation.length() == 0 || md.baseanimation.equals(" ") || md.baseanimation.equals(baseMd.name) ){
												float fAreaStartX = md.x  / VIEWPORT_WIDTH * JbTechFunc.glView.getWidth();
												float fAreaEndX = (md.x + md.width)  / VIEWPORT_WIDTH * JbTechFunc.glView.getWidth();
												float fAreaStartY = md.y  / VIEWPORT_HEIGHT * JbTechFunc.glView.getHeight();
												float fAreaEndY = (md.y + md.height)  / VIEWPORT_HEIGHT * JbTechFunc.glView.getHeight();
												
												if( fAreaStartX <= fTouchDownX && fAreaEndX >= fTouchDownX
														&& fAreaStartY <= fTouchDownY && fAreaEndY >= fTouchDownY  ){
													isObjectZoom = true;
													zoomMd = md;
													
													isAnimationLaunch = true;
												}
											}
										}
									}
								}
								
								return isAnimationLaunch;
							}
							
							case MotionEvent.ACTION_MOVE:
							{
								if( mActivePointerId != INVALID_POINTER_ID ){
									
									// Guard for pointer ids that are not below the pointer count;
									// such events are consumed without any movement.
									if(arg1.getPointerCount() <= mActivePointerId){
										return true;
									}
									
									// Find the index of the active pointer and fetch its position
									final int pointerIndex = arg1.findPointerIndex(mActivePointerId);
									if( pointerIndex >= 0 ){
										final float x = arg1.getX(pointerIndex);
										final float y = arg1.getY(pointerIndex);
										
										// Until the finger leaves a 15 px box around the down
										// point, the drag origin keeps tracking it; after that the
										// gesture counts as a drag, which also cancels the tap on
										// release.
										if( bMoveMargin == false ){
											if( fTempTouchDownPosX - nMoveMargin > x || fTempTouchDownPosX + nMoveMargin < x ){
												bMoveMargin = true;
											}else if( fTempTouchDownPosY - nMoveMargin > y || fTempTouchDownPosY + nMoveMargin < y ){
												bMoveMargin = true;
											}else{
												fTouchDownX = x;
												fTouchDownY = y;
											}
										}
										
										
										// Rotation follows half the finger movement; example: a 40
										// px drag to the right gives fTouchDownX - x = -40, so
										// fRotateHorizontal grows by 20.
										if( mScaleDetector.isInProgress() == false && isObjectMove == true && bMoveMargin == true ){
											fRotateHorizontal -= (fTouchDownX - arg1.getX()) / 2.0f; 
											fRotateVertical -= (fTouchDownY - arg1.getY())  / 2.0f; 
											 
											// data2 is read as axis flags at characters 0 and 2;
											// example: "1,0" keeps vertical rotation and locks
											// horizontal rotation at 0.
											if( moveMd.data2.substring(0,1).equals("0") )	fRotateVertical = 0f;
											if( moveMd.data2.substring(2,3).equals("0") )	fRotateHorizontal = 0f;
											
											JbTechFunc.ControlPosRotateSize(0, 0,0,fRotateVertical, fRotateHorizontal, 0, mScaleFactor);
											
											fTouchDownX =  arg1.getX();
											fTouchDownY =  arg1.getY();
										}
										
										
										// Runs once per gesture when a pinch starts in a zoom
										// area: dragging and tapping are switched off, and the
										// selection moves from all move-area objects to the zoom
										// area's ids.
										if( mScaleDetector.isInProgress() == true && isObjectZoom == true && bStartToZoom == false ){
											
											isObjectMove = false;
											isAreaSet = false;
											bStartToZoom = true;
											
              	  			    				for( int i = 0; i < arMethods.size(); i++ ){
              	  			    					if( arMethods.get(i).eMethod == METHOD_OBJECT_MOVE_AREA_SET ){
              	  			    						String[] ids = arMethods.get(i).data1.replace(" ", "").split(",");
              	  			    						for( int k = 0; k < ids.length; k++ ){
              	  			    							JbTechFunc.ControlObjSelect(ids[k], 0);
              	  			    						}
              	  			    					}
              	  			    				}
              	  			    				
              	  			    				
              	  			    				String[] ids = zoomMd.data1.replace(" ", "").split(",");
              	  			    				for( int k = 0; k < ids.length; k++ ){
              	  			    					JbTechFunc.ControlObjSelect(ids[k], 1);
              	  			    				}
											
										}

										mLastTouchX = x;
										mLastTouchY = y;
									}
								}
								
								return true;
							}
							
							case MotionEvent.ACTION_UP:
							case MotionEvent.ACTION_CANCEL:
							{
								
								// A drag ends the gesture without firing the tapped area.
								if( bMoveMargin == true ) {
									mActivePointerId = INVALID_POINTER_ID;
									return true;
								}
								
								
								float x = arg1.getX();
								float y = arg1.getY();
								
								
								if( isAreaSet == true ){
									// A tap must end strictly within 30 px of the down point on
									// both axes.
									if( fTempTouchDownPosX - 30 < x && fTempTouchDownPosX + 30 > x ){
										if( fTempTouchDownPosY - 30 < y && fTempTouchDownPosY + 30 > y ){
											
											if( clickMd.nextanimation.length() > 0 ){
												// 여기서 애니메이션 플레이를 걸어 주어야 한다. 해당 클릭영역
												
												int nAnimationPos = getMethodDataPosByName( clickMd.nextanimation );
												// Launching resets rotation and zoom, plays the
												// target once without looping and cancels any
												// pending chain timers, so a timer cannot override
												// the tapped choice.
												if( nAnimationPos >= 0 ){
													// 확대된 녀석들 원위치로.
													fRotateVertical = 0f;
													fRotateHorizontal = 0f;
													mScaleFactor = 1.0f;
													
													JbTechFunc.ControlPosRotateSize(0, 0,0,fRotateVertical, fRotateHorizontal, 0, mScaleFactor);
													
													MethodData md = arMethods.get(nAnimationPos);

													JbTechFunc.KeyAniPause();
													JbTechFunc.KeyAniPlayLoop(0);
													JbTechFunc.KeyFrameLengthInp(md.endFrame);
													JbTechFunc.KeyFrameStartPosition(md.startFrame);
													JbTechFunc.KeyAniResume();
													
													nCurrentPlayPos = nAnimationPos;
													
													// 다음 애니메이션에 돌려질 timer가 있으면 캔슬 
     			    								cancelTimer();
													
													// Same "object,slot,sound,loop" layout as in the
													// poller, except that a blank slot field skips the
													// texture calls.
													if( md.data1.length() > 3 ){
														String[] temp = md.data1.split(",");
														if( !temp[1].equals(" ") && !temp[1].equals("")){
															JbTechFunc.TextureAniPlay(Integer.parseInt(temp[1]), 1);
															JbTechFunc.TextureAniLink(Integer.parseInt(temp[1]), temp[0]);
															JbTechFunc.TextureAniRePlay(Integer.parseInt(temp[1]));
														}
														if( temp.length > 2 && temp[2].length() > 1 ){
															md.isPlaySound = true;
															int nPos = -1;
															int i = 0;
															for( i = 0; i < soundFileNames.length; i++ ){
																if( soundFileNames[i].equals( temp[2] ) ){
																	nPos = i;
																	break;
																}
															}
															if( nPos >= 0 ){
																JbTechFunc.SoundPlay(nPos);
																JbTechFunc.SoundVolume(fVolume);																
															}
														}
														if( temp.length > 3 && !temp[1].equals(" ") && !temp[1].equals("")){
															if( temp[3].equals("1") )	JbTechFunc.TextureAniLoop(Integer.parseInt(temp[1]), 1);
															else	JbTechFunc.TextureAniLoop(Integer.parseInt(temp[1]), 0);
														}
													}
												}
											}
											
											// For an area set, data1 is a sound name; it plays
											// only if it is listed in soundFileNames.
											if( clickMd.data1.length() > 1 ){
												int nPos = -1;
												int i = 0;
												for( i = 0; i < soundFileNames.length; i++ ){
													if( soundFileNames[i].equals( clickMd.data1 ) ){
														nPos = i;
														break;
													}
												}
												if( nPos >= 0 ){
													JbTechFunc.SoundPlay(nPos);
												}
											}
											
										
											
											// Reported as "tag:data2"; example: data3 "open" and
											// data2 "1" give "open:1".
											if( clickMd.data3.length() > 0 ){
												if( callback != null )	callback.callback("AD Action", clickMd.data3 + ":" + clickMd.data2);
											}
											
											// Only the first texture name that matches any listed
											// name is replaced by the given texture; the whole
											// name list is then reloaded from the jba folder.
											if( clickMd.data4.length() > 0 ){
												String[] temp = clickMd.data4.split(";");
												if( temp != null && temp.length == 2 ){
													
													String[] findNames = temp[0].split(",");
											        
											        if( findNames != null && findNames.length > 0 ){
												        
												        // 맥스 파일 모델 데이터 명 구하기.
												        String szFileName = getFileName(szMaxFilePath);
												        
												        String[] textureName = JbTechFunc.GetObjectTextureName(completeDir + "jba/" + szFileName);
												        boolean isFind = false;
												        for( int i = 0; i < textureName.length; i++ ){
												        	for( int m = 0; m < findNames.length; m++ ){
												        		if( findNames[m].equals(textureName[i]) ){
												        			// 찾은 텍스처를 지정된 이미지로 교체
												        			textureName[i] = temp[1];
												        			isFind = true;
												        			break;
												        		}
												        	}
												        	
												        	if( isFind )	break;
												        }
												        
												        JbTechFunc.MaxTextureLoad(completeDir + "jba/", textureName);
											        }
												}
											}
										}
									}
								}
								
								
								mActivePointerId = INVALID_POINTER_ID;
								
								return true;
								
							}
							
							// Hands the drag to the other finger when the active one lifts;
							// example: lifting index 0 moves tracking to index 1. The case then
							// falls out of the switch and returns false.
							case MotionEvent.ACTION_POINTER_UP: {
								final int pointerIndex = (arg1.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
   					            final int pointerId = arg1.getPointerId(pointerIndex);
   					            if (pointerId == mActivePointerId) {
   					                // This was our active pointer going up. Choose a new
   					                // active pointer and adjust accordingly.
   					                final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
   					                mLastTouchX = arg1.getX(newPointerIndex);
   					                mLastTouchY = arg1.getY(newPointerIndex);
   					                mActivePointerId = arg1.getPointerId(newPointerIndex);
   					                
   					             } else {
   					            	 mActivePointerId = INVALID_POINTER_ID;
   					             } 
							}
							
						}
						return false;
					}        	
				});	
				
				
				// bg 설정이 되어 있는 경우 세팅.
				JbTechFunc.AdBackGround(nBackgroundColorR, nBackgroundColorG, nBackgroundColorB, nBackgroundColorA);
				
				
				
				// The model is loaded from jba/ under the extraction folder by the file name after
				// the last backslash; if that file is missing, the method returns before sound,
				// camera, light and playback setup.
				if( szMaxFilePath.length() > 0 ){
					// 맥스 파일명 검색한다.
					String szFileName = getFileName(szMaxFilePath);
					
					if( completeDir.substring(completeDir.length()-1).equals("/") ){
						szFileName = completeDir + "jba/" + szFileName; 
						File fileForExist = new File(szFileName);
				        if( !fileForExist.exists() ){
				        	return;
				        }
				        JbTechFunc.MaxDataLoad(szFileName);
				        JbTechFunc.MaxTextureAutoLoad(completeDir + "jba/");
				        
					}else{
						szFileName = completeDir + "/jba/" + szFileName;
						File fileForExist = new File(szFileName);
				        if( !fileForExist.exists() ){
				        	return;
				        }
				        JbTechFunc.MaxDataLoad(szFileName);
				        JbTechFunc.MaxTextureAutoLoad(completeDir + "/jba/");
					}
					
					
				}
				
				// The background bitmap is decoded at viewport size; decode errors, including
				// OutOfMemoryError, are only printed, and loading continues.
				if( backView.szBackGroundImage.length() > 0 ){
					if( completeDir.substring(completeDir.length()-1).equals("/") ){
						try{
							backView.bmpBackground = backView.loadBitmapByFilePath(context, completeDir + getFileName(backView.szBackGroundImage), (int) VIEWPORT_WIDTH, (int) VIEWPORT_HEIGHT);
						}catch( OutOfMemoryError e ){
							e.printStackTrace();
						}catch( Exception e ){
							e.printStackTrace();
						}
					}
				}
				
				
				// Sequence frames are named prefix plus a 1-based number; the extension is taken
				// from the first frame, trying .jpg, .JPG, .png and .PNG in that order. A PNG
				// extension sets the last engine argument to 1.
				if( szMovMappingObjectName.length() > 0 ){
					// 이미지 갯수 다 찿아서.. 이름 표준에 맞게 파일명 생성
					String[] fileBufNames = new String[nMovAllCount];
					
					String fileExt = ".jpg";
					if( nMovAllCount > 0 ){
						File fileExistForTest = new File(mExtractFolderPath + "mov/" + szMovFilePrefix + "1.jpg");
						if( fileExistForTest.exists() ){
							fileExt = ".jpg";
						}else{
							fileExistForTest = new File(mExtractFolderPath + "mov/" + szMovFilePrefix + "1.JPG");
							if( fileExistForTest.exists() ){
								fileExt = ".JPG";
							}else{
								fileExistForTest = new File(mExtractFolderPath + "mov/" + szMovFilePrefix + "1.png");
								if( fileExistForTest.exists() ){
									fileExt = ".png";
								}else{
									fileExistForTest = new File(mExtractFolderPath + "mov/" + szMovFilePrefix + "1.PNG");
									if( fileExistForTest.exists() ){
										fileExt = ".PNG";
									}
								}
							}
						}
					}
					
					
					for( int i = 0; i < nMovAllCount; i++ ){
						fileBufNames[i] = szMovFilePrefix + String.valueOf(i+1) + fileExt;
					}
			
					
					if( fileExt.equalsIgnoreCase(".png") ){
						JbTechFunc.AniStreamingTextureLoadExt(0, mExtractFolderPath + "mov/" , szMovFilePrefix, nMovAllCount, nMovFileCountInSec, 1);	
					}else{
						JbTechFunc.AniStreamingTextureLoadExt(0, mExtractFolderPath + "mov/" , szMovFilePrefix, nMovAllCount, nMovFileCountInSec, 0);
					}
					JbTechFunc.TextureAniPlay(0, 1);
					JbTechFunc.TextureAniLink(0, szMovMappingObjectName);
					
				}
		
				
				// Sounds load from the sound folder by file name; setVolume(10) starts them at
				// full volume, 1.0.
				if( soundPath != null && soundPath.length() > 0 ){
					
					JbTechFunc.SoundInit();
					
					JbTechFunc.SoundFileLoad(mExtractFolderPath + "sound/" +  getFileName(soundPath), soundFileNames);
					isSoundOn = true;
					
					setVolume(10);
				}
		
				
				// The automatic camera uses twice the viewport as the model screen; example:
				// 360x640 gives 720x1280.
				if( isAutoCameraPosition ){
					JbTechFunc.MaxCameraUseSetting(0);
					
					int nMaxScreenWidgeFixValue = (int)(VIEWPORT_WIDTH * 2); 
					int nMaxScreenHeightFixValue = (int)(VIEWPORT_HEIGHT * 2);
					JbTechFunc.MaxSettingScreenSize(nMaxScreenWidgeFixValue,nMaxScreenHeightFixValue);
					
					
					JbTechFunc.MaxCameraUseSetting(1);
				}else{
					JbTechFunc.MaxCameraUseSetting(0);
					
					JbTechFunc.CameraAttrib(CameraFov , CameraNear, CameraFar);
					JbTechFunc.CameraPosInit(CameraInitX, CameraInitY, CameraInitZ, CameraTargetInitX, CameraTargetInitY, CameraTargetInitZ);
				}
				
				
				
				JbTechFunc.LightPosition( fLightPositionX , fLightPositionY, fLightPositionZ);
				JbTechFunc.LightRange(fLightRangeNear, fLightRangeFar);
				JbTechFunc.LightAttrib(fLightAttribShiny, fLightAttribAmbient);
				JbTechFunc.LightColor(fLightColorR, fLightColorG, fLightColorB);
				
				// No break, so with several flagged methods the last one becomes firstmd and the
				// current position.
				for( int i = 0; i < arMethods.size(); i++ ){
					if( arMethods.get(i).isFirstAnimation == true ){
						firstmd = arMethods.get(i);
						nCurrentPlayPos = i;
					}
				}
				
				// The engine stays paused while frame ranges, textures and polygons are set, and
				// resumes once setup is complete.
				JbTechFunc.KeyAniPause();
				if( firstmd != null ){
					JbTechFunc.KeyFrameLengthInp(firstmd.endFrame);
					JbTechFunc.KeyFrameStartPosition(firstmd.startFrame);
					if( firstmd.isAnimationReplay == true ){
						JbTechFunc.KeyAniPlayLoop(1);
						
						// 다음 애니메이션 이 지정되어 있으면 timer 를 지정해서 재생 후 다음 애니메이션을 예약한다.
						if( firstmd.nextanimation.length() > 0 && firstmd.replayCount > 0 ){
							// (endFrame - startFrame) * replayCount * 1000 / 30
							int nAnimationTime = (firstmd.endFrame - firstmd.startFrame) * firstmd.replayCount * 1000 / 30;
							
							// Same duration rule as in the poller; this task clears firstmd.timer,
							// the timer that scheduled it, after switching.
							firstmd.timer = new Timer();
							firstmd.timer.schedule(new TimerTask() {
								@Override
								public void run() {
									MethodData md = arMethods.get(nCurrentPlayPos);
									for( int x = 0; x < arMethods.size(); x++ ){
										if( arMethods.get(x).name.equals(md.nextanimation) ){
											JbTechFunc.KeyAniPause();
											JbTechFunc.KeyAniResume();
											JbTechFunc.KeyFrameLengthInp(arMethods.get(x).endFrame);
											JbTechFunc.KeyFrameStartPosition(arMethods.get(x).startFrame);
											if( arMethods.get(x).isAnimationReplay == true ) {
												JbTechFunc.KeyAniPlayLoop(1);
											}
											else	JbTechFunc.KeyAniPlayLoop(0);
											nCurrentPlayPos= x;
											firstmd.timer = null;
										}
									}
									
								}
							}, nAnimationTime);
						}
						
					}else{
						JbTechFunc.KeyAniPlayLoop(0);	
					}
				}else{
					
					// 첫 애니메이션이 없으면 렌더 대기를 해제한다.
					JbTechFunc.RenderWaitSelect(0);
				}
				
				
				// Example: a single image "bg.png" loads into slot y+1 with the name "bg" (4
				// characters removed), 1 frame at rate 10 and PNG flag 1.
				for( int y = 0; y < arResources.size(); y++ ){
					ResourceData rd = arResources.get(y);
					if( rd.nKind == 0 ){
						// 단일 이미지
						String[] temp = new String[1];
						temp[0] = getFileName(rd.imagePath);
						
						if( temp[0].indexOf(".png") > 0 || temp[0].indexOf(".PNG") > 0 )	JbTechFunc.AniStreamingTextureLoadExt(y+1, mExtractFolderPath + "resource/", temp[0].substring(0, temp[0].length() - 4) , 1, 10, 1);
						else JbTechFunc.AniStreamingTextureLoadExt(y+1, mExtractFolderPath + "resource/", temp[0].substring(0, temp[0].length() - 4) , 1, 10, 0);
						
						JbTechFunc.TextureAniPlay(y+1, 0);
						
					}else if( rd.nKind == 1 ){
						// 무비 이미지
						String fileFolderName = getFileName(rd.movieFoderPath);
						String[] fileBufNames = new String[rd.nMovieCount];
						
						String fileExt = ".jpg";
						if( rd.nMovieCount > 0 ){
							File fileExistForTest = new File(mExtractFolderPath + "resource/" + fileFolderName + "/" + rd.movieFilePrefix + "1.jpg");
							if( fileExistForTest.exists() ){
								fileExt = ".jpg";
							}else{
								fileExistForTest = new File(mExtractFolderPath + "resource/" + fileFolderName + "/" + rd.movieFilePrefix + "1.JPG");
								if( fileExistForTest.exists() ){
									fileExt = ".JPG";
								}else{
									fileExistForTest = new File(mExtractFolderPath + "resource/" + fileFolderName + "/" + rd.movieFilePrefix + "1.png");
									if( fileExistForTest.exists() ){
										fileExt = ".png";
									}else{
										fileExistForTest = new File(mExtractFolderPath + "resource/" + fileFolderName + "/" + rd.movieFilePrefix + "1.PNG");
										if( fileExistForTest.exists() ){
											fileExt = ".PNG";
										}
									}
								}
							}
						}
						
						
						for( int i = 0; i < rd.nMovieCount; i++ ){
							fileBufNames[i] = rd.movieFilePrefix + String.valueOf(i+1) + fileExt;
						}
				
						
						if( fileExt.equalsIgnoreCase(".png") )	JbTechFunc.AniStreamingTextureLoadExt(y+1, mExtractFolderPath + "resource/" + fileFolderName + "/" , rd.movieFilePrefix, rd.nMovieCount, rd.nMovieImageCountOnSec, 1);
						else JbTechFunc.AniStreamingTextureLoadExt(y+1, mExtractFolderPath + "resource/" + fileFolderName + "/" , rd.movieFilePrefix, rd.nMovieCount, rd.nMovieImageCountOnSec, 0);
						JbTechFunc.TextureAniPlay(y+1, 0);	
					}
				}
				
				
				// Only planes that begin at frame 0 get polygons, created and drawn at their
				// static position, from the end of the list back to the start.
				for( int i = arMethods.size()-1; i >= 0; i-- ){
					
					// 평면 처리
		    		if( arMethods.get(i).eMethod == METHOD_PLANE && arMethods.get(i).startFrame == 0 ){
						JbTechFunc.UserPolygonCreate(i, 0);
						drawObject(i, arMethods.get(i).x, arMethods.get(i).y, arMethods.get(i).z, 1.0f, 1.0f, 0f, 0f, 0f);	
					}
				}
				
				
				if( firstmd != null && firstmd.data1.length() > 2 ){
					String[] temp = firstmd.data1.split(",");
					if( temp[1].length() > 0 && !temp[1].equals(" ") ){
						if( temp[0].length() > 0 && !temp[0].equals(" ") ){
							JbTechFunc.TextureAniPlay(Integer.parseInt(temp[1]), 1);	// 첫번째 애니메이션 부터 playtype 저장
							JbTechFunc.TextureAniLink(Integer.parseInt(temp[1]), temp[0]);
						}
					}
					// The first animation's sound is not played here; the poller plays it once the
					// frame passes 0.
					if( temp.length > 2 && temp[2].length() > 1 ){
						firstmd.isPlaySound = true;
						int nPos = -1;
						int i = 0;
						for( i = 0; i < soundFileNames.length; i++ ){
							if( soundFileNames[i].equals( temp[2] ) ){
								nPos = i;
								break;
							}
						}
						if( nPos >= 0 ){
							nFirstSoundPos = nPos;
							bNeedToPlayFirstSound = true;	
							JbTechFunc.SoundVolume(fVolume);
						}
					}
					if( temp.length > 3 && !temp[1].equals(" ") ){
						if( temp[3].equals("1") )	JbTechFunc.TextureAniLoop(Integer.parseInt(temp[1]), 1);
						else	JbTechFunc.TextureAniLoop(Integer.parseInt(temp[1]), 0);
					}
				}
				
				
				JbTechFunc.KeyAniResume();
				
				
				// 딜레이를 좀 줌.
				hdShowBtn = new Handler(){
		        	public void handleMessage(Message msg){
		        		
		        		backView.invalidate();
		        		
		        		super.handleMessage(msg);
		        	}
		        };
		        hdShowBtn.sendEmptyMessageDelayed(0, 100);
		        
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Returns the part after the last backslash; example: "dir\sub\b.png" gives "b.png". An empty
	 * path or one without any backslash gives "".
	 */
	public String getFileName( String fileFullPath ){
		int nLen = fileFullPath.length();
		if( nLen == 0 )	return "";
		int nFindPos = fileFullPath.indexOf( "\\" );
		if( nFindPos < 0 )	return "";
		for( int i = nLen-1; i >= 0; i-- ){
			if( fileFullPath.substring(i, i+1).equals("\\") ){
				return fileFullPath.substring(i+1);
			}
		}
		
		return "";
	}
	
	
	/**
	 * data.nae is line-based. It holds: version, an ignored line, the model path, three ignored
	 * lines, camera, target and sequence lines, four light lines, sound folder and names, an
	 * auto-camera flag, then counted material, resource and method lists. Optional background,
	 * button, viewport and background-image lines follow. Any parse failure returns false with its
	 * message in lastException.
	 */
	boolean loadPackData( Context context, String Path) throws IOException{
		
		// 데이터 파일에서 불러오기...
		
		File fileCreate = new File(Path);
		
		FileInputStream fis = new FileInputStream(fileCreate);
		BufferedReader br = new BufferedReader(new InputStreamReader(fis));
		
		try{
			
			// 버전 비교 
			szSaveVersion = br.readLine();
			
			// Only this exact version string is accepted; any other value fails the load.
			if( szSaveVersion.equals("1.0.0.0") == false ){
				lastException = "Pack version is lower than SDK version.";
				return false;
			}
			br.readLine();	// 팩 버전, 현재 사용하지 안음.
			szMaxFilePath = br.readLine();
			
			isMaxLoad = szMaxFilePath.length() > 0;
			
			// 사용하지 않는 3줄
			br.readLine();
			br.readLine();
			br.readLine();
			
			/****************** 카메라 세팅 설정 ******************/
			
			String szTemp = br.readLine();		// fov, near, far 설정
			// Semicolon-separated "fov;near;far"; the next two lines give the camera position and
			// the target position as x;y;z.
			String[] temp = szTemp.split(";");
			
			CameraFov = Float.parseFloat(temp[0]);
			CameraNear = Float.parseFloat(temp[1]);
			CameraFar = Float.parseFloat(temp[2]);
			
			szTemp = br.readLine();
			temp = szTemp.split(";");
			CameraInitX = Float.parseFloat(temp[0]);
			CameraInitY = Float.parseFloat(temp[1]);
			CameraInitZ = Float.parseFloat(temp[2]);
			
			szTemp = br.readLine();
			temp = szTemp.split(";");
			CameraTargetInitX = Float.parseFloat(temp[0]);
			CameraTargetInitY = Float.parseFloat(temp[1]);
			CameraTargetInitZ = Float.parseFloat(temp[2]);
			
			// sequence 설정
			szTemp = br.readLine();
			// The first field is not read; fields 1 and 2 are the frame count and frames per
			// second, and a line with more than three fields must also supply the object name and
			// the file prefix.
			temp = szTemp.split(";");		
			nMovAllCount = Integer.parseInt(temp[1]);
			nMovFileCountInSec = Integer.parseInt(temp[2]);
			
			if( temp.length > 3 ){
				szMovMappingObjectName = temp[3];
				szMovFilePrefix = temp[4];
			}
			
			// 라이트 설정
			szTemp = br.readLine();
			temp = szTemp.split(";");
			fLightPositionX = Float.parseFloat(temp[0]);
			fLightPositionY = Float.parseFloat(temp[1]);
			fLightPositionZ = Float.parseFloat(temp[2]);
			
			szTemp = br.readLine();
			temp = szTemp.split(";");
			fLightRangeNear = Float.parseFloat(temp[0]);
			fLightRangeFar = Float.parseFloat(temp[1]);
			
			szTemp = br.readLine();
			temp = szTemp.split(";");
			fLightAttribShiny = Float.parseFloat(temp[0]);
			fLightAttribAmbient = Float.parseFloat(temp[1]);
			
			szTemp = br.readLine();
			temp = szTemp.split(";");
			fLightColorR = Float.parseFloat(temp[0]);
			fLightColorG = Float.parseFloat(temp[1]);
			fLightColorB = Float.parseFloat(temp[2]);
			
			// 사운드 설정
			soundPath = br.readLine();
			szTemp = br.readLine();
			// Spaces are removed so that lookups by sound name in data1, data2 fields and sound
			// methods compare without them.
			soundFileNames = szTemp.split(",");
			for( int i = 0; i < soundFileNames.length; i++ ){
				soundFileNames[i] = soundFileNames[i].replace(" ", "");
			}

			/****************** 카메라 세팅 설정 끝 ******************/
			
			
			// camera or 카메라 스크린 사이즈 설정...
			szTemp = br.readLine();
			if( szTemp.equals("1") )	isAutoCameraPosition = true;
			else isAutoCameraPosition = false;
			
			
			// 머티리얼 리스트 로드
			szTemp = br.readLine();
			int nCount = Integer.parseInt(szTemp);
			arMaterials.clear();
			for( int i = 0; i < nCount; i++ ){
				szTemp = br.readLine();
				arMaterials.add(szTemp);
			}
			
			
			// 리소스 리스트 로드 
			szTemp = br.readLine();
			nCount = Integer.parseInt(szTemp);
			arResources.clear();
			for( int i = 0; i < nCount; i++ ){
				szTemp = br.readLine();
				// Fields separated by "#@@@#": kind, image path, frame count, frames per second,
				// folder, prefix; a single space stands for an empty value.
				String[] arTmp = szTemp.split("#@@@#");
				
				ResourceData newResourceData = new ResourceData();
				newResourceData.nKind = Integer.parseInt(arTmp[0]);
				if( arTmp[1].equals(" ") )	newResourceData.imagePath = "";
				else newResourceData.imagePath = arTmp[1];
				newResourceData.nMovieCount = Integer.parseInt(arTmp[2]);
				newResourceData.nMovieImageCountOnSec = Integer.parseInt(arTmp[3]);
				if( arTmp[4].equals(" ") )	newResourceData.movieFoderPath = "";
				else newResourceData.movieFoderPath = arTmp[4];
				if( arTmp[5].equals(" ") )	newResourceData.movieFilePrefix = "";
				else newResourceData.movieFilePrefix = arTmp[5];
				arResources.add(newResourceData);
			}
			
			
			// 애니메이션 method list 로드
			szTemp = br.readLine();
			nCount = Integer.parseInt(szTemp);
			arMethods.clear();
			for( int i = 0; i < nCount; i++ ){
				szTemp = br.readLine();
				// Method fields, in order: actionFrame, eMethod, endFrame, filePath, height, name,
				// startFrame, width, x, y, z, alpha, first flag, replay flag, replayCount, next,
				// base and data1 to data6; numbers are parsed as integers.
				String[] arTmp = szTemp.split("#@@@#");
				
				MethodData newMethodData = new MethodData();
				
				newMethodData.actionFrame = Integer.parseInt(arTmp[0]);
				newMethodData.eMethod = Integer.parseInt(arTmp[1]);
				newMethodData.endFrame = Integer.parseInt(arTmp[2]);
				newMethodData.filePath = arTmp[3];
				newMethodData.height = Integer.parseInt(arTmp[4]);
				newMethodData.name = arTmp[5];
				newMethodData.startFrame = Integer.parseInt(arTmp[6]);
				newMethodData.width = Integer.parseInt(arTmp[7]);
				newMethodData.x = Integer.parseInt(arTmp[8]);
				newMethodData.y = Integer.parseInt(arTmp[9]);
				newMethodData.z = Integer.parseInt(arTmp[10]);
				newMethodData.alpha = Integer.parseInt(arTmp[11]);
				if( arTmp[12].equals("1") )	newMethodData.isFirstAnimation = true;
				else newMethodData.isFirstAnimation = false;
				if( arTmp[13].equals("1") )	newMethodData.isAnimationReplay = true;
				else newMethodData.isAnimationReplay = false;
				newMethodData.replayCount = Integer.parseInt(arTmp[14]);
				newMethodData.nextanimation = arTmp[15];
				newMethodData.baseanimation = arTmp[16];
				
				newMethodData.data1 = arTmp[17];
				newMethodData.data2 = arTmp[18];
				newMethodData.data3 = arTmp[19];
				newMethodData.data4 = arTmp[20];
				newMethodData.data5 = arTmp[21];
				newMethodData.data6 = arTmp[22];
				if( newMethodData.data1.equals(" ") )		newMethodData.data1 = "";
				if( newMethodData.data2.equals(" ") )		newMethodData.data2 = "";
				if( newMethodData.data3.equals(" ") )		newMethodData.data3 = "";
				if( newMethodData.data4.equals(" ") )		newMethodData.data4 = "";
				if( newMethodData.data5.equals(" ") )		newMethodData.data5 = "";
				if( newMethodData.data6.equals(" ") )		newMethodData.data6 = "";
				
				
				// play data 로드
				int nPlayData = Integer.parseInt(br.readLine());
				
				// Each group line is "name#@@@#launchFrame", followed by an animation count. Each
				// animation has a position line and then counted angle, size, time, z-order and
				// alpha blocks, which must appear in that order.
				for( int y = 0; y < nPlayData; y++ ){
					
					AnimationPlayData newAnimationPlayData = new AnimationPlayData();
					newMethodData.arAniPlayData.add(newAnimationPlayData);
					
					szTemp = br.readLine();
					arTmp = szTemp.split("#@@@#");
					newAnimationPlayData.animationName = arTmp[0];
					newAnimationPlayData.nLaunchFrame = Integer.parseInt(arTmp[1]);
					
					
					int nAnimationCount = Integer.parseInt(br.readLine());
					
					for( int m = 0; m < nAnimationCount; m++ ){
						
						AnimationData newAnimationData = new AnimationData();
						newAnimationPlayData.arAnimations.add(newAnimationData);
						
						
						szTemp = br.readLine();
						arTmp = szTemp.split("#@@@#");
						newAnimationData.startx = Float.parseFloat(arTmp[0]);
						newAnimationData.starty = Float.parseFloat(arTmp[1]);
						newAnimationData.endx = Float.parseFloat(arTmp[2]);
						newAnimationData.endy = Float.parseFloat(arTmp[3]);
						
						
						// angle
						szTemp = br.readLine();
						int nX = Integer.parseInt(szTemp);
						
						for( int x = 0; x < nX; x++ ){
							AngleData newData = new AngleData();
							newAnimationData.arAngles.add(newData);
							szTemp = br.readLine();
							arTmp = szTemp.split("#@@@#");
							newData.startPercent = Integer.parseInt(arTmp[0]);
							newData.endPercent = Integer.parseInt(arTmp[1]);
							newData.startXAngle = Integer.parseInt(arTmp[2]);
							newData.endXAngle = Integer.parseInt(arTmp[3]);
							
							// Four-field angle lines only set the X rotation.
							if( arTmp.length > 4 ){
								newData.startYAngle = Integer.parseInt(arTmp[4]);
								newData.endYAngle = Integer.parseInt(arTmp[5]);
								newData.startZAngle = Integer.parseInt(arTmp[6]);
								newData.endZAngle = Integer.parseInt(arTmp[7]);
							}
						}
						
						
						// size 
						szTemp = br.readLine();
						int nZ = Integer.parseInt(szTemp);
						for( int z = 0; z < nZ; z++ ){
							SizeData newData = new SizeData();
							newAnimationData.arSizes.add(newData);
							szTemp = br.readLine();
							arTmp = szTemp.split("#@@@#");
							newData.startPercent = Integer.parseInt(arTmp[0]);
							newData.endPercent = Integer.parseInt(arTmp[1]);
							newData.zoomStartWidth = Float.parseFloat(arTmp[2]);
							newData.zoomEndWidth = Float.parseFloat(arTmp[3]);
							newData.zoomStartHeight = Float.parseFloat(arTmp[4]);
							newData.zoomEndHeight = Float.parseFloat(arTmp[5]);
						}
						
						// time
						szTemp = br.readLine();
						int nC = Integer.parseInt(szTemp);
						
						for( int c = 0; c < nC; c++ ){
							TimeData newData = new TimeData();
							newAnimationData.arTimes.add(newData);
							szTemp = br.readLine();
							arTmp = szTemp.split("#@@@#");
							newData.startPercent = Integer.parseInt(arTmp[0]);
							newData.endPercent = Integer.parseInt(arTmp[1]);
							newData.time = Integer.parseInt(arTmp[2]);
						}
						
						// z order
						szTemp = br.readLine();
						int nV = Integer.parseInt(szTemp);
						
						for( int v = 0; v < nV; v++ ){
							ZorderData newData = new ZorderData();
							newAnimationData.arZorders.add(newData);
							szTemp = br.readLine();
							arTmp = szTemp.split("#@@@#");
							newData.startPercent = Integer.parseInt(arTmp[0]);
							newData.endPercent = Integer.parseInt(arTmp[1]);
							newData.startZorder = Float.parseFloat(arTmp[2]);
							newData.endZorder = Float.parseFloat(arTmp[3]);
						}
						
						// alpha
						szTemp = br.readLine();
						int nQ = Integer.parseInt(szTemp);
						
						for( int q = 0; q < nQ; q++ ){
							AlphaData newData = new AlphaData();
							newAnimationData.arAlphas.add(newData);
							szTemp = br.readLine();
							arTmp = szTemp.split("#@@@#");
							newData.startPercent = Integer.parseInt(arTmp[0]);
							newData.endPercent = Integer.parseInt(arTmp[1]);
							newData.startAlpha = Float.parseFloat(arTmp[2]);
							newData.endAlpha = Float.parseFloat(arTmp[3]);
						}
						
					}
				}

				arMethods.add(newMethodData);
			}
			
			// 배경 색상 데이터.
			szTemp = br.readLine();
			// The trailing lines are optional: a null line or the wrong field count leaves the
			// defaults in place.
			if( szTemp != null ){
			    temp = szTemp.split(";");
			    if( temp != null && temp.length == 4 ){
			    	nBackgroundColorR = Integer.parseInt(temp[0]);
			    	nBackgroundColorG = Integer.parseInt(temp[1]);
			    	nBackgroundColorB = Integer.parseInt(temp[2]);
			    	nBackgroundColorA = Integer.parseInt(temp[3]);
			    }
			}
			
			
			// 버튼 고정 위치..
			szTemp = br.readLine();
			if( szTemp != null ){
				temp = szTemp.split(";");
			    if( temp != null && temp.length == 6 ){
			    	nCloseBtnPosX = Integer.parseInt(temp[0]);
					nCloseBtnPosY = Integer.parseInt(temp[1]);
					nSoundBtnPosX = Integer.parseInt(temp[2]);
					nSoundBtnPosY = Integer.parseInt(temp[3]);
					nBtnSizeWidth = Integer.parseInt(temp[4]);
					nBtnSizeHeight = Integer.parseInt(temp[5]);
				    
			    }
			}
			
			
			// viewport setting width, height 값
			szTemp = br.readLine();
			if( szTemp != null ){
				temp = szTemp.split(";");
			    if( temp != null && temp.length == 2 ){
			    	// Changes the static viewport used by drawObject, the area hit tests and the
			    	// background decode for every instance.
			    	VIEWPORT_WIDTH = Integer.parseInt(temp[0]);
			    	VIEWPORT_HEIGHT = Integer.parseInt(temp[1]);
			    }
			}
			
			// 백그라운드 이미지 경로, 또는 그라데이션 값.. 갯수로 경로인지 값인지를 판별.
			szTemp = br.readLine();
			if( szTemp != null ){
				temp = szTemp.split(";");
				// The field count tells the format apart: 1 is an image path, 16 is a gradient,
				// and 17 is a gradient followed by an image path.
				if( temp != null && temp.length == 1 ){
					backView.szBackGroundImage = temp[0];
				}else if( temp != null && temp.length == 16 ){
					backView.nBackGradientStartX = Integer.parseInt(temp[0]);
					backView.nBackGradientStartY = Integer.parseInt(temp[1]);
					backView.nBackGradientStartR = Integer.parseInt(temp[2]);
					backView.nBackGradientStartG = Integer.parseInt(temp[3]);
					backView.nBackGradientStartB = Integer.parseInt(temp[4]);
					backView.nBackGradientStartA = Integer.parseInt(temp[5]);
					backView.nBackGradientEndX = Integer.parseInt(temp[6]);
					backView.nBackGradientEndY = Integer.parseInt(temp[7]);
					backView.nBackGradientEndR = Integer.parseInt(temp[8]);
					backView.nBackGradientEndG = Integer.parseInt(temp[9]);
					backView.nBackGradientEndB = Integer.parseInt(temp[10]);
					backView.nBackGradientEndA = Integer.parseInt(temp[11]);
					backView.nBackGradientRectLeft = Integer.parseInt(temp[12]);
					backView.nBackGradientRectTop = Integer.parseInt(temp[13]);
					backView.nBackGradientRectRight = Integer.parseInt(temp[14]);
					backView.nBackGradientRectBottom = Integer.parseInt(temp[15]);
				}else if( temp != null && temp.length == 17 ){
					backView.nBackGradientStartX = Integer.parseInt(temp[0]);
					backView.nBackGradientStartY = Integer.parseInt(temp[1]);
					backView.nBackGradientStartR = Integer.parseInt(temp[2]);
					backView.nBackGradientStartG = Integer.parseInt(temp[3]);
					backView.nBackGradientStartB = Integer.parseInt(temp[4]);
					backView.nBackGradientStartA = Integer.parseInt(temp[5]);
					backView.nBackGradientEndX = Integer.parseInt(temp[6]);
					backView.nBackGradientEndY = Integer.parseInt(temp[7]);
					backView.nBackGradientEndR = Integer.parseInt(temp[8]);
					backView.nBackGradientEndG = Integer.parseInt(temp[9]);
					backView.nBackGradientEndB = Integer.parseInt(temp[10]);
					backView.nBackGradientEndA = Integer.parseInt(temp[11]);
					backView.nBackGradientRectLeft = Integer.parseInt(temp[12]);
					backView.nBackGradientRectTop = Integer.parseInt(temp[13]);
					backView.nBackGradientRectRight = Integer.parseInt(temp[14]);
					backView.nBackGradientRectBottom = Integer.parseInt(temp[15]);
					backView.szBackGroundImage = temp[16];
				}
			}
			
			fis.close();
			
			
			// The GL view goes on top when a background image is named or the gradient start X is
			// non-negative; otherwise it is on top unless popup mode is set.
			JbTechFunc.glView.setVisibility(View.VISIBLE);
			JbTechFunc.glView.setFocusable( true );
			JbTechFunc.glView.setFocusableInTouchMode( true );
			if( backView.szBackGroundImage.length() > 0 || backView.nBackGradientStartX >= 0  )	JbTechFunc.glView.setZOrderOnTop( true );
			else JbTechFunc.glView.setZOrderOnTop( !bPopup );
			container.addView(JbTechFunc.glView, new RelativeLayout.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT ) );
			
		}catch( Exception e ){
			// Any exception, including a missing line or a bad number, is caught and turned into a
			// false result.
			lastException = e.getMessage();
			return false;
		}
		
		return true;
	}
   
   /**
    * Creates a MediaPlayer for the URI and starts it immediately.
    */
   private void playSound(Context context, Uri alert) {
	    final MediaPlayer mp = MediaPlayer.create(context, alert);
	    mp.start();
	}
   
   /**
    * Maps 0 to 10 onto 0.0 to 1.0; example: 7 gives 0.7. Values outside that range are ignored.
    */
   public void setVolume(int volume){
	   if( volume >= 0 && volume <= 10 ){
		   fVolume = (float)volume / 10.0f;
		   JbTechFunc.SoundVolume(fVolume);
	   }
   }
   
   /**
    * Muting sends 0 to the engine but keeps fVolume, so unmuting restores the previous level.
    */
   public void mute(boolean bOn){
	   if( bOn ){
		   JbTechFunc.SoundVolume(0.0f);
	   }else{
		   JbTechFunc.SoundVolume(fVolume);
	   }
   }
   
   /**
    * Cancels every pending chain timer and clears its reference; tap launches and doDestroy call
    * it.
    */
   private void cancelTimer(){
 	for( int i = 0; i < arMethods.size(); i++ ){
			if( arMethods.get(i).timer != null ){
				arMethods.get(i).timer.cancel();
				arMethods.get(i).timer = null;
			}
			
		}
	}
}

package com.dorretec.android.network;

import android.content.Context;

import com.dorretec.android.share.AdInfoKey;
import com.dorretec.android.share.InterBannerKey;
import com.dorretec.android.share.ShareUtil;
import com.dorretec.android.share.Track;
import com.brilavik.common.AES256Cipher;
import com.brilavik.common.CommonUtils;
import com.brilavik.common.MzLog;

/**
 * Builds the query strings for ad requests. Every builder starts from getParamStart, so d_adid is
 * always the first key. The finished query is encrypted as one value, leaving only m_i and
 * e_version readable in the returned string.
 */
public class ParamManager implements AdInfoKey, InterBannerKey {
	/**
     * 현재 Context
     */
	public Context context;
	/**
	 * 생성자
	 * @param context 현재 Context
	 */
	public ParamManager(Context context) {
		setContext(context);
	}
	/**
	 * 현재 Context Setter 
	 * @param context
	 */
	public void setContext(Context context) {
		this.context = context;
	}
	/**
	 * 현재 Context Getter
	 * @return Context
	 */
	public Context getContext() {
		return context;
	}
	/**
	 * 공통파라미터
	 * @param sb 파라미터 버퍼
	 * @param _areaCode 지역코드
	 * @param _age 나이
	 * @param _email 사용자 email
	 * @param _mid mid 사용자 mid
	 * @param  _bannerType 배너 타입
	 * @param  _publisher 퍼블리셔
	 * @param  _media 미디어
	 * @param  _section 섹션
	 * @param  _displayType  배너 전시 타입
	 * @param _richSize 특정 사이즈 광고 요청 파라미터
	 * @return
	 * @throws Exception
	 */
	private String commonParam(StringBuilder sb, String _areaCode, String _age, String _email, String _mid, String _bannerType, String _publisher,String _media,String _section,String _displayType, String _richSize) throws Exception{
		// When pkg_flag is off, the stored ad group list for this publisher/media/section is
		// blanked. The key joins the three parts with no separator, so "1","23","4" and
		// "12","3","4" both map to "ad_group_no1234".
		boolean pkgFlag=Track.getInstance().getAppPreferencesBoolean(getContext(), "pkg_flag");
		if(!pkgFlag){
			Track.getInstance().savePreferences(getContext(), "ad_group_no" + _publisher+_media+_section, "");
		}

		MzLog.ntlog("★★★★★★★★★★★★★★★★★★★★★★★★★★★★");
		MzLog.ntlog("★ pub ★ "+_publisher);
		MzLog.ntlog("★ med ★ "+_media);
		MzLog.ntlog("★ sec ★ "+_section);
		MzLog.ntlog("★★★★★★★★★★★★★★★★★★★★★★★★★★★★");
		MzLog.ntlog("★ pkgflag  ★ "+pkgFlag);
		MzLog.ntlog("★ ad_group_no  ["+_publisher+" , "+ _media+" , " +_section+"] ★ "+Track.getInstance().getPreferences(getContext(), "ad_group_no" + _publisher+_media+_section));
		MzLog.ntlog("★★★★★★★★★★★★★★★★★★★★★★★★★★★★");

		String packageFlag;
		// The stored list is read only when pkg_flag is on; otherwise an empty list is sent.
		if(pkgFlag){
			packageFlag = Track.getInstance().getPreferences(getContext(), "ad_group_no" + _publisher+_media+_section);
		}else{
			packageFlag  = "";
		}

		// "1" only when the flag is on and the stored list is non-empty; both other cases send
		// "0".
		String pkgAgFlag = (pkgFlag && packageFlag.length() > 0) ? "1" : "0";


		// The device info is appended to the i_pkg_ag_list value with no separator of its own, so
		// it follows the group list directly.
		String strParam = ShareUtil.getInstance().getDeviceInfo(getContext(), _bannerType);
		sb.append("&d_os_index=3");
		sb.append("&u_age="+_age);
		sb.append("&m2_ml_email="+_email);
		sb.append("&u_ml_id="+_mid);
		sb.append("&u_gender="+_areaCode);
		// These are empty strings until TraceGPS has received its first location update.
		sb.append("&d_geo_lat="+ TraceGPS.m_strlatitude);
		sb.append("&d_geo_lon="+ TraceGPS.m_strlongitude);
		// A new request id is generated on every call.
		sb.append("&i_request_id="+CommonUtils.getInstance().getUUIDKey());
		sb.append("&i_pkg_ag_flag="+pkgAgFlag);
		sb.append("&i_pkg_ag_list="+packageFlag+strParam);

		// i_rich_flag is sent only for a non-empty size. The interstitial builder passes "0", so
		// it always sends it; the video builder passes "", so it never does.
		if(!_richSize.equals("")) {
			sb.append("&i_rich_flag="+_richSize);
		}
		sb.append("&"+ShareUtil.getInstance().getResponseFormat());
		sb.append("&a_publisher="+_publisher);
		sb.append("&a_media="+_media);
		sb.append("&a_section="+_section);

		// Encryption must come after the last append. Anything added to sb afterwards would not
		// reach the request.
		StringBuilder sb2 = new StringBuilder("/?m_i="+getSecurityParam(sb.toString()));
		sb2.append("&e_version=2");
		return sb2.toString();
	}
	/**
	 * 3D 배너 파라미터
	 * @param _age 나이
	 * @param _email 사용자 email
	 * @param _mid mid 사용자 mid
	 * @param _areaCode 지역코드
	 * @param _publisher
	 * @param _media
	 * @param _section
	 * @param _richSize
	 * @return
	 * @throws Exception
	 */
	public String getParam3D(String _age, String _email, String _mid, String _areaCode,  String _publisher,String _media,String _section,String _richSize, String _bannerUniqueID) throws Exception {
		StringBuilder sb = new StringBuilder(getParamStart());
		// The banner type codes passed on are "5" 3D, "1" banner, "3" ending, "2" interstitial,
		// "6" SSP and "4" video. They go only to getDeviceInfo.
		return commonParam(sb, _areaCode, _age, _email, _mid, "5" , _publisher ,_media,_section,_bannerUniqueID, _richSize);
	}
	/**
	 * REACH 배너 파라미터
	 * @param _age 나이
	 * @param _email 사용자 email
	 * @param _mid mid 사용자 mid
	 * @param _areaCode 지역코드
	 * @param  _publisher
	 * @param  _media
	 * @param  _section
	 * @param  _richSize
	 * @return
	 * @throws Exception
	 */
	public String getParamBanner(String _age, String _email, String _mid, String _areaCode,  String _publisher,String _media,String _section,String _richSize, String _bannerUniqueID) throws Exception {
		StringBuilder sb = new StringBuilder(getParamStart());
		return commonParam(sb, _areaCode, _age, _email, _mid, "1" , _publisher ,_media,_section,_bannerUniqueID, _richSize);
	}
	/**
	 * FLEX 배너 파라미터
	 * @param _age 나이
	 * @param _email 사용자 email
	 * @param _mid mid 사용자 mid
	 * @param _areaCode 지역코드
	 * @param  _publisher
	 * @param  _media
	 * @param  _section
	 * @param  _richSize
	 * @return
	 * @throws Exception
	 */
	public String getParamEnding(String _age, String _email, String _mid, String _areaCode,  String _publisher,String _media,String _section,String _richSize, String _bannerUniqueID) throws Exception {
		StringBuilder sb = new StringBuilder(getParamStart());
		return commonParam(sb, _areaCode, _age, _email, _mid, "3" , _publisher ,_media,_section,_bannerUniqueID, _richSize);
	}
	/**
	 * 전면 배너 파라미터
	 * @param _age 나이
	 * @param _email 사용자 email
	 * @param _mid mid 사용자 mid
	 * @param _areaCode 지역코드
	 * @param  _publisher
	 * @param  _media
	 * @param  _section
	 * @param _isProgramLaunch 프로그램 실행시 상태
	 * @return
	 * @throws Exception
	 */
	public String getParamInterstitial(String _age, String _email, String _mid, String _areaCode, String _publisher, String _media,String _section, String _isProgramLaunch) throws Exception {
		StringBuilder sb = new StringBuilder(getParamStart());
		return commonParam(sb, _areaCode, _age, _email, _mid, "2" , _publisher ,_media,_section,_isProgramLaunch, "0");
	}
	/**
	 * 광고 그룹 리스트 파라미터
	 * @return
	 * @throws Exception
	 */
	public String getParamPkgList(String _publisher,String _media) throws Exception {
		MzLog.ntlog("getParamPkgList");
		// Minimal query with no device info, location or request id. It carries only the OS index,
		// response format, publisher and media.
		StringBuilder sb = new StringBuilder(getParamStart());
		String strParam = ShareUtil.getInstance().getResponseFormat();
		sb.append("&d_os_index=3");
		sb.append("&"+strParam);
		sb.append("&a_publisher="+_publisher);
		sb.append("&a_media="+_media);

		StringBuilder sb2 = new StringBuilder("/?m_i="+getSecurityParam(sb.toString()));
		sb2.append("&e_version=2");
		return sb2.toString();
	}

	/**
	 * 초기 정보 파라미터
	 * @return
	 * @throws Exception
	 */
	public String getParamInitInfo() throws Exception {
		MzLog.ntlog("getParamInitInfo");
		// Like the package list query but without publisher or media.
		StringBuilder sb = new StringBuilder(getParamStart());
		String strParam = ShareUtil.getInstance().getResponseFormat();
		sb.append("&d_os_index=3");
		sb.append("&"+strParam);
		StringBuilder sb2 = new StringBuilder("/?m_i="+getSecurityParam(sb.toString()));
		sb2.append("&e_version=2");
		return sb2.toString();
	}
	/**
	 * SSP 파라미터
	 * @param _age 나이
	 * @param _email 사용자 email
	 * @param _mid mid 사용자 mid
	 * @param _areaCode 지역코드
	 * @param  _publisher
	 * @param  _media
	 * @param  _section
	 * @param _richSize 특정 사이즈 광고 요청 파라미터
	 * @return
	 * @throws Exception
	 */
	public String getParamSSP(String _age, String _email, String _mid, String _areaCode, String _publisher, String _media,String _section, String _richSize, String _bannerUniqueID) throws Exception {
		StringBuilder sb = new StringBuilder(getParamStart());
		return commonParam(sb, _areaCode, _age, _email, _mid, "6" , _publisher ,_media,_section,_bannerUniqueID, _richSize);
	}
	/**
	 * 동영상 광고 파라미터
	 * @param _age 나이
	 * @param _email 사용자 email
	 * @param _mid mid 사용자 mid
	 * @param _areaCode 지역코드
	 * @param  _displayType  배너 전시 타입
	 * @param  _bannerUniqueID 배너 구분 키
	 * @param  _vcode 동영상 구분 코드
	 * @param  _publisher
	 * @param  _media
	 * @param  _section
	 * @return
	 * @throws Exception
	 */
	public String getParamVideo(String _age, String _email, String _mid, String _areaCode, String _displayType,  String _bannerUniqueID, String _vcode, String _publisher,String _media,String _section, String _reserved) throws Exception {
		String strVideoCategory = "";
		// A non-empty _displayType adds a second key named by that value. For example, "x" and id
		// "7" give "&i_video_category=7&x=7".
		if(!"".equals(_displayType)) strVideoCategory = "&"+_displayType+"="+_bannerUniqueID;
		StringBuilder sb = new StringBuilder(getParamStart());
		// These keys come before the common ones, so they sit right after d_adid inside the
		// encrypted value.
		sb.append("&i_video_category="+_bannerUniqueID+strVideoCategory);
		sb.append("&m_vcode="+_vcode);
		return commonParam(sb, _areaCode, _age, _email, _mid, "4" , _publisher ,_media,_section,_reserved, "");
	}
	/**
	 * 플레이어 광고 파라미터
	 * @param _uuid 요청 경로 키 (비어 있으면 e_version=2)
	 * @param _vcode 동영상 구분 코드
	 * @param  _video_cate  동영상 카테고리
	 * @param _mid 매체키
	 * @param  _media_cate 매체키
	 * @param  _adcate 섹션
	 * @return
	 * @throws Exception
	 */
	public String getParamPlayer(String _uuid, String _vcode, String _video_cate, String _mid, String _media_cate, String _adcate) throws Exception {
		// This request id is generated locally and is unrelated to the _uuid path argument.
		String uuid = CommonUtils.getInstance().getUUIDKey();
		String strParam = ShareUtil.getInstance().getDeviceInfo(getContext(), "4");
		StringBuilder sb = new StringBuilder(getParamStart());
		sb.append("&d_os_index=3");
		sb.append("&i_video_category="+_video_cate);
		// The device info is appended to the request id value with no separator.
		sb.append("&i_request_id="+uuid+strParam);
		sb.append("&a_publisher="+_mid);
		sb.append("&a_media="+_media_cate);
		sb.append("&a_section="+_adcate);
		sb.append("&"+ShareUtil.getInstance().getResponseFormat());

		StringBuilder sb2 = null;
		String endPayUrl = "";

		// e_version is "2" only when _uuid is blank after trimming; otherwise the key is sent with
		// an empty value. A null _uuid throws here.
		if("".equals(_uuid.trim())){
			endPayUrl = "2";
		}else{
			endPayUrl = "";
		}


		// The path is _uuid and _vcode joined directly. For example, "ab" and "12" give
		// "/ab12/?m_i=...".
		sb2 = new StringBuilder("/"+_uuid+_vcode+"/?m_i="+ getSecurityParam(sb.toString()));
		sb2.append("&e_version="+endPayUrl);
		return sb2.toString();
	}
	/**
	 * 파라미터 입력 값 암호화
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public String getSecurityParam(String param) throws Exception{
		MzLog.ntlog(">>>암호화 적용 전 :"+param+"\n\n");
		// Each call both encodes and decodes, because the decoded text is produced for the log
		// line below.
		String strParam= AES256Cipher.AES_Encode(param);
		MzLog.ntlog(">>>암호화 :"+strParam +"\n\n");
		MzLog.ntlog(">>>복호화 :"+ AES256Cipher.AES_Decode(strParam)+"\n\n");
		return strParam;
	}
	/**
	 * 자동 계정파라미터
	 * @return
	 */
	private String getParamStart () {
		StringBuilder sb = new StringBuilder();
		String adid = ShareUtil.getInstance().getgoogleAdvertiseID(getContext());
		sb.append("d_adid="+adid);
		return sb.toString();
	}
}

/*
 * Sends requests to the cash server through the HttpManager base class. getServerUrl supplies the
 * endpoint, and getDefaultData supplies a base map of user, device and version fields. Each public
 * method makes one send call with either a query string or a map. Replies are parsed from JSON
 * into CashBannerData lists or a SaveCashResultData, or checked for plain text. An empty reply
 * gives an empty list or a default result object. A JSON error is logged and gives the items
 * parsed so far, or null for a save result.
 */
package quarovex.comm.gameapp.util;

import android.content.Context;
import android.text.TextUtils;

import com.ha.server.HttpManager;
import com.ha.util.DateUtil;
import com.ha.util.HaUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeSet;

import quarovex.comm.gameapp.AppConfig;
import quarovex.comm.gameapp.lockscreen.data.CashBannerData;
import quarovex.comm.gameapp.lockscreen.data.SaveCashResultData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CashServer extends HttpManager {
    public CashServer(Context context) { super(context); }

    @Override
    protected String getServerUrl() {
        // The endpoint comes from AppConfig.
        return AppConfig.DB_CASH_URL;
    }

    @Override
    protected HashMap<String, Object> getDefaultData() {
        // With no context there is nothing to read, so null is returned instead of a map.
        if(getContext() == null)
            return null;

        String userId = HAUtil.getSharedPreference(getContext(), "__ID__");
        String deviceId = HaUtil.getUniqueId(getContext());
        String appVersion = HAUtil.getAppVersion(getContext());
        HashMap<String, Object> data = new HashMap<String, Object>();

        // userid is added only when the stored ID is non-empty, while deviceid and version are
        // always put.
        if(!TextUtils.isEmpty(userId)) {
            data.put("userid", userId);
        }

        data.put("deviceid", deviceId);
        data.put("version", appVersion);

        return data;
    }

    // 캐쉬 배너 리스트를 가져옴
    public ArrayList<CashBannerData> getCashBannerList() {
        // An empty or missing reply gives an empty list.
        String responseData = send("load=CASH", false);

        ArrayList<CashBannerData> cashList = new ArrayList<CashBannerData>();
        if(TextUtils.isEmpty(responseData))
            return cashList;

        JSONArray jArr;
        try {
            jArr = new JSONArray(responseData);
            // Each array element becomes one banner, and an absent key leaves that field at
            // CashBannerData's default.
            for(int i=0;i<jArr.length();i++) {
                CashBannerData cashData = new CashBannerData();
                JSONObject json = jArr.getJSONObject(i);

                if(json.has("idx"))
                    cashData.idx = json.getString("idx");
                if(json.has("cash_top"))
                    cashData.cashTop = json.getString("cash_top").equals("1");
                if(json.has("cash_type"))
                    cashData.type = json.getString("cash_type");
                if(json.has("cash_name"))
                    cashData.name = json.getString("cash_name");
                if(json.has("cash_url"))
                    cashData.url = json.getString("cash_url");
                if(json.has("cash_img"))
                    cashData.imgUrl = json.getString("cash_img");
                // Start and end dates use a day-only pattern, unlike reg_date, which includes the
                // time.
                if(json.has("cash_start"))
                    cashData.startDate = DateUtil.toDate(json.getString("cash_start"), "yyyy-MM-dd");
                if(json.has("cash_end"))
                    cashData.endDate = DateUtil.toDate(json.getString("cash_end"), "yyyy-MM-dd");

                if(json.has("iga_key"))
                    cashData.igaKey = json.getString("iga_key");
                if(json.has("iga_package_name"))
                    cashData.igaPackageName = json.getString("iga_package_name");
                if(json.has("cash_unlock_point"))
                    cashData.unlockPoint = json.getInt("cash_unlock_point");
                if(json.has("cash_play_point"))
                    cashData.playPoint = json.getInt("cash_play_point");

                if(json.has("unlock_count"))
                    cashData.unlockCount = json.getInt("unlock_count");
                if(json.has("play_count"))
                    cashData.playCount = json.getInt("play_count");
                if(json.has("reg_date"))
                    cashData.regDate = DateUtil.toDate(json.getString("reg_date"), "yyyy-MM-dd HH:mm:ss");

                cashList.add(cashData);
            }
        } catch (JSONException e) {
            // A malformed element ends the loop, but banners parsed before it are still returned,
            // so the list can be partial.
            e.printStackTrace();
        }
        return cashList;
    }


    // 포인트 관련 데이터를 가져옴
    public ArrayList<CashBannerData> getCashBannerPointList() {
        // This reply carries only idx and the two point values per banner.
        String responseData = send("load=CASH_POINT", false);

        ArrayList<CashBannerData> cashList = new ArrayList<CashBannerData>();
        if(TextUtils.isEmpty(responseData))
            return cashList;

        JSONArray jArr;
        try {
            jArr = new JSONArray(responseData);
            for(int i=0;i<jArr.length();i++) {
                CashBannerData cashData = new CashBannerData();
                JSONObject json = jArr.getJSONObject(i);

                if(json.has("idx"))
                    cashData.idx = json.getString("idx");
                if(json.has("cash_unlock_point"))
                    cashData.unlockPoint = json.getInt("cash_unlock_point");
                if(json.has("cash_play_point"))
                    cashData.playPoint = json.getInt("cash_play_point");

                cashList.add(cashData);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return cashList;
    }


    // 포인트를 적립시킴
    public SaveCashResultData saveCashPoint(String cashIdx, String saveType, int point) {
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("save", "CASH");
        data.put("cash_idx", cashIdx);
        data.put("cash_save_type", saveType);
        // The point is sent as text, e.g. 150 becomes "150".
        data.put("point", point + "");

        String responseData = send(data, false);

        return getCashDBResultDataByJson(responseData);
    }

    /**
     * There are three outcomes: an empty reply gives a fresh default object, unparsable JSON gives
     * null, and otherwise the fields present are copied, with result true only for "1"; callers
     * must handle null.
     */
    private static SaveCashResultData getCashDBResultDataByJson(String jsonStr) {
        SaveCashResultData resultData = new SaveCashResultData();
        if(TextUtils.isEmpty(jsonStr))
            return resultData;
        JSONObject json;
        try {
            json = new JSONObject(jsonStr);
            if(json.has("result")) {
                resultData.result = json.getString("result").equals("1");
            }
            if(json.has("msg")) {
                resultData.msg = json.getString("msg");
            }
            if(json.has("url")) {
                resultData.url = json.getString("url");
            }

        } catch (JSONException e) {
            resultData = null;
            e.printStackTrace();
        }

        return resultData;
    }


    // 광고 노출 카운트 올림
    public void addCashBannerExposeCount(TreeSet<String> cashIdxSet) {
        // A null or empty set sends no request.
        if(cashIdxSet == null || cashIdxSet.size() == 0)
            return;

        // A TreeSet iterates in sorted string order, so {"3", "12"} builds "12, 3, ".
        StringBuffer cashIdxStr = new StringBuffer();
        Iterator<String> it = cashIdxSet.iterator();
        while(it.hasNext()) {
            String cashIdx = it.next();
            cashIdxStr.append(cashIdx + ", ");
        }

        // Cuts the final ", ", e.g. "12, 3, " becomes "12, 3".
        String cashIdxStrParam = cashIdxStr.substring(0, cashIdxStr.length()-2);
        send("add=CASH_EXPOSE_COUNT&cash_idxs="+cashIdxStrParam, true);
    }

    /**
     * Returns 0 when the reply contains "false" (checked first, so a reply containing both words
     * gives 0), 1 when it contains "true", and -1 for a null reply or neither word.
     */
    public int isEnableLockscreen() {
        String data = send("check=LOCK_SCREEN", false);
        if(data != null) {
            if(data.contains("false"))
                return 0;
            else if(data.contains("true"))
                return 1;
        }
        return -1;
    }

    // 설치에 관한 로그를 보낸다
    public void insertInstallLog(String caseIdx, int uniPoint, int status) {
        // An empty cash index sends nothing.
        if(TextUtils.isEmpty(caseIdx))
            return;
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("insert", "CASH_INSTALL");
        data.put("cash_idx", caseIdx);
        data.put("point", uniPoint+"");
        data.put("state", status+"");

        send(data, false);
    }

    public void testAppInstall(String packageName, String lockscreenIdx, int cashPoint, String installPackageName, boolean isInstalled) {
        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("test", "HA_APP_INSTALL");
        data.put("package_name", packageName);
        // Concatenating with "" turns a null index into the text "null" rather than failing.
        data.put("cash_idx", lockscreenIdx+"");
        data.put("point", cashPoint+"");
        data.put("install_package_name", installPackageName);
        data.put("is_installed", isInstalled+"");

        send(data, true);
    }
}

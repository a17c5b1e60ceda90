/*
 * Builds request maps for banner actions and passes each to the inherited send method, returning
 * its string result unchanged. Each map names the action and the table, and a click also carries
 * the banner idx.
 */
package quarovex.comm.gameapp.db;

import android.content.Context;

import java.util.HashMap;

public class BannerDB extends DBManager{

    public BannerDB(Context context) {
        super(context);
    }

    /**
     * 배너 정보 불러오기
     */
    public String loadBanner(String table) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("load", "BANNER");
        data.put("table", table);

        return send(data, false);
    }

    /**
     * Same request shape as loadBanner, but asks for "BANNER_LIST" in the given table.
     */
    public String loadBannerList(String table) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("load", "BANNER_LIST");
        data.put("table", table);

        return send(data, false);
    }

    public String clickBanner(String idx, String table) {
        HashMap<String, Object> data = new HashMap<>();
        data.put("click", "BANNER");
        data.put("idx", idx);
        data.put("table", table);

        return send(data, false);
    }
}

/*
 * Wraps several server requests (bundle fetch, referrer check, version update, string lookup) as
 * maps sent through the inherited send. getBundle and getString parse the raw response with
 * BundleUtil, and getString further reduces it to its "msg" field.
 */
package quarovex.comm.gameapp.db;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ha.util.BundleUtil;

import java.util.HashMap;

public class PublicDB extends DBManager {
    private static final String TAG = "PublicDB";

    public PublicDB(Context context) {
        super(context);
    }

    public String getBundleString(String what) {
        HashMap<String,Object> data = new HashMap<>();
        data.put("get", "BUNDLE");
        data.put("what", what);

        return send(data, false);
    }

    /**
     * The result is whatever BundleUtil.valueOf makes of the raw response, and this method adds no
     * null handling of its own.
     */
    public Bundle getBundle(String what) {
        return BundleUtil.valueOf(getBundleString(what));
    }

    public void checkReferrer(String referrer) {
        Log.e(TAG, "checkReferrer");
        HashMap<String,Object> data = new HashMap<>();
        data.put("check", "REFERRER");
        data.put("referrer", referrer);

        /**
         * 체크 후 결과값이 필요없으므로 response parsing을 하지 않는다.
         */
        send(data, false);
    }

    /**
     * Unlike the other requests here, this one passes true as send's second argument.
     */
    public String setAppVersion(String mobiVersion){
        HashMap<String,Object> data = new HashMap<>();
        data.put("load", "VERSIONUPDATE");
        data.put("mobi_version", mobiVersion);

        return send(data, true);
    }

    public String getString(String what) {
        HashMap<String,Object> data = new HashMap<>();
        data.put("get", "STRING");
        data.put("what", what);

        // A response that does not parse (null bundle) or a missing or empty "msg" both give "",
        // so this method never returns null.
        Bundle bundle = BundleUtil.valueOf(send(data, false));
        if (bundle == null || TextUtils.isEmpty(bundle.getString("msg"))) {
            return "";
        }

        return bundle.getString("msg");
    }
}

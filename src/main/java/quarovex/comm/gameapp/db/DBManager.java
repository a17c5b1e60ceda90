/*
 * Supplies the server address from AppConfig and a per-user default field map to the HttpManager
 * base, which BannerDB and PublicDB extend.
 */
package quarovex.comm.gameapp.db;

import android.content.Context;
import android.text.TextUtils;

import com.ha.server.HttpManager;
import com.ha.util.PreferenceUtil;

import java.util.HashMap;

import quarovex.comm.gameapp.AppConfig;

public class DBManager extends HttpManager{

    public DBManager(Context context) {
        super(context);
    }

    @Override
    protected String getServerUrl() {
        return AppConfig.SERVER;
    }

    @Override
    protected HashMap<String, Object> getDefaultData() {
        HashMap<String, Object> data = new HashMap<>();

        String userId = PreferenceUtil.with(getContext()).get("__ID__");
        if (!TextUtils.isEmpty(userId)) {
            data.put("userid", userId);
        }

        return data;
    }
}

package standin;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the HiddenCard reward server (POST /hc/adt/rewardCallBack/HC/run): it credits each
 * device and advert once and keeps what it credited.
 */
public class RewardServer {
    public static final String PATH = "/hc/adt/rewardCallBack/HC/run";

    /**
     * The credited runs, as "device_id/advert_idx".
     */
    public final Set<String> credited = ConcurrentHashMap.newKeySet();

    String answer(Map<String, String> params) {
        String deviceId = params.get("device_id");
        String advertIdx = params.get("advert_idx");
        if (deviceId == null || deviceId.isEmpty() || advertIdx == null || advertIdx.isEmpty()) {
            // a field is missing
            return "{\"result_code\":\"02\",\"error_code\":\"AAE0001\"}";
        }
        if (!credited.add(deviceId + "/" + advertIdx)) {
            // credited before
            return "{\"result_code\":\"02\",\"error_code\":\"AAE0006\"}";
        }
        return "{\"result_code\":\"01\"}";
    }
}

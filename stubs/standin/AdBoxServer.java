package standin;

import com.sun.net.httpserver.HttpExchange;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the ADBox ad server (adbox_srv.php) and its ad page: load=SDK answers the ad data
 * of each spot it keeps, mode=play_app the result it was sent (StandInServer.requests keeps it),
 * the page shows what the SDK sent with it, and ip.php the caller's address.
 */
public class AdBoxServer {
    public static final String PATH = "/adbox/app/adbox_srv.php";
    public static final String PAGE_PATH = "/adbox/ad.php";
    public static final String IP_PATH = "/adbox/ip.php";

    /**
     * The spots it serves: spot key to the JSON fields of its ad data besides spot_key and url.
     */
    public final Map<String, String> spots = new LinkedHashMap<>();

    private final StandInServer server;

    AdBoxServer(StandInServer server) {
        this.server = server;
        spots.put("offerwall", "\"ad_type\":\"offerwall\",\"color\":\"#3366CC\",\"start_visible\":\"1\"");
        spots.put("popup", "\"ad_type\":\"popup\",\"width\":600,\"height\":800,\"enable_error_page\":\"1\"");
    }

    String answer(HttpExchange exchange, String path, Map<String, String> params) {
        if (PAGE_PATH.equals(path)) {
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            return page(params);
        }
        if (IP_PATH.equals(path)) {
            return exchange.getRemoteAddress().getAddress().getHostAddress();
        }
        if ("SDK".equals(params.get("load"))) {
            return load();
        }
        if ("play_app".equals(params.get("mode"))) {
            return "{\"result\":\"" + ("1".equals(params.get("result")) ? "1" : "0") + "\"}";
        }
        return null;
    }

    private synchronized String load() {
        StringBuilder list = new StringBuilder("[");
        for (Map.Entry<String, String> spot : spots.entrySet()) {
            if (list.length() > 1) list.append(',');
            list.append("{\"spot_key\":\"").append(spot.getKey()).append("\",\"url\":\"http://127.0.0.1:")
                    .append(server.getPort()).append(PAGE_PATH).append('"');
            if (!spot.getValue().isEmpty()) list.append(',').append(spot.getValue());
            list.append('}');
        }
        return list.append(']').toString();
    }

    private String page(Map<String, String> params) {
        return "<html><head><title>ADBox " + params.get("spot_key") + "</title></head><body>"
                + "<p>" + params.get("ad_type") + " for " + params.get("userid") + " (" + params.get("package_name") + ")</p>"
                + "<a href=\"finish://\">close</a></body></html>";
    }
}

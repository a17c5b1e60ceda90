package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the cash server (AppConfig.DB_CASH_URL, gameapp_cash.php) and the banner image host
 * (system property gameapp.cash.image.url, under /cash_img/). It keeps a small banner list, the
 * points of each user and when each point was last given.
 */
public class StandInCash {
    public static final String PATH = "/gameapp/gameapp_cash.php";
    public static final String IMAGE_PATH = "/cash_img/";
    /** The wait between two points of the same kind, as the app waits. */
    public static final long COOLDOWN_MILLIS = 5 * 60 * 1000;

    /** The banners, each with the keys load=CASH answers. Tests may change it. */
    public final List<Map<String, Object>> banners = new CopyOnWriteArrayList<>();
    /** Points per user id. */
    public final Map<String, Integer> points = new ConcurrentHashMap<>();
    /** When a point was given, by "user/idx/save type" ("user/0" for any unlock point). */
    public final Map<String, Long> savedAt = new ConcurrentHashMap<>();
    /** How often each banner was shown, by idx. */
    public final Map<String, Integer> exposeCounts = new ConcurrentHashMap<>();
    /** check=LOCK_SCREEN's answer; null answers nothing (404). */
    public Boolean lockScreenEnabled = true;

    public StandInCash() {
        String site = System.getProperty("gameapp.root.url", "https://m.gameapp.example/");
        banners.add(banner("1", "", "news", "오늘의 소식", site + "news/view.php?no=1", 10, 20));
        banners.add(banner("2", "1", "down", "게임 설치", "market://details?id=com.example.game", 10, 300));
        banners.add(banner("3", "", "web", "이벤트", site + "event/index.php", 5, 0));
    }

    public static Map<String, Object> banner(String idx, String top, String type, String name, String url,
                                             int unlockPoint, int playPoint) {
        Map<String, Object> banner = new LinkedHashMap<>();
        banner.put("idx", idx);
        banner.put("cash_top", top);
        banner.put("cash_type", type);
        banner.put("cash_name", name);
        banner.put("cash_url", url);
        banner.put("cash_img", "cash/" + idx + ".png");
        banner.put("cash_unlock_point", unlockPoint);
        banner.put("cash_play_point", playPoint);
        banner.put("reg_date", "2026-01-01 00:00:00");
        return banner;
    }

    public boolean handles(String path) {
        return path.equals(PATH) || path.startsWith(IMAGE_PATH);
    }

    public byte[] answer(HttpExchange exchange, String path, Map<String, String> params) throws IOException {
        if (path.startsWith(IMAGE_PATH)) {
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            return image(path);
        }
        String user = String.valueOf(params.get("userid"));
        String body = "";
        if ("CASH".equals(params.get("load"))) {
            body = json(banners, null);
        } else if ("CASH_POINT".equals(params.get("load"))) {
            body = json(banners, user);
        } else if ("CASH".equals(params.get("save"))) {
            body = save(exchange, user, params);
        } else if ("CASH_EXPOSE_COUNT".equals(params.get("add"))) {
            for (String idx : String.valueOf(params.get("cash_idxs")).split(", ")) {
                exposeCounts.merge(idx, 1, Integer::sum);
            }
        } else if ("LOCK_SCREEN".equals(params.get("check"))) {
            if (lockScreenEnabled == null) return null;
            body = String.valueOf(lockScreenEnabled);
        } else if (!"CASH_INSTALL".equals(params.get("insert")) && !"HA_APP_INSTALL".equals(params.get("test"))) {
            return null;
        }
        return body.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Gives the point unless the same kind was given less than 5 minutes ago; the message has one
     * %s for the point, as SaveCashTask formats it.
     */
    private String save(HttpExchange exchange, String user, Map<String, String> params) {
        String type = params.get("cash_save_type");
        String key = "0".equals(type) ? user + "/0" : user + "/" + params.get("cash_idx") + "/" + type;
        long now = System.currentTimeMillis();
        Long last = savedAt.get(key);
        if (last != null && now - last < COOLDOWN_MILLIS) {
            long minutes = (COOLDOWN_MILLIS - (now - last) + 59999) / 60000;
            return "{\"result\":\"0\",\"msg\":\"" + minutes + "분 후에 다시 적립할 수 있습니다.\"}";
        }
        int point = Integer.parseInt(params.get("point"));
        savedAt.put(key, now);
        points.merge(user, point, Integer::sum);
        String url = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/join/pop_mileage_list.php";
        return "{\"result\":\"1\",\"msg\":\"%s 포인트가 적립되었습니다.\",\"url\":\"" + url + "\"}";
    }

    /**
     * The banner list; for a user only the points, where a banner already played gives no more
     * play point.
     */
    private String json(List<Map<String, Object>> list, String user) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> banner : list) {
            Map<String, Object> fields = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : banner.entrySet()) {
                Object value = e.getValue();
                if (user != null) {
                    if (!e.getKey().equals("idx") && !e.getKey().endsWith("_point")) continue;
                    if (e.getKey().equals("cash_play_point") && savedAt.containsKey(user + "/" + banner.get("idx") + "/1")) {
                        value = 0;
                    }
                }
                fields.put(e.getKey(), value);
            }
            items.add(fields);
        }
        return StandInServer.jsonArray(items);
    }

    /** A small PNG of one colour, taken from the path. */
    private static byte[] image(String path) throws IOException {
        return StandInServer.png(90, 150, path.hashCode() & 0xffffff);
    }
}

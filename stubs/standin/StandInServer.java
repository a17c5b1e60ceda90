package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Stand-in for the servers the app talks to (the SDK server app_srv.php and the site's PHP
 * endpoints), which can't be reached here. It answers on 127.0.0.1 with the JDK's HTTP server and
 * keeps its state in memory. The app is pointed at it with the system properties
 * gameapp.root.url and ha.server.url (see pom.xml).
 */
public class StandInServer {
    public static final String SDK_PATH = "/app/app_srv.php";
    /**
     * The SDK vendor's host (HaUtil's ha.vendor.url): app_version.php and ip.php.
     */
    public static final String VENDOR_PATH = "/vendor/";
    /**
     * A page's upload target (JS uploadFile): a multipart POST.
     */
    public static final String UPLOAD_PATH = "/upload.php";

    private static StandInServer sShared;

    /**
     * The newest version code of the app; an older app_version gets an update answer.
     */
    public int latestVersionCode = 0;

    /** The cash server and its banner images. */
    public StandInCash cash = new StandInCash();

    /**
     * Every request it was sent: the path under the key "path", then the query and form fields.
     */
    public final List<Map<String, String>> requests = new CopyOnWriteArrayList<>();

    /**
     * The post composer's image upload and post form.
     */
    public final ComposerStandIn composer = new ComposerStandIn();

    /**
     * The Facebook pages the user likes, by the page URL the like screen showed.
     */
    public final Set<String> likedFacebookPages = ConcurrentHashMap.newKeySet();

    /**
     * The ad SDK's server (AdServer): the .mezzo endpoints and the ad files and tracking under /adsdk/.
     */
    public final AdServer ads = new AdServer(this);
    public final AdBoxServer adbox = new AdBoxServer(this);
    public final RewardServer reward = new RewardServer();

    /**
     * The store's version name of each package, for app_version.php.
     */
    public final Map<String, String> storeVersions = new ConcurrentHashMap<>();

    /**
     * The exit dialog's message and buttons (text, action 0 no|1 exit|2 link, background, url),
     * for mode=close_dialog_config. No message and no buttons: an empty answer.
     */
    public String closeDialogMessage;
    public final List<String[]> closeDialogButtons = new CopyOnWriteArrayList<>();

    /**
     * Files sent to the upload endpoint: field name, file name and content of each part.
     */
    public final List<Upload> uploads = new CopyOnWriteArrayList<>();

    private final HttpServer server;

    public StandInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "stand-in-server");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
    }

    /**
     * The server on the port named by the system property standin.port, started once.
     */
    public static synchronized StandInServer shared() throws IOException {
        if (sShared == null) {
            try {
                sShared = new StandInServer(Integer.getInteger("standin.port", 0));
            } catch (BindException e) {
                // Another class loader of this JVM started it already.
                return null;
            }
        }
        return sShared;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if ("POST".equals(exchange.getRequestMethod()) && (type == null || !type.startsWith("multipart/"))) {
            params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        }

        String path = exchange.getRequestURI().getPath();
        Map<String, String> request = new HashMap<>(params);
        request.put("path", path);
        requests.add(request);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        byte[] answer = answer(exchange, path, params);

        byte[] bytes = answer == null ? new byte[0] : answer;
        exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * The answer to a request by its path, or null (404). An endpoint that answers other than
     * text sets its own Content-Type on the exchange.
     */
    private byte[] answer(HttpExchange exchange, String path, Map<String, String> params) throws IOException {
        String body = null;
        if (cash.handles(path)) return cash.answer(exchange, path, params);
        if (ads.handles(path)) return ads.answer(exchange, path, params);
        if (SDK_PATH.equals(path)) {
            body = sdk(params);
        } else if (ComposerStandIn.IMAGE_PATH.equals(path)) {
            body = composer.upload(exchange);
        } else if (ComposerStandIn.WRITE_PATH.equals(path)) {
            body = composer.write(exchange, params);
        } else if (path.startsWith("/adbox/")) {
            body = adbox.answer(exchange, path, params);
        } else if (RewardServer.PATH.equals(path)) {
            body = reward.answer(params);
        } else if (path.startsWith(VENDOR_PATH)) {
            body = vendor(exchange, path.substring(VENDOR_PATH.length()), params);
        } else if (UPLOAD_PATH.equals(path)) {
            body = upload(exchange);
        } else if (path.endsWith("/gameapp/gameapp_srv.php")) {
            body = appServer(params);
        } else if (IPINFO_PATH.equals(path)) {
            body = ipinfo(exchange);
        }
        return body == null ? null : body.getBytes(StandardCharsets.UTF_8);
    }

    private String sdk(Map<String, String> params) {
        if ("check_update".equals(params.get("mode"))) {
            return checkUpdate(params);
        } else if ("close_dialog_config".equals(params.get("mode"))) {
            return closeDialogConfig();
        } else if ("CALENDAR".equals(params.get("get"))) {
            return calendar(params);
        } else if ("play_app".equals(params.get("mode"))) {
            return playApp(params);
        } else if ("facebook_like".equals(params.get("mode"))) {
            return facebookLike(params);
        }
        return null;
    }

    /**
     * "result" true means an update is needed: the splash shows the dialog, then opens "url".
     */
    private String checkUpdate(Map<String, String> params) {
        int version = toInt(params.get("app_version"));
        if (version >= latestVersionCode) {
            return "{\"result\":\"false\"}";
        }
        return "{\"result\":\"true\",\"dialog_msg\":\"새 버전이 있습니다. 업데이트 후 이용해주세요.\","
                + "\"url\":\"market://details?id=" + params.get("app") + "\"}";
    }

    // ---- push token, calendar, app play, location ----

    public static final String IPINFO_PATH = "/ipinfo/json/";

    /**
     * The push token last sent with update=USER, per user id.
     */
    public final Map<String, String> userTokens = new ConcurrentHashMap<>();

    /**
     * Calendar pushes per user id, each with the keys idx, title, message, link, push_time;
     * get=CALENDAR answers them as a JSON array.
     */
    public final Map<String, List<Map<String, String>>> calendars = new ConcurrentHashMap<>();

    /**
     * Reported app plays: "package:result:data", in order.
     */
    public final List<String> appPlays = new CopyOnWriteArrayList<>();

    /**
     * "lat,lng" of the caller, as ipinfo answers it.
     */
    public volatile String ipLocation = "37.5665,126.9780";

    // ---- The app server (AppConfig.SERVER, gameapp_srv.php) ----

    /**
     * Banners by table (the SDK's banner key: "close", "intro", ...), in order. A banner's fields
     * are written as JSON as they are kept (String or Number values).
     */
    public final Map<String, List<Map<String, Object>>> banners = new ConcurrentHashMap<>();
    /** Clicks by banner table and idx ("table/idx"). */
    public final Map<String, Integer> bannerClicks = new ConcurrentHashMap<>();
    /** Install referrers reported with check=REFERRER. */
    public final List<String> referrers = new CopyOnWriteArrayList<>();
    /** get=BUNDLE answers by "what": the fields of one JSON object. */
    public final Map<String, Map<String, String>> bundles = new ConcurrentHashMap<>();
    /** get=STRING answers by "what". */
    public final Map<String, String> strings = new ConcurrentHashMap<>();
    /** The app version last reported with load=VERSIONUPDATE, by device_id. */
    public final Map<String, String> appVersions = new ConcurrentHashMap<>();

    /** Adds a banner to a table and returns its fields for the caller to fill. */
    public Map<String, Object> addBanner(String table, String idx) {
        Map<String, Object> banner = new LinkedHashMap<>();
        banner.put("idx", idx);
        banners.computeIfAbsent(table, k -> new CopyOnWriteArrayList<>()).add(banner);
        return banner;
    }

    private String appServer(Map<String, String> params) {
        String table = params.getOrDefault("table", "");
        List<Map<String, Object>> list = banners.getOrDefault(table, new ArrayList<>());
        if ("BANNER".equals(params.get("load"))) {
            // The banner of the table clicked least so far: "" when the table is empty
            Map<String, Object> least = null;
            for (Map<String, Object> banner : list) {
                if (least == null || bannerClicks.getOrDefault(table + "/" + banner.get("idx"), 0)
                        < bannerClicks.getOrDefault(table + "/" + least.get("idx"), 0)) least = banner;
            }
            return least == null ? "" : jsonObject(least);
        } else if ("BANNER_LIST".equals(params.get("load"))) {
            return jsonArray(list);
        } else if ("BANNER".equals(params.get("click"))) {
            return String.valueOf(bannerClicks.merge(table + "/" + params.get("idx"), 1, Integer::sum));
        } else if ("REFERRER".equals(params.get("check"))) {
            referrers.add(params.getOrDefault("referrer", ""));
            return "1";
        } else if ("BUNDLE".equals(params.get("get"))) {
            return jsonObject(new LinkedHashMap<>(bundles.getOrDefault(params.get("what"), new HashMap<>())));
        } else if ("STRING".equals(params.get("get"))) {
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("msg", strings.getOrDefault(params.get("what"), ""));
            return jsonObject(answer);
        } else if ("VERSIONUPDATE".equals(params.get("load"))) {
            String previous = appVersions.put(params.getOrDefault("device_id", ""), params.getOrDefault("mobi_version", ""));
            return previous == null ? "" : previous;
        } else if ("USER".equals(params.get("update")) && params.get("userid") != null) {
            userTokens.put(params.get("userid"), params.getOrDefault("gcm", ""));
            return "1";
        }
        return null;
    }

    private String closeDialogConfig() {
        if (closeDialogMessage == null && closeDialogButtons.isEmpty()) {
            return "";
        }
        StringBuilder json = new StringBuilder("{\"msg\":").append(jsonQuote(closeDialogMessage)).append(",\"button\":[");
        for (int i = 0; i < closeDialogButtons.size(); i++) {
            String[] button = closeDialogButtons.get(i);
            json.append(i == 0 ? "" : ",").append("{\"text\":").append(jsonQuote(button[0]))
                    .append(",\"action\":").append(toInt(button[1]))
                    .append(",\"background\":").append(jsonQuote(button[2]))
                    .append(",\"url\":").append(jsonQuote(button[3])).append('}');
        }
        return json.append("]}").toString();
    }

    /**
     * app_version.php?pkg= answers the store's version name of the package (empty when unknown);
     * ip.php answers the caller's address.
     */
    private String vendor(HttpExchange exchange, String name, Map<String, String> params) {
        if ("app_version.php".equals(name)) {
            String version = params.get("pkg") == null ? null : storeVersions.get(params.get("pkg"));
            return version == null ? "" : version;
        } else if ("ip.php".equals(name)) {
            return exchange.getRemoteAddress().getAddress().getHostAddress();
        }
        return null;
    }

    private String calendar(Map<String, String> params) {
        return jsonArray(calendars.getOrDefault(String.valueOf(params.get("userid")), new ArrayList<>()));
    }

    private String playApp(Map<String, String> params) {
        appPlays.add(params.get("package_name") + ":" + params.get("result") + ":" + params.getOrDefault("data", ""));
        return "{\"result\":\"1\"}";
    }

    private String ipinfo(HttpExchange exchange) {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        return "{\"ip\":" + jsonQuote(exchange.getRemoteAddress().getAddress().getHostAddress())
                + ",\"loc\":" + jsonQuote(ipLocation) + "}";
    }

    /**
     * Whether the page in "url" is liked: result false when no page is named.
     */
    private String facebookLike(Map<String, String> params) {
        String url = params.get("url");
        if (url == null || url.isEmpty()) {
            return "{\"result\":\"false\"}";
        }
        return "{\"result\":\"true\",\"liked\":\"" + likedFacebookPages.contains(url) + "\",\"url\":" + jsonQuote(url) + "}";
    }

    static String jsonArray(List<? extends Map<String, ?>> items) {
        StringBuilder sb = new StringBuilder("[");
        for (Map<String, ?> item : items) sb.append(sb.length() > 1 ? "," : "").append(jsonObject(item));
        return sb.append(']').toString();
    }

    // Strings are quoted, numbers are written as they are
    static String jsonObject(Map<String, ?> fields) {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, ?> field : fields.entrySet()) {
            if (sb.length() > 1) sb.append(',');
            sb.append(jsonQuote(field.getKey())).append(':');
            sb.append(field.getValue() instanceof Number ? field.getValue().toString() : jsonQuote(String.valueOf(field.getValue())));
        }
        return sb.append('}').toString();
    }

    static String jsonQuote(String text) {
        if (text == null) return "\"\"";
        StringBuilder sb = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.append('"').toString();
    }

    /**
     * Keeps each file part of a multipart/form-data body and answers
     * {"result":"1","files":[{"field","name","size"}…]}, or {"result":"0"} without a file.
     */
    private String upload(HttpExchange exchange) throws IOException {
        List<Upload> received = fileParts(exchange);
        if (received.isEmpty()) {
            return "{\"result\":\"0\"}";
        }
        uploads.addAll(received);
        StringBuilder json = new StringBuilder("{\"result\":\"1\",\"files\":[");
        for (int i = 0; i < received.size(); i++) {
            Upload upload = received.get(i);
            json.append(i == 0 ? "" : ",").append("{\"field\":").append(jsonQuote(upload.field))
                    .append(",\"name\":").append(jsonQuote(upload.fileName))
                    .append(",\"size\":").append(upload.content.length).append('}');
        }
        return json.append("]}").toString();
    }

    /**
     * The file parts of a multipart/form-data body, in order; none when the request isn't one.
     */
    static List<Upload> fileParts(HttpExchange exchange) throws IOException {
        List<Upload> parts = new ArrayList<>();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        byte[] body = exchange.getRequestBody().readAllBytes();
        // ISO-8859-1 keeps one char per byte, so indexes in the text are indexes in the body
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + type.substring(at + 9).replace("\"", "");
        for (int start = text.indexOf(delimiter); start >= 0; ) {
            int headerStart = start + delimiter.length() + 2;
            int next = text.indexOf("\r\n" + delimiter, headerStart);
            int headerEnd = text.indexOf("\r\n\r\n", headerStart);
            if (next < 0 || headerEnd < 0 || headerEnd > next) break;
            String headers = text.substring(headerStart, headerEnd);
            String file = headerValue(headers, "filename");
            if (file != null) {
                parts.add(new Upload(headerValue(headers, "name"), file, java.util.Arrays.copyOfRange(body, headerEnd + 4, next)));
            }
            start = next + 2;
        }
        return parts;
    }

    private static String headerValue(String headers, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? new String(m.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8) : null;
    }

    /**
     * One file part received by the upload endpoint.
     */
    public static final class Upload {
        public final String field;
        public final String fileName;
        public final byte[] content;

        Upload(String field, String fileName, byte[] content) {
            this.field = field;
            this.fileName = fileName;
            this.content = content;
        }
    }

    /**
     * A PNG of one colour.
     */
    static byte[] png(int width, int height, int rgb) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static int toInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> params = new HashMap<>();
        if (query == null || query.isEmpty()) return params;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            params.put(key, value);
        }
        return params;
    }
}

package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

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

    /**
     * Every request it was sent: the path under the key "path", then the query and form fields.
     */
    public final List<Map<String, String>> requests = new CopyOnWriteArrayList<>();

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
            params.putAll(parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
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
        if (SDK_PATH.equals(path)) {
            body = sdk(params);
        } else if (path.startsWith(VENDOR_PATH)) {
            body = vendor(exchange, path.substring(VENDOR_PATH.length()), params);
        } else if (UPLOAD_PATH.equals(path)) {
            body = upload(exchange);
        }
        return body == null ? null : body.getBytes(StandardCharsets.UTF_8);
    }

    private String sdk(Map<String, String> params) {
        if ("check_update".equals(params.get("mode"))) {
            return checkUpdate(params);
        } else if ("close_dialog_config".equals(params.get("mode"))) {
            return closeDialogConfig();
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

    private String closeDialogConfig() {
        if (closeDialogMessage == null && closeDialogButtons.isEmpty()) {
            return "";
        }
        StringBuilder json = new StringBuilder("{\"msg\":").append(quote(closeDialogMessage)).append(",\"button\":[");
        for (int i = 0; i < closeDialogButtons.size(); i++) {
            String[] button = closeDialogButtons.get(i);
            json.append(i == 0 ? "" : ",").append("{\"text\":").append(quote(button[0]))
                    .append(",\"action\":").append(toInt(button[1]))
                    .append(",\"background\":").append(quote(button[2]))
                    .append(",\"url\":").append(quote(button[3])).append('}');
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

    /**
     * Keeps each file part of a multipart/form-data body and answers
     * {"result":"1","files":[{"field","name","size"}…]}, or {"result":"0"} without a file.
     */
    private String upload(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) {
            return "{\"result\":\"0\"}";
        }
        byte[] body = readAll(exchange.getRequestBody());
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + type.substring(at + 9).replace("\"", "");
        List<Upload> received = new ArrayList<>();
        for (int start = text.indexOf(delimiter); start >= 0; ) {
            int headerStart = start + delimiter.length() + 2;
            int next = text.indexOf("\r\n" + delimiter, headerStart);
            int headerEnd = text.indexOf("\r\n\r\n", headerStart);
            if (next < 0 || headerEnd < 0 || headerEnd > next) break;
            String headers = text.substring(headerStart, headerEnd);
            String field = headerValue(headers, "name");
            String file = headerValue(headers, "filename");
            if (file != null) {
                byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, next);
                received.add(new Upload(field, file, content));
            }
            start = next + 2;
        }
        if (received.isEmpty()) {
            return "{\"result\":\"0\"}";
        }
        uploads.addAll(received);
        StringBuilder json = new StringBuilder("{\"result\":\"1\",\"files\":[");
        for (int i = 0; i < received.size(); i++) {
            Upload upload = received.get(i);
            json.append(i == 0 ? "" : ",").append("{\"field\":").append(quote(upload.field))
                    .append(",\"name\":").append(quote(upload.fileName))
                    .append(",\"size\":").append(upload.content.length).append('}');
        }
        return json.append("]}").toString();
    }

    private static String headerValue(String headers, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? new String(m.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8) : null;
    }

    private static String quote(String value) {
        if (value == null) return "\"\"";
        StringBuilder out = new StringBuilder("\"");
        for (char c : value.toCharArray()) {
            if (c == '"' || c == '\\') out.append('\\').append(c);
            else if (c < 0x20) out.append(String.format("\\u%04x", (int) c));
            else out.append(c);
        }
        return out.append('"').toString();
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

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}

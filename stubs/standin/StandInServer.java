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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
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
     * The ad SDK's server (AdServer): the .mezzo endpoints and the ad files and tracking under /adsdk/.
     */
    public final AdServer ads = new AdServer(this);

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
        if (ads.handles(path)) return ads.answer(exchange, path, params);
        if (SDK_PATH.equals(path)) {
            body = sdk(params);
        }
        return body == null ? null : body.getBytes(StandardCharsets.UTF_8);
    }

    private String sdk(Map<String, String> params) {
        if ("check_update".equals(params.get("mode"))) {
            return checkUpdate(params);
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

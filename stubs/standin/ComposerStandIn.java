package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The site's post composer scripts, as net.elritor.hungrytext.A_MainActivity derives them from the
 * site root: the image upload (multipart, part "pdsfile", answers the stored image's name) and the
 * post form (answers {"msg", "link"}). Images and posts are kept in memory.
 */
public class ComposerStandIn {
    public static final String IMAGE_PATH = "/upload/app_image_upload.php";
    public static final String WRITE_PATH = "/upload/app_write.php";

    /**
     * The stored images by name, in upload order.
     */
    public final Map<String, byte[]> images = Collections.synchronizedMap(new LinkedHashMap<>());

    /**
     * Every post form it accepted, in order; the link of post n (from 1) ends in idx=n.
     */
    public final List<Map<String, String>> posts = new CopyOnWriteArrayList<>();

    /**
     * Stores the "pdsfile" part under "<number>_<file name>" and answers that name; 400 without it.
     */
    String upload(HttpExchange exchange) throws IOException {
        for (StandInServer.Upload part : StandInServer.fileParts(exchange)) {
            if ("pdsfile".equals(part.field)) {
                String name = (images.size() + 1) + "_" + part.fileName.substring(part.fileName.lastIndexOf('/') + 1);
                images.put(name, part.content);
                return name;
            }
        }
        return null;
    }

    /**
     * A post needs a user and a subject, and each pdsimg[i] must name a stored image; a refusal
     * answers "msg" alone. An accepted post is kept and answered with its page on this host.
     */
    String write(HttpExchange exchange, Map<String, String> params) {
        String refusal = null;
        if (isEmpty(params.get("userid"))) {
            refusal = "로그인 후 이용해주세요.";
        } else if (isEmpty(params.get("subject"))) {
            refusal = "제목을 입력해주세요.";
        }
        for (int i = 0; params.containsKey("pdsimg[" + i + "]"); i++) {
            if (!images.containsKey(params.get("pdsimg[" + i + "]"))) refusal = "첨부한 사진을 찾을 수 없습니다.";
        }
        if (refusal != null) {
            return "{\"msg\":\"" + refusal + "\"}";
        }
        posts.add(params);
        String link = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/board/view.php?bcode="
                + params.get("bcode") + "&idx=" + posts.size();
        return "{\"msg\":\"등록되었습니다.\",\"link\":\"" + link + "\"}";
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}

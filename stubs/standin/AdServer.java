package standin;

import com.brilavik.common.AES256Cipher;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the ad SDK's ad server (com.dorretec / com.brilavik), part of StandInServer. It
 * decodes each request's m_i (AES/CBC with the SDK's key and IV, as ParamManager encodes it),
 * answers from the small ad list it keeps, serves the images, HTML, video and 3D packs that its
 * answers name under /adsdk/file/, and counts the tracking calls made to /adsdk/track?e=&lt;event&gt;.
 * The system properties ad.server.url and ad.ssp.url point UrlManager at it.
 */
public class AdServer {
	public static final String FILES = "/adsdk/file/";
	public static final String TRACK = "/adsdk/track";
	public static final String LAND = "/adsdk/land";

	/**
	 * The ads it serves. Keys: id, kind (image = image banner, html = HTML banner, ending, inter,
	 * ssp, video, 3d), file (what /adsdk/file/ serves for it), color, width, height and, for HTML
	 * ads, html.
	 */
	public final List<Map<String, String>> ads = new CopyOnWriteArrayList<>();
	/** Seconds between banner rotations, as sent. */
	public volatile String rotateTime = "30";
	/** Sends use_ssp "1" (with ad_type "4", a free house ad) so that the SDK asks the SSP first. */
	public volatile boolean useSsp = false;
	/** Seconds between two requests of one ad slot (init_info's ab_interval). */
	public volatile String interval = "0";
	/** Each ad request with its m_i decoded; the path under "path". */
	public final List<Map<String, String>> adRequests = new CopyOnWriteArrayList<>();
	/** Tracking calls by event, and by event and ad ("imp:b1"). */
	public final Map<String, AtomicInteger> tracked = new ConcurrentHashMap<>();

	private final StandInServer server;
	private final Map<String, AtomicInteger> turns = new ConcurrentHashMap<>();
	private final Set<String> sections = ConcurrentHashMap.newKeySet();

	public AdServer(StandInServer server) {
		this.server = server;
		ad("b1", "image", "b1.png", "#CC3333", "320", "50", null);
		ad("b2", "image", "b2.png", "#3333CC", "320", "50", null);
		ad("h1", "html", "h1.html", "#FFFFFF", "320", "50", "<html><body>House banner h1</body></html>");
		ad("e1", "ending", "e1.png", "#33AA33", "300", "400", null);
		ad("e2", "ending", "e2.html", "#FFFFFF", "300", "400", "<html><body>Ending ad e2</body></html>");
		ad("i1", "inter", "i1.html", "#FFFFFF", "300", "400", "<html><body>Interstitial i1</body></html>");
		ad("s1", "ssp", "s1.png", "#AAAA33", "320", "50", null);
		ad("v1", "video", "v1.mp4", "#000000", "1280", "720", null);
		ad("p1", "3d", "p1.pak", "#000000", "0", "0", null);
	}

	public void ad(String id, String kind, String file, String color, String width, String height, String html) {
		Map<String, String> ad = new LinkedHashMap<>();
		ad.put("id", id);
		ad.put("kind", kind);
		ad.put("file", file);
		ad.put("color", color);
		ad.put("width", width);
		ad.put("height", height);
		if (html != null) ad.put("html", html);
		ads.add(ad);
	}

	public int tracked(String event) {
		AtomicInteger count = tracked.get(event);
		return count == null ? 0 : count.get();
	}

	public boolean handles(String path) {
		return path.contains(".mezzo") || path.startsWith("/adsdk/");
	}

	public byte[] answer(HttpExchange exchange, String path, Map<String, String> params) throws IOException {
		if (path.startsWith(FILES)) return file(exchange, path.substring(FILES.length()));
		if (path.equals(TRACK)) {
			count(params.get("e"));
			count(params.get("e") + ":" + params.get("ad"));
			return new byte[0];
		}
		if (path.equals(LAND)) return text(exchange, "text/html", "<html><body>Landing page of " + params.get("ad") + "</body></html>");

		Map<String, String> request = decode(params.get("m_i"));
		String endpoint = path.replaceAll("/+$", "");
		request.put("path", endpoint);
		adRequests.add(request);
		if (request.containsKey("a_section")) {
			sections.add(request.get("a_publisher") + "/" + request.get("a_media") + "/" + request.get("a_section"));
		}
		String body;
		if (endpoint.equals("/init_info.mezzo")) {
			body = "{\"init_info\":{\"version\":\"1\",\"pkg_target_use\":\"1\",\"pkg_target_info_ver\":\"1\","
					+ "\"pkg_target_period\":\"86400\",\"conf_period\":\"3600\",\"ab_interval\":\"" + interval + "\"}}";
		} else if (endpoint.equals("/pkg_ag_list.mezzo")) {
			body = pkgList(request);
		} else if (endpoint.equals("/ssp.mezzo")) {
			body = ssp(request);
		} else if (endpoint.startsWith("/movie.mezzo")) {
			body = vast(next("video"));
		} else if (endpoint.equals("/sdk.mezzo")) {
			body = adsinfo(request, "image");
		} else if (endpoint.equals("/mansdk.mezzo")) {
			body = adsinfo(request, "html");
		} else if (endpoint.equals("/flex.mezzo")) {
			body = adsinfo(request, "ending");
		} else if (endpoint.equals("/sdkinter.mezzo")) {
			body = adsinfo(request, "inter");
		} else if (endpoint.equals("/get_ad.mezzo")) {
			body = adsinfo(request, "3d");
		} else {
			return null;
		}
		return text(exchange, "application/json", body);
	}

	/**
	 * The plain parameters of m_i: URL- and Base64-decoded, decrypted, "&end=" dropped, split on
	 * "&" and "=", and the values the SDK URL-encodes (app name, maker, model, carrier) decoded.
	 * Empty when m_i is missing or does not decrypt.
	 */
	public static Map<String, String> decode(String mi) {
		Map<String, String> params = new LinkedHashMap<>();
		if (mi == null) return params;
		String text;
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			byte[] key = Arrays.copyOf(AES256Cipher.MASTERPASSWORD.getBytes(StandardCharsets.UTF_8), 32);
			byte[] iv = Arrays.copyOf(AES256Cipher.IV.getBytes(StandardCharsets.UTF_8), 16);
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
			text = new String(cipher.doFinal(Base64.getMimeDecoder().decode(mi)), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return params;
		}
		if (text.endsWith("&end=")) text = text.substring(0, text.length() - "&end=".length());
		for (String pair : text.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			if (name.matches("d_app_name|d_maker|d_model|d_carrier")) value = URLDecoder.decode(value, StandardCharsets.UTF_8);
			params.put(name, value);
		}
		return params;
	}

	/**
	 * The adsinfo answer: error_code "1" for an m_i that did not decode, "2" to "4" for a missing
	 * publisher, media or section, "5" when no ad of the kind is left, else "0" with the next ad
	 * of that kind. The banner asks for an image (i_rich_flag 1 to 3) or HTML (0); the ending ad
	 * for an image (1) or HTML (0).
	 */
	private String adsinfo(Map<String, String> request, String kind) {
		String error;
		Map<String, String> ad = null;
		if (!request.containsKey("d_adid")) error = "1";
		else if (request.getOrDefault("a_publisher", "").isEmpty()) error = "2";
		else if (request.getOrDefault("a_media", "").isEmpty()) error = "3";
		else if (request.getOrDefault("a_section", "").isEmpty()) error = "4";
		else {
			ad = kind.equals("ending") ? next("ending", "0".equals(request.get("i_rich_flag")) ? ".html" : ".png") : next(kind);
			error = ad == null ? "5" : "0";
		}
		StringBuilder json = new StringBuilder("{\"adsinfo\":{");
		field(json, "version", "1").append(',');
		field(json, "error_code", error).append(',');
		field(json, "rotatetime", rotateTime).append(',');
		field(json, "request_id", UUID.randomUUID().toString()).append(',');
		field(json, "ad_type", useSsp ? "4" : "1").append(',');
		field(json, "use_ssp", useSsp ? "1" : "0").append(',');
		field(json, "product_type", "").append(',');
		field(json, "product_attr", "").append(',');
		field(json, "product", "").append(',');
		field(json, "ad_count", ad == null ? "0" : "1").append(",\"ad\":[");
		if (ad != null) {
			String id = ad.get("id");
			String file = ad.get("file");
			json.append('{');
			field(json, "cmp_no", "c-" + id).append(',');
			field(json, "ad_group_no", "g-" + id).append(',');
			field(json, "ad_no", id).append(',');
			field(json, "img_path", base() + FILES + file).append(',');
			field(json, "img_name", file).append(',');
			field(json, "click_option", "").append(',');
			field(json, "click_action_type", "").append(',');
			field(json, "landing_url", base() + LAND + "?ad=" + id).append(',');
			field(json, "bg_color", ad.get("color")).append(',');
			field(json, "width", ad.get("width")).append(',');
			field(json, "height", ad.get("height")).append(',');
			// a week on; the 3D pack's list (DownloadListManger) keeps its end date in milliseconds
			long end = System.currentTimeMillis() + 7 * 86400000L;
			field(json, "end_datetime", String.valueOf(kind.equals("3d") ? end : end / 1000)).append(',');
			field(json, "impression_api", track("imp", id)).append(',');
			// the 3D ad opens click_api itself; the others fire click_tracking_api and open landing_url
			field(json, "click_api", kind.equals("3d") ? base() + LAND + "?ad=" + id : "").append(',');
			field(json, "click_tracking_api", track("click", id));
			if (ad.containsKey("html")) field(json.append(','), "html", ad.get("html"));
			json.append('}');
		}
		return json.append("]}}").toString();
	}

	private String ssp(Map<String, String> request) {
		Map<String, String> ad = next("ssp");
		StringBuilder json = new StringBuilder("{");
		field(json, "version", "1").append(',');
		field(json, "error_code", ad == null ? "5" : "0");
		if (ad != null) {
			String id = ad.get("id");
			field(json.append(','), "ad_pd_attr", "1").append(',');
			field(json, "code_type", "1").append(',');
			field(json, "img_path", base() + FILES + ad.get("file")).append(',');
			field(json, "landing_url", base() + LAND + "?ad=" + id).append(',');
			field(json, "width", ad.get("width")).append(',');
			field(json, "height", ad.get("height")).append(',');
			field(json, "ssp_imp", track("ssp_imp", id)).append(',');
			field(json, "dsp_imp", track("dsp_imp", id)).append(',');
			field(json, "ssp_click", track("ssp_click", id) + "&i_request_key=" + UUID.randomUUID()).append(',');
			field(json, "dsp_click", track("dsp_click", id)).append(',');
			field(json, "html", "").append(',');
			field(json, "adm", "").append(',');
			field(json, "bg_color", ad.get("color"));
		}
		return json.append('}').toString();
	}

	/**
	 * A VAST-like answer: a 15-second video, skippable after 5 seconds, its click button from 3.
	 */
	private String vast(Map<String, String> ad) {
		if (ad == null) return "{\"vast\":{\"version\":\"2.0\",\"ad\":[]}}";
		String id = ad.get("id");
		StringBuilder tracking = new StringBuilder();
		for (String event : new String[] {"start", "firstQuartile", "midpoint", "thirdQuartile", "complete", "skip"}) {
			tracking.append(tracking.length() == 0 ? "" : ",").append("{\"event\":\"").append(event)
					.append("\",\"event_traking\":\"").append(track(event, id)).append("\",\"offset\":\"\"}");
		}
		return "{\"vast\":{\"version\":\"2.0\",\"ad\":[{\"id\":\"" + id + "\",\"sequence\":\"1\",\"inline\":{"
				+ "\"adsystem\":{\"version\":\"1\"},\"adtitle\":\"" + id + "\",\"extensions\":{\"requestid\":\"" + UUID.randomUUID() + "\"},"
				+ "\"error\":\"" + track("error", id) + "&c=[ERRORCODE]\",\"impression\":\"" + track("imp", id) + "\","
				+ "\"creatives\":{\"creative\":{\"id\":\"" + id + "\",\"sequence\":\"1\",\"linear\":{"
				+ "\"skipoffset\":\"00:00:05\",\"duration\":\"00:00:15\",\"trackingevents\":{\"tracking\":[" + tracking + "]},"
				+ "\"videoclicks\":{\"clickthrough\":\"" + base() + LAND + "?ad=" + id + "\",\"clicktracking\":\"" + track("click", id) + "\",\"offset\":\"00:00:03\"},"
				+ "\"mediafiles\":{\"mediafile\":{\"delivery\":\"progressive\",\"type\":\"video/mp4\",\"width\":\"" + ad.get("width")
				+ "\",\"height\":\"" + ad.get("height") + "\",\"bitrate\":\"800\",\"mediafile_src\":\"" + base() + FILES + ad.get("file") + "\"}}}}}}}]}}";
	}

	/**
	 * One section for each slot of this publisher and media asked for so far, each with the ad
	 * groups of the ad list and no package targeting.
	 */
	private String pkgList(Map<String, String> request) {
		StringBuilder json = new StringBuilder();
		int count = 0;
		for (String section : sections) {
			String[] codes = section.split("/", -1);
			if (!codes[0].equals(request.get("a_publisher")) || !codes[1].equals(request.get("a_media"))) continue;
			StringBuilder groups = new StringBuilder();
			for (Map<String, String> ad : ads) {
				groups.append(groups.length() == 0 ? "" : ",").append("{\"ad_group_no\":\"g-").append(ad.get("id"))
						.append("\",\"pkg_target\":\"0\",\"pkg_target_list\":\"\",\"pkg_filter\":\"0\",\"pkg_filter_list\":\"\"}");
			}
			json.append(count++ == 0 ? "" : ",").append("{\"publisher_no\":\"").append(codes[0]).append("\",\"media_no\":\"").append(codes[1])
					.append("\",\"section_no\":\"").append(codes[2]).append("\",\"ad_count\":\"").append(ads.size()).append("\",\"ad\":[").append(groups).append("]}");
		}
		return "{\"pkginfo\":{\"version\":\"1\",\"error_code\":\"0\",\"section_count\":\"" + count + "\",\"section\":[" + json + "]}}";
	}

	/**
	 * The next ad of the kind in turn (whose file ends with suffix, when given), or null.
	 */
	private Map<String, String> next(String kind, String... suffix) {
		List<Map<String, String>> matching = new CopyOnWriteArrayList<>();
		for (Map<String, String> ad : ads) {
			if (ad.get("kind").equals(kind) && (suffix.length == 0 || ad.get("file").endsWith(suffix[0]))) matching.add(ad);
		}
		if (matching.isEmpty()) return null;
		int turn = turns.computeIfAbsent(kind + Arrays.toString(suffix), k -> new AtomicInteger()).getAndIncrement();
		return matching.get(turn % matching.size());
	}

	private byte[] file(HttpExchange exchange, String name) throws IOException {
		for (Map<String, String> ad : ads) {
			if (!ad.get("file").equals(name)) continue;
			if (name.endsWith(".png")) {
				exchange.getResponseHeaders().set("Content-Type", "image/png");
				return StandInServer.png(Integer.parseInt(ad.get("width")), Integer.parseInt(ad.get("height")), Integer.parseInt(ad.get("color").substring(1), 16));
			}
			if (name.endsWith(".html")) return text(exchange, "text/html", ad.get("html"));
			if (name.endsWith(".pak")) {
				exchange.getResponseHeaders().set("Content-Type", "application/zip");
				return pak(ad.get("id"));
			}
			exchange.getResponseHeaders().set("Content-Type", "video/mp4");
			return ("stand-in video " + ad.get("id")).getBytes(StandardCharsets.UTF_8);
		}
		return null;
	}

	/**
	 * A 3D ad pack: a zip with data.nae at its root, read line by line by the renderer's loader
	 * (com.soldevia.k1.ad.AdView.loadPackData): pack format, pack version, model path (none: no
	 * model), three unused lines, camera fov;near;far, camera position, camera target, sequence,
	 * light position, range, attributes and colour, sound folder and files (none), auto camera,
	 * the counts of materials and resources (none), then two methods, each 23 fields joined by
	 * "#@@@#" and a count of play data (none): the first animation, frames 0 to 30, played in a
	 * loop, and a tap area over the whole 360x640 viewport whose action is "1:1" (open click_api);
	 * last the background colour and the viewport.
	 */
	private static byte[] pak(String id) throws IOException {
		String animation = String.join("#@@@#", "0", "0", "30", " ", "0", "intro", "0", "0", "0", "0", "0", "255", "1", "1", "0",
				" ", " ", " ", " ", " ", " ", " ", " ");
		String tapArea = String.join("#@@@#", "0", "5", "30", " ", "640", "landing", "0", "360", "0", "0", "0", "255", "0", "0", "0",
				" ", " ", " ", "1", "1", " ", " ", " ");
		String data = String.join("\n", "1.0.0.0", id, "", "", "", "", "45;1;1000", "0;0;100", "0;0;0", "0;0;30",
				"0;0;100", "1;1000", "1;1", "1;1;1", "", "", "0", "0", "0", "2", animation, "0", tapArea, "0",
				"0;0;0;255", "", "360;640") + "\n";
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry("data.nae"));
			zip.write(data.getBytes(StandardCharsets.UTF_8));
			zip.closeEntry();
		}
		return bytes.toByteArray();
	}

	private void count(String key) {
		tracked.computeIfAbsent(key, k -> new AtomicInteger()).incrementAndGet();
	}

	private String track(String event, String id) {
		return base() + TRACK + "?e=" + event + "&ad=" + id;
	}

	private String base() {
		return "http://127.0.0.1:" + server.getPort();
	}

	private static byte[] text(HttpExchange exchange, String type, String body) {
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		return body.getBytes(StandardCharsets.UTF_8);
	}

	private static StringBuilder field(StringBuilder json, String name, String value) {
		return json.append(StandInServer.jsonQuote(name)).append(':').append(StandInServer.jsonQuote(value));
	}
}

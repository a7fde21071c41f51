// Stand-in for the app's web service, which can't be had here. It listens on 127.0.0.1 and answers
// every call the app sends (GET with a query or POST form, as HTTPClient sends them) from the
// data in data.json beside it, computing each reply from that data. It also serves thumb.png
// for every thumbnail url.
package ws;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class WebServiceStandIn {

	private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	private final HttpServer server;
	private final JSONObject data;

	/** Serves data.json on the given port, or on a free one when port is 0. */
	public WebServiceStandIn(int port) throws IOException, JSONException {
		this(port, defaultData());
	}

	/** The data file beside this class. */
	public static JSONObject defaultData() throws IOException, JSONException {
		return new JSONObject(new String(read(WebServiceStandIn.class.getResourceAsStream("data.json")), StandardCharsets.UTF_8));
	}

	public WebServiceStandIn(int port, JSONObject data) throws IOException {
		this.data = data;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** The address the app asks for the service address (get_ws_address). */
	public String endpoint() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/wsurl.php";
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
		try {
			if (path.startsWith("/thumb/")) {
				reply(exchange, "image/png", read(WebServiceStandIn.class.getResourceAsStream("thumb.png")));
				return;
			}
			Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
			params.putAll(parse(new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8)));
			Object answer;
			if (path.equals("/wsurl.php")) {
				answer = new JSONObject().put("wsurl", base + "ws/");
			} else if (path.startsWith("/ws/")) {
				answer = call(path.substring(4), params, base);
			} else {
				answer = error(404, "Indirizzo sconosciuto: " + path);
			}
			reply(exchange, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
		} catch (JSONException | RuntimeException e) {
			reply(exchange, "application/json", error(500, String.valueOf(e.getMessage())).toString().getBytes(StandardCharsets.UTF_8));
		}
	}

	private JSONObject call(String method, Map<String, String> params, String base) throws JSONException {
		switch (method) {
		case "get_oggi_su_sp":
			return new JSONObject().put("articoli", items(all(), base));
		case "get_articolo_main":
			return item(all().get(0), base);
		case "search_articoli": {
			String text = params.getOrDefault("string", "").toLowerCase(Locale.ROOT);
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject a : all()) {
				boolean channel = !params.containsKey("canale_id") || params.get("canale_id").equals(a.getString("canale_id"));
				boolean matches = a.getString("nome").toLowerCase(Locale.ROOT).contains(text)
						|| a.optString("descrizione").toLowerCase(Locale.ROOT).contains(text);
				if (channel && matches) found.add(a);
			}
			return new JSONObject().put("articoli", items(page(found, params), base));
		}
		case "get_correlati":
		case "get_count_correlati":
		case "get_clip": {
			JSONObject article = article(params.get("articolo_id"));
			if (article == null) return error(404, "Articolo non trovato: " + params.get("articolo_id"));
			List<JSONObject> related = new ArrayList<JSONObject>();
			for (JSONObject a : all()) {
				if (a.getInt("canale_id") == article.getInt("canale_id")
						&& (method.equals("get_clip") || a.getInt("id") != article.getInt("id"))) related.add(a);
			}
			if (method.equals("get_count_correlati")) return new JSONObject().put("num_articoli", related.size());
			return new JSONObject().put("articoli", items(method.equals("get_clip") ? related : page(related, params), base));
		}
		case "get_canali_fissi":
		case "get_articoli_iphone": {
			JSONArray channels = new JSONArray();
			JSONArray source = data.getJSONArray("canali");
			for (int i = 0; i < source.length(); i++) {
				JSONObject c = new JSONObject(source.getJSONObject(i).toString());
				if (method.equals("get_articoli_iphone")) {
					List<JSONObject> own = new ArrayList<JSONObject>();
					for (JSONObject a : all()) {
						if (a.getInt("canale_id") == c.getInt("id")) own.add(a);
					}
					c.put("articoli", items(own, base));
				}
				channels.put(c);
			}
			return new JSONObject().put("canali", channels);
		}
		case "is_live":
			return live(base);
		default:
			return error(404, "Metodo sconosciuto: " + method);
		}
	}

	/** Live while now is inside the weekly slot; otherwise the next start of the slot. */
	private JSONObject live(String base) throws JSONException {
		JSONObject slot = data.getJSONObject("diretta");
		LocalDateTime now = LocalDateTime.now().withNano(0);
		LocalDateTime start = now.toLocalDate()
				.with(TemporalAdjusters.previousOrSame(DayOfWeek.of(slot.getInt("giorno"))))
				.atTime(LocalTime.parse(slot.getString("ora")));
		LocalDateTime end = start.plusMinutes(slot.getInt("durata_minuti"));
		boolean live = !now.isBefore(start) && now.isBefore(end);
		LocalDateTime next = now.isBefore(start) ? start : start.plusWeeks(1);
		JSONArray profiles = new JSONArray();
		JSONArray source = slot.getJSONArray("profili");
		for (int i = 0; i < source.length(); i++) {
			JSONObject p = source.getJSONObject(i);
			profiles.put(new JSONObject().put("nome", p.getString("nome")).put("url", base + p.getString("url")));
		}
		return new JSONObject()
				.put("live", live ? 1 : 0)
				.put("url_streaming_iphone", base + slot.getString("url"))
				.put("countdown", new JSONObject().put("data", (live ? start : next).format(DATE)).toString())
				.put("profili", profiles.toString());
	}

	/** The articles, newest first. */
	private List<JSONObject> all() throws JSONException {
		JSONArray source = data.getJSONArray("articoli");
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < source.length(); i++) list.add(source.getJSONObject(i));
		Collections.sort(list, (a, b) -> b.optString("data_creazione").compareTo(a.optString("data_creazione")));
		return list;
	}

	private JSONObject article(String id) throws JSONException {
		for (JSONObject a : all()) {
			if (String.valueOf(a.getInt("id")).equals(id)) return a;
		}
		return null;
	}

	/** The page_num-th (from 1) run of limit items, when a limit is sent. */
	private static List<JSONObject> page(List<JSONObject> list, Map<String, String> params) {
		if (!params.containsKey("limit")) return list;
		int limit = Integer.parseInt(params.get("limit"));
		int page = params.containsKey("page_num") ? Integer.parseInt(params.get("page_num")) : 1;
		int from = Math.min(list.size(), (page - 1) * limit);
		return list.subList(from, Math.min(list.size(), from + limit));
	}

	private static JSONArray items(List<JSONObject> list, String base) throws JSONException {
		JSONArray array = new JSONArray();
		for (JSONObject a : list) array.put(item(a, base));
		return array;
	}

	/** The article with its thumbnail, video and page addresses made absolute on this server. */
	private static JSONObject item(JSONObject a, String base) throws JSONException {
		JSONObject item = new JSONObject(a.toString());
		item.put("url_thumb", base + "thumb/" + a.getInt("id") + ".png");
		item.put("canonical_url", base + "articolo/" + a.getInt("id"));
		String video = a.optString("url_video");
		item.put("url_video", video.isEmpty() ? "" : base + video);
		return item;
	}

	private static JSONObject error(int code, String message) {
		try {
			return new JSONObject().put("response_type", "error").put("response_code", code).put("message", message);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Map<String, String> parse(String form) {
		Map<String, String> params = new HashMap<String, String>();
		if (form == null || form.isEmpty()) return params;
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
			params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return params;
	}

	private static void reply(HttpExchange exchange, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static byte[] read(InputStream in) throws IOException {
		try (InputStream input = in) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = input.read(buffer)) > 0; ) out.write(buffer, 0, n);
			return out.toByteArray();
		}
	}
}

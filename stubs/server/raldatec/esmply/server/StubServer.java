/*
 * Stands in for the application server (and its gateway) that the app reaches through the ".do"
 * paths of ComSta.GetWebStrCmd: a small HTTP server on 127.0.0.1 that answers every ".do" path
 * whatever comes before it, takes the form fields the app sends (query string, url-encoded or
 * multipart body), and answers with the JSON its entity classes parse, computed from the request
 * and the in-memory store (StubStore, seeded from seed.json). Other GET paths serve the pictures
 * and the update package the replies name. The same process runs the TCP stand-in (StubTcpServer).
 *
 * Usage: StubServer s = StubServer.start(0); point APPGWADDR at s.baseUrl(); ... s.stop();
 */
package raldatec.esmply.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BiPredicate;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static raldatec.esmply.server.StubStore.str;

public final class StubServer {
	public static final int DEFAULT_TCP_PORT = 10005;

	/* rst codes as in ComSta */
	static final int OK = 0, NOT_EXIST = 1001, PWD_ERROR = 1002, NOT_LOGIN = 1003, NO_DATA = 1004, FAILED = 9999;

	/** Paths answered without a session. */
	private static final Set<String> FREE = new HashSet<>(Arrays.asList("login.do", "logout.do", "getsvr.do", "getapp.do"));

	/** Device fields that rows about a device (alerts, records, overdue items) carry. */
	private static final String[] DEVICE_FIELDS = { "cname", "code", "use_corp_name", "mai_corp_name", "sup_corp_name",
			"ara_addr", "ara_addr_name", "dt_ctype", "raldatec_netctype", "regtel" };

	private final HttpServer http;
	private final ExecutorService pool;
	private final StubTcpServer tcp;
	private final StubStore store;
	private final String base;
	private final Map<String, Function<Req, JsonObject>> routes = new HashMap<>();
	/** sid -> user id */
	private final Map<String, String> sessions = new HashMap<>();

	private StubServer(int httpPort, int tcpPort) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
		base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
		StubStore s;
		if (tcpPort == 0) { // a free port now, so that the corp data ({tcpport}) names the port served
			try (java.net.ServerSocket probe = new java.net.ServerSocket(0, 0, java.net.InetAddress.getByName("127.0.0.1"))) {
				tcpPort = probe.getLocalPort();
			}
		}
		try (InputStream seed = StubServer.class.getResourceAsStream("seed.json")) {
			if (seed == null) {
				throw new IOException("seed.json not on the class path");
			}
			s = new StubStore(seed, base, tcpPort);
		}
		store = s;
		tcp = new StubTcpServer(tcpPort, store);
		routes();
		enrich();
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-http");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.createContext("/", this::handle);
		http.start();
	}

	/** Starts the HTTP stand-in on httpPort (0 = a free port) and the TCP stand-in on 10005. */
	public static StubServer start(int httpPort) {
		return start(httpPort, DEFAULT_TCP_PORT);
	}

	/** Starts the HTTP stand-in on httpPort and the TCP stand-in on tcpPort (0 = free ports). */
	public static StubServer start(int httpPort, int tcpPort) {
		try {
			return new StubServer(httpPort, tcpPort);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** "http://127.0.0.1:PORT/": the gateway and server address to give the app. */
	public String baseUrl() {
		return base;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public int tcpPort() {
		return tcp.port();
	}

	public StubStore store() {
		return store;
	}

	/** The password the TCP logon MD5 is checked against (default "YOUR_PASSWORD"). */
	public void setTcpPassword(String password) {
		tcp.password = password;
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
		try {
			tcp.close();
		} catch (IOException e) {
			// already closed
		}
	}

	/* ============================ HTTP ============================ */

	/** One request: its ".do" name, all its fields, the session's user and the uploaded files. */
	static final class Req {
		String name;
		final Map<String, String> p = new LinkedHashMap<>();
		String uid;
		final List<String[]> uploads = new ArrayList<>(); // part name, file name, route

		String p(String key) {
			String v = p.get(key);
			return v == null ? "" : v;
		}

		/** The first non-empty of several fields. */
		String any(String... keys) {
			for (String k : keys) {
				if (!p(k).isEmpty()) {
					return p(k);
				}
			}
			return "";
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String name = path.substring(path.lastIndexOf('/') + 1).toLowerCase();
			if (!name.endsWith(".do")) {
				serveFile(ex, path.startsWith("/") ? path.substring(1) : path);
				return;
			}
			byte[] body = ex.getRequestBody().readAllBytes();
			JsonObject reply;
			synchronized (store) {
				Req r = parse(ex, name, body);
				reply = dispatch(r);
			}
			send(ex, 200, "application/json;charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain;charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private JsonObject dispatch(Req r) {
		Function<Req, JsonObject> h = routes.get(r.name);
		if (h == null) {
			return rst(FAILED);
		}
		if (!FREE.contains(r.name) && r.uid == null) {
			return rst(NOT_LOGIN);
		}
		return h.apply(r);
	}

	private Req parse(HttpExchange ex, String name, byte[] body) {
		Req r = new Req();
		r.name = name;
		form(ex.getRequestURI().getRawQuery(), r.p);
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		type = type == null ? "" : type;
		if (type.toLowerCase().startsWith("multipart/")) {
			Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
			if (m.find()) {
				multipart(body, m.group(1), r);
			}
		} else if (body.length > 0) {
			form(new String(body, StandardCharsets.UTF_8), r.p);
		}
		r.uid = sessions.get(r.p("sid"));
		return r;
	}

	private static void form(String raw, Map<String, String> p) {
		if (raw == null || raw.isEmpty()) {
			return;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
			if (!k.isEmpty()) {
				p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
			}
		}
	}

	private static final Pattern PART_NAME = Pattern.compile(";\\s*name=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);
	private static final Pattern PART_FILE = Pattern.compile(";\\s*filename=\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);

	/** Text parts become fields; file parts are kept and served under a new route. */
	private void multipart(byte[] body, String boundary, Req r) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] crlf2 = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 >= body.length || (body[start] == '-' && body[start + 1] == '-')) {
				break;
			}
			start += 2;
			int next = indexOf(body, delim, start);
			int head = indexOf(body, crlf2, start);
			if (next < 0 || head < 0 || head > next) {
				break;
			}
			String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(body, head + 4, Math.max(head + 4, next - 2));
			Matcher n = PART_NAME.matcher(headers), f = PART_FILE.matcher(headers);
			String partName = n.find() ? n.group(1) : "";
			if (f.find()) {
				String route = route(f.group(1));
				store.files.put(route, content);
				r.uploads.add(new String[] { partName, f.group(1), route });
				JsonObject up = new JsonObject();
				up.addProperty("path", r.name);
				up.addProperty("name", partName);
				up.addProperty("filename", f.group(1));
				up.addProperty("route", route);
				up.addProperty("size", content.length);
				store.table("uploads").add(up);
			} else {
				r.p.put(partName, new String(content, StandardCharsets.UTF_8));
			}
			pos = next;
		}
	}

	/**
	 * A route of 29 characters plus the extension, so that the app's thumbnail rule (insert
	 * "_small" after the 29th character) lands before the extension.
	 */
	private static String route(String fileName) {
		int dot = fileName.lastIndexOf('.');
		String ext = dot < 0 ? ".jpg" : fileName.substring(dot).toLowerCase();
		return "upl/" + LocalDate.now().toString().replace("-", "") + "/"
				+ UUID.randomUUID().toString().replace("-", "").substring(0, 16) + ext;
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer: for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++) {
				if (a[i + j] != b[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	/**
	 * Uploaded files, and the seeded ones listed in table "files" (a picture or a text payload),
	 * whatever the path before the route; "_small" (the app's thumbnail name) gives the same file.
	 */
	private void serveFile(HttpExchange ex, String path) throws IOException {
		String route = path.replace("_small", "");
		byte[] bytes = null;
		JsonObject seeded = null;
		synchronized (store) {
			while (bytes == null && seeded == null && !route.isEmpty()) {
				bytes = store.files.get(route);
				seeded = store.find("files", "route", route);
				if (bytes == null && seeded == null) {
					route = route.indexOf('/') < 0 ? "" : route.substring(route.indexOf('/') + 1);
				}
			}
		}
		if (bytes == null && seeded != null) {
			bytes = seeded.has("text") ? str(seeded, "text").getBytes(StandardCharsets.UTF_8) : picture(route);
		}
		if (bytes == null) {
			send(ex, 404, "text/plain", new byte[0]);
			return;
		}
		String type = route.endsWith(".png") ? "image/png"
				: route.matches(".*\\.(jpg|jpeg)$") ? "image/jpeg" : "application/octet-stream";
		send(ex, 200, type, bytes);
	}

	/** A small plain picture, coloured by its name. */
	private static byte[] picture(String route) {
		try {
			BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			g.setColor(new Color(0x3070B0 ^ (route.hashCode() & 0x7F7F7F)));
			g.fillRect(0, 0, 64, 64);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, route.endsWith(".png") ? "png" : "jpg", out);
			return out.toByteArray();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		if (bytes.length > 0) {
			ex.getResponseBody().write(bytes);
		}
	}

	/* ============================ routes ============================ */

	private void on(String path, Function<Req, JsonObject> h) {
		routes.put(path, h);
	}

	private void routes() {
		// gateway and session
		on("getsvr.do", r -> rows(store.table("servers")));
		on("getapp.do", r -> data(store.table("app").get(0).deepCopy()));
		on("login.do", this::login);
		on("logout.do", r -> {
			sessions.remove(r.p("sid"));
			return ok("");
		});
		on("login_info.do", this::loginInfo);
		on("corp_info.do", r -> data(store.table("corp").get(0).deepCopy()));
		on("login_sethwpushtoken.do", this::updateUser);
		on("login_sethwpushstatus.do", this::updateUser);
		on("zmai_staff_map.do", this::updateUser);

		// areas, units and people to pick
		on("area_info.do", this::areaInfo);
		on("area_province.do", r -> list(r, new Spec("areas").where((q, row) -> str(row, "pid").isEmpty()).after("id", "id", false)));
		on("area_city.do", r -> list(r, new Spec("areas").eq("id", "pid").after("", "id", false)));
		on("area_area.do", r -> list(r, new Spec("areas").eq("id", "pid").after("", "id", false)));
		on("unit_info.do", r -> list(r, new Spec("units").eq("ctype", "ctype").addr("ara_addr").after("id", "id", false)));
		on("unit_info_add.do", r -> add(r, "units", "id", 100001));
		on("busi_info.do", r -> list(r, new Spec("busi").addr("ara_addr").after("", "id", false)));
		on("zdev_cast.do", r -> list(r, new Spec("casts").after("createdate", "createdate", true)));

		// devices
		on("device_detail.do", r -> list(r, new Spec("devices").eq("onoff", "onoff").addr("searchaddr").after("id", "id", false)));
		on("device_detail_single.do", r -> {
			JsonObject d = device(r.p("id"));
			return d == null ? rst(NO_DATA) : data(d.deepCopy());
		});
		on("device_detail_log.do", r -> list(r, new Spec("device_logs").addr("searchaddr")
				.after("off_time", "off_time", true).after("sn", "sn", true)));
		// marking a device's position on the map: the device counts as marked (sign 1) from then on
		on("device_detail_marke.do", r -> {
			JsonObject d = store.find("devices", "id", r.p("id"));
			if (d != null) {
				d.addProperty("sign", "1");
			}
			return updateDevice(r, "id");
		});
		for (String p : new String[] { "device_detail_setmode.do", "device_detail_edit.do",
				"device_detail_setstatus.do", "device_detail_setsys.do", "device_detail_setsyssuccess.do",
				"device_detail_emergency_set.do", "device_detail_emergency_setsuccess.do", "device_detail_setcall.do",
				"device_detail_setcallsuccess.do", "device_detail_setvoice.do", "device_detail_setvoicesuccess.do",
				"device_detail_setcallenable.do", "device_detail_setcallenablesuccess.do" }) {
			on(p, r -> updateDevice(r, "id"));
		}
		// "unqoid" names the device, "id" may carry its new id
		on("device_detail_editid.do", r -> updateDevice(r, "unqoid"));
		on("device_detail_editnew.do", r -> updateDevice(r, "unqoid"));
		on("device_detail_add.do", this::deviceAdd);
		on("device_detail_addnew.do", this::deviceAdd);
		// whether the device's panel has video enabled
		on("alert_real_istrapped.do", r -> {
			JsonObject d = device(r.p("id"));
			return d != null && "1".equals(str(d, "video_enable")) ? ok("") : rst(NO_DATA);
		});
		on("ad_monit.do", this::adMonit);
		on("zlog_info_add.do", r -> add(r, "zlogs", "id", 1));

		// alerts
		on("alert_real.do", r -> list(r, alerts().where((q, row) -> "0".equals(str(row, "status")))));
		on("alert_info.do", r -> list(r, alerts()));
		on("alert_info_sg_single.do", this::alertSg);
		on("alert_info_sg_edit.do", this::alertSgEdit);
		on("alert_info_sg_sync.do", this::alertSgEdit);
		on("alert_dictionary_single.do", r -> {
			JsonObject d = store.find("alert_dict", "alerttype", r.p("alerttype"));
			return d == null ? rst(NO_DATA) : data(d.deepCopy());
		});
		on("record_snap_single.do", r -> list(r, new Spec("snaps").eq("raldatec_id", "raldatec_id").eq("unseq", "unseq")
				.eq("ctype", "ctype").after("", "ctime", true)));

		// maintenance and annual inspection
		on("mai_notice.do", r -> list(r, new Spec("devices").view(row -> due(row, maiDays(row))).where(StubServer::dueStatus)
				.addr("searchaddr").after("daycnt", "daycnt", false).after("id", "id", false)));
		on("ann_notice.do", r -> list(r, new Spec("devices").view(row -> due(row, annDays(row))).where(StubServer::dueStatus)
				.addr("searchaddr").after("daycnt", "daycnt", false).after("id", "id", false)));
		on("ann_notice_submit.do", this::annSubmit);
		on("mai_over.do", r -> list(r, new Spec("mai_over").addr("searchaddr")
				.after("mai_curtime", "mai_curtime", true).after("id", "id", true)));
		on("mai_record.do", r -> list(r, new Spec("mai_records").eq("status", "status").addr("searchaddr")
				.after("mai_time", "mai_time", true).after("sn", "sn", true)));
		on("mai_record_sign.do", this::maiSign);
		on("mai_record_upload.do", this::maiUpload);
		on("mai_record_uploadnew.do", this::maiUpload);
		on("mai_record_item.do", this::maiRecordItems);
		on("mai_new_bind.do", r -> list(r, new Spec("mai_items").eq("lift_id", "lift_id").eq("type_id", "type_id")
				.after("", "id", false)));
		on("mai_record_check.do", this::maiCheck);
		on("code_scene_for_mai.do", this::codeScene);
		on("zmai_calendar.do", r -> list(r, new Spec("mai_calendar").addr("searchaddr")
				.after("MonthMaiDate", "monthMaiDate", true).after("DeviceId", "deviceId", true)));
		on("zmai_repair.do", r -> list(r, new Spec("repairs").view(this::withPics).eq("RepairStatus", "repairStatus").addr("searchaddr")
				.after("AddTime", "addTime", true).after("DeviceId", "deviceId", true)));
		on("zmai_repair_single.do", this::repairSingle);
		on("zmai_repair_upload.do", this::repairUpload);
		on("zmai_repair_repsta.do", this::repairState);
	}

	/** Fills the names that seeded rows take from the device, unit, area and user rows they name. */
	private void enrich() {
		for (JsonObject d : store.table("devices")) {
			names(d);
		}
		for (String t : new String[] { "alerts", "mai_records", "mai_over", "device_logs" }) {
			for (JsonObject row : store.table(t)) {
				fromDevice(row, device(str(row, "raldatec_id")));
			}
		}
		for (JsonObject log : store.table("device_logs")) {
			JsonObject d = device(str(log, "raldatec_id"));
			if (d != null) {
				log.addProperty("device_id", str(d, "id"));
				log.addProperty("device_cname", str(d, "cname"));
			}
		}
		for (JsonObject rec : store.table("mai_records")) {
			rec.addProperty("mai_oper_name", userName(str(rec, "mai_oper")));
		}
		for (String t : new String[] { "repairs", "mai_calendar" }) {
			for (JsonObject row : store.table(t)) {
				JsonObject d = device(str(row, "deviceId"));
				if (d != null) {
					row.addProperty("raldatecId", str(d, "raldatec_id"));
					row.addProperty("cname", str(d, "cname"));
					row.addProperty("ara_addr", str(d, "ara_addr"));
				}
			}
		}
	}

	/* ---------- replies ---------- */

	static JsonObject rst(int code) {
		JsonObject o = new JsonObject();
		o.addProperty("rst", code);
		return o;
	}

	static JsonObject ok(String other) {
		JsonObject o = rst(OK);
		o.addProperty("msg", "操作成功");
		o.addProperty("other", other);
		return o;
	}

	static JsonObject data(JsonObject data) {
		JsonObject o = rst(OK);
		o.add("data", data);
		return o;
	}

	static JsonObject rows(List<JsonObject> rows) {
		JsonObject o = rst(OK);
		o.addProperty("total", rows.size());
		JsonArray a = new JsonArray();
		for (JsonObject row : rows) {
			a.add(row.deepCopy());
		}
		o.add("rows", a);
		return o;
	}

	/* ---------- generic list: filter, sort, page after the last row the app has ---------- */

	/** What a list path filters on and pages by. */
	static final class Spec {
		final String table;
		final List<String[]> eq = new ArrayList<>(); // request field, row field
		final List<Object[]> after = new ArrayList<>(); // request field, row field, descending
		String addr;
		BiPredicate<Req, JsonObject> where;
		Function<JsonObject, JsonObject> view;

		Spec(String table) {
			this.table = table;
		}

		Spec eq(String req, String field) {
			eq.add(new String[] { req, field });
			return this;
		}

		/** The request field holding an area code that the row's ara_addr must fall in. */
		Spec addr(String req) {
			addr = req;
			return this;
		}

		/** Sort key; a non-empty request field names the last row the app already has. */
		Spec after(String req, String field, boolean desc) {
			after.add(new Object[] { req, field, desc });
			return this;
		}

		Spec where(BiPredicate<Req, JsonObject> p) {
			where = where == null ? p : where.and(p);
			return this;
		}

		Spec view(Function<JsonObject, JsonObject> v) {
			view = v;
			return this;
		}
	}

	private JsonObject list(Req r, Spec s) {
		List<JsonObject> rows = new ArrayList<>();
		String text = r.p("searchdesc").toLowerCase();
		for (JsonObject row : store.table(s.table)) {
			JsonObject v = s.view == null ? row : s.view.apply(row);
			boolean keep = (s.where == null || s.where.test(r, v)) && (text.isEmpty() || contains(v, text))
					&& (s.addr == null || inArea(str(v, "ara_addr"), r.p(s.addr)));
			for (String[] e : s.eq) {
				keep &= r.p(e[0]).isEmpty() || same(r.p(e[0]), str(v, e[1]));
			}
			if (keep) {
				rows.add(v);
			}
		}
		Comparator<JsonObject> order = (a, b) -> 0;
		for (Object[] k : s.after) {
			String f = (String) k[1];
			Comparator<JsonObject> c = (a, b) -> compare(str(a, f), str(b, f));
			order = order.thenComparing((boolean) k[2] ? c.reversed() : c);
		}
		rows.sort(order);
		int total = rows.size();
		boolean paged = false;
		JsonObject cursor = new JsonObject();
		for (Object[] k : s.after) {
			String req = (String) k[0];
			if (!req.isEmpty() && !r.p(req).isEmpty()) {
				paged = true;
			}
			cursor.addProperty((String) k[1], req.isEmpty() ? "" : r.p(req));
		}
		if (paged) {
			final Comparator<JsonObject> o = order;
			rows.removeIf(row -> o.compare(row, cursor) <= 0);
		}
		int max = rows.size();
		try {
			max = Math.min(max, Integer.parseInt(r.p("rows")));
		} catch (NumberFormatException e) {
			// no page size: the whole list
		}
		JsonObject reply = rows(rows.subList(0, max));
		reply.addProperty("total", total);
		return reply;
	}

	private static boolean contains(JsonObject row, String text) {
		for (Map.Entry<String, JsonElement> e : row.entrySet()) {
			if (e.getValue().isJsonPrimitive() && e.getValue().getAsString().toLowerCase().contains(text)) {
				return true;
			}
		}
		return false;
	}

	/** Area codes are zero-padded ("3201020000" is county 320102): the row lies in the asked area. */
	static boolean inArea(String rowAddr, String asked) {
		String a = asked.replaceAll("0+$", "");
		return a.isEmpty() || rowAddr.replaceAll("0+$", "").startsWith(a);
	}

	/** Equal as text, or as numbers ("0001" is type 1). */
	static boolean same(String a, String b) {
		if (a.equals(b)) {
			return true;
		}
		try {
			return Long.parseLong(a.trim()) == Long.parseLong(b.trim());
		} catch (NumberFormatException e) {
			return false;
		}
	}

	static int compare(String a, String b) {
		try {
			return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
		} catch (NumberFormatException e) {
			return a.compareTo(b);
		}
	}

	private static Spec alerts() {
		return new Spec("alerts")
				// the tab code: empty, all zeros or 9999 (the "all" tab) is every tab
				.where((q, row) -> q.p("sg_code").replace("0", "").isEmpty() || q.p("sg_code").equals("9999")
						|| same(q.p("sg_code"), str(row, "sg_code")))
				.eq("istrapped", "istrapped").addr("searchaddr").after("btime", "btime", true).after("sn", "sn", true);
	}

	/* ---------- generic writes ---------- */

	/** Copies the request's fields (but the session id) onto a row. */
	private static void copy(Req r, JsonObject row, String... skip) {
		List<String> no = Arrays.asList(skip);
		for (Map.Entry<String, String> e : r.p.entrySet()) {
			if (!e.getKey().equals("sid") && !no.contains(e.getKey())) {
				row.addProperty(e.getKey(), e.getValue());
			}
		}
	}

	private JsonObject add(Req r, String table, String idField, long firstId) {
		JsonObject row = new JsonObject();
		copy(r, row);
		String id = store.nextId(table, idField, firstId);
		row.addProperty(idField, id);
		row.addProperty("oper", r.uid);
		row.addProperty("ctime", StubStore.now());
		store.insert(table, row);
		return ok(id);
	}

	private JsonObject updateUser(Req r) {
		copy(r, user(r.uid));
		return ok("");
	}

	private JsonObject updateDevice(Req r, String key) {
		JsonObject d = store.find("devices", "id", r.p(key));
		if (d == null) {
			return rst(NO_DATA);
		}
		copy(r, d, key.equals("id") ? "id" : key);
		names(d);
		return ok(str(d, "id"));
	}

	/* ---------- lookups ---------- */

	private JsonObject user(String id) {
		return store.find("users", "id", id);
	}

	private String userName(String id) {
		JsonObject u = user(id);
		return u == null ? id : str(u, "cname");
	}

	/** A device by its id or its raldatec_id. */
	private JsonObject device(String id) {
		if (id.isEmpty()) {
			return null;
		}
		JsonObject d = store.find("devices", "id", id);
		return d != null ? d : store.find("devices", "raldatec_id", id);
	}

	/** Fills a device's names from the codes it holds: area, units, dispatcher, operators. */
	private void names(JsonObject d) {
		JsonObject a = store.find("areas", "id", str(d, "ara_addr"));
		if (a != null) {
			d.addProperty("ara_addr_name", areaName(a));
		}
		for (String corp : new String[] { "man_corp", "use_corp", "pro_corp", "mai_corp", "sup_corp", "ppt_corp" }) {
			JsonObject u = store.find("units", "id", str(d, corp));
			if (u != null) {
				d.addProperty(corp + "_name", str(u, "brief"));
				d.addProperty(corp + "_pri_phone", str(u, "private_phone"));
			}
		}
		JsonObject c = store.find("casts", "id", str(d, "dt_cast_man"));
		if (c != null) {
			d.addProperty("dt_cast_man_name", str(c, "cname"));
		}
		for (String oper : new String[] { "mai_curoper", "ann_curoper" }) {
			if (!str(d, oper).isEmpty()) {
				d.addProperty(oper + "_name", userName(str(d, oper)));
			}
		}
	}

	/** "Province-City-County" from an area row and its parents. */
	private String areaName(JsonObject a) {
		JsonObject parent = store.find("areas", "id", str(a, "pid"));
		return parent == null ? str(a, "cname") : areaName(parent) + "-" + str(a, "cname");
	}

	/** Copies the device fields a row about the device shows, where the row lacks them. */
	private static void fromDevice(JsonObject row, JsonObject d) {
		if (d == null) {
			return;
		}
		for (String f : DEVICE_FIELDS) {
			if (str(row, f).isEmpty()) {
				row.addProperty(f, str(d, f));
			}
		}
	}

	/* ---------- session ---------- */

	private JsonObject login(Req r) {
		String id = r.any("uid", "userName", "username", "user");
		String pwd = r.any("pwd", "password");
		JsonObject u = user(id);
		if (u == null) {
			return rst(NOT_EXIST);
		}
		String plain = str(u, "pwd");
		if (!pwd.equals(plain) && !pwd.equalsIgnoreCase(StubTcpServer.md5Hex(plain))) {
			return rst(PWD_ERROR);
		}
		String sid = UUID.randomUUID().toString().replace("-", "");
		sessions.put(sid, id);
		JsonObject o = rst(OK);
		o.addProperty("uid", id);
		o.addProperty("unick", str(u, "cname"));
		o.addProperty("ctime", StubStore.now());
		o.addProperty("sid", sid);
		return o;
	}

	/** The user's profile plus the counts the menu shows: open alerts, maintenance and inspections due. */
	private JsonObject loginInfo(Req r) {
		JsonObject u = user(r.uid).deepCopy();
		u.remove("pwd");
		int alerts = 0, mai = 0, ann = 0;
		for (JsonObject a : store.table("alerts")) {
			alerts += "0".equals(str(a, "status")) ? 1 : 0;
		}
		for (JsonObject d : store.table("devices")) {
			mai += maiDays(d) <= 3 ? 1 : 0;
			ann += annDays(d) <= 3 ? 1 : 0;
		}
		u.addProperty("alertcnt", String.valueOf(alerts));
		u.addProperty("maitaskcnt", String.valueOf(mai));
		u.addProperty("anntaskcnt", String.valueOf(ann));
		return data(u);
	}

	/** Cities (4-digit ids) and counties (6-digit ids) for the area filter of the lists. */
	private JsonObject areaInfo(Req r) {
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject a : store.table("areas")) {
			String id = str(a, "id").replaceAll("0+$", "");
			int len = id.length() <= 4 ? 4 : 6;
			if (id.length() > 2) {
				JsonObject row = a.deepCopy();
				row.addProperty("id", (id + "000000").substring(0, len));
				rows.add(row);
			}
		}
		return rows(rows);
	}

	/* ---------- devices ---------- */

	/**
	 * Activation: the fields come in the query string, photos as multipart parts. An existing
	 * device with that id is updated; otherwise a new one is made, from copy_id's device when given.
	 */
	private JsonObject deviceAdd(Req r) {
		String id = r.p("id");
		if (id.isEmpty()) {
			return rst(FAILED);
		}
		JsonObject d = store.find("devices", "id", id);
		if (d == null) {
			JsonObject from = store.find("devices", "id", r.p("copy_id"));
			d = from == null ? new JsonObject() : from.deepCopy();
			d.addProperty("onoff", "0");
			d = store.insert("devices", d);
		}
		copy(r, d, "copy_id");
		JsonArray pics = d.has("pics") ? d.getAsJsonArray("pics") : new JsonArray();
		for (String[] up : r.uploads) {
			pics.add(up[2]);
		}
		d.add("pics", pics);
		names(d);
		return ok(id);
	}

	private JsonObject adMonit(Req r) {
		JsonObject d = device(r.any("device_id", "id"));
		if (d == null) {
			return rst(NO_DATA);
		}
		JsonArray video = new JsonArray(), image = new JsonArray();
		for (JsonObject m : store.table("ad_materials")) {
			if (same(str(m, "device_id"), str(d, "id"))) {
				JsonObject c = m.deepCopy();
				c.remove("device_id");
				(same(str(m, "materialType"), "0") ? video : image).add(c); // 0 video, 1 image, as the list shows them
			}
		}
		JsonObject data = new JsonObject();
		data.add("videoMaterials", video);
		data.addProperty("videoVer", str(d, "ad_video_ver"));
		data.add("imageMaterials", image);
		data.addProperty("imageVer", str(d, "ad_image_ver"));
		return data(data);
	}

	/* ---------- alerts ---------- */

	/** The handling record of an alert, made when first asked for. */
	private JsonObject sg(JsonObject alert) {
		JsonObject sg = store.find("alert_sg", "sn", str(alert, "sn"));
		if (sg == null) {
			sg = new JsonObject();
			sg.addProperty("sn", str(alert, "sn"));
			sg.addProperty("sg_id", str(alert, "sg_id").isEmpty() ? "SG" + str(alert, "sn") : str(alert, "sg_id"));
			sg.addProperty("ctime", StubStore.now());
			sg.addProperty("sg_code", str(alert, "sg_code"));
			sg.addProperty("sg_istrapped", str(alert, "istrapped"));
			sg = store.insert("alert_sg", sg);
			alert.addProperty("sg_id", str(sg, "sg_id"));
		}
		return sg;
	}

	/** The alert (its fields under "alert…" names) together with its handling record. */
	private JsonObject alertSg(Req r) {
		JsonObject a = store.find("alerts", "sn", r.p("sn"));
		if (a == null && r.p("sn").isEmpty() && !r.p("sg_id").isEmpty()) {
			a = store.find("alerts", "sg_id", r.p("sg_id")); // a push names the alert by its handling id only
		}
		if (a == null) {
			return rst(NO_DATA);
		}
		JsonObject d = new JsonObject();
		for (String f : new String[] { "sn", "id", "floor", "cmdtype", "alerttype", "alertname", "runsta", "runfloor" }) {
			d.addProperty(f, str(a, f));
		}
		for (String[] f : new String[][] { { "alertbtime", "btime" }, { "alertrtime", "rtime" }, { "alertistrapped", "istrapped" },
				{ "alertmemo", "memo" }, { "alertunseq", "unseq" }, { "alertstatus", "status" } }) {
			d.addProperty(f[0], str(a, f[1]));
		}
		for (Map.Entry<String, JsonElement> e : sg(a).entrySet()) {
			if (!e.getKey().equals("sn")) {
				d.add(e.getKey(), e.getValue().deepCopy());
			}
		}
		return data(d);
	}

	/**
	 * alertsta 1 to 3 closes the alert at once (fault, test, other); 4 records the incident
	 * stages sent, and stage 10 closes it. A closing reply says "故障解除成功", which the list
	 * screen looks for to drop the row.
	 */
	private JsonObject alertSgEdit(Req r) {
		JsonObject a = store.find("alerts", "sn", r.p("sn"));
		if (a == null) {
			return rst(NO_DATA);
		}
		JsonObject sg = sg(a);
		copy(r, sg, "sn", "id", "alertsta");
		for (int i = 1; i <= 10; i++) {
			if (!str(sg, "pro" + i + "_opers").isEmpty()) {
				sg.addProperty("pro" + i + "_opers_name", userName(str(sg, "pro" + i + "_opers")));
			}
		}
		String sta = r.p("alertsta");
		boolean closed;
		if (sta.matches("[123]")) {
			a.addProperty("status", sta);
			sg.addProperty("status", "10");
			closed = true;
		} else {
			String stage = !str(sg, "pro10_etime").isEmpty() ? "10"
					: !str(sg, "pro2_etime").isEmpty() ? "2" : !str(sg, "pro1_etime").isEmpty() ? "1" : "0";
			sg.addProperty("status", stage);
			closed = stage.equals("10");
			if (closed) {
				a.addProperty("status", "4");
			}
		}
		a.addProperty("sg_status", str(sg, "status"));
		a.addProperty("sg_code", str(sg, "sg_code"));
		a.addProperty("operator", r.uid);
		a.addProperty("operator_name", userName(r.uid));
		if (closed) {
			a.addProperty("etime", StubStore.now());
		}
		JsonObject o = ok(str(sg, "sg_id"));
		o.addProperty("msg", closed ? "故障解除成功" : "提交成功");
		return o;
	}

	/* ---------- maintenance and inspection ---------- */

	/** Days until the next maintenance (last date + period in days); overdue is negative. */
	static long maiDays(JsonObject d) {
		try {
			LocalDate last = LocalDate.parse(str(d, "mai_curdate").substring(0, 10));
			return ChronoUnit.DAYS.between(LocalDate.now(), last.plusDays(Long.parseLong(str(d, "mai_period"))));
		} catch (RuntimeException e) {
			return -1; // never maintained
		}
	}

	/** Days until the next annual inspection (ann_curdate holds its date). */
	static long annDays(JsonObject d) {
		try {
			return ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(str(d, "ann_curdate").substring(0, 10)));
		} catch (RuntimeException e) {
			return -1;
		}
	}

	private static JsonObject due(JsonObject device, long days) {
		JsonObject v = device.deepCopy();
		v.addProperty("daycnt", String.valueOf(days));
		return v;
	}

	/** status "0": overdue, "1": due within 3 days, otherwise every row. */
	private static boolean dueStatus(Req q, JsonObject v) {
		long days = Long.parseLong(str(v, "daycnt"));
		switch (q.p("status")) {
		case "0":
			return days < 0;
		case "1":
			return days >= 0 && days <= 3;
		default:
			return true;
		}
	}

	/** The inspection done on ann_curdate: the next one is ann_period years later, sent back in "other". */
	private JsonObject annSubmit(Req r) {
		JsonObject d = store.find("devices", "id", r.p("id"));
		if (d == null) {
			return rst(NO_DATA);
		}
		LocalDate done;
		try {
			done = LocalDate.parse(r.p("ann_curdate").substring(0, 10));
		} catch (RuntimeException e) {
			return rst(FAILED);
		}
		long years = 1;
		try {
			years = Long.parseLong(str(d, "ann_period"));
		} catch (NumberFormatException e) {
			// one year
		}
		String next = done.plusYears(years) + " 00:00:00";
		d.addProperty("ann_curdate", next);
		d.addProperty("ann_curoper", r.any("ann_curoper").isEmpty() ? r.uid : r.p("ann_curoper"));
		names(d);
		return ok(next);
	}

	/** A new maintenance record for the device, in progress (status 9, no end time). */
	private JsonObject newRecord(Req r, String sn, JsonObject device) {
		JsonObject rec = new JsonObject();
		rec.addProperty("sn", sn.isEmpty() ? "M" + System.currentTimeMillis() : sn);
		rec.addProperty("id", device == null ? r.p("id") : str(device, "id"));
		rec.addProperty("raldatec_id", device == null ? r.p("raldatec_id") : str(device, "raldatec_id"));
		rec.addProperty("mai_oper", r.any("mai_oper").isEmpty() ? r.uid : r.p("mai_oper"));
		rec.addProperty("mai_oper_name", userName(str(rec, "mai_oper")));
		rec.addProperty("mai_time", StubStore.now() + ".0"); // with the fraction, as the record list expects
		fromDevice(rec, device);
		return store.insert("mai_records", rec);
	}

	/** Sign-in on site: starts the record (the app sends the same sn again on a repeated tap). */
	private JsonObject maiSign(Req r) {
		JsonObject d = device(r.any("raldatec_id", "id"));
		if (d == null) {
			return rst(NO_DATA);
		}
		if (store.find("mai_records", "sn", r.p("sn")) == null) {
			newRecord(r, r.p("sn"), d);
		}
		return ok(r.p("sn"));
	}

	/**
	 * The finished maintenance: fills the record (made here when there was no sign-in), attaches
	 * the uploaded pictures, and moves the device's last maintenance date, so the notice list
	 * changes.
	 */
	private JsonObject maiUpload(Req r) {
		JsonObject rec = r.p("sn").isEmpty() ? null : store.find("mai_records", "sn", r.p("sn"));
		JsonObject d = device(rec != null ? str(rec, "id") : r.any("id", "device_id", "raldatec_id"));
		if (rec == null && d != null) {
			rec = running(d); // the app names no sn: the maintenance the scene reported is the one submitted
		}
		if (rec == null) {
			if (d == null) {
				return rst(NO_DATA);
			}
			rec = newRecord(r, r.p("sn"), d);
		}
		copy(r, rec, "sn", "id", "raldatec_id");
		if (str(rec, "mai_etime").isEmpty()) {
			rec.addProperty("mai_etime", StubStore.now() + ".0");
		}
		JsonArray pics = rec.has("piclist") ? rec.getAsJsonArray("piclist") : new JsonArray();
		for (String[] up : r.uploads) {
			JsonObject pic = new JsonObject();
			pic.addProperty("sn", str(rec, "sn"));
			pic.addProperty("route", up[2]);
			pics.add(pic);
		}
		rec.add("piclist", pics);
		if (pics.size() > 0) {
			rec.addProperty("mai_type", "1");
		}
		rec.addProperty("status", "9");
		if (d != null) {
			d.addProperty("mai_curdate", str(rec, "mai_etime"));
			d.addProperty("mai_curoper", str(rec, "mai_oper"));
			names(d);
		}
		return ok(str(rec, "sn"));
	}

	/** The check items of the record's lift type and content group, ticked when the record holds them. */
	private JsonObject maiRecordItems(Req r) {
		JsonObject rec = store.find("mai_records", "sn", r.p("sn"));
		if (rec == null) {
			return rst(NO_DATA);
		}
		List<String> done = Arrays.asList(str(rec, "mai_item").split(","));
		List<JsonObject> rows = new ArrayList<>();
		for (JsonObject item : store.table("mai_items")) {
			if (same(str(item, "lift_id"), str(rec, "dt_ctype")) && same(str(item, "type_id"), str(rec, "mai_content"))) {
				JsonObject row = new JsonObject();
				row.addProperty("sn", str(rec, "sn"));
				row.addProperty("bind_id", str(item, "id"));
				row.addProperty("bind_ok", done.contains(str(item, "id")) ? "1" : "0");
				row.addProperty("lift_id", str(item, "lift_id"));
				row.addProperty("type_id", str(item, "type_id"));
				row.addProperty("item_id", str(item, "id"));
				row.addProperty("item_name", str(item, "item_name"));
				row.addProperty("item_standard", str(item, "item_standard"));
				rows.add(row);
			}
		}
		return rows(rows);
	}

	private JsonObject maiCheck(Req r) {
		JsonObject rec = store.find("mai_records", "sn", r.p("sn"));
		if (rec == null) {
			return rst(NO_DATA);
		}
		rec.addProperty("status", r.p("status"));
		rec.addProperty("chk_memo", r.p("chk_memo"));
		rec.addProperty("chk_oper", r.uid);
		rec.addProperty("chk_time", StubStore.now());
		return ok(r.p("sn"));
	}

	/** The device's maintenance that is running (signed in, not finished), or null. */
	private JsonObject running(JsonObject d) {
		for (JsonObject rec : store.table("mai_records")) {
			if (str(rec, "id").equals(str(d, "id")) && "9".equals(str(rec, "status")) && str(rec, "mai_etime").isEmpty()) {
				return rec;
			}
		}
		return null;
	}

	/** Whether a maintenance is running on the device (signed in, not finished). */
	private JsonObject codeScene(Req r) {
		JsonObject d = device(r.any("id", "raldatec_id", "devId", "devRaldatecId"));
		if (d == null) {
			return rst(NO_DATA);
		}
		JsonObject running = running(d);
		JsonObject o = rst(OK);
		o.addProperty("maiFlag", running == null ? 0 : 1);
		o.addProperty("maiTime", running == null ? "" : str(running, "mai_time"));
		o.addProperty("maiSn", running == null ? "" : str(running, "sn"));
		o.addProperty("devRaldatecId", str(d, "raldatec_id"));
		o.addProperty("devId", str(d, "id"));
		o.addProperty("devName", str(d, "cname"));
		o.addProperty("devUseCorp", str(d, "use_corp_name"));
		o.addProperty("devCtype", str(d, "dt_ctype"));
		return o;
	}

	/* ---------- repairs ---------- */

	/** A repair row of the list: the repair with its pictures under "pics", as the list shows them. */
	private JsonObject withPics(JsonObject rep) {
		JsonObject v = rep.deepCopy();
		JsonArray pics = new JsonArray();
		for (JsonObject pic : store.table("repair_pics")) {
			if (str(pic, "SN").equals(str(rep, "SN"))) {
				pics.add(pic.deepCopy());
			}
		}
		v.add("pics", pics);
		return v;
	}

	/** A repair with its pictures: the repair in "data", the pictures in "rows". */
	private JsonObject repairSingle(Req r) {
		JsonObject rep = store.find("repairs", "SN", r.p("SN"));
		if (rep == null) {
			return rst(NO_DATA);
		}
		List<JsonObject> pics = new ArrayList<>();
		for (JsonObject pic : store.table("repair_pics")) {
			if (str(pic, "SN").equals(r.p("SN"))) {
				pics.add(pic);
			}
		}
		JsonObject o = rows(pics);
		o.add("data", rep.deepCopy());
		return o;
	}

	private JsonObject repairUpload(Req r) {
		JsonObject d = device(r.any("deviceId", "raldatecId", "id", "device_id", "raldatec_id"));
		JsonObject rep = new JsonObject();
		copy(r, rep);
		String sn = r.p("SN").isEmpty() ? "R" + System.currentTimeMillis() : r.p("SN");
		rep.addProperty("SN", sn);
		rep.addProperty("addOper", r.uid);
		rep.addProperty("addTime", StubStore.now());
		if (d != null) {
			rep.addProperty("deviceId", str(d, "id"));
			rep.addProperty("raldatecId", str(d, "raldatec_id"));
			rep.addProperty("cname", str(d, "cname"));
			rep.addProperty("ara_addr", str(d, "ara_addr"));
		}
		store.insert("repairs", rep);
		for (String[] up : r.uploads) {
			JsonObject pic = new JsonObject();
			pic.addProperty("SN", sn);
			pic.addProperty("route", up[2]);
			store.table("repair_pics").add(pic);
		}
		return ok(sn);
	}

	private JsonObject repairState(Req r) {
		JsonObject rep = store.find("repairs", "SN", r.p("SN"));
		if (rep == null) {
			return rst(NO_DATA);
		}
		rep.addProperty("repairStatus", r.p("RepairStatus"));
		rep.addProperty("repairMemo", r.p("RepairMemo"));
		rep.addProperty("repairTime", StubStore.now());
		return ok(r.p("SN"));
	}
}

// Stands in for the kiosk server the app talks to (store, account, article and content API): a small
// HTTP server on 127.0.0.1 that serves the sample store in stubs/kiosk/data and keeps its state in memory.
package kiosk;

import com.ee.jaldatix.core.constants.CoreConstant;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Loads store.json once from the data folder, then answers HTTP requests on a free loopback port,
 * one at a time, by routing each path to a handler that reads or changes that parsed JSON and the
 * in-memory maps beside it, so new accounts, password changes, sessions, subscriptions, read
 * articles and favourites last only as long as the process. Query-string and body parameters are
 * merged, with the body winning on a shared key. A null reply gives 404 and any RuntimeException
 * while routing gives 400, both with an empty body. Text and JSON replies have each {BASE}
 * replaced by the server's own base URL.
 */
public class KioskServer {

	private static final String COOKIE = "KioskSession";

	private final HttpServer server;
	private final File dataDir;
	private final String base;
	private final JsonObject store;
	private final Map<String, JsonObject> sessions = new HashMap<>();
	private final Map<String, JsonArray> deviceSubscriptions = new HashMap<>();
	private final Map<String, Set<Long>> readArticles = new HashMap<>();
	private final Map<String, Set<Long>> favorites = new HashMap<>();
	private final List<Map<String, String>> registrations = new ArrayList<>();
	private final List<Map<String, String>> downloads = new ArrayList<>();

	private KioskServer(File dataDir) throws IOException {
		this.dataDir = dataDir;
		try (Reader in = Files.newBufferedReader(new File(dataDir, "store.json").toPath())) {
			store = JsonParser.parseReader(in).getAsJsonObject();
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		server.createContext("/", this::handle);
		server.start();
	}

	public static KioskServer start() throws IOException {
		return new KioskServer(new File(System.getProperty("kiosk.data", "stubs/kiosk/data")));
	}

	public String baseUrl() {
		return base;
	}

	/**
	 * Assigns CoreConstant's five base URLs; must run before CoreApiConstants loads, as its URL
	 * templates are fixed then.
	 */
	public void pointApp() {
		CoreConstant.API_BASE_KIOSK = base;
		CoreConstant.API_BASE_MAGAZINE = base + "2.0/";
		CoreConstant.API_BASE_MAGAZINE_CONTENT = base + "content/";
		CoreConstant.BaseAuhenticationDomain = base + "Articles.ashx";
		CoreConstant.API_RSS_NEWS_URL = base + "2.0/Store/News.ashx?Store=";
	}

	public void stop() {
		server.stop(0);
	}

	/** The query parameters of every Register.ashx request, in order. */
	public synchronized List<Map<String, String>> registrations() {
		return new ArrayList<>(registrations);
	}

	/** The query parameters of every Download.aspx request, in order. */
	public synchronized List<Map<String, String>> downloads() {
		return new ArrayList<>(downloads);
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		Map<String, String> q = query(ex.getRequestURI().getRawQuery());
		q.putAll(query(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		String path = ex.getRequestURI().getPath();
		Object reply;
		try {
			reply = route(ex, path, q);
		} catch (RuntimeException e) {
			send(ex, 400, "text/plain", new byte[0]);
			return;
		}
		if (reply == null) {
			send(ex, 404, "text/plain", new byte[0]);
		} else if (reply instanceof File) {
			File file = (File) reply;
			String name = file.getName();
			String type = name.endsWith(".png") ? "image/png" : name.endsWith(".pdf") ? "application/pdf"
					: name.endsWith(".xml") ? "text/xml" : name.endsWith(".html") ? "text/html" : "text/plain";
			byte[] body = Files.readAllBytes(file.toPath());
			if (type.startsWith("text/")) {
				body = fill(new String(body, StandardCharsets.UTF_8));
			}
			send(ex, 200, type + (type.startsWith("text/") ? "; charset=utf-8" : ""), body);
		} else {
			boolean json = reply instanceof JsonElement;
			send(ex, 200, json ? "application/json; charset=utf-8" : "text/plain; charset=utf-8", fill(reply.toString()));
		}
	}

	private Object route(HttpExchange ex, String path, Map<String, String> q) {
		switch (path) {
			case "/Register.ashx":
				registrations.add(q);
				return "";
			case "/Download.aspx":
				downloads.add(q);
				return "";
			case "/2.0/Store/Generate.ashx":
				return magazinesOf(q.get("Store"));
			case "/Stores.ashx":
				return stores(q.get("Store"));
			case "/Articles.ashx":
				return call(ex, q);
			case "/Code.ashx":
				return memberCode(q);
			case "/2.0/Device/Subscription.ashx":
				JsonObject deviceSubs = new JsonObject();
				deviceSubs.addProperty("Device", q.get("Device"));
				deviceSubs.add("Subscriptions", deviceSubscriptions.getOrDefault(q.get("Device"), new JsonArray()));
				return deviceSubs;
			case "/FeedFilter.ashx":
				return feed(q);
			case "/Favorites.ashx":
				return favorites(q);
			case "/Search.ashx":
				return search(q);
			case "/2.0/Store/News.ashx":
				return new File(dataDir, "news.xml");
			default:
				File content = new File(dataDir, path.substring(1));
				boolean inside = content.toPath().normalize().startsWith(new File(dataDir, "content").toPath().normalize());
				return path.startsWith("/content/") && inside && content.isFile() ? content : null;
		}
	}

	private Object call(HttpExchange ex, Map<String, String> q) {
		JsonObject user = sessions.get(cookie(ex));
		String device = q.getOrDefault("device", "");
		JsonObject found;
		switch (q.getOrDefault("Call", "")) {
			case "price":
				found = byId(store.getAsJsonArray("Magazines"), q.get("ID"));
				return found == null ? null : found.get("Price").getAsString();
			case "login":
				found = byEmail(q.get("Email"));
				if (found == null || !found.get("Password").getAsString().equals(q.get("Pass"))) {
					return output("0");
				}
				String token = UUID.randomUUID().toString();
				sessions.put(token, found);
				ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + token + "; Path=/");
				return output("1");
			case "isloggedin":
				return output(user != null ? "1" : "0");
			case "getloggedin":
				JsonObject detail = new JsonObject();
				if (user != null) {
					detail.addProperty("Email", user.get("Email").getAsString());
					List<String> titles = new ArrayList<>();
					for (JsonElement id : user.getAsJsonArray("Subscriptions")) {
						titles.add(byId(store.getAsJsonArray("Subscriptions"), id.getAsString()).get("Title").getAsString());
					}
					if (!titles.isEmpty()) {
						JsonObject subscription = new JsonObject();
						subscription.addProperty("Title", String.join(";", titles));
						detail.add("Subscription", subscription);
					}
				}
				return detail;
			case "changePassword":
				found = byEmail(q.get("Email"));
				String newPass = q.getOrDefault("Newpass", "");
				if (found == null || !found.get("Password").getAsString().equals(q.get("Pass")) || newPass.isEmpty()) {
					return output("0");
				}
				found.addProperty("Password", newPass);
				return output("1");
			case "restorePassword":
				return output(byEmail(q.get("Email")) != null ? "1" : "0");
			case "register":
				String email = q.getOrDefault("Email", "");
				String pass = q.getOrDefault("Pass", "");
				if (email.isEmpty() || pass.isEmpty() || byEmail(email) != null) {
					return output("0");
				}
				JsonArray users = store.getAsJsonArray("Users");
				long id = 0;
				for (JsonElement u : users) {
					id = Math.max(id, u.getAsJsonObject().get("ID").getAsLong());
				}
				JsonObject added = new JsonObject();
				added.addProperty("ID", id + 1);
				added.addProperty("Email", email);
				added.addProperty("Password", pass);
				for (String key : new String[] { "firstname", "lastname", "postcode", "housenumber", "aanhef", "birthdate",
						"telephone", "extra" }) {
					added.addProperty(key, q.getOrDefault(key, ""));
				}
				added.add("Subscriptions", new JsonArray());
				users.add(added);
				return output("1");
			case "subscribe":
				found = byId(store.getAsJsonArray("Subscriptions"), q.get("subscribeid"));
				if (found == null) {
					found = byId(store.getAsJsonArray("Products"), q.get("subscribeid"));
				}
				if (found == null) {
					return output("0");
				}
				deviceSubscriptions.computeIfAbsent(device, d -> new JsonArray()).add(found);
				return output("1");
			case "subscriptions":
				return held(store.getAsJsonArray("Subscriptions"), device, user);
			case "products":
				return held(store.getAsJsonArray("Products"), device, user);
			case "faq":
				return store.get("Faq");
			case "contact":
				JsonObject contact = new JsonObject();
				contact.add("Contact", store.get("Contact"));
				return contact;
			case "get":
				JsonObject allowance = store.getAsJsonObject("ArticleAllowance");
				int month = allowance.get("Month").getAsInt();
				int read = readArticles.getOrDefault(device, new LinkedHashSet<>()).size();
				JsonObject time = new JsonObject();
				time.addProperty("read", read);
				time.addProperty("total", store.getAsJsonArray("Articles").size());
				time.addProperty("total_month", month);
				time.addProperty("available_month", Math.max(0, month - read));
				time.addProperty("total_permanent", allowance.get("Permanent").getAsInt());
				time.addProperty("available_permanent", allowance.get("Permanent").getAsInt());
				return time;
			case "read":
				found = byId(store.getAsJsonArray("Articles"), q.get("article"));
				if (found != null) {
					readArticles.computeIfAbsent(device, d -> new LinkedHashSet<>()).add(found.get("ID").getAsLong());
				}
				JsonObject marked = new JsonObject();
				marked.addProperty("ArticleID", Long.parseLong(q.get("article")));
				marked.addProperty("Output", found != null ? "1" : "0");
				return marked;
			default:
				return null;
		}
	}

	/** Copies of the items, each InUse when the device or the logged-in user holds it. */
	private JsonArray held(JsonArray items, String device, JsonObject user) {
		Set<String> ids = new LinkedHashSet<>();
		for (JsonElement e : deviceSubscriptions.getOrDefault(device, new JsonArray())) {
			ids.add(e.getAsJsonObject().get("ID").getAsString());
		}
		if (user != null) {
			for (JsonElement id : user.getAsJsonArray("Subscriptions")) {
				ids.add(id.getAsString());
			}
		}
		JsonArray list = new JsonArray();
		for (JsonElement e : items) {
			JsonObject item = e.getAsJsonObject().deepCopy();
			item.addProperty("InUse", ids.contains(item.get("ID").getAsString()));
			list.add(item);
		}
		return list;
	}

	private JsonArray magazinesOf(String storeKey) {
		JsonArray list = new JsonArray();
		for (JsonElement s : store.getAsJsonArray("Stores")) {
			if (s.getAsJsonObject().get("StoreKey").getAsString().equals(storeKey)) {
				for (JsonElement id : s.getAsJsonObject().getAsJsonArray("Magazines")) {
					list.add(byId(store.getAsJsonArray("Magazines"), id.getAsString()));
				}
			}
		}
		return list;
	}

	private JsonArray stores(String mainKey) {
		JsonArray list = new JsonArray();
		for (JsonElement e : store.getAsJsonArray("Stores")) {
			JsonObject s = e.getAsJsonObject();
			if (s.get("MainKey").getAsString().equals(mainKey)) {
				JsonObject dto = new JsonObject();
				dto.add("ID", s.get("ID"));
				dto.add("Title", s.get("Title"));
				dto.add("StoreKey", s.get("StoreKey"));
				dto.addProperty("StoreItems", String.valueOf(s.getAsJsonArray("Magazines").size()));
				list.add(dto);
			}
		}
		return list;
	}

	private String memberCode(Map<String, String> q) {
		for (JsonElement e : store.getAsJsonArray("MemberCodes")) {
			JsonObject code = e.getAsJsonObject();
			if (code.get("Code").getAsString().equals(q.get("Code"))) {
				JsonObject subscription = byId(store.getAsJsonArray("Subscriptions"), code.get("Subscription").getAsString());
				deviceSubscriptions.computeIfAbsent(q.getOrDefault("Device", ""), d -> new JsonArray()).add(subscription);
				return "1";
			}
		}
		return "0";
	}

	private JsonArray feed(Map<String, String> q) {
		List<JsonObject> list = new ArrayList<>();
		String filter = q.get("filterContent");
		String search = q.getOrDefault("search", "").toLowerCase();
		long gt = Long.parseLong(q.getOrDefault("gt", "0"));
		for (JsonElement e : store.getAsJsonArray("Articles")) {
			JsonObject a = e.getAsJsonObject();
			if (filter != null && "type".equals(q.get("filterKey"))
					&& !filter.equalsIgnoreCase(field(a, Integer.parseInt(q.get("filterValue"))))) {
				continue;
			}
			StringBuilder text = new StringBuilder(a.get("Title").getAsString());
			for (JsonElement c : a.getAsJsonArray("content")) {
				text.append('\n').append(c.getAsJsonObject().get("Content").getAsString());
			}
			if (a.get("ID").getAsLong() <= gt || !text.toString().toLowerCase().contains(search)) {
				continue;
			}
			list.add(a);
		}
		Comparator<JsonObject> byDate = Comparator.comparing(a -> date(field(a, 4)));
		Comparator<JsonObject> byTitle = Comparator.comparing(a -> a.get("Title").getAsString().toLowerCase());
		switch (q.getOrDefault("sort", "")) {
			case "90": list.sort(byDate.reversed()); break;
			case "09": list.sort(byDate); break;
			case "az": list.sort(byTitle); break;
			case "za": list.sort(byTitle.reversed()); break;
		}
		int perPage = Integer.parseInt(q.getOrDefault("perPage", String.valueOf(Math.max(1, list.size()))));
		int from = (Integer.parseInt(q.getOrDefault("page", "1")) - 1) * perPage;
		JsonArray page = new JsonArray();
		for (int i = Math.max(0, from); i < Math.min(list.size(), from + perPage); i++) {
			page.add(list.get(i));
		}
		return page;
	}

	private Object favorites(Map<String, String> q) {
		String userId = q.get("UserID");
		boolean known = byId(store.getAsJsonArray("Users"), userId) != null;
		Set<Long> editions = favorites.computeIfAbsent(userId, u -> new LinkedHashSet<>());
		if ("1".equals(q.get("Add"))) {
			boolean added = known && editions.add(Long.parseLong(q.get("EditionID")));
			return added ? "1" : "0";
		}
		JsonArray list = new JsonArray();
		for (Long edition : editions) {
			JsonObject favorite = new JsonObject();
			favorite.addProperty("EditionID", edition);
			favorite.addProperty("UserID", Long.parseLong(userId));
			list.add(favorite);
		}
		return list;
	}

	private JsonElement search(Map<String, String> q) {
		if (q.containsKey("itemByID")) {
			return byId(store.getAsJsonArray("Magazines"), q.get("itemByID"));
		}
		String key = q.get("Store");
		String term = q.getOrDefault("Term", "").toLowerCase();
		JsonArray list = new JsonArray();
		for (JsonElement e : store.getAsJsonArray("Stores")) {
			JsonObject s = e.getAsJsonObject();
			if (!s.get("StoreKey").getAsString().equals(key)
					&& !("1".equals(q.get("multi")) && s.get("MainKey").getAsString().equals(key))) {
				continue;
			}
			for (JsonElement id : s.getAsJsonArray("Magazines")) {
				JsonObject magazine = byId(store.getAsJsonArray("Magazines"), id.getAsString());
				if (magazine.get("Title").getAsString().toLowerCase().contains(term)) {
					JsonObject hit = new JsonObject();
					hit.add("EditionID", magazine.get("ID"));
					hit.addProperty("PageNumber", 1);
					hit.add("Title", magazine.get("Title"));
					hit.add("StoreName", s.get("Title"));
					list.add(hit);
				}
			}
		}
		return list;
	}

	private static JsonObject byId(JsonArray list, String id) {
		for (JsonElement e : list) {
			if (e.getAsJsonObject().get("ID").getAsString().equals(id)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private JsonObject byEmail(String email) {
		for (JsonElement e : store.getAsJsonArray("Users")) {
			if (e.getAsJsonObject().get("Email").getAsString().equalsIgnoreCase(email)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** The article's first content field of the given type, or "". */
	private static String field(JsonObject article, int type) {
		for (JsonElement c : article.getAsJsonArray("content")) {
			if (c.getAsJsonObject().get("isType").getAsInt() == type) {
				return c.getAsJsonObject().get("Content").getAsString();
			}
		}
		return "";
	}

	private static LocalDate date(String ddMMyyyy) {
		return ddMMyyyy.isEmpty() ? LocalDate.MIN : LocalDate.parse(ddMMyyyy, DateTimeFormatter.ofPattern("dd-MM-yyyy"));
	}

	private static JsonObject output(String value) {
		JsonObject login = new JsonObject();
		login.addProperty("Output", value);
		return login;
	}

	private static String cookie(HttpExchange ex) {
		for (String header : ex.getRequestHeaders().getOrDefault("Cookie", new ArrayList<>())) {
			for (String pair : header.split(";")) {
				String[] kv = pair.trim().split("=", 2);
				if (kv.length == 2 && kv[0].equals(COOKIE)) {
					return kv[1];
				}
			}
		}
		return "";
	}

	/** Values arrive unencoded, so "+" stays "+" and a stray "%" leaves the text as it came. */
	private static Map<String, String> query(String raw) {
		Map<String, String> q = new LinkedHashMap<>();
		if (raw == null || raw.isEmpty()) {
			return q;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			if (!key.isEmpty()) {
				q.put(decode(key), eq < 0 ? "" : decode(pair.substring(eq + 1)));
			}
		}
		return q;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	private byte[] fill(String text) {
		return text.replace("{BASE}", base).getBytes(StandardCharsets.UTF_8);
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}

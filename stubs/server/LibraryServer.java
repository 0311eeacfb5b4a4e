/*
 * Serves a local HTTP imitation of the app's remote services from a JSON data file. handle reads
 * query and form parameters, route picks an answer mostly by request path, and handle turns that
 * answer into the response. A byte array goes out as PNG, a String as HTML and anything else as
 * JSON; null gives 404, and a thrown exception gives 500 with its text as the body. Registration,
 * scan-borrow and report-loss change the loaded data object in place, and bookings are kept in
 * memory per appointment id, so all of this state lasts only as long as the server object.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.*;
import java.nio.file.Files;
import java.util.*;

import org.json.*;

/**
 * Stands in for the library's servers (app data, OPAC, ISBN search), which cannot be had here.
 * Answers proxy-style requests (any host) by path, from stubs/library-data.json (property library.data).
 */
public class LibraryServer implements HttpHandler {

	private static final String MAP = "title,address,latitude,longitude";

	private final HttpServer http;
	private final File dir;
	private final JSONObject data;
	private final Map<String, List<String>> bookings = new HashMap<>();

	private LibraryServer(int port) throws IOException {
		File file = new File(System.getProperty("library.data", "stubs/library-data.json")).getAbsoluteFile();
		dir = file.getParentFile();
		try {
			data = new JSONObject(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
		} catch (JSONException e) {
			throw new IOException(e);
		}
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this);
		http.start();
	}

	public static LibraryServer start(int port) throws IOException {
		return new LibraryServer(port);
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws IOException {
		System.out.println("LibraryServer port " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8090).getPort());
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		Object out;
		try {
			out = route(ex.getRequestURI().getPath(), "POST".equals(ex.getRequestMethod()), params(ex));
		} catch (Exception e) {
			out = e;
		}
		byte[] body = out instanceof byte[] ? (byte[]) out : (out == null ? "" : out.toString()).getBytes("UTF-8");
		ex.getResponseHeaders().set("Content-Type", out instanceof byte[] ? "image/png" : (out instanceof String ? "text/html" : "application/json") + "; charset=utf-8");
		ex.sendResponseHeaders(out == null ? 404 : out instanceof Exception ? 500 : 200, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	private Object route(String path, boolean post, Map<String, String> q) throws Exception {
		String id = q.get("id"), user = str(q, "username"), pw = str(q, "password"), s;
		JSONObject o;
		JSONArray a;
		StringBuilder b = new StringBuilder();
		switch (path) {
		case "/dg/notice/list":
			return page(arr("notices"), q, "notice", "textContent");
		case "/dg/notice/detail":
			return doc(node(arr("notices"), id), "notice");
		case "/dg/notice/page":
		case "/dg/article/page":
		case "/dg/appointment/page":
			if ((o = node(arr(path.split("/")[2] + "s"), id)) == null) return null;
			return html(o.getString("title"), "<p>" + o.optString("date") + o.optString("dateTime") + " " + o.optString("address") + "</p>"
					+ o.optString("textContent") + "<p>" + o.optString("intro") + "</p>");
		case "/dg/article/list":
			return page(filter("articles", "menuId", str(q, "menuId")), q, "article", "menuId");
		case "/dg/article/detail":
			return doc(node(arr("articles"), id), "article", "menuId");
		case "/dg/appointment/list":
			return page(arr("appointments"), q, "appointment", "totalCount");
		case "/dg/appointment/detail":
			o = doc(node(arr("appointments"), id), "appointment");
			return o == null ? null : o.put("currentCount", "" + booked(id).size());
		case "/dg/appointment/state":
			return book(id, user, false);
		case "/dg/appointment/submit":
			return book(id, str(q, "account"), true);
		case "/dg/reader/register":
			return register(q);
		case "/dg/guide/list":
			return page(arr("guide"), q, null, "children", "textContent");
		case "/dg/guide/sub":
		case "/dg/guide/detail":
			// detail of a leaf: the leaf itself; of a branch: as sub
			if ((o = node(arr("guide"), id)) == null) return null;
			a = o.optJSONArray("children");
			if (a == null) a = path.endsWith("detail") ? new JSONArray().put(o) : new JSONArray();
			JSONArray items = new JSONArray();
			boolean leaf = true;
			for (int i = 0; i < a.length(); i++) {
				leaf &= !a.getJSONObject(i).has("children");
				items.put(doc(a.getJSONObject(i), null, "children"));
			}
			return new JSONObject().put("leaf", leaf).put("items", items);
		case "/dg/location":
			if ((o = arr("locations").optJSONObject(num(q.get("page"), 0) - 1)) == null) return null;
			return html(o.getString("title"), "<p>地址：" + o.optString("address") + "</p>" + o.optString("html") + notify("CLIENT_MAP", copy(new JSONObject(), o, MAP), "查看地图"));
		case "/sms/opac/user/login.action":
		case "/sms/opac/user/borrowInfo.action":
			if ((o = reader(user, pw)) == null) return result(0, "用户名或密码错误");
			if (path.contains("login")) return copy(result(1, "登录成功"), o, "name,email,phone");
			if (o.has("borrowUrl")) return result(1, null).put("url", o.getString("borrowUrl")).put("title", "我的借阅");
			return result(2, null).put("pcInfo", copy(new JSONObject().put("borrowCount", o.optInt("borrowCount")), o, "username,name,email,phone"));
		case "/sms/opac/user/scanBorrow.action":
			if ((o = reader(user, null)) == null) return result(0, "读者不存在");
			if (!str(q, "code").matches(".*(BORROWMACHINE|GEDE):.*")) return result(0, "无法识别的条码");
			o.put("borrowCount", o.optInt("borrowCount") + 1);
			return result(1, "已添加到书架");
		case "/sms/opac/user/register.action":
			return form("读者注册", post ? register(q).getString("message") : null, "name:用户名,password:密码,passwordEnsure:确认密码,sex:性别（1男 0女）,personId:身份证号,phone:手机号,email:邮箱");
		case "/sms/pw/getPassword.jsp":
			s = (o = reader(user, null)) != null && o.optString("email").equals(q.get("email")) ? "密码已发送至 " + o.optString("email") : "用户名与邮箱不匹配";
			return form("找回密码", post ? s : null, "username:用户名,email:邮箱");
		case "/sms/opac/user/reportLoss.action":
			if ((o = post ? reader(user, pw) : null) != null) o.put("lost", true);
			return form("读者证挂失", !post ? null : o == null ? "用户名或密码错误" : "读者证 " + o.optString("username") + " 已挂失", "username:用户名,password:密码");
		case "/sms/opac/user/appointmentHistory.action":
			for (int i = 0; i < arr("appointments").length(); i++)
				if (booked((o = arr("appointments").getJSONObject(i)).getString("id")).contains(user)) b.append("<p>" + o.optString("title") + "</p>");
			if (user.length() == 0) return form("预约记录", null, "get:username:用户名");
			return html("预约记录", b.length() > 0 ? b.toString() : "<p>暂无预约记录</p>");
		case "/sms/opac/search/showiphoneSearch.action":
			for (int i = 0; (s = str(q, "q")).length() > 0 && i < arr("books").length(); i++)
				if ((o = arr("books").getJSONObject(i)).optString("title").contains(s)) b.append("<p>" + o.optString("title") + "</p>");
			o = arr("notices").getJSONObject(0);
			return html("馆藏查询", form(null, null, "get:q:书名/作者") + b
					+ notify("CLIENT_LOGIN", new JSONObject().put("callbackUrl", data.getString("opac") + "/sms/opac/user/appointmentHistory.action"), "我的预约")
					+ notify("CLIENT_BARCODE_SCANNER", new JSONObject(), "扫描条码") + notify("CLIENT_MAP", copy(new JSONObject(), arr("locations").getJSONObject(0), MAP), "馆区地图")
					+ notify("CLIENT_NEW_WEB_PAGE", new JSONObject().put("url", url("notice", o)).put("title", o.getString("title")), "最新公告"));
		case "/app/version":
			return data.getJSONObject("version");
		case "/portfolio":
			return html("学习档案", "<p>产品编号：" + str(q, "productId").replace("<", "&lt;") + "</p>");
		case "/channel/list":
			// the reader's own channels (ids), else every channel
			a = (o = reader(user, null)) == null ? null : o.optJSONArray("channels");
			JSONArray channels = new JSONArray();
			for (int i = 0; i < arr("channels").length(); i++)
				if (a == null || a.toString().contains("\"" + arr("channels").getJSONObject(i).getString("id") + "\"")) channels.put(arr("channels").get(i));
			return channels;
		case "/isbn/search":
			s = str(q, "isbn").replace("-", "");
			a = s.length() == 0 ? new JSONArray() : filter("books", "isbn", s);
			String none = data.getString("base") + "/isbn/notfound?isbn=" + URLEncoder.encode(s, "UTF-8");
			return new JSONObject().put("bookinfo", a).put("others", new JSONArray()).put("gcurl", a.length() == 0 ? none : "").put("errorurl", none);
		case "/isbn/notfound":
			return html("条码扫描结果", "<p>未找到ISBN为 " + str(q, "isbn").replace("<", "&lt;") + " 的图书</p>");
		}
		File image = new File(dir, path);
		if (path.startsWith("/images/") && path.endsWith(".png") && image.isFile()) return Files.readAllBytes(image.toPath());
		return null;
	}

	private JSONArray arr(String key) {
		return data.optJSONArray(key);
	}

	private JSONArray filter(String key, String field, String value) {
		JSONArray r = new JSONArray();
		for (int i = 0; i < arr(key).length(); i++)
			if (value.length() == 0 || value.equals(arr(key).optJSONObject(i).optString(field))) r.put(arr(key).opt(i));
		return r;
	}

	private JSONArray page(JSONArray a, Map<String, String> q, String kind, String... drop) throws Exception {
		int size = num(q.get("size"), 20), from = (num(q.get("page"), 1) - 1) * size;
		JSONArray r = new JSONArray();
		for (int i = Math.max(from, 0); i < a.length() && i < from + size; i++) r.put(doc(a.getJSONObject(i), kind, drop));
		return r;
	}

	private JSONObject doc(JSONObject o, String kind, String... drop) throws Exception {
		if (o == null) return null;
		JSONObject c = new JSONObject(o.toString());
		for (String k : drop) c.remove(k);
		if (kind != null) c.put("durl", url(kind, o));
		return c;
	}

	private String url(String kind, JSONObject o) throws Exception {
		return data.getString("base") + "/dg/" + kind + "/page?id=" + o.optString("id");
	}

	private static JSONObject node(JSONArray a, String id) {
		for (int i = 0; a != null && i < a.length(); i++) {
			JSONObject o = a.optJSONObject(i), f = o.optString("id").equals(id) ? o : node(o.optJSONArray("children"), id);
			if (f != null) return f;
		}
		return null;
	}

	private List<String> booked(String id) {
		if (!bookings.containsKey(id)) bookings.put(id, new ArrayList<>());
		return bookings.get(id);
	}

	private JSONObject book(String id, String who, boolean submit) throws Exception {
		JSONObject a = node(arr("appointments"), id);
		String why = a == null ? "活动不存在" : who.length() == 0 ? "请先登录" : booked(id).contains(who) ? "您已预约过该活动"
				: booked(id).size() >= a.optInt("totalCount") ? "活动名额已满" : null;
		if (!submit) return why == null ? result(0, "可以预约") : result(1, why);
		if (why != null) return result(0, why);
		booked(id).add(who);
		return result(1, "预约成功");
	}

	private JSONObject register(Map<String, String> q) throws Exception {
		String name = str(q, "name"), pw = str(q, "password");
		String why = name.length() == 0 || pw.length() == 0 ? "用户名和密码不能为空" : !pw.equals(q.get("passwordEnsure")) ? "两次密码不一致"
				: reader(name, null) != null ? "用户名已存在" : null;
		if (why != null) return result(0, why);
		JSONObject r = new JSONObject().put("username", name).put("name", name);
		for (String k : "password,sex,personId,phone,email".split(",")) r.put(k, str(q, k));
		data.getJSONArray("readers").put(r);
		return result(1, "注册成功");
	}

	/** The reader of that name, and of that password unless it is null. */
	private JSONObject reader(String name, String pw) {
		for (int i = 0; i < arr("readers").length(); i++) {
			JSONObject r = arr("readers").optJSONObject(i);
			if (r.optString("username").equals(name) && (pw == null || r.optString("password").equals(pw))) return r;
		}
		return null;
	}

	private static JSONObject result(int code, String message) throws Exception {
		return new JSONObject().put("code", code).put("message", message);
	}

	private static JSONObject copy(JSONObject to, JSONObject from, String keys) throws Exception {
		for (String k : keys.split(",")) to.put(k, from.opt(k));
		return to;
	}

	private static String html(String title, String body) {
		return "<html><meta charset=\"utf-8\"><title>" + title + "</title><h3>" + title + "</h3>" + body + "</html>";
	}

	private static String notify(String msg, JSONObject param, String text) {
		String p = param.toString().replace("\\/", "/").replace("&", "&amp;").replace("'", "&#39;");
		return "<p><a href=\"#\" onclick='window.androidClient.postNotification(\"" + msg + "\", JSON.stringify(" + p + "))'>" + text + "</a></p>";
	}

	/** A page with msg, or (msg null) with a form to its own url; fields: [get:]name:label,... */
	private static String form(String title, String msg, String fields) {
		if (msg != null) return html(title, "<p>" + msg + "</p>");
		StringBuilder b = new StringBuilder("<form method=\"" + (fields.startsWith("get:") ? "get" : "post") + "\">");
		for (String f : fields.replace("get:", "").split(",")) {
			String[] nl = f.split(":");
			b.append("<p>" + nl[1] + " <input name=\"" + nl[0] + (nl[0].startsWith("password") ? "\" type=\"password\"></p>" : "\"></p>"));
		}
		b.append("<button type=\"submit\">提交</button></form>");
		return title == null ? b.toString() : html(title, b.toString());
	}

	private static String str(Map<String, String> q, String k) {
		return q.get(k) == null ? "" : q.get(k);
	}

	private static int num(String s, int def) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return def;
		}
	}

	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Scanner body = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A");
		Map<String, String> m = new HashMap<>();
		for (String s : new String[] {ex.getRequestURI().getRawQuery(), body.hasNext() ? body.next() : null})
			for (String kv : s == null ? new String[0] : s.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
			}
		return m;
	}
}

/*
 * Stand-in for the app's back end: the HTTP server behind Urls.SERVER_URL, which is not part of this repository
 * and cannot be had. This small replacement does the server's work for the requests the app sends (users,
 * registration codes, addresses, trucks "cheyuan", goods "huoyuan", grabs, order states, messages, paging,
 * filters), with everything kept in memory (shared/SERVER.md). JDK HttpServer + Gson only.
 * Every call is a POST (url-encoded or multipart); every answer is {"errorCode": "ok"|"error", "msg", "result"}.
 * Registration codes are printed as "SMS <mobile> <code>" (no SMS service exists here); uploaded photos are
 * served back by GET /files/<name>. /operator stands in for the platform staff's work (review: approving or, with
 * shenhe "2", refusing a truck owner's papers; pairing; payment).
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StandInServer {

	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final String[] ACCOUNT = { "bank", "bank_num", "bank_name", "bank_user", "alipay_name", "alipay" };
	private static StandInServer current;

	private final HttpServer server;
	private final String base;
	private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
	private final Properties payinfo = new Properties();
	private final Random random = new Random();
	// records by id, in creation order (ids grow, so reversed order is newest first)
	private final Map<String, Map<String, String>> users = new LinkedHashMap<>(), addrs = new LinkedHashMap<>(),
			trucks = new LinkedHashMap<>(), goods = new LinkedHashMap<>(), msgs = new LinkedHashMap<>();
	private final List<Map<String, String>> grabs = new ArrayList<>();
	private final Map<String, String> codes = new HashMap<>();
	private final Map<String, Upload> files = new HashMap<>();
	private int seq;

	/** A refused call; its message is the answer's msg. */
	private static class Refused extends RuntimeException {
		Refused(String msg) {
			super(msg);
		}
	}

	/** An uploaded file part. */
	private static class Upload {
		final String name, type;
		final byte[] data;

		Upload(String name, String type, byte[] data) {
			this.name = name;
			this.type = type;
			this.data = data;
		}
	}

	/** Starts a fresh server (stopping any previous one) on 127.0.0.1:port, 0 for any free port; returns its URL. */
	public static synchronized String start(int port) throws IOException {
		stop();
		current = new StandInServer(port);
		return current.base;
	}

	public static synchronized void stop() {
		if (current != null) {
			current.server.stop(0);
			current = null;
		}
	}

	/** The last registration code made for that mobile (what its owner would read in the SMS). */
	public static synchronized String lastCode(String mobile) {
		StandInServer s = current;
		if (s == null) {
			return null;
		}
		synchronized (s) {
			return s.codes.get(mobile);
		}
	}

	public static void main(String[] args) throws Exception {
		System.out.println(start(Integer.getInteger("server.port", 8080)));
		Thread.currentThread().join();
	}

	private StandInServer(int port) throws IOException {
		try (InputStream in = StandInServer.class.getResourceAsStream("payinfo.properties")) {
			if (in != null) {
				payinfo.load(new InputStreamReader(in, UTF_8));
			}
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		server.createContext("/", this::exchange);
		server.start();
	}

	// ---- HTTP ----

	private void exchange(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		if (path.startsWith("/files/")) {
			Upload f;
			synchronized (this) {
				f = files.get(path.substring(7));
			}
			if (f == null) {
				send(ex, 404, "text/plain; charset=utf-8", "没有该文件".getBytes(UTF_8));
			} else {
				send(ex, 200, f.type, f.data);
			}
			return;
		}
		Map<String, Object> answer;
		int status = 200;
		try {
			Map<String, String> p = new HashMap<>();
			Map<String, Upload> up = new HashMap<>();
			parse(ex, p, up);
			synchronized (this) {
				answer = handle(path, p, up);
			}
			if (answer == null) {
				status = 404;
				answer = answer("error", "没有该接口: " + path, null);
			}
		} catch (Refused e) {
			answer = answer("error", e.getMessage(), null);
		} catch (RuntimeException e) {
			e.printStackTrace();
			status = 500;
			answer = answer("error", "服务器内部错误: " + e, null);
		}
		send(ex, status, "application/json; charset=utf-8", gson.toJson(answer).getBytes(UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(data);
		}
	}

	/** Reads the query and the body (url-encoded, or multipart with string and file parts) into p and up. */
	private static void parse(HttpExchange ex, Map<String, String> p, Map<String, Upload> up) throws IOException {
		if (ex.getRequestURI().getRawQuery() != null) {
			form(ex.getRequestURI().getRawQuery(), p);
		}
		byte[] body = ex.getRequestBody().readAllBytes();
		String ct = ex.getRequestHeaders().getFirst("Content-Type");
		Matcher b = Pattern.compile("(?i)boundary=\"?([^\";]+)\"?").matcher(ct == null ? "" : ct);
		if (ct != null && ct.toLowerCase().startsWith("multipart/form-data") && b.find()) {
			multipart(body, "--" + b.group(1), p, up);
		} else {
			form(new String(body, UTF_8), p);
		}
	}

	private static void form(String s, Map<String, String> p) {
		for (String pair : s.split("&")) {
			if (!pair.isEmpty()) {
				int i = pair.indexOf('=');
				p.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), UTF_8),
						i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), UTF_8));
			}
		}
	}

	private static void multipart(byte[] body, String delim, Map<String, String> p, Map<String, Upload> up) {
		String all = new String(body, ISO_8859_1); // one char per byte, so indexes are byte offsets
		int pos = all.indexOf(delim);
		while (pos >= 0 && !all.startsWith("--", pos + delim.length())) {
			int start = all.indexOf("\r\n", pos) + 2, next = all.indexOf("\r\n" + delim, start);
			int headEnd = all.indexOf("\r\n\r\n", start - 2);
			if (next < 0 || headEnd < 0 || headEnd > next) {
				break;
			}
			String head = new String(all.substring(start, headEnd).getBytes(ISO_8859_1), UTF_8);
			byte[] data = Arrays.copyOfRange(body, headEnd + 4, next);
			String name = attr(head, "name"), filename = attr(head, "filename");
			if (name != null && filename == null) {
				p.put(name, new String(data, UTF_8));
			} else if (name != null) {
				Matcher t = Pattern.compile("(?i)content-type:\\s*([^\\r\\n]+)").matcher(head);
				String type = t.find() ? t.group(1).trim() : URLConnection.guessContentTypeFromName(filename);
				up.put(name, new Upload(filename, type == null ? "application/octet-stream" : type, data));
			}
			pos = next + 2;
		}
	}

	private static String attr(String head, String key) {
		Matcher m = Pattern.compile("(?i)(?<![a-z])" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	// ---- the endpoints ----

	private Map<String, Object> handle(String path, Map<String, String> p, Map<String, Upload> up) {
		switch (path) {
		case "/getpayinfo": {
			if (payinfo.isEmpty()) throw new Refused("未配置平台收款信息");
			Map<String, String> r = new LinkedHashMap<>();
			for (String k : new String[] { "tel", "bank_num", "bank", "bank_user", "alipay_name", "alipay_num" }) {
				r.put(k, payinfo.getProperty(k, ""));
			}
			return ok("", r);
		}
		case "/user_reg":
			if (byMobile(need(p, "mobile", "请输入手机号")) != null) throw new Refused("该手机号已注册");
			return sendCode(s(p, "mobile"));
		case "/getcodes":
			if (byMobile(need(p, "mobile", "请输入手机号")) == null) throw new Refused("该手机号尚未注册");
			return sendCode(s(p, "mobile"));
		case "/checkcode": {
			checkCode(p);
			Map<String, String> u = byMobile(s(p, "mobile"));
			if (u == null) throw new Refused("该手机号尚未注册");
			return ok("验证成功", rec("uid", u.get("id")));
		}
		case "/user_add":
			return userAdd(p, up);
		case "/user_login": {
			Map<String, String> u = byMobile(s(p, "mobile"));
			if (u == null || !u.get("password").equals(s(p, "password"))) throw new Refused("手机号或密码错误");
			u.put("clientid", s(p, "clientid"));
			u.put("phonetype", s(p, "phonetype"));
			Map<String, String> r = pick(u, "id", "nickname", "usertype", "shenhe");
			r.put("username", u.get("mobile"));
			return ok("登录成功", r);
		}
		case "/user_forget": {
			Map<String, String> u = user(p);
			u.put("password", need(p, "password", "请输入新密码"));
			return ok("密码已重置，请重新登录", null);
		}
		case "/user_resetPassWord": {
			Map<String, String> u = user(p);
			if (!u.get("password").equals(s(p, "password"))) throw new Refused("原密码错误");
			u.put("password", need(p, "newPassWord", "请输入新密码"));
			return ok("密码修改成功", null);
		}
		case "/getUserInfo": {
			Map<String, String> u = user(p);
			Map<String, String> r = pick(u, "nickname", "driver_num", "xingshi_num", "driver_img", "xingshi_img", "shenhe", "clientid");
			r.put("uid", u.get("id"));
			r.put("username", u.get("mobile"));
			return ok("", r);
		}
		case "/user_address":
			return address(p);
		case "/cheyuan_add":
			return ok("发车成功", rec("cheid", post("che", p, "start_time", "end_time", "truck_num", "truck_tiji",
					"truck_zaizhong", "truck_type", "truck_length", "truck_lunzhou", "truck_xiang", "truck_pay", "remark")));
		case "/huoyuan_add":
			return ok("发货成功", rec("huoid", post("huo", p, "goods", "goods_weight", "goods_tiji", "start_time",
					"end_time", "truck_type", "truck_length", "truck_lunzhou", "truck_xiang", "truck_pay", "remark")));
		case "/cheyuan_list":
			return list(trucks, "2", p);
		case "/huoyuan_list":
			return list(goods, "1", p);
		case "/cheyuan_info":
			return ok("", truckInfo(find(trucks, s(p, "cheid"), "车源不存在")));
		case "/huoyuan_info":
			return ok("", goodsInfo(find(goods, s(p, "huoid"), "货源不存在")));
		case "/getInfo":
			if ("che".equals(s(p, "command"))) {
				return ok("", truckInfo(find(trucks, s(p, "cheid"), "车源不存在")));
			}
			if ("huo".equals(s(p, "command"))) {
				return ok("", goodsInfo(find(goods, s(p, "huoid"), "货源不存在")));
			}
			throw new Refused("未知的操作");
		case "/huo_rob":
			return ownOpen(goods, p);
		case "/che_rob":
			return ownOpen(trucks, p);
		case "/rob":
			return rob(p);
		case "/showOrder":
			return showOrder(p);
		case "/order_daipipeilist":
		case "/order_pipeilist":
		case "/order_finish": {
			Map<String, Map<String, String>> table = "huoyuan".equals(s(p, "resource")) ? goods
					: "cheyuan".equals(s(p, "resource")) ? trucks : null;
			if (table == null) throw new Refused("未知的资源类型");
			List<Map<String, String>> rows = new ArrayList<>();
			for (Map<String, String> r : newest(table.values())) {
				if (s(p, "uid").equals(r.get("user_id")) && matches(r, s(p, "w"))) {
					Map<String, String> row = pick(r, "id", "start_city", "end_city", "createtime");
					row.put(name(r), r.get(name(r)));
					row.put("bad", expired(r.get("end_time")) ? "1" : "");
					rows.add(row);
				}
			}
			return ok("", page(rows, p));
		}
		case "/huoyuan_del":
			return delete(goods, s(p, "huoid"), "货源");
		case "/cheyuan_del":
			return delete(trucks, s(p, "cheid"), "车源");
		case "/setHuoPayInfo": {
			Map<String, String> u = user(p), g = find(goods, s(p, "huoid"), "货源不存在");
			if (!u.get("id").equals(g.get("user_id")) || !"1".equals(g.get("pipeistuate")) || !"0".equals(g.get("order_stuate"))) {
				throw new Refused("该订单不是您待付款的订单");
			}
			copy(p, u, ACCOUNT);
			g.put("order_stuate", "1");
			return ok("付款信息已提交，请等待平台确认", null);
		}
		case "/setPayInfo":
			return p.containsKey("sh_stuate") ? receive(p) : deliver(p);
		case "/getMessageList": {
			Map<String, String> u = user(p);
			List<Map<String, String>> rows = new ArrayList<>();
			for (Map<String, String> m : newest(msgs.values())) {
				if (u.get("id").equals(m.get("user"))) {
					rows.add(pick(m, "id", "_id", "title", "content", "createtime"));
				}
			}
			return ok("", page(rows, p));
		}
		case "/delMessage":
			find(msgs, s(p, "msg_id"), "消息不存在");
			msgs.remove(s(p, "msg_id"));
			return ok("删除成功", null);
		case "/operator":
			return operator(p);
		default:
			return null;
		}
	}

	private Map<String, Object> sendCode(String mobile) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(mobile, code);
		System.out.println("SMS " + mobile + " " + code);
		return ok("验证码已发送", null);
	}

	private void checkCode(Map<String, String> p) {
		String code = codes.get(s(p, "mobile"));
		if (code == null || !code.equals(s(p, "code"))) throw new Refused("验证码错误");
	}

	private Map<String, Object> userAdd(Map<String, String> p, Map<String, Upload> up) {
		switch (s(p, "command")) {
		case "checkCode":
			checkCode(p);
			return ok("验证成功", null);
		case "insert": {
			String mobile = need(p, "mobile", "请输入手机号"), type = s(p, "usertype");
			if (byMobile(mobile) != null) throw new Refused("该手机号已注册");
			if (!type.equals("1") && !type.equals("2")) throw new Refused("用户类型无效");
			Map<String, String> u = rec("id", id(), "mobile", mobile, "password", need(p, "password", "请设置密码"),
					"nickname", s(p, "nickname"), "usertype", type, "shenhe", type.equals("2") ? "0" : "1",
					"driver_num", "", "xingshi_num", "", "driver_img", "", "xingshi_img", "", "clientid", "",
					"createtime", now());
			users.put(u.get("id"), u);
			papers(u, p, up);
			return ok("注册成功", rec("uid", u.get("id")));
		}
		case "updateUserInfo": {
			Map<String, String> u = user(p);
			String mobile = s(p, "mobile");
			if (!mobile.isEmpty() && !mobile.equals(u.get("mobile"))) {
				if (byMobile(mobile) != null) throw new Refused("该手机号已被其他用户使用");
				u.put("mobile", mobile);
			}
			if (p.containsKey("nickname")) {
				u.put("nickname", s(p, "nickname"));
			}
			papers(u, p, up);
			return ok("修改成功", null);
		}
		default:
			throw new Refused("未知的操作");
		}
	}

	/** Keeps the driver's papers (numbers, photos); each upload puts a truck owner back to review. */
	private void papers(Map<String, String> u, Map<String, String> p, Map<String, Upload> up) {
		boolean uploaded = false;
		for (String k : new String[] { "driver_num", "xingshi_num" }) {
			if (!s(p, k).isEmpty()) {
				u.put(k, s(p, k));
				uploaded = true;
			}
		}
		String[][] photos = { { "driver_img", "driver_img" }, { "driver_img1", "xingshi_img" } };
		for (String[] ph : photos) {
			Upload f = up.get(ph[0]);
			if (f != null && f.data.length > 0) {
				String ext = f.name.lastIndexOf('.') < 0 ? ".jpg" : f.name.substring(f.name.lastIndexOf('.')).replaceAll("[^.A-Za-z0-9]", "");
				String name = id() + "_" + ph[1] + ext;
				files.put(name, f);
				u.put(ph[1], base + "/files/" + name);
				uploaded = true;
			}
		}
		if (uploaded && "2".equals(u.get("usertype"))) {
			u.put("shenhe", "0");
		}
	}

	private Map<String, Object> address(Map<String, String> p) {
		Map<String, String> u = user(p);
		String command = s(p, "command");
		if ("addr_show".equals(command)) {
			List<Map<String, String>> rows = new ArrayList<>();
			for (Map<String, String> a : addrs.values()) {
				if (u.get("id").equals(a.get("user_id"))) {
					rows.add(pick(a, "id", "province", "city", "region", "address"));
				}
			}
			return ok("", rows);
		}
		if (!"add".equals(command) && !"update".equals(command)) throw new Refused("未知的操作");
		Map<String, String> a = null;
		if ("update".equals(command)) {
			a = find(addrs, s(p, "addressid"), "地址不存在");
			if (!u.get("id").equals(a.get("user_id"))) throw new Refused("不能修改他人的地址");
		}
		if (s(p, "province").isEmpty() || s(p, "city").isEmpty()) throw new Refused("请选择省市区");
		need(p, "address", "请填写详细地址");
		if (a == null) {
			a = rec("id", id(), "user_id", u.get("id"));
			addrs.put(a.get("id"), a);
		}
		copy(p, a, "province", "city", "region", "address");
		return ok("add".equals(command) ? "添加成功" : "修改成功", rec("addressid", a.get("id")));
	}

	/** A new truck ("che") or goods ("huo") record of the user, between two of the user's addresses; returns its id. */
	private String post(String kind, Map<String, String> p, String... fields) {
		Map<String, String> u = user(p);
		boolean che = kind.equals("che");
		if (!(che ? "2" : "1").equals(u.get("usertype"))) throw new Refused(che ? "只有车主可以发布车源" : "只有货主可以发布货源");
		Map<String, String> a = ownAddress(u, s(p, "starting"), "出发地"), b = ownAddress(u, s(p, "end"), "目的地");
		Map<String, String> r = rec("id", id(), "kind", kind, "user_id", u.get("id"), "starting", a.get("id"),
				"end", b.get("id"), "start_text", text(a), "end_text", text(b), "start_city", a.get("city"),
				"end_city", b.get("city"), "createtime", now(), "pipeistuate", "0", "paystuate", "0",
				"shouhuostuate", "0", "stuate", "0");
		copy(p, r, fields);
		if (!che) {
			r.putAll(rec("che_id", "", "order_stuate", "0", "real_pay", ""));
		}
		(che ? trucks : goods).put(r.get("id"), r);
		return r.get("id");
	}

	private Map<String, String> ownAddress(Map<String, String> u, String id, String what) {
		Map<String, String> a = addrs.get(id);
		if (a == null || !u.get("id").equals(a.get("user_id"))) throw new Refused(what + "无效，请从常用地址中选择");
		return a;
	}

	/** The owner's own records of that kind, else all open ones; status (pipeistuate) and w filter them. */
	private Map<String, Object> list(Map<String, Map<String, String>> table, String ownerType, Map<String, String> p) {
		String uid = s(p, "uid");
		Map<String, String> u = users.get(uid);
		boolean own = u != null && ownerType.equals(u.get("usertype"));
		List<Map<String, String>> rows = new ArrayList<>();
		for (Map<String, String> r : newest(table.values())) {
			if ((own ? uid.equals(r.get("user_id")) : "0".equals(r.get("pipeistuate")))
					&& (s(p, "status").isEmpty() || s(p, "status").equals(r.get("pipeistuate"))) && matches(r, s(p, "w"))) {
				rows.add(item(r, uid));
			}
		}
		return ok("", page(rows, p));
	}

	/** The user's own open records (what the user can offer in a grab). */
	private Map<String, Object> ownOpen(Map<String, Map<String, String>> table, Map<String, String> p) {
		Map<String, String> u = user(p);
		List<Map<String, String>> rows = new ArrayList<>();
		for (Map<String, String> r : newest(table.values())) {
			if (u.get("id").equals(r.get("user_id")) && "0".equals(r.get("pipeistuate"))) {
				rows.add(item(r, u.get("id")));
			}
		}
		return ok("", page(rows, p));
	}

	private Map<String, Object> rob(Map<String, String> p) {
		Map<String, String> u = user(p);
		boolean huoOwner = "1".equals(u.get("usertype"));
		String other = huoOwner ? "车源" : "货源", mine = huoOwner ? "货源" : "车源";
		Map<String, String> r = find(huoOwner ? trucks : goods, s(p, "rid"), other + "不存在");
		Map<String, String> m = (huoOwner ? goods : trucks).get(s(p, "mid"));
		if (!"0".equals(r.get("pipeistuate"))) throw new Refused("该" + other + "已被分配");
		if (m == null || !u.get("id").equals(m.get("user_id"))) throw new Refused("请选择您自己的" + mine);
		if (!"0".equals(m.get("pipeistuate"))) throw new Refused("您的" + mine + "已被分配");
		for (Map<String, String> g : grabs) {
			if (g.get("rid").equals(r.get("id")) && g.get("mid").equals(m.get("id"))) throw new Refused("您已用该" + mine + "抢过此单");
		}
		Map<String, String> g = rec("id", id(), "uid", u.get("id"), "rid", r.get("id"), "mid", m.get("id"), "createtime", now());
		grabs.add(g);
		return ok("抢单成功", rec("robid", g.get("id")));
	}

	private Map<String, Object> showOrder(Map<String, String> p) {
		if ("huo".equals(s(p, "command"))) {
			Map<String, String> g = find(goods, s(p, "huoid"), "货源不存在");
			if (g.get("che_id").isEmpty() || !g.get("che_id").equals(s(p, "cheid"))) throw new Refused("该货源未配到此车辆");
			Map<String, String> r = truckInfo(trucks.get(g.get("che_id")));
			r.put("real_pay", g.get("real_pay"));
			return ok("", r);
		}
		if ("che_huolist".equals(s(p, "command"))) {
			List<Map<String, String>> rows = new ArrayList<>();
			for (Map<String, String> g : newest(goods.values())) {
				if (!s(p, "w").isEmpty() && matches(g, s(p, "w"))) {
					rows.add(item(g, s(p, "uid")));
				}
			}
			return ok("", page(rows, p));
		}
		throw new Refused("未知的操作");
	}

	private Map<String, Object> delete(Map<String, Map<String, String>> table, String id, String what) {
		Map<String, String> r = find(table, id, what + "不存在");
		if (!"0".equals(r.get("pipeistuate"))) throw new Refused("已配对的" + what + "不能删除");
		table.remove(id);
		grabs.removeIf(g -> id.equals(g.get("rid")) || id.equals(g.get("mid")));
		return ok("删除成功", null);
	}

	/** The goods owner confirms receipt (only once paid): the order is finished on the goods and its truck. */
	private Map<String, Object> receive(Map<String, String> p) {
		Map<String, String> g = find(goods, s(p, "huoid"), "货源不存在");
		if (!"1".equals(s(p, "sh_stuate"))) throw new Refused("收货状态无效");
		if (!s(p, "uid").equals(g.get("user_id"))) throw new Refused("只能确认自己货源的收货");
		if ("3".equals(g.get("order_stuate"))) throw new Refused("该订单已确认收货");
		if (!"2".equals(g.get("order_stuate"))) throw new Refused("平台尚未确认付款，不能确认收货");
		g.put("order_stuate", "3");
		for (Map<String, String> r : Arrays.asList(g, trucks.get(g.get("che_id")))) {
			if (r != null) {
				r.put("shouhuostuate", "1");
				r.put("stuate", "1");
			}
		}
		return ok("确认收货成功", null);
	}

	/** The truck owner confirms delivery of a goods record it carries and leaves the receiving account. */
	private Map<String, Object> deliver(Map<String, String> p) {
		Map<String, String> u = user(p);
		Map<String, String> g = find(goods, s(p, "huoid"), "货源不存在");
		Map<String, String> t = trucks.get(g.get("che_id"));
		if (t == null || !"1".equals(g.get("pipeistuate"))) throw new Refused("该货源尚未配车");
		if (!u.get("id").equals(t.get("user_id"))) throw new Refused("该货源不是由您承运");
		copy(p, u, ACCOUNT);
		g.put("songda", "1");
		g.put("songdatime", now());
		for (String k : ACCOUNT) {
			g.put("songda_" + k, s(p, k));
		}
		return ok("已确认送达，运费将转入您填写的账户", null);
	}

	/** The platform staff's work: shenhe {uid, [shenhe "1" approves (default), "2" refuses]}, pipei {huoid, cheid}, paid {huoid}. */
	private Map<String, Object> operator(Map<String, String> p) {
		switch (s(p, "command")) {
		case "shenhe": {
			Map<String, String> u = user(p);
			if (!"2".equals(u.get("usertype"))) throw new Refused("只有车主需要审核");
			boolean refused = "2".equals(s(p, "shenhe"));
			u.put("shenhe", refused ? "2" : "1");
			return ok(refused ? "审核未通过" : "审核通过", null);
		}
		case "pipei": {
			Map<String, String> g = find(goods, s(p, "huoid"), "货源不存在"), t = find(trucks, s(p, "cheid"), "车源不存在");
			if (!"0".equals(g.get("pipeistuate")) || !"0".equals(t.get("pipeistuate"))) throw new Refused("货源或车源已被分配");
			boolean grabbed = false;
			for (Map<String, String> gr : grabs) {
				grabbed |= (gr.get("rid") + "," + gr.get("mid")).equals(g.get("id") + "," + t.get("id"))
						|| (gr.get("rid") + "," + gr.get("mid")).equals(t.get("id") + "," + g.get("id"));
			}
			if (!grabbed) throw new Refused("该货源与车源之间没有抢单");
			g.put("pipeistuate", "1");
			t.put("pipeistuate", "1");
			g.put("che_id", t.get("id"));
			g.put("order_stuate", "0");
			g.put("real_pay", g.get("truck_pay"));
			String line = g.get("start_city") + "——" + g.get("end_city");
			message(g.get("user_id"), g.get("id"), "配车成功", "您的货源「" + g.get("goods") + "」(" + line + ")已配车，车牌号"
					+ t.get("truck_num") + "，运费" + g.get("real_pay") + "元，请尽快付款。");
			message(t.get("user_id"), t.get("id"), "配货成功", "您的车源(车牌号" + t.get("truck_num") + ")已配到货源「"
					+ g.get("goods") + "」(" + line + ")，运费" + g.get("real_pay") + "元。");
			return ok("配对成功", null);
		}
		case "paid": {
			Map<String, String> g = find(goods, s(p, "huoid"), "货源不存在");
			if (!"1".equals(g.get("order_stuate")) || !"1".equals(g.get("pipeistuate"))) throw new Refused("货主尚未提交付款信息");
			g.put("order_stuate", "2");
			g.put("paystuate", "1");
			trucks.get(g.get("che_id")).put("paystuate", "1");
			return ok("已确认付款", null);
		}
		default:
			throw new Refused("未知的操作");
		}
	}

	private void message(String user, String recordId, String title, String content) {
		Map<String, String> m = rec("id", id(), "user", user, "_id", recordId, "title", title, "content", content, "createtime", now());
		msgs.put(m.get("id"), m);
	}

	// ---- records ----

	private static Map<String, String> truckInfo(Map<String, String> t) {
		Map<String, String> r = pick(t, "id", "truck_xiang", "truck_length", "truck_lunzhou", "truck_type", "truck_num",
				"start_time", "end_time", "truck_zaizhong", "truck_pay", "remark");
		r.putAll(rec("start", t.get("start_text"), "end", t.get("end_text"), "tiji", t.get("truck_tiji")));
		return r;
	}

	private static Map<String, String> goodsInfo(Map<String, String> g) {
		Map<String, String> r = pick(g, "id", "goods", "start_time", "end_time", "truck_type", "truck_length",
				"truck_lunzhou", "truck_xiang", "truck_pay", "remark", "order_stuate", "real_pay");
		r.putAll(rec("cheid", g.get("che_id"), "start", g.get("start_text"), "end", g.get("end_text"),
				"weight", g.get("goods_weight"), "tiji", g.get("goods_tiji")));
		return r;
	}

	/** A list row: {id, rob, createtime, truck_type | goods, start_city, end_city}; rob "1" when uid grabbed it. */
	private Map<String, String> item(Map<String, String> r, String uid) {
		Map<String, String> row = pick(r, "id", "createtime", "start_city", "end_city");
		row.put(name(r), r.get(name(r)));
		String rob = "0";
		for (Map<String, String> g : grabs) {
			if (g.get("uid").equals(uid) && g.get("rid").equals(r.get("id"))) {
				rob = "1";
			}
		}
		row.put("rob", rob);
		return row;
	}

	private static String name(Map<String, String> r) {
		return "che".equals(r.get("kind")) ? "truck_type" : "goods";
	}

	/** w = "field@value,...": starting/end must occur in the start/end address text, other fields must be equal. */
	private static boolean matches(Map<String, String> r, String w) {
		for (String pair : w.split(",")) {
			int i = pair.indexOf('@');
			if (i < 0) {
				continue;
			}
			String k = pair.substring(0, i).trim(), v = pair.substring(i + 1).trim();
			boolean ok = k.equals("starting") ? r.get("start_text").contains(v)
					: k.equals("end") ? r.get("end_text").contains(v) : v.equals(r.get(k));
			if (!ok) {
				return false;
			}
		}
		return true;
	}

	private static boolean expired(String endTime) {
		try {
			return LocalDate.parse(endTime.trim().split(" ")[0], DateTimeFormatter.ofPattern("y-M-d")).isBefore(LocalDate.now());
		} catch (RuntimeException e) {
			return false;
		}
	}

	private Map<String, String> byMobile(String mobile) {
		for (Map<String, String> u : users.values()) {
			if (u.get("mobile").equals(mobile)) {
				return u;
			}
		}
		return null;
	}

	private Map<String, String> user(Map<String, String> p) {
		return find(users, s(p, "uid"), "用户不存在，请重新登录");
	}

	private static Map<String, String> find(Map<String, Map<String, String>> table, String id, String msg) {
		Map<String, String> r = table.get(id);
		if (r == null) throw new Refused(msg);
		return r;
	}

	private static String need(Map<String, String> p, String key, String msg) {
		if (s(p, key).isEmpty()) throw new Refused(msg);
		return s(p, key);
	}

	private static String s(Map<String, String> p, String key) {
		String v = p.get(key);
		return v == null ? "" : v;
	}

	private static String text(Map<String, String> a) {
		return a.get("province") + a.get("city") + a.get("region") + a.get("address");
	}

	private static void copy(Map<String, String> from, Map<String, String> to, String... keys) {
		for (String k : keys) {
			to.put(k, s(from, k));
		}
	}

	private static Map<String, String> pick(Map<String, String> r, String... keys) {
		Map<String, String> m = new LinkedHashMap<>();
		for (String k : keys) {
			m.put(k, r.get(k));
		}
		return m;
	}

	private static Map<String, String> rec(String... kv) {
		Map<String, String> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put(kv[i], kv[i + 1]);
		}
		return m;
	}

	private static List<Map<String, String>> newest(Collection<Map<String, String>> records) {
		List<Map<String, String>> l = new ArrayList<>(records);
		Collections.reverse(l);
		return l;
	}

	/** page is 1-based, pageSize defaults to 10; without page the whole list. */
	private static <T> List<T> page(List<T> all, Map<String, String> p) {
		if (s(p, "page").isEmpty()) {
			return all;
		}
		int page = Math.max(1, num(s(p, "page"), 1)), size = Math.max(1, num(s(p, "pageSize"), 10));
		int from = (int) Math.min(all.size(), (long) (page - 1) * size);
		return new ArrayList<>(all.subList(from, (int) Math.min(all.size(), (long) from + size)));
	}

	private static int num(String v, int dflt) {
		try {
			return Integer.parseInt(v.trim());
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	private String id() {
		return String.valueOf(++seq);
	}

	private static String now() {
		return LocalDateTime.now().format(TIME);
	}

	private static Map<String, Object> ok(String msg, Object result) {
		return answer("ok", msg, result);
	}

	private static Map<String, Object> answer(String code, String msg, Object result) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("errorCode", code);
		m.put("msg", msg);
		m.put("result", result);
		return m;
	}
}

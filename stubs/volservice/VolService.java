/*
 * Replacement for the volunteer web service (volservice.asmx, SOAP 1.1, namespace http://tempuri.org/):
 * a JDK HTTP server holding its data in memory, loaded from seed.json, changing it as the calls say,
 * and serving its images (seed colours drawn here, uploaded photos) by GET at /img/NAME.
 */
package volservice;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import java.awt.image.BufferedImage;
import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class VolService {

	/** Seed records; times are minutes from the server's start in the file, epoch seconds once loaded. */
	static class User { String uid, username, password, role, true_name, contact, sim, join_team, area, id_card, sex; }
	static class Act { String tid, subject, authorid, location, ainfo, img, agps, maxparticipant; long signupstart, signupend, start, end; }
	static class SignUp { String tid, uid, ispass, mobile, message, gps, addr, teamname; int sign; long time; }
	static class Album { String ID, AID, USERID, EXT1, EXT2, CONTENT, ADR, GPS; List<String> imgs; long time; }
	static class Msg { String ID, uid, content; long time; }
	static class Help { String type, img; }
	static class Seed {
		List<Map<String, String>> areas; List<User> users; List<Act> activities; List<SignUp> signups;
		List<Album> albums; List<Help> help; List<Msg> messages; Map<String, String> images;
	}

	private static final String NS = "http://tempuri.org/";
	private final Gson gson = new Gson();
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private final Map<String, byte[]> images = new HashMap<String, byte[]>();
	private final Random random = new Random();
	private HttpServer server;
	private Seed db;
	private String web;

	public static VolService start(int port, String seedPath) throws IOException {
		final VolService s = new VolService();
		s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		s.web = "http://127.0.0.1:" + s.server.getAddress().getPort() + "/img/";
		s.load(seedPath);
		s.server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				s.handle(ex);
			}
		});
		s.server.start();
		return s;
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8085;
		start(port, args.length > 1 ? args[1] : "stubs/volservice/seed.json");
		System.out.println("volservice at http://127.0.0.1:" + port + "/volservice.asmx");
	}

	private void load(String seedPath) throws IOException {
		Reader in = new InputStreamReader(new FileInputStream(seedPath), "UTF-8");
		try {
			db = gson.fromJson(in, Seed.class);
		} finally {
			in.close();
		}
		long t0 = now();
		for (Act a : db.activities) {
			a.signupstart = t0 + a.signupstart * 60;
			a.signupend = t0 + a.signupend * 60;
			a.start = t0 + a.start * 60;
			a.end = t0 + a.end * 60;
		}
		for (SignUp su : db.signups) su.time = t0 + su.time * 60;
		for (Album al : db.albums) al.time = t0 + al.time * 60;
		for (Msg m : db.messages) m.time = t0 + m.time * 60;
		for (Map.Entry<String, String> e : db.images.entrySet()) {
			BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
			int rgb = Integer.parseInt(e.getValue(), 16);
			for (int x = 0; x < 48; x++)
				for (int y = 0; y < 48; y++)
					img.setRGB(x, y, (x / 12 + y / 12) % 2 == 0 ? rgb : 0xffffff);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, e.getKey().endsWith(".png") ? "png" : "jpg", out);
			images.put(e.getKey(), out.toByteArray());
		}
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		int code = 200;
		String type = "text/xml; charset=utf-8";
		byte[] out;
		if ("POST".equals(ex.getRequestMethod()) && path.endsWith("/volservice.asmx")) {
			String method = null, result = null;
			try {
				Element body = null;
				for (Node n = read(ex).getFirstChild(); n != null; n = n.getNextSibling())
					if ("Body".equals(n.getLocalName())) body = (Element) n;
				Element call = child(body);
				method = call.getLocalName().trim();
				Map<String, String> p = new HashMap<String, String>();
				for (Element e = child(call); e != null; e = next(e)) p.put(e.getLocalName(), e.getTextContent());
				result = call(method, p);
			} catch (Exception e) {
				e.printStackTrace();
			}
			String inner;
			if (result != null) {
				inner = "<" + method + "Response xmlns=\"" + NS + "\"><" + method + "Result>" + esc(result)
						+ "</" + method + "Result></" + method + "Response>";
			} else {
				code = 500;
				inner = "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>"
						+ esc(method == null ? "Unreadable request" : "Unknown method " + method) + "</faultstring></soap:Fault>";
			}
			out = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
					+ " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
					+ "<soap:Body>" + inner + "</soap:Body></soap:Envelope>").getBytes("UTF-8");
		} else if ("GET".equals(ex.getRequestMethod()) && path.startsWith("/img/") && images.containsKey(path.substring(5))) {
			out = images.get(path.substring(5));
			type = path.endsWith(".png") ? "image/png" : "image/jpeg";
		} else {
			code = 404;
			type = "text/plain; charset=utf-8";
			out = "Not found".getBytes("UTF-8");
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	private static Element read(HttpExchange ex) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		return f.newDocumentBuilder().parse(ex.getRequestBody()).getDocumentElement();
	}

	private static Element child(Node parent) {
		Node n = parent.getFirstChild();
		while (n != null && n.getNodeType() != Node.ELEMENT_NODE) n = n.getNextSibling();
		return (Element) n;
	}

	private static Element next(Node e) {
		Node n = e.getNextSibling();
		while (n != null && n.getNodeType() != Node.ELEMENT_NODE) n = n.getNextSibling();
		return (Element) n;
	}

	/** One web method: its Result text, or null for an unknown method (a SOAP fault). */
	private String call(String m, Map<String, String> p) {
		if ("AppLogin".equals(m)) return login(json(p.get("param")));
		if ("BindingSim".equals(m)) return bind(p.get("uid"), "", p.get("sim"));
		if ("UpdateBindingSim".equals(m)) return bind(p.get("uid"), p.get("phone"), p.get("sim"));
		if ("GetPersonAndTeamByApp".equals(m)) return person(str(json(p.get("param")), "uid"));
		if ("GetJsonDataByMethodNameByApp".equals(m)) return byName(p.get("m") + "/" + p.get("a"), json(p.get("param")));
		if ("JoinAct".equals(m)) return join(json(p.get("param")));
		if ("GetPersonAct".equals(m) || "GetPersonAllAct".equals(m))
			return personActs(p.get("uid"), num(p.get("curPage"), 1), num(p.get("pagesize"), 10), "GetPersonAct".equals(m));
		if ("VolSign".equals(m) || "VolSignByTeam".equals(m)) return sign(json(p.get("param")), "VolSignByTeam".equals(m));
		if ("SaveActGps".equals(m)) return saveGps(act(p.get("actid")), p.get("gps"));
		if ("AlbumList".equals(m)) return albums(p.get("aid"), num(p.get("page"), 1), num(p.get("pagesize"), 10));
		if (m.startsWith("UploadAlbum")) return upload(p);
		if ("GetPlatformHelp".equals(m)) return help(p.get("type"));
		if ("GetMsgInfo".equals(m)) return messages(p.get("uid"), p.get("timeline"), num(p.get("page"), 1), num(p.get("pagesize"), 10));
		return null;
	}

	private String login(JsonObject o) {
		User u = null;
		for (User x : db.users) if (x.username.equals(str(o, "username"))) u = x;
		if (u == null || !u.password.equals(str(o, "password"))) return err("用户名或密码错误");
		return gson.toJson(map("success", map("uid", u.uid, "role", u.role, "sim", u.sim == null ? "" : u.sim, "tel", u.contact)));
	}

	/** BindingSim passes phone "" (keep the number), UpdateBindingSim the new number. */
	private String bind(String uid, String phone, String sim) {
		User u = user(uid);
		if (u == null) return "用户不存在";
		if (empty(sim) || phone == null) return "缺少参数";
		u.sim = sim;
		if (!"".equals(phone)) u.contact = phone;
		return "success";
	}

	private String person(String uid) {
		User u = user(uid);
		if (u == null) return err("用户不存在");
		Map<String, Object> r = map("uid", u.uid, "username", u.username, "true_name", u.true_name, "role", u.role,
				"contact", u.contact, "sex", u.sex, "id_card", u.id_card, "ifcheck", "1");
		if ("2".equals(u.role)) {
			int members = 0, acts = 0;
			for (User x : db.users) if (u.uid.equals(x.join_team)) members++;
			for (Act a : db.activities) if (u.uid.equals(a.authorid)) acts++;
			r.put("member", members + "");
			r.put("act_count", acts + "");
			for (Map<String, String> area : db.areas) if (area.get("order").equals(u.area)) r.put("serv_area", area.get("name"));
		} else {
			long minutes = 0;
			for (SignUp su : db.signups) if (su.uid.equals(u.uid) && su.sign == 2) minutes += (act(su.tid).end - act(su.tid).start) / 60;
			r.put("join_team", u.join_team);
			r.put("serv_hours", minutes / 60 + "");
		}
		return gson.toJson(map("content", Collections.singletonList(r)));
	}

	private String byName(String ma, JsonObject o) {
		List<Object> list = new ArrayList<Object>();
		if ("user/project".equals(ma)) {
			return gson.toJson(map("content", db.areas));
		} else if ("user/team_list".equals(ma)) {
			String area = str(o, "area");
			if (area == null) return err("缺少参数 area");
			for (User u : db.users) if ("2".equals(u.role) && area.equals(u.area)) list.add(map("uid", u.uid, "username", u.username));
			return gson.toJson(map(area, list));
		} else if ("user/user_register_quick".equals(ma)) {
			return register(str(o, "true_name"), str(o, "contact"), str(o, "id_card"), str(o, "join_team"));
		} else if ("act/activity_query".equals(ma) || "act/group_activity".equals(ma)) {
			String gid = str(o, "gid");
			if ("act/group_activity".equals(ma) && user(gid) == null) return gson.toJson(map("data", list, "error", "用户不存在"));
			for (Act a : db.activities) if (gid == null || gid.equals(a.authorid)) list.add(actMap(a));
			final String order = str(o, "order") == null ? "starttime" : str(o, "order");
			Collections.sort(list, new Comparator<Object>() {
				@Override
				public int compare(Object x, Object y) {
					return Long.valueOf(String.valueOf(((Map<?, ?>) y).get(order))).compareTo(Long.valueOf(String.valueOf(((Map<?, ?>) x).get(order))));
				}
			});
			return gson.toJson(map("data", page(list, num(str(o, "page"), 1), num(str(o, "limit"), 10))));
		} else if ("act/cancel_act".equals(ma)) {
			SignUp su = signUp(str(o, "tid"), str(o, "uid"));
			if (su == null) return "-1";
			if (!"0".equals(su.ispass)) return "-2";
			db.signups.remove(su);
			return "1";
		}
		return err("未知接口 " + ma);
	}

	/** The ErrorCodeHelper codes: -9 a field missing, -7 a malformed ID card, -8 an ID card already registered. */
	private String register(String name, String tel, String card, String team) {
		if (empty(name) || empty(tel) || empty(card)) return "-9";
		if (!card.matches("\\d{15}|\\d{17}[\\dXx]")) return "-7";
		int uid = 0;
		for (User x : db.users) {
			if (card.equalsIgnoreCase(x.id_card)) return "-8";
			uid = Math.max(uid, Integer.parseInt(x.uid));
		}
		User u = new User();
		u.uid = uid + 1 + "";
		u.username = "hz" + u.uid;
		u.password = String.format("%06d", random.nextInt(1000000));
		u.role = "1";
		u.true_name = name;
		u.contact = tel;
		u.id_card = card;
		u.join_team = team;
		u.sim = "";
		db.users.add(u);
		return gson.toJson(map("username", u.username, "password", u.password));
	}

	private String join(JsonObject o) {
		Act a = act(str(o, "tid"));
		User u = user(str(o, "uid"));
		String r;
		int count = 0;
		if (a != null) for (SignUp su : db.signups) if (su.tid.equals(a.tid)) count++;
		if (a == null) r = "活动不存在";
		else if (u == null) r = "用户不存在";
		else if (now() <= a.signupstart) r = "尚未到报名时间";
		else if (now() > a.signupend) r = "报名时间已结束";
		else if (signUp(a.tid, u.uid) != null) r = "您已报名该活动";
		else if (count >= num(a.maxparticipant, Integer.MAX_VALUE)) r = "报名人数已满";
		else {
			SignUp su = new SignUp();
			su.tid = a.tid;
			su.uid = u.uid;
			su.ispass = "0";
			su.mobile = str(o, "mobile");
			su.message = str(o, "message");
			su.time = now();
			db.signups.add(su);
			r = "报名成功，请等待审核";
		}
		return gson.toJson(map("content", r));
	}

	/** current: only sign-ups whose activity has not ended. */
	private String personActs(String uid, int page, int size, boolean current) {
		final List<Object> list = new ArrayList<Object>();
		if (user(uid) == null) return gson.toJson(map("content", list, "error", "用户不存在"));
		for (SignUp su : db.signups) {
			Act a = act(su.tid);
			if (!su.uid.equals(uid) || (current && now() > a.end)) continue;
			String status = now() < a.start ? "0" : now() <= a.end ? "1" : "2";
			Map<String, Object> r = actMap(a);
			r.put("uid", uid);
			r.put("username", user(uid).username);
			r.put("signuptime", su.time + "");
			r.put("mobile", su.mobile);
			r.put("message", su.message);
			r.put("ispass", su.ispass);
			r.put("ifcheck", "0".equals(su.ispass) ? "0" : "1");
			r.put("status", status);
			r.put("isSign", "1".equals(status) && "1".equals(su.ispass) ? su.sign + "" : "n");
			r.put("gps", su.gps);
			r.put("addr", su.addr);
			r.put("teamname", su.teamname);
			list.add(r);
		}
		Collections.reverse(list);
		return gson.toJson(map("content", page(list, page, size)));
	}

	/**
	 * "status-time"; VolSign's type must be the sign-up's isSign (0 sign in, 1 sign out), the team's scan moves it on.
	 * A sign keeps its gps, addr (and teamname) on the sign-up, listed by GetPersonAct.
	 */
	private String sign(JsonObject o, boolean team) {
		Act a = act(str(o, "aid"));
		SignUp su = a == null ? null : signUp(a.tid, str(o, "uid"));
		String r;
		if (a == null) r = "活动不存在";
		else if (su == null) r = "未报名该活动";
		else if (!"1".equals(su.ispass)) r = "报名未通过审核";
		else if (now() < a.start || now() > a.end) r = "不在活动时间内";
		else if (su.sign >= 2) r = "已签离";
		else if (!team && !(su.sign + "").equals(str(o, "type"))) r = su.sign == 0 ? "尚未签到" : "已签到";
		else {
			r = su.sign++ == 0 ? "签到成功" : "签离成功";
			su.gps = str(o, "gps");
			su.addr = str(o, "addr");
			su.teamname = str(o, "teamname");
		}
		return r + "-" + new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date());
	}

	private String saveGps(Act a, String gps) {
		if (a == null) return "活动不存在";
		if (empty(gps)) return "缺少定位信息";
		if (now() < a.start) return "活动尚未开始";
		if (now() > a.end) return "活动已结束";
		a.agps = gps;
		return "success";
	}

	private String albums(String aid, int page, int size) {
		List<Object> list = new ArrayList<Object>();
		if (aid == null) return gson.toJson(map("content", list, "error", "缺少参数 aid"));
		List<Album> all = new ArrayList<Album>(db.albums);
		Collections.sort(all, new Comparator<Album>() {
			@Override
			public int compare(Album x, Album y) {
				return x.time != y.time ? Long.compare(y.time, x.time) : Integer.parseInt(y.ID) - Integer.parseInt(x.ID);
			}
		});
		for (Album al : all) {
			if (!"-1".equals(aid) && !aid.equals(al.AID)) continue;
			String time = dateFormat.format(new Date(al.time * 1000));
			list.add(map("ID", al.ID, "AID", al.AID, "USERID", al.USERID, "EXT1", al.EXT1, "EXT2", al.EXT2, "EXT3", "",
					"CONTENT", al.CONTENT, "ADR", al.ADR, "GPS", al.GPS, "STATUS", "1", "CREATETIME", time, "ctime", time,
					"WEB", web, "IMGURL", al.imgs.get(0), "imgs", al.imgs));
		}
		return gson.toJson(map("content", page(list, page, size)));
	}

	/** UploadAlbum / UploadAlbumBatch: img = comma-joined Base64; UploadAlbumBatch2: img1..img3. */
	private String upload(Map<String, String> p) {
		User u = user(p.get("uid"));
		Act a = act(p.get("aid"));
		if (u == null) return "用户不存在";
		if (a == null) return "活动不存在";
		Album al = new Album();
		al.ID = db.albums.size() + 1 + "";
		al.AID = a.tid;
		al.USERID = u.uid;
		al.EXT1 = a.subject;
		al.EXT2 = empty(p.get("uname")) ? u.username : p.get("uname");
		al.CONTENT = p.get("content") == null ? "" : p.get("content");
		al.ADR = p.get("adr");
		al.GPS = p.get("gps");
		al.time = now();
		al.imgs = new ArrayList<String>();
		String ext = empty(p.get("imgtype")) ? "jpg" : p.get("imgtype");
		String data = p.get("img") + "," + p.get("img1") + "," + p.get("img2") + "," + p.get("img3");
		try {
			for (String b64 : data.split(",")) {
				if (b64.isEmpty() || "null".equals(b64)) continue;
				String name = "album" + al.ID + "_" + (al.imgs.size() + 1) + "." + ext;
				images.put(name, Base64.getMimeDecoder().decode(b64));
				al.imgs.add(name);
			}
		} catch (IllegalArgumentException e) {
			return "图片数据有误";
		}
		if (al.imgs.isEmpty()) return "没有图片";
		db.albums.add(al);
		return "success-" + al.ID;
	}

	private String help(String type) {
		if (type == null) return err("缺少参数 type");
		List<Object> list = new ArrayList<Object>();
		for (Help h : db.help) if (type.equals(h.type)) list.add(map("IMG", web + h.img));
		return gson.toJson(map("content", list));
	}

	/** timeline: only messages created after it ("yyyy-MM-dd HH:mm:ss"), when given. */
	private String messages(String uid, String timeline, int page, int size) {
		List<Object> list = new ArrayList<Object>();
		if (user(uid) == null) return gson.toJson(map("content", list, "error", "用户不存在"));
		for (Msg m : db.messages) {
			String time = dateFormat.format(new Date(m.time * 1000));
			if (m.uid.equals(uid) && (empty(timeline) || time.compareTo(timeline) > 0))
				list.add(0, map("ID", m.ID, "CONTENT", m.content, "mtype", "1", "USERID", uid, "PLATFORM", "android",
						"STATUS", "0", "CREATETIME", time, "EXT1", "", "EXT2", "", "EXT3", ""));
		}
		return gson.toJson(map("content", page(list, page, size)));
	}

	private Map<String, Object> actMap(Act a) {
		User t = user(a.authorid);
		return map("tid", a.tid, "subject", a.subject, "author", t.username, "authorid", a.authorid,
				"postdate", a.signupstart + "", "lastpost", a.signupstart + "", "lastposter", t.username, "actmid", "1",
				"starttime", a.start + "", "endtime", a.end + "", "location", a.location, "contact", t.true_name,
				"telephone", t.contact, "signupstarttime", a.signupstart + "", "signupendtime", a.signupend + "",
				"minparticipant", "1", "maxparticipant", a.maxparticipant, "ifcheack", "1",
				"aimg", empty(a.img) ? "" : web + a.img, "ainfo", a.ainfo, "agps", a.agps == null ? "" : a.agps);
	}

	private User user(String uid) {
		for (User u : db.users) if (u.uid.equals(uid)) return u;
		return null;
	}

	private Act act(String tid) {
		for (Act a : db.activities) if (a.tid.equals(tid)) return a;
		return null;
	}

	private SignUp signUp(String tid, String uid) {
		for (SignUp su : db.signups) if (su.tid.equals(tid) && su.uid.equals(uid)) return su;
		return null;
	}

	private static List<Object> page(List<Object> list, int page, int size) {
		int from = Math.max(0, (page - 1) * size);
		return from >= list.size() || size <= 0 ? new ArrayList<Object>() : list.subList(from, Math.min(list.size(), from + size));
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}

	private static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	private String err(String msg) {
		return gson.toJson(map("error", msg));
	}

	/** A JSON parameter; missing or unreadable reads as an empty object, so its fields read as null. */
	private static JsonObject json(String s) {
		try {
			return JsonParser.parseString(s).getAsJsonObject();
		} catch (RuntimeException e) {
			return new JsonObject();
		}
	}

	private static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}

	private static int num(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}

/*
 * Stand-in for the product's cloud servers: the VSS account server (accounts, tokens, devices,
 * favourites, push settings), the country/config server, the MN platform (devices, alarm events),
 * the usage-data collector and an image store for s3.S3. One in-memory HTTP server on loopback,
 * listening on several ports at once; the code's host names reach it through a hosts file.
 */
package standin.cloud;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class CloudServer {
	/** Ports the app's fixed URLs use: VSS host (80), conf.example (9053), MN reg host (9601). */
	public static final int[] DEFAULT_PORTS = {80, 9053, 9601};

	public static class Account {
		public String name, password, email, phone;
		public String avatar = "";
		public final Map<String, JSONObject> devices = new LinkedHashMap<String, JSONObject>();
		public final Map<Integer, String> favorites = new HashMap<Integer, String>();
	}

	public static class Upload {
		public final String type, filename;
		public final byte[] data;

		Upload(String type, String filename, byte[] data) {
			this.type = type;
			this.filename = filename;
			this.data = data;
		}
	}

	public final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	private final Map<String, Account> tokens = new HashMap<String, Account>();
	/** Push settings by push token. */
	public final Map<String, JSONObject> pushConfigs = new HashMap<String, JSONObject>();
	/** Per device serial: push token -> push type. */
	public final Map<String, Map<String, Integer>> pushRegistrations = new HashMap<String, Map<String, Integer>>();
	/** Addresses that password-recovery mail was sent to. */
	public final List<String> mails = new CopyOnWriteArrayList<String>();
	public final List<Upload> uploads = new CopyOnWriteArrayList<Upload>();
	/** Objects served at GET /s3/&lt;key&gt;. */
	public final Map<String, byte[]> s3Objects = new ConcurrentHashMap<String, byte[]>();
	/** MN platform devices by serial: sid, vn, devname, owner, online (1/0). */
	public final Map<String, JSONObject> mnDevices = new LinkedHashMap<String, JSONObject>();
	/** MN alarm events by user id (the MN login's mn_sid: the account name), oldest first. */
	public final Map<String, List<JSONObject>> mnEvents = new HashMap<String, List<JSONObject>>();

	private final List<HttpServer> servers = new ArrayList<HttpServer>();

	public static CloudServer start(int... ports) throws IOException {
		CloudServer cs = new CloudServer();
		try {
			for (int port : ports) {
				HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
				s.createContext("/", cs::handle);
				s.start();
				cs.servers.add(s);
			}
		} catch (IOException e) {
			cs.stop();
			throw e;
		}
		return cs;
	}

	public void stop() {
		for (HttpServer s : servers) s.stop(0);
		servers.clear();
	}

	public static void main(String[] args) throws IOException {
		int[] ports = DEFAULT_PORTS;
		if (args.length > 0) {
			ports = new int[args.length];
			for (int i = 0; i < args.length; i++) ports[i] = Integer.parseInt(args[i]);
		}
		start(ports);
		System.out.println("cloud stand-in listening on 127.0.0.1 ports " + java.util.Arrays.toString(ports));
	}

	private List<JSONObject> events(String userid) {
		List<JSONObject> l = mnEvents.get(userid);
		if (l == null) mnEvents.put(userid, l = new ArrayList<JSONObject>());
		return l;
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] body = readAll(ex.getRequestBody());
			if (path.startsWith("/s3/")) {
				byte[] obj = s3Objects.get(path.substring(4));
				send(ex, obj == null ? 404 : 200, obj == null ? new byte[0] : obj, "application/octet-stream");
				return;
			}
			String reply;
			synchronized (this) {
				if (path.startsWith("/vss/")) {
					reply = vss(path.substring(5), JSON.parseObject(new String(body, "UTF-8")));
				} else if (path.startsWith("/mn/")) {
					reply = mn(path.substring(4), JSON.parseObject(new String(body, "UTF-8")));
				} else if (path.startsWith("/collect/")) {
					uploads.add(new Upload(path.substring(9), query(ex, "filename"), body));
					reply = state(0).toJSONString();
				} else if (path.equals("/get_dict")) {
					reply = countries().toJSONString();
				} else if (path.equals("/get_conf")) {
					reply = conf(query(ex, "nc"));
				} else {
					reply = null;
				}
			}
			if (reply == null) send(ex, 404, new byte[0], "text/plain");
			else send(ex, 200, reply.getBytes("UTF-8"), "application/json; charset=utf-8");
		} catch (RuntimeException e) {
			send(ex, 400, String.valueOf(e).getBytes("UTF-8"), "text/plain");
		}
	}

	private static JSONObject state(int state) {
		JSONObject o = new JSONObject();
		o.put("state", state);
		return o;
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	private String vss(String method, JSONObject req) {
		Account acc = tokens.get(req.getString("token"));
		switch (method) {
		case "user.register": {
			String name = req.getString("loginname"), email = req.getString("email");
			if (empty(name) || empty(req.getString("password"))) return state(-3).toJSONString();
			if (accounts.containsKey(name)) return state(-1).toJSONString();
			for (Account a : accounts.values()) {
				if (!empty(email) && email.equalsIgnoreCase(a.email)) return state(-2).toJSONString();
			}
			Account a = new Account();
			a.name = name;
			a.password = req.getString("password");
			a.email = email;
			a.phone = req.getString("phone");
			accounts.put(name, a);
			return state(0).toJSONString();
		}
		case "user.login": {
			Account a = accounts.get(req.getString("loginname"));
			if (a == null || !a.password.equals(req.getString("password"))) return state(-3).toJSONString();
			String token = UUID.randomUUID().toString().replace("-", "");
			tokens.put(token, a);
			JSONObject o = state(0);
			o.put("token", token);
			return o.toJSONString();
		}
		case "user.logout":
			tokens.remove(req.getString("token"));
			return state(0).toJSONString();
		case "user.pswdback": {
			String email = req.getString("email");
			for (Account a : accounts.values()) {
				if (!empty(email) && email.equalsIgnoreCase(a.email)) {
					mails.add(a.email);
					return state(0).toJSONString();
				}
			}
			return state(-1).toJSONString();
		}
		case "push.getconfig": {
			// Only the push token is needed: the app also asks before it holds a login token.
			JSONObject c = pushConfigs.get(req.getString("pushtoken"));
			return c == null ? state(-1).toJSONString() : c.toJSONString();
		}
		}
		if (acc == null) return method.equals("device.list") ? "[{\"state\":-2}]" : state(-2).toJSONString();
		switch (method) {
		case "user.modifypassword": {
			String oldPwd = req.getString("oldPassword"), newPwd = req.getString("newPassword");
			if (!acc.password.equals(oldPwd)) return state(-4).toJSONString();
			if (empty(newPwd) || newPwd.equals(oldPwd)) return state(-5).toJSONString();
			acc.password = newPwd;
			tokens.values().removeAll(Collections.singleton(acc));
			return state(0).toJSONString();
		}
		case "user.avatar": {
			JSONObject o = state(0);
			o.put("avatar", acc.avatar);
			return o.toJSONString();
		}
		case "device.list": {
			if (acc.devices.isEmpty()) return "[{\"state\":-3}]";
			JSONArray arr = new JSONArray();
			for (JSONObject d : acc.devices.values()) {
				JSONObject o = state(0);
				o.put("devicename", d.getString("devicename"));
				o.put("devicesn", d.getString("devicesn"));
				o.put("password", d.getString("password"));
				Map<String, Integer> regs = pushRegistrations.get(d.getString("devicesn"));
				o.put("pushstate", regs == null || regs.isEmpty() ? 0 : 1);
				arr.add(o);
			}
			return arr.toJSONString();
		}
		case "device.add":
		case "device.update": {
			String sn = req.getString("devicesn");
			if (empty(sn) || acc.devices.containsKey(sn) != method.equals("device.update")) return state(-1).toJSONString();
			JSONObject d = new JSONObject();
			for (String k : new String[] {"devicesn", "devicename", "password", "type", "port", "devstate"}) d.put(k, req.get(k));
			acc.devices.put(sn, d);
			return state(0).toJSONString();
		}
		case "device.delete":
			return state(acc.devices.remove(req.getString("devicesn")) == null ? -1 : 0).toJSONString();
		case "favorite.upload":
			if (!req.containsKey("favorites")) return state(-1).toJSONString();
			acc.favorites.put(req.getInteger("type"), req.getString("favorites"));
			return state(0).toJSONString();
		case "favorite.download": {
			String fav = acc.favorites.get(req.getInteger("type"));
			if (fav == null) return state(-1).toJSONString();
			JSONObject o = state(0);
			o.put("favorites", fav);
			return o.toJSONString();
		}
		case "push.setconfig": {
			if (empty(req.getString("pushtoken"))) return state(-1).toJSONString();
			JSONObject c = state(0);
			for (String k : new String[] {"bsleeptime", "esleeptime", "pushenable", "sleepenable"}) c.put(k, req.get(k));
			pushConfigs.put(req.getString("pushtoken"), c);
			return state(0).toJSONString();
		}
		case "mobiledevice.registerEx":
		case "mobiledevice.unregisterEx": {
			String pushtoken = req.getString("pushtoken");
			JSONArray sns = req.getJSONArray("devicesnlist");
			if (empty(pushtoken) || sns == null) return state(-1).toJSONString();
			for (Object sn : sns) if (!acc.devices.containsKey(String.valueOf(sn))) return state(-1).toJSONString();
			for (Object sn : sns) {
				Map<String, Integer> regs = pushRegistrations.get(String.valueOf(sn));
				if (regs == null) pushRegistrations.put(String.valueOf(sn), regs = new HashMap<String, Integer>());
				if (method.endsWith(".registerEx")) regs.put(pushtoken, req.getInteger("pushtype"));
				else regs.remove(pushtoken);
			}
			return state(0).toJSONString();
		}
		}
		return null;
	}

	private String mn(String method, JSONObject req) {
		String user = req.getString("userid");
		switch (method) {
		case "user.login": {
			Account a = accounts.get(req.getString("loginname"));
			JSONObject o = new JSONObject();
			boolean ok = a != null && a.password.equals(req.getString("password"));
			o.put("mn_state", ok ? 0 : -3);
			o.put("mn_token", ok ? UUID.randomUUID().toString().replace("-", "") : "");
			o.put("mn_sid", ok ? a.name : "");
			return o.toJSONString();
		}
		case "device.online": {
			JSONObject d = mnDevices.get(req.getString("sid"));
			JSONObject o = state(d == null ? -1 : 0);
			o.put("online", d == null ? 0 : d.getIntValue("online"));
			return o.toJSONString();
		}
		case "device.delete": {
			JSONObject d = mnDevices.get(req.getString("sid"));
			if (d == null || empty(user) || !user.equals(d.getString("owner"))) return state(-1).toJSONString();
			d.put("owner", "");
			return state(0).toJSONString();
		}
		case "device.register": {
			JSONObject d = mnDevices.get(req.getString("sid"));
			if (d == null) return state(-3).toJSONString();
			if (!empty(d.getString("owner")) && !d.getString("owner").equals(user)) return state(-2).toJSONString();
			if (!d.getString("vn").equals(req.getString("vn"))) return state(-1).toJSONString();
			d.put("owner", user);
			if (!empty(req.getString("devname"))) d.put("devname", req.getString("devname"));
			return state(0).toJSONString();
		}
		case "device.update": {
			JSONObject d = mnDevices.get(req.getString("sid"));
			if (d == null || empty(user) || !user.equals(d.getString("owner"))) return state(-1).toJSONString();
			d.put("devname", req.getString("devname"));
			d.put("vn", req.getString("vn"));
			return state(0).toJSONString();
		}
		case "event.query": {
			String sid = req.getString("sid"), begin = req.getString("begin"), end = req.getString("end");
			List<JSONObject> match = new ArrayList<JSONObject>();
			for (JSONObject e : events(user)) {
				String t = e.getString("alarmtime");
				if (!empty(sid) && !sid.equals(e.getString("devicesn"))) continue;
				if (!empty(begin) && t.compareTo(begin) < 0 || !empty(end) && t.compareTo(end) > 0) continue;
				match.add(0, e);
			}
			int size = Math.max(1, req.getIntValue("pagesize")), from = Math.max(0, req.getIntValue("pageindex")) * size;
			JSONObject o = state(0);
			o.put("events", new JSONArray(new ArrayList<Object>(match.subList(Math.min(from, match.size()), Math.min(from + size, match.size())))));
			return o.toJSONString();
		}
		case "event.read":
		case "event.delete":
			for (Iterator<JSONObject> it = events(user).iterator(); it.hasNext(); ) {
				JSONObject e = it.next();
				if (!e.getString("mediakey").equals(req.getString("mid"))) continue;
				if (method.equals("event.read")) e.put("status", "1");
				else it.remove();
				return state(0).toJSONString();
			}
			return state(-1).toJSONString();
		}
		return null;
	}

	private static final String[][] COUNTRIES = {
		{"美国", "United States", "1", "us"}, {"英国", "United Kingdom", "44", "gb"},
		{"德国", "Germany", "49", "de"}, {"法国", "France", "33", "fr"}, {"中国", "China", "86", "cn"}};

	private static JSONArray countries() {
		JSONArray arr = new JSONArray();
		for (String[] c : COUNTRIES) {
			JSONObject o = new JSONObject(true);
			o.put("cn_name", c[0]);
			o.put("en_name", c[1]);
			o.put("ac", c[2]);
			o.put("nc", c[3]);
			arr.add(o);
		}
		return arr;
	}

	/** Server addresses for a country code; every known country uses the one region here. */
	private static String conf(String nc) {
		for (String[] c : COUNTRIES) {
			if (c[3].equals(nc)) {
				JSONObject o = new JSONObject(true);
				o.put("web_info", "us.web.example:80");
				o.put("idm_info", "us.web.example");
				o.put("reg_info", "us.reg.example:9601");
				o.put("ets_info", "cms.example");
				JSONArray arr = new JSONArray();
				arr.add(o);
				return arr.toJSONString();
			}
		}
		return "{}";
	}

	private static String query(HttpExchange ex, String key) {
		String q = ex.getRequestURI().getRawQuery();
		if (q == null) return "";
		for (String kv : q.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0 && kv.substring(0, i).equals(key)) {
				try {
					return java.net.URLDecoder.decode(kv.substring(i + 1), "UTF-8");
				} catch (java.io.UnsupportedEncodingException e) {
					return kv.substring(i + 1);
				}
			}
		}
		return "";
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0; ) bo.write(buf, 0, n);
		return bo.toByteArray();
	}

	private static void send(HttpExchange ex, int code, byte[] data, String type) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
		OutputStream os = ex.getResponseBody();
		os.write(data);
		os.close();
	}
}

// Stand-in for the maker's SDK cloud client (VssManager): HTTP/JSON to the cloud stand-in standin.cloud.CloudServer.
package com.valbevan.mobilelogic;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * Errors: 0 ok, 1 timeout, -2 no connection to the server, otherwise the server's "state"
 * (-3 wrong user or password, -2 token not valid, -1 refused).
 */
public class VssManager {
	private static final VssManager m_instance = new VssManager();

	public static VssManager instance() {
		return m_instance;
	}

	private VssManagerListener m_listener;
	private VssDeviceListener m_devListener;
	private String m_base = "";
	private String m_token = "";

	private VssManager() {
	}

	public void setListener(VssManagerListener listener) {
		m_listener = listener;
	}

	public void setDeviceListener(VssDeviceListener listener) {
		m_devListener = listener;
	}

	public synchronized String getToken() {
		return m_token;
	}

	public int login(VSS_LOGIN_PARAM param, int timeout) {
		synchronized (this) {
			m_base = "http://" + param.server + ":" + param.port + "/vss/";
			m_token = "";
		}
		JSONObject req = new JSONObject();
		req.put("loginname", param.user);
		req.put("password", param.pwd);
		req.put("pushtoken", param.pushToken);
		VSS_RESULT r = post("user.login", req.toJSONString(), timeout);
		if (r.err == 0) {
			synchronized (this) {
				m_token = JSON.parseObject(r.str).getString("token");
			}
		}
		if (m_listener != null) m_listener.onVssLogin(r.err);
		return r.err;
	}

	public void logout() {
		String token = getToken();
		synchronized (this) {
			m_token = "";
		}
		if (!token.isEmpty()) post("user.logout", tokenBody(token), 5000);
	}

	/** Answers through VssDeviceListener.onGetDevices with the server's device array. */
	public void getDevices(final int timeout) {
		final String body = tokenBody(getToken());
		new Thread() {
			public void run() {
				VSS_RESULT r = post("device.list", body, timeout);
				String json = r.str == null ? "[]" : r.str;
				int err = r.err;
				if (err == 0) {
					try {
						JSONArray arr = JSON.parseArray(json);
						if (arr.size() > 0) err = arr.getJSONObject(0).getIntValue("state");
					} catch (RuntimeException e) {
						err = -1;
					}
				}
				if (m_devListener != null) m_devListener.onGetDevices(json, err);
			}
		}.start();
	}

	public VSS_RESULT addDevice(String json, int timeout) {
		VSS_RESULT r = post("device.add", json, timeout);
		if (m_devListener != null) m_devListener.onAddDevice(r.err);
		return r;
	}

	public VSS_RESULT modifyDevice(String json, int timeout) {
		VSS_RESULT r = post("device.update", json, timeout);
		if (m_devListener != null) m_devListener.onModifyDevice(r.err);
		return r;
	}

	public VSS_RESULT deleteDevice(String json, int timeout) {
		VSS_RESULT r = post("device.delete", json, timeout);
		if (m_devListener != null) m_devListener.onDeleteDevice(r.err);
		return r;
	}

	/** str is {"state":0,"avatar":"<base64>"} on success. */
	public VSS_RESULT downloadPicture(int timeout) {
		return post("user.avatar", tokenBody(getToken()), timeout);
	}

	private static String tokenBody(String token) {
		JSONObject o = new JSONObject();
		o.put("token", token);
		return o.toJSONString();
	}

	private VSS_RESULT post(String method, String body, int timeout) {
		VSS_RESULT r = new VSS_RESULT();
		String base;
		synchronized (this) {
			base = m_base;
		}
		if (base.isEmpty()) {
			r.err = -2;
			return r;
		}
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(base + method).openConnection();
			int t = timeout > 0 ? timeout : 30000;
			c.setConnectTimeout(t);
			c.setReadTimeout(t);
			c.setDoOutput(true);
			c.setRequestMethod("POST");
			c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream os = c.getOutputStream();
			os.write(body.getBytes("UTF-8"));
			os.close();
			if (c.getResponseCode() != 200) {
				r.err = -1;
				return r;
			}
			InputStream in = c.getInputStream();
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0; ) bo.write(buf, 0, n);
			in.close();
			r.str = bo.toString("UTF-8");
			Object o = JSON.parse(r.str);
			r.err = o instanceof JSONObject ? ((JSONObject) o).getIntValue("state") : 0;
		} catch (SocketTimeoutException e) {
			r.err = 1;
		} catch (Exception e) {
			r.err = -2;
		}
		return r;
	}
}

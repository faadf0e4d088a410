package com.valbevan.vssmobile.http;

import android.os.Handler;

import com.valbevan.vssmobile.core.Custom;
import com.valbevan.vssmobile.entity.ChaFavorNameInfo;
import com.valbevan.vssmobile.entity.DevFavorNameInfo;
import com.valbevan.vssmobile.entity.DeviceInfo;
import com.valbevan.vssmobile.entity.Event;
import com.valbevan.vssmobile.entity.FavorChaInfo;
import com.valbevan.vssmobile.entity.FavorChnListInfo;
import com.valbevan.vssmobile.entity.FavoriteRealPlay;
import com.valbevan.vssmobile.entity.HistoryInfo;
import com.valbevan.vssmobile.entity.PushConfig;
import com.valbevan.vssmobile.entity.RegisterDevice;
import com.valbevan.vssmobile.entity.RegisterUser;
import com.valbevan.vssmobile.utils.DataCenter;
import com.valbevan.vssmobile.utils.JSONHelper;
import com.valbevan.vssmobile.utils.SystemUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Blocking HTTP calls to the cloud; call them off the UI thread. The VSS account server answers
 * POSTed JSON at http://VSS_HOST/vss/&lt;method&gt; with a JSON "state" (0 = success). The MN
 * platform is reached at the URLs set by SetMNServerType.
 */
public class HttpCenter {
	private static final String VSS_URL = "http://" + Custom.VSS_HOST + "/vss/";
	private static final String COLLECT_URL = "http://" + Custom.VSS_HOST + "/collect/";
	private static final int TIMEOUT = 30 * 1000;

	private static String MN_hostUrl = "http://us.web.example";
	private static String MN_ETShostUrl = "http://us.reg.example:9601";

	/** Returns the reply body, or "" when there is no reply. */
	private static String post(String url, String contentType, byte[] body) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", contentType);
			OutputStream os = conn.getOutputStream();
			os.write(body);
			os.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) return "";
			return read(conn.getInputStream());
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	private static String postJson(String url, String json) {
		try {
			return post(url, "application/json; charset=utf-8", json.getBytes("UTF-8"));
		} catch (Exception e) {
			return "";
		}
	}

	private static String read(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0; ) bo.write(buf, 0, n);
		in.close();
		return bo.toString("UTF-8");
	}

	/** The reply's "state", or failState when the reply is missing or not JSON. */
	private static int state(String reply, int failState) {
		try {
			return new JSONObject(reply).getInt("state");
		} catch (JSONException e) {
			return failState;
		}
	}

	/** GET; the map holds "code" (HTTP status) and "data" (the body), or nothing on failure. */
	public static Map<String, Object> get(String url) {
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			int code = conn.getResponseCode();
			map.put("code", code);
			map.put("data", code == HttpURLConnection.HTTP_OK ? read(conn.getInputStream()) : "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	/** Reply JSON: state 0 registered, -1 name taken, -2 e-mail used; "" without reply. */
	public static String registerUser(RegisterUser registerUser) {
		return postJson(VSS_URL + "user.register", JSONHelper.generateRegister(registerUser));
	}

	/** 0 mail sent, -1 unknown e-mail, -2 not sent, 1 no reply. */
	public static int PswdBack(String email) {
		return state(postJson(VSS_URL + "user.pswdback", JSONHelper.generatePswdBack(email)), 1);
	}

	/** Reply JSON: state 0 changed, -2 user unknown, -4 old password wrong, -5 unchanged. */
	public static String modifyUserPassword(String token, String oldPassword, String newPassword) {
		return postJson(VSS_URL + "user.modifypassword",
				JSONHelper.generateModifyUserPassword(token, oldPassword, newPassword));
	}

	/** Uploads one favourites type (0 favourites, 1 history, 2 real-play groups); 0 = stored. */
	public static int FavoriteDevice(String token, int type, List<HistoryInfo> historyList,
			List<DevFavorNameInfo> favDevList, List<ChaFavorNameInfo> favChnList,
			List<FavorChnListInfo> favDevChnList, List<FavorChaInfo> favChnChnList,
			List<FavoriteRealPlay> favRealPlayList) {
		String json = JSONHelper.generateFavoriteDevice(token, type, historyList, favDevList,
				favChnList, favDevChnList, favChnChnList, favRealPlayList);
		return state(postJson(VSS_URL + "favorite.upload", json), -1);
	}

	/** Reply JSON {"state":0,"favorites":"..."} as uploaded for this type; "" without reply. */
	public static String getFav(String token, int type) {
		return postJson(VSS_URL + "favorite.download", JSONHelper.generateGetFav(token, type));
	}

	/** Reply JSON for JSONHelper.parseDownLoadConfig; "" without reply. */
	public static String downLoadConfig(String pushtoken, String token) {
		return postJson(VSS_URL + "push.getconfig", JSONHelper.generatDownLoadConfig(pushtoken, token));
	}

	public static int upLoadConfig(String pushtoken, String token, PushConfig config) {
		return state(postJson(VSS_URL + "push.setconfig",
				JSONHelper.generatePushConfig(pushtoken, token, config)), -1);
	}

	/** method is "mobiledevice.registerEx" or "mobiledevice.unregisterEx"; 0 = done. */
	public static int registerOrNotDevice(RegisterDevice device, List<String> devicesnlist, String method) {
		return state(postJson(VSS_URL + method, JSONHelper.generateDeviceList(device, devicesnlist)), -1);
	}

	/** Removes a device from the VSS account; 0 = removed. */
	public static int deleteDevice(String token, String devicesn) {
		return state(postJson(VSS_URL + "device.delete", JSONHelper.generateDeleteDevice(token, devicesn)), -1);
	}

	/** Uploads collected usage data (a CSV file) of the given kind. */
	public static void postData(String type, String filename, byte[] data) {
		try {
			post(COLLECT_URL + URLEncoder.encode(type, "UTF-8") + "?filename=" + URLEncoder.encode(filename, "UTF-8"),
					"text/csv", data == null ? new byte[0] : data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** The CMS host is the P2P SDK's (SDK.SetCMSHostUrl); only the web and reg URLs are used here. */
	public static void SetMNServerType(String hostUrl, String ETShostUrl, String CMShostUrl) {
		MN_hostUrl = hostUrl;
		MN_ETShostUrl = ETShostUrl;
	}

	private static String mn(String base, String method, JSONObject body) {
		return postJson(base + "/mn/" + method, body.toString());
	}

	/** Reply JSON {"mn_state":0 on success,"mn_token":...,"mn_sid":user id}; "" without reply. */
	public static String loginMN(String userName, String password) {
		try {
			JSONObject o = new JSONObject();
			o.put("loginname", userName);
			o.put("password", password);
			return mn(MN_hostUrl, "user.login", o);
		} catch (JSONException e) {
			return "";
		}
	}

	public static boolean getMNDeviceIsOnLine(String sid) {
		try {
			JSONObject o = new JSONObject();
			o.put("sid", sid);
			JSONObject reply = new JSONObject(mn(MN_hostUrl, "device.online", o));
			return reply.getInt("state") == 0 && reply.getInt("online") == 1;
		} catch (JSONException e) {
			return false;
		}
	}

	/** Unbinds an MN device from the MN account; 0 = done. */
	public static int deleteMNDevice(DeviceInfo deviceInfo) {
		try {
			JSONObject o = new JSONObject();
			o.put("userid", String.valueOf(DataCenter.MN_userid));
			o.put("sid", deviceInfo.getUuid());
			return state(mn(MN_hostUrl, "device.delete", o), -1);
		} catch (JSONException e) {
			return -1;
		}
	}

	/** Saves name and password of an MN device; the state goes to handler (0 = saved). */
	public static void UpdateMNDevice(DeviceInfo deviceInfo, Handler handler) {
		int state = -1;
		try {
			JSONObject o = new JSONObject();
			o.put("userid", String.valueOf(DataCenter.MN_userid));
			o.put("sid", deviceInfo.getUuid());
			o.put("devname", deviceInfo.getDevname());
			o.put("vn", deviceInfo.getPasswd());
			state = state(mn(MN_hostUrl, "device.update", o), -1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		SystemUtils.safeSendEmptyMessage(handler, state);
	}

	/**
	 * Binds a device to the MN account. A device the platform does not know goes to
	 * notHaveHandler; any other result (0, -2 bound to another account, ...) to handler.
	 */
	public static void registerMNDevices(String sid, String vn, String devname, String channel,
			String remark, Handler handler, Handler notHaveHandler) {
		int state = -1;
		try {
			JSONObject o = new JSONObject();
			o.put("userid", String.valueOf(DataCenter.MN_userid));
			o.put("sid", sid);
			o.put("vn", vn);
			o.put("devname", devname);
			o.put("channel", channel);
			o.put("remark", remark);
			state = state(mn(MN_ETShostUrl, "device.register", o), -1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		SystemUtils.safeSendEmptyMessage(state == -3 ? notHaveHandler : handler, state);
	}

	/** One page of alarm messages; an empty list on failure. */
	public static List<Event> QueryMNEventMessageRecord(Object userid, String sid, String channels,
			String beginTime, String endTime, int pageSize, int pageIndex) {
		List<Event> list = new ArrayList<Event>();
		try {
			JSONObject o = new JSONObject();
			o.put("userid", String.valueOf(userid));
			o.put("sid", sid);
			o.put("channels", channels);
			o.put("begin", beginTime);
			o.put("end", endTime);
			o.put("pagesize", pageSize);
			o.put("pageindex", pageIndex);
			JSONObject reply = new JSONObject(mn(MN_hostUrl, "event.query", o));
			if (reply.getInt("state") != 0) return list;
			JSONArray arr = reply.getJSONArray("events");
			for (int i = 0; i < arr.length(); i++) {
				JSONObject j = arr.getJSONObject(i);
				Event e = new Event();
				e.setP2PType(1);
				e.setMediakey(j.optString("mediakey"));
				e.setDevicesn(j.optString("devicesn"));
				e.setDeviceName(j.optString("devicename"));
				e.setStatus(j.optString("status", "0"));
				e.setAlarmtime(j.optString("alarmtime"));
				e.setAlarmtype(j.optString("alarmtype"));
				e.setAlarmlevel(j.optString("alarmlevel", "0"));
				e.setExpiretime(j.optString("expiretime"));
				e.setMedianum(j.optString("medianum", "0"));
				e.setChannel(j.optString("channel"));
				e.setMediaext(j.optString("mediaext"));
				e.setAlarmdata(j.optString("alarmdata"));
				e.setMNAlarmRecordURL(j.optString("recordurl"));
				e.setMNAlarmRecordLen(j.optInt("recordlen"));
				list.add(e);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public static void readMNDeviceAlarmMessage(String mid, String sid, Object userid) {
		mnMessage("event.read", mid, sid, userid);
	}

	public static void deleteMNDeviceAlarmMessage(String mid, String sid, Object userid) {
		mnMessage("event.delete", mid, sid, userid);
	}

	private static void mnMessage(String method, String mid, String sid, Object userid) {
		try {
			JSONObject o = new JSONObject();
			o.put("userid", String.valueOf(userid));
			o.put("mid", mid);
			o.put("sid", sid);
			mn(MN_hostUrl, method, o);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}

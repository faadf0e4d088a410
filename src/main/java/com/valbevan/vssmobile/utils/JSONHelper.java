/*
 * Builds the JSON text sent for login, registration, password changes, push settings, device
 * add/update/delete/list, favorites and avatar upload, and parses JSON replies back into
 * PushConfig and DeviceInfo entities. All methods are static and independent, so they can be
 * called in any order and share no mutable state. Each generate method returns "" when a
 * JSONException is thrown, so callers should treat an empty string as a failed build. The parse
 * methods report failure as null or as an empty or shortened list rather than throwing. Only
 * parseMNDevicelist reads outside state, the build flag Constants.Ver.
 */
package com.valbevan.vssmobile.utils;

import android.graphics.Bitmap;
import android.util.Base64;

import com.valbevan.vssmobile.common.VerType;
import com.valbevan.vssmobile.entity.ChaFavorNameInfo;
import com.valbevan.vssmobile.entity.DevFavorNameInfo;
import com.valbevan.vssmobile.entity.DeviceInfo;
import com.valbevan.vssmobile.entity.FavorChaInfo;
import com.valbevan.vssmobile.entity.FavorChnListInfo;
import com.valbevan.vssmobile.entity.FavoriteRealPlay;
import com.valbevan.vssmobile.entity.HistoryInfo;
import com.valbevan.vssmobile.entity.PushConfig;
import com.valbevan.vssmobile.entity.RegisterDevice;
import com.valbevan.vssmobile.entity.RegisterUser;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * Holds only static helpers; the public constructor creates no state, so instances are never
 * needed.
 */
public class JSONHelper {
	public JSONHelper() {
	}
	
	/**
	 * Uses JSONStringer, so the five keys are written in exactly the order of the calls below.
	 * devicesn comes from the argument, while the other four fields come from device. If any call
	 * throws, the partly written text is discarded and "" is returned.
	 */
	public static String generateDevice(RegisterDevice device, String devicesn){
		String jsonString = "";
		JSONStringer js = new JSONStringer();
		try {
			js.object();
			js.key("token").value(device.getToken());
			js.key("devicesn").value(devicesn);
			js.key("pushtoken").value(device.getPushtoken());
			js.key("pushtype").value(device.getPushtype());
			js.key("server").value(device.getServer());
			js.endObject();
			jsonString = js.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonString;
	}
	
	/**
	 * Sends the same fields as generateDevice, but devicesn becomes the array devicesnlist, kept
	 * in list order with duplicates. An empty list gives "devicesnlist":[].
	 */
	public static String generateDeviceList(RegisterDevice device, List<String> devicesnlist){
		String jsonString = "";
        JSONObject jsonObject;
		try {
			jsonObject = new JSONObject();
			jsonObject.put("token", device.getToken());
			JSONArray jaDevicesnlist = new JSONArray();
			for(String devicesn:devicesnlist) {
				jaDevicesnlist.put(devicesn);
			}
			jsonObject.put("devicesnlist", jaDevicesnlist);
			jsonObject.put("pushtoken", device.getPushtoken());
			jsonObject.put("pushtype", device.getPushtype());
			jsonObject.put("server", device.getServer());
			jsonString = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonString;
	}
	
	/**
	 * pushtoken and token come from the arguments, not from config. Only the two sleep times and
	 * two enable flags are copied from config.
	 */
	public static String generatePushConfig(String pushtoken, String token, PushConfig config){
		String jsonString = "";
        JSONObject jsonObject;
		try {
			jsonObject = new JSONObject();

			jsonObject.put("pushtoken", pushtoken);
			jsonObject.put("token", token);
			jsonObject.put("bsleeptime", config.getBsleeptime());
			jsonObject.put("esleeptime", config.getEsleeptime());
			jsonObject.put("pushenable", config.getPushenable());
			jsonObject.put("sleepenable", config.getSleepenable());
			jsonString = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonString;
	}
	
	/**
	 * Carries only the identifiers that parseDownLoadConfig's reply is requested with; the reply
	 * body is parsed there.
	 */
	public static String generatDownLoadConfig(String pushtoken, String token){
		String jsonString = "";
        JSONObject jsonObject;
		try {
			jsonObject = new JSONObject();

			jsonObject.put("pushtoken", pushtoken);
			jsonObject.put("token", token);
			jsonString = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonString;
	}
	
	/**
	 * Treats state 0 as success and fills a new PushConfig. The two sleep times are passed through
	 * TimeUtil.transHour, and the enable flags are read as booleans. A nonzero state returns null.
	 */
	public static PushConfig parseDownLoadConfig(String jsonStr){
		PushConfig config = null;
		
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			// getInt throws when "state" is missing or not numeric, which lands in the catch block
			// with config still null.
			int nState = jsonObject.getInt("state");
			if( nState == 0 ){
				config = new PushConfig();
				String temp_bsleeptime = jsonObject.getString("bsleeptime");
				config.setBsleeptime(TimeUtil.transHour(temp_bsleeptime));
				String temp_esleeptime = jsonObject.getString("esleeptime");
				config.setEsleeptime(TimeUtil.transHour(temp_esleeptime));
				config.setPushenable(jsonObject.getBoolean("pushenable"));
				config.setSleepenable(jsonObject.getBoolean("sleepenable"));
			} else {
				config = null;
			}
		} catch (JSONException e2) {
			// The exception is only printed. If it is thrown after the PushConfig was created, for
			// example by a missing "pushenable", the partly set object is returned instead of
			// null.
			e2.printStackTrace();
		}		
		return config;
	}
	
	/**
	 * Puts the credentials as given; no hashing or encoding happens here.
	 */
	public static String generateLogin(String loginname, String password){
		String jsonString = "";
        JSONObject jsonObject;
		try {
			jsonObject = new JSONObject();
			jsonObject.put("loginname", loginname);
			jsonObject.put("password", password);
			jsonString = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonString;
	}
	
	/**
	 * The password keys are camelCase (oldPassword, newPassword), unlike the lower-case keys used
	 * in the other bodies.
	 */
	public static String generateModifyUserPassword(String token, String strOldPasswod, String strNewPassword) {
		String jsonString = "";
        JSONObject jsonObject;
		try {
			jsonObject = new JSONObject();
			jsonObject.put("token", token);
			jsonObject.put("oldPassword", strOldPasswod);
			jsonObject.put("newPassword", strNewPassword);
			jsonString = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonString;
	}
	
	/**
	 * Copies the five RegisterUser fields one to one.
	 */
	public static String generateRegister(RegisterUser registerUser){
		String jsonString = "";
        JSONObject jsonObject;
		try {
			jsonObject = new JSONObject();
			jsonObject.put("loginname", registerUser.getLoginname());
			jsonObject.put("password", registerUser.getPassword());
			jsonObject.put("email", registerUser.getEmail());
			jsonObject.put("phone", registerUser.getPhone());
			jsonObject.put("captcha", registerUser.getCaptcha());
			jsonString = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonString;
	}

	/**
	 * port and devstate are fixed values, so only token, devicesn, devicename, password and type
	 * vary per call.
	 */
	public static String generateAddDevice(String token, String devicesn, String devicename, String password, int type) {
		String jsonString = "";
        JSONObject jsonObject;
		try {
			jsonObject = new JSONObject();
			jsonObject.put("token", token);
			jsonObject.put("port", 0);//填默认就行，不用修改端口
			jsonObject.put("devstate", 1);//1：在线
			jsonObject.put("devicesn", devicesn);
			jsonObject.put("devicename", devicename);
			jsonObject.put("password", password);
			jsonObject.put("type", type);
			jsonString = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonString;
	}
	
	/**
	 * Maps DeviceInfo onto the same keys as generateAddDevice: uuid is sent as devicesn, devname
	 * as devicename and passwd as password. port stays fixed at 0.
	 */
	public static String generateUpdateDevice(String token, DeviceInfo deviceInfo, int type){
		
		String jsonString = "";
        JSONObject jsonObject;
		try {
			jsonObject = new JSONObject();
			jsonObject.put("token", token);
			jsonObject.put("type", type);
			jsonObject.put("port", 0);
			jsonObject.put("devicesn", deviceInfo.getUuid());
			jsonObject.put("devicename", deviceInfo.getDevname());
			jsonObject.put("password", deviceInfo.getPasswd());
			// devstate is the device's online value passed through Integer.valueOf, unlike the
			// constant 1 used when adding a device.
			jsonObject.put("devstate", Integer.valueOf(deviceInfo.getOnline()));
			jsonString = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonString;
	}
	
	public static String generateDeleteDevice(String token, String devicesn){
		String jsonString = "";
        JSONObject jsonObject;
		try {
			jsonObject = new JSONObject();
			jsonObject.put("token", token);
			jsonObject.put("devicesn", devicesn);
			jsonString = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonString;
	}
	
	/**
	 * Token-only body; the reply is the array read by parseDevicelist or parseMNDevicelist.
	 */
	public static String generateGetDevice(String token){
		String jsonString = "";
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("token", token);
			jsonString = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonString;
	}
	
	/**
	 * Expects a JSON array of objects that each carry their own state. Only the fields read below
	 * are taken; the rest of each DeviceInfo is set to fixed values.
	 */
	public static List<DeviceInfo> parseDevicelist(String jsonStr) {
		List<DeviceInfo> deviceList = new ArrayList<DeviceInfo>();
		try {
			JSONArray jsonArray = new JSONArray(jsonStr);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = (JSONObject) jsonArray.get(i);
				int status = jsonObject.getInt("state");
				// Parsing stops at the first element whose state is not 0, keeping the devices
				// built so far. For example, states [0, 0, 1, 0] yield two devices.
				if(status != 0){//解析不成功，停止解析
					return deviceList;
				}
				DeviceInfo deviceInfo = new DeviceInfo();
				deviceInfo.setDevname(jsonObject.getString("devicename"));
				deviceInfo.setUuid(jsonObject.getString("devicesn"));
				deviceInfo.setPasswd(jsonObject.getString("password"));
				// Device type, user name and view type are constants rather than values from the
				// reply.
				deviceInfo.setDeviceType(1);
				deviceInfo.setUserName("genius");
				deviceInfo.setPushstate(jsonObject.getInt("pushstate"));//Vss Mobile中设备的推送属性
				deviceInfo.setViewType(0);//默认多分屏模式
				deviceList.add(deviceInfo);
			}
		} catch (JSONException e) {
			// A missing key or malformed text is only printed, and the devices parsed before the
			// failure are still returned.
			e.printStackTrace();
		}
		return deviceList;
	}
	
	/**
	 * Reads a different reply shape (keys sid, vn, devname, channels and others). It only does so
	 * for the two VerType values checked below; every other build returns an empty list.
	 */
	public static List<DeviceInfo> parseMNDevicelist(String jsonStr) {
		List<DeviceInfo> deviceList = new ArrayList<DeviceInfo>();
		if(Constants.Ver == VerType.VSS_Laveiew_Mobile || Constants.Ver == VerType.VSS_Laview_Patrol){
			// Trimmed input of 10 characters or fewer is skipped without parsing, so "[]" or
			// "null" gives an empty list.
			if(jsonStr.trim().length() >10){
				try {
					JSONArray jsonArray = new JSONArray(jsonStr);
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = (JSONObject) jsonArray.get(i);
						DeviceInfo deviceInfo = new DeviceInfo();
						deviceInfo.setDevname(SystemUtils.getJSONItem("devname", jsonObject));
						deviceInfo.setUuid(SystemUtils.getJSONItem("sid", jsonObject));
						deviceInfo.setPasswd(SystemUtils.getJSONItem("vn", jsonObject));
						deviceInfo.setPhotoPath(SystemUtils.getJSONItem("logo", jsonObject));
						int nchanges = SystemUtils.getJSONItemToInt("channels", jsonObject);
						// A channel count of 0 is raised to 1, so every device reports at least
						// one channel. For example, channels 0 stores "1", and channels 4 stores
						// "4".
						if(nchanges == 0){
							nchanges = 1;
						}
						// The channel count is stored as a String built by concatenation.
						deviceInfo.setnChnNum("" + nchanges);
						deviceInfo.setOnline(SystemUtils.getJSONItem("online", jsonObject));
						deviceInfo.setDeviceType(1);
						deviceInfo.setUserName("genius");
						deviceInfo.setP2PType(1);
						deviceInfo.setPushType(SystemUtils.getJSONItem("ctrl_access", jsonObject));

						// Only isowner equal to 1 marks the device as owned; any other value,
						// including 0 or 2, gives false.
						deviceInfo.setIsOwn(SystemUtils.getJSONItemToInt("isowner", jsonObject) == 1?true: false);
						deviceInfo.setMNDevSDKVer(SystemUtils.getJSONItem("sdkver", jsonObject));
						String strMondel = SystemUtils.getJSONItem("mondel", jsonObject);
						// Upper-casing makes the model match case-insensitive, so "nc-car1200"
						// also selects view type 1.
						strMondel = strMondel.toUpperCase();
						if( strMondel.equals("CM-MH200") || strMondel.equals("NC-CAR1200") 	|| 
								strMondel.equals("NC-CAR1180") || strMondel.equals("NC-CAR1190")){
							deviceInfo.setViewType(1);//单分屏
						} else {
							deviceInfo.setViewType(0);//默认多分屏模式，对于车载默认改成单分屏模式，车载的判断机制目前根据mondel
						}
						
						deviceList.add(deviceInfo);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return deviceList;
	}
	
	
	/**
	 * Builds one "favorites" payload chosen by type. Type 0 reads favDevList, favChnList,
	 * favDevChnList and favChnChnList; type 1 reads only historyList; type 2 reads only
	 * favRealPlayList. The lists a type does not read are never touched and may be null for that
	 * type.
	 */
	public static String generateFavoriteDevice(String token, int type,
			List<HistoryInfo> historyList, List<DevFavorNameInfo> favDevList,
			List<ChaFavorNameInfo> favChnList, List<FavorChnListInfo> favDevChnList, List<FavorChaInfo> favChnChnList, List<FavoriteRealPlay> favRealPlayList) {
		String jsonString = "";
		try {
			JSONObject jsonObject, jsonObjectDev, jsonObjectChn;
			JSONObject jsonObjectFavDevChnItem, jsonObjectfavChnChnItem, jsonObjectHistoryItem, jsonObjectFavPlayItem;
			JSONArray jsonArrayFavorite;
			JSONArray jsonArrayFavDev;
			JSONArray jsonArrayFavChn;
			JSONArray jsonArrayFavDevChnItem;
			JSONArray jsonArrayfavChnChnItem;
			JSONArray jsonArrayHistoryItem;
			JSONArray jsonArrayFavRealPlayItem;
			jsonObject = new JSONObject();
			jsonArrayFavorite = new JSONArray();
			
			
			jsonObject.put("token", token);//填用户token信息
			jsonObject.put("type", type);
			
			// Any type other than 0, 1 or 2 falls to default, and the body then holds only token
			// and type, with no "favorites" key.
			switch (type) {
			case 0:
				
				jsonObjectDev = new JSONObject();
				jsonArrayFavDev = new JSONArray();		//favDev
				// Each favorite device becomes {scj_id, favorname}, with scj_id taken from the
				// entry's id.
				for(int i=0;i<favDevList.size();i++) {	
					JSONObject jsonObjectDevItem = new JSONObject();
					int scj_id = favDevList.get(i).getId();
					String favorname = favDevList.get(i).getFavorname();
					jsonObjectDevItem.put("scj_id", scj_id);
					jsonObjectDevItem.put("favorname", favorname);
					jsonArrayFavDev.put(jsonObjectDevItem);
				}
				jsonObjectDev.put("favDev", jsonArrayFavDev);
				
				jsonObjectChn = new JSONObject();
				jsonArrayFavChn = new JSONArray();
				for(int i=0;i<favChnList.size();i++) {
					JSONObject jsonObjectChn_item = new JSONObject();
					int scj_id = favChnList.get(i).getId();
					String favorname = favChnList.get(i).getFavorname();
					jsonObjectChn_item.put("scj_id", scj_id);
					jsonObjectChn_item.put("favorname", favorname);
					jsonArrayFavChn.put(jsonObjectChn_item);
				}
				jsonObjectChn.put("favChn", jsonArrayFavChn);
				
				jsonObjectFavDevChnItem = new JSONObject();
				jsonArrayFavDevChnItem = new JSONArray();
				for(int i=0;i<favDevChnList.size();i++) {
					JSONObject jsonObjectFavDevChnItem_item = new JSONObject();
					favDevChnList.get(i).getDjLsh();
					int dev_id = favDevChnList.get(i).getDev_id();
					int selectChnNum = favDevChnList.get(i).getSelectChnNum();
					int fav_id = favDevChnList.get(i).getFav_id();
					int scj_id = favDevChnList.get(i).getScj_id();
					String uuid = favDevChnList.get(i).getUuid();
					jsonObjectFavDevChnItem_item.put("fav_id", scj_id);
					jsonObjectFavDevChnItem_item.put("dev_id", dev_id);
					jsonObjectFavDevChnItem_item.put("selectchnnum", selectChnNum);
					jsonObjectFavDevChnItem_item.put("fav_id", fav_id);
					jsonObjectFavDevChnItem_item.put("scj_id", scj_id);
					jsonObjectFavDevChnItem_item.put("uuid", uuid);
					jsonArrayFavDevChnItem.put(jsonObjectFavDevChnItem_item);
				}
				jsonObjectFavDevChnItem.put("favDevChnItem", jsonArrayFavDevChnItem);
				
				jsonObjectfavChnChnItem = new JSONObject();
				jsonArrayfavChnChnItem = new JSONArray();
				for(int i=0;i<favChnChnList.size();i++) {
					JSONObject jsonObjectfavChnChnItem_item = new JSONObject();
					favChnChnList.get(i).getDjLsh();
					int dev_id = favChnChnList.get(i).getDevID();
					int chn_num = favChnChnList.get(i).getChnNum();
					int scj_id = favChnChnList.get(i).getScjid();
					// dev_chn joins device id and channel number with a dot. For example, devID 12
					// and chnNum 3 give "12.3".
					String dev_chn = (favChnChnList.get(i).getDevID() + "." + favChnChnList.get(i).getChnNum()) ;
					String uuid = favChnChnList.get(i).getUuid();
					jsonObjectfavChnChnItem_item.put("dev_id", dev_id);
					jsonObjectfavChnChnItem_item.put("selectchnnum", chn_num);
					jsonObjectfavChnChnItem_item.put("scj_id", scj_id);
					jsonObjectfavChnChnItem_item.put("dev_chn", dev_chn);
					jsonObjectfavChnChnItem_item.put("uuid", uuid);
					jsonArrayfavChnChnItem.put(jsonObjectfavChnChnItem_item);
				}
				jsonObjectfavChnChnItem.put("favChnChnItem", jsonArrayfavChnChnItem);
				
				// The array holds four single-key objects in a fixed order: favDev, favChn,
				// favDevChnItem, favChnChnItem. An empty list still adds its object with an empty
				// array.
				jsonArrayFavorite.put(jsonObjectDev);
				jsonArrayFavorite.put(jsonObjectChn);
				jsonArrayFavorite.put(jsonObjectFavDevChnItem);
				jsonArrayFavorite.put(jsonObjectfavChnChnItem);
				// "favorites" is stored as the array's serialized text, so the outer JSON carries
				// it as an escaped string, not as a nested array.
				jsonObject.put("favorites", jsonArrayFavorite.toString());

				break;
			case 1:
				jsonObjectHistoryItem = new JSONObject();
				jsonArrayHistoryItem = new JSONArray();//historyItem
				for(int i=0;i<historyList.size();i++) {
					JSONObject jsonObjectHistoryList_item = new JSONObject();
					int dev_id = historyList.get(i).getDevID();
					int chn_num = historyList.get(i).getChnNum();
					String time = historyList.get(i).getTime();
					String uuid = historyList.get(i).getuuid();
					int ntype = historyList.get(i).getnType();
					jsonObjectHistoryList_item.put("dev_id", dev_id);
					jsonObjectHistoryList_item.put("chn_num", chn_num);
					jsonObjectHistoryList_item.put("time", time);
					jsonObjectHistoryList_item.put("uuid", uuid);
					jsonObjectHistoryList_item.put("ntype", ntype);
					jsonArrayHistoryItem.put(jsonObjectHistoryList_item);
				}
				jsonObjectHistoryItem.put("historyItem", jsonArrayHistoryItem);
				// As in type 0, the history object is embedded as a string, with the form
				// {"historyItem":[...]}.
				jsonObject.put("favorites", jsonObjectHistoryItem.toString());
				
				break;

			case 2:
				jsonObjectFavPlayItem = new JSONObject();
				jsonArrayFavRealPlayItem = new JSONArray();
				for(int i=0;i<favRealPlayList.size();i++) {
					JSONObject jsonObjectFavPlayList_item= new JSONObject();
					int real_id = favRealPlayList.get(i).getReal_id();
					String real_name = favRealPlayList.get(i).getReal_name();
					int ntype = favRealPlayList.get(i).getNtype();
					int win_num = favRealPlayList.get(i).getWin_num();
					int the_num = favRealPlayList.get(i).getThe_num();
					int djlsh = favRealPlayList.get(i).getDjlsh();
					String uuid = favRealPlayList.get(i).getUuid();
					int channel = favRealPlayList.get(i).getChannel();
					int stream = favRealPlayList.get(i).getStream();
					jsonObjectFavPlayList_item.put("real_id", real_id);
					jsonObjectFavPlayList_item.put("real_name", real_name);
					jsonObjectFavPlayList_item.put("ntype", ntype);
					jsonObjectFavPlayList_item.put("win_num", win_num);
					jsonObjectFavPlayList_item.put("the_num", the_num);
					jsonObjectFavPlayList_item.put("djlsh", djlsh);
					jsonObjectFavPlayList_item.put("uuid", uuid);
					jsonObjectFavPlayList_item.put("channel", channel);
					jsonObjectFavPlayList_item.put("stream", stream);
					jsonArrayFavRealPlayItem.put(jsonObjectFavPlayList_item);
				}
				jsonObjectFavPlayItem.put("favPlayItem", jsonArrayFavRealPlayItem);
				// Real-play favorites are embedded the same way, as the string form of
				// {"favPlayItem":[...]}.
				jsonObject.put("favorites", jsonObjectFavPlayItem.toString());
					
				break;
			default:
				break;
			}

			jsonString = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonString;
		
	}
	
	/**
	 * 获取收藏夹列表
	 * @param Type  0：设备/通道 收藏列表    1:历史记录列表    2：多屏预览列表
	 */
	public static String generateGetFav(String token, int Type){
		// Only token and type are sent; the type values are the ones used by
		// generateFavoriteDevice.
		String jsonString = "";
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("token", token);
			jsonObject.put("type", Type);
			jsonString = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonString;
	}
	
	
	/**
	 * Single-key body; no check is made that the address is well formed.
	 */
	public static String generatePswdBack(String email){
		String jsonString = "";
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("email", email);
			jsonString = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonString;
	}
	


	/**
	 * 上传头像
	 */
	public static String generateHeadImage(String  token, Bitmap bm){
		String jsonString = "";
		ByteArrayOutputStream stream = new ByteArrayOutputStream();    
		// The bitmap is JPEG-compressed at quality 60 outside the try block, so a null bm throws a
		// NullPointerException to the caller instead of returning "".
		bm.compress(Bitmap.CompressFormat.JPEG, 60, stream);   
		byte[] bytes=stream.toByteArray(); 
		
		// Flag 0 is Base64.DEFAULT, which pads the output and inserts a line break every 76
		// characters. Those breaks stay inside the "avatar" string value.
		String image_str = new String(Base64.encodeToString(bytes, 0));
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("token", token);
			jsonObject.put("avatar", image_str);
			jsonString = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonString;
		
	}
	
}

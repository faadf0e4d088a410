/*
 * Holds app-wide state in one lazily created instance: storage paths, video size and rate, display
 * metrics, and references to live screens that other code sets and reads back. It also syncs
 * favorites, real-play groups and history with the server. The Send methods read local tables and
 * pass them to HttpCenter.FavoriteDevice with a type code (0 favorites, 1 history, 2 real-play)
 * and return its status unchanged. The Download methods fetch with the same codes through
 * HttpCenter.getFav and parse the JSON. Only when the reply's state is 0 do they clear the local
 * tables for nType and refill them. All three downloads take one static lock, so at most one runs
 * at a time.
 */
package com.valbevan.vssmobile.common;

import android.content.Context;
import android.util.DisplayMetrics;

import com.valbevan.hifocusrapid.R;
import com.valbevan.vssmobile.MainActivity;
import com.valbevan.vssmobile.db.FavorChaDBManager;
import com.valbevan.vssmobile.db.FavorDevDBManager;
import com.valbevan.vssmobile.db.FavoriteChannelInfoDBManager;
import com.valbevan.vssmobile.db.FavoriteDBManager;
import com.valbevan.vssmobile.db.FavoriteRealDBM;
import com.valbevan.vssmobile.db.HistoryInfoDBManager;
import com.valbevan.vssmobile.db.P2PDBManger;
import com.valbevan.vssmobile.entity.ChaFavorNameInfo;
import com.valbevan.vssmobile.entity.DevFavorNameInfo;
import com.valbevan.vssmobile.entity.DeviceInfo;
import com.valbevan.vssmobile.entity.DirInfo;
import com.valbevan.vssmobile.entity.FavorChaInfo;
import com.valbevan.vssmobile.entity.FavorChnListInfo;
import com.valbevan.vssmobile.entity.FavoriteRealPlay;
import com.valbevan.vssmobile.entity.HistoryInfo;
import com.valbevan.vssmobile.event.EventActivity;
import com.valbevan.vssmobile.home.HistoryLayout;
import com.valbevan.vssmobile.home.HistoryLayoutCloud;
import com.valbevan.vssmobile.home.devices.DeviceManageActivityTwo;
import com.valbevan.vssmobile.home.devices.adddevice.AddDevicesActivityNew;
import com.valbevan.vssmobile.home.devices.adddevice.AddDomainLayout;
import com.valbevan.vssmobile.home.devices.adddevice.AddIpLayout;
import com.valbevan.vssmobile.home.devices.adddevice.AddP2pLayout;
import com.valbevan.vssmobile.home.devices.decicesetting.AdvancedConfig;
import com.valbevan.vssmobile.home.devices.decicesetting.BasicConfig;
import com.valbevan.vssmobile.home.devices.decicesetting.DeviceSettingActivity;
import com.valbevan.vssmobile.http.HttpCenter;
import com.valbevan.vssmobile.setting.SettingActivity;
import com.valbevan.vssmobile.utils.LogUtil;
import com.valbevan.vssmobile.utils.Profile;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全局共享数据
 * 
 */
public class Common 
{
	/**
	 * Written by setDBPath, but getDBPath reads the value back through Profile, not from this
	 * field.
	 */
	private static String DBPath = null;//数据库filepath
	private DisplayMetrics displayMetrics = null;
	
	private String picturePath = null;
	private String videoPath = null;
	private String jniPath = null;
	private int videoWidth = 0;
	private int videoHeight = 0;
	private int videoRate = 0;
	private String coverPath = null;
	private String thumbnailsPath = null;
	
	/**
	 * Taken by DowndataFav, DowndataFavRealPlay and DowndataHistory. Being reentrant, a thread
	 * that already holds it can enter another of them without blocking itself.
	 */
	private static Lock _SynchDownHttpData = new ReentrantLock();

	/**
	 * volatile makes the double-checked creation in getInstance publish a fully built object to
	 * other threads.
	 */
	private static volatile Common sharedCommon;

	private Common(){
		
	}
	
	private AddDevicesActivityNew addDevicesActivityNew = null;
	private  HistoryLayout historyLayout = null;
	private  HistoryLayoutCloud historyLayoutCloud = null;
	private  List<DirInfo> dirList = null;

	private  EventActivity eventFragment = null;
	private  SettingActivity settingActivity = null;
	private  MainActivity mainActivity = null;
	private AddP2pLayout addp2playout = null;
	private AddIpLayout addiplayout = null;
	private AddDomainLayout addDomainlayout = null;
	private	BasicConfig basicconfig = null;
	private	AdvancedConfig advancedconfig = null;
	private static  Profile profile = null;
	
	private DeviceSettingActivity devicesettingactivity = null;
	private DeviceManageActivityTwo m_deviceManageActivityTwo = null;
	
	public static Common getInstance()
	{
		// Runs on every call, not only the first, so the static profile follows the current
		// MainActivity.instance; setDBPath depends on it having been set here.
		profile = Profile.getInstance(MainActivity.instance);
		if (null == sharedCommon) {
			synchronized (Common.class) {
				if (null == sharedCommon) {
					sharedCommon = new Common();
				}
			}
		}
		return sharedCommon;
	}
	
	public DisplayMetrics getDisplayMetrics() {
		return displayMetrics;
	}

	public void setDisplayMetrics(DisplayMetrics displayMetrics) {
		this.displayMetrics = displayMetrics;
	}

	public String getDBPath() {
		return Profile.getDBPath();
	}

	/**
	 * A null path is ignored. Otherwise the path goes to both the static field and Profile, then
	 * profile.flush() is called.
	 */
	public void setDBPath(String DBPath) {
		if (DBPath != null) {
			Common.DBPath = DBPath;
			Profile.setDBPath(DBPath);
			profile.flush();
		}
	}

	public HistoryLayout getHistoryLayout() {
		return historyLayout;
	}

	/**
	 * The parameter is named historyLayout, but it fills the cloud field, not the one read by
	 * getHistoryLayout.
	 */
	public void setHistoryLayoutCloud(HistoryLayoutCloud historyLayout) {
		this.historyLayoutCloud = historyLayout;
	}

	public HistoryLayoutCloud getHistoryLayoutCloud() {
		return historyLayoutCloud;
	}

		
	public void setHistoryLayout(HistoryLayout historyLayout) {
		this.historyLayout = historyLayout;
	}
	
	public String getPicturePath() {
		return picturePath;
	}
	
	public String getCoverPath() {
		return coverPath;
	}

	public void setCoverPath(String coverPath) {
		this.coverPath = coverPath;
	}

	public void setPicturePath(String picturePath) {
		this.picturePath = picturePath;
	}

	public String getVideoPath() {
		return videoPath;
	}

	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}

	public String getJNIPath() {
		return jniPath;
	}

	public void setJNIPath(String jniPath) {
		this.jniPath = jniPath;
	}

	public int getVideoWidth() {
		return videoWidth;
	}

	public void setVideoWidth(int videoWidth) {
		this.videoWidth = videoWidth;
	}

	public int getVideoHeight() {
		return videoHeight;
	}

	public void setVideoHeight(int videoHeight) {
		this.videoHeight = videoHeight;
	}

	public int getVideoRate() {
		return videoRate;
	}

	public void setVideoRate(int videoRate) {
		this.videoRate = videoRate;
	}
	
	public String getThumbnailsPath() {
		return thumbnailsPath;
	}

	public void setThumbnailsPath(String thumbnailsPath) {
		this.thumbnailsPath = thumbnailsPath;
	}

	public EventActivity getEventActivity() {
		return eventFragment;
	}

	public void setEventActivity(EventActivity eventFragment) {
		this.eventFragment = eventFragment;
	}

	public List<DirInfo> getDirList() {
		return dirList;
	}

	public void setDirList(List<DirInfo> dirList) {
		this.dirList = dirList;
	}
	
	public SettingActivity getSettingActivity() {
		return settingActivity;
	}
	
	public void setSettingActivity(SettingActivity settingActivity) {
		this.settingActivity = settingActivity;
	}

	public MainActivity getMainActivity() {
		return mainActivity;
	}

	public void setMainActivity(MainActivity mainActivity) {
		this.mainActivity = mainActivity;
	}
	
	/**
	 * Sends the local history for nType with type code 1; the favorite and real-play slots are
	 * passed as null.
	 */
	public int SendDataHistory(String token, int nType) {
		List<HistoryInfo> hList = HistoryInfoDBManager.getHistoryListByTimeDesc(nType);
		return HttpCenter.FavoriteDevice(token, 1, hList, null, null,null,null,null);
	}

	public int SendDataFavorite(String token, int nType,Context context) {
		// Both managers are fetched with the localized default-favorites name, the same string
		// DowndataFav uses.
		FavorDevDBManager	favDev = FavorDevDBManager.getInstance(context, context.getString(R.string.home_favdev_default));
		FavorChaDBManager	favCha = FavorChaDBManager.getInstance(context, context.getString(R.string.home_favdev_default));
		List<DevFavorNameInfo> favDevList = favDev.getDevFavorNameInfoList(nType);
		List<ChaFavorNameInfo> favChnList = favCha.getChaFavorNameInfoList(nType);
		List<FavorChnListInfo> favDevChnList = FavoriteDBManager.getChnListFromFavoriteGroup(nType,1);
		LogUtil.i("jhk_20161125", "设备收藏夹查询到的设备="+favDevChnList.size());
		List<FavorChaInfo> favChnChnList = FavoriteChannelInfoDBManager.getFavoriteList(nType);
		
		// Type code 0 with the four favorite lists in fixed argument positions; the history and
		// real-play slots are null.
		int state = HttpCenter.FavoriteDevice(token, 0, null, favDevList, favChnList, favDevChnList, favChnChnList,null);
		LogUtil.i("jhk_20161125", "上传的favDev="+favDevChnList.size()+"||state="+state);
		return state;

	}

	public int SendDataLove(String token, int nType,Context context) {	
		// Type code 2 carries only the real-play list; context is not read here.
		List<FavoriteRealPlay> FRPList=FavoriteRealDBM.getRPAllChild(nType);
		return HttpCenter.FavoriteDevice(token, 2, null, null, null, null,null,FRPList);
	}

	/**
	 * Holds the shared download lock for the whole call so this refresh never interleaves with the
	 * real-play or history download. A JSON error is caught before the unlock, and any other
	 * runtime exception still releases the lock as it propagates.
	 */
	public void DowndataFav(String token, int nType, Context context) {
		// lock() sits before the try so the finally block only unlocks a lock this thread actually
		// acquired.
		_SynchDownHttpData.lock();
		
		try {
		String Result = HttpCenter.getFav(token, 0);

		try {
			JSONObject jsonObject = new JSONObject(Result);
			int state = jsonObject.getInt("state");

			// Any non-zero state leaves every local table untouched.
			if (state == 0) {	
				String favdevdefault = context.getString(R.string.home_favdev_default);
				FavorDevDBManager favDev = FavorDevDBManager.getInstance(context,favdevdefault);
				favDev.completeDevDefaultFavname(nType);
				favdevdefault = context.getString(R.string.home_favdev_default);
				FavorChaDBManager favCha = FavorChaDBManager.getInstance(context, favdevdefault);
				favCha.completeDevDefaultFavname(nType);
				
				Result = jsonObject.getString("favorites");
				JSONArray jAfavorites = new JSONArray(Result);
				
				JSONArray JAfavDev = null;
				JSONArray JAfavChn = null;

				JSONArray JAfavDevChnItem = null;
				JSONArray JAfavChnChnItem = null;
				// Each element is matched against the keys in this if/else order, so an element
				// holding several keys fills only the first. A later element with the same key
				// replaces the array taken from an earlier one.
				for (int i = 0; i < jAfavorites.length(); i++) {
					JSONObject jsonObject1 = (JSONObject) jAfavorites.get(i);
					if(jsonObject1.has("favDev")){
						JAfavDev = jsonObject1.getJSONArray("favDev");
					}
					else if(jsonObject1.has("favChn")){
						JAfavChn = jsonObject1.getJSONArray("favChn");
					}
					else if(jsonObject1.has("favDevChnItem")){
						JAfavDevChnItem = jsonObject1.getJSONArray("favDevChnItem");
					}

					else if(jsonObject1.has("favChnChnItem")){
						JAfavChnChnItem = jsonObject1.getJSONArray("favChnChnItem");
					}
				}
				//favDevice表数据-------------------------------------
				if (JAfavDev == null || JAfavChn == null || JAfavDevChnItem == null || JAfavChnChnItem == null) {
					return;
				}
				// The table is cleared for nType and rebuilt from the server list.
				favDev.deleteFavorDev(nType);
				int ishavedefault=0;
				for (int i = 0; i < JAfavDev.length(); i++) {
					JSONObject jODev = (JSONObject) JAfavDev.get(i);
					int scj_id = jODev.getInt("scj_id");

					// Only the first row with scj_id 0 is kept. For rows with scj_id 0, 3, 0, the
					// inserts are 0 and 3, and the second 0 is skipped.
					if(scj_id==0&&ishavedefault<1){
						ishavedefault++;
						String favdevname = jODev.getString("favorname");
						LogUtil.i("jhk_20170110", "favdevname="+favdevname);
						// The two default names are replaced: "默认列表" becomes "默认收藏夹", and
						// "Default" becomes "Default Favorites". Any other name is stored as
						// received.
						if(favdevname.equals("默认列表")){
							favdevname= "默认收藏夹";
						}
						else if(favdevname.equals("Default")){
							favdevname= "Default Favorites";
						}
						favDev.insertfavDevname(nType, scj_id, favdevname,"down");
					}else if(scj_id!=0)
					{
						String favdevname = jODev.getString("favorname");
						favDev.insertfavDevname(nType, scj_id, favdevname,"down");
					}
				}			
				
				//favChannel表数据-------------------------------------
				int ishavedefault1=0;
				// Same rebuild as the device favorites above, with its own counter so a single
				// scj_id 0 row is kept here too.
				favCha.deleteFavorCha(nType);
				for (int i = 0; i < JAfavChn.length(); i++) {
					JSONObject jOChn = (JSONObject) JAfavChn.get(i);
					int scj_id = jOChn.getInt("scj_id");

					if(scj_id==0&&ishavedefault1<1)
					{
						ishavedefault1++;
						String favdevname = jOChn.getString("favorname");
						if(favdevname.equals("默认列表")){
							favdevname= "默认收藏夹";
						}
						else if(favdevname.equals("Default")){
							favdevname= "Default Favorites";
						}
						favCha.insertfavDevname(nType, scj_id, favdevname,"down");
					}else if(scj_id!=0)
					{
						String favdevname = jOChn.getString("favorname");
						favCha.insertfavDevname(nType, scj_id, favdevname,"down");
					}
				}
				
				// 设备收藏夹表
				FavoriteDBManager.deleteAll(nType);
				
				// The table was emptied just above. Rows are added back only when their uuid
				// matches a device in the P2P device table.
				for (int i = 0; i < JAfavDevChnItem.length(); i++) {
					JSONObject jOFavDevChnItem = (JSONObject) JAfavDevChnItem.get(i);				
					int dev_id = jOFavDevChnItem.getInt("dev_id");
					int selectChnNum = jOFavDevChnItem.getInt("selectchnnum");
					int fav_id = jOFavDevChnItem.getInt("fav_id");
					int scj_id = jOFavDevChnItem.getInt("scj_id");
					String uuid = jOFavDevChnItem.getString("uuid");		
					//从数据库中根据uuid获取设备信息
					DeviceInfo devInfo = P2PDBManger.getInstance().
																	getDeviceInfoByUUID(uuid);
					// Items for a uuid not found locally are dropped, not stored.
					if(devInfo!=null)
						FavoriteDBManager.addChnToFavoriteGroup(nType,fav_id, dev_id, selectChnNum,scj_id,uuid);
	
				}
				//通道收藏夹表数据-------------------------------------
				FavoriteChannelInfoDBManager.deleteAll(nType);
				for (int i = 0; i < JAfavChnChnItem.length(); i++) {
					JSONObject jOFavChnChnItem = (JSONObject) JAfavChnChnItem.get(i);

					// dev_id, selectchnnum, scj_id and uuid go into a FavorChaInfo, and it is
					// added only when the uuid resolves to a local device.
					FavorChaInfo item = new FavorChaInfo();
					item.setDevID(jOFavChnChnItem.getInt("dev_id"));
					item.setChnNum(jOFavChnChnItem.getInt("selectchnnum"));
					item.setScjid(jOFavChnChnItem.getInt("scj_id"));
					item.setUuid(jOFavChnChnItem.getString("uuid"));
					DeviceInfo devInfo = P2PDBManger.getInstance()
							.getDeviceInfoByUUID(jOFavChnChnItem.getString("uuid"));
					if(devInfo!=null)
						FavoriteChannelInfoDBManager.addChanne(nType, item);
				}
			}

		} catch (JSONException e) {
			// A JSONException raised after a delete leaves that table holding only the rows
			// inserted before the failure.
			e.printStackTrace();
		}
		} finally {
		_SynchDownHttpData.unlock();
		}
	}

	/**
	 * Takes the same shared lock and fetches type code 2. Here "favorites" is parsed as an object
	 * holding a favPlayItem array, not as an array.
	 */
	public void DowndataFavRealPlay(String token, int nType, Context context) {
		_SynchDownHttpData.lock();
		try {
		String Result = HttpCenter.getFav(token, 2);

		try {
			JSONObject jsonObject = new JSONObject(Result);
			int state = jsonObject.getInt("state");

			if (state == 0) {
				Result = jsonObject.getString("favorites");
				JSONObject jOfavorites = new JSONObject(Result);
				// getJSONArray throws if favPlayItem is missing, which happens before the delete
				// below, so local rows are kept.
				JSONArray JAfavRealPlay = jOfavorites.getJSONArray("favPlayItem");				
			
				FavoriteRealDBM favRealPlay = FavoriteRealDBM.getInstance(context);
				
				// Every stored real-play row for nType is removed first, so the table ends up
				// matching the server list exactly.
				favRealPlay.deleteFavRealPlayAll(nType);
				LogUtil.i("jhk_20161130", "JAfavRealPlay="+JAfavRealPlay.length());
				for (int i = 0; i < JAfavRealPlay.length(); i++) {
					JSONObject jOFavRealPlayItem = (JSONObject) JAfavRealPlay.get(i);
					int real_id = jOFavRealPlayItem.getInt("real_id");
					String real_name = jOFavRealPlayItem.getString("real_name");
					int win_mun = jOFavRealPlayItem.getInt("win_num");
					int the_num = jOFavRealPlayItem.getInt("the_num");
					int djLsh = jOFavRealPlayItem.getInt("djlsh");
					String uuid = jOFavRealPlayItem.getString("uuid");
					int channel = jOFavRealPlayItem.getInt("channel");
					int stream = jOFavRealPlayItem.getInt("stream");
					// The parsed win_num value is passed as win_mun, in this argument order.
					favRealPlay.insertDataitem(real_id, real_name, nType, win_mun,the_num, djLsh, uuid, channel, stream);
					LogUtil.i("jhk_20161027", "喜爱组已经下载");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		} finally {
		_SynchDownHttpData.unlock();
		}
	}
	
	/**
	 * Takes the shared lock and fetches type code 1. Unlike the other downloads, it needs no
	 * Context.
	 */
	public void DowndataHistory(String token, int nType) {
		_SynchDownHttpData.lock();
		
		try {
		String Result = HttpCenter.getFav(token, 1);

		try {
			JSONObject jsonObject = new JSONObject(Result);
			int state = jsonObject.getInt("state");

			if (state == 0) {
				Result = jsonObject.getString("favorites");
				JSONObject jOfavorites = new JSONObject(Result);
				JSONArray JAHistory = jOfavorites.getJSONArray("historyItem");
				List<String> DeviceUuidList = new ArrayList<>();
				// Builds the key list used to filter rows: device uuids when nType is 0 and DjLsh
				// values when nType is 1. Any other nType leaves the list empty, so no history row
				// is inserted.
				List<DeviceInfo> devList = P2PDBManger.getInstance().getP2PDeviceList();
				for(DeviceInfo devInfo :devList){
					if(nType==0){
						DeviceUuidList.add(devInfo.getUuid());
					}
					else if(nType ==1){
						DeviceUuidList.add(devInfo.getDjLsh());
					}
				}					
			
				// Rows are inserted only if deleteAll reports success. On failure the old rows
				// stay and the downloaded ones are discarded.
				if(HistoryInfoDBManager.deleteAll(nType))
				{
					for (int i = 0; i < JAHistory.length(); i++) {
						JSONObject jOHistoryItem = (JSONObject) JAHistory.get(i);
						HistoryInfo hInfo = new HistoryInfo();
						hInfo.setDevID(jOHistoryItem.getInt("dev_id"));
						hInfo.setChnNum(jOHistoryItem.getInt("chn_num"));
						hInfo.setTime(jOHistoryItem.getString("time"));
						hInfo.setuuid(jOHistoryItem.getString("uuid"));
						hInfo.setnType(jOHistoryItem.getInt("ntype"));
						// Rows are inserted only for devices already in the local list built
						// above: by uuid for nType 0, by the DjLsh kept in dev_id for nType 1.
						if(DeviceUuidList.contains(nType==1 ? ""+hInfo.getDevID() : hInfo.getuuid())){
							HistoryInfoDBManager.addHistoryInfo(nType,hInfo);
							LogUtil.i("jhk_20161206", hInfo.getuuid()+"==该历史记录的设备存在设备列表中");
						}
						else{
							LogUtil.i("jhk_20161206", hInfo.getuuid()+"==该历史记录的设备不存在设备列表中");
						}
					}
				}			
				// Logs the server row count, which can exceed the number stored because of the
				// device filter.
				LogUtil.i("jhk_20161130", "历史已经下载="+JAHistory.length());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
		} finally {
		_SynchDownHttpData.unlock();
		}
	}

	/**
	 * Screen and layout references start as null, and each getter returns null until its setter
	 * has run. Common holds the reference only as long as a caller leaves it set.
	 */
	public AdvancedConfig getAdvancedconfig() {
		return advancedconfig;
	}

	public void setAdvancedconfig(AdvancedConfig advancedconfig) {
		this.advancedconfig = advancedconfig;
	}

	public BasicConfig getBasicconfig() {
		return basicconfig;
	}

	public void setBasicconfig(BasicConfig basicconfig) {
		this.basicconfig = basicconfig;
	}

	public DeviceSettingActivity getDeviceSettingActivity() {
		return devicesettingactivity;
	}

	public void setDeviceSettingActivity(DeviceSettingActivity activity) {
		this.devicesettingactivity = activity;
	}

	public AddDevicesActivityNew getAddDevicesActivityNew() {
		return addDevicesActivityNew;
	}

	public void setAddDevicesActivityNew(AddDevicesActivityNew addDevicesActivityNew) {
		this.addDevicesActivityNew = addDevicesActivityNew;
	}

	public AddP2pLayout getAddp2playout() {
		return addp2playout;
	}

	public void setAddp2playout(AddP2pLayout addp2playout) {
		this.addp2playout = addp2playout;
	}

	public AddIpLayout getAddiplayout() {
		return addiplayout;
	}

	public void setAddiplayout(AddIpLayout addiplayout) {
		this.addiplayout = addiplayout;
	}

	public AddDomainLayout getAddDomainlayout() {
		return addDomainlayout;
	}

	public void setAddDomainlayout(AddDomainLayout addDomainlayout) {
		this.addDomainlayout = addDomainlayout;
	}

	/**
	 * Returns whatever setDeviceManageActivityTwo last stored, or null before any call.
	 */
	public DeviceManageActivityTwo getDeviceManageActivityTwo() {
		return m_deviceManageActivityTwo;
	}

	public void setDeviceManageActivityTwo(DeviceManageActivityTwo activity) {
		this.m_deviceManageActivityTwo = activity;
	}

}

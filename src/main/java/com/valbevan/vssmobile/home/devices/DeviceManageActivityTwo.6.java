/*
 * Backs a device-management screen that lists device favorites, channel favorites and plans, and
 * deletes the ones the user has selected. Adapters and click handlers fill the selection maps and
 * lists, and a confirmation dialog then turns them into database deletes. Each delete pass clears
 * its selection, sets a DataCenter change flag, starts upFavorite when m_nType is 0, reloads its
 * data and notifies its adapter. m_isFromActivity decides what result the back key or
 * ResultActivity hands to the calling screen.
 */
package com.valbevan.vssmobile.home.devices;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;
import com.valbevan.hifocusrapid.R;
import com.valbevan.vssmobile.common.Common;
import com.valbevan.vssmobile.common.PullToRefreshExpandableListView;
import com.valbevan.vssmobile.db.FavorChaDBManager;
import com.valbevan.vssmobile.db.FavorDevDBManager;
import com.valbevan.vssmobile.db.FavoriteChannelInfoDBManager;
import com.valbevan.vssmobile.db.FavoriteDBManager;
import com.valbevan.vssmobile.db.FavoriteRealDBM;
import com.valbevan.vssmobile.entity.ChaFavorNameInfo;
import com.valbevan.vssmobile.entity.DevCart;
import com.valbevan.vssmobile.entity.DevFavorNameInfo;
import com.valbevan.vssmobile.entity.DeviceInfo;
import com.valbevan.vssmobile.entity.FavorChnListInfo;
import com.valbevan.vssmobile.playview.RealPlayerActivity;
import com.valbevan.vssmobile.utils.DataCenter;
import com.valbevan.vssmobile.utils.LogUtil;
import com.valbevan.vssmobile.utils.SystemUtils;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

public class DeviceManageActivityTwo extends FragmentActivity {

	/**
	 * Passed to every database call and upload. Value 0 matches favorite entries to devices by
	 * uuid and 1 matches them by DjLsh, and only value 0 triggers server uploads after deletes.
	 */
	private int m_nType = 0;

	/**
	 * Compared with literal activity names in onKeyDown and ResultActivity to choose the result
	 * code. With the default "MainActivity", the back key finishes without setting a result.
	 */
	private String m_isFromActivity = "MainActivity";//是否是从哪一个界面进入的
	/**
	 * Forwarded as the "fromMainActivity" extra when the back key returns to RealPlayerActivity.
	 */
	private boolean m_isFromMainActivity = false;//是否是从主页点击进入的实时预览
	
	private PullToRefreshExpandableListView m_deviseListRefreshListView;

	/**
	 * Static, so it holds whichever context was last assigned and is shared by all instances.
	 * Dialog inflation, toasts and the upload thread all read it.
	 */
	public static Context m_context;

	/**
	 * Replaced by getDevFavoriteData from m_devFavorDBManager; if that read throws, the previous
	 * list is kept.
	 */
	private List<DevFavorNameInfo> m_devFavorlist = new ArrayList<DevFavorNameInfo>();
	private FavorChaDBManager m_chnFavorDBManager;
	private FavorDevDBManager m_devFavorDBManager;

	/**
	 * Maps each device favorite name to the devices resolved from m_devicesList;
	 * getDevFavoriteData clears and rebuilds it on every call.
	 */
	HashMap<String, List<DeviceInfo>> m_DevFavoriteDevInfoList = new HashMap<String, List<DeviceInfo>>();
	private DevFavoriteListViewAdapter m_devFavoriteListViewAdapter;// 设备收藏夹 专用
	/**
	 * The key's text before the first "_" is the favorite name, and the value is the device id
	 * string. The LinkedHashMap keeps deletions in the order the selections were added.
	 */
	private HashMap<String, String> m_devFavoriteSelectDev = new LinkedHashMap<String, String>();// 所有的选中的设备
																									// 加入数组
	List<String> m_devFavoriteSelectDevFavorite = new ArrayList<String>();// 设备收藏夹

	/**
	 * Maps each channel favorite name to its DevCart entries; showChnFavDialog searches these to
	 * find the cart matching a selected device name and channel.
	 */
	HashMap<String, List<DevCart>> m_chnFavoriteChnInfoList = new HashMap<String, List<DevCart>>();
	private ChnFavoriteListViewAdapter m_chnFavoriteListViewAdapter;// 通道收藏夹 专用
	/**
	 * Names of whole channel favorites that will be deleted together with all their channels.
	 */
	List<String> m_chnFavoriteSelectChnFavorite = new ArrayList<String>();// 通道收藏夹中 选中的数组
	/**
	 * Key segments 1 and 2 after splitting on "_" are the device name and channel number, and the
	 * value is the favorite name.
	 */
	private HashMap<String, String> m_chnFavoriteSelectChn = new LinkedHashMap<String, String>();// 所有的选中的通道加入数组

	/**
	 * Device list that favorite entries are matched against; favorites pointing at devices not in
	 * it show no device.
	 */
	private List<DeviceInfo> m_devicesList = new ArrayList<DeviceInfo>();
	// 用来传值
	private List<DevCart> m_devicesListSelectChannels = new ArrayList<DevCart>();

	private FavoriteRealDBM m_planDb;
	private PlanListViewAdapter m_planAdapter;
	/**
	 * Plan ids passed one by one to deleteFavRealPlayitem when deletion is confirmed.
	 */
	private List<Integer> m_planSelentList = new ArrayList<Integer>(); // 准备要删除的预案的ID

	/******************************************** 主要处理方法 ***************************************************************/
	protected void newChanFavDialog() {
		// Builds a name-entry dialog for a new channel favorite from the addfavdev layout.
		LayoutInflater factory = LayoutInflater.from(m_context);
		final View textEntryView = factory.inflate(R.layout.addfavdev, null);
		final EditText editTextName = (EditText) textEntryView.findViewById(R.id.home_addfavorite_et);
		AlertDialog.Builder ad = new AlertDialog.Builder(this);
		ad.setTitle(R.string.alertMsg54);
		ad.setIcon(android.R.drawable.ic_dialog_info);
		ad.setView(textEntryView);
		ad.setPositiveButton(R.string.alertOK, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface ad, int i) {
				// Spaces and underscores are stripped, so "My_Fav 1" becomes "MyFav1". Without
				// underscores, a favorite name cannot shift the positions that "_"-joined
				// selection keys are split on.
				String tablename = editTextName.getText().toString();
				tablename = tablename.replace(" ", "");
				tablename = tablename.replace("_", "");

				// 如果名称重复 不能创建
				List<ChaFavorNameInfo> chaFavorNameInfoList = m_chnFavorDBManager.getChaFavorNameInfoList(m_nType);

				// Checks the cleaned name against every channel favorite of the current m_nType,
				// so "A B" counts as a repeat of an existing "AB".
				Boolean repeatedName = false;
				for (ChaFavorNameInfo chaFavorNameInfo : chaFavorNameInfoList) {
					String favorName = chaFavorNameInfo.getFavorname();
					if (favorName.equals(tablename)) {
						repeatedName = true;
					}
				}
				Field field;
				try {
					// mShowing is a private field of the dialog's superclass. Setting it to false
					// makes the button's automatic dismiss see the dialog as not showing, so the
					// dialog stays open for an empty or repeated name. Setting it to true lets it
					// close normally.
					field = ad.getClass().getSuperclass().getDeclaredField("mShowing");
					field.setAccessible(true);
					if (tablename.isEmpty()) {
						Toast.makeText(m_context, R.string.alertMsg52, Toast.LENGTH_SHORT).show();
						field.set(ad, false);// 设为false无法关闭对话框,为true时关闭
						return;
					} else if (repeatedName) {
						Toast.makeText(m_context, R.string.alertMsg55, Toast.LENGTH_SHORT).show();
						field.set(ad, false);// 设为false无法关闭对话框,为true时关闭
						return;
					} else {
						field.set(ad, true);// 设为false无法关闭对话框,为true时关闭
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				// The new favorite's id is fetched from the manager before the insert. After the
				// insert, control passes to showAddChannelToFavDialog.
				int scj_id = m_chnFavorDBManager.getThisScj_id();
				m_chnFavorDBManager.insertfavDevname(m_nType, scj_id, tablename, null);
				showAddChannelToFavDialog();
			}
		});
		ad.setNegativeButton(R.string.alertCancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface ad, int i) {
				try {
					// Restores mShowing to true so the dialog can close even after an earlier OK
					// click set it to false, then returns to showAddChannelToFavDialog.
					Field field = ad.getClass().getSuperclass().getDeclaredField("mShowing");
					field.setAccessible(true);
					field.set(ad, true);
					showAddChannelToFavDialog();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		ad.show();
	}

	/** 得到设备收藏的数据 */
	private synchronized void getDevFavoriteData() {

		try {
			// Any database exception is printed and swallowed, and the rebuild below runs on
			// whatever m_devFavorlist holds.
			m_devFavorlist = m_devFavorDBManager.getDevFavorNameInfoList(m_nType);
			m_devFavorDBManager.find(m_nType, "moren");
		} catch (Exception e) {
			e.printStackTrace();
		}

		LogUtil.i("jhk_20170406", "设备收藏夹 个数 " + m_devFavorlist.size());

		// The map is cleared and refilled rather than replaced, so adapters holding a reference to
		// it see the new contents after notifyDataSetChanged.
		if (m_DevFavoriteDevInfoList != null && m_DevFavoriteDevInfoList.size() > 0) {
			m_DevFavoriteDevInfoList.clear();
		}

		if (m_DevFavoriteDevInfoList != null) {// 取数据 放到界面
			// 所有设备收藏夹
			for (int i = 0; i < m_devFavorlist.size(); i++) {

				int devFavId = m_devFavorlist.get(i).getId();

				List<DeviceInfo> list = new ArrayList<DeviceInfo>();

				// 设备列表
				List<FavorChnListInfo> chnListFromFavoriteGroup = FavoriteDBManager.getChnListFromFavoriteGroup(m_nType, 1, devFavId);

				// A null result leaves that favorite out of the map entirely, while an empty
				// result still adds the name with no devices.
				if (chnListFromFavoriteGroup != null) {
					// 设备收藏夹下的 每个设备
					for (int j = 0; j < chnListFromFavoriteGroup.size(); j++) {
						// Type 0 matches by uuid; type 1 matches DjLsh against dev_id in decimal,
						// so dev_id 42 matches "42". Only the first matching device is added, and
						// entries with no match in m_devicesList are dropped.
						if (m_nType == 0) {
							String uuid = chnListFromFavoriteGroup.get(j).getUuid();
							for (DeviceInfo deviceInfoTemp : m_devicesList) {
								if (deviceInfoTemp.getUuid().equals(uuid)) {
									list.add(deviceInfoTemp);
									break;
								}
							}
						} else if (m_nType == 1) {
							int devid = chnListFromFavoriteGroup.get(j).getDev_id();
							for (DeviceInfo deviceInfoTemp : m_devicesList) {
								if (deviceInfoTemp.getDjLsh().equals(devid + "")) {
									list.add(deviceInfoTemp);
									break;
								}
							}
						}
					}

					// 设备收藏夹名称和所属设备

					m_DevFavoriteDevInfoList.put(m_devFavorlist.get(i).getFavorname(), list);
				}
				LogUtil.i("jhk_20170331", "设备收藏夹  " + m_devFavorlist.get(i).getFavorname() + "下有设备" + list.size());
			}
		}
	}

	/** 弹出删除设备收藏夹的数据 */
	private void showDelFavDialog() {

		AlertDialog.Builder alert = new AlertDialog.Builder(DeviceManageActivityTwo.this);

		alert.setTitle(R.string.alertTitle);
		alert.setMessage(R.string.alertMsg51);
		alert.setPositiveButton(R.string.alertOK, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {// 确定

				// 删除设备收藏夹中的任意数量的 设备项（先找到设备收藏夹id，再找设备id，然后根据这两个id删除）
				// 拿到Map的键以Set集合形式保存
				Set<String> devFavoriteKeySet = m_devFavoriteSelectDev.keySet();
				// 迭代器，准备迭代取出Map集合中的键值对
				Iterator<String> devFavoriteIt = devFavoriteKeySet.iterator();
				// For a key such as "Home_3" with value "3", the favorite is "Home" and the device
				// id is 3. The value is passed both as an int (-1 if it is not numeric) and as the
				// raw string.
				while (devFavoriteIt.hasNext()) {// 判断是否还有下一个
					String key = devFavoriteIt.next().toString();
					String favorName = key.split("_")[0];
					String value = m_devFavoriteSelectDev.get(key);

					// Favorites that can no longer be found by name are skipped without a message.
					DevFavorNameInfo devFavorNameInfo = m_devFavorDBManager.find(m_nType, favorName);

					if (devFavorNameInfo != null) {
						int scj_id = devFavorNameInfo.getId();
						FavoriteDBManager.deleteFavoriteDev(m_nType, scj_id, SystemUtils.ConvertStringToInt(value, -1), value);
						LogUtil.i("jhk_20170221", "删除设备收藏夹 " + key + " 下的设备 =" + value);
					}
				}
				// Single-device selections are cleared before the whole-favorite deletions below
				// run.
				m_devFavoriteSelectDev.clear();// 清空 设备收藏夹下 选中的设备
				LogUtil.i("jhk_20170221", "清空 设备收藏夹下 选中的设备 = " + m_devFavoriteSelectDev.size());

				// 删除设备收藏夹 和设备收藏夹下中的设备 和通道
				for (int i = 0; i < m_devFavoriteSelectDevFavorite.size(); i++) {
					String devFavorName = m_devFavoriteSelectDevFavorite.get(i);
					DevFavorNameInfo devFavorNameInfo = m_devFavorDBManager.find(m_nType, devFavorName);
					if (devFavorNameInfo != null) {
						int scj_id = devFavorNameInfo.getId();
						// 删除设备文件夹及设备文件夹下所有的设备和所有设备下所有的通道
						FavoriteDBManager.deleteFavoriteDevAndCha(m_nType, scj_id);

						// The favorite's devices and channels are removed in every case. For id 0,
						// the favorite record itself is kept and a toast is shown instead.
						if (scj_id != 0) {// 删除设备收藏夹
							m_devFavorDBManager.deleteDevFavor(m_nType, scj_id);
						} else if (scj_id == 0) {
							Toast.makeText(m_context, R.string.alertMsg67, Toast.LENGTH_SHORT).show();
						}
						LogUtil.i("jhk_20170221", "删除设备收藏夹 " + devFavorName);
					}
				}

				m_devFavoriteSelectDevFavorite.clear();// 清空设备收藏夹选中数组
				LogUtil.i("jhk_20170221", "删除设备收藏夹之后，剩余的选中的 应该为零 = " + m_devFavoriteSelectDevFavorite);

				// Only type 0 marks favorites as changed and uploads; with type 1, deletions stay
				// local.
				if (m_nType == 0) {
					DataCenter.favoriteChanged = true;
					upFavorite();
					LogUtil.i("jhk_20161027", "设备收藏夹数据库上传-删除操作");
				}

				// 刷新界面
				getDevFavoriteData();// 重新取数据
				// getDevFavoriteData has just rebuilt the shared map, so the adapter redraws from
				// the new contents.
				m_devFavoriteListViewAdapter.notifyDataSetChanged();
			}
		});
		alert.setNegativeButton(R.string.alertCancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alert.show();
	}

	/** 弹出删除通道收藏夹的数据 */
	private void showChnFavDialog() {

		AlertDialog.Builder alert = new AlertDialog.Builder(DeviceManageActivityTwo.this);

		alert.setTitle(R.string.alertTitle);
		alert.setMessage(R.string.alertMsg51);
		alert.setPositiveButton(R.string.alertOK, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {// 确定

				// This local manager from getInstance is used instead of the field for the rest of
				// this click handler.
				FavorChaDBManager m_chnFavorDBManager = FavorChaDBManager.getInstance(m_context, m_context.getString(R.string.home_favdev_default));

				// 删除通道收藏夹中的任意数量的 通道项
				// 拿到Map的键以Set集合形式保存
				Set<String> devFavoriteKeySet = m_chnFavoriteSelectChn.keySet();
				// 迭代器，准备迭代取出Map集合中的键值对
				Iterator<String> devFavoriteIt = devFavoriteKeySet.iterator();
				while (devFavoriteIt.hasNext()) {// 判断是否还有下一个
					String key = devFavoriteIt.next().toString();
					// For a key such as "x_Cam1_2", the device is "Cam1" and the channel is 2. A
					// non-numeric channel is read as 0.
					String devName = key.split("_")[1];
					String chnNum = key.split("_")[2];
					String favorName = m_chnFavoriteSelectChn.get(key);
					ChaFavorNameInfo chaFavorNameInfo = m_chnFavorDBManager.find(m_nType, favorName);
					if (chaFavorNameInfo != null) {
						int scj_id = chaFavorNameInfo.getId();
						// Every cart in the favorite whose device name and channel match is
						// deleted by DjLsh (-1 if not numeric), uuid, channel and favorite id.
						List<DevCart> devCarts = m_chnFavoriteChnInfoList.get(favorName);
						for (int i1 = 0; i1 < devCarts.size(); i1++) {
							DeviceInfo deviceInfo = devCarts.get(i1).getDeviceInfo();
							if (devCarts.get(i1).getDeviceInfo().getDevname().equals(devName) && devCarts.get(i1).getChannelNum() == SystemUtils.ConvertStringToInt(chnNum, 0)) {
								FavoriteChannelInfoDBManager.deletefavorcha(m_nType, SystemUtils.ConvertStringToInt(deviceInfo.getDjLsh(), -1), deviceInfo.getUuid(), SystemUtils.ConvertStringToInt(chnNum, 0), scj_id);
							}
						}
						LogUtil.i("jhk_20170221", "删除设通道收藏夹 " + favorName + " 下的设备 =" + devName + "_" + chnNum);
					}

				}
				// Single-channel selections are cleared before whole channel favorites are
				// removed.
				m_chnFavoriteSelectChn.clear();// 清空 通道收藏夹下 选中的通道

				// 删除通道收藏夹 和通道收藏夹下中的设备 和通道
				for (int i = 0; i < m_chnFavoriteSelectChnFavorite.size(); i++) {
					String favorName = m_chnFavoriteSelectChnFavorite.get(i);
					ChaFavorNameInfo chaFavorNameInfo = m_chnFavorDBManager.find(m_nType, favorName);
					if (chaFavorNameInfo != null) {
						int scj_id = chaFavorNameInfo.getId();
						// 删除通道收藏夹及通道收藏夹下所有的通道
						FavoriteChannelInfoDBManager.deletefavorItem(m_nType, scj_id);

						// As with device favorites, id 0 keeps its record and only shows a toast.
						if (scj_id != 0) {// 删除通道收藏夹
							m_chnFavorDBManager.deleteChaFavor(m_nType, scj_id);

						} else if (scj_id == 0) {
							Toast.makeText(m_context, R.string.alertMsg67, Toast.LENGTH_SHORT).show();
						}
						LogUtil.i("jhk_20170221", "删除设通道收藏夹 " + favorName);
					}
				}

				m_chnFavoriteSelectChnFavorite.clear();// 清空通道收藏夹选中数组

				// Uploads only for type 0, through the shared favoriteChanged flag.
				if (m_nType == 0) {
					DataCenter.favoriteChanged = true;
					upFavorite();
					LogUtil.i("jhk_20161027", "通道收藏夹数据库上传-删除操作");
				}
				// 刷新界面
				getChnFavoriteData();
				// Redraws from the data getChnFavoriteData has just reloaded.
				m_chnFavoriteListViewAdapter.notifyDataSetChanged();
			}
		});
		alert.setNegativeButton(R.string.alertCancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alert.show();
	}

	/** 弹出预案后的处理 */
	private void showPlanDialog() {

		AlertDialog.Builder alert = new AlertDialog.Builder(DeviceManageActivityTwo.this);

		alert.setTitle(R.string.alertTitle);
		alert.setMessage(R.string.alertMsg51);
		alert.setPositiveButton(R.string.alertOK, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {// 确定

				// Each selected plan id is deleted on its own, in selection order; the list is
				// emptied afterwards.
				for (int i = 0; i < m_planSelentList.size(); i++) {
					m_planDb.deleteFavRealPlayitem(m_planSelentList.get(i));
					LogUtil.i("jhk_20161027", "删除预案 = " + m_planSelentList.get(i));
				}
				m_planSelentList.clear();

				if (m_nType == 0) {
					// Plans use their own loveChanged flag, which upFavorite checks separately
					// from favoriteChanged.
					DataCenter.loveChanged = true;
					upFavorite();
					LogUtil.i("jhk_20161027", "预案数据库上传");
				}

				// Reloads plans before notifying the adapter so removed rows disappear.
				getPlanData();
				m_planAdapter.notifyDataSetChanged();
			}
		});
		alert.setNegativeButton(R.string.alertCancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alert.show();
	}

	/** ****************************************** 公用函数 ******************************************** */

	private void pullToRefreshListView() {
		m_deviseListRefreshListView.pullToRefreshManually();
	}

	/**
	 * Result 0 is set first, so any origin other than RemotePlayerActivity returns 0.
	 * RemotePlayerActivity overrides it with 5 before finish.
	 */
	public void ResultActivity(Intent intent) {
		setResult(0, intent);	// 将数据回传
		if (m_isFromActivity.equals("BackPlayerActivity")) {
			LogUtil.i("jhk_20170221", "finish  0");
			setResult(0, intent);
		} else if (m_isFromActivity.equals("RemotePlayerActivity")) {
			LogUtil.i("jhk_20170221", "finish  5");
			setResult(5, intent);
		}
		finish();
	}

	/** 历史记录、收藏夹、预案若已修改，上传服务器 */
	public void upFavorite() {
		// Runs the history, favorite and plan uploads one after another off the UI thread. Each
		// flag is cleared only when its upload returns 0, so a failed upload stays flagged and is
		// tried again on the next upFavorite call.
		new Thread() {
			@Override
			public void run() {
				super.run();
				LogUtil.i("jhk_20170221", "是否开始上传历史记录=" + DataCenter.historyChanged);
				if (DataCenter.historyChanged) {
					int responseHistory = Common.getInstance().SendDataHistory(DataCenter.token, m_nType);
					if (responseHistory == 0) {
						DataCenter.historyChanged = false;
						LogUtil.i("jhk_20170221", "历史记录上传到服务器");
					} else {
						LogUtil.i("jhk_20170221", "历史记录上传到服务器失败");
					}
				}
				if (DataCenter.favoriteChanged) {
					int responseFavorite = Common.getInstance().SendDataFavorite(DataCenter.token, m_nType, m_context);
					if (responseFavorite == 0) {
						DataCenter.favoriteChanged = false;
						LogUtil.i("jhk_20170221", "收藏夹上传到服务器");
					} else {
						LogUtil.i("jhk_20170221", "收藏夹数据库上传失败");
					}
				}
				if (DataCenter.loveChanged) {
					int responseLove = Common.getInstance().SendDataLove(DataCenter.token, m_nType, m_context);
					if (responseLove == 0) {
						DataCenter.loveChanged = false;
						LogUtil.i("jhk_20170221", "预案上传到服务器");
					} else {
						LogUtil.i("jhk_20170221", "预案数据库上传失败");
					}
				}
			}
		}.start();
	}

	// -------------------------------------------- 系统方法 ---------------------------------------------------
	// 返回
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// RealPlayerActivity gets result 3 with the fromMainActivity flag. The selected
			// channels are attached only when the list is non-empty.
			if(m_isFromActivity.equals("RealPlayerActivity")) {
				Intent intent = new Intent();
				intent.setClass(this, RealPlayerActivity.class);
				intent.putExtra("fromMainActivity",m_isFromMainActivity);
				if(m_devicesListSelectChannels!=null && m_devicesListSelectChannels.size()>0) {
					intent.putExtra("RealPlayer_devices",  (Serializable) m_devicesListSelectChannels);
				}
				setResult(3, intent);
			}
			
			else if (m_isFromActivity.equals("BackPlayerActivity")) {
				// For BackPlayerActivity, the "AddChannelActivity" extra this screen was started
				// with is returned unchanged as "AddChannelList" with result 0.
				@SuppressWarnings("unchecked")
				List<DevCart> addChannelList = (List<DevCart>) getIntent().getSerializableExtra("AddChannelActivity");
				Intent intent = new Intent();
				intent.putExtra("AddChannelList", (Serializable) addChannelList);
				setResult(0, intent);
			}
			else if (m_isFromActivity.equals("MainActivity")) {
				LogUtil.i("jhk_20170221", " 设备管理 返回 到主页");
			}
			else if (m_isFromActivity.equals("RemotePlayerActivity")){
				// RemotePlayerActivity gets result 5 with no data, matching ResultActivity's code
				// for that origin.
				setResult(5);
			}
			finish();

			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}

/*
 * A device and channel picker screen. Selection state lives in two shared collections: a map whose
 * keys are a device id, an underscore and a channel number, and a list of devices whose channels
 * are all selected. The per-channel and select-all listeners toggle both collections and then
 * redraw through the adapter. Clicking an online channel adds it to the earlier chosen channels,
 * then either opens live preview, returns the channels to the calling screen, or hands them back
 * for playback, depending on m_isFromActivity. While live preview is opened or handed channels,
 * play history is saved on a separate thread.
 */
package com.valbevan.vssmobile.home.devices;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ExpandableListView;
import com.valbevan.vssmobile.entity.DevCart;
import com.valbevan.vssmobile.entity.EnumFuctionID;
import com.valbevan.vssmobile.home.devices.decicesetting.DeviceSettingActivity;
import com.valbevan.vssmobile.playview.RealPlayerActivity;
import com.valbevan.vssmobile.utils.BaiduLocationAndFunctionCount;
import com.valbevan.vssmobile.utils.LogUtil;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class DeviceManageActivityTwo extends FragmentActivity {

	/**
	 * 用于区分设备列表是树型还是设备列表 0为树型 1为设备列表 默认0
	 */
	private int m_nType = 0;
	/**
	 * 从哪个界面跳转过来的 MainActivity、RealPlayerActivity、BackPlayerActivity
	 */
	private String m_isFromActivity = "MainActivity";
	/**
	 * Forwarded unchanged as the "fromMainActivity" extra, but only on the RealPlayerActivity
	 * return path.
	 */
	private boolean m_isFromMainActivity = false;
	/**
	 * 选中的设备的设备ID
	 */
	private List<String> m_devicesListSelectDevicesIDList = new ArrayList<>();
	/**
	 * Every select listener calls notifyDataSetChanged on this after changing the selection, so it
	 * must be set before any select button can be clicked.
	 */
	private DevivesListRefreshListViewAdapter m_devsListRefreshListViewAdapter;
	/**
	 * 选中的通道集合
	 */
	private List<DevCart> m_AddChannel = new ArrayList<>();

	/**
	 * 选择子节点（监控设备），点击跳转到实时预览界面
	 */
	private class OnClickDevicesChildListListener implements ExpandableListView.OnChildClickListener {

		/**
		 * Consumes every child click by returning true, even when the click does nothing because
		 * the row's tag is null or the device is not online ("1").
		 */
		@Override
		public boolean onChildClick(ExpandableListView parent, View v, final int groupPosition, final int childPosition, long id) {
			DevCart devCart = (DevCart) v.getTag();
			// 新的通道集合（包括之前选中的）
			List<DevCart> devCartsList = new ArrayList<>();
			// Channels chosen earlier come first and the clicked one is appended last, so two
			// earlier channels plus a click give a list of three.
			if (m_AddChannel != null && m_AddChannel.size() > 0) {
				devCartsList.addAll(m_AddChannel);
			}
			if (devCart != null && devCart.getDeviceInfo().getOnline().equals("1")) {
				devCartsList.add(devCart);
				Intent intent = new Intent();
				if (m_isFromActivity.equals("MainActivity")) {
					// 跳转实时预览
					intent.setClass(m_context, RealPlayerActivity.class);
					if (devCartsList != null && devCartsList.size() > 0) {
						intent.putExtra("RealPlayer_devices", (Serializable) devCartsList);
						// saveHistory gets its own copy, so the background thread never walks the
						// list that was placed in the intent.
						final List<DevCart> devCartsListTemp = new ArrayList<>();
						devCartsListTemp.addAll(devCartsList);
						LogUtil.i("jhk_20161214", "设备管理跳转到实时预览 " + m_isFromActivity);
						new Thread() {
							public void run() {
								super.run();
								saveHistory(devCartsListTemp);
							}
						}.start();
						// The preview is started without finishing this screen, so the user can
						// come back to the picker.
						startActivity(intent);
					}
				} else if (m_isFromActivity.equals("RealPlayerActivity")) {
					intent.setClass(m_context, RealPlayerActivity.class);
					intent.putExtra("fromMainActivity", m_isFromMainActivity);
					if (devCartsList != null && devCartsList.size() > 0) {
						intent.putExtra("RealPlayer_devices", (Serializable) devCartsList);
						LogUtil.i("jhk_20161214", "通道选择跳转到实时预览 " + m_isFromActivity);
						final List<DevCart> devCartsListTemp = new ArrayList<>();
						devCartsListTemp.addAll(devCartsList);
						new Thread() {
							public void run() {
								super.run();
								saveHistory(devCartsListTemp);
							}
						}.start();
						// Result code 3 plus finish hands the channel list back to the live
						// preview screen that opened this one.
						setResult(3, intent);
						finish();
					}
				} else if (m_isFromActivity.equals("BackPlayerActivity")) {
					// The playback path passes the list as "AddChannelList" with result code 0 and
					// saves no history.
					if (devCartsList != null && devCartsList.size() > 0) {
						intent.putExtra("AddChannelList", (Serializable) devCartsList);
					}
					LogUtil.i("jhk_20170221", "远程回放 点击 通道 =====直接跳转");
					setResult(0, intent);
					finish();
				}
			}
			return true;
		}
	}

	/**
	 * 设备设置按钮点击事件
	 */
	private class SettingClickListener implements View.OnClickListener {

		/**
		 * The button's tag holds the device key as an Integer, and -1 means there is no device to
		 * configure, so the click is ignored.
		 */
		@Override
		public void onClick(View v) {
			LogUtil.i("jhk_20170221", "设备设置按钮被点击");
			int did = (Integer) v.getTag();
			if (did != -1) {
				// The function use is counted before DeviceSettingActivity is opened with the key
				// under "deviceKey".
				BaiduLocationAndFunctionCount.updataFunctionCount(EnumFuctionID.DEVICE_SETTING);
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("deviceKey", did);
				intent.putExtras(bundle);
				intent.setClass(DeviceManageActivityTwo.this, DeviceSettingActivity.class);
				startActivity(intent);
			} 
		}
	}

	/**
	 * 设备通道选择按钮被点击的监听事件
	 */
	private class OnChildSelectClickListener implements View.OnClickListener {

		/**
		 * Bound when the row is built: uuid is used in tree mode (type 0), djLsh in list mode
		 * (type 1), channelNum is the clicked channel, and chnSum is the device's channel count,
		 * numbered 1..chnSum.
		 */
		String uuid = null;
		String djLsh = null;
		int channelNum;
		int chnSum;

		public OnChildSelectClickListener(String Uuid, String DjLsh, int Num, int ChaSum) {
			uuid = Uuid;
			djLsh = DjLsh;
			channelNum = Num;
			chnSum = ChaSum;
		}

		/**
		 * Toggles one channel, then keeps the device's "fully selected" mark in step with its
		 * channels.
		 */
		@Override
		public void onClick(View v) {
			LogUtil.i("jhk_20170221", "设备通道被点击");
			// Needs uuid in tree mode and djLsh in list mode; any other type passes this check,
			// but neither branch runs and only a redraw happens.
			if ((m_nType != 0 || uuid != null) && (m_nType != 1 || djLsh != null)) {
				// 设备树
				if (m_nType == 0 && m_devicesListSelectDevAndChannelsList != null) {
					// For uuid "A" and channel 3 the key is "A_3"; a key that is present is
					// removed, otherwise it is added with the device id as its value.
					String s = uuid + "_" + channelNum;// 设备id+通道号
					if (m_devicesListSelectDevAndChannelsList != null && m_devicesListSelectDevAndChannelsList.containsKey(s)) {
						m_devicesListSelectDevAndChannelsList.remove(s);
					} else if (m_devicesListSelectDevAndChannelsList != null && !m_devicesListSelectDevAndChannelsList.containsKey(s)) {
						m_devicesListSelectDevAndChannelsList.put(s, uuid);
					}
					boolean whatToDo = true;
					// If the device was marked fully selected, this toggle clears the mark.
					// Otherwise every key 1..chnSum is checked: with chnSum 4 and A_1..A_4 all
					// present the device is marked, and with chnSum 0 the loop is skipped and the
					// device is marked.
					if (m_devicesListSelectDevicesIDList.contains(uuid)) {
						try {
							m_devicesListSelectDevicesIDList.remove(uuid);
						} catch (Exception e) {
							e.printStackTrace();
							com.valbevan.vssmobile.utils.LogUtil.e("jhk", "选中设备移除的时候出错 ----DeviceManageActivityTwo----627");
						}
					}
					// 通道转移的时候，移动一个判断一次设备是否应该选中
					else {
						for (int i = 1; i <= chnSum; i++) {
							if (!m_devicesListSelectDevAndChannelsList.containsKey(uuid + "_" + i)) {
								whatToDo = false;
							}
						}
						if (whatToDo) {
							m_devicesListSelectDevicesIDList.add(uuid);
						}
					}
					LogUtil.i("jhk_20170221", "选中的通道 还有=" + m_devicesListSelectDevAndChannelsList.size());
					LogUtil.i("jhk_20170221", "选中的设备 还有=" + m_devicesListSelectDevicesIDList.size());

				} else if (m_nType == 1 && m_devicesListSelectDevAndChannelsList != null) { // 设备列表
					// Same toggle and full-selection check as the tree branch, but keyed by djLsh
					// instead of uuid.
					String s = djLsh + "_" + channelNum;// 大机流水号+通道号
					if (m_devicesListSelectDevAndChannelsList != null && m_devicesListSelectDevAndChannelsList.containsKey(s)) {
						m_devicesListSelectDevAndChannelsList.remove(s);
					} else if (m_devicesListSelectDevAndChannelsList != null && !m_devicesListSelectDevAndChannelsList.containsKey(s)) {
						m_devicesListSelectDevAndChannelsList.put(s, djLsh);
					}
					boolean whatToDo = true;
					if (m_devicesListSelectDevicesIDList.contains(djLsh)) {
						try {
							m_devicesListSelectDevicesIDList.remove(djLsh);
						} catch (Exception e) {
							e.printStackTrace();
							com.valbevan.vssmobile.utils.LogUtil.e("jhk", "选中设备移除的时候出错 ----DeviceManageActivityTwo----627");
						}
					} // 通道转移的时候，移动一个判断一次设备是否应该选中
					else {
						for (int i = 1; i <= chnSum; i++) {
							if (!m_devicesListSelectDevAndChannelsList.containsKey(djLsh + "_" + i)) {
								whatToDo = false;
							}
						}
						if (whatToDo) {
							m_devicesListSelectDevicesIDList.add(djLsh);
						}
					}
					LogUtil.i("jhk_20170221", "选中的通道 还有=" + m_devicesListSelectDevAndChannelsList.size());
					LogUtil.i("jhk_20170221", "选中的设备 还有=" + m_devicesListSelectDevicesIDList.size());
				}
				m_devsListRefreshListViewAdapter.notifyDataSetChanged();
			}

		}

	}

	/**
	 * 设备全选按钮被点击的监听事件
	 */
	private class OnGroupSelectClickListener implements View.OnClickListener {

		String uuid = null;
		String djLsh = null;
		int chnSum;

		public OnGroupSelectClickListener(String Uuid, String DjLsh, int ChnSum) {
			uuid = Uuid;
			djLsh = DjLsh;
			chnSum = ChnSum;
		}

		/**
		 * Select-all toggle: a fully marked device loses the mark and its keys 1..chnSum,
		 * otherwise it is marked and all those keys are put.
		 */
		@Override
		public void onClick(View v) {
			LogUtil.i("jhk_20170221", "设备全选按钮被点击");
			if ((m_nType != 0 || uuid != null) && (m_nType != 1 || djLsh != null)) {
				// 判断是是否全选
				// 树型
				if (m_nType == 0 && (m_devicesListSelectDevicesIDList != null && m_devicesListSelectDevAndChannelsList != null)) {
					if (m_devicesListSelectDevicesIDList.contains(uuid)) {
						for (int i = 1; i <= chnSum; i++) {
							if (m_devicesListSelectDevAndChannelsList.containsKey(uuid + "_" + i)) {
								m_devicesListSelectDevAndChannelsList.remove(uuid + "_" + i);
							}
						}
						// The mark is cleared after the channel keys are removed, so both
						// collections agree once the redraw runs.
						m_devicesListSelectDevicesIDList.remove(uuid);
						LogUtil.i("jhk_20170221", "移除设备通道,选中的通道 还有=" + m_devicesListSelectDevAndChannelsList.size());
						LogUtil.i("jhk_20170221", "移除设备,选中的设备 还有=" + m_devicesListSelectDevicesIDList.size());
					} else {
						m_devicesListSelectDevicesIDList.add(uuid);
						for (int i = 1; i <= chnSum; i++) {
							// Removing before putting moves an existing key to the end of the
							// LinkedHashMap's insertion order, so if A_2 was picked earlier,
							// select-all leaves A_1..A_n together, in channel order, at the end.
							if (m_devicesListSelectDevAndChannelsList.containsKey(uuid + "_" + i)) {
								m_devicesListSelectDevAndChannelsList.remove(uuid + "_" + i);
								m_devicesListSelectDevAndChannelsList.put(uuid + "_" + i, uuid);
							} else {
								m_devicesListSelectDevAndChannelsList.put(uuid + "_" + i, uuid);
							}
						}
						LogUtil.i("jhk_20170221", "添加设备通道,选中的通道 还有=" + m_devicesListSelectDevAndChannelsList.size());
						LogUtil.i("jhk_20170221", "添加设备,选中的设备 还有=" + m_devicesListSelectDevicesIDList.size());
					}

				} else if (m_nType == 1 && m_devicesListSelectDevicesIDList != null) { // 设备列表

					if (m_devicesListSelectDevicesIDList.contains(djLsh)) {
						for (int i = 1; i <= chnSum; i++) {
							if (m_devicesListSelectDevAndChannelsList.containsKey(djLsh + "_" + i)) {
								m_devicesListSelectDevAndChannelsList.remove(djLsh + "_" + i);
							}
						}
						m_devicesListSelectDevicesIDList.remove(djLsh);
						LogUtil.i("jhk_20170221", "移除设备通道,选中的通道 还有=" + m_devicesListSelectDevAndChannelsList.size());
						LogUtil.i("jhk_20170221", "移除设备,选中的设备 还有=" + m_devicesListSelectDevicesIDList.size());
					} else {
						m_devicesListSelectDevicesIDList.add(djLsh);
						for (int i = 1; i <= chnSum; i++) {
							// Same remove-then-put reordering as the tree branch, keyed by djLsh.
							if (m_devicesListSelectDevAndChannelsList.containsKey(djLsh + "_" + i)) {
								m_devicesListSelectDevAndChannelsList.remove(djLsh + "_" + i);
								m_devicesListSelectDevAndChannelsList.put(djLsh + "_" + i, djLsh);
							} else {
								m_devicesListSelectDevAndChannelsList.put(djLsh + "_" + i, djLsh);
							}
						}
						LogUtil.i("jhk_20170221", "添加设备通道,选中的通道 还有=" + m_devicesListSelectDevAndChannelsList.size());
						LogUtil.i("jhk_20170221", "添加设备,选中的设备 还有=" + m_devicesListSelectDevicesIDList.size());
					}
				}

				m_devsListRefreshListViewAdapter.notifyDataSetChanged();
			}
		}

	}

	/**
	 * Static, so every instance shares it; the child-click handler uses it as the Intent's source,
	 * while the settings handler uses the activity itself.
	 */
	public static Context m_context;
	/**
	 * 设备和通道选中情况
	 */
	HashMap<String, String> m_devicesListSelectDevAndChannelsList = new LinkedHashMap<String, String>();

}

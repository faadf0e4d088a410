/*
 * Shows the user's device favourite folders as an expandable list, with one group per folder and
 * its devices as children, and hands the chosen devices back to the screen that opened it.
 * Selection lives in two shared structures: m_devFavoriteSelectDev, keyed by folder name plus
 * device key, and m_devFavoriteSelectDevFavorite, the names of fully selected folders. The child
 * and group checkbox listeners change those structures and then call notifyDataSetChanged. The
 * adapter then reads the same structures to draw the check icons. The item and group click
 * listeners finish the activity with result code 3, 0 or 5, depending on which caller
 * m_isFromActivity names.
 */
package com.valbevan.vssmobile.home.devices;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import com.valbevan.hifocusrapid.R;
import com.valbevan.mobilelogic.LOGIC_DEVICE_STATE;
import com.valbevan.mobilelogic.Logic;
import com.valbevan.vssmobile.entity.DevCart;
import com.valbevan.vssmobile.entity.DevFavorNameInfo;
import com.valbevan.vssmobile.entity.DeviceInfo;
import com.valbevan.vssmobile.playview.RealPlayerActivity;
import com.valbevan.vssmobile.utils.DataCenter;
import com.valbevan.vssmobile.utils.LogUtil;
import com.valbevan.vssmobile.utils.SystemUtils;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class DeviceManageActivityTwo extends FragmentActivity {

	// region 私有变量
	private Logic m_logic;
	/**
	 * Chooses the device key used everywhere: 0 means getUuid, and any other value means getDjLsh.
	 * The adapter and both checkbox listeners branch on it the same way, so they must agree or the
	 * selection lookups will miss.
	 */
	private int m_nType = 0;
	/**
	 * The calling screen's name, compared against string literals to hide checkboxes and to pick
	 * the result code. The default "MainActivity" matches none of the branches, so no result is
	 * set for it.
	 */
	private String m_isFromActivity = "MainActivity";

	/**
	 * Forwarded unchanged to RealPlayerActivity as the "fromMainActivity" extra.
	 */
	private boolean m_isFromMainActivity = false;
	private DevFavoriteListViewAdapter m_devFavoriteListViewAdapter;
	private List<DeviceInfo> m_devicesList = new ArrayList<DeviceInfo>();
	private List<DevFavorNameInfo> m_devFavorlist = new ArrayList<DevFavorNameInfo>();
	/**
	 * Maps a folder name to its devices; the adapter and both listeners look lists up by
	 * favorname.
	 */
	HashMap<String, List<DeviceInfo>> m_DevFavoriteDevInfoList = new HashMap<String, List<DeviceInfo>>();
	// 存放当前选中的收藏夹下的设备，键为 收藏夹名_设备标识
	private HashMap<String, String> m_devFavoriteSelectDev = new LinkedHashMap<String, String>(); // 中间Map
	/**
	 * A folder's group checkbox is drawn checked exactly when its name is in this list.
	 */
	List<String> m_devFavoriteSelectDevFavorite = new ArrayList<String>(); // 选中的哪些收藏夹

	/**
	 * Static context that the adapter uses to inflate layouts and read strings, so it must be set
	 * before the list first draws.
	 */
	public static Context m_context;

	// 我的收藏夹 设备选择监听
	private class DevFavoriteOnChildSelectClickListener implements View.OnClickListener {
		/**
		 * Captures the folder and device at bind time; getChildView makes a new listener on every
		 * bind, so a recycled row always toggles its current device.
		 */
		DeviceInfo deviceInfo;
		String favorname;

		public DevFavoriteOnChildSelectClickListener(String favorname, DeviceInfo deviceInfo) {
			this.deviceInfo = deviceInfo;
			this.favorname = favorname;
		}

		@Override
		public void onClick(View v) {

			if (m_devFavoriteSelectDev != null) {
				if (m_nType == 0)
				{
					// Toggles one key. For example, folder "A" with device key "X" stores "A_X" ->
					// "X", so the same device in two folders is selected independently.
					if (m_devFavoriteSelectDev.containsKey(favorname + "_" + deviceInfo.getUuid())) { // 当前
						// 收藏夹下已经有该设备
						// 则remove掉
						m_devFavoriteSelectDev.remove(favorname + "_" + deviceInfo.getUuid());
					} else { // 当前收藏夹下没有该设备
						// 则加上
						m_devFavoriteSelectDev.put(favorname + "_" + deviceInfo.getUuid(), deviceInfo.getUuid());
					}
				} else {

					if (m_devFavoriteSelectDev.containsKey(favorname + "_" + deviceInfo.getDjLsh())) { // 当前
						// 收藏夹
						// 下已经有该设备
						// 则remove掉
						m_devFavoriteSelectDev.remove(favorname + "_" + deviceInfo.getDjLsh());
					} else { // 当前收藏夹下没有该设备
						// 则加上
						m_devFavoriteSelectDev.put(favorname + "_" + deviceInfo.getDjLsh(), deviceInfo.getDjLsh());
					}
				}

				// 判断当前收藏夹下的设备是否全选中了，如果不是全选中就将当前的收藏夹移出选中列表
				boolean isSelect = true;
				// After the toggle, every device of the folder is checked again; a single missing
				// key means the folder no longer counts as fully selected.
				List<DeviceInfo> deviceInfos = m_DevFavoriteDevInfoList.get(favorname);
				for (int i = 0; i < deviceInfos.size(); i++) {
					if (m_nType == 0) {
						if (!m_devFavoriteSelectDev.containsKey(favorname + "_" + deviceInfos.get(i).getUuid())) {
							isSelect = false;
							break;
						}
					} else {

						if (!m_devFavoriteSelectDev.containsKey(favorname + "_" + deviceInfos.get(i).getDjLsh())) {
							isSelect = false;
							break;
						}
					}
				}

				// Only removes the folder. Selecting the last unselected child here does not add
				// the folder, so the group icon becomes checked only through the group listener.
				if (!isSelect) {
					m_devFavoriteSelectDevFavorite.remove(favorname);
				}

				LogUtil.i("jhk_20170221", "设备收藏夹 选中的收藏夹 个数 = " + m_devFavoriteSelectDevFavorite.size());
				LogUtil.i("jhk_20170221", "设备收藏夹 选中的收藏夹下的设备 个数 = " + m_devFavoriteSelectDev.size());

			}

			// Redraws so both the child and group icons match the changed map.
			m_devFavoriteListViewAdapter.notifyDataSetChanged();

		}
	}

	// 我的收藏夹 中的当前收藏夹点击监听
	private class DevFavoriteOnGroupSelectClickListener implements View.OnClickListener {
		/**
		 * Only used to fill the DevCart built in onClick.
		 */
		int scj_id;
		String favorname = "";

		public DevFavoriteOnGroupSelectClickListener(int scj_id, String favorname) {
			this.scj_id = scj_id;
			this.favorname = favorname;

		}

		@Override
		public void onClick(View v) {
			DevCart devCard = new DevCart();
			devCard.setScj_id(scj_id);

			// 全选/反选，分两种形态，一种是已处于选中状态的，不处于选中状态的。
			if (m_devFavoriteSelectDevFavorite != null) {

				// Works as a toggle. A fully selected folder is cleared together with all its
				// device keys; otherwise the folder is added and every missing device key is put,
				// and existing keys are left as they are.
				if (m_devFavoriteSelectDevFavorite.contains(favorname)) { // 当前的收藏夹
																			// 在
																			// 已经选中的收藏夹列表里面
					m_devFavoriteSelectDevFavorite.remove(favorname);
					// 删掉 当前收藏夹的 全部 设备。变成全反选 。

					List<DeviceInfo> deviceInfos = m_DevFavoriteDevInfoList.get(favorname);

					// A folder with no device list just has its name toggled, with no keys
					// changed.
					if (deviceInfos != null) {
						for (int i = 0; i < deviceInfos.size(); i++) {
							if (m_nType == 0) {
								if (m_devFavoriteSelectDev.containsKey(favorname + "_" + deviceInfos.get(i).getUuid())) {
									m_devFavoriteSelectDev.remove(favorname + "_" + deviceInfos.get(i).getUuid());
								}
							} else {
								if (m_devFavoriteSelectDev.containsKey(favorname + "_" + deviceInfos.get(i).getDjLsh())) {
									m_devFavoriteSelectDev.remove(favorname + "_" + deviceInfos.get(i).getDjLsh());
								}
							}
						}
					}

				} else { // 当前的收藏夹 不在已经选中的收藏夹列表里面
					m_devFavoriteSelectDevFavorite.add(favorname);
					// 添加 当前 收藏夹的全部设备。变成全选中。

					List<DeviceInfo> deviceInfos = m_DevFavoriteDevInfoList.get(favorname);
					if (deviceInfos != null) {
						for (int i = 0; i < deviceInfos.size(); i++) {
							if (m_nType == 0) {
								if (!m_devFavoriteSelectDev.containsKey(favorname + "_" + deviceInfos.get(i).getUuid())) { // 判断
																																																// 中间Map是否包含了这个设备
																																																// ，没有则添加上
									m_devFavoriteSelectDev.put(favorname + "_" + deviceInfos.get(i).getUuid(), deviceInfos.get(i).getUuid());
								}
							} else {

								if (!m_devFavoriteSelectDev.containsKey(favorname + "_" + deviceInfos.get(i).getDjLsh())) { // 判断
																																																					// 中间Map是否包含了这个设备
																																																					// ，没有则添加上
									m_devFavoriteSelectDev.put(favorname + "_" + deviceInfos.get(i).getDjLsh(), deviceInfos.get(i).getDjLsh());
								}
							}
						}
					}

				}
			}

			LogUtil.i("jhk_20170221", "设备收藏夹 选中的收藏夹 个数 = " + m_devFavoriteSelectDevFavorite.size());
			LogUtil.i("jhk_20170221", "设备收藏夹 选中的收藏夹下的设备 个数 = " + m_devFavoriteSelectDev.size());

			m_devFavoriteListViewAdapter.notifyDataSetChanged();

		}
	}

	// 设备收藏夹 适配器

	private class DevFavoriteListViewAdapter extends BaseExpandableListAdapter {

		@Override
		public Object getChild(int groupPosition, int childPosition) {

			// Looks the list up by the group position as text, whereas the other methods use the
			// folder name as the key.
			List<DeviceInfo> lst = m_DevFavoriteDevInfoList.get("" + groupPosition);
			DeviceInfo info = null;

			if (lst != null && lst.size() > childPosition) {
				info = lst.get(childPosition);
				LogUtil.i("jhk_20170221", "当前的设备名称=" + info.getUuid());
			}
			return info;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			LogUtil.i("jhk_20161122", "getChildId = " + childPosition);
			// Children use their position as the ID, which is what hasStableIds returning true
			// relies on.
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

			View contentV;
			/**
			 * 如果没有convertView,就自己渲染一个convertView
			 */
			if (convertView == null) {
				// Inflates a new row only when there is no recycled view to reuse.
				contentV = LayoutInflater.from(m_context).inflate(R.layout.all_expand_list_item, null);
			} else {
				contentV = convertView;
			}

			// 设备收藏夹的id
			int id = m_devFavorlist.get(groupPosition).getId();
			// The group's folder name selects the device list. A missing list becomes empty, so
			// the row is returned without binding any device.
			String favorname = m_devFavorlist.get(groupPosition).getFavorname();

			// 设备收藏夹 子节点 设备列表
			List<DeviceInfo> lst = m_DevFavoriteDevInfoList.get("" + favorname);

			if (lst == null) {
				lst = new ArrayList<DeviceInfo>();
			}

			final ImageView imgDevImage = (ImageView) contentV.findViewById(R.id.home_devslist_cell_img);
			final ImageView selectDev = (ImageView) contentV.findViewById(R.id.home_devslist_item_select);

			// 设备收藏夹子节点，设备列表的点击事件
			if (lst.size() > 0 && childPosition < lst.size()) {
				final DeviceInfo deviceInfo = lst.get(childPosition);
				// Tags the row with its device so click handlers can recover it from the view.
				contentV.setTag(deviceInfo);

				selectDev.setOnClickListener(new DevFavoriteOnChildSelectClickListener(favorname, deviceInfo));

				// The per-device checkbox is hidden when the caller is the remote player.
				if (m_isFromActivity.equals("RemotePlayerActivity")) {
					selectDev.setVisibility(View.INVISIBLE);
				}

				// 设置 不同状态下设备 的图片形态
				boolean isSelected = false; // 是否选中

				if (m_nType == 0) {
					if (m_devFavoriteSelectDev.containsKey(favorname + "_" + deviceInfo.getUuid())) {
						isSelected = true;
					}
				} else {

					if (m_devFavoriteSelectDev.containsKey(favorname + "_" + deviceInfo.getDjLsh())) {
						isSelected = true;
					}

				}

				// Online is the string "1". The channel-count parse falls back to -1 here but to 1
				// in the offline branch, so an unparsable count draws the multi-channel icon when
				// online and the single-channel icon when offline.
				if (deviceInfo.getOnline().equals("1")) {// 设备在线

					// For example, a count of "1" picks the equipment1 images, while "4" or a
					// failed parse picks equipment2.
					if (SystemUtils.ConvertStringToInt(deviceInfo.getnChnNum(), -1) == 1) {// 单通道设备
						if (isSelected) {
							imgDevImage.setImageResource(R.drawable.equipment1_p);
							selectDev.setImageResource(R.drawable.check1_c);
						} else {
							imgDevImage.setImageResource(R.drawable.equipment1);
							selectDev.setImageResource(R.drawable.check1);
						}
					} else {// 多通道
						if (isSelected) {
							imgDevImage.setImageResource(R.drawable.equipment2_p);
							selectDev.setImageResource(R.drawable.check1_c);
						} else {
							imgDevImage.setImageResource(R.drawable.equipment2);
							selectDev.setImageResource(R.drawable.check1);
						}
					}
				} else { // 设备不在线

					if (SystemUtils.ConvertStringToInt(deviceInfo.getnChnNum(), 1) == 1) {// 单通道设备
						imgDevImage.setImageResource(R.drawable.equipment1_unline);
					} else {
						imgDevImage.setImageResource(R.drawable.equipment2_unline);
					}

					// Offline devices still show their selection state, so they can be selected.
					if (isSelected) {
						selectDev.setImageResource(R.drawable.check1_c);
					} else {
						selectDev.setImageResource(R.drawable.check1);
					}

				}

				TextView tvDevName = (TextView) contentV.findViewById(R.id.home_devslist_cell_txtlabel);
				TextView tvDetailName = (TextView) contentV.findViewById(R.id.home_devslist_cell_detaillabel);
				tvDevName.setText(deviceInfo.getDevname());
				// The detail text depends on the device type: 0 shows the IP address, 1 the UUID,
				// and 2 the domain. Any other type leaves whatever text the recycled view already
				// held.
				if (deviceInfo.getDeviceType() == 0) {
					tvDetailName.setText(deviceInfo.getIpaddr());
				} else if (deviceInfo.getDeviceType() == 1) {
					tvDetailName.setText(deviceInfo.getUuid());
				} else if (deviceInfo.getDeviceType() == 2) {
					tvDetailName.setText(deviceInfo.getDomain());
				}

			}

			return contentV;
		}

		@Override
		public int getChildrenCount(int groupPosition) {

			// Looks up by the group's folder name, the same key getGroupView and getChildView use.
			List<DeviceInfo> deviceInfos = m_DevFavoriteDevInfoList.get(m_devFavorlist.get(groupPosition).getFavorname());

			LogUtil.i("jhk_20170221", "已经获取的 收藏夹下的设备数量 " + deviceInfos.size());
			return deviceInfos.size();
		}

		@Override
		public Object getGroup(int groupPosition) {

			LogUtil.i("jhk_20170224", "设备收藏夹 收藏夹= " + m_devFavorlist.get(groupPosition).getFavorname());
			return m_devFavorlist.get(groupPosition);

		}

		@Override
		public int getGroupCount() {
			return m_devFavorlist.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

			View view;

			Boolean isDevSelected = false;
			if (convertView == null) {
				view = LayoutInflater.from(m_context).inflate(R.layout.all_expand_list, null);
			} else {
				view = convertView;
			}

			TextView textView = (TextView) view.findViewById(R.id.all_list_text_id);

			ImageView ImageView1 = (ImageView) view.findViewById(R.id.home_devslist_select);

			// The back and remote players cannot select whole folders, so the group checkbox is
			// hidden for them.
			if (m_isFromActivity.equals("BackPlayerActivity") || m_isFromActivity.equals("RemotePlayerActivity")) {
				ImageView1.setVisibility(View.INVISIBLE);
			} else {
				ImageView1.setVisibility(View.VISIBLE);
			}

			if (m_devFavorlist != null && m_devFavorlist.size() > 0) {
				// The first group always shows the localized default label, but its devices and
				// selection are still keyed by its stored favorname.
				if (groupPosition == 0) {
					textView.setText(m_context.getString(R.string.home_favdev_default));
				} else {
					textView.setText(m_devFavorlist.get(groupPosition).getFavorname());
				}
			}

			int scj_id = m_devFavorlist.get(groupPosition).getId();
			String favorname = m_devFavorlist.get(groupPosition).getFavorname();

			List<DeviceInfo> lst = m_DevFavoriteDevInfoList.get(favorname);

			// 设置标记，以便checkbox点击的时候使用
			view.setTag(lst);
			ImageView1.setOnClickListener(new DevFavoriteOnGroupSelectClickListener(scj_id, favorname));

			// Checked only when the folder is in the fully selected list, regardless of how many
			// of its children are in the map.
			if (m_devFavoriteSelectDevFavorite != null && m_devFavoriteSelectDevFavorite.contains(favorname)) {
				isDevSelected = true;
			}
			if (isDevSelected) {
				ImageView1.setImageResource(R.drawable.check1_c);
			} else {
				ImageView1.setImageResource(R.drawable.check1);
			}
			return view;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}

	/**
	 * 展现连播列表的Item Listener
	 */
	private class OnClickHistoryItemListListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {


			// Reads the DevCart from the row's tag, and keeps it only when its device is online.
			DevCart devCart = (DevCart) v.getTag();

			List<DevCart> devCartsList = new ArrayList<DevCart>();

			if (devCart != null && devCart.getDeviceInfo().getOnline().equals("1")) {
				devCartsList.add(devCart);
			}

			Intent intent = new Intent();

			if (devCartsList != null && devCartsList.size() > 0) {
				// The real player gets result code 3 and the back player gets 0. Any other caller
				// finishes without an explicit result.
				if (m_isFromActivity.equals("RealPlayerActivity")) {

					intent.setClass(DeviceManageActivityTwo.this, RealPlayerActivity.class);
					intent.putExtra("fromMainActivity", m_isFromMainActivity);
					intent.putExtra("RealPlayer_devices", (Serializable) devCartsList);
					// 复制一份列表，在子线程中保存历史记录
					final List<DevCart> devCartsListTemp = new ArrayList<DevCart>();
					devCartsListTemp.addAll(devCartsList);
					new Thread() {
						public void run() {
							super.run();
							saveHistory(devCartsListTemp);
						}
					}.start();
					setResult(3, intent);
				} else if (m_isFromActivity.equals("BackPlayerActivity")) {// 添加录像通道
					intent.putExtra("AddChannelList", (Serializable) devCartsList);
					setResult(0, intent);
				}

				finish();
			} else {
				// Shown when the tapped item had no tag or was offline; the activity then stays
				// open.
				Toast.makeText(m_context, R.string.home_select_chn, Toast.LENGTH_SHORT).show();
			}

		}
	}

	private class OnClickDevicesListener implements ExpandableListView.OnGroupClickListener {

		// 点击设备管理中的设备时记录展开状态，并在遥控模式下返回所选设备。
		@Override
		public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {

			// The expanded state is read before the default handling runs. A group that is not
			// expanded yet is about to expand, so its index is recorded in
			// DataCenter.deviceExpanding.
			boolean groupExpanded = expandableListView.isGroupExpanded(i);
			LogUtil.i("jhk_20170405", "设备管理中的设备被点击了 groupExpanded = " + groupExpanded + "||i = " + i + "|| " + l);

			if (m_isFromActivity.equals("RealPlayerActivity") || m_isFromActivity.equals("BackPlayerActivity")) {
				if (!groupExpanded) {
					if (!DataCenter.deviceExpanding.contains(i)) {
						DataCenter.deviceExpanding.add(i);
					}
				} else {
					if (DataCenter.deviceExpanding.contains(i)) {
						// Removes by index found with indexOf, because calling remove(i) with an
						// int would treat i as a position rather than as the stored value.
						int i1 = DataCenter.deviceExpanding.indexOf(i);
						DataCenter.deviceExpanding.remove(i1);
					}
				}
			}

			LogUtil.i("jhk_20170405", "保存展开的设备 =" + DataCenter.deviceExpanding);

			if (m_isFromActivity.equals("RemotePlayerActivity")) {

				List<DevCart> devCartsList = new ArrayList<DevCart>();

				DevCart devCart = new DevCart();

				devCart.setDeviceInfo((DeviceInfo) view.getTag());

				devCartsList.add(devCart);

				Intent intent = new Intent();

				if (devCartsList != null && devCartsList.size() > 0) {
					intent.putExtra("RemotePlayerActivity", (Serializable) devCartsList);

				} else if (devCartsList == null || devCartsList.size() <= 0) {
					LogUtil.i("jhk_20170105", "没有选择遥控器");
					return false;
				}

				// The device ID from the returned cart is used to ask m_logic whether the device
				// supports multi-preview.
				int did = devCart.getDeviceInfo().getDid();
				LOGIC_DEVICE_STATE pDevState = new LOGIC_DEVICE_STATE();

				// Without multi-preview the user sees a toast and the screen stays open; otherwise
				// result 5 carries the cart and the activity finishes.
				if (!m_logic.getDeviceState(did).multiPreview) {
					Toast.makeText(DeviceManageActivityTwo.this, R.string.playerview_detailtext_devNoRemote, Toast.LENGTH_SHORT).show();
				} else {
					setResult(5, intent);
					finish();
					LogUtil.i("jhk_20170216", "那个页面跳转" + m_isFromActivity + "||" + i + "||" + l + "||uuid= " + m_devicesList.get(i).getUuid());

				}
			}

			// Returning false lets ExpandableListView carry out its normal expand or collapse
			// after this handler.
			return false;
		}
	}

}

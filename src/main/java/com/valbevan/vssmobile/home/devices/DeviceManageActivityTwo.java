/*
 * Keeps the state behind a device management screen: a list of device tabs (device list, device
 * favorites, channel favorites, plans, history) whose pages sit in a pager that cannot be swiped,
 * plus the selections made on each tab. Selections are held in lists and in insertion-ordered maps
 * that are keyed by device and channel. The handler reacts to the result of a device delete. On
 * success it removes the device from local storage, calls getDevListData, removes the device from
 * every selection structure and from the push database, and refreshes the list adapter. Either way
 * it shows a toast.
 */
package com.valbevan.vssmobile.home.devices;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.valbevan.hifocusrapid.R;
import com.valbevan.mobilelogic.Logic;
import com.valbevan.vssmobile.VSSApplication;
import com.valbevan.vssmobile.common.PullToRefreshExpandableListView;
import com.valbevan.vssmobile.db.DeviceInfoDBManager;
import com.valbevan.vssmobile.db.FavorChaDBManager;
import com.valbevan.vssmobile.db.FavorDevDBManager;
import com.valbevan.vssmobile.db.FavoriteRealDBM;
import com.valbevan.vssmobile.db.P2PDBManger;
import com.valbevan.vssmobile.db.PushDBManager;
import com.valbevan.vssmobile.entity.ChaFavorNameInfo;
import com.valbevan.vssmobile.entity.DevCart;
import com.valbevan.vssmobile.entity.DevFavorNameInfo;
import com.valbevan.vssmobile.entity.DeviceInfo;
import com.valbevan.vssmobile.entity.FavoriteRealPlay;
import com.valbevan.vssmobile.entity.HistoryInfo;
import com.valbevan.vssmobile.utils.LogUtil;
import com.valbevan.vssmobile.utils.Profile;
import com.valbevan.vssmobile.utils.SelectFavorite;
import com.valbevan.vssmobile.utils.SystemUtils;
import com.valbevan.vssmobile.view.DeviceUINavigationBar;
import com.valbevan.vssmobile.view.NoScrollViewPager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class DeviceManageActivityTwo extends FragmentActivity {

	/**
	 * Serves pages from a prebuilt list of views that the caller supplies. Each page's key object
	 * is the view itself, so pages are never inflated here.
	 */
	public class DeviceManageViewPagerAdapter extends PagerAdapter {
		private ArrayList<View> views;
		public void setViews(ArrayList<View> views) {
			this.views = views;
		}
		@Override
		public int getCount() {
			// setViews must be called before the pager first asks for the count. Until then views
			// is null and this line throws.
			return views.size();
		}
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Identity comparison works because instantiateItem returns the page view itself as
			// its key.
			return arg0 == arg1;
		}
		@Override
		public void destroyItem(View container, int position,
				Object object) {
			((ViewPager) container).removeView(views.get(position));
		}
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position));
			return views.get(position);
		}
	}

	/**
	 * Chooses how a device is identified. With 0 (the P2P case) devices are keyed by UUID. Any
	 * other value uses the DjLsh field, which is converted to an int for the device database.
	 */
	private int m_nType = 0;
	private Logic m_logic;

	private String m_isFromActivity = "MainActivity";
	private boolean m_isFromMainActivity = false;
	private boolean m_isSingleChannel = false;
	private boolean m_isSingleDevice = false;
	private boolean m_devicesListIsShow = true;
	private boolean m_devFavoriteIsShow = true;
	private boolean m_chanFavoriteIsShow = true;
	private boolean m_planIsShow = true;
	private boolean m_devHistoryIsShow = false;
	private boolean m_isRequestDevicesState = false;
	private int m_currTitle = -1;
	private VSSApplication m_vssApplication;

	public static Context m_context;
	private SelectFavorite m_selectFavorite;
	private Profile m_profile;
	private P2PDBManger m_p2pdb;


	// 导航条
	private DeviceUINavigationBar m_navigationBar;
	// 选项卡
	private ArrayList<LinearLayout> m_deviceManageButtonTabList = new ArrayList<LinearLayout>();
	// 多个视图页面
	private ArrayList<View> m_deviceManageViewPagerList = new ArrayList<View>();

	// 播放窗口索引 默认为第一个窗口
	private int m_playWinIndex = 1;

	// 设备列表视图选择设备或通道列表
	private List<DeviceInfo> m_devicesList = new ArrayList<DeviceInfo>();
	/**
	 * Devices currently ticked in the device list. The delete handler drops a deleted P2P device
	 * from here by matching its UUID.
	 */
	private List<DeviceInfo> m_devicesListSelectDevices = new ArrayList<DeviceInfo>();
	/**
	 * UUIDs that parallel the selected devices. The delete handler removes the deleted device's
	 * UUID from here as well.
	 */
	private List<String> m_devicesListSelectDevicesIDList = new ArrayList<String>();
	private List<DevCart> m_devicesListSelectChannels = new ArrayList<DevCart>();
	private List<DevCart> m_AddChannel = new ArrayList<DevCart>();
	// 分屏和窗口的map
	HashMap<String, String> m_playWinIndexList = new LinkedHashMap<String, String>();
	// 多选设备和通道播放时的map key：devID_ChnID
	HashMap<String, String> m_devicesListSelectDevAndChannelsList = new LinkedHashMap<String, String>();

	// 设备收藏界面的设备多选
	private List<DevFavorNameInfo> m_devFavorlist = new ArrayList<DevFavorNameInfo>();
	HashMap<String, List<DeviceInfo>> m_DevFavoriteDevInfoList = new HashMap<String, List<DeviceInfo>>();
	// 设备收藏界面的设备多选
	private HashMap<String, String> m_devFavoriteSelectDev = new LinkedHashMap<String, String>();
	List<String> m_devFavoriteSelectDevFavorite = new ArrayList<String>();


	// 通道收藏界面的通道多选
	private List<ChaFavorNameInfo> m_chnFavorList = new ArrayList<ChaFavorNameInfo>();
	HashMap<String, List<DevCart>> m_chnFavoriteChnInfoList = new HashMap<String, List<DevCart>>();
	List<String> m_chnFavoriteSelectChnFavorite = new ArrayList<String>();
	// 通道收藏界面的通道多选
	private HashMap<String, String> m_chnFavoriteSelectChn = new LinkedHashMap<String, String>();

	private FloatingActionsMenu m_deviseListFloatingMenu;
	private FloatingActionButton m_chnFavoritesPlay,
			m_devFavoritesPlay, m_historyPlay, m_planPlay;
	private FloatingActionButton m_addDevfavButton, m_addChanfavButton,
			m_addplayButton_01, m_addplayButton, m_adddevButton;
	// 自定义列表的adpter
	private DevivesListRefreshListViewAdapter m_devsListRefreshListViewAdapter;
	// 设备收藏list
	private DevFavoriteListViewAdapter m_devFavoriteListViewAdapter;
	// 通道收藏list
	private ChnFavoriteListViewAdapter m_chnFavoriteListViewAdapter;
	// 回放计划list
	private PlanListViewAdapter m_planAdapter;
	private List<FavoriteRealPlay> m_planGroupList = new ArrayList<FavoriteRealPlay>();
	private List<FavoriteRealPlay> m_planChildList = new ArrayList<FavoriteRealPlay>();
	/**
	 * An insertion-ordered map, so plan groups iterate in the order they were put in.
	 */
	private HashMap<Integer, List<FavoriteRealPlay>> m_planInfoList = new LinkedHashMap<Integer, List<FavoriteRealPlay>>();
	private List<Integer> m_planSelentList = new ArrayList<Integer>();
	private FavorDevDBManager m_devFavorDBManager;
	private FavorChaDBManager m_chnFavorDBManager;
	private FavoriteRealDBM m_planDb;
	private HistryListViewAdapter m_histryListViewAdapter;
	private List<HistoryInfo> m_historyList = new ArrayList<HistoryInfo>();
	HashMap<String, DevCart> m_historySelectChannelsList = new LinkedHashMap<String, DevCart>();
	private List<DevCart> m_historyListSelectChannels = new ArrayList<DevCart>();

	// 布局加载
	private LayoutInflater m_inflater;
	private ListView m_historyListView;
	private ExpandableListView m_devFavoritesListView;
	private ExpandableListView m_chnFavoritesListView;
	private ExpandableListView m_planListView;
	private ProgressDialog m_dialog;
	private PullToRefreshExpandableListView m_deviseListRefreshListView;


	private LinearLayout m_deviceListTab, m_devicefavoriteTab, m_channelFavoriteTab, m_planTab,
            m_historyTab;

	private LinearLayout m_footer, m_itemView, m_blank, m_footView;

	private NoScrollViewPager m_deviceManageViewPager;
	private DeviceManageViewPagerAdapter m_adapter;

	private SelectFavorite selectFavorite;

	private FrameLayout m_deviseListFrameLayout, m_devFavoritesFrameLayout,
            m_chnFavoritesFrameLayout, m_planFrameLayout, m_historyFrameLayout;
	private LinearLayout m_devslistManage, m_devslistManage01, m_devslistManage02;

	private Dialog DeleteDeviceDialog;

	private DeviceManageActivityTwo.DevManageTabOnClickListener m_devManageTabOnClickListener;
	private FloatingMenuOnClickListener m_floatingMenuOnClickListener;
	private DeviceUINavigationBarClickListener m_deviceUINavigationBarClickListener;

	/**
	 * Built with the no-argument constructor while the activity is being created, so messages run
	 * on the main thread and can touch views and adapters. It expects a message whose what is 0
	 * and whose obj is the deleted DeviceInfo. Any other what counts as a failure.
	 */
	private Handler deleteCloudVSSDeviceInfoResultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				DeviceInfo devInfo = (DeviceInfo) msg.obj;

				// Deletes from whichever local store matches the device type: by UUID for P2P
				// devices, by numeric DjLsh otherwise.
				if (m_nType == 0) {
					// P2P设备
					P2PDBManger.getInstance(m_context).deleteDeviceByUUID(
							devInfo.getUuid());
				}else{
					// A DjLsh that cannot be parsed is passed on as -1.
					DeviceInfoDBManager.deleteItem(SystemUtils.ConvertStringToInt(devInfo.getDjLsh(), -1));
				}
				getDevListData(); // 重新获取数据

				// Loops over every device still in the selection and prunes the favorite-device
				// and favorite-channel selections that refer to it. This happens before the
				// deleted device itself is taken out of the selection below.
				if ((m_devicesListSelectDevices != null) && (m_devFavoriteSelectDev != null) && (m_chnFavoriteSelectChn != null) ) {
					// 删除已选中的收藏设备和收藏通道
					for (int i = 0; i < m_devicesListSelectDevices.size(); i++) {
						// The entry is removed through the iterator so the map can change during
						// the loop without a ConcurrentModificationException.
						Iterator it = m_devFavoriteSelectDev.keySet().iterator();
						while (it.hasNext()) {
							String key = (String) it.next();
							String value = m_devFavoriteSelectDev.get(key);
							// A stored value is matched against the UUID when m_nType is 0 and
							// against DjLsh when it is 1. Other type values remove nothing.
							if ((m_nType == 0) && value.equals(m_devicesListSelectDevices.get(i).getUuid())) {
								it.remove();
							} else if ((m_nType == 1) && value.equals(m_devicesListSelectDevices.get(i).getDjLsh())) {
								it.remove();
							}
						}

						Iterator itValue = m_chnFavoriteSelectChn.keySet().iterator();
						while (itValue.hasNext()) {
							String key = (String) itValue.next();
							// key的第二段是设备名
							String[] split = key.split("_");
							String devname = split[1];
							if (devname.equals(m_devicesListSelectDevices.get(i).getDevname())) {
								itValue.remove();
							}
						}
					}
				}

				// Only P2P devices are also removed from the device selection and the channel
				// selection, matched by UUID.
				if ((m_nType == 0) && (m_devicesListSelectDevices != null)) {
					// P2P删除已选中的设备,用uuid判断
					for (int i = m_devicesListSelectDevices.size() - 1; i >= 0; i--) {
						if (m_devicesListSelectDevices.get(i).getUuid()
								.equals(devInfo.getUuid())) {
							m_devicesListSelectDevices.remove(i);
							if (m_devicesListSelectDevicesIDList
									.contains(devInfo.getUuid()))
								m_devicesListSelectDevicesIDList
										.remove(devInfo.getUuid());
							LogUtil.i("devmgr_20170221", "删除设备之后，选中的设备还有 ="
									+ m_devicesListSelectDevices.size());
							break;
						}
					}

					// Channels are numbered from 1 up to the device's channel count, and their
					// keys look like uuid_channel. With a count of "4", the keys uuid_1 through
					// uuid_4 are removed. A count that cannot be parsed falls back to 0, and then
					// nothing is removed.
					for (int i = 1; i <= SystemUtils.ConvertStringToInt(
							devInfo.getnChnNum(), 0); i++) {
						if (m_devicesListSelectDevAndChannelsList
								.containsKey(devInfo.getUuid() + "_" + i)) {
							m_devicesListSelectDevAndChannelsList.remove(devInfo
									.getUuid()
									+ "_" + i);
						}
					}
					LogUtil.i("devmgr_20170221", "删除设备之后，选中的设备的通道还有 ="
							+ m_devicesListSelectDevAndChannelsList.size());
				}
				// 删除推送中的数据库设备信息
				PushDBManager.getInstance(m_context).deleteDevice(
						devInfo.getUuid());
				// Redraws the device list after the selections have changed, so that ticks for the
				// removed device disappear.
				m_devsListRefreshListViewAdapter.notifyDataSetChanged();
				Toast.makeText(m_context,
						getResources().getString(R.string.toast_delete_success),
						Toast.LENGTH_SHORT).show();
			} else {
				// Any result other than 0 leaves the data and the selections untouched and only
				// reports the failure.
				Toast.makeText(m_context,
						getResources().getString(R.string.toast_delete_failed),
						Toast.LENGTH_SHORT).show();
			}

		}

	};
	int m_count = 0;
}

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
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.valbevan.hifocusrapid.R;
import com.valbevan.mobilelogic.LOGIC_DEVICE_STATE;
import com.valbevan.mobilelogic.Logic;
import com.valbevan.vssmobile.VSSApplication;
import com.valbevan.vssmobile.common.Common;
import com.valbevan.vssmobile.common.PullToRefreshExpandableListView;
import com.valbevan.vssmobile.core.MagicBox;
import com.valbevan.vssmobile.db.DeviceInfoDBManager;
import com.valbevan.vssmobile.db.FavorChaDBManager;
import com.valbevan.vssmobile.db.FavorDevDBManager;
import com.valbevan.vssmobile.db.FavoriteChannelInfoDBManager;
import com.valbevan.vssmobile.db.FavoriteDBManager;
import com.valbevan.vssmobile.db.FavoriteRealDBM;
import com.valbevan.vssmobile.db.HistoryInfoDBManager;
import com.valbevan.vssmobile.db.P2PDBManger;
import com.valbevan.vssmobile.db.PushDBManager;
import com.valbevan.vssmobile.db.RealPlayInfoDBManager;
import com.valbevan.vssmobile.entity.ChaFavorNameInfo;
import com.valbevan.vssmobile.entity.DevCart;
import com.valbevan.vssmobile.entity.DevFavorNameInfo;
import com.valbevan.vssmobile.entity.DeviceInfo;
import com.valbevan.vssmobile.entity.EnumFuctionID;
import com.valbevan.vssmobile.entity.FavorChaInfo;
import com.valbevan.vssmobile.entity.FavorChnListInfo;
import com.valbevan.vssmobile.entity.FavoriteRealPlay;
import com.valbevan.vssmobile.entity.HistoryInfo;
import com.valbevan.vssmobile.entity.RegisterDevice;
import com.valbevan.vssmobile.home.AddP2PDeviceActivity;
import com.valbevan.vssmobile.home.devices.adddevice.AddDevicesActivityNew;
import com.valbevan.vssmobile.home.devices.decicesetting.DeviceSettingActivity;
import com.valbevan.vssmobile.http.HttpCenter;
import com.valbevan.vssmobile.media.ThumbnailsManager;
import com.valbevan.vssmobile.playview.RealPlayerActivity;
import com.valbevan.vssmobile.utils.BaiduLocationAndFunctionCount;
import com.valbevan.vssmobile.utils.DataCenter;
import com.valbevan.vssmobile.utils.LogUtil;
import com.valbevan.vssmobile.utils.Profile;
import com.valbevan.vssmobile.utils.SelectFavorite;
import com.valbevan.vssmobile.utils.SystemUtils;
import com.valbevan.vssmobile.view.DeviceUINavigationBar;
import com.valbevan.vssmobile.view.NoScrollViewPager;
import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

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


    /**
     * msg.what 0 means the device was deleted and msg.obj carries its djLsh as a String; any other
     * value only reports failure. The device must still be in m_devicesListSelectDevices,
     * otherwise the handler returns before any cleanup or dialog handling.
     */
    private Handler deleteDeviceHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String djLsh = (String) msg.obj;
            m_count--;
            if (msg.what == 0) {
                if (m_nType == 1) {  //本地设备
                    DeviceInfo devInfo = null;
                    for (DeviceInfo deviceInfo : m_devicesListSelectDevices) {
                        if (deviceInfo.getDjLsh().equals(djLsh)) {
                            devInfo = deviceInfo;
                            break;
                        }
                    }
                    if (devInfo == null) {
                        return;
                    }
                    // An anonymous Thread may only capture final or effectively final locals, so
                    // the found device is copied into a final variable.
                    final DeviceInfo finalDevInfo = devInfo;
                    // The database deletions run off the UI thread and are not awaited. The
                    // in-memory pruning below can finish and the list can reload before these rows
                    // are gone.
                    new Thread() {
                        @Override
                        public void run() {
                            RealPlayInfoDBManager.deleteLocal(djLsh);

                            // The djLsh string is parsed to an int with -1 as the fallback, so a
                            // non-numeric djLsh passes -1 as the device id to these deletes.
                            FavoriteDBManager.deleteChnFromFavoriteGroup(m_nType,SystemUtils.ConvertStringToInt(djLsh, -1) , finalDevInfo.getUuid());
                            FavoriteChannelInfoDBManager.deleteItem(m_nType, SystemUtils.ConvertObjectToInt(djLsh, -1),finalDevInfo.getUuid());
                            FavoriteRealDBM.getInstance(m_context).deleteItem(SystemUtils.ConvertObjectToInt(djLsh, -1),m_nType);

                            HistoryInfoDBManager.deleteItemByDev_id(m_nType, SystemUtils.ConvertStringToInt(djLsh, -1));

                        }
                    }.start();

                    if((m_devicesListSelectDevices != null)&&(m_devFavoriteSelectDev != null)&&(m_chnFavoriteSelectChn !=  null)){
                        //删除和设备相关的收藏
                        // 把收藏中被选中的信息，删除。
                        Iterator it = m_devFavoriteSelectDev.keySet().iterator();
                        // Removing through the iterator rather than the map avoids a
                        // ConcurrentModificationException while scanning.
                        while (it.hasNext()) {
                            String key = (String) it.next();
                            String value = m_devFavoriteSelectDev.get(key);
                            if (value.equals(devInfo.getDjLsh())) {
                                it.remove();// 这种方式不会引起异常
                            }
                        }

                        Iterator it_Chn = m_chnFavoriteSelectChn.keySet().iterator();
                        while (it_Chn.hasNext()) {
                            String key = (String) it_Chn.next();
                            String devname = key.split("_")[1];
                            if (devname.equals(devInfo.getDevname())) {
                                it_Chn.remove();// 这种方式不会引起异常
                            }
                        }
                    }

                    //删除和设备相关的通道信息
                    for(int i=1;i <= SystemUtils.ConvertStringToInt(devInfo.getnChnNum(),0);i++){
                        if(m_devicesListSelectDevAndChannelsList.containsKey(devInfo.getDjLsh() + "_" + i)){
                            m_devicesListSelectDevAndChannelsList.remove(devInfo.getDjLsh() + "_" + i);
                        }
                    }
                    LogUtil.i("jhk_20170221", "删除设备之后，选中的设备的通道还有 =" + m_devicesListSelectDevAndChannelsList.size());

                    //删除选中设备信息
                    for (int i = m_devicesListSelectDevices.size() - 1; i >= 0; i--) {
                        if (m_devicesListSelectDevices.get(i).getDjLsh().equals(djLsh)) {
                            m_devicesListSelectDevices.remove(i);
                            if (m_devicesListSelectDevicesIDList.contains(djLsh)) {
                                m_devicesListSelectDevicesIDList.remove(djLsh);
                            }
                            break;
                        }
                    }
                    LogUtil.i("jhk_20170221", "删除设备之后，选中的设备还有 =" + m_devicesListSelectDevices.size());

                } else {
                    DeviceInfo devInfo = null;
                    for (DeviceInfo deviceInfo : m_devicesListSelectDevices) {
                        if (deviceInfo.getDjLsh().equals(djLsh)) {
                            devInfo = deviceInfo;
                            break;
                        }
                    }
                    if (devInfo == null) {
                        return;
                    }
                    // The worker thread needs effectively final copies of the uuid and the device.
                    final String uuid = devInfo.getUuid();
                    final DeviceInfo devInfotemp = devInfo;
                    // Clears the shared current-device serial when it names the device being
                    // deleted, so it no longer points at a removed device.
                    if (devInfo.getUuid().equals(DataCenter.devicesn)) {
                        DataCenter.devicesn = "";
                    }

                    new Thread() {
                        @Override
                        public void run() {
                            RealPlayInfoDBManager.deleteCloud(uuid);

                            FavoriteDBManager.deleteChnFromFavoriteGroup(m_nType, SystemUtils.ConvertStringToInt(devInfotemp.getDjLsh(), -1), uuid);
                            FavoriteChannelInfoDBManager.deleteItem(m_nType, SystemUtils.ConvertStringToInt(devInfotemp.getDjLsh(), -1), uuid);
                            FavoriteRealDBM.getInstance(m_context).deleteItem(devInfotemp.getUuid(), m_nType);
                            HistoryInfoDBManager.deleteItemByUuid(m_nType, uuid);
                            // Only view type 0 sets the three change flags and calls upFavorite.
                            // This runs on the worker thread after the cloud-side rows are
                            // deleted.
                            if (m_nType == 0) { //通道收藏夹数据库上传
                                DataCenter.favoriteChanged = true;
                                DataCenter.historyChanged = true;
                                DataCenter.loveChanged = true;
                                LogUtil.i("jhk_20161130","通道收藏夹数据库上传-删除操作");
                                upFavorite();
                            }
                        }
                    }.start();

                    // The loop covers every device still in the selected list, including the one
                    // being deleted. Favorites of all those devices are removed, not only those of
                    // the deleted device.
                    if((m_devicesListSelectDevices != null)&&(m_devFavoriteSelectDev != null)&&(m_chnFavoriteSelectChn !=  null)){
                        // 把收藏中被选中的信息，删除。
                        for (int i = 0; i < m_devicesListSelectDevices.size(); i++) {
                            Iterator it = m_devFavoriteSelectDev.keySet().iterator();
                            while (it.hasNext()) {
                                String key = (String) it.next();
                                String value = m_devFavoriteSelectDev.get(key);
                                if (m_nType == 0 && value.equals(m_devicesListSelectDevices.get(i).getUuid())) {
                                    it.remove();// 这种方式不会引起异常
                                } else if (m_nType == 1 && value.equals(m_devicesListSelectDevices.get(i).getDjLsh())) {
                                    it.remove();// 这种方式不会引起异常
                                }
                            }

                            Iterator it_Chn = m_chnFavoriteSelectChn.keySet().iterator();
                            while (it_Chn.hasNext()) {
                                String key = (String) it_Chn.next();
                                String devname = key.split("_")[1];
                                if (devname.equals(m_devicesListSelectDevices.get(i).getDevname())) {
                                    it_Chn.remove();// 这种方式不会引起异常
                                }
                            }
                        }
                    }

                    // The selection list and the channel map are pruned only for view type 0,
                    // matching on uuid. For the uuid "ab" with channel count "2", the keys "ab_1"
                    // and "ab_2" are removed.
                    if (m_nType == 0) {
                        if (m_devicesListSelectDevices != null) {
                            for (int i = m_devicesListSelectDevices.size() - 1; i >= 0; i--) {
                                if (m_devicesListSelectDevices.get(i).getUuid().equals(devInfo.getUuid()) ) {
                                    m_devicesListSelectDevices.remove(i);
                                    if (m_devicesListSelectDevicesIDList.contains(devInfo.getUuid())) {
                                        m_devicesListSelectDevicesIDList.remove(devInfo.getUuid());
                                    }
                                    LogUtil.i("jhk_20170221", "删除设备之后，选中的设备还有 =" + m_devicesListSelectDevices.size());
                                    break;
                                }
                            }
                        }

                        //删除和设备相关的通道信息
                        for(int i=1;i <= SystemUtils.ConvertStringToInt(devInfo.getnChnNum(),0);i++){
                            if(m_devicesListSelectDevAndChannelsList.containsKey(devInfo.getUuid() + "_" + i)){
                                m_devicesListSelectDevAndChannelsList.remove(devInfo.getUuid() + "_" + i);
                            }
                        }
                        LogUtil.i("jhk_20170221", "删除设备之后，选中的设备的通道还有 =" + m_devicesListSelectDevAndChannelsList.size());
                     }
                    // Runs on the UI thread for every non-local deletion, whatever the view type.
                    PushDBManager.getInstance(m_context).deleteDevice(uuid);
                }

                // The progress dialog is closed, the result is shown and the list is reloaded only
                // when m_count is 0. m_dialog must already exist here, or dismiss() throws.
                if (m_count == 0) {
                    m_dialog.dismiss();
                    Toast.makeText(m_context, getResources().getString(R.string.toast_delete_success), Toast.LENGTH_SHORT).show();
                    //刷新设备列表信息
                    getDevListData();
                    if (m_devsListRefreshListViewAdapter != null) {
                        m_devsListRefreshListViewAdapter.notifyDataSetChanged();
                    }
                }
            } else {
                if (m_count == 0) {
                    m_dialog.dismiss();
                    Toast.makeText(m_context, getResources().getString(R.string.toast_delete_failed), Toast.LENGTH_SHORT).show();
                }
            }
        }

    };

    /**
     * msg.what 0 means the pull-to-refresh fetch succeeded and the list is reloaded; any other
     * value shows an error toast.
     */
    private Handler refreshVSSDeviceInfoHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                LogUtil.i("jhk_20170320", "下拉刷新 通知更新UI");
                getDevListData();
                if (m_devsListRefreshListViewAdapter != null) {
                    m_devsListRefreshListViewAdapter.notifyDataSetChanged();
                }
                //刷新结束刷新状态
                if (m_deviseListRefreshListView != null) {
                    // In both branches the pull-to-refresh spinner is stopped 500 ms later by
                    // posting to the list view, so the refresh state always ends.
                    m_deviseListRefreshListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            m_deviseListRefreshListView.onRefreshComplete();
                        }
                    }, 500);

                    LogUtil.i("jhk_20170313", "结束刷新状态");
                }
            } else {
                Toast.makeText(m_context, R.string.alertMsg76, Toast.LENGTH_SHORT).show();
                //刷新结束刷新状态
                if (m_deviseListRefreshListView != null) {
                    m_deviseListRefreshListView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            m_deviseListRefreshListView.onRefreshComplete();
                        }
                    }, 500);

                    LogUtil.i("jhk_20170313", "结束刷新状态");
                }
            }

        }

    };

    /**
     * Closes the delete-confirmation dialog first, whatever the result. what 0 shows a success
     * toast and 99 goes on silently; in both cases the device in msg.obj is deleted. Any other
     * value leaves the device in place.
     */
    private Handler unregisterPushResultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (DeleteDeviceDialog != null && DeleteDeviceDialog.isShowing()) {
                DeleteDeviceDialog.dismiss();
            }

            if(msg.what == 0 || msg.what == 99){

                if(msg.what == 0){
                    Toast.makeText(m_context, getResources().getString(R.string.push_close_success), Toast.LENGTH_SHORT).show();
                }
                DeviceInfo devInfo = (DeviceInfo) msg.obj;
                if (devInfo != null) {
                    // deleteDeviceHandler is passed along with the device's djLsh.
                    MagicBox.instance().deleteDevice(devInfo.getDjLsh(), deleteDeviceHandler);

                    // devInfo.getUuid() must not be null here, or equals throws.
                    if (devInfo.getUuid().equals(DataCenter.devicesn)) {
                        DataCenter.devicesn = "";
                    }
                }
            }else{
                Toast.makeText(m_context, getResources().getString(R.string.push_close_fail), Toast.LENGTH_SHORT).show();
                m_count--;
                if (m_count == 0) {
                    m_dialog.dismiss();
                }
            }
        }

    };


    /**
     * Public, so messages can be posted to it from outside this class. It ignores the message
     * contents and always reloads the list; the adapter is skipped while it is still null.
     */
    public Handler refreshDeviceHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            getDevListData();
            if (m_devsListRefreshListViewAdapter != null) {
                m_devsListRefreshListViewAdapter.notifyDataSetChanged();
                LogUtil.i("jhk_20170313", "ListView更新状态");
            }else{
                LogUtil.i("jhk_20170307","m_devsListRefreshListViewAdapter  == null");
            }
        }
    };

    // 收藏数据更新
    public Handler refreshFavoriteHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            getDevFavoriteData();
            getChnFavoriteData();
            getPlanData();
            getHistoryData();
            if (m_devFavoriteListViewAdapter != null) {
                m_devFavoriteListViewAdapter.notifyDataSetChanged();
            }
            if (m_chnFavoriteListViewAdapter != null) {
                m_chnFavoriteListViewAdapter.notifyDataSetChanged();
            }
            if (m_planAdapter != null) {
                m_planAdapter.notifyDataSetChanged();
            }

            if (m_histryListViewAdapter != null) {
                m_histryListViewAdapter.notifyDataSetChanged();
            }
        }
    };


    /**
     * The database singletons and m_nType are read before the init calls, so those calls can use
     * them. The device list must be built and given its adapter before expanded groups are
     * restored.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_device_manage_two);
        m_context = this;
        m_vssApplication = VSSApplication.getInstance();
        m_vssApplication.addActivity(this);

        m_profile = Profile.getInstance(m_context);
        // The stored default view decides how every deletion matches devices: by djLsh when it is
        // 1, by uuid otherwise.
        m_nType = m_profile.getDefaultView();
        m_p2pdb = P2PDBManger.getInstance(m_context);
        m_chnFavorDBManager = FavorChaDBManager.getInstance(m_context, m_context.getString(R.string.home_favdev_default));
        m_devFavorDBManager = FavorDevDBManager.getInstance(m_context, m_context.getString(R.string.home_favdev_default));
        m_planDb = FavoriteRealDBM.getInstance(m_context);
        selectFavorite = SelectFavorite.getInstance(m_context);
        m_logic = Logic.instance();

        initDate();
        getSharedData();
        initView();
        showView();
        initAdapter();
        getDevicesData();

        // Registers this instance with Common.getInstance() after the views and adapters exist.
        Common.getInstance().setDeviceManageActivityTwo(this);

        // 从播放页返回时恢复展开的设备分组
        if(m_isFromActivity.equals("RealPlayerActivity") || m_isFromActivity.equals("BackPlayerActivity")){
            // Each entry is a group position passed to expandGroup. Positions are applied in list
            // order, and a position with no matching group in the rebuilt list is not checked
            // here.
            List<Integer> deviceExpanding = DataCenter.deviceExpanding;
            if(!deviceExpanding.isEmpty()){
                for(int i=0;i< deviceExpanding.size();i++){
                    Integer integer = deviceExpanding.get(i);
                    m_deviseListRefreshListView.expandGroup(integer);
                }
            }
        }

    }

    // 滑动切换页面时同步顶部菜单
    private class DeviceManageViewPagerChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            LogUtil.i("dev_20170221", "onPageSelected 滑动监听 position = " + position);
            // position is used directly as an index into m_deviceManageButtonTabList, so that list
            // must hold one tab view per page, in page order, or get throws.
            resetTabBackgroundColour(m_deviceManageButtonTabList.get(position));
            m_currTitle = m_deviceManageButtonTabList.get(position).getId();
            switch (position) {
                default:
                    return;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    // 点击空白处，隐藏floatingmenu
    private class CollapseFloatingMenu implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent e) {
            // Returns true only when an expanded menu was just collapsed, which consumes that
            // touch. Otherwise it returns false, so the touch still reaches the view below.
            boolean isCollapse = false;
            if (null != m_deviseListFloatingMenu) {
                boolean isExpanded = m_deviseListFloatingMenu.isExpanded();
                if (isExpanded) {
                    m_deviseListFloatingMenu.collapse();
                    LogUtil.i("dev_20170216", "收起 " + isExpanded);
                    isCollapse = true;
                }
            }
            return isCollapse;
        }
    }

    // 获取通道收藏夹列表
    private synchronized void getChnFavoriteData() {

        // 获取数据库中通道收藏夹列表
        try {
            // If the query throws, the exception is printed and m_chnFavorList keeps its previous
            // contents, so the rebuild below uses the old favorites.
            m_chnFavorList = FavorChaDBManager.getInstance(m_context,
                    m_context.getString(R.string.home_favdev_default)).getChaFavorNameInfoList(m_nType);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The map is emptied before the rebuild so favorites deleted since the last load do not
        // linger.
        if (m_chnFavoriteChnInfoList != null && m_chnFavoriteChnInfoList.size() > 0) {
            m_chnFavoriteChnInfoList.clear();
        }

        if (null != m_chnFavoriteChnInfoList && null != m_chnFavorList) {

            for (int index = 0; index < m_chnFavorList.size(); ++index) {
                int favId = m_chnFavorList.get(index).getId();
                List<DevCart> chnInfoList = new ArrayList<DevCart>();
                // Fetches the stored channels of one favorite. A null result means the favorite
                // gets no entry in the map at all, not even an empty list.
                List<FavorChaInfo> favoriteList = FavoriteChannelInfoDBManager.getFavoriteList(m_nType, favId);
                if (null != favoriteList) {
                    for (int i = 0; i < favoriteList.size(); i++) {
                        DeviceInfo di = null;
                        DevCart deviceCart = new DevCart();
                        if (m_nType == 0) {
                            String uuid = favoriteList.get(i).getUuid();
                            int channel = favoriteList.get(i).getChnNum();
                            int scjid = favoriteList.get(i).getScjid();
                            // Takes the first device whose uuid matches; this is a linear scan per
                            // channel, so the cost grows with favorites times devices.
                            for (DeviceInfo dz : m_devicesList) {
                                if (dz.getUuid().equals(uuid)) {
                                    di = dz;
                                    break;
                                }
                            }

                            deviceCart.setDeviceInfo(di);
                            deviceCart.setChannelNum(channel);
                            deviceCart.setScj_id(scjid);
                            // The cart is always built, but it is added only when a device was
                            // found. Channels of devices missing from m_devicesList are dropped
                            // without notice.
                            if (di != null) {
                                chnInfoList.add(deviceCart);
                            }
                        } else if (m_nType == 1) {
                            int djlsh = favoriteList.get(i).getDevID();
                            int channel = favoriteList.get(i).getChnNum();
                            int scjid = favoriteList.get(i).getScjid();
                            for (DeviceInfo dz : m_devicesList) {
                                // The stored ID is an int and is turned into a string to compare
                                // with getDjLsh; for example 1203 becomes "1203". A djLsh with
                                // leading zeros would not match.
                                if (dz.getDjLsh().equals(djlsh + "")) {
                                    di = dz;
                                    break;
                                }
                            }

                            deviceCart.setDeviceInfo(di);
                            deviceCart.setChannelNum(channel);
                            deviceCart.setScj_id(scjid);
                            if (di != null) {
                                chnInfoList.add(deviceCart);
                            }
                        }
                    }

                    // put replaces any earlier list stored under the same favorite name.
                    m_chnFavoriteChnInfoList.put(m_chnFavorList.get(index).getFavorname(), chnInfoList);
                }
                LogUtil.i("dev_20170331", "通道收藏夹  " + index + m_chnFavorList.get(index).getFavorname() + "下有设备"
                        + chnInfoList.size());
            }
        }

    }

    // 获取实时预览预案列表
    private synchronized void getPlanData() {
        //获取预案group
        m_planGroupList = FavoriteRealDBM.getFRP(m_nType);
        if (m_planGroupList != null) {
            //循环取得group对应数据
            for (int i = 0; i < m_planGroupList.size(); i++) {
                // Uses the instance m_planDb, unlike the static calls around it, so m_planDb must
                // be set before this runs or this line throws NullPointerException.
                List<FavoriteRealPlay> childList = m_planDb.getFRPitem(m_planGroupList.get(i).getReal_id(), m_nType);
                // On this first pass m_planInfoList is not cleared, so put only replaces entries
                // whose real_id shows up again.
                m_planInfoList.put(m_planGroupList.get(i).getReal_id(), childList);
            }
        }
        //获取预案所有的child
        m_planChildList = FavoriteRealDBM.getRPAllChild(m_nType);
        // Counts plan channels whose device no longer exists; a non-zero count triggers the reload
        // below.
        int DeleteNum = 0;
        // Walks backwards so that removing index i never shifts the indices still to be visited.
        // For size 3, removing at 2 and then at 1 leaves index 0 valid.
        for (int i = m_planChildList.size() - 1; i >= 0; i--) {
            DeviceInfo di = null;
            if (m_nType == 0) {
                // Type 0 looks up the device by uuid; any other type looks it up by djLsh
                // converted to a string.
                di = MagicBox.instance().getDeviceInfoFromUuid(m_planChildList.get(i).getUuid());
            } else {
                di = MagicBox.instance().getDeviceInfo(m_planChildList.get(i).getDjlsh() + "");
            }
            if (di == null) {
                DeleteNum++;
                // Deletes the row from the database using djLsh converted to int, with -1 when
                // conversion fails. Type 0 entries are found by uuid above but deleted by djLsh
                // here.
                FavoriteRealDBM.getInstance(m_context).deleteItem(SystemUtils.ConvertObjectToInt(m_planChildList.get(i)
                        .getDjlsh(), -1), m_nType);
                m_planChildList.remove(m_planChildList.get(i));
            }

        }

        // After any deletion, groups, the group-to-child map and all children are read again from
        // the database, so the in-memory data matches what was stored. DataCenter.loveChanged is
        // raised so other code can notice the change.
        if (DeleteNum > 0) {
            DataCenter.loveChanged = true;
            m_planGroupList = FavoriteRealDBM.getFRP(m_nType);
            m_planInfoList.clear();
            if (m_planGroupList != null) {
                for (int i = 0; i < m_planGroupList.size(); i++) {
                    List<FavoriteRealPlay> childList = m_planDb.getFRPitem(m_planGroupList.get(i).getReal_id(), m_nType);
                    m_planInfoList.put(m_planGroupList.get(i).getReal_id(), childList);
                }
            }
            m_planChildList = FavoriteRealDBM.getRPAllChild(m_nType);

            // upFavorite runs on a new background thread. This synchronized method holds its lock
            // only until the thread starts, not while upFavorite runs.
            new Thread() {
                public void run() {
                    upFavorite();
                }
            }.start();

        }

        // Calls size on m_planGroupList, so a null result from getFRP throws here even though the
        // loops above check for null.
        LogUtil.i("dev_20170331", "预案个数 = " + m_planGroupList.size() + "|| m_planChildList = " + m_planChildList.size());
    }

    /**
     * 获取历史记录
     */
    private synchronized void getHistoryData() {
        // Replaces the list on every call; size is called right away, so the manager must not
        // return null.
        m_historyList = HistoryInfoDBManager.getHistoryListByTimeDesc(m_nType);
        LogUtil.i("dev_20170221", "历史记录 个数" + m_historyList.size());
    }

    // 获取共享数据--从各个activity传递过来的数据
    private void getSharedData() {
        // Returns null when the extra is absent, which replaces the "MainActivity" default. The
        // "RealPlayerActivity".equals check below handles null.
        m_isFromActivity = getIntent().getStringExtra("IsRealPlayer");
        m_isFromMainActivity = getIntent().getBooleanExtra("fromMainActivity", false);
        m_isSingleChannel = getIntent().getBooleanExtra("IsSingleChannel", false);
        m_isSingleDevice = getIntent().getBooleanExtra("IsSingleDevice", false);

        // Each visibility flag falls back to the same default as its field declaration when the
        // caller does not set the extra.
        m_devicesListIsShow = getIntent().getBooleanExtra("DevicesList", true);
        m_devFavoriteIsShow = getIntent().getBooleanExtra("DevFavorite", true);
        m_chanFavoriteIsShow = getIntent().getBooleanExtra("ChanFavorite", true);
        m_planIsShow = getIntent().getBooleanExtra("FavoriteRealPlay", true);
        m_devHistoryIsShow = getIntent().getBooleanExtra("DevHistory", false);

        //从实时预览界面跳转过来
        if ("RealPlayerActivity".equals(m_isFromActivity)) {
            // 从实时预览传递过来的数据
            // 已选设备
            List<DevCart> devCartsList = (List<DevCart>) getIntent().getSerializableExtra("RealPlayerActivity");
            // The unchecked cast accepts any Serializable. addAll throws NullPointerException if
            // the caller did not supply the RealPlayerActivity extra.
            m_AddChannel.addAll(devCartsList);
            LogUtil.i("dev_20170221", "点击 添加按钮过来的");
            // An extra of 0 counts as absent, so m_playWinIndex keeps its default of 1.
            if (getIntent().getIntExtra("PlayWinIndex", 0) != 0) {
                m_playWinIndex = getIntent().getIntExtra("PlayWinIndex", 0);
            }
            for (DevCart i : m_AddChannel) {
                if (m_nType == 0) {
                    // For uuid "abc" on channel 3 with window index 2, the map gets "abc_3" ->
                    // "2". Every cart must have a DeviceInfo, or this line throws.
                    m_playWinIndexList.put(i.getDeviceInfo().getUuid() + "_" + i.getChannelNum(),
                            "" + i.getPlay_WinIndex());
                } else {
                    m_playWinIndexList.put(i.getDeviceInfo().getDjLsh() + "_" + i.getChannelNum(),
                            "" + i.getPlay_WinIndex());
                }

            }
            m_devicesListSelectChannels.addAll(devCartsList);
            // 初始化 page0 数据
            for (int i = 0; i < m_devicesListSelectChannels.size(); i++) {
                DevCart devCart = m_devicesListSelectChannels.get(i);
                if (m_nType == 0) {
                    if (!m_devicesListSelectDevAndChannelsList.containsKey(devCart.getDeviceInfo().getUuid() + "_"
                            + devCart.getChannelNum())) {
                        m_devicesListSelectDevAndChannelsList.put(
                                (devCart.getDeviceInfo().getUuid()) + "_" + (devCart.getChannelNum()), devCart.getDeviceInfo().getUuid());
                    }
                } else if (m_nType == 1) {
                    if (!m_devicesListSelectDevAndChannelsList.containsKey(devCart.getDeviceInfo().getDjLsh() + "_"
                            + devCart.getChannelNum())) {
                        m_devicesListSelectDevAndChannelsList.put(devCart.getDeviceInfo().getDjLsh() + "_"
                                + devCart.getChannelNum(), devCart.getDeviceInfo().getDjLsh());
                    }
                }

            }

            // 已选设备：所有通道都被选中的设备
            for (int i = 0; i < m_devicesListSelectChannels.size(); i++) {
                boolean isCheck = true;
                DevCart devCart = m_devicesListSelectChannels.get(i);
                if (null == devCart || null == devCart.getDeviceInfo()) {
                    continue;
                }
                // The channel count is parsed from a string and defaults to 0. With 0 the loop
                // never runs, isCheck stays true, and the device counts as fully selected.
                int channelCount = SystemUtils.ConvertStringToInt(devCart.getDeviceInfo().getnChnNum(), 0);
                if (m_nType == 0) {
                    // The contains check skips devices already marked, so several carts from one
                    // device add its ID only once. For example, with nChnNum "4", "abc_1" to
                    // "abc_4" must all be present; if "abc_3" is missing, "abc" is not added.
                    if (!m_devicesListSelectDevicesIDList.contains(devCart.getDeviceInfo().getUuid())) {
                        for (int tmpNo = 1; tmpNo <= channelCount; tmpNo++) {
                            if (!m_devicesListSelectDevAndChannelsList.containsKey(devCart.getDeviceInfo().getUuid()
                                    + "_" + tmpNo)) {
                                isCheck = false;
                                break;
                            }
                        }
                        if (isCheck) {
                            m_devicesListSelectDevicesIDList.add(devCart.getDeviceInfo().getUuid());
                        }
                    }
                } else if (m_nType == 1) {
                    if (!m_devicesListSelectDevicesIDList.contains(devCart.getDeviceInfo().getDjLsh())) {
                        for (int tmpNo = 1; tmpNo <= channelCount; tmpNo++) {
                            if (!m_devicesListSelectDevAndChannelsList.containsKey(devCart.getDeviceInfo().getDjLsh()
                                    + "_" + tmpNo)) {
                                isCheck = false;
                                break;
                            }
                        }
                        if (isCheck) {
                            m_devicesListSelectDevicesIDList.add(devCart.getDeviceInfo().getDjLsh());
                        }
                    }
                }
            }

            // Logs how many devices and channels came preselected from the calling activity.
            LogUtil.i("dev_20170221", "从" + m_isFromActivity + "传递过来的数据 = 选中的设备 "
                    + m_devicesListSelectDevicesIDList.size() + "||" + "选中的通道数量 =" + m_devicesListSelectDevAndChannelsList.size());
        }

    }

    // 初始化控件
    private void initView() {
        // 标题控件
        m_navigationBar = (DeviceUINavigationBar) findViewById(R.id.home_device_manage_navigation);
        // 点击空白地方关闭floatingmenu
        m_blank = (LinearLayout) findViewById(R.id.home_device_manage);
        // One listener instance serves m_blank and the two overlay layouts below, so a touch on
        // any of them collapses the floating menu.
        CollapseFloatingMenu collapseFloatingMenu = new CollapseFloatingMenu();
        m_blank.setOnTouchListener(collapseFloatingMenu);

        // 顶部菜单（设备列表、设备收藏、通道收藏、实时预览预案、历史记录）
        m_deviceListTab = (LinearLayout) findViewById(R.id.home_device_manage_layout01);
        m_devicefavoriteTab = (LinearLayout) findViewById(R.id.home_device_manage_layout02);
        m_channelFavoriteTab = (LinearLayout) findViewById(R.id.home_device_manage_layout03);
        m_planTab = (LinearLayout) findViewById(R.id.home_device_manage_layout04);
        m_historyTab = (LinearLayout) findViewById(R.id.home_device_manage_layout05);
        m_devManageTabOnClickListener = new DevManageTabOnClickListener();
        m_deviceListTab.setOnClickListener(m_devManageTabOnClickListener);
        m_devicefavoriteTab.setOnClickListener(m_devManageTabOnClickListener);
        m_channelFavoriteTab.setOnClickListener(m_devManageTabOnClickListener);
        m_planTab.setOnClickListener(m_devManageTabOnClickListener);
        m_historyTab.setOnClickListener(m_devManageTabOnClickListener);

        // 切换界面
        m_deviceManageViewPager = (NoScrollViewPager) findViewById(R.id.home_device_manage_viewpager);
        // Keeps the top tab highlight and m_currTitle in sync whenever the selected page changes.
        m_deviceManageViewPager.setOnPageChangeListener(new DeviceManageViewPagerChangeListener());

        // 创建各页面的Frame Layout
        m_deviseListFrameLayout = (FrameLayout) LayoutInflater.from(this).inflate(
                R.layout.activity_device_manage_deviselist, null);
        m_devFavoritesFrameLayout = (FrameLayout) LayoutInflater.from(this).inflate(
                R.layout.activity_device_manage_devfavorites, null);
        m_chnFavoritesFrameLayout = (FrameLayout) LayoutInflater.from(this).inflate(
                R.layout.activity_device_manage_chnfavorites, null);
        m_planFrameLayout = (FrameLayout) LayoutInflater.from(this).inflate(R.layout.activity_device_manage_plan, null);
        m_historyFrameLayout = (FrameLayout) LayoutInflater.from(this).inflate(
                R.layout.activity_device_manage_history, null);
        // 设备列表界面
        m_deviseListRefreshListView = (PullToRefreshExpandableListView) m_deviseListFrameLayout
                .findViewById(R.id.devslist_manage_devslist_refreshview);
        // The floating menu and its buttons live inside the device list page, so they only exist
        // once that layout has been inflated.
        m_deviseListFloatingMenu = (FloatingActionsMenu) m_deviseListFrameLayout
                .findViewById(R.id.home_devslist_actions);
        m_addChanfavButton = (FloatingActionButton) m_deviseListFrameLayout
                .findViewById(R.id.home_devslist_addchanfavorite);
        m_addDevfavButton = (FloatingActionButton) m_deviseListFrameLayout
                .findViewById(R.id.home_devslist_adddevfavorite);
        m_adddevButton = (FloatingActionButton) m_deviseListFrameLayout.findViewById(R.id.home_devslist_adddev);
        m_addplayButton = (FloatingActionButton) m_deviseListFrameLayout.findViewById(R.id.home_devslist_play);
        m_addplayButton_01 = (FloatingActionButton) m_deviseListFrameLayout.findViewById(R.id.home_devslist_play_01);
        // m_devslistManage gets no touch listener here, unlike the 01 and 02 layouts.
        m_devslistManage = (LinearLayout) m_deviseListFrameLayout.findViewById(R.id.devslist_manage_black);
        m_devslistManage01 = (LinearLayout) m_deviseListFrameLayout.findViewById(R.id.devslist_manage_black01);
        m_devslistManage02 = (LinearLayout) m_deviseListFrameLayout.findViewById(R.id.devslist_manage_black02);
        m_devslistManage01.setOnTouchListener(collapseFloatingMenu);
        m_devslistManage02.setOnTouchListener(collapseFloatingMenu);

        // One click listener serves the device list buttons and the play buttons of every other
        // page.
        m_floatingMenuOnClickListener = new FloatingMenuOnClickListener();
        m_addChanfavButton.setOnClickListener(m_floatingMenuOnClickListener);
        m_addDevfavButton.setOnClickListener(m_floatingMenuOnClickListener);
        m_adddevButton.setOnClickListener(m_floatingMenuOnClickListener);
        m_addplayButton.setOnClickListener(m_floatingMenuOnClickListener);
        m_addplayButton_01.setOnClickListener(m_floatingMenuOnClickListener);

        m_devFavoritesListView = (ExpandableListView) m_devFavoritesFrameLayout
                .findViewById(R.id.device_manage_devfavorites_elistview);
        m_devFavoritesPlay = (FloatingActionButton) m_devFavoritesFrameLayout
                .findViewById(R.id.device_manage_devfavorites_paly);
        m_devFavoritesPlay.setOnClickListener(m_floatingMenuOnClickListener);

        m_chnFavoritesListView = (ExpandableListView) m_chnFavoritesFrameLayout
                .findViewById(R.id.device_manage_chnfavorites_elistview);
        m_chnFavoritesPlay = (FloatingActionButton) m_chnFavoritesFrameLayout
                .findViewById(R.id.device_manage_chnfavorites_paly);
        m_chnFavoritesPlay.setOnClickListener(m_floatingMenuOnClickListener);

        m_planListView = (ExpandableListView) m_planFrameLayout
                .findViewById(R.id.device_manage_plan_refreshview);
        m_planPlay = (FloatingActionButton) m_planFrameLayout.findViewById(R.id.device_manage_plan_paly);
        m_planPlay.setOnClickListener(m_floatingMenuOnClickListener);

        m_historyListView = (ListView) m_historyFrameLayout.findViewById(R.id.device_manage_history_listview);
        m_historyPlay = (FloatingActionButton) m_historyFrameLayout.findViewById(R.id.device_manage_history_play);
        m_historyPlay.setOnClickListener(m_floatingMenuOnClickListener);


        // This inflater comes from the static m_context rather than this, so m_context must
        // already be set or this throws.
        m_inflater = LayoutInflater.from(m_context);
        m_footView = (LinearLayout) m_inflater.inflate(R.layout.pull_to_refresh_foot, null);
        m_footer = (LinearLayout) m_footView.findViewById(R.id.footer);
        // The footer is added with no data object and false as the last argument.
        m_deviseListRefreshListView.addFooterView(m_footView, null, false);

        // Inflated with no parent and not attached anywhere in this method; it is kept only in
        // m_itemView.
        m_itemView = (LinearLayout) m_inflater.inflate(R.layout.activity_device_manage_deviselist_group_item, null);

    }

	/**
	 * Pull-to-refresh handler for the device list; it starts two independent refreshes, so the
	 * device list and the favourites can finish in either order.
	 */
	private class OnPullableRefreshListener implements
			PullToRefreshExpandableListView.OnRefreshListener {
		@Override
		public void onRefresh() {
			// The device refresh reports back through refreshVSSDeviceInfoHandler, while
			// favourites and history are fetched in sequence on a new thread so the network calls
			// stay off the UI thread.
			LogUtil.i("jhk_20170221", "下拉刷新");
			// 获取最新设备列表
			MagicBox.instance().refreshDevices(refreshVSSDeviceInfoHandler);
			// 更新收藏夹等
			new Thread() {
				public void run() {
					Common.getInstance().DowndataFav(DataCenter.token, 0, m_context);
					Common.getInstance().DowndataFavRealPlay(DataCenter.token, 0, m_context);
					Common.getInstance().DowndataHistory(DataCenter.token, 0);
					// Runs only after all three downloads have returned, so the favourites handler
					// sees the device favourites, the channel favourites and the history together.
					SystemUtils.safeSendEmptyMessage(refreshFavoriteHandler, 0);
				}
			}.start();
		}

	}

	/**
	 * 根据不同界面进入设备管理displayView
	 */
	private void showView() {
		// The listener is created here before the branches below attach it to the navigation
		// buttons, so showView must run before those buttons can respond.
		m_deviceUINavigationBarClickListener = new DeviceUINavigationBarClickListener();
		// Only the main-screen entry gets the management title, the right-hand button and the
		// floating device menu; the player entries turn the screen into a channel picker.
		if (m_isFromActivity.equals("MainActivity")) {
			// 主界面跳转过来
			LogUtil.i("jhk_20170221", "主页界面跳转过来");
			// 设置标题
			m_navigationBar.getTv_title().setText(R.string.devmanage_devmanage);
			// 设置按钮响应事件
            m_navigationBar.getBtn_right().setOnClickListener(m_deviceUINavigationBarClickListener);
            // 设置按钮响应事件
            m_navigationBar.getBtn_left().setOnClickListener(m_deviceUINavigationBarClickListener);
			// 显示按钮
            m_devslistManage.setVisibility(View.VISIBLE);
            m_deviseListFloatingMenu.setVisibility(View.VISIBLE);
			// 隐藏播放按钮
			m_addplayButton_01.setVisibility(View.GONE);
		} else if (m_isFromActivity.equals("RealPlayerActivity")) {

            // Live-preview entry: the management controls are hidden and the play button is shown
            // so the selected channels can be sent back for playback.
            LogUtil.i("jhk_20170221", "RealPlayerActivity或者BackPlayerActivity界面跳转过来");
			m_navigationBar.getTv_title().setText(R.string.devmanage_selectchan);
			// 隐藏右侧按钮
            m_navigationBar.getBtn_right().setVisibility(View.GONE);
            // 设置按钮响应事件
            m_navigationBar.getBtn_left().setOnClickListener(m_deviceUINavigationBarClickListener);
            m_devslistManage.setVisibility(View.GONE);
            m_deviseListFloatingMenu.setVisibility(View.GONE);
			// 显示播放按钮
            m_addplayButton_01.setVisibility(View.VISIBLE);

        } else if (m_isFromActivity.equals("BackPlayerActivity")) {

            // Playback entry: both the management controls and the play button are hidden, along
            // with the play buttons of the channel favourites and history pages.
            LogUtil.i("jhk_20170221", "BackPlayerActivity界面跳转过来");
            // 设置标题
            m_navigationBar.getTv_title().setText(R.string.devmanage_selectchan);
            // 隐藏右侧按钮
            m_navigationBar.getBtn_right().setVisibility(View.GONE);
            // 设置按钮响应事件
            m_navigationBar.getBtn_left().setOnClickListener(m_deviceUINavigationBarClickListener);
            m_devslistManage.setVisibility(View.GONE);
            m_deviseListFloatingMenu.setVisibility(View.GONE);
            // 隐藏播放按钮
            m_addplayButton_01.setVisibility(View.GONE);
            // 回放界面 去掉 收藏列表的 播放按钮
            m_chnFavoritesPlay.setVisibility(View.GONE);
            m_historyPlay.setVisibility(View.GONE);
        } else if (m_isFromActivity.equals("RemotePlayerActivity")) {

            // Remote-playback entry: like the playback entry, except that the device-favourites
            // play button is hidden instead.
            LogUtil.i("jhk_20170221", "RealPlayerActivity或者BackPlayerActivity界面跳转过来");
			m_navigationBar.getTv_title().setText(R.string.devmanage_selectchan);
			// 隐藏右侧按钮
            m_navigationBar.getBtn_right().setVisibility(View.GONE);
            // 设置按钮响应事件
            m_navigationBar.getBtn_left().setOnClickListener(m_deviceUINavigationBarClickListener);
            m_devslistManage.setVisibility(View.GONE);
            m_deviseListFloatingMenu.setVisibility(View.GONE);
            // 隐藏播放按钮
            m_addplayButton_01.setVisibility(View.GONE);
			// 回放界面 去掉 收藏列表的 播放按钮
            m_devFavoritesPlay.setVisibility(View.GONE);
        }
		// Each visible section appends its tab and its page to the two lists at the same moment,
		// so tab index i always matches pager page i; a hidden section adds neither, which keeps
		// the pairing intact.
		if (m_devicesListIsShow) {
            try {
                // A tab or page view that was not found would make one of these calls throw; the
                // catch skips that section, although the tab may already be in the list without
                // its page.
                m_deviceListTab.setVisibility(View.VISIBLE);
                m_deviceManageButtonTabList.add(m_deviceListTab);
                m_deviceManageViewPagerList.add(m_deviseListFrameLayout);
            }catch (NullPointerException e){
                e.printStackTrace();
            }
		} else {
            // Null check because a hidden section may have no tab view at all.
            if (m_deviceListTab != null) {
                m_deviceListTab.setVisibility(View.GONE);
            }

        }
		// Device favourites section, added second when visible, so its page index depends on
		// whether the device list came before it.
		if (m_devFavoriteIsShow) {
            try {
                m_devicefavoriteTab.setVisibility(View.VISIBLE);
                m_deviceManageButtonTabList.add(m_devicefavoriteTab);
                m_deviceManageViewPagerList.add(m_devFavoritesFrameLayout);
            }catch (NullPointerException e){
                e.printStackTrace();
            }
		} else {
            if (m_devicefavoriteTab != null) {
                m_devicefavoriteTab.setVisibility(View.GONE);
            }
        }
		// Channel favourites section, following the same paired add as the tabs before it.
		if (m_chanFavoriteIsShow) {
            try {
                m_channelFavoriteTab.setVisibility(View.VISIBLE);
                m_deviceManageButtonTabList.add(m_channelFavoriteTab);
                m_deviceManageViewPagerList.add(m_chnFavoritesFrameLayout);
            }catch (NullPointerException e){
                e.printStackTrace();
            }
		} else {
            if (m_channelFavoriteTab != null) {
                m_channelFavoriteTab.setVisibility(View.GONE);
            }
        }
		// Playback plan section; with the default flags it is the fourth and last tab.
		if (m_planIsShow) {
            try {
                m_planTab.setVisibility(View.VISIBLE);
                m_deviceManageButtonTabList.add(m_planTab);
                m_deviceManageViewPagerList.add(m_planFrameLayout);
            }catch (NullPointerException e){
                e.printStackTrace();
            }
		} else {
            if (m_planTab != null) {
                m_planTab.setVisibility(View.GONE);
            }
        }
		// History is off by default, so in the default layout its tab is hidden and it gets no
		// page.
		if (m_devHistoryIsShow) {
            try {
                m_historyTab.setVisibility(View.VISIBLE);
                m_deviceManageButtonTabList.add(m_historyTab);
                m_deviceManageViewPagerList.add(m_historyFrameLayout);
            }catch (NullPointerException e){
                e.printStackTrace();
            }

		} else {
            if (m_historyTab != null) {
				m_historyTab.setVisibility(View.GONE);
            }
        }
		// 显示第一页
		m_currTitle = m_deviceManageButtonTabList.get(0).getId();
		// m_currTitle stores the view id of the selected tab, not its index; the first added tab
		// is highlighted. Calling showView twice without initDate would add every tab and page a
		// second time.
		resetTabBackgroundColour(m_deviceManageButtonTabList.get(0));
	}

	/**
	 * 初始化数据集合
	 */
	private void initDate() {
		// Every collection is cleared in place rather than replaced, so objects that already hold
		// these lists, such as the pager adapter, keep seeing the live data.
		if (m_devicesList == null) {
			m_devicesList = new ArrayList<DeviceInfo>();
		} else {
			m_devicesList.clear();
		}
		if (m_devicesListSelectDevices == null) {
			m_devicesListSelectDevices = new ArrayList<DeviceInfo>();
		} else {
			m_devicesListSelectDevices.clear();
		}
		if (m_devicesListSelectChannels == null) {
			m_devicesListSelectChannels = new ArrayList<DevCart>();
		} else {
			m_devicesListSelectChannels.clear();
		}
		if (m_devicesListSelectDevicesIDList == null) {
			m_devicesListSelectDevicesIDList = new ArrayList<String>();
		} else {
			m_devicesListSelectDevicesIDList.clear();
		}
		if (m_devicesListSelectDevAndChannelsList == null) {
			m_devicesListSelectDevAndChannelsList = new HashMap<String, String>();
		} else {
			m_devicesListSelectDevAndChannelsList.clear();
		}

		// The tab and page lists must be empty before showView appends to them, otherwise the
		// pager would show duplicate pages.
		if (m_deviceManageButtonTabList == null) {
			m_deviceManageButtonTabList = new ArrayList<LinearLayout>();
		} else {
			m_deviceManageButtonTabList.clear();
		}

		// The same list instance is later passed to DeviceManageViewPagerAdapter.setViews.
		if (m_deviceManageViewPagerList == null) {
			m_deviceManageViewPagerList = new ArrayList<View>();
		} else {
			m_deviceManageViewPagerList.clear();
		}
		if (m_devFavoriteSelectDevFavorite == null) {
			m_devFavoriteSelectDevFavorite = new ArrayList<String>();
		} else {
			m_devFavoriteSelectDevFavorite.clear();
		}
		if (m_devFavorlist == null) {
			m_devFavorlist = new ArrayList<DevFavorNameInfo>();
		} else {
			m_devFavorlist.clear();
		}
		if (m_historyList == null) {
			m_historyList = new ArrayList<HistoryInfo>();
		} else {
			m_historyList.clear();
		}
		if (m_historySelectChannelsList == null) {
			m_historySelectChannelsList = new LinkedHashMap<String, DevCart>();
		} else {
			m_historySelectChannelsList.clear();
		}
		if (m_historyListSelectChannels == null) {
			m_historyListSelectChannels = new ArrayList<DevCart>();
		} else {
			m_historyListSelectChannels.clear();
		}
	}

	/**
	 * 初始化适配器
	 */
	private void initAdapter() {
		// Expects showView to have run already, so that the page list is filled when the pager
		// first asks for its count.
		m_adapter = new DeviceManageViewPagerAdapter();
		m_adapter.setViews(m_deviceManageViewPagerList);
		m_deviceManageViewPager.setAdapter(m_adapter);
		// The device list takes its own adapter together with the pull-to-refresh listener; the
		// other lists are plain expandable lists with no refresh.
		m_devsListRefreshListViewAdapter = new DevivesListRefreshListViewAdapter();
		m_deviseListRefreshListView.setAdapter(m_devsListRefreshListViewAdapter);
		m_deviseListRefreshListView
				.setOnRefreshListener(new OnPullableRefreshListener());
		// 去掉左边的箭头
		m_deviseListRefreshListView.setGroupIndicator(null);
		m_devFavoriteListViewAdapter = new DevFavoriteListViewAdapter();
		m_devFavoritesListView.setAdapter(m_devFavoriteListViewAdapter);
		// 设置通道收藏夹Adapter
		m_chnFavoriteListViewAdapter = new ChnFavoriteListViewAdapter();
		m_chnFavoritesListView.setAdapter(m_chnFavoriteListViewAdapter);
		// 设置计划回放Adapter
		m_planAdapter = new PlanListViewAdapter();
		m_planListView.setAdapter(m_planAdapter);
		// 设置历史记录Adapter
		m_histryListViewAdapter = new HistryListViewAdapter();
		m_historyListView.setAdapter(m_histryListViewAdapter);
		// 点击事件
		m_deviseListRefreshListView.setOnGroupClickListener(new OnClickDevicesListener());
		// Group clicks on the device list and child clicks on both the device list and the channel
		// favourites go to dedicated listeners; OnClickDevicesChildListListener is shared by those
		// two lists.
		m_devFavoritesListView.setOnChildClickListener(new OnDevFavDeviceClickListener());
		m_deviseListRefreshListView.setOnChildClickListener(new OnClickDevicesChildListListener());
		m_chnFavoritesListView.setOnChildClickListener(new OnClickDevicesChildListListener());
		m_historyListView.setOnItemClickListener(new OnClickHistoryItemListListener());
	}

	/**
	 * 获取设备列表数据和各个收藏夹数据。
	 * 
	 */
	public void getDevicesData() {
		// 获取当前设备列表数据
		getDevListData();
		// 获取设备收藏夹列表数据
		getDevFavoriteData();
		// 获取通道收藏夹列表数据
		getChnFavoriteData();
		// 获取计划回放数据
		getPlanData();
		// 获取历史记录数据
		getHistoryData();

		// Only the device list adapter is notified here, so the other getters are expected to
		// refresh their own views.
		if (m_devsListRefreshListViewAdapter != null) {
			m_devsListRefreshListViewAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * 重新设置item背景颜色
	  */
	private void resetTabBackgroundColour(View v){
		// All tabs are reset to grey (240,240,240) first, then the tab passed in is set to a
		// lighter (250,250,250) to mark it selected; passing null just clears every highlight.
		if(m_deviceManageButtonTabList!=null && m_deviceManageButtonTabList.size()>0){
			// 所有按钮背景先置为灰色
			for (int i = 0; i < m_deviceManageButtonTabList.size(); i++) {
				m_deviceManageButtonTabList.get(i).setBackgroundColor(Color.rgb(240, 240, 240));
			}
			// V为空，只是重新设置背景颜色，不再设置当前view背景颜色
			if(v!=null){
				v.setBackgroundColor(Color.rgb(250, 250, 250));
				LogUtil.i("jhk_20170221", "设置显示的按钮的背景色为选中的白色");
			}
			LogUtil.i("jhk_20170221", " 清除所有按钮背景色");
		}
	}

	/**
	 * 显示设备列表数据（按设备名排序）
	 */
	private synchronized void getDevListData() {
		// Sorts a copy of the devices by name in place before copying them into m_devicesList; any
		// exception from the device source is logged and the rest of the method still runs.
		try {
			List<DeviceInfo> devices = MagicBox.instance().getDevices();
			if (devices != null) {
				// Each outer pass moves the smallest remaining name to position i. The inner loop
				// swaps whenever it finds a smaller name and then compares against that new
				// minimum, so for B, C, A pass 0 swaps A into front and gives A, C, B.
				for (int i = 0; i < devices.size(); i++) {
					String devnameA;
					DeviceInfo info1;
					devnameA = devices.get(i).getDevname();
					info1 = devices.get(i);
					// j starts at i, so the first comparison is against itself and never swaps.
					for (int j = i; j < devices.size(); j++) {
						String devnameB;
						devnameB = devices.get(j).getDevname();
						// compareTo is case-sensitive, so upper-case names sort before lower-case
						// ones.
						if (devnameA.compareTo(devnameB) > 0) {
							DeviceInfo tmp;
							tmp = devices.get(j);
							devices.set(j, devices.get(i));
							devices.set(i, tmp);
							// 位置i上的设备已换成更小的名称
							devnameA = devnameB;
						}
					}
				}
			}
			// Replaces the contents of m_devicesList in place so that adapters reading it see the
			// new order.
			if (m_devicesList != null) {
				m_devicesList.clear();
				m_devicesList.addAll(devices);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// n is one less than the number of device rows that fit on a screen. The footer is shown
		// once the list is at least that long; for example a 1920 px screen, a 120 px header and
		// 150 px rows give 12 rows and n = 11, so 11 or more devices show it.
		int n = getDeviceSize() - 1;
		if (m_devicesList != null && m_devicesList.size() > 0) {
			if (m_devicesList.size() >= n) {
				if (m_footer != null)
					m_footer.setVisibility(View.VISIBLE);
			}
		}
		LogUtil.i("jhk_20170331", "获取设备数量 = " + m_devicesList.size());
	}

	/**
	 * 一屏可显示的设备条目数
	 */
	private int getDeviceSize() {
		// Measures a sample row with unspecified constraints to get its natural height; the result
		// is how many rows fit under the navigation bar, using integer division.
		int headHeight = m_navigationBar.getLayoutParams().height;
		m_itemView.measure(0, 0);
		int itemHeight = m_itemView.getMeasuredHeight();
		int height = getWindowManager().getDefaultDisplay().getHeight();
		return (height - headHeight) / itemHeight;
	}

	/**
	 * 获取所选中的设备通道。
	 */
	private List<DevCart> getDevicesListSelectChannels() {
		// 遍历设备通道列表。
		HashMap<String, DeviceInfo> m_devices = new HashMap<String, DeviceInfo>();
		// Each selection key has the form device_channel and its value is the device identifier;
		// the entries are walked in the LinkedHashMap's selection order, giving one DevCart per
		// selected channel.
		List<String> deviceNameList = new ArrayList<String>();
		List<DevCart> devCartList = new ArrayList<DevCart>();
		for (Map.Entry<String, String> entry : m_devicesListSelectDevAndChannelsList.entrySet()) {
			String key = entry.getKey().toString();
			String value = entry.getValue().toString();
			LogUtil.i("jhk_20170223", "key=" + key + " value=" + value);
			// 循环遍历deviceList 防止重复创建 设备值对

				for (DeviceInfo deviceInfoTemp : m_devicesList) {
					// m_nType chooses the identifier: 0 matches by uuid and 1 by DjLsh. A device
					// already resolved is in deviceNameList, so later channels of the same device
					// skip the search and reuse the cached entry in m_devices.
					if (m_nType == 0 && deviceInfoTemp.getUuid().equals(value)
							&& !deviceNameList.contains(value)) {
						deviceNameList.add(value);
						m_devices.put(value, deviceInfoTemp);
						break;
					} else if (m_nType == 1
							&& deviceInfoTemp.getDjLsh().equals(value)
							&& !deviceNameList.contains(value)) {
						deviceNameList.add(value);
						m_devices.put(value, deviceInfoTemp);
						break;
					}
			}
			DevCart devCart = new DevCart();
			// Takes the part after the first underscore as the channel number, defaulting to 0 if
			// it cannot be parsed; for the key abc_3 this gives channel 3 on device abc.
			devCart.setChannelNum(SystemUtils.ConvertStringToInt(key.split("_")[1], 0));
			// If no device in the current list matched the identifier, the DevCart is still added,
			// with a null device.
			devCart.setDeviceInfo(m_devices.get(value));
			devCartList.add(devCart);
		}
		return devCartList;

	}

	/**
	 * 获取所选中的设备
	 */
	private List<DeviceInfo> getDevicesListSelectDevices() {
		// Resolves the stored selection IDs against the current device list, so selections survive
		// a refresh that replaces the DeviceInfo objects; the result follows the order of the ID
		// list.
		List<DeviceInfo> selectDevices = new ArrayList<DeviceInfo>();
		if (m_devicesListSelectDevicesIDList != null) {

			for (String string : m_devicesListSelectDevicesIDList) {
				for (DeviceInfo deviceInfo : m_devicesList) {
					// The same m_nType rule as for channels: uuid when it is 0, DjLsh when it is
					// 1; IDs with no matching device are dropped.
					if (m_nType == 0 && deviceInfo.getUuid().equals(string)) {
						selectDevices.add(deviceInfo);
					} else if (m_nType == 1
							&& deviceInfo.getDjLsh().equals(string)) {
						selectDevices.add(deviceInfo);
					}
				}
			}

		}
		LogUtil.i("jhk_20170221", "被选中的设备数量 = " + selectDevices.size());
		return selectDevices;

	}

	/**
	 * 获取所选中的历史记录通道
	 */
	private List<DevCart> getHistoryListSelectChannels() {
		// 遍历设备通道列表。
		List<DevCart> devCartList = new ArrayList<DevCart>();
		// History selections already store whole DevCart values, so no device lookup is needed;
		// the LinkedHashMap keeps them in the order they were selected.
		for (Map.Entry<String, DevCart> entry : m_historySelectChannelsList.entrySet()) {
			String key = entry.getKey().toString();
			DevCart value = entry.getValue();
			devCartList.add(value);
			LogUtil.i("jhk_20170221", "选中的历史记录 key=" + key);
		}
		return devCartList;

	}

	// 删除云端设备
	private void ShowDeleteCloudDeviceInfoDialog() {
		if (m_isRequestDevicesState) {
			/* 防止连续删除设备 */
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle(R.string.alertTitle);
			alert.setMessage(R.string.alertMsg44);
			alert.setPositiveButton(R.string.alertOK,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
			alert.show();
		} else {
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle(R.string.alertTitle);
			alert.setMessage(R.string.alertMsg3);
			alert.setPositiveButton(R.string.alertOK,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							BaiduLocationAndFunctionCount.updataFunctionCount(EnumFuctionID.DEVICE_DEL);
							if (m_devicesListSelectDevices != null) {
								m_dialog = ProgressDialog
										.show(DeviceManageActivityTwo.this,
												getResources().getString(
														R.string.HUDTitle),
												getResources().getString(
														R.string.HUDMsg3));
								// m_count starts at the list size and counts down as each
								// result arrives.
								m_count = m_devicesListSelectDevices.size();
								for (final DeviceInfo devInfoS : m_devicesListSelectDevices) {
									final DeviceInfo devInfo = devInfoS;
									final String devicesn = devInfo.getUuid();
									
									final String djLsh = devInfo.getDjLsh();
									// A push state of 0 routes the device through unregistration
									// first. Any other value deletes it at once through MagicBox.
									int isOpen = PushDBManager.getInstance(m_context).getPush(devicesn);
									if(isOpen == 0)
									{
										// 先解除推送注册
										if (DeleteDeviceDialog == null || !DeleteDeviceDialog.isShowing()) {
											DeleteDeviceDialog = createDialog(true);
											DeleteDeviceDialog.show();
										}
										final List<String> devicesnlist = new ArrayList<String>();
										devicesnlist.add(devicesn);
										// Baidu push uses its own token; otherwise the
										// registration id is sent as the push token.
										String pushtoken="";
										if(m_profile.getIsBdPush() == 1){
											// 百度推送token
											pushtoken = m_profile.getBdPushToken(); 
										}else{
											pushtoken = m_profile.getRegistrationId();
										}
										final RegisterDevice device = new RegisterDevice();
										device.setToken(DataCenter.token);
										device.setPushtoken(pushtoken);
										device.setPushtype(1);
										// The HTTP unregister call blocks, so it runs off the UI
										// thread. Its result comes back only through
										// unregisterPushResultHandler.
										new Thread() {
											public void run() {
												int state=0;

												// 设备类型与P2P类型均为1时不发起解绑请求
												if (devInfo.getDeviceType() == 1 && devInfo.getP2PType() == 1) {
													// No request is made here, but the handler still
													// receives a message with what 0 and the device.
													state = 0;
												} else {
													state = HttpCenter
															.registerOrNotDevice(
																	device,
																	devicesnlist,
																	"mobiledevice.unregisterEx");
												}
												
												// what carries the state returned by
												// registerOrNotDevice, and obj carries the
												// DeviceInfo, so the handler knows which device the
												// result is for.
												Message msg = new Message();
												msg.what = state;
												msg.obj = devInfo;
												SystemUtils.safeSendMessage(unregisterPushResultHandler,msg);
											}
										}.start();
									}else {
										Message msg = new Message();
										msg.what = 99;
										msg.obj = (Object) devInfo;
										// The device is identified by its djLsh; the outcome
										// arrives on deleteDeviceHandler.
										MagicBox.instance().deleteDevice(
												djLsh,
												deleteDeviceHandler);
									}
								}
							}
						}
					});
			alert.setNegativeButton(R.string.alertCancel,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
			alert.show();
		}
	}
	// 删除局域网设备
	public void ShowDeleteLocalDeviceInfoDialog() {
		BaiduLocationAndFunctionCount.updataFunctionCount(EnumFuctionID.DEVICE_DEL);
		if (m_isRequestDevicesState) {
			/* 防止连续删除设备 */
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle(R.string.alertTitle);
			alert.setMessage(R.string.alertMsg44);

			alert.setPositiveButton(R.string.alertOK,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
			alert.show();
		} else {
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle(R.string.alertTitle);
			alert.setMessage(R.string.alertMsg3);

			alert.setPositiveButton(R.string.alertOK,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// 逐个删除选中的设备
							m_dialog = ProgressDialog
									.show(DeviceManageActivityTwo.this,
											getResources().getString(
													R.string.HUDTitle),
											getResources().getString(
													R.string.HUDMsg3));
							m_count = m_devicesListSelectDevices.size();
							// The loop walks a snapshot copy, so it is not disturbed if the
							// selection list changes while deletions are issued.
							List<DeviceInfo> lstDevRemove = new ArrayList<DeviceInfo>();
							for (DeviceInfo deviceInfo : m_devicesListSelectDevices) {
								lstDevRemove.add(deviceInfo);
							}
							for (final DeviceInfo devInfoS : lstDevRemove) {
								DeviceInfo devInfo = devInfoS;
								String devicesn = devInfo.getUuid();

								// If the deleted device is the one stored in DataCenter.devicesn,
								// that reference is cleared so it no longer points at a removed
								// device.
								if (devicesn.equals(DataCenter.devicesn)) {
									DataCenter.devicesn = "";
								}
								String djLsh = devInfo.getDjLsh();
								// Only devices with a non-negative did are sent for deletion; the
								// others are skipped silently.
								if (devInfo.getDid() >= 0)
									MagicBox.instance().deleteDevice(djLsh, deleteDeviceHandler);
								else
									m_count--;
							}
						}
					});
			alert.setNegativeButton(R.string.alertCancel,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
			alert.show();
		}
	}
	
	/**
	 * Shows the channel-favorite groups as a single-choice list. OK stores each selected channel
	 * in the chosen group, Neutral opens the create-group dialog, and Cancel resets the chosen id
	 * to 0.
	 */
	protected void showAddChannelToFavDialog() {
		try {
			// If loading throws, m_chnFavorList keeps its previous value, which is an empty list
			// at first.
			m_chnFavorList = m_chnFavorDBManager
					.getChaFavorNameInfoList(m_nType);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.e("jhk", "这里可能会打开数据库失败  ----DeviceManageActivityTwo----833");
		}

		if (m_chnFavorList != null) {
			if (m_devicesListSelectDevAndChannelsList != null
					&& m_devicesListSelectChannels != null) {
				// Refreshes the channel selection from the device/channel map before the dialog
				// shows.
				m_devicesListSelectChannels = getDevicesListSelectChannels();
			}

			// The two arrays run in parallel, so item i of the list maps to favoriteid[i].
			String[] favorite=new String[m_chnFavorList.size()];
			final int[] favoriteid=new int[m_chnFavorList.size()];
			if(m_chnFavorList.size()!=0)
			{
				for(int i=0;i<m_chnFavorList.size();i++)
				{
					favorite[i]=m_chnFavorList.get(i).getFavorname();
					favoriteid[i]=m_chnFavorList.get(i).getId();
				}
				// The first group is preselected to match checked index 0. Its label is swapped
				// for the default-favorite string. Example: names [A, B, C] with ids [5, 7, 9]
				// show as [default, B, C], with id 5 stored.
				int favorId=favoriteid[0];
				m_selectFavorite=SelectFavorite.getInstance(m_context);
				m_selectFavorite.setChaFavorId(favorId);
				m_selectFavorite.flush();
				favorite[0]=m_context.getString(R.string.home_favdev_default);
			}

			AlertDialog.Builder ad1 = new AlertDialog.Builder(this);
			ad1.setCancelable(false);
			ad1.setTitle(R.string.alertMsg53);
			ad1.setIcon(android.R.drawable.ic_dialog_info);
			ad1.setSingleChoiceItems(favorite, 0, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					int favorId=favoriteid[which];
					m_selectFavorite=SelectFavorite.getInstance(m_context);
					m_selectFavorite.setChaFavorId(favorId);
					m_selectFavorite.flush();

				}
			});
			ad1.setPositiveButton(R.string.alertOK,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int i) {
							// With no groups there is nothing to add to, so only a toast appears.
							if(m_chnFavorList.size()==0)
							{	
								Toast.makeText(m_context, R.string.alertMsg52,
										Toast.LENGTH_SHORT).show();
							}else
							{	
								int favorId=m_selectFavorite.getChaFavorId();
								
								if (m_devicesListSelectChannels != null && m_devicesListSelectChannels.size() > 0) {
									for (final DevCart devCart : m_devicesListSelectChannels) {
										final FavorChaInfo FavorChaInfo = new FavorChaInfo();
										// devID is djLsh parsed to an int, or -1 when it is not
										// numeric.
										FavorChaInfo.setDevID(SystemUtils.ConvertStringToInt(devCart.getDeviceInfo().getDjLsh(), -1));
										FavorChaInfo.setChnNum(devCart.getChannelNum());
										FavorChaInfo.setScjid(favorId);
										// The uuid is stored only in cloud mode; LAN entries rely
										// on devID.
										if(m_nType==0)
										{
											FavorChaInfo.setUuid(devCart.getDeviceInfo().getUuid());
										}
											
										FavoriteChannelInfoDBManager.addFavoriteChannelInfo(
												m_nType, FavorChaInfo, favorId);
										
									}
									// Only cloud mode marks favorites changed and calls
									// upFavorite().
									if (m_nType == 0) {
										//有通道收藏夹被添加
										DataCenter.favoriteChanged = true;
										upFavorite();
									}
									
								}else
								{
									Toast.makeText(m_context, R.string.home_select_chn, Toast.LENGTH_SHORT).show();
								}
								
								// This success toast also appears right after the "select a
								// channel" toast when nothing was selected.
								Toast.makeText(m_context, R.string.alertMsg30,
										Toast.LENGTH_SHORT).show();
							}
							
						}
					});
			ad1.setNeutralButton(R.string.home_favordevice_addfavorite,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// 新建收藏夹
							newChanFavDialog();
						}
					});

			ad1.setNegativeButton(R.string.alertCancel,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int i) {
							// Dialog.dismiss does nothing while mShowing is false. Forcing it to
							// true makes Cancel close the dialog normally.
							try {
								java.lang.reflect.Field field = dialog
										.getClass().getSuperclass()
										.getDeclaredField("mShowing");
								field.setAccessible(true);
								field.set(dialog, true);
							} catch (Exception e) {
								e.printStackTrace();
							}
							m_selectFavorite=SelectFavorite.getInstance(m_context);
							m_selectFavorite.setChaFavorId(0);
							m_selectFavorite.flush();							
							
						}
					});
			ad1.show();
		}
	}
	/**
	 * 将选中设备中将通道数大于0的加入到收藏夹
	 */
	protected void showAddDevToFavDialog() {

		try {

			m_devFavorlist = m_devFavorDBManager
					.getDevFavorNameInfoList(m_nType);

		} catch (Exception e) {
			// If the query throws, m_devFavorlist keeps its previous contents and the arrays below
			// are sized from them.
			e.printStackTrace();
		}
		String[] favorite=new String[m_devFavorlist.size()];
		final int[] favoriteId=new int[m_devFavorlist.size()];

		if(m_devFavorlist.size()!=0)
		{
			for(int i=0;i<m_devFavorlist.size();i++)
			{
				favorite[i]=m_devFavorlist.get(i).getFavorname();
				favoriteId[i]=m_devFavorlist.get(i).getId();
			}
			// The first group is preselected to match checked index 0 of the list.
			String favorName=favorite[0];
			int favorId=favoriteId[0];
			selectFavorite.setdevFavorName(favorName);
			selectFavorite.setDevFavorId(favorId);
			selectFavorite.flush();
		}

		AlertDialog.Builder[] ad1 = new AlertDialog.Builder[1];
		ad1[0]= new AlertDialog.Builder(this);
		ad1[0].setTitle(R.string.alertMsg66);
		ad1[0].setIcon(android.R.drawable.ic_dialog_info);
		ad1[0].setSingleChoiceItems(favorite, 0,new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which indexes m_devFavorlist directly, which holds because the arrays were built
				// from it in the same order.
				selectFavorite.setdevFavorName(m_devFavorlist.get(which).getFavorname());
				selectFavorite.setDevFavorId(m_devFavorlist.get(which).getId());
				selectFavorite.flush();				
			}


		});
		ad1[0].setPositiveButton(R.string.alertOK,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int ii) {
						if(m_devFavorlist.size()==0)
						{
							Toast.makeText(m_context, R.string.alertMsg52,
									Toast.LENGTH_SHORT).show();
						}
						else if(m_devFavorlist.size()>0)
						{
							List<DevCart> list = new ArrayList<DevCart>();
							for(final DeviceInfo devInfo:m_devicesListSelectDevices)
							{
								// An unparseable channel count defaults to 1: "16" gives 16 and
								// "abc" gives 1, while "0" is left out.
								int nChnNum=SystemUtils.ConvertStringToInt(devInfo.getnChnNum(), 1);
								//如果设备下不存在通道不能加入到收藏夹下
								if(nChnNum>0)
								{
									DevCart devCart = new DevCart();
									devCart.setDeviceInfo(devInfo);
									devCart.setChannelNum(nChnNum);
									// Every cart gets the same group id, the one currently held in
									// selectFavorite.
									devCart.setScj_id(selectFavorite.getDevFavorId());
									list.add(devCart);
								}
								LogUtil.i("jhk_20170221", "设备收藏夹 要添加到收藏夹的设备="+devInfo.getDjLsh());
							}
							addToFavorite(list);
						}
					}
				});
		ad1[0].setNeutralButton(R.string.home_favordevice_addfavorite,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						newDevFavDialog();
					}
				});

		ad1[0].setNegativeButton(R.string.alertCancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int i) {
						try {
							java.lang.reflect.Field field = dialog.getClass()
									.getSuperclass()
									.getDeclaredField("mShowing");
							field.setAccessible(true);
							field.set(dialog, true);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		ad1[0].show();
	}
	/**
	 * Prompts for a new device-favorite name and inserts it. It returns to the device-favorite
	 * selection dialog so the new group can be picked.
	 */
	protected void newDevFavDialog() {

		LayoutInflater factory = LayoutInflater.from(m_context);
		View textEntryView = factory.inflate(R.layout.addfavdev, null);
		final EditText editTextName = (EditText) textEntryView
				.findViewById(R.id.home_addfavorite_et);
		AlertDialog.Builder ad1 = new AlertDialog.Builder(this);
		ad1.setTitle(R.string.alertMsg54);
		ad1.setIcon(android.R.drawable.ic_dialog_info);
		ad1.setView(textEntryView);

		ad1.setPositiveButton(R.string.alertOK,
				new DialogInterface.OnClickListener() {

					@Override							
					public void onClick(DialogInterface dialog, int i) {
						// Spaces and underscores are removed before validation. "My Cam_1" becomes
						// "MyCam1".
						String tablename = editTextName.getText().toString()
								.replace(" ", "").replace("_", "");
						Boolean repeatedName = false;
						List<DevFavorNameInfo> devFavorNameInfoList = m_devFavorDBManager
								.getDevFavorNameInfoList(m_nType);

						// The comparison is exact and case-sensitive, against the cleaned name.
						for (DevFavorNameInfo devFavorNameInfo : devFavorNameInfoList) {
							if (devFavorNameInfo.getFavorname().equals(
									tablename)) {
								repeatedName = true;
								break;
							}
						}

						// 通过反射控制对话框是否关闭
						try {
							java.lang.reflect.Field field = dialog.getClass()
									.getSuperclass()
									.getDeclaredField("mShowing");
							field.setAccessible(true);
							// Setting mShowing to false makes the coming automatic dismiss a
							// no-op, so the dialog stays open for correction.
							if (tablename.isEmpty()) {
								Toast.makeText(m_context, R.string.alertMsg52,
										Toast.LENGTH_SHORT).show();
								field.set(dialog, false);
								return;
							} else if (repeatedName == true) {
								Toast.makeText(m_context, R.string.alertMsg55,
										Toast.LENGTH_SHORT).show();
								field.set(dialog, false);
								return;
							} else {
								field.set(dialog, true);
							}
						} catch (Exception e1) {
							e1.printStackTrace();
						}

						// The new group's id comes from getThisScj_id and must be read before the
						// insert that uses it.
						int scj_id = m_devFavorDBManager.getThisScj_id();
						m_devFavorDBManager.insertfavDevname(m_nType, scj_id,
								tablename, null);
						
						// Reopening the selection dialog reloads the list, so the new group
						// appears in it.
						showAddDevToFavDialog();
					}
				});

		ad1.setNegativeButton(R.string.alertCancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int i) {
						try {
							java.lang.reflect.Field field = dialog.getClass()
									.getSuperclass()
									.getDeclaredField("mShowing");
							field.setAccessible(true);
							field.set(dialog, true);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		ad1.show();
	}

	/**
	 * Adds each device cart to favorite group type 1, skipping entries that already exist. It sets
	 * DataCenter.favoriteChanged when anything is inserted.
	 */
	private void addToFavorite(List<DevCart> devCartsList) {
		
		for (DevCart devCart : devCartsList) {
			// A djLsh that is not numeric becomes dev_id 0.
			int dev_id = SystemUtils.ConvertStringToInt(devCart.getDeviceInfo().getDjLsh(), 0);
			String uuid = devCart.getDeviceInfo().getUuid();
			
			
			int chnNum = devCart.getChannelNum();
			int scjid = devCart.getScj_id();
			boolean isExist = false;
			// The list is re-read for every cart, so rows inserted earlier in this loop also count
			// as duplicates.
			List<FavorChnListInfo> list = FavoriteDBManager.getChnListFromFavoriteGroup(m_nType, 1);
			for (FavorChnListInfo favorChnListInfo : list) {
				// LAN entries match on dev_id, and cloud entries on uuid. Both also need the same
				// channel count and group id.
				if (m_nType == 1 && favorChnListInfo.getDev_id() == dev_id
						&& favorChnListInfo.getSelectChnNum() == chnNum
						&& favorChnListInfo.getScj_id() == scjid) {
					isExist = true;
				}else if(m_nType == 0 && TextUtils.equals(favorChnListInfo.getUuid(), uuid)
						&& favorChnListInfo.getSelectChnNum() == chnNum
						&& favorChnListInfo.getScj_id() == scjid) {
					isExist = true;
				}
			}
			if (!isExist) {
				FavoriteDBManager.addChnToFavoriteGroup(m_nType,1,dev_id,chnNum,scjid, uuid);
				DataCenter.favoriteChanged = true;
			}
		}
		// 云端模式下收藏夹有变化时更新收藏夹
		if (m_nType == 0&&DataCenter.favoriteChanged) {
				upFavorite();
		}
		// The success toast is shown even when every cart was a duplicate or the list was empty.
		Toast.makeText(m_context, R.string.alertMsg30, Toast.LENGTH_SHORT)
				.show();
	}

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

	// 推送开关提示对话框
	private Dialog createDialog(boolean isOpenPush) {
		LayoutInflater inflater = LayoutInflater.from(m_context);
		View v = inflater.inflate(R.layout.remind_dialog, null);
		TextView text_remind_dialog = (TextView) v.findViewById(R.id.text_remind_dialog);
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_layout);

		// When isOpenPush is true the dialog shows the close-push text, otherwise the open-push
		// text.
		if (isOpenPush) {
			text_remind_dialog.setText(getResources().getString(
					R.string.dialog_push_close));

		} else {
			text_remind_dialog
					.setText(getResources().getString(R.string.dialog_push_open));

		}
		// The dialog uses the loading_dialog style. Its content is the inner dialog_layout,
		// stretched to fill the window.
		Dialog dialog = new Dialog(m_context, R.style.loading_dialog);
		dialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		return dialog;
	}

	/**
	 * 删除云端设备
	 */
	private void DeleteCloudDeviceInfoDeal(final DeviceInfo deviceInfo) {
		// The delete request runs off the UI thread. Its status code comes back as msg.what and
		// the device as msg.obj to deleteCloudVSSDeviceInfoResultHandler.
		new Thread() {
			@Override
			public void run() {
				int state = -1;
				// P2P type 1 devices are deleted with the whole DeviceInfo; all others by the
				// global token and the device uuid.
				if(deviceInfo.getP2PType()==1){
					state = HttpCenter.deleteMNDevice(deviceInfo);
				}else{
					state = HttpCenter.deleteDevice(DataCenter.token,
						deviceInfo.getUuid());
				}
				Message m_msg = new Message();
				m_msg.what = state;
				LogUtil.i("jhk_20161207", "删除操作返回值=" + state);
				m_msg.obj = deviceInfo;
				SystemUtils.safeSendMessage(deleteCloudVSSDeviceInfoResultHandler, m_msg);
			}
		}.start();
	}
	
	/***
	 * 添加设备返回后刷新设备列表
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent returnIntent) {
		super.onActivityResult(requestCode, resultCode, returnIntent);
		// Only the result code is examined; requestCode is ignored, and only 2 triggers a refresh.
		switch (resultCode) {
		case 2:
			LogUtil.i("jhk_20170221", "添加设备返回");
			// The refreshed device list is delivered to refreshVSSDeviceInfoHandler, not returned
			// here.
			MagicBox.instance().refreshDevices(refreshVSSDeviceInfoHandler);
			break;
		default:
			break;
		}
	}

	/**
	 * 通道收藏夹 &&预案 &&设备收藏夹 &&历史记录 播放 跳转
	 */
	private void ShowRealPlayView(int id) {
		// id is the clicked button's view id. Every case fills devCartsList, which starts empty on
		// each call. The cases that reach the navigation code pass this list as the
		// "RealPlayer_devices" extra.
		List<DevCart> devCartsList = new ArrayList<DevCart>();
		// Scratch list used only by the two device-list cases to hold online selections before
		// they are grouped by device.
		List<DevCart> devCartsListTempA = new ArrayList<DevCart>();
		Intent intent = new Intent();

		switch (id) {
		// 通道收藏夹 -- 播放按键
		case R.id.device_manage_chnfavorites_paly:
			if (m_chnFavoriteSelectChn.size() < 1) {
				Toast.makeText(m_context, R.string.home_select_chn,
						Toast.LENGTH_SHORT).show();
			} else {
				if (devCartsList != null && devCartsList.size() > 0) {
					devCartsList.clear();
				}

				// The returned instance is not kept; the call is made with the default favorite
				// name only for its effect on the manager.
				FavorChaDBManager
						.getInstance(m_context,
								m_context
										.getString(R.string.home_favdev_default));

				// 根据收藏夹，设备，通道取设备
				Iterator<String> devFavoriteIt = m_chnFavoriteSelectChn
						.keySet().iterator();
				while (devFavoriteIt.hasNext()) {
					String key = devFavoriteIt.next();
					// For a key "a_cam_3", devName is "cam" and chnNum "3". Nothing in the key
					// stops the device name from containing "_", which would shift these parts.
					String devName = key.split("_")[1];
					String chnNum = key.split("_")[2];
					String favorName = m_chnFavoriteSelectChn.get(key);
					List<DevCart> devCarts = m_chnFavoriteChnInfoList
							.get(favorName);
					// The favorite's stored channels are scanned for the one whose device name
					// matches and whose channel number equals chnNum parsed as an int, with 0 if
					// it cannot be parsed.
					for (int i = 0; i < devCarts.size(); i++) {
						DeviceInfo deviceInfo = devCarts.get(i).getDeviceInfo();
						if (deviceInfo.getDevname().equals(devName)
								&& devCarts.get(i).getChannelNum() == SystemUtils
										.ConvertStringToInt(chnNum, 0)) {
							if (!deviceInfo.getOnline().equals("1")) { // 设备不在线
								continue;
							}
							// At most 16 channels are collected; further online matches are
							// silently dropped.
							if (devCartsList.size()<16) {
								devCartsList.add(devCarts.get(i));
								LogUtil.i("jhk_20170221", "设通道收藏夹播放的通道 "
										+ chnNum);
							}
						}
					}

				}
				LogUtil.i("jhk_20170221", "设通道收藏夹播放的通道数量 " + devCartsList.size());

				if (devCartsList != null && devCartsList.size() > 0) {
					// Back to a live player: return code 3 with the list and close. From playback:
					// the list goes out as "AddChannelList" through ResultActivity. From the main
					// screen: a new player is started.
					if (m_isFromActivity.equals("RealPlayerActivity")) {
						intent.setClass(m_context, RealPlayerActivity.class);
						intent.putExtra("fromMainActivity",
								m_isFromMainActivity);
						intent.putExtra("RealPlayer_devices",
								(Serializable) devCartsList);
						

						// The background thread gets its own copy, so it saves a snapshot that
						// later changes to devCartsList cannot touch.
						final List<DevCart> devCartsListTemp = new ArrayList<DevCart>();
						devCartsListTemp.addAll(devCartsList);
						new Thread() {
							public void run() {
								super.run();
								saveHistory(devCartsListTemp);
								LogUtil.i("jhk_20170406", "通道收藏夹 播放 保存历史记录 "
										+ devCartsListTemp.size());
							};
						}.start();

						// setResult must come before finish so the caller receives code 3 with
						// this intent.
						setResult(3, intent);
						finish();

					} else if (m_isFromActivity.equals("BackPlayerActivity")) {
						if (devCartsList != null && devCartsList.size() > 0) {
							intent.putExtra("AddChannelList",
									(Serializable) devCartsList);
						}
						ResultActivity(intent);

					} else if (m_isFromActivity.equals("MainActivity")) {
						intent.setClass(m_context, RealPlayerActivity.class);
						if (devCartsList != null && devCartsList.size() > 0) {
							intent.putExtra("RealPlayer_devices",
									(Serializable) devCartsList);
						}
						startActivity(intent);

						final List<DevCart> devCartsListTemp = new ArrayList<DevCart>();
						devCartsListTemp.addAll(devCartsList);
						new Thread() {
							public void run() {
								super.run();
								saveHistory(devCartsListTemp);
								LogUtil.i("jhk_20170406", "通道收藏夹 播放 保存历史记录 "
										+ devCartsListTemp.size());
							};
						}.start();
					}
				}
			}
			
			break;

		// 设备收藏夹 -播放 点击
		case R.id.device_manage_devfavorites_paly:
			 if(devCartsList != null && devCartsList.size() > 0){ 
					 devCartsList.clear(); }
			 int nDisplayWinCount=0;
			if (m_devFavoriteSelectDev.size() < 1) {
				Toast.makeText(m_context, R.string.alertMsg60,
						Toast.LENGTH_SHORT).show();
			} else {
				// The loop stops at the first online device, so only one device is ever played. If
				// none is online, deviceInfo is left as the last device looked up and the check
				// below rejects it.
				DeviceInfo deviceInfo = null;
				Iterator<String> devFavoriteIt = m_devFavoriteSelectDev.keySet()
						.iterator();
				while (devFavoriteIt.hasNext()) {
					String key = devFavoriteIt.next();
					String value = m_devFavoriteSelectDev.get(key);

					if (m_nType == 0) {
						deviceInfo = MagicBox.instance().getDeviceInfoFromUuid(value);
					} else {
						deviceInfo = MagicBox.instance().getDeviceInfo( value);
					}
					
					if (deviceInfo != null && deviceInfo.getOnline().equals("1")) {
						break;

					}
				}
				if (deviceInfo != null && deviceInfo.getOnline().equals("1")) {
					// Window grid from channel count: 1 gives 1, 2 to 4 gives 4, 5 to 9 gives 9,
					// 10 or more gives 16. For example, 6 channels gives 9 windows, and
					// displayCount = min(9, 6) = 6. A count of 0 or an unparsable value gives 0
					// windows and an empty list, which is still passed on.
					int allChnNum = SystemUtils.ConvertStringToInt(deviceInfo.getnChnNum(),0);
					 if(allChnNum==1){
						 nDisplayWinCount=1;
					 }else if(allChnNum>1&&allChnNum<5){
						 nDisplayWinCount=4;
					 }else if(allChnNum>4&&allChnNum<10){
						 nDisplayWinCount=9;
					 }else if(allChnNum>9){
						 nDisplayWinCount=16;
					 }
					 
					int displayCount = nDisplayWinCount < allChnNum ? nDisplayWinCount : allChnNum;

					 // Channel numbers are 1-based, so a 20-channel device plays channels 1 to 16.
					 for(int i = 1; i <= displayCount; i++){ 
						 DevCart m_devCart = new DevCart();
						 m_devCart.setDeviceInfo(deviceInfo);
						 m_devCart.setChannelNum(i); //从第一个通道开始显示
						 devCartsList.add(m_devCart);
					 }
					 
					LogUtil.i("jhk_20170221", "播放的设备" + deviceInfo.getUuid());
					intent.putExtra("RealPlayer_devices",
							(Serializable) devCartsList);

					if (m_isFromActivity.equals("RealPlayerActivity")) {
						intent.setClass(m_context, RealPlayerActivity.class);
						intent.putExtra("fromMainActivity",
								m_isFromMainActivity);
						setResult(3, intent);
						final List<DevCart> devCartsListTemp = new ArrayList<DevCart>();
						devCartsListTemp.addAll(devCartsList);
						new Thread() {
							public void run() {
								saveHistory(devCartsListTemp);
							};
						}.start();
						finish();
					} else if (m_isFromActivity.equals("RemotePlayerActivity")) {
						if (devCartsList != null && devCartsList.size() > 0) {
							intent.putExtra("RemotePlayerActivity",
									(Serializable) devCartsList);
						}
						ResultActivity(intent);
						LogUtil.i("jhk_20161026", "那个页面跳转"+m_isFromActivity);

					} else {
						intent.setClass(m_context, RealPlayerActivity.class);
						startActivity(intent);
						final List<DevCart> devCartsListTemp = new ArrayList<DevCart>();
						devCartsListTemp.addAll(devCartsList);
						new Thread() {
							public void run() {
								saveHistory(devCartsListTemp);
								LogUtil.i("jhk_20170406", "设备收藏夹播放 "
										+ "保存历史记录 " + "时间 ="
										+ devCartsListTemp.size());
							};
						}.start();
					}
				}
			}
			
			break;
		// 预案 播放 点击
		case R.id.device_manage_plan_paly:
			// Exactly one plan must be selected; zero and more than one each show their own
			// message.
			if (m_planSelentList.size() == 0) {
				Toast.makeText(m_context, R.string.fav_real_select_1,
						Toast.LENGTH_SHORT).show();
			} else if (m_planSelentList.size() > 1) {
				Toast.makeText(m_context, R.string.fav_real_select_2,
						Toast.LENGTH_SHORT).show();
			} else {
				if (devCartsList != null && devCartsList.size() > 0) {
					devCartsList.clear();
				}
				List<FavoriteRealPlay> favList_child = m_planDb.getFRPitem(
						m_planSelentList.get(0), m_nType);

				LogUtil.i("jhk_20170105",
						"预案个数 favList_child=" + m_planSelentList.size());

				// The plan name and id come from its first entry. An empty plan leaves them as
				// null and -1, and the id is sent as a string.
				String real_name = null;
				int real_id = -1;
				if (favList_child.size() > 0) {
					real_name = favList_child.get(0).getReal_name();
					real_id = favList_child.get(0).getReal_id();
				}

				// Defaults to 4 but is overwritten by every entry, so the last entry's win_num
				// sets the grid.
				int nDisplaymodel_player = 4;
				// Type 0 resolves entries by uuid, type 1 by the getDjlsh number turned into a
				// string. Any other type adds nothing, so nothing is played.
				if (m_nType == 0) {
					for (int i = 0; i < favList_child.size(); i++) {
						DevCart devCart = new DevCart();
						DeviceInfo deviceInfo = MagicBox.instance()
								.getDeviceInfoFromUuid( 
										favList_child.get(i).getUuid());
						devCart.setDeviceInfo(deviceInfo);
						devCart.setChannelNum(favList_child.get(i).getChannel());
						// Each channel keeps its saved window index, so the player can restore the
						// plan's layout.
						devCart.setPlay_WinIndex(favList_child.get(i)
								.getThe_num());
						nDisplaymodel_player = favList_child.get(i).getWin_num();

						if (deviceInfo != null
								&& deviceInfo.getOnline().equals("1")) { // 判断是否在线
							devCartsList.add(devCart);
						}
					}
				} else if (m_nType == 1) {
					for (int i = 0; i < favList_child.size(); i++) {
						DevCart devCart = new DevCart();
						DeviceInfo deviceInfo = MagicBox.instance()
								.getDeviceInfo( 
										favList_child.get(i).getDjlsh() + "");
						devCart.setDeviceInfo(deviceInfo);
						devCart.setChannelNum(favList_child.get(i).getChannel());
						devCart.setPlay_WinIndex(favList_child.get(i)
								.getThe_num());
						nDisplaymodel_player = favList_child.get(i).getWin_num();

						if (deviceInfo != null
								&& deviceInfo.getOnline().equals("1")) { // 判断是否在线
							devCartsList.add(devCart);
						}
					}
				}

				if (devCartsList != null && devCartsList.size() > 0) {
					intent.setClass(m_context, RealPlayerActivity.class);
					intent.putExtra("RealPlayer_devices",
							(Serializable) devCartsList);
					intent.putExtra("theFavReal_name", real_name);
					intent.putExtra("theFavReal_id", real_id + "");
					intent.putExtra("RealPlayer_displaywincount",
							nDisplaymodel_player);
					// Only the live-player and main-screen sources navigate; from any other source
					// nothing opens, yet history is still saved below.
					if (m_isFromActivity.equals("RealPlayerActivity")) {
						intent.putExtra("fromMainActivity",
								m_isFromMainActivity);
						setResult(3, intent);
						finish();
					} else if (m_isFromActivity.equals("MainActivity")) {
						startActivity(intent);
					}
					final List<DevCart> devCartsListTemp = new ArrayList<DevCart>();
					devCartsListTemp.addAll(devCartsList);
					new Thread() {
						public void run() {
							super.run();
							saveHistory(devCartsListTemp);
							LogUtil.i("jhk_20170406", "预案 播放 保存历史记录 "
									+ devCartsListTemp.size());
						};
					}.start();
				}
			}
			
			break;

		// 历史记录
		case R.id.device_manage_history_play:
			if (devCartsList != null && devCartsList.size() > 0) {
				devCartsList.clear();
			}

			// The history selection replaces the field; only online, non-null entries are copied
			// into devCartsList.
			m_historyListSelectChannels = getHistoryListSelectChannels();
			if (m_historyListSelectChannels != null) {
				for (DevCart devCart : m_historyListSelectChannels) {
					if (devCart != null
							&& devCart.getDeviceInfo().getOnline().equals("1")) {
						if (devCartsList.size() < 16) {
							devCartsList.add(devCart);
						}
					}
				}
			}

			// This test uses the size of the whole history selection, not the online count. Only
			// the live-player source acts, and only if at least one online channel remains;
			// otherwise nothing happens and no message is shown.
			if (m_historyListSelectChannels.size() > 0) {
				if (m_isFromActivity.equals("RealPlayerActivity")) {
					intent.putExtra("fromMainActivity", m_isFromMainActivity);

					if (devCartsList != null && devCartsList.size() > 0) {
						intent.putExtra("RealPlayer_devices",
								(Serializable) devCartsList);
						setResult(3, intent);
						final List<DevCart> devCartsListTemp = new ArrayList<DevCart>();
						devCartsListTemp.addAll(devCartsList);
						new Thread() {
							public void run() {
								super.run();
								saveHistory(devCartsListTemp);
								LogUtil.i("jhk_20170406", "历史记录 播放 保存历史记录 "
										+ devCartsListTemp.size());
							};
						}.start();

						finish();
					}
				}
			} else {
				Toast.makeText(m_context, R.string.home_select_chn,
						Toast.LENGTH_SHORT).show();
			}
			
			break;
		// 设备列表--通道选择-播放
		case R.id.home_devslist_play_01:
			if (devCartsList != null && devCartsList.size() > 0) {
				devCartsList.clear();
			}

			LogUtil.i("jhk_20170221", "通道选择 -- 设备列表播放按钮 被点击");

			// Channels picked in the device list; shared with the next case, which builds the list
			// the same way.
			m_devicesListSelectChannels = getDevicesListSelectChannels();

			if (devCartsListTempA == null) {
				devCartsListTempA = new ArrayList<DevCart>();
			} else {
				devCartsListTempA.clear();
			}

			if (m_devicesListSelectChannels != null) {
				for (DevCart devCart : m_devicesListSelectChannels) {
					if (devCart != null
							&& devCart.getDeviceInfo().getOnline().equals("1")) {
						if (devCartsListTempA.size() < 16) {
							devCartsListTempA.add(devCart);
						}
					}
				}

				// Groups the online picks by device in m_devicesList order, matching on did. Picks
				// whose device is not in m_devicesList are dropped. For example, picks [B ch3, A
				// ch2, B ch1] with list order A, B become A2, B1, B3.
				for (DeviceInfo deviceInfo : m_devicesList) {
					List<DevCart> devCartsListTemp02 = new ArrayList<DevCart>();
					for (DevCart devCart : devCartsListTempA) {
						if (deviceInfo.getDid() == devCart.getDeviceInfo()
								.getDid()) {
							devCartsListTemp02.add(devCart);
						}
					}

					if (devCartsListTemp02.size() > 0) {

						/************
						 * 对devCartsListTemp02 以通道号进行重新排列（设备按设备列表的顺序）
						 * ******************/
						// 冒泡排序
						for (int i = 0; i < devCartsListTemp02.size(); i++)
						{
							// After outer pass i the largest i+1 channel numbers sit at the end.
							// Equal numbers are never swapped, so their order stays as picked.
							for (int j = 0; j < (devCartsListTemp02.size() - 1 - i); j++) {
								DevCart devCartA = devCartsListTemp02.get(j);
								DevCart devCartB = devCartsListTemp02
										.get(j + 1);

								int nChildA_num = devCartA.getChannelNum();
								int nChildB_num = devCartB.getChannelNum();
								if (nChildA_num > nChildB_num) {
									DevCart devCartTemp = devCartA;

									devCartsListTemp02.set(j, devCartB);
									devCartsListTemp02.set(j + 1, devCartTemp);
								}
							}
						}

						devCartsList.addAll(devCartsListTemp02);
					}
				}
			}

			// This button returns result code 3 and finishes; nothing happens if no online channel
			// was picked.
			intent.setClass(this, RealPlayerActivity.class);
			if (devCartsList != null && devCartsList.size() > 0) {
				intent.putExtra("RealPlayer_devices",
						(Serializable) devCartsList);
				setResult(3, intent);

				final List<DevCart> devCartsListTemp = new ArrayList<DevCart>();
				devCartsListTemp.addAll(devCartsList);
				new Thread() {
					public void run() {
						super.run();
						saveHistory(devCartsListTemp);
						LogUtil.i("jhk_20170406", "通道选择 设备列表 保存历史记录  ="
								+ devCartsListTemp.size());
					};
				}.start();

				finish();
			}

			break;
		// 设备列表-播放
		case R.id.home_devslist_play:
			// Same assembly as the previous case: online picks, grouped by device list order,
			// sorted by channel. Only the navigation differs.
			if (devCartsList != null && devCartsList.size() > 0) {
				devCartsList.clear();
			}

			LogUtil.i("jhk_20170221", "设备列表播放按钮 被点击");

			m_devicesListSelectChannels = getDevicesListSelectChannels();

			if (devCartsListTempA == null) {
				devCartsListTempA = new ArrayList<DevCart>();
			} else {
				devCartsListTempA.clear();
			}

			if (m_devicesListSelectChannels != null) {
				for (DevCart devCart : m_devicesListSelectChannels) {
					if (devCart != null
							&& devCart.getDeviceInfo().getOnline().equals("1")) {
						if (devCartsListTempA.size() < 16) {
							devCartsListTempA.add(devCart);
						}
					}
				}

				for (DeviceInfo deviceInfo : m_devicesList) {
					List<DevCart> devCartsListTemp02 = new ArrayList<DevCart>();
					for (DevCart devCart : devCartsListTempA) {
						if (deviceInfo.getDid() == devCart.getDeviceInfo()
								.getDid()) {
							devCartsListTemp02.add(devCart);
						}
					}

					if (devCartsListTemp02.size() > 0) {

						/************
						 * 对devCartsListTemp02 以通道号进行重新排列（设备按设备列表的顺序）
						 * ******************/
						// 冒泡排序
						for (int i = 0; i < devCartsListTemp02.size(); i++)
						{
							for (int j = 0; j < (devCartsListTemp02.size() - 1 - i); j++) {
								DevCart devCartA = devCartsListTemp02.get(j);
								DevCart devCartB = devCartsListTemp02
										.get(j + 1);

								int nChildA_num = devCartA.getChannelNum();
								int nChildB_num = devCartB.getChannelNum();
								if (nChildA_num > nChildB_num) {
									DevCart devCartTemp = devCartA;

									devCartsListTemp02.set(j, devCartB);
									devCartsListTemp02.set(j + 1, devCartTemp);
								}
							}
						}
						devCartsList.addAll(devCartsListTemp02);
					}
				}
			}

			intent.setClass(this, RealPlayerActivity.class);
			if (devCartsList != null && devCartsList.size() > 0) {
				intent.putExtra("RealPlayer_devices",
						(Serializable) devCartsList);
				// Starts a new player and keeps this screen open, unlike the result-returning
				// button above.
				startActivity(intent);

				final List<DevCart> devCartsListTemp = new ArrayList<DevCart>();
				devCartsListTemp.addAll(devCartsList);
				new Thread() {
					public void run() {
						saveHistory(devCartsListTemp);
					};
				}.start();

			}
			
			break;
		default:
			break;
		}
	}

    /**
     * 将播放的通道写入历史记录
     */
    private void saveHistory(List<DevCart> devCartsList) {
        // Every channel in one call gets the same timestamp string, formatted as yyyy-MM-dd
        // HH:mm:ss; the history row later cuts the time part out of this fixed layout.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        String time = formatter.format(curDate);
        for (DevCart devCart : devCartsList) {
            HistoryInfo historyInfo = new HistoryInfo();
            // A djLsh that is not numeric is stored as device id 0.
            historyInfo.setDevID(SystemUtils.ConvertStringToInt(devCart.getDeviceInfo().getDjLsh(), 0));
            historyInfo.setChnNum(devCart.getChannelNum());
            historyInfo.setuuid(devCart.getDeviceInfo().getUuid());
            historyInfo.setTime(time);
            HistoryInfoDBManager.addHistoryInfo(m_nType, historyInfo);
            LogUtil.i("jhk_20170406", "历史纪录已经添加");
        }
        // Only uuid mode marks the history as changed and calls upFavorite; device mode records
        // rows locally only.
        if (m_nType == 0) {
            DataCenter.historyChanged = true;
            upFavorite();
            LogUtil.i("jhk_20161130", "历史纪录收藏夹数据库上传");
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish() so that the application's activity registry drops this
        // instance once it is finishing.
        m_vssApplication.removeActivity(this);
    }

    /**
     * Each plan group row gets its own instance, which carries that plan's real_id so a click
     * toggles the right plan.
     */
    private class PlanOnGroupSelectClickListener implements View.OnClickListener {
        int real_id;
        String real_name = "";

        public PlanOnGroupSelectClickListener(int real_id, String real_name) {
            this.real_id = real_id;
            this.real_name = real_name;
        }

        @Override
        public void onClick(View v) {
            if (m_planSelentList != null) {
                if (m_planSelentList.contains(real_id)) {
                    int index = m_planSelentList.indexOf(real_id);
                    // Removes by position found with indexOf; calling remove with the int real_id
                    // would treat it as a position rather than a value.
                    m_planSelentList.remove(index);
                } else {
                    m_planSelentList.add(real_id);
                }
            }
            LogUtil.i("jhk_20170221", "预案 选中的预案 个数 = " + m_planSelentList.size());
            // Redrawing makes getGroupView rebuild the group rows, so the checked or unchecked
            // image follows the list.
            m_planAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Toggles a history channel in m_historySelectChannelsList. It uses the DevCart that getView
     * put in the tapped view's tag.
     */
    private class HistryListViewItemOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            DevCart devCart = (DevCart)v.getTag();
            if (devCart != null && devCart.getDeviceInfo() != null) {
                if (m_historySelectChannelsList != null) {
                    String uuid = "";
                    String djsh = "";
                    int channel   = devCart.getChannelNum();
                    String mKey   = "";
                    // The key is id, underscore, channel; for example, uuid "u1" on channel 3
                    // gives "u1_3". getView must build the same key to show the row as checked.
                    if(m_nType==0){
                        uuid = devCart.getDeviceInfo().getUuid();
                        mKey = uuid + "_" + channel;
                    }else{
                        djsh = devCart.getDeviceInfo().getDjLsh();
                        mKey = djsh + "_" + channel;
                    }
                    // A second tap on the same channel removes it again, so every tap flips the
                    // selection.
                    if (m_historySelectChannelsList.containsKey(mKey)) {
                        m_historySelectChannelsList.remove(mKey);
                    } else {
                        m_historySelectChannelsList.put(mKey, devCart);
                    }
                    // Redraws so the checked image matches the map; the adapter reads the map each
                    // time it binds a row.
                    m_histryListViewAdapter.notifyDataSetChanged();
                    LogUtil.i("jhk_20170221", "历史记录被选中的 通道个数 = " + m_historySelectChannelsList.size());
                }
            }
        }
    }

    private class HistryListViewAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return m_historyList.size();
        }

        @Override
        public Object getItem(int position) {
            return m_historyList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so row ids cannot tell rows apart.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View contentView;
            // Reuses a recycled row view when the list supplies one, so every field set below must
            // be reset for the new position.
            if (convertView == null) {
                contentView = LayoutInflater.from(m_context).inflate(R.layout.layout_home_devices_historylist_cell, null);
            } else {
                contentView = convertView;
            }
            int devid               = m_historyList.get(position).getDevID();
            int channel           = m_historyList.get(position).getChnNum();
            String time         = m_historyList.get(position).getTime();
            String uuid         = m_historyList.get(position).getuuid();
            DeviceInfo devInfo = null;
            // Any m_nType other than 0 or 1 leaves devInfo null, so the row shows only the default
            // image.
            if(m_nType == 0){
                devInfo = MagicBox.instance().getDeviceInfoFromUuid(uuid);
            }else if(m_nType == 1){
                devInfo = MagicBox.instance().getDeviceInfo(devid+"");
            }
            // A fresh DevCart is built on each bind and stored as the row tag. The click listener
            // reads it back to learn the device and channel.
            DevCart devCart = new DevCart();
            devCart.setDeviceInfo(devInfo);
            devCart.setChannelNum(channel);
            contentView.setTag(devCart);
            ImageView leftImgView = (ImageView) contentView.findViewById(R.id.home_historylist_cell_img);
            // Resets to the default picture first, because a recycled row may still show another
            // channel's thumbnail.
            leftImgView.setImageResource(R.drawable.home_dev_pic);

            if (devCart != null && devCart.getDeviceInfo() != null) {
                String path = "";
                if(m_nType == 0){
                    path = ThumbnailsManager.getThumbnailpath(devCart.getDeviceInfo().getUuid() , devCart.getChannelNum());
                }else if(m_nType == 1){
                    // In device mode the thumbnail is keyed by the numeric djLsh, with -1 when it
                    // does not parse.
                    path = ThumbnailsManager.getThumbnailpath(SystemUtils.ConvertStringToInt(devCart.getDeviceInfo().getDjLsh(), -1) , devCart.getChannelNum());
                }
                File mfile = new File(path);
                // The saved thumbnail is decoded only if its file exists; otherwise the default
                // picture stays.
                if(mfile.exists()){
                    Bitmap bmp = BitmapFactory.decodeFile(path);
                    leftImgView.setImageBitmap(bmp);
                }

                TextView devnameText    = (TextView) contentView.findViewById(R.id.home_historylist_cell_txtlabel);
                TextView detailText      = (TextView) contentView.findViewById(R.id.home_historylist_cell_detaillabel);
                TextView chnTextView  = (TextView) contentView.findViewById(R.id.home_historylist_cell_chnlabel);
                TextView timeText        = (TextView)contentView.findViewById(R.id.home_historylist_cell_timelabel);

                devnameText.setText(devInfo.getDevname());
                // Device type chooses the detail line: 0 shows the IP address, 1 the uuid and 2
                // the domain. Other types leave the previous text.
                if (devInfo.getDeviceType() == 0) {
                    detailText.setText(devInfo.getIpaddr());
                } else if (devInfo.getDeviceType() == 1) {
                    detailText.setText(devInfo.getUuid());
                }else if(devInfo.getDeviceType() == 2){
                    detailText.setText(devInfo.getDomain());
                }
                chnTextView.setText(m_context.getString(R.string.home_chn) + " " + channel);
                // Skips the first 11 characters ("yyyy-MM-dd " in saveHistory's format), leaving
                // HH:mm:ss; a stored time shorter than 11 characters throws here.
                timeText.setText(time.substring(11));

                ImageView selectImg = (ImageView)contentView.findViewById(R.id.home_historylist_cell_select_img);
                // Single-channel mode hides the selection image instead of removing it, so the row
                // layout keeps its size.
                if (m_isSingleChannel) {
                    selectImg.setVisibility(View.INVISIBLE);
                } else {
                    selectImg.setVisibility(View.VISIBLE);
                    selectImg.setOnClickListener(new HistryListViewItemOnClickListener());
                    selectImg.setTag(devCart);
                }

                boolean isSelected = false;
                // Builds the same key as HistryListViewItemOnClickListener, but in device mode it
                // uses the int history device id in place of the djLsh string.
                if (m_nType == 0 && m_historySelectChannelsList != null)
                {
                    if (m_historySelectChannelsList.containsKey(uuid + "_" + channel))
                        isSelected = true;
                }else if (m_nType == 1 && m_historySelectChannelsList != null){
                    if (m_historySelectChannelsList.containsKey(devid + "_" + channel))
                        isSelected = true;
                }

                if (isSelected) {
                    selectImg.setImageResource(R.drawable.home_channel_checked);
                } else {
                    selectImg.setImageResource(R.drawable.home_channel_unchecked);
                }
            }
            return contentView;
        }
    }

    private class PlanListViewAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            // A null group list counts as zero groups, so the list shows nothing.
            return (m_planGroupList != null) ? m_planGroupList.size() : 0;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            int real_id = m_planGroupList.get(groupPosition).getReal_id();
            // Queries the database on each call rather than using m_planInfoList, so getChildView
            // checks the cached list size before indexing into it.
            return m_planDb.getFRPitem(real_id, m_nType).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return m_planGroupList.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            int real_id = m_planGroupList.get(groupPosition).getReal_id();
            // Assumes the plan's channel list is cached in m_planInfoList; a plan that is not in
            // the map gives a null list here.
            List<FavoriteRealPlay> favoriteRealPlays = m_planInfoList.get(real_id);
            LogUtil.i("jhk_20170221", "预案 的名称 = " + m_planGroupList.get(groupPosition).getReal_name());
            return favoriteRealPlays.get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are plain positions, although hasStableIds reports true.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {

            // Inflates a new view on every call and ignores convertView, so no state carries over
            // from a recycled row.
            View contentView = LayoutInflater.from(m_context).inflate(R.layout.layout_home_deviceslist_channels_cell, null);
            boolean devisSelected = false;
            String real_name = m_planGroupList.get(groupPosition).getReal_name();
            int real_id = m_planGroupList.get(groupPosition).getReal_id();
            if (m_planSelentList.contains(real_id)) {
                devisSelected = true;
            }
            ImageView iv = (ImageView) contentView.findViewById(R.id.home_devslist_channel_cell_img);
            iv.setImageResource(R.drawable.like);
            TextView tvChName = (TextView) contentView.findViewById(R.id.home_devslist_channel_cell_txtlabel);
            tvChName.setText(m_planGroupList.get(groupPosition).getReal_name());
            View btnMore = contentView.findViewById(R.id.home_devslist_channel_cell_select_img);
            // The tag holds the group position, while the listener itself carries real_id and name
            // for the toggle.
            btnMore.setTag(groupPosition);
            btnMore.setOnClickListener(new PlanOnGroupSelectClickListener(real_id, real_name));
            if (devisSelected) {
                ((ImageView) btnMore).setImageResource(R.drawable.home_channel_checked);
            } else {
                ((ImageView) btnMore).setImageResource(R.drawable.home_channel_unchecked);
            }
            return contentView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {

            // A new child view on each bind; if the lookups below fail, the row is returned with
            // its layout defaults.
            View contentView = LayoutInflater.from(m_context).inflate(R.layout.layout_home_favorite_real_child, null);

            int real_id = m_planGroupList.get(groupPosition).getReal_id();
            try {
                DeviceInfo deviceInfo = null;
                String path = "";
                // The size check guards against the database count from getChildrenCount being
                // larger than the cached list.
                if (m_planInfoList != null && m_planInfoList.containsKey(real_id)) {
                    if(m_planInfoList.get(real_id).size()>childPosition){
                        FavoriteRealPlay favoriteRealPlay = m_planInfoList.get(real_id).get(childPosition);
                        if (favoriteRealPlay != null) {
                            if (m_nType == 0) {
                                String uuid = favoriteRealPlay.getUuid();
                                deviceInfo = MagicBox.instance().getDeviceInfoFromUuid(uuid);
                            } else if (m_nType == 1) {
                                int djlsh = favoriteRealPlay.getDjlsh();
                                deviceInfo = MagicBox.instance().getDeviceInfo(djlsh + "");
                            }
                            // In device mode djLsh is converted with default 0; uuid mode keys the
                            // thumbnail by uuid.
                            if (deviceInfo != null && m_nType == 1) {
                                path = ThumbnailsManager.getThumbnailpath(SystemUtils.ConvertObjectToInt(deviceInfo.getDjLsh(), 0), favoriteRealPlay.getChannel());
                            } else if (deviceInfo != null && m_nType == 0) {
                                path = ThumbnailsManager.getThumbnailpath(deviceInfo.getUuid(), favoriteRealPlay.getChannel());
                            }
                            if (deviceInfo != null) {
                                LogUtil.i("jhk_20170117", "deviceInfo != null");
                                TextView deviceName = (TextView) contentView.findViewById(R.id.device_name);
                                TextView channelname = (TextView) contentView.findViewById(R.id.channle_num);
                                TextView winNum = (TextView) contentView.findViewById(R.id.the_win_num);
                                deviceName.setText(deviceInfo.getDevname());
                                channelname.setText(m_context.getString(R.string.home_chn) + ": " + favoriteRealPlay.getChannel());
                                // The window number is boxed and run through ConvertObjectToInt
                                // with default 0 before display.
                                winNum.setText(m_context.getString(R.string.home_the_win) + ": " + SystemUtils.ConvertObjectToInt(Integer.valueOf(favoriteRealPlay.getThe_num()), 0));

                                // path stays empty when no thumbnail key was built, and then no
                                // file is checked.
                                if (path != null && path.trim().length() > 0) {
                                    File mfile = new File(path);
                                    if (mfile.exists()) {
                                        Bitmap bmp = BitmapFactory.decodeFile(path);
                                        ImageView leftView = (ImageView) contentView.findViewById(R.id.home_fav_real_channel_cell_img);
                                        leftView.setImageBitmap(bmp);
                                    }
                                }

                            } else {
                                // 设备已不存在，从预案中删除该通道
                                if (m_nType == 0) {
                                    // The saved device no longer resolves, so its entries are
                                    // deleted from the plan table by uuid or by djlsh, depending
                                    // on the mode.
                                    m_planDb.deleteItem(favoriteRealPlay.getUuid(), m_nType);
                                } else if (m_nType == 1) {
                                    m_planDb.deleteItem(favoriteRealPlay.getDjlsh(), m_nType);
                                }
                                // Rereads the plan's channels from the database after the delete.
                                // The entry is put back into the map only if channels remain, so
                                // an emptied plan loses its map entry. Putting it back also moves
                                // it to the end of the LinkedHashMap's order.
                                List<FavoriteRealPlay> frPitem = m_planDb.getFRPitem(real_id, m_nType);
                                if (m_planInfoList.containsKey(real_id)) {
                                    m_planInfoList.remove(real_id);
                                    if (frPitem.size() > 0) {
                                        m_planInfoList.put(real_id, frPitem);
                                    }
                                }
                                LogUtil.i("jhk_20170221", "当前预案有通道被删除，现有 = " + frPitem.size());
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Any failure during binding is only printed, and the view is returned anyway so
                // the list can still draw.
                e.printStackTrace();
            }
            return contentView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        @Override
        public void notifyDataSetChanged()
        {
            // Only passes through to the base adapter, which tells the list to call the group and
            // child view methods again.
            super.notifyDataSetChanged();
        }
    }

    //通道收藏夹 组选择按钮单击监听器
    private class ChnFavoriteOnGroupSelectClickListener implements View.OnClickListener {
        int scj_id;
        String favorname = "";

        public ChnFavoriteOnGroupSelectClickListener(int _scj_id, String _favorname) {
            scj_id = _scj_id;
            favorname = _favorname;
        }

        /**
         * Toggles a whole folder: deselecting drops every channel key of that folder, selecting
         * adds the missing ones, so group and child marks stay consistent.
         */
        @Override
        public void onClick(View arg0) {
            if (m_chnFavoriteSelectChnFavorite != null) {//选中的收藏夹列表 不为空
                if (m_chnFavoriteSelectChnFavorite.contains(favorname)) {//判断 该收藏夹是否已经在列表中
                    // Channels are looked up by folder name in m_chnFavoriteChnInfoList; if that
                    // folder has no entry only the folder mark changes.
                    m_chnFavoriteSelectChnFavorite.remove(favorname);//移除该收藏夹
                    List<DevCart> devCarts = m_chnFavoriteChnInfoList.get(favorname);//获取该收藏夹下的通道列表
                    if (devCarts != null) {//列表不为空
                        for (int i = 0; i < devCarts.size(); i++) {
                            if (m_chnFavoriteSelectChn.containsKey(favorname + "_" + devCarts.get(i).getDeviceInfo().getDevname() + "_" + devCarts.get(i).getChannelNum())) {//判断 该收藏夹下的通道是否在已经选中的列表中
                                m_chnFavoriteSelectChn.remove(favorname + "_" + devCarts.get(i).getDeviceInfo().getDevname() + "_" + devCarts.get(i).getChannelNum());//移除该通道
                            }
                        }
                    }
                } else {//该收藏夹还未选中
                    m_chnFavoriteSelectChnFavorite.add(favorname);//将该选中的收藏夹放入列表
                    List<DevCart> devCarts = m_chnFavoriteChnInfoList.get(favorname);//获取该收藏夹下的通道列表
                    if (devCarts != null) {//通道列表不为空
                        for (int i = 0; i < devCarts.size(); i++) {
                            // The containsKey check keeps channels that were already picked one by
                            // one; put would only rewrite the same value anyway.
                            if (!m_chnFavoriteSelectChn.containsKey(favorname + "_" + devCarts.get(i).getDeviceInfo().getDevname() + "_" + devCarts.get(i).getChannelNum())) {//判断该通道不在 选中收藏夹下的通道列表中
                                m_chnFavoriteSelectChn.put(favorname + "_" + devCarts.get(i).getDeviceInfo().getDevname() + "_" + devCarts.get(i).getChannelNum(), favorname);//将该通道放入列表中
                            }
                        }
                    }
                }
            }
            LogUtil.i("jhk_20170221", "通道收藏夹 选中的收藏夹 个数 = " + m_chnFavoriteSelectChnFavorite.size());
            LogUtil.i("jhk_20170221", "通道收藏夹 选中的收藏夹下的通道 个数 = " + m_chnFavoriteSelectChn.size());
            // Redraws both group and child check marks from the updated collections.
            m_chnFavoriteListViewAdapter.notifyDataSetChanged();//刷新adapter
        }
    }

    /**
     * Groups come straight from m_chnFavorList; children come from channelinfoList, keyed by the
     * folder id turned into a string (id 7 gives key "7").
     */
    public class ChnFavoriteListViewAdapter extends BaseExpandableListAdapter {
        /**
         * Filled only by getChildrenCount and getGroupView, which reload the folder from the
         * database; getChild and getChildView only read it, so they see whatever the last reload
         * stored.
         */
        HashMap<String, List<FavorChaInfo>> channelinfoList = new HashMap<>();//每个收藏夹下的通道列表

        @Override
        public boolean hasStableIds() {
            return true;
        }

        /**
         * 获取指定组位置、指定子列表项处的子列表项数据
         */
        @Override
        public Object getChild(int groupPosition, int childPosition) {
            int nSCJID = m_chnFavorList.get(groupPosition).getId();
            List<FavorChaInfo> lst = channelinfoList.get("" + nSCJID);

            // Returns null when the folder has no cached list or the position is beyond it.
            if (lst != null && lst.size() > childPosition) {
                return lst.get(childPosition);
            } else {
                return null;
            }
        }

        /**
         * 获取子列表项ID
         */
        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Child and group ids are their positions, so they change when the lists are reloaded.
            return childPosition;
        }

        /**
         * 获取显示指定组位置、指定子列表项位置的视图
         */
        @Override
        public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View contentView;

            // Reuses a recycled row when given one; every field below is set again because it may
            // hold another channel's data.
            if (convertView == null) {
                contentView = LayoutInflater.from(m_context).inflate(R.layout.layout_home_favorchannellist_cell, null);
            } else {
                contentView = convertView;
            }

            int nSCJID = m_chnFavorList.get(groupPosition).getId();
            final String favorname = m_chnFavorList.get(groupPosition).getFavorname();
            List<FavorChaInfo> lst = channelinfoList.get("" + nSCJID);
            if(lst == null){
                lst = new ArrayList<FavorChaInfo>();
            }

            // When the position is out of range the row is returned without being filled.
            if (lst.size() > 0 && childPosition < lst.size()) {
                FavorChaInfo favorChaInfo = lst.get(childPosition);
                contentView.setTag(favorChaInfo);
                int devID = favorChaInfo.getDevID();
                int chnNum = favorChaInfo.getChnNum();
                int scjid = favorChaInfo.getScjid();
                String uuid = favorChaInfo.getUuid();

                DeviceInfo devInfo = null;
                // Channel favorites resolve the device by uuid, recording favorites by numeric
                // device id passed as a string.
                if (m_nType == 0) {
                    devInfo = MagicBox.instance().getDeviceInfoFromUuid(uuid);
                } else if (m_nType == 1) {
                    devInfo = MagicBox.instance().getDeviceInfo(devID+"");
                }
                // If no device matches, the row keeps its inflated or recycled content.
                if (devInfo != null) {
                    DevCart devCart = new DevCart();
                    devCart.setDeviceInfo(devInfo);
                    devCart.setChannelNum(chnNum);
                    devCart.setScj_id(scjid);
                    // Replaces the FavorChaInfo tag set just above, so the row's tag ends up as a
                    // DevCart carrying device, channel and folder id.
                    contentView.setTag(devCart);
                    boolean isSelected = false;

                    ImageView leftImgView = (ImageView) contentView.findViewById(R.id.home_favorlist_cell_img);
                    // The default picture is set first so a recycled row never keeps an earlier
                    // thumbnail when no file exists for this channel.
                    leftImgView.setImageResource(R.drawable.home_dev_pic);//默认图片
                    String path = null;
                    if (m_nType == 0) {
                        path = ThumbnailsManager.getThumbnailpath(devCart.getDeviceInfo()
                                .getUuid(), devCart.getChannelNum());
                    } else if (m_nType == 1) {
                        // For recording favorites the path is keyed by getDjLsh parsed as an int,
                        // falling back to 0 when it is not a number.
                        path = ThumbnailsManager.getThumbnailpath(SystemUtils.ConvertStringToInt(devCart.getDeviceInfo().getDjLsh(), 0), devCart.getChannelNum());
                    }
                    File mfile = new File(path);
                    if (mfile.exists()) {
                        Bitmap bmp = BitmapFactory.decodeFile(path);
                        leftImgView.setImageBitmap(bmp);
                    }
                    TextView devTextView = (TextView) contentView.findViewById(R.id.home_favorlist_cell_txtlabel);
                    TextView chnTextView = (TextView) contentView.findViewById(R.id.home_favorlist_cell_detaillabel);
                    devTextView.setText(devInfo.getDevname());
                    chnTextView.setText(m_context.getString(R.string.home_chn) + " " + chnNum);

                    ImageView selectImgView = (ImageView) contentView.findViewById(R.id.home_favorlist_cell_select_img);
                    if (m_isSingleChannel) {
                        selectImgView.setVisibility(View.INVISIBLE);
                    } else {
                        selectImgView.setVisibility(View.VISIBLE);
                        // A new listener per bind captures this row's folder name, device and
                        // channel, so a recycled view always toggles the channel it currently
                        // shows.
                        selectImgView.setOnClickListener(new ChnFavoriteOnChildSelectClickListener(favorname, devInfo, chnNum));
                    }

                    // The row is checked when its folder_device_channel key is present in the
                    // selection map.
                    if (m_chnFavoriteSelectChn.containsKey(favorname + "_" + devInfo.getDevname() + "_" + chnNum)) {
                        isSelected = true;
                    }
                    if (isSelected) {
                        selectImgView.setImageResource(R.drawable.check1_c);
                    } else {
                        selectImgView.setImageResource(R.drawable.check1);
                    }
                }
            }
            return contentView;
        }

        /**
         * 获取指定组位置处的子列表项个数
         */
        @Override
        public int getChildrenCount(int groupPosition) {
            //通道收藏夹
            int scj_id = m_chnFavorList.get(groupPosition).getId();
            // Rereads the folder's channels from the database on every call and replaces the
            // cached list, so the count and the child rows come from the same load.
            if (channelinfoList.containsKey("" + scj_id)) {
                channelinfoList.remove("" + scj_id);
            }
            List<FavorChaInfo> chafavinfolist = FavoriteChannelInfoDBManager.getFavoriteList(m_nType, scj_id);
            channelinfoList.put("" + scj_id, chafavinfolist);
            // ExpandableListView asks for this count before building child rows, which fills the
            // cache that getChild and getChildView read.
            return chafavinfolist.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return m_chnFavorList.get(groupPosition);
        }

        @Override
        public int getGroupCount() {
            return m_chnFavorList.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            View view;
            if (convertView == null) {
                view = LayoutInflater.from(m_context).inflate(R.layout.all_expand_list, null);
            } else {
                view = convertView;
            }

            Boolean isDevSelected = false;
            final ChaFavorNameInfo chaFavorNameInfo = m_chnFavorList.get(groupPosition);
                int scj_id = chaFavorNameInfo.getId();
                // Also reloads the folder's cache, so a group header draw refreshes its children's
                // data too.
                if (channelinfoList.containsKey("" + scj_id)) {
                    channelinfoList.remove("" + scj_id);
                }
                List<FavorChaInfo> chafavinfolist = FavoriteChannelInfoDBManager.getFavoriteList(m_nType, scj_id);
                channelinfoList.put("" + scj_id, chafavinfolist);
            TextView textView = (TextView) view.findViewById(R.id.all_list_text_id);
            final ImageView imageView = (ImageView) view.findViewById(R.id.home_devslist_select);
            textView.setText(m_chnFavorList.get(groupPosition).getFavorname());
            // Launched from BackPlayerActivity the folder select button is hidden, though its
            // click listener is still attached below.
            if(m_isFromActivity.equals("BackPlayerActivity")){
                imageView.setVisibility(View.INVISIBLE);
            } else {
                imageView.setVisibility(View.VISIBLE);
            }
            //通道收藏夹 imageview的点击事件
                imageView.setOnClickListener(new ChnFavoriteOnGroupSelectClickListener(m_chnFavorList.get(groupPosition).getId(),m_chnFavorList.get(groupPosition).getFavorname()));
                // The folder shows checked only when its name is in the selected-folder list,
                // independent of how many of its channels are picked.
                if (m_chnFavoriteSelectChnFavorite.contains(m_chnFavorList.get(groupPosition).getFavorname())) {
                    isDevSelected = true;
                }
                if (isDevSelected) {
                    imageView.setImageResource(R.drawable.check1_c);
                } else {
                    imageView.setImageResource(R.drawable.check1);
                }

            return view;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children must be selectable for the child click listener below to receive taps.
            return true;
        }
    }

    //通道收藏夹 展开列表 子项选择按钮单击监听器
    private class ChnFavoriteOnChildSelectClickListener implements View.OnClickListener {
        int chnNum;
        DeviceInfo deviceInfo;
        String favorname;

        public ChnFavoriteOnChildSelectClickListener(String _favorname, DeviceInfo _deviceInfo, int _chnNum) {
            deviceInfo = _deviceInfo;
            favorname = _favorname;
            chnNum = _chnNum;
        }

        @Override
        public void onClick(View arg0) {
            if (m_chnFavoriteSelectChn != null) {
                if (m_chnFavoriteSelectChn.containsKey(favorname + "_" + deviceInfo.getDevname() + "_" + chnNum)) {
                    m_chnFavoriteSelectChn.remove(favorname + "_" + deviceInfo.getDevname() + "_" + chnNum);
                } else {
                    m_chnFavoriteSelectChn.put(favorname + "_" + deviceInfo.getDevname() + "_" + chnNum, favorname);
                }
                boolean isSelect = true;
                // Looked up by folder name; the loop below needs an entry for this folder.
                List<DevCart> deviceInfos = m_chnFavoriteChnInfoList.get(favorname);
                for (int i = 0; i < deviceInfos.size(); i++) {
                    if (!m_chnFavoriteSelectChn.containsKey(favorname + "_" + deviceInfos.get(i).getDeviceInfo().getDevname() + "_" + deviceInfos.get(i).getChannelNum())) {
                        isSelect = false;
                        break;
                    }
                }
                if ((!isSelect)) {//其中有一个未选中，将该收藏夹，从已经选中的列表中移除
                    if (m_chnFavoriteSelectChnFavorite.contains(favorname)) {
                        m_chnFavoriteSelectChnFavorite.remove(favorname);
                    }
                }
                LogUtil.i("jhk_20170221", "通道收藏夹 选中的收藏夹 个数 = " + m_chnFavoriteSelectChnFavorite.size());
                LogUtil.i("jhk_20170221", "通道收藏夹 选中的收藏夹下的通道 个数 = " + m_chnFavoriteSelectChn.size());
            }
            m_chnFavoriteListViewAdapter.notifyDataSetChanged();
        }
    }



    /**
     * Handles a tap on a child row, branching on where this screen was opened from; only a device
     * whose getOnline value is "1" is passed on.
     */
    private class OnDevFavDeviceClickListener implements ExpandableListView.OnChildClickListener {//收藏夹界面内的监听
        @Override
        public boolean onChildClick(ExpandableListView expandableListView, View view, int i, int i1, long l) {
            List<DevCart> devCartsList = new ArrayList<>();
                // Remote control case: sends back a single DevCart with no channel number, but
                // only if the device state reports multiPreview.
                if (m_isFromActivity.equals("RemotePlayerActivity")) {//判断从远程预览中来的
                    DevCart devCart = new DevCart();
                    DeviceInfo deviceInfo = (DeviceInfo) view.getTag();
                    if (deviceInfo != null && deviceInfo.getOnline().equals("1")) {
                        devCart.setDeviceInfo(deviceInfo);
                        devCartsList.add(devCart);
                        if (devCartsList != null && devCartsList.size() > 0) {
                            Intent intent = new Intent();
                            intent.putExtra("RemotePlayerActivity", (Serializable) devCartsList);
                            int did = devCart.getDeviceInfo().getDid();
                            LOGIC_DEVICE_STATE logic_device_state = new LOGIC_DEVICE_STATE();
                            logic_device_state = m_logic.getDeviceState(did);
                            // A device without multiPreview gets a toast and the screen stays
                            // open.
                            if (!logic_device_state.multiPreview) {
                                Toast.makeText(DeviceManageActivityTwo.this, R.string.playerview_detailtext_devNoRemote, Toast.LENGTH_SHORT).show();
                            } else {
                                // Result code 5 tells the caller the list is under the
                                // RemotePlayerActivity extra.
                                setResult(5, intent);
                                LogUtil.i("jhk_20170221", "通道选择 跳转到 遥控器  finish  5");
                                finish();
                            }
                        } else {
                            LogUtil.i("jhk_20170105", "没有选择遥控器");
                        }
                    }
                } else if (m_isFromActivity.equals("MainActivity")) {//从home收藏夹跳转到预览界面的
                    DeviceInfo deviceInfo = (DeviceInfo) view.getTag();
                    if (deviceInfo != null && deviceInfo.getOnline().equals("1")) {
                        // Channels run from 1 to getnChnNum; a value of "4" gives channels 1 to 4,
                        // while a non-numeric value gives 0 iterations and nothing is opened.
                        for (int j = 1; j <= SystemUtils.ConvertStringToInt(deviceInfo.getnChnNum(), 0); j++) {
                            DevCart devCart = new DevCart();
                            devCart.setDeviceInfo(deviceInfo);
                            devCart.setChannelNum(j);
                            devCartsList.add(devCart);
                        }
                    }
                    if (devCartsList != null && devCartsList.size() > 0) {
                        Intent intent = new Intent();
                        intent.putExtra("RealPlayer_devices", (Serializable) devCartsList);
                        intent.setClass(m_context, RealPlayerActivity.class);
                        // The background thread gets its own copy of the list, so saving the
                        // favorite preview history works on a list no other code touches.
                        final List<DevCart> devCartsListTemp = new ArrayList<>();
                        devCartsListTemp.addAll(devCartsList);
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                saveHistory(devCartsListTemp);//保存收藏夹预览记录
                            }
                        }.start();

                        // The player starts right away without waiting for the history thread to
                        // finish.
                        startActivity(intent);
                    }
                } else {
                    // From the real-time player: builds the same per-channel list but returns it
                    // with result code 3 and closes, instead of starting a new player.
                    if (m_isFromActivity.equals("RealPlayerActivity")) {//从实时预览转到此界面的，选中后返回实时预览
                        DeviceInfo deviceInfo = (DeviceInfo) view.getTag();
                        if (deviceInfo != null && deviceInfo.getOnline().equals("1")) {
                            for (int j = 1; j <= SystemUtils.ConvertStringToInt(deviceInfo.getnChnNum(), 0); j++) {
                                DevCart devCart = new DevCart();
                                devCart.setDeviceInfo(deviceInfo);
                                devCart.setChannelNum(j);
                                devCartsList.add(devCart);
                            }
                        }
                        if (devCartsList != null && devCartsList.size() > 0) {
                            Intent intent = new Intent();
                            intent.putExtra("RealPlayer_devices", (Serializable) devCartsList);
                            intent.setClass(m_context, RealPlayerActivity.class);
                            final List<DevCart> devCartsListTemp = new ArrayList<>();
                            devCartsListTemp.addAll(devCartsList);
                            new Thread() {
                                @Override
                                public void run() {
                                    super.run();
                                    saveHistory(devCartsListTemp);//保存收藏夹预览记录
                                }
                            }.start();
                            setResult(3, intent);
                            finish();
                        }
                    }
                }
            // Returning false reports the tap as not handled by this listener.
            return false;
        }
    }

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

			// Looks the list up by the group's folder name, the same key the other methods use.
			List<DeviceInfo> lst = m_DevFavoriteDevInfoList.get(m_devFavorlist.get(groupPosition).getFavorname());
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

			if (devCart != null && devCart.getDeviceInfo() != null && devCart.getDeviceInfo().getOnline().equals("1")) {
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
					boolean allChannelsSelected = true;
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
								allChannelsSelected = false;
							}
						}
						if (allChannelsSelected) {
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
					boolean allChannelsSelected = true;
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
								allChannelsSelected = false;
							}
						}
						if (allChannelsSelected) {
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
     * Adapter that reads the activity's lists directly instead of keeping its own copy, so changes
     * to m_devicesList or the selection stores show up on the next redraw.
     */
    private class DevivesListRefreshListViewAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return m_devicesList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Starts at "0" so that every failure path and every hidden case yields no children.
            String channelNum = "0";
            try {
                channelNum = m_devicesList.get(groupPosition).getnChnNum();
                // Remote playback shows devices only, so no device expands into channels.
                if (m_isFromActivity.equals("RemotePlayerActivity")) {
                    channelNum = "0";
                }
                // Offline devices (online flag "0") keep their channels except on the real-time
                // and playback screens; e.g. an offline 4-channel device shows 4 children from
                // MainActivity but 0 from RealPlayerActivity.
                if (m_devicesList.get(groupPosition).getOnline().equals("0")) {
                    //回放页面不显示不在线设备的通道
                    if (m_isFromActivity.equals("RealPlayerActivity") || m_isFromActivity.equals("BackPlayerActivity")) {
                        channelNum = "0";
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                channelNum = "0";
            }
            return SystemUtils.ConvertStringToInt(channelNum, 0);
        }

        @Override
        public Object getGroup(int groupPosition) {
            return m_devicesList.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Children carry no object of their own; the position is enough because getChildView
            // rebuilds the channel data from the group.
            return childPosition;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            // Ids are plain positions, so they stay valid only while m_devicesList keeps its
            // order.
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // A new view is inflated on every call and convertView is ignored, so each row is
            // built fresh from the current state.
            View contentView = LayoutInflater.from(m_context).inflate(
                    R.layout.activity_device_manage_deviselist_group_item, null);
            DeviceInfo deviceInfo = m_devicesList.get(groupPosition);
            if (deviceInfo != null) {
                contentView.setTag(deviceInfo);

                boolean isSelected = false;
                // This flag only picks the highlighted "_p" icon; it is true when any selected
                // channel belongs to this device, with the device matched by UUID or DjLsh
                // according to m_nType.
                if (m_nType == 0 && null != m_devicesListSelectDevAndChannelsList) {
                    String devUuid = deviceInfo.getUuid();
                    if (m_devicesListSelectDevAndChannelsList.containsValue(devUuid)) {
                        isSelected = true;
                    }
                } else if (m_nType == 1 && null != m_devicesListSelectDevAndChannelsList) {
                    String devId = deviceInfo.getDjLsh();
                    if (m_devicesListSelectDevAndChannelsList.containsValue(devId)) {
                        isSelected = true;
                    }
                }
                //设备图标
                ImageView imgDevImage = (ImageView) contentView.findViewById(R.id.device_manage_devslist_cell_img);
                // Online devices get a single-channel or multi-channel icon, e.g. 1 channel gives
                // equipment1 and 8 gives equipment2. With 0 channels, or an unreadable count, no
                // image is set and the layout's image stays. Offline devices get the "unline"
                // icons and never the highlight.
                if (deviceInfo.getOnline().equals("1")) {
                    if (SystemUtils.ConvertObjectToInt(deviceInfo.getnChnNum(), 0) == 1) {
                        if (isSelected) {
                            imgDevImage
                                    .setImageResource(R.drawable.equipment1_p);
                        } else {
                            imgDevImage
                                    .setImageResource(R.drawable.equipment1);
                        }
                    } else if (SystemUtils.ConvertObjectToInt(deviceInfo.getnChnNum(), 0) > 1) {
                        if (isSelected) {
                            imgDevImage
                                    .setImageResource(R.drawable.equipment2_p);
                        } else {
                            imgDevImage
                                    .setImageResource(R.drawable.equipment2);
                        }
                    }
                } else {
                    if (SystemUtils.ConvertObjectToInt(deviceInfo.getnChnNum(), 0) > 1) {
                        imgDevImage
                                .setImageResource(R.drawable.equipment2_unline);
                    } else {
                        imgDevImage
                                .setImageResource(R.drawable.equipment1_unline);
                    }
                }
                //设备名称
                TextView tvDevName = (TextView) contentView
                        .findViewById(R.id.device_manage_devslist_cell_txtlabel);
                TextView tvDetailName = (TextView) contentView
                        .findViewById(R.id.device_manage_devslist_cell_detaillabel);
                tvDevName.setText(deviceInfo.getDevname());
                // The second line shows how the device is reached: its IP for type 0, its UUID for
                // type 1, its domain for type 2; other types keep the layout's text.
                if (deviceInfo.getDeviceType() == 0) {
                    tvDetailName.setText(deviceInfo.getIpaddr());
                } else if (deviceInfo.getDeviceType() == 1) {
                    tvDetailName.setText(deviceInfo.getUuid());
                } else if (deviceInfo.getDeviceType() == 2) {
                    tvDetailName.setText(deviceInfo.getDomain());
                }

                ImageView selectImg = (ImageView) contentView.findViewById(R.id.device_manage_devslist_item_select);
                if (m_isSingleChannel == false) {
                    selectImg.setTag(groupPosition);
                    // The listener gets both keys and the channel count, so it can act on every
                    // channel of the device; the tag holds the group position.
                    selectImg.setOnClickListener(new OnGroupSelectClickListener(deviceInfo.getUuid(), deviceInfo.getDjLsh(),
                            SystemUtils.ConvertStringToInt(deviceInfo.getnChnNum(), 0)));
                } else {
                    selectImg.setVisibility(View.GONE);
                }
                //远程回放界面的设备 选择按钮不显示
                if (m_isFromActivity.equals("RemotePlayerActivity")) {
                    selectImg.setVisibility(View.GONE);
                } else {
                    //设备是否被选中
                    Boolean isDevSelected = false;
                    if (m_nType == 0 && m_devicesListSelectDevicesIDList != null) {
                        if (m_devicesListSelectDevicesIDList.contains(deviceInfo.getUuid())) {
                            isDevSelected = true;
                        }
                    } else {
                        if (m_devicesListSelectDevicesIDList.contains(deviceInfo.getDjLsh())) {
                            isDevSelected = true;
                        }
                    }
                    if (isDevSelected) {
                        selectImg.setImageResource(R.drawable.check1_c);
                    } else {
                        selectImg.setImageResource(R.drawable.check1);
                    }
                }
                //设置按钮，仅在主页面启动时可见
                View btnSetting = contentView.findViewById(R.id.device_manage_devslist_item_setting);
                // Made INVISIBLE instead of GONE, so the row layout keeps the same spacing on
                // every screen.
                if (!m_isFromActivity.equals("MainActivity")) {
                    btnSetting.setVisibility(View.INVISIBLE);
                }
                // SettingClickListener reads this tag back as the device id.
                btnSetting.setTag(deviceInfo.getDid());
                btnSetting.setOnClickListener(new SettingClickListener());
            }
            return contentView;
        }

        @Override
        public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup parent) {
            String uuid = null;
            String djLsh = null;
            DevCart devCart = new DevCart();
            // Channels are 1-based: child position 0 is channel 1.
            int channelNum = childPosition + 1;//通道号
            final int chnSum = SystemUtils.ConvertObjectToInt(m_devicesList.get(groupPosition).getnChnNum(), 0); //设备的通道总数

            // Only the key that matches m_nType is filled and the other stays null, so the
            // thumbnail lookup, the selection key and the click listener all use the same key.
            if (m_nType == 0) {
                uuid = m_devicesList.get(groupPosition).getUuid();
            } else {
                djLsh = m_devicesList.get(groupPosition).getDjLsh();
            }

            View contentView = LayoutInflater.from(m_context).inflate(R.layout.layout_home_deviceslist_channels_cell,
                    null);
            TextView tvChName = (TextView) contentView.findViewById(R.id.home_devslist_channel_cell_txtlabel);
            tvChName.setText(m_context.getString(R.string.home_chn) + " " + (childPosition + 1));

            devCart.setChannelNum(childPosition + 1); // 通道号从1开始
            devCart.setDeviceInfo(m_devicesList.get(groupPosition)); // 设备信息
            // The tag lets a click on the child row find the device and its channel number.
            contentView.setTag(devCart);

            String path = "";
            if (m_nType == 0 && uuid != null) {
                path = ThumbnailsManager.getThumbnailpath(uuid, channelNum);
            } else if (m_nType == 1 && djLsh != null) {
                // For pushed devices the DjLsh string is converted to an int for the thumbnail
                // lookup, with 0 as the fallback.
                path = ThumbnailsManager.getThumbnailpath(SystemUtils.ConvertStringToInt(djLsh, 0), channelNum);
            }
            ImageView leftView = (ImageView) contentView.findViewById(R.id.home_devslist_channel_cell_img);
            if (null != path) {
                File mfile = new File(path);
                // The thumbnail is decoded only if the file exists; otherwise the layout's default
                // image stays.
                if (mfile.exists()) {
                    Bitmap bmp = BitmapFactory.decodeFile(path);
                    leftView.setImageBitmap(bmp);
                }
            }
            //通道选择按钮 
            final ImageView selectImgView = (ImageView) contentView.findViewById(R.id.home_devslist_channel_cell_select_img);

            if (m_isSingleChannel) {
                selectImgView.setVisibility(View.INVISIBLE);
            } else {
                selectImgView.setVisibility(View.VISIBLE);
                selectImgView
                        .setOnClickListener(new OnChildSelectClickListener(uuid, djLsh, channelNum, chnSum));
            }
            // 通道是否被选中
            boolean isSelected = false;
            if (m_nType == 0 && m_devicesListSelectDevAndChannelsList != null) {
                // Builds the same key format as the channel selection map, e.g. UUID "ABC" and
                // child position 2 give "ABC_3".
                String devAndChn = uuid + "_" + channelNum;
                if (m_devicesListSelectDevAndChannelsList.containsKey(devAndChn)) {
                    isSelected = true;
                }
            } else if (m_nType == 1 && m_devicesListSelectDevAndChannelsList != null) {

                String devAndChn = djLsh + "_" + channelNum;
                if (m_devicesListSelectDevAndChannelsList.containsKey(devAndChn)) {
                    isSelected = true;
                }
            }

            // 显示是否选中图标
            if (isSelected) {
                selectImgView.setImageResource(R.drawable.check1_c);
            } else {
                selectImgView.setImageResource(R.drawable.check1);
            }

            return contentView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

    }

    // 通道、设备收藏，播放，历史，预案，添加设备按钮监听
    private class FloatingMenuOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            // Every play button passes its own id, so ShowRealPlayView can tell which source to
            // play: channel favourites, device favourites, history, plan or the list itself.
            switch (v.getId()) {
                // 通道收藏 播放
                case R.id.device_manage_chnfavorites_paly:
                    LogUtil.i("jhk_20170221", "通道收藏夹 播放按钮");
                    ShowRealPlayView(R.id.device_manage_chnfavorites_paly);
                    break;
                // 设备收藏 播放
                case R.id.device_manage_devfavorites_paly:
                    LogUtil.i("jhk_20170221", "设备收藏夹 播放按钮");
                    ShowRealPlayView(R.id.device_manage_devfavorites_paly);
                    break;
                // 历史记录 播放
                case R.id.device_manage_history_play:
                    LogUtil.i("jhk_20170221", "历史记录 播放按钮");
                    ShowRealPlayView(R.id.device_manage_history_play);
                    break;
                // 预案
                case R.id.device_manage_plan_paly:
                    LogUtil.i("jhk_20170221", "预案 播放按钮");
                    ShowRealPlayView(R.id.device_manage_plan_paly);
                    break;
                // 设备列表 播放
                case R.id.home_devslist_play_01:
                    ShowRealPlayView(R.id.home_devslist_play_01);
                    break;
                case R.id.home_devslist_play:
                    ShowRealPlayView(R.id.home_devslist_play);
                    break;
                // 添加设备
                case R.id.home_devslist_adddev:
                    LogUtil.i("jhk_20170221", "设备列表页面 添加设备按钮");
                    Intent intent = new Intent();

                    // The type of add screen follows m_nType: the P2P add screen for the user's
                    // own devices, the other add screen for pushed devices.
                    if (m_nType == 0) {
                        intent.setClass(DeviceManageActivityTwo.this, AddP2PDeviceActivity.class);
                    } else {
                        intent.setClass(DeviceManageActivityTwo.this, AddDevicesActivityNew.class);
                    }
                    // Started for a result with request code 2.
                    startActivityForResult(intent, 2);
                    break;
                // 添加通道到收藏
                case R.id.home_devslist_addchanfavorite:
                    LogUtil.i("jhk_20170221", "设备列表页面。通道收藏夹按钮");
                    // At least one channel must be selected before the channel favourites dialog
                    // opens; otherwise a toast asks the user to pick one.
                    if (m_devicesListSelectDevAndChannelsList != null && m_devicesListSelectDevAndChannelsList.size() > 0) {
                        BaiduLocationAndFunctionCount.updataFunctionCount(EnumFuctionID.DEVICE_FAV_CHN);
                        showAddChannelToFavDialog();
                    } else {
                        Toast.makeText(m_context, R.string.home_select_chn, Toast.LENGTH_SHORT).show();
                    }
                    LogUtil.i("jhk_20170221", "设备列表页面 通道收藏夹按钮");
                    break;
                // 添加设备到收藏
                case R.id.home_devslist_adddevfavorite:
                    LogUtil.i("jhk_20170221", "设备列表页面 设备收藏夹按钮");
                    if (m_devicesListSelectDevicesIDList == null || m_devicesListSelectDevicesIDList.size() == 0) {
                        Toast.makeText(m_context, R.string.alertMsg60, Toast.LENGTH_SHORT).show();
                    } else {
                        BaiduLocationAndFunctionCount.updataFunctionCount(EnumFuctionID.DEVICE_FAV_DEV);
                        // Rebuilt from the selected ID list just before the dialog opens, so the
                        // dialog sees the current selection.
                        m_devicesListSelectDevices = getDevicesListSelectDevices();
                        showAddDevToFavDialog();
                    }
                    break;
                default:
                    break;
            }

        }

    }


	/**
	 * 设备管理界面，导航条点击事件
	 */
	private class DeviceUINavigationBarClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// A missing or non-numeric tag becomes 0 and falls to the default case, so the click
			// does nothing. Tag 1 is back and tag 2 is delete.
			int nCheckID = SystemUtils.ConvertObjectToInt(v.getTag(), 0);
			switch (nCheckID) {
				case 1:// 返回按钮
					if (m_isFromActivity.equals("RealPlayerActivity")) {
						// 预览界面
						Intent intent = new Intent();
						intent.setClass(DeviceManageActivityTwo.this, RealPlayerActivity.class);
						intent.putExtra("fromMainActivity", m_isFromMainActivity);// 是否从主界面过来
						// When no channel is selected the extra is left out, not sent as an empty
						// list.
						if (m_devicesListSelectChannels != null && m_devicesListSelectChannels.size() > 0) {
							intent.putExtra("RealPlayer_devices", (Serializable) (m_devicesListSelectChannels));
						}
						// Result codes differ by source: 3 for live preview, 0 for playback and 5
						// for remote playback. Returning to the main screen sets no result.
						setResult(3, intent);
						LogUtil.i("jhk_20170221", "通道选择返回实时预览");
					} else if (m_isFromActivity.equals("BackPlayerActivity")) {
						//回放界面
						List<DevCart> lstDevices = (List<DevCart>) getIntent().getSerializableExtra("AddChannelActivity");
						Intent intent = new Intent();
						intent.putExtra("AddChannelList", (Serializable) (lstDevices));
						setResult(0, intent);
					} else if (m_isFromActivity.equals("MainActivity")) {
						// 主界面
						LogUtil.i("jhk_20170221", " 设备管理 返回 到主页");
					} else if (m_isFromActivity.equals("RemotePlayerActivity")) {
						//远程回放
						setResult(5);
					}
					// Reached for every source name, so back always closes this screen.
					finish();

					break;
				case 2:// 删除按钮
					// -1 means the page is unknown. It stays -1 if the pager is null or
					// getCurrentItem throws, and that case only logs.
					int currentItem = -1;
					if (m_deviceManageViewPager != null) {
						try {
							currentItem = m_deviceManageViewPager.getCurrentItem();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
					LogUtil.i("jhk_20170221", "删除按钮 currentItem =" + currentItem);
					switch (currentItem) {
						case -1:
							LogUtil.i("jhk_20170221 ", "获取页面id失败");
							break;
						case 0:
							// 设备列表
							LogUtil.i("jhk_20170221 ", "删除设备列表中的设备");
							// Reads the current selection again just before deciding whether
							// anything can be deleted.
							m_devicesListSelectDevices = getDevicesListSelectDevices();
							LogUtil.i("jhk_20161208", "选中的设备数量=" + m_devicesListSelectDevices.size());
							if (m_devicesListSelectDevices == null || m_devicesListSelectDevices.size() <= 0) {
								Toast.makeText(m_context, getResources().getString(R.string.alertMsg60), Toast.LENGTH_SHORT).show();
							} else {
								if (m_nType == 0) {
									// 云台设备
									ShowDeleteCloudDeviceInfoDialog();
								} else {
									// 本地设备
									ShowDeleteLocalDeviceInfoDialog();
								}
							}
							break;
						case 1:
							// 设备收藏夹
							if (m_devFavoriteSelectDev.size() < 1 && m_devFavoriteSelectDevFavorite.size() < 1) {
								Toast.makeText(m_context, R.string.alertMsg71, Toast.LENGTH_SHORT).show();
							} else {
								showDelFavDialog();
								LogUtil.i("jhk_20170221 ", "删除设备收藏夹中的设备");
							}
							break;
						case 2:
							// 通道收藏夹
							if (m_chnFavoriteSelectChn.size() < 1 && m_chnFavoriteSelectChnFavorite.size() < 1) {
								Toast.makeText(m_context, R.string.home_select_chn, Toast.LENGTH_SHORT).show();
							} else {
								showChnFavDialog();
								LogUtil.i("jhk_20170221 ", "删除通道收藏夹中的设备");
							}
							break;
						case 3:
							// 预案
							if (m_planSelentList.size() < 1) {
								Toast.makeText(m_context, R.string.alertMsg61, Toast.LENGTH_SHORT).show();
							} else {
								showPlanDialog();
								LogUtil.i("jhk_20170221 ", "删除预案中的设备");
							}
							break;
						default:
							break;
					}
					break;
				default:
					break;
			}
		}
	}

	/**
	 * 导航条监听器
	 */
	public class DevManageTabOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// A second click on the active tab returns early, so its data is not reloaded.
			if (m_currTitle == v.getId()) {
				LogUtil.i("jhk_20170221 ", "重复点击 不执行");
				return;
			} else {
				m_currTitle = v.getId();
				if (m_deviceManageViewPagerList != null && m_deviceManageViewPagerList.size() > 0) {
					// Compares view ids, not positions. For example, clicking the tab stored at
					// index 2 shows page 2.
					for (int i = 0; i < m_deviceManageButtonTabList.size(); i++) {
						if (m_currTitle == m_deviceManageButtonTabList.get(i).getId()) {
							m_deviceManageViewPager.setCurrentItem(i);
							LogUtil.i("jhk_20170221", "当前设置的viewPage游标位置 = " + i);
						}
					}
				}
				// The favourites, plan and history tabs reload their data before notifying their
				// adapter. The device list tab only updates the tab colours.
				switch (v.getId()) {
					case R.id.home_device_manage_layout01: // 设备列表
						resetTabBackgroundColour(findViewById(R.id.home_device_manage_layout01));
						LogUtil.i("jhk_20170221 ", "设备列表" + m_deviceManageViewPager.getCurrentItem() + "页卡游标");

						break;
					case R.id.home_device_manage_layout02: // 设备收藏夹
						resetTabBackgroundColour(findViewById(R.id.home_device_manage_layout02));
						getDevFavoriteData();
						m_devFavoriteListViewAdapter.notifyDataSetChanged();
						LogUtil.i("jhk_20170221 ", "设备收藏夹" + m_deviceManageViewPager.getCurrentItem() + "页卡游标");
						break;
					case R.id.home_device_manage_layout03: // 通道收藏夹
						resetTabBackgroundColour(findViewById(R.id.home_device_manage_layout03));
						getChnFavoriteData();
						m_chnFavoriteListViewAdapter.notifyDataSetChanged();
						LogUtil.i("jhk_20170221 ", "通道收藏夹" + m_deviceManageViewPager.getCurrentItem() + "页卡游标");
						break;
					case R.id.home_device_manage_layout04: // 预案
						resetTabBackgroundColour(findViewById(R.id.home_device_manage_layout04));
						getPlanData();
						m_planAdapter.notifyDataSetChanged();
						LogUtil.i("jhk_20170221 ", "喜爱组" + m_deviceManageViewPager.getCurrentItem() + "页卡游标");
						break;
					case R.id.home_device_manage_layout05: // 历史记录
						resetTabBackgroundColour(findViewById(R.id.home_device_manage_layout05));
						getHistoryData();
						m_histryListViewAdapter.notifyDataSetChanged();
						LogUtil.i("jhk_20170221", "历史纪录" + m_deviceManageViewPager.getCurrentItem() + "页卡游标");
						break;
					default:
						break;
				}
			}
		}
	}
}

/*
 * Builds the device-management screen: a pager whose pages match a row of footer tabs for the
 * device list, device favourites, channel favourites, playback plan and history. The initDate,
 * showView and initAdapter methods must run in that order. initDate empties the shared lists,
 * showView fills the tab and page lists in step according to the calling screen, and initAdapter
 * hands the page list to the pager and wires up each list's adapter and click listener. Pulling
 * down on the device list refreshes devices and downloads favourites and history on a worker
 * thread. Selected devices and channels are rebuilt from the selection IDs and keys against the
 * current device list.
 */
package com.valbevan.vssmobile.home.devices;
import android.graphics.Color;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.valbevan.hifocusrapid.R;
import com.valbevan.vssmobile.common.Common;
import com.valbevan.vssmobile.common.PullToRefreshExpandableListView;
import com.valbevan.vssmobile.core.MagicBox;
import com.valbevan.vssmobile.entity.DevCart;
import com.valbevan.vssmobile.entity.DevFavorNameInfo;
import com.valbevan.vssmobile.entity.DeviceInfo;
import com.valbevan.vssmobile.entity.HistoryInfo;
import com.valbevan.vssmobile.utils.DataCenter;
import com.valbevan.vssmobile.utils.LogUtil;
import com.valbevan.vssmobile.utils.SystemUtils;
import com.valbevan.vssmobile.view.DeviceUINavigationBar;
import com.valbevan.vssmobile.view.NoScrollViewPager;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 设备管理
 */
public class DeviceManageActivityTwo extends FragmentActivity {
	/**
	 * 获取参数： "MainActivity" = 主页面跳转过来
	 * 			"RealPlayerActivity" = 实时预览界面跳转过来
	 * 			"BackPlayerActivity" = 回放界面跳转过来
     *           RemotePlayerActivity =远程回放界面跳转过来
	 */
	private String m_isFromActivity = "MainActivity";
	/**
	 * 设备管理顶部导航栏
	 */
	private DeviceUINavigationBar m_navigationBar;
	/**
	 * 装载内容VIewPager
	 */
	private NoScrollViewPager m_deviceManageViewPager;
	/**
	 * 装载内容Adapter
	 */
	private DeviceManageViewPagerAdapter m_adapter;
	/**
	 * footer
	 */
	private LinearLayout m_footer;
	/**
	 * 设备列表tab按钮
	 */
	private LinearLayout m_deviceListTab;
	/**
	 * 设备收藏夹tab按钮
	 */
	private LinearLayout m_devicefavoriteTab;
	/**
	 * 通道收藏夹tab按钮
	 */
	private LinearLayout m_channelFavoriteTab;
	/**
	 * 历史记录 tab按钮
	 */
	private LinearLayout m_historyTab;
	/**
	 * 回放 tab按钮
	 */
	private LinearLayout m_planTab;
	/**
	 * 每条Item
	 */
	private LinearLayout m_itemView;
	/**
	 * 设备列表管理布局
	 */
	private LinearLayout m_devslistManage;
	/**
	 * 设备列表frameLayout
	 * 下拉刷新的列表page
	 */
	private FrameLayout m_deviseListFrameLayout;
	/**
	 * 设备收藏夹 frameLayout
	 */
	private FrameLayout m_devFavoritesFrameLayout;
	/**
	 * 通道收藏夹 frameLayout
	 */
	private FrameLayout m_chnFavoritesFrameLayout;
	/**
	 * 历史记录frameLayout
	 */
	private FrameLayout m_historyFrameLayout;
	/**
	 * 回放frameLayout
	 */
	private FrameLayout m_planFrameLayout;
	/**
	 * 下一步 按钮
	 */
	private FloatingActionButton m_addplayButton_01;
	/**
	 * 设备管理菜单
	 */
	private FloatingActionsMenu m_deviseListFloatingMenu;
	/**
	 * 设备收藏夹 播放 按钮
	 */
	private FloatingActionButton m_devFavoritesPlay;
	/**
	 * 通道收藏夹 播放 按钮
	 */
	private FloatingActionButton m_chnFavoritesPlay;
	/**
	 * 历史记录 播放 按钮
	 */
	private FloatingActionButton m_historyPlay;
	/**
	 * 设备的下拉刷新列表
	 */
	private PullToRefreshExpandableListView m_deviseListRefreshListView;
	/**
	 * 设备收藏夹列表
	 */
	private ExpandableListView m_devFavoritesListView;
	/**
	 * 通道收藏夹列表
	 */
	private ExpandableListView m_chnFavoritesListView;
	/**
	 * 历史记录列表
	 */
	private ListView m_historyListView;
	/**
	 * 回放列表
	 */
	private ExpandableListView m_planListView;
	/**
	 * 设备列表适配器
	 */
	private DevivesListRefreshListViewAdapter m_devsListRefreshListViewAdapter;
	/**
	 * 设备收藏夹适配器
	 */
	private DevFavoriteListViewAdapter m_devFavoriteListViewAdapter;
	/**
	 * 通道收藏夹适配器
	 */
	private ChnFavoriteListViewAdapter m_chnFavoriteListViewAdapter;
	/**
	 * 历史记录适配器
	 */
	private HistryListViewAdapter m_histryListViewAdapter;
	/**
	 * 回放适配器
	 */
	private PlanListViewAdapter m_planAdapter;
	/**
	 * 界面类型
	 */
	private int m_nType = 0;
	/**
	 * 设备列表是否显示
	 */
	private boolean m_devicesListIsShow = true;
	/**
	 * 设备收藏夹列表是否显示
	 */
	private boolean m_devFavoriteIsShow = true;
	/**
	 * 通道收藏夹列表是否显示
	 */
	private boolean m_chanFavoriteIsShow = true;
	/**
	 * 回放列表是否显示
	 */
	private boolean m_planIsShow = true;
	/**
	 * 历史记录列表是否显示
	 */
	private boolean m_devHistoryIsShow = false;
	/**
	 *  标题切换
	 */
	private int m_currTitle = -1;
	/**
	 * 导航按钮集合(设备列表，设备收藏,通道收藏,回放,历史记录)
	 */
	private ArrayList<LinearLayout> m_deviceManageButtonTabList = new ArrayList<LinearLayout>();
	/**
	 * 放入viewPager的内容视图集合(设备列表frameLayout，设备收藏frameLayout,通道收藏frameLayout,回放frameLayout,历史记录frameLayout)
	 */
	private ArrayList<View> m_deviceManageViewPagerList = new ArrayList<View>();
	/**
	 * 设备列表  客户数据
	 */
	private List<DeviceInfo> m_devicesList = new ArrayList<DeviceInfo>();
	/**
	 * 设备列表 - 被选中的设备
	 */
	private List<DeviceInfo> m_devicesListSelectDevices = new ArrayList<DeviceInfo>();
	/**
	 * 设备列表 - 被选中的设备ID
	 * 记录所设备被选中状态，解决页面刷新选中状态不改变问题
	 */
	private List<String> m_devicesListSelectDevicesIDList = new ArrayList<String>();
	/**
	 * 设备列表 - 被选中的通道
	 */
	private List<DevCart> m_devicesListSelectChannels = new ArrayList<DevCart>();
	/**
	 * 设备列表中 被选中的  设备-通道对应关系
	 * key值形式为 设备_通道号，value为设备标识
	 */
	HashMap<String,String> m_devicesListSelectDevAndChannelsList = new LinkedHashMap<String, String>();
	/**
	 * 设备收藏夹列表  客户数据
	 */
	private List<DevFavorNameInfo> m_devFavorlist = new ArrayList<DevFavorNameInfo>();
	/**
	 * 设备收藏夹列表 被选中的Name
	 */
	List<String> m_devFavoriteSelectDevFavorite = new ArrayList<String>();
	/**
	 * 历史记录列表 客户数据
	 */
	private List<HistoryInfo> m_historyList = new ArrayList<HistoryInfo>();
	/**
	 * 历史记录列表 被选中的历史记录通道
	 */
	HashMap<String,DevCart> m_historySelectChannelsList = new LinkedHashMap<String, DevCart>();
	/**
	 * List form of the selected history channels, emptied by initDate together with
	 * m_historySelectChannelsList; getHistoryListSelectChannels builds a new list from that map
	 * rather than reading this one.
	 */
	private List<DevCart> m_historyListSelectChannels = new ArrayList<DevCart>();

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
	 * Pager adapter over a fixed list of ready-made views; each page object is the view itself, so
	 * no fragments or inflation are involved.
	 */
	public class DeviceManageViewPagerAdapter extends PagerAdapter {
		private ArrayList<View> views;

		/**
		 * Keeps the caller's list by reference, so views that showView later appends to
		 * m_deviceManageViewPagerList become pages without another call; views must be set before
		 * the pager asks for getCount.
		 */
		public void setViews(ArrayList<View> views) {
			this.views = views;
		}

		/**
		 * Page count is the number of tabs that showView made visible, so it ranges from 0 to 5.
		 */
		@Override
		public int getCount() {
			return views.size();
		}

		/**
		 * Identity comparison works because instantiateItem returns the same view it adds to the
		 * container.
		 */
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		/**
		 * Removes the view by position from the shared list, so that list must not be reordered
		 * while the pager is showing it.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

		/**
		 * Adds the already built page view to the pager and returns it as the page key that
		 * isViewFromObject compares against.
		 */
		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position));
			return views.get(position);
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

	/**
	 * 监听顶部导航栏按钮点击事件
	 * 
	 */
	private DeviceUINavigationBarClickListener m_deviceUINavigationBarClickListener;
}

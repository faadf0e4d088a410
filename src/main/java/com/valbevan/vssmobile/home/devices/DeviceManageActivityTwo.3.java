/*
 * Hosts the device management screen, which shows five pages (device list, device favorites,
 * channel favorites, real-time preview plans and history) in a NoScrollViewPager driven by a row
 * of top tabs. getSharedData reads Intent extras to decide which pages show, and when opened from
 * RealPlayerActivity it pre-fills the selection maps with keys built from uuid or djLsh plus
 * channel number, depending on m_nType. The get*Data loaders pull lists from the database managers
 * into the fields the pages display. initView inflates each page layout and wires one shared tab
 * listener, one floating-menu listener and one collapse-on-touch listener. The static m_context
 * must be set before the loaders or initView run, because both use it.
 */
package com.valbevan.vssmobile.home.devices;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.valbevan.hifocusrapid.R;
import com.valbevan.vssmobile.common.PullToRefreshExpandableListView;
import com.valbevan.vssmobile.core.MagicBox;
import com.valbevan.vssmobile.db.FavorChaDBManager;
import com.valbevan.vssmobile.db.FavoriteChannelInfoDBManager;
import com.valbevan.vssmobile.db.FavoriteRealDBM;
import com.valbevan.vssmobile.db.HistoryInfoDBManager;
import com.valbevan.vssmobile.entity.ChaFavorNameInfo;
import com.valbevan.vssmobile.entity.DevCart;
import com.valbevan.vssmobile.entity.DeviceInfo;
import com.valbevan.vssmobile.entity.FavorChaInfo;
import com.valbevan.vssmobile.entity.FavoriteRealPlay;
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

// 设备管理
public class DeviceManageActivityTwo extends FragmentActivity {
    /**
     * Static, so it is shared by every instance; the database managers and m_inflater in initView
     * are built from it, so it must be non-null first.
     */
    public static Context m_context;

    /**
     * Chooses how devices are matched: 0 uses uuid, 1 uses djLsh. Any other value makes
     * getChnFavoriteData add no channels, and getSharedData builds no selection keys. It is also
     * passed into every database query.
     */
    private int m_nType = 0;

    // 界面标题
    private DeviceUINavigationBar m_navigationBar;

    // 点击空白处关闭floatingmenu
    private LinearLayout m_blank;

    // 设备列表、我的收藏、预案、历史记录 公用的LayoutInflater
    private LayoutInflater m_inflater;

    // 顶部菜单（设备列表、设备收藏、通道收藏、实时预览预案、历史记录）
    private LinearLayout m_deviceListTab;
    private LinearLayout m_devicefavoriteTab;
    private LinearLayout m_channelFavoriteTab;
    private LinearLayout m_planTab;
    private LinearLayout m_historyTab;

    /**
     * One instance is set on all five tabs, so it must tell the tabs apart by the clicked view.
     */
    private DevManageTabOnClickListener m_devManageTabOnClickListener;

    // 切换界面
    private NoScrollViewPager m_deviceManageViewPager;

    // 预览类型
    private String m_isFromActivity = "MainActivity";// 默认为主界面进入
    /**
     * Read from the boolean extra "fromMainActivity" in getSharedData, where it defaults to false.
     */
    private boolean m_isFromMainActivity = false; // 从主界面进入
    private boolean m_isSingleChannel = false;
    private boolean m_isSingleDevice = false;

    // 子界面是否显示
    private boolean m_devicesListIsShow = true; // 设备列表是否显示
    private boolean m_devFavoriteIsShow = true; // 收藏夹是否显示
    private boolean m_chanFavoriteIsShow = true; // 通道收藏夹是否显示
    private boolean m_planIsShow = true; // 预案是否显示
    private boolean m_devHistoryIsShow = false; // 历史纪录是否显示

    /**
     * getChnFavoriteData searches this list in a linear scan to turn stored favorites into device
     * objects; favorites with no match here are left out.
     */
    private List<DeviceInfo> m_devicesList = new ArrayList<DeviceInfo>(); // 在线设备-包括分组

    /**
     * Holds the IDs (uuid or djLsh) of devices whose every channel is selected; getSharedData adds
     * each ID at most once.
     */
    private List<String> m_devicesListSelectDevicesIDList = new ArrayList<String>(); // 在线设备-选择的IDList
    private List<DevCart> m_devicesListSelectChannels = new ArrayList<DevCart>(); // 在线设备-选中的通道List
    /**
     * Channels handed over by RealPlayerActivity; getSharedData reads each entry's window index
     * from here.
     */
    private List<DevCart> m_AddChannel = new ArrayList<DevCart>();

    /**
     * Key is "uuid_channel" (type 0) or "djLsh_channel" (type 1), and the value is that channel's
     * play window index as a string. LinkedHashMap keeps insertion order.
     */
    HashMap<String, String> m_playWinIndexList = new LinkedHashMap<String, String>(); // 窗口索引
    /**
     * Same key format as m_playWinIndexList, and the value is the device ID; it works as the set
     * of selected channels that the full-device check looks up.
     */
    HashMap<String, String> m_devicesListSelectDevAndChannelsList = new LinkedHashMap<String, String>(); // 在线设备-uuid_channelnum

    /**
     * Stays 1 unless the PlayWinIndex extra is present and non-zero.
     */
    private int m_playWinIndex = 1; // 当前播放窗口索引

    // 设备列表
    private PullToRefreshExpandableListView m_deviseListRefreshListView;

    private FrameLayout m_deviseListFrameLayout;
    private FloatingActionsMenu m_deviseListFloatingMenu;
    private FloatingActionButton m_addDevfavButton;
    private FloatingActionButton m_adddevButton;
    private FloatingActionButton m_addChanfavButton;
    private FloatingActionButton m_addplayButton;
    private FloatingActionButton m_addplayButton_01;
    private LinearLayout m_devslistManage;
    private LinearLayout m_devslistManage01;
    private LinearLayout m_devslistManage02;
    private FloatingMenuOnClickListener m_floatingMenuOnClickListener;
    private LinearLayout m_footView;
    private LinearLayout m_footer;
    private LinearLayout m_itemView;

    // 收藏夹
    private FrameLayout m_devFavoritesFrameLayout;
    private ExpandableListView m_devFavoritesListView;
    private FloatingActionButton m_devFavoritesPlay;

    // 通道收藏夹
    private FrameLayout m_chnFavoritesFrameLayout;

    private List<ChaFavorNameInfo> m_chnFavorList = new ArrayList<ChaFavorNameInfo>();
    /**
     * Keyed by favorite name, so two favorites with the same name end up sharing one entry, and
     * the later one wins.
     */
    HashMap<String, List<DevCart>> m_chnFavoriteChnInfoList = new HashMap<String, List<DevCart>>();

    private ExpandableListView m_chnFavoritesListView;
    private FloatingActionButton m_chnFavoritesPlay;

    // 预案
    private FavoriteRealDBM m_planDb;

    private FrameLayout m_planFrameLayout;
    private ExpandableListView m_planListView;
    private FloatingActionButton m_planPlay;

    private List<FavoriteRealPlay> m_planGroupList = new ArrayList<FavoriteRealPlay>();// 预案group数据
    private List<FavoriteRealPlay> m_planChildList = new ArrayList<FavoriteRealPlay>();// 预案Child数据
    /**
     * Keyed by a plan's real_id; LinkedHashMap keeps the plans in the order the group list
     * returned them.
     */
    private HashMap<Integer, List<FavoriteRealPlay>> m_planInfoList = new LinkedHashMap<Integer, List<FavoriteRealPlay>>();// 预案group与child对应数据

    // 历史记录
    private FrameLayout m_historyFrameLayout;
    private ListView m_historyListView;
    private FloatingActionButton m_historyPlay;

    // 历史记录数据
    private List<HistoryInfo> m_historyList = new ArrayList<HistoryInfo>();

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

}

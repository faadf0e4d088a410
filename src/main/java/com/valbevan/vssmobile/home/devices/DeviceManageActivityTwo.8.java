/*
 * Shows two selectable lists: recently played channels, and an expandable list of plans, where
 * each plan is a group whose children are its saved preview channels. m_nType picks how devices
 * are identified throughout. In mode 0 that is by uuid, and in mode 1 by the number parsed from
 * djLsh. The mode drives device lookups, thumbnail paths, selection keys and database calls. Click
 * listeners toggle entries in the shared selection collections and then ask the adapter to redraw;
 * each adapter rereads those collections when it binds rows. Pull-to-refresh reloads devices and
 * downloads favorites, plans and history on a worker thread before signalling the handler.
 */
package com.valbevan.vssmobile.home.devices;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.valbevan.hifocusrapid.R;
import com.valbevan.vssmobile.VSSApplication;
import com.valbevan.vssmobile.common.Common;
import com.valbevan.vssmobile.common.PullToRefreshExpandableListView;
import com.valbevan.vssmobile.core.MagicBox;
import com.valbevan.vssmobile.db.FavoriteRealDBM;
import com.valbevan.vssmobile.db.HistoryInfoDBManager;
import com.valbevan.vssmobile.entity.DevCart;
import com.valbevan.vssmobile.entity.DeviceInfo;
import com.valbevan.vssmobile.entity.FavoriteRealPlay;
import com.valbevan.vssmobile.entity.HistoryInfo;
import com.valbevan.vssmobile.media.ThumbnailsManager;
import com.valbevan.vssmobile.utils.DataCenter;
import com.valbevan.vssmobile.utils.LogUtil;
import com.valbevan.vssmobile.utils.SystemUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The inner adapters and listeners read and change this activity's fields directly, so every
 * selection and data list here is shared state between them.
 */
public class DeviceManageActivityTwo extends FragmentActivity {

    /**
     * Gives plan child counts per real_id and mode, and removes channels whose device can no
     * longer be found.
     */
    private FavoriteRealDBM m_planDb = null;
    /**
     * Takes the view id of the tab whose page was last selected, and stays -1 until a page is
     * selected.
     */
    private int m_currTitle = -1;
    private int m_nType = 0;           // 0 UUID 模式， 1 设备模式
    /**
     * When true, history rows hide the selection image and attach no click listener, so nothing
     * can be multi-selected there.
     */
    private boolean m_isSingleChannel = false;
    /**
     * Static so the inner classes can inflate layouts and read strings with it; the refresh thread
     * also passes it to the download calls.
     */
    public static Context m_context;
    private VSSApplication m_vssApplication;
    /**
     * Indexed by ViewPager page position, so it must hold one tab view per page in page order, or
     * onPageSelected goes out of range.
     */
    private ArrayList<LinearLayout> m_deviceManageButtonTabList = new ArrayList<LinearLayout>();
    // 历史记录
    private List<HistoryInfo>    m_historyList  = new ArrayList<HistoryInfo>();
    /**
     * Draws m_historyList, and reads m_historySelectChannelsList to choose each row's checked
     * image.
     */
    private HistryListViewAdapter m_histryListViewAdapter;
    // 预案
    private List<FavoriteRealPlay> m_planGroupList = new ArrayList<FavoriteRealPlay>();   // 预案名称列表
    /**
     * A LinkedHashMap keyed by plan real_id, so iteration follows insertion order; getChildView
     * removes entries whose channels are gone.
     */
    private HashMap<Integer , List<FavoriteRealPlay>> m_planInfoList = new LinkedHashMap<Integer , List<FavoriteRealPlay>>();  // 按预案保存预览中通道列表
    private PlanListViewAdapter m_planAdapter;
    /**
     * Holds the real_ids of the checked plans; a plan is checked when its id is in this list.
     */
    private List<Integer> m_planSelentList = new ArrayList<Integer>();
    // 历史记录
    HashMap<String, DevCart> m_historySelectChannelsList = new LinkedHashMap<String, DevCart>();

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
     * Attached to the pull-to-refresh expandable list, and runs each time the user pulls down.
     */
    private class OnPullableRefreshListener implements PullToRefreshExpandableListView.OnRefreshListener {

        @Override
        public void onRefresh() {
            LogUtil.i("jhk_20170221", "下拉刷新");
            // Device refresh reports back through refreshVSSDeviceInfoHandler and runs apart from
            // the downloads below.
            MagicBox.instance().refreshDevices(refreshVSSDeviceInfoHandler);
            // The three downloads run one after another on a new thread to keep them off the UI
            // thread; the empty message goes to refreshFavoriteHandler only after all three calls
            // have returned.
            new Thread() {
                @Override
                public void run() {
                    Common.getInstance().DowndataFav(DataCenter.token, 0, DeviceManageActivityTwo.m_context);
                    Common.getInstance().DowndataFavRealPlay(DataCenter.token, 0, DeviceManageActivityTwo.m_context);
                    Common.getInstance().DowndataHistory(DataCenter.token, 0);
                    SystemUtils.safeSendEmptyMessage(refreshFavoriteHandler, 0);
                }
            }.start();
        }
    }

    /**
     * 设备管理视图切换监听
     */
    private class DeviceManageViewPagerChangeListener implements ViewPager.OnPageChangeListener
    {

        @Override
        public void onPageScrollStateChanged(int state)
        {
        }

        @Override
        public void onPageScrolled(int currentPageIndex, float positionOffset, int positionOffsetPixels)
        {
        }

        @Override
        public void onPageSelected(int currentPage)
        {
            LogUtil.i("jhk_20170221", "onPageSelected 滑动监听 position = " + currentPage);
            // currentPage indexes m_deviceManageButtonTabList directly, which assumes a one-to-one
            // match between pages and tab views.
            resetTabBackgroundColour(m_deviceManageButtonTabList.get(currentPage));
            m_currTitle = m_deviceManageButtonTabList.get(currentPage).getId();
        }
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
            int count = m_planDb.getFRPitem(real_id, m_nType).size();
            return count;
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
            View btnMore = (View) contentView.findViewById(R.id.home_devslist_channel_cell_select_img);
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

}

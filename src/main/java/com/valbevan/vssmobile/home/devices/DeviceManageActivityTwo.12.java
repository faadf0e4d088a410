/*
 * Shows the devices and their channels in an expandable list, where each device is a group row and
 * its 1-based channels are child rows, and lets the user pick devices and channels for playback
 * and favourites. The adapter reads m_devicesList and the two selection stores on every redraw, so
 * a row's icons and check marks follow whatever those stores hold at that moment. m_nType picks
 * the device key used throughout: the UUID when it is 0, the DjLsh value when it is 1.
 * m_isFromActivity and m_isSingleChannel decide which rows have channels and which selection and
 * setting buttons show. The floating-menu listeners then act on the selected entries, for example
 * to play them, add them to favourites or add a device.
 */
package com.valbevan.vssmobile.home.devices;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.valbevan.hifocusrapid.R;
import com.valbevan.vssmobile.entity.DevCart;
import com.valbevan.vssmobile.entity.DeviceInfo;
import com.valbevan.vssmobile.entity.EnumFuctionID;
import com.valbevan.vssmobile.home.AddP2PDeviceActivity;
import com.valbevan.vssmobile.home.devices.adddevice.AddDevicesActivityNew;
import com.valbevan.vssmobile.home.devices.decicesetting.DeviceSettingActivity;
import com.valbevan.vssmobile.media.ThumbnailsManager;
import com.valbevan.vssmobile.utils.BaiduLocationAndFunctionCount;
import com.valbevan.vssmobile.utils.LogUtil;
import com.valbevan.vssmobile.utils.SystemUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class DeviceManageActivityTwo extends FragmentActivity {
    //上下文
    public static Context m_context;

    private int m_nType = 0;  // 相关数据类型: 当前用户绑定设备数据: m_nType = 0,  m_nType = 1 相关推送设备数据

    private FloatingActionsMenu m_deviseListFloatingMenu;

    /**
     * Compared against "MainActivity", "RemotePlayerActivity", "RealPlayerActivity" and
     * "BackPlayerActivity" to choose which rows and buttons appear.
     */
    private String m_isFromActivity = "MainActivity";    // 标记从哪个Activity启动
    /**
     * When true, the device and channel check buttons are hidden or made invisible, so no
     * multi-selection can start from the list.
     */
    private boolean m_isSingleChannel = false;

    /**
     * Backs the group rows one to one: group position N is element N.
     */
    private List<DeviceInfo> m_devicesList = new ArrayList<>();

    private List<DeviceInfo> m_devicesListSelectDevices = new ArrayList<>();
    /**
     * Keys of devices selected as whole devices: a UUID when m_nType is 0, otherwise a DjLsh. This
     * list drives the device check mark, and the device-favourites button needs it to be
     * non-empty.
     */
    private List<String> m_devicesListSelectDevicesIDList = new ArrayList<>();
    /**
     * Selected channels, keyed as device key + "_" + channel, e.g. "ABC_3" for channel 3 of UUID
     * "ABC". The group icon treats a device as selected when any value equals its key.
     * LinkedHashMap keeps the order in which entries were added.
     */
    HashMap<String, String> m_devicesListSelectDevAndChannelsList = new LinkedHashMap<String, String>();

    //点击设置按钮监听器
    private class SettingClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            LogUtil.i("jhk_20170221", "设备设置按钮被点击");
            // The tag was set from deviceInfo.getDid() when the group view was built, so it is
            // always an Integer here.
            int did = (Integer) v.getTag();
            // A device id of -1 is treated as having no settings page, so the click does nothing;
            // any other id, e.g. 5, opens DeviceSettingActivity with "deviceKey" = 5.
            if (did != -1) {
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

    // 收起FloatingButton 按钮
    private class CollapseFloatingMenu implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // True only when an expanded menu was collapsed here, so that touch is consumed; in
            // every other case it is passed on to the view.
            boolean isCollapseMenu = false;
            if (m_deviseListFloatingMenu != null) {

                // Despite its name, this holds true when the menu is currently open.
                boolean isClose = m_deviseListFloatingMenu.isExpanded();
                if (isClose == true) {
                    m_deviseListFloatingMenu.collapse();
                    LogUtil.i("jhk_20170216", "收起 " + isClose);
                    isCollapseMenu = true;
                }
            }
            return isCollapseMenu;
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

}

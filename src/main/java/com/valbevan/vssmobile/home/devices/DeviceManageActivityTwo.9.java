/*
 * Lets the user pick favorite channels from a two-level expandable list, where each group is a
 * saved favorite folder and each child is one device channel read from
 * FavoriteChannelInfoDBManager for that folder. Selection lives in two shared collections: a list
 * of selected folder names, and an ordered map whose keys join folder name, device name and
 * channel number with underscores. The group and child click listeners change those collections
 * and then call notifyDataSetChanged, and the adapter redraws every check mark from them. Tapping
 * a child row hands the chosen device on according to m_isFromActivity: back to a remote or
 * real-time player as an activity result, or forward into RealPlayerActivity.
 */
package com.valbevan.vssmobile.home.devices;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import com.valbevan.hifocusrapid.R;
import com.valbevan.mobilelogic.LOGIC_DEVICE_STATE;
import com.valbevan.mobilelogic.Logic;
import com.valbevan.vssmobile.core.MagicBox;
import com.valbevan.vssmobile.db.FavoriteChannelInfoDBManager;
import com.valbevan.vssmobile.entity.ChaFavorNameInfo;
import com.valbevan.vssmobile.entity.DevCart;
import com.valbevan.vssmobile.entity.DeviceInfo;
import com.valbevan.vssmobile.entity.FavorChaInfo;
import com.valbevan.vssmobile.media.ThumbnailsManager;
import com.valbevan.vssmobile.playview.RealPlayerActivity;
import com.valbevan.vssmobile.utils.LogUtil;
import com.valbevan.vssmobile.utils.SystemUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class DeviceManageActivityTwo extends FragmentActivity {
    /**
     * Static, and the adapter inflates every row and reads string resources through it, so it must
     * be non-null before the list draws anything.
     */
    public static Context m_context;
    private List<ChaFavorNameInfo> m_chnFavorList = new ArrayList<>();//收藏夹名称列表
    /**
     * Keyed by folder name; the listeners read it to find which channels belong to a folder when a
     * whole folder is toggled or checked.
     */
    HashMap<String, List<DevCart>> m_chnFavoriteChnInfoList = new HashMap<>();//通道收藏夹的通道列表
    List<String> m_chnFavoriteSelectChnFavorite = new ArrayList<>();//通道收藏夹，选中的收藏夹列表
    /**
     * A LinkedHashMap keeps keys in the order channels were picked; each value is the folder name.
     * For folder Home, device Gate, channel 3 the key is Home_Gate_3, and every listener and the
     * adapter must build it in exactly this form.
     */
    private HashMap<String, String> m_chnFavoriteSelectChn = new LinkedHashMap<String, String>();//通道收藏夹选中的通道
    private ChnFavoriteListViewAdapter m_chnFavoriteListViewAdapter;

    private Logic m_logic;//用于远程预览状态的判断
    /**
     * Also decides how a child's device is looked up (by uuid for 0, by device id for 1) and how
     * its thumbnail path is built.
     */
    private int m_nType = 0; //从实时转到此界面的类型，为0，表示通道收藏夹  1 是录像收藏夹

    /**
     * Compared against RemotePlayerActivity, MainActivity, RealPlayerActivity and
     * BackPlayerActivity to pick button visibility and what a child tap does.
     */
    private String m_isFromActivity = "MainActivity";//使此Activity在多处跳转使用
    /**
     * When true, child rows hide their select button, so only tapping a row is possible.
     */
    private boolean m_isSingleChannel = false;//判断是否是单个通道，还是可以多个设备多通道切换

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
}

/*
 * Manages the user's devices and the lists of favorites, plans and history shown beside them, and
 * keeps the in-memory selection state in step when a device is deleted or the lists are refreshed.
 * onCreate loads the default view type and the database singletons, then builds the views and
 * adapters. Deleting a device goes through unregisterPushResultHandler, which calls
 * MagicBox.deleteDevice with deleteDeviceHandler. When deleteDeviceHandler gets a success message,
 * it starts database cleanup on a worker thread and prunes the selection maps and lists on the UI
 * thread. The refresh handlers reload data and notify whichever adapters exist.
 */
package com.valbevan.vssmobile.home.devices;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.widget.Toast;
import com.valbevan.hifocusrapid.R;
import com.valbevan.mobilelogic.Logic;
import com.valbevan.vssmobile.VSSApplication;
import com.valbevan.vssmobile.common.Common;
import com.valbevan.vssmobile.common.PullToRefreshExpandableListView;
import com.valbevan.vssmobile.core.MagicBox;
import com.valbevan.vssmobile.db.FavorChaDBManager;
import com.valbevan.vssmobile.db.FavorDevDBManager;
import com.valbevan.vssmobile.db.FavoriteChannelInfoDBManager;
import com.valbevan.vssmobile.db.FavoriteDBManager;
import com.valbevan.vssmobile.db.FavoriteRealDBM;
import com.valbevan.vssmobile.db.HistoryInfoDBManager;
import com.valbevan.vssmobile.db.P2PDBManger;
import com.valbevan.vssmobile.db.PushDBManager;
import com.valbevan.vssmobile.db.RealPlayInfoDBManager;
import com.valbevan.vssmobile.entity.DeviceInfo;
import com.valbevan.vssmobile.utils.DataCenter;
import com.valbevan.vssmobile.utils.LogUtil;
import com.valbevan.vssmobile.utils.Profile;
import com.valbevan.vssmobile.utils.SelectFavorite;
import com.valbevan.vssmobile.utils.SystemUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class DeviceManageActivityTwo extends FragmentActivity {
    /**
     * Set to this activity in onCreate. The handlers and the worker threads read it for toasts and
     * for the database singletons, so it must be assigned before any message arrives.
     */
    public static Context m_context = null;
    private VSSApplication m_vssApplication;

    // 默认视图类型（1 本地设备，按 djLsh 处理；其他按 uuid 处理）
    private int m_nType = 0;

    private Profile m_profile;
    private SelectFavorite selectFavorite;

    private Dialog DeleteDeviceDialog;
    private ProgressDialog m_dialog;

    /**
     * Entries are matched by djLsh when m_nType is 1 and by uuid otherwise. A deletion removes the
     * first match found from the end of the list.
     */
    private List<DeviceInfo> m_devicesListSelectDevices = new ArrayList<DeviceInfo>();//获取已选中的设备
    private List<String> m_devicesListSelectDevicesIDList = new ArrayList<String>();//获取已选中的设备Id信息
    /**
     * Keys have the form "<id>_<channel>", where id is the djLsh for local devices or the uuid for
     * view type 0, and channels run from 1 up to the device's channel count.
     */
    HashMap<String,String> m_devicesListSelectDevAndChannelsList = new LinkedHashMap<>();//获取已选中的设备通道信息


    /**
     * Values hold the owning device's uuid (view 0) or djLsh (view 1). A deletion scans these
     * values, not the keys.
     */
    private HashMap<String, String> m_devFavoriteSelectDev = new LinkedHashMap<String, String>();//获取已选中的设备收藏信息
    /**
     * A deletion splits each key on "_" and compares the second part with the device name, so
     * every key needs at least one underscore or split()[1] throws.
     */
    private HashMap<String, String> m_chnFavoriteSelectChn = new LinkedHashMap<String, String>();//获取已选中的通道收藏信息
    int m_count = 0;


    private Logic m_logic;

    private HistryListViewAdapter m_histryListViewAdapter;
    private PlanListViewAdapter m_planAdapter;
    private ChnFavoriteListViewAdapter m_chnFavoriteListViewAdapter;
    private DevFavoriteListViewAdapter m_devFavoriteListViewAdapter;
    private DevivesListRefreshListViewAdapter m_devsListRefreshListViewAdapter;

    private FavorChaDBManager m_chnFavorDBManager;
    private FavorDevDBManager m_devFavorDBManager;
    private FavoriteRealDBM m_planDb;
    private P2PDBManger m_p2pdb;

    private PullToRefreshExpandableListView m_deviseListRefreshListView;


    /**
     * msg.what 0 means the device was deleted and msg.obj carries its djLsh as a String; any other
     * value only reports failure. The device must still be in m_devicesListSelectDevices,
     * otherwise the handler returns before any cleanup or dialog handling.
     */
    private Handler deleteDeviceHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String djLsh = (String) msg.obj;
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
     * Compared with "RealPlayerActivity" and "BackPlayerActivity" at the end of onCreate to decide
     * whether expanded groups are restored.
     */
    private String m_isFromActivity = "MainActivity";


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

}

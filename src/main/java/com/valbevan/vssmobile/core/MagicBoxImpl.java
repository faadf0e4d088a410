/*
 * Keeps the app's device list in memory and mirrors it into a local database. It also registers
 * each device with DevicesManager so the device gets a numeric did. A non-empty user name given to
 * login selects user mode. In that mode the VSS server owns the list: add, modify and delete go to
 * the server first, and a successful server login or refreshDevices pulls the server list and
 * merges it in onGetDevices. Otherwise only the local database is used. Slow work runs on new
 * threads, and results reach callers as Handler messages whose what is 0 or an error code.
 */
package com.valbevan.vssmobile.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;

import com.valbevan.mobilelogic.DevicesManager;
import com.valbevan.mobilelogic.LOGIC_DEVICE_LOGIN_PARAM;
import com.valbevan.mobilelogic.LOGIC_DEVICE_STATE;
import com.valbevan.mobilelogic.LOGIC_SERVER_STATE;
import com.valbevan.mobilelogic.Logic;
import com.valbevan.mobilelogic.LogicListener;
import com.valbevan.mobilelogic.VSS_LOGIN_PARAM;
import com.valbevan.mobilelogic.VSS_RESULT;
import com.valbevan.mobilelogic.VssDeviceListener;
import com.valbevan.mobilelogic.VssManager;
import com.valbevan.mobilelogic.VssManagerListener;
import com.valbevan.vssmobile.db.DeviceInfoDBManager;
import com.valbevan.vssmobile.db.P2PDBManger;
import com.valbevan.vssmobile.entity.DeviceInfo;
import com.valbevan.vssmobile.media.MediaManager;
import com.valbevan.vssmobile.utils.BitmapUtils;
import com.valbevan.vssmobile.utils.DataCenter;
import com.valbevan.vssmobile.utils.JSONHelper;
import com.valbevan.vssmobile.utils.SystemUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * login registers this object with ListenerManager for logic and VSS events and as the VssManager
 * device listener, so the callbacks below start arriving from then on.
 */
public class MagicBoxImpl extends MagicBox implements VssManagerListener, VssDeviceListener, LogicListener {

    /**
     * A distinct String instance used only as a monitor; it guards m_devices and the entries in
     * it, and the underscore lookup helpers expect the caller to already hold it.
     */
    private String m_devicesLock = new String();//设备列表锁
    private List<DeviceInfo> m_devices = new ArrayList<>();//设备列表(包含设备登陆id等信息)
    private String m_refreshLock = new String();//设备刷新锁
    /**
     * True from a getDevices request until onGetDevices handles the answer, so refreshDevices does
     * not send a second request while one is pending.
     */
    private boolean m_refreshNow = false;//是否正在刷新设备
    /**
     * Handlers waiting for the next onGetDevices; each gets the result code once and the list is
     * then emptied.
     */
    private List<Handler> m_refreshHandleList = new ArrayList<>();//等待设备刷新结果列表

    private String m_user;
    private String m_pwd;
    private String m_pushToken;
    private Context m_appContext;

    private Handler m_refreshHandle; //设备刷新结果消息

    public MagicBoxImpl() {
    }

    @Override
    public void onVssLogin(int err) {
        try {
            if (err == 0) { //登陆成功的话就刷新设备

                // Marks a request as pending, so refreshDevices calls made before the answer only
                // queue their handler instead of asking again.
                synchronized (m_refreshLock) {
                    m_refreshNow = true;
                    // The answer arrives later, in onGetDevices.
                    VssManager.instance().getDevices(0);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onGetDevices(final String json, int err) {
        try {
            try {
                // If the first array element has state -3, err is turned into 0 and the list is
                // still merged. JSON that does not parse as an array, or whose first element has
                // no state, leaves err as given.
                JSONArray jsa = new JSONArray(json);
                if(jsa.length() > 0) {
                    JSONObject jo = (JSONObject)jsa.get(0);
                    if(jo.getInt("state") == -3) {
                        err = 0;
                    }
                }
            } catch(JSONException ex) {
            }

            if (err == 0) {
                try {
                    // A merge failure is reported to the waiting handlers as -1.
                    updateDevices(json);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    err = -1;
                }
            }

            // Sends the final err to every queued handler and clears the pending flag, so the next
            // refreshDevices sends a new request.
            synchronized (m_refreshLock) {
                if (m_refreshHandleList != null) {
                    for (Handler h : m_refreshHandleList) {
                        SystemUtils.safeSendEmptyMessage(h, err);
                    }
                    m_refreshHandleList.clear();
                }
                m_refreshNow = false;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onAddDevice(int err) {

    }

    @Override
    public void onModifyDevice(int err) {

    }

    @Override
    public void onDeleteDevice(int err) {

    }

    @Override
    public void onUploadFavorites(int err) {
    }

    @Override
    public void onDownloadFavorites(String json, int err) {
    }

    @Override
    public void onServerStateChange(LOGIC_SERVER_STATE state) {

    }

    @Override
    public void onDeviceStateChange(int did, LOGIC_DEVICE_STATE state) {
        try {
            synchronized (m_devicesLock) {
                // A did that matches no entry in m_devices is ignored.
                DeviceInfo dev = _getDeviceInfoFromDid(did);
                if (dev == null) return;

                if (state.online) {
                    // The channel count is stored as text and only updated while the device is
                    // online; an offline event keeps the last known count.
                    dev.setnChnNum(""+state.channels);
                    dev.setOnline("1");
                } else {
                    dev.setOnline("0");
                }

                // Persists the online flag and channel count to whichever store the current mode
                // uses.
                updateToDB(dev);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void updateToDB(DeviceInfo dev) {
        // Picks the store by mode: P2PDBManger in user mode, DeviceInfoDBManager otherwise.
        // addToDB and removeToDB follow the same split.
        if (isUserMode()) {
            P2PDBManger.getInstance().updateDevice(dev);
        } else {
            DeviceInfoDBManager.updateItem(dev);
        }
    }

    /**
     * Returns the djLsh assigned by the store, which then keys the device in both m_devices and
     * DevicesManager.
     */
    private String addToDB(DeviceInfo dev) {
        if (isUserMode()) {
            return P2PDBManger.getInstance().insertDevice(dev);
        } else {
            return DeviceInfoDBManager.addItem(dev);
        }
    }

    private void removeToDB(String djLsh) {
        if (isUserMode()) {
            // djLsh is converted to an int with -1 passed as the fallback.
            P2PDBManger.getInstance().deleteDevice(SystemUtils.ConvertStringToInt(djLsh, -1));
        } else {
            DeviceInfoDBManager.deleteItem(SystemUtils.ConvertStringToInt(djLsh, -1));
        }
    }

    /**
     * Builds a new list of new DeviceInfo objects filled through setData, so code outside the lock
     * never holds the entries of m_devices. A null list gives an empty one.
     */
    private ArrayList<DeviceInfo> newCopyDevicesList(List<DeviceInfo> other) {
        ArrayList<DeviceInfo> lst = new ArrayList<DeviceInfo>();

        if (other != null) {
            for (DeviceInfo dev : other) {
                DeviceInfo newDev = new DeviceInfo();
                newDev.setData(dev);
                lst.add(newDev);
            }
        }

        return lst;
    }

    /**
     * Maps a device to DevicesManager login params by type. Type 0 uses protocol 0 with the IP
     * address, and type 2 does the same with the domain; both parse the port from nPort with 8000
     * passed as fallback. Type 1 and any other type use protocol 1 with the uuid as address, port
     * 0 and an empty user.
     */
    private LOGIC_DEVICE_LOGIN_PARAM convertDeviceInfo(DeviceInfo dev) {
        LOGIC_DEVICE_LOGIN_PARAM dmd = new LOGIC_DEVICE_LOGIN_PARAM();

        if (dev.getDeviceType() == 1) {
            dmd.protocol = 1;
            dmd.ip = dev.getUuid();
            dmd.port = 0;
            dmd.user = "";
            dmd.pwd = dev.getPasswd();
        } else if (dev.getDeviceType() == 0) {
            dmd.protocol = 0;
            dmd.ip = dev.getIpaddr();
            dmd.port = SystemUtils.ConvertStringToInt(dev.getnPort(), 8000);
            dmd.user = dev.getUserName();
            dmd.pwd = dev.getPasswd();
        } else if (dev.getDeviceType() == 2) {
            dmd.protocol = 0;
            dmd.ip = dev.getDomain();
            dmd.port = SystemUtils.ConvertStringToInt(dev.getnPort(), 8000);
            dmd.user = dev.getUserName();
            dmd.pwd = dev.getPasswd();
        } else {
            dmd.protocol = 1;
            dmd.ip = dev.getUuid();
            dmd.port = 0;
            dmd.user = "";
            dmd.pwd = dev.getPasswd();
        }

        return dmd;
    }

    @Override
    public void setAppContext(Context appContext) {
        m_appContext = appContext;
    }

    @Override
    public void login(String pushToken, String user, String pwd, final Handler handler) {
        // Credentials are stored first because isUserMode, used below and by every later call,
        // depends on m_user.
        m_user = user;
        m_pwd = pwd;
        m_pushToken = pushToken;

        // ListenerManager ignores duplicates, so repeated logins do not cause double callbacks.
        ListenerManager.instance().addLogicListener(this);
        ListenerManager.instance().addVssListener(this);
        VssManager.instance().setDeviceListener(this);

        synchronized (m_devicesLock) { //清空设备信息，并把设备信息重设置到设备管理器

            // Discards the in-memory list and reloads copies from the mode's store; in user mode
            // the server list merged later in onGetDevices may still change it.
            if (!isUserMode()) {
                m_devices = newCopyDevicesList(DeviceInfoDBManager.getDeivceInfoList());
            } else {
                m_devices = newCopyDevicesList(P2PDBManger.getInstance(m_appContext).getP2PDeviceList());
            }

            for (DeviceInfo dev : m_devices) {
                LOGIC_DEVICE_LOGIN_PARAM dmd = convertDeviceInfo(dev);
                if (dmd.ip == null || dmd.ip.isEmpty()) continue;//没有地址的设备不加入设备管理器
                // Each device is registered under its djLsh and its did is read back from
                // DevicesManager; devices skipped for having no address keep the did they were
                // loaded with.
                DevicesManager.instance().addDevice(dev.getDjLsh(), dmd);
                dev.setDid(DevicesManager.instance().getDid(dev.getDjLsh()));//重新设置设备新id
            }
        }

        //登陆
        new Thread() {
            public void run() {
                int err = 0;

                // Only user mode contacts the server, with a 30 second timeout, while local mode
                // reports 0 at once. If the server reports success through onVssLogin, that
                // callback starts the device refresh.
                if(isUserMode()) {
                    VSS_LOGIN_PARAM param = new VSS_LOGIN_PARAM();
                    param.user = m_user;
                    param.pwd = m_pwd;
                    param.pushToken = m_pushToken;
                    param.server = Custom.VSS_HOST;
                    param.port = 80;
                    err = VssManager.instance().login(param, 30 * 1000);
                }

                // The handler gets what = err from the server login, or 0 in local mode.
                SystemUtils.safeSendEmptyMessage(handler, err);
            }
        }.start();
    }

    //注销， 清空设备信息
    @Override
    public void logout() {
        // Clearing m_user makes isUserMode false from here on, so later calls act in local mode
        // until the next login.
        synchronized (m_devicesLock) {
            DevicesManager.instance().clearDevices();
            m_devices.clear();
            m_user = "";
            m_pwd = "";
        }
        // Called after m_devicesLock is released, so the server logout does not block device
        // lookups.
        VssManager.instance().logout();
    }

    //刷新在线设备
    @Override
    public void refreshDevices(Handler handler) {
        Logic.instance().refresh(false);

        if (isUserMode()) {
            synchronized (m_refreshLock) {
                // At most one getDevices request is sent while one is pending. Every caller,
                // including later ones, is queued and answered by the same onGetDevices. A handler
                // that is already queued is not added twice.
                if (!m_refreshNow) {
                    VssManager.instance().getDevices(0);
                    m_refreshNow = true;
                }

                if (!m_refreshHandleList.contains(handler)) {
                    m_refreshHandleList.add(handler);
                }
            }
        } else {
            // Local mode has nothing to fetch, so the handler gets 0 at once.
            SystemUtils.safeSendEmptyMessage(handler, 0);
        }
    }

    @Override
    public List<DeviceInfo> getDevices() {
        // Returns copies, so changes made by the caller never reach m_devices; modifyDevice is the
        // way to change a device.
        synchronized (m_devicesLock) {
            return newCopyDevicesList(m_devices);
        }
    }

    private boolean isUserMode() {
        // Before login and after logout m_user is null or empty, which gives local mode.
        return (m_user != null && !m_user.isEmpty());
    }

    //根据设备信息列表更新本地设备信息列表
    private boolean updateDevices(String json) {

        // Merges the server list into m_devices by uuid and returns true if anything changed; in
        // local mode it does nothing and returns false. Example: local A,B and server B,C removes
        // A from the list, the store and DevicesManager. It refreshes B's name, password and push
        // type, and adds C with a new djLsh and did.
        if (!isUserMode()) return false;

        boolean ret = false;
        synchronized (m_devicesLock) {
            List<DeviceInfo> devices_new = JSONHelper.parseDevicelist(json);//解析新的服务器设备信息
            // Iterates a snapshot, so removing entries from m_devices inside the loop is allowed.
            ArrayList<DeviceInfo> devices_old = new ArrayList<DeviceInfo>();
            devices_old.addAll(m_devices);//当前设备信息
            for (DeviceInfo oldDev : devices_old) {
                DeviceInfo have = null;
                for (DeviceInfo newDev : devices_new) {//在新的信息寻找当前设备是否存在
                    if (oldDev.getUuid().equals(newDev.getUuid())) {
                        have = newDev;
                        break;
                    }
                }

                if (have == null) {//如果没有的话就删除镜像设备
                    m_devices.remove(oldDev);
                    removeToDB(oldDev.getDjLsh());
                    DevicesManager.instance().delDevice(oldDev.getDjLsh());
                    ret = true;
                } else {
                    // A password change re-registers the device with DevicesManager, because the
                    // password is part of its login params, and reads its did back. A name-only
                    // change just counts as a change, and a push type change alone does not make
                    // the result true.
                    if (!oldDev.getPasswd().equals(have.getPasswd())) {
                        oldDev.setPasswd(have.getPasswd());
                        DevicesManager.instance().modifyDevice(oldDev.getDjLsh(), convertDeviceInfo(oldDev));
                        oldDev.setDid(DevicesManager.instance().getDid(oldDev.getDjLsh()));//重新设置设备新id
                        ret = true;
                    } else if (!oldDev.getDevname().equals(have.getDevname())) {
                        ret = true;
                    }

                    oldDev.setDevname(have.getDevname());
                    oldDev.setPasswd(have.getPasswd());
                    oldDev.setPushType(have.getPushType());
                    updateToDB(oldDev);
                }
            }

            for (DeviceInfo newDev : devices_new) {//把服务器上面新的一些设备添加到本地
                boolean exsit = false;
                for (DeviceInfo oldDev : devices_old) {//在当前信息寻找新的信息是否存在
                    if (oldDev.getUuid().equals(newDev.getUuid())) {
                        exsit = true;
                        break;
                    }
                }

                if (!exsit) {
                    m_devices.add(newDev);
                    // The store assigns djLsh, which must be set before the DevicesManager
                    // registration because it is the key there.
                    String djLsh = addToDB(newDev);
                    newDev.setDjLsh(djLsh);
                    DevicesManager.instance().addDevice(newDev.getDjLsh(), convertDeviceInfo(newDev));
                    newDev.setDid(DevicesManager.instance().getDid(newDev.getDjLsh()));//重新设置设备新id

                    ret = true;
                }
            }
        }

        return ret;
    }

    //添加设备
    @Override
    public void addDevice(final DeviceInfo dev, final Handler handler) {

        new Thread() {
            public void run() {

                if (isUserMode()) {
                    // The last argument is 2 when nChnNum parses to 1 (1 is also the fallback
                    // passed for unparsable text) and 1 otherwise. For example, "4" gives 1.
                    String json = JSONHelper.generateAddDevice(VssManager.instance().getToken(), dev.getUuid(), dev.getDevname(), dev.getPasswd(), SystemUtils.ConvertStringToInt(dev.getnChnNum(), 1) == 1 ? 2 : 1);
                    VSS_RESULT result = VssManager.instance().addDevice(json, 30 * 1000);
                    // If the server rejects the device, the handler gets the server err and
                    // nothing is stored locally.
                    if (result.err != 0) {
                        SystemUtils.safeSendEmptyMessage(handler, result.err);
                        return;
                    }
                }

                synchronized (m_devicesLock) { //修改本地添加设备列表及设备管理器中的设备列表

                    // A new DeviceInfo filled through setData is stored, not the caller's dev
                    // object.
                    DeviceInfo newDev = new DeviceInfo();
                    newDev.setData(dev);
                    m_devices.add(newDev);
                    String djLsh = addToDB(newDev);
                    newDev.setDjLsh(djLsh);
                    DevicesManager.instance().addDevice(newDev.getDjLsh(), convertDeviceInfo(newDev));
                    newDev.setDid(DevicesManager.instance().getDid(newDev.getDjLsh()));//重新设置设备新id

                    //通知添加结果给UI
                    Message msg = new Message();
                    msg.what = 0;
                    // Success carries the new djLsh in obj so the UI can address the device later.
                    msg.obj = djLsh;
                    SystemUtils.safeSendMessage(handler, msg);
                }
            }
        }.start();
    }

    //修改设备
    @Override
    public void modifyDevice(final DeviceInfo dev, final Handler handler) {

        new Thread() {
            public void run() {

                if (isUserMode()) {
                    // getDeviceInfo takes m_devicesLock itself and returns a copy, so the server
                    // call below runs without holding the lock.
                    DeviceInfo oldDev = getDeviceInfo(dev.getDjLsh());
                    if (oldDev == null) {
                        SystemUtils.safeSendEmptyMessage(handler, -1);
                        return;
                    }

                    String jsonNew = JSONHelper.generateUpdateDevice(VssManager.instance().getToken(), dev, SystemUtils.ConvertStringToInt(dev.getnChnNum(), 1) == 1 ? 2 : 1);
                    String jsonOld = JSONHelper.generateUpdateDevice(VssManager.instance().getToken(), oldDev, SystemUtils.ConvertStringToInt(oldDev.getnChnNum(), 1) == 1 ? 2 : 1);

                    // The server is contacted only if the two generated requests differ, so
                    // changes to fields outside the request stay local.
                    if (!jsonNew.equals(jsonOld)) {
                        VSS_RESULT result = VssManager.instance().modifyDevice(jsonNew, 30 * 1000);
                        if (result.err != 0) {
                            SystemUtils.safeSendEmptyMessage(handler, result.err);
                            return;
                        }
                    }
                }

                synchronized (m_devicesLock) { //修改本地添加设备列表及设备管理器中的设备列表

                    // Looked up again under the lock because the device may have been deleted
                    // while the server call ran; in that case the handler gets -1.
                    DeviceInfo oldDev = _getDeviceInfo(dev.getDjLsh());
                    if (oldDev == null) {
                        SystemUtils.safeSendEmptyMessage(handler, -1);
                        return;
                    }
                    oldDev.setData(dev);
                    updateToDB(oldDev);
                    // Re-registering with DevicesManager applies the new address or credentials,
                    // and the did is read back afterwards.
                    DevicesManager.instance().modifyDevice(oldDev.getDjLsh(), convertDeviceInfo(oldDev));
                    oldDev.setDid(DevicesManager.instance().getDid(oldDev.getDjLsh()));//重新设置设备新id

                }

                //通知修改结果给UI
                SystemUtils.safeSendEmptyMessage(handler, 0);
            }
        }.start();
    }

    //删除设备
    @Override
    public void deleteDevice(final String djLsh, final Handler handler) {

        new Thread() {
            public void run() {
                Message msg = new Message();
                // obj always carries djLsh, so the UI can match the reply whether what is 0, -1
                // for an unknown device, or a server error.
                msg.obj = djLsh;
                msg.what = 0;
                if (isUserMode()) {

                    DeviceInfo oldDev = getDeviceInfo(djLsh);
                    if (oldDev == null) {
                        msg.what = -1;
                        SystemUtils.safeSendMessage(handler, msg);
                        return;
                    }

                    // The server identifies the device by its uuid, not by djLsh.
                    String json = JSONHelper.generateDeleteDevice(VssManager.instance().getToken(), oldDev.getUuid());
                    VSS_RESULT result = VssManager.instance().deleteDevice(json, 30 * 1000);
                    if (result.err != 0) {
                        msg.what = result.err;
                        SystemUtils.safeSendMessage(handler, msg);
                        return;
                    }
                }

                synchronized (m_devicesLock) { //从本地设备列表及设备管理器中删除设备

                    DeviceInfo dev = _getDeviceInfo(djLsh);
                    if (dev == null) {
                        msg.what = -1;
                        SystemUtils.safeSendMessage(handler, msg);
                        return;
                    }

                    // The device is removed from the store, DevicesManager and the in-memory list
                    // while holding the lock.
                    removeToDB(djLsh);

                    DevicesManager.instance().delDevice(djLsh);
                    m_devices.remove(dev);
                }

                SystemUtils.safeSendMessage(handler, msg);
            }
        }.start();
    }

    @Override
    public int getDid(String djLsh) {
        // Reads the did from DevicesManager, not the value cached in m_devices.
        return DevicesManager.instance().getDid(djLsh);
    }

    /**
     * Caller must hold m_devicesLock; returns the live entry or null when no device has this did.
     */
    private DeviceInfo _getDeviceInfoFromDid(int did) {
        DeviceInfo dev = null;
        for (DeviceInfo d : m_devices) {
            if (d.getDid() == did) {
                dev = d;
                break;
            }
        }
        return dev;
    }

    @Override
    public DeviceInfo getDeviceInfoFromDid(int did) {
        // Returns a copy, or null when not found, so callers cannot change the shared entry; the
        // uuid and djLsh lookups below work the same way.
        synchronized (m_devicesLock) {
            DeviceInfo dev = _getDeviceInfoFromDid(did);

            DeviceInfo newDev = null;
            if (dev != null) {
                newDev = new DeviceInfo();
                newDev.setData(dev);
            }

            return newDev;
        }
    }

    /**
     * Caller must hold m_devicesLock; the first entry with an equal uuid wins, and null is
     * returned if there is none.
     */
    private DeviceInfo _getDeviceInfoFromUuid(String Uuid) {
        DeviceInfo dev = null;
        for (DeviceInfo d : m_devices) {
            if (d.getUuid().equals(Uuid)) {
                dev = d;
                break;
            }
        }
        return dev;
    }

    @Override
    public DeviceInfo getDeviceInfoFromUuid(String Uuid) {
        synchronized (m_devicesLock) {
            DeviceInfo dev = _getDeviceInfoFromUuid(Uuid);

            DeviceInfo newDev = null;
            if (dev != null) {
                newDev = new DeviceInfo();
                newDev.setData(dev);
            }

            return newDev;
        }
    }

    /**
     * Caller must hold m_devicesLock; the first entry with an equal djLsh wins, and null is
     * returned if there is none.
     */
    private DeviceInfo _getDeviceInfo(String djLsh) {
        DeviceInfo dev = null;
        for (DeviceInfo d : m_devices) {
            if (d.getDjLsh().equals(djLsh)) {
                dev = d;
                break;
            }
        }
        return dev;
    }

    @Override
    public DeviceInfo getDeviceInfo(String djLsh) {
        synchronized (m_devicesLock) {
            DeviceInfo dev = _getDeviceInfo(djLsh);

            DeviceInfo newDev = null;
            if (dev != null) {
                newDev = new DeviceInfo();
                newDev.setData(dev);
            }

            return newDev;
        }
    }

    @Override
    public void downloadHeadImage(final Handler handler) {
        new Thread() {
            public void run() {

                // The avatar is expected as Base64 text in the avatar field of the JSON result; a
                // missing field or bad JSON leaves img null and no file is written.
                VSS_RESULT result = VssManager.instance().downloadPicture(30 * 1000);

                Bitmap bm = null;
                if (result.err == 0) {
                    String img = null;

                    try {
                        JSONObject jso = new JSONObject(result.str);
                        img = jso.getString("avatar");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (img != null && img.length() > 0) {
                        try {
                            byte[] data = Base64.decode(img, Base64.DEFAULT);
                            bm = BitmapFactory.decodeByteArray(data, 0, data.length);

                            // The path is published in DataCenter.UserHeadImg before the save,
                            // under the temp path as <user>_headimage.PNG.
                            DataCenter.UserHeadImg = MediaManager.getTempPath() + "/" + m_user + "_headimage" + ".PNG";
                            BitmapUtils.saveBitmap(bm, DataCenter.UserHeadImg);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }

                Message msg = new Message();
                // what carries the server err even if decoding failed; obj is the Bitmap, or null.
                msg.what = result.err;
                msg.obj = bm;
                SystemUtils.safeSendMessage(handler, msg);
            }
        }.start();
    }
}

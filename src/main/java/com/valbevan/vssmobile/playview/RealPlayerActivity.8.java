package com.valbevan.vssmobile.playview;

import P2P.SDK;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valbevan.hifocusrapid.R;
import com.valbevan.mobilelogic.LOGIC_REALPLAY_STATE;
import com.valbevan.mobilelogic.Logic;
import com.valbevan.mobilelogic.LogicRealPlayListener;
import com.valbevan.mobilelogic.LogicTalkListener;
import com.valbevan.vssmobile.BaseActivity;
import com.valbevan.vssmobile.MainActivity;
import com.valbevan.vssmobile.common.FLAlertView;
import com.valbevan.vssmobile.db.RealPlayInfoDBManager;
import com.valbevan.vssmobile.entity.DevCart;
import com.valbevan.vssmobile.entity.DeviceInfo;
import com.valbevan.vssmobile.entity.EnumFuctionID;
import com.valbevan.vssmobile.entity.Monitor;
import com.valbevan.vssmobile.media.LocalMedia;
import com.valbevan.vssmobile.media.MediaManager;
import com.valbevan.vssmobile.utils.BaiduLocationAndFunctionCount;
import com.valbevan.vssmobile.utils.LogUtil;
import com.valbevan.vssmobile.utils.Profile;
import com.valbevan.vssmobile.utils.SystemUtils;
import com.valbevan.vssmobile.utils.TimeUtil;
import java.util.List;

public class RealPlayerActivity extends BaseActivity implements LogicRealPlayListener, LogicTalkListener {
    private int h265;

    private ImageButton menu_btn01;

    private TextView menu_tv01;

    private ImageButton menu_btn03;

    private TextView menu_tv03;

    private LinearLayout menu_layout03;
    private Profile profile;
    private boolean _isExpandMode;

    private Logic m_logic;

    int m_isSubStream; // 0-主码流，1-辅码流

    boolean m_isRecord;
    boolean m_isFullView;
    boolean m_startIRecord;

    List<DevCart> m_devCartsList;
    List<DevCart> m_devCartsListBackup;
    List<Monitor> m_monitorsList;
    PointF start;

    private boolean isTalking;
    private Context context;
    private int m_SelectRecordIndex;
    Monitor m_RecordMonitor;
    private int warnCount;
    private String _MNRecordDeviceUUID;
    private int _MNRecordDeviceChannelIndex;
    private String _MNRecordFileName;
    private int m_SelectWinIndex;
    private int m_SelectEnlargeIndex;
    private DevCart m_BackUpDevCart;
    private DevCart m_enlargeDevcart;
    private DevCart m_enlargePlayDevcart;
    private Handler PlayViewControlHandler;
    private int m_DisplayWinCount;
    int i;
    private Handler switchWinCount;

    /**
     * Starts real play for the monitors that are shown. It returns at once if there are no
     * channels. All the device calls run off the UI thread.
     */
    private void startRealPlay() {
        if (m_devCartsList.size() == 0) {  //没有通道时直接跳出
            return;
        }
        new Thread() {
            @Override
            public void run() {
                try {
                    // Message 0 and message 1 on switchWinCount bracket the whole start pass. They
                    // are sent even when some channels fail, since each failure is caught inside
                    // the loop.
                    SystemUtils.safeSendEmptyMessage(switchWinCount,0);
                    int nMonitorIndex=0;
                    if (m_monitorsList.size() > 0) {
                        // The renderer's device type is set only for a single-window layout: 1 in
                        // expand mode, 0 otherwise.
                        if (m_DisplayWinCount == 1) {
                            if (_isExpandMode == true) {
                                m_monitorsList.get(0).getRenderer().setDevType(1);

                            } else {
                                m_monitorsList.get(0).getRenderer().setDevType(0);
                            }

                        }
                    }
                    // In full view only the selected monitor is started, and only if
                    // getRealPlayState says it is not already running.
                    if (m_isFullView) {
                        try {
                            Monitor monitorChoose = getChooseMonitor();
                            monitorChoose.setStop(false);
                            final Monitor monitor = monitorChoose;
                            int did = monitor.getDevCart().getDeviceInfo().getDid();
                            // The device API counts channels from 0 while DevCart counts from 1,
                            // so channel 1 is sent as 0. Every start, stop and state call in this
                            // class does the same subtraction.
                            int channelNum = monitor.getDevCart().getChannelNum() - 1;
                            int isSubStream = m_isSubStream;
                            LOGIC_REALPLAY_STATE realPlayState = m_logic.getRealPlayState(did, channelNum, isSubStream);
                            if (realPlayState.ok == false) {
                                Message msg = new Message();
                                msg.what = 12;
                                Bundle bundle = new Bundle();
                                // Tag 1 is the window index passed with message 12. In full view
                                // the single window is treated as index 1.
                                bundle.putInt("tag", 1);
                                msg.setData(bundle);
                                SystemUtils.safeSendMessage(PlayViewControlHandler, msg);
                                new Thread() {
                                    @Override
                                    public void run() {
                                        try {
                                            int did = monitor.getDevCart().getDeviceInfo().getDid();        //设备
                                            int channelNum = monitor.getDevCart().getChannelNum() - 1;      //通道号
                                            int isSubStream = m_isSubStream;              //码流【主码流/辅码流】
                                            m_logic.startRealPlay(did, channelNum, isSubStream, true);
                                            LogUtil.i("jhk_20170407","打开通道 startRealPlay did= " + did + " || channelNum = " + channelNum
                                                    + " ||码流 = " + monitor.getIsSubStream());
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                }.start();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    } else {
                        //循环监控
                        for (Monitor monitor : m_monitorsList) {
                            nMonitorIndex++;
                            if (monitor != null && monitor.getDevCart() != null) {
                                monitor.setStop(false);
                                // Only the first m_DisplayWinCount monitors are started. With 4
                                // windows shown and 9 monitors, monitors 5 to 9 are marked not
                                // stopped but not opened.
                                if (nMonitorIndex<=m_DisplayWinCount) {
                                    //判断是否已经在播放，如果已经在播放则跳过
                                    int nPlayStatus= monitor.getPlay_status();    //查询窗口的播放状态
                                    // A play status of 1 means the window is already playing, so
                                    // it is skipped to avoid opening the same stream twice.
                                    if (nPlayStatus == 1) {
                                        continue;
                                    }
                                    // With more than one window the sub stream (1) is always used.
                                    // Only a single window takes the stream the user chose in
                                    // m_isSubStream.
                                    if (m_DisplayWinCount > 1) {
                                        monitor.setIsSubStream(1);          //码流【主码流/辅码流】
                                    } else if(m_DisplayWinCount == 1){
                                        monitor.setIsSubStream(m_isSubStream);     //码流【主码流/辅码流】
                                    }
                                    Message msg = new Message();
                                    msg.what = 12;
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("tag", nMonitorIndex);
                                    msg.setData(bundle);
                                    SystemUtils.safeSendMessage(PlayViewControlHandler, msg);
                                    // Each channel is opened on its own thread, so one slow device
                                    // does not hold up the others. This is why the loop variable
                                    // is captured per iteration.
                                    new Thread() {
                                        @Override
                                        public void run() {
                                            try {
                                                int did = monitor.getDevCart().getDeviceInfo().getDid();
                                                int channelNum = monitor.getDevCart().getChannelNum() - 1; //通道号
                                                int isSubStream = monitor.getIsSubStream(); //码流 【主码流/辅码流】
                                                m_logic.startRealPlay(did, channelNum, isSubStream, true);
                                                LogUtil.i("jhk_20170407","缩小打开通道 startRealPlay did = " + did + "|| channelNum = " + monitor.getDevCart()
                                                .getChannelNum() + "|| 码流 = " + isSubStream);
                                                // Default view 0 stores the last layout in the cloud
                                                // table, keyed by UUID. Any other value uses the
                                                // local table, keyed by DjLsh. The delete branches
                                                // below test for 1 instead, so values other than 0
                                                // and 1 are saved locally but deleted from the cloud
                                                // table.
                                                if (profile.getDefaultView() == 0) { // 默认视频信息是 云眼
                                                    RealPlayInfoDBManager.updateCloud(m_DisplayWinCount, monitor.getDevCart().getPlay_WinIndex()
                                                            , monitor.getDevCart().getDeviceInfo().getUuid(), monitor.getDevCart().getChannelNum());
                                                } else {
                                                    RealPlayInfoDBManager.updateLocal(m_DisplayWinCount, monitor.getDevCart().getPlay_WinIndex()
                                                            , monitor.getDevCart().getDeviceInfo().getDjLsh(), monitor.getDevCart().getChannelNum());
                                                }
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                    }.start();
                                }
                            }
                        }
                    }
                    SystemUtils.safeSendEmptyMessage(switchWinCount,1);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 侧滑更换通道
     */
    public void btnChangeChannel() {
        if (m_monitorsList != null && m_monitorsList.size() > 0) {
            for (Monitor monitor : m_monitorsList) {
                // Stop is set before stopRealPlay so the monitor is already marked stopped before
                // its stream is torn down.
                monitor.setStop(true);
                if (monitor.getDevCart() != null) {
                    int did = monitor.getDevCart().getDeviceInfo().getDid();
                    int channelNum = monitor.getDevCart().getChannelNum() - 1;
                    int isSubStream = monitor.getIsSubStream();
                    m_logic.stopRealPlay(did, channelNum, isSubStream);     //关闭通道
                    ClearMonitorImage(monitor, false);
                    LogUtil.i("jhk_20170323", "侧滑关闭通道 did = " + did + "|| channelNum = " + monitor.getDevCart().getChannelNum());
                    DevCart tempdevCart = monitor.getDevCart();
                    if (tempdevCart != null && tempdevCart.getDeviceInfo() != null) {
                        for (DevCart _devCart : m_devCartsList) {
                            if (_devCart != null && _devCart.getDeviceInfo() != null) {
                                // A cart is matched on both device id and the 1-based channel
                                // number. Only the first match has its record deleted.
                                if (_devCart.getDeviceInfo().getDid() == tempdevCart.getDeviceInfo().getDid() &&
                                        _devCart.getChannelNum() == tempdevCart.getChannelNum()) {
                                    if (profile.getDefaultView() == 1) { // 默认视频信息是 本地
                                        String djlsh = _devCart.getDeviceInfo().getDjLsh();
                                        RealPlayInfoDBManager.deleteLocal(djlsh, _devCart.getChannelNum());
                                    } else {
                                        String uuid = _devCart.getDeviceInfo().getUuid();
                                        RealPlayInfoDBManager.deleteCloud(uuid, _devCart.getChannelNum());
                                    }
                                    break;
                                }
                            }
                        }
                        LogUtil.i("jhk_201703118", "shengxia = " + m_monitorsList.size());
                    }
                } else {
                    LogUtil.i("jhk_201703118", "关闭的是窗口 = " + m_SelectWinIndex);
                }
            }
        }
    }
    /**
     * 关闭通道
     *
     */
    public void btnCloseChannel() {
        // Closing is refused while recording or talking, because those actions depend on the open
        // stream.
        if (this.m_isRecord) {
            FLAlertView.showAlertDialog(this, R.string.alertMsg19);
        } else if(isTalking){
            FLAlertView.showAlertDialog(this, R.string.stop_talk);
        }else {
            // m_SelectWinIndex is 1-based. Zero or any value past the list size does nothing.
            if (m_SelectWinIndex > 0 && m_SelectWinIndex <= m_monitorsList.size()) {
                BaiduLocationAndFunctionCount.updataFunctionCount(EnumFuctionID.REAL_STOPPLAY);
                // The close hint is shown at most three times in total, because the count is saved
                // in the profile.
                if(profile.getWarnCount() < 3) {
                    warnCount ++ ;
                    Toast.makeText(context, R.string.alertMsg74, Toast.LENGTH_SHORT).show();
                    profile.setWarnCount(warnCount);
                    profile.flush();
                    LogUtil.i("jhk_20170214","提醒 " + warnCount +"次");
                }
                // Converts the 1-based window index to a list position.
                Monitor monitorNew = m_monitorsList.get(m_SelectWinIndex - 1);
                monitorNew.setStop(true);
                if (monitorNew.getDevCart() != null) {
                    int did = monitorNew.getDevCart().getDeviceInfo().getDid();
                    int channelNum = monitorNew.getDevCart().getChannelNum() - 1;
                    int isSubStream = monitorNew.getIsSubStream();
                    m_logic.stopRealPlay(did, channelNum, isSubStream);
                    ClearMonitorImage(monitorNew, true);
                }
                Message msg = new Message();
                msg.what = 15;
                Bundle bundle = new Bundle();
                bundle.putInt("tag", m_SelectWinIndex);
                msg.setData(bundle);
                SystemUtils.safeSendMessage(PlayViewControlHandler, msg);
                DevCart tempdevCart = monitorNew.getDevCart();
                if (tempdevCart != null && tempdevCart.getDeviceInfo() != null) {
                    for (DevCart _devCart : m_devCartsList) {
                        if (_devCart != null && _devCart.getDeviceInfo() != null) {
                            if (_devCart.getDeviceInfo().getDid() == tempdevCart.getDeviceInfo().getDid() &&
                                    _devCart.getChannelNum() == tempdevCart.getChannelNum()) {
                                // Removing from the list inside a for-each loop is followed at
                                // once by break, so the iterator is not advanced again after the
                                // change.
                                m_devCartsList.remove(_devCart);
                                if (profile.getDefaultView() == 1) { // 默认视频信息是 本地
                                    String djlsh = _devCart.getDeviceInfo().getDjLsh();
                                    int channel = _devCart.getChannelNum();
                                    RealPlayInfoDBManager.deleteLocal(djlsh, channel);
                                } else {
                                    String uuid = _devCart.getDeviceInfo().getUuid();
                                    int channel = _devCart.getChannelNum();
                                    RealPlayInfoDBManager.deleteCloud(uuid, channel);
                                }
                                break;
                            }
                        }
                    }
                    LogUtil.i("jhk_201703118", "shengxia = " + m_monitorsList.size());
                }
                ClearMonitorImage(monitorNew, true);            //刷新播放图片
            }
        }
    }

    /**
     * 关闭全部通道
     *
     */
    public void btnCloseAllChannel() {
        if (this.m_isRecord){
            FLAlertView.showAlertDialog(this, R.string.alertMsg19);
        } else if(isTalking){
            FLAlertView.showAlertDialog(this, R.string.stop_talk);
        }else {
            if (m_SelectWinIndex > 0 && m_SelectWinIndex <= m_monitorsList.size()) {
                BaiduLocationAndFunctionCount.updataFunctionCount(EnumFuctionID.REAL_STOPPLAY);
                // Every monitor is marked stopped on the UI thread first, before the background
                // stop threads run.
                for (Monitor monitorNew : m_monitorsList) {
                    monitorNew.setStop(true);
                }
                new Thread() {
                    @Override
                    public void run() {
                        if (m_monitorsList != null && m_monitorsList.size() > 0) {
                            for (Monitor monitor : m_monitorsList) {
                                final Monitor monitorTemp = monitor;
                                if (monitor.getDevCart() != null) {
                                    new Thread() {
                                        @Override
                                        public void run() {
                                            int did = monitorTemp.getDevCart().getDeviceInfo().getDid();
                                            int channelNum = monitorTemp.getDevCart().getChannelNum() - 1;
                                            int isSubStream = monitorTemp.getIsSubStream();
                                            m_logic.stopRealPlay(did, channelNum, isSubStream);
                                            // -1 is sent as the window tag if the cart's window
                                            // index cannot be read.
                                            int WinIndex = -1;
                                            try {
                                                WinIndex = monitorTemp.getDevCart().getPlay_WinIndex();
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                            ClearMonitorImage(monitorTemp, true);
                                            Message msg = new Message();
                                            msg.what = 15;
                                            Bundle bundle = new Bundle();
                                            bundle.putInt("tag", WinIndex);
                                            msg.setData(bundle);
                                            SystemUtils.safeSendMessage(PlayViewControlHandler, msg);
                                        }
                                    }.start();
                                }
                            }
                            // The saved layout records are deleted and the lists are cleared on
                            // the outer thread. The per-monitor stop threads may still be running
                            // and reading their carts at this point.
                            if (m_devCartsList != null) {
                                for (DevCart _devCart : m_devCartsList) {
                                    if (profile.getDefaultView() == 1) { // 默认视频信息是 本地
                                        String djlsh = _devCart.getDeviceInfo().getDjLsh();
                                        RealPlayInfoDBManager.deleteLocal(djlsh, _devCart.getChannelNum());
                                    } else {
                                        String uuid = _devCart.getDeviceInfo().getUuid();
                                        RealPlayInfoDBManager.deleteCloud(uuid, _devCart.getChannelNum());
                                    }

                                }
                                m_devCartsList.clear();
                            }
                            m_devCartsListBackup.clear();
                            m_enlargePlayDevcart = null;
                            m_enlargeDevcart = null;
                            m_BackUpDevCart = null;
                        }
                    }
                }.start();
            }
        }
    }
    /**
     * 切换码流按键
     *
     */
    public void btnSwitchStreamClickNew(final int codeStream) {
        if (m_devCartsList == null || m_devCartsList.size() == 0) {
            return;
        }
        if (this.m_isRecord) {
            FLAlertView.showAlertDialog(this, R.string.alertMsg19);
        }else if(isTalking){
            FLAlertView.showAlertDialog(this, R.string.stop_talk);
        } else {
            Monitor monitor = getChooseMonitor();// 获得选中的监控画面
            if (monitor.getDevCart() != null) {
                //当窗口为可切换且，监控成功时
                if (monitor.getCanSwitchStream()) {
                    if (monitor.getOpenChannelFinshed()) {
                        if (m_isFullView || m_DisplayWinCount == 1) {
                            final int did = monitor.getDevCart().getDeviceInfo().getDid();
                            final int channelNum = monitor.getDevCart().getChannelNum() - 1;
                            final int isSubStream = monitor.getIsSubStream();
                            final int winIndex = monitor.getDevCart().getPlay_WinIndex();
                            new Thread() {
                                @Override
                                public void run() {
                                    // The old stream is stopped before the new one is started on
                                    // the same thread, so the device never has both open at once.
                                    // Message 12 in between tells the window a new open is under
                                    // way.
                                    m_logic.stopRealPlay(did, channelNum, isSubStream);
                                    Message msg = new Message();
                                    msg.what = 12;
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("tag", winIndex);
                                    msg.setData(bundle);
                                    SystemUtils.safeSendMessage(PlayViewControlHandler, msg);
                                    m_logic.startRealPlay(did, channelNum, codeStream, true);
                                }
                            }.start();
                            // The monitor's stream is changed right away, before the thread's
                            // restart has finished.
                            monitor.setIsSubStream(codeStream);
                            // Only a window index of 2 or more is updated here, because the check
                            // is on m_SelectEnlargeIndex - 1 > 0; index 1 is left out. With 4
                            // monitors and index 3, element 2 is set to the new stream.
                            if (m_SelectEnlargeIndex - 1  > 0 && m_SelectEnlargeIndex <= m_monitorsList.size()) {
                                m_monitorsList.get(m_SelectEnlargeIndex - 1).setIsSubStream(codeStream);
                            }
                            chooseStreamButton(codeStream);
                        }
                    }
                }
            }
        }
    }
    /**
     * 更改辅 主码流
     * @param codeStream 0-主码流，1-辅码流
     */
    private void chooseStreamButton(int codeStream) {
        if (menu_layout03 != null) {
            if (codeStream == 1) {
                m_isSubStream = codeStream;
                menu_btn03.setImageResource(R.drawable.definition_select);
                menu_tv03.setText(R.string.deviceset_substream);
            } else {
                m_isSubStream = codeStream;
                menu_btn03.setImageResource(R.drawable.definition_select_hd);
                menu_tv03.setText(R.string.deviceset_mainstream);
            }
        }
    }
    /**
     * 录屏按键
     * */
    public void btnRecordClickNew() {
        // Recording is turned down when h265 is 0.
        if (h265 == 0) {
            Toast.makeText(MainActivity.instance, R.string.alertMsg56,
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // The monitor is picked only when recording starts. A stop applies to the same monitor
        // even if the selection has changed since.
        if(!m_isRecord) {
            m_RecordMonitor = getChooseMonitor();
        }
        if (m_RecordMonitor != null && m_RecordMonitor.getDevCart() != null) {
            DeviceInfo devInfo = m_RecordMonitor.getDevCart().getDeviceInfo();
            int devType = devInfo.getDeviceType();// 设备类型
            int devID = m_RecordMonitor.getDevID();
            int chnNum = m_RecordMonitor.getDevCart().getChannelNum();
            int codecType=m_RecordMonitor.getCodectype();
            // P2P devices (device type 1 with P2P type 1) record through the SDK by file name. All
            // other devices record through MediaManager.
            if (devType == 1 && devInfo.getP2PType() == 1) {// P2P设备录制
                if (!m_isRecord) {
                    // Recording needs the window to be playing (status 1). Otherwise the failure
                    // toast is shown and nothing starts.
                    if(m_RecordMonitor.getPlay_status() != 1){
                        Toast.makeText(this,R.string.playerview_HUDMsg_videoFail,
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    BaiduLocationAndFunctionCount.updataFunctionCount(EnumFuctionID.REAL_RECORD);
                    //录制文件名字
                    String time = TimeUtil.getCurrentTime("yyyyMMddHHmmss");
                    // The file name tag comes from the codec type: 1 gives H265, anything else
                    // H264. For example: MN_<DjLsh>_2-H264-20240101120000.
                    if(codecType==1) _MNRecordFileName = "MN_" + devInfo.getDjLsh() + "_" + chnNum+"-H265-"+time;
                    else _MNRecordFileName = "MN_" + devInfo.getDjLsh() + "_" + chnNum+"-H264-"+time;
                    _MNRecordDeviceUUID = devInfo.getUuid();// 设备UUID号
                    // The recorded channel is kept 0-based, so StopRecord later gets the same
                    // name, UUID and channel that StartRecord was given.
                    _MNRecordDeviceChannelIndex = chnNum - 1;// 录像通道
                    int nRet = SDK.StartRecord(_MNRecordFileName, _MNRecordDeviceUUID,
                            _MNRecordDeviceChannelIndex);
                    // Any nonzero return from StartRecord leaves the recording state untouched.
                    if (nRet != 0) {
                        Toast.makeText(this,R.string.playerview_HUDMsg_videoFail,
                                Toast.LENGTH_SHORT).show();
                        return; // 录像失败
                    } else {
                        m_isRecord = true;
                        menu_btn01.setImageResource(R.drawable.video_c);
                        menu_tv01.setTextColor(Color.rgb(62, 155, 254));
                        m_RecordMonitor.setRecord(true);
                        // The window index is saved so the REC mark is cleared on the right window
                        // even after the selection changes.
                        m_SelectRecordIndex = m_SelectWinIndex;
                        showRECImageNew(m_SelectWinIndex, true);
                    }
                } else if (m_isRecord) {
                    SDK.StopRecord(_MNRecordFileName, _MNRecordDeviceUUID,
                            _MNRecordDeviceChannelIndex);
                    m_isRecord = false;
                    m_startIRecord = false;
                    menu_btn01.setImageResource(R.drawable.video);
                    menu_tv01.setTextColor(Color.rgb(151, 151, 151));
                    m_RecordMonitor.setRecord(false);
                    showRECImageNew(m_SelectRecordIndex, false);
                    Toast.makeText(this, R.string.playerview_HUDMsg_videoSuccess,
                            Toast.LENGTH_SHORT).show();
                    // The album is reloaded so the new file shows up in the local media list.
                    LocalMedia.getInstance(context).ReloadLocalAlbum();
                }

            } else { // 其他设备录制
                if (!m_isRecord) {
                    int did = m_RecordMonitor.getDevCart().getDeviceInfo()
                            .getDid();
                    int channelNum = m_RecordMonitor.getDevCart().getChannelNum() - 1;
                    int isSubStream = m_RecordMonitor.getIsSubStream();
                    LOGIC_REALPLAY_STATE realPlayState = m_logic
                            .getRealPlayState(did, channelNum, isSubStream);
                    if (!realPlayState.ok) {
                        Toast.makeText(this,R.string.playerview_HUDMsg_videoFail,
                                Toast.LENGTH_SHORT).show();
                        return;
                    }


                    // An I-frame is forced before recording starts, so the file begins with a
                    // frame that can be decoded.
                    m_logic.forceIframe(did, channelNum, isSubStream);// 强制I帧

                    MediaManager.startRecord(m_RecordMonitor.getCodectype());
                    m_isRecord = true;
                    m_SelectRecordIndex = m_SelectWinIndex;
                    menu_btn01.setImageResource(R.drawable.video_c);
                    menu_tv01.setTextColor(Color.rgb(62, 155, 254));
                    m_RecordMonitor.setRecord(true);
                    showRECImageNew(m_SelectRecordIndex, true);
                } else if (m_isRecord) {
                    MediaManager.stopRecord();
                    m_isRecord = false;
                    menu_btn01.setImageResource(R.drawable.video);
                    menu_tv01.setTextColor(Color.rgb(151, 151, 151));
                    m_RecordMonitor.setRecord(false);
                    showRECImageNew(m_SelectRecordIndex, false);
                    Toast.makeText(this, R.string.playerview_HUDMsg_videoSuccess,
                            Toast.LENGTH_SHORT).show();
                    // 刷新相册列表
                    LocalMedia.getInstance(context).ReloadLocalAlbum();
                }
            }
        }
    }
    /**
     * Shortcut that calls the overload with true.
     */
    private void CloseAllMonitor() {
        CloseAllMonitor(true);
        LogUtil.i("jhk_20161028","关闭操作的线程开启");
    }
}

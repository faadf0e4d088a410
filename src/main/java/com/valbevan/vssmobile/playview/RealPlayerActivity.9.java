package com.valbevan.vssmobile.playview;

import P2P.SDK;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PointF;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.valbevan.hifocusrapid.R;
import com.valbevan.mobilelogic.Logic;
import com.valbevan.mobilelogic.LogicRealPlayListener;
import com.valbevan.mobilelogic.LogicTalkListener;
import com.valbevan.vssmobile.BaseActivity;
import com.valbevan.vssmobile.db.FavoriteRealDBM;
import com.valbevan.vssmobile.db.RealPlayInfoDBManager;
import com.valbevan.vssmobile.decoder.H264Dec;
import com.valbevan.vssmobile.entity.DevCart;
import com.valbevan.vssmobile.entity.Monitor;
import com.valbevan.vssmobile.utils.LogUtil;
import com.valbevan.vssmobile.utils.Profile;
import com.valbevan.vssmobile.utils.SystemUtils;
import com.valbevan.vssmobile.view.opengl.yuv.GLFrameRenderer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

public class RealPlayerActivity extends BaseActivity implements LogicRealPlayListener, LogicTalkListener {
    boolean m_isFullView;
    private boolean m_isSameDevice;
    private boolean _isExpandMode;
    private boolean _isInitWin;

    List<Monitor> m_monitorsList;
    PointF start;

    //当前选择的窗口通道
    private int m_SelectWinIndex;

    //流模式 0 主码流，1 子码流
    int m_isSubStream;

    //窗口列表
    Hashtable<String, GLSurfaceView> m_GLSurfaceViewList;
    Hashtable<String, GLFrameRenderer> m_GLFrameRendererList;
    HashMap<String, String> m_SurfaceViewIndexKeyList; //下标Key列表（下标，Key）对应
    private int m_DisplayWinCount;//当前的显示窗口

    private int m_SelectEnlargeIndex;
    private DevCart m_BackUpDevCart;
    private DevCart m_enlargeDevcart;//放大的视频的通道信息
    private DevCart m_enlargePlayDevcart;//放大播放的视频的通道信息；

    //存储
    private Profile profile;
    private Logic m_logic;//logic实例
    //设备列表
    List<DevCart> m_devCartsList;

    int i;

    //云台控制按钮
    private ImageView ptz_left_up;
    private ImageView ptz_up;
    private ImageView ptz_right_up;
    private ImageView ptz_left;
    private ImageView ptz_right;
    private ImageView ptz_left_down;
    private ImageView ptz_down;
    private ImageView ptz_right_down;

    //窗口数选择图标
    private ImageView win_select_img_1;
    private ImageView win_select_img_4;
    private ImageView win_select_img_9;
    private ImageView win_select_img_16;

    public void startLoginRequestVideoThread() {
        startLoginRequestVideoThread(false);
    }

    public void startLoginRequestVideoThread(
            final boolean blnNewSurfaceCallBack) {
        // No thread is started when there are no carts. The reconnect flag passed on is always
        // false.
        if (m_devCartsList.size() != 0) {
            new Thread() {
                @Override
                public void run() {
                    try {
                        runLoginRequestVideoThread(false,
                                blnNewSurfaceCallBack);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }


    private void CheckDeviceIsSame() {
        if (m_devCartsList.size() > 0) {
            m_isSameDevice = true;
            String strKeyValue = m_devCartsList.get(0).getDeviceInfo().getDjLsh() + "_" + m_devCartsList.get(0).getDeviceInfo().getUuid();
            for (int i = 0; i < m_devCartsList.size(); i++) {
                // Devices are compared by the DjLsh value and the UUID, joined with "_". One
                // mismatch clears the flag. An empty list leaves the flag unchanged.
                if (!strKeyValue.equals(m_devCartsList.get(i).getDeviceInfo().getDjLsh() + "_" + m_devCartsList.get(i).getDeviceInfo().getUuid())) {
                    m_isSameDevice = false;
                    return;
                }
            }
        }
    }

    private void runLoginRequestVideoThread(boolean blnReConnect, boolean blnNewSurfaceCallBack) throws InterruptedException {
        SystemUtils.safeSendEmptyMessage(switchWinCount, 0);
        // The inner else branch can never run, because the outer condition already requires
        // _isExpandMode. In this case the first renderer is always set to type 1.
        if (m_monitorsList.size() > 0 && m_DisplayWinCount == 1 && _isExpandMode) {
            if (_isExpandMode) {
                m_monitorsList.get(0).getRenderer().setDevType(1);
            } else {
                m_monitorsList.get(0).getRenderer().setDevType(0);
            }
        }
        // 删除保存的实时预览信息
        if (profile.getDefaultView() == 0) {
            RealPlayInfoDBManager.deleteCloud();
        } else {
            RealPlayInfoDBManager.deleteLocal();
        }

        int nMonitorIndex = 0;
        if (m_isFullView) {
            new Thread() {
                @Override
                public void run() {
                    try {
                        final Monitor monitor = getChooseMonitor();
                        monitor.setDevCart(m_enlargePlayDevcart);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }.start();
        } else {
            // nMonitorIndex is the 1-based window number. It is incremented before any skip, so it
            // stays in step with the list position. Empty monitors are skipped before the stop
            // flag is cleared, but monitors beyond the display count are skipped only after it.
            for (final Monitor monitor : m_monitorsList) {
                nMonitorIndex++;
                if (monitor == null || monitor.getDevCart() == null) {
                    continue;
                }
                monitor.setStop(false);
                if (nMonitorIndex > m_DisplayWinCount) {
                    continue;
                }
                int nPlayStatus = monitor.getPlay_status();
                // Play status 1 is skipped, so a monitor that is already playing is not started
                // again.
                if (nPlayStatus == 1) {
                    continue;
                }
                // 当子窗口数大于1取子码流，否则以外设数据来主子码流
                if (m_DisplayWinCount > 1) {
                    monitor.setIsSubStream(1);
                } else if (m_DisplayWinCount == 1) {
                    monitor.setIsSubStream(m_isSubStream);
                }

                Message msg = new Message();
                msg.what = 12;
                Bundle bundle = new Bundle();
                bundle.putInt("tag", nMonitorIndex);
                msg.setData(bundle);
                SystemUtils.safeSendMessage(PlayViewControlHandler, msg);

                LogUtil.i("jhk_20170215", "当前通道=" + monitor.getDevCart().getChannelNum());
                // Each stream starts on its own thread, so one slow device does not hold up the
                // rest. The messages before and after this loop only bracket the thread launches,
                // not their completion.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            int did = monitor.getDevCart().getDeviceInfo().getDid();
                            // The SDK takes a 0-based channel, while the cart holds a 1-based one.
                            // Cart channel 1 is SDK channel 0.
                            int channelNum = monitor.getDevCart().getChannelNum() - 1;
                            int isSubStream = monitor.getIsSubStream();

                            m_logic.startRealPlay(did, channelNum, isSubStream, true);

                            //前端 存储
                            if (profile.getDefaultView() == 0) {
                                RealPlayInfoDBManager.updateCloud(m_DisplayWinCount, monitor
                                        .getDevCart().getPlay_WinIndex(), monitor
                                        .getDevCart().getDeviceInfo().getUuid(),
                                        monitor.getDevCart().getChannelNum());
                                LogUtil.i("jhk_20170319", "保存设备通道 =  窗口 总数= " + m_DisplayWinCount
                                        + " 窗口 id= " + monitor.getDevCart().getPlay_WinIndex() + " UUID = "
                                        + monitor.getDevCart().getDeviceInfo().getUuid() + " 通道 = " +
                                        monitor.getDevCart().getChannelNum());
                            } else {
                                RealPlayInfoDBManager.updateLocal(m_DisplayWinCount, monitor
                                        .getDevCart().getPlay_WinIndex(), monitor
                                        .getDevCart().getDeviceInfo().getDjLsh(),
                                        monitor.getDevCart().getChannelNum());
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }.start();
            }

        }

        SystemUtils.safeSendEmptyMessage(switchWinCount, 1);
    }

    private void initPtzListenerNew() {
        View.OnClickListener ptzOnclick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ptz_left_up:
                        btnPtzClickNew(32);
                        break;
                    case R.id.ptz_up:
                        btnPtzClickNew(0);
                        break;
                    case R.id.ptz_right_up:
                        btnPtzClickNew(33);
                        break;
                    case R.id.ptz_left:
                        btnPtzClickNew(2);
                        break;
                    case R.id.ptz_right:
                        btnPtzClickNew(3);
                        break;
                    case R.id.ptz_left_down:
                        btnPtzClickNew(34);
                        break;
                    case R.id.ptz_down:
                        btnPtzClickNew(1);
                        break;
                    case R.id.ptz_right_down:
                        btnPtzClickNew(35);
                        break;
                    default:
                        break;
                }
            }
        };
        ptz_left_up.setOnClickListener(ptzOnclick);
        ptz_up.setOnClickListener(ptzOnclick);
        ptz_right_up.setOnClickListener(ptzOnclick);
        ptz_left.setOnClickListener(ptzOnclick);
        ptz_right.setOnClickListener(ptzOnclick);
        ptz_left_down.setOnClickListener(ptzOnclick);
        ptz_down.setOnClickListener(ptzOnclick);
        ptz_right_down.setOnClickListener(ptzOnclick);
    }

    //初始化调用
    private void initPTZBtnNew(Button btn1, Button btn2, Button btn3) {
        btn1.setTextColor(getResources().getColor(R.color.dark_blue));
        btn1.setBackgroundDrawable(getResources().getDrawable(R.drawable.ptzbutton_nomal_bg));
        btn2.setTextColor(getResources().getColor(R.color.dark_blue));
        btn2.setBackgroundDrawable(getResources().getDrawable(R.drawable.ptzbutton_nomal_bg));
        btn3.setTextColor(getResources().getColor(R.color.dark_blue));
        btn3.setBackgroundDrawable(getResources().getDrawable(R.drawable.ptzbutton_nomal_bg));
    }

    private Handler PlayViewControlHandler;


    private void CloseAllMonitor(boolean blnSurfaceDestroy) {
        if (m_monitorsList != null && m_monitorsList.size() > 0) {
            for (Monitor monitor : m_monitorsList) {
                if (monitor.getDevCart() != null) {
                    int did = monitor.getDevCart().getDeviceInfo().getDid();
                    // The stop call uses the same 0-based channel and stream type that were used
                    // to start the stream.
                    int channelNum = monitor.getDevCart().getChannelNum() - 1;
                    int isSubStream = monitor.getIsSubStream();
                    m_logic.stopRealPlay(did, channelNum, isSubStream);
                    closeMonitorNew(monitor, false, blnSurfaceDestroy);
                }
            }
            // The SDK-wide stop runs only when the list is non-empty, after each stream has been
            // stopped on its own.
            SDK.StopAllAndClearStatus();
        }
    }

    private void InitWin(int nWinCount, boolean isPortRait) {
        InitWin(nWinCount, isPortRait, true);
    }

    //初始化窗口调用
    private void InitWin(int nWinCount, boolean isPortRait, boolean blnDestroy) {
        _isInitWin = true;
        int nOldWinCount = m_DisplayWinCount;
        m_DisplayWinCount = nWinCount;
        // Stops every stream and clears each monitor before the layout is rebuilt, so no stream
        // keeps decoding into a window that is about to be hidden or reassigned. m_DisplayWinCount
        // is already updated here, while the old count is kept only in nOldWinCount.
        CloseAllMonitor(blnDestroy);

        //原来是放大模式，需要切换
        if (m_isFullView && nOldWinCount != m_DisplayWinCount) {
            if (m_BackUpDevCart != null && m_enlargeDevcart != null) {
                m_monitorsList.get(0).setDevCart(m_BackUpDevCart);
                m_monitorsList.get(m_SelectEnlargeIndex - 1).setDevCart(m_enlargeDevcart);
                m_monitorsList.get(0).getDevCart().setPlay_WinIndex(1);
                m_monitorsList.get(m_SelectEnlargeIndex - 1).getDevCart().setPlay_WinIndex(m_SelectEnlargeIndex);
            } else if (m_BackUpDevCart != null && m_enlargeDevcart == null) {
                m_monitorsList.get(0).setDevCart(m_BackUpDevCart);
                // In this branch m_enlargeDevcart is null, so the enlarged slot is cleared rather
                // than given a cart. Only slot 1 gets its window index reset.
                m_monitorsList.get(m_SelectEnlargeIndex - 1).setDevCart(m_enlargeDevcart);
                m_monitorsList.get(0).getDevCart().setPlay_WinIndex(1);
            } else if (m_BackUpDevCart == null && m_enlargeDevcart != null) {
                m_monitorsList.get(0).setDevCart(m_BackUpDevCart);
                m_monitorsList.get(m_SelectEnlargeIndex - 1).setDevCart(m_enlargeDevcart);
                m_monitorsList.get(m_SelectEnlargeIndex - 1).getDevCart().setPlay_WinIndex(m_SelectEnlargeIndex);
            }
            // Resets all enlargement state together, so a later InitWin call does not try to
            // restore the same carts a second time.
            m_isFullView = false;
            m_SelectEnlargeIndex = -1;
            m_BackUpDevCart = null;
            m_enlargeDevcart = null;
        }

        SetAddChannelClickEvent();

        initShowWinNew(m_DisplayWinCount);

        //加载控制界面组件
        initShowAllControlsNew();

        initAudio();

        //设置页面一些组件的操作
        GetBaseSetting();

        int selectedColor = Color.rgb(84, 150, 231);
        int unSelectColor = Color.rgb(0, 0, 0);
        if (m_monitorsList == null) {
            m_monitorsList = new ArrayList<Monitor>();
        }
        if (isPortRait) {//竖屏
            win_select_img_1.setBackgroundResource(R.drawable.channelx1);
            win_select_img_4.setBackgroundResource(R.drawable.channelx4);
            win_select_img_9.setBackgroundResource(R.drawable.channelx9);
            win_select_img_16.setBackgroundResource(R.drawable.channelx16);
            if (nWinCount == 1) {
                win_select_img_1.setBackgroundResource(R.drawable.channelx1_c);
            } else if (nWinCount == 4) {
                win_select_img_4.setBackgroundResource(R.drawable.channelx4_c);
            } else if (nWinCount == 9) {
                win_select_img_9.setBackgroundResource(R.drawable.channelx9_c);
            } else if (nWinCount == 16) {
                win_select_img_16.setBackgroundResource(R.drawable.channelx16_c);
            }
        }


        // 显示需要显示的窗口，并清空监视器的渲染设置
        for (int winSlot = 0; winSlot < nWinCount; winSlot++) {
            // Window slots are 1-based string keys ("1".."16") that map to surface keys. A slot
            // with no mapping is skipped without error.
            if (m_SurfaceViewIndexKeyList.containsKey("" + (winSlot + 1))) {
                String strKey = m_SurfaceViewIndexKeyList.get("" + (winSlot + 1));
                if (m_GLSurfaceViewList.containsKey(strKey)) {
                    GLSurfaceView sf = m_GLSurfaceViewList.get(strKey);
                    if (sf.getVisibility() == View.GONE) {
                        sf.setVisibility(View.VISIBLE);
                    }
                }
            }
            // The renderer, view and soft decoder are detached from every visible slot first.
            // Slots that do get a surface are bound again further down, and the rest keep no
            // reference to a surface that may be hidden.
            if (m_monitorsList.size() > winSlot) {
                m_monitorsList.get(winSlot).setRenderer(null);
                m_monitorsList.get(winSlot).setTileViewYUV(null);
                m_monitorsList.get(winSlot).setSoftDecoder(null);//软解
            }
        }
        // 隐藏不显示的窗口
        for (int extraSlot = nWinCount; extraSlot < 16; extraSlot++) {
            if (m_SurfaceViewIndexKeyList.containsKey("" + (extraSlot + 1))) {
                String strKey = m_SurfaceViewIndexKeyList.get("" + (extraSlot + 1));
                if (m_GLSurfaceViewList.containsKey(strKey)) {
                    GLSurfaceView sf = m_GLSurfaceViewList.get(strKey);
                    if (sf.getVisibility() == View.VISIBLE) {
                        sf.setVisibility(View.GONE);
                    }
                }
            }
        }

        HashMap<String, String> htWinIndexList = new HashMap<String, String>();
        if (m_devCartsList != null) {
            // First pass: record the window indices that carts already claim, so the second pass
            // only hands out free indices. Carts that share the same index are recorded once.
            for (DevCart cart : m_devCartsList) {
                if (cart.getPlay_WinIndex() > 0) {
                    htWinIndexList.put("" + cart.getPlay_WinIndex(), cart.getPlay_WinIndex() + "");
                }
            }
            // 将没有设定窗口id的设置成可以使用的id，显示的窗口就是选择的窗口几个，其他的不显示
            for (DevCart devCart : m_devCartsList) {
                int nPlayWinIndex = devCart.getPlay_WinIndex();
                // A cart with no window gets the lowest free index from 1 to m_DisplayWinCount.
                // For example, if 1 and 3 are taken in a 4-window layout, it gets 2. If every
                // index is taken, nPlayWinIndex stays at 0 or below and setPlay_WinIndex writes
                // that value back. When nothing is claimed yet, index 1 is used directly.
                if (nPlayWinIndex <= 0) {
                    if (htWinIndexList != null && htWinIndexList.size() > 0) {
                        for (int nI = 1; nI <= m_DisplayWinCount; nI++) {
                            if (!htWinIndexList.containsKey("" + nI)) {
                                htWinIndexList.put("" + nI, "" + nI);
                                nPlayWinIndex = nI;
                                break;
                            }
                        }
                    } else {
                        nPlayWinIndex = 1;
                        htWinIndexList.put("" + nPlayWinIndex, "" + nPlayWinIndex);
                    }
                    devCart.setPlay_WinIndex(nPlayWinIndex);
                }
            }
        }

        // 补充数据，监视器跟窗口个数数量更改
        for (int monitorSlot = m_monitorsList.size(); monitorSlot < nWinCount; monitorSlot++) {
            Monitor monitor = new Monitor();
            m_monitorsList.add(monitor);
        }

        int nSubStream = m_isSubStream;
        // Any layout with more than one window forces the sub stream (1). Only the single-window
        // layout uses the stored m_isSubStream choice.
        if (m_DisplayWinCount > 1) {
            nSubStream = 1;
        }

        for (Monitor monitor : m_monitorsList) {
            // Monitors that hold no image data are reset to the new stream type and lose their
            // cart. Monitors that hold image data keep their cart and are marked with play status
            // -1.
            if (monitor.getImageData() == null) {
                monitor.setIsSubStream(nSubStream);
                monitor.setDevCart(null);
            } else {
                monitor.setPlay_status(-1);
            }
        }

        // 为了确定窗口的管理，需要确定窗口Surface是在显示范围内
        for (int surfaceSlot = 0; surfaceSlot < nWinCount; surfaceSlot++) {
            if (m_SurfaceViewIndexKeyList.containsKey("" + (surfaceSlot + 1))) {
                String strKey = m_SurfaceViewIndexKeyList.get("" + (surfaceSlot + 1));
                if (m_GLSurfaceViewList.containsKey(strKey)) {
                    GLSurfaceView sf = m_GLSurfaceViewList.get(strKey);
                    GLFrameRenderer renderer = m_GLFrameRendererList.get(strKey);
                    // A surface is bound to a monitor only when its renderer and view both exist
                    // and a monitor exists at that slot. Otherwise the slot is left without a
                    // renderer.
                    if (renderer == null || sf == null || m_monitorsList == null || m_monitorsList.size() <= surfaceSlot) {
                        continue;
                    }
                    m_monitorsList.get(surfaceSlot).setRenderer(renderer);
                    m_monitorsList.get(surfaceSlot).setTileViewYUV(sf);
                }
            }
        }

        int nCartsCount = 0;
        // At most nWinCount carts are placed. For example, 6 carts in a 4-window layout means only
        // the first 4 carts in list order are placed.
        if (m_devCartsList.size() > nWinCount) {
            nCartsCount = nWinCount;
        } else {
            nCartsCount = m_devCartsList.size();
        }

        if (nCartsCount > 0) {
            for (int cartIndex = 0; cartIndex < nCartsCount; cartIndex++) {
                int nWinIndex = m_devCartsList.get(cartIndex).getPlay_WinIndex();
                // This is the same free-index search as above. It only finds a window if the cart
                // still has no index after the first pass.
                if (nWinIndex <= 0) {
                    if (htWinIndexList != null && htWinIndexList.size() > 0) {
                        for (int nI = 1; nI <= nWinCount; nI++) {
                            if (!htWinIndexList.containsKey("" + nI)) {
                                htWinIndexList.put("" + nI, "" + nI);
                                nWinIndex = nI;
                                break;
                            }
                        }
                    } else {
                        nWinIndex = 1;
                        htWinIndexList.put("" + nWinIndex, "" + nWinIndex);
                    }
                }
                // Windows are 1-based, so the monitor for window n is at n - 1. A window index of
                // 0 or less would make this lookup fail. Each placed cart gets a newly created
                // H264 decoder handle.
                if (m_monitorsList.size() >= nWinIndex) {// 显示
                    Monitor monitor = m_monitorsList.get(nWinIndex - 1);
                    monitor.setLoad_status(1);
                    long decoder = H264Dec.InitDecoder();//软解
                    LogUtil.i("jhk_20161222","解码器 句柄="+decoder);
                    monitor.setDevCart(m_devCartsList.get(cartIndex));
                    //有的地方可能会用到设备通道序号
                    m_devCartsList.get(cartIndex).setPlay_WinIndex(nWinIndex);
                    monitor.setDecoder(decoder);//软解
                }
            }
        }

        // The chosen window count is saved under "win_num" and committed synchronously before
        // selection.
        SharedPreferences shared = this.getSharedPreferences("win_num",
                MODE_PRIVATE);
        SharedPreferences.Editor edit = shared.edit();
        edit.putInt("win_num", m_DisplayWinCount);
        edit.commit();

        _isInitWin = false;
        // Keeps the previously selected window when it is still inside the new layout. Otherwise
        // it falls back to window 1.
        if (m_DisplayWinCount > 1) {
            if (m_SelectWinIndex > 0 && m_SelectWinIndex <= m_DisplayWinCount) {
                choosePlayViewNew(m_SelectWinIndex);
            } else {
                choosePlayViewNew(1);
            }
        } else {
            choosePlayViewNew(1);
        }
    }


    private Handler switchWinCount;

    /**
     * 刷新数据或速度信息的线程
     */
    public void startRefreshDataSpeedInfoThreadNew() {
        new Thread() {
            @Override
            public void run() {
                runRefreshDataSpeedInfoThreadNew();
            }
        }.start();
    }

    // 清除窗口图像
    private void ClearMonitorImage(Monitor monitor, boolean clearDevCart) {
        if (monitor != null && monitor.getSoftDecoder() != null ){
            monitor.getSoftDecoder().clearData();
            // This reads the cart before clearDevCart can null it. It throws if a monitor with a
            // soft decoder has no cart.
            LogUtil.i("jhk_20170320","清屏的是窗口 = " + monitor.getDevCart().getPlay_WinIndex());

            if (clearDevCart) {
                monitor.setDevCart(null);
            }
        }
    }

    /**
     * 关闭监视器
     *
     * @param monitor
     */
    public void closeMonitorNew(Monitor monitor, boolean blnClearDevCartInfo) {
        closeMonitorNew(monitor, blnClearDevCartInfo, true);
    }

    /**
     * 关闭监视器
     *
     * @param monitor
     * @param blnClearDevCartInfo
     */
    public void closeMonitorNew(Monitor monitor, boolean blnClearDevCartInfo, boolean blnSurfaceDestroy) {
        System.out.println("2016.11.30TEST   closeMonitorNew    11111111");
        // The window index stays at -1 when the monitor has no cart, and message 15 is still sent
        // carrying -1.
        int play_winIndex = -1;
        try {
            play_winIndex = monitor.getDevCart().getPlay_WinIndex();
            LogUtil.i("jhk_20170214","通道 = "+play_winIndex);

        } catch (Exception e) {
            e.printStackTrace();
        }

        ClearMonitorImage(monitor, true);

        Message msg = new Message();
        msg.what = 15;
        Bundle bundle = new Bundle();
        bundle.putInt("tag", play_winIndex);
        msg.setData(bundle);
        SystemUtils.safeSendMessage(PlayViewControlHandler, msg);
    }

    /**
     * 收藏
     */
    public void btnFavorClick() {

        if (m_devCartsList.size() > 0) {
            String real_name = null;
            int real_id = -1;
            try {
                real_name = getIntent().getStringExtra("theFavReal_name");
                // A missing or non-numeric id becomes -1, which leads to the save dialog instead
                // of the replace dialog.
                real_id = SystemUtils.ConvertObjectToInt(getIntent().getStringExtra("theFavReal_id"), -1);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (real_name != null && real_id != -1) {
                showDialogSelect(real_id, real_name);

            } else {

                showDialogToSave();
            }

        } else {
            Toast.makeText(RealPlayerActivity.this, R.string.home_select_chn, Toast.LENGTH_SHORT).show();
        }
    }

    private void showDialogSelect(final int real_id, final String real_name) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);

        dialog.setTitle(R.string.HUDTitle);
        dialog.setNegativeButton(R.string.alertCancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel does not abort. It falls through to saving as a new favorite.
                showDialogToSave();
            }
        });
        dialog.setPositiveButton(R.string.alertOK, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                FavoriteRealDBM frdb = FavoriteRealDBM
                        .getInstance(RealPlayerActivity.this);
                // The existing favorite is deleted before it is added again with the same id and
                // name, so the entry is replaced instead of duplicated.
                frdb.deleteFavRealPlayitem(real_id);

                AddAndSendFavRealPlay(real_id, real_name);
                dialog.dismiss();
            }
        });
        dialog.setMessage(R.string.FavRealPlaySelect);
        dialog.show();
    }
}

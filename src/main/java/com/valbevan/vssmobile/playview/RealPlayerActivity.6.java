package com.valbevan.vssmobile.playview;

import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.opengl.GLSurfaceView;
import android.view.View;
import android.widget.ImageView;

import com.valbevan.hifocusrapid.R;
import com.valbevan.mobilelogic.LogicRealPlayListener;
import com.valbevan.mobilelogic.LogicTalkListener;
import com.valbevan.vssmobile.BaseActivity;
import com.valbevan.vssmobile.common.FLAlertView;
import com.valbevan.vssmobile.core.MagicBox;
import com.valbevan.vssmobile.db.P2PDBManger;
import com.valbevan.vssmobile.db.RealPlayInfoDBManager;
import com.valbevan.vssmobile.db.SettingDBManager;
import com.valbevan.vssmobile.entity.DevCart;
import com.valbevan.vssmobile.entity.DeviceInfo;
import com.valbevan.vssmobile.entity.Monitor;
import com.valbevan.vssmobile.entity.RealPlayInfo;
import com.valbevan.vssmobile.entity.SettingInfo;
import com.valbevan.vssmobile.home.devices.DeviceManageActivityTwo;
import com.valbevan.vssmobile.utils.LogUtil;
import com.valbevan.vssmobile.utils.SystemUtils;
import com.valbevan.vssmobile.view.opengl.yuv.GLFrameRenderer;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class RealPlayerActivity extends BaseActivity implements LogicRealPlayListener,LogicTalkListener{
    private boolean isFirstShow;
    private boolean isFromMainActivity;
    int m_isOpenAlarmAudio;
    int m_isOpenAlram;
    int m_isOpenAudio;
    int m_isRemoteShake;
    int m_isSaveToAlbum;
    int m_isSubStream;

    boolean m_isRecord;//是否在录像
    int m_devNum;//设备数
    List<DevCart> m_devCartsList;
    List<DevCart> m_devCartsListBackup;
    List<Monitor> m_monitorsList;
    boolean m_isFullView;

    AudioTrack m_audioTrack;

    private boolean isAddChannel;
    private boolean m_isHorizontalScreen;//横屏
    private boolean _isMagnifyMode;   //单屏放大
    private boolean _isExpandMode;    //扩充放大
    private boolean m_restartVideo;

    private int m_SelectWinIndex;//当前选择窗口
    private int m_DisplayWinCount;//播放窗口数
    int i;

    Hashtable<String,ImageView> m_AddChannelButtonList;//各个添加按钮
    HashMap<String,String> m_AddChannelIndexList;//添加窗口Index（窗口显示的编号）
    Hashtable<String,View> m_ViewList;//各个View
    HashMap<String,String> m_ViewIndexKeyList;//各个View对应的Key(View的Index，窗口的序号)
    Hashtable<String, GLSurfaceView> m_GLSurfaceViewList;//各个GLSurfaceView
    Hashtable<String, GLFrameRenderer> m_GLFrameRendererList;//各个GLSurfaceView对应的渲染器
    HashMap<String,String> m_SurfaceViewIndexKeyList;//各个SurfaceView对应的Key(SurfaceView的Index，窗口的序号)




  //按窗口数显示或隐藏各个View
    private void initShowWinNew(int DisplayWinCount){
        // Keys of m_ViewIndexKeyList are window numbers as strings ("1".."16") and values are keys
        // into m_ViewList. A window is hidden when its number exceeds the count, so with 4
        // windows, "5" to "16" go GONE. A key that fails to parse becomes 0 and always stays
        // visible.
        for (Map.Entry<String, String> entry : m_ViewIndexKeyList.entrySet()) {
            String strValue=entry.getValue().toString();
            String strKey=entry.getKey();
            View imgView=m_ViewList.get(strValue);
            if(SystemUtils.ConvertStringToInt(strKey,0)>DisplayWinCount){
                imgView.setVisibility(View.GONE);
            }else{
                imgView.setVisibility(View.VISIBLE);
            }

        }
    }


    //初始化各窗口的控件状态
    private void initShowAllControlsNew(){
        // Window numbers run 1..16. Windows past the number of selected carts get an add button,
        // so with 3 carts windows 4..16 show one. The other overlays are cleared on every window.
        for(int i=1;i<=16;i++){
            if(i>m_devCartsList.size()){
                showAddButtonNew(i,true);
            }

            showDetailTextNew(i,false);
            showProgressBarNew(i,false);
            showRefreshButtonNew(i,false);
            showRECImageNew(i,false);
        }
    }


    private void setListenerNew() {
        // Every surface view gets its own gesture listener instance. Long click is enabled so
        // long-press gestures reach that listener.
        for (Map.Entry<String, GLSurfaceView> entry : m_GLSurfaceViewList.entrySet()) {
            GLSurfaceView sf=entry.getValue();
            String key=entry.getKey();
            sf.setLongClickable(true);
            sf.setOnTouchListener(new MyGestureListenerNew(this));
        }
    }


    private void SetAddChannelClickEvent(){
        View.OnClickListener onClick=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The lookup key is the view id written as a decimal string. This is the same form
                // findAddChannelButton uses for m_AddChannelButtonList. m_AddChannelIndexList must
                // be keyed the same way, or the tapped window is not selected.
                long lID=v.getId();
                String strKey=""+lID;
                if(m_AddChannelIndexList.containsKey(strKey)) {
                    int nWinIndex = SystemUtils.ConvertObjectToInt(m_AddChannelIndexList.get(strKey), -1);
                    m_SelectWinIndex = nWinIndex;
                    choosePlayViewNew(m_SelectWinIndex);


                }

                // This runs even when the tapped id is not in the index map. In that case the
                // previously selected window's monitor is checked instead.
                Monitor monitor = getChooseMonitor();
                if (monitor != null) {
                    if (monitor.getDevCart() == null) {
                        // Only an empty window opens the device picker, and never while recording
                        // is active.
                        if (m_isRecord) {
                            FLAlertView.showAlertDialog(context, R.string.alertMsg39);
                        } else {
                            // isAddChannel blocks a second picker launch from repeated taps until
                            // it is reset elsewhere. m_restartVideo is cleared before leaving so
                            // the return path can tell a picker round trip apart.
                            if (!isAddChannel) {
                                if (m_monitorsList != null) {
                                    isAddChannel = true;
                                    m_restartVideo = false;
                                    Intent intent = new Intent(RealPlayerActivity.this, DeviceManageActivityTwo.class);
                                    intent.putExtra("fromMainActivity",isFromMainActivity);
                                    LogUtil.i("jhk_20170111","isFromHome="+isFromMainActivity);

                                    intent.putExtra("IsRealPlayer", "RealPlayerActivity");
                                    intent.putExtra("DevicesList", true);
                                    intent.putExtra("DevFavorite", true);
                                    intent.putExtra("ChanFavorite", true);
                                    intent.putExtra("FavoriteRealPlay", true);
                                    intent.putExtra("DevHistory", true);
                                    intent.putExtra("IsSingleChannel", false);
                                    intent.putExtra("IsSingleDevice", false);
                                    // The current cart list and window count are passed along so
                                    // the picker can show what is already placed. The result comes
                                    // back under request code 1.
                                    intent.putExtra("RealPlayerActivity", (Serializable) m_devCartsList);
                                    intent.putExtra("DisplayWinCount", Integer.valueOf(m_DisplayWinCount));
                                    startActivityForResult(intent, 1);
                                }
                            }
                        }
                    }
                }
            }
        };


        // All add buttons share one listener and are told apart only by view id.
        for (Map.Entry<String, ImageView> entry : m_AddChannelButtonList.entrySet()) {
            ImageView strValue=entry.getValue();
            String key=entry.getKey();
            strValue.setOnClickListener(onClick);


        }
    }





    private void GetBaseSetting(){
        // Each setting is a 0/1 flag. Only the live-audio flag changes the UI here, and the
        // portrait or landscape button set is chosen from the current orientation.
        SettingInfo m_setInfo = SettingDBManager.getItem();
        m_isOpenAlram = m_setInfo.getAlarmContent();// 0 关 1
        m_isOpenAudio = m_setInfo.getMonitorAudio();// 0 关 1
        m_isOpenAlarmAudio = m_setInfo.getAlarmAudio();// 0 关 1
        m_isRemoteShake = m_setInfo.getRemote();// 0 关 1
        m_isSubStream = m_setInfo.getStream();// 0 关 1
        m_isSaveToAlbum = m_setInfo.getSaveAlbum();//0 关 1
        if (m_isOpenAudio == 1) {
            if (!m_isHorizontalScreen) {
                selectAudioButtonNew();
            } else {
                selectAudioButtonLand();
            }
        } else {
            if (!m_isHorizontalScreen) {
                disselectAudioButtonNew();
            } else {
                disselectAudioButtonLand();
            }
        }
    }


    private void initAudio() {
        try {
            // The track is fixed at 8000 Hz, mono, 16-bit PCM in streaming mode, using the
            // platform minimum buffer size. If creation or play throws, the error is only printed,
            // and m_audioTrack may stay null or unplayed.
            int audioSize = AudioTrack.getMinBufferSize(8000,
                    AudioFormat.CHANNEL_OUT_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);

            m_audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,

                    8000, AudioFormat.CHANNEL_OUT_MONO,

                    AudioFormat.ENCODING_PCM_16BIT,

                    audioSize,

                    AudioTrack.MODE_STREAM);

            m_audioTrack.play();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void InitWins() {
        // m_monitorsList is only created once and then only grows. Monitors from an earlier,
        // larger layout are kept.
        if (m_monitorsList == null) {
            m_monitorsList=new ArrayList<Monitor>();
        }

        // Surface views 1..count are shown and the rest, up to 16, are hidden. Window numbers are
        // 1-based string keys into m_SurfaceViewIndexKeyList.
        for (int i = 0; i < m_DisplayWinCount; i++) {

            if(m_SurfaceViewIndexKeyList.containsKey(""+(i + 1))) {
                String strKey=m_SurfaceViewIndexKeyList.get(""+(i + 1));
                if(m_GLSurfaceViewList.containsKey(strKey)) {
                    GLSurfaceView sf= m_GLSurfaceViewList.get(strKey);

                    if (sf.getVisibility() == View.GONE) {
                        sf.setVisibility(View.VISIBLE);
                    }
                }
            }

        }

        for (int i = m_DisplayWinCount; i < 16; i++) {



            if(m_SurfaceViewIndexKeyList.containsKey(""+(i + 1))) {
                String strKey=m_SurfaceViewIndexKeyList.get(""+(i + 1));
                if(m_GLSurfaceViewList.containsKey(strKey)) {
                    GLSurfaceView sf= m_GLSurfaceViewList.get(strKey);

                    if (sf.getVisibility() == View.VISIBLE) {
                        sf.setVisibility(View.GONE);
                    }
                }
            }

        }

        // First pass: record every window number that carts already claim, so unplaced carts fill
        // the gaps instead of colliding. Example: carts with windows 2, 0, 0 in a 4-window layout
        // end up at 2, 1, 3.
        HashMap<String, String> htWinIndexList = new HashMap<>();

        if (m_devCartsList != null) {
            for (DevCart devCart0 : m_devCartsList) {
                if (devCart0.getPlay_WinIndex() > 0) {
                    htWinIndexList.put("" + devCart0.getPlay_WinIndex(), "" + devCart0.getPlay_WinIndex());
                }
            }
            for (DevCart devCart : m_devCartsList) {
                int nPlayWinIndex = devCart.getPlay_WinIndex();
                if (nPlayWinIndex <= 0 ){
                    // If no cart claimed a window yet, an unplaced cart takes window 1. If every
                    // window up to the count is taken, the cart keeps its value of 0 or below.
                    if (htWinIndexList != null && htWinIndexList.size() > 0){
                        for (int nI = 1; nI <= m_DisplayWinCount; nI++){
                            if (!htWinIndexList.containsKey("" + nI)){
                                nPlayWinIndex = nI;
                                htWinIndexList.put("" + nI, "" + nI);
                                break;
                            }
                        }
                    }else {
                        nPlayWinIndex = 1;
                        htWinIndexList.put("" + nPlayWinIndex, "" + nPlayWinIndex);
                    }
                    devCart.setPlay_WinIndex(nPlayWinIndex);
                }
            }
        }

        int nCartsCount = 0;

        int nSubStream = m_isSubStream;
        // Multi-window layouts always use the sub stream, whatever the setting says. A single
        // window follows the user setting.
        if (m_DisplayWinCount > 1) {
            nSubStream = 1;
        }
        // Grow the monitor list so that there is one monitor per visible window. Index i maps to
        // window i+1.
        for (int i = m_monitorsList.size(); i < m_DisplayWinCount; i++) {
            Monitor monitor = new Monitor();
            m_monitorsList.add(monitor);
        }
        for (Monitor monitor : m_monitorsList){
            monitor.setIsSubStream(nSubStream);
        }

        for (int i = 0; i < m_DisplayWinCount; i++) {
            if(m_SurfaceViewIndexKeyList.containsKey(""+(i + 1))) {
                String strKey=m_SurfaceViewIndexKeyList.get(""+(i + 1));
                if(m_GLSurfaceViewList.containsKey(strKey)) {
                    GLSurfaceView sf= m_GLSurfaceViewList.get(strKey);
                    // A monitor is bound only when both the surface view and its renderer exist
                    // for that window.
                    GLFrameRenderer renderer=m_GLFrameRendererList.get(strKey);
                    if (renderer != null && sf != null) {
                        m_monitorsList.get(i).setRenderer(renderer);
                        m_monitorsList.get(i).setTileViewYUV(sf);
                    }
                }
            }
        }

        // Only the first min(cart count, window count) carts are placed. Extra carts stay in the
        // list but are not bound to a monitor.
        if (m_devCartsList.size() > m_DisplayWinCount) {
            nCartsCount = m_DisplayWinCount;
        } else
            nCartsCount = m_devCartsList.size();

        if (nCartsCount > 0) {
            for (int i = 0; i < nCartsCount; i++) {
                int nWinIndex = m_devCartsList.get(i).getPlay_WinIndex();
                if (nWinIndex <= 0 ){
                    if (htWinIndexList != null && htWinIndexList.size() > 0){
                        for (int nI = 1; nI <= m_DisplayWinCount; nI++){
                            if (!htWinIndexList.containsKey("" + nI)){
                                nWinIndex = nI;
                                htWinIndexList.put("" + nI, "" + nI);
                                break;
                            }
                        }
                    }else {
                        nWinIndex = 1;
                        htWinIndexList.put("" + nWinIndex, "" + nWinIndex);
                    }
                }

                // A cart is bound to monitor (window - 1) only when the window number fits the
                // monitor list. A cart left at 0 or below is not bound.
                if (m_monitorsList.size() >= nWinIndex) {
                    Monitor monitor = m_monitorsList.get(nWinIndex - 1);
                    monitor.setDevCart(m_devCartsList.get(i));
                    m_devCartsList.get(i).setPlay_WinIndex(nWinIndex);
                }

            }
        }

        if (m_DisplayWinCount > 1) {
            // Keep the current selection if it still fits the layout; otherwise fall back to
            // window 1.
            if (m_SelectWinIndex > 0 && m_SelectWinIndex <= m_DisplayWinCount) {
               choosePlayViewNew(m_SelectWinIndex);
            } else {
                choosePlayViewNew(1);
            }
        } else{
            choosePlayViewNew(1);
        }
        // The backup holds field copies of each cart, not the same objects. Later edits to
        // m_devCartsList do not change it. It is refilled only when the backup list already
        // exists.
        if (m_devCartsListBackup != null) {
            if (m_devCartsListBackup.size() > 0){
                m_devCartsListBackup.clear();
            }
            if (m_devCartsList != null) {
                for (DevCart devCart : m_devCartsList) {
                    DevCart devCartTemp = new DevCart();
                    devCartTemp.setDev_id(devCart.getDev_id());
                    devCartTemp.setPlay_WinIndex(devCart.getPlay_WinIndex());
                    devCartTemp.setChannelNum(devCart.getChannelNum());
                    devCartTemp.setDeviceInfo(devCart.getDeviceInfo());
                    devCartTemp.setisSelect(devCart.getisSelect());
                    devCartTemp.setScj_id(devCart.getScj_id());
                    m_devCartsListBackup.add(devCartTemp);
                }
            }
        }
    }

    private int getSubStream() {
        // The sub stream is forced only when several windows are shown and no single-window zoom
        // or full view is active. Example: 4 windows in normal view use 1, while 4 windows with
        // magnify on use the setting.
        int nSubStream = m_isSubStream;
        if (!(m_isFullView || _isExpandMode || _isMagnifyMode) && m_DisplayWinCount > 1)
            nSubStream = 1;
        return nSubStream;
    }


    private int nType;
    private P2PDBManger p2pdb;
    private Context context;


    private void readSelectDevCartsInfo(){
        List<DevCart> tVDeviceCartList_temp = new ArrayList<DevCart>();
        List<DevCart> intentDevCartsList = null;
        int intDisplayWinCount = -1;
        int nDisplayWinCount = -1;



        // firstShow restores the last saved layout from the database. Otherwise the carts come
        // from the launching intent.
        isFirstShow = getIntent().getBooleanExtra("firstShow", false);
        isFromMainActivity=getIntent().getBooleanExtra("fromMainActivity",false);

        if (isFirstShow) {
            if (nType == 0) {
                p2pdb.InitDeviceInfoList();
                if (RealPlayInfoDBManager.getCursorCloud() > 0){
                    List<RealPlayInfo> list = RealPlayInfoDBManager.getCloud();
                    int nCount = 0;

                    for (RealPlayInfo realPlayInfo : list) {
                        // At most 16 records are read, the largest layout supported.
                        if (nCount >= 16){
                            break;
                        }
                        String uuid = realPlayInfo.getUuid();
                        // Every record overwrites the window count, so the last record read
                        // decides it.
                        m_DisplayWinCount = realPlayInfo.getWinCount();
                        int ChannelNum = realPlayInfo.getChannelNum();
                        DevCart devCart = new DevCart();
                        devCart.setChannelNum(ChannelNum);
                        devCart.setPlay_WinIndex(realPlayInfo.getWinindex());
                        DeviceInfo deviceInfo = MagicBox.instance().getDeviceInfoFromUuid(uuid);
                        // Records whose uuid has no known device are dropped, but they still count
                        // toward nCount. intDisplayWinCount can therefore exceed the number of
                        // carts.
                        if (deviceInfo != null) {
                            devCart.setDeviceInfo(deviceInfo);
                            tVDeviceCartList_temp.add(devCart);
                        }
                        nCount++;
                    }
                    intDisplayWinCount = nCount;
                    m_devCartsList = tVDeviceCartList_temp;
                }
            } else {
                List<DeviceInfo> deviceLocal = MagicBox
                        .instance().getDevices();
                if (RealPlayInfoDBManager.getCursorLocal() > 0) {
                    List<RealPlayInfo> list = RealPlayInfoDBManager
                            .getLocal();


                    // With known local devices, only records whose number matches a device are
                    // kept. With no local devices, every record is kept even if the lookup finds
                    // nothing.
                    if (deviceLocal.size() > 0) {

                        for (RealPlayInfo realPlayInfo : list) {

                            int djLsh = realPlayInfo.getDjLsh();
                            int ChannelNum = realPlayInfo.getChannelNum();
                            for (DeviceInfo devInfo : deviceLocal) {
                                // A device number that fails to parse becomes -1 and never
                                // matches.
                                if (SystemUtils.ConvertStringToInt(devInfo.getDjLsh(), -1) == djLsh) {
                                    DevCart devCart = new DevCart();
                                    devCart.setChannelNum(ChannelNum);
                                    DeviceInfo deviceInfo = MagicBox.instance().getDeviceInfo("" + djLsh);
                                    devCart.setPlay_WinIndex(realPlayInfo.getWinindex());
                                    devCart.setDeviceInfo(deviceInfo);
                                    tVDeviceCartList_temp.add(devCart);
                                    break;
                                }
                            }
                        }
                    } else {
                        for (RealPlayInfo realPlayInfo : list) {
                            int djLsh = realPlayInfo.getDjLsh();
                            int ChannelNum = realPlayInfo
                                    .getChannelNum();

                            DevCart devCart = new DevCart();
                            devCart.setPlay_WinIndex(realPlayInfo.getWinindex());
                            devCart.setChannelNum(ChannelNum);
                            DeviceInfo deviceInfo = MagicBox.instance().getDeviceInfo("" + djLsh);
                            devCart.setDeviceInfo(deviceInfo);
                            tVDeviceCartList_temp.add(devCart);
                        }
                    }
                    m_devCartsList = tVDeviceCartList_temp;
                    m_devNum = m_devCartsList.size();
                }
            }
        }else {
            Intent intent = getIntent();
            Serializable lstRealPlayerDevices = intent.getSerializableExtra("RealPlayer_devices");
            intDisplayWinCount = intent.getIntExtra("RealPlayer_displaywincount", -1);
            if(lstRealPlayerDevices != null){
                intentDevCartsList = (List<DevCart>) getIntent().getSerializableExtra("RealPlayer_devices");
                if (intentDevCartsList.size() > 16){
                    for (int i = 0; i < 16; i++){
                        m_devCartsList.add(intentDevCartsList.get(i));
                    }
                }else {
                    m_devCartsList = intentDevCartsList;
                }

                m_devNum = m_devCartsList.size();
            }
        }

        if (m_devCartsList == null) {
            m_devCartsList = new ArrayList<DevCart>();
            m_devNum = 0;
        }

        // The Display_WinCount extra is written to the field first because getWindowCount reads
        // m_DisplayWinCount as its reference. The result then replaces it, based on the cart
        // count.
        if(intDisplayWinCount == -1) {
            nDisplayWinCount = getIntent().getIntExtra("Display_WinCount", 0);
            m_DisplayWinCount = nDisplayWinCount;
            m_DisplayWinCount = getWindowCount(m_devNum);//显示窗口数
        }else {
            m_DisplayWinCount = getWindowCount(intDisplayWinCount);
        }
        // A count below 1 falls back to the 4-window layout.
        if (m_DisplayWinCount < 1) {
            m_DisplayWinCount = 4;
        }
    }



    /**
     * The parameter shadows the field of the same name. The field m_DisplayWinCount acts as the
     * current or requested layout. When the cart count reaches the layout, the next grid size that
     * fits is chosen: 1 → 1, 2..4 → 4, 5..9 → 9, 10..16 → 16. A smaller cart count keeps the
     * current layout, so 3 carts with 9 windows stays 9. A count of 0 with a layout of 0 gives 4.
     * A count of 17 or more at or above the layout matches no branch and returns 1.
     */
    private int getWindowCount(int m_devNum) {
        int nRet = 1;
        if(m_DisplayWinCount == 0 && m_devNum == 0) {
            nRet = 4;
        } else if (m_devNum >= m_DisplayWinCount) {// 通道数>=显示窗口数
            if (m_devNum == 1) {// 一路通道
                nRet = 1;
            } else if (m_devNum > 1 && m_devNum <= 4) {// 二,三,四路通道
                nRet = 4;
            } else if (m_devNum > 4 && m_devNum <= 9) {
                nRet = 9;
            } else if (m_devNum > 9 && m_devNum <= 16) {
                nRet = 16;
            }
        } else {
            nRet = m_DisplayWinCount;
        }

        return nRet;
    }


    private void findAddChannelButton(){
        // Keys are view ids as decimal strings, matching the click handler's lookup. The map is
        // cleared first so a layout reload does not keep stale views.
        m_AddChannelButtonList.clear();

        m_AddChannelButtonList.put(""+R.id.addchannel1_activity_mostrealplayer,(ImageView)findViewById(R.id.addchannel1_activity_mostrealplayer));
        m_AddChannelButtonList.put(""+R.id.addchannel2_activity_mostrealplayer,(ImageView)findViewById(R.id.addchannel2_activity_mostrealplayer));
        m_AddChannelButtonList.put(""+R.id.addchannel3_activity_mostrealplayer,(ImageView)findViewById(R.id.addchannel3_activity_mostrealplayer));
        m_AddChannelButtonList.put(""+R.id.addchannel4_activity_mostrealplayer,(ImageView)findViewById(R.id.addchannel4_activity_mostrealplayer));
        m_AddChannelButtonList.put(""+R.id.addchannel5_activity_mostrealplayer,(ImageView)findViewById(R.id.addchannel5_activity_mostrealplayer));
        m_AddChannelButtonList.put(""+R.id.addchannel6_activity_mostrealplayer,(ImageView)findViewById(R.id.addchannel6_activity_mostrealplayer));
        m_AddChannelButtonList.put(""+R.id.addchannel7_activity_mostrealplayer,(ImageView)findViewById(R.id.addchannel7_activity_mostrealplayer));
        m_AddChannelButtonList.put(""+R.id.addchannel8_activity_mostrealplayer,(ImageView)findViewById(R.id.addchannel8_activity_mostrealplayer));
        m_AddChannelButtonList.put(""+R.id.addchannel9_activity_mostrealplayer,(ImageView)findViewById(R.id.addchannel9_activity_mostrealplayer));
        m_AddChannelButtonList.put(""+R.id.addchannel10_activity_mostrealplayer,(ImageView)findViewById(R.id.addchannel10_activity_mostrealplayer));
        m_AddChannelButtonList.put(""+R.id.addchannel11_activity_mostrealplayer,(ImageView)findViewById(R.id.addchannel11_activity_mostrealplayer));
        m_AddChannelButtonList.put(""+R.id.addchannel12_activity_mostrealplayer,(ImageView)findViewById(R.id.addchannel12_activity_mostrealplayer));
        m_AddChannelButtonList.put(""+R.id.addchannel13_activity_mostrealplayer,(ImageView)findViewById(R.id.addchannel13_activity_mostrealplayer));
        m_AddChannelButtonList.put(""+R.id.addchannel14_activity_mostrealplayer,(ImageView)findViewById(R.id.addchannel14_activity_mostrealplayer));
        m_AddChannelButtonList.put(""+R.id.addchannel15_activity_mostrealplayer,(ImageView)findViewById(R.id.addchannel15_activity_mostrealplayer));
        m_AddChannelButtonList.put(""+R.id.addchannel16_activity_mostrealplayer,(ImageView)findViewById(R.id.addchannel16_activity_mostrealplayer));
    }


}

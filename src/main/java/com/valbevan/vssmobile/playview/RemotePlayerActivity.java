/*
 * Runs the remote-playback screen for one device. The user picks a device, or the last saved one
 * is restored from SharedPreferences, and a worker thread opens a multi-preview stream through the
 * shared Logic singleton. Decoded YUV frames arrive through the LogicMultiPreviewListener
 * callbacks and are stored in the Monitor's soft decoder under its lock for the GL renderer. The
 * on-screen keypad and the 1/4/9/16 layout buttons send commands to the device through Logic.
 * Worker threads never touch views directly: they post codes to controlHandler or use
 * runOnUiThread, and they coordinate through the m_devID, m_isExit, m_isCanChangeChn and
 * m_isplay_status fields.
 */
package com.valbevan.vssmobile.playview;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valbevan.hifocusrapid.R;
import com.valbevan.mobilelogic.LOGIC_DEVICE_STATE;
import com.valbevan.mobilelogic.LOGIC_VFRAME_INFO;
import com.valbevan.mobilelogic.Logic;
import com.valbevan.mobilelogic.LogicMultiPreviewListener;
import com.valbevan.vssmobile.BaseActivity;
import com.valbevan.vssmobile.common.FLAlertView;
import com.valbevan.vssmobile.core.MagicBox;
import com.valbevan.vssmobile.db.SettingDBManager;
import com.valbevan.vssmobile.entity.DevCart;
import com.valbevan.vssmobile.entity.DeviceInfo;
import com.valbevan.vssmobile.entity.EnumFuctionID;
import com.valbevan.vssmobile.entity.Monitor;
import com.valbevan.vssmobile.home.devices.DeviceManageActivityTwo;
import com.valbevan.vssmobile.utils.BaiduLocationAndFunctionCount;
import com.valbevan.vssmobile.utils.Profile;
import com.valbevan.vssmobile.utils.SystemUtils;
import com.valbevan.vssmobile.view.DeviceUINavigationBar;
import com.valbevan.vssmobile.view.opengl.yuv.GLFrameRenderer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;

/**
 * Registers itself as the Logic multi-preview listener in onCreate and removes that registration
 * in exitDeleteDevice, so decoded frames reach this activity only between those two calls.
 */
public class RemotePlayerActivity extends BaseActivity implements
        LogicMultiPreviewListener {
    public RemotePlayerActivity() {
    }

    /**
     * Created during field initialisation on the UI thread, so the no-argument Handler is bound to
     * the main looper. Worker threads post the codes below here, which makes every view change run
     * on the UI thread.
     */
    private Handler controlHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case INIT_CONTROLS:
                    showProgressBar();
                    hideRefreshButton();
                    break;
                case PLAYING_CONTROLS:
                    hideProgressBar();
                    hideRefreshButton();
                    hideDetailText();
                    break;
                case SHOW_LOGINTODEVICE_STATE:
                    // The status travels in the message Bundle under the "state" key. A message
                    // without that key reads as 0, which the show_ methods treat as success and do
                    // nothing for.
                    int status = msg.getData().getInt("state");
                    show_loginToDevice_status(status);
                    break;
                case SHOW_CONNECTSUBTODEVICE_STATE:
                    int state = msg.getData().getInt("state");
                    show_connectSubToDevice_status(state);
                    break;
                case SHOW_REQUESTZEROVIDEOTODEVICE_STATE:
                    int state1 = msg.getData().getInt("state");
                    show_requestZeroVideoFromDevice_status(state1);
                    break;
                // Progress, refresh and detail views are cleared first, so the unsupported-device
                // text is the only message left on screen.
                case SHOW_DEVNONSUPPORTREMOTEPLAYER_STATE:
                    hideProgressBar();
                    hideRefreshButton();
                    hideDetailText();
                    show_devNonsupportRemotePlayer();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Message codes understood by controlHandler. Each must stay distinct, because the switch
     * dispatches on the value alone.
     */
    private static final int INIT_CONTROLS = 1;// 播放器初始化
    private static final int PLAYING_CONTROLS = 2;// 播放中
    private static final int SHOW_LOGINTODEVICE_STATE = 3;// 登录零通道
    private static final int SHOW_CONNECTSUBTODEVICE_STATE = 4;// 连接子设备过程信息提示
    private static final int SHOW_REQUESTZEROVIDEOTODEVICE_STATE = 5;// 请求零通道
    private static final int SHOW_DEVNONSUPPORTREMOTEPLAYER_STATE = 6;// 不支持远程回放

    /**
     * Byte size of m_imageData, which is allocated along with the activity.
     */
    private static final int MAX_IMG_BUFFER_SIZE = 1013760;
    /**
     * Byte size of the image buffer handed to the Monitor in onCreate.
     */
    private final int MIN_IMG_BUFFER_SIZE = 11059200;

    DeviceUINavigationBar m_navigationBar = null;// 导航栏
    View m_playView = null;// 播放窗口布局
    GLSurfaceView m_surface = null;
    GLFrameRenderer m_FrameRenderer = null;
    /**
     * Holds the GL surface, renderer, soft decoder, draw rectangle and current DevCart. It must
     * exist before findViewById runs, because that method hands the surface and renderer to it.
     */
    Monitor m_Monitor = null;
    private int freamtypeType = -1;

    TextView m_devnameText = null;// 设备名布局
    TextView m_detailText = null;// 详细信息布局
    ImageView m_add = null;// 增加设备按钮
    ImageButton m_refreshButton = null;// 重新连接按钮
    ProgressBar m_progressBar = null;// 播放进度

    /**
     * Two keypad panels. The 123 button shows the second panel and the back button returns to the
     * first, so exactly one of them is visible after either click.
     */
    View m_menu01 = null;// 菜单布局1
    View m_menu02 = null;// 菜单布局2
    View m_upButton = null;// 上键
    View m_downButton = null;// 下键
    View m_leftButton = null;// 左键
    View m_rightButton = null;// 右键
    View m_fnButton = null;// fn键
    View m_123Button = null;// 123键
    View m_enterButton = null;// enter键
    View m_escButton = null;// esc键
    View m_1Button = null;// 1键
    View m_2Button = null;// 2键
    View m_3Button = null;// 3键
    View m_4Button = null;// 4键
    View m_5Button = null;// 5键
    View m_6Button = null;// 6键
    View m_7Button = null;// 7键
    View m_8Button = null;// 8键
    View m_9Button = null;// 9键
    View m_0Button = null;// 0键
    View m_backButton = null;// back键
    View m_10plusButton = null;// 10plus键
    View m_turnLeftButton = null;// turnleft键
    View m_turnRightButton = null;// turnright键
    View m_backspaceButton = null;// backspace键

    /**
     * Layout selector buttons. changeBtnBgColor swaps their icons between the normal and the "_c"
     * drawables.
     */
    private ImageView m_oneButton = null;// 单画面按钮
    private ImageView m_fourButton = null;// 四画面按钮
    private ImageView m_nineButton = null;// 九画面按钮
    private ImageView m_sixteenButton = null;// 十六画面按钮

    // Shared存储对象
    private Profile m_profile;
    /**
     * Both fields point at the same preference file that onCreate chooses from the profile's
     * default view, so the values written in onActivityResult are the ones onCreate reads back.
     */
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    /**
     * Process-wide singleton used for device state, preview control and key commands.
     */
    Logic m_logic = Logic.instance();

    DeviceInfo m_devInfo = null;

    /**
     * Selections returned by the device picker are appended here. Only the last entry is used as
     * the current device.
     */
    private List<DevCart> m_devCartsList = new ArrayList<>();
    /**
     * Used only as the startActivityForResult request code. It shares the value 5 with a handler
     * code, but the two are never compared with each other.
     */
    private final int REMOTEPLAYER_DEVICELIST = 5;

    /**
     * Set to 1 when a connect attempt starts, then replaced by the result of startMultiPreview. A
     * negative value means the connect failed.
     */
    int m_status;
    /**
     * Stays 0 until a device is chosen or restored. The layout buttons act only when it is greater
     * than 0.
     */
    int m_devID;
    int m_devChnNum = 0;
    private String m_devName;
    int m_viewsNum = 0;// 视频个数
    boolean m_isplay_status = false;// false 未开始全部视频播放，true 已经或正在播放全部视频
    /**
     * Cleared while a connect or layout-switch thread is running. btnViewClick shows an alert
     * instead of starting another switch while it is false.
     */
    boolean m_isCanChangeChn = true;
    /**
     * When true, exitDeleteDevice shows an alert instead of finishing the activity.
     */
    boolean m_isRecord = false;
    /**
     * Set just before finish(). Once it is true, the login thread skips startMultiPreview and the
     * frame callback drops frames.
     */
    boolean m_isExit = false;
    int m_isVibrate = 0;// 0全部都不震动，1全部都震动
    /**
     * When false, the login thread reports status -31 without contacting the device.
     */
    boolean m_isZeroAbility = true; // 支持零通道，默认是有
    /**
     * Measured size of the GL surface, rebuilt by the pre-draw listeners.
     */
    Rect m_rect = null;
    byte[] m_imageData = new byte[MAX_IMG_BUFFER_SIZE];

    /**
     * Layout types passed to switchMultiPreview and to changeBtnBgColor. Each value equals the
     * number of tiles it selects, and 0 resets the icons.
     */
    private static final int ZL_ZERO_VIEWS_TYPE_0 = 0; // 零通道未初始化
    private static final int ZL_ZERO_VIEWS_TYPE_1 = 1; // 1个画面
    private static final int ZL_ZERO_VIEWS_TYPE_4 = 4; // 4个画面
    private static final int ZL_ZERO_VIEWS_TYPE_9 = 9; // 9个画面
    private static final int ZL_ZERO_VIEWS_TYPE_16 = 16; // 16个画面

    private String m_djLsh;

    /**
     * Key codes sent through keyboardControl. Only some of them are bound to buttons on this
     * screen.
     */
    private final static int NKEY_POWER = 0;
    private final static int NKEY_ENTER = 1;
    private final static int NKEY_ESC = 2;
    private final static int NKEY_UP = 3;
    private final static int NKEY_DOWN = 4;
    private final static int NKEY_LEFT = 5;
    private final static int NKEY_RIGHT = 6;
    private final static int NKEY_0 = 7;
    private final static int NKEY_1 = 8;
    private final static int NKEY_2 = 9;
    private final static int NKEY_3 = 10;
    private final static int NKEY_4 = 11;
    private final static int NKEY_5 = 12;
    private final static int NKEY_6 = 13;
    private final static int NKEY_7 = 14;
    private final static int NKEY_8 = 15;
    private final static int NKEY_9 = 16;
    private final static int NKEY_10 = 17;
    private final static int NKEY_11 = 18;
    private final static int NKEY_12 = 19;
    private final static int NKEY_13 = 20;
    private final static int NKEY_14 = 21;
    private final static int NKEY_15 = 22;
    private final static int NKEY_16 = 23;
    private final static int NKEY_SPLT = 24;
    private final static int NKEY_DIV1 = 25;
    private final static int NKEY_DIV9 = 26;
    private final static int NKEY_ADDR = 27;
    private final static int NKEY_INFO = 28;
    private final static int NKEY_REC = 29;
    private final static int NKEY_FN1 = 30;
    private final static int NKEY_FN2 = 31;
    private final static int NKEY_PLAY = 32;
    private final static int NKEY_STOP = 33;
    private final static int NKEY_SLOW = 34;
    private final static int NKEY_FAST = 35;
    private final static int NKEY_PREV = 36;
    private final static int NKEY_NEXT = 37;
    private final static int NKEY_JMPUP = 38;
    private final static int NKEY_JMPDN = 39;
    private final static int NKEY_10PLUS = 40;
    private final static int NKEY_SHIFT = 41;
    private final static int NKEY_BACK = 42;

    Context context = null;

    /**
     * Order matters here. The listener is registered first, the Monitor is created before
     * findViewById hands it the GL objects, and sufaceViewInfo needs the views that findViewById
     * looks up. Only after that is a previously saved device restored.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        requestWindowFeature(Window.FEATURE_NO_TITLE); // hide title bar
        getWindow()
                .addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 常亮
        setContentView(R.layout.activity_remoteplayer);
        // Registered before any stream can start, so the first frames of a restored device already
        // reach onMultiPreviewDecoderYUV.
        m_logic.setMultiPreviewListener(this);

        m_profile = Profile.getInstance(this);
        // A default view of 0 selects the "RemotePlayerYUV" file and anything else selects
        // "RemotePlayer". The same choice is repeated below for reading, so reads and writes use
        // one file.
        if (m_profile.getDefaultView() == 0) {
            preferences = this.getSharedPreferences("RemotePlayerYUV", 0);
        } else {
            preferences = this.getSharedPreferences("RemotePlayer", 0);
        }
        editor = preferences.edit();

        if (m_Monitor == null) {
            m_Monitor = new Monitor();
            m_Monitor.setImageData(new byte[MIN_IMG_BUFFER_SIZE]);
        }

        findViewById();
        // Starts from the idle look: the add-device button is shown and play status 0 is set on
        // the Monitor.
        sufaceViewInfo(true);

        SharedPreferences preferences;
        if (m_profile.getDefaultView() == 0) {
            preferences = this.getSharedPreferences("RemotePlayerYUV", 0);
        } else {
            preferences = this.getSharedPreferences("RemotePlayer", 0);
        }
        // Serial saved by onActivityResult the last time a device was chosen. The empty default
        // means nothing was saved, and the screen then waits for the user to add a device.
        m_djLsh = preferences.getString("djLsh", "");

        if (m_djLsh != null && !m_djLsh.equals("")) {
            // Maps the saved serial to the device id that Logic uses.
            int did = MagicBox.instance().getDid(m_djLsh);

            // This new instance is immediately replaced by the object getDeviceState returns.
            LOGIC_DEVICE_STATE devstate = new LOGIC_DEVICE_STATE();
            devstate = m_logic.getDeviceState(did);
            // Auto-resume happens only when the device is online and has a positive id. Otherwise
            // the idle screen from sufaceViewInfo(true) remains.
            if (devstate.online && did > 0) {
                m_devID = did;
                // Channel count and name come from the same preference file, written together with
                // the serial.
                m_devChnNum = preferences.getInt("channel", 0);
                m_devName = preferences.getString("devName", "");
                m_devnameText.setText(m_devName);
                m_isVibrate = SettingDBManager.getItem().getRemote();

                // Runs before each draw pass and returns true so drawing goes ahead. It rebuilds
                // the draw rectangle from the surface's measured size, so a 1080x608 surface gives
                // Rect(0, 0, 1080, 608) on the Monitor.
                m_surface.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        int eventwidth = m_surface.getMeasuredWidth();
                        int eventheight = m_surface.getMeasuredHeight();
                        m_rect = new Rect(0, 0, eventwidth, eventheight);
                        m_Monitor.setDrawRect(m_rect);
                        return true;
                    }
                });
                // Sender 0 marks an automatic start. The refresh button passes 1.
                startLoginRequestRemoteVideoThread(0);
            }
        }
    }

    /**
     * Stops the current stream, resets the layout icons, counts the feature use, and then opens
     * the device picker in single-device mode. The choice comes back through onActivityResult with
     * REMOTEPLAYER_DEVICELIST.
     */
    private void showAddDevice() {
        if (m_devID >= 0)
            m_logic.stopMultiPreview(m_devID);

        // Type 0 puts all four layout buttons back to their unselected icons.
        changeBtnBgColor(0);

        BaiduLocationAndFunctionCount
                .updataFunctionCount(EnumFuctionID.DEVICE_REMOTE_PLAYER);
        Intent intent = new Intent();
		/* 指定intent要启动的类 */
        intent.setClass(this, DeviceManageActivityTwo.class);
        // These extras tell the picker which screen called it and which selection mode to offer.
        intent.putExtra("IsRealPlayer", "RemotePlayerActivity");// 远程回放调用
        intent.putExtra("DevicesList", true);// 选中所有设置，用于鉴别是设备还是点
        intent.putExtra("DevFavorite", true);// 设备，用于区分设备管理调用还是所有设备调用
        intent.putExtra("ChanFavorite", false);// 点管理调用
        intent.putExtra("FavoriteRealPlay", false);// 我的最爱实时预览调用
        intent.putExtra("DevHistory", false);// 最近浏览调用
        intent.putExtra("IsSingleChannel", false); // 单个点预览调用
        intent.putExtra("IsSingleDevice", true);// 单个设备调用

        startActivityForResult(intent, REMOTEPLAYER_DEVICELIST);
    }

    /**
     * Handles the picker result. It takes the last selected device, checks multi-preview support,
     * saves the device to preferences, rejects P2P type 1, and then starts the connect thread. An
     * unsupported device ends at the -31 message without being saved.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            /* 远程回放页面返回的信息 */
            case REMOTEPLAYER_DEVICELIST:
                if (intent != null) {
                    @SuppressWarnings("unchecked")
                    List<DevCart> devCartsList = (List<DevCart>) intent
                            .getSerializableExtra("RemotePlayerActivity");
                    if (devCartsList != null) {
                        // Appends to the selections already collected. Picking twice leaves two
                        // entries, and the later one is used.
                        m_devCartsList.addAll(devCartsList);
                    }
                }

                if (m_devCartsList != null && m_devCartsList.size() > 0) {

                    // Switches to the playing look before connecting: the add button is hidden and
                    // play status 1 is set.
                    sufaceViewInfo(false);

                    m_devInfo = m_devCartsList.get(m_devCartsList.size() - 1)
                            .getDeviceInfo();
                    m_djLsh = m_devInfo.getDjLsh();
                    m_devID = m_devInfo.getDid();

                    LOGIC_DEVICE_STATE devstate = new LOGIC_DEVICE_STATE();
                    devstate = m_logic.getDeviceState(m_devID);
                    // A device without multi-preview support clears the decoder so old frames are
                    // not drawn. It then shows the -31 toast and the add button, and leaves before
                    // any preference is written.
                    if (!devstate.multiPreview) {
                        m_Monitor.getSoftDecoder().clearData();
                        show_requestZeroVideoFromDevice_status(-31);
                        break;
                    }

                    // The channel count arrives as a string. A value that cannot be converted
                    // becomes 0.
                    m_devChnNum = SystemUtils.ConvertStringToInt(
                            m_devInfo.getnChnNum(), 0);
                    m_devName = m_devInfo.getDevname();
                    m_devnameText.setText(m_devName);

                    DevCart devCart = new DevCart();
                    devCart.setChannelNum(m_devChnNum);
                    devCart.setDeviceInfo(m_devInfo);
                    // The DevCart is attached here so the login thread can write the device id
                    // into it.
                    m_Monitor.setDevCart(devCart);

                    // Saves only when the serial is non-empty, because onCreate treats an empty
                    // serial as "nothing saved". commit() writes synchronously.
                    if (m_djLsh != null && !m_djLsh.equals("")) {
                        editor.putInt("channel", m_devChnNum);
                        editor.putString("devName", m_devName);
                        editor.putString("djLsh", m_djLsh);
                        editor.commit();
                    }

                    // A device of P2P type 1 gets the unsupported message and no connect attempt.
                    // The preferences have already been saved at this point.
                    if (m_devInfo != null && m_devInfo.getP2PType() == 1) {
                        SystemUtils.safeSendEmptyMessage(controlHandler,
                                SHOW_DEVNONSUPPORTREMOTEPLAYER_STATE);// 不支持远程回放设备（网络视频文件）
                        return;
                    }

                    m_isVibrate = SettingDBManager.getItem().getRemote();

                    // 获取绘制区域大小
                    m_surface.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            int eventwidth = m_surface.getMeasuredWidth();
                            int eventheight = m_surface.getMeasuredHeight();
                            m_rect = new Rect(0, 0, eventwidth, eventheight);
                            m_Monitor.setDrawRect(m_rect);
                            return true;
                        }
                    });

                    startLoginRequestRemoteVideoThread(0);
                }
                break;
        }
    }

    /**
     * Reads the DeviceInfo passed in the launching intent under "RemotePlayerActivity", rejects
     * P2P type 1, and starts the connect thread. Its pre-draw listener only updates m_rect. The
     * intent must carry extras, because getExtras() is dereferenced directly.
     */
    private void init() {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        m_devInfo = (DeviceInfo) extras.get("RemotePlayerActivity");
        m_devChnNum = SystemUtils.ConvertObjectToInt(m_devInfo.getnChnNum(), 0);
        m_devnameText.setText(m_devName);

        if (m_devInfo != null && m_devInfo.getP2PType() == 1) {
            SystemUtils.safeSendEmptyMessage(controlHandler,
                    SHOW_DEVNONSUPPORTREMOTEPLAYER_STATE);// 不支持远程回放设备（网络视频文件）
            return;
        }

        m_isVibrate = SettingDBManager.getItem().getRemote();

        // 获取绘制区域大小
        m_surface.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                int eventwidth = m_surface.getMeasuredWidth();
                int eventheight = m_surface.getMeasuredHeight();
                m_rect = new Rect(0, 0, eventwidth, eventheight);
                return true;
            }
        });

        startLoginRequestRemoteVideoThread(0);
    }

    /**
     * Looks up every view and configures the GL surface. It then attaches one shared listener per
     * group: the navigation bar dispatches on view tag, and the keypad and layout buttons dispatch
     * on view id.
     */
    private void findViewById() {
        m_navigationBar = (DeviceUINavigationBar) findViewById(R.id.navigation_remoteplayer);
        m_playView = findViewById(R.id.remoteplayer_playview);
        m_surface = (GLSurfaceView) findViewById(R.id.remoteplayer_surface);
        m_FrameRenderer = new GLFrameRenderer(m_surface);
        // GLSurfaceView requires the EGL client version to be set before setRenderer, and the
        // render mode to be set after it. This order must be kept.
        m_surface.setEGLContextClientVersion(2);
        m_surface.setRenderer(m_FrameRenderer);
        // With RENDERMODE_WHEN_DIRTY the surface redraws only when a render is requested, not
        // continuously.
        m_surface.setRenderMode((GLSurfaceView.RENDERMODE_WHEN_DIRTY));
        // Gives the Monitor the surface and renderer so the frames it decodes can be drawn on this
        // view.
        m_Monitor.setTileViewYUV(m_surface);
        m_Monitor.setRenderer(m_FrameRenderer);

        m_devnameText = (TextView) findViewById(R.id.remoteplayer_deviceinfo_txt);
        m_detailText = (TextView) findViewById(R.id.remoteplayer_detailtext);
        m_add = (ImageView) findViewById(R.id.remoteplayer_add);
        m_refreshButton = (ImageButton) findViewById(R.id.remoteplayer_refresh);

        m_progressBar = (ProgressBar) findViewById(R.id.remoteplayer_progress);

        m_menu01 = findViewById(R.id.remoteplayer_menu01);
        m_menu02 = findViewById(R.id.remoteplayer_menu02);
        m_upButton = findViewById(R.id.remoteplayer_up);
        m_downButton = findViewById(R.id.remoteplayer_down);
        m_leftButton = findViewById(R.id.remoteplayer_left);
        m_rightButton = findViewById(R.id.remoteplayer_right);
        m_fnButton = findViewById(R.id.remoteplayer_fn);
        m_123Button = findViewById(R.id.remoteplayer_123);
        m_enterButton = findViewById(R.id.remoteplayer_enter);
        m_escButton = findViewById(R.id.remoteplayer_esc);
        m_1Button = findViewById(R.id.remoteplayer_01);
        m_2Button = findViewById(R.id.remoteplayer_02);
        m_3Button = findViewById(R.id.remoteplayer_03);
        m_4Button = findViewById(R.id.remoteplayer_04);
        m_5Button = findViewById(R.id.remoteplayer_05);
        m_6Button = findViewById(R.id.remoteplayer_06);
        m_7Button = findViewById(R.id.remoteplayer_07);
        m_8Button = findViewById(R.id.remoteplayer_08);
        m_9Button = findViewById(R.id.remoteplayer_09);
        m_0Button = findViewById(R.id.remoteplayer_00);
        m_backButton = findViewById(R.id.remoteplayer_back);
        m_10plusButton = findViewById(R.id.remoteplayer_10plus);
        m_turnLeftButton = findViewById(R.id.remoteplayer_turnleft);
        m_turnRightButton = findViewById(R.id.remoteplayer_turnright);
        m_backspaceButton = findViewById(R.id.remoteplayer_backspace);

        m_oneButton = (ImageView) findViewById(R.id.zeroview_control_1);
        m_fourButton = (ImageView) findViewById(R.id.zeroview_control_4);
        m_nineButton = (ImageView) findViewById(R.id.zeroview_control_9);
        m_sixteenButton = (ImageView) findViewById(R.id.zeroview_control_16);

        // Both navigation buttons share one listener that tells them apart by tag: 1 exits and 2
        // opens the picker.
        m_navigationBar.getBtn_left().setOnClickListener(
                new NavigationClickListener());
        m_navigationBar.getBtn_right().setOnClickListener(
                new NavigationClickListener());
        m_refreshButton.setOnClickListener(new OnRefreshButtonClickListener());

        OnButtonClickListener onButtonClickListener = new OnButtonClickListener();
        m_add.setOnClickListener(onButtonClickListener);
        m_upButton.setOnClickListener(onButtonClickListener);
        m_downButton.setOnClickListener(onButtonClickListener);
        m_leftButton.setOnClickListener(onButtonClickListener);
        m_rightButton.setOnClickListener(onButtonClickListener);
        m_fnButton.setOnClickListener(onButtonClickListener);
        m_123Button.setOnClickListener(onButtonClickListener);
        m_enterButton.setOnClickListener(onButtonClickListener);
        m_escButton.setOnClickListener(onButtonClickListener);
        m_1Button.setOnClickListener(onButtonClickListener);
        m_2Button.setOnClickListener(onButtonClickListener);
        m_3Button.setOnClickListener(onButtonClickListener);
        m_4Button.setOnClickListener(onButtonClickListener);
        m_5Button.setOnClickListener(onButtonClickListener);
        m_6Button.setOnClickListener(onButtonClickListener);
        m_7Button.setOnClickListener(onButtonClickListener);
        m_8Button.setOnClickListener(onButtonClickListener);
        m_9Button.setOnClickListener(onButtonClickListener);
        m_0Button.setOnClickListener(onButtonClickListener);
        m_backButton.setOnClickListener(onButtonClickListener);
        m_10plusButton.setOnClickListener(onButtonClickListener);
        m_turnLeftButton.setOnClickListener(onButtonClickListener);
        m_turnRightButton.setOnClickListener(onButtonClickListener);
        m_backspaceButton.setOnClickListener(onButtonClickListener);

        OnControlsClickListener onControlsClickListener = new OnControlsClickListener();
        m_oneButton.setOnClickListener(onControlsClickListener);
        m_fourButton.setOnClickListener(onControlsClickListener);
        m_nineButton.setOnClickListener(onControlsClickListener);
        m_sixteenButton.setOnClickListener(onControlsClickListener);
    }

    /**
     * While a connect or switch is running, this shows an alert. Otherwise it clears
     * m_isplay_status, which makes further layout clicks be ignored until the switch thread sets
     * the flag back to true.
     */
    public void btnViewClick(int channelNum) {
        if (!m_isCanChangeChn)
            FLAlertView.showAlertDialog(this,
                    R.string.alertMsg1);
        else {
            m_isplay_status = false;
            startSwitchViewsThread(channelNum);
        }
    }

    /**
     * Runs the switch on a new background thread, so the Logic call never happens on the UI
     * thread.
     */
    public void startSwitchViewsThread(int viewsNum) {
        final int tag = viewsNum;
        new Thread() {
            public void run() {
                runSwitchViewsThread(tag);
            }
        }.start();
    }

    /**
     * Maps a tile count to a layout type; 9 becomes ZL_ZERO_VIEWS_TYPE_9, and any count other than
     * 1, 4, 9 or 16 stays type 0. Around the switchMultiPreview call it locks m_isCanChangeChn and
     * posts the init and playing codes. It also sets m_isplay_status back to true.
     */
    private void runSwitchViewsThread(final int viewsNum) {
        int type = ZL_ZERO_VIEWS_TYPE_0;
        switch (viewsNum) {
            case 1:
                type = ZL_ZERO_VIEWS_TYPE_1;
                break;
            case 4:
                type = ZL_ZERO_VIEWS_TYPE_4;
                break;
            case 9:
                type = ZL_ZERO_VIEWS_TYPE_9;
                break;
            case 16:
                type = ZL_ZERO_VIEWS_TYPE_16;
                break;
        }
        SystemUtils.safeSendEmptyMessage(controlHandler, INIT_CONTROLS);
        m_isCanChangeChn = false;
        // 向设备请求零通道视频数据
        m_logic.switchMultiPreview(m_devID, type);

        Message msg = new Message();
        msg.what = SHOW_REQUESTZEROVIDEOTODEVICE_STATE;
        Bundle bundle = new Bundle();
        bundle.putInt("state", 0);
        msg.setData(bundle);
        // State 0 counts as success, so the handler only hides the progress bar.
        SystemUtils.safeSendMessage(controlHandler, msg);

        m_viewsNum = viewsNum;
        m_isplay_status = true;

        SystemUtils.safeSendEmptyMessage(controlHandler, PLAYING_CONTROLS);
        m_isCanChangeChn = true;
    }

    /**
     * The back key goes through exitDeleteDevice instead of the default back handling, and false
     * is returned for it. Every other key goes to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean returnValue = false;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitDeleteDevice();
        } else {
            returnValue = super.onKeyDown(keyCode, event);
        }

        return returnValue;
    }

    /**
     * Starts the connect on a new background thread. Sender is 0 for automatic starts and 1 for
     * the refresh button.
     */
    public void startLoginRequestRemoteVideoThread(int sender) {
        final int tag = sender;
        new Thread() {
            public void run() {
                runLoginRequestRemoteVideoThread(tag);
            }
        }.start();
    }

    /**
     * Stops the stream and unregisters the listener before anything else, so no more frame
     * callbacks arrive. It then finishes the activity unless m_isRecord is set.
     */
    public void exitDeleteDevice() {
        m_logic.stopMultiPreview(m_devID);
        m_logic.setMultiPreviewListener(null);
        if (m_isRecord)
            FLAlertView.showAlertDialog(this, R.string.alertMsg13);
        else {
            // Set before finish() so a running login thread and any late frame callback skip their
            // work.
            m_isExit = true;
            finish();
        }
    }

    public void btnRefreshClick() {
        startLoginRequestRemoteVideoThread(1);
    }

    /**
     * Index 1 to 4 maps to up, down, left and right. Any other index sends nothing.
     */
    public void btnDirectionClick(int index) {
        switch (index) {
            case 1:
                m_logic.keyboardControl(m_devID, NKEY_UP);
                break;
            case 2:
                m_logic.keyboardControl(m_devID, NKEY_DOWN);
                break;
            case 3:
                m_logic.keyboardControl(m_devID, NKEY_LEFT);
                break;
            case 4:
                m_logic.keyboardControl(m_devID, NKEY_RIGHT);
                break;
            default:
                break;
        }
    }

    /**
     * Digits 0 to 9 map one-to-one to NKEY_0 through NKEY_9; 7, for example, sends NKEY_7, which
     * is 14. Other numbers send nothing.
     */
    public void btnNumberClick(int num) {
        switch (num) {
            case 0:
                m_logic.keyboardControl(m_devID, NKEY_0);
                break;
            case 1:
                m_logic.keyboardControl(m_devID, NKEY_1);
                break;
            case 2:
                m_logic.keyboardControl(m_devID, NKEY_2);
                break;
            case 3:
                m_logic.keyboardControl(m_devID, NKEY_3);
                break;
            case 4:
                m_logic.keyboardControl(m_devID, NKEY_4);
                break;
            case 5:
                m_logic.keyboardControl(m_devID, NKEY_5);
                break;
            case 6:
                m_logic.keyboardControl(m_devID, NKEY_6);
                break;
            case 7:
                m_logic.keyboardControl(m_devID, NKEY_7);
                break;
            case 8:
                m_logic.keyboardControl(m_devID, NKEY_8);
                break;
            case 9:
                m_logic.keyboardControl(m_devID, NKEY_9);
                break;
            default:
                break;
        }
    }

    public void btnFnClick() {
        m_logic.keyboardControl(m_devID, NKEY_FN1);
    }

    public void btnEnterClick() {
        m_logic.keyboardControl(m_devID, NKEY_ENTER);
    }

    public void btnEscClick() {
        m_logic.keyboardControl(m_devID, NKEY_ESC);
    }

    public void btn10PlusClick() {
        m_logic.keyboardControl(m_devID, NKEY_10PLUS);
    }

    /**
     * The turn-left button sends NKEY_JMPUP and turn-right sends NKEY_JMPDN.
     */
    public void btnTurnLeftClick() {
        m_logic.keyboardControl(m_devID, NKEY_JMPUP);
    }

    public void btnTurnRightClick() {
        m_logic.keyboardControl(m_devID, NKEY_JMPDN);
    }

    public void btnBackspaceClick() {
        m_logic.keyboardControl(m_devID, NKEY_BACK);
    }

    /**
     * The tag is converted with a default of 0, so a view with no tag or an unknown tag does
     * nothing.
     */
    private class NavigationClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            int tag = SystemUtils.ConvertObjectToInt(view.getTag(), 0);
            switch (tag) {
                case 1:
                    exitDeleteDevice();
                    break;
                case 2:
                    showAddDevice();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Acts only when the clicked view is the refresh button. A reconnect is then started with
     * sender 1.
     */
    private class OnRefreshButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.remoteplayer_refresh:
                    btnRefreshClick();
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * 画面分割按钮监听事件
     */
    private class OnControlsClickListener implements View.OnClickListener {
        /**
         * Layout clicks are ignored until a stream is playing (m_isplay_status) and a device id
         * greater than 0 is set. Each button passes its tile count to btnViewClick.
         */
        @Override
        public void onClick(View view) {
            if (m_isplay_status) {
                switch (view.getId()) {
                    case R.id.zeroview_control_1:
                        if (m_devID > 0)
                            btnViewClick(1);
                        break;
                    case R.id.zeroview_control_4:
                        if (m_devID > 0)
                            btnViewClick(4);
                        break;
                    case R.id.zeroview_control_9:
                        if (m_devID > 0)
                            btnViewClick(9);
                        break;
                    case R.id.zeroview_control_16:
                        if (m_devID > 0)
                            btnViewClick(16);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Vibrates first when the remote setting is 1, using the pattern {0, 150}: no delay, 150 ms
     * on, and -1 for no repeat. It then dispatches on the view id to a key command, a panel swap
     * or the device picker.
     */
    private class OnButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if (m_isVibrate == 1) {
                Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(new long[]{0, 150}, -1);
            }

            switch (view.getId()) {
                case R.id.remoteplayer_add:
                    showAddDevice();
                    break;
                case R.id.remoteplayer_fn:
                    btnFnClick();
                    break;
                case R.id.remoteplayer_123:
                    m_menu01.setVisibility(View.GONE);
                    m_menu02.setVisibility(View.VISIBLE);
                    break;
                case R.id.remoteplayer_esc:
                    btnEscClick();
                    break;
                case R.id.remoteplayer_01:
                    btnNumberClick(1);
                    break;
                case R.id.remoteplayer_06:
                    btnNumberClick(6);
                    break;
                case R.id.remoteplayer_back:
                    m_menu01.setVisibility(View.VISIBLE);
                    m_menu02.setVisibility(View.GONE);
                    break;
                case R.id.remoteplayer_02:
                    btnNumberClick(2);
                    break;
                case R.id.remoteplayer_07:
                    btnNumberClick(7);
                    break;
                case R.id.remoteplayer_10plus:
                    btn10PlusClick();
                    break;
                case R.id.remoteplayer_03:
                    btnNumberClick(3);
                    break;
                case R.id.remoteplayer_08:
                    btnNumberClick(8);
                    break;
                case R.id.remoteplayer_turnleft:
                    btnTurnLeftClick();
                    break;
                case R.id.remoteplayer_04:
                    btnNumberClick(4);
                    break;
                case R.id.remoteplayer_09:
                    btnNumberClick(9);
                    break;
                case R.id.remoteplayer_turnright:
                    btnTurnRightClick();
                    break;
                case R.id.remoteplayer_05:
                    btnNumberClick(5);
                    break;
                case R.id.remoteplayer_00:
                    btnNumberClick(0);
                    break;
                case R.id.remoteplayer_backspace:
                    btnBackspaceClick();
                    break;
                case R.id.remoteplayer_enter:
                    btnEnterClick();
                    break;
                case R.id.remoteplayer_up:
                    btnDirectionClick(1);
                    break;
                case R.id.remoteplayer_down:
                    btnDirectionClick(2);
                    break;
                case R.id.remoteplayer_left:
                    btnDirectionClick(3);
                    break;
                case R.id.remoteplayer_right:
                    btnDirectionClick(4);
                    break;
            }
        }
    }

    /**
     * 显示登录到设备过程信息提示
     *
     * @param status
     */
    private void show_loginToDevice_status(int status) {
        // A status of 0 or above needs no message. A negative status hides the progress bar, shows
        // the text matching the code, and then calls showRefreshButton. A negative code not listed
        // here, such as -5, shows no text but still reaches showRefreshButton.
        Log.d("VssMobile", "登录状态 = " + status);
        if (status >= 0) {

        } else {
            hideProgressBar();
            if (status == -1) // 网络不正常，请重试！
                showDetailText(R.string.playerview_detailtext_P2PError);
            else if (status == -2 || status == -3) // 设备出错，请重试！
                showDetailText(R.string.playerview_detailtext_devFailed);
            else if (status == -11) // 登录失败！
                showDetailText(R.string.playerview_detailtext_loginFailed);
            else if (status == -12) // 登录超时，请刷新重试！
                showDetailText(R.string.playerview_detailtext_devTimeout);
            else if (status == -21) // 密码错误！
                showDetailText(R.string.playerview_detailtext_pwdError);
            else if (status == -22) // 设备锁备份！
                showDetailText(R.string.playerview_detailtext_devLock);
            else if (status == -23) // 设备无当前用户账户，登录失败！
                showDetailText(R.string.playerview_detailtext_devNoUser);
            else if (status == -24) // 设备同一个用户只能登录一个，登录失败！
                showDetailText(R.string.playerview_detailtext_devLogged);
            showRefreshButton();
        }
    }

    /**
     * 显示连接子设备过程信息提示
     *
     * @param status
     */
    private void show_connectSubToDevice_status(int status) {
        // Same pattern as the login status. The codes -2, -3, -11 and -21 all show the
        // channel-failed text, and -12 shows the timeout text.
        Log.d("VssMobile", "辅连接请求状态 = " + status);
        if (status >= 0) {

        } else {
            hideProgressBar();
            if (status == -1) // 网络不正常，请重试！
                showDetailText(R.string.playerview_detailtext_P2PError);
            else if (status == -2 || status == -3) // 设备出错，请重试！
                showDetailText(R.string.playerview_detailtext_chnFailed);
            else if (status == -11) // 通道连接失败！
                showDetailText(R.string.playerview_detailtext_chnFailed);
            else if (status == -12) // 通道连接超时，请刷新重试！
                showDetailText(R.string.playerview_detailtext_chnTimeout);
            else if (status == -21) // 通道连接失败！
                showDetailText(R.string.playerview_detailtext_chnFailed);
            showRefreshButton();
        }
    }

    /**
     * 显示不支持远程回放（文件）过程信息提示
     */
    private void show_devNonsupportRemotePlayer() {
        showDetailText(R.string.playerview_detailtext_devNonsupportRemotePlayer);
    }

    /**
     * 显示请求零通道视频数据过程信息提示
     *
     * @param status
     */
    private void show_requestZeroVideoFromDevice_status(int status) {
        Log.d("VssMobile", "请求零通道视频数据状态 = " + status);

        // Hidden for every status, including success, so the state 0 that the switch thread posts
        // only clears the progress bar.
        hideProgressBar();
        if (status >= 0) {

        } else {
            if (status == -1) // 通道连接失败！
                showDetailText(R.string.playerview_detailtext_chnFailed);
            else if (status == -2) // 设备出错，请重试！
                showDetailText(R.string.playerview_detailtext_chnFailed);
            else if (status == -11) // 通道连接失败！
                showDetailText(R.string.playerview_detailtext_chnFailed);
            else if (status == -12) // 通道连接超时，请刷新重试！
                showDetailText(R.string.playerview_detailtext_chnTimeout);
            else if (status == -21) // 通道连接失败！
                showDetailText(R.string.playerview_detailtext_chnFailed);
            else if (status == -31) { // 设备不支持远程回放功能
                // Code -31 shows a short toast instead of detail text and makes the add button
                // visible again, so the user can pick another device.
                Toast.makeText(RemotePlayerActivity.this,
                        R.string.playerview_detailtext_devNoRemote, Toast.LENGTH_SHORT)
                        .show();
                m_add.setVisibility(View.VISIBLE);
            }
            showRefreshButton();
        }
    }

    private void showProgressBar() {

    }

    private void hideProgressBar() {
        m_progressBar.setVisibility(View.GONE);
    }

    private void showRefreshButton() {

    }

    private void hideRefreshButton() {
        m_refreshButton.setVisibility(View.GONE);
    }

    /**
     * Makes the view visible and then sets the text from the given string resource.
     */
    private void showDetailText(int resId) {
        m_detailText.setVisibility(View.VISIBLE);
        m_detailText.setText(resId);
    }

    private void hideDetailText() {
        m_detailText.setVisibility(View.GONE);
    }

    /**
     * 播放窗口显示状态
     *
     * @param isInitial true 初始状态（显示增加设备按钮），false 开始播放
     */
    private void sufaceViewInfo(boolean isInitial) {
        if (isInitial) {
            m_add.setVisibility(View.VISIBLE);
            hideProgressBar();
            hideRefreshButton();
            hideDetailText();
            m_Monitor.setPlay_status(0);
        } else {
            m_add.setVisibility(View.GONE);
            showProgressBar();
            showRefreshButton();
            m_Monitor.setPlay_status(1);
        }
    }

    /**
     * Runs on the worker thread that startLoginRequestRemoteVideoThread starts, so startMultiPreview
     * connects without blocking the UI thread. Views are changed only on the UI thread.
     */
    private void runLoginRequestRemoteVideoThread(int sender) {
        // The init code is posted and layout switching is blocked before the slow connect starts.
        SystemUtils.safeSendEmptyMessage(controlHandler, INIT_CONTROLS);
        m_isCanChangeChn = false;
        // Marks an attempt in progress until startMultiPreview returns its real result.
        m_status = 1;
        // Only a DevCart set by onActivityResult exists here. The restore path from onCreate has
        // none, so the guard skips this step.
        if (m_Monitor != null && m_Monitor.getDevCart() != null)
            m_Monitor.getDevCart().setDev_id(m_devID);

        // Reports code -31 through the handler, which shows the toast and the add button without
        // any network call.
        if (!m_isZeroAbility) {
            // 设备不支持零通道
            Message msg = new Message();
            msg.what = SHOW_REQUESTZEROVIDEOTODEVICE_STATE;
            Bundle bundle = new Bundle();
            bundle.putInt("state", -31);
            msg.setData(bundle);
            SystemUtils.safeSendMessage(controlHandler, msg);
        } else {
            // No connect is attempted once exitDeleteDevice has run.
            if (!m_isExit) {
                // A result of 0 or more means the preview started. A negative result is a failure
                // code.
                m_status = m_logic.startMultiPreview(m_devID, true);
                Log.d("RemotePlayer", "m_status:" + m_status);
                if (m_status >= 0) {
                    // sufaceViewInfo touches views, so it is sent to the UI thread instead of
                    // running on this worker.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            sufaceViewInfo(false);
                        }
                    });
                }
                if (m_status >= 0) {
                    SystemUtils.safeSendEmptyMessage(controlHandler, PLAYING_CONTROLS);
                    // Enables the layout buttons, which OnControlsClickListener checks before
                    // doing anything.
                    m_isplay_status = true;
                } else {
                    // After a failed start, the preview for that device id is stopped.
                    m_logic.stopMultiPreview(m_devID);
                }
            }
            m_isCanChangeChn = true;
        }
    }

    /**
     * 画面分割按钮背景改变
     *
     * @param clickBtn 点击按钮
     */
    private void changeBtnBgColor(int clickBtn) {
        // 0 shows all four buttons unselected. 1, 4, 9 and 16 highlight only the matching button
        // with its "_c" drawable. Any other value leaves the icons unchanged.
        switch (clickBtn) {
            case ZL_ZERO_VIEWS_TYPE_0: {
                m_oneButton.setImageResource(R.drawable.channelx1);
                m_fourButton.setImageResource(R.drawable.channelx4);
                m_nineButton.setImageResource(R.drawable.channelx9);
                m_sixteenButton.setImageResource(R.drawable.channelx16);
                break;
            }
            case ZL_ZERO_VIEWS_TYPE_1: {
                m_oneButton.setImageResource(R.drawable.channelx1_c);
                m_fourButton.setImageResource(R.drawable.channelx4);
                m_nineButton.setImageResource(R.drawable.channelx9);
                m_sixteenButton.setImageResource(R.drawable.channelx16);
                break;
            }
            case ZL_ZERO_VIEWS_TYPE_4: {
                m_oneButton.setImageResource(R.drawable.channelx1);
                m_fourButton.setImageResource(R.drawable.channelx4_c);
                m_nineButton.setImageResource(R.drawable.channelx9);
                m_sixteenButton.setImageResource(R.drawable.channelx16);
                break;
            }
            case ZL_ZERO_VIEWS_TYPE_9: {
                m_oneButton.setImageResource(R.drawable.channelx1);
                m_fourButton.setImageResource(R.drawable.channelx4);
                m_nineButton.setImageResource(R.drawable.channelx9_c);
                m_sixteenButton.setImageResource(R.drawable.channelx16);
                break;
            }
            case ZL_ZERO_VIEWS_TYPE_16: {
                m_oneButton.setImageResource(R.drawable.channelx1);
                m_fourButton.setImageResource(R.drawable.channelx4);
                m_nineButton.setImageResource(R.drawable.channelx9);
                m_sixteenButton.setImageResource(R.drawable.channelx16_c);
                break;
            }
        }
    }

    /**
     * 软解码YUV数据存入
     *
     * @param monitor
     * @param srcY
     * @param srcU
     * @param srcV
     * @param videoWidth
     * @param videoHeight
     * @param codectype
     */
    private void softDecoderYUV(Monitor monitor, byte[] srcY, byte[] srcU, byte[] srcV, int videoWidth, int videoHeight, int codectype) {

        // The stored size is updated only when both dimensions are positive. A frame reporting 0x0
        // therefore keeps the last known size, for example 1280x720.
        if (videoWidth > 0 && videoHeight > 0) {
            monitor.SetGLVideoWidth(videoWidth);
            monitor.SetGLVideoHeight(videoHeight);
        }

        // Data is stored only once some positive size has been recorded, so frames before the
        // first sized frame are dropped.
        if (monitor.GetGLVideoWidth() != 0 && monitor.GetGLVideoHeight() != 0) {

            // 存入YUV数据
            Lock lock = monitor.getDecoder_lock();
            // The decoder's lock is held while the planes are added, so other code using the same
            // lock cannot see a half-written frame.
            lock.lock();

            // The width is passed again as the last argument. A 1280x720 frame is stored with
            // 1280, 720 and 1280.
            monitor.getSoftDecoder().AddDecoderData(srcY, srcU, srcV, monitor.GetGLVideoWidth(), monitor.GetGLVideoHeight(),
                    monitor.GetGLVideoWidth());

            lock.unlock();
        }
    }


    /**
     * Listener callback from Logic for each decoded frame. The device id is not checked, and
     * frames are stored in the single m_Monitor until m_isExit is set.
     */
    @Override
    public void onMultiPreviewDecoderYUV(int did, LOGIC_VFRAME_INFO vframe, byte[] bufY, byte[] bufU, byte[] bufV) {
        int w = vframe.width;
        int h = vframe.height;
        int frameType = vframe.frameType;

        if (!m_isExit) {
            softDecoderYUV(m_Monitor, bufY, bufU, bufV, w, h, frameType);
        }
    }

    /**
     * Raw video callbacks are only logged. This screen draws only from the decoded YUV callback.
     */
    @Override
    public void onMultiPreviewVideo(int did, LOGIC_VFRAME_INFO vframe, byte[] data) {
        Log.i("RemotePlayer","onMultiPreviewVideo");
    }

}

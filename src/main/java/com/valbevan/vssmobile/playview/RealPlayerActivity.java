package com.valbevan.vssmobile.playview;
import android.content.Context;
import android.graphics.PointF;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.valbevan.mobilelogic.Logic;
import com.valbevan.mobilelogic.LogicRealPlayListener;
import com.valbevan.mobilelogic.LogicTalkListener;
import com.valbevan.vssmobile.BaseActivity;
import com.valbevan.vssmobile.db.LoginDBManager;
import com.valbevan.vssmobile.db.P2PDBManger;
import com.valbevan.vssmobile.decoder.AVDecoder;
import com.valbevan.vssmobile.entity.ChaFavorNameInfo;
import com.valbevan.vssmobile.entity.DevCart;
import com.valbevan.vssmobile.entity.Monitor;
import com.valbevan.vssmobile.utils.Profile;
import com.valbevan.vssmobile.utils.SelectFavorite;
import com.valbevan.vssmobile.view.DeviceUINavigationBar;
import com.valbevan.vssmobile.view.opengl.yuv.GLFrameRenderer;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.locks.Lock;

/**
 * Full-screen live view that drives one or more video windows at once. It receives stream events
 * through LogicRealPlayListener and intercom audio through LogicTalkListener.
 */
public class RealPlayerActivity extends BaseActivity implements
        LogicRealPlayListener, LogicTalkListener {

    private Logic m_logic;
    private P2PDBManger p2pdb;

    private int sdk_int;

    private SelectFavorite selectFavorite;
    private Profile profile;
    private List<ChaFavorNameInfo> chafavorlist;
    /**
     * This field is static, so it is shared by every instance of the activity and keeps its value
     * after the activity is destroyed.
     */
    public static int select = 0;
    private int win_num;
    /**
     * Touch modes kept in the mode field. NONE ignores movement, DRAG pans the view, and ZOOM
     * scales it from the distance between two fingers.
     */
    static final int NONE = 0;
    static final int DRAG = 1;
    static final int ZOOM = 2;
    private LinearLayout m_line1;
    private LinearLayout m_line2;
    private LinearLayout m_line3;
    private LinearLayout m_line4;
    private ImageButton menu_btn01;
    private ImageButton menu_btn02;
    private ImageButton menu_btn03;
    private ImageButton menu_btn04;
    private ImageButton menu_btn05;
    private ImageButton menu_btn07;
    private ImageButton menu_btn08;
    private ImageButton menu_btn09;
    private ImageButton menu_btn10;
    private LinearLayout menu_layout01;
    private LinearLayout menu_layout02;
    private LinearLayout menu_layout03;
    private LinearLayout menu_layout04;
    private LinearLayout menu_layout05;
    private LinearLayout menu_layout07;
    private LinearLayout menu_layout08;
    private LinearLayout menu_layout09;
    private LinearLayout menu_layout10;
    private LinearLayout menu_layout11;
    private TextView menu_tv01;
    private TextView menu_tv02;
    private TextView menu_tv03;
    private TextView menu_tv04;
    private TextView menu_tv05;
    private TextView menu_tv07;
    private TextView menu_tv08;
    private TextView menu_tv09;
    private TextView menu_tv10;
    private ImageView win_select_img_1;
    private ImageView win_select_img_4;
    private ImageView win_select_img_9;
    private ImageView win_select_img_16;
    private int h265;
    /**
     * -1 means no frame type has been recorded yet. Any real type replaces it.
     */
    private int freamtypeType = -1;

    private byte[] audioData;
    private int current_select;
    private boolean isFromMainActivity;
    private float mCurrentPosX;
    private float mCurrentPosY;
    private float mDownX;
    private float mDownY;
    private float mPreviousX;
    private float mPreviousY;
    int m_isOpenAlarmAudio;
    int m_isOpenAlram;
    int m_isOpenAudio;
    boolean m_isPauseDataThread;
    boolean m_isRunDataSpeedThread;
    int m_isSaveToAlbum;
    int m_isSubStream;
    private View m_view01;
    private View m_view02;
    private int min_buffer_size;
    private int nType;
    /**
     * newWidth and newHeight are the video area size after a layout or rotation change. They are
     * package-private, unlike most fields here.
     */
    int newHeight;
    int newWidth;
    private ImageView ptz_down;
    private ImageView ptz_left;
    private ImageView ptz_left_down;
    private ImageView ptz_left_up;
    private ImageView ptz_right;
    private ImageView ptz_right_down;
    private ImageView ptz_right_up;
    private ImageView ptz_up;
    private RelativeLayout relative_ptz_layout;
    float tempX;

    // Message codes for the play view control handler
    private final int INIT_MULTI_CONTROLS;// 初始化所有按钮和控件；
    private final int INIT_EACHVIEW_CONTROLS;// 初始化控件；
    private final int PLAYING_EACHVIEW_CONTROLS;// 正在播放
    private final int STOP_EACHVIEW_CONTROLS;// 停止播放；
    private final int CLOSE_EACHVIEW_CONTROLS;// 关闭播放；

    /**
     * These two codes switch only the split-screen button bar. The codes above update the
     * per-window controls.
     */
    private final int PLAYING_EACHVIEW_BUTTONS;//正在播放分屏按钮界面显示；
    private final int STOP_EACHVIEW_BUTTONS;//停止播放分屏按钮界面显示；

    private final int SHOW_LOGINTODEVICE_STATE;// 显示正在登录设备
    private final int SHOW_CONNECTSUBTODEVICE_STATE;// 显示正在连接辅助流
    private final int SHOW_CONNECTVIDEOTODEVICE_STATE;// 显示正在连接视频流
    private final int SHOW_REQUESTVIDEOTODEVICE_STATE;// 显示正在获取视频数据流
    private final int ENABLE_PLAYBUTTON;// 可以播放
    private final int SHOW_DVIECE_BUSY;// 设备繁忙
    private final int PLAYING_EACHVIEW_NOVIDEO;// 正在播放，没有流；
    private final int PLAYING_EACHVIEW_NETWORKERROR;// 播放错误，网络问题；

    private final int PTZBTN_UP;
    private final int PTZBTN_DOWN;
    private final int PTZBTN_LEFT;
    private final int PTZBTN_RIGHT;

    private final int PTZBTN_ZOOM_U;
    private final int PTZBTN_ZOOM_D;
    private final int PTZBTN_FOCUS_U;
    private final int PTZBTN_FOCUS_D;
    private final int PTZBTN_RIS_U;
    private final int PTZBTN_RIS_D;
    private final int PTZBTN_LEFTUP;
    private final int PTZBTN_RIGHTUP;
    private final int PTZBTN_LEFTDOWN;
    private final int PTZBTN_RIGHTDOWN;
    private final int PTZBTN_AUTO_FOCUS;

    private int m_choseViewIndex;

    private DeviceUINavigationBar m_navigationBar;

    private TextView m_dataFlowView;

    private ViewPager m_ptzPager;

    List<View> m_ptzPager_viewsList;

    private ImageView m_ImageViewHandle;

    ImageButton m_closebButton_01;

    ImageButton m_audioButton_01;

    ImageButton m_favorbButton_01;

    ImageButton m_photoButton_01;

    ImageButton m_recordButton_01;

    ImageButton m_closebButton;

    LinearLayout m_bottom_tool;

    RelativeLayout m_bottom;

    LinearLayout m_bottom_win;

    boolean m_isExit;

    boolean m_isRecord;

    boolean m_startIRecord;

    int m_devNum;

    List<DevCart> m_devCartsList;

    List<DevCart> m_devCartsListBackup;

    List<Monitor> m_monitorsList;

    /**
     * AllDataFlow is public and adds up the bytes received. It is used for the network-speed
     * display updated by refreshSpeedHandler.
     */
    public long AllDataFlow = 0;

    boolean m_isFullView;

    long m_totalDataFlow;

    // Touch gesture (drag / pinch zoom) state
    private float rate;
    private float oldRate;
    int mode;
    /**
     * start is the first touch point and mid is the midpoint between two fingers. Pinch scaling is
     * centred on mid.
     */
    PointF start;
    PointF mid;
    PointF end;
    /**
     * oldDist is the finger distance when a pinch starts. The scale is the current distance
     * divided by this value, so a start at 100 px and a current distance of 150 px gives 1.5.
     */
    float oldDist;

    private Handler ServerOfflineHandlerNew;

    private DevCart m_BackUpDevCart;

    private DevCart m_enlargeDevcart;

    private DevCart m_enlargePlayDevcart;

    /**
     * True only before the first layout has been drawn.
     */
    private boolean isFirstShow;// 判断是否是起初的界面，第一次显示

    private boolean m_isHorizontalScreen;

    private boolean _isPTZCommandMode;

    private boolean _isMagnifyMode;

    private boolean _isExpandMode;

    float base;

    private int flag;

    /**
     * Upper limit applied to the zoom level while magnifying.
     */
    private int MaxZomm;

    public float change;

    private boolean m_restartVideo;

    private boolean _isInitWin;

    private int warnCount;

    private String _MNRecordDeviceUUID;

    private int _MNRecordDeviceChannelIndex;

    private String _MNRecordFileName;

    // Per-window view, decoder and callback registries
    Hashtable<String, ImageView> m_AddChannelButtonList;
    HashMap<String, String> m_AddChannelIndexList;
    HashMap<String, String> m_AddChannelIndexKeyList;
    Hashtable<String, View> m_ViewList;
    HashMap<String, String> m_ViewIndexList;
    HashMap<String, String> m_ViewIndexKeyList;
    /**
     * GLSurfaceViews and their GLFrameRenderers share the same window keys. A renderer only draws
     * while its surface exists.
     */
    Hashtable<String, GLSurfaceView> m_GLSurfaceViewList;
    Hashtable<String, GLFrameRenderer> m_GLFrameRendererList;
    HashMap<String, String> m_GLSurfaceViewIndexList;
    HashMap<String, String> m_SurfaceViewIndexKeyList;
    /**
     * There is one surface callback and one AVDecoder per window key. Frames decoded for a key are
     * drawn into that key's surface.
     */
    HashMap<String, MSurfaceCallbackNew> m_SurfaceCallBackList;

    HashMap<String, AVDecoder> m_SurfaceAVDecoder;

    Hashtable<String, TextView> m_StateDetailTextList;
    HashMap<String, String> m_StateDetailTextIndexList;
    HashMap<String, String> m_StateDetailTextIndexKeyList;
    Hashtable<String, ImageView> m_RECViewList;
    HashMap<String, String> m_RECViewIndexList;
    HashMap<String, String> m_RECViewIndexKeyList;
    Hashtable<String, ImageButton> m_RefreshButtonList;
    HashMap<String, String> m_RefreshButtonIndexList;
    HashMap<String, String> m_RefreshButtonIndexKeyList;
    Hashtable<String, ProgressBar> m_ProgressBarList;
    HashMap<String, String> m_ProgressBarIndexList;
    HashMap<String, String> m_ProgressBarIndexKeyList;
    /**
     * Maps a device channel to the window that is playing it.
     */
    HashMap<String, String> m_DevCartPlayWin;

    /**
     * Recording and playback for intercom audio. talk_audioTrack is separate from m_audioTrack,
     * which plays live sound.
     */
    private AudioRecord audioRecorder;

    private boolean audioIsChanged;

    private int ptz_controll_type;
    private boolean ptz_isShown;
    private boolean isAddChannel;
    private boolean isShot;
    private int screenCount;
    private Context context;
    private boolean m_isSameDevice;
    private int clrText;
    private int clrDefaultText;

    private boolean m_OpenAudio;

    private boolean isTalking = false;
    int m_isRemoteShake;
    private Monitor talkMonitor;
    private AudioTrack talk_audioTrack;

    private ViewPager m_bottomMenuViewPage;

    private List<View> m_viewsList;
    
    private LoginDBManager ldb;

    private Handler talkbackHandler;

    /**
     * m_DisplayWinCount is the current layout size, one of 1, 4, 9 or 16, matching the
     * win_select_img views. m_OldWinCount keeps the previous layout so it can be restored after a
     * window is enlarged.
     */
    private int m_DisplayWinCount;

    private int m_SelectWinIndex;

    private boolean m_AudioEnable;

    private int m_OldWinCount;

    /**
     * Index of the window shown enlarged. It stays valid only while that window exists in the
     * current layout.
     */
    private int m_SelectEnlargeIndex;

    /**
     * This lock guards P2P channel connection work, so that two windows do not start connecting at
     * the same time.
     */
    Lock ConnectChannelP2PHandlerLock;

    private Handler ConnectChannelP2PHandlerNew;

    private Handler loginMNServerHandler;

    private Handler PlayViewControlHandler;

    /**
     * Holds the number of P2P connection attempts for each key. The count is used to decide
     * whether to retry.
     */
    private Map<String, Object> p2pConnectTryCount;

    /**
     * One timer for each real-play session, stored by key. Every timer must be cancelled when its
     * window closes or the activity exits, or it keeps firing after the activity is gone.
     */
    HashMap<String, Timer> m_MNRealPlayTimer;

    // 网速显示用Handler
    Handler refreshSpeedHandler;

    int _clickFlag;

    Monitor m_RecordMonitor;

    private int m_SelectRecordIndex;

    AudioTrack m_audioTrack;

    byte[] I_data;

    int i;

    int m_ShotCount;

    /**
     * exitTimeNew is a timestamp for exit timing in milliseconds, for example telling apart two
     * back presses that come close together.
     */
    long exitTimeNew;

    private Handler screenHandlerNew;

    private int chooseIndex;

    private Handler screenHandlerMN;

    private Handler switchWinCount;

    /** * 转屏操作 **/
    private LinearLayout m_content_activity_realplayer;

    private LinearLayout m_land_toolbar;
}

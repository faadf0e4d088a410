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
import com.valbevan.vssmobile.libzlvss.DevManagerListener;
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
import P2P.SDK;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.widget.Toast;
import com.valbevan.hifocusrapid.R;
import com.valbevan.vssmobile.db.SettingDBManager;
import com.valbevan.vssmobile.entity.SettingInfo;
import com.valbevan.vssmobile.media.LocalMedia;
import com.valbevan.vssmobile.utils.DataCenter;
import com.valbevan.vssmobile.utils.LogUtil;
import com.valbevan.vssmobile.utils.SystemUtils;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.TimerTask;
import java.util.concurrent.locks.ReentrantLock;
import android.content.res.Configuration;
import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.SlidingDrawer;
import com.valbevan.vssmobile.common.VerType;
import com.valbevan.vssmobile.db.RealPlayInfoDBManager;
import com.valbevan.vssmobile.utils.Constants;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ListView;
import com.valbevan.vssmobile.adapter.DialogAdapter;
import com.valbevan.vssmobile.utils.DensityUtil;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
import com.valbevan.vssmobile.common.FLAlertView;
import com.valbevan.vssmobile.core.MagicBox;
import com.valbevan.vssmobile.entity.DeviceInfo;
import com.valbevan.vssmobile.entity.RealPlayInfo;
import com.valbevan.vssmobile.home.devices.DeviceManageActivityTwo;
import java.io.Serializable;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.KeyEvent;
import com.valbevan.mobilelogic.LOGIC_REALPLAY_STATE;
import com.valbevan.vssmobile.MainActivity;
import com.valbevan.vssmobile.entity.EnumFuctionID;
import com.valbevan.vssmobile.media.MediaManager;
import com.valbevan.vssmobile.utils.BaiduLocationAndFunctionCount;
import com.valbevan.vssmobile.utils.TimeUtil;
import android.content.SharedPreferences;
import com.valbevan.vssmobile.db.FavoriteRealDBM;
import com.valbevan.vssmobile.decoder.H264Dec;
import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import java.lang.reflect.Field;
import android.content.res.ColorStateList;
import P2P.ViESurfaceRenderer;
import com.valbevan.vssmobile.http.HttpCenter;
import com.valbevan.vssmobile.media.ThumbnailsManager;
import org.json.JSONException;
import org.json.JSONObject;
import android.graphics.Matrix;
import android.media.MediaRecorder;
import android.view.MotionEvent;
import com.valbevan.vssmobile.entity.DirInfo;
import com.valbevan.mobilelogic.LOGIC_VFRAME_INFO;
import com.valbevan.vssmobile.common.Common;
import com.valbevan.vssmobile.db.FavorChaDBManager;
import com.valbevan.vssmobile.db.FavorDevDBManager;
import com.valbevan.vssmobile.db.FavoriteChannelInfoDBManager;
import com.valbevan.vssmobile.entity.DevFavorNameInfo;
import com.valbevan.vssmobile.entity.FavorChaInfo;
import com.valbevan.mobilelogic.LOGIC_AFRAME_INFO;
import com.valbevan.vssmobile.utils.GestureListener;
import java.nio.ByteBuffer;
import java.util.Collections;
import android.view.Surface;
import android.view.SurfaceHolder;

/**
 * Full-screen live view that drives one or more video windows at once. It receives stream events
 * through LogicRealPlayListener and intercom audio through LogicTalkListener.
 */
public class RealPlayerActivity extends BaseActivity implements
        LogicRealPlayListener, LogicTalkListener, DevManagerListener {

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
	private ImageView win_select_img_1, win_select_img_16, win_select_img_4,
			win_select_img_9;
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
	/**
	 * Message codes handled by PlayViewControlHandler; each is sent with a one-based window tag
	 * and, where needed, a state.
	 */
	private final int INIT_MULTI_CONTROLS = 11; // 窗口初始化状态
	private final int INIT_EACHVIEW_CONTROLS = 12; // 准备播放状态
	private final int PLAYING_EACHVIEW_CONTROLS = 13; // 播放状态
	private final int STOP_EACHVIEW_CONTROLS = 14; // 停止播放状态
	private final int CLOSE_EACHVIEW_CONTROLS = 15; // 关闭窗口状态

    /**
     * These two codes switch only the split-screen button bar. The codes above update the
     * per-window controls.
     */
	private final int PLAYING_EACHVIEW_BUTTONS = 16; // 播放状态可操作控件
	private final int STOP_EACHVIEW_BUTTONS = 17; // 停止播放状态可操作控件

	private final int SHOW_LOGINTODEVICE_STATE = 21; // 连接设备
	private final int SHOW_CONNECTSUBTODEVICE_STATE = 22; // 连接信令线路
	private final int SHOW_CONNECTVIDEOTODEVICE_STATE = 23; // 连接音视频通道
	private final int SHOW_REQUESTVIDEOTODEVICE_STATE = 24; // 请求视频实时流
	private final int ENABLE_PLAYBUTTON = 25; // 启用播放按钮
	private final int SHOW_DVIECE_BUSY = 26; // 设备繁忙
	private final int PLAYING_EACHVIEW_NOVIDEO = 27; // 找不到视频
	private final int PLAYING_EACHVIEW_NETWORKERROR = 28; // 网络错误

	private final int PTZBTN_UP = 0;
	private final int PTZBTN_DOWN = 1;
	private final int PTZBTN_LEFT = 2;
	private final int PTZBTN_RIGHT = 3;

	private final int PTZBTN_ZOOM_U = 4;
	private final int PTZBTN_ZOOM_D = 5;
	private final int PTZBTN_FOCUS_U = 7;
	private final int PTZBTN_FOCUS_D = 8;
	private final int PTZBTN_RIS_U = 9;
	private final int PTZBTN_RIS_D = 10;
	private final int PTZBTN_LEFTUP = 32;
	private final int PTZBTN_RIGHTUP = 33;
	private final int PTZBTN_LEFTDOWN = 34;
	private final int PTZBTN_RIGHTDOWN = 35;
	/**
	 * Shares value 2 with PTZBTN_LEFT, so the two can only be told apart by the command they
	 * accompany.
	 */
	private final int PTZBTN_AUTO_FOCUS = 2;

	private int m_choseViewIndex = 0;

	private DeviceUINavigationBar m_navigationBar = null; // 标题栏

	private TextView m_dataFlowView = null; // 数据流量标题

	private ViewPager m_ptzPager = null;// ptz翻页控制器

	List<View> m_ptzPager_viewsList = null;

	private ImageView m_ImageViewHandle = null;

	// 播放界面按钮
	ImageButton m_closebButton_01; // 关闭窗口

	ImageButton m_audioButton_01; // 声音控制

	ImageButton m_favorbButton_01; // 收藏视频

	ImageButton m_photoButton_01; // 拍照保存

	ImageButton m_recordButton_01; // 录像保存

	ImageButton m_closebButton; // 放大后的关闭窗口

	LinearLayout m_bottom_tool;

	RelativeLayout m_bottom;

	LinearLayout m_bottom_win;

	boolean m_isExit = false;

	boolean m_isRecord = false;

	boolean m_startIRecord = false;

	int m_devNum = 0;

	List<DevCart> m_devCartsList = new ArrayList<DevCart>();

	List<DevCart> m_devCartsListBackup = new ArrayList<DevCart>();

	List<Monitor> m_monitorsList = null;

    /**
     * AllDataFlow is public and adds up the bytes received. It is used for the network-speed
     * display updated by refreshSpeedHandler.
     */
	public long AllDataFlow = 0;

	boolean m_isFullView = false;

	long m_totalDataFlow = 0;

    // Touch gesture (drag / pinch zoom) state
	private float rate = 1.0f;
	private float oldRate = 1.0f;
	// 第一个按下的手指的点
	int mode = NONE;
    /**
     * start is the first touch point and mid is the midpoint between two fingers. Pinch scaling is
     * centred on mid.
     */
	PointF start = new PointF();
	// 第二个按下的手指的点
	PointF mid = new PointF();
	PointF end = new PointF();
    /**
     * oldDist is the finger distance when a pinch starts. The scale is the current distance
     * divided by this value, so a start at 100 px and a current distance of 150 px gives 1.5.
     */
	// 初始的两个手指按下的触摸点的距离
	float oldDist = 1;

	private Handler ServerOfflineHandlerNew = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Handles a kick-out from the server: stops the recording, marks every window stopped,
			// then clears all SDK state. It does nothing beyond the toast when no device is open.
			Toast.makeText(RealPlayerActivity.this, R.string.user_kicked_out, Toast.LENGTH_SHORT).show();
			if (m_devCartsList.size() > 0) {
				if (m_isRecord) {
					SDK.StopRecord(_MNRecordFileName, _MNRecordDeviceUUID, _MNRecordDeviceChannelIndex);
					m_isRecord = false;
					Toast.makeText(context, R.string.playerview_HUDMsg_videoSuccess, Toast.LENGTH_SHORT).show();
					LocalMedia.getInstance(context).ReloadLocalAlbum();
				}
				// Iterates m_monitorsList, which must be non-null here because m_devCartsList is
				// non-empty. Each window's tag is its index plus one.
				for (int i = 0; i < m_monitorsList.size(); i++) {
					Monitor monitor = m_monitorsList.get(i);
					monitor.setRecord(false);
					showRECImageNew(i + 1, false);
					Message msg1 = new Message();
					msg1.what = STOP_EACHVIEW_CONTROLS;
					Bundle bundle = new Bundle();
					bundle.putInt("tag", i + 1);
					bundle.putInt("state", -1);
					msg1.setData(bundle);
					SystemUtils.safeSendMessage(PlayViewControlHandler, msg1);
					if (monitor.getDevCart() != null && monitor.getDevCart().getDeviceInfo() != null) {
						// Only P2P type 1 devices get an explicit StopMNRealPlay; the others are
						// left to StopAllAndClearStatus.
						if (monitor.getDevCart().getDeviceInfo().getP2PType() == 1) {
							StopMNRealPlay(monitor.getDevCart());
						}
					}
				}
				SDK.StopAllAndClearStatus();
			}
		};
	};

    private DevCart m_BackUpDevCart;

    private DevCart m_enlargeDevcart;

    private DevCart m_enlargePlayDevcart;

    /**
     * True only before the first layout has been drawn.
     */
    private boolean isFirstShow;// 判断是否是起初的界面，第一次显示

	private boolean m_isHorizontalScreen = false;// 屏幕横竖判断

	private boolean _isPTZCommandMode = false;// PTZ控制命令状态

	private boolean _isMagnifyMode = false;// 预览图像放大

	private boolean _isExpandMode = false;// 全屏展开窗口

	// PTZ缩放控制
	float base = 1.5f;

	private int flag = 0;

    /**
     * Upper limit applied to the zoom level while magnifying.
     */
	private int MaxZomm = 4;

	public float change = 0.1f;

	private boolean m_restartVideo = true;

	private boolean _isInitWin = false;

	private int warnCount = 0;

	private String _MNRecordDeviceUUID = "";

	private int _MNRecordDeviceChannelIndex = 0;

	private String _MNRecordFileName = "";

    // Per-window view, decoder and callback registries
	Hashtable<String, ImageView> m_AddChannelButtonList = new Hashtable<String, ImageView>();
	HashMap<String, String> m_AddChannelIndexList = new HashMap<String, String>();
	HashMap<String, String> m_AddChannelIndexKeyList = new HashMap<String, String>();
	Hashtable<String, View> m_ViewList = new Hashtable<String, View>();// 包含边框视频容器集合
	HashMap<String, String> m_ViewIndexList = new HashMap<String, String>();
	HashMap<String, String> m_ViewIndexKeyList = new HashMap<String, String>();
    /**
     * GLSurfaceViews and their GLFrameRenderers share the same window keys. A renderer only draws
     * while its surface exists.
     */
	Hashtable<String, GLSurfaceView> m_GLSurfaceViewList = new Hashtable<String, GLSurfaceView>();
	Hashtable<String, GLFrameRenderer> m_GLFrameRendererList = new Hashtable<String, GLFrameRenderer>();
	HashMap<String, String> m_GLSurfaceViewIndexList = new HashMap<String, String>();
	HashMap<String, String> m_SurfaceViewIndexKeyList = new HashMap<String, String>();
    /**
     * There is one surface callback and one AVDecoder per window key. Frames decoded for a key are
     * drawn into that key's surface.
     */
	HashMap<String, MSurfaceCallbackNew> m_SurfaceCallBackList = new HashMap<String, MSurfaceCallbackNew>();

	HashMap<String, AVDecoder> m_SurfaceAVDecoder = new HashMap<String, AVDecoder>();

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
	private AudioRecord audioRecorder = null;

	private boolean audioIsChanged = false;

	private int ptz_controll_type = 1;
	private boolean ptz_isShown = false;
	private boolean isAddChannel = false;
	private boolean isShot = false;
	private int screenCount = 0;
	private Context context = null;
	private boolean m_isSameDevice = true;
	private int clrText = Color.rgb(0x54, 0x96, 0xe7);
	private int clrDefaultText = Color.rgb(0xff, 0xff, 0xff);

    private boolean m_OpenAudio;

	private boolean isTalking = false;
    int m_isRemoteShake;
    private Monitor talkMonitor;
    private AudioTrack talk_audioTrack;

    private ViewPager m_bottomMenuViewPage;

    private List<View> m_viewsList;
    
	private LoginDBManager ldb;

	// 对讲请求失败时恢复监听声音并结束对讲
	private Handler talkbackHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Toast.makeText(RealPlayerActivity.this, R.string.request_talk_fail, Toast.LENGTH_SHORT).show();
			// Monitoring audio is restored only when talk had muted it (audioIsChanged) and it is
			// still off; the setting is written back to the database so it persists.
			if (audioIsChanged && m_isOpenAudio == 0) {
				SettingInfo settingInfo = SettingDBManager.getItem();
				settingInfo.setMonitorAudio(1);
				SettingDBManager.updateItem(settingInfo);
				m_isOpenAudio = 1;
				selectAudioButtonNew();
				audioIsChanged = false;
			}
			finishTalk();
		};
	};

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

	int _clickFlag = 0;

	Monitor m_RecordMonitor = null;

	private int m_SelectRecordIndex = 0;

	AudioTrack m_audioTrack = null;

    byte[] I_data;

    int i;

    int m_ShotCount;

    /**
     * lastTapTime holds the time in milliseconds of the last tap, used to detect a double tap: in
     * a multi-window layout a tap within 350 ms of it counts as a double tap and resets the zoom
     * rate to 1 (that tap does not update the time). It starts at 0.
     */
    long lastTapTime;

    private Handler screenHandlerNew;

    private int chooseIndex;

    private Handler screenHandlerMN;

    private Handler switchWinCount;

    /** * 转屏操作 **/
	private LinearLayout m_content_activity_realplayer = null;// 页面总布局

	private LinearLayout m_land_toolbar = null;


	public RealPlayerActivity() {
		m_StateDetailTextList = new Hashtable<>();
		m_StateDetailTextIndexList = new HashMap<>();
		m_StateDetailTextIndexKeyList = new HashMap<>();

		m_RECViewList = new Hashtable<>();
		m_RECViewIndexList = new HashMap<>();
		m_RECViewIndexKeyList = new HashMap<>();

		m_RefreshButtonList = new Hashtable<>();
		m_RefreshButtonIndexList = new HashMap<>();
		m_RefreshButtonIndexKeyList = new HashMap<>();

		m_ProgressBarList = new Hashtable<>();
		m_ProgressBarIndexList = new HashMap<>();
		m_ProgressBarIndexKeyList = new HashMap<>();

		m_DevCartPlayWin = new HashMap<>();

		m_SelectWinIndex = 0;
		m_AudioEnable = false;
		m_OpenAudio = false;
		m_OldWinCount = 1;
		m_SelectEnlargeIndex = -1;

		m_BackUpDevCart = new DevCart();

		m_enlargeDevcart = new DevCart();
		m_enlargePlayDevcart = new DevCart();

		ConnectChannelP2PHandlerLock = new ReentrantLock();
		ConnectChannelP2PHandlerNew = new Handler() {
			public void handleMessage(android.os.Message msg) {
				ConnectChannelP2PHandlerLock.lock();
				try {
					Bundle bdData = msg.getData();
					String strUUID = bdData.getString("DeviceUUID");
					int nChannelIndex = bdData.getInt("ChannelIndex");
					long lContext = bdData.getLong("Context");
					int nStatus = bdData.getInt("Status");
					int nWinIndex = -1;
					Monitor monitor = null;
					int nCount = m_devCartsList.size();
					Message msgNew = new Message();

					for (int n = 0; n < nCount; n++) {
						Monitor mt = m_monitorsList.get(n);
						DevCart devCart = mt.getDevCart();
						// The lookup scans the first m_devCartsList.size() entries of
						// m_monitorsList, so both lists must stay at least that long and in the
						// same window order. A match requires the same UUID and getChannelNum()
						// equal to the SDK's zero-based channel plus one; window tags are
						// one-based (n + 1). If several windows match, the last one wins.
						if (devCart != null && devCart.getDeviceInfo() != null && devCart.getDeviceInfo().getUuid().equals(strUUID) 
									&& devCart.getChannelNum() == nChannelIndex + 1) {
							msgNew.what = PLAYING_EACHVIEW_CONTROLS;
							monitor = mt;
							nWinIndex = n + 1;
						}
					}

					// what 0 and -1 report the P2P connect result; 13 reports an already-playing
					// channel. Any other what skips straight to setOpenChannelFinshed.
					if (msg.what == 0 || msg.what == -1) {
						// Status 0 means connected, so the channel is created here; any other
						// status closes or reports the failure.
						if (nStatus == 0) {
							SDK.SetDecoderModel(strUUID, nChannelIndex, 1);
							// monitor is dereferenced without a null check, so a status-0 message
							// for a channel no window shows throws here and falls into the catch
							// below.
							long creatResult = SDK.CreateChannelP2P(strUUID, nChannelIndex,
									monitor.getIsSubStream(), lContext);
							// A creation result of 0 marks success; anything else is shown as a
							// signalling-line failure with state -2.
							if (creatResult == 0) {
								msgNew.what = PLAYING_EACHVIEW_CONTROLS;
								Bundle bundle = new Bundle();
								bundle.putInt("tag", nWinIndex);
								msgNew.setData(bundle);
								SystemUtils.safeSendMessage(PlayViewControlHandler, msgNew);
								if (monitor != null) {
									monitor.setPlay_status(1);
								}
								// A daemon timer takes one shot of the channel 10 seconds (10000
								// ms) after creation succeeds; being a daemon, it does not keep
								// the process alive.
								Timer tm = new Timer(true);
								tm.schedule(new TimerTask() {
									@Override
									public void run() {
										SDK.StartShot(strUUID, nChannelIndex, null, false);
									}
								}, 10000);
							} else {
								msgNew.what = SHOW_CONNECTSUBTODEVICE_STATE;
								Bundle bundle = new Bundle();
								bundle.putInt("tag", nWinIndex);
								bundle.putInt("state", -2);
								msgNew.setData(bundle);
								SystemUtils.safeSendMessage(PlayViewControlHandler, msgNew);
								if (monitor != null) {
									monitor.setPlay_status(0);
								}
							}
						} else {
							Bundle bundle = new Bundle();
							// Status -5000 stops any running recording before the connection is
							// closed, and it reuses the same state -2 display as a generic
							// failure.
							if (nStatus == -5000) {
								if (m_isRecord) {
									SDK.StopRecord(_MNRecordFileName, _MNRecordDeviceUUID,
											_MNRecordDeviceChannelIndex);
									m_isRecord = false;
									monitor.setRecord(false);
									showRECImageNew(nWinIndex, false);
									Toast.makeText(context,
											R.string.playerview_HUDMsg_videoSuccess, Toast.LENGTH_SHORT).show();
									LocalMedia.getInstance(context).ReloadLocalAlbum();
								}
								SDK.CloseP2PConnect(strUUID, nChannelIndex);
								msgNew.what = SHOW_CONNECTSUBTODEVICE_STATE;
								bundle.putInt("tag", nWinIndex);
								bundle.putInt("state", -2);
							} else if (nStatus == 26) {
								SDK.CloseP2PConnect(strUUID, nChannelIndex);
								msgNew.what = SHOW_DVIECE_BUSY;
								bundle.putInt("tag", nWinIndex);
								bundle.putInt("state", -26);
							} else {
								msgNew.what = SHOW_CONNECTSUBTODEVICE_STATE;
								bundle.putInt("tag", nWinIndex);
								bundle.putInt("state", -2);
							}
							msgNew.setData(bundle);
							SystemUtils.safeSendMessage(PlayViewControlHandler, msgNew);
							if (monitor != null) {
								monitor.setPlay_status(0);
							}
						}
					} else if (msg.what == 13) {
						msgNew.what = PLAYING_EACHVIEW_CONTROLS;
						Bundle bundle = new Bundle();
						bundle.putInt("tag", nWinIndex);
						msgNew.setData(bundle);
						SystemUtils.safeSendMessage(PlayViewControlHandler, msgNew);
						if (monitor != null) {
							monitor.setPlay_status(1);
						}
					}
					// Runs for every message, even when no window matched; a null monitor throws,
					// and the catch only prints the exception.
					monitor.setOpenChannelFinshed(true);
				} catch (Exception e) {
					System.out.println("2016.09.13TEST      " + e.toString());
				}
				// The unlock sits outside try/finally, but the catch absorbs every Exception, so
				// the lock is only left held if an Error escapes.
				ConnectChannelP2PHandlerLock.unlock();
			};
		};

		loginMNServerHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				// Reloads the stored account with index 1 and re-registers it with the SDK;
				// nothing happens when none is stored.
				String[] account = ldb.getAccount(1);
				if (account != null) {
					DataCenter.userName = account[0];
					DataCenter.password = account[1];
					SDK.SetLoginUserInfo(DataCenter.userName, DataCenter.password);
				}
			};
		};

		PlayViewControlHandler = new Handler() {
			/**
			 * 根据消息更新各窗口的控件状态。
			 */
			public void handleMessage(android.os.Message msg) {

				int tag = -1;
				int state = -1;
				// Without a bundle, tag and state stay -1 and the case below still runs with that
				// tag.
				if (msg == null || msg.getData() == null) {

				} else {
					if (msg.getData().containsKey("tag")) {
						tag = msg.getData().getInt("tag");
					}
					if (msg.getData().containsKey("state")) {
						state = msg.getData().getInt("state");
					}
				}

				LogUtil.i("jhk_20170320", "改变 窗口 = " + tag + " 状态 = " + msg.what + "无视频 error = " + state);
				switch (msg.what) {

				case INIT_MULTI_CONTROLS: {
					break;
				}

				case INIT_EACHVIEW_CONTROLS: {
					showProgressBarNew(tag, true);
					showDetailTextNew(tag, true, R.string.playerview_detailtext_connecting);
					showRefreshButtonNew(tag, false);
					showAddButtonNew(tag, false);
					break;
				}

				// Hides every overlay and clears the window's stopped flag.
				case PLAYING_EACHVIEW_CONTROLS: {
					showProgressBarNew(tag, false);
					showRefreshButtonNew(tag, false);
					showAddButtonNew(tag, false);
					showDetailTextNew(tag, false);
					SetMonitorStop(tag, false);
					break;
				}

				case STOP_EACHVIEW_CONTROLS: {
					if (!m_isFullView) {
						enableCloseButton();
					}
					showProgressBarNew(tag, false);
					showDetailTextNew(tag, true, R.string.playerview_detailtext_stopped);
					showAddButtonNew(tag, false);
					break;
				}

				case CLOSE_EACHVIEW_CONTROLS: {
					showProgressBarNew(tag, false);
					showRefreshButtonNew(tag, false);
					showDetailTextNew(tag, false);
					showAddButtonNew(tag, true);
					break;
				}

				case PLAYING_EACHVIEW_BUTTONS: {
					if (!m_isFullView) {
						enableCloseButton();
					}
					break;
				}
				case STOP_EACHVIEW_BUTTONS: {
					if (!m_isFullView) {
						enableCloseButton();
					}
					break;
				}

				case SHOW_LOGINTODEVICE_STATE: {
					show_loginToDevice_stateNew(tag, state);
					break;
				}

				case SHOW_CONNECTSUBTODEVICE_STATE: {
					show_connectSubToDevice_stateNew(tag, state);
					break;
				}

				case SHOW_CONNECTVIDEOTODEVICE_STATE: {
					show_connectVideoToDevice_stateNew(tag, state);
					break;
				}
				case SHOW_REQUESTVIDEOTODEVICE_STATE: {
					show_requestVideoFromDevice_stateNew(tag, state);
					break;
				}

				case ENABLE_PLAYBUTTON: {
					Monitor monitor = getChooseMonitor();
					EnablePlayViewButtons(monitor);
					break;
				}
				// Busy reuses the video-channel state display and relies on state -26 to pick the
				// text.
				case SHOW_DVIECE_BUSY: {
					show_connectVideoToDevice_stateNew(tag, state);
					break;
				}

				case PLAYING_EACHVIEW_NOVIDEO: {
					show_network_errors(tag, state);
					break;
				}
				case PLAYING_EACHVIEW_NETWORKERROR: {
					show_network_errors(tag, state);
					break;
				}

				}
			}
		};

		p2pConnectTryCount = new HashMap<>();

		m_MNRealPlayTimer = new HashMap<>();

		refreshSpeedHandler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				// msg.getData() never returns null for an Android Message, so only the key
				// presence is checked.
				if (msg != null && msg.getData().containsKey("dataStr")) {
					String dataStr = msg.getData().getString("dataStr");
					if (m_dataFlowView != null) {
						m_dataFlowView.setText(dataStr);
					}
				}
			};
		};
		m_DisplayWinCount = 0;

		I_data = null;
		i = 0;
		m_ShotCount = 0;

		lastTapTime = 0;

		/** 使用截屏方式进行截屏 */
		screenHandlerNew = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case -1:// 截图失败
					Toast.makeText(context, R.string.playerview_HUDMsg_photoFail, Toast.LENGTH_SHORT).show();
					break;
				}

				// Runs for every message, so the photo button is released whether the shot
				// succeeded or failed.
				btnPhotoClickNew();// 释放按钮状态
			}
		};

		chooseIndex = -1;

		// 截图结果：按设置保存到相册
		screenHandlerMN = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg != null) {
					switch (msg.what) {
					case 0:
						// When saving to the album is enabled, the file is copied into MediaStore.
						// A null path or a missing file counts as failure. Without it, only the
						// app's local album is loaded.
						if (m_isSaveToAlbum == 1) {
							String strBitmapPath = msg.getData().getString("bitmapPath");
							String path = null;
							try {
								path = MediaStore.Images.Media.insertImage(getContentResolver(),
										strBitmapPath, "", "");
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							}
							if (path != null) {
								Toast.makeText(context, R.string.playerview_HUDMsg_photoSuccess, Toast.LENGTH_SHORT).show();
								LocalMedia.getInstance(context).ReloadLocalAlbum();
								break;
							}
							Toast.makeText(context, R.string.playerview_HUDMsg_photoFail, Toast.LENGTH_SHORT).show();
							break;
						}
						Toast.makeText(context, R.string.playerview_HUDMsg_photoSuccess, Toast.LENGTH_SHORT).show();
						LocalMedia.getInstance(context).LoadLocalAlbum();
						break;
					case 1:
						Toast.makeText(context, R.string.playerview_HUDMsg_photoFail, Toast.LENGTH_SHORT).show();
						break;
					}
				}
			}
		};

		// 竖屏时根据消息启用或禁用分屏按钮
		switchWinCount = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Has effect only in portrait; what 0 disables all four layout buttons, and any
				// other value enables them.
				if (!m_isHorizontalScreen && msg != null) {
					boolean blnEnable = true;
					switch (msg.what) {
					case 0:
						blnEnable = false;
						break;
					}
					win_select_img_1.setEnabled(blnEnable);
					win_select_img_4.setEnabled(blnEnable);
					win_select_img_9.setEnabled(blnEnable);
					win_select_img_16.setEnabled(blnEnable);
				}
			}
		};
	}


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // requestWindowFeature must run before setContentView below; Android rejects window
        // features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Keeps the display awake for the whole life of this activity so live video is not
        // interrupted by screen timeout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        m_logic = Logic.instance();
        // Registers this activity as the single real-play and talk callback target on the shared
        // Logic instance; a later activity that sets its own listener replaces this one.
        m_logic.setRealPlayListener(this);
        m_logic.setTalkListener(this);
        profile = Profile.getInstance(this);
        nType = profile.getDefaultView();
        h265 = profile.getH265();
        ldb = LoginDBManager.getInstance(this);
        p2pdb = P2PDBManger.getInstance(this);

        // Fixed at 15 and not taken from the running device.
        sdk_int = 15;
        int ori = this.getResources().getConfiguration().orientation;
        // Any orientation other than portrait, including square or undefined, counts as landscape
        // here.
        m_isHorizontalScreen = !(ori == Configuration.ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_realplayer_all);

        // Views must be looked up first: the listener, PTZ and screen setup steps below
        // dereference the fields filled here, and would throw a NullPointerException if run
        // earlier.
        findLayoutViews();
        //初始化监听
        initListenerNew();
        //初始化云台参数
        initPTZViewsNew();
        //读取配置文件中的信息
        readSelectDevCartsInfo();
        //初始化屏幕方向
        initScreen(m_isHorizontalScreen);

        // Déterminer si VSS-Laview
        if (VerType.VSS_Laview_Patrol == Constants.Ver || VerType.VSS_Laveiew_Mobile == Constants.Ver) {
            // clrText and clrDefaultText are set only for the two version types checked above; for
            // every other version they keep their default int value of 0.
            clrText = Color.rgb(255, 255, 255);
            clrDefaultText = Color.rgb(190, 190, 190);
            // Only these two version types register for offline notifications.
            // ServerOfflineHandlerNew is not assigned anywhere before this call, so it is passed
            // exactly as the field stands at this point.
            SDK.SetServerOfflineNotifer(ServerOfflineHandlerNew);
        }
        initAudio();
        GetBaseSetting();
        // m_DisplayWinCount is passed here without being set anywhere else in onCreate, so its
        // value must come from one of the calls above.
        arrayWindow(m_DisplayWinCount);
        //初始化窗口
        initShowWinNew(m_DisplayWinCount);
        //窗口赋值
        initShowAllControlsNew();

        // Window setup and value assignment finish before playback starts, so startRealPlay works
        // on fully prepared windows.
        InitWins();
        //清空实时数据库
        if (profile.getDefaultView() == 0) {
            RealPlayInfoDBManager.deleteCloud();
        } else {
            RealPlayInfoDBManager.deleteLocal();
        }
        //开始播放
        startRealPlay();
        //实时刷新速度信息显示
        startRefreshDataSpeedInfoThreadNew();
    }


    private void findLayoutViews() {
        m_navigationBar = (DeviceUINavigationBar) findViewById(R.id.navigation_realplayer);
        m_dataFlowView = (TextView) findViewById(R.id.realplayer_dataflow_txt);
        findWinView();
        findSuffreView();
        findRefreshButton();
        findStateDetailText();
        findRECView();
        findProgressBar();
        findAddChannelButton();

        m_content_activity_realplayer = (LinearLayout) findViewById(R.id.content_activity_realplayer);
        // The alpha range is 0 to 255, so 100 keeps roughly 39% opacity (100 / 255).
        // getBackground() returns the drawable the layout shares, so changing its alpha may affect
        // other views that use the same drawable.
        m_content_activity_realplayer.getBackground().setAlpha(100);// 透明度（0-255）值越小，越透明
        m_land_toolbar = (LinearLayout) findViewById(R.id.land_toolbar);
        m_ImageViewHandle = (ImageView) findViewById(R.id.handle);
        m_closebButton_01 = (ImageButton) findViewById(R.id.realplayer_control_close_01);
        m_audioButton_01 = (ImageButton) findViewById(R.id.realplayer_control_audio_01);
        m_favorbButton_01 = (ImageButton) findViewById(R.id.realplayer_control_favor_01);
        m_photoButton_01 = (ImageButton) findViewById(R.id.photo_activity_realplayer_01);
        m_recordButton_01 = (ImageButton) findViewById(R.id.record_activity_realplayer_01);
        SlidingDrawer sd = (SlidingDrawer) findViewById(R.id.sd_activity_realplayer);
        // The handle icon follows the drawer state: the rotated icon while open, the normal icon
        // once closed.
        sd.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
            public void onDrawerOpened() {
                m_ImageViewHandle.setImageResource(R.drawable.extend_icon_rotate);
            }
        });
        sd.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
            public void onDrawerClosed() {
                m_ImageViewHandle.setImageResource(R.drawable.extend_icon);
            }
        });

        m_bottom_win = (LinearLayout) findViewById(R.id.select_win);
        win_select_img_1 = (ImageView) findViewById(R.id.win_select_img_1);
        win_select_img_4 = (ImageView) findViewById(R.id.win_select_img_4);
        win_select_img_9 = (ImageView) findViewById(R.id.win_select_img_9);
        win_select_img_16 = (ImageView) findViewById(R.id.win_select_img_16);

        m_closebButton = (ImageButton) findViewById(R.id.realplayer_control_closeimg);
        m_bottom = (RelativeLayout) findViewById(R.id.realplay_bottom);
        m_ptzPager = (ViewPager) findViewById(R.id.realplayer_ptz_pager);
        m_bottom_tool = (LinearLayout) findViewById(R.id.realplayer_bottom_tool);
        m_bottomMenuViewPage = (ViewPager) findViewById(R.id.realplayer_viewpager);

        // Both pages are inflated once with a null parent; the adapter adds and removes these same
        // instances as pages, so each view must not already have a parent.
        m_view01 = getLayoutInflater().inflate(R.layout.viewpager_realplayer_menu01, null);
        m_view02 = getLayoutInflater().inflate(R.layout.viewpager_realplayer_menu02, null);
        //采用找子类ID或者减少布局显示的方式
        menu_layout01 = (LinearLayout) m_view01.findViewById(R.id.realplayer_menu_layout01);
        menu_btn01 = (ImageButton) m_view01.findViewById(R.id.realplayer_menu_btn01);
        menu_tv01 = (TextView) m_view01.findViewById(R.id.realplayer_menu_tv01);
        menu_layout02 = (LinearLayout) m_view01.findViewById(R.id.realplayer_menu_layout02);
        menu_btn02 = (ImageButton) m_view01.findViewById(R.id.realplayer_menu_btn02);
        menu_tv02 = (TextView) m_view01.findViewById(R.id.realplayer_menu_tv02);
        menu_layout03 = (LinearLayout) m_view01.findViewById(R.id.realplayer_menu_layout03);
        menu_btn03 = (ImageButton) m_view01.findViewById(R.id.realplayer_menu_btn03);
        menu_tv03 = (TextView) m_view01.findViewById(R.id.realplayer_menu_tv03);
        menu_layout04 = (LinearLayout) m_view01.findViewById(R.id.realplayer_menu_layout04);
        menu_btn04 = (ImageButton) m_view01.findViewById(R.id.realplayer_menu_btn04);
        menu_tv04 = (TextView) m_view01.findViewById(R.id.realplayer_menu_tv04);
        menu_layout05 = (LinearLayout) m_view01.findViewById(R.id.realplayer_menu_layout05);
        menu_btn05 = (ImageButton) m_view01.findViewById(R.id.realplayer_menu_btn05);
        menu_tv05 = (TextView) m_view01.findViewById(R.id.realplayer_menu_tv05);


        menu_layout07 = (LinearLayout) m_view02.findViewById(R.id.realplayer_menu_layout07);
        menu_btn07 = (ImageButton) m_view02.findViewById(R.id.realplayer_menu_btn07);
        menu_tv07 = (TextView) m_view02.findViewById(R.id.realplayer_menu_tv07);
        menu_layout08 = (LinearLayout) m_view02.findViewById(R.id.realplayer_menu_layout08);
        menu_btn08 = (ImageButton) m_view02.findViewById(R.id.realplayer_menu_btn08);
        menu_tv08 = (TextView) m_view02.findViewById(R.id.realplayer_menu_tv08);
        menu_layout09 = (LinearLayout) m_view02.findViewById(R.id.realplayer_menu_layout09);
        menu_btn09 = (ImageButton) m_view02.findViewById(R.id.realplayer_menu_btn09);
        menu_tv09 = (TextView) m_view02.findViewById(R.id.realplayer_menu_tv09);
        menu_layout10 = (LinearLayout) m_view02.findViewById(R.id.realplayer_menu_layout10);
        menu_btn10 = (ImageButton) m_view02.findViewById(R.id.realplayer_menu_btn10);
        menu_tv10 = (TextView) m_view02.findViewById(R.id.realplayer_menu_tv10);
        menu_layout11 = (LinearLayout) m_view02.findViewById(R.id.realplayer_menu_layout11);

        // The order of this list sets the page order: index 0 is the first page that
        // setCurrentItem(0) shows.
        m_viewsList = new ArrayList<View>();
        m_viewsList.add(m_view01);
        m_viewsList.add(m_view02);

        m_bottomMenuViewPage.setAdapter(new BottomPagerAdapter(m_viewsList));
        m_bottomMenuViewPage.setCurrentItem(0);
    }


    /**
     * 底部菜单ViewPager适配器
     */
    private class BottomPagerAdapter extends PagerAdapter {
        private List<View> itemList;

        public BottomPagerAdapter(List<View> m_viewsList) {
            this.itemList = m_viewsList;
        }

        @Override
        public int getCount() {
            return itemList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view by its list position, so the list must not change while the pager
            // is attached.
            container.removeView(itemList.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The same instance is added and returned as the key; a view still attached elsewhere
            // would make addView throw.
            container.addView(itemList.get(position));
            return itemList.get(position);
        }
    }


    private void initListenerNew() {
        // The left and right navigation buttons each get their own listener instance; any click
        // routing happens inside OnNavigationClickListener.
        m_navigationBar.getBtn_left().setOnClickListener(new OnNavigationClickListener());
        m_navigationBar.getBtn_right().setOnClickListener(new OnNavigationClickListener());
        // One listener is shared by all four window-count selectors, so it must tell them apart by
        // the clicked view.
        OnSelectClickListener selectListener = new OnSelectClickListener();
        this.win_select_img_1.setOnClickListener(selectListener);
        this.win_select_img_4.setOnClickListener(selectListener);
        this.win_select_img_9.setOnClickListener(selectListener);
        this.win_select_img_16.setOnClickListener(selectListener);
        OnToolClickListener toolListener = new OnToolClickListener();
        // Layouts 01, 02, 04, 05, 07 and 09 go to the tool listener, while 03, 08, 10 and 11 go to
        // the play-control listener below. Moving an item between groups changes which handler
        // receives its clicks.
        this.menu_layout01.setOnClickListener(toolListener);
        this.menu_layout02.setOnClickListener(toolListener);
        this.menu_layout04.setOnClickListener(toolListener);
        this.menu_layout09.setOnClickListener(toolListener);
        this.menu_layout05.setOnClickListener(toolListener);
        this.menu_layout07.setOnClickListener(toolListener);

        OnPlayControlsClickListener playListener = new OnPlayControlsClickListener();
        this.m_closebButton.setOnClickListener(playListener);
        this.menu_layout08.setOnClickListener(playListener);
        this.menu_layout03.setOnClickListener(playListener);
        this.menu_layout10.setOnClickListener(playListener);
        this.menu_layout11.setOnClickListener(playListener);


        // The landscape toolbar buttons share the play-control listener with the portrait
        // controls, so both orientations take the same handling path.
        this.m_closebButton_01.setOnClickListener(playListener);
        this.m_audioButton_01.setOnClickListener(playListener);
        this.m_favorbButton_01.setOnClickListener(playListener);
        this.m_photoButton_01.setOnClickListener(playListener);
        this.m_recordButton_01.setOnClickListener(playListener);

        //初始化监听
        setListenerNew();
        SetAddChannelClickEvent();
    }


	private void initPTZViewsNew()
	{
		LayoutInflater inflater = getLayoutInflater();
		
		View view01 = inflater.inflate(R.layout.viewpager_realplayer_ptzview01, null);
		View view02 = inflater.inflate(R.layout.viewpager_realplayer_ptzview02, null);
		
		View ptz_af = view01.findViewById(R.id.realplayer_ptzbtn_autofocus);
		View ptz_up = view01.findViewById(R.id.realplayer_ptzbtn_up);
		View ptz_down = view01.findViewById(R.id.realplayer_ptzbtn_down);
		View ptz_left = view01.findViewById(R.id.realplayer_ptzbtn_left);
		View ptz_right = view01.findViewById(R.id.realplayer_ptzbtn_right);
		
		View ptz_zoomu = view01.findViewById(R.id.realplayer_ptzbtn_zoom_u);
		View ptz_zoomd = view01.findViewById(R.id.realplayer_ptzbtn_zoom_d);
		
		View ptz_focusu = view01.findViewById(R.id.realplayer_ptzbtn_focus_u);
		View ptz_focusd = view01.findViewById(R.id.realplayer_ptzbtn_focus_d);
		
		View ptz_risu = view01.findViewById(R.id.realplayer_ptzbtn_ris_u);
		View ptz_risd = view01.findViewById(R.id.realplayer_ptzbtn_ris_d);
		
		final Button btn1 = (Button) view02.findViewById(R.id.btn1_ptzview02);
		final Button btn2 = (Button) view02.findViewById(R.id.btn2_ptzview02);
		final Button btn3 = (Button) view02.findViewById(R.id.btn3_ptzview02);
		
		final Button btn4 = (Button) view02.findViewById(R.id.btn4_ptzview02);
		final Button btn5 = (Button) view02.findViewById(R.id.btn5_ptzview02);
		final Button btn6 = (Button) view02.findViewById(R.id.btn6_ptzview02);
		
		View.OnClickListener listener=new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				// Autofocus goes through btnPtzAf, while every other key calls btnPtzClickNew with
				// a command code; the codes jump from 5 to 7, so 6 is never sent from here.
				case R.id.realplayer_ptzbtn_autofocus:
					btnPtzAf(2);
					break;
				case R.id.realplayer_ptzbtn_up:
					btnPtzClickNew(0);
					break;
				case R.id.realplayer_ptzbtn_down:
					btnPtzClickNew(1);
					break;
				case R.id.realplayer_ptzbtn_left:
					btnPtzClickNew(2);
					break;
				case R.id.realplayer_ptzbtn_right:
					btnPtzClickNew(3);
					break;
				case R.id.realplayer_ptzbtn_zoom_u:
					btnPtzClickNew(4);
					break;
				case R.id.realplayer_ptzbtn_zoom_d:
					btnPtzClickNew(5);
					break;		
				case R.id.realplayer_ptzbtn_focus_u:
					btnPtzClickNew(7);
					break;
				case R.id.realplayer_ptzbtn_focus_d:
					btnPtzClickNew(8);
					break;		
				case R.id.realplayer_ptzbtn_ris_u:
					btnPtzClickNew(9);
					break;
				case R.id.realplayer_ptzbtn_ris_d:
					btnPtzClickNew(10);
					break;	
				case R.id.btn1_ptzview02:
					// The three mode buttons act as a group: all three are reset first, then the
					// chosen one is highlighted and btn4 and btn5 get labels for that mode, call
					// and save for presets or start and finish for cruise and pattern.
					initPTZBtnNew(btn1,btn2,btn3);
					btn1.setTextColor(getResources().getColor(R.color.white));
					btn1.setBackgroundDrawable(getResources().getDrawable(R.drawable.ptzbutton_bg));
					btn4.setText(R.string.ptz_call);
					btn5.setText(R.string.ptz_save);
					ptz_controll_type=1;
					break;
				case R.id.btn2_ptzview02:
					ptz_controll_type=2;
					initPTZBtnNew(btn1,btn2,btn3);
					btn2.setTextColor(getResources().getColor(R.color.white));
					btn2.setBackgroundDrawable(getResources().getDrawable(R.drawable.ptzbutton_bg));
					btn4.setText(R.string.ptz_start);
					btn5.setText(R.string.ptz_finish);
					
					break;
				case R.id.btn3_ptzview02:
					ptz_controll_type=3;
					initPTZBtnNew(btn1,btn2,btn3);
					btn3.setTextColor(getResources().getColor(R.color.white));
					btn3.setBackgroundDrawable(getResources().getDrawable(R.drawable.ptzbutton_bg));
					btn4.setText(R.string.ptz_start);
					btn5.setText(R.string.ptz_finish);
					
					break;
				case R.id.btn4_ptzview02:
					// The dialog list shows numbers 1..255 and stores the chosen zero-based index
					// in the static select, so the preset, cruise or pattern number sent to the
					// device is select+1; for example, picking the third row gives select 2 and
					// sends number 3.
					current_select=select+1;
					Monitor monitor = getChooseMonitor();
					if (monitor!=null) {
						if (monitor.getDevCart()!=null) {	
							int did = monitor.getDevCart().getDeviceInfo().getDid();
							// Channel numbers on the device cart count from 1, while the ptz calls
							// take a zero-based channel; channel 1 is sent as 0.
							int channel=monitor.getDevCart().getChannelNum()-1;
							// 预置位
							if (ptz_controll_type==1) {
								m_logic.ptzCallPreset(did, channel, current_select);
							}else if (ptz_controll_type==2) {
								m_logic.ptzCtrlCreise(did, channel, current_select,true);
							}else if (ptz_controll_type==3) {
								m_logic.ptzCtrlPattern(did, channel, current_select, true);
							}
						}
					}


					break;
				// Sends the number picked in the dialog, as btn4 does.
				case R.id.btn5_ptzview02:
					current_select=select+1;
					Monitor monitor_2 = getChooseMonitor();
					if (monitor_2!=null) {
						if (monitor_2.getDevCart()!=null) {	
							int did = monitor_2.getDevCart().getDeviceInfo().getDid();
							int channel=monitor_2.getDevCart().getChannelNum()-1;
							// 预置位
							if (ptz_controll_type==1) {
								m_logic.ptzSetPreset(did, channel, current_select);
							}else if (ptz_controll_type==2) {
								m_logic.ptzCtrlCreise(did, channel, current_select,false);
							}else if (ptz_controll_type==3) {
								m_logic.ptzCtrlPattern(did, channel, current_select, false);
							}
						}
					}
					break;
				case R.id.btn6_ptzview02:
					String title="";
					if (ptz_controll_type==1) {
						title=getResources().getString(R.string.ptz_select_preset);
					}else if (ptz_controll_type==2) {
						title=getResources().getString(R.string.ptz_select_cruise);
					}else if (ptz_controll_type==3) {
						title=getResources().getString(R.string.ptz_select_pattern);
					}
					
					//自定义对话框
					AlertDialog.Builder builder = new AlertDialog.Builder(RealPlayerActivity.this);
					builder.setTitle(title);
					DialogInterface.OnClickListener ocl = new  DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog,  int which) {
							// This only updates the label from select; the dialog adapter receives
							// select, and the value of select at the moment OK is pressed is what
							// gets shown.
							btn6.setText(""+(select+1));
						}
					};
					builder.setPositiveButton(R.string.alertOK, ocl);
					  
					DialogInterface.OnClickListener ocl2 = new  DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					};
					builder.setNegativeButton(R.string.alertCancel, ocl2);
					  
					//设置view
					View dialog_view = LayoutInflater.from(RealPlayerActivity.this).inflate(R.layout.dialog_view, null);
					ListView lv_dialog = (ListView)dialog_view.findViewById(R.id.lv_dialog_view);
					List<String> data = new ArrayList<String>();
					// The list holds entries "1" to "255", so the highest number that can be
					// chosen is 255 (select 254).
					for (int i = 0; i < 255; i++) {
						data.add(""+(i + 1));
					}
					DialogAdapter adapter = new DialogAdapter(data, select,RealPlayerActivity.this);
					lv_dialog.setAdapter(adapter);
					builder.setView(dialog_view);
					Dialog dialog = builder.create();
					dialog.show();
					
					//改变窗口的大小
				    Window dialogWindow = dialog.getWindow();
				    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
				        dialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL); 
				        lp.width = DensityUtil.dip2px(RealPlayerActivity.this, 220); //宽度   
				        lp.height = DensityUtil.dip2px(RealPlayerActivity.this, 350); //高度   
				    dialogWindow.setAttributes(lp);
					break;
				}
					

			}
		};
		ptz_af.setOnClickListener(listener);
		ptz_up.setOnClickListener(listener);
		ptz_down.setOnClickListener(listener);
		ptz_left.setOnClickListener(listener);
		
		ptz_right.setOnClickListener(listener);
		ptz_zoomu.setOnClickListener(listener);
		ptz_zoomd.setOnClickListener(listener);
		ptz_focusu.setOnClickListener(listener);
		
		ptz_focusd.setOnClickListener(listener);
		ptz_risu.setOnClickListener(listener);
		ptz_risd.setOnClickListener(listener);
		
		
		btn1.setOnClickListener(listener);
		btn2.setOnClickListener(listener);
		btn3.setOnClickListener(listener);
		btn4.setOnClickListener(listener);
		btn5.setOnClickListener(listener);
		btn6.setOnClickListener(listener);
		
		
		
		
		m_ptzPager_viewsList  =new ArrayList<View>();
		m_ptzPager_viewsList.add(view01);
		m_ptzPager_viewsList.add(view02);
		// 数据
		PagerAdapter pagerAdapter = new PagerAdapter() {
			
			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}
			
			@Override
			public int getCount() {
				return m_ptzPager_viewsList.size();
			}
			
			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// Pages are only detached and never recreated, so the same two inflated views, and
				// the listeners set on them, are reused each time a page comes back.
				container.removeView(m_ptzPager_viewsList.get(position));
			}
			
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(m_ptzPager_viewsList.get(position));
				return m_ptzPager_viewsList.get(position);
			}
		};
		
		m_ptzPager.setAdapter(pagerAdapter);
		// The pager starts hidden and has to be made visible elsewhere before the PTZ controls can
		// be used.
		m_ptzPager.setVisibility(View.GONE);
	}


	/**
	 * The window-count icons are refreshed according to the m_isHorizontalScreen field, while the
	 * toolbars are set according to the argument, so the field should be updated before this call
	 * when the screen orientation changes.
	 */
	private void initScreen(boolean blnIsHorizontalScreen)
	{
		if (!m_isHorizontalScreen)			//横屏界面不显示窗口控制部分，所以这部分内容不需要更新
		{	
			win_select_img_1.setBackgroundResource(R.drawable.channelx1);
			win_select_img_4.setBackgroundResource(R.drawable.channelx4);
			win_select_img_9.setBackgroundResource(R.drawable.channelx9);
			win_select_img_16.setBackgroundResource(R.drawable.channelx16);
			
			// Only the counts 1, 4, 9 and 16 have a highlighted icon; any other value leaves all
			// four icons unselected.
			if (m_DisplayWinCount == 1)
			{
				win_select_img_1.setBackgroundResource(R.drawable.channelx1_c);
			}
			else
			{
				if (m_DisplayWinCount == 4)
				{
					win_select_img_4.setBackgroundResource(R.drawable.channelx4_c);
				}
				else
				{
					if (m_DisplayWinCount == 9)
					{
						win_select_img_9.setBackgroundResource(R.drawable.channelx9_c);
					}
					else
					{
						if (m_DisplayWinCount == 16)
						{
							win_select_img_16.setBackgroundResource(R.drawable.channelx16_c);
						}
					}
				}
			}
		}

		// ------------------------------
		// 设定工具栏的显示与隐藏
		// ------------------------------
		if (!blnIsHorizontalScreen)		// 竖屏
		{
			// Each view is changed only when it is not already in the target state. Portrait shows
			// the bottom bars, navigation bar and data-flow view and hides the landscape toolbar,
			// and landscape does the reverse.
			if (m_bottom_tool.getVisibility() == View.GONE)
			{
				m_bottom_tool.setVisibility(View.VISIBLE);
			}
			if (m_bottom.getVisibility() == View.GONE) 		//竖屏界面
			{
				m_bottom.setVisibility(View.VISIBLE);
			}
			if (m_bottom_win.getVisibility() == View.GONE) 
			{
				m_bottom_win.setVisibility(View.VISIBLE);
			}
			if (m_navigationBar.getVisibility() == View.GONE)
			{
				m_navigationBar.setVisibility(View.VISIBLE);
			}
			
			if (m_dataFlowView.getVisibility() == View.GONE)
			{
				m_dataFlowView.setVisibility(View.VISIBLE);
			}
			
			if (m_land_toolbar.getVisibility() == View.VISIBLE)
			{
				m_land_toolbar.setVisibility(View.GONE);
			}
		}
		else							//横屏
		{
			if (m_bottom_tool.getVisibility() == View.VISIBLE)
			{
				m_bottom_tool.setVisibility(View.GONE);
			}
			if (m_bottom.getVisibility() == View.VISIBLE)
			{
				m_bottom.setVisibility(View.GONE);
			}
			if (m_bottom_win.getVisibility() ==View.VISIBLE)
			{
				m_bottom_win.setVisibility(View.GONE);
			} 
			if (m_navigationBar.getVisibility() == View.VISIBLE)
			{
				m_navigationBar.setVisibility(View.GONE);
			}
			if (m_dataFlowView.getVisibility() == View.VISIBLE)
			{
				m_dataFlowView.setVisibility(View.GONE);
			}
			if (m_land_toolbar.getVisibility() == View.GONE)
			{
				m_land_toolbar.setVisibility(View.VISIBLE);
			}
		}
		
		// The render scale has to follow every layout switch so drawing matches the new
		// orientation.
		AudjustScaleBaseValue(blnIsHorizontalScreen);
	}


	// 设定绘图时的 basescale 参数值
	private void AudjustScaleBaseValue(boolean blnIsHorizontalScreen)
	{
		// The base scale is 0.18 in portrait and 0.48 in landscape.
		float dbScale;		
		if (!blnIsHorizontalScreen)
		{
			dbScale = 0.18f;
		}
		else
		{
			dbScale = 0.48f;
		}
		
		if((m_monitorsList != null) && (m_monitorsList.size() > 0))
		{
			for(Monitor monitor : m_monitorsList)
			{
				// Monitors that do not yet have a renderer are skipped, so they keep whatever
				// scale they get when their renderer is set up.
				if (monitor.getRenderer() != null)
				{
					monitor.getRenderer().scaleBase = dbScale;
				}
			}
		}
	}


	/**
	 * Shared click handler for every refresh button. The clicked view's own ID picks the window,
	 * so one instance serves all buttons.
	 */
	private class OnRefreshButtonClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			int nId = v.getId();

			// The key is built the same way the maps are filled: the ID written as a decimal
			// string. A button whose ID is not mapped under the current layout is ignored, so no
			// request starts.
			if (m_RefreshButtonIndexList.containsKey("" + nId)) {
				// The stored window index is parsed back to an int, with 0 passed as the second
				// argument. Example: a click on the view with ID 2131821108 reads "1", and window
				// 1 is requested.
				int nWinIndex = SystemUtils.ConvertStringToInt(
						m_RefreshButtonIndexList.get("" + nId), 0);
				startRequestVideoThreadNew(nWinIndex);
			}
		}
	}


	/**
	 * Rebuilds every resource ID to window index map, and its inverse, for the given window count.
	 * Only 1, 4, 9 and 16 are handled. Any other count leaves every map empty, because each one is
	 * cleared before its switch, and leaves the row visibility unchanged.
	 */
	private void arrayWindow(int DisplayWinCount) {
		// 生成资源ID与窗口INDEX的对应关系
		// 清除队列
		m_ViewIndexList.clear();
		// Both directions are cleared first so that no entry from the previous layout survives
		// when the new one is built.
		m_ViewIndexKeyList.clear();
		switch (DisplayWinCount) {
		// Single-window layout. Only the first row is shown, but all 16 IDs are still given an
		// index, so later lookups for hidden windows still find an entry.
		case 1:
			// 视频窗口
			m_line1.setVisibility(View.VISIBLE);
			m_line2.setVisibility(View.GONE);
			m_line3.setVisibility(View.GONE);
			m_line4.setVisibility(View.GONE);

			m_ViewIndexList.put("2131821102", "1");// 窗口INDEX
			m_ViewIndexList.put("2131821111", "2");// 窗口INDEX
			m_ViewIndexList.put("2131821119", "3");// 窗口INDEX
			m_ViewIndexList.put("2131821127", "4");// 窗口INDEX
			m_ViewIndexList.put("2131821136", "5");// 窗口INDEX
			m_ViewIndexList.put("2131821144", "6");// 窗口INDEX
			m_ViewIndexList.put("2131821152", "7");// 窗口INDEX
			m_ViewIndexList.put("2131821160", "8");// 窗口INDEX

			m_ViewIndexList.put("2131821169", "9");// 窗口INDEX
			m_ViewIndexList.put("2131821177", "10");// 窗口INDEX
			m_ViewIndexList.put("2131821185", "11");// 窗口INDEX
			m_ViewIndexList.put("2131821193", "12");// 窗口INDEX

			m_ViewIndexList.put("2131821202", "13");// 窗口INDEX
			m_ViewIndexList.put("2131821211", "14");// 窗口INDEX
			m_ViewIndexList.put("2131821219", "15");// 窗口INDEX
			m_ViewIndexList.put("2131821227", "16");// 窗口INDEX

			break;
		// Four-window layout. The first two rows are shown. Indices 1 to 4 go to a different set
		// of IDs than in the 1 and 16 cases: 2131821136 becomes "3" here, where it is "5" in the
		// 16 case. The same index can therefore name a different view in each layout.
		case 4:
			// 视频窗口
			m_line1.setVisibility(View.VISIBLE);
			m_line2.setVisibility(View.VISIBLE);
			m_line3.setVisibility(View.GONE);
			m_line4.setVisibility(View.GONE);

			m_ViewIndexList.put("2131821102", "1");// 窗口INDEX
			m_ViewIndexList.put("2131821111", "2");// 窗口INDEX
			m_ViewIndexList.put("2131821136", "3");// 窗口INDEX
			m_ViewIndexList.put("2131821144", "4");// 窗口INDEX

			m_ViewIndexList.put("2131821119", "5");// 窗口INDEX
			m_ViewIndexList.put("2131821127", "6");// 窗口INDEX
			m_ViewIndexList.put("2131821152", "7");// 窗口INDEX
			m_ViewIndexList.put("2131821160", "8");// 窗口INDEX

			m_ViewIndexList.put("2131821169", "9");// 窗口INDEX
			m_ViewIndexList.put("2131821177", "10");// 窗口INDEX
			m_ViewIndexList.put("2131821185", "11");// 窗口INDEX
			m_ViewIndexList.put("2131821193", "12");// 窗口INDEX

			m_ViewIndexList.put("2131821202", "13");// 窗口INDEX
			m_ViewIndexList.put("2131821211", "14");// 窗口INDEX
			m_ViewIndexList.put("2131821219", "15");// 窗口INDEX
			m_ViewIndexList.put("2131821227", "16");// 窗口INDEX

			break;
		// Nine-window layout with three rows shown. Indices 1 to 9 go to nine IDs chosen from the
		// first three rows. The remaining IDs of those rows get 10 to 12, and the last four IDs
		// get 13 to 16.
		case 9:
			// 视频窗口
			m_line1.setVisibility(View.VISIBLE);
			m_line2.setVisibility(View.VISIBLE);
			m_line3.setVisibility(View.VISIBLE);
			m_line4.setVisibility(View.GONE);

			m_ViewIndexList.put("2131821102", "1");// 窗口INDEX
			m_ViewIndexList.put("2131821111", "2");// 窗口INDEX
			m_ViewIndexList.put("2131821119", "3");// 窗口INDEX
			m_ViewIndexList.put("2131821136", "4");// 窗口INDEX
			m_ViewIndexList.put("2131821144", "5");// 窗口INDEX
			m_ViewIndexList.put("2131821152", "6");// 窗口INDEX
			m_ViewIndexList.put("2131821169", "7");// 窗口INDEX
			m_ViewIndexList.put("2131821177", "8");// 窗口INDEX
			m_ViewIndexList.put("2131821185", "9");// 窗口INDEX

			m_ViewIndexList.put("2131821127", "10");// 窗口INDEX
			m_ViewIndexList.put("2131821160", "11");// 窗口INDEX
			m_ViewIndexList.put("2131821193", "12");// 窗口INDEX

			m_ViewIndexList.put("2131821202", "13");// 窗口INDEX
			m_ViewIndexList.put("2131821211", "14");// 窗口INDEX
			m_ViewIndexList.put("2131821219", "15");// 窗口INDEX
			m_ViewIndexList.put("2131821227", "16");// 窗口INDEX
			break;
		// Sixteen-window layout. All four rows are shown, and the IDs are numbered in ascending
		// order.
		case 16:
			// 视频窗口
			m_line1.setVisibility(View.VISIBLE);
			m_line2.setVisibility(View.VISIBLE);
			m_line3.setVisibility(View.VISIBLE);
			m_line4.setVisibility(View.VISIBLE);

			m_ViewIndexList.put("2131821102", "1");// 窗口INDEX
			m_ViewIndexList.put("2131821111", "2");// 窗口INDEX
			m_ViewIndexList.put("2131821119", "3");// 窗口INDEX
			m_ViewIndexList.put("2131821127", "4");// 窗口INDEX
			m_ViewIndexList.put("2131821136", "5");// 窗口INDEX
			m_ViewIndexList.put("2131821144", "6");// 窗口INDEX
			m_ViewIndexList.put("2131821152", "7");// 窗口INDEX
			m_ViewIndexList.put("2131821160", "8");// 窗口INDEX

			m_ViewIndexList.put("2131821169", "9");// 窗口INDEX
			m_ViewIndexList.put("2131821177", "10");// 窗口INDEX
			m_ViewIndexList.put("2131821185", "11");// 窗口INDEX
			m_ViewIndexList.put("2131821193", "12");// 窗口INDEX

			m_ViewIndexList.put("2131821202", "13");// 窗口INDEX
			m_ViewIndexList.put("2131821211", "14");// 窗口INDEX
			m_ViewIndexList.put("2131821219", "15");// 窗口INDEX
			m_ViewIndexList.put("2131821227", "16");// 窗口INDEX

			break;
		}

		// Builds the index to ID map by swapping each key and value. This stays one-to-one only
		// while every value in the forward map is distinct. If two IDs shared an index, the one
		// that survives would depend on HashMap iteration order, which is not specified.
		for (Map.Entry<String, String> entry : m_ViewIndexList.entrySet()) {
			// The value is already a String, so toString returns the same text.
			String strValue = entry.getValue().toString();
			String strKey = entry.getKey();
			m_ViewIndexKeyList.put(strValue, strKey);
		}

		// The surface view maps follow the same index pattern as the window views above, for each
		// layout.
		m_GLSurfaceViewIndexList.clear();
		m_SurfaceViewIndexKeyList.clear();
		switch (DisplayWinCount) {
		case 1:
			m_GLSurfaceViewIndexList.put("2131821103", "1");// 窗口INDEX
			m_GLSurfaceViewIndexList.put("2131821112", "2");// 窗口INDEX
			m_GLSurfaceViewIndexList.put("2131821120", "3");// 窗口INDEX
			m_GLSurfaceViewIndexList.put("2131821128", "4");// 窗口INDEX
			m_GLSurfaceViewIndexList.put("2131821137", "5");// 窗口INDEX
			m_GLSurfaceViewIndexList.put("2131821145", "6");// 窗口INDEX
			m_GLSurfaceViewIndexList.put("2131821153", "7");// 窗口INDEX
			m_GLSurfaceViewIndexList.put("2131821161", "8");// 窗口INDEX

			m_GLSurfaceViewIndexList.put("2131821170", "9");// 窗口INDEX
			m_GLSurfaceViewIndexList.put("2131821178", "10");// 窗口INDEX
			m_GLSurfaceViewIndexList.put("2131821186", "11");// 窗口INDEX
			m_GLSurfaceViewIndexList.put("2131821194", "12");// 窗口INDEX

			m_GLSurfaceViewIndexList.put("2131821203", "13");// 窗口INDEX
			m_GLSurfaceViewIndexList.put("2131821212", "14");// 窗口INDEX
			m_GLSurfaceViewIndexList.put("2131821220", "15");// 窗口INDEX
			m_GLSurfaceViewIndexList.put("2131821228", "16");// 窗口INDEX

			break;
		case 4:
			m_GLSurfaceViewIndexList.put("2131821103", "1");// 窗口INDEX
			m_GLSurfaceViewIndexList.put("2131821112", "2");// 窗口INDEX
			m_GLSurfaceViewIndexList.put("2131821137", "3");// 窗口INDEX
			m_GLSurfaceViewIndexList.put("2131821145", "4");// 窗口INDEX

			m_GLSurfaceViewIndexList.put("2131821120", "5");// 窗口INDEX
			m_GLSurfaceViewIndexList.put("2131821128", "6");// 窗口INDEX
			m_GLSurfaceViewIndexList.put("2131821153", "7");// 窗口INDEX
			m_GLSurfaceViewIndexList.put("2131821161", "8");// 窗口INDEX

			m_GLSurfaceViewIndexList.put("2131821170", "9");// 窗口INDEX
			m_GLSurfaceViewIndexList.put("2131821178", "10");// 窗口INDEX
			m_GLSurfaceViewIndexList.put("2131821186", "11");// 窗口INDEX
			m_GLSurfaceViewIndexList.put("2131821194", "12");// 窗口INDEX

			m_GLSurfaceViewIndexList.put("2131821203", "13");// 窗口INDEX
			m_GLSurfaceViewIndexList.put("2131821212", "14");// 窗口INDEX
			m_GLSurfaceViewIndexList.put("2131821220", "15");// 窗口INDEX
			m_GLSurfaceViewIndexList.put("2131821228", "16");// 窗口INDEX

			break;
		case 9:
			m_GLSurfaceViewIndexList.put("2131821103", "1");// 窗口INDEX
			m_GLSurfaceViewIndexList.put("2131821112", "2");// 窗口INDEX
			m_GLSurfaceViewIndexList.put("2131821120", "3");// 窗口INDEX
			m_GLSurfaceViewIndexList.put("2131821137", "4");// 窗口INDEX
			m_GLSurfaceViewIndexList.put("2131821145", "5");// 窗口INDEX
			m_GLSurfaceViewIndexList.put("2131821153", "6");// 窗口INDEX
			m_GLSurfaceViewIndexList.put("2131821170", "7");// 窗口INDEX
			m_GLSurfaceViewIndexList.put("2131821178", "8");// 窗口INDEX
			m_GLSurfaceViewIndexList.put("2131821186", "9");// 窗口INDEX

			m_GLSurfaceViewIndexList.put("2131821128", "10");// 窗口INDEX
			m_GLSurfaceViewIndexList.put("2131821161", "11");// 窗口INDEX
			m_GLSurfaceViewIndexList.put("2131821194", "12");// 窗口INDEX

			m_GLSurfaceViewIndexList.put("2131821203", "13");// 窗口INDEX
			m_GLSurfaceViewIndexList.put("2131821212", "14");// 窗口INDEX
			m_GLSurfaceViewIndexList.put("2131821220", "15");// 窗口INDEX
			m_GLSurfaceViewIndexList.put("2131821228", "16");// 窗口INDEX

			break;
		case 16:
			m_GLSurfaceViewIndexList.put("2131821103", "1");// 窗口INDEX
			m_GLSurfaceViewIndexList.put("2131821112", "2");// 窗口INDEX
			m_GLSurfaceViewIndexList.put("2131821120", "3");// 窗口INDEX
			m_GLSurfaceViewIndexList.put("2131821128", "4");// 窗口INDEX
			m_GLSurfaceViewIndexList.put("2131821137", "5");// 窗口INDEX
			m_GLSurfaceViewIndexList.put("2131821145", "6");// 窗口INDEX
			m_GLSurfaceViewIndexList.put("2131821153", "7");// 窗口INDEX
			m_GLSurfaceViewIndexList.put("2131821161", "8");// 窗口INDEX

			m_GLSurfaceViewIndexList.put("2131821170", "9");// 窗口INDEX
			m_GLSurfaceViewIndexList.put("2131821178", "10");// 窗口INDEX
			m_GLSurfaceViewIndexList.put("2131821186", "11");// 窗口INDEX
			m_GLSurfaceViewIndexList.put("2131821194", "12");// 窗口INDEX

			m_GLSurfaceViewIndexList.put("2131821203", "13");// 窗口INDEX
			m_GLSurfaceViewIndexList.put("2131821212", "14");// 窗口INDEX
			m_GLSurfaceViewIndexList.put("2131821220", "15");// 窗口INDEX
			m_GLSurfaceViewIndexList.put("2131821228", "16");// 窗口INDEX

			break;
		}

		// Inverse of the surface view map. The same uniqueness rule as for the window view inverse
		// applies.
		for (Map.Entry<String, String> entry : m_GLSurfaceViewIndexList
				.entrySet()) {
			String strValue = entry.getValue().toString();
			String strKey = entry.getKey();
			m_SurfaceViewIndexKeyList.put(strValue, strKey);
		}

		// Refresh button IDs are numbered per layout in the same pattern.
		// OnRefreshButtonClickListener reads this map at click time, so a click always resolves
		// through the layout that was applied most recently.
		m_RefreshButtonIndexList.clear();
		m_RefreshButtonIndexKeyList.clear();
		switch (DisplayWinCount) {
		case 1:
			m_RefreshButtonIndexList.put("2131821108", "1");// 窗口INDEX
			m_RefreshButtonIndexList.put("2131821116", "2");// 窗口INDEX
			m_RefreshButtonIndexList.put("2131821124", "3");// 窗口INDEX
			m_RefreshButtonIndexList.put("2131821132", "4");// 窗口INDEX
			m_RefreshButtonIndexList.put("2131821141", "5");// 窗口INDEX
			m_RefreshButtonIndexList.put("2131821149", "6");// 窗口INDEX
			m_RefreshButtonIndexList.put("2131821157", "7");// 窗口INDEX
			m_RefreshButtonIndexList.put("2131821165", "8");// 窗口INDEX

			m_RefreshButtonIndexList.put("2131821174", "9");// 窗口INDEX
			m_RefreshButtonIndexList.put("2131821182", "10");// 窗口INDEX
			m_RefreshButtonIndexList.put("2131821190", "11");// 窗口INDEX
			m_RefreshButtonIndexList.put("2131821198", "12");// 窗口INDEX

			m_RefreshButtonIndexList.put("2131821208", "13");// 窗口INDEX
			m_RefreshButtonIndexList.put("2131821216", "14");// 窗口INDEX
			m_RefreshButtonIndexList.put("2131821224", "15");// 窗口INDEX
			m_RefreshButtonIndexList.put("2131821232", "16");// 窗口INDEX

			break;
		case 4:
			m_RefreshButtonIndexList.put("2131821108", "1");// 窗口INDEX
			m_RefreshButtonIndexList.put("2131821116", "2");// 窗口INDEX
			m_RefreshButtonIndexList.put("2131821141", "3");// 窗口INDEX
			m_RefreshButtonIndexList.put("2131821149", "4");// 窗口INDEX

			m_RefreshButtonIndexList.put("2131821124", "5");// 窗口INDEX
			m_RefreshButtonIndexList.put("2131821132", "6");// 窗口INDEX
			m_RefreshButtonIndexList.put("2131821157", "7");// 窗口INDEX
			m_RefreshButtonIndexList.put("2131821165", "8");// 窗口INDEX

			m_RefreshButtonIndexList.put("2131821174", "9");// 窗口INDEX
			m_RefreshButtonIndexList.put("2131821182", "10");// 窗口INDEX
			m_RefreshButtonIndexList.put("2131821190", "11");// 窗口INDEX
			m_RefreshButtonIndexList.put("2131821198", "12");// 窗口INDEX

			m_RefreshButtonIndexList.put("2131821208", "13");// 窗口INDEX
			m_RefreshButtonIndexList.put("2131821216", "14");// 窗口INDEX
			m_RefreshButtonIndexList.put("2131821224", "15");// 窗口INDEX
			m_RefreshButtonIndexList.put("2131821232", "16");// 窗口INDEX
			break;
		case 9:
			m_RefreshButtonIndexList.put("2131821108", "1");// 窗口INDEX
			m_RefreshButtonIndexList.put("2131821116", "2");// 窗口INDEX
			m_RefreshButtonIndexList.put("2131821124", "3");// 窗口INDEX
			m_RefreshButtonIndexList.put("2131821141", "4");// 窗口INDEX
			m_RefreshButtonIndexList.put("2131821149", "5");// 窗口INDEX
			m_RefreshButtonIndexList.put("2131821157", "6");// 窗口INDEX
			m_RefreshButtonIndexList.put("2131821174", "7");// 窗口INDEX
			m_RefreshButtonIndexList.put("2131821182", "8");// 窗口INDEX
			m_RefreshButtonIndexList.put("2131821190", "9");// 窗口INDEX

			m_RefreshButtonIndexList.put("2131821132", "10");// 窗口INDEX
			m_RefreshButtonIndexList.put("2131821165", "11");// 窗口INDEX
			m_RefreshButtonIndexList.put("2131821198", "12");// 窗口INDEX

			m_RefreshButtonIndexList.put("2131821208", "13");// 窗口INDEX
			m_RefreshButtonIndexList.put("2131821216", "14");// 窗口INDEX
			m_RefreshButtonIndexList.put("2131821224", "15");// 窗口INDEX
			m_RefreshButtonIndexList.put("2131821232", "16");// 窗口INDEX
			break;
		case 16:
			m_RefreshButtonIndexList.put("2131821108", "1");// 窗口INDEX
			m_RefreshButtonIndexList.put("2131821116", "2");// 窗口INDEX
			m_RefreshButtonIndexList.put("2131821124", "3");// 窗口INDEX
			m_RefreshButtonIndexList.put("2131821132", "4");// 窗口INDEX
			m_RefreshButtonIndexList.put("2131821141", "5");// 窗口INDEX
			m_RefreshButtonIndexList.put("2131821149", "6");// 窗口INDEX
			m_RefreshButtonIndexList.put("2131821157", "7");// 窗口INDEX
			m_RefreshButtonIndexList.put("2131821165", "8");// 窗口INDEX

			m_RefreshButtonIndexList.put("2131821174", "9");// 窗口INDEX
			m_RefreshButtonIndexList.put("2131821182", "10");// 窗口INDEX
			m_RefreshButtonIndexList.put("2131821190", "11");// 窗口INDEX
			m_RefreshButtonIndexList.put("2131821198", "12");// 窗口INDEX

			m_RefreshButtonIndexList.put("2131821208", "13");// 窗口INDEX
			m_RefreshButtonIndexList.put("2131821216", "14");// 窗口INDEX
			m_RefreshButtonIndexList.put("2131821224", "15");// 窗口INDEX
			m_RefreshButtonIndexList.put("2131821232", "16");// 窗口INDEX
			break;
		}

		// 窗口事件绑定
		OnRefreshButtonClickListener refreshListener = new OnRefreshButtonClickListener();
		// The listener goes onto every button in m_RefreshButtonList, whatever the layout, and
		// calling this again replaces the previous listener. Buttons not mapped under the current
		// layout still receive clicks, but the handler ignores them.
		for (Map.Entry<String, ImageButton> entry : m_RefreshButtonList
				.entrySet()) {
			// The cast has no effect, because the map value is already an ImageButton.
			ImageButton imgBTN = (ImageButton) entry.getValue();
			imgBTN.setOnClickListener(refreshListener);
		}
		// Filling the inverse map after the listeners are attached does no harm, because clicks
		// only read m_RefreshButtonIndexList, which is complete at this point.
		for (Map.Entry<String, String> entry : m_RefreshButtonIndexList
				.entrySet()) {
			String strValue = entry.getValue().toString();
			String strKey = entry.getKey();
			m_RefreshButtonIndexKeyList.put(strValue, strKey);
		}

		// State detail text IDs follow the same per-layout numbering. Here the inverse map is
		// cleared before the forward map, which is the opposite order to the blocks above; either
		// order leaves both maps empty.
		m_StateDetailTextIndexKeyList.clear();
		m_StateDetailTextIndexList.clear();
		switch (DisplayWinCount) {
		case 1:
			m_StateDetailTextIndexList.put("2131821109", "1");// 窗口INDEX
			m_StateDetailTextIndexList.put("2131821117", "2");// 窗口INDEX
			m_StateDetailTextIndexList.put("2131821125", "3");// 窗口INDEX
			m_StateDetailTextIndexList.put("2131821133", "4");// 窗口INDEX
			m_StateDetailTextIndexList.put("2131821142", "5");// 窗口INDEX
			m_StateDetailTextIndexList.put("2131821150", "6");// 窗口INDEX
			m_StateDetailTextIndexList.put("2131821158", "7");// 窗口INDEX
			m_StateDetailTextIndexList.put("2131821166", "8");// 窗口INDEX

			m_StateDetailTextIndexList.put("2131821175", "9");// 窗口INDEX
			m_StateDetailTextIndexList.put("2131821183", "10");// 窗口INDEX
			m_StateDetailTextIndexList.put("2131821191", "11");// 窗口INDEX
			m_StateDetailTextIndexList.put("2131821199", "12");// 窗口INDEX

			m_StateDetailTextIndexList.put("2131821209", "13");// 窗口INDEX
			m_StateDetailTextIndexList.put("2131821217", "14");// 窗口INDEX
			m_StateDetailTextIndexList.put("2131821225", "15");// 窗口INDEX
			m_StateDetailTextIndexList.put("2131821233", "16");// 窗口INDEX

			break;
		case 4:
			m_StateDetailTextIndexList.put("2131821109", "1");// 窗口INDEX
			m_StateDetailTextIndexList.put("2131821117", "2");// 窗口INDEX
			m_StateDetailTextIndexList.put("2131821142", "3");// 窗口INDEX
			m_StateDetailTextIndexList.put("2131821150", "4");// 窗口INDEX

			m_StateDetailTextIndexList.put("2131821125", "5");// 窗口INDEX
			m_StateDetailTextIndexList.put("2131821133", "6");// 窗口INDEX
			m_StateDetailTextIndexList.put("2131821158", "7");// 窗口INDEX
			m_StateDetailTextIndexList.put("2131821166", "8");// 窗口INDEX

			m_StateDetailTextIndexList.put("2131821175", "9");// 窗口INDEX
			m_StateDetailTextIndexList.put("2131821183", "10");// 窗口INDEX
			m_StateDetailTextIndexList.put("2131821191", "11");// 窗口INDEX
			m_StateDetailTextIndexList.put("2131821199", "12");// 窗口INDEX

			m_StateDetailTextIndexList.put("2131821209", "13");// 窗口INDEX
			m_StateDetailTextIndexList.put("2131821217", "14");// 窗口INDEX
			m_StateDetailTextIndexList.put("2131821225", "15");// 窗口INDEX
			m_StateDetailTextIndexList.put("2131821233", "16");// 窗口INDEX
			break;
		case 9:
			m_StateDetailTextIndexList.put("2131821109", "1");// 窗口INDEX
			m_StateDetailTextIndexList.put("2131821117", "2");// 窗口INDEX
			m_StateDetailTextIndexList.put("2131821125", "3");// 窗口INDEX
			m_StateDetailTextIndexList.put("2131821142", "4");// 窗口INDEX
			m_StateDetailTextIndexList.put("2131821150", "5");// 窗口INDEX
			m_StateDetailTextIndexList.put("2131821158", "6");// 窗口INDEX
			m_StateDetailTextIndexList.put("2131821175", "7");// 窗口INDEX
			m_StateDetailTextIndexList.put("2131821183", "8");// 窗口INDEX
			m_StateDetailTextIndexList.put("2131821191", "9");// 窗口INDEX

			m_StateDetailTextIndexList.put("2131821133", "10");// 窗口INDEX
			m_StateDetailTextIndexList.put("2131821166", "11");// 窗口INDEX
			m_StateDetailTextIndexList.put("2131821199", "12");// 窗口INDEX

			m_StateDetailTextIndexList.put("2131821209", "13");// 窗口INDEX
			m_StateDetailTextIndexList.put("2131821217", "14");// 窗口INDEX
			m_StateDetailTextIndexList.put("2131821225", "15");// 窗口INDEX
			m_StateDetailTextIndexList.put("2131821233", "16");// 窗口INDEX
			break;
		case 16:
			m_StateDetailTextIndexList.put("2131821109", "1");// 窗口INDEX
			m_StateDetailTextIndexList.put("2131821117", "2");// 窗口INDEX
			m_StateDetailTextIndexList.put("2131821125", "3");// 窗口INDEX
			m_StateDetailTextIndexList.put("2131821133", "4");// 窗口INDEX
			m_StateDetailTextIndexList.put("2131821142", "5");// 窗口INDEX
			m_StateDetailTextIndexList.put("2131821150", "6");// 窗口INDEX
			m_StateDetailTextIndexList.put("2131821158", "7");// 窗口INDEX
			m_StateDetailTextIndexList.put("2131821166", "8");// 窗口INDEX

			m_StateDetailTextIndexList.put("2131821175", "9");// 窗口INDEX
			m_StateDetailTextIndexList.put("2131821183", "10");// 窗口INDEX
			m_StateDetailTextIndexList.put("2131821191", "11");// 窗口INDEX
			m_StateDetailTextIndexList.put("2131821199", "12");// 窗口INDEX

			m_StateDetailTextIndexList.put("2131821209", "13");// 窗口INDEX
			m_StateDetailTextIndexList.put("2131821217", "14");// 窗口INDEX
			m_StateDetailTextIndexList.put("2131821225", "15");// 窗口INDEX
			m_StateDetailTextIndexList.put("2131821233", "16");// 窗口INDEX
			break;
		}

		// Inverse of the state detail text map, with the same uniqueness rule as the other
		// inverses.
		for (Map.Entry<String, String> entry : m_StateDetailTextIndexList
				.entrySet()) {
			String strValue = entry.getValue().toString();
			String strKey = entry.getKey();
			m_StateDetailTextIndexKeyList.put(strValue, strKey);
		}

		// Record view IDs follow the same per-layout numbering.
		m_RECViewIndexKeyList.clear();
		m_RECViewIndexList.clear();
		switch (DisplayWinCount) {
		case 1:
			m_RECViewIndexList.put("2131821104", "1");// 窗口INDEX
			m_RECViewIndexList.put("2131821113", "2");// 窗口INDEX
			m_RECViewIndexList.put("2131821121", "3");// 窗口INDEX
			m_RECViewIndexList.put("2131821129", "4");// 窗口INDEX
			m_RECViewIndexList.put("2131821138", "5");// 窗口INDEX
			m_RECViewIndexList.put("2131821146", "6");// 窗口INDEX
			m_RECViewIndexList.put("2131821154", "7");// 窗口INDEX
			m_RECViewIndexList.put("2131821162", "8");// 窗口INDEX

			m_RECViewIndexList.put("2131821171", "9");// 窗口INDEX
			m_RECViewIndexList.put("2131821179", "10");// 窗口INDEX
			m_RECViewIndexList.put("2131821187", "11");// 窗口INDEX
			m_RECViewIndexList.put("2131821195", "12");// 窗口INDEX

			m_RECViewIndexList.put("2131821204", "13");// 窗口INDEX
			m_RECViewIndexList.put("2131821213", "14");// 窗口INDEX
			m_RECViewIndexList.put("2131821221", "15");// 窗口INDEX
			m_RECViewIndexList.put("2131821229", "16");// 窗口INDEX

			break;
		case 4:
			m_RECViewIndexList.put("2131821104", "1");// 窗口INDEX
			m_RECViewIndexList.put("2131821113", "2");// 窗口INDEX
			m_RECViewIndexList.put("2131821138", "3");// 窗口INDEX
			m_RECViewIndexList.put("2131821146", "4");// 窗口INDEX

			m_RECViewIndexList.put("2131821121", "5");// 窗口INDEX
			m_RECViewIndexList.put("2131821129", "6");// 窗口INDEX
			m_RECViewIndexList.put("2131821154", "7");// 窗口INDEX
			m_RECViewIndexList.put("2131821162", "8");// 窗口INDEX

			m_RECViewIndexList.put("2131821171", "9");// 窗口INDEX
			m_RECViewIndexList.put("2131821179", "10");// 窗口INDEX
			m_RECViewIndexList.put("2131821187", "11");// 窗口INDEX
			m_RECViewIndexList.put("2131821195", "12");// 窗口INDEX

			m_RECViewIndexList.put("2131821204", "13");// 窗口INDEX
			m_RECViewIndexList.put("2131821213", "14");// 窗口INDEX
			m_RECViewIndexList.put("2131821221", "15");// 窗口INDEX
			m_RECViewIndexList.put("2131821229", "16");// 窗口INDEX

			break;
		case 9:
			m_RECViewIndexList.put("2131821104", "1");// 窗口INDEX
			m_RECViewIndexList.put("2131821113", "2");// 窗口INDEX
			m_RECViewIndexList.put("2131821121", "3");// 窗口INDEX
			m_RECViewIndexList.put("2131821138", "4");// 窗口INDEX
			m_RECViewIndexList.put("2131821146", "5");// 窗口INDEX
			m_RECViewIndexList.put("2131821154", "6");// 窗口INDEX
			m_RECViewIndexList.put("2131821171", "7");// 窗口INDEX
			m_RECViewIndexList.put("2131821179", "8");// 窗口INDEX
			m_RECViewIndexList.put("2131821187", "9");// 窗口INDEX

			m_RECViewIndexList.put("2131821129", "10");// 窗口INDEX
			m_RECViewIndexList.put("2131821162", "11");// 窗口INDEX
			m_RECViewIndexList.put("2131821195", "12");// 窗口INDEX

			m_RECViewIndexList.put("2131821204", "13");// 窗口INDEX
			m_RECViewIndexList.put("2131821213", "14");// 窗口INDEX
			m_RECViewIndexList.put("2131821221", "15");// 窗口INDEX
			m_RECViewIndexList.put("2131821229", "16");// 窗口INDEX
			break;
		case 16:
			m_RECViewIndexList.put("2131821104", "1");// 窗口INDEX
			m_RECViewIndexList.put("2131821113", "2");// 窗口INDEX
			m_RECViewIndexList.put("2131821121", "3");// 窗口INDEX
			m_RECViewIndexList.put("2131821129", "4");// 窗口INDEX
			m_RECViewIndexList.put("2131821138", "5");// 窗口INDEX
			m_RECViewIndexList.put("2131821146", "6");// 窗口INDEX
			m_RECViewIndexList.put("2131821154", "7");// 窗口INDEX
			m_RECViewIndexList.put("2131821162", "8");// 窗口INDEX

			m_RECViewIndexList.put("2131821171", "9");// 窗口INDEX
			m_RECViewIndexList.put("2131821179", "10");// 窗口INDEX
			m_RECViewIndexList.put("2131821187", "11");// 窗口INDEX
			m_RECViewIndexList.put("2131821195", "12");// 窗口INDEX

			m_RECViewIndexList.put("2131821204", "13");// 窗口INDEX
			m_RECViewIndexList.put("2131821213", "14");// 窗口INDEX
			m_RECViewIndexList.put("2131821221", "15");// 窗口INDEX
			m_RECViewIndexList.put("2131821229", "16");// 窗口INDEX
			break;
		}

		// Inverse of the record view map.
		for (Map.Entry<String, String> entry : m_RECViewIndexList.entrySet()) {
			String strValue = entry.getValue().toString();
			String strKey = entry.getKey();
			m_RECViewIndexKeyList.put(strValue, strKey);
		}

		// Progress bar IDs follow the same per-layout numbering.
		m_ProgressBarIndexKeyList.clear();
		m_ProgressBarIndexList.clear();
		switch (DisplayWinCount) {
		case 1:
			m_ProgressBarIndexList.put("2131821107", "1");// 窗口INDEX
			m_ProgressBarIndexList.put("2131821115", "2");// 窗口INDEX
			m_ProgressBarIndexList.put("2131821123", "3");// 窗口INDEX
			m_ProgressBarIndexList.put("2131821131", "4");// 窗口INDEX
			m_ProgressBarIndexList.put("2131821140", "5");// 窗口INDEX
			m_ProgressBarIndexList.put("2131821148", "6");// 窗口INDEX
			m_ProgressBarIndexList.put("2131821156", "7");// 窗口INDEX
			m_ProgressBarIndexList.put("2131821164", "8");// 窗口INDEX

			m_ProgressBarIndexList.put("2131821173", "9");// 窗口INDEX
			m_ProgressBarIndexList.put("2131821181", "10");// 窗口INDEX
			m_ProgressBarIndexList.put("2131821189", "11");// 窗口INDEX
			m_ProgressBarIndexList.put("2131821197", "12");// 窗口INDEX

			m_ProgressBarIndexList.put("2131821207", "13");// 窗口INDEX
			m_ProgressBarIndexList.put("2131821215", "14");// 窗口INDEX
			m_ProgressBarIndexList.put("2131821223", "15");// 窗口INDEX
			m_ProgressBarIndexList.put("2131821231", "16");// 窗口INDEX

			break;
		case 4:
			m_ProgressBarIndexList.put("2131821107", "1");// 窗口INDEX
			m_ProgressBarIndexList.put("2131821115", "2");// 窗口INDEX
			m_ProgressBarIndexList.put("2131821140", "3");// 窗口INDEX
			m_ProgressBarIndexList.put("2131821148", "4");// 窗口INDEX

			m_ProgressBarIndexList.put("2131821123", "5");// 窗口INDEX
			m_ProgressBarIndexList.put("2131821131", "6");// 窗口INDEX
			m_ProgressBarIndexList.put("2131821156", "7");// 窗口INDEX
			m_ProgressBarIndexList.put("2131821164", "8");// 窗口INDEX

			m_ProgressBarIndexList.put("2131821173", "9");// 窗口INDEX
			m_ProgressBarIndexList.put("2131821181", "10");// 窗口INDEX
			m_ProgressBarIndexList.put("2131821189", "11");// 窗口INDEX
			m_ProgressBarIndexList.put("2131821197", "12");// 窗口INDEX

			m_ProgressBarIndexList.put("2131821207", "13");// 窗口INDEX
			m_ProgressBarIndexList.put("2131821215", "14");// 窗口INDEX
			m_ProgressBarIndexList.put("2131821223", "15");// 窗口INDEX
			m_ProgressBarIndexList.put("2131821231", "16");// 窗口INDEX

			break;
		case 9:
			m_ProgressBarIndexList.put("2131821107", "1");// 窗口INDEX
			m_ProgressBarIndexList.put("2131821115", "2");// 窗口INDEX
			m_ProgressBarIndexList.put("2131821123", "3");// 窗口INDEX
			m_ProgressBarIndexList.put("2131821140", "4");// 窗口INDEX
			m_ProgressBarIndexList.put("2131821148", "5");// 窗口INDEX
			m_ProgressBarIndexList.put("2131821156", "6");// 窗口INDEX
			m_ProgressBarIndexList.put("2131821173", "7");// 窗口INDEX
			m_ProgressBarIndexList.put("2131821181", "8");// 窗口INDEX
			m_ProgressBarIndexList.put("2131821189", "9");// 窗口INDEX

			m_ProgressBarIndexList.put("2131821131", "10");// 窗口INDEX
			m_ProgressBarIndexList.put("2131821164", "11");// 窗口INDEX
			m_ProgressBarIndexList.put("2131821197", "12");// 窗口INDEX

			m_ProgressBarIndexList.put("2131821207", "13");// 窗口INDEX
			m_ProgressBarIndexList.put("2131821215", "14");// 窗口INDEX
			m_ProgressBarIndexList.put("2131821223", "15");// 窗口INDEX
			m_ProgressBarIndexList.put("2131821231", "16");// 窗口INDEX
			break;
		case 16:
			m_ProgressBarIndexList.put("2131821107", "1");// 窗口INDEX
			m_ProgressBarIndexList.put("2131821115", "2");// 窗口INDEX
			m_ProgressBarIndexList.put("2131821123", "3");// 窗口INDEX
			m_ProgressBarIndexList.put("2131821131", "4");// 窗口INDEX
			m_ProgressBarIndexList.put("2131821140", "5");// 窗口INDEX
			m_ProgressBarIndexList.put("2131821148", "6");// 窗口INDEX
			m_ProgressBarIndexList.put("2131821156", "7");// 窗口INDEX
			m_ProgressBarIndexList.put("2131821164", "8");// 窗口INDEX

			m_ProgressBarIndexList.put("2131821173", "9");// 窗口INDEX
			m_ProgressBarIndexList.put("2131821181", "10");// 窗口INDEX
			m_ProgressBarIndexList.put("2131821189", "11");// 窗口INDEX
			m_ProgressBarIndexList.put("2131821197", "12");// 窗口INDEX

			m_ProgressBarIndexList.put("2131821207", "13");// 窗口INDEX
			m_ProgressBarIndexList.put("2131821215", "14");// 窗口INDEX
			m_ProgressBarIndexList.put("2131821223", "15");// 窗口INDEX
			m_ProgressBarIndexList.put("2131821231", "16");// 窗口INDEX

			break;
		}

		// Inverse of the progress bar map.
		for (Map.Entry<String, String> entry : m_ProgressBarIndexList.entrySet()) {
			String strValue = entry.getValue().toString();
			String strKey = entry.getKey();
			m_ProgressBarIndexKeyList.put(strValue, strKey);
		}

		// Add-channel view IDs, numbered per layout. In the nine-window case this map gives 10 to
		// 13 to the last four IDs and 14 to 16 to three IDs from the earlier rows, which is not
		// the order the other maps use. Code that joins this map to the others by index must keep
		// that in mind.
		m_AddChannelIndexList.clear();
		m_AddChannelIndexKeyList.clear();
		switch (DisplayWinCount) {
		case 1:
			m_AddChannelIndexList.put("2131821110", "1");// 窗口INDEX
			m_AddChannelIndexList.put("2131821118", "2");// 窗口INDEX
			m_AddChannelIndexList.put("2131821126", "3");// 窗口INDEX
			m_AddChannelIndexList.put("2131821134", "4");// 窗口INDEX
			m_AddChannelIndexList.put("2131821143", "5");// 窗口INDEX
			m_AddChannelIndexList.put("2131821151", "6");// 窗口INDEX
			m_AddChannelIndexList.put("2131821159", "7");// 窗口INDEX
			m_AddChannelIndexList.put("2131821167", "8");// 窗口INDEX

			m_AddChannelIndexList.put("2131821176", "9");// 窗口INDEX
			m_AddChannelIndexList.put("2131821184", "10");// 窗口INDEX
			m_AddChannelIndexList.put("2131821192", "11");// 窗口INDEX
			m_AddChannelIndexList.put("2131821200", "12");// 窗口INDEX

			m_AddChannelIndexList.put("2131821210", "13");// 窗口INDEX
			m_AddChannelIndexList.put("2131821218", "14");// 窗口INDEX
			m_AddChannelIndexList.put("2131821226", "15");// 窗口INDEX
			m_AddChannelIndexList.put("2131821234", "16");// 窗口INDEX
			break;
		case 4:
			m_AddChannelIndexList.put("2131821110", "1");// 窗口INDEX
			m_AddChannelIndexList.put("2131821118", "2");// 窗口INDEX
			m_AddChannelIndexList.put("2131821143", "3");// 窗口INDEX
			m_AddChannelIndexList.put("2131821151", "4");// 窗口INDEX

			m_AddChannelIndexList.put("2131821126", "5");// 窗口INDEX
			m_AddChannelIndexList.put("2131821134", "6");// 窗口INDEX
			m_AddChannelIndexList.put("2131821159", "7");// 窗口INDEX
			m_AddChannelIndexList.put("2131821167", "8");// 窗口INDEX

			m_AddChannelIndexList.put("2131821176", "9");// 窗口INDEX
			m_AddChannelIndexList.put("2131821184", "10");// 窗口INDEX
			m_AddChannelIndexList.put("2131821192", "11");// 窗口INDEX
			m_AddChannelIndexList.put("2131821200", "12");// 窗口INDEX

			m_AddChannelIndexList.put("2131821210", "13");// 窗口INDEX
			m_AddChannelIndexList.put("2131821218", "14");// 窗口INDEX
			m_AddChannelIndexList.put("2131821226", "15");// 窗口INDEX
			m_AddChannelIndexList.put("2131821234", "16");// 窗口INDEX
			break;
		case 9:
			m_AddChannelIndexList.put("2131821110", "1");// 窗口INDEX
			m_AddChannelIndexList.put("2131821118", "2");// 窗口INDEX
			m_AddChannelIndexList.put("2131821126", "3");// 窗口INDEX
			m_AddChannelIndexList.put("2131821143", "4");// 窗口INDEX
			m_AddChannelIndexList.put("2131821151", "5");// 窗口INDEX
			m_AddChannelIndexList.put("2131821159", "6");// 窗口INDEX
			m_AddChannelIndexList.put("2131821176", "7");// 窗口INDEX
			m_AddChannelIndexList.put("2131821184", "8");// 窗口INDEX
			m_AddChannelIndexList.put("2131821192", "9");// 窗口INDEX

			m_AddChannelIndexList.put("2131821210", "10");// 窗口INDEX
			m_AddChannelIndexList.put("2131821218", "11");// 窗口INDEX
			m_AddChannelIndexList.put("2131821226", "12");// 窗口INDEX
			m_AddChannelIndexList.put("2131821234", "13");// 窗口INDEX

			m_AddChannelIndexList.put("2131821134", "14");// 窗口INDEX
			m_AddChannelIndexList.put("2131821167", "15");// 窗口INDEX
			m_AddChannelIndexList.put("2131821200", "16");// 窗口INDEX
			break;
		case 16:
			m_AddChannelIndexList.put("2131821110", "1");// 窗口INDEX
			m_AddChannelIndexList.put("2131821118", "2");// 窗口INDEX
			m_AddChannelIndexList.put("2131821126", "3");// 窗口INDEX
			m_AddChannelIndexList.put("2131821134", "4");// 窗口INDEX
			m_AddChannelIndexList.put("2131821143", "5");// 窗口INDEX
			m_AddChannelIndexList.put("2131821151", "6");// 窗口INDEX
			m_AddChannelIndexList.put("2131821159", "7");// 窗口INDEX
			m_AddChannelIndexList.put("2131821167", "8");// 窗口INDEX

			m_AddChannelIndexList.put("2131821176", "9");// 窗口INDEX
			m_AddChannelIndexList.put("2131821184", "10");// 窗口INDEX
			m_AddChannelIndexList.put("2131821192", "11");// 窗口INDEX
			m_AddChannelIndexList.put("2131821200", "12");// 窗口INDEX

			m_AddChannelIndexList.put("2131821210", "13");// 窗口INDEX
			m_AddChannelIndexList.put("2131821218", "14");// 窗口INDEX
			m_AddChannelIndexList.put("2131821226", "15");// 窗口INDEX
			m_AddChannelIndexList.put("2131821234", "16");// 窗口INDEX
			break;
		}

		// Inverse of the add-channel map, with the same uniqueness rule as the other inverses.
		for (Map.Entry<String, String> entry : m_AddChannelIndexList.entrySet()) {
			String strValue = entry.getValue().toString();
			String strKey = entry.getKey();
			m_AddChannelIndexKeyList.put(strValue, strKey);
		}
	}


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
                if (nWinIndex > 0 && m_monitorsList.size() >= nWinIndex) {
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


	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void findWinView() {
		// The string keys are fixed numbers. They must match the keys used to look up the same
		// windows through m_SurfaceViewIndexKeyList and the other per-window maps.
		m_ViewList.clear();
		m_ViewList.put("2131821102",
				findViewById(R.id.realplayer_mostplayview01));
		m_ViewList.put("2131821111",
				findViewById(R.id.realplayer_mostplayview02));
		m_ViewList.put("2131821119",
				findViewById(R.id.realplayer_mostplayview03));
		m_ViewList.put("2131821127",
				findViewById(R.id.realplayer_mostplayview04));
		m_ViewList.put("2131821136",
				findViewById(R.id.realplayer_mostplayview05));
		m_ViewList.put("2131821144",
				findViewById(R.id.realplayer_mostplayview06));
		m_ViewList.put("2131821152",
				findViewById(R.id.realplayer_mostplayview07));
		m_ViewList.put("2131821160",
				findViewById(R.id.realplayer_mostplayview08));
		m_ViewList.put("2131821169",
				findViewById(R.id.realplayer_mostplayview09));
		m_ViewList.put("2131821177",
				findViewById(R.id.realplayer_mostplayview10));
		m_ViewList.put("2131821185",
				findViewById(R.id.realplayer_mostplayview11));
		m_ViewList.put("2131821193",
				findViewById(R.id.realplayer_mostplayview12));
		m_ViewList.put("2131821202",
				findViewById(R.id.realplayer_mostplayview13));
		m_ViewList.put("2131821211",
				findViewById(R.id.realplayer_mostplayview14));
		m_ViewList.put("2131821219",
				findViewById(R.id.realplayer_mostplayview15));
		m_ViewList.put("2131821227",
				findViewById(R.id.realplayer_mostplayview16));

		m_line1 = (LinearLayout) findViewById(R.id.realplayer_mostplayview_line01);
		m_line2 = (LinearLayout) findViewById(R.id.realplayer_mostplayview_line02);
		m_line3 = (LinearLayout) findViewById(R.id.realplayer_mostplayview_line03);
		m_line4 = (LinearLayout) findViewById(R.id.realplayer_mostplayview_line04);

	}


	/**
	 * Each surface is set up once. The key is the resource id as a decimal string, and a surface
	 * is skipped only when both maps already hold it, so repeated calls are cheap. Any failure,
	 * such as a missing or non-GL view, is logged and that window is left out.
	 */
	private void AddSurfaceGL(int nResID) {
		try
		{
			String strKey = "" + nResID;
			// 判断key是否已存在
			if (m_GLSurfaceViewList.containsKey(strKey)
					&& m_GLFrameRendererList.containsKey(strKey))
			{

			} else
			{
				GLSurfaceView mGLSurfaceView = (GLSurfaceView) findViewById(nResID);
				m_GLSurfaceViewList.put(strKey, mGLSurfaceView);

				// 创建GLFrameRenderer
				GLFrameRenderer mGLFrameRenderer = new GLFrameRenderer(mGLSurfaceView);
				m_GLFrameRendererList.put(strKey, mGLFrameRenderer);

				// The client version and the renderer must be set before setRenderMode;
				// GLSurfaceView allows setRenderer only once per view, which the key check above
				// also guards.
				mGLSurfaceView.setEGLContextClientVersion(2);
				mGLSurfaceView.setRenderer(mGLFrameRenderer);
				// GLSurfaceView.RENDERMODE_WHEN_DIRTY 表示被动渲染，只有在绘制数据改变时才会重绘
				mGLSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
			}
		} catch (Exception e)
		{

			e.printStackTrace();
		}
	}


	private void findSuffreView() {
		AddSurfaceGL(R.id.realplayer_mostsurface01);
		AddSurfaceGL(R.id.realplayer_mostsurface02);
		AddSurfaceGL(R.id.realplayer_mostsurface03);
		AddSurfaceGL(R.id.realplayer_mostsurface04);
		AddSurfaceGL(R.id.realplayer_mostsurface05);
		AddSurfaceGL(R.id.realplayer_mostsurface06);
		AddSurfaceGL(R.id.realplayer_mostsurface07);
		AddSurfaceGL(R.id.realplayer_mostsurface08);
		AddSurfaceGL(R.id.realplayer_mostsurface09);
		AddSurfaceGL(R.id.realplayer_mostsurface10);
		AddSurfaceGL(R.id.realplayer_mostsurface11);
		AddSurfaceGL(R.id.realplayer_mostsurface12);
		AddSurfaceGL(R.id.realplayer_mostsurface13);
		AddSurfaceGL(R.id.realplayer_mostsurface14);
		AddSurfaceGL(R.id.realplayer_mostsurface15);
		AddSurfaceGL(R.id.realplayer_mostsurface16);
	}


	private void findStateDetailText() {
		m_StateDetailTextList.clear();
		m_StateDetailTextList
				.put("2131821109",
						(TextView) findViewById(R.id.realplayer_most_detailtext01));
		m_StateDetailTextList
				.put("2131821117",
						(TextView) findViewById(R.id.realplayer_most_detailtext02));
		m_StateDetailTextList
				.put("2131821125",
						(TextView) findViewById(R.id.realplayer_most_detailtext03));
		m_StateDetailTextList
				.put("2131821133",
						(TextView) findViewById(R.id.realplayer_most_detailtext04));
		m_StateDetailTextList
				.put("2131821142",
						(TextView) findViewById(R.id.realplayer_most_detailtext05));
		m_StateDetailTextList
				.put("2131821150",
						(TextView) findViewById(R.id.realplayer_most_detailtext06));
		m_StateDetailTextList
				.put("2131821158",
						(TextView) findViewById(R.id.realplayer_most_detailtext07));
		m_StateDetailTextList
				.put("2131821166",
						(TextView) findViewById(R.id.realplayer_most_detailtext08));

		m_StateDetailTextList
				.put("2131821175",
						(TextView) findViewById(R.id.realplayer_most_detailtext09));
		m_StateDetailTextList
				.put("2131821183",
						(TextView) findViewById(R.id.realplayer_most_detailtext10));
		m_StateDetailTextList
				.put("2131821191",
						(TextView) findViewById(R.id.realplayer_most_detailtext11));
		m_StateDetailTextList
				.put("2131821199",
						(TextView) findViewById(R.id.realplayer_most_detailtext12));
		m_StateDetailTextList
				.put("2131821209",
						(TextView) findViewById(R.id.realplayer_most_detailtext13));
		m_StateDetailTextList
				.put("2131821217",
						(TextView) findViewById(R.id.realplayer_most_detailtext14));
		m_StateDetailTextList
				.put("2131821225",
						(TextView) findViewById(R.id.realplayer_most_detailtext15));
		m_StateDetailTextList
				.put("2131821233",
						(TextView) findViewById(R.id.realplayer_most_detailtext16));
	}


	private void findRECView() {
		m_RECViewList.clear();
		m_RECViewList.put("2131821104",
				(ImageView) findViewById(R.id.realplayer_most_rec_image01));
		m_RECViewList.put("2131821113",
				(ImageView) findViewById(R.id.realplayer_most_rec_image02));
		m_RECViewList.put("2131821121",
				(ImageView) findViewById(R.id.realplayer_most_rec_image03));
		m_RECViewList.put("2131821129",
				(ImageView) findViewById(R.id.realplayer_most_rec_image04));
		m_RECViewList.put("2131821138",
				(ImageView) findViewById(R.id.realplayer_most_rec_image05));
		m_RECViewList.put("2131821146",
				(ImageView) findViewById(R.id.realplayer_most_rec_image06));
		m_RECViewList.put("2131821154",
				(ImageView) findViewById(R.id.realplayer_most_rec_image07));
		m_RECViewList.put("2131821162",
				(ImageView) findViewById(R.id.realplayer_most_rec_image08));
		m_RECViewList.put("2131821171",
				(ImageView) findViewById(R.id.realplayer_most_rec_image09));
		m_RECViewList.put("2131821179",
				(ImageView) findViewById(R.id.realplayer_most_rec_image10));
		m_RECViewList.put("2131821187",
				(ImageView) findViewById(R.id.realplayer_most_rec_image11));
		m_RECViewList.put("2131821195",
				(ImageView) findViewById(R.id.realplayer_most_rec_image12));
		m_RECViewList.put("2131821204",
				(ImageView) findViewById(R.id.realplayer_most_rec_image13));
		m_RECViewList.put("2131821213",
				(ImageView) findViewById(R.id.realplayer_most_rec_image14));
		m_RECViewList.put("2131821221",
				(ImageView) findViewById(R.id.realplayer_most_rec_image15));
		m_RECViewList.put("2131821229",
				(ImageView) findViewById(R.id.realplayer_most_rec_image16));
	}


	private void findRefreshButton() {
		m_RefreshButtonList.clear();
		m_RefreshButtonList
				.put("2131821108",
						(ImageButton) findViewById(R.id.realplayer_most_refresh01));
		m_RefreshButtonList
				.put("2131821116",
						(ImageButton) findViewById(R.id.realplayer_most_refresh02));
		m_RefreshButtonList
				.put("2131821124",
						(ImageButton) findViewById(R.id.realplayer_most_refresh03));
		m_RefreshButtonList
				.put("2131821132",
						(ImageButton) findViewById(R.id.realplayer_most_refresh04));
		m_RefreshButtonList
				.put("2131821141",
						(ImageButton) findViewById(R.id.realplayer_most_refresh05));
		m_RefreshButtonList
				.put("2131821149",
						(ImageButton) findViewById(R.id.realplayer_most_refresh06));
		m_RefreshButtonList
				.put("2131821157",
						(ImageButton) findViewById(R.id.realplayer_most_refresh07));
		m_RefreshButtonList
				.put("2131821165",
						(ImageButton) findViewById(R.id.realplayer_most_refresh08));

		m_RefreshButtonList
				.put("2131821174",
						(ImageButton) findViewById(R.id.realplayer_most_refresh09));
		m_RefreshButtonList
				.put("2131821182",
						(ImageButton) findViewById(R.id.realplayer_most_refresh10));
		m_RefreshButtonList
				.put("2131821190",
						(ImageButton) findViewById(R.id.realplayer_most_refresh11));
		m_RefreshButtonList
				.put("2131821198",
						(ImageButton) findViewById(R.id.realplayer_most_refresh12));
		m_RefreshButtonList
				.put("2131821208",
						(ImageButton) findViewById(R.id.realplayer_most_refresh13));
		m_RefreshButtonList
				.put("2131821216",
						(ImageButton) findViewById(R.id.realplayer_most_refresh14));
		m_RefreshButtonList
				.put("2131821224",
						(ImageButton) findViewById(R.id.realplayer_most_refresh15));
		m_RefreshButtonList
				.put("2131821232",
						(ImageButton) findViewById(R.id.realplayer_most_refresh16));
	}


	private void findProgressBar() {
		m_ProgressBarList.clear();
		m_ProgressBarList.put("2131821107",
				(ProgressBar) findViewById(R.id.realplayer_most_progress01));
		m_ProgressBarList.put("2131821115",
				(ProgressBar) findViewById(R.id.realplayer_most_progress02));
		m_ProgressBarList.put("2131821123",
				(ProgressBar) findViewById(R.id.realplayer_most_progress03));
		m_ProgressBarList.put("2131821131",
				(ProgressBar) findViewById(R.id.realplayer_most_progress04));
		m_ProgressBarList.put("2131821140",
				(ProgressBar) findViewById(R.id.realplayer_most_progress05));
		m_ProgressBarList.put("2131821148",
				(ProgressBar) findViewById(R.id.realplayer_most_progress06));
		m_ProgressBarList.put("2131821156",
				(ProgressBar) findViewById(R.id.realplayer_most_progress07));
		m_ProgressBarList.put("2131821164",
				(ProgressBar) findViewById(R.id.realplayer_most_progress08));

		m_ProgressBarList.put("2131821173",
				(ProgressBar) findViewById(R.id.realplayer_most_progress09));
		m_ProgressBarList.put("2131821181",
				(ProgressBar) findViewById(R.id.realplayer_most_progress10));
		m_ProgressBarList.put("2131821189",
				(ProgressBar) findViewById(R.id.realplayer_most_progress11));
		m_ProgressBarList.put("2131821197",
				(ProgressBar) findViewById(R.id.realplayer_most_progress12));
		m_ProgressBarList.put("2131821207",
				(ProgressBar) findViewById(R.id.realplayer_most_progress13));
		m_ProgressBarList.put("2131821215",
				(ProgressBar) findViewById(R.id.realplayer_most_progress14));
		m_ProgressBarList.put("2131821223",
				(ProgressBar) findViewById(R.id.realplayer_most_progress15));
		m_ProgressBarList.put("2131821231",
				(ProgressBar) findViewById(R.id.realplayer_most_progress16));
	}


	/**
	 * Exit is refused while recording. Otherwise the order is: flag the exit and stop the speed
	 * thread, stop all channels, release audio and decoders, then detach the listeners so no
	 * callback reaches a finishing activity.
	 */
	public void exitDeleteDeviceNew()
	{
		if (m_isRecord)
		{
			// 正在录像, 需要停止录像才能退出.
			showAlertDialog(R.string.alertMsg13);
		} else
		{
			m_isExit = true;
			m_isRunDataSpeedThread = false;
			CloseAllMonitors();

			// The track is only stopped and released when it is not already stopped, so a track
			// that is present but already stopped is left unreleased here.
			if (m_audioTrack != null
					&& m_audioTrack.getPlayState() != AudioTrack.PLAYSTATE_STOPPED)
			{
				m_audioTrack.stop();
				m_audioTrack.release();
			}
			releaseDecoderNew();

			m_logic.setRealPlayListener(null);
			m_logic.setTalkListener(null);
			System.gc();
			finish();
		}
	}


	/** 停止视频 */
	private void CloseAllMonitors() {

		if (m_monitorsList != null && m_monitorsList.size() > 0) {
			for (final Monitor monitorA : m_monitorsList) {
				monitorA.setStop(true);
				if (null != monitorA.getDevCart()) {
					final Monitor monitorTemp = monitorA;
					new Thread() {
						@Override
						public void run() {
							// 调用关闭单个通道的方法
							super.run();
							int did = monitorTemp.getDevCart().getDeviceInfo()
									.getDid();
							int channelNum = monitorTemp.getDevCart().getChannelNum() - 1;
							int isSubStrTemp = monitorTemp.getIsSubStream();

							m_logic.stopRealPlay(did, channelNum, isSubStrTemp);
							LogUtil.i("jhk_20170316", "退出 停止视频 did = " + did + " || channelNum = "  +channelNum);
						}
					}.start();
				}
			}
			SDK.StopAllAndClearStatus();
		}
	}


	/**
	 * While a talk session is active, back only shows a toast and the activity stays. Back is
	 * always consumed, since false is returned without calling super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isTalking) {
				Toast.makeText(this, R.string.stop_talk, Toast.LENGTH_SHORT).show();
			}else {
				exitDeleteDeviceNew();
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}


	/**
	 * Switches the grid to m_DisplayWinCount windows (1, 4, 9 or 16 per the selector icons). It
	 * stops current playback, re-lays the views, reassigns devices to windows and reselects a
	 * window. The order matters: clearMonitor needs the old monitors with their devices before the
	 * list is cleared.
	 */
	private void changeWin() {

		clearMonitor();
		arrayWindow(m_DisplayWinCount);
		initShowWinNew(m_DisplayWinCount);
		initShowAllControlsNew();

		if (!m_isHorizontalScreen) {
			this.win_select_img_1
					.setBackgroundResource(R.drawable.channelx1);
			this.win_select_img_4
					.setBackgroundResource(R.drawable.channelx4);
			this.win_select_img_9
					.setBackgroundResource(R.drawable.channelx9);
			this.win_select_img_16
					.setBackgroundResource(R.drawable.channelx16);

			if (m_DisplayWinCount == 1) {
				this.win_select_img_1
						.setBackgroundResource(R.drawable.channelx1_c);
			} else if (m_DisplayWinCount == 4) {
				this.win_select_img_4
						.setBackgroundResource(R.drawable.channelx4_c);
			} else if (m_DisplayWinCount == 9) {
				this.win_select_img_9
						.setBackgroundResource(R.drawable.channelx9_c);
			} else if (m_DisplayWinCount == 16) {
				this.win_select_img_16
						.setBackgroundResource(R.drawable.channelx16_c);
			}
		}
		

		for (int i = 0; i < m_DisplayWinCount; i++) {
			if (this.m_SurfaceViewIndexKeyList.containsKey(""+(i+1))) { 
				String strKey = this.m_SurfaceViewIndexKeyList.get(""+(i+1));
				if (this.m_GLSurfaceViewList.containsKey(strKey)) {
					GLSurfaceView sf = this.m_GLSurfaceViewList.get(strKey);
					if (sf.getVisibility() == View.GONE) {
						sf.setVisibility(View.VISIBLE);
					}
				}
			}
			// These are still the monitors from the previous layout; their render targets are
			// detached before the list is rebuilt below.
			if (m_monitorsList.size() > i ) {
				m_monitorsList.get(i).setRenderer(null);
				m_monitorsList.get(i).setTileViewYUV(null);
				m_monitorsList.get(i).setSoftDecoder(null);
			}
		}

		// The grid has 16 windows, so every window beyond the current count is hidden.
		for (int i = m_DisplayWinCount; i < 16; i++) {
			if (this.m_SurfaceViewIndexKeyList.containsKey(""+(i+1))) { 
				String strKey = this.m_SurfaceViewIndexKeyList.get(""+(i+1));
				if (this.m_GLSurfaceViewList.containsKey(strKey)) {
					GLSurfaceView sf = this.m_GLSurfaceViewList.get(strKey);
					if (sf.getVisibility() == View.VISIBLE) {
						sf.setVisibility(View.GONE);
					}
				}
			}
		}
		int nWinIndex = 0;
		HashMap<String, String> htWinIndexList = new HashMap<String, String>();
		if (m_devCartsList != null)
		{		
			// Collect the window indexes already claimed, so the pass below gives each unassigned
			// device a distinct one.
			for (DevCart devCart0 : m_devCartsList)
			{
				if(devCart0.getPlay_WinIndex()>0){
					htWinIndexList.put("" + devCart0.getPlay_WinIndex(),
							"" + devCart0.getPlay_WinIndex());
				}

			}
		
			// Devices without a window index (zero or less) take the lowest free index from 1 to
			// m_DisplayWinCount. If every index is taken the loop falls through, nWinIndex stays
			// at its old non-positive value, and that value is written back into the device.
			for (DevCart devCart : m_devCartsList)
			{
				nWinIndex = devCart.getPlay_WinIndex();
				if (nWinIndex <= 0)
				{
					// 说明没有被赋值
					if (htWinIndexList != null && htWinIndexList.size() > 0)
					{
						for (int nI = 1; nI <= m_DisplayWinCount; nI++)
						{
							// 如果不存在就取这个值
							if (!htWinIndexList.containsKey(""
									+ nI))
							{
								htWinIndexList.put("" + nI,
										"" + nI);
								nWinIndex = nI;
								break;
							}
						}
					} else
					{
						nWinIndex = 1;
						htWinIndexList.put("" + nWinIndex,
								"" + nWinIndex);
					}
					devCart.setPlay_WinIndex(nWinIndex);
				}
			}
		}
		int nsubStream = m_isSubStream;
		// Any multi-window layout forces stream type 1 on every monitor; m_isSubStream only
		// applies in the single-window layout.
		if (m_DisplayWinCount > 1)
		{
			nsubStream = 1; // 随着分割数，决定码流类型。
		}
		// Monitors are rebuilt from scratch on every layout change, one per visible window, so
		// per-window state from the old layout is not carried over. The old channels were stopped
		// in clearMonitor first.
		m_monitorsList.clear();
		for (int i = 0; i < m_DisplayWinCount; i++)
		{
			Monitor monitor = new Monitor();
			m_monitorsList.add(monitor);
		}
		for (Monitor monitor : m_monitorsList)
		{
			monitor.setIsSubStream(nsubStream);
		}	
		// Bind each new monitor to the renderer and surface of window i+1. Windows with no entry
		// in m_SurfaceViewIndexKeyList keep a monitor with no renderer.
		for (int i = 0; i < m_DisplayWinCount; i++) {
			if (this.m_SurfaceViewIndexKeyList.containsKey(""+(i+1))) { 
				String strKey = this.m_SurfaceViewIndexKeyList.get(""+(i+1));
				if (this.m_GLSurfaceViewList.containsKey(strKey)) {
					GLSurfaceView sf = this.m_GLSurfaceViewList.get(strKey);
					GLFrameRenderer renderer =  this.m_GLFrameRendererList.get(strKey);
					if (null != renderer && null != sf) {
						if (null != m_monitorsList && m_monitorsList.size() > i) {
							m_monitorsList.get(i).setRenderer(renderer);
							m_monitorsList.get(i).setTileViewYUV(sf);
						}
					}
				}
			}
		}
		
		int nCartsCount = 0;
		// Only the first min(device count, window count) entries of m_devCartsList are placed;
		// e.g. 6 devices in a 4-window layout places devices 0..3 and leaves the other two without
		// a monitor for this layout.
		if (m_devCartsList.size() > m_DisplayWinCount) {
			nCartsCount = m_DisplayWinCount;
		} else {
			nCartsCount = m_devCartsList.size();
		}
		// 从上一步取得的devCarts进行赋值监控

		if (nCartsCount > 0) {
			// This repeats the assignment done above; after that pass most devices already hold an
			// index, so this mainly covers ones that got no free slot.
			for (int i = 0; i < nCartsCount; i++) {
				nWinIndex = m_devCartsList.get(i).getPlay_WinIndex();
				if (nWinIndex <= 0) {
					// 说明没有被赋值
					if (htWinIndexList != null && htWinIndexList.size() > 0) {
						for (int nI = 1; nI <= m_DisplayWinCount; nI++) {
							// 如果不存在就取这个值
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
				// 判断数量是否能容纳
				if (m_monitorsList.size() >= nWinIndex) {
					// Window indexes are 1-based while m_monitorsList is 0-based, hence the minus
					// one; window 1 maps to element 0.
					Monitor monitor = m_monitorsList.get((nWinIndex - 1));
					monitor.setDevCart(m_devCartsList.get(i));
					
					
					m_devCartsList.get(i).setPlay_WinIndex(nWinIndex);
				}
			}
		}
		if (m_DisplayWinCount > 1)
		{
			// Keep the window selection across layout changes when it still fits, otherwise fall
			// back to window 1.
			if (m_SelectWinIndex > 0 && m_SelectWinIndex <= m_DisplayWinCount)
			{
				choosePlayViewNew(m_SelectWinIndex);
			} else
			{
				choosePlayViewNew(1);
			}

		} else
		{
			choosePlayViewNew(1);
		}
	}


	/**
	 * Stops each monitor's channel on the calling thread and clears its image. A failure on one
	 * monitor is logged and the loop goes on with the rest.
	 */
	private void clearMonitor() {

		if (m_monitorsList != null && m_monitorsList.size() > 0) {
			for (final Monitor monitorA : m_monitorsList) {
				monitorA.setStop(true);
				H264Dec.ReleaseDecoder(monitorA.getDecoder());
				if (null != monitorA.getDevCart()) {
					final Monitor monitorTemp = monitorA;
					try {
						// 调用关闭单个通道的方法.
						int did = monitorTemp.getDevCart().getDeviceInfo()
								.getDid();
						// Device channel numbers are 1-based; stopRealPlay is passed the 0-based
						// channel.
						int channelNum = monitorTemp.getDevCart().getChannelNum() - 1;
						int isSubStrTemp = monitorTemp.getIsSubStream();

						m_logic.stopRealPlay(did, channelNum, isSubStrTemp);
						LogUtil.i("jhk_20170320", "退出 停止视频 did = " + did + " || channelNum = "  + monitorTemp.getDevCart().getChannelNum());
					

						// 清空数据
						ClearMonitorImage(monitorTemp, true);
					} catch (Exception e) {

						e.printStackTrace();
					}
				}
			}
		}
	}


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
                                msg.what = INIT_EACHVIEW_CONTROLS;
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
                                    msg.what = INIT_EACHVIEW_CONTROLS;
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
                // Read before ClearMonitorImage, which drops the cart of a soft-decoded window.
                DevCart tempdevCart = monitorNew.getDevCart();
                if (monitorNew.getDevCart() != null) {
                    int did = monitorNew.getDevCart().getDeviceInfo().getDid();
                    int channelNum = monitorNew.getDevCart().getChannelNum() - 1;
                    int isSubStream = monitorNew.getIsSubStream();
                    m_logic.stopRealPlay(did, channelNum, isSubStream);
                    ClearMonitorImage(monitorNew, true);
                }
                Message msg = new Message();
                msg.what = CLOSE_EACHVIEW_CONTROLS;
                Bundle bundle = new Bundle();
                bundle.putInt("tag", m_SelectWinIndex);
                msg.setData(bundle);
                SystemUtils.safeSendMessage(PlayViewControlHandler, msg);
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
                                            msg.what = CLOSE_EACHVIEW_CONTROLS;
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
                                    msg.what = INIT_EACHVIEW_CONTROLS;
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
                msg.what = INIT_EACHVIEW_CONTROLS;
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
                // Windows are 1-based, so the monitor for window n is at n - 1. A cart left at 0 or
                // below is not placed. Each placed cart gets a newly created H264 decoder handle.
                if (nWinIndex > 0 && m_monitorsList.size() >= nWinIndex) {// 显示
                    Monitor monitor = m_monitorsList.get(nWinIndex - 1);
                    monitor.setLoad_status(1);
                    long decoder = H264Dec.InitDecoder();//软解
                    LogUtil.i("jhk_20161222","解码器 句柄="+decoder);
                    monitor.setDevCart(m_devCartsList.get(cartIndex));
                    //有的地方可能会用到设备通道序号
                    m_devCartsList.get(cartIndex).setPlay_WinIndex(nWinIndex);
                    H264Dec.ReleaseDecoder(monitor.getDecoder());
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
            // This reads the cart before clearDevCart can null it. A window without a cart, as on
            // the second call that closing one window makes, logs nothing.
            if (monitor.getDevCart() != null)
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
        msg.what = CLOSE_EACHVIEW_CONTROLS;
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


    private void showDialogToSave() {
        LayoutInflater reader = LayoutInflater.from(this);
        View textEntryView = reader.inflate(R.layout.addfavdev, null);
        final EditText editTextName = (EditText) textEntryView.findViewById(R.id.home_addfavorite_et);
        editTextName.setHint(R.string.FavRealPlayName);
        AlertDialog.Builder ad1 = new AlertDialog.Builder(this);
        ad1.setTitle(R.string.newFavRealPlay);
        ad1.setIcon(android.R.drawable.ic_dialog_info);
        ad1.setView(textEntryView);
        ad1.setPositiveButton(R.string.alertOK, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int i) {
                String real_name = editTextName.getText().toString();

                try {
                    // Reflection on the dialog's superclass field "mShowing" decides whether the
                    // button press closes the dialog; if the field is missing, the exception is
                    // caught and printed and the dialog keeps its default behaviour.
                    Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                    field.setAccessible(true);

                    if (real_name.isEmpty()) {
                        Toast.makeText(RealPlayerActivity.this, R.string.FavRealPlay_NameCanNotEmpty, Toast.LENGTH_SHORT).show();
                        // Setting mShowing to false makes the dialog treat itself as already
                        // dismissed, so the button press leaves it on screen and the user can type
                        // a name again.
                        field.set(dialog, false);//设置mShowing值，欺骗android系统
                    } else {
                        FavoriteRealDBM frdb = FavoriteRealDBM.getInstance(RealPlayerActivity.this);

                        //获取喜爱收藏或者预案收藏的类型
                        nType = profile.getDefaultView();
                        // On a duplicate name mShowing is left unchanged, so the dialog's default
                        // dismissal runs after the toast.
                        if (frdb.checkHaveSameName(nType,real_name)) {
                            Toast.makeText(RealPlayerActivity.this, R.string.FavRealPlay_NameAlreadyExists, Toast.LENGTH_LONG).show();
                            //提示用户输入
                        } else {
                            // mShowing must be restored to true before the dialog closes,
                            // otherwise a flag left false by an earlier empty-name press would
                            // keep the dialog open.
                            field.set(dialog, true);//关闭对话招
                            // -1 makes AddAndSendFavRealPlay ask FavoriteRealDBM for a new real_id
                            // instead of overwriting an existing entry.
                            AddAndSendFavRealPlay(-1, real_name);
                            showAlertDialog(R.string.newFavRealPlaySuccess);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        ad1.setNegativeButton(R.string.alertCancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int i) {
                try {
                    Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                    field.setAccessible(true);
                    // Restores mShowing to true so Cancel closes the dialog even after an
                    // empty-name press set the flag to false.
                    field.set(dialog, true);//关闭对话招
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        ad1.show();
    }


    /**
     * 添加预览界面名称为私有
     *
     * @param real_id
     *            预案id
     * @param real_name
     */
    private void AddAndSendFavRealPlay(int real_id, String real_name) {
        FavoriteRealDBM frdb = FavoriteRealDBM.getInstance(this);

        // -1 marks a new entry; any other real_id is written under that id as given.
        if (real_id == -1) {
            real_id = frdb.getRealID();
        }
        for (int j = 0; j < m_devCartsList.size(); j++) {
            // 把窗口放进去
            int win_mun = m_DisplayWinCount;
            int the_num =  m_devCartsList.get(j).getPlay_WinIndex();
            int djLsh = SystemUtils.ConvertObjectToInt(m_devCartsList.get(j).getDeviceInfo().getDjLsh(), 0);
            String uuid =m_devCartsList.get(j).getDeviceInfo().getUuid();
            int channel  =  m_devCartsList.get(j).getChannelNum();
            int stream = 0;
            LogUtil.i("jhk_20170104","预案覆盖 =win_mun ="+win_mun+"||the_num="+the_num+"||m_devCartsList.size()="+m_devCartsList.size());
            // A cart is stored only when its window index fits in the current layout. For example,
            // with 4 windows, a cart at index 5 is skipped and indices 1 to 4 are written.
            if(win_mun>=the_num){
                frdb.insertDataitem( real_id, real_name,nType, win_mun, the_num, djLsh, uuid, channel, stream);
                LogUtil.i("jhk_20170104","预案实际覆盖 =win_mun ="+win_mun+"||the_num="+the_num);
            }
            // Set on every loop pass, so with an empty cart list the flag is never raised and
            // nothing is uploaded beyond the nType check below.
            DataCenter.loveChanged = true;
        }

        // 更新到云端
        if (nType == 0) {
            upFavorite();
            LogUtil.i("jhk_20161027","喜爱收藏夹数据库上传-添加操作");
        }
    }


    @SuppressLint("NewApi")
    public void btnPhotoClickNew() {
        Monitor monitor = getChooseMonitor();

        if (monitor != null && monitor.getDevCart() != null && monitor.getDevCart().getDeviceInfo() != null) {
            LogUtil.i("jhk_20170324","截图 = "+monitor.getDevCart().getDeviceInfo().getDjLsh()+"|| "+monitor.getDevCart().getChannelNum()+"|| "+monitor.getDevCart().getPlay_WinIndex());
        }

        if (monitor != null) {
            DevCart devCart = monitor.getDevCart();

            if (monitor.getCanShot()) {
                // A null cart, null device info or any P2P type other than 1 uses the bitmap
                // already on the monitor. Type 1 asks the SDK to capture instead, and the result
                // arrives through screenHandlerMN.
                if (devCart == null ||devCart.getDeviceInfo() == null || devCart.getDeviceInfo().getP2PType() != 1) {
                    Bitmap bitmap = monitor.getImageBitmap();
                    if(bitmap == null){
                        Toast.makeText(this, R.string.playerview_HUDMsg_photoFail, Toast.LENGTH_SHORT).show();
                    }else {
                        BaiduLocationAndFunctionCount.updataFunctionCount(EnumFuctionID.REAL_SCREENSHOT);

                        // 保存图片
                        MediaManager.savePicture(bitmap);

                        DataCenter.MN_HaveNewChannelCover = true;

                        // 保存到Album
                        if (m_isSaveToAlbum == 1) {
                            // 保存图片到系统相册
                            String path = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "", "");
                            if (path != null) {
                                String filepath = SystemUtils.getFilePathByContentResolver(this,Uri.parse(path));
                                // 通知图库更新
                                SystemUtils.scanFile(filepath, this);
                            }
                        }
                        Toast.makeText(this, R.string.playerview_HUDMsg_photoSuccess, Toast.LENGTH_SHORT).show();
                        LocalMedia.getInstance(context).ReloadLocalAlbum();
                    }
                } else {
                    // The SDK channel index is zero-based while getChannelNum is one-based, for
                    // example channel 1 is sent as 0.
                    SDK.StartShot(devCart.getDeviceInfo().getUuid(), devCart.getChannelNum() - 1, screenHandlerMN, false);
                }
            }

        }
    }


    private Monitor getChooseMonitor() {
        Monitor chooseMonitor = null;
        // m_SelectWinIndex is one-based, and 0 means no selection. Any value outside 1..size gives
        // null, so callers must null-check the result.
        if (m_SelectWinIndex > 0 && m_SelectWinIndex <= m_monitorsList.size()) {
            chooseMonitor = m_monitorsList.get(m_SelectWinIndex - 1);
        }
        return chooseMonitor;
    }


    public void btnPtzAf(int tag){

        Monitor chooseMonitor = getChooseMonitor();
        if (chooseMonitor != null && chooseMonitor.getDevCart() != null) {

            // Only the cart is null-checked here; device info is assumed to be present once a cart
            // exists.
            int did = chooseMonitor.getDevCart().getDeviceInfo().getDid();
            // Logic takes a zero-based channel, so channel 1 becomes 0.
            int channelNum = chooseMonitor.getDevCart().getChannelNum() - 1;

            m_logic.ptzCtrlCamera(did, channelNum, tag);
            LogUtil.i("jhk_20170319_自动聚焦","did = "+did+" channelNum = "+channelNum+"自动聚焦");
        }
    }


    /**
     * PTZ调节
     *
     * @param tag
     *            控制命令
     */
    public void btnPtzClickNew(int tag) {
        Monitor chooseMonitor = getChooseMonitor();
        if (chooseMonitor != null && chooseMonitor.getDevCart() != null) {

            int did = chooseMonitor.getDevCart().getDeviceInfo().getDid();
            int channelNum = chooseMonitor.getDevCart().getChannelNum() - 1;

            // The fourth argument, 5, is passed to ptzControl for every command.
            m_logic.ptzControl(did, channelNum, tag, 5);
        }
    }


    /**
     * 登录失败的时候。
     *
     * @param tag
     * @param state
     */
    private void show_loginToDevice_stateNew(int tag, int state) {
        showAddButtonNew(tag, false);
        showProgressBarNew(tag, false);
        // Zero or positive states only hide the add button and progress bar; no text or refresh
        // button is shown.
        if (state < 0) {
            if (state == -1) {
                // 弹出错误提示
                showDetailTextNew(tag, true, R.string.playerview_detailtext_P2PError);
            } else if (state == -2 || state == -3) {// 设备网络不稳定
                showDetailTextNew(tag, true, R.string.playerview_detailtext_devFailed);
            } else if (state == -11) {
                showDetailTextNew(tag, true, R.string.playerview_detailtext_loginFailed);
            } else if (state == -12) {
                showDetailTextNew(tag, true, R.string.playerview_detailtext_devTimeout);
            } else if (state == -21) {// 设备密码错误
                showDetailTextNew(tag, true, R.string.playerview_detailtext_pwdError);
            } else if (state == -22) {
                showDetailTextNew(tag, true, R.string.playerview_detailtext_devLock);
            } else if (state == -23) {
                showDetailTextNew(tag, true, R.string.playerview_detailtext_devNoUser);
            } else if (state == -24) {
                showDetailTextNew(tag, true, R.string.playerview_detailtext_devLogged);
            } else {
                showDetailTextNew(tag, true, R.string.playerview_detailtext_error01);
            }
            showRefreshButtonNew(tag, true);
        }
    }


    private void show_connectSubToDevice_stateNew(int tag, int state) {
        showAddButtonNew(tag, false);
        showProgressBarNew(tag, false);
        if (state < 0) {
            if (state == -1) {
                // 弹出错误提示
                showDetailTextNew(tag, true, R.string.playerview_detailtext_P2PError);
            } else if (state == -2 || state == -3) {// 设备网络不稳定
                showDetailTextNew(tag, true, R.string.playerview_detailtext_chnFailed);
            } else if (state == -11) {
                showDetailTextNew(tag, true, R.string.playerview_detailtext_chnFailed);
            } else if (state == -12) {
                showDetailTextNew(tag, true, R.string.playerview_detailtext_chnTimeout);
                LogUtil.i("jhk_20161216","111111111");
            } else if (state == -21) {
                showDetailTextNew(tag, true, R.string.playerview_detailtext_chnFailed);
            } else if (state == -26) {//设备繁忙
                showDetailTextNew(tag, true, R.string.playerview_detailtext_DeviceIsBusy);
                showRefreshButtonNew(tag, false);
                return;
            }else{
                showDetailTextNew(tag, true, R.string.playerview_detailtext_error02);
            }

            showRefreshButtonNew(tag, true);
        }
    }


    private void show_connectVideoToDevice_stateNew(int tag, int state) {
        showAddButtonNew(tag, false);
        showProgressBarNew(tag, false);
        if (state < 0) {
            if (state == -1) {
                // 弹出错误提示
                showDetailTextNew(tag, true, R.string.playerview_detailtext_P2PError);
            } else if (state == -2 || state == -3) {// 设备网络不稳定
                showDetailTextNew(tag, true, R.string.playerview_detailtext_chnFailed);
            } else if (state == -11) {
                showDetailTextNew(tag, true, R.string.playerview_detailtext_chnFailed);
            } else if (state == -12) {
                showDetailTextNew(tag, true, R.string.playerview_detailtext_chnTimeout);
                LogUtil.i("jhk_20161216","2222222");
            } else if (state == -21) {
                showDetailTextNew(tag, true, R.string.playerview_detailtext_chnFailed);
            } else if (state == -26) {//设备繁忙
                showDetailTextNew(tag, true, R.string.playerview_detailtext_DeviceIsBusy);
                showRefreshButtonNew(tag, false);
                return;
            }else{
                showDetailTextNew(tag, true, R.string.playerview_detailtext_error03);
            }

            showRefreshButtonNew(tag, true);
        }
    }


    private void show_requestVideoFromDevice_stateNew(int tag, int state) {
        showProgressBarNew(tag, false);
        showAddButtonNew(tag, false);
        if (state < 0) {
            if (state == -1 || state == -2 || state == -11) {
                showDetailTextNew(tag, true, R.string.playerview_detailtext_chnFailed);
            } else if (state == -12) {
                showDetailTextNew(tag, true, R.string.playerview_detailtext_chnTimeout);
                LogUtil.i("jhk_20161216","3333333333-"+tag);
            } else if (state == -21) {
                showDetailTextNew(tag, true, R.string.playerview_detailtext_chnFailed);
            } else {
                showDetailTextNew(tag, true, R.string.playerview_detailtext_error04);
            }
            showRefreshButtonNew(tag, true);
        } else {
            // A successful request clears any earlier error text; -1 is passed because no string
            // is shown.
            showDetailTextNew(tag, false, -1);
        }
    }


    private void show_network_errors(int tag, int state) {
        showProgressBarNew(tag, false);
        showAddButtonNew(tag, false);
        // States other than -2 and -5 leave the text unchanged but still show the refresh button.
        if (state == -2) {
            showDetailTextNew(tag, true, R.string.playerview_detailtext_networkErrors);
        } else if (state == -5) {
            showDetailTextNew(tag, true, R.string.playerview_detailtext_chnNoVideo);
        }
        showRefreshButtonNew(tag, true);
    }


    /**
     * 当登录或者请求视频有误错的时候，刷新登陆
     *
     * @param nWinIndex
     *            窗口编号
     * @param blnShow
     *            是否显示
     */
    private void showRefreshButtonNew(int nWinIndex, boolean blnShow) {
        ImageButton refreshButton = null;
        boolean blnShowNew = blnShow;
        // Lookup is two-step: window number as a string to a key, then key to view. A missing
        // mapping at either step quietly does nothing.
        if (m_RefreshButtonIndexKeyList.containsKey("" + nWinIndex)) {
            String strKey = m_RefreshButtonIndexKeyList.get("" + nWinIndex);
            if (m_RefreshButtonList.containsKey(strKey)) {
                refreshButton = m_RefreshButtonList.get(strKey);
            }
        }
        if (refreshButton != null) {
            int i = blnShowNew ? View.VISIBLE : View.GONE;
            try {
                refreshButton.setVisibility(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 设置对应的窗口是否显示加载中
     *
     * @param nWinIndex
     *            窗口编号
     * @param blnShow
     *            是否显示
     */
    private void showProgressBarNew(int nWinIndex, boolean blnShow) {
        ProgressBar progress = null;
        if (m_ProgressBarIndexKeyList.containsKey("" + nWinIndex)) {
            String strKey = m_ProgressBarIndexKeyList.get("" + nWinIndex);
            if (m_ProgressBarList.containsKey(strKey)) {
                progress = m_ProgressBarList.get(strKey);
            }
        }
        if (progress != null) {
            int i = blnShow ? View.VISIBLE : View.GONE;
            try {
                progress.setVisibility(i);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both flags are reset on every return, whatever the result code. onRestart has already
        // run by now, so m_restartVideo is re-armed for the next return from the background.
        isAddChannel = false;
        m_restartVideo = true;

        // 添加通道
        if (resultCode == 1) {

            LogUtil.i("jhk_20170103","resultCode   11111111111111111111");

            // 全屏时，调用恢复
            if (m_isFullView) {
                m_isFullView = false;
            }

            // This list is replaced by the caller's list, and the new channels are then merged
            // into it without duplicates.
            m_devCartsList = (List<DevCart>) data.getSerializableExtra("AddChannelActivity");
            @SuppressWarnings("unchecked")
            List<DevCart> myList = (List<DevCart>) data.getSerializableExtra("AddChannelList");
            for (DevCart devCart : myList) {
                boolean blnHave = false;
                // Default view 1 identifies a device by djLsh, and any other value uses uuid;
                // either way the channel number must match too.
                if (profile.getDefaultView() == 1) {
                    String djLsh = devCart.getDeviceInfo().getDjLsh();
                    for (DevCart devCartOld : m_devCartsList) {
                        if (devCartOld.getDeviceInfo().getDjLsh().equals(djLsh) && devCartOld.getChannelNum() == devCart.getChannelNum()) {
                            blnHave = true;
                            break;
                        }
                    }
                    if (!blnHave) {
                        m_devCartsList.add(devCart);
                    }
                } else {
                    String uuid = devCart.getDeviceInfo().getUuid();
                    for (DevCart devCartOld : m_devCartsList) {
                        if (devCartOld.getDeviceInfo().getUuid().equals(uuid) && devCartOld.getChannelNum() == devCart.getChannelNum()) {
                            blnHave = true;
                            break;
                        }
                    }
                    if (!blnHave) {
                        m_devCartsList.add(devCart);
                    }
                }
            }
            // The window count is recomputed from the merged size before InitWin, so the layout
            // matches the carts.
            m_DisplayWinCount = getWindowCount(m_devCartsList.size());// 重新获取窗口数量

            InitWin(m_DisplayWinCount, !m_isHorizontalScreen);

            startLoginRequestVideoThread();

        } else if (resultCode == 2) {

            LogUtil.i("jhk_20170103","resultCode   2222222222222222");
            startLoginRequestVideoThread();

        } else if (resultCode == 3) {
            // 从通道选择界面返回，先停止所有的监控
            LogUtil.i("jhk_20170320","resultCode   =3 通道选择页面返回实时预览 = "+requestCode);
            // Every running monitor is stopped and its image cleared before the new selection is
            // applied.
            if (m_monitorsList != null && m_monitorsList.size() > 0) {
                for (Monitor m : m_monitorsList) {
                    m.setStop(true);
                    DevCart d = m.getDevCart();
                    if (m.getDevCart() != null) {
                        int did_tmp = m.getDevCart().getDeviceInfo().getDid();
                        int channel_tmp = m.getDevCart().getChannelNum() - 1;
                        int bMainStream = m.getIsSubStream();
                        m_logic.stopRealPlay(did_tmp, channel_tmp, bMainStream);
                        ClearMonitorImage(m, true);
                        // 需要删除重复的设备
                        for (DevCart df : m_devCartsList) {
                        	if(profile.getDefaultView() == 1){
                        		if(d.getDeviceInfo() != null && df != null && df.getDeviceInfo() != null && df.getDeviceInfo().getDjLsh().equals(d.getDeviceInfo().getDjLsh()) && df.getChannelNum() == d.getChannelNum()) {
                            		// Removing inside the for-each loop is followed straight away
                            		// by break, which stops the iteration before the list's
                            		// modification check can throw.
                            		m_devCartsList.remove(df);

                        			String djLsh = df.getDeviceInfo().getDjLsh();
                        			// Local deletion keys on djLsh, while the uuid branch below
                        			// deletes from cloud records.
                        			RealPlayInfoDBManager.deleteLocal(djLsh, df.getChannelNum());
                        			break;
                        		}
                        	}else{
                        		if(d.getDeviceInfo() != null && df != null && df.getDeviceInfo() != null && df.getDeviceInfo().getUuid().equals(d.getDeviceInfo().getUuid()) && df.getChannelNum() == d.getChannelNum()) {
                            		m_devCartsList.remove(df);

                        			String uuid = df.getDeviceInfo().getUuid();
                        			RealPlayInfoDBManager.deleteCloud(uuid, df.getChannelNum());
                        			break;
                        		}
                        	}

                        }
                    }
                }
            }

            Serializable lstRealPlayerDevices = data.getSerializableExtra("RealPlayer_devices");
            int intDisplayWinCount = data.getIntExtra("RealPlayer_displaywincount", -1);

            if (lstRealPlayerDevices != null) {

                List<DevCart> devCartsList = (List<DevCart>) data.getSerializableExtra("RealPlayer_devices");
                // 设置所有正在播放的视频
                if (devCartsList.size() > 16) {
                    for (int i = 0; i < 16; i++) {
                        m_devCartsList.add(devCartsList.get(i));
                    }
                } else {
                    m_devCartsList = devCartsList;
                }

                m_devNum  = m_devCartsList.size();

            }
            // This guards against a missing extra when the cart list was never set, so later code
            // can rely on a non-null list.
            if (m_devCartsList == null) {
                m_devCartsList = new ArrayList<DevCart>();
                m_devNum = 0;
            }

            // -1 means the caller gave no count, so it is derived from the device count; the
            // Display_WinCount value read first is overwritten.
            if (intDisplayWinCount == -1) {
                int WinCount = data.getIntExtra("Display_WinCount", 0);
                m_DisplayWinCount = WinCount;
                m_DisplayWinCount = getWindowCount(m_devNum);
            } else {
                m_DisplayWinCount = intDisplayWinCount;
            }

            // Any count below 1, such as 0 from an empty list, falls back to a 4-window layout.
            if(m_DisplayWinCount < 1){
                m_DisplayWinCount = 4;
            }

            // The backup is rebuilt only if it already exists. Each cart gets a new DevCart, but
            // DeviceInfo is shared by reference.
            if (m_devCartsListBackup != null){
                if (m_devCartsListBackup.size() > 0)
                    m_devCartsListBackup.clear();
                if (m_devCartsList != null)
                    for (DevCart m : m_devCartsList) {
                        DevCart d = new DevCart();
                        d.setDev_id(m.getDev_id());
                        d.setPlay_WinIndex(m.getPlay_WinIndex());
                        d.setChannelNum(m.getChannelNum());
                        d.setDeviceInfo(m.getDeviceInfo());
                        d.setisSelect(m.getisSelect());
                        d.setScj_id(m.getScj_id());
                        m_devCartsListBackup.add(d);
                    }
            }

            // 修改窗口
            changeWin();
            // 重新启动第一次进入时候的 启动
            startRealPlay();
        }
    }


    /**
     * 获取对应的添加按钮
     *
     * @param nWinIndex
     *            当前窗口编号
     * @return 添加按钮，没有时为null
     */
    private ImageView getAddButtonNew(int nWinIndex) {
        ImageView imgView = null;
        if (m_AddChannelIndexKeyList.containsKey("" + nWinIndex)) {
            String strAddButtonKey = m_AddChannelIndexKeyList.get("" + nWinIndex);
            if (m_AddChannelButtonList.containsKey(strAddButtonKey)) {
                imgView = m_AddChannelButtonList.get(strAddButtonKey);
            }
        }
        return imgView;
    }


    private void initShowAddButtonNew(int nWinCount) {
        for (Map.Entry<String, String> entry : m_AddChannelIndexKeyList.entrySet()) {
            String strValue = entry.getValue().toString();
            String strKey = entry.getKey();
            ImageView imgView = m_AddChannelButtonList.get(strValue);
            // Keys that fail to parse count as 0 and stay visible; windows numbered above
            // nWinCount are hidden.
            if (SystemUtils.ConvertStringToInt(strKey, 0) > nWinCount) {
                // The view is dereferenced without a null check, so every mapped key must exist in
                // m_AddChannelButtonList.
                imgView.setVisibility(View.GONE);
                continue;
            } else {
                imgView.setVisibility(View.VISIBLE);
            }
        }
    }


	 /**
	  * Shows or hides the add-channel image of one window. An index with no mapping, or a key with
	  * no view, is skipped silently.
	  */
	 private void showAddButtonNew(int nWinIndex, boolean blnShow) {
		 
		int nIndex=nWinIndex;
		boolean blnShowNew=blnShow;
		ImageView imgView = null;
					
		if(m_AddChannelIndexKeyList.containsKey("" + nIndex))
		{
			String strKey = m_AddChannelIndexKeyList.get("" + nIndex);
			if(m_AddChannelButtonList.containsKey(strKey))
			{
				imgView =m_AddChannelButtonList.get(strKey);
			}
		}
		
		if(imgView != null)
		{							
			int nVisibility = blnShowNew ? View.VISIBLE : View.GONE;
			
			try{
				imgView.setVisibility(nVisibility);	
			} catch (Exception e){
				e.printStackTrace();
			}
					
		}
	}


	 /**
	  * Shows or hides the state text of a window without changing its text; -1 means "keep the
	  * current text".
	  */
	 private void showDetailTextNew(int nWinIndex, boolean blnShow) {
		 showDetailTextNew(nWinIndex,blnShow,-1);
	 }


	 /**
	  * When TextId is not -1 it is used as a string resource id, and the text is set after the
	  * visibility change.
	  */
	 private void showDetailTextNew(int nWinIndex, boolean blnShow,int TextId) {
		 
		int nIndex=nWinIndex;
		boolean blnShowNew=blnShow;
		TextView detailText = null;
					
		if(m_StateDetailTextIndexKeyList.containsKey("" + nIndex))
		{
			String strKey = m_StateDetailTextIndexKeyList.get("" + nIndex);
			if(m_StateDetailTextList.containsKey(strKey))
			{
				detailText =m_StateDetailTextList.get(strKey);
			}
		}
		
		if(detailText != null)
		{							
			int nVisibility = blnShowNew ? View.VISIBLE : View.GONE;
			
			try{
				detailText.setVisibility(nVisibility);	
			} catch (Exception e){
				e.printStackTrace();
			}
			
			if (TextId!=-1)
			{
				detailText.setText(TextId);
			}
					
		}
	}


	 /**
	  * Shows the REC marker for every window index up to nWinCount and hides it for higher ones;
	  * with nWinCount 4, windows 1 to 4 are shown and 5 and up are hidden.
	  */
	 private void initShowRECImageNew(int nWinCount)
	 {
		 for (Map.Entry<String, String> entry : m_RECViewIndexKeyList.entrySet()) {
			 String strValue = entry.getValue().toString(); 
			 String strKey = entry.getKey();
			 ImageView imgView = m_RECViewList.get(strValue);
			// A key that does not parse as a number becomes 0, which is never greater than
			// nWinCount, so that window's marker is shown.
			int nKey = SystemUtils.ConvertStringToInt(strKey, 0);
			    if (nKey > nWinCount) {
			    	imgView.setVisibility(View.GONE);
			    	continue;
			    }
			    imgView.setVisibility(View.VISIBLE);
		 }		 
	 }


	 /**
	  * Unlike the other show helpers, a missing mapping leaves imgRecView null, and the
	  * setVisibility call then falls into the catch block, which only prints the stack trace.
	  */
	 private void showRECImageNew(int nWinIndex, boolean blnShow) {
		 		 
		 ImageView imgRecView = null;
		 int nWindex = nWinIndex;
		 boolean blnShowNew = blnShow;		 
	
		 if(m_RECViewIndexKeyList.containsKey("" + nWindex))
		 {
			 String strKey = m_RECViewIndexKeyList.get("" + nWindex);
			 if(m_RECViewList.containsKey(strKey))
			 {
				 imgRecView =m_RECViewList.get(strKey);
			 }
		 }
		 
			 int nVisibility = blnShowNew ? View.VISIBLE : View.GONE; 
			 try{
				 imgRecView.setVisibility(nVisibility);
			 } catch(Exception e){
				 e.printStackTrace();
			 }
	}


	/**
	 * Enables the close button and restores its icon to full opacity (alpha 255 of 255).
	 */
	private void enableCloseButton()
	{
		m_closebButton.setEnabled(true);
		m_closebButton.getDrawable().setAlpha(255);
		m_closebButton.invalidate();
	}


	/**
	 * Audio toggled on: the icon and blue text are set in both the portrait menu and the extended
	 * bar, and m_OpenAudio records the state.
	 */
	private void selectAudioButtonNew()
	{
		menu_btn08.setImageResource(R.drawable.sound);
		menu_tv08.setTextColor(Color.rgb(62, 155, 254));
		m_audioButton_01.setImageResource(R.drawable.extend_audio_on);
		m_OpenAudio = true;
	}


	private void disselectAudioButtonNew()
	{
		menu_btn08.setImageResource(R.drawable.sound_c);
		menu_tv08.setTextColor(Color.rgb(151, 151, 151));
		m_audioButton_01.setImageResource(R.drawable.extend_audio_off);
		m_OpenAudio = false;
	}


	/**
	 * Landscape variants change only the extended-bar icon and leave m_OpenAudio unchanged.
	 */
	private void selectAudioButtonLand()
	{
		m_audioButton_01.setImageResource(R.drawable.extend_audio_on);
	}


	private void disselectAudioButtonLand()
	{
		m_audioButton_01.setImageResource(R.drawable.extend_audio_off);
	}


	/**
	 * Makes nSelectWinIndex the selected window, refreshes the stream button and the toolbar
	 * buttons for it. -1 means no selection and does nothing.
	 */
	private void choosePlayViewNew(int nSelectWinIndex)
	{
			if (nSelectWinIndex==-1)
			{
				return;
			}
			
			Monitor chooseMonitor = getChooseMonitor();

			// Switching between main and sub stream is only offered when a single window is
			// displayed; in a multi-window grid the button is greyed out.
			if (m_DisplayWinCount>1)
			{
				menu_layout03.setClickable(false);
				menu_btn03.setImageResource(R.drawable.fluent_disabled);
		        menu_tv03.setText(R.string.deviceset_substream);
		        menu_tv03.setTextColor(Color.rgb(213, 213, 213));
			}
			else
			{
				menu_layout03.setClickable(true);
				// With no monitor chosen yet, the activity-wide m_isSubStream value decides the
				// label; 1 means sub stream.
				if(chooseMonitor == null){
					if (m_isSubStream == 1) {
						menu_btn03.setImageResource(R.drawable.definition_select);
						menu_tv03.setText(R.string.deviceset_substream);
					} else {
						menu_btn03.setImageResource(R.drawable.definition_select_hd);
						menu_tv03.setText(R.string.deviceset_mainstream);
					}
				}else{
					if (chooseMonitor.getIsSubStream() == 1) {
						menu_btn03.setImageResource(R.drawable.definition_select);
						menu_tv03.setText(R.string.deviceset_substream);
					} else {
						menu_btn03.setImageResource(R.drawable.definition_select_hd);
						menu_tv03.setText(R.string.deviceset_mainstream);
					}
				}
				ColorStateList color = getResources().getColorStateList(R.color.cut_tv_select);
				menu_tv03.setTextColor(color);
			}
			
			// Clears the highlight of windows 1 to 16, the largest grid handled here. Each clear
			// sets m_SelectWinIndex to -1, so the new selection must be assigned after this loop.
			for(int i=1; i<=16; i++)
			{
				cancelSelectPlayViewNew(i);	
			}
			
			if(m_ViewIndexKeyList.containsKey(""+nSelectWinIndex)) {
				 String strKey = m_ViewIndexKeyList.get(""+nSelectWinIndex);
				 if(m_ViewList.containsKey(strKey)) {
					 m_ViewList.get(strKey).setBackgroundResource(R.drawable.monitor_chooseplayview);
				 }
			 }
		
			m_SelectWinIndex = nSelectWinIndex;
			
			// The monitor is looked up again because m_SelectWinIndex has only now been set. In
			// single-window mode this lookup must not return null, since getIsSubStream is called
			// on it.
			Monitor chooseMonitor2 = getChooseMonitor();
			EnablePlayViewButtons(chooseMonitor2);
			if (m_DisplayWinCount == 1)
			{
				chooseStreamButton(chooseMonitor2.getIsSubStream());
			}
			chooseIndex = nSelectWinIndex;
	}


	/**
	 * DevCart overload: P2P type 1 allows only shot and record; any other type allows everything;
	 * a cart without device info disables everything.
	 */
	private void EnablePlayViewButtons(DevCart devCart)
	{
		if (devCart != null)
		{
			if (devCart.getDeviceInfo() != null)
			{
				if (devCart.getDeviceInfo().getP2PType() == 1)
				{
					EnablePlayViewButtons(true, false, false, true, false, false);
				}
				else
				{
					EnablePlayViewButtons(true, true, true,true,true,true);
				}
			}
			else
			{
				EnablePlayViewButtons(false, false, false, false, false, false);
			}
		}
		else
		{
			EnablePlayViewButtons(false, false, false, false, false, false);
		}
	}


    /**
     * Monitor overload: this only applies in portrait. A null monitor leaves the buttons as they
     * are, while a monitor without a cart or device info disables everything.
     */
    private void EnablePlayViewButtons(Monitor monitor)
	{
    	if(!m_isHorizontalScreen){
    		if (monitor != null)
    		{
    			if (monitor.getDevCart() != null && monitor.getDevCart().getDeviceInfo() != null)
    			{
    				EnablePlayViewButtons(monitor.getCanShot(), monitor.getCanTalk(), monitor.getCanPTZ(), monitor.getCanRecord(),
    						 monitor.getCanSwitchStream(), monitor.getCanAudio());
    			}
    			else
    			{
    				EnablePlayViewButtons(false, false, false, false, false, false);
    			}
    		}
    	}
	}


	/**
	 * Applies the per-feature flags to the portrait menu. Landscape does not use this menu, so
	 * nothing is changed there.
	 */
	private void EnablePlayViewButtons(boolean blnCanShot,boolean blnCanTalk,boolean blnCanPTZ,
			boolean blnCanRecord,boolean blnCanSwithStream,boolean blnCanAudio){
		
		boolean buttonCanPTZ = blnCanPTZ;
		
		boolean canShot = blnCanShot;
		boolean canAudio = blnCanAudio;
		boolean canTalk = blnCanTalk;
		boolean canRecord = blnCanRecord;
		
		if(!m_isHorizontalScreen){
			menu_layout04.setEnabled(buttonCanPTZ);			
			// If PTZ is not allowed while its pager or panel is open, the view is reset and the
			// panels are closed so they do not stay usable.
			if(!buttonCanPTZ){
				if(m_ptzPager.getVisibility() == View.VISIBLE){
					resetView();
					menu_layout04.setEnabled(false);
					m_ptzPager.setVisibility(View.GONE);
					m_choseViewIndex = 0;
				}						
				if(relative_ptz_layout != null){
					if(relative_ptz_layout.getVisibility() == View.VISIBLE){
						relative_ptz_layout.setVisibility(View.GONE);
						ptz_isShown = false;
					}	
				}
			}			
			menu_layout02.setEnabled(canShot);
			if(!canShot){
				if(isShot){
					isShot = false;
				}
			}
			
			menu_layout09.setEnabled(canTalk);
			if(!canTalk){
				if(isTalking){
				}
			}
			
			menu_layout01.setEnabled(canRecord);

			m_AudioEnable = canAudio;
			menu_layout08.setEnabled(canAudio);
			LogUtil.i("jhk_20161102", "设备是否支持音频="+canAudio);
			// If audio is not allowed, the open flag is forced off so that audio does not come
			// back on when the capability returns.
			if(canAudio){
				if(m_OpenAudio){
					selectAudioButtonNew();
				}
				else{
					disselectAudioButtonNew();
				}
			}else{
				m_OpenAudio = false;
				disselectAudioButtonNew();
			}
			
			// When exactly one of the PTZ, magnify or expand modes is active, only that mode's
			// button stays enabled. This overrides the PTZ enable state set above.
			if (_isPTZCommandMode && !_isMagnifyMode && !_isExpandMode) {
				menu_layout04.setEnabled(_isPTZCommandMode);
				menu_layout05.setEnabled(_isMagnifyMode);
				menu_layout07.setEnabled(_isExpandMode);
			}
			else if (!_isPTZCommandMode && _isMagnifyMode && !_isExpandMode) {
				menu_layout04.setEnabled(_isPTZCommandMode);
				menu_layout05.setEnabled(_isMagnifyMode);
				menu_layout07.setEnabled(_isExpandMode);
			}
			else if (!_isPTZCommandMode && !_isMagnifyMode && _isExpandMode) {
				menu_layout04.setEnabled(_isPTZCommandMode);
				menu_layout05.setEnabled(_isMagnifyMode);
				menu_layout07.setEnabled(_isExpandMode);
			}
			// With no mode active, PTZ and magnify are enabled, and so is expand.
			if (!_isPTZCommandMode && !_isMagnifyMode && !_isExpandMode) {
				menu_layout04.setEnabled(!_isPTZCommandMode);
				menu_layout05.setEnabled(!_isMagnifyMode);
				menu_layout07.setEnabled(_isExpandMode ? false : true);
			}
		}
	}


	/**
	 * Counts playing (status 1) and stopped (status 0) monitors, but every branch ends by enabling
	 * the close button.
	 */
	private void cancelPlayViewNew(int nIndex)
	{
		int play_view_tag = -1;//正在播放视频
		int play_view_tag1 = -1;//停止播放视频
		
		for (Monitor monitor : m_monitorsList) {
			if (monitor.getPlay_status() == 1) {
				play_view_tag = 1;
				break;
			}
		}
		for (Monitor monitor : m_monitorsList) {
			if (monitor.getPlay_status() == 0) {
				play_view_tag1 = 1;
				break;
			}
		}
		
		if (play_view_tag == 1) {
			enableCloseButton();
		} else if (play_view_tag1 == 1) {
			enableCloseButton();
		} else{
			enableCloseButton();
		}
	}


	/**
	 * Removes the selection highlight from one window and clears m_SelectWinIndex, but only if
	 * that window has a view.
	 */
	private void cancelSelectPlayViewNew(int nSelectWinIndex)
	{
		 
		if (nSelectWinIndex==-1)
		{
			return;
		}
		
		if (m_ViewIndexKeyList == null)
		{
			return;
		}
		
		if(m_ViewIndexKeyList.containsKey(""+nSelectWinIndex))
		{				
			String strKey = m_ViewIndexKeyList.get(""+nSelectWinIndex);
			if(m_ViewList.containsKey(strKey))
			{
				m_ViewList.get(strKey).setBackgroundColor(Color.TRANSPARENT);
				m_SelectWinIndex = -1;
			}
		}
					
	}


	/**
	 * Enters or refreshes single-window full view. Every stream is stopped first, then the
	 * selected window's cart is swapped into slot 0 and the previous slot-0 cart is moved to the
	 * selected slot, so that narrowPlayViewNew can swap them back.
	 */
	private void enlargePlayViewNew(int nSelectWinIndex) {
		Monitor chooseMonitor = getChooseMonitor();
		if (chooseMonitor != null && chooseMonitor.getDevCart() != null
				&& chooseMonitor.getDevCart().getDeviceInfo() != null) {
			if (!m_isFullView) {
				m_isFullView = true;
				m_OldWinCount = m_DisplayWinCount;
				if (m_monitorsList != null && m_monitorsList.size() > 0) {
					for (Monitor monitor : m_monitorsList) {
						monitor.setStop(true);
						if (monitor.getDevCart() != null) {
							int did = monitor.getDevCart().getDeviceInfo().getDid();
							int channelNum = monitor.getDevCart().getChannelNum()
									- 1;
							int isSubStream = monitor.getIsSubStream();

							m_logic.stopRealPlay(did, channelNum, isSubStream);
							LogUtil.i("jhk_20170407", "退出 停止视频 did = " + did
									+ " || channelNum = " + channelNum);
							ClearMonitorImage(monitor, false);
						}
					}
				}

				// Reads element 0 before the size check below, so an empty list would throw here.
				m_BackUpDevCart = m_monitorsList.get(0).getDevCart();

				int nSelectWinIndexNew = nSelectWinIndex;

				// An index outside 1..size is clamped to 1. With 4 monitors and index 7, window 1
				// is enlarged.
				if (nSelectWinIndexNew < 1
						|| nSelectWinIndexNew > m_monitorsList.size()) {
					nSelectWinIndexNew = 1;
				}

				if (m_monitorsList.size() == 0) {
					return;
				}

				m_SelectEnlargeIndex = nSelectWinIndexNew;
				m_enlargeDevcart = m_monitorsList.get(nSelectWinIndexNew - 1)
						.getDevCart();

				if (m_enlargeDevcart != null) {

					// Snapshot of the enlarged cart's fields, in particular its channel number, so
					// narrowing can restore the channel even if it is changed while in full view.
					m_enlargePlayDevcart = new DevCart();

					m_enlargePlayDevcart.setDev_id(m_enlargeDevcart.getDev_id());
					m_enlargePlayDevcart.setScj_id(m_enlargeDevcart.getScj_id());
					m_enlargePlayDevcart.setChannelNum(m_enlargeDevcart
							.getChannelNum());
					m_enlargePlayDevcart.setisSelect(m_enlargeDevcart
							.getisSelect());
					m_enlargePlayDevcart.setPlay_WinIndex(m_enlargeDevcart
							.getPlay_WinIndex());
					m_enlargePlayDevcart.setDeviceInfo(m_enlargeDevcart
							.getDeviceInfo());

				} else {

					m_enlargePlayDevcart = null;

				}

				if (m_BackUpDevCart != null && m_enlargeDevcart != null) {

					m_monitorsList.get(0).setDevCart(m_enlargeDevcart);

					m_monitorsList.get(nSelectWinIndexNew - 1).setDevCart(
							m_BackUpDevCart);

					// Play_WinIndex has to match the slot each cart now sits in: 1 for slot 0 and
					// nSelectWinIndexNew for the slot that was swapped.
					m_monitorsList.get(0).getDevCart().setPlay_WinIndex(1);
					m_monitorsList.get(nSelectWinIndexNew - 1).getDevCart()
							.setPlay_WinIndex(nSelectWinIndexNew);

				} else if (m_BackUpDevCart != null && m_enlargeDevcart == null) {

					m_monitorsList.get(0).setDevCart(m_enlargeDevcart);

					m_monitorsList.get(nSelectWinIndexNew - 1).setDevCart(
							m_BackUpDevCart);

					m_monitorsList.get(nSelectWinIndexNew - 1).getDevCart()
							.setPlay_WinIndex(nSelectWinIndexNew);

				} else if (m_BackUpDevCart == null && m_enlargeDevcart != null) {

					m_monitorsList.get(0).setDevCart(m_enlargeDevcart);

					m_monitorsList.get(nSelectWinIndexNew - 1).setDevCart(
							m_BackUpDevCart);

					m_monitorsList.get(0).getDevCart().setPlay_WinIndex(1);

				}
				// The grid is rebuilt with one window and window 1 is selected before playback
				// restarts.
				m_DisplayWinCount = 1;
				m_SelectWinIndex = 1;
				arrayWindow(m_DisplayWinCount);
				initShowWinNew(m_DisplayWinCount);

				if (m_DisplayWinCount > 1) {
					if (m_SelectWinIndex > 0
							&& m_SelectWinIndex <= m_DisplayWinCount) {
						choosePlayViewNew(m_SelectWinIndex);
					} else {
						choosePlayViewNew(1);
					}
				} else {
					choosePlayViewNew(1);
				}

				startRealPlay();
			} else if (m_isFullView && _isExpandMode) {
				Monitor monitor = getChooseMonitor();
				monitor.setStop(true);
				if (monitor.getDevCart() != null) {
					int did = monitor.getDevCart().getDeviceInfo().getDid();
					int channelNum = monitor.getDevCart().getChannelNum() - 1;
					int isSubStream = monitor.getIsSubStream();

					m_logic.stopRealPlay(did, channelNum, isSubStream);
					ClearMonitorImage(monitor, false);
				}
				if (m_DisplayWinCount > 1) {
					if (m_SelectWinIndex > 0
							&& m_SelectWinIndex <= m_DisplayWinCount) {
						choosePlayViewNew(m_SelectWinIndex);
					} else {
						choosePlayViewNew(1);
					}
				} else {
					choosePlayViewNew(1);
				}
				startRealPlay();
			} else if (m_isFullView && _isMagnifyMode) {
				Monitor monitor = getChooseMonitor();
				monitor.setStop(true);
				if (monitor.getDevCart() != null) {
					int did = monitor.getDevCart().getDeviceInfo().getDid();
					int channelNum = monitor.getDevCart().getChannelNum() - 1;
					int isSubStream = monitor.getIsSubStream();

					m_logic.stopRealPlay(did, channelNum, isSubStream);
					ClearMonitorImage(monitor, false);
				}
				if (m_DisplayWinCount > 1) {
					if (m_SelectWinIndex > 0
							&& m_SelectWinIndex <= m_DisplayWinCount) {
						choosePlayViewNew(m_SelectWinIndex);
					} else {
						choosePlayViewNew(1);
					}
				} else {
					choosePlayViewNew(1);
				}
				startRealPlay();
			}
		}
	}


	/**
	 * Leaves full view by reversing the swap made in enlargePlayViewNew and restoring the earlier
	 * grid size and selection. m_SelectEnlargeIndex being -1 means no swap is pending.
	 */
	private void narrowPlayViewNew() {
		if (m_SelectEnlargeIndex != -1) {
			m_isFullView = false;

			if (m_monitorsList != null && m_monitorsList.size() > 0) {
				Monitor monitor = m_monitorsList.get(0);
				if (monitor != null && monitor.getDevCart() != null
						&& monitor.getDevCart().getDeviceInfo() != null) {

					monitor.setStop(true);

					int did = monitor.getDevCart().getDeviceInfo().getDid();
					int channelNum = monitor.getDevCart().getChannelNum() - 1;
					// The stop uses the activity-wide stream flag, not the monitor's own flag.
					int isSubStream = m_isSubStream;

					m_logic.stopRealPlay(did, channelNum, isSubStream);
					ClearMonitorImage(monitor, false);
				}
			}

			// The channel captured on enlarge is written back to the enlarged cart if they now
			// differ.
			if (m_enlargePlayDevcart != null && m_enlargeDevcart != null
					&& (m_enlargePlayDevcart.getChannelNum() != m_enlargeDevcart
							.getChannelNum())) {

				m_enlargeDevcart.setChannelNum(m_enlargePlayDevcart
						.getChannelNum());

			}

			if (m_BackUpDevCart != null && m_enlargeDevcart != null) {

				m_monitorsList.get(0).setDevCart(m_BackUpDevCart);

				m_monitorsList.get(m_SelectEnlargeIndex - 1).setDevCart(
						m_enlargeDevcart);

				m_monitorsList.get(0).getDevCart().setPlay_WinIndex(1);
				m_monitorsList.get(m_SelectEnlargeIndex - 1).getDevCart()
						.setPlay_WinIndex(m_SelectEnlargeIndex);

			} else if (m_BackUpDevCart != null && m_enlargeDevcart == null) {

				m_monitorsList.get(0).setDevCart(m_BackUpDevCart);

				m_monitorsList.get(m_SelectEnlargeIndex - 1).setDevCart(
						m_enlargeDevcart);

				m_monitorsList.get(0).getDevCart().setPlay_WinIndex(1);

			} else if (m_BackUpDevCart == null && m_enlargeDevcart != null) {

				m_monitorsList.get(0).setDevCart(m_BackUpDevCart);

				m_monitorsList.get(m_SelectEnlargeIndex - 1).setDevCart(
						m_enlargeDevcart);

			}
		}
		// This restore runs even when no swap was pending, so m_OldWinCount must already hold a
		// valid count.
		m_DisplayWinCount = m_OldWinCount;
		m_SelectWinIndex = m_SelectEnlargeIndex;

		arrayWindow(m_DisplayWinCount);
		initShowWinNew(m_DisplayWinCount);

		if (m_DisplayWinCount > 1) {

			if (m_SelectWinIndex > 0 && m_SelectWinIndex <= m_DisplayWinCount) {
				choosePlayViewNew(m_SelectWinIndex);
			} else {
				choosePlayViewNew(1);
			}

		} else {

			choosePlayViewNew(1);

		}

		startRealPlay();
		// The swap state is cleared so that a later narrow does not swap again.
		m_SelectEnlargeIndex = -1;
		m_BackUpDevCart = null;
		m_enlargeDevcart = null;
		m_enlargePlayDevcart = null;
	}


	/**
	 * Selects window 1 when monitors exist and refreshes the buttons for it.
	 */
	private void defaultChooseNew() {
		if (m_monitorsList != null && m_monitorsList.size() > 0) {
			choosePlayViewNew(1);
			Monitor monitor = getChooseMonitor();
			if (monitor != null) {
				EnablePlayViewButtons(monitor);
			}
		}
	}


	/**
	 * A double tap toggles full view. It is ignored while a PTZ, magnify or expand mode is active,
	 * and blocked with an alert while recording. With a one-window grid it can only narrow.
	 */
	private void doublePlayViewEventNew(int nIndex)
	{
		if (_isMagnifyMode || _isExpandMode || _isPTZCommandMode) {

		} else {
			if (m_isRecord) {
				FLAlertView.showAlertDialog(this, R.string.alertMsg39);
			} else {
				if (m_DisplayWinCount != 1) {
					if (!m_isFullView) {
						enlargePlayViewNew(nIndex);
					} else {
						narrowPlayViewNew();
					}
				} else {
					if (m_isFullView) {
						narrowPlayViewNew();
					}
				}

			}
		}
	}


    /**
     * 设置指定窗口监视器的停止标记
     * @param nWinIndex
     * @param blnStop
     */
    private void SetMonitorStop(int nWinIndex,boolean blnStop)
    {//窗口下标从1开始
		if( nWinIndex <= m_monitorsList.size() && nWinIndex > 0)
		{
			Monitor monitor = (Monitor) m_monitorsList.get(nWinIndex-1);
			monitor.setStop(blnStop);
		}
    }


    private void saveCurVideoPicToLocalNew()
    {//保存当前各窗口画面为缩略图
    	LogUtil.i("jhk_20161227","exitDeleteDeviceNew ------开始保留缩略图--------5 "); 
    	for(Monitor monitor:m_monitorsList)
    	{
	    	if(monitor.getPlay_status()== 1 && monitor.getDevCart()!=null)
	    	{
	    	    //获取每个监视器当前最新显示界面的截图
	    		Bitmap bitmap = monitor.getImageBitmap();	    		
	    		if(bitmap==null)
	    		{
	    			LogUtil.i("jhk_20170112","bitmap 为空"); 
	    			continue;
	    		}
	    		else
	    			LogUtil.i("jhk_20170112","bitmap 不为空"+monitor.getDevCart().getChannelNum()); 
	    		int devID= SystemUtils.ConvertStringToInt(monitor.getDevCart().getDeviceInfo().getDjLsh(), 0);
	    		int channel = monitor.getDevCart().getChannelNum();
	    		if(devID >0)
	    		{
		    		if(profile.getDefaultView() == 1)
		    		{//标识为本地通道，本地设备
		    			LogUtil.i("jhk_20170112"," Local exitDeleteDeviceNew ------一次保留缩略图--------6 "+"devID="+devID+"-" +channel); 
		    			ThumbnailsManager.saveThumbnails(bitmap, devID, channel);//本地通道、设备
		    			LogUtil.i("jhk_20170112"," Local exitDeleteDeviceNew ------一次保留缩略图--------7 "+"devID="+devID+"-" +channel); 
		    		}
		    		else
		    		{   //网络唯一标识
		    			LogUtil.i("jhk_20170112"," exitDeleteDeviceNew ------一次保留缩略图--------6 "+"Uuid="+monitor.getDevCart().getDeviceInfo().getUuid()+"-" +channel); 
		    			ThumbnailsManager.saveThumbnails(bitmap, monitor.getDevCart().getDeviceInfo().getUuid(), channel);
		    			LogUtil.i("jhk_20170112"," exitDeleteDeviceNew ------一次保留缩略图--------7 "+"Uuid="+monitor.getDevCart().getDeviceInfo().getUuid()+"-" +channel); 
		    		}
	    		}
	    	}
    	}
    }


    private void showAlertDialog(int messageId)
    {//显示错误弹出框
        AlertDialog.Builder alert = new AlertDialog.Builder(RealPlayerActivity.this);
        alert.setTitle(R.string.alertTitle).setMessage(messageId);
        alert.setPositiveButton(R.string.alertOK,
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                    }
                }
        );
        alert.show();
    }


    //获取当前窗口P2P连接已经尝试了几次
    private int GetP2PConnectTryCount(String strUUID,int nChannelIndex)
    {
    	int nRet = 0;
    	String strKey = strUUID + "_" + nChannelIndex;
    	if(p2pConnectTryCount.containsKey(strKey))
    	{
    		nRet = SystemUtils.ConvertStringToInt(p2pConnectTryCount.get(strKey).toString(), 0);
    	}
    	return nRet;
    	
    }


    private int GetP2PConnectTryCount(DevCart devCart)
    {
    	int nRet = 0;
    	if(devCart != null && devCart.getDeviceInfo() != null)
    	{
    		nRet = GetP2PConnectTryCount(devCart.getDeviceInfo().getUuid(),devCart.getChannelNum());
    	}
    	return nRet;
    	
    }


    //当连接P2P失败时，累加
    private void P2PConnectTryCountPlusOne(String strUUID,int nChannelIndex)
    {
    	String strKey = strUUID + "_" + nChannelIndex;
    	int nCount =  GetP2PConnectTryCount(strUUID,nChannelIndex);
    	p2pConnectTryCount.put(strKey, nCount+1);
    }


    private void P2PConnectTryCountPlusOne(DevCart devCart)
    {
    	if(devCart != null && devCart.getDeviceInfo() != null)
    	{
    		
    		P2PConnectTryCountPlusOne(devCart.getDeviceInfo().getUuid(),devCart.getChannelNum());
    	}
    }


    private void StartMNRealPlayNew(final String strUUID, final int nChannelIndex,final String strDevVer,final boolean blnOnLine,final AVDecoder avdecoder,final Monitor monitor,final int nWinIndex)
    {//调用原生的ConnectChannelP2P，显示
   	 // Live streaming through the P2P SDK runs only for these two build variants; for any other
   	 // Constants.Ver this method does nothing, and no status message is ever posted for the
   	 // window.
   	 if(Constants.Ver == VerType.VSS_Laveiew_Mobile || Constants.Ver == VerType.VSS_Laview_Patrol)
		{	
   		 // The shared SDK renderer is switched out of single-view mode before this window's own GL
   		 // surface and renderer are attached to the monitor.
   		 if(ViESurfaceRenderer.instance != null)
    		{
    			ViESurfaceRenderer.instance.SetPlayViewModle(false);
    			
    			ViESurfaceRenderer.instance.SetSigleSurfaceHolder(null);
    			
    			// Window indexes are stored as string keys, so nWinIndex is turned into a string
    			// to look up the GL view and renderer pair for this window.
    			if( m_SurfaceViewIndexKeyList.containsKey(nWinIndex+"") )
    			{
    				String strKey = m_SurfaceViewIndexKeyList.get(nWinIndex+"");
    				if(m_GLFrameRendererList.containsKey(strKey) && m_GLSurfaceViewList.containsKey(strKey))
    				{
    					GLSurfaceView glSurfaceView =(GLSurfaceView)m_GLSurfaceViewList.get(strKey);
    					// The GL view and renderer are replaced only when the monitor already
    					// holds one; a monitor without them is left unchanged.
    					if(monitor.getTileViewYUV() != null)
    					{
    						monitor.setTileViewYUV(glSurfaceView);
    					}
    					
    					if(monitor.getRenderer() != null)
    					{
    						GLFrameRenderer glFrameRenderer =(GLFrameRenderer)m_GLFrameRendererList.get(strKey);
    						monitor.setRenderer(glFrameRenderer);	
    					}
    				}
    				
    			}
    		}
   		 
   		 
        	// Login, HTTP calls and channel opening block, so all of it runs on a worker thread
        	// and reports back through PlayViewControlHandler.
        	new Thread()
    		{
    		
    			@Override
    			public void run()
    			{
    				//显示界面
    				Message msg = new Message();
    				msg.what = INIT_EACHVIEW_CONTROLS;
    				Bundle bundle = new Bundle();
    				bundle.putInt("tag", nWinIndex);
    				msg.setData(bundle);
    				SystemUtils.safeSendMessage(PlayViewControlHandler, msg);
    				
    				if(blnOnLine)
    				{
    						System.out.println("2016.09.08TEST  StartMN   SDK.isLogin():" + SDK.isLogin());
    						//判断P2P是否登陆服务器，没有，则进行登陆
    						if(SDK.isLogin() == false)
    						{
    							// An empty user name means nobody has logged in this session, so
    							// the first account saved in the local login table is used
    							// instead.
    							if( DataCenter.userName.trim().length() == 0 )
    							{//取第一条
    								String[] account = ldb.getAccount(1);//本地登陆广域网
    								if(account != null)
    								{
	    								DataCenter.userName = account[0];
	    								DataCenter.password = account[1];
    								}
    							}
    							int nLoginCount = 0;
    							// Login is tried at most three times, and the loop stops early
    							// once the SDK reports a login. A failed attempt still counts, so
    							// a device that stays offline costs at most three HTTP round
    							// trips.
    							while( nLoginCount<3 && SDK.isLogin() == false )
    							{
    								String strLoginMN = HttpCenter.loginMN(DataCenter.userName, DataCenter.password);
    								try
    								{//strLoginMN 标记为是否登陆成功
    									JSONObject jsonObject = new JSONObject(strLoginMN);
	    	   							String token = jsonObject.getString("mn_token");
	    	   							String sid = jsonObject.getString("mn_sid");
	    	   							// The token is stored before mn_state is checked, so a
	    	   							// failed login still replaces it. The sid is stored only
	    	   							// when mn_state is 0.
	    	   							DataCenter.MN_timeToken = token;
	    	   							
	    	   							int nState = jsonObject.getInt("mn_state");
	    	   							if(nState == 0)
	    	   							{//token、sid
	    	   								DataCenter.MN_userid = sid;
	    	   								System.out.println("2016.09.08TEST  HttpCenter.loginMN    "+"Constants.MN_userid:"+DataCenter.MN_userid);
	    	   							}
									}
									catch
									(JSONException e)
									{
										e.printStackTrace();
									}
    								nLoginCount ++ ;
    							}

    						}
    						// The status is reset to 0 before the channel opens. The watchdog
    						// below reads play status 1 as "frames arrived".
    						if(monitor != null)
    						{
    							monitor.setPlay_status(0);
    							TimerTask task = new TimerTask() {
    								  public void run() {
    									  // If no frame has arrived 10 seconds after scheduling,
    									  // the channel is closed and the window is told state -2,
    									  // which shows the loading spinner.
    									  if(monitor.getPlay_status() != 1)
    									  {
    										 
	    									 StopMNRealPlay(strUUID,nChannelIndex);
	    									  //显示转圈
	    									  Message msg = new Message();
	    									  Bundle bundle = new Bundle();
	    									  msg.what = SHOW_CONNECTSUBTODEVICE_STATE;
	    									  bundle.putInt("tag", nWinIndex);
	    									  bundle.putInt("state", -2);
	    									  msg.setData(bundle);
	    									  SystemUtils.safeSendMessage(PlayViewControlHandler, msg);
    									  }
    								  }
    							};
            	 				// A daemon timer, so a pending watchdog never keeps the process
            	 				// alive. It is keyed by window index, so a later start on the same
            	 				// window replaces the map entry but does not cancel the earlier
            	 				// timer.
            	 				Timer tm = new Timer(true);
            	 				tm.schedule(task, 10*1000);//10秒后执行
                                m_MNRealPlayTimer.put(nWinIndex+"", tm);
                                
    						}
    						SDK.AddDeviceVersion(strUUID, strDevVer);
        					// The SDK channel index is 0-based while nChannelIndex is 1-based, so
        					// channel 1 is opened as 0.
        					long lRet =  SDK.ConnectChannelP2P(strUUID, nChannelIndex-1, avdecoder,monitor,ConnectChannelP2PHandlerNew);
        					
	   						Message msg2 = new Message();
	   						msg2.what = SHOW_CONNECTSUBTODEVICE_STATE;
	   						Bundle bundle2 = new Bundle();
	   						bundle2.putInt("tag", nWinIndex);
        					// A return of 0 means the open request was accepted (state 1). On any
        					// other value the open is marked finished at once, so callers waiting
        					// on it do not hang.
        					if(lRet == 0)
        					{
        						bundle2.putInt("state", 1);
        					}
        					else
        					{
        						bundle2.putInt("state", -2);
        						monitor.setOpenChannelFinshed(true);
        					}
	   						msg2.setData(bundle2);
	   						SystemUtils.safeSendMessage(PlayViewControlHandler, msg2);
        					
        					
    				}
    				else
    				{//不在线，直接返回
    					Message msg2 = new Message();
    					msg2.what = SHOW_LOGINTODEVICE_STATE;
    					Bundle bundle2 = new Bundle();
    					bundle2.putInt("tag", nWinIndex);
    					bundle2.putInt("state", -2);
    					msg2.setData(bundle2);
    					// Offline devices are marked finished without trying the SDK, so waits on
    					// this window end right away.
    					monitor.setOpenChannelFinshed(true);
    					SystemUtils.safeSendMessage(PlayViewControlHandler, msg2);
    				}
    			}
    		}.start();
		}
	}


    private void StartMNRealPlayNew(DevCart devCart,AVDecoder avdecoder,Monitor monitor,int nWinIndex)
    {
   	 if((Constants.Ver == VerType.VSS_Laveiew_Mobile || Constants.Ver == VerType.VSS_Laview_Patrol) && devCart.getDeviceInfo()!=null )
		{//广域网调用
   		 //通过UUID验证是否在线
   		 if(HttpCenter.getMNDeviceIsOnLine(devCart.getDeviceInfo().getUuid()))
   		 {
   			 // Online is passed as true only when the device record's online field is exactly "1".
   			 // A device that the HTTP check reports online but whose record says otherwise still
   			 // ends with state -2, from the worker thread.
   			 StartMNRealPlayNew(devCart.getDeviceInfo().getUuid(),devCart.getChannelNum(),devCart.getDeviceInfo().getMNDevSDKVer(),"1".equals(devCart.getDeviceInfo().getOnline()),avdecoder,monitor,nWinIndex);
   		 }
   		 else
   		 {
    		if(monitor != null)
    		{
    			monitor.setPlay_status(0);
    		}
			Message msg = new Message();
			msg.what = SHOW_CONNECTSUBTODEVICE_STATE;
			Bundle bundle = new Bundle();
			bundle.putInt("tag", nWinIndex);
			bundle.putInt("state", -2);
			msg.setData(bundle);
			SystemUtils.safeSendMessage(PlayViewControlHandler, msg);
   		 }
		}
    }


    private void StopMNRealPlay(DevCart devCart)
    {
   	 if(devCart!=null && devCart.getDeviceInfo()!=null )
		{
   		StopMNRealPlay(devCart.getDeviceInfo().getUuid(),devCart.getChannelNum());
		}
    }


    private void StopMNRealPlay(String strUUID,int nChannelIndex)
    {
        if(Constants.Ver == VerType.VSS_Laveiew_Mobile || Constants.Ver == VerType.VSS_Laview_Patrol)
   		{	
    		// A negative index is ignored. Indexes above 0 are 1-based and shift down by one, so 3
    		// closes SDK channel 2, but 0 passes through unchanged as channel 0.
    		if(nChannelIndex>=0)
    		{
        		if( nChannelIndex > 0 )
        			nChannelIndex--;
    			SDK.CloseChannel(strUUID, nChannelIndex);
    		}
   		}
    }


    private void runRefreshDataSpeedInfoThreadNew()
    {
    	// The outer loop runs about once a second: at most 10 naps of 100 ms, plus any paused
    	// time, between reports. Setting m_isRunDataSpeedThread to false ends the thread within
    	// about 100 ms.
    	m_isRunDataSpeedThread=true;
    	int try_count=0;
    	while(m_isRunDataSpeedThread)
    	{
			//第一步：检查是否暂停
    		try_count = 0;
    		// While m_isExit is set the wait is skipped, so the loop repeats without sleeping.
    		while(!m_isExit)
    		{
	    		while(m_isPauseDataThread && m_isRunDataSpeedThread)
				{
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				if(!m_isRunDataSpeedThread)return;
				if(try_count==10)break;
				try_count++;
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
	    	}
			// Skips the report until the monitor list exists. While m_isExit is also set, this
			// repeats without any pause.
			if(m_monitorsList == null) continue;
			Monitor monitor = getChooseMonitor();
			double realPlayData = 0;
			if(monitor != null && monitor.getDevCart()!=null && monitor.getDevCart().getDeviceInfo() != null)
			{
				try
				{
					int did = monitor.getDevCart().getDeviceInfo().getDid();
					int channelNum = monitor.getDevCart().getChannelNum()-1;
					int streamType = monitor.getIsSubStream();
					// Only the selected window's rate is shown, read from the logic layer. Any
					// error leaves the rate at 0 instead of ending the thread.
					realPlayData = m_logic.getRealPlayFlux(did, channelNum, streamType);
				}catch(Exception e)
				{e.printStackTrace();}
			}
			// Bytes to MB. The first division is integer, so 3,500,000 bytes gives 3 and then
			// 3/1024.0 ≈ 0.0029 MB; fractions of a KB are dropped.
			double totalDataFlow = AllDataFlow/1024/1024.0;
			
			// Bytes per second × 8 / 1024 gives Kbit/s, so 2048 B/s shows as 16.00Kbps.
			String dataStr = String.format("Rate: %2.2fKbps,Total:%.2fMB", (8*realPlayData/1024),totalDataFlow);


			Message msg = new Message();
			msg.what = 0;
			Bundle bundle = new Bundle();
			bundle.putString("dataStr", dataStr);
			msg.setData(bundle);
			SystemUtils.safeSendMessage(refreshSpeedHandler, msg);
    	}
    }


    private void runRefreshDataSpeedInfoThread()
    {//定时计算各通道的数据量

    	m_isRunDataSpeedThread=true;

    	int try_count=0;
    	// Same one-second cycle as the variant above. Each pass sums how much each channel grew
    	// since the last pass.
    	while(m_isRunDataSpeedThread)
    	{
			//第一步：检查是否暂停
    		try_count = 0;
    		while(true)
    		{

	    		while(m_isPauseDataThread && m_isRunDataSpeedThread)
				{
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				if(!m_isRunDataSpeedThread)return;
				if(try_count==10)break;
				try_count++;
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
	    	}
			//第二步：分别读取各通道的数据包体统计
			List<Long> dataFlowlist = new ArrayList<Long>();
			List<Long> videoDataFlowlist = new ArrayList<Long>();
			// curChnDataFlow is read once here, and this copy is saved as the next baseline at the
			// end of the pass. Bytes that arrive in between are still counted in the next pass.
			for(int i=0;i<m_monitorsList.size();i++)
			{
				dataFlowlist.add(m_monitorsList.get(i).curChnDataFlow);
				videoDataFlowlist.add(m_monitorsList.get(i).videoDataFlow);
			}


			//第三步：计算每秒下载的数据（所有通道）
			List<Long> dataFlowEachSecondlist = new ArrayList<Long>();
			for(int i=0;i<dataFlowlist.size();i++)
			{
				// A counter that did not grow, for example after a reset, adds nothing to the
				// total instead of a negative amount.
				if(dataFlowlist.get(i).longValue()>videoDataFlowlist.get(i).longValue())
				{
					dataFlowEachSecondlist.add(dataFlowlist.get(i).longValue() - videoDataFlowlist.get(i).longValue());
				}
			}
			for(long dataFlowEachSecond:dataFlowEachSecondlist)
			{
				m_totalDataFlow+=dataFlowEachSecond;
			}

			//计算每个通道最近几次的平均数据量
			for(Monitor monitor:m_monitorsList)
			{
				long dataFlowEachSecond = 0;
				if(monitor.curChnDataFlow > monitor.videoDataFlow)
				{
					dataFlowEachSecond=monitor.curChnDataFlow - monitor.videoDataFlow;
				}
				List<Long> dataFlowArray = monitor.dataFlowArray;
				// The window is trimmed to 5 before the new sample is added, so the average covers
				// up to the last 6 samples.
				if(dataFlowArray.size()>5)
				{
					dataFlowArray.remove(0);
				}
				dataFlowArray.add(dataFlowEachSecond);
				long dataFlow=0;
				for(int j=0;j<dataFlowArray.size();j++)
				{
					dataFlow += dataFlowArray.get(j).longValue();
				}
				// Integer average. Samples 100, 101 and 102 average to 101, and the list is never
				// empty here because a value was just added.
				dataFlowEachSecond =dataFlow/dataFlowArray.size();
				monitor.dataFlowEachSecond = dataFlowEachSecond;
			}

			//第四步：发送消息到显示界面
			double totalDataFlow = m_totalDataFlow/1024/1024.0;

			double dataFlowEachSecond = 0;
			Monitor monitor = getChooseMonitor();
			if(monitor != null)
			{
				dataFlowEachSecond = monitor.dataFlowEachSecond;
			}
			else
			{
				// With no window selected, the rate shown is the sum of every channel's growth in
				// this pass.
				for(long dataflow:dataFlowEachSecondlist)
				{
					dataFlowEachSecond+=dataflow;
				}
			}
			String dataStr = String.format("Rate: %2.2fKbps,Total:%.2fMB", (8*dataFlowEachSecond/1024),totalDataFlow);


			Message msg = new Message();
			msg.what = 0;
			Bundle bundle = new Bundle();
			bundle.putString("dataStr", dataStr);
			msg.setData(bundle);
			SystemUtils.safeSendMessage(refreshSpeedHandler, msg);
			// Saves this pass's totals as the baseline that the next pass subtracts.
			for(int i=0;i<dataFlowlist.size();i++)
			{
				m_monitorsList.get(i).videoDataFlow = dataFlowlist.get(i);
			}
    	}
    }


	private void btnTalkNew(){//对讲
		Monitor monitor = getChooseMonitor();
		if(monitor == null)return;		
		// The same button starts and stops talk; isTalking chooses which one happens.
		if(!isTalking) {
			talkMonitor = monitor;
			if(talkMonitor.getDevCart() == null) {
				Toast.makeText(this, R.string.click_monitor_select, Toast.LENGTH_SHORT).show();
				return;
			}else {
				int did = talkMonitor.getDevCart().getDeviceInfo().getDid();
				int channel = talkMonitor.getDevCart().getChannelNum()-1;
				int streamType = talkMonitor.getIsSubStream();
				LOGIC_REALPLAY_STATE val = m_logic.getRealPlayState(did, channel, streamType);
				// Talk starts only when the logic layer reports the selected stream as playing.
				// Otherwise a failure toast is shown and nothing changes.
				if(val.ok)
				{
					initTalk();
					m_logic.startTalk(did);
					isTalking = true;
					// Locks the talk window to its channel until talk ends, so audio keeps going
					// to the same device.
					talkMonitor.setCanChangeChn(false);
					menu_btn09.setImageResource(R.drawable.microphone_c);
			        menu_tv09.setTextColor(Color.rgb(62, 155, 254));
					RecordThread thread = new RecordThread(did);
					thread.start();
					// Monitor audio is turned off during talk to avoid feedback. audioIsChanged
					// records that, so ending talk turns it back on only if it was switched off
					// here.
					if(m_isOpenAudio==1){//对讲期间关闭监听声音，结束对讲后再恢复
						SettingInfo setinfo=SettingDBManager.getItem();
						setinfo.setMonitorAudio(0);
						SettingDBManager.updateItem(setinfo);
						m_isOpenAudio=0;
						disselectAudioButtonNew();
						audioIsChanged=true;
					}
				}else
					Toast.makeText(this, R.string.request_talk_fail, Toast.LENGTH_SHORT).show();
			}

		}else
		{
			// Monitor audio is restored before finishTalk, and only when the switch-off came from
			// starting talk and it has not been turned back on since.
			if(audioIsChanged && m_isOpenAudio==0){//对讲时关闭过监听声音，这里恢复打开
				SettingInfo setinfo=SettingDBManager.getItem();
				setinfo.setMonitorAudio(1);
				SettingDBManager.updateItem(setinfo);
				m_isOpenAudio=1;
				selectAudioButtonNew();
				audioIsChanged=false;
			}
			finishTalk();
			
		}
	}


	//云台控制按钮
	private void btnPTZ() {
		Monitor monitor = getChooseMonitor();	
		// PTZ needs a chosen monitor with a device and a non-empty device list. The menu highlight
		// below toggles between selected and reset on each call.
		if(monitor == null || monitor.getDevCart() == null||this.m_devCartsList==null||this.m_devCartsList.size()==0)return;
		
		if(monitor != null&&monitor.getDevCart()!=null&&monitor.getDevCart().getDeviceInfo()!=null){

			_isPTZCommandMode = !_isPTZCommandMode;
			//true表示进入云台控制模式
			if(_isPTZCommandMode) enlargePlayViewNew(m_SelectWinIndex);//动态放大
			else narrowPlayViewNew();//还原			
		}
		
		if (this.m_choseViewIndex == R.id.realplayer_menu_layout04) {
		    resetView();
		    m_choseViewIndex = 0;
		} else {		  
			//当前的view还原成视图
			resetView();
			//统计功能使用次数			
			BaiduLocationAndFunctionCount.updataFunctionCount(EnumFuctionID.REAL_PZT);
 			menu_btn04.setImageResource(R.drawable.yuntai_c);
			menu_tv04.setTextColor(Color.rgb(62, 155, 254));
			//记录当前选中的菜单项
			m_choseViewIndex = R.id.realplayer_menu_layout04;
			//显示所有的云台控件
			this.m_ptzPager.setVisibility(View.VISIBLE);
		}
	
		
		
		// resetView clears all menu highlights, so the talk and record buttons are repainted here
		// to keep them lit while those features are active.
		if(isTalking)
		{
			//对讲中保持对讲按钮高亮
			menu_btn09.setImageResource(R.drawable.microphone_c);
			menu_tv09.setTextColor(Color.rgb(62, 155, 254));	
		}
		if(m_isRecord)
		{
			//录像中保持录像按钮高亮
			menu_btn01.setImageResource(R.drawable.video_c);
			menu_tv01.setTextColor(Color.rgb(62, 155, 254));
		}	
	}


	// 满屏显示模式切换
	private void SwithcExpandMode(){
		Monitor monitor = getChooseMonitor();
		
		if(monitor != null&&monitor.getDevCart()!=null&&monitor.getDevCart().getDeviceInfo()!=null){		
	    	int did = monitor.getDevCart().getDeviceInfo().getDid();
			int chn = monitor.getDevCart().getChannelNum() - 1;
			int streamId = monitor.getIsSubStream();
			LOGIC_REALPLAY_STATE planState = m_logic.getRealPlayState(did, chn,streamId);
			boolean Play_status =  planState.ok;
			// Expand mode toggles only while the stream is ok and magnify mode is off, so the two
			// enlargement modes never overlap.
			if (Play_status && !_isMagnifyMode) {							
				_isExpandMode = !_isExpandMode;
				if(_isExpandMode)
				{					
			     	//放大界面		     	
		     		enlargePlayViewNew(this.m_SelectWinIndex);	
		     		menu_btn07.setImageResource(R.drawable.spread_blue);					
			     	menu_tv07.setTextColor(Color.rgb(62, 155, 254));
		     	    			     	
				}else
				{
					//取消放大，还原界面
					monitor.getRenderer().cancelEnlarge();
					narrowPlayViewNew();
					menu_btn07.setImageResource(R.drawable.spread_gray);					
			     	menu_tv07.setTextColor(Color.rgb(151, 151, 151));
				}
					
			}
		}else if(monitor.getDevCart() == null) {
			if(_isExpandMode)
			{
				//退出满屏模式
				_isExpandMode = !_isExpandMode;  
				if(!_isExpandMode){
					monitor.getRenderer().cancelEnlarge();
					narrowPlayViewNew();
					menu_btn07.setImageResource(R.drawable.spread_gray);					
					menu_tv07.setTextColor(Color.rgb(151, 151, 151));
				}
			}
		}
	}


	// 放大模式切换
	private void SwitchMagnifyMode() {
		Monitor monitor = getChooseMonitor();			
		if (monitor == null)return;
		
		if (monitor != null&&monitor.getDevCart()!=null&&monitor.getDevCart().getDeviceInfo()!=null){

	    	int did = monitor.getDevCart().getDeviceInfo().getDid();
			int chn = monitor.getDevCart().getChannelNum() - 1;
			int streamId = monitor.getIsSubStream();
			LOGIC_REALPLAY_STATE planState = m_logic.getRealPlayState(did, chn,streamId);
			boolean Play_status =  planState.ok;
			// Magnify mode toggles only while the stream is ok and expand mode is off.
			if (Play_status && !_isExpandMode) {							
				_isMagnifyMode = !_isMagnifyMode;  //放大模式
				if(_isMagnifyMode)
				{
					//放大
					BaiduLocationAndFunctionCount.updataFunctionCount(EnumFuctionID.REAL_TO_BIG);
					//实现动态放大
					enlargePlayViewNew(this.m_SelectWinIndex);	
					menu_btn05.setImageResource(R.drawable.enlarge_c);	
					menu_tv05.setTextColor(Color.rgb(62, 155, 254));
	
				}else
				{
					//还原当前的View
					monitor.getRenderer().cancelEnlarge();
					narrowPlayViewNew();
					menu_btn05.setImageResource(R.drawable.enlarge);
					menu_tv05.setTextColor(Color.rgb(151, 151, 151));
				}
						
			}
		}else if(monitor != null){
			if(this.m_devCartsList.size()==0||monitor.getDevCart()!=null||_isMagnifyMode){
				
				//图片缩小
				_isMagnifyMode = !_isMagnifyMode;
				if(!_isMagnifyMode){
					monitor.getRenderer().cancelEnlarge();
					narrowPlayViewNew();
					menu_btn05.setImageResource(R.drawable.enlarge);
					menu_tv05.setTextColor(Color.rgb(151, 151, 151));
				}else {
					_isMagnifyMode = !_isMagnifyMode;
				}
			}				
		}
	}


    /**
     * 选中单个监控窗口
     * @param nIndex
     */
	
	private void singlePlayViewEventNew(int nIndex) {
		choosePlayViewNew(nIndex);
	}	


	// 开启视频请求的线程
	public void startRequestVideoThreadNew(final int tag) {	
		
		new Thread() {
			public void run() {
				
				try {
					// tag is a 1-based window index; values outside 1..size are ignored. The
					// monitor is locked against channel changes while the play state is checked
					// and restarted.
					if (tag > 0 && tag <= m_monitorsList.size()) {
							Monitor monitor = m_monitorsList.get(tag - 1);
						if(monitor!=null&&monitor.getDevCart()!=null){								
							monitor.setCanChangeChn(false);						
							int did = monitor.getDevCart().getDeviceInfo().getDid();
							// The logic layer uses 0-based channels, while DevCart channel numbers
							// are 1-based. For example, channel 1 becomes chn 0.
							int chn = monitor.getDevCart().getChannelNum() - 1;
							int streamId = monitor.getIsSubStream();
							LOGIC_REALPLAY_STATE playState = m_logic.getRealPlayState(did, chn, streamId);
							// A session that was started but is not ok is stopped first, then the
							// state is read again so it can be restarted below.
							if(!playState.ok && playState.start){
								m_logic.stopRealPlay(did, chn, streamId);
								playState = m_logic.getRealPlayState(did, chn, streamId);
							}
							// Message 12 carries the window index to PlayViewControlHandler before
							// startRealPlay is called, so the view can show the restart before the
							// stream arrives.
							if(!playState.ok && !playState.start){
								Message  mes = new Message();
								mes.what = INIT_EACHVIEW_CONTROLS;
								Bundle data = new Bundle();
								data.putInt("tag", monitor.getDevCart().getPlay_WinIndex());// 重新开始预览，将窗口位置传过去
								mes.setData(data);
								SystemUtils.safeSendMessage(PlayViewControlHandler, mes);
								m_logic.startRealPlay(did, chn, streamId, true);									
							}								
							monitor.setCanChangeChn(true);							
						}
						
					} 
				} catch (Exception e) {
					
					e.printStackTrace();
				}
			}
		}.start();
	}


	private void HardDecoder(Monitor monitor,int nWinIndex, final byte[] data,final int dataLen,final int nWidth,final int nHeight,int isP2P,int proxy,int bWidth,long dataFlow,int codectype)
	{
		// Frames are dropped unless the monitor has a hardware decoder and play status 1. In that
		// case the soft path is not tried either.
		if(monitor.getAVDecoder() != null && monitor.getPlay_status()==1){
			// Only codec types 12 and 2 update freamtypeType. Any other value leaves the last
			// recorded type, and devManager_didReceivedRecordData reads it to decide whether to
			// record.
			if(codectype == 12){
				freamtypeType = codectype;
				monitor.setCodectype(codectype);
			}else if(codectype == 2){
				freamtypeType = codectype;
				monitor.setCodectype(codectype);
			}
			
			// When the hardware decoder reports it cannot decode, the same frame goes to
			// SoftDecoder, so the OpenGL path becomes the fallback for that monitor.
			if(monitor.getAVDecoder().isCanDecode())
			{
				monitor.setCurChnDataFlow(dataFlow);
				monitor.setIsP2P(isP2P);
				if(bWidth > 0)monitor.setBandWidth(bWidth);
				monitor.getAVDecoder().offerDecoder(data, dataLen);
				   if(isShot){   //截图															
						//选中窗口有效时，只截取选中窗口
						if(m_SelectWinIndex > 0 && m_SelectWinIndex <=m_monitorsList.size()){										

							if(nWinIndex == m_SelectWinIndex){

								// screenCount is shared by every snapshot path, and only frames
								// from the selected window are counted. It is reset to 0 when a
								// bitmap is produced and when the 50-frame limit is reached.
								screenCount++;
								
								// At most 49 frames are tried for a snapshot. If getScreenBitmap
								// keeps returning null, the 50th frame gives up, resets the
								// counter, clears isShot and still posts to screenHandlerNew so
								// the UI stops waiting.
								if (screenCount < 50) {	
									
									Lock decoderLock = monitor.getDecoder_lock();
									long decoder = monitor.getDecoder();									
									byte[] dst = monitor.getImageData();
									
								    // The snapshot is built from I_data, the last frame that
								    // arrived with a positive width, not from the current data
								    // buffer. nWidth and nHeight come from the current frame.
								    Bitmap bitmap = MediaManager.getScreenBitmap(decoderLock, decoder, I_data, nWidth, nHeight,isP2P, dst,dataLen);									
									
									if(bitmap != null){
										screenCount = 0;
										monitor.setImageBitmap(bitmap);	
										Monitor _mon = getChooseMonitor();		
										
										_mon.setImageBitmap(bitmap);	
										
										SystemUtils.safeSendEmptyMessage(screenHandlerNew, 0);
										
										isShot = false;
									}											
								} else {								
									screenCount = 0;
									SystemUtils.safeSendEmptyMessage(screenHandlerNew, 0);
									isShot = false;
								}							
							}
						}else{
							//未选中窗口时截取第一个窗口
							if(nWinIndex == 1){

								screenCount++;
								
								if (screenCount < 50) {									
		
									Lock decoderLock = monitor.getDecoder_lock();
									long decoder = monitor.getDecoder();
									byte[] dst = monitor.getImageData();								
									
									Bitmap bitmap = MediaManager.getScreenBitmap(decoderLock, decoder, I_data, nWidth, nHeight,isP2P, dst,dataLen);									
									
									if(bitmap != null){
										screenCount = 0;
										monitor.setImageBitmap(bitmap);	
										Monitor _mon = getChooseMonitor();									
										
										_mon.setImageBitmap(bitmap);	
										
										SystemUtils.safeSendEmptyMessage(screenHandlerNew, 0);
										
										isShot = false;
									}												
								} else {								
									screenCount = 0;
									SystemUtils.safeSendEmptyMessage(screenHandlerNew, 0);
									isShot = false;
								}							
							}							
						}
					}					
			}else{
				SoftDecoder(monitor,nWinIndex,data,dataLen,nWidth,nHeight,isP2P,proxy,bWidth,dataFlow,codectype);
		    }
		}
	}


	private void SoftDecoder_OpenGL(Monitor monitor,int nWidth,int nHeight,int len,byte[] btsData,int nCodeType,int nColorBits)
	{
		if(nWidth > 0 && nHeight > 0){	
			
			LogUtil.i("jhk_20170112", "nWidth= "+ nWidth +  "||nHeight="+ nHeight);
			monitor.SetGLVideoWidth(nWidth);
			monitor.SetGLVideoHeight(nHeight);
		}	
		// The dimension check relies on sizes stored earlier on the monitor, so a frame reporting
		// 0x0 still decodes if an earlier frame set a size. monitor is dereferenced before the
		// null test here, so a null monitor never reaches that test.
		if (btsData == null || len <= 0 || monitor.GetGLVideoWidth() == 0 || monitor.GetGLVideoHeight() == 0 || monitor == null)return;
	
		try {
				if (nCodeType == 12) {
					freamtypeType = nCodeType;
					monitor.setCodectype(nCodeType);
				} else if (nCodeType == 2) {
					freamtypeType = nCodeType;
					monitor.setCodectype(nCodeType);
				}
				long nHandle = monitor.getDecoder();
				int[] nFlag = new int[4];			
		
				if(monitor.getSoftDecoder()!=null&&monitor.GetGLYData()!=null&&monitor.GetGLUData()!=null&&monitor.GetGLVData()!=null&&monitor.getPlay_status()==1){
					System.out.println("2017.01.12TEST    H264Dec.DecoderNalV4 --------  1111111   === handle:"+nHandle+";nWidth:"+nWidth+";nHeight:"+nHeight+";freamtypeType:"+freamtypeType);
					int nRet = H264Dec.DecoderNalV4(nHandle, btsData, len, monitor.GetGLVideoWidth(), monitor.GetGLVideoHeight(),freamtypeType, 0, nFlag,monitor.GetGLYData(),monitor.GetGLUData(),monitor.GetGLVData());
					System.out.println("2017.01.12TEST    H264Dec.DecoderNalV4 --------  22222");
					// Only a return other than -1 counts as a decoded picture. The Y, U and V
					// planes are then handed to the renderer under the decoder lock so the
					// renderer does not read half-written planes. The stride passed equals the
					// width.
					if(nRet != -1){					
						Lock decoderLock = monitor.getDecoder_lock();							
						decoderLock.lock();
						monitor.getSoftDecoder().AddDecoderData(monitor.GetGLYData(), monitor.GetGLUData(), monitor.GetGLVData(), monitor.GetGLVideoWidth(), monitor.GetGLVideoHeight(), monitor.GetGLVideoWidth());
						decoderLock.unlock();
							 
						// A snapshot is taken either on request (isShot) or automatically for the
						// first decoded frame of a monitor that has no thumbnail yet.
						if ((isShot || !monitor.isHaveThumbnail())) {	
							LogUtil.i("jhk_20161227", "截图isShot=" + isShot);
							boolean isScreen = false;
						
							Monitor _mon = getChooseMonitor();
							// Thumbnail creation takes priority over a user snapshot. The flag is
							// set before the bitmap exists, so a failed capture does not retry the
							// thumbnail on later frames.
							if (!monitor.isHaveThumbnail()) {
								isScreen = true;
								monitor.setIsHaveThumbnail(true);
							} else {
								// A requested snapshot is taken only from the monitor whose device
								// ID and channel match the chosen monitor. Frames from other
								// windows return here without counting toward the 50-frame limit.
								if(isShot && _mon.getDevID() == monitor.getDevID() &&_mon.getDevCart().getChannelNum()== monitor.getDevCart().getChannelNum()){
									isShot = false;
								}else {
									return;
								}
	
							}

							screenCount++;
							LogUtil.i("jhk_20161118", "截图7");

							if (screenCount < 50) {	
								
								decoderLock = monitor.getDecoder_lock();
								long decoder = monitor.getDecoder();			
								byte[] dst = monitor.getImageData();
								
								Bitmap bitmap = MediaManager.getScreenBitmap(decoderLock,decoder, monitor.GetGLYData(),monitor.GetGLUData(),monitor.GetGLVData(),nWidth, nHeight, nFlag,nColorBits, dst,len);	
								if(bitmap != null){
									screenCount = 0;
									monitor.setImageBitmap(bitmap);		
									
									// 首帧生成缩略图并保存
									if (isScreen) {
										try {
											int devType = SystemUtils.ConvertStringToInt(monitor.getDevCart().getDeviceInfo().getDjLsh(), 0);
											int channel =monitor.getDevCart().getChannelNum();
											// The getDevCart() null test comes after getDevCart()
											// has already been used above. Any exception is caught
											// so thumbnail saving never interrupts decoding.
											if (monitor.getDevCart() != null&&channel >= 0&&devType >= 0) {
												if(profile.getDefaultView() == 1){
													ThumbnailsManager.saveThumbnails(bitmap, devType, channel);
												}
												else if(profile.getDefaultView() == 0){
													String devSn = monitor.getDevCart().getDeviceInfo().getUuid();
													if(devSn != null)
													{
														ThumbnailsManager.saveThumbnails(bitmap, devSn, channel);
													}
												}
													
											}
										} catch (Exception e) {											
											e.printStackTrace();
										}
									}else {
										_mon.setImageBitmap(bitmap);	
										
										SystemUtils.safeSendEmptyMessage(screenHandlerNew, 0);
										
										isShot = false;
									}
										
								}
								
							} else {								
								screenCount = 0;
								SystemUtils.safeSendEmptyMessage(screenHandlerNew, 0);
								isShot = false;
							}				
						}										
					}										
				}						
			} catch (Exception e) {			
			
		}
    }


	private void SoftDecoder(Monitor monitor,int nWinIndex, final byte[] data,final int dataLen,final int nWidth,final int nHeight,int isP2P,int proxy,int bWidth,long dataFlow,int codectype)
	{
		monitor.setCurChnDataFlow(dataFlow);
		monitor.setIsP2P(isP2P);
		if(bWidth > 0)monitor.setBandWidth(bWidth);
		if(monitor.getPlay_status()==1)
		{
			byte[] outBytes = monitor.getImageData();
			if(outBytes != null)
			{
				LogUtil.i("jhk_20170319", "codectype = " + codectype);
				SoftDecoder_OpenGL(monitor, nWidth, nHeight, dataLen, data, codectype,isP2P);
			}
		}
	}


	@Override
	public void devManager_didReceivedVideoData(int devID, int idx, byte[] data,int dataLen, int nWidth, int nHeight, int isP2P, int proxy,int bWidth,long dataFlow,int codectype) {
		LogUtil.i("jhk_20170119", "设备=" + devID +  "||num="+ idx);
		// While the activity is exiting or windows are being initialised, incoming frames are
		// discarded and this callback thread sleeps 10 ms to throttle the sender.
		if(!m_isExit&&!_isInitWin&&m_monitorsList!=null){

			// I_data keeps the latest frame that came with a positive width, and HardDecoder uses
			// it for snapshots.
			if(nWidth > 0){
				LogUtil.i("jhk_20170105", "devID=" + devID +  "||num="+ idx);
				I_data = data;
			}
			
			for (int i = 0; i < this.m_monitorsList.size(); i++) {

				Monitor monitor = this.m_monitorsList.get(i);				
				// Monitors are matched by device ID and the 1-based channel number idx. The window
				// index passed on is i+1, so windows are 1-based. Only the first matching monitor
				// that is not stopped decodes the frame, then the loop returns.
				if(monitor.getDevID() == devID&&monitor.getDevCart()!=null&&monitor.getDevCart().getChannelNum() == idx){
				    monitor.setOpenChannelFinshed(true);
				    monitor.setDecoderWidthHeight(nWidth, nHeight);
				    
					if(monitor.isStop())continue;					
					else{
						 // API level 16 and above go through HardDecoder, which can itself fall
						 // back to SoftDecoder. Lower levels use only SoftDecoder.
						 if(this.sdk_int >= 16){//API 16 及以上使用硬解码
								 HardDecoder(monitor,i+1,data,dataLen,nWidth, nHeight,isP2P,proxy,bWidth,dataFlow,codectype);
						 }
						 else{
							 SoftDecoder(monitor,i+1,data,dataLen,nWidth, nHeight,isP2P,proxy,bWidth,dataFlow,codectype);	 
						 }
						return;						
					}	
				}				
			}
		}else
		{
			try {
				LogUtil.i("jhk_20170119", "Thread.sleep(10)");
				Thread.sleep(10);
			}catch (InterruptedException e) {
				e.printStackTrace();
			}			
		}
	}


	@Override
	public void devManager_didReceivedAudioData(int devID,int idx, byte[] data, int dataLen, int nType) {
		// Live audio plays only when audio is enabled and no talk session is active, and only for
		// the chosen monitor's device and channel. Audio from other windows is dropped.
		if(this.m_isOpenAudio==1&&!isTalking){
			Monitor monitor = getChooseMonitor();	
			
			if(monitor == null) return;
	
				if(monitor.getDevID() == devID&&monitor.getDevCart()!=null&&monitor.getDevCart().getChannelNum() == idx){
					if(m_audioTrack != null)m_audioTrack.write(data, 0, dataLen);
				}		
		}
	}


	@Override
	public void devManager_didReceivedAlarmInfo(int devID, int idx, byte[] data, int dataLen) {
		
	}


	@Override
	public void devManager_didReceivedVideoFileData(int devID, byte[] data, int dataLen, int nWidth, int nHeight,double percent,int codectype) {
		
	}


	@Override
	public void devManager_didReceivedAudioFileData(int devID, byte[] data, int dataLen, int nType) {
		
	}


	@Override
	public void devManager_didReceivedVideoFileResult(int devID,
			ArrayList<DirInfo> dirInfos) {
		
	}			


	@Override
	public void devManager_didReceivedRecordData(int devID, int idx, byte[] data, int dataLen, int nWidth, int nHeight,int rate) {
		try{
			// Recording is skipped while the last seen codec type is 12. The initial value of -1
			// allows recording before any video frame has set it.
			if(m_isRecord&&freamtypeType!=12){//编码类型为12时不录像
				MediaManager.pushRecordData(data, dataLen, nWidth, nHeight,rate,freamtypeType);
			}
		}catch (Exception e) {
		}
	}


	@Override
	public void devManager_didReceivedVoiceTalkData(int devID, byte[] data, int dataLen, int nType) {
		if(this.talk_audioTrack!=null){
		      this.talk_audioTrack.write(data, 0, dataLen);
		}		
	}


	@Override
	public void devManager_didReceivedVideoDownData(int devID, byte[] data, int dataLen, int nWidth, int nHeight, int nType,double percent) {
		
	}


	@Override
	public void onConfigurationChanged(Configuration newConfig) {		
		super.onConfigurationChanged(newConfig);		
		//横竖屏切换的时候出发的事件
		this.m_isHorizontalScreen = newConfig.orientation != Configuration.ORIENTATION_PORTRAIT;
		this.initScreen(this.m_isHorizontalScreen);
		
	}


	// 计算两个触点距离
	private float spacing(MotionEvent event) {
		float spacing;
		// With fewer than two pointers getX(1) throws, and the distance is reported as 0.
		try {
			float x = event.getX(0) - event.getX(1);
			float y = event.getY(0) - event.getY(1);
			spacing = (float)Math.sqrt(x * x + y * y);
		} catch (Exception e) {	
			spacing = 0;
		}
		return spacing;
	}


	// 计算两个触点的中点
	private void midPoint(PointF mid, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		mid.set(x / 2, y / 2);
	}


	// 计算当前移动位置
	private void moveMidPoint(PointF lastMid, PointF midStart, MotionEvent event) {
		// lastMid moves opposite to the finger's displacement from midStart. For example, a drag
		// of +10 px in x lowers lastMid.x by 10.
		float x = lastMid.x - (event.getX() -midStart.x);
		float y = lastMid.y - (event.getY() -midStart.y);
		lastMid.set(x, y);
	}


	// Bitmap 缩放到目标宽高
	private Bitmap initBimap(Bitmap bitmap)
	{
		// 获得图片的宽高.
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int newwidth1 = newWidth;
		int newHeight1 = newHeight;
		// The scale factors are independent, so the aspect ratio is not kept. For example, 640x480
		// scaled to 320x320 gives 0.5 and about 0.667.
		float scaleWidth = (float) newwidth1 / width;
		float scaleHeight = (float) newHeight1 / height;
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
		// 得到新的图片
		Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix,true);		
		return newbm;
	}


   private void initTalk(){
	     audioRecorder = null;
		 // Talk capture and playback both use 8 kHz mono 16-bit PCM. A 640-byte buffer holds 320
		 // samples, which is 40 ms of audio.
		 min_buffer_size = AudioRecord.getMinBufferSize(8000,
					AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT);
	
			audioRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC,
					8000, AudioFormat.CHANNEL_IN_MONO,
					AudioFormat.ENCODING_PCM_16BIT, min_buffer_size);
	
			audioData = new byte[640];
			
			int bufferSize = AudioTrack.getMinBufferSize(8000,
					AudioFormat.CHANNEL_OUT_MONO,
					AudioFormat.ENCODING_PCM_16BIT);
	
			talk_audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 8000,
					AudioFormat.CHANNEL_OUT_MONO,
					AudioFormat.ENCODING_PCM_16BIT, bufferSize,
					AudioTrack.MODE_STREAM);
	
			talk_audioTrack.play();
  }	


  private void finishTalk(){
	  // talkMonitor must be set before this call. The device ID is read first, and the recorder
	  // and track are released and set to null before the logic layer's stopTalk.
	  int devID = talkMonitor.getDevCart().getDeviceInfo().getDid();
	if (audioRecorder != null) {
		audioRecorder.stop();
		audioRecorder.release();
		audioRecorder = null;
	}
	
	if (talk_audioTrack != null) {
		talk_audioTrack.stop();
		talk_audioTrack.release();
		talk_audioTrack = null;
	}
	this.m_logic.stopTalk(devID);				
	menu_btn09.setImageResource(R.drawable.microphone);
	menu_tv09.setTextColor(Color.rgb(151, 151, 151));
	isTalking = false;
	this.talkMonitor.setCanChangeChn(true);
  }	


    private void resetView()
	{
		// The PTZ pager is hidden and the PTZ menu button is set back to its gray, unselected
		// look.
		m_ptzPager.setVisibility(View.GONE);
		
		menu_btn04.setImageResource(R.drawable.yuntai);
		menu_tv04.setTextColor(Color.rgb(0x97, 0x97, 0x97));
	}


    private void releaseDecoderNew()
	{
		// For each monitor, frame buffers are cleared and the soft-decoder handle freed first, then
		// MN playback is stopped for P2P type 1 devices, then the decoder is released and set to
		// null so it is not released twice.
		if(m_monitorsList != null)
		{
			for (int i = 0; i < m_monitorsList.size(); i++) 
			{
				DevCart devInfo = m_monitorsList.get(i).getDevCart();
				m_monitorsList.get(i).setImageData(null);
				m_monitorsList.get(i).clearYUVData();
				H264Dec.ReleaseDecoder(m_monitorsList.get(i).getDecoder());
                if (null != devInfo && null != devInfo.getDeviceInfo() && devInfo.getDeviceInfo().getP2PType() == 1)
                {
                    StopMNRealPlay(devInfo);
                }

				if(m_monitorsList.get(i).getAVDecoder() != null)
				{
					m_monitorsList.get(i).getAVDecoder().release();
					m_monitorsList.get(i).setAVDecoder(null);
				}
			}
		}
	}


    private boolean CheckMonitorHaveSelectDevCart()
	{
		boolean blnHaveDevCart = false;
		// Returns true as soon as any monitor has a device assigned. A null list is not checked
		// here.
		for (Monitor monitor : m_monitorsList)
		{
			if(monitor.getDevCart() != null)
			{
				blnHaveDevCart = true;
				break;
			}
		}
		return blnHaveDevCart;
	}


    /**
     * 新建通道收藏夹
     */
    protected void newChanFavDialog() {
        LayoutInflater inflater = LayoutInflater.from(context);
        final View textEntryView = inflater.inflate(
                R.layout.addfavdev,
                null);
        final EditText editTextName = (EditText) textEntryView
                .findViewById(R.id.home_addfavorite_et);

        AlertDialog.Builder ad1 = new AlertDialog.Builder(context);
        ad1.setTitle(R.string.alertMsg54);
        ad1.setIcon(android.R.drawable.ic_dialog_info);
        ad1.setView(textEntryView);
        ad1.setPositiveButton(R.string.alertOK, new DialogInterface.OnClickListener() {
            private FavorChaDBManager favorChaDBManager;
            private ChaFavorNameInfo chafavornameinfo;

            public void onClick(DialogInterface dialog, int i) {
                String tablename = editTextName.getText().toString().replace(" ", "");
                //用反射改变 收藏夹名称为空时，dialog不关闭
                try {
                    // mShowing is set through reflection on the dialog's superclass. Setting it to
                    // false makes the dialog think it is already hidden, so the dismiss that
                    // follows the button click leaves it on screen.
                    Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                    field.setAccessible(true);
                    // Spaces were stripped above, so a name made only of spaces also counts as
                    // empty and keeps the dialog open with a hint.
                    if (tablename.isEmpty()) {
                       Toast.makeText(context, R.string.alertMsg52,
                                Toast.LENGTH_SHORT).show();
                        // false 使其dialog 不消失
                        field.set(dialog, false);
                        return;
                    } else {
                        //可以消失
                        field.set(dialog, true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                 chafavornameinfo = new ChaFavorNameInfo(tablename);
               // The insert goes under the id that favorChaDBManager currently reports. The
               // selection list is then reopened so the new favorite appears in it.
               favorChaDBManager = FavorChaDBManager.getInstance(context,context.getString(R.string.home_favdev_default));
                int scj_id = favorChaDBManager.getThisScj_id();
                favorChaDBManager.insertfavDevname(nType, scj_id, tablename, null);

                showAddChannelToFavDialog(nType);

            }
        });
        ad1.setNegativeButton(R.string.alertCancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {
                //用反射恢复dialog可关闭
                try {
                    // The field is reset to true so a dialog held open by an earlier empty-name
                    // attempt can close on cancel.
                    Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                    field.setAccessible(true);
                    field.set(dialog, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        ad1.show();

    }


    /**
     * 視頻頁面添加收藏夾
     */
    protected void showAddChannelToFavDialog(final int nViewType) {

        chafavorlist = FavorChaDBManager.getInstance(context,context.getString(R.string.home_favdev_default)).getChaFavorNameInfoList(nType);
        final String[] favorite = new String[chafavorlist.size()];
        ChaFavorNameInfo chaFavorNameInfo = null;
        // With no favorites the array stays empty and no favorite is preselected, so OK only shows
        // a hint.
        if (chafavorlist.size() != 0) {
            for (int i = 0; i < chafavorlist.size(); i++) {
                favorite[i] = chafavorlist.get(i).getFavorname();
            }
            // The first entry is selected by default (checked item 0), so its id is stored up
            // front. Pressing OK without tapping an entry still has a favorite id.
            String favorname = favorite[0];
            chaFavorNameInfo = FavorChaDBManager.getInstance(context,context.getString(R.string.home_favdev_default)).find(nType, favorname);
            if (chaFavorNameInfo != null) {
                int id = chaFavorNameInfo.getId();
                selectFavorite = SelectFavorite.getInstance(context);
                selectFavorite.setChaFavorId(id);
                selectFavorite.flush();
            }
            DevFavorNameInfo devFavorNameInfo = FavorDevDBManager.getInstance(context,context.getString(R.string.home_favdev_default)).find(nType, chafavorlist.get(0).getFavorname());
            if (devFavorNameInfo != null) {
                int _id = devFavorNameInfo.getId();
                // A device favorite with id 1 is shown under the localized default name instead of
                // its stored name. Only the label in the list changes.
                if (1 == _id) {
                    favorite[0] = context.getString(R.string.home_favdev_default);
                }

            }
        }

        AlertDialog.Builder ad1 = new AlertDialog.Builder(context);
        ad1.setCancelable(false);// 当点击返回键时，添加的对话框窗口不消失
        ad1.setTitle(R.string.alertMsg53);
        ad1.setIcon(android.R.drawable.ic_dialog_info);
        ad1.setSingleChoiceItems(favorite, 0, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                ChaFavorNameInfo chaFavorNameInfo = null;
               String favorname = favorite[which];
               chaFavorNameInfo = FavorChaDBManager.getInstance(context,context.getString(R.string.home_favdev_default)).find(nType, favorname);
                if (chaFavorNameInfo != null) {
                    int id = chaFavorNameInfo.getId();
                    selectFavorite = SelectFavorite.getInstance(context);
                    selectFavorite.setChaFavorId(id);
                    selectFavorite.flush();
                }

            }
        });
        ad1.setPositiveButton(R.string.alertOK, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) //OK
            {
                if (chafavorlist.size() == 0) {
                   Toast.makeText(context, R.string.alertMsg52,
                            Toast.LENGTH_SHORT).show();
                } else {
                    // This reads the id stored by the preselection or by the last tap, not the
                    // dialog's checked item.
                    int scjid = selectFavorite.getChaFavorId();//获取收藏夹的id
                    // The channel is taken from the chosen monitor. An empty device list only
                    // shows a hint.
                    if (m_devCartsList.size() > 0) {
                        FavorChaInfo FavorChaInfo = new FavorChaInfo();
                        FavorChaInfo.setDevID(SystemUtils.ConvertStringToInt(getChooseMonitor().getDevCart().getDeviceInfo().getDjLsh(), -1));//设备id
                    FavorChaInfo.setChnNum(getChooseMonitor().getDevCart().getChannelNum());
                    FavorChaInfo.setScjid(scjid);
                    if (nType == 0) {
                        FavorChaInfo.setUuid(getChooseMonitor().getDevCart().getDeviceInfo().getUuid());
                    }
                    FavoriteChannelInfoDBManager.addFavoriteChannelInfo(nType, FavorChaInfo, scjid);

                        // Only type 0 marks favorites as changed and starts an upload.
                        if (nType == 0) {
                            DataCenter.favoriteChanged = true;
                            upFavorite();
                            LogUtil.i("jhk_20161027","通道收藏夹数据库上传-删除操作");
                        }

                    } else {
                       Toast.makeText(context, R.string.home_select_chn,
                                Toast.LENGTH_SHORT).show();
                    }

                    // This success toast is shown whenever favorites exist, including after the
                    // no-channel hint.
                    Toast.makeText(context, R.string.alertMsg30, Toast.LENGTH_SHORT).show();
                }

            }

        });
        ad1.setNeutralButton(R.string.home_favordevice_addfavorite,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        newChanFavDialog();
                    }
                });
        ad1.setNegativeButton(R.string.alertCancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {
                //用反射恢复dialog可关闭
                try {
                    Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                    field.setAccessible(true);
                    field.set(dialog, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Cancel resets the stored favorite id to 0.
                selectFavorite = SelectFavorite.getInstance(context);
                selectFavorite.setChaFavorId(0);
                selectFavorite.flush();
            }
        });
        ad1.show();
    }


    /**
     * 上传收藏夹
     */
    public void upFavorite() {
        // Uploads run off the UI thread. Each flag is cleared only when its send returns 0, so a
        // failed upload is retried on the next call.
        new Thread() {
            @Override
            public void run() {
                super.run();
                LogUtil.i("jhk_20161130","是否开始上传历史记录="+DataCenter.historyChanged);
                if (DataCenter.historyChanged) {
                    int ret = Common.getInstance().SendDataHistory(DataCenter.token, nType);
                    if (ret == 0) {
                        DataCenter.historyChanged = false;
                    } else {
                        LogUtil.i("jhk", "历史纪录上传失败");
                    }
                }
                if (DataCenter.favoriteChanged) {
                    int ret = Common.getInstance().SendDataFavorite(DataCenter.token, nType, RealPlayerActivity.this);
                    LogUtil.i("jhk_20161019","收藏夹上传到服务器");
                    if (ret == 0) {
                        DataCenter.favoriteChanged = false;
                    } else {
                        LogUtil.i("jhk", "收藏夹上传失败");
                    }
                }
                if (DataCenter.loveChanged) {
                    int ret = Common.getInstance().SendDataLove(DataCenter.token, nType, RealPlayerActivity.this);
                    LogUtil.i("jhk_20161019","喜爱组上传到服务器");
                    if (ret == 0) {
                        DataCenter.loveChanged = false;
                    } else {
                        LogUtil.i("jhk", "预案上传失败");
                    }
                }
            }
        }.start();
    }


    @Override
    protected void onStop() {
        super.onStop();
        LogUtil.i("jhk_20170318","onStop");
        // Streams are stopped only while the activity is not exiting. The isSubStream value must
        // match the one playback was started with, or the stop targets a different stream.
        if (!m_isExit && m_monitorsList != null && m_monitorsList.size() > 0) {
            for (Monitor monitor : m_monitorsList) {
                if (null != monitor.getDevCart()) {
                    int did = monitor.getDevCart().getDeviceInfo().getDid();
                    // Subtract 1 to turn the 1-based DevCart channel into the 0-based channel that
                    // Logic expects. onRestart must use the same conversion so stop and start hit
                    // the same stream.
                    int channelNum = monitor.getDevCart().getChannelNum() - 1;
                    int isSubStream = monitor.getIsSubStream();
                    m_logic.stopRealPlay(did, channelNum, isSubStream);
                }
            }
        }
    }


    @Override
    protected void onDestroy() {
        LogUtil.i("jhk_20170318","onDestroy");
        super.onDestroy();
    }


    /**
     * activity重启
     */
	@Override
	protected void onRestart() {
		super.onRestart();
        LogUtil.i("jhk_20170318","onRestart");
        // On the return from a picker, which cleared the flag, onRestart only re-arms it, since
        // the picker's result starts the streams. Any other return restarts them here.
        if(!m_restartVideo){
            m_restartVideo = true;
            LogUtil.i("jhk_20170318","onRestart  不需要重启视频");
        }else{
            LogUtil.i("jhk_20170318","onRestart  需要重启视频");
            if (m_monitorsList != null && m_monitorsList.size() > 0) {
                for (final Monitor monitor : m_monitorsList) {
                    if (null != monitor.getDevCart()) {
                        // Each monitor gets its own thread, so a slow startRealPlay on one device
                        // does not hold up the others or the UI thread. A failure is caught per
                        // thread.
                        new Thread() {
                            public void run() {
                                try {
                                    int did = monitor.getDevCart().getDeviceInfo().getDid();
                                    int channelNum = monitor.getDevCart().getChannelNum() - 1;
                                    int isSubStream = monitor.getIsSubStream();
                                    m_logic.startRealPlay(did, channelNum,isSubStream, true);
                                    LogUtil.i("jhk_20170318","onRestart ,重启视频  did = "+did +" || channelNum = "+channelNum);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                                ;
                        }.start();
                    }
                }
            }
        }
	}


    /**
     * 视频状态回调
     * @param did  设备did
     * @param channel 通道
     * @param streamType 码流
     * @param state 码流状态
     */
    @Override
    public void onRealPlayStateChange(int did, int channel, int streamType,
                                      LOGIC_REALPLAY_STATE state) {
        try{
            int error = state.error;
            boolean ok = state.ok;
            boolean start = state.start;
            LogUtil.i("jhk_20170320","onRealPlayStateChange   did = "+did  +"|| channel = "+(channel + 1)+"|| streamType = "+streamType+
                    "|| error = "+error+
                    "|| ok = "+ok +
                    "|| start = "+start);
            for (int i = 0; i < m_monitorsList.size(); i++) {
                Monitor monitor = m_monitorsList.get(i);
                // The Logic layer counts channels from 0, while DevCart counts them from 1. The
                // callback's channel 0 therefore matches a monitor whose getChannelNum() is 1.
                if (monitor.getDevCart() != null
                        && monitor.getDevCart().getDeviceInfo().getDid() == did
                        && monitor.getDevCart() != null
                        && monitor.getDevCart().getChannelNum() == (channel + 1)) {
                    int play_winIndex = monitor.getDevCart().getPlay_WinIndex();
                    // Each state maps to a PlayViewControlHandler message keyed by window index:
                    // 13 for connected, 27 for error -5 (no video), 28 for error -2 (network
                    // error). Any other error code sends nothing.
                    if (error == 0 && ok) /*连接成功*/ {
                        Message msg = new Message();
                        msg.what = PLAYING_EACHVIEW_CONTROLS;
                        Bundle bundle = new Bundle();
                        bundle.putInt("tag", play_winIndex);
                        msg.setData(bundle);
                        SystemUtils.safeSendMessage(PlayViewControlHandler, msg);
                        LogUtil.i("jhk_20170320","窗口 = "+play_winIndex +"连接成功 channel = "+(channel + 1) );
                    } else if (error == -5) /*无视频*/ {
                        Message msg = new Message();
                        msg.what = PLAYING_EACHVIEW_NOVIDEO;
                        Bundle bundle = new Bundle();
                        bundle.putInt("tag", play_winIndex);
                        bundle.putInt("state", error);
                        msg.setData(bundle);
                        SystemUtils.safeSendMessage(PlayViewControlHandler, msg);
                        LogUtil.i("jhk_20170320","窗口 = "+play_winIndex +"无视频 channel = "+(channel + 1));
                    }else if(error == -2){
                        Message msg = new Message();
                        msg.what = PLAYING_EACHVIEW_NETWORKERROR;
                        Bundle bundle = new Bundle();
                        bundle.putInt("tag", play_winIndex);
                        bundle.putInt("state", error);
                        msg.setData(bundle);
                        SystemUtils.safeSendMessage(PlayViewControlHandler, msg);
                        LogUtil.i("jhk_20170320","窗口 = "+play_winIndex +" 网络错误 播放状态  channel = "+(channel + 1));
                    }
                }
            }

        }catch (Exception e){
            e.printStackTrace();
            LogUtil.i("jhk_20170320","onRealPlayStateChange 出现异常");
        }

    }


    /**
     * 视频数据回调
     * @param did 设备id
     * @param channel 通道
     * @param streamType 码流
     * @param vframe 帧信息
     * @param data 数据
     */
    @Override
    public void onRealPlayVideo(int did, int channel, int streamType,
                                LOGIC_VFRAME_INFO vframe, byte[] data) {
       try{
            int encodeType = vframe.encodeType;
            int frameType = vframe.frameType;
            int height = vframe.height;
            int width = vframe.width;
            int index = vframe.index;
            int pts = vframe.pts;
            int time = vframe.time;
            int fps = vframe.fps;
            // Frames arrive on a callback thread, so recording state can change between frames;
            // every frame also adds its byte length to AllDataFlow, including frames that are not
            // recorded.
            AllDataFlow += data.length;
            LogUtil.i("jhk_20170316","onRealPlayVideo  "+(channel+1));
            if(m_RecordMonitor != null && m_RecordMonitor.getDevCart() != null
                    &&m_RecordMonitor.getDevCart().getDeviceInfo().getDid() == did
                    && m_RecordMonitor.getDevCart().getChannelNum() == channel+1&& m_isRecord){
                // Recording begins only at the first frame with frameType 0 after m_isRecord is
                // set. Frames received before it are dropped, so the recorded stream never opens
                // on a frame that depends on earlier data.
                if(frameType == 0 && !m_startIRecord){
                    m_startIRecord = true;//表示可以开始录像了 此前发过的数据不录

                }

                // Once m_startIRecord is true, every later frame from the matching device and
                // channel is pushed, whatever its frameType, until m_isRecord is cleared.
                if(m_isRecord && m_startIRecord){
                    LogUtil.i("jhk_20170323","onRealPlayVideo  m_isRecord  开始录像  "+(channel+1)+"|| freamtypeType = "+freamtypeType);
                    try{
                        MediaManager.pushRecordData(data,data.length,width, height,fps,encodeType);
                    } catch (Exception e) {
                          e.printStackTrace();
                    }

                }
            }

        }catch (Exception e){
            e.printStackTrace();
           LogUtil.i("jhk_20170320","onRealPlayVideo 出现异常");
        }
    }


	@Override
	public void onRealPlayDecoderYUV(int did, int channel, int streamtype, LOGIC_VFRAME_INFO vframe, byte[] y,
			byte[] u, byte[] v) {

		try
		{
			int codecid = vframe.encodeType;//编码格式
			int frametype = vframe.frameType;
			int height = vframe.height;
			int width = vframe.width;
			int index = vframe.index;
			int pts = vframe.pts;
			int time = vframe.time;
	
	
			LogUtil.i("jhk_20170315", "onRealPlayDecoderYUV" + "  did = "+did + 
					"|| channel = "+(channel+1) + 	
					"|| encodeType = "+codecid + 
					"|| 码流 = "+streamtype + 
					"|| frameType = "+frametype + 	
					"|| height = "+height + 
					"|| width = "+width + 
					"|| index = "+index + 	
					"|| pts = "+pts + 
					"|| time = "+time + 
					"|| y = "+y.length + 
					"|| u = "+u.length + 
					"|| v = "+v.length);
			
			LogUtil.i("jhk_20170317", " m_monitorsList个数 " + " = "+m_monitorsList.size());
	
			if (m_isFullView) {
	
				// Full-screen mode only acts on the selected monitor; every other frame in this
				// branch is dropped, including frames for other visible windows.
				if (m_monitorsList != null && m_monitorsList.size() > 0) {
	
					Monitor choose_monitor = getChooseMonitor();
	
					if (choose_monitor.getDevCart() != null) {
	
						// The logic layer reports channels 0-based while DevCart stores them
						// 1-based, so channel 0 from the callback matches getChannelNum() == 1.
						if (choose_monitor.getDevCart().getDeviceInfo().getDid() == did
								&& choose_monitor.getDevCart().getChannelNum() == (channel+1)) {
	
							choose_monitor.setOpenChannelFinshed(true);
							choose_monitor.setDecoderWidthHeight(width, height);
							choose_monitor.setCodectype(codecid);
	
							if (!choose_monitor.isStop()) {
								// 不是stop，就送显，直接送显
	
								if (sdk_int < 16) {
	
									choose_monitor.getSoftDecoder().AddDecoderData(y, u, v, height, width);
								}
							}
	
							if (isShot) {
	
								LogUtil.i("jhk_20170320", "截图" + "isShot=" + isShot);
	
								// The flag is cleared before converting so a second frame arriving
								// during the conversion cannot take a duplicate screenshot.
								isShot = false;
	
								// ARGB_8888 needs width * height * 4 bytes; for 1280x720 that is
								// 3,686,400 bytes, and copyPixelsFromBuffer throws if the buffer
								// holds fewer.
								byte rgb32[] = m_logic.yuv2rgb32(y, u, v, width, height);
	
								LogUtil.i("jhk_20170320", "截图" + "14");
	
								Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
								ByteBuffer bf = ByteBuffer.wrap(rgb32);
								bmp.copyPixelsFromBuffer(bf);
	
								LogUtil.i("jhk_20170320", "截图" + "15");
	
								if (bmp != null) {
	
									choose_monitor.setImageBitmap(bmp);
	
									SystemUtils.safeSendEmptyMessage(screenHandlerNew, 0);
	
								} else {
	
									LogUtil.i("jhk_20170320", "bmp == null");
	
								}
	
							}
	
						}
	
					}
				}
	
			} else {
	
				// In grid mode every monitor bound to this did and channel is updated, so the same
				// stream shown in two windows feeds both.
				for (int i = 0; i < m_monitorsList.size(); i++) {
	
					Monitor tempMonitor = m_monitorsList.get(i);
	
					if (tempMonitor.getDevCart() != null) {
	
						if (tempMonitor.getDevCart().getDeviceInfo().getDid() == did) {
	
							if (tempMonitor.getDevCart() != null
									&& tempMonitor.getDevCart().getChannelNum() == (channel+1)) {
	
								tempMonitor.setOpenChannelFinshed(true);
								tempMonitor.setDecoderWidthHeight(width, height);
								tempMonitor.setCodectype(codecid);
	
								if (!tempMonitor.isStop()) {
	
									if (sdk_int < 16) {
	
										tempMonitor.getSoftDecoder().AddDecoderData(y, u, v, height, width);
	
	
										LogUtil.i("jhk_20170412","窗口 = "+tempMonitor.getDevCart().getPlay_WinIndex()+ "|| 通道 = " + tempMonitor.getDevCart().getChannelNum()	);
	
									}
								}
	
								// Only the first decoded frame per monitor becomes a thumbnail;
								// the flag is set before saving, so a failed save is not retried.
								if (!tempMonitor.isHaveThumbnail()) {
	
									tempMonitor.setIsHaveThumbnail(true);
	
									// RGB_565 uses 2 bytes per pixel, so the buffer must hold
									// width * height * 2 bytes, for example 460,800 for 640x360.
									byte rgb565[] = m_logic.yuv2rgb565(y, u, v, width, height);
									Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
									ByteBuffer bf = ByteBuffer.wrap(rgb565);
									bmp.copyPixelsFromBuffer(bf);
									
									
									// The thumbnail key depends on the default view: 1 keys by
									// djLsh, 0 keys by uuid, and any other value saves nothing.
									if (profile.getDefaultView() == 1) {
	// 这是发现界面的缩略图保存
										
										String djLsh = tempMonitor.getDevCart().getDeviceInfo().getDjLsh();
										
										if (djLsh != null) {
											
											ThumbnailsManager.saveThumbnails(bmp, djLsh, channel+1);
											
											LogUtil.i("jhk_20170324", "保存缩略图"+" = "+djLsh+"|| "+(channel+1));
										}
									
									}
									else  if (profile.getDefaultView() == 0) {
	//								 这是我的界面
										
										String uuid = tempMonitor.getDevCart().getDeviceInfo().getUuid();
										
										if (uuid != null) {
											
											ThumbnailsManager.saveThumbnails(bmp, uuid, channel+1);
											
											LogUtil.i("jhk_20170324", "保存缩略图"+" = "+uuid+"|| "+(channel+1));
										}
									}
	
								}
							}
	
						}
	
					}
	
				}

			// This screenshot path runs after both branches; in full-screen mode the earlier block
			// has already cleared isShot, so it only fires in grid mode.
			Monitor choose_monitor = getChooseMonitor();

			if (isShot && choose_monitor != null) {
	
				if (choose_monitor.getDevCart() != null) {
	
					if (choose_monitor.getDevCart().getDeviceInfo().getDid() == did
							&& choose_monitor.getDevCart().getChannelNum() == (channel+1)) {
	
	
						LogUtil.i("jhk_20170320", "截图" + "isShot=" + isShot);
	
						isShot = false;
	
						byte rgb32[] = m_logic.yuv2rgb32(y, u, v, width, height);
						byte bls[] = new byte[width * height * 4];
	
						LogUtil.i("jhk_20170320", "截图" + "14");
	
						Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
						if (bls != null) {
							System.arraycopy(rgb32, 0, bls, 0, width * height * 4);
							ByteBuffer bf = ByteBuffer.wrap(rgb32);
							bmp.copyPixelsFromBuffer(bf);

							LogUtil.i("jhk_20170320", "截图" + "15");
						}
						if (bmp != null) {
	
							choose_monitor.setImageBitmap(bmp);
	
							SystemUtils.safeSendEmptyMessage(screenHandlerNew, 0);
	
						} else {
	
							LogUtil.i("jhk_20170320", "bmp == null");
						}

					}
				}
			}

		}
		
		}catch(Exception e){
			e.printStackTrace();
	
			LogUtil.i("jhk_20170320", "onRealPlayDecoderYUV" +" 出现异常");
		}
	

	}


	@Override
	public void onRealPlayAudio(int did, int channel, int streamtype, LOGIC_AFRAME_INFO aframe, byte[] data) {

		try
		{
			
		LogUtil.i("jhk_20170315", "onRealPlayAudio" + "  m_isOpenAudio = "+m_isOpenAudio+ "|| isTalking = "+isTalking);
	
		// Live audio plays only when audio is switched on, no intercom is active, and the frame
		// belongs to the selected monitor's device and channel.
		if (m_isOpenAudio == 1) {
	
			if (!isTalking) {
	
				Monitor choose_monitor = getChooseMonitor();
	
				if (choose_monitor != null && choose_monitor.getDevCart() != null) {
	
					if (choose_monitor.getDevCart().getDeviceInfo().getDid() == did) {
	
						if (choose_monitor.getDevCart() != null
								&& choose_monitor.getDevCart().getChannelNum() == (channel+1)) {
	
	
							if (m_audioTrack != null) {
								m_audioTrack.write(data, 0, data.length);
								
								LogUtil.i("jhk_20170315", "onRealPlayAudio" + "  m_audioTrack.write");
								
							}
	
						}
	
					}
	
				}
			}
		}
	
		}catch(Exception e){
			e.printStackTrace();
	
			LogUtil.i("jhk_20170320", "onRealPlayAudio" +" 出现异常");
		}
	}


	@Override
	public void onTalkResult(int did, int error) {

		try
		{
		LogUtil.i("jhk_20170315", "onTalkResult" + "  error =  " + error);
	
		// Only a non-zero error is passed on, as an empty message to talkbackHandler; success is
		// just logged.
		if (error == 0) {
			LogUtil.i("jhk_20170315", "onTalkResult" + "  对讲开启成功" + " =  ");
	
		} else {
			
			
			Message message = new Message();

			SystemUtils.safeSendMessage(talkbackHandler, message);
		}
	
		}catch(Exception e){
			e.printStackTrace();
	
			LogUtil.i("jhk_20170315", "onTalkResult" +"  error =异常  ");
		}
	}


	@Override
	public void onTalkAudio(int did, LOGIC_AFRAME_INFO aframe, byte[] data) {

		try
		{
		LogUtil.i("jhk_20170315", "onTalkAudio" + "   ");
	
		// Intercom audio is written only while isTalking is set, so frames arriving after talk
		// stops are discarded.
		if (isTalking && talk_audioTrack != null) {
			talk_audioTrack.write(data, 0, data.length);
			LogUtil.i("jhk_20170315", "onTalkAudio" + "  talk_audioTrack.write ");
		}
	
		}catch(Exception e){
			e.printStackTrace();
	
			LogUtil.i("jhk_20170320", "onTalkAudio" +" 出现异常");
		}

	}


	private class MyGestureListenerNew extends GestureListener {

		int m_ClickCount = 0;

		/**
		 * 锁
		 */
		private Lock clickCountLock = new ReentrantLock();

		public MyGestureListenerNew(Context activity) {
			super(activity);
		}

		public float caluDist(MotionEvent event) {
			float x = event.getX(0) - event.getX(1);
			float y = event.getY(0) - event.getY(1);
			return (float) Math.sqrt(x * x + y * y);
		}

		@Override
		public boolean left() {

			// Channel swiping is disabled while zoomed or expanded, so the same gesture can pan
			// the image instead.
			if (_isMagnifyMode || _isExpandMode) {
				return false;
			}
			
			if (!CheckMonitorHaveSelectDevCart()) {
				// 没有选择设备，不让切通道
				
				return false;
			}

			if (m_isRecord) {
				
				FLAlertView.showAlertDialog(context, R.string.alertMsg19);
			
				return false;
			}

			if (isTalking) {
					
				FLAlertView.showAlertDialog(context, R.string.stop_talk);
				return false;
			}

			// Swiping is ignored while the menu page realplayer_menu_layout04 is selected or when
			// no device carts exist.
			if (m_choseViewIndex != R.id.realplayer_menu_layout04
					&& m_devCartsList != null && m_devCartsList.size() > 0) {

			if (m_isFullView) {

				Monitor choose_monitor = getChooseMonitor();

				int ChannelNum = choose_monitor.getDevCart().getChannelNum();

				// The total channel count is parsed from a string and falls back to 0, which
				// blocks the swipe when the value is unreadable.
				int ALL_ChannelNum = SystemUtils.ConvertStringToInt(choose_monitor.getDevCart().getDeviceInfo().getnChnNum(), 0);

				if (ChannelNum < ALL_ChannelNum) {

					int did = choose_monitor.getDevCart().getDeviceInfo().getDid();
					int channel = choose_monitor.getDevCart().getChannelNum() - 1;
					int streamtype = m_isSubStream;

					// The current stream is stopped and its image cleared before the channel
					// number changes, so stopRealPlay receives the old channel.
					m_logic.stopRealPlay(did, channel, streamtype);
					
					ClearMonitorImage(choose_monitor, false);

					if (ChannelNum <= ALL_ChannelNum) {

						choose_monitor.getDevCart().setChannelNum(ChannelNum + 1);
					}
					
					startRealPlay();
				}
			} else {
				
				CheckDeviceIsSame();

				if (m_isSameDevice) {
					
					int monitor_slideNumber = 0;

					List<Integer> ChannelNums = new ArrayList<Integer>();
					// The number of windows to shift is the smaller of the window count and the
					// number of carts.
					if (m_devCartsList.size() >= m_DisplayWinCount) {
						monitor_slideNumber = m_DisplayWinCount;
					} else {
						monitor_slideNumber = m_devCartsList.size();
					}

					for (int i = 0; i < monitor_slideNumber; i++) {

						if (m_monitorsList.get(i) != null
								&& m_monitorsList.get(i).getDevCart() != null) {

							int nChannelNum = m_monitorsList.get(i).getDevCart().getChannelNum();
							ChannelNums.add(nChannelNum);
						}
					}

					// Collections.max throws on an empty list, which happens when none of the
					// first monitors has a DevCart.
					int selectedmaxchannelNum = Collections.max(ChannelNums);

					int deviceTotalChannelNum = SystemUtils.ConvertStringToInt(
							m_devCartsList.get(RealPlayerActivity.this.i).getDeviceInfo().getnChnNum(),0);

					// The whole page moves forward by one page of channels. For example, with 4
					// windows showing channels 1-4 on an 8-channel device, 4 + 4 <= 8, so carts
					// become 5-8; with a 6-channel device the swipe is refused.
					if ((selectedmaxchannelNum + (monitor_slideNumber)) > deviceTotalChannelNum) {

						return false;
					}

				
					btnChangeChannel();

					for (int i = 0; i < monitor_slideNumber; i++) {
						// Carts are renumbered in index order starting right after the highest
						// channel currently shown.
						m_devCartsList.get(i).setChannelNum(selectedmaxchannelNum + i + 1);
					}

					startRealPlay();
					
				} else {
					
					Toast.makeText(getApplicationContext(), R.string.playerview_HUDMsg_samedevice, Toast.LENGTH_SHORT).show();
				}

			}
			}

			return super.left();
		}

		// right goto prev devCart
		@Override
		public boolean right() {

			if (_isMagnifyMode || _isExpandMode) {
				return false;
			}
			if (!CheckMonitorHaveSelectDevCart()) {
				// 没有选择设备，不让切通道
				return false;
			}
			if (m_isRecord) {

				FLAlertView.showAlertDialog(context, R.string.alertMsg19);

				return false;
			}
			if (isTalking) {

				FLAlertView.showAlertDialog(context, R.string.stop_talk);
				return false;
			}

			if (m_choseViewIndex != R.id.realplayer_menu_layout04
					&& m_devCartsList != null && m_devCartsList.size() > 0) {

			if (m_isFullView) {

				Monitor choose_monitor = getChooseMonitor();

				int ChannelNum = choose_monitor.getDevCart().getChannelNum();


				if (ChannelNum > 1) {

					int did = choose_monitor.getDevCart().getDeviceInfo().getDid();
					int channel = choose_monitor.getDevCart().getChannelNum() - 1;
					int streamtype = m_isSubStream;
					m_logic.stopRealPlay(did, channel, streamtype);
					
					ClearMonitorImage(choose_monitor, false);

					if (ChannelNum >= 1) {

						choose_monitor.getDevCart().setChannelNum(ChannelNum - 1);
					}

					startRealPlay();
				}
			} else {

				CheckDeviceIsSame();

				if (m_isSameDevice) {

					int monitor_slideNumber = 0;

					List<Integer> ChannelNums = new ArrayList<Integer>();
					if (m_devCartsList.size() >= m_DisplayWinCount) {
						monitor_slideNumber = m_DisplayWinCount;
					} else {
						monitor_slideNumber = m_devCartsList.size();
					}

					for (int i = 0; i < monitor_slideNumber; i++) {

						if (m_monitorsList.get(i) != null
								&& m_monitorsList.get(i).getDevCart() != null) {

							int nChannelNum = m_monitorsList.get(i).getDevCart().getChannelNum();
							ChannelNums.add(nChannelNum);

						}

					}
					// Collections.min throws when no monitor has a DevCart.
					int selectedminchannelNum = Collections.min(ChannelNums);

					if (m_devCartsList.size() > 0) {

						// Moving back by one page must not go below channel 1. For example,
						// showing 5-8 with 4 windows gives 5 - 4 = 1, so carts become 1-4.
						if ((selectedminchannelNum - (monitor_slideNumber)) < 1) {
							return false;
						}

						btnChangeChannel();

						for (int i = 0; i < monitor_slideNumber; i++) {

							m_devCartsList.get(i).setChannelNum(selectedminchannelNum - monitor_slideNumber + i);

						}

						startRealPlay();

					}

				} else {

					Toast.makeText(getApplicationContext(), R.string.playerview_HUDMsg_samedevice,
							Toast.LENGTH_SHORT).show();
				}

			}
			}

			return super.right();
		}

		@Override
		public boolean actionDown(View v, MotionEvent event) {

			if (_isMagnifyMode || _isExpandMode) {

				mPreviousY = event.getY();
				mPreviousX = event.getX();
				mDownX = event.getX();
				mDownY = event.getY();

				if (event.getPointerCount() == 2) {
					mode = ZOOM;
				} else if (event.getPointerCount() == 1) {
					mode = DRAG;
				}
			} else {
				start.set(event.getX(), event.getY());
				end.set(event.getX(), event.getY());
				mode = DRAG;

				if (m_DisplayWinCount > 1) {

					// A second tap within 350 ms of the last one counts as a double tap and resets
					// rate to 1; otherwise the tap time is recorded.
					if (System.currentTimeMillis() - lastTapTime > 350) { // 第一次点击发生在大于350ms,即第二次点击发生在350ms内
						lastTapTime = System.currentTimeMillis();
					} else {
						rate = 1;
					}
				}
			}

			return super.actionDown(v, event);

		}

		@Override
		public boolean actionPointerDown(View v, MotionEvent event) {

			mPreviousY = event.getY();
			mPreviousX = event.getX();

			System.out.println("2016.10.17TEST    MyGestureListenerNew       actionPointerDown22222222222222222222");

			oldDist = spacing(event);

			// Pinch mode starts only when the fingers are more than 10 px apart, which filters out
			// a single finger reported twice.
			if (oldDist > 10f) {

				midPoint(mid, event);
				mode = ZOOM;
			}

			return super.actionPointerDown(v, event);

		}

		private void clearClickCount() {

			// The Timer is a daemon and cancels itself after one run, resetting the click count
			// 300 ms after this call.
			final Timer Timer_Click = new Timer(true);

			Timer_Click.schedule(new TimerTask() {

				@Override
				public void run() {
					m_ClickCount = 0;

					Timer_Click.cancel();

				}
			}, 300);
		}

        @Override
        public boolean actionUp(View v, MotionEvent event)
        {
    		
        	// The count is guarded by clickCountLock so the first and second up events cannot both
        	// see the same value. The lock is released before the magnify handling below.
        	clickCountLock.lock();
        	m_ClickCount++;
    		if(m_ClickCount == 1)
			{    	
				try {  
					// The view id, as a string, is looked up in m_GLSurfaceViewIndexList to find
					// the play-window index. Views that are not in the map change nothing.
					String strKey = v.getId()+"";
					if(m_GLSurfaceViewIndexList.containsKey(strKey))
					{
						strKey = m_GLSurfaceViewIndexList.get(strKey);
						singlePlayViewEventNew(SystemUtils.ConvertObjectToInt(strKey, 0));
						// The index chosen by the first click is remembered, so that a second
						// click only counts as a double click on the same window.
						chooseIndex = SystemUtils.ConvertObjectToInt(strKey, 0);
					}
				} catch (Exception e) {  
					e.printStackTrace();
				} 
				clearClickCount();
			}
    		else if(m_ClickCount >= 2)
			{
    			String strKey = v.getId()+"";
				if(m_GLSurfaceViewIndexList.containsKey(strKey))
				{
					strKey = m_GLSurfaceViewIndexList.get(strKey);
					
					if(SystemUtils.ConvertObjectToInt(strKey, 0) == chooseIndex)
					{
						doublePlayViewEventNew(SystemUtils.ConvertObjectToInt(strKey, 0));
	    				clearClickCount();
					}else {
						// A second click on another window starts the count again without firing
						// the double-click event.
						m_ClickCount = 0;
					}
				}
			}    		
    		clickCountLock.unlock();
            if(_isMagnifyMode || _isExpandMode)
            {
	                mPreviousY = event.getY();
	                mPreviousX = event.getX();
	                Monitor monitor = getChooseMonitor();
		            if(monitor != null)
		            {
		            	GLFrameRenderer renderer=monitor.getRenderer();
		            	if(renderer != null)
		            	{
		            		// flag is 1 when the last swipe ran at scale 1 or below. In that case
		            		// the angles and scale go back to their initial values before
		            		// clamping.
		            		if(flag == 1){
		                        renderer.xAngle =0.0f;
		                        renderer.yAngle =0f;
		                        renderer.scaleX=renderer.scaleInitX;
		                        renderer.scaleY=renderer.scaleInitY;
			            		flag = 0;
			            	}
		                    // Type 1 renderers with is180Open at 0 are clamped in mAngle units. A
		                    // larger zoom allows a wider angle, for example scaleX 2.5 gives base
		                    // 70 and scaleX 1.2 gives base 40.
		                    if (renderer.getDevType() == 1 && renderer.getIs180Open() == 0) {
		            			if (renderer.scaleX > 4.0f) {
		            				base = 85.0f;
		            			}else if (renderer.scaleX > 3.0f) {
		            				base = 80.0f;
		            			}else if (renderer.scaleX > 2.0f) {
		            				base = 70.0f;
		            			}else if (renderer.scaleX > 1.5) {
		            				base = 60f;
		            			}else {
		            				base = 40.0f;
		            			}
		            			if (renderer.mAngleX > base) {
		            					renderer.mAngleX = base;
		            					if (renderer.mAngleY < -base) {
		            						// When the vertical angle overshoots at a base of 70
		            						// or more, it is held to 40 instead. Horizontal travel
		            						// keeps the wider limit.
		            						if (base >= 70f) {
		            							base = 40f;
											}
											renderer.mAngleY = -base;
		            					}
		            					if (renderer.mAngleY > base) {
		            						if (base >= 70f) {
		            							base = 40f;
											}
		            						renderer.mAngleY = base;
										}
									}else if (renderer.mAngleX < -base) {
										renderer.mAngleX = -base;
		            					if (renderer.mAngleY > base) {
		            						if (base >= 70f) {
		            							base = 40f;
											}
		            						renderer.mAngleY = base;
										}
		            					if (renderer.mAngleY < -base) {
		            						if (base >= 70) {
		            							base = 40;
											}
		            						renderer.mAngleY = -base;
		            					}
									}else {
										if (renderer.mAngleY > base) {
	            							renderer.mAngleY = base;
										}else if (renderer.mAngleY < -base) {
											if (base >= 70) {
		            							base = 40;
											}
											renderer.mAngleY = -base;
										}
									}
							}else {
		            			// Other renderers are clamped on xAngle and yAngle, with limits
		            			// from 1 up to 3.5 depending on scaleX.
		            			if (renderer.scaleX > 4.0f) {
		            				
		            				base = 3.5f;
		            			}else if (renderer.scaleX > 2.5f) {
		            				base = 2.8f;
								}else if (renderer.scaleX > 2.0f) {
									base = 2.5f;
								}else {
									base = 1f;
								}
									if (renderer.xAngle > base ){
										// tempX keeps the horizontal overshoot. On a later
										// pinch-in, actionMove uses it to reset the view when base
										// is 3.0 or 1.5.
										tempX = renderer.xAngle;
		            					renderer.xAngle = base;
		            					if (renderer.yAngle < -base ) {
											renderer.yAngle = -base;
		            					}
		            					if (renderer.yAngle > base ){
		            						renderer.yAngle =base;
		            					}
			
									}
									else if (renderer.xAngle < -base ){
										tempX = renderer.xAngle;
		            					renderer.xAngle = -base;
		            					if (renderer.yAngle > base ) {
											renderer.yAngle = base;
		            					}
		            					if (renderer.yAngle < -base ){
		            						renderer.yAngle =-base;
		            					}
									}
									else {
										if (renderer.yAngle > base) {
											renderer.yAngle=base;
										}else if (renderer.yAngle < -base) {
											renderer.yAngle = -base;
										}
									}
							}
		            	}
		            }
            	return super.actionUp(v, event);

            }
            else
            {
					// The current pinch level becomes the base that the next pinch multiplies.
					oldRate = rate;
	        		if (relative_ptz_layout != null) {
	        			if(ptz_isShown == false){
	        				relative_ptz_layout.setVisibility(View.VISIBLE);
	        				ptz_isShown=true;
	        			}else{
	        				relative_ptz_layout.setVisibility(View.GONE);
	        				ptz_isShown=false;
	        			}
	        		}
	        		if(m_DisplayWinCount == 1 || m_isFullView == true)
	        		{	
	        			Monitor monitor = getChooseMonitor();
	        			if(monitor==null)
	        			{
	        				if(m_monitorsList.size()>0)
	        				{
	        					monitor = m_monitorsList.get(0);
	        				}
	        			}
	        			
	        			if(monitor != null && monitor.getDevCart()!=null && monitor.getDevCart().getDeviceInfo() != null){	
	        				// A swipe only becomes a PTZ command while the view is not
	        				// pinch-zoomed, that is, while rate is still at its floor of 1.
	        				if(rate == 1){
	        						SystemUtils.ConvertObjectToInt(monitor.getDevCart().getDeviceInfo().getnChnNum(), 0);
	        						monitor.getDevCart().getChannelNum();
	        						if(m_choseViewIndex == R.id.realplayer_menu_layout04){ //turning 
	        							// A direction needs at least 150 px of travel along one
	        							// axis, while the other axis stays within 100 px.
	        							// Diagonals need 150 px on both axes. The values passed to
	        							// btnPtzClickNew are 2 for left, 3 for right, 1 for up, 0
	        							// for down, and 32 to 35 for the diagonals.
	        							if(end.x-start.x<-150&&Math.abs(end.y-start.y)<100){ //left
	        								btnPtzClickNew(2);
	        							}
	        							else if(end.x-start.x>150 &&Math.abs(end.y-start.y)<100){//right
	        								btnPtzClickNew(3);
	        							}
	        							else if(end.y-start.y>150&&Math.abs(end.x-start.x)<100){//up
	        								btnPtzClickNew(1);
	        							}

	        							else if(end.y-start.y<-150&&Math.abs(end.x-start.x)<100){ //down
	        								btnPtzClickNew(0);
	        							}

	        							else if(end.y-start.y>150&&end.x-start.x<-150){ //left bottom 
	        								btnPtzClickNew(34);
	        							}

	        							else if(end.y-start.y<-150&&end.x-start.x<-150){//left up
	        								btnPtzClickNew(32);
	        							}	

	        							else if(end.y-start.y>150&&end.x-start.x>150){//right bottom
	        								btnPtzClickNew(35);
	        							}

	        							else if(end.y-start.y<-150&&end.x-start.x>150){ //right up
	        								btnPtzClickNew(33);
	        							}																										
	        						}
		        				}
		        				else if(mode == DRAG){					
		        					moveMidPoint(mid,start,event);
		        					start.set(event.getX(), event.getY()); 
		        		            end.set(event.getX(), event.getY());			        	      
		    				}    		           				
	        			}
	        		}
            }
            return super.actionUp(v, event);
        }

		@Override
		public boolean actionPointerUp(View v, MotionEvent event) { 			
				mPreviousY = event.getY();
				mPreviousX = event.getX(); 
				// With the turning menu selected, finishing a pinch sends one zoom command. It
				// sends 4 if the fingers ended farther apart than at the start, and 5 otherwise.
				if(m_choseViewIndex == R.id.realplayer_menu_layout04){ //zoom event if turning button is selected 
						float newDist = spacing(event);
						if (newDist > oldDist){
							  btnPtzClickNew(4);		   
						} 
						else{
							  btnPtzClickNew(5);		   
						}
						
					}		    		            				
				// Lifting a pointer ends the two-finger mode, so later moves are not taken as a
				// pinch.
				mode = NONE;
				return super.actionPointerUp(v, event);
		}

		@Override
		public boolean actionMove(View v, MotionEvent event) 
		{
            if(_isMagnifyMode || _isExpandMode)
            {
            	final float	y = event.getY();
                final float	x = event.getX();
                Monitor monitor = getChooseMonitor();
            	if(monitor != null)
            	{
                    final GLFrameRenderer render = monitor.getRenderer();
            		if(render!=null)
            		{
            			if(mode == ZOOM)
            			{
            				// 双指缩放
            				float newDist = caluDist(event);
            				float gapLenght = newDist - oldDist;
            				// Changes of 5 px or less are ignored, so finger jitter does not step
            				// the zoom.
            				if(gapLenght != 0 && Math.abs(gapLenght) > 5)
            				{
            					System.out.println("2016.10.17TEST      actionMove    monitor.getRenderer().getDevType():" + render.getDevType());
            					if(gapLenght > 0)
            					{
            						// Zoom in stops once scaleX passes MaxZomm. Leaving 180 mode
            						// on a type 1 renderer lowers that limit to 3.
            						if(!(render.scaleX > MaxZomm))
            						{
            							render.scaleX += change;
            							render.scaleY += change;
            							if(render.getDevType() == 1)
            							{
            								if(render.getIs180Open() != 0)
            								{
            									render.setIs180Open(0);
            									render.changeMatrix();
            									MaxZomm = 3;
            								}
            								render.wheelEvent(gapLenght);
            							}
            						}
            					}
            					else
            					{
            						System.out.println("2016.10.12TEST      actionMove    monitor.getRenderer().getDevType():" + render.getDevType() + ";monitor.getRenderer().getIs180Open():" + render.getIs180Open());
            						// Zooming out past the initial scale snaps everything back to
            						// its initial values. On type 1 renderers it also turns 180
            						// mode back on and raises MaxZomm to 4.
            						if(render.scaleX <= render.scaleInitX)
            						{
            							render.xAngle = 0.0f;
            							render.yAngle = 0f;
            							render.scaleX = render.scaleInitX;
            							render.scaleY = render.scaleInitY;
            							if(render.getDevType() == 1 && render.getIs180Open() != 1)
            							{
            								render.setIs180Open(1);
            								render.changeMatrix();
            								MaxZomm = 4;
            								_clickFlag = 0;
            							}
            						}
            						else
            						{
            							if((tempX > base || tempX < -base) && (base == 3.0f || base == 1.5))
            							{
            								render.xAngle = 0.0f;
            								render.yAngle = 0f;
            								render.scaleX = render.scaleInitX;
            								render.scaleY = render.scaleInitY;
            								tempX = 0f;
            							}
            							render.scaleX -= change;
            							render.scaleY -= change;
            							if(render.getDevType() == 1)
            							{
            								render.wheelEvent(gapLenght);
            							}
            						}
            					}
            					// oldDist only moves after a step is applied, so slow pinches
            					// still add up past the 5 px dead zone.
            					oldDist = newDist;
            				}
            			}
            			else if(mode == DRAG)
            			{
            				// Above scale 1 a drag pans the view. With 0.002 per pixel on xAngle
            				// and 0.1 per pixel on mAngle, a 100 px drag moves them by 0.2 and by
            				// 10.
            				if(render.scaleX > 1)
            					{
     
		            	            // calculate rotation angles according to the swipe movement
		                    		float dy = event.getY() - mPreviousY;
		            	            float dx = event.getX() - mPreviousX;
		            	            render.xAngle += dx * 0.002f;  // rotate around Y axis
		            	            render.yAngle -= dy * 0.002f;   // rotate around X axis
		            	            
		            	            render.mAngleX += dx * 0.1f;  // rotate around Y axis
	                                render.mAngleY += dy * 0.1f;   // rotate around X axis     
                                    	flag = 0;
                                    }
            					else if(render.scaleX <=1)
            					{
	            	                // At scale 1 or below, the drag is measured from the down
	            	                // point, not from the previous move. Setting flag makes the
	            	                // next actionUp reset the view.
	            	                mCurrentPosX = event.getX();
	            	            	mCurrentPosY = event.getY();
	    	            	        if(flag == 0)
	    	            	        	flag = 1;
	            	                    // A drag counts as horizontal or vertical only while the
	            	                    // other axis stays within 10 px.
	            	                    if (mCurrentPosX - mDownX > 0 && Math.abs(mCurrentPosY - mDownY) < 10){
	            	                    	if(render.scaleX>=render.scaleInitX)
            	                    		{
	            	                    		render.scaleX-=change;
	            	                    		render.scaleY-=change;
            	                    		}
	            	                    } else if ((mCurrentPosX - mDownX) < 0 && Math.abs(mCurrentPosY - mDownY) < 10){
	            	                    	// 向左滑动不改变缩放
	            	                    } else if (mCurrentPosY - mDownY > 0 && Math.abs(mCurrentPosX - mDownX) < 10){
	            	                    	flag = 2;
	            	                    		// Dragging down zooms in by slightly less than
	            	                    		// change. On a type 1 renderer it also leaves 180
	            	                    		// mode.
	            	                    		render.scaleX+=change-0.07f;
	            	                    		render.scaleY+=change-0.07f;
	            	                    		if (monitor.getRenderer().getDevType() == 1 && monitor.getRenderer().getIs180Open() != 0) {
						        					monitor.getRenderer().setIs180Open(0);
	                                				monitor.getRenderer().changeMatrix();
			        						        MaxZomm = 3;
	            	                    		}
	    	                            	
	            	                    } else if(mCurrentPosY - mDownY < 0 && Math.abs(mCurrentPosX - mDownX) < 10){
	            	                    	if(render.scaleX>=render.scaleInitX)
	            	                    	{
		            	                    	render.scaleX-=change;
		            	                    	render.scaleY-=change;
	            	                    	}
	            	                    }  
	                                }
            			}
            		}
            	}
            	// The previous point is updated after every move, so dx and dy are per-event
            	// deltas.
            	mPreviousY = y;
                mPreviousX = x;	
            }
			else
			{
				if (mode == DRAG) {
					end.set(event.getX(), event.getY());
				}
				else if(mode == ZOOM)
				{
	        			// Outside magnify mode, a pinch scales rate by its ratio to the starting
	        			// spacing. For example, oldRate 1, oldDist 100 and a spacing of 150 give
	        			// rate 1.5. Spacings of 10 px or less are skipped.
	        			float newDist = spacing(event);
	        			if (newDist > 10f) {
	        				float r = newDist / oldDist;
	        				rate = oldRate * r;	
	        			}
				}
				
		        // rate never drops below 1, which keeps the rate == 1 check in actionUp reachable
		        // after pinching back in.
		        if(rate<1)
		        {
						rate= 1;
				}
			}
			return super.actionMove(v, event);
		};
	}


	/**
	 * Surface回调
	 */
	private class MSurfaceCallbackNew implements SurfaceHolder.Callback 
	{
		private int surceID;
		private int index;
		
		public MSurfaceCallbackNew(int sID)
		{
			surceID = sID;
		}
		
		public void setSourceID(int sID){
			surceID = sID;
			index = GetSurfaceViewIndex("" + sID);
		}
		
		/**
		 * <br>功能简述:通过surfaceID获取对应的播放窗口
		 * @param strSIDKey
		 * @return
		 */
		private int GetSurfaceViewIndex(String strSIDKey)
		{
			int nRet = -1;
			if (m_GLSurfaceViewIndexList.containsKey(strSIDKey)) {
				nRet = SystemUtils.ConvertStringToInt(m_GLSurfaceViewIndexList.get(strSIDKey), -1);
			}
			return nRet;
		}

		public void surfaceCreated(SurfaceHolder holder) {
		}

		/**
		 * 当surface的大小发生改变时调用该方法
		 */
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) 
		{
			// Window numbers in m_GLSurfaceViewIndexList are 1-based, so monitor lookup uses index
			// - 1; index stays -1 when the surface ID has no window entry, and then nothing is
			// created.
			if (index != -1 && index - 1< m_monitorsList.size()) // 如果该窗口有监视器列表和,且下标未越界
			{
				Monitor monitor = m_monitorsList.get(index - 1);
				if (m_GLSurfaceViewList.containsKey("" + surceID))
				{
					GLSurfaceView sfView = m_GLSurfaceViewList.get("" + surceID); // 根据surfaceVIEW的ID获取surfaceVIEW
					Surface sf = null;
					if (sfView != null)
					{
						sf = sfView.getHolder().getSurface(); // 根据surfaceVIEW获取surfaceHOLD获取surface
					}
			
					AVDecoder decoder = null;
					if (m_SurfaceAVDecoder.containsKey("" + surceID))
					{
						decoder = m_SurfaceAVDecoder.get("" + surceID); // 获取解码器
					}
					if (sfView != null && sf != null) // 如果当前窗口界面未销毁且surface也创建
					{
						// Creating the decoder and handing it to the SDK happen under the
						// monitor's decoder lock, so another thread holding the same lock never
						// sees the monitor with half-updated decoder state.
						Lock lock = monitor.getDecoder_lock();
						lock.lock();
						// A decoder is only built for a valid surface on a visible view; an
						// existing decoder for this surface ID is reused instead of being created
						// again.
						if (decoder == null && sf.isValid() && sfView.getVisibility() == View.VISIBLE) // 如果未创建解码器
						{
							try {
								// 176x144 is only the starting size passed to the constructor; if
								// construction throws, the decoder stays null and the monitor is
								// given null.
								decoder = new AVDecoder(sf, 176, 144); // 创建解码器：Surface：开启硬件解码器通道；width和height是视频的宽和高
							}
							catch (Exception e)
							{
								decoder = null;
							}
							
						}
						monitor.setAVDecoder(decoder);
						DevCart devCart = monitor.getDevCart();
						// Only devices with P2P type 1 get the decoder pushed into the SDK,
						// addressed by UUID and a 0-based channel (channel 3 becomes 2).
						if(devCart!=null 
								&& devCart.getDeviceInfo()!=null
								&& 1==devCart.getDeviceInfo().getP2PType()){
							String strDevUUID = devCart.getDeviceInfo().getUuid();
							int nChannelIndex = devCart.getChannelNum()-1;
							SDK.SetAVDecoder(strDevUUID, nChannelIndex, monitor.getAVDecoder());
						}
						lock.unlock();
					}
					// The map entry is written even when it is null, so a failed creation is
					// stored and the next surfaceChanged tries again.
					m_SurfaceAVDecoder.put("" + surceID, decoder); // 保存一个解码器
				}
			}
		}

		/**
		 * 当surface被销毁的时候调用的方法
		 */
		public void surfaceDestroyed(SurfaceHolder holder) 
		{
			// This uses the index saved by setSourceID with no range check, so that index must
			// point into m_monitorsList while the surface exists. Release comes before the null
			// reset, so the next surfaceChanged builds a fresh decoder.
			if (m_monitorsList.get(index - 1).getAVDecoder() != null)
			{
				m_monitorsList.get(index - 1).getAVDecoder().release(); // 清除解码器
				m_monitorsList.get(index - 1).setAVDecoder(null);
			}
		}
	}


	/**
	 * 播放窗口的触摸事件（单击、双击、缩放）
	 */
	private class MyOnTouchListenerNew implements View.OnTouchListener 
	{
		/**
		 * Returns false so the view's own click handling still runs after the touch is processed
		 * here.
		 */
		@Override
		public boolean onTouch(View v, MotionEvent event) 
		{
			//得到选中的播放窗口的数据
			Monitor  chooseMonitor = getChooseMonitor();
			//底部按钮的处理（可用／灰色）
			EnablePlayViewButtons(chooseMonitor);

			
			switch (event.getAction() & MotionEvent.ACTION_MASK) 
			{
				// 有手指离开屏幕，但屏幕还有触点
				case MotionEvent.ACTION_POINTER_UP:
					// Lifting one finger of a pinch leaves neither drag (1) nor pinch (2) mode, so
					// the remaining finger's moves change nothing.
					mode = NONE;
					break;

				// 手指离开屏幕
				case MotionEvent.ACTION_UP:
					// The current zoom becomes the base for the next pinch, so pinches build on
					// each other; for example 1.5 then a 2x spread gives 3.0.
					oldRate = rate;
					// Every tap release on a PTZ-capable monitor toggles the PTZ panel between
					// shown and gone.
					if(chooseMonitor!=null && chooseMonitor.getCanPTZ())
					{
						if(!ptz_isShown)
						{
							relative_ptz_layout.setVisibility(View.VISIBLE);
							ptz_isShown = true;
						}
						else
						{
							relative_ptz_layout.setVisibility(View.GONE);
							ptz_isShown = false;
						}
					}
					
					// Panning only applies to a single window or the full view that is zoomed in
					// (rate not 1.0), and only when the gesture ended as a drag.
					if((m_DisplayWinCount == 1 || m_isFullView) && rate!=1.0f)
					{
						if(mode != DRAG){
							break;
						}							
						moveMidPoint(mid , start , event);
						start.set(event.getX(), event.getY());
						end.set(event.getX(), event.getY());
					}
					
					break;
					
				// 手指按下屏幕；多窗口时350毫秒内再次按下视为双击，恢复缩放比例
				case MotionEvent.ACTION_DOWN:
					start.set(event.getX(), event.getY());
					end.set(event.getX(), event.getY());
					mode = DRAG;
					if(m_DisplayWinCount > 1){		
						// Two downs within 350 ms in multi-window layout count as a double tap and
						// reset zoom to 1.0; otherwise the time is stored for the next press.
						if((System.currentTimeMillis() - lastTapTime) > 350)
						{
							lastTapTime = System.currentTimeMillis();
						}
						else
						{
							rate = 1.0f;
						}
					}
					break;

				// 有手指在触屏幕，触点有移动
				case MotionEvent.ACTION_MOVE:
					if (mode == DRAG) {
						end.set(event.getX(), event.getY());
					} else if (mode == ZOOM) {
						float newDist = spacing(event);// 缩放手指移动
						// Finger distances of 10 px or less are ignored, so a near-zero distance
						// cannot blow up the ratio; zoom is then clamped so it never goes below
						// 1.0.
						if (newDist > 10f) {
							rate = oldRate * (newDist / oldDist);
						}
					}
					if (rate < 1.0f) {
						rate = 1.0f;
					}
					break;

				// 当屏幕上已经有一个手指初次点触屏幕时,另一个手指开始点触屏幕
				case MotionEvent.ACTION_POINTER_DOWN:
					oldDist = spacing(event);//获取手指缩放距离
					if (oldDist > 10f) {
						midPoint(mid, event);//手指缩放时的中心点
						mode = ZOOM;
					}
					break;
			}
			return false;
		}
	}


	/**
	 * <br>功能简述:底部四个窗口选择按钮(1,4,9,16)
	 */
	private class OnSelectClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v) 
		{
			// Layout changes are blocked during magnify, expand or PTZ command mode, and while
			// recording or talking.
			if(_isMagnifyMode || _isExpandMode || _isPTZCommandMode)
				return ;
			
			if(m_isRecord) // 正在录像
			{
				// 停止录像,再调用该方法
				FLAlertView.showAlertDialog(context,R.string.alertMsg39);
				return;
			}
			else if(isTalking)
			{
				Toast.makeText(RealPlayerActivity.this, R.string.stop_talk, Toast.LENGTH_SHORT).show();
				return ;
			}
			
			int nDisplayWinCountNew = 1;
			switch (v.getId()) 
			{
				case R.id.win_select_img_1: // 选择1个显示窗口  
					nDisplayWinCountNew = 1;
					break;
				case R.id.win_select_img_4: // 选择4个显示窗口
					nDisplayWinCountNew = 4;
					break;
				case R.id.win_select_img_9: // 选择9个显示窗口
					nDisplayWinCountNew = 9;
					break;
				case R.id.win_select_img_16: // 选择16个显示窗口
					nDisplayWinCountNew = 16;
					break;
				default:
					break;
			}
			if (nDisplayWinCountNew == m_DisplayWinCount) // 如果显示窗口的数据没有改变,就直接返回
			{
				return;
			}
			
			if(m_isFullView)//多屏全屏状态
			{
				// Leaving full view puts the enlarged cart back into its own window, puts the
				// backed-up cart back into window 1, and stops the stream that was shown full
				// screen. Window numbers are 1-based, so list slot is index - 1.
				if(m_SelectEnlargeIndex != -1)
				{
					m_isFullView = false;
					
					// 停掉全屏窗口视频
					if(null != m_monitorsList && m_monitorsList.size()>0)
					{
						Monitor monitor = m_monitorsList.get(0);
						if(monitor.getDevCart()!=null)
						{
							int did = monitor.getDevCart().getDeviceInfo().getDid();
					 		int channelNum = monitor.getDevCart().getChannelNum() -1 ;
					 		int isSubStream = m_isSubStream;
					 		m_logic.stopRealPlay(did, channelNum, isSubStream);
					 		ClearMonitorImage(monitor, true);
						}
					}
					
					// Any channel change made while the enlarged view was open is carried back to
					// the enlarged cart before it returns to its window.
					if(m_enlargePlayDevcart!=null && m_enlargeDevcart!=null && m_enlargePlayDevcart.getChannelNum()!= m_enlargeDevcart.getChannelNum())
					{
						m_enlargeDevcart.setChannelNum(m_enlargePlayDevcart.getChannelNum());
					}
					
					//将被放大的窗口赋值给播放窗口1
					if(m_BackUpDevCart != null && m_enlargeDevcart!=null )//都不为空
					{
						m_monitorsList.get(0).setDevCart(m_BackUpDevCart);//将第一个窗口的备份赋值给窗口1
						m_monitorsList.get(m_SelectEnlargeIndex-1).setDevCart(m_enlargeDevcart);
						
						m_monitorsList.get(0).getDevCart().setPlay_WinIndex(1);//设置第一个窗口的窗口编号为1
						m_monitorsList.get(m_SelectEnlargeIndex-1).getDevCart().setPlay_WinIndex(m_SelectEnlargeIndex);//设置被选中的编号为选中窗口编号
					}
					else if(m_BackUpDevCart!=null && m_enlargeDevcart==null)
					{
						m_monitorsList.get(0).setDevCart(m_BackUpDevCart);//将第一个窗口的备份赋值给窗口1
						m_monitorsList.get(m_SelectEnlargeIndex-1).setDevCart(m_enlargeDevcart);//置为空
						
						m_monitorsList.get(0).getDevCart().setPlay_WinIndex(1);//设置第一个窗口的窗口编号为1
					}
					else if(m_BackUpDevCart == null && m_enlargeDevcart!=null)
					{
						
						m_monitorsList.get(0).setDevCart(m_BackUpDevCart);//置为空
						m_monitorsList.get(m_SelectEnlargeIndex-1).setDevCart(m_enlargeDevcart);
					}
				}
				
				m_DisplayWinCount = m_OldWinCount;// 获取之前的窗口个数
				
				// 选中之前的放大窗口, 如果窗口个数小于放大窗口序号,选中1
				m_SelectWinIndex = m_SelectEnlargeIndex <= m_OldWinCount ? m_SelectEnlargeIndex : 1;
				m_SelectEnlargeIndex = -1;
				m_BackUpDevCart = null;
				m_enlargeDevcart = null;
				m_enlargePlayDevcart = null;
			}
			
			
			m_DisplayWinCount = nDisplayWinCountNew;
			
			//判断是否窗口的通道重复了
			boolean sameChannel = false;
			// The inner break only leaves the j loop; one duplicate channel number anywhere is
			// enough to set the flag.
			if (m_devCartsList != null)
			{
				for (int i = 0; i < m_devCartsList.size(); i++)
				{
					for (int j = i + 1; j < m_devCartsList.size(); j++)
					{
						if (m_devCartsList.get(i).getChannelNum() == m_devCartsList.get(j).getChannelNum()) 
						{
							sameChannel = true;
							break;
						}
					}
				}
			}
			
			//通道重复了，有备份窗口，且新窗口对应原来的窗口数一致，将备份窗口的内容附到新窗口上
			if(sameChannel && m_devCartsListBackup != null && m_devCartsList != null && m_devCartsListBackup.size() == m_devCartsList.size())
			{
				for (int i = 0; i < m_devCartsList.size(); i++)
				{
					m_devCartsList.get(i).setDev_id(m_devCartsListBackup.get(i).getDev_id());
					m_devCartsList.get(i).setPlay_WinIndex(m_devCartsListBackup.get(i).getPlay_WinIndex());
					m_devCartsList.get(i).setChannelNum(m_devCartsListBackup.get(i).getChannelNum());
					m_devCartsList.get(i).setDeviceInfo(m_devCartsListBackup.get(i).getDeviceInfo());
					m_devCartsList.get(i).setisSelect(m_devCartsListBackup.get(i).getisSelect());
					m_devCartsList.get(i).setScj_id(m_devCartsListBackup.get(i).getScj_id());
				} 
			}
			
			//开始播放窗口
			changeWin();//更改窗口布局显示
			startRealPlay();//对于每个窗口，还需要开始实时查看功能

		}
	}


	/**
	 * click事件
	 */
	private class OnPlayControlsClickListener implements View.OnClickListener 
	{

		@Override
		public void onClick(View v) 
		{
			switch (v.getId()) 
			{
				// 关闭全部通道
				case R.id.realplayer_control_close_01:
				case R.id.realplayer_control_closeimg:
				{
					btnCloseAllChannel();
					break ;
				}
				
				// 录像
				case R.id.record_activity_realplayer_01:
				{
					btnRecordClickNew();
					
					break;
				}
				// 声音
				case R.id.realplayer_control_audio_01:
				case R.id.realplayer_menu_layout08:
				{
					// Audio toggles only when a selected monitor has a cart. The new state is
					// saved to the settings database so it lasts beyond this screen.
					if (m_devCartsList == null
							|| m_devCartsList.size() == 0)
					{
						return;
					}
					
					Monitor tempMonitor = getChooseMonitor();
					if(tempMonitor == null || tempMonitor.getDevCart() == null)
					{
						return;
					}
					LogUtil.i("jhk_20161019","点击了声音按钮");
					//百度统计代码
					BaiduLocationAndFunctionCount.updataFunctionCount(EnumFuctionID.REAL_VOICE);
					
					//切换声音开关
					if(m_isOpenAudio==0){
						selectAudioButtonNew();
						m_isOpenAudio = 1;
					}
					else{
						disselectAudioButtonNew();
						m_isOpenAudio = 0;
					}
					
					//将实时查看声音开关状态保存到数据库
					SettingInfo settingInfo = SettingDBManager.getItem();
					settingInfo.setMonitorAudio(m_isOpenAudio);
					SettingDBManager.updateItem(settingInfo);
					LogUtil.i("jhk_20170103","修改配置中的 声音开关 m_isOpenAudio="+m_isOpenAudio);
					
					break;
				}
				// 收藏
				case R.id.realplayer_control_favor_01:
				case R.id.realplayer_menu_layout11:
				{
					//百度统计代码
					BaiduLocationAndFunctionCount.updataFunctionCount(EnumFuctionID.REAL_FAVORITE);
					//执行点击收藏事件
					btnFavorClick();
					break;
				}
				// 拍照
				case R.id.photo_activity_realplayer_01:
				{
					Monitor monitor = getChooseMonitor();
					//百度统计代码
					BaiduLocationAndFunctionCount.updataFunctionCount(EnumFuctionID.REAL_SCREENSHOT);
					
					if(monitor!=null)
					{
						//没有视频
						if(monitor.getPlay_status() != 1)
						{
							Toast.makeText(RealPlayerActivity.this, R.string.playerview_HUDMsg_photoFail, Toast.LENGTH_SHORT).show();
							return;
						}
						
						if (monitor.getDevCart() != null)
						{
							LogUtil.i("jhk_20161118","截图5");
							
							DeviceInfo devInfo = monitor.getDevCart().getDeviceInfo();
							if(devInfo.getDeviceType() == 1 && devInfo.getP2PType() == 1)
							{
								btnPhotoClickNew();
							}
							else
							{
								isShot = true;
								LogUtil.i("jhk_20161118","截图6");
							}
					
						}
					}
					break;
				}
				// 码流切换
				case R.id.realplayer_menu_layout03:
				{
					Monitor monitor = getChooseMonitor();
					// getChooseMonitor is not checked for null here, unlike the other buttons. The
					// stream flips: sub stream (1) goes to main (0), and anything else goes to
					// sub.
					if(monitor.getIsSubStream()==1)
						btnSwitchStreamClickNew(0);
					else
						btnSwitchStreamClickNew(1);
					break;
				}
				// 常用通道
				case R.id.realplayer_menu_layout10:
				{
					if(m_devCartsList.size() > 0 &&
							getChooseMonitor() != null && getChooseMonitor().getDevCart() != null)
					{
						if (m_devCartsList.size() > 0) {
							//百度统计代码
							BaiduLocationAndFunctionCount.updataFunctionCount(EnumFuctionID.DEVICE_FAV_CHN);
							
							showAddChannelToFavDialog(nType); // 把选中的添加到常用通道
						} else {
							Toast.makeText(context, R.string.home_select_chn,
									Toast.LENGTH_SHORT).show();
						}
					}
					break;
				}
			}
		}
	}


    /**
     * Dispatches navigation taps by the view's integer tag; a missing or unconvertible tag becomes
     * 0 and falls into default, so nothing happens.
     */
    private class OnNavigationClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (SystemUtils.ConvertObjectToInt(v.getTag(), 0)) {
                // Tag 1 leaves the screen, but not while talk is active; the user is told to stop
                // talking first.
                case 1:
                    if (isTalking) {
                        Toast.makeText(RealPlayerActivity.this, R.string.stop_talk, Toast.LENGTH_SHORT).show();
                    } else {
                        exitDeleteDeviceNew();
                    }
                    break;

                // Tag 2 opens the device list, refused while talking or recording so that neither
                // is cut off by leaving this screen.
                case 2:
                    if (isTalking) {
                        showAlertDialog(R.string.stop_talk);
                        break;
                    } else if (m_isRecord) {
                        showAlertDialog(R.string.alertMsg19);
                        break;
                    }
                    // 如果是全屏且是PTZ命令模式，先停掉当前全屏的视频
                    if (m_isFullView == true
                            && _isPTZCommandMode == true && _isMagnifyMode == false&&_isExpandMode == false) {
                        // Each full-view branch first undoes the enlargement (stop window 0, swap
                        // carts back, restore grid size) and only then launches the picker, so the
                        // list screen sees the normal layout.
                        Monitor currentMonitor = getChooseMonitor();
                        if (m_devCartsList != null && m_devCartsList.size() > 0
                                && currentMonitor != null && currentMonitor.getDevCart() != null
                                && currentMonitor.getDevCart().getDeviceInfo() != null) {
                            // Only when a window was enlarged are carts swapped; otherwise just
                            // the flags and grid size are reset further down.
                            if (m_SelectEnlargeIndex != -1) { // 放大后的恢复有地方和以前的通道切换对调了。
                                // 第一步，如果是放大模式下先停止播放放大的通道
                                if (m_monitorsList != null && m_monitorsList.size() > 0) {
                                    Monitor outMonitor = m_monitorsList.get(0);
                                    if (outMonitor.getDevCart() != null) {
                                        // 停止播放放大的窗口
                                        outMonitor.setStop(true);
                                        int did = outMonitor.getDevCart().getDeviceInfo().getDid();
                                        // Cart channel numbers are 1-based and the logic layer
                                        // takes 0-based channels, so channel 3 is stopped as 2.
                                        int chan = outMonitor.getDevCart().getChannelNum() - 1;
                                        int isSubStream = m_isSubStream;
                                        m_logic.stopRealPlay(did, chan, isSubStream);
                                        // 第二步，窗口显示为初始状态
                                        ClearMonitorImage(outMonitor, false);
                                    }
                                }
                                // 直接把通道对调回来就OK了。
                                if (m_enlargePlayDevcart != null && m_enlargeDevcart != null
                                        && m_enlargePlayDevcart.getChannelNum() != m_enlargeDevcart.getChannelNum()) {
                                    // Restores the channel the enlarged window really played onto
                                    // the cart going back, so the swap-back does not reopen a
                                    // stale channel.
                                    m_enlargeDevcart.setChannelNum(m_enlargePlayDevcart.getChannelNum());
                                }

                                if (m_BackUpDevCart != null && m_enlargeDevcart != null) {
                                    // Window 0 gets its original cart back and the enlarged
                                    // channel returns to window m_SelectEnlargeIndex, e.g. index 4
                                    // goes to list slot 3.
                                    m_monitorsList.get(0).setDevCart(m_BackUpDevCart);
                                    m_monitorsList.get(m_SelectEnlargeIndex - 1).setDevCart(m_enlargeDevcart);

                                    // Play window indexes are 1-based like m_SelectEnlargeIndex,
                                    // so window 0 is stamped 1.
                                    m_monitorsList.get(0).getDevCart().setPlay_WinIndex(1);
                                    m_monitorsList.get(m_SelectEnlargeIndex - 1).getDevCart().setPlay_WinIndex(m_SelectEnlargeIndex);

                                } else if (m_BackUpDevCart != null && m_enlargeDevcart == null) {
                                    m_monitorsList.get(0).setDevCart(m_BackUpDevCart);
                                    m_monitorsList.get(m_SelectEnlargeIndex - 1).setDevCart(m_enlargeDevcart);

                                    m_monitorsList.get(0).getDevCart().setPlay_WinIndex(1);
                                } else if (m_BackUpDevCart == null && m_enlargeDevcart != null) {
                                    m_monitorsList.get(0).setDevCart(m_BackUpDevCart);
                                    m_monitorsList.get(m_SelectEnlargeIndex - 1).setDevCart(m_enlargeDevcart);
                                }
                            }
                            // Resets the renderer of window 0 to device type 0 after leaving
                            // enlarged PTZ view.
                            m_monitorsList.get(0).getRenderer().setDevType(0);
                            // Grid size and selection return to their pre-enlarge values; -1 marks
                            // that no window is enlarged any more, and the three carts are dropped
                            // so a later enlarge starts clean.
                            m_DisplayWinCount = m_OldWinCount;
                            m_SelectWinIndex = m_SelectEnlargeIndex;
                            m_SelectEnlargeIndex = -1;
                            m_BackUpDevCart = null;
                            m_enlargeDevcart = null;
                            m_enlargePlayDevcart = null;
                        }
                        // If the PTZ panel was the chosen view, it is closed along with full view.
                        if(m_choseViewIndex == R.id.realplayer_menu_layout04){
                            resetView();
                            m_choseViewIndex = 0;
                        }

                        m_isFullView = false;
                        _isPTZCommandMode = false;
                        LogUtil.i("jhk_20170428", "云台模式");
                    } else if (m_isFullView == true&&_isPTZCommandMode == false && _isMagnifyMode == true && _isExpandMode == false){
                        // Magnify branch: the digital zoom is cancelled on the renderer before the
                        // swap-back. currentMonitor is used here before the null check below.
                        Monitor currentMonitor = getChooseMonitor();
                        currentMonitor.getRenderer().cancelEnlarge();
                        if (m_devCartsList != null && m_devCartsList.size() > 0
                                && currentMonitor != null && currentMonitor.getDevCart() != null
                                && currentMonitor.getDevCart().getDeviceInfo() != null ) {
                            if (m_SelectEnlargeIndex != -1) { // 放大后的恢复有地方和以前的通道切换对调了。
                                // 第一步，如果是放大模式下先停止播放放大的通道
                                if (m_monitorsList != null && m_monitorsList.size() > 0) {
                                    Monitor outMonitor = m_monitorsList.get(0);
                                    if (outMonitor.getDevCart() != null) {
                                        // 停止播放放大的窗口
                                        outMonitor.setStop(true);
                                        int did = outMonitor.getDevCart().getDeviceInfo().getDid();
                                        int chan = outMonitor.getDevCart().getChannelNum() - 1;
                                        int isSubStream = m_isSubStream;
                                        m_logic.stopRealPlay(did, chan, isSubStream);
                                        // 第二步，窗口显示为初始状态
                                        ClearMonitorImage(outMonitor, false);
                                    }
                                }
                                // 直接把通道对调回来就OK了。
                                if (m_enlargePlayDevcart != null && m_enlargeDevcart != null
                                        && m_enlargePlayDevcart.getChannelNum() != m_enlargeDevcart.getChannelNum()) {
                                    m_enlargeDevcart.setChannelNum(m_enlargePlayDevcart.getChannelNum());
                                }

                                if (m_BackUpDevCart != null && m_enlargeDevcart != null) {
                                    m_monitorsList.get(0).setDevCart(m_BackUpDevCart);
                                    m_monitorsList.get(m_SelectEnlargeIndex - 1).setDevCart(m_enlargeDevcart);

                                    m_monitorsList.get(0).getDevCart().setPlay_WinIndex(1);
                                    m_monitorsList.get(m_SelectEnlargeIndex - 1).getDevCart().setPlay_WinIndex(m_SelectEnlargeIndex);

                                } else if (m_BackUpDevCart != null && m_enlargeDevcart == null) {
                                    m_monitorsList.get(0).setDevCart(m_BackUpDevCart);
                                    m_monitorsList.get(m_SelectEnlargeIndex - 1).setDevCart(m_enlargeDevcart);

                                    m_monitorsList.get(0).getDevCart().setPlay_WinIndex(1);
                                } else if (m_BackUpDevCart == null && m_enlargeDevcart != null) {
                                    m_monitorsList.get(0).setDevCart(m_BackUpDevCart);
                                    m_monitorsList.get(m_SelectEnlargeIndex - 1).setDevCart(m_enlargeDevcart);
                                }
                            }
                        }
                        // Unlike the PTZ branch, this reset runs even when the checks above fail,
                        // so the flags always leave full view.
                        m_DisplayWinCount = m_OldWinCount;
                        m_SelectWinIndex = m_SelectEnlargeIndex;
                        m_SelectEnlargeIndex = -1;
                        m_BackUpDevCart = null;
                        m_enlargeDevcart = null;
                        m_enlargePlayDevcart = null;
                        m_isFullView = false;
                        // Toggles magnify off, as this branch is only entered with it on, and
                        // greys the button to match.
                        _isMagnifyMode = !_isMagnifyMode;
                        menu_btn05.setImageResource(R.drawable.enlarge);
                        menu_tv05.setTextColor(Color.rgb(151, 151, 151));
                        LogUtil.i("jhk_20170428", "放大模式");
                    } else if (m_isFullView == true && _isPTZCommandMode == false && _isMagnifyMode == false && _isExpandMode == true) {
                        // Expand branch: same teardown as magnify, with m_SelectEnlargeIndex
                        // folded into the guard.
                        Monitor currentMonitor = getChooseMonitor();
                        currentMonitor.getRenderer().cancelEnlarge();
                        if (m_devCartsList != null && m_devCartsList.size() > 0
                                && currentMonitor != null && currentMonitor.getDevCart() != null
                                && currentMonitor.getDevCart().getDeviceInfo() != null
                                && m_SelectEnlargeIndex != -1) {
                            if (m_monitorsList != null && m_monitorsList.size() > 0) {
                                Monitor outMonitor = m_monitorsList.get(0);
                                if (outMonitor.getDevCart() != null) {
                                    // 停止播放放大的窗口
                                    outMonitor.setStop(true);
                                    int did = outMonitor.getDevCart().getDeviceInfo().getDid();
                                    int chan = outMonitor.getDevCart().getChannelNum() - 1;
                                    int isSubStream = m_isSubStream;
                                    m_logic.stopRealPlay(did, chan, isSubStream);
                                    // 第二步，窗口显示为初始状态
                                    ClearMonitorImage(outMonitor, false);
                                }
                            }
                            // 直接把通道对调回来就OK了。
                            if (m_enlargePlayDevcart != null && m_enlargeDevcart != null
                                    && m_enlargePlayDevcart.getChannelNum() != m_enlargeDevcart.getChannelNum()) {
                                m_enlargeDevcart.setChannelNum(m_enlargePlayDevcart.getChannelNum());
                            }

                            if (m_BackUpDevCart != null && m_enlargeDevcart != null) {
                                m_monitorsList.get(0).setDevCart(m_BackUpDevCart);
                                m_monitorsList.get(m_SelectEnlargeIndex - 1).setDevCart(m_enlargeDevcart);

                                m_monitorsList.get(0).getDevCart().setPlay_WinIndex(1);
                                m_monitorsList.get(m_SelectEnlargeIndex - 1).getDevCart().setPlay_WinIndex(m_SelectEnlargeIndex);

                            } else if (m_BackUpDevCart != null && m_enlargeDevcart == null) {
                                m_monitorsList.get(0).setDevCart(m_BackUpDevCart);
                                m_monitorsList.get(m_SelectEnlargeIndex - 1).setDevCart(m_enlargeDevcart);

                                m_monitorsList.get(0).getDevCart().setPlay_WinIndex(1);
                            } else if (m_BackUpDevCart == null && m_enlargeDevcart != null) {
                                m_monitorsList.get(0).setDevCart(m_BackUpDevCart);
                                m_monitorsList.get(m_SelectEnlargeIndex - 1).setDevCart(m_enlargeDevcart);
                            }
                        }
                        m_DisplayWinCount = m_OldWinCount;
                        m_SelectWinIndex = m_SelectEnlargeIndex;
                        m_SelectEnlargeIndex = -1;
                        m_BackUpDevCart = null;
                        m_enlargeDevcart = null;
                        m_enlargePlayDevcart = null;
                        m_isFullView = false;
                        // Toggles expand off, as this branch is only entered with it on, and greys
                        // its button.
                        _isExpandMode = !_isExpandMode;
                        menu_btn07.setImageResource(R.drawable.spread_gray);
                        menu_tv07.setTextColor(Color.rgb(151, 151, 151));
                        LogUtil.i("jhk_20170428", "展开模式");
                    } else if (m_isFullView==true&&_isPTZCommandMode==false&&_isMagnifyMode==false&&_isExpandMode==false){
                        // Plain full view with no mode active; only the enlarge swap-back and grid
                        // reset apply.
                        Monitor currentMonitor = getChooseMonitor();
                        if (m_devCartsList != null && m_devCartsList.size() > 0
                                && currentMonitor != null && currentMonitor.getDevCart() != null
                                && currentMonitor.getDevCart().getDeviceInfo() != null
                                && m_SelectEnlargeIndex != -1) {
                            if (m_monitorsList != null && m_monitorsList.size() > 0) {
                                Monitor outMonitor = m_monitorsList.get(0);
                                if (outMonitor.getDevCart() != null) {
                                    // 停止播放放大的窗口
                                    outMonitor.setStop(true);
                                    int did = outMonitor.getDevCart().getDeviceInfo().getDid();
                                    int chan = outMonitor.getDevCart().getChannelNum() - 1;
                                    int isSubStream = m_isSubStream;
                                    m_logic.stopRealPlay(did, chan, isSubStream);
                                    // 第二步，窗口显示为初始状态
                                    ClearMonitorImage(outMonitor, false);
                                }
                            }
                            // 直接把通道对调回来就OK了。
                            if (m_enlargePlayDevcart != null && m_enlargeDevcart != null
                                    && m_enlargePlayDevcart.getChannelNum() != m_enlargeDevcart.getChannelNum()) {
                                m_enlargeDevcart.setChannelNum(m_enlargePlayDevcart.getChannelNum());
                            }

                            if (m_BackUpDevCart != null && m_enlargeDevcart != null) {
                                m_monitorsList.get(0).setDevCart(m_BackUpDevCart);
                                m_monitorsList.get(m_SelectEnlargeIndex - 1).setDevCart(m_enlargeDevcart);

                                m_monitorsList.get(0).getDevCart().setPlay_WinIndex(1);
                                m_monitorsList.get(m_SelectEnlargeIndex - 1).getDevCart().setPlay_WinIndex(m_SelectEnlargeIndex);

                            } else if (m_BackUpDevCart != null && m_enlargeDevcart == null) {
                                m_monitorsList.get(0).setDevCart(m_BackUpDevCart);
                                m_monitorsList.get(m_SelectEnlargeIndex - 1).setDevCart(m_enlargeDevcart);

                                m_monitorsList.get(0).getDevCart().setPlay_WinIndex(1);
                            } else if (m_BackUpDevCart == null && m_enlargeDevcart != null) {
                                m_monitorsList.get(0).setDevCart(m_BackUpDevCart);
                                m_monitorsList.get(m_SelectEnlargeIndex - 1).setDevCart(m_enlargeDevcart);
                            }
                        }
                        m_DisplayWinCount = m_OldWinCount;
                        m_SelectWinIndex = m_SelectEnlargeIndex;
                        m_SelectEnlargeIndex = -1;
                        m_BackUpDevCart = null;
                        m_enlargeDevcart = null;
                        m_enlargePlayDevcart = null;
                        m_isFullView = false;
                        LogUtil.i("jhk_20170428", "全屏模式");
                    }


                    // Opens the device manager in multi-channel, multi-device pick mode with every
                    // list tab on, passing the current carts so it can show what is already
                    // playing.
                    Intent it = new Intent();
                    it.setClass(RealPlayerActivity.this, DeviceManageActivityTwo.class);
                    it.putExtra("fromMainActivity", isFromMainActivity);
                    LogUtil.i("jhk_20170111", "isFromHome=" + isFromMainActivity);
                    it.putExtra("IsRealPlayer", "RealPlayerActivity");
                    it.putExtra("DevicesList", true);
                    it.putExtra("DevFavorite", true);
                    it.putExtra("ChanFavorite", true);
                    it.putExtra("FavoriteRealPlay", true);
                    it.putExtra("DevHistory", true);
                    it.putExtra("IsSingleChannel", false);
                    it.putExtra("IsSingleDevice", false);
                    // Cast assumes the List implementation held in m_devCartsList is Serializable;
                    // putExtra fails at runtime otherwise.
                    it.putExtra("RealPlayerActivity", (Serializable) m_devCartsList);
                    // Request code 3 identifies this result in onActivityResult.
                    startActivityForResult(it, 3);
                    System.gc();
                    break;

                default:
                    break;
            }
        }
    }


    /** 对讲录音线程，根据对讲状态判断是否停止录音线程 */
    private class RecordThread extends Thread {

        private int did;

        public RecordThread(int did) {
            this.did = did;
        }

        @Override
        public void run() {
            try {
                audioRecorder.startRecording();

                // Loops until isTalking is cleared elsewhere. The recorder is started here but
                // never stopped in this method.
                while (isTalking) {
                    int bufferReadResult = audioRecorder.read(audioData, 0, 640);
                    int chunkSize = bufferReadResult;
                    // Only full 640-byte reads are sent. Short reads and negative error codes are
                    // dropped, so sendTalkData always gets a complete frame from the shared
                    // buffer.
                    if (chunkSize == 640) {
                        // The same audioData array is reused on every pass, so its contents are
                        // overwritten by the next read.
                        m_logic.sendTalkData(did, audioData);
                        LogUtil.i( "jhk_20170327","发送录音 数据 audioData = " + audioData.length);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private class OnToolClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.realplayer_menu_layout01://录像
                    btnRecordClickNew();
                    break;
                case R.id.realplayer_menu_layout02:
                    Monitor monitor = getChooseMonitor();
                    BaiduLocationAndFunctionCount.updataFunctionCount(EnumFuctionID.REAL_SCREENSHOT);
                    if (monitor != null && monitor.getDevCart() != null) {
                        LogUtil.i("jhk_20170116", "截图的设备=" + monitor.getDevID()+"通道="+ monitor.getDevCart().getChannelNum()+ "码流="+monitor.getIsSubStream());
                        int did = monitor.getDevCart().getDeviceInfo().getDid();
                        // getChannelNum is one-based and the logic layer expects zero-based
                        // channels, so channel 1 becomes 0.
                        int channelNo = monitor.getDevCart().getChannelNum() - 1;
                        int subType = monitor.getIsSubStream();
                        LOGIC_REALPLAY_STATE state = m_logic.getRealPlayState(did,channelNo,subType);
                        // A screenshot is only attempted while this device, channel and stream
                        // report an ok real-play state. Otherwise a failure toast is shown.
                        if (!state.ok) {
                            Toast.makeText(RealPlayerActivity.this, R.string.playerview_HUDMsg_photoFail, Toast.LENGTH_SHORT).show();
                        } else {
                            LogUtil.i("jhk_20161118", "截图5");
                            DeviceInfo info = monitor.getDevCart().getDeviceInfo();
                            // Device type 1 with P2P type 1 takes the screenshot directly. Any
                            // other device only sets isShot, which defers the capture to code that
                            // reads the flag.
                            if (info.getDeviceType() == 1 && info.getP2PType() == 1)
                            {
                                btnPhotoClickNew();
                            } else {
                                isShot = true;
                                LogUtil.i("jhk_20161118", "截图6");
                            }
                        }
                    } else {
                        Toast.makeText(RealPlayerActivity.this, R.string.playerview_HUDMsg_photoFail, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.realplayer_menu_layout04://云台
                    btnPTZ();
                    break;
                case R.id.realplayer_menu_layout05://放大
                    SwitchMagnifyMode();
                    break;
                case R.id.realplayer_menu_layout07://扩展
                    SwithcExpandMode();
                    break;
                case R.id.realplayer_menu_layout09://对讲
                    btnTalkNew();
                    break;
            }
        }
    }


    private class CloseAllOnLongClickListener implements View.OnLongClickListener
    {
        @Override
        public boolean onLongClick(View v) {
            btnCloseAllChannel();
            // Returning true consumes the long press, so no normal click fires after it.
            return true;
        }
    }

}

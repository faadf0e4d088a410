/*
 * Plays back recorded video from one device channel for a chosen day, with pause, speed, snapshot,
 * record-to-file and clip-cut controls. Opening the screen runs onCreate, then InitView, then
 * InitData; when the saved preferences name a device that is online, InitData queries that day's
 * records straight away. startPlayBackRecord sends the query through m_logic. onQueryRecord
 * collects the results into m_records and dirInfoList, and backPlyaer starts the stream once a
 * batch comes back empty. Frames then arrive in onPlayBackDecoderYUV, onPlayBackVideo and
 * onPlayBackAudio. These callbacks post their UI work to the Handler fields, which handle it on
 * the thread that built the activity. Shared flags such as m_isplay_status, m_playType,
 * m_isRecord, isDownFileArray, isCancel and m_isScroll connect those callbacks with the button
 * listeners.
 */
package com.valbevan.vssmobile.playview;

import P2P.SDK;
import P2P.ViESurfaceRenderer;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valbevan.hifocusrapid.R;
import com.valbevan.mobilelogic.LOGIC_AFRAME_INFO;
import com.valbevan.mobilelogic.LOGIC_DEVICE_STATE;
import com.valbevan.mobilelogic.LOGIC_RECORD_INFO;
import com.valbevan.mobilelogic.LOGIC_TIME;
import com.valbevan.mobilelogic.LOGIC_VFRAME_INFO;
import com.valbevan.mobilelogic.Logic;
import com.valbevan.mobilelogic.LogicPlayBackListener;
import com.valbevan.vssmobile.BaseActivity;
import com.valbevan.vssmobile.MainActivity;
import com.valbevan.vssmobile.adapter.ViewPagerAdapter;
import com.valbevan.vssmobile.common.FLAlertView;
import com.valbevan.vssmobile.common.RoundProgressBar;
import com.valbevan.vssmobile.common.TimeLineView;
import com.valbevan.vssmobile.core.MagicBox;
import com.valbevan.vssmobile.db.SettingDBManager;
import com.valbevan.vssmobile.decoder.AVDecoder;
import com.valbevan.vssmobile.entity.DevCart;
import com.valbevan.vssmobile.entity.DeviceAudioConfig;
import com.valbevan.vssmobile.entity.DeviceCloudStorageConfig;
import com.valbevan.vssmobile.entity.DeviceInfo;
import com.valbevan.vssmobile.entity.DevicePushConfig;
import com.valbevan.vssmobile.entity.DirInfo;
import com.valbevan.vssmobile.entity.EnumFuctionID;
import com.valbevan.vssmobile.entity.Monitor;
import com.valbevan.vssmobile.entity.MyRect;
import com.valbevan.vssmobile.entity.SettingInfo;
import com.valbevan.vssmobile.home.devices.DeviceManageActivityTwo;
import com.valbevan.vssmobile.media.LocalMedia;
import com.valbevan.vssmobile.media.MediaManager;
import com.valbevan.vssmobile.utils.BaiduLocationAndFunctionCount;
import com.valbevan.vssmobile.utils.DataCenter;
import com.valbevan.vssmobile.utils.LogUtil;
import com.valbevan.vssmobile.utils.Profile;
import com.valbevan.vssmobile.utils.RecordTimeBean;
import com.valbevan.vssmobile.utils.ScaleScrollView;
import com.valbevan.vssmobile.utils.SystemUtils;
import com.valbevan.vssmobile.utils.TimeUtil;
import com.valbevan.vssmobile.view.DeviceUINavigationBar;
import com.valbevan.vssmobile.view.opengl.yuv.GLFrameRenderer;

import java.io.File;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Besides being the screen, the class is the playback listener registered with Logic in onCreate.
 * It receives record lists, decoded YUV frames, raw frames and audio from it. exitDeleteDevice
 * removes that registration before the screen closes.
 */
public class BackPlayerActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener, LogicPlayBackListener
{

    /**
     * Current device and channel selection. onActivityResult fills it from the channel picker.
     * init reads the channel number, the identifiers and the uuid from it. ShowAddChannel hands it
     * to the picker and then sets it to null.
     */
    DevCart m_devCart = null;
    DirInfo m_dirInfo = null;
    // 视频文件索引
    int m_fileIndex = -1;
    // decoder ID
    private int decPort = -1;

    // 设备did
    int m_devID = 0;
    // 通道数
    private int m_chnNum;
    // 是否正在录像
    boolean m_isRecord = false;
    //是否进行剪辑
    boolean m_isCut = false;
    // 标志是否进入界面
    private int isInIt = 0;

    /**
     * Round progress indicator for the clip cut. It is driven through downloadProcessHandler with
     * values from 0 to 100 and reset to 0 when the cut finishes or is cancelled.
     */
    private RoundProgressBar rProgressBar;
    private FrameLayout framelayout_cut;
    private LinearLayout linearlayout_cut;
    private ImageView iv_close;
    private ImageView im_rec;
    /**
     * Set by btnCancelCut. Each incoming stream-0 frame in onPlayBackVideo checks it, and so does
     * each pass of the cut thread's loop. That is why a cancel only takes effect when the next
     * frame or loop pass sees it.
     */
    private boolean isCancel = false;

    /**
     * Set on exit and in onDestroy. devManager_didReceivedVideoFileData and
     * devManager_didReceivedVideoFileResult drop their data once it is true.
     */
    boolean m_isExit = false;
    boolean m_isPressSeek = false;

    /**
     * First set to midnight of the queried day. onPlayBackDecoderYUV then replaces it with each
     * frame's time. The date picker, the time bar's day-change check and btnCutClick therefore
     * compare against the time of the latest frame, not the start of the query.
     */
    private LOGIC_TIME m_logicTimeStart = new LOGIC_TIME();
    // 是否正在回放
    private boolean m_playType = false;
    /**
     * Stream-1 records gathered across onQueryRecord callbacks and passed to startPlayBack. Its
     * last entry's end time is the latest point a time-bar seek may reach.
     */
    private ArrayList<LOGIC_RECORD_INFO> m_records = new ArrayList<LOGIC_RECORD_INFO>();
    /**
     * Stream-0 records used only for a clip cut. The cut thread clears them after starting
     * stream-0 playback, so each cut query starts from an empty list.
     */
    private ArrayList<LOGIC_RECORD_INFO> m_cutRecords = new ArrayList<LOGIC_RECORD_INFO>();
    /**
     * Start of the clip being cut. After the cut finishes or is cancelled, cutHandler restarts
     * normal playback from this time to 23:59:59 of the same day.
     */
    private LOGIC_TIME m_start = new LOGIC_TIME();

    /*************************************TimeBar相关变量*****************************************************/
    private TextView tv_date;
    /**
     * Scrolling time bar. It draws the recorded spans from setRecordTimeInfo and reports drags
     * through the listeners set in findView.
     */
    private ScaleScrollView time_horizontal;
    /**
     * Spinners for the clip's lead-in and tail lengths. Their selections become start_time and
     * end_time.
     */
    private Spinner playback_start;
    private Spinner playback_end;
    /*************************************TimeBar相关变量*****************************************************/

    private long m_lastTime;
    /**
     * Sound toggle. onPlayBackAudio writes to m_audioTrack only while this is true and the rate is
     * normal.
     */
    private boolean m_isSounding = false;
    /**
     * Second value at which the play position was last saved to preferences. onPlayBackDecoderYUV
     * uses it to save roughly every ten seconds.
     */
    private int m_shareSecond = 0;

    /**
     * Set when the time bar crosses into another day. onQueryRecord then starts playback at the
     * m_change* time instead of midnight. backPlyaer clears it once playback starts.
     */
    private boolean m_change = false;
    /**
     * True after InitData restores a saved position. The first playback then starts at
     * m_memoryTime, and the flag is cleared so later queries use normal start times.
     */
    private boolean m_isMemory = false;
    private LOGIC_TIME m_memoryTime = new LOGIC_TIME();
    /**
     * Default view from the profile. A value of 0 selects the "BackPlayerYUVInfo" preferences
     * file, and any other value selects "BackPlayerInfo", in both onCreate and InitData.
     */
    private int m_nType;
    private String m_djLsh;
    private String m_devName;
    private String m_uuid = null;
    private Profile m_profile;
    private DeviceUINavigationBar m_navigationBar = null;
    View m_playView = null;
    GLSurfaceView m_surface = null;
    GLFrameRenderer m_FrameRenderer = null;
    /**
     * Holds the GL surface and renderer for the one video tile. Decoded YUV frames reach the
     * screen through its soft decoder.
     */
    Monitor m_singleMonitor = null;
    TextView m_devnameText = null;
    TextView m_playerSpeed = null;
    TextView m_detailText = null;
    SurfaceHolder surfaceHolder;

    ImageButton m_refreshButton = null;
    ProgressBar m_progressBar = null;
    Logic m_logic;
    LinearLayout backplayer_allbtn = null;

    LinearLayout ll_pause = null;
    LinearLayout ll_pause02 = null;
    LinearLayout ll_play = null;
    LinearLayout ll_slow = null;
    LinearLayout ll_slow02 = null;
    ImageView m_slowDownImg = null;
    ImageView m_slowDownImg02 = null;
    LinearLayout ll_fast = null;
    LinearLayout ll_fast02 = null;
    ImageView m_fastDownImg = null;
    ImageView m_fastDownImg02 = null;
    LinearLayout ll_photo = null;
    LinearLayout ll_record = null;
    ImageButton m_spaceButton = null;
    ImageView im_Add;

    LinearLayout lo_StartTime = null;
    LinearLayout lo_EndTime = null;

    private LinearLayout playback_cut;  // 剪切
    TextView m_controlVoiceText;
    LinearLayout m_controlVoice;
    ImageView m_controlVoiceImage;

    /**
     * Drawing rectangle matching the surface's measured size. The pre-draw listener refreshes it
     * before every draw and passes it to m_singleMonitor.
     */
    Rect m_rect = null;
    byte[] m_imageData = new byte[MAX_IMG_BUFFER_SIZE];
    /**
     * Last bitmap built for a snapshot or by draw. btnPhotoFileClick saves this object, and
     * onDestroy recycles it.
     */
    Bitmap m_imageBitmap = null;

    /**
     * Read from the settings table in init. When it is 1, a snapshot is also inserted into the
     * system image store and scanned.
     */
    int m_isSaveToAlbum;

    /**
     * Measured surface size, updated before every draw. initBimap scales zoomed frames to this
     * size.
     */
    int newWidth;
    int newHeight;

    /**
     * Lock around decoder setup and teardown in initDecoder and uninitDecoder.
     */
    Lock m_decoderLock = new ReentrantLock();
    AudioTrack m_audioTrack = null;
    private AVDecoder avDecoder;

    /**
     * Clip lead-in in milliseconds, always negative (-5 s to -20 s from the start spinner).
     * end_time is the matching tail, always positive (+5 s to +20 s). btnCutClick adds both to the
     * current frame time. The progress percentage divides by their difference; with the defaults
     * that is 15 000 ms.
     */
    private long start_time = -5 * 1000L;
    private long end_time = 10 * 1000L;

    private List<DirInfo> downFileArray = null;
    /**
     * True while stream-0 frames for a clip should be written to the recorder. The cut thread sets
     * it after MediaManager.startRecord. onPlayBackVideo clears it when the end marker arrives,
     * and cutHandler clears it on cancel.
     */
    private boolean isDownFileArray;

    private Context context;
    private int cmd;

    /**
     * Ten-second timer armed by MNGetPlayBackRecord. timeOutHandler cancels it after it fires, and
     * VideoBackHandler cancels it when a file list arrives in time.
     */
    private Timer timeOut;

    private boolean isStopVideoFile;

    /**
     * Last-position store. The time bar's seek handler and onPlayBackDecoderYUV write device,
     * channel, name and start time through editor. InitData reads them back on the next visit.
     */
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    private Handler scrollHandler = new Handler();
    /**
     * True while the user drags the time bar. While it is set, onPlayBackDecoderYUV stops pushing
     * frame times to the date text and time bar, so they do not fight the drag.
     */
    private boolean m_isScroll = false; // 正在移动

    private List<View> listViews; // Tab页面列表
    private ViewPager vpMenu;// 页卡内容

    private String m_SelectDeviceDJSHID = "";
    private String m_SelectDeviceUUID = "";
    private int m_SelectYear = 0;
    private int m_SelectMonth = 0;
    private int m_SelectDay = 0;

    // 控制按钮是否可用
    private boolean isEnable = true;

    private int m_isSub = 0;
    private boolean subAbility = false;
    private int screenCount = 0;
    /**
     * Platform API level taken in onCreate. findView registers the surface-holder callback only
     * when it is 16 or higher.
     */
    private int sdk_int;

    //---------------截屏------------------
    private boolean isShot = false;
    /**
     * Zoom factor set by pinch gestures and never below 1. oldRate stores the factor at the end of
     * the last gesture, and the next pinch scales from it.
     */
    private double rate = 1;
    private double oldRate = 1;

    // 不同状态的表示：
    static final int NONE = 0;
    /**
     * Touch modes for MyOnTouchListener. DRAG follows one finger and ZOOM follows two.
     */
    static final int DRAG = 1;
    static final int ZOOM = 2;
    int mode = NONE;
    // 用于记录拖拉图片移动的坐标位置
    PointF _start = new PointF();
    //缩放中点的坐标
    PointF _mid = new PointF();
    // 记录移动中点的坐标
    PointF _moveMid = new PointF();
    /**
     * Last drag position. draw subtracts _start from it to get the pan offset of a zoomed frame.
     */
    PointF _end = new PointF();
    // 两指开始时的距离
    double oldDist = 1f;

    int TAG = 0;

    // 记录文件
    private String strFileName = "";
    private String strUUID = "";
    /**
     * Id returned by SDK.StartPlayback in the connect handler. A negative value means the start
     * failed.
     */
    public static int _playId = 0;
    long sessionId = 0;
    /**
     * Position in dirInfoList. chooseDir sets it to the segment that contains a chosen time, and
     * backClose advances it when a segment ends.
     */
    int index = 0;
    private String startTime = "";
    private String endTime = "";
    /**
     * Picks the control path. While false, pause, speed and cut go through m_logic. While true,
     * playCurrentDateDiffTime uses doBackPlay and the SDK, and
     * devManager_didReceivedVideoFileResult replaces dirInfoList outright.
     */
    private boolean _isMNType = false;

    /**
     * Message codes. BACKPLAY_DEVICELIST is handled by VideoBackHandler, and ERROR by
     * timeOutHandler.
     */
    private final int BACKPLAY_DEVICELIST = 0;
    private final int SUCCESSFUL = 1;
    private final int ERROR = 0;

    /**
     * Query range saved by VSSGetPlayBackRecord. devManager_didReceivedVideoFileResult uses it to
     * ask again from the end of the last received segment until the day's end time.
     */
    private int temp_devID;
    private int temp_chnNum;
    private int temp_year;
    private int temp_month;
    private int temp_day;
    private int temp_endHour;
    private int temp_endMinute;
    private int temp_endSecond;

    /**
     * Runs when the ten-second timer from MNGetPlayBackRecord fires. ERROR forwards code 6 to
     * videoHandler, which shows the no-record alert if the progress dialog is still up.
     */
    private Handler timeOutHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case ERROR:
                {
                    //未返回设备时间
                    SystemUtils.safeSendEmptyMessage(videoHandler, 6);
                }
                break;
            }
            // The timer is cancelled and dropped for every message, so a second timer can be armed
            // on the next query.
            timeOut.cancel();
            timeOut = null;
        }
    };

    Calendar calendar;

    ProgressDialog m_dialog = null;
    /**
     * Ends a record search. It dismisses the progress dialog and shows one of two alerts, or lays
     * out the time bar and calls init. Nothing happens unless the dialog is still showing, so a
     * late message after another path has dismissed it is ignored.
     */
    private Handler searchHandler = new Handler()
    {
        @Override
        public void handleMessage(android.os.Message msg)
        {
            isStopVideoFile = false;
            if (m_dialog != null && m_dialog.isShowing())
            {
                m_dialog.dismiss();
                if (m_search_state >= 0 && dirInfoList.size() != 0)
                {
                    // m_isRevFile is true only once every segment batch has arrived. Until then a
                    // non-empty list is treated as incomplete and only alertMsg25 is shown.
                    if (!m_isRevFile)
                    {
                        FLAlertView.showAlertDialog(BackPlayerActivity.this, R.string.alertMsg25);
                    }
                    else
                    {
                        setRecordTimeInfo();
                        init();
                    }
                }
                else
                {
                    System.out.println("logcat m_search_state = " + m_search_state + "   dirInfoList.size() = " + dirInfoList.size());
                    FLAlertView.showAlertDialog(BackPlayerActivity.this, R.string.alertMsg9);
                }
            }
        }
    };

    private int m_search_state = -111;
    /**
     * Set when devManager_didReceivedVideoFileResult decides all segments are in.
     * VSSGetPlayBackRecord clears it before a query and polls it while waiting.
     */
    private boolean m_isRevFile = false;
    List<DevCart> m_devCartsList = null;
    DatePickerDialog date = null;
    int requestCount = 1;
    /**
     * Recorded segments for the current day. startPlayBackRecord clears it. onQueryRecord appends
     * to it batch by batch, and backPlyaer rebuilds it from m_records. current_position and index
     * are positions in this list.
     */
    private List<DirInfo> dirInfoList;
    private List<MyRect> myRectList;
    /**
     * Position of the segment now playing. It advances when a segment reports 100 percent, and
     * init resets it from the "FileIndex" extra.
     */
    private int current_position;

    /**
     * One of NORMAL_PLAY, SLOW_PLAY or FAST_PLAY. The speed buttons step between them, and audio
     * is written only at NORMAL_PLAY.
     */
    private float m_playBackRate = 1.0f;
    /**
     * Goes true at the first frameType 0 frame after recording starts. Earlier frames are not
     * pushed, so each recorded file begins at such a frame. Stopping recording resets it.
     */
    private boolean m_startRecord = false;
    /**
     * Day part, yyyy-MM-dd, of the date shown. It is updated from the time bar and from file
     * playback data.
     */
    private String _currentDate = "";
    private boolean _changeDateByTimeHorizontal = false;
    /**
     * Fraction of the segment found by chooseDir that lies before the chosen time.
     */
    private double currentChoosePercent = 0;

    private String _currentSelectDateTime = "";

    /**
     * Guards playCurrentDateDiffTime. _isChanngePlayTime is true while its worker thread runs, and
     * updateTimeView skips direct time-bar updates while it is set. _isCanPlayCurrentDateDiffTime
     * debounces calls for one second.
     */
    private boolean _isChanngePlayTime = false;
    private boolean _isCanPlayCurrentDateDiffTime = true;

    private boolean _HaveSearchDeviceAbilityFromDevice = false;
    /**
     * Calendar last applied to the time bar. It is compared with the next one so that refreshes
     * closer than half a second are skipped.
     */
    Calendar calendarOld = null;
    private Handler refashTimeHorizontalHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            try
            {
                switch (msg.what)
                {
                    case UPDATE_TIME:
                    {
                        // Applies the calendar only when the last one is more than 500 ms away.
                        // For example, a frame at 10:00:00.400 after one at 10:00:00.000 is
                        // skipped, while one at 10:00:00.600 is applied.
                        if (calendarOld == null || Math.abs(calendar.getTimeInMillis() - calendarOld.getTimeInMillis()) > (500))
                        {
                            calendarOld = calendar;
                            time_horizontal.setCalendar(calendar);
                        }
                    }
                    break;
                }
            } catch (Exception e)
            {

            }
        }
    };

    /**
     * Timestamps for checkTimeLineNeedRun, which lets a direct time-bar update through at most
     * once per interval.
     */
    private long tNew = 0;
    private long tOld = 0;
    private long current;

    boolean m_isplay_status;
    int m_status;

    /**
     * Receives the cut progress from onPlayBackVideo as an Integer in msg.obj. A missing or
     * non-numeric value becomes 0.
     */
    private Handler downloadProcessHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (msg != null)
            {
                int progress = SystemUtils.ConvertObjectToInt(msg.obj, 0);
                rProgressBar.setProgress(progress);
            }
        }
    };

    private int nChannelNum;
    /**
     * Becomes true once backPlyaer starts playback. btnCutClick shows alertMsg1 and refuses to cut
     * until then.
     */
    boolean m_isCanChangeChn;
    /**
     * Wall-clock time of the clip start in milliseconds. Frame times minus this value give the
     * seconds of clip received so far.
     */
    private long m_startCutTime;
    private boolean _isResumeing = false;

    /**
     * Updates the status views on the main thread. INIT_CONTROLS shows the connecting state, and
     * PLAYING_CONTROLS hides it and switches the pause button to its active look. The three SHOW_
     * cases read an int "state" from the message bundle.
     */
    private Handler controlHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case INIT_CONTROLS:
                    showProgressBar();
                    showDetailText(R.string.playerview_detailtext_connecting);
                    hideRefreshButton();
                    break;
                case PLAYING_CONTROLS:
                    hideProgressBar();
                    hideRefreshButton();
                    hideDetailText();
                    ((ImageView) ll_pause.findViewById(R.id.backview_control_pause_im)).setImageResource(R.drawable.suspend_blue);
                    ((ImageView) ll_pause02.findViewById(R.id.backview_control_pause_im02)).setImageResource(R.drawable.suspend_blue);
                    ((TextView) ll_pause.findViewById(R.id.backview_control_pause_tv)).setText(R.string.playerview_realplayer_tool_stop);
                    ((TextView) ll_pause02.findViewById(R.id.backview_control_pause_tv02)).setText(R.string.playerview_realplayer_tool_stop);
                    ((TextView) ll_pause.findViewById(R.id.backview_control_pause_tv)).setTextColor(getResources().getColor(R.color.fun_headcolor));
                    ((TextView) ll_pause02.findViewById(R.id.backview_control_pause_tv02)).setTextColor(getResources().getColor(R.color.fun_headcolor));
                    break;
                case SHOW_LOGINTODEVICE_STATE: {
                    int state = msg.getData().getInt("state");
                    show_loginToDevice_status(state);
                }
                break;
                case SHOW_CONNECTSUBTODEVICE_STATE: {
                    int state = msg.getData().getInt("state");
                    show_connectSubToDevice_status(state);
                }
                break;
                case SHOW_REQUESTFILEVIDEOTODEVICE_STATE: {
                    int state = msg.getData().getInt("state");
                    show_requestFileVideoFromDevice_status(state);
                }
                break;
            }
        }
    };

    /**
     * Created only in onActivityResult after a channel is picked. Until then, messages aimed at it
     * have no handler behind them.
     */
    public VideoBackHandler videoHandler;

    /**
     * Fills the date text and the selected day from the current time. It then restores the last
     * saved position: when the saved device identifier maps to a known device that is online, it
     * queries that saved day at once.
     */
    private void InitData()
    {
        // The slices below assume the string starts with yyyy-MM-dd. For example, characters 5 to
        // 7 holding "03" give month 3, and a slice that does not parse falls back to 1900 or 1.
        String strDate = TimeUtil.getCurrentTime();
        _currentDate = strDate.substring(0, 10);

        tv_date.setText(strDate);
        tv_date.setOnClickListener(this);

        if (strDate.trim().length() >= 10)
        {
            m_SelectYear = SystemUtils.ConvertStringToInt(strDate.substring(0, 4), 1900);
            m_SelectMonth = SystemUtils.ConvertStringToInt(strDate.substring(5, 7), 1);
            m_SelectDay = SystemUtils.ConvertStringToInt(strDate.substring(8, 10), 1);
        }

        // Nothing is playing yet, so both pause buttons start with the gray play icon and the play
        // label.
        if (!m_isplay_status)
        {
            ((ImageView) ll_pause.findViewById(R.id.backview_control_pause_im)).setImageResource(R.drawable.play_gray);
            ((ImageView) ll_pause02.findViewById(R.id.backview_control_pause_im02)).setImageResource(R.drawable.play_gray);
            ((TextView) ll_pause.findViewById(R.id.backview_control_pause_tv)).setText(R.string.playerview_realplayer_tool_play);
            ((TextView) ll_pause02.findViewById(R.id.backview_control_pause_tv02)).setText(R.string.playerview_realplayer_tool_play);
            ((TextView) ll_pause.findViewById(R.id.backview_control_pause_tv)).setTextColor(getResources().getColor(R.color.play_text_color));
            ((TextView) ll_pause02.findViewById(R.id.backview_control_pause_tv02)).setTextColor(getResources().getColor(R.color.play_text_color));
        }

        SharedPreferences preferences;
        if (m_nType == 0)
        {
            preferences = getSharedPreferences("BackPlayerYUVInfo", MODE_PRIVATE);
        }
        else
        {
            preferences = getSharedPreferences("BackPlayerInfo", MODE_PRIVATE);
        }
        int channel = preferences.getInt("channel", 0);
        int startYear = preferences.getInt("startYear", 0);
        int startMonth = preferences.getInt("startMonth", 0);
        int startDay = preferences.getInt("startDay", 0);
        int startHour = preferences.getInt("startHour", 0);
        int startMinute = preferences.getInt("startMinute", 0);
        int startSecond = preferences.getInt("startSecond", 0);
        String devName = preferences.getString("devName", "");
        String djLsh = preferences.getString("djLsh", " ");
        m_djLsh = djLsh;
        // Maps the saved device identifier back to a device id. Only a positive id, together with
        // an online state below, lets the saved position be restored.
        int did = MagicBox.instance().getDid(m_djLsh);
        if (did > 0)
        {
            LOGIC_DEVICE_STATE deviceState = m_logic.getDeviceState(did);
            if (deviceState.online)
            {
                m_isMemory = true;
                m_devID = did;
                m_chnNum = channel;
                m_devName = devName;
                m_memoryTime.year = startYear;
                m_memoryTime.month = startMonth;
                m_memoryTime.day = startDay;
                m_memoryTime.hour = startHour;
                m_memoryTime.minute = startMinute;
                m_memoryTime.second = startSecond;
                m_SelectYear = startYear;
                m_SelectMonth = startMonth;
                m_SelectDay = startDay;
                // Queries the saved day. m_isMemory makes onQueryRecord begin playback at the
                // saved time instead of midnight.
                startPlayBackRecord(m_SelectYear, m_SelectMonth, m_SelectDay);
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        // Handles the add-channel icon and the date text. Play controls have their own listener,
        // OnPlayControlsClickListener.
        switch (v.getId())
        {
            case R.id.backplayer_add:
                ShowAddChannel();
                break;
            case R.id.backplayer_date_tv:
                // A dialog that is already showing is left alone, so a double tap cannot open a
                // second picker.
                if (date != null)
                {
                    if (date.isShowing())
                    {
                        break;
                    }
                }
                if (date == null)
                {
                    // A new dialog is built for each picking session and opens on the selected
                    // day. Its listener sets the field back to null, so the next tap starts from
                    // the new selection.
                    date = new DatePickerDialog(context,
                            new DatePickerDialog.OnDateSetListener()
                            {
                                boolean isFirst = true;

                                @Override
                                public void onDateSet(DatePicker view, int nyear, int monthOfYear, int dayOfMonth)
                                {
                                    // isFirst makes the body run at most once for this listener
                                    // instance, even if onDateSet is called more than once.
                                    if (isFirst)
                                    {
                                        isFirst = false;
                                        // The picker's month starts at 0, so one is added and
                                        // single digits are padded. monthOfYear 2 becomes "03",
                                        // and day 5 becomes "05".
                                        String monthStr = "" + (monthOfYear + 1);
                                        if ((monthOfYear + 1) < 10)
                                        {
                                            monthStr = "0" + monthStr;
                                        }
                                        String dayStr = "" + dayOfMonth;
                                        if (dayOfMonth < 10)
                                        {
                                            dayStr = "0" + dayStr;
                                        }

                                        String date = nyear + "-" + monthStr + "-" + dayStr + " 00:00:00";

                                        BackPlayerActivity.this.tv_date.setText(date);
                                        Calendar calendar = TimeUtil.convertDateStringToCalendar(date);
                                        time_horizontal.setCalendar(calendar);

                                        if (m_devID > 0)
                                        {
                                            // Picking the day already loaded returns early without
                                            // a new query.
                                            if (m_logicTimeStart != null && date.substring(0, 10).equals(m_logicTimeStart.format().substring(0, 10)))
                                            {
                                                return;
                                            }
                                            startPlayBackRecord(nyear, SystemUtils.ConvertStringToInt(monthStr, m_SelectMonth), SystemUtils.ConvertStringToInt(dayStr, m_SelectDay));
                                        }

                                        m_SelectYear = nyear;
                                        m_SelectMonth = SystemUtils.ConvertStringToInt(monthStr, m_SelectMonth);
                                        m_SelectDay = SystemUtils.ConvertStringToInt(dayStr, m_SelectDay);
                                    }

                                    date = null;
                                }
                            }, m_SelectYear, m_SelectMonth - 1, m_SelectDay);
                }
                if (date != null)
                {
                    if (!date.isShowing())
                    {
                        date.show();
                    }
                }
                break;
        }
    }

    /**
     * Searches dirInfoList in order for the first segment that contains current_time, counting the
     * start and excluding the end. On a match it sets index and currentChoosePercent and returns
     * true. When nothing matches it returns false and leaves both unchanged.
     */
    private boolean chooseDir(long current_time)
    {
        boolean blnFind = false;
        for (int i = 0; i < dirInfoList.size(); i++)
        {
            DirInfo dirInfo = dirInfoList.get(i);
            long start = TimeUtil.getDirStartTime(dirInfo);
            long end = TimeUtil.getDirEndTime(dirInfo);
            System.out.println("2016.11.17TEST   start:" + start + ";end:" + end + ";current_time:" + current_time);
            if (current_time >= start && current_time < end)
            {
                index = i;
                // Fraction of the segment already passed. With start 1 000, end 5 000 and current
                // 2 000, the result is 1 000 / 4 000 = 0.25.
                currentChoosePercent = (double) (current_time - start) / (double) (end - start);
                blnFind = true;
                System.out.println("2016.11.17TEST   start:" + start + ";end:" + end + ";current_time:" + current_time + "===============blnFind:" + blnFind);
                break;
            }
        }
        return blnFind;
    }

    private void initDecoder()
    {
        uninitDecoder();
        m_decoderLock.lock();
        m_decoderLock.unlock();
    }

    private void uninitDecoder()
    {
        if (m_singleMonitor != null)
        {
            if (m_singleMonitor.getDecoder() != -1)
            {
                m_decoderLock.lock();
                System.out.println("2017.01.12TEST      m_singleMonitor.getDecoder():" + m_singleMonitor.getDecoder());
                m_decoderLock.unlock();
            }
        }
    }

    /**
     * Moves playback to _currentSelectDateTime. At most one call runs at a time, and new calls are
     * blocked for one second. The segment search and the restart run on a new thread, and the
     * button state is updated from there.
     */
    private void playCurrentDateDiffTime()
    {
        if (_isCanPlayCurrentDateDiffTime && !_isChanngePlayTime)
        {
            _isCanPlayCurrentDateDiffTime = false;
            // Daemon timer that reopens the gate after one second, even if the worker thread below
            // fails before resetting it.
            Timer tm = new Timer(true);
            tm.schedule(new TimerTask()
            {
                public void run()
                {
                    _isCanPlayCurrentDateDiffTime = true;
                }
            }, 1 * 1000);//延迟1秒执行

            new Thread()
            {
                public void run()
                {
                    try
                    {
                        _isChanngePlayTime = true;
                        long current_time = TimeUtil.getTime(_currentSelectDateTime);
                        System.out.println("2016.12.09TEST    playCurrentDateDiffTime----------------------- +:" + tv_date.getText().toString());
                        boolean blnFind = chooseDir(current_time);

                        if (!blnFind)
                        {
                            //如果当前时间无录像
                            _isChanngePlayTime = false;
                        }
                        else
                        {
                            // The chosen time is in the segment already playing. Only the SDK path
                            // restarts, from the new time to the segment end.
                            if (index == current_position)
                            {
                                if (!_isMNType)
                                {
                                    //正在播放的呢个文件
                                    System.out.println("2016.12.09TEST     录像新选择  在同一录像中  -------------------");
                                }
                                else
                                {
                                    // Joins the segment's start date with the time of day of the
                                    // chosen moment, so the request stays on the segment's day.
                                    String strCurrentTime = m_dirInfo.getStartTime().substring(0, 10) + TimeUtil.transToString(current_time).substring(10);
                                    System.out.println("2016.12.09TEST   m_dirInfo.getStartTime():" + m_dirInfo.getStartTime() + ";m_dirInfo.getEndTime():" + m_dirInfo.getEndTime() + ";strCurrentTime:" + strCurrentTime);
                                    doBackPlay(m_devCart.getDeviceInfo().getUuid(), m_chnNum - 1, strCurrentTime, m_dirInfo.getEndTime(), m_singleMonitor, avDecoder, playDeviceRecordConnectChannelP2PHandler);
                                }
                                m_isScroll = false;

                                if (!isEnable)
                                {
                                    enableButton();
                                }
                            }
                            else if (index == -1)
                            {
                                //不存在
                                if (!_isMNType)
                                {
                                    System.out.println("2016.12.09TEST     录像新选择  不存在  XXXXXXXXXXXXXXXXX");
                                }
                                m_isplay_status = false;

                                m_isScroll = false;

                                if (isEnable)
                                {
                                    disableButton();
                                }
                            }
                            else
                            {
                                // The chosen time is in another segment. The segment's pixel
                                // position, start, end and duration are recomputed so that later
                                // percentages map onto the right span.
                                System.out.println("2016.12.09TEST     录像新选择  跨录像文件  @@@@@@@@@@@@@@@@@");
                                //更改当前的  m_dirInfo
                                play_percent = currentChoosePercent;
                                current_position = index;
                                m_dirInfo = dirInfoList.get(current_position);
                                px_distance = TimeUtil.parseDirToLong(m_dirInfo);
                                px_start = TimeUtil.parseTimeToPx(m_dirInfo, BackPlayerActivity.this);
                                start = TimeUtil.transTime(m_dirInfo.getDirStartTime_year(), m_dirInfo.getDirStartTime_month(), m_dirInfo.getDirStartTime_day(), m_dirInfo.getDirStartTime_hour(), m_dirInfo.getDirStartTime_minute(), m_dirInfo.getDirStartTime_second());
                                end = TimeUtil.transTime(m_dirInfo.getDirEndTime_year(), m_dirInfo.getDirEndTime_month(), m_dirInfo.getDirEndTime_day(), m_dirInfo.getDirEndTime_hour(), m_dirInfo.getDirEndTime_minute(), m_dirInfo.getDirEndTime_second());
                                distance = (end - start);

                                if (!_isMNType)
                                {
                                    System.out.println("2016.12.09TEST   m_zlvss.playback_stopVideoFile_devID(" + m_devID + "," + m_chnNum + "); ");
                                    ResumePlay();
                                }
                                else
                                {
                                    String strCurrentTime = m_dirInfo.getStartTime().substring(0, 10) + TimeUtil.transToString(current_time).substring(10);
                                    System.out.println("2016.12.09TEST   m_dirInfo.getStartTime():" + m_dirInfo.getStartTime() + ";m_dirInfo.getEndTime():" + m_dirInfo.getEndTime() + ";strCurrentTime:" + strCurrentTime);
                                    doBackPlay(m_devCart.getDeviceInfo().getUuid(), m_chnNum - 1, strCurrentTime, m_dirInfo.getEndTime(), m_singleMonitor, avDecoder, playDeviceRecordConnectChannelP2PHandler);
                                }

                                m_isScroll = false;
                                m_isplay_status = true;

                                if (!isEnable)
                                {
                                    enableButton();
                                }
                            }

                            // Records the segment found and reopens both gates. Cancelling the
                            // timer stops it from reopening the gate a second time.
                            current_position = index;
                            _isChanngePlayTime = false;
                            _isCanPlayCurrentDateDiffTime = true;
                            if (tm != null)
                            {
                                tm.cancel();
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

    /**
     * Loads the record list for one day. It stops any running stream-1 playback, shows a
     * cancelable progress dialog and clears the old lists. It then queries on a background thread,
     * because VSSGetPlayBackRecord blocks while it waits.
     */
    private void startPlayBackRecord(int year, int month, int day)
    {
        System.out.println("2017.01.12TEST    startPlayBackRecord   -------------111111");
        if (m_playType && m_devID > 0)
        {
            // Stream type 1 is normal playback; clip cutting uses stream 0.
            m_logic.stopPlayBack(m_devID, m_chnNum, 1);
            Log.i("BackPlayerActivity", "stopPlayBack--did:" + m_devID + " channel:" + m_chnNum + " streamtype" + "1");
            m_playType = false;
        }

        m_devnameText.setText(m_devName + "[" + getString(R.string.home_chn) + (m_chnNum + 1) + "]");
        if (Profile.getInstance(context).getDefaultView() == 0)
        {
            m_SelectDeviceUUID = m_uuid;
        }
        else
        {
            m_SelectDeviceDJSHID = m_djLsh;
        }
        // The dialog is also stored in m_dialog, so frame, playback-start and no-record handlers
        // can dismiss it.
        final ProgressDialog dialog = ProgressDialog.show(this, getResources().getString(R.string.HUDTitle), getResources().getString(R.string.HUDMsg2));
        dialog.setCancelable(true);
        m_dialog = dialog;
        dirInfoList.clear();
        if (m_cutRecords != null && m_records != null)
        {
            m_records.clear();
            m_cutRecords.clear();
        }
        m_dirInfo = null;

        new Thread()
        {
            public void run()
            {
                try
                {
                    // Blocks for up to about 5 s until the segments are in, then waits 10 s more.
                    // If no frame or playback start has dismissed the dialog by then,
                    // NO_VIDEO_TAPE_FILE shows the no-record alert.
                    VSSGetPlayBackRecord(m_devID, m_chnNum, year, month, day);
                    Thread.sleep(1000 * 10);
                    if (dialog.isShowing())
                    {
                        playDeviceRecordRefashTimeVSS.sendEmptyMessage(NO_VIDEO_TAPE_FILE);
                    }
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Takes the channel picker's result for request code 0. A non-empty "AddChannelList" switches
     * to its first entry and reloads the selected day for it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode)
        {
            case 0:
                if (data != null)
                {
                    videoHandler = new VideoBackHandler();
                    List<DevCart> devCartList = (List<DevCart>) data.getSerializableExtra("AddChannelList");
                    if (devCartList != null && devCartList.size() > 0)
                    {
                        // Stops stream 1 on the old device and channel before the fields are
                        // overwritten. After that, the old ids are no longer known.
                        m_logic.stopPlayBack(m_devID, m_chnNum, 1);
                        m_devCart = devCartList.get(0);
                        m_devID = m_devCart.getDeviceInfo().getDid();
                        m_djLsh = m_devCart.getDeviceInfo().getDjLsh();
                        // Channels are stored starting at 0 and shown starting at 1. A picker
                        // channel of 3 is stored as 2 and shown as "[...3]".
                        m_chnNum = m_devCart.getChannelNum() - 1;
                        m_devName = m_devCart.getDeviceInfo().getDevname();

                        startPlayBackRecord(m_SelectYear, m_SelectMonth, m_SelectDay);
                    }
                    else
                    {
                        if (dirInfoList.size() != 0)
                        {
                            ResumePlay();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Prepares playback once dirInfoList holds segments. It selects the first segment and sets up
     * the controls for its type. It then computes the segment's time-bar geometry, opens the audio
     * output and builds the record file name. An empty or null list changes nothing.
     */
    private void init()
    {
        if ((dirInfoList != null) && (dirInfoList.size() != 0))
        {
            if (!isEnable)
            {
                enableButton();
            }
            m_dirInfo = dirInfoList.get(0);

            time_horizontal.setEnabled(false);

            // Segments of p2ptype 1 hide the speed, cut and clip-length controls and show the
            // add-channel icon. Other types show the opposite set.
            if (m_dirInfo.getP2ptype() == 1)
            {
                viewGone();
            }
            else
            {
                viewVisible();
            }

            m_chnNum = m_devCart.getChannelNum() - 1;
            startTime = m_dirInfo.getStartTime();
            endTime = m_dirInfo.getEndTime();
            // The starting segment comes from the launching intent's "FileIndex" and defaults to
            // 0.
            current_position = getIntent().getIntExtra("FileIndex", 0);
            subAbility = getIntent().getBooleanExtra("subAbility", false);
            myRectList = TimeUtil.parseToRect(dirInfoList);
            px_distance = TimeUtil.parseDirToLong(m_dirInfo);
            px_start = TimeUtil.parseTimeToPx(m_dirInfo, BackPlayerActivity.this);
            // start and end are the segment bounds from TimeUtil.transTime, and distance is the
            // span between them. Incoming percentages are turned into a time as start + distance ×
            // percent.
            start = TimeUtil.transTime(m_dirInfo.getDirStartTime_year(), m_dirInfo.getDirStartTime_month(), m_dirInfo.getDirStartTime_day(), m_dirInfo.getDirStartTime_hour(), m_dirInfo.getDirStartTime_minute(), m_dirInfo.getDirStartTime_second());
            end = TimeUtil.transTime(m_dirInfo.getDirEndTime_year(), m_dirInfo.getDirEndTime_month(), m_dirInfo.getDirEndTime_day(), m_dirInfo.getDirEndTime_hour(), m_dirInfo.getDirEndTime_minute(), m_dirInfo.getDirEndTime_second());
            distance = (end - start);

            if (subAbility)
            {
                m_isSub = 1;
            }

            TimeLineView parseToTimeLine = new TimeLineView(BackPlayerActivity.this, myRectList);
            parseToTimeLine.setAlpha(0.5f);
            m_devnameText.setText(m_devName + "[" + getString(R.string.home_chn) + (m_chnNum + 1) + "]");

            SettingInfo m_setInfo = SettingDBManager.getItem();
            m_isSaveToAlbum = m_setInfo.getSaveAlbum();

            // Audio output is 8 kHz, mono, 16-bit PCM, with the smallest buffer the platform
            // allows. Any earlier track is released first, so only one native track is held at a
            // time.
            int audioSize = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
            if (m_audioTrack != null)
            {
                m_audioTrack.release();
            }
            m_audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, audioSize, AudioTrack.MODE_STREAM);

            m_audioTrack.play();
            m_singleMonitor.setDevCart(m_devCart);

            initDecoder();

            // Record file name in the form "MN_<device identifier>_<channel>_<yyyyMMddHHmmss>",
            // based on the current time.
            String strDateTime = TimeUtil.getCurrentTime("yyyyMMddHHmmss");
            strFileName = "MN_" + m_devCart.getDeviceInfo().getDjLsh() + "_" + m_chnNum + "_" + strDateTime;
            strUUID = m_devCart.getDeviceInfo().getUuid();

            nChannelNum = m_chnNum - 1;
        }
    }

    /**
     * Arms a ten-second timer. If VideoBackHandler has not cancelled it by then, timeOutHandler
     * receives ERROR and the no-record path runs.
     */
    public void MNGetPlayBackRecord(DeviceInfo devInfo, int channelNum, int year, int month, int day)
    {
        String strUUID = devInfo.getUuid();

        // Month and day are padded to two digits. For example, month 7 becomes "07", while 12
        // stays "12".
        String strStartTime = year
                + "-"
                + ((month < 10) ? ("0" + month) : month) + "-"
                + ((day < 10) ? ("0" + day) : day) + " "
                + "00:00:00";
        String strEndTime = year + "-"
                + ((month < 10) ? ("0" + month) : month) + "-"
                + ((day < 10) ? ("0" + day) : day) + " "
                + "23:59:59";

        timeOut = new Timer();
        timeOut.schedule(new TimerTask()
        {
            public void run()
            {
                SystemUtils.safeSendEmptyMessage(timeOutHandler, ERROR);
            }
        }, 10 * 1000);
    }

    /**
     * Queries stream-1 records for a whole day and blocks until they arrive. The range is saved in
     * temp_* so that follow-up queries from devManager_didReceivedVideoFileResult can continue it.
     * The caller must not be the main thread, because the wait below sleeps in 100 ms steps.
     */
    public void VSSGetPlayBackRecord(int devId, int channelNum, int year, int month, int day)
    {
        System.out.println("2017.01.12TEST    VSSGetPlayBackRecord  VSS设备的录像请求  -------------111111");
        // Cleared before querying, so a true value left over from an earlier search cannot end
        // this wait early.
        m_isRevFile = false;

        int startHour = 0;
        int startMinute = 0;
        int startSecond = 0;
        int endHour = 23;
        int endMinute = 59;
        int endSecond = 59;

        temp_devID = devId;
        temp_chnNum = channelNum;
        temp_year = year;
        temp_month = month;
        temp_day = day;
        temp_endHour = endHour;
        temp_endMinute = endMinute;
        temp_endSecond = endSecond;

        m_logicTimeStart.year = year;
        m_logicTimeStart.month = month;
        m_logicTimeStart.day = day;
        m_logicTimeStart.hour = startHour;
        m_logicTimeStart.minute = startMinute;
        m_logicTimeStart.second = startSecond;

        LOGIC_TIME endTime = new LOGIC_TIME();
        endTime.year = year;
        endTime.month = month;
        endTime.day = day;
        endTime.hour = endHour;
        endTime.minute = endMinute;
        endTime.second = endSecond;

        m_logic.queryRecord(devId, channelNum, 1, m_logicTimeStart, endTime);
        Log.i("BackPlayerActivity", "queryRecord--did:" + devId + " channel:" + channelNum + " streamtype" + "1" + "startTime:" + m_logicTimeStart.format() + " " + "endTime:" + endTime.format());

        // 最多等待50次，每次100毫秒
        int tryCount = 0;
        while (true)
        {
            // tryCount is compared before it is incremented. The loop therefore sleeps 50 times,
            // about 5 s, before giving up, unless m_isRevFile becomes true first.
            if (tryCount++ >= 50)
            {
                System.out.print("logcat  tryCount = 50,超时处理");
                break;
            }
            if (m_isRevFile)
                break;
            try
            {
                Thread.sleep(100);
            } catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }

        System.out.println("2016.11.14TEST    searchHandler.sendEmptyMessage(0);    _changeDateByTimeHorizontal:" + _changeDateByTimeHorizontal);
    }

    /**
     * Queries a sub-range without waiting. It is used to continue a day's query from the end of
     * the last received segment. m_logicTimeStart is replaced with a new object set to the
     * sub-range start.
     */
    private void VSSGetPlayBackRecord(int devID, int chnNum, int startYear, int startMonth, int startDay, int startHour, int startMinute, int startSecond, int endYear, int endMonth, int endDay, int endHour, int endMinute, int endSecond)
    {
        m_logicTimeStart = new LOGIC_TIME();
        m_logicTimeStart.year = startYear;
        m_logicTimeStart.month = startMonth;
        m_logicTimeStart.day = startDay;
        m_logicTimeStart.hour = startHour;
        m_logicTimeStart.minute = startMinute;
        m_logicTimeStart.second = startSecond;
        LOGIC_TIME endTime = new LOGIC_TIME();
        endTime.year = endYear;
        endTime.month = endMonth;
        endTime.day = endDay;
        endTime.hour = endHour;
        endTime.minute = endMinute;
        endTime.second = endSecond;

        m_logic.queryRecord(devID, chnNum, 1, m_logicTimeStart, endTime);
        Log.i("BackPlayerActivity", "queryRecord--did:" + devID + " channel:" + chnNum + " streamtype" + "1" + "startTime:" + m_logicTimeStart.format() + " " + "endTime:" + endTime.format());
    }

    public void hideStateViews()
    {
        hideDetailText();
        hideProgressBar();
        hideRefreshButton();
    }

    /**
     * Inflates the two pages of the control menu and finds their buttons. It must run before
     * findView, which attaches listeners to these buttons.
     */
    public void initViewpager()
    {
        vpMenu = (ViewPager) findViewById(R.id.backplayer_viewpager_menu);

        listViews = new ArrayList<View>();
        LayoutInflater mInflater = getLayoutInflater();

        View vlayout1 = mInflater.inflate(R.layout.viewpager_backplayer_menu01, null);
        View vlayout2 = mInflater.inflate(R.layout.viewpager_backplayer_menu02, null);

        listViews.add(vlayout1);
        listViews.add(vlayout2);

        ViewPagerAdapter vpAdapter = new ViewPagerAdapter(listViews);
        vpMenu.setAdapter(vpAdapter);

        ll_record = (LinearLayout) vlayout1.findViewById(R.id.backview_control_record);
        ll_photo = (LinearLayout) vlayout1.findViewById(R.id.backview_control_photo);
        ll_pause = (LinearLayout) vlayout1.findViewById(R.id.backview_control_pause);
        ll_slow = (LinearLayout) vlayout1.findViewById(R.id.backview_control_slow);
        ll_fast = (LinearLayout) vlayout1.findViewById(R.id.backview_control_fast);

        ll_pause02 = (LinearLayout) vlayout2.findViewById(R.id.backview_control_pause02);

        // Both pages use the same ids for the slow and fast icons, so each one is looked up inside
        // its own page.
        m_slowDownImg = (ImageView) vlayout1.findViewById(R.id.slow_down);
        m_slowDownImg02 = (ImageView) vlayout2.findViewById(R.id.slow_down);
        m_fastDownImg = (ImageView) vlayout1.findViewById(R.id.fast_down);
        m_fastDownImg02 = (ImageView) vlayout2.findViewById(R.id.fast_down);

        ll_slow02 = (LinearLayout) vlayout2.findViewById(R.id.backview_control_slow02);
        ll_fast02 = (LinearLayout) vlayout2.findViewById(R.id.backview_control_fast02);
        m_controlVoice = (LinearLayout) vlayout2.findViewById(R.id.backview_control_voice);
        m_controlVoiceImage = (ImageView) vlayout2.findViewById(R.id.backview_control_voice_im);
        m_controlVoiceText = (TextView) vlayout2.findViewById(R.id.backview_control_voice_text);
        playback_cut = (LinearLayout) vlayout2.findViewById(R.id.backview_control_cut);
    }

    /**
     * Control set for p2ptype 1 segments: no speed, cut or clip-length controls, but the
     * add-channel icon. viewVisible below restores the other set.
     */
    private void viewGone()
    {
        ll_fast.setVisibility(View.GONE);
        ll_slow.setVisibility(View.GONE);
        playback_cut.setVisibility(View.GONE);
        lo_StartTime.setVisibility(View.GONE);
        lo_EndTime.setVisibility(View.GONE);
        im_Add.setVisibility(View.VISIBLE);
    }

    private void viewVisible()
    {
        ll_fast.setVisibility(View.VISIBLE);
        ll_slow.setVisibility(View.VISIBLE);
        playback_cut.setVisibility(View.VISIBLE);
        lo_StartTime.setVisibility(View.VISIBLE);
        lo_EndTime.setVisibility(View.VISIBLE);
        im_Add.setVisibility(View.GONE);
    }

    /**
     * Turns each segment in dirInfoList into a start and end calendar for the time bar. An empty
     * or null list clears the bar. postInvalidate lets this run from a callback thread as well as
     * the main thread.
     */
    private void setRecordTimeInfo()
    {
        List<RecordTimeBean> lstRecordTimeBean = new ArrayList<RecordTimeBean>();
        if (dirInfoList != null && dirInfoList.size() > 0)
        {
            for (int i = 0; i < dirInfoList.size(); i++)
            {
                DirInfo dirInfo = dirInfoList.get(i);

                Log.i("dirinfo:", "starttime:" + dirInfo.getStartDateTime() + "  endtime:" + dirInfo.getEndDateTime());

                RecordTimeBean recordTimeBean = new RecordTimeBean();

                recordTimeBean.startTime = TimeUtil.convertDateStringToCalendar(dirInfo.getStartDateTime());
                recordTimeBean.endTime = TimeUtil.convertDateStringToCalendar(dirInfo.getEndDateTime());

                lstRecordTimeBean.add(recordTimeBean);
            }
        }
        time_horizontal.setTimeData(lstRecordTimeBean);
        time_horizontal.postInvalidate();
    }

    /**
     * When blnAtonce is true, the time bar is moved to calendar on the calling thread. This
     * happens only if the bar is not changing on its own, a second has passed since the last move
     * and no play-time change is in progress. When false, the move is posted to
     * refashTimeHorizontalHandler instead.
     */
    public void updateTimeView(boolean blnAtonce)
    {
        if (blnAtonce)
        {
            System.out.println("2016.11.15TEST     updateTimeView   ----------------- time_horizontal.getIsChangeFormInSide():" + time_horizontal.getIsChangeFormInSide());
            if (!time_horizontal.getIsChangeFormInSide() && checkTimeLineNeedRun())
            {
                if (!_isChanngePlayTime)
                {
                    System.out.println("2016.11.15TEST     updateTimeView   ----------------- time_horizontal.getIsChangeFormInSide():" + time_horizontal.getIsChangeFormInSide());
                    calendarOld = calendar;
                    time_horizontal.setCalendar(calendar);
                }
            }
        }
        else
        {
            SystemUtils.safeSendEmptyMessage(refashTimeHorizontalHandler, UPDATE_TIME);
        }
    }

    private boolean checkTimeLineNeedRun()
    {
        return checkTimeLineNeedRun(1000L);
    }

    /**
     * Returns true at most once per interval and moves the reference time only when it does. With
     * tOld at 10 000 ms, a call at 10 800 returns false. A call at 11 200 returns true and sets
     * tOld to 11 200.
     */
    private boolean checkTimeLineNeedRun(long lIntervalTime)
    {
        boolean blnRet = false;
        tNew = System.currentTimeMillis();

        System.out.println("2016.11.15TEST    checkTimeLineNeedRun   ------------------------");
        if (tNew - tOld > lIntervalTime)
        {
            System.out.println("2016.11.15TEST    checkTimeLineNeedRun   XXXXXXXXXXXXXXXXXXXXXXXXXXXX");
            blnRet = true;
            tOld = tNew;
        }
        return blnRet;
    }

    /**
     * Message codes are only meaningful within the handler they are sent to, which is why some
     * values repeat. INIT_CONTROLS and GONE_ADD_CHANNEL_BUTTON are both 1, and SEEKBAR_CONTROL and
     * SHOW_LOGINTODEVICE_STATE are both 3.
     */
    private static final int GONE_ADD_CHANNEL_BUTTON = 1;
    private static final int INIT_CONTROLS = 1;
    private static final int PLAYING_CONTROLS = 2;
    private static final int SEEKBAR_CONTROL = 3;
    private static final int SHOW_LOGINTODEVICE_STATE = 3;
    private static final int SHOW_CONNECTSUBTODEVICE_STATE = 4;
    private static final int SHOW_REQUESTFILEVIDEOTODEVICE_STATE = 5;
    /**
     * Sent to playDeviceRecordRefashTimeVSS when no record or frame arrives in time.
     */
    private static final int NO_VIDEO_TAPE_FILE = 2;
    private static final int MAX_IMG_BUFFER_SIZE = 12288000;
    /**
     * Code handled by refashTimeHorizontalHandler.
     */
    private static final int UPDATE_TIME = 0;

    /**
     * Finds the views and sets up the GL surface, the clip-length spinners and the time-bar
     * listeners. It also attaches the play-control listener, creates the video monitor and tracks
     * the surface size. It relies on initViewpager having found the menu buttons first.
     */
    private void findView()
    {
        m_navigationBar = (DeviceUINavigationBar) findViewById(R.id.navigation_backplayer);
        m_playView = findViewById(R.id.backplayer_playview);

        m_surface = (GLSurfaceView) findViewById(R.id.backplayer_surface);
        m_FrameRenderer = new GLFrameRenderer(m_surface);
        // The OpenGL ES version must be set before setRenderer, because GLSurfaceView starts its
        // render thread once a renderer is attached.
        m_surface.setEGLContextClientVersion(2);
        m_surface.setRenderer(m_FrameRenderer);

        m_devnameText = (TextView) findViewById(R.id.backplayer_deviceinfo_txt);
        m_playerSpeed = (TextView) findViewById(R.id.backplayer_player_speed);
        m_detailText = (TextView) findViewById(R.id.backplayer_detailtext);

        m_refreshButton = (ImageButton) findViewById(R.id.backplayer_refresh);
        m_progressBar = (ProgressBar) findViewById(R.id.backplayer_progress);

        im_rec = (ImageView) findViewById(R.id.backplayer_rec_image);
        im_rec.setVisibility(View.GONE);

        im_Add = (ImageView) findViewById(R.id.backplayer_add);
        backplayer_allbtn = (LinearLayout) findViewById(R.id.backplayer_allbtn);
        lo_StartTime = (LinearLayout) findViewById(R.id.backplayer_timestart_SP);
        lo_EndTime = (LinearLayout) findViewById(R.id.backplayer_timeend_SP);

        playback_start = (Spinner) findViewById(R.id.playback_start);
        playback_start.setOnItemSelectedListener(new Spinner.OnItemSelectedListener()
        {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // Start spinner positions 0 to 3 give lead-ins of 5, 10, 15 and 20 seconds before
                // the current frame. Any other position keeps the current value.
                switch (position)
                {
                    case 0:
                        start_time = -5 * 1000L;
                        break;
                    case 1:
                        start_time = -10 * 1000L;
                        break;
                    case 2:
                        start_time = -15 * 1000L;
                        break;
                    case 3:
                        start_time = -20 * 1000L;
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });

        playback_end = (Spinner) findViewById(R.id.playback_end);
        playback_end.setOnItemSelectedListener(new Spinner.OnItemSelectedListener()
        {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                // End spinner positions 0 to 3 give tails of 5, 10, 15 and 20 seconds after the
                // current frame.
                switch (position)
                {
                    case 0:
                        end_time = 5 * 1000L;
                        break;
                    case 1:
                        end_time = 10 * 1000L;
                        break;
                    case 2:
                        end_time = 15 * 1000L;
                        break;
                    case 3:
                        end_time = 20 * 1000L;
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent)
            {
            }
        });

        time_horizontal = (ScaleScrollView) findViewById(R.id.time_horizontal_activity_backplayer);
        time_horizontal.setCalendar(Calendar.getInstance());

        time_horizontal.setDateChangedListener(new ScaleScrollView.OnDateChangeListener()
        {
            // Called when scrolling the time bar crosses into another day. If a device is chosen
            // and the new day differs from the day of m_logicTimeStart, playback stops and the new
            // day is queried.
            @Override
            public void OnDateChange(String strDateTime, int nYear, int nMonth, int nDay)
            {
                tv_date.setText(strDateTime);
                _currentDate = strDateTime.substring(0, 10);
                //清除记录信息
                if (m_devID > 0)
                {
                    String startTime = m_logicTimeStart.format().substring(0, 10);
                    if (!_currentDate.equals(startTime))
                    {
                        // m_change makes onQueryRecord start the new day at the time the bar
                        // landed on, which is saved in the m_change* fields below.
                        m_change = true;
                        if (m_playType)
                        {
                            m_logic.stopPlayBack(m_devID, m_chnNum, 1);
                            m_playType = false;
                        }

                        //查询录像文件
                        _changeDateByTimeHorizontal = true;
                        _currentSelectDateTime = strDateTime;
                        LOGIC_TIME logicStartTime = new LOGIC_TIME();
                        logicStartTime.year = nYear;
                        logicStartTime.month = nMonth;
                        logicStartTime.day = nDay;
                        logicStartTime.hour = 0;
                        logicStartTime.minute = 0;
                        logicStartTime.second = 0;
                        LOGIC_TIME logicEndTime = new LOGIC_TIME();
                        logicEndTime.year = nYear;
                        logicEndTime.month = nMonth;
                        logicEndTime.day = nDay;
                        logicEndTime.hour = 23;
                        logicEndTime.minute = 59;
                        logicEndTime.second = 59;

                        m_changeYear = nYear;
                        m_changeMonth = nMonth;
                        m_changeDay = nDay;
                        // The string is "yyyy-MM-dd HH:mm:ss", so characters 11 to 13, 14 to 16
                        // and 17 to 19 hold the hour, minute and second. "...08:30:15" gives 8, 30
                        // and 15, and a slice that does not parse gives 0.
                        m_changeHour = SystemUtils.ConvertStringToInt(strDateTime.substring(11, 13), 0);
                        m_changeMinute = SystemUtils.ConvertStringToInt(strDateTime.substring(14, 16), 0);
                        m_changeSecond = SystemUtils.ConvertStringToInt(strDateTime.substring(17, 19), 0);

                        startPlayBackRecord(nYear, nMonth, nDay);
                    }
                }
            }
        });

        time_horizontal.setValueChangeListener(new ScaleScrollView.OnValueChangeListener()
        {
            @Override
            public void onValueChange(String strDateTime, float value)
            {
                // While the drag lasts, only the date text follows the finger. Playback is not
                // touched until onValueChangeEnd.
                m_isScroll = true;
                tv_date.setText(strDateTime);
                _currentDate = strDateTime.substring(0, 10);
                Log.i("onPlayBackDecoderYUV--", "onValueChange " + strDateTime);
            }

            // Seeks to the time where the drag ended and saves it as the last position.
            @Override
            public void onValueChangeEnd(String strDateTime, Calendar mCalendar)
            {
                m_isScroll = false;
                _currentSelectDateTime = strDateTime;
                Log.i("onPlayBackDecoderYUV--", "onValueChangeEnd " + strDateTime);
                // A time after the end of the last loaded record is ignored. With the last record
                // ending at 18:00:00, a drop at 18:05:00 does nothing.
                if (m_records != null && m_records.size() > 0)
                {
                    LOGIC_RECORD_INFO info = m_records.get(m_records.size() - 1);
                    LOGIC_TIME endTime = info.end;
                    long recordEndTime = TimeUtil.transTimeToLong(endTime.format());
                    long scrollTime = TimeUtil.transTimeToLong(strDateTime);
                    if (scrollTime > recordEndTime)
                    {
                        return;
                    }
                }
                if (m_devID > 0)
                {
                    // Resetting m_lastTime makes onPlayBackDecoderYUV wait a full second before
                    // moving the time bar again. Frames still on their way from before the seek
                    // therefore cannot pull the bar back.
                    m_lastTime = System.currentTimeMillis();
                    LOGIC_TIME logicTime = new LOGIC_TIME();
                    logicTime.year = SystemUtils.ConvertStringToInt(strDateTime.substring(0, 4), 0);
                    logicTime.month = SystemUtils.ConvertStringToInt(strDateTime.substring(5, 7), 0);
                    logicTime.day = SystemUtils.ConvertStringToInt(strDateTime.substring(8, 10), 0);
                    logicTime.hour = SystemUtils.ConvertStringToInt(strDateTime.substring(11, 13), 0);
                    logicTime.minute = SystemUtils.ConvertStringToInt(strDateTime.substring(14, 16), 0);
                    logicTime.second = SystemUtils.ConvertStringToInt(strDateTime.substring(17, 19), 0);

                    // Saved so that InitData can restore this position next time the screen opens.
                    editor.putString("djLsh", m_djLsh);
                    editor.putInt("channel", m_chnNum);
                    editor.putInt("startYear", logicTime.year);
                    editor.putInt("startMonth", logicTime.month);
                    editor.putInt("startDay", logicTime.day);
                    editor.putInt("startHour", logicTime.hour);
                    editor.putInt("startMinute", logicTime.minute);
                    editor.putInt("startSecond", logicTime.second);
                    editor.putString("devName", m_devName);
                    editor.commit();
                    seekPlayBack(m_devID, m_chnNum, 1, logicTime);
                }
            }
        });

        tv_date = (TextView) findViewById(R.id.backplayer_date_tv);

        playback_end = (Spinner) findViewById(R.id.playback_end);

        framelayout_cut = (FrameLayout) findViewById(R.id.framelayout_cut_activity_backplayer);
        linearlayout_cut = (LinearLayout) findViewById(R.id.linearlayout_cut_activity_backplayer);
        // Background alpha 95 out of 255, so the cut overlay is partly see-through.
        linearlayout_cut.getBackground().setAlpha(95);

        iv_close = (ImageView) findViewById(R.id.iv_playback_cut_close);

        rProgressBar = (RoundProgressBar) findViewById(R.id.round_progressbar);

        m_navigationBar.getBtn_left().setOnClickListener(new OnNavigationClickListener());
        m_navigationBar.getBtn_right().setOnClickListener(new OnNavigationClickListener());

        time_horizontal.setEnabled(false);

        OnPlayControlsClickListener playListener = new OnPlayControlsClickListener();

        ll_record.setOnClickListener(playListener);
        ll_photo.setOnClickListener(playListener);
        ll_pause.setOnClickListener(playListener);
        ll_slow.setOnClickListener(playListener);
        ll_fast.setOnClickListener(playListener);
        ll_pause02.setOnClickListener(playListener);
        ll_slow02.setOnClickListener(playListener);
        ll_fast02.setOnClickListener(playListener);
        m_controlVoice.setOnClickListener(playListener);
        playback_cut.setOnClickListener(playListener);
        iv_close.setOnClickListener(playListener);
        m_refreshButton.setOnClickListener(this);
        im_Add.setOnClickListener(this);

        // The monitor gets the same surface for both tile roles and the shared renderer. Frames
        // pushed into its soft decoder are drawn through them.
        m_singleMonitor = new Monitor();
        m_singleMonitor.setTileView(m_surface);
        m_singleMonitor.setTileViewYUV(m_surface);
        m_singleMonitor.setRenderer(m_FrameRenderer);

        // The holder callback is registered only on API 16 and later.
        if (sdk_int >= 16)
            m_surface.getHolder().addCallback(this);

        // Runs before every draw of the surface and keeps m_rect, newWidth and newHeight in step
        // with its measured size, for example after rotation. Returning true lets the draw go
        // ahead.
        m_surface.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
        {
            @Override
            public boolean onPreDraw()
            {
                int eventwidth = m_surface.getMeasuredWidth();
                int eventheight = m_surface.getMeasuredHeight();
                newWidth = eventwidth;
                newHeight = eventheight;
                m_rect = new Rect(0, 0, eventwidth, eventheight);
                m_singleMonitor.setDrawRect(m_rect);
                return true;
            }
        });
        m_surface.setOnTouchListener(new MyOnTouchListener());
    }

    /**
     * Turns on every control on both menu pages. isEnable mirrors the state so callers can skip
     * redundant toggles; disableButton below is the opposite.
     */
    private void enableButton()
    {
        ll_pause.setEnabled(true);
        ll_pause02.setEnabled(true);
        ll_slow.setEnabled(true);
        ll_slow02.setEnabled(true);
        ll_fast.setEnabled(true);
        ll_fast02.setEnabled(true);
        ll_photo.setEnabled(true);
        ll_record.setEnabled(true);
        playback_cut.setEnabled(true);
        m_controlVoice.setEnabled(true);
        isEnable = true;
    }

    private void disableButton()
    {
        ll_pause.setEnabled(false);
        ll_pause02.setEnabled(false);
        ll_slow.setEnabled(false);
        ll_slow02.setEnabled(false);
        ll_fast.setEnabled(false);
        ll_fast02.setEnabled(false);
        ll_photo.setEnabled(false);
        ll_record.setEnabled(false);
        m_controlVoice.setEnabled(false);
        playback_cut.setEnabled(false);
        isEnable = false;
    }

    /**
     * The order matters here. The playback listener is registered before any query can be made.
     * m_nType, the preferences and dirInfoList are set before InitView, because InitData may start
     * a query that uses them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);  // 屏幕常亮
        setContentView(R.layout.activity_backplayer);

        m_logic = Logic.instance();
        m_logic.setPlayBackListener(this);

        context = this;
        m_profile = Profile.getInstance(this);
        dirInfoList = new ArrayList<DirInfo>();

        // When the profile flag is 0, a last frame type of 12 blocks recording and cutting.
        h265 = m_profile.getH265();
        sdk_int = Build.VERSION.SDK_INT;
        m_nType = m_profile.getDefaultView();
        if (m_nType == 0)
        {
            preferences = getSharedPreferences("BackPlayerYUVInfo", MODE_PRIVATE);
            editor = preferences.edit();
        }
        else
        {
            preferences = getSharedPreferences("BackPlayerInfo", MODE_PRIVATE);
            editor = preferences.edit();
        }

        InitView();
    }

    private void InitView()
    {
        initViewpager();
        findView();
        hideStateViews();
        disableButton();
        InitData();
    }

    @Override
    public boolean onKeyDown(int KeyCode, KeyEvent event)
    {
        // Back closes the screen through exitDeleteDevice. While recording, that only shows a
        // warning and the screen stays open.
        if (KeyCode == KeyEvent.KEYCODE_BACK)
        {
            exitDeleteDevice();
            return false;
        }
        else
            return super.onKeyDown(KeyCode, event);
    }

    /**
     * The listener is removed before tearing down so no more callbacks arrive. While
     * recording, the screen refuses to close and shows a warning instead.
     */
    public void exitDeleteDevice()
    {
        // Frees the decoder and marks the exit so that file-data callbacks stop working. It stops
        // stream 1 if it is playing and releases audio before finishing the activity.
        System.out.println("2017.01.09TEST   BackPlayerActivity exitDeleteDevice  111111111");
        if (m_isRecord)
        {
            FLAlertView.showAlertDialog(this, R.string.alertMsg13);
        }
        else
        {
            m_logic.setPlayBackListener(null);
            if (avDecoder != null)
            {
                avDecoder.release();
                avDecoder = null;
            }
            m_isExit = true;

            if (m_devID > 0)
            {
                if (m_playType)
                {
                    m_logic.stopPlayBack(m_devID, m_chnNum, 1);
                    m_playType = false;
                }
            }
            if (m_audioTrack != null)
            {
                m_audioTrack.stop();
                m_audioTrack.release();
            }
            finish();
            System.gc();
            System.out.println("2017.01.09TEST   BackPlayerActivity exitDeleteDevice  2222222");
        }
    }

    /**
     * 回放开始的播放：开始/暂停
     */
    public void btnPauseFileClick()
    {
        if (!_isMNType)
        {
            // Sends command 1 on stream 1, the same command onPause sends.
            m_logic.controlPlayBack(m_devID, m_chnNum, 1, 1);
            m_isplay_status = false;
        }
    }

    /**
     * Sends command 0 on stream 1, the same command onResume sends. The slow and fast buttons also
     * use it to return to normal speed. m_isplay_status is set on both paths.
     */
    public void btnPlayFileClick()
    {
        if (!_isMNType)
        {
            m_logic.controlPlayBack(m_devID, m_chnNum, 1, 0);
        }
        m_isplay_status = true;
    }

    public void btnSlowFileClick()
    {
        if (!_isMNType)
        {
            // Command 2 on stream 1 for slow playback; fast playback below uses command 3.
            m_logic.controlPlayBack(m_devID, m_chnNum, 1, 2);
        }
    }

    public void btnFastFileClick()
    {
        if (!_isMNType)
        {
            m_logic.controlPlayBack(m_devID, m_chnNum, 1, 3);
        }
    }

    /**
     * Saves the bitmap that the latest snapshot request produced. It is stored through
     * MediaManager and, when m_isSaveToAlbum is 1, also inserted into the system image store and
     * scanned. The local album is reloaded afterwards. If no bitmap has been built yet, a failure
     * toast is shown.
     */
    public void btnPhotoFileClick()
    {
        Bitmap bitmap = m_imageBitmap;
        if (bitmap == null)
        {
            Toast.makeText(BackPlayerActivity.this, R.string.playerview_HUDMsg_photoFail, Toast.LENGTH_SHORT).show();
        }
        else
        {
            MediaManager.savePicture(bitmap);
            if (m_isSaveToAlbum == 1)
            {
                String filepath = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "", "");
                // insertImage returns null when the insert fails, so the scan is done only for a
                // real entry.
                if (filepath != null)
                {
                    String realPath = SystemUtils.getFilePathByContentResolver(BackPlayerActivity.this, Uri.parse(filepath));
                    SystemUtils.scanFile(realPath, BackPlayerActivity.this);
                }
            }
            Toast.makeText(BackPlayerActivity.this, R.string.playerview_HUDMsg_photoSuccess, Toast.LENGTH_SHORT).show();
            LocalMedia.getInstance(context).ReloadLocalAlbum();
        }
    }

    /**
     * Toggles recording of what is being played. A recording starts only while playback is
     * running, and the frames themselves come from onPlayBackVideo. Stopping resets m_startRecord,
     * so the next recording also waits for a frameType 0 frame.
     */
    public void btnRecordFileClick()
    {
        if (!m_isRecord)
        {
            time_horizontal.setEnabled(false);
            if (!m_isplay_status)
            {
                Toast.makeText(BackPlayerActivity.this, R.string.playerview_HUDMsg_videoFail, Toast.LENGTH_SHORT).show();
            }
            else
            {
                // The recorder is opened with the last frame type seen, which
                // devManager_didReceivedVideoFileData sets.
                MediaManager.startRecord(freamtypeType);
                m_isRecord = true;
                im_rec.setVisibility(View.VISIBLE);
                ((ImageView) ll_record.findViewById(R.id.backview_control_record_im)).setImageResource(R.drawable.video_c);
                ((TextView) ll_record.findViewById(R.id.backview_control_record_tv)).setTextColor(getResources().getColor(R.color.fun_headcolor));
            }
        }
        else
        {
            time_horizontal.setEnabled(true);
            m_startRecord = false;
            m_isRecord = false;
            MediaManager.stopRecord();
            im_rec.setVisibility(View.GONE);
            ((ImageView) ll_record.findViewById(R.id.backview_control_record_im)).setImageResource(R.drawable.video);
            ((TextView) ll_record.findViewById(R.id.backview_control_record_tv)).setTextColor(getResources().getColor(R.color.play_text_color));
            Toast.makeText(BackPlayerActivity.this, R.string.playerview_HUDMsg_videoSuccess, Toast.LENGTH_SHORT).show();
            LocalMedia.getInstance(context).ReloadLocalAlbum();
        }
    }

    public void ResumePlay()
    {
        System.out.println("2016.12.09TEST    继续播放视频");
    }

    public void devManager_didReceivedVideoData(int devID, int num, byte[] data, int len, int width, int height, int isP2P, int proxy, int bWidth, long dataFlow, int codectype)
    {

    }

    public void devManager_didReceivedAudioData(int devID, int num, byte[] data, int len, int rate)
    {

    }

    public void devManager_didReceivedAlarmInfo(int devID, int type, byte[] data, int len)
    {

    }

    public void devConfig_didReceivedDeviceVersion(int devID, byte[] version)
    {

    }

    public void devConfig_didReceivedBuildDate(int devID, byte[] date)
    {

    }

    public void devConfig_didReceivedAudioInCaps(int devID, int num)
    {

    }

    public void devConfig_didReceivedExternAlarmAbility(int devID, boolean ability)
    {

    }

    public void devConfig_didReceivedMobilePushAbility(int devID, boolean ability)
    {

    }

    public void devConfig_didReceivedZeroAbility(int devID, boolean ability)
    {

    }

    public void devConfig_didReceivedSubAbility(int devID, boolean ability)
    {
        // Stored for init, which sets m_isSub to 1 when the intent's flag is true.
        subAbility = ability;
    }

    public void devConfig_didReceivedDeviceBaseConfig(int devID, DeviceAudioConfig config)
    {

    }

    public void devConfig_didReceivedMobilePushEnable(int devID, boolean enable)
    {

    }

    public void devConfig_didReceivedCloudStorageConfig(int devID, DeviceCloudStorageConfig config)
    {

    }

    public void devConfig_didReceivedMotionEventPushEnable(int devID, DevicePushConfig config)
    {

    }

    public void devConfig_didReceivedLostEventPushEnable(int devID, DevicePushConfig config)
    {

    }

    public void devConfig_didReceivedOcclusionEventPushEnable(int devID, DevicePushConfig config)
    {

    }

    public void devConfig_didReceivedLocalEventPushEnable(int devID, DevicePushConfig config)
    {

    }

    /**
     * Geometry of the current segment. px_start and px_distance place it on the time bar in
     * pixels. start, end and distance are its bounds in time, so start + distance × percent gives
     * the play position.
     */
    private double play_percent;
    private float px_distance;
    private float px_start;
    private long start;
    private long end;
    private long distance;
    /**
     * Frame type passed to the recorder. File playback sets it to 2 when frames carry codec 2;
     * otherwise it keeps its previous value, 0 at first.
     */
    private int freamtypeType = 0;
    private int h265;
    private int width_h265;
    private int height_h265;

    /**
     * Converts a percentage received during file playback into a date and time and posts it to the
     * time bar. When a segment reports exactly 100 percent, it moves to the next segment in
     * dirInfoList first. Nothing happens after the last segment.
     */
    public void devManager_didReceivedVideoFileData(int devID, byte[] data, int len, int width, int height, final double percent, final int codectype)
    {
        System.out.println("2016.11.22TEST   devManager_didReceivedVideoFileData   ~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
        if (!m_isExit && !_isResumeing && !isStopVideoFile)
        {
            // Codec 12 never changes freamtypeType; codec 2 sets it to 2.
            if (codectype != 12)
            {
                if (codectype == 2)
                {
                    freamtypeType = codectype;
                }
            }
            play_percent = percent;
            current = (long) (distance * percent) + start;
            if (percent == 1.0)
            {
                int channelNum = m_devCart.getChannelNum();
                current_position++;
                // Past the last segment, the method returns before posting any time, so the bar
                // stays at the end.
                if (current_position >= dirInfoList.size())
                {
                    return;
                }
                System.out.println("2017.01.09TEST    devManager_didReceivedVideoFileData   111111111111111");
                m_dirInfo = dirInfoList.get(current_position);
                new Thread()
                {
                    public void run()
                    {
                        System.out.println("2017.01.09TEST    devManager_didReceivedVideoFileData   22222222");
                    }
                }.start();
                px_distance = TimeUtil.parseDirToLong(m_dirInfo);
                px_start = TimeUtil.parseTimeToPx(m_dirInfo, BackPlayerActivity.this);
                start = TimeUtil.transTime(m_dirInfo.getDirStartTime_year(), m_dirInfo.getDirStartTime_month(), m_dirInfo.getDirStartTime_day(), m_dirInfo.getDirStartTime_hour(), m_dirInfo.getDirStartTime_minute(), m_dirInfo.getDirStartTime_second());
                end = TimeUtil.transTime(m_dirInfo.getDirEndTime_year(), m_dirInfo.getDirEndTime_month(), m_dirInfo.getDirEndTime_day(), m_dirInfo.getDirEndTime_hour(), m_dirInfo.getDirEndTime_minute(), m_dirInfo.getDirEndTime_second());
                distance = (end - start);
                System.out.println("2017.01.09TEST    devManager_didReceivedVideoFileData   33333333");
            }

            long lStartTime = TimeUtil.getDirStartTime(m_dirInfo);
            long lEndTime = TimeUtil.getDirEndTime(m_dirInfo);

            // For a segment from 10:00:00 to 10:10:00, a percent of 0.25 gives 10:02:30.
            long lCurrentTime = (long) ((lEndTime - lStartTime) * percent + lStartTime);

            String strCurrentTime = TimeUtil.transToString(lCurrentTime);
            if (m_dirInfo != null && m_dirInfo.getStartDateTime() != null)
            {
                // Only the time of day is taken from the computed value. The date comes from the
                // segment's start, so "<segment day> 10:02:30" is posted.
                _currentDate = TimeUtil.convertDateToString(TimeUtil.convertDateStringToCalendar(m_dirInfo.getStartDateTime()).getTime()).substring(0, 10);
                strCurrentTime = _currentDate + " " + strCurrentTime.substring(11);

                System.out.println("2017.01.09TEST    devManager_didReceivedVideoFileData   _currentDate:" + _currentDate + " currentTime:" + strCurrentTime);
                Message msg = new Message();
                msg.obj = strCurrentTime;
                SystemUtils.safeSendMessage(playDeviceRecordRefashTimeVSS, msg);
                System.out.println("2017.01.09TEST     playDeviceRecordRefashTimeVSS   -----------------");

                if (!m_isScroll)
                {
                    int x = (int) (px_distance * percent + px_start);
                }
            }
        }
        else
        {
            // While exiting or stopped, each callback sleeps 10 ms instead of doing any work.
            try
            {
                Thread.sleep(10);
            } catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
    }

    public void devManager_didReceivedAudioFileData(int devID, byte[] data, int len, int rate)
    {
        LogUtil.i("tag_20161121", "音频");
    }

    /**
     * Receives one batch of file segments. For a cut, the batch is stored in downFileArray.
     * Otherwise it is appended to dirInfoList, and the query continues from the last segment's end
     * until the day's end time is reached.
     */
    public void devManager_didReceivedVideoFileResult(int devID, ArrayList<DirInfo> list)
    {
        System.out.println("logcat 数据回调,请求成功list.size() = " + list.size());
        if (!m_isExit)
        {
            System.out.println("2017.01.10TEST   devManager_didReceivedVideoFileResult   list.size():" + list.size() + ";dirInfoList.size():" + dirInfoList.size());
            if (list.size() > 0)
            {
                DirInfo dirInfo = list.get(0);
                System.out.println("2017.01.10TEST   devManager_didReceivedVideoFileResult   dirInfo.StartTime:" + dirInfo.getStartDateTime() + ";dirInfo.EndTime:" + dirInfo.getEndDateTime());
            }
            if (isDownFileArray)
            {
                isDownFileArray = false;
                downFileArray = null;
                downFileArray = list;
            }
            else if (!_isMNType)
            {
                if (list != null && list.size() > 0)
                {
                    int curDay;
                    int curHour;
                    int curMinute;
                    int curSecond;
                    // The repeat check runs only when more than one segment is already held. A
                    // batch ending at the same day, hour, minute and second as the last held
                    // segment means everything has been received.
                    if (dirInfoList != null && dirInfoList.size() > 1)
                    {
                        curDay = dirInfoList.get(dirInfoList.size() - 1).getDirEndTime_day();
                        curHour = dirInfoList.get(dirInfoList.size() - 1).getDirEndTime_hour();
                        curMinute = dirInfoList.get(dirInfoList.size() - 1).getDirEndTime_minute();
                        curSecond = dirInfoList.get(dirInfoList.size() - 1).getDirEndTime_second();
                        // 最后一段与上次相同，说明已全部收到
                        if (curDay == list.get(list.size() - 1).getDirEndTime_day()
                                && curHour == list.get(list.size() - 1).getDirEndTime_hour()
                                && curMinute == list.get(list.size() - 1).getDirEndTime_minute()
                                && curSecond == list.get(list.size() - 1).getDirEndTime_second())
                        {
                            m_isRevFile = true;
                            return;
                        }
                    }
                    for (int i = 0; i < list.size(); i++)
                    {
                        DirInfo dirInfo = list.get(i);
                        dirInfoList.add(dirInfo);
                    }
                    curDay = dirInfoList.get(dirInfoList.size() - 1).getDirEndTime_day();
                    curHour = dirInfoList.get(dirInfoList.size() - 1).getDirEndTime_hour();
                    curMinute = dirInfoList.get(dirInfoList.size() - 1).getDirEndTime_minute();
                    curSecond = dirInfoList.get(dirInfoList.size() - 1).getDirEndTime_second();
                    // 未到查询结束时间，从最后一段结束处继续查询
                    if (curDay == temp_day && curHour * 3600 + curMinute * 60 + curSecond < temp_endHour * 3600 + temp_endMinute * 60 + temp_endSecond)
                    {
                        // For example, if the last segment ends at 14:20:05, then 51 605 s is
                        // below 86 399 s for 23:59:59, so the next query covers 14:20:05 to
                        // 23:59:59.
                        VSSGetPlayBackRecord(temp_devID, temp_chnNum, temp_year, temp_month, temp_day, curHour, curMinute, curSecond, temp_year, temp_month, temp_day, temp_endHour, temp_endMinute, temp_endSecond);
                    }
                    else
                    {
                        m_isRevFile = true;
                    }
                }
                else
                {
                    // An empty batch also ends the wait in VSSGetPlayBackRecord.
                    m_isRevFile = true;
                }
            }
            else if (_isMNType)
            {
                dirInfoList = list;
                m_isRevFile = true;
            }
        }
    }

    /**
     * Runs the cut's follow-up steps on the main thread. Code 0 means the clip finished, 1 means
     * it failed to start, CANCAL_CUT means the user cancelled, and CHANGE_TIME_TEXTVIEW carries a
     * frame time for the date text. The local album is reloaded for every message, including the
     * per-frame time updates.
     */
    private Handler cutHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            LocalMedia.getInstance(context).ReloadLocalAlbum();
            switch (msg.what)
            {
                case 0:
                    rProgressBar.setProgress(0);
                    playback_cut.setClickable(true);
                    framelayout_cut.setVisibility(View.GONE);
                    MediaManager.stopRecord();
                    boolean cutFileExists = false;
                    // The cut counts as successful only if a file exists at DataCenter.filepath
                    // after the recorder stops.
                    File file = new File(DataCenter.filepath);
                    if (file.exists())
                    {
                        cutFileExists = true;
                    }
                    if (!cutFileExists)
                    {
                        Toast.makeText(BackPlayerActivity.this, R.string.playback_cutfail, Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        Toast.makeText(BackPlayerActivity.this, R.string.playback_cutsuccess, Toast.LENGTH_SHORT).show();
                    }
                    //断开回放
                    m_logic.stopPlayBack(m_devID, m_chnNum, 0);
                    Log.i("BackPlayerActivity", "stopPlayBack--did:" + m_devID + " channel:" + m_chnNum + " streamtype" + "0");
                    if (m_start != null)
                    {
                        LOGIC_TIME endTime = new LOGIC_TIME();
                        endTime.year = m_start.year;
                        endTime.month = m_start.month;
                        endTime.day = m_start.day;
                        endTime.hour = 23;
                        endTime.minute = 59;
                        endTime.second = 59;
                        // Normal playback restarts on stream 1 from the clip start to the end of
                        // that day. backPlyaer rebuilds dirInfoList from m_records before it
                        // starts.
                        backPlyaer(m_records, m_devID, m_chnNum, m_start, endTime);
                        Log.i("BackPlayerActivity", "startPlayBack--did:" + m_devID + " channel:" + m_chnNum + " streamtype" + "1" + " startTime" + m_start.format() + " " + "endTime:" + endTime.format());
                    }
                    break;
                case 1:
                    playback_cut.setClickable(true);
                    framelayout_cut.setVisibility(View.GONE);
                    break;
                case CANCAL_CUT:
                    isCancel = false;
                    isDownFileArray = false;
                    String pathNow = MediaManager.getVideoPath();
                    // The partly written clip is deleted before playback resumes.
                    MediaManager.deleteVideo(pathNow);
                    if (m_start != null)
                    {
                        LOGIC_TIME endTime = new LOGIC_TIME();
                        endTime.year = m_start.year;
                        endTime.month = m_start.month;
                        endTime.day = m_start.day;
                        endTime.hour = 23;
                        endTime.minute = 59;
                        endTime.second = 59;
                        backPlyaer(m_records, m_devID, m_chnNum, m_start, endTime);
                    }
                    break;
                case CHANGE_TIME_TEXTVIEW:
                    String strTime = SystemUtils.ConvertObjectToString(msg.obj, "");
                    tv_date.setText(strTime);
                    break;
            }
        }
    };

    /**
     * CANCAL_CUT is the cutHandler message for a cancelled cut.
     */
    private static final int CANCAL_CUT = 3;
    /**
     * Sent for every decoded frame that arrives while the user is not dragging the time bar. It
     * only updates the date text.
     */
    private static final int CHANGE_TIME_TEXTVIEW = 9;
    private double m_downPercent;
    private double m_curDownPercent;
    public static int _paly = 0;

    public void devManager_didReceivedRecordData(int devID, int num, byte[] data, int len, int width, int height, int rate)
    {
        if (m_isRecord)
        {
            MediaManager.pushRecordData(data, len, width, height, rate, freamtypeType);
        }
    }

    public void devManager_didReceivedVoiceTalkData(int devID, byte[] data, int len, int rate)
    {

    }

    public void devManager_didReceivedVideoDownData(int devID, byte[] data, int len, int width, int height, int rate, double percent)
    {
        // The latest progress fraction is always stored. Data goes to the recorder only while
        // m_isCut is set.
        m_downPercent = percent;
        if (m_isCut)
        {
            MediaManager.pushRecordData(data, len, width, height, rate, freamtypeType);
        }
    }

    /**
     * Hides the cut overlay and makes the cut button clickable again right away. The recording
     * stops later, when onPlayBackVideo or the cut thread sees isCancel.
     */
    private void btnCancelCut()
    {
        isCancel = true;
        rProgressBar.setProgress(0);
        framelayout_cut.setVisibility(View.GONE);
        playback_cut.setClickable(true);
        ResumePlay();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {

    }

    private String _backPlayStartTime = "";
    private int p2p_Count = 0;
    /**
     * Sends a JSON packet for the device's uuid, shows the connect failure code and closes the
     * screen. The failure counter is reset first.
     */
    private void errorP2PConnect(int nRet)
    {
        SDK.SendJsonPck(1, SDK.getJsonString(m_devCart.getDeviceInfo().getUuid()));
        Message msg;
        msg = new Message();
        msg.what = SHOW_CONNECTSUBTODEVICE_STATE;
        Bundle bundle = new Bundle();
        bundle.putInt("state", nRet);
        msg.setData(bundle);
        SystemUtils.safeSendMessage(controlHandler, msg);
        p2p_Count = 0;
        finish();
    }

    /**
     * Starts SDK playback of one time range. Any range still open is stopped and its connection
     * closed first. The new range is stored for the connect handler, which starts the stream once
     * the channel connects. This method and the connect handler share the failure counter: the
     * third failure calls errorP2PConnect, while the first and second do nothing more.
     */
    public synchronized void doBackPlay(String strUUID, int nChannel, String startTime, String endTime, Monitor monitor, AVDecoder avdecord, Handler connectHandler)
    {
        try
        {
            if (_backPlayStartTime.trim().length() > 0 && _backPlayEndTime.trim().length() > 0)
            {
                SDK.StopPlayback(strUUID, nChannel, 0, "", _backPlayStartTime, _backPlayEndTime);
                SDK.CloseP2PConnect(strUUID, nChannel);
            }
            _backPlayStartTime = startTime;
            _backPlayEndTime = endTime;
            SDK.SetDecoderModel(strUUID, nChannel, 1);
            SDK.DataSourceDeviceType(0);
            int nRet = SDK.connectChannelP2P_device(strUUID, nChannel, monitor, avdecord, playDeviceRecordConnectChannelP2PHandler);
            if (nRet != 0)
            {
                p2p_Count++;
                if (p2p_Count == 3)
                    errorP2PConnect(nRet);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Called when the SDK reports that a segment has ended. It stops that range, moves index to
     * the next segment and starts it on the same session. After the last segment, nothing more is
     * started.
     */
    public void backClose(long lContext, int nChannelNum)
    {
        if (lContext != 0)
        {
            try
            {
                SDK.PlaybackCtrl(lContext, 0, "", _backPlayStartTime, _backPlayEndTime, nChannelNum, 2);
                index++;
                if (index < dirInfoList.size())
                {
                    DirInfo dirInfo = dirInfoList.get(index);
                    _backPlayStartTime = dirInfo.getStartTime();
                    _backPlayEndTime = dirInfo.getEndTime();
                    m_dirInfo = dirInfo;
                    SDK.StartPlayback(lContext, nChannelNum, 0, "", _backPlayStartTime, _backPlayEndTime, playDeviceRecordControlHandler);
                    ViESurfaceRenderer.instance.SetPlayBackRefashTimeHandler(playDeviceRecordRefashTime);
                }
            }
            catch (Exception e)
            {

            }
        }
    }

    private String _backPlayEndTime = "";
    /**
     * Handles the outcome of an SDK channel connection. Status 0 starts the stored range. A
     * non-negative play id switches the controls to playing. A negative id shows the
     * channel-failed text through state -2. A non-zero status counts toward the three-failure
     * limit.
     */
    private Handler playDeviceRecordConnectChannelP2PHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            Bundle bdData = msg.getData();
            long lContext = bdData.getLong("Context");
            sessionId = lContext;
            int nChannelIndex = bdData.getInt("ChannelIndex");
            int nStatus = bdData.getInt("Status");

            if (nStatus == 0)
            {
                SDK.SetDecoderModel(1, lContext);
                _playId = SDK.StartPlayback(lContext, nChannelIndex, 0, "", _backPlayStartTime, _backPlayEndTime, playDeviceRecordControlHandler);
                ViESurfaceRenderer.instance.SetPlayBackRefashTimeHandler(playDeviceRecordRefashTime);
                if (_playId >= 0)
                {
                    _MNPlayChannelIndex = nChannelIndex;
                    m_isplay_status = true;
                    Message msg1 = new Message();
                    msg1.what = PLAYING_CONTROLS;
                    SystemUtils.safeSendMessage(controlHandler, msg1);
                }
                else
                {
                    Message msg1 = new Message();
                    msg1.what = SHOW_CONNECTSUBTODEVICE_STATE;
                    Bundle bundle = new Bundle();
                    bundle.putInt("state", -2);
                    msg1.setData(bundle);
                    SystemUtils.safeSendMessage(controlHandler, msg1);
                }
            }
            else
            {
                p2p_Count++;
                if (p2p_Count == 3)
                    errorP2PConnect(nStatus);
            }
        }
    };

    /**
     * Code 0 from the SDK means the current range has ended, and backClose moves on to the next
     * segment.
     */
    private Handler playDeviceRecordControlHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            Bundle bdData = msg.getData();
            long lContext = bdData.getLong("Context");
            sessionId = lContext;
            int nChannelIndex = bdData.getInt("ChannelIndex");

            System.out.println("2016.09.20TEST   playDeviceRecordControlHandler      msg.what:" + msg.what + ";lContext:" + lContext + ";nChannelIndex:" + nChannelIndex);

            switch (msg.what)
            {
                case 0:
                    backClose(lContext, nChannelIndex);
                    break;
            }
        }
    };

    /**
     * Receives the SDK's current playback time. Strings shorter than 19 characters, shorter than
     * "yyyy-MM-dd HH:mm:ss", are ignored. A valid time updates the date text and the time bar and
     * is then turned into a fraction of the current segment.
     */
    private Handler playDeviceRecordRefashTime = new Handler()
    {
        public void handleMessage(Message msg)
        {
            String strCurrentTime = msg.getData().getString("CurrentTime");
            if (strCurrentTime != null)
            {
                if (strCurrentTime.trim().length() < 19)
                {
                    return;
                }
                tv_date.setText(strCurrentTime);
                calendar = TimeUtil.convertDateStringToCalendar(strCurrentTime);
                updateTimeView(true);
            }

            //计算百分比
            play_percent = TimeUtil.GetTimePercent(strCurrentTime, m_dirInfo.getStartTime(), m_dirInfo.getEndTime());

            System.out.println("2016.09.20TEST     strCurrentTime:" + strCurrentTime + ";play_percent:" + play_percent);
            current = (long) (distance * play_percent) + start;
            // At exactly 100 percent, the next segment's geometry is loaded. Past the last
            // segment, nothing changes.
            if (play_percent == 1.0)
            {
                int channelNum = m_devCart.getChannelNum();
                current_position++;
                if (current_position >= dirInfoList.size())
                {
                    return;
                }
                m_dirInfo = dirInfoList.get(current_position);
                px_distance = TimeUtil.parseDirToLong(m_dirInfo);
                px_start = TimeUtil.parseTimeToPx(m_dirInfo, BackPlayerActivity.this);
                start = TimeUtil.transTime(m_dirInfo.getDirStartTime_year(), m_dirInfo.getDirStartTime_month(), m_dirInfo.getDirStartTime_day(), m_dirInfo.getDirStartTime_hour(), m_dirInfo.getDirStartTime_minute(), m_dirInfo.getDirStartTime_second());
                end = TimeUtil.transTime(m_dirInfo.getDirEndTime_year(), m_dirInfo.getDirEndTime_month(), m_dirInfo.getDirEndTime_day(), m_dirInfo.getDirEndTime_hour(), m_dirInfo.getDirEndTime_minute(), m_dirInfo.getDirEndTime_second());
                distance = (end - start);
            }

            if (!m_isScroll)
            {
                int x = (int) (px_distance * play_percent + px_start);
            }
        }
    };
    private int _MNPlayChannelIndex = -1;

    /**
     * onPlayBackDecoderYUV sends this after building a snapshot bitmap, so the save and the toasts
     * run on the main thread.
     */
    private Handler screenHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            btnPhotoFileClick();
        }
    };

    /**
     * Draws the renderer's shared bitmap onto the surface. The renderer's lock is held for the
     * whole draw, so the bitmap cannot be swapped halfway. The unlock is in finally, so a failed
     * draw still releases the lock.
     */
    public void drawBitmap()
    {
        if (ViESurfaceRenderer.bitmap != null)
        {
            try
            {
                ViESurfaceRenderer.lckBitmap.lock();
                Canvas videoCanvas = surfaceHolder.lockCanvas();
                if (videoCanvas != null)
                    videoCanvas.drawBitmap(ViESurfaceRenderer.bitmap, ViESurfaceRenderer.srcRect, ViESurfaceRenderer.dstRect, null);
                if (videoCanvas != null)
                    surfaceHolder.unlockCanvasAndPost(videoCanvas);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
                ViESurfaceRenderer.lckBitmap.unlock();
            }
        }
    }

    /**
     * Shows the snapshot result: code 0 for success, which also reloads the album, and 1 for
     * failure.
     */
    private Handler screenHandlerMN = new Handler()
    {
        public void handleMessage(Message msg)
        {
            if (msg != null)
            {
                switch (msg.what)
                {
                    case 0:
                        Toast.makeText(BackPlayerActivity.this, R.string.playerview_HUDMsg_photoSuccess, Toast.LENGTH_SHORT).show();
                        LocalMedia.getInstance(context).ReloadLocalAlbum();
                        break;
                    case 1:
                        Toast.makeText(BackPlayerActivity.this, R.string.playerview_HUDMsg_photoFail, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        }
    };

    long exitTime = 0;
    int tag = 0;

    /**
     * Returns the bottom menu to its idle look: sound off, not recording, normal speed icons and
     * the pause button grayed. It runs when no record exists for the chosen day.
     */
    private void resetBottomMenu()
    {
        im_Add.setVisibility(View.VISIBLE);
        m_controlVoiceText.setTextColor(Color.rgb(0x97, 0x97, 0x97));
        m_controlVoiceImage.setImageResource(R.drawable.sound_c);
        m_isSounding = false;

        if (m_isRecord)
        {
            m_isRecord = false;
            im_rec.setVisibility(View.GONE);
            ((ImageView) ll_record.findViewById(R.id.backview_control_record_im)).setImageResource(R.drawable.video);
            ((TextView) ll_record.findViewById(R.id.backview_control_record_tv)).setTextColor(getResources().getColor(R.color.play_text_color));
        }

        m_slowDownImg02.setImageResource(R.drawable.slowdown);
        m_slowDownImg.setImageResource(R.drawable.slowdown);
        m_fastDownImg.setImageResource(R.drawable.quick_gray);
        m_fastDownImg02.setImageResource(R.drawable.quick_gray);
        ((ImageView) ll_pause.findViewById(R.id.backview_control_pause_im)).setImageResource(R.drawable.suspend_gray);
        ((ImageView) ll_pause02.findViewById(R.id.backview_control_pause_im02)).setImageResource(R.drawable.suspend_gray);
        ((TextView) ll_pause.findViewById(R.id.backview_control_pause_tv)).setTextColor(getResources().getColor(R.color.play_text_color));
        ((TextView) ll_pause02.findViewById(R.id.backview_control_pause_tv02)).setTextColor(getResources().getColor(R.color.play_text_color));
        ((TextView) ll_pause.findViewById(R.id.backview_control_pause_tv)).setText(R.string.playerview_realplayer_tool_stop);
        ((TextView) ll_pause02.findViewById(R.id.backview_control_pause_tv02)).setText(R.string.playerview_realplayer_tool_stop);
        ((ImageView) ll_record.findViewById(R.id.backview_control_record_im)).setImageResource(R.drawable.video);
        ((TextView) ll_record.findViewById(R.id.backview_control_record_tv)).setTextColor(getResources().getColor(R.color.play_text_color));
    }

    /**
     * Main-thread handler for time and state updates. Code 0 carries a frame time, and 1 enables
     * the controls after playback starts. NO_VIDEO_TAPE_FILE reports that nothing was found, 3
     * redraws the recorded spans and SET_TIME_CALENDER moves the bar to a given time.
     */
    private Handler playDeviceRecordRefashTimeVSS = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 0:
                {
                    String strCurrentTime = SystemUtils.ConvertObjectToString(msg.obj, "");
                    // Times shorter than 19 characters are ignored, so a partial string never
                    // reaches the calendar conversion.
                    if (strCurrentTime.length() >= 19)
                    {
                        System.out.println("2016.11.15TEST     playDeviceRecordRefashTimeVSS   Handler   22222222222-----------------");
                        tv_date.setText(strCurrentTime);
                        calendar = TimeUtil.convertDateStringToCalendar(strCurrentTime);
                        updateTimeView(true);
                    }
                }
                break;
                case 1:
                    enableButton();
                    viewVisible();
                    break;
                case NO_VIDEO_TAPE_FILE:
                    // The alert appears only while the search dialog is still up. A timeout that
                    // comes after frames have dismissed it therefore skips straight to the redraw
                    // below.
                    if (m_dialog != null && m_dialog.isShowing())
                    {
                        m_dialog.dismiss();
                        if (m_isplay_status)
                        {
                            m_logic.stopPlayBack(m_devID, m_chnNum, 1);
                        }
                        FLAlertView.showAlertDialog(context, R.string.alertMsg9);
                        Log.i("showAlertDialog--", "playDeviceRecordRefashTimeVSS");
                        disableButton();
                        resetBottomMenu();
                        m_singleMonitor.getSoftDecoder().clearData();
                    }
                    // 继续刷新时间轴
                case 3:
                    setRecordTimeInfo();
                    break;
                // The message carries the playback start time as text. It sets both the date text
                // and the time bar, so the bar jumps to where playback begins.
                case SET_TIME_CALENDER:
                {
                    String date = msg.obj.toString();
                    tv_date.setText(date);
                    Calendar calendar = TimeUtil.convertDateStringToCalendar(date);
                    time_horizontal.setCalendar(calendar);
                }
                break;
            }
        }
    };

    private class OnNavigationClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            // The navigation buttons are told apart by their view tag: 1 exits and 2 opens the
            // channel picker. A missing or non-numeric tag gives -1 and does nothing.
            switch (SystemUtils.ConvertObjectToInt(v.getTag(), -1))
            {
                case 1:
                    exitDeleteDevice();
                    break;
                case 2:
                    ShowAddChannel();
                    break;
            }
        }
    }

    /**
     * Opens the device and channel picker for a single channel and passes along the current
     * selection as a one-element list. The answer returns to onActivityResult with request code 0,
     * which sets m_devCart again.
     */
    private void ShowAddChannel()
    {
        uninitDecoder();
        requestCount = 1;
        Intent intent = new Intent();
        intent.setClass(BackPlayerActivity.this, DeviceManageActivityTwo.class);
        intent.putExtra("IsRealPlayer", "BackPlayerActivity");
        intent.putExtra("DevicesList", true);
        intent.putExtra("DevFavorite", false);
        intent.putExtra("ChanFavorite", true);
        intent.putExtra("FavoriteRealPlay", false);
        intent.putExtra("DevHistory", true);
        intent.putExtra("IsSingleChannel", true);
        intent.putExtra("IsSingleDevice", false);

        if (m_devCart != null)
        {
            List<DevCart> devCartList = new ArrayList<DevCart>();
            devCartList.add(m_devCart);
            intent.putExtra("BackPlayerActivity_DevCart", (Serializable) devCartList);
        }
        startActivityForResult(intent, 0);

        m_devCart = null;
    }

    private void show_loginToDevice_status(int state)
    {
        // Maps negative login results to messages: -1 for P2P error, -2 or -3 for device failure,
        // -11 for login failure and -12 for timeout. -21 to -24 cover password, lock, missing user
        // and already logged in. Any other negative value shows only the refresh button; zero or
        // positive values change nothing.
        if (state < 0)
        {
            hideProgressBar();
            if (state == -1)
            {
                showDetailText(R.string.playerview_detailtext_P2PError);
            }
            else if (state == -2 || state == -3)
            {
                showDetailText(R.string.playerview_detailtext_devFailed);
            }
            else if (state == -11)
            {
                showDetailText(R.string.playerview_detailtext_loginFailed);
            }
            else if (state == -12)
            {
                showDetailText(R.string.playerview_detailtext_devTimeout);
            }
            else if (state == -21)
            {
                showDetailText(R.string.playerview_detailtext_pwdError);
            }
            else if (state == -22)
            {
                showDetailText(R.string.playerview_detailtext_devLock);
            }
            else if (state == -23)
            {
                showDetailText(R.string.playerview_detailtext_devNoUser);
            }
            else if (state == -24)
            {
                showDetailText(R.string.playerview_detailtext_devLogged);
            }
            showRefreshButton();
        }
    }

    private void show_connectSubToDevice_status(int state)
    {
        Log.d("VssMobile", "辅连接请求状态 = " + state);
        // Negative channel-connect results show a connect error. -12 shows the timeout text, and
        // the other listed codes share the channel-failed text.
        if (state < 0)
        {
            if (state == -1)
            {
                showDetailText(R.string.playerview_detailtext_P2PError);
            }
            else if (state == -2 || state == -3)
            {
                showDetailText(R.string.playerview_detailtext_chnFailed);
            }
            else if (state == -11)
            {
                showDetailText(R.string.playerview_detailtext_chnFailed);
            }
            else if (state == -12)
            {
                showDetailText(R.string.playerview_detailtext_chnTimeout);
            }
            else if (state == -21)
            {
                showDetailText(R.string.playerview_detailtext_chnFailed);
            }

            showRefreshButton();
        }
    }

    private void show_requestFileVideoFromDevice_status(int state)
    {
        Log.d("VssMobile", "请求录像视频数据状态 = " + state);
        // The spinner is hidden even on success. Only negative states add an error text and the
        // refresh button.
        hideProgressBar();
        if (state < 0)
        {
            if (state == -1 || state == -2 || state == -11)
            {
                showDetailText(R.string.playerview_detailtext_chnFailed);
            }
            else if (state == -12)
            {
                showDetailText(R.string.playerview_detailtext_chnTimeout);
            }
            else if (state == -21)
            {
                showDetailText(R.string.playerview_detailtext_chnFailed);
            }
            showRefreshButton();
        }
    }

    private void showProgressBar()
    {
        m_progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressBar()
    {
        m_progressBar.setVisibility(View.GONE);
    }

    private void showRefreshButton()
    {
        m_refreshButton.setVisibility(View.VISIBLE);
    }

    private void hideRefreshButton()
    {
        m_refreshButton.setVisibility(View.GONE);
    }

    private void showDetailText(int stringId)
    {
        m_detailText.setVisibility(View.VISIBLE);
        m_detailText.setText(stringId);
    }

    private void hideDetailText()
    {
        m_detailText.setVisibility(View.GONE);
    }

    /**
     * Distance between the first two touch points. Points 3 px apart on x and 4 px on y give 5.
     */
    private double spacing(MotionEvent event)
    {
        double x = event.getX(0) - event.getX(1);
        double y = event.getY(0) - event.getY(1);
        return Math.sqrt(x * x + y * y);
    }

    /**
     * 计算两点之间的中心点
     *
     * @param point 负责保存中心点位置
     */
    private void midPoint(PointF point, MotionEvent event)
    {
        // Points at (100, 200) and (300, 400) give a midpoint of (200, 300).
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Turns touches on the video into a zoom factor and a pan. One finger drags, and two fingers
     * more than 10 px apart zoom around their midpoint. draw reads rate, _mid, _start and _end.
     */
    private class MyOnTouchListener implements View.OnTouchListener
    {
        @Override
        public boolean onTouch(View v, MotionEvent event)
        {
            switch (event.getAction() & MotionEvent.ACTION_MASK)
            { // 点的数量与方式的结合
                case MotionEvent.ACTION_DOWN: // 第一个手指
                    _start.set(event.getX(), event.getY());
                    mode = DRAG;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN: // 第二个手指
                    // Fingers closer than 10 px would make the ratio in the ZOOM branch unstable,
                    // so they stay in the current mode.
                    oldDist = spacing(event);
                    // 两指距离大于10才进入缩放
                    if (oldDist > 10f)
                    {
                        midPoint(_mid, event); // 记录两个手指的中心点
                        mode = ZOOM;
                    }
                    break;
                case MotionEvent.ACTION_UP: // 最后一个手指离开屏幕
                    // The final factor of a gesture becomes the base for the next pinch, so
                    // zooming continues from where it stopped.
                    oldRate = rate;
                    break;
                case MotionEvent.ACTION_POINTER_UP: // 另一个手指离开屏幕
                    mode = NONE;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mode == DRAG)
                    {
                        // 根据手指移动来移动中心点
                        moveMidPoint(_mid, _start, event);
                        _start.set(event.getX(), event.getY());
                        _end.set(event.getX(), event.getY());
                    }
                    else if (mode == ZOOM)
                    {
                        double newDist = spacing(event);
                        if (newDist > 10f)
                        {
                            // The factor scales from the previous gesture's result. With oldRate
                            // 1.0, a start distance of 200 px and 300 px now, the factor is 1.5.
                            rate = (oldRate * (newDist / oldDist));// 计算需要放大的大小
                        }
                    }
                    // 缩放比例不小于1
                    if (rate < 1.0)
                    {
                        rate = 1.0;
                    }
                    break;
            }
            return true;
        }
    }

    /**
     * 拖动到某个位置的时候
     *
     * @param pointCenter 负责保存坐标中心点
     * @param pointStart  负责保存开始坐标值
     * @param event
     */
    private void moveMidPoint(PointF pointCenter, PointF pointStart, MotionEvent event)
    {
        // The center moves opposite to the finger. With a center x of 100 and a finger moved 20 px
        // right, the new x is 80.
        float x = pointCenter.x;
        float y = pointCenter.y;
        x -= (event.getX() - pointStart.x);
        y -= (event.getY() - pointStart.y);
        pointCenter.set(x, y);
    }

    /**
     * Turns an RGB_565 frame in outBytes into a bitmap and draws it. At a factor above 1, it is
     * scaled to the surface size and drawn with zoom and pan; otherwise it fills the monitor's
     * rectangle. The bitmap is handed to the monitor and kept as m_imageBitmap even when the draw
     * fails.
     */
    private void draw(byte[] bmpBuff, ByteBuffer byteBuffer, Bitmap bmp, int width_frame, int height_frame, SurfaceHolder surfaceHolder, Monitor monitor, byte[] outBytes)
    {

        byte[] data2 = new byte[width_frame * height_frame * 2];
        Bitmap video = Bitmap.createBitmap(width_frame, height_frame, Bitmap.Config.RGB_565);
        if (data2 != null)
        {
            ByteBuffer buf = ByteBuffer.wrap(outBytes);
            video.copyPixelsFromBuffer(buf);
        }

        Matrix matrix = new Matrix();
        Canvas videoCanvas = null;
        try
        {
            videoCanvas = surfaceHolder.lockCanvas();
            if (videoCanvas != null)
            {
                Rect rect = monitor.getDrawRect();
                // Scales around the pinch midpoint, so the point between the fingers stays in
                // place.
                matrix.setScale((float) rate, (float) rate, _mid.x, _mid.y);
                if (rate > 1.0)
                {
                    Bitmap resizedBitmap = initBimap(video);
                    int bm_hight = resizedBitmap.getWidth();
                    matrix.postTranslate(_end.x - _start.x, _end.y - _start.y);
                    videoCanvas.drawRect(rect, new Paint());
                    videoCanvas.drawColor(Color.BLACK);
                    videoCanvas.drawBitmap(resizedBitmap, matrix, null);
                }
                else
                {
                    videoCanvas.drawColor(Color.BLACK);
                    videoCanvas.drawBitmap(video, null, rect, null);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        } finally
        {
            monitor.setImageBitmap(video);
            m_imageBitmap = video;
            if (videoCanvas != null)
            {
                surfaceHolder.unlockCanvasAndPost(videoCanvas);
            }
        }
    }

    /**
     * Scales a bitmap to the measured surface size. A 640×360 frame on a 1280×720 surface gets a
     * factor of 2.0 on both axes.
     */
    private Bitmap initBimap(Bitmap resizedBitmap)
    {
        int width = resizedBitmap.getWidth();
        int height = resizedBitmap.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        resizedBitmap = Bitmap.createBitmap(resizedBitmap, 0, 0, width, height, matrix, true);
        return resizedBitmap;
    }

    /**
     * Rebuilds dirInfoList from the given records and starts stream-1 playback over the range with
     * decoding on. If a record's start equals its end, the method returns at that point, leaving
     * the list partly rebuilt and playback not started.
     */
    private void backPlyaer(ArrayList<LOGIC_RECORD_INFO> records, int did, int channel, LOGIC_TIME logicStartTime, LOGIC_TIME logicEndTime)
    {
        dirInfoList.clear();
        for (int i = 0; i < records.size(); i++)
        {
            LOGIC_RECORD_INFO lri = records.get(i);
            DirInfo dirInfo = new DirInfo();
            LOGIC_TIME logic_start = lri.start;
            LOGIC_TIME logic_end = lri.end;
            String startTime = logic_start.format();
            String endTime = logic_end.format();
            if (startTime.equals(endTime))
            {
                return;
            }
            dirInfo.setDirStartTime_year(logic_start.year);
            dirInfo.setDirStartTime_month(logic_start.month);
            dirInfo.setDirStartTime_day(logic_start.day);
            dirInfo.setDirStartTime_hour(logic_start.hour);
            dirInfo.setDirStartTime_minute(logic_start.minute);
            dirInfo.setDirStartTime_second(logic_start.second);
            dirInfo.setDirEndTime_year(logic_end.year);
            dirInfo.setDirEndTime_month(logic_end.month);
            dirInfo.setDirEndTime_day(logic_end.day);
            dirInfo.setDirEndTime_hour(logic_end.hour);
            dirInfo.setDirEndTime_minute(logic_end.minute);
            dirInfo.setDirEndTime_second(logic_end.second);
            dirInfo.setStartTime(startTime);
            dirInfo.setEndTime(endTime);
            dirInfoList.add(dirInfo);
        }
        m_devID = did;
        m_chnNum = channel;
        m_lastTime = System.currentTimeMillis();
        // A non-negative state means playback started. Only then are the flags set, the controls
        // enabled and the search dialog dismissed.
        int state = m_logic.startPlayBack(did, channel, 1, logicStartTime, logicEndTime, records, true);
        Log.i("BackPlayer", "startPlayBack did:" + did + " channel:" + channel + " startTime:" + logicStartTime.format() + " endTime:" + logicEndTime.format() + " records:" + records.size() + " state:" + state);

        String startTime = logicStartTime.format();
        // The time bar moves to the requested start whether or not playback succeeded.
        Message message = new Message();
        message.obj = startTime;
        message.what = SET_TIME_CALENDER;
        playDeviceRecordRefashTimeVSS.sendMessage(message);

        if (state >= 0)
        {
            m_change = false;
            m_isplay_status = true;
            m_playType = true;

            // Allowing cuts here means a clip can only be cut after normal playback has started
            // once.
            m_isCanChangeChn = true;
            playDeviceRecordRefashTimeVSS.sendEmptyMessage(1);
            controlHandler.sendEmptyMessage(PLAYING_CONTROLS);

            if (m_dialog != null && m_dialog.isShowing())
            {
                m_dialog.dismiss();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Portrait shows the device name and the button bar; landscape hides them so the video can
        // use the screen. Zoom and pan go back to their defaults on every change.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            m_devnameText.setVisibility(View.VISIBLE);
            backplayer_allbtn.setVisibility(View.VISIBLE);
            m_surface.setOnTouchListener(new MyOnTouchListener());
        }
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            m_devnameText.setVisibility(View.GONE);
            backplayer_allbtn.setVisibility(View.GONE);
            m_surface.setOnTouchListener(new MyOnTouchListener());
        }
        rate = 1;
        _start.set(0, 0);
        _end.set(0, 0);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        m_isExit = true;
        m_imageData = null;
        if (m_imageBitmap != null)
        {
            m_imageBitmap.recycle();
        }
        stopMN();
        if (m_audioTrack != null)
        {
            m_audioTrack.release();
            m_audioTrack = null;
        }
        SDK.StopAllAndClearStatus();
        if (m_singleMonitor != null)
        {
            m_singleMonitor.clearYUVData();
            m_singleMonitor.setImageData(null);
        }
        uninitDecoder();
    }

    /**
     * Tears down SDK playback for p2ptype 1 segments that are playing. It stops the decoders,
     * frees the monitor's buffers, closes the channel and finishes the activity. For any other
     * state it does nothing.
     */
    public void stopMN()
    {
        if (m_isplay_status)
        {
            if (m_dirInfo != null && m_dirInfo.getP2ptype() == 1)
            {
                try
                {
                    if (ViESurfaceRenderer.instance != null)
                    {
                        ViESurfaceRenderer.instance.ClearBuffer();
                    }

                    if (m_singleMonitor != null)
                    {
                        if (m_singleMonitor.getAVDecoder() != null)
                        {
                            m_singleMonitor.getAVDecoder().stopDecoder();
                            m_singleMonitor.getAVDecoder().release();
                        }
                        m_singleMonitor.setAVDecoder(null);
                        m_singleMonitor.imageData = null;
                        m_singleMonitor.stopSoftDecoder();
                        m_singleMonitor.imageBitmap.recycle();
                        m_singleMonitor.imageBitmap = null;
                        m_singleMonitor = null;
                    }

                    m_imageData = null;
                    m_surface = null;
                    surfaceHolder = null;
                    m_isplay_status = false;
                    _paly = 0;
                    // The SDK numbers channels one lower than m_chnNum.
                    SDK.CloseChannel(m_devCart.getDeviceInfo().getUuid(), m_chnNum - 1);

                    finish();
                    System.gc();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Asks the logic layer to continue playback from logic_time. Any exception is caught, so a
     * failed seek only leaves playback where it was.
     */
    private void seekPlayBack(int did, int channel, int streamtype, LOGIC_TIME logic_time)
    {
        try
        {
            m_logic.seekPlayBack(did, channel, streamtype, logic_time);
            Log.i("BackPlayerActivity", "seekPlayBack--did:" + did + "  channel:" + channel + "  streamtype:" + streamtype + "  logic_time:" + logic_time.format());
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Receives one batch of records for stream 0 (cut) or stream 1 (playback). Non-empty batches
     * are stored and turned into segments. An empty batch that follows earlier segments starts
     * playback and redraws the time bar. An empty batch with no segments at all reports that
     * nothing was found.
     */
    @Override
    public void onQueryRecord(int did, int channel, int streamType, ArrayList<LOGIC_RECORD_INFO> records)
    {
        try
        {
            if ((streamType == 0) && (records.size() < 0))
            {
                cutHandler.sendEmptyMessage(1);
                return;
            }
            else if (records.size() == 0)
            {
                if (dirInfoList.size() > 0)
                {
                    DirInfo dir = dirInfoList.get(dirInfoList.size() - 1);
                    LOGIC_TIME start_time = new LOGIC_TIME();
                    LOGIC_TIME end_time = new LOGIC_TIME();
                    // Without a day change, playback covers the whole day of the last segment.
                    // After a time-bar day change, it starts at the time the bar landed on and
                    // runs to 23:59:59.
                    if (!m_change)
                    {
                        start_time.year = dir.getDirStartTime_year();
                        start_time.month = dir.getDirStartTime_month();
                        start_time.day = dir.getDirStartTime_day();
                        start_time.hour = 0;
                        start_time.minute = 0;
                        start_time.second = 0;
                        end_time.year = start_time.year;
                        end_time.month = start_time.month;
                        end_time.day = start_time.day;
                        end_time.hour = 23;
                        end_time.minute = 59;
                        end_time.second = 59;
                    }
                    else
                    {
                        start_time.year = m_changeYear;
                        start_time.month = m_changeMonth;
                        start_time.day = m_changeDay;
                        start_time.hour = m_changeHour;
                        start_time.minute = m_changeMinute;
                        start_time.second = m_changeSecond;
                        end_time.year = start_time.year;
                        end_time.month = start_time.month;
                        end_time.day = start_time.day;
                        end_time.hour = 23;
                        end_time.minute = 59;
                        end_time.second = 59;
                    }
                    if (streamType != 0)
                    {
                        // The first playback after restoring a saved position starts at that saved
                        // time. Later ones use the range chosen above.
                        if (m_isMemory)
                        {
                            m_isMemory = false;
                            LOGIC_TIME endTime = new LOGIC_TIME();
                            endTime.year = m_memoryTime.year;
                            endTime.month = m_memoryTime.month;
                            endTime.day = m_memoryTime.day;
                            endTime.hour = 23;
                            endTime.minute = 59;
                            endTime.second = 59;
                            backPlyaer(m_records, did, channel, m_memoryTime, endTime);
                        }
                        else
                        {
                            backPlyaer(m_records, did, channel, start_time, end_time);
                        }
                    }
                    // Code 3 redraws the recorded spans, so the time bar shows the day's records
                    // once playback begins.
                    playDeviceRecordRefashTimeVSS.sendEmptyMessage(3);
                }
                else
                {
                    playDeviceRecordRefashTimeVSS.sendEmptyMessage(NO_VIDEO_TAPE_FILE);
                }

            }
            for (int i = 0; i < records.size(); i++)
            {
                LOGIC_RECORD_INFO lri = records.get(i);
                // Stream 0 records go to the cut list and the rest to the playback list. Both
                // kinds also become segments in dirInfoList.
                if (streamType == 0)
                {
                    m_cutRecords.add(lri);
                }
                else
                {
                    m_records.add(lri);
                }
                DirInfo dirInfo = new DirInfo();
                LOGIC_TIME logic_start = lri.start;
                LOGIC_TIME logic_end = lri.end;
                String startTime = logic_start.format();
                String endTime = logic_end.format();
                // A zero-length record ends this batch. Records after it in the same batch are
                // dropped.
                if (startTime.equals(endTime))
                {
                    return;
                }
                dirInfo.setDirStartTime_year(logic_start.year);
                dirInfo.setDirStartTime_month(logic_start.month);
                dirInfo.setDirStartTime_day(logic_start.day);
                dirInfo.setDirStartTime_hour(logic_start.hour);
                dirInfo.setDirStartTime_minute(logic_start.minute);
                dirInfo.setDirStartTime_second(logic_start.second);
                dirInfo.setDirEndTime_year(logic_end.year);
                dirInfo.setDirEndTime_month(logic_end.month);
                dirInfo.setDirEndTime_day(logic_end.day);
                dirInfo.setDirEndTime_hour(logic_end.hour);
                dirInfo.setDirEndTime_minute(logic_end.minute);
                dirInfo.setDirEndTime_second(logic_end.second);
                dirInfo.setStartTime(startTime);
                dirInfo.setEndTime(endTime);
                dirInfoList.add(dirInfo);
            }

            if (records.size() == 0)
            {
                int length = dirInfoList.size();
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        Log.i("BackPlayActivity", "onQueryRecord");
    }

    @Override
    protected void onPause()
    {
        // Playback is paused (command 1) while the screen is in the background. onResume below
        // resumes it with command 0, but only if a stream is active.
        if (m_playType)
        {
            m_logic.controlPlayBack(m_devID, m_chnNum, 1, 1);
        }
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        if (m_playType)
        {
            m_logic.controlPlayBack(m_devID, m_chnNum, 1, 0);
        }
        super.onResume();
    }

    private static final float NORMAL_PLAY = 1.0f;
    private static final float SLOW_PLAY = 0.5f;
    private static final float FAST_PLAY = 2.0f;

    /**
     * Plays sound only at normal speed with sound switched on, so slow or fast playback is silent.
     */
    @Override
    public void onPlayBackAudio(int did, int channel, int streamType, LOGIC_TIME time, LOGIC_AFRAME_INFO aframe, byte[] data)
    {
        try
        {
            if (m_playBackRate == NORMAL_PLAY && m_isSounding)
            {
                if (m_audioTrack != null)
                {
                    if (m_playBackRate == NORMAL_PLAY)
                    {
                        m_audioTrack.write(data, 0, data.length);
                    }
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private static final int SET_TIME_CALENDER = 6;
    private static final int INIT_SWITCH_STREAM = 7;
    private static final int SHOW_REQUEST_SWITCHSTREAM = 8;
    private int m_changeYear;
    private int m_changeMonth;
    private int m_changeDay;
    private int m_changeHour;
    private int m_changeMinute;
    private int m_changeSecond;

    /**
     * Handles each decoded frame. It dismisses the search dialog, stores the frame time as
     * m_logicTimeStart and passes the planes to the soft decoder for display. A pending snapshot
     * is served from this frame. While no drag is in progress, the frame time is also sent to the
     * date text, the time bar and the saved position.
     */
    @Override
    public void onPlayBackDecoderYUV(int did, int channel, int streamType, LOGIC_TIME time, LOGIC_VFRAME_INFO vframe, byte[] y, byte[] u, byte[] v)
    {
        try
        {
            if (time != null)
            {
                if (m_dialog != null && m_dialog.isShowing())
                {
                    m_dialog.dismiss();
                }
                m_logicTimeStart = time;
                Monitor monitor = m_singleMonitor;
                monitor.SetGLVideoWidth(vframe.width);
                monitor.SetGLVideoHeight(vframe.height);
                monitor.setDecoderWidthHeight(vframe.width, vframe.height);
                // The Y stride passed here equals the frame width, so the planes must be tightly
                // packed.
                monitor.getSoftDecoder().AddDecoderData(y, u, v, vframe.width, vframe.height, vframe.width);

                if (isShot)
                {
                    isShot = false;
                    // The snapshot is converted to 32-bit RGB and copied into an ARGB_8888 bitmap.
                    // If the conversion fails, the bitmap stays blank.
                    byte[] bytes = m_logic.yuv2rgb32(y, u, v, vframe.width, vframe.height);
                    Bitmap bmp = Bitmap.createBitmap(vframe.width, vframe.height, Bitmap.Config.ARGB_8888);
                    if (bytes != null)
                    {
                        ByteBuffer byteBuffer = ByteBuffer.wrap(bytes);
                        bmp.copyPixelsFromBuffer(byteBuffer);
                    }
                    if (bmp != null)
                    {
                        m_imageBitmap = bmp;
                        screenHandler.sendEmptyMessage(0);
                    }
                    else
                    {
                        LogUtil.i("tag_20170320", "bmp == null");
                    }
                }

                if (!m_isScroll)
                {
                    long lastTime = System.currentTimeMillis();
                    String currentTime = time.format();
                    Message msg = new Message();
                    msg.obj = currentTime;
                    msg.what = CHANGE_TIME_TEXTVIEW;
                    SystemUtils.safeSendMessage(cutHandler, msg);
                    // The time bar and saved position are updated at most once per second, while
                    // the date text follows every frame.
                    if (lastTime - m_lastTime >= 1000)
                    {
                        Log.i("onPlayBackDecoderYUV--", time.format() + "--lastTime:" + lastTime + "m_last:" + m_lastTime);
                        m_lastTime = lastTime;
                        Message message = new Message();
                        message.obj = currentTime;
                        message.what = 0;

                        SystemUtils.safeSendMessage(playDeviceRecordRefashTimeVSS, message);
                        // Saves roughly every ten seconds. With m_shareSecond at 0, second 10
                        // saves, 15 does not and 20 saves. A save at 50 resets the mark to 0, so
                        // second 55 saves too, and a second of 0 always saves.
                        if (time.second - m_shareSecond >= 10 || time.second % 10 == 0)
                        {
                            m_shareSecond = time.second;
                            if (m_shareSecond == 50)
                            {
                                m_shareSecond = 0;
                            }
                            int startYear = m_logicTimeStart.year;
                            int startMonth = m_logicTimeStart.month;
                            int startDay = m_logicTimeStart.day;
                            int startHour = m_logicTimeStart.hour;
                            int startMinute = m_logicTimeStart.minute;
                            int startSecond = m_logicTimeStart.second;

                            // Nothing is saved while the device identifier is null or blank.
                            if (m_djLsh != null && !m_djLsh.equals(""))
                            {
                                editor.putString("djLsh", m_djLsh);
                                editor.putInt("channel", channel);
                                editor.putInt("startYear", startYear);
                                editor.putInt("startMonth", startMonth);
                                editor.putInt("startDay", startDay);
                                editor.putInt("startHour", startHour);
                                editor.putInt("startMinute", startMinute);
                                editor.putInt("startSecond", startSecond);
                                editor.putString("devName", m_devName);
                                editor.commit();
                            }
                        }
                    }
                    Log.i("onPlayBackDecoderYUV ", "time:" + time.format());
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Handles raw frames: it feeds an active recording, writes the frames of a clip being cut and
     * moves on to the next day when the stream runs out.
     */
    @Override
    public void onPlayBackVideo(int did, int channel, int streamType, LOGIC_TIME time, LOGIC_VFRAME_INFO vframe, byte[] data)
    {
        try
        {
            if (m_isRecord)
            {
                // A recording starts with the first frame whose type is 0, and every frame after
                // it is pushed.
                if (vframe.frameType == 0)
                {
                    m_startRecord = true;
                }
                if (m_startRecord)
                {
                    MediaManager.pushRecordData(data, data.length, vframe.width, vframe.height, vframe.fps, vframe.encodeType);
                }
            }

            if (isDownFileArray && streamType == 0)
            {
                // Cancelling is checked on each incoming cut frame. cutHandler case CANCAL_CUT
                // deletes the partial file and resumes playback from m_start.
                if (isCancel)
                {
                    cutHandler.sendEmptyMessage(CANCAL_CUT);
                    return;
                }
                else
                {
                    // A state of 1 with an empty frame marks the end of the clip. 100 percent is
                    // then reported and cutHandler finishes the cut.
                    int state = MediaManager.pushRecordData(data, data.length, vframe.width, vframe.height, vframe.fps, vframe.encodeType);
                    long cutTime = TimeUtil.transTimeToLong(time.format());
                    // Progress is the number of whole seconds of the cut already received.
                    // Dividing by the clip length from the spinners maps the clip onto 0..100; for
                    // example, 4 s of a 10-second clip gives 40. Values outside 0..100 are not
                    // sent to the progress bar.
                    int progress = (int) (cutTime - m_startCutTime) / 1000;
                    int percent = (int) (progress * 100 * 1000L / (end_time - start_time));
                    if (percent >= 0 && percent <= 100)	//当百分比大于0小于100时开始显示进度条
                    {
                        Message msg = new Message();
                        msg.what = 0;
                        msg.obj = percent;
                        SystemUtils.safeSendMessage(downloadProcessHandler, msg);
                    }
                    if (state == 1 && data.length == 0)
                    {
                        isDownFileArray = false;
                        rProgressBar.setProgress(100);
                        Message message = new Message();
                        message.what = 0;
                        message.obj = 100;
                        SystemUtils.safeSendMessage(downloadProcessHandler, message);
                        isDownFileArray = false;
                        cutHandler.sendEmptyMessage(0);
                    }
                }
                Log.i("streamType:", streamType + "");
            }

            // An empty stream-1 frame means the day's playback has ended. The next calendar day is
            // worked out, playback stops, the lists are cleared and that day is queried.
            // Calendar.add handles rollover, so the last day of a month is followed by day 1 of
            // the next month.
            if ((data == null || data.length == 0) && streamType != 0)
            {
                String logicTime = m_logicTimeStart.format();
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                Date date = format.parse(logicTime);
                Calendar cld = Calendar.getInstance();
                cld.setTime(date);
                cld.add(Calendar.DATE, 1);
                Date date1 = cld.getTime();
                String newTime = format.format(date1);
                int year = Integer.parseInt(newTime.substring(0, 4));
                int month = Integer.parseInt(newTime.substring(5, 7));
                int day = Integer.parseInt(newTime.substring(8, 10));
                LOGIC_TIME startLogic_time = new LOGIC_TIME();
                startLogic_time.year = year;
                startLogic_time.month = month;
                startLogic_time.day = day;
                startLogic_time.hour = 0;
                startLogic_time.minute = 0;
                startLogic_time.second = 0;
                LOGIC_TIME endLogic_time = new LOGIC_TIME();
                endLogic_time.year = year;
                endLogic_time.month = month;
                endLogic_time.day = day;
                endLogic_time.hour = 23;
                endLogic_time.minute = 59;
                endLogic_time.second = 59;
                if (m_playType)
                {
                    m_logic.stopPlayBack(m_devID, m_chnNum, 1);
                }
                m_records.clear();
                dirInfoList.clear();
                m_logic.queryRecord(did, channel, streamType, startLogic_time, endLogic_time);
            }

            Log.i("onPlayBackVideo", "time:" + time.format() + "data:" + data.length + "streamType:" + streamType);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Main-thread handler for device file lists and query alerts. BACKPLAY_DEVICELIST builds
     * segments from a JSON "file_list". Code 6 shows the no-record alert and 99 shows alertMsg59,
     * both only while the search dialog is up.
     */
    public final class VideoBackHandler extends Handler
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case BACKPLAY_DEVICELIST:
                    if (timeOut != null)
                    {
                        timeOut.cancel();
                        timeOut = null;
                    }
                    Bundle data = msg.getData();
                    // Each entry has "start_time" and "stop_time" as "<date> <HH:mm:ss>" plus a
                    // "channel". Only the time of day is read; the date comes from the selected
                    // day. For example, "… 08:05:30" gives 8, 5 and 30.
                    JSONArray file_list = JSONArray.parseArray(data.getString("file_list"));
                    Iterator<Object> iter = file_list.listIterator();
                    while (iter.hasNext())
                    {
                        JSONObject obj = (JSONObject) iter.next();
                        startTime = obj.getString("start_time");
                        endTime = obj.getString("stop_time");

                        int dirInfo_channel = SystemUtils.ConvertObjectToInt(obj.getString("channel"), 0);

                        String str = startTime;
                        String Time[] = new String[2];
                        String time[] = new String[3];
                        String strarray[] = str.split(" ");
                        for (int i = 0; i < strarray.length; i++)
                        {
                            Time[i] = strarray[i];
                        }
                        str = Time[1];
                        strarray = str.split(":");
                        for (int i = 0; i < strarray.length; i++)
                        {
                            time[i] = strarray[i];
                        }

                        int dirStartTime_year = m_SelectYear;
                        int dirStartTime_month = m_SelectMonth;
                        int dirStartTime_day = m_SelectDay;
                        int dirStartTime_hour = SystemUtils.ConvertObjectToInt(time[0], 0);
                        int dirStartTime_minute = SystemUtils.ConvertObjectToInt(time[1], 0);
                        int dirStartTime_second = SystemUtils.ConvertObjectToInt(time[2], 0);

                        str = endTime;
                        strarray = str.split(" ");
                        for (int i = 0; i < strarray.length; i++)
                        {
                            Time[i] = strarray[i];
                        }
                        str = Time[1];
                        strarray = str.split(":");
                        for (int i = 0; i < strarray.length; i++)
                        {
                            time[i] = strarray[i];
                        }

                        int dirEndTime_year = m_SelectYear;
                        int dirEndTime_month = m_SelectMonth;
                        int dirEndTime_day = m_SelectDay;
                        int dirEndTime_hour = SystemUtils.ConvertObjectToInt(time[0], 0);
                        int dirEndTime_minute = SystemUtils.ConvertObjectToInt(time[1], 0);
                        int dirEndTime_second = SystemUtils.ConvertObjectToInt(time[2], 0);
                        // The 1 here is the p2ptype. It makes init switch to the reduced control
                        // set for these segments.
                        DirInfo dirInfo = new DirInfo(dirInfo_channel, dirStartTime_year, dirStartTime_month, dirStartTime_day, dirStartTime_hour, dirStartTime_minute, dirStartTime_second, dirEndTime_year, dirEndTime_month, dirEndTime_day, dirEndTime_hour, dirEndTime_minute, dirEndTime_second, 1, startTime, endTime);
                        dirInfoList.add(dirInfo);
                    }
                    // Once every entry is added, the time bar is redrawn and playback is prepared
                    // from the first segment.
                    setRecordTimeInfo();
                    init();
                    break;
                case 6:
                    if (m_dialog != null && m_dialog.isShowing())
                    {
                        m_dialog.dismiss();
                        FLAlertView.showAlertDialog(context, R.string.alertMsg9);
                        Log.i("showAlertDialog--", "VideoBackHandler");
                    }
                    break;
                case 99:
                    if (m_dialog != null && m_dialog.isShowing())
                    {
                        m_dialog.dismiss();
                        FLAlertView.showAlertDialog(context, R.string.alertMsg59);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    }

    /**
     * Click handler for both menu pages and the cut overlay's close icon. Buttons with the same
     * role on the two pages share one case, so their icons are always changed together.
     */
    private class OnPlayControlsClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            Log.i("BackPlayerActivity", "OnPlayControlsClickListener");
            switch (v.getId())
            {
                case R.id.iv_playback_cut_close:  //回放剪切关闭
                    btnCancelCut();
                    LocalMedia.getInstance(context).ReloadLocalAlbum();
                    break;
                case R.id.backview_control_record:   // 录像
                    BaiduLocationAndFunctionCount.updataFunctionCount(EnumFuctionID.PLAYBACK_RECORD);
                    // When the profile flag is 0 and the last frame type is 12, recording is
                    // refused with a toast. With any other flag, recording always proceeds.
                    if (h265 == 0)
                    {
                        if (12 == freamtypeType)
                        {
                            Toast.makeText(MainActivity.instance, R.string.alertMsg56, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        else
                        {
                            btnRecordFileClick();
                        }
                    }
                    else
                    {
                        btnRecordFileClick();
                    }

                    break;
                case R.id.backview_control_photo: // 截图
                    BaiduLocationAndFunctionCount.updataFunctionCount(EnumFuctionID.PLAYBACK_SCREENSHOT);

                    // The flag is read by the next decoded frame, which builds the bitmap.
                    // Requests made while paused fail at once.
                    if (m_isplay_status)
                    {
                        isShot = true;
                    }
                    else
                    {
                        Toast.makeText(BackPlayerActivity.this, R.string.playerview_HUDMsg_photoFail, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.backview_control_pause:
                case R.id.backview_control_pause02:
                    // Toggles pause. Pausing also resets the speed to normal, so resuming always
                    // plays at normal speed.
                    if (m_isplay_status)
                    {
                        //播放中则暂停
                        m_isplay_status = false;
                        m_playerSpeed.setText(R.string.playerview_realplayer_tool_stop);
                        BaiduLocationAndFunctionCount.updataFunctionCount(EnumFuctionID.PLAYBACK_STOP_PLAY);

                        ((ImageView) ll_pause.findViewById(R.id.backview_control_pause_im)).setImageResource(R.drawable.play_blue);
                        ((ImageView) ll_pause02.findViewById(R.id.backview_control_pause_im02)).setImageResource(R.drawable.play_blue);
                        ((TextView) ll_pause.findViewById(R.id.backview_control_pause_tv)).setText(R.string.playerview_realplayer_tool_play);
                        ((TextView) ll_pause02.findViewById(R.id.backview_control_pause_tv02)).setText(R.string.playerview_realplayer_tool_play);
                        ((TextView) ll_pause.findViewById(R.id.backview_control_pause_tv)).setTextColor(getResources().getColor(R.color.fun_headcolor));
                        ((TextView) ll_pause02.findViewById(R.id.backview_control_pause_tv02)).setTextColor(getResources().getColor(R.color.fun_headcolor));
                        m_slowDownImg02.setImageResource(R.drawable.slowdown);
                        m_slowDownImg.setImageResource(R.drawable.slowdown);
                        m_fastDownImg.setImageResource(R.drawable.quick_gray);
                        m_fastDownImg02.setImageResource(R.drawable.quick_gray);
                        btnPauseFileClick();
                        m_playBackRate = NORMAL_PLAY;
                    }
                    else
                    {
                        m_isplay_status = true;
                        m_playerSpeed.setText(R.string.playerview_realplayer_tool_play);
                        BaiduLocationAndFunctionCount.updataFunctionCount(EnumFuctionID.PLAYBACK_START_PLAY);
                        ((ImageView) ll_pause.findViewById(R.id.backview_control_pause_im)).setImageResource(R.drawable.suspend_blue);
                        ((ImageView) ll_pause02.findViewById(R.id.backview_control_pause_im02)).setImageResource(R.drawable.suspend_blue);
                        ((TextView) ll_pause.findViewById(R.id.backview_control_pause_tv)).setText(R.string.playerview_realplayer_tool_stop);
                        ((TextView) ll_pause02.findViewById(R.id.backview_control_pause_tv02)).setText(R.string.playerview_realplayer_tool_stop);
                        ((TextView) ll_pause.findViewById(R.id.backview_control_pause_tv)).setTextColor(getResources().getColor(R.color.fun_headcolor));
                        ((TextView) ll_pause02.findViewById(R.id.backview_control_pause_tv02)).setTextColor(getResources().getColor(R.color.fun_headcolor));
                        btnPlayFileClick();
                    }
                    break;
                case R.id.backview_control_slow:
                case R.id.backview_control_slow02:
                    if (!m_isplay_status)
                    {
                        m_isplay_status = true;
                        ((ImageView) ll_pause.findViewById(R.id.backview_control_pause_im)).setImageResource(R.drawable.suspend_blue);
                        ((ImageView) ll_pause02.findViewById(R.id.backview_control_pause_im02)).setImageResource(R.drawable.suspend_blue);
                    }

                    // Slow button: from normal it switches to slow; from slow it does nothing;
                    // from fast it returns to normal with the play command. A paused player is
                    // marked as playing first.
                    if (m_playBackRate == NORMAL_PLAY)
                    {
                        BaiduLocationAndFunctionCount.updataFunctionCount(EnumFuctionID.PLAYBACK_FRAME_PLAY);
                        btnSlowFileClick();
                        m_slowDownImg02.setImageResource(R.drawable.slowdown_c);
                        m_slowDownImg.setImageResource(R.drawable.slowdown_c);
                        m_fastDownImg.setImageResource(R.drawable.quick_gray);
                        m_fastDownImg02.setImageResource(R.drawable.quick_gray);
                        m_playerSpeed.setText(R.string.playerview_realplayer_tool_slow);
                        m_playBackRate = SLOW_PLAY;
                    }
                    else if (m_playBackRate == SLOW_PLAY)
                    {

                    }
                    else if (m_playBackRate == FAST_PLAY)
                    {
                        btnPlayFileClick();
                        m_fastDownImg.setImageResource(R.drawable.quick_gray);
                        m_fastDownImg02.setImageResource(R.drawable.quick_gray);
                        m_playBackRate = NORMAL_PLAY;
                        m_playerSpeed.setText(R.string.playerview_realplayer_tool_play);
                    }
                    break;
                case R.id.backview_control_fast:
                case R.id.backview_control_fast02:
                    if (!m_isplay_status)
                    {
                        m_isplay_status = true;
                        ((ImageView) ll_pause.findViewById(R.id.backview_control_pause_im)).setImageResource(R.drawable.suspend_blue);
                        ((ImageView) ll_pause02.findViewById(R.id.backview_control_pause_im02)).setImageResource(R.drawable.suspend_blue);
                    }

                    // Fast button, the mirror of slow: from normal it switches to fast; from slow
                    // it returns to normal; from fast it does nothing.
                    if (m_playBackRate == NORMAL_PLAY)
                    {
                        BaiduLocationAndFunctionCount.updataFunctionCount(EnumFuctionID.PLAYBACK_SPEED);
                        btnFastFileClick();
                        m_playerSpeed.setText(R.string.playerview_realplayer_tool_quick);
                        m_playBackRate = FAST_PLAY;
                        m_slowDownImg02.setImageResource(R.drawable.slowdown);
                        m_slowDownImg.setImageResource(R.drawable.slowdown);
                        m_fastDownImg.setImageResource(R.drawable.quick_bule);
                        m_fastDownImg02.setImageResource(R.drawable.quick_bule);
                    }
                    else if (m_playBackRate == SLOW_PLAY)
                    {
                        btnPlayFileClick();
                        m_playBackRate = NORMAL_PLAY;
                        m_slowDownImg02.setImageResource(R.drawable.slowdown);
                        m_slowDownImg.setImageResource(R.drawable.slowdown);
                        m_playerSpeed.setText(R.string.playerview_realplayer_tool_play);
                    }
                    else if (m_playBackRate == FAST_PLAY)
                    {

                    }
                    break;
                case R.id.backview_control_cut:  // 剪切
                    BaiduLocationAndFunctionCount.updataFunctionCount(EnumFuctionID.PLAYBACK_CUT);
                    // The same frame-type rule as recording applies, but here a blocked cut gives
                    // no message.
                    if (h265 == 0)
                    {
                        if (12 == freamtypeType)
                        {
                        }
                        else
                        {
                            btnCutClick();
                        }
                    }
                    else
                    {
                        btnCutClick();
                    }

                    break;
                case R.id.backview_control_voice:   // 音频
                    BaiduLocationAndFunctionCount.updataFunctionCount(EnumFuctionID.REAL_VOICE);
                    // Toggles sound. The audio track is created when first needed if init has not
                    // made one; turning sound off only stops writing to it.
                    if (!m_isSounding)
                    {
                        if (m_audioTrack == null)
                        {
                            int audioSize = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
                            m_audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, audioSize, AudioTrack.MODE_STREAM);
                            m_audioTrack.play();
                        }
                        m_controlVoiceImage.setImageResource(R.drawable.sound);
                        m_controlVoiceText.setTextColor(Color.rgb(0x3E, 0x9B, 0xFE));
                        m_isSounding = true;
                    }
                    else
                    {
                        m_controlVoiceText.setTextColor(Color.rgb(0x97, 0x97, 0x97));
                        m_controlVoiceImage.setImageResource(R.drawable.sound_c);
                        m_isSounding = false;
                    }
                    break;
            }
        }
    }

    /**
     * Cuts a clip around the current frame. It first refuses while recording, before playback has
     * started, or when the frame type blocks it. It then works out the clip range and stops stream
     * 1. The query, recorder start and stream-0 playback run on a background thread while the
     * overlay is shown.
     */
    public void btnCutClick()
    {
        if (!_isMNType)
        {
            if (m_isRecord)
            {
                FLAlertView.showAlertDialog(this, R.string.alertMsg39);
            }
            else if (!m_isCanChangeChn)
            {
                FLAlertView.showAlertDialog(this, R.string.alertMsg1);
            }
            else if (h265 == 0 && 12 == freamtypeType)
            {
                Toast.makeText(MainActivity.instance, R.string.alertMsg57, Toast.LENGTH_SHORT).show();
            }
            else
            {
                isCancel = false;
                LOGIC_TIME logicTime = m_logicTimeStart;

                long currentNew = TimeUtil.transTime(logicTime.year - 2000, logicTime.month, logicTime.day, logicTime.hour, logicTime.minute, logicTime.second);
                // The clip runs from the current frame time plus start_time, which is negative, to
                // that time plus end_time. At 10:00:30 with the defaults, that is 10:00:25 to
                // 10:00:40.
                String start_string = TimeUtil.transToString(currentNew + start_time);
                // start_time and end_time are offsets in milliseconds taken from the spinners, so the
                // clip runs from 5–20 seconds before the current frame time to 5–20 seconds after it.
                long endTime = currentNew + end_time;
                String end_string = TimeUtil.transToString(endTime);

                // transToString gives "yyyy-MM-dd HH:mm:ss", so fixed slices give each field. A
                // string in another layout would throw here and no cut would start.
                int syear = Integer.valueOf(start_string.substring(0, 4));
                int smonth = Integer.valueOf(start_string.substring(5, 7));
                int sday = Integer.valueOf(start_string.substring(8, 10));
                int shour = Integer.valueOf(start_string.substring(11, 13));
                int sminute = Integer.valueOf(start_string.substring(14, 16));
                int ssecond = Integer.valueOf(start_string.substring(17, 19));
                int eyear = Integer.valueOf(end_string.substring(0, 4));
                int emonth = Integer.valueOf(end_string.substring(5, 7));
                int eday = Integer.valueOf(end_string.substring(8, 10));
                int ehour = Integer.valueOf(end_string.substring(11, 13));
                int eminute = Integer.valueOf(end_string.substring(14, 16));
                int esecond = Integer.valueOf(end_string.substring(17, 19));
                downFileArray = new ArrayList<DirInfo>();
                m_logic.stopPlayBack(m_devID, m_chnNum, 1);
                Log.i("BackPlayerActivity", "stopPlayBack--did:" + m_devID + " channel:" + m_chnNum + " streamtype:1");

                new Thread()
                {
                    boolean isExist = false;

                    @Override
                    public void run()
                    {
                        m_start.year = syear;
                        m_start.month = smonth;
                        m_start.day = sday;
                        m_start.hour = shour;
                        m_start.minute = sminute;
                        m_start.second = ssecond;

                        LOGIC_TIME m_end = logicTime;
                        // 结束时间跨天时截止到当天23:59:59
                        if (eyear > syear || emonth > smonth || eday > sday)
                        {
                            // A tail that crosses midnight is cut off at the end of the start day.
                            // At 23:59:55 with a 10-second tail, the end would be 00:00:05 of the
                            // next day, so 23:59:59 is used instead.
                            m_end.year = syear;
                            m_end.month = smonth;
                            m_end.day = sday;
                            m_end.hour = 23;
                            m_end.minute = 59;
                            m_end.second = 59;
                        }
                        else
                        {
                            m_end.year = eyear;
                            m_end.month = emonth;
                            m_end.day = eday;
                            m_end.hour = ehour;
                            m_end.minute = eminute;
                            m_end.second = esecond;
                        }
                        // Wall-clock start of the clip. Progress in onPlayBackVideo is measured
                        // from this point.
                        m_startCutTime = TimeUtil.transTimeToLong(m_start.format());

                        m_logic.queryRecord(m_devID, m_chnNum, 0, m_start, m_end);
                        Log.i("BackPlayerActivity", "queryRecord--m_start:" + m_start.format() + "  m_end:" + m_end.format() + " streamtype:0");

                        try
                        {
                            // One second for onQueryRecord to fill m_cutRecords with the stream-0
                            // records before startPlayBack takes them.
                            Thread.sleep(1000);
                        } catch (InterruptedException e1)
                        {
                            e1.printStackTrace();
                        }
                        // The recorder opens before isDownFileArray turns true, so the first clip
                        // frame already has a file to go into.
                        MediaManager.startRecord(0);
                        isDownFileArray = true;
                        int result = m_logic.startPlayBack(m_devID, m_chnNum, 0, m_start, m_end, m_cutRecords, false);
                        Log.i("BackPlayerActivity", "startPlayBack--m_devID:" + m_devID + " m_chNum:" + m_chnNum + " stream:" + 0 + " startTime:" + m_start.format() + " endTime:" + m_end.format() + " decode:" + false);
                        m_playType = true;
                        m_logic.controlPlayBack(m_devID, m_chnNum, 0, 4);
                        Log.i("BackPlayerActivity", "controlPlayBack-- m_devID:" + m_devID + " m_chNum:" + m_chnNum + " stream:" + 0);

                        // The cut records are cleared once playback has them, so the next cut's
                        // query starts with an empty list.
                        if (m_cutRecords.size() > 0)
                        {
                            m_cutRecords.clear();
                        }

                        // A negative result hides the overlay through cutHandler code 1 and ends
                        // the thread.
                        if (result < 0)
                        {
                            SystemUtils.safeSendEmptyMessage(cutHandler, 1);
                            return;
                        }
                        else
                        {
                            if (downFileArray != null && downFileArray.size() >= 0)
                            {
                                isExist = true;
                            }
                        }
                        if (isExist)
                        {
                            m_isCut = true;
                            // Walks the downloaded segments and checks for a cancel on each pass.
                            // A cancel stops the recorder and ends the thread.
                            for (int i = 0; i < downFileArray.size(); i++)
                            {
                                DirInfo d = downFileArray.get(i);
                                m_downPercent = 0.0;
                                if (isCancel)
                                {
                                    m_isCut = false;
                                    MediaManager.stopRecord();
                                    ResumePlay();
                                    return;
                                }
                                // Overall progress across segments. With 4 segments, at the third
                                // (i = 2) with 0.5 of it done, the value is (0.5 + 2) / 4 = 0.625.
                                m_curDownPercent = (m_downPercent + i) / downFileArray.size();
                                try
                                {
                                    Thread.sleep(100);
                                } catch (InterruptedException e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        }
                        else
                        {
                            SystemUtils.safeSendEmptyMessage(cutHandler, 1);
                            ResumePlay();
                        }
                    }
                }.start();
                // The overlay covers the player, and the cut button stays unclickable until
                // cutHandler or btnCancelCut makes it clickable again.
                framelayout_cut.setVisibility(View.VISIBLE);
                playback_cut.setClickable(false);
            }
        }
    }
}

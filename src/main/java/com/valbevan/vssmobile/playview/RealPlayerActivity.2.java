package com.valbevan.vssmobile.playview;

import P2P.SDK;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valbevan.hifocusrapid.R;
import com.valbevan.mobilelogic.LogicRealPlayListener;
import com.valbevan.mobilelogic.LogicTalkListener;
import com.valbevan.vssmobile.BaseActivity;
import com.valbevan.vssmobile.db.LoginDBManager;
import com.valbevan.vssmobile.db.SettingDBManager;
import com.valbevan.vssmobile.decoder.AVDecoder;
import com.valbevan.vssmobile.entity.DevCart;
import com.valbevan.vssmobile.entity.Monitor;
import com.valbevan.vssmobile.entity.SettingInfo;
import com.valbevan.vssmobile.media.LocalMedia;
import com.valbevan.vssmobile.utils.DataCenter;
import com.valbevan.vssmobile.utils.LogUtil;
import com.valbevan.vssmobile.utils.SystemUtils;
import com.valbevan.vssmobile.view.DeviceUINavigationBar;
import com.valbevan.vssmobile.view.opengl.yuv.GLFrameRenderer;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.ReentrantLock;

public class RealPlayerActivity extends BaseActivity implements
		LogicRealPlayListener, LogicTalkListener {

	/**
	 * Message codes handled by PlayViewControlHandler; each is sent with a one-based window tag
	 * and, where needed, a state.
	 */
	private final int INIT_MULTI_CONTROLS = 11; // 窗口初始化状态
	private final int INIT_EACHVIEW_CONTROLS = 12; // 准备播放状态
	private final int PLAYING_EACHVIEW_CONTROLS = 13; // 播放状态
	private final int STOP_EACHVIEW_CONTROLS = 14; // 停止播放状态
	private final int CLOSE_EACHVIEW_CONTROLS = 15; // 关闭窗口状态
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
	private ImageView win_select_img_1, win_select_img_16, win_select_img_4,
			win_select_img_9;

	private DeviceUINavigationBar m_navigationBar = null; // 标题栏
	private TextView m_dataFlowView = null; // 数据流量标题
	private LinearLayout m_content_activity_realplayer = null;// 页面总布局
	private LinearLayout m_land_toolbar = null;
	private int m_choseViewIndex = 0;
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

	private LoginDBManager ldb;

	boolean m_isExit = false;
	boolean m_isRecord = false;
	boolean m_startIRecord = false;
	int m_devNum = 0;

	List<DevCart> m_devCartsList = new ArrayList<DevCart>();
	List<DevCart> m_devCartsListBackup = new ArrayList<DevCart>();
	List<Monitor> m_monitorsList = null;

	boolean m_isFullView = false;
	int m_isOpenAudio;
	int m_isSaveToAlbum;

	AudioTrack m_audioTrack = null;
	long m_totalDataFlow = 0;
	private float rate = 1.0f;
	private float oldRate = 1.0f;
	// 第一个按下的手指的点
	int mode = 0;
	PointF start = new PointF();
	// 第二个按下的手指的点
	PointF mid = new PointF();
	PointF end = new PointF();
	// 初始的两个手指按下的触摸点的距离
	float oldDist = 1;
	private AudioRecord audioRecorder = null;
	private boolean isTalking = false;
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
	private boolean m_isHorizontalScreen = false;// 屏幕横竖判断

	private boolean _isPTZCommandMode = false;// PTZ控制命令状态
	private boolean _isMagnifyMode = false;// 预览图像放大
	private boolean _isExpandMode = false;// 全屏展开窗口

	// PTZ缩放控制
	float base = 1.5f;
	private int flag = 0;
	private int MaxZomm = 4;
	public float change = 0.1f;
	int _clickFlag = 0;
	private boolean m_restartVideo = true;
	public long AllDataFlow = 0;

	private int m_SelectRecordIndex = 0;
	Monitor m_RecordMonitor = null;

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

	private boolean _isInitWin = false;
	private int warnCount = 0;
	private String _MNRecordDeviceUUID = "";
	private int _MNRecordDeviceChannelIndex = 0;
	private String _MNRecordFileName = "";

	Hashtable<String, ImageView> m_AddChannelButtonList = new Hashtable<String, ImageView>();
	HashMap<String, String> m_AddChannelIndexList = new HashMap<String, String>();
	HashMap<String, String> m_AddChannelIndexKeyList = new HashMap<String, String>();

	Hashtable<String, View> m_ViewList = new Hashtable<String, View>();// 包含边框视频容器集合
	HashMap<String, String> m_ViewIndexList = new HashMap<String, String>();
	HashMap<String, String> m_ViewIndexKeyList = new HashMap<String, String>();

	Hashtable<String, GLSurfaceView> m_GLSurfaceViewList = new Hashtable<String, GLSurfaceView>();
	Hashtable<String, GLFrameRenderer> m_GLFrameRendererList = new Hashtable<String, GLFrameRenderer>();
	HashMap<String, String> m_GLSurfaceViewIndexList = new HashMap<String, String>();
	HashMap<String, String> m_SurfaceViewIndexKeyList = new HashMap<String, String>();
	HashMap<String, MSurfaceCallbackNew> m_SurfaceCallBackList = new HashMap<String, MSurfaceCallbackNew>();
	HashMap<String, AVDecoder> m_SurfaceAVDecoder = new HashMap<String, AVDecoder>();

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

		exitTimeNew = 0;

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

}

/*
 * Wraps a native P2P video library behind static state. SafeInit loads the library, registers this
 * class's instance callbacks and logs in to a CMS host; after that, ConnectChannelP2P and
 * CreateChannelP2P open device channels. Each device-and-channel pair becomes a "uuid_index" key
 * and then an auto-increment channel ID, and the per-channel maps (connection context, decoder,
 * surface, monitor, I-frame and data flags) use that ID's decimal text as their key. The callbacks
 * OnStatus, OnCommand and onData bring back connection contexts, JSON replies and media frames,
 * which are routed to Android Handlers registered by the Start* methods or fed into the channel's
 * AVDecoder. CloseChannel, StopAllAndClearStatus and SafeUnInit undo this state.
 */
package P2P;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Surface;

import com.alibaba.fastjson.JSON;
import com.valbevan.vssmobile.decoder.AVDecoder;
import com.valbevan.vssmobile.entity.Monitor;
import com.valbevan.vssmobile.media.MediaManager;
import com.valbevan.vssmobile.media.ThumbnailsManager;
import com.valbevan.vssmobile.utils.BitmapUtils;
import com.valbevan.vssmobile.utils.MyFile;
import com.valbevan.vssmobile.utils.SystemUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONObject;

/**
 * All shared state is static. An instance exists to receive native callbacks: SafeInit creates one
 * and passes the name "onData" to its native SetCallback.
 */
public class SDK {
	/**
	 * 错误代码
	 */
	
	public static final int Error=-1;					//默认错误
	public static final int Err_refresh=-100;
	public static final int Err_SER_FAIL =-101;
	public static final int  Err_Last_page=-102;
	

	/*--------------------------------------------------------------------*\
	** 返回码                                                             **
	\*--------------------------------------------------------------------*/
	public static final int GW_ERRCODE_MEDIA_UPLOAD_FAILD          = -878;   /**< :-878文件上传失败*/
	public static final int GW_ERRCODE_SNAPSHOT_UPLOAD_FAILD       = -876;   /**< :-876快照上传失败*/
	public static final int GW_ERRCODE_SNAPSHOT_FAILD              = -877;   /**< :-877快照失败*/
	public static final int GW_ERRCODE_HEARTBEAT_FAILD             = -875;   /**< :-875心跳应答失败*/

	public static final int GW_ERRCODE_SEND_JSON_PKT_FAID          = -873;   /**< :-873发送数据包失败*/

	public static final int GW_ERRCODE_START_UPGRADE_WAIT          = -871;   /**< :-871启动升级失败其他程序在升级中，等待*/

	public static final int GW_ERRCODE_ALARM_TIMEOUT               = -879;    /**< :-879报警通知命令回复超时*/
	public static final int GW_ERRCODE_ALARM_WAIT                  = -881;    /**< :-881报警通知命令回复超时，进入等待队列*/
	public static final int GW_ERRCODE_ALARM_FAILD                 = -882;    /**< :-882报警通知命令回复错误*/
	public static final int GW_ERRCODE_ALARM_UPLOAD_FAILD          = -880;    /**< :-880报警上传失败*/
	public static final int GW_ERRCODE_SUCESS                      = 0;       /**< :操作成功 */
	public static final int GW_ERRCODE_START_UPGRADE_FAILD         = -872;    /**< :-872启动升级失败*/
	public static final int GW_ERRCODE_HEARTBEAT_SEND_FAILD        = -874;    /**< :-874心跳包发送失败*/
	public static final int GW_ERRCODE_UPGRADE_PROGRAM             = -1998;   /**< :-1998暂不提供升级功能 */
	/**
	 * ConnectChannelP2P returns this value and reports Status -1 to the connect handler when no
	 * login could be achieved.
	 */
	public static final int GW_ERRCODE_UNLOGIN                     = -1999;   /**< :-1999未登陆 */
	public static final int GW_ERRCODE_DEV_UNSUPORT                = -1997;   /**< :-1997设备不支持（该命令不支持） */
	public static final int GW_SESSION_UNLINK                      = -2000;   /**< :-2000当前用户Session没有连接网关无法进行操作 */
	public static final int GW_ERRCODE_TRANS_FAILD                 = -893; 
	public static final int GW_ERRCODE_TRANS_UNSUPPORT_TYPE        = -892; 
	public static final int GW_ERRCODE_TRANS_INIT_FAILD            = -891; 
	public static final int GW_ERRCODE_TRANS_DISCONNECT            = -890; 
	public static final int GW_ERRCODE_TRANS_LINK_FAILD            = -889; 
	public static final int GW_ERRCODE_TRANS_TIMEOUT               = -888; 
	public static final int GW_ERRCODE_P2P_SEND_MSG_FAILD          = -887;
	public static final int GW_ERRCODE_P2P_SEND_MSG_DISCONNECT     = -886;
	public static final int GW_ERRCODE_P2P_SEND_DATA_FAILD         = -885;
	public static final int GW_ERRCODE_P2P_SEND_DATA_DISCONNECT    = -884;
	public static final int GW_ERRCODE_P2P_SEND_DATA_UNSUPORT_TYPE = -883;
	public static final int GW_ERRCODE_P2P_UNSUPPORT_TYPE          = -899;
	public static final int GW_ERRCODE_P2P_INIT_FAILD              = -898;
	public static final int GW_ERRCODE_P2P_DISCONNECT              = -897;
	public static final int GW_ERRCODE_P2P_DEST_DISCONNECT         = -896;
	public static final int GW_ERRCODE_P2P_LINK_FAILD              = -895;
	public static final int GW_ERRCODE_P2P_TIMEOUT                 = -894;
	public static final int GW_ERRCODE_P2P_FAILD                   = -900;
	public static final int GW_ERRCODE_LOGIN_IDM_TIMEOUT           = -998;
	public static final int GW_ERRCODE_LOGIN_TIMEOUT               = -999;
	public static final int GW_ERRCODE_IDM_REGISTER_CONFLICT       = -996;
	public static final int GW_ERRCODE_IDM_INIT_FAILD              = -997;
	public static final int GW_ERRCODE_LOGIN_FAILED                = -1000;
	public static final int C_STATUS_P2P_TRANS_FAILD               = -4996; 
	public static final int C_STATUS_P2P_DEST_DISCONNECT           = -4997;
	
	/**
	 * 设备返回的JSON命令拆分结果（设备ID|JSON）
	 */
	private static String[] strArr;
	
	/*==========================================================单画面更改按钮控件=====================================================================*/
	/**
	 * 初始化控件
	 */
	private static int INIT_SINGLE_CONTROLS  = 1;
	/**
	 * 播放中控件
	 */
	private static int PLAYING_SINGLE_CONTROLS  = 2;
	/**
	 * 停止控件
	 */
	private static int STOP_SINGLE_CONTROLS  = 3;
	/**
	 * 单画面播放按钮控制
	 */
	private static int PLAYING_SINGLE_BUTTONS = 4;
	/**
	 * 单画面播放按钮控制
	 */
	private static int FAIL_PLAYING_SINGLE_BUTTONS = 5;
	/**
	 * 单画面停止按钮控制
	 */
	private static int STOP_SINGLE_BUTTONS = 6;
	/*==========================================================多画面更改按钮控件=====================================================================*/
	/**
	 * 多画面,初始化控件
	 */
	private static int INIT_MULTI_CONTROLS  = 11;
	/**
	 * 单个画面,初始化控件
	 */
	private static int INIT_EACHVIEW_CONTROLS  = 12;
	/**
	 * 单个画面,正在播放控件
	 */
	private static int PLAYING_EACHVIEW_CONTROLS  = 13;
	/**
	 * 单个画面,播放停止控件
	 */
	private static int STOP_EACHVIEW_CONTROLS  = 14;
	/**
	 * 单个画面,播放停止关闭画面控件（关闭画面）
	 */
	private static int CLOSE_EACHVIEW_CONTROLS  = 15;
	/**
	 * 单个画面,播放按钮控制
	 */
	private static int PLAYING_EACHVIEW_BUTTONS = 16;
	/**
	 * 单个画面,播放按钮控制
	 */
	private static int STOP_EACHVIEW_BUTTONS = 17;
	
	/*==========================================================设备连接控件=====================================================================*/
	/**
	 * 显示登录状态
	 */
	private static int SHOW_LOGINTODEVICE_STATE = 21;
	/**
	 * 显示连接字端状态
	 */
	private static int SHOW_CONNECTSUBTODEVICE_STATE = 22;
	
	/**
	 * 显示主视频连接状态
	 */
	private static int SHOW_CONNECTVIDEOTODEVICE_STATE = 23;
	
	/**
	 * 显示主视频连接请求状态
	 */
	private static int SHOW_REQUESTVIDEOTODEVICE_STATE = 24;

	
	/**
	 * 所有连接SDK的设备是否初始化
	 */
	private static boolean _SDKHaveInit = false;
	/**
	 * 所有连接SDK的设备是否登录
	 */
	private static boolean _SDKHaveLogin = false;
	/**
	 * Holds either "host" or "host:port". LoginServer splits it on ':' on every attempt, so a
	 * change made through SetCMSHostUrl takes effect on the next attempt.
	 */
	private static String MN_CMShostUrl = "cms.p2p.example";
	/**
	 * 初始化登录锁，通过锁保证不能出现多次初始化登录
	 */
	private static Lock _InitLoginLock = new ReentrantLock();
	/**
	 * 信息锁，通过锁原子操作保证不出现非线程安全
	 */
	private static Lock _InformationLock = new ReentrantLock();
	/**
	 * 连接通道索引值
	 */
	private static int _playChannelIndex = -1;
	/**
	 * 登录用户ID
	 */
	private static String _UserID = "";
	/**
	 * 登录用户名
	 */
	private static String _UserName = "";
	/**
	 * 登录密码
	 */
	private static String _Password = "";
	/**
	 * 记录连接状态的Handler
	 */
	private static Handler _ConnectChannelP2PHandler = null;
	/**
	 * 记录录像回放的Handler
	 */
	private static Handler _PlayBackVideoHandler = null;
	
	/**
	 * 记录通道解码类
	 */
	private static Map<String,Object> _RealPlayDecoder = new HashMap<String,Object>();
	/**
	 * 记录监控数据
	 */
	private static Map<String,Object> _RealPlayMonitor = new HashMap<String,Object>();
	
	/**
	 * 记录显示控件类
	 */
	private static Map<String,Object> _RealPlaySurface = new HashMap<String,Object>();
	
	/**
	 * K-V存储，Key为协议标识，Value为自增长字典Key
	 */
	private static Map<String, String> _ChannelKeyID = new HashMap<String, String>();
	/**
	 * K-V存储，Key为自增长字典Key，Value为协议标识
	 */
	private static Map<String, String> _ChannelIDKey = new HashMap<String, String>();
	
	/**
	 * 记录通道连接Context
	 */
	private static Map<String,Object> _ChannelPlayContext = new HashMap<String, Object>();
	
	/**
	 * 记录通道创建状态
	 */
	private static Map<String,Object> _CreateChannelState = new HashMap<String, Object>();
	
	/**
	 * 记录通道连接硬\软解码类型
	 */
	private static Map<String,Object> _ChannelDecodeType = new HashMap<String, Object>();
	
	/**
	 * 记录是否出I帧
	 */
	private static Map<String,Object> _ChannelIFrameStatus = new HashMap<String, Object>();
	
	/**
	 * 记录是否有数据
	 */
	private static Map<String,Object> _ChannelHaveDataStatus = new HashMap<String, Object>();
	
	/**
	 * 记录通道音视频流类型
	 */
	private static Map<String,String> _ChannelStreamType = new HashMap<String, String>();
	
	/**
	 * 最大ID值
	 */
	private static int _MaxChannelID = 0;
	
	/**
	 * 服务器下线通知
	 */
	private static Handler _ServerOfflineNotifer = null;
	/**
	 * 是否必须登录服务器
	 */
	private static boolean _MustLoginServer = true;
	/**
	 * 记录录像回放的Handler
	 */
	private static Handler _PlayBackControlHandler = null;
	
	/**
	 * 进来截图的屏幕数
	 */
	private static int _screenCount = 0;
	/**
	 * 是否是截屏
	 */
	private static boolean _isShot = false;
	/**
	 * 截屏通道索引
	 */
	private static long _ShotChannelID = -1;
	/**
	 * Receives what 0 with a "bitmapPath" extra when onData saves a large enough snapshot, or an
	 * empty what 1 when the shot times out. It is set to null after either outcome, so each
	 * StartShot call is answered at most once.
	 */
	private static Handler _ShotHandler=null;
	
	/**
	 * 获取设备配置返回Handler
	 */
	private static Handler _ReceiveDeviceSettingHandler = null;
	
	/**
	 * 保存设备配置返回Handler
	 */
	private static Handler _SaveDeviceSettingHandler = null;
	/**
	 * 刷新预览图返回Handler
	 */
	private static Handler _RefreshCoverHandler = null;
	
	/**
	 * 是否初始化过摄像头
	 */
	public static boolean isInitDecoder=false;
	/**
	 * 是否开启录制
	 */
	public static int _createChnlFlag = -1;
	
	/*********************************************************************分割线，请勿与上面混淆**************************************************************************/
	/**
	 * 操作发送消息的锁
	 */
	private static Lock m_SendMessageLock = new ReentrantLock();	
	/**
	 * 写文件操作类列表
	 */
	private static Map<String,Object> _WriteFileList = new HashMap<String,Object>();	
 
	/**
	 * 标识是否为模拟摄像头
	 * */
	static public boolean analogPic=false; 
	/**
	 * 帧率
	 * */
	public static int nFrameRate=20;
	
	/**
	 * 码率
	 * */
	public static int _bitrate=20*4*1000*1000;
	/**
	 * 画面宽度
	 * */
	public static int _width=352;
	/**
	 * 画面高度
	 * */
	public static int _height=288;
	/**
	 * 厂商类型
	 * */
	public static int _manufactorType=0;
	
	/**
	 * 标识录制
	 * */
	public static int _flag=0;
	
	/**
	 * 标识推流线程状态
	 * */
	public static boolean _isRun=true;
	
	/**
	 * 监控数据Context
	 */
	public static long _sessionId=0;
	
	/**
	 * 标识是否需要退出程序
	 */
	public static boolean _isLogout=true;
	
	///***********************H265******************************/
	/**
	 * 收到设备JSON命令应答的次数
	 */
	 int jsonReplyCount=0;
	 
	 /**
	  * 计数解压次数
	  */
	 private int m_H265DataCount=1;
	
	/**
	 * 锁H265渲染同步的锁
	 */
	 private static Lock _DrawH265Lock = new ReentrantLock();
	 	  
  public static void SetCMSHostUrl(String CMSHostUrl)
 {
	 // The new URL is stored before any login, so the re-login below already uses it.
	 MN_CMShostUrl = CMSHostUrl;	 
	 // A re-login is tried only once a user ID has been stored by SafeInit. LoginServer's loop
	 // does nothing while _SDKHaveLogin is true, so a URL change made while logged in does not
	 // reconnect by itself.
	 if (_UserID.trim().length()>0)
	 {
		LoginServer(_UserID, _UserName,_Password);
	 }
	 
 }
 /**
  * 登录服务器
  * @param strUserID 用户ID
  * @param strUserName 用户名
  * @param strPassword 用户密码
  * @return true:登录成功，false:登录失败
  */
 private static boolean LoginServer(String strUserID,String strUserName,String strPassword)
 {
	 // Returns true only when this call performed the login; if the SDK was already logged in, the
	 // loop is skipped and the result is false.
	 boolean blnRet = false;
	 /**
		 * 登录服务器一次次数，连好三次如果还是不能登录，就不尝试登录了
		 */
		int nLoginCount = 0;
		// _InitLoginLock is held across all attempts and their sleeps, so SafeInit, SafeUnInit,
		// ConnectChannelP2P and CloseChannel wait until the login finishes.
		_InitLoginLock.lock();
		// Up to three attempts, stopping early on success or when StopAllAndClearStatus has
		// cleared _MustLoginServer.
		while (!_SDKHaveLogin&& nLoginCount<3 && _MustLoginServer)
		{
			// Defaults used when the stored URL lacks a part.
			String strHostUrl = "cms.p2p.example";
			int nProt = 9511;
			
			// Examples: "host:9000" gives host "host" and port 9000, and "host" alone keeps port
			// 9511. A non-numeric port falls back to the 9511 passed to ConvertStringToInt.
			String[] strArr = MN_CMShostUrl.split(":");
			if (strArr.length>0)
			{
				strHostUrl = strArr[0];
			}
			if (strArr.length>1)
			{
				nProt = SystemUtils.ConvertStringToInt(strArr[1], 9511);
			}
			// The fixed 3 is passed as Login's timeout argument; the credentials follow in the
			// order user ID, user name, password.
			if (Login(strHostUrl, nProt, 3, strUserID, strUserName,strPassword) == 0)
				{
					_SDKHaveLogin = true;
					blnRet = true;
				}
				else
				{
					// On failure, the loop waits 200 ms before the next attempt, so three failures
					// cost about 600 ms while the lock is held.
					nLoginCount++;
					try
					{
						Thread.sleep(200);
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
					// This keeps the flag false after a failed attempt, so the loop condition
					// stays true until the attempt count runs out.
					_SDKHaveLogin = false;
				}
		}
		_InitLoginLock.unlock();
		return blnRet;
 }
 /**
  * 是否初始化
  * @return true:已初始化，false:未初始化
  */
 public static boolean isInited()
 {
	 return  _SDKHaveInit;
 }
 /**
  * 是否登录
  * @return true:已登录，false:未登录
  */
 public static boolean isLogin()
 {
	 return _SDKHaveLogin;
 }
 /**
  * 设置登录用户信息
  * @param strUserName 用户名
  * @param strPassword 用户登录密码
  */
 public static void SetLoginUserInfo(String strUserName,String strPassword)
 {
	 _UserName = strUserName;
	 _Password = strPassword;
 }
 /**
  * 安全初始化
  * @param strUserID 用户ID
  * @param strUserName 用户名
  * @param strPassword 用户登录密码
  */
 public static void SafeInit(String strUserID,String strUserName,String strPassword)
 {
	 _InitLoginLock.lock();
	 // Library loading, Init and callback registration happen only on the first call. _SDKHaveInit
	 // is set first, so a second caller that gets the lock later skips this block.
	 if (!_SDKHaveInit)
	 {
		 _SDKHaveInit = true;
		 // The native library has to be loaded before Init or any other native method in this
		 // class is called.
		 System.loadLibrary("P2PTransfor");
		 Init();
		 SDK sdk = new SDK();
		 // Registers the instance callback name with the library, so onData, OnStatus and
		 // OnCommand live on an instance rather than on the class.
		 sdk.SetCallback("onData");
		 ViESurfaceRenderer vsr = new ViESurfaceRenderer();
		 vsr.DrawBitMapCallback();
		 
		 // Credentials are stored only on the first initialisation. Later calls still log in with
		 // their own arguments but leave these fields as they were, unless SetLoginUserInfo
		 // changes the name and password.
		 _UserID = strUserID;
		 _UserName = strUserName;
		 _Password = strPassword;
	 }
	 _InitLoginLock.unlock();
	 
	 // The login runs after the lock is released because LoginServer takes _InitLoginLock itself.
	 LoginServer(strUserID,strUserName,strPassword);
	 
 }

 public void CloudOnStatus(int code, int nthelp)
	{
		switch (code)
		{			
		
		}
	}

	/**
	 * Forwards a playback status to the handler last passed to StartPlayback, using nthelp as the
	 * message code and the context and channel in the bundle. If no handler has been registered,
	 * nothing is sent.
	 */
	public void PlaybackOnStatus(long context, long channel, int nthelp)
	{
		if (_PlayBackControlHandler != null)
		{
			Message msg = new Message();
			msg.what = nthelp;
			Bundle bdData = new Bundle();
			bdData.putLong("Context", context);
			bdData.putLong("ChannelIndex", channel);
			msg.setData(bdData);
			_PlayBackControlHandler.sendMessage(msg);
		}		
	}
	
 /**
  * 安全关闭
  */
 public static void SafeUnInit()
 {
	 _InitLoginLock.lock();
	 // Logout and UnInit are each called only if the matching flag is set. The flags themselves
	 // are left unchanged here.
	 if (_SDKHaveLogin)
	 {
		 Logout();
	 }
	 if (_SDKHaveInit)
	 {
		 UnInit();
	 }
	 
	 /*关闭文件句柄*/
	 for (Map.Entry<String, Object> entry : _WriteFileList.entrySet()) 
		{
			MyFile myFile = (MyFile)entry.getValue();
			if (myFile.IsOpen())
			{
				myFile.Close();
			}
		}
	 
	 _InitLoginLock.unlock();
	 
 }
 /**
  * 生成设备通道键值
  * @param strUUID 设备ID
  * @param nChannelIndex 通道索引值
  * @return key值
  */
 private static String CreateDeviceChannelKey(String strUUID,int nChannelIndex)
 {
	 // Example: device "D1" and channel 2 give the key "D1_2". Every channel ID lookup goes
	 // through this format.
	 return strUUID+"_"+nChannelIndex;
 }
 /**
  * 根据key拆分请求的设备ID和通道索引值
  * @param strKey key值
  * @return 包含设备ID和通道索引值的字符串数组
  */
 public static String[] ParseDeviceChannelKey(String strKey)
 {
	 // Callers read elements 0 and 1 only. The device ID is therefore the text before the first
	 // underscore, and an empty key gives a single empty element.
	 return strKey.split("_");
 }
 
 /**
  * 设置回放handler
  * @param handler
  */
 private static void SetPlayBackVideoHandler(Handler handler)
 {
	 // The handler receives the replies to the playback-list request (action 106) that OnCommand
	 // handles.
	 _PlayBackVideoHandler = handler;
 }
 /**
  * 清除通道I帧状态
  */
 public static void ClearChannelIFrameStatus()
 {
	 _InformationLock.lock();
	 // Clears the I-frame flags of all channels, so each channel waits again for an I-frame before
	 // its hardware decoder is fed.
	 _ChannelIFrameStatus.clear();
	 _InformationLock.unlock();
 }
 /**
  * 设置通道I帧状态
  * @param lChannelID 通道ID
  * @param blnIFrameStatus I帧状态
  */
 public static void SetChannelIFrameStatus(long lChannelID,boolean blnIFrameStatus)
 {
	 _InformationLock.lock();
	 // IDs are stored as their decimal text because every per-channel map here uses string keys.
	 _ChannelIFrameStatus.put(""+lChannelID, blnIFrameStatus);
	 _InformationLock.unlock();
 }
 /**
  * 设置通道有数据状态
  * @param lChannelID 通道ID
  * @param blnHaveStatus 是否有数据状态
  */
 public static void SetChannelHaveDataStatus(long lChannelID,boolean blnHaveStatus)
 {
	 _InformationLock.lock();
	 _ChannelHaveDataStatus.put(""+lChannelID, blnHaveStatus);
	 _InformationLock.unlock();
 }
 /**
  * 获取通道有数据状态
  * @param lChannelID 通道ID
  * @return 是否有数据状态
  */
 public static boolean GetChannelHaveDataStatus(long lChannelID)
 {
	 // An unknown channel counts as having no data.
	 boolean blnRet = false;
	 _InformationLock.lock();
	 if (_ChannelHaveDataStatus.containsKey(""+lChannelID))
	 {
		 blnRet = SystemUtils.ConvertToBoolean(_ChannelHaveDataStatus.get(""+lChannelID), false);
	 }
	 _InformationLock.unlock();
	 return blnRet;
 }
 /**
  * 获取通道I帧状态
  * @param lChannelID 通道ID
  * @return I帧状态
  */
 public static boolean GetChannelIFrameStatus(long lChannelID)
 {
	 // An unknown channel counts as still waiting for its first I-frame, which makes onData hold
	 // back the hardware decoder.
	 boolean blnRet = false;
	 _InformationLock.lock();
	 if (_ChannelIFrameStatus.containsKey(""+lChannelID))
	 {
		 blnRet = SystemUtils.ConvertToBoolean(_ChannelIFrameStatus.get(""+lChannelID), false);
	 }
	 _InformationLock.unlock();
	 return blnRet;
 }
 /**
  * 设置通道解码类型
  * @param lChannelID 通道ID
  * @param blnDecodeType 解码类型
  */
 public static void SetChannelDecodeType(long lChannelID,boolean blnDecodeType)
 {
	 _InformationLock.lock();
	 // true marks the channel for the path in onData that stops the hardware decoder instead of
	 // feeding it; connectChannelP2P_device sets this before connecting.
	 _ChannelDecodeType.put(""+lChannelID, blnDecodeType);
	 _InformationLock.unlock();
 }
 public static boolean GetChannelDecoderType(long lChannelID)
 {
	 // An unknown channel reads as false, so onData uses the hardware-decoder path unless the
	 // stream is type 12.
	 boolean blnRet = false;
	 _InformationLock.lock();
	 if (_ChannelDecodeType.containsKey(""+lChannelID))
	 {
		 blnRet = SystemUtils.ConvertToBoolean(_ChannelDecodeType.get(""+lChannelID), false);
	 }
	 _InformationLock.unlock();
	 return blnRet;
 }
 /**
  * 设置创建通道状态
  * @param lChannelID 通道ID
  * @param blnState 状态
  */
 public static void SetCreateChannelState(long lChannelID,boolean blnState)
 {
	 _InformationLock.lock();
	 // CreateChannelP2P also writes this map directly, under the same lock.
	 _CreateChannelState.put(""+lChannelID, blnState);
	 _InformationLock.unlock();
 }
 /**
  * 通道是否创建
  * @param lChannelID 通道ID
  * @return true:已创建 , false:未创建
  */
 public static boolean ChannelHaveCreate(long lChannelID)
 {
	 boolean blnRet = false;
	 _InformationLock.lock();
	 if (_CreateChannelState.containsKey(""+lChannelID))
	 {
		 blnRet = SystemUtils.ConvertToBoolean(_CreateChannelState.get(""+lChannelID), false);
	 }
	 _InformationLock.unlock();
	 return blnRet;
 }
 /**
  * 移除创建通道状态
  * @param lChannelID 通道ID
  */
 public static void RemoveCreateChannelState(long lChannelID)
 {
	 _InformationLock.lock();
	 // Besides the creation state, this also drops the decode-type, I-frame and data flags, so a
	 // reused channel starts from scratch.
	 if (_CreateChannelState.containsKey(""+lChannelID))
	 {
		 _CreateChannelState.remove(""+lChannelID);
	 }
	 if (_ChannelDecodeType.containsKey(""+lChannelID))
	 {
		 _ChannelDecodeType.remove(""+lChannelID);
	 }
	 if (_ChannelIFrameStatus.containsKey(""+lChannelID))
	 {
		 _ChannelIFrameStatus.remove(""+lChannelID);
	 }
	 if (_ChannelHaveDataStatus.containsKey(""+lChannelID))
	 {
		 _ChannelHaveDataStatus.remove(""+lChannelID);
	 }
	 
	 _InformationLock.unlock();
 }
 
 /**
  * 根据通道ID获取连接Context
  * @param strUUID 设备ID
  * @param nChannelIndex 通道索引值
  * @return 连接Context
  */
 public static long GetChannelPlayContext(String strUUID,int nChannelIndex)
 {
	 // Looking up by device and index allocates a channel ID if none exists, and that new ID has
	 // no context, so the result is 0.
	 return GetChannelPlayContext(GetChannelIDByKey(strUUID, nChannelIndex));
 }
 
 /**
  * 根据通道ID获取连接Context
  * @param lChannelID
  * @return 连接Context
  */
 public static long GetChannelPlayContext(long lChannelID)
 {
	 // 0 means no connection context yet. Contexts are stored only by OnStatus case 2 when diff is
	 // 0.
	 long lRet = 0;
	 _InformationLock.lock();
	 if (_ChannelPlayContext.containsKey(""+lChannelID))
	 {
		 // The stored value is a boxed long, so it is read back through its text form; unparsable
		 // text also gives 0.
		 lRet = SystemUtils.ConvertStringToLong(_ChannelPlayContext.get(""+lChannelID).toString(), 0);
	 }
	 _InformationLock.unlock();
	 return lRet;
 }
 /**
  * 删除通道连接Context
  * @param strUUID 设备ID
  * @param nChannelIndex 通道索引值
  */
 public static void RemoveChannelPlayContext(String strUUID,int nChannelIndex)
 {
	 // This uses GetChannelIDByKey, which allocates a channel ID when the pair is unknown.
	 RemoveChannelPlayContext(GetChannelIDByKey(strUUID, nChannelIndex));
 }
 /**
  * 删除通道连接Context
  * @param lChannelID 通道ID
  */
 public static void RemoveChannelPlayContext(long lChannelID)
 {
	 _InformationLock.lock();
	 // The I-frame and decode-type flags are cleared together with the context, so a reconnect
	 // waits for a new I-frame.
	 if (_ChannelPlayContext.containsKey(""+lChannelID))
	 {
		 _ChannelPlayContext.remove(""+lChannelID);
	 }
	 if (_ChannelDecodeType.containsKey(""+lChannelID))
	 {
		 _ChannelDecodeType.remove(""+lChannelID);
	 }
	 if (_ChannelIFrameStatus.containsKey(""+lChannelID))
	 {
		 _ChannelIFrameStatus.remove(""+lChannelID);
	 }
	 _InformationLock.unlock();
 }
 /**
  * 设置服务器下线通知
  * @param offlineHandler
  */
 public static void SetServerOfflineNotifer(Handler offlineHandler)
 {
	 // Receives an empty what 0 when OnCommand gets command 8 or OnStatus gets status 3.
	 _ServerOfflineNotifer = offlineHandler;
 }
  
 /**
  * 根据通道ID获取通道KEY
  * @param lID 通道ID
  * @return key值
  */
 public static String GetChannelKeyByID(long lID)
 {
	 // An unknown ID gives "", which callers check for with trim().length() or an array length
	 // test.
	 String strRet = "";
	 _InformationLock.lock();
	 if (_ChannelIDKey.containsKey(""+lID))
	 {
		 strRet = _ChannelIDKey.get(""+lID);
	 }
	 _InformationLock.unlock();
	 return strRet;
 }
 /**
  * 根据通道KEY删除通道ID
  * @param strUUID 设备ID
  * @param nChannelIndex 通道索引值
  */
 public static void RemoveChannelIDByKey(String strUUID,int nChannelIndex)
 {
	 // Builds the same "uuid_index" key that GetChannelIDByKey uses.
	 String strKey = CreateDeviceChannelKey(strUUID, nChannelIndex);
	 RemoveChannelIDByKey(strKey);
 }
 /**
  * 根据通道KEY删除通道ID
  * @param strKey 通道KEY
  */
 public static void RemoveChannelIDByKey(String strKey)
 {
	 // The ID is looked up before the lock is taken. An unknown key is allocated here and then
	 // removed just below.
	 long lChannelID = GetChannelIDByKey(strKey);
	 _InformationLock.lock();
	 if (_ChannelKeyID.containsKey(strKey))
	 {
		 // Both directions of the mapping are removed, so a later lookup for the same pair
		 // allocates a new, higher ID instead of reusing this one.
		 _ChannelKeyID.remove(strKey);
	 }
	 if (_ChannelIDKey.containsKey(""+lChannelID))
	 {
		 _ChannelIDKey.remove(""+lChannelID);
	 }
	 if (_ChannelDecodeType.containsKey(""+lChannelID))
	 {
		 _ChannelDecodeType.remove(""+lChannelID);
	 }
	 if (_ChannelIFrameStatus.containsKey(""+lChannelID))
	 {
		 _ChannelIFrameStatus.remove(""+lChannelID);
	 }
	 _InformationLock.unlock();
 }
 /**
  * 根据通道Context获得自增长KEY
  * @param lContext 连接Context
  * @return 自增长KEY
  */
 public static long GetChannelIDByContext(long lContext)
 {
	 // -1 means no channel has this context. The reverse lookup is a linear scan over all stored
	 // contexts.
	 long lRet = -1;
	 _InformationLock.lock();
	 // containsValue works on the boxed Long values stored by OnStatus, so it acts as a quick
	 // filter before the string comparison in the loop.
	 if (_ChannelPlayContext.containsValue(lContext))
	 {
		 for (Map.Entry<String, Object> entry : _ChannelPlayContext.entrySet()) 
		 {
			 String strValue = entry.getValue().toString();
			 String strKey = entry.getKey();
			 // The first match wins; if two channels shared a context, the one visited first by
			 // the HashMap is returned.
			 if (lContext == SystemUtils.ConvertStringToLong(strValue, -1))
			 {
				 lRet = SystemUtils.ConvertStringToLong(strKey, -1);
				 break;
			 }
		 }
	 }
	 _InformationLock.unlock();
	 return lRet;
 }
 /**
  * 根据通道键值获得自增长KEY
  * @param strKey 键值
  * @return 自增长KEY
  */
 public static long GetChannelIDByKey(String strKey)
 {
	 // A lookup always returns a usable ID: an unknown key gets the next number. Example: starting
	 // from 0, "D1_0" gets 1 and then "D1_1" gets 2, while asking for "D1_0" again still returns
	 // 1.
	 long lRet;
	 _InformationLock.lock();
	 if (_ChannelKeyID.containsKey(strKey))
	 {
		 lRet = SystemUtils.ConvertStringToLong(_ChannelKeyID.get(strKey), -1);
		 // Re-puts the reverse entry, so an ID found through its key can always be turned back
		 // into its key.
		 _ChannelIDKey.put(""+lRet, strKey);
	 }
	 else
	 {
		 // IDs only grow while the process runs and are never reused after removal.
		 _MaxChannelID++;
		 _ChannelKeyID.put(strKey, ""+_MaxChannelID);
		 _ChannelIDKey.put(""+_MaxChannelID, strKey);
		 lRet = _MaxChannelID;
	 }
	 _InformationLock.unlock();
	 return lRet;
 }
 /**
  * 根据请求的设备ID和通道索引值生成通道KEY，获取通道自增长值
  * @param strUUID 设备ID
  * @param nChannelIndex 通道索引值
  * @return 自增长KEY
  */
 public static long GetChannelIDByKey(String strUUID,int nChannelIndex)
 {
	 return GetChannelIDByKey(CreateDeviceChannelKey(strUUID, nChannelIndex));
 }
 
 /**
  * 根据请求的设备ID和通道索引值获取通道解码类
  * @param strUUID 设备ID
  * @param nChannelIndex 通道索引止
  * @return 通道解码类,如果通道无对应解码类返回null
  */
 public static AVDecoder GetChannelDecoder(String strUUID,int nChannelIndex)
 {
	 AVDecoder dRet = null;
	 // Resolving the key may allocate a fresh ID, which then has no decoder, so null is returned.
	 String strKey = ""+GetChannelIDByKey(strUUID, nChannelIndex);
	 _InformationLock.lock();
	 if (_RealPlayDecoder.containsKey(strKey))
	 {
		 try
		 {
			 // A cast failure is caught and reported as null instead of being thrown to the
			 // caller.
			 dRet = (AVDecoder)_RealPlayDecoder.get(strKey);
		 }
		 catch(Exception e)
		 {
			 dRet = null;
		 }
	 }	 
	 _InformationLock.unlock();
	 return dRet;
 }
 
 /**
  * 获取实时监控解码器
  * @param lDeviceChannelID
  * @return
  */
 public static AVDecoder GetRealPlayDecoder(long lDeviceChannelID)
 {
	 AVDecoder decoder = null;
	 _InformationLock.lock();
	 if (_RealPlayDecoder.containsKey(""+lDeviceChannelID))
	 {
		 decoder = ((AVDecoder)_RealPlayDecoder.get(""+lDeviceChannelID));
	 }
	 _InformationLock.unlock();
	 return decoder;
 }
 /**
  * 移除实时监控解码器
  * @param strUUID 设备ID
  * @param nChannelIndex 通道索引值
  */
 public static void RemoveRealPlayDecoder(String strUUID,int nChannelIndex)
 {
	 // The decoder is released before its map entry is removed, all under _InformationLock.
	 // Concurrent lookups therefore see either a live entry or no entry.
	 String strKey = ""+GetChannelIDByKey(strUUID, nChannelIndex);
	 _InformationLock.lock();
	 if (_RealPlayDecoder.containsKey(strKey))
	 {
		 AVDecoder dec=(AVDecoder)_RealPlayDecoder.get(strKey);
		 if(null!=dec)
		 {
			 dec.release();
		 }
		 _RealPlayDecoder.remove(strKey);
	 }
	 _InformationLock.unlock();
 }
 /**
  * 移除实时监控Surface
  * @param strUUID 设备ID
  * @param nChannelIndex 通道索引值
  */
 public static void RemoveRealPlaySurface(String strUUID,int nChannelIndex)
 {
	 String strKey = ""+GetChannelIDByKey(strUUID, nChannelIndex);
	 _InformationLock.lock();
	 if (_RealPlaySurface.containsKey(strKey))
	 {
		 _RealPlaySurface.remove(strKey);
	 }
	 _InformationLock.unlock();
 }
 /**
  * Stops and releases the monitor's hardware decoder unless it is already released, stops its soft
  * decoder, and then removes the monitor.
  */
 public static void RemoveRealPlayMonitor(String strUUID,int nChannelIndex)
 {
	 String strKey = ""+GetChannelIDByKey(strUUID, nChannelIndex);
	 _InformationLock.lock();
	 if (_RealPlayMonitor.containsKey(strKey))
	 {
		Monitor monitor =(Monitor)_RealPlayMonitor.get(strKey);
		if(null!=monitor)
		{
			// The isRelease check keeps a decoder that was already released, for example by
			// RemoveRealPlayDecoder, from being released twice here.
			if(null!=monitor.getAVDecoder()&&!monitor.getAVDecoder().isRelease())
			{
				monitor.getAVDecoder().stopDecoder();
				monitor.getAVDecoder().release();
				System.out.println("2016.04.05TEST SDK.RemoveRealPlayMonitor monitor.getAVDecoder().release();");
			}
			if(null!=monitor.getSoftDecoder())
			{
				monitor.getSoftDecoder().StopDecoder();
			}
		}
		 _RealPlayMonitor.remove(strKey);
	 }
	 _InformationLock.unlock();
 }
 /**
  * 获得通道Monitor
  * @param strUUID 设备ID
  * @param nChannelIndex 通道索引值
  * @return 如果通道未建立连接则返回null，否则返回Monitor
  */
 public static Monitor GetChannelMonitor(String strUUID,int nChannelIndex)
 {
	 // A cast failure is caught and gives null, like a missing entry.
	 Monitor dRet = null;
	 long lChannelID = GetChannelIDByKey(strUUID, nChannelIndex); 
	 _InformationLock.lock();
	 if (_RealPlayMonitor.containsKey(""+lChannelID))
	 {
		 try
		 {
		 dRet = (Monitor)_RealPlayMonitor.get(""+lChannelID);
		 }
		 catch(Exception e){dRet=null;};
	 }
	 _InformationLock.unlock();
	 return dRet;
 }
 /**
  * 获得通道Monitor
  * @param lChannelID 通道ID
  * @return 如果通道未建立连接则返回null，否则返回Monitor
  */
 public static Monitor GetChannelMonitor(long lChannelID)
 {
	 // Same lookup as GetMonitor and GetRealPlayMonitor, all reading _RealPlayMonitor.
	 Monitor monitor = null;
	 _InformationLock.lock();
	 if (_RealPlayMonitor.containsKey(""+lChannelID))
	 {
		 monitor = ((Monitor)_RealPlayMonitor.get(""+lChannelID));
	 }
	 _InformationLock.unlock();
	 return monitor;
 }
 /**
  * 获取实时监控Monitor
  * @param lChannelID
  * @return
  */
 public static Monitor GetRealPlayMonitor(long lChannelID)
 {
	 Monitor decoder = null;
	 _InformationLock.lock();
	 if (_RealPlayMonitor.containsKey(""+lChannelID))
	 {
		 decoder = ((Monitor)_RealPlayMonitor.get(""+lChannelID));
	 }
	 _InformationLock.unlock();
	 return decoder;
 }
 /**
  * 设置通道流媒体类型
  * @param lChannelID 通道ID
  * @param nStreamType 流媒体类型  1: primay channel 2: substream channel，0键:高清  1键 流畅
  */
 public static void SetChannelStreamType(long lChannelID,int nStreamType)
 {
	 _InformationLock.lock();
	 // CloseChannel reads this value back and passes it to P2PCloseChannel.
	 _ChannelStreamType.put(""+lChannelID, ""+nStreamType);
	 _InformationLock.unlock();
 }
 /**
  * 获取通道流媒体类型
  * @param lChannelID 
  * @return 流媒体类型  1: primay channel 2: substream channel
  */
 public static int GetChannelStreamTyoe(long lChannelID)
 {
	 // Unlike the other getters, this one reads without _InformationLock. A channel with no entry,
	 // or with unparsable text, gives 1.
	 int nRet = 1;
	 if (_ChannelStreamType.containsKey(""+lChannelID))
	 {
		 nRet =SystemUtils.ConvertStringToInt(_ChannelStreamType.get(""+lChannelID), 1);
	 }
	 return nRet;
 }
 /**
  * 
  * @param dId						设备ID
  * @param nOpenChannelIndex		通道Index
  * @param monitor					监控数据
  * @param avDecoder				解码器
  * @param hdlConnectStateHandler	连接状态Handler
  * @return
  */
 public static int connectChannelP2P_device(String dId, int nOpenChannelIndex, Monitor monitor, AVDecoder avDecoder, Handler hdlConnectStateHandler)
 {
	 // The monitor and decode flag are stored before the connect attempt, so they stay registered
	 // even if P2PConnect fails.
	 long lChannelID = GetChannelIDByKey(dId, nOpenChannelIndex);
	 SetMonitor(lChannelID, monitor);
	 // Marks the channel for the decode path in onData that stops the hardware decoder instead of
	 // feeding it.
	 SetChannelDecodeType(lChannelID, true);
	 int nRet = P2PConnect(dId, lChannelID);//连接通道
	if (nRet==0)
	{
		// The connect handler is shared by all channels. Each successful connect replaces it, so
		// status messages for every channel go to the handler registered last.
		_ConnectChannelP2PHandler = hdlConnectStateHandler;
	}
	return nRet;
 }
 /**
  * 设置解码类型
  * @param strUUID	设备ID
  * @param nChannelIndex	通道Index
  * @param nType	解码类型
  */
 public static void SetDecoderModel(String strUUID,int nChannelIndex, int nType)
 {
	 // The key is built here and passed to the single-argument lookup, which gives the same ID as
	 // the two-argument overload.
	 long lDeviceChannelID = GetChannelIDByKey(CreateDeviceChannelKey(strUUID, nChannelIndex));
	 SetDecoderModel(lDeviceChannelID, nType);
 }
 public static void SetDecoderModel(long lDeviceChannelID, int nType)
 {
	 // If the channel has no context yet, 0 is passed as the P2P context.
	 SetDecoderModel(nType, GetChannelPlayContext(lDeviceChannelID));
 }
 public static long CreateChannelP2P(String dId, int nOpenChannelIndex, int nStreamType, long lContext)
 {
	 long lRet = 0;
	 int nCCTryCount = 0;
	 // The channel is found through the context that OnStatus stored. A context not yet known
	 // gives -1, and the method then returns 0 without creating anything.
	 long lChannelID = GetChannelIDByContext(lContext);
	 System.out.println("2016.04.15TEST     CreateChannelP2P:" + dId + "   " + nOpenChannelIndex);
	 boolean blnCreateChannel = ChannelHaveCreate(lChannelID);
		 //创建通道
	 if (lChannelID!=-1)
	 {
		
		 System.out.println("2016.04.15TEST    CreateChannel______________Context:"+lContext);
				// The values 20, 10000, 352 and 288 are fixed here and passed positionally after
				// the channel index and stream type.
				int nplayId = P2PCreateChannel(lContext, nOpenChannelIndex, nStreamType, 20,10000, 352, 288);//创建P2P通道（客户码率，分辨率）
				// The stream type is recorded even when creation fails, so a later CloseChannel
				// passes it to P2PCloseChannel.
				SetChannelStreamType(lChannelID, nStreamType);//设置通道流媒体类型
		         try
					{
						Thread.sleep(10, 10);
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
				// A non-negative result counts as success and the method returns 0; a negative
				// result makes it return -1.
				if (nplayId>=0) 
		        {
		        	blnCreateChannel = true;
		        	 
		        }
		        else
		        {
		        	lRet = -1;
		        }
				_InformationLock.lock();
				// Written directly under _InformationLock, the same as SetCreateChannelState.
				_CreateChannelState.put(""+lChannelID, blnCreateChannel);
				_InformationLock.unlock();
		        nCCTryCount++;
	 }

	return lRet;
     }
 /**
  * 设置是否必须登录服务器（用于时使登录不重复进行）
  * @param blnMustLogin 是否必须登录
  */
 public static void SetMustLoginServer(boolean blnMustLogin)
 {
	 // While false, LoginServer's loop does not run. StopAllAndClearStatus clears it for the
	 // duration of its sweep.
	 _MustLoginServer = blnMustLogin;
 }
 /**
  * 
  * @param dId						设备ID
  * @param nOpenChannelIndex		通道Index
  * @param avdecoder				解码器
  * @param monitor					监控数据
  * @param hdlConnectStateHandler	连接状态Handler
  * @return 连接返回值,正数表示连接中，0表示连接成功,负数表示连接失败
  */
 public static long ConnectChannelP2P(String dId,int nOpenChannelIndex,AVDecoder avdecoder, Monitor monitor, Handler hdlConnectStateHandler)
 {
	 long nRet = 0;
	// The channel ID is allocated before the login check, so even a refused connect leaves a
	// key-to-ID entry behind.
	long lChannelID = GetChannelIDByKey(dId, nOpenChannelIndex); 
	 if (!_SDKHaveLogin)
	{
		 System.out.println("2016.05.07TEST   strUserName:"+_UserName);
		 // An automatic login is tried only if a user name is stored. SafeInit may block for up to
		 // three login attempts here.
		 if (_UserName.trim().length()>0)
		 {
			 SafeInit(_UserID,_UserName,_Password);
		 }
		 
		if (!_SDKHaveLogin)
		{
			Bundle bdData = new Bundle();
			bdData.putString("DeviceUUID", dId);
			bdData.putInt("ChannelIndex", nOpenChannelIndex);
			bdData.putInt("Status", -1);
			nRet = GW_ERRCODE_UNLOGIN;
			
			// The failure is reported to this call's own handler with Status -1, because the
			// shared connect handler is not updated on this path.
			SendMessage(hdlConnectStateHandler, bdData);
					
			return nRet;
		}
	}

	// Holding _InitLoginLock makes the context check and P2PConnect atomic with respect to
	// CloseChannel and to other connect calls.
	_InitLoginLock.lock();
	if (_SDKHaveLogin)
	 {
		 
		 // A context of 0 means OnStatus has not yet reported a connection for this channel. Any
		 // other value means the channel is already connected, so nothing is sent.
		 if (0==GetChannelPlayContext(lChannelID))
			 {
				//如果p2p还没打开则打开p2p
				nRet = P2PConnect(dId, lChannelID);//连接通道
				
					if (nRet==0)
					{
						// The decoder and monitor are stored only after P2PConnect returns 0. The
						// decoder's surface is recorded too, which onData needs to rebuild a
						// decoder.
						_ConnectChannelP2PHandler = hdlConnectStateHandler;
						SetAVDecoder(lChannelID, avdecoder);
						SetMonitor(lChannelID, monitor);							
					}
			}
		 else
		{
			nRet = 0;
		}
	 }
	_InitLoginLock.unlock();
	 
	 return nRet;
 }
 
 /**
  * 停止录像回放
  * @param strUUID 设备ID
  * @param nChannelIndex 通道索引值
  * @param playId 回放索引
  * @param filePath 录像文件路径
  * @param startTime 开始回放时间
  * @param endTime 结束回放时间
  * @return PlaybackCtrl返回值，通道未连接时为0
  */
 public static int StopPlayback(String strUUID,int nChannelIndex,int playId,String filePath,String startTime,String endTime)
 {
	 // A channel with no context makes this return 0 without calling the library.
	 long lContext = GetChannelPlayContext(strUUID, nChannelIndex);
	 int nRet = 0;
	 if (lContext!=0) 
	{
		// StopPlayback passes 2 as the last argument to PlaybackCtrl, and StartPlayback passes 1.
		nRet = PlaybackCtrl(lContext, playId, filePath, startTime, endTime,nChannelIndex, 2);
	}
	 return nRet;
 }
 /**
  * 开启录像回放
  * @param strUUID 设备ID
  * @param nChannelIndex 通道索引值
  * @param playId 回放索引
  * @param filePath 录像文件路径
  * @param startTime 开始时间
  * @param endTime 结束时间
  * @return PlaybackCtrl返回值，通道未连接时为0
  */
 public static int  StartPlayback(String strUUID,int nChannelIndex,int playId,String filePath,String startTime,String endTime,Handler handler)
 {
	 // An unknown device and channel pair resolves to context 0, so the overload below skips
	 // PlaybackCtrl.
	 long lContext = GetChannelPlayContext(strUUID, nChannelIndex); 
	 return StartPlayback(lContext, nChannelIndex, playId, filePath, startTime,endTime, handler);
 }
 /**
  * 使用Context开启录像回放
  * @param lContext 连接Context
  * @param nChannelIndex 通道索引值
  * @param playId 回放索引
  * @param filePath 录像文件路径
  * @param startTime 开始回放时间
  * @param endTime 结束回放时间
  * @return PlaybackCtrl返回值，Context为0时为0
  */
 public static int StartPlayback(long lContext,int nChannelIndex,int playId,String filePath,String startTime,String endTime,Handler handler)
 {
	 int nRet = 0;
	 if (lContext!=0) 
		{
		 	 nRet = PlaybackCtrl(lContext, playId, filePath, startTime, endTime,nChannelIndex, 1);
		}
	 // The handler is stored even when the context is 0 and nothing was started; PlaybackOnStatus
	 // messages then go to it.
	 _PlayBackControlHandler=handler;
	return nRet;
 }
 
 /**
  * 设置通道解码类
  * @param lChannelID 通道ID
  * @param avdecoder 解码类
  */

 public static void SetAVDecoder(long lChannelID,AVDecoder avdecoder)
 {
	 // Converts the ID back into device and index. This depends on GetChannelKeyByID finding a
	 // "uuid_index" key with at least two parts.
	 String strKey = GetChannelKeyByID(lChannelID);
	 String[] strArr = ParseDeviceChannelKey(strKey);
	 String strDevUUID = strArr[0];
	 int nChannelIndex = SystemUtils.ConvertStringToInt(strArr[1], 0);
	 System.out.println("2016.04.15TEST     SetAVDecoder");
	 SetAVDecoder(strDevUUID, nChannelIndex, avdecoder);
 }
 /**
  * 给通道设置解码类
  * @param strUUID 设备ID
  * @param nChannelIndex 通道索引值
  * @param avdecoder 解码类
  */
 public static void SetAVDecoder(String strUUID,int nChannelIndex,AVDecoder avdecoder)
 {
	 // _InformationLock is reentrant, so the GetChannelIDByKey call inside this section can take
	 // it again on the same thread.
	 _InformationLock.lock();
	 // A null decoder is ignored, so a channel keeps its previous decoder and surface.
	 if (avdecoder!=null)
	 {
		 //设置解码器可解码
		 avdecoder.setCanDecode(true);
		 long lChannelID = GetChannelIDByKey(strUUID, nChannelIndex); 
		 _RealPlayDecoder.put(""+lChannelID, avdecoder);
		 // The surface is kept separately, so onData can build a new AVDecoder on it after the
		 // original decoder is removed.
		 _RealPlaySurface.put(""+lChannelID,avdecoder.GetSurface());
	 }
	 _InformationLock.unlock();
 }
 
 /**
  * 返回通道解码类
  * @param lChannelID 通道ID
  * @return 返回通道对应的解码类
  */
 public static AVDecoder GetAVDecoder(long lChannelID)
 {
	 _InformationLock.lock();
	 AVDecoder avdRet = null;
	 if (_RealPlayDecoder.containsKey(""+lChannelID))
	 {
		 avdRet = (AVDecoder)_RealPlayDecoder.get(""+lChannelID);
	 }
	 _InformationLock.unlock();
	 return avdRet;
 }
 
 public static void SetMonitor(long lChannelID,Monitor monitor)
 {
	 _InformationLock.lock();
	 _RealPlayMonitor.put(""+lChannelID, monitor);
	 
	 // The monitor's status, login state and capability flags are reset on every registration, so
	 // a reused Monitor starts with PTZ, talk and audio off and stream switching, recording and
	 // shots on.
	 monitor.setStatus(0);
	 monitor.setLogin_state(1);
	 
	 if(null!=monitor)
	 {
		 monitor.setCanPTZ(false);
		 monitor.setCanTalk(false);
		 monitor.setCanSwitchStream(true);
		 monitor.setCanRecord(true);
		 monitor.setCanShot(true);
		 monitor.setCanAudio(false);
		 System.out.println("2016.04.15TEST     SetMonitor_________________");
	 }
	
	 _InformationLock.unlock();
 }
	
 
 /**
  * 返回通道Monitor
  * @param lChannelID 通道ID
  * @return 返回通道对应的Monitor
  */
 public static Monitor GetMonitor(long lChannelID)
 {
	 _InformationLock.lock();
	 Monitor avdRet = null;
	 if (_RealPlayMonitor.containsKey(""+lChannelID))
	 {
		 avdRet = (Monitor)_RealPlayMonitor.get(""+lChannelID);
	 }
	 _InformationLock.unlock();
	 return avdRet;
 }
 
 /**
  * 给通道设置Monitor
  * @param strUUID 设备ID
  * @param nChannelIndex 通道索引值
  * @param monitor 监控数据
  */
 public static void SetMonitor(String strUUID,int nChannelIndex,Monitor monitor)
 {
	 // Allocates a channel ID if the pair is new, then defers to the ID-based overload.
	 long lChannelID = GetChannelIDByKey(strUUID, nChannelIndex); 
	 SetMonitor(lChannelID, monitor);
 }
 
 /**
  * 关闭P2P连接
  * @param strUUID 设备ID
  * @param nOpenChannelIndex 通道索引值
  */
 public static void CloseP2PConnect(String strUUID,int nOpenChannelIndex)
 {
	 long lChannelID = GetChannelIDByKey(strUUID, nOpenChannelIndex);
	 // A context of 0 means the channel never connected, so no native close is done, but the
	 // bookkeeping below is still removed.
	 long lContext = GetChannelPlayContext(lChannelID);
	 if (lContext != 0)
	{
		int m = 0;
		// m starts at 0 and becomes -1 after the first pass, so P2PClose is called exactly once.
		while (m >= 0)
		{
			m--;
			//退出P2P通道
			P2PClose(lContext);
		}
	}
	 // The context is removed before the key mapping, because RemoveChannelIDByKey reads the ID
	 // through the key.
	 RemoveChannelPlayContext(lChannelID);
	 RemoveChannelIDByKey(strUUID, nOpenChannelIndex);
	 RemoveCreateChannelState(lChannelID);
 }
 /**
  * 停所有通道信息，并清空相关的静态数据
  */
 public static void StopAllAndClearStatus()
 {
	 // Turning this off keeps any LoginServer loop from starting logins while the channels are
	 // being closed. It is turned back on at the end.
	 _MustLoginServer = false;
	 List<String> lstClear = new ArrayList<String>();
	 _InformationLock.lock();
	 // Keys are copied under the lock and the channels are closed afterwards. CloseChannel removes
	 // entries from _ChannelIDKey, so closing while iterating would change the map during the
	 // loop.
	 for (Map.Entry<String, String> entry : _ChannelIDKey.entrySet())
	 {
		 String myKey = entry.getValue();
		 String key = entry.getKey();
		 lstClear.add(myKey);
	 }
	 _InformationLock.unlock();
	 int nCount = lstClear.size();
	 if (nCount>0)
	 {
		 for (int n=0;n<nCount;n++)
		 {
			 String strKey = lstClear.get(n);
			 String[] strValues = ParseDeviceChannelKey(strKey);
			 // Keys that do not split into at least two parts are skipped.
			 if (strValues != null&&strValues.length>=2)
			 {
				CloseChannel(strValues[0], SystemUtils.ConvertStringToInt(strValues[1], 0));
			 }
		 }
	 }
	 _MustLoginServer = true;
 }
 
 /**
  *  关闭通道
  *  @param strUUID 设备ID
  *  @param nOpenChannelIndex 通道索引值
  */
 public static void CloseChannel(String strUUID,int nOpenChannelIndex)
 {
	 // Holds _InitLoginLock for the whole teardown, so a ConnectChannelP2P for the same channel
	 // cannot run in the middle of it.
	 _InitLoginLock.lock();
	 long lChannelID = GetChannelIDByKey(strUUID, nOpenChannelIndex);
	 // The context is read before any removal, because RemoveChannelPlayContext below deletes it.
	 long lContext = GetChannelPlayContext(lChannelID);
	 
	 _InformationLock.lock();
	 
	 
	if (_ChannelIFrameStatus.containsKey(""+lChannelID))
	 {
		 _ChannelIFrameStatus.remove(""+lChannelID);
	 }
	 
	if (_ChannelHaveDataStatus.containsKey(""+lChannelID))
	 {
		 _ChannelHaveDataStatus.remove(""+lChannelID);
	 }
	 _InformationLock.unlock();
	 // The channel is closed before the P2P session, with a 10 ms pause after each call. Both
	 // native calls are skipped when the channel never got a context.
	 if (lContext!= 0)
		{
				 try {
				       
				       int nStreamType = SDK.GetChannelStreamTyoe(lChannelID);//获取通道流媒体类型
				       SDK.P2PCloseChannel(lContext, nOpenChannelIndex, nStreamType);
				       Thread.sleep(10, 10);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
				 //退出P2P
				 try
				{
					P2PClose(lContext);
					Thread.sleep(10, 10);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
	 // The decoder is released and the surface, context, key mapping and creation flags are
	 // removed, so a later connect for the same pair starts with a fresh channel ID.
	 RemoveRealPlayDecoder(strUUID, nOpenChannelIndex);
	 RemoveRealPlaySurface(strUUID, nOpenChannelIndex);
	 RemoveRealPlaySurface(strUUID, nOpenChannelIndex);
	 RemoveChannelPlayContext(lChannelID);
	 RemoveChannelIDByKey(strUUID, nOpenChannelIndex);
	 RemoveCreateChannelState(lChannelID);
	 
	 _InitLoginLock.unlock();
 }
 /**
  * 开启录像
  * @param strFileName 文件名
  * @param strUUID 设备ID
  * @param nChannelIndex 通道索引值
  * @return SetVideoPath返回值
  */
 public static int StartRecord(String strFileName,String strUUID,int nChannelIndex)
 {
	 // A channel with no context passes 0 to SetVideoPath.
	 long lContext = GetChannelPlayContext(strUUID, nChannelIndex);
	 String strVideoDir = MediaManager.getVideoPath();
	// Example: the file name "rec1" gives "<video dir>/rec1.h264" for video and "<video
	// dir>/rec1.aac" for audio.
	return SetVideoPath(strVideoDir+"/"+strFileName+".h264", strVideoDir+"/"+strFileName+".aac", lContext);
 }
 /**
  * 结束录像
  * @param strFileName 
  * @param strUUID 设备ID
  * @param nChannelIndex 通道索引值
  * @return 0
  */
 public static int StopRecord(String strFileName,String strUUID,int nChannelIndex)
 {
	 int nRet = 0;
	 long lContext = GetChannelPlayContext(strUUID, nChannelIndex);
	 String  strVideoDir = MediaManager.getVideoPath();
	 // The finished file is named with ".mp4" in the same directory as the paths StartRecord
	 // passed. The method always returns 0 whatever SetFinishVideo reports.
	 SetFinishVideo(strVideoDir+"/"+strFileName+".mp4", lContext);
	 return nRet;
 }
 public static void StartSnap(long lChannelID)
 {
	 // A channel with no context passes 0 to PlayStartSnap.
	 long lSessionID = GetChannelPlayContext(lChannelID);
	 PlayStartSnap(lSessionID);
 }
 /**
  * 开启截屏
  * @param strUUID 设备ID
  * @param nOpenChannelIndex 通道索引值
  * @param handler 截屏结果Handler
  * @param bUpLoadThumb 是否同时刷新预览图
  */
 public static void StartShot(String strUUID,int nOpenChannelIndex,Handler handler,boolean bUpLoadThumb)
 {
	 long lChannelID = GetChannelIDByKey(strUUID, nOpenChannelIndex);
	 // Only one shot can be pending at a time: this replaces any earlier handler and channel, and
	 // SetIsShot resets the frame count.
	 _ShotHandler=handler;
	 SetIsShot(lChannelID, true);
	 StartSnap(lChannelID);
	 ViESurfaceRenderer.SetIsShot(strUUID, nOpenChannelIndex, lChannelID, true,_ShotHandler);
	 
	 // The refresh request is sent with a null handler, which replaces _RefreshCoverHandler. The
	 // action 104 reply is therefore dropped by SendMessage's null check.
	 if(bUpLoadThumb)
	 {
		 //以命令方式刷新预览图
		 StartRefreshCover(strUUID, nOpenChannelIndex, null);
	 }
 }
 /**
  * 获取录像回放列表
  * @param strUUID 设备ID
  * @param nChannelIndex 通道索引值
  * @param strStartDateTime 开始时间
  * @param strEndDateTime 结束时间
  * @param handler 处理录像回放返回数据handler
  */
 public static void StartGetPlayBackRecordList(String strUUID,int nChannelIndex,String strStartDateTime,String strEndDateTime,Handler handler)
 {
	 // The handler is stored before the request goes out. The reply is then handled in OnCommand
	 // under action 106.
	 SetPlayBackVideoHandler(handler);
	 /**
	  * type	整数、取值1
	  * action	整数、取值见 action列表
	  * channel 通道n
	  * start_time 开始时间
	  * stop_time 结束时间
	  */
	 Map<String, Object> maps = new HashMap<String, Object>();
	 maps.put("type", 1);
	 maps.put("action", 106);
	 maps.put("channel", nChannelIndex);
	 maps.put("sid", strUUID);
	 maps.put("start_time", strStartDateTime);
	 maps.put("stop_time", strEndDateTime);
	 maps.put("video_type", 0);
	 // org.json builds the body from the map, so key order in the text follows that library. The
	 // device ID and '|' are put in front, the same "UUID|json" form that OnCommand splits replies
	 // on.
	 JSONObject json = new JSONObject(maps);

	 String jsonString = json.toString();
	 SendJsonPck(0, strUUID + "|" + jsonString);
 }

 /**
  * 刷新预览图
  * @param strUUID
  * @param nChannelIndex
  * @param handler
  */
 public static void StartRefreshCover(String strUUID, int nChannelIndex, Handler handler)
 {
	 // Builds "sid|{...action 104...}" for the channel and sends it. The reply is handled in
	 // OnCommand under action 104.
	 String json = SDK.getJson(strUUID, nChannelIndex);
	 SendJsonPck(0, json);
	 _RefreshCoverHandler = handler;
 }

 /**
  * 开关推送服务
  * @param blnOpen 是否开启
  */
 public static void SendPushConfigApply(String strDeviceUUID , boolean blnOpen )
 {
	 // Example: device "D1" with blnOpen true gives
	 // D1|{"type":1,"action":112,"sid":"D1","on_off":1}.
	 String strPushConfigApply = strDeviceUUID + "|{\"type\":1,\"action\":112,\"sid\":\""+strDeviceUUID+"\",\"on_off\":"+ (blnOpen ? "1" : "0") +"}";
	 /**
	  * 	Key 	必填 	类型 		说明
	  * 	type 	true 	integer 	值为1，表示功能型命令
	  * 	action 	true 	integer 	值见 action 列表
	  * 	sid 	true 	string 		设备id
	  * 	on_off 	true 	integer 	0:push 关闭 1:push 开启
	  */

	 SendJsonPck(0, strPushConfigApply);
 }
 
 private static void SetIsShot(long lShotChannelID, boolean blnShot)
 {
	 // _screenCount is reset so that each shot gets its own budget of 49 I-frames in onData.
	 _ShotChannelID=lShotChannelID;
	 _isShot = blnShot;
	 _screenCount = 0;
 }
 /**
  * 开始获取设备配置,并从ReceiveDeviceSettingHandler返回
  * @param strUUID 设备ID
  * @param receiveDeviceSettingHandler 接收设备配置回调Handler
  */
 public static void StartGetDeviceSetting(String strUUID,Handler receiveDeviceSettingHandler)
 {
	 // method 1 asks for the configuration. The reply, with its cam_conf section, is forwarded by
	 // OnCommand under action 101 as what 1.
	 String strGetDevSetting = strUUID + "|{\"type\":1,\"action\":101,\"sid\":\""+strUUID+"\",\"method\":1}";
	 SendJsonPck(0, strGetDevSetting);
	 _ReceiveDeviceSettingHandler = receiveDeviceSettingHandler;
	 
 }
 
	/**
	 * 开始保存设置,并从 SaveDeviceSettingHandler返回
	 * @param strUUID 设备ID
	 * @param strJSONString 设备配置原数据JSON
	 * @param strChannelList 通道列表
	 * @param saveDeviceSettingHandler 保存设备配置回调Handler
	 */
	public static void StartSaveDeviceSetting(String strUUID,String strJSONString,String strChannelList,Handler saveDeviceSettingHandler) 
	{
		// Only action and sid are copied from the configuration passed in, and method 0 marks a
		// save. The channel list is passed as a string, for example "[0]". OnCommand then reports
		// the outcome to the save handler as what 0 on success or what 3 on error.
		com.alibaba.fastjson.JSONObject obj = JSON.parseObject(strJSONString);
		com.alibaba.fastjson.JSONObject objNew = new com.alibaba.fastjson.JSONObject();
		objNew.put("type", 1);
		objNew.put("action", SystemUtils.getJSONItemToInt("action", obj, 0));
		objNew.put("sid", SystemUtils.getJSONItem("sid", obj));
		objNew.put("method", 0);
		objNew.put("channel", strChannelList);
		
		String strSaveDevSetting = strUUID + "|" + objNew.toString();
		SendJsonPck(0, strSaveDevSetting);
		
		/**
		 * 
		 * 	type 	true 	1 = 查询型命令 2= 功能型命令
		 *  action 	true 	见 action列表
		 *  sid 	true 	设备 id 待管理设备的管理 id
		 *  method 	true 	0 = 保存配置 1=查询配置（可以省略）
		 *  channel 	false 	配置的目标通道。为 json 字符串数组类型，如

		第 n 通道：
		第 n+1 通道：
		第 n+2 通道：
		{0,1,2}

		对于 101、108、110 配置项来说，配置的目标通道为单个通道（此处标明0通道），
		即：	"channel": "[0]"。

		对于 103 配置项来说，有效通道为 [0，n－1]，
		则 channel 配置为："channel": "[0,1]"。

		
		 */
		_SaveDeviceSettingHandler=saveDeviceSettingHandler;
		
		System.out.println("2016.04.16TEST strSaveDevSetting   ----   " + strSaveDevSetting);
	}

	 
	 public static void SendMessage(Handler handler,Bundle bdData)
	 {
		 // With nWhat -1, a message with a bundle keeps the default what of 0. A call with no
		 // bundle instead sends an empty message whose what is -1.
		 SendMessage(handler,-1, bdData);
	 }
	 
	 public static void SendMessage(Handler handler,int nWhat,Bundle bdData)
	 {
		 // m_SendMessageLock serialises all handler posts from the callbacks and API methods. A
		 // null handler is a no-op.
		 m_SendMessageLock.lock();
		 if (handler != null) 
		{
			boolean blnHaveMessage = false;
			 try
			{
						
				Message msg = new Message();
				// -1 means the caller passed no message code, so msg.what stays 0.
				if (nWhat != -1)
				{
					msg.what = nWhat;
				}
				if (bdData != null)
				{
					msg.setData(bdData);
					blnHaveMessage = true;
				}
				// A bundle always goes through sendMessage. Without a bundle, only the code is
				// posted through sendEmptyMessage.
				if (blnHaveMessage)
				{
					handler.sendMessage(msg);
				}
				else
				{
					handler.sendEmptyMessage(nWhat);
				}
			}catch (Exception e)
			{
				
			}
		}
		 m_SendMessageLock.unlock();
	 }
	 
	 /**
	  * 发送通知消息给接收者
	  * @param handler 要发送消息的处理类
	  * @param nWhat 要发送的消息类型
	  */
	 public static void SendEmptyMessage(Handler handler,int nWhat)
	 {
		 SendMessage(handler, nWhat, null);
	 }
	 
	 /**
	  * The argument is ignored; each call sleeps 2 ms.
	  */
	 private static  void ThreadSleep(int n)
	 {
		 try
		{
						
			Thread.sleep(2);
			
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
						
		}
	 }
	 
	 /**
	  * Opens "Test_<context>.264" on first use and caches the MyFile under "S_<context>". The
	  * entry is stored even if Open fails, so later calls skip opening and rely on the IsOpen
	  * check.
	  */
	 private  static boolean Test_OpenFile(long nContext)
	 {
		 boolean blnRet = true;
		 if (!_WriteFileList.containsKey("S_"+nContext))
			{
				MyFile file = new MyFile();
				blnRet = file.Open("Test_"+nContext+".264");
				_WriteFileList.put("S_"+nContext, file);
			}
		 return blnRet;
	 }
	 public static boolean Test_WriteFileNewLine(String strLine)
	 {
		 // Uses the fixed context 999999999, so all lines written through this overload go to one
		 // shared file.
		 return Test_WriteFileNewLine(999999999, strLine);
	 }
	 public static boolean Test_WriteFileNewLine(long nContext,String strLine)
	 {
		 boolean blnRet = false;
		 if(Test_OpenFile(nContext))
			{//假定一定存在
				// The cached file is fetched again from the map, because Test_OpenFile returns
				// only whether the open succeeded.
				MyFile file =(MyFile)_WriteFileList.get("S_"+nContext);
				if (file.IsOpen())
				{
					file.WriteLine(strLine+"\r\n");
					blnRet = true;
				}
			
			}
		 return blnRet;
	 }
	 private static boolean Test_WriteFile(long nContext,byte[] data)
	 {
		 boolean blnRet=false;
			if(Test_OpenFile(nContext))
			{//假定一定存在
				// Same lookup as the line writer, but raw bytes are written with no line ending.
				MyFile file =(MyFile)_WriteFileList.get("S_"+nContext);
				if (file.IsOpen())
				{
					file.Write(data);
					blnRet = true;
				}
			
			}
		return blnRet;
	
	 }
	 
	 /**
	  * Media callback whose name is registered through SetCallback in SafeInit. Only type 0 data
	  * is handled. The channel ID arrives with each frame and is turned back into device and index
	  * for the status bundles.
	  */
	 public void onData(int width,int height,int pcmType, int chnl,int devtype,int type,int isiframe,
			 byte[] data, int length,long nSessionID,long lDeviceChannelID,int encoderType)//encoderType=12:H265
	 {
		 if (type==0) 
		 {
			 String strKey = GetChannelKeyByID(lDeviceChannelID);
			 String strDevChlInfo[] = ParseDeviceChannelKey(strKey);
			 String strUUID = "";
			 int nChannelIndex = 0;
			 // If the channel ID has no key, the device ID stays "" and the index stays 0 in the
			 // bundles sent below.
			 if (strDevChlInfo.length>=2) 
			 {
				strUUID = strDevChlInfo[0];
				nChannelIndex = SystemUtils.ConvertStringToInt(strDevChlInfo[1], 0); 
			 }
			 boolean blnFirstIFrame = false;
			 Monitor monitor = GetChannelMonitor(lDeviceChannelID);
			 if (monitor!=null)
			 {
				 monitor.setOpenChannelFinshed(true);
				 // While play_status is 0, every frame repeats a "playing" status message to the
				 // shared connect handler.
				 if (monitor.getPlay_status()==0) 
				 {
					 Bundle bdData = new Bundle();
					 bdData.putString("DeviceUUID", strUUID);
					 bdData.putInt("ChannelIndex", nChannelIndex);
					 bdData.putInt("Status", 1);
					 SendMessage(_ConnectChannelP2PHandler, PLAYING_EACHVIEW_CONTROLS, bdData);
				 }
				 monitor.setCodectype(encoderType);
				 // Type 12 data, or a channel already marked by its decode-type flag, takes this
				 // branch: the hardware AVDecoder is stopped and nothing here feeds it.
				 if (encoderType == 12||SDK.GetChannelDecoderType(lDeviceChannelID))//H265
				 {
					 // The first type-12 frame on a channel switches the flag and asks the library
					 // for decoder model 1. Later frames skip this, because the flag is then true.
					 if (encoderType == 12&&!SDK.GetChannelDecoderType(lDeviceChannelID)) 
					 {
						 SetChannelDecodeType(lDeviceChannelID, true);
						 SetDecoderModel(1, GetChannelPlayContext(lDeviceChannelID));
					 }
					 //软解码时停止硬解码器
					 _InformationLock.lock();
					 if (monitor.getAVDecoder()!=null&&monitor.getAVDecoder().isStart()) 
					 {
						 monitor.getAVDecoder().stopDecoder();
					 }
					 _InformationLock.unlock();
				 }
				 else
				 {
					 // Until the channel has seen an I-frame, every frame reports "playing" and is
					 // dropped unless isiframe is 1, so hardware decoding always starts at an
					 // I-frame.
					 if (!GetChannelIFrameStatus(lDeviceChannelID)) 
					 {
						 Bundle bdData = new Bundle();
						 bdData.putString("DeviceUUID", strUUID);
						 bdData.putInt("ChannelIndex", nChannelIndex);
						 bdData.putInt("Status", 1);
						 SendMessage(_ConnectChannelP2PHandler, PLAYING_EACHVIEW_CONTROLS, bdData);
						 //等待第一个I帧
						 if(isiframe!=1)  
						 {
							 return;
						 }
						 if (!GetChannelHaveDataStatus(lDeviceChannelID)) 
						 {
							 SetChannelHaveDataStatus(lDeviceChannelID, true);
						 } 
						 SetChannelIFrameStatus(lDeviceChannelID, true);
						 // blnFirstIFrame makes the feeding code below repeat this one frame.
						 blnFirstIFrame = true;
					 }
					 
					 AVDecoder decoder = GetRealPlayDecoder(lDeviceChannelID);
					 boolean blnHaveReSetDecoder = false;
					 
					 if (decoder==null)
					 {
						 blnHaveReSetDecoder = true;
					 }
					 else
					 {
						 // If the decoder itself asks for software decoding, the channel is
						 // switched to that mode and this frame is dropped; later frames then take
						 // the branch at the top.
						 if (!GetChannelDecoderType(lDeviceChannelID)&&decoder.isNeedSoftDecode()) 
						 {
							 SetChannelDecodeType(lDeviceChannelID, true);
							 SetDecoderModel(1, GetChannelPlayContext(lDeviceChannelID));
							 return;
						 }
						 // A released decoder drops frames rather than being fed. Only a missing
						 // decoder is rebuilt.
						 if (decoder.isRelease()) 
						 {
							 return;
						 }
					 }
					 
					 if (blnHaveReSetDecoder) 
					 {
						 // No decoder can be built without a surface recorded by SetAVDecoder. The
						 // frame is dropped after a 2 ms sleep.
						 if (!_RealPlaySurface.containsKey(""+lDeviceChannelID)) 
						 {
							 ThreadSleep(1);
							 return;
						 }
						 _InformationLock.lock();
						 if (monitor!=null&&monitor.getAVDecoder()!=null) 
						 {
							 monitor.getAVDecoder().release();
							 monitor.setAVDecoder(null);
						 }
						 // The new decoder is created at 176x144 on the stored surface, and
						 // SetAVDecoder then registers it and its surface again for this channel.
						 monitor.setAVDecoder(new AVDecoder((Surface)_RealPlaySurface.get(""+lDeviceChannelID),176,144));
						 _InformationLock.unlock();
						 SetAVDecoder(lDeviceChannelID, monitor.getAVDecoder());
						 decoder = monitor.getAVDecoder();
					 }
					
					 // Frames go to the decoder only while it accepts input and play_status is 1;
					 // otherwise the thread sleeps 2 ms and the frame is lost.
					 if (decoder.isCanDecode())
					 {
						 if (monitor!=null) 
						 {
							 if (width>0) 
							 {
								 monitor.setBandWidth(width); 
							 }
							 if (monitor.getPlay_status()==1) 
							 {
								 // devtype 0 data is fed after its header is removed, when it is
								 // longer than 22 bytes. Other device types feed the whole buffer.
								 if (devtype==0) 
								 {
									 monitor.setCurChnDataFlowPlus(length);
									 if (length>22)
									 {
										 //去掉数据头后送入解码器
										 int exHead = data.length>22 ? data[22] : -1;
										 // Example: length 1000 with data[22] equal to 4 gives a
										 // header of 28 and a payload of 964 bytes from offset 28,
										 // with the last 8 bytes dropped. data[22] is a signed
										 // byte, so values above 127 read as negative and the
										 // frame is skipped.
										 int realHead =  exHead+24;
										 int realLen = length-realHead-8;
										 Lock lock = monitor.getDecoder_lock();
										 // The monitor's decoder lock is held while feeding, so
										 // this thread and any other holder of that lock, such as
										 // the snapshot call below, never use the decoder at the
										 // same time.
										 lock.lock();
										 // The bounds check keeps System.arraycopy from reading
										 // past the buffer when the header byte or length disagree
										 // with the array.
										 if (exHead>=0 && realLen>0 && realHead+realLen<=data.length)
										 {
											 try
											 {
												 byte[] newbuf = new byte[realLen];
												 System.arraycopy(data, realHead, newbuf, 0, realLen);
												 if (blnFirstIFrame)
												 {
													 // On the first I-frame the same payload is offered
													 // ten times, plus the regular offer below: 11 offers
													 // in all, together with a "playing" status.
													 decoder.offerDecoder(newbuf, realLen);
													 decoder.offerDecoder(newbuf, realLen);
													 decoder.offerDecoder(newbuf, realLen);
													 decoder.offerDecoder(newbuf, realLen);
													 decoder.offerDecoder(newbuf, realLen);
													 decoder.offerDecoder(newbuf, realLen);
													 decoder.offerDecoder(newbuf, realLen);
													 decoder.offerDecoder(newbuf, realLen);
													 decoder.offerDecoder(newbuf, realLen);
													 decoder.offerDecoder(newbuf, realLen);
													 Bundle bdData = new Bundle();
													 bdData.putString("DeviceUUID", strUUID);
													 bdData.putInt("ChannelIndex", nChannelIndex);
													 bdData.putInt("Status", 1);
													 SendMessage(_ConnectChannelP2PHandler, PLAYING_EACHVIEW_CONTROLS, bdData);
												 }
												 decoder.offerDecoder(newbuf, realLen);
											 }
											 catch (Exception e)
											 {
											 }
										 }
										 lock.unlock();
									 }
									 else
									 {
										 Lock lock = monitor.getDecoder_lock();
										 lock.lock();
										 
										 try
										 {
											 if (blnFirstIFrame)
											 {
												 // As with the stripped payload, the first I-frame is
												 // offered 11 times here, this time as the whole
												 // buffer.
												 decoder.offerDecoder(data,length);
												 decoder.offerDecoder(data,length);
												 decoder.offerDecoder(data,length);
												 decoder.offerDecoder(data,length);
												 decoder.offerDecoder(data,length);
												 decoder.offerDecoder(data,length);
												 decoder.offerDecoder(data,length);
												 decoder.offerDecoder(data,length);
												 decoder.offerDecoder(data,length);
												 decoder.offerDecoder(data,length);
												 Bundle bdData = new Bundle();
												 bdData.putString("DeviceUUID", strUUID);
												 bdData.putInt("ChannelIndex", nChannelIndex);
												 bdData.putInt("Status", 1);
												 SendMessage(_ConnectChannelP2PHandler, PLAYING_EACHVIEW_CONTROLS, bdData);
											 }
											 decoder.offerDecoder(data,length);
										 }
										 catch (Exception e)
										 {
										 }
										 lock.unlock();
									 }
								 }
								 else 
								 {
									 Lock lock = monitor.getDecoder_lock();
									 lock.lock();
									 
									 try
									 {
										 // For devices other than type 0 the flow counter is
										 // updated under the decoder lock, and the first I-frame
										 // is offered six times in all.
										 monitor.setCurChnDataFlowPlus(length);
										 if (blnFirstIFrame)
										 {
											 decoder.offerDecoder(data, length);
											 decoder.offerDecoder(data, length);
											 decoder.offerDecoder(data, length);
											 decoder.offerDecoder(data, length);
											 decoder.offerDecoder(data, length);
										 }
										 decoder.offerDecoder(data, length);
									 }
									 catch (Exception e)
									 {
									 }
									 lock.unlock();
								 }
								 
								 // A pending shot is served only from I-frames of the channel
								 // chosen by StartShot.
								 if (_isShot && _ShotChannelID == lDeviceChannelID && isiframe==1) 
								 {
									 _screenCount++;
									 // The count is raised before the comparison, so I-frames 1 to
									 // 49 are tried and the 50th ends the shot with a failure
									 // message.
									 if(_screenCount<50)
									 {
										 Lock lock = monitor.getDecoder_lock();
										 long handle = monitor.getDecoder();
										 byte[] outBytes = monitor.getImageData();
										 
										 // The snapshot is taken under the same decoder lock the
										 // feeding code uses. The image buffer is the one the
										 // monitor provides.
										 Bitmap bitmap = MediaManager.getScreenBitmap(lock, handle, data, width, height, 0, outBytes,length);
										 if (bitmap != null) 
										 {
											 
											 // The snapshot is saved as the thumbnail for index+1,
											 // so channel 0 is stored as 1.
											 String strLocalFilePath = ThumbnailsManager.getThumbnailpath(strUUID, nChannelIndex+1);
											 
											 BitmapUtils.saveBitmap(bitmap, strLocalFilePath);
											 
											 File file = new File(strLocalFilePath);
											 // Only a file of at least 51200 bytes (50*1024)
											 // counts as a good snapshot. Smaller ones leave the
											 // shot pending for the next I-frame.
											 if(file.isFile()&&file.exists()&&file.length()>=50*1024)
											 {
												 // Shot state is cleared only when a handler is
												 // waiting. With a null handler, attempts go on until
												 // the count reaches 50.
												 if (_ShotHandler!=null) 
												 {
													 Bundle data1=new Bundle();
													 data1.putString("bitmapPath", strLocalFilePath);
													 SDK.SendMessage(_ShotHandler,0, data1);
													 
													 MediaManager.savePicture(bitmap);
													 
													 _ShotHandler=null;
													 _ShotChannelID = -1;
													 _isShot = false;
												 }
											 }
										 }
									 }
									 else
									 {
										 //截屏超时，通知失败
										 _screenCount=0;
										 // The failure is sent as an empty message with what 1,
										 // and the shot state is reset so the next StartShot
										 // starts clean.
										 SDK.SendEmptyMessage(_ShotHandler,1);
										 _ShotHandler=null;
										 _ShotChannelID=-1;
										 _isShot = false;
									 }
								 }
							 }
						 }
					 }
					 else
					 {
						 ThreadSleep(0);
					 }
				 }
			 }
		 }
	 }
		
	    /**
	     * Command callback: cmd selects the event, context identifies the connection, and value6
	     * carries JSON replies as "deviceId|json".
	     */
	    public void OnCommand(int cmd,long context, int result,int value1,int value2,int value3,int value4,int value5,String value6,String value7,String value8)
	    {
	    	 switch (cmd) 
	    	 {
				case 8://服务器下线通知
					SendEmptyMessage(_ServerOfflineNotifer, 0);
					break;
				case 26://通道状态通知
					// result 2 is not forwarded. Other results go to the shared connect handler
					// with Status 26, provided the context maps to a known "uuid_index" key.
					if (result != 2)
					{
						String strKey = GetChannelKeyByID(GetChannelIDByContext(context));
						if (strKey.trim().length()>0) 
						{
							Bundle bdData = new Bundle();
							String strDevChannelInfo[] = ParseDeviceChannelKey(strKey);
							if (strDevChannelInfo!=null&&strDevChannelInfo.length>=2) 
							{
								bdData.putString("DeviceUUID", strDevChannelInfo[0]);
								bdData.putInt("ChannelIndex", SystemUtils.ConvertStringToInt(strDevChannelInfo[1], -1));
								bdData.putLong("Context",context);
								bdData.putInt("Status", 26);
								// Sent through SendMessage without a code, so what stays 0 and the
								// receiver reads Status from the bundle.
								SendMessage(_ConnectChannelP2PHandler, bdData);
							}
						}
					}
					break;
				case 27://设备JSON命令应答，格式为 设备ID|JSON
					{
						// strArr is static and shared, so replies handled at the same time on
						// different threads would overwrite each other's split result.
						jsonReplyCount++;
						// The '|' is escaped because String.split takes a regular expression.
						// Element 0 is the device ID and element 1 is the JSON.
						strArr = value6.split("\\|");
						JSONObject jsonData = SystemUtils.ParseStringToJSON(strArr[1]);
						int nAction = SystemUtils.getJSONItemToInt("action", jsonData, -1);
						int nResult = SystemUtils.getJSONItemToInt("result", jsonData, -1);
						//录像回放列表
						if (106 == nAction)
						{
							// Only results 0 and 7 go on to read file_list. Result 6 sends what 6,
							// result 99 sends what 99, and any other result sends nothing.
							if (nResult != 7 && nResult != 0)
							{
								if (nResult == 6)
								{
									SendMessage(_PlayBackVideoHandler, 6, null);
									break;
								}
								if (nResult == 99)
								{
									SendMessage(_PlayBackVideoHandler, 99, null);
								}
								break;
							}
							String strFileList = SystemUtils.getJSONItem("file_list", jsonData);
							// An empty or missing file_list sends nothing, so the handler gets no
							// message for an empty list.
							if (strFileList.trim().length() > 0)
							{
								Bundle data = new Bundle();
								data.putString("file_list", strFileList);
								SendMessage(_PlayBackVideoHandler, 0, data);
							}
							break;
						}
						//刷新预览图
						if (104 == nAction)
						{
							// Any result other than -1 is forwarded, with deviceId and result. The
							// file_url is added only for result 0.
							if (-1 != nResult)
							{
								Message msg = new Message();
								Bundle data = new Bundle();
								data.putString("deviceId", strArr[0]);
								data.putInt("result", nResult);
								switch (nResult)
								{
									case 0:
										data.putString("url", SystemUtils.getJSONItem("file_url", jsonData));
										break;
									default:
										break;
								}
								msg.setData(data);
								// Sent without a code, so the refresh-cover handler gets what 0
								// with result in the bundle. After StartShot this handler is null
								// and the reply is dropped.
								SendMessage(_RefreshCoverHandler, data);
							}
							break;
						}
						//设备配置
						if (101 == nAction)
						{
							int nMethod = SystemUtils.getJSONItemToInt("method", jsonData, -1);
							int nType = SystemUtils.getJSONItemToInt("type", jsonData, -1);
							// Any result other than 0 or 7 is an error. Whatever that result, the
							// save handler gets what 3 only if the reply is a save (method 0, type
							// 2); otherwise nothing is sent.
							if (nResult != 0 && 7 != nResult)
							{
								if (2 == nResult)
								{
									if (nMethod == 0 && nType == 2)
									{
										SendMessage(_SaveDeviceSettingHandler, 3, null);
									}
									break;
								}
								if (nMethod == 0 && nType == 2)
								{
									SendMessage(_SaveDeviceSettingHandler, 3, null);
								}
								break;
							}
							// A reply carrying cam_conf is a query answer. The whole JSON text
							// goes to the receive handler as what 1.
							if (jsonData.has("cam_conf"))
							{
								int nMsgWhat = 1;
								Bundle bdData = new Bundle();
								bdData.putString("deviceId", strArr[0]);
								bdData.putString("setting", jsonData.toString());
								SendMessage(_ReceiveDeviceSettingHandler, nMsgWhat, bdData);
								break;
							}
							// A successful save reply is reported as what 0. A successful reply
							// that is neither a query answer nor a save sends nothing.
							if (nMethod == 0 && nType == 2)
							{
								SendMessage(_SaveDeviceSettingHandler, 0, null);
							}
						}
						break;
					}
				default:
					break;
	    	 }
	    }
	    
	/**
	 * Status callback. status selects CMS authentication, channel connection or server-offline
	 * handling, and diff carries the result code.
	 */
	public void OnStatus(int status, long sessionId, int diff,String priStr, long context,long lDeviceChannelID) {
		switch (status) 
	    	  {
			case 1:		//CMS认证状态
			{
				// Only -4999 while _isRun is true logs out here. _isRun is then false, so later
				// -4999 events change nothing until it is set true again.
				if (diff==-4999&&_isRun) 
				{
					_isRun = false;
					_SDKHaveLogin = false;
				}
			}
					break;
			
			case 2:		//CMS连接通道状态
			{
				// An unknown channel ID still has its context stored and its status sent, but the
				// bundle then carries no DeviceUUID or ChannelIndex.
				String strKey = GetChannelKeyByID(lDeviceChannelID);
				if (strKey.trim().length()>0) 
				{
					// diff 0 is the only place the connection context is stored. That value makes
					// GetChannelPlayContext non-zero, lets CreateChannelP2P find the channel, and
					// makes ConnectChannelP2P skip reconnecting.
					if (diff==0) 
					{
						_InformationLock.lock();
						_ChannelPlayContext.put(""+lDeviceChannelID, context);
						_InformationLock.unlock();
					}
					Bundle bdData = new Bundle();
					String strDevChannelInfo[] = ParseDeviceChannelKey(strKey);
					if (strDevChannelInfo!=null&&strDevChannelInfo.length>=2) 
					{
						bdData.putString("DeviceUUID", strDevChannelInfo[0]);
						bdData.putInt("ChannelIndex", SystemUtils.ConvertStringToInt(strDevChannelInfo[1], -1));
						bdData.putLong("Context",context);
						bdData.putInt("Status", diff);
						// The status is sent with no code, so what is 0 and Status holds diff.
						// Example: a failed connect with diff -895 arrives as Status -895.
						SendMessage(_ConnectChannelP2PHandler, bdData);
					}
				}
				else
				{
					if (diff==0) 
					{
						_InformationLock.lock();
						_ChannelPlayContext.put(""+lDeviceChannelID, context);
						_InformationLock.unlock();
					}
					Bundle bdData = new Bundle();
					bdData.putLong("Context",context);
					bdData.putInt("Status", diff);
					SendMessage(_ConnectChannelP2PHandler, bdData);
				}
			}
					break;
					
			case 3:		//服务器下线
				// Clearing the flag means the next ConnectChannelP2P tries SafeInit and a new
				// login before connecting.
				_SDKHaveLogin = false;
				SendEmptyMessage(_ServerOfflineNotifer, 0);
				break;
			
			default:
				break;
		}	
	}
	
	 private void printJson(JSONObject jsonData)
	 { 
		
	 }
	 
	 public static String getJsonString(String sid)
	 {
		 // Example: sid "D1" gives D1|{"type":1,"action":109,"sid":"D1"}, in the same "UUID|json"
		 // form that SendJsonPck receives elsewhere.
		 return sid + "|{\"type\":1,\"action\":109,\"sid\":\"" + sid + "\"}";
	 }
	 
	 public static String getJson(String sid, int channel)
	 {
		 // Example: sid "D1" and channel 0 give D1|{"type":1,"action":104,"sid":"D1","channel":0},
		 // the cover-refresh request StartRefreshCover sends.
		 return sid + "|{\"type\":1,\"action\":104,\"sid\":\"" + sid + "\",\"channel\":" + channel + "}";
	 }

	public void OnExCommand(String id, byte[] data,
			int len)
	{
	}
	
	 /**
	  * The text holds only the numeric code, for example "code = -1999". The GW_ERRCODE_* meanings
	  * are not looked up.
	  */
	 public static String GetErrorStr(int error)
	 {
		 return "code = " + error;
	 }

	public void OnTunnel(String id, byte[] data, int len)
	{
	}

		public static native int AddDeviceVersion(String strBuffer,
				String strBuffer2);
		
		public static native int DelDeviceVersion(String strUUID);
		
		public static native long CurlSet();
		
		public static native int CurlSetOperation(String url,int unversion,int chnl);
		
		public static native int CurlSetOperation(String url,int unversion,int chnl,int flag,long curl);
		
		public static native int CurldownloadFinish(long curl);
		
		/**
		 * Called once, by SafeInit after the library loads, and before any login.
		 */
		public static native int Init();
		 
		/**
		 * LoginServer passes host, port, the fixed 3, then user ID, user name and password in that
		 * order. A return of 0 is treated as success.
		 */
		public static native int Login(String serverUrl, int nPort, int timeout,
				String userName, String nPassWord, String address);

		public static native int LoginIdm(int serverid, String serverUrl,
				String userName, String passWord);

		public static native int LoginEts(String strBuffer, int reserved,
				int strBuffer2, String strBuffer3, String strBuffer4,
				String strBuffer5);

		public static native int ScreenShots(byte[] imageData1, int picSize,
				byte[] PicData, long pp, int img_w, int imgh_h);

		/**
		 * Java callers pass the device ID and the channel ID from GetChannelIDByKey. A return of 0
		 * is treated as a started connection.
		 */
		public static native int P2PConnect(String strBuffer, long index);

		/**
		 * 关闭通道
		 * */
		public static native int P2PCloseChannel(long pp, int chnl, int index);

		/**
		 * 关闭P2P
		 * */
		public static native int P2PClose(long p);

		public static native void UnInit();

		public static native int Logout();

		public static native int LogoutEts();

		public static native int LogoutIdm();

		public static native int DeviceSDKSetConfig(String strBuffer);

		/**
		 * Every JSON command in this class passes 0 as the type and a "deviceId|json" string.
		 */
		public static native int SendJsonPck(int nType,
				String strJson);

		public static native int DecodeUuid(String uuid_str,
				byte[] ips);

		public static native String GetVersion();

		/**
		 * Instance method: SafeInit calls it on a fresh SDK object with the name "onData".
		 */
		public native void SetCallback(String Call);

		public static native int uploadlocalsnapshot(byte[] buf, int len, byte[] picName, int tType);

		public static native int DataSourceDeviceType(int btype);

		public static native int ExtInit(String strBuffer, int nOp, int cmd,
				String paPath);

		public static native int ExtCommandReq(int width,String uui, byte[] height,
				int newcmd);

		public static native void ExtUnInit();

		public static native byte[] StartupLoadLocalMedia();

		public static native int upLoadLocalMedia(byte[] sw, int sh, boolean header);

		public static native void StopPlay(int height);

		/**
		 * The Java paths that mark a channel's decode-type flag true call this with 1. The
		 * SetDecoderModel overloads above pass the caller's type and the channel's context.
		 */
		public static native int SetDecoderModel(int nType, long p2p_context);

		public static native int P2PGetBitrate(long p2p_context);

		public static native int CleanPool(long chevalue);

		public static native String EncodeUuid(byte[] addr, String ap,
				int i, int j, int k, int l, int n, String uuid);

		public static native int Ffmpegh264DecoderInit(int srcWidth,
				int srcHeight, int osdWidth, int osdHeight);

		public static native int Ffmpegh264DecoderUninit();

		public static native int Ffmpegh264ToMp4(String h264File,
				String mp4File, String audioFile, int frameLen);
		
		public static native int GetBmp32Framebyte(int h264Len, int Flag,
				int framelen, byte[] yuv, int[] yuvLen);
		
		public static native int Ffmpegh264EnCoder(byte[] yuv, int yuvLen, 
				byte[] h264, int[] h264Len, int Type , int flag);
		
		public static native int Ffmpegh264EncoderInit(int h,int w,int b,int t);

		public static native int Ffmpegh264EncoderUninit();

		public static native int GetH264(int[] dataLength,
				int length);

		public static native int RealPlay(String uuid,
				int chnl, int index, int resolution, long p2p_context);

		/**
		 * StartPlayback passes 1 and StopPlayback passes 2 as the last argument. Both call it only
		 * for a non-zero context.
		 */
		public static native int PlaybackCtrl(long p2p_context,
				int p2p_userid, String filePath, String startTime, String endTime,
				int chnl, int index);

		/**
		 * CreateChannelP2P is the only caller here. A non-negative result is treated as a created
		 * channel.
		 */
		public static native int P2PCreateChannel(long p2p_context,
				int p2p_userid, int idx, int chnl, int resolution,int fps, int bitrate);


		public static native int TalkCtrl(long p2p_context, int p2p_userid);

		/**
		 * StopRecord passes the ".mp4" path built from the video directory, together with the
		 * channel's context.
		 */
		public static native int SetFinishVideo(String strBuffer,
				long p2p_context);

		/**
		 * StartRecord passes the ".h264" and ".aac" paths, in that order, and returns this result
		 * unchanged.
		 */
		public static native int SetVideoPath(String strBuffer,
				String strBuffer2, long p2p_context);

		public static native int YuvToRgb(long p2p_context, byte[] strBuffer, 
				byte[] strBuffer2, byte[] strBuffer3, int p2p_userid,
				int initialV, int chnl, int index,
				byte[] bitmapBuffer,byte[] format);

		public static native int vDecodeFrame(long p2p_context, 
				byte[] strBuffer, int length, int p2p_userid,
				int initialV, int chnl, int index, int p,
				byte[] bitmapBuffer,byte[] format,byte[] q,int[] k);

		/**
		 * StartSnap calls this with the channel's context, or 0 when the channel has none.
		 */
		public static native int PlayStartSnap(long p2p_context);

		public static native int SendSnapshotData(int chnl, 
				byte[] strBuffer, int p2p_userid);

		public static native int SendData(byte[] buffer, int index,
				int substream, long hasp2p, int MEDIA_VALUE_PTS);

		public static native int SendMediaInfo(long p2p_context, int chnl,
				int lFileSize, int index, int v_val, 
				int tran_type, int reserved, int res1,
				int res2, int res3);

		public static native int HeartBeat(int index, 
				String strBuffer, int nIndex ,String strBuffer2, String strBuffer3);
	 
}

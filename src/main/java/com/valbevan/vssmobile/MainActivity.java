/*
 * Runs the app's home screen. onCreate sets up the databases, media managers and the push token,
 * then either logs in to the stored cloud account or falls back to local mode, and draws the
 * header through init(). Static Handlers carry results from background threads and the MagicBox
 * login callbacks back to the UI thread, and they reach the screen through shared static fields
 * such as m_Context, profile, im_head and tv_unReadCount. The static Login can be called from
 * other screens; its outcome goes to a result handler, which on this screen re-runs init(). The
 * activity listens to Logic server and device state between onCreate and onDestroy, and it listens
 * for push broadcasts between onStart and onStop.
 */
package com.valbevan.vssmobile;

import P2P.SDK;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.valbevan.hifocusrapid.R;
import com.valbevan.mobilelogic.LOGIC_DEVICE_STATE;
import com.valbevan.mobilelogic.LOGIC_SERVER_STATE;
import com.valbevan.mobilelogic.Logic;
import com.valbevan.mobilelogic.LogicListener;
import com.valbevan.mobilelogic.VssManager;
import com.valbevan.vssmobile.bdpush.Utils;
import com.valbevan.vssmobile.common.Common;
import com.valbevan.vssmobile.common.VerType;
import com.valbevan.vssmobile.core.ListenerManager;
import com.valbevan.vssmobile.core.MagicBox;
import com.valbevan.vssmobile.db.DBManager;
import com.valbevan.vssmobile.db.DateCollectionDBM;
import com.valbevan.vssmobile.db.DeviceInfoDBManager;
import com.valbevan.vssmobile.db.EventInfoDBM;
import com.valbevan.vssmobile.db.LoginDBManager;
import com.valbevan.vssmobile.db.P2PDBManger;
import com.valbevan.vssmobile.db.RealPlayInfoDBManager;
import com.valbevan.vssmobile.db.SettingDBManager;
import com.valbevan.vssmobile.entity.DeviceInfo;
import com.valbevan.vssmobile.entity.PushConfig;
import com.valbevan.vssmobile.entity.SettingInfo;
import com.valbevan.vssmobile.event.EventActivity;
import com.valbevan.vssmobile.home.devices.DeviceManageActivityTwo;
import com.valbevan.vssmobile.http.HttpCenter;
import com.valbevan.vssmobile.media.LocalAlbumActivity;
import com.valbevan.vssmobile.media.LocalMedia;
import com.valbevan.vssmobile.media.MediaManager;
import com.valbevan.vssmobile.media.ThumbnailsManager;
import com.valbevan.vssmobile.playview.BackPlayerActivity;
import com.valbevan.vssmobile.playview.RealPlayerActivity;
import com.valbevan.vssmobile.playview.RemotePlayerActivity;
import com.valbevan.vssmobile.s3.AmazonClientManager;
import com.valbevan.vssmobile.s3.DynamoDBManager;
import com.valbevan.vssmobile.setting.SettingActivity;
import com.valbevan.vssmobile.sync.LogoutActivity;
import com.valbevan.vssmobile.utils.BaiduLocationAndFunctionCount;
import com.valbevan.vssmobile.utils.Constants;
import com.valbevan.vssmobile.utils.DataCenter;
import com.valbevan.vssmobile.utils.FileSizeUtil;
import com.valbevan.vssmobile.utils.JSONHelper;
import com.valbevan.vssmobile.utils.LogUtil;
import com.valbevan.vssmobile.utils.Profile;
import com.valbevan.vssmobile.utils.SystemUtils;
import com.valbevan.vssmobile.utils.TimeUtil;
import com.valbevan.vssmobile.utils.ToCSV;
import com.valbevan.vssmobile.view.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class MainActivity extends BaseActivity implements View.OnClickListener, LogicListener{
	/**
	 * Set in onCreate and used by Login as the owner window of the cloud sync dialog; while it is
	 * null, that dialog is not shown.
	 */
	public static MainActivity instance;
	private ImageView im_alarm,im_set;
	/**
	 * These views are static so that the static handlers and HeadImageBitmap can reach them; they
	 * always hold the views of the most recently created MainActivity.
	 */
	private static CircleImageView im_head,im_headnoNet;
	private TextView tv_register,tv_login,tv_user;
	private LinearLayout ll_preview,ll_replay,ll_device,ll_control,ll_media;
	private RelativeLayout rl_event;
	private Dialog alarmpushDialog,eventDialog;
	private LoginDBManager ldb;
	/**
	 * Encodes the push setting as handler case 1 derives it: 0 means push is off, 10 means push is
	 * on with no sleep window, and 11 means push is on with a sleep window.
	 */
	int value_alarmPush;
	SettingInfo m_setInfo = null;
	private String jsonString = "";
	private BaiduLocationAndFunctionCount baiduLocation;
	/**
	 * Comes from the stored GCM registration id or the Baidu token, chosen in onCreate, and is
	 * updated by register(); it is sent with the login call and with every push config download
	 * and upload.
	 */
	private static  String pushtoken = "";
	private DateCollectionDBM dateCDBM;
	public static String TAG="MainActivity";
	private static String tag ="jhk";
	public static String TAG_UnRead="MainActivity_UnRead";
	/**
	 * Becomes true in onStop and false in onResume; it is mirrored into profile so that onStart
	 * can tell a notification tap made while the app was in the background.
	 */
	public static boolean inBackGround=false;
	public static AmazonClientManager clientManager = null;
	private static TextView tv_unReadCount;
	private static  Context m_Context = null;
	/**
	 * Static, so the login toast, the location report and the network test run only for the first
	 * login result in the process, not on later logins.
	 */
	public static boolean isFirsTip_login = true;
	private boolean isFirstIntent = true;
	private static List<DeviceInfo> m_deviceslist;
	
	/**
	 * Upload bookkeeping for the cloud sync: m_syncDevice is the number of uploads started,
	 * m_syncDeviceIndex counts the replies so far, and m_syncDeviceSuccess becomes true once any
	 * reply reports success.
	 */
	private static int m_syncDevice = 0;
	private static int m_syncDeviceIndex = 0;
	private static boolean m_syncDeviceSuccess = false;
	private static Logic m_logic = null;
	/**
	 * On any message, counts the unread cloud events for the stored P2P devices on a worker
	 * thread, because both the database read and the DynamoDB query block.
	 */
	private static Handler handlerStartRequesetDevicesState = new Handler(){

		@Override
		public void handleMessage(Message msg) {

			new Thread() {
				public void run() {
					List<DeviceInfo> lstDeviceInfo = P2PDBManger.getInstance(m_Context).getP2PDeviceList();
					List<String> lstSN = new ArrayList<String>();
					// Only devices with a non-blank uuid and a P2P type other than 1 are queried;
					// if none qualify, the count and the badge stay as they were.
					for (DeviceInfo deviceInfo : lstDeviceInfo) {
						if(deviceInfo.getUuid().trim().length() > 0 
								&& deviceInfo.getP2PType() != 1) {
							lstSN.add(deviceInfo.getUuid().trim());
						}
					}
					if(lstSN.size() > 0) {
						// The unread events are counted in pages of 100; the total is stored
						// globally and the badge is refreshed on the UI thread.
						int nUnReadCount = DynamoDBManager.getUnReadEventTopCount(lstSN,100);
						DataCenter.UnReadEventRecrodCount = nUnReadCount;
						SystemUtils.safeSendEmptyMessage(ShowEventUnReadCountHandler, 0);
					}

				}
			}.start();

		}

	};
	/**
	 * Collects one reply per device upload and shows one toast when the last reply arrives. For
	 * example, with 3 uploads replying 1, 0, 1, the index reaches 3 with success set by the 0, so
	 * the success toast appears. The counters are reset afterwards for the next sync.
	 */
	private static Handler handlerUploadP2PDeviceInfoResult = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			m_syncDeviceIndex++;
			if (msg.what == 0) {
				m_syncDeviceSuccess= true;
			}
			if(m_syncDeviceIndex == m_syncDevice && m_syncDeviceSuccess) {

				Toast.makeText(m_Context, R.string.upload_p2pdeviceInfosuccess, Toast.LENGTH_SHORT).show();
				m_syncDeviceSuccess = false;
				m_syncDeviceIndex = 0;
				m_syncDevice = 0;
			}else if(m_syncDeviceIndex == m_syncDevice && !m_syncDeviceSuccess) {
				Toast.makeText(m_Context, R.string.upload_p2pdeviceInfofailed, Toast.LENGTH_SHORT).show();
				m_syncDeviceSuccess = false;
				m_syncDeviceIndex = 0;
				m_syncDevice = 0;
			}
		}
	};
	/**
	 * A reply of 0 from an add bumps the default max index kept in P2PDBManger by one; any other
	 * reply leaves it unchanged.
	 */
	private static Handler addDeviceHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int state = msg.what;
			if (state == 0) {
				int maxIndex = P2PDBManger.getDefaultMaxIndex();
				maxIndex++;
				P2PDBManger.setDefaultMaxIndex(maxIndex);
			}
		}
	};

	public static void StartDownLoadMNDeviceInfo(Handler downLoadMNDeviceInfoFinshHandler){
	}
	/**
	 * Replaces the stored device list with the List<DeviceInfo> carried in msg.obj. Case 0 does
	 * this only for the two Laveiew/Laview builds, while case 1 always does it. The finish handler
	 * is signalled once and then cleared, so later messages don't signal it again.
	 */
	private static Handler handlerDownLoadMNDeviceInfo = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if(Constants.Ver != VerType.VSS_Laveiew_Mobile 
						&& Constants.Ver != VerType.VSS_Laview_Patrol)
					return;
				if(P2PDBManger.getInstance() != null) {
					P2PDBManger.getInstance().deleteAllMNDeviceInfo();
					List<DeviceInfo> lstDeviceInfo = (List<DeviceInfo>)msg.obj;
					P2PDBManger.getInstance().insertDeviceList(lstDeviceInfo);
					SystemUtils.safeSendEmptyMessage(_DownLoadMNDeviceInfoFinshHandler, 0);
					_DownLoadMNDeviceInfoFinshHandler = null;	
				}
				break;
			case 1:
				if(P2PDBManger.getInstance() != null) {
					P2PDBManger.getInstance().deleteAllMNDeviceInfo();
					List<DeviceInfo> lstDeviceInfo = (List<DeviceInfo>)msg.obj;
					P2PDBManger.getInstance().insertDeviceList(lstDeviceInfo);
					if(Constants.Ver == VerType.VSS_Laveiew_Mobile 
							|| Constants.Ver == VerType.VSS_Laview_Patrol)
					{
						SystemUtils.safeSendEmptyMessage(_DownLoadMNDeviceInfoFinshHandler, 0);
						_DownLoadMNDeviceInfoFinshHandler = null;
					}
				}
				break;
			}
		}
	};
	private static  Profile profile;

	/**
	 * Shows the downloaded head image; a null bitmap is ignored, so the picture already shown
	 * stays in place.
	 */
	private static Handler headImageDownloadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case 0:
				Bitmap bm=(Bitmap)msg.obj;
				if(bm!=null)
				{
					try {
						HeadImageBitmap(bm);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			}
		}
	};

	private static Handler _DownLoadVSSDeviceInfoFinshHandler = null;
	private static boolean _NeedSynchronizationLocalDeviceInfo = false;
	private static int _P2PServerConnectStatus = 2;
	private static Lock _P2PServerConnectLock = new ReentrantLock();
	private static int _RequestDeviceStateCount = 0;
	private static Handler _RequestFinshHandler = null;
	/**
	 * A one-shot finish callback: handlerDownLoadMNDeviceInfo signals it and then sets it back to
	 * null.
	 */
	private static Handler _DownLoadMNDeviceInfoFinshHandler = null;

	/**
	 * Draws the unread badge from DataCenter.UnReadEventRecrodCount, and only in cloud view
	 * (default view 0). For example, 42 shows "42", 150 shows "99+", and 0 hides the badge with
	 * GONE. In other views it becomes INVISIBLE instead. profile must already be set by onCreate
	 * before any message arrives here.
	 */
	private static Handler ShowEventUnReadCountHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(tv_unReadCount != null) {
				if (profile.getDefaultView() == 0) {
					if(DataCenter.UnReadEventRecrodCount > 0) {
						tv_unReadCount.setVisibility(View.VISIBLE);
						if (DataCenter.UnReadEventRecrodCount < 100){
							tv_unReadCount.setText(String.valueOf(DataCenter.UnReadEventRecrodCount));
						} else {
							tv_unReadCount.setText("99+");
						}
					}else {
						tv_unReadCount.setVisibility(View.GONE); 
					}					
				}	
				else
					tv_unReadCount.setVisibility(View.INVISIBLE); 
			}

		}
	};

	public static void setRequestFinshHandler(Handler handler) {
		_RequestFinshHandler = handler;
	}
	/**
	 * Returns -1 when the device isn't in the store for the current view, and otherwise 1 or 0
	 * from DataCenter's login state. In cloud view the state is keyed by uuid; otherwise it is
	 * keyed by getDjLsh, and a value that doesn't convert to an int is looked up as -1.
	 */
	public static int getDeviceLoginState(DeviceInfo devInfo,Context ct)
	{
		int result = -1;
		String strDevStateKey = "";
		DeviceInfo deviceInfo = null;
		if (Profile.getInstance(ct).getDefaultView() == 0) {
			deviceInfo = P2PDBManger.getInstance(ct).getDeviceInfoByUUID(devInfo.getUuid());
			if (deviceInfo != null) {
				strDevStateKey = devInfo.getUuid();
			}
		} else {
			deviceInfo = DeviceInfoDBManager.getItem(SystemUtils.ConvertStringToInt(devInfo.getDjLsh(),-1));
			if (deviceInfo != null) {
				strDevStateKey = devInfo.getDjLsh();
			}
		}
		if(deviceInfo != null) {
			result = DataCenter.getDeviceLoginState(strDevStateKey) ? 1: 0;
		}
		return result;
	}
	/**
	 * Only message 0 (server offline) shows a toast; an online message (1) is received and
	 * ignored.
	 */
	Handler serverStateChangeHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				case 0:
					Toast.makeText(m_Context, R.string.network_failToServer, Toast.LENGTH_SHORT).show();
					break;
			}

		}

	};

	/**
	 * Always re-runs init() so that the header matches the new login state. msg.obj is a string
	 * resource id, and a value that converts to -1 shows nothing.
	 */
	private Handler loginResultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			LogUtil.i("jhk_20170220", "handleMessage");
			init();
			if (msg != null && isFirsTip_login) {
				isFirsTip_login = false;
				int nTitleID = SystemUtils.ConvertObjectToInt(msg.obj, -1);
				if (nTitleID != -1) {
					baiduLocation.isLocation(m_Context, 2);
					// The location request is started first because testNetwork waits on the same
					// baiduLocation object before it reads the network.
					testNetwork();
					Toast.makeText(m_Context, nTitleID, Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_main);
		DBManager.getInstance(this);

		// The listener is registered before the current state is read, so a state change right
		// after the read still reaches onServerStateChange.
		m_logic = Logic.instance();
		ListenerManager.instance().addLogicListener(this);
		LOGIC_SERVER_STATE serverState = m_logic.getServerState();
		// An offline state with error 1 is not reported
		if(serverState.online || serverState.error != 1) {
			onServerStateChange(serverState);
		}

		// gcm must exist before register() runs further down, because register() calls
		// gcm.register on its background task.
		gcm = GoogleCloudMessaging.getInstance(getBaseContext());
		clientManager = new AmazonClientManager();

		// profile is assigned here, before ISBDPUSH, init() and the static handlers read it.
		profile = Profile.getInstance(this);

		Common.getInstance().setMainActivity(this);

		ISBDPUSH = profile.getIsBdPush();

		instance = this;
		m_Context = this;

		// When FileSizeUtil reports more than 1000000000, DataCenter's size is set to 1280x720;
		// otherwise whatever DataCenter already holds is kept.
		long size = FileSizeUtil.getTotalMemorySize(this);

		if (size > 1000000000) {
			DataCenter.width = 1280;
			DataCenter.height = 720;
		}

		ldb = LoginDBManager.getInstance(this);
		P2PDBManger.getInstance(this);
		baiduLocation = new BaiduLocationAndFunctionCount();

		dateCDBM = DateCollectionDBM.getInstance(m_Context);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		Common.getInstance().setDisplayMetrics(dm);


		// The App Indexing client is connected in onStart and disconnected in onStop.
		client = new GoogleApiClient.Builder(this).addApi(AppIndex.API)
				.build();

		new MediaManager(this);
		new ThumbnailsManager(this);

		LocalMedia.getInstance(this).ReloadLocalAlbum();

		// ISBDPUSH 0 uses GCM: a registration id is requested only when none is stored, and the
		// stored id, possibly still empty until register() sets it, is the push token. Any other
		// value uses the Baidu push token.
		if (0 == ISBDPUSH) {
			if(profile.getRegistrationId().equals(""))
				register();

			pushtoken = profile.getRegistrationId();
		}

		else {
			inBackGround=false;
			profile.setInbackground(inBackGround);
			profile.flush();

			PushManager.startWork(getApplicationContext(),
					0,
					Utils.getMetaValue(this, "api_key"));
			pushtoken = profile.getBdPushToken();
		}
		
		// Views must be bound before Login and init(), since init() and the login result handler
		// write to them.
		findViewById();

		// Account slot 1 holds the saved cloud credentials as [user, password].
		String[] acc = ldb.getAccount(1);

		// In cloud view with a saved account, a login starts only when no token is held yet.
		// Otherwise the saved account is deleted and Login runs with an empty user name, which the
		// login callback's case 0 treats as local mode and returns from without any result
		// message.
		if (profile.getDefaultView() == 0 && acc != null) {
			if (DataCenter.token.trim().length() == 0) {
				Login(m_Context, acc[0], acc[1],headImageDownloadHandler, loginResultHandler);
				LogUtil.i("jhk_20170502","云端账号登陆");
			}
			LogUtil.i("jhk_20170502","云端账号已经登陆");
		}
		else{
			if (acc != null) {
				ldb.deleteAccount(1);
				LogUtil.i("jhk_20170502","删除 账号数据");
			}
			Toast.makeText(this, R.string.sync_login_first, Toast.LENGTH_SHORT).show();
			Login(m_Context, "", "", headImageDownloadHandler, loginResultHandler);
			LogUtil.i("jhk_20170502","本地登陆");
		}

		// Draws the header right away from the current state; loginResultHandler draws it again
		// once the login answers.
		init();
		// 推送

		String action=getIntent().getStringExtra("strTag");
		Log.d(tag, "action=="+action);
		// A tap on the push notification opens Main with the action "notification".
		if ("notification".equals(getIntent().getAction())) {
			profile.setISCLICK(true);
			profile.flush();
		}
		// A pending unread event opened from a notification. The device serial is stored and the
		// click flag cleared, then a thread polls for a token every 300 ms. After the 101st empty
		// poll (about 30 s), n is 101 and eventHandler gets 0; if a token arrives earlier it gets
		// 1.
		if(profile.getHasUnread()&&profile.getISCLICK())
		{
			String devicesn=getIntent().getStringExtra("devicesn");
			Log.d(tag, "action=="+"   "+devicesn);
			DataCenter.devicesn=devicesn;
			profile.setDevicesn(devicesn);
			profile.setISCLICK(false);
			profile.flush();
			new Thread(){
				@Override
				public void run() {
					int n =0;
					while(DataCenter.token.equals(""))
					{
						try {
							Thread.sleep(300);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						if(++n>100){
							break;
						}
					}
					if(n>100)
					{
						SystemUtils.safeSendEmptyMessage(eventHandler, 0);
					}else {
						SystemUtils.safeSendEmptyMessage(eventHandler, 1);
					}
					
				};
			}.start();
			
		}
		else{
			// Unless launched with the extra tag 1, a positive saved live view cursor for the
			// current view reopens live view automatically.
			if(getIntent().getIntExtra("tag",0)!=1){
				isFirstIntent=false;
				int c = 0;
				if (profile.getDefaultView() == 0) {
					c = RealPlayInfoDBManager.getCursorCloud();
				} else {
					c = RealPlayInfoDBManager.getCursorLocal();
				}
				if (c > 0) {
					Intent intent = new Intent();
					intent.setClass(this, RealPlayerActivity.class);
					intent.putExtra("firstShow", true);
					intent.putExtra("fromMainActivity", true);

					startActivity(intent);
				}
			}
		}

	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removes the listener added in onCreate, so that Logic callbacks don't reach a destroyed
		// activity.
		ListenerManager.instance().delLogicListener(this);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		return super.onCreateDialog(id);
	}

	/**
	 * Logs in through MagicBox with the current pushtoken. Replies: 0 succeeds only with a
	 * non-empty user name; -3 maps to alertMsg14; -2 and 1 map to a server network error; any
	 * other code is passed on as a string with the code appended. Each case sends msg1 to
	 * loginResultHandler.
	 */
	public static void Login(Context context, String strUserName, String strPassword, Handler downLoadHeadImageHandler, Handler loginResultHandler) {
		DataCenter.userName = strUserName;
		DataCenter.password = strPassword;
		m_Context = context;
		final Context ct = context;
		LogUtil.i("jhk_20170502","云端账号开始登陆");
		// Final so that the anonymous callback can fill it in and send it.
		final Message msg1 = new Message();
		// Refreshes the device list and offers to upload local P2P devices to the cloud
		Handler refreshVSSDeviceInfoHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 0:
						m_deviceslist = MagicBox.instance().getDevices();
						// The flag is set and flushed when the dialog appears, so the offer to
						// upload is made only once even if the user cancels.
						if(!Profile.getInstance(ct).getSyncDevicesToClouds()){
							// Picks the local devices of type 1, keyed by uuid, and drops those
							// already in the cloud list. For example, local A, B, C with B already
							// in the cloud gives A and C, so m_syncDevice becomes 2. Two local
							// devices sharing a uuid count once, and the later one wins.
							final HashMap<String, DeviceInfo> htNeedAddDevoices = new HashMap<String, DeviceInfo>();
							List<DeviceInfo> lstLocalDevice = DeviceInfoDBManager.getP2PDeivceInfoList();
							if (lstLocalDevice!=null) {
								for (DeviceInfo devInfo : lstLocalDevice) {
									if(devInfo.getDeviceType() == 1) {
										htNeedAddDevoices.put(devInfo.getUuid(),devInfo);
									}
								}
								if (m_deviceslist != null && m_deviceslist.size() > 0) {
									for (DeviceInfo devInfo : m_deviceslist) {
										if(htNeedAddDevoices.containsKey(devInfo.getUuid())) {
											htNeedAddDevoices.remove(devInfo.getUuid());
										}
									}
								}
								final HashMap<String, DeviceInfo> htNeedAddDevoicesTemp = new HashMap<String, DeviceInfo>();
								htNeedAddDevoicesTemp.putAll(htNeedAddDevoices);
								m_syncDevice = htNeedAddDevoicesTemp.size();
								// The dialog needs instance as its window; with no devices left,
								// no dialog is shown and the flag stays unset.
								if(htNeedAddDevoices.size() > 0 && instance!=null) {
									Profile.getInstance(ct).setSyncDevicesToClouds(true);
									Profile.getInstance(ct).flush();
									AlertDialog.Builder ad1 = new AlertDialog.Builder(instance);  
									ad1.setTitle(R.string.alertTitle);  
									ad1.setIcon(android.R.drawable.ic_dialog_info);  
									ad1.setMessage(R.string.alertdialog_cloud_syncp2pdevice);  
									ad1.setPositiveButton(R.string.alertOK,new DialogInterface.OnClickListener() {  

										@Override  
										public void onClick(DialogInterface dialog, int which) {  
											// The uploads run off the UI thread, and each
											// addDevice reports to
											// handlerUploadP2PDeviceInfoResult, which counts them
											// against m_syncDevice.
											new Thread() {
												@Override
												public void run() {
													for (Map.Entry<String, DeviceInfo> entry : htNeedAddDevoicesTemp.entrySet()) {
														DeviceInfo deviceInfo = entry.getValue();
														MagicBox.instance().addDevice(deviceInfo, handlerUploadP2PDeviceInfoResult);
													}
												}
											}.start();
										}  
									});  
									ad1.setNegativeButton(R.string.alertCancel, new DialogInterface.OnClickListener() {  
										@Override  
										public void onClick(DialogInterface dialog, int which) {  
										}  
									});  
									ad1.show();    
								}
							}
						}  
						break;
					default:
						break;
				}
			}
		};
		Handler handler = new Handler() {
			//登陆回调
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 0://登陆
						// An empty user name is local mode: the method returns here, so no token
						// is read, no result is sent and the log line at the end is skipped.
						if (!DataCenter.userName.isEmpty()) {
							if ( null == profile ) {
								profile = Profile.getInstance(m_Context);
							}
							// The rest of the screen treats an empty DataCenter.token as not
							// logged in, which covers init, the event button, the broadcast
							// receiver and eventHandler.
							DataCenter.token = VssManager.instance().getToken();
							profile.setDefaultView(0);
							profile.flush();
							LoginDBManager.getInstance(m_Context).updateAccount(strUserName, strPassword);

							// Cached event records are cleared so that events from a previous
							// account aren't shown.
							EventInfoDBM.getInstance(m_Context).deleteAllEventRecords();
							//刷新设备列表
							MagicBox.instance().refreshDevices(refreshVSSDeviceInfoHandler);
							//刷新p2p设备列表
							m_deviceslist = MagicBox.instance().getDevices();
							msg1.what = msg.what;
							msg1.obj = R.string.sync_login_success;
							SystemUtils.safeSendMessage(loginResultHandler, msg1);

							new Thread() {
								@Override
								public void run() {
									MagicBox.instance().downloadHeadImage(downLoadHeadImageHandler);
								}
							}.start();

							// Favourites and history are downloaded on a worker thread, and the
							// device manage screen is told to refresh only if it is currently
							// open.
							new Thread(){

								@Override
								public void run() {
									Common.getInstance().DowndataFav(DataCenter.token,0, m_Context);
									Common.getInstance().DowndataFavRealPlay(DataCenter.token,0, m_Context);
									Common.getInstance().DowndataHistory(DataCenter.token,0);
									if (Common.getInstance().getDeviceManageActivityTwo() != null) {
										SystemUtils.safeSendEmptyMessage(Common.getInstance().getDeviceManageActivityTwo().refreshFavoriteHandler, 0);
										LogUtil.i("jhk_20170406","refreshFavoriteHandler  发送消息刷新列表");

									}
								}
							}.start();
						}
						else {
							return;
						}
						break;
					case -3:
						msg1.what = msg.what;
						msg1.obj = R.string.alertMsg14;
						SystemUtils.safeSendMessage(loginResultHandler, msg1);
						break;
					case -2:
					case 1:
						msg1.what = msg.what;
						msg1.obj = R.string.network_error_server;
						SystemUtils.safeSendMessage(loginResultHandler, msg1);
						break;
					default:
						msg1.what = msg.what;
						msg1.obj = "2131362513||"+msg.what;
						SystemUtils.safeSendMessage(loginResultHandler, msg1);
						break;
				}
				LogUtil.i("jhk_20170330", "登陆账号的结果  err = "+msg.what);
			}
		};

		MagicBox.instance().login(pushtoken,strUserName, strPassword, handler);
	}

	/**
	 * Builds the cached path temp/<user>_headimage.PNG, stores it in DataCenter.UserHeadImg as a
	 * side effect, and returns null when the file is missing or can't be decoded.
	 */
	public static Bitmap LoadLastUserHeadImage(String strUserName) {
		Bitmap result = null;
		DataCenter.UserHeadImg = MediaManager.getTempPath() + "/"
				+ strUserName + "_headimage.PNG";
		File headImageFile = new File(DataCenter.UserHeadImg);
		if (headImageFile.exists()) {
			result = BitmapFactory.decodeFile(DataCenter.UserHeadImg);
		}
		return result;
	}

	/**
	 * Cloud view (default view 0) shows the user name, enables the event center and loads the push
	 * settings. Local view shows the register and login links and greys out the alarm and event
	 * controls.
	 */
	public void init() {
		if (profile.getDefaultView() == 0) {
			tv_register.setVisibility(View.GONE);
			tv_login.setVisibility(View.GONE);
			tv_user.setVisibility(View.VISIBLE);

			rl_event.setEnabled(true);
			((ImageView) rl_event.findViewById(R.id.main_event_im)).setImageResource(R.drawable.eventcenter);
			((TextView) rl_event.findViewById(R.id.main_event_tv)).setTextColor(getResources().getColor(R.color.set_text_color));

			final String[] acc = ldb.getAccount(1);
			// The config download thread writes jsonString before it sends message 1, so handler
			// case 1 parses the fresh text; an empty reply sends 0 instead.
			if (DataCenter.token.equals("")) {

				new Thread() {
					@Override
					public void run() {
						jsonString = HttpCenter.downLoadConfig(pushtoken,
								DataCenter.token);
						Log.d("jsonString", jsonString);

						if (jsonString.equals("")) {
							SystemUtils.safeSendEmptyMessage(handler,0);
						} else {
							SystemUtils.safeSendEmptyMessage(handler,1);
						}
					}
				}.start();

			}

			if (acc != null && acc.length > 0) {
				tv_user.setText(acc[0]);
				tv_user.setTextColor(getResources().getColor(R.color.white));
				ReloadHeadImageBitmap(acc[0]);
			}
			// This also loads m_setInfo, which the alarm click needs; in local view the alarm icon
			// is disabled, so that click can't happen there.
			upDataAlarmPushImage();
		}
		else {
			tv_register.setVisibility(View.VISIBLE);
			tv_login.setVisibility(View.VISIBLE);
			tv_user.setVisibility(View.GONE);

			im_alarm.setEnabled(false);
			im_alarm.setImageResource(R.drawable.alarm_gray);

			HeadImageHead();
			rl_event.setEnabled(false);
			((ImageView) rl_event.findViewById(R.id.main_event_im)).setImageResource(R.drawable.eventcenter_g);
			((TextView) rl_event.findViewById(R.id.main_event_tv)).setTextColor(getResources().getColor(R.color.play_text_color));
			
		}
		SystemUtils.safeSendEmptyMessage(ShowEventUnReadCountHandler, 0);
	}

	/**
	 * With no token the header shows offline mode: the cached image or the default head, with the
	 * no-network overlay visible. With a token, HeadImageBitmap falls back to the default head
	 * when no cached image exists.
	 */
	private void ReloadHeadImageBitmap(String strUserName) {
		Bitmap bm = LoadLastUserHeadImage(strUserName);
		if (DataCenter.token.trim().length() == 0) {
			if(bm!=null)
				HeadImageOffLineBitmap(bm);
			else
				HeadImageOffHead();
		}
		else {
			LogUtil.i("jhk_20170220","显示最后一次下载的头像");
			HeadImageBitmap(bm);
		}
	}

	/**
	 * Static and null-checked because the download handler can call it before or after the views
	 * exist. A non-null bitmap of width 0 leaves the current image unchanged, and the offline
	 * overlay is hidden in every case.
	 */
	public static void HeadImageBitmap(Bitmap bm) {
		if (im_head!=null){
			if(bm!=null && bm.getWidth()>0) {
				im_head.setImageBitmap(bm);
				LogUtil.i("jhk_20170220","MainActivity_HeadImageBitmap 显示用户上传的头像");
			}
			else if(bm==null){
				im_head.setImageResource(R.drawable.head);
				LogUtil.i("jhk_20170220","MainActivity_HeadImageBitmap 显示默认头像");
			}
		}
		
		if (im_headnoNet!=null)
			im_headnoNet.setVisibility(View.INVISIBLE);
	}

	/**
	 * These helpers pair the head picture with the overlay: the overlay is visible only in the two
	 * offline variants.
	 */
	public void HeadImageHead() {
		im_head.setImageResource(R.drawable.head);
		im_headnoNet.setVisibility(View.INVISIBLE);
	}

	public void HeadImageOffLineBitmap(Bitmap bm) {
		im_head.setImageBitmap(bm);
		im_headnoNet.setVisibility(View.VISIBLE);
	}

	public void HeadImageOffHead() {
		im_head.setImageResource(R.drawable.head);
		im_headnoNet.setVisibility(View.VISIBLE);
	}

	/**
	 * The icon shows alarm for any non-zero value and alarm_c for 0; the icon can be clicked only
	 * in cloud view.
	 */
	public void upDataAlarmPushImage() {
		m_setInfo = SettingDBManager.getItem();
		value_alarmPush = m_setInfo.getAlarmPush();
		if(profile.getDefaultView()==0)
			im_alarm.setEnabled(true);
		else
			im_alarm.setEnabled(false);
		if (value_alarmPush != 0) {
			im_alarm.setImageResource(R.drawable.alarm);
		} else {
			im_alarm.setImageResource(R.drawable.alarm_c);
		}
	}

	private void findViewById() {

		im_alarm = (ImageView) this.findViewById(R.id.main_alarm);
		im_set = (ImageView) this.findViewById(R.id.main_set);
		im_head=(CircleImageView) this.findViewById(R.id.main_head);
		im_headnoNet=(CircleImageView) this.findViewById(R.id.main_head_nonet);
		tv_register=(TextView) this.findViewById(R.id.main_register);
		tv_login=(TextView) this.findViewById(R.id.main_login);
		tv_user=(TextView) this.findViewById(R.id.main_user);
		ll_preview=(LinearLayout) this.findViewById(R.id.main_preview);
		ll_replay=(LinearLayout) this.findViewById(R.id.main_replay);
		ll_device=(LinearLayout) this.findViewById(R.id.main_device);
		rl_event=(RelativeLayout) this.findViewById(R.id.main_event);
		ll_control=(LinearLayout) this.findViewById(R.id.main_control);
		ll_media=(LinearLayout) this.findViewById(R.id.main_media);
		tv_unReadCount = (TextView) findViewById(R.id.main_event_unread_count);
		

		im_alarm.setOnClickListener(this);
		im_set.setOnClickListener(this);
		im_head.setOnClickListener(this);
		im_headnoNet.setOnClickListener(this);
		tv_register.setOnClickListener(this);
		tv_login.setOnClickListener(this);
		tv_user.setOnClickListener(this);
		ll_preview.setOnClickListener(this);
		ll_replay.setOnClickListener(this);
		ll_device.setOnClickListener(this);
		rl_event.setOnClickListener(this);
		ll_control.setOnClickListener(this);
		ll_media.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		PushConfig config;
		switch (v.getId()) {
		// Asks the server for the opposite of the current setting: it turns push off when it is
		// on, and on with sleep off when it is off. value_alarmPush itself changes only when
		// handler case 2 confirms the upload, so case 2 can still read the old value.
		case R.id.main_alarm:
			config = new PushConfig();
			String sartTime = m_setInfo.getAlarmStartTime();
			String endtTime = m_setInfo.getAlarmEndTime();
			if (value_alarmPush != 0) {
				config.setPushenable(false);
				alarmpushDialog = createDialog(false);
			} else {
				config.setPushenable(true);
				config.setSleepenable(false);
				alarmpushDialog = createDialog(true);
			}
			// The sleep window start and end are converted to UTC hours before they are uploaded.
			config.setBsleeptime(TimeUtil.transUTCHour(sartTime));
			config.setEsleeptime(TimeUtil.transUTCHour(endtTime));
			alarmpushDialog.show();
			// With a null result handler, the reply goes to this activity's handler as 2 or 3, and
			// that handler also dismisses the dialog shown above.
			sendAlarmPush(config, null);
			break;
		case R.id.main_set:
			intent.setClass(this, SettingActivity.class);
			startActivity(intent);
			break;
		case R.id.main_head:
		case R.id.main_head_nonet:
		case R.id.main_user:
			if (profile.getDefaultView() == 0) {
				intent.setClass(this, LogoutActivity.class);
				startActivity(intent);
			} else {
				intent.setClass(this, CloudviewActivity.class);
				intent.putExtra("tag", 1);
				startActivity(intent);
			}

			break;
		case R.id.main_register:
			intent.setClass(this, CloudregisterActivity.class);
			startActivity(intent);
			break;
		case R.id.main_login:
			intent.setClass(this, CloudviewActivity.class);
			intent.putExtra("tag", 1);
			startActivity(intent);
			break;
		case R.id.main_preview:
			intent.setClass(this, RealPlayerActivity.class);
			intent.putExtra("firstShow", true);
			intent.putExtra("fromMainActivity", true);
			startActivity(intent);
			break;
		case R.id.main_replay:
			intent.setClass(this, BackPlayerActivity.class);
			startActivity(intent);
			break;
		case R.id.main_device:
			intent.setClass(this, DeviceManageActivityTwo.class);
			intent.putExtra("IsRealPlayer", "MainActivity");
			intent.putExtra("DevicesList", true);
			
			intent.putExtra("DevFavorite", true);
			intent.putExtra("ChanFavorite", true);
			intent.putExtra("FavoriteRealPlay", true);
			intent.putExtra("DevHistory", false);
			
			intent.putExtra("IsSingleChannel", false);
			intent.putExtra("IsSingleDevice", false);
			startActivity(intent);

			break;
		case R.id.main_event:
			// The event center needs a cloud token; without one, only the login prompt toast
			// appears.
			if(DataCenter.token.equals("")){
				Toast.makeText(m_Context, R.string.sync_login_first, Toast.LENGTH_SHORT).show();
				break;
			}
			intent.setClass(this, EventActivity.class);
			startActivity(intent);
			break;
		case R.id.main_control:
			intent.setClass(this, RemotePlayerActivity.class);
			startActivity(intent);

			break;
		case R.id.main_media:
			Intent Alumintent = new Intent();
			Alumintent.setClass(this, LocalAlbumActivity.class);
			startActivity(Alumintent);
			break;
		}
	}

	/**
	 * Uploads the config on a worker thread and maps a result of 0 to message 2 and anything else
	 * to 3. The message goes to resultHandler when one is given, otherwise to this activity's
	 * handler.
	 */
	public void sendAlarmPush(PushConfig config, final Handler resultHandler) {
		final PushConfig pushConfig = config;
		new Thread() {
			@Override
			public void run() {
				int result = HttpCenter.upLoadConfig(pushtoken,
						DataCenter.token, pushConfig);
				if(resultHandler != null) {
					if (result == 0) {
						SystemUtils.safeSendEmptyMessage(resultHandler,2);
					} else {
						SystemUtils.safeSendEmptyMessage(resultHandler,3);
					}
				}
				else {
					if (result == 0) {
						SystemUtils.safeSendEmptyMessage(handler,2);
					} else {
						SystemUtils.safeSendEmptyMessage(handler,3);
					}
				}
			}
		}.start();

	}

	/**
	 * Dismisses the progress dialog for every message. For case 1, push on with sleep on gives 11.
	 * Case 2 sets 10 when turning push on, whatever sleep setting was stored before. Case 3 only
	 * shows a toast.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (alarmpushDialog != null) {
				alarmpushDialog.dismiss();
			}
			switch (msg.what) {
			case 1:
				PushConfig config = JSONHelper.parseDownLoadConfig(jsonString);
				if (config != null) {
					if (!config.getPushenable()) {
						value_alarmPush = 0;
					}
					else if (!config.getSleepenable()) {
						value_alarmPush = 10;
					} else {
						value_alarmPush = 11;
					}
					m_setInfo.setAlarmPush(value_alarmPush);
					m_setInfo.setAlarmStartTime(config.getBsleeptime());
					m_setInfo.setAlarmEndTime(config.getEsleeptime());
					SettingDBManager.updateItem(m_setInfo);
					upDataAlarmPushImage();
				}
				break;
			case 2:

				if (value_alarmPush != 0) {

					Toast.makeText(
							m_Context,
							getResources().getString(
									R.string.alarmpush_close_successful),
							Toast.LENGTH_SHORT).show();
					value_alarmPush = 0;

					im_alarm.setImageResource(R.drawable.alarm_c);

				} else {
					Toast.makeText(
							m_Context,
							getResources().getString(
									R.string.alarmpush_open_successful),
							Toast.LENGTH_SHORT).show();

					value_alarmPush = 10;

					im_alarm.setImageResource(R.drawable.alarm);

				}
				m_setInfo.setAlarmPush(value_alarmPush);
				SettingDBManager.updateItem(m_setInfo);

				break;

			case 3:
				if (value_alarmPush != 0) {

					Toast.makeText(
							m_Context,
							getResources().getString(
									R.string.alarmpush_close_fail),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(m_Context,
							getResources().getString(R.string.alarmpush_open_fail),
							Toast.LENGTH_SHORT).show();

				}

				break;
			}
		}
	};
	/**
	 * Whether the token wait succeeded (1) or timed out (0), the event center opens only if a
	 * token is held by the time this runs.
	 */
	private Handler eventHandler = new Handler(){
		public void handleMessage(Message msg) {
			if (eventDialog != null) {
				eventDialog.dismiss();
			}
			switch (msg.what) {
			case 0:
			case 1:
				if(DataCenter.token.equals(""))
					break;
				Intent intent = new Intent().setClass(m_Context, EventActivity.class);
				MainActivity.this.startActivity(intent);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * isDown true shows the "opening" text and false the "closing" text; the dialog uses the
	 * loading_dialog style.
	 */
	private Dialog createDialog(boolean isDown) {
		View view = LayoutInflater.from(this).inflate(R.layout.remind_dialog,
				null);
		TextView textView = (TextView) view.findViewById(R.id.text_remind_dialog);
		LinearLayout ll = (LinearLayout) view.findViewById(R.id.dialog_layout);
		if (isDown) {
			textView.setText(getResources().getString(R.string.alarmpush_open));
		} else {
			textView.setText(getResources().getString(R.string.alarmpush_close));
		}
		Dialog dialog = new Dialog(this, R.style.loading_dialog);
		dialog.setContentView(ll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT));
		return dialog;
	}

	/**
	 * Time of the last back press; a second press within 2000 ms exits the app.
	 */
	long exitTime = 0;
	private int ISBDPUSH;
	private GoogleApiClient client;
	private GoogleCloudMessaging gcm;
	@Override
	protected void onResume() {
		super.onResume();		
		SystemUtils.safeSendEmptyMessage(ShowEventUnReadCountHandler, 0);
		inBackGround=false;
		profile.setInbackground(inBackGround);
		profile.flush();
	}
	private MessageReceiver messageReceiver;
	@Override
	protected void onStart() {
		super.onStart();
		SystemUtils.safeSendEmptyMessage(ShowEventUnReadCountHandler, 0);
		// Registered for both push actions here and unregistered in onStop, so broadcasts reach
		// this screen only while it is started.
		messageReceiver =new MessageReceiver();
		IntentFilter filter=new IntentFilter();
		filter.addAction(TAG);
		filter.addAction(TAG_UnRead);
		registerReceiver(messageReceiver, filter);

		// A notification tapped while the app was in the background opens the event center on
		// return and clears both flags, so it won't open again.
		if(profile.getInbackground()&&profile.getISCLICK()){
			Intent intent=new Intent(m_Context, EventActivity.class);
             startActivity(intent);
             profile.setISCLICK(false);
             profile.setInbackground(false);
             profile.flush();
		}
		Action viewAction = Action.newAction(
				Action.TYPE_VIEW,
				"Main Page",
				Uri.parse("http://host/path"),
				Uri.parse("android-app://com.valbevan.vssmobile/http/host/path")
		);
		// App Indexing failures are swallowed so they can't stop the screen from starting.
		try{
			client.connect();
			AppIndex.AppIndexApi.start(client, viewAction);
		}catch (Exception ignored) {
		}
	}

	@Override
	protected void onStop() {
		unregisterReceiver(messageReceiver);
		super.onStop();
		Action viewAction = Action.newAction(
				Action.TYPE_VIEW,
				"Main Page",
				Uri.parse("http://host/path"),
				Uri.parse("android-app://com.valbevan.vssmobile/http/host/path")
		);
			// Marks the app as in the background, which onStart and the push click path read
			// later.
			inBackGround=true;
			profile.setInbackground(inBackGround);
			profile.flush();
        try {
			AppIndex.AppIndexApi.end(client, viewAction);
			client.disconnect();
		} catch (Exception ignored) {
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			// For example, presses at 0 ms and 1500 ms exit; presses at 0 ms and 2500 ms only show
			// the exit toast again and restart the window.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(this, getResources().getString(R.string.home_exit), Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				//p2p释放资源
				moveTaskToBack(false);
				baiduLocation = new BaiduLocationAndFunctionCount();
				// Starts a location report before leaving; the thread below waits for it to finish
				// and then ends the process.
				baiduLocation.isLocation(this,4);
				new Thread(){
					public void run() {
						while(!baiduLocation.GetHaveFinish());
						System.exit(0);
					}
				}.start();
				if(Constants.Ver == VerType.VSS_Laveiew_Mobile 
						|| Constants.Ver == VerType.VSS_Laview_Patrol){
					// Only the two Laveiew/Laview builds release the P2P SDK before the process
					// exits.
					SDK.SafeUnInit();
				}

				System.exit(0);
				finish();
			}
		}else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Refreshes the badge whenever a child screen returns, since that screen may have read
		// events.
		SystemUtils.safeSendEmptyMessage(ShowEventUnReadCountHandler, 0);
		if (profile.getDefaultView() == 0) {
			
			if (DataCenter.MN_HaveNewChannelCover) {
			}
		}
	}

	/**
	 * Reports the network type by toast: 1 for none, 2 for Wi-Fi and 3 for mobile, and nothing for
	 * other states. Only on Wi-Fi are the collected place and click rows posted as CSV and then
	 * deleted from the local store.
	 */
	public void testNetwork() {
		new Thread() {
			public void run() {
				// Waits for the login's location row, so it is uploaded before the rows are deleted.
				while(!baiduLocation.GetHaveFinish());
				ConnectivityManager connectivity = (ConnectivityManager) m_Context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = connectivity.getActiveNetworkInfo();
				if (info == null || !info.isAvailable()) {
					showNetStateHandler.sendEmptyMessage(1);
				} else {
					NetworkInfo.State wifiState = connectivity.getNetworkInfo(
							ConnectivityManager.TYPE_WIFI).getState();
					if (wifiState == NetworkInfo.State.CONNECTED) {
						showNetStateHandler.sendEmptyMessage(2);
						byte[] PlaceCSV = ToCSV.PlaceToCSV(dateCDBM.getDCP());
						HttpCenter.postData("geo", "geo.csv", PlaceCSV);
						byte[] FuctionCountCSV = ToCSV.FuctionCountToCSV(dateCDBM
								.getDCF());
						HttpCenter.postData("click", "click.csv",
								FuctionCountCSV);
						dateCDBM.deleteDataCollection();
					} else {
						NetworkInfo.State mobileState = connectivity.getNetworkInfo(
								ConnectivityManager.TYPE_MOBILE).getState();
						if (mobileState == NetworkInfo.State.CONNECTED) {
							showNetStateHandler.sendEmptyMessage(3);
						}
					}

				}

			}
		}.start();
	}
	Handler showNetStateHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					Toast.makeText(m_Context, R.string.network_no,
							Toast.LENGTH_SHORT).show();
					break;
				case 2:
					Toast.makeText(m_Context, R.string.network_wifi,
							Toast.LENGTH_SHORT).show();
					break;
				case 3:
					Toast.makeText(m_Context, R.string.network_4G,
							Toast.LENGTH_SHORT).show();
					break;

			}
		}

	};

	/**
	 * gcm.register blocks, so it runs in an AsyncTask. On success the id is saved to profile and
	 * becomes pushtoken. On failure it is only logged, so the stored id stays empty and the next
	 * onCreate tries again.
	 */
	private void register() {
		new AsyncTask() {
			@Override
			protected Object doInBackground(Object... params) {
				try {

					String token = gcm.register(getString(R.string.project_number));
					profile.setRegistrationId(token);
					profile.flush();
					pushtoken = token;
				} catch (Exception e) {
					Log.i("Registration Error", e.getMessage());
				}
				return true;
			}
		}.execute(null, null, null);
	}


	/**
	 * Sends each changed set and clears its flag when the send returns 0. It returns the result of
	 * the last send attempted, or -1 when nothing had changed. For example, history returning 0
	 * and then favourites failing returns the favourites result, with only the history flag
	 * cleared.
	 */
	private int SendCollectionData() {
		int showResult = -1;
		int nType = 1;
		if (DataCenter.historyChanged) {
			showResult = Common.getInstance().SendDataHistory(DataCenter.token,nType);
			if (showResult == 0)
				DataCenter.historyChanged = false;
		}
		if (DataCenter.favoriteChanged) {
			showResult = Common.getInstance().SendDataFavorite(DataCenter.token,nType, this);
			if (showResult == 0)
				DataCenter.favoriteChanged = false;
		}
		if (DataCenter.loveChanged) {
			showResult = Common.getInstance().SendDataLove(DataCenter.token,nType, this);
			if (showResult == 0)
				DataCenter.loveChanged = false;
		}
		return showResult;
	}

	private class MessageReceiver extends BroadcastReceiver {
		private String action;

		@Override
		public void onReceive(Context context, Intent intent) {

			// Without a token, a broadcast only shows the login prompt and isn't counted.
			if(DataCenter.token.equals("")){
				Toast.makeText(m_Context, R.string.sync_login_first, Toast.LENGTH_SHORT).show();
				return ;
			}
			action= intent.getAction();
			// Every accepted broadcast of either action adds one to the unread count and redraws
			// the badge.
			DataCenter.UnReadEventRecrodCount++;
			SystemUtils.safeSendEmptyMessage(ShowEventUnReadCountHandler, 0);
			Log.d(tag, " 接收到action=="+action+"------");
			if(action.equals(TAG)){
				Log.d(tag, "收到推送消息广播，显示消息按钮" + DataCenter.isEventShown);
				if(DataCenter.isEventShown){
					Log.d(tag, "事件中心页面显示中");
				}
				else{
					Log.d(tag, "事件中心页面没有在显示中");
				}
			}

			// A notification tap (ISCLICK) opens the event center once and clears the flag, so
			// later broadcasts don't open it again.
			if(action.equals(TAG_UnRead)) {
				if (profile.getISCLICK()) {
					Log.d(tag, "通知点击跳转进来！！！");
					Intent intent1 = new Intent(m_Context, EventActivity.class);
					MainActivity.this.startActivity(intent1);
					profile.setISCLICK(false);
					profile.flush();
				}
			}
		}

	}

	@Override
	public void onServerStateChange(LOGIC_SERVER_STATE serverState) {

		try {
			LogUtil.i("jhk_20170307", "p2p服务器状态  回调 onServerStateChange online = "+serverState.online+ "|| server = "+ serverState.server +"|| error = "+serverState.error);

			Message msg = new Message();
			if(serverState.online) {
			msg.what = 1;
			serverStateChangeHandler.sendMessage(msg);
			}else {
				msg.what = 0;
			serverStateChangeHandler.sendMessage(msg);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onDeviceStateChange(int slot, LOGIC_DEVICE_STATE deviceState) {
		LogUtil.i("jhk_20170307", "设备状态  回调 onDeviceStateChange online = "+deviceState.online+ "|| error = "+ deviceState.error +"|| channels = "+ deviceState.channels+ "|| did = "+slot);

		// A device state change only asks the device manage screen to redraw its list, and only
		// while that screen is open.
		if(Common.getInstance().getDeviceManageActivityTwo()!=null){
			SystemUtils.safeSendEmptyMessage(Common.getInstance().getDeviceManageActivityTwo().refreshDeviceHandler, 0);
			LogUtil.i("jhk_20170307","refreshDeviceHandler  发送消息刷新列表");

		}
	}


	@Override
	protected void onRestart() {
		super.onRestart();
		// Asks Logic to refresh when the screen comes back into view.
		m_logic.refresh(false);
	}
}

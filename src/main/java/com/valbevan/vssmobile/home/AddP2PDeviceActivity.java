/*
 * Screen for adding a peer-to-peer device from a name, an identifier and a password, where the
 * last two can be filled by scanning a code with CaptureActivity. The scanned text is parsed
 * according to the build's Constants.Ver, which also sets the static m_P2PType. Pressing the right
 * navigation button runs verifyAddDevice, which checks the fields and looks for duplicates in the
 * stored list. It then starts a worker thread that either registers the device through HttpCenter
 * (type 1) or probes it directly with Logic.checkDevice (type 0). Results come back through three
 * Handlers, which dismiss the progress dialog, clear the m_IsVerifyAddDevice guard and show a
 * toast; on success they advance the default-name index, call setResult(2) and finish.
 */
package com.valbevan.vssmobile.home;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.valbevan.hifocusrapid.R;
import com.valbevan.mobilelogic.LOGIC_DEVICE_LOGIN_PARAM;
import com.valbevan.mobilelogic.LOGIC_DEVICE_STATE;
import com.valbevan.mobilelogic.Logic;
import com.valbevan.vssmobile.BaseActivity;
import com.valbevan.vssmobile.common.VerType;
import com.valbevan.vssmobile.core.MagicBox;
import com.valbevan.vssmobile.db.P2PDBManger;
import com.valbevan.vssmobile.entity.DeviceInfo;
import com.valbevan.vssmobile.http.HttpCenter;
import com.valbevan.vssmobile.utils.Constants;
import com.valbevan.vssmobile.utils.LogUtil;
import com.valbevan.vssmobile.utils.SystemUtils;
import com.valbevan.vssmobile.view.DeviceUINavigationBar;
import com.zbar.lib.CaptureActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddP2PDeviceActivity extends BaseActivity {
	
	/**
	 * Static, so the value outlives a single activity instance; 1 sends the add through HttpCenter
	 * registration and 0 through a direct checkDevice probe, and verifyAddDevice recomputes it
	 * from the build version before the worker reads it.
	 */
	private static int m_P2PType = 1; //1：通过 MN 平台注册，0：直接校验设备
	
	/**
	 * Matched case-insensitively anywhere in the scanned text, together with the tag below, to
	 * select the line-based parser parseLTSHIKDeviceCode.
	 */
	private static String m_LTSTag = "www.LTSecurityinc.com";  //LTS 设备动态码标识
	private static String m_HIKTag = "www.hikvision.com"; //海康设备动态码标识
	
	/***** 添加设备结果回调（静态变量） *****/
	private static Handler m_AddDeviceResultHandler = null;
	
	private ClickOnListener m_clickOnListener=null;
	private DeviceUINavigationBar m_navigationBar = null;
	/**
	 * Tapping this background area closes the soft keyboard, as handled in ClickOnListener.
	 */
	private View m_hideView = null;
	private P2PDBManger p2pdb;
	/**
	 * Shown just before the worker thread starts and dismissed by whichever Handler receives the
	 * result.
	 */
	ProgressDialog m_dialog = null;
	/***** Add Intent attribute for current view of AddP2PDevice *****/
	private EditText m_p2pDevNameEditText = null;
	private EditText m_p2pDevUUIDEditText = null;
	private EditText m_p2pPasswdEditText = null;
	private ImageView m_scan2codeButton = null;
	
	// 新增的设备信息
	DeviceInfo m_addDeviceInfo = null;
	
	private Logic m_logic;
	/**
	 * Login parameters shared by both direct-probe paths; verifyAddDevice fills them before any
	 * thread reads them.
	 */
	LOGIC_DEVICE_LOGIN_PARAM param = new LOGIC_DEVICE_LOGIN_PARAM();
	
	/***** 设置添加设备结果回调（静态函数） *****/
	public static void SetAddDeviceResultHandler(Handler addDeviceResultHandler)
	{
		m_AddDeviceResultHandler = addDeviceResultHandler;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// The singletons are obtained first; requestWindowFeature below must still run before
		// setContentView, or Android throws.
		m_logic = Logic.instance();
		p2pdb = P2PDBManger.getInstance(AddP2PDeviceActivity.this);
		//去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//设置布局
		setContentView(R.layout.activity_addp2pdevice);
		
		/***** 响应事件监听函数定义 *****/
		m_clickOnListener = new ClickOnListener();
		
		/***** 获取导航栏和隐藏键盘区域控件 *****/
		m_navigationBar=(DeviceUINavigationBar)findViewById(R.id.navigation_addp2pdevice);
		m_hideView = findViewById(R.id.home_addp2pdevice_hide_layout);
		
		/* 获取用户输入设备名称、UUID、密码控件 */
		m_p2pDevNameEditText = (EditText)findViewById(R.id.home_addp2pdevice_p2p_devname);
		m_p2pDevUUIDEditText = (EditText)findViewById(R.id.home_addp2pdevice_p2p_devuuid);
		m_p2pPasswdEditText = (EditText)findViewById(R.id.home_addp2pdevice_p2p_passwd);
		m_scan2codeButton = (ImageView)findViewById(R.id.home_addp2pdevice_p2p_2code);
		
		/***** 注册事件监听函数 *****/
		m_navigationBar.getBtn_left().setOnClickListener(new NavigationClickListener());
		m_navigationBar.getBtn_right().setOnClickListener(new NavigationClickListener());
		
		m_hideView.setOnClickListener(m_clickOnListener);
		
		m_scan2codeButton.setOnClickListener(m_clickOnListener);
		
		/***** 获取默认设备名称，并设置给用户输入设备名称控件 *****/
		int nMaxIndex = P2PDBManger.getDefaultMaxIndex();
		// The default name is one past the stored index, e.g. index 4 gives "Device 05"; %02d pads
		// only below 10, so index 99 gives "Device 100".
		String devname = String.format("Device %02d", nMaxIndex+1);
		m_p2pDevNameEditText.setText(devname);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the one passed to startActivityForResult when the scanner is opened.
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				String scanResult = bundle.getString("result");
				boolean blnHaveUUID = false;
				
				if(Constants.Ver == VerType.VSS_Laveiew_Mobile || Constants.Ver == VerType.VSS_Laview_Patrol)
				{
					// Example: text with a tag on its first line and "0019AAC80021" on the second
					// fills the identifier field with "0019AAC80021" and the password field with
					// the parser's fixed VN value.
					if(scanResult.toUpperCase().indexOf(m_LTSTag.toUpperCase()) != -1 || scanResult.toUpperCase().indexOf(m_HIKTag.toUpperCase()) != -1)
					{
						Map<String,Object> MNInfos = parseLTSHIKDeviceCode(scanResult);
						
						if(MNInfos.containsKey("SN"))
						{
							//输入扫描出来的SN到输入框
							m_p2pDevUUIDEditText.setText(MNInfos.get("SN").toString());
							blnHaveUUID = true;
						}
						else
						{
							blnHaveUUID = false;
						}
						
						//输入VN到密码框
						if(MNInfos.containsKey("VN"))
						{
							m_p2pPasswdEditText.setText(MNInfos.get("VN").toString());
						}
						
						m_P2PType = 1;
					}
					else if(scanResult.toUpperCase().indexOf("VN:") != -1 && scanResult.toUpperCase().indexOf("SN:") != -1)
					{
						Map<String,Object> MNInfos = parseMNDeviceCode(scanResult);
						
						if(MNInfos.containsKey("SN"))
						{
							//输入扫描出来的SN到输入框
							m_p2pDevUUIDEditText.setText(MNInfos.get("SN").toString());
							blnHaveUUID = true;
						}
						else
						{
							blnHaveUUID = false;
						}
						
						//输入VN到密码框
						if(MNInfos.containsKey("VN"))
						{
							// The password value is uppercased before display, e.g. "bbbb" becomes
							// "BBBB".
							String strVN = SystemUtils.getMapItem("VN", MNInfos).toUpperCase();
							m_p2pPasswdEditText.setText(strVN);
						}
						
						m_P2PType = 1;
					}
					else
					{
						if (Constants.Ver == VerType.VSS_Base) 
						{
							//解析二维码字符串
							String[] infos = parsecode(scanResult);
							
							if (null != infos && infos.length >= 2) 
							{
								//输入扫描出来的UUID到输入框
								m_p2pDevUUIDEditText.setText(infos[0]);
								//输入扫描出来的PWD到输入框
								m_p2pPasswdEditText.setText(infos[1]);
								
								blnHaveUUID = true;
							}
							
							m_P2PType = 0;
						}
						else
						{
							//输入扫描出来的SN到输入框
							m_p2pDevUUIDEditText.setText(scanResult);
							
							// Text with neither tags nor VN/SN keys is used whole as the
							// identifier.
							blnHaveUUID = true;
							
							m_P2PType = 1;
						}
					}
				}
				else
				{
					// Builds other than the two Laview versions: VSS_Base expects the
					// ";;"-separated format, and every other build takes the raw text as the
					// identifier with type 0.
					if (Constants.Ver == VerType.VSS_Base) 
					{
						//解析二维码字符串
						String[] infos = parsecode(scanResult);
						
						if (null != infos && infos.length >= 2) 
						{
							//输入扫描出来的UUID到输入框
							m_p2pDevUUIDEditText.setText(infos[0]);
							//输入扫描出来的PWD到输入框
							m_p2pPasswdEditText.setText(infos[1]);
							
							blnHaveUUID = true;
						}
						
						m_P2PType = 0;
					}
					else
					{
						blnHaveUUID = true;
						
						m_p2pDevUUIDEditText.setText(scanResult);
						
						m_P2PType = 0;
					}
				}
				
				// The toast appears only when no identifier was found: a tagged or VN/SN code
				// without an SN, or a VSS_Base scan for which parsecode returned null.
				if(!blnHaveUUID)
				{
					Toast toast = Toast.makeText(this, R.string.codeError, Toast.LENGTH_LONG);
					// The vertical margin of 0.07 lifts the toast by that fraction of the screen;
					// the horizontal margin is 0.
					toast.setMargin((float)0.0, (float)0.07);
					toast.show();
				}
				break;
			}
		}
	}
	
	/***** 响应事件监听函数重写 *****/
	private class ClickOnListener implements View.OnClickListener
	{
		public void onClick(View v)
		{
			switch (v.getId()) 
			{
				// Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS.
				case R.id.home_addp2pdevice_hide_layout:
				{
					InputMethodManager manager=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
					//关闭软键盘
					manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 2);
				}
				break;
				
				case R.id.home_addp2pdevice_p2p_2code:
				{
					Intent intent = new Intent();
					intent.setClass(AddP2PDeviceActivity.this, CaptureActivity.class);
					// The scanner reports back through onActivityResult with request code 1.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivityForResult(intent, 1);
				}
				break;
			}
		}
	}
	
	/***** 导航栏按钮点击事件 *****/
	private class NavigationClickListener implements View.OnClickListener
	{
		public void onClick(View v)
		{
			// The navigation buttons are told apart by their tag, converted to int with 0 as the
			// default; 1 closes the screen, 2 starts the add, and any other tag is ignored.
			switch (SystemUtils.ConvertObjectToInt(v.getTag(), 0))
			{
				/***** 返回 *****/
				case 1:
				{
					finish();
				}
				break;
				
				/***** 完成添加设备 *****/
				case 2:
				{
					verifyAddDevice();
				}
				break;
			}
		}
	}
	
	/***** 校验设备添加非空 *****/
	private boolean m_IsVerifyAddDevice = false;
	/**
	 * m_IsVerifyAddDevice stops a second tap from starting another add. Each synchronous rejection
	 * resets it, and on the asynchronous path the result Handlers reset it.
	 */
	private void verifyAddDevice()
	{
		if (!m_IsVerifyAddDevice) {
			m_IsVerifyAddDevice = true;
			//如果设备名称不为空
			if(!(m_p2pDevNameEditText.getText().toString().equals("")))
			{
				//如果设备UUID不为空
				if(!(m_p2pDevUUIDEditText.getText().toString().equals("")))
				{
					//获取设备UUID的长度
					int nDevUUIDLength = m_p2pDevUUIDEditText.getText().toString().length();
					
					// An identifier containing a space is rejected with alertMsg50, e.g. "ABC
					// 123".
					if(!(m_p2pDevUUIDEditText.getText().toString().indexOf(" ")!=-1))
					{
						/***** 填充创建设备对象 *****/
						DeviceInfo devInfo = new DeviceInfo();
						devInfo.setDeviceType(1);
						devInfo.setDevname(m_p2pDevNameEditText.getText().toString());
						devInfo.setUuid(m_p2pDevUUIDEditText.getText().toString());
						devInfo.setPasswd(m_p2pPasswdEditText.getText().toString());
						// Every device added here gets the same fixed user name.
						devInfo.setUserName("genius");
						
						// The identifier goes into param.ip with protocol 1, and checkDevice uses
						// that value to reach the device.
						param.protocol = 1;
						param.ip = m_p2pDevUUIDEditText.getText().toString();
						param.pwd = m_p2pPasswdEditText.getText().toString();
						
						// The type is decided here by build version alone and replaces any value
						// set while parsing a scan.
						if(Constants.Ver == VerType.VSS_Laview_Patrol || Constants.Ver == VerType.VSS_Laveiew_Mobile)
						{
							m_P2PType = 1;
						}
						else
						{
							m_P2PType = 0;
						}
						
						//关闭软键盘
						InputMethodManager manager=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
						manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 2);
						//获取设备信息列表
						List<DeviceInfo> deviceList = p2pdb.getP2PDeviceList();
						
						//添加设备名称/设备SN不能重复
						boolean blnSameName = false;
						boolean blnSameUUID = false;
						// Names are compared exactly and case-sensitively. The first matching name
						// or identifier shows its toast, stops the loop and aborts the add.
						for(DeviceInfo devInfoItem : deviceList)
						{
							if(devInfoItem.getDevname().equals(devInfo.getDevname()))
							{
								m_IsVerifyAddDevice = false;
								Toast.makeText(this, R.string.addDev_alertMsg1, Toast.LENGTH_SHORT).show();
								blnSameName = true;
								break;
							}
							
							if((devInfoItem.getUuid().equals(devInfo.getUuid()))&&!devInfo.getUuid().equals(""))
							{
								m_IsVerifyAddDevice = false;
								Toast.makeText(this, R.string.addDev_alertMsg2, Toast.LENGTH_SHORT).show();
								blnSameUUID = true;
								break;
							}
						}
						
						if(blnSameName)
							return;
						else if(blnSameUUID)
							return;
						
						m_addDeviceInfo = devInfo;
						//设置新的设备的p2ptype
						m_addDeviceInfo.setP2PType(m_P2PType);
						
						// isRunning is tested here and again inside the thread, which sets it, so
						// only one worker runs the add at a time.
						if (!isRunning) {
							m_dialog = ProgressDialog.show(AddP2PDeviceActivity.this, getResources().getString(R.string.HUDTitle), getResources().getString(R.string.HUDMsg1));
							Thread thread = new Thread(){
								@Override
								public void run() {
									if (!isRunning) {
										isRunning = true;
										if(m_P2PType == 1)
										{
											// The other three registration arguments are empty
											// strings; success or failure arrives on addHandler,
											// and the other Handler triggers a direct probe
											// instead.
											HttpCenter.registerMNDevices(m_addDeviceInfo.getUuid(), m_addDeviceInfo.getPasswd(), "", "", "", addHandler, addResultNotHaveMNDeviceAndVerifyVSSDeviceHandler);
										}
										else
										{
											// 20000 is the timeout argument passed to checkDevice;
											// the call blocks this worker thread, not the UI.
											LOGIC_DEVICE_STATE state = m_logic.checkDevice(param, 20000);
											LogUtil.i("jhk_20170307", "添加设备返回值  online = " + state.online + "|| 断线错误码 error = " + state.error + "|| channels = " + state.channels);
											// An online device is marked "1" and its channel count
											// stored as text (4 channels becomes "4").
											// MagicBox.addDevice then reports to addDeviceHandler;
											// otherwise the error code itself becomes the message.
											if (state.online) {
												m_addDeviceInfo.setOnline("1");
												m_addDeviceInfo.setnChnNum(""+state.channels);
												
												if(m_addDeviceInfo != null) {
													//如果登录成功,将设备添加到数据库
													LogUtil.i("jhk_20161018","登录成功-"+state);
													MagicBox.instance().addDevice(m_addDeviceInfo, addDeviceHandler);
												}
											} else {
												SystemUtils.safeSendEmptyMessage(addDeviceHandler, state.error);
											}
										}
										
										// Cleared once the request is dispatched, not when its
										// result arrives.
										isRunning = false;
									}
								}
							};
							thread.start();
						}
					}
					else
					{
						m_IsVerifyAddDevice = false;
						Toast.makeText(this, R.string.alertMsg50, Toast.LENGTH_SHORT).show();
					}
				}
				else
				{
					m_IsVerifyAddDevice = false;
					Toast.makeText(this, R.string.alertMsg2, Toast.LENGTH_SHORT).show();
				}
			}
			else
			{
				m_IsVerifyAddDevice = false;
				Toast.makeText(this, R.string.alertMsg2, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Maps msg.what to a toast: 0 success, 1 timeout, -3 wrong password, -4 locked; -2, -1 and any
	 * other value share alertMsg5. Only success closes the screen.
	 */
	private Handler addDeviceHandler = new Handler()
	{
		@Override
		public void handleMessage(android.os.Message msg) {
			m_IsVerifyAddDevice = false;
			// The Handler was created on the main thread, so these UI calls run there even when
			// the message is sent from a worker.
			m_dialog.dismiss();
			int state = msg.what;
			if (0 == state) {
				LogUtil.i("jhk_20161018","成功-"+state);
				Toast.makeText(AddP2PDeviceActivity.this, R.string.alertMsg62, Toast.LENGTH_SHORT).show();
				
				//设备添加成功，更新设备的最大索引，用来更新设备的名称
				P2PDBManger.setDefaultMaxIndex(P2PDBManger.getDefaultMaxIndex()+1);
				
				setResult(2);
				finish();
			} else if(1 == state) {// 网络超时
				LogUtil.i("jhk_20161018","网络连接超时-"+state);
				Toast.makeText(AddP2PDeviceActivity.this, R.string.playerview_detailtext_devTimeout, Toast.LENGTH_SHORT).show();
			} else if(-2 == state) {
				LogUtil.i("jhk_20161018","网络连接失败-"+state);
				Toast.makeText(AddP2PDeviceActivity.this, R.string.alertMsg5, Toast.LENGTH_SHORT).show();
			} else if(-3 == state) {//密码错误
				LogUtil.i("jhk_20161018","密码错误-"+state);
				Toast.makeText(AddP2PDeviceActivity.this, R.string.alertMsg14, Toast.LENGTH_SHORT).show();
			} else if(-4 == state) {//设备被锁定
				LogUtil.i("jhk_20161018","设备锁定-"+state);
				Toast.makeText(AddP2PDeviceActivity.this, R.string.alertMsg15, Toast.LENGTH_SHORT).show();
			} else if(-1==state){
				LogUtil.i("jhk_20161018","不需要特别区分的错误-"+state);
				Toast.makeText(AddP2PDeviceActivity.this, R.string.alertMsg5, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(AddP2PDeviceActivity.this, R.string.alertMsg5, Toast.LENGTH_SHORT).show();
			}
		};
	};
	
	private boolean isRunning = false;
	/**
	 * Receives the registration result: 0 stores the device in p2pdb locally and closes the
	 * screen, -2 shows addDev_existOtherUser, and anything else shows the general alertMsg5.
	 */
	private Handler addHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			m_IsVerifyAddDevice = false;
			m_dialog.dismiss();
			if (0==msg.what) {
				Toast.makeText(AddP2PDeviceActivity.this, R.string.alertMsg62, Toast.LENGTH_SHORT).show();
				
				p2pdb.insertDevice(m_addDeviceInfo);
				///设备添加成功，更新设备的最大索引，用来更新设备的名称
				P2PDBManger.setDefaultMaxIndex(P2PDBManger.getDefaultMaxIndex()+1);
				
				setResult(2);
				finish();
			} else if (-2==msg.what) {
				Toast.makeText(AddP2PDeviceActivity.this, R.string.addDev_existOtherUser, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(AddP2PDeviceActivity.this, R.string.alertMsg5, Toast.LENGTH_SHORT).show();
			}
		};
	};
	
	/**
	 * When registration reports through this Handler, the device is probed directly on a fresh
	 * thread, because checkDevice blocks and this Handler runs on the main thread.
	 */
	private Handler addResultNotHaveMNDeviceAndVerifyVSSDeviceHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			new Thread() {
				public void run() {
					LOGIC_DEVICE_STATE state = m_logic.checkDevice(param, 20000);
					LogUtil.i("jhk_20170307", "添加设备返回值  online = " + state.online + "|| 断线错误码 error = " + state.error + "|| channels = " + state.channels);
					if (state.online) {
						m_addDeviceInfo.setOnline("1");
						m_addDeviceInfo.setnChnNum(""+state.channels);
						// Only an online device is written to p2pdb here.
						p2pdb.insertDevice(m_addDeviceInfo);
					}
					// The error code is forwarded even when the device is offline, so
					// addDeviceHandler chooses the toast; its success branch requires the code to
					// be 0.
					SystemUtils.safeSendEmptyMessage(addDeviceHandler, state.error);
				};
			}.start();
		};
	};
	
	/**
	 * LTS 和 Hikvision 的设备动态码解析：例如如下格式 		  
	 * @"www.LTSecurityinc.com\r
	 * 0019AAC80021"
	 * 
	 * @return Map
	 */
	public static Map<String, Object> parseLTSHIKDeviceCode(String coderesult) 
	{
		Map<String, Object> map = new HashMap<String, Object>();
		
		// The separator is "\n" when there is LF without CRLF, "\r" when there is CR without CRLF,
		// otherwise CRLF, with "\r" as the default. For example, "tag\r\n0019AAC80021" splits into
		// two lines, and the second line becomes SN. Lines after the second are ignored, and a
		// single line gives an empty map.
		if(coderesult.toUpperCase().indexOf(m_LTSTag.toUpperCase(), 0) != -1 || coderesult.toUpperCase().indexOf(m_HIKTag.toUpperCase(), 0) != -1)
		{
			//判断分割字符串
			String strSplit = "\r";
			
			if(coderesult.indexOf("\n") != -1 && coderesult.indexOf("\r\n") == -1)
			{
				strSplit = "\n";
			}
			else if(coderesult.indexOf("\r") != -1 && coderesult.indexOf("\r\n") == -1)
			{
				strSplit = "\r";
			}
			else if(coderesult.indexOf("\r\n") != -1)
			{
				strSplit = "\r\n";
			}
			
			String[] strs = coderesult.split(strSplit);
			
			if(strs.length > 1)
			{
				map.put("SN", strs[1]); //第2行为SN
				// The VN entry is always this fixed string, never read from the scanned code.
				map.put("VN", "ABCDEF");
			}
		}
		
		return map;
	}
	
	/**
	 * 解析设备动态码，格式如下：VN:BBBB;SN:93025552
	 * 以 ";" 分割各项，以 ":" 分割键值，键转为大写
	 * 
	 * @param coderesult
	 * @return
	 */
	public static Map<String, Object> parseMNDeviceCode(String coderesult)
	{
		Map<String, Object> map = new HashMap<String, Object>();
		
		// Only the two Laview builds parse; every other build gets an empty map.
		if(Constants.Ver == VerType.VSS_Laveiew_Mobile || Constants.Ver == VerType.VSS_Laview_Patrol)
		{
			// Example: "VN:BBBB;SN:93025552" gives VN=BBBB and SN=93025552. In "a:b:c" only "b" is
			// kept, values are not trimmed, and a repeated key keeps its last value.
			String[] items = coderesult.split(";");
			if (items.length>0) {
				
				for (String item : items) {
					String[] s = item.split(":");
					if (s.length>=2) {
						map.put(s[0].toUpperCase(), s[1]);
					}
				}
				
			}
		}
		return map;
	}
	
	/**
	 * 解析二维码
	 */	
	public static String[] parsecode(String coderesult) {
		String[] data = null;

		// Example: "X;;ID:ABC123;;PW:9876" gives ["ABC123","9876"]. With "X;;ID:ABC;;PW:",
		// String.split drops the trailing empty part, so the password becomes "". Fewer than three
		// segments, or an identifier segment without ':', returns null.
		String[] segments = coderesult.split(";;");
		if (segments.length >= 3) {

			String[] uuids = segments[1].split(":");
			String[] pwds = segments[2].split(":");

			if (uuids.length > 1 && pwds.length >= 0) {
				
				data = new String[2];
				data[0] = uuids[1];
				if (pwds.length > 1) 
				{
					data[1] = pwds[1];
				}
				else
				{
					data[1] = "";
				}
			}
		}
		
		return data;
	}
	
	/**
	 * Shows a titled message with an OK button whose empty listener simply lets the dialog close.
	 */
	private void showAlertDialog(int messageId)
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		
		alert.setTitle(R.string.alertTitle);
		
		alert.setMessage(messageId);
		
		alert.setPositiveButton(R.string.alertOK, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which)
			{
			}
		});
		
		alert.show();  
	}
}

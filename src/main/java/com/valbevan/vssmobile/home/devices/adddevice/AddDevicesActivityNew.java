/*
 * Lets the user add a device through one of three forms, each a page in the pager: P2P (UUID and
 * password), IP address, or domain (both with port and credentials). onCreate builds the pages,
 * takes the input widgets from layout objects held by the Common singleton, and fills in a default
 * name, user and port. Tab clicks set m_deviceType, which verifyAddDevice reads to pick a form. It
 * validates that form, rejects duplicates found in DeviceInfoDBManager and fills the shared param,
 * then runs Logic.checkDevice on a worker thread. The result code goes to addDeviceHandler, which
 * saves the device and finishes on success or shows an error toast. Scan and IP-search results
 * come back through onActivityResult and fill the P2P or IP fields.
 */
package com.valbevan.vssmobile.home.devices.adddevice;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.valbevan.hifocusrapid.R;
import com.valbevan.mobilelogic.LOGIC_DEVICE_LOGIN_PARAM;
import com.valbevan.mobilelogic.LOGIC_DEVICE_STATE;
import com.valbevan.mobilelogic.Logic;
import com.valbevan.vssmobile.BaseActivity;
import com.valbevan.vssmobile.adapter.ViewPagerAdapter;
import com.valbevan.vssmobile.common.Common;
import com.valbevan.vssmobile.common.VerType;
import com.valbevan.vssmobile.core.MagicBox;
import com.valbevan.vssmobile.db.DeviceInfoDBManager;
import com.valbevan.vssmobile.db.P2PDBManger;
import com.valbevan.vssmobile.entity.DeviceInfo;
import com.valbevan.vssmobile.utils.Constants;
import com.valbevan.vssmobile.utils.LogUtil;
import com.valbevan.vssmobile.utils.Profile;
import com.valbevan.vssmobile.utils.SystemUtils;
import com.valbevan.vssmobile.view.DeviceUINavigationBar;
import com.valbevan.vssmobile.view.NoScrollViewPager;
import com.zbar.lib.CaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddDevicesActivityNew extends BaseActivity
{
	/**
	 * In this class only ZL_DEVICE_TYPE_DO is referenced: it selects the domain form and is stored
	 * as that device's type. The P2P and IP forms use the literals 1 and 0 instead.
	 */
	public static final int ZL_DEVICE_TYPE_P2P = 0;
	public static final int ZL_DEVICE_TYPE_LAN = 1;
	public static final int ZL_DEVICE_TYPE_DO = 2;

	/**
	 * Static, so a receiver registered by another screen applies to every instance of this
	 * activity; SendAddResultMessage posts what = 0 to it after a successful add.
	 */
	private static Handler m_AddDeviceResultHandler = null;

	/**
	 * Passing null turns the notification off, because SendAddResultMessage posts nothing when the
	 * handler is null.
	 */
	public static void SetAddDeviceResultHandler(Handler handler)
	{
		m_AddDeviceResultHandler = handler;
	}

	/**
	 * Pages handed to ViewPagerAdapter; the list order must match the tab indexes 0, 1 and 2
	 * passed to MyViewPagerOnClickListener.
	 */
	private List<View> m_viewsList;
	private List<View> m_viewsListCloud;
	private NoScrollViewPager m_pager;// 页卡内容
	private LinearLayout addP2P;
	private LinearLayout addIP;
	private LinearLayout addDomain;
	/**
	 * Source of the default-view setting that fills nType and picks which counter seeds the
	 * default device name.
	 */
	private Profile profile = null;
	private ClickOnListener  m_clickOnListener = null;
	// 标题栏
	private DeviceUINavigationBar m_navigationBar = null;

	/**
	 * Background area whose click hides the soft keyboard.
	 */
	private View  m_hideView = null;


	// 添加P2P界面的标签
	private TextView p2ptv01 = null;
	// 添加IP界面的标签
	private TextView iptv02 = null;
	//添加Domain界面的标签
	private TextView domaintv03 = null;
	// 标签下的游标
	private ImageView cursor01 = null;
	private ImageView cursor02 = null;
	private ImageView cursor03 = null;
	// 设备类型
	private int m_deviceType = -1;

	/**
	 * Progress dialog shown while checkDevice runs and dismissed by addDeviceHandler.
	 */
	ProgressDialog m_dialog = null;
	// P2P
	// 1.设备名称
	private EditText m_p2pDevNameEditText = null;
	// 2.设备UUID
	private EditText m_p2pDevUUIDEditText = null;
	// 3.设备密码
	private EditText m_p2pPasswdEditText = null;
	// 4.扫码
	private ImageView m_scan2codeButton = null;

	// 5.高清模式/标准模式(HHM\LLM)
	private RadioButton m_p2pRadioButton_01 = null;
	private RadioButton m_p2pRadioButton_02 = null;
	
	// IP
	// 1.设备名称
	private EditText m_ipDevNameEditText = null;
	// 2.IP地址
	private EditText m_ipIpaddrEditText = null;
	// 3.用户名称
	private EditText m_ipUserNameEditText = null;
	// 4.端口号
	private EditText m_ipPortEditText = null;
	// 5.用户密码
	private EditText m_ipPasswdEditText = null;
	// 6.IP搜索
	private ImageView m_ipSearchDevice = null;
	// 7.高清模式/标准模式(HHM\LLM)
	private RadioButton m_ipRadioButton_01 = null;
	private RadioButton m_ipRadioButton_02 = null;
	
	//Domain

	private HashMap<String, Object> domainViewList = null;
	// 1.设备名称
	private EditText m_doDevNameEditText = null;
	// 2.域名
	private EditText m_doDomainEditText = null;
	// 3.用户名称
	private EditText m_doUserNameEditText = null;
	// 4.端口号
	private EditText m_doPortEditText = null;
	// 5.用户密码
	private EditText m_doPasswdEditText = null;
	/**
	 * Set by onActivityResult: 1 after a tagged or VN/SN QR code, 0 after a code in the ";;"
	 * format.
	 */
	private int m_P2PType = -1;
	// 6.高清模式/标准模式(HHM\LLM)
	private RadioButton m_doRadioButton_01 = null;
	private RadioButton m_doRadioButton_02 = null;
	
	/**
	 * Device built by verifyAddDevice; the worker thread adds its online flag and channel count,
	 * then addDeviceHandler saves it.
	 */
	private DeviceInfo m_addDeviceInfo = null;
	/**
	 * Matched case-insensitively against a scanned result to choose parseLTSHIKDeviceCode.
	 */
	private String m_LTSTag="www.LTSecurityinc.com";
	/**
	 * One login parameter object reused for every attempt. Each form branch overwrites its fields
	 * before the worker thread passes it to checkDevice.
	 */
	LOGIC_DEVICE_LOGIN_PARAM param = new LOGIC_DEVICE_LOGIN_PARAM();

	/**
	 * Copied from profile.getDefaultView(). A value of 1 builds all three pages; 0 builds only the
	 * P2P page and hides the IP and domain tabs.
	 */
	private int nType = 0;
	/**
	 * Widgets of the P2P and IP layouts, keyed by names such as "DevNameEditText"; the keys must
	 * match those the layouts put in their maps.
	 */
	private HashMap<String, Object> p2pViewList;
	private HashMap<String, Object> ipViewList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new OnRadioCheckedListener();
		// nType must be read before InitViewPager, because InitViewPager decides from it which
		// pages to build.
		this.profile = Profile.getInstance(this);
		nType = this.profile.getDefaultView();
		m_logic = Logic.instance();
		// Android requires requestWindowFeature before setContentView, and InitViewPager's
		// findViewById needs the content view to be set already.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_add_device);
		m_clickOnListener = new ClickOnListener();
		InitViewPager();
		// The starting form is the P2P page shown first. In verifyAddDevice, 1 selects the P2P form
		// and 0 the IP form. This numbering is not the same as the ZL_DEVICE_TYPE_* constants.
		if(Constants.Ver == VerType.VSS_Laview_Patrol||Constants.Ver==VerType.VSS_Laveiew_Mobile){
			this.m_deviceType = 1;
		} else {
			this.m_deviceType = 1;
		}
		
		m_navigationBar=(DeviceUINavigationBar)findViewById(R.id.navigation_add_device);
		m_hideView=findViewById(R.id.home_adddevice_hide_layout);

		p2ptv01 = (TextView) findViewById(R.id.add_p2p_device_tv01);
		iptv02 = (TextView) findViewById(R.id.add_ip_device_tv02);
		domaintv03 = (TextView) findViewById(R.id.add_domain_device_tv03);
		cursor01 = (ImageView) findViewById(R.id.cursor01);
		cursor02 = (ImageView) findViewById(R.id.cursor02);
		cursor03 = (ImageView) findViewById(R.id.cursor03);
		// 开始页签P2p
		p2ptv01.setTextColor(Color.rgb(62, 155, 254));
		cursor01.setVisibility(View.VISIBLE);
		addP2P = (LinearLayout) findViewById(R.id.add_p2p_device);
		addIP = (LinearLayout) findViewById(R.id.add_ip_device);
		addDomain = (LinearLayout) findViewById(R.id.add_domain_device);
		// With nType 0 only the P2P page exists, so the tabs for the missing pages are removed
		// from the layout.
		if (nType == 0) {
			addIP.setVisibility(View.GONE);
			addDomain.setVisibility(View.GONE);
		}

		// The input widgets come from layouts held by Common, not from findViewById. If a map is
		// empty, its fields stay null and the setText calls at the end of onCreate would throw.
		p2pViewList = Common.getInstance().getAddp2playout().getViewList();
		if (p2pViewList.size() > 0) {
			m_p2pDevNameEditText = (EditText) p2pViewList.get("DevNameEditText");
			m_p2pDevUUIDEditText = (EditText) p2pViewList.get("DevUUIDEditText");
			m_p2pPasswdEditText = (EditText) p2pViewList.get("PasswdEditText");
			m_scan2codeButton = (ImageView) p2pViewList.get("scan2codeButton");
			m_p2pRadioButton_01 = (RadioButton) p2pViewList.get("RadioButton_01");
			m_p2pRadioButton_02 = (RadioButton) p2pViewList.get("RadioButton_02");
			
		}
		ipViewList = Common.getInstance().getAddiplayout().getViewList();
		if (ipViewList.size() > 0) {
			m_ipDevNameEditText = (EditText) ipViewList.get("DevNameEditText");
			m_ipIpaddrEditText = (EditText) ipViewList.get("IpaddrEditText");
			m_ipUserNameEditText = (EditText) ipViewList.get("UserNameEditText");
			m_ipPortEditText = (EditText) ipViewList.get("PortEditText");
			m_ipPasswdEditText = (EditText) ipViewList.get("PasswdEditText");
			m_ipSearchDevice = (ImageView) ipViewList.get("SearchDevice");
			m_ipRadioButton_01 = (RadioButton) ipViewList.get("RadioButton_01");
			m_ipRadioButton_02 = (RadioButton) ipViewList.get("RadioButton_02");
		}
		domainViewList = Common.getInstance().getAddDomainlayout().getViewList();
		if (ipViewList.size() > 0) {
			m_doDevNameEditText = (EditText) domainViewList.get("DevNameEditText");
			m_doDomainEditText = (EditText) domainViewList.get("DomainEditText");
			m_doUserNameEditText = (EditText) domainViewList.get("UserNameEditText");
			m_doPortEditText = (EditText) domainViewList.get("PortEditText");
			m_doPasswdEditText = (EditText) domainViewList.get("PasswdEditText");
			m_doRadioButton_01 = (RadioButton) domainViewList.get("RadioButton_01");
			m_doRadioButton_02 = (RadioButton) domainViewList.get("RadioButton_02");
		}

		//绑定事件--全局的
		m_navigationBar.getBtn_left().setOnClickListener(new NavigationClickListener());
		m_navigationBar.getBtn_right().setOnClickListener(new NavigationClickListener());
		
		// Each tab carries its pager position: P2P 0, IP 1, domain 2.
		addP2P.setOnClickListener(new MyViewPagerOnClickListener(0));
		addIP.setOnClickListener(new MyViewPagerOnClickListener(1));
		addDomain.setOnClickListener(new MyViewPagerOnClickListener(2));
		m_hideView.setOnClickListener(m_clickOnListener);
		// 绑定P2P扫码事件
		m_scan2codeButton.setOnClickListener(m_clickOnListener);
		//绑定查找IP事件
		m_ipSearchDevice.setOnClickListener(m_clickOnListener);
		//输出默认值 
		int nMaxIndex = 0;
		if (profile.getDefaultView() == 0) {
			nMaxIndex = P2PDBManger.getDefaultMaxIndex();
		} else {
			nMaxIndex = DeviceInfoDBManager.getDefaultMaxIndex();

		}
		String devname = String.format("Device %02d", nMaxIndex+1);

		m_p2pDevNameEditText.setText(devname);
		m_ipDevNameEditText.setText(devname);
		m_doDevNameEditText.setText(devname);

		// IP and domain forms start with user "admin" and port 8000, so each can be submitted
		// without typing them.
		m_ipUserNameEditText.setText("admin");
		m_doUserNameEditText.setText("admin");

		m_ipPortEditText.setText("8000");
		m_doPortEditText.setText("8000");
	};


	/**
	 * 页卡切换监听
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		public void onPageSelected(int position) {
			LogUtil.i("jhk-20160928 ", position+"游标");
			// Greys every tab first, so exactly one tab is highlighted after the switch.
			clearState();
			switch (position) {
			case 0:
				m_pager.setCurrentItem(0);
				cursor01.setVisibility(View.VISIBLE);
				p2ptv01.setTextColor(Color.rgb(62, 155, 254));
				LogUtil.i("jhk-20160928 ", position+"滑动 P2P");

				break;
			case 1:
				m_pager.setCurrentItem(1);
				cursor02.setVisibility(View.VISIBLE);
				iptv02.setTextColor(Color.rgb(62, 155, 254));
				LogUtil.i("jhk-20160928 ", position+"滑动 IP");
				break;
			case 2:
				m_pager.setCurrentItem(2);
				cursor03.setVisibility(View.VISIBLE);
				domaintv03.setTextColor(Color.rgb(62, 155, 254));
				LogUtil.i("jhk-20160928 ", position+"滑动 DOMAIN");
			default:
				break;
			}
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

	}

	/**
	 * View ID of the last clicked tab. It starts at -1, so the first click on any tab, even the
	 * already-shown P2P tab, is handled.
	 */
	private int currTitle = -1;
	// 页签点击切换
	private class MyViewPagerOnClickListener implements View.OnClickListener{
		
		
		
		private int index = 0;
		public MyViewPagerOnClickListener(int i) {
			
			index = i;
		}
		
		@Override
		public void onClick(View v) {
			// Clicking the tab that is already selected does nothing.
			if(currTitle != v.getId()){
				currTitle = v.getId();
				m_pager.setCurrentItem(index);
				
				// The pager index is stored first and then replaced per tab: P2P index 0 becomes
				// 1, IP index 1 becomes 0, and domain index 2 stays 2, matching the numbering
				// verifyAddDevice expects.
				m_deviceType = index;
				clearState();
				LogUtil.i("jhk-20160929 ", m_pager.getCurrentItem()+"页卡游标");
				switch (v.getId()) {
				case R.id.add_p2p_device:
					cursor01.setVisibility(View.VISIBLE);
					p2ptv01.setTextColor(Color.rgb(62, 155, 254));
					m_deviceType = 1;
					LogUtil.i("jhk-jhk ", "点击 P2P");
					break;
				case R.id.add_ip_device:
					cursor02.setVisibility(View.VISIBLE);
					iptv02.setTextColor(Color.rgb(62, 155, 254));
					m_deviceType = 0;
					LogUtil.i("jhk-jhk ", "点击 IP");
					break;
				case R.id.add_domain_device:
					cursor03.setVisibility(View.VISIBLE);
					domaintv03.setTextColor(Color.rgb(62, 155, 254));
					m_deviceType = 2;
					LogUtil.i("jhk-jhk ", "点击 DOMAIN");
				default:
					break;
				}
			}
			
		}
		
	}

	/**
	 * 初始化ViewPager
	 */
	private void InitViewPager() {
		m_pager = (NoScrollViewPager) findViewById(R.id.add_device_viewpager);
		m_viewsList = new ArrayList<View>();
		m_viewsListCloud = new ArrayList<View>();
		if (nType == 1) {
			m_viewsList.add(new AddP2pLayout(this, null));
			m_viewsList.add(new AddIpLayout(this, null));
			m_viewsList.add(new AddDomainLayout(this, null));

		}else if(nType == 0){
			m_viewsList.add(new AddP2pLayout(this, null));
		}
		m_pager.setAdapter(new ViewPagerAdapter(m_viewsList));
		m_pager.setCurrentItem(0);
		m_pager.setOnPageChangeListener(new MyOnPageChangeListener());

	}



	/**
	 * 处理扫码结果和IP搜索结果
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case R.id.home_adddevice_p2p_2code:
			{
				// Only a scan that returns RESULT_OK is read; a cancelled scan leaves the fields
				// as they were. The scanned text arrives in the "result" extra.
				if (resultCode == RESULT_OK)
				{

					Bundle bundle =data.getExtras();
					String result = bundle.getString("result");
					boolean blnHaveUUID = false;
					// Scan formats are tried in order: the tag string first, then text containing
					// both "VN:" and "SN:", and finally the ";;" format. Any match that yields a
					// UUID fills the UUID field, and a password fills the password field when
					// present.
					if(result.toUpperCase().indexOf(m_LTSTag.toUpperCase())!=-1)
					{
						Map<String, Object> MNInfos = AddDevicesActivityNew.parseLTSHIKDeviceCode(result);
						if(MNInfos.containsKey("SN"))
						{
							m_p2pDevUUIDEditText.setText(MNInfos.get("SN").toString());
							blnHaveUUID = true;
						}
						if(MNInfos.containsKey("VN"))
						{
							m_p2pPasswdEditText.setText(MNInfos.get("VN").toString());
						}
						m_P2PType = 1;
					}
					else if(result.toUpperCase().indexOf("VN:")!=-1&&result.toUpperCase().indexOf("SN:")!=-1)
					{
						Map<String, Object> MNInfos = AddDevicesActivityNew.parseMNDeviceCode(result);
						if(MNInfos.containsKey("SN"))
						{
							m_p2pDevUUIDEditText.setText(MNInfos.get("SN").toString());
							blnHaveUUID = true;
						}
						if(MNInfos.containsKey("VN"))
						{
							m_p2pPasswdEditText.setText(MNInfos.get("VN").toString());
						}
						m_P2PType = 1;

					}
					else
					{
						String[] infos = AddDevicesActivityNew.parsecode(result);
						if(infos!=null&&infos.length>=2)
						{
							m_p2pDevUUIDEditText.setText(infos[0]);
							m_p2pPasswdEditText.setText(infos[1]);
							m_P2PType = 0;
							blnHaveUUID = true;
						}
					}
					// When no UUID was extracted, a long toast reports a bad code and the fields
					// keep their earlier content.
					if(blnHaveUUID==false)
					{
						Toast toast = Toast.makeText(AddDevicesActivityNew.this,R.string.codeError, Toast.LENGTH_LONG);
						toast.setMargin(0, (float) 0.07);
						toast.show();
					}
				}
				break;
			}
			// The search result is read whenever data is present; resultCode is not checked. The
			// "devIP" and "devPort" extras fill the IP form.
			case R.id.home_adddevice_ip_search: {
				if(data!=null){
					Bundle bundle =data.getExtras();
					String strIP = bundle.getString("devIP");
					String strPort = bundle.getString("devPort");
					m_ipIpaddrEditText.setText(strIP);
					m_ipPortEditText.setText(strPort);
				}
				break;
			}
		}
	}

	private class ClickOnListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.home_adddevice_hide_layout:
				{
					// Hides the keyboard through the window token of the view that has focus.
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					break;
				}
				case R.id.home_adddevice_p2p_2code:
				{
					Intent intent = new Intent();
					intent.setClass(AddDevicesActivityNew.this,CaptureActivity.class);
					// CLEAR_TOP is set on the scanner intent; the scanned text comes back in
					// onActivityResult under this request code.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivityForResult(intent, R.id.home_adddevice_p2p_2code);
					break;
				}

				case R.id.home_adddevice_ip_search:
				{
					Intent intent1 = new Intent();
					intent1.setClass(AddDevicesActivityNew.this,IpSearchActivity.class);
					startActivityForResult(intent1, R.id.home_adddevice_ip_search);
					break;
				}
			}
		}
	}


	/**
	 * Re-entry guard. It is set when verification starts and cleared on every validation failure
	 * and in addDeviceHandler, so a second tap while a check is pending returns at once.
	 */
	private boolean m_IsVerifyAddDevice = false;
	private void verifyAddDevice() {
		if (!m_IsVerifyAddDevice)
		{
			m_IsVerifyAddDevice = true;
		} else {
			return;
		}
		
		DeviceInfo devInfo = null;
		// Each form branch checks its required fields in order. The first empty one shows its own
		// toast, clears the guard and returns.
		if (m_deviceType == 1) {
			if (m_p2pDevNameEditText.getText().toString().equals("")
					|| m_p2pDevUUIDEditText.getText().toString().equals("")) {
				Toast.makeText(this, R.string.alertMsg63, Toast.LENGTH_SHORT)
						.show();
				m_IsVerifyAddDevice = false;
				return;
			}
			if (m_p2pDevUUIDEditText.getText().toString().equals("")) {
				Toast.makeText(this, R.string.alertMsg68, Toast.LENGTH_SHORT)
						.show();
				m_IsVerifyAddDevice = false;
				return;
			}
			// A UUID containing a space is rejected.
			if (m_p2pDevUUIDEditText.getText().toString().indexOf(" ") != -1) {
				Toast.makeText(this, R.string.alertMsg50, Toast.LENGTH_SHORT)
						.show();
				m_IsVerifyAddDevice = false;
				return;
			}
			devInfo = new DeviceInfo();
			// P2P devices are stored with type 1 and a fixed user name. The UUID goes into
			// param.ip with protocol 1; port and user are not set in this branch.
			devInfo.setDeviceType(1);
			devInfo.setDevname(m_p2pDevNameEditText.getText().toString());
			devInfo.setUuid(m_p2pDevUUIDEditText.getText().toString());
			devInfo.setUserName("genius");
			devInfo.setPasswd(m_p2pPasswdEditText.getText().toString());
			
			
			param.protocol = 1;
			param.ip = m_p2pDevUUIDEditText.getText().toString();
			param.pwd = m_p2pPasswdEditText.getText().toString();
			// View type 0 unless the second radio button is checked, which gives 1; the same rule
			// is used in all three forms.
			int nDevicViewType = 0;
			if(m_p2pRadioButton_02.isChecked()){
				nDevicViewType = 1;
			};
			devInfo.setViewType(nDevicViewType);
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} else if (m_deviceType == 0) {
			if (m_ipDevNameEditText.getText().toString().equals("")) {
				Toast.makeText(this, R.string.alertMsg63, Toast.LENGTH_SHORT)
						.show();
				m_IsVerifyAddDevice = false;
				return;
			}
			if (m_ipIpaddrEditText.getText().toString().equals("")) {
				Toast.makeText(this, R.string.alertMsg69, Toast.LENGTH_SHORT)
						.show();
				m_IsVerifyAddDevice = false;
				return;
			}
			if (m_ipUserNameEditText.getText().toString().equals("")) {
				Toast.makeText(this, R.string.alertMsg65, Toast.LENGTH_SHORT)
						.show();
				m_IsVerifyAddDevice = false;
				return;
			}
			if (m_ipPortEditText.getText().toString().equals("")) {
				Toast.makeText(this, R.string.alertMsg64, Toast.LENGTH_SHORT)
						.show();
				m_IsVerifyAddDevice = false;
				return;
			}
			devInfo = new DeviceInfo();
			devInfo.setDeviceType(0);
			devInfo.setDevname(m_ipDevNameEditText.getText().toString());
			devInfo.setIpaddr(m_ipIpaddrEditText.getText().toString());
			devInfo.setnPort(m_ipPortEditText.getText().toString());
			devInfo.setUserName(m_ipUserNameEditText.getText().toString());
			devInfo.setPasswd(m_ipPasswdEditText.getText().toString());
			
			param.protocol = 0;
			param.ip = m_ipIpaddrEditText.getText().toString();
			// The port text is converted with 0 given as the fallback value to ConvertStringToInt;
			// devInfo keeps the port as typed text.
			param.port = SystemUtils.ConvertStringToInt(m_ipPortEditText.getText().toString(), 0);
			param.user = m_ipUserNameEditText.getText().toString();
			param.pwd = m_ipPasswdEditText.getText().toString();
			
			int nDevicViewType = 0;
			if(m_ipRadioButton_02.isChecked()){
				nDevicViewType = 1;
			};
			devInfo.setViewType(nDevicViewType);
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
			
		} else if (m_deviceType == ZL_DEVICE_TYPE_DO) {
			if (m_doDevNameEditText.getText().toString().equals("")) {
				Toast.makeText(this, R.string.alertMsg2, Toast.LENGTH_SHORT)
						.show();
				m_IsVerifyAddDevice = false;
				return;
			}
			if (m_doDomainEditText.getText().toString().equals("")) {
				Toast.makeText(this, R.string.alertMsg70, Toast.LENGTH_SHORT)
						.show();
				m_IsVerifyAddDevice = false;
				return;
			}
			if (m_doUserNameEditText.getText().toString().equals("")) {
				Toast.makeText(this, R.string.alertMsg65, Toast.LENGTH_SHORT)
						.show();
				m_IsVerifyAddDevice = false;
				return;
			}
			if (m_doPortEditText.getText().toString().equals("")) {
				Toast.makeText(this, R.string.alertMsg64, Toast.LENGTH_SHORT)
						.show();
				m_IsVerifyAddDevice = false;
				return;
			}
			devInfo = new DeviceInfo();
			devInfo.setDeviceType(ZL_DEVICE_TYPE_DO);
			devInfo.setDevname(m_doDevNameEditText.getText().toString());
			devInfo.setDomain(m_doDomainEditText.getText().toString());
			devInfo.setnPort(m_doPortEditText.getText().toString());
			devInfo.setUserName(m_doUserNameEditText.getText().toString());
			devInfo.setPasswd(m_doPasswdEditText.getText().toString());
			
			param.protocol = 0;
			param.ip = m_doDomainEditText.getText().toString();
			param.port = SystemUtils.ConvertStringToInt(m_doPortEditText.getText().toString(), 0);
			param.user = m_doUserNameEditText.getText().toString();
			param.pwd = m_doPasswdEditText.getText().toString();
			
			int nDevicViewType = 0;
			if(m_doRadioButton_02.isChecked()){
				nDevicViewType = 1;
			};
			devInfo.setViewType(nDevicViewType);
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE); 
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		// Duplicate check against every stored device. A matching name is reported first. Then a
		// match counts if the non-empty UUID is equal, or the non-empty IP plus port are equal, or
		// the non-empty domain plus port are equal; e.g. an existing device on some IP with port
		// 8000 blocks a new one on that IP and 8000 but not on 8001.
		List<DeviceInfo> devInfoList = DeviceInfoDBManager.getDeivceInfoList();
		for (DeviceInfo _devInfo : devInfoList) {
			if (_devInfo != null) {
				if (_devInfo.getDevname().equals(devInfo.getDevname())) {
					Toast.makeText(this, R.string.addDev_alertMsg1,
							Toast.LENGTH_SHORT).show();
					m_IsVerifyAddDevice = false;
					return;
				}

				if ((_devInfo.getUuid().equals(devInfo.getUuid()) && !devInfo
						.getUuid().equals(""))
						|| (_devInfo.getIpaddr().equals(devInfo.getIpaddr())
								&& devInfo.getnPort().equals(
										_devInfo.getnPort()) && !devInfo
								.getIpaddr().equals(""))
						|| (_devInfo.getDomain().equals(devInfo.getDomain())
								&& devInfo.getnPort().equals(
										_devInfo.getnPort()) && !devInfo
								.getDomain().equals(""))) {
					Toast.makeText(this, R.string.addDev_alertMsg2,
							Toast.LENGTH_SHORT).show();
					m_IsVerifyAddDevice = false;
					return;
				}
			}
		}
		// Kept in a field so the worker thread and addDeviceHandler can reach the candidate after
		// this method returns.
		m_addDeviceInfo = devInfo;
		// The dialog and the worker start only when no check is running; isRunning is tested again
		// inside the thread before it is set.
		if(!isRunning)
		{
			m_dialog = ProgressDialog.show(AddDevicesActivityNew.this,
					this.getResources().getString(R.string.HUDTitle),
					this.getResources().getString(R.string.HUDMsg1));
			new Thread() {
				public void run()
				{
					if(!isRunning)
					{
						isRunning = true;
						// Blocks the worker thread, not the UI, for up to the given timeout of
						// 20000. The returned state carries online, channels and an error code.
						LOGIC_DEVICE_STATE logic_device_state = m_logic.checkDevice(param, 20000);
						isRunning = false;
						// An online device gets online flag "1" and its channel count as text
						// before the result is posted. Both branches post the error code as
						// msg.what, which addDeviceHandler turns into an outcome.
						if(logic_device_state.online)
						{
							m_addDeviceInfo.setOnline("1");
							m_addDeviceInfo.setnChnNum(""+logic_device_state.channels);
							SystemUtils.safeSendEmptyMessage(addDeviceHandler, logic_device_state.error);
						}
						else
						{
							SystemUtils.safeSendEmptyMessage(addDeviceHandler, logic_device_state.error);
						}
					}
				}
			}.start();
		}
		
	}
	
	private Logic m_logic;
	/**
	 * Volatile because the worker thread writes it and the UI thread reads it.
	 */
	private volatile boolean isRunning = false;
	/**
	 * Created during the activity's construction on the UI thread, so messages from the worker run
	 * there. Code 0 saves the device; 1, -2, -3, -4, -1 and any other code each show a toast and
	 * leave the form open for another try.
	 */
	private Handler addDeviceHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			// Cleared before anything else, so the user can submit again after any failure.
			m_IsVerifyAddDevice = false;
			//关闭滚动条
			m_dialog.dismiss();
			int onlineflag = msg.what;
			if(onlineflag==0)
			{
				//连接成功
				LogUtil.i("jhk_20161028", "网络连接失败-"+onlineflag);
				if(m_addDeviceInfo!=null)
				{
					// On success the device is saved and DeviceInfoDBManager's default index is
					// increased, e.g. 4 becomes 5, so the next default name is "Device 06". Then
					// the result is set, the static handler is told, and the screen closes.
					MagicBox.instance().addDevice(m_addDeviceInfo, null);
					int nMaxIndex = DeviceInfoDBManager.getDefaultMaxIndex();
					nMaxIndex += 1;
					DeviceInfoDBManager.setDefaultMaxIndex(nMaxIndex);
					Toast.makeText(AddDevicesActivityNew.this, R.string.alertMsg62, Toast.LENGTH_SHORT).show();
					setResult(1);
					SendAddResultMessage(0);
					finish();
				}
			}
			else if(onlineflag==1)
			{
				//连接超时
				LogUtil.i("jhk_20161018", "网络连接超时-"+onlineflag);
				Toast.makeText(AddDevicesActivityNew.this, R.string.playerview_detailtext_devTimeout, Toast.LENGTH_SHORT).show();
			}
			else if(onlineflag==-2)
			{
				//连接失败
				LogUtil.i("jhk_20161018", "网络连接失败-"+onlineflag);
				Toast.makeText(AddDevicesActivityNew.this, R.string.alertMsg5, Toast.LENGTH_SHORT).show();
			}
			else if(onlineflag==-3)
			{
				//密码错误
				LogUtil.i("jhk_20161018", "密码错误-"+onlineflag);
				Toast.makeText(AddDevicesActivityNew.this, R.string.alertMsg14, Toast.LENGTH_SHORT).show();
			}
			else if(onlineflag==-4)
			{
				//设备锁定
				LogUtil.i("jhk_20161018", "设备锁定-"+onlineflag);
				Toast.makeText(AddDevicesActivityNew.this, R.string.alertMsg15, Toast.LENGTH_SHORT).show();
			}
			else if(onlineflag==-1)
			{
				//不需要特别区分的错误
				LogUtil.i("jhk_20161018", "不需要特别区分的错误-"+onlineflag);
				Toast.makeText(AddDevicesActivityNew.this, R.string.alertMsg5, Toast.LENGTH_SHORT).show();
			}
			else
			{
				//不需要特别区分的错误
				LogUtil.i("jhk_20161018", "不需要特别区分的错误-"+onlineflag);
				Toast.makeText(AddDevicesActivityNew.this, R.string.alertMsg5, Toast.LENGTH_SHORT).show();
			}
		};
	};
	
	/**
	 * Splits the scanned text at carriage returns and takes the second piece as "VN", while "SN"
	 * is a fixed literal. Text without the tag, or without a carriage return, gives an empty map.
	 */
	public static Map<String, Object> parseLTSHIKDeviceCode(String coderesult)
	{
		Map<String, Object> map = new HashMap<String, Object>();
		if(coderesult.toUpperCase().indexOf("www.LTSecurityinc.com".toUpperCase(),0)!=-1)
		{
			String[] strs = coderesult.split("\r");
			if(strs.length>1)
			{
				map.put("VN", strs[1]);
				map.put("SN", "ABCDEF");
			}
		}
		return map;
	}
	
	/**
	 * Runs only for the two version types checked below; any other build returns an empty map, so
	 * no UUID is found. Pairs split on ";" then ":" are stored with upper-cased keys, e.g.
	 * "sn:A1;vn:9" gives {SN=A1, VN=9}. "sn:a:b" keeps only "a", and a repeated key keeps its last
	 * value.
	 */
	public static Map<String, Object> parseMNDeviceCode(String coderesult)
	{
		Map<String, Object> map = new HashMap<String, Object>();
		if (Constants.Ver == VerType.VSS_Laveiew_Mobile
				|| Constants.Ver == VerType.VSS_Laview_Patrol) {
			
			String[] strs = coderesult.split(";");
			if (strs.length > 0) {
				for (String str:strs) {
					String[] subA = str.split(":");
					if (subA.length >= 2) {
						map.put(subA[0].toUpperCase(), subA[1]);
					}
				}
			}
		}
		return map;
	}
	
	/**
	 * Needs at least three ";;"-separated fields. The UUID is the text after the first colon of
	 * field 1, and the password is the text after the first colon of field 2, or "" if there is
	 * none. E.g. "x;;id:U1;;pw:P1" gives {U1, P1} and "x;;id:U1;;pw" gives {U1, ""}.
	 * "x;;U1;;pw:P1" and "x;;id:U1;;" (trailing empty fields are dropped by split) both give null.
	 */
	public static String[] parsecode(String coderesult)
	{
		String[] data = null;
		String[] fields = coderesult.split(";;");
		if(fields.length>=3)
		{
			String[] uuids = fields[1].split(":");
			String[] pwds = fields[2].split(":");
			if(uuids.length>1&&pwds.length>=0)
			{
					data = new String[2];
					
					data[0] = uuids[1];
					
					if(pwds.length>1){
						data[1] = pwds[1];
					}else {
						data[1]="";
					}
					
			}
		}
		return data;
	}
	
	private class NavigationClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v) {
            // The button's tag is converted with 1 as the given fallback. A value of 1 closes the
            // screen, 2 runs verifyAddDevice, and any other value is ignored.
            int btnNum=SystemUtils.ConvertObjectToInt(v.getTag(),1);
            switch (btnNum) {
            case 1:
                AddDevicesActivityNew.this.finish();
                break;
            case 2:
				AddDevicesActivityNew.this.verifyAddDevice();
                break;
            default:
                break;
                }
		}
		
	}
	
	private class OnRadioCheckedListener implements RadioGroup.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
			
		}
		
	}
	
	/**
	 * Posts only when a receiver was registered through SetAddDeviceResultHandler.
	 */
	private void SendAddResultMessage(int nWhat)
	{
		if(m_AddDeviceResultHandler != null)
		{
			SystemUtils.safeSendEmptyMessage(m_AddDeviceResultHandler, nWhat);
		}
	}

	@SuppressWarnings("unused")
	private void showAlertDialog(int messageId) {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle(R.string.alertTitle);
		alert.setMessage(messageId);
		alert.setPositiveButton(R.string.alertOK,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		alert.show();
	}
	
	/**
	 * Greys all three tab labels and hides all three cursors; each caller then highlights the one
	 * tab it selected.
	 */
	private void clearState(){
		p2ptv01.setTextColor(Color.rgb(136, 136, 136));
		iptv02.setTextColor(Color.rgb(136, 136, 136));
		domaintv03.setTextColor(Color.rgb(136, 136, 136));
		cursor01.setVisibility(View.INVISIBLE);
		cursor02.setVisibility(View.INVISIBLE);
		cursor03.setVisibility(View.INVISIBLE);
	}

}

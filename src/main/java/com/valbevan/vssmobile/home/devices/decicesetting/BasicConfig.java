/*
 * Shows and edits the basic settings of one saved device inside the device settings screen, and
 * saves them only after the device answers. The constructor registers the view with Common, copies
 * the device whose did matches the activity's device key, then fills the form for its type (0 IP,
 * 1 P2P, 2 domain, as logged). The activity calls basic_edit to unlock fields and basic_save to
 * validate, fill the login param and start a worker thread. The worker's result arrives as a
 * Message code on a handler, which dismisses the progress dialog, clears the in-flight flag and
 * updates the form or shows an error.
 */
package com.valbevan.vssmobile.home.devices.decicesetting;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import com.valbevan.hifocusrapid.R;
import com.valbevan.mobilelogic.LOGIC_DEVICE_LOGIN_PARAM;
import com.valbevan.mobilelogic.LOGIC_DEVICE_STATE;
import com.valbevan.mobilelogic.Logic;
import com.valbevan.vssmobile.common.Common;
import com.valbevan.vssmobile.core.MagicBox;
import com.valbevan.vssmobile.db.P2PDBManger;
import com.valbevan.vssmobile.entity.DeviceInfo;
import com.valbevan.vssmobile.http.HttpCenter;
import com.valbevan.vssmobile.utils.LogUtil;
import com.valbevan.vssmobile.utils.Profile;
import com.valbevan.vssmobile.utils.SystemUtils;

import java.util.List;

@SuppressLint({ "InflateParams", "NewApi" })
public class BasicConfig extends FrameLayout {
	private final Context m_context;
	private View m_rootView = null;
	/** 设备名称，编辑框 */
	private EditText et_devName;
	private LinearLayout p2p;
	private LinearLayout ip;
	private LinearLayout label;
	private LinearLayout select;
	private EditText etp2p;
	private EditText etip;
	private EditText etlabel;
	private LinearLayout iporlabel;
	private EditText port;
	private EditText username;
	/** 密码编辑框 */
	private EditText et_devPassword;
	/** 设置界面显示的通道数量选择 */
	private RadioButton viewType_01;
	private RadioButton viewType_02;
	private List<DeviceInfo> m_deviceList;
	// Working copy filled by initData; validation writes the form values into this same object,
	// and the worker threads and handlers read it after a save starts.
	private DeviceInfo deviceInfo = new DeviceInfo();
	// Set to a copy of deviceInfo in initData; updateMNDeviceHandler puts it back into
	// deviceInfo when the P2P update fails.
	public DeviceInfo beforDeviceInfo;
	public DeviceInfo endDeviceInfo;
	private ProgressDialog m_dialog;
	private final P2PDBManger p2pdb;
	// Login parameters filled by verifyModifyDevice and read by the checkDevice worker thread:
	// protocol 1 carries the uuid for P2P, protocol 0 carries the IP or domain with port and user.
	LOGIC_DEVICE_LOGIN_PARAM param = new LOGIC_DEVICE_LOGIN_PARAM();

	// Set while a save is being validated or is in flight, so repeated save clicks are ignored;
	// every early return and both result handlers clear it.
	private boolean m_IsVerifyAddDevice = false;

	private Logic m_logic;

	// Shared by both worker threads, so a thread that starts while another is still running does
	// nothing.
	private volatile boolean isRunning = false;
	private int m_start = -1;

	// Requires DeviceSettingActivity to be registered with Common already, because initData reads
	// the device key from it; initData must run before initView, which reads deviceInfo.
	public BasicConfig(Context context, AttributeSet attrs) {
		super(context, attrs);

		m_rootView = LayoutInflater.from(context).inflate(
				R.layout.layout_home_deviceslist_basicsetting, null);
		addView(m_rootView);
		m_context = context;
		p2pdb = P2PDBManger.getInstance(m_context);
		m_logic = Logic.instance();
		Common.getInstance().setBasicconfig(this);
		initData();
		initView();
	}

	private void initData() {
		// Scans all devices and copies the one whose did equals the key into deviceInfo. With no
		// match the form shows a freshly constructed DeviceInfo, and with several matches the last
		// one wins.
		int deviceKey = Common.getInstance().getDeviceSettingActivity()
				.getDeviceKey();
		m_deviceList = MagicBox.instance().getDevices();
		for (DeviceInfo deviceInfoA : m_deviceList) {
			if (deviceInfoA.getDid() == deviceKey) {
				deviceInfo.setData(deviceInfoA);
			}
		}
		if (deviceInfo != null) {
			beforDeviceInfo = new DeviceInfo();
			beforDeviceInfo.setData(deviceInfo);
		}
	}

	/**
	 * 初始化视图，根据情况加载设备基本信息，包括P2P、IP、标签
	 */
	private void initView() {
		et_devName = (EditText) findViewById(R.id.device_setting_et_name);
		p2p = (LinearLayout) findViewById(R.id.device_setting_p2p);
		ip = (LinearLayout) findViewById(R.id.device_setting_ip);
		label = (LinearLayout) findViewById(R.id.device_setting_label);
		select = (LinearLayout) findViewById(R.id.device_setting_select);
		LinearLayout l = select;
		etp2p = (EditText) findViewById(R.id.device_setting_etp2p);
		etip = (EditText) findViewById(R.id.device_setting_etip);
		etlabel = (EditText) findViewById(R.id.device_setting_etlabel);
		iporlabel = (LinearLayout) findViewById(R.id.device_setting_iporlabel);
		port = (EditText) findViewById(R.id.device_setting_etport);
		username = (EditText) findViewById(R.id.device_setting_etusername);
		et_devPassword = (EditText) findViewById(R.id.device_setting_et_password);
		viewType_01 = (RadioButton) findViewById(R.id.home_adddevice_viewtype_01);
		viewType_02 = (RadioButton) findViewById(R.id.home_adddevice_viewtype_02);
		et_devName.setText(deviceInfo.getDevname());

		// View type 0 checks the first radio button and any other value checks the second; both
		// stay disabled until basic_edit.
		viewType_01.setChecked(deviceInfo.getViewType() == 0);
		viewType_02.setChecked(deviceInfo.getViewType() != 0);
		viewType_01.setEnabled(false);
		viewType_02.setEnabled(false);

		// Only the rows for this type are shown: IP shows address, port and user; P2P shows only
		// the uuid; domain shows the label, port and user. Any other type keeps the layout's own
		// visibility.
		if (deviceInfo.getDeviceType() == 0) {
			LogUtil.i("jhk-20160913", "IP直连设备");
			ip.setVisibility(View.VISIBLE);
			p2p.setVisibility(View.GONE);
			label.setVisibility(View.GONE);
			iporlabel.setVisibility(View.VISIBLE);
			etip.setText(deviceInfo.getIpaddr());
			port.setText(deviceInfo.getnPort());
			username.setText(deviceInfo.getUserName());
		} else if (deviceInfo.getDeviceType() == 1) {
			LogUtil.i("jhk-20160913", "P2P直连设备");
			ViewGroup.LayoutParams params = l.getLayoutParams();

			// The select block shrinks to three fifths of its height for P2P, using integer
			// division, e.g. 500 px becomes 300 px.
			params.height = params.height * 3 / 5;
			l.setLayoutParams(params);

			etp2p.setText(deviceInfo.getUuid());
			ip.setVisibility(View.GONE);
			p2p.setVisibility(View.VISIBLE);
			label.setVisibility(View.GONE);
			iporlabel.setVisibility(View.GONE);
		} else if (deviceInfo.getDeviceType() == 2) {
			LogUtil.i("jhk-20160913", "域名设备");
			etlabel.setText(deviceInfo.getDomain());
			port.setText(deviceInfo.getnPort());
			username.setText(deviceInfo.getUserName());
			ip.setVisibility(View.GONE);
			p2p.setVisibility(View.GONE);
			label.setVisibility(View.VISIBLE);
			iporlabel.setVisibility(View.VISIBLE);
		}

		et_devPassword.setText(deviceInfo.getPasswd());
		// P2PType 1 hides the password field here, in basic_edit and in the success handler.
		if (deviceInfo.getP2PType() == 1) {
			et_devPassword.setVisibility(View.GONE);
		}
	}

	// Called by the activity's edit button on the basic page. It unlocks the name, the view type
	// and any shown password, plus port and user for IP and domain devices; the uuid, IP address
	// and domain fields are not touched here.
	public void basic_edit() {
		et_devName.setText(deviceInfo.getDevname());
		enableEdit(et_devName, true);
		viewType_01.setEnabled(true);
		viewType_02.setEnabled(true);
		if (deviceInfo.getP2PType() == 1) {
			et_devPassword.setVisibility(View.GONE);
		} else {
			et_devPassword.setVisibility(View.VISIBLE);
			enableEdit(et_devPassword, true);
			et_devPassword.setText(deviceInfo.getPasswd());
		}

		if (deviceInfo.getDeviceType() == 0||deviceInfo.getDeviceType() == 2) {
			LogUtil.i("jhk-20160913", "IP直连设备||域名设备");
			enableEdit(username, true);
			enableEdit(port, true);
			port.setVisibility(View.VISIBLE);
			username.setText(deviceInfo.getUserName());
			port.setText(deviceInfo.getnPort());
		}

	}

	// Switches focus, long-press, selection and enabled state together, so a field is either fully
	// editable or fully locked.
	public void enableEdit(EditText et, boolean isEdit) {
		et.setFocusable(isEdit);
		et.setFocusableInTouchMode(isEdit);
		et.setLongClickable(isEdit);
		et.setSelected(isEdit);
		et.setEnabled(isEdit);
	}

	public void basic_save() {
		verifyModifyDevice();
	}

	/* 验证填写的内容格式 */
	private void verifyModifyDevice() {
		// Validation runs on the UI thread against the current field text. Each failed check shows
		// a toast, clears the flag and returns; by then only the view type has been written to the
		// device object.
		if (!m_IsVerifyAddDevice) {

			m_IsVerifyAddDevice = true;
			final DeviceInfo devInfo = deviceInfo;

			// The checked group option gives view type 1, otherwise 0.
			devInfo.setViewType(0);
			if (viewType_02.isChecked()) // 界面设置是否按组显示
				devInfo.setViewType(1);

			// verify P2P
			if (devInfo.getDeviceType() == 1) {

				// For P2P only the name and uuid must be non-empty; the password may be blank.
				if (et_devName.getText().toString().equals("")
						|| etp2p.getText().toString().equals("")) {
					Toast.makeText(m_context, R.string.alertMsg63,
							Toast.LENGTH_SHORT).show();
					m_IsVerifyAddDevice = false;
					LogUtil.i("jhk_20161014", "P2P");
					return;
				}

				devInfo.setDevname(et_devName.getText().toString());
				devInfo.setPasswd(et_devPassword.getText().toString());

				// P2P logins use protocol 1, and the address comes from the stored uuid, not from
				// the uuid field.
				param.protocol = 1;
				param.ip = devInfo.getUuid();
				param.pwd = et_devPassword.getText().toString();

			}
			// verify IP
			else if (devInfo.getDeviceType() == 0) {
				// IP devices also need a user name and a port, checked in that order, so only the
				// first missing field is reported.
				if (et_devName.getText().toString().equals("")
						|| etip.getText().toString().equals("")) {
					Toast.makeText(m_context, R.string.alertMsg63,
							Toast.LENGTH_SHORT).show();
					m_IsVerifyAddDevice = false;
					LogUtil.i("jhk_20161014", "iP");
					return;
				}

				if (username.getText().toString().equals("")) {
					Toast.makeText(m_context, R.string.alertMsg65,
							Toast.LENGTH_SHORT).show();
					m_IsVerifyAddDevice = false;
					LogUtil.i("jhk_20161014", "iP");
					return;
				}

				if (port.getText().toString().equals("")) {
					Toast.makeText(m_context, R.string.alertMsg64,
							Toast.LENGTH_SHORT).show();
					m_IsVerifyAddDevice = false;
					LogUtil.i("jhk_20161014", "iP");
					return;
				}

				devInfo.setDevname(et_devName.getText().toString());
				devInfo.setnPort(port.getText().toString());
				devInfo.setUserName(username.getText().toString());
				devInfo.setPasswd(et_devPassword.getText().toString());

				param.protocol = 0;
				param.ip = devInfo.getIpaddr();
				// The port text is converted with 0 passed as the second argument.
				param.port = SystemUtils.ConvertStringToInt(port.getText()
						.toString(), 0);
				param.user = username.getText().toString();
				param.pwd = et_devPassword.getText().toString();
			}
			// verify domain
			else if (devInfo.getDeviceType() == 2) {
				// Domain devices go through the same checks as IP but report a missing name or
				// domain with alertMsg2, and they connect with the domain as the address.
				if (et_devName.getText().toString().equals("")
						|| etlabel.getText().toString().equals("")) {
					Toast.makeText(m_context, R.string.alertMsg2,
							Toast.LENGTH_SHORT).show();
					m_IsVerifyAddDevice = false;
					LogUtil.i("jhk_20161014", "domain");
					return;
				}

				if (username.getText().toString().equals("")) {
					Toast.makeText(m_context, R.string.alertMsg65,
							Toast.LENGTH_SHORT).show();
					m_IsVerifyAddDevice = false;
					LogUtil.i("jhk_20161014", "domain");
					return;
				}

				if (port.getText().toString().equals("")) {
					Toast.makeText(m_context, R.string.alertMsg64,
							Toast.LENGTH_SHORT).show();
					m_IsVerifyAddDevice = false;
					LogUtil.i("jhk_20161014", "domain");
					return;
				}

				devInfo.setDevname(et_devName.getText().toString());
				devInfo.setnPort(port.getText().toString());
				devInfo.setUserName(username.getText().toString());
				devInfo.setPasswd(et_devPassword.getText().toString());

				param.protocol = 0;
				param.ip = devInfo.getDomain();
				param.port = SystemUtils.ConvertStringToInt(port.getText()
						.toString(), 0);
				param.user = username.getText().toString();
				param.pwd = et_devPassword.getText().toString();
			}
			// Names must be unique across devices. Renaming did 5 to a name already used by did 7
			// is rejected, while keeping this device's own name passes because the did matches.
			for (DeviceInfo _devInfo : m_deviceList) {
				if (_devInfo.getDevname().equals(devInfo.getDevname())
						&& _devInfo.getDid() != devInfo.getDid()) {
					Toast.makeText(m_context, R.string.addDev_alertMsg1,
							Toast.LENGTH_SHORT).show();
					m_IsVerifyAddDevice = false;
					return;
				}
			}
			devInfo.setViewType(0);
			if (viewType_02.isChecked()) // 界面设置是否按组显示
				devInfo.setViewType(1);
			endDeviceInfo = devInfo;
			// 把deviceInfo 作为layer间单一的沟通管道，用来保存layer1,2的信息
			deviceInfo = devInfo;
			// The progress dialog is dismissed only by the result handlers.
			m_dialog = ProgressDialog.show(m_context, getResources().getString(
					R.string.HUDTitle), getResources().getString(
					R.string.HUDMsg1));

			// A P2P device with P2PType 1 is saved through HttpCenter only when the profile's
			// default view is 0, with the result posted to updateMNDeviceHandler. Every other
			// device is first checked by the logic layer.
			if (devInfo.getDeviceType() == 1 && devInfo.getP2PType() == 1) {
				if (Profile.getInstance(m_context).getDefaultView() == 0) {
					new Thread() {
						public void run() {
							if (!isRunning) {
								isRunning = true;
								HttpCenter.UpdateMNDevice(deviceInfo,
										updateMNDeviceHandler);
								isRunning = false;
							}
						}
					}.start();
				} else {
					m_dialog.dismiss();
					m_IsVerifyAddDevice = false;
				}
			} else {
				new Thread() {
					public void run() {
						if (!isRunning) {
							isRunning = true;
							// checkDevice returns the device state directly, so it is called on
							// this worker thread rather than the UI thread.
							LOGIC_DEVICE_STATE logic_device_state = m_logic
									.checkDevice(param, 20000);
							isRunning = false;
							// An online device gets its channel count stored as text (16 channels
							// gives "16") before MagicBox saves it and reports to
							// modifyVSSDeviceHandler. For an offline device the state's error code
							// goes straight to the same handler.
							if (logic_device_state.online == true) {
								deviceInfo.setOnline("1");
								deviceInfo
										.setnChnNum(logic_device_state.channels
												+ "");
								MagicBox.instance().modifyDevice(deviceInfo,
										modifyVSSDeviceHandler);
							} else {
								int state = logic_device_state.error;
								SystemUtils.safeSendEmptyMessage(
										modifyVSSDeviceHandler, state);
							}
						}
					}
				}.start();
			}

		}
		LogUtil.i("jhk_20161014", m_start + "||");
	}

	@SuppressLint("HandlerLeak")
	private Handler modifyVSSDeviceHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			m_dialog.dismiss();
			m_IsVerifyAddDevice = false;
			int state = msg.what;
			if (state == 0) {
				Toast.makeText(m_context, R.string.alertMsg7,
						Toast.LENGTH_SHORT).show();
				viewType_01.setEnabled(false);
				viewType_02.setEnabled(false);
				enableEdit(et_devName, false);
				et_devName.setText(deviceInfo.getDevname());
				if (deviceInfo.getP2PType() == 1) {

					et_devPassword.setVisibility(View.GONE);
				} else {
					et_devPassword.setVisibility(View.VISIBLE);
					enableEdit(et_devPassword, false);
					et_devPassword.setText(deviceInfo.getPasswd());
				}
				if (deviceInfo.getDeviceType() == 0||deviceInfo.getDeviceType() == 2) {
					LogUtil.i("jhk-20160913", "IP直连设备");
					enableEdit(port, false);
					port.setText(deviceInfo.getnPort());
					enableEdit(username, false);
					username.setText(deviceInfo.getUserName());
				}

				// changeTag also finishes the activity, so this is the last step of a successful
				// save.
				Common.getInstance().getDeviceSettingActivity().changeTag();
			} else if (state == 1)// 连接超时
			{
				Log.d("VssMobile", "连接超时 state = " + state);
				showAlertDialog(R.string.playerview_detailtext_devTimeout);
			} else if (state == -1) {
				// 不需要特别区分的错误，都归这里
				Log.d("VssMobile", "不需要特别区分的错误，都归这里 state = " + state);
				showAlertDialog(R.string.unknown_error);
			} else if (state == -2) {
				// 网络错误
				Log.d("VssMobile", "网络错误 state = " + state);
				showAlertDialog(R.string.playerview_detailtext_networkErrors);
			} else if (state == -3) {
				// 用户名密码错误
				Log.d("VssMobile", "用户名密码错误 state = " + state);
				showAlertDialog(R.string.playerview_detailtext_pwdError);
			} else if (state == -4) {
				// 用户被锁定
				Log.d("VssMobile", "用户被锁定 state = " + state);
				showAlertDialog(R.string.playerview_detailtext_devLock);
			} else {
				Log.d("VssMobile", "未知 state = " + state);
				showAlertDialog(R.string.unknown_error);
			}
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler updateMNDeviceHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			m_dialog.dismiss();
			m_IsVerifyAddDevice = false;

			int state = msg.what;
			if (state == 0) {
				p2pdb.insertDevice(deviceInfo);
			} else {
				deviceInfo.setData(beforDeviceInfo);
				et_devName.setText(deviceInfo.getDevname());

				Toast.makeText(m_context,
						getResources().getString(R.string.toast_save_failed),
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	// On code 0 it stores deviceInfo in the P2P database, otherwise it shows a save-failure toast;
	// it leaves the dialog and the in-flight flag alone.
	private Handler updateVSSDeviceInfoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int state = msg.what;
			if (state == 0) {
				P2PDBManger.getInstance(m_context).insertDevice(deviceInfo);
			} else {
				Toast.makeText(m_context,
						getResources().getString(R.string.toast_save_failed),
						Toast.LENGTH_SHORT).show();
				LogUtil.i("jhk-20160914 ", "保存失败");

			}
		}
	};

	// Shows an alert with the given message and an OK button whose click only logs; the button
	// closes the alert.
	private void showAlertDialog(int messageId) {
		AlertDialog.Builder alert = new AlertDialog.Builder(m_context);
		alert.setTitle(R.string.alertTitle);
		alert.setMessage(messageId);
		alert.setPositiveButton(R.string.alertOK,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						LogUtil.i("jhk-20160914 ", "showAlertDialog");

					}
				});
		alert.show();
	}
}

/*
 * Shows each P2P device from the local database with a push on/off switch, and turns server-side
 * push on or off for a device when its switch is tapped. A tap reads the stored state from
 * PushDBManager, builds a RegisterDevice from the login token and the push token chosen by the
 * ISBDPUSH flag, shows a waiting dialog, and calls HttpCenter on a new thread. The reply comes
 * back through the adapter's Handler, which dismisses the dialog, stores the new state only on
 * success, shows a toast and redraws the list. The list is never reloaded from the database after
 * onCreate.
 */
package com.valbevan.vssmobile.event;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valbevan.hifocusrapid.R;
import com.valbevan.vssmobile.BaseActivity;
import com.valbevan.vssmobile.db.P2PDBManger;
import com.valbevan.vssmobile.db.PushDBManager;
import com.valbevan.vssmobile.entity.DeviceInfo;
import com.valbevan.vssmobile.entity.EnumFuctionID;
import com.valbevan.vssmobile.entity.RegisterDevice;
import com.valbevan.vssmobile.http.HttpCenter;
import com.valbevan.vssmobile.utils.BaiduLocationAndFunctionCount;
import com.valbevan.vssmobile.utils.DataCenter;
import com.valbevan.vssmobile.utils.Profile;
import com.valbevan.vssmobile.utils.SystemUtils;
import com.valbevan.vssmobile.view.DeviceUINavigationBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventSettingActivity extends BaseActivity {
	private Context context; // 上下文对象
	private Profile profile; // 配置文件操作对象
	private P2PDBManger p2pdb; // 数据库操作对象
	/**
	 * Loaded once in onCreate and read by every adapter method and by the click handler; it must
	 * be set before init attaches the adapter.
	 */
	private List<DeviceInfo> devList; // P2P设备列表
	private PushDBManager pdb; // 推送数据库操作对象
	private Dialog dialog; // 设置推送时弹出的阴影对话框

	private DeviceUINavigationBar m_navigationBar = null; // 导航条
	private ListView lv_switch; // 推送设置列表
	private EventSettingAdapter eventSetAdapter; // 推送设置适配器
	/**
	 * True means the tapped device is on now, so the dialog shows the closing text.
	 */
	private boolean isPushOpen; // 当前推送为开时为true，用于选择对话框提示文字
	/**
	 * Shared by the row rendering and the click handler; handleMessage takes the state read at
	 * the click from the reply message instead.
	 */
	private int isOpen; // 推送开关状态，1为关，0为开
	private String uuid = ""; // 设备uuid
	/**
	 * 0 selects the registration id with push type 1; any other value selects the Bd push token
	 * with push type 2.
	 */
	private int ISBDPUSH; // 判断是百度推送还是极光推送标志变量

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, which Android requires for window features.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_event_setting);
		context = this;
		profile = Profile.getInstance(context);
		p2pdb = P2PDBManger.getInstance(context);
		pdb = PushDBManager.getInstance(context);
		ISBDPUSH = profile.getIsBdPush();

		// Loaded before init so the adapter's getCount has a list to read.
		devList = p2pdb.getP2PDeviceList();
		findViewById();
		init();
	}

	/**
	 * 适配器初始化
	 */
	private void init() {
		eventSetAdapter = new EventSettingAdapter();
		lv_switch.setAdapter(eventSetAdapter);
	}

	/**
	 * 初始化控件,并设置监听器
	 */
	private void findViewById() {
		m_navigationBar = (DeviceUINavigationBar) this
				.findViewById(R.id.navigation_activity_event_setting);
		lv_switch = (ListView) findViewById(R.id.event_setting_lv);
		m_navigationBar.getBtn_left().setOnClickListener(
				new NavigationClickListener());
	}

	/**
	 * 列表适配器
	 */
	private class EventSettingAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return devList.size();
		}

		@Override
		public Object getItem(int i) {
			return devList.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup) {

			DeviceInfo info = devList.get(i);
			// Overwrites the shared field on every row drawn, so its value after a scroll belongs
			// to whichever row was drawn last.
			isOpen = pdb.getPush(info.getUuid()); // 得到开关状态，1为关，0为开
			ViewHolder holder;
			if (view == null) {
				view = LayoutInflater.from(context).inflate(
						R.layout.layout_event_setting_item, null);
				holder = new ViewHolder();
				holder.tv_devname = (TextView) view
						.findViewById(R.id.event_setting_item_name);
				holder.im_switch = (ImageView) view
						.findViewById(R.id.event_setting_item_switch);

				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			holder.tv_devname.setText(info.getDevname());
			if (isOpen == 0) {
				holder.im_switch
						.setImageResource(R.drawable.switch_on);
			} else {
				holder.im_switch
						.setImageResource(R.drawable.switch_off);
			}

			// The row position rides on the switch's tag because one listener instance serves
			// every row; views reused by the list get their tag and image replaced here.
			Map<String, String> tag = new HashMap<String, String>();
			tag.put("position", String.valueOf(i));
			holder.im_switch.setTag(tag);
			holder.im_switch.setOnClickListener(onClick);
			return view;
		}

		private View.OnClickListener onClick = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				int id = v.getId();
				Map<String, String> tag = (Map<String, String>) v.getTag();
				// A missing or unparsable position falls back to 0, the first device.
				int position = SystemUtils.ConvertStringToInt(
						tag.get("position"), 0);
				uuid = devList.get(position).getUuid();
				// State is read again from the database, not taken from the icon, so the action
				// follows what is stored.
				isOpen = pdb.getPush(uuid); // 得到开关状态，1为关，0为开
				String pushtoken = "";
				switch (id) {
				case R.id.event_setting_item_switch:
					// Without a login token the tap stops with a login toast and no request is
					// sent.
					if (!DataCenter.token.equals("")) {

						if (ISBDPUSH == 0) {
							pushtoken = profile.getRegistrationId();
						} else {
							pushtoken = profile.getBdPushToken();
						}
						if (uuid.equals("")) {
							Toast.makeText(context,
									getResources().getString(R.string.toast_select_p2p),
									Toast.LENGTH_SHORT).show();
						} else {
							// An empty push token ends with the network error toast; no dialog is
							// shown.
							if (!pushtoken.equals("")) {
								final List<String> devicesnlist = new ArrayList<String>();
								devicesnlist.add(uuid);
								final RegisterDevice device = new RegisterDevice();
								device.setToken(DataCenter.token);
								device.setPushtoken(pushtoken);
								if (ISBDPUSH == 0) {
									device.setPushtype(1);
								} else {
									device.setPushtype(2);
								}

								if (isOpen == 0) {
									isPushOpen = true;
								} else {
									isPushOpen = false;
								}

								dialog = createDialog(isPushOpen);
								dialog.show();

								// Copied to a final local so the thread reports the device tapped,
								// even if a later tap changes the uuid field before the reply
								// arrives.
								final String devUuid = uuid;
								// Stored state 1 (off) registers the device and sends arg1 = 1;
								// stored state 0 (on) unregisters it and sends arg1 = 0.
								if (isOpen == 1) {
									new Thread() {
										@Override
										public void run() {
											int result = HttpCenter
													.registerOrNotDevice(device,
															devicesnlist,
															"mobiledevice.registerEx");
											Message msg = new Message();
											// HttpCenter's result code becomes msg.what;
											// handleMessage treats only 0 as success.
											msg.what = result;
											// The tapped device and its state at the click travel
											// with the reply.
											msg.obj = devUuid;
											msg.arg1 = 1;
											SystemUtils.safeSendMessage(handler,
													msg);
										}
									}.start();
								} else {
									new Thread() {
										@Override
										public void run() {
											int result = HttpCenter
													.registerOrNotDevice(device,
															devicesnlist,
															"mobiledevice.unregisterEx");
											Message msg = new Message();
											msg.what = result;
											msg.obj = devUuid;
											msg.arg1 = 0;
											SystemUtils.safeSendMessage(handler,
													msg);
										}
									}.start();
								}
							} else {
								Toast.makeText(context,
										getResources().getString(R.string.network_error),
										Toast.LENGTH_LONG).show();
							}
						}
					} else {
						Toast.makeText(context,
								getResources().getString(R.string.sync_login_first),
								Toast.LENGTH_SHORT).show();
						return;
					}

					break;
				default:
					break;
				}
			}
		};

		private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Dismisses whatever dialog the field holds now, which is the one from the latest
				// tap.
				dialog.dismiss();
				if (msg.what == 0) {
					String devicesn = (String) msg.obj;
					// For example, a device stored as 1 that is tapped sends arg1 = 1; on success
					// this branch stores 0 for it, and the redraw shows switch_on.
					if (msg.arg1 == 1) {
						// Usage is counted only when push is turned on successfully, not when it
						// is turned off.
						BaiduLocationAndFunctionCount
								.updataFunctionCount(EnumFuctionID.DEVICE_SETTING);
						Toast.makeText(context,
								getResources().getString(R.string.push_open_success),
								Toast.LENGTH_SHORT).show();
						pdb.updatePush(devicesn, 0);
					} else {
						Toast.makeText(context,
								getResources().getString(R.string.push_close_success),
								Toast.LENGTH_SHORT).show();
						pdb.updatePush(devicesn, 1);
					}
				} else {
					if (msg.arg1 == 1) {
						Toast.makeText(context,
								getResources().getString(R.string.push_open_fail),
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(context,
								getResources().getString(R.string.push_close_fail),
								Toast.LENGTH_SHORT).show();
					}
				}
				// Runs for both success and failure so each row's image is read from the database
				// again.
				eventSetAdapter.notifyDataSetChanged();
			}
		};

		class ViewHolder {
			private TextView tv_devname;
			private ImageView im_switch;
		}
	}

	/**
	 * 导航条监听事件
	 */
	private class NavigationClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// A tag that is missing or not convertible counts as 1, so the left button finishes
			// the activity.
			switch (SystemUtils.ConvertObjectToInt(v.getTag(), 1)) {
			case 1:
				finish();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 生成一个对话框
	 * 
	 * @param isOpenPush
	 * @return
	 */
	private Dialog createDialog(boolean isOpenPush) {

		View view = LayoutInflater.from(context).inflate(
				R.layout.remind_dialog, null);

		TextView promtText = (TextView) view
				.findViewById(R.id.text_remind_dialog);
		LinearLayout linLayout = (LinearLayout) view
				.findViewById(R.id.dialog_layout);

		// The text describes the action being taken: closing when push is on now, opening when it
		// is off.
		if (isOpenPush) {
			promtText.setText(getResources().getString(R.string.dialog_push_close));
		} else {
			promtText.setText(getResources().getString(R.string.dialog_push_open));
		}

		// Uses the inner dialog_layout as content, stretched to fill the dialog with the
		// loading_dialog style.
		Dialog dialog = new Dialog(context, R.style.loading_dialog);
		dialog.setContentView(linLayout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		return dialog;
	}
}

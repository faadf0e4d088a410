/*
 * Lets the user pick device channels from an expandable list and returns the picks to the calling
 * screen. Taps toggle DevCart entries in m_devCartsList, and each new entry gets a free play
 * window from 1 to 16. The device list and the key that matches a channel both depend on
 * profile.getDefaultView(): view 0 uses P2P devices compared by uuid, and any other view uses
 * DeviceInfoDBManager compared by getDjLsh. On completion the entries added in this visit go back
 * with result 1 and every selected channel is written to history. Back, the left nav button, or
 * finishing with nothing new all give result 2.
 */
package com.valbevan.vssmobile.playview;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.valbevan.hifocusrapid.R;
import com.valbevan.vssmobile.BaseActivity;
import com.valbevan.vssmobile.adapter.DeviceAdapter;
import com.valbevan.vssmobile.common.Common;
import com.valbevan.vssmobile.db.DeviceInfoDBManager;
import com.valbevan.vssmobile.db.HistoryInfoDBManager;
import com.valbevan.vssmobile.db.LoginDBManager;
import com.valbevan.vssmobile.db.P2PDBManger;
import com.valbevan.vssmobile.entity.DevCart;
import com.valbevan.vssmobile.entity.DeviceInfo;
import com.valbevan.vssmobile.entity.HistoryInfo;
import com.valbevan.vssmobile.utils.DataCenter;
import com.valbevan.vssmobile.utils.LogUtil;
import com.valbevan.vssmobile.utils.Profile;
import com.valbevan.vssmobile.view.DeviceUINavigationBar;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 增加通道界面
 * 
 */
public class AddChannelActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Groups of the list, in order; a group position indexes straight into this list.
	 */
	private List<DeviceInfo> m_devicesList;
	/**
	 * The selection being edited. It starts as the list passed in and is returned whole on
	 * completion.
	 */
	private List<DevCart> m_devCartsList; // 加入的列表
	/**
	 * A separate copy of the list passed in. Its entries cannot be toggled off, and they are
	 * subtracted on completion to find what was newly added.
	 */
	private List<DevCart> devCartList; // 加入的列表
	private ExpandableListView lv;
	private LoginDBManager ldb;
	private DeviceUINavigationBar navigationBar;
	private DeviceAdapter adapter;// 设备列表适配器
	private View playLayout;
	private Boolean isBackPlayerActivity; // 登录界面到回放的标识
	/**
	 * Stays -1 unless the caller passes a nonzero PlayWinIndex; otherwise it is the lowest window
	 * the free-window search will try.
	 */
	private int playWinIndex = -1; // 窗口播放的序号
	private int year = 0;			
	private int month = 0;
	private int day = 0;
	/**
	 * Window indexes in use, stored as strings in both key and value, so that a membership test
	 * can use containsKey.
	 */
	private HashMap<String, String> playWinIndexList = new HashMap<String, String>();  //窗口播放的序号 

	Profile profile = null;
	/**
	 * Read once in onCreate; history is stored and uploaded under this value, while channel
	 * matching re-reads the profile on every tap.
	 */
	int nType = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_addchannel);
		profile = Profile.getInstance(this);
		nType = profile.getDefaultView();
		ldb = LoginDBManager.getInstance(this);
		isBackPlayerActivity = getIntent().getBooleanExtra(
				"BackPlayerActivity", false);
		// Must run after isBackPlayerActivity is read, because it unboxes that flag to choose
		// between playback mode and the Done button.
		findViewById();
		if (
				getIntent().getSerializableExtra("AddChannelActivity") != null) {
			m_devCartsList = (List<DevCart>) getIntent().getSerializableExtra(
					"AddChannelActivity");
			for (DevCart devCart : m_devCartsList) {
				// Marks the windows already taken by the passed-in channels so that new picks skip
				// them.
				playWinIndexList.put(devCart.getPlay_WinIndex()+"", devCart.getPlay_WinIndex()+"");
			}
		} else {
			m_devCartsList = new ArrayList<DevCart>();
			playWinIndexList.clear();
		}
		
		// An extra of 0, or no extra, is treated as absent and leaves playWinIndex at -1.
		if (getIntent().getIntExtra("PlayWinIndex", 0) != 0) {
			playWinIndex = getIntent().getIntExtra("PlayWinIndex", 0);
		}
		devCartList = new ArrayList<DevCart>();
		// A copy, so later taps that edit m_devCartsList leave this initial snapshot unchanged.
		devCartList.addAll(m_devCartsList);
		if (profile.getDefaultView() == 0) {
			m_devicesList = P2PDBManger.getInstance(this).getP2PDeviceList();
		} else {
			m_devicesList = DeviceInfoDBManager.getDeivceInfoList();
		}

		navigationBar.getBtn_left().setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				setResult(2);
				finish();
			}
		});
		// The adapter gets the same m_devCartsList instance, so notifyDataSetChanged after a tap
		// shows the edited selection.
		adapter = new DeviceAdapter(m_devicesList, this, m_devCartsList,profile.getDefaultView());
		lv.setAdapter(adapter);
		lv.setOnChildClickListener(new OnClickDevicesChildListListener());
	}

	private void findViewById() {
		lv = (ExpandableListView) findViewById(R.id.lv_activity_addchannel);
		navigationBar = (DeviceUINavigationBar) findViewById(R.id.navigation_activity_addchannel);
		playLayout = findViewById(R.id.play_addchannel_activity);
		if (isBackPlayerActivity) {
			playLayout.setVisibility(View.GONE);
			initBackPlayerDate();
		} else {
			playLayout.setOnClickListener(this);
		}
	}
	/**
	 * 选择播放日期
	 */
	private void initBackPlayerDate() {
		Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		// Calendar months are zero-based, which is why month + 1 is sent on completion.
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(2);
			finish();
		}
		// After finishing, the key event still goes to the superclass.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.play_addchannel_activity:// 完成
			accoplish();
			break;
		}
	}

	private void accoplish() {
		Intent intent = new Intent();
		@SuppressWarnings("unchecked")
		List<DevCart> myList = new ArrayList<DevCart>();
		myList.addAll(m_devCartsList);
		// Only the new picks remain: for example, passed in [A], now [A, B], gives [B].
		myList.removeAll(devCartList);
		
		if (myList.size() > 0) {
			if (isBackPlayerActivity) {
				// Playback mode needs exactly one channel in the whole selection; otherwise a
				// toast is shown and the screen stays open.
				if (m_devCartsList.size() != 1) {
					Toast toast = Toast.makeText(AddChannelActivity.this,
							R.string.alertMsg23, Toast.LENGTH_SHORT);
					toast.show();
					return;
				} else {
					intent.putExtra("year", year);
					intent.putExtra("month", month + 1);
					intent.putExtra("day", day);
				}
			}
			intent.putExtra("AddChannelList", (Serializable) myList);
			intent.putExtra("AddChannelActivity", (Serializable) m_devCartsList);
			setResult(1, intent);
			
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
			String time = formatter.format(curDate);
			// Writes a history row for every selected channel, including those passed in, all
			// stamped with the same time string.
			for (DevCart devCart : m_devCartsList) {
				// 添加到历史纪录
				HistoryInfo historyInfo = new HistoryInfo();
				historyInfo.setDevID(Integer.valueOf(devCart.getDeviceInfo()
						.getDjLsh()));
				historyInfo.setChnNum(devCart.getChannelNum());
				historyInfo.setuuid(devCart.getDeviceInfo().getUuid());
				historyInfo.setTime(time);
				HistoryInfoDBManager.addHistoryInfo(nType,historyInfo);
				LogUtil.i("jhk_20161122", "历史纪录已经添加");
			}
			if (nType == 0) {
				// 数据库上传至服务器
				DataCenter.historyChanged = true;
				// historyChanged is left true unless the upload returns 0.
				int state = Common.getInstance().SendDataHistory(DataCenter.token,nType);
				if (state == 0) {
					DataCenter.historyChanged = false;
				}
				LogUtil.i("jhk_20161130", "历史纪录收藏夹数据库上传");
			}

			finish();
		} else {
			setResult(2);
			finish();
		}

	}

	class OnClickDevicesChildListListener implements ExpandableListView.OnChildClickListener {

		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			DevCart devCart = new DevCart();
			devCart.setDeviceInfo(m_devicesList.get(groupPosition));
			// Child positions are zero-based while channels are numbered from 1, so child 0 is
			// channel 1.
			devCart.setChannelNum(childPosition + 1);

			// A channel that was passed in returns false: the click is not consumed and the
			// selection does not change.
			for (int i = 0; i < devCartList.size(); i++) {
				DevCart _devCart = devCartList.get(i);
				if (profile.getDefaultView() == 0) {
					if (_devCart.getDeviceInfo().getUuid().equals(devCart.getDeviceInfo().getUuid()) && devCart.getChannelNum() == _devCart.getChannelNum()) {
						return false;
					}
				} else {
					if (_devCart.getDeviceInfo().getDjLsh().equals(devCart.getDeviceInfo().getDjLsh()) && devCart.getChannelNum() == _devCart.getChannelNum()) {
						return false;
					}
				}
			}
			boolean isSelected = false;
			int select_index = -1;
			// Finds the tapped channel in the current selection; if it appears more than once, the
			// last match wins.
			for (int i = 0; i < m_devCartsList.size(); i++) {
				DevCart _devCart = m_devCartsList.get(i);
				if (profile.getDefaultView() == 0) {
					if (_devCart.getDeviceInfo().getUuid().equals(devCart.getDeviceInfo().getUuid()) && devCart.getChannelNum() == _devCart.getChannelNum()) {
						isSelected = true;
						select_index = i;
					}
				} else {
					if (_devCart.getDeviceInfo().getDjLsh().equals(devCart.getDeviceInfo().getDjLsh()) && devCart.getChannelNum() == _devCart.getChannelNum()) {
						isSelected = true;
						select_index = i;
					}
				}
			}

			if (isSelected ) {
				// Frees the window of the deselected channel so a later pick can reuse it.
				playWinIndexList.remove(m_devCartsList.get(select_index).getPlay_WinIndex()+"");
				System.out.println("2016.06.20TEST NewplayWinIndex:"+m_devCartsList.get(select_index).getPlay_WinIndex()+"_REMOVE");
				m_devCartsList.remove(select_index);
			} else if (m_devCartsList.size() < 16) {
				// Play windows are numbered 1 to 16. The search starts at playWinIndex, or at 1 when
				// playWinIndex is -1.
				for (int nI = Math.max(playWinIndex, 1); nI <= 16; nI++) {
					System.out.println("2016.06.20TEST NewplayWinIndex:"+nI+"_________AAAAAAAAAAAAAAAAAAAAA");
					if(! playWinIndexList.containsKey(nI+"") )
					{
						devCart.setPlay_WinIndex(nI);
						System.out.println("2016.06.20TEST NewplayWinIndex:"+nI);
						playWinIndexList.put(nI+"",nI+"");
						break;
					}
				}
				
				// If every window from the start point to 16 is taken, for example a start of 10
				// with 10 to 16 all in use, the cart is added without setPlay_WinIndex being
				// called.
				m_devCartsList.add(devCart);
			} else {
				// Reached when 16 channels are already selected.
				Toast toast = Toast.makeText(AddChannelActivity.this,
						R.string.alertMsg23, Toast.LENGTH_SHORT);
				toast.show();
			}
			adapter.notifyDataSetChanged();
			return true;
		}
	}
}

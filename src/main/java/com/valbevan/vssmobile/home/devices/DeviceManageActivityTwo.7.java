/*
 * Builds a list of channels to play live and hands it to the player screen. Each play button reads
 * its own selection state: chosen channel favorites, chosen device favorites, one saved plan,
 * history, or channels picked in the device list. Each keeps only devices whose online flag is
 * "1". The result goes to RealPlayerActivity in one of two ways: as result code 3 to the calling
 * screen, which then finishes, or by starting a new player. The string m_isFromActivity picks
 * which way. A copy of the list is written to history on a background thread. The class also
 * deletes cloud devices on a worker thread, reporting back through a handler, and refreshes the
 * device list when the add-device screen returns code 2.
 */
package com.valbevan.vssmobile.home.devices;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.valbevan.hifocusrapid.R;
import com.valbevan.vssmobile.core.MagicBox;
import com.valbevan.vssmobile.db.FavorChaDBManager;
import com.valbevan.vssmobile.db.FavoriteRealDBM;
import com.valbevan.vssmobile.entity.DevCart;
import com.valbevan.vssmobile.entity.DeviceInfo;
import com.valbevan.vssmobile.entity.FavoriteRealPlay;
import com.valbevan.vssmobile.http.HttpCenter;
import com.valbevan.vssmobile.playview.RealPlayerActivity;
import com.valbevan.vssmobile.utils.DataCenter;
import com.valbevan.vssmobile.utils.LogUtil;
import com.valbevan.vssmobile.utils.SystemUtils;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class DeviceManageActivityTwo extends FragmentActivity {
	/**
	 * Static context used for inflating the dialog, for toasts, for intents and for the favorites
	 * database, so it must be set before createDialog or ShowRealPlayView runs.
	 */
	public static Context m_context = null;
	/**
	 * Chooses how devices are looked up: 0 resolves by uuid through getDeviceInfoFromUuid, any
	 * other value through getDeviceInfo. It is also passed to the plan database and selects the
	 * plan loop (0 or 1).
	 */
	private int m_nType = 0;
	/**
	 * Compared against "RealPlayerActivity", "BackPlayerActivity", "RemotePlayerActivity" and
	 * "MainActivity" to decide whether a play returns a result or starts a new player.
	 */
	private String m_isFromActivity = "MainActivity";
	/**
	 * Only forwarded as the "fromMainActivity" extra when the result goes back to
	 * RealPlayerActivity.
	 */
	private boolean m_isFromMainActivity = false;
	private List<DeviceInfo> m_devicesList = new ArrayList<DeviceInfo>();
	private List<DevCart> m_devicesListSelectChannels = new ArrayList<DevCart>();// 设备列表-选择通道

	// 设备收藏夹
	private HashMap<String, String> m_devFavoriteSelectDev = new LinkedHashMap<String, String>();
	// 通道收藏夹
	HashMap<String, List<DevCart>> m_chnFavoriteChnInfoList = new HashMap<String, List<DevCart>>();
	/**
	 * Keys are split on "_": part 1 is the device name and part 2 the channel number. The value is
	 * the favorite name used as the key into m_chnFavoriteChnInfoList. The linked map keeps
	 * selection order, so play order follows it.
	 */
	private HashMap<String, String> m_chnFavoriteSelectChn = new LinkedHashMap<String, String>();
	// 预案
	private List<Integer> m_planSelentList = new ArrayList<Integer>(); // 预案
	/**
	 * getFRPitem(planId, m_nType) returns the entries of one saved plan.
	 */
	private FavoriteRealDBM m_planDb;
	// 历史记录
	private List<DevCart> m_historyListSelectChannels = new ArrayList<DevCart>();// 选择通道

	// 推送开关提示对话框
	private Dialog createDialog(boolean isOpenPush) {
		LayoutInflater inflater = LayoutInflater.from(m_context);
		View v = inflater.inflate(R.layout.remind_dialog, null);
		TextView text_remind_dialog = (TextView) v.findViewById(R.id.text_remind_dialog);
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_layout);

		// When isOpenPush is true the dialog shows the close-push text, otherwise the open-push
		// text.
		if (isOpenPush) {
			text_remind_dialog.setText(getResources().getString(
					R.string.dialog_push_close));

		} else {
			text_remind_dialog
					.setText(getResources().getString(R.string.dialog_push_open));

		}
		// The dialog uses the loading_dialog style. Its content is the inner dialog_layout,
		// stretched to fill the window.
		Dialog dialog = new Dialog(m_context, R.style.loading_dialog);
		dialog.setContentView(layout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		return dialog;
	}

	/**
	 * 删除云端设备
	 */
	private void DeleteCloudDeviceInfoDeal(final DeviceInfo deviceInfo) {
		// The delete request runs off the UI thread. Its status code comes back as msg.what and
		// the device as msg.obj to deleteCloudVSSDeviceInfoResultHandler.
		new Thread() {
			@Override
			public void run() {
				int state = -1;
				// P2P type 1 devices are deleted with the whole DeviceInfo; all others by the
				// global token and the device uuid.
				if(deviceInfo.getP2PType()==1){
					state = HttpCenter.deleteMNDevice(deviceInfo);
				}else{
					state = HttpCenter.deleteDevice(DataCenter.token,
						deviceInfo.getUuid());
				}
				Message m_msg = new Message();
				m_msg.what = state;
				LogUtil.i("jhk_20161207", "删除操作返回值=" + state);
				m_msg.obj = deviceInfo;
				SystemUtils.safeSendMessage(deleteCloudVSSDeviceInfoResultHandler, m_msg);
			}
		}.start();
	}
	
	/***
	 * 添加设备返回后刷新设备列表
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent returnIntent) {
		super.onActivityResult(requestCode, resultCode, returnIntent);
		// Only the result code is examined; requestCode is ignored, and only 2 triggers a refresh.
		switch (resultCode) {
		case 2:
			LogUtil.i("jhk_20170221", "添加设备返回");
			// The refreshed device list is delivered to refreshVSSDeviceInfoHandler, not returned
			// here.
			MagicBox.instance().refreshDevices(refreshVSSDeviceInfoHandler);
			break;
		default:
			break;
		}
	}

	/**
	 * 通道收藏夹 &&预案 &&设备收藏夹 &&历史记录 播放 跳转
	 */
	private void ShowRealPlayView(int id) {
		// id is the clicked button's view id. Every case fills devCartsList, which starts empty on
		// each call. The cases that reach the navigation code pass this list as the
		// "RealPlayer_devices" extra.
		List<DevCart> devCartsList = new ArrayList<DevCart>();
		// Scratch list used only by the two device-list cases to hold online selections before
		// they are grouped by device.
		List<DevCart> devCartsListTempA = new ArrayList<DevCart>();
		Intent intent = new Intent();

		switch (id) {
		// 通道收藏夹 -- 播放按键
		case R.id.device_manage_chnfavorites_paly:
			if (m_chnFavoriteSelectChn.size() < 1) {
				Toast.makeText(m_context, R.string.home_select_chn,
						Toast.LENGTH_SHORT).show();
			} else {
				if (devCartsList != null && devCartsList.size() > 0) {
					devCartsList.clear();
				}

				// The returned instance is not kept; the call is made with the default favorite
				// name only for its effect on the manager.
				FavorChaDBManager
						.getInstance(m_context,
								m_context
										.getString(R.string.home_favdev_default));

				// 根据收藏夹，设备，通道取设备
				Iterator<String> devFavoriteIt = m_chnFavoriteSelectChn
						.keySet().iterator();
				while (devFavoriteIt.hasNext()) {
					String key = devFavoriteIt.next();
					// For a key "a_cam_3", devName is "cam" and chnNum "3". Nothing in the key
					// stops the device name from containing "_", which would shift these parts.
					String devName = key.split("_")[1];
					String chnNum = key.split("_")[2];
					String favorName = m_chnFavoriteSelectChn.get(key);
					List<DevCart> devCarts = m_chnFavoriteChnInfoList
							.get(favorName);
					// The favorite's stored channels are scanned for the one whose device name
					// matches and whose channel number equals chnNum parsed as an int, with 0 if
					// it cannot be parsed.
					for (int i = 0; i < devCarts.size(); i++) {
						DeviceInfo deviceInfo = devCarts.get(i).getDeviceInfo();
						if (deviceInfo.getDevname().equals(devName)
								&& devCarts.get(i).getChannelNum() == SystemUtils
										.ConvertStringToInt(chnNum, 0)) {
							if (!deviceInfo.getOnline().equals("1")) { // 设备不在线
								continue;
							}
							// At most 16 channels are collected; further online matches are
							// silently dropped.
							if (devCartsList.size()<16) {
								devCartsList.add(devCarts.get(i));
								LogUtil.i("jhk_20170221", "设通道收藏夹播放的通道 "
										+ chnNum);
							}
						}
					}

				}
				LogUtil.i("jhk_20170221", "设通道收藏夹播放的通道数量 " + devCartsList.size());

				if (devCartsList != null && devCartsList.size() > 0) {
					// Back to a live player: return code 3 with the list and close. From playback:
					// the list goes out as "AddChannelList" through ResultActivity. From the main
					// screen: a new player is started.
					if (m_isFromActivity.equals("RealPlayerActivity")) {
						intent.setClass(m_context, RealPlayerActivity.class);
						intent.putExtra("fromMainActivity",
								m_isFromMainActivity);
						intent.putExtra("RealPlayer_devices",
								(Serializable) devCartsList);
						

						// The background thread gets its own copy, so it saves a snapshot that
						// later changes to devCartsList cannot touch.
						final List<DevCart> devCartsListTemp = new ArrayList<DevCart>();
						devCartsListTemp.addAll(devCartsList);
						new Thread() {
							public void run() {
								super.run();
								saveHistory(devCartsListTemp);
								LogUtil.i("jhk_20170406", "通道收藏夹 播放 保存历史记录 "
										+ devCartsListTemp.size());
							};
						}.start();

						// setResult must come before finish so the caller receives code 3 with
						// this intent.
						setResult(3, intent);
						finish();

					} else if (m_isFromActivity.equals("BackPlayerActivity")) {
						if (devCartsList != null && devCartsList.size() > 0) {
							intent.putExtra("AddChannelList",
									(Serializable) devCartsList);
						}
						ResultActivity(intent);

					} else if (m_isFromActivity.equals("MainActivity")) {
						intent.setClass(m_context, RealPlayerActivity.class);
						if (devCartsList != null && devCartsList.size() > 0) {
							intent.putExtra("RealPlayer_devices",
									(Serializable) devCartsList);
						}
						startActivity(intent);

						final List<DevCart> devCartsListTemp = new ArrayList<DevCart>();
						devCartsListTemp.addAll(devCartsList);
						new Thread() {
							public void run() {
								super.run();
								saveHistory(devCartsListTemp);
								LogUtil.i("jhk_20170406", "通道收藏夹 播放 保存历史记录 "
										+ devCartsListTemp.size());
							};
						}.start();
					}
				}
			}
			
			break;

		// 设备收藏夹 -播放 点击
		case R.id.device_manage_devfavorites_paly:
			 if(devCartsList != null && devCartsList.size() > 0){ 
					 devCartsList.clear(); }
			 int nDisplayWinCount=0;
			if (m_devFavoriteSelectDev.size() < 1) {
				Toast.makeText(m_context, R.string.alertMsg60,
						Toast.LENGTH_SHORT).show();
			} else {
				// The loop stops at the first online device, so only one device is ever played. If
				// none is online, deviceInfo is left as the last device looked up and the check
				// below rejects it.
				DeviceInfo deviceInfo = null;
				Iterator<String> devFavoriteIt = m_devFavoriteSelectDev.keySet()
						.iterator();
				while (devFavoriteIt.hasNext()) {
					String key = devFavoriteIt.next();
					String value = m_devFavoriteSelectDev.get(key);

					if (m_nType == 0) {
						deviceInfo = MagicBox.instance().getDeviceInfoFromUuid(value);
					} else {
						deviceInfo = MagicBox.instance().getDeviceInfo( value);
					}
					
					if (deviceInfo.getOnline().equals("1")) {
						break;

					}
				}
				if (deviceInfo != null && deviceInfo.getOnline().equals("1")) {
					// Window grid from channel count: 1 gives 1, 2 to 4 gives 4, 5 to 9 gives 9,
					// 10 or more gives 16. For example, 6 channels gives 9 windows, and
					// displayCount = min(9, 6) = 6. A count of 0 or an unparsable value gives 0
					// windows and an empty list, which is still passed on.
					int allChnNum = SystemUtils.ConvertStringToInt(deviceInfo.getnChnNum(),0);
					 if(allChnNum==1){
						 nDisplayWinCount=1;
					 }else if(allChnNum>1&&allChnNum<5){
						 nDisplayWinCount=4;
					 }else if(allChnNum>4&&allChnNum<10){
						 nDisplayWinCount=9;
					 }else if(allChnNum>9){
						 nDisplayWinCount=16;
					 }
					 
					int displayCount = nDisplayWinCount < allChnNum ? nDisplayWinCount : allChnNum;

					 // Channel numbers are 1-based, so a 20-channel device plays channels 1 to 16.
					 for(int i = 1; i <= displayCount; i++){ 
						 DevCart m_devCart = new DevCart();
						 m_devCart.setDeviceInfo(deviceInfo);
						 m_devCart.setChannelNum(i); //从第一个通道开始显示
						 devCartsList.add(m_devCart);
					 }
					 
					LogUtil.i("jhk_20170221", "播放的设备" + deviceInfo.getUuid());
					intent.putExtra("RealPlayer_devices",
							(Serializable) devCartsList);

					if (m_isFromActivity.equals("RealPlayerActivity")) {
						intent.setClass(m_context, RealPlayerActivity.class);
						intent.putExtra("fromMainActivity",
								m_isFromMainActivity);
						setResult(3, intent);
						final List<DevCart> devCartsListTemp = new ArrayList<DevCart>();
						devCartsListTemp.addAll(devCartsList);
						new Thread() {
							public void run() {
								saveHistory(devCartsListTemp);
							};
						}.start();
						finish();
					} else if (m_isFromActivity.equals("RemotePlayerActivity")) {
						if (devCartsList != null && devCartsList.size() > 0) {
							intent.putExtra("RemotePlayerActivity",
									(Serializable) devCartsList);
						}
						ResultActivity(intent);
						LogUtil.i("jhk_20161026", "那个页面跳转"+m_isFromActivity);

					} else {
						intent.setClass(m_context, RealPlayerActivity.class);
						startActivity(intent);
						final List<DevCart> devCartsListTemp = new ArrayList<DevCart>();
						devCartsListTemp.addAll(devCartsList);
						new Thread() {
							public void run() {
								saveHistory(devCartsListTemp);
								LogUtil.i("jhk_20170406", "设备收藏夹播放 "
										+ "保存历史记录 " + "时间 ="
										+ devCartsListTemp.size());
							};
						}.start();
					}
				}
			}
			
			break;
		// 预案 播放 点击
		case R.id.device_manage_plan_paly:
			// Exactly one plan must be selected; zero and more than one each show their own
			// message.
			if (m_planSelentList.size() == 0) {
				Toast.makeText(m_context, R.string.fav_real_select_1,
						Toast.LENGTH_SHORT).show();
			} else if (m_planSelentList.size() > 1) {
				Toast.makeText(m_context, R.string.fav_real_select_2,
						Toast.LENGTH_SHORT).show();
			} else {
				if (devCartsList != null && devCartsList.size() > 0) {
					devCartsList.clear();
				}
				List<FavoriteRealPlay> favList_child = m_planDb.getFRPitem(
						m_planSelentList.get(0), m_nType);

				LogUtil.i("jhk_20170105",
						"预案个数 favList_child=" + m_planSelentList.size());

				// The plan name and id come from its first entry. An empty plan leaves them as
				// null and -1, and the id is sent as a string.
				String real_name = null;
				int real_id = -1;
				if (favList_child.size() > 0) {
					real_name = favList_child.get(0).getReal_name();
					real_id = favList_child.get(0).getReal_id();
				}

				// Defaults to 4 but is overwritten by every entry, so the last entry's win_num
				// sets the grid.
				int nDisplaymodel_player = 4;
				// Type 0 resolves entries by uuid, type 1 by the getDjlsh number turned into a
				// string. Any other type adds nothing, so nothing is played.
				if (m_nType == 0) {
					for (int i = 0; i < favList_child.size(); i++) {
						DevCart devCart = new DevCart();
						DeviceInfo deviceInfo = MagicBox.instance()
								.getDeviceInfoFromUuid( 
										favList_child.get(i).getUuid());
						devCart.setDeviceInfo(deviceInfo);
						devCart.setChannelNum(favList_child.get(i).getChannel());
						// Each channel keeps its saved window index, so the player can restore the
						// plan's layout.
						devCart.setPlay_WinIndex(favList_child.get(i)
								.getThe_num());
						nDisplaymodel_player = favList_child.get(i).getWin_num();

						if (deviceInfo != null
								&& deviceInfo.getOnline().equals("1")) { // 判断是否在线
							devCartsList.add(devCart);
						}
					}
				} else if (m_nType == 1) {
					for (int i = 0; i < favList_child.size(); i++) {
						DevCart devCart = new DevCart();
						DeviceInfo deviceInfo = MagicBox.instance()
								.getDeviceInfo( 
										favList_child.get(i).getDjlsh() + "");
						devCart.setDeviceInfo(deviceInfo);
						devCart.setChannelNum(favList_child.get(i).getChannel());
						devCart.setPlay_WinIndex(favList_child.get(i)
								.getThe_num());
						nDisplaymodel_player = favList_child.get(i).getWin_num();

						if (deviceInfo != null
								&& deviceInfo.getOnline().equals("1")) { // 判断是否在线
							devCartsList.add(devCart);
						}
					}
				}

				if (devCartsList != null && devCartsList.size() > 0) {
					intent.setClass(m_context, RealPlayerActivity.class);
					intent.putExtra("RealPlayer_devices",
							(Serializable) devCartsList);
					intent.putExtra("theFavReal_name", real_name);
					intent.putExtra("theFavReal_id", real_id + "");
					intent.putExtra("RealPlayer_displaywincount",
							nDisplaymodel_player);
					// Only the live-player and main-screen sources navigate; from any other source
					// nothing opens, yet history is still saved below.
					if (m_isFromActivity.equals("RealPlayerActivity")) {
						intent.putExtra("fromMainActivity",
								m_isFromMainActivity);
						setResult(3, intent);
						finish();
					} else if (m_isFromActivity.equals("MainActivity")) {
						startActivity(intent);
					}
					final List<DevCart> devCartsListTemp = new ArrayList<DevCart>();
					devCartsListTemp.addAll(devCartsList);
					new Thread() {
						public void run() {
							super.run();
							saveHistory(devCartsListTemp);
							LogUtil.i("jhk_20170406", "预案 播放 保存历史记录 "
									+ devCartsListTemp.size());
						};
					}.start();
				}
			}
			
			break;

		// 历史记录
		case R.id.device_manage_history_play:
			if (devCartsList != null && devCartsList.size() > 0) {
				devCartsList.clear();
			}

			// The history selection replaces the field; only online, non-null entries are copied
			// into devCartsList.
			m_historyListSelectChannels = getHistoryListSelectChannels();
			if (m_historyListSelectChannels != null) {
				for (DevCart devCart : m_historyListSelectChannels) {
					if (devCart != null
							&& devCart.getDeviceInfo().getOnline().equals("1")) {
						if (devCartsList.size() <= 16) {
							devCartsList.add(devCart);
						}
					}
				}
			}

			// This test uses the size of the whole history selection, not the online count. Only
			// the live-player source acts, and only if at least one online channel remains;
			// otherwise nothing happens and no message is shown.
			if (m_historyListSelectChannels.size() > 0) {
				if (m_isFromActivity.equals("RealPlayerActivity")) {
					intent.putExtra("fromMainActivity", m_isFromMainActivity);

					if (devCartsList != null && devCartsList.size() > 0) {
						intent.putExtra("RealPlayer_devices",
								(Serializable) devCartsList);
						setResult(3, intent);
						final List<DevCart> devCartsListTemp = new ArrayList<DevCart>();
						devCartsListTemp.addAll(devCartsList);
						new Thread() {
							public void run() {
								super.run();
								saveHistory(devCartsListTemp);
								LogUtil.i("jhk_20170406", "历史记录 播放 保存历史记录 "
										+ devCartsListTemp.size());
							};
						}.start();

						finish();
					}
				}
			} else {
				Toast.makeText(m_context, R.string.home_select_chn,
						Toast.LENGTH_SHORT).show();
			}
			
			break;
		// 设备列表--通道选择-播放
		case R.id.home_devslist_play_01:
			if (devCartsList != null && devCartsList.size() > 0) {
				devCartsList.clear();
			}

			LogUtil.i("jhk_20170221", "通道选择 -- 设备列表播放按钮 被点击");

			// Channels picked in the device list; shared with the next case, which builds the list
			// the same way.
			m_devicesListSelectChannels = getDevicesListSelectChannels();

			if (devCartsListTempA == null) {
				devCartsListTempA = new ArrayList<DevCart>();
			} else {
				devCartsListTempA.clear();
			}

			if (m_devicesListSelectChannels != null) {
				for (DevCart devCart : m_devicesListSelectChannels) {
					if (devCart != null
							&& devCart.getDeviceInfo().getOnline().equals("1")) {
						if (devCartsListTempA.size() <= 16) {
							devCartsListTempA.add(devCart);
						}
					}
				}

				// Groups the online picks by device in m_devicesList order, matching on did. Picks
				// whose device is not in m_devicesList are dropped. For example, picks [B ch3, A
				// ch2, B ch1] with list order A, B become A2, B1, B3.
				for (DeviceInfo deviceInfo : m_devicesList) {
					List<DevCart> devCartsListTemp02 = new ArrayList<DevCart>();
					for (DevCart devCart : devCartsListTempA) {
						if (deviceInfo.getDid() == devCart.getDeviceInfo()
								.getDid()) {
							devCartsListTemp02.add(devCart);
						}
					}

					if (devCartsListTemp02.size() > 0) {

						/************
						 * 对devCartsListTemp02 以通道号进行重新排列（设备按设备列表的顺序）
						 * ******************/
						// 冒泡排序
						for (int i = 0; i < devCartsListTemp02.size(); i++)
						{
							// After outer pass i the largest i+1 channel numbers sit at the end.
							// Equal numbers are never swapped, so their order stays as picked.
							for (int j = 0; j < (devCartsListTemp02.size() - 1 - i); j++) {
								DevCart devCartA = devCartsListTemp02.get(j);
								DevCart devCartB = devCartsListTemp02
										.get(j + 1);

								int nChildA_num = devCartA.getChannelNum();
								int nChildB_num = devCartB.getChannelNum();
								if (nChildA_num > nChildB_num) {
									DevCart devCartTemp = devCartA;

									devCartsListTemp02.set(j, devCartB);
									devCartsListTemp02.set(j + 1, devCartTemp);
								}
							}
						}

						devCartsList.addAll(devCartsListTemp02);
					}
				}
			}

			// This button returns result code 3 and finishes; nothing happens if no online channel
			// was picked.
			intent.setClass(this, RealPlayerActivity.class);
			if (devCartsList != null && devCartsList.size() > 0) {
				intent.putExtra("RealPlayer_devices",
						(Serializable) devCartsList);
				setResult(3, intent);

				final List<DevCart> devCartsListTemp = new ArrayList<DevCart>();
				devCartsListTemp.addAll(devCartsList);
				new Thread() {
					public void run() {
						super.run();
						saveHistory(devCartsListTemp);
						LogUtil.i("jhk_20170406", "通道选择 设备列表 保存历史记录  ="
								+ devCartsListTemp.size());
					};
				}.start();

				finish();
			}

			break;
		// 设备列表-播放
		case R.id.home_devslist_play:
			// Same assembly as the previous case: online picks, grouped by device list order,
			// sorted by channel. Only the navigation differs.
			if (devCartsList != null && devCartsList.size() > 0) {
				devCartsList.clear();
			}

			LogUtil.i("jhk_20170221", "设备列表播放按钮 被点击");

			m_devicesListSelectChannels = getDevicesListSelectChannels();

			if (devCartsListTempA == null) {
				devCartsListTempA = new ArrayList<DevCart>();
			} else {
				devCartsListTempA.clear();
			}

			if (m_devicesListSelectChannels != null) {
				for (DevCart devCart : m_devicesListSelectChannels) {
					if (devCart != null
							&& devCart.getDeviceInfo().getOnline().equals("1")) {
						if (devCartsListTempA.size() <= 16) {
							devCartsListTempA.add(devCart);
						}
					}
				}

				for (DeviceInfo deviceInfo : m_devicesList) {
					List<DevCart> devCartsListTemp02 = new ArrayList<DevCart>();
					for (DevCart devCart : devCartsListTempA) {
						if (deviceInfo.getDid() == devCart.getDeviceInfo()
								.getDid()) {
							devCartsListTemp02.add(devCart);
						}
					}

					if (devCartsListTemp02.size() > 0) {

						/************
						 * 对devCartsListTemp02 以通道号进行重新排列（设备按设备列表的顺序）
						 * ******************/
						// 冒泡排序
						for (int i = 0; i < devCartsListTemp02.size(); i++)
						{
							for (int j = 0; j < (devCartsListTemp02.size() - 1 - i); j++) {
								DevCart devCartA = devCartsListTemp02.get(j);
								DevCart devCartB = devCartsListTemp02
										.get(j + 1);

								int nChildA_num = devCartA.getChannelNum();
								int nChildB_num = devCartB.getChannelNum();
								if (nChildA_num > nChildB_num) {
									DevCart devCartTemp = devCartA;

									devCartsListTemp02.set(j, devCartB);
									devCartsListTemp02.set(j + 1, devCartTemp);
								}
							}
						}
						devCartsList.addAll(devCartsListTemp02);
					}
				}
			}

			intent.setClass(this, RealPlayerActivity.class);
			if (devCartsList != null && devCartsList.size() > 0) {
				intent.putExtra("RealPlayer_devices",
						(Serializable) devCartsList);
				// Starts a new player and keeps this screen open, unlike the result-returning
				// button above.
				startActivity(intent);

				final List<DevCart> devCartsListTemp = new ArrayList<DevCart>();
				devCartsListTemp.addAll(devCartsList);
				new Thread() {
					public void run() {
						saveHistory(devCartsListTemp);
					};
				}.start();

			}
			
			break;
		default:
			break;
		}
	}
}

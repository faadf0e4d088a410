/*
 * Manages the devices and channels a user has selected: deleting them and adding them to device or
 * channel favorites. Cloud deletion first unregisters push for a device whose push state is 0, on
 * a background thread, and hands the result to a handler. Other devices go straight to
 * MagicBox.deleteDevice with deleteDeviceHandler. Favorite dialogs read favorite groups from the
 * database for the current m_nType, remember the chosen group in the SelectFavorite singleton, and
 * then write entries. In cloud mode (m_nType 0), upFavorite() runs after changes. The selection
 * lists are filled elsewhere and are read here when a dialog's OK button is pressed.
 */
package com.valbevan.vssmobile.home.devices;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;
import com.valbevan.hifocusrapid.R;
import com.valbevan.vssmobile.core.MagicBox;
import com.valbevan.vssmobile.db.FavorChaDBManager;
import com.valbevan.vssmobile.db.FavorDevDBManager;
import com.valbevan.vssmobile.db.FavoriteChannelInfoDBManager;
import com.valbevan.vssmobile.db.FavoriteDBManager;
import com.valbevan.vssmobile.db.PushDBManager;
import com.valbevan.vssmobile.entity.ChaFavorNameInfo;
import com.valbevan.vssmobile.entity.DevCart;
import com.valbevan.vssmobile.entity.DevFavorNameInfo;
import com.valbevan.vssmobile.entity.DeviceInfo;
import com.valbevan.vssmobile.entity.EnumFuctionID;
import com.valbevan.vssmobile.entity.FavorChaInfo;
import com.valbevan.vssmobile.entity.FavorChnListInfo;
import com.valbevan.vssmobile.entity.RegisterDevice;
import com.valbevan.vssmobile.http.HttpCenter;
import com.valbevan.vssmobile.utils.BaiduLocationAndFunctionCount;
import com.valbevan.vssmobile.utils.DataCenter;
import com.valbevan.vssmobile.utils.LogUtil;
import com.valbevan.vssmobile.utils.Profile;
import com.valbevan.vssmobile.utils.SelectFavorite;
import com.valbevan.vssmobile.utils.SystemUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Activity state is shared by all dialogs: selection lists, favorite lists, the progress dialog
 * and the busy flag.
 */
public class DeviceManageActivityTwo extends FragmentActivity {
	/**
	 * Built by createDialog(true) and shown while a cloud device's push unregistration is in
	 * flight.
	 */
	private Dialog DeleteDeviceDialog;
	/**
	 * Holds the chosen device-favorite name and id; showAddDevToFavDialog calls it without
	 * assigning it, so it must be set before that method runs.
	 */
	private SelectFavorite selectFavorite;
	/**
	 * Fetched through SelectFavorite.getInstance(m_context) each time it is used; holds the chosen
	 * channel-favorite id.
	 */
	private SelectFavorite m_selectFavorite;
	
	/**
	 * Set to the number of selected devices and counted down once per device inside the delete
	 * loops, so it reaches 0 when the loop finishes.
	 */
	int m_count = 0;
	/**
	 * Picks which favorite tables are read and written, and whether cloud-only steps (uuid
	 * storage, upFavorite) run.
	 */
	private int m_nType = 0;//0表示云端；1表示局域网

	private ProgressDialog m_dialog;
	/**
	 * When true, both delete dialogs only show a warning and start no deletion.
	 */
	private boolean m_isRequestDevicesState = false;
	
	private List<DeviceInfo> m_devicesListSelectDevices = new ArrayList<DeviceInfo>();
	private List<DevCart> m_devicesListSelectChannels = new ArrayList<DevCart>();
	/**
	 * A LinkedHashMap, so iteration follows insertion order.
	 */
	HashMap<String, String> m_devicesListSelectDevAndChannelsList = new LinkedHashMap<String, String>();
	private List<DevFavorNameInfo> m_devFavorlist = new ArrayList<DevFavorNameInfo>();
	private List<ChaFavorNameInfo> m_chnFavorList = new ArrayList<ChaFavorNameInfo>();
	private Profile m_profile;
	
	private FavorDevDBManager m_devFavorDBManager;
	private FavorChaDBManager m_chnFavorDBManager;
	/**
	 * Static, used for toasts, layout inflation and SelectFavorite lookups, so it must be set
	 * before any dialog here is used.
	 */
	public static Context m_context;

	// 删除云端设备
	private void ShowDeleteCloudDeviceInfoDialog() {
		if (m_isRequestDevicesState) {
			/* 防止连续删除设备 */
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle(R.string.alertTitle);
			alert.setMessage(R.string.alertMsg44);
			alert.setPositiveButton(R.string.alertOK,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
			alert.show();
		} else {
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle(R.string.alertTitle);
			alert.setMessage(R.string.alertMsg3);
			alert.setPositiveButton(R.string.alertOK,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							BaiduLocationAndFunctionCount.updataFunctionCount(EnumFuctionID.DEVICE_DEL);
							if (m_devicesListSelectDevices != null) {
								m_dialog = ProgressDialog
										.show(DeviceManageActivityTwo.this,
												getResources().getString(
														R.string.HUDTitle),
												getResources().getString(
														R.string.HUDMsg3));
								// m_count starts at the list size. For three devices it is 2, 1
								// and 0 across the iterations.
								m_count = m_devicesListSelectDevices.size();
								for (final DeviceInfo devInfoS : m_devicesListSelectDevices) {
									m_count--;
									final DeviceInfo devInfo = devInfoS;
									final String devicesn = devInfo.getUuid();
									
									final String djLsh = devInfo.getDjLsh();
									// A push state of 0 routes the device through unregistration
									// first. Any other value deletes it at once through MagicBox.
									int isOpen = PushDBManager.getInstance(m_context).getPush(devicesn);
									if(isOpen == 0)
									{
										// 先解除推送注册
										DeleteDeviceDialog = createDialog(true);
										
										DeleteDeviceDialog.show();
										final List<String> devicesnlist = new ArrayList<String>();
										devicesnlist.add(devicesn);
										// Baidu push uses its own token; otherwise the
										// registration id is sent as the push token.
										String pushtoken="";
										if(m_profile.getIsBdPush() == 1){
											// 百度推送token
											pushtoken = m_profile.getBdPushToken(); 
										}else{
											pushtoken = m_profile.getRegistrationId();
										}
										final RegisterDevice device = new RegisterDevice();
										device.setToken(DataCenter.token);
										device.setPushtoken(pushtoken);
										device.setPushtype(1);
										// The HTTP unregister call blocks, so it runs off the UI
										// thread. Its result comes back only through
										// unregisterPushResultHandler.
										new Thread() {
											public void run() {
												int state=0;

												// 设备类型与P2P类型均为1时不发起解绑请求
												if (devInfo.getDeviceType() == 1 && devInfo.getP2PType() == 1) {
													// No request is made here, but the handler still
													// receives a message with what 0 and the device.
													state = 0;
												} else {
													state = HttpCenter
															.registerOrNotDevice(
																	device,
																	devicesnlist,
																	"mobiledevice.unregisterEx");
												}
												
												// what carries the state returned by
												// registerOrNotDevice, and obj carries the
												// DeviceInfo, so the handler knows which device the
												// result is for.
												Message msg = new Message();
												msg.what = state;
												msg.obj = devInfo;
												SystemUtils.safeSendMessage(unregisterPushResultHandler,msg);
											}
										}.start();
									}else {
										Message msg = new Message();
										msg.what = 99;
										msg.obj = (Object) devInfo;
										// The device is identified by its djLsh; the outcome
										// arrives on deleteDeviceHandler.
										MagicBox.instance().deleteDevice(
												djLsh,
												deleteDeviceHandler);
									}
								}
							}
						}
					});
			alert.setNegativeButton(R.string.alertCancel,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
			alert.show();
		}
	}
	// 删除局域网设备
	public void ShowDeleteLocalDeviceInfoDialog() {
		BaiduLocationAndFunctionCount.updataFunctionCount(EnumFuctionID.DEVICE_DEL);
		if (m_isRequestDevicesState) {
			/* 防止连续删除设备 */
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle(R.string.alertTitle);
			alert.setMessage(R.string.alertMsg44);

			alert.setPositiveButton(R.string.alertOK,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
			alert.show();
		} else {
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle(R.string.alertTitle);
			alert.setMessage(R.string.alertMsg3);

			alert.setPositiveButton(R.string.alertOK,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// 逐个删除选中的设备
							m_dialog = ProgressDialog
									.show(DeviceManageActivityTwo.this,
											getResources().getString(
													R.string.HUDTitle),
											getResources().getString(
													R.string.HUDMsg3));
							m_count = m_devicesListSelectDevices.size();
							// The loop walks a snapshot copy, so it is not disturbed if the
							// selection list changes while deletions are issued.
							List<DeviceInfo> lstDevRemove = new ArrayList<DeviceInfo>();
							for (DeviceInfo deviceInfo : m_devicesListSelectDevices) {
								lstDevRemove.add(deviceInfo);
							}
							for (final DeviceInfo devInfoS : lstDevRemove) {
								m_count--;
								DeviceInfo devInfo = (DeviceInfo) devInfoS;
								String devicesn = devInfo.getUuid();

								// If the deleted device is the one stored in DataCenter.devicesn,
								// that reference is cleared so it no longer points at a removed
								// device.
								if (devicesn.equals(DataCenter.devicesn)) {
									DataCenter.devicesn = "";
								}
								String djLsh = devInfo.getDjLsh();
								// Only devices with a non-negative did are sent for deletion; the
								// others are skipped silently.
								if (devInfo.getDid() >= 0)
									MagicBox.instance().deleteDevice(djLsh, deleteDeviceHandler);
							}
						}
					});
			alert.setNegativeButton(R.string.alertCancel,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
			alert.show();
		}
	}
	
	/**
	 * Shows the channel-favorite groups as a single-choice list. OK stores each selected channel
	 * in the chosen group, Neutral opens the create-group dialog, and Cancel resets the chosen id
	 * to 0.
	 */
	protected void showAddChannelToFavDialog() {
		try {
			// If loading throws, m_chnFavorList keeps its previous value, which is an empty list
			// at first.
			m_chnFavorList = m_chnFavorDBManager
					.getChaFavorNameInfoList(m_nType);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.e("jhk", "这里可能会打开数据库失败  ----DeviceManageActivityTwo----833");
		}

		if (m_chnFavorList != null) {
			if (m_devicesListSelectDevAndChannelsList != null
					&& m_devicesListSelectChannels != null) {
				// Refreshes the channel selection from the device/channel map before the dialog
				// shows.
				m_devicesListSelectChannels = getDevicesListSelectChannels();
			}

			// The two arrays run in parallel, so item i of the list maps to favoriteid[i].
			String[] favorite=new String[m_chnFavorList.size()];
			final int[] favoriteid=new int[m_chnFavorList.size()];
			if(m_chnFavorList.size()!=0)
			{
				for(int i=0;i<m_chnFavorList.size();i++)
				{
					favorite[i]=m_chnFavorList.get(i).getFavorname();
					favoriteid[i]=m_chnFavorList.get(i).getId();
				}
				// The first group is preselected to match checked index 0. Its label is swapped
				// for the default-favorite string. Example: names [A, B, C] with ids [5, 7, 9]
				// show as [default, B, C], with id 5 stored.
				int favorId=favoriteid[0];
				m_selectFavorite=SelectFavorite.getInstance(m_context);
				m_selectFavorite.setChaFavorId(favorId);
				m_selectFavorite.flush();
				favorite[0]=m_context.getString(R.string.home_favdev_default);
			}

			AlertDialog.Builder ad1 = new AlertDialog.Builder(this);
			ad1.setCancelable(false);
			ad1.setTitle(R.string.alertMsg53);
			ad1.setIcon(android.R.drawable.ic_dialog_info);
			ad1.setSingleChoiceItems(favorite, 0, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					int favorId=favoriteid[which];
					m_selectFavorite=SelectFavorite.getInstance(m_context);
					m_selectFavorite.setChaFavorId(favorId);
					m_selectFavorite.flush();

				}
			});
			ad1.setPositiveButton(R.string.alertOK,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int i) {
							// With no groups there is nothing to add to, so only a toast appears.
							if(m_chnFavorList.size()==0)
							{	
								Toast.makeText(m_context, R.string.alertMsg52,
										Toast.LENGTH_SHORT).show();
							}else
							{	
								int favorId=m_selectFavorite.getChaFavorId();
								
								if (m_devicesListSelectChannels != null && m_devicesListSelectChannels.size() > 0) {
									for (final DevCart devCart : m_devicesListSelectChannels) {
										final FavorChaInfo FavorChaInfo = new FavorChaInfo();
										// devID is djLsh parsed to an int, or -1 when it is not
										// numeric.
										FavorChaInfo.setDevID(SystemUtils.ConvertStringToInt(devCart.getDeviceInfo().getDjLsh(), -1));
										FavorChaInfo.setChnNum(devCart.getChannelNum());
										FavorChaInfo.setScjid(favorId);
										// The uuid is stored only in cloud mode; LAN entries rely
										// on devID.
										if(m_nType==0)
										{
											FavorChaInfo.setUuid(devCart.getDeviceInfo().getUuid());
										}
											
										FavoriteChannelInfoDBManager.addFavoriteChannelInfo(
												m_nType, FavorChaInfo, favorId);
										
									}
									// Only cloud mode marks favorites changed and calls
									// upFavorite().
									if (m_nType == 0) {
										//有通道收藏夹被添加
										DataCenter.favoriteChanged = true;
										upFavorite();
									}
									
								}else
								{
									Toast.makeText(m_context, R.string.home_select_chn, Toast.LENGTH_SHORT).show();
								}
								
								// This success toast also appears right after the "select a
								// channel" toast when nothing was selected.
								Toast.makeText(m_context, R.string.alertMsg30,
										Toast.LENGTH_SHORT).show();
							}
							
						}
					});
			ad1.setNeutralButton(R.string.home_favordevice_addfavorite,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// 新建收藏夹
							newChanFavDialog();
						}
					});

			ad1.setNegativeButton(R.string.alertCancel,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int i) {
							// Dialog.dismiss does nothing while mShowing is false. Forcing it to
							// true makes Cancel close the dialog normally.
							try {
								java.lang.reflect.Field field = dialog
										.getClass().getSuperclass()
										.getDeclaredField("mShowing");
								field.setAccessible(true);
								field.set(dialog, true);
							} catch (Exception e) {
								e.printStackTrace();
							}
							m_selectFavorite=SelectFavorite.getInstance(m_context);
							m_selectFavorite.setChaFavorId(0);
							m_selectFavorite.flush();							
							
						}
					});
			ad1.show();
		}
	}
	/**
	 * 将选中设备中将通道数大于0的加入到收藏夹
	 */
	protected void showAddDevToFavDialog() {

		try {

			m_devFavorlist = m_devFavorDBManager
					.getDevFavorNameInfoList(m_nType);

		} catch (Exception e) {
			// If the query throws, m_devFavorlist keeps its previous contents and the arrays below
			// are sized from them.
			e.printStackTrace();
		}
		String[] favorite=new String[m_devFavorlist.size()];
		final int[] favoriteId=new int[m_devFavorlist.size()];

		if(m_devFavorlist.size()!=0)
		{
			for(int i=0;i<m_devFavorlist.size();i++)
			{
				favorite[i]=m_devFavorlist.get(i).getFavorname();
				favoriteId[i]=m_devFavorlist.get(i).getId();
			}
			// The first group is preselected to match checked index 0 of the list.
			String favorName=favorite[0];
			int favorId=favoriteId[0];
			selectFavorite.setdevFavorName(favorName);
			selectFavorite.setDevFavorId(favorId);
			selectFavorite.flush();
		}

		AlertDialog.Builder[] ad1 = new AlertDialog.Builder[1];
		ad1[0]= new AlertDialog.Builder(this);
		ad1[0].setTitle(R.string.alertMsg66);
		ad1[0].setIcon(android.R.drawable.ic_dialog_info);
		ad1[0].setSingleChoiceItems(favorite, 0,new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which indexes m_devFavorlist directly, which holds because the arrays were built
				// from it in the same order.
				selectFavorite.setdevFavorName(m_devFavorlist.get(which).getFavorname());
				selectFavorite.setDevFavorId(m_devFavorlist.get(which).getId());
				selectFavorite.flush();				
			}


		});
		ad1[0].setPositiveButton(R.string.alertOK,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int ii) {
						if(m_devFavorlist.size()==0)
						{
							Toast.makeText(m_context, R.string.alertMsg52,
									Toast.LENGTH_SHORT).show();
						}
						else if(m_devFavorlist.size()>0)
						{
							List<DevCart> list = new ArrayList<DevCart>();
							for(final DeviceInfo devInfo:m_devicesListSelectDevices)
							{
								// An unparseable channel count defaults to 1: "16" gives 16 and
								// "abc" gives 1, while "0" is left out.
								int nChnNum=SystemUtils.ConvertStringToInt(devInfo.getnChnNum(), 1);
								//如果设备下不存在通道不能加入到收藏夹下
								if(nChnNum>0)
								{
									DevCart devCart = new DevCart();
									devCart.setDeviceInfo(devInfo);
									devCart.setChannelNum(nChnNum);
									// Every cart gets the same group id, the one currently held in
									// selectFavorite.
									devCart.setScj_id(selectFavorite.getDevFavorId());
									list.add(devCart);
								}
								LogUtil.i("jhk_20170221", "设备收藏夹 要添加到收藏夹的设备="+devInfo.getDjLsh());
							}
							addToFavorite(list);
						}
					}
				});
		ad1[0].setNeutralButton(R.string.home_favordevice_addfavorite,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						newDevFavDialog();
					}
				});

		ad1[0].setNegativeButton(R.string.alertCancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int i) {
						try {
							java.lang.reflect.Field field = dialog.getClass()
									.getSuperclass()
									.getDeclaredField("mShowing");
							field.setAccessible(true);
							field.set(dialog, true);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		ad1[0].show();
	}
	/**
	 * Prompts for a new device-favorite name and inserts it. It returns to the device-favorite
	 * selection dialog so the new group can be picked.
	 */
	protected void newDevFavDialog() {

		LayoutInflater factory = LayoutInflater.from(m_context);
		View textEntryView = factory.inflate(R.layout.addfavdev, null);
		final EditText editTextName = (EditText) textEntryView
				.findViewById(R.id.home_addfavorite_et);
		AlertDialog.Builder ad1 = new AlertDialog.Builder(this);
		ad1.setTitle(R.string.alertMsg54);
		ad1.setIcon(android.R.drawable.ic_dialog_info);
		ad1.setView(textEntryView);

		ad1.setPositiveButton(R.string.alertOK,
				new DialogInterface.OnClickListener() {

					@Override							
					public void onClick(DialogInterface dialog, int i) {
						// Spaces and underscores are removed before validation. "My Cam_1" becomes
						// "MyCam1".
						String tablename = editTextName.getText().toString()
								.replace(" ", "").replace("_", "");
						Boolean repeatedName = false;
						List<DevFavorNameInfo> devFavorNameInfoList = m_devFavorDBManager
								.getDevFavorNameInfoList(m_nType);

						// The comparison is exact and case-sensitive, against the cleaned name.
						for (DevFavorNameInfo devFavorNameInfo : devFavorNameInfoList) {
							if (devFavorNameInfo.getFavorname().equals(
									tablename)) {
								repeatedName = true;
								break;
							}
						}

						// 通过反射控制对话框是否关闭
						try {
							java.lang.reflect.Field field = dialog.getClass()
									.getSuperclass()
									.getDeclaredField("mShowing");
							field.setAccessible(true);
							// Setting mShowing to false makes the coming automatic dismiss a
							// no-op, so the dialog stays open for correction.
							if (tablename.isEmpty()) {
								Toast.makeText(m_context, R.string.alertMsg52,
										Toast.LENGTH_SHORT).show();
								field.set(dialog, false);
								return;
							} else if (repeatedName == true) {
								Toast.makeText(m_context, R.string.alertMsg55,
										Toast.LENGTH_SHORT).show();
								field.set(dialog, false);
								return;
							} else {
								field.set(dialog, true);
							}
						} catch (Exception e1) {
							e1.printStackTrace();
						}

						// The new group's id comes from getThisScj_id and must be read before the
						// insert that uses it.
						int scj_id = m_devFavorDBManager.getThisScj_id();
						m_devFavorDBManager.insertfavDevname(m_nType, scj_id,
								tablename, null);
						
						// Reopening the selection dialog reloads the list, so the new group
						// appears in it.
						showAddDevToFavDialog();
					}
				});

		ad1.setNegativeButton(R.string.alertCancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int i) {
						try {
							java.lang.reflect.Field field = dialog.getClass()
									.getSuperclass()
									.getDeclaredField("mShowing");
							field.setAccessible(true);
							field.set(dialog, true);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
		ad1.show();
	}

	/**
	 * Adds each device cart to favorite group type 1, skipping entries that already exist. It sets
	 * DataCenter.favoriteChanged when anything is inserted.
	 */
	private void addToFavorite(List<DevCart> devCartsList) {
		
		for (DevCart devCart : devCartsList) {
			// A djLsh that is not numeric becomes dev_id 0.
			int dev_id = SystemUtils.ConvertStringToInt(devCart.getDeviceInfo().getDjLsh(), 0);
			String uuid = devCart.getDeviceInfo().getUuid();
			
			
			int chnNum = devCart.getChannelNum();
			int scjid = devCart.getScj_id();
			boolean isExist = false;
			// The list is re-read for every cart, so rows inserted earlier in this loop also count
			// as duplicates.
			List<FavorChnListInfo> list = FavoriteDBManager.getChnListFromFavoriteGroup(m_nType, 1);
			for (FavorChnListInfo favorChnListInfo : list) {
				// LAN entries match on dev_id, and cloud entries on uuid. Both also need the same
				// channel count and group id.
				if (m_nType == 1 && favorChnListInfo.getDev_id() == dev_id
						&& favorChnListInfo.getSelectChnNum() == chnNum
						&& favorChnListInfo.getScj_id() == scjid) {
					isExist = true;
				}else if(m_nType == 0 && TextUtils.equals(favorChnListInfo.getUuid(), uuid)
						&& favorChnListInfo.getSelectChnNum() == chnNum
						&& favorChnListInfo.getScj_id() == scjid) {
					isExist = true;
				}
			}
			if (!isExist) {
				FavoriteDBManager.addChnToFavoriteGroup(m_nType,1,dev_id,chnNum,scjid, uuid);
				DataCenter.favoriteChanged = true;
			}
		}
		// 云端模式下收藏夹有变化时更新收藏夹
		if (m_nType == 0&&DataCenter.favoriteChanged) {
				upFavorite();
		}
		// The success toast is shown even when every cart was a duplicate or the list was empty.
		Toast.makeText(m_context, R.string.alertMsg30, Toast.LENGTH_SHORT)
				.show();
	}

}

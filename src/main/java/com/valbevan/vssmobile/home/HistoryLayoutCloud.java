/*
 * Shows recently viewed device channels as a selectable list, lets the user pick up to 16 of them,
 * and then either adds the picks to a favorites group or opens them in RealPlayerActivity. The
 * constructor inflates the layout, wires the two bottom buttons, then calls reloadHistoryLayout,
 * which deletes history rows that fail a per-mode device check and rebuilds the list through
 * initHistoryList. Item taps toggle DevCart entries in m_devCartsList, and the adapter redraws
 * each row from HistoryInfoDBManager data, marking rows that match a selected cart. The nType
 * field picks between a UUID lookup in P2PDBManger and an id lookup in DeviceInfoDBManager, and it
 * is reset from Profile on every rebuild.
 */
package com.valbevan.vssmobile.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valbevan.hifocusrapid.R;
import com.valbevan.vssmobile.common.Common;
import com.valbevan.vssmobile.db.DeviceInfoDBManager;
import com.valbevan.vssmobile.db.FavoriteDBManager;
import com.valbevan.vssmobile.db.HistoryInfoDBManager;
import com.valbevan.vssmobile.db.P2PDBManger;
import com.valbevan.vssmobile.entity.DevCart;
import com.valbevan.vssmobile.entity.DeviceInfo;
import com.valbevan.vssmobile.entity.FavorChnListInfo;
import com.valbevan.vssmobile.entity.HistoryInfo;
import com.valbevan.vssmobile.media.ThumbnailsManager;
import com.valbevan.vssmobile.playview.RealPlayerActivity;
import com.valbevan.vssmobile.utils.DataCenter;
import com.valbevan.vssmobile.utils.Profile;
import com.valbevan.vssmobile.utils.SelectFavorite;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HistoryLayoutCloud extends FrameLayout {

	/**
	 * Mode switch (0 or 1) that decides which database resolves a history row. initHistoryList
	 * overwrites it with Profile.getDefaultView(), so after construction it follows the profile
	 * rather than the constructor argument.
	 */
	private int nType;
	private Context m_context = null;
	private OnBottomClickListener m_clickListener = null;
	private P2PDBManger p2pdb;

	private View m_rootView = null;

	private LinearLayout m_addFavorView = null;
	private LinearLayout m_playView = null;

	private ListView m_historyListView = null;
	private ListViewAdapter m_listViewAdapter = null;

	/**
	 * History rows shown by the adapter, newest first; ListView positions index straight into this
	 * list.
	 */
	private List<HistoryInfo> m_historyList = null;
	/**
	 * Current selection, one DevCart per device and channel pair. Every reload replaces it with an
	 * empty list, so reloading also clears the selection.
	 */
	private List<DevCart> m_devCartsList = null;

	private Profile profile;

	@SuppressLint("InflateParams")
	public HistoryLayoutCloud(Context context, AttributeSet attrs,int nType) {
		super(context, attrs);
		this.nType = nType;
		m_context = context;
		// Inflated without a parent and attached by the addView call below, so this FrameLayout
		// holds the layout as its only child.
		m_rootView = LayoutInflater.from(context).inflate(R.layout.layout_home_historylist, null);
		profile = Profile.getInstance(m_context);
		p2pdb = P2PDBManger.getInstance(m_context);
		
		addView(m_rootView);				
		// Must run before reloadHistoryLayout, because initHistoryList sets an adapter on
		// m_historyListView, which is looked up here.
		initHistoryLayout();
		reloadHistoryLayout(nType);
		
		// Registers this instance in the shared Common singleton; the play button later reloads
		// through this registration.
		Common.getInstance().setHistoryLayoutCloud(this);
	}

	private void initHistoryLayout() {
		m_clickListener = new OnBottomClickListener();
		m_devCartsList = new ArrayList<DevCart>();
		m_addFavorView = (LinearLayout) m_rootView.findViewById(R.id.home_historylist_bottomlayout01);
		m_playView = (LinearLayout) m_rootView.findViewById(R.id.home_historylist_bottomlayout03);
		m_historyListView = (ListView) m_rootView.findViewById(R.id.home_historylist_listview);

		m_addFavorView.setOnClickListener(m_clickListener);
		m_playView.setOnClickListener(m_clickListener);
	}

	/**
	 * Prunes stale history for the given mode, then rebuilds the list. Deletions set
	 * DataCenter.historyChanged. The rows displayed afterwards are read again in initHistoryList,
	 * using the profile's mode.
	 */
	public void reloadHistoryLayout(int nType) {
		m_devCartsList = new ArrayList<DevCart>();	
		List<HistoryInfo> list = HistoryInfoDBManager.getHistoryListByTimeDesc(nType);
		// In mode 1 a history row is deleted when its UUID no longer resolves to a device in the
		// P2P database.
		if (nType == 1){
			for (int i = 0; i < list.size(); i++) {
				HistoryInfo historyInfo = list.get(i);
				DeviceInfo devInfo = p2pdb.getDeviceInfoByUUID(historyInfo.getuuid());
				if (devInfo == null) {
					HistoryInfoDBManager.deleteItem(nType, historyInfo);
					DataCenter.historyChanged = true;
				}
			}
			List<DevCart> devCartsList = new ArrayList<DevCart>();
			for (DevCart devCart : m_devCartsList) {
				DeviceInfo devInfo = p2pdb.getDeviceInfoByUUID(devCart.getDeviceInfo().getUuid());
				if (devInfo != null) {
					devCartsList.add(devCart);
				}
			}
			m_devCartsList = devCartsList;
		}else if (nType == 0){
			for (int i = 0; i < list.size(); i++) {
				HistoryInfo historyInfo = list.get(i);
				DeviceInfo devInfo = DeviceInfoDBManager.getItem(historyInfo.getDevID());
				// In mode 0 a row is deleted when the stored device's id parses to 0.
				if (Integer.valueOf(devInfo.getDjLsh()) == 0) {
					HistoryInfoDBManager.deleteItem(nType, historyInfo);
					DataCenter.historyChanged = true;
				}
			}
			List<DevCart> devCartsList = new ArrayList<DevCart>();
			for (DevCart devCart : m_devCartsList) {
				DeviceInfo devInfo = DeviceInfoDBManager.getItem(Integer
						.valueOf(devCart.getDeviceInfo().getDjLsh()));
				if (devInfo != null && Integer.valueOf(devInfo.getDjLsh())!=0) {
					devCartsList.add(devCart);
				}
			}
			m_devCartsList = devCartsList;
		}
		initHistoryList();
	}

	/**
	 * Replaces the adapter instead of refreshing it. A new adapter and item listener are attached
	 * on each call, and the selection is cleared first so no stale checkmarks survive.
	 */
	private void initHistoryList() {
		m_devCartsList = new ArrayList<DevCart>();	
		// The mode comes from the profile here, not from the caller, and later adapter and tap
		// handling branch on this value.
		nType = profile.getDefaultView();
		m_historyList = new ArrayList<HistoryInfo>();
		m_historyList = HistoryInfoDBManager
				.getHistoryListByTimeDesc(nType);
		m_listViewAdapter = new ListViewAdapter();
		m_historyListView.setAdapter(m_listViewAdapter);
		m_historyListView
				.setOnItemClickListener(new OnClickHistoryListListener());
		m_listViewAdapter.notifyDataSetChanged();
	}

	/**
	 * Adds each selected channel to favorites group 1 for the current mode, skipping pairs already
	 * in that group.
	 */
	private void addToFavorite(List<DevCart> devCartsList) {
		for (DevCart devCart : devCartsList) {
			int dev_id = Integer.valueOf(devCart.getDeviceInfo().getDjLsh());
			String uuid = devCart.getDeviceInfo().getUuid();
			int chnNum = devCart.getChannelNum();
			int scjid = SelectFavorite.getInstance(m_context).getDevFavorId();
			boolean isExist = false;
			// Re-read on every iteration, so a pair added earlier in the loop is seen when the
			// same pair appears again.
			List<FavorChnListInfo> list = FavoriteDBManager
					.getChnListFromFavoriteGroup(nType, 1);
			for (FavorChnListInfo favorChnListInfo : list) {
				// A duplicate means the same device id and channel number; the UUID is not
				// compared.
				if (favorChnListInfo.getDev_id() == dev_id
						&& favorChnListInfo.getSelectChnNum() == chnNum) {
					isExist = true;
				}
			}
			if (!isExist) {
				FavoriteDBManager.addChnToFavoriteGroup(nType,
						1, dev_id,
						chnNum, scjid,uuid);
			}
		}
		// Shown once after the loop, even when every channel was already a favorite and nothing
		// was added.
		Toast.makeText(m_context, R.string.alertMsg30, Toast.LENGTH_SHORT)
				.show();
	}

	class OnBottomClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Both buttons require at least one selected channel; with none they only show a
			// prompt toast.
			switch (v.getId()) {
			case R.id.home_historylist_bottomlayout01:
				if (m_devCartsList.size() > 0) {
					addToFavorite(m_devCartsList);
				} else {
					Toast.makeText(m_context, R.string.home_select_chn,
							Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.home_historylist_bottomlayout03:
				if (m_devCartsList.size() > 0) {
					Intent intent = new Intent();
					intent.setClass(m_context, RealPlayerActivity.class);
					// The whole selection list goes to the player as one Serializable extra.
					intent.putExtra("RealPlayer_devices",
							(Serializable) m_devCartsList);
					m_context.startActivity(intent);
					// History is written before the reload so the channels just opened appear at
					// the top. The reload also clears the selection, but the list passed to the
					// player is left intact because the reload swaps in a new list.
					AddHistoryItem(m_devCartsList, nType);
					Common.getInstance().getHistoryLayoutCloud().reloadHistoryLayout(nType);
				} else {
					Toast.makeText(m_context, R.string.home_select_chn,
							Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}

		}

	}

	/**
	 * Toggles one history row in the selection. Rows whose device cannot be resolved are ignored.
	 */
	class OnClickHistoryListListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			int devID = m_historyList.get(position).getDevID();
			int chnNum = m_historyList.get(position).getChnNum();
			String strUUID = m_historyList.get(position).getuuid();
			DevCart devCart = new DevCart();
			
			DeviceInfo devInfo = null;
			// Mode 0 resolves by UUID and other modes by device id. The match below uses UUID plus
			// channel in mode 0, and device id plus channel in mode 1.
			if(nType == 0){
				devInfo = p2pdb.getDeviceInfoByUUID(strUUID);
			}else {
				devInfo = DeviceInfoDBManager.getItem(devID);
			}
			if (devInfo != null) {
				devCart.setDeviceInfo(devInfo);
				devCart.setChannelNum(chnNum);
				boolean isSelected = false;
				int select_index = -1;
				// Scans the whole selection; if several carts match, select_index ends on the last
				// one and only that one is removed.
				for (int i = 0; i < m_devCartsList.size(); i++) {
					DevCart _devCart = m_devCartsList.get(i);
					if (_devCart != null && _devCart.getDeviceInfo() != null
				            && devCart.getDeviceInfo() != null) {
						if(nType == 0){

							if (_devCart.getDeviceInfo().getUuid().equals(devCart.getDeviceInfo().getUuid())
									&& devCart.getChannelNum() == _devCart
									.getChannelNum()) {
								isSelected = true;
								select_index = i;
							}
						}else if(nType == 1){
							if (_devCart.getDeviceInfo().getDjLsh().equals(devCart.getDeviceInfo().getDjLsh())
									&& devCart.getChannelNum() == _devCart
									.getChannelNum()) {
								isSelected = true;
								select_index = i;
							}
						}
					}
				}
				// Tapping a selected channel deselects it; at most 16 channels can be selected
				if (isSelected) {
					m_devCartsList.remove(select_index);
				} else {
					if (m_devCartsList.size() >= 16) {
						Toast.makeText(m_context, R.string.alertMsg23,
								Toast.LENGTH_SHORT).show();
					} else {
						m_devCartsList.add(devCart);
					}
				}
				// Redraws every row so the checkmark for the toggled row updates.
				m_listViewAdapter.notifyDataSetChanged();
			}
		}

	}

	/**
	 * Adapter over m_historyList that looks up each row's device and selection state on every
	 * draw.
	 */
	private class ListViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return m_historyList.size();
		}

		@Override
		public Object getItem(int position) {
			return m_historyList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0, so row ids cannot tell items apart.
			return 0;
		}

		@SuppressLint({ "ViewHolder", "InflateParams" })
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh cell is inflated on every call and convertView is not reused.
			View contentView = LayoutInflater.from(m_context).inflate(
					R.layout.layout_home_historylist_cell, null);

			int devID = m_historyList.get(position).getDevID();
			int chnNum = m_historyList.get(position).getChnNum();
			String time = m_historyList.get(position).getTime();
			String uuid = m_historyList.get(position).getuuid();			
			DeviceInfo devInfo = null;
			if(nType == 0){
				devInfo = p2pdb.getDeviceInfoByUUID(uuid);
			}else if(nType == 1) {
				devInfo = DeviceInfoDBManager.getItem(devID);
			}
			
			// When the device cannot be resolved the cell is returned as inflated, with the
			// layout's default content.
			if (devInfo != null) {
				DevCart devCart = new DevCart();
				devCart.setDeviceInfo(devInfo);
				devCart.setChannelNum(chnNum);
				boolean isSelected = false;
				for (int i = 0; i < m_devCartsList.size(); i++) {
					DevCart _devCart = m_devCartsList.get(i);
					if (_devCart != null && _devCart.getDeviceInfo() != null) {
						if(nType == 0){
							if (_devCart.getDeviceInfo().getUuid().equals(devCart.getDeviceInfo().getUuid())
									&& devCart.getChannelNum() == _devCart
									.getChannelNum()) {
								isSelected = true;
							}
						}else if(nType == 1){
							if (_devCart.getDeviceInfo().getDjLsh().equals(devCart.getDeviceInfo().getDjLsh())
									&& devCart.getChannelNum() == _devCart
									.getChannelNum()) {
								isSelected = true;
							}
						}
					}
				}
				ImageView leftImgView = (ImageView) contentView
						.findViewById(R.id.home_historylist_cell_img);

				// Generic device picture shown unless a saved thumbnail for this device and
				// channel exists on disk.
				leftImgView.setImageResource(R.drawable.home_dev_pic);
				String path = "";
				if(nType == 0) {
					path = ThumbnailsManager.getThumbnailpath(Integer.valueOf(devCart.getDev_id()), devCart.getChannelNum());
				}else  if(nType == 1){
					path = ThumbnailsManager.getThumbnailpath(Integer.valueOf(devCart.getDeviceInfo().getDjLsh()), devCart.getChannelNum());
				}
				File mfile = new File(path);
				if(mfile.exists()) {

					Bitmap bmp = BitmapFactory.decodeFile(path);
					leftImgView.setImageBitmap(bmp);
				}
				TextView devTextView = (TextView) contentView
						.findViewById(R.id.home_historylist_cell_txtlabel);
				TextView detailTextView = (TextView) contentView
						.findViewById(R.id.home_historylist_cell_detaillabel);
				TextView chnTextView = (TextView) contentView
						.findViewById(R.id.home_historylist_cell_chnlabel);
				TextView timeTextView = (TextView) contentView
						.findViewById(R.id.home_historylist_cell_timelabel);
				devTextView.setText(devInfo.getDevname());
				// Type 0 shows the IP address, 1 the UUID, 2 the domain; any other type leaves the
				// detail label unchanged.
				if (devInfo.getDeviceType() == 0) {
					detailTextView.setText(devInfo.getIpaddr());
				} else if (devInfo.getDeviceType() == 1) {
					detailTextView.setText(devInfo.getUuid());
				} else if (devInfo.getDeviceType() == 2) {
					detailTextView.setText(devInfo.getDomain());
				}
				chnTextView.setText(m_context.getString(R.string.home_chn)
						+ " " + chnNum);
				// Drops the date part of the stored stamp. For the yyyy-MM-dd HH:mm:ss format
				// written by AddHistoryItem, characters 0 to 10 are the date and the space, so
				// index 11 onward is HH:mm:ss.
				timeTextView.setText(time.substring(11));
				ImageView selectImgView = (ImageView) contentView
						.findViewById(R.id.home_historylist_cell_select_img);
				if (isSelected) {
					selectImgView
							.setImageResource(R.drawable.home_channel_checked);
				} else {
					selectImgView
							.setImageResource(R.drawable.home_channel_unchecked);
				}
			}
			return contentView;
		}

	}
	/**
	 * Records one history row per selected cart under the given mode, through
	 * HistoryInfoDBManager.addHistoryInfo.
	 */
	void AddHistoryItem(List<DevCart> m_devCartsList,int nType) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		// Formatted once, so every cart opened together shares the same timestamp.
		String time = formatter.format(curDate);

		for (DevCart devCart : m_devCartsList) {
			HistoryInfo historyInfo = new HistoryInfo();
			// Device id is parsed from the device's id string, while the UUID is stored too, so
			// either lookup mode can resolve the row.
			historyInfo.setDevID(Integer
					.valueOf(devCart.getDeviceInfo().getDjLsh()));
			historyInfo.setChnNum(devCart.getChannelNum());
			historyInfo.setTime(time);
			historyInfo.setuuid(devCart.getDeviceInfo().getUuid());
			historyInfo.setnType(nType);
			HistoryInfoDBManager.addHistoryInfo(nType, historyInfo);
			DataCenter.historyChanged = true;
		}
	}
}

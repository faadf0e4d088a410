/*
 * Shows the viewing history as a selectable list and lets the user play or favorite the chosen
 * device channels. The constructor inflates the layout, binds the bottom buttons and the list,
 * loads the history and registers itself with Common so the play action can reach it again.
 * Tapping a row toggles a DevCart (device plus channel) in m_devCartsList, up to 16 entries, and
 * the adapter draws check marks by matching rows against that list. Playing starts
 * RealPlayerActivity with the selection, writes one history row per cart under a shared timestamp,
 * then reloads, which leaves an empty selection.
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
import com.valbevan.vssmobile.utils.Profile;
import com.valbevan.vssmobile.utils.SelectFavorite;
import com.valbevan.vssmobile.utils.SystemUtils;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HistoryLayout extends FrameLayout {
	private Context m_context = null;
	private OnBottomClickListener m_clickListener = null;
	private View m_rootView = null;
	private LinearLayout m_addFavorView = null;
	private LinearLayout m_playView = null;
	private ListView m_historyListView = null;
	private ListViewAdapter m_listViewAdapter = null;
	/**
	 * Rows shown by the adapter, newest first; list positions index straight into it.
	 */
	private List<HistoryInfo> m_historyList = null;
	/**
	 * History type used for queries and writes; initHistoryList resets it to 0.
	 */
	private int nType;
	private Profile profile;
	private P2PDBManger p2pdb;
	
	/**
	 * Current selection. Both reload paths assign a new empty list instead of clearing the old
	 * one.
	 */
	private List<DevCart> m_devCartsList = null;
	
	@SuppressLint("InflateParams")
	public HistoryLayout(Context context, AttributeSet attrs, int nType) {
		super(context, attrs);
		
		this.nType = nType;
		m_context = context;
		
		m_rootView = LayoutInflater.from(context).inflate(R.layout.layout_home_historylist, null);
		profile = Profile.getInstance(m_context);
		p2pdb = P2PDBManger.getInstance(m_context);
		addView(m_rootView);
		
		// initHistoryLayout must run first, because the reload ends in initHistoryList, which uses
		// the m_historyListView found there.
		initHistoryLayout();
		reloadHistoryLayout(nType);
		
		Common.getInstance().setHistoryLayout(this);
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
	 * Deletes, for the given type, history rows whose device still exists but whose DjLsh parses
	 * to 0; rows whose device is gone are kept. It then keeps only carts whose device is still
	 * found with a non-zero DjLsh, and rebuilds the list through initHistoryList.
	 */
	public void reloadHistoryLayout(int nType) {
		m_devCartsList = new ArrayList<DevCart>();
		List<HistoryInfo> list = HistoryInfoDBManager.getHistoryListByTimeDesc(nType);
		for (int i = 0; i < list.size(); i++) {
			HistoryInfo historyInfo = list.get(i);
			DeviceInfo devInfo = DeviceInfoDBManager.getItem(historyInfo.getDevID());
			// An unparsable DjLsh gives -1, so only a parsed 0 leads to deletion.
			if (devInfo != null && SystemUtils.ConvertStringToInt(devInfo.getDjLsh(), -1) == 0) {
				HistoryInfoDBManager.deleteItem(nType, historyInfo);
			}
		}
		
		List<DevCart> devCartsList = new ArrayList<DevCart>();
		for (DevCart devCart : m_devCartsList) {
			DeviceInfo info = devCart.getDeviceInfo();
			String sID = info.getDjLsh();
			DeviceInfo devInfo = DeviceInfoDBManager.getItem(SystemUtils.ConvertStringToInt(sID, 0));
			if (devInfo != null && SystemUtils.ConvertStringToInt(devInfo.getDjLsh(), -1) != 0) {
				devCartsList.add(devCart);
			}
		}
		m_devCartsList = devCartsList;

		initHistoryList();

	}

	private void initHistoryList()
	{
		m_devCartsList = new ArrayList<DevCart>();
		// Sets the field to 0. From here on the shown list, the thumbnail choice in getView and
		// the favorite and history writes that read the field all use type 0, whatever type was
		// passed in.
		nType = 0;
		m_historyList = new ArrayList<HistoryInfo>();
		m_historyList = HistoryInfoDBManager.getHistoryListByTimeDesc(nType);
		m_listViewAdapter = new ListViewAdapter();
		m_historyListView.setAdapter(m_listViewAdapter);
		// Each reload attaches a new adapter and listener, replacing the earlier ones.
		m_historyListView.setOnItemClickListener(new OnClickHistoryListListener());
		m_listViewAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Adds each selected device and channel to favorite group 1 of the current type unless that
	 * group already holds the same device id and channel. Integer.valueOf throws
	 * NumberFormatException on a non-numeric DjLsh. The confirmation toast appears even when every
	 * cart was already present.
	 */
	private void addToFavorite(List<DevCart> devCartsList) {
		for (DevCart devCart : devCartsList) {
			int dev_id = Integer.valueOf(devCart.getDeviceInfo().getDjLsh());
			String uuid = devCart.getDeviceInfo().getUuid();
			int chnNum = devCart.getChannelNum();
			int scjid = SelectFavorite.getInstance(m_context).getDevFavorId();
			
			boolean isExist = false;
			List<FavorChnListInfo> list = FavoriteDBManager.getChnListFromFavoriteGroup(nType, 1);
			for (FavorChnListInfo favorChnListInfo : list) {
				if (favorChnListInfo.getDev_id() == dev_id && favorChnListInfo.getSelectChnNum() == chnNum) {
					isExist = true;
				}
			}
			if (isExist == false) {
				FavoriteDBManager.addChnToFavoriteGroup(nType, 1, dev_id, chnNum, scjid, uuid);
			}
		}
		
		Toast.makeText(m_context, R.string.alertMsg30, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Writes one history row per cart, all with the same time to the second. The loop stops at the
	 * first cart without device info, so later carts are not recorded, and an unparsable DjLsh is
	 * stored as device id -1.
	 */
	void AddHistoryItem(List<DevCart> m_devCartsList, int nType)
	{
		// This pattern yields 19 characters with the time of day from index 11, which the list
		// cell shows through substring(11).
		SimpleDateFormat formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss"); 
		Date curDate = new Date(System.currentTimeMillis());//索取当前时间 
		String time = formatter.format(curDate);
		for (DevCart devCart : m_devCartsList) {
			HistoryInfo historyInfo = new HistoryInfo();
			if (devCart.getDeviceInfo() == null) {
				break;
			}
			historyInfo.setDevID(SystemUtils.ConvertStringToInt(devCart.getDeviceInfo().getDjLsh(), -1));
			historyInfo.setChnNum(devCart.getChannelNum());
			historyInfo.setTime(time);	//时间精确到秒
			historyInfo.setuuid(devCart.getDeviceInfo().getUuid());
			HistoryInfoDBManager.addHistoryInfo(nType, historyInfo);
		}
	}
	
	/**
	 * Dispatches on the clicked view's id. Both actions need at least one selected cart and
	 * otherwise show the select-channel toast.
	 */
	class OnBottomClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.home_historylist_bottomlayout01:
			{	//list=>favorite
				if (m_devCartsList.size() > 0) {
					addToFavorite(m_devCartsList);
				}else {
					Toast.makeText(m_context, R.string.home_select_chn, Toast.LENGTH_SHORT).show();
				}
			}
				break;
			case R.id.home_historylist_bottomlayout03:
			{	//list->play
				if (m_devCartsList.size() > 0) {
					Intent intent = new Intent();
					intent.setClass(m_context, RealPlayerActivity.class);
					// The cast relies on the list being serializable; the reload paths always
					// create an ArrayList.
					intent.putExtra("RealPlayer_devices", (Serializable) m_devCartsList);
					m_context.startActivity(intent);
					// add to history list
					AddHistoryItem(m_devCartsList, nType);
					// The reload goes through the instance registered with Common. It assigns a
					// new selection list, so the list handed to the intent is not emptied.
					Common.getInstance().getHistoryLayout().reloadHistoryLayout(nType);
				}else {
					Toast.makeText(m_context, R.string.home_select_chn, Toast.LENGTH_SHORT).show();
				}
			}
				break;

			default:
				break;
			}
		}
		
	}
	
	/**
	 * Toggles the tapped row's device and channel in the selection; carts match on equal DjLsh
	 * strings and equal channels. A match is removed, otherwise the cart is added unless 16 are
	 * already selected, in which case alertMsg23 is shown. With 16 selected, tapping a selected
	 * row still removes it, while an unselected row adds nothing.
	 */
	class OnClickHistoryListListener implements AdapterView.OnItemClickListener {
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			int devID = m_historyList.get(position).getDevID();
			int chnNum = m_historyList.get(position).getChnNum();
			String uuid = m_historyList.get(position).getuuid();
			DevCart devCart = new DevCart();
			DeviceInfo devInfo = DeviceInfoDBManager.getItem(devID);
			// Rows whose device is no longer found are ignored.
			if (devInfo != null) {
				devCart.setDeviceInfo(devInfo);
				devCart.setChannelNum(chnNum);
				boolean isSelected = false;
				int select_index = -1;
				for (int i = 0; i < m_devCartsList.size(); i++) {
					DevCart _devCart = m_devCartsList.get(i);
					if (_devCart != null && _devCart.getDeviceInfo() != null) {
						if (_devCart.getDeviceInfo().getDjLsh().equals(devCart.getDeviceInfo().getDjLsh()) && devCart.getChannelNum() == _devCart.getChannelNum()) {
							isSelected = true;
							select_index = i;
						}
					}
				}
				if (isSelected) {
					m_devCartsList.remove(select_index);
				}else {
					if (m_devCartsList.size() >= 16) {
						Toast.makeText(m_context, R.string.alertMsg23, Toast.LENGTH_SHORT).show();
					}else
					{
						m_devCartsList.add(devCart);
					}
				}
			
				// Redraws so getView recomputes every check mark from the selection.
				m_listViewAdapter.notifyDataSetChanged();
			}
			
		}
		

	}
	
	/**
	 * Reads m_historyList directly, so replacing that list must be followed by
	 * notifyDataSetChanged or a new adapter.
	 */
	private class ListViewAdapter extends BaseAdapter{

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
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(m_context);
			// A fresh cell is inflated on each call. A row whose device is no longer found stays
			// as the blank inflated cell.
			convertView = inflater.inflate(R.layout.layout_home_historylist_cell, null);
			
			int devID = m_historyList.get(position).getDevID();
			int chnNum = m_historyList.get(position).getChnNum();
			String time = m_historyList.get(position).getTime();
			String uuid = m_historyList.get(position).getuuid();
			DeviceInfo devInfo = DeviceInfoDBManager.getItem(devID);
			if (devInfo != null) {
				DevCart devCart = new DevCart();
				devCart.setDeviceInfo(devInfo);
				devCart.setChannelNum(chnNum);
				boolean isSelected = false;
				for (int i = 0; i < m_devCartsList.size(); i++) {
					DevCart _devCart = m_devCartsList.get(i);
					if (_devCart != null && _devCart.getDeviceInfo() != null && devCart != null && devCart.getDeviceInfo() != null) {
						if (_devCart.getDeviceInfo().getDjLsh().equals(devCart.getDeviceInfo().getDjLsh()) && devCart.getChannelNum() == _devCart.getChannelNum()) {
							isSelected = true;
						}
					}
				}
				
				ImageView leftImgView = (ImageView)convertView.findViewById(R.id.home_historylist_cell_img);
				//是否有缩略图
				leftImgView.setImageResource(R.drawable.home_dev_pic);
				String path = "";
				if (devCart != null && devCart.getDeviceInfo() != null) {
					// Type 0 finds thumbnails by uuid and channel, type 1 by numeric DjLsh and
					// channel. For any other type path stays empty, no file is found and the
					// default picture remains.
					if (nType == 0) {
						path = ThumbnailsManager.getThumbnailpath(devCart.getDeviceInfo().getUuid(), devCart.getChannelNum());
					} else if (nType == 1) {
						path = ThumbnailsManager.getThumbnailpath(SystemUtils.ConvertStringToInt(devCart.getDeviceInfo().getDjLsh(), -1), devCart.getChannelNum());
					}
					File mfile = new File(path);
					if (mfile.exists()) {
						Bitmap bmp = BitmapFactory.decodeFile(path);
						leftImgView.setImageBitmap(bmp);
					}
					
					TextView devTextView = (TextView)convertView.findViewById(R.id.home_historylist_cell_txtlabel);
					TextView detailTextView = (TextView)convertView.findViewById(R.id.home_historylist_cell_detaillabel);
					TextView chnTextView = (TextView)convertView.findViewById(R.id.home_historylist_cell_chnlabel);
					TextView timeTextView = (TextView)convertView.findViewById(R.id.home_historylist_cell_timelabel);
					
					devTextView.setText(devInfo.getDevname());
					/** ip domain uuid显示内容*/
					if (devInfo.getDeviceType() == 0) {	/*ip*/
						detailTextView.setText(devInfo.getIpaddr());
					} else if (devInfo.getDeviceType() == 1) {	/*uuid*/
						detailTextView.setText(devInfo.getUuid());
					} else if (devInfo.getDeviceType() == 2) { /* domain */
						detailTextView.setText(devInfo.getDomain());
					}
					chnTextView.setText(m_context.getString(R.string.home_chn)+" "+ chnNum);
					// Shows only HH:mm:ss from the stored pattern, and a stored time shorter than
					// 11 characters would throw.
					timeTextView.setText(time.substring(11));
					
					ImageView selectImgView = (ImageView)convertView.findViewById(R.id.home_historylist_cell_select_img);
					if (isSelected) {
						selectImgView.setImageResource(R.drawable.home_channel_checked);
					}else {
						selectImgView.setImageResource(R.drawable.home_channel_unchecked);
					}
				}	
			}
			
			return convertView;
		}
		
	}
	
}

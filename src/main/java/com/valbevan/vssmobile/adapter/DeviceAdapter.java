/*
 * Feeds an expandable list in which each group is a device and each child is one of its channels.
 * A device shows as selected if any entry in m_devCartsList matches it. A channel shows as
 * selected if an entry matches both its device and its 1-based channel number. ViewType decides
 * how devices are matched: 0 compares uuid, any other value compares DjLsh. Group and child rows
 * are inflated fresh on each call, and channel rows show a saved thumbnail when its file exists.
 */
package com.valbevan.vssmobile.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbevan.hifocusrapid.R;
import com.valbevan.vssmobile.entity.DevCart;
import com.valbevan.vssmobile.entity.DeviceInfo;
import com.valbevan.vssmobile.media.ThumbnailsManager;
import com.valbevan.vssmobile.utils.SystemUtils;

import java.io.File;
import java.util.List;

public class DeviceAdapter extends BaseExpandableListAdapter {

	private Context m_context;
	private List<DeviceInfo> m_devicesList;
	private List<DevCart> m_devCartsList;
	/**
	 * 0 matches devices by uuid and builds thumbnail paths from it; any other value uses DjLsh.
	 */
	private int ViewType;

	public DeviceAdapter(List<DeviceInfo> devicesList, Context context,
			List<DevCart> devCartsList, int nViewType) {
		m_devicesList = devicesList;
		m_context = context;
		this.m_devCartsList = devCartsList;
		ViewType = nViewType;
	}

	@Override
	public int getGroupCount() {
		return m_devicesList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The channel count is parsed from a string; a value that can't be parsed gives 0
		// children.
		return SystemUtils.ConvertStringToInt(m_devicesList.get(groupPosition).getnChnNum(), 0);
	}

	@Override
	public Object getGroup(int groupPosition) {
		return m_devicesList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// The child object is just its index, because callers rebuild the device/channel pair from
		// the positions.
		return childPosition;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		View contentView = LayoutInflater.from(m_context).inflate(
				R.layout.devicelist_parent_item, null);
		DeviceInfo deviceInfo = m_devicesList.get(groupPosition);

		// A group is marked selected when any cart entry belongs to the same device, whatever its
		// channel.
		boolean isSelected = false;
		for (int i = 0; i < m_devCartsList.size(); i++) {
			DevCart _devCart = m_devCartsList.get(i);

			if (ViewType == 0) {
				if (_devCart.getDeviceInfo().getUuid().equals(deviceInfo.getUuid())) {
					isSelected = true;
				}
			} else {
				if (_devCart.getDeviceInfo().getDjLsh().equals(deviceInfo.getDjLsh())) {
					isSelected = true;
				}
			}
		}

		ImageView imgDevImage = (ImageView) contentView
				.findViewById(R.id.iv_devicelist_parent_item);
		// Only the online value "1" gets a colour icon, with a _p variant when selected. The two
		// branches use different defaults for an unparsable count: online falls back to 0 and gets
		// the multi-channel icon, offline falls back to 1 and gets the single-channel icon.
		if (deviceInfo.getOnline().equals("1")) {
			if (SystemUtils.ConvertStringToInt(deviceInfo.getnChnNum(), 0) == 1) {
				if (isSelected) {
					imgDevImage.setImageResource(R.drawable.equipment1_p);
				} else {
					imgDevImage.setImageResource(R.drawable.equipment1);
				}
			} else {
				if (isSelected) {
					imgDevImage.setImageResource(R.drawable.equipment2_p);
				} else {
					imgDevImage.setImageResource(R.drawable.equipment2);
				}
			}
		} else {
			if (SystemUtils.ConvertStringToInt(deviceInfo.getnChnNum(), 1) == 1) {
				imgDevImage.setImageResource(R.drawable.equipment1_unline);
			} else {
				imgDevImage.setImageResource(R.drawable.equipment2_unline);
			}
		}
		TextView tvDevName = (TextView) contentView
				.findViewById(R.id.devicename_devicelist_parent_item);
		TextView tvDetailName = (TextView) contentView
				.findViewById(R.id.devicesn_devicelist_parent_item);
		tvDevName.setText(deviceInfo.getDevname());
		// The detail line shows the IP for type 0, uuid for type 1 and domain for type 2; other
		// types keep the layout's text.
		if (deviceInfo.getDeviceType() == 0) {
			tvDetailName.setText(deviceInfo.getIpaddr());

		} else if (deviceInfo.getDeviceType() == 1) {
			tvDetailName.setText(deviceInfo.getUuid());
		} else if (deviceInfo.getDeviceType() == 2) {
			tvDetailName.setText(deviceInfo.getDomain());
		}

		return contentView;
	}

	@SuppressLint("InflateParams") @Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		// This temporary DevCart holds the 1-based channel number (e.g. child 0 → channel 1),
		// which the thumbnail lookup and the cart comparison both use.
		DevCart devCart = new DevCart();
		devCart.setDeviceInfo(m_devicesList.get(groupPosition));
		devCart.setChannelNum(childPosition + 1);

		View contentView = LayoutInflater.from(m_context).inflate(
				R.layout.layout_home_deviceslist_channels_cell, null);
		TextView tvChName = (TextView) contentView
				.findViewById(R.id.home_devslist_channel_cell_txtlabel);
		tvChName.setText(m_context.getString(R.string.home_chn) + " "
				+ (childPosition + 1));
		
		// The path stays empty when device info is missing. For non-zero view types, DjLsh is
		// converted to int with -1 as the fallback.
		String path = "";
		if (ViewType == 0 && devCart.getDeviceInfo() != null) {
			path = ThumbnailsManager.getThumbnailpath(devCart.getDeviceInfo()
					.getUuid(), devCart.getChannelNum());
		} else if (1 == ViewType && devCart.getDeviceInfo() != null) {
			path = ThumbnailsManager.getThumbnailpath(SystemUtils
					.ConvertObjectToInt(devCart.getDeviceInfo().getDjLsh(),
							-1), devCart.getChannelNum());
		}
		
		// A bitmap is decoded only when the thumbnail file exists; otherwise the layout's own
		// image stays.
		File mfile = new File(path);
		if(mfile.exists())
		{//若该文件存在
		   Bitmap bmp = BitmapFactory.decodeFile(path);
		   ImageView leftView = (ImageView) contentView
					.findViewById(R.id.home_devslist_channel_cell_img);
			leftView.setImageBitmap(bmp);				
		} 
		
		// A channel is selected only when both the device key and the channel number match a cart
		// entry.
		boolean isSelected = false;
		for (int i = 0; i < m_devCartsList.size(); i++) {
			DevCart _devCart = m_devCartsList.get(i);
			if (ViewType == 0) {
				if (_devCart != null
						&& _devCart.getDeviceInfo() != null
						&& devCart != null
						&& devCart.getDeviceInfo() != null
						&& _devCart.getDeviceInfo().getUuid()
								.equals(devCart.getDeviceInfo().getUuid())
						&& devCart.getChannelNum() == _devCart.getChannelNum()) {
					isSelected = true;
				}
			} else {
				if (_devCart != null && _devCart.getDeviceInfo() != null
						&& devCart != null && devCart.getDeviceInfo() != null
						&& _devCart.getDeviceInfo().getDjLsh()
								.equals(devCart.getDeviceInfo().getDjLsh())
						&& devCart.getChannelNum() == _devCart.getChannelNum()) {
					isSelected = true;
				}
			}

		}

		if (isSelected) {
			ImageView selectImgView = (ImageView) contentView.findViewById(R.id.home_devslist_channel_cell_select_img);
			selectImgView.setImageResource(R.drawable.home_channel_checked);
			// A channel already in the cart is drawn checked and disabled.
			contentView.setEnabled(false);
			selectImgView.setEnabled(false);
		} else {

			ImageView selectImgView = (ImageView) contentView
					.findViewById(R.id.home_devslist_channel_cell_select_img);
			selectImgView.setImageResource(R.drawable.home_channel_unchecked);
		}

		return contentView;

	}

	/**
	 * Every child reports selectable here; the disabled state set in getChildView is what marks
	 * chosen channels.
	 */
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}

/*
 * Shows devices as list rows, reusing row views through a ViewHolder stored in each view's tag.
 * Each row shows an online or offline icon for a single- or multi-channel device, the device name,
 * and an address line chosen by device type. The check box image is always drawn unchecked.
 */
package com.valbevan.vssmobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valbevan.hifocusrapid.R;
import com.valbevan.vssmobile.entity.DeviceInfo;
import com.valbevan.vssmobile.utils.SystemUtils;

import java.util.List;

public class DevicesListAdapter extends BaseAdapter
{

	private Context context;
	private List<DeviceInfo> devicesList = null;
	private boolean isChecked;

	public DevicesListAdapter(Context Context, List<DeviceInfo> devicesList)
	{
		context = Context;
		this.devicesList = devicesList;
	}

	@Override
	public int getCount()
	{
		return devicesList.size();
	}

	@Override
	public Object getItem(int i)
	{
		return devicesList.get(i);
	}

	@Override
	public long getItemId(int i)
	{
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup)
	{
		DeviceInfo deviceInfo = devicesList.get(i);
		ViewHolder viewHolder;

		// A new row is inflated only when there is no recycled view; otherwise the holder saved in
		// its tag is reused, so every field must be set again below.
		if (view == null)
		{
			view = LayoutInflater.from(context).inflate(R.layout.layout_home_deviceslist_cell, null);
			viewHolder = new ViewHolder();
			viewHolder.icon = (ImageView) view.findViewById(R.id.home_devslist_cell_img);
			viewHolder.devname = (TextView) view.findViewById(R.id.home_devslist_cell_txtlabel);
			viewHolder.devid = (TextView) view.findViewById(R.id.home_devslist_cell_detaillabel);
			viewHolder.checkBox = (ImageView) view.findViewById(R.id.home_devslist_check_box);
			view.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) view.getTag();
		}
		// The online value "1" gives the colour icons. An unparsable channel count becomes 0 in
		// both branches, so it shows the multi-channel icon.
		if (deviceInfo.getOnline().equals("1"))
		{
			if (SystemUtils.ConvertStringToInt(deviceInfo.getnChnNum(), 0) == 1)
				viewHolder.icon.setImageResource(R.drawable.equipment1);
			else
				viewHolder.icon.setImageResource(R.drawable.equipment2);
		}
		else
		{
			if (SystemUtils.ConvertStringToInt(deviceInfo.getnChnNum(), 0) == 1)
				viewHolder.icon.setImageResource(R.drawable.equipment1_unline);
			else
				viewHolder.icon.setImageResource(R.drawable.equipment2_unline);
		}

		viewHolder.devname.setText(deviceInfo.getDevname());
		// Type 0 is labelled "IP:" and types 1 and 2 "ID:", and type 3 shows the error string.
		// Other values leave the label as it is.
		switch (deviceInfo.getDeviceType())
		{
		case 0:
			viewHolder.devid.setText("IP:" + deviceInfo.getIpaddr());
			break;
		case 1:
			viewHolder.devid.setText("ID:" + deviceInfo.getUuid());
			break;
		case 2:
			viewHolder.devid.setText("ID:" + deviceInfo.getDomain());
			break;
		case 3:
			viewHolder.devid.setText(R.string.unknown_error);
			break;
		default:
			break;
		}

		// The check image is reset on every bind so a recycled row never keeps an earlier state.
		viewHolder.checkBox.setImageResource(R.drawable.home_channel_unchecked);

		return view;

	}

	/**
	 * Caches the four child views of a row so findViewById runs once per inflated view.
	 */
	class ViewHolder
	{
		ImageView icon;
		TextView devname;
		TextView devid;
		ImageView checkBox;
	}

}

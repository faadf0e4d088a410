/*
 * Lists one row per channel, showing the channel number and whether video is on for that channel.
 */
package com.valbevan.vssmobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valbevan.hifocusrapid.R;

public class ChannelAdapter extends BaseAdapter{
	
	private Context	context;
	private int[] channelVideo;
	/**
	 * 构造函数
	 * @param context
	 * @param channelVideo 各通道视频状态 1:开启 其他:关闭
	 */
	public ChannelAdapter(Context context, int[] channelVideo){
		this.context = context;
		this.channelVideo = channelVideo;
	}

	@Override
	public int getCount() {
		return channelVideo.length;
	}

	@Override
	public Object getItem(int position) {
		return channelVideo[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored, so nothing carries over
		// from recycled rows.
		View view = LayoutInflater.from(context).inflate(R.layout.item_channelvideo, null);
		TextView tv_channel = (TextView) view.findViewById(R.id.channel_item_channelvideo);
		TextView tv_status = (TextView) view.findViewById(R.id.open_close_item_channelvideo);
		// Labels are 1-based: position 0 shows the channel string followed by 1.
		tv_channel.setText(context.getResources().getString(R.string.home_chn) + (position+1)); 
		// Only the value 1 counts as open; 0 or any other value shows the closed text.
		if(channelVideo[position] == 1){
			tv_status.setText(context.getResources().getString(R.string.alarmPush_alarm_openVideo));
		}else{
			tv_status.setText(context.getResources().getString(R.string.alarmPush_alarm_closeVideo));
		}
		
		return view;
	}

}

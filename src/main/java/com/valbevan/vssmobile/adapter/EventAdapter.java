/*
 * Shows alarm events as list rows, with view reuse through a ViewHolder. Each row shows an unread
 * marker, the device serial, a 1-based channel number, the alarm time and a flag icon. How time
 * and flag are shown depends on the event's P2P type.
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
import com.valbevan.vssmobile.entity.Event;
import com.valbevan.vssmobile.utils.SystemUtils;
import com.valbevan.vssmobile.utils.TimeUtil;

import java.util.List;

public class EventAdapter extends BaseAdapter {
	
	private Context context;
	private List<Event> eventList;
	
	public EventAdapter(Context ct, List<Event> list){
		this.context = ct;
		this.eventList = list;
	}
	
	@Override
	public int getCount() {
		return eventList.size();
	}
	

	@Override
	public Object getItem(int i) {
		return eventList.get(i);
	}
	
	@Override
	public long getItemId(int i) {
		return i;
	}
	
	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		Event event = eventList.get(i);
		ViewHolder viewHolder;
		
		// The layout is inflated only without a recycled view; reused rows get every field reset
		// below.
		if(view == null){
			view = LayoutInflater.from(context).inflate(R.layout.layout_event_item, null);
			viewHolder = new ViewHolder();
			viewHolder.im_read = (ImageView) view.findViewById(R.id.layout_unread_message_cell_layout);
			viewHolder.im_type = (ImageView) view.findViewById(R.id.event_alarmtype);
			viewHolder.tv_devname = (TextView) view.findViewById(R.id.event_itme_device_name);
			viewHolder.tv_channel = (TextView) view.findViewById(R.id.event_item_channel);
			viewHolder.tv_time = (TextView) view.findViewById(R.id.event_item_time);
			viewHolder.im_flag = (ImageView) view.findViewById(R.id.layout_unflag_message_cell_layout1);
			view.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) view.getTag();
		}
		
		// A status of "0" shows the unread marker; any other status hides it but keeps its space
		// (INVISIBLE).
		if(event.getStatus().equals("0") ){
			viewHolder.im_read.setVisibility(View.VISIBLE);
		}else{
			viewHolder.im_read.setVisibility(View.INVISIBLE);
		}
		
		viewHolder.tv_devname.setText(event.getDevicesn());
		// Channels are stored 0-based and shown 1-based: "2" shows 3, and an unparsable value
		// shows 1.
		viewHolder.tv_channel.setText(""+ (SystemUtils.ConvertStringToInt(event.getChannel(), 0)+1) );
		String curZoneTime;
		// Times for P2P type 1 are shown as stored; other types go through TimeUtil.transTime
		// first.
		if(event.getP2PType()==1){
			curZoneTime = event.getAlarmtime();
		}else{
			curZoneTime = TimeUtil.transTime(event.getAlarmtime());
		}
		viewHolder.tv_time.setText(curZoneTime);

		// For types other than 1, the flag needs an alarm level of 100 or more (99 is unflagged,
		// 100 is flagged). For type 1, any non-zero level is flagged.
		if(event.getP2PType()!=1){
			if(SystemUtils.ConvertStringToInt(event.getAlarmlevel(), 0)<100){
				viewHolder.im_flag.setImageResource(R.drawable.event_cell_unflag);
			}else{
				viewHolder.im_flag.setImageResource(R.drawable.event_cell_flag);
			}
		}else{
			if(SystemUtils.ConvertStringToInt(event.getAlarmlevel(), 0)==0){
				viewHolder.im_flag.setImageResource(R.drawable.event_cell_unflag);
			}else{
				viewHolder.im_flag.setImageResource(R.drawable.event_cell_flag);
			}
		}

		return view;
	}
	
	/**
	 * Holds the row's child views, found once when the row is inflated.
	 */
	class ViewHolder{
		ImageView im_read;
		TextView tv_devname;
		ImageView im_type;
		TextView tv_channel;
		TextView tv_time;
		ImageView im_flag;
	}

}

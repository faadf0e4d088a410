/*
 * Shows alarm events as list rows that scroll sideways. Each row's content pane is sized to the
 * screen width, and scrolling the row exposes share, mark and delete buttons. getView binds an
 * Event to a cached ViewHolder and puts a per-row tag map on each button. It also installs a touch
 * listener that turns a gesture into a tap, which opens the detail screen, or a snap closed or
 * open. One shared click listener handles the buttons: share, mark (a background thread that
 * reports to a Handler) and delete (an AsyncTask). Events with P2P type 1 use HttpCenter and a 0/1
 * flag, while the others use DynamoDBManager and a +100 flag offset; m_view, the last touched row,
 * is shared by the touch and click handlers.
 */
package com.valbevan.vssmobile.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valbevan.hifocusrapid.R;
import com.valbevan.vssmobile.common.FLAlertView;
import com.valbevan.vssmobile.db.EventInfoDBM;
import com.valbevan.vssmobile.entity.EnumFuctionID;
import com.valbevan.vssmobile.entity.Event;
import com.valbevan.vssmobile.event.EventActivity;
import com.valbevan.vssmobile.http.HttpCenter;
import com.valbevan.vssmobile.media.ThumbnailsManager;
import com.valbevan.vssmobile.push.EventDetailActivity;
import com.valbevan.vssmobile.s3.DynamoDBManager;
import com.valbevan.vssmobile.utils.BaiduLocationAndFunctionCount;
import com.valbevan.vssmobile.utils.DataCenter;
import com.valbevan.vssmobile.utils.SystemUtils;
import com.valbevan.vssmobile.utils.TimeUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyEventAdapter extends BaseAdapter
{
	
	/**
	 * Used to inflate rows, read resources, build dialogs and toasts, and start the detail
	 * activity.
	 */
	private Context m_context;

	/**
	 * The list object passed in is held, not copied, so a delete below also removes the event from
	 * the caller's list.
	 */
	private List<Event> listEvent;	

	/**
	 * Local event store kept in step with read, flag and delete changes.
	 */
	private EventInfoDBM 		eventdb;
	/**
	 * Horizontal scroll offset saved on the last down or up; ACTION_UP compares against it to tell
	 * a tap from a swipe.
	 */
	private int m_lastScrollX;
	/**
	 * Touch Y saved on the last down or up; a tap needs less than 5 px of vertical movement from
	 * it.
	 */
	private int m_lastScrollY;
	/**
	 * Given to each row's content pane, so the action panel only shows once the row scrolls.
	 */
	private int m_screenWidth;
	/**
	 * Row that was touched last. The next ACTION_DOWN snaps it closed, and the click listener
	 * closes it after a button press.
	 */
	private View m_view;
	
	/**
	 * Holders keyed by position as a string, so the Handler can refresh one row's mark button.
	 * Entries are only added or overwritten, never removed, and recycled views put the same holder
	 * under several keys.
	 */
	HashMap< String, ViewHolder> viewHolderHashMap = new HashMap<String, ViewHolder>();
	
	public MyEventAdapter(Context context, List<Event> listEvent, int screenWidth) {
		super();
		this.m_context = context;
		this.eventdb =  EventInfoDBM.getInstance(context);
		viewHolderHashMap.clear();
		this.listEvent = listEvent;
		this.m_screenWidth = screenWidth;
	}

	@Override
	public int getCount() 
	{
		return this.listEvent.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return this.listEvent.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		// The id is the position itself, so ids shift when an earlier event is deleted.
		return position;
	}

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) 
    {	
    	
		final Event event = listEvent.get(position);
		ViewHolder viewHolder;	
		// A row is inflated and its views looked up only when there is no recycled view; otherwise
		// the holder comes from the view's tag.
		if( convertView == null)
		{
            convertView = LayoutInflater.from(m_context).inflate(R.layout.item_list, null);
            
            viewHolder = new ViewHolder();
            
            viewHolder.m_hSView = (HorizontalScrollView) convertView.findViewById(R.id.hsv);
            viewHolder.m_action = convertView.findViewById(R.id.ll_action);    
            viewHolder.m_share = (Button) convertView.findViewById(R.id.button1); 
            viewHolder.m_mark = (Button) convertView.findViewById(R.id.button2); 
            viewHolder.m_delete = (Button) convertView.findViewById(R.id.button3);          
            
            viewHolder.m_unread_image = (ImageView) convertView.findViewById(R.id.layout_unread_message_cell_layout);
			viewHolder.m_devname = (TextView)convertView.findViewById(R.id.event_itme_device_name);
			viewHolder.m_channel = (TextView)convertView.findViewById(R.id.event_item_channel);
			viewHolder.m_alarm_time = (TextView)convertView.findViewById(R.id.event_item_time);
			viewHolder.m_mark_image = (ImageView)convertView.findViewById(R.id.layout_unflag_message_cell_layout1);
			viewHolder.m_alarm_type = (ImageView)convertView.findViewById(R.id.event_alarmtype);
			viewHolder.m_content = convertView.findViewById(R.id.ll_content);
			
			// Widens the content pane to the full screen width, which pushes the action panel out
			// of view until the row scrolls.
			ViewGroup.LayoutParams lp = viewHolder.m_content.getLayoutParams();
			lp.width = m_screenWidth;       		
			
			// The touch listener and the click listener both get the holder back from this tag,
			// through v and m_view.
			convertView.setTag(viewHolder);			           
				            
		} else { 
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		viewHolder.m_devname.setText(event.getDeviceName());
		// A status of "0" marks the event unread. getStatus must not be null here.
		if (event.getStatus().equals("0")) {
			viewHolder.m_unread_image.setVisibility(View.VISIBLE);
		} else {
			viewHolder.m_unread_image.setVisibility(View.INVISIBLE);
		}
		
		// Flag encoding depends on the type. Type 1 counts any nonzero level as flagged; other
		// types count 100 and above. For example, level "105" on a non-P2P event shows the
		// cancel-flag text and icon, while "0" on a type 1 event shows the plain flag text.
		if (event.getP2PType() != 1) {
			if(SystemUtils.ConvertStringToInt(event.getAlarmlevel(), 0) < 100){
				viewHolder.m_mark.setText(R.string.message_item_flag);
				viewHolder.m_mark_image.setVisibility(View.GONE);
			}else{
				viewHolder.m_mark.setText(R.string.message_item_flag_cancel);
				viewHolder.m_mark_image.setVisibility(View.VISIBLE);
				viewHolder.m_mark_image.setImageResource(R.drawable.event_cell_flag);
			}					
		}else {
			if (SystemUtils.ConvertStringToInt(event.getAlarmlevel(), 0) == 0) {
				viewHolder.m_mark.setText(R.string.message_item_flag);
				viewHolder.m_mark_image.setVisibility(View.GONE);
			} else {
				viewHolder.m_mark.setText(R.string.message_item_flag_cancel);
				viewHolder.m_mark_image.setVisibility(View.VISIBLE);
				viewHolder.m_mark_image.setImageResource(R.drawable.event_cell_flag);
			}
		}		
				
		viewHolder.m_channel.setText( SystemUtils.ConvertObjectToString(event.getChannel(),"0"));

		// Type 1 alarm times are shown as stored; other types go through TimeUtil.transTime first.
		String curZoneTime;
		if (event.getP2PType() == 1) {
			curZoneTime = event.getAlarmtime();
		} else {
			curZoneTime = TimeUtil.transTime(event.getAlarmtime());
		}
		if (event.getP2PType() == 1) {
			viewHolder.m_alarm_time.setText(curZoneTime );
		} else {
			viewHolder.m_alarm_time.setText(curZoneTime );
		}
		// Choose the icon by alarm type
		
		int  alarmtype1 = SystemUtils.ConvertStringToInt(event.getAlarmtype(),0);
		// A code with no case leaves the ImageView untouched, so a recycled row keeps the icon it
		// showed before.
		switch(alarmtype1)
		{
		case 1:
			viewHolder.m_alarm_type.setImageDrawable(m_context.getResources().getDrawable(R.drawable.screen4));
			break;			
		case 262:
		case 263:
		case 257:
			viewHolder.m_alarm_type.setImageDrawable(m_context.getResources().getDrawable(R.drawable.screen6));
			break;
				
		case 258:
			viewHolder.m_alarm_type.setImageDrawable(m_context.getResources().getDrawable(R.drawable.screen7));
			break;

		case 259:
			viewHolder.m_alarm_type.setImageDrawable(m_context.getResources().getDrawable(R.drawable.screen8));
			break;
				
		case 260:
		case 261:
			viewHolder.m_alarm_type.setImageDrawable(m_context.getResources().getDrawable(R.drawable.screen5));
			break;
		
		case 0:
			viewHolder.m_alarm_type.setImageDrawable(m_context.getResources().getDrawable(R.drawable.text_push));
			break;
			
		case 768:
		case 769:
		case 770:
		case 771:
		case 772:
		case 773:
		case 774:
		case 776:
			viewHolder.m_alarm_type.setImageDrawable(m_context.getResources().getDrawable(R.drawable.screen2));
			break;
			
		case 513:
			viewHolder.m_alarm_type.setImageDrawable(m_context.getResources().getDrawable(R.drawable.screen1));
			break;
		case 775:
			viewHolder.m_alarm_type.setImageDrawable(m_context.getResources().getDrawable(R.drawable.screen3));
			break;
		}
		// Thumbnail name is mediakey, "_" and medianum minus one. For example, key "a:b" with
		// medianum "3" gives "a:b_2", then pic_local "a_b_2.png" after colons become underscores.
		// A medianum of 0 gives the suffix "_-1".
		int num = SystemUtils.ConvertStringToInt(event.getMedianum(), 0);
		String pic = event.getMediakey() + "_" + (num - 1);
		String s;
		if (event.getP2PType() == 1) {
			s = pic + event.getMediaext();
		} else {
			s = pic + event.getMediaext();
		}
		String pic_local = pic.replace(":", "_") + ".png";

		// One map is shared by all three buttons. onClick reads the position, device serial, alarm
		// time, thumbnail name, media key and P2P type back from it. The position is the one bound
		// here.
		HashMap<String, String> tag = new HashMap<String, String>();
		tag.put("DeviceName", event.getDeviceName());
		tag.put("devicesn", event.getDevicesn());
		tag.put("alarmtime", event.getAlarmtime());
		tag.put("position", String.valueOf(position));
		tag.put("pic_local", pic_local);
		tag.put("mediakey", event.getMediakey());
		tag.put("p2pType", "" + event.getP2PType());

		viewHolder.m_mark.setTag(tag);
		viewHolder.m_delete.setTag(tag);
		viewHolder.m_share.setTag(tag);

		viewHolder.m_mark.setOnClickListener(onClick);
		viewHolder.m_delete.setOnClickListener(onClick);
		viewHolder.m_share.setOnClickListener(onClick);


		// Lets the mark Handler find this row's holder by position later.
		viewHolderHashMap.put("" + position, viewHolder);
		// A new listener is set on every bind, so it captures the current position for
		// onItemClick.
		convertView.setOnTouchListener(new View.OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						// A down event snaps back the previously touched row and records where
						// this touch starts, so ACTION_UP can tell a tap from a swipe.
						switch (event.getAction() & MotionEvent.ACTION_MASK) {
							case MotionEvent.ACTION_DOWN:
								if (null != m_view) {
									ViewHolder viewHolder1 = (ViewHolder) m_view.getTag();
									viewHolder1.m_hSView.smoothScrollTo(0, 0);
								}
								m_view = v;
								m_lastScrollX = ((ViewHolder) v.getTag()).m_hSView.getScrollX();
								m_lastScrollY = (int) event.getY();
								return true;
							// If the row ends scrolled less than a quarter of the action panel's
							// width, it closes; otherwise it snaps fully open. For example, with a
							// 300 px panel, scrollX 60 (under 75) closes the row and 90 opens it.
							case MotionEvent.ACTION_UP:
								ViewHolder viewHolder = (ViewHolder) v.getTag();
								m_view = v;
								int scrollX = viewHolder.m_hSView.getScrollX();
								int actionW = viewHolder.m_action.getWidth();
								int scrollY = (int) event.getY();
								if (scrollX < actionW / 4) {
									// 向右滑动,关闭delete
									if (scrollX == 0 && scrollY - m_lastScrollY < 5 && m_lastScrollY - scrollY < 5) {
										// The row is already at scroll 0 here, so this holds only
										// when it was at 0 to -4 on ACTION_DOWN. Together with the
										// vertical check, that makes the gesture a tap.
										if (scrollX - m_lastScrollX >= 0 && scrollX - m_lastScrollX < 5) {
											onItemClick(position, listEvent);
										} else {
											viewHolder.m_hSView.smoothScrollTo(0, 0);
										}
									}
									// The row is closed in every sub-case, even after a tap has
									// opened the detail screen.
									viewHolder.m_hSView.smoothScrollTo(0, 0);
								} else {
									viewHolder.m_hSView.smoothScrollTo(actionW, 0);
								}
								// Saves this touch's end point for the next comparison.
								m_lastScrollX = scrollX;
								m_lastScrollY = scrollY;
								return true;
							default:
								break;
						}
						// Any other action returns false and is left to the view's own handling.
						return false;
					}
		});
            
        return convertView;   
    }     
    
	
	/**
	 * Maps an alarm type code to its localized name. The codes are the same ones the icon switch
	 * in getView handles, and any other code returns null.
	 */
	public String getAlarmTypeName(int alarmtype){
		String alarmtypename = null;

		switch (alarmtype){
		case 1:
			alarmtypename = m_context.getResources().getString(R.string.alarmPush_alarm_0x0001);;
			break;			
		case 0:
			alarmtypename = m_context.getResources().getString(R.string.alarmPush_alarm_0x0000);;
			break;	
		case 513:
			alarmtypename = m_context.getResources().getString(R.string.alarmPush_alarm_0x0201);;
			break;
			
		case 257:
			alarmtypename = m_context.getResources().getString(R.string.alarmPush_alarm_0x0101);;
			break;
			
		case 258:
			alarmtypename = m_context.getResources().getString(R.string.alarmPush_alarm_0x0102);
			break;
		case 259:
			alarmtypename = m_context.getResources().getString(R.string.alarmPush_alarm_0x0103);
			break;			
		case 260:
			alarmtypename = m_context.getResources().getString(R.string.alarmPush_alarm_0x0104);
			break;
		case 261:
			alarmtypename = m_context.getResources().getString(R.string.alarmPush_alarm_0x0105);
			break;			
		case 262:
			alarmtypename = m_context.getResources().getString(R.string.alarmPush_alarm_0x0106);
			break;
		case 263:
			alarmtypename = m_context.getResources().getString(R.string.alarmPush_alarm_0x0107);
			break;
		case 768:
			 alarmtypename = m_context.getResources().getString(R.string.alarmPush_alarm_0x0300);
			break;
		case 769: 
			 alarmtypename = m_context.getResources().getString(R.string.alarmPush_alarm_0x0301);
			break;			
		case 770:
			 alarmtypename = m_context.getResources().getString(R.string.alarmPush_alarm_0x0302);
			break;
		case 771: 
			 alarmtypename = m_context.getResources().getString(R.string.alarmPush_alarm_0x0303);
			break;			
		case 772: 
			 alarmtypename = m_context.getResources().getString(R.string.alarmPush_alarm_0x0304);
			break;
		case 773:
			 alarmtypename = m_context.getResources().getString(R.string.alarmPush_alarm_0x0305);
			break;
				
		case 774:
			 alarmtypename = m_context.getResources().getString(R.string.alarmPush_alarm_0x0306);
			break;
		case 775:
			 alarmtypename = m_context.getResources().getString(R.string.alarmPush_alarm_0x0307);
			break;
		case 776:
			 alarmtypename = m_context.getResources().getString(R.string.alarmPush_alarm_0x0308);
			break;
		}
		return alarmtypename;
	}


	/**
	 * One listener serves all three buttons and tells them apart by view id. Every click ends by
	 * invalidating and refreshing the whole list, before any background work has finished.
	 */
	private View.OnClickListener onClick = new View.OnClickListener() {
	    
		@Override
		public void onClick(View v) { 
			
			// Unchecked cast; getView always sets this map as the tag of the three buttons.
			Map<String, String> tag = (Map<String, String>) v.getTag();
			ViewHolder  viewHolder=null;
			// The holder comes from the last touched row, not from the clicked button, so that row
			// is the one closed.
			if(null !=m_view){
			    viewHolder= (ViewHolder) m_view.getTag();  
			}
			String pic_local = SystemUtils.getStringMapItem("pic_local", tag);
			switch (v.getId())
			{
			case R.id.button1:
			  {
				  if(null !=viewHolder)
					viewHolder.m_hSView.smoothScrollTo(0, 0);
				    // Count Share Function
				    BaiduLocationAndFunctionCount.updataFunctionCount(EnumFuctionID.MEDIA_SHARE);
				    
				    // The event is read from listEvent at the position saved when the row was
				    // bound.
				    int position = SystemUtils.ConvertStringToInt(tag.get("position"),0);					
				    Event event = listEvent.get(position);
					     										
					String Alarmtype = event.getAlarmtype();

					String s =  "";
					if (event.getP2PType() == 1) {
						s = event.getMediaext();
					} else {
						int num = SystemUtils.ConvertStringToInt(event.getMedianum(), 0);
						String pic = event.getMediakey() + "_" + (num - 1);
						s = pic + event.getMediaext();
					}

					// An unparseable type becomes 0, which getAlarmTypeName maps to its code-0
					// name.
					int alarmtype = SystemUtils.ConvertStringToInt(Alarmtype, 0);

					String AlarmtypeName = getAlarmTypeName(alarmtype);

					// The share gets the alarm type name and the local thumbnail path built from
					// pic_local.
					String real_path = ThumbnailsManager.getThumbnailpath(pic_local);
					EventActivity.showShare(m_context, AlarmtypeName, real_path);
					break;		    
								
				}
				
			case R.id.button2:
			  {
				if(null !=viewHolder)
				viewHolder.m_hSView.smoothScrollTo(0, 0);
				// Count Mark Function
				BaiduLocationAndFunctionCount.updataFunctionCount(EnumFuctionID.EVENT_SELECT);
				
				final String devicesn = tag.get("devicesn");
				final String alarmtime = tag.get("alarmtime");				
				final int position = SystemUtils.ConvertStringToInt(tag.get("position"),0);					
				final Event event = listEvent.get(position);
												
				// Database and remote updates run off the calling thread. The result is posted to
				// updateEventItemFlagNew with what 0, the position, the new level and the P2P
				// type.
				new Thread(){
					public void run(){
						Message msg = new Message();
						Bundle bundle = new Bundle();
						msg.what = 0;
						bundle.putInt("tag",position);
						
						String strMID = event.getMediakey();
						int nState = 0;
						// For type 1, status becomes 1 if the event was unread and 2 otherwise,
						// and the level toggles between 0 and 1 in both the event and the
						// database.
						if (event.getP2PType() == 1) {
							if (event.getStatus().equals("0")) {
								nState = 1;
								eventdb.updataEventitem(strMID, "status",""+nState);							
								
							} else {
								nState = 2;
								eventdb.updataEventitem(strMID, "status",""+nState);
							}
							if (SystemUtils.ConvertStringToInt(event.getAlarmlevel(), 0) != 0) { // 取消标记
								event.setAlarmlevel("" + 0);
								eventdb.updataEventitem(strMID, "alarmlevel","" + 0);
							} else { //标记
								nState += 8;
								event.setAlarmlevel("" + 1);
								eventdb.updataEventitem(strMID, "alarmlevel","" + 1);
							}

						} else {
							// Other types toggle by 100 in the remote store, the event and the
							// database, in that order. For example, level 5 becomes 105 (flagged)
							// and 105 becomes 5.
							int  nAlarmLevel = SystemUtils.ConvertObjectToInt(event.getAlarmlevel(),0);
							if(nAlarmLevel < 100){
								DynamoDBManager.updateAlarmLevel(devicesn,alarmtime,nAlarmLevel+100);		
								event.setAlarmlevel(""+(nAlarmLevel+100));
								eventdb.updataEventitem(strMID, "alarmlevel",""+(nAlarmLevel+100));
							} else {
								DynamoDBManager.updateAlarmLevel(devicesn, alarmtime, nAlarmLevel - 100);
								event.setAlarmlevel("" + (nAlarmLevel - 100));
								eventdb.updataEventitem(strMID, "alarmlevel", "" + (nAlarmLevel - 100));
							}
						}						
						// The level is read after the update, so the Handler gets the toggled
						// value.
						bundle.putString("alarmlevel", event.getAlarmlevel());
						bundle.putInt("p2pType", event.getP2PType());
						msg.setData(bundle);
						SystemUtils.safeSendMessage(updateEventItemFlagNew,msg);					
					}
				}.start();
				break;	
				
			  }
			case R.id.button3:
			  {
				if(null !=viewHolder)
					viewHolder.m_hSView.smoothScrollTo(0, 0);			
				final String devicesn = tag.get("devicesn");
				final String alarmtime = tag.get("alarmtime");	
				final int position = SystemUtils.ConvertStringToInt(tag.get("position"),0);						
				// delEvent is null when the saved position is beyond the current list size.
				final Event delEvent = listEvent.size() > position ? listEvent.get(position) : null;
				
				final Dialog progressDialog = FLAlertView.createDialog(m_context, R.string.message_item_deleting);
				final String mediakey = SystemUtils.getStringMapItem("mediakey", tag);
				final  int p2pType = SystemUtils.getStringMapItemToInt("p2pType", tag);
				// The local record is deleted at once, on the click thread, before the AsyncTask
				// starts the remote delete.
				eventdb.delEventitem(mediakey);
				new AsyncTask<Void, Void, Void>(){

					@Override            
					protected void onPreExecute()
					{
						progressDialog.show();
					}
	
					@Override
					protected Void doInBackground(Void... arg0)
					{
						// Type 1 messages are deleted through HttpCenter by media key; others are
						// deleted in DynamoDB by alarm time and device serial.
						if (p2pType == 1) {
							HttpCenter.deleteMNDeviceAlarmMessage(mediakey, "", DataCenter.MN_userid);
						} else {
							DynamoDBManager.deleteItem(alarmtime, devicesn);
						}
						
						return null;
					}
	
					@Override
					protected void onPostExecute(Void result)
					{  
						progressDialog.dismiss();
						
						Toast.makeText(m_context, R.string.toast_delete_success, Toast.LENGTH_SHORT).show();
						// The clicked event is removed, wherever it stands in the list by now.
						listEvent.remove(delEvent);
						notifyDataSetChanged();
						// Also removes the cached thumbnail file, if it exists, at the same path
						// the share uses.
						String path = ThumbnailsManager.getThumbnailpath(pic_local);
						File file = new File(path);
						if(file.exists())
							file.delete();						
					}
	
				}.execute();
		
				break;
			  }
		
			default:
				break;	
			}
			notifyDataSetInvalidated();
			notifyDataSetChanged();
		}
	};
	
	/**
	 * Caches a row's views. The public fields are the ones the swipe logic uses, and the private
	 * ones serve binding; the outer class can reach both.
	 */
	static class ViewHolder {
		public HorizontalScrollView m_hSView;
		public View m_action;
		public View m_content;
		public Button m_share;
		public Button m_mark;
		public Button m_delete;
		
		private ImageView m_unread_image;
		private TextView m_devname;
		private TextView m_channel;
		private TextView m_alarm_time;
		private ImageView m_mark_image;
		private ImageView m_alarm_type;
		
	}
	
	/**
	 * Created without a Looper argument, so it runs on the Looper of the thread that builds the
	 * adapter, and its view updates happen there.
	 */
	private Handler updateEventItemFlagNew = new Handler(){
		public void handleMessage(final Message msg) {
			if (msg.what == 0) {
				Bundle bd = msg.getData();
				// Missing keys fall back to position 0 and level "0".
				int position = 0;
				if (bd.containsKey("tag")) {
					position = bd.getInt("tag");
				}
				String strAlarmLevel = "0";
				if (bd.containsKey("alarmlevel")) {
					strAlarmLevel = bd.getString("alarmlevel");
				}
				// Bundle.getInt returns 0 when the key is absent, so a missing type is treated as
				// non-P2P.
				int nP2PType = SystemUtils.ConvertObjectToInt(bd.getInt("p2pType"), 0);
								
				// Updates only the holder stored for that position. The refresh calls below rebind
				// visible rows from the already updated Event either way.
				if (viewHolderHashMap.containsKey("" + position)) {
					ViewHolder vh = viewHolderHashMap.get(""+ position);
					// Same flag rules as getView: "0" means unflagged for type 1, and below 100
					// means unflagged for the others.
					if (nP2PType == 1) {
						if (strAlarmLevel.equals("0")) {
							vh.m_mark.setText(R.string.message_item_flag);
							vh.m_mark_image.setVisibility(View.INVISIBLE);
						} else {
							vh.m_mark.setText(R.string.message_item_flag_cancel);
							vh.m_mark_image.setVisibility(View.VISIBLE);
							vh.m_mark_image.setImageResource(R.drawable.event_cell_flag);
						}
					} else {
						if (SystemUtils.ConvertObjectToInt(strAlarmLevel, 0) < 100) {
							vh.m_mark.setText(R.string.message_item_flag);
							vh.m_mark_image.setVisibility(View.INVISIBLE);
						} else {
							vh.m_mark.setText(R.string.message_item_flag_cancel);
							vh.m_mark_image.setVisibility(View.VISIBLE);
							vh.m_mark_image.setImageResource(R.drawable.event_cell_flag);
						}
					}
				}
			}

			notifyDataSetInvalidated();
			notifyDataSetChanged();
		}
	};

	/**
	 * Opens the detail screen for one event. If the event is unread, it is first marked read in
	 * memory and then in the backend and database on a background thread.
	 */
	private void onItemClick(int position, List<Event> listEvent) {
		Event event = listEvent.get(position);
		final String devicesn = event.getDevicesn();
		final int p2pType = event.getP2PType();
		String alarmtime;
		if (event.getP2PType() == 1) {
			alarmtime = event.getAlarmtime();
		} else {
			alarmtime = TimeUtil.transTime(event.getAlarmtime());
		}

		final String strMID = event.getMediakey();

		// Status is set to "1" right away, so the rebind after this call hides the unread marker
		// without waiting for the thread.
		if (event.getStatus().equals("0")) {
			event.setStatus("1");
			final String s = event.getAlarmtime();
			new Thread() {
				public void run() {
					if (p2pType == 1) {
						HttpCenter.readMNDeviceAlarmMessage(strMID, "", DataCenter.MN_userid);
						eventdb.updataEventitem(strMID, "status","1");
					} else {
						// Only non-type-1 events decrement the shared unread counter.
						DynamoDBManager.updateStatus(devicesn, s);
						eventdb.updataEventitem(strMID, "status","1");
						DataCenter.UnReadEventRecrodCount--;
					}
				}
			}.start();

		}

		// Builds the thumbnail name the same way getView does.
		int num = SystemUtils.ConvertObjectToInt(event.getMedianum(), 0);
		String pic = event.getMediakey() + "_" + (num - 1);
		String s;
		if (event.getP2PType() == 1) {
			s = pic + event.getMediaext();
		} else {
			s = pic + event.getMediaext();
		}
		String pic_local = pic.replace(":", "_") + ".png";
		Intent intent = new Intent(m_context, EventDetailActivity.class);

		intent.putExtra("DeviceName", event.getDeviceName());
		intent.putExtra("channelIndex", event.getChannel());
		intent.putExtra("alarmtime", alarmtime);
		intent.putExtra("devicesn", event.getDevicesn());
		intent.putExtra("alarmtype", event.getAlarmtype());
		intent.putExtra("alarmdata", event.getAlarmdata());
		intent.putExtra("alarmlevel", event.getAlarmlevel());
		intent.putExtra("MNAlarmURL", event.getMNAlarmRecordURL());
		intent.putExtra("P2PType", event.getP2PType());
		intent.putExtra("UUID", event.getDevicesn());
		intent.putExtra("MNAlarmLen", event.getMNAlarmRecordLen());

		intent.putExtra("MNMediaKey", event.getMediakey());
		intent.putExtra("Mediaext", event.getMediaext());

		// With a medianum of 0 there is no media, so url and pic_local are passed as empty
		// strings.
		if (num != 0) {
			intent.putExtra("url", s);
			intent.putExtra("pic_local", pic_local);
		} else {
			intent.putExtra("url", "");
			intent.putExtra("pic_local", "");
		}

		// The list is refreshed after the activity starts so the row shows its new read state.
		m_context.startActivity(intent);
		notifyDataSetChanged();
	}

}

/*
 * An activity styled as a popup that lists channel names and closes when a touch reaches the
 * activity outside its child views. onCreate reads the channel count from the "ChannelCount"
 * intent extra, builds a MyChannelListAdapter with one row per channel and attaches it to the
 * ListView. The confirm and cancel buttons route to the activity's onClick, and each list row
 * routes to the adapter's own shared listener.
 */
package com.valbevan.vssmobile.home.devices.decicesetting;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.valbevan.hifocusrapid.R;
import com.valbevan.vssmobile.BaseActivity;
import com.valbevan.vssmobile.utils.SystemUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择图片PopupWindow
 */
public class SelectPicPopupWindow extends BaseActivity implements View.OnClickListener {
	
	// 定义组件
	private Button confirm,cancel; // 确定和取消按钮
	private ListView select_list;  // 选择列表
	private LinearLayout layout; // 父布局
	
	/**
	 * Number of rows to show; stays 1 when the intent carries no "ChannelCount" extra.
	 */
	private int channelCount = 1;
	private MyChannelListAdapter adapter = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_home_deviceslist_advancedsetting_item);
		confirm = (Button) findViewById(R.id.confirm);
		select_list = (ListView)findViewById(R.id.select_list);
		cancel = (Button) findViewById(R.id.cancel);
		
		layout=(LinearLayout) findViewById(R.id.all_layout);
        layout.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// 在布局上屏蔽Touch 事件，否则会穿透到其后面的Activity
			}
		});
		
		confirm.setOnClickListener(this);
		cancel.setOnClickListener(this);

		// The extra is read as a Serializable, so any serializable type may arrive; it is
		// converted to an int with 1 passed as the fallback value.
		Serializable nChannelCount = getIntent().getSerializableExtra("ChannelCount");
		if (nChannelCount != null) {
			channelCount = SystemUtils.ConvertObjectToInt(nChannelCount, 1);
		}
		// The adapter builds its name list once in its constructor, so a different channel count
		// needs a new adapter rather than notifyDataSetChanged.
		adapter = new MyChannelListAdapter(this, channelCount, select_list);
		select_list.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		
	}
	
	/**
	 * 屏幕触发Touch事件
	 */
	public boolean onTouchEvent(MotionEvent event) {
		// An activity's onTouchEvent only receives touches that no view consumed, so a tap outside
		// the buttons, list and clickable parent layout closes the popup; returning true marks the
		// event handled.
		finish();
		return true;
	}
	
	public class MyChannelListAdapter extends BaseAdapter{
		private Context _context;
		private ListView		_lv = null;
		private List<String>	_lstChannelName = null;
		
		/**
		 * Builds names for channels 1 through maxChannel inclusive, with two spaces after the
		 * word, so 3 gives "Channel  1" to "Channel  3"; a maxChannel of 0 or less leaves the list
		 * empty and the ListView shows no rows.
		 */
		public MyChannelListAdapter(Context context, int maxChannel, ListView lv){
			_context = context;
			_lstChannelName = new ArrayList<String>();
			for (int i = 1; i <= maxChannel; i++) {
				_lstChannelName.add("Channel  " + i);
			}	
			_lv = lv;
		}
	
		public int getCount() {
			return _lstChannelName.size();
		}

		public Object getItem(int position) {
			return _lstChannelName.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			// A fresh row is inflated on every call and convertView is not reused; with a null
			// parent the root view's layout_ attributes from the XML are not applied.
			view = LayoutInflater.from(_context).inflate(R.layout.item_channel_list, null);
			TextView txt = (TextView)view.findViewById(R.id.num_item_channel_list);
			txt.setText(_lstChannelName.get(position));
			// The tag holds the row position as an Integer.
			txt.setTag(position);
			
			// Every row shares the single onClick listener instance defined below.
			view.setOnClickListener(onClick);
			
			return (View)view;
		}
		
		private View.OnClickListener onClick = new View.OnClickListener() {
			
			public void onClick(View v) {
				switch(v.getId()){
					default:
						break;
				}
			}
		};
	}
	
	/**
	 * 布局上的点击监听器
	 */
	public void onClick(View v) {
		switch(v.getId()){
			default:
				break;
		}
	}
}

/*
 * Shows a settings screen for one device passed in by the launching intent, as a fixed twelve-row
 * list of section headers and spinner rows for channel, stream, audio, push and alarm options.
 * onCreate reads the DeviceInfo extra, wires both navigation bar buttons to one listener and
 * attaches ListAdapter, which builds each row from its position alone. Each spinner row gets one
 * of three small adapters. The channel adapter takes its item count from the stored DeviceInfo, so
 * m_devInfo must be set before the list is first drawn.
 */
package com.valbevan.vssmobile.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.valbevan.hifocusrapid.R;
import com.valbevan.vssmobile.BaseActivity;
import com.valbevan.vssmobile.entity.DeviceInfo;
import com.valbevan.vssmobile.utils.SystemUtils;
import com.valbevan.vssmobile.view.UINavigationBar;

public class DeviceSettingActivity extends BaseActivity {
	private UINavigationBar m_navigationBar = null;
	private ListView m_listView = null;
	private DeviceInfo m_devInfo = null;

	private boolean isAudioOn, isPushOn;
	private int channelNum, isSubStream, pushChannel;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android throws if a window feature is requested
		// after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.activity_devicesetting);
		
		// getExtras returns null when the intent carries no extras, so callers must always supply
		// a "SettingDeviceInfo" entry, and the cast requires that entry to be a DeviceInfo.
		Bundle bundle = getIntent().getExtras();
		m_devInfo = (DeviceInfo) bundle.get("SettingDeviceInfo");
		
		//-------------navigation--------------
		m_navigationBar = (UINavigationBar)findViewById(R.id.navigation_devicesetting);
		m_listView = (ListView)findViewById(R.id.home_setting_listview);
		// Both buttons share one listener class; the action is chosen by each button's tag, not by
		// which button was pressed.
		m_navigationBar.getBtn_left().setOnClickListener(new NavigationClickListener());
		m_navigationBar.getBtn_right().setOnClickListener(new NavigationClickListener());
		
		m_listView.setAdapter(new ListAdapter());
	}
	
	/**
	 * Converts the clicked view's tag to an int with 0 as the fallback. Tag 1 closes the activity,
	 * and every other value, including the fallback, does nothing.
	 */
	private class NavigationClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (SystemUtils.ConvertObjectToInt(v.getTag(), 0)) {
			case 1:
				finish();
				break;

			default:
				break;
			}
		}
		
	}
	
	/**
	 * Fixed layout of 12 rows: headers at 0, 4 and 6; channel spinners at 1 and 7; stream at 2;
	 * on/off spinners for audio at 3, push at 5 and alarms at 8 to 11. Raising getCount without
	 * adding a case sends the extra rows to the default branch, which returns convertView
	 * unchanged, and that may be null.
	 */
	private class ListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return 12;
		}

		@Override
		public Object getItem(int position) {
			// Rows carry no data objects; getView decides everything from the position.
			return 1;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Every branch inflates a fresh view and ignores convertView. getViewTypeCount is not
			// overridden, so a recycled view could hold another row's layout, and inflating anew
			// avoids casting the wrong cell.
			switch (position) {
			case 0:
			{
				LayoutInflater inflater = LayoutInflater.from(DeviceSettingActivity.this);
				// With a null parent, the layout_ attributes on the cell's XML root are not
				// applied.
				convertView = inflater.inflate(R.layout.layout_deviceset_section_cell, null);
				TextView sectionTxt = (TextView)convertView.findViewById(R.id.deviceset_section_text);
				sectionTxt.setText(R.string.deviceset_section1);
			}
				break;
			case 1:
			{
				LayoutInflater inflater = LayoutInflater.from(DeviceSettingActivity.this);
				convertView = inflater.inflate(R.layout.layout_deviceset_channel_cell, null);
				Spinner spinner = (Spinner)convertView.findViewById(R.id.deviceset_channels_spinner);
				spinner.setAdapter(new SpinnerAdapter());
				// Only row 1 listens for a selection; it reads the chosen cell's label, which
				// SpinnerAdapter sets to the 1-based channel number.
				spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						TextView tv = (TextView) view.findViewById(R.id.spinner_cell_text);
						String title = tv.getText().toString();
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
			}
				break;
				
			case 2:
			{
				LayoutInflater inflater = LayoutInflater.from(DeviceSettingActivity.this);
				convertView = inflater.inflate(R.layout.layout_deviceset_stream_cell, null);
				Spinner spinner = (Spinner)convertView.findViewById(R.id.deviceset_stream_spinner);
				spinner.setAdapter(new StreamSpinnerAdapter());

			}
				break;
				
			case 3:
			{
				LayoutInflater inflater = LayoutInflater.from(DeviceSettingActivity.this);
				convertView = inflater.inflate(R.layout.layout_deviceset_audio_cell, null);
				Spinner spinner = (Spinner)convertView.findViewById(R.id.deviceset_audio_spinner);
				spinner.setAdapter(new SwitchSpinnerAdapter());

			}
				break;
				
			case 4:
			{
				LayoutInflater inflater = LayoutInflater.from(DeviceSettingActivity.this);
				convertView = inflater.inflate(R.layout.layout_deviceset_section_cell, null);
				TextView sectionTxt = (TextView)convertView.findViewById(R.id.deviceset_section_text);
				sectionTxt.setText(R.string.deviceset_section2);
			}
				break;
			case 5:
			{
				LayoutInflater inflater = LayoutInflater.from(DeviceSettingActivity.this);
				convertView = inflater.inflate(R.layout.layout_deviceset_push_cell, null);
				Spinner spinner = (Spinner)convertView.findViewById(R.id.deviceset_push_spinner);
				spinner.setAdapter(new SwitchSpinnerAdapter());

			}
				break;
			case 6:
			{
				LayoutInflater inflater = LayoutInflater.from(DeviceSettingActivity.this);
				convertView = inflater.inflate(R.layout.layout_deviceset_section_cell, null);
				TextView sectionTxt = (TextView)convertView.findViewById(R.id.deviceset_section_text);
				sectionTxt.setText(R.string.deviceset_section3);
			}
				break;
			case 7:
			{
				LayoutInflater inflater = LayoutInflater.from(DeviceSettingActivity.this);
				// Row 7 uses the same cell layout and adapter as row 1 but sets no selection
				// listener.
				convertView = inflater.inflate(R.layout.layout_deviceset_channel_cell, null);
				Spinner spinner = (Spinner)convertView.findViewById(R.id.deviceset_channels_spinner);
				spinner.setAdapter(new SpinnerAdapter());

			}
				break;
			case 8:
			{
				LayoutInflater inflater = LayoutInflater.from(DeviceSettingActivity.this);
				convertView = inflater.inflate(R.layout.layout_deviceset_alarm_cell, null);
				TextView alarmTitle = (TextView)convertView.findViewById(R.id.deviceset_alarm_text);
				alarmTitle.setText(R.string.deviceset_alarm1);
				Spinner spinner = (Spinner)convertView.findViewById(R.id.deviceset_alarm_spinner);
				spinner.setAdapter(new SwitchSpinnerAdapter());

			}
				break;
			case 9:
			{
				LayoutInflater inflater = LayoutInflater.from(DeviceSettingActivity.this);
				convertView = inflater.inflate(R.layout.layout_deviceset_alarm_cell, null);
				TextView alarmTitle = (TextView)convertView.findViewById(R.id.deviceset_alarm_text);
				alarmTitle.setText(R.string.deviceset_alarm2);
				Spinner spinner = (Spinner)convertView.findViewById(R.id.deviceset_alarm_spinner);
				spinner.setAdapter(new SwitchSpinnerAdapter());

			}
				break;
			case 10:
			{
				LayoutInflater inflater = LayoutInflater.from(DeviceSettingActivity.this);
				convertView = inflater.inflate(R.layout.layout_deviceset_alarm_cell, null);
				TextView alarmTitle = (TextView)convertView.findViewById(R.id.deviceset_alarm_text);
				alarmTitle.setText(R.string.deviceset_alarm3);
				Spinner spinner = (Spinner)convertView.findViewById(R.id.deviceset_alarm_spinner);
				spinner.setAdapter(new SwitchSpinnerAdapter());

			}
				break;
			case 11:
			{
				LayoutInflater inflater = LayoutInflater.from(DeviceSettingActivity.this);
				convertView = inflater.inflate(R.layout.layout_deviceset_alarm_cell, null);
				TextView alarmTitle = (TextView)convertView.findViewById(R.id.deviceset_alarm_text);
				alarmTitle.setText(R.string.deviceset_alarm4);
				Spinner spinner = (Spinner)convertView.findViewById(R.id.deviceset_alarm_spinner);
				spinner.setAdapter(new SwitchSpinnerAdapter());

			}
				break;
			default:
				break;
			}
			
			return convertView;
		}
		
	}

	
	/**
	 * One entry per device channel: getCount converts getnChnNum with 0 as the fallback. A device
	 * reporting 4 gives entries labelled 1 to 4, and a value that cannot be converted gives an
	 * empty spinner.
	 */
	private class SpinnerAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return SystemUtils.ConvertObjectToInt(m_devInfo.getnChnNum(), 0);
		}

		@Override
		public Object getItem(int position) {
			return 0;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(DeviceSettingActivity.this);
			convertView = inflater.inflate(R.layout.layout_spinner_cell, null);
			if (convertView != null) {
				TextView spText = (TextView)convertView.findViewById(R.id.spinner_cell_text);
				// Labels are 1-based, so position 0 shows "1".
				spText.setText(""+(position+1));
			}
			return convertView;
		}
		
	}
	
	/**
	 * Two fixed entries: position 0 is the main stream and position 1 the sub stream.
	 */
	private class StreamSpinnerAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public Object getItem(int position) {
			return 0;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(DeviceSettingActivity.this);
			convertView = inflater.inflate(R.layout.layout_spinner_cell, null);
			if (convertView != null) {
				TextView spText = (TextView)convertView.findViewById(R.id.spinner_cell_text);
				if (position == 0) {
					spText.setText(R.string.deviceset_mainstream);
				}
				else
				{
					spText.setText(R.string.deviceset_substream);
				}
			}
			return convertView;
		}
		
	}
	
	
	/**
	 * Two fixed entries: position 0 is on and position 1 is off. A spinner starts at index 0, so
	 * each switch row first shows on.
	 */
	private class SwitchSpinnerAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public Object getItem(int position) {
			return 0;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(DeviceSettingActivity.this);
			convertView = inflater.inflate(R.layout.layout_spinner_cell, null);
			if (convertView != null) {
				TextView spText = (TextView)convertView.findViewById(R.id.spinner_cell_text);
				if (position == 0) {
					spText.setText(R.string.deviceset_on);
				}
				else
				{
					spText.setText(R.string.deviceset_off);
				}
			}
			return convertView;
		}
		
	}
}

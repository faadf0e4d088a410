/*
 * Builds the advanced device-settings panel as a FrameLayout: it inflates its layout, registers
 * itself with Common, looks up the DeviceInfo whose did matches the settings activity's device
 * key, then wires a shared click handler. The constructor must run initData before initView,
 * because initView reads the looked-up device's P2P type. The handler toggles a pair of dropdown
 * buttons, opens SelectPicPopupWindow with the channel count, or pushes the phone's current local
 * time to the device through the Zlvss singleton. edit and save switch the panel between edit and
 * read-only looks by showing or hiding frame layouts and swapping switch images.
 */
package com.valbevan.vssmobile.home.devices.decicesetting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.valbevan.hifocusrapid.R;
import com.valbevan.vssmobile.common.Common;
import com.valbevan.vssmobile.core.MagicBox;
import com.valbevan.vssmobile.entity.DeviceInfo;
import com.valbevan.vssmobile.libzlvss.Zlvss;
import com.valbevan.vssmobile.utils.LogUtil;
import com.valbevan.vssmobile.utils.SystemUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@SuppressLint({ "InflateParams", "NewApi" })
public class AdvancedConfig extends FrameLayout {
	private Context m_context;
    private View m_rootView=null;
    private LinearLayout advanced_layout01,advanced_layout02,advanced_layout03,advanced_layout04,advanced_layout05;
    private LinearLayout advanced_layout06;
    private FrameLayout fl_layout02,fl_layout03,fl_layout04,fl_layout05,fl_layout06,fl_layout07;
    private ImageButton ib_dropdown,ib_dropdown_c;
    private ImageView btn_push;
    private ImageView btn_palarm;
    private LinearLayout ll_SyncTime = null;
    
    private DeviceInfo deviceInfo;
    // Native device ID for Zlvss calls; -1 means not yet resolved, and the time-sync click fills
    // it in on first use and reuses it after that.
    private int _deviceID = -1;
    private Zlvss zlvss = Zlvss.getInstance();
    
	public DeviceInfo beforDeviceInfo;// 待保存的配置信息
	public DeviceInfo endDeviceInfo;// 已保存的配置信息

    public AdvancedConfig(Context context,AttributeSet attrs){
	    super(context,attrs);
	    this.m_context = context;
	    m_rootView=LayoutInflater.from(context).inflate(R.layout.layout_home_deviceslist_advancedsetting, null);
	    // Stores this view in the Common singleton so other code can reach the panel.
	    Common.getInstance().setAdvancedconfig(this);
	    // The inflated layout must be a child before initView, since findViewById on this
	    // FrameLayout only searches its children.
	    addView(m_rootView);
	    initData();
	    initView();
    }
    
    private void initData(){
		// Needs the device-settings activity to be registered in Common before this view is
		// constructed.
		int did = Common.getInstance().getDeviceSettingActivity().getDeviceKey();
		List<DeviceInfo> devices = new ArrayList<DeviceInfo>();
		devices = MagicBox.instance().getDevices();
		// The loop does not break, so if several devices share the did, the last match wins.
		for(DeviceInfo deviceInfo : devices)
		{
			if(deviceInfo.getDid() == did)
			{
				this.deviceInfo = deviceInfo;
				
			}
		}
		if(deviceInfo!=null)
			beforDeviceInfo = deviceInfo;
    }
    
    private void initView(){
    	advanced_layout01=(LinearLayout) findViewById(R.id.device_setting_advanced_layout01);
    	fl_layout02=(FrameLayout) findViewById(R.id.fl_layout02);
    	fl_layout03=(FrameLayout) findViewById(R.id.fl_layout03);
    	fl_layout04=(FrameLayout) findViewById(R.id.fl_layout04);
    	fl_layout05=(FrameLayout) findViewById(R.id.fl_layout05);
    	fl_layout06=(FrameLayout) findViewById(R.id.fl_layout06);
    	fl_layout07=(FrameLayout) findViewById(R.id.fl_layout07);
    	btn_push = (ImageView) findViewById(R.id.device_setting_push);
    	btn_palarm = (ImageView) findViewById(R.id.device_setting_alarm);
    	
    	ib_dropdown=(ImageButton) findViewById(R.id.bt_dropdown01);
    	ib_dropdown_c=(ImageButton) findViewById(R.id.bt_dropdown_selected01);
    	SelectConfig selectconfig=new SelectConfig();
    	
    	advanced_layout01.setOnClickListener(selectconfig);
    	ib_dropdown_c.setOnClickListener(selectconfig);
    	
    	ll_SyncTime = (LinearLayout)findViewById(R.id.device_setting_advanced_synctime);
    	// time sync is not offered for P2P type 1 devices
    	if(deviceInfo.getP2PType() == 1){
    		ll_SyncTime.setVisibility(View.GONE);
    	}else
    		ll_SyncTime.setOnClickListener(selectconfig);
    }
    
    private class SelectConfig implements android.view.View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.device_setting_advanced_layout01:
				// Swaps which of the two dropdown buttons is visible; if both are visible or both
				// are gone, neither branch matches and nothing changes.
				if(ib_dropdown.getVisibility()==View.VISIBLE&&ib_dropdown_c.getVisibility()==View.GONE){
				ib_dropdown.setVisibility(View.GONE);
				ib_dropdown_c.setVisibility(View.VISIBLE);
					}else if(ib_dropdown.getVisibility()==View.GONE&&ib_dropdown_c.getVisibility()==View.VISIBLE) {
					   		ib_dropdown.setVisibility(View.VISIBLE);
					   		ib_dropdown_c.setVisibility(View.GONE);
					    }
				break;
			case R.id.bt_dropdown_selected01:
				Intent intent=new Intent();
				intent.setClass(m_context, SelectPicPopupWindow.class);
				// The popup reads this value under the "ChannelCount" extra.
				intent.putExtra("ChannelCount", SystemUtils.ConvertStringToInt(deviceInfo.getnChnNum(),1));
				m_context.startActivity(intent);
				break;
			case R.id.device_setting_push:
				LogUtil.i("jhk_20161014","推送开关--");
				break;
				case R.id.device_setting_advanced_synctime:
				// Repeats the P2P type check from initView, so type 1 devices never send a time
				// update.
				if (deviceInfo.getP2PType() != 1) {
					
					Calendar c = Calendar.getInstance();
					// the device expects the year as an offset from 2000
					int year = c.get(Calendar.YEAR) - 2000;
					// Calendar.MONTH counts from 0, so January (0) is sent as 1.
					int month = c.get(Calendar.MONTH) + 1;
					int day = c.get(Calendar.DAY_OF_MONTH);
					int hour = c.get(Calendar.HOUR_OF_DAY);
					int minute = c.get(Calendar.MINUTE);
					int second = c.get(Calendar.SECOND);
					if (_deviceID == -1) {
						_deviceID = zlvss.devmanager_get_devID_fromDeviceInfo(deviceInfo);
					}
					// Each field is small and non-negative, so it fits in a char; any result above
					// 0 counts as success, and 0 or below shows the failure toast.
					int res = zlvss.deviceSetting_updateDeviceDate(_deviceID, (char)year, (char)month, (char)day, (char)hour, (char)minute, (char)second);
					if (res > 0) {
						Toast.makeText(m_context, R.string.deviceset_synchronize_success, Toast.LENGTH_SHORT).show();
					}else {
						Toast.makeText(m_context, R.string.deviceset_synchronize_failed, Toast.LENGTH_SHORT).show();
					}
					
				}
					
					break;

			default:
				break;
			}
			
		}
    	
    }

	// Shows fl_layout02 to fl_layout06 (fl_layout07 is left as it is) and shows push on and alarm
	// with the switch_offxx image.
	public void edit() {
		fl_layout02.setVisibility(View.VISIBLE);
		fl_layout03.setVisibility(View.VISIBLE);
		fl_layout04.setVisibility(View.VISIBLE);
		fl_layout05.setVisibility(View.VISIBLE);
		fl_layout06.setVisibility(View.VISIBLE);
		LogUtil.i("jhk",btn_push+"e");
		btn_push.setImageResource(R.drawable.switch_on);
		btn_palarm.setImageResource(R.drawable.switch_offxx);
		
	}

	// Reverses edit by hiding the same five layouts; push stays switch_on and alarm goes back to
	// switch_off.
	public void save() {
		fl_layout02.setVisibility(View.GONE);
		fl_layout03.setVisibility(View.GONE);
		fl_layout04.setVisibility(View.GONE);
		fl_layout05.setVisibility(View.GONE);
		fl_layout06.setVisibility(View.GONE);
		LogUtil.i("jhk",btn_push+"s");
		btn_push.setImageResource(R.drawable.switch_on);
		btn_palarm.setImageResource(R.drawable.switch_off);
	}
}

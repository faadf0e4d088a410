/*
 * Shows and edits the app's settings record, which is read from and written back to
 * SettingDBManager. onCreate binds the views, then itemState loads the record into the value_*
 * fields and paints the switch images, the alarm-time texts and the stream buttons. onClick flips
 * the matching field, copies it into m_setInfo, then saves the whole record, except when the
 * password-modify row is clicked while protection is off. The alarm-push, password, help and about
 * rows open other activities instead of changing a value here.
 */
package com.valbevan.vssmobile.setting;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valbevan.hifocusrapid.R;
import com.valbevan.vssmobile.BaseActivity;
import com.valbevan.vssmobile.common.Common;
import com.valbevan.vssmobile.db.SettingDBManager;
import com.valbevan.vssmobile.entity.EnumFuctionID;
import com.valbevan.vssmobile.entity.SettingInfo;
import com.valbevan.vssmobile.more.HelpActivity;
import com.valbevan.vssmobile.more.PasswordActivity;
import com.valbevan.vssmobile.more.VersionActivity;
import com.valbevan.vssmobile.push.PushSetupActivity;
import com.valbevan.vssmobile.utils.BaiduLocationAndFunctionCount;
import com.valbevan.vssmobile.utils.Profile;
import com.valbevan.vssmobile.utils.SystemUtils;
import com.valbevan.vssmobile.view.DeviceUINavigationBar;

public class SettingActivity extends BaseActivity implements
		View.OnClickListener {
	private DeviceUINavigationBar m_navigationBar = null;
	LinearLayout m_alarmPush = null;
	ImageView m_audio = null;
	ImageView m_hardDecode = null;
	ImageView m_vibrator = null;
	ImageView m_album = null;
	ImageView m_psdProtection = null;
	ImageView m_better = null;
	TextView m_alarmStartTime;
	TextView m_alarmEndTime;
	TextView m_mainStream;
	TextView m_subStream;
	TextView m_tvPsdModiry;
	LinearLayout m_psdModify;
	LinearLayout m_help;
	LinearLayout m_about;
	/**
	 * Holds the record loaded by itemState and edited by onClick. It is null until itemState runs,
	 * so onClick depends on onCreate having called it.
	 */
	SettingInfo m_setInfo = null;
	Resources resources;
	private Profile profile;

	//定义变量值
	int value_alarmPush;
	/**
	 * Working copies of the record's fields. For the toggles, 1 means on and 0 means off; any
	 * other value is treated as off when clicked.
	 */
	int value_MonitorAudio;
	int value_Remote;
	int value_Stream;
	int value_SaveAlbum;
	int value_hardDecode;
	String value_alarmStartTime;
	String value_alarmEndTime;
	int value_psdProtection;
	int value_better;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because the platform rejects window features requested
		// after the content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_set);
		profile = Profile.getInstance(this);
		resources = getResources();
		findViewById();
		// Runs after findViewById because it writes straight into the bound views.
		itemState();
		// The shared Common singleton receives this instance only after the views and state are
		// ready.
		Common.getInstance().setSettingActivity(SettingActivity.this);
	}

	private void findViewById() {
		m_navigationBar = (DeviceUINavigationBar) findViewById(R.id.navigation_setting);
		m_alarmPush = (LinearLayout) findViewById(R.id.linearlayout_set_alarm_push);
		m_audio = (ImageView) findViewById(R.id.setting_toggle_audio);
		m_hardDecode=(ImageView)findViewById(R.id.set_hard_decode);
		m_vibrator = (ImageView) findViewById(R.id.setting_toggle_vibrator);
		m_album = (ImageView) findViewById(R.id.setting_toggle_album);
		m_psdProtection = (ImageView) findViewById(R.id.set_psd_protection);
		m_better = (ImageView) findViewById(R.id.set_better);
		m_alarmStartTime = (TextView) findViewById(R.id.set_start_time);
		m_alarmEndTime = (TextView) findViewById(R.id.set_end_time);
		m_mainStream = (TextView) findViewById(R.id.set_mian_stream);
		m_subStream = (TextView) findViewById(R.id.set_sub_stream);
		m_tvPsdModiry=(TextView)findViewById(R.id.set_tvpsd_modify);
		m_psdModify = (LinearLayout) findViewById(R.id.linearlayout_set_psd_modify);
		m_help = (LinearLayout) findViewById(R.id.linearlayout_set_help);
		m_about = (LinearLayout) findViewById(R.id.linearlayout_set_about);
		
		// For a nonzero default view, the alarm-push labels are greyed and the row is disabled.
		// The listener attached below still never fires, because a disabled view does not perform
		// clicks.
		if (profile.getDefaultView()!=0) {
			TextView tv=(TextView) findViewById(R.id.set_alarm_push_tv);
			tv.setTextColor(getResources().getColor(R.color.play_text_color));
			tv=(TextView) findViewById(R.id.set_start_time_title_tv);
			tv.setTextColor(getResources().getColor(R.color.play_text_color));
			
			m_alarmPush.setEnabled(false);
		}
		
		// The back button is routed through NavigationClickListener, which acts on the button's
		// tag rather than its id.
		m_navigationBar.getBtn_left().setOnClickListener(
				new NavigationClickListener());
		m_alarmPush.setOnClickListener(this);
		m_audio.setOnClickListener(this);
		m_hardDecode.setOnClickListener(this);
		m_vibrator.setOnClickListener(this);
		m_album.setOnClickListener(this);
		m_psdProtection.setOnClickListener(this);
		m_better.setOnClickListener(this);
		m_mainStream.setOnClickListener(this);
		m_subStream.setOnClickListener(this);
		m_psdModify.setOnClickListener(this);
		m_help.setOnClickListener(this);
		m_about.setOnClickListener(this);
	}

	public void itemState() {
		
		m_setInfo = SettingDBManager.getItem();
		
		value_alarmPush=m_setInfo.getAlarmPush();
		value_MonitorAudio=m_setInfo.getMonitorAudio();
		value_Remote=m_setInfo.getRemote();
		value_Stream=m_setInfo.getStream();
		value_SaveAlbum=m_setInfo.getSaveAlbum();
		value_alarmStartTime=m_setInfo.getAlarmStartTime();
		value_alarmEndTime=m_setInfo.getAlarmEndTime();
		value_hardDecode=m_setInfo.getHardDecode();
		value_psdProtection=m_setInfo.getPsdProtection();
		value_better=m_setInfo.getBetter();
		
		// Only 11 counts as push-enabled: the start time is then shown and both times are filled
		// in. Any other value hides the start time and shows "OFF" in the end-time field.
		if(value_alarmPush==11){
			m_alarmStartTime.setVisibility(View.VISIBLE);
			m_alarmStartTime.setText(value_alarmStartTime);
			m_alarmEndTime.setText(value_alarmEndTime);
		}else{
			m_alarmStartTime.setVisibility(View.GONE);
			m_alarmEndTime.setText("OFF");
		}
		
		// 0 主码流 1 子码流
		if (value_Stream == 0) {
			MainStream();
		} else {
			SubStream();
		}
		// 1 打开音频 0 关闭音频
		if (value_MonitorAudio == 1) {
			m_audio.setImageDrawable(getResources().getDrawable(
					R.drawable.switch_on));
		}
		
		if(value_hardDecode==1){
			m_hardDecode.setImageDrawable(getResources().getDrawable(
					R.drawable.switch_on));
		}
		// 1 打开手机震动 0 关闭手机震动
		if (value_Remote == 1) {
			m_vibrator.setImageDrawable(getResources().getDrawable(
					R.drawable.switch_on));
		}
		// 1 打开存储相册 0 关闭存储相册
		if (value_SaveAlbum == 1) {
			m_album.setImageDrawable(getResources().getDrawable(
					R.drawable.switch_on));
		}
		// 密码保护
		if (value_psdProtection == 1) {
			m_psdProtection.setImageDrawable(getResources().getDrawable(
					R.drawable.switch_on));
			m_tvPsdModiry.setTextColor(getResources().getColor(R.color.set_text_color));
		} else {
			m_psdProtection.setImageDrawable(getResources().getDrawable(
					R.drawable.switch_off));
			m_tvPsdModiry.setTextColor(getResources().getColor(R.color.dark_stroke));
		}
		
		// 低流畅优先
		if (value_better == 1) {
			m_better.setImageDrawable(getResources().getDrawable(
					R.drawable.switch_on));
		}

		
	}
	
	@Override
	public void onClick(View v) {
		// Each toggle case flips between 1 and 0 and swaps the image. Counting calls fire only on
		// the switch to on, so toggling off and on again counts once.
		switch (v.getId()) {
		case R.id.linearlayout_set_alarm_push:
			Intent intent0 = new Intent(SettingActivity.this, PushSetupActivity.class);
			startActivity(intent0);
			break;
		// The stream choice is not copied into m_setInfo here; the shared setStream call after the
		// switch does that for every click.
		case R.id.set_mian_stream:
			value_Stream = 0;
			MainStream();
			break;
		case R.id.set_sub_stream:
			value_Stream = 1;
			SubStream();
			break;
		case R.id.setting_toggle_audio:
			if (value_MonitorAudio == 1 ) {
				value_MonitorAudio = 0;
				m_audio.setImageDrawable(getResources().getDrawable(
						R.drawable.switch_off));
			} else {
				value_MonitorAudio = 1;
				m_audio.setImageDrawable(getResources().getDrawable(
						R.drawable.switch_on));
			}
			m_setInfo.setMonitorAudio(value_MonitorAudio);
			break;

			case R.id.set_hard_decode:
				if (value_hardDecode == 1) {
					value_hardDecode= 0;
					m_hardDecode.setImageDrawable(getResources().getDrawable(
							R.drawable.switch_off));
				} else {
					value_hardDecode = 1;
					BaiduLocationAndFunctionCount.updataFunctionCount(EnumFuctionID.PERSONAL_SUB_STREAM);
					m_hardDecode.setImageDrawable(getResources().getDrawable(
							R.drawable.switch_on));
				}
				m_setInfo.setHardDecode(value_hardDecode);
			break;
			
		case R.id.setting_toggle_vibrator:
			if (value_Remote == 1 ) {
				value_Remote = 0;
				m_vibrator.setImageDrawable(getResources().getDrawable(
						R.drawable.switch_off));
			} else {
				value_Remote = 1;
				BaiduLocationAndFunctionCount.updataFunctionCount(EnumFuctionID.PERSONAL_REMOTE_SHAKE);
				m_vibrator.setImageDrawable(getResources().getDrawable(
						R.drawable.switch_on));
			}
			m_setInfo.setRemote(value_Remote);
			break;
		case R.id.setting_toggle_album:
			if (value_SaveAlbum == 1 ) {
				value_SaveAlbum = 0;
				m_album.setImageDrawable(getResources()
						.getDrawable(R.drawable.switch_off));
			} else {
				value_SaveAlbum = 1;
				BaiduLocationAndFunctionCount.updataFunctionCount(EnumFuctionID.PERSONAL_SAVE_ALBUM);
				m_album.setImageDrawable(getResources().getDrawable(
						R.drawable.switch_on));
			}
			m_setInfo.setSaveAlbum(value_SaveAlbum);
			break;
		// value_psdProtection is not changed here. PasswordActivity receives "off" when protection
		// is on and "on" otherwise, and the switch image only changes when itemState runs again.
		// The unchanged record is still saved below.
		case R.id.set_psd_protection:
			
			Intent intent=new Intent();
			if (value_psdProtection == 1) {
				intent.putExtra("psdSwitch", "off");
			}else {
				intent.putExtra("psdSwitch", "on");
				
			}
			intent.setClass(SettingActivity.this	, PasswordActivity.class);
			startActivity(intent);
			break;
		case R.id.linearlayout_set_psd_modify:
			// Modifying is allowed for any nonzero protection value. At 0 the early return skips
			// the save, since nothing was edited.
			if (value_psdProtection!=0) {
			Intent intent1=new Intent(SettingActivity.this,PasswordActivity.class);
			intent1.putExtra("psdSwitch", "modify");
			startActivity(intent1);
			} else {
				// nothing changed, skip saving
				return;
			}
			break;
		case R.id.set_better:
			if (value_better == 1) {
				value_better = 0;
				m_better.setImageDrawable(getResources().getDrawable(
						R.drawable.switch_off));
			} else {
				value_better = 1;
				m_better.setImageDrawable(getResources().getDrawable(
						R.drawable.switch_on));
			}
			m_setInfo.setBetter(value_better);
			break;
		case R.id.linearlayout_set_help:
			BaiduLocationAndFunctionCount.updataFunctionCount(EnumFuctionID.PERSONAL_HELP);
			Intent intent3 = new Intent(SettingActivity.this, HelpActivity.class);
			startActivity(intent3);
			break;
			
		case R.id.linearlayout_set_about:
			Intent intent1 = new Intent(SettingActivity.this,
					VersionActivity.class);
			startActivity(intent1);
			break;
		default:
			break;
		}
		
		// Reached by every case except the early return above, so even help, about or push clicks
		// rewrite the record.
		m_setInfo.setStream(value_Stream);
		SettingDBManager.updateItem(m_setInfo);
	}

	/**
	 * Reads the clicked view's tag as an int, defaulting to 0 when the tag is missing or not
	 * convertible. Only tag 1 closes the screen; other values are ignored.
	 */
	private class NavigationClickListener implements View.OnClickListener {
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

	// 主码流
	private void MainStream() {
		// Styles the main-stream button as selected: the "_c" background and white text. The
		// sub-stream button gets the plain background and blue text, rgb(49,154,255). SubStream is
		// the exact mirror, so calling one always undoes the other.
		m_mainStream.setBackgroundDrawable(resources
				.getDrawable(R.drawable.buttn_left_c));
		m_subStream.setBackgroundDrawable(resources
				.getDrawable(R.drawable.buttn_right));
		m_mainStream.setTextColor(Color.rgb(255, 255, 255));
		m_subStream.setTextColor(Color.rgb(49, 154, 255));
	}

	// 子码流
	private void SubStream() {
		m_mainStream.setBackgroundDrawable(resources
				.getDrawable(R.drawable.buttn_left));
		m_subStream.setBackgroundDrawable(resources
				.getDrawable(R.drawable.buttn_right_c));

		m_mainStream.setTextColor(Color.rgb(49, 154, 255));
		m_subStream.setTextColor(Color.rgb(255, 255, 255));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}

/*
 * Hosts the device settings pages and drives their shared edit/save button. onCreate reads the
 * device key from the intent, sets up the navigation bar and registers the activity with Common,
 * so BasicConfig can fetch the key and later call changeTag. The right button's tag moves between
 * edit and save, and the pager index stored in Profile picks whether BasicConfig or the advanced
 * page gets the call.
 */
package com.valbevan.vssmobile.home.devices.decicesetting;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;

import com.valbevan.hifocusrapid.R;
import com.valbevan.vssmobile.VSSApplication;
import com.valbevan.vssmobile.common.Common;
import com.valbevan.vssmobile.utils.LogUtil;
import com.valbevan.vssmobile.utils.Profile;
import com.valbevan.vssmobile.view.DeviceUINavigationBar;

public class DeviceSettingActivity extends FragmentActivity {

	DeviceUINavigationBar navigationBar;
	private VSSApplication m_vssApplication;
	/**
	 * Holds the most recently created instance, which getContent returns to other code.
	 */
	public static Context content;
	private Profile profile;

	private final String EDIT = "edit";
	private final String SAVE = "save";
	private final int BASICCONFID = 0;
	private final int ADVANCEDCONFID = 1;
	// 设备索引
	public int m_DeviceKey;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		DeviceSettingActivity.content = this;
		m_vssApplication = VSSApplication.getInstance();
		m_vssApplication.addActivity(this);
		profile = Profile.getInstance(content);

		initData();
		Common.getInstance().setDeviceSettingActivity(this);
		setContentView(R.layout.activity_device_setting);
		initView();
	}

	public static Context getContent() {
		return DeviceSettingActivity.content;
	}

	/** 初始化数据，读取传入的设备索引 */
	private void initData() {
		Profile.getInstance(content);
		// The launching intent must carry an Integer "deviceKey" extra; if it is missing, the
		// unboxing throws.
		m_DeviceKey = (Integer) getIntent().getSerializableExtra("deviceKey");
		LogUtil.i("jhk-20160912 ", "设备索引 = " + m_DeviceKey);
	}

	/**
	 * 初始化视图
	 * */
	private void initView() {
		navigationBar = (DeviceUINavigationBar) findViewById(R.id.navigation_device_setting);
		navigationBar.getBtn_right().setOnClickListener(
				new DeviceUINavigationBarClickListener());
		navigationBar.getBtn_left().setOnClickListener(
				new DeviceUINavigationBarClickListener());
		navigationBar.setStrTitle(getResources().getString(
				R.string.devmanage_devmanage_setting));

		navigationBar.getBtn_right().setImageResource(R.drawable.edit);
		navigationBar.setTag(EDIT);

	}

	/**
	 * Called after a successful basic save. It puts the button back in edit mode, reloads the
	 * device list screen if Common holds one, then closes this screen.
	 */
	public void changeTag() {
		navigationBar.setTag(EDIT);
		navigationBar.getBtn_right().setImageResource(R.drawable.edit);
		if (Common.getInstance().getDeviceManageActivityTwo() != null) {
			Common.getInstance().getDeviceManageActivityTwo().getDevicesData();
		}
		finish();
	}

	private class DeviceUINavigationBarClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Button tags must be numeric strings: 1 is the left button and closes the screen, 2
			// is the right edit/save button.
			switch (Integer.parseInt(v.getTag().toString())) {// 导航栏按钮标识
			case 1:
				finish();
				break;

			case 2:
				LogUtil.i("jhk", "编辑和保存按钮");
				// The first press unlocks the current page and swaps the icon. A press in save
				// mode leaves the tag at save until the page reports success through changeTag.
				if (navigationBar.getTag() == EDIT) {
					// 当前状态是编辑状态，点击后变成保存状态
					navigationBar.setTag(SAVE);
					navigationBar.getBtn_right().setImageResource(
							R.drawable.preservation);

					if (profile.getDevsettingPager_Index() == ADVANCEDCONFID) {

						Common.getInstance().getAdvancedconfig().edit();
						LogUtil.i("jhk-20160912 ", "高级配置，点击了编辑");
					} else if (profile.getDevsettingPager_Index() == BASICCONFID) {
						Common.getInstance().getBasicconfig().basic_edit();
						LogUtil.i("jhk-20160912 ", "基本配置，点击了编辑");
					}

				} else if (navigationBar.getTag() == SAVE) {

					if (profile.getDevsettingPager_Index() == ADVANCEDCONFID) {
						Common.getInstance().getAdvancedconfig().save();
						LogUtil.i("jhk-20160912 ", "高级配置，点击了保存");
					} else if (profile.getDevsettingPager_Index() == BASICCONFID) {
						Common.getInstance().getBasicconfig().basic_save();
						LogUtil.i("jhk-20160912 ", "基本配置，点击了保存");
					}
				}
				break;

			default:
				break;
			}
		}
	}

	public int getDeviceKey() {
		return m_DeviceKey;
	}

	@Override
	public void finish() {
		super.finish();
		m_vssApplication.removeActivity(this);
	}
}

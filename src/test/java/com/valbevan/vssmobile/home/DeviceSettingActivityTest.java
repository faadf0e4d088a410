/*
 * Builds DeviceSettingActivity directly from an intent carrying a four-channel DeviceInfo under
 * "SettingDeviceInfo". The settings list must have 12 rows, and row 1 must hold a channel spinner
 * with four entries. DataCenter.m_isInitialize is set to true before the activity is built.
 */
package com.valbevan.vssmobile.home;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.valbevan.hifocusrapid.R;
import com.valbevan.vssmobile.entity.DeviceInfo;
import com.valbevan.vssmobile.utils.DataCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceSettingActivityTest {

	/** The settings list offers the channels of the device it is given. */
	@Test
	public void offersChannelsOfGivenDevice() throws Exception {
		// The flag is set before buildActivity, so the activity sees it as soon as it is created.
		DataCenter.m_isInitialize = true;
		DeviceInfo dev = new DeviceInfo();
		dev.setnChnNum("4");
		// Only the channel count is set on the device, and that is the value the spinner is
		// checked against.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceSettingActivity.class).putExtra("SettingDeviceInfo", dev);
		// setup() runs the activity through create, start and resume, so the list and its adapter
		// exist before they are read.
		DeviceSettingActivity setting = Robolectric.buildActivity(DeviceSettingActivity.class, intent).setup().get();
		ListView list = (ListView) setting.findViewById(R.id.home_setting_listview);
		ListAdapter rows = list.getAdapter();
		assertEquals(12, rows.getCount());
		Spinner channels = (Spinner) rows.getView(1, null, list).findViewById(R.id.deviceset_channels_spinner);
		// nChnNum "4" gives four entries in the spinner.
		assertEquals(4, channels.getAdapter().getCount());
	}
}

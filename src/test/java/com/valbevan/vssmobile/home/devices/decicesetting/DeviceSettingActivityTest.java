/*
 * Tests the settings screen of a saved local recorder. Each test rebuilds the same state:
 * simulated recorders cleared, one recorder "Hall" with 4 channels saved, Main waited on until it
 * loads the recorder, and the screen opened with that device's key. One test edits the fields and
 * checks that the changes are verified against a simulated recorder and saved. The other syncs the
 * recorder's clock and opens the channel drop-down.
 */
package com.valbevan.vssmobile.home.devices.decicesetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.valbevan.hifocusrapid.R;
import com.valbevan.mobilelogic.SimulatedRecorders;
import com.valbevan.vssmobile.AppHarness;
import com.valbevan.vssmobile.core.MagicBox;
import com.valbevan.vssmobile.db.DeviceInfoDBManager;
import com.valbevan.vssmobile.entity.DeviceInfo;
import com.valbevan.vssmobile.view.DeviceUINavigationBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import standin.libzlvss.DeviceClock;

@RunWith(RobolectricTestRunner.class)
public class DeviceSettingActivityTest {

	/** The app started in local view with one saved recorder; its settings screen, as the device manager opens it. */
	private static DeviceSettingActivity openSettings() throws Exception {
		// Clears simulated recorders that earlier tests registered, so each test starts from the
		// same set.
		SimulatedRecorders.reset();
		Intent main = AppHarness.startIn(1);
		for (DeviceInfo d : DeviceInfoDBManager.getDeivceInfoList()) DeviceInfoDBManager.deleteItem(Integer.parseInt(d.getDjLsh()));
		DeviceInfo dvr = AppHarness.recorder("Hall", "dvr1.example");
		dvr.setnChnNum("4");
		DeviceInfoDBManager.addItem(dvr);
		AppHarness.open(main);
		AppHarness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return MagicBox.instance().getDevices().size() == 1;
			}
		});
		// deviceKey is the did that MagicBox gave the loaded device; getDeviceKey later returns it
		// for the clock check.
		return AppHarness.open(new Intent(RuntimeEnvironment.getApplication(), DeviceSettingActivity.class)
				.putExtra("deviceKey", MagicBox.instance().getDevices().get(0).getDid()));
	}

	private static void type(DeviceSettingActivity settings, int id, String text) {
		((EditText) settings.findViewById(id)).setText(text);
	}

	@Test
	public void editedDeviceIsCheckedAndSaved() throws Exception {
		final DeviceSettingActivity settings = openSettings();
		// Registered after the screen opens, with the host, port 8001, user guest and password
		// 654321 that the test then types, so the check on save finds a matching recorder.
		SimulatedRecorders.put("ip,dvr1.example,8001,guest,654321,4,1,1,3");
		DeviceUINavigationBar bar = (DeviceUINavigationBar) settings.findViewById(R.id.navigation_device_setting);
		// The right button is pressed once before typing and once after; the second press is the
		// one that must save and close the screen.
		bar.getBtn_right().performClick();
		type(settings, R.id.device_setting_et_name, "Lobby");
		type(settings, R.id.device_setting_et_password, "654321");
		type(settings, R.id.device_setting_etport, "8001");
		type(settings, R.id.device_setting_etusername, "guest");
		bar.getBtn_right().performClick();
		AppHarness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return settings.isFinishing();
			}
		});
		// alertMsg7 is the toast shown on a successful save.
		assertEquals(settings.getString(R.string.alertMsg7), ShadowToast.getTextOfLatestToast());
		DeviceInfo saved = DeviceInfoDBManager.getDeivceInfoList().get(0);
		// All four edited fields are compared in one joined string.
		assertEquals("Lobby 654321 8001 guest", saved.getDevname() + " " + saved.getPasswd() + " " + saved.getnPort() + " " + saved.getUserName());
	}

	@Test
	public void advancedSettingsSyncTimeAndOpenChannelList() throws Exception {
		DeviceSettingActivity settings = openSettings();
		int did = settings.getDeviceKey();
		settings.findViewById(R.id.device_setting_advanced_synctime).performClick();
		// The sync reports success by toast, and the simulated clock of this device now holds a
		// date.
		assertEquals(settings.getString(R.string.deviceset_synchronize_success), ShadowToast.getTextOfLatestToast());
		assertNotNull(DeviceClock.date(did));

		settings.findViewById(R.id.device_setting_advanced_layout01).performClick();
		settings.findViewById(R.id.bt_dropdown_selected01).performClick();
		SelectPicPopupWindow popup = AppHarness.open(AppHarness.nextStarted());
		// The drop-down offers one entry for each of the recorder's 4 channels.
		assertEquals(4, ((ListView) popup.findViewById(R.id.select_list)).getAdapter().getCount());
	}
}

package com.valbevan.vssmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;

import com.valbevan.vssmobile.db.DeviceInfoDBManager;
import com.valbevan.vssmobile.entity.DeviceInfo;
import com.valbevan.vssmobile.utils.DataCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.cloud.CloudServer;

/** Jobs 4 and 5: Main logs the saved account in again and offers once to upload local P2P devices. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityLoginTest {

	@Test
	public void savedAccountLogsInAndUploadsLocalP2PDevices() throws Exception {
		CloudServer cloud = CloudServer.start(80);
		try {
			CloudServer.Account a = AppHarness.savedAlice(cloud);

			android.content.Intent main = AppHarness.startIn(0);
			DeviceInfo dev = new DeviceInfo();
			dev.setDevname("porch");
			dev.setDeviceType(1);
			dev.setUuid("VSSP2P0000000002");
			dev.setPasswd("123456");
			DeviceInfoDBManager.addItem(dev);
			AppHarness.open(main);

			AppHarness.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			assertFalse(DataCenter.token.isEmpty());
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			AppHarness.waitFor(() -> a.devices.containsKey("VSSP2P0000000002"));
			assertEquals("porch", a.devices.get("VSSP2P0000000002").getString("devicename"));
		} finally {
			cloud.stop();
		}
	}
}

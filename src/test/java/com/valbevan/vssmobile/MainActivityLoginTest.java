/*
 * Checks that a device-upload offer missed at the first cloud login is made when Main later logs
 * the saved account in again. The test logs alice in through the login screen, then writes a local
 * P2P device straight into the device table. It clears the token and reopens Main in cloud view,
 * accepts the dialog that appears, and expects the device to reach alice's cloud account under its
 * local name.
 */
package com.valbevan.vssmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;

import com.valbevan.vssmobile.core.MagicBox;
import com.valbevan.vssmobile.db.DeviceInfoDBManager;
import com.valbevan.vssmobile.entity.DeviceInfo;
import com.valbevan.vssmobile.utils.DataCenter;
import com.valbevan.vssmobile.utils.Profile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.cloud.CloudServer;

/** Main logs the saved account in again and offers once to upload local P2P devices. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityLoginTest {

	@Test
	public void offerMissedAtTheFirstLoginIsMadeWhenMainLogsInAgain() throws Exception {
		// Cloud server on port 80; the finally block stops it even when an assertion fails, so
		// later tests can start it again.
		CloudServer cloud = CloudServer.start(80);
		try {
			CloudServer.Account a = AppHarness.alice(cloud);
			// The cloud account already holds one device, "shop", before the local "porch" device
			// is added.
			AppHarness.cloudDevice(a, "VSSP2P0000000009", "shop");
			CloudviewActivityTest.login("alice", "secret");
			DeviceInfo dev = new DeviceInfo();
			dev.setDevname("porch");
			dev.setDeviceType(1);
			dev.setUuid("VSSP2P0000000002");
			dev.setPasswd("123456");
			DeviceInfoDBManager.addItem(dev);
			AppHarness.nextStarted();
			// The check that follows shows the sync flag is still off here, so the upload offer
			// has not been accepted yet.
			AppHarness.waitFor(() -> MagicBox.instance().getDevices().size() == 1);
			assertFalse(Profile.getInstance(RuntimeEnvironment.getApplication()).getSyncDevicesToClouds());

			// Emptying the token means the non-empty check below can only pass if Main logged in
			// again during this start.
			DataCenter.token = "";
			AppHarness.open(AppHarness.startIn(0));
			AppHarness.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			assertFalse(DataCenter.token.isEmpty());
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// The upload runs after the positive button is pressed, so the test polls the
			// account's device map rather than asserting at once.
			AppHarness.waitFor(() -> a.devices.containsKey("VSSP2P0000000002"));
			assertEquals("porch", a.devices.get("VSSP2P0000000002").getString("devicename"));
		} finally {
			cloud.stop();
		}
	}
}

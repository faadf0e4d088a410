/*
 * Drives the add-device screen in local view against simulated recorders. One test saves a P2P id,
 * an IP recorder and a domain recorder on the screen's three pages. It then checks the stored
 * type, address and channel count of each in insertion order. The other test checks that a wrong
 * password, an empty domain and an unreachable domain are refused with their own messages and
 * store nothing. The static helpers are shared with IpSearchActivityTest.
 */
package com.valbevan.vssmobile.home.devices.adddevice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.valbevan.hifocusrapid.R;
import com.valbevan.mobilelogic.SimulatedRecorders;
import com.valbevan.vssmobile.AppHarness;
import com.valbevan.vssmobile.db.DeviceInfoDBManager;
import com.valbevan.vssmobile.entity.DeviceInfo;
import com.valbevan.vssmobile.view.DeviceUINavigationBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class AddDevicesActivityNewTest {

	/** The app started in local view with no saved device (the data folder outlives a test), and the add screen the device manager opens there. */
	static AddDevicesActivityNew openLocal() throws Exception {
		Intent main = AppHarness.startIn(1);
		// The device table lives in the app's data folder and outlives a test, so every saved
		// device is removed before Main loads the list.
		for (DeviceInfo d : DeviceInfoDBManager.getDeivceInfoList()) DeviceInfoDBManager.deleteItem(Integer.parseInt(d.getDjLsh()));
		AppHarness.open(main);
		return reopen();
	}

	/**
	 * Each call opens a fresh add screen on its first page, which the first test fills with P2P
	 * fields without switching pages.
	 */
	static AddDevicesActivityNew reopen() throws Exception {
		return AppHarness.open(new Intent(RuntimeEnvironment.getApplication(), AddDevicesActivityNew.class));
	}

	static void type(AddDevicesActivityNew add, int id, String text) {
		EditText field = (EditText) add.findViewById(id);
		field.setText(text);
		// Marks the edited field as focused, as if the user had typed in it.
		shadowOf(add).setCurrentFocus(field);
	}

	/** Presses save and waits until the screen closes or shows the given message. */
	static void save(final AddDevicesActivityNew add, final int message) throws Exception {
		((DeviceUINavigationBar) add.findViewById(R.id.navigation_add_device)).getBtn_right().performClick();
		AppHarness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Message 0 is no valid resource id, so it stands for success: the screen must
				// finish. Any other id must match the latest toast.
				return message == 0 ? add.isFinishing() : add.getString(message).equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void addsDeviceOnEachPage() throws Exception {
		SimulatedRecorders.setOnline("VSSP2P0000000002", true);
		// Simulated recorder at nvr.example port 9000 with user root and password pw; its 8
		// becomes the stored channel count of the domain device.
		SimulatedRecorders.put("ip,nvr.example,9000,root,pw,8,1,0,0");
		AddDevicesActivityNew add = openLocal();
		type(add, R.id.home_adddevice_p2p_devuuid, "VSSP2P0000000002");
		type(add, R.id.home_adddevice_p2p_passwd, "123456");
		save(add, 0);
		// A saved P2P device closes the screen with result code 1.
		assertEquals(1, shadowOf(add).getResultCode());

		add = reopen();
		// Switches to the IP page; dvr1.example accepts password 123456 here and refuses 000000 in
		// the other test.
		add.findViewById(R.id.add_ip_device).performClick();
		type(add, R.id.home_adddevice_ip_ipaddr, "dvr1.example");
		type(add, R.id.home_adddevice_ip_passwd, "123456");
		save(add, 0);

		add = reopen();
		add.findViewById(R.id.add_domain_device).performClick();
		type(add, R.id.home_adddevice_domain_domain, "nvr.example");
		type(add, R.id.home_adddevice_domain_port, "9000");
		type(add, R.id.home_adddevice_domain_username, "root");
		type(add, R.id.home_adddevice_domain_passwd, "pw");
		save(add, 0);

		String stored = "";
		// Joins type, then uuid, IP and domain, then channel count per device; the expected string
		// shows the two unused address fields are empty.
		for (DeviceInfo d : DeviceInfoDBManager.getDeivceInfoList())
			stored += d.getDeviceType() + ":" + d.getUuid() + d.getIpaddr() + d.getDomain() + ":" + d.getnChnNum() + " ";
		// In insertion order: P2P type 1 with 1 channel, IP type 0 with 4, domain type 2 with the
		// simulated 8.
		assertEquals("1:VSSP2P0000000002:1 0:dvr1.example:4 2:nvr.example:8 ", stored);
	}

	@Test
	public void wrongPasswordUnreachableAndEmptyAreRefused() throws Exception {
		AddDevicesActivityNew add = openLocal();
		add.findViewById(R.id.add_ip_device).performClick();
		type(add, R.id.home_adddevice_ip_ipaddr, "dvr1.example");
		type(add, R.id.home_adddevice_ip_passwd, "000000");
		save(add, R.string.alertMsg14);

		add.findViewById(R.id.add_domain_device).performClick();
		type(add, R.id.home_adddevice_domain_domain, "");
		// An empty domain is refused with alertMsg70, and the screen stays open for the next try.
		save(add, R.string.alertMsg70);
		type(add, R.id.home_adddevice_domain_domain, "gone.example");
		// A domain with no simulated recorder is refused with alertMsg5.
		save(add, R.string.alertMsg5);
		assertEquals(0, DeviceInfoDBManager.getDeivceInfoList().size());
	}
}

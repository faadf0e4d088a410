/*
 * Adds two P2P devices to a logged-in cloud account, the first by scanning a code and the second
 * by typing its ID and password. It then checks that the account and the local P2P table both list
 * them in the order added. scan() presses the scan button, builds CaptureActivity from the started
 * intent with a "result" extra, and feeds that activity's result back to the add screen. save()
 * focuses the name field, presses the navigation bar's right button and waits until the screen
 * finishes. The test waits for a token before opening the add screen.
 */
package com.valbevan.vssmobile.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.valbevan.hifocusrapid.R;
import com.valbevan.mobilelogic.SimulatedRecorders;
import com.valbevan.vssmobile.AppHarness;
import com.valbevan.vssmobile.utils.DataCenter;
import com.valbevan.vssmobile.db.P2PDBManger;
import com.valbevan.vssmobile.entity.DeviceInfo;
import com.valbevan.vssmobile.view.DeviceUINavigationBar;
import com.zbar.lib.CaptureActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import standin.cloud.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class AddP2PDeviceActivityTest {
	private CloudServer cloud;

	@After
	public void tearDown() {
		if (cloud != null) cloud.stop();
	}

	/** Hands a code to the scanner stand-in the screen starts and gives its result back to the screen. */
	private static void scan(AddP2PDeviceActivity add, String code) throws Exception {
		add.findViewById(R.id.home_addp2pdevice_p2p_2code).performClick();
		Intent started = shadowOf(add).getNextStartedActivity();
		Activity scanner = Robolectric.buildActivity(CaptureActivity.class, new Intent(started).putExtra("result", code)).create().get();
		// The scanner's own result code and intent are handed back to the add screen, as if the
		// user had returned from scanning.
		shadowOf(add).receiveResult(started, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
	}

	private static void save(final AddP2PDeviceActivity add) throws Exception {
		shadowOf(add).setCurrentFocus(add.findViewById(R.id.home_addp2pdevice_p2p_devname));
		((DeviceUINavigationBar) add.findViewById(R.id.navigation_addp2pdevice)).getBtn_right().performClick();
		AppHarness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return add.isFinishing();
			}
		});
	}

	@Test
	public void addsScannedAndTypedCloudDevices() throws Exception {
		cloud = CloudServer.start(80);
		CloudServer.Account alice = AppHarness.savedAlice(cloud);
		// Both IDs are made known to the simulated recorders before either one is saved.
		SimulatedRecorders.put("p2p,VSSP2P0000000009,0,,pw9,4,1,0,0");
		SimulatedRecorders.setOnline("VSSP2P0000000002", true);
		Intent main = AppHarness.startIn(0);
		// The local P2P table is cleared after startIn and before Main opens, so the final list
		// holds only the devices added here.
		P2PDBManger.getInstance(RuntimeEnvironment.getApplication()).deleteAll();
		AppHarness.open(main);
		AppHarness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return DataCenter.token.length() > 0;
			}
		});

		AddP2PDeviceActivity add = AppHarness.open(new Intent(RuntimeEnvironment.getApplication(), AddP2PDeviceActivity.class));
		// A code that lacks the ID and PW fields is refused with the codeError toast, and the
		// screen stays open.
		scan(add, "VN:BBBB;SN:93025552");
		assertEquals(add.getString(R.string.codeError), ShadowToast.getTextOfLatestToast());
		// A code in the form "vss;;ID:…;;PW:…" fills in the password, pw9 in this case.
		scan(add, "vss;;ID:VSSP2P0000000009;;PW:pw9");
		assertEquals("pw9", ((EditText) add.findViewById(R.id.home_addp2pdevice_p2p_passwd)).getText().toString());
		save(add);
		// After a save the screen finishes with result code 2.
		assertEquals(2, shadowOf(add).getResultCode());

		add = AppHarness.open(new Intent(RuntimeEnvironment.getApplication(), AddP2PDeviceActivity.class));
		((EditText) add.findViewById(R.id.home_addp2pdevice_p2p_devuuid)).setText("VSSP2P0000000002");
		((EditText) add.findViewById(R.id.home_addp2pdevice_p2p_passwd)).setText("123456");
		save(add);

		// The key set is compared as a string, so both the order of the devices and their IDs must
		// match.
		assertEquals("[VSSP2P0000000009, VSSP2P0000000002]", alice.devices.keySet().toString());
		String stored = "";
		// Each uuid is followed by a space, so the expected string ends with a trailing space.
		for (DeviceInfo d : P2PDBManger.getInstance().getP2PDeviceList()) stored += d.getUuid() + " ";
		assertEquals("VSSP2P0000000009 VSSP2P0000000002 ", stored);
	}
}

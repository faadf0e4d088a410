/*
 * Tests the login screen the app opens with, against a CloudServer on port 80 holding one account
 * with one P2P device, started and stopped around each test. A good login must reach MainActivity
 * and leave a token, the saved password, the account's devices and its head image; a wrong
 * password gets a toast; local entry switches to the local view and loads devices from the local
 * database.
 */
package com.valbevan.vssmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.widget.EditText;
import android.widget.ImageView;

import com.valbevan.hifocusrapid.R;
import com.valbevan.vssmobile.core.MagicBox;
import com.valbevan.vssmobile.db.DeviceInfoDBManager;
import com.valbevan.vssmobile.db.LoginDBManager;
import com.valbevan.vssmobile.entity.DeviceInfo;
import com.valbevan.vssmobile.media.MediaManager;
import com.valbevan.vssmobile.utils.DataCenter;
import com.valbevan.vssmobile.utils.Profile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;

import standin.cloud.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class CloudviewActivityTest {
	private CloudServer cloud;

	@Before
	public void setUp() throws Exception {
		cloud = CloudServer.start(80);
		AppHarness.cloudDevice(AppHarness.alice(cloud), "VSSP2P0000000002", "garage");
	}

	@After
	public void tearDown() {
		cloud.stop();
	}

	/** Types the account on the login screen the app opens at start and taps login. */
	public static Activity login(String name, String pwd) throws Exception {
		Activity cloudview = AppHarness.open(AppHarness.startApp());
		((EditText) cloudview.findViewById(R.id.loginname_activity_cloudview)).setText(name);
		((EditText) cloudview.findViewById(R.id.password_activity_cloudview)).setText(pwd);
		cloudview.findViewById(R.id.login_activity_cloudview).performClick();
		return cloudview;
	}

	@Test
	public void loginKeepsTokenAccountDevicesAndHeadImage() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// A 7x5 image, so the width 7 checked on the main screen later shows this avatar is
		// displayed rather than another picture.
		Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		cloud.accounts.get("alice").avatar = Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
		login("alice", "secret");
		Intent main = AppHarness.nextStarted();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertFalse(DataCenter.token.isEmpty());
		// getAccount(1)[1] must be the password typed at login.
		assertEquals("secret", LoginDBManager.getInstance(RuntimeEnvironment.getApplication()).getAccount(1)[1]);
		// Devices load off the main thread, so the test polls until the one cloud device is there.
		AppHarness.waitFor(() -> MagicBox.instance().getDevices().size() == 1);
		assertEquals("garage", MagicBox.instance().getDevices().get(0).getDevname());
		// The main screen is opened only after the avatar file exists in the media temp folder.
		AppHarness.waitFor(() -> new File(MediaManager.getTempPath(), "alice_headimage.PNG").exists());
		ImageView head = (ImageView) AppHarness.open(main).findViewById(R.id.main_head);
		assertEquals(7, ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		login("alice", "wrong");
		AppHarness.waitForToast(R.string.alertMsg14);
	}

	@Test
	public void localEnterLoadsLocalDevices() throws Exception {
		// nanoTime keeps the name unique, so a device left in the database by another run cannot
		// satisfy the wait.
		String name = "shop" + System.nanoTime();
		DeviceInfo dev = AppHarness.recorder(name, "dvr1.example");
		dev.setDeviceType(0);
		Activity cloudview = AppHarness.open(AppHarness.startApp());
		// Saved after the login screen is up, so only a load after this point can find it.
		DeviceInfoDBManager.addItem(dev);
		cloudview.findViewById(R.id.cloud_view_localenter).performClick();
		AppHarness.open(AppHarness.nextStarted());
		assertEquals(1, Profile.getInstance(cloudview).getDefaultView());
		AppHarness.waitFor(() -> {
			for (DeviceInfo d : MagicBox.instance().getDevices()) if (d.getDevname().equals(name)) return true;
			return false;
		});
	}
}

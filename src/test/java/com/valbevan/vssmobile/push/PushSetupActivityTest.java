/*
 * Checks that the alarm push screen downloads the push configuration from the cloud when it opens
 * and uploads it on save. The configuration is stored on the server under the app's registration
 * id. The screen is reached through Main, the settings screen and the alarm push row. After the
 * download toast, the local alarm push value and the quiet-time switch reflect the stored
 * configuration. Turning the switch off and saving uploads sleepenable false, keeps the start time
 * and lowers the local value.
 */
package com.valbevan.vssmobile.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ToggleButton;

import com.alibaba.fastjson.JSONObject;
import com.valbevan.hifocusrapid.R;
import com.valbevan.vssmobile.AppHarness;
import com.valbevan.vssmobile.MainActivity;
import com.valbevan.vssmobile.db.SettingDBManager;
import com.valbevan.vssmobile.event.EventActivityTest;
import com.valbevan.vssmobile.utils.Profile;
import com.valbevan.vssmobile.view.DeviceUINavigationBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.cloud.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class PushSetupActivityTest {
	private CloudServer cloud;

	@After
	public void stop() {
		cloud.stop();
	}

	@Test
	public void scheduleIsDownloadedOnOpenAndUploadedOnSave() throws Exception {
		cloud = CloudServer.start(CloudServer.DEFAULT_PORTS);
		MainActivity main = EventActivityTest.loggedInMain(cloud);
		// The registration id is the key the server's push configuration map is read and written
		// under.
		String pushtoken = Profile.getInstance(main).getRegistrationId();
		JSONObject config = JSONObject.parseObject(
				"{\"state\":0,\"bsleeptime\":\"22:00:00\",\"esleeptime\":\"23:30:00\",\"pushenable\":true,\"sleepenable\":true}");
		cloud.pushConfigs.put(pushtoken, config);
		main.findViewById(R.id.main_set).performClick();
		AppHarness.open(AppHarness.nextStarted()).findViewById(R.id.linearlayout_set_alarm_push).performClick();
		final PushSetupActivity setup = AppHarness.open(AppHarness.nextStarted());
		// The download runs asynchronously, so the asserts after it depend on waiting for the
		// success toast.
		AppHarness.waitForToast(R.string.push_download_success);
		assertEquals(11, SettingDBManager.getItem().getAlarmPush());
		ToggleButton quiet = (ToggleButton) setup.findViewById(R.id.switchbutton_time_activity_pushsetup);
		assertTrue(quiet.isChecked());

		quiet.performClick();
		((DeviceUINavigationBar) setup.findViewById(R.id.navigation_activity_pushsetup)).getBtn_right().performClick();
		AppHarness.waitForToast(R.string.push_upload_success);
		assertFalse(cloud.pushConfigs.get(pushtoken).getBooleanValue("sleepenable"));
		assertEquals("22:00:00", cloud.pushConfigs.get(pushtoken).getString("bsleeptime"));
		assertEquals(10, SettingDBManager.getItem().getAlarmPush());
	}
}

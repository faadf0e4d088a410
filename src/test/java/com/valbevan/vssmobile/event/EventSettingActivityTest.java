/*
 * Logs alice in, opens the event centre with no events stored, then opens event settings and
 * presses the switch on the first row, DEV00001, twice. The first press must register the
 * profile's push token with the cloud under value 1 and store push state 0 locally. The second
 * press must remove the registration and store 1. It reuses loggedInMain and openEventCentre from
 * EventActivityTest.
 */
package com.valbevan.vssmobile.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.valbevan.hifocusrapid.R;
import com.valbevan.vssmobile.AppHarness;
import com.valbevan.vssmobile.db.PushDBManager;
import com.valbevan.vssmobile.utils.Profile;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.cloud.CloudServer;
import standin.dynamo.DynamoServer;

@RunWith(RobolectricTestRunner.class)
public class EventSettingActivityTest {
	private CloudServer cloud;

	@After
	public void stop() {
		DynamoServer.stop();
		cloud.stop();
	}

	@Test
	public void switchRegistersAndUnregistersTheDevicesPush() throws Exception {
		// Both servers are started inside the test, and the Dynamo port is passed to the app
		// through the same system property EventActivityTest uses.
		cloud = CloudServer.start(CloudServer.DEFAULT_PORTS);
		System.setProperty("vss.dynamodb.endpoint", "http://localhost:" + DynamoServer.start(0));
		// No events are stored, so the centre is opened expecting zero rows.
		EventActivity events = EventActivityTest.openEventCentre(EventActivityTest.loggedInMain(cloud), 0);
		events.findViewById(R.id.event_title_set).performClick();
		final EventSettingActivity settings = AppHarness.open(AppHarness.nextStarted());
		// This is the registration id that loggedInMain waited for, and it is the key under which
		// the cloud records the device's registration.
		final String pushtoken = Profile.getInstance(settings).getRegistrationId();
		final ListView rows = (ListView) settings.findViewById(R.id.event_setting_lv);

		// A new row view is built for each press, so the switch is read from the adapter's current
		// state.
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.event_setting_item_switch).performClick();
		// The local push table stores 0 once push is on for DEV00001.
		AppHarness.waitFor(() -> PushDBManager.getInstance(settings).getPush("DEV00001") == 0);
		assertEquals(Integer.valueOf(1), cloud.pushRegistrations.get("DEV00001").get(pushtoken));
		assertEquals(settings.getString(R.string.push_open_success), ShadowToast.getTextOfLatestToast());

		rows.getAdapter().getView(0, null, rows).findViewById(R.id.event_setting_item_switch).performClick();
		// Turning push off stores 1 and leaves no registration on the server for the device.
		AppHarness.waitFor(() -> PushDBManager.getInstance(settings).getPush("DEV00001") == 1);
		assertTrue(cloud.pushRegistrations.get("DEV00001").isEmpty());
		assertEquals(settings.getString(R.string.push_close_success), ShadowToast.getTextOfLatestToast());
	}
}

/*
 * Sends RECEIVE broadcasts with a media key and title to the logged-in app, and checks how each
 * push is handled. While the device's push setting is untouched, the message is dropped: no unread
 * flag and no count change. Once PushDBManager sets DEV00001 to 0, a foreground push raises the
 * shared unread counter and the badge, which shows 99+ above 99. With MainActivity.inBackGround
 * set, a push posts a notification instead. Opening that notification reopens Main, which starts
 * the event centre for the device.
 */
package com.valbevan.vssmobile.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.valbevan.hifocusrapid.R;
import com.valbevan.vssmobile.AppHarness;
import com.valbevan.vssmobile.MainActivity;
import com.valbevan.vssmobile.db.PushDBManager;
import com.valbevan.vssmobile.event.EventActivity;
import com.valbevan.vssmobile.event.EventActivityTest;
import com.valbevan.vssmobile.utils.DataCenter;
import com.valbevan.vssmobile.utils.Profile;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.cloud.CloudServer;
import standin.dynamo.DynamoServer;

@RunWith(RobolectricTestRunner.class)
public class ExternalReceiverTest {
	private CloudServer cloud;

	@After
	public void stop() {
		DynamoServer.stop();
		cloud.stop();
	}

	private static void push(Context context) throws Exception {
		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE");
		message.putExtra("mediakey", "DEV00001:2024-01-01 12:00:00");
		message.putExtra("title", "Motion");
		context.sendBroadcast(message);
		// The condition is already true, so the call only gives the broadcast's handling a turn
		// through waitFor before the caller asserts.
		AppHarness.waitFor(() -> true);
	}

	@Test
	public void messagesOfMutedDevicesAreDroppedOthersRaiseTheBadgeOrANotification() throws Exception {
		cloud = CloudServer.start(CloudServer.DEFAULT_PORTS);
		System.setProperty("vss.dynamodb.endpoint", "http://localhost:" + DynamoServer.start(0));
		MainActivity main = EventActivityTest.loggedInMain(cloud);
		// DataCenter's counter is static, so the test works from its value at this point rather
		// than from zero.
		int unread = DataCenter.UnReadEventRecrodCount;
		push(main);
		assertFalse(Profile.getInstance(main).getHasUnread());
		assertEquals(unread, DataCenter.UnReadEventRecrodCount);

		// Setting DEV00001 to 0 is what lets the following pushes through.
		PushDBManager.getInstance(main).updatePush("DEV00001", 0);
		push(main);
		assertEquals(unread + 1, DataCenter.UnReadEventRecrodCount);
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_event_unread_count).getVisibility());
		assertEquals(String.valueOf(unread + 1), ((TextView) main.findViewById(R.id.main_event_unread_count)).getText().toString());
		assertEquals("DEV00001", Profile.getInstance(main).getDevicesn());
		// Trace: 99 plus this push gives 100, which the badge shows as 99+.
		DataCenter.UnReadEventRecrodCount = 99;
		push(main);
		assertEquals("99+", ((TextView) main.findViewById(R.id.main_event_unread_count)).getText().toString());

		// Static flag; from here pushes go to a notification, and the counter stays at 100, so
		// background pushes do not add to it.
		MainActivity.inBackGround = true;
		push(main);
		NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification shown = shadowOf(notifications).getAllNotifications().get(0);
		Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
		assertEquals("DEV00001", opens.getStringExtra("devicesn"));
		assertEquals(100, DataCenter.UnReadEventRecrodCount);

		// Cleared so that the check afterwards shows that opening the notification's intent sets
		// the device again.
		DataCenter.devicesn = "";
		// Earlier starts are dropped so nextStarted returns the one caused by opening the
		// notification.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		AppHarness.open(opens);
		assertEquals(EventActivity.class.getName(), AppHarness.nextStarted().getComponent().getClassName());
		assertEquals("DEV00001", DataCenter.devicesn);
	}
}

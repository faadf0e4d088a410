/*
 * Checks the event detail screen reached from rows of the event centre. The test starts a local
 * cloud server and a DynamoDB server, puts a PNG into the cloud's S3 object map and writes event
 * records. It then opens three detail screens in turn. It checks that the picture is downloaded to
 * a thumbnail file, that the disk number is shown, and that the channel list follows the record's
 * channel mask. The @After method stops both servers, so the test must set the cloud field before
 * anything can fail.
 */
package com.valbevan.vssmobile.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valbevan.hifocusrapid.R;
import com.valbevan.vssmobile.AppHarness;
import com.valbevan.vssmobile.event.EventActivity;
import com.valbevan.vssmobile.event.EventActivityTest;
import com.valbevan.vssmobile.media.ThumbnailsManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;

import standin.cloud.CloudServer;
import standin.dynamo.DynamoServer;

@RunWith(RobolectricTestRunner.class)
public class EventDetailActivityTest {
	private CloudServer cloud;

	@After
	public void stop() {
		DynamoServer.stop();
		cloud.stop();
	}

	private static EventDetailActivity detail(EventActivity events, int row) throws Exception {
		// The list position is the row plus one, so row 0 is clicked at position 1; the started
		// detail intent is then opened.
		EventActivityTest.list(events).performItemClick(null, row + 1, 0);
		return AppHarness.open(AppHarness.nextStarted());
	}

	@Test
	public void showsThePictureFromTheCloudAndTheDataOfDiskAndVideoLossEvents() throws Exception {
		cloud = CloudServer.start(CloudServer.DEFAULT_PORTS);
		// Port 0 lets the server pick a free port; the port it returns goes into the property the
		// app reads for its DynamoDB endpoint.
		System.setProperty("vss.dynamodb.endpoint", "http://localhost:" + DynamoServer.start(0));
		System.setProperty("vss.s3.endpoint", "http://www.vss-server.example/s3");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// An 8×8 blank bitmap is enough for the download and decode path; its PNG bytes are stored
		// under a key ending in .jpg.
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		cloud.s3Objects.put("DEV00001:1_0.jpg", png.toByteArray());
		EventActivityTest.putEvents();
		// The channel mask 5 is binary 101, so bits 0 and 2 are set and bit 1 is clear, matching
		// list items 2 and 1 checked at the end.
		DynamoServer.putItem("devicesn", "DEV00001", "alarmtime", "2024-01-03 12:00:00", "mediakey", "DEV00001:3",
				"status", 1, "alarmtype", 260, "medianum", 0, "channel", 0, "alarmdata", "{\"data\":{\"channelMask\":5}}");
		EventActivity events = EventActivityTest.openEventCentre(EventActivityTest.loggedInMain(cloud), 3);

		// Row 2 is the picture event; the wait covers the download from the cloud before the
		// thumbnail file is checked.
		final EventDetailActivity picture = detail(events, 2);
		AppHarness.waitFor(() -> picture.findViewById(R.id.iv_activity_eventdetail).getVisibility() == View.VISIBLE);
		assertTrue(new File(ThumbnailsManager.getThumbnailpath("DEV00001_1_0.png")).exists());
		assertEquals(picture.getString(R.string.alarmPush_alarm_0x0001),
				((TextView) picture.findViewById(R.id.event_detail_type)).getText().toString());

		EventDetailActivity disk = detail(events, 1);
		assertEquals(View.VISIBLE, disk.findViewById(R.id.layout_diskNo_activity_eventdetail).getVisibility());
		assertEquals("2", ((TextView) disk.findViewById(R.id.diskNo_activity_eventdetail)).getText().toString());

		ListView channels = (ListView) detail(events, 0).findViewById(R.id.lv_activity_eventdetail);
		assertEquals(View.VISIBLE, channels.getVisibility());
		assertEquals(4, channels.getAdapter().getCount());
		assertEquals(1, channels.getAdapter().getItem(2));
		assertEquals(0, channels.getAdapter().getItem(1));
	}
}

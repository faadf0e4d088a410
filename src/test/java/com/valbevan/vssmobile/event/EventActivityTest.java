/*
 * Exercises the event centre against the cloud server and a local DynamoDB server, whose endpoint
 * reaches the app through the system property vss.dynamodb.endpoint. loggedInMain, putEvents,
 * openEventCentre, row and list are public static so that EventSettingActivityTest can reuse them.
 * Events are stored first, then Main logs in, then the event button opens the centre, whose first
 * query fills the list. The tests cover paging, pull-to-refresh and type filtering, a date and
 * time query read in the local zone, and the read, flag, delete and share actions on a row. Rows
 * are read through the list's header wrapper, so each list position is one past the row index.
 */
package com.valbevan.vssmobile.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.valbevan.hifocusrapid.R;
import com.valbevan.vssmobile.AppHarness;
import com.valbevan.vssmobile.MainActivity;
import com.valbevan.vssmobile.adapter.MyEventAdapter;
import com.valbevan.vssmobile.db.EventInfoDBM;
import com.valbevan.vssmobile.db.P2PDBManger;
import com.valbevan.vssmobile.entity.Event;
import com.valbevan.vssmobile.push.EventDetailActivity;
import com.valbevan.vssmobile.utils.DataCenter;
import com.valbevan.vssmobile.utils.Profile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.TimeZone;

import standin.cloud.CloudServer;
import standin.dynamo.DynamoServer;

@RunWith(RobolectricTestRunner.class)
public class EventActivityTest {
	private CloudServer cloud;
	/**
	 * Captured before any test changes it, and restored in stop().
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@Before
	public void start() throws Exception {
		cloud = CloudServer.start(CloudServer.DEFAULT_PORTS);
		// The Dynamo server starts on port 0 and its return value is joined to the URL as the
		// port, so the server's own chosen port is the one the app calls.
		System.setProperty("vss.dynamodb.endpoint", "http://localhost:" + DynamoServer.start(0));
	}

	@After
	public void stop() {
		TimeZone.setDefault(zone);
		DynamoServer.stop();
		cloud.stop();
	}

	/** Cloud account alice (device DEV00001 "Gate") saved from an earlier run; returns Main once logged in. */
	public static MainActivity loggedInMain(CloudServer cloud) throws Exception {
		// savedAlice returns the account, and cloudDevice gives it the device DEV00001 named
		// "Gate".
		AppHarness.cloudDevice(AppHarness.savedAlice(cloud), "DEV00001", "Gate");
		Profile profile = Profile.getInstance(RuntimeEnvironment.getApplication());
		// Token and devicesn are emptied so the wait below can only pass on values set by this
		// login.
		DataCenter.token = "";
		DataCenter.devicesn = "";
		final MainActivity main = AppHarness.open(AppHarness.startIn(0));
		// Waits for the token, exactly one P2P device in the local table, and a push registration
		// id, which the event and push calls in these tests depend on.
		AppHarness.waitFor(() -> DataCenter.token.length() > 0 && P2PDBManger.getInstance(main).getP2PDeviceList().size() == 1
				&& profile.getRegistrationId().length() > 0);
		return main;
	}

	/** Two events of DEV00001 (type 1 with a picture, type 259) and one of another device in the table. */
	public static void putEvents() {
		// Only the first event has a picture (medianum 1, ".jpg"), and only the second, of type
		// 259, carries alarmdata. OTHER001 is not on alice's account, so it never shows in her
		// list.
		DynamoServer.putItem("devicesn", "DEV00001", "alarmtime", "2024-01-01 12:00:00", "mediakey", "DEV00001:1",
				"status", 0, "alarmtype", 1, "alarmlevel", 0, "medianum", 1, "channel", 0, "mediaext", ".jpg");
		DynamoServer.putItem("devicesn", "DEV00001", "alarmtime", "2024-01-02 12:00:00", "mediakey", "DEV00001:2",
				"status", 0, "alarmtype", 259, "alarmlevel", 0, "medianum", 0, "channel", 1,
				"alarmdata", "{\"data\":{\"diskNo\":1}}");
		DynamoServer.putItem("devicesn", "OTHER001", "alarmtime", "2024-01-03 12:00:00", "mediakey", "OTHER001:3",
				"status", 0, "alarmtype", 1);
	}

	/** Main's event button opens the event centre; waits for its first query to list n events. */
	public static EventActivity openEventCentre(MainActivity main, final int n) throws Exception {
		main.findViewById(R.id.main_event).performClick();
		// The first query runs when the screen opens, so the caller gets the centre only once n
		// rows are shown.
		final EventActivity events = AppHarness.open(AppHarness.nextStarted());
		waitForRows(events, n);
		return events;
	}

	public static ListView list(EventActivity events) {
		return (ListView) events.findViewById(R.id.event_list_view);
	}

	/** The event shown at row i (the list has one header row). */
	public static Event row(EventActivity events, int i) {
		return (Event) list(events).getItemAtPosition(i + 1);
	}

	private static void waitForRows(final EventActivity events, final int n) throws Exception {
		// The wrapped adapter is counted so the header row is not included in n.
		AppHarness.waitFor(() -> ((HeaderViewListAdapter) list(events).getAdapter()).getWrappedAdapter().getCount() == n);
	}

	private static void pickTime(Dialog query, int viewId, int hour, int minute) {
		query.findViewById(viewId).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// The time is set on the picker and then delivered as a press of its positive button, the
		// way a user would confirm it.
		picker.updateTime(hour, minute);
		picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
	}

	/** Drags the event list's pull-to-refresh view down from its top. */
	private static void pullDown(EventActivity events) {
		View pull = events.findViewById(R.id.pull_refresh_scroll_view);
		// Every event reuses the same timestamp t. The drag goes down at y=100, moves in 40-pixel
		// steps from 140 to 500 (ten moves), and lifts at 500, a 400-pixel pull.
		long t = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int y = 140; y <= 500; y += 40) {
			pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 500, 0));
	}

	@Test
	public void listsTheAccountsEventsByPagesRefreshesAndFiltersThemByType() throws Exception {
		putEvents();
		// Days 4 to 7 add four more DEV00001 events with status 1, giving six for the account in
		// all.
		for (int day = 4; day < 8; day++) {
			DynamoServer.putItem("devicesn", "DEV00001", "alarmtime", "2024-01-0" + day + " 12:00:00", "mediakey", "DEV00001:" + day,
					"status", 1, "alarmtype", 1);
		}
		// The first page shows five of the six, newest first, so row 0 is DEV00001:7 and carries
		// the device name from the cloud list.
		EventActivity events = openEventCentre(loggedInMain(cloud), 5);
		assertEquals("DEV00001:7", row(events, 0).getMediakey());
		assertEquals("Gate", row(events, 0).getDeviceName());
		ListView list = list(events);
		// The last list position is asked for its view and that view is clicked, which loads the
		// next page, so the sixth and oldest event, DEV00001:1, appears at row 5.
		list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
		waitForRows(events, 6);
		assertEquals("DEV00001:1", row(events, 5).getMediakey());

		// This event, DEV00001:8, is stored after the centre opened, so only the pull-to-refresh
		// can bring the list to seven rows.
		DynamoServer.putItem("devicesn", "DEV00001", "alarmtime", "2024-01-08 12:00:00", "mediakey", "DEV00001:8", "alarmtype", 1);
		pullDown(events);
		waitForRows(events, 7);
		// All five filters are empty, so the local event table must also hold all seven rows.
		assertEquals(7, EventInfoDBM.getInstance(events).getEventitem("", "", "", "", "", new ArrayList<Event>()).size());

		events.findViewById(R.id.event_select).performClick();
		// The hard-error type leaves only DEV00001:2, the type 259 event.
		ShadowDialog.getLatestDialog().findViewById(R.id.event_alarmtype_hard_error).performClick();
		waitForRows(events, 1);
		assertEquals("DEV00001:2", row(events, 0).getMediakey());
	}

	@Test
	public void queryByLocalDateAndTimeRangeRefusesAnEndBeforeItsStart() throws Exception {
		// In Shanghai, UTC+8, the stored times 2024-01-02 03:00, 12:00 and 14:00 read as 11:00,
		// 20:00 and 22:00 local, and 2024-01-01 12:00 reads as 20:00 on the 1st.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
		putEvents();
		DynamoServer.putItem("devicesn", "DEV00001", "alarmtime", "2024-01-02 03:00:00", "mediakey", "DEV00001:11", "alarmtype", 1);
		DynamoServer.putItem("devicesn", "DEV00001", "alarmtime", "2024-01-02 14:00:00", "mediakey", "DEV00001:22", "alarmtype", 1);
		EventActivity events = openEventCentre(loggedInMain(cloud), 4);
		events.findViewById(R.id.event_title_query).performClick();
		Dialog query = ShadowDialog.getLatestDialog();
		query.findViewById(R.id.event_query_date).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The month is zero-based, so 0 is January and the date picked is 2 January 2024.
		date.updateDate(2024, 0, 2);
		date.onClick(date, DialogInterface.BUTTON_POSITIVE);
		pickTime(query, R.id.event_query_start_time, 10, 0);
		// An end of 09:00 before the 10:00 start is refused with a toast. The end is then picked
		// again as 21:00.
		pickTime(query, R.id.event_query_end_time, 9, 0);
		assertEquals(events.getString(R.string.end_after_start), ShadowToast.getTextOfLatestToast());
		pickTime(query, R.id.event_query_end_time, 21, 0);

		query.findViewById(R.id.event_search).performClick();
		// Between 10:00 and 21:00 local on the 2nd only 20:00 (DEV00001:2) and 11:00 (DEV00001:11)
		// fit, listed newest first, while 22:00 and the 1st are left out.
		waitForRows(events, 2);
		assertEquals("DEV00001:2", row(events, 0).getMediakey());
		assertEquals("DEV00001:11", row(events, 1).getMediakey());
	}

	@Test
	public void rowActionsMarkReadFlagDeleteAndShare() throws Exception {
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
		putEvents();
		EventActivity events = openEventCentre(loggedInMain(cloud), 2);
		// Position 2 is row 1 behind the header, the older event of 2024-01-01, whose status the
		// server then shows as read ("1").
		list(events).performItemClick(null, 2, 0);
		assertEquals(EventDetailActivity.class.getName(), AppHarness.nextStarted().getComponent().getClassName());
		AppHarness.waitFor(() -> "1".equals(DynamoServer.getItem("DEV00001", "2024-01-01 12:00:00").get("status")));

		MyEventAdapter adapter = (MyEventAdapter) ((HeaderViewListAdapter) list(events).getAdapter()).getWrappedAdapter();
		// Row 0 is the newer event of 2024-01-02. Its second button raises alarmlevel to 100, and
		// a second press brings it back to 0.
		adapter.getView(0, null, list(events)).findViewById(R.id.button2).performClick();
		AppHarness.waitFor(() -> "100".equals(DynamoServer.getItem("DEV00001", "2024-01-02 12:00:00").get("alarmlevel")));
		// A fresh view is fetched for each press instead of reusing the previous one.
		adapter.getView(0, null, list(events)).findViewById(R.id.button2).performClick();
		AppHarness.waitFor(() -> "0".equals(DynamoServer.getItem("DEV00001", "2024-01-02 12:00:00").get("alarmlevel")));

		adapter.getView(0, null, list(events)).findViewById(R.id.button3).performClick();
		// Deleting row 0 removes the event from both the list and the server, leaving the
		// 2024-01-01 event as the only row.
		AppHarness.waitFor(() -> adapter.getCount() == 1);
		assertNull(DynamoServer.getItem("DEV00001", "2024-01-02 12:00:00"));
		assertEquals(events.getString(R.string.toast_delete_success), ShadowToast.getTextOfLatestToast());

		adapter.getView(0, null, list(events)).findViewById(R.id.button1).performClick();
		Intent share = AppHarness.nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		// The chooser wraps a share intent whose text is the message for alarm type 1, the type of
		// the event that remains.
		assertEquals(events.getString(R.string.alarmPush_alarm_0x0001),
				share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
	}
}

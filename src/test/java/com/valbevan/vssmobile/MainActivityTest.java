/*
 * Drives MainActivity under Robolectric in both local and cloud views. Its buttons must open their
 * screens, and a recorder's online state must follow the simulated recorders into both the
 * database and the device list. The bell switches alarm push on with the quiet period sent in UTC,
 * and a cloud login on Wi-Fi registers push and uploads the collected telemetry. main() builds the
 * start intent before it stores a local device and opens the activity, and clickOpens pairs each
 * click with the activity that click started. cloudAccount keeps the server in a field so that
 * tearDown can stop it, and tearDown also restores the default time zone that some tests change.
 */
package com.valbevan.vssmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ExpandableListView;

import com.valbevan.hifocusrapid.R;
import com.valbevan.mobilelogic.SimulatedRecorders;
import com.valbevan.vssmobile.db.DateCollectionDBM;
import com.valbevan.vssmobile.db.DeviceInfoDBManager;
import com.valbevan.vssmobile.db.SettingDBManager;
import com.valbevan.vssmobile.entity.DeviceInfo;
import com.valbevan.vssmobile.entity.EnumFuctionID;
import com.valbevan.vssmobile.entity.SettingInfo;
import com.valbevan.vssmobile.event.EventActivity;
import com.valbevan.vssmobile.home.devices.DeviceManageActivityTwo;
import com.valbevan.vssmobile.media.LocalAlbumActivity;
import com.valbevan.vssmobile.playview.BackPlayerActivity;
import com.valbevan.vssmobile.playview.RealPlayerActivity;
import com.valbevan.vssmobile.playview.RemotePlayerActivity;
import com.valbevan.vssmobile.setting.SettingActivity;
import com.valbevan.vssmobile.sync.LogoutActivity;
import com.valbevan.vssmobile.utils.BaiduLocationAndFunctionCount;
import com.valbevan.vssmobile.utils.DataCenter;
import com.valbevan.vssmobile.utils.Profile;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.TimeZone;
import java.util.concurrent.Callable;

import standin.cloud.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private CloudServer cloud;
	/**
	 * Captured when the instance is built, which happens before the test body changes the zone;
	 * JUnit makes a new instance for each test.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void tearDown() {
		// Restored after every test, because two tests set Asia/Shanghai and a changed default
		// would carry over to later tests in the same JVM.
		TimeZone.setDefault(zone);
		// Null when the test never called cloudAccount, as in the local-view tests.
		if (cloud != null) cloud.stop();
	}

	/** Starts the app in the given view (0 cloud with a saved account, 1 local) and opens Main. */
	private static MainActivity main(int view, DeviceInfo localDevice) throws Exception {
		// An empty token means a token seen later can only come from a login made during this
		// start.
		DataCenter.token = "";
		Intent start = AppHarness.startIn(view);
		// The local device is written after startIn and before Main opens, and addItem's return
		// value becomes the device's djLsh, which waitOnline later uses as its key.
		if (localDevice != null) localDevice.setDjLsh(DeviceInfoDBManager.addItem(localDevice));
		MainActivity main = AppHarness.open(start);
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities(); // live view opened for a saved layout
		return main;
	}

	private static String clickOpens(MainActivity main, int id) throws Exception {
		main.findViewById(id).performClick();
		// Returns the class name of the activity the click started, so a button that starts
		// nothing leaves the test with no intent to read.
		return AppHarness.nextStarted().getComponent().getClassName();
	}

	@Test
	public void buttonsOpenTheirScreensInLocalView() throws Exception {
		// View 1 is local, and no device is stored for this test.
		MainActivity main = main(1, null);
		assertEquals(RealPlayerActivity.class.getName(), clickOpens(main, R.id.main_preview));
		assertEquals(BackPlayerActivity.class.getName(), clickOpens(main, R.id.main_replay));
		assertEquals(DeviceManageActivityTwo.class.getName(), clickOpens(main, R.id.main_device));
		assertEquals(RemotePlayerActivity.class.getName(), clickOpens(main, R.id.main_control));
		assertEquals(LocalAlbumActivity.class.getName(), clickOpens(main, R.id.main_media));
		assertEquals(SettingActivity.class.getName(), clickOpens(main, R.id.main_set));
		assertEquals(CloudviewActivity.class.getName(), clickOpens(main, R.id.main_head));
		// In local view the event button only shows the login-first toast, and the null check
		// confirms it started no screen.
		main.findViewById(R.id.main_event).performClick();
		assertEquals(main.getString(R.string.sync_login_first), ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void recorderGoingOfflineAndBackIsSavedAndListed() throws Exception {
		// The recorder is saved with online "0", so the first wait below only passes once the app
		// has found it online and written "1".
		DeviceInfo dvr = AppHarness.recorder("dvr1", "dvr1.example");
		dvr.setDeviceType(0);
		dvr.setnChnNum("4");
		dvr.setOnline("0");
		// nChnNum is set to "4" on the saved recorder.
		MainActivity main = main(1, dvr);
		// The "IsRealPlayer" extra is set to "MainActivity" as if the screen were opened from
		// Main.
		DeviceManageActivityTwo devices = AppHarness.open(new Intent(main, DeviceManageActivityTwo.class)
				.putExtra("IsRealPlayer", "MainActivity"));
		final ExpandableListView list = (ExpandableListView) devices.findViewById(R.id.devslist_manage_devslist_refreshview);
		waitOnline(list, dvr.getDjLsh(), "1");
		// The recorder is turned off and back on through SimulatedRecorders, and each change must
		// reach both the list and the stored row.
		SimulatedRecorders.setOnline("dvr1.example", false);
		waitOnline(list, dvr.getDjLsh(), "0");
		SimulatedRecorders.setOnline("dvr1.example", true);
		waitOnline(list, dvr.getDjLsh(), "1");
	}

	/** Waits until both the saved flag and the device list show the state. */
	private static void waitOnline(final ExpandableListView list, final String djLsh, final String online) throws Exception {
		AppHarness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				String listed = null;
				// Every group is scanned. If the device is not listed, listed stays null and
				// online.equals(null) is false, so polling goes on.
				for (int i = 0; i < list.getExpandableListAdapter().getGroupCount(); i++) {
					DeviceInfo d = (DeviceInfo) list.getExpandableListAdapter().getGroup(i);
					if (d.getDjLsh().equals(djLsh)) listed = d.getOnline();
				}
				// djLsh is a numeric string, parsed to read the stored row by its integer key, and
				// the list and the database must agree before the wait ends.
				return online.equals(listed) && online.equals(DeviceInfoDBManager.getItem(Integer.parseInt(djLsh)).getOnline());
			}
		});
	}

	/** A cloud account saved by an earlier login, known to the cloud stand-in. */
	private Context cloudAccount() throws Exception {
		// The server listens on port 80, and savedAlice stores alice's account as if an earlier
		// login had saved it.
		cloud = CloudServer.start(80);
		AppHarness.savedAlice(cloud);
		return RuntimeEnvironment.getApplication();
	}

	@Test
	public void bellSwitchesAlarmPushOnWithTheQuietPeriodInUTC() throws Exception {
		Context app = cloudAccount();
		// The registration id is flushed to the profile first, because the pushed config is looked
		// up under "push-1" on the server.
		Profile.getInstance(app).setRegistrationId("push-1");
		Profile.getInstance(app).flush();
		// Shanghai is UTC+8 with no daylight saving, so a local 20:15:00 becomes 12:15:00 UTC.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
		DataCenter.token = "";
		Intent start = AppHarness.startIn(0);
		SettingInfo setting = SettingDBManager.getItem();
		// Alarm push is stored as 0 with start time 20:15:00 after startIn and before Main opens,
		// and the test then waits for the stored value 10.
		setting.setAlarmPush(0);
		setting.setAlarmStartTime("20:15:00");
		SettingDBManager.updateItem(setting);
		MainActivity main = AppHarness.open(start);
		// The bell is pressed only once Main has a token, so the push request goes out as a
		// logged-in account.
		AppHarness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !DataCenter.token.isEmpty();
			}
		});
		main.findViewById(R.id.main_alarm).performClick();
		AppHarness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return SettingDBManager.getItem().getAlarmPush() == 10;
			}
		});
		assertTrue(cloud.pushConfigs.get("push-1").getBooleanValue("pushenable"));
		// A start of 20:15:00 in Shanghai minus eight hours gives the 12:15:00 the server received
		// as bsleeptime.
		assertEquals("12:15:00", cloud.pushConfigs.get("push-1").getString("bsleeptime"));
		assertTrue(ShadowToast.showedToast(main.getString(R.string.alarmpush_open_successful)));
	}

	@Test
	public void cloudLoginOnWifiRegistersPushAndUploadsTelemetry() throws Exception {
		Context app = cloudAccount();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Wi-Fi is reported as both the active network and the TYPE_WIFI network, before Main
		// opens.
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setActiveNetworkInfo(wifi);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		MainActivity.isFirsTip_login = true;
		// The registration id is emptied, so the final non-empty check shows that push was
		// registered during this login.
		Profile.getInstance(app).setRegistrationId("");
		// A PERSONAL_HELP function count is recorded before start, so it should show up in
		// click.csv.
		BaiduLocationAndFunctionCount.updataFunctionCount(EnumFuctionID.PERSONAL_HELP);

		MainActivity main = main(0, null);
		final DateCollectionDBM collected = DateCollectionDBM.getInstance(app);
		AppHarness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The wait needs both uploads to have arrived and the local collection table to be
				// empty after they were sent.
				return cloud.uploads.size() == 2 && collected.getDCF().isEmpty();
			}
		});
		assertEquals("geo.csv", cloud.uploads.get(0).filename);
		// The geo upload must contain the account name between tabs.
		assertTrue(new String(cloud.uploads.get(0).data, "UTF-8").contains("\talice\t"));
		assertEquals("click.csv", cloud.uploads.get(1).filename);
		assertTrue(new String(cloud.uploads.get(1).data, "UTF-8").contains(EnumFuctionID.PERSONAL_HELP.name()));
		assertFalse(Profile.getInstance(app).getRegistrationId().isEmpty());

		// Once logged in, the head button opens logout instead of login, and the event button
		// opens the event centre instead of showing a toast.
		assertEquals(LogoutActivity.class.getName(), clickOpens(main, R.id.main_head));
		assertEquals(EventActivity.class.getName(), clickOpens(main, R.id.main_event));
	}
}

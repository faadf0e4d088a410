/*
 * Exercises the device manager in local view with one saved IP recorder, a seeded plan and a
 * seeded history row. Playing the plan must start the live view with the plan's id, window count
 * and channel, and must add a history row before the plan is deleted. The same screen is then
 * opened as a picker for each of the three players. The test checks the result code and the extra
 * that each picker returns. Finally the recorder is deleted and must leave neither its database
 * row nor its history behind.
 */
package com.valbevan.vssmobile.home.devices;

import static com.valbevan.vssmobile.home.devices.DeviceManageActivityTwoTest.click;
import static com.valbevan.vssmobile.home.devices.DeviceManageActivityTwoTest.press;
import static com.valbevan.vssmobile.home.devices.DeviceManageActivityTwoTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.valbevan.hifocusrapid.R;
import com.valbevan.vssmobile.AppHarness;
import com.valbevan.vssmobile.MainActivity;
import com.valbevan.vssmobile.core.MagicBox;
import com.valbevan.vssmobile.db.DeviceInfoDBManager;
import com.valbevan.vssmobile.db.FavoriteRealDBM;
import com.valbevan.vssmobile.db.HistoryInfoDBManager;
import com.valbevan.vssmobile.entity.DevCart;
import com.valbevan.vssmobile.entity.DeviceInfo;
import com.valbevan.vssmobile.entity.HistoryInfo;
import com.valbevan.vssmobile.playview.RealPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Local view: plans, the picker for the three players (history row play), local delete. */
@RunWith(RobolectricTestRunner.class)
public class DeviceManageLocalTest {

	/**
	 * Opens the manager as a picker: IsRealPlayer names the calling player, DevHistory is set, and
	 * an empty DevCart list is passed under the RealPlayerActivity key. The test reads the outcome
	 * from the shadow's result code and result intent, not from a started activity.
	 */
	private static DeviceManageActivityTwo picker(String player) throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), DeviceManageActivityTwo.class).putExtra("IsRealPlayer", player)
				.putExtra("DevHistory", true).putExtra("RealPlayerActivity", new ArrayList<DevCart>());
		return AppHarness.open(i);
	}

	/** Taps the oldest history row of the picker. */
	private static void playHistoryRow(DeviceManageActivityTwo dm) {
		// Switches to the history tab, whose list the next line reads.
		click(dm.findViewById(R.id.home_device_manage_layout05));
		ListView l = (ListView) dm.findViewById(R.id.device_manage_history_listview);
		// With two rows, the channel-3 row from the plan play and the seeded channel-2 row, index
		// 1 is the seeded row.
		int last = l.getAdapter().getCount() - 1;
		// performItemClick runs the list's item listener the way a tap would.
		l.performItemClick(l.getAdapter().getView(last, null, l), last, 0);
	}

	@Test
	public void plansPickerAndLocalDelete() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// View 1 is the local view; the intent is built before the tables are emptied and the
		// recorder is saved, and Main opens only afterwards.
		Intent mainIntent = AppHarness.startIn(1);
		// With view 1, emptyTables also deletes every saved device.
		DeviceManageActivityTwoTest.emptyTables(app, 1);
		DeviceInfo dev = AppHarness.recorder("shop", "dvr1.example");
		dev.setDeviceType(0);
		dev.setnChnNum("4");
		// addItem returns the new row key as a string; it is the device id that the plan and
		// history rows below use.
		int djLsh = Integer.parseInt(DeviceInfoDBManager.addItem(dev));
		MainActivity main = AppHarness.open(mainIntent);
		// Waits for Main to load the recorder and report it online before any row refers to it.
		AppHarness.waitFor(() -> MagicBox.instance().getDevices().size() == 1 && "1".equals(MagicBox.instance().getDevices().get(0).getOnline()));
		// Plan row read back by the assertions below: the live view gets id "1", 4 windows and
		// channel 3 from it.
		FavoriteRealDBM.getInstance(app).insertDataitem(1, "night", 1, 4, 2, djLsh, "", 3, 0);
		HistoryInfo h = new HistoryInfo();
		h.setDevID(djLsh);
		h.setChnNum(2);
		h.setTime("2017-03-01 10:00:00");
		// The fixed 2017 time lets the later wait tell when this row's time has been rewritten.
		HistoryInfoDBManager.addHistoryInfo(1, h);
		DeviceManageActivityTwo dm = AppHarness.openFrom(main, R.id.main_device);

		// plans: listed, played (the live view gets the plan and its layout), deleted
		click(dm.findViewById(R.id.home_device_manage_layout04));
		ExpandableListView plans = (ExpandableListView) dm.findViewById(R.id.device_manage_plan_refreshview);
		assertEquals(1, plans.getExpandableListAdapter().getGroupCount());
		// Ticks the plan's group row so the play and delete buttons act on it.
		click(row(plans, 0, -1).findViewById(R.id.home_devslist_channel_cell_select_img));
		click(dm.findViewById(R.id.device_manage_plan_paly));
		Intent live = AppHarness.nextStarted();
		assertEquals(RealPlayerActivity.class.getName(), live.getComponent().getClassName());
		assertEquals("1", live.getStringExtra("theFavReal_id"));
		assertEquals(4, live.getIntExtra("RealPlayer_displaywincount", 0));
		assertEquals(3, ((List<DevCart>) live.getSerializableExtra("RealPlayer_devices")).get(0).getChannelNum());
		DeviceManageActivityTwoTest.deleteButton(dm);
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(FavoriteRealDBM.getFRP(1).isEmpty());
		// Playing the plan added a history row, so the view now holds the seeded row plus one.
		AppHarness.waitFor(() -> HistoryInfoDBManager.getHistoryListByTimeDesc(1).size() == 2);

		// the picker: live view gets result 3 (and a history row), playback 0, the remote keyboard 5
		DeviceManageActivityTwo pick = picker("RealPlayerActivity");
		playHistoryRow(pick);
		assertEquals(3, shadowOf(pick).getResultCode());
		assertEquals("shop", ((List<DevCart>) shadowOf(pick).getResultIntent().getSerializableExtra("RealPlayer_devices")).get(0).getDeviceInfo().getDevname());
		// The tapped row is the channel-2 one; the wait ends once its time no longer starts with
		// 2017. The lambda returns false while no channel-2 row exists, so polling goes on.
		AppHarness.waitFor(() -> {
			for (HistoryInfo r : HistoryInfoDBManager.getHistoryListByTimeDesc(1)) if (r.getChnNum() == 2) return !r.getTime().startsWith("2017");
			return false;
		});
		pick = picker("BackPlayerActivity");
		playHistoryRow(pick);
		// The playback picker answers with result 0 and one channel under AddChannelList.
		assertEquals(0, shadowOf(pick).getResultCode());
		assertEquals(1, ((List<DevCart>) shadowOf(pick).getResultIntent().getSerializableExtra("AddChannelList")).size());
		pick = picker("RemotePlayerActivity");
		ExpandableListView devices = (ExpandableListView) pick.findViewById(R.id.devslist_manage_devslist_refreshview);
		// The flat position passed is getHeaderViewsCount(), because the list counts its header
		// views before the first group.
		devices.performItemClick(row(devices, 0, -1), devices.getHeaderViewsCount(), 0);
		assertEquals(5, shadowOf(pick).getResultCode());
		assertEquals(1, ((List<DevCart>) shadowOf(pick).getResultIntent().getSerializableExtra("RemotePlayerActivity")).size());

		// local delete: the database row and the device's history go
		ExpandableListView list = (ExpandableListView) dm.findViewById(R.id.devslist_manage_devslist_refreshview);
		click(dm.findViewById(R.id.home_device_manage_layout01));
		// Selects the recorder's group row in the device tab before deleting.
		click(row(list, 0, -1).findViewById(R.id.device_manage_devslist_item_select));
		DeviceManageActivityTwoTest.deleteButton(dm);
		press(AlertDialog.BUTTON_POSITIVE);
		// Deletion is asynchronous: the wait needs both the in-memory device list and view 1's
		// history emptied.
		AppHarness.waitFor(() -> MagicBox.instance().getDevices().isEmpty() && HistoryInfoDBManager.getHistoryListByTimeDesc(1).isEmpty());
		assertNull(DeviceInfoDBManager.getItem(djLsh));
		assertEquals(0, list.getExpandableListAdapter().getGroupCount());
	}
}

/*
 * Checks both outcomes of deleting a cloud device from the device manager. The device's only
 * channel is ticked once, and that selection serves both delete attempts. The first attempt runs
 * while the device is missing from the cloud account, so the cloud refuses it and the app must
 * keep the device. The device is then put back, and a push registration and rows in each
 * per-device table are seeded. The second attempt must unregister push in the cloud, delete the
 * device there and empty all of those tables.
 */
package com.valbevan.vssmobile.home.devices;

import static com.valbevan.vssmobile.home.devices.DeviceManageActivityTwoTest.SN;
import static com.valbevan.vssmobile.home.devices.DeviceManageActivityTwoTest.click;
import static com.valbevan.vssmobile.home.devices.DeviceManageActivityTwoTest.press;
import static com.valbevan.vssmobile.home.devices.DeviceManageActivityTwoTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.ExpandableListView;

import com.alibaba.fastjson.JSONObject;
import com.valbevan.hifocusrapid.R;
import com.valbevan.vssmobile.AppHarness;
import com.valbevan.vssmobile.core.MagicBox;
import com.valbevan.vssmobile.db.FavoriteChannelInfoDBManager;
import com.valbevan.vssmobile.db.FavoriteDBManager;
import com.valbevan.vssmobile.db.FavoriteRealDBM;
import com.valbevan.vssmobile.db.HistoryInfoDBManager;
import com.valbevan.vssmobile.db.PushDBManager;
import com.valbevan.vssmobile.db.RealPlayInfoDBManager;
import com.valbevan.vssmobile.entity.FavorChaInfo;
import com.valbevan.vssmobile.entity.HistoryInfo;
import com.valbevan.vssmobile.utils.Profile;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;

import standin.cloud.CloudServer;

/** Device delete in cloud view: a refused delete keeps the device; a delete unregisters push first and cleans up every table. */
@RunWith(RobolectricTestRunner.class)
public class DeviceManageDeleteTest {
	private CloudServer cloud;

	@After
	public void tearDown() {
		if (cloud != null) cloud.stop();
	}

	@Test
	public void refusedDeleteKeepsDeviceThenDeleteCleansUp() throws Exception {
		// Cloud server on port 80 that cloudManager logs alice in against; the @After method stops
		// it even when an assertion fails.
		cloud = CloudServer.start(80);
		final DeviceManageActivityTwo dm = DeviceManageActivityTwoTest.cloudManager(cloud);
		CloudServer.Account alice = cloud.accounts.get("alice");
		ExpandableListView devices = (ExpandableListView) dm.findViewById(R.id.devslist_manage_devslist_refreshview);
		// Ticking the device's single channel also selects the device, and the delete button acts
		// on that selection.
		click(row(devices, 0, 0).findViewById(R.id.home_devslist_channel_cell_select_img));

		// the cloud no longer knows the device (push off): it refuses, the device stays
		PushDBManager.getInstance(dm).updatePush(SN, 1);
		// The removed JSON is kept so the same device record can be put back for the second
		// attempt.
		JSONObject kept = alice.devices.remove(SN);
		DeviceManageActivityTwoTest.deleteButton(dm);
		press(AlertDialog.BUTTON_POSITIVE);
		// The refusal shows only as this toast; the two counts below prove nothing was removed
		// locally.
		AppHarness.waitForToast(R.string.toast_delete_failed);
		assertEquals(1, MagicBox.instance().getDevices().size());
		assertEquals(1, devices.getExpandableListAdapter().getGroupCount());

		// push on: unregister first, then delete; favourites, plans, history, push and live-layout rows go too
		alice.devices.put(SN, kept);
		// The registration id arrives asynchronously, and the next line keys the cloud's
		// registration map on it, so it must be non-empty first.
		AppHarness.waitFor(() -> Profile.getInstance(dm).getRegistrationId().length() > 0);
		// Wrapped in a mutable HashMap so the cloud can drop this entry when the app unregisters;
		// the check after the delete expects the map empty.
		cloud.pushRegistrations.put(SN, new HashMap<>(Collections.singletonMap(Profile.getInstance(dm).getRegistrationId(), 1)));
		PushDBManager.getInstance(dm).updatePush(SN, 0);
		// The device's row key, parsed to an int, is the device id that the favourite, plan and
		// history rows below point at.
		int dev = Integer.parseInt(MagicBox.instance().getDevices().get(0).getDjLsh());
		FavorChaInfo chn = new FavorChaInfo();
		chn.setDevID(dev);
		chn.setChnNum(1);
		chn.setScjid(0);
		chn.setUuid(SN);
		FavoriteChannelInfoDBManager.addFavoriteChannelInfo(0, chn, 0);
		FavoriteDBManager.addChnToFavoriteGroup(0, 1, dev, 1, 0, SN);
		FavoriteRealDBM.getInstance(dm).insertDataitem(1, "night", 0, 4, 1, dev, SN, 1, 0);
		HistoryInfo h = new HistoryInfo();
		h.setDevID(dev);
		h.setChnNum(1);
		h.setuuid(SN);
		h.setTime("2017-03-01 10:00:00");
		HistoryInfoDBManager.addHistoryInfo(0, h);
		// Seeds a cloud live-layout row for this device, which the delete must clear.
		RealPlayInfoDBManager.updateCloud(4, 1, SN, 1);
		DeviceManageActivityTwoTest.deleteButton(dm);
		press(AlertDialog.BUTTON_POSITIVE);
		// The delete finishes asynchronously, so the test polls until the cloud account, the list
		// and the view's history are all empty before checking the other tables.
		AppHarness.waitFor(() -> alice.devices.isEmpty() && devices.getExpandableListAdapter().getGroupCount() == 0
				&& HistoryInfoDBManager.getHistoryListByTimeDesc(0).isEmpty());
		assertTrue(cloud.pushRegistrations.get(SN).isEmpty());
		assertTrue(MagicBox.instance().getDevices().isEmpty());
		assertTrue(FavoriteChannelInfoDBManager.getFavoriteList(0).isEmpty());
		assertTrue(FavoriteDBManager.getChnListFromFavoriteGroup(0, 1).isEmpty());
		assertTrue(FavoriteRealDBM.getRPAllChild(0).isEmpty());
		assertTrue(RealPlayInfoDBManager.getCloud().isEmpty());
		// After the delete, the device's push state reads 1 again.
		assertEquals(1, PushDBManager.getInstance(dm).getPush(SN));
	}
}

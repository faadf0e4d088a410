/*
 * Drives the channel picker in local view with one saved four-channel device whose channel 1
 * already plays in window 1. Each pass expands the device group, picks a channel, presses play and
 * reads back the DevCart list the screen returns. The first pass asks for window 2 in the intent.
 * The second omits the window and expects the first window not taken by the passed cart.
 */
package com.valbevan.vssmobile.playview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.ExpandableListView;

import com.valbevan.hifocusrapid.R;
import com.valbevan.vssmobile.AppHarness;
import com.valbevan.vssmobile.db.DeviceInfoDBManager;
import com.valbevan.vssmobile.db.HistoryInfoDBManager;
import com.valbevan.vssmobile.entity.DevCart;
import com.valbevan.vssmobile.entity.DeviceInfo;
import com.valbevan.vssmobile.entity.HistoryInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AddChannelActivityTest {

	/** Local view, channel 1 playing in window 1: picking channel 2 for window 2 returns it and records it in the history. */
	@Test
	@SuppressWarnings("unchecked")
	public void addsChosenChannel() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		AppHarness.startIn(1);
		DeviceInfo dev = new DeviceInfo();
		dev.setDevname("dvr1");
		// The channel count is stored as a string.
		dev.setnChnNum("4");
		DeviceInfoDBManager.addItem(dev);
		DevCart playing = new DevCart();
		// The cart must use the device as read back from the database, not the unsaved object
		// above.
		playing.setDeviceInfo(DeviceInfoDBManager.getDeivceInfoList().get(0));
		playing.setChannelNum(1);
		playing.setPlay_WinIndex(1);
		ArrayList<DevCart> carts = new ArrayList<DevCart>();
		carts.add(playing);
		// The carts already playing travel under the screen's own class name as key;
		// "PlayWinIndex" names the window the pick fills.
		Intent intent = new Intent(app, AddChannelActivity.class).putExtra("AddChannelActivity", carts).putExtra("PlayWinIndex", 2);
		AddChannelActivity add = Robolectric.buildActivity(AddChannelActivity.class, intent).setup().get();

		ExpandableListView lv = (ExpandableListView) add.findViewById(R.id.lv_activity_addchannel);
		// The group must be expanded, or there are no child rows at the flat positions clicked
		// below.
		lv.expandGroup(0);
		// Flat position 0 is the group header, so position 1 is channel 1. It is already playing,
		// so the click is not handled and returns false.
		assertFalse(lv.performItemClick(null, 1, 0));
		// Position 2 is channel 2; a handled click returns true.
		assertTrue(lv.performItemClick(null, 2, 1));
		add.findViewById(R.id.play_addchannel_activity).performClick();

		// The screen finishes with result code 1 and the chosen carts under "AddChannelList".
		assertEquals(1, shadowOf(add).getResultCode());
		List<DevCart> added = (List<DevCart>) shadowOf(add).getResultIntent().getSerializableExtra("AddChannelList");
		assertEquals(1, added.size());
		assertEquals(2, added.get(0).getChannelNum());
		assertEquals(2, added.get(0).getPlay_WinIndex());
		// Two history rows must exist once the pick is played.
		List<HistoryInfo> history = HistoryInfoDBManager.getHistoryListByTimeDesc(1);
		assertEquals(2, history.size());

		// Without a window number the pick takes the first free window.
		carts = new ArrayList<DevCart>();
		carts.add(playing);
		// Without "PlayWinIndex", window 1 is taken by the cart, so the pick must land in window
		// 2.
		intent = new Intent(app, AddChannelActivity.class).putExtra("AddChannelActivity", carts);
		add = Robolectric.buildActivity(AddChannelActivity.class, intent).setup().get();
		lv = (ExpandableListView) add.findViewById(R.id.lv_activity_addchannel);
		lv.expandGroup(0);
		// Position 3 is channel 3 of the expanded group.
		assertTrue(lv.performItemClick(null, 3, 2));
		add.findViewById(R.id.play_addchannel_activity).performClick();
		added = (List<DevCart>) shadowOf(add).getResultIntent().getSerializableExtra("AddChannelList");
		assertEquals(2, added.get(0).getPlay_WinIndex());
	}
}

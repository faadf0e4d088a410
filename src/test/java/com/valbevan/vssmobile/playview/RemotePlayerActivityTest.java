/*
 * Drives the remote keyboard end to end under Robolectric against simulated recorders. openRemote
 * turns on the remote setting, saves the recorders and reopens Main. It then waits until Logic
 * reports each recorder online before clicking the control button that starts the keyboard. pick
 * opens the device manager from the keyboard, clicks the row whose address matches and, only if
 * the picker finishes, feeds its result back to the keyboard. The single test checks that a
 * refused recorder leaves the picker open, and that keys on the accepted one change the simulated
 * recorder's split, selection, page and last key.
 */
package com.valbevan.vssmobile.playview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.valbevan.hifocusrapid.R;
import com.valbevan.mobilelogic.Logic;
import com.valbevan.mobilelogic.SimulatedRecorders;
import com.valbevan.vssmobile.AppHarness;
import com.valbevan.vssmobile.core.MagicBox;
import com.valbevan.vssmobile.db.DeviceInfoDBManager;
import com.valbevan.vssmobile.db.SettingDBManager;
import com.valbevan.vssmobile.entity.DeviceInfo;
import com.valbevan.vssmobile.entity.SettingInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class RemotePlayerActivityTest {

	/** Local mode with the given saved recorders; returns the remote keyboard opened from Main's control button. */
	private static RemotePlayerActivity openRemote(String... addrs) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// This first Main is used only for its class; it is opened again below so that it starts
		// after the remote flag and the recorders are already in the database.
		Activity main = AppHarness.open(AppHarness.startIn(1));
		// The remote flag is written to the settings row before Main is reopened, so the reopened
		// screen reads it.
		SettingInfo setting = SettingDBManager.getItem();
		setting.setRemote(1);
		SettingDBManager.updateItem(setting);
		for (String addr : addrs) {
			DeviceInfoDBManager.addItem(AppHarness.recorder("DVR", addr));
		}
		main = AppHarness.open(new Intent(app, main.getClass()));
		// Only devices whose address was passed in are waited on; any other device MagicBox holds
		// is skipped.
		for (final DeviceInfo dev : MagicBox.instance().getDevices())
			if (java.util.Arrays.asList(addrs).contains(dev.getIpaddr()))
				AppHarness.waitFor(new Callable<Boolean>() {
					public Boolean call() {
						return Logic.instance().getDeviceState(dev.getDid()).online;
					}
				});
		// The control click starts the keyboard; nextStarted hands back that intent and open
		// brings the activity up.
		main.findViewById(R.id.main_control).performClick();
		return AppHarness.open(AppHarness.nextStarted());
	}

	/** Picks the recorder in the device manager the remote keyboard opens; returns the picker. */
	private static Activity pick(RemotePlayerActivity remote, String addr) throws Exception {
		// The add key starts the device picker; the request intent is kept because a result can
		// only be delivered against it.
		remote.findViewById(R.id.remoteplayer_add).performClick();
		Intent request = AppHarness.nextStarted();
		Activity picker = AppHarness.open(request);
		ExpandableListView list = (ExpandableListView) picker.findViewById(R.id.devslist_manage_devslist_refreshview);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		// Linear scan of the groups for the address, so the address must be among the saved
		// recorders.
		int i = 0;
		while (!((DeviceInfo) adapter.getGroup(i)).getIpaddr().equals(addr))
			i++;
		// The position counts header views while the id is the bare group index, so with one
		// header, group 0 is clicked at position 1.
		list.performItemClick(adapter.getGroupView(i, false, null, list), i + list.getHeaderViewsCount(), i);
		// A refused pick leaves the picker running, so only a finished picker has a result to pass
		// back.
		if (picker.isFinishing())
			shadowOf(remote).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		return picker;
	}

	/** One method: the app's DB singletons outlive a test's files, so a second method would see a stale DB path. */
	@Test
	public void keysDriveTheRecordersPreview() throws Exception {
		// The returned recorder is kept so its split, selection, page and last key can be read
		// after each key press; the second recorder needs no reference.
		final SimulatedRecorders.Recorder r = SimulatedRecorders.put("ip,dvr1.example,8000,admin,123456,16,1,1,3");
		SimulatedRecorders.put("ip,dvr2.example,8000,admin,123456,4,1,0,3");
		RemotePlayerActivity remote = openRemote("dvr1.example", "dvr2.example");

		// The second recorder is refused: a toast shows the no-remote text and the picker is not
		// finished.
		Activity refused = pick(remote, "dvr2.example");
		assertEquals(remote.getString(R.string.playerview_detailtext_devNoRemote), ShadowToast.getTextOfLatestToast());
		assertFalse(refused.isFinishing());

		pick(remote, "dvr1.example");
		// Keys are pressed only once the monitor decodes a 640-wide picture, so the preview is
		// already playing.
		AppHarness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return remote.m_Monitor.GetGLVideoWidth() == 640;
			}
		});
		// The wait is needed because the split change reaches the recorder asynchronously; the
		// later asserts run straight after each click.
		remote.findViewById(R.id.zeroview_control_9).performClick();
		AppHarness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return r.split == 9;
			}
		});
		// Right, down, left and up form a loop, so the selection ends where it started, at 0.
		int[] ids = { R.id.remoteplayer_right, R.id.remoteplayer_down, R.id.remoteplayer_left, R.id.remoteplayer_up };
		for (int id : ids)
			remote.findViewById(id).performClick();
		assertEquals(0, r.selected);
		// With 9 panes per page, the entry 10+ then 2 lands on index 11, which falls on page 1
		// counting from 0 (9 ≤ 11 < 18).
		remote.findViewById(R.id.remoteplayer_123).performClick();
		remote.findViewById(R.id.remoteplayer_10plus).performClick();
		remote.findViewById(R.id.remoteplayer_02).performClick();
		assertEquals(11, r.selected);
		assertEquals(1, r.page);
		// Index 11 is pane 2 of page 1 (11 − 9); after turnleft the selection is 2, the same pane
		// on page 0.
		remote.findViewById(R.id.remoteplayer_turnleft).performClick();
		assertEquals(2, r.selected);
		remote.findViewById(R.id.remoteplayer_turnright).performClick();
		remote.findViewById(R.id.remoteplayer_back).performClick();
		// Back then enter leaves a split of 1; esc returns to the 9-way split, and fn moves it to
		// 16.
		remote.findViewById(R.id.remoteplayer_enter).performClick();
		assertEquals(1, r.split);
		remote.findViewById(R.id.remoteplayer_esc).performClick();
		assertEquals(9, r.split);
		remote.findViewById(R.id.remoteplayer_fn).performClick();
		assertEquals(16, r.split);
		remote.findViewById(R.id.remoteplayer_backspace).performClick();
		assertEquals(42, r.lastKey);
		// The shadow keeps only the last vibration, so this checks the pattern set by the final
		// key press.
		Vibrator vibrator = (Vibrator) remote.getSystemService(Context.VIBRATOR_SERVICE);
		assertArrayEquals(new long[] { 0, 150 }, shadowOf(vibrator).getPattern());
	}
}

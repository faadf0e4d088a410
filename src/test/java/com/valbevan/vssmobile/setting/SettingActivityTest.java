/*
 * Checks the settings screen reached from Main. All stored switches are reset to off, then each of
 * the five switches is clicked once and the sub-stream row is picked. The screen is closed and
 * reopened, so the switch images and the settings row show what was saved to the database. One
 * more click turns audio back off. Each remaining row must start its own activity.
 */
package com.valbevan.vssmobile.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.valbevan.hifocusrapid.R;
import com.valbevan.vssmobile.AppHarness;
import com.valbevan.vssmobile.MainActivity;
import com.valbevan.vssmobile.db.SettingDBManager;
import com.valbevan.vssmobile.entity.SettingInfo;
import com.valbevan.vssmobile.more.HelpActivity;
import com.valbevan.vssmobile.more.PasswordActivity;
import com.valbevan.vssmobile.more.VersionActivity;
import com.valbevan.vssmobile.push.PushSetupActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.cloud.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
	/**
	 * The five switches clicked in the test, in order; the saved flags are later read back as the
	 * digit string 11111.
	 */
	private static final int[] SWITCHES = {R.id.setting_toggle_audio, R.id.set_hard_decode,
			R.id.setting_toggle_vibrator, R.id.setting_toggle_album, R.id.set_better};
	private CloudServer cloud;

	@After
	public void tearDown() {
		cloud.stop();
	}

	@Test
	public void switchesAreSavedAndReadBackAndRowsOpenTheirScreens() throws Exception {
		// The cloud server is stopped in @After, so it is kept in the field before anything else
		// runs.
		cloud = CloudServer.start(80);
		AppHarness.savedAlice(cloud);
		MainActivity main = AppHarness.open(AppHarness.startIn(0));
		// Earlier starts are dropped so nextStarted returns the settings intent; that one intent
		// is reused to reopen the screen.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		main.findViewById(R.id.main_set).performClick();
		Intent settings = AppHarness.nextStarted();

		// Every flag is set to 0 before the screen opens, so one click on each switch must turn it
		// on.
		SettingInfo off = SettingDBManager.getItem();
		off.setMonitorAudio(0);
		off.setHardDecode(0);
		off.setRemote(0);
		off.setSaveAlbum(0);
		off.setBetter(0);
		off.setStream(0);
		SettingDBManager.updateItem(off);
		SettingActivity screen = AppHarness.open(settings);
		for (int id : SWITCHES) screen.findViewById(id).performClick();
		screen.findViewById(R.id.set_sub_stream).performClick();
		// Finishing and reopening makes the screen build its state again from the database rather
		// than keep what it has in memory.
		screen.finish();

		screen = AppHarness.open(settings);
		// A switch's state is read as the resource id its drawable was created from.
		for (int id : SWITCHES) assertEquals(R.drawable.switch_on, image(screen, id));
		SettingInfo saved = SettingDBManager.getItem();
		assertEquals("11111", "" + saved.getMonitorAudio() + saved.getHardDecode() + saved.getRemote() + saved.getSaveAlbum() + saved.getBetter());
		assertEquals(1, saved.getStream());
		// A second click on audio must both show the off image and store 0.
		screen.findViewById(R.id.setting_toggle_audio).performClick();
		screen.finish();
		screen = AppHarness.open(settings);
		assertEquals(R.drawable.switch_off, image(screen, R.id.setting_toggle_audio));
		assertEquals(0, SettingDBManager.getItem().getMonitorAudio());

		assertOpens(screen, R.id.linearlayout_set_alarm_push, PushSetupActivity.class);
		assertOpens(screen, R.id.set_psd_protection, PasswordActivity.class);
		assertOpens(screen, R.id.linearlayout_set_help, HelpActivity.class);
		assertOpens(screen, R.id.linearlayout_set_about, VersionActivity.class);
	}

	/**
	 * Returns the drawable resource id behind the ImageView, so it only works for views that are
	 * ImageViews.
	 */
	private static int image(Activity screen, int id) {
		return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * nextStarted takes one queued start, so each call sees only the activity its own click
	 * started.
	 */
	private static void assertOpens(Activity screen, int row, Class<?> next) throws Exception {
		screen.findViewById(row).performClick();
		assertEquals(next.getName(), AppHarness.nextStarted().getComponent().getClassName());
	}
}

/*
 * Exercises the playback screen against simulated recorders in local view. openBack saves the
 * recorders as devices, opens Main again so they load, waits until each is online and opens
 * playback from the replay button. pickChannel feeds a channel in as the picker's result without
 * showing the picker. The single test covers a channel that raises the alertMsg9 alert, day
 * selection, timeline seeking, pause, speed and audio controls, then a snapshot, a recording and a
 * clip. The clip's frame count is read straight from the MP4's stsz box.
 */
package com.valbevan.vssmobile.playview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.valbevan.hifocusrapid.R;
import com.valbevan.mobilelogic.Logic;
import com.valbevan.mobilelogic.SimulatedRecorders;
import com.valbevan.vssmobile.AppHarness;
import com.valbevan.vssmobile.core.MagicBox;
import com.valbevan.vssmobile.db.DeviceInfoDBManager;
import com.valbevan.vssmobile.entity.DevCart;
import com.valbevan.vssmobile.entity.DeviceInfo;
import com.valbevan.vssmobile.media.MediaManager;
import com.valbevan.vssmobile.utils.DataCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class BackPlayerActivityTest {

	/** Local mode with the given saved recorders; returns the playback screen opened from Main's replay button. */
	private static BackPlayerActivity openBack(String... addrs) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// startIn(1) selects local mode; the Main it starts is kept only for its class.
		Activity main = AppHarness.open(AppHarness.startIn(1));
		for (String addr : addrs) {
			DeviceInfoDBManager.addItem(AppHarness.recorder(addr, addr));
		}
		// Main opens again after the devices are saved, so the new instance starts with them in
		// place.
		main = AppHarness.open(new Intent(app, main.getClass()));
		for (String addr : addrs) {
			// device() returns null for an address with no loaded device, so an unknown address
			// throws here.
			final int did = device(addr).getDid();
			AppHarness.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return Logic.instance().getDeviceState(did).online;
				}
			});
		}
		// The replay button starts playback, and nextStarted hands back that intent for opening.
		main.findViewById(R.id.main_replay).performClick();
		return AppHarness.open(AppHarness.nextStarted());
	}

	/**
	 * Linear search of MagicBox's devices by address; the first match wins and null means none.
	 */
	private static DeviceInfo device(String addr) {
		for (DeviceInfo d : MagicBox.instance().getDevices())
			if (d.getIpaddr().equals(addr))
				return d;
		return null;
	}

	/** Opens the channel picker and hands back its result as DeviceManageActivityTwo does (code 0, "AddChannelList"). */
	private static void pickChannel(BackPlayerActivity back, String addr, int channel) throws Exception {
		back.findViewById(R.id.backplayer_add).performClick();
		Intent request = AppHarness.nextStarted();
		// The picker request must be marked for playback through the IsRealPlayer extra.
		assertEquals("BackPlayerActivity", request.getStringExtra("IsRealPlayer"));
		DevCart cart = new DevCart();
		cart.setDeviceInfo(device(addr));
		cart.setChannelNum(channel);
		List<DevCart> carts = new ArrayList<DevCart>();
		carts.add(cart);
		// Delivers the cart straight to onActivityResult for the request just started, with result
		// code 0.
		shadowOf(back).receiveResult(request, 0, new Intent().putExtra("AddChannelList", (Serializable) carts));
	}

	/** Waits until the shown play time is past the given "yyyy-MM-dd HH:mm:ss" within the same hour. */
	private static void playedTo(final BackPlayerActivity back, final String time) throws Exception {
		AppHarness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				String shown = date(back);
				// The first 13 characters are "yyyy-MM-dd HH", so both times must share the hour.
				// The remainder is a string comparison, which orders correctly because the format
				// is fixed-width. For example, a target of "... 00:00:00" passes once "...
				// 00:00:01" shows.
				return shown.startsWith(time.substring(0, 13)) && shown.compareTo(time) > 0;
			}
		});
	}

	private static String date(BackPlayerActivity back) {
		return ((TextView) back.findViewById(R.id.backplayer_date_tv)).getText().toString();
	}

	/**
	 * Returns today shifted by offset days in the date label's yyyy-MM-dd form; -1 gives
	 * yesterday.
	 */
	private static String day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, offset);
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
	}

	private static void click(BackPlayerActivity back, int id) {
		back.findViewById(id).performClick();
	}

	/** Playback and its snapshot, record and clip in one method: the app's DB singletons outlive a test's files, so a second method would see a stale DB path. */
	@Test
	public void playsRecordingsOfTheChosenChannelAndDayAndSavesSnapshotRecordAndClip() throws Exception {
		// The sixth field is the channel count, so the first recorder has two channels and the
		// second one.
		SimulatedRecorders.put("ip,dvr3.example,8000,admin,123456,2,1,0,3");
		SimulatedRecorders.put("ip,dvr4.example,8000,admin,123456,1,1,0,0");
		final BackPlayerActivity back = openBack("dvr3.example", "dvr4.example");

		// Channel 1 of the one-channel recorder is picked first and only has to raise alertMsg9.
		// The alert is left open.
		pickChannel(back, "dvr4.example", 1);
		AppHarness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				return d != null && back.getString(R.string.alertMsg9).equals(shadowOf(d).getMessage().toString());
			}
		});

		// Channel 2 of the two-channel recorder is the stream used for the rest of the test.
		pickChannel(back, "dvr3.example", 2);
		playedTo(back, day(0) + " 00:00:00");
		// Tapping the date label opens a DatePickerDialog. Confirming yesterday there must move
		// playback to that day's first hour.
		back.findViewById(R.id.backplayer_date_tv).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DATE, -1);
		picker.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		playedTo(back, day(-1) + " 00:00:00");
		assertTrue(back.m_singleMonitor.GetGLVideoWidth() == 640);
		// The label reads the device name, then the channel word and number in brackets; the
		// device was saved with its address as name.
		assertEquals("dvr3.example[" + back.getString(R.string.home_chn) + "2]", back.m_devnameText.getText().toString());

		// seek by dragging the timeline slowly to the left (later)
		View timeline = back.findViewById(R.id.time_horizontal_activity_backplayer);
		// The drag starts at x=200 and moves left 2 px per step to x=180. Each step comes 400 ms
		// after the previous one, e.g. x=198 at t+400 and x=180 at t+4000. The up event follows at
		// t+5000.
		long t = SystemClock.uptimeMillis();
		timeline.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 10, 0));
		for (int x = 198; x >= 180; x -= 2)
			timeline.dispatchTouchEvent(MotionEvent.obtain(t, t + (200 - x) * 200, MotionEvent.ACTION_MOVE, x, 10, 0));
		timeline.draw(new Canvas(Bitmap.createBitmap(timeline.getWidth(), timeline.getHeight(), Bitmap.Config.ARGB_8888)));
		timeline.dispatchTouchEvent(MotionEvent.obtain(t, t + 5000, MotionEvent.ACTION_UP, 180, 10, 0));
		// The seek target is read back from the BackPlayerInfo preferences the screen writes.
		// Channel 2 is stored as 1 there.
		SharedPreferences saved = back.getSharedPreferences("BackPlayerInfo", Context.MODE_PRIVATE);
		assertEquals(device("dvr3.example").getDjLsh(), saved.getString("djLsh", ""));
		assertEquals(1, saved.getInt("channel", -1));
		// Rebuilds the target in the label's fixed-width form so playedTo can compare strings;
		// missing keys become 0.
		String seek = String.format(Locale.US, "%04d-%02d-%02d %02d:%02d:%02d", saved.getInt("startYear", 0), saved.getInt("startMonth", 0),
				saved.getInt("startDay", 0), saved.getInt("startHour", 0), saved.getInt("startMinute", 0), saved.getInt("startSecond", 0));
		// The drag must land more than a minute into yesterday; the failure message shows the
		// value reached.
		assertTrue(seek, seek.compareTo(day(-1) + " 00:01:00") > 0);
		playedTo(back, seek);

		// Pause must set the stop label and freeze the clock. Two reads 500 ms apart, each after
		// idling the main looper, must match.
		click(back, R.id.backview_control_pause);
		assertEquals(back.getString(R.string.playerview_realplayer_tool_stop), back.m_playerSpeed.getText().toString());
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		String paused = date(back);
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(paused, date(back));
		// Slow, then fast twice, must end on the quick label.
		click(back, R.id.backview_control_slow);
		assertEquals(back.getString(R.string.playerview_realplayer_tool_slow), back.m_playerSpeed.getText().toString());
		click(back, R.id.backview_control_fast);
		click(back, R.id.backview_control_fast);
		assertEquals(back.getString(R.string.playerview_realplayer_tool_quick), back.m_playerSpeed.getText().toString());
		click(back, R.id.backview_control_voice);
		// Resumed playback is proven by the clock passing the time shown while paused.
		playedTo(back, paused);

		// snapshot, record and clip
		click(back, R.id.backview_control_photo);
		toast(back.getString(R.string.playerview_HUDMsg_photoSuccess));
		// Only checks that the picture folder is not empty.
		assertTrue(new File(MediaManager.getPicturePath()).list().length > 0);

		// The video count before recording; the recording and the clip must each add one file.
		int videos = MediaManager.getVideosList().size();
		click(back, R.id.backview_control_record);
		Thread.sleep(1000);
		// Waits for the clock to advance so the recording spans played frames.
		playedTo(back, date(back));
		click(back, R.id.backview_control_record);
		assertEquals(back.getString(R.string.playerview_HUDMsg_videoSuccess), ShadowToast.getTextOfLatestToast());
		assertEquals(videos + 1, MediaManager.getVideosList().size());
		// DataCenter.filepath must name a saved file of more than 1000 bytes.
		assertTrue(new File(DataCenter.filepath).length() > 1000);

		Thread.sleep(1000); // a clip file name has second resolution
		Spinner clipEnd = (Spinner) back.findViewById(R.id.playback_end);
		// Item 3 of the clip-end spinner is the 20 s choice.
		assertEquals("20 s", clipEnd.getAdapter().getItem(3).toString());
		clipEnd.setSelection(3);
		shadowOf(Looper.getMainLooper()).idle();
		click(back, R.id.backview_control_cut);
		toast(back.getString(R.string.playback_cutsuccess));
		assertEquals(videos + 2, MediaManager.getVideosList().size());
		// From 5 s before to 20 s after is 25 s, or about 250 frames at 10 a second. The bounds
		// allow up to 25 fewer and one more.
		int frames = samples(new File(DataCenter.filepath)); // 10 a second, from 5 s before to 20 s after
		assertTrue("" + frames, frames > 225 && frames <= 251);
	}

	/** The sample count of an MP4's video track (its stsz box). */
	private static int samples(File mp4) throws Exception {
		byte[] data = java.nio.file.Files.readAllBytes(mp4.toPath());
		// ISO-8859-1 maps each byte to one char, so the string index of "stsz" equals its byte
		// offset.
		int at = new String(data, "ISO-8859-1").indexOf("stsz");
		// The type is followed by 4 bytes of version and flags and a 4-byte sample size. The
		// big-endian sample count therefore starts 12 bytes after the type.
		return java.nio.ByteBuffer.wrap(data, at + 12, 4).getInt();
	}

	/**
	 * Polls until the newest toast has exactly this text.
	 */
	private static void toast(final String text) throws Exception {
		AppHarness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}
}

/*
 * Tests the live view screen against a simulated recorder. localRecorder registers the recorder,
 * starts the app in local view and leaves it as the only saved device. liveScreen saves a layout
 * of its first channels, opens Main, builds the live view from the intent Main starts, then waits
 * for frames in the last filled window. Reflection reads the screen's private monitor list, and
 * the click helpers idle the main looper so work posted by a click runs before assertions. Each
 * test covers one feature: window grids, snapshot, recording, audio, talk, PTZ, stream switch,
 * close-all, swipe, magnify, plans, favorites, refresh, rotation or lifecycle.
 */
package com.valbevan.vssmobile.playview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import org.robolectric.shadows.ShadowDialog;
import com.valbevan.vssmobile.db.FavoriteRealDBM;
import com.valbevan.vssmobile.db.FavorChaDBManager;
import com.valbevan.vssmobile.db.FavoriteChannelInfoDBManager;
import com.valbevan.vssmobile.home.devices.DeviceManageActivityTwo;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.valbevan.hifocusrapid.R;
import com.valbevan.mobilelogic.SimulatedRecorders;
import com.valbevan.vssmobile.AppHarness;
import com.valbevan.vssmobile.MainActivity;
import com.valbevan.vssmobile.db.DeviceInfoDBManager;
import com.valbevan.vssmobile.db.RealPlayInfoDBManager;
import com.valbevan.vssmobile.db.SettingDBManager;
import com.valbevan.vssmobile.entity.DeviceInfo;
import com.valbevan.vssmobile.entity.FavorChaInfo;
import com.valbevan.vssmobile.entity.Monitor;
import com.valbevan.vssmobile.media.MediaManager;
import com.valbevan.vssmobile.view.DeviceUINavigationBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

/** Live view opened from Main with channels of the simulated recorder dvrN.example (local view). */
@RunWith(RobolectricTestRunner.class)
public class RealPlayerActivityTest {

	/** Starts the app in local view with the recorder saved as a local device; returns its djLsh. */
	static String localRecorder(String address, int channels) throws Exception {
		// The number after the password is the channel count; for 4 the line ends ",4,1,1,0".
		SimulatedRecorders.put("ip," + address + ",8000,admin,123456," + channels + ",1,1,0");
		// Setup must land on MainActivity, or the rest would run against the wrong screen.
		assertEquals(MainActivity.class.getName(), AppHarness.startIn(1).getComponent().getClassName());
		// Saved local layouts and every saved device are removed so the recorder below is the only
		// one. deleteItem takes djLsh as an int, so a non-numeric key throws here.
		RealPlayInfoDBManager.deleteLocal();
		for (DeviceInfo old : DeviceInfoDBManager.getDeivceInfoList()) DeviceInfoDBManager.deleteItem(Integer.parseInt(old.getDjLsh()));
		DeviceInfo d = AppHarness.recorder(address, address);
		d.setDeviceType(0);
		d.setnChnNum("" + channels);
		d.setOnline("1");
		// addItem returns the new device's djLsh, which keys the saved layout.
		return DeviceInfoDBManager.addItem(d);
	}

	/** Main with a saved layout of the first 'count' channels in 'windows' windows: Main reopens the live view. */
	static ActivityController<RealPlayerActivity> liveScreen(String address, int channels, int windows, int count) throws Exception {
		String djLsh = localRecorder(address, channels);
		// One layout entry per channel 1..count, each passing the channel number twice.
		for (int ch = 1; ch <= count; ch++) RealPlayInfoDBManager.updateLocal(windows, ch, djLsh, ch);
		AppHarness.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		// Built from Main's started intent rather than opened by the harness, so tests keep the
		// controller for lifecycle and configuration changes.
		ActivityController<RealPlayerActivity> screen = Robolectric.buildActivity(RealPlayerActivity.class, AppHarness.nextStarted()).setup();
		// Monitors are zero-based, so with count 2 the wait is on monitor 1; count 0 would wait on
		// index -1 and fail.
		waitFrames(screen.get(), count - 1);
		return screen;
	}

	static RealPlayerActivity live(String address, int channels, int windows, int count) throws Exception {
		return liveScreen(address, channels, windows, count).get();
	}

	static void waitFrames(final RealPlayerActivity live, final int window) throws Exception {
		AppHarness.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// A window counts as ready once its channel finished opening and its decoder
				// reports a width above 0.
				Monitor m = monitors(live).get(window);
				return m.getOpenChannelFinshed() && m.GetGLVideoWidth() > 0;
			}
		});
	}

	@SuppressWarnings("unchecked")
	static List<Monitor> monitors(RealPlayerActivity a) throws Exception {
		return (List<Monitor>) field(a, "m_monitorsList");
	}

	static Object field(RealPlayerActivity a, String name) throws Exception {
		// getDeclaredField sees only fields declared on RealPlayerActivity itself, not inherited
		// ones.
		Field f = RealPlayerActivity.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(a);
	}

	/** Whether the recorder's channel 1 sub stream is playing. */
	static Callable<Boolean> firstChannelPlays(final int did) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return com.valbevan.mobilelogic.Logic.instance().getRealPlayState(did, 0, 1).ok;
			}
		};
	}

	/** How many rows of the window grid show: 1 for 1 window, 2 for 4, 3 for 9, 4 for 16. */
	static int rows(RealPlayerActivity a) {
		int n = 0;
		// Rows that are GONE or INVISIBLE are not counted.
		for (int id : new int[] { R.id.realplayer_mostplayview_line01, R.id.realplayer_mostplayview_line02,
				R.id.realplayer_mostplayview_line03, R.id.realplayer_mostplayview_line04 })
			if (a.findViewById(id).getVisibility() == View.VISIBLE) n++;
		return n;
	}

	/** How many shown windows offer their add-channel button, that is, play nothing. */
	static int emptyWindows(RealPlayerActivity a) {
		int n = 0;
		for (int i = 1; i <= 16; i++)
			if (a.findViewById(a.getResources().getIdentifier("addchannel" + i + "_activity_mostrealplayer", "id", a.getPackageName())).isShown()) n++;
		return n;
	}

	static int count(File dir, String suffix) {
		int n = 0;
		String[] names = dir.list();
		// A missing folder makes list() return null, which counts as 0.
		for (int i = 0; names != null && i < names.length; i++) if (names[i].endsWith(suffix)) n++;
		return n;
	}

	static void click(RealPlayerActivity a, int id) {
		a.findViewById(id).performClick();
		// Runs what the click posted before the caller asserts.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void savedLayoutReopensWhenMainStarts() throws Exception {
		// Two channels in a 4-window grid give two rows and two empty windows. Monitor 1 must
		// decode at width 320.
		RealPlayerActivity live = live("dvr1.example", 4, 4, 2);
		assertEquals(2, rows(live));
		assertEquals(2, emptyWindows(live));
		assertEquals(320, monitors(live).get(1).GetGLVideoWidth());
		DeviceUINavigationBar bar = (DeviceUINavigationBar) live.findViewById(R.id.navigation_realplayer);
		// Both bar buttons must have a laid-out width. The right one must start the device
		// manager.
		assertTrue(bar.getBtn_left().getWidth() > 0 && bar.getBtn_right().getWidth() > 0);
		click(bar.getBtn_right());
		assertEquals(DeviceManageActivityTwo.class.getName(), AppHarness.nextStarted().getComponent().getClassName());
	}

	@Test
	public void sixteenChannelsThenOneNineAndFourWindows() throws Exception {
		RealPlayerActivity live = live("dvr16.example", 16, 16, 16);
		assertEquals(4, rows(live));
		// Switches 16, 1, 9, 4 windows, waiting each time on the last window of the new grid
		// (index 0, 8, 3). With 4 windows no window is left empty.
		click(live, R.id.win_select_img_1);
		assertEquals(1, rows(live));
		waitFrames(live, 0);
		click(live, R.id.win_select_img_9);
		waitFrames(live, 8);
		assertEquals(3, rows(live));
		click(live, R.id.win_select_img_4);
		waitFrames(live, 3);
		assertEquals(2, rows(live));
		assertEquals(0, emptyWindows(live));
	}

	@Test
	public void snapshotWritesAPicture() throws Exception {
		RealPlayerActivity live = live("dvr1.example", 4, 1, 1);
		// Menu item 2 takes the snapshot. The PNG count is read after the click, and the wait
		// expects exactly one more file than that.
		click(live, R.id.realplayer_menu_layout02);
		final File dir = new File(MediaManager.getPicturePath());
		final int before = count(dir, ".png");
		AppHarness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return count(dir, ".png") == before + 1;
			}
		});
	}

	@Test
	public void recordWritesAnMp4() throws Exception {
		RealPlayerActivity live = live("dvr1.example", 4, 1, 1);
		File dir = new File(MediaManager.getVideoPath());
		int before = count(dir, ".mp4");
		// Menu item 1 starts recording and, 1.5 s later, stops it. The new MP4 must exist right
		// after the second click.
		click(live, R.id.realplayer_menu_layout01);
		Thread.sleep(1500);
		click(live, R.id.realplayer_menu_layout01);
		assertEquals(before + 1, count(dir, ".mp4"));
		assertTrue(new File(com.valbevan.vssmobile.utils.DataCenter.filepath).length() > 1000);
	}

	@Test
	public void audioSwitchIsSaved() throws Exception {
		RealPlayerActivity live = live("dvr1.example", 4, 1, 1);
		int before = SettingDBManager.getItem().getMonitorAudio();
		click(live, R.id.realplayer_menu_layout08);
		// The setting toggles between 0 and 1, so 1 - before is the other value.
		assertEquals(1 - before, SettingDBManager.getItem().getMonitorAudio());
	}

	@Test
	public void talkSendsMicrophoneFrames() throws Exception {
		RealPlayerActivity live = live("dvr1.example", 4, 1, 1);
		final SimulatedRecorders.Recorder dvr = SimulatedRecorders.get("dvr1.example");
		click(live, R.id.realplayer_menu_layout09);
		AppHarness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Talk counts once the recorder is in talk state and has received at least 640
				// bytes; a second click must end it.
				return dvr.talking && dvr.talkBytes >= 640;
			}
		});
		click(live, R.id.realplayer_menu_layout09);
		assertFalse(dvr.talking);
	}

	@Test
	public void ptzCommandsReachTheRecorder() throws Exception {
		RealPlayerActivity live = live("dvr1.example", 4, 1, 1);
		click(live, R.id.realplayer_menu_layout04);
		// The PTZ state of channel index 0 on the simulated recorder collects the commands.
		SimulatedRecorders.Ptz ptz = SimulatedRecorders.get("dvr1.example").ptz(0);
		click(live, R.id.realplayer_ptzbtn_up);
		click(live, R.id.realplayer_ptzbtn_right);
		click(live, R.id.realplayer_ptzbtn_zoom_u);
		click(live, R.id.realplayer_ptzbtn_focus_u);
		click(live, R.id.realplayer_ptzbtn_ris_d);
		// Each direction, zoom and focus button moves its axis by 5; iris down gives -5.
		assertEquals("5 5 5 5 -5", ptz.tilt + " " + ptz.pan + " " + ptz.zoom + " " + ptz.focus + " " + ptz.iris);
		// btn6 opens a number list. List position 6 yields number 7, which btn5 then stores as a
		// preset.
		click(live, R.id.btn1_ptzview02);
		click(live, R.id.btn6_ptzview02);
		AlertDialog numbers = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView list = (ListView) numbers.findViewById(R.id.lv_dialog_view);
		list.getAdapter().getView(6, null, list).performClick();
		numbers.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		click(live, R.id.btn5_ptzview02);
		assertTrue(ptz.presets.containsKey(7));
		// Moving up changes tilt, and btn4 must bring it back to the 5 saved with preset 7.
		click(live, R.id.realplayer_ptzbtn_up);
		click(live, R.id.btn4_ptzview02);
		assertEquals(5, ptz.tilt);
		// btn2 and btn3 switch the number's mode; btn4 then runs number 7 as a cruise and as a
		// pattern.
		click(live, R.id.btn2_ptzview02);
		click(live, R.id.btn4_ptzview02);
		assertTrue(ptz.cruises.contains(7));
		click(live, R.id.btn3_ptzview02);
		click(live, R.id.btn4_ptzview02);
		assertTrue(ptz.patterns.contains(7));
	}

	@Test
	public void streamSwitchAndRate() throws Exception {
		final RealPlayerActivity live = live("dvr1.example", 4, 1, 1);
		// getIsSubStream is 0 or 1. After menu item 3 it must flip, and the rate text must show a
		// nonzero value.
		int stream = monitors(live).get(0).getIsSubStream();
		click(live, R.id.realplayer_menu_layout03);
		AppHarness.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return ((TextView) live.findViewById(R.id.realplayer_dataflow_txt)).getText().toString().startsWith("Rate: ")
						&& !((TextView) live.findViewById(R.id.realplayer_dataflow_txt)).getText().toString().startsWith("Rate: 0.00");
			}
		});
		assertEquals(1 - stream, monitors(live).get(0).getIsSubStream());
	}

	@Test
	public void closeAllClearsWindowsAndLayout() throws Exception {
		// Three of four windows are filled. Close-all must empty the saved local layout and show
		// all four add buttons.
		final RealPlayerActivity live = live("dvr1.example", 4, 4, 3);
		assertEquals(1, emptyWindows(live));
		click(live, R.id.realplayer_control_closeimg);
		AppHarness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return RealPlayInfoDBManager.getLocal().isEmpty() && emptyWindows(live) == 4;
			}
		});
	}

	@Test
	public void swipeShowsTheNextChannel() throws Exception {
		RealPlayerActivity live = live("dvr1.example", 4, 1, 1);
		View surface = monitors(live).get(0).getTileViewYUV();
		long t = SystemClock.uptimeMillis();
		// A 280 px leftward swipe (x 300 to 20) within 100 ms must move the single window from
		// channel 1 to channel 2.
		surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
		surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 20, 100, 0));
		waitFrames(live, 0);
		assertEquals(2, monitors(live).get(0).getDevCart().getChannelNum());
	}

	@Test
	public void magnifyAndExpandModes() throws Exception {
		RealPlayerActivity live = live("dvr1.example", 4, 4, 2);
		TextView magnify = (TextView) live.findViewById(R.id.realplayer_menu_tv05);
		click(live, R.id.realplayer_menu_layout05);
		// Active menu items turn blue (62, 155, 254) and inactive ones grey (151, 151, 151).
		// Magnify shows one row, and turning it off brings back the 4-window grid.
		assertEquals(Color.rgb(62, 155, 254), magnify.getCurrentTextColor());
		assertEquals(1, rows(live));
		int did = monitors(live).get(0).getDevID();
		// Waits for channel 1's sub stream before each switch, so the next step starts from a
		// playing stream.
		AppHarness.waitFor(firstChannelPlays(did));
		click(live, R.id.realplayer_menu_layout05);
		assertEquals(Color.rgb(151, 151, 151), magnify.getCurrentTextColor());
		assertEquals(2, rows(live));
		AppHarness.waitFor(firstChannelPlays(did));
		// Menu item 7 also shows a single row and turns blue.
		click(live, R.id.realplayer_menu_layout07);
		assertEquals(Color.rgb(62, 155, 254), ((TextView) live.findViewById(R.id.realplayer_menu_tv07)).getCurrentTextColor());
		assertEquals(1, rows(live));
	}

	@Test
	public void deviceManagerPlayButtonOpensTheRecorder() throws Exception {
		localRecorder("dvr1.example", 4);
		MainActivity main = AppHarness.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		main.findViewById(R.id.main_device).performClick();
		DeviceManageActivityTwo devices = AppHarness.open(AppHarness.nextStarted());
		AppHarness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Polls until the device list has produced its first item's select control.
				return devices.findViewById(R.id.device_manage_devslist_item_select) != null;
			}
		});
		// Selecting the device and pressing play opens its 4 channels, which fill the 4-window
		// grid; the wait is on index 3.
		devices.findViewById(R.id.device_manage_devslist_item_select).performClick();
		devices.findViewById(R.id.home_devslist_play).performClick();
		RealPlayerActivity live = AppHarness.open(AppHarness.nextStarted());
		waitFrames(live, 3);
		assertEquals(2, rows(live));
	}

	@Test
	public void refreshReopensAWindowOnceTheRecorderIsBack() throws Exception {
		final RealPlayerActivity live = live("dvr1.example", 4, 1, 1);
		// With the recorder offline, window 1 must show the network-error text and its refresh
		// button.
		SimulatedRecorders.setOnline("dvr1.example", false);
		final TextView text = (TextView) live.findViewById(R.id.realplayer_most_detailtext01);
		AppHarness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return live.getString(R.string.playerview_detailtext_networkErrors).equals(text.getText().toString());
			}
		});
		assertEquals(View.VISIBLE, live.findViewById(R.id.realplayer_most_refresh01).getVisibility());
		// A 1 by 1 decoder size means the wait below passes only once the reopened stream reports
		// its width of 320.
		monitors(live).get(0).setDecoderWidthHeight(1, 1);
		SimulatedRecorders.setOnline("dvr1.example", true);
		click(live, R.id.realplayer_most_refresh01);
		AppHarness.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return monitors(live).get(0).GetGLVideoWidth() == 320;
			}
		});
	}

	@Test
	public void gridIsSavedAsAPlan() throws Exception {
		RealPlayerActivity live = live("dvr1.example", 4, 4, 2);
		// Menu item 11 saves the grid under the name typed in its dialog. getRPAllChild(1) must
		// then list two entries, one per playing window.
		click(live, R.id.realplayer_menu_layout11);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.home_addfavorite_et)).setText("door");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(2, FavoriteRealDBM.getRPAllChild(1).size());
	}

	@Test
	public void doubleTapEnlargesAndRotationKeepsTheScreen() throws Exception {
		ActivityController<RealPlayerActivity> screen = liveScreen("dvr1.example", 4, 4, 2);
		RealPlayerActivity live = screen.get();
		View surface = monitors(live).get(1).getTileViewYUV();
		// Two taps of 20 ms in a row on window 2 make a double tap, which enlarges it to a single
		// row.
		for (int i = 0; i < 2; i++) {
			long t = SystemClock.uptimeMillis();
			surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
			surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 10, 0));
		}
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(1, rows(live));
		// The same instance after the landscape change means the screen handles the change itself.
		// Its navigation bar hides and the window stays enlarged.
		RuntimeEnvironment.setQualifiers("+land");
		screen.configurationChange();
		assertSame(live, screen.get());
		assertEquals(View.GONE, live.findViewById(R.id.navigation_realplayer).getVisibility());
		assertEquals(1, rows(live));
		waitFrames(live, 0);
	}

	@Test
	public void menuAddsThePlayingChannelToANewFolder() throws Exception {
		RealPlayerActivity live = live("dvr1.example", 4, 1, 1);
		// Existing favorite channels are cleared first, so the count below is exact.
		FavoriteChannelInfoDBManager.deleteAll(1);
		click(live, R.id.realplayer_menu_layout10);
		// The neutral button opens the new-folder dialog. After it is named, the last row of the
		// folder list is taken as the new folder.
		press(DialogInterface.BUTTON_NEUTRAL);
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.home_addfavorite_et)).setText("gate");
		press(DialogInterface.BUTTON_POSITIVE);
		AlertDialog pick = (AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(pick).clickOnItem(pick.getListView().getCount() - 1);
		press(DialogInterface.BUTTON_POSITIVE);
		int id = FavorChaDBManager.getInstance(live, "").find(1, "gate").getId();
		List<FavorChaInfo> chans = FavoriteChannelInfoDBManager.getFavoriteList(1, id);
		assertEquals(1, chans.size());
		// The favorite keeps the device id as a number and djLsh is a string, hence the "" + join.
		assertEquals(monitors(live).get(0).getDevCart().getDeviceInfo().getDjLsh(), "" + chans.get(0).getDevID());
		// The saved layout is removed so Main opens without starting the live view again.
		RealPlayInfoDBManager.deleteLocal();
		AppHarness.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).findViewById(R.id.main_device).performClick();
		DeviceManageActivityTwo devices = AppHarness.open(AppHarness.nextStarted());
		click(devices.findViewById(R.id.home_device_manage_layout03));
		ExpandableListView tab = (ExpandableListView) devices.findViewById(R.id.device_manage_chnfavorites_elistview);
		// The last group of the channel-favorites tab must hold the one channel.
		assertEquals(1, tab.getExpandableListAdapter().getChildrenCount(tab.getExpandableListAdapter().getGroupCount() - 1));
	}

	/** The app sent to the background after a return from the channel picker plays again when it comes back. */
	@Test
	public void streamsComeBackAfterAPickerAndTheBackground() throws Exception {
		ActivityController<RealPlayerActivity> screen = liveScreen("dvr1.example", 4, 4, 2);
		RealPlayerActivity live = screen.get();
		int did = monitors(live).get(0).getDevID();
		Callable<Boolean> playing = firstChannelPlays(did);
		// The add button of window 5 starts the picker. The live view is paused and stopped as it
		// would be behind it.
		click(live, R.id.addchannel5_activity_mostrealplayer);
		Intent request = AppHarness.nextStarted();
		screen.pause().stop();
		DeviceManageActivityTwo picker = AppHarness.open(request);
		picker.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back leaves the picker. Its result is delivered after restart and before resume, the
		// order Android uses.
		screen.restart();
		shadowOf(live).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		screen.resume();
		AppHarness.waitFor(playing);
		// Stopping must end channel 1's stream, and restart plus resume must bring it back.
		screen.pause().stop();
		assertFalse(playing.call());
		screen.restart().resume();
		AppHarness.waitFor(playing);
	}

	/**
	 * Clicks a button of the newest dialog, then idles the main looper like the click helpers.
	 */
	private static void press(int which) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	private static void click(View v) {
		v.performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}
}

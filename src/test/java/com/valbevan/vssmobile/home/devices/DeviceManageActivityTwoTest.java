package com.valbevan.vssmobile.home.devices;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.valbevan.hifocusrapid.R;
import com.valbevan.mobilelogic.SimulatedRecorders;
import com.valbevan.vssmobile.AppHarness;
import com.valbevan.vssmobile.MainActivity;
import com.valbevan.vssmobile.core.MagicBox;
import com.valbevan.vssmobile.db.DeviceInfoDBManager;
import com.valbevan.vssmobile.db.FavorChaDBManager;
import com.valbevan.vssmobile.db.FavoriteChannelInfoDBManager;
import com.valbevan.vssmobile.db.FavoriteDBManager;
import com.valbevan.vssmobile.db.FavoriteRealDBM;
import com.valbevan.vssmobile.db.HistoryInfoDBManager;
import com.valbevan.vssmobile.db.RealPlayInfoDBManager;
import com.valbevan.vssmobile.entity.DevCart;
import com.valbevan.vssmobile.entity.DeviceInfo;
import com.valbevan.vssmobile.playview.RealPlayerActivity;
import com.valbevan.vssmobile.utils.DataCenter;
import com.valbevan.vssmobile.view.DeviceUINavigationBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import standin.cloud.CloudServer;

/** Cloud view: the tabs, both kinds of favourite folders, play, history and the cloud copy. */
@RunWith(RobolectricTestRunner.class)
public class DeviceManageActivityTwoTest {
	static final String SN = "VSSP2P0000000002";
	private CloudServer cloud;

	@After
	public void tearDown() {
		if (cloud != null) cloud.stop();
	}

	/** Logs alice in (cloud view, her online P2P device "porch"), then opens the device manager from Main's device button. */
	static DeviceManageActivityTwo cloudManager(CloudServer cloud) throws Exception {
		AppHarness.cloudDevice(AppHarness.savedAlice(cloud), SN, "porch");
		SimulatedRecorders.setOnline(SN, true);
		Intent start = AppHarness.startIn(0);
		emptyTables(RuntimeEnvironment.getApplication(), 0);
		MainActivity main = AppHarness.open(start);
		AppHarness.waitFor(() -> DataCenter.token.length() > 0 && MagicBox.instance().getDevices().size() == 1
				&& "1".equals(MagicBox.instance().getDevices().get(0).getOnline()));
		return AppHarness.openFrom(main, R.id.main_device);
	}

	/** Some of the app's databases sit under /data/data and outlive a test JVM: start from empty tables of the view. */
	static void emptyTables(Context app, int nType) {
		FavoriteDBManager.deleteAll(nType);
		FavoriteChannelInfoDBManager.deleteAll(nType);
		HistoryInfoDBManager.deleteAll(nType);
		FavoriteRealDBM.getInstance(app).deleteFavRealPlayAll(nType);
		if (nType == 0) RealPlayInfoDBManager.deleteCloud();
		else for (DeviceInfo d : DeviceInfoDBManager.getDeivceInfoList()) DeviceInfoDBManager.deleteItem(Integer.parseInt(d.getDjLsh()));
	}

	/** Presses a button of the dialog on top and lets its handler run. */
	static void press(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks a view the screen shows, then lets the main looper run. */
	static void click(View v) {
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static ExpandableListView list(DeviceManageActivityTwo dm, int id) {
		return (ExpandableListView) dm.findViewById(id);
	}

	/** The row the list shows for a group (child < 0) or a child. */
	static View row(ExpandableListView l, int group, int child) {
		return child < 0 ? l.getExpandableListAdapter().getGroupView(group, false, null, l)
				: l.getExpandableListAdapter().getChildView(group, child, false, null, l);
	}

	static void deleteButton(DeviceManageActivityTwo dm) {
		click(((DeviceUINavigationBar) dm.findViewById(R.id.home_device_manage_navigation)).getBtn_right());
	}

	@Test
	public void favouritesPlayHistoryAndCloudCopy() throws Exception {
		cloud = CloudServer.start(80);
		DeviceManageActivityTwo dm = cloudManager(cloud);
		final Map<Integer, String> cloudFavs = cloud.accounts.get("alice").favorites;
		ExpandableListView devices = list(dm, R.id.devslist_manage_devslist_refreshview);
		assertEquals(1, devices.getExpandableListAdapter().getGroupCount());
		assertEquals("porch", ((TextView) row(devices, 0, -1).findViewById(R.id.device_manage_devslist_cell_txtlabel)).getText().toString());

		// channel 1 into a new channel folder "yard"
		click(row(devices, 0, 0).findViewById(R.id.home_devslist_channel_cell_select_img));
		click(dm.findViewById(R.id.home_devslist_addchanfavorite));
		press(AlertDialog.BUTTON_NEUTRAL);
		((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.home_addfavorite_et)).setText("yard");
		press(AlertDialog.BUTTON_POSITIVE);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(dm.getString(R.string.alertMsg30), ShadowToast.getTextOfLatestToast());
		// the device (its only channel is ticked, so the device is too) into the default device folder
		click(dm.findViewById(R.id.home_devslist_adddevfavorite));
		press(AlertDialog.BUTTON_POSITIVE);
		AppHarness.waitFor(() -> String.valueOf(cloudFavs.get(0)).contains("yard") && cloudFavs.get(0).contains("\"favDevChnItem\":[{"));

		click(dm.findViewById(R.id.home_device_manage_layout03));
		ExpandableListView chnFav = list(dm, R.id.device_manage_chnfavorites_elistview);
		assertEquals(2, chnFav.getExpandableListAdapter().getGroupCount());
		assertEquals(1, chnFav.getExpandableListAdapter().getChildrenCount(1));

		// play the device folder: the live view opens with the device's channel, and a history row is kept and uploaded
		click(dm.findViewById(R.id.home_device_manage_layout02));
		ExpandableListView devFav = list(dm, R.id.device_manage_devfavorites_elistview);
		assertEquals(1, devFav.getExpandableListAdapter().getChildrenCount(0));
		click(row(devFav, 0, -1).findViewById(R.id.home_devslist_select));
		click(dm.findViewById(R.id.device_manage_devfavorites_paly));
		Intent play = AppHarness.nextStarted();
		assertEquals(RealPlayerActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(SN, ((List<DevCart>) play.getSerializableExtra("RealPlayer_devices")).get(0).getDeviceInfo().getUuid());
		AppHarness.waitFor(() -> String.valueOf(cloudFavs.get(1)).contains(SN));
		assertEquals(1, HistoryInfoDBManager.getHistoryListByTimeDesc(0).size());

		// the cloud copy comes back into emptied tables on pull-to-refresh
		FavoriteChannelInfoDBManager.deleteAll(0);
		FavoriteDBManager.deleteAll(0);
		HistoryInfoDBManager.deleteAll(0);
		click(dm.findViewById(R.id.home_device_manage_layout01));
		((com.valbevan.vssmobile.common.PullToRefreshExpandableListView) devices).pullToRefreshManually();
		AppHarness.waitFor(() -> HistoryInfoDBManager.getHistoryListByTimeDesc(0).size() == 1
				&& FavoriteDBManager.getChnListFromFavoriteGroup(0, 1).size() == 1);
		assertEquals(1, FavoriteChannelInfoDBManager.getFavoriteList(0).size());

		// delete the "yard" folder: gone here and in the cloud copy
		click(dm.findViewById(R.id.home_device_manage_layout03));
		click(row(chnFav, 1, -1).findViewById(R.id.home_devslist_select));
		deleteButton(dm);
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(1, FavorChaDBManager.getInstance(dm, "").getChaFavorNameInfoList(0).size());
		AppHarness.waitFor(() -> !cloudFavs.get(0).contains("yard"));
	}
}

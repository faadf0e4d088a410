package com.valbevan.vssmobile.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valbevan.hifocusrapid.R;
import com.valbevan.vssmobile.AppHarness;
import com.valbevan.vssmobile.entity.ChaFavorNameInfo;
import com.valbevan.vssmobile.entity.DevFavorNameInfo;
import com.valbevan.vssmobile.entity.DeviceInfo;
import com.valbevan.vssmobile.entity.FavorChaInfo;
import com.valbevan.vssmobile.entity.FavorChnListInfo;
import com.valbevan.vssmobile.entity.HistoryInfo;
import com.valbevan.vssmobile.entity.SettingInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The DB managers on the seed databases that DBManager sets up when the app starts. */
@RunWith(RobolectricTestRunner.class)
public class DBManagersTest {

	@Before
	public void start() throws Exception {
		AppHarness.startApp();
	}

	@Test
	public void savedDeviceIsReadBack() {
		DeviceInfo dev = AppHarness.recorder("Device 3", "dvr1.example");
		dev.setnChnNum("4");
		int id = Integer.parseInt(DeviceInfoDBManager.addItem(dev));
		DeviceInfo back = DeviceInfoDBManager.getItem(id);
		assertEquals("dvr1.example", back.getIpaddr());
		assertEquals("4", back.getnChnNum());
		assertEquals("Device 3", DeviceInfoDBManager.getItemByName("Device 3").getDevname());
	}

	@Test
	public void favouritesRoundTrip() {
		String def = RuntimeEnvironment.getApplication().getString(R.string.home_favdev_default);
		FavorDevDBManager devGroups = FavorDevDBManager.getInstance(RuntimeEnvironment.getApplication(), def);
		devGroups.insertfavDevname(1, 5, "Garage", "down");
		List<DevFavorNameInfo> devNames = devGroups.getDevFavorNameInfoList(1);
		assertEquals("Garage", devNames.get(devNames.size() - 1).getFavorname());
		FavorChaDBManager chaGroups = FavorChaDBManager.getInstance(RuntimeEnvironment.getApplication(), def);
		assertEquals(1, chaGroups.insertfavDevname(1, 6, "Yard", "down"));
		List<ChaFavorNameInfo> chaNames = chaGroups.getChaFavorNameInfoList(1);
		assertEquals(6, chaNames.get(chaNames.size() - 1).getId());

		assertTrue(FavoriteDBManager.addChnToFavoriteGroup(1, 1, 7, 4, 5, null));
		FavorChnListInfo chn = FavoriteDBManager.getChnListFromFavoriteGroup(1, 1, 5).get(0);
		assertEquals(7, chn.getDev_id());
		assertEquals(4, chn.getSelectChnNum());
		FavorChaInfo cha = new FavorChaInfo();
		cha.setDevID(7);
		cha.setChnNum(2);
		cha.setScjid(6);
		cha.setUuid("VSSP2P0000000002");
		assertTrue(FavoriteChannelInfoDBManager.addFavoriteChannelInfo(1, cha, 6));
		FavorChaInfo back = FavoriteChannelInfoDBManager.getFavoriteList(1, 6).get(0);
		assertEquals(2, back.getChnNum());
		assertEquals("VSSP2P0000000002", back.getUuid());
	}

	@Test
	public void historyAndSettingsRoundTrip() {
		HistoryInfo h = new HistoryInfo();
		h.setDevID(7);
		h.setChnNum(3);
		h.setuuid("VSSP2P0000000002");
		h.setTime("2024-05-01 10:00:00");
		assertTrue(HistoryInfoDBManager.addHistoryInfo(0, h));
		HistoryInfo back = HistoryInfoDBManager.getHistoryListByTimeDesc(0).get(0);
		assertEquals(3, back.getChnNum());
		assertEquals("VSSP2P0000000002", back.getuuid());

		SettingInfo s = SettingDBManager.getItem();
		s.setStream(0);
		s.setAlarmStartTime("08:00:00");
		assertTrue(SettingDBManager.updateItem(s));
		assertEquals(0, SettingDBManager.getItem().getStream());
		assertEquals("08:00:00", SettingDBManager.getItem().getAlarmStartTime());
	}
}

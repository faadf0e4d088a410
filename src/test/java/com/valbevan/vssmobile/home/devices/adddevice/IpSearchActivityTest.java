/*
 * Checks that the IP page's search button opens the recorder search, that picking a found recorder
 * returns RESULT_OK, and that the returned host and port fill the IP page. Saving that page then
 * stores the recorder.
 */
package com.valbevan.vssmobile.home.devices.adddevice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.valbevan.hifocusrapid.R;
import com.valbevan.mobilelogic.SimulatedRecorders;
import com.valbevan.vssmobile.AppHarness;
import com.valbevan.vssmobile.db.DeviceInfoDBManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class IpSearchActivityTest {

	@Test
	public void pickedRecorderFillsIpPage() throws Exception {
		// One simulated recorder; the search list below waits for two entries and takes index 1,
		// whose host and port the filled fields then show.
		SimulatedRecorders.put("ip,nvr.example,9000,admin,pw,8,1,0,0");
		AddDevicesActivityNew add = AddDevicesActivityNewTest.openLocal();
		add.findViewById(R.id.add_ip_device).performClick();
		add.findViewById(R.id.home_adddevice_ip_search).performClick();
		Intent started = shadowOf(add).getNextStartedActivity();
		final IpSearchActivity search = AppHarness.open(started);
		final ListView list = (ListView) search.findViewById(R.id.home_adddevice_ip_search_list);
		// Results arrive asynchronously, so the adapter count is polled.
		AppHarness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == 2;
			}
		});
		list.getAdapter().getView(1, null, list).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());

		// The shadow does not pass results between activities by itself, so the search's result is
		// handed to the add screen here.
		shadowOf(add).receiveResult(started, Activity.RESULT_OK, shadowOf(search).getResultIntent());
		assertEquals("nvr.example", ((EditText) add.findViewById(R.id.home_adddevice_ip_ipaddr)).getText().toString());
		assertEquals("9000", ((EditText) add.findViewById(R.id.home_adddevice_ip_port)).getText().toString());
		AddDevicesActivityNewTest.type(add, R.id.home_adddevice_ip_passwd, "pw");
		AddDevicesActivityNewTest.save(add, 0);
		// The recorder stored from the filled page keeps the searched host.
		assertEquals("nvr.example", DeviceInfoDBManager.getDeivceInfoList().get(0).getIpaddr());
	}
}

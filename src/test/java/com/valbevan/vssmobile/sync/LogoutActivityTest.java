package com.valbevan.vssmobile.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.valbevan.hifocusrapid.R;
import com.valbevan.vssmobile.AppHarness;
import com.valbevan.vssmobile.CloudviewActivity;
import com.valbevan.vssmobile.CloudviewActivityTest;
import com.valbevan.vssmobile.db.LoginDBManager;
import com.valbevan.vssmobile.utils.DataCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.cloud.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class LogoutActivityTest {

	/** Logs in on the start screen and opens the account screen from Main's user name. */
	public static Activity accountScreen(CloudServer cloud) throws Exception {
		CloudServer.Account a = new CloudServer.Account();
		a.name = "alice";
		a.password = "secret";
		cloud.accounts.put("alice", a);
		CloudviewActivityTest.login("alice", "secret");
		Activity main = AppHarness.open(AppHarness.nextStarted());
		shadowOf(main.getApplication()).clearNextStartedActivities();
		main.findViewById(R.id.main_user).performClick();
		return AppHarness.open(AppHarness.nextStarted());
	}

	@Test
	public void logoutClearsAccountAndShowsLogin() throws Exception {
		CloudServer cloud = CloudServer.start(80);
		try {
			Activity account = accountScreen(cloud);
			account.findViewById(R.id.logout_activity_logout).performClick();
			assertEquals(CloudviewActivity.class.getName(), AppHarness.nextStarted().getComponent().getClassName());
			assertNull(LoginDBManager.getInstance(account).getAccount(1));
			assertEquals("", DataCenter.token);
		} finally {
			cloud.stop();
		}
	}
}

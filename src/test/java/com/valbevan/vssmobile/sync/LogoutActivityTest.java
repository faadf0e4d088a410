/*
 * Logs alice in on the start screen and opens the account screen from Main's user name. The test
 * clicks logout. It checks that the start screen is launched, that stored account 1 is gone and
 * that the shared token is empty. accountScreen is public static so other tests can reach the
 * account screen the same way.
 */
package com.valbevan.vssmobile.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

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
		AppHarness.alice(cloud);
		// Login starts Main; its intent is opened and openFrom clicks the user name to open the
		// account screen.
		CloudviewActivityTest.login("alice", "secret");
		return AppHarness.openFrom(AppHarness.open(AppHarness.nextStarted()), R.id.main_user);
	}

	@Test
	public void logoutClearsAccountAndShowsLogin() throws Exception {
		CloudServer cloud = CloudServer.start(80);
		try {
			Activity account = accountScreen(cloud);
			account.findViewById(R.id.logout_activity_logout).performClick();
			assertEquals(CloudviewActivity.class.getName(), AppHarness.nextStarted().getComponent().getClassName());
			// The stored account must be removed, not just the in-memory token.
			assertNull(LoginDBManager.getInstance(account).getAccount(1));
			assertEquals("", DataCenter.token);
		} finally {
			cloud.stop();
		}
	}
}

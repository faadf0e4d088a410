/*
 * Checks which first screen Splash picks. With nothing stored, startApp leads to the cloud login
 * screen. With a stored versionCode and a saved account, it leads to Main.
 */
package com.valbevan.vssmobile;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;

import com.valbevan.vssmobile.db.LoginDBManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	/** A saved account from an earlier run. */
	private static void installedBefore() {
		// commit() writes synchronously, so the version code is stored before startApp reads it.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("versionCode", 1).commit();
		// The account is saved through LoginDBManager, which is where Splash looks for it.
		LoginDBManager.getInstance(RuntimeEnvironment.getApplication()).updateAccount("alice", "secret");
	}

	@Test
	public void freshInstallOpensLogin() throws Exception {
		// Nothing is stored in this test, so the first screen is the login screen.
		assertEquals(CloudviewActivity.class.getName(), AppHarness.startApp().getComponent().getClassName());
	}

	@Test
	public void savedAccountOpensMain() throws Exception {
		installedBefore();
		assertEquals(MainActivity.class.getName(), AppHarness.startApp().getComponent().getClassName());
	}
}

package com.valbevan.vssmobile;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;

import com.valbevan.vssmobile.db.LoginDBManager;
import com.valbevan.vssmobile.utils.Profile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	/** A saved account from an earlier run, with the app lock as given. */
	private static void installedBefore(boolean lock) {
		Profile profile = Profile.getInstance(RuntimeEnvironment.getApplication());
		profile.setPassword("1234");
		profile.setIsPasswordOn(lock);
		profile.flush();
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("versionCode", 1).commit();
		LoginDBManager.getInstance(RuntimeEnvironment.getApplication()).updateAccount("alice", "secret");
	}

	@Test
	public void freshInstallOpensLogin() throws Exception {
		assertEquals(CloudviewActivity.class.getName(), AppHarness.startApp().getComponent().getClassName());
	}

	@Test
	public void savedAccountOpensMain() throws Exception {
		installedBefore(false);
		assertEquals(MainActivity.class.getName(), AppHarness.startApp().getComponent().getClassName());
	}

	@Test
	public void appLockOpensVerify() throws Exception {
		installedBefore(true);
		assertEquals(VerifyActivity.class.getName(), AppHarness.startApp().getComponent().getClassName());
	}
}

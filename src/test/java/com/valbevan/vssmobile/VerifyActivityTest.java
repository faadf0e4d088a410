/*
 * Follows the app lock from start to finish. The app is opened, protection is stored as off, local
 * view is entered, and Settings is opened from Main, where the password-protection row starts the
 * password screen. Entering 2468 twice saves the lock. The next startApp must lead to
 * VerifyActivity, where a wrong code is counted and the right one lets the app go on.
 */
package com.valbevan.vssmobile;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.valbevan.hifocusrapid.R;
import com.valbevan.vssmobile.db.SettingDBManager;
import com.valbevan.vssmobile.entity.SettingInfo;
import com.valbevan.vssmobile.utils.Profile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** App lock: set from Settings (more.PasswordActivity), asked for by VerifyActivity at the next start. */
@RunWith(RobolectricTestRunner.class)
public class VerifyActivityTest {

	@Test
	public void lockSetInSettingsIsAskedAtStart() throws Exception {
		Activity cloudview = AppHarness.open(AppHarness.startApp());
		SettingInfo setting = SettingDBManager.getItem();
		// Protection is stored as 0 before Settings opens, and pressing the row then asks for
		// "on", as the psdSwitch check shows.
		setting.setPsdProtection(0);
		SettingDBManager.updateItem(setting);
		cloudview.findViewById(R.id.cloud_view_localenter).performClick();
		// The intent started by the local-enter button opens Main, and openFrom uses Main's
		// settings button to reach the Settings screen.
		AppHarness.openFrom(AppHarness.open(AppHarness.nextStarted()), R.id.main_set).findViewById(R.id.set_psd_protection).performClick();
		Intent lock = AppHarness.nextStarted();
		assertEquals("on", lock.getStringExtra("psdSwitch"));
		// Both fields must hold the same code for the save to give the psd_success toast.
		Activity password = AppHarness.open(lock);
		((EditText) password.findViewById(R.id.edittext_password_activity_modifypassword)).setText("2468");
		((EditText) password.findViewById(R.id.edittext_confirm_password_activity_modifypassword)).setText("2468");
		password.findViewById(R.id.modify_activity_modifypassword).performClick();
		assertEquals(password.getString(R.string.psd_success), ShadowToast.getTextOfLatestToast());

		// A second startApp stands for the next launch, which now routes to the lock screen.
		Intent next = AppHarness.startApp();
		assertEquals(VerifyActivity.class.getName(), next.getComponent().getClassName());
		Activity verify = AppHarness.open(next);
		EditText field = (EditText) verify.findViewById(R.id.edittext_oldpassword_activity_modifypassword);
		field.setText("1111");
		verify.findViewById(R.id.modify_activity_modifypassword).performClick();
		// The wrong-password message is formatted with the miss count, 1 after one miss, which
		// must match the error count in the profile.
		assertEquals(verify.getString(R.string.verify_wrong_password, 1), ShadowToast.getTextOfLatestToast());
		assertEquals(1, Profile.getInstance(verify).getErrorNum());
		// Without a saved account Splash has reset the default view, so the unlocked app asks for a login.
		field.setText("2468");
		verify.findViewById(R.id.modify_activity_modifypassword).performClick();
		// The activity started after a correct code is the login screen.
		assertEquals(CloudviewActivity.class.getName(), AppHarness.nextStarted().getComponent().getClassName());
	}
}

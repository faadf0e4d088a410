/*
 * Tests registration, started from the login screen the app opens with, against a CloudServer on
 * port 80 that each test starts fresh and stops. A successful sign-up must finish the register
 * screen, report back to the login screen and leave an account that can log in; a taken name and
 * mismatched passwords must each be refused with their own toast.
 */
package com.valbevan.vssmobile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.valbevan.hifocusrapid.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.cloud.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class CloudregisterActivityTest {
	private CloudServer cloud;

	@Before
	public void setUp() throws Exception {
		cloud = CloudServer.start(80);
	}

	@After
	public void tearDown() {
		cloud.stop();
	}

	/** Opens registration from the login screen the app starts with. */
	private static Activity open() throws Exception {
		Activity cloudview = AppHarness.open(AppHarness.startApp());
		cloudview.findViewById(R.id.register_activity_cloudview).performClick();
		return AppHarness.open(AppHarness.nextStarted());
	}

	/** Fills in the registration form and taps register. */
	private static Activity register(Activity reg, String name, String pwd, String confirm) {
		((EditText) reg.findViewById(R.id.edittext_loginname_activity_cloudregister)).setText(name);
		((EditText) reg.findViewById(R.id.edittext_password_activity_cloudregister)).setText(pwd);
		((EditText) reg.findViewById(R.id.edittext_confirm_password_activity_cloudregister)).setText(confirm);
		((EditText) reg.findViewById(R.id.edittext_email_activity_cloudregister)).setText(name + "@mail.test");
		reg.findViewById(R.id.btn_register_activity_cloudregister).performClick();
		return reg;
	}

	@Test
	public void newAccountCanLogIn() throws Exception {
		Activity cloudview = AppHarness.open(AppHarness.startApp());
		cloudview.findViewById(R.id.register_activity_cloudview).performClick();
		// Login starts registration for a result; the kept request lets the result be handed back
		// to this same screen.
		ShadowActivity.IntentForResult request = shadowOf(cloudview).getNextStartedActivityForResult();
		// Cleared so the later nextStarted returns the screen that login starts, not this
		// registration.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		Activity reg = register(AppHarness.open(request.intent), "bob", "pw1", "pw1");
		// Runs the looper until the server's reply has produced the success toast.
		AppHarness.waitForToast(R.string.sync_register_success);
		assertEquals(true, reg.isFinishing());
		// Robolectric does not deliver activity results by itself, so the code and intent set by
		// the register screen are passed in here.
		shadowOf(cloudview).receiveResult(request.intent, shadowOf(reg).getResultCode(), shadowOf(reg).getResultIntent());
		assertEquals(cloudview.getString(R.string.sync_register_success),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// A fresh app start logs in with the new account, which only succeeds if the server stored
		// it.
		CloudviewActivityTest.login("bob", "pw1");
		assertEquals(MainActivity.class.getName(), AppHarness.nextStarted().getComponent().getClassName());
	}

	@Test
	public void takenNameAndMismatchAreRefused() throws Exception {
		AppHarness.alice(cloud);
		Activity reg = register(open(), "alice", "pw1", "pw1");
		AppHarness.waitForToast(R.string.sync_username_exist);
		// The same screen is reused, which relies on the refusal leaving it open.
		register(reg, "carol", "pw1", "pw2");
		AppHarness.waitForToast(R.string.sync_password_donot_match);
		assertEquals(false, cloud.accounts.containsKey("carol"));
	}
}

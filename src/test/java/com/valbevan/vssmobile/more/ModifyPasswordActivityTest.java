/*
 * Changes the cloud account password end to end against a local CloudServer. The modify screen is
 * reached from the account screen that LogoutActivityTest.accountScreen opens. There the old, new
 * and confirmed passwords are entered and submitted. The test then checks the success toast, that
 * a token is still held and that the stored account holds the new password. Finally, a fresh login
 * with the old password must end in the alertMsg14 toast.
 */
package com.valbevan.vssmobile.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.valbevan.hifocusrapid.R;
import com.valbevan.vssmobile.AppHarness;
import com.valbevan.vssmobile.CloudviewActivity;
import com.valbevan.vssmobile.db.LoginDBManager;
import com.valbevan.vssmobile.sync.LogoutActivityTest;
import com.valbevan.vssmobile.utils.DataCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.cloud.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class ModifyPasswordActivityTest {

	@Test
	public void newPasswordLogsInOldNoLonger() throws Exception {
		// The server is stopped in finally, so a failed assertion does not leave it running for
		// later tests.
		CloudServer cloud = CloudServer.start(80);
		try {
			LogoutActivityTest.accountScreen(cloud).findViewById(R.id.modify_activity_logout).performClick();
			// The click above starts the password screen; nextStarted yields its intent and open
			// brings it up.
			Activity modify = AppHarness.open(AppHarness.nextStarted());
			((EditText) modify.findViewById(R.id.edittext_oldpassword_activity_modifypassword)).setText("secret");
			((EditText) modify.findViewById(R.id.edittext_password_activity_modifypassword)).setText("fresh1");
			((EditText) modify.findViewById(R.id.edittext_confirm_password_activity_modifypassword)).setText("fresh1");
			modify.findViewById(R.id.modify_activity_modifypassword).performClick();
			// Results are checked only once the screen is finishing, which ends the change.
			AppHarness.waitFor(modify::isFinishing);
			assertTrue(ShadowToast.showedToast(modify.getString(R.string.psd_success)));
			assertFalse(DataCenter.token.isEmpty());
			// Element 1 of the stored account must now be the new password.
			assertEquals("fresh1", LoginDBManager.getInstance(modify).getAccount(1)[1]);

			// A new login screen is built to try the old password.
			Activity cloudview = Robolectric.buildActivity(CloudviewActivity.class).setup().get();
			((EditText) cloudview.findViewById(R.id.loginname_activity_cloudview)).setText("alice");
			((EditText) cloudview.findViewById(R.id.password_activity_cloudview)).setText("secret");
			cloudview.findViewById(R.id.login_activity_cloudview).performClick();
			// The alertMsg14 toast is the only sign of the refused login that the test waits for.
			AppHarness.waitForToast(R.string.alertMsg14);
		} finally {
			cloud.stop();
		}
	}
}

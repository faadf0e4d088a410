/*
 * Runs the password-recovery flow against a local cloud server. It goes from the cloud view to the
 * recovery screen and submits the account's address. It then expects the success dialog, and that
 * the server has recorded a mail to that address.
 */
package com.valbevan.vssmobile.sync;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.valbevan.hifocusrapid.R;
import com.valbevan.vssmobile.AppHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.cloud.CloudServer;

@RunWith(RobolectricTestRunner.class)
public class RecoveryPswdTest {

	@Test
	public void resetMailIsSent() throws Exception {
		CloudServer cloud = CloudServer.start(80);
		try {
			AppHarness.alice(cloud).email = "alice@mail.test";
			Activity cloudview = AppHarness.open(AppHarness.startApp());
			cloudview.findViewById(R.id.cloud_view_pswd_back).performClick();
			Activity recovery = AppHarness.open(AppHarness.nextStarted());
			((EditText) recovery.findViewById(R.id.e_mail)).setText("alice@mail.test");
			recovery.findViewById(R.id.re_pswd).performClick();
			// The dialog is read only once waitFor sees one, not right after the click.
			AppHarness.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			assertEquals(recovery.getString(R.string.pswd_back_success),
					shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
			assertEquals("alice@mail.test", cloud.mails.get(0));
		} finally {
			// The stop call is in finally, so a failed assertion still shuts the server down.
			cloud.stop();
		}
	}
}

/*
 * Checks the about screen: the version line reads the app name plus " V1.0". The service
 * information item shows the P2P label, the server address label and the host. The test waits
 * until Logic reports the server online before opening the screen.
 */
package com.valbevan.vssmobile.more;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.valbevan.hifocusrapid.R;
import com.valbevan.mobilelogic.Logic;
import com.valbevan.vssmobile.AppHarness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class VersionActivityTest {

	@Test
	public void showsVersionAndP2PServer() throws Exception {
		AppHarness.startApp();
		AppHarness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Logic.instance().getServerState().online;
			}
		});
		VersionActivity version = AppHarness.open(new Intent(RuntimeEnvironment.getApplication(), VersionActivity.class));
		assertEquals(version.getString(R.string.app_name) + " V1.0", ((TextView) version.findViewById(R.id.app_version)).getText().toString());
		version.findViewById(R.id.about_service_information).performClick();
		// The expected text joins two string resources and the host with no separator between
		// them.
		assertEquals(version.getString(R.string.about_service_information_p2p) + version.getString(R.string.p2p_server_ip) + "nat.example",
				((TextView) version.findViewById(R.id.about_text)).getText().toString());
	}
}

package com.valbevan.vssmobile.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.valbevan.vssmobile.AppHarness;
import com.valbevan.vssmobile.entity.DeviceInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.cloud.CloudServer;

/** Needs -Djdk.net.hosts.file=src/test/resources/hosts (www.vss-server.example -> 127.0.0.1). */
@RunWith(RobolectricTestRunner.class)
public class MagicBoxImplTest {
	private CloudServer cloud;

	@After
	public void tearDown() {
		cloud.stop();
	}

	@Test
	public void loginThenRefreshListsTheAccountsDevices() throws Exception {
		AppHarness.startApp();
		cloud = CloudServer.start(80);
		CloudServer.Account acc = AppHarness.alice(cloud);
		AppHarness.cloudDevice(acc, "VSSP2P0000000009", "Shop");

		MagicBox box = MagicBox.instance();
		box.setAppContext(RuntimeEnvironment.getApplication());
		assertEquals(0, await(new Call() {
			public void run(Handler h) {
				MagicBox.instance().login("push-token", "alice", "secret", h);
			}
		}));
		DeviceInfo dev = new DeviceInfo();
		dev.setUuid("VSSP2P0000000002");
		dev.setDevname("Home");
		dev.setPasswd("123456");
		dev.setnChnNum("1");
		assertEquals(0, await(new Call() {
			public void run(Handler h) {
				MagicBox.instance().addDevice(dev, h);
			}
		}));
		assertTrue(acc.devices.containsKey("VSSP2P0000000002"));
		assertEquals(0, await(new Call() {
			public void run(Handler h) {
				MagicBox.instance().refreshDevices(h);
			}
		}));
		List<String> sns = new ArrayList<String>();
		for (DeviceInfo d : box.getDevices()) {
			sns.add(d.getUuid());
		}
		assertTrue(sns.toString(), sns.contains("VSSP2P0000000002") && sns.contains("VSSP2P0000000009"));
		assertEquals(2, sns.size());
	}

	private interface Call {
		void run(Handler h);
	}

	/** Runs the call and waits for the result message its handler gets. */
	private static int await(Call call) throws Exception {
		final Integer[] what = {null};
		call.run(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				what[0] = msg.what;
			}
		});
		AppHarness.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return what[0] != null;
			}
		});
		return what[0];
	}
}

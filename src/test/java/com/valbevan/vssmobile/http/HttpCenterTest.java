package com.valbevan.vssmobile.http;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.valbevan.mobilelogic.VssManager;
import com.valbevan.vssmobile.core.MagicBox;
import com.valbevan.vssmobile.entity.RegisterUser;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.cloud.CloudServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Needs -Djdk.net.hosts.file=src/test/resources/hosts (www.vss-server.example -> 127.0.0.1). */
@RunWith(RobolectricTestRunner.class)
public class HttpCenterTest {
	private CloudServer server;

	@Before
	public void setUp() throws Exception {
		server = CloudServer.start(80);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void registerThenLogin() throws Exception {
		RegisterUser user = new RegisterUser();
		user.setLoginname("alice");
		user.setPassword("secret");
		user.setEmail("alice@mail.example");
		user.setCaptcha("KAPTCHA_SESSION_KEY");
		assertEquals(0, new JSONObject(HttpCenter.registerUser(user)).getInt("state"));
		assertEquals(-1, new JSONObject(HttpCenter.registerUser(user)).getInt("state"));

		MagicBox.instance().setAppContext(RuntimeEnvironment.getApplication());
		assertEquals(-3, login("alice", "wrong"));
		assertEquals(0, login("alice", "secret"));
		assertFalse(VssManager.instance().getToken().isEmpty());
	}

	private static int login(String name, String pwd) throws InterruptedException {
		final int[] result = {Integer.MIN_VALUE};
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				result[0] = msg.what;
			}
		};
		MagicBox.instance().login("push-token", name, pwd, handler);
		long end = System.currentTimeMillis() + 20000;
		while (result[0] == Integer.MIN_VALUE && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		return result[0];
	}
}

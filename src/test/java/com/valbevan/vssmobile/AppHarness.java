package com.valbevan.vssmobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.alibaba.fastjson.JSONObject;
import com.valbevan.vssmobile.db.LoginDBManager;
import com.valbevan.vssmobile.entity.DeviceInfo;
import com.valbevan.vssmobile.utils.Profile;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import standin.cloud.CloudServer;

/** Drives the app under Robolectric: runs the main looper while worker threads finish. */
public final class AppHarness {
	private AppHarness() {
	}

	/** Runs the main looper until the condition holds (or fails after 20 s). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The next activity the app starts, waiting for worker threads to get there. */
	public static Intent nextStarted() throws Exception {
		final Intent[] next = new Intent[1];
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				return next[0] != null;
			}
		});
		return next[0];
	}

	/** Creates, starts and resumes the activity that an intent names. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) throws Exception {
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Starts the app at its launcher, SplashActivity, and returns the screen it routes to. */
	public static Intent startApp() throws Exception {
		Robolectric.buildActivity(SplashActivity.class).setup();
		return nextStarted();
	}

	/** Starts the app as installed before, in view 0 cloud / 1 local; returns the screen Splash routes to. */
	public static Intent startIn(int view) throws Exception {
		Profile.getInstance(RuntimeEnvironment.getApplication()).setDefaultView(view);
		Profile.getInstance(RuntimeEnvironment.getApplication()).flush();
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("versionCode", 1).commit();
		return startApp();
	}

	/** Runs the main looper until the latest toast shows the string. */
	public static void waitForToast(int id) throws Exception {
		String msg = RuntimeEnvironment.getApplication().getString(id);
		waitFor(() -> msg.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Taps a button of a screen (earlier starts cleared) and opens the screen it starts. */
	public static <T extends Activity> T openFrom(Activity screen, int button) throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		screen.findViewById(button).performClick();
		return open(nextStarted());
	}

	/** Puts the cloud account alice (password secret) into the cloud stand-in. */
	public static CloudServer.Account alice(CloudServer cloud) {
		CloudServer.Account a = new CloudServer.Account();
		a.name = "alice";
		a.password = "secret";
		cloud.accounts.put("alice", a);
		return a;
	}

	/** alice in the cloud stand-in and saved on the phone by an earlier login. */
	public static CloudServer.Account savedAlice(CloudServer cloud) {
		LoginDBManager.getInstance(RuntimeEnvironment.getApplication()).updateAccount("alice", "secret");
		return alice(cloud);
	}

	/** Lists a P2P device (password 123456) under a cloud account. */
	public static void cloudDevice(CloudServer.Account a, String sn, String name) {
		JSONObject d = new JSONObject();
		d.put("devicesn", sn);
		d.put("devicename", name);
		d.put("password", "123456");
		a.devices.put(sn, d);
	}

	/** A recorder at the address, port 8000, user admin, password 123456 (not saved yet). */
	public static DeviceInfo recorder(String name, String address) {
		DeviceInfo d = new DeviceInfo();
		d.setDevname(name);
		d.setIpaddr(address);
		d.setnPort("8000");
		d.setUserName("admin");
		d.setPasswd("123456");
		return d;
	}
}

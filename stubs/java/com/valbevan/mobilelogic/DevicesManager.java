// Stand-in for the maker's device SDK (simulated recorders): the registry of the app's devices.
package com.valbevan.mobilelogic;

import java.util.HashMap;
import java.util.Map;

/**
 * Registers devices under the app's keys and hands out their dids (> 0, kept for a key until it is
 * deleted). Each add/modify makes Logic check the device against the simulated recorders and report
 * its state through LogicListener.onDeviceStateChange.
 */
public class DevicesManager {
	private static final DevicesManager s_instance = new DevicesManager();
	private final Map<String, Integer> dids = new HashMap<String, Integer>();
	private int nextDid = 1;

	public static DevicesManager instance() {
		return s_instance;
	}

	public int addDevice(String key, LOGIC_DEVICE_LOGIN_PARAM param) {
		int did;
		synchronized (this) {
			Integer old = dids.get(key);
			did = old != null ? old : nextDid++;
			dids.put(key, did);
		}
		Logic.instance().putDevice(did, param);
		return 0;
	}

	public int modifyDevice(String key, LOGIC_DEVICE_LOGIN_PARAM param) {
		return addDevice(key, param);
	}

	public int delDevice(String key) {
		Integer did;
		synchronized (this) {
			did = dids.remove(key);
		}
		if (did == null) return -1;
		Logic.instance().removeDevice(did);
		return 0;
	}

	public void clearDevices() {
		Integer[] all;
		synchronized (this) {
			all = dids.values().toArray(new Integer[0]);
			dids.clear();
		}
		for (Integer did : all) Logic.instance().removeDevice(did);
	}

	/** The did of a registered key, -1 when the key is unknown. */
	public synchronized int getDid(String key) {
		Integer did = dids.get(key);
		return did == null ? -1 : did;
	}
}

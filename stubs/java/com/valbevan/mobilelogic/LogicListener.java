// Stand-in for the maker's device SDK (simulated recorders): see Logic and SimulatedRecorders.
package com.valbevan.mobilelogic;

public interface LogicListener {
	void onServerStateChange(LOGIC_SERVER_STATE state);

	void onDeviceStateChange(int did, LOGIC_DEVICE_STATE state);
}

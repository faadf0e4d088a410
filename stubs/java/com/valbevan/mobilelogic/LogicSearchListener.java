// Stand-in for the maker's device SDK (simulated recorders): see Logic and SimulatedRecorders.
package com.valbevan.mobilelogic;

public interface LogicSearchListener {
	void onSearchDevice(String ip, int port);
}

// Stand-in for the maker's device SDK (simulated recorders): see Logic and SimulatedRecorders.
package com.valbevan.mobilelogic;

public class LOGIC_INIT_PARAM {
	public String server;
	public int serverPort;
}

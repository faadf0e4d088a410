// Stand-in for the maker's device SDK (simulated recorders): see Logic and SimulatedRecorders.
package com.valbevan.mobilelogic;

public class LOGIC_SERVER_STATE {
	public boolean online;
	public int error;
	public String server;
}

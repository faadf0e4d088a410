// Stand-in for the maker's device SDK (simulated recorders): see Logic and SimulatedRecorders.
package com.valbevan.mobilelogic;

public class LOGIC_REALPLAY_STATE {
	public int error;
	public boolean ok;
	public boolean start;
}

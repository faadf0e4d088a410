// Stand-in for the maker's device SDK (simulated recorders): see Logic and SimulatedRecorders.
package com.valbevan.mobilelogic;

public class LOGIC_RECORD_INFO {
	public LOGIC_TIME start;
	public LOGIC_TIME end;
}

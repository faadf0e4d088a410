// Stand-in for the maker's device SDK (simulated recorders): see Logic and SimulatedRecorders.
package com.valbevan.mobilelogic;

public class LOGIC_DEVICE_STATE {
	public boolean online;
	public int error;
	public int channels;
	public boolean multiPreview;
}

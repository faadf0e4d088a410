// Stand-in for the maker's device SDK (simulated recorders): see Logic and SimulatedRecorders.
package com.valbevan.mobilelogic;

public interface LogicTalkListener {
	void onTalkResult(int did, int error);

	void onTalkAudio(int did, LOGIC_AFRAME_INFO aframe, byte[] data);
}

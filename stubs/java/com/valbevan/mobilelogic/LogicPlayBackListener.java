// Stand-in for the maker's device SDK (simulated recorders): see Logic and SimulatedRecorders.
package com.valbevan.mobilelogic;

import java.util.ArrayList;

public interface LogicPlayBackListener {
	void onQueryRecord(int did, int channel, int streamType, ArrayList<LOGIC_RECORD_INFO> records);

	void onPlayBackAudio(int did, int channel, int streamType, LOGIC_TIME time, LOGIC_AFRAME_INFO aframe, byte[] data);

	void onPlayBackDecoderYUV(int did, int channel, int streamType, LOGIC_TIME time, LOGIC_VFRAME_INFO vframe, byte[] y, byte[] u, byte[] v);

	void onPlayBackVideo(int did, int channel, int streamType, LOGIC_TIME time, LOGIC_VFRAME_INFO vframe, byte[] data);
}

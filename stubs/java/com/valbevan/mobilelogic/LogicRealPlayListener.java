// Stand-in for the maker's device SDK (simulated recorders): see Logic and SimulatedRecorders.
package com.valbevan.mobilelogic;

public interface LogicRealPlayListener {
	void onRealPlayStateChange(int did, int channel, int streamType, LOGIC_REALPLAY_STATE state);

	void onRealPlayVideo(int did, int channel, int streamType, LOGIC_VFRAME_INFO vframe, byte[] data);

	void onRealPlayDecoderYUV(int did, int channel, int streamType, LOGIC_VFRAME_INFO vframe, byte[] y, byte[] u, byte[] v);

	void onRealPlayAudio(int did, int channel, int streamType, LOGIC_AFRAME_INFO aframe, byte[] data);
}

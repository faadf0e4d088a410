// Stand-in for the maker's device SDK (simulated recorders): see Logic and SimulatedRecorders.
package com.valbevan.mobilelogic;

public interface LogicMultiPreviewListener {
	void onMultiPreviewDecoderYUV(int did, LOGIC_VFRAME_INFO vframe, byte[] y, byte[] u, byte[] v);

	void onMultiPreviewVideo(int did, LOGIC_VFRAME_INFO vframe, byte[] data);
}

// Stand-in for the maker's device SDK (simulated recorders): see Logic and SimulatedRecorders.
package com.valbevan.mobilelogic;

public class LOGIC_VFRAME_INFO {
	/** 0 = H.264, 1 = H.265 */
	public int encodeType;
	/** 0 = key frame */
	public int frameType;
	public int width;
	public int height;
	public int index;
	/** milliseconds since the stream started */
	public int pts;
	/** seconds since 1970 */
	public int time;
	public int fps;
}

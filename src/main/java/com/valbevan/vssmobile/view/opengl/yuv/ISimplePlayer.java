/*
 * Callbacks for playback start and for a received frame state.
 */
package com.valbevan.vssmobile.view.opengl.yuv;

public interface ISimplePlayer {
	/**
	 * 	开始播放
	 */
	public void onPlayStart();
	/**
	 * 	接受帧状态
	 * @param state
	 */
	public void onReceiveState(int state);

}

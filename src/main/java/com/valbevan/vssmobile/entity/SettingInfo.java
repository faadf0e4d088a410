package com.valbevan.vssmobile.entity;

import java.io.Serializable;

/**
 * Plain settings holder kept through Java serialization; the fixed serialVersionUID lets stored
 * copies still deserialize after fields are added, so keep it unchanged.
 */
public class SettingInfo implements Serializable {

	private static final long serialVersionUID = -8148683945976167371L;
	int monitorAudio = 0; // 监控音频
	int alarmAudio = 0; // 报警音频
	/**
	 * No initializer, so a new instance starts at 0, which the existing comment reads as push on,
	 * unlike the other flags that set their defaults explicitly.
	 */
	int alarmPush; // 报警推送:0--开，1--关（服务端推送）
	int alarmContent = 0; // 报警内容
	int remote = 1; // 远程地址
	/**
	 * The default 1 means the sub-stream; setStream takes any int, so callers must keep to 0 or 1.
	 */
	int stream = 1; // 码流：1--副码流，0--主码流
	/**
	 * The encoding is inverted: 0 means on and 1 means off, as with psdProtection below.
	 */
	int saveAlbum = 0; // 保存相册:0--开，1--关
	/**
	 * Default start and end times span the whole day, so client-side alarm push starts out
	 * unrestricted; the setters do not check the format or that start precedes end.
	 */
	String alarmStartTime = "00:00:00"; // 报警开始时间（客户端推送）
	String alarmEndTime = "23:59:59"; // 报警结束时间（客户端推送）
	int hardDecode = 1; // 硬解码
	int psdProtection = 0; // 密码保护：1--关，0--开
	int better = 1; // 更清晰

	/**
	 * @return the alarmStartTime
	 */
	public String getAlarmStartTime() {
		return alarmStartTime;
	}

	/**
	 * @param alarmStartTime
	 *            the alarmStartTime to set
	 */
	public void setAlarmStartTime(String alarmStartTime) {
		this.alarmStartTime = alarmStartTime;
	}

	/**
	 * @return the alarmEndTime
	 */
	public String getAlarmEndTime() {
		return alarmEndTime;
	}

	/**
	 * @param alarmEndTime
	 *            the alarmEndTime to set
	 */
	public void setAlarmEndTime(String alarmEndTime) {
		this.alarmEndTime = alarmEndTime;
	}

	/**
	 * @return the hardDecode
	 */
	public int getHardDecode() {
		return hardDecode;
	}

	/**
	 * @param hardDecode
	 *            the hardDecode to set
	 */
	public void setHardDecode(int hardDecode) {
		this.hardDecode = hardDecode;
	}

	/**
	 * @return the psdProtection
	 */
	public int getPsdProtection() {
		return psdProtection;
	}

	/**
	 * @param psdProtection
	 *            the psdProtection to set
	 */
	public void setPsdProtection(int psdProtection) {
		this.psdProtection = psdProtection;
	}

	/**
	 * @return the better
	 */
	public int getBetter() {
		return better;
	}

	/**
	 * @param better
	 *            the better to set
	 */
	public void setBetter(int better) {
		this.better = better;
	}

	/**
	 * @return the monitorAudio
	 */
	public int getMonitorAudio() {
		return monitorAudio;
	}

	/**
	 * @param monitorAudio
	 *            the monitorAudio to set
	 */
	public void setMonitorAudio(int monitorAudio) {
		this.monitorAudio = monitorAudio;
	}

	/**
	 * @return the alarmAudio
	 */
	public int getAlarmAudio() {
		return alarmAudio;
	}

	/**
	 * @param alarmAudio
	 *            the alarmAudio to set
	 */
	public void setAlarmAudio(int alarmAudio) {
		this.alarmAudio = alarmAudio;
	}

	/**
	 * @return the alarmContent
	 */
	public int getAlarmContent() {
		return alarmContent;
	}

	/**
	 * @param alarmContent
	 *            the alarmContent to set
	 */
	public void setAlarmContent(int alarmContent) {
		this.alarmContent = alarmContent;
	}

	/**
	 * @return the remote
	 */
	public int getRemote() {
		return remote;
	}

	/**
	 * @param remote
	 *            the remote to set
	 */
	public void setRemote(int remote) {
		this.remote = remote;
	}

	/**
	 * @return the stream
	 */
	public int getStream() {
		return stream;
	}

	/**
	 * @param stream
	 *            the stream to set
	 */
	public void setStream(int stream) {
		this.stream = stream;
	}

	/**
	 * @return the alarmPush
	 */
	public int getAlarmPush() {
		return alarmPush;
	}

	/**
	 * @param alarmPush
	 *            the alarmPush to set
	 */
	public void setAlarmPush(int alarmPush) {
		this.alarmPush = alarmPush;
	}

	/**
	 * @return the saveAlbum
	 */
	public int getSaveAlbum() {
		return saveAlbum;
	}

	/**
	 * @param saveAlbum
	 *            the saveAlbum to set
	 */
	public void setSaveAlbum(int saveAlbum) {
		this.saveAlbum = saveAlbum;
	}

}

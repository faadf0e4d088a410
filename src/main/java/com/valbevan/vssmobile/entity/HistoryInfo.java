/*
 * Serializable record of one history entry: djLsh, devID, a channel number, a time string, a uuid
 * and an nType code. time starts null, uuid starts empty and nType starts at -1, and toString
 * prints all six values.
 */
package com.valbevan.vssmobile.entity;

import java.io.Serializable;

public class HistoryInfo implements Serializable {

	private static final long serialVersionUID = -5142157621374977698L;
	
	int djLsh = 0;
	int devID = 0;
	int chnNum = 0;
    String time = null;
    String uuid = "";
    /**
     * Starts at -1 rather than 0, so an entry that was never given a type can be told apart from
     * one set to 0.
     */
    int nType = -1;

	
	public int getnType() {
		return nType;
	}
	public void setnType(int nType) {
		this.nType = nType;
	}
	public int getDjLsh() {
		return djLsh;
	}
	public void setDjLsh(int djLsh) {
		this.djLsh = djLsh;
	}
	/**
	 * These accessors spell uuid in lower case, unlike getUuid in the favourite classes.
	 */
	public String getuuid() {
		return uuid;
	}
	public void setuuid(String uuid) {
		this.uuid = uuid;
	}
	public int getDevID() {
		return devID;
	}
	public void setDevID(int devID) {
		this.devID = devID;
	}
	public int getChnNum() {
		return chnNum;
	}
	public void setChnNum(int chnNum) {
		this.chnNum = chnNum;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}

	@Override
	public String toString() {
		return "HistoryInfo{" +
				"djLsh=" + djLsh +
				", devID=" + devID +
				", chnNum=" + chnNum +
				", time='" + time + '\'' +
				", uuid='" + uuid + '\'' +
				", nType=" + nType +
				'}';
	}
}

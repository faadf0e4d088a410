/*
 * A serializable cart entry that pairs a device id, an scj_id and a channel number with the full
 * DeviceInfo, a playback window index and a selection flag. It holds plain getters and setters
 * only, and no check ties dev_id to the id inside deviceInfo.
 */
package com.valbevan.vssmobile.entity;

import java.io.Serializable;

/**
 * 设备组成员
 * 多窗口支持
 */
public class DevCart implements Serializable {

    private static final long serialVersionUID = 4749864185214449263L;
    int dev_id;      //对应的设备id
    int scj_id;
    int channelNum;    //通道号
    /**
     * Serialized along with the cart, because DeviceInfo is itself Serializable and this field is
     * not transient.
     */
    DeviceInfo deviceInfo;
    /**
     * Boxed, so it is null until setisSelect is called, and unboxing getisSelect() before then
     * throws a NullPointerException.
     */
    Boolean isSelect;
    int play_WinIndex;  //播放窗口索引

    public DevCart() {
    }

    public int getDev_id() {
        return dev_id;
    }

    public void setDev_id(int dev_id) {
        this.dev_id = dev_id;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public int getChannelNum() {
        return channelNum;
    }

    public void setChannelNum(int channelNum) {
        this.channelNum = channelNum;
    }


    public int getScj_id() {
        return scj_id;
    }

    public void setScj_id(int scj_id) {
        this.scj_id = scj_id;
    }


    public void setPlay_WinIndex(int nPlayWinIndex){
        play_WinIndex = nPlayWinIndex;
    }
    public int getPlay_WinIndex(){
        return  play_WinIndex;
    }

    public Boolean getisSelect() {
        return isSelect;
    }

    public void setisSelect(Boolean isSelect) {
        this.isSelect = isSelect;
    }
}

/*
 * Plain holder of djLsh, a channel number, a uuid, a window count and a window index, each read
 * and written through its own getter and setter without checks. The ints start at 0 and uuid at
 * null until set.
 */
package com.valbevan.vssmobile.entity;

public class RealPlayInfo {

    /**
     * 设备流水号
     */
    private int djLsh;
    /**
     * 通道id
     */
    private int channelNum;

    private String uuid;


    private int wincount;

    private int winindex;

    public int getDjLsh() {
        return djLsh;
    }

    public void setDjLsh(int djLsh) {
        this.djLsh = djLsh;
    }

    public int getChannelNum() {
        return channelNum;
    }

    public void setChannelNum(int channelNum) {
        this.channelNum = channelNum;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }


    /**
     * The accessors are named WinCount and Winindex, while the fields are wincount and winindex.
     */
    public void setWinCount(int nWinCount) {
        this.wincount = nWinCount;
    }

    public int getWinCount() {
        return this.wincount;
    }

    public void  setWinindex(int nWinIndex){
        this.winindex = nWinIndex;
    }

    public int getWinindex(){
        return  this.winindex;
    }
}

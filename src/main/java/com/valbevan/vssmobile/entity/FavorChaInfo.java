/*
 * Serializable record of one favourite channel that links scjid, djLsh and devID to a channel
 * number and a uuid. Values are set through plain setters; the ints start at 0 and uuid starts as
 * an empty string.
 */
package com.valbevan.vssmobile.entity;

import java.io.Serializable;

/**
 * 收藏通道
 */

public class FavorChaInfo implements Serializable {
    /**
     * Changing this value makes instances serialized with the old value fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    int scjid = 0;
    int djLsh = 0;
    int devID = 0;
    int chnNum = 0;
    String uuid = "";

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getScjid() {
        return scjid;
    }

    public void setScjid(int scjid) {
        this.scjid = scjid;
    }

    public int getDjLsh() {
        return djLsh;
    }

    public void setDjLsh(int djLsh) {
        this.djLsh = djLsh;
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


}

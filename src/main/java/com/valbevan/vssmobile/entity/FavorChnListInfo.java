/*
 * Serializable entry of a favourite channel list that carries djLsh, dev_id, the selected channel
 * number, the favourite and group ids and a uuid, each with a plain getter and setter. The ints
 * default to 0 and uuid starts as an empty string rather than null.
 */
package com.valbevan.vssmobile.entity;

import java.io.Serializable;

public class FavorChnListInfo implements Serializable {
	/**
	 * Fixed serialization identifier; changing it stops earlier serialized entries from being read
	 * back.
	 */
	private static final long serialVersionUID = -7179403667164770711L;

    
    int djLsh = 0;
    int dev_id=0;
    int selectChnNum=0;//选中第几路通道
    int fav_id=0;//收藏主表ID
    int scj_id=0;//收藏分组的 ID号
    String uuid="";

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getDjLsh() {
		return djLsh;
	}
	public void setDjLsh(int djLsh) {
		this.djLsh = djLsh;
	}


	public int getDev_id() {
		return dev_id;
	}
	public void setDev_id(int dev_id) {
		this.dev_id = dev_id;
	}
	public int getSelectChnNum() {
		return selectChnNum;
	}
	public void setSelectChnNum(int selectChnNum) {
		this.selectChnNum = selectChnNum;
	}
	public int getFav_id() {
		return fav_id;
	}
	public void setFav_id(int fav_id) {
		this.fav_id = fav_id;
	}
	public int getScj_id() {
		return scj_id;
	}
	public void setScj_id(int scj_id) {
		this.scj_id = scj_id;
	}
    
    
}

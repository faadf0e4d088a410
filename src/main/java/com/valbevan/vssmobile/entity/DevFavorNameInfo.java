/*
 * Holds a favourites-list name and its id, where both constructors leave id at -1 until setId
 * assigns one.
 */
package com.valbevan.vssmobile.entity;

/**
 * 收藏夹名称
 */
public class DevFavorNameInfo {

    private int id = -1;        // 收藏夹名称id  ，或者叫做dev_group_id 在这里先用id来做区别
    private String favorname;  //收藏夹名称

    public DevFavorNameInfo() {
    }

    public DevFavorNameInfo(String favorname) {
        this.favorname = favorname;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFavorname() {
        return favorname;
    }

    public void setFavorname(String favorname) {
        this.favorname = favorname;
    }

    @Override
    public String toString() {
        // Prints the name before the id, e.g. "DevFavorNameInfo [favorname=Home, id=-1]" for a new
        // instance.
        return "DevFavorNameInfo [favorname=" + favorname + ", id=" + id + "]";
    }
}

/*
 * A plain data holder: each field is read and replaced through its getter and setter, with no
 * checks on range or consistency between fields.
 */
package com.valbevan.vssmobile.entity;

/**
 * One window of a saved live-view plan (a row of FavoriteRealDBM): plan id, name and type, window
 * count, window number, device, channel and stream.
 */
public class FavoriteRealPlay {

    private int real_id;
    private String real_name;
    /**
     * The int fields start at 0 and uuid and real_name at null until they are set.
     */
    private int ntype;
    /**
     * win_num and the_num are separate ints; nothing here ties one to the other or checks that one
     * stays below the other.
     */
    private int win_num;
    private int the_num;
    private int djlsh;
    private String uuid;
    /**
     * channel and stream are stored as given, with no range check.
     */
    private int channel;
    private int stream;

    public int getReal_id() {
        return real_id;
    }

    public void setReal_id(int real_id) {
        this.real_id = real_id;
    }

    public String getReal_name() {
        return real_name;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public int getNtype() {
        return ntype;
    }

    public void setNtype(int ntype) {
        this.ntype = ntype;
    }

    public int getWin_num() {
        return win_num;
    }

    public void setWin_num(int win_num) {
        this.win_num = win_num;
    }

    public int getThe_num() {
        return the_num;
    }

    public void setThe_num(int the_num) {
        this.the_num = the_num;
    }

    public int getDjlsh() {
        return djlsh;
    }

    public void setDjlsh(int djlsh) {
        this.djlsh = djlsh;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getStream() {
        return stream;
    }

    public void setStream(int stream) {
        this.stream = stream;
    }
}

/*
 * A plain data holder: each field has a getter and a setter that read or replace it with no
 * checks, so null strings or a negative count are stored as given.
 */
package com.valbevan.vssmobile.entity;

/**
 * One row of function-use statistics (DateCollectionDBM): how often a function was clicked on a
 * day.
 */
public class DataCollectionFuction {

    private String session_id;
    private String user_id;
    private String function_id;
    private String function_name;
    /**
     * The day is kept as a String; no date format is checked here.
     */
    private String stat_date;
    /**
     * Starts at 0 on a new object, and setClick_count replaces the value instead of adding to it,
     * so a caller counting clicks must read the count, add to it and set it back.
     */
    private int click_count;

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getFunction_id() {
        return function_id;
    }

    public void setFunction_id(String function_id) {
        this.function_id = function_id;
    }

    public String getFunction_name() {
        return function_name;
    }

    public void setFunction_name(String function_name) {
        this.function_name = function_name;
    }

    public String getStat_date() {
        return stat_date;
    }

    public void setStat_date(String stat_date) {
        this.stat_date = stat_date;
    }

    public int getClick_count() {
        return click_count;
    }

    public void setClick_count(int click_count) {
        this.click_count = click_count;
    }
}

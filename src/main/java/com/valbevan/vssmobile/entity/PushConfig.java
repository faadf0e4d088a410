/*
 * A plain holder: both flags start false and both times start null until set.
 */
package com.valbevan.vssmobile.entity;

/**
 * 推送设置: alarm push on/off and the quiet period (sleep) with its start and end time.
 */
public class PushConfig {

    private boolean pushenable;
    private boolean sleepenable;
    /**
     * The start and end times are Strings with no format or order check, so an end before the
     * start is stored as given.
     */
    private String bsleeptime;
    private String esleeptime;

    public boolean getPushenable() {
        return pushenable;
    }

    public void setPushenable(boolean pushenable) {
        this.pushenable = pushenable;
    }

    public boolean getSleepenable() {
        return sleepenable;
    }

    public void setSleepenable(boolean sleepenable) {
        this.sleepenable = sleepenable;
    }

    public String getBsleeptime() {
        return bsleeptime;
    }

    public void setBsleeptime(String bsleeptime) {
        this.bsleeptime = bsleeptime;
    }

    public String getEsleeptime() {
        return esleeptime;
    }

    public void setEsleeptime(String esleeptime) {
        this.esleeptime = esleeptime;
    }
}

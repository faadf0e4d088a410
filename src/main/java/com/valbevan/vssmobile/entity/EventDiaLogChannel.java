/*
 * Holds one row of a channel dialog: a name, an int checkbox value and a checked flag, all three
 * set by the constructor.
 */
package com.valbevan.vssmobile.entity;

public class EventDiaLogChannel {

    private String devicesn;
    private int checkbox;
    private boolean isChecked;

    /**
     * The channelName argument is stored in devicesn, which getChannelName returns.
     */
    public EventDiaLogChannel(String channelName, int checkbox, boolean isChecked) {
        this.devicesn = channelName;
        this.checkbox = checkbox;
        this.isChecked = isChecked;
    }

    public String getChannelName() {
        return devicesn;
    }

    public void setChannelName(String channelName) {

    }

    public int getCheckBox() {
        return checkbox;
    }

    public void setCheckbox(int checkbox) {
        this.checkbox = checkbox;
    }

    public boolean getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
}

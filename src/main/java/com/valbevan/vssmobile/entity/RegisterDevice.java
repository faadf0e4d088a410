package com.valbevan.vssmobile.entity;

/**
 * A device registration for push: login token, push token and push type (1 GCM, 2 Baidu).
 * server is sent as is; no caller sets it, so it stays null and is left out of JSON bodies.
 */
public class RegisterDevice {

    private String token;
    private String pushtoken;
    private int pushtype;
    private String server;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPushtoken() {
        return pushtoken;
    }

    public void setPushtoken(String pushtoken) {
        this.pushtoken = pushtoken;
    }

    public int getPushtype() {
        return pushtype;
    }

    public void setPushtype(int pushtype) {
        this.pushtype = pushtype;
    }

    public String getServer() {
        return server;
    }
}
